/*
 * Two-button warning about the network type before a download. The right button reports jsonData
 * under "json", and the left button reports null.
 */
package com.u17.commonui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.u17.commonui.R;
import com.u17.commonui.callback.NewDialogTwoButtonCallback;

public class NetworkTypeWarningDialog extends NewDialogTwoButton {

    private String jsonData;

    public NetworkTypeWarningDialog(Context context, String jsonData, NewDialogTwoButtonCallback callback) {
        super(context);
        this.jsonData = jsonData;
        this.setCallback(callback);
    }

    /**
     * Changes what the next right click reports, since getRightResult reads the field at click
     * time.
     */
    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    @Override
    protected View createContentView() {
        return View.inflate(this.getContext(), R.layout.dialog_network_type_warning, null);
    }

    /**
     * No-op, so with neither a callback nor a callback-implementing context, the buttons do
     * nothing and the dialog stays open.
     */
    @Override
    public void onConfirm(Bundle result) {
        //do nothing
    }

    @Override
    public Bundle getRightResult() {
        Bundle data = new Bundle();
        data.putString("json", jsonData);
        return data;
    }

    @Override
    public void onCancel(Bundle result) {
        //do nothing
    }

    @Override
    public Bundle getLeftResult() {
        return null;
    }

    @Override
    protected String getRightText() {
        return "继续下载";
    }

    @Override
    protected String getLeftText() {
        return "放弃";
    }
}
