/*
 * Single-button dialog that puts dialog_force_sign_out above a button labelled 登录 and cannot be
 * closed by touching outside. A click dismisses it, then calls the SignOutListener if one was
 * given, or else sends the activity to login through the application.
 */
package com.u17.commonui.dialog;

import android.view.View;

import com.u17.commonui.BaseActivity;
import com.u17.commonui.R;
import com.u17.configs.AppConfig;

/**
 * @description：强制下线Dialog
 */
public class ForceSignOutDialog extends SingleButtonDialog {
    BaseActivity activity;
    SignOutListener listener5;

    public ForceSignOutDialog(BaseActivity context) {
        super(context);
        this.activity = context;
        // Touching outside does not close it; only the button does.
        setCanceledOnTouchOutside(false);
        this.listener5 = null;
    }

    public ForceSignOutDialog(BaseActivity context, SignOutListener listener5) {
        super(context);
        this.activity = context;
        setCanceledOnTouchOutside(false);
        this.listener5 = listener5;
    }

    @Override
    protected View createContentView() {
        return getLayoutInflater().inflate(R.layout.dialog_force_sign_out, null);
    }

    /**
     * Called from the base class's button click, with the null that initWindow returns as value.
     */
    @Override
    public void onValueChanged(int viewId, Object value) {
        // The dialog is dismissed before either path runs, so the listener sees it already closed.
        dismiss();
        if (listener5 != null) {
            listener5.onSignOut();
        } else {
            // 默认点击确定就跳转到登录页
            AppConfig.getApplication().gotoLogin(this.activity);
        }
    }

    @Override
    protected Object initWindow() {
        return null;
    }

    @Override
    protected String getButtonText() {
        return "登录";
    }

    public interface SignOutListener {
        public void onSignOut();
    }
}
