// Stand-in for smooth-app-bar-layout's app bar (me.henrytao.smoothappbarlayout.SmoothAppBarLayout): a support
// AppBarLayout that reports its collapse as a positive offset, can be moved to an offset, can limit how far it
// collapses, and follows only the scroll target its callback names.
package me.henrytao.smoothappbarlayout;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.ViewGroup;

import me.henrytao.smoothappbarlayout.base.ScrollTargetCallback;

@CoordinatorLayout.DefaultBehavior(SmoothAppBarLayout.Behavior.class)
public class SmoothAppBarLayout extends AppBarLayout {

    private int currentOffset;
    private int maxScrollOffset;
    private ScrollTargetCallback scrollTargetCallback;

    public SmoothAppBarLayout(Context context) {
        this(context, null);
    }

    public SmoothAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnOffsetChangedListener(new OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                currentOffset = -verticalOffset;
            }
        });
    }

    /** How far the bar is collapsed, in pixels (0 = fully expanded). */
    public int getCurrentOffset() {
        return currentOffset;
    }

    /** The furthest the bar may collapse; the total scroll range unless set. */
    public int getMaxScrollOffset() {
        return maxScrollOffset > 0 ? maxScrollOffset : getTotalScrollRange();
    }

    public void setMaxScrollOffset(int maxScrollOffset) {
        this.maxScrollOffset = maxScrollOffset;
    }

    public void setScrollTargetCallback(ScrollTargetCallback callback) {
        scrollTargetCallback = callback;
    }

    ScrollTargetCallback getScrollTargetCallback() {
        return scrollTargetCallback;
    }

    /** Moves the bar to {@code offset} pixels collapsed, within 0..getMaxScrollOffset(). */
    public void syncOffset(int offset) {
        int clamped = Math.max(0, Math.min(offset, getMaxScrollOffset()));
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof CoordinatorLayout.LayoutParams
                && ((CoordinatorLayout.LayoutParams) params).getBehavior() instanceof BaseBehavior) {
            ((BaseBehavior) ((CoordinatorLayout.LayoutParams) params).getBehavior()).setTopAndBottomOffset(-clamped);
        }
        currentOffset = clamped;
    }

    /** The default behaviour of the bar. */
    public static class Behavior extends BaseBehavior {
        public Behavior() {
        }

        public Behavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
