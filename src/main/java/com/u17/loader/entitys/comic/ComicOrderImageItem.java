/*
 * Holds a cover image URL and a larger cover URL, exposed only through getters, with no setters.
 */
package com.u17.loader.entitys.comic;

public class ComicOrderImageItem {

    /**
     * 封面图片url;
     */
    private String cover;
    /**
     * 大封面图片；
     */
    private String bigCover;

    public String getCover() {
        return cover;
    }

    public String getBigCover() {
        return bigCover;
    }

}
