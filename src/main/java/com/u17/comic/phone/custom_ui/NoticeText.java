/*
 * TextView that always reports itself focused, so focus-dependent behaviour such as a marquee
 * ellipsize runs without the view actually holding focus.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 始终视为获得焦点
 */
public class NoticeText extends TextView {
    public NoticeText(Context context) {
        super(context);
    }

    public NoticeText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoticeText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
