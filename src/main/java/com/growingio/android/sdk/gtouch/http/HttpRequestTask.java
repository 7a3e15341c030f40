/*
 * Wraps a request so callers can cancel it; cancel simply delegates to Request.cancel.
 */
package com.growingio.android.sdk.gtouch.http;

public class HttpRequestTask {

    private final Request mRequest;

    HttpRequestTask(Request request) {
        mRequest = request;
    }

    /**
     * 取消单个网络请求
     */
    public void cancel() {
        mRequest.cancel();
    }
}
