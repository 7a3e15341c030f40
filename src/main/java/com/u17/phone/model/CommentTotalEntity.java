/*
 * Holds one page of comments together with the comic's overall comment total, which is independent
 * of the page size.
 */
package com.u17.phone.model;

import java.util.List;

/**
 * 漫评列表的一页：漫画的评论总数与本页的评论
 */
public class CommentTotalEntity {
    int total_comment;
    /**
     * Not initialised, so it is null unless filled by reflection. Check it before iterating.
     */
    List<CommentEntity> commentList;

    public int getTotal_comment() {
        return total_comment;
    }

    public List<CommentEntity> getCommentEntityList() {
        return commentList;
    }
}
