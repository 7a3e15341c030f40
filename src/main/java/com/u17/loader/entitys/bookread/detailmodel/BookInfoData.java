/*
 * Gathers everything shown for one novel: metadata and counters, last-read state, the chapter
 * catalogue, tags, the comment and community blocks, author, html, share data and ad fields.
 * @SerializedName maps the snake_case JSON keys onto the camelCase fields.
 */
package com.u17.loader.entitys.bookread.detailmodel;

import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.u17.loader.entitys.AD;
import com.u17.loader.entitys.ShareItem;
import com.u17.loader.entitys.bookread.readermodel.BookAuthorInfoData;
import com.u17.loader.entitys.bookread.readermodel.BookChapterInfoData;
import com.u17.loader.entitys.bookread.readermodel.BookLastReadInfoData;
import com.u17.loader.entitys.comic.BookDetailHtml;

import java.util.ArrayList;
import java.util.List;

public class BookInfoData {

    /**
     * nativeAdData 数据
     */
    public NativeUnifiedADData nativeAdData;

    public String cover;
    public String description;
    public String name;
    @SerializedName("pass_time")
    public String passTime;
    @SerializedName("create_time")
    public String createTime;
    @SerializedName("words_num")
    public int wordsNum;
    @SerializedName("novel_id")
    public int novelId;
    public String status;
    @SerializedName("series_status")
    public int seriesStatus;
    @SerializedName("from_product")
    public int fromProduct;
    @SerializedName("sell_type")
    public int sellType;
    @SerializedName("total_favorite")
    public int totalFavorite;
    @SerializedName("total_click")
    public int totalClick;
    @SerializedName("total_share")
    public int totalShare;
    @SerializedName("total_comment")
    public int totalComment;
    @SerializedName("pass_chapter_num")
    public int passChapterNum;
    @SerializedName("user_id")
    public int userId;
    @SerializedName("last_update_time")
    public String lastUpdateTime;
    @SerializedName("last_update_chapter_name")
    public String lastUpdateChapterName;
    @SerializedName("last_update_chapter_id")
    public int lastUpdateChapterId;
    /**
     * read_log is parsed into BookLastReadInfoData, not into BookDetailReadLogItem.
     */
    @SerializedName("read_log")
    public BookLastReadInfoData bookLastReadInfoData;
    public int accredit;
    public int is_subscribe;
    public AD ad;

    /**
     * Starts as an empty list. When the object is built through its no-arg constructor and
     * chapter_list is absent, readers get an empty list rather than null.
     */
    @SerializedName("chapter_list")
    public List<BookChapterInfoData> catalogues = new ArrayList<>();
    /**
     * Int-keyed chapter lookup that starts empty. This class does not keep it in sync with
     * catalogues, so it must be filled separately.
     */
    public SparseArray<BookChapterInfoData> bookChapterInfoArray = new SparseArray<>();

    public List<BookDetailTagsItem> tags;
    /**
     * active_tags keeps its JSON key as the field name.
     */
    public List<BookDetailTagsItem> active_tags;
    public BookDetailCommentItem comment;
    public BookDetailCommunityItem community;
    public BookAuthorInfoData author;
    public BookDetailHtml html;

    @SerializedName("share")
    public ShareItem shareItem;

    @SerializedName("short_description")
    public String shortDescription;

    public String wideCover;

    public String collectNum;

    public String commentNum;

}
