/*
 * Lays out reader pages as one vertical strip and moves them in response to drags, pinches and
 * flings. Pages sit in listView.pageHelpers ordered top to bottom, with listView.firstPosition
 * holding the adapter index of the first one. fillForward and fillBackward bind pages below or
 * above a pixel edge until the display is covered, then ask the adapter to preload the next
 * indices. scroll clamps a drag at document and chapter ends, drops pages that leave the screen,
 * shifts the rest and refills from anchors, returning a state code. zoom rescales around a focus
 * point and lays every page out again. Most state lives on the shared listView, including
 * fillDown, which each fill passes on to bindPage.
 */
package com.u17.phone.read.core.render;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.u17.configs.DataTypeUtils;

/**
 * 平滑纵向滚动
 *
 */
public class ListPageController extends PageControler {

    private static final String TAG = ListPageController.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Reused by zoom and reset before each use, so scales from earlier zooms never compound.
     */
    private Matrix matrix = new Matrix();

    public ListPageController(ListImageView slidImageView, Context context) {
        super(slidImageView, context);
    }

    /**
     * Rebuilds the visible strip from the top padding downward, after clamping firstPosition.
     */
    @Override
    public void reLayout() {
        int startTop = listView.getPaddingTop();
        clampFirstPosition();
        fillForward(listView.firstPosition, startTop);
    }

    @Override
    public boolean isVertical() {
        return true;
    }

    /**
     * Remeasures every laid-out page at the current scale and carries each page's height change
     * down to the pages under it. It then fills any gap opened above the first page and below the
     * last. With no first page rect, the layout is reset and refilled from the anchor instead.
     */
    @Override
    public void onFocusChanged(boolean gainFocus) {
        if (listView.pageAdapter == null || listView.pageAdapter.isEmpty()) {
            return;
        }
        Rect topRect = listView.getFirstItemRect();
        if (topRect == null) {
            listView.resetLayout();
            fillFromAnchor();
        } else {
            // When the first page's bottom is on screen, that page grows upward so its bottom
            // stays put; otherwise it grows downward like the rest.
            boolean snap = topRect.bottom > 0 && topRect.bottom < listView.displayParams.getBottom();
            int delta = layoutHelper(listView.getPageHelper(0), snap, 0);
            int count = listView.getChildCount();
            for (int i = 1; i < count; i++) {
                AbsPageHelper page = listView.getPageHelper(i);
                delta = layoutHelper(page, false, delta);
            }
            // fillBackward and fillForward hand fillDown to bindPage, so it is set for each
            // direction; it is left true after the downward fill, which runs last.
            listView.fillDown = false;
            fillBackward(listView.firstPosition - 1, listView.getFillChildTop());
            listView.fillDown = true;
            fillForward(listView.firstPosition + listView.getChildCount(), listView.getFillChildBottom() + minGap);
        }
    }

    /**
     * Remeasures one page and returns how far the pages below it must move. Example: bounds
     * 100..400 grown to 350 high with delta 0 become 100..450 and return 450 - 400 = 50; with
     * delta 20 they become 120..470 and return 70. When bottom is set the top moves instead and 0
     * is returned; an unchanged page with delta 0, or a null helper, also returns 0.
     */
    private int layoutHelper(AbsPageHelper helper, boolean bottom, int delta) {
        if (helper == null) {
            return 0;
        }
        Rect bounds = helper.getBounds();
        int bottomEdge = bounds.bottom;
        int oldHeight = bounds.height();
        helper.measure(listView.scale, isAtEdge());

        int newHeight = helper.getScaledHeight();
        int result = 0;
        if (oldHeight != newHeight || delta != 0) {
            Rect rect = new Rect(bounds);
            int diffHeight = newHeight - oldHeight;
            if (bottom) {
                rect.top -= diffHeight;
                oldHeight = 0;
            } else {
                oldHeight = rect.bottom;
                rect.bottom += diffHeight;
            }

            if (delta != 0) {
                rect.offset(0, delta);
            }

            helper.layoutWithFlags(rect, false, !bottom);
            helper.updateBounds(rect, listView);

            int bottomEdge1 = (bottom ? 0 : rect.bottom);
            result = bottomEdge1 - oldHeight;
        }

        // 补一个error状态绘制的图
        if (helper.isError()) {
            // Error pages are attached again with the current clip rect, even when their size did
            // not change.
            helper.attach(listView, listView.displayParams.clipRect, false);
        }

        return result;
    }

    /**
     * Resumes filling from the anchors that scroll records one gap beyond the current edges, in
     * the direction fillDown selects.
     */
    @Override
    public void fillFromAnchor() {
        int count = listView.getChildCount();
        if (listView.fillDown) {
            fillForward(listView.firstPosition + count, listView.anchorBottom);
        } else {
            fillBackward(listView.firstPosition - 1, listView.anchorTop);
        }
    }

