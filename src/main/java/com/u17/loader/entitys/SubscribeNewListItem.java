/*
 * Turns one JSON section of the subscription feed into a flat row list. The list holds a title bar
 * first, then up to a type-dependent number of comic cells, then a footer only when the section
 * allows "more". The column type picks how many children are kept, which class each child is
 * deserialized into, and the footer's batch size. handCustomUiType then sets each child's
 * position, section argument, UI and action type and row decoration. The result stays in
 * subSubscribeDividedItemList.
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

/**
 * <pre>
 *     desc   : 解析关注列表返回的分段数据
 * </pre>
 */

public class SubscribeNewListItem {

    /**
     * 关注列表的类型
     */
    public static final int SUBSCRIBE_COLUMN_TYPE_14 = 14;
    /**
     * Each known column type maps to a maximum child count in getMaxSizeByUiType: 14 to 6, 7 to 3,
     * 17 to 4, 20 to 1. Any other value yields no list.
     */
    public static final int SUBSCRIBE_COLUMN_TYPE_7 = 7;
    public static final int SUBSCRIBE_COLUMN_TYPE_17 = 17;
    public static final int SUBSCRIBE_COLUMN_TYPE_20 = 20;


    /**
     * Created fresh only after every early check in parseJsonIntoDividedList passes. An early
     * return leaves the previous value, which may still be null, untouched.
     */
    private List<SubscribeDividedItem> subSubscribeDividedItemList;

    public List<SubscribeDividedItem> getSubSubscribeDividedItemList() {
        return subSubscribeDividedItemList;
    }

    public void setSubSubscribeDividedItemList(List<SubscribeDividedItem> subSubscribeDividedItemList) {
        this.subSubscribeDividedItemList = subSubscribeDividedItemList;
    }

