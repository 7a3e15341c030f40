/*
 * Lays out comic pages side by side in a horizontal strip and moves them for drags, flings,
 * page-turn requests and pinch zoom. Pages are AbsPageHelper objects held in listView.pageHelpers
 * in adapter order, with listView.firstPosition as the adapter index of the first one. fillRight
 * and fillLeft bind pages with RESERVED_WHITE_SPACE between them, and computeScrollDistance shifts
 * the strip, removes pages that leave the screen and fills the gap. onScroll either pans an
 * oversized page inside the screen or turns pages, and the locked and enabled flags, refreshed in
 * isReady, carry that choice across calls. Flip animations run through FlipScrollRunnble and pans
 * through PanRunable; scroll methods return 11 to keep going and 9, 10, 19 or 20 at book or
 * chapter edges.
 */
package com.u17.phone.read.core.render;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;

import com.u17.configs.DataTypeUtils;
import com.u17.utils.ULog;

public class FlipHorizotalController extends PageControler {

    public static final String TAG = FlipHorizotalController.class.getSimpleName();
    private static final boolean DEBUG7 = false;
    /**
     * Values of edgeState, set by layoutHelperInBounds: EDGE_BOTH when the page is no wider than
     * the screen, EDGE_LEFT when its left edge sits inside the screen, EDGE_RIGHT when its right
     * edge does, NO_EDGE when it overflows both sides.
     */
    public static final int NO_EDGE = -1, EDGE_LEFT = 0, EDGE_RIGHT = 1, EDGE_BOTH = 2;
    /**
     * 用来判断，是水平移动还是垂直移动，
     */
    private static final float SWIPE_RATIO = 0.3f;
    private FlipScrollRunnble flipScrollRunnable;
    private PanRunable panRunnable;

    /**
     * Read by onScroll to allow a page turn only toward a side whose edge is already on screen.
     */
    private int edgeState = EDGE_BOTH;
    /**
     * Total x and y offset that the last layoutHelperInBounds call applied to a page, including
     * its clamping correction.
     */
    private float[] pageOffset = new float[2];
    private float[] touchDelta = new float[2]; //水平计算后的误差调整值
    private Matrix matrix;
    /**
     * Reading position captured in onLayoutChanged; -1 means none, and onStop uses it to release
     * that page once reading has moved more than one page away.
     */
    private int savedPosition = -1;


    public FlipHorizotalController(ListImageView view, Context context) {
        super(view, context);
        panRunnable = null;
        matrix = new Matrix();
    }

    @Override
    public void resetScrollOffset() {

    }

    /**
     * 是否可以翻页
     */
    @Override
    public boolean isScrollable() {
        return false;
    }

    @Override
    public void refreshCurrentPage() {
        int itemLeft = listView.getItemLeft();
        //先清除当前的xpages信息
        clearPages();
        // Rebuilds the strip from scratch, starting at the current first position and the first
        // item's left edge.
        fillRight(listView.firstPosition, itemLeft);
    }

    @Override
    public void onPageSelected2(int postion) {
        int itemLeft = listView.getItemLeft();
        //先清除当前的xpages信息
        clearPages();
        fillRight(listView.firstPosition, itemLeft);
    }

    /**
     * 按滑动方向填充左侧或右侧的页面
     */
    @Override
    public void fillAdjacentPage() {
        int childCount = listView.getChildCount();
        // Forward scrolling appends the page after the last bound child at nextFillRight; backward
        // scrolling prepends the page before firstPosition at nextFillLeft.
        if (listView.scrollingForward) {
            // 右侧填一个page
            fillRight(childCount + listView.firstPosition, listView.nextFillRight);
        } else {
            // 左侧填一个page
            fillLeft(listView.firstPosition - 1, listView.nextFillLeft);
        }
    }


    @Override
    public boolean resumeFling() {

        boolean isfling = false;

        // Only resumes when no flip is in progress and the first bound page is not adapter
        // position 0; the return value tells the caller whether it resumed.
        if (!locked && listView.firstPosition != 0) {
            super.resumeFling();
            isfling = true;
        }
        return isfling;
    }

