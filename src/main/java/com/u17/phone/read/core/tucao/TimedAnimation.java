/*
 * Base for time-driven animations. The caller feeds frame times to update, which turns elapsed
 * time into a ratio from 0 to 1, passes it through the optional interpolator and hands it to
 * applyProgress. startTime also serves as the state: NOT_RUNNING, or START_PENDING until the first
 * update pins it to that frame's time, or a real start time. pause records a time and resume
 * shifts startTime by the paused span; update never reads the paused flag.
 */
package com.u17.phone.read.core.tucao;

import android.view.animation.Interpolator;

public abstract class TimedAnimation {
    /**
     * Both markers are negative so they cannot be mistaken for a real frame time.
     */
    private static final long NOT_RUNNING = -2;
    private static final long START_PENDING = -1;
    private Interpolator interpolator;
    private int duration;
    private long startTime = NOT_RUNNING;

    private long pauseTime = 0;
    private boolean paused = false;
    private AnimationListener2 endListener = null;

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEndListener(AnimationListener2 endListener) {
        this.endListener = endListener;
    }

    /**
     * The start is fixed by the next update call, not by the time of this call.
     */
    public void requestStart() {
        startTime = START_PENDING;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public boolean isRunning() {
        return startTime != NOT_RUNNING;
    }

    public void stop() {
        startTime = NOT_RUNNING;
        if (paused) {
            paused = false;
        }
    }

    public void pause(long timeStamp) {
        if (!isRunning()) {
            return;
        }
        paused = true;
        pauseTime = timeStamp;
    }

    public void resume(long timeStamp) {
        if (!paused) {
            return;
        }
        if (!isRunning()) {
            return;
        }
        // Example: start 1000, pause at 1150, resume at 1650 moves the start to 1500, so a frame
        // at 1650 still sees an offset of 150.
        startTime = startTime + timeStamp - pauseTime;
        paused = false;
    }

    public boolean update(long frameTime) {
        if (startTime == NOT_RUNNING)
            return false;

        if (startTime == START_PENDING)
            startTime = frameTime;

        // Example: duration 300, start 1000, frame 1150 gives offset 150 and ratio 0.5; a frame at
        // or after 1300 applies 1.0 and ends the run.
        int offset = (int) (frameTime - startTime);
        float ratio = clamp(((float) offset) / duration, 0.0f, 1.0f);
        applyProgress(interpolator != null ? interpolator.getInterpolation(ratio) : ratio);

        if (offset >= duration) {
            // startTime is cleared before onEnd and the listener run, so a listener that calls
            // requestStart begins a new run and this update then returns true.
            startTime = NOT_RUNNING;
            onEnd();
            if (endListener != null) {
                endListener.onAnimationEnd();
            }
        }

        return startTime != NOT_RUNNING;
    }

    protected abstract void applyProgress(float progress);

    public float clamp(float value, float min, float max) {
        if (value > max)
            return max;
        else if (value < min)
            return min;
        else
            return value;
    }

    public void onEnd() {

    }


    public interface AnimationListener2 {
        void onAnimationEnd();
    }
}
