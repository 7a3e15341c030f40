/*
 * Receives the cached launch ad and stores it on the activity. It then either loads the ad image
 * with its show time or, when there is no image URL or on error, starts the default-length
 * countdown. Each path does nothing once the activity is finishing.
 */
package com.u17.phone.ui;

import android.text.TextUtils;

import com.u17.core.visit.Visitor;
import com.u17.phone.model.LauncherAdvertising;

/**
 * 读出了缓存的启动广告：有广告图时显示（按广告的显示时间），否则按默认时间后进入主页面
 */
class AdVisitorListener implements Visitor.SimpleVisitorListener<LauncherAdvertising> {

    private final FirstActivity activity;

    AdVisitorListener(FirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompelete(Object tag, LauncherAdvertising ad) {
        if (activity.isFinishing()) {
            return;
        }
        activity.launcherAd = ad;
        if (ad != null && !TextUtils.isEmpty(ad.getImageUrl())) {
            // Show time is given in seconds, so 5 becomes 5000 ms. Null, 0 or a negative value
            // falls back to AD_SHOW_DURATION.
            long showTime = ad.getShowTime() == null || ad.getShowTime() <= 0
                    ? FirstActivity.AD_SHOW_DURATION : ad.getShowTime() * 1000L;
            activity.loadAdImage(ad.getImageUrl(), showTime);
        } else {
            activity.new AdCountDownTimer(FirstActivity.AD_SHOW_DURATION, 1000).start();
        }
    }

    @Override
    public void onError(Object tag, int errorCode, String message) {
        if (!activity.isFinishing()) {
            activity.new AdCountDownTimer(FirstActivity.AD_SHOW_DURATION, 1000).start();
        }
    }
}
