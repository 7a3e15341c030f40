/*
 * Lays out a section header above a vertical stack of five equal-height comic rows, built once in
 * initView and reused on every bind. Child 0 is the header and children 1 to 5 are the rows, so
 * bind, onMeasure and onLayout all reach a row as index i + 1. bind pushes each 5x1 item into its
 * row, together with a badge icon and a rank icon chosen by position, and sets a click handler.
 * onMeasure gives every row the same exact size, and onLayout stacks the rows with a gap of twice
 * the spacing between them.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.u17.comic.phone.R;
import com.u17.comic.phone.adapters.BoutiqueItemClickListener;
import com.u17.configs.DataTypeUtils;
import com.u17.loader.entitys.BoutiqueComicItem;
import com.u17.loader.entitys.BoutiqueComicItem_5x1;
import com.u17.loader.entitys.BoutiqueComicListItem;
import com.u17.utils.ContextUtil;

import java.util.List;

public class BoutiqueItem5x1View extends FrameLayout {

    /**
     * Density-independent sizes; initView converts them to pixels once per instance and stores
     * them in spacing and itemHeight.
     */
    private static int spacingDp = 5;
    private static int itemHeightDp = 90;
    private static int headerHeightDp = 48;

    private int spacing = 0;
    private int itemHeight = 0;

    private BoutiqueItemHeader header;

    public BoutiqueItem5x1View(Context context) {
        super(context);
        initView();
    }

    public BoutiqueItem5x1View(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BoutiqueItem5x1View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        this.setBackgroundColor(Color.parseColor("#FCFFF7"));
        Context context = this.getContext();
        Resources resources = context.getResources();
        spacing = ContextUtil.dipToPx(resources, spacingDp);
        itemHeight = ContextUtil.dipToPx(resources, itemHeightDp);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.setMotionEventSplittingEnabled(false);
        }
        spacing = ContextUtil.dipToPx(context, spacingDp);
        itemHeight = ContextUtil.dipToPx(context, itemHeightDp);

        header = new BoutiqueItemHeader(context, 3);
        header.setViewHeight(ContextUtil.dipToPx(resources, headerHeightDp));
        this.addView(header);

        // Exactly five rows are created here, and onMeasure measures children 1 to 5 by index, so
        // this count and the count there must stay equal.
        for (int i = 0; i < 5; i++) {
            BoutiqueItem5x1ChildView child = new BoutiqueItem5x1ChildView(context);
            child.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            addView(child);
        }
    }


    /**
     * Indexed by row position; positions 3 and 4 hold -1 instead of a resource id, while the rank
     * array below has an icon for all five positions.
     */
    private int[] badgeIcons = new int[]{R.mipmap.icon_yaoqiniang_first, R.mipmap.icon_yaoqiniang_second, R.mipmap.icon_yaoqiniang_third, -1, -1};

    // 排名图片
    private int[] rankIcons = new int[]{R.mipmap.icon_rank_first, R.mipmap.icon_rank_second, R.mipmap.icon_rank_third, R.mipmap.icon_rank_fourth, R.mipmap.icon_rank_fifth};

    public void bind(BoutiqueComicListItem item, BoutiqueItemClickListener listener) {
        if (item == null) return;

        header.bind(item, listener);

        List<BoutiqueComicItem> boutiqueComicItemList = item.getBoutiqueComicItemList();

        // With an empty list, every row keeps whatever it showed after the previous bind.
        if (DataTypeUtils.isEmpty(boutiqueComicItemList)) return;

        int size = boutiqueComicItemList.size();
        BoutiqueComicItem comicItem = null;
        BoutiqueItem5x1ChildView childAt = null;
        for (int i = 0; i < size; i++) {
            if (i > 5) break;

            comicItem = boutiqueComicItemList.get(i);
            // Null entries and entries that are not 5x1 are skipped, so that row keeps its earlier
            // content and listener.
            if (comicItem == null) {
                continue;
            }

            if (!(comicItem instanceof BoutiqueComicItem_5x1)) {
                continue;
            }

            // Offset by one because child 0 is the header.
            childAt = (BoutiqueItem5x1ChildView) this.getChildAt(i + 1);

            if (childAt == null) {
                return;
            }

            childAt.bind((BoutiqueComicItem_5x1) comicItem, badgeIcons[i], rankIcons[i], i);

            final BoutiqueComicItem finalComicItem = comicItem;
            childAt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // Only the item is reported; the other two arguments are fixed at null and
                        // -1.
                        listener.onComicItemClick(finalComicItem, null, -1);
                    }
                }
            });
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);

        // Rows are inset by two spacings on each side: at density 2, a 1080 px width gives 1080 -
        // 4*10 = 1040 px.
        int childWidth = width - spacing * 4;

        // Each row's height is itemHeight minus two spacings: 180 - 20 = 160 px at density 2.
        int contentHeight = itemHeight - spacing * 2;

        int count = 5;

        View view = null;
        for (int i = 1; i < count + 1; i++) {
            view = this.getChildAt(i);

            view.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
        }


        int headerWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int headerHeightMeasureSpec = MeasureSpec.makeMeasureSpec(header.viewHeight, MeasureSpec.EXACTLY);
        header.measure(headerWidthMeasureSpec, headerHeightMeasureSpec);   //For Header


        // Total height is five rows, plus two spacings per row, plus the header, plus an extra
        // 15dp. At density 2 with a 96 px header, that is 800 + 100 + 96 + 30 = 1026 px.
        setMeasuredDimension(width, contentHeight * count + spacing * count * 2 + header.viewHeight + ContextUtil.dipToPx(getContext(), 15.0F));
    }

    @Override
    protected void onLayout(boolean b, int i, int i1, int i2, int i3) {
        header.layout(this.getPaddingLeft(), this.getPaddingTop(), i2 - i, header.viewHeight);

        // Rows start directly below the header; top padding is not added here.
        int contentTop = header.viewHeight;
        int contentHeight = itemHeight - spacing * 2;

        int contentLeft = spacing * 2;
        // Works out to the measured width minus two spacings per side, which matches the
        // childWidth given in onMeasure.
        int contentRight = contentLeft + getMeasuredWidth() - spacing * 4;
        int contentBottom = contentTop + contentHeight;
        int childCount = this.getChildCount();

        // children are stacked vertically below the header
        for (int j = 1; j < childCount; j++) {
            View v = this.getChildAt(j);

            v.layout(contentLeft, contentTop, contentRight, contentBottom);

            // The next row starts two spacings below the previous one: at density 2 with a 96 px
            // header, the row tops are 96, 276, 456, 636 and 816.
            contentTop = contentBottom + spacing * 2;

            contentBottom = contentTop + contentHeight;
        }
    }


}
