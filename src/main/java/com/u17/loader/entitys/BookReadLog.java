/*
 * Records one reading event: which novel and chapter were read and when. The constructor sets all
 * three values, and setters can change them afterwards.
 */
package com.u17.loader.entitys;

public class BookReadLog {

    private long novel_id;
    private long chapter_id;
    private long create_time;

    /**
     * There is no no-argument constructor, so each instance starts with all three values supplied
     * by the caller.
     */
    public BookReadLog(long novel_id, long chapter_id, long create_time) {
        this.novel_id = novel_id;
        this.chapter_id = chapter_id;
        this.create_time = create_time;
    }

    public long getNovel_id() {
        return novel_id;
    }

    public void setNovel_id(long novel_id) {
        this.novel_id = novel_id;
    }

    public long getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(long chapter_id) {
        this.chapter_id = chapter_id;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }
}
