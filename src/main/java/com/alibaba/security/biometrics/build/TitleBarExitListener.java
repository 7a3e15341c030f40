/*
 * Asks for confirmation when the title bar's exit button is clicked, building a FaceDialog from
 * the title bar's context with an exit and a cancel action. Both callbacks receive this listener
 * so they can reach the title bar.
 */
package com.alibaba.security.biometrics.build;

import android.view.View;

import com.alibaba.security.biometrics.logic.view.widget.TitleBarWidget;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 退出按钮事件
 */
public class TitleBarExitListener implements View.OnClickListener {

    public final TitleBarWidget titleBar;

    public TitleBarExitListener(TitleBarWidget titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The click is reported to VdsAgent before the dialog is built; the exit itself happens
        // only through ExitDialogCallback.
        VdsAgent.onClick(this, v);
        // 退出确认
        new FaceDialog.Builder(titleBar.getContext())
                .setContentText("人脸验证即将完成，确认退出？")
                .setCancelable(true, false)
                .setPositive("退出", new ExitDialogCallback(this))
                .setNegative("取消", new CancelDialogCallback(this))
                .build();
    }
}
