/*
 * Value object holding the target of a reply. Every field is final and set only by the
 * constructor, and commentPosition is the index of the replied comment in the comment list.
 */
package com.u17.phone.ui.fragment.comment;

/**
 * 回复模式：回复的是哪条评论（所在帖子、漫画、评论id及其在评论列表中的位置）
 */
public class PublishMode {
    public final String nickname;
    public final String threadId;
    public final int comicId;
    public final String commentId;
    public final int commentPosition;

    public PublishMode(String nickname, String threadId, int comicId, String commentId, int commentPosition) {
        this.nickname = nickname;
        this.threadId = threadId;
        this.comicId = comicId;
        this.commentId = commentId;
        this.commentPosition = commentPosition;
    }
}
