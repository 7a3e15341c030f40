/*
 * Builds its layout in the constructor and sends clicks on all three buttons to onClick, which
 * branches on view id. Confirm only notifies the listener and leaves the dialog open, cancel
 * notifies and then dismisses, and close dismisses without notifying.
 */
package com.u17.commonui.dialog;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.View;

import com.u17.commonui.R;
import com.u17.commonui.U17DialogBase;

/**
 * 通用确认对话框：提示内容、附加说明、确定/取消按钮和(默认隐藏的)关闭按钮。
 * 控件公开，使用方在 show() 之后修改文字、显示状态或点击事件。
 * 默认：确定、取消都通知 OnConfirmListener(按 view id 区分)，取消和关闭会关掉对话框。
 */
public class ConfirmDialog extends U17DialogBase {

    public TextView messageView;
    public TextView tipView;
    public TextView confirmView;
    public TextView cancelView;
    public ImageView closeView;

    private OnConfirmListener onConfirmListener;

    public interface OnConfirmListener {
        /** v 为被点击的按钮(R.id.tv_positive / R.id.tv_negative) */
        void onClick(View v);
    }

    public ConfirmDialog(Context context) {
        super(context);
        setContentView(R.layout.ui_dialog_confirm);
        messageView = (TextView) findViewById(R.id.tv_message);
        tipView = (TextView) findViewById(R.id.tv_tip);
        confirmView = (TextView) findViewById(R.id.tv_positive);
        cancelView = (TextView) findViewById(R.id.tv_negative);
        closeView = (ImageView) findViewById(R.id.iv_close);
        // This dialog is the click listener for all three buttons, so its onClick replaces the
        // base's empty one.
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.onConfirmListener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The caller has to close the dialog itself after a confirm.
        if (id == R.id.tv_positive) {
            if (onConfirmListener != null) {
                onConfirmListener.onClick(v);
            }
        } else if (id == R.id.tv_negative) {
            if (onConfirmListener != null) {
                onConfirmListener.onClick(v);
            }
            // Dismissed after the listener runs, so the listener still sees the dialog showing.
            dismissDialog();
        } else if (id == R.id.iv_close) {
            dismissDialog();
        }
    }

    /** 正在显示时关闭 */
    public void dismissDialog() {
        // Does nothing when the dialog is already closed.
        if (isShowing()) {
            dismiss();
        }
    }
}
