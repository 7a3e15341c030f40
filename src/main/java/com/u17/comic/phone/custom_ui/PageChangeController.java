/*
 * Declares a ViewPager page-change listener that can also be bound or attached to a FixedViewPager
 * at a target page, move to a page, take further page listeners and be released.
 */
package com.u17.comic.phone.custom_ui;

import android.support.v4.view.ViewPager;

import com.u17.commonui.FixedViewPager;

public interface PageChangeController extends ViewPager.OnPageChangeListener
{
    void release();
    
    void setPage(int targetPage);
    
    void addPageListener(ViewPager.OnPageChangeListener pageListener);
    
    void bindViewPager(FixedViewPager viewPager);
    
    void attachPager(FixedViewPager viewPager, int targetPage);
}
