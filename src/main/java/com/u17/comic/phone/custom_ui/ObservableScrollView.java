/*
 * ScrollView that forwards each scroll change to one optional listener, after the base handling,
 * with the new and old offsets.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {
    private ScrollListener scrollListener = null;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);

        if (scrollListener != null) {
            scrollListener.onScrollChanged2(this, x, y, oldx, oldy);
        }
    }

    /**
     * Replaces any previous listener; passing null stops the callbacks.
     */
    public void setScrollViewListener(ScrollListener l) {
        scrollListener = l;
    }

    public interface ScrollListener {
        /**
         * x and y are the new scroll offsets, oldx and oldy the previous ones, as in
         * View.onScrollChanged.
         */
        void onScrollChanged2(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}
