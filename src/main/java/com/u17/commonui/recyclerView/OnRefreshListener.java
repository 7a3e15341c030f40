/*
 * Single no-argument callback interface, invoked through onRefresh.
 */
package com.u17.commonui.recyclerView;

/**
 * 刷新监听.
 */
public interface OnRefreshListener {
    void onRefresh();
}
