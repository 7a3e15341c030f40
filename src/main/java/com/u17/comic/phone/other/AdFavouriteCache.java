/*
 * Holds one process-wide list of ADFavourite entries that callers replace, read or trim.
 * getInstance creates the single instance lazily on first call. getFavourites never returns null
 * because it installs an empty list when none is set, while hasFavourites reports false for both a
 * null and an empty list.
 */
package com.u17.comic.phone.other;

import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.ADFavourite;

import java.util.ArrayList;

public class AdFavouriteCache {

    private ArrayList<ADFavourite> favourites;
    private static AdFavouriteCache instance;

    private AdFavouriteCache() {
    }

    public static AdFavouriteCache getInstance() {
        if (instance == null) {
            instance = new AdFavouriteCache();
        }
        return instance;
    }

    public void setFavourites(ArrayList<ADFavourite> favourites) {
        this.favourites = favourites;
    }

    public ArrayList<ADFavourite> getFavourites() {
        if (favourites == null) {
            favourites = new ArrayList<>();
        }
        return favourites;
    }

    public boolean hasFavourites() {
        return !CommonUtil.isEmptyList(favourites);
    }

    /**
     * Removes the first non-null entry whose getId equals the argument and returns at once, so the
     * for-each loop never continues over the list it just changed.
     */
    public void removeFavourite(int index) {
        if (CommonUtil.isEmptyList(favourites)) return;
        for (ADFavourite favourite : favourites) {
            if (favourite == null) continue;
            if (favourite.getId() == index) {
                favourites.remove(favourite);
                return;
            }
        }
    }

}
