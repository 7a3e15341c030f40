package com.u17.phone.ui.widget;

import android.support.v4.view.ViewPager;

/**
 * 与 ViewPager 配合的页面指示器；指示器作为 ViewPager 的翻页监听
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager view);

    /** 绑定 ViewPager 并跳到指定页 */
    void bindViewPager(ViewPager view, int initialPosition);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /** 页数改变后刷新 */
    void refresh();
}
