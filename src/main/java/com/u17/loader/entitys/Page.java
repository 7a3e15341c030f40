package com.u17.loader.entitys;

/**
 * 页面信息
 */
public abstract class Page {
    //资源页面
    public static final int PageTypeRes = 2;
    //外链页面
    public static final int PageTypeUrl = 1;

    /**
     * 页面类型，PageTypeUrl 或 PageTypeRes
     */
    public abstract int getPageType();

    /**
     * 资源id
     */
    public abstract int getResId();

    /**
     * 外链
     */
    public abstract String getUrl();
}
