/*
 * Lays out comic pages side by side for a horizontal reader and drives panning, page snapping,
 * zooming and chapter switching at the ends. Pages are AbsPageHelper objects whose rects are kept
 * on listView. addRect places one rect, scrollBy fills pages rightwards and centerAt fills them
 * leftwards. computeScrollState shifts pages by a drag distance, clamps the drag at the first or
 * last page or at a chapter action, recycles pages that left the viewport and refills the exposed
 * side through recycle. A page wider than the viewport is panned by scrollChildBy before the rest
 * of a drag turns pages. fling and setZoomEnabled animate to a target page through a
 * FlingRunnable, while PageFlinger animates panning inside a page. The inherited locked and
 * enabled flags record whether the zoomed page took the last motion or page turning should.
 */
package com.u17.phone.read.core.render;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;

import com.u17.configs.CommonUtil;
import com.u17.utils.DensityUtils;
import com.u17.utils.LogUtils;

public class HorizontalPageRender extends AbstractPageRender {

    public static final String TAG = "e";

    /**
     * Values for edgeState, which scrollChildBy sets to tell which viewport edges the moved page's
     * rect was pinned or centred to.
     */
    public static final int EDGE_NONE = -1;
    public static final int EDGE_LEFT = 0;
    public static final int EDGE_RIGHT = 1;
    public static final int EDGE_BOTH = 2;

    /**
     * clampMoveDelta zeroes the horizontal part of a move when |dx|/|dy| is below this ratio. For
     * example dx 20 and dy 100 give 0.2, so the move counts as purely vertical.
     */
    private static final float SCROLL_RATIO = 0.3F;

    /**
     * Compile-time false, so every logging block guarded by it is skipped.
     */
    private static final boolean DEBUG = false;

    private int edgeState = EDGE_BOTH;

    private FlingRunnable flingRunnable;
    /**
     * Filled by scrollChildBy with the x and y offset it actually applied, correction included;
     * computeZoomScrollState subtracts it from the drag.
     */
    private float[] scrollOffset = new float[2];
    /**
     * Scratch pair for clampMoveDelta, loaded with a drag's x and y before each call.
     */
    private float[] moveDelta  = new float[2];

    private PageFlinger pageFlinger;

    private Matrix matrix;

    /**
     * Reading position saved by resetZoom; -1 means nothing has been saved. onResume uses it to
     * reset that page's zoom.
     */
    private int lastReadingPosition = -1;

    public HorizontalPageRender(ListImageView listImageView, Context context){
        super(listImageView, context);
        this.pageFlinger = null;
        this.matrix = new Matrix();
        // scrollState serves here as the pixel gap between pages (10 dp). It spaces pages in
        // scrollBy and centerAt and is added to snap distances.
        this.scrollState = DensityUtils.dpToPx(this.context, 10.0F);
    }

    @Override
    public void fillFromTop() {
        // Lays out pages from listView.firstPosition rightwards, starting at the item's left
        // coordinate.
        int startLeft = listView.getItemLeft();
        // clampFirstPos runs before listView.firstPosition is read as the starting page.
        clampFirstPos();
        scrollBy(listView.firstPosition, startLeft);
    }

    @Override
    public void setInitialOffset(int pFirstPositionInAdapter) {
        // Performs the same fill as fillFromTop, starting from listView.firstPosition.
        int startLeft = listView.getItemLeft();
        clampFirstPos();
        scrollBy(listView.firstPosition, startLeft);
    }

    @Override
    public void recycle() {
        int childCount = listView.getChildCount();
        if (listView.isForward) {
            scrollBy(listView.firstPosition+childCount, listView.itemLeftBound);
        } else {
            centerAt(listView.firstPosition-1, listView.itemRightBound);
        }
    }

    @Override
    public boolean isAnimating() {
        // 如果是拖动状态 直接结束本次操作。
        if (locked) {
            return false;
        }
        super.isAnimating();
        return true;
    }

    @Override
    public boolean canScroll(int index, int deltaY) {
        // 如果是拖动状态 直接结束本次操作。
        if (locked) {
            return false;
        }
        return super.canScroll(index, deltaY);
    }

