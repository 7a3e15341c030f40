/*
 * Turns one module object from the boutique JSON into an ordered list of display items for a
 * recycler. parseJsonIntoDividedList reads comicType and caps the number of comics with
 * getMaxSizeByComicType. It builds an optional header bar and an optional footer. Each comic is
 * deserialized through the Gson context into the class that getDeserializeTypeByComicType picks,
 * then tagged by handCustomUiType. Depending on the type, the item goes into the flat list, a
 * separate swap list, or a nested recycler container. For type 10, subscribed comics missing from
 * the local favorites table are collected in dbList and saved in one batch once the loop ends.
 */
package com.u17.loader.entitys;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.database.greendao.DatabaseManGreenDaoImp;
import com.u17.database.greendao.DbFavoriteListItem;
import com.u17.database.greendao.DbReadRecordItem;
import com.u17.database.greendao.FavoriteListItemWrapper;
import com.u17.loader.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the result of parsing a single module; callers read it through the getters after
 * parseJsonIntoDividedList returns.
 */
public class BoutiqueNewListItem {
    /**
     * Module type codes, read from the "comicType" key. Each code selects an item cap, an item
     * class and a layout. Codes 1 and 11 yield nothing: code 1 has a cap of 0, and code 11 is
     * rejected before parsing starts.
     */
    public static final int BOTIQUE_COLUMN_TYPE_1 = 1;
    public static final int BOTIQUE_COLUMN_TYPE_2 = 2;
    public static final int BOTIQUE_COLUMN_TYPE_3 = 3;
    public static final int BOTIQUE_COLUMN_TYPE_4 = 4;
    public static final int BOTIQUE_COLUMN_TYPE_5 = 5;
    public static final int BOTIQUE_COLUMN_TYPE_6 = 6;
    public static final int BOTIQUE_COLUMN_TYPE_7 = 7;
    public static final int BOTIQUE_COLUMN_TYPE_8 = 8;
    public static final int BOTIQUE_COLUMN_TYPE_9 = 9;
    public static final int BOTIQUE_COLUMN_TYPE_10 = 10;
    public static final int BOTIQUE_COLUMN_TYPE_11 = 11;
    public static final int BOTIQUE_COLUMN_TYPE_12 = 12;
    public static final int BOTIQUE_COLUMN_TYPE_13 = 13;
    public static final int BOTIQUE_COLUMN_TYPE_14 = 14;
    public static final int BOTIQUE_COLUMN_TYPE_15 = 15;
    public static final int BOTIQUE_COLUMN_TYPE_16 = 16;
    public static final int BOTIQUE_COLUMN_TYPE_17 = 17;
    public static final int BOTIQUE_COLUMN_TYPE_18 = 18;
    public static final int BOTIQUE_COLUMN_TYPE_19 = 19;
    public static final int BOTIQUE_COLUMN_TYPE_20 = 20;

    /**
     * Taken from the header bar, so it stays unset for types 16, 19 and 20 and whenever parsing
     * returns early.
     */
    private BoutiqueColumnItem boutiqueColumnItem;

    /**
     * Flat display order is header bar, then content items or one nested container, then the
     * strong item for type 12, then the footer. It is replaced only once a parse gets past all of
     * the input checks.
     */
    private List<BoutiqueDividedItem> subBoutiqueDividedItemList;

    /**
     * Created only for types 6 and 12. It holds the comics kept out of the flat list, at indices 6
     * to 11 for type 6 and 4 to 7 for type 12, padded to 6 or 4 entries.
     */
    private List<BoutiqueDividedItem> exchangeStrongRecommendList;

    public List<BoutiqueDividedItem> getExchangeStrongRecommendList() {
        return exchangeStrongRecommendList;
    }

    public List<BoutiqueDividedItem> getSubBoutiqueDividedItemList() {
        return subBoutiqueDividedItemList;
    }

    public void setSubBoutiqueDividedItemList(List<BoutiqueDividedItem> subBoutiqueDividedItemList) {
        this.subBoutiqueDividedItemList = subBoutiqueDividedItemList;
    }


