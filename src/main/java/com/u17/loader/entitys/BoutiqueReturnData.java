/*
 * Result object for a boutique page request, built by the deserializer named in its JsonAdapter
 * annotation. The modules list feeds the recycler, and the gallery items serve as the recycler
 * head. getNotice exposes the first text item. The page always reports page 1 and no further data,
 * so the whole page arrives in one response.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.u17.loader.deserializer.BoutiqueReturnDataDeserializer;
import com.u17.loader.entitys.commonDivided.CommonDividedItem;

import java.util.List;

/**
 * @see BoutiqueReturnDataDeserializer
 */
@JsonAdapter(BoutiqueReturnDataDeserializer.class)
public class BoutiqueReturnData extends RecyclerViewReturnData<CommonDividedItem> {

    @SerializedName("textItems")
    private List<AD> boutiqueNoticeItemList;
    @SerializedName("galleryItems")
    private List<AD> boutiqueGalleryItemList;
    @SerializedName("modules")
    private List<CommonDividedItem> commonDividedItemList;
    @SerializedName("floatItems")
    private FloatItemEntity floatItemEntity;

    /**
     * Has no JSON key of its own; it is filled through the setter.
     */
    private List<BoutiqueColumnItem> boutiqueColumnItemList;

    /**
     * Holds "0" until a value is set.
     */
    private String editTime = "0";

    private String defaultSearch;

    private long curTime;
    // 记录当前获取的数据页面
    private String showPageName;

    public String getShowPageName() {
        return showPageName;
    }

    public void setShowPageName(String showPageName) {
        this.showPageName = showPageName;
    }

    public List<AD> getBoutiqueNoticeItemList() {
        return boutiqueNoticeItemList;
    }

    /**
     * Reads the same field as getFloatItemEntity.
     */
    public FloatItemEntity getFloatItems() {
        return floatItemEntity;
    }

    public void setFloatItems(FloatItemEntity floatItems) {
        this.floatItemEntity = floatItems;
    }

    public void setBoutiqueNoticeItemList(List<AD> boutiqueNoticeItemList) {
        this.boutiqueNoticeItemList = boutiqueNoticeItemList;
    }

    public void setBoutiqueGalleryItemList(List<AD> boutiqueGalleryItemList) {
        this.boutiqueGalleryItemList = boutiqueGalleryItemList;
    }

    public List<AD> getBoutiqueGalleryItemList() {
        return boutiqueGalleryItemList;
    }

    public List<CommonDividedItem> getCommonDividedItemList() {
        return commonDividedItemList;
    }

    public void setCommonDividedItemList(List<CommonDividedItem> commonDividedItemList) {
        this.commonDividedItemList = commonDividedItemList;
    }

    @Override
    public List<CommonDividedItem> getList() {
        return this.commonDividedItemList;
    }

    @Override
    public Object getRecyclerHead() {
        // The gallery list serves as the recycler head.
        return this.boutiqueGalleryItemList;
    }

    /**
     * @return 获取通知内容
     */
    public AD getNotice() {
        // Returns the first text item, or null when the list is missing or empty.
        return this.boutiqueNoticeItemList == null || this.boutiqueNoticeItemList.isEmpty() ? null : this.boutiqueNoticeItemList.get(0);
    }

    public String getEditTime() {
        return editTime;
    }

    public void setEditTime(String newEditTime) {
        this.editTime = newEditTime;
    }

    public List<BoutiqueColumnItem> getBoutiqueColumnItemList() {
        return boutiqueColumnItemList;
    }

    public void setBoutiqueColumnItemList(List<BoutiqueColumnItem> boutiqueColumnItemList) {
        this.boutiqueColumnItemList = boutiqueColumnItemList;
    }

    public FloatItemEntity getFloatItemEntity() {
        return floatItemEntity;
    }

    public void setFloatItemEntity(FloatItemEntity floatItemEntity) {
        this.floatItemEntity = floatItemEntity;
    }

    public String getDefaultSearch() {
        return defaultSearch;
    }

    public void setDefaultSearch(String defaultSearch) {
        this.defaultSearch = defaultSearch;
    }

    @Override
    public int getDataPage() {
        // Always page 1, and hasMore is always false, so no further pages are requested.
        return 1;
    }

    @Override
    public boolean hasMore() {
        return false;
    }

    public long getCurTime() {
        return curTime;
    }

    public void setCurTime(long curTime) {
        this.curTime = curTime;
    }
}
