// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout.SmartRefreshLayout): a small working
// pull-to-refresh container. It holds one content view (the layout's child) and a header from the default header
// factory. Pulling down while the content cannot scroll up drags the content; letting go past the header's height
// starts a refresh (onRefresh), which lasts until finishRefresh(). There is no load-more footer: the load-more
// switches are kept and finishLoadMore() has nothing to close.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static DefaultRefreshHeaderCreater headerCreater;

    private static final float DRAG_RATE = 0.5f;

    private final int touchSlop;
    private final int headerHeight;
    private RefreshHeader header;
    private View content;
    private OnRefreshListener refreshListener;
    private boolean enableRefresh = true;
    /**
     * These three switches are stored and never read, so no load more, auto load more or
     * over-scroll bounce ever happens here, unlike the library, which acts on them.
     */
    private boolean enableLoadMore;
    private boolean enableAutoLoadMore;
    private boolean enableOverScrollBounce;
    private boolean refreshing;
    private boolean dragging;
    private float downY;
    private int offset;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public static void setDefaultRefreshHeaderCreater(DefaultRefreshHeaderCreater creater) {
        headerCreater = creater;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableOverScrollBounce(boolean enabled) {
        enableOverScrollBounce = enabled;
        return this;
    }

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public boolean autoRefresh() {
        return autoRefresh(0);
    }

    /** Starts a refresh after {@code delayed} ms, as if the user had pulled; false when it cannot start. */
    @Override
    public boolean autoRefresh(int delayed) {
        if (refreshing || !enableRefresh) {
            return false;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        }, Math.max(0, delayed));
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    @Override
    public SmartRefreshLayout finishRefresh(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshing) {
                    refreshing = false;
                    if (header != null) {
                        header.onFinish();
                    }
                    moveTo(0);
                }
            }
        }, Math.max(0, delayed));
        return this;
    }

    /**
     * Does nothing in this stub, since no load more can be running; the library closes its
     * load-more footer here.
     */
    @Override
    public SmartRefreshLayout finishLoadMore() {
        return this;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureViews();
    }

    private void ensureViews() {
        if (content == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (header == null || child != header.getView()) {
                    content = child;
                    break;
                }
            }
        }
        if (header == null && headerCreater != null) {
            header = headerCreater.createRefreshHeader(getContext(), this);
            if (header != null) {
                addView(header.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ensureViews();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int maxChildHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (header != null && child == header.getView()) {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
            }
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(Math.max(maxChildHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (header != null && child == header.getView()) {
                child.layout(0, offset - headerHeight, child.getMeasuredWidth(), offset);
            } else {
                child.layout(getPaddingLeft(), getPaddingTop() + offset,
                        getPaddingLeft() + child.getMeasuredWidth(), getPaddingTop() + offset + child.getMeasuredHeight());
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || !enableRefresh || refreshing || content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop && !content.canScrollVertically(-1)) {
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
                moveTo((int) Math.max(0, (ev.getY() - downY) * DRAG_RATE));
                if (header != null) {
                    header.onPulling(offset / (float) headerHeight);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (offset >= headerHeight) {
                    startRefresh();
                } else {
                    if (header != null) {
                        header.onFinish();
                    }
                    moveTo(0);
                }
                return true;
            default:
                return true;
        }
    }

    private void startRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        moveTo(headerHeight);
        if (header != null) {
            header.onRefreshing();
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    /**
     * Sets the offset at once and lays out again, with no animation; the library animates the
     * header and content into place.
     */
    private void moveTo(int newOffset) {
        offset = newOffset;
        requestLayout();
    }
}
