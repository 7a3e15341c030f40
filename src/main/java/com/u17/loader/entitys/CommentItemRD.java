/*
 * Serializable wrapper that pairs a ComicComment, taken from the JSON key commentItem through
 * SerializedName, with a newCommentCount; both fields have getters only.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CommentItemRD implements Serializable {
    @SerializedName("commentItem")
    private ComicComment comicComment;
    private int newCommentCount;

    public ComicComment getComicComment() {
        return comicComment;
    }

    public int getNewCommentCount() {
        return newCommentCount;
    }
}