    @Override
    public void addRect(int top, boolean isDown, int itemLeft, AbsPageHelper helper, int width, int height) {
        Rect rectangle;
        if (isDown) {
            rectangle = new Rect(itemLeft, top, width + itemLeft, height + top);
            helper.layoutPage(rectangle, false, isDown);
            int rectParentHeight = rectangle.height();

            if (rectParentHeight < listView.listRenderer.getViewHeight()) {
                rectangle.offset(0, (listView.listRenderer.getViewHeight() - rectParentHeight) / 2);
            }

            if (DEBUG) {
                LogUtils.d(TAG + " makeAndAddRect", "rect:" + rectangle.toString() + ",isDown:" + isDown);
            }
            listView.visibleItems.add(helper);
        } else {
            rectangle = new Rect(itemLeft - width, top, itemLeft, height + top);
            helper.layoutPage(rectangle, false, isDown);
            int rectParentHeight = rectangle.height();
            if (rectParentHeight < listView.listRenderer.getViewHeight()) {
                rectangle.offset(0, (listView.listRenderer.getViewHeight() - rectParentHeight) / 2);
            }
            // Only the leftward branch pushes a rect with a negative top back down to 0.
            if (rectangle.top < 0) {
                rectangle.offset(0, -rectangle.top);
            }

            if (DEBUG) {
                LogUtils.d(TAG + " makeAndAddRect", "rect:" + rectangle.toString() + ",isDown:" + isDown);
            }
            listView.visibleItems.add(0, helper);
        }
        // The rect is stored only after vertical centring, so the page helper sees its final
        // position.
        helper.setPageRect(rectangle, listView);
    }

    @Override
    public void scrollBy(int pos, int viewLeft) {
        if(DEBUG) {
            LogUtils.d(TAG + " scrollBy()", "pos:" + pos + ",startLeft:" + viewLeft);
        }
        int right = listView.listRenderer.getRightEdge();
        int top = listView.listRenderer.getContentTop();
        while (viewLeft < right && pos < listView.itemCount) {
            scrollTo(pos, top, listView.isForward, viewLeft);
            pos++;
            viewLeft = listView.getFillChildRight() + scrollState;
        }
        if(listView.adapter != null) {
            listView.adapter.attachFullImage(true, pos);
            listView.adapter.attachFullImage(true, pos+1);
        }
    }

    @Override
    public void centerAt(int pos, int viewRight) {
        if (DEBUG) {
            LogUtils.d(TAG + " fillRectNegetive()", "pos:" + pos + ",startRight:" + viewRight);
        }

        int left = listView.listRenderer.getLeftEdge();
        int top = listView.listRenderer.getContentTop();
        while(viewRight > left && pos >= 0) {

            if(DEBUG ) {
                LogUtils.d(TAG + "fillRectNegetive", "bottom:" + pos);
            }

            scrollTo(pos, top, listView.isForward, viewRight);
            pos--;
            viewRight = listView.getFillChildLeft() - scrollState;
        }
        listView.firstPosition = pos + 1;
        listView.adapter.attachFullImage(false, pos+1);
        listView.adapter.attachFullImage(false, pos);
    }

    @Override
    public boolean handleTouchEvent(MotionEvent event, boolean handled) {
        // The scale detector is fed only while unlocked. isLastScaling is true when no scale
        // gesture was running either before or after this event. isClickable2 is set only when the
        // parent is not blocked and a scale gesture was running on one side of the event. The
        // method always reports the event as consumed.
        boolean lastScaleState = listView.scaleDetector.isInProgress();

        if (!locked) {
            listView.scaleDetector.onTouchEvent(event);
        }

        boolean curScaleState =  listView.scaleDetector.isInProgress();
        boolean isLastScaling = !lastScaleState && !curScaleState;
        boolean isBlockParent = !handled && !enabled;

        listView.isClickable2 = !isBlockParent && !isLastScaling;

        if(DEBUG) {
            LogUtils.d(TAG + " onTouchOver",
                    "isParentScrolling:" + locked+",isBlockParent:" + listView.isClickable2 + ", isLastScaling:"+lastScaleState);
        }
        return true;
    }

    @Override
    public void resetZoom() {
        // Saves the current reading position so that onResume can reset that page's zoom if the
        // reader has moved away from it.
        lastReadingPosition = listView.getReadingPosition();
    }

    @Override
    public void onPause() {
        // Passes the negative page gap to setBounds.
        setBounds(-scrollState,0);
    }

    @Override
    public void resetScrollState() {}

