/*
 * Holds the default navigation tab as a title and an id, and can be passed between Android
 * components as a Parcelable.
 */
package com.u17.loader.entitys.community;

import android.os.Parcel;
import android.os.Parcelable;

public class DefaultNavEntity implements Parcelable {
    private String default_title;
    private int default_nav_id;

    /**
     * The class's only constructor is protected and takes a Parcel. It reads the title and then
     * the id, matching writeToParcel; swapping the two would read the int as a string.
     */
    protected DefaultNavEntity(Parcel in) {
        default_title = in.readString();
        default_nav_id = in.readInt();
    }

    public static final Creator<DefaultNavEntity> CREATOR = new Creator<DefaultNavEntity>() {
        @Override
        public DefaultNavEntity createFromParcel(Parcel in) {
            return new DefaultNavEntity(in);
        }

        @Override
        public DefaultNavEntity[] newArray(int size) {
            return new DefaultNavEntity[size];
        }
    };

    public String getDefault_title() {
        return default_title;
    }

    public void setDefault_title(String default_title) {
        this.default_title = default_title;
    }

    public int getDefault_nav_id() {
        return default_nav_id;
    }

    public void setDefault_nav_id(int default_nav_id) {
        this.default_nav_id = default_nav_id;
    }

    /**
     * Returns 0 because there are no file descriptors inside, so no content flags apply.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(default_title);
        dest.writeInt(default_nav_id);
    }
}
