/*
 * Mutable reading location of a comic, identified by comic, chapter and page, with a type that
 * decides between continuous and paged reading.
 */
package com.u17.phone.read.core.book;

/**
 * The read position.
 */

public class ReadPosition {

    public int comicId;

    public int pageIndex;

    public int chapterIndex = -1;

    public int chapterId = -1;

    public int chapterPage = -1;

    public int type = 0;

    public ReadPosition() {

    }

    /**
     * Exact complement of isContinuous: types 0 and 5 are continuous, and every other type, such
     * as 1, is paged.
     */
    public boolean isPaged() {
        return type != 0 && type != 5;
    }

    public boolean isContinuous() {
        return type == 0 || type == 5;
    }

    public ReadPosition(int comicId, int pageIndex, int chapterIndex, int chapterId, int type) {
        this.comicId = comicId;
        this.pageIndex = pageIndex;
        this.chapterIndex = chapterIndex;
        this.chapterId = chapterId;
        this.type = type;
    }

    /**
     * Copy all from new changed data.
     */
    public void copyFrom(ReadPosition src) {
        // A null source leaves every field unchanged.
        if (src != null) {
            comicId = src.comicId;
            pageIndex = src.pageIndex;
            chapterIndex = src.chapterIndex;
            chapterId = src.chapterId;
            chapterPage = src.chapterPage;
            type = src.type;

        }
    }

}
