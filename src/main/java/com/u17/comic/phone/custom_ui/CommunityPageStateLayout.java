package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.util.AttributeSet;

import com.u17.commonui.pageState.PageStateLayout;

/**
 * 社区动态详情的State布局，错误页和空页由调用方换成社区自己的布局（无网络、动态已删除）。
 */
public class CommunityPageStateLayout extends PageStateLayout {

    public CommunityPageStateLayout(Context context) {
        super(context);
    }

    public CommunityPageStateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
