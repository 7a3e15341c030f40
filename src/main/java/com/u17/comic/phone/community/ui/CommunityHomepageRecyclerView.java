/*
 * Turns a downward pull at the top of the list into a stretch of an outside header view, and asks
 * for a refresh when the pull is released far enough. handleTouch follows DOWN, MOVE and UP,
 * damping finger travel by DRAG_FACTOR; while the list cannot scroll up and the host reports the
 * app bar open, each move resizes the header through overScrollBy, which writes its layout height.
 * On UP it fires RefreshListener if the threshold was passed, springs the header back to its
 * resting height with ZoomHeightAnimation and clears the tracking state. The host supplies the
 * header with setZoomImageView and keeps setIsAppBarOpen in step.
 */
package com.u17.comic.phone.community.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;

import com.u17.utils.DensityUtils;
import com.u17.utils.LogUtils;

/**
 * 用于列表和CollapsingToolbar之间滚动的联动，拉伸View头部图片并下拉刷新
 */

public class CommunityHomepageRecyclerView extends RecyclerView {
    public static final boolean DEBUG = LogUtils.DEBUG;

    /**
     * Share of maxZoomHeight the header must pass beyond its resting height to refresh: with 255dp
     * and 100dp, a height above 255 + 70 = 325dp, in pixels.
     */
    public static final float ZOOM_RATIO  = 0.7f;
    /**
     * 设置一个滑动阻尼系数，手指移动距离 / 阻尼系数(这里是3) = 列表实际滚动的距离
     */
    public static final int DRAG_FACTOR = 3;
    /**
     * Spring-back length in milliseconds, as taken by Animation.setDuration.
     */
    public static final long ANIMATION_DURATION = 700;

    private Context context;
    private RefreshListener refreshListener;

    /**
     * CollapsingToolbar顶部的背景View
     */
    private View zoomImageView;

    /**
     * 上次触摸事件的y轴坐标，用于计算手指滑动偏移量，
     * 为-1时，说明down事件被其他控件拦截
     */
    private float lastY = -1;

    /**
     * 当前是否正在拉伸
     */
    private boolean isZooming;

    /**
     * 在当前顶部图片拉伸下，是否需要进行刷新
     */
    private boolean shouldRefresh;

    /**
     * 触摸到当前位置后对View的一共拉伸的偏移量
     */
    private float sumOffset;

    /**
     * 顶部背景View未拉伸时的高度
     */
    private int zoomMinHeight;

    /**
     * 顶部背景View可以拉伸的最大偏移量
     */
    private int maxZoomHeight;

    /**
     * AppBar是否处于展开状态
     */
    private boolean isAppBarOpen = true;
    public static final String TAG = CommunityHomepageRecyclerView.class.getSimpleName();


