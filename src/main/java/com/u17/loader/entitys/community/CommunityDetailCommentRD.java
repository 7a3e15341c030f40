/*
 * Paged result of detail comments, together with the total comment count and the sort options.
 */
package com.u17.loader.entitys.community;

import com.u17.loader.entitys.RecyclerViewReturnData;

import java.util.List;

/**
 * desc   : 评论
 */

public class CommunityDetailCommentRD extends RecyclerViewReturnData<CommunityDetailCommentItem> {

    private boolean hasMore;
    private int page;
    private int commentCount;
    private List<CommunityDetailCommentItem> commentList;
    private List<CommunityDetailCommentSortData> spinnerList;

    /**
     * The RecyclerViewReturnData overrides return the same values as isHasMore, getPage and
     * getCommentList, so the setters feed both sets of accessors.
     */
    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public int getDataPage() {
        return page;
    }

    /**
     * Returns the stored list itself; it is null until setCommentList is called.
     */
    @Override
    public List<CommunityDetailCommentItem> getList() {
        return commentList;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<CommunityDetailCommentItem> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<CommunityDetailCommentItem> commentList) {
        this.commentList = commentList;
    }

    public List<CommunityDetailCommentSortData> getSpinnerList() {
        return spinnerList;
    }

    /**
     * Sort options, each holding a display name and an argCon value.
     */
    public void setSpinnerList(List<CommunityDetailCommentSortData> spinnerList) {
        this.spinnerList = spinnerList;
    }
}
