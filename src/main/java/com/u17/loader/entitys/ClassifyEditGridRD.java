/*
 * Holds one page of an edit grid response parsed by Gson, with comic entries from "comics" and
 * menu entries from "editParams". The hasMore and page fields bind to keys of the same names and
 * back the paging overrides of RecyclerViewReturnData, and getList serves the "comics" list.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 包名  ：com.u17.loader.entitys
 * 描述  ：漫画编辑排行和编辑推荐的实体类
 */
public class ClassifyEditGridRD  extends RecyclerViewReturnData<ClassifyEditGridItem> {


    /**
     * This is not the list getList returns; it binds only to a JSON key named "itemList", and
     * nothing in this class sets it.
     */
    private List<ClassifyEditGridItem> itemList;


    @SerializedName("comics")
    private List<ClassifyEditGridItem> classifyEditGridItemList;

    @SerializedName("editParams")
    private List<ClassifyEditGridMenuListItem> menuListList;

    private boolean hasMore;

    private int page;

    public ClassifyEditGridRD() {

    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public int getDataPage() {
        return page;
    }

    @Override
    public List<ClassifyEditGridItem> getList() {
        // Null when the response has no "comics" key, since Gson leaves missing fields untouched.
        return classifyEditGridItemList;
    }

    public void setClassifyEditGridItemList(List<ClassifyEditGridItem> classifyEditGridItemList) {
        this.classifyEditGridItemList = classifyEditGridItemList;
    }

    public List<ClassifyEditGridMenuListItem> getMenuListList() {
        return menuListList;
    }

    public void setMenuListList(List<ClassifyEditGridMenuListItem> menuListList) {
        this.menuListList = menuListList;
    }

    public List<ClassifyEditGridItem> getItemList() {
        return itemList;
    }


}
