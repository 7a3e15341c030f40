/*
 * Scroll listener for a RecyclerView that turns raw scroll callbacks into higher-level events.
 * onScrolled records the forward or backward direction and reports changes. For linear and grid
 * layouts it also keeps the first and last visible positions and reports when their midpoint
 * moves; staggered grids only update those positions. onScrollStateChanged uses the positions
 * saved by the last onScrolled to fire the bottom listener near the end and the head listener at
 * the top when scrolling goes idle, and it calls the scrolling or scroll-stop listener on each
 * state change. The layout type is either passed in or detected on the first scroll.
 */
package com.u17.commonui.recyclerView;

import android.content.res.Configuration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.u17.configs.AppConfig;
import com.u17.utils.LogUtils;

public class OnRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    public static final String APP_PACKAGE = "com.u17.reader";
    public static final String KEY_IS_SCROLL_VERTICAL = "isScrollVertial";
    public static final boolean DEFAULT_IS_SCROLL_VERTICAL = false;

    public static final String KEY_IS_LANDSCAPE = "isLandScape";
    public static final boolean DEFAULT_IS_LANDSCAPE = false;

    /**
     * 阅读屏幕的宽度
     */
    private int screenWidth;
    /**
     * 阅读屏幕高度
     */
    private int screenHeight;

    /**
     * Values of scrollDirection: a positive dx or dy counts as forward, a negative one as
     * backward.
     */
    public static final int DIRECTION_FORWARD = 1;
    public static final int DIRECTION_BACKWARD = 0;

    /**
     * 纵向滚动： back、forward
     * 横向滚动：back、forward
     */
    public int scrollDirection = DIRECTION_FORWARD;

    /**
     * 记录上一次的翻页方向
     */
    public int lastScrollDirection = scrollDirection;

    /**
     * Number of trailing items that count as the bottom. With 30 items and threshold 1, an idle
     * stop with lastVisiblePosition 29 or more fires bottomListener.
     */
    private int preloadThreshold = 1;
    // 底部预加载数量

    private boolean isScrolling = false;
    // 是否正在滚动

    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;

    /**
     * Visible range saved by the latest onScrolled. Both start at 0, so before any scroll the head
     * check in onScrollStateChanged sees position 0.
     */
    private int firstVisiblePosition;
    private int lastVisiblePosition;

    /**
     * Per-span buffers for staggered grids, allocated on first use with the span count at that
     * moment and reused afterwards.
     */
    private int[] lastVisiblePositions;
    private int[] firstVisiblePositions;
    private OnReachBottomListener  scrollStopListener;
    private OnRefreshListener scrollingListener;


    private boolean hasScrolled;

    public enum LAYOUT_MANAGER_TYPE {
        LINEAR,
        GRID,
        STAGGERED_GRID
    }

    /**
     * Null means the type is detected from the LayoutManager on the first onScrolled, and the
     * result is kept.
     */
    protected LAYOUT_MANAGER_TYPE layoutManagerType;

    private OnLoadMoreListener headListener;

    private OnRetryListener bottomListener;

    private OnPosChangeListener rangeListener;

    private OnPageChangedListener directionListener;

    private static final String TAG = "rvSL";
    private Configuration configuration;

    public void setOnScrollStopListener(OnReachBottomListener scrollStopListener) {
        this.scrollStopListener = scrollStopListener;
    }

    public void setOnScrollingListener(OnRefreshListener scrollingListener) {
        this.scrollingListener = scrollingListener;
    }

    /**
     * Set true on every onScrolled. It goes back to false only in onScrollStateChanged while a
     * scroll-stop or scrolling listener is registered, so without those it stays true after the
     * first scroll.
     */
    public boolean isScrolling() {
        return isScrolling;
    }

    /**
     * Starts with no listeners; they can be attached later through the setters.
     */
    public OnRecyclerViewScrollListener(LAYOUT_MANAGER_TYPE layoutManagerType) {
        this(layoutManagerType, null, null, null, null);
    }

    public OnRetryListener getBottomListener() {
        return bottomListener;
    }

    public void setBottomListener(OnRetryListener bottomListener) {
        this.bottomListener = bottomListener;
    }

    public OnLoadMoreListener getHeadListener() {
        return headListener;
    }

    public void setHeadListener(OnLoadMoreListener headListener) {
        this.headListener = headListener;
    }

    public OnPosChangeListener getRangeListener() {
        return rangeListener;
    }

    public void setRangeListener(OnPosChangeListener rangeListener) {
        this.rangeListener = rangeListener;
    }

    public OnPageChangedListener getDirectionListener() {
        return directionListener;
    }

    public void setDirectionListener(OnPageChangedListener directionListener) {
        this.directionListener = directionListener;
    }

    public int getPreloadThreshold() {
        return preloadThreshold;
    }

    public void setPreloadThreshold(int preloadThreshold) {
        this.preloadThreshold = preloadThreshold;
    }

    /**
     * 设置需要监听滚动的RecyclerVIew 实现的接口
     *
     * @param layoutManagerType 布局类型
     * @param headListener      头部滚动回调监听
     * @param bottomListener    底部滚动回调监听
     * @param rangeListener     滚动范围回调监听
     * @param directionListener 滚动方向变化时回调监听
     */
    public OnRecyclerViewScrollListener(LAYOUT_MANAGER_TYPE layoutManagerType,
                                        OnLoadMoreListener headListener,
                                        OnRetryListener bottomListener,
                                        OnPosChangeListener rangeListener,
                                        OnPageChangedListener directionListener) {
        this.layoutManagerType = layoutManagerType;
        this.headListener = headListener;
        this.bottomListener = bottomListener;
        this.rangeListener = rangeListener;
        this.directionListener = directionListener;
        initScreenMetrics();
    }

    private void initScreenMetrics() {
        // 拿到当前屏幕的配置和尺寸
        configuration = AppConfig.getContext().getResources().getConfiguration();

        DisplayMetrics dm = AppConfig.getContext().getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        hasScrolled = true;
        isScrolling = true;

        // 跟踪翻页方向
        if (directionListener != null) {
            // A positive component on either axis wins: dx=5, dy=-3 counts as forward, while dx=0,
            // dy=0 keeps the previous direction.
            if (dx > 0 || dy > 0) {
                scrollDirection = DIRECTION_FORWARD;
            } else if (dx < 0 || dy < 0) {
                scrollDirection = DIRECTION_BACKWARD;
            }

            // 翻页方向改变时回调
            if (scrollDirection != lastScrollDirection) {
                // lastScrollDirection starts as forward, so the first forward scroll reports
                // nothing and the first backward scroll reports DIRECTION_BACKWARD.
                directionListener.onPageChanged(scrollDirection);
                lastScrollDirection = scrollDirection;
            }
        }

        // Positions are tracked only while a head, bottom or range listener is set. The head and
        // bottom checks in onScrollStateChanged read the values tracked here.
        if (headListener != null || bottomListener != null || rangeListener != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManagerType == null) {
                // GridLayoutManager extends LinearLayoutManager, so it must be tested first. Any
                // other manager returns without tracking, and detection is tried again on the next
                // scroll.
                if (layoutManager instanceof GridLayoutManager) {
                    layoutManagerType = LAYOUT_MANAGER_TYPE.GRID;
                } else if (layoutManager instanceof LinearLayoutManager) {
                    layoutManagerType = LAYOUT_MANAGER_TYPE.LINEAR;
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    layoutManagerType = LAYOUT_MANAGER_TYPE.STAGGERED_GRID;
                } else {
                    return;
                }
            }

            switch (layoutManagerType) {
                case LINEAR:
                    // The previous range is kept before the new one is queried, so
                    // dispatchVisibleRange can compare the two midpoints.
                    int firstVisibleItemPos  = this.firstVisiblePosition; // 上一次可见范围内的第一个条目的索引号
                    int lastVisibleItemPos =  this.lastVisiblePosition; // 上一次可见范围内的最后一个条目的索引号
                    LinearLayoutManager linearManager = ((LinearLayoutManager) layoutManager);
                    this.firstVisiblePosition = linearManager.findFirstVisibleItemPosition();
                    this.lastVisiblePosition =  linearManager.findLastVisibleItemPosition();
                    dispatchVisibleRange(recyclerView, firstVisibleItemPos, lastVisibleItemPos, this.firstVisiblePosition, this.lastVisiblePosition);
                    break;

                case GRID:
                    int  gridFirstVisibleItemPos  = this.firstVisiblePosition; // 上一次可见范围内的第一个条目的索引号
                    int  gridLastVisibleItemPos =  this.lastVisiblePosition; // 上一次可见范围内的最后一个条目的索引号
                    final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
                    this.firstVisiblePosition = gridManager.findFirstVisibleItemPosition();
                    this.lastVisiblePosition = gridManager.findLastVisibleItemPosition();
                    dispatchVisibleRange(recyclerView,  gridFirstVisibleItemPos, gridLastVisibleItemPos, this.firstVisiblePosition, this.lastVisiblePosition);

                    break;

                case STAGGERED_GRID:
                    // Staggered grids dispatch no range event; only the first and last positions
                    // are refreshed for the idle checks.
                    StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                    if (lastVisiblePositions == null) {
                        lastVisiblePositions = new int[staggeredGridLayoutManager.getSpanCount()];
                    }
                    if (firstVisiblePositions == null) {
                        firstVisiblePositions = new int[staggeredGridLayoutManager.getSpanCount()];
                    }
                    staggeredGridLayoutManager.findLastVisibleItemPositions(lastVisiblePositions);
                    // The largest last position across spans is taken, e.g. spans reporting 10 and
                    // 12 give 12, while the first position below is the smallest across spans.
                    lastVisiblePosition = maxOf(lastVisiblePositions);
                    // 获取可见的第一个 positions 数组
                    staggeredGridLayoutManager.findFirstVisibleItemPositions(firstVisiblePositions);
                    firstVisiblePosition = minOf(firstVisiblePositions);

                    break;
            }

        }

    }

    /**
     * The midpoint uses >> 1, which floors: range 3..8 gives 5, and -1..-1 (NO_POSITION) gives -1.
     */
    private void dispatchVisibleRange(RecyclerView recyclerView, int oldFirstVisibleItemPos, int oldLastVisibleItemPos, int firstVisibleItemPos, int lastVisibleItemPos) {
        // 当前页码
        int  currentImagePos = (oldFirstVisibleItemPos + oldLastVisibleItemPos) >> 1;
        // 滚动位置
        int    centerImagePos = (firstVisibleItemPos + lastVisibleItemPos) >> 1; // 右移一位 / 2

        // Centers below 0 or beyond itemCount - 2 are dropped, so with 20 items a center of 19
        // never produces an event.
        if( centerImagePos < 0 || centerImagePos > recyclerView.getLayoutManager().getItemCount() - 2)
            return;
        // Example: old range 3..7 has center 5 and new range 4..8 has center 6, so an event with
        // oldImagePos 5 and newImagePos 6 is sent. An unchanged center sends nothing.
        if (currentImagePos != centerImagePos && rangeListener != null) {
            OnPosChangeListener.PosChangeEvent event = new OnPosChangeListener.PosChangeEvent();
            event.oldImagePos = currentImagePos;
            event.newImagePos = centerImagePos;
            rangeListener.onPosChange(event);
        }
    }

    /**
     * Midpoint of the last tracked range, using the same rule as dispatchVisibleRange; e.g. 4..9
     * gives 6.
     */
    public int getCenterPosition() {
        return (firstVisiblePosition + lastVisiblePosition) >> 1;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        /**
         * 滚动分开三种状态：
         * 1、SCROLL_STATE_IDLE ： 种默认状态，也就是静止状态
         * 2、SCROLL_STATE_DRAGGING：用户手指滚动状态，我们一般表示滚动进行时
         * 3、SCROLL_STATE_SETTLING: 这种是由于快速Fling产生滚动动画(惯性滑动)
         */
        scrollState = newState;

        if (headListener != null || bottomListener != null) {

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

            final int visibleItemCount = layoutManager.getChildCount();
            final int totalItemCount = layoutManager.getItemCount();


            // Fires on every idle stop while the end lies within preloadThreshold. It uses the
            // position saved by the last onScrolled rather than a fresh query. visibleItemCount >
            // 0 skips a RecyclerView with no laid-out children.
            if (visibleItemCount > 0 &&scrollState == RecyclerView.SCROLL_STATE_IDLE  && (lastVisiblePosition  >= totalItemCount - preloadThreshold))
            {
                if(bottomListener != null){
                    bottomListener.onRetry();
                }
            }
            // When all items fit on screen, both this check and the bottom check can fire in the
            // same idle callback.
            if (visibleItemCount > 0 && scrollState == RecyclerView.SCROLL_STATE_IDLE && (firstVisiblePosition==0) ) {
                if(headListener!=null){
                    headListener.onLoadMore();
                }
            }
        }

        if(scrollStopListener!=null || scrollingListener!=null){
            // Every state change reaches one of the two listeners: DRAGGING or SETTLING calls
            // scrollingListener's onRefresh, and IDLE calls scrollStopListener's onReachBottom.
            isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE;

            if(isScrolling){
                if(scrollingListener!=null){
                    scrollingListener.onRefresh();
                }
            }else {
                if(scrollStopListener!=null){
                    scrollStopListener.onReachBottom();
                }
            }
        }
    }

    /**
     * 静止状态时回调头部监听==>↑
     */
    private void checkHeadOnIdle(int newState) {
        if (headListener != null && newState == RecyclerView.SCROLL_STATE_IDLE) {
            headListener.onLoadMore();
            if (LogUtils.DEBUG) Log.i("----->", "onHead");
        }
    }

    /**
     * 第一个可见条目为0时回调头部监听==>↑
     */
    private void checkHeadAtTop() {
        if (headListener != null && firstVisiblePosition == 0) {
            headListener.onLoadMore();
            if (LogUtils.DEBUG) Log.i("----->", "onHead");
        }
    }

    /**
     * 两个数量相等且滚动过时回调底部监听==>↓
     */
    private void checkBottomOnIdle(int totalItemCount, int visibleItemCount) {
        if (bottomListener != null && totalItemCount == visibleItemCount && (hasScrolled)) {
            bottomListener.onRetry();
            hasScrolled = false;
            if (LogUtils.DEBUG) Log.i("----->", "onBottom");
        }
    }

    /**
     * 向后滚动且到达预取阈值时回调底部监听==>↓
     */
    private void checkBottomOnScroll(int dy, int totalItemCount) {
        if (bottomListener != null && dy > 0 && (lastVisiblePosition) >= totalItemCount - preloadThreshold) {
            bottomListener.onRetry();
            if (LogUtils.DEBUG) Log.i("----->", "onBottom");
        }
    }

    /**
     * Expects a non-empty array and seeds with the first element. NO_POSITION (-1) entries from
     * empty spans lose to any real position.
     */
    private int maxOf(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * Seeded with the first element. A NO_POSITION (-1) from an empty span wins here, giving a
     * first position of -1.
     */
    private int minOf(int[] firstPositions) {
        int min = firstPositions[0];
        for (int value : firstPositions) {
            if (value < min) {
                min = value;
            }
        }
        return min;
    }

}
