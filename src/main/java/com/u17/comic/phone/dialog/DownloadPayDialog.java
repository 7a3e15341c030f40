/*
 * Bottom-anchored, full-width pay dialog shown for downloads, with a status line and confirm and
 * cancel entries. The constructor stores the three texts and calls setPayMode(true) and
 * setFinishActivityOnDismiss(true) on U17PayDialogBase. onCreate reads the texts and click
 * listeners only once, so the setters take effect only if they are called before the dialog is
 * first created.
 */
package com.u17.comic.phone.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.U17PayDialogBase;

/**
 * 下载支付对话框
 */

public class DownloadPayDialog extends U17PayDialogBase {

    private TextView cancelTextView,enterTextView,statusTextView;
    private String statusText,enterText,cancelText;
    private View.OnClickListener enterClickListener;
    private View.OnClickListener cancelClickListener;

    public DownloadPayDialog(Context context,String statusText,String enterText,String cancelText) {
        super(context);
        this.cancelText = cancelText;
        this.statusText = statusText;
        this.enterText = enterText;
        setPayMode(true);
        setFinishActivityOnDismiss(Boolean.valueOf(true));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_exit);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0,0,0,0);
        window.setWindowAnimations(R.style.animation_bottom_dialog);
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(p);
        setCanceledOnTouchOutside(true);
        cancelTextView = (TextView) findViewById(R.id.tvCancel);
        enterTextView = (TextView) findViewById(R.id.tvEnter);
        statusTextView =(TextView) findViewById(R.id.tvComicStatus);
        // Null or empty texts leave the layout's default wording in place.
        if(!TextUtils.isEmpty(enterText)){
            enterTextView.setText(enterText);
        }
        if(!TextUtils.isEmpty(cancelText)){
            cancelTextView.setText(cancelText);
        }
        if(!TextUtils.isEmpty(statusText)){
            statusTextView.setText(statusText);
        }
        // Without a custom cancel listener the dialog handles the tap itself, and onClick closes
        // it for tvCancel.
        if(cancelClickListener != null){
            cancelTextView.setOnClickListener(cancelClickListener);
        }else {
            cancelTextView.setOnClickListener(this);
        }
        // The confirm entry gets no handler here, so without enterClickListener tapping it
        // triggers nothing from this class.
        if(enterClickListener != null){
            enterTextView.setOnClickListener(enterClickListener);
        }
    }

    /**
     * Must be set before the first show, since onCreate reads it only once.
     */
    public void setEnterClickListener(View.OnClickListener enterClickListener) {
        this.enterClickListener = enterClickListener;
    }

    public void setCancelClickListener(View.OnClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    /**
     * Only reached for views wired to this dialog, which onCreate does just for cancel when no
     * custom cancel listener was given.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvCancel:
                dismiss();
                break;
        }
    }

    /**
     * Only stores the text; once onCreate has run, calling it no longer changes the view, and the
     * same holds for the other two text setters.
     */
    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public void setEnterText(String enterText) {
        this.enterText = enterText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }
}
