/*
 * Turns one module object from a JSON feed, read inside a Gson deserializer, into a flat list of
 * CommonDividedItem rows for a divided list. parseJsonIntoDividedList validates moduleType, uiType
 * and items, and checks the item count against getMaxSizeByType. It asks judgeHasColumnBar whether
 * a CommonDividedItem_Bar header should lead, then hands the array to parseJsonArrayAndInfo, which
 * picks one parser by moduleType. Each parser stamps its rows with the title from the shared
 * CommonModuleInfo. Comic parsers emit one row per group, ad uiTypes 1 and 2 emit one row per ad,
 * and the other parsers fold all entries into one container row. A missing or malformed
 * moduleType, uiType or items, or an empty parse result, yields null rather than an empty list.
 */
package com.u17.loader.entitys;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.u17.loader.entitys.commonDivided.CommonDividedItem;
import com.u17.loader.entitys.commonDivided.CommonDividedItem_1NADNarrowOrWide;
import com.u17.loader.entitys.commonDivided.CommonDividedItem_1NAnim;
import com.u17.loader.entitys.commonDivided.CommonDividedItem_AD;
import com.u17.loader.entitys.commonDivided.CommonDividedItem_Bar;
import com.u17.loader.entitys.commonDivided.CommonDividedItem_Comic;
import com.u17.loader.entitys.commonDivided.CommonDividedItem_Comment;
import com.u17.loader.entitys.commonDivided.CommonDividedItem_INADNest;
import com.u17.loader.entitys.commonDivided.CommonDividedItem_RecyclerComic;
import com.u17.loader.entitys.commonDivided.CommonDividedItem_Reward;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Holds only static helpers and the module and ui type codes; every entry point is a static
 * method.
 */
public class CommonDividedListItem {
    /**
     * 解析一个模块，需要时在前面加上CommonBar
     */
    public static List<CommonDividedItem> parseJsonIntoDividedList(JsonElement jsonElement
            , JsonDeserializationContext context, int belongUiType) {
        // Callers must treat a null return as "this module contributes no rows", the same as every
        // rejection below.
        if (jsonElement == null) {
            return null;
        }
        // Gson's getAsJsonObject throws IllegalStateException for an array or primitive, so only
        // JSON objects get past this point.
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        if (jsonObject == null) {
            return null;
        }
        // The -1 default lets a missing or non-primitive moduleType fall into the rejection below;
        // a primitive that isn't numeric makes getAsInt throw instead.
        int moduleType = -1;
        JsonElement JsonComicModuleType = jsonObject.get("moduleType");
        if (JsonComicModuleType != null && JsonComicModuleType.isJsonPrimitive()) {
            moduleType = JsonComicModuleType.getAsInt();
        }

        int uiType = -1;
        JsonElement jsonUiType = jsonObject.get("uiType");
        if (jsonUiType != null && jsonUiType.isJsonPrimitive()) {
            uiType = jsonUiType.getAsInt();
        }
        // Zero is rejected along with negatives, so both codes must be 1 or more to go on.
        if (moduleType <= 0 || uiType <= 0) {
            return null;
        }
        JsonElement jsonItems = jsonObject.get("items");
        // An items value that is an object, a primitive or absent ends parsing here.
        if (jsonItems == null || !jsonItems.isJsonArray()) {
            return null;
        }
        JsonArray jsonArray = jsonItems.getAsJsonArray();
        if (jsonArray == null) {
            return null;
        }
        // maxSize is either -1, meaning no limit, or at least 1. For module 1 with uiType 2 and 5
        // items, currentSize becomes 3; with -1 it stays at the array size.
        int maxSize = getMaxSizeByType(moduleType, uiType);
        int currentSize = jsonArray.size();
        if (maxSize > 0) {
            currentSize = currentSize > maxSize ? maxSize : currentSize;
        }
        // Because a positive maxSize is never below 1, this check only rejects an empty items
        // array, whatever the module.
        if (currentSize <= 0) {
            return null;
        }
        //是否需要CommonBar
        boolean shouldNeedBar = judgeHasColumnBar(moduleType, uiType);
        CommonModuleInfo commonModuleInfo = null;
        // moduleInfo is optional. Without it there is no bar, and the rows get an empty module
        // info, so their title is null.
        JsonElement jsonModuleInfo = jsonObject.get("moduleInfo");
        if (jsonModuleInfo != null && jsonModuleInfo.isJsonObject()) {
            // The module info goes through the same deserialization context, so any Gson adapter
            // registered for CommonModuleInfo applies here too.
            commonModuleInfo = context.deserialize(jsonModuleInfo, CommonModuleInfo.class);
        }
        CommonDividedItem_Bar commonDividedItem_bar = null;
        // A bar needs both the layout rule and a module info. For example (1, 3) with moduleInfo
        // gives a bar, (2, 1) never does, and (2, 4) does only when moduleInfo is present.
        if (shouldNeedBar && commonModuleInfo != null) {
            commonDividedItem_bar = new CommonDividedItem_Bar(moduleType, uiType);
            commonDividedItem_bar.setCommonModuleInfo(commonModuleInfo);
            commonDividedItem_bar.setModluleTitle(commonModuleInfo.getTitle());
        }
        // parseJsonArrayAndInfo returns null for a module type such as 7, and also for a uiType
        // other than 1 under modules 3, 4 and 5; the check below turns that into null for the
        // caller.
        List<CommonDividedItem> commonDividedItemList = parseJsonArrayAndInfo(context, moduleType, uiType, jsonArray,
                commonModuleInfo != null ? commonModuleInfo : new CommonModuleInfo());
        // When the parse yields nothing, the bar already built is dropped too, so a bar never
        // appears without rows after it.
        if (commonDividedItemList == null || commonDividedItemList.isEmpty()) {
            return null;
        }
        // The bar, when present, always comes first, followed by the parsed rows in parser order.
        List<CommonDividedItem> realList = new ArrayList<>();
        if (commonDividedItem_bar != null) {
            realList.add(commonDividedItem_bar);
        }
        realList.addAll(commonDividedItemList);
        return realList;
    }

