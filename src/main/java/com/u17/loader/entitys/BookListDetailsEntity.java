/*
 * Data holder for a comic's id, name, author, description, theme id list, click count, type and
 * cover, with a getter and setter per field. It also implements Parcelable, so it can travel in an
 * Intent or Bundle. writeToParcel and the Parcel constructor must handle the fields in exactly the
 * same order, since a Parcel carries no field names. CREATOR is the hook Android uses to rebuild
 * an instance from the parcel.
 */
package com.u17.loader.entitys;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.List;

public class BookListDetailsEntity implements Parcelable {
    private long comicId;
    private ArrayList<String> theme_ids;
    private String comicName;
    private String author;
    private String description;
    private long totalClick;
    private int type;
    private String cover;

    public BookListDetailsEntity() {
    }

    public int getType() {
        return type;
    }

    public String getComicName() {
        return comicName;
    }

    public String getCover() {
        return cover;
    }

    public long getComicId() {
        return comicId;
    }

    public long getTotalClick() {
        return totalClick;
    }

    public String getAuthor() {
        return author;
    }

    public ArrayList<String> getTheme_ids() {
        return theme_ids;
    }

    public String getDescription() {
        return description;
    }

    public void setComicId(long comicId) {
        this.comicId = comicId;
    }

    public void setTheme_ids(ArrayList<String> theme_ids) {
        this.theme_ids = theme_ids;
    }

    public void setComicName(String comicName) {
        this.comicName = comicName;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTotalClick(long totalClick) {
        this.totalClick = totalClick;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    protected BookListDetailsEntity(Parcel in) {
        comicId = in.readLong();
        // readValue pairs with writeValue below and records the value's type, so a null list comes
        // back null and a string list comes back as an ArrayList; the cast is unchecked.
        theme_ids = (ArrayList<String>) in.readValue(BookListDetailsEntity.class.getClassLoader());
        comicName = in.readString();
        author = in.readString();
        description = in.readString();
        totalClick = in.readLong();
        type = in.readInt();
        cover = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is comicId, theme_ids, comicName, author, description, totalClick, type,
        // cover. A new field must be added at the same position in both this method and the Parcel
        // constructor.
        dest.writeLong(comicId);
        dest.writeValue(theme_ids);
        dest.writeString(comicName);
        dest.writeString(author);
        dest.writeString(description);
        dest.writeLong(totalClick);
        dest.writeInt(type);
        dest.writeString(cover);
    }

    public static final Creator<BookListDetailsEntity> CREATOR = new Creator<BookListDetailsEntity>() {
        @Override
        public BookListDetailsEntity createFromParcel(Parcel in) {
            return new BookListDetailsEntity(in);
        }

        @Override
        public BookListDetailsEntity[] newArray(int size) {
            // Parcel uses this to allocate arrays of this type; the entries start null.
            return new BookListDetailsEntity[size];
        }
    };
}
