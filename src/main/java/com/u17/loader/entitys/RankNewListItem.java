/*
 * Turns one ranking's JSON object into a flat list of display rows. The list holds a bar row with
 * the ranking's title, icon, description and query argument, followed by at most maxSize comic
 * cells. parseJsonIntoDividedList needs a Gson deserialization context, so it runs during
 * deserialization, and it must run before getSubRankDividedItemList returns parsed rows.
 * handCustomUiType gives each comic cell its index and owning group, and picks a left, middle or
 * right decoration from the index modulo 3.
 */
package com.u17.loader.entitys;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 功能描述：单个排行榜数据行
 * <p/>
 */
public class RankNewListItem {

    /**
     * If parsing returns early, this list is left unchanged (it starts as null). Otherwise parsing
     * replaces it with a fresh list that has the bar first.
     */
    private List<RankDividedItem> subRankDividedItemList;

    public List<RankDividedItem> getSubRankDividedItemList() {
        return subRankDividedItemList;
    }

    public void setSubRankDividedItemList(List<RankDividedItem> subRankDividedItemList) {
        this.subRankDividedItemList = subRankDividedItemList;
    }

    /**
     * 排行榜数据解析为列表item对象集合，解析时需加入Bar对象，以及对item赋予上UI展示类型
     */
    public void parseJsonIntoDividedList(JsonElement jsonElement, JsonDeserializationContext context, boolean isSingleShow) {
        // Each guard below returns without touching the list, so bad input keeps the previous list
        // in place.
        if (jsonElement == null) {
            return;
        }
        // getAsJsonObject throws an IllegalStateException when the element is not a JSON object,
        // so a non-object argument ends in an exception rather than a silent return.
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        if (jsonObject == null) {
            return;
        }
        // -1 marks maxSize as absent, so a missing or non-primitive maxSize ends parsing. A
        // maxSize of 0 passes this check and yields a list that holds only the bar.
        int maxSize = -1;
        JsonElement maxSizeElement = jsonObject.get("maxSize");
        if (maxSizeElement != null && maxSizeElement.isJsonPrimitive()) {
            // A primitive that is not numeric makes getAsInt throw NumberFormatException instead
            // of falling back to -1.
            maxSize = maxSizeElement.getAsInt();
        }
        if (maxSize < 0) {
            return;
        }
        JsonElement jsonElement1 = jsonObject.get("comics");
        if (jsonElement1 == null || !jsonElement1.isJsonArray()) {
            return;
        }
        JsonArray comcisJsonArray = jsonElement1.getAsJsonArray();
        if (comcisJsonArray == null) {
            return;
        }
        int jsonArraySize = comcisJsonArray.size();
        // An empty comics array produces no list at all, not a list holding only the bar.
        if (jsonArraySize <= 0) {
            return;
        }
        // Takes the smaller of the array size and maxSize. For example, 10 comics with maxSize 6
        // give 6 cells, while 4 comics with maxSize 6 give 4 cells.
        int security = jsonArraySize <= maxSize ? jsonArraySize : maxSize;
        subRankDividedItemList = new ArrayList<>();
        //bar
        RankDividedItem_bar rankDividedItem_bar = new RankDividedItem_bar();
        JsonElement itemTitleIconElement = jsonObject.get("newTitleIconUrl");
        if (itemTitleIconElement != null && itemTitleIconElement.isJsonPrimitive()) {
            rankDividedItem_bar.setTitleIconUrl(itemTitleIconElement.getAsString());
        }
        JsonElement itemTitleElement = jsonObject.get("itemTitle");
        if (itemTitleElement != null && itemTitleElement.isJsonPrimitive()) {
            rankDividedItem_bar.setItemTitle(itemTitleElement.getAsString());
        }
        JsonElement itemDescElement = jsonObject.get("description");
        if (itemDescElement != null && itemDescElement.isJsonPrimitive()) {
            rankDividedItem_bar.setDescription(itemDescElement.getAsString());
        }
        // argName and argValue are kept in local variables as well as on the bar, so that each
        // comic cell can record the group it belongs to.
        String argName = "";
        JsonElement argNameElement = jsonObject.get("argName");
        if (argNameElement != null && argNameElement.isJsonPrimitive()) {
            rankDividedItem_bar.setArgName(argNameElement.getAsString());
            argName = argNameElement.getAsString();
        }
        int argValue = 0;
        JsonElement argValueElement = jsonObject.get("argValue");
        if (argValueElement != null && argValueElement.isJsonPrimitive()) {
            rankDividedItem_bar.setArgValue(argValueElement.getAsInt());
            argValue = argValueElement.getAsInt();
        }
        // The bar goes in first, so the comic at array index i sits at list index i + 1.
        subRankDividedItemList.add(rankDividedItem_bar);
        for (int i = 0; i < security; i++) {
            // The context deserializes each comic object into a new cell, whose constructor has
            // already set the NORMAL_3 type that handCustomUiType checks.
            RankDividedItem_normal rankDividedItem_normal = context.deserialize(comcisJsonArray.get(i), RankDividedItem_normal.class);
            handCustomUiType(rankDividedItem_normal, i, argName, argValue);
            // With isSingleShow, every comic cell is marked as a bottom item; without it, the flag
            // keeps its default of false.
            if (isSingleShow) {
                rankDividedItem_normal.setBottomItem(true);
            }
            subRankDividedItemList.add(rankDividedItem_normal);
        }
    }

    /**
     * 特定处理UI类型
     */
    private void handCustomUiType(RankDividedItem rankDividedItem, int position, String argName, int argValue) {
        // The group name and value are copied only when the name is nonempty or the value is
        // positive. Otherwise the cell keeps an empty name and a value of 0.
        if (rankDividedItem instanceof RankDividedItem_normal) {
            RankDividedItem_normal rankDividedItem_normal = (RankDividedItem_normal) rankDividedItem;
            rankDividedItem_normal.setPosition(position);
            if (!TextUtils.isEmpty(argName) || argValue > 0) {
                rankDividedItem_normal.setBelongArgName(argName);
                rankDividedItem_normal.setBelongArgValue(argValue);
            }
        }
        //针对UI处理
        int dividedUIType = rankDividedItem.getDividedUIType();
        // Only NORMAL_3 cells get a decoration. Index 0 maps to LEFT, 1 to MIDDLE, 2 to RIGHT and
        // 3 to LEFT again; for example, index 7 gives 7 % 3 = 1, which is MIDDLE.
        if (dividedUIType == RankDividedItem.DIVIDEDUITYPE_NORMAL_3) {
            int remainder = position % 3;
            if (remainder == 0) {//左
                rankDividedItem.setDecorationType(RankDividedItem.DIVIDEDDECORATIONLEFT);
            } else if (remainder == 1) {//中
                rankDividedItem.setDecorationType(RankDividedItem.DIVIDEDDECORATIONMIDDLE);
            } else if (remainder == 2) {//右
                rankDividedItem.setDecorationType(RankDividedItem.DIVIDEDDECORATIONRIGHT);
            }

        }
    }
}