    /**
     * Moves a copy of the page rect by the requested delta, then computes a correction that keeps
     * the page inside the viewport. On each axis a page that fits is centred; a larger page may
     * not show a gap at its top or left, or at its bottom or right. Example: view width 1080, page
     * 1600 wide at left -100, deltaX +300. The copy's left becomes 200, the correction is -200, so
     * the net move is 100 and the page ends at left 0 with EDGE_LEFT. The method returns whether
     * any net move was applied.
     */
    private boolean scrollChildBy(AbsPageHelper helper, float deltaX, float deltaY, float[] result) {
        if(helper == null) {
            return false;
        }

        Rect rect = helper.getPageRect();

        if(rect == null) {
            return false;
        }

        // Works on a copy so the real page stays where it is until the correction is known.
        Rect tempRect = new Rect(rect);

        // The int casts drop fractional deltas.
        tempRect.offset((int)deltaX, (int)deltaY);

        int tempdeltay = 0;
        int viewHeight = listView.listRenderer.getViewHeight();
        int tempHeight = tempRect.height();
        if(tempHeight <= viewHeight) {
            tempdeltay = (viewHeight-tempHeight)/2 - tempRect.top;
        } else if(tempRect.top > 0) {
            tempdeltay = -tempRect.top;
        } else if(tempRect.bottom < viewHeight) {
            tempdeltay = viewHeight - tempRect.bottom;
        }

        int width = tempRect.width();
        int viewWidth = listView.listRenderer.getViewWidth();
        int deltax = 0;
        if(width <= viewWidth) {
            deltax = (viewWidth-width)/2 - tempRect.left;
            edgeState = EDGE_BOTH;
            if(DEBUG) {
                LogUtils.d(TAG," EDGE_BOTH:" + deltax);
            }
        } else if (tempRect.left > 0) {
            deltax = -tempRect.left;
            edgeState = EDGE_LEFT;
            if(DEBUG) {
                LogUtils.d(TAG," EDGE_LEFT:" + deltax);
            }
        } else if(tempRect.right < viewWidth) {
            deltax = viewWidth-tempRect.right;
            edgeState = EDGE_RIGHT;
            if(DEBUG) {
                LogUtils.d(TAG," EDGE_RIGHT:" + deltax);
            }
        } else {
            edgeState = EDGE_NONE;
        }
        tempRect.offset(deltax, tempdeltay);

        // 矫正 移动后的 位置。
        float deltaMoveX = deltaX+deltax;
        float deltaMoveY = deltaY+tempdeltay;

        // Reports the corrected move, not the requested one, so callers subtract only what the
        // page actually absorbed.
        if(result != null) {
            result[0] = deltaMoveX;
            result[1] = deltaMoveY;
        }

        boolean isSpaceRoomOver = false;
        // A zero net move means the page is already pinned against the edges in the drag
        // direction.
        if((deltaMoveX!=0) || (deltaMoveY !=0)) {
            isSpaceRoomOver = true;
        }

        if(isSpaceRoomOver) {
            helper.offsetPageRect((int) deltaMoveX, (int) deltaMoveY, listView);
            setPosition((int)deltaMoveX, (int)deltaMoveY);

            if(DEBUG) {
                LogUtils.d(TAG, "now child scroll, offsetX:" + deltaX + ", rect.right:"+tempRect.right+
                        ", viewWidth:" + viewWidth + ", deltax:" + deltax + ", actualDeltaX:" + deltaMoveX);
            }
        }
        return isSpaceRoomOver;
    }

    @Override
    public boolean isPositionVisible(int pageIndex) {
        super.isPositionVisible(pageIndex);
        boolean isEndArriving = true;
        boolean isCanTouchTurningPage = true;

        isEndArriving = pageFlinger != null ? !pageFlinger.isOverThreshold(): true;

        isCanTouchTurningPage = flingRunnable != null ? flingRunnable.isScrollFinished() : true;
        locked = isCanTouchTurningPage;
        enabled = isEndArriving;

        if(DEBUG){
            LogUtils.d(TAG, " onScrollRestart,"+(locked || enabled));
        }

        return !(!locked && !enabled);
    }

    @Override
    public int computeZoomScrollState(float eventY, float eventX, float deltaX, float childDeltaX, float allDistanceX, float distanceY) {
        if (!listView.scaleDetector.isInProgress()) {
            AbsPageHelper child = listView.getItemAtIndex(listView.touchPosition);
            if (DEBUG) {
                LogUtils.d(TAG, "handleMotionMove,mView.mFirstPositionInAdapter:" + listView.firstPosition + ",deltalX:" + deltaX);
            }

            if (child != null && child.getPageRect()!=null) {
                if(DEBUG) {
                    LogUtils.d(TAG, "handleMotionMove,now child move before:" + deltaX + ",incrematalDeltax:" + childDeltaX+",distanceX:"+allDistanceX+",distanceY:"+distanceY);
                }
                // 页面是否完全覆盖显示区域。
                final boolean isStartAndEndPage = isCoveringViewport(child.getPageRect(), childDeltaX);

                if (isStartAndEndPage) {
                    moveDelta[0] = allDistanceX;
                    moveDelta[1] = distanceY;

                    clampMoveDelta();

                    // A mostly vertical move has its horizontal part removed, so it neither pans
                    // sideways nor turns a page.
                    if(moveDelta[0] == 0) {
                        childDeltaX = 0;
                        deltaX = 0;
                    }

                    // 区域缩放后去移动 根据计算的范围来移动。
                    if (scrollChildBy(child, childDeltaX, eventX, scrollOffset)) {
                        enabled = true;
                        locked = false;
                        slidingView.getTucaoSurfaceContainerView().refresh();
                        listView.postInvalidate();
                    } else {
                        locked = true;
                        enabled = false;
                    }
                    eventY -= scrollOffset[1];
                    eventX -= scrollOffset[1];

                    // Leaves only the unabsorbed part. For example, a -50 drag with a -30 pan
                    // leaves -20 to turn the page.
                    deltaX -= scrollOffset[0];
                    childDeltaX -= scrollOffset[0];

                    if (DEBUG) {
                        LogUtils.d(TAG, "handleMotionMove,now child move after:" + deltaX + ",incrematalDeltax:" + childDeltaX + ", child right:" + child.getPageRect().right);
                    }
                }
                if(childDeltaX == 0) {
                    return 11;
                }
                return handleScrollDirection(eventY, eventX, deltaX, childDeltaX);
            }
        } else {
            locked = false;
            enabled = false;
        }
        return 11;
    }

