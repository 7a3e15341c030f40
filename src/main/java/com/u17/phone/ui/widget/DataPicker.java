/*
 * Builds a horizontal stepper in code, made of a minus label, a value text and a plus label, and
 * keeps an integer value of at least 1. Clicks on the two labels go through pick, which rejects
 * values below 1 or equal to the current one, redraws the text and notifies the listener with this
 * view's id. setValue clamps the value the same way but never notifies. The shown text is the
 * value followed by a unit that valueType picks from UNITS.
 */
package com.u17.phone.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 数值选择：减、当前值（带单位）、加，值不小于1；值改变时通知 OnDataPickListener
 */
public class DataPicker extends LinearLayout {

    /** 值被改变（id 为控件的id） */
    public interface OnDataPickListener {
        void OnPick(int id, int value);
    }

    /** 单位：0 月，1 元 */
    private static final String[] UNITS = {"个月", "元"};

    private final TextView valueView;
    private int value = 1;
    private int valueType = 0;
    private OnDataPickListener listener;

    public DataPicker(Context context) {
        this(context, null);
    }

    public DataPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView minus = createButton(context, "－");
        valueView = new TextView(context);
        valueView.setGravity(Gravity.CENTER);
        TextView plus = createButton(context, "＋");
        addView(minus);
        addView(valueView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(plus);
        minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pick(value - 1);
            }
        });
        plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pick(value + 1);
            }
        });
        updateText();
    }

    private static TextView createButton(Context context, String text) {
        TextView button = new TextView(context);
        // This is 12 dp in pixels: at a density of 2.0 it gives 24 px of padding left and right
        // and 12 px top and bottom.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding / 2, padding, padding / 2);
        button.setText(text);
        return button;
    }

    public void setOnDataPicketListener(OnDataPickListener listener) {
        this.listener = listener;
    }

    /** 设置值（不通知监听） */
    public void setValue(int value) {
        this.value = Math.max(1, value);
        updateText();
    }

    public int getValue() {
        return value;
    }

    /** 单位：0 月，1 元 */
    public void setCurrValueType(int valueType) {
        this.valueType = valueType;
        updateText();
    }

    private void pick(int newValue) {
        // Returning early keeps the listener from firing for an unchanged number, so at value 1
        // the minus label does nothing.
        if (newValue < 1 || newValue == value) {
            return;
        }
        value = newValue;
        updateText();
        if (listener != null) {
            listener.OnPick(getId(), value);
        }
    }

    private void updateText() {
        // A valueType outside UNITS shows the bare number, for example value 3 with type 5 shows
        // just 3.
        String unit = valueType >= 0 && valueType < UNITS.length ? UNITS[valueType] : "";
        valueView.setText(value + unit);
    }
}
