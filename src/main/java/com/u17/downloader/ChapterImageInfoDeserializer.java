/*
 * A Gson deserializer that builds a ChapterImageInfo from a JSON object. The nested images array
 * is handed to Gson's context as a list of ChildChapterImageInfo. Numeric fields are read as
 * strings and passed to CommonUtil.parseIntOrDefault with a default of 0. The images list is
 * parsed first because the img05 and img50 steps use it: when there is exactly one child, that
 * child's addresses replace the top-level ones. Missing or non-primitive keys leave their fields
 * untouched.
 */
package com.u17.downloader;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.comic.ChapterImageInfo;
import com.u17.loader.entitys.comic.ChildChapterImageInfo;

import java.lang.reflect.Type;
import java.util.List;

public class ChapterImageInfoDeserializer implements JsonDeserializer {
    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        ChapterImageInfo chapterImageInfo = parseChapterImageInfo(json, typeOfT, context);
        return chapterImageInfo;
    }

    public ChapterImageInfo parseChapterImageInfo(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // No null check precedes this call. A null json throws NullPointerException, and a
        // non-object element throws IllegalStateException.
        JsonObject jsonObject = json.getAsJsonObject();
        ChapterImageInfo chapterImageInfo = new ChapterImageInfo();

        JsonElement imagesJson;
        JsonElement widthJson;
        JsonElement heightJson;
        JsonElement imageIdJson;
        JsonElement webpJson;
        JsonElement imgO5Json;
        JsonElement img50Json;
        JsonElement locationJson;
        JsonElement totalTucaoJson;

        Type listType = new TypeToken<List<ChildChapterImageInfo>>() {
        }.getType();
        // Stays null when images is missing or not an array. The img05 and img50 steps test for
        // that case.
        List<ChildChapterImageInfo> chapterImages = null;

        imagesJson = jsonObject.get("images");
        if (imagesJson != null && imagesJson.isJsonArray()) {
            chapterImages = context.deserialize(imagesJson.getAsJsonArray(), listType);
            chapterImageInfo.setChildChapterImages(chapterImages);
        }

        widthJson = jsonObject.get("width");
        if (widthJson != null && widthJson.isJsonPrimitive()) {
            // Reading the value as a string means both the number 300 and the string "300" go
            // through parseIntOrDefault. Anything that does not parse falls back to 0.
            chapterImageInfo.setWidth(CommonUtil.parseIntOrDefault(widthJson.getAsString(), 0));
        }

        heightJson = jsonObject.get("height");
        if (heightJson != null && heightJson.isJsonPrimitive()) {
            chapterImageInfo.setHeight(CommonUtil.parseIntOrDefault(heightJson.getAsString(), 0));
        }

        imageIdJson = jsonObject.get("image_id");
        if (imageIdJson != null && imageIdJson.isJsonPrimitive()) {
            chapterImageInfo.setImageId(CommonUtil.parseIntOrDefault(imageIdJson.getAsString(), 0));
        }

        webpJson = jsonObject.get("webp");
        if (webpJson != null && webpJson.isJsonPrimitive()) {
            chapterImageInfo.setWebp(webpJson.getAsString());
        }

        // a single child image's address takes precedence
        imgO5Json = jsonObject.get("img05");
        // The override needs all of these: exactly one child, a non-null child img05, and a value
        // that differs from the top-level one. For example, top-level "a" with a single child "b"
        // stores "b". With zero or several children, the top-level value is kept. If the top-level
        // key is absent, nothing is set, even when the child has an address.
        if (imgO5Json != null && imgO5Json.isJsonPrimitive()) {
            String img05 = imgO5Json.getAsString();
            if (chapterImages != null && chapterImages.size() == 1) {
                String childImg05 = chapterImages.get(0).getImg05();
                if (childImg05 != null && !img05.equals(childImg05)) {
                    img05 = childImg05;
                }
            }
            chapterImageInfo.setImage05(img05);
        }

        img50Json = jsonObject.get("img50");
        if (img50Json != null && img50Json.isJsonPrimitive()) {
            // Same rule as img05. Without a top-level img50 primitive, setImage50 is never called,
            // even when the single child has a value.
            String img50 = img50Json.getAsString();
            if (chapterImages != null && chapterImages.size() == 1) {
                String childImg50 = chapterImages.get(0).getImg50();
                if (childImg50 != null && !img50.equals(childImg50)) {
                    img50 = childImg50;
                }
            }
            chapterImageInfo.setImage50(img50);
        }

        locationJson = jsonObject.get("location");
        if (locationJson != null && locationJson.isJsonPrimitive()) {
            chapterImageInfo.setLocation(locationJson.getAsString());
        }

        totalTucaoJson = jsonObject.get("total_tucao");
        if (totalTucaoJson != null && totalTucaoJson.isJsonPrimitive()) {
            chapterImageInfo.setTotalTucao(CommonUtil.parseIntOrDefault(totalTucaoJson.getAsString(), 0));
        }

        return chapterImageInfo;
    }
}
