/*
 * Lays its children end to end along one axis, each sized to the padded container, and pages
 * between two scroll positions, page 0 and page 1, by drag or fling. onInterceptTouchEvent uses
 * the paging slop and shouldInterceptDrag to decide whether a gesture belongs to this container or
 * stays with its children. Once dragging, onTouchEvent moves the scroll offset with the finger,
 * clamped to one page size, and on release picks a page from velocity or distance.
 * setCurrentPageInternal or setCurrentPage then notify the PageChangeListener and start the
 * FlingScroller, and computeScroll advances the offset each frame until completeScroll ends the
 * animation. Both touch paths share the last positions, down position, active pointer, drag flags
 * and velocity tracker, while smoothScrolling and scrollState track a running animation.
 */
package com.u17.phone.read.core.ui;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.u17.read.core.R;
import com.u17.utils.LogUtils;

/**
 * 触摸处理分发View
 */

public class ComicReadContainerView extends FrameLayout {
    private String tag = ComicReadContainerView.class.getSimpleName();
    //分页滑动的面板水平方向
    public static final int ORIENTATION_HORIZONTAL = 0;
    //分页滑动的面板垂直方向
    public static final int ORIENTATION_VERTICAL = 1;
    // ViewPage的滑动状态:
    public static final int SCROLL_STATE_IDLE = 0;//空闲状态
    public static final int SCROLL_STATE_DRAGGING = 1;//拖动状态
    public static final int SCROLL_STATE_SETTLING = 2;//减速状态
    /**
     * Marks that no pointer is tracked; interception ignores ACTION_MOVE while activePointerId
     * holds this value.
     */
    private static final int INVALID_POINTER_ID = -1;//无效的手指ID
    private static final boolean DEBUG = LogUtils.DEBUG;
    /**
     * Receives the page index, always 0 or 1, on every selection through setCurrentPage or
     * setCurrentPageInternal, including when the index does not change.
     */
    public interface PageChangeListener {
        void onPageSelected(int position);
    }
    //滑动方向
    private int orientation = ORIENTATION_VERTICAL;
    //当前的页数
    private int currentPage = 0;

    private PageChangeListener viewListener;
    private boolean initialized = false;
    private Context context;

