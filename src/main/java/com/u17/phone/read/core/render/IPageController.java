/*
 * Contract for the object that lays out, scrolls, zooms and flings reader pages for a view. In
 * ListPageController, fillForward binds pages downward from an index starting at a pixel top,
 * fillBackward binds them upward ending at a pixel bottom, and fillFromAnchor resumes from
 * whichever side the last scroll left open. Drags reach scroll, pinches reach handleTouch and
 * zoom, and flings reach handleFling. The int returned by scroll is one of the state codes in
 * IMotionEventConstant.
 */
package com.u17.phone.read.core.render;

import android.view.MotionEvent;

import com.u17.comic.ui.read.ImageTouchProgressUnit;

public interface IPageController {

    int EDGE_THRESHOLD = 10;
    int FLING_MIN_SPEED = 80;

    void reLayout();

    void fillForward(int index, int offset);

    void fillBackward(int index, int offset);

    void setScrollOffset(int offset);

    void onPageSelected(int position);

    void zoom(float factor, int px, int py);

    float getScale();

    void fillFromAnchor();

    /**
     * 某个页面大小算法更改了
     *
     * @param position
     * @param offset
     */
    void onSizeChanged(int position, int offset);

    void updateDisplaySize(int visibleSize, int position, int offset);

    void scrollToTop();

    void setSlidingImageView(SlidingImageView slidingImageView);

    void bindPage(int position, int offset, boolean next, int left);

    void updateImageParams(AbsPageHelper helper);

    void updateDisplayRect(AbsPageHelper helper);

    void updateChapterImageParams();

    void notifyPagesChanged(int position, int size);

    void onPagesChanged(int position, int offset);

    boolean isAtLastPage();

    int findVisibleIndex();

    void pageScroll(boolean next);

    void onStop();

    boolean isReady();

    /**
     * 事件处理
     */
    boolean handleTouch(MotionEvent event);

    /**
     * 事件处理
     */
    boolean handleTouch(MotionEvent event, boolean singleFinger);

    void onFocusChanged(boolean hasFocus);

    boolean isAtEdge();

    boolean isVertical();

    void onScrollFinished(boolean canSave);

    /**
     * 滚动
     */
    int scroll(float downX, float downY, float distanceX, float distanceY, float velocity,
               float max);

    /**
     * In ListPageController the six-argument scroll ignores its last two values and delegates
     * here; the result is a state code, or -1 when no page is laid out.
     */
    int scroll(float downX, float downY, float distanceX, float distanceY);

    void finishFling();

    boolean resumeFling();

    boolean canFling();

    void stopFling();

    void release();

    /**
     * ListPageController starts a fling only when the vertical velocity's magnitude exceeds the
     * view's minimum fling velocity, and returns whether it did.
     */
    boolean handleFling(int velX, int velY, int maxOverFlingX, int velocity, int maxOverFlingY);

    void flingAt(int deltaX, int deltaY);

    void flingBy(int deltaX, int deltaY);

    void scrollBy(int deltaX, int deltaY);

    void scrollTo(int x, int y);

    int computeOffset(int position, int offset);

    boolean handleEdgeTouch(int x, int y);

    int computeFlingDuration(int flingDistance, int velocity, int keepFlinging, int comicId);

    void bindTouchProgressUnit(ImageTouchProgressUnit topProgressUnit);
}
