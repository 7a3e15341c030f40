/*
 * One reply under a comment, parcelable for passing between components.
 */
package com.u17.loader.entitys.community;

import android.os.Parcel;
import android.os.Parcelable;

public class CommunityDetailCommentReplyItem implements Parcelable {
    public int user_id;
    public String content;
    public long create_time;
    public int is_delete;
    public String comment_id;
    public String content_filter;
    /**
     * Not part of the parcel, so a copy read back has user null. The comment item's
     * simple-comments entity then leaves the nickname unset for that reply.
     */
    public CommunityUserData user;

    /**
     * Reads the six parcelled fields in the same order writeToParcel writes them; user_id travels
     * as an int here.
     */
    protected CommunityDetailCommentReplyItem(Parcel in) {
        user_id = in.readInt();
        content = in.readString();
        create_time = in.readLong();
        is_delete = in.readInt();
        comment_id = in.readString();
        content_filter = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(user_id);
        dest.writeString(content);
        dest.writeLong(create_time);
        dest.writeInt(is_delete);
        dest.writeString(comment_id);
        dest.writeString(content_filter);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Creator used by createTypedArrayList in CommunityDetailCommentItem to rebuild replyList.
     */
    public static final Creator<CommunityDetailCommentReplyItem> CREATOR = new Creator<CommunityDetailCommentReplyItem>() {
        @Override
        public CommunityDetailCommentReplyItem createFromParcel(Parcel in) {
            return new CommunityDetailCommentReplyItem(in);
        }

        @Override
        public CommunityDetailCommentReplyItem[] newArray(int size) {
            return new CommunityDetailCommentReplyItem[size];
        }
    };
}
