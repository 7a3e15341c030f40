/*
 * Holds one paragraph's text, size, comment count and content type, plus its para_id and order_no.
 */
package com.u17.loader.entitys.bookread.readermodel;

import com.google.gson.annotations.SerializedName;

/**
 * 段落信息
 *
 */
public class BookParagraphInfoData {

    /**
     * Values for contentType; a new object starts at 0, which equals CONTENT_TYPE.
     */
    public static final int CONTENT_TYPE = 0;
    public static final int TITLE_TYPE = 1;

    public String content;
    public long contentSize;

    /**
     * Bound to the total_comment key in JSON.
     */
    @SerializedName("total_comment")
    public int commentCount;

    public int contentType;

    public int para_id;
    public int order_no;

    @Override
    public String toString() {
        return "BookParagraphInfoData{" +
                "content='" + content + '\'' +
                ", contentSize=" + contentSize +
                ", commentCount=" + commentCount +
                ", contentType=" + contentType +
                '}';
    }
}
