/*
 * User level data nested under a comment's "level" key. Gson fills it by reflection, and
 * Parcelable lets it travel inside ComicCommentCommon's parcel. Seven ints and one double are
 * written and read in one fixed order. The class has no setters, so values only change through
 * parsing or unparceling.
 */
package com.u17.loader.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ComicCommentLevel  implements Parcelable{

    @SerializedName("album_size")
    private int albumSize;

    @SerializedName("exp_speed")
    private double expSpeed;

    @SerializedName("favorite_num")
    private int favoriteNum;

    private int level;

    private int max;

    @SerializedName("min_exp")
    private int minExp;

    private int ticket;

    private int wage;

    /**
     * Order: albumSize, expSpeed as a double, favoriteNum, level, max, minExp, ticket, wage.
     * Reading the double at another position would misalign every later int.
     */
    protected ComicCommentLevel(Parcel in) {
        albumSize = in.readInt();
        expSpeed = in.readDouble();
        favoriteNum = in.readInt();
        level = in.readInt();
        max = in.readInt();
        minExp = in.readInt();
        ticket = in.readInt();
        wage = in.readInt();
    }

    /**
     * Used through readParcelable in ComicCommentCommon, which passes this class's loader to find
     * it.
     */
    public static final Creator<ComicCommentLevel> CREATOR = new Creator<ComicCommentLevel>() {
        @Override
        public ComicCommentLevel createFromParcel(Parcel in) {
            return new ComicCommentLevel(in);
        }

        @Override
        public ComicCommentLevel[] newArray(int size) {
            return new ComicCommentLevel[size];
        }
    };

    public int getAlbumSize() {
        return albumSize;
    }

    public double getExpSpeed() {
        return expSpeed;
    }

    public int getFavoriteNum() {
        return favoriteNum;
    }

    public int getLevel() {
        return level;
    }

    public int getMax() {
        return max;
    }

    public int getMinExp() {
        return minExp;
    }

    public int getTicket() {
        return ticket;
    }

    public int getWage() {
        return wage;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(albumSize);
        // The only double in the sequence; it is paired with readDouble in the constructor.
        dest.writeDouble(expSpeed);
        dest.writeInt(favoriteNum);
        dest.writeInt(level);
        dest.writeInt(max);
        dest.writeInt(minExp);
        dest.writeInt(ticket);
        dest.writeInt(wage);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
