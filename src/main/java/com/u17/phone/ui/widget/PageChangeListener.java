/*
 * Moves the InputWidget's page indicator dot to the selected page each time the emotion ViewPager
 * selects a new page.
 */
package com.u17.phone.ui.widget;

import android.support.v4.view.ViewPager;

/**
 * 表情翻页时移动页码圆点
 */
class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    private final InputWidget widget;

    PageChangeListener(InputWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onPageSelected(int position) {
        widget.selectIndicatorDot(position);
    }
}
