/*
 * Draws a pinned copy of a list header over a RecyclerView laid out by a LinearLayoutManager. On
 * each frame onDrawOver scans the visible children for one whose tag is Boolean true, records its
 * adapter position, and picks which header position should sit at the top. That position is bound
 * into a single ViewHolder made once from the list's own adapter; updateHeader binds and measures
 * it, measureHeader sizes it to the list's width, and drawHeader paints it shifted up by
 * headerOffset so an incoming header pushes the pinned one off the top. An icon can also be
 * painted beside the first item.
 */
package com.u17.comic.phone.community.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.u17.comic.phone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 悬浮头布局
 * 目前是拿到adapter直接用holder构建View来绘制的
 * 头布局的View的Tag中放置true即被视为头布局
 */

public class StickyHeaderDecoration2 extends RecyclerView.ItemDecoration {

    /**
     * Adapter positions of header rows in the order they were first seen while scrolling; a
     * position already present is not added again and none is ever removed, so the list is not
     * necessarily sorted.
     */
    private List<Integer> headerPositions = new ArrayList<>();
    private DefaultHeaderChecker headerChecker;

    // the current header offset to first visible item
    private int headerOffset;
    /**
     * Height of the bound header from its last layout; 0 until the first bind.
     */
    private int headerHeight;
    private boolean showTopIcon;

    /**
     * Adapter position currently bound into holder; -1 means none yet, so the first updateHeader
     * call with a holder always binds.
     */
    private int currentHeaderPosition = -1;

    /**
     * adapter, holder and headerView are filled once by initHeader and reused on every frame.
     */
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private RecyclerView.ViewHolder holder;
    private View headerView;
    /**
     * True when a header child was found among the visible children in the current frame.
     */
    private boolean headerStuck;
    private Paint paint;
    private Rect rect;

    /**
     * Reassigned at the start of each onDrawOver; toAdapterPosition reads it, so it only holds a
     * value after that assignment.
     */
    private LinearLayoutManager layoutManager;

    /**
     * headerPosition goes to DefaultHeaderChecker, whose getHeaderPosition becomes the view type
     * given to the adapter's onCreateViewHolder; -1 there selects its default of 7.
     */
    public StickyHeaderDecoration2(int headerPosition) {
        headerChecker = new DefaultHeaderChecker(headerPosition);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        rect = new Rect();
    }

    public void setShowTopIcon(boolean showTopIcon) {
        this.showTopIcon = showTopIcon;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        //check adapter
        if (parent.getAdapter().getItemCount() <= 0) {
            return;
        }

        //check layout manager
        if (!(parent.getLayoutManager() instanceof LinearLayoutManager)) {
            // Position lookups rely on findFirstVisibleItemPosition, which is taken from
            // LinearLayoutManager.
            return;
        }
        layoutManager = (LinearLayoutManager) parent.getLayoutManager();

        // reset headerStuck
        headerStuck = false;

        // find if header is stuck at top position
        for (int i = 0, size = parent.getChildCount(); i < size; i++) {
            View child = parent.getChildAt(i);
            if (headerChecker.isHeader(child)) {
                headerStuck = true;

                //init view according to header position
                initHeader(parent);
                // The adapter position is the first visible position plus the child index, e.g.
                // first visible 8 and i = 2 give 10.
                recordHeaderPosition(i);

                // there is header needed to paint if child top is equal or less than 0
                if (child.getTop() <= 0) {
                    // A header at or above the top edge means the first visible position is bound
                    // as the pinned header.
                    updateHeader(layoutManager.findFirstVisibleItemPosition(), parent.getMeasuredWidth());
                } else if (headerPositions.size() > 0) {

                    // there is only one header, use it as current
                    if (headerPositions.size() == 1) {
                        updateHeader(headerPositions.get(0), parent.getMeasuredWidth());
                    } else {
                        // With several recorded headers, the one recorded before this header is
                        // shown; e.g. recorded [3, 10] with the header at 10 still below the top
                        // binds position 3. If this header is the first recorded, the bound header
                        // is left as is.
                        int adapterPosition = toAdapterPosition(i);
                        int prevPosition = headerPositions.lastIndexOf(adapterPosition);
                        if (prevPosition >= 1) {
                            updateHeader(headerPositions.get(prevPosition - 1), parent.getMeasuredWidth());
                        }
                    }
                }

                //init offset
                if (child.getTop() > 0 && child.getTop() <= headerHeight) {
                    // The pinned copy is lifted by the overlap: headerHeight 120 and a header top
                    // of 50 give offset 70, so its bottom meets the incoming header at y = 50.
                    headerOffset = headerHeight - child.getTop();
                } else {
                    headerOffset = 0;

                    // push the current header up when the next header reaches it
                    View nextChild = findNextHeaderView(parent);
                    if (nextChild != null && nextChild.getTop() <= headerHeight) {
                        headerOffset = headerHeight - nextChild.getTop();
                    }
                }

                drawHeader(c);
                break;
            }
        }

        // if header is not stuck at top
        if (!headerStuck) {
            // With no header row visible, the pinned copy is drawn unshifted with whatever
            // position is already bound.
            headerOffset = 0;
            //if it's the last position, use the last recorded header
            if (layoutManager.findFirstVisibleItemPosition() + parent.getChildCount() == parent.getAdapter().getItemCount()) {
                if (headerPositions.size() > 0) {
                    updateHeader(headerPositions.get(headerPositions.size() - 1), parent.getMeasuredWidth());
                }
            }
            drawHeader(c);
        }

        //头部的 toTop 图标
        View firstView = parent.getChildAt(0);
        // The icon is drawn only while adapter position 0 is the first child, and it follows that
        // child's top as it scrolls away.
        int index = parent.getChildAdapterPosition(firstView);

        if (index == 0 && firstView != null) {
            if (showTopIcon) {
                drawTopIcon(c, firstView.getTop(), parent);
            }
        }
    }

