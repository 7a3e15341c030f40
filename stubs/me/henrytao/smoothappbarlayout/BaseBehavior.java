// Stand-in for smooth-app-bar-layout's behaviour (me.henrytao.smoothappbarlayout.BaseBehavior): the support
// library's AppBarLayout.Behavior, with a switch that stops the app bar from being scrolled or dragged.
package me.henrytao.smoothappbarlayout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

public class BaseBehavior extends AppBarLayout.Behavior {

    private boolean scrollEnabled = true;
    private int defaultScrollTargetId = View.NO_ID;

    public BaseBehavior() {
        init();
    }

    public BaseBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setDragCallback(new DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                return scrollEnabled;
            }
        });
    }

    /** false keeps the app bar where it is: neither list scrolling nor dragging moves it. */
    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    /** The id of the view to follow when the layout's ScrollTargetCallback gives none. */
    public void setDefaultScrollTargetId(int id) {
        defaultScrollTargetId = id;
    }

    /** Puts the app bar at the offset it last reported, after the layout has changed. */
    public void initScrollTarget(CoordinatorLayout coordinatorLayout, SmoothAppBarLayout appBarLayout) {
        setTopAndBottomOffset(-appBarLayout.getCurrentOffset());
    }

    View findScrollTarget(CoordinatorLayout coordinatorLayout, SmoothAppBarLayout appBarLayout) {
        View target = appBarLayout.getScrollTargetCallback() == null ? null
                : appBarLayout.getScrollTargetCallback().getScrollTarget(coordinatorLayout);
        return target != null || defaultScrollTargetId == View.NO_ID ? target
                : coordinatorLayout.findViewById(defaultScrollTargetId);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild,
            View target, int nestedScrollAxes, int type) {
        if (!scrollEnabled) {
            return false;
        }
        if (child instanceof SmoothAppBarLayout) {
            View followed = findScrollTarget(parent, (SmoothAppBarLayout) child);
            if (followed != null && followed != target) {
                return false;
            }
        }
        return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }
}
