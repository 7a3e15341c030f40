/*
 * Recycler view that hosts an InnerPullToRefreshHelper and decides when to intercept touches.
 * setUp, called from InnerPtrFrameLayout.bind, creates the helper and attaches it. onMeasure and
 * onLayout then forward to the helper after the normal pass, so setUp must run before the first
 * measure while helperEnabled is true. onInterceptTouchEvent stops a settling fling on touch-down,
 * and it does not intercept a mostly horizontal move when a child under the finger can scroll that
 * way.
 */
package in.srain.cube.views.inner;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.u17.commonui.U17RefreshHead;

public class InnerPtrRecyclerView extends RecyclerView {

    private boolean helperEnabled = true;
    private InnerPullToRefreshHelper pullToRefreshHelper;
    private int innerPtrStart = 0;

    private float lastX;
    private float lastY;
    private float initialX;
    private float initialY;

    /**
     * The pointer tracked from ACTION_DOWN. Its index is looked up again on each move, because
     * indices shift when other pointers go down or up.
     */
    private int activePointerId = INVALID_POINTER_ID;
    private static final int INVALID_POINTER_ID = -1;

    public InnerPtrRecyclerView(Context context) {
        super(context);
    }

    public InnerPtrRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerPtrRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public InnerPullToRefreshHelper getmInnerPullToRefreshHelper() {
        return pullToRefreshHelper;
    }

    public void setUp(Context context, U17RefreshHead header, InnerPtrFrameLayout ptr, int innerPtrStart) {
        if (helperEnabled) {
            pullToRefreshHelper = new InnerPullToRefreshHelper(header, ptr, innerPtrStart);
            this.innerPtrStart = innerPtrStart;
            pullToRefreshHelper.attach(this);
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (helperEnabled) {
            pullToRefreshHelper.onMeasure(widthSpec, heightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (helperEnabled) {
            pullToRefreshHelper.onLayout();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action & MotionEventCompat.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                lastX = initialX = ev.getX();
                lastY = initialY = ev.getY();
                // A touch during a fling stops it, so the list halts under the finger.
                if (getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                    stopScroll();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (activePointerId != INVALID_POINTER_ID) {
                    final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                    float x = 0;
                    float y = 0;
                    // If reading the pointer's position throws, the exception is printed and x and
                    // y stay 0.
                    try {
                        x = MotionEventCompat.getX(ev, pointerIndex);
                        y = MotionEventCompat.getY(ev, pointerIndex);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    float xDiff = x - lastX;
                    float yDiff = y - lastY;
                    // 横向滑动时，若子view能横向滚动则不拦截
                    if (Math.abs(xDiff) > Math.abs(yDiff)) {
                        if (canChildrenScroll(InnerPtrRecyclerView.this, true, (int) xDiff, (int) x, (int) y)) {
                            return false;
                        }
                        break;
                    }
                    lastX = x;
                    lastY = y;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    //判断触点下的子view能否响应横向滑动
    protected boolean canChildrenScroll(View view, boolean checkV, int dx, int x, int y) {
        // Converts the touch point into each child's coordinates by adding the parent's scroll
        // offset and subtracting the child's left and top, then recurses into children that
        // contain the point. A RecyclerView child returns at once without a bounds check,
        // reporting whether it can scroll against dx. For example, dx 30 asks
        // canScrollHorizontally(-30). checkV gates that result and is passed as true on recursion.
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            final int scrollX = view.getScrollX();
            final int scrollY = view.getScrollY();
            final int count = group.getChildCount();
            // Count backwards - let topmost views consume scroll distance first.
            for (int i = count - 1; i >= 0; i--) {
                final View child = group.getChildAt(i);
                if (child instanceof RecyclerView) {
                    boolean canScroll = ViewCompat.canScrollHorizontally(child, -dx);
                    return checkV && canScroll;
                }
                if (x + scrollX >= child.getLeft() && x + scrollX < child.getRight() &&
                        y + scrollY >= child.getTop() && y + scrollY < child.getBottom() &&
                        canChildrenScroll(child, true, dx, x + scrollX - child.getLeft(),
                                y + scrollY - child.getTop())) {
                    return true;
                }
            }
        }
        return false;
    }
}
