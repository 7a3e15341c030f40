package com.u17.commonui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 带按压水波纹反馈的文字按钮(6.0 起以前景显示系统的 selectableItemBackground)
 */
public class MaterialTextView extends AppCompatTextView {

    public MaterialTextView(Context context) {
        this(context, null);
    }

    public MaterialTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public MaterialTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
            Drawable ripple = a.getDrawable(0);
            a.recycle();
            setForeground(ripple);
        }
    }
}
