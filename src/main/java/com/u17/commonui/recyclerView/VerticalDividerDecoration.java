/*
 * Item decoration for a vertical list that reserves and paints a divider under each item, chosen
 * by its view type. It can also add a divider above the first item and below the last.
 * getItemOffsets reserves gaps the height of each drawable's intrinsic height. onDraw paints into
 * those gaps just outside each child's vertical margins, spanning the parent's width inside its
 * horizontal padding. The nested Builder gathers the per-type map and the first and last drawables
 * for the constructor.
 */
package com.u17.commonui.recyclerView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;

public class VerticalDividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * setTypeDividerFromAttr reads this theme attribute to obtain the platform list divider.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable firstDivider;
    private Drawable lastDivider;
    /**
     * Maps a view type to the divider drawn below items of that type; items without an entry, and
     * the last item, do not use it.
     */
    private HashMap<Integer, Drawable> typeDividers;

    /**
     * @param typeDividers 除最后一个item外的item分割线(格式为:item的ViewType为key,对应的分割线Drawable为value).
     * @param firstDivider 默认在第一个item(position==0)之前的分割线,若为null则不绘制.该分割线为顶部.
     * @param lastDivider  最后一个item之后的分割线,若为null则不绘制.
     */
    public VerticalDividerDecoration(HashMap<Integer, Drawable> typeDividers, Drawable firstDivider, Drawable lastDivider) {
        this.typeDividers = typeDividers;
        this.firstDivider = firstDivider;
        this.lastDivider = lastDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //绘制顶部分割线.
        if (isFirstItem(view, parent)&& firstDivider != null) {
            // The top divider does not depend on the last-item check, so a sole item gets both
            // firstDivider above it and lastDivider below it.
            outRect.top = firstDivider.getIntrinsicHeight();
        }

        //相应方向加偏移
        if (isLastItem(view, parent)) {
            if (lastDivider != null) {
                outRect.bottom = lastDivider.getIntrinsicHeight();
            }

        } else {
            // The view type comes from the layout manager, which reads it from the view's holder,
            // so it matches the adapter's getItemViewType for that row.
            int mCurrentViewType = parent.getLayoutManager().getItemViewType(view);
            Drawable divider = typeDividers.get(mCurrentViewType);
            if (divider != null) {
                outRect.bottom = divider.getIntrinsicHeight();
            }

        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        //由于偏移量大小已在getItemOffsets中计算好,只需在放置偏移量的地方绘制相应要画的分割线,偏移量会自动被填充 ,不会覆盖
        int left = parent.getPaddingLeft();
        // The horizontal extent is the parent's width inside its padding; only attached children
        // are visited.
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i <= childCount - 1; i++) {
            View child = parent.getChildAt(i);
            int mCurrentViewType = parent.getLayoutManager().getItemViewType(child);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            //第一个item的顶部分割线
            if (isFirstItem(child, parent) && firstDivider != null) {
                // The top divider ends at the child's top margin edge and extends upward by its
                // intrinsic height, filling the gap from getItemOffsets.
                int bottom = child.getTop() - params.topMargin;
                int top = bottom - firstDivider.getIntrinsicHeight();
                firstDivider.setBounds(left, top, right, bottom);
                firstDivider.draw(c);
            }

            //最后一个item的底部分割线
            if (isLastItem(child, parent)) {
                if (lastDivider != null) {
                    // The last divider starts just below the child's bottom margin.
                    int top = child.getBottom() + params.bottomMargin;
                    int bottom = top + lastDivider.getIntrinsicHeight();
                    lastDivider.setBounds(left, top, right, bottom);
                    lastDivider.draw(c);
                }
            } else {
                //中间item的底部分割线
                Drawable divider = typeDividers.get(mCurrentViewType);
                if (divider != null) {
                    // Example: child bottom 300, bottom margin 8 and a divider 1 tall give bounds
                    // 308 to 309.
                    int top = child.getBottom() + params.bottomMargin;
                    int bottom = top + divider.getIntrinsicHeight();
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }

            }
        }
    }

    /**
     * Position checks use the adapter position and adapter count, so when the adapter is a
     * HeaderFooterAdapter its header or footer row counts as first or last.
     */
    private boolean isFirstItem(View view, RecyclerView parent) {
        return parent.getChildAdapterPosition(view) == 0;
    }

    private boolean isLastItem(View view, RecyclerView parent) {
        return parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1;
    }

    public static class Builder extends RecyclerView.ItemDecoration {
        /**
         * Starts empty, so a type never set gets no divider. build passes this same map to the
         * decoration, so later changes made through the builder still affect it.
         */
        private HashMap<Integer, Drawable> typeDividers = new HashMap<>();
        private Drawable firstDivider;
        private Drawable lastDivider;
        private Context context;

        /**
         * Package-private, so code outside this package obtains the builder through a factory such
         * as DividerBuilders.verticalDividerBuilder.
         */
        Builder(Context context) {
            this.context = context;
        }

        /**
         * 根据attr属性获取system当前主题的Drawable作为该viewType的分割线Drawable.
         */
        public Builder setTypeDividerFromAttr(int viewType) {
            // Reads the theme's list divider and recycles the TypedArray right after, as
            // TypedArrays must be released.
            TypedArray a = context.obtainStyledAttributes(ATTRS);
            setTypeDivider(viewType, a.getDrawable(0));
            a.recycle();
            return this;
        }

        /**
         * 根据resId获取Drawable作为该viewType的分割线Drawable.
         */
        public Builder setTypeDividerRes(int viewType, @DrawableRes int res) {
            typeDividers.put(viewType, ContextCompat.getDrawable(context, res));
            return this;
        }

        /**
         * 根据Drawable作为该viewType的分割线Drawable.
         */
        public Builder setTypeDivider(int viewType, Drawable provider) {
            typeDividers.put(viewType, provider);
            return this;
        }

        /**
         * 采用Drawable的方式作为第一个item的分割线,若为null则不绘制
         */
        public Builder setFirstDividerRes(@DrawableRes int res) {
            setFirstDivider(ContextCompat.getDrawable(context, res));
            return this;
        }

        /**
         * 采用Drawable的方式作为第一个item的分割线,若为null则不绘制
         */
        public Builder setFirstDivider(Drawable provider) {
            this.firstDivider = provider;
            return this;
        }

        /**
         * 采用Drawable的方式作为最后item的分割线,若为null则不绘制
         */
        public Builder setLastDividerRes(@DrawableRes int res) {
            setLastDivider(ContextCompat.getDrawable(context, res));
            return this;
        }

        /**
         * 采用Drawable的方式作为最后一个item的分割线,若为null则不绘制
         */
        public Builder setLastDivider(Drawable provider) {
            this.lastDivider = provider;
            return this;
        }

        public VerticalDividerDecoration build() {
            return new VerticalDividerDecoration(typeDividers, firstDivider, lastDivider);
        }
    }
}
