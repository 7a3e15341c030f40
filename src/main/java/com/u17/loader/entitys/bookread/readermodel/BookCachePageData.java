/*
 * Holds one chapter's laid-out pages for a given font size, with an ad-display flag that starts as
 * true.
 */
package com.u17.loader.entitys.bookread.readermodel;

import java.util.ArrayList;
import java.util.List;

public class BookCachePageData {
    public int chapterIndex;
    public int currFontSize;
    public boolean isShowAd=true;
    
    /**
     * Starts as an empty list rather than null, so callers can add pages without a null check.
     */
    public List<BookPageInfoData> bookPageInfoDataList=new ArrayList<>();


    @Override
    public String toString() {
        return "BookCachePageData{" +
                "chapterIndex=" + chapterIndex +
                ", currFontSize=" + currFontSize +
                ", bookPageInfoDataList=" + bookPageInfoDataList +
                '}';
    }
}
