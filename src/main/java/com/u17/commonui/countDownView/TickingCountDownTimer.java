/*
 * Counts down a fixed duration on an Android Handler, calling onTick with the remaining
 * milliseconds about once per interval and onFinish once the end time is reached. start turns the
 * duration into an absolute end time on SystemClock.elapsedRealtime and posts a first tick at
 * once. Each handled tick recomputes what is left from that end time, so slow ticks do not add up
 * into drift. pause saves the remaining time and drops pending ticks, resume restarts from that
 * saved time, and cancel sets a flag that stops ticks and resume until start runs again. The
 * public methods and the handler share this state under the object's monitor.
 */
package com.u17.commonui.countDownView;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class TickingCountDownTimer {

    private static final int MSG_TICK = 1;

    // 倒计时总时长
    private final long totalMillis;
    // 倒计时间隔
    private final long interval;
    // 倒计时结束时间
    private long endTime;
    // 取消倒计时标志
    private boolean cancelled = false;
    // 剩下的倒计时
    private long remainingMillis;
    // 暂停计时标志
    private boolean paused = false;

    /**
     *
     * @param millisInFuture 总时长（毫秒）
     * @param countDownInterval 间隔（毫秒），如果大于1S就多补15毫秒
     */
    public TickingCountDownTimer(long millisInFuture, long countDownInterval) {
        // Intervals over one second add 15 ms to the total, so 10000 ms at a 2000 ms interval
        // becomes 10015 ms.
        if (countDownInterval > 1000) {
            this.totalMillis = millisInFuture + 15;
        } else {
            this.totalMillis = millisInFuture;
        }
        this.interval = countDownInterval;
    }

    /**
     * A delay of zero or less calls onFinish straight away on the calling thread and posts
     * nothing; clearing cancelled here lets start work again after cancel.
     */
    private synchronized TickingCountDownTimer startDelayed(long delayMillis) {
        cancelled = false;
        if (delayMillis <= 0) {
            onFinish();
            return this;
        }
        endTime = SystemClock.elapsedRealtime() + delayMillis;
        handler.sendMessage(handler.obtainMessage(MSG_TICK));
        return this;
    }

    /**
     * 开始倒计时
     */
    public final synchronized void start() {
        startDelayed(totalMillis);
    }

    /**
     * 取消倒计时
     */
    public final synchronized void cancel() {
        cancelled = true;
        handler.removeMessages(MSG_TICK);
    }

    /**
     * 暂停倒计时
     */
    public final synchronized void pause() {
        if (cancelled) {
            return;
        }
        paused = true;
        // If the end time has already passed, this is zero or negative, and resume then finishes
        // at once.
        remainingMillis = endTime - SystemClock.elapsedRealtime();
        handler.removeMessages(MSG_TICK);
    }

    /**
     * 恢复倒计时
     */
    public final synchronized void resume() {
        // Only a pause that has not been followed by cancel can be resumed.
        if (cancelled || !paused) {
            return;
        }
        paused = false;
        startDelayed(remainingMillis);
    }

    /**
     * 计时结束回调
     */
    public abstract void onFinish();

    /**
     * 倒计时进度回调
     * @param millis 剩下的时间（毫秒）
     */
    public abstract void onTick(long millis);


    /**
     * The no-argument Handler binds to the looper of the thread that creates the timer, so the
     * callbacks run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            long delayMillis;
            synchronized (TickingCountDownTimer.this) {
                if (cancelled || paused) {
                    return;
                }
                final long millisLeft = endTime - SystemClock.elapsedRealtime();
                // Delays are not cut short to the end time, so the finish can come up to one
                // interval late: 2500 ms at 1000 ms ticks at 0, 1000 and 2000 (500 left) and
                // finishes at about 3000.
                if (millisLeft <= 0) {
                    onFinish();
                } else {
                    // This time is read before onTick so that the time onTick takes is taken off
                    // the next delay.
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);
                    delayMillis = lastTickStart + interval - SystemClock.elapsedRealtime();
                    // If onTick overran, whole intervals are added until the delay is positive:
                    // with a 1000 ms interval and a 2500 ms onTick, -1500 becomes -500 and then
                    // 500.
                    while (delayMillis < 0) {
                        delayMillis += interval;
                    }
                    sendMessageDelayed(obtainMessage(MSG_TICK), delayMillis);
                }
            }
        }
    };
}
