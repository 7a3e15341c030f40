/*
 * Wraps the platform pinch detector and forwards each of its callbacks with this wrapper as the
 * argument, so listeners query focus and scale through this class. Those queries read straight
 * from the platform detector. Callers must pass every touch event to onTouchEvent for a gesture to
 * be tracked.
 */
package com.u17.core.view;

import android.content.Context;
import android.view.MotionEvent;

/**
 * 双指缩放手势：把触摸事件交给系统的缩放检测，开始、缩放、结束时回调 OnScaleListener
 */
public class ScaleGestureDetector {

    /**
     * 缩放手势的回调
     */
    public interface OnScaleListener {
        /** 缩放开始，返回false时本次手势不再回调 */
        boolean onScaleStart(ScaleGestureDetector detector);

        /** 缩放中，返回true表示已处理本次的缩放比例 */
        boolean onScale(ScaleGestureDetector detector);

        void onScaleEnd(ScaleGestureDetector detector);
    }

    private final android.view.ScaleGestureDetector detector;

    public ScaleGestureDetector(Context context, final OnScaleListener listener) {
        // The listener is called without a null check, so it must be non-null.
        detector = new android.view.ScaleGestureDetector(context,
                new android.view.ScaleGestureDetector.OnScaleGestureListener() {
                    @Override
                    public boolean onScaleBegin(android.view.ScaleGestureDetector d) {
                        return listener.onScaleStart(ScaleGestureDetector.this);
                    }

                    @Override
                    public boolean onScale(android.view.ScaleGestureDetector d) {
                        return listener.onScale(ScaleGestureDetector.this);
                    }

                    @Override
                    public void onScaleEnd(android.view.ScaleGestureDetector d) {
                        listener.onScaleEnd(ScaleGestureDetector.this);
                    }
                });
    }

    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    public boolean isInProgress() {
        return detector.isInProgress();
    }

    public float getFocusX() {
        // Focal point of the current pinch, read from the platform detector.
        return detector.getFocusX();
    }

    public float getFocusY() {
        return detector.getFocusY();
    }

    /** 相对上一次回调的缩放比例 */
    public float getScaleFactor() {
        return detector.getScaleFactor();
    }
}
