/*
 * Describes one recommended comic. Gson maps it from snake_case JSON keys through SerializedName,
 * and it implements Serializable so it can be stored or passed as a whole. Every mapped field is a
 * String, including ids, counts and times, so callers must parse numbers themselves. The three
 * cover-size fields have no annotation and have getters but no setters, and toString leaves them
 * out.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReadRecommendItem implements Serializable {

    //漫画id
    @SerializedName(value = "comic_id")
    private String comicId;

    //漫画名称
    @SerializedName(value = "name")
    private String name;

    //漫画类别id
    @SerializedName(value = "cate_id")
    private String cateId;

    //漫画连载状态
    @SerializedName(value = "series_status")
    private String seriesStatus;

    //漫画认证状态
    @SerializedName(value = "accredit")
    private String accredit;

    //漫画的用户ID
    @SerializedName(value = "user_id")
    private String userId;

    //漫画描述
    @SerializedName(value = "description")
    private String description;

    //短描述
    @SerializedName(value = "short_description")
    private String shortDescription;

    //阅读顺序
    @SerializedName(value = "read_order")
    private String readOrder;

    //创建时间
    @SerializedName(value = "create_time")
    private String createTime;

    //最后更新的时间
    @SerializedName(value = "last_update_time")
    private String lastUpdateTime;

    //群组ID
    @SerializedName(value = "group_ids")
    private String groupIds;

    //主题ID
    @SerializedName(value = "theme_ids")
    private String themeIds;

    //封面
    @SerializedName(value = "cover")
    private String cover;

    //章节数目
    @SerializedName(value = "chapter_count")
    private String chapterCount;

    //作者名
    @SerializedName(value = "author_name")
    private String authorName;

    //公告
    @SerializedName(value = "affiche")
    private String affiche;

    /**
     * Without SerializedName, Gson binds this field to a JSON key spelled exactly highCover,
     * unlike the snake_case keys above; the same holds for the next two fields.
     */
    private String highCover;

    private String xHighCover;

    private String xxxHighCover;

    public String getXxxhighCover() {
        return xxxHighCover;
    }

    public String getXhighCover() {
        return xHighCover;
    }

    public String getHighCover() {
        return highCover;
    }

    /**
     * The comic id arrives as a String, so it needs converting before numeric use and is null when
     * comic_id is absent.
     */
    public String getComicId() {
        return comicId;
    }

    public void setComicId(String comicId) {
        this.comicId = comicId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public String getSeriesStatus() {
        return seriesStatus;
    }

    public void setSeriesStatus(String seriesStatus) {
        this.seriesStatus = seriesStatus;
    }

    public String getAccredit() {
        return accredit;
    }

    public void setAccredit(String accredit) {
        this.accredit = accredit;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAffiche() {
        return affiche;
    }

    public void setAffiche(String affiche) {
        this.affiche = affiche;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getReadOrder() {
        return readOrder;
    }

    public void setReadOrder(String readOrder) {
        this.readOrder = readOrder;
    }

    /**
     * createTime and lastUpdateTime are kept as raw strings, with no parsing or format check here.
     */
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getGroupIds() {
        return groupIds;
    }

    public void setGroupIds(String groupIds) {
        this.groupIds = groupIds;
    }

    public String getThemeIds() {
        return themeIds;
    }

    public void setThemeIds(String themeIds) {
        this.themeIds = themeIds;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    /**
     * The chapter count is also a String, so comparing two counts as text puts "10" before "9".
     */
    public String getChapterCount() {
        return chapterCount;
    }

    public void setChapterCount(String chapterCount) {
        this.chapterCount = chapterCount;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    /**
     * Quotes every String field, so a null field prints as 'null', which looks the same as the
     * literal text null.
     */
    @Override
    public String toString() {
        return "ReadRecommendItem{" +
                "comicId='" + comicId + '\'' +
                ", name='" + name + '\'' +
                ", cateId='" + cateId + '\'' +
                ", seriesStatus='" + seriesStatus + '\'' +
                ", accredit='" + accredit + '\'' +
                ", userId='" + userId + '\'' +
                ", affiche='" + affiche + '\'' +
                ", description='" + description + '\'' +
                ", shortDescription='" + shortDescription + '\'' +
                ", readOrder='" + readOrder + '\'' +
                ", createTime='" + createTime + '\'' +
                ", lastUpdateTime='" + lastUpdateTime + '\'' +
                ", groupIds='" + groupIds + '\'' +
                ", themeIds='" + themeIds + '\'' +
                ", cover='" + cover + '\'' +
                ", chapterCount='" + chapterCount + '\'' +
                ", authorName='" + authorName + '\'' +
                '}';
    }
}
