/*
 * The reading record for one comic: its comic id, a book id, the last-read position, and lists of
 * read images and read chapters, each reached through a getter and setter pair. No method here
 * fills or checks the lists, so they stay null until something sets them.
 */
package com.u17.loader.entitys;

import java.util.List;

/**
 * <p>
 * 功能描述：阅读记录实体类
 * <p/>
 */
public class ReadLog {

    private int comicId;
    /**
     * bookId is a long while comicId is an int, so the two ids cannot be passed interchangeably.
     */
    private long bookId;
    private LastReadInfo last_reaad;
    private List<ReadImageLog> readedImageIDs;
    private List<ReadChapterLog> readedChapterList;

    public int getComicId() {
        return comicId;
    }

    public void setComicId(int comicId) {
        this.comicId = comicId;
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public LastReadInfo getLast_reaad() {
        return last_reaad;
    }

    public void setLast_reaad(LastReadInfo last_reaad) {
        this.last_reaad = last_reaad;
    }

    public List<ReadImageLog> getReadedImageIDs() {
        return readedImageIDs;
    }

    public void setReadedImageIDs(List<ReadImageLog> readedImageIDs) {
        this.readedImageIDs = readedImageIDs;
    }

    public List<ReadChapterLog> getReadedChapterList() {
        return readedChapterList;
    }

    public void setReadedChapterList(List<ReadChapterLog> readedChapterList) {
        this.readedChapterList = readedChapterList;
    }
}
