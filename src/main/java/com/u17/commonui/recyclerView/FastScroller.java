/*
 * ItemDecoration that also handles touches. It draws vertical and horizontal thumbs with tracks
 * over a RecyclerView and turns thumb drags into scrolling. Scroll events call
 * updateScrollPosition, which decides per axis whether a bar is needed, sizes and places the
 * thumb, and shows the bars; onDrawOver draws them unless the state is hidden. A DOWN on a visible
 * thumb enters STATE_DRAGGING. MOVE events are then converted by scrollTo into scrollBy calls, and
 * UP or CANCEL returns to visible. The view size is cached only in onDrawOver, and a size change
 * hides the bars until the next scroll.
 */
package com.u17.commonui.recyclerView;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

/**
 * RecyclerView的快速滚动条：内容超出可见范围时在右侧(纵向)和底部(横向)画出滑块和轨道，拖动滑块即滚动列表.
 * 与support库自带的fast scroller相同的行为，另外可以指定滑块的粗细(barWidth)和纵向滑块的固定长度(barHeight)，
 * 小于0时粗细取defaultThickness、长度按可见比例计算. 列表停止滚动1.5秒后滚动条隐藏.
 * 构造时即挂到RecyclerView上.
 */
public class FastScroller extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {
    /**
     * Hidden draws nothing. Visible schedules auto-hide. Dragging keeps the bars shown and the
     * thumb pressed.
     */
    private static final int STATE_HIDDEN = 0;
    private static final int STATE_VISIBLE = 1;
    private static final int STATE_DRAGGING = 2;

    /**
     * Records which axis the current drag moves.
     */
    private static final int DRAG_NONE = 0;
    private static final int DRAG_X = 1;
    private static final int DRAG_Y = 2;

    private static final int HIDE_DELAY_MS = 1500;

    /**
     * Drawable states that switch the vertical thumb between pressed and normal looks.
     */
    private static final int[] PRESSED_STATE_SET = new int[]{android.R.attr.state_pressed};
    private static final int[] EMPTY_STATE_SET = new int[]{};

    private final RecyclerView recyclerView;
    private final StateListDrawable verticalThumbDrawable;
    private final Drawable verticalTrackDrawable;
    private final StateListDrawable horizontalThumbDrawable;
    private final Drawable horizontalTrackDrawable;
    /**
     * 滑块和轨道的粗细.
     */
    private final int thickness;
    /**
     * 纵向滑块的固定长度，小于等于0时按比例计算.
     */
    private final int fixedThumbLength;
    /**
     * 内容比可见范围至少多出这么多时才显示滚动条.
     */
    private final int minimumRange;
    private final int margin;

    /**
     * Cached by onDrawOver and zero until the first draw. All layout and hit-test math uses these
     * cached values, not the live view size.
     */
    private int recyclerViewWidth = 0;
    private int recyclerViewHeight = 0;

    /**
     * Thumb center in view pixels along the track. It is recomputed on every scroll.
     */
    private int verticalThumbCenterY;
    private int verticalThumbHeight;
    /**
     * Last touch position of the drag, used as the old position in scrollTo. It stays 0 when no
     * drag is active.
     */
    private float verticalDragY;
    private int horizontalThumbCenterX;
    private int horizontalThumbWidth;
    private float horizontalDragX;

    private boolean needVerticalScrollbar = false;
    private boolean needHorizontalScrollbar = false;
    private int state = STATE_HIDDEN;
    private int dragState = DRAG_NONE;

