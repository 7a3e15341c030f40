/*
 * Single no-argument callback, onScrollIdle; its callers decide when it fires.
 */
package com.u17.commonui.recyclerView;

public interface OnRecyclerViewScrollIdleListener {
    void onScrollIdle();
}
