/*
 * A two-button warning dialog about network use, with its text taken from string resources. The
 * left label comes from the _bt_confirm string and the right from the _bt_cancel string.
 * onSaveState passes the right button's id to clickListener, and onCreateState passes the left
 * button's id. Both then call safeDismiss.
 */
package com.u17.commonui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.callback.LifecycleCallback;
import com.u17.commonui.R;

public class NetworkTipDialog extends BaseTwoButtonDialog {

    private TextView contentText;

    /**
     * If this is null, both callbacks only dismiss the dialog.
     */
    private DialogInterface.OnClickListener clickListener;


    public NetworkTipDialog(Context context, LifecycleCallback activityLifecycleCallback) {
        super(context);
        setListener(activityLifecycleCallback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentText = (TextView) findViewById(R.id.tv_dialog_content);
        // The message is set after super.onCreate, which must have inflated the layout that holds
        // this id.
        contentText.setText(context.getString(R.string.net_overoll_tip_dialog_content));
    }

    public void setClickListener(DialogInterface.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected View getContentView() {
        return View.inflate(getContext(), R.layout.dialog_network_type_warning, null);
    }

    @Override
    protected String getRightText() {
        return context.getString(R.string.net_overoll_tip_dialog_bt_cancel);
    }

    @Override
    protected String getLeftText() {
        return context.getString(R.string.net_overoll_tip_dialog_bt_confirm);
    }

    @Override
    public void onSaveState(Bundle outState) {
        if (clickListener != null) {
            // The view id is passed as the which argument, so the listener tells the buttons apart
            // by R.id.
            clickListener.onClick(this, R.id.tv_dialog_two_button_right);
        }
        safeDismiss();
    }

    @Override
    public void onCreateState(Bundle savedInstanceState) {
        if (clickListener != null) {
            clickListener.onClick(this, R.id.tv_dialog_two_button_left);
        }
        safeDismiss();
    }

    @Override
    public Bundle getRightBundle() {
        // Both bundle getters return null.
        return null;
    }

    @Override
    public Bundle getLeftBundle() {
        return null;
    }
}
