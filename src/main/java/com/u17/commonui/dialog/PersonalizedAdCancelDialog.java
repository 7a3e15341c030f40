/*
 * Reuses the network warning layout to confirm turning off personalised ads. It replaces the
 * layout's title and message with fixed Chinese text. The left label is fixed text and the right
 * label comes from the _bt_confirm string. onSaveState passes the right button's id to
 * clickListener and onCreateState passes the left button's id, and both then call safeDismiss.
 */
package com.u17.commonui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.callback.LifecycleCallback;
import com.u17.commonui.R;

public class PersonalizedAdCancelDialog extends BaseTwoButtonDialog {

    private TextView contentText;
    private DialogInterface.OnClickListener clickListener;

    public PersonalizedAdCancelDialog(Context context, LifecycleCallback activityLifecycleCallback) {
        super(context);
        setListener(activityLifecycleCallback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentText = (TextView) findViewById(R.id.tv_dialog_content);
        // The title view comes from the reused layout, so that layout must keep this id.
        TextView tv_dialog_network_type_warning =  (TextView) findViewById(R.id.tv_dialog_network_type_warning);
        tv_dialog_network_type_warning.setText("取消个性化广告推荐");
        contentText.setText("取消个性化广告推荐后，您依然会看到广告，但这些广告将不再根据您的兴趣投放。确定要取消么？");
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
        return context.getString(R.string.net_overoll_tip_dialog_bt_confirm);
    }

    @Override
    protected String getLeftText() {
        // A literal rather than a resource, unlike the right label.
        return "再想想";
    }

    @Override
    public void onSaveState(Bundle outState) {
        if (clickListener != null) {
            // With no listener set, the right button only dismisses.
            clickListener.onClick(this, R.id.tv_dialog_two_button_right);
        }
        safeDismiss();
    }

    @Override
    public void onCreateState(Bundle savedInstanceState) {
        // With no listener set, the left button only dismisses.
        if (clickListener != null) {
            clickListener.onClick(this, R.id.tv_dialog_two_button_left);
        }
        safeDismiss();
    }

    @Override
    public Bundle getRightBundle() {
        return null;
    }

    @Override
    public Bundle getLeftBundle() {
        return null;
    }
}
