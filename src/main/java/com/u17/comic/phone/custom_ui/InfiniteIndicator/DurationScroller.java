/*
 * A Scroller in which every timed scroll lasts durationScale times the requested duration, so
 * paging animations can be slowed down or sped up.
 */
package com.u17.comic.phone.custom_ui.InfiniteIndicator;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class DurationScroller extends Scroller {

    /**
     * The default of 1.0 leaves durations unchanged.
     */
    private double durationScale = 1.0;

    public DurationScroller(Context context) {
        super(context);
    }

    public DurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setDurationScale(double durationScale) {
        this.durationScale = durationScale;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // For example, a scale of 2.5 with a 250 ms request gives 625 ms; the cast truncates
        // fractions toward zero.
        super.startScroll(startX, startY, dx, dy, (int) (durationScale * duration));
    }

}
