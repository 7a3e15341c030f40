// Stand-in for Alibaba feedback's entry point (com.alibaba.sdk.android.feedback.impl.FeedbackAPI).
// No feedback service is reachable: there are never unread replies, the feedback page is an empty fragment and
// opening the feedback activity does nothing.
package com.alibaba.sdk.android.feedback.impl;

import android.support.v4.app.Fragment;

import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;

import org.json.JSONObject;

public class FeedbackAPI {

    private static JSONObject appExtInfo;

    private FeedbackAPI() {
    }

    /** Extra app information sent with each feedback. */
    public static void setAppExtInfo(JSONObject info) {
        appExtInfo = info;
    }

    public static void openFeedbackActivity() {
    }

    public static Fragment getFeedbackFragment() {
        return new Fragment();
    }

    public static void getFeedbackUnreadCount(IUnreadCountCallback callback) {
        if (callback != null) {
            callback.onSuccess(0);
        }
    }
}
