/*
 * Model of one reading-history record from the server: the comic read, its author and category,
 * the last chapter, page and image read, and the latest chapter published. Gson passes conversion
 * of this type to ComicRecordTypeAdapter through the JsonAdapter annotation, so the SerializedName
 * keys only matter if that adapter honours them. Every field has a public getter and setter, and
 * toString prints all of them.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.u17.loader.deserializer.ComicRecordTypeAdapter;

/**
 * Gson calls ComicRecordTypeAdapter for this type instead of using its reflective field mapping.
 */
@JsonAdapter(ComicRecordTypeAdapter.class)
public class NetReadRecordItem {

    /**
     * Fields have package access, so any class in this package can read or write them without the
     * accessors. The JSON keys use the server's snake_case, mapped onto camelCase Java names.
     */
    @SerializedName("user_id")
    int userId;
    @SerializedName("author_id")
    int authorId;         //作者id
    @SerializedName("author_name")
    String authorName;         //作者名
    /**
     * The JSON key is plain id, so this field holds the comic id, not an id for the record itself.
     */
    @SerializedName("id")
    int comicId;
    @SerializedName("name")
    String comicName;      //漫画名
    @SerializedName("cate_id")
    int cateId;

    @SerializedName("cover")
    String comicCover;       //图片
    /**
     * Boxed Long, unlike the other times, so it can be null when the key is absent; unboxing it
     * into a long would then throw NullPointerException.
     */
    @SerializedName("create_time")
    Long createTime;   //记录创建时间
    @SerializedName("first_letter")
    String firstLetter;
    @SerializedName("is_vip")
    int isVip;
    @SerializedName("sort")
    int sort;
    /**
     * lastReadChapterId is a long but lastUpdateChapterId is an int. Comparing them widens the
     * int, and ids beyond int range cannot be stored in the update id.
     */
    @SerializedName("last_read_chapter_id")
    long lastReadChapterId;
    @SerializedName("last_read_chapter_name")
    String lastReadChapterName;      //最后阅读章节名
    /**
     * Kept as a long, like lastUpdateTime, so large time values do not overflow an int.
     */
    @SerializedName("last_read_time")
    long lastReadTime;  //最后一次阅读时间
    @SerializedName("last_read_chapter_index")
    int lastReadChapterIndex;
    /**
     * Stored as a String rather than a number or boolean, so callers must compare it as text.
     */
    @SerializedName("is_view")
    String isView;
    /**
     * This key is camelCase, unlike its neighbours, so the JSON must spell it exactly
     * chapterBuyed.
     */
    @SerializedName("chapterBuyed")
    int chapterBuyed;
    @SerializedName("last_read_image_id")
    int lastReadImageId;
    @SerializedName("pass_chapter_num")
    int passChapterNum;

    @SerializedName("last_update_chapter_id")
    int lastUpdateChapterId;
    @SerializedName("last_update_chapter_name")
    String lastUpdateChapterName;
     @SerializedName("last_update_time")
    long lastUpdateTime;

     /**
      * These three fields carry no SerializedName, so under reflective mapping their JSON keys
      * would be the field names themselves.
      */
     String chapterPrice;
     String chapterType;
     int lastReadPageIndex;

