/*
 * When the ad image load ends, posts work to the handler that puts the image into the view and
 * starts the activity's countdown. The countdown uses the ad's show time when an image arrived and
 * the default duration otherwise.
 */
package com.u17.phone.ui;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.widget.ImageView;

import com.u17.comic.imageloader.ImageFetcher;

/**
 * 广告图加载完成：显示广告并开始倒计时，结束后进入主页面
 */
class AdImageCallback implements ImageFetcher.BitmapLoadListener {

    private final FirstActivity activity;
    private final Handler handler;
    private final long showTime;

    AdImageCallback(FirstActivity activity, Handler handler, long showTime) {
        this.activity = activity;
        this.handler = handler;
        this.showTime = showTime;
    }

    @Override
    public void loadComplete(String key, final BitmapDrawable value, final ImageView imageView, int code,
                             boolean fromCache) {
        // The view change and the timer start are posted through the handler rather than run
        // inside the load callback.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                if (value != null && imageView != null) {
                    imageView.setImageDrawable(value);
                }
                // A null drawable still starts a timer (with the default duration), so a failed
                // image load still moves on to the main page instead of stalling.
                activity.new AdCountDownTimer(value != null ? showTime : FirstActivity.AD_SHOW_DURATION, 1000).start();
            }
        });
    }

    @Override
    public void loadUpdateProgress(int progress, String cacheKey) {
    }

    @Override
    public void loadStart(ImageView imageView) {
    }
}
