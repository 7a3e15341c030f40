/*
 * Reports a clicked child's index within the SearchRelateGrid to its itemClickListener. It ignores
 * views that are not children of the grid, for which the index is -1, and clicks when no listener
 * is set.
 */
package com.u17.phone.ui.widget;

import android.view.View;

/**
 * 相关推荐中点击了某一项：把它的位置交给 OnRelateItemClickListener
 */
class RelateItemClickListener implements View.OnClickListener {

    private final SearchRelateGrid grid;

    RelateItemClickListener(SearchRelateGrid grid) {
        this.grid = grid;
    }

    @Override
    public void onClick(View v) {
        int position = grid.indexOfChild(v);
        if (position >= 0 && grid.itemClickListener != null) {
            grid.itemClickListener.onItemClick(position);
        }
    }
}
