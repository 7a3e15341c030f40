/*
 * Two-page reading container that stacks its children end to end along one axis and scrolls itself
 * by whole pages between page 0 and page 1. The axis comes from the read-direction setting.
 * onInterceptTouchEvent takes over a paging-axis drag only when shouldIgnoreDrag agrees; on page 1
 * that means the page's own views can no longer scroll that way. onTouchEvent then moves the
 * container with the finger and, on release, calls setCurrentPage. setCurrentPage animates through
 * smoothScrollTo and PageScroller, which computeScroll polls each frame until finishScroll lands
 * the final offset. The drag flags, touch points and currentPage2 are shared by all of these
 * paths.
 */
package com.u17.phone.ui.widget.read;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.u17.phone.AppSettings;
import com.u17.phone.ui.widget.reader.ReadContent;
import com.u17.phone.ui.widget.reader.ReadPageView;

public class ComicReadContainerView extends FrameLayout {

    private static final boolean DEBUG = false;
    private static final String TAG = "crcv";

    /**
     * Stored in activePointerId once the tracked finger has gone up or the gesture ends, so later
     * moves have no finger to follow.
     */
    private static final int INVALID_POINTER = -1;

    public static final int ORIENTATION_HORIZONTAL = 0;
    public static final int ORIENTATION_VERTICAL = 1;

    private String simpleName = ComicReadContainerView.class.getSimpleName();

    public interface OnPageChangeListener {

        /**
         * Called from setCurrentPage with the clamped index 0 or 1 on every call, including a snap
         * back to the same page.
         */
        void onPageSelected(int position);

    }

    private GestureDetector gestureDetector;

    private ReadContent readContent;

    private OnPageChangeListener pageListener;

    private boolean touchEnabled = true;

    /**
     * Decides whether pages are stacked, dragged and scrolled along x or y; set from the
     * read-direction setting in initView and again in resetState.
     */
    private int orientation = ORIENTATION_VERTICAL;

    /**
     * Holds the last result of getChildAt(1), refreshed by dispatchChildScroll before each scroll
     * probe.
     */
    private ReadPageView currentPage;

    /**
     * Index of the shown page, kept at 0 or 1 by setCurrentPage; the scroll offset of a page is
     * this index times the container's width or height.
     */
    private int currentPage2 = 0;

    // 计算速度
    private VelocityTracker velocityTracker;

    // 最小飞速
    private int minFlingVelocity;

    // 最大飞速
    private int maxFlingVelocity;

    // 手指当前触摸点坐标
    private float lastTouchX;
    /**
     * During a drag only the paging-axis coordinate is kept current, and it also absorbs the
     * fraction lost when the scroll offset is rounded to whole pixels.
     */
    private float lastTouchY;

    // 手指按下的坐标
    private float downTouch;

    // 手指滑动最小距离
    private float touchSlop;

    private boolean scrollEnabled = false;

    // 正在测量中
    private boolean measuring;

    /**
     * Page-settling animator, started in smoothScrollTo and advanced in computeScroll.
     */
    private PageScroller scroller;

    /**
     * True from the start of an animation in smoothScrollTo until finishScroll; finishScroll snaps
     * to the animator's final offset only while this is set.
     */
    private boolean isScrolling;

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    /**
     * Becomes DRAGGING when a drag starts, SETTLING when an animation starts and IDLE in
     * finishScroll; a DOWN that lands while SETTLING catches the moving page instead of stopping
     * it.
     */
    private int scrollState = SCROLL_STATE_IDLE;

    /**
     * Pointer id, not index, of the finger driving the drag; it is looked up with findPointerIndex
     * on each event because indexes shift as fingers are added or lifted.
     */
    private int activePointerId;

    /**
     * True if the user is currently dragging this view to move the current page away from the
     * current scroll position.
     */
    private boolean dragging;

    /**
     * True once the motion has gone past the touch slop in the other direction, so the drag is
     * not intercepted. Reset by {@link #endDrag()}.
     */
    private boolean unableToDrag;

    /**
     * ReadContainer view元素大小属性
     */
    private int childWidthSpec;
    /**
     * Set in onMeasure: width exactly the padded width, height at most the padded height.
     */
    private int childHeightSpec;

    private Context context;

