/*
 * Scroller that multiplies each startScroll duration by a settable factor, so callers can slow
 * down or speed up scroll animations.
 */
package com.u17.commonui.InfiniteIndicator;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Description: 自定义Scroller，可按比例调整滚动时长
 */
public class DurationScroller extends Scroller {

    /**
     * 1 leaves requested durations unchanged.
     */
    private double scaleFactor = 1;

    public DurationScroller(Context context) {
        super(context);
    }

    public DurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setScaleFactor(double scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // A factor of 2.5 turns a 200 ms request into 500 ms; the int cast drops any fraction.
        super.startScroll(startX, startY, dx, dy, (int) (scaleFactor * duration));
    }
}
