/*
 * Calls a listener once each time the scroll view arrives at the bottom of its content. Every
 * scroll change compares the visible bottom edge with the first child's height and counts
 * consecutive matches. The callback fires only on the first match, and the count resets when the
 * view leaves the bottom.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class ScrollBottomScrollView extends ScrollView {

    public interface OnScrollBottomListener {
        void onScrollBottom();
    }
    private int bottomHitCount;
    private OnScrollBottomListener listener;

    public void setOnScrollBottomListener(OnScrollBottomListener listener) {
        this.listener = listener;
    }

    public void clearOnScrollBottomListener() {
        listener = null;
    }

    public ScrollBottomScrollView(Context context) {
        super(context);
    }

    public ScrollBottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View contentView = getChildAt(0);
        // Requires a child at index 0 and an exact match; for example, a height of 800 scrolled to
        // 1200 matches a child 2000 tall.
        if (getHeight() + getScrollY() == contentView.getHeight()) {
            bottomHitCount++;
            // Further scroll changes that stay at the bottom raise the count without repeating the
            // callback.
            if (bottomHitCount == 1) {
                if (listener != null) {
                    listener.onScrollBottom();
                }
            }
        } else {
            bottomHitCount = 0;
        }
    }
}
