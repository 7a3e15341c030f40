/*
 * Holds a last-read position that Gson reads from JSON: chapter id and index, chapter name and
 * read time, each bound to its snake_case key.
 */
package com.u17.loader.entitys.bookread.readermodel;

import com.google.gson.annotations.SerializedName;

public class BookLastReadInfoData {

    @SerializedName("last_chapter_id")
    public int lastChapterId;

    /**
     * Kept as the raw string from the JSON; nothing here parses it into a date.
     */
    @SerializedName("read_time")
    public String readTime;

    @SerializedName("chapter_name")
    public String chapterName;

    @SerializedName("chapter_index")
    public int chapterIndex;

    @Override
    public String toString() {
        return "BookLastReadInfoData{" +
                "lastChapterId=" + lastChapterId +
                ", readTime='" + readTime + '\'' +
                ", chapterName='" + chapterName + '\'' +
                ", chapterIndex=" + chapterIndex +
                '}';
    }
}
