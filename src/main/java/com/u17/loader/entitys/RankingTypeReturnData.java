/*
 * Wraps the list of ranking categories, which Gson fills from the "rankinglist" key. As a
 * Parcelable, it writes the list with writeList and rebuilds it with readList.
 */
package com.u17.loader.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜类型返回集合
 */
public class RankingTypeReturnData implements Parcelable {

    @SerializedName("rankinglist")
    private List<RankingTypeItem> mTypes;

    public List<RankingTypeItem> getTypes() {
        return mTypes;
    }

    public RankingTypeReturnData() {
    }

    protected RankingTypeReturnData(Parcel in) {
        // readList appends to an existing list, so a new ArrayList is created first.
        // RankingTypeItem's class loader lets the parcelled items be recreated.
        mTypes = new ArrayList<>();
        in.readList(mTypes,RankingTypeItem.class.getClassLoader());
    }

    public static final Creator<RankingTypeReturnData> CREATOR = new Creator<RankingTypeReturnData>() {
        @Override
        public RankingTypeReturnData createFromParcel(Parcel in) {
            return new RankingTypeReturnData(in);
        }

        @Override
        public RankingTypeReturnData[] newArray(int size) {
            return new RankingTypeReturnData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(mTypes);
    }
}
