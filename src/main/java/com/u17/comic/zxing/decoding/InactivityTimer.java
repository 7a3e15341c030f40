/*
 * Counts down five minutes on a single daemon timer thread and finishes the activity on its UI
 * thread when the countdown ends; onActivity restarts the countdown and shutdown stops it for
 * good.
 */
package com.u17.comic.zxing.decoding;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Stands in for the QR-scanner sample's inactivity timer (the app's own copy is not in the tree):
 * finishes the scanning activity when nothing has been decoded for five minutes, so the camera
 * does not run on.
 */
public final class InactivityTimer {

    private static final int INACTIVITY_DELAY_SECONDS = 5 * 60;

    private final ScheduledExecutorService inactivityTimer =
            Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "InactivityTimer");
                    // A daemon thread does not keep the process alive on its own.
                    thread.setDaemon(true);
                    return thread;
                }
            });
    private final Activity activity;
    private ScheduledFuture<?> inactivityFuture;

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        onActivity();
    }

    /** 有活动（扫描到结果）时重新计时 */
    public void onActivity() {
        // Cancelling first leaves at most one countdown pending, so each call pushes the finish a
        // full 300 seconds out.
        cancel();
        // After shutdown no countdown is scheduled, so later calls do nothing.
        if (!inactivityTimer.isShutdown()) {
            inactivityFuture = inactivityTimer.schedule(new Runnable() {
                @Override
                public void run() {
                    // finish runs on the UI thread, not on the timer thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.finish();
                        }
                    });
                }
            }, INACTIVITY_DELAY_SECONDS, TimeUnit.SECONDS);
        }
    }

    private void cancel() {
        if (inactivityFuture != null) {
            // Passing true interrupts the timer thread if the finish task is already running.
            inactivityFuture.cancel(true);
            inactivityFuture = null;
        }
    }

    public void shutdown() {
        cancel();
        inactivityTimer.shutdown();
    }
}
