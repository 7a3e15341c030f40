// Stand-in for Alibaba face-liveness SDK's the dialog detection view (com.alibaba.security.biometrics.logic.view.ALBiometricsDialogParentView).
package com.alibaba.security.biometrics.logic.view;

import android.content.Context;

import com.alibaba.security.biometrics.build.Presenter;

public class ALBiometricsDialogParentView extends AbsBiometricsParentView {

    public ALBiometricsDialogParentView(Context context) {
        super(context);
    }

    /** The detection window grows into view when the screen is laid out; otherwise it just appears. */
    public static boolean shouldAnimateDetectWindow(ALBiometricsDialogParentView view) {
        return view.isLaidOut();
    }

    public void setOnDetectActionResultListener(Presenter presenter) {
        this.presenter = presenter;
    }
}
