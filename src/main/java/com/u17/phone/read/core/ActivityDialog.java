/*
 * Shows the reader's promotional dialog with a positive and a negative button. Both buttons route
 * to this class's onClick, which passes the tapped view to the ButtonListener and then dismisses
 * the dialog. The listener tells the buttons apart by the view's id.
 */
package com.u17.phone.read.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.u17.read.core.R;

/**
 * 阅读页的活动提示框（新用户福利等），两个按钮的点击都交给 ButtonListener，之后关闭
 */
public class ActivityDialog extends Dialog implements View.OnClickListener {

    public interface ButtonListener {
        void onButtonClick(View v);
    }

    private ButtonListener buttonListener;

    public ActivityDialog(Context context, ButtonListener buttonListener) {
        super(context);
        this.buttonListener = buttonListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_reader_activity);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        findViewById(R.id.tv_activity_dialog_postive).setOnClickListener(this);
        findViewById(R.id.tv_activity_dialog_negative).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (buttonListener != null) {
            buttonListener.onButtonClick(v);
        }
        // Runs even when no listener was given, so every tap closes the dialog.
        dismiss();
    }
}
