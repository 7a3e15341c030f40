/*
 * Two-button dialog with a message between the buttons: negativeText labels the left button,
 * positiveText the right, and the message fills the TextView in dialog_two_button_normal. Both
 * buttons pass null Bundles, and the state hooks do nothing.
 */
package com.u17.commonui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.u17.commonui.R;

/**
 * @description：左右两个按钮，中间包含消息内容
 */
public class TwoButtonDialog extends BaseTwoButtonDialog {
    protected String message;
    protected String negativeText;
    protected String positiveText;

    protected TextView messageView;

    /**
     * This constructor leaves the message and both button labels null until something sets them.
     */
    public TwoButtonDialog(Context context) {
        super(context);
    }

    public TwoButtonDialog(Context context, String message, String negativeText, String positiveText) {
        super(context);
        this.message = message;
        this.negativeText = negativeText;
        this.positiveText = positiveText;
    }

    @Override
    public void onSaveState(Bundle state) {

    }

    @Override
    protected View getContentView() {
        View view = View.inflate(getContext(), R.layout.dialog_two_button_normal,  null);
        messageView = (TextView) view.findViewById(R.id.tv_dialog_two_button_msg);
        messageView.setText(message);
        return view;
    }

    @Override
    protected String getRightText() {
        return positiveText;
    }

    @Override
    protected String getLeftText() {
        return negativeText;
    }

    /**
     * Before getContentView has run, only the field is updated, and getContentView applies it when
     * inflating.
     */
    public void setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    @Override
    public Bundle getRightBundle() {
        return null;
    }

    @Override
    public Bundle getLeftBundle() {
        return null;
    }

    @Override
    public void onCreateState(Bundle state) {

    }
}