    /**
     * Posted by setState(STATE_VISIBLE) and cancelled by any later state change.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setState(STATE_HIDDEN);
        }
    };

    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Every scroll, including scrolls caused by dragging, recomputes the thumbs and
            // re-shows the bars.
            updateScrollPosition(recyclerView.computeHorizontalScrollOffset(), recyclerView.computeVerticalScrollOffset());
        }
    };

    public FastScroller(RecyclerView recyclerView, StateListDrawable verticalThumbDrawable, Drawable verticalTrackDrawable,
                        StateListDrawable horizontalThumbDrawable, Drawable horizontalTrackDrawable,
                        int barWidth, int barHeight, int defaultThickness, int minimumRange, int margin) {
        this.recyclerView = recyclerView;
        this.verticalThumbDrawable = verticalThumbDrawable;
        this.verticalTrackDrawable = verticalTrackDrawable;
        this.horizontalThumbDrawable = horizontalThumbDrawable;
        this.horizontalTrackDrawable = horizontalTrackDrawable;
        // A non-positive barWidth falls back to defaultThickness. A negative margin becomes 0.
        this.thickness = barWidth > 0 ? barWidth : defaultThickness;
        this.fixedThumbLength = barHeight;
        this.minimumRange = minimumRange;
        this.margin = margin > 0 ? margin : 0;
        // The vertical thumb and track are set fully opaque (alpha 255).
        verticalThumbDrawable.setAlpha(255);
        verticalTrackDrawable.setAlpha(255);
        // Construction registers this object as decoration, touch listener and scroll listener on
        // the list.
        recyclerView.addItemDecoration(this);
        recyclerView.addOnItemTouchListener(this);
        recyclerView.addOnScrollListener(onScrollListener);
    }

    private boolean isLayoutRTL() {
        return ViewCompat.getLayoutDirection(recyclerView) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    private void setState(int newState) {
        // The pressed look switches only when entering or leaving dragging, not on every call.
        if (newState == STATE_DRAGGING && state != STATE_DRAGGING) {
            verticalThumbDrawable.setState(PRESSED_STATE_SET);
        } else if (newState != STATE_DRAGGING && state == STATE_DRAGGING) {
            verticalThumbDrawable.setState(EMPTY_STATE_SET);
        }
        // The pending hide is removed first, so each call to show again restarts the 1.5 s timer
        // instead of stacking timers. Dragging cancels the hide entirely.
        recyclerView.removeCallbacks(hideRunnable);
        if (newState == STATE_VISIBLE) {
            recyclerView.postDelayed(hideRunnable, HIDE_DELAY_MS);
        }
        // Redraws only when the state actually changes.
        if (newState != state) {
            state = newState;
            recyclerView.invalidate();
        }
    }

    /**
     * 根据滚动偏移计算滑块的位置和长度，需要时显示滚动条.
     */
    void updateScrollPosition(int offsetX, int offsetY) {
        int verticalContentLength = recyclerView.computeVerticalScrollRange();
        int verticalVisibleLength = recyclerViewHeight;
        // A bar is needed only when the content is longer than the view and the view is at least
        // minimumRange long on that axis.
        needVerticalScrollbar = verticalContentLength - verticalVisibleLength > 0
                && recyclerViewHeight >= minimumRange;

        int horizontalContentLength = recyclerView.computeHorizontalScrollRange();
        int horizontalVisibleLength = recyclerViewWidth;
        needHorizontalScrollbar = horizontalContentLength - horizontalVisibleLength > 0
                && recyclerViewWidth >= minimumRange;

        if (!needVerticalScrollbar && !needHorizontalScrollbar) {
            if (state != STATE_HIDDEN) {
                setState(STATE_HIDDEN);
            }
            return;
        }

        if (needVerticalScrollbar) {
            float middleScreenPos = offsetY + verticalVisibleLength / 2.0f;
            // Example: visible 1000, content 4000, offset 1500. The middle point is 2000, so the
            // center is 1000 * 2000 / 4000 = 500. The height is min(1000, 1000 * 1000 / 4000) =
            // 250, using integer division.
            verticalThumbCenterY = (int) ((verticalVisibleLength * middleScreenPos) / verticalContentLength);
            verticalThumbHeight = fixedThumbLength > 0 ? Math.min(fixedThumbLength, verticalVisibleLength)
                    : Math.min(verticalVisibleLength, (verticalVisibleLength * verticalVisibleLength) / verticalContentLength);
            // 固定长度的滑块不能超出轨道
            int half = verticalThumbHeight / 2;
            // Example: a fixed length of 300 at center 100 gives half 150, so the center is raised
            // to 150 and the thumb stays on the track.
            verticalThumbCenterY = Math.max(half, Math.min(verticalVisibleLength - half, verticalThumbCenterY));
        }

        if (needHorizontalScrollbar) {
            float middleScreenPos = offsetX + horizontalVisibleLength / 2.0f;
            // The horizontal thumb uses the same proportional formula, with no fixed length and no
            // clamping.
            horizontalThumbCenterX = (int) ((horizontalVisibleLength * middleScreenPos) / horizontalContentLength);
            horizontalThumbWidth = Math.min(horizontalVisibleLength,
                    (horizontalVisibleLength * horizontalVisibleLength) / horizontalContentLength);
        }

        // During a drag the state is left alone. Otherwise the bars are shown and the hide timer
        // restarts.
        if (state == STATE_HIDDEN || state == STATE_VISIBLE) {
            setState(STATE_VISIBLE);
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // After a size change the bars are hidden and this frame draws nothing. The thumb math
        // depends on the size, so it waits for the next scroll.
        if (recyclerViewWidth != recyclerView.getWidth() || recyclerViewHeight != recyclerView.getHeight()) {
            recyclerViewWidth = recyclerView.getWidth();
            recyclerViewHeight = recyclerView.getHeight();
            // 尺寸变化后等下一次滚动再计算，这次不画
            setState(STATE_HIDDEN);
            return;
        }
        if (this.state != STATE_HIDDEN) {
            if (needVerticalScrollbar) {
                drawVerticalScrollbar(canvas);
            }
            if (needHorizontalScrollbar) {
                drawHorizontalScrollbar(canvas);
            }
        }
    }

    private void drawVerticalScrollbar(Canvas canvas) {
        // Example: width 1080, thickness 12, margin 4 gives left 1064. In RTL layouts the bar
        // moves to the left edge at margin.
        int left = recyclerViewWidth - thickness - margin;
        int top = verticalThumbCenterY - verticalThumbHeight / 2;
        // The drawables are bounded at the origin and positioned by translating the canvas. The
        // final translate undoes both moves so later drawing is not shifted.
        verticalThumbDrawable.setBounds(0, 0, thickness, verticalThumbHeight);
        verticalTrackDrawable.setBounds(0, 0, thickness, recyclerViewHeight);
        if (isLayoutRTL()) {
            left = margin;
        }
        canvas.translate(left, 0);
        verticalTrackDrawable.draw(canvas);
        canvas.translate(0, top);
        verticalThumbDrawable.draw(canvas);
        canvas.translate(-left, -top);
    }

    private void drawHorizontalScrollbar(Canvas canvas) {
        // The horizontal bar always sits along the bottom edge, with no RTL handling.
        int top = recyclerViewHeight - thickness - margin;
        int left = horizontalThumbCenterX - horizontalThumbWidth / 2;
        horizontalThumbDrawable.setBounds(0, 0, horizontalThumbWidth, thickness);
        horizontalTrackDrawable.setBounds(0, 0, recyclerViewWidth, thickness);
        canvas.translate(0, top);
        horizontalTrackDrawable.draw(canvas);
        canvas.translate(left, 0);
        horizontalThumbDrawable.draw(canvas);
        canvas.translate(-left, -top);
    }

    boolean isPointInsideVerticalThumb(float x, float y) {
        // The hit strip includes the margin. With the 1080/12/4 example, any x at or beyond 1064
        // counts as inside.
        boolean inX = isLayoutRTL() ? x <= thickness + margin
                : x >= recyclerViewWidth - thickness - margin;
        return inX && y >= verticalThumbCenterY - verticalThumbHeight / 2
                && y <= verticalThumbCenterY + verticalThumbHeight / 2;
    }

    boolean isPointInsideHorizontalThumb(float x, float y) {
        return y >= recyclerViewHeight - thickness - margin
                && x >= horizontalThumbCenterX - horizontalThumbWidth / 2
                && x <= horizontalThumbCenterX + horizontalThumbWidth / 2;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent ev) {
        // Only a DOWN while visible can start a drag. If both thumbs are hit, the horizontal one
        // wins.
        if (state == STATE_VISIBLE && ev.getAction() == MotionEvent.ACTION_DOWN) {
            boolean insideVertical = needVerticalScrollbar && isPointInsideVerticalThumb(ev.getX(), ev.getY());
            boolean insideHorizontal = needHorizontalScrollbar && isPointInsideHorizontalThumb(ev.getX(), ev.getY());
            if (insideVertical || insideHorizontal) {
                if (insideHorizontal) {
                    dragState = DRAG_X;
                    horizontalDragX = (int) ev.getX();
                } else {
                    dragState = DRAG_Y;
                    verticalDragY = (int) ev.getY();
                }
                setState(STATE_DRAGGING);
                // Returning true claims the gesture, so later events go to onTouchEvent instead of
                // the list.
                return true;
            }
            return false;
        }
        // Keeps intercepting for the whole drag so the list does not scroll on its own.
        return state == STATE_DRAGGING;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent me) {
        if (state == STATE_HIDDEN) {
            return;
        }
        int action = me.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // A DOWN delivered here goes through the same hit test, which can start a drag.
            onInterceptTouchEvent(recyclerView, me);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && state == STATE_DRAGGING) {
            // Clears the drag and returns to visible, which restarts the hide timer.
            verticalDragY = 0;
            horizontalDragX = 0;
            dragState = DRAG_NONE;
            setState(STATE_VISIBLE);
        } else if (action == MotionEvent.ACTION_MOVE && state == STATE_DRAGGING) {
            if (dragState == DRAG_X) {
                horizontalScrollTo(me.getX());
            } else if (dragState == DRAG_Y) {
                verticalScrollTo(me.getY());
            }
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private void verticalScrollTo(float y) {
        // Clamps the finger to the view. Positions within 2 px of the thumb center are ignored.
        y = Math.max(0, Math.min(recyclerViewHeight, y));
        if (Math.abs(verticalThumbCenterY - y) < 2) {
            return;
        }
        int scrollingBy = scrollTo(verticalDragY, y, recyclerView.computeVerticalScrollRange(),
                recyclerView.computeVerticalScrollOffset(), recyclerViewHeight);
        if (scrollingBy != 0) {
            recyclerView.scrollBy(0, scrollingBy);
        }
        // Stored even when no scroll happened, so the next move is measured from here.
        verticalDragY = y;
    }

    private void horizontalScrollTo(float x) {
        x = Math.max(0, Math.min(recyclerViewWidth, x));
        if (Math.abs(horizontalThumbCenterX - x) < 2) {
            return;
        }
        int scrollingBy = scrollTo(horizontalDragX, x, recyclerView.computeHorizontalScrollRange(),
                recyclerView.computeHorizontalScrollOffset(), recyclerViewWidth);
        if (scrollingBy != 0) {
            recyclerView.scrollBy(scrollingBy, 0);
        }
        horizontalDragX = x;
    }

    /**
     * 手指在轨道上移动的比例换算成内容的滚动距离.
     */
    private int scrollTo(float oldDragPos, float newDragPos, int scrollRange, int scrollOffset, int viewLength) {
        // Returns 0 for a zero-length view, which also avoids dividing by zero.
        if (viewLength == 0) {
            return 0;
        }
        // Example: viewLength 1000, range 4000, a 50 px move gives 0.05 * 3000 = 150 px of scroll.
        // If offset + 150 would fall outside [0, 3000), nothing scrolls for that move.
        float percentage = (newDragPos - oldDragPos) / viewLength;
        int totalPossibleOffset = scrollRange - viewLength;
        int scrollingBy = (int) (percentage * totalPossibleOffset);
        int absoluteOffset = scrollOffset + scrollingBy;
        if (absoluteOffset < totalPossibleOffset && absoluteOffset >= 0) {
            return scrollingBy;
        }
        return 0;
    }
}
