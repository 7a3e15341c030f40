/*
 * Bundles the real-time reply for one comic: the ComicRealtime summary, its chapter list, the last
 * read history and comment data, plus avg, activity popup and ticket payloads. Once the list is
 * set, onRealTimeDataReady must run to build the id-to-chapter index that getRealTimeChapter reads
 * and to set the locked-chapter flag. A parcel carries only comic, chapterList, avg and
 * activityPopup, so onRealTimeDataReady must run again after unparcelling.
 */
package com.u17.loader.entitys.comic;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.ComicCommentRD;
import com.u17.loader.entitys.ComicReadHistory;

import java.util.List;

public class ComicRealtimeReturnData implements Parcelable {

    public static final Creator<ComicRealtimeReturnData> CREATOR = new Creator<ComicRealtimeReturnData>() {
        @Override
        public ComicRealtimeReturnData createFromParcel(Parcel in) {
            return new ComicRealtimeReturnData(in);
        }

        @Override
        public ComicRealtimeReturnData[] newArray(int size) {
            return new ComicRealtimeReturnData[size];
        }
    };

    public ComicRealtime comic;

    @SerializedName(value = "chapter_list")
    public List<ComicRealtimeChapter> chapterList;

    @SerializedName(value = "last_read")
    public ComicReadHistory lastRead;

    @SerializedName(value = "comment")
    private ComicCommentRD comicCommentRD;

    /**
     * Transient, so neither Gson nor the parcel fills it; it stays empty until onRealTimeDataReady
     * indexes chapterList.
     */
    private transient SparseArray<ComicRealtimeChapter> chapterMap = new SparseArray<>();

    private DynamicAVG avg;

    private ComicActivityPopup activityPopup;

    //标志位
    private transient boolean isLocal = false;
    /**
     * onRealTimeDataReady only ever sets this to true and never back to false; only
     * setHasLockedChapter can clear it.
     */
    private transient boolean isHasLockedChapter = false;

    private GiveTicketDetail ticket;

    /**
     * 漫画状态，4 为已下线（不能再发吐槽）
     */
    private int status;

    public ComicRealtimeReturnData() {
    }

    public int getStatus() {
        return status;
    }

    public DynamicAVG getAvg() {
        return avg;
    }

    /**
     * lastRead, comicCommentRD, ticket, status and the transient flags are not in the parcel, so
     * they come back as null, 0 or false.
     */
    protected ComicRealtimeReturnData(Parcel in) {
        comic = in.readParcelable(ComicRealtime.class.getClassLoader());
        // A null list written by writeTypedList reads back as null here.
        chapterList = in.createTypedArrayList(ComicRealtimeChapter.CREATOR);
        avg = in.readParcelable(DynamicAVG.class.getClassLoader());
        activityPopup = in.readParcelable(ComicActivityPopup.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(comic, flags);
        dest.writeTypedList(chapterList);
        dest.writeParcelable(avg, flags);
        dest.writeParcelable(activityPopup, flags);
    }

    public ComicCommentRD getComicCommentRD() {
        return comicCommentRD;
    }

    public void setComicCommentRD(ComicCommentRD comicCommentRD) {
        this.comicCommentRD = comicCommentRD;
    }

    public ComicReadHistory getLastRead() {
        return lastRead;
    }

    public void setLastRead(ComicReadHistory lastRead) {
        this.lastRead = lastRead;
    }

    public ComicRealtime getComic() {
        return comic;
    }

    public void setComic(ComicRealtime comic) {
        this.comic = comic;
    }

    public List<ComicRealtimeChapter> getChapterList() {
        return chapterList;
    }

    public void setChapterList(List<ComicRealtimeChapter> chapterList) {
        this.chapterList = chapterList;
    }

    public void onRealTimeDataReady() {
        if (chapterMap == null) {
            chapterMap = new SparseArray<>();
        }
        // Clearing first drops ids left from an earlier list; the locked flag is not reset here,
        // so a true value from an earlier run stays true.
        chapterMap.clear();
        if (!CommonUtil.isEmptyList(chapterList)) {
            for (ComicRealtimeChapter chapter :
                chapterList) {
                // A single chapter with isFree equal to 0 is enough to mark the comic as having a
                // locked chapter.
                if (chapter.getIsFree() == 0){
                    isHasLockedChapter = true;
                }
                // When chapter ids repeat, each put overwrites the earlier entry, so the last
                // chapter in list order wins.
                chapterMap.put(chapter.getChapterId(), chapter);
            }
        }
    }

    /**
     * Returns null for an unknown id, or for every id when onRealTimeDataReady has not run since
     * the list was set.
     */
    public ComicRealtimeChapter getRealTimeChapter(int id) {
        return chapterMap.get(id);
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public boolean isHasLockedChapter() {
        return isHasLockedChapter;
    }

    public void setHasLockedChapter(boolean hasLockedChapter) {
        isHasLockedChapter = hasLockedChapter;
    }

    public GiveTicketDetail getTicket() {
        return ticket;
    }

    public ComicActivityPopup getActivityPopup() {
        return activityPopup;
    }

    public void setActivityPopup(ComicActivityPopup activityPopup) {
        this.activityPopup = activityPopup;
    }

    public void setTicket(GiveTicketDetail ticket) {
        this.ticket = ticket;
    }

    @Override
    public String toString() {
        return "ComicRealtimeReturnData{" +
                "comic=" + comic +
                ", chapterList=" + chapterList +
                ", lastRead=" + lastRead +
                ", comicCommentRD=" + comicCommentRD +
                ", ticket=" + ticket +
                '}';
    }
}