    /**
     * 漫画模块
     */
    public static final int COMMON_MODULE_TYPE_1 = 1;
    /**
     * UI type codes only mean something paired with their module type: uiType 1 under module 1 and
     * uiType 1 under module 2 are different layouts.
     */
    public static final int COMMON_MODULE1_UITYPE_1 = 1;
    public static final int COMMON_MODULE1_UITYPE_2 = 2;
    public static final int COMMON_MODULE1_UITYPE_3 = 3;
    public static final int COMMON_MODULE1_UITYPE_4 = 4;
    public static final int COMMON_MODULE1_UITYPE_5 = 5;
    public static final int COMMON_MODULE1_UITYPE_6 = 6;
    public static final int COMMON_MODULE1_UITYPE_7 = 7;
    public static final int COMMON_MODULE1_UITYPE_8 = 8;

    /**
     * 广告集合
     */
    public static final int COMMON_MODULE_TYPE_2 = 2;
    /**
     * In getMaxSizeByType codes 1 and 2 keep the default limit of 1. judgeHasColumnBar gives a bar
     * to code 4 only, among ad layouts.
     */
    public static final int COMMON_MODULE2_UITYPE_1 = 1;
    public static final int COMMON_MODULE2_UITYPE_2 = 2;
    public static final int COMMON_MODULE2_UITYPE_3 = 3;
    public static final int COMMON_MODULE2_UITYPE_4 = 4;
    public static final int COMMON_MODULE2_UITYPE_5 = 5;

    /**
     * 评论列表
     */
    public static final int COMMON_MODULE_TYPE_3 = 3;
    /**
     * Modules 3, 4 and 5 each accept only uiType 1; any other value makes their parser return
     * null.
     */
    public static final int COMMON_MODULE3_UITYPE_1 = 1;

    /**
     * anim列表
     */
    public static final int COMMON_MODULE_TYPE_4 = 4;
    public static final int COMMON_MODULE4_UITYPE_1 = 1;

    /**
     * reward列表
     */
    public static final int COMMON_MODULE_TYPE_5 = 5;
    public static final int COMMON_MODULE5_UITYPE_1 = 1;

