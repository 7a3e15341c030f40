/*
 * Single no-argument callback, onScrollNotIdle; its callers decide when it fires.
 */
package com.u17.commonui.recyclerView;

public interface OnRecyclerViewScrollNotIdleListener {
    void onScrollNotIdle();
}
