/*
 * Indicator for the boutique banner carousel: unselected pages show a shape-backed dot and the
 * selected page shows a highlight image.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.u17.comic.phone.R;
import com.u17.commonui.viewPager.InfiniteViewPagerIndicator;

/**
 * 精品漫画轮播图Indicator
 */
public class BoutiqueHeadViewPagerIndicator extends InfiniteViewPagerIndicator {
    public BoutiqueHeadViewPagerIndicator(Context context) {
        super(context);
    }

    public BoutiqueHeadViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createItemView() {
        // A new plain View per item, drawn only by its shape background.
        View normalItemView = new View(getContext());
        normalItemView.setBackgroundResource(R.drawable.shape_boutique_head_indicator_unselect);
        return normalItemView;
    }

    @Override
    protected View createSelectedView() {
        // The selected marker is an ImageView, so its size comes from the image rather than the
        // item shape.
        ImageView selectedItemView = new ImageView(getContext());
        selectedItemView.setImageResource(R.mipmap.icon_viewpager_indicator_light);
        return selectedItemView;
    }
}
