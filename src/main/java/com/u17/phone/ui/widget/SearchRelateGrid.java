/*
 * Arranges adapter-provided views in wrapped rows: children go left to right with horizontal
 * spacing, and a new row starts when the next child would pass the right edge. populateViews
 * rebuilds every child from the adapter; for a RecyclingListAdapter, removed children are queued
 * and handed back to getView as convert views. onMeasure and onLayout repeat the same wrap rule
 * and take row height from a single child, so rows fit children of equal height.
 */
package com.u17.phone.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.u17.comic.phone.R;
import com.u17.phone.ui.adapter.RecyclingListAdapter;

import java.util.LinkedList;
import java.util.Queue;

public class SearchRelateGrid extends ViewGroup {

    protected ListAdapter adapter;
    private int horizontalSpacing;
    private int verticalSpacing;
    private int totalHeight = 0;
    private Queue<View> recycledViews;
    Context context;

    private OnClickListener itemClick;
    private DataSetObserver dataObserver;


    public OnRelateItemClickListener itemClickListener;

    public SearchRelateGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemClick = new RelateItemClickListener(this);
        dataObserver = new RelateDataObserver(this);
        this.context = context;
        recycledViews = new LinkedList<View>();
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SearchRelateGrid);
        int indexCount = a.getIndexCount();
        // getIndexCount covers only attributes actually set, so an unset spacing stays 0; index 0
        // is vertical spacing and 1 horizontal, in the styleable's order.
        for(int i=0;i<indexCount;i++){
            int index  = a.getIndex(i);
            switch (index){
                case 0:
                    this.verticalSpacing = a.getDimensionPixelOffset(index,0);
                    break;
                case 1:
                    this.horizontalSpacing = a.getDimensionPixelOffset(index,0);
            }
        }
        a.recycle();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }

        this.adapter = adapter;
        this.adapter.registerDataSetObserver(dataObserver);
        populateViews();

    }

    final void populateViews() {
        // Clearing first moves current children into the recycle queue when the adapter is a
        // RecyclingListAdapter, so the loop below can reuse them.
        removeAllViews();
        int length = adapter.getCount();
        if (adapter instanceof RecyclingListAdapter) {
            for (int i = 0; i < length; i++) {
                // poll returns null once the queue is empty, so the adapter builds a fresh view
                // for positions beyond the recycled ones.
                View t = adapter.getView(i, recycledViews.poll(), this);
                t.setVisibility(View.VISIBLE);
                t.setClickable(true);
                t.setOnClickListener(itemClick);
                addView(t);
            }
        } else {
            for (int i = 0; i < length; i++) {
                View t = adapter.getView(i, null, this);
                t.setVisibility(View.VISIBLE);
                t.setClickable(true);
                t.setOnClickListener(itemClick);
                addView(t);
            }
        }
        invalidate();
        requestLayout();
    }

    @Override
    public void removeAllViews() {
        if (adapter instanceof RecyclingListAdapter) {
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View t = getChildAt(i);
                // The contains check keeps a view from being queued twice.
                if (!recycledViews.contains(t)) {
                    recycledViews.offer(t);
                }
            }
        }

        super.removeAllViews();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getWidth();
        int leftTmp = horizontalSpacing;
        int topTmp = verticalSpacing;
        int childCount = getChildCount();
        int rows = 1;

        for (int i = 0; i < childCount; i++) {

            View child = getChildAt(i);

            child.layout(leftTmp, topTmp, leftTmp + child.getMeasuredWidth(), topTmp + child.getMeasuredHeight());

            leftTmp += child.getMeasuredWidth() + horizontalSpacing;

            if ((i + 1) >= childCount) break;

            View nextChild = getChildAt(i + 1);
            // After placing a child, leftTmp is where the next one would start; if that child's
            // width would pass the grid width, it moves to a new row.
            if ((width - leftTmp - nextChild.getMeasuredWidth()) < 0) {
                rows++;
                leftTmp = horizontalSpacing;
                // Row n's top is n spacings plus n - 1 heights of the child just placed, e.g.
                // spacing 10 and height 40 put row 3 at 30 + 80 = 110.
                topTmp = verticalSpacing * rows + (rows - 1) * child.getMeasuredHeight();
            }

        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View child = null;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            child = getChildAt(i);
            // A spec of 0 is size 0 in UNSPECIFIED mode, so each child takes its natural size
            // whatever the grid's width.
            child.measure(0, 0);
        }

        int width = this.getMeasuredWidth();

        int childR = 1;

        int leftTmp = horizontalSpacing;
        for (int i = 0; i < childCount; i++) {
            child = getChildAt(i);
            leftTmp += child.getMeasuredWidth() + horizontalSpacing;

            if ((i + 1) >= childCount) break;

            View nextChild = getChildAt(i + 1);
            if ((width - leftTmp - nextChild.getMeasuredWidth()) < 0) {
                childR++;
                leftTmp = horizontalSpacing;
            }
        }

        int height = child != null ? child.getMeasuredHeight() : 0;
        // Rows times the last child's height plus a spacing above each row and one below: 3 rows
        // of 40 px with spacing 10 give 120 + 40 = 160; with no children the row count stays 1 and
        // height is 2 * verticalSpacing.
        totalHeight = childR * height + (childR + 1) * verticalSpacing;

        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), totalHeight);

    }


    public void setOnItemClickListener(OnRelateItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnRelateItemClickListener {
        void onItemClick(int keywordId);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (recycledViews != null) {
            recycledViews.clear();
        }
        super.onDetachedFromWindow();
    }
}
