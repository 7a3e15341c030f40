// Stand-in for Android-PullToRefresh's base view (com.handmark.pulltorefresh.library.PullToRefreshBase): a vertical
// LinearLayout that holds the refreshable view under a text header. In PULL_FROM_START mode, pulling down while the
// refreshable view is at its top and letting go past the header's height starts a refresh (onRefresh), shown until
// onRefreshComplete().
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Only two modes exist in this stub, while the library's Mode also has PULL_FROM_END, BOTH and
     * MANUAL_REFRESH_ONLY, so pulling from the end never starts a refresh here.
     */
    public enum Mode {
        DISABLED,
        PULL_FROM_START
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float DRAG_RATE = 0.5f;

    protected final T mRefreshableView;
    private final TextView header;
    private final int headerHeight;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> refreshListener;
    private boolean showIndicator = true;
    private boolean refreshing;
    private boolean dragging;
    private float downY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    /**
     * attrs reach only LinearLayout and createRefreshableView; unlike the library, no ptr
     * attributes such as ptrMode or ptrShowIndicator are read, so XML cannot set the mode.
     */
    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setHeaderOffset(0);
    }

    /** Creates the view that is pulled, e.g. a ListView. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True while the refreshable view shows its first row at the top. */
    protected boolean isReadyForPullStart() {
        return !mRefreshableView.canScrollVertically(-1);
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    /**
     * The flag is stored but never read in this stub, so no indicator ever appears; the library
     * shows its indicator views when this is set.
     */
    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /** Ends the refresh: the header slides away. */
    public final void onRefreshComplete() {
        // The header jumps back at once through scrollTo, whereas the library scrolls it back
        // smoothly.
        refreshing = false;
        setHeaderOffset(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop && isReadyForPullStart()) {
                    dragging = true;
                    downY = ev.getY();
                }
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int pulled = (int) Math.max(0, (ev.getY() - downY) * DRAG_RATE);
                header.setText(pulled >= headerHeight ? "松开刷新" : "下拉刷新");
                setHeaderOffset(pulled);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (getScrollY() <= 0) {
                    startRefresh();
                } else {
                    setHeaderOffset(0);
                }
                return true;
            default:
                return true;
        }
    }

    private void startRefresh() {
        refreshing = true;
        header.setText("正在刷新...");
        setHeaderOffset(headerHeight);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    /** Shows {@code shown} pixels of the header above the refreshable view. */
    private void setHeaderOffset(int shown) {
        scrollTo(0, headerHeight - shown);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LayoutParams params = (LayoutParams) mRefreshableView.getLayoutParams();
        if (params.height != h) {
            params.height = h;
            post(new Runnable() {
                @Override
                public void run() {
                    mRefreshableView.requestLayout();
                }
            });
        }
    }
}
