/*
 * Shows the time left as hh:mm:ss. start cancels any running timer, writes the full time at once,
 * and runs a CustomCountDownTimer that rewrites the text each second and writes zero at the end.
 */
package com.u17.commonui.countDownView;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.util.Locale;

/**
 * 倒计时文字：start 后每秒显示一次剩余时间(时:分:秒)，结束时显示 00:00:00
 */
public class CountdownView extends AppCompatTextView {

    private static final long INTERVAL = 1000;

    private CustomCountDownTimer timer;

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 开始倒计时，之前的倒计时会被取消
     *
     * @param millis 倒计时的毫秒数
     */
    public void start(long millis) {
        stop();
        timer = new CustomCountDownTimer(millis, INTERVAL) {
            @Override
            public void onTick(long millisLeft) {
                updateShow(millisLeft);
            }

            @Override
            public void onFinish() {
                updateShow(0);
            }
        };
        // Writes the starting value before the timer's first callback.
        updateShow(millis);
        timer.start();
    }

    /** 停止倒计时 */
    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void updateShow(long millis) {
        // Truncates to whole seconds and leaves hours unbounded: 3725000 ms becomes 01:02:05, and
        // 1999 ms shows 00:00:01.
        long seconds = millis / 1000;
        setText(String.format(Locale.getDefault(), "%02d:%02d:%02d",
                seconds / 3600, seconds % 3600 / 60, seconds % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detaching, start must be called again to resume.
        stop();
    }
}