    /**
     * Favorites rows waiting to be inserted. handOrderComicWithDataBase creates it on first need,
     * and it is written in one batch after the type-10 loop.
     */
    private List<DbFavoriteListItem> dbList = null;
    /**
     * 将数据转换为分割项数据，并保存上层数据中的关键筛选信息
     *
     * @param jsonElement
     * @param jsonDeserializationContext
     * @param isFirst
     */
    public void parseJsonIntoDividedList(JsonElement jsonElement, JsonDeserializationContext jsonDeserializationContext, boolean isFirst){
        // Any early return below leaves every field holding what it had before the call.
        if(jsonElement == null){
            return;
        }

        // Gson throws IllegalStateException here if the element is not a JSON object.
        JsonObject jsonObject = jsonElement.getAsJsonObject();

        if(jsonObject == null){
            return;
        }

        // The default of -1 makes a missing or non-primitive comicType take the early return
        // below.
        int comicType = -1;

        JsonElement jsonElementType = jsonObject.get("comicType");

        if(jsonElementType != null && jsonElementType.isJsonPrimitive()){
            comicType = jsonElementType.getAsInt();
        }

        // Type 11 is rejected here, even though getMaxSizeByComicType gives it a cap of 5.
        if(comicType < 0 || comicType == BOTIQUE_COLUMN_TYPE_11){
            return;
        }
        //先获取当前类型内容项所允许的最大数量,少于0的数全部过滤掉。
        int maxSize = getMaxSizeByComicType(comicType);

        // The cap is 0 for type 1 and for unknown codes, so those modules produce no items.
        if(maxSize <= 0){
            return;
        }

        JsonElement jsonElementOfComics = jsonObject.get("comics");

        if(jsonElementOfComics == null || !jsonElementOfComics.isJsonArray()){
            return;
        }

        JsonArray jsonArray = jsonElementOfComics.getAsJsonArray();

        if(jsonArray == null){
            return;
        }

        int realSize = jsonArray.size();

        if(realSize <= 0){
            return;
        }

        // Takes the smaller of the array length and the cap. For example, type 3 with 7 comics
        // gives 4, and type 3 with 2 comics gives 2.
        int counts = realSize > maxSize ? maxSize : realSize;

        // These keep their empty or zero values when no header bar is built (types 16, 19 and 20).
        // In that case handCustomUiType copies no ownership info into the items.
        String belongArgName = "";
        int belongArgValue = 0;
        int belongArgType = 0;
        String belongItemTitle = "";

        // A new list on every successful parse, so output from an earlier module does not carry
        // over.
        subBoutiqueDividedItemList = new ArrayList<>();
        //首先判断是否需要底部项目（当前占位项），过滤掉漫画列表类型(除去类型11和15和19等没有角标风格的类型)
        BoutiqueDividedItem_foot boutiqueDividedItem_foot = null;
        // The footer exists only for these eight types, and only when "canMore" is true.
        // "canChange" upgrades the footer from more-only to more-and-change, and "nextPage" is
        // copied when present.
        if(comicType==BOTIQUE_COLUMN_TYPE_3 ||
                comicType==BOTIQUE_COLUMN_TYPE_6 ||
                comicType==BOTIQUE_COLUMN_TYPE_7 ||
                comicType==BOTIQUE_COLUMN_TYPE_8 ||
                comicType==BOTIQUE_COLUMN_TYPE_12 ||
                comicType==BOTIQUE_COLUMN_TYPE_14 ||
                comicType==BOTIQUE_COLUMN_TYPE_17 ||
                comicType==BOTIQUE_COLUMN_TYPE_18){
            JsonElement jsonElementCanMore = jsonObject.get("canMore");
            if(jsonElementCanMore != null && jsonElementCanMore.isJsonPrimitive() && jsonElementCanMore.getAsBoolean()){
                boutiqueDividedItem_foot = new BoutiqueDividedItem_foot();
                // For example, type 8 gets 3 (cap 4 minus the special first slot) and type 6 gets
                // 12.
                boutiqueDividedItem_foot.setTargetChangeNum(getTargetChangeNum(comicType));
                boutiqueDividedItem_foot.setDividedActionType(BoutiqueDividedItem.DIVIDEDACTIONTYPE_COMICLIST);
                boutiqueDividedItem_foot.setComicType(comicType);
                boutiqueDividedItem_foot.setDividedUIType(BoutiqueDividedItem.DIVIDEDUITYPE_FOOT_ONLY_MORE);
                JsonElement jsonElementCanChange = jsonObject.get("canChange");
                if(jsonElementCanChange != null && jsonElementCanChange.isJsonPrimitive() && jsonElementCanChange.getAsBoolean()){
                    boutiqueDividedItem_foot.setDividedUIType(BoutiqueDividedItem.DIVIDEDUITYPE_FOOT_MORE_AND_CHANGE);
                }
                JsonElement jsonElementNextPage = jsonObject.get("nextPage");
                if(jsonElementNextPage != null && jsonElementNextPage.isJsonPrimitive()){
                    boutiqueDividedItem_foot.setNextPage(jsonElementNextPage.getAsInt());
                }
            }
        }
        //头部title data 生成，需要排除漫画类型：16（没有角标的横条轮播图）和 19（本质为轮播图）和20（底栏的悬浮广告）
        BoutiqueDividedItem_bar boutiqueDividedItem_bar = null;
        // The header bar is built for every accepted type except 16, 19 and 20. Its title, argName
        // and argValue are also copied into the footer when one exists, while argType goes only to
        // the bar and to belongArgType.
        if(comicType != BOTIQUE_COLUMN_TYPE_16 &&
                comicType != BOTIQUE_COLUMN_TYPE_19 &&
                comicType != BOTIQUE_COLUMN_TYPE_20){
            boutiqueDividedItem_bar = new BoutiqueDividedItem_bar(comicType);
            boutiqueDividedItem_bar.setFirst(isFirst);
            JsonElement jsonElementOfTitleIconUrl = jsonObject.get("titleIconUrl");
            if(jsonElementOfTitleIconUrl != null && jsonElementOfTitleIconUrl.isJsonPrimitive()){
                boutiqueDividedItem_bar.setTitleIconUrl(jsonElementOfTitleIconUrl.getAsString());
            }
            String itemTitle = "";

            JsonElement jsonElementValueOfItemTitle = jsonObject.get("itemTitle");
            if(jsonElementValueOfItemTitle != null && jsonElementValueOfItemTitle.isJsonPrimitive()){
                itemTitle = jsonElementValueOfItemTitle.getAsString();
                boutiqueDividedItem_bar.setItemTitle(itemTitle);
                if(boutiqueDividedItem_foot != null){
                    boutiqueDividedItem_foot.setItemTitle(itemTitle);
                }
            }
            JsonElement jsonElementOfDescription = jsonObject.get("description");
            if(jsonElementOfDescription != null && jsonElementOfDescription.isJsonPrimitive()){
                boutiqueDividedItem_bar.setDescription(jsonElementOfDescription.getAsString());
            }
            int argType = 0;
            JsonElement jsonElementArgType = jsonObject.get("argType");
            if(jsonElementArgType != null && jsonElementArgType.isJsonPrimitive()){
                boutiqueDividedItem_bar.setArgType(jsonElementArgType.getAsInt());
                argType = jsonElementArgType.getAsInt();
            }
            String argName = "";
            JsonElement jsonElementArgName = jsonObject.get("argName");
            if(jsonElementArgName != null && jsonElementArgName.isJsonPrimitive()){
                argName = jsonElementArgName.getAsString();
                boutiqueDividedItem_bar.setArgName(argName);
                if(boutiqueDividedItem_foot != null){
                    boutiqueDividedItem_foot.setArgName(argName);
                }
            }
            int argValue = 0;
            JsonElement jsonElementArgValue = jsonObject.get("argValue");
            if(jsonElementArgValue != null && jsonElementArgValue.isJsonPrimitive()){
                argValue = jsonElementArgValue.getAsInt();
                boutiqueDividedItem_bar.setArgValue(argValue);
                if(boutiqueDividedItem_foot != null){
                    boutiqueDividedItem_foot.setArgValue(argValue);
                }
            }
            // Snapshot of the header values. Every content item and the type-12 strong item are
            // stamped with these.
            belongItemTitle = itemTitle;
            belongArgName = argName;
            belongArgValue = argValue;
            belongArgType = argType;

            // Runs after all of the bar's setters. The column item it produces is what
            // getBoutiqueColumnItem returns.
            boutiqueDividedItem_bar.initSelfBoutiqueColumnItem();
            boutiqueColumnItem = boutiqueDividedItem_bar.getBoutiqueColumnItem();
        }

        //下面首先添加标题栏，后面根据具体类型添加内容栏
        if(boutiqueDividedItem_bar != null){
            // Added first so the header comes before all content.
            subBoutiqueDividedItemList.add(boutiqueDividedItem_bar);
        }

        // The loop adds to this list only for types 6 and 12, so it stays unset for every other
        // type.
        if(comicType == BOTIQUE_COLUMN_TYPE_6 ||
        comicType == BOTIQUE_COLUMN_TYPE_12){
            exchangeStrongRecommendList = new ArrayList<>();
        }

        // One container per layout: type 10 uses the order recycler, 15 the page recycler and 19
        // the one-line recycler. Each is created before the loop so the loop can fill it.
        BoutiqueDividedItem_order_recycler boutiqueDividedItem_order_recycler = null;

        if(comicType == BOTIQUE_COLUMN_TYPE_10){
            boutiqueDividedItem_order_recycler = new BoutiqueDividedItem_order_recycler();
        }

        BoutiqueDividedItem_page_recycler boutiqueDividedItem_page_recycler = null;
        if(comicType == BOTIQUE_COLUMN_TYPE_15){
            boutiqueDividedItem_page_recycler = new BoutiqueDividedItem_page_recycler();
        }

        BoutiqueDividedItem_oneLine_recycler boutiqueDividedItem_oneLine_recycler = null;
        if(comicType == BOTIQUE_COLUMN_TYPE_19){
            boutiqueDividedItem_oneLine_recycler = new BoutiqueDividedItem_oneLine_recycler();
        }

        for (int i = 0; i < counts ; i++) {
            JsonElement ele = jsonArray.get(i);

            //根据类型创建对应类，并根据实际情况是否需要进行覆写
            Type type = getDeserializeTypeByComicType(comicType,i);
            // Null only for codes 1 and 11, which the earlier checks already stop.
            if(type != null){
                // Going through the context lets any adapters registered for the target class take
                // part.
                BoutiqueDividedItem boutiqueDividedItem = jsonDeserializationContext.deserialize(ele, type);
                //设置每项的展示类型、点击类型和所属信息
                handCustomUiType(comicType,boutiqueDividedItem,i, belongArgName, belongArgValue, belongItemTitle);
                // For type 6 with 12 comics, indices 0 to 5 go to the flat list and 6 to 11 are
                // held back. For type 12 with 8 comics, indices 0 to 3 are shown and 4 to 7 are
                // held back.
                if(comicType == BOTIQUE_COLUMN_TYPE_6 && i >=6 && i<= 11){
                    exchangeStrongRecommendList.add(boutiqueDividedItem);
                }else if(comicType == BOTIQUE_COLUMN_TYPE_12 && i >=4 && i<= 7){
                    exchangeStrongRecommendList.add(boutiqueDividedItem);
                }else if(comicType == BOTIQUE_COLUMN_TYPE_10){
                    // This cast depends on getDeserializeTypeByComicType returning the order item
                    // class for type 10. The same holds for the type-19 and type-15 casts below.
                    boutiqueDividedItem_order_recycler.getOrderList().add((BoutiqueDividedItem_order_recycler_item) boutiqueDividedItem);
                    handOrderComicWithDataBase((BoutiqueDividedItem_order_recycler_item) boutiqueDividedItem);
                }else if(comicType == BOTIQUE_COLUMN_TYPE_19){
                    boutiqueDividedItem_oneLine_recycler.getItemList().add((BoutiqueDividedItem_ad) boutiqueDividedItem);
                } else if (comicType == BOTIQUE_COLUMN_TYPE_15){
                    boutiqueDividedItem_page_recycler.add((BoutiqueDividedItem_normal) boutiqueDividedItem);
                }else if(comicType != BOTIQUE_COLUMN_TYPE_11){
                    //对于类型11（双行）不需要分割项
                    subBoutiqueDividedItemList.add(boutiqueDividedItem);
                }
            }
        }

        //循环结束后再将数据加入到主要项目中，（考虑后期会有不往主列表添加的类型）
        //对于漫画条目recycler，需要确保里面至少有有数据才添加到主列表里
        if(comicType == BOTIQUE_COLUMN_TYPE_10 && !CommonUtil.isEmptyList(boutiqueDividedItem_order_recycler.getOrderList())){
            subBoutiqueDividedItemList.add(boutiqueDividedItem_order_recycler);
            //and save data

            if(!CommonUtil.isEmptyList(dbList)){
                // The batch insert uses the application context from AppConfig.
                DatabaseManGreenDaoImp.getInstance(AppConfig.getContext()).saveFavoriteListItems(AppConfig.getContext(), FavoriteListItemWrapper.wrapList(dbList));
            }
        }
        if (comicType == BOTIQUE_COLUMN_TYPE_15 && !CommonUtil.isEmptyList(boutiqueDividedItem_page_recycler.getItemList())){
            subBoutiqueDividedItemList.add(boutiqueDividedItem_page_recycler);
        }

        if(comicType == BOTIQUE_COLUMN_TYPE_19 && !CommonUtil.isEmptyList(boutiqueDividedItem_oneLine_recycler.getItemList())){
            subBoutiqueDividedItemList.add(boutiqueDividedItem_oneLine_recycler);
        }

        // Pads the swap list to 6 using placeholders that carry only belongComicType. For example,
        // 9 comics leave 3 held-back items, so 3 placeholders are added. With 6 or fewer comics
        // the list is empty and no padding happens.
        if(comicType == BOTIQUE_COLUMN_TYPE_6 && !CommonUtil.isEmptyList(exchangeStrongRecommendList) && exchangeStrongRecommendList.size()<6){
            int missingCount = 6 - exchangeStrongRecommendList.size();
            for (int i = 0; i < missingCount; i++) {
                BoutiqueDividedItem_normal moNiNormal = new BoutiqueDividedItem_normal();
                moNiNormal.setBelongComicType(BOTIQUE_COLUMN_TYPE_6);
                exchangeStrongRecommendList.add(moNiNormal);
            }
        }

        // Same padding to 4 for type 12. For example, 6 comics leave indices 4 and 5 held back, so
        // 2 placeholders are added.
        if(comicType == BOTIQUE_COLUMN_TYPE_12 && !CommonUtil.isEmptyList(exchangeStrongRecommendList) && exchangeStrongRecommendList.size()<4){
            int missingCount = 4 - exchangeStrongRecommendList.size();
            for (int i = 0; i < missingCount; i++) {
                BoutiqueDividedItem_normal moNiNormal = new BoutiqueDividedItem_normal();
                moNiNormal.setBelongComicType(BOTIQUE_COLUMN_TYPE_12);
                exchangeStrongRecommendList.add(moNiNormal);
            }
        }
        // Added for every type-12 module, after the content and before the footer, carrying the
        // header snapshot.
        if(comicType == BOTIQUE_COLUMN_TYPE_12){
            BoutiqueDividedItem_strong boutiqueDividedItem_strong = new BoutiqueDividedItem_strong(comicType, belongArgType, belongArgName, belongArgValue, belongItemTitle);
            subBoutiqueDividedItemList.add(boutiqueDividedItem_strong);
        }
        // The footer always comes last.
        if(boutiqueDividedItem_foot != null){
            subBoutiqueDividedItemList.add(boutiqueDividedItem_foot);
        }
    }
    /**
     * Acts only on items marked as subscribed. Each one costs a single favorites lookup. Comics
     * already in the table are left as they are, and missing ones are converted and queued in
     * dbList.
     */
    private void handOrderComicWithDataBase(BoutiqueDividedItem_order_recycler_item boutiqueDividedItem_order_recycler_item) {
        if(boutiqueDividedItem_order_recycler_item.isOrder()){
            DbFavoriteListItem dbFavoriteListItem = (DbFavoriteListItem) DatabaseManGreenDaoImp.getInstance(AppConfig.getContext()).getFavoriteItem(AppConfig.getContext(), boutiqueDividedItem_order_recycler_item.getComicId());
            if(dbFavoriteListItem == null){
                if(dbList == null){
                    dbList = new ArrayList<>();
                }
                //数据库不存在订阅记录 需要执行插入操作
                DbFavoriteListItem readDbFavoriteListItem = translateComic(AppConfig.getContext(), boutiqueDividedItem_order_recycler_item, false);
                dbList.add(readDbFavoriteListItem);
            }
        }
    }
    /**
     * Builds a favorites row from a subscription item. The id comes from comicId, and the type is
     * 2 when isAnimate is set and 0 otherwise. Returns null for a null item.
     */
    public DbFavoriteListItem translateComic(Context context, BoutiqueDividedItem_order_recycler_item boutiqueDividedItem_order_recycler_item, boolean isAnimate) {
        if (boutiqueDividedItem_order_recycler_item == null) {
            return null;
        }
        DbFavoriteListItem dbFavoriteListItem = new DbFavoriteListItem();

        dbFavoriteListItem.setId((long)boutiqueDividedItem_order_recycler_item.getComicId());
        dbFavoriteListItem.setChangeState(3);
        dbFavoriteListItem.setType(isAnimate ? 2 : 0);
        dbFavoriteListItem.setCover(boutiqueDividedItem_order_recycler_item.getCover());
        // Stored in seconds: milliseconds divided by 1000.
        dbFavoriteListItem.setAddTime(System.currentTimeMillis() / 1000);
        dbFavoriteListItem.setName(boutiqueDividedItem_order_recycler_item.getName());
        // Takes the database instance from AppConfig's context, but passes the caller's context to
        // the lookup.
        DbReadRecordItem readRecordItem = DatabaseManGreenDaoImp.getInstance(AppConfig.getContext()).loadReadRecordItem(context, boutiqueDividedItem_order_recycler_item.getComicId());
        if(!CommonUtil.isNull(readRecordItem)){
            // Copies the last chapter read when a read record exists, with the chapter id narrowed
            // to int. Otherwise the chapter name is set to the fixed label 未读.
            dbFavoriteListItem.setLastReadChapterId(readRecordItem.getReadChapterId().intValue());
            dbFavoriteListItem.setLastReadChapterName(readRecordItem.getReadChapterName());
        }else{
            dbFavoriteListItem.setLastReadChapterName("未读");
        }
        return dbFavoriteListItem;
    }

