/*
 * Holds one page of replies to a comic comment together with the parent comment. It is decoded by
 * the ComicCommentReplyRDDeserializer named in @JsonAdapter instead of by Gson's field-by-field
 * reflection. As a RecyclerViewReturnData, a list screen reads rows through getList, the header
 * through getRecyclerHead, and paging through hasMore, getDataPage and getServerNextPage.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.u17.loader.deserializer.ComicCommentReplyRDDeserializer;

import java.io.Serializable;
import java.util.List;

@JsonAdapter(ComicCommentReplyRDDeserializer.class)
public class ComicCommentReplyRD extends RecyclerViewReturnData<ComicCommentReply> implements Serializable {


    /**
     * Parent comment; getRecyclerHead returns this same object, so it is shown above the reply
     * rows.
     */
    @SerializedName("commentItem")
    private ComicComment comicComment;

    @SerializedName("replyList")
    private List<ComicCommentReply> comicCommentReplyList;
    private boolean hasMore;
    /**
     * Both page fields start at -1, and the paging getters report -1 until the deserializer or a
     * caller sets them.
     */
    private int serverNextPage = -1;
    private int page = -1;
    private String replyCount;
    private boolean isUnavailable;


    /**
     * Reads the same field as hasMore(), so the two getters always agree.
     */
    public boolean isHasMore() {
        return hasMore;
    }

    public List<ComicCommentReply> getComicCommentReplyList() {
        return comicCommentReplyList;
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public int getDataPage() {
        return page;
    }


    public String getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(String replyCount) {
        this.replyCount = replyCount;
    }

    @Override
    public List<ComicCommentReply> getList() {
        return comicCommentReplyList;
    }

    @Override
    public int getServerNextPage() {
        return serverNextPage;
    }


    public void setPage(int page) {
        this.page = page;
    }

    public void setComicCommentReplyList(List<ComicCommentReply> comicCommentReplyList) {
        this.comicCommentReplyList = comicCommentReplyList;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setServerNextPage(int serverNextPage) {
        this.serverNextPage = serverNextPage;
    }

    public ComicComment getComicComment() {
        return comicComment;
    }

    public void setComicComment(ComicComment comicComment) {
        this.comicComment = comicComment;
    }

    /**
     * The header is the parent comment and may be null if the deserializer did not set it.
     */
    @Override
    public Object getRecyclerHead() {
        return comicComment;
    }

    public boolean isUnavailable() {
        return isUnavailable;
    }

    public void setUnavailable(boolean unavailable) {
        isUnavailable = unavailable;
    }
}
