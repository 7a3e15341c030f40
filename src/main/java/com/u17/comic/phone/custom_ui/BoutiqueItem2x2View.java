/*
 * Shows a header row followed by a two-column grid of comic cards, each made of a cover image, an
 * update banner over the cover's bottom edge, and a name line below it. The view builds the header
 * and childCount card clusters up front. Each cluster adds its three views directly into this
 * FrameLayout, so this class measures and lays them out itself rather than through a nested
 * container. onMeasure derives the card width and height from the offered width and stores them,
 * bind reuses the stored width for image requests, and onLayout places the header first and then
 * the cards in row-major order.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.adapters.BoutiqueItemClickListener;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.DataTypeUtils;
import com.u17.loader.entitys.BoutiqueComicItem;
import com.u17.loader.entitys.BoutiqueComicItem_2x2;
import com.u17.loader.entitys.BoutiqueComicListItem;
import com.u17.loader.imageloader.ImageRequest;
import com.u17.utils.ContextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 2x2组合排版方式的视图
 */

public class BoutiqueItem2x2View extends FrameLayout {

    /**
     * Number of cards; the constructor that takes a count sets it before initViews, which creates
     * exactly this many clusters.
     */
    private int childCount = 4;
    private static int gapDp = 5;
    private int gapPx = 0;

    private BoutiqueItemHeader header;
    private List<ChildViewCluster> clusters = new ArrayList<>();
    /**
     * Cover height as a fraction of card width; heightRatio gives the whole card height (cover
     * plus name line) as a fraction of card width.
     */
    private float imageRatio = 0.65833336f;
    private float heightRatio = 0.9f;
    /**
     * Card size from the latest onMeasure; both values stay -1 until the first measure pass.
     */
    private int clusterWidth = -1;
    private int clusterHeight = -1;

    public BoutiqueItem2x2View(Context context) {
        super(context);
        initViews();
    }

    public BoutiqueItem2x2View(Context context, int childCount) {
        super(context);
        this.childCount = childCount;
        initViews();
    }

