/*
 * Lets a RecyclerView ask its PageStateAdapter for item spacing: every getItemOffsets call is
 * passed unchanged to applyItemOffsets, which fills outRect.
 */
package com.u17.comic.phone.other;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.adapter.PageStateAdapter;

public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private PageStateAdapter delegate;

    public ItemOffsetDecoration(PageStateAdapter delegate) {
        this.delegate = delegate;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        delegate.applyItemOffsets(outRect, view, parent, state);
    }

}
