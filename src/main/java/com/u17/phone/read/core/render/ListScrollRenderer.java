/*
 * Lays out pages of a ListImageView as one vertical strip, filling downward from a top edge
 * (scrollBy) and upward from a bottom edge (centerAt) until the visible area is covered.
 * computeScrollState is the drag path: it clamps the vertical delta at the list ends or at adapter
 * switch actions, clamps the horizontal delta when zoomed, hands off children leaving view, moves
 * the page scroller and refills the exposed side through recycle. zoomTo scales the union of
 * filled children around a pivot, centres or edge-aligns it, then restacks every visible item.
 * State is shared through listView fields such as firstPosition, isForward and
 * itemTopBound/itemBottomBound, and isForward must be set before a fill because scrollTo receives
 * it.
 */
package com.u17.phone.read.core.render;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.u17.configs.CommonUtil;
import com.u17.utils.DensityUtils;
import com.u17.utils.LogUtils;

/**
 * 上下滑动渲染器
 */
public class ListScrollRenderer extends AbstractPageRender {

    private static final String TAG = "l";
    private static final boolean DEBUG = false;

    /**
     * Reused by zoomTo and reset on every call, so no scale carries over between zooms.
     */
    private Matrix matrix = new Matrix();

    public ListScrollRenderer(ListImageView listView, Context context) {
        super(listView, context);
        // The inherited scrollState field serves here as the vertical gap between stacked pages; 0
        // dp converts to 0 px, so pages touch.
        scrollState = DensityUtils.dpToPx(context, 0.0F);
    }

    @Override
    public void setInitialOffset(int px) {
        // The first position is clamped before filling, then filling starts px below the top
        // padding.
        clampFirstPos();
        int top = listView.getPaddingTop();
        scrollBy(listView.firstPosition, top + px);
    }

    @Override
    public void recycle() {
        int size = listView.getChildCount();
        if (listView.isForward) {
            scrollBy(listView.firstPosition + size, listView.itemTopBound);
        } else {
            centerAt(listView.firstPosition - 1, listView.itemBottomBound);
        }
    }

