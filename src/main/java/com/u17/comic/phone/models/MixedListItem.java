/*
 * Entry of a mixed list that holds a favourite item, a native ad or an AD, together with a
 * selected flag. The view type defaults to TYPE_FAVORITE and changes only through setViewType,
 * independently of which payload fields are set.
 */
package com.u17.comic.phone.models;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.u17.database.IFavoriteListItem;
import com.u17.loader.entitys.AD;

public class MixedListItem {
    /**
     * Possible viewType values; nothing here ties them to which of favorite, nativeAd or ad is
     * non-null.
     */
    public static final int TYPE_FAVORITE = 0;
    public static final int TYPE_AD = 1;

    private IFavoriteListItem favorite;
    private NativeUnifiedADData nativeAd;
    private AD ad;
    private int viewType = TYPE_FAVORITE;
    private boolean selected;

    /**
     * Leaves every payload null and the type at TYPE_FAVORITE until setters fill them.
     */
    public MixedListItem() {
    }

    public MixedListItem(IFavoriteListItem item, boolean selected) {
        this.favorite = item;
        this.selected = selected;
    }

    public void setFavorite(IFavoriteListItem favorite) {
        this.favorite = favorite;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public IFavoriteListItem getFavorite() {
        return favorite;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public NativeUnifiedADData getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(NativeUnifiedADData nativeAd) {
        this.nativeAd = nativeAd;
    }

    public boolean isSelected() {
        return selected;
    }

    public AD getAd() {
        return ad;
    }

    public void setAd(AD ad) {
        this.ad = ad;
    }
}
