/*
 * Two-button dialog warning about the network type, with 放弃 on the left and the continue-download
 * text on the right. The right button's Bundle carries the stored JSON under "json" for the
 * LifecycleCallback given to the constructor; the left gives null and both state hooks do nothing.
 */
package com.u17.commonui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.u17.commonui.R;

import app.callback.LifecycleCallback;

/**
 * @description：网络类型提示弹窗，可选择继续下载或放弃
 */
public class NetworkWarningDialog extends BaseTwoButtonDialog {
    private String jsonData;


    public NetworkWarningDialog(Context context, String json, LifecycleCallback listener) {
        super(context);
        this.jsonData = json;
        setListener(listener);
    }

    public NetworkWarningDialog(Context context,LifecycleCallback listener) {
        super(context);
        setListener(listener);
    }

    /**
     * The JSON is read each time getRightBundle runs, so a value set here before the click is the
     * one delivered.
     */
    public void setJson(String jsonData) {
        this.jsonData = jsonData;
    }

    @Override
    protected View getContentView() {
        return View.inflate(getContext(), R.layout.dialog_network_type_warning, null);
    }

    @Override
    protected String getRightText() {
        return context.getString(R.string.text_continue_download);
    }

    @Override
    protected String getLeftText() {
        return "放弃";
    }

    /**
     * The Bundle may hold a null "json" when only the two-argument constructor was used and
     * setJson was never called.
     */
    @Override
    public Bundle getRightBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("json", jsonData);
        return bundle;
    }

    @Override
    public Bundle getLeftBundle() {
        return null;
    }

    @Override
    public void onCreateState(Bundle state) {

    }

    @Override
    public void onSaveState(Bundle state) {

    }
}
