/*
 * Plain holder pairing a chapter index and page index with an offset.
 */
package com.u17.phone.read.core.book;

/**
 * 章节位置信息
 */
public class ChapterPosition {

    public int offset;
    public int chapterIndex;
    public int pageIndex;


}
