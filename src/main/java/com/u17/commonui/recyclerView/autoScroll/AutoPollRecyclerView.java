/*
 * Auto-scroll is a self-reposting Runnable on the view's message queue: start posts it, each run
 * scrolls and reposts while running is true, and stop clears the flag and removes it. Attach,
 * detach, adapter changes and touches call start and stop.
 */
package com.u17.commonui.recyclerView.autoScroll;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动匀速滚动的列表(如打赏滚动条)：显示时每 DELAY 毫秒滚动 STEP 像素，
 * 手指按下时暂停，抬起后继续。列表需要足够多的行(adapter循环取数据)。
 */
public class AutoPollRecyclerView extends RecyclerView {

    /**
     * 16 ms is about one frame at 60 Hz; with STEP 2 that is 1000 / 16 × 2 = 125 px per second.
     */
    private static final long DELAY = 16;
    private static final int STEP = 2;

    private boolean running;

    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // Passing STEP on both axes lets the view scroll whichever way its layout manager is
            // oriented; a linear layout ignores the other axis.
            scrollBy(STEP, STEP);
            postDelayed(this, DELAY);
        }
    };

    public AutoPollRecyclerView(Context context) {
        super(context);
    }

    public AutoPollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoPollRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** 开始自动滚动 */
    public void start() {
        // The guard keeps a second start from posting a second copy of the task, which would
        // double the speed.
        if (running) {
            return;
        }
        running = true;
        postDelayed(pollTask, DELAY);
    }

    /** 停止自动滚动 */
    public void stop() {
        running = false;
        removeCallbacks(pollTask);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // With onAttachedToWindow this starts scrolling whichever of attaching and setting the
        // adapter happens last.
        super.setAdapter(adapter);
        if (isAttachedToWindow()) {
            start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getAdapter() != null) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Handled before super so scrolling pauses and resumes even when a child consumes the
        // touch.
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stop();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                start();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(e);
    }
}
