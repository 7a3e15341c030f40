/*
 * Reports the result of deleting a comment or a reply. It carries the deleted comment's id, its
 * comic, replyCommentId and the updated reply and comment counts; isReply tells which of the two
 * kinds was removed.
 */
package com.u17.loader.entitys;

public class DeleteCommentOrReplyRD {
    private int commentId;
    private int newReplyCount;
    private int newCommentCount;
    private boolean isReply;
    private int comicId;
    private int replyCommentId;

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public int getNewReplyCount() {
        return newReplyCount;
    }

    public void setNewReplyCount(int newReplyCount) {
        this.newReplyCount = newReplyCount;
    }

    public int getNewCommentCount() {
        return newCommentCount;
    }

    public void setNewCommentCount(int newCommentCount) {
        this.newCommentCount = newCommentCount;
    }

    public boolean isReply() {
        return isReply;
    }

    /**
     * The boolean field isReply is exposed as the bean pair isReply and setReply, as for a
     * property named reply.
     */
    public void setReply(boolean reply) {
        isReply = reply;
    }

    public int getComicId() {
        return comicId;
    }

    public void setComicId(int comicId) {
        this.comicId = comicId;
    }

    public int getReplyCommentId() {
        return replyCommentId;
    }

    public void setReplyCommentId(int replyCommentId) {
        this.replyCommentId = replyCommentId;
    }
}
