/*
 * Spaces out and paints drawables between the items of a horizontal RecyclerView that uses a
 * LinearLayoutManager. getItemOffsets reserves room beside an item equal to the intrinsic width of
 * its drawable, and onDraw paints that same drawable into that room on each frame, so the two
 * methods must agree on side and drawable. Per-position drawables come from a map keyed by layout
 * position. The head drawable goes before adapter item 0 and the tail after the last adapter item.
 * The nested Builder collects these drawables and passes them to the constructor.
 */
package com.u17.commonui.recyclerView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;

/**
 * Item decoration implementation for a {@link android.support.v7.widget.RecyclerView}
 * that displays items in a horizontal list.
 * <p>
 * Draws the drawable set for a position next to that item, plus optional
 * head and tail drawables.
 */
public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Holds a single attribute, so index 0 of a TypedArray obtained with it is the theme's list
     * divider.
     */
    private static final int[] DIVIDER_ATTRS = new int[]{android.R.attr.listDivider};

    /**
     * Keyed by position; a position with no entry gets no divider and no extra space.
     */
    private HashMap<Integer, Drawable> positionDrawables;
    /**
     * Placed before the item at adapter position 0; null means no head.
     */
    private Drawable headDrawable;
    /**
     * Placed after the item at the last adapter position; null means no tail.
     */
    private Drawable tailDrawable;

    public HorizontalItemDecoration(HashMap<Integer, Drawable> positionDrawables,
                                    Drawable headDrawable,
                                    Drawable tailDrawable) {
        this.positionDrawables = positionDrawables;
        this.headDrawable = headDrawable;
        this.tailDrawable = tailDrawable;
    }

    /**
     * Only left and right are set here. The parent's layout manager must be a LinearLayoutManager
     * or the cast throws. In reverse layout the list runs right to left, so an item's trailing
     * side is its left and its leading side is its right.
     */
    @Override
    public void getItemOffsets(Rect outRect, View v, RecyclerView parent, RecyclerView.State state) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        boolean reverseLayout = layoutManager.getReverseLayout();

        // The last item takes only the tail offset, even when it is also item 0, so a one-item
        // list gets no head space.
        if (isLastItem(v, parent)) {
            if (tailDrawable != null)
                if (reverseLayout)
                    outRect.left = tailDrawable.getIntrinsicWidth();
                else
                    outRect.right = tailDrawable.getIntrinsicWidth();
        } else {
            // The map lookup uses the layout manager's position for the view, while the first and
            // last checks use its adapter position.
            int position = parent.getLayoutManager().getPosition(v);
            Drawable div = positionDrawables.get(position);
            if (div != null) {
                if (reverseLayout) outRect.left = div.getIntrinsicWidth();
                else outRect.right = div.getIntrinsicWidth();
            }
            // Item 0 can get both its own divider and the head, on opposite sides.
            if (isFirstItem(v, parent) && headDrawable != null) {
                if (reverseLayout) outRect.right = headDrawable.getIntrinsicWidth();
                else outRect.left = headDrawable.getIntrinsicWidth();
            }
        }
    }

    // Draws the drawables of all visible children, the last item drawing only the tail.
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Every drawable spans the parent's height inside its vertical padding.
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();

        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        boolean reverseLayout = layoutManager.getReverseLayout();

        final int childCount = parent.getChildCount();
        // Children are walked in child order. The last adapter item draws only the tail, and
        // children after it in that order still draw their own drawables.
        for (int i = 0; i <= childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            int position = parent.getLayoutManager().getPosition(child);
            // Margins are stepped over so each drawable lands in the space that getItemOffsets
            // reserved just outside the child's margin.
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (!isLastItem(child, parent)) {

                Drawable div = positionDrawables.get(position);
                if (div != null) {
                    int left;
                    int right;
                    if (reverseLayout) {
                        // In reverse layout the divider ends at the child's left margin and
                        // extends leftward by its width.
                        right = child.getLeft() - params.leftMargin;
                        left = right - div.getIntrinsicWidth();
                    } else {
                        // Example: a child with right edge 300, right margin 8 and a divider 4
                        // wide gets bounds from 308 to 312.
                        left = child.getRight() + params.rightMargin;
                        right = left + div.getIntrinsicWidth();
                    }
                    div.setBounds(left, top, right, bottom);
                    div.draw(c);
                }
                if (isFirstItem(child, parent) && headDrawable != null) {
                    int left;
                    int right;
                    if (reverseLayout) {
                        // In reverse layout item 0 is the rightmost item, so the head goes to its
                        // right.
                        left = child.getRight() + params.rightMargin;
                        right = left + headDrawable.getIntrinsicWidth();
                    } else {
                        // Example: a child at left 20 with no margin and a head 20 wide draws the
                        // head from 0 to 20.
                        right = child.getLeft() - params.leftMargin;
                        left = right - headDrawable.getIntrinsicWidth();
                    }
                    headDrawable.setBounds(left, top, right, bottom);
                    headDrawable.draw(c);
                }

            } else {
                // The tail is placed like a regular divider, on the item's trailing side.
                if (tailDrawable != null) {
                    int left;
                    int right;
                    if (reverseLayout) {
                        right = child.getLeft() - params.leftMargin;
                        left = right - tailDrawable.getIntrinsicWidth();
                    } else {
                        left = child.getRight() + params.rightMargin;
                        right = left + tailDrawable.getIntrinsicWidth();
                    }
                    tailDrawable.setBounds(left, top, right, bottom);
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
     * size at the moment of the call.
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
     * Collects drawables for one HorizontalItemDecoration; each setter returns this so calls can
     * be chained before build.
     */
    public static class Builder {
        private Context context;
        private HashMap<Integer, Drawable> positionDrawables = new HashMap<>();
        private Drawable headDrawable;
        private Drawable tailDrawable;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Reads android:listDivider from the Context's theme and uses it as the divider after the
         * given position; the TypedArray is recycled once the drawable has been taken.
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
         * The drawable is kept in tailDrawable, and build passes tailDrawable as the constructor's
         * head argument, so it becomes the head; changing only one of these two places would swap
         * head and tail.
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
         * Stored in headDrawable, which build passes as the tail argument, so it ends up as the
         * tail.
         */
        public Builder setTailDivider(Drawable divider) {
            headDrawable = divider;
            return this;
        }

        public HorizontalItemDecoration build() {
            // The builder's own map is handed over without copying, so positions set on the
            // builder after build still take effect.
            return new HorizontalItemDecoration(positionDrawables, tailDrawable, headDrawable);
        }
    }
}
