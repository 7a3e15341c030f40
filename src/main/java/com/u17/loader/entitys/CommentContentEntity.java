/*
 * Holds the body of a comment: filtered content, description, gift image and count, ticket count,
 * title and a fold flag. Every field except fold has a plain setter; fold changes only by flipping
 * through setIsFold. The class is Parcelable, and the fold flag is written too, so a folded
 * comment stays folded after being parcelled and rebuilt.
 */
package com.u17.loader.entitys;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentContentEntity implements Parcelable {
    private String content_filter;
    private String description;
    private String gift_img;
    private int gift_num;
    private int ticketNum;
    private String title;
    private boolean fold;

    public CommentContentEntity() {
    }

    public String getContent_filter() {
        return content_filter;
    }

    public boolean isFold() {
        return fold;
    }

    public String getTitle() {
        return title;
    }

    public String getGift_img() {
        return gift_img;
    }

    public int getGift_num() {
        return gift_num;
    }

    public int getTicketNum() {
        return ticketNum;
    }

    public String getDescription() {
        return description;
    }

    public void setContent_filter(String content_filter) {
        this.content_filter = content_filter;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGift_img(String gift_img) {
        this.gift_img = gift_img;
    }

    public void setGift_num(int gift_num) {
        this.gift_num = gift_num;
    }

    public void setTicketNum(int ticketNum) {
        this.ticketNum = ticketNum;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Flips the fold state: a new entity starts unfolded, so the first call folds it.
     */
    public void setIsFold() {
        fold = !fold;
    }

    /**
     * Reads the seven values in the same order writeToParcel writes them: three strings, two ints,
     * a string, then the fold byte. A mismatch shifts every later field.
     */
    protected CommentContentEntity(Parcel in) {
        content_filter = in.readString();
        description = in.readString();
        gift_img = in.readString();
        gift_num = in.readInt();
        ticketNum = in.readInt();
        title = in.readString();
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
        fold = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are among the written values.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content_filter);
        dest.writeString(description);
        dest.writeString(gift_img);
        dest.writeInt(gift_num);
        dest.writeInt(ticketNum);
        dest.writeString(title);
        dest.writeByte((byte) (fold ? 1 : 0));
    }

    /**
     * CREATOR rebuilds an entity from a Parcel through the protected constructor; newArray returns
     * an array of nulls.
     */
    public static final Creator<CommentContentEntity> CREATOR = new Creator<CommentContentEntity>() {
        @Override
        public CommentContentEntity createFromParcel(Parcel in) {
            return new CommentContentEntity(in);
        }

        @Override
        public CommentContentEntity[] newArray(int size) {
            return new CommentContentEntity[size];
        }
    };
}
