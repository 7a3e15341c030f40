/*
 * Event asking the shelf to scroll back to top, with a tag naming the triggering action, one of
 * the three constants below.
 */
package com.u17.utils.event;

/**
 * 用于书架点击返回顶端
 */

public class ShelfClickToTopEvent {
    public static final int FAVOURITES_SEARCH_CLOSE = 0;
    public static final int READ_RECORD_DELETE = 1;
    public static final int COMIC_DOWNLOAD_DELETE = 2;
    private int tag;
    public ShelfClickToTopEvent(int tag){
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }
}
