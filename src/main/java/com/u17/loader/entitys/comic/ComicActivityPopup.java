/*
 * Carries a popup's id, show count and url as a Parcelable. The Parcel constructor reads int, int,
 * String in the same order that writeToParcel writes them. Adding or moving a field therefore
 * means changing both places the same way, or the values shift into the wrong fields.
 */
package com.u17.loader.entitys.comic;

import android.os.Parcel;
import android.os.Parcelable;

public class ComicActivityPopup implements Parcelable {
    private int id;
    private int showNum;
    private String url;

    public ComicActivityPopup() {
    }

    public int getId() {
        return id;
    }

    public int getShowNum() {
        return showNum;
    }

    public String getUrl() {
        return url;
    }

    protected ComicActivityPopup(Parcel in) {
        id = in.readInt();
        showNum = in.readInt();
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(showNum);
        dest.writeString(url);
    }

    public static final Creator<ComicActivityPopup> CREATOR = new Creator<ComicActivityPopup>() {
        @Override
        public ComicActivityPopup createFromParcel(Parcel in) {
            return new ComicActivityPopup(in);
        }

        @Override
        public ComicActivityPopup[] newArray(int size) {
            return new ComicActivityPopup[size];
        }
    };
}