    public BoutiqueItem2x2View(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BoutiqueItem2x2View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setBackgroundColor(getResources().getColor(R.color.color_fcfff7));
        Context context = getContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setMotionEventSplittingEnabled(false);
        }
        gapPx = ContextUtil.dipToPx(context, gapDp);
        header = new BoutiqueItemHeader(context);
        addView(header);
        clusters.clear();
        for (int i = 0; i < childCount; i++) {
            // Each cluster adds its cover, update banner and name view to this view in that order,
            // after the header, so the header is child 0.
            ChildViewCluster cluster = new ChildViewCluster(context, this);
            clusters.add(cluster);
        }
    }

    /**
     * The header is bound even when the item list is empty. Cards are bound by position up to the
     * smaller of the list size and childCount, and cards past the data keep their earlier content.
     */
    public void bind(BoutiqueComicListItem comicListItem, final BoutiqueItemClickListener listener) {
        if (comicListItem == null) {
            return;
        }
        header.bind(comicListItem, listener);
        List<BoutiqueComicItem> itemList = comicListItem.getBoutiqueComicItemList();
        if (DataTypeUtils.isEmpty(itemList)) {
            return;
        }
        int itemCount = itemList.size();

        for (int i = 0; i < itemCount && i < childCount; i++) {
            final BoutiqueComicItem itemData = itemList.get(i);
            ChildViewCluster cluster = clusters.get(i);
            // The width passed here is the one stored by the last onMeasure, so a bind before any
            // measure pass requests the image with width -1.
            cluster.bind(itemData, clusterWidth);
            // The cover and the name line share the same click action, and both skip the call when
            // no listener was given.
            cluster.cover.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener!= null){
                        listener.onComicItemClick(itemData, null, -1);
                    }
                }
            });
            cluster.nameView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener!= null){
                        listener.onComicItemClick(itemData, null, -1);
                    }
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // Six gaps are removed: two on each outer side and two between the columns, matching the
        // offsets used in onLayout. For example, w = 1080 and gapPx = 15 give (1080 - 90) / 2 =
        // 495 wide and round(495 * 0.9) = 446 high.
        clusterWidth = (w - gapPx * 6) / 2;
        clusterHeight = Math.round(clusterWidth * heightRatio);

        int count = clusters.size();
        for (int i = 0; i < count; i++) {
            ChildViewCluster clusterView = clusters.get(i);
            clusterView.measure(clusterWidth, clusterHeight, imageRatio);
        }
        // No gaps are added between rows and padding is not counted. header.viewHeight must
        // already be set before the first measure.
        int h = (clusterHeight * childCount / 2) + header.viewHeight;
        header.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(header.viewHeight, MeasureSpec.EXACTLY));
        this.setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The header spans from the left padding to the full width, and from the top padding down
        // to y = viewHeight.
        header.layout(getPaddingLeft(), getPaddingTop(), r - l, header.viewHeight);

        int xOffset = 0, yOffset = header.viewHeight;
        xOffset += gapPx * 2;
        int count = clusters.size();
        for (int i = 0; i < count; i++) {
            ChildViewCluster itemView = clusters.get(i);
            // Index i goes to row i / 2 and column i % 2. Column 1 is shifted right by one card
            // width plus two gaps, so with the numbers above the left edges are 30 and 555 and the
            // right edge is 1050, leaving 30 px on each side.
            int row = i / 2;
            int col = i - 2 * row;
            int childL = 0, childT = 0, childR = 0, childB = 0;
            childL = xOffset + col * clusterWidth + col * 2 * gapPx;
            childT = yOffset + row * clusterHeight;
            childR = childL + clusterWidth;
            childB = childT + clusterHeight;
            itemView.layout(childL, childT, childR, childB);
            // The offsets are restored on every pass, so each card's position depends only on its
            // row and column.
            xOffset = gapPx * 2;
            yOffset = header.viewHeight;
        }
    }

    /**
     * Holds the three views of one card and does that card's measure and layout arithmetic; the
     * views themselves are direct children of the outer view, not of a container for the card.
     */
    private static class ChildViewCluster {

        private Context context;

        /**
         * 卡通精选的图片
         */
        public U17DraweeView cover;

        private int updateHeight = 0;
        /**
         * 卡通漫精选的名称
         */
        public TextView nameView;
        /**
         * 卡通漫精选的更新信息
         */
        public TextView updateView;

        public ChildViewCluster(Context context, ViewGroup parent) {
            this.context = context;
            Resources resources = context.getResources();

            cover = new U17DraweeView(context);

            cover.getHierarchy().setPlaceholderImage(R.mipmap.main_recycler_image_default);
            parent.addView(cover);

            //标题的设置
            nameView = new TextView(context);
            nameView.setSingleLine();
            nameView.setEllipsize(TextUtils.TruncateAt.END);
            //设置字号
            int textSize = resources
                    .getDimensionPixelOffset(R.dimen.boutique_item_tv_name_middle_sp);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            //设置对齐方式和字体颜色
            nameView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
            nameView.setTextColor(resources.getColor(R.color.text_color_555555));
            parent.addView(nameView);

            //更新信息设置
            updateHeight = resources
                    .getDimensionPixelOffset(R.dimen.boutique_item_tv_update_height_dp);
            updateView = new TextView(context);
            //设置文字段间距
            updateView.setPadding(ContextUtil.dipToPx(context, 9f), 0, 0, 0);
            updateView.setSingleLine();
            updateView.setEllipsize(TextUtils.TruncateAt.END);
            updateView.setTextColor(resources.getColor(R.color.white));
            textSize = resources.getDimensionPixelOffset(R.dimen.boutique_item_tv_update_sp);
            updateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            updateView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
            updateView.setBackgroundColor(resources.getColor(R.color.boutique_item_update_bg));
            parent.addView(updateView);
        }

        /**
         * Always replaces the cover. The name and update text change only for
         * BoutiqueComicItem_2x2 items, and String.format renders a null corner info as the word
         * null.
         */
        public void bind(BoutiqueComicItem comicItem, int width) {
            ImageRequest imageRequest = new ImageRequest(comicItem.getCover(), width, "/u17phone/cache/static");

            AbstractDraweeController controller = U17App.getInstance().getU17DraweeController().setImageRequest(imageRequest)
                    .setTapToRetryEnabled(false)
                    .setAutoPlayAnimations(true).build();

            cover.setController(controller);

            if (comicItem instanceof BoutiqueComicItem_2x2) {
                BoutiqueComicItem_2x2 item = (BoutiqueComicItem_2x2) comicItem;
                nameView.setText(item.getName());
                updateView.setText(String.format("更新至 %s 话", item.getCornerInfo()));
            }
        }

        public void measure(int clusterWidth, int clusterHeight, float imageRatio) {
            int coverHeight = Math.round(clusterWidth * imageRatio);
            int width = MeasureSpec.makeMeasureSpec(clusterWidth, MeasureSpec.EXACTLY);

            int height = MeasureSpec.makeMeasureSpec(coverHeight, MeasureSpec.EXACTLY);
            cover.measure(width, height);

            width = MeasureSpec.makeMeasureSpec(clusterWidth, MeasureSpec.EXACTLY);
            height = MeasureSpec.makeMeasureSpec(updateHeight, MeasureSpec.EXACTLY);
            updateView.measure(width, height);

            height = MeasureSpec.makeMeasureSpec(clusterHeight - coverHeight, MeasureSpec.EXACTLY);
            nameView.measure(width, height);
        }

        public void layout(int l, int t, int r, int b) {

            int childL = l, childT = t, childR = r, childB = 0;
            childB = t + cover.getMeasuredHeight();
            cover.layout(childL, childT, childR, childB);

            childL = l;
            // The banner is placed over the bottom updateHeight pixels of the cover, not below it;
            // because it was added after the cover, it draws on top.
            childT = childB - updateView.getMeasuredHeight();
            childR = r;
            childB = childT + updateView.getMeasuredHeight();
            updateView.layout(childL, childT, childR, childB);

            childL = l;
            // The name line starts at the cover bottom and stretches to the card bottom b,
            // whatever height it was measured with.
            childT = childB;
            childR = r;
            childB = childT + (b - childT);
            nameView.layout(childL, childT, childR, childB);
        }
    }
}
