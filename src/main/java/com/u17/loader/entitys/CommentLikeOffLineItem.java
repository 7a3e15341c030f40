/*
 * Immutable holder for the int id of one comment.
 */
package com.u17.loader.entitys;

public class CommentLikeOffLineItem {
    private int commentId;

    public CommentLikeOffLineItem(int commentId) {
        this.commentId = commentId;
    }

    public int getCommentId() {
        return commentId;
    }
}
