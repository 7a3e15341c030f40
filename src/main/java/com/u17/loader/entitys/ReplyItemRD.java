/*
 * Serializable, read-only reply result: counts of new comments and new replies, plus one reply
 * that Gson reads from the JSON key replyItem.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReplyItemRD implements Serializable{
    private int newCommentCount;
    private int newReplyCount;
    @SerializedName("replyItem")
    private ComicCommentReply comicCommentReply;

    public ComicCommentReply getComicCommentReply() {
        return comicCommentReply;
    }
    public int getNewCommentCount() {
        return newCommentCount;
    }

    public int getNewReplyCount() {
        return newReplyCount;
    }
}
