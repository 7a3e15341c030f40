/*
 * RecyclerView whose own onTouchEvent always returns false, so it never consumes a gesture itself:
 * drag scrolling is not handled by it, and unconsumed events return to its parent. Touches are
 * still dispatched to its children.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TodayCommentRecyclerView extends RecyclerView {
    public TodayCommentRecyclerView(Context context) {
        super(context);
    }

    public TodayCommentRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TodayCommentRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return false;
    }
}
