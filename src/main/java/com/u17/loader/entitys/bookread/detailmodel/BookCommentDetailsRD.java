/*
 * A page of replies to one book comment, shaped for RecyclerViewReturnData. The base-class hooks
 * hasMore, getDataPage and getList are answered from the reply fields. The parent comment and the
 * total reply count are exposed separately.
 */
package com.u17.loader.entitys.bookread.detailmodel;

import com.u17.loader.entitys.RecyclerViewReturnData;

import java.util.List;

public class BookCommentDetailsRD extends RecyclerViewReturnData<BookCommentListEntity> {

    private BookCommentListEntity commentItem;
    private List<BookCommentListEntity> replyList;
    private int replyCount;
    private boolean hasMore;
    private int serverNextPage;

    public BookCommentListEntity getCommentItem() {
        return commentItem;
    }

    public int getReplyCount() {
        return replyCount;
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    /**
     * Returns the value stored by setPage; it is zero until set.
     */
    @Override
    public int getDataPage() {
        return serverNextPage;
    }

    /**
     * Returns only the replies; the parent commentItem is not part of this list.
     */
    @Override
    public List<BookCommentListEntity> getList() {
        return replyList;
    }

    public void setReplyList(List<BookCommentListEntity> replyList) {
        this.replyList = replyList;
    }

    public void setPage(int serverNextPage) {
        this.serverNextPage = serverNextPage;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
