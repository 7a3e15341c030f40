/*
 * Bottom-anchored, full-width dialog asking the user to log in before posting a comment. Optional
 * status, confirm and cancel texts from the constructor override the layout's defaults in
 * onCreate. Both buttons route taps to the dialog's own onClick, which reports each tap to the
 * listener set through setDialogClickListener and then closes the dialog.
 */
package com.u17.comic.phone.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.U17DialogBase;

/**
 * 发布评论——登录对话框
 */

public class CommentLoginDialog extends U17DialogBase {

    private Context context;
    private TextView statusTextView,enterTextView,cancelTextView;
    private String statusText,enterText,cancelText;

    /**
     * Uses the layout's own texts for all three views.
     */
    public CommentLoginDialog(Context context) {
        super(context);
        this.context  = context;
    }

    public CommentLoginDialog(Context context,String statusText,String enterText,String cancelText) {
        super(context);
        this.context = context;
        this.statusText = statusText;
        this.enterText = enterText;
        this.cancelText = cancelText;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comment_login);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0,0,0,0);
        window.setWindowAnimations(R.style.animation_bottom_dialog);
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(p);
        statusTextView = (TextView) findViewById(R.id.tvComicLoginStatus);
        cancelTextView = (TextView) findViewById(R.id.tvLoginCancel);
        enterTextView = (TextView) findViewById(R.id.tvLoginEnter);
        // Each text replaces the layout default only when it is non-empty, so null or "" keeps the
        // default.
        if(!TextUtils.isEmpty(statusText)){
            statusTextView.setText(statusText);
        }
        if(!TextUtils.isEmpty(enterText)){
            enterTextView.setText(enterText);
        }
        if(!TextUtils.isEmpty(cancelText)){
            cancelTextView.setText(cancelText);
        }
        cancelTextView.setOnClickListener(this);
        enterTextView.setOnClickListener(this);
    }

    /**
     * The listener receives this dialog, with the clicked view's id as its which argument, so a
     * caller tells login from cancel by comparing against R.id.tvLoginEnter and
     * R.id.tvLoginCancel; both taps close the dialog whether or not a listener is set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvLoginCancel:
                if (dialogClickListener != null) {
                    dialogClickListener.onClick(this, R.id.tvLoginCancel);
                }
                dismiss();
                break;
            case R.id.tvLoginEnter:
                if (dialogClickListener != null) {
                    dialogClickListener.onClick(this, R.id.tvLoginEnter);
                }
                dismiss();
                break;
        }
    }

    /**
     * Assigns the inherited dialogClickListener field; it may be set before or after showing,
     * since onClick reads it at tap time.
     */
    public void setDialogClickListener(DialogInterface.OnClickListener dialogClickListener) {
        this.dialogClickListener = dialogClickListener;
    }
}
