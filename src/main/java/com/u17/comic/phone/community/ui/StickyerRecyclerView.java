/*
 * Gives a StickyHeaderDecoration the first look at each touch before the list decides whether to
 * intercept it; onTouchEvent only delegates to RecyclerView.
 */
package com.u17.comic.phone.community.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 用于帖子详情里面的吸顶tab的RecyclerView子类，当有吸顶tab时，tab不能对外响应滑动处理
 */

public class StickyerRecyclerView extends RecyclerView {

    public StickyerRecyclerView(@NonNull Context context) {
        super(context);
    }

    public StickyerRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyerRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return super.onTouchEvent(e);
    }

    /**
     * 存在吸顶tab装饰时，先交给它处理触摸事件
     * @param e
     * @return
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Only the first StickyHeaderDecoration found is asked; when its handleTabTouch returns
        // true the event is intercepted without calling super, so later events go to this list
        // instead of its children. With no such decoration the default rule applies.
        for (int i = 0; i < getItemDecorationCount(); i++) {
            RecyclerView.ItemDecoration itemDecoration = getItemDecorationAt(i);
            if (itemDecoration instanceof StickyHeaderDecoration) {
                return ((StickyHeaderDecoration)itemDecoration).handleTabTouch(e) || super.onInterceptTouchEvent(e);
            }
        }

        return super.onInterceptTouchEvent(e);
    }
}
