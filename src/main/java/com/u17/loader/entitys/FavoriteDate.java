/*
 * Wraps a list of FavoriteComic so the whole list can travel through a Parcel as one object.
 */
package com.u17.loader.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FavoriteDate implements Parcelable{
    private List<FavoriteComic> favList;

    protected FavoriteDate(Parcel in) {
        // Each element is rebuilt by FavoriteComic.CREATOR, matching writeTypedList in
        // writeToParcel. A null list written there comes back as null here.
        favList = in.createTypedArrayList(FavoriteComic.CREATOR);
    }

    public static final Creator<FavoriteDate> CREATOR = new Creator<FavoriteDate>() {
        @Override
        public FavoriteDate createFromParcel(Parcel in) {
            return new FavoriteDate(in);
        }

        @Override
        public FavoriteDate[] newArray(int size) {
            return new FavoriteDate[size];
        }
    };

    public List<FavoriteComic> getFavList() {
        return favList;
    }

    public void setFavList(List<FavoriteComic> favList) {
        this.favList = favList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeTypedList(favList);
    }
}
