/*
 * Shows a bottom sheet that points the user to the network settings. Its button opens the Wi-Fi
 * settings screen, falls back to the general settings screen if that throws SecurityException, and
 * dismisses in both cases. show and dismiss are overridden to act only while the context is a
 * BaseActivity that is not finishing, which also governs the dismiss inside the click handler.
 */
package com.u17.commonui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.Button;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.R;

public class NoNetworkDialog extends BottomSheetDialog {

    private Context context;

    public NoNetworkDialog(Context context) {
        super(context);
        this.context = context;
        // The content is set in the constructor, so findViewById can locate the button right away.
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_no_network);
        setupRetryButton();
    }

    private void setupRetryButton() {
        Button retryButton = (Button) findViewById(R.id.dialog_no_network_get);
        // If the layout has no such button, the sheet shows with nothing wired.
        if (retryButton != null) {
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    try {
                        getContext().startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    } catch (SecurityException e) {
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        getContext().startActivity(intent);
                    } finally {
                        // The finally block closes the sheet whichever screen was launched.
                        dismiss();
                    }
                }
            });
        }
    }

    @Override
    public void show() {
        if (context instanceof BaseActivity) {
            if (!((BaseActivity) context).isFinishing() && !isShowing()) {
                super.show();
                VdsAgent.showDialog((Dialog) this);
            }
        }
    }

    @Override
    public void dismiss() {
        // With a finishing host or a context that is not a BaseActivity, this override skips
        // dismissing entirely.
        if (context instanceof BaseActivity) {
            if (!((BaseActivity) context).isFinishing() && isShowing()) {
                super.dismiss();
            }
        }
    }
}
