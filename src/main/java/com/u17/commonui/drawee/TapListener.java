/*
 * Double-tap handler for one ZoomableDraweeView: a zoomed view is reset, otherwise it zooms to
 * DOUBLE_TAP_SCALE around the tap point.
 */
package com.u17.commonui.drawee;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * ZoomableDraweeView 的点击监听：双击在原始大小和放大之间切换；
 * 单击、长按由使用方覆写 onSingleTapConfirmed / onLongPress。
 */
public class TapListener extends GestureDetector.SimpleOnGestureListener {

    /** 双击放大的比例 */
    private static final float DOUBLE_TAP_SCALE = 2.0f;

    private final ZoomableDraweeView draweeView;

    public TapListener(ZoomableDraweeView draweeView) {
        this.draweeView = draweeView;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (draweeView.isZoomed()) {
            draweeView.reset();
        } else {
            draweeView.zoomTo(DOUBLE_TAP_SCALE, e.getX(), e.getY());
        }
        // Returning true marks the double tap as handled.
        return true;
    }
}
