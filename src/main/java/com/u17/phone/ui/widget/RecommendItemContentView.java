/*
 * Lays out recommendation cards on a grid measured in units. The width between the side paddings
 * is split into the metadata's column count, and each card's unit position and size are multiplied
 * by that per-unit pixel scale. populate adds one card per metadata entry in metadata order, so
 * child i must stay paired with metaData.getCard(i) for onMeasure and onLayout. setMetaData has to
 * be called before populate, measure or layout, because all three read metaData directly. In
 * stacked mode cards keep their own height and are piled vertically instead.
 */
package com.u17.phone.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.u17.comic.phone.R;

public class RecommendItemContentView extends ViewGroup {

    private String tag = RecommendItemContentView.class.getSimpleName();

    private Context context;
    private RecommendMetaData metaData;
    RecommendClickListener itemClickListener;
    private LayoutInflater inflater;

    protected int topPadding;
    private final int leftPadding;
    private final int rightPadding;
    protected int bottomPadding;

    public RecommendItemContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.inflater = LayoutInflater.from(context);
        // Indices 0 to 3 are read as left, right, top and bottom padding in the styleable's
        // attribute order; any unset one is 0 px.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.cardviewlayout);
        leftPadding = array.getDimensionPixelSize(0, 0);
        rightPadding = array.getDimensionPixelSize(1, 0);
        topPadding = array.getDimensionPixelSize(2, 0);
        bottomPadding = array.getDimensionPixelSize(3, 0);
        array.recycle();
    }

    public RecommendItemContentView(Context context) {
        this(context, null);
    }

    public void setOnRecommendItemClickListener(RecommendClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private CardViewBase createCard(RecommendMetaData.CardItemInfo itemInfo, CardFactory factory) {
        CardViewBase card = factory.create(itemInfo, inflater);
        card.setThumbnailAspectRatio(itemInfo.getThumbnailAspectRatio());
        return card;
    }

    public CardViewBase getCard(int position) {
        return (CardViewBase) getChildAt(position);
    }

    public void removeAllCards() {
        this.removeAllViews();
    }

    public boolean hasCards() {
        return this.getChildCount() > 0;
    }

    public RecommendMetaData getMetaData() {
        return metaData;
    }

	public void populate(CardFactory factory) {
        factory.attach(this);
		final int length = metaData.getCardCount();

		for (int i = 0; i < length; i++) {
			RecommendMetaData.RecommendCard sc = metaData.getCard(i);
            RecommendMetaData.CardItemInfo itemInfo = sc.getItemInfo();
			CardViewBase card = createCard(itemInfo, factory);
			card.setOnClickListener(new ContentClickListener(this, i));
			if (metaData.isStacked()) {
				card.setThumbnailAspectRatio(itemInfo.getThumbnailAspectRatio());
			}
            // Appending in metadata order is what lets the layout passes pair child i with card
            // entry i; populate removes no earlier cards itself, removeAllCards does that.
            addView(card);
		}
		this.setVisibility(View.VISIBLE);
	}

    public void setMetaData(RecommendMetaData recommendMetaData) {
        this.metaData = recommendMetaData;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int w = this.getWidth();
        final int h = this.getHeight();
        final float scale = computeScale(w);
        final int length = metaData.getCardCount();
        final int heightUnits = metaData.getHeightUnits();
        int bottom = leftPadding;
        for (int i = 0; i < length; i++) {

            final RecommendMetaData.RecommendCard sc = metaData.getCard(i);
            final int leftUnit = sc.getColumn();
            final int topUnit = sc.getRow();
            final CardViewBase card = (CardViewBase) getChildAt(i);

            // Column in units times the scale, plus the left padding; for example column 2 at
            // scale 170 with 20 px padding gives left = 360.
            int left = (int) (leftUnit * scale) + leftPadding;

            // Layout works upward from the bottom: top holds the card's lower edge, starting just
            // above the bottom padding, and bottom later holds its upper edge, which is why layout
            // receives bottom before top.
            int top = h - bottomPadding;
            final int scount = sc.getStackIndex();
            if (!metaData.isStacked()) {
                // Unstacked cards are lifted by the units left below them: with 4 height units,
                // row 1 and an item 2 units tall at scale 170, the lower edge rises (4 - 3) * 170
                // = 170 px.
                top -= (int) ((heightUnits - (topUnit + sc.getItemInfo().getHeightUnits())) * scale);
            } else {
                int gap = card.getMeasuredHeight();
                // Each stacked card is lifted by its own height once per stack slot after it, so
                // stack index stackCount - 1 rests on the bottom padding and index 0 sits highest.
                top -= gap * (metaData.getStackCount() - scount - 1);
            }

            int right = left + card.getMeasuredWidth();
            bottom = top - card.getMeasuredHeight();

            card.layout(left, bottom, right, top);
        }
    }

    private float computeScale(int width) {
        final int unit = metaData.getColumnCount();
        // The span is divided by the column count as integers before widening to float, so the
        // scale is truncated: 700 / 3 gives 233, not 233.33; a column count of 0 throws
        // ArithmeticException.
        float scale = (width - leftPadding - rightPadding) / unit;

        return scale;
    }

    @Override
    protected void onMeasure(int w, int h) {
        final int width = MeasureSpec.getSize(w);
        final int heightUnits = metaData.getHeightUnits();
        final float scale = computeScale(width);
        final boolean stacked = metaData.isStacked();
        final int length = metaData.getCardCount();

        int maxHeight = 0;
        for (int i = 0; i < length; i++) {

            final RecommendMetaData.RecommendCard sc = metaData.getCard(i);

            final int widthUnits = sc.getItemInfo().getWidthUnits();
            final int scHeightUnits = sc.getItemInfo().getHeightUnits();
            final View card = getChildAt(i);
            final int childW = (int) (widthUnits * scale);
            // 是否进行堆叠显示
            final int childH = stacked ? 0 : (int) (scHeightUnits * scale);
            // Width is always exact at width units times scale; stacked cards get an UNSPECIFIED
            // height so each picks its own, unstacked ones are forced to height units times scale.
            card.measure(MeasureSpec.makeMeasureSpec(childW, MeasureSpec.EXACTLY), stacked ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED) : MeasureSpec.makeMeasureSpec(childH, MeasureSpec.EXACTLY));
            maxHeight = Math.max(maxHeight, card.getMeasuredHeight());
        }
        // Both the stacked and unstacked heights include the top and bottom padding
        int h_ = stacked ? (topPadding + bottomPadding) + metaData.getStackCount() * maxHeight : (topPadding + bottomPadding) + (int) (heightUnits * scale);
        setMeasuredDimension(width, h_);
    }

}
