/*
 * Holds one weekday list entry as filled by Gson, with a getter and a setter for each field.
 * actionType takes one of the ACTION_TYPE codes and uiType one of the UI_TYPE codes. The class
 * sets no defaults and checks nothing, so any field the JSON leaves out stays null or 0.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WeekItemData {
    /**
     * Codes 1 to 4 for actionType. Nothing in the class restricts actionType to these values, so
     * other numbers pass through unchanged.
     */
    public static final int ACTION_TYPE_OLD_TODAY_COVER = 1;
    public static final int ACTION_TYPE_OLD_TODAY_URL = 2;
    public static final int ACTION_TYPE_COMIC = 3;
    public static final int ACTION_TYPE_AD = 4;

    //UI类型 （完整漫画 或 非完整漫画）
    public static final int UI_TYPE_COMIC = 1;
    public static final int UI_TYPE_NONCOMIC = 2;

    //动作类型 （封面 链接 漫画 广告）
    private int actionType;

    //UI类型 （完整漫画 或 非完整漫画）
    private int uiType;
    private String cover;
    private String title;
    private int todayId;
    private int chapterId;
    private String description;
    private String author;
    /**
     * A plain int read as-is; the class does no color conversion.
     */
    private int btnColor;

    /**
     * The JSON key is "kind", not the field name. Renaming the field keeps the binding, but
     * changing the annotation moves it to a different key.
     */
    @SerializedName(value = "kind")
    private TodayKind todayKind;

    private String headCover;
    private String url;
    /**
     * share, tagList and ad are nested objects that Gson deserializes into their own types; when
     * their keys are absent they stay null.
     */
    private ShareItem share;
    private int comicId;
    private List<TodayTag> tagList;
    private AD ad;

    //更新类型
    private int updateType;
    //更新类型图标url
    private String updateTypeIcon;

    private String comicName;

    /**
     * The accessors below are plain reads and writes with no validation or copying.
     */
    public int getUiType() {
        return uiType;
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getTodayId() {
        return todayId;
    }

    public void setTodayId(int todayId) {
        this.todayId = todayId;
    }

    public int getBtnColor() {
        return btnColor;
    }

    public void setBtnColor(int btnColor) {
        this.btnColor = btnColor;
    }

    public String getHeadCover() {
        return headCover;
    }

    public void setHeadCover(String headCover) {
        this.headCover = headCover;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ShareItem getShare() {
        return share;
    }

    public void setShare(ShareItem share) {
        this.share = share;
    }

    public int getComicId() {
        return comicId;
    }

    public void setComicId(int comicId) {
        this.comicId = comicId;
    }

    public List<TodayTag> getTagList() {
        return tagList;
    }

    public void setTagList(List<TodayTag> tagList) {
        this.tagList = tagList;
    }

    public AD getAd() {
        return ad;
    }

    public void setAd(AD ad) {
        this.ad = ad;
    }

    public int getUpdateType() {
        return updateType;
    }

    public String getUpdateTypeIcon() {
        return updateTypeIcon;
    }

    public void setUpdateTypeIcon(String updateTypeIcon) {
        this.updateTypeIcon = updateTypeIcon;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public TodayKind getTodayKind() {
        return todayKind;
    }

    public void setTodayKind(TodayKind todayKind) {
        this.todayKind = todayKind;
    }

    public String getComicName() {
        return comicName;
    }

    public void setComicName(String comicName) {
        this.comicName = comicName;
    }
}
