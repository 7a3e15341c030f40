/*
 * Counts down on the Looper of the thread that built the instance, calling onTick with the
 * milliseconds left at each interval and onFinish once an absolute end time on the
 * elapsed-realtime clock has passed. Time left is always recomputed from that end time, so slow
 * ticks do not accumulate drift. start, cancel, pause and resume share the cancelled and paused
 * flags and the end time under the object's lock. pause saves the time left and removes queued
 * ticks, and resume restarts from the saved time.
 */
package com.u17.commonui.countDownView;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class CustomCountDownTimer {

    private final long totalMillis;//总共要计时的时间
    private final long countDownInterval;//计时间隔
    private boolean cancelled = false;
    private boolean paused = false;
    private long millisRemaining;//剩余时间（暂停时使用）
    private long stopTimeMillis;//终点时间
    private static final int MSG_TICK = 1;

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            synchronized (CustomCountDownTimer.this) {
                // Drops a tick that was already being dispatched when cancel or pause removed the
                // queued messages.
                if (cancelled || paused) {
                    return;
                }

                final long millisLeft = stopTimeMillis - SystemClock.elapsedRealtime();//真实剩余时间，按终点时间算

                // No further message is posted after onFinish, so the countdown stops here.
                if (millisLeft <= 0) {
                    onFinish();
                } else {    //调用者实现的回调方法，运行在主线程中
                    final long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    // 计算计时间隔，有可能onTick耗时，落后于真实的剩余时间，
                    // 此处采用delay的方法补足时间

                    long delay = lastTickStart + countDownInterval - SystemClock.elapsedRealtime();

                    while (delay < 0) delay += countDownInterval;

                    // If onTick overran, the delay is raised in whole intervals until it is not
                    // negative. For example, a 1000 ms interval with a 2300 ms onTick gives -1300,
                    // then -300, then 700, so missed ticks are skipped rather than fired in a
                    // burst.
                    sendMessageDelayed(obtainMessage(MSG_TICK), delay);
                }
            }
        }
    };


    /**
     * @param millisInFuture    总共要计时的时间
     * @param countDownInterval 计时间隔
     */
    public CustomCountDownTimer(long millisInFuture, long countDownInterval) {
        long leastMillis = 15;
        // Intervals over 1000 ms get 15 ms extra. For example, 5000 ms at a 2000 ms interval
        // becomes 5015, so the first tick reads just above 5000 rather than just below.
        totalMillis = countDownInterval > 1000 ? millisInFuture + leastMillis : millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    /**
     * 供内部使用的启动计时的方法
     *
     * @param millisInFuture 剩余时间
     * @return 计时器
     */
    private synchronized CustomCountDownTimer startTimer(long millisInFuture) {
        cancelled = false;
        // A non-positive time finishes at once without posting a tick, as when resume follows a
        // pause taken after the end time.
        if (millisInFuture <= 0) {
            onFinish();      //调用者实现的回调方法
        } else {
            stopTimeMillis = SystemClock.elapsedRealtime() + millisInFuture;
            // The first tick is sent immediately, so onTick fires right after start with nearly
            // the full time.
            handler.sendMessage(handler.obtainMessage(MSG_TICK));
        }
        return this;
    }

    /**
     * 供外部使用的启动计时的方法
     */
    public final synchronized void start() {
        startTimer(totalMillis);
    }

    /**
     * 供外部使用的取消计时的方法
     */
    public final synchronized void cancel() {
        cancelled = true;
        handler.removeMessages(MSG_TICK);
    }

    /**
     * 暂停计时
     */
    public final synchronized void pause() {
        if (!cancelled) {
            paused = true;
            // This can be zero or negative if pause comes after the end time; resume then calls
            // onFinish directly.
            millisRemaining = stopTimeMillis - SystemClock.elapsedRealtime();
            handler.removeMessages(MSG_TICK);
        }
    }

    /**
     * 暂停后，继续进行计时
     */
    public final synchronized void resume() {
        if (!cancelled && paused) {
            paused = false;
            startTimer(millisRemaining);
        }
    }


    /**
     * 每间隔单位时间运行一次，运行在主线程中
     */
    public abstract void onTick(long millis);

    /**
     * 倒计时结束后运行
     */
    public abstract void onFinish();

}