    /**
     * The other constructors chain here, so every instance starts in vertical mode through
     * init(true).
     */
    public ComicReadContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.init(true);
    }

    public ComicReadContainerView(Context context) { this(context, null); }

    public ComicReadContainerView(Context context, AttributeSet attrs) { this(context, attrs, 0);}

    /**
     * 外部调用切换上下滑动
     *
     * @param isVertical
     */
    public void setVertical(boolean isVertical) {
        if (isVertical) {
            orientation = ORIENTATION_VERTICAL;
        } else orientation = ORIENTATION_HORIZONTAL;
        // Stops any running page animation first; otherwise computeScroll would keep applying the
        // scroller's coordinates, which still lie on the old axis.
        this.completeScroll();
        // Moves the scroll offset of the current page onto the new axis.
        if (orientation == ORIENTATION_HORIZONTAL) scrollTo(getWidth() * currentPage, 0); else scrollTo(0, getHeight() * currentPage);
        // Clears the gesture anchors so that a gesture already in progress does not compute deltas
        // against a coordinate taken on the other axis.
        downPosition = 0;
        lastMotionX = 0;
        lastMotionY = 0;
        if (velocityTracker != null) {
            velocityTracker.clear();
        }
        // Triggers onLayout, which restacks the children along the new axis so that page n again
        // sits at n page sizes.
        this.requestLayout();
    }

    private void init(boolean isVertical) {
        // The container paints nothing of its own; only its children draw.
        setWillNotDraw(true);
        scroller = new FlingScroller(context);
        if (isVertical) {
            orientation = ORIENTATION_VERTICAL;
        } else {
            orientation = ORIENTATION_HORIZONTAL;
        }
        final ViewConfiguration configuration = ViewConfiguration.get(this.context);
        pagingTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
        // 减少滑动阈值
        pagingTouchSlop = pagingTouchSlop - 20;
        // The maximum caps computeCurrentVelocity on release, and the minimum is the speed above
        // which a release counts as a fling regardless of distance.
        minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * Both are found by id in onFinishInflate. When mainPageView is null, shouldInterceptDrag
     * accepts every drag that passed the slop checks.
     */
    private ComicReadPageView mainPageView;
    private FrameLayout overContainer;
    // 测量进行中
    private boolean measuring;
    //the screen widthMeasureSpec:
    private int childWidthMeasureSpec;
    //the screen heightMeasureSpec:
    private int childHeightMeasureSpec;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Stays true for the duration of onMeasure; snapToPage checks it and returns early while
        // it is set.
        measuring = true;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getDefaultSize(0, spec) makes the container take the parent's offered size for EXACTLY
        // and AT_MOST, and 0 for UNSPECIFIED, replacing FrameLayout's own measurement.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        // Every visible child is forced to exactly the padded size, e.g. a 1080 px width with 20
        // px padding on each side gives children 1040 px.
        childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(this.getMeasuredWidth() - this.getPaddingLeft() - this.getPaddingRight(), MeasureSpec.EXACTLY);
        childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(this.getMeasuredHeight() - this.getPaddingTop() - this.getPaddingBottom(), MeasureSpec.EXACTLY);

        // Children are just made to fill our space.
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = this.getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }
        measuring = false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        int curLeft = getPaddingLeft();
        int curTop = getPaddingTop();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // Visible children are placed back to back from the padding corner. In vertical mode
            // with 1920 px children, child 0 spans 0 to 1920 and child 1 starts at 1920, which is
            // why page n lives at scroll offset n times the page size.
            child.layout(curLeft, curTop, curLeft + child.getMeasuredWidth(), curTop + child.getMeasuredHeight());
            if (this.orientation == ORIENTATION_HORIZONTAL) {
                curLeft += child.getMeasuredWidth();
            } else curTop += child.getMeasuredHeight();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (DEBUG) {
            LogUtils.debug(tag, "size:" + w + "," + h + "," + oldw + "," + oldh + ", scrolly:" + getScrollY());
        }
        // Re-aims the scroll at the current page for the new size, e.g. on page 1 a height change
        // from 1000 to 1200 moves the target offset from 1000 to 1200.
        setCurrentPage(currentPage);
    }

    private float lastMotionX;
    /**
     * Paging-axis coordinate of ACTION_DOWN; on release it is compared with the last position to
     * get the swipe direction and distance.
     */
    private float downPosition;
    // 最后的Y坐标
    private float lastMotionY;
    // 另一方向已滑动超过阈值时为true
    private boolean unableToDrag;
    /**
     * Set once this container owns the gesture; after that, onInterceptTouchEvent returns true for
     * every further event until up or cancel.
     */
    private boolean beingDragged;
    private float pagingTouchSlop;
    // is need scroll or scorller has left some.
    private boolean smoothScrolling;
    private FlingScroller scroller;
    private VelocityTracker velocityTracker;
    private int maximumFlingVelocity;
    private int minimumFlingVelocity;
    /**
     * The only reader is ACTION_DOWN interception, which looks for SCROLL_STATE_SETTLING to catch
     * a moving page.
     */
    private int scrollState = SCROLL_STATE_IDLE;
    /**
     * 默认值为 {@link #INVALID_POINTER_ID} 无效指针id
     */
    private int activePointerId = INVALID_POINTER_ID;

    /**
     * 是否需要拦截
     *
     * @param ev
     * @return
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Masking removes the pointer index bits, so secondary pointer events compare equal to the
        // ACTION_POINTER_* constants.
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;

        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            // 关闭拖动
            // Release the drag.
            beingDragged = false;
            unableToDrag = false;
            activePointerId = INVALID_POINTER_ID;
            // Returning false leaves the end of the gesture with the children; the flags are reset
            // so the next gesture is judged from scratch.
            return false;
        }

        // After the first decision in a gesture, later events skip the checks: a drag keeps
        // intercepting, and a cross-axis move keeps passing events through.
        if (action != MotionEvent.ACTION_DOWN) {
            if (beingDragged) return true;
            if (unableToDrag) return false;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                /*
                 * Remember location of down touch. ACTION_DOWN always refers to pointer index 0.
                 */
                if (orientation == ORIENTATION_HORIZONTAL) {
                    lastMotionX = downPosition = ev.getX();
                    lastMotionY = ev.getY();
                } else {
                    lastMotionX = ev.getX();
                    lastMotionY = downPosition = ev.getY();
                }
                activePointerId = MotionEventCompat.getPointerId(ev, 0);

                // A touch that lands while a page animation is settling is taken over at once as a
                // drag, so the page can be caught mid-flight. Otherwise any pending scroll is
                // finished and the decision waits for ACTION_MOVE.
                if (scrollState == SCROLL_STATE_SETTLING) {
                    // from onTouchEvent
                    beingDragged = true;
                    unableToDrag = false;
                    setScrollState(SCROLL_STATE_DRAGGING);
                } else {
                    completeScroll();
                    beingDragged = false;
                    unableToDrag = false;
                }

                break;
            case MotionEvent.ACTION_MOVE:
                // 活动指针ID无效时不处理
                if (activePointerId == INVALID_POINTER_ID && Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT)
                    break;
                // If the pointer index is invalid, the catch below leaves both coordinates at 0.
                final int activePointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                float moveX = 0;
                float moveY = 0;
                try {
                    moveX = MotionEventCompat.getX(ev, activePointerIndex);
                    moveY = MotionEventCompat.getY(ev, activePointerIndex);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // lastMotionX and lastMotionY change here only at down, at drag start or at
                // pointer up, so the deltas add up from the touch point; deltaY = -30 means the
                // finger moved 30 px up.
                final float deltaX = moveX - lastMotionX;
                final float deltaY = moveY - lastMotionY;
                final float xDiff = Math.abs(deltaX);
                final float yDiff = Math.abs(deltaY);

                final float moveDiff;
                final float backDiff;
                if (orientation == ORIENTATION_HORIZONTAL) {
                    moveDiff = xDiff;
                    backDiff = yDiff;
                } else {
                    moveDiff = yDiff;
                    backDiff = xDiff;
                }
                // Example in vertical mode: dy = -40 and dx = 5 with the reduced slop gives
                // moveDiff 40 and backDiff 5, so shouldInterceptDrag makes the final decision.
                if (moveDiff > pagingTouchSlop && moveDiff > backDiff
                        && shouldInterceptDrag(deltaX, deltaY, moveDiff, backDiff, moveX, moveY)) {
                    beingDragged = true;
                    setScrollState(SCROLL_STATE_DRAGGING);
                    // Rebases the paging axis to the current point so the scrolling in
                    // onTouchEvent starts here instead of jumping by the slop distance.
                    if (orientation == ORIENTATION_HORIZONTAL) {
                        lastMotionX = moveX;
                    } else lastMotionY = moveY;

                } else if (backDiff > pagingTouchSlop) {
                    // 另一方向滑动超过阈值，本次手势不再拦截
                    unableToDrag = true;

                }
                break;
            case MotionEventCompat.ACTION_POINTER_UP: {
                // 某个点抬起的时候代码的处理
                final int indexTemp = MotionEventCompat.getActionIndex(ev);
                // 如果抬起的手指是当前活动的指针,就换另一个手指作为主指针
                if (MotionEventCompat.getPointerId(ev, indexTemp) == activePointerId) {
                    // When the active finger lifts, index 1 takes over if it was index 0,
                    // otherwise index 0 does; the anchor moves to that finger so the scroll does
                    // not jump.
                    final int newPointerIndex = indexTemp == 0 ? 1 : 0;
                    if (orientation == ORIENTATION_HORIZONTAL) {
                        lastMotionX = MotionEventCompat.getX(ev, newPointerIndex);
                    } else lastMotionY = MotionEventCompat.getY(ev, newPointerIndex);
                    activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
                    if (velocityTracker != null) {
                        velocityTracker.clear();
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                activePointerId = INVALID_POINTER_ID;
                beingDragged = false;
                unableToDrag = false;
                return false;
        }
        // True only when this ACTION_MOVE (or a DOWN while settling) started a drag.
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (DEBUG) {
            LogUtils.debug(tag + ":onTouchEvent", "MotionEvent:" + ev.getAction() + "\r\n");
        }
        // Returning false for an edge-flagged down means this view gets no further events of that
        // gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getEdgeFlags() != 0) {
            // 边缘触摸不处理
            return false;
        }
        // Created lazily and fed every event; endDrag recycles it and sets it to null, so each
        // drag gets a fresh tracker.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        float moveX;
        float moveY;
        int activePointerIndex;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Reached when the down was not consumed by a child; it stops any animation so the
                // new touch starts from a settled offset.
                completeScroll();
                if (orientation == ORIENTATION_HORIZONTAL) {
                    lastMotionX = downPosition = ev.getX();
                } else lastMotionY = downPosition = ev.getY();
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                break;
            }
            case MotionEventCompat.ACTION_POINTER_DOWN: {
                // The newest finger becomes the active pointer and the paging-axis anchor moves to
                // it, so the scroll follows that finger without a jump.
                final int indexTemp = MotionEventCompat.getActionIndex(ev);
                try {
                    if (orientation == ORIENTATION_HORIZONTAL) {
                        lastMotionX = MotionEventCompat.getX(ev, indexTemp);
                    } else lastMotionY = MotionEventCompat.getY(ev, indexTemp);
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                }
                activePointerId = MotionEventCompat.getPointerId(ev, indexTemp);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Same start rule as interception but without shouldInterceptDrag. It applies when
                // the events came straight to this view, e.g. after a down that no child consumed.
                if (!beingDragged) {
                    activePointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                    moveX = 0;
                    moveY = 0;
                    try {
                        moveX = MotionEventCompat.getX(ev, activePointerIndex);
                        moveY = MotionEventCompat.getY(ev, activePointerIndex);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    final float xDiff = Math.abs(moveX - lastMotionX);
                    final float yDiff = Math.abs(moveY - lastMotionY);
                    final float moveDiff, backDiff;
                    if (orientation == ORIENTATION_HORIZONTAL) {
                        moveDiff = xDiff;
                        backDiff = yDiff;
                    } else {
                        moveDiff = yDiff;
                        backDiff = xDiff;
                    }
                    if (moveDiff > pagingTouchSlop && moveDiff > backDiff) {
                        beingDragged = true;
                        if (orientation == ORIENTATION_HORIZONTAL) {
                            lastMotionX = moveX;
                        } else lastMotionY = moveY;
                        setScrollState(SCROLL_STATE_DRAGGING);
                    }
                }
                // Not else! beingDragged can be set above.
                if (beingDragged) {
                    // Scroll to follow the motion event
                    activePointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                    moveX = 0;
                    moveY = 0;
                    try {
                        moveX = MotionEventCompat.getX(ev, activePointerIndex);
                        moveY = MotionEventCompat.getY(ev, activePointerIndex);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    final float per;
                    final float oldScroll;
                    final float dx;
                    final int displayHeight;
                    if (orientation == ORIENTATION_HORIZONTAL) {
                        displayHeight = getWidth();
                        // dx is last minus current, so a finger moving 30 px up gives dx = 30 and
                        // raises the scroll offset toward page 1.
                        dx = lastMotionX - moveX;
                        oldScroll = (float) getScrollX() + dx;
                        lastMotionX = moveX;
                    } else {
                        displayHeight = getHeight();
                        dx = lastMotionY - moveY;
                        oldScroll = (float) getScrollY() + dx;
                        lastMotionY = moveY;
                    }
                    // Page indexes are only 0 or 1, so both bounds work out to 0 and one page
                    // size: for a height of 1920 the offset stays within 0 to 1920 on either page.
                    final int leftBound = Math.max(0, (currentPage - 1) * displayHeight);
                    final int rightBound = Math.min(currentPage + 1, 1) * displayHeight;
                    per = oldScroll;
                    final float destScrollX;
                    if (per < leftBound) destScrollX = leftBound;
                    else if (per > rightBound) destScrollX = rightBound;
                    else destScrollX = per;
                    // Don't lose the rounded component
                    if (orientation == ORIENTATION_HORIZONTAL) {
                        // Example: a target of 350.6 scrolls to 350 and adds 0.6 to lastMotionY,
                        // so the fraction carries into the next move.
                        lastMotionX += destScrollX - (int) destScrollX;
                        scrollTo((int) destScrollX, getScrollY());
                    } else {
                        lastMotionY += destScrollX - (int) destScrollX;
                        scrollTo(getScrollX(), (int) destScrollX);
                        if (DEBUG) {
                            LogUtils.debug(tag + " onTouchEvent", "scroll to:" + destScrollX);
                        }
                    }
                }
                break;
            }
            case MotionEventCompat.ACTION_POINTER_UP: {
                // onSecondaryPointerUp may switch the active pointer; the anchor is then re-read
                // from whichever pointer is active now.
                onSecondaryPointerUp(ev);
                final int index = MotionEventCompat.findPointerIndex(ev, activePointerId);
                try {
                    if (orientation == ORIENTATION_HORIZONTAL) {
                        lastMotionX = MotionEventCompat.getX(ev, index);
                    } else lastMotionY = MotionEventCompat.getY(ev, index);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (beingDragged) {
                    // A cancelled drag animates back to the page it started on.
                    setCurrentPageInternal(currentPage, true, true);
                    activePointerId = INVALID_POINTER_ID;
                    endDrag();
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                final VelocityTracker velocityTracker = this.velocityTracker;
                int initialVelocity;
                int pageBackPixel;
                float spacing;
                if (beingDragged) {
                    // Velocity is in pixels per second, capped at maximumFlingVelocity.
                    velocityTracker.computeCurrentVelocity(1000, maximumFlingVelocity);
                    if (orientation == ORIENTATION_HORIZONTAL) {
                        initialVelocity = (int) VelocityTrackerCompat.getXVelocity(velocityTracker, activePointerId);
                        spacing = lastMotionX;
                        pageBackPixel = getWidth() / 3;
                    } else {
                        initialVelocity = (int) VelocityTrackerCompat.getYVelocity(velocityTracker, activePointerId);
                        spacing = lastMotionY;
                        pageBackPixel = getHeight() / 3;
                    }
                    final int velocityDiff = Math.abs(initialVelocity);
                    // Example: height 1200 gives a 400 px threshold; down at 900 and release at
                    // 400 is a 500 px move, so even a slow release changes page.
                    if (velocityDiff > minimumFlingVelocity || Math.abs(downPosition - spacing) >= pageBackPixel) {
                        if (spacing > downPosition) {
                            // Ending lower or further right than the down point goes back a page;
                            // ending higher or further left goes forward. setCurrentPageInternal
                            // clamps the result to 0 or 1.
                            setCurrentPageInternal(currentPage - 1, true, true);
                        } else setCurrentPageInternal(currentPage + 1, true, true);
                    } else setCurrentPageInternal(currentPage, true, true);
                    activePointerId = INVALID_POINTER_ID;
                    // Clears the drag flags and releases the velocity tracker; the pointer id is
                    // reset just above.
                    endDrag();
                }
                break;
            }
            default:
                break;
        }
        return true;
    }

    /**
     * On page 0 the container takes the drag only toward page 1 and only when mainPageView has
     * items. On page 1 it takes the drag only when the content under the finger in overContainer
     * cannot scroll that way. Every other case returns false.
     */
    private boolean shouldInterceptDrag(float deltaX, float deltaY, float moveDiff, float backDiff, float moveX, float moveY) {
        if (mainPageView == null) {
            return true;
        } else {
            // 主方向移动距离大于另一方向的移动距离，且大于阈值
            final boolean canScroll = moveDiff > backDiff && moveDiff > pagingTouchSlop;
            // deltaX < 0 in horizontal mode or deltaY < 0 in vertical mode means the finger moves
            // left or up, which is the direction toward page 1.
            if (currentPage == 0 && mainPageView.hasItems() && deltaX < 0 && orientation == ORIENTATION_HORIZONTAL
                    && canScroll) {
                return true;
                //如果是垂直的offset
            } else if (currentPage == 0 && deltaY < 0 && orientation == ORIENTATION_VERTICAL && canScroll && mainPageView.hasItems()) {
                return true;
            } else return currentPage == 1 && canScroll && !canScrollAt(orientation, (int) deltaX, (int) deltaY,
                    moveX, moveY);
        }
    }

    private boolean canScrollAt(int orientation, int dx, int dy, float x, float y) {
        return canScroll(overContainer, true, orientation, dx, dy, (int) x, (int) y);
    }

    /**
     * Hit-tests children from topmost to bottom, converting x and y into each child's coordinates
     * by adding the parent's scroll and subtracting the child's left and top. A view answers true
     * if any descendant under the point, or the view itself, can scroll. A positive dy (finger
     * down) asks canScrollVertically with -dy, i.e. whether the content can move toward its start.
     */
    protected boolean canScroll(View v, boolean checkV, int orientation, int dx, int dy, int x, int y) {
        if (v instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) v;
            final int scrollX = v.getScrollX();
            final int scrollY = v.getScrollY();
            final int count = group.getChildCount();
            // Count backwards - let topmost views consume scroll distance
            // first.
            for (int i = count - 1; i >= 0; i--) {
                final View child = group.getChildAt(i);
                if (x + scrollX >= child.getLeft() && x + scrollX < child.getRight() && y + scrollY >= child.getTop()
                        && y + scrollY < child.getBottom() && canScroll(child, true, orientation, dx, dy, x + scrollX - child.getLeft(),
                        y + scrollY - child.getTop())) {
                    return true;
                }
            }
        }
        return checkV && (orientation == ORIENTATION_VERTICAL ?
                ViewCompat.canScrollVertically(v, -dy) : ViewCompat.canScrollHorizontally(v, -dx));

    }

    /**
     * Ends a running animation by aborting the scroller and jumping to the position it then
     * reports, and sets the state to idle.
     */
    private void completeScroll() {
        if (smoothScrolling) {
            scroller.abortAnimation();
            smoothScrolling = false;
            int scrollX = getScrollX();
            int scrollY = getScrollY();
            final int originX = scroller.getCurrX();
            final int originY = scroller.getCurrY();

            if (scrollX != originX || scrollY != originY) {
                scrollTo(originX, originY);
            }
            setScrollState(SCROLL_STATE_IDLE);
        }
        // The flag is cleared even when no animation was running.
        smoothScrolling = false;
    }

    @Override
    public void computeScroll() {
        // Called by the framework while drawing; each step applies the scroller's current
        // position, and invalidate schedules the next frame.
        if (!scroller.isFinished() && scroller.computeScrollOffset2()) {
            int oldX = getScrollX();
            int oldY = getScrollY();
            final int offsetX = scroller.getCurrX();
            final int offsetY = scroller.getCurrY();
            if (oldX != offsetX || oldY != offsetY) {
                scrollTo(offsetX, offsetY);
            }
            invalidate();
        } else completeScroll();
    }

    private void setScrollState(int newState) {
        if (scrollState == newState) {
            return;
        }
        scrollState = newState;
    }

    /**
     * Clamps any index to 0 or 1 (e.g. -1 becomes 0 and 5 becomes 1) and notifies the listener
     * before the scroll starts.
     */
    void setCurrentPageInternal(int page, boolean smooth, boolean always) {
        if (page < 0) {
            page = 0;
        } else if (page >= 1) {
            page = 1;
        }
        this.currentPage = page;
        if (viewListener != null) {
            viewListener.onPageSelected(currentPage);
        }
        // The smooth path animates through smoothScrollTo and enters SCROLL_STATE_SETTLING; the
        // other path jumps straight to the page offset.
        if (smooth) {
            if (orientation == ORIENTATION_HORIZONTAL) {
                final int scrollWHeight = getWidth();
                smoothScrollTo(page * scrollWHeight, 0);
            } else {
                final int scrollYHeight = getHeight();
                smoothScrollTo(0, page * scrollYHeight);
            }
        } else {
            completeScroll(); // even if the position hasn't changed
            if (orientation == ORIENTATION_HORIZONTAL) {
                final int scrollXWidth = getWidth();
                scrollTo(scrollXWidth * page, 0);
            } else {
                final int offsetY = getHeight();
                scrollTo(0, offsetY * page);
            }

        }
    }

    void smoothScrollTo(int x, int y) {
        int scrollX = getScrollX();
        int scrollY = getScrollY();
        int dx = x - scrollX;
        int dy = y - scrollY;
        // When the offset is already at the target, the call only finishes any pending scroll, so
        // the state returns to idle without starting an animation.
        if (dx == 0 && dy == 0) {
            completeScroll();
            return;
        }
        smoothScrolling = true;
        setScrollState(SCROLL_STATE_SETTLING);
        scroller.startScroll(scrollX, scrollY, dx, dy);
        invalidate();
    }

    /**
     * Resets both drag flags and frees the velocity tracker; activePointerId is reset by the
     * callers.
     */
    private void endDrag() {
        beingDragged = false;
        unableToDrag = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Mirrors the pointer-up handling in onInterceptTouchEvent: the remaining finger at index 0 or
     * 1 becomes active and the velocity history is cleared, since it belonged to the lifted
     * finger.
     */
    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
        if (pointerId == activePointerId) {
            // 抬起的是当前活动的指针时,换另一个手指作为主指针
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            if (orientation == ORIENTATION_HORIZONTAL) {
                lastMotionX = MotionEventCompat.getX(ev, newPointerIndex);
            } else lastMotionY = MotionEventCompat.getY(ev, newPointerIndex);
            activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }
    }

    private void snapToPage() {
        if (measuring) return;

        final int page;
        if (orientation == ORIENTATION_HORIZONTAL) {
            page = (getScrollX() + getWidth() / 2) / getWidth();
        } else page = (getScrollY() + getHeight() / 2) / getHeight();
        setCurrentPage(currentPage);
    }

    /**
     * 设置当前页并滚动到该页，页数超出范围时返回false
     *
     * @param item Item index to select
     */
    public boolean setCurrentPage(int item) {
        // Unlike setCurrentPageInternal, this rejects an out-of-range index instead of clamping
        // it.
        if (item < 0 || item > 1) {
            return false;
        }
        currentPage = item;
        if (viewListener != null) {
            viewListener.onPageSelected(item);
        }
        final int dest;
        if (orientation == ORIENTATION_HORIZONTAL) {
            final int scrollXWidth = getWidth();
            final int originScrollX = getScrollX();
            dest = item * scrollXWidth;
            int dx = dest - originScrollX;
            // Sets smoothScrolling but not SCROLL_STATE_SETTLING, so a touch during this animation
            // is not taken over as a drag at ACTION_DOWN.
            smoothScrolling = true;
            // The duration argument equals the distance in pixels, e.g. moving from 0 to 1920
            // passes 1920.
            scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
        } else {
            final int scrollYHeight = getHeight();
            final int oldScrollY = getScrollY();
            dest = item * scrollYHeight;
            int dY = dest - oldScrollY;
            smoothScrolling = true;
            scroller.startScroll(0, getScrollY(), 0, dY, Math.abs(dY));
        }
        invalidate();
        return true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The cast assumes the id_reader_main view is a ComicReadPageView; a missing id leaves the
        // field null.
        mainPageView = (ComicReadPageView) findViewById(R.id.id_reader_main);
        overContainer = (FrameLayout) findViewById(R.id.id_reader_over_container);
    }

    public PageChangeListener getViewListener() {
        return viewListener;
    }

    /**
     * Holds a single listener and replaces any earlier one.
     */
    public void setViewListener(PageChangeListener viewListener) {
        this.viewListener = viewListener;
    }
}
