/*
 * A top-level comment: the shared comment fields plus a reply count string from "total_reply" and
 * an inline reply list. Parcelling appends totalReply after everything ComicCommentCommon writes,
 * and the constructor reads it back at that same position.
 */
package com.u17.loader.entitys;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ComicComment extends ComicCommentCommon {

    @SerializedName("total_reply")
    private String totalReply;

    /**
     * The first replies shown under the comment, from "replyList". Like the layout fields of
     * ComicCommentCommon it is not parcelled, so it is null after unparceling.
     */
    @SerializedName("replyList")
    private List<ComicCommentReply> comicCommentReplyList;


    /**
     * super(in) must run first because the parent's values come before totalReply in the parcel.
     */
    protected ComicComment(Parcel in) {
        super(in);
        totalReply = in.readString();
    }

    /**
     * Declared here so unparceling yields a ComicComment with totalReply rather than a plain
     * ComicCommentCommon from the parent's CREATOR.
     */
    public static final Creator<ComicComment> CREATOR = new Creator<ComicComment>() {
        @Override
        public ComicComment createFromParcel(Parcel in) {
            return new ComicComment(in);
        }

        @Override
        public ComicComment[] newArray(int size) {
            return new ComicComment[size];
        }
    };


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent values first, then totalReply, matching the read order in the constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(totalReply);
    }

    public String getTotalReply() {
        return totalReply;
    }

    public void setTotalReply(String totalReply) {
        this.totalReply = totalReply;
    }

    public List<ComicCommentReply> getComicCommentReplyList() {
        return comicCommentReplyList;
    }
}
