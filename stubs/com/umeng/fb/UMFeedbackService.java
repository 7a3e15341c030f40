// Stand-in for Umeng's old feedback service (com.umeng.fb.UMFeedbackService): keeps the form listener and the
// contact map; there is no feedback form or server.
package com.umeng.fb;

import com.umeng.fb.util.FeedBackListener;

import java.util.HashMap;
import java.util.Map;

public class UMFeedbackService {

    private static FeedBackListener feedBackListener;
    private static Map<String, String> contactMap = new HashMap<>();

    private UMFeedbackService() {
    }

    public static void setFeedBackListener(FeedBackListener listener) {
        feedBackListener = listener;
    }

    public static void setContactMap(Map<String, String> map) {
        contactMap = map == null ? new HashMap<String, String>() : new HashMap<>(map);
    }
}
