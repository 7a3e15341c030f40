/*
 * Top-level holder that splits a favorites recommendation response into three parts by JSON key.
 * "boyRd" and "girlRd" each map to a FavoriteRecommendItem, and "favDefault" maps to a
 * FavoriteDefaultItem. The boy and girl parts share one type, so changing FavoriteRecommendItem
 * affects both.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.SerializedName;

public class FavoriteRecommendRD {

    @SerializedName("boyRd")
    private FavoriteRecommendItem boyFavoriteRecommend;
    @SerializedName("girlRd")
    private FavoriteRecommendItem girlFavoriteRecommend;
    /**
     * Gson leaves a field null when its key is absent from the JSON, so callers should check each
     * getter's result before use.
     */
    @SerializedName("favDefault")
    private FavoriteDefaultItem defaultFavourite;

    public FavoriteRecommendItem getBoyFavoriteRecommend() {
        return boyFavoriteRecommend;
    }

    public void setBoyFavoriteRecommend(FavoriteRecommendItem boyFavoriteRecommend) {
        this.boyFavoriteRecommend = boyFavoriteRecommend;
    }

    public FavoriteRecommendItem getGirlFavoriteRecommend() {
        return girlFavoriteRecommend;
    }

    public void setGirlFavoriteRecommend(FavoriteRecommendItem girlFavoriteRecommend) {
        this.girlFavoriteRecommend = girlFavoriteRecommend;
    }

    public FavoriteDefaultItem getDefaultFavourite() {
        return defaultFavourite;
    }

    public void setDefaultFavourite(FavoriteDefaultItem defaultFavourite) {
        this.defaultFavourite = defaultFavourite;
    }
}
