/*
 * A TabLayout that every constructor switches to scrollable tab mode.
 */
package com.u17.commonui;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

/**
 * 多个标签的页签栏：标签可横向滚动，与ViewPager联动(setupWithViewPager)
 */
public class MultiLayout extends TabLayout {

    public MultiLayout(Context context) {
        super(context);
        init();
    }

    public MultiLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultiLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // In scrollable mode the tabs keep their width and scroll sideways instead of being
        // squeezed into the bar.
        setTabMode(MODE_SCROLLABLE);
    }
}