    /**
     * Stamps one item with its module type. It chooses UI type and click action based on the
     * item's runtime class and the module code, then sets decoration and position from the UI
     * type. Because it is static, it depends only on its arguments.
     */
    public static void handCustomUiType(int comicType, BoutiqueDividedItem boutiqueDividedItem, int pos, String argName, int argValue, String itemTitle){
        boutiqueDividedItem.setBelongComicType(comicType);

        // For normal items, types 3, 12 and 15 use two columns and open comic detail. Type 18 uses
        // three columns and opens an HTML page. Every other type uses three columns and opens
        // comic detail.
        if(boutiqueDividedItem instanceof BoutiqueDividedItem_normal){
            if(comicType==BOTIQUE_COLUMN_TYPE_3 ||
                    comicType==BOTIQUE_COLUMN_TYPE_12 ||
                    comicType==BOTIQUE_COLUMN_TYPE_15){
                boutiqueDividedItem.setDividedUIType(BoutiqueDividedItem.DIVIDEDUITYPE_NORMAL_2);
                boutiqueDividedItem.setDividedActionType(BoutiqueDividedItem.DIVIDEDACTIONTYPE_COMICDETAIL);
            }else if(comicType==BOTIQUE_COLUMN_TYPE_18){
                boutiqueDividedItem.setDividedUIType(BoutiqueDividedItem.DIVIDEDUITYPE_NORMAL_3);
                boutiqueDividedItem.setDividedActionType(BoutiqueDividedItem.DIVIDEDACTIONTYPE_HTMLDETAIL);
            }else{
                boutiqueDividedItem.setDividedUIType(BoutiqueDividedItem.DIVIDEDUITYPE_NORMAL_3);
                boutiqueDividedItem.setDividedActionType(BoutiqueDividedItem.DIVIDEDACTIONTYPE_COMICDETAIL);
            }
            // Ownership info is copied only when there is something to carry: a non-empty argName
            // or a positive argValue.
            if(!TextUtils.isEmpty(argName) || argValue > 0){
                BoutiqueDividedItem_normal item_normal = (BoutiqueDividedItem_normal)boutiqueDividedItem;
                item_normal.setBelongArgName(argName);
                item_normal.setBelongArgValue(argValue);
                item_normal.setBelongItemTitle(itemTitle);
            }
        }

        if(boutiqueDividedItem instanceof BoutiqueDividedItem_topHalf) {
            if(!TextUtils.isEmpty(argName) || argValue > 0){
                BoutiqueDividedItem_topHalf item_normal = (BoutiqueDividedItem_topHalf)boutiqueDividedItem;
                item_normal.setBelongArgName(argName);
                item_normal.setBelongArgValue(argValue);
                item_normal.setBelongItemTitle(itemTitle);
            }
        }
        // Ad items in other modules keep whatever UI type they were deserialized with.
        if(boutiqueDividedItem instanceof BoutiqueDividedItem_ad){
            if(comicType==BOTIQUE_COLUMN_TYPE_5 ||
                    comicType == BOTIQUE_COLUMN_TYPE_19){
                boutiqueDividedItem.setDividedUIType(BoutiqueDividedItem.DIVIDEDUITYPE_COVER);
                boutiqueDividedItem.setDividedActionType(BoutiqueDividedItem.DIVIDEDACTIONTYPE_AD);
            }else if(comicType==BOTIQUE_COLUMN_TYPE_16){
                boutiqueDividedItem.setDividedUIType(BoutiqueDividedItem.DIVIDEDUITYPE_COVER_SINGLE_WIDE);
                boutiqueDividedItem.setDividedActionType(BoutiqueDividedItem.DIVIDEDACTIONTYPE_AD);
            }else if(comicType==BOTIQUE_COLUMN_TYPE_20){
                boutiqueDividedItem.setDividedUIType(BoutiqueDividedItem.DIVIDEDUITYPE_COVER_SINGLE_NARROW);
                boutiqueDividedItem.setDividedActionType(BoutiqueDividedItem.DIVIDEDACTIONTYPE_AD);
            }

        }

        // The switch reads the UI type after the assignments above. Classes not handled above,
        // such as rank items, arrive here with the UI type they got during deserialization.
        switch(boutiqueDividedItem.getDividedUIType()){
            case BoutiqueDividedItem.DIVIDEDUITYPE_NORMAL_2:
            case BoutiqueDividedItem.DIVIDEDUITYPE_COVER:
                // Even positions sit on the left and odd positions on the right. For example, 0 is
                // left, 1 is right and 2 is left.
                if(pos % 2 == 0){
                    //为双数
                    boutiqueDividedItem.setDecorationType(BoutiqueDividedItem.DIVIDEDDECORATIONLEFT);
                }else{
                    boutiqueDividedItem.setDecorationType(BoutiqueDividedItem.DIVIDEDDECORATIONRIGHT);
                }
                boutiqueDividedItem.setPosition(pos);
                break;
            case BoutiqueDividedItem.DIVIDEDUITYPE_NORMAL_3:
                // In types 8 and 17, index 0 is a hot or top-half item, so normal items are
                // shifted down by one. Index 1 becomes 0, which is left, and index 3 becomes 2,
                // which is right. The shifted value is also stored as the position.
                if(comicType == BOTIQUE_COLUMN_TYPE_8 || comicType == BOTIQUE_COLUMN_TYPE_17){
                    pos--;
                }
                int item_mode_pos = pos%3;
                if(item_mode_pos==0){
                    boutiqueDividedItem.setDecorationType(BoutiqueDividedItem.DIVIDEDDECORATIONLEFT);
                }else if(item_mode_pos==1){
                    boutiqueDividedItem.setDecorationType(BoutiqueDividedItem.DIVIDEDDECORATIONMIDDLE);
                }else if(item_mode_pos==2){
                    boutiqueDividedItem.setDecorationType(BoutiqueDividedItem.DIVIDEDDECORATIONRIGHT);
                }
                boutiqueDividedItem.setPosition(pos);
                break;
            case BoutiqueDividedItem.DIVIDEDUITYPE_RANK:
                // This cast assumes that only rank items carry the rank UI type.
                BoutiqueDividedItem_rank rank = (BoutiqueDividedItem_rank) boutiqueDividedItem;
                rank.setIndex(pos);
                // Icons exist only for the first five places. The type-4 cap of 5 keeps positions
                // within 0 to 4.
                switch (pos){
                    case 0:
                        rank.setIconResId(R.mipmap.icon_bang_item_first);
                        break;
                    case 1:
                        rank.setIconResId(R.mipmap.icon_bang_item_second);
                        break;
                    case 2:
                        rank.setIconResId(R.mipmap.icon_bang_item_third);
                        break;
                    case 3:
                        rank.setIconResId(R.mipmap.icon_bang_item_fourth);
                        break;
                    case 4:
                        rank.setIconResId(R.mipmap.icon_bang_item_fifth);
                        break;
                    default:
                        break;
                }
                rank.setPosition(pos);
                break;
            default:
                break;
        }
    }