    /**
     * 书荐
     */
    public static final int COMMON_MODULE_TYPE_6 = 6;

    /**
     * Dispatches only on moduleType; uiType is checked inside each parser. Module type 6 shares
     * the comic parsing steps.
     */
    private static List<CommonDividedItem> parseJsonArrayAndInfo(
            JsonDeserializationContext context
            , int moduleType, int uiType, JsonArray jsonArray, CommonModuleInfo commonModuleInfo) {
        switch (moduleType) {
            case COMMON_MODULE_TYPE_1:
                return customParseModuleComic(context, moduleType, uiType, jsonArray, commonModuleInfo);
            case COMMON_MODULE_TYPE_2:
                return customParseModuleAd(context, moduleType, uiType, jsonArray, commonModuleInfo);
            case COMMON_MODULE_TYPE_3:
                return customParseModuleComment(context, moduleType, uiType, jsonArray, commonModuleInfo);
            case COMMON_MODULE_TYPE_4:
                return customParseModuleAnim(context, moduleType, uiType, jsonArray, commonModuleInfo);
            case COMMON_MODULE_TYPE_5:
                return customParseModuleReward(context, moduleType, uiType, jsonArray, commonModuleInfo);
            case COMMON_MODULE_TYPE_6:
                return customParseModelBookRecommend(context, moduleType, uiType, jsonArray, commonModuleInfo);

            default:
                return null;
        }
    }

    /**
     * 书荐解析
     */
    private static List<CommonDividedItem> customParseModelBookRecommend(
            JsonDeserializationContext context, int moduleType, int uiType
            , JsonArray jsonArray, CommonModuleInfo commonModuleInfo) {
        // Each element of items is itself an array of candidate comics. Non-array or empty entries
        // are skipped, but position keeps the outer index i, so items [[a,b],{},[c]] give two rows
        // at positions 0 and 2.
        List<CommonDividedItem> comicItems = new ArrayList<>();
        int currentSize = jsonArray.size();
        // A fresh unseeded Random per call means the chosen comic can differ each time the same
        // JSON is parsed.
        Random random = new Random();
        for (int i = 0; i < currentSize; i++) {
            JsonElement jsonElement = jsonArray.get(i);
            //每一项是一组漫画，从中随机取一个
            if (jsonElement != null && jsonElement.isJsonArray() && jsonElement.isJsonArray()) {
                JsonArray recommendArray = jsonElement.getAsJsonArray();
                if (recommendArray != null && recommendArray.size() > 0) {
                    // nextInt needs a positive bound, which the size check above guarantees; it
                    // returns an index from 0 to size-1, so a group of 3 picks one of 0, 1 or 2.
                    CommonDividedItem_Comic comicItem = context.deserialize(recommendArray.get(random.nextInt(recommendArray.size())), CommonDividedItem_Comic.class);
                    comicItem.setBelongModuleType(moduleType);
                    comicItem.setModluleTitle(commonModuleInfo.getTitle());
                    comicItem.setBelongUiType(uiType);
                    comicItem.setPosition(i);
                    comicItems.add(comicItem);
                }
            }
        }
        //uiType为5、6时需要用RecyclerComic包一层
        if (uiType == COMMON_MODULE1_UITYPE_5 || uiType == COMMON_MODULE1_UITYPE_6) {
            // Under uiType 5 or 6 the module becomes one RecyclerComic row at position 0 holding
            // every comic row as a child. It is returned even when no child was parsed, so the
            // caller still gets a one-row list rather than null.
            List<CommonDividedItem> realComicItems = new ArrayList<>();
            CommonDividedItem_RecyclerComic commonDividedItemChildItem = new CommonDividedItem_RecyclerComic();
            commonDividedItemChildItem.setBelongModuleType(moduleType);
            commonDividedItemChildItem.setModluleTitle(commonModuleInfo.getTitle());
            commonDividedItemChildItem.setBelongUiType(uiType);
            commonDividedItemChildItem.setPosition(0);
            commonDividedItemChildItem.setChildItems(comicItems);
            realComicItems.add(commonDividedItemChildItem);
            return realComicItems;
        }
        return comicItems;
    }

