/*
 * Confirms the title-bar exit dialog: it dismisses the dialog, then calls onExit on the title
 * bar's listener, which it reaches through the owning TitleBarExitListener.
 */
package com.alibaba.security.biometrics.build;

import android.app.Dialog;

import com.alibaba.security.biometrics.logic.view.widget.TitleBarWidget;
import com.alibaba.security.common.log.Logging;

/**
 * 退出
 */
public class ExitDialogCallback implements FaceDialog.PositiveListener {

    public final TitleBarExitListener owner;

    public ExitDialogCallback(TitleBarExitListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(Dialog dialog) {
        try {
            // A null dialog is skipped, so onExit still runs.
            if ( dialog != null ) {
                dialog.dismiss();
            }
            if ( TitleBarWidget.getTitleBarListener(owner.titleBar) != null ) {
                TitleBarWidget.getTitleBarListener(owner.titleBar).onExit();
            }
        } catch (Throwable e) {
            Logging.e("TitleBarWidget", e);
            ExceptionReporter.getInstance().report(e);
        }
    }
}
