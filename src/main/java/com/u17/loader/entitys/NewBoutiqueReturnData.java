/*
 * Response for a single-page boutique screen. The list of divided sections feeds the recycler
 * body, the gallery ad list serves as its header, and the first text item serves as a notice; a
 * floating item, column items and an edit time come with them. NewBoutiqueReturnDataDeserializer
 * handles parsing, and getDataPage and hasMore always report page 1 with nothing more to load.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.u17.loader.deserializer.NewBoutiqueReturnDataDeserializer;

import java.util.ArrayList;
import java.util.List;

@JsonAdapter(NewBoutiqueReturnDataDeserializer.class)
public class NewBoutiqueReturnData extends RecyclerViewReturnData<BoutiqueDividedItem> {

    /**
     * Unlike its siblings, this field has no SerializedName; it is filled through
     * setBoutiqueColumnItemList or by the deserializer.
     */
    private List<BoutiqueColumnItem> boutiqueColumnItemList;

    @SerializedName("comicLists")
    private List<BoutiqueDividedItem> boutiqueDividedList;

    @SerializedName("textItems")
    private List<AD> boutiqueNoticeItemList;

    @SerializedName("galleryItems")
    private List<AD> boutiqueGalleryItemList;  //广告栏

    @SerializedName("floatItems")
    private FloatItemEntity floatItemEntity;

    /**
     * When the constructor runs, editTime starts as the string 0 and the exchange list as an empty
     * list, so their getters return non-null values until a setter passes null.
     */
    private String           editTime                    = "0";
    private List<BoutiqueDividedItem
                     > exchangeStrongRecommendList = new ArrayList<>();

    public List<AD> getBoutiqueNoticeItemList() {
        return boutiqueNoticeItemList;
    }

    public FloatItemEntity getFloatItems() {
        return floatItemEntity;
    }

    public void setFloatItems(FloatItemEntity floatItemEntity) {
        this.floatItemEntity = floatItemEntity;
    }

    public List<BoutiqueDividedItem> getExchangeStrongRecommendList() {
        return exchangeStrongRecommendList;
    }

    public void setExchangeStrongRecommendList(List<BoutiqueDividedItem> exchangeStrongRecommendList) {
        this.exchangeStrongRecommendList = exchangeStrongRecommendList;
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

    public List<BoutiqueDividedItem> getBoutiqueDividedList() {
        return boutiqueDividedList;
    }

    public void setBoutiqueDividedList(List<BoutiqueDividedItem> boutiqueDividedList) {
        this.boutiqueDividedList = boutiqueDividedList;
    }

    @Override
    public List<BoutiqueDividedItem> getList() {
        return boutiqueDividedList;
    }

    /**
     * The header is the raw gallery list, so whoever reads getRecyclerHead must cast it back to
     * List<AD>.
     */
    @Override
    public Object getRecyclerHead() {
        return boutiqueGalleryItemList;
    }

    @Override
    public int getDataPage() {
        return 1;
    }

    @Override
    public boolean hasMore() {
        return false;
    }

    /**
     * Returns the first text item, or null when the list is null or empty; any later text items
     * are ignored.
     */
    public AD getNotice() {
        return boutiqueNoticeItemList != null && !boutiqueNoticeItemList.isEmpty() ?
                boutiqueNoticeItemList.get(0) : null;
    }

    public String getEditTime() {
        return editTime;
    }

    public void setEditTime(String editTime) {
        this.editTime = editTime;
    }

    public List<BoutiqueColumnItem> getBoutiqueColumnItemList() {
        return boutiqueColumnItemList;
    }

    public void setBoutiqueColumnItemList(
            List<BoutiqueColumnItem> boutiqueColumnItemList) {
        this.boutiqueColumnItemList = boutiqueColumnItemList;
    }

}
