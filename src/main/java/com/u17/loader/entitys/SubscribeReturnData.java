/*
 * Maps the data node of the subscription list response: the items under "datalist", the "hasMore"
 * flag and the page number. It exposes these through the RecyclerViewReturnData overrides used for
 * paging.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.SerializedName;
import com.u17.utils.LogUtils;

import java.util.List;

/**
 * <pre>
 *     desc   : 我的订阅列表（获取，刷新）返回的data节点
 * </pre>
 */

public class SubscribeReturnData extends RecyclerViewReturnData<SubscribeItem>{
    @SerializedName("datalist")
    private List<SubscribeItem> subscribeList;
    @SerializedName("hasMore")
    private boolean hasMore;
    /**
     * Has no SerializedName, so it binds to a JSON key named "page".
     */
    private int page;

    public SubscribeReturnData() {
    }

    @Override
    public String toString() {
        // Returns an empty string while LogUtils.hideDebugInfo is set, so printed logs carry no
        // list contents.
        if (LogUtils.hideDebugInfo)
            return "";
        return super.toString();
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
    public List<SubscribeItem> getList() {
        return getSubscribeList();
    }

    public List<SubscribeItem> getSubscribeList() {
        return subscribeList;
    }
}
