/*
 * Consumes move events on an emotion grid so it never scrolls by dragging, while taps and all
 * other actions pass through.
 */
package com.u17.phone.ui.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * 表情格子每页放得下，不上下滚动：吃掉格子里的拖动（左右翻页由 ViewPager 先拦截）
 */
class EmotionTouchListener implements View.OnTouchListener {

    EmotionTouchListener(InputWidget widget) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return event.getAction() == MotionEvent.ACTION_MOVE;
    }
}
