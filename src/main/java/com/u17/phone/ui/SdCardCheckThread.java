/*
 * Checks free storage off the main thread, then posts back to the UI thread to warn if space is
 * short and continue startup.
 */
package com.u17.phone.ui;

import com.u17.core.util.ContextUtil;

/**
 * 在后台检查存储空间，空间不足时提示，然后继续启动
 */
class SdCardCheckThread extends Thread {

    private final FirstActivity activity;

    SdCardCheckThread(FirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final boolean enough = ContextUtil.getSDCard1M();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing runs, not even the startup step, if the activity is already finishing.
                if (activity.isFinishing()) {
                    return;
                }
                // Low space only triggers a warning; initMarketSetup still runs after it.
                if (!enough) {
                    activity.showToast("存储空间不足，部分功能可能无法使用");
                }
                activity.initMarketSetup();
            }
        });
    }
}
