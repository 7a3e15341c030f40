/*
 * Shows a centred, full-width confirmation for removing a favourite, with a title and two text
 * buttons whose labels the caller supplies. Both buttons pass the tapped view to one
 * DeleteCallback, so the caller tells them apart by view. Only cancel also closes the dialog,
 * which leaves closing after confirm to the caller. The callback may come from the constructor or
 * setListener and may be null. setTexts needs the views, so it only works once onCreate has run.
 */
package com.u17.comic.phone.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.commonui.dialog.BaseDialog;

/**
 * 取消收藏提示对话框
 */

public class FavouriteDeleteDialog extends BaseDialog {

    public TextView titleView;
    public TextView cancelButton;
    public TextView confirmButton;

    private DeleteCallback callback;

    public FavouriteDeleteDialog(Context context, DeleteCallback callback) {
        super(context);
        this.callback = callback;
    }

    public FavouriteDeleteDialog(Context context) {
        super(context);
    }

    /**
     * Replaces any callback given to the constructor. It may be called before or after showing,
     * because the click handlers read the field at tap time.
     */
    public void setListener(DeleteCallback callback){
        this.callback = callback;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_favourite_delete);
        setCanceledOnTouchOutside(true);

        initViews();

        Window window = getWindow();

        window.setGravity(Gravity.CENTER);

        View view = window.getDecorView();
        view.setPadding(0, 0, 0, 0);

        window.setWindowAnimations(R.style.animation_bottom_dialog);


        // The window spans the full width but is only as tall as its content.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        setCanceledOnTouchOutside(true);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        cancelButton = (TextView) findViewById(R.id.tv_cancel_btn);
        confirmButton = (TextView) findViewById(R.id.tv_positive_btn);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The callback runs before dismissal, so it sees the dialog still open.
                if(callback != null) {
                    callback.onButtonClick(v);
                }
                dismissDialog();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // There is no dismiss here, so the caller must close the dialog after handling the
                // confirm tap.
                if(callback !=null)
                    callback.onButtonClick(v);
            }
        });
    }


    /**
     * The views are found in onCreate, so calling this before the dialog is first shown meets null
     * fields and throws a NullPointerException.
     */
    public void setTexts(String titleText,String cancel,String confirm){
        titleView.setText(titleText);
        cancelButton.setText(cancel);
        confirmButton.setText(confirm);
    }



    /**
     * Centre gravity is applied again each time the dialog is shown, once super.show() has created
     * the window.
     */
    @Override
    public void show() {
        super.show();

        Window window = getWindow();

        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            window.setAttributes(layoutParams);
        }
    }

    public interface DeleteCallback{
        void onButtonClick(View view);
    }
}
