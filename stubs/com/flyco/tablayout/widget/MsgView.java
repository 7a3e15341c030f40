// Stand-in for FlycoTabLayout's badge (com.flyco.tablayout.widget.MsgView): a TextView on a round red background,
// white text, corners half its height.
package com.flyco.tablayout.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class MsgView extends TextView {

    private static final int BADGE_COLOR = 0xFFF15353;

    private final GradientDrawable background = new GradientDrawable();

    public MsgView(Context context) {
        this(context, null);
    }

    public MsgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Unlike FlycoTabLayout's MsgView, no mv_ style attributes are read here, so the color and
        // the half-height corners are fixed.
        background.setColor(BADGE_COLOR);
        setBackground(background);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        background.setCornerRadius((bottom - top) / 2f);
    }
}
