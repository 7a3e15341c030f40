/*
 * A clickable AppCompatTextView that falls back to the theme's selectableItemBackground when no
 * background was given.
 */
package com.u17.commonui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 带点击水波纹反馈的文字按钮：未设置背景时使用主题的 selectableItemBackground。
 */
public class MaterialTextView extends AppCompatTextView {

    public MaterialTextView(Context context) {
        this(context, null);
    }

    public MaterialTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        // The check runs after super has applied the XML attributes, so a background set in the
        // layout is kept; the TypedArray is recycled after reading.
        if (getBackground() == null) {
            TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
            setBackgroundDrawable(a.getDrawable(0));
            a.recycle();
        }
    }
}
