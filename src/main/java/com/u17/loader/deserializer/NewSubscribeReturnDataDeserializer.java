/*
 * Builds NewSubscribeReturnData by flattening the "modules" array. Each object entry is parsed by
 * the static CommonDividedListItem.parseJsonIntoDividedList, which also receives the entry's
 * position. The resulting divided items are concatenated in array order into one list. Non-object
 * entries are skipped, and without a "modules" array the list stays unset.
 */
package com.u17.loader.deserializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.u17.loader.entitys.CommonDividedListItem;
import com.u17.loader.entitys.NewSubscribeReturnData;
import com.u17.loader.entitys.commonDivided.CommonDividedItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NewSubscribeReturnDataDeserializer implements JsonDeserializer<NewSubscribeReturnData> {
    @Override
    public NewSubscribeReturnData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A null element or context yields null; a non-object element makes getAsJsonObject throw
        // IllegalStateException.
        if (json == null || context == null) {
            return null;
        }
        JsonObject jsonObject = json.getAsJsonObject();
        if (jsonObject == null) {
            return null;
        }
        NewSubscribeReturnData newSubscribeReturnData = new NewSubscribeReturnData();
        JsonElement jsonElement = jsonObject.get("modules");
        if (jsonElement != null && jsonElement.isJsonArray()) {
            List<CommonDividedItem> commonDividedItemList = new ArrayList<>();
            JsonArray jsonArray = jsonElement.getAsJsonArray();
            if (jsonArray != null && jsonArray.size() > 0) {
                List<CommonDividedItem> subList;
                for (int index = 0, size = jsonArray.size(); index < size; index++) {
                    jsonElement = jsonArray.get(index);
                    // JSON null and primitive entries are skipped, but they still use up an index.
                    if (jsonElement != null && jsonElement.isJsonObject()) {
                        //解析module
                        subList = CommonDividedListItem.parseJsonIntoDividedList(jsonElement, context, index);
                        if (subList != null && !subList.isEmpty()) {
                            commonDividedItemList.addAll(subList);
                        }
                    }
                }
            }
            // An empty "modules" array still sets an empty list rather than null.
            newSubscribeReturnData.setCommonDividedItemList(commonDividedItemList);
        }
        return newSubscribeReturnData;
    }
}
