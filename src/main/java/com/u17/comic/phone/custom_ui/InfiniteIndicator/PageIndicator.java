package com.u17.comic.phone.custom_ui.InfiniteIndicator;

import android.support.v4.view.ViewPager;

/**
 * An indicator is itself a page change listener, so it can be registered on the bound ViewPager
 * and pass events on.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    /**
     * Bind the indicator to a ViewPager.
     */
    void setViewPager(ViewPager view);

    /**
     * Bind the indicator to a ViewPager.
     */
    void setViewPager(ViewPager view, int initialPosition);

    /**
     * Set the current page of both the ViewPager and indicator.
     */
    void setCurrentItem(int item);

    /**
     * Set a page change listener which will receive forwarded events.
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * Notify the indicator that the page list has changed.
     */
    void notifyDataChanged();

    enum IndicatorType{DEFAULT,ANIM_LINE,ANIM_CIRCLE}
}
