/*
 * Lays out a fixed grid of rows × columns item cells inside a FrameLayout and fills them from a
 * list of comic items. The constructor computes the cell size once from the screen width, gap and
 * aspect ratio and creates one child per cell. onMeasure and onLayout then reuse those stored
 * sizes. Later, bindItems pushes cover images, titles, update text and click handlers into the
 * same children by index, so cell i sits at row i / columns and column i % columns.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.adapters.BoutiqueItemClickListener;
import com.u17.configs.DataTypeUtils;
import com.u17.loader.entitys.BoutiqueComicItem;
import com.u17.loader.entitys.BoutiqueComicItemGeneral;
import com.u17.loader.entitys.BoutiqueComicItem_1x2_Anim;
import com.u17.loader.imageloader.ImageRequest;
import com.u17.utils.ContextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * NxM组合排版的分格视图
 */

public class BotiqueItemChildNxMView extends FrameLayout {
    /**
     * Row and column counts are set only by the constructor; cellCount, the cell sizes and the
     * children are derived from them once in initViews and are not rebuilt afterwards.
     */
    private int rows = 1;
    private int columns = 1;
    /**
     * 宽高比
     */
    private float aspectRatio;
    private List<BoutiqueSingleItemView> itemViews;
    private int cellCount;
    private int horizontalGap;
    private int verticalGap;
    private int itemWidth;
    private int itemHeight;
    private int textAreaHeight;
    private int measuredHeight;

    public BotiqueItemChildNxMView(Context context, int rows, int columns, float aspectRatio) {
        super(context);
        this.rows = rows;
        this.columns = columns;
        this.aspectRatio = aspectRatio;
        initViews();
    }

    private void initViews() {
        Context context = getContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setMotionEventSplittingEnabled(false);
        }
        this.horizontalGap = ContextUtil.dipToPx(getContext().getApplicationContext(), 10f);
        textAreaHeight = ContextUtil.dipToPx(getContext().getApplicationContext(), 55f);
        if (itemHeight <= 0 || itemWidth <= 0) {
            // Cell width is what remains of the screen width after columns + 1 gaps and horizontal
            // padding, split evenly. For example, a 1080 px screen, a 30 px gap and 3 columns give
            // (1080 - 120) / 3 = 320. Height is the cover height (width / aspectRatio) plus the
            // fixed text band, so aspectRatio 0.75 with a 165 px band gives (int)(426.67 + 165) =
            // 591.
            itemWidth = (int) ((ContextUtil.getScreenWidth(context) - (columns + 1) * horizontalGap - getPaddingLeft() - getPaddingRight()) / ((float) columns));
            itemHeight = (int) ((float) itemWidth / aspectRatio + textAreaHeight);
        }

        // Total height covers every row, rows + 1 vertical gaps and the vertical padding read at
        // construction time; it is computed once, so padding set later is not reflected here.
        measuredHeight = itemHeight * rows + verticalGap * (rows + 1) + getPaddingTop() + getPaddingBottom();

        this.itemViews = new ArrayList<>();

        // One BoutiqueSingleItemView is created per cell and added in order, so child index i,
        // itemViews index i and grid position i all refer to the same cell.
        cellCount = rows * columns;
        for (int i = 0; i < cellCount; i++) {
            BoutiqueSingleItemView item = new BoutiqueSingleItemView(context, aspectRatio);
            this.itemViews.add(item);
            addView(item);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // Every child gets the same exact cell size; the view accepts whatever width its parent
        // offers but always reports the height precomputed in initViews.
        this.measureChildren(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
        this.setMeasuredDimension(w, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int curLeft = 0, curRight = 0, curTop = 0, curBottom = 0;
        curLeft = horizontalGap + getPaddingLeft();
        curTop = verticalGap + getPaddingTop();
        curRight = curLeft + itemWidth;
        curBottom = curTop + itemHeight;
        for (int i = 0; i < cellCount; i++) {
            View child = getChildAt(i);
            child.layout(curLeft, curTop, curRight, curBottom);

            // After every columns-th child the cursor wraps to the first column of the next row;
            // otherwise it moves right by one cell plus one gap. With 320 px cells and 30 px gaps,
            // the left edges are 30, 380 and 730.
            if ((i + 1) % columns == 0) {
                curLeft = horizontalGap + getPaddingLeft();
                curTop += itemHeight + verticalGap;
                curRight = curLeft + itemWidth;
                curBottom = curTop + itemHeight;
            } else {
                curLeft += itemWidth + horizontalGap;
                curRight = curLeft + itemWidth;
            }
        }
    }

    /**
     * Binds items by position up to the smaller of cellCount and the list size. Cells past the end
     * of the data keep whatever they showed before, and a list that DataTypeUtils.isEmpty accepts
     * leaves every cell unchanged.
     */
    public void bindItems(List<BoutiqueComicItem> boutiqueComicItemList, final BoutiqueItemClickListener listener) {
        if (DataTypeUtils.isEmpty(boutiqueComicItemList)) {
            return;
        }
        ImageRequest imageRequest;
        AbstractDraweeController controller;
        int dataCount = boutiqueComicItemList.size();
        int cellCount = rows * columns;
        for (int i = 0; i < cellCount && i < dataCount; i++) {
            // The cover request is sized with itemHeight and uses the static cache path; general
            // items pass that same pair to the click listener.
            imageRequest = new ImageRequest(boutiqueComicItemList.get(i).getCover(), itemHeight, "/u17phone/cache/static");

            controller = U17App.getInstance().getU17DraweeController().setImageRequest(imageRequest)
                    .setTapToRetryEnabled(false)
                    .setAutoPlayAnimations(true).build();

            this.itemViews.get(i).getIvCover().setController(controller);

            // Only the two known item types get a name, progress text and a click handler; any
            // other type gets just its cover and keeps whatever text and listener the cell already
            // had.
            if (boutiqueComicItemList.get(i) instanceof BoutiqueComicItemGeneral) {
                final BoutiqueComicItemGeneral item = (BoutiqueComicItemGeneral) boutiqueComicItemList.get(i);
                this.itemViews.get(i).getTvName().setText(item.getName());

                String updateInfo = item.getCornerInfo();
                if (!TextUtils.isEmpty(updateInfo)) {
                    this.itemViews.get(i).getTvProgress().setText(String.format("更新至%s话", updateInfo));
                } else {
                    // A blank space is written so that progress text left over from an earlier
                    // binding is replaced.
                    this.itemViews.get(i).getTvProgress().setText(" ");
                }

                this.itemViews.get(i).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onComicItemClick(item, "/u17phone/cache/static", itemHeight);
                    }
                });
            } else if (boutiqueComicItemList.get(i) instanceof BoutiqueComicItem_1x2_Anim) {
                final BoutiqueComicItem_1x2_Anim item = (BoutiqueComicItem_1x2_Anim) boutiqueComicItemList.get(i);
                this.itemViews.get(i).getTvName().setText(item.getName());

                String updateInfo = item.getCornerInfo();
                if (!TextUtils.isEmpty(updateInfo)) {
                    this.itemViews.get(i).getTvProgress().setText(String.format("更新至%s集", updateInfo));
                } else {
                    this.itemViews.get(i).getTvProgress().setText(" ");
                }

                this.itemViews.get(i).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Animation items pass no cache path and -1 as the size, unlike the
                        // general branch.
                        listener.onComicItemClick(item, null, -1);
                    }
                });
            }

        }
    }
}
