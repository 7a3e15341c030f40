package com.u17.commonui;

import android.view.View;

/**
 * 可限制滚动范围的LayoutManager：滚动到边界View(其中的目标View)处为止
 */
public interface ScrollLimitable {

    /**
     * 开启或关闭滚动限制
     */
    void setScrollEnabled(boolean scrollEnabled);

    /**
     * 设置边界View及其中作为滚动终点的子View的id
     */
    void bindLimitView(View targetView, int targetId);
}