    public ComicReadContainerView(Context context) {
        this(context, null);
    }

    public ComicReadContainerView(Context context, android.util.AttributeSet attributeSet){
        this(context, attributeSet, 0);
    }

    /**
     * Orientation, slop and fling limits are fixed here; a later change of reading direction is
     * picked up only through resetState.
     */
    public ComicReadContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    /**
     * Re-reads the reading direction, stops any page animation and clears the stored touch points.
     * It then jumps the scroll offset to the current page along the new axis, and requestLayout
     * makes onLayout restack the children along that axis.
     */
    public void resetState() {
        if (isVertical()) {
            orientation = ORIENTATION_VERTICAL;
        } else {
            orientation = ORIENTATION_HORIZONTAL;
        }
        finishScroll();
        downTouch = 0;
        lastTouchX = 0;
        lastTouchY = 0;
        if (velocityTracker != null) {
            velocityTracker.clear();
        }

        if (orientation == ORIENTATION_HORIZONTAL) {
            scrollTo(currentPage2 * getWidth(), 0);
        } else {
            scrollTo(0, currentPage2 * getHeight());
        }

        requestLayout();

    }

    private void initView() {

        setWillNotDraw(false);

        scroller = new PageScroller(context);

        if (isVertical()) {
            orientation = ORIENTATION_VERTICAL;
        } else {
            orientation = ORIENTATION_HORIZONTAL;
        }

        final ViewConfiguration configuration = ViewConfiguration.get(context);

        // The paging slop is lowered by 20 when it exceeds 20, so 32 becomes 12; values of 20 or
        // less are kept, which makes drags register after a shorter move.
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);

        if (touchSlop > 20) {
            touchSlop = touchSlop - 20;
        }