    @Override
    public boolean isAtEdge() {
        return false;
    }


    @Override
    public boolean handleEdgeTouch(int x, int y) {
        if (locked) return false;
        return super.handleEdgeTouch(x, y);
    }


    @Override
    public void layoutPage(int realx, boolean forward, int nextRight, AbsPageHelper pageHelper, int defaultWidth, int defaultHeight) {
        Rect boundsRect;

        // realx is used as the top of the page. Forward pages start at nextRight and go to the end
        // of pageHelpers; backward pages end at nextRight and go to index 0, so the list stays in
        // adapter order.
        if (forward) {
            boundsRect = new Rect(nextRight, realx, defaultWidth + nextRight, realx + defaultHeight);

            pageHelper.layoutWithFlags(boundsRect, false, forward);

            int newH = boundsRect.height();
            // A page shorter than the screen is centred vertically, e.g. screen 1920 and page 1500
            // move it down by 210.
            if (newH < listView.screen.getHeight()) {
                boundsRect.offset(0, (listView.screen.getHeight() - newH) / 2);
            }
            listView.pageHelpers.add(pageHelper);
        } else {
            boundsRect = new Rect(nextRight - defaultWidth, realx, nextRight, realx + defaultHeight);
            pageHelper.layoutWithFlags(boundsRect, false, forward);
            int newH = boundsRect.height();
            if (newH < listView.screen.getHeight()) {
                boundsRect.offset(0, (listView.screen.getHeight() - newH) / 2);
            }
            // Only backward pages are also pushed down so their top is never above 0.
            if (boundsRect.top < 0) {
                boundsRect.offset(0, -boundsRect.top);
            }
            listView.pageHelpers.add(0, pageHelper);
        }

        pageHelper.updateBounds(boundsRect, listView);
    }

    /**
     * 向右填充子视图
     */
    @Override
    public void fillRight(int fillPosition, int offLeft) {
        int screenRight = listView.screen.getRight();
        int screenTop = listView.screen.getTop();
        do {
            // Stops when the next left edge reaches the screen's right edge or the adapter runs
            // out; each further page starts RESERVED_WHITE_SPACE past the current rightmost child.
            if (offLeft >= screenRight || fillPosition >= listView.itemCount) {
                break;
            }
            bindPage(fillPosition, screenTop, listView.scrollingForward, offLeft);
            fillPosition++;
            offLeft = listView.getFillChildRight() + RESERVED_WHITE_SPACE;
        } while (true);

        if (listView.adapter != null) {
            // After the loop fillPosition is the first position not bound, so the limit covers it
            // and the one after it.
            listView.adapter.updateLimit(true, fillPosition);  //更新极限
            listView.adapter.updateLimit(true, fillPosition + 1);    //下一张页面，通常是要载入新页面前刷新
        }
    }

    /**
     * 向左填充子视图
     */
    @Override
    public void fillLeft(int fillPosition, int offLeft) {
        int screenLeft = listView.screen.getLeft();
        int screenTop = listView.screen.getTop();
        do {
            // Mirror of fillRight: stops when the next right edge reaches the screen's left edge
            // or position 0 has been bound.
            if (offLeft <= screenLeft || fillPosition < 0) {
                break;
            }
            bindPage(fillPosition, screenTop, listView.scrollingForward, offLeft);
            fillPosition--;
            offLeft = listView.getFillChildLeft() - RESERVED_WHITE_SPACE;
        } while (true);

        // fillPosition is one below the last page bound, so adding 1 gives the new first position.
        listView.firstPosition = fillPosition + 1;
        listView.adapter.updateLimit(false, listView.firstPosition);
        listView.adapter.updateLimit(false, listView.firstPosition - 1);
    }