    /**
     * deltaX is not used. The result is true when the rect reaches past both the left and right
     * render edges.
     */
    private boolean isCoveringViewport(Rect rect, float deltaX) {
        return rect.left <= listView.listRenderer.getLeftEdge() && rect.right >= listView.listRenderer.getRightEdge();
    }

    /**
     * Pages turn only when the horizontal move is over 0.35 times eventX. For example 40 against
     * 100 passes because 40 > 35. When computeScrollState returns 11, the state is locked.
     */
    private int handleScrollDirection(float eventY, float eventX, float deltaX, float childDeltaX) {
        // 水平移动明显大于垂直移动时才翻页。
        if (Math.abs(childDeltaX) > Math.abs(eventX) * 0.35F) {
            int scrollState = computeScrollState(0.0F, 0.0F, deltaX, childDeltaX);
            if(scrollState == 11){
                if(DEBUG) {
                    LogUtils.d(TAG, " handleMotionMove, state LOAD MORE NONE" + locked);
                }
                locked = true;
                enabled = false;
            }
            return scrollState;
        }
        return 11;
    }



    /**
     * A zero vertical part leaves the move unchanged and also avoids dividing by zero.
     */
    private void clampMoveDelta() {
        float deltaX = Math.abs(moveDelta[0]);
        float deltaY = Math.abs(moveDelta[1]);
        if(deltaY == 0) {
            return;
        }

        if((deltaX/deltaY) < SCROLL_RATIO) {
            moveDelta[0] = 0;
        }
    }

    @Override
    public void onResume() {
        AbsPageHelper readingItem = this.listView.getReadingHelper();
        int readingPosition = lastReadingPosition;
        if(readingPosition !=-1 && Math.abs(readingPosition - listView.getReadingPosition()) > 1) {
            AbsPageHelper helper = listView.adapter.getItem(readingPosition);
            if(helper !=null && helper.getItemType() != 1 && helper.getPageRect()!=null) {
                helper.setScale(1.0F);
                helper.setPageRect(null, listView);
            }
        }
    }

