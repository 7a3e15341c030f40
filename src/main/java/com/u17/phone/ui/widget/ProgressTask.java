/*
 * Drives the spinning arc of a CircleProgressBar. The background loop requests an update and then
 * sleeps for animationSpeed ms, but at least 10 ms, until it is cancelled or interrupted.
 */
package com.u17.phone.ui.widget;

/**
 * 圆形进度条无规则循环时的动画：每隔 animationSpeed 毫秒把弧线转过6度，直到被取消
 */
class ProgressTask extends BackgroundTask<Void, Void, Void> {

    private final CircleProgressBar bar;

    ProgressTask(CircleProgressBar bar) {
        this.bar = bar;
    }

    @Override
    protected Void doInBackground(Void... params) {
        while (!isCancelled()) {
            publishProgress();
            try {
                Thread.sleep(Math.max(bar.animationSpeed, 10));
            } catch (InterruptedException e) {
                break;
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        // Each update turns the arc 6 degrees and wraps at 360, so 357 becomes 3.
        bar.sweepAngle = (bar.sweepAngle + 6) % 360;
        bar.invalidate();
    }
}
