/*
 * A ViewPager whose height follows the current page's view. It also takes over leftward drags from
 * a linked HorizontalScrollView once that view has scrolled to its right end. Measuring gets the
 * page view from the FragmentPagerAdapter's current fragment. Layout caches the touch slop and
 * widths that onInterceptTouchEvent compares against.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;

public class GiftViewPager extends ViewPager {
    /**
     * Raw screen X of the last down event. Crossing the touch slop from it starts a drag.
     */
    private float downX;
    private float lastX;
    /**
     * Width of the scroll view's first child, refreshed on each layout.
     */
    private int childWidth;
    private int scrollViewWidth;
    private int touchSlop;
    private boolean dragging;


    private HorizontalScrollView scrollView;

    public GiftViewPager(Context context) {
        // A null attribute set means the view uses only default XML attributes.
        this(context, null);
    }

    public GiftViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // 通过requestLayout获取到当前需要显示的ChildView的高度，以便改变ViewPager的高度
                requestLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Without a scroll view, touch handling falls back to the plain ViewPager behavior.
     */
    public void setHorizontalScrollView(HorizontalScrollView horizontalScrollView) {
        this.scrollView = horizontalScrollView;
    }

    @Override
    protected void onLayout(boolean b, int i, int i1, int i2, int i3) {
        super.onLayout(b, i, i1, i2, i3);

        if (scrollView != null) {
            touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

            // The scroll view must already have a child by the time this pager is laid out.
            childWidth = scrollView.getChildAt(0).getMeasuredWidth();
            scrollViewWidth = scrollView.getWidth();
        }


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 获取当前页面
        View child = null;
        // Only a FragmentPagerAdapter is checked. Any other adapter leaves child null.
        if (getAdapter() instanceof FragmentPagerAdapter) {
            Fragment page = ((FragmentPagerAdapter) getAdapter()).getItem(getCurrentItem());
            child = page != null ? page.getView() : null;
        }
        if (child != null) {
            // 主动测量当前的ChildView，以得到它的高度
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
        // The current page's view is taken from its fragment, since children are not kept in page
        // order. A null child gives a height of 0 unless the spec is exact.
        int height = measureChildHeight(heightMeasureSpec, child);
        setMeasuredDimension(getMeasuredWidth(), height);

    }


    private int measureChildHeight(int heightMeasureSpec, View child) {
        // 根据当前ChildView的高度计算ViewPager的高度
        int result = 0;

        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        // An exact spec wins. Otherwise the child's height is used, capped by an AT_MOST size: for
        // example, a child of 950 under AT_MOST 800 gives 800.
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = 0;
            if (child != null) {
                result = child.getMeasuredHeight();
            }

            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);

            }
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollView == null) {
            return super.onInterceptTouchEvent(ev);
        }

        // Raw coordinates keep the comparison steady while the pager's own content moves under the
        // finger.
        final float currentX = ev.getRawX();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = currentX;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(currentX - downX) >= touchSlop) {
                    dragging = true;
                }

                // Intercepts only during a drag moving left while the scroll view is at its right
                // end, with 1px tolerance. For example, with a child of 1200 and a scroll view
                // width of 720, scrollX 480 gives 1201 and intercepts, while scrollX 470 gives
                // 1191 and does not.
                if (dragging && currentX - lastX < 0 && childWidth <= scrollViewWidth + scrollView.getScrollX() + 1) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                downX = 0;
                dragging = false;
                break;
        }
        // Skipped when the branch above returns true, so lastX then keeps the previous position.
        lastX = currentX;

        return super.onInterceptTouchEvent(ev);
    }
}
