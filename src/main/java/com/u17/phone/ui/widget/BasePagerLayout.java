/*
 * Builds a vertical container with two children: a hidden frame of fixed height on top and a pager
 * that fills the remaining space. All construction happens in init. It creates the layout params
 * before the views so each child can take its params, then adds the frame before the pager so the
 * frame sits above it. IDs on the container and both children let other code find them with
 * findViewById.
 */
package com.u17.phone.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.u17.comic.phone.R;
import com.u17.core.util.ContextUtil;

public class BasePagerLayout extends LinearLayout{

    LayoutParams frameParams;
    LayoutParams viewPagerParams;
    private Context context;
    private FrameLayout fragmentFrame;
    private ViewPager viewPager;

    public BasePagerLayout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public BasePagerLayout(Context context, AttributeSet attrs) {
        this(context);
    }

    public BasePagerLayout(Context context, AttributeSet attrs, int style) {
        this(context, attrs);
    }

    private void init(){
        initLayoutParams();
        createViews();
        addView(fragmentFrame);
        addView(viewPager);
        setId(R.id.base_pager_ll);
        setOrientation(LinearLayout.VERTICAL);
    }

    private void initLayoutParams(){
        // The frame is 45dp converted to pixels. Because it starts GONE, it takes no space until
        // it is made visible.
        frameParams=new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ContextUtil.dip2px(context,45));
        // Height 0 with weight 1 makes the pager take all the height left in the vertical layout
        // after the frame.
        viewPagerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0);
        viewPagerParams.weight=1;
    }

    private void createViews(){
        fragmentFrame=new FrameLayout(context);
        fragmentFrame.setId(R.id.base_pager_fl);
        fragmentFrame.setVisibility(View.GONE);
        fragmentFrame.setLayoutParams(frameParams);
        viewPager=new ViewPager(context);
        viewPager.setId(R.id.base_pager_fragment_vp);
        viewPager.setVisibility(View.VISIBLE);
        viewPager.setLayoutParams(viewPagerParams);
    }

}