    public CommunityHomepageRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public CommunityHomepageRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommunityHomepageRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        initZoomSizes();
    }

    private void initZoomSizes() {
        // Resting header height of 255dp and the 100dp limit used by canZoom and the refresh
        // threshold, both converted to pixels to compare with getHeight().
        zoomMinHeight = DensityUtils.dip2px(context, 255.0F);

        maxZoomHeight = DensityUtils.dip2px(context, 100.0F);
    }

    public void setZoomImageView(View view) {
        zoomImageView = view;
    }

    public void setIsAppBarOpen(boolean isOpen) {
       isAppBarOpen = isOpen;
    }

    public void setOnRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    public boolean getIsStartZoom() {
        return isZooming;
    }

    /**
     * 根据纵向偏移量拉伸顶部头图
     * @param deltaX
     * @param deltaY
     * @param scrollX
     * @param scrollY
     * @param scrollRangeX
     * @param scrollRangeY
     * @param maxOverScrollX
     * @param maxOverScrollY
     * @param isTouchEvent
     * @return
     */
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        if (DEBUG){
            Log.i("testtouch", "overScrollBy: deltaY:" + deltaY);
        }
        // deltaY arrives as the raw pull amount from handleTouch and is divided by DRAG_FACTOR
        // with integer division: a 30px finger move grows the header by 10px, and moves under 3px
        // change nothing. Negative values shrink it, but never below zoomMinHeight.
        int height = zoomImageView.getHeight() + deltaY / DRAG_FACTOR;

        if (height < zoomMinHeight) {
            height = zoomMinHeight;
        }
        zoomImageView.getLayoutParams().height = height;
        zoomImageView.requestLayout();

        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // While a stretch is under way every event, including moves handleTouch no longer handles,
        // is kept from super, so the list does not scroll under the header. UP clears isZooming
        // inside handleTouch first, so the list still receives it.
        return handleTouch(e) || isZooming || super.onTouchEvent(e);
    }

    /**
     * 处理下拉产生的拉伸
     * @param e
     * @return
     */
    public boolean handleTouch(MotionEvent e) {
        // With no header set, every event falls through to normal scrolling.
        if (zoomImageView == null) {
            return false;
        }

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getY();
                sumOffset = 0;
                shouldRefresh = false;
                if (DEBUG) {
                    Log.i(TAG, "touchEvent: lastY:" + lastY);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // -1 means no DOWN was seen here, or the last gesture already ended; seeding from
                // this move makes its delta 0.
                if (lastY == -1){
                    if (DEBUG) {
                        Log.i(TAG, "touchEvent: lastY 为 -1 down被其他控件拦截");
                    }
                    lastY = e.getY();
                }
                // deltaY is previous minus current y, so pulling down gives a negative value;
                // sumOffset keeps a signed, damped total, so pulling down 90px adds -30.
                float tempLastY = lastY;
                lastY = e.getY();
                if (DEBUG) {
                    Log.i(TAG, "onTouchEvent: currY:" + lastY);
                }
                //y轴滑动距离
                float deltaY = tempLastY - lastY;
                //记录总滑动距离
                sumOffset += deltaY / DRAG_FACTOR;
                if (DEBUG) {
                    Log.i(TAG, "onTouchEvent: delatY:" + deltaY + " sumOffset:" + sumOffset);
                    if (isTop2()) {
                        Log.i(TAG, "touchEvent: isTop(): true");
                    }else {
                        Log.i(TAG, "touchEvent: isTop(): false");
                    }

                    if (canZoom()) {
                        Log.i(TAG, "touchEvent: isCanZoom() true");
                    }else {
                        Log.i(TAG, "touchEvent: isCanZoom() false");
                    }
                }
                //  已到顶部  && 处于缩放模式
                if (isTop2() && canZoom()) {
                    int currZoomHeight = zoomImageView.getHeight();

                    // Recomputed on each handled move from the current height, so pushing the
                    // header back under the threshold before release cancels the refresh.
                    shouldRefresh = currZoomHeight > zoomMinHeight + maxZoomHeight * ZOOM_RATIO;
                    // open zoom feature
                    if (deltaY < 0 && currZoomHeight == zoomMinHeight) {
                        // A stretch starts only with a downward pull while the header is at rest;
                        // an upward move at rest goes to the list. Returning true consumes the
                        // move.
                        overScrollBy(0, (int) -deltaY, 0, 0, 0, 0, 0, (int) sumOffset, true);
                        isZooming = true;
                        return true;
                    } else if (currZoomHeight > zoomMinHeight) {
                        //scroll zoom
                        overScrollBy(0, (int) -deltaY, 0, 0, 0, 0, 0, (int) sumOffset, true);
                        // Once stretched, moves either way resize the header until it is back at
                        // rest.
                        isZooming = true;
                        return true;
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                // Refresh is requested before the spring-back starts.
                if (shouldRefresh && refreshListener != null) {
                    refreshListener.onRefresh();
                    shouldRefresh = false;
                }

                // stop zoom feature
                if (zoomMinHeight < zoomImageView.getHeight()) {
                    // Animates from the current height down to rest; a header already at rest just
                    // gets its height set again.
                    Animation animation = new ZoomHeightAnimation(zoomMinHeight);
                    animation.setInterpolator(new OvershootInterpolator());
                    animation.setDuration(ANIMATION_DURATION);
                    zoomImageView.startAnimation(animation);
                }else {
                    zoomImageView.getLayoutParams().height = zoomMinHeight;
                    zoomImageView.requestLayout();
                }

                // Clearing state here lets the next gesture start fresh; lastY -1 marks that no
                // DOWN has come since.
                isZooming = false;
                sumOffset = 0;
                lastY = -1;
                break;
        }

        return false;
    }

    /**
     * 判断是否已经到达顶端
     */
    public boolean isTop2() {
        // Top means the list cannot scroll further up and the app bar was last reported open.
        return !canScrollVertically(-1) && isAppBarOpen;
    }

    /**
     * 用于判断当前可否进行拉伸
     * @return
     */
    public boolean canZoom() {
       int zoomImageViewHeight = zoomImageView.getHeight();
       if (DEBUG) {
           Log.i(TAG, "isCanZoom: sumOffset:" + Math.abs(sumOffset) + " maxZoomHeight:" + maxZoomHeight);
           Log.i(TAG, "isCanZoom: viewHeight:" + zoomImageViewHeight + " currZoomImageheight:" + zoomMinHeight);
        }

       // Stops the stretch once the damped total passes maxZoomHeight either way, about 300dp of
       // net finger travel at DRAG_FACTOR 3.
       return Math.abs(sumOffset) <= maxZoomHeight && zoomImageViewHeight >= zoomMinHeight;
    }

    public interface RefreshListener {
        void onRefresh();
    }


    /**
     * 拉伸Top View Anim
     */
    public class ZoomHeightAnimation extends Animation {
        private int startHeight;
        private int heightDelta;

        public ZoomHeightAnimation(int endHeight) {
            super();
            // Start height and distance are fixed when the animation is built, so it must be
            // created while the header still has its stretched height.
            startHeight = zoomImageView.getHeight();
            heightDelta = zoomImageView.getHeight() - endHeight;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // interpolatedTime runs from 0 to 1, and OvershootInterpolator goes past 1 near the
            // end, so the header dips below the end height before settling; from 400 to 255, t =
            // 0.5 gives 327.
            int currHeight = (int) (startHeight - heightDelta * interpolatedTime);
            zoomImageView.getLayoutParams().height = currHeight;
            zoomImageView.requestLayout();
            super.applyTransformation(interpolatedTime, t);
        }
    }
}
