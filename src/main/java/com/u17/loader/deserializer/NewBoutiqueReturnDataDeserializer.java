/*
 * Turns the boutique page JSON object into a NewBoutiqueReturnData using Gson's context. It fills
 * a float entity, the gallery and text ad lists, a checked edit time, and the comic list sections.
 * Each object entry of "comicLists" goes to a fresh BoutiqueNewListItem, which splits it into
 * divided items, an optional column item and an exchange recommend list. Divided items and column
 * items are gathered across entries in array order, while the recommend list is replaced by each
 * entry that has one. Absent or wrongly typed keys are skipped and leave their field unset.
 */
package com.u17.loader.deserializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.AD;
import com.u17.loader.entitys.BoutiqueColumnItem;
import com.u17.loader.entitys.BoutiqueDividedItem;
import com.u17.loader.entitys.BoutiqueNewListItem;
import com.u17.loader.entitys.FloatItemEntity;
import com.u17.loader.entitys.NewBoutiqueReturnData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NewBoutiqueReturnDataDeserializer implements JsonDeserializer<NewBoutiqueReturnData> {
    @Override
    public NewBoutiqueReturnData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A null element or context yields null instead of an exception.
        if (json == null || context == null) {
            return null;
        }
        // getAsJsonObject throws IllegalStateException when the element is not an object, so a
        // non-object input fails here before the null check is reached.
        JsonObject jsonObject = json.getAsJsonObject();
        if (jsonObject == null) {
            return null;
        }
        NewBoutiqueReturnData newBoutiqueReturnData = new NewBoutiqueReturnData();
        Type type;
        JsonElement jsonElement;
        type = new TypeToken<FloatItemEntity>() {
        }.getType();
        jsonElement = jsonObject.get("floatItems");
        if (jsonElement != null) {
            // "floatItems" is read as a single FloatItemEntity, not a list, and its JSON type is
            // not checked before the context sees it.
            newBoutiqueReturnData.setFloatItems(context.<FloatItemEntity>deserialize(jsonElement, type));
        }

        //处理banner和textlink
        type = new TypeToken<List<AD>>() {
        }.getType();
        // The same List<AD> type token is reused for "galleryItems" and "textItems", and each key
        // is only read when it holds an array.
        jsonElement = jsonObject.get("galleryItems");
        if (jsonElement != null && jsonElement.isJsonArray()) {
            newBoutiqueReturnData.setBoutiqueGalleryItemList(context.<List<AD>>deserialize(jsonElement, type));
        }

        jsonElement = jsonObject.get("textItems");
        if (jsonElement != null && jsonElement.isJsonArray()) {
            newBoutiqueReturnData.setBoutiqueNoticeItemList(context.<List<AD>>deserialize(jsonElement, type));
        }

        jsonElement = jsonObject.get("editTime");
        if (jsonElement != null && jsonElement.isJsonPrimitive()) {
            String editTime = jsonElement.getAsString();
            // Only a value whose parsed result is above the 0 default is kept; for example
            // "1500000000" is stored as is, while "0", "-5" or text the call falls back to 0 for
            // are all stored as "0".
            if (CommonUtil.parseLongOrDefault(editTime, 0) > 0) {
                //保证editTime能正常的解析成long
                newBoutiqueReturnData.setEditTime(editTime);
            } else {
                newBoutiqueReturnData.setEditTime("0");
            }
        }

        jsonElement = jsonObject.get("comicLists");
        if (jsonElement != null && jsonElement.isJsonArray()) {
            // Both lists are created before the size check, so an empty "comicLists" array still
            // sets empty lists rather than leaving them null.
            List<BoutiqueDividedItem> boutiqueDividedItemList = new ArrayList<>();
            List<BoutiqueColumnItem> boutiqueColumnItemList = new ArrayList<>();
            JsonArray jsonArray = jsonElement.getAsJsonArray();
            if (jsonArray != null && jsonArray.size() > 0) {
                BoutiqueNewListItem boutiqueNewListItem;
                List<BoutiqueDividedItem> subList;
                List<BoutiqueDividedItem> floatList;
                BoutiqueColumnItem newItem;
                for (int index = 0, size = jsonArray.size(); index < size; index++) {
                    jsonElement = jsonArray.get(index);
                    if (jsonElement != null && jsonElement.isJsonObject()) {
                        boutiqueNewListItem = new BoutiqueNewListItem();
                        // The third argument is true only for the first entry, so the first
                        // section can be parsed differently by BoutiqueNewListItem.
                        boutiqueNewListItem.parseJsonIntoDividedList(jsonElement, context, index == 0);
                        subList = boutiqueNewListItem.getSubBoutiqueDividedItemList();
                        floatList = boutiqueNewListItem.getExchangeStrongRecommendList();
                        newItem = boutiqueNewListItem.getBoutiqueColumnItem();
                        // Each non-empty recommend list overwrites the previous one; if entries 0
                        // and 2 both carry one, entry 2's list is what remains.
                        if (!CommonUtil.isEmptyList(floatList)) {
                            newBoutiqueReturnData.setExchangeStrongRecommendList(floatList);
                        }
                        if (newItem != null) {
                            boutiqueColumnItemList.add(newItem);
                        }
                        // Sub lists are appended in entry order, so the flat list keeps the items
                        // of each section together and in section order.
                        if (subList != null && !subList.isEmpty()) {
                            boutiqueDividedItemList.addAll(subList);
                        }
                    }
                }
            }
            // Both lists are set only when "comicLists" is an array.
            newBoutiqueReturnData.setBoutiqueDividedList(boutiqueDividedItemList);
            newBoutiqueReturnData.setBoutiqueColumnItemList(boutiqueColumnItemList);
        }
        return newBoutiqueReturnData;
    }
}
