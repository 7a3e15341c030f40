/*
 * A Gson deserializer that builds a ChapterAdEntity by reading each known key of a JSON object by
 * hand. deserialize delegates to parseChapterAd, which checks each key for presence and JSON kind
 * before setting the matching field. An absent or wrongly shaped key therefore leaves that field
 * at the entity's default. The ext array goes back through Gson's context as a list of
 * ChapterAdExtEntity, so any adapter registered for that type applies to it.
 */
package com.u17.downloader;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.u17.loader.entitys.comic.ChapterAdEntity;
import com.u17.loader.entitys.comic.ChapterAdExtEntity;

import java.lang.reflect.Type;
import java.util.List;

public class ChapterAdDeserializer implements JsonDeserializer {
    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        ChapterAdEntity chapterAdEntity = parseChapterAd(json, typeOfT, context);
        return chapterAdEntity;
    }

    public ChapterAdEntity parseChapterAd(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Only a null reference returns null. A JsonNull or any other non-object element makes
        // getAsJsonObject throw IllegalStateException.
        if (json == null) {
            return null;
        }

        JsonObject jsonObject = json.getAsJsonObject();
        ChapterAdEntity chapterAdEntity = new ChapterAdEntity();
        JsonElement extJson;
        JsonElement adsIdJson;
        JsonElement comicIdJson;
        JsonElement imageUrlJson;
        JsonElement widthJson;
        JsonElement heightJson;
        JsonElement linkTypeJson;
        JsonElement saveDateJson;
        // The anonymous TypeToken subclass captures the full generic type
        // List<ChapterAdExtEntity>, which a plain class literal cannot express.
        Type extType = new TypeToken<List<ChapterAdExtEntity>>() {
        }.getType();
        List<ChapterAdExtEntity> extList;

        extJson = jsonObject.get("ext");
        // When ext is missing or not an array, ext is left unset; no empty list is stored.
        if (extJson != null && extJson.isJsonArray()) {
            extList = context.deserialize(extJson.getAsJsonArray(), extType);
            chapterAdEntity.setExt(extList);
        }

        adsIdJson = jsonObject.get("ads_id");
        // isJsonPrimitive also accepts strings and booleans. getAsInt parses a numeric string such
        // as "12", but throws NumberFormatException for text such as "abc" or for true.
        if (adsIdJson != null && adsIdJson.isJsonPrimitive()) {
            chapterAdEntity.setAdsId(adsIdJson.getAsInt());
        }

        comicIdJson = jsonObject.get("comic_id");
        if (comicIdJson != null && comicIdJson.isJsonPrimitive()) {
            chapterAdEntity.setComicId(comicIdJson.getAsInt());
        }

        imageUrlJson = jsonObject.get("image_url");
        if (imageUrlJson != null && imageUrlJson.isJsonPrimitive()) {
            chapterAdEntity.setImageUrl(imageUrlJson.getAsString());
        }

        widthJson = jsonObject.get("width");
        if (widthJson != null && widthJson.isJsonPrimitive()) {
            chapterAdEntity.setWidth(widthJson.getAsInt());
        }

        heightJson = jsonObject.get("height");
        if (heightJson != null && heightJson.isJsonPrimitive()) {
            chapterAdEntity.setHeight(heightJson.getAsInt());
        }

        linkTypeJson = jsonObject.get("link_type");
        if (linkTypeJson != null && linkTypeJson.isJsonPrimitive()) {
            chapterAdEntity.setLinkType(linkTypeJson.getAsInt());
        }

        // This key is camel-case, unlike the snake_case keys above, and its value is kept as a
        // string.
        saveDateJson = jsonObject.get("saveDate");
        if (saveDateJson != null && saveDateJson.isJsonPrimitive()) {
            chapterAdEntity.setSaveDate(saveDateJson.getAsString());
        }

        return chapterAdEntity;
    }
}
