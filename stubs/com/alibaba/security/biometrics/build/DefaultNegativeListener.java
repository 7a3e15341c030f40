// Stand-in for Alibaba face-liveness SDK's default dialog button action (com.alibaba.security.biometrics.build.DefaultNegativeListener):
// closes the dialog.
package com.alibaba.security.biometrics.build;

import android.app.Dialog;

final class DefaultNegativeListener implements FaceDialog.NegativeListener {

    private final FaceDialog.Builder builder;

    DefaultNegativeListener(FaceDialog.Builder builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
