/*
 * A RadioGroup whose tabs can be checked by child index rather than by view id.
 */
package com.u17.phone.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

/**
 * 标签栏：按位置选中标签
 */
public class TabRadioGroup extends RadioGroup {

    public TabRadioGroup(Context context) {
        super(context);
    }

    public TabRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 选中第 position 个标签 */
    public void setChildChecked(int position) {
        // Out-of-range positions are ignored. check receives the child's id, so a child without an
        // id (View.NO_ID) clears the selection instead.
        if (position >= 0 && position < getChildCount()) {
            View child = getChildAt(position);
            check(child.getId());
        }
    }
}
