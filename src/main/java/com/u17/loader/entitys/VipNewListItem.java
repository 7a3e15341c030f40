/*
 * Turns one column object of a JSON response into a flat list of rows for a list view. The rows
 * are a title bar, up to a per-type cap of comic items deserialized through the Gson context, and
 * an optional footer for the more and change actions. parseJsonIntoDividedList reads comicType and
 * caps the item count with getMaxSizeByUiType. It picks each item's class with
 * getDeserializeTypeByUiType, then handCustomUiType sets the item's layout, action and left,
 * middle or right slot. The result is stored in subVipDividedItemList, which is replaced only when
 * a non-empty comics array gets parsed.
 */
package com.u17.loader.entitys;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class VipNewListItem {
    /**
     * Column types the parser knows; any other comicType gets a cap of zero, so the parse stops
     * before building anything.
     */
    public static final int VIP_COLUMN_TYPE_7 = 7;
    public static final int VIP_COLUMN_TYPE_14 = 14;
    public static final int VIP_COLUMN_TYPE_17 = 17;
    public static final int VIP_COLUMN_TYPE_20 = 20;

    /**
     * Rows in display order: the bar, then the comic items, then the footer if there is one. It
     * keeps its previous value, null at first, whenever a parse returns early.
     */
    private List<VipDividedItem> subVipDividedItemList;

    public List<VipDividedItem> getSubVipDividedItemList() {
        return subVipDividedItemList;
    }

    public void setSubVipDividedItemList(List<VipDividedItem> subVipDividedItemList) {
        this.subVipDividedItemList = subVipDividedItemList;
    }

    /**
     * 解析为可供列表使用的List
     */
    public void parseJsonIntoDividedList(JsonElement jsonElement, JsonDeserializationContext context, boolean isBottom) {
        // A missing, negative or unknown comicType ends the parse without touching the list.
        // isBottom marks only the comic items, not the bar or the footer.
        if (jsonElement == null)
            return;

        JsonObject jar = jsonElement.getAsJsonObject();
        if (jar == null)
            return;

        //根据 UI返回的type 来解析不同的Object
        int uiType = -1;
        // comicType is read only when it is a primitive; otherwise uiType stays -1 and the check
        // below returns.
        JsonElement jsonTypeElement = jar.get("comicType");
        if (jsonTypeElement != null && jsonTypeElement.isJsonPrimitive()) {
            uiType = jsonTypeElement.getAsInt();
        }
        if (uiType < 0)
            return;

        //根据UI类型，限制最大数目
        int maxSize = getMaxSizeByUiType(uiType);
        // Types 7, 14, 17 and 20 give caps of 3, 6, 4 and 1; anything else gives 0 and stops here.
        if (maxSize <= 0)
            return;

        //漫画列表
        JsonElement comics = jar.get("comics");
        if (comics != null && comics.isJsonArray()) {
            JsonArray jsonArray = comics.getAsJsonArray();
            if (jsonArray == null)
                return;

            // Example: type 14 with 9 comics keeps only the first 6, while 2 comics are both kept;
            // an empty array returns before a list is created.
            int size = jsonArray.size();
            if (size <= 0) {
                return;
            }
            if (size > maxSize)
                size = maxSize;

            // A fresh list on each parse that gets this far, so rows from an earlier call are
            // dropped.
            subVipDividedItemList = new ArrayList<>();
            VipDividedItem_foot footItem = null;
            //追加更换那一个item
            JsonElement canMore = jar.get("canMore");
            // The footer is built before the bar so that the argName and argValue read below can
            // be copied onto it too. It starts as more-only and becomes more-and-change when
            // canChange is true.
            if (canMore != null && canMore.isJsonPrimitive() && canMore.getAsBoolean()) {
                footItem = new VipDividedItem_foot();
                // The change count is the cap, except for type 17, where it is 3 because the first
                // comic is shown apart.
                footItem.setTargetChangeNum(getTargetChangeNum(uiType));
                footItem.setDividedActionType(VipDividedItem.DIVIDEDACTIONTYPE_COMICLIST);
                footItem.setUiType(uiType);
                footItem.setDividedUIType(VipDividedItem.DIVIDEDUITYPE_FOOT_ONLY_MORE);

                JsonElement canChange = jar.get("canChange");
                if (canChange != null && canChange.isJsonPrimitive() && canChange.getAsBoolean()) {
                    footItem.setDividedUIType(VipDividedItem.DIVIDEDUITYPE_FOOT_MORE_AND_CHANGE);
                }

                JsonElement nextPage = jar.get("nextPage");
                if (nextPage != null && nextPage.isJsonPrimitive()) {
                    footItem.setNextPage(nextPage.getAsInt());
                }
            }
            //追加标题
            VipDividedItem_bar barItem = new VipDividedItem_bar();

            JsonElement titleUrl = jar.get("newTitleIconUrl");
            if (titleUrl != null && titleUrl.isJsonPrimitive()) {
                barItem.setTitleIconUrl(titleUrl.getAsString());
            }

            JsonElement itemTitle = jar.get("itemTitle");
            if (itemTitle != null && itemTitle.isJsonPrimitive()) {
                barItem.setItemTitle(itemTitle.getAsString());
            }

            JsonElement description = jar.get("description");
            if (description != null && description.isJsonPrimitive()) {
                barItem.setDescription(description.getAsString());
            }

            // When these keys are absent, the defaults "" and 0 reach handCustomUiType, so the
            // items get no belong values.
            String argName = "";
            JsonElement argNameJE = jar.get("argName");
            if (argNameJE != null && argNameJE.isJsonPrimitive()) {
                barItem.setArgName(argNameJE.getAsString());

                argName = argNameJE.getAsString();
                if (footItem != null) {
                    footItem.setArgName(argName);
                }
            }

            int argValue = 0;
            JsonElement argValueJE = jar.get("argValue");
            if (argValueJE != null && argValueJE.isJsonPrimitive()) {
                barItem.setArgValue(argValueJE.getAsInt());

                argValue = argValueJE.getAsInt();
                if (footItem != null) {
                    footItem.setArgValue(argValue);
                }
            }

            // The bar is always the first row, even when no item below deserializes.
            subVipDividedItemList.add(barItem);

            //解析普通item
            for (int position = 0; position < size; position++) {

                JsonElement itemJE = jsonArray.get(position);
                // getMaxSizeByUiType has already rejected every other type, so each type that
                // reaches this point yields a non-null class.
                Type deserializeType = getDeserializeTypeByUiType(uiType, position);
                if (deserializeType != null) {

                    VipDividedItem dividedItem = context.deserialize(itemJE, deserializeType);

                    // Layout and action are set after deserialization, so for normal items and
                    // type-20 covers they replace whatever the JSON carried.
                    handCustomUiType(uiType, dividedItem, position, argName, argValue);

                    if (isBottom) {
                        dividedItem.setBottomItem(true);
                    }

                    subVipDividedItemList.add(dividedItem);

                }
            }
            //补充一个更多的item
            if (footItem != null) {
                // The footer is appended after every comic row.
                subVipDividedItemList.add(footItem);
            }
        }
    }

    /**
     * 根据ui类型获取解析的item
     */
    public Type getDeserializeTypeByUiType(int uiType, int position) {
        // Types 7 and 14 map to normal items; type 17 maps to topHalf at position 0 and to normal
        // after that; type 20 maps to cover; any other type gives null.
        Type type = null;
        switch (uiType) {
            case VIP_COLUMN_TYPE_7: {
                type = VipDividedItem_normal.class;
                break;
            }
            case VIP_COLUMN_TYPE_14: {
                type = VipDividedItem_normal.class;
                break;
            }
            case VIP_COLUMN_TYPE_17: {
                if (position == 0) {
                    type = VipDividedItem_topHalf.class;
                } else {
                    type = VipDividedItem_normal.class;
                }
                break;
            }
            case VIP_COLUMN_TYPE_20: {
                type = VipDividedItem_cover.class;
                break;
            }
        }
        return type;
    }

    /**
     * 公共处理ui逻辑
     */
    public static void handCustomUiType(int uiType, VipDividedItem vipDividedItem, int position, String argName, int argValue) {

        //根据uitype 强转不同ui的布局
        boolean isNormal = vipDividedItem instanceof VipDividedItem_normal;

        //data--record里封装信息
        if (isNormal) {
            // A normal item stores its position. It gets the belong values only when argName is
            // non-empty (TextUtils counts null as empty) or argValue is above 0. It is then set to
            // the three-column layout and the comic-detail action.
            VipDividedItem_normal vipDividedItemNormal = (VipDividedItem_normal) vipDividedItem;
            vipDividedItemNormal.setPosition(position);

            if (!TextUtils.isEmpty(argName) || argValue > 0) {
                vipDividedItemNormal.setBelongArgName(argName);
                vipDividedItemNormal.setBelongArgValue(argValue);
            }

            vipDividedItem.setDividedUIType(VipDividedItem.DIVIDEDUITYPE_NORMAL_3);
            vipDividedItem.setDividedActionType(VipDividedItem.DIVIDEDACTIONTYPE_COMICDETAIL);
        }

        //data--book里封装信息
        if ((vipDividedItem instanceof VipDividedItem_cover) && uiType == VIP_COLUMN_TYPE_20) {
            // Only a cover item in a type-20 column becomes a single narrow cover with the ad
            // action.
            vipDividedItem.setDividedUIType(VipDividedItem.DIVIDEDUITYPE_COVER_SINGLE_NARROW);
            vipDividedItem.setDividedActionType(VipDividedItem.DIVIDEDACTIONTYPE_AD);
        }

        //根据绘制type 填充本item的位置信息
        switch (vipDividedItem.getDividedUIType()) {
            // The switch reads the UI type that was just set. A row already carrying NORMAL_6,
            // which this method never assigns, also gets a slot here.
            case VipDividedItem.DIVIDEDUITYPE_NORMAL_3:
            case VipDividedItem.DIVIDEDUITYPE_NORMAL_6: {
                //本周魔法书前有个大图
                if (uiType == VIP_COLUMN_TYPE_17) {
                    // In type 17, position 0 is the top half, so positions 1 to 3 shift to 0 to 2
                    // and become left, middle and right.
                    position--;
                }
                // Example for type 14: positions 0 to 5 give 0, 1, 2, 0, 1, 2, which is left,
                // middle, right twice.
                int index = position % 3;
                if (index == 0) {
                    vipDividedItem.setDecorationType(VipDividedItem.DIVIDEDDECORATIONLEFT);
                } else if (index == 1) {
                    vipDividedItem.setDecorationType(VipDividedItem.DIVIDEDDECORATIONMIDDLE);
                } else if (index == 2) {
                    vipDividedItem.setDecorationType(VipDividedItem.DIVIDEDDECORATIONRIGHT);
                }

                // Overwrites the position stored above with the shifted value, so a type-17 normal
                // item stores its index within the rows of three.
                if (isNormal) {
                    ((VipDividedItem_normal) vipDividedItem).setPosition(position);
                }
                break;
            }
        }
    }

    /**
     * 根据uitype重新定义“更换”的item数目
     */
    private int getTargetChangeNum(int uiType) {
        // Example: type 17 has a cap of 4 and returns 3; every other type returns its cap
        // unchanged.
        int maxSize = getMaxSizeByUiType(uiType);
        if (uiType == VIP_COLUMN_TYPE_17) { //本周魔法的第一个是topHalf
            maxSize--;
        }
        return maxSize;
    }

    /**
     * 根据ui 获取最大展示数
     */
    private int getMaxSizeByUiType(int uiType) {
        // The 0 left for unknown types is what makes parseJsonIntoDividedList return early.
        int maxSize = 0;
        switch (uiType) {
            case VIP_COLUMN_TYPE_7: {
                maxSize = 3;
                break;
            }

            case VIP_COLUMN_TYPE_14: {
                maxSize = 6;
                break;
            }

            case VIP_COLUMN_TYPE_17: {
                maxSize = 4;
                break;
            }

            case VIP_COLUMN_TYPE_20: {
                maxSize = 1;
                break;
            }
        }
        return maxSize;
    }


}
