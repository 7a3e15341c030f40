/*
 * Keeps a SearchRelateGrid in step with its data: a change rebuilds its views through
 * populateViews, and invalidation removes all its children.
 */
package com.u17.phone.ui.widget;

import android.database.DataSetObserver;

/**
 * 相关推荐的数据改变时重建各项
 */
class RelateDataObserver extends DataSetObserver {

    private final SearchRelateGrid grid;

    RelateDataObserver(SearchRelateGrid grid) {
        this.grid = grid;
    }

    @Override
    public void onChanged() {
        grid.populateViews();
    }

    @Override
    public void onInvalidated() {
        grid.removeAllViews();
    }
}
