/*
 * One page of comment items for a RecyclerViewReturnData list. The overridden getters return the
 * list, whether more pages follow and the page number, and the setters are the shown way to fill
 * those fields.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.JsonAdapter;
import com.u17.loader.deserializer.CommentReturnDataDeserializer;

import java.util.List;

/**
 * Gson uses this adapter class for CommentRD instead of mapping fields by reflection.
 */
@JsonAdapter(CommentReturnDataDeserializer.class)
public class CommentRD extends RecyclerViewReturnData<ICommentItemEntity> {

    private List<ICommentItemEntity> commentList;
    private boolean hasMore;
    private int page;

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public int getDataPage() {
        return page;
    }

    @Override
    public List<ICommentItemEntity> getList() {
        return commentList;
    }

    public void setCommentList(List<ICommentItemEntity> commentList) {
        this.commentList = commentList;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
