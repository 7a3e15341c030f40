/*
 * Event carrying one comment's like state and count for a comic. Every value is set once in a
 * constructor and read through getters.
 */
package com.u17.comic.phone.models;

/**
 * 评论点赞状态变化事件：漫画id、评论id，以及点赞后的状态和点赞数。
 */
public class CommentLikeEvent {
    private long comicId;
    private long commentId;
    private boolean like;
    private int likeCount;

    /**
     * The short form leaves like false and likeCount 0, so a receiver cannot tell it apart from an
     * unlike with a count of zero.
     */
    public CommentLikeEvent(long comicId, long commentId) {
        this.comicId = comicId;
        this.commentId = commentId;
    }

    public CommentLikeEvent(long comicId, long commentId, boolean like, int likeCount) {
        this(comicId, commentId);
        this.like = like;
        this.likeCount = likeCount;
    }

    public long getComicId() {
        return comicId;
    }

    public long getCommentId() {
        return commentId;
    }

    public boolean isLike() {
        return like;
    }

    public int getLikeCount() {
        return likeCount;
    }
}
