/*
 * Draws one dot for each real page of a ViewPager whose adapter is a RecyleAdapter, and highlights
 * the dot of the selected page. Binding a pager builds the dots and registers the indicator as the
 * pager's page change listener. Page events are then passed on to any listener stored by
 * setOnPageChangeListener, and onPageSelected swaps the selected and normal images. Dot size and
 * margin come from layout attributes, or fall back to dp defaults converted to pixels. Positions
 * go through getRealPosition before a child is picked, so dots are indexed by real page, not by
 * raw pager position.
 */
package com.u17.phone.ui.adapter.binder;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.u17.comic.phone.R;

import cn.lightsky.infiniteindicator.indicator.PageIndicator;
import cn.lightsky.infiniteindicator.recycle.RecyleAdapter;

/**
 * Row of dots that marks the current page of a bound ViewPager.
 */
public class MainHeaderPageIndicator extends LinearLayout implements PageIndicator {

    private static final int DEFAULT_DOT_SIZE = 10; // dp
    private static final int DEFAULT_DOT_MARGIN = 3; // dp
    private ViewPager viewPager;
    private int currentPosition = 0;
    /**
     * -1 marks a size not given in attributes; readAttributes replaces it with a default.
     */
    private int dotWidth = -1;
    private int dotHeight = -1;
    private int dotMargin = -1;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public MainHeaderPageIndicator(Context context) {
        super(context);
        init(context, null);
    }

    public MainHeaderPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    com.u17.comic.phone.R.styleable.AnimIndicator);
            // Width, height and margin are read by index 0, 1 and 2 of the AnimIndicator
            // styleable, so the attribute order there must match.
            dotWidth = typedArray.getDimensionPixelSize(0, -1);
            dotHeight = typedArray.getDimensionPixelSize(1, -1);
            dotMargin = typedArray.getDimensionPixelSize(2, -1);
            typedArray.recycle();
        }

        // Example: with no attributes at density 1.5, width and height become (int)(10*1.5+0.5)=15
        // px and the margin (int)(3*1.5+0.5)=5 px.
        dotWidth = dotWidth == -1 ? dpToPx(DEFAULT_DOT_SIZE) : dotWidth;
        dotHeight = dotHeight == -1 ? dpToPx(DEFAULT_DOT_SIZE) : dotHeight;
        dotMargin = dotMargin == -1 ?  dpToPx(DEFAULT_DOT_MARGIN) : dotMargin;
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Dots are built before the listener is registered; the adapter must already be set on the
        // pager or no dots appear.
        createDots(this.viewPager);
        this.viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void setViewPager(ViewPager viewPager, int currentPosition) {
        setViewPager(viewPager);
        setCurrentItem(currentPosition);
    }

    @Override
    public void setCurrentItem(int position) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        // The pager moves first, and its page-selected callback reaches onPageSelected, which
        // swaps the dot images before currentPosition is overwritten here.
        viewPager.setCurrentItem(position);
        currentPosition = position;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        if (viewPager == null) {
            throw new NullPointerException("can not find Viewpager , setViewPager first");
        }
        pageChangeListener = onPageChangeListener;
        // The indicator registers itself again, not the given listener, so it keeps updating dots
        // and passes each event on to the stored listener.
        viewPager.setOnPageChangeListener(this);
    }

    /**
     * Rebuilds the dots from the bound ViewPager's adapter.
     */
    @Override
    public void notifyDataSetChanged() {
        // setViewPager must come first; viewPager is used here without a null check.
        createDots(viewPager);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (null != pageChangeListener) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (null != pageChangeListener) {
            pageChangeListener.onPageSelected(position);
        }
        // With zero or one real page no dots exist, so getChildAt returns null and the swap is
        // skipped.
        if (getDot(currentPosition) != null){
            getDot(currentPosition).setImageResource(R.drawable.icon_dot_normal);
            getDot(position).setImageResource(R.drawable.icon_dot_selected);
            currentPosition = position;
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (null != pageChangeListener) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    private void createDots(ViewPager viewPager) {
        removeAllViews();
        if (viewPager.getAdapter() != null) {
            // The adapter is cast to RecyleAdapter; any other adapter type throws
            // ClassCastException here.
            int count = ((RecyleAdapter) viewPager.getAdapter()).getRealCount();
            // A single page gets no dots at all.
            if (count > 1) {
                for (int i = 0; i < count; i++) {
                    ImageView dot = new ImageView(getContext());
                    dot.setImageResource(R.drawable.icon_dot_normal);
                    addView(dot, dotWidth, dotHeight);
                    // addView with a width and height attaches LinearLayout.LayoutParams, so this
                    // cast matches.
                    LayoutParams params = (LayoutParams) dot.getLayoutParams();
                    params.leftMargin = dotMargin;
                    params.rightMargin = dotMargin;
                    dot.setLayoutParams(params);
                }
                getDot(currentPosition).setImageResource(R.drawable.icon_dot_selected);
            }
        }
    }

    private ImageView getDot(int position) {
        return (ImageView) getChildAt(((RecyleAdapter) viewPager.getAdapter()).getRealPosition(position));
    }

    /**
     * Converts dp to px
     */
    public int dpToPx(final float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3dp gives 6 px at density 2.0
        // and 5 px at density 1.5.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