    @Override
    public boolean onTouchDown(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchMove(MotionEvent ev, boolean isFling) {
        // The scale detector is fed only while no flip is locked in; the scaling flag is set when
        // a pinch was or is in progress and either a fling is under way or panning is enabled.
        boolean wasScaling = listView.scaleDetector.isInProgress();
        if (!locked) {
            listView.scaleDetector.onTouchEvent(ev);
        }
        boolean inScaleMode = wasScaling || listView.scaleDetector.isInProgress();
        boolean dispatchTouch = isFling || enabled;
        listView.scaling = dispatchTouch && inScaleMode;
        return true;
    }

    @Override
    public void onLayoutChanged() {
        this.savedPosition = listView.getReadingPosition();
    }

    @Override
    public void settleScroll() {
        // Shifts every page left by one gap width.
        notifyPagesChanged(-RESERVED_WHITE_SPACE, 0);
    }

    /**
     * Moves the page by (tx, ty) and then corrects it to cover the screen: a smaller axis is
     * centred, a larger axis is pulled so no gap shows at either edge, e.g. width 1200 on a 1080
     * screen with left at 30 gives wT -30 and EDGE_LEFT.
     */
    private void layoutHelperInBounds(AbsPageHelper pageHelper, float tx, float ty,
                                      float[] offset) {
        if (pageHelper == null) {
            return;
        }
        Rect rect = pageHelper.getBounds();
        if (rect == null) {
            return;
        }
        Rect rect2 = new Rect(rect);
        rect2.offset((int) tx, (int) ty);
        int hT = 0;
        int wT = 0;
        int hReal = rect2.height();
        int hScreen = listView.screen.getHeight();
        int wReal = rect2.width();
        int wScreen = listView.screen.getWidth();
        if (hReal <= hScreen) {
            hT = (hScreen - hReal) / 2 - rect2.top;
        } else if (rect2.top > 0)
            hT = -rect2.top;
        else if (rect2.bottom < hScreen) {
            hT = hScreen - rect2.bottom;
        }
        if (wReal <= wScreen) {
            wT = (wScreen - wReal) / 2 - rect2.left;
            edgeState = EDGE_BOTH;
        } else if (rect2.left > 0) {
            edgeState = EDGE_LEFT;
            wT = -rect2.left;
        } else if (rect2.right < wScreen) {
            edgeState = EDGE_RIGHT;
            wT = wScreen - rect2.right;
        } else {
            edgeState = NO_EDGE;
        }

        rect2.offset(wT, hT);

        // The page receives the requested move plus the correction in one call, and the same sums
        // go into offset when one is passed.
        pageHelper.offsetBy((int) tx + wT, (int) ty + hT, listView);

        if (offset != null) {
            offset[0] = tx + wT;
            offset[1] = ty + hT;
        }

    }

    @Override
    public boolean isReady() {
        // locked means a flip still has more than flingThreshold to travel, and is also true
        // before any flip runnable exists; enabled means a pan is moving or no pan has been
        // started.
        super.isReady();
        boolean panMoveEnable = panRunnable != null ? panRunnable.isMoving() : true;
        locked = flipScrollRunnable != null ? flipScrollRunnable.isFlinging() : true;
        enabled = panMoveEnable;
        return locked || enabled;
    }

    @Override
    public int onScroll(float startX, float startY, float x1, float y1, float distanceX, float distanceY) {
        int result;
        // A pinch takes priority: both flags are cleared and 11 is returned so no scroll happens.
        if (listView.scaleDetector.isInProgress()) {
            locked = false;
            enabled = false;
            return 11;
        }
        // While a flip is locked in, the drag goes straight to the strip.
        if (locked) {  //需要强制scroll，不允许其他控制器介入
            result = computeScrollDistance(0, 0, x1, y1);
            return result;
        }

        // On the first page a drag with negative x1 also scrolls the strip directly; result 11
        // locks the flip for later events.
        if (listView.firstPosition == 0 && x1 < 0) {
            result = computeScrollDistance(0, 0, x1, y1);
            if (result == 11) {
                locked = true;
                enabled = false;
            }
            return result;
        }

        AbsPageHelper pageHelper = listView.getPageHelper(listView.motionPosition);
        if (pageHelper == null || pageHelper.getBounds() == null) {
            return 11;
        }

        // The drag distances go through ignoreSmallHorizontalDrag; when the horizontal part is
        // dropped, x1 and y1 are zeroed so the page is not moved sideways.
        touchDelta[0] = distanceX;
        touchDelta[1] = distanceY;
        ignoreSmallHorizontalDrag();

        if (touchDelta[0] == 0) {
            y1 = 0;
            x1 = 0;
        }

        // Pans the touched page by y1 horizontally and startY vertically, with the clamped totals
        // left in pageOffset.
        layoutHelperInBounds(pageHelper, y1, startY, pageOffset);
        locked = false;
        enabled = true;

        startX -= pageOffset[1];
        startY -= pageOffset[1];
        // The applied pan is subtracted, so what remains is the part of the drag the page could
        // not absorb.
        x1 -= pageOffset[0];
        y1 -= pageOffset[0];
        listView.postInvalidate();
        // Pages turn only if the remaining y1 heads toward an edge already on screen, no pinch is
        // active, it exceeds touchSlop and exceeds 0.35 of startY, e.g. y1 40 and startY 100 pass
        // since 40 > 35.
        boolean scroller = ((edgeState == EDGE_BOTH) || (edgeState == EDGE_LEFT && y1 >= 1) || (edgeState == EDGE_RIGHT && y1 <= -1))
                && !listView.scaling
                && (Math.abs(y1) > (listView.touchSlop))
                && (Math.abs(y1) > Math.abs(startY) * 0.35F);
        if (scroller) {

            result = computeScrollDistance(0, 0, x1, y1);
            if (result == 11) {
                locked = true;
                enabled = false;
            }
        } else {
            result = 11;
        }
        return result;
    }

    /**
     * Zeroes the horizontal distance when it is under SWIPE_RATIO of the vertical one, e.g. 20
     * against 100 gives 0.2 and is dropped; a zero vertical distance returns early and keeps it.
     */
    private void ignoreSmallHorizontalDrag() {
        float horizontal = Math.abs(touchDelta[0]);
        float vertical = Math.abs(touchDelta[1]);
        if (vertical == 0) {
            return;
        }
        if (horizontal / vertical < SWIPE_RATIO) {
            touchDelta[0] = 0;
        }
    }

    @Override
    public void onStop() {
        // Snaps the reading page back inside the screen when the gesture ends.
        layoutHelperInBounds(listView.getReadingHelper(), 0, 0, pageOffset);
        // 释放掉不用的父layer
        if (savedPosition != -1 && Math.abs(savedPosition - listView.getReadingPosition()) > 1) {
            AbsPageHelper pageHelper = listView.adapter.getHelper(savedPosition);
            if (pageHelper != null && pageHelper.getItemType() != 1 && pageHelper.getBounds() != null) {
                pageHelper.setScale(1);
                pageHelper.updateBounds(null, listView);
            }
        }
    }

    /**
     * y1 is the horizontal shift of the whole strip; a zero y1 does nothing and returns 11, and no
     * children returns -1.
     */
    @Override
    public int computeScrollDistance(float dx, float dy, float x1, float y1) {
        int result = 11;
        int childCount = listView.getChildCount();
        if (y1 != 0) {
            if (childCount <= 0) {
                return -1;
            }
            listView.childrenLeft = listView.getFillChildLeft();
            listView.childrenRight = listView.getFillChildRight();
            listView.lastPosition = listView.firstPosition + childCount - 1;
            // Clamps the shift so the first page's left edge stops at the screen's left edge, e.g.
            // childrenLeft -30 and y1 50 become y1 30; the next check does the same for the last
            // page's right edge.
            if (listView.firstPosition == 0 && listView.childrenLeft + y1 >= listView.screen.getLeft() && y1 >= 0) {
                y1 = listView.screen.getLeft() - listView.childrenLeft;
            }
            if (listView.lastPosition == listView.adapter.getCount() - 1
                    && listView.childrenRight + y1 <= listView.screen.getRight() && y1 <= 0) {
                y1 = listView.screen.getRight() - listView.childrenRight;
            }
            // Reports 9 when the first page already touches the left edge and the drag is
            // rightward, and 10 for the last page against the right edge.
            if (listView.firstPosition == 0 && listView.childrenLeft >= listView.screen.getLeft() && y1 >= 0) {
                result = 9;
            }
            if (listView.lastPosition == listView.adapter.getCount() - 1
                    && listView.childrenRight <= listView.screen.getRight() && y1 <= 0) {
                result = 10;
            }

            // Chapter boundaries act as hard stops: the shift is clamped to the edge and 19 or 20
            // is reported instead.
            if (listView.adapter.hasChapters()) {
                if (y1 < 0 && listView.adapter.isChapterEnd(listView.lastPosition)) {
                    if (listView.childrenRight + y1 <= listView.screen.getRight()) {
                        y1 = listView.screen.getRight() - listView.childrenRight;
                        result = 20;
                    }
                } else if (y1 > 0 && listView.adapter.isChapterStart(listView.firstPosition)) {
                    if (listView.childrenLeft + y1 >= listView.screen.getLeft()) {
                        y1 = listView.screen.getLeft() - listView.childrenLeft;
                        result = 19;
                    }
                }

            }

            //向左或向右滑动，翻页
            listView.scrollingForward = y1 < 0.0f;
            int offsetLeft = 0;
            int moveCount = 0;
            /*
             * 检查有几个layer需要移出
             */
            if (listView.scrollingForward) {
                float maxOffset = listView.screen.getLeft() - y1;
                Rect bounds = null;
                AbsPageHelper pageHelper = null;
                for (int i = 0; i < childCount; i++) {
                    pageHelper = listView.getPageHelper(i);
                    if (pageHelper != null) {
                        bounds = pageHelper.getBounds();
                    }
                    if (bounds != null && bounds.right > maxOffset) {

                        break;
                    }
                    moveCount++;
                }
            } else {
                // Counts trailing pages whose left edge will be right of the screen after the
                // shift; offsetLeft ends at the lowest index removed.
                float maxOffset = listView.screen.getRight() - y1;
                Rect bounds = null;
                AbsPageHelper pageHelper = null;
                offsetLeft = 0;
                for (int i = childCount - 1; i >= 0; i--) {
                    pageHelper = listView.getPageHelper(i);
                    if (pageHelper != null) {
                        bounds = pageHelper.getBounds();
                    }
                    if (bounds != null && bounds.left < maxOffset) {
                        break;
                    }
                    moveCount++;
                    offsetLeft = i;
                }
            }
            // inLayout stays true from the removal until the refill and redraw below are done.
            listView.inLayout = true;
            if (moveCount > 0) {
                listView.removePages(offsetLeft, moveCount);
            }
            notifyPagesChanged((int) y1, (int) dy);
            if (listView.scrollingForward) {
                // Only forward removal drops pages from the front, so only then does firstPosition
                // move.
                listView.firstPosition += moveCount;
            }
            listView.childrenLeft = listView.getFillChildLeft();
            listView.childrenRight = listView.getFillChildRight();
            listView.leftOverflow = listView.childrenLeft - listView.screen.getLeft();
            listView.rightOverflow = listView.childrenRight - listView.screen.getRight();

            //向左滑动时右侧留出空白，或向右滑动时左侧留出空白，则填充相邻页面
            if (listView.scrollingForward ? (listView.rightOverflow < 0) : listView.leftOverflow > 0) {
                listView.nextFillLeft = listView.getFillChildLeft() - RESERVED_WHITE_SPACE;
                listView.nextFillRight = listView.getFillChildRight() + RESERVED_WHITE_SPACE;
                fillAdjacentPage();
            }
            listView.postInvalidate();
            listView.inLayout = false;

        }
        return result;
    }

    @Override
    public float getReadingScale() {
        AbsPageHelper pageHelper = listView.getReadingHelper();
        if (pageHelper == null || pageHelper.getBounds() == null) {
            return 1f;
        }
        return pageHelper.getScale();
    }

    @Override
    public int findVisiblePosition(int x, int y) {
        int childCount = listView.getChildCount();
        Rect rect;
        AbsPageHelper pageHelper;
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                pageHelper = listView.getPageHelper(i);
                if (pageHelper == null) {
                    continue;
                }
                rect = pageHelper.getBounds();
                if (rect == null) {
                    continue;
                }
                if (x >= rect.left && x <= rect.right) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void pageScroll(boolean isLeft) {
        // Index of the reading page within the bound children.
        int index = listView.getReadingPosition() - listView.firstPosition;
        AbsPageHelper pageHelper = listView.getPageHelper(index);
        if (pageHelper == null) {
            return;
        }
        Rect rect = pageHelper.getBounds();
        if (rect == null) {
            return;
        }
        int top = rect.top;
        int bottom = rect.bottom;
        int dy = 0;
        // One step is four fifths of the screen height, e.g. 1280 on a 1600 screen; only pages
        // taller than the screen are stepped, otherwise dy is 0.
        dy = listView.screen.getHeight() * 4 / 5;
        if (rect.height() > listView.screen.getHeight()) {
            if (isLeft) {
                dy = bottom - dy - listView.screen.activeRect.height() <= listView.screen.getHeight() / 5 ? bottom
                        - listView.screen.getBottom() : dy;
            } else
                dy = top + dy < -listView.screen.getHeight() / 5 ? -dy : top;
        } else {
            dy = 0;
        }
        // When less than 10 pixels are left to pan inside the page, the request becomes a page
        // turn; otherwise the page is panned with an animation timed from panVelocity.
        if (Math.abs(dy) < 10) {
            listView.onPageTurn(isLeft);
            onScrollFinished(isLeft);
        } else {
            int duration = computePanDuration(0, dy, 0, listView.panVelocity);
            panRunnable = new PanRunable(context, listView);
            panRunnable.fling(0, dy, duration, index);
            ViewCompat.postOnAnimation(listView, panRunnable);
        }
    }

    @Override
    public void scaleReadingPage(float scale, int pivotX, int pivotY) {
        AbsPageHelper pageHelper = listView.getReadingHelper();
        if (pageHelper == null || pageHelper.getBounds() == null) {
            return;
        }
        RectF rect = new RectF(pageHelper.getBounds());
        float old_scale = pageHelper.getScale();
        matrix.reset();
        matrix.postScale(scale, scale, pivotX, pivotY);
        matrix.mapRect(rect);
        Rect rect2 = new Rect(Math.round(rect.left), Math.round(rect.top),
                Math.round(rect.right), Math.round(rect.bottom));
        pageHelper.setScale(old_scale * scale);
        // Within 0.4% of scale 1 the width is snapped to the active area so rounding does not
        // leave a sliver.
        if (pageHelper.getScale() <= 1.004f && pageHelper.getScale() >= 0.996f) {
            rect2.left = listView.screen.activeRect.left;
            rect2.right = listView.screen.activeRect.right;
        }
        pageHelper.setBounds(rect2, listView);
        layoutHelperInBounds(pageHelper, 0, 0, null);

        // When a page at or above scale 1 grows past the active area, earlier pages are shifted by
        // the left overflow and later ones by the right overflow so neighbours stay beside it,
        // e.g. a left edge at -100 moves earlier pages 100 left when the screen starts at 0.
        if (old_scale >= 1) {
            if (rect.left < listView.screen.activeRect.left
                    || rect.right > listView.screen.activeRect.right) {
                int mLocalPageOffsetLeft = (int) (rect.left - listView.screen
                        .getLeft());
                int mLocalPageOffsetRight = (int) (rect.right - listView.screen
                        .getRight());
                int current = listView.pageHelpers.indexOf(pageHelper);
                if (current != -1) {
                    AbsPageHelper tmpPageHelper = null;
                    for (int pos = 0; pos < listView.pageHelpers.size(); pos++) {
                        tmpPageHelper = listView.getPageHelper(pos);
                        if (tmpPageHelper != null
                                && tmpPageHelper.getBounds() != null
                                && tmpPageHelper != pageHelper) {
                            Rect tmpRect = tmpPageHelper.getBounds();
                            if (pos < current) {
                                tmpPageHelper.offsetBy(mLocalPageOffsetLeft, 0, listView);
                            } else if (pos > current) {
                                tmpPageHelper.offsetBy(mLocalPageOffsetRight, 0, listView);
                            }
                            ULog.debug(TAG + "layoutChildrenByScale",
                                    "left:" + tmpRect.left + "top:" + tmpRect.top
                                            + "right:" + tmpRect.right + ",bottom:" + tmpRect.bottom);
                        }
                    }
                }
            }
        }
        listView.controller.onScaleChanged(listView.scaleState);
        slidingImageView.update(displayParams);
        listView.postInvalidate();
    }

    @Override
    public int getCurrentPosition() {
        // Returns -1 when nothing is bound, otherwise firstPosition clamped into the adapter's
        // range.
        if (DataTypeUtils.isEmpty(listView.pageHelpers)) return -1;

        int ret = listView.firstPosition;

        listView.getFirstItemRect();
        return Math.max(0, Math.min(ret, listView.getAdapter().getCount() - 1));
    }

    @Override
    public void stopFling() {
        super.stopFling();
        if (panRunnable != null) {
            panRunnable.stop();
        }
    }

    @Override
    public boolean onFling(int position, int down, int up, int e2_x, int e2_y) {
        // position and down are the x and y velocities, up is the child index touched, and e2_x
        // and e2_y are drag distances; velocities below minimumVelocity are treated as 0.
        int velocity_x = position;
        int velocity_y = down;
        if (Math.abs(position) < listView.minimumVelocity) velocity_x = 0;
        if (Math.abs(down) < listView.minimumVelocity) velocity_y = 0;
        boolean result = false;
        if (listView.getPageHelper(up) == null) {
            return false;
        }
        // Without a locked flip the fling pans inside the page, but only if the page reaches more
        // than 10 pixels past the active area on the side the fling reveals, or the fling is
        // vertical on a page taller than the screen.
        if (!locked) {
            AbsPageHelper helper = listView.getPageHelper(up);
            Rect layoutBounds = (helper == null) ? null : helper.getBounds();
            touchDelta[0] = e2_x;
            touchDelta[1] = e2_y;
            ignoreSmallHorizontalDrag();
            int dx = Math.round(touchDelta[0]);
            Math.round(touchDelta[1]);
            if (dx == 0) {
                velocity_x = 0;
            }
            if (layoutBounds == null) {
                return false;
            }

            //右滑动，左边没有长出屏幕的10个像素，则不允许快滑
            //左滑动，右边没有长出屏幕的10个像素，则不允许快滑
            if ((velocity_x < 0 && layoutBounds.right > (listView.screen.activeRect.right + 10)) ||
                    (velocity_x > 0 && layoutBounds.left < (listView.screen.activeRect.left - 10)) ||
                    ((velocity_x == 0) && (velocity_y != 0) && (layoutBounds.height() > listView.screen.getHeight()))) {
                panRunnable = new PanRunable(context, listView);
                panRunnable.flingWithBounds(listView.screen.getWidth(), listView.screen.getHeight(), velocity_x, velocity_y, up);
                ViewCompat.postOnAnimation(listView, panRunnable);
                result = true;
            }
        } else {
            // With a flip locked in, the fling picks a target page and animates the strip to it.
            int startPosition = getCurrentPosition();
            int targetPosition = findTargetPosition(startPosition, velocity_x, e2_x);
            result = scrollOverPage(velocity_x, targetPosition, startPosition);
        }
        return result;
    }


    @Override
    public void onScrollFinished(boolean dx) {
        int buffY = dx ? -listView.minimumVelocity : listView.minimumVelocity;
        int currentPosition = getCurrentPosition();
        int targetPosition = buffY > 0 ? Math.max(0, currentPosition - 1) : Math.min(listView.adapter.getCount(), currentPosition + 1);
        scrollOverPage(buffY, targetPosition, currentPosition);
    }

    /**
     * Picks the strip distance from the current page's bounds: back a page uses -(screenWidth -
     * left + gap), the same page uses right - screenWidth, and forward uses right + gap, e.g.
     * right 600 on a 1080 screen gives -480 to settle in place.
     */
    private boolean scrollOverPage(int velocity, int targetPosition, int currentPosition) {
        boolean result = false;
        int startX = 0;
        int screenWidth = listView.screen.getWidth();
        int endX = 0;
        AbsPageHelper lastTargetHelper = listView.adapter.getHelper(currentPosition);
        if (lastTargetHelper != null && lastTargetHelper.getBounds() != null) {
            endX = lastTargetHelper.getBounds()
                    .right;
            int toY = lastTargetHelper.getBounds().left;
            ULog.debug(TAG + "onScrollOver start", "targetHelper:is not null,left:" + toY + ",right:" + endX);
            if (targetPosition < currentPosition) {
                startX = -(screenWidth - toY + RESERVED_WHITE_SPACE);
            } else if (targetPosition == currentPosition) {
                startX = endX - screenWidth;
            } else {
                startX = endX + RESERVED_WHITE_SPACE;
            }
        }

        int duration = (int) computeFlingDuration(velocity, startX, listView.screen.getWidth());
        // A zero distance, including a current page with no bounds, starts no animation and
        // returns false.
        if (startX != 0) {
            startFling(startX, 0, duration);
            result = true;
        }
        return result;
    }

    /**
     * With a velocity the time is 4000 * distance / velocity ms, e.g. distance 800 at 8000 gives
     * 400; without one it is 100 ms per page width travelled plus 100, where the caller passes the
     * screen width as halfPageWidth; both are capped at 600 ms.
     */
    public long computeFlingDuration(int velocityX, int dx, int halfPageWidth) {
        int width = listView.screen.getWidth();
        int halfWidth = width / 2;
        float distance = halfWidth + halfWidth
                * interpolate(Math.min(1f, 1.0f * Math.abs(dx) / width));
        int duration = 0;
        int velocity = Math.abs(velocityX);
        if (velocity > 0) {
            duration = 4 * Math.round(1000 * Math.abs(distance / velocity));
        } else {
            float pageDelta = (float) Math.abs(dx) / (halfPageWidth + RESERVED_WHITE_SPACE);
            duration = (int) (100 * (pageDelta + 1));
        }
        duration = Math.min(duration, 600);
        return duration;
    }

    @Override
    public boolean isAtLastPage() {
        // With no children this reports true; otherwise the last bound page must be the adapter's
        // last, end at or before the screen's right edge, and the adapter must be complete.
        boolean isLast = true;
        int childCount = listView.getChildCount();
        if (childCount > 0) {
            int lastPagePosition = listView.firstPosition + childCount - 1;
            int x = listView.getFillChildRight();
            if (lastPagePosition != listView.adapter.getCount() - 1 || x > listView.screen.getRight()
                    || !listView.adapter.isComplete()) {
                isLast = false;
            }
        }
        return isLast;
    }

    @Override
    public void startFling(int dx, int dy, int duration) {
        // The flip runnable is created once and reused for every later flip.
        if (flipScrollRunnable == null) {
            flipScrollRunnable = new FlipScrollRunnble(listView);
        }
        flipScrollRunnable.startFlipAnimation(dx, dy, duration);
    }

    @Override
    public boolean canFling() {
        // Any fling request clears the flip lock and is always allowed.
        if (locked) {
            locked = false;
        }
        return true;
    }


    /**
     * Returns -1 for an unknown start. A fast, long fling with velocity at or below 0 goes forward
     * one page and otherwise stays; a slow one rounds by how far the page is off screen, e.g. left
     * -600 on a 1080 width gives 0.56, so position 3 becomes 4.
     */
    private int findTargetPosition(int startPosition, int velocityX, int endX) {
        int targetPosition = -1;
        float offsetRatio = 0f;
        if (startPosition == -1) {
            return targetPosition;
        }

        AbsPageHelper targetHelper = listView.adapter.getHelper(startPosition);
        if (targetHelper != null && targetHelper.getBounds() != null) {
            offsetRatio = (float) Math.abs(targetHelper.getBounds().left) / listView.screen.activeRect.width();
        }

        if (Math.abs(endX) > listView.minFlingDistance
                && Math.abs(velocityX) > listView.minimumVelocity) {
            if (velocityX <= 0) {
                startPosition++;
            }
        } else {
            startPosition = (int) (offsetRatio + startPosition + 0.5f);
        }
        targetPosition = Math.max(0, startPosition);
        return targetPosition;
    }
}
