/*
 * Scroll view that passes each change of scroll position to one optional listener after the parent
 * has handled it. setOnScrollListener replaces any earlier listener, and passing null turns the
 * callbacks off.
 */
package com.u17.commonui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class U17ScrollView extends ScrollView {

    public U17ScrollView(Context context) {
        super(context);
    }

    public U17ScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public U17ScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private OnScrollListener scrollListener;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The arguments are the new and old horizontal and vertical offsets, exactly as
        // onScrollChanged received them.
        if(scrollListener != null){
            scrollListener.onScrolled(l, t, oldl, oldt);
        }
    }

    public void setOnScrollListener(OnScrollListener scrollListener){
        this.scrollListener = scrollListener;
    }

    public interface OnScrollListener{
        void onScrolled(int l,int t,int oldl,int oldt);
    }
}
