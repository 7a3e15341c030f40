/*
 * Describes the message a reply points at: its parent id, the author's id and nickname, the text,
 * ticket and gift counts, the gift image and a comment id. Values come either from a nested
 * messageAt object inside the comment JSON, which the JsonObject constructor reads once, or from a
 * Parcel. The Parcel constructor and writeToParcel share one field order.
 */
package com.u17.loader.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.u17.loader.JsonFieldReader;

public class CommentReplyMessageAtEntity implements Parcelable{
    private long parent_id;
    private long user_id;
    /**
     * Filled from the content key inside messageAt, not from a key named content_filter.
     */
    private String content_filter;
    private String nickname;
    private int ticketNum;
    private int gift_num;
    private String gift_img;
    /**
     * Kept as a String, unlike the long ids in this class and in CommentItemEntity, so it is read
     * with getString and parcelled with writeString.
     */
    private String comment_id;

    /**
     * Reads nothing unless messageAt holds a JSON object. If the key is missing, JSON null or an
     * array, every field keeps its default: 0 for numbers and null for strings. For example, a
     * reply with no messageAt gives parent_id 0 and nickname null.
     */
    private void init(JsonObject jsonObject) {
        JsonElement jsonElement=jsonObject.get("messageAt");
        if(jsonElement!=null&&jsonElement.isJsonObject()){
            JsonObject messageAt=jsonElement.getAsJsonObject();
            setParent_id(JsonFieldReader.getLong(messageAt,"parent_id"));
            setUser_id(JsonFieldReader.getLong(messageAt,"user_id"));
            setContent_filter(JsonFieldReader.getString(messageAt,"content"));
            setTicketNum(JsonFieldReader.getInt(messageAt,"ticketNum"));
            setGift_num(JsonFieldReader.getInt(messageAt,"gift_num"));
            setGift_img(JsonFieldReader.getString(messageAt,"gift_img"));
            setNickname(JsonFieldReader.getString(messageAt,"nickname"));
            setComment_id(JsonFieldReader.getString(messageAt,"comment_id"));
        }
    }

    /**
     * Leaves every field at its default until setters fill it.
     */
    public CommentReplyMessageAtEntity() {
    }

    public CommentReplyMessageAtEntity(JsonObject jsonObject) {
        init(jsonObject);
    }

    public long getParent_id() {
        return parent_id;
    }

    public void setParent_id(long parent_id) {
        this.parent_id = parent_id;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getContent_filter() {
        return content_filter;
    }

    public void setContent_filter(String content_filter) {
        this.content_filter = content_filter;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getTicketNum() {
        return ticketNum;
    }

    public void setTicketNum(int ticketNum) {
        this.ticketNum = ticketNum;
    }

    public int getGift_num() {
        return gift_num;
    }

    public void setGift_num(int gift_num) {
        this.gift_num = gift_num;
    }

    public String getGift_img() {
        return gift_img;
    }

    public void setGift_img(String gift_img) {
        this.gift_img = gift_img;
    }

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public static final Creator<CommentReplyMessageAtEntity> CREATOR = new Creator<CommentReplyMessageAtEntity>() {
        @Override
        public CommentReplyMessageAtEntity createFromParcel(Parcel source) {
            return new CommentReplyMessageAtEntity(source);
        }

        @Override
        public CommentReplyMessageAtEntity[] newArray(int size) {
            return new CommentReplyMessageAtEntity[size];
        }
    };

    /**
     * Must mirror writeToParcel exactly: two longs, two strings, two ints, then two strings. Any
     * mismatch would, for example, read a nickname into content_filter.
     */
    protected CommentReplyMessageAtEntity(Parcel in) {
        this.parent_id = in.readLong();
        this.user_id = in.readLong();
        this.content_filter = in.readString();
        this.nickname = in.readString();
        this.ticketNum = in.readInt();
        this.gift_num = in.readInt();
        this.gift_img = in.readString();
        this.comment_id = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.parent_id);
        dest.writeLong(this.user_id);
        dest.writeString(this.content_filter);
        dest.writeString(this.nickname);
        dest.writeInt(this.ticketNum);
        dest.writeInt(this.gift_num);
        dest.writeString(this.gift_img);
        dest.writeString(this.comment_id);
    }
}
