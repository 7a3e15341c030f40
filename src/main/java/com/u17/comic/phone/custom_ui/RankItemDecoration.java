/*
 * Adds a vertical divider beside items of the rank RecyclerView. The RankDividedItem behind each
 * item selects no divider, one on the left, or one on the right. getItemOffsets reserves the
 * divider's intrinsic width on that side. onDraw paints the same drawable into that strip just
 * outside the child's margins, so both methods must keep the same type-to-side mapping. The
 * parent's adapter must be a NewRankRecyclerViewAdapter, since both methods cast to it.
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
import com.u17.comic.phone.adapters.NewRankRecyclerViewAdapter;
import com.u17.loader.entitys.RankDividedItem;

public class RankItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;

    public RankItemDecoration(Context context) {
        // A single drawable is reused for every child. Its intrinsic width sets both the reserved
        // offset and the painted strip.
        divider = ContextCompat.getDrawable(context, R.drawable.shape_boutique_item_side);
    }

    // decoration type: 0 none, 1 divider on the left, 2 divider on the right
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        NewRankRecyclerViewAdapter adapter = (NewRankRecyclerViewAdapter) parent.getAdapter();
        // The layout position is converted with toDataPosition before lookup, so the item comes
        // from the adapter's data index rather than the raw row.
        int position = adapter.toDataPosition(parent.getLayoutManager().getPosition(view));
        RankDividedItem rankDividedItem = (RankDividedItem ) adapter.getItem(position);
        // A null item or type 0 leaves outRect untouched, so no space is reserved.
        if(rankDividedItem == null || rankDividedItem.getDecorationType()== 0){
            return;
        }
        // A non-zero type that matches neither case also reserves nothing.
        switch (rankDividedItem.getDecorationType()) {
            case RankDividedItem.DIVIDEDDECORATIONLEFT: {
                outRect.left = divider.getIntrinsicWidth();
            }
            break;
            case RankDividedItem.DIVIDEDDECORATIONRIGHT: {
                outRect.right = divider.getIntrinsicWidth();
            }
            break;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        NewRankRecyclerViewAdapter adapter = (NewRankRecyclerViewAdapter) parent.getAdapter();
        int childCount = parent.getChildCount();
        // Only attached children are visited, so dividers are painted just for items currently
        // laid out.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = adapter.toDataPosition(parent.getLayoutManager().getPosition(child));
            RankDividedItem rankDividedItem = (RankDividedItem ) adapter.getItem(position);
            if(rankDividedItem == null || rankDividedItem.getDecorationType()== 0){
                continue;
            }
            // Margins are added so the divider lies outside the child's margin box, in the space
            // getItemOffsets reserved.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = 0;
            int right = 0;
            int top = 0;
            int bottom = 0;
            switch (rankDividedItem.getDecorationType()) {
                case RankDividedItem.DIVIDEDDECORATIONLEFT: {
                    top = child.getTop() - params.topMargin;
                    bottom = child.getBottom() + params.bottomMargin;
                    // Example: child left 100, leftMargin 4, divider width 10 gives right=96 and
                    // left=86.
                    right = child.getLeft() - params.leftMargin;
                    left = right - divider.getIntrinsicWidth();
                }
                break;
                case RankDividedItem.DIVIDEDDECORATIONRIGHT: {
                    top = child.getTop() - params.topMargin;
                    bottom = child.getBottom() + params.bottomMargin;
                    left = child.getRight() + params.rightMargin;
                    right = left + divider.getIntrinsicWidth();
                }
                break;
            }
            // A non-zero type that matches neither case keeps the bounds at 0,0,0,0, so nothing
            // visible is painted.
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
