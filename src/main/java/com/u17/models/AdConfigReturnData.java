/*
 * Describes one ad placement: which page and site it is for, which ad to show, its position, and
 * an optional list of object ids it applies to. isHasAD checks a given id against that list. The
 * int and string constants give named values for the type, scope and page fields.
 */
package com.u17.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 广告配置
 */
public class AdConfigReturnData {

    /**
     * 无广告
     */
    public static final int NO_AD_TYPE = 0;
    /**
     * 自有贴片广告
     */
    public static final int AD_TYPE_U17 = 1;
    /**
     * 广点通贴片
     */
    public static final int AD_TYPE_GDT = 2;
    /**
     * 全局适用
     */
    public static final int AD_GLOBAL_TYPE = 1;
    /**
     * 部分适用，即配置中列出的适用漫画包含的章节
     */
    public static final int AD_PART_TYPE = 2;

    /**
     * Page keys. The recommend_ keys use underscores while the others are camelCase, so they must
     * be matched exactly as written here.
     */
    public static final String SHOW_PAGE_BOOK_DETAIL="novelDetail";
    public static final String SHOW_PAGE_COMIC_DETAIL="comicDetail";
    public static final String SHOW_PAGE_COMIC_END_CHAPTER="comicEndChapter";
    public static final String SHOW_PAGE_COMIC_CHAPTER="comicChapter";
    public static final String SHOW_PAGE_BOOK_END_CHAPTER="novelEndChapter";
    public static final String SHOW_PAGE_BOOK_CHAPTER="novelChapter";
    public static final String SHOW_PAGE_FAVOURITE="favorite";
    public static final String SHOW_PAGE_RECOMMEND_COMIC = "recommend_comic";
    public static final String SHOW_PAGE_RECOMMEND_BOOK = "recommend_novel";
    public static final String SHOW_PAGE_RECOMMEND_SOUND = "recommend_sound";
    public static final String SHOW_PAGE_RECOMMEND_COMMUNITY = "recommend_community";

    /**
     * Gson fills this from the JSON key show_page, and likewise for the other annotated fields.
     * Fields without an annotation, such as type and index, use their own field name as the key.
     */
    @SerializedName("show_page") private String showPage;

    /**
     * AD_GLOBAL_TYPE and AD_PART_TYPE reuse the values 1 and 2 from AD_TYPE_U17 and AD_TYPE_GDT,
     * so a bare number does not show which set it belongs to.
     */
    private int type;
    @SerializedName("show_site_id") private int showSiteID;
    @SerializedName("ad_id") private String adID;
    private int index;

    /**
     * May be null or empty when the JSON leaves it out. isHasAD treats both cases as matching
     * nothing.
     */
    @SerializedName("object_id")
    private List<String> objectIdList;

    @SerializedName("show_type")
    private int showType;

    public String getShowPage() {
        return showPage;
    }

    public void setShowPage(String showPage) {
        this.showPage = showPage;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getShowSiteID() {
        return showSiteID;
    }

    public void setShowSiteID(int showSiteID) {
        this.showSiteID = showSiteID;
    }

    public String getAdID() {
        return adID;
    }

    public void setAdID(String adID) {
        this.adID = adID;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<String> getObjectId() {
        return objectIdList;
    }

    public void setObjectId(List<String> objectIdList) {
        this.objectIdList = objectIdList;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    /**
     * Returns false for a null or empty id, then does a linear, exact string match. For example,
     * with ["12","34"], "34" gives true but "034" gives false. A null entry in the list never
     * matches, because comicID.equals(null) is false.
     */
    public boolean isHasAD(String comicID){
        if(TextUtils.isEmpty(comicID)){
            return false;
        }
        if(objectIdList!=null && objectIdList.size()>0){
            for(String id:objectIdList){
                if(comicID.equals(id)){
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // Leaves out objectIdList and showType, so two instances can print the same yet differ in
        // those fields.
        return "AdConfigReturnData{" +
                "showPage='" + showPage + '\'' +
                ", type=" + type +
                ", showSiteID=" + showSiteID +
                ", adID='" + adID + '\'' +
                ", index=" + index +
                '}';
    }
}
