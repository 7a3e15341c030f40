package com.u17.commonui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可选中的选项：标题(如"1张")与可选的附加文字(如价格"/666")。
 * 状态：STATE_CHECKED 选中，STATE_NORMAL 可选未选中，STATE_DISABLED 不可选(最终状态)。
 */
public class CheckableView extends LinearLayout {

    public static final int STATE_CHECKED = 1;
    public static final int STATE_NORMAL = 2;
    public static final int STATE_DISABLED = 3;

    private static final int COLOR_CHECKED = Color.parseColor("#ff6000");
    private static final int COLOR_NORMAL = Color.parseColor("#333333");
    private static final int COLOR_DISABLED = Color.parseColor("#bbbbbb");

    private final TextView titleView;
    private final TextView subView;
    private int state = STATE_NORMAL;

    public CheckableView(Context context) {
        this(context, null);
    }

    public CheckableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        subView = new TextView(context);
        subView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        subView.setVisibility(GONE);
        addView(titleView);
        addView(subView);
        setClickable(true);
        setState(STATE_NORMAL);
    }

    /**
     * @param sub 为空时不显示附加文字
     */
    public void setData(String title, String sub) {
        titleView.setText(title);
        if (TextUtils.isEmpty(sub)) {
            subView.setVisibility(GONE);
        } else {
            subView.setText(sub);
            subView.setVisibility(VISIBLE);
        }
    }

    public void setState(int state) {
        this.state = state;
        int color = state == STATE_CHECKED ? COLOR_CHECKED : state == STATE_DISABLED ? COLOR_DISABLED : COLOR_NORMAL;
        titleView.setTextColor(color);
        subView.setTextColor(color);
        setSelected(state == STATE_CHECKED);
    }

    public int getState() {
        return state;
    }
}