    /**
     * Paints the icon in a 130 px square against the right edge, starting at top.
     */
    private void drawTopIcon(Canvas canvas, int top, RecyclerView mRecyclerView) {
        Drawable drawable = ContextCompat.getDrawable(mRecyclerView.getContext(), R.mipmap.icon_top_comments);
        rect.set(mRecyclerView.getWidth() - 130, top, mRecyclerView.getWidth(), top + 130);
        drawable.setBounds(rect);
        drawable.draw(canvas);
    }

    /**
     * Returns the second header among the visible children in layout order, or null when fewer
     * than two are visible.
     */
    private View findNextHeaderView(RecyclerView parent) {
        int headerCount = 0;
        View nextChild = null;
        for (int i = 0, size = parent.getChildCount(); i < size; i++) {
            View child = parent.getChildAt(i);
            if (headerChecker.isHeader(child)) {
                headerCount++;
                nextChild = child;
            }

            // find next header
            if (headerCount == 2) {
                break;
            }
        }

        return (headerCount >= 2) ? nextChild : null;
    }

    private void updateHeader(int position, int width) {
        // Binding, measuring and reading the height happen only when the position changes and a
        // holder exists, so a frame with the same position skips the bind.
        if (currentHeaderPosition != position && holder != null) {
            currentHeaderPosition = position;
            adapter.onBindViewHolder(holder, currentHeaderPosition);
            measureHeader(width);
            headerHeight = holder.itemView.getBottom() - holder.itemView.getTop();
        }
    }

    private void recordHeaderPosition(int index) {
        int adapterPosition = toAdapterPosition(index);
        if (!headerPositions.contains(adapterPosition)) {
            headerPositions.add(adapterPosition);
        }
    }

    //transform the child index to adapter position
    private int toAdapterPosition(int viewPosition) {
        return layoutManager.findFirstVisibleItemPosition() + viewPosition;
    }

    private void initHeader(RecyclerView parent) {
        // Later calls return here because adapter is already set, so the holder is created only
        // once.
        if (null != adapter) return;

        adapter = parent.getAdapter();

        holder = adapter.onCreateViewHolder(parent, headerChecker.getHeaderPosition());
        headerView = holder.itemView;
    }

    private void createHeader(RecyclerView parent, int headerPosition) {
        if (null != adapter) return;

        adapter = parent.getAdapter();

        holder = adapter.onCreateViewHolder(parent, headerPosition);
        headerView = holder.itemView;
    }

    private void measureHeader(int parentWidth) {
        // Measures only when the view asks for layout, e.g. after a bind changed its content;
        // otherwise the last size is kept. Width is exactly the list's width; height is exact for
        // a positive layout-param height, otherwise unspecified so the content decides.
        if (null == headerView || !headerView.isLayoutRequested()) return;

        int widthSpec = View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY);
        ViewGroup.LayoutParams lp = headerView.getLayoutParams();
        int heightSpec;
        if (lp != null && lp.height > 0) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY);
        } else {
            heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        headerView.measure(widthSpec, heightSpec);


        // Laid out at the origin so it draws from (0,0), and bottom minus top then equals the
        // measured height.
        headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
    }

    private void drawHeader(Canvas c) {
        if (headerView == null) return;

        // Saving and restoring keeps the translation from shifting later drawing on the same
        // canvas.
        int saveCount = c.save();
        c.translate(0, -headerOffset);
        headerView.draw(c);
        c.restoreToCount(saveCount);
    }
}
