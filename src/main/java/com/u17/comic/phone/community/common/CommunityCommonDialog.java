/*
 * Shows a centered confirmation dialog with a message and two buttons, inflated from
 * dialog_community_common when onCreate runs. Callers set the texts, a position and a listener.
 * The left button only dismisses. The right button reports the stored position to the listener and
 * leaves the dialog open. show() sizes the window to the inherited dialogWidth and a fixed 207dp
 * height.
 */
package com.u17.comic.phone.community.common;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.commonui.dialog.BaseDialog;
import com.u17.utils.DensityUtils;

public class CommunityCommonDialog extends BaseDialog {
    private TextView contentText;
    private TextView leftButton;
    private TextView rightButton;

    /**
     * Receives right-button clicks; while it is null the right button does nothing.
     */
    private OnDialogButtonClickListener listener2;
    /**
     * Index handed back unchanged in onClick2; it stays 0 until setPosition is called.
     */
    private int position;
    private int dialogHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // 207dp is converted to pixels for the current screen density; show() reads this value
        // when it sizes the window.
        dialogHeight = DensityUtils.dip2px(getContext(),207.0F);
    }

    public CommunityCommonDialog(@NonNull Context context) {
        super(context);
    }

    private void initView(){
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_community_common,null);
        setContentView(contentView);
        setCanceledOnTouchOutside(true);
        bindViews(contentView);

    }

    private void bindViews(View contentView) {
        contentText = (TextView) contentView.findViewById(R.id.tv_content);
        leftButton = (TextView) contentView.findViewById(R.id.tv_left_btn);
        rightButton = (TextView) contentView.findViewById(R.id.tv_right_btn);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The left button only closes the dialog; the listener is not told.
                safeDismiss();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The dialog stays open here, so closing it after a right-button click is up to
                // the listener.
                if (listener2 != null){
                    listener2.onClick2(v,position);
                }
            }
        });
    }


    @Override
    public void show() {
        // super.show() runs onCreate on first display, so dialogHeight is already set when the
        // layout params below are written.
        super.show();
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.CENTER);
            layoutParams.width = dialogWidth;
            layoutParams.height = dialogHeight;
            dialogWindow.setAttributes(layoutParams);
        }
    }

    public void setListener(OnDialogButtonClickListener listener) {
        this.listener2 = listener;
    }

    /**
     * contentText and both buttons are bound in onCreate, so this must be called after the dialog
     * has been created, for example after show(). Argument order is content, then right, then
     * left.
     */
    public void setTexts(String contentStr, String rightBtnStr, String leftBtnStr) {
        contentText.setText(contentStr);
        rightButton.setText(rightBtnStr);
        leftButton.setText(leftBtnStr);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public interface OnDialogButtonClickListener {
        void onClick2(View view, int position);
    }
}
