/*
 * A ViewPager meant to sit inside another pager. While it handles a swipe, it asks its parent not
 * to intercept touches, so the inner pager scrolls instead of the outer one. Every event first
 * goes to a GestureDetector, and a confirmed single tap is reported to the registered
 * OnSingleTouchListener. touchIdle records whether a touch gesture is in progress, and isTouchIdle
 * exposes it.
 */
package com.u17.phone.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * ChildViewPager 用于作为子ViewPager 嵌套在父ViewPager中 ChildViewPager处理滑动时请求父控件不拦截touch事件
 *
 */
public class ChildViewPager extends ViewPager{

    /**
     * Starts true. It is set false on any handled event other than UP or CANCEL and true again on
     * those. AtomicBoolean lets other threads read it.
     */
    private AtomicBoolean touchIdle=new AtomicBoolean(true);

    private GestureDetector gestureDetector;

    private Handler handler;

    public ChildViewPager(Context context) {
        super(context);
        initGestureDetector();
    }

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector();
    }

    private void initGestureDetector(){
        gestureDetector=new GestureDetector(getContext(), new SingleTapListener());
    }

    public boolean isTouchIdle(){
        return touchIdle.get();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 当手势事件处理了改事件，则不做viewpager的滑动处理
        if(gestureDetector.onTouchEvent(ev)){
            return true;
        }
        // With one page or none there is nothing to swipe. Returning false leaves the event to the
        // parent, and touchIdle is not updated.
        if(getChildCount()<=1){
            return false;
        }
        int action=ev.getAction();
        if(action==MotionEvent.ACTION_CANCEL||action==MotionEvent.ACTION_UP){
            touchIdle.set(true);
        }else{
            touchIdle.set(false);
        }
        // Asking on every handled event, including the first DOWN, keeps the outer pager from
        // taking over the swipe.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.onTouchEvent(ev);
    }

    public void setHandler(Handler handler){
        this.handler = handler;
    }

    private OnSingleTouchListener singleTouchListener;


    class SingleTapListener extends GestureDetector.SimpleOnGestureListener{
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // The detector confirms a single tap only after ruling out a double tap, so the
            // listener is not called for the first tap of a double tap.
            notifySingleTap();
            return true;
        }
    }

    public void notifySingleTap(){
        if(singleTouchListener!=null){
            singleTouchListener.onSingleTouch();
        }
    }

    public void setOnSingleTouchListener(OnSingleTouchListener singleTouchListener){
        this.singleTouchListener=singleTouchListener;
    }

    public interface OnSingleTouchListener{
        public void onSingleTouch();
    }
}
