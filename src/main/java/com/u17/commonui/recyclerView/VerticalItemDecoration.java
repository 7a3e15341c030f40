/*
 * Spaces out and paints drawables between the items of a vertical RecyclerView. getItemOffsets
 * reserves room below an item equal to its drawable's intrinsic height, and onDraw paints that
 * drawable into that room, so the two methods must place each drawable the same way. Per-position
 * drawables come from a map keyed by layout position. The head goes above adapter item 0 and the
 * tail below the last adapter item. The nested Builder gathers these drawables for the
 * constructor.
 */
package com.u17.commonui.recyclerView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;

/**
 * Item decoration implementation for a {@link android.support.v7.widget.RecyclerView}
 * that displays items in a vertical list.
 * <p>
 * Draws the drawable set for a position below that item, plus optional
 * head and tail drawables.
 */
public class VerticalItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * A single-attribute array, so index 0 of the obtained TypedArray is the theme's list divider.
     */
    private static final int[] DIVIDER_ATTRS = new int[]{android.R.attr.listDivider};

    /**
     * Keyed by position; positions with no entry get neither a divider nor space.
     */
    private HashMap<Integer, Drawable> positionDrawables;
    private Drawable headDrawable;
    private Drawable tailDrawable;


    public VerticalItemDecoration(HashMap<Integer, Drawable> positionDrawables,
                                  Drawable headDrawable,
                                  Drawable tailDrawable) {
        this.positionDrawables = positionDrawables;
        this.headDrawable = headDrawable;
        this.tailDrawable = tailDrawable;
    }

    /**
     * Only top and bottom are set, and the layout manager is not cast, so any layout manager is
     * accepted.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A one-item list counts as last, so its item gets tail space but no head space.
        if (isLastItem(view, parent)) {
            if (tailDrawable != null) {
                outRect.bottom = tailDrawable.getIntrinsicHeight();
            }
        } else {
            int position = parent.getLayoutManager().getPosition(view);
            Drawable div = positionDrawables.get(position);
            if (div != null) {
                outRect.bottom = div.getIntrinsicHeight();
            }
            if (isFirstItem(view, parent) && headDrawable != null) {
                outRect.top = headDrawable.getIntrinsicHeight();
            }
        }
    }

    // Draws the drawables of all visible children, the last item drawing only the tail.
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Every drawable spans the parent's width inside its horizontal padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i <= childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            int position = parent.getLayoutManager().getPosition(child);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            if (!isLastItem(child, parent)) {

                Drawable div = positionDrawables.get(position);
                if (div != null) {
                    // Example: a child with bottom 200, bottom margin 6 and a divider 2 tall draws
                    // it from 206 to 208.
                    int y = child.getBottom() + params.bottomMargin;
                    div.setBounds(left, y, right, y + div.getIntrinsicHeight());
                    div.draw(c);
                }

                if (isFirstItem(child, parent) && headDrawable != null) {
                    // The head ends at the child's top margin; with top 40, no margin and a head
                    // 10 tall it covers 30 to 40.
                    int y =child.getTop()-params.topMargin - headDrawable.getIntrinsicHeight();
                    headDrawable.setBounds(left, y,right,y+headDrawable.getIntrinsicHeight());
                    headDrawable.draw(c);
                }

            } else {
                if (tailDrawable != null) {
                    // The tail sits below the last item exactly like a regular divider.
                    int y = child.getBottom() + params.bottomMargin;
                    tailDrawable.setBounds(left, y, right, y + tailDrawable.getIntrinsicHeight());
                    tailDrawable.draw(c);
                }
            }
        }
    }

    /**
     * True only for adapter position 0; a child that has no adapter position reports -1 and is
     * never first.
     */
    private boolean isFirstItem(View v, RecyclerView parent) {
        final int pos = parent.getChildAdapterPosition(v);
        if (pos == 0) {
            return true;
        }
        return false;
    }

    /**
     * Uses the adapter's current item count, so which child counts as last follows the adapter's
     * size at that moment.
     */
    private boolean isLastItem(View v, RecyclerView parent) {
        int pos = parent.getChildAdapterPosition(v);
        int itemCount = parent.getAdapter().getItemCount();
        if (pos == itemCount - 1) {
            return true;
        }
        return false;
    }


    /**
     * Gathers drawables for one VerticalItemDecoration, and each setter returns this for chaining;
     * its package-private constructor is reached through ItemDecorations.newVerticalBuilder.
     */
    public static class Builder extends RecyclerView.ItemDecoration {
        private Context context;
        private HashMap<Integer, Drawable> positionDrawables = new HashMap<>();
        private Drawable headDrawable;
        private Drawable tailDrawable;

        Builder(Context context) {
            this.context = context;
        }

        /**
         * Takes android:listDivider from the Context's theme as the divider below the given
         * position, then recycles the TypedArray.
         */
        public Builder setDividerFromTheme(int position) {
            TypedArray ta = context.obtainStyledAttributes(DIVIDER_ATTRS);
            setPositionDivider(position, ta.getDrawable(0));
            ta.recycle();
            return this;
        }

        public Builder setPositionDividerRes(int position, int drawableId) {
            // A later call for the same position replaces the earlier drawable.
            positionDrawables.put(position, ContextCompat.getDrawable(context, drawableId));
            return this;
        }

        public Builder setPositionDivider(int position, Drawable drawable) {
            positionDrawables.put(position, drawable);
            return this;
        }

        public Builder setHeadDividerRes(int drawableId) {
            setHeadDivider(ContextCompat.getDrawable(context, drawableId));
            return this;
        }

        /**
         * Kept in tailDrawable, which build passes as the head argument, so it becomes the head;
         * both places must change together.
         */
        public Builder setHeadDivider(Drawable divider) {
            tailDrawable = divider;
            return this;
        }

        public Builder setTailDividerRes(int drawableId) {
            setTailDivider(ContextCompat.getDrawable(context, drawableId));
            return this;
        }

        /**
         * Kept in headDrawable, which build passes as the tail argument, so it becomes the tail.
         */
        public Builder setTailDivider(Drawable divider) {
            headDrawable = divider;
            return this;
        }

        public VerticalItemDecoration build() {
            // The builder's own map is handed over uncopied, so later setter calls still affect
            // the built decoration.
            return new VerticalItemDecoration(positionDrawables, tailDrawable, headDrawable);
        }
    }
}
