/*
 * Lays out a single row in code: a left text that takes all spare width, a right-aligned text and
 * a radio button that only shows state. The left text comes from the android:text attribute in
 * XML, while the right text and the checked state are set from code.
 */
package com.u17.phone.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * 一行两项：左边的文字（如支付方式）、右边的文字（如价格），以及表示选中的单选按钮
 */
public class DoubleItemInLine extends LinearLayout {

    private final TextView leftText;
    private final TextView rightText;
    private final RadioButton radioButton;

    public DoubleItemInLine(Context context) {
        this(context, null);
    }

    public DoubleItemInLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        leftText = new TextView(context);
        rightText = new TextView(context);
        rightText.setGravity(Gravity.END);
        radioButton = new RadioButton(context);
        // The radio button takes neither clicks nor focus, so taps land on the row and the owner
        // sets the checked state through setRadioBtnChecked.
        radioButton.setClickable(false);
        radioButton.setFocusable(false);
        addView(leftText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(rightText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(radioButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if (attrs != null) {
            // A resource reference is resolved first. Otherwise the raw attribute string is used,
            // and a missing attribute leaves the left text empty.
            int textRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
            CharSequence text = textRes != 0 ? context.getText(textRes)
                    : attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
            if (text != null) {
                leftText.setText(text);
            }
        }
    }

    public void setRightText(CharSequence text) {
        rightText.setText(text);
    }

    public void setRadioBtnChecked(boolean checked) {
        radioButton.setChecked(checked);
    }
}
