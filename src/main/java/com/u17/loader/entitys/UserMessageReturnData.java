/*
 * Holds one page of push messages together with paging state, a current time and a count of new
 * messages. The JsonAdapter annotation makes Gson build it through
 * UserMessageReturnDataDeserializer instead of by field reflection. The RecyclerViewReturnData
 * overrides expose the stored list, page and hasMore flag.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.JsonAdapter;
import com.u17.loader.deserializer.UserMessageReturnDataDeserializer;

import java.util.List;

/**
 * 推送消息
 *
 */
@JsonAdapter(value = UserMessageReturnDataDeserializer.class)
public class UserMessageReturnData extends RecyclerViewReturnData<UserMessageItem>  {

    private List<UserMessageItem> userMessageItemList;

    public List<UserMessageItem> getUserMessageItemList() {
        return userMessageItemList;
    }

    public void setUserMessageItemList(List<UserMessageItem> userMessageItemList) {
        this.userMessageItemList = userMessageItemList;
    }

    /**
     * Remain false and 0 until the deserializer or another caller sets them.
     */
    private boolean hasMore;
    private int page;

    public void setPage(int page) {
        this.page = page;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public int getDataPage() {
        return page;
    }

    /**
     * Returns the same list object as getUserMessageItemList, so a change made through either is
     * seen by both.
     */
    @Override
    public List<UserMessageItem> getList() {
        return userMessageItemList;
    }

    private long currentTime;

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    private int newMessageCount;

    public int getNewMessageCount() {
        return newMessageCount;
    }

    public void setNewMessageCount(int newMessageCount) {
        this.newMessageCount = newMessageCount;
    }
}
