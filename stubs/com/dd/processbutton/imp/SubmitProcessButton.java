// Stand-in for the app's game download button (com.dd.processbutton.imp.SubmitProcessButton): a ProcessButton that
// fills from the left in proportion to the progress.
package com.dd.processbutton.imp;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.dd.processbutton.ProcessButton;

public class SubmitProcessButton extends ProcessButton {

    public SubmitProcessButton(Context context) {
        super(context);
    }

    public SubmitProcessButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubmitProcessButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void drawProgress(Canvas canvas) {
        float fillSize = (getProgress() / (float) getMaxProgress()) * getMeasuredWidth();
        getProgressDrawable().setBounds(mInset, mInset, (int) fillSize - mInset, mHeight - mInset);
        getProgressDrawable().draw(canvas);
    }
}
