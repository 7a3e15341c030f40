/*
 * A horizontal row of MAX_COUNT equal-width image views, created once in init and hidden.
 * setCovers shows one slot per list entry, up to MAX_COUNT, and hides the rest.
 */
package com.u17.commonui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.u17.commonui.drawee.U17DraweeView;
import com.u17.utils.DensityUtils;

import java.util.List;

/**
 * 书单封面：最多并排显示 MAX_COUNT 张封面，每张等宽
 */
public class MultiImageView extends LinearLayout {

    /** 最多显示的封面数 */
    public static final int MAX_COUNT = 3;

    private U17DraweeView[] coverViews = new U17DraweeView[MAX_COUNT];

    public MultiImageView(Context context) {
        super(context);
        init();
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultiImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        int space = DensityUtils.dip2px(getContext(), 2);
        for (int i = 0; i < MAX_COUNT; i++) {
            U17DraweeView coverView = new U17DraweeView(getContext());
            // Zero width with weight 1 splits the width among the visible slots. Gone slots take
            // no share, so a single cover fills the whole row.
            LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            if (i > 0) {
                // Every slot but the first gets a 2 dp left gap.
                lp.leftMargin = space;
            }
            coverView.setVisibility(View.GONE);
            addView(coverView, lp);
            coverViews[i] = coverView;
        }
    }

    /**
     * 设置封面地址，超出 MAX_COUNT 的部分不显示；为空时不显示封面
     */
    public void setCovers(List<String> covers) {
        // A null list counts as empty; a list of 5 gives count 3.
        int count = covers == null ? 0 : Math.min(covers.size(), MAX_COUNT);
        for (int i = 0; i < MAX_COUNT; i++) {
            U17DraweeView coverView = coverViews[i];
            if (i < count && !TextUtils.isEmpty(covers.get(i))) {
                coverView.setVisibility(View.VISIBLE);
                coverView.setImageURI(covers.get(i));
            } else if (i < count) {
                coverView.setVisibility(View.VISIBLE);
                coverView.setImageURI((String) null);
            } else {
                coverView.setVisibility(View.GONE);
            }
        }
    }
}
