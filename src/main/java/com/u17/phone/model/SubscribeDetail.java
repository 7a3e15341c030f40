/*
 * Holds one subscribed comic's details and moves them between Android components as a Parcelable.
 * writeToParcel writes nine fields in a fixed order, and the private Parcel constructor, reached
 * through CREATOR, reads them back in that same order. nCoin and isSubscribe are not part of that
 * stream, so a copy rebuilt from a parcel starts with 0 and false for them. The other methods are
 * plain getters and setters with no checks.
 */
package com.u17.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SubscribeDetail implements Parcelable {
    private int comicId;
    private String sName;
    private String sCover;
    private int nBuyChapterNum;
    private int nTotalChapterNum;
    private int nStatus;
    private int mLastUpdateChapterId;
    private String mLastUpdateChapterName;
    private long mLastUpdateTime;
    private int nCoin;
    private boolean isSubscribe;

    public SubscribeDetail() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: an int, two strings, four
     * ints, a string, then a long. A field added to only one side would shift every later read and
     * corrupt the values.
     */
    private SubscribeDetail(Parcel in) {
        comicId = in.readInt();
        sName = in.readString();
        sCover = in.readString();
        nBuyChapterNum = in.readInt();
        nTotalChapterNum = in.readInt();
        nStatus = in.readInt();
        mLastUpdateChapterId = in.readInt();
        mLastUpdateChapterName = in.readString();
        mLastUpdateTime = in.readLong();
    }

    /**
     * Android looks up this static field by name to rebuild instances on the receiving side.
     * createFromParcel hands off to the private constructor, and newArray returns an array of the
     * requested size filled with nulls.
     */
    public static final Parcelable.Creator<SubscribeDetail> CREATOR = new Parcelable.Creator<SubscribeDetail>() {
        @Override
        public SubscribeDetail createFromParcel(Parcel in) {
            return new SubscribeDetail(in);
        }

        @Override
        public SubscribeDetail[] newArray(int size) {
            return new SubscribeDetail[size];
        }
    };

    /**
     * Returns zero because none of the written fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flag argument is ignored, so every call writes the same nine values, ending with the
     * long update time.
     */
    @Override
    public void writeToParcel(Parcel out, int flag) {
        out.writeInt(comicId);
        out.writeString(sName);
        out.writeString(sCover);
        out.writeInt(nBuyChapterNum);
        out.writeInt(nTotalChapterNum);
        out.writeInt(nStatus);
        out.writeInt(mLastUpdateChapterId);
        out.writeString(mLastUpdateChapterName);
        out.writeLong(mLastUpdateTime);
    }

    public int getComicId() {
        return comicId;
    }

    public void setComicId(int comicId) {
        this.comicId = comicId;
    }

    public String getsName() {
        return sName;
    }

    public void setsName(String sName) {
        this.sName = sName;
    }

    public String getsCover() {
        return sCover;
    }

    public void setsCover(String sCover) {
        this.sCover = sCover;
    }

    public int getnBuyChapterNum() {
        return nBuyChapterNum;
    }

    public void setnBuyChapterNum(int nBuyChapterNum) {
        this.nBuyChapterNum = nBuyChapterNum;
    }

    public int getnTotalChapterNum() {
        return nTotalChapterNum;
    }

    public void setnTotalChapterNum(int nTotalChapterNum) {
        this.nTotalChapterNum = nTotalChapterNum;
    }

    public int getnStatus() {
        return nStatus;
    }

    public void setnStatus(int nStatus) {
        this.nStatus = nStatus;
    }

    public int getmLastUpdateChapterId() {
        return mLastUpdateChapterId;
    }

    public void setmLastUpdateChapterId(int mLastUpdateChapterId) {
        this.mLastUpdateChapterId = mLastUpdateChapterId;
    }

    public String getmLastUpdateChapterName() {
        return mLastUpdateChapterName;
    }

    public void setmLastUpdateChapterName(String mLastUpdateChapterName) {
        this.mLastUpdateChapterName = mLastUpdateChapterName;
    }

    public long getmLastUpdateTime() {
        return mLastUpdateTime;
    }

    public void setmLastUpdateTime(long mLastUpdateTime) {
        this.mLastUpdateTime = mLastUpdateTime;
    }

    /**
     * The getter is named with the Is prefix rather than isIsSubscribe. The value is set only
     * through setIsSubscribe and never from a parcel.
     */
    public boolean getIsSubscribe() {
        return isSubscribe;
    }

    public void setIsSubscribe(boolean isSubscribe) {
        this.isSubscribe = isSubscribe;
    }

    public int getnCoin() {
        return nCoin;
    }

    public void setnCoin(int nCoin) {
        this.nCoin = nCoin;
    }
}
