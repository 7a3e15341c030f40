/*
 * Holds the reply and like totals for a comment, plus the commenter's nickname and whether the
 * comment is liked. The JsonObject constructor fills only total_reply and praise_total from the
 * top-level object. nickname is copied in by CommentItemEntity.parseJson, and isLike is set only
 * through setLike or a Parcel.
 */
package com.u17.loader.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.u17.loader.JsonFieldReader;

public class CommentReplyLikeCountEntity implements Parcelable {
    private int total_reply;
    private int praise_total;
    private String nickname;
    /**
     * Stored in a Parcel as one byte, 1 for true and 0 for false; any non-zero byte reads back as
     * true.
     */
    private boolean isLike;

    private void init(JsonObject jsonObject) {
        setTotal_reply(JsonFieldReader.getInt(jsonObject, "total_reply"));
        setPraise_total(JsonFieldReader.getInt(jsonObject, "praise_total"));
    }

    public CommentReplyLikeCountEntity() {
    }

    public CommentReplyLikeCountEntity(JsonObject jsonObject) {
        init(jsonObject);
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getTotal_reply() {
        return total_reply;
    }

    public void setTotal_reply(int total_reply) {
        this.total_reply = total_reply;
    }

    public int getPraise_total() {
        return praise_total;
    }

    public void setPraise_total(int praise_total) {
        this.praise_total = praise_total;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    public static final Creator<CommentReplyLikeCountEntity> CREATOR = new Creator<CommentReplyLikeCountEntity>() {
        @Override
        public CommentReplyLikeCountEntity createFromParcel(Parcel source) {
            return new CommentReplyLikeCountEntity(source);
        }

        @Override
        public CommentReplyLikeCountEntity[] newArray(int size) {
            return new CommentReplyLikeCountEntity[size];
        }
    };

    /**
     * Reads nickname first, then the two counts and the like byte, the same order writeToParcel
     * uses; keep both methods in step when fields change.
     */
    protected CommentReplyLikeCountEntity(Parcel in) {
        this.nickname = in.readString();
        this.total_reply = in.readInt();
        this.praise_total = in.readInt();
        this.isLike = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.nickname);
        dest.writeInt(this.total_reply);
        dest.writeInt(this.praise_total);
        dest.writeByte(this.isLike ? (byte) 1 : (byte) 0);
    }
}
