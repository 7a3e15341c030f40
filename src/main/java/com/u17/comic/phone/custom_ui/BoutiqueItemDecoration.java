/*
 * Reserves and paints a side strip next to RecyclerView items whose data asks for one. For each
 * item view, both passes map the layout position to a data index through the adapter, read that
 * entry's decoration type, and act only on the left and right types. getItemOffsets widens the
 * item's inset on that side by the drawable's intrinsic width, and onDraw paints the drawable into
 * exactly that inset. The adapter must be a NewBoutiqueRecyclerViewAdapter whose entries are
 * BoutiqueDividedItem, or the casts throw.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.u17.comic.phone.R;
import com.u17.comic.phone.adapters.NewBoutiqueRecyclerViewAdapter;
import com.u17.loader.entitys.BoutiqueDividedItem;

public class BoutiqueItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable drawable;

    public BoutiqueItemDecoration(Context context) {
        // A single drawable instance serves every item; onDraw only changes its bounds before each
        // draw.
        this.drawable = ContextCompat.getDrawable(context, R.drawable.shape_boutique_item_side);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        NewBoutiqueRecyclerViewAdapter adapter = (NewBoutiqueRecyclerViewAdapter) parent.getAdapter();
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int childLayoutPosition = layoutManager.getPosition(view);
        int absolutePosition = adapter.toDataPosition(childLayoutPosition);

        BoutiqueDividedItem item = (BoutiqueDividedItem) adapter.getItem(absolutePosition);
        // Type 0 means no strip, so all offsets stay at zero.
        if (item == null || item.getDecorationType() == 0) {
            return;
        }

        int decorationType = item.getDecorationType();
        switch (decorationType) {
            case BoutiqueDividedItem.DIVIDEDDECORATIONLEFT:
                // The inset equals the drawable's width, so onDraw can fill it exactly.
                outRect.left = drawable.getIntrinsicWidth();
                break;
            case BoutiqueDividedItem.DIVIDEDDECORATIONRIGHT:
                outRect.right = drawable.getIntrinsicWidth();
                break;
        }
    }

    // draws the side drawable next to each decorated item
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        NewBoutiqueRecyclerViewAdapter adapter = (NewBoutiqueRecyclerViewAdapter) parent.getAdapter();
        int childCount = parent.getChildCount();
        View child;

        for (int i = 0; i < childCount; i++) {
            child = parent.getChildAt(i);
            // Only children that are currently attached are visited, so only visible items get a
            // strip.
            int childLayoutPosition = parent.getLayoutManager().getPosition(child);
            int absolutePosition = adapter.toDataPosition(childLayoutPosition);

            BoutiqueDividedItem item = (BoutiqueDividedItem) adapter.getItem(absolutePosition);
            if (item == null) {
                continue;
            }

            int decorationType = item.getDecorationType();
            if (decorationType == 0) {
                continue;
            }

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left, right, top, bottom;
            switch (decorationType) {
                case BoutiqueDividedItem.DIVIDEDDECORATIONLEFT:
                    // The strip spans the child's full height including its vertical margins, and
                    // its right edge sits at the child's left edge minus the left margin.
                    top = child.getTop() - params.topMargin;
                    bottom = child.getBottom() + params.bottomMargin;
                    right = child.getLeft() - params.leftMargin;
                    left = right - drawable.getIntrinsicWidth();
                    break;
                case BoutiqueDividedItem.DIVIDEDDECORATIONRIGHT:
                    top = child.getTop() - params.topMargin;
                    bottom = child.getBottom() + params.bottomMargin;
                    // Mirrors the left case: the strip starts just past the right margin and
                    // extends by the drawable's width.
                    left = child.getRight() + params.rightMargin;
                    right = left + drawable.getIntrinsicWidth();
                    break;
                default:
                    // Any other type gets a zero-size rectangle as its bounds.
                    top = left = right = bottom = 0;
                    break;
            }

            drawable.setBounds(left, top, right, bottom);
            drawable.draw(c);
        }
    }
}
