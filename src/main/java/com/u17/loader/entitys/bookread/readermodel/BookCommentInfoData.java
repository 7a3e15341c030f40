/*
 * Pairs a paragraph index with an android.graphics.Rect area.
 */
package com.u17.loader.entitys.bookread.readermodel;

import android.graphics.Rect;

public class BookCommentInfoData {

    public int paragraphIndex;
    public Rect rect;
    

}
