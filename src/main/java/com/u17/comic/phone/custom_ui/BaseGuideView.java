/*
 * Base for full-screen overlay views that react to single taps. Each constructor reads the screen
 * size and builds a GestureDetector, and onTouchEvent hands every event to it. onSingleTapUp
 * notifies the GuideClickListener for any tap or only for taps inside guideRect, and subclasses
 * choose this through isTapAnywhere and shouldConsumeTap. screenWidth and screenHeight are kept
 * for subclasses to size their drawing.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.u17.utils.DateUtils;

public abstract class BaseGuideView extends View{


    protected int screenWidth, screenHeight;
    protected GestureDetector gestureDetector;
    protected GuideClickListener clickListener;

    /** 需要截取点击事件的区域 */
    protected RectF guideRect;

    /** 是否点击屏幕任何区域都消费点击事件 */
    abstract protected boolean isTapAnywhere();
    /** 是否对点击事件进行消费处理 */
    abstract protected boolean shouldConsumeTap();

    public interface GuideClickListener{
        void onGuideClick();
    }

    /** GuideClickListener 的旧名 */
    public interface OnGuideClickListener extends GuideClickListener{
    }

    public BaseGuideView(Context context) {
        super(context);
        initScreenSize();
    }

    public BaseGuideView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initScreenSize();
    }

    public BaseGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScreenSize();
    }

    /** 初始化屏幕宽高 */
    private void initScreenSize() {
        screenWidth = DateUtils.getScreenWidth(getContext());
        screenHeight = DateUtils.getScreenHeight(getContext());
        initGestureDetector();
    }

    private void initGestureDetector() {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true for the down event makes onTouchEvent consume it, which the view
                // needs in order to receive the later up event that completes a single tap.
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                float x = e.getX(), y = e.getY();
                // A null guideRect is treated like tap-anywhere, so any tap notifies the listener
                // until a rectangle is set.
                if (isTapAnywhere() || guideRect == null) {
                    if (clickListener != null) {
                        clickListener.onGuideClick();
                    }
                } else if (x >= guideRect.left && x <= guideRect.right && y >= guideRect.top && y <= guideRect.bottom) {
                    if (clickListener != null) {
                        clickListener.onGuideClick();
                    }
                }
                // The listener has already run by now, so this value only decides whether the up
                // event counts as consumed.
                return shouldConsumeTap();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Passing null clears the listener, and taps are then still detected but notify no one.
     */
    public void setOnGuideClickListener(GuideClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
