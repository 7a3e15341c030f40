/*
 * Holds one page of replies to a community comment, built by CommunityCommentDetailsRDDeserializer
 * instead of Gson's field reflection. Through RecyclerViewReturnData, list code reads the replies
 * with getList, the paging state with getDataPage and getServerNextPage, and continuation with
 * hasMore.
 */
package com.u17.loader.entitys;

import com.google.gson.JsonObject;
import com.google.gson.annotations.JsonAdapter;
import com.u17.loader.deserializer.CommunityCommentDetailsRDDeserializer;

import java.util.List;

/**
 * Gson routes every deserialization of this type through the named deserializer, so JSON keys
 * matter only as that deserializer reads them.
 */
@JsonAdapter(CommunityCommentDetailsRDDeserializer.class)
public class CommunityCommentDetailsRD extends RecyclerViewReturnData<ICommentItemEntity> {
    private List<ICommentItemEntity> replyList;
    private int page;
    private boolean hasMore;
    /**
     * serverNextPage has no setter in this class; getServerNextPage returns whatever value the
     * field holds.
     */
    private int serverNextPage;
    private int replyCount;
    /**
     * Keeps a JsonObject next to the parsed fields; this class itself only stores and returns it.
     */
    private JsonObject jsonObject;

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public int getDataPage() {
        return page;
    }

    @Override
    public int getServerNextPage() {
        return serverNextPage;
    }

    @Override
    public List<ICommentItemEntity> getList() {
        return replyList;
    }

    public void setReplyList(List<ICommentItemEntity> replyList) {
        this.replyList = replyList;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public JsonObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JsonObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    /**
     * The printed name is CommentDetailsRD, and serverNextPage and jsonObject are left out.
     */
    @Override
    public String toString() {
        return "CommentDetailsRD{" +
                "replyList=" + replyList +
                ", page=" + page +
                ", hasMore=" + hasMore +
                ", replyCount=" + replyCount +
                '}';
    }
}
