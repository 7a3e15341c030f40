/*
 * Shows a full-width confirmation sheet at the bottom of the screen, with a status line and cancel
 * and confirm buttons. The constructors and setters only store the texts and click listeners, and
 * onCreate applies them once, so they must be set before the dialog is first shown. An empty text
 * keeps the layout's own text. If no cancel handler is set, cancel falls back to this dialog's own
 * onClick, which dismisses it; confirm gets a listener only when one was supplied.
 */
package com.u17.comic.phone.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.commonui.dialog.BaseDialog;

/**
 * 充值退出提示对话框
 */

public class PayExitDialog extends BaseDialog {

    private Context context;
    private TextView statusTextView, cancelButton, confirmButton;
    private String statusLabel, confirmLabel, cancelLabel;
    private View.OnClickListener confirmClickListener;
    private View.OnClickListener cancelClickListener;

    public PayExitDialog(Context context, String statusLabel, String confirmLabel, String cancelLabel) {
        super(context);
        this.context = context;
        this.cancelLabel = cancelLabel;
        this.statusLabel = statusLabel;
        this.confirmLabel = confirmLabel;
    }

    /**
     * Leaves all three labels null, so the layout's default texts show unless the setters fill
     * them before the dialog is created.
     */
    public PayExitDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_exit);
        // Pins the window to the bottom and removes the decor padding so the sheet reaches both
        // edges; width fills the screen and height follows the content.
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setWindowAnimations(R.style.animation_bottom_dialog);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);
        cancelButton = (TextView)findViewById(R.id.tvCancel);
        confirmButton = (TextView)findViewById(R.id.tvEnter);
        statusTextView = (TextView) findViewById(R.id.tvComicStatus);

        // TextUtils.isEmpty treats null and empty alike, so a missing label keeps the text from
        // dialog_pay_exit.
        if (!TextUtils.isEmpty(confirmLabel))
            confirmButton.setText(confirmLabel);
        if (!TextUtils.isEmpty(cancelLabel))
            cancelButton.setText(cancelLabel);
        if (!TextUtils.isEmpty(statusLabel))
            statusTextView.setText(statusLabel);
        // 取消
        if (cancelClickListener != null) {
            cancelButton.setOnClickListener(cancelClickListener);
        } else {
            // With no custom handler, the dialog itself listens, and its onClick dismisses on
            // tvCancel.
            cancelButton.setOnClickListener(this);
        }
        // 确认
        if (confirmClickListener != null) {
            // There is no fallback here: without a confirm listener, this dialog gives the confirm
            // button no click handler.
            confirmButton.setOnClickListener(confirmClickListener);
        }
    }

    /**
     * This only takes effect if called before onCreate, because the listener is attached there.
     */
    public void setConfirmClickListener(View.OnClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
    }

    public void setCancelClickListener(View.OnClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Reports the click to the GrowingIO agent before handling it.
        VdsAgent.onClick(this, view);
        // Only the cancel id is handled; any other view routed here is ignored.
        switch (view.getId()) {
            case R.id.tvCancel:
                dismiss();
                break;
        }
    }
    /**
     * 设置状态栏的文本
     */
    public void setStatusLabel(String statusLabel) {
        // This field is read only in onCreate, so changing it after creation does not update the
        // text on screen.
        this.statusLabel = statusLabel;
    }
    /**
     * 设置确定按钮的文本
     */
    public void setConfirmLabel(String confirmLabel) {
        this.confirmLabel = confirmLabel;
    }
    /***
     * 设置取消按钮的文本
     */
    public void setCancelLabel(String cancelLabel) {
        this.cancelLabel = cancelLabel;
    }
}
