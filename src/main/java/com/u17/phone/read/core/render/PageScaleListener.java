/*
 * Connects pinch gestures to the list view's page scroller. onScaleBegin records the scale and
 * puts the view in touch mode 5 and scroll state 3. onScale multiplies the scroller scale by each
 * gesture factor, clamped so the result stays between 0.7 and 3.0. onScaleEnd either has the
 * scroller invalidate the view when the scale is at most 1.005, or resets the touch mode and
 * scroll state.
 */
package com.u17.phone.read.core.render;

import android.view.ScaleGestureDetector;

import com.u17.utils.LogUtils;

/**
 * 图像缩放事件监听器
 */
public final class PageScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
    private static final boolean DEBUG = false;
    private static final String TAG = "t";

    private final ListImageView view;
    private float startScale;

    PageScaleListener(ListImageView view) {
        this.view = view;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        if (DEBUG) LogUtils.log(TAG,"onScaleEnd");
        // Scales up to 1.005, including any below 1, take the invalidate path, and touch mode is
        // left at 5 in that case.
        if (view.pageScroller.getScale() <= 1.005F) {
            view.pageScroller.invalidateView();
        } else {
            view.touchMode = -1;
            view.updateScrollState(0);
        }
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        if (DEBUG) LogUtils.log(TAG,"onScaleBegin");
        if (view != null && view.pageScroller != null) {
            startScale = view.pageScroller.getScale();
        }
        view.touchMode = 5;
        view.updateScrollState(3);
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scaleFactor = detector.getScaleFactor();
        float targetScale = view.pageScroller.getScale() * scaleFactor;

        // 缩放比例限制在0.7到3.0之间
        if (targetScale < 0.7F) {
            // At scale 0.8, a factor of 0.5 would give 0.4. The factor becomes 0.7 / 0.8 = 0.875,
            // so the scale lands exactly on 0.7.
            scaleFactor = 0.7F / view.pageScroller.getScale();
        } else if (targetScale > 3.0F) {
            scaleFactor = 3.0F / view.pageScroller.getScale();
        }

        int focusX = (int) detector.getFocusX();
        int focusY = (int) detector.getFocusY();
        // zoomScale receives the same clamped factor that is passed to the scroller's zoomTo.
        view.zoomScale *= scaleFactor;
        view.pageScroller.zoomTo(scaleFactor, focusX, focusY);
        return true;
    }

}
