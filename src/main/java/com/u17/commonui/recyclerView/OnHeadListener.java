/*
 * Single no-argument callback, onReachHead; its callers decide when it fires.
 */
package com.u17.commonui.recyclerView;

public interface OnHeadListener {
    void onReachHead();
}
