/*
 * Models one section of the boutique comic page and fills itself from a Gson JsonElement in
 * parseJson. parseJson reads the header first, then the arg fields for the types that use them,
 * then the description. Last, it turns each element of the comics array into an item subclass
 * chosen by comicType, using context.deserialize. argType must be set before the item loop,
 * because for type 1 it decides the tag on each item. Setters let other code build or adjust a
 * section by hand.
 */
package com.u17.loader.entitys;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 定义接口数据中，每一个 comicType 对应的数据结构，
 * 定义 方法 parseJson 将 拿到的数据 解析并转换成 对应的结构
 *
 */

public class BoutiqueComicListItem {
    protected int    comicType;           // 漫画显示类型
    protected String itemTitle = "";      // 条目题目
    protected String newTitleIconUrl = "";// new 图标
    /**
     * Set from JSON only for comicType 1, 6, 7 or 8; on a fresh object, other types leave it at 0.
     */
    protected int    argType;
    /**
     * argName and argValue are read for comicType 1, 3, 6, 7 and 8; other types keep "" and 0 on a
     * fresh object.
     */
    protected String argName = "";
    protected int    argValue ;
    protected String description = "";

    private List<BoutiqueComicItem> boutiqueComicItemList; // 对应该条目内漫画列表


    public int getArgType() {
        return argType;
    }

    public String getArgName() {
        return argName;
    }

    public int getArgValue() {
        return argValue;
    }

    public int getComicType() {
        return comicType;
    }

    public String getNewTitleIconUrl() {
        return newTitleIconUrl;
    }

