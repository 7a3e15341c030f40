/*
 * One page of a comic's comment list. Because of @JsonAdapter, Gson hands this type to
 * ComicCommentRDDeserializer instead of mapping it by reflection, and the public setters give that
 * code a way to fill the fields. hasMore, page and serverNextPage back the RecyclerViewReturnData
 * paging overrides, with both page values starting at -1 until set. getList delegates to the
 * comment list getter, so both read the same list.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.u17.loader.deserializer.ComicCommentRDDeserializer;

import java.io.Serializable;
import java.util.List;

@JsonAdapter(ComicCommentRDDeserializer.class)
public class ComicCommentRD extends RecyclerViewReturnData<ComicComment>  implements Serializable {

    @SerializedName("commentList")
    private List<ComicComment> comicCommentList;

    /**
     * Kept as a string; getCommentCount returns "0" until setCommentCount or parsing replaces it.
     */
    private String commentCount = "0";

    /**
     * Has no setter, so it stays "0" unless deserialization assigns it.
     */
    private String objectId = "0";

    private String objectType;

    private String pageCount;

    private List<U17ComicListSpinner> spinnerList;

    @SerializedName("defaultParameters")
    private ComicCommonListDefault commentListDefault;

    private boolean hasMore;

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * getServerNextPage returns -1 until setServerNextPage is called.
     */
    private int serverNextPage = -1;


    /**
     * getDataPage and getPage both return this value, -1 until setPage runs.
     */
    private int page  = -1;

    public ComicCommentRD(){
    }

    public void setServerNextPage(int serverNextPage) {
        this.serverNextPage = serverNextPage;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getObjectType() {
        return objectType;
    }

    public String getPageCount() {
        return pageCount;
    }


    public List<ComicComment> getComicCommentList() {
        return comicCommentList;
    }

    public void setComicCommentList(List<ComicComment> comicCommentList) {
        this.comicCommentList = comicCommentList;
    }


    /**
     * Returns the same field as hasMore(), so the two always agree.
     */
    public boolean isHasMore() {
        return hasMore;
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
    public List<ComicComment> getList() {
        // Goes through getComicCommentList, so the paging layer and direct callers see the same
        // list, null if it was never set.
        return getComicCommentList();
    }


    @Override
    public int getServerNextPage() {
        return serverNextPage;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<U17ComicListSpinner> getSpinnerList() {
        return spinnerList;
    }

    public void setSpinnerList(List<U17ComicListSpinner> spinnerList) {
        this.spinnerList = spinnerList;
    }

    public ComicCommonListDefault getCommentListDefault() {
        return commentListDefault;
    }

    public void setCommentListDefault(ComicCommonListDefault commentListDefault) {
        this.commentListDefault = commentListDefault;
    }


}
