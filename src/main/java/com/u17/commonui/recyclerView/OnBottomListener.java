/*
 * Single no-argument callback, onReachBottom; its callers decide when it fires.
 */
package com.u17.commonui.recyclerView;

public interface OnBottomListener {
    void onReachBottom();
}
