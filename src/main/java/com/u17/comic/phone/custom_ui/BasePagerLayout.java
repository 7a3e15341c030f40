/*
 * A vertical layout holding a hidden toolbar-height container above a FixedViewPager that fills
 * the remaining height. All views are built in code with fixed ids, so other code can find them by
 * id.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.u17.comic.phone.R;
import com.u17.commonui.FixedViewPager;

public class BasePagerLayout extends LinearLayout {

    private Context context;
    private FrameLayout pagerContainer;
    private FixedViewPager viewPager;
    LinearLayout.LayoutParams toolbarLayoutParams;
    LinearLayout.LayoutParams pagerLayoutParams;

    public BasePagerLayout(Context context) {
        super(context);
        this.context = context;

        init();
    }

    /**
     * The AttributeSet constructors forward neither attrs nor style to the superclass; every path
     * ends in the single-argument constructor.
     */
    public BasePagerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    public BasePagerLayout(Context context, AttributeSet attrs) {
        this(context);
    }

    private void init() {
        initLayoutParams();

        initViews();

        // The order sets the stacking: container first, on top, then the pager below it.
        addView(pagerContainer);
        addView(viewPager);

        setId(R.id.base_pager_ll);
        setOrientation(VERTICAL);

    }

    private void initLayoutParams() {
        toolbarLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(R.dimen.default_tool_bar_height));
        pagerLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0);
        // A height of 0 with weight 1 makes the pager take all the height the container does not
        // use.
        pagerLayoutParams.weight = 1;
    }

    private void initViews() {

        pagerContainer = new FrameLayout(context);
        pagerContainer.setId(R.id.base_pager_fl);
        pagerContainer.setVisibility(GONE);
        pagerContainer.setLayoutParams(toolbarLayoutParams);

        viewPager = new FixedViewPager(context);
        viewPager.setId(R.id.base_pager_fragment_vp);
        viewPager.setVisibility(VISIBLE);
        viewPager.setLayoutParams(pagerLayoutParams);
    }

}
