/*
 * A Scroller that InfiniteViewPager puts into ViewPager to fix the length of every page scroll.
 * Both startScroll overloads ignore any duration passed in. They use 800 ms by default, or 1 ms
 * while instant mode is set, which makes multi-page jumps look immediate.
 */
package com.u17.commonui.viewPager;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 通过拦截Scroller修改ViewPager的Scroller机制
 *
 */

public class ViewPagerScroller extends Scroller{
    private int duration = 800;
    private boolean instant;

    public ViewPagerScroller(Context context) {
        super(context);
    }

    public ViewPagerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public ViewPagerScroller(Context context, Interpolator interpolator, boolean flywheel) {
        super(context, interpolator, flywheel);
    }


    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // ViewPager passes its own duration based on distance and fling speed; replacing it keeps
        // every scroll at the configured length.
        super.startScroll(startX, startY, dx, dy, instant ? 1 : this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, instant ? 1 : duration);
    }

    public int getScrollDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isInstant() {
        return instant;
    }

    public void setInstant(boolean instant) {
        this.instant = instant;
    }
}
