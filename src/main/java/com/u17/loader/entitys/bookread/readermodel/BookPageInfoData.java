/*
 * Describes one page: the paragraphs it spans, its start and end positions, its lines, and the
 * name and index of its chapter.
 */
package com.u17.loader.entitys.bookread.readermodel;

import java.util.List;

public class BookPageInfoData{

    //起始段落
    public int beginParagraphNumber;

    //结束段落
    public int endParagraphNumber;

    public int beginPosition;

    public int endPosition;

    //每行信息
    public List<BookLineInfoData> lines;

    public String chapterName;

    /**
     * Mirrors BookCachePageData.chapterIndex, so a single page still carries its chapter after it
     * is taken out of the cache list.
     */
    public int chapterIndex;

    @Override
    public String toString() {
        return "BookPageInfoData{" +
                "beginParagraphNumber=" + beginParagraphNumber +
                ", endParagraphNumber=" + endParagraphNumber +
                ", beginPosition=" + beginPosition +
                ", endPosition=" + endPosition +
                ", lines=" + lines +
                ", chapterName=" + chapterName +
                ", chapterIndex=" + chapterIndex +
                '}';
    }
}
