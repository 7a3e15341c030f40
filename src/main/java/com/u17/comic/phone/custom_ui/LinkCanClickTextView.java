/*
 * A text view whose click can be swallowed: when clickConsumed is true as performClick runs, it
 * returns true and skips the normal click handling. onTouchEvent clears the flag at the start of
 * every touch event, so a value set during an earlier gesture never carries over.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class LinkCanClickTextView extends AppCompatTextView {

    public LinkCanClickTextView(Context context) {
        super(context);
    }

    public LinkCanClickTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkCanClickTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean clickConsumed;


    @Override
    public boolean performClick() {
        return clickConsumed || super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        clickConsumed = false;
        return super.onTouchEvent(event);
    }
}