    /**
     * The position matters only for types 8 and 17, where index 0 gets a different class. Codes 1,
     * 11 and unknown codes return null.
     */
    public Type getDeserializeTypeByComicType(int comicType, int pos){
        switch(comicType){
            case BOTIQUE_COLUMN_TYPE_1:
                break;
            case BOTIQUE_COLUMN_TYPE_2:
                return BoutiqueDividedItem_free.class;
            case BOTIQUE_COLUMN_TYPE_3:
                return BoutiqueDividedItem_normal.class;
            case BOTIQUE_COLUMN_TYPE_4:
                return BoutiqueDividedItem_rank.class;
            case BOTIQUE_COLUMN_TYPE_5:
                return BoutiqueDividedItem_ad.class;
            case BOTIQUE_COLUMN_TYPE_6:
                return BoutiqueDividedItem_normal.class;
            case BOTIQUE_COLUMN_TYPE_7:
                return BoutiqueDividedItem_normal.class;
            case BOTIQUE_COLUMN_TYPE_8:
                if(pos == 0){
                    return BoutiqueDividedItem_hot.class;
                }else{
                    return BoutiqueDividedItem_normal.class;
                }
            case BOTIQUE_COLUMN_TYPE_9:
                return BoutiqueDividedItem_anim.class;
            case BOTIQUE_COLUMN_TYPE_10:
                return BoutiqueDividedItem_order_recycler_item.class;
            case BOTIQUE_COLUMN_TYPE_11:
                break;
            case BOTIQUE_COLUMN_TYPE_12:
                return BoutiqueDividedItem_normal.class;
            case BOTIQUE_COLUMN_TYPE_13:
                return BoutiqueDividedItem_hot.class;
            case BOTIQUE_COLUMN_TYPE_14:
                return BoutiqueDividedItem_normal.class;
            case BOTIQUE_COLUMN_TYPE_15:
                return BoutiqueDividedItem_normal.class;
            case BOTIQUE_COLUMN_TYPE_16:
            case BOTIQUE_COLUMN_TYPE_20:
            case BOTIQUE_COLUMN_TYPE_19:
                return BoutiqueDividedItem_ad.class;
            case BOTIQUE_COLUMN_TYPE_17:
                if(pos == 0){
                    return BoutiqueDividedItem_topHalf.class;
                }else{
                    return BoutiqueDividedItem_normal.class;
                }
            case BOTIQUE_COLUMN_TYPE_18:
                return BoutiqueDividedItem_normal.class;
        }
        return null;
    }


