/*
 * A page of comments for RecyclerViewReturnData. hasMore, getDataPage and getList are answered
 * from the hasMore, page and commentList fields, which the three setters fill.
 */
package com.u17.loader.entitys.bookread.detailmodel;

import com.u17.loader.entitys.RecyclerViewReturnData;

import java.util.List;

public class BookCommentRD extends RecyclerViewReturnData<BookCommentListEntity> {

    /**
     * Null until setCommentList is called; getList passes that null through.
     */
    private List<BookCommentListEntity> commentList;
    private int replyCount;
    private boolean hasMore;
    private int page;

    public int getReplyCount() {
        return replyCount;
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    /**
     * Returns the page stored by setPage; it is zero until set.
     */
    @Override
    public int getDataPage() {
        return page;
    }

    @Override
    public List<BookCommentListEntity> getList() {
        return commentList;
    }

    public void setCommentList(List<BookCommentListEntity> commentList) {
        this.commentList = commentList;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
