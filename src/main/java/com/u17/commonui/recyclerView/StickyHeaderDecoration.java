/*
 * Draws a sticky section header above each group of consecutive items that share a non-empty tag
 * from the callback. getItemOffsets reserves the header's height above the first item of each
 * group. onDrawOver paints one header per tag over the visible children, pinning the topmost one
 * at the top and pushing it up as the next group's header approaches. Header holders are created,
 * bound, measured and laid out once per tag, then kept in a cache until invalidateHeader drops
 * one.
 */
package com.u17.commonui.recyclerView;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    private StickyHeaderCallback adapter;
    /**
     * Keyed by header tag, so items sharing a tag reuse one holder, bound with the position of
     * whichever item first requested it.
     */
    private Map<String, RecyclerView.ViewHolder> headerCache;

    public StickyHeaderDecoration(StickyHeaderCallback adapter) {
        this.adapter = adapter;
        headerCache = new HashMap<>();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);

        // NO_POSITION marks a view whose adapter position is unknown, such as one being removed;
        // it gets no offset.
        if (position == RecyclerView.NO_POSITION)
            return;

        if (hasHeader(position)) { // 分组的第一项留出headerView高度的空间,作占位用
            // Only the first item of a group reserves space, so the header occupies the gap
            // directly above it. Obtaining the header here may create and measure it before
            // anything is drawn.
            if (isGroupStart(position)) {
                View headerView = obtainHeaderView(parent, position).itemView;
                int headerHeight = headerView.getHeight();
                outRect.set(0, headerHeight, 0, 0);
            }
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        // Holds the tag last drawn, so within one pass each tag's header is drawn only at its
        // first visible child.
        String previousHeaderTag = "";
        for (int i = 0; i < count; i++) {
            View view = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(view);

            if (position == RecyclerView.NO_POSITION)
                continue;

            if (hasHeader(position)) {
                String headerTag = adapter.getHeaderTag(position);
                if (!TextUtils.equals(headerTag, previousHeaderTag)) {
                    View headerView = obtainHeaderView(parent, position).itemView;
                    canvas.save();
                    // The canvas is moved to the header's drawing spot so the laid-out header,
                    // positioned at 0,0, paints there. save and restore keep the translation from
                    // leaking into later draws.
                    canvas.translate(view.getLeft(), getHeaderOffset(parent, view, headerView, position, i));
                    headerView.draw(canvas);
                    canvas.restore();
                    previousHeaderTag = headerTag;
                }
            }
        }
    }


    private int getHeaderOffset(RecyclerView parent, View view, View headerView, int position, int childIndex) {
        // The default spot sits right above the item, in the space reserved by getItemOffsets.
        int result = view.getTop() - headerView.getHeight(); // 基础偏移
        // Only the topmost visible child gets sticky behaviour; other group starts draw at the
        // default spot.
        if (childIndex == 0) {
            int count = parent.getChildCount();
            String tag = adapter.getHeaderTag(position);
            for (int i = 1; i < count; i++) {
                View next = parent.getChildAt(i);
                int nextPosition = parent.getChildAdapterPosition(next);
                if (nextPosition == RecyclerView.NO_POSITION)
                    continue;
                if (!TextUtils.equals(adapter.getHeaderTag(nextPosition), tag)) {
                    // The next group's header takes its own height above that item. If the current
                    // header stacked on top of it would reach below y 0, the current header is
                    // pushed up instead. Example: both headers 40 tall and a next top of 60 give
                    // 60 - 80 = -20, so the header draws 20 pixels above the top.
                    int nextOffset = next.getTop() - (headerView.getHeight() + obtainHeaderView(parent, nextPosition).itemView.getHeight());
                    if (nextOffset < 0)
                        return nextOffset;
                    else {
                        break;
                    }
                }
            }
            // With no push from a following group, the header is clamped to y 0. Example: a first
            // child top of -30 and a header 40 tall give -70, which is drawn at 0.
            result = Math.max(0, result);
        }
        return result;
    }


    private boolean hasHeader(int position) {
        return !TextUtils.isEmpty(adapter.getHeaderTag(position));
    }


    private boolean isGroupStart(int position) {
        return position == 0 || !TextUtils.equals(adapter.getHeaderTag(position - 1), adapter.getHeaderTag(position));
    }

    private RecyclerView.ViewHolder obtainHeaderView(RecyclerView parent, int position) {
        String key = adapter.getHeaderTag(position);
        if (headerCache.containsKey(key)) {
            return headerCache.get(key);
        } else {
            RecyclerView.ViewHolder headerHolder = adapter.createHeaderViewHolder(parent);
            View headerView = headerHolder.itemView;
            adapter.bindHeaderViewHolder(headerHolder, position);
            // Width is forced to the parent's measured width less its horizontal padding. Height
            // is left unspecified so the header takes its natural height. The header view must
            // carry LayoutParams, since their width and height are read here.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getMeasuredWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getMeasuredHeight(), View.MeasureSpec.UNSPECIFIED);
            int childWidth = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), headerView.getLayoutParams().width);
            int childHeight = ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), headerView.getLayoutParams().height);

            headerView.measure(childWidth, childHeight);
            // Layout is needed so getHeight returns the measured height in getItemOffsets and
            // getHeaderOffset, and so the view can draw itself at the origin.
            headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());

            headerCache.put(key, headerHolder);
            return headerHolder;
        }
    }

    /**
     * Removes the cached holder for one tag so the next request creates, binds and measures a
     * fresh header. Use it when that header's content or size changes.
     */
    public void invalidateHeader(String headerId) {
        headerCache.remove(headerId);
    }
}
