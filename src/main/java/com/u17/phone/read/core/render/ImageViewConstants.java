/*
 * Integer codes and limits shared by the page view: touch modes that FlingRunnable.run switches
 * on, state codes such as STATE_FINISH returned by scroll-state computation, and durations, scale
 * bounds and sizes.
 */
package com.u17.phone.read.core.render;

public interface ImageViewConstants {

    public static final int MAX_DURATION = 600;
    public static final int STATE_NONE = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_READY = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_DONE = 5;
    
    public static final int STATE_RETRY = 9;
    public static final int STATE_CANCEL = 10;
    /**
     * FlingRunnable keeps a fling going only while computeScrollState returns this value.
     */
    public static final int STATE_FINISH = 11;
    
    public static final int STATE_SHOWING = 14;
    public static final int STATE_HIDDEN = 15;
    public static final int STATE_SAVED = 16;
    
    public static final int STATE_FLING = 12;
    public static final int STATE_SCROLL = 13;
    public static final int STATE_PAGE = 14;
    public static final int STATE_SWIPE = 19;
    public static final int STATE_ZOOM = 20;
    public static final int STATE_SCALE = 18;
    
    public static final int TOUCH_SLOP = 3;
    public static final int DURATION_SHORT = 300;
    public static final float MAX_SCALE = 3f;
    public static final float MIN_SCALE = 0.7f;
    public static final int ZOOM_STEP = 10;
    public static final int MAX_WIDTH = 1200;
   
    
    /**
     * Touch mode set by flingSnap; run() handles it in the same branch as STATE_PAUSED.
     */
    public static final int SCROLL_LIMIT = 17;

}
