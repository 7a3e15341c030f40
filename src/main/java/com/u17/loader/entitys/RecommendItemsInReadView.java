/*
 * Parcelable holder for the recommendation items shown in the reading view, together with a cache
 * id and the latest read time. writeToParcel and the protected Parcel constructor define one
 * shared layout, and CREATOR rebuilds instances through that constructor, so the three stored
 * fields survive being passed between components. The read-state flag lives only in memory and is
 * never written to the parcel.
 */
package com.u17.loader.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RecommendItemsInReadView implements Parcelable {
    private String mCacheId;
    private List<ReadRecommendItem> mRecommendItems;
    private long mLastestReadTime;

    /**
     * writeToParcel does not write this flag, so an instance rebuilt from a Parcel always starts
     * with false. Being transient also keeps it out of Java serialization and Gson.
     */
    private transient boolean mCurrReaded = false; //当前是否已经阅读过

    public boolean isCurrReaded() {
        return mCurrReaded;
    }

    public void setCurrReaded(boolean currReaded) {
        mCurrReaded = currReaded;
    }

    public RecommendItemsInReadView() {
    }

    public String getCacheId() {
        return mCacheId;
    }

    public void setCacheId(String mCacheId) {
        this.mCacheId = mCacheId;
    }

    public List<ReadRecommendItem> getRecommendItems() {
        return mRecommendItems;
    }

    public void setRecommendItems(List<ReadRecommendItem> mRecommendItems) {
        this.mRecommendItems = mRecommendItems;
    }

    public long getLastestReadTime() {
        return mLastestReadTime;
    }

    public void setLastestReadTime(long mLastestReadTime) {
        this.mLastestReadTime = mLastestReadTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout: list first, then time, then cache id. The Parcel
        // constructor must read in the same order.
        dest.writeList(this.mRecommendItems);
        dest.writeLong(this.mLastestReadTime);
        dest.writeString(this.mCacheId);
    }

    protected RecommendItemsInReadView(Parcel in) {
        // readList appends into the list it is given, so a fresh empty list is created first. The
        // class loader lets it rebuild the ReadRecommendItem elements.
        this.mRecommendItems = new ArrayList<ReadRecommendItem>();
        in.readList(this.mRecommendItems, ReadRecommendItem.class.getClassLoader());
        this.mLastestReadTime = in.readLong();
        this.mCacheId = in.readString();
    }

    public static final Creator<RecommendItemsInReadView> CREATOR = new Creator<RecommendItemsInReadView>() {
        @Override
        public RecommendItemsInReadView createFromParcel(Parcel source) {
            return new RecommendItemsInReadView(source);
        }

        @Override
        public RecommendItemsInReadView[] newArray(int size) {
            return new RecommendItemsInReadView[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }
}
