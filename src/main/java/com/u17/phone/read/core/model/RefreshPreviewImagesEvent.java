/*
 * Immutable carrier of a comic id and a page state code, set only in the constructor and read
 * through getters.
 */
package com.u17.phone.read.core.model;

/**
 * 试看图片需要刷新。
 */
public class RefreshPreviewImagesEvent {
    private int comicId;
    private int pageStateCode;

    public RefreshPreviewImagesEvent(int comicId, int pageStateCode) {
        this.comicId = comicId;
        this.pageStateCode = pageStateCode;
    }

    public int getComicId() {
        return comicId;
    }

    public int getPageStateCode() {
        return pageStateCode;
    }
}
