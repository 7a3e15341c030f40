/*
 * Holds a paged set of comment replies for the comment detail view. The @JsonAdapter annotation
 * makes Gson hand this type to CommentDetailsReturnDataDeserializer instead of parsing by field
 * names, so its fields are filled through the setters. hasMore(), getDataPage() and getList() then
 * report hasMore, page and replyList to generic list code.
 */
package com.u17.loader.entitys;

import com.google.gson.JsonObject;
import com.google.gson.annotations.JsonAdapter;
import com.u17.loader.deserializer.CommentDetailsReturnDataDeserializer;

import java.util.List;

/**
 * 评论详情的返回数据，由CommentDetailsReturnDataDeserializer解析
 */
@JsonAdapter(CommentDetailsReturnDataDeserializer.class)
public class CommentDetailsRD  extends RecyclerViewReturnData<ICommentItemEntity> {

    /**
     * Items are typed only as ICommentItemEntity, so the list can hold any type that implements
     * that interface.
     */
    private List<ICommentItemEntity> replyList;
    private int page;
    private boolean hasMore;
    //评论总数
    private int replyCount;

    //主动保存json
    private JsonObject jsonObject;

    public int getReplyCount(){
        return replyCount;
    }

    public void setReplyCount(int replyCount){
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

    /**
     * Returns the JsonObject kept by setJsonObject, which lets callers read raw response fields
     * that are not parsed into typed fields.
     */
    public JsonObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JsonObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    @Override
    public String toString() {
        // Leaves jsonObject out of the text, so logging this object does not print the raw
        // response.
        return "CommentDetailsRD{" +
                "replyList=" + replyList +
                ", page=" + page +
                ", hasMore=" + hasMore +
                ", replyCount=" + replyCount +
                '}';
    }
}
