/*
 * A horizontal, clickable row of two TextViews whose text color follows an integer state: a count
 * label and an optional smaller price label. setData fills the labels, and setState stores the
 * state and recolors both labels through applyState. init also calls applyState, so a new view
 * starts in the unchecked colors.
 */
package com.u17.commonui;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可选中的月票项：左边是张数（如"1张"），右边是可选的价格（如"/666"，为 null 时不显示）。
 * 状态：1 选中，2 未选中，3 最终状态（不可再选，点击无效）。
 */
public class CheckableView extends LinearLayout {

    /**
     * The three state values are plain ints, and setState does not check its argument; applyState
     * treats any value other than 1 or 3 as unchecked.
     */
    public static final int STATE_CHECKED = 1;
    public static final int STATE_UNCHECKED = 2;
    public static final int STATE_DISABLED = 3;

    private static final int COLOR_CHECKED = Color.parseColor("#FF9500");
    private static final int COLOR_UNCHECKED = Color.parseColor("#666666");
    private static final int COLOR_DISABLED = Color.parseColor("#CCCCCC");

    private TextView countView;
    private TextView priceView;
    private int state = STATE_UNCHECKED;

    public CheckableView(Context context) {
        super(context);
        init(context);
    }

    public CheckableView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CheckableView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        countView = new TextView(context);
        countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        priceView = new TextView(context);
        priceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // Hidden until setData receives a non-empty price.
        priceView.setVisibility(GONE);
        addView(countView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(priceView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        applyState();
    }

    /**
     * @param count 张数文字
     * @param price 价格文字，null 或空时隐藏
     */
    public void setData(String count, String price) {
        countView.setText(count);
        // TextUtils.isEmpty covers both null and the empty string, so either one hides the price
        // label; the old price text stays in the view but is not shown.
        if (TextUtils.isEmpty(price)) {
            priceView.setVisibility(GONE);
        } else {
            priceView.setText(price);
            priceView.setVisibility(VISIBLE);
        }
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        applyState();
    }

    private void applyState() {
        int color;
        if (state == STATE_CHECKED) {
            color = COLOR_CHECKED;
        } else if (state == STATE_DISABLED) {
            color = COLOR_DISABLED;
        } else {
            color = COLOR_UNCHECKED;
        }
        // Only the checked state marks the view selected, so a selector background can follow it;
        // the disabled and unchecked states both leave it unselected.
        setSelected(state == STATE_CHECKED);
        countView.setTextColor(color);
        priceView.setTextColor(color);
    }
}