    /**
     * 漫画解析
     */
    private static List<CommonDividedItem> customParseModuleComic(
            JsonDeserializationContext context, int moduleType, int uiType
            , JsonArray jsonArray, CommonModuleInfo commonModuleInfo) {
        // Same steps as the book recommendation parser: one random comic per group, position set
        // from the outer index, and wrapping under uiTypes 5 and 6. Those two uiTypes get no limit
        // from getMaxSizeByType.
        List<CommonDividedItem> comicItems = new ArrayList<>();
        int currentSize = jsonArray.size();
        Random random = new Random();
        for (int i = 0; i < currentSize; i++) {
            JsonElement jsonElement = jsonArray.get(i);
            //每一项是一组漫画，从中随机取一个
            if (jsonElement != null && jsonElement.isJsonArray() && jsonElement.isJsonArray()) {
                JsonArray recommendArray = jsonElement.getAsJsonArray();
                if (recommendArray != null && recommendArray.size() > 0) {
                    CommonDividedItem_Comic comicItem = context.deserialize(recommendArray.get(random.nextInt(recommendArray.size())), CommonDividedItem_Comic.class);
                    comicItem.setBelongModuleType(moduleType);
                    comicItem.setModluleTitle(commonModuleInfo.getTitle());
                    comicItem.setBelongUiType(uiType);
                    comicItem.setPosition(i);
                    comicItems.add(comicItem);
                }
            }
        }
        //uiType为5、6时需要用RecyclerComic包一层
        if (uiType == COMMON_MODULE1_UITYPE_5 || uiType == COMMON_MODULE1_UITYPE_6) {
            List<CommonDividedItem> realComicItems = new ArrayList<>();
            CommonDividedItem_RecyclerComic commonDividedItemChildItem = new CommonDividedItem_RecyclerComic();
            commonDividedItemChildItem.setBelongModuleType(moduleType);
            commonDividedItemChildItem.setModluleTitle(commonModuleInfo.getTitle());
            commonDividedItemChildItem.setBelongUiType(uiType);
            commonDividedItemChildItem.setPosition(0);
            commonDividedItemChildItem.setChildItems(comicItems);
            realComicItems.add(commonDividedItemChildItem);
            return realComicItems;
        }
        return comicItems;
    }

