/*
 * Holds the details of a novel: ids, name, descriptions, cover, counters, status, channel, word
 * count, tag lists, share data, a chapter list and update times. It implements Parcelable by
 * writing the primitive and string fields, then the two tag lists and the share item, and the
 * Parcel constructor reads them back in the same order. A Parcel carries no field names, so the
 * read sequence in the constructor and the write sequence in writeToParcel must stay aligned field
 * by field.
 */
package com.u17.loader.entitys.bookread.workermodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.u17.loader.entitys.ShareItem;

import java.util.List;

public class BookWorkerDetailEntity implements Parcelable{

    public int novel_id;
    public String name;
    public int series_status;
    public int accredit;
    public int user_id;
    public String description;
    public String error_description;
    public String short_description;
    public String cover;
    public int pass_chapter_num;
    public int total_click;
    public int total_comment;
    public int total_favorite;
    public int last_update_chapter_id;
    public int status;
    public String channel;
    public int words_num;
    public List<BookTag> tags;
    public List<BookTag> active_tags;
    public ShareItem share;
    public List<ChapterListItemEntity> chapter_list;
    public BookWorkerUpdateTimes update_times;

    /**
     * Each read takes the next value in the parcel. A field added here needs a matching write at
     * the same position in writeToParcel, or every later field shifts.
     */
    protected BookWorkerDetailEntity(Parcel in) {
        novel_id = in.readInt();
        name = in.readString();
            series_status = in.readInt();
            accredit = in.readInt();
        user_id = in.readInt();
        description = in.readString();
            error_description = in.readString();
        short_description = in.readString();
        cover = in.readString();
        pass_chapter_num = in.readInt();
        total_click = in.readInt();
        total_comment = in.readInt();
        total_favorite = in.readInt();
        last_update_chapter_id = in.readInt();
        status = in.readInt();
        channel = in.readString();
        words_num = in.readInt();
        // Rebuilt through BookTag.CREATOR, pairing with the writeTypedList calls in writeToParcel.
        tags = in.createTypedArrayList(BookTag.CREATOR);
        active_tags = in.createTypedArrayList(BookTag.CREATOR);
        // ShareItem's class loader lets readParcelable resolve the class named in the parcel.
        share = in.readParcelable(ShareItem.class.getClassLoader());
    }

    public static final Creator<BookWorkerDetailEntity> CREATOR = new Creator<BookWorkerDetailEntity>() {
        @Override
        public BookWorkerDetailEntity createFromParcel(Parcel in) {
            return new BookWorkerDetailEntity(in);
        }

        @Override
        public BookWorkerDetailEntity[] newArray(int size) {
            return new BookWorkerDetailEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(novel_id);
        parcel.writeString(name);
        parcel.writeInt(series_status);
        parcel.writeInt(accredit);
        parcel.writeInt(user_id);
        parcel.writeString(description);
        parcel.writeString(error_description);
        parcel.writeString(short_description);
        parcel.writeString(cover);
        parcel.writeInt(pass_chapter_num);
        parcel.writeInt(total_click);
        parcel.writeInt(total_comment);
        parcel.writeInt(total_favorite);
        parcel.writeInt(last_update_chapter_id);
        parcel.writeInt(status);
        parcel.writeString(channel);
        parcel.writeInt(words_num);
        // Written as typed lists, so the reader can rebuild them with createTypedArrayList without
        // a class name for each element.
        parcel.writeTypedList(tags);
        parcel.writeTypedList(active_tags);
        parcel.writeParcelable(share, i);
    }
}
