/*
 * Drives animated page movement for the list view as a runnable. startFling and fling look up a
 * page by index, take its rectangle origin and start a FlingScroller. run then moves that page
 * rectangle and the tucao layer by the scroller's change since the previous frame, and reposts
 * itself while the scroller keeps computing. During movement the view's touchMode is 4 and its
 * scroll state is 2. endFling sets them back to -1 and 0 and removes pending posts. currX and
 * currY hold the last applied scroller position, so each frame applies only the difference.
 */
package com.u17.phone.read.core.render;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import com.u17.phone.read.core.tucao.TucaoContainer;
import com.u17.phone.read.core.ui.FlingScroller;
import com.u17.utils.LogUtils;

/**
 * 快速滑动调动类
 */
public class PageFlinger implements Runnable {

    private static final boolean DEBUG = false;
    private static final String TAG = "u";

    private static final Interpolator QUINT_OUT_INTERPOLATOR = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1;
        }
    };
    private final static Interpolator ACCELERATE_DECELERATE_INTERPOLATOR
            = new AccelerateDecelerateInterpolator();
    private final static Interpolator ACCELERATE_INTERPOLATOR
            = new AccelerateInterpolator();
    private final FlingScroller scroller;
    private ListImageView view;
    private Rect pageRect;
    private int currX;
    private int currY;
    private AbsPageHelper currPage;

    public PageFlinger(final Context context, ListImageView view) {
        // This interpolator shapes the startScroll animations that startFling starts.
        scroller = new FlingScroller(context, ACCELERATE_DECELERATE_INTERPOLATOR);
        this.view = view;
    }

    public void cancelFling() {
        if (DEBUG) LogUtils.log(TAG,"Cancel Fling");
        scroller.setFinished(true);
        endFling();
    }

    /**
     * 从目标页面当前位置开始按给定偏移滚动
     *
     * @param dx          水平滚动距离
     * @param dy          垂直滚动距离
     * @param duration    滑动时间
     * @param futureIndex 目标页面索引
     */
    void startFling(int dx, int dy, int duration, int futureIndex) {
        // A running animation is stopped first, so its remaining frames do not mix with the new
        // start point.
        if (!scroller.isFinished()) {
            scroller.setFinished(true);
        }
        currPage = view.getItemAtIndex(futureIndex);
        pageRect = currPage == null ? null : currPage.getPageRect();
        // If there is no page at that index, or it has no rectangle yet, the method returns before
        // the touch mode or the scroller is changed.
        if (pageRect == null) {
            return;
        }
        // startScroll works in page-origin coordinates. fling, by contrast, starts from the
        // negated origin.
        currX = pageRect.left;
        currY = pageRect.top;

        view.touchMode = 4;
        view.updateScrollState(2);
        scroller.startScroll(currX, currY, dx, dy, duration);
    }

    /**
     * 按给定速度对目标页面进行惯性滑动
     *
     * @param viewWidth   总视图宽度
     * @param viewHeight  总视图高度
     * @param velocityX   x方向移动的速度
     * @param velocityY   y方向移动的速度
     * @param futureIndex 目标页面索引
     */
    public void fling(int viewWidth, int viewHeight, int velocityX, int velocityY,
                      int futureIndex) {
        currPage = view.getItemAtIndex(futureIndex);
        pageRect = currPage == null ? null : currPage.getPageRect();
        if (pageRect == null) {
            return;
        }

        // fling uses content-scroll coordinates, so a page at left -300 starts the scroller at x =
        // 300.
        int startX = Math.round(-pageRect.left);
        int minX, maxX, minY, maxY;

        //如果被滑动到的page比view还宽时，可滑动的范围允许滑动,否则就是当前位置
        if (viewWidth < pageRect.width()) {
            minX = 0;
            // A page 1500 wide in a 1080-wide view can scroll from 0 to 420.
            maxX = Math.round(pageRect.width() - viewWidth);
        } else {
            //当前位置为边缘
            minX = startX;
            //且不能滑动
            maxX = startX;
        }
        int startY = Math.round(-pageRect.top);
        if (viewHeight < pageRect.height()) {
            minY = 0;
            maxY = Math.round(pageRect.height() - viewHeight);
        } else {
            minY = startY;
            maxY = startY;
        }
        currX = startX;
        currY = startY;
        //如果不在边缘可以滑动
        if (startX != maxX || startY != maxY) {
            view.touchMode = 4;
            view.updateScrollState(2);
            // Velocities are negated because the scroll value grows opposite to the movement of
            // the page rectangle.
            scroller.fling(startX, startY,
                    -velocityX, -velocityY, minX, maxX, minY, maxY);
        }
    }

    /**
     * 检测当前滑动距离是否已经超出阀值
     */
    public boolean isOverThreshold() {
        // Only the remaining horizontal distance counts, and it is compared with the view's
        // double-tap slop.
        int distance = Math.abs(scroller.getFinalX() - scroller.getCurrX());
        return distance > view.doubleTapSlop;
    }

    private void endFling() {
        LogUtils.log(TAG + "endFling ()", " now endFling");
        currX = 0;
        currY = 0;
        view.touchMode = -1;
        view.setScrollState(0, true);
        view.removeCallbacks(this);
        scroller.setFinished(true);
    }

    @Override
    public void run() {
        // A finished scroller, including one finished by startFling or cancelFling, ends the fling
        // on the next frame.
        if (scroller.isFinished()) {
            endFling();
            return;
        }

        if (view == null) {
            return;
        }
        if (scroller.computeScrollOffset2()) {
            final int newX = scroller.getCurrX();
            final int newY = scroller.getCurrY();
            // Each frame shifts the page by the negative of the scroller's change. If the scroller
            // moves from 300 to 340, the page moves 40 toward smaller x.
            currPage.offsetPageRect(currX - newX, currY - newY, view);
            if (DEBUG) LogUtils.log(TAG,"fling run(). CurrentX:" + currX + " CurrentY:" + currY
                    + " NewX:" + newX + " NewY:" + newY);
            if (DEBUG) LogUtils.log(TAG,"fling run(). after rightx:" + currPage.getPageRect().right);
            view.postInvalidate();
            // setOffset prepares the tucao layer itself before moving it by the delta.
            TucaoContainer container = view.getTucaoContainView();
            if (container != null) {
                // The tucao layer gets the same delta so it stays aligned with the page.
                container.setOffset(currX - newX, currY - newY);
            }
            // These are stored after the offset is applied, so the next frame's delta starts from
            // this position.
            currX = newX;
            currY = newY;


            // Reposts for the next animation frame only while computeScrollOffset2 reports
            // progress.
            ViewCompat.postOnAnimation(view, this);

        }
    }
}
