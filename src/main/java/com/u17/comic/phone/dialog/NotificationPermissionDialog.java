/*
 * Prompts the user to turn on notifications, with a fixed hint line, a close icon and an
 * open-settings button. What the button does is left to the listener given to the constructor,
 * which may be null. The dialog does not close itself on that tap, so the listener must dismiss it
 * if wanted. The close icon calls dismiss directly, as this class extends CommonDialog.
 */
package com.u17.comic.phone.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.commonui.CommonDialog;

public class NotificationPermissionDialog extends CommonDialog {

    private TextView openSettingButton;
    private ImageView closeButton;

    private View.OnClickListener openSettingListener;

    public NotificationPermissionDialog(Context context, View.OnClickListener listener) {
        super(context);
        this.openSettingListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_notification_permission);
        setCanceledOnTouchOutside(true);

        TextView textView = (TextView) findViewById(R.id.tv_hint_msg);
        // The hint is set in code, after setContentView, and replaces any text the layout holds.
        textView.setText("打开通知，更新&福利不错过");
        initViews();
    }

    private void initViews() {
        openSettingButton = (TextView) findViewById(R.id.tv_open_setting);
        closeButton = (ImageView) findViewById(R.id.iv_close);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });

        openSettingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // With no listener, tapping the button does nothing.
                if (openSettingListener != null) {
                    openSettingListener.onClick(v);
                }
            }
        });
    }

}
