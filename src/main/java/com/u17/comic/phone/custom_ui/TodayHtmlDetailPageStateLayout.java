package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.u17.commonui.pageState.PageStateLayout;

/**
 * Page state layout whose non-content state pages can be given a fixed height.
 */
public class TodayHtmlDetailPageStateLayout extends PageStateLayout {

    private int otherStatePageHeight;

    public TodayHtmlDetailPageStateLayout(Context context) {
        super(context);
    }

    public TodayHtmlDetailPageStateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Applied only the next time createErrorLayout runs. Zero or negative leaves the height from
     * the superclass.
     */
    public void setOtherStatePageHeight(int otherStatePageHeight) {
        this.otherStatePageHeight = otherStatePageHeight;
    }

    @Override
    protected ViewGroup createErrorLayout(int pageState) {
        ViewGroup pageView = super.createErrorLayout(pageState);
        // Only override the height once a positive value has been set
        if (null != pageView && otherStatePageHeight > 0) {
            // The cast requires the state page to carry RelativeLayout params. Any other params
            // type throws ClassCastException here.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pageView.getLayoutParams();
            layoutParams.height = otherStatePageHeight;
        }
        return pageView;
    }
}
