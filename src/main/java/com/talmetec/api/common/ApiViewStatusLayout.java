/*
 * Records the raw position and wall-clock time of each touch-down and touch-up that reaches this
 * layout into the public touchStats object, and the layout's size at lift-off. It also calls an
 * optional listener at the start of every draw of its children. Both hooks only observe: the
 * events and the drawing are still passed on to FrameLayout, so child views behave as usual.
 */
package com.talmetec.api.common;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/***
 *
 * 原始点击/滑动数据及其时间.
 *
 */
public class ApiViewStatusLayout extends FrameLayout {

    /***
     *
     * 在每一次 draw的时候 触发回调!
     *
     *
     */
    public interface ViewStatusListener {
        void onViewDraw();
    }

    public ApiViewStatusLayout(@NonNull Context context) {
        super(context);
    }

    public ApiViewStatusLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchInfo.TouchStats touchStats = new TouchInfo.TouchStats();


    private ViewStatusListener statusListener;

    public void setViewStatusLis(ViewStatusListener lis){
        statusListener = lis;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN and ACTION_UP are recorded; moves, cancels and extra-finger events fall
        // through unchanged. Coordinates are relative to this layout and truncated to int, so
        // 120.7 becomes 120.
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                int x1 = (int) ev.getX();
                int y1 = (int) ev.getY();
                touchStats.downX = x1;
                touchStats.downY = y1;
                touchStats.downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:

                // 记录抬起时的数据.
                int x2 = (int) ev.getX();
                int y2 = (int) ev.getY();
                touchStats.upX = x2;
                touchStats.upY = y2;
                touchStats.upTime = System.currentTimeMillis();
                // 当前View 的大小.
                touchStats.width = getWidth();
                touchStats.height = getHeight();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The listener runs before super draws the children, so it fires once per redraw; with no
        // listener set, drawing is unchanged.
        if(statusListener != null){
            statusListener.onViewDraw();
        }
        super.dispatchDraw(canvas);
    }
}
