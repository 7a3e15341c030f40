/*
 * Drives the pan animation of a single page on the list view's animation frames. fling or
 * flingWithBounds picks the page at an index and records its starting corner. It then marks the
 * view as scrolling and starts the scroller. run applies the change in position on each frame
 * until the scroller finishes. stop and endFling put the view's touch mode and scroll state back
 * to idle and remove pending callbacks. Starting a new fling first finishes any running one, so
 * the startX/startY baseline belongs to one scroll at a time.
 */
package com.u17.phone.read.core.render;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import com.u17.phone.read.core.ui.FlingScroller;
import com.u17.utils.ULog;

/**
 * Animates one page from a FlingScroller. Each run moves the page helper by the change since the
 * last frame, then reposts itself until the scroller finishes.
 */
public class PanRunable implements Runnable {

  private static final boolean DEBUG = false;
  private static final String TAG = PanRunable.class.getSimpleName();
  private final static Interpolator accelerateDecelerateInterpolator =
      new AccelerateDecelerateInterpolator();
  private final static Interpolator accelerateInterpolator = new AccelerateInterpolator();
  /**
   * Quintic ease-out, (t-1)^5 + 1: at t = 0.5 it gives 0.96875, so most of the motion happens
   * early.
   */
  private final static Interpolator quintOutInterpolator = new Interpolator() {
    @Override
    public float getInterpolation(float input) {
      return (input - 1) * (input - 1) * (input - 1) * (input - 1) * (input - 1) + 1.0f;
    }
  };
  private final FlingScroller scroller;
  private AbsPageHelper pageHelper;
  private int startX;
  private int startY;
  private Rect pageRect;
  private ListImageView view;

  public PanRunable(Context context, ListImageView view) {
    // The scroller is created once with the accelerate-decelerate curve and reused by every fling.
    this.scroller = new FlingScroller(context, accelerateDecelerateInterpolator);
    this.view = view;
  }

  public void stop() {
    scroller.setFinished(true);
    endFling();
  }

  /**
   * Starts scrolling the page at {@code index} from its current position.
   */
  void fling(int velocityX, int velocityY, int duration, int index) {
    if (!scroller.isFinished()) {
      scroller.setFinished(true);
    }

    pageHelper = view.getItemAtIndex(index);
    pageRect = (pageHelper == null) ? null : pageHelper.getPageRect();
    if (pageRect == null ) {
      return;
    }
    startX = pageRect.left;
    startY = pageRect.top;
    view.touchMode = 4;
    view.updateScrollState(2);
    scroller.startScroll(startX, startY, velocityX, velocityY, duration);
  }

  public void flingWithBounds(int pageWidth, int pageHeight, int velocityX, int velocityY,
                              int index) {
    if (!scroller.isFinished()) {
      scroller.setFinished(true);
    }
    pageHelper = view.getItemAtIndex(index);
    pageRect = (pageHelper == null) ? null : pageHelper.getPageRect();

    if (pageRect == null) {
      return;
    }

    // Scroller coordinates are the negated page corner, so a page at left -200 starts at x 200.
    // When the page is wider than the viewport, x may range from 0 to the overflow: width 1500 in
    // a 1080 viewport allows 0..420. Otherwise the minimum and maximum both equal the start, which
    // locks that axis.
    int left = Math.round(-pageRect.left);
    int minX = left;
    int right = left;
    if (pageWidth < pageRect.width()) {
      right = Math.round(pageRect.width() - pageWidth);
      minX = 0;
    }

    int top = Math.round(-pageRect.top);
    int minY = top;
    int bottom = top;
    if (pageHeight < pageRect.height()) {
      bottom = Math.round(pageRect.height() - pageHeight);
      minY = 0;
    }

    startX = left;
    startY = top;

    // Neither axis can move, so no fling starts and the view's scroll state is left untouched.
    if ((left == right) && (top == bottom)) {
      return;
    }

    view.touchMode = 4;
    view.updateScrollState(2);

    // Velocities are negated because scroller coordinates run opposite to the page position.
    scroller.fling(left, top, -velocityX, -velocityY, minX, right, minY, bottom);
  }

  public boolean isMoving() {
    // Only the horizontal distance still to travel is compared with touchSlop.
    return (Math.abs(scroller.getFinalX() - scroller.getCurrX()) > view.touchSlop);
  }

  private void endFling() {
    ULog.debug(TAG + "endFling ()", " now endFling");
    startX = 0;
    startY = 0;
    view.touchMode = -1;
    view.updateScrollState(0);
    // Removing callbacks drops any frame that run has already posted, so the page stops at once.
    view.removeCallbacks(this);
    scroller.setFinished(true);
  }

  @Override
  public void run() {
    if (scroller.isFinished()) {
      endFling();
      return;
    }

    if (view != null && scroller.computeScrollOffset2()) {
      final int nextX = scroller.getCurrX();
      final int nextY = scroller.getCurrY();
      // The page moves by the change since the previous frame. Going from 200 to 230 offsets it by
      // -30, and 230 then becomes the new baseline.
      pageHelper.offsetPageRect(startX - nextX, startY - nextY, view);
      view.postInvalidate();

      startX = nextX;
      startY = nextY;
      // Reposting on the next animation frame keeps the loop going until isFinished sends run into
      // endFling.
      ViewCompat.postOnAnimation(view, this);
    }
  }
}
