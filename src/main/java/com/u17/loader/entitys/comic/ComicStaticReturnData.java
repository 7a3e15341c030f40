/*
 * Holds the data for a comic's detail page: the ComicStatic, its chapter list, comments, other
 * works, order images, notice and community items. onDataReady builds two transient lookups from
 * the chapter list: a SparseArray from chapter id to chapter and a HashMap from chapter to list
 * position. getStaticChapter and getChapterIndexByChapterId read those lookups. Gson and the
 * Parcel constructor assign the list directly, so onDataReady or setComicStaticChapterList must
 * run after either before the lookups return anything.
 */
package com.u17.loader.entitys.comic;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.AD;
import com.u17.loader.entitys.ComicComment;
import com.u17.loader.entitys.ComicDetailComment;
import com.u17.loader.entitys.community.CommunityListResultItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *
 *  漫画静态图 返回数据实体类
 **/
public class ComicStaticReturnData implements Parcelable {
    /**
     * transient, so Gson neither reads nor writes it; keyed by chapter id and filled by
     * onDataReady.
     */
    private transient SparseArray<ComicStaticChapter> comicStaticChapterMap = new SparseArray<>();

    @SerializedName("comic")
    private ComicStatic comicStatic;
    @SerializedName("chapter_list")
    private List<ComicStaticChapter> comicStaticChapterList;
    private List<ComicComment> commentList;
    /**
     * 是否显示 开通紫铃铛模块
     */
    private boolean isNoticeShowToVip = true;

    public List<ComicStaticOtherWork> getComicStaticOtherWorkList() {
        return comicStaticOtherWorkList;
    }

    /**
     * 其他作品
     */
    @SerializedName("otherWorks")
    private List<ComicStaticOtherWork> comicStaticOtherWorkList;

    public SparseArray<ComicStaticChapter> getComicStaticChapterMap() {
        return comicStaticChapterMap;
    }

    /**
     * Parcels only the chapter list and comicStatic; comments, emotion, order images, notice and
     * every other field are dropped, and the lookups must be rebuilt after reading.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a -1 count, which createTypedArrayList reads back as null.
        dest.writeTypedList(comicStaticChapterList);
        dest.writeParcelable(comicStatic, flags);
    }

    public List<ComicStaticChapter> getComicStaticChapterList() {
        return comicStaticChapterList;
    }


    /**
     * Recreates either lookup if it is null, then calls onDataReady so both match the new list.
     */
    public void setComicStaticChapterList(List<ComicStaticChapter> comicStaticChapterList) {
        this.comicStaticChapterList = comicStaticChapterList;
        if (comicStaticChapterMap == null) {
            comicStaticChapterMap = new SparseArray<>();
        }
        if (chapterIndexs == null) {
            chapterIndexs = new HashMap<>();
        }
        onDataReady();
    }

    /**
     * Clears both lookups and refills them in list order; a list that CommonUtil.isEmptyList
     * reports as empty leaves both empty.
     */
    public void onDataReady() {
        comicStaticChapterMap.clear();
        chapterIndexs.clear();
        if (!CommonUtil.isEmptyList(comicStaticChapterList)) {
            int size = comicStaticChapterList.size();
            ComicStaticChapter comicStaticChapter;
            for (int i = 0; i < size; i++) {
                comicStaticChapter = comicStaticChapterList.get(i);
                // SparseArray.put replaces an earlier entry with the same id, and the HashMap,
                // which compares chapters by id, keeps the later position. For example, ids 101,
                // 205, 101 map id 101 to the third chapter at index 2.
                comicStaticChapterMap.put(comicStaticChapter.getChapterId(), comicStaticChapter);
                chapterIndexs.put(comicStaticChapter,i);
            }
        }
    }

    public ComicStaticReturnData() {

    }

    /**
     * Reads in writeToParcel's order. The lookups start empty here and stay empty until
     * onDataReady or setComicStaticChapterList runs.
     */
    protected ComicStaticReturnData(Parcel in) {

        comicStaticChapterList = in.createTypedArrayList(ComicStaticChapter.CREATOR);
        comicStatic = in.readParcelable(ComicStatic.class.getClassLoader());
    }

    public static final Creator<ComicStaticReturnData> CREATOR = new Creator<ComicStaticReturnData>() {
        @Override
        public ComicStaticReturnData createFromParcel(Parcel in) {
            return new ComicStaticReturnData(in);
        }

        @Override
        public ComicStaticReturnData[] newArray(int size) {
            return new ComicStaticReturnData[size];
        }
    };

