// Stand-in for Umeng's old feedback form hooks (com.umeng.fb.util.FeedBackListener).
package com.umeng.fb.util;

import android.app.Activity;

import java.util.Map;

public interface FeedBackListener {

    void onSubmitFB(Activity activity);

    void onResetFB(Activity activity, Map<String, String> contactMap, Map<String, String> appInfo);
}