        // Platform velocities in pixels per second: the maximum caps the tracker in onTouchEvent,
        // and a release must beat the minimum to turn the page on speed alone.
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

    }

    /**
     * Vertical in the layout editor; otherwise vertical only when the stored read direction equals
     * 1, and any other value gives horizontal.
     */
    private boolean isVertical() {

        if (this.isInEditMode()) {
            return true;
        }

        return AppSettings.getInstance().getReadDirection() == 1;
    }

    /**
     * Takes the full size offered by the parent and gives each visible child the padded width
     * exactly and the padded height as an upper bound, so every page is as wide as the container.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        measuring = true;

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getDefaultSize(0, widthMeasureSpec);

        int height = getDefaultSize(0, heightMeasureSpec);

        setMeasuredDimension(width, height);

        childWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
                                                     MeasureSpec.EXACTLY);

        childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(),
                                                      MeasureSpec.AT_MOST);

        /**
         * 必须在onMeasure中去决定所有孩子的大小
         */
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {

                child.measure(childWidthSpec, childHeightSpec);

            }
        }

        measuring = false;

    }

    /**
     * Places visible children one after another from the top-left padding, advancing along the
     * paging axis by each child's measured size. For example, with no padding and a vertical child
     * 0 measured 1200 high, child 1 starts at top 1200. Page offsets elsewhere are the index times
     * the container size, so they line up with child 1 only when child 0 spans the container along
     * that axis.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        final int childCount = getChildCount();

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();

        View view;
        for (int i = 0; i < childCount; i++) {
            view = getChildAt(i);
            if (view.getVisibility() != GONE) {
                view.layout(paddingLeft, paddingTop, paddingLeft + view.getMeasuredWidth(),
                            paddingTop + view.getMeasuredHeight());

                if (orientation == ORIENTATION_HORIZONTAL) {
                    paddingLeft += view.getMeasuredWidth();
                } else {
                    paddingTop += view.getMeasuredHeight();
                }

            }
        }

    }

    /**
     * 是否touch拦截事件
     *
     * @param ev
     * @return
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (!touchEnabled) {
            return false;
        }

        final int action = ev.getAction() & MotionEventCompat.ACTION_MASK;

        // Up or cancel closes the gesture; both flags are cleared so the next DOWN decides afresh.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            // Release the drag.
            dragging = false;
            unableToDrag = false;
            activePointerId = INVALID_POINTER;
            return false;
        }

        // Once a gesture is decided as drag or no-drag, later events are answered from the flags
        // without measuring again.
        if (action != MotionEvent.ACTION_DOWN) {
            if (dragging) {
                return true;
            } else if (unableToDrag) {
                return false;
            }
        }

        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                /*
                 * activePointerId == INVALID_POINTER -> 松开了手指
                 */
                final int activePointerId = this.activePointerId;
                // No tracked finger, so there is nothing to measure this move against.
                if (activePointerId == INVALID_POINTER && Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT) {
                    break;
                }

                final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);

                final float x = MotionEventCompat.getX(ev, pointerIndex);

                final float y = MotionEventCompat.getY(ev, pointerIndex);

                // Deltas run from the DOWN point, or from the last accepted drag point, not from
                // the previous move, so small moves add up until one axis passes the slop.
                float dx = x - lastTouchX;

                float dy = y - lastTouchY;

                float absDx = Math.abs(dx);

                float absDy = Math.abs(dy);

                // adx is movement along the paging axis and ady across it, whatever the
                // orientation.
                float adx = orientation == ORIENTATION_HORIZONTAL ? absDx : absDy;

                float ady = orientation == ORIENTATION_HORIZONTAL ? absDy : absDx;

                // Take over only when paging-axis movement passes the slop, beats the cross
                // movement and shouldIgnoreDrag agrees; for example, vertical with dy 30, dx 5 and
                // slop 12 starts a drag if the page rules allow it. Otherwise a cross-axis move
                // past the slop marks the gesture as not ours until the next DOWN.
                if (adx > touchSlop && adx > ady && shouldIgnoreDrag(dx, dy, adx, ady, x, y)) {
                    dragging = true;
                    setScrollState(SCROLL_STATE_DRAGGING);
                    if (orientation == ORIENTATION_HORIZONTAL) {
                        // Re-anchor at the takeover point so the page does not jump by the slop
                        // distance.
                        lastTouchX = x;
                    } else {
                        lastTouchY = y;
                    }
                } else if (ady > touchSlop) {
                    unableToDrag = true;
                }

                break;
            }

            case MotionEvent.ACTION_DOWN: {
                /*
                 * Remember location of down touch.
                 * ACTION_DOWN always refers to pointer index 0.
                 */
                if (orientation == ORIENTATION_HORIZONTAL) {
                    downTouch = lastTouchX = ev.getX();
                    lastTouchY = ev.getY();
                } else {
                    lastTouchX = ev.getX();
                    downTouch = lastTouchY = ev.getY();
                }

                activePointerId = MotionEventCompat.getPointerId(ev, 0);

                if (scrollState == SCROLL_STATE_SETTLING) {

                    // We're finishing the scroll from a fling... start dragging
                    dragging = true;
                    unableToDrag = false;
                    setScrollState(SCROLL_STATE_DRAGGING);

                } else {

                    // Remember where the motion event started
                    finishScroll();
                    dragging = false;
                    unableToDrag = false;

                }

                break;
            }

            // Lifting a non-active finger changes nothing here; lifting the active one hands
            // tracking to another finger.
            case MotionEventCompat.ACTION_POINTER_UP:
                handlePointerUp(ev);
                break;
        }

        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // A DOWN that begins on a screen edge is refused, so the rest of that gesture is not
        // tracked here.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getEdgeFlags() != 0) {
            return false;
        }

        // The tracker is created lazily, fed every event and released in endDrag.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(ev);

        final int action = ev.getAction();

        switch (action & MotionEventCompat.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN: {
                /**
                 * If being flinged and user touches, stop the fling. isFinished will be false if
                 * being flinged.
                 */
                finishScroll();

                /**
                 * Remember where the motion event started
                 */
                if (orientation == ORIENTATION_HORIZONTAL) {
                    downTouch = lastTouchX = ev.getX();
                } else {
                    downTouch = lastTouchY = ev.getY();
                }

                activePointerId = MotionEventCompat.getPointerId(ev, 0);

                break;
            }

            case MotionEvent.ACTION_MOVE: {

                // Covers gestures that arrive without a drag already started; it uses the same
                // slop and dominance test, but without the page rules of shouldIgnoreDrag.
                if (!dragging) {
                    final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                    final float x = MotionEventCompat.getX(ev, pointerIndex);
                    final float y = MotionEventCompat.getY(ev, pointerIndex);
                    final float dx = Math.abs(x - lastTouchX);
                    final float dy = Math.abs(y - lastTouchY);

                    float adx = orientation == ORIENTATION_HORIZONTAL ? dx : dy;
                    float ady = orientation == ORIENTATION_HORIZONTAL ? dy : dx;

                    if (adx > touchSlop && adx > ady) {
                        dragging = true;
                        if (orientation == ORIENTATION_HORIZONTAL) {
                            lastTouchX = x;
                        } else {
                            lastTouchY = y;
                        }
                        setScrollState(SCROLL_STATE_DRAGGING);
                    }
                }

                if (dragging) {
                    // Scroll to follow the motion event
                    final int activePointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                    final float x = MotionEventCompat.getX(ev, activePointerIndex);
                    final float y = MotionEventCompat.getY(ev, activePointerIndex);
                    final int width = orientation == ORIENTATION_HORIZONTAL ? getWidth() : getHeight();
                    // The new offset is the current offset plus how far the finger moved back
                    // along the axis; moving the finger up 40 px while vertical adds 40 to
                    // scrollY.
                    float scrollPos = orientation == ORIENTATION_HORIZONTAL ? getScrollX()
                            + (lastTouchX - x) : getScrollY() + (lastTouchY - y);

                    if (orientation == ORIENTATION_HORIZONTAL) {
                        lastTouchX = x;
                    } else {
                        lastTouchY = y;
                    }

                    // For both valid page indexes these bounds are 0 and one page size, for
                    // example 0 to 1200 in a 1200 px tall vertical view, so a drag never scrolls
                    // before page 0 or past page 1.
                    float leftBound = Math.max(0, width * (currentPage2 - 1));
                    float rightBound = width * Math.min(currentPage2 + 1, 1);

                    if (scrollPos < leftBound) {
                        scrollPos = leftBound;
                    } else if (scrollPos > rightBound) {
                        scrollPos = rightBound;
                    }

                    if (orientation == ORIENTATION_HORIZONTAL) {
                        // scrollTo takes whole pixels, so the dropped fraction is added to the
                        // reference point and counted in the next move; 350.6 scrolls to 350 and
                        // shifts lastTouch by 0.6.
                        lastTouchX += scrollPos - (int) scrollPos;
                        scrollTo((int) scrollPos, getScrollY());
                    } else {
                        lastTouchY += scrollPos - (int) scrollPos;
                        scrollTo(getScrollX(), (int) scrollPos);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {

                if (dragging) {

                    final VelocityTracker velocityTracker = this.velocityTracker;
                    // Pixels per second for the finger that drove the drag, capped at
                    // maxFlingVelocity.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float velocity;
                    float lastPosition;
                    float minDistance;

                    if (orientation == ORIENTATION_HORIZONTAL) {
                        velocity = (int) VelocityTrackerCompat.getXVelocity(velocityTracker,
                                                                            activePointerId);
                        lastPosition = lastTouchX;
                        // Integer division: a 1080 px wide view needs a 360 px drag.
                        minDistance = getWidth() / 3;
                    } else {
                        velocity = (int) VelocityTrackerCompat.getYVelocity(velocityTracker,
                                                                            activePointerId);
                        lastPosition = lastTouchY;
                        minDistance = getHeight() / 3;
                    }

                    // A page turn needs a fast enough release or a drag of at least a third of the
                    // page. The direction comes from the finger's net travel, not the velocity
                    // sign: ending right of or below the DOWN point goes back a page, otherwise
                    // forward. For example, on page 1 with height 1200, a slow drag from 200 to
                    // 700 travels 500, which is at least 400, so the view moves to page 0.
                    // setCurrentPage clamps, so going forward from page 1 stays on page 1.
                    boolean dragMinConfitions = Math.abs(velocity) > minFlingVelocity
                            || Math.abs(downTouch - lastPosition) >= minDistance;

                    if (dragMinConfitions) {
                        if (lastPosition > downTouch) {
                            setCurrentPage(currentPage2 - 1, true, true);
                        } else {
                            setCurrentPage(currentPage2 + 1, true, true);
                        }
                    } else {
                        // 恢复原位
                        setCurrentPage(currentPage2, true, true);
                    }

                    activePointerId = INVALID_POINTER;
                    endDrag();
                }

                break;

            }

            case MotionEvent.ACTION_CANCEL:

                // A cancelled drag always snaps back to the current page.
                if (dragging) {
                    setCurrentPage(currentPage2, true, true);
                    activePointerId = INVALID_POINTER;
                    endDrag();
                }

                break;

            case MotionEventCompat.ACTION_POINTER_DOWN: {

                // The new finger takes over; resetting the reference to its position stops the
                // page jumping by the gap between the two fingers.
                final int index = MotionEventCompat.getActionIndex(ev);

                if (orientation == ORIENTATION_HORIZONTAL) {
                    lastTouchX = MotionEventCompat.getX(ev, index);
                } else {
                    lastTouchY = MotionEventCompat.getY(ev, index);

                }
                activePointerId = MotionEventCompat.getPointerId(ev, index);

                break;
            }

            case MotionEventCompat.ACTION_POINTER_UP: {

                // After handlePointerUp settles the active finger, the reference is reloaded from
                // that finger, whichever finger was lifted.
                handlePointerUp(ev);
                final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                if (orientation == ORIENTATION_HORIZONTAL) {
                    lastTouchX = MotionEventCompat.getX(ev, pointerIndex);
                } else {
                    lastTouchY = MotionEventCompat.getY(ev, pointerIndex);
                }
                break;
            }
        }

        return true;
    }

    // Returns true when the container should take over the drag.
    private boolean shouldIgnoreDrag(float dx, float dy, float adx, float ady, float x, float y) {

        if (readContent == null) {
            return true;
        }

        boolean b = adx > ady && adx > touchSlop;

        if (currentPage2 == 0 && isScrollLocked()
                && dx < 0 && orientation == ORIENTATION_HORIZONTAL && b) {
            return true;
        }

        if (currentPage2 == 0 && isScrollLocked()
                && dy < 0 && orientation == ORIENTATION_VERTICAL && b
                && readContent.isAtEnd()) {
            return true;
        }

        if (currentPage2 == 1
                && b) {

            boolean result = dispatchChildScroll(orientation, (int) dx, (int) dy, x, y);

            return !result;
        }

        return false;
    }

    /**
     * Probes child 1 as the page being read; the cast requires that child to be a ReadPageView,
     * and a missing child counts as not scrollable.
     */
    private boolean dispatchChildScroll(int orientation, int dx, int dy, float x, float y) {
        boolean result = false;
        currentPage = (ReadPageView) getChildAt(1);
        if (currentPage != null) {
            result = canChildScroll(currentPage, true, orientation, dx, dy, (int) x, (int) y);
        }
        return result;
    }

    /**
     * Tests topmost children first and descends only into a child that contains the point after
     * shifting it by the parent's scroll offset into that child's coordinates; x 100 in a group
     * scrolled by 50 hits a child spanning 120 to 300 and is passed on as 30. Returns true as soon
     * as a hit view, or v itself, can scroll against the delta, which is the way that follows the
     * finger.
     */
    protected boolean canChildScroll(View v, boolean checkV, int orientation, int dx, int dy, int x, int y) {
        if (v instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) v;

            final int scrollX = v.getScrollX();
            final int scrollY = v.getScrollY();

            // Count backwards - let topmost views consume scroll distance first
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                final View child = group.getChildAt(i);
                if ((x + scrollX) >= child.getLeft()
                        && (x + scrollX) < child.getRight()
                        && (y + scrollY) >= child.getTop()
                        && (y + scrollY) < child.getBottom()
                        && canChildScroll(
                        child, true, orientation, dx, dy,
                        x + scrollX - child.getLeft(),
                        y + scrollY - child.getTop())) {
                    return true;
                }
            }
        }

        return (orientation == ORIENTATION_VERTICAL)
                ? checkV && ViewCompat.canScrollVertically(v, -dy)
                : checkV && ViewCompat.canScrollHorizontally(v, -dx);
    }

    /**
     * Unlocked when no read content is set.
     */
    public boolean isScrollLocked() {
        return readContent == null ? false : readContent.isLocked();
    }

    public void setReadContentView(ReadContent readContent) {
        this.readContent = readContent;
    }

    /**
     * With an animation in flight, stops it, jumps straight to its final offset and marks the
     * state idle; without one it only clears isScrolling and leaves scrollState as it was.
     */
    private void finishScroll() {

        if (isScrolling) {

            scroller.abortAnimation();

            isScrolling = false;

            final int oldX = getScrollX();

            final int oldY = getScrollY();

            final int x = scroller.getFinalX();

            final int y = scroller.getFinalY();

            if (oldX != x || oldY != y) {
                scrollTo(x, y);
            }

            setScrollState(SCROLL_STATE_IDLE);

        }
        isScrolling = false;
    }

    @Override
    public void computeScroll() {

        // The framework calls this while drawing; each call advances the animator, applies its
        // offset and invalidates to get another frame, and once the animator is done finishScroll
        // lands the final offset.
        if (!scroller.isFinished() && scroller.computeScrollOffset()) {

            final int oldX = getScrollX();

            final int oldY = getScrollY();

            final int x = scroller.getCurrX();

            final int y = scroller.getCurrY();

            if (oldX != x || oldY != y) {

                /**
                 * 调用自身的scrollTo
                 */
                scrollTo(x, y);

            }

            /**
             * 重新绘制
             */
            invalidate();

        } else {
            /**
             * 重置所有 ！！！
             */
            finishScroll();
        }

    }

    private void setScrollState(int newState) {
        if (scrollState != newState) {
            scrollState = newState;
        }
    }

    /**
     * Clamps the target to 0 or 1, so -1 gives 0 and 2 gives 1, stores it and notifies the
     * listener. It then animates to the index times the container size, or, without animation,
     * stops any running animation and jumps there. The cross-axis offset is reset to 0 either way.
     */
    void setCurrentPage(int item, boolean smoothScroll, boolean always) {

        int dest = 0;

        if (item < 0) {
            dest = 0;
        } else {
            if (item >= 1) {
                dest = 1;
            } else {
                dest = item;
            }
        }

        currentPage2 = dest;

        int destX = 0, destY = 0;

        if (pageListener != null) {
            pageListener.onPageSelected(dest);
        }

        if (smoothScroll) {
            if (orientation == ORIENTATION_HORIZONTAL) {
                destX = getWidth() * dest;
                smoothScrollTo(destX, 0);
            } else {
                destY = getHeight() * dest;
                smoothScrollTo(0, destY);
            }
        } else {
            finishScroll();
            if (orientation == ORIENTATION_HORIZONTAL) {
                destX = getWidth() * dest;
                scrollTo(destX, 0);
            } else {
                destY = getHeight() * dest;
                scrollTo(0, destY);
            }
        }

    }

    /**
     * Works in deltas from the current offset. With nothing to move it only finishes any
     * animation; otherwise it marks the scroll active, sets SETTLING and invalidates so
     * computeScroll starts polling PageScroller.
     */
    void smoothScrollTo(int x, int y) {

        int sx = getScrollX();
        int sy = getScrollY();

        final int dx = x - sx;
        final int dy = y - sy;

        if (dx == 0 && dy == 0) {
            finishScroll();
        } else {
            isScrolling = true;

            setScrollState(SCROLL_STATE_SETTLING);

            scroller.startScroll(sx, sy, dx, dy);

            invalidate();
        }

    }

    /**
     * Clears both drag flags and recycles the tracker; onTouchEvent obtains a fresh one on its
     * next event.
     */
    private void endDrag() {
        dragging = false;
        unableToDrag = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Acts only when the lifted finger is the tracked one. Tracking moves to index 1 if index 0
     * lifted, else to index 0, the reference is reloaded from that finger, and the tracker is
     * cleared so velocity is not mixed across fingers.
     */
    private void handlePointerUp(MotionEvent ev) {
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
        if (pointerId == activePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            if (orientation == ORIENTATION_HORIZONTAL) {
                lastTouchX = MotionEventCompat.getX(ev, newPointerIndex);
            } else {
                lastTouchY = MotionEventCompat.getY(ev, newPointerIndex);
            }

            activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);

            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }
    }

    public ComicReadContainerView.OnPageChangeListener getViewListener() {
        return pageListener;
    }

    public void setViewListener(ComicReadContainerView.OnPageChangeListener listener) {
        pageListener = listener;
    }
}