    @Override
    public void setPosition(int position, int height) {
        int size = listView.getChildCount();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                AbsPageHelper child = listView.getItemAtIndex(i);
                if (child.getPosition() > position) {
                    child.offsetPageRect(0, height, listView);
                }
            }
        }
    }

    @Override
    public void fillFromTop() {
        int top = listView.getPaddingTop();
        clampFirstPos();
        scrollBy(listView.firstPosition, top);
    }

    @Override
    public void scrollBy(int startPos, int top) {
        int bottom = listView.listRenderer.getVisibleBottom();
        int startLeft = listView.getStartLeft();
        while (top < bottom && startPos < listView.itemCount) {
            scrollTo(startPos, top, listView.isForward, startLeft);
            startPos++;
            top = listView.getFillChildBottom() + scrollState;
        }
        // Full images are requested for the two positions just past the last one filled.
        if (listView.adapter != null) {
            listView.adapter.attachFullImage(true, startPos);
            listView.adapter.attachFullImage(true, startPos + 1);
        }
    }

    @Override
    public void centerAt(int centerPos, int bottom) {
        int top = listView.listRenderer.getVisibleTop();
        int startLeft = listView.getStartLeft();
        int pos = centerPos;
        while (bottom > top && pos >= 0) {
            scrollTo(pos, bottom, listView.isForward, startLeft);
            pos--;
            bottom = listView.getFillChildTop() - scrollState;
        }
        // pos has been decremented once past the last item placed, so adding 1 gives the new
        // topmost position.
        listView.firstPosition = pos + 1;
        if (listView.adapter != null) {
            listView.adapter.attachFullImage(false, pos);
            listView.adapter.attachFullImage(false, pos - 1);
        }
    }

    @Override
    public float getScale() {
        return listView.zoomScale;
    }

    @Override
    public void onPause() {
        setBounds(0, -scrollState);
    }

    @Override
    public boolean interceptTouchEvent(MotionEvent event) {
        try {
            listView.scaleDetector.onTouchEvent(event);
            return listView.scaleDetector.isInProgress();
        } catch (Exception ex) {
            if (LogUtils.DEBUG) ex.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean handleTouchEvent(MotionEvent event, boolean flinged) {
        return false;
    }

    @Override
    public int computeZoomScrollState(float deltaX, float deltaY, float dXSpan, float dYSpan, float sppan, float factor) {
        // Arguments are forwarded positionally, so dXSpan arrives as y and dYSpan as the
        // horizontal delta; sppan and factor are not used.
        return computeScrollState(deltaX, deltaY, dXSpan, dYSpan);
    }

    @Override
    public int computeScrollState(float x, float deltaY, float y, float deltaX) {
        int size = listView.getChildCount();
        // With no children nothing moves and -1 is returned.
        if (size <= 0) return -1;
        // 滚动的边缘阈值
        listView.preloadStart = listView.getFillChildTop();
        // preloadStart and preloadEnd are the top of the first and bottom of the last filled
        // child; cachedStart and cachedEnd are how much content extends beyond the visible top and
        // bottom.
        listView.preloadEnd = listView.getFillChildBottom();
        listView.cachedStart = listView.listRenderer.getVisibleTop() - listView.preloadStart;
        listView.cachedEnd = listView.preloadEnd - listView.listRenderer.getVisibleBottom();
        // 11: 普通滚动, 9: 到达顶部, 10: 到达底部, 20/19: 切换到下一张/上一张
        int scrollState = 11;
        float deltaY1 = deltaY;
        float deltaX1 = deltaX;
        listView.lastVisiblePosition = listView.firstPosition + size - 1;
        // At position 0 a downward drag is cut so the first page's top lands on the visible top.
        // Example: preloadStart -30, visible top 0, deltaY 50 gives deltaY1 30.
        if ((listView.firstPosition == 0) && ((listView.preloadStart + deltaY) >= listView.listRenderer.getVisibleTop()) && deltaY > 0) {
            deltaY1 = listView.listRenderer.getVisibleTop() - listView.preloadStart;
        }
        // The same cut at the last item for an upward drag, applied only while content still
        // reaches the visible bottom.
        if ((listView.lastVisiblePosition == (listView.adapter.getItemCount() - 1))
                && listView.preloadEnd >= listView.listRenderer.getVisibleBottom()
                && ((listView.preloadEnd + deltaY1) <= listView.listRenderer.getVisibleBottom())
                && deltaY1 < 0) {
            deltaY1 = listView.listRenderer.getVisibleBottom() - listView.preloadEnd;
        }
        // State 9 needs a positive remaining delta, so a strip already resting at the top (delta
        // clamped to 0) keeps state 11.
        if ((listView.firstPosition == 0) && ((listView.preloadStart + deltaY1) >= listView.listRenderer.getVisibleTop()) && deltaY1 > 0) {
            scrollState = 9;

        }
        if ((listView.lastVisiblePosition == listView.adapter.getItemCount() - 1)
                && ((listView.preloadEnd + deltaY1) <= listView.listRenderer.getVisibleBottom())
                && deltaY1 < 0) {
            scrollState = 10;
            // When content ends above the visible bottom, the upward move is cancelled entirely.
            if (listView.preloadEnd < listView.listRenderer.getVisibleBottom()) {
                deltaY1 = 0;
            }
        }
        // With switching allowed, dragging past an item that has an action after or before it
        // clamps at that edge and returns 20 or 19, overriding 9 or 10.
        if (listView.adapter.canSwitchType()) {
            if ((deltaY1 < 0) && listView.adapter.hasActionAfter(listView.lastVisiblePosition)) {
                if ((listView.preloadEnd + deltaY1) <= listView.listRenderer.getVisibleBottom()) {
                    deltaY1 = listView.listRenderer.getVisibleBottom() - listView.preloadEnd;
                    scrollState = 20;
                }
            } else if ((deltaY1 > 0) && listView.adapter.hasActionBefore(listView.firstPosition)) {
                if ((listView.preloadStart + deltaY1) >= listView.listRenderer.getVisibleTop()) {
                    deltaY1 = listView.listRenderer.getVisibleTop() - listView.preloadStart;
                    scrollState = 19;
                }
            }
        }

        // 滚动的边缘阈值
        if (deltaX1 != 0) {
            // The first item's rect limits sideways motion: its left may not pass 0 and its right
            // may not pass the visible right. Example: left -20 and deltaX 50 give l 30, so
            // deltaX1 becomes 20.
            Rect bounds = listView.getFirstItemRect();
            float l = bounds.left + deltaX1;
            float r = bounds.right + deltaX1;
            // At zoom 1 or less pages fit the width, so horizontal movement is dropped.
            if (listView.zoomScale <= 1.0f) {
                deltaX1 = 0;
            } else {
                if (l > 0) {
                    deltaX1 -= l;
                }
                if (r < listView.listRenderer.getVisibleRight()) {
                    deltaX1 += (listView.listRenderer.getVisibleRight() - r);
                }
            }
        } else {
            deltaX1 = 0;
        }
        // A negative vertical delta moves content up, which is the forward direction.
        listView.isForward = deltaY1 < 0;
        float offset;
        Rect bounds = null;
        int startPos = 0;
        int num_of_recycled = 0;
        // Forward: children are counted from the top while their bottom stays above visibleTop -
        // deltaY1, i.e. they will lie wholly above the view; startPos stays 0.
        if (listView.isForward) {
            offset = listView.listRenderer.getVisibleTop() - deltaY1;
            for (int i = 0; i < size; i++) {
                AbsPageHelper item = listView.getItemAtIndex(i);
                if (item != null) bounds = item.getPageRect();
                if (bounds != null && (bounds.bottom >= offset)) {
                    break;
                }
                num_of_recycled++;
            }
        } else {
            // Backward: children are counted from the bottom while their top lies below
            // visibleBottom - deltaY1; startPos ends at the topmost such index.
            offset = listView.listRenderer.getVisibleBottom() - deltaY1;
            for (int i = size - 1; i >= 0; i--) {
                AbsPageHelper item = listView.getItemAtIndex(i);
                if (item != null) bounds = item.getPageRect();
                if (bounds != null && bounds.top <= offset) {
                    break;
                }
                num_of_recycled++;
                startPos = i;
            }
        }
        listView.isRecycling = true;
        if (num_of_recycled > 0) {
            // The index range of children leaving view is handed to preloadItems while isRecycling
            // is set.
            listView.preloadItems(startPos, num_of_recycled);
        }
        listView.pageScroller.scrollBy((int) deltaX1, (int) deltaY1);
        // Forward leavers are at the front, so firstPosition advances by their count; backward
        // leavers are at the tail and leave it unchanged.
        if (listView.isForward) {
            listView.firstPosition += num_of_recycled;
        }
        float absDelta = Math.abs(deltaY1);
        // A refill is needed once the move exceeds the content buffered beyond either edge; the
        // bounds sit one gap below the last and above the first child, and this.scrollState is the
        // gap field, not the local state code.
        if (listView.cachedStart < absDelta || listView.cachedEnd < absDelta) {
            listView.itemTopBound = listView.getFillChildBottom() + this.scrollState;
            listView.itemBottomBound = listView.getFillChildTop() - this.scrollState;
            recycle();
        }

        slidingView.getTucaoSurfaceContainerView().refresh();

        listView.invalidate();
        listView.isRecycling = false;
        return scrollState;
    }

    /**
     * 以 (px, py) 为中心按比例缩放所有可见页面
     *
     * @param scale
     * @param px
     * @param py
     */
    @Override
    public void zoomTo(float scale, int px, int py) {
        // The union of all filled children is scaled as one block around the pivot (px, py).
        int left = listView.getFillChildLeft();
        int top = listView.getFillChildTop();
        int right = listView.getFillChildRight();
        int bottom = listView.getFillChildBottom();

        RectF dest = new RectF(left, top, right, bottom);
        matrix.reset();
        matrix.postScale(scale, scale, px, py);
        matrix.mapRect(dest);

        // 缩放后的高度和宽度
        int dh = Math.round(dest.height());
        int dw = Math.round(dest.width());

        float deltaX = 0;
        float deltaY = 0;
        int vh = listView.listRenderer.getVisibleHeight();
        // 如果缩放的大小小于容器高度，则将图片居中
        if (dh <= vh) {
            float ch = (vh - dh) / 2;
            deltaY = ch - dest.top;
        } else {
            if (dest.top > 0) {
                deltaY = -dest.top;
            } else {
                if (dest.bottom < vh) {
                    deltaY = vh - dest.bottom;
                }
            }
        }

        // 如果容器的宽度大于图片宽度， 则将图片居中
        int vw = listView.listRenderer.getVisibleWidth();
        // The same rule horizontally: centre when narrower than the view, otherwise remove any gap
        // at the left or right edge.
        if (dw <= vw) {
            float cw = (vw - dw) / 2;
            deltaX = cw - dest.left;
        } else {
            if (dest.left > 0) {
                deltaX = -dest.left;
            } else {
                if (dest.right < vw) {
                    deltaX = vw - dest.right;
                }
            }
        }

        dest.offset(deltaX, deltaY);

        int top1 = Math.round(dest.top);
        int left1 = Math.round(dest.left);
        int bottom1 = Math.round(dest.bottom);
        int right1 = Math.round(dest.right);
        int offset = 0;
        // Items are restacked from the adjusted top, all sharing the block's left and right; each
        // gets its height scaled, and the running offset advances by its page rect height plus the
        // scaled gap.
        for (int index = 0; index < listView.visibleItems.size(); index++) {
            AbsPageHelper item = listView.getItemAtIndex(index);

            if (item == null || item.getPageRect() == null)
                continue;

            Rect rect = item.getPageRect();
            // 计算定位页面的left, top, right, bottom
            int it = top1 + offset;
            int ib = Math.round(it + (rect.height() * scale));
            item.setScale(listView.zoomScale);
            item.applyMargins(left1, it, right1, ib, listView);
            offset += Math.round(rect.height() + (scrollState * scale));
        }

        listView.pageScroller.setReadingItem(listView.readingItem);
        slidingView.setTucaoModel(params);
        slidingView.getTucaoSurfaceContainerView().refresh();
        listView.postInvalidate();
    }

    @Override
    public boolean isFillEnabled() {
        return true;
    }

    @Override
    public void setZoomEnabled(boolean enabled) {
        listView.handleEndReached(enabled);
        listView.startEdgeScroll(enabled);
    }

    @Override
    public int getMode() {
        // Returns the index of the first visible item covering the whole height from 0 to the
        // visible bottom, or -1 when none does or the list is empty.
        if (CommonUtil.isEmptyList(listView.visibleItems)) {
            return -1;
        }
        int size = listView.visibleItems.size();
        for (int i = 0; i < size; i++) {
            AbsPageHelper item = listView.visibleItems.get(i);
            Rect rect = item.getPageRect();
            if (rect != null && (rect.top <= 0 && rect.bottom >= listView.listRenderer.getVisibleBottom())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void setFitMode(boolean large) {
        if (listView.adapter == null || listView.adapter.isEmptyList()) {
            return;
        }
        Rect rect = listView.getFirstItemRect();
        if (rect == null) {
            recycle();
            return;
        }
        boolean clamp = false;
        // clamp is true only when the first page ends inside the view, so its growth is pushed
        // upward and the visible bottom edge stays put.
        if (rect.bottom > 0) {

            clamp = rect.bottom < listView.listRenderer.getVisibleBottom();
        }
        int offset = layoutItem(listView.getItemAtIndex(0), clamp, 0);
        int size = listView.getChildCount();
        // Every later child is shifted by the accumulated height change of those above it.
        for (int i = 1; i < size; i++) {
            AbsPageHelper child = listView.getItemAtIndex(i);
            offset = layoutItem(child, false, offset);
        }
        // isForward is set explicitly because the fills pass it on: first fill the gap above the
        // first child, then below the last.
        listView.isForward = false;
        centerAt(listView.firstPosition - 1, listView.getFillChildTop());
        listView.isForward = true;
        scrollBy(listView.firstPosition + listView.getChildCount(), listView.getFillChildBottom() + scrollState);
    }

    /**
     * Returns the shift for the next child, which is this child's height change plus the incoming
     * offset. Returns 0 when the child grew upward.
     */
    private int layoutItem(AbsPageHelper child, boolean setScale, int offset) {
        if (child == null) {
            return 0;
        }
        // Example: height 500 grows to 600 with setScale false and incoming offset 100; old bottom
        // 1000 becomes 1100, shifts to 1200, and 1200 - 1000 returns 200.
        Rect rect = child.getPageRect();
        int bottom = rect.bottom;
        int orgH = rect.height();
        child.measure(listView.zoomScale, isFlinging(), isReady());
        int result;
        if (orgH != child.getHeight()) {
            Rect dr = new Rect(rect);
            int offsetH = child.getHeight() - orgH;
            int tmpOffset = 0;
            if (setScale) {
                dr.top -= offsetH;
            } else {
                tmpOffset = dr.bottom;
                dr.bottom += offsetH;
            }

            // 加上偏移
            if (offset != 0) {
                dr.offset(0, offset);
            }
            child.layoutPage(dr, false, !setScale);
            child.setPageRect(dr, listView);
            int bottom1 = setScale ? 0 : dr.bottom;
            result = bottom1 - tmpOffset;
        } else {
            if (offset != 0) {
                child.offsetPageRect(0, offset, listView);
            }
            result = offset;
        }
        // Children in ad state are re-attached against the current render rect after relayout.
        if (child.isAdState()) {
            child.attach(listView, listView.listRenderer.renderRect, false);
        }
        return result;
    }


    @Override
    public void addRect(int start, boolean isForward, int left, AbsPageHelper item, int w, int h) {
        Rect rect;
        // Forward rects hang down from start and are appended; backward rects end at start and are
        // inserted at the front, keeping visibleItems in top-to-bottom order.
        if (isForward) {
            rect = new Rect(left, start, left + w, start + h);
            item.layoutPage(rect, false, isForward);
            item.setPageRect(rect, listView);
            listView.visibleItems.add(item);
        } else {
            rect = new Rect(left, start - h, left + w, start);
            item.layoutPage(rect, false, isForward);
            item.setPageRect(rect, listView);
            listView.visibleItems.add(0, item);
        }
    }

    @Override
    public void setMinScale(int minScale) {
        super.setMinScale(minScale);
        clampFirstPos();
        listView.isForward = false;
        // Fills upward from the last item, using minScale as the bottom edge.
        centerAt(listView.itemCount - 1, minScale);

    }

    @Override
    public boolean isFlinging() {
        return true;
    }

    @Override
    public boolean fling(int initVel, int absXV, int absYV, int pagePos, int pageNo) {
        // Only a horizontal velocity above minFlingVelocity is handled, by passing initVel and
        // absXV to setSize; absYV, pagePos and pageNo are not used.
        if (Math.abs(absXV) > (listView.minFlingVelocity)) {
            setSize(initVel, absXV);
            return true;
        }
        return false;
    }
}
