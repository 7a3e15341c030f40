/*
 * Holds the default favorite comics from JSON key "comics", together with maxNum. maxNum has no
 * setter, so Java code here only reads it.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FavoriteDefaultItem {
    @SerializedName("comics")
    private List<FavoriteRecommendComicItem> favoriteDefaultList;
    private int maxNum;

    public List<FavoriteRecommendComicItem> getFavoriteDefaultList() {
        return favoriteDefaultList;
    }

    public void setFavoriteDefaultList(List<FavoriteRecommendComicItem> favoriteDefaultList) {
        this.favoriteDefaultList = favoriteDefaultList;
    }

    public int getMaxNum() {
        return maxNum;
    }
}