    public void setNewTitleIconUrl(String newTitleIconUrl) {
        this.newTitleIconUrl = newTitleIconUrl;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public List<BoutiqueComicItem> getBoutiqueComicItemList() {
        return boutiqueComicItemList;
    }


    public void setComicType(int comicType) {
        this.comicType = comicType;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }


    public void setArgType(int argType) {
        this.argType = argType;
    }

    public void setArgName(String argName) {
        this.argName = argName;
    }

    public void setArgValue(int argValue) {
        this.argValue = argValue;
    }

    public void setBoutiqueComicItemList(List<BoutiqueComicItem> boutiqueComicItemList) {
        this.boutiqueComicItemList = boutiqueComicItemList;
    }

    public String getDescription() {
        return description;
    }

    // 将 json 数据解析 转换成对象 （获取不到数据时，直接return）
    public void parseJson(JsonElement json, JsonDeserializationContext context) {
        if (json != null) {
            // getAsJsonObject throws IllegalStateException when the element is not a JSON object.
            JsonObject jsonObject = json.getAsJsonObject();
            if (jsonObject != null) {
                // comicType is required: JsonObject.get returns null for a missing key, so
                // getAsInt would throw a NullPointerException. The same holds for comics further
                // down.
                this.comicType = jsonObject.get("comicType").getAsInt();

                JsonElement jsonItemTitle = jsonObject.get("itemTitle");
                // Optional keys that are absent leave the "" defaults in place.
                if (jsonItemTitle != null) this.itemTitle = jsonItemTitle.getAsString();
                JsonElement       jsonNew = jsonObject.get("newTitleIconUrl");
                if (jsonNew != null) this.newTitleIconUrl = jsonNew.getAsString();

                // Types 2, 4, 5 and 9 skip this block, so argType, argName and argValue keep
                // whatever they held before.
                if (comicType == 1 || comicType == 3 || comicType == 6 || comicType == 7 || comicType == 8) {

                    JsonElement jsonArgType = jsonObject.get("argType");
                    // Type 3 reads argName and argValue but not argType, so a type-3 section on a
                    // fresh object keeps argType 0.
                    if ((comicType == 1 || comicType == 6 || comicType == 7 || comicType == 8) && jsonArgType != null)
                        this.argType = jsonArgType.getAsInt();
                    JsonElement jsonArgName = jsonObject.get("argName");
                    if (jsonArgName != null) this.argName = jsonArgName.getAsString();
                    JsonElement jsonArgValue = jsonObject.get("argValue");
                    if (jsonArgValue != null) this.argValue = jsonArgValue.getAsInt();
                }

                JsonElement jsonDescription = jsonObject.get("description");
                if (jsonDescription != null) this.description = jsonDescription.getAsString();

                // Throws if comics is missing or is not an array; an empty array is accepted and
                // skips item parsing.
                JsonArray comics = jsonObject.get("comics").getAsJsonArray();
                int size = comics.size();
                // The list is created only for at least one element, so on a fresh object an empty
                // comics array leaves getBoutiqueComicItemList returning null.
                if (size > 0) {
                    boutiqueComicItemList = new ArrayList<BoutiqueComicItem>();
                    JsonElement comicJson;
                    for (int i = 0; i < size; i++) {
                        comicJson = comics.get(i);
                        // comicType picks the item class for every element, and a value outside 1
                        // to 9 matches no case. For example, comicType 10 with three comics yields
                        // an allocated but empty list, not null.
                        switch (comicType) {
                            case 1:// 条目内容为10个小格的样式

                                BoutiqueComicItem_1x10 comicItem_1x10 = context.deserialize(comicJson, BoutiqueComicItem_1x10.class);
                                // argType 7 tags the item "v" and 8 tags it "d"; any other argType
                                // leaves the tag as deserialized. For example, a type-1 section
                                // with argType 8 gets tag "d" on every item.
                                if (argType == 7) {
                                    comicItem_1x10.setTag("v");
                                } else if (argType == 8) {
                                    comicItem_1x10.setTag("d");
                                }
                                boutiqueComicItemList.add(comicItem_1x10);


                                break;

                            case 2:
                                BoutiqueComicItem_1x1 comicItem_1x1 = context.deserialize(
                                        comicJson,
                                        BoutiqueComicItem_1x1.class
                                );

                                boutiqueComicItemList.add(comicItem_1x1);
                                break;

                            case 3:
                                BoutiqueComicItem_2x2 comicItem_2x2 = context.deserialize(
                                        comicJson,
                                        BoutiqueComicItem_2x2.class
                                );

                                boutiqueComicItemList.add(comicItem_2x2);
                                break;

                            case 4:
                                BoutiqueComicItem_5x1 comicItem_5x1 = context.deserialize(
                                        comicJson,
                                        BoutiqueComicItem_5x1.class
                                );

                                boutiqueComicItemList.add(comicItem_5x1);
                                break;

                            case 5:
                                BoutiqueComicItem_1x2 comicItem_1x2 = context.deserialize(
                                        comicJson,
                                        BoutiqueComicItem_1x2.class
                                );
                                boutiqueComicItemList.add(comicItem_1x2);
                                break;

                            // Types 6 and 7 share BoutiqueComicItemGeneral, with no fields
                            // specific to either type.
                            case 6:
                            case 7:
                                boutiqueComicItemList.add(context.deserialize(
                                        comicJson,
                                        BoutiqueComicItemGeneral.class
                                ));
                                break;
                            case 8:
                                BoutiqueComicItem_1_1x3 comicItem_1_1x3 = context.deserialize(
                                        comicJson,
                                        BoutiqueComicItem_1_1x3.class
                                );
                                boutiqueComicItemList.add(comicItem_1_1x3);
                                break;
                            // Both type 5 and type 9 items read the JSON key ext, but type 5
                            // stores it in mapList and type 9 in a field named ext.
                            case 9:
                                BoutiqueComicItem_1x2_Anim comicItem_1x2_anim = context.deserialize(
                                        comicJson,
                                        BoutiqueComicItem_1x2_Anim.class
                                );
                                boutiqueComicItemList.add(comicItem_1x2_anim);
                                break;

                        }
                    }
                }
            }
        }
    }

}
