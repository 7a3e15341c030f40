/*
 * Single no-argument callback interface, invoked through onLoadMore.
 */
package com.u17.commonui.recyclerView;

/**
 * 加载更多监听.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
