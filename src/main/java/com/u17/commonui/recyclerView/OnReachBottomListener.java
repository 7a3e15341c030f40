/*
 * Single no-argument callback interface, invoked through onReachBottom.
 */
package com.u17.commonui.recyclerView;

/**
 * 到达底部监听器.
 */
public interface OnReachBottomListener {
    void onReachBottom();
}
