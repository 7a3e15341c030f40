/*
 * Gives each item a bottom offset looked up by its adapter view type; the Builder turns drawable
 * heights into that per-type table and hands a copy to the decoration.
 */
package com.u17.commonui.recyclerView;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;

/**
 * 竖直列表的间距：按item的ViewType在item下方留出空白，不绘制。
 * 间距取分割线Drawable的高度(通常是透明的shape)。
 */
public class SpaceDecoration extends RecyclerView.ItemDecoration {

    private SparseIntArray typeSpaces;

    SpaceDecoration(SparseIntArray typeSpaces) {
        this.typeSpaces = typeSpaces;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Items without an adapter position, such as views being removed during an animation, and
        // lists with no adapter get no offset.
        if (position == RecyclerView.NO_POSITION || parent.getAdapter() == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int viewType = parent.getAdapter().getItemViewType(position);
        // View types never registered fall back to 0, so only configured types get spacing.
        outRect.set(0, 0, 0, typeSpaces.get(viewType, 0));
    }

    public static class Builder {
        private SparseIntArray typeSpaces = new SparseIntArray();
        private Context context;

        /**
         * 通过 DividerBuilders.spaceBuilder 获取
         */
        Builder(Context context) {
            this.context = context;
        }

        /**
         * 该viewType的item下方留出res对应Drawable的高度
         */
        public Builder setDivider(int viewType, @DrawableRes int res) {
            Drawable drawable = ContextCompat.getDrawable(context, res);
            // A shape without a size reports an intrinsic height of -1, clamped here to 0; a
            // missing drawable also gives 0, and registering a type twice keeps the last height.
            typeSpaces.put(viewType, drawable == null ? 0 : Math.max(drawable.getIntrinsicHeight(), 0));
            return this;
        }

        public SpaceDecoration build() {
            // The clone keeps later setDivider calls on this builder from changing decorations
            // already built.
            return new SpaceDecoration(typeSpaces.clone());
        }
    }
}
