/*
 * Reading-progress record. Gson maps read_time, last_chapter_id, chapter_index and chapter_name
 * onto the camelCase fields.
 */
package com.u17.loader.entitys.bookread.detailmodel;

import com.google.gson.annotations.SerializedName;

public class BookDetailReadLogItem {
    @SerializedName("read_time")
    public String readTime;
    @SerializedName("last_chapter_id")
    public int lastChapterId;
    @SerializedName("chapter_index")
    public int chapterIndex;
    @SerializedName("chapter_name")
    public String chapterName;
}