    @Override
    public int computeScrollState(float eventY, float eventX, float deltaX, float direction) {
        int childCount = listView.getChildCount();
        int scrollState = 11;

        // A zero drag returns before any layout work; an empty list returns -1.
        if (direction == 0.0F) {
            return 11;
        }
        if(childCount <= 0) {
            return -1;
        }

        listView.preloadStart = listView.getFillChildLeft();
        listView.preloadEnd = listView.getFillChildRight();

        listView.lastVisiblePosition = listView.firstPosition + childCount - 1;

        // Example: left edge 0, first page at 0 and direction +50 gives 50 >= 0, so direction
        // becomes 0 and the first page cannot be pulled right. State 9 then follows below.
        if (listView.firstPosition == 0 && listView.preloadStart + direction >= listView.listRenderer.getLeftEdge() && direction >= 0.0F) {
            direction = listView.listRenderer.getLeftEdge() - listView.preloadStart;
        }

        if ((listView.lastVisiblePosition == listView.adapter.getItemCount() - 1) && listView.preloadEnd + direction <= listView.listRenderer.getRightEdge() && direction<=0.0F) {
            direction = listView.listRenderer.getRightEdge() - listView.preloadEnd;
        }

        //判断是否为首尾 页。
        if(listView.firstPosition == 0 && listView.preloadStart >= listView.listRenderer.getLeftEdge() && direction >= 0.0F) {
            // 已经滑到 第一页了。
            scrollState = 9;
        }

        if((listView.lastVisiblePosition == listView.adapter.getItemCount()-1) && (listView.preloadEnd<=listView.listRenderer.getRightEdge()) && direction<=0.0F) {
            // 已经滑到最后一页了。
            scrollState = 10;
        }


        if (listView.adapter.canSwitchType()) {
            if(direction < 0.0F && listView.adapter.hasActionAfter(listView.lastVisiblePosition)) {
                // Stops the drag exactly at the edge where the chapter action begins, so the last
                // page's right edge lands on the render edge.
                if(listView.preloadEnd + direction <= listView.listRenderer.getRightEdge()) {
                    direction = listView.listRenderer.getRightEdge() - listView.preloadEnd;
                    scrollState = 20;
                }
            } else if(direction > 0.0F && listView.adapter.hasActionBefore(listView.firstPosition)) {
                if(listView.preloadStart + direction >= listView.listRenderer.getLeftEdge()) {
                    direction = listView.listRenderer.getLeftEdge() - listView.preloadStart;
                    scrollState = 19;
                }
            }
        }

        // Direction is chosen after clamping, so a drag clamped to 0 is handled as backward.
        listView.isForward = direction < 0.0F;
        AbsPageHelper currItem = null;
        Rect rect = null;
        int j=0, start =0, index = 0;

        if (listView.isForward) {
            // A forward move counts leading pages whose right edge is at or left of leftEdge minus
            // direction. For example, with left edge 0 and direction -300, a page ending at 250
            // leaves the view.
            float leftviewBound = listView.listRenderer.getLeftEdge() - direction;

            for (int i = 0; i < childCount; i++) {
                currItem = listView.getItemAtIndex(i);
                if (currItem != null) {
                    rect = currItem.getPageRect();
                }

                if (rect == null || rect.right <= leftviewBound) {
                    j++;
                } else {
                    break;
                }
            }
        } else {
            // A backward move counts trailing pages whose left edge is at or past rightEdge minus
            // direction. start ends at the lowest such child index.
            float fRightViewBound = listView.listRenderer.getRightEdge() - direction;
            for (int i = childCount - 1; i >= 0; i--) {
                currItem = listView.getItemAtIndex(i);
                if (currItem != null) {
                    rect = currItem.getPageRect();
                }
                if (rect == null || rect.left >= fRightViewBound) {
                    j++;
                    start = i;
                } else {
                    break;
                }
            }
        }

        // isRecycling stays true while pages are removed and refilled and is cleared before
        // returning.
        listView.isRecycling = true;
        if (j > 0) {
            // 回收 方向是 正 回收最前面的几个元素。
            //  回收方向为负数的时候 回收最后的几个元素。
            listView.preloadItems(start, j);
        }

        // 正确计算 左右 移动距离。
        setBounds((int) direction, (int) eventX);
        // A forward move removes pages from the front, so firstPosition advances by their count. A
        // backward move removes pages from the end, and centerAt later resets firstPosition.
        if (listView.isForward) {
            index = j;
            listView.firstPosition += index;
        }
        listView.preloadStart = listView.getFillChildLeft();
        listView.preloadEnd = listView.getFillChildRight();
        listView.cachedStart = listView.preloadStart - listView.listRenderer.getLeftEdge();
        listView.cachedEnd = listView.preloadEnd - listView.listRenderer.getRightEdge();
        if(DEBUG) {
            LogUtils.d(TAG + "track", "spaceEnd:" + listView.cachedEnd + ",spaceStart:" + listView.cachedStart + ",ispositive:" + listView.isForward);
        }
        // Going forward, a negative cachedEnd means the filled pages end inside the right edge.
        // Going backward, a positive cachedStart means there is a gap at the left. Either case
        // needs a refill.
        if (listView.isForward ? listView.cachedEnd < 0 : listView.cachedStart > 0) {
            // The fill anchors sit one page gap outside the current filled span: itemRightBound is
            // where centerAt starts and itemLeftBound is where scrollBy starts.
            listView.itemRightBound = (listView.getFillChildLeft()) - this.scrollState;
            listView.itemLeftBound = (listView.getFillChildRight()) + this.scrollState;
            if(DEBUG) {
                LogUtils.d(TAG + "track", "startRight:"+listView.itemLeftBound+ ", startLeft:"+listView.itemRightBound);
            }
            recycle();
        }

        slidingView.getTucaoSurfaceContainerView().refresh();
        listView.postInvalidate();
        listView.isRecycling = false;
        return scrollState;
    }

    @Override
    public float getScale() {
        AbsPageHelper currentPage = listView.getReadingHelper();
        if (currentPage == null || currentPage.getPageRect() == null) {
            return 1.0F;
        }
        float scale = currentPage.getScale();
        if (DEBUG) {
            LogUtils.d(TAG, "getCurrScale():" + scale);
        }
        return scale;
    }

    @Override
    public int computeOffset(int pointX, int pointY) {
        int count = listView.getChildCount();

        if(count > 0) {
            Rect rect = null;
            for (int i = 0; i < count; i++) {
               AbsPageHelper currItem = listView.getItemAtIndex(i);
                if(currItem!=null) {
                    rect = currItem.getPageRect();
                } else {
                    continue;
                }

               if (rect!=null && pointX >= rect.left && pointX <= rect.right) {
                   return i;
               }
            }
        }
        return -1;
    }

