/*
 * Gson model for the comic shown in a detail view. Fields marked with @SerializedName take their
 * JSON key from the annotation, and the rest use their own field names.
 */
package com.u17.loader.entitys.community;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * desc   : 详情漫画数据
 */

public class CommunityDetailComicInfoEntity {

    /**
     * Gson reads these from comic_id, month_ticket, total_click and author_name. monthTicket and
     * totlaClick are strings, not numbers.
     */
    @SerializedName("comic_id")
    public int comicId;
    public String cover;
    public String name;

    @SerializedName("month_ticket")
    public String monthTicket;

    @SerializedName("total_click")
    public String totlaClick;

    public String[] tags;

    /**
     * 漫画连载状态
     */
    public int seriesStatus;

    public String passChapterNum;

    /**
     * 漫画标记
     */
    public int flag;

    /**
     * 作者
     */
   @SerializedName("author_name")
    public String authorName;

    /**
     * tags is printed through Arrays.toString, which prints "null" when the array is absent.
     */
    @Override
    public String toString() {
        return "CommunityDetailComicInfoEntity{" +
                "comicId=" + comicId +
                ", cover='" + cover + '\'' +
                ", name='" + name + '\'' +
                ", monthTicket=" + monthTicket +
                ", totlaClick='" + totlaClick + '\'' +
                ", tags=" + Arrays.toString(tags) +
                ", seriesStatus=" + seriesStatus +
                ", passChapterNum='" + passChapterNum + '\'' +
                ", flag=" + flag +
                ", authorName=" + authorName +
                '}';
    }
}
