// Stand-in for Alibaba face-liveness SDK's "cancel exit" action (com.alibaba.security.biometrics.build.CancelDialogCallback):
// closes the confirmation dialog and stays.
package com.alibaba.security.biometrics.build;

import android.app.Dialog;

final class CancelDialogCallback implements FaceDialog.NegativeListener {

    private final TitleBarExitListener owner;

    CancelDialogCallback(TitleBarExitListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