    /**
     * 对得到的json数据进行解析
     * 一级头部
     * 中间子item（单个）
     * 脚部
     */
    public void parseJsonIntoDividedList(JsonElement jsonElement,
                                         JsonDeserializationContext context,
                                         boolean isBottomItem) {
        // Each early return below skips building the list: a null element, a missing or negative
        // comicType, an unknown type, or an absent or empty comics array.
        if (jsonElement == null)
            return;

        // getAsJsonObject throws IllegalStateException for a non-object element rather than
        // returning null.
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        if (jsonObject == null)
            return;

        //当前列表类型
        int comicType = -1;
        JsonElement jsonElementType = jsonObject.get("comicType");
        if (null != jsonElementType && jsonElementType.isJsonPrimitive())
            comicType = jsonElementType.getAsInt();
        if (comicType < 0)
            return;

        //目标数量 最多
        int maxSize = getMaxSizeByUiType(comicType);
        if (maxSize <= 0)
            return;

        //所有数据
        JsonArray jsonArrayComics;
        JsonElement jsonElementComics = jsonObject.get("comics");
        if (null != jsonElementComics && jsonElementComics.isJsonArray()) {
            jsonArrayComics = jsonElementComics.getAsJsonArray();
        } else {
            return;
        }
        if (null == jsonArrayComics)
            return;
        int comicsSize = jsonArrayComics.size();
        if (comicsSize <= 0)
            return;

        //一次所展示的数量，与所有数据最大数量比较，取小数
        if (comicsSize <= maxSize) {
            maxSize = comicsSize;
        }

        // A new list is built on every successful parse, so calling this twice replaces the
        // earlier rows instead of appending to them.
        subSubscribeDividedItemList = new ArrayList<>();
        //是否需要添加更多
        boolean hasMore = false;
        SubscribeDividedItem_foot subscribeDividedItem_foot = null;
        //判别是否需要添加更多
        JsonElement jsonElementCanMore = jsonObject.get("canMore");
        if (null != jsonElementCanMore && jsonElementCanMore.isJsonPrimitive()) {
            hasMore = jsonElementCanMore.getAsBoolean();
        }
        //需要添加更多
        if (hasMore) {
            // The footer batch size comes from getTargetChangeNum, and comicType is stored so the
            // "more" action knows the section type.
            subscribeDividedItem_foot = new SubscribeDividedItem_foot();
            subscribeDividedItem_foot.setTargetChangeNum(getTargetChangeNum(comicType));
            subscribeDividedItem_foot.setDividedActionType(SubscribeDividedItem.DIVIDEDACTIONTYPE_COMICLIST);
            subscribeDividedItem_foot.setUiType(comicType);
            // The footer starts as "more" only and is upgraded below to "more and change" only
            // when canChange is true.
            subscribeDividedItem_foot.setDividedUIType(SubscribeDividedItem.DIVIDEDUITYPE_FOOT_ONLY_MORE);
            //判别是否可以换一批
            boolean canChange = false;
            JsonElement jsonElementCanChange = jsonObject.get("canChange");
            if (null != jsonElementCanChange && jsonElementCanChange.isJsonPrimitive()) {
                canChange = jsonElementCanChange.getAsBoolean();
            }
            //可以换一批
            if (canChange) {
                subscribeDividedItem_foot.setDividedUIType(SubscribeDividedItem.DIVIDEDUITYPE_FOOT_MORE_AND_CHANGE);
            }
            //列表下自带的下页(一批)
            JsonElement jsonElementNextPage = jsonObject.get("nextPage");
            if (null != jsonElementNextPage && jsonElementNextPage.isJsonPrimitive()) {
                subscribeDividedItem_foot.setNextPage(jsonElementNextPage.getAsInt());
            }
        }

        //头部，包括列表标题和icon图,放在第一个
        SubscribeDividedItem_bar subscribeDividedItem_bar = new SubscribeDividedItem_bar();

        JsonElement jsonElementNewTitleIconUrl = jsonObject.get("newTitleIconUrl");
        if (null != jsonElementNewTitleIconUrl && jsonElementNewTitleIconUrl.isJsonPrimitive()) {
            subscribeDividedItem_bar.setTitleIconUrl(jsonElementNewTitleIconUrl.getAsString());
        }

        JsonElement jsonElementItemTitle = jsonObject.get("itemTitle");
        if (null != jsonElementItemTitle && jsonElementItemTitle.isJsonPrimitive()) {
            subscribeDividedItem_bar.setItemTitle(jsonElementItemTitle.getAsString());
        }

        JsonElement jsonElementItemDes = jsonObject.get("description");
        if (null != jsonElementItemDes && jsonElementItemDes.isJsonPrimitive()) {
            subscribeDividedItem_bar.setDescription(jsonElementItemDes.getAsString());
        }

        // Defaults of "" and 0 reach each child. handCustomUiType copies them only when argName is
        // non-empty or argValue is positive, so a missing pair leaves a child's own belong fields
        // as they are.
        String argName = "";
        int argValue = 0;
        JsonElement jsonElementArgName = jsonObject.get("argName");
        // The same argName and argValue go to the bar, the footer if one exists, and each child
        // cell.
        if (null != jsonElementArgName && jsonElementArgName.isJsonPrimitive()) {
            subscribeDividedItem_bar.setArgName(jsonElementArgName.getAsString());
            argName = jsonElementArgName.getAsString();
            if (subscribeDividedItem_foot != null) {
                subscribeDividedItem_foot.setArgName(argName);
            }
        }

        JsonElement jsonElementArgValue = jsonObject.get("argValue");
        if (null != jsonElementArgValue && jsonElementArgValue.isJsonPrimitive()) {
            subscribeDividedItem_bar.setArgValue(jsonElementArgValue.getAsInt());
            argValue = jsonElementArgValue.getAsInt();
            if (subscribeDividedItem_foot != null) {
                subscribeDividedItem_foot.setArgValue(argValue);
            }
        }

        //添加标题到列表中
        subSubscribeDividedItemList.add(subscribeDividedItem_bar);

        //单个子item
        SubscribeDividedItem subscribeDividedItem;
        JsonElement jsonElementComic;
        //元素解析类型
        Type type;
        // Example with type 17, five comics and canMore true: maxSize is 4, and the rows become
        // bar, topHalf(0), normal(1), normal(2), normal(3), then a footer whose target change
        // number is 3.
        for (int i = 0; i < maxSize; i++) {
            jsonElementComic =jsonArrayComics.get(i);
            //解析区分解析器
            type = getDeserializeTypeByUiType(comicType,i);
            // Because getMaxSizeByUiType already rejected unknown types, each of the four accepted
            // types returns a class here.
            if (type != null) {
                subscribeDividedItem = context.deserialize(jsonElementComic, type);
                //处理自定义的ui type后添加
                handCustomUiType(comicType,subscribeDividedItem,i,argName,argValue);

                if (isBottomItem) {
                    subscribeDividedItem.setBottomItem(true);
                }
                subSubscribeDividedItemList.add(subscribeDividedItem);
            }
        }


        // The footer is added after all children so that it renders last.
        if (subscribeDividedItem_foot != null) {
            subSubscribeDividedItemList.add(subscribeDividedItem_foot);
        }
    }

    /**
     * 列表类型映射到解析类型
     * @return uiType对应的类型
     */
    public Type getDeserializeTypeByUiType(int subscribeColumnType,int position) {
        // Returns null for any column type outside the four constants. Only type 17 depends on
        // position, giving a larger top-half cell at index 0.
        Type type = null;
        switch (subscribeColumnType) {
            case SUBSCRIBE_COLUMN_TYPE_14:
                type = SubscribeDividedItem_normal.class;
                break;
            case SUBSCRIBE_COLUMN_TYPE_7:
                type = SubscribeDividedItem_normal.class;
                break;
            case SUBSCRIBE_COLUMN_TYPE_17://上1，下3
                if (position == 0) {//列表第一个图比较大（item）
                    type = SubscribeDividedItem_topHalf.class;
                } else {
                    type = SubscribeDividedItem_normal.class;
                }
                break;
            case SUBSCRIBE_COLUMN_TYPE_20:
                type = SubscribeDividedItem_cover.class;
                break;
        }

        return type;
    }

