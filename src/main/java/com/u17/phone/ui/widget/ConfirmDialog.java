/*
 * Wraps AlertDialog so a dialog can be built from plain strings for the title, the message and up
 * to two buttons. Any button given no listener gets the shared DISMISS listener, so it just closes
 * the dialog unless the caller supplies its own handler. hideButtons acts on the button views
 * AlertDialog has already created, so it only has an effect once the dialog has been shown.
 */
package com.u17.phone.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 确认对话框：标题、内容与确定/取消按钮
 */
public class ConfirmDialog extends AlertDialog {

    /** 只关闭对话框 */
    private static final DialogInterface.OnClickListener DISMISS = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    public ConfirmDialog(Context context) {
        super(context);
    }

    /**
     * @param positiveText 确定按钮的文字，为null时不显示（可再用 setPositiveButton 设置）
     * @param negativeText 取消按钮的文字，为null时不显示（可再用 setNegativeButton 设置）
     */
    public ConfirmDialog(Context context, String title, String message, String positiveText, String negativeText) {
        super(context);
        setTitle(title);
        setMessage(message);
        if (positiveText != null) {
            setButton(BUTTON_POSITIVE, positiveText, DISMISS);
        }
        if (negativeText != null) {
            setButton(BUTTON_NEGATIVE, negativeText, DISMISS);
        }
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setMessageText(String message) {
        setMessage(message);
    }

    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        // Passing null as the listener keeps the button but makes it simply dismiss the dialog.
        setButton(BUTTON_POSITIVE, text, listener == null ? DISMISS : listener);
    }

    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_NEGATIVE, text, listener == null ? DISMISS : listener);
    }

    /** 隐藏按钮（在 show() 之后调用），只能点击外部关闭 */
    public void hideButtons() {
        int[] buttons = {BUTTON_POSITIVE, BUTTON_NEGATIVE, BUTTON_NEUTRAL};
        for (int which : buttons) {
            // getButton returns null for a button that was never set or whose views do not exist
            // yet, so each one is checked before it is hidden.
            android.widget.Button button = getButton(which);
            if (button != null) {
                button.setVisibility(android.view.View.GONE);
            }
        }
    }
}
