/*
 * Contract for a ViewPager page indicator that is itself the pager's page-change listener. It
 * binds to a pager, selects items and refreshes.
 */
package com.u17.comic.phone.custom_ui;

import android.support.v4.view.ViewPager;

/**
 * 介绍：viewpager指示器接口
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener{
    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void refresh();

}