    /**
     * 处理自定义的ui type
     * @param subscribeColumnType 列表ui type
     * @param item 解析后的子item
     * @param position 当前子item处于列表位置
     * @param argName 列表获取的argName
     * @param argValue 列表获取的argVlaue
     */
    public static void handCustomUiType(int subscribeColumnType, SubscribeDividedItem item, int position,
                                        String argName,int argValue) {
        // Static because it uses only its arguments. The fixed UI type set on normal items here is
        // what drives the decoration switch below.
        boolean isNormalItem = (item instanceof SubscribeDividedItem_normal);
        if (isNormalItem) {
            SubscribeDividedItem_normal item_normal = (SubscribeDividedItem_normal)item;
            item_normal.setPosition(position);

            if (!TextUtils.isEmpty(argName) || argValue > 0) {
                item_normal.setBelongArgName(argName);
                item_normal.setBelongArgValue(argValue);
            }

            item.setDividedUIType(SubscribeDividedItem.DIVIDEDUITYPE_NORMAL_3);
            item.setDividedActionType(SubscribeDividedItem.DIVIDEDACTIONTYPE_COMICDETAIL);
        }

        // Cover items get the narrow single-cover UI and the ad action only inside a type 20
        // section.
        if ((item instanceof SubscribeDividedItem_cover) && subscribeColumnType == SUBSCRIBE_COLUMN_TYPE_20) {
            item.setDividedUIType(SubscribeDividedItem.DIVIDEDUITYPE_COVER_SINGLE_NARROW);
            item.setDividedActionType(SubscribeDividedItem.DIVIDEDACTIONTYPE_AD);
        }

        // Three cells sit in each row. For type 17 the topHalf cell takes index 0, so indexes are
        // shifted down by one: i=1 gives 0 (LEFT), i=2 gives 1 (MIDDLE) and i=3 gives 2 (RIGHT).
        // For type 14, i=0..5 gives LEFT, MIDDLE, RIGHT, LEFT, MIDDLE, RIGHT.
        switch (item.getDividedUIType()) {
            case SubscribeDividedItem.DIVIDEDUITYPE_NORMAL_3:
            case SubscribeDividedItem.DIVIDEDUITYPE_NORMAL_6: {
                //每行3个漫画，按所在列设置边框类型
                int leftNormalItemPosition = (subscribeColumnType == SUBSCRIBE_COLUMN_TYPE_17) ? position - 1 : position;
                int leftNumberInRow = leftNormalItemPosition % 3;

                if (leftNumberInRow == 0) {
                    item.setDecorationType(SubscribeDividedItem.DIVIDEDDECORATIONLEFT);
                } else if (leftNumberInRow == 1) {
                    item.setDecorationType(SubscribeDividedItem.DIVIDEDDECORATIONMIDDLE);
                } else if (leftNumberInRow == 2) {
                    item.setDecorationType(SubscribeDividedItem.DIVIDEDDECORATIONRIGHT);
                }

                //修正position的正确位置
                if (isNormalItem) {
                    ((SubscribeDividedItem_normal)item).setPosition(leftNormalItemPosition);
                }
            }
            break;
        }
    }

    /**
     * For type 17 the single large top cell is not part of a swapped batch, so its batch size is
     * 4-1=3. The other types use their maximum: 6, 3 and 1.
     */
    private int getTargetChangeNum(int subscribeColumnType) {
        int targetChangeNum = getMaxSizeByUiType(subscribeColumnType);
        if (subscribeColumnType == SUBSCRIBE_COLUMN_TYPE_17) {
            targetChangeNum -= 1;
        }
        return targetChangeNum;
    }

    /**
     * Returns 0 for unknown types, which callers treat as a signal to stop parsing.
     */
    private int getMaxSizeByUiType(int subscribeColumnType) {
        int maxSize = 0;
        switch (subscribeColumnType) {
            case SUBSCRIBE_COLUMN_TYPE_14:
                maxSize = 6;
                break;
            case SUBSCRIBE_COLUMN_TYPE_7:
                maxSize = 3;
                break;
            case SUBSCRIBE_COLUMN_TYPE_17:
                maxSize = 4;
                break;
            case SUBSCRIBE_COLUMN_TYPE_20:
                maxSize = 1;
                break;
        }
        return maxSize;
    }
}