    @Override
    public void setZoomLocked(boolean isLeftRightScroll) {
        int index = listView.getReadingPosition() - listView.firstPosition;
        AbsPageHelper helper = listView.getItemAtIndex(index);

        if(helper==null) {
            return;
        }
        Rect rect = helper.getPageRect();
        int top = rect.top;
        int bottom = rect.bottom;

        int y = listView.listRenderer.getViewHeight()*4/5;
        int snapVelocity = top;
        if(rect.height() > listView.listRenderer.getViewHeight()) {
            if(isLeftRightScroll) {
                // bottom 排除 状态栏的高度 读完整个页面的 条件是，bottom 在 图片底部下面一点。
                boolean result = (bottom - y -listView.listRenderer.renderRect.height()<= listView.listRenderer.getViewHeight()/5);
                if(result) {
                    snapVelocity = bottom - listView.listRenderer.getContentHeight();
                } else {
                    snapVelocity = y;
                }
            } else {
                if(top + y <-listView.listRenderer.getViewHeight()/5) {
                    snapVelocity = -y;
                }
            }
        } else {
            snapVelocity = 0;
        }

        // A distance under 10 px counts as already at the edge. The end is reported and the page
        // turns in the same direction instead of animating.
        if(Math.abs(snapVelocity)<10) {
            // 完全 在屏幕内 加载下一章。
            if(isLeftRightScroll) {
                listView.handleEndReached(true);
                setZoomEnabled(true);
            } else {
                listView.handleEndReached(false);
                setZoomEnabled(false);
            }
            return ;
        }

        // Otherwise a new PageFlinger animates the vertical move, with a duration taken from
        // computeRegion.
        int duration = computeRegion(0, snapVelocity, 0, listView.flingThreshold);
        pageFlinger = new PageFlinger(context, listView);
        pageFlinger.startFling(0, snapVelocity, duration, index);
        ViewCompat.postOnAnimation(listView, pageFlinger);
    }

    @Override
    public void zoomTo(float scaleFactor, int focusX, int focusY) {
        AbsPageHelper readingItem = listView.getReadingHelper();
        if(readingItem!=null && readingItem.getPageRect()!=null) {
            RectF rectf = new RectF(readingItem.getPageRect());

            float leftDis = rectf.left;
            float rightDis = rectf.right;

            float lastScale = readingItem.getScale();

            matrix.reset();

            matrix.postScale(scaleFactor, scaleFactor,focusX, focusY);
            
            matrix.mapRect(rectf);

            Rect resultRect = new Rect(Math.round(rectf.left), Math.round(rectf.top), Math.round(rectf.right), Math.round(rectf.bottom));

            readingItem.setScale(lastScale*scaleFactor);
            readingItem.setPageRect(resultRect, listView);

            if(DEBUG) {
                LogUtils.d(TAG, "layoutChildrenByScale,rect:"+readingItem.getPageRect()+"scale:"+readingItem.getScale()+",scaleFactor:"+scaleFactor);
            }

            boolean bscroll = scrollChildBy(readingItem, 0.0F, 0.0F, null);

            boolean isRenewBound = false;
            if (readingItem.getPageRect().left < listView.listRenderer.getLeftEdge() || readingItem.getPageRect().right > listView.listRenderer.getRightEdge()) {
                isRenewBound = true;
            }

            float deltaLeft = readingItem.getPageRect().left - leftDis;
            float deltaRight = readingItem.getPageRect().right - rightDis;

            if (isRenewBound && (deltaLeft != 0 || deltaRight != 0)) {
                int index = listView.visibleItems.indexOf(readingItem);
                if(index!=-1) {
                    for(int i = 0; i < listView.visibleItems.size(); i++) {
                        AbsPageHelper child = listView.getItemAtIndex(i);
                        if(child!=null && child.getPageRect()!=null && child!=readingItem) {
                            Rect rect = child.getPageRect();
                            if(i<index && deltaLeft != 0) {
                                child.offsetPageRect(Math.round(deltaLeft) , 0, listView);
                            } else if(i>index && deltaRight != 0){
                                child.offsetPageRect(Math.round(deltaRight), 0, listView);
                            }
                            LogUtils.d(TAG + "layoutChildrenByScale",
                                    "left:"+rect.left+"top:"+rect.top+"right:"+rect.right+",bottom:"+rect.bottom);
                        }
                    }
                }
            }

            // Syncs the page scroller and the overlay with the new geometry, then redraws.
            listView.pageScroller.setCurrentItem(listView.readingItem);
            slidingView.setTucaoModel(params);
            slidingView.getTucaoSurfaceContainerView().refresh();
            listView.postInvalidate();
        }
    }

