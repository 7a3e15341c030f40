/*
 * Handles clicks on FaceDialog's negative button. It logs the click with VdsAgent and then calls
 * the builder's negativeListener, read at click time, with the underlying Dialog. A later
 * setNegative on the same builder therefore changes which callback runs.
 */
package com.alibaba.security.biometrics.build;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class NegativeClickListener implements View.OnClickListener {
    public final FaceDialog dialog;
    public final FaceDialog.Builder builder;

    public NegativeClickListener(final FaceDialog dialog, final FaceDialog.Builder builder) {
        this.dialog = dialog;
        this.builder = builder;
    }

    @Override
    @Instrumented
    public void onClick(final View v) {
        VdsAgent.onClick(this, v);
        builder.negativeListener.onClick(FaceDialog.getDialog(dialog));
    }
}
