package com.u17.comic.fragment;

import android.os.Bundle;

/**
 * Title, fragment class and arguments for one page of the favorites pager.
 */
public class FavoriteFragment$PageInfo {

    final FavoriteFragment fragment;

    public FavoriteFragment$PageInfo(FavoriteFragment fragment, String pageTitle, Class mClazz, Bundle pageBundle) {
        super();
        this.fragment = fragment;
        this.pageTitle = "";
        this.pageTitle = pageTitle;
        this.pageClazz = mClazz;
        this.pageBundle = pageBundle;
    }

    private String pageTitle;

    /**
     * This must be a Fragment subclass with a public no-argument constructor, because the adapter
     * creates it by class name.
     */
    private Class pageClazz;

    private Bundle pageBundle;

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public Class getmClazz() {
        return pageClazz;
    }

    public void setmClazz(Class mClazz) {
        this.pageClazz = mClazz;
    }

    public Bundle getBundle() {
        return pageBundle;
    }

    public void setBundle(Bundle mBundle) {
        this.pageBundle = mBundle;
    }
}