    @Override
    public int getMode() {

        if (CommonUtil.isEmptyList(this.listView.visibleItems)) {
            return -1;
        }

        int currItem = listView.firstPosition;
        Rect rectAtPointX = listView.getFirstItemRect();

        currItem = Math.max(0, Math.min(currItem, listView.getAdapter().getItemCount() -1));

        if(DEBUG) {
            LogUtils.d(TAG + "inforForScrollItem()",
                    "currItem:" + (currItem) + ",readingIndex:" + listView.getReadingPosition() + ",firstrect:"+rectAtPointX.toString() +
                            ",rendingRect:" + listView.listRenderer.renderRect.toString());
        }
        return currItem;
    }

    @Override
    public void clearState() {
        super.clearState();
        if(pageFlinger != null) {
            pageFlinger.cancelFling();
        }
    }

    @Override
    public boolean isFlinging() {
        return true;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public boolean fling(int velocityX, int velocityY, int position, int start, int y) {
        if (Math.abs(velocityX) < listView.minFlingVelocity) {
            velocityX = 0;
        }

        if (Math.abs(velocityY) < listView.minFlingVelocity) {
            velocityY = 0;
        }

        if (listView.getItemAtIndex(position) != null) {
            if(DEBUG) {
                LogUtils.d(TAG + "onScrollOver start", "velocityX:" + velocityX + ",isParentScrolling:" + locked);
            }

            if (!locked) {
                AbsPageHelper helper = listView.getItemAtIndex(position);
                Rect rectangle = null;
                if (helper != null) {
                    rectangle = helper.getPageRect();
                }

               moveDelta[0] = start;
               moveDelta[1] = y;

                clampMoveDelta();
                int deltaViewPortX = Math.round(moveDelta[0]);
                int deltaViewportY = Math.round(moveDelta[1]);

                // A mostly vertical drag cancels horizontal flinging, so only a vertical pan can
                // start.
                if(deltaViewPortX == 0) {
                    velocityX = 0;
                }

                if (rectangle != null && (velocityX < 0 && rectangle.right > listView.listRenderer.renderRect.right + 10
                        || velocityX > 0 && rectangle.left < listView.listRenderer.renderRect.left - 10
                        || (velocityX == 0 && velocityY != 0 && rectangle.height() > listView.listRenderer.getViewHeight()))) {
                    clearState();
                    if(pageFlinger == null) {
                        pageFlinger = new PageFlinger(context, listView);
                    }
                    pageFlinger.fling(listView.listRenderer.getViewWidth(), listView.listRenderer.getViewHeight(), velocityX, velocityY, position);
                    ViewCompat.postOnAnimation(listView, pageFlinger);
                    if(DEBUG) {
                        LogUtils.d(TAG + "onScrollOver start", "now, pan scroll start");
                    }
                    return true;
                } else {
                    return false;
                }
            } else {
                int currItemInadapter = getMode();
                int targetPage = deterTargetPage(currItemInadapter, velocityX, start);
                return scrollToTargetPage(velocityX, targetPage, currItemInadapter);
            }
        }
        return false;
    }

    @Override
    public void setZoomEnabled(boolean isLeftScroll) {
        int velocityX = 0;

        if(isLeftScroll) {
            velocityX = -listView.minFlingVelocity;
        } else {
            velocityX = listView.minFlingVelocity;
        }
        int currItemInadapter = getMode();

        int targetPage = 0;
        if (velocityX > 0) {
            targetPage = Math.max(0, currItemInadapter -1);
        } else {
            targetPage = Math.min(listView.adapter.getItemCount(), currItemInadapter + 1);
        }
        scrollToTargetPage(velocityX, targetPage, currItemInadapter);
    }

    /**
     * The distance comes from the current page's rect, not the target's. Going back, it is
     * -(viewWidth - left + gap); for example width 1080, gap 30 and left -400 give -1510. Staying
     * aligns the page's right edge with the view. Going forward moves it by right + gap. With no
     * rect the distance stays 0 and nothing starts.
     */
    private boolean scrollToTargetPage(int velocityX, int targetPage, int currItemInadapter) {
        if(DEBUG) {
            LogUtils.d(TAG + "onScrollOver start", "targetPage:" + targetPage + ",currItemInadapter:" + currItemInadapter);
        }
        int distanceX = 0;
        int viewWidth = listView.listRenderer.getViewWidth();
        AbsPageHelper targetHelper = listView.adapter.getItem(currItemInadapter);

        if (targetHelper != null && targetHelper.getPageRect()!=null) {
            int contentRight = targetHelper.getPageRect().right;
            int contentLeft = targetHelper.getPageRect().left;
            LogUtils.d(TAG + "onScrollOver start", "targetHelper:is not null,left:" + contentLeft + ",right:" + contentRight);
            if (targetPage < currItemInadapter) {
                distanceX = -(viewWidth - contentLeft + scrollState);
            } else if (targetPage == currItemInadapter) {
                distanceX = contentRight - viewWidth;
            } else {
                distanceX = contentRight + scrollState;
            }
        }

        int duration = (int)computeDuration(velocityX, distanceX, listView.listRenderer.getViewWidth());
        if(DEBUG) {
            LogUtils.d(TAG + "onScrollOver start", "distanceX:"+distanceX + ",duration"+duration);
        }
        if (distanceX != 0) {
            flingTo(distanceX, 0, duration);
            return true;
        }
        return false;
    }


    /**
     * With a velocity, duration is 4 × round(1000 × influence / speed), where influence grows from
     * half to the full width as the distance nears one width. Without one, it is 100 × (distance /
     * (pageOffset + gap) + 1); for example width 1080, gap 30 and distance 1110 give 200 ms. The
     * result is capped at 600 ms.
     */
    public long computeDuration(int velocityX, int distanceX, int pageOffset) {
        int width = listView.listRenderer.getViewWidth();
        pageOffset += scrollState;
        int halfWidth = width/2;
        float distanceInfluenceForSnapDuration = halfWidth + interpolate(Math.min(1.0F, Math.abs(distanceX)*1.0F/width)) * halfWidth;

        int duration = 0;
        int rate = 4;
        velocityX = Math.abs(velocityX);
        if(velocityX > 0) {
            duration = rate * Math.round(1000 * Math.abs(distanceInfluenceForSnapDuration/velocityX));
        } else {
            duration = (int)(100*(((float)Math.abs(distanceX)/pageOffset)+1));
        }
        return Math.min(duration, 600);
    }

    @Override
    public boolean isScrolling() {
        int count = listView.getChildCount();

        if(count <= 0) {
            return true;
        }
        int lastPosIntAdapter = listView.firstPosition + count -1;
        int right = listView.getFillChildRight();

        boolean isOver = (lastPosIntAdapter == (listView.adapter.getItemCount() - 1)) && right <= listView.listRenderer.getRightEdge() && listView.adapter.isEnd();
        return isOver;
    }

    @Override
    public void flingTo(int velocityX, int velocityY, int duration) {
        if(flingRunnable == null) {
            flingRunnable = new FlingRunnable(listView);
        }
        flingRunnable.flingSnap(velocityX, velocityY, duration);
    }

    @Override
    public boolean stopAnimation() {
        if(locked) {
            locked = false;
        }
        return true;
    }

    /**
     * A drag longer than scaledDensityPadding combined with a fast fling picks currItem for a
     * positive velocity and currItem + 1 otherwise. Slower gestures add the drag as a fraction of
     * renderRect width plus a bias of 0.5 (0.3 before the reading position), then truncate. For
     * example currItem 4 and a 600 px drag on a 1080 px width give 4 + 0.56 + 0.5, which makes
     * page 5.
     */
    private int deterTargetPage(int currItem, int velocityX, int xVel) {
        if(currItem != -1) {
            float currPageOffset = 0.0F;
            AbsPageHelper currentHelper = listView.adapter.getItem(currItem);
            float pageWidthRatio = 0.0F;
            int pageLeft = 0;
            if (currentHelper != null && currentHelper.getPageRect() != null) {
                pageWidthRatio = (float) currentHelper.getWidth() / listView.listRenderer.renderRect.width();
                pageLeft = currentHelper.getPageRect().left;
                if (pageWidthRatio > 1) {
                    pageLeft = Math.round(currentHelper.getPageRect().left / pageWidthRatio);
                }
                currPageOffset = (float) Math.abs(xVel) / listView.listRenderer.renderRect.width();
            }
            int targetPage = 0;
            if (Math.abs(xVel) > listView.scaledDensityPadding  && Math.abs(velocityX) > listView.minFlingVelocity) {

                if (velocityX > 0) {
                    // velocty  大于0
                    //floorpage
                    targetPage = currItem;
                } else {
                    //ceilepage
                    targetPage = currItem + 1;
                }
            } else {
                float radio = 0.5F;
                if(currItem >= listView.getReadingPosition()) {
                    radio = 0.5F;
                } else {
                    radio = 0.3f;
                }
                targetPage = (int)(currItem + currPageOffset + radio);
            }

            if(DEBUG) {
                LogUtils.d(TAG+"deterTargetPage", "target page:"+targetPage+",currPageOffset:"+currPageOffset +",target rect:"+currentHelper.getPageRect().toString());
            }
            return  Math.max(0, targetPage);
        }
        return -1;
    }

    @Override
    public boolean interceptTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean isFillEnabled() {
        return false;
    }


}
