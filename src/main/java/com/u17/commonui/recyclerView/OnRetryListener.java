/*
 * Single no-argument callback interface, invoked through onRetry.
 */
package com.u17.commonui.recyclerView;

/**
 * 重新加载监听
 */
public interface OnRetryListener {
    void onRetry();
}
