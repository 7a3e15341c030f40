package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.u17.commonui.pageState.RecyclerViewPageStateLayout;

/**
 * 漫画详情“更多动态”列表的State布局，空页可点击（去发布动态）。
 */
public class MoreDynamicPageStateLayout extends RecyclerViewPageStateLayout {

    public MoreDynamicPageStateLayout(Context context) {
        super(context);
    }

    public MoreDynamicPageStateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmptyClickListener(View.OnClickListener listener) {
        setEmptyOnClickListener(listener);
    }
}
