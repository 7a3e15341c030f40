/*
 * Holds a reply under a comment: the raw content, a filtered content string and the replier's
 * nickname. All three are settable, and the class is Parcelable, so a reply can be written to a
 * Parcel and rebuilt through CREATOR.
 */
package com.u17.loader.entitys;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentReplyEntity implements Parcelable {
    private String content;
    private String content_filter;
    private String nickname;

    public CommentReplyEntity() {
    }

    public String getNickname() {
        return nickname;
    }

    public String getContent_filter() {
        return content_filter;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContent_filter(String content_filter) {
        this.content_filter = content_filter;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Reads content, content_filter and nickname in writeToParcel's order. All three are strings,
     * so swapping two would not fail but would silently exchange their values.
     */
    protected CommentReplyEntity(Parcel in) {
        content = in.readString();
        content_filter = in.readString();
        nickname = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(content_filter);
        dest.writeString(nickname);
    }

    /**
     * newArray only allocates the array; its slots start null.
     */
    public static final Creator<CommentReplyEntity> CREATOR = new Creator<CommentReplyEntity>() {
        @Override
        public CommentReplyEntity createFromParcel(Parcel in) {
            return new CommentReplyEntity(in);
        }

        @Override
        public CommentReplyEntity[] newArray(int size) {
            return new CommentReplyEntity[size];
        }
    };
}
