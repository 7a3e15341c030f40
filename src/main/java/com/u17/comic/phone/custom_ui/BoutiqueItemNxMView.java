/*
 * Stacks a section header above a grid of comics sized by a row count, a column count and a ratio.
 * bind hands the header the whole list item and passes every comic to the grid, holding none back.
 * onMeasure measures the header at its fixed viewHeight and the grid with this view's own specs,
 * and the total height is their sum. onLayout then places the grid directly under the header.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

import com.u17.comic.phone.R;
import com.u17.comic.phone.adapters.BoutiqueItemClickListener;
import com.u17.configs.DataTypeUtils;
import com.u17.loader.entitys.BoutiqueComicItem;
import com.u17.loader.entitys.BoutiqueComicListItem;

import java.util.List;

public class BoutiqueItemNxMView extends FrameLayout {

    private BoutiqueItemHeader header;
    private BotiqueItemChildNxMView childView;

    private int childrenHeight;

    /**
     * The constructor overwrites these defaults before initView creates the grid.
     */
    private int rowCount = 1;
    private int columnCount = 3;

    private float ratio = 1.0f;

    public BoutiqueItemNxMView(Context context, int rowCount, int columnCount, float ratio) {
        super(context);
        this.rowCount = rowCount;
        this.columnCount = columnCount;
        this.ratio = ratio;
        initView();
    }

    private void initView() {
        this.setBackgroundColor(getResources().getColor(R.color.color_fcfff7));

        Context context = this.getContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.setMotionEventSplittingEnabled(false);
        }

        header = new BoutiqueItemHeader(context);

        childView = new BotiqueItemChildNxMView(getContext(), rowCount, columnCount, ratio);

        this.addView(header);
        this.addView(childView);
    }

    public void bind(BoutiqueComicListItem item, BoutiqueItemClickListener listener) {
        if (item == null)
            return;
        header.bind(item, listener);
        List<BoutiqueComicItem> items = item.getBoutiqueComicItemList();
        // With an empty list, the grid keeps showing its previous items.
        if (DataTypeUtils.isEmpty(items)) return;
        childView.bindItems(items, listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMeasureSpec_WRAPCONTENT = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightMeasureSpec_WRAPCONTENT = MeasureSpec.makeMeasureSpec(header.viewHeight, MeasureSpec.EXACTLY);
        header.measure(widthMeasureSpec_WRAPCONTENT, heightMeasureSpec_WRAPCONTENT);   //For Header
        childView.measure(widthMeasureSpec, heightMeasureSpec);
        // Kept for onLayout, which uses the grid's height as its bottom edge.
        childrenHeight = childView.getMeasuredHeight();
        setMeasuredDimension(width, childrenHeight + header.viewHeight);
    }

    @Override
    protected void onLayout(boolean b, int i, int i1, int i2, int i3) {
        header.layout(this.getPaddingLeft(), this.getPaddingTop(), i2 - i, header.viewHeight);
        childView.layout(this.getPaddingLeft(), this.getPaddingTop() + header.viewHeight, i2 - i, this.getPaddingTop() + header.viewHeight + childrenHeight);
    }
}
