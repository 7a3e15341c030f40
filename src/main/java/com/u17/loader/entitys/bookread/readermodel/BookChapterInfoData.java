/*
 * Holds one chapter as Gson maps it from JSON: its paragraphs, name, creation time and id, plus
 * type, price and a view flag. The SerializedName keys bind the snake_case JSON names.
 */
package com.u17.loader.entitys.bookread.readermodel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BookChapterInfoData {

    /**
     * Starts empty rather than null, so code that walks the paragraphs needs no null check when
     * the object is built normally.
     */
    public List<BookParagraphInfoData> content=new ArrayList<>();

    @SerializedName("create_time")
    public String createTime;
    public String name;

    @SerializedName("chapter_id")
    public int chapterId;

    public int type;
    public int price;
    /**
     * Named in snake_case, so Gson matches the is_view key directly without an annotation.
     */
    public boolean is_view;

    @Override
    public String toString() {
        return "BookChapterInfoData{" +
                "chapterId=" + chapterId +
                ", content=" + content +
                ", chapterName='" + name + '\'' +
                ", createTime='" + createTime + '\'' +
                '}';
    }
}
