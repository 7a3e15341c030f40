/*
 * Contract for the object that handles touch, scrolling, flinging and zooming on a page view. It
 * intercepts and consumes motion events; reports its mode and whether it is scrolling, flinging or
 * animating; computes scroll and zoom states from movement deltas; and carries out scroll, fling
 * and zoom commands. It also takes layout values such as padding, size, bounds and offsets, and
 * follows its host through pause, resume, release and recycle. It is wired to a SlidingImageView,
 * to current and reading page helpers, and to touch zones.
 */
package com.u17.phone.read.core.render;

import android.view.MotionEvent;

import com.u17.phone.read.core.ui.ReadTouchZones;

public interface PageTouchHandler {
    
    int MODE_NONE = 0;

    int SCROLL_THRESHOLD = 10;
    int EDGE_SIZE = 80;

    boolean interceptTouchEvent(MotionEvent event);

    int getMode();

    boolean handleTouchEvent(MotionEvent event, boolean text);
    
    boolean isScrolling();

    boolean isFillEnabled();

    boolean isAnimating();

    boolean isFlinging();

    boolean isReady();
    
    void setZoomEnabled(boolean b);

    boolean canScroll(int dirOrAmt, int dx);

    boolean isPositionVisible(int dx);

    boolean fling(int dirOrAmt, int dx, int y, int la1, int lb1);

    int computeZoomScrollState(float dx, float dy, float dirOrAmt, float amt, float useScale, float toPage);

    int computeScrollState(float dirOrAmt, float amt, float dx, float dy);
    
    int computeRegion(int dirOrAmt, int amt, int dx, int x);

    int computeOffset(int dirOrAmt, int dx);
    
    void recycle();
    
    void scrollBy(int dirOrAmt, int amt);

    void scrollTo(int dirOrAmt, int dx, boolean animate, int y);
    
    void smoothScrollBy(int dirOrAmt, int amt);

    void flingTo(int dirOrAmt, int dx, int amt);

    void setMinScale(int scale);

    void setInitialOffset(int dirOrAmt);

    void zoomTo(float dirOrAmt, int dx, int amt);

    void resetZoom();

    void setZoomLocked(boolean dirOrAmt);

    void setPadding(int dirOrAmt, int amt);

    void setPosition(int dirOrAmt, int amt);

    void setSize(int dirOrAmt, int amt);

    void setBounds(int dirOrAmt, int amt);

    void setOffset(int dirOrAmt, int amt);

    void setMaxOffset(int dirOrAmt, int amt);

    void centerAt(int dirOrAmt, int amt);

    void setFitMode(boolean dirOrAmt);

    void onPause();
    void onResume();
    boolean stopAnimation();
    void release();

    void clearState();
    
    void invalidateView();

    void fillFromTop();
    
    void attachSlider(SlidingImageView dirOrAmt);
    void setCurrentItem(AbsPageHelper dirOrAmt);
    void setReadingItem(AbsPageHelper dirOrAmt);
    void setTouchZones(ReadTouchZones zones);

    float getScale();
}
