/*
 * Ties a dialog's dismissal to its host activity: once the dialog is registered as its own dismiss
 * listener, it can report RESULT_CANCELED and finish the host. Both flags are read only at
 * dismissal, so they can be set any time before it.
 */
package com.u17.commonui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

/**
 * 依附于(支付等)透明Activity的对话框基类：
 * 对话框关闭时可以一并关闭宿主Activity，并把"用户取消"的结果交给宿主。
 * 子类在 onCreate 中 setContentView，并把点击事件交给本类实现的 onClick。
 */
public class BaseDialog2 extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    private Activity activityContext;

    /** 关闭对话框时是否关闭宿主Activity */
    private boolean finishActivityOnDismiss;

    /** 是否是用户取消(关闭时宿主的结果为RESULT_CANCELED) */
    private boolean canceled;

    public BaseDialog2(Activity activity) {
        super(activity);
        this.activityContext = activity;
        // Window features must be requested before content is set, and this constructor runs
        // before a subclass's onCreate calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 背景由子类的布局提供
        if (getWindow() != null) {
            // The window itself stays see-through, so only the subclass layout shows.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public Activity getActivityContext() {
        return activityContext;
    }

    public void setFinishActivityOnDismiss(boolean finishActivityOnDismiss) {
        this.finishActivityOnDismiss = finishActivityOnDismiss;
    }

    /**
     * 点击对话框外部时是否自动关闭；之后再调用 setCanceledOnTouchOutside 以后者为准
     */
    public void setAutoDismiss(boolean autoDismiss) {
        setCanceledOnTouchOutside(autoDismiss);
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 子类在 onCreate 中 setOnDismissListener(this) 后，关闭时调用
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (canceled && activityContext != null) {
            // The result is set before finishActivity below, so the host finishes with
            // RESULT_CANCELED; when canceled is false, no result is set here.
            activityContext.setResult(Activity.RESULT_CANCELED);
        }
        if (finishActivityOnDismiss) {
            finishActivity();
        }
    }

    /**
     * 关闭宿主Activity，子类可在关闭前设置结果
     */
    public void finishActivity() {
        // The isFinishing check skips a second finish when the host is already closing.
        if (activityContext != null && !activityContext.isFinishing()) {
            activityContext.finish();
        }
    }

    public void showToast(String text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
