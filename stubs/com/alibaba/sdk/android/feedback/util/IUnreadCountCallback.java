// Stand-in for Alibaba feedback's unread-count callback (com.alibaba.sdk.android.feedback.util.IUnreadCountCallback).
package com.alibaba.sdk.android.feedback.util;

public interface IUnreadCountCallback {

    void onSuccess(int unreadCount);

    void onError(int errorCode, String message);
}
