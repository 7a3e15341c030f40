/*
 * A HorizontalScrollView that only reads the platform touch slop once it has been inflated from
 * XML.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;

public class GiftHorizontalScrollView extends HorizontalScrollView {
    private int lastScrollPosition;
    private int touchSlop;
    public GiftHorizontalScrollView(Context context) {
        super(context);
    }

    public GiftHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Set only here, so an instance built in code without XML inflation keeps a touch slop of
        // zero.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

}