    @SerializedName("log_type")
    int logType;


    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setAuthorId(int authorId) {
        this.authorId = authorId;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setComicId(int comicId) {
        this.comicId = comicId;
    }

    public void setComicName(String comicName) {
        this.comicName = comicName;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    public void setComicCover(String comicCover) {
        this.comicCover = comicCover;
    }

    /**
     * Accepts null, which getCreateTime then hands back unchanged.
     */
    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setLastReadChapterId(long lastReadChapterId) {
        this.lastReadChapterId = lastReadChapterId;
    }

    public void setLastReadChapterName(String lastReadChapterName) {
        this.lastReadChapterName = lastReadChapterName;
    }

    public void setLastReadTime(long lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    public void setLastReadChapterIndex(int lastReadChapterIndex) {
        this.lastReadChapterIndex = lastReadChapterIndex;
    }

    public void setIsView(String isView) {
        this.isView = isView;
    }

    public void setChapterBuyed(int chapterBuyed) {
        this.chapterBuyed = chapterBuyed;
    }

    public void setLastReadImageId(int lastReadImageId) {
        this.lastReadImageId = lastReadImageId;
    }

    public void setPassChapterNum(int passChapterNum) {
        this.passChapterNum = passChapterNum;
    }

    public void setLastUpdateChapterId(int lastUpdateChapterId) {
        this.lastUpdateChapterId = lastUpdateChapterId;
    }

    public void setLastUpdateChapterName(String lastUpdateChapterName) {
        this.lastUpdateChapterName = lastUpdateChapterName;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public int getUserId() {
        return userId;
    }

    public int getAuthorId() {
        return authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public int getComicId() {
        return comicId;
    }

    public String getComicName() {
        return comicName;
    }

    public int getCateId() {
        return cateId;
    }

    public String getComicCover() {
        return comicCover;
    }

    /**
     * Returns the boxed value, which may be null; assign it to a Long or check it before unboxing.
     */
    public Long getCreateTime() {
        return createTime;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public int getIsVip() {
        return isVip;
    }

    public int getSort() {
        return sort;
    }

    public long getLastReadChapterId() {
        return lastReadChapterId;
    }

    public String getLastReadChapterName() {
        return lastReadChapterName;
    }

    public long getLastReadTime() {
        return lastReadTime;
    }

    public int getLastReadChapterIndex() {
        return lastReadChapterIndex;
    }

    public String getIsView() {
        return isView;
    }

    public int getChapterBuyed() {
        return chapterBuyed;
    }

    public int getLastReadImageId() {
        return lastReadImageId;
    }

    public int getPassChapterNum() {
        return passChapterNum;
    }

    public int getLastUpdateChapterId() {
        return lastUpdateChapterId;
    }

    public String getLastUpdateChapterName() {
        return lastUpdateChapterName;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getChapterPrice() {
        return chapterPrice;
    }

    public void setChapterPrice(String chapterPrice) {
        this.chapterPrice = chapterPrice;
    }

    public String getChapterType() {
        return chapterType;
    }

    public void setChapterType(String chapterType) {
        this.chapterType = chapterType;
    }

    public int getLastReadPageIndex() {
        return lastReadPageIndex;
    }

    public void setLastReadPageIndex(int lastReadPageIndex) {
        this.lastReadPageIndex = lastReadPageIndex;
    }

    public int getLogType() {
        return logType;
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }

    /**
     * Builds a one-line dump of every field, with string fields wrapped in single quotes and null
     * values printed as null.
     */
    @Override
    public String toString() {
        return "NetReadRecordItem{" +
                "userId=" + userId +
                ", authorId=" + authorId +
                ", authorName='" + authorName + '\'' +
                ", comicId=" + comicId +
                ", comicName='" + comicName + '\'' +
                ", cateId=" + cateId +
                ", comicCover='" + comicCover + '\'' +
                ", createTime=" + createTime +
                ", firstLetter='" + firstLetter + '\'' +
                ", isVip=" + isVip +
                ", sort=" + sort +
                ", lastReadChapterId=" + lastReadChapterId +
                ", lastReadChapterName='" + lastReadChapterName + '\'' +
                ", lastReadTime=" + lastReadTime +
                ", lastReadChapterIndex=" + lastReadChapterIndex +
                ", isView='" + isView + '\'' +
                ", chapterBuyed=" + chapterBuyed +
                ", lastReadImageId=" + lastReadImageId +
                ", passChapterNum=" + passChapterNum +
                ", lastUpdateChapterId=" + lastUpdateChapterId +
                ", lastUpdateChapterName='" + lastUpdateChapterName + '\'' +
                ", lastUpdateTime=" + lastUpdateTime +
                ", chapterPrice='" + chapterPrice + '\'' +
                ", chapterType='" + chapterType + '\'' +
                ", lastReadPageIndex=" + lastReadPageIndex +
                ", logType=" + logType +
                '}';
    }
}
