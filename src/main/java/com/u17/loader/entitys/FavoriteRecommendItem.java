/*
 * Holds a recommended comic list from JSON key "comics", using the same FavoriteRecommendComicItem
 * element type as FavoriteDefaultItem, plus an int percent. percent has only a getter, so code
 * here can read it but not set it.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FavoriteRecommendItem {
    @SerializedName("comics")
    private List<FavoriteRecommendComicItem> favoriteRecommendComicItemList;
    private int percent;

    public List<FavoriteRecommendComicItem> getFavoriteRecommendComicItemList() {
        return favoriteRecommendComicItemList;
    }

    public void setFavoriteRecommendComicItemList(List<FavoriteRecommendComicItem> favoriteRecommendComicItemList) {
        this.favoriteRecommendComicItemList = favoriteRecommendComicItemList;
    }

    public int getPercent() {
        return percent;
    }
}
