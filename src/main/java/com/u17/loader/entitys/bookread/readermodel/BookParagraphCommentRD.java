/*
 * Wraps one page of paragraph comments for a RecyclerView list, reporting through the base-class
 * overrides whether more pages exist, which page this is, and which items it holds.
 */
package com.u17.loader.entitys.bookread.readermodel;

import com.u17.loader.entitys.RecyclerViewReturnData;

import java.util.List;

public class BookParagraphCommentRD extends RecyclerViewReturnData<BookParagraphCommentItem> {

    private List<BookParagraphCommentSortData> spinnerList;
    private List<BookParagraphCommentItem> commentList;
    private boolean hasMore;
    private int commentTotal;
    /**
     * Defaults to 1, so getDataPage reports the first page when no value is read into it.
     */
    private int page=1;

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public int getDataPage() {
        return page;
    }

    @Override
    public List<BookParagraphCommentItem> getList() {
        return commentList;
    }


    /**
     * Total comment count, kept apart from the size of the current page's list.
     */
    public int getCommentTotal() {
        return commentTotal;
    }

    public void setCommentTotal(int commentTotal) {
        this.commentTotal = commentTotal;
    }
}
