/*
 * Item decoration for a horizontal LinearLayoutManager list that reserves and paints a divider on
 * the trailing side of each item, chosen by the item's view type. It can also add a divider before
 * the first item and after the last. getItemOffsets reserves gaps the width of each drawable's
 * intrinsic width, and onDraw paints into the same gaps just outside the child's margins. Left and
 * right are swapped when the layout is reversed. The nested Builder collects the per-type map and
 * the first and last drawables and passes them to the constructor.
 */
package com.u17.commonui.recyclerView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;

public class HorizontalDividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * setTypeDividerFromAttr reads this theme attribute to fetch the platform list divider
     * drawable.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable firstDivider;
    private Drawable lastDivider;
    /**
     * Keyed by view type: a type with no entry gets no divider, and the last item ignores this map
     * in favour of lastDivider.
     */
    private HashMap<Integer, Drawable> typeDividers;

    /**
     * 用于水平方向的LinearLayoutManager(默认从左往右,若setReverseLayout(true)则从右往左).
     *
     * @param typeDividers 除最后一个item外的item分割线(格式为:item的ViewType为key,对应的分割线Drawable为value).
     * @param firstDivider 默认在第一个item(position==0)之前的分割线,若为null则不绘制.
     * @param lastDivider  最后一个item之后的分割线,若为null则不绘制.
     */
    public HorizontalDividerDecoration(HashMap<Integer, Drawable> typeDividers, Drawable firstDivider, Drawable lastDivider) {
        this.typeDividers = typeDividers;
        this.firstDivider = firstDivider;
        this.lastDivider = lastDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // The cast requires a LinearLayoutManager; its reverse flag decides whether the trailing
        // side is the right edge or the left.
        boolean reverseLayout = ((LinearLayoutManager) parent.getLayoutManager()).getReverseLayout();
        //相应方向加偏移
        if (isLastItem(view, parent)) {
            // The last item is judged against the adapter's full count, so when the adapter is a
            // HeaderFooterAdapter its footer or loading row counts as last. A sole item lands here
            // and gets only lastDivider, never firstDivider.
            if (lastDivider != null) {
                if (reverseLayout) {
                    outRect.left = lastDivider.getIntrinsicWidth();
                } else {
                    outRect.right = lastDivider.getIntrinsicWidth();
                }
            }

        } else {
            int mCurrentViewType = parent.getLayoutManager().getItemViewType(view);
            Drawable divider = typeDividers.get(mCurrentViewType);
            if (divider != null) {
                if (reverseLayout) {
                    outRect.left = divider.getIntrinsicWidth();
                } else {
                    outRect.right = divider.getIntrinsicWidth();
                }
            }

            // The first item keeps its trailing divider and also reserves its leading side: the
            // left normally, the right when reversed.
            if (isFirstItem(view, parent) && firstDivider != null) {
                if (reverseLayout) {
                    outRect.right = firstDivider.getIntrinsicWidth();
                } else {
                    outRect.left = firstDivider.getIntrinsicWidth();
                }
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Dividers span the parent's height inside its vertical padding. Only attached children
        // are visited, so items off screen draw nothing.
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        boolean reverseLayout = ((LinearLayoutManager) parent.getLayoutManager()).getReverseLayout();
        int childCount = parent.getChildCount();
        for (int i = 0; i <= childCount - 1; i++) {
            View child = parent.getChildAt(i);
            int mCurrentViewType = parent.getLayoutManager().getItemViewType(child);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            if (isLastItem(child, parent)) {
                if (lastDivider != null) {
                    int left;
                    int right;
                    if (reverseLayout) {
                        // In reversed order the divider sits to the left of the child and ends at
                        // the child's left margin edge.
                        right = child.getLeft() - params.leftMargin;
                        left = right - lastDivider.getIntrinsicWidth();
                    } else {
                        left = child.getRight() + params.rightMargin;
                        right = left + lastDivider.getIntrinsicWidth();
                    }
                    lastDivider.setBounds(left, top, right, bottom);
                    lastDivider.draw(c);
                }
            } else {
                Drawable divider = typeDividers.get(mCurrentViewType);
                if (divider != null) {


                    int left;
                    int right;
                    if (reverseLayout) {  // 反向
                        right = child.getLeft() - params.leftMargin;
                        left = right - divider.getIntrinsicWidth();
                    } else {
                        // In forward order the divider starts just past the right margin. Example:
                        // child right 200, right margin 4 and a divider 2 wide give bounds 204 to
                        // 206, the gap reserved in getItemOffsets.
                        left = child.getRight() + params.rightMargin;
                        right = left + divider.getIntrinsicWidth();
                    }
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
                // The leading divider takes the side opposite the trailing one, so in forward
                // order it ends at the child's left margin edge.
                if (isFirstItem(child, parent) && firstDivider != null) {
                    int left;
                    int right;
                    if (reverseLayout) {
                        left = child.getRight() + params.rightMargin;
                        right = left + firstDivider.getIntrinsicWidth();
                    } else {
                        right = child.getLeft() - params.leftMargin;
                        left = right - firstDivider.getIntrinsicWidth();
                    }
                    firstDivider.setBounds(left, top, right, bottom);
                    firstDivider.draw(c);
                }
            }
        }
    }

    /**
     * Both checks use adapter positions rather than child indices, so they refer to the whole
     * adapter, not to what is on screen.
     */
    private boolean isFirstItem(View view, RecyclerView parent) {
        return parent.getChildAdapterPosition(view) == 0;
    }

    private boolean isLastItem(View view, RecyclerView parent) {
        return parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1;
    }

    public static class Builder {
        /**
         * Starts empty, so a builder given no type dividers yields a decoration that draws only
         * the first and last dividers.
         */
        private HashMap<Integer, Drawable> typeDividers = new HashMap<>();
        private Drawable firstDivider;
        private Drawable lastDivider;
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 根据attr属性获取system当前主题的Drawable作为该viewType的分割线Drawable.
         */
        public Builder setTypeDividerFromAttr(int viewType) {
            // Reads the theme's list divider drawable and recycles the TypedArray right after, as
            // TypedArray instances must be released.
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


        /**
         * Each build passes this builder's own map without copying, so later setter calls on the
         * builder still change dividers in decorations already built.
         */
        public HorizontalDividerDecoration build() {
            return new HorizontalDividerDecoration(typeDividers, firstDivider, lastDivider);
        }
    }


}