    /**
     * The cap minus one for types 8 and 17, because their first slot is not a swappable comic. For
     * example, type 17 gives 4 minus 1, which is 3.
     */
    public int getTargetChangeNum(int comicType){
        int maxSize = getMaxSizeByComicType(comicType);
        if(comicType==BOTIQUE_COLUMN_TYPE_8||comicType==BOTIQUE_COLUMN_TYPE_17){
            maxSize = maxSize - 1;
        }
        return maxSize;
    }


    public BoutiqueColumnItem getBoutiqueColumnItem() {
        return boutiqueColumnItem;
    }

    /**
     * A cap of 0 makes parseJsonIntoDividedList skip the module entirely.
     */
    public int getMaxSizeByComicType(int type){
        int maxSize = 0;
        switch(type){
            case BOTIQUE_COLUMN_TYPE_1:
                break;
            case BOTIQUE_COLUMN_TYPE_2:
                maxSize = 1;//最大只允许有1条
                break;
            case BOTIQUE_COLUMN_TYPE_3:
                maxSize = 4;//最大只允许有4条
                break;
            case BOTIQUE_COLUMN_TYPE_4:
                maxSize = 5;//最大只允许有5条
                break;
            case BOTIQUE_COLUMN_TYPE_5:
                maxSize = 2;//最大只允许有2条
                break;
            case BOTIQUE_COLUMN_TYPE_6:
                maxSize = 12;//最多12条展示
                break;
            case BOTIQUE_COLUMN_TYPE_7:
                maxSize = 3;//最多3条展示
                break;
            case BOTIQUE_COLUMN_TYPE_8:
                maxSize = 4;//最多4条展示
                break;
            case BOTIQUE_COLUMN_TYPE_9:
                maxSize = 2;//最多2条
                break;
            case BOTIQUE_COLUMN_TYPE_10:
                maxSize = 9;//最多9条
                break;
            case BOTIQUE_COLUMN_TYPE_11:
                maxSize = 5;//最多5条
                break;
            case BOTIQUE_COLUMN_TYPE_12:
                maxSize = 8;//最多8条展示
                break;
            case BOTIQUE_COLUMN_TYPE_13:
                maxSize = 1;//最多1条
                break;
            case BOTIQUE_COLUMN_TYPE_14:
                maxSize = 6;//最多6条展示
                break;
            case BOTIQUE_COLUMN_TYPE_15:
                maxSize = 12;//最多12条展示
                break;
            case BOTIQUE_COLUMN_TYPE_16:
                maxSize = 1;//最多1条展示
                break;
            case BOTIQUE_COLUMN_TYPE_17:
                maxSize = 4;//最多4条展示
                break;
            case BOTIQUE_COLUMN_TYPE_18:
                maxSize = 3;//最多3条展示
                break;
            case BOTIQUE_COLUMN_TYPE_19:
                maxSize = 10;//最多10条展示
                break;
            case BOTIQUE_COLUMN_TYPE_20:
                maxSize = 1;//最多1条展示
                break;
            default:
                maxSize = 0;//未知类型不展示
                break;
        }

        return maxSize;
    }
}