    /**
     * 广告集合 消化三种广告
     * uiType=1 CommonDividedItem_AD
     * uiType=2 CommonDividedItem_AD
     * uiType=3 CommonDividedItem_1NADNarrowOrWide
     * uiType=4 CommonDividedItem_1NADNarrowOrWide
     * uiType=5 CommonDividedItem_INADNest
     */
    private static List<CommonDividedItem> customParseModuleAd(
            JsonDeserializationContext context, int moduleType, int uiType
            , JsonArray jsonArray, CommonModuleInfo commonModuleInfo) {
        List<CommonDividedItem> commonDividedItems = new ArrayList<>();
        int currentSize = jsonArray.size();
        // A uiType outside 1 to 5 matches no case and leaves the list empty, which
        // parseJsonIntoDividedList turns into null.
        switch (uiType) {
            case COMMON_MODULE2_UITYPE_1:
            case COMMON_MODULE2_UITYPE_2:
                for (int i = 0; i < currentSize; i++) {
                    JsonElement singleJsonElement = jsonArray.get(i);
                    if (singleJsonElement != null) {
                        // The row is created as the base type, so setting its ad needs the
                        // downcast below.
                        CommonDividedItem commonDividedItem = new CommonDividedItem_AD();
                        AD ad = context.deserialize(singleJsonElement, AD.class);
                        ((CommonDividedItem_AD) commonDividedItem).setAd(ad);
                        commonDividedItem.setBelongModuleType(moduleType);
                        commonDividedItem.setBelongUiType(uiType);
                        commonDividedItem.setModluleTitle(commonModuleInfo.getTitle());
                        commonDividedItems.add(commonDividedItem);
                    }
                }
                break;
            case COMMON_MODULE2_UITYPE_3:
                // uiType 3 and 4 build the same container holding every ad, and differ only in the
                // narrow or wide divided UI type set on it.
                CommonDividedItem_1NADNarrowOrWide commonDividedItem_1NADNarrowOrWide = new CommonDividedItem_1NADNarrowOrWide();
                commonDividedItem_1NADNarrowOrWide.setDividedUIType(CommonDividedItem.DIVIDEDUITYPE_1NAD_NARROW);
                for (int i = 0; i < currentSize; i++) {
                    JsonElement singleJsonElement = jsonArray.get(i);
                    if (singleJsonElement != null) {
                        AD ad = context.deserialize(singleJsonElement, AD.class);
                        commonDividedItem_1NADNarrowOrWide.addAD(ad);
                    }
                }
                commonDividedItem_1NADNarrowOrWide.setModluleTitle(commonModuleInfo.getTitle());
                commonDividedItems.add(commonDividedItem_1NADNarrowOrWide);
                break;
            case COMMON_MODULE2_UITYPE_4:
                CommonDividedItem_1NADNarrowOrWide commonDividedItem_1NADNarrowOrWide1 = new CommonDividedItem_1NADNarrowOrWide();
                commonDividedItem_1NADNarrowOrWide1.setDividedUIType(CommonDividedItem.DIVIDEDUITYPE_1NAD_WIDE);
                for (int i = 0; i < currentSize; i++) {
                    JsonElement singleJsonElement = jsonArray.get(i);
                    if (singleJsonElement != null) {
                        AD ad = context.deserialize(singleJsonElement, AD.class);
                        commonDividedItem_1NADNarrowOrWide1.addAD(ad);
                    }
                }
                commonDividedItem_1NADNarrowOrWide1.setModluleTitle(commonModuleInfo.getTitle());
                commonDividedItems.add(commonDividedItem_1NADNarrowOrWide1);
                break;
            case COMMON_MODULE2_UITYPE_5:
                // uiType 5 collects every ad into one nest row. It is the only ad layout that also
                // receives the whole CommonModuleInfo, not just its title.
                CommonDividedItem_INADNest commonDividedItem_iNADNest = new CommonDividedItem_INADNest();
                for (int i = 0; i < currentSize; i++) {
                    JsonElement singleJsonElement = jsonArray.get(i);
                    if (singleJsonElement != null) {
                        AD ad = context.deserialize(singleJsonElement, AD.class);
                        commonDividedItem_iNADNest.addAD(ad);
                    }
                    commonDividedItem_iNADNest.setModluleTitle(commonModuleInfo.getTitle());
                }
                commonDividedItem_iNADNest.setCommonModuleInfo(commonModuleInfo);
                commonDividedItems.add(commonDividedItem_iNADNest);
                break;
        }
        return commonDividedItems;
    }

    private static List<CommonDividedItem> customParseModuleComment(
            JsonDeserializationContext context, int moduleType, int uiType
            , JsonArray jsonArray, CommonModuleInfo commonModuleInfo) {
        switch (uiType) {
            case COMMON_MODULE3_UITYPE_1:
                // All comments in items go into a single CommonDividedItem_Comment row, so the
                // module is always one row however many comments arrive.
                List<CommonDividedItem> commonDividedItems = new ArrayList<>();
                CommonDividedItem_Comment commonDividedItem_comment = new CommonDividedItem_Comment();
                int currentSize = jsonArray.size();
                for (int i = 0; i < currentSize; i++) {
                    JsonElement singleJsonElement = jsonArray.get(i);
                    if (singleJsonElement != null) {
                        SimpleCommentItem simpleCommentItem = context.deserialize(singleJsonElement, SimpleCommentItem.class);
                        commonDividedItem_comment.addComment(simpleCommentItem);
                    }
                }
                commonDividedItems.add(commonDividedItem_comment);
                // The title is set after the row has been added; the list holds the same object,
                // so the row still carries it.
                commonDividedItem_comment.setModluleTitle(commonModuleInfo.getTitle());
                return commonDividedItems;

            default:
                return null;
        }
    }

