package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动距离的ScrollView（各版本都回调 onScrollChanged）。
 */
public class CompatibilityScrollView extends ScrollView {

    private ScrollChangedListener scrollChangedListener;

    public CompatibilityScrollView(Context context) {
        super(context);
    }

    public CompatibilityScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompatibilityScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollChangedListener(ScrollChangedListener listener) {
        this.scrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangedListener != null) {
            scrollChangedListener.onScrollChanged(t);
        }
    }

    public interface ScrollChangedListener {
        /**
         * @param y 当前竖直滚动距离
         */
        void onScrollChanged(int y);
    }
}
