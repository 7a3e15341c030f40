/*
 * Handles clicks on FaceDialog's positive button. It logs the click with VdsAgent and then calls
 * the builder's positiveListener, read at click time, with the underlying Dialog. A later
 * setPositive on the same builder therefore changes which callback runs.
 */
package com.alibaba.security.biometrics.build;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class PositiveClickListener implements View.OnClickListener {
    public final FaceDialog dialog;
    public final FaceDialog.Builder builder;

    public PositiveClickListener(final FaceDialog dialog, final FaceDialog.Builder builder) {
        this.dialog = dialog;
        this.builder = builder;
    }

    @Override
    @Instrumented
    public void onClick(final View v) {
        VdsAgent.onClick(this, v);
        builder.positiveListener.onClick(FaceDialog.getDialog(dialog));
    }
}
