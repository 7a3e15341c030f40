package com.u17.commonui.InfiniteIndicator;

import android.support.v4.view.ViewPager;

/**
 * Interface for a PageIndicator.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    /**
     * Because this interface extends OnPageChangeListener, each implementation handles page change
     * events itself. Outside listeners are set through setOnPageChangeListener to receive the
     * forwarded events.
     */
    enum IndicatorType {DEFAULT, ANIM_LINE, ANIM_CIRCLE};

    /**
     * Bind the indicator to a ViewPager.
     */
    void setViewPager(ViewPager view);

    /**
     * Bind the indicator to a ViewPager.
     */
    void setViewPager(ViewPager view, int initialPosition);

    /**
     * <p>Set the current page of both the ViewPager and indicator.</p>
     * <p/>
     * <p>This <strong>must</strong> be used if you need to set the page before
     * the views are drawn on screen (e.g., default start page).</p>
     */
    void setCurrentItem(int item);

    /**
     * Set a page change listener which will receive forwarded events.
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * Refresh the indicator.
     */
    void refresh();
}
