/*
 * Divider decoration for grids. getItemOffsets reserves the divider's intrinsic height below every
 * item, and its intrinsic width to the right of items that do not end a row. onDraw paints the
 * divider into those gaps. The row end is found by (position + 1) % spanCount, which treats every
 * item as one span wide. Layout managers other than GridLayoutManager count as one column, so no
 * vertical lines are drawn.
 */
package com.u17.commonui.recyclerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格列表的分割线：每个格子右侧画竖线、下方画横线(最后一列不画竖线)。
 * 通过 ItemDecorations.newGridBuilder 获取Builder。
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;

    public GridItemDecoration(Drawable divider) {
        this.divider = divider;
    }

    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        return layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A null divider reserves no space.
        if (divider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int position = parent.getChildAdapterPosition(view);
        int spanCount = getSpanCount(parent);
        // Example: with 3 spans, positions 2, 5 and 8 end their rows. An item with NO_POSITION is
        // not treated as last, so it still gets right space.
        boolean lastColumn = position != RecyclerView.NO_POSITION && (position + 1) % spanCount == 0;
        outRect.set(0, 0, lastColumn ? 0 : divider.getIntrinsicWidth(), divider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        int spanCount = getSpanCount(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // 下方横线
            int left = child.getLeft() - params.leftMargin;
            // Extended by the divider width so the horizontal line also fills the corner where the
            // two gaps meet.
            int right = child.getRight() + params.rightMargin + divider.getIntrinsicWidth();
            int top = child.getBottom() + params.bottomMargin;
            divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
            divider.draw(c);
            // 右侧竖线
            int position = parent.getChildAdapterPosition(child);
            // Unlike getItemOffsets, a NO_POSITION child gets no vertical line here.
            if (position != RecyclerView.NO_POSITION && (position + 1) % spanCount != 0) {
                int lineLeft = child.getRight() + params.rightMargin;
                divider.setBounds(lineLeft, child.getTop() - params.topMargin,
                        lineLeft + divider.getIntrinsicWidth(), child.getBottom() + params.bottomMargin);
                divider.draw(c);
            }
        }
    }

    /**
     * Created only inside this package, since the constructor is package-private. Building with no
     * divider set gives a decoration that draws nothing and adds no space.
     */
    public static class Builder {
        private final Context context;
        private Drawable divider;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setDividerRes(@DrawableRes int drawableId) {
            // Loaded through ContextCompat using the builder's context.
            divider = ContextCompat.getDrawable(context, drawableId);
            return this;
        }

        public Builder setDivider(Drawable divider) {
            this.divider = divider;
            return this;
        }

        public GridItemDecoration build() {
            return new GridItemDecoration(divider);
        }
    }
}
