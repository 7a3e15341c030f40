/*
 * Single-method callback with no arguments, so the notification itself carries no task or state
 * details.
 */
package com.u17.phone.ui;

/**
 * 下载任务的状态有变化（开始、暂停、完成、删除）时回调，界面据此刷新下载状态
 */
public interface ComicTaskCallback {
    void onLoadStateChanged();
}