    /**
     * Returns null for an id not in the lookup, which includes every id when onDataReady has not
     * run since the list was assigned.
     */
    public ComicStaticChapter getStaticChapter(int chapterId) {
        return comicStaticChapterMap.get(chapterId);
    }


    public ComicStatic getComicStatic() {
        return comicStatic;
    }

    public void setComicStatic(ComicStatic comicStatic) {
        this.comicStatic = comicStatic;
    }

    @SerializedName("emotion")
    private ComicStaticEmotion emotion;

    public ComicStaticEmotion getEmotion() {
        return emotion;
    }


    /**
     * transient; holds each chapter's position in comicStaticChapterList, keyed by chapter and so,
     * through equals, by chapter id.
     */
    private transient HashMap<ComicStaticChapter, Integer> chapterIndexs = new HashMap<>();
    /**
     *
     * @param chapterId
     * @return  获得Index
     */
    public int getChapterIndexByChapterId(int chapterId) {
        // Finds the chapter by id, then its position; for ids 101 and 205, id 205 gives 1 and id
        // 999 gives -1. The Integer unboxes without a null check, which holds because onDataReady
        // adds each chapter to both lookups together.
        ComicStaticChapter comicStaticChapter = getStaticChapter(chapterId);
        if(comicStaticChapter != null) {
            return chapterIndexs.get(comicStaticChapter);
        }

        return -1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @SerializedName("orderImageList")
    private ArrayList<ComicOrderImageItem> orderImageItemList;

    private ArrayList<String> normalOrderImageList;
    private ArrayList<String> bigOrderImageList;

    public ArrayList<String> getNormalOrderImageList() {
        // Built once from the covers in orderImageItemList and cached. While that source is null
        // or empty it returns null and tries again on the next call, and later changes to the
        // source do not reach a list already built.
        if(normalOrderImageList == null && !CommonUtil.isEmptyList(orderImageItemList)) {
            normalOrderImageList = new ArrayList<>();
            for(ComicOrderImageItem comicOrderImageItem : orderImageItemList) {
                normalOrderImageList.add(comicOrderImageItem.getCover());
            }
        }
        return normalOrderImageList;
    }

    public ArrayList<String> getBigOrderImageList() {
        // Caches the same way as getNormalOrderImageList but from big covers, so index i in both
        // lists comes from the same item.
        if(bigOrderImageList == null && !CommonUtil.isEmptyList(orderImageItemList)) {
            bigOrderImageList = new ArrayList<>();
            for(ComicOrderImageItem comicOrderImageItem : orderImageItemList) {
                bigOrderImageList.add(comicOrderImageItem.getBigCover());
            }
        }
        return bigOrderImageList;
    }

    public List<ComicComment> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<ComicComment> commentList) {
        this.commentList = commentList;
    }

    private AD notice;

    private ComicDetailHtml html;

    private ComicDetailComment comment;

    private List<AD> htmls;

    private String tongRenCover;


    public AD getNotice() {
        return notice;
    }

    public void setNotice(AD notice) {
        this.notice = notice;
    }

    /**
     * Starts true, and stays true after a Parcel round trip because it is not parcelled.
     */
    public boolean isNoticeShowToVip() {
        return isNoticeShowToVip;
    }

    public void setNoticeShowToVip(boolean noticeShowToVip) {
        isNoticeShowToVip = noticeShowToVip;
    }

    public ComicDetailHtml getHtml() {
        return html;
    }

    public void setHtml(ComicDetailHtml html) {
        this.html = html;
    }

    public ComicDetailComment getComment() {
        return comment;
    }

    public void setComment(ComicDetailComment comment) {
        this.comment = comment;
    }


    public List<AD> getHtmls() {
        return htmls;
    }

    public void setHtmls(List<AD> htmls) {
        this.htmls = htmls;
    }

    public String getTongRenCover() {
        return tongRenCover;
    }

    public void setTongRenCover(String tongRenCover) {
        this.tongRenCover = tongRenCover;
    }

    /**
     * Set through its own setter, separately from communityListResultItems, and not derived from
     * that list's size.
     */
    private int communitySize;
    private List<CommunityListResultItem> communityListResultItems;

    public int getCommunitySize() {
        return communitySize;
    }

    public void setCommunitySize(int communitySize) {
        this.communitySize = communitySize;
    }

    public List<CommunityListResultItem> getCommunityListResultItems() {
        return communityListResultItems;
    }

    public void setCommunityListResultItems(List<CommunityListResultItem> communityListResultItems) {
        this.communityListResultItems = communityListResultItems;
    }
}