    /**
     * Lays pages out from firstPosition, placing the first top scrollOffset pixels below the top
     * padding.
     */
    @Override
    public void setScrollOffset(int scrollOffset) {
        clampFirstPosition();
        int fillStart = listView.getPaddingTop();
        fillForward(listView.firstPosition, fillStart + scrollOffset);
    }

    /**
     * Refills upward from the final item; fillDown is cleared first because fillBackward passes it
     * on to bindPage.
     */
    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        clampFirstPosition();
        listView.fillDown = false;
        fillBackward(listView.itemCount - 1, position);
    }

    /**
     * Always true here, so layoutHelper measures every page with its edge flag set.
     */
    @Override
    public boolean isAtEdge() {
        return true;
    }

    /**
     * With next, the page's top sits at position and the page is appended; otherwise its bottom
     * sits at position and it is prepended, which keeps pageHelpers ordered top to bottom.
     * Example: position 500 and height 300 give 500..800 or 200..500.
     */
    @Override
    public void layoutPage(int position, boolean next, int startLeft, AbsPageHelper page, int width, int height) {
        Rect bounds = null;
        if (next) {
            bounds = new Rect(startLeft, position, startLeft + width, position + height);
            page.layoutWithFlags(bounds, false, next);
            page.updateBounds(bounds, listView);
            listView.pageHelpers.add(page);
        } else {
            bounds = new Rect(startLeft, position - height, startLeft + width, position);
            page.layoutWithFlags(bounds, false, next);
            page.updateBounds(bounds, listView);
            listView.pageHelpers.add(0, page);
        }
    }

    /**
     * Moves only pages whose adapter position is after firstPage, by sizeChange pixels vertically;
     * the changed page and those above it stay put.
     */
    @Override
    public void onSizeChanged(int firstPage, int sizeChange) {
        int count = listView.getChildCount();
        if (count > 0) {
            AbsPageHelper first = null;
            for (int i = 0; i < count; i++) {
                first = listView.getPageHelper(i);
                if (first.getPosition() > firstPage) {
                    first.offsetBy(0, sizeChange, listView);
                }
            }
        }
    }

    /**
     * Binds pages from firstPage while the next top is above the display bottom and items remain;
     * each next top is the current fill bottom plus minGap. Afterwards p is the first index not
     * bound, and it and the index after it are preloaded.
     */
    @Override
    public void fillForward(int firstPage, int startTop) {
        int offsetY = startTop;
        int endEdge = listView.displayParams.getBottom();
        int startLeft = listView.getStartLeft();
        int p = firstPage;
        for (; offsetY < endEdge && p < listView.itemCount; p++) {
            bindPage(p, offsetY, listView.fillDown, startLeft);
            offsetY = listView.getFillChildBottom() + minGap;
        }
        if (listView.pageAdapter != null) {
            listView.pageAdapter.preload(true, p);
            listView.pageAdapter.preload(true, p + 1);
        }

    }

    /**
     * Mirror of fillForward, binding upward while the next bottom is below the display top.
     * firstPosition becomes the last index bound, or lastPage + 1 when nothing was bound, and the
     * two indices above it are preloaded.
     */
    @Override
    public void fillBackward(int lastPage, int endBottom) {
        int offsetY = endBottom;
        int startEdge = listView.displayParams.getTop();
        int startLeft = listView.getStartLeft();
        int p = lastPage;
        for (; offsetY > startEdge && p >= 0; p--) {
            bindPage(p, offsetY, listView.fillDown, startLeft);
            offsetY = listView.getFillChildTop() - minGap;
        }
        listView.firstPosition = p + 1;
        if (listView.pageAdapter != null) {
            listView.pageAdapter.preload(false, p);
            listView.pageAdapter.preload(false, p - 1);
        }
    }

    @Override
    public void scrollToTop() {
        notifyPagesChanged(0, -minGap);
    }

    /**
     * Feeds only the scale detector and reports the event as handled while a pinch is in progress;
     * an exception from the detector is ignored and yields false.
     */
    @Override
    public boolean handleTouch(MotionEvent event) {
        boolean processed = false;
        try {
            listView.scaleDetector.onTouchEvent(event);
            processed = listView.scaleDetector.isInProgress();
        } catch (Exception e) {

        }

        return processed;
    }

    @Override
    public boolean handleTouch(MotionEvent event, boolean singleFinger) {
        return false;
    }

    /**
     * Velocities are dropped; this controller scrolls the same way with or without them.
     */
    @Override
    public int scroll(float startX, float startY, float distanceX, float distanceY, float velocityX, float velocityY) {
        return scroll(startX, startY, distanceX, distanceY);
    }

    /**
     * Returns -1 with no pages laid out, otherwise a state code: 11 by default, 9 or 10 at the
     * first or last item, and 20 or 19 at a chapter end or start when chapters page separately. A
     * negative distanceY moves content up.
     */
    @Override
    public int scroll(float startX, float startY, float distanceX, float distanceY) {
        int count = listView.getChildCount();
        if (count <= 0) {
            return -1;
        }

        listView.fillTop = listView.getFillChildTop();
        listView.fillBottom = listView.getFillChildBottom();
        listView.spaceAbove = listView.displayParams.getTop() - listView.fillTop;
        listView.spaceBelow = listView.fillBottom - listView.displayParams.getBottom();

        int status = 11;
        listView.lastPosition = listView.firstPosition + count - 1;

        // Clamps the drag so the first item's top cannot move below the display top. Example: top
        // 0, fillTop -30 and distanceY 50 give 30, which still sets status 9 below; with fillTop
        // already at 0 the drag clamps to 0 and the status stays 11.
        if (listView.firstPosition == 0 && listView.fillTop + distanceY >= listView.displayParams.getTop() && distanceY >= 0) {
            distanceY = listView.displayParams.getTop() - listView.fillTop;
        }

        // Same clamp at the last item, keeping its bottom from rising above the display bottom.
        if (listView.lastPosition == listView.pageAdapter.getCount() - 1 && listView.fillBottom + distanceY <= listView.displayParams.getBottom() && distanceY <= 0) {
            distanceY = listView.displayParams.getBottom() - listView.fillBottom;
        }

        if (listView.firstPosition == 0 && listView.fillTop + distanceY >= listView.displayParams.getTop() && distanceY > 0) {
            status = 9;
        }
        if (listView.lastPosition == listView.pageAdapter.getCount() - 1 && listView.fillBottom + distanceY <= listView.displayParams.getBottom() && distanceY < 0) {
            status = 10;
        }

        // Chapter bounds stop the drag like the document ends, and their codes override 9 and 10.
        if (listView.pageAdapter.isChapterPaging()) {
            if (distanceY < 0 && listView.pageAdapter.isChapterEnd(listView.lastPosition)) {
                if (listView.fillBottom + distanceY <= listView.displayParams.getBottom()) {
                    distanceY = listView.displayParams.getBottom() - listView.fillBottom;
                    status = 20;
                }
            } else if (distanceY > 0 && listView.pageAdapter.isChapterStart(listView.firstPosition) &&
                    listView.fillTop + distanceY >= listView.displayParams.getTop()) {
                distanceY = listView.displayParams.getTop() - listView.fillTop;
                status = 19;
            }
        }

        // Horizontal movement is allowed only when zoomed past 1. It is trimmed so the left edge
        // stays at or left of 0 and the right edge at or right of the display's right. Example:
        // left -20 with distanceX 50 gives left 30, so distanceX becomes 20.
        if (distanceX != 0) {
            final Rect bounds = listView.getFirstItemRect();
            float left = bounds.left + distanceX;
            float nRight = bounds.right + distanceX;
            if (listView.scale <= 1f) {
                distanceX = 0;
            } else {
                if (left > 0) {
                    distanceX -= left;
                }
                if (nRight < (listView.displayParams.getRight())) {
                    distanceX += (listView.displayParams.getRight()) - nRight;
                }
            }
        } else {
            distanceX = 0;
        }

        // Content moving up reveals pages below, so later fills go downward.
        listView.fillDown = distanceY < 0;
        int offscreenCount = 0;
        int offscreenStart = 0;

        // 统计滚出屏幕的页面
        if (listView.fillDown) {
            float threshold = listView.displayParams.getTop() - distanceY;
            Rect bounds = null;
            for (int p = 0; p < count; p++) {
                AbsPageHelper page = listView.getPageHelper(p);
                if (page != null) {
                    bounds = page.getBounds();
                }
                if (bounds != null && bounds.bottom >= threshold) {
                    break;
                }
                offscreenCount += 1;
            }
        } else {
            float threshold = listView.displayParams.getBottom() - distanceY;
            Rect bounds = null;
            for (int p = count - 1; p >= 0; p--) {
                AbsPageHelper page = listView.getPageHelper(p);
                if (page != null) {
                    bounds = page.getBounds();
                }
                if (bounds != null && bounds.top <= threshold) {
                    break;
                }
                offscreenStart = p;
                offscreenCount += 1;
            }
        }

        // scrolling is true only while pages are removed and shifted.
        listView.scrolling = true;
        if (offscreenCount > 0) {
            listView.removePageHelpers(offscreenStart, offscreenCount);
        }
        // Removal happens before the shift, and firstPosition grows only when pages left from the
        // top.
        listView.pageController.notifyPagesChanged((int) distanceX, (int) distanceY);
        if (listView.fillDown) {
            listView.firstPosition += offscreenCount;
        }

        float absDistance = Math.abs(distanceY);
        // If the move is larger than the space filled beyond either edge, a gap could open, so
        // pages are filled from anchors one gap past the current edges.
        if ((listView.spaceAbove < absDistance || listView.spaceBelow < absDistance)) {
            listView.anchorBottom = listView.getFillChildBottom() + minGap;
            listView.anchorTop = listView.getFillChildTop() - minGap;
            fillFromAnchor();
        }

        listView.invalidate();
        listView.scrolling = false;
        return status;
    }

    @Override
    public float getScale() {
        return listView.scale;
    }

    /**
     * Maps the whole strip through a scale about the focus point. On each axis it centres the
     * strip where it is smaller than the display, or closes a gap at one edge where it is larger,
     * then lays each page out top to bottom from the result. Example: display height 1000 and
     * scaled height 600 with top 150 give deltaY 200 - 150 = 50.
     */
    @Override
    public void zoom(float newScale, int focusX, int focusY) {
        int l = listView.getFillChildLeft();
        int t = listView.getFillChildTop();
        int r = listView.getFillChildRight();
        int b = listView.getFillChildBottom();

        RectF region = new RectF(l, t, r, b);
        matrix.reset();
        matrix.postScale(newScale, newScale, focusX, focusY);
        matrix.mapRect(region);

        int height = Math.round(region.height());
        int width = Math.round(region.width());

        float deltaY = 0;
        float deltaX = 0;
        int containerHeight = listView.displayParams.getHeight();
        int containerWidth = listView.displayParams.getWidth();

        if (height <= containerHeight) {
            deltaY = (containerHeight - height) / 2 - region.top;
        } else if (region.top > 0) {
            deltaY = -region.top;
        } else if (region.bottom < containerHeight) {
            deltaY = containerHeight - region.bottom;
        }

        if (width <= containerWidth) {
            deltaX = (containerWidth - width) / 2 - region.left;
        } else if (region.left > 0) {
            deltaX = -region.left;
        } else if (region.right < containerWidth) {
            deltaX = containerWidth - region.right;
        }

        region.offset(deltaX, deltaY);
        int startTop = Math.round(region.top);
        int startLeft = Math.round(region.left);
        int endBottom = Math.round(region.bottom);
        int endRight = Math.round(region.right);

        int offsetY = 0;

        int count = listView.pageHelpers.size();
        for (int i = 0; i < count; i++) {
            AbsPageHelper page = listView.getPageHelper(i);
            if (page != null && page.getBounds() != null) {
                Rect bounds = page.getBounds();
                // Each page's new height is its bounds height times newScale, rounded; offsetY
                // then advances by the height read from those bounds plus minGap times newScale.
                int lastTop = startTop + offsetY;
                int lastBottom = Math.round(lastTop + bounds.height() * newScale);
                page.setScale(listView.scale);
                page.layoutAt(startLeft, lastTop, endRight, lastBottom, listView);
                offsetY = Math.round(bounds.height() + offsetY + minGap * newScale);
            }
        }

        // Visible pages and listeners are updated before the display params are applied and a
        // redraw is posted.
        listView.pageController.onScrollFinished(listView.canSavePosition);
        slidingImageView.applyDisplayParams(this.displayParams);
        listView.postInvalidate();
    }

    /**
     * Updates the view's visible pages and then notifies it, passing the same flag to both.
     */
    @Override
    public void onScrollFinished(boolean finish) {
        listView.updateVisiblePages(finish);
        listView.notifyScrollFinished(finish);
    }

    /**
     * Returns the index in pageHelpers of the first page spanning from y 0 or above down to the
     * display bottom, or -1 when none does or no pages are laid out.
     */
    @Override
    public int findVisibleIndex() {
        if (!DataTypeUtils.isEmpty(listView.pageHelpers)) {
            Rect bounds = null;
            int len = listView.pageHelpers.size();
            for (int i = 0; i < len; i++) {
                bounds = listView.pageHelpers.get(i).getBounds();
                if (bounds != null && bounds.top <= 0 && bounds.bottom >= listView.displayParams.getBottom()) {
                    return i;
                }
            }

            return -1;
        }
        return -1;
    }

    // ///////////////////////////////////////////////////////////////////////////
    // fling
    // ///////////////////////////////////////////////////////////////////////////

    @Override
    public boolean handleFling(int velocityX, int velocityY, int maxOverFlingX, int velocity, int maxOverFlingY) {
        boolean started = false;
        // Only the vertical velocity is tested; once it passes, both raw velocities go to flingBy
        // as its deltas.
        if (Math.abs(velocityY) > listView.minFlingVelocity) {
            started = true;
            flingBy(velocityX, velocityY);
        }
        return started;
    }

}
