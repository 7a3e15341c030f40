/*
 * A bottom-anchored, full-width dialog with a status line, an optional tip and two buttons. The
 * constructor only stores the texts. onCreate inflates the layout, resizes the window, fills in
 * any non-empty text and registers the dialog itself as click listener for both buttons. onClick
 * forwards the clicked id to the listener, then dismisses.
 */
package com.u17.commonui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 未登录时的提示登录对话框(底部弹出)。
 * 点击按钮时监听收到的 which 是按钮的 view id(R.id.tvEnter / R.id.tvCancel)。
 */
public class LoginDialog extends U17DialogBase {

    /**
     * These texts are read in onCreate, and there are no setters, so they are fixed when the
     * dialog is created.
     */
    private String statusText, enterText, cancelText, tipText;
    private TextView statusView, tipView, enterButton, cancelButton;

    /**
     * 文字为空时保留布局中默认的文字
     *
     * @param statusText 提示内容
     * @param enterText  登录按钮文字
     * @param cancelText 取消按钮文字
     * @param tipText    附加说明，为空时不显示
     */
    public LoginDialog(Context context, String statusText, String enterText, String cancelText, String tipText) {
        super(context);
        this.statusText = statusText;
        this.enterText = enterText;
        this.cancelText = cancelText;
        this.tipText = tipText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_dialog_login);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Clearing the decor padding and using a match-parent width lets the content span the full
        // screen width.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);

        statusView = (TextView) findViewById(R.id.tvComicStatus);
        tipView = (TextView) findViewById(R.id.tvLoginTip);
        enterButton = (TextView) findViewById(R.id.tvEnter);
        cancelButton = (TextView) findViewById(R.id.tvCancel);
        if (!TextUtils.isEmpty(statusText)) {
            statusView.setText(statusText);
        }
        if (!TextUtils.isEmpty(enterText)) {
            enterButton.setText(enterText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }
        // When tipText is empty, the tip view keeps whatever visibility the layout gives it.
        if (!TextUtils.isEmpty(tipText)) {
            tipView.setText(tipText);
            tipView.setVisibility(View.VISIBLE);
        }
        enterButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks on any other view are ignored. For the two buttons, the dialog dismisses whether
        // or not a listener is set.
        if (id == R.id.tvEnter || id == R.id.tvCancel) {
            if (dialogClickListener != null) {
                dialogClickListener.onClick(this, id);
            }
            dismiss();
        }
    }

    public void setOnButtonClickListener(DialogInterface.OnClickListener listener) {
        dialogClickListener = listener;
    }
}
