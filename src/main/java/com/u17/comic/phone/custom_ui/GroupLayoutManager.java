/*
 * A vertical LinearLayoutManager that sizes the whole RecyclerView to the height of its first
 * item, so a list with content measures as one row tall.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GroupLayoutManager extends LinearLayoutManager {
    public GroupLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // With no items there is no child to measure from, so the default measurement is used.
        if (state.getItemCount() == 0) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        // The first item is measured, and its height becomes the list height; the width comes from
        // the spec's size. For example, a width spec of 720 and a 96px first row give a 720x96
        // list.
        View child = recycler.getViewForPosition(0);
        if (child != null) {
            this.measureChild(child, widthSpec, heightSpec);
            int width = View.MeasureSpec.getSize(widthSpec);
            int height = child.getMeasuredHeight();
            this.setMeasuredDimension(width, height);
        }
    }
}
