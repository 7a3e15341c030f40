/*
 * A ProgressBar whose XML constructor supplies the platform progressBarStyle theme attribute as
 * its default style; the other constructors pass straight to ProgressBar.
 */
package com.u17.phone.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class StyledProgressBar extends ProgressBar {

    public StyledProgressBar(Context context) {
        super(context);
    }

    public StyledProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Passes the platform default progress bar style attribute.
     */
    public StyledProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyle);
    }
}
