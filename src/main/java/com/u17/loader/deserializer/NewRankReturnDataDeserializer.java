/*
 * Builds NewRankReturnData by flattening the "newRankList" array. Each entry is parsed by a new
 * RankNewListItem into rank divided items, and all of them are concatenated in entry order into
 * one list. The list is set only when the key holds an array, and an empty array yields an empty
 * list.
 */
package com.u17.loader.deserializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.u17.loader.entitys.NewRankReturnData;
import com.u17.loader.entitys.RankDividedItem;
import com.u17.loader.entitys.RankNewListItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NewRankReturnDataDeserializer implements JsonDeserializer<NewRankReturnData> {
    @Override
    public NewRankReturnData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A null element or context yields null; a non-object element makes getAsJsonObject below
        // throw IllegalStateException.
        if (json == null || context == null) {
            return null;
        }
        JsonObject jsonObject = json.getAsJsonObject();
        if (jsonObject == null) {
            return null;
        }
        NewRankReturnData newRankReturnData = new NewRankReturnData();
        JsonElement jsonElement = jsonObject.get("newRankList");
        if (jsonElement != null && jsonElement.isJsonArray()) {
            List<RankDividedItem> rankDividedItemList = new ArrayList<>();
            JsonArray jsonArray = jsonElement.getAsJsonArray();
            if (jsonArray != null && jsonArray.size() > 0) {
                RankNewListItem rankNewListItem;
                List<RankDividedItem> subList;
                // Entries get no object check here, so every element, including JSON null or
                // primitives, is passed straight to parseJsonIntoDividedList.
                for (int index = 0, size = jsonArray.size(); index < size; index++) {
                    rankNewListItem = new RankNewListItem();
                    // The flag is true only for the last entry; with three entries, only index 2
                    // passes true.
                    rankNewListItem.parseJsonIntoDividedList(jsonArray.get(index), context, index == size - 1);
                    subList = rankNewListItem.getSubRankDividedItemList();
                    // Null or empty sub lists add nothing, so an entry can drop out of the flat
                    // list entirely.
                    if (subList != null && !subList.isEmpty()) {
                        rankDividedItemList.addAll(subList);
                    }
                }
            }
            newRankReturnData.setRankDividedItemList(rankDividedItemList);
        }
        return newRankReturnData;
    }
}
