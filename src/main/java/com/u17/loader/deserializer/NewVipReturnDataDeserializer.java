/*
 * Builds NewVipReturnData from the VIP page JSON. It copies the "curTime" and "voucherDay"
 * primitives directly. It then flattens the "modules" array: each object entry is parsed by
 * CommonDividedListItem.parseJsonIntoDividedList with its array position, and the resulting items
 * are joined in order into one list. Absent or wrongly typed keys leave their field unset.
 */
package com.u17.loader.deserializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.u17.loader.entitys.CommonDividedListItem;
import com.u17.loader.entitys.NewVipReturnData;
import com.u17.loader.entitys.commonDivided.CommonDividedItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NewVipReturnDataDeserializer implements JsonDeserializer<NewVipReturnData> {
    @Override
    public NewVipReturnData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A null element or context yields null; a non-object element makes getAsJsonObject throw
        // IllegalStateException.
        if (json == null || context == null) {
            return null;
        }
        JsonObject jsonObject = json.getAsJsonObject();
        if (jsonObject == null) {
            return null;
        }
        NewVipReturnData newVipReturnData = new NewVipReturnData();
        JsonElement jsonElement = jsonObject.get("curTime");
        if (jsonElement != null && jsonElement.isJsonPrimitive()) {
            // A primitive that is not numeric, such as "abc" or true, makes getAsLong throw
            // NumberFormatException, which escapes deserialize.
            newVipReturnData.setCurTime(jsonElement.getAsLong());
        }

        jsonElement = jsonObject.get("voucherDay");
        if (jsonElement != null && jsonElement.isJsonPrimitive()) {
            // A JSON number such as 7.9 is truncated to 7, while numeric text like "7.9" throws
            // NumberFormatException.
            newVipReturnData.setVoucherDay(jsonElement.getAsInt());
        }

        jsonElement = jsonObject.get("modules");
        if (jsonElement != null && jsonElement.isJsonArray()) {
            List<CommonDividedItem> commonDividedItemList = new ArrayList<>();
            JsonArray jsonArray = jsonElement.getAsJsonArray();
            if (jsonArray != null && jsonArray.size() > 0) {
                List<CommonDividedItem> subList;
                for (int index = 0, size = jsonArray.size(); index < size; index++) {
                    jsonElement = jsonArray.get(index);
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
            newVipReturnData.setCommonDividedItemList(commonDividedItemList);
        }
        return newVipReturnData;
    }
}
