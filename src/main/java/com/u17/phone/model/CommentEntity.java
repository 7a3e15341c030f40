/*
 * Holds one comment with its author data, text, reply count and a few replies. It is Parcelable,
 * and CREATOR rebuilds it field by field in the order writeToParcel writes. Most values are
 * strings, so they must be parsed before numeric use.
 */
package com.u17.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 一条漫评：评论者、内容、回复数与最新的几条回复。服务器的值多以字符串给出。
 */
public class CommentEntity implements Parcelable {
    /**
     * Package-private with no setters (except total_reply and replies), so values come from
     * CREATOR, reflection or code in this package.
     */
    String comment_id;
    String thread_id;
    String user_id;
    String nickname;
    String face;
    int level;
    String group_user;
    /**
     * Boxed so that an absent lock flag stays null, which is why it is parcelled with writeValue
     * instead of writeInt.
     */
    Integer is_lock;
    String content_filter;
    String create_time_str;
    /**
     * Independent of replies.size(): the count can be larger than the list it accompanies.
     */
    int total_reply;
    /**
     * Null until filled. The getter hands out this same list, not a copy, so changes through it
     * affect this comment.
     */
    ArrayList<ReplyEntity> replies;

    public String getComment_id() {
        return comment_id;
    }

    public String getThread_id() {
        return thread_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getFace() {
        return face;
    }

    public int getLevel() {
        return level;
    }

    public String getGroup_user() {
        return group_user;
    }

    public Integer getIs_lock() {
        return is_lock;
    }

    public String getContent_filter() {
        return content_filter;
    }

    public String getCreate_time_str() {
        return create_time_str;
    }

    public int getTotal_reply() {
        return total_reply;
    }

    public void setTotal_reply(int total_reply) {
        this.total_reply = total_reply;
    }

    public ArrayList<ReplyEntity> getReplyEntityList() {
        return replies;
    }

    public void setReplyEntityList(ArrayList<ReplyEntity> replies) {
        this.replies = replies;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(comment_id);
        dest.writeString(thread_id);
        dest.writeString(user_id);
        dest.writeString(nickname);
        dest.writeString(face);
        dest.writeInt(level);
        dest.writeString(group_user);
        // writeValue writes a type tag before the value and handles null, and readValue in CREATOR
        // decodes both.
        dest.writeValue(is_lock);
        dest.writeString(content_filter);
        dest.writeString(create_time_str);
        dest.writeInt(total_reply);
        // A null list is written as a -1 length, and createTypedArrayList turns that back into
        // null, so null and empty stay distinct.
        dest.writeTypedList(replies);
    }

    /** 读取顺序与 writeToParcel 一致 */
    public static final Parcelable.Creator<CommentEntity> CREATOR = new Creator<CommentEntity>() {
        @Override
        public CommentEntity createFromParcel(Parcel source) {
            // Starts from the implicit default constructor and then assigns the package-private
            // fields directly.
            CommentEntity entity = new CommentEntity();
            entity.comment_id = source.readString();
            entity.thread_id = source.readString();
            entity.user_id = source.readString();
            entity.nickname = source.readString();
            entity.face = source.readString();
            entity.level = source.readInt();
            entity.group_user = source.readString();
            // The cast is safe only because writeToParcel wrote an Integer or null at this
            // position.
            entity.is_lock = (Integer) source.readValue(Integer.class.getClassLoader());
            entity.content_filter = source.readString();
            entity.create_time_str = source.readString();
            entity.total_reply = source.readInt();
            // Relies on ReplyEntity's own CREATOR reading exactly what ReplyEntity wrote in
            // writeTypedList.
            entity.replies = source.createTypedArrayList(ReplyEntity.CREATOR);
            return entity;
        }

        @Override
        public CommentEntity[] newArray(int size) {
            return new CommentEntity[size];
        }
    };
}