    private static List<CommonDividedItem> customParseModuleAnim(
            JsonDeserializationContext context, int moduleType, int uiType
            , JsonArray jsonArray, CommonModuleInfo commonModuleInfo) {
        switch (uiType) {
            case COMMON_MODULE4_UITYPE_1:
                List<CommonDividedItem> commonDividedItems = new ArrayList<>();
                // As with comments, every anim entry is added to one CommonDividedItem_1NAnim row,
                // and the module yields exactly one row.
                CommonDividedItem_1NAnim commonDividedItem_anim = new CommonDividedItem_1NAnim();
                int currentSize = jsonArray.size();
                for (int i = 0; i < currentSize; i++) {
                    JsonElement singleJsonElement = jsonArray.get(i);
                    if (singleJsonElement != null) {
                        SimpleAnimItem simpleAnimItem = context.deserialize(singleJsonElement, SimpleAnimItem.class);
                        commonDividedItem_anim.addAnim(simpleAnimItem);
                    }
                }
                commonDividedItems.add(commonDividedItem_anim);
                commonDividedItem_anim.setModluleTitle(commonModuleInfo.getTitle());
                return commonDividedItems;

            default:
                return null;
        }
    }

    private static List<CommonDividedItem> customParseModuleReward(
            JsonDeserializationContext context, int moduleType, int uiType
            , JsonArray jsonArray, CommonModuleInfo commonModuleInfo) {
        switch (uiType) {
            case COMMON_MODULE5_UITYPE_1:
                List<CommonDividedItem> commonDividedItems = new ArrayList<>();
                // Every reward entry is gathered into one CommonDividedItem_Reward row. The title
                // is applied after the add, as in the other container parsers.
                CommonDividedItem_Reward commonDividedItem_reward = new CommonDividedItem_Reward();
                int currentSize = jsonArray.size();
                for (int i = 0; i < currentSize; i++) {
                    JsonElement singleJsonElement = jsonArray.get(i);
                    if (singleJsonElement != null) {
                        SimpleRewardItem simpleRewardItem = context.deserialize(singleJsonElement, SimpleRewardItem.class);
                        commonDividedItem_reward.addReward(simpleRewardItem);
                    }
                }
                commonDividedItems.add(commonDividedItem_reward);
                commonDividedItem_reward.setModluleTitle(commonModuleInfo.getTitle());
                return commonDividedItems;

            default:
                return null;
        }
    }

    /**
     * 最大size
     */
    public static int getMaxSizeByType(int moduleType, int uiType) {
        // Starts at 1 and returns -1 for "no limit". Module 1 maps uiType 1 to 4, 2 to 3, 3 to 6,
        // 4 to 5 and 8 to 4, and any other uiType to -1. Module 2 keeps 1 for uiTypes 1 and 2 and
        // -1 otherwise, and every other module gets -1.
        int maxSize = 1;
        switch (moduleType) {
            case COMMON_MODULE_TYPE_1:
                switch (uiType) {
                    case COMMON_MODULE1_UITYPE_1:
                        maxSize = 4;
                        break;
                    case COMMON_MODULE1_UITYPE_2:
                        maxSize = 3;
                        break;
                    case COMMON_MODULE1_UITYPE_3:
                        maxSize = 6;
                        break;
                    case COMMON_MODULE1_UITYPE_4:
                        maxSize = 5;
                        break;
                    case COMMON_MODULE1_UITYPE_8:
                        maxSize = 4;
                        break;
                    default:
                        maxSize = -1;
                        break;
                }
                break;
            case COMMON_MODULE_TYPE_2:
                switch (uiType) {
                    case COMMON_MODULE2_UITYPE_1:
                    case COMMON_MODULE2_UITYPE_2:
                        break;
                    default:
                        maxSize = -1;
                        break;
                }
                break;
            default:
                maxSize = -1;
                break;
        }
        return maxSize;
    }

    /**
     * 是否需要传统的Bar分割栏
     *
     * @param moduleType 模块类型
     * @param uiType     UI布局类型
     */
    public static boolean judgeHasColumnBar(int moduleType, int uiType) {
        // The literals equal COMMON_MODULE_TYPE_2 and COMMON_MODULE2_UITYPE_4. Every pair gets a
        // bar except module 2 with a uiType other than 4: (2, 4) and (3, 1) return true, while (2,
        // 1) returns false.
        return !(moduleType == 2 && uiType != 4);
    }
}
