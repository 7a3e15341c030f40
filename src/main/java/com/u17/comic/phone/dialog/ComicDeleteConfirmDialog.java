/*
 * Bottom-anchored, full-width confirmation for deleting a comic at a given list position. The
 * message, position and listener come from the constructor. onCreate shows the message and wires
 * cancel to close the dialog, and delete to report the position to ComicDeleteSureListener before
 * closing. setPosition lets one instance be reused for another item, and release closes the dialog
 * and drops its context and listener.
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
import com.u17.commonui.U17DialogBase;

/**
 * 删除漫画确认弹框
 */

public class ComicDeleteConfirmDialog extends U17DialogBase{

    private Context context;
    private TextView messageTextView,cancelTextView,deleteTextView;
    private String message;
    private int position;
    private ComicDeleteSureListener listener;

    public ComicDeleteConfirmDialog(Context context,String message,int position,ComicDeleteSureListener listener) {
        super(context);
        this.context = context;
        this.message = message;
        this.position = position;
        this.listener = listener;
    }

    /**
     * Takes effect on the next delete tap, since the click handler reads the field at click time.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Does nothing, not even storing the text, until onCreate has found the message view; before
     * the first show, pass the message to the constructor instead.
     */
    public void setMessage(String message){
        if(messageTextView != null){
            this.message = message;
            messageTextView.setText(message);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comic_delete_confirm);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0,0,0,0);
        window.setWindowAnimations(R.style.animation_bottom_dialog);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        messageTextView = (TextView) findViewById(R.id.tv_dialog_comic_delete_confirm_msg);
        cancelTextView = (TextView) findViewById(R.id.tv_dialog_comic_delete_confirm_cancel);
        deleteTextView = (TextView) findViewById(R.id.tv_dialog_comic_delete_confirm_delete);
        // A null or empty message keeps the text the layout already has.
        if(!TextUtils.isEmpty(message)){
            messageTextView.setText(message);
        }
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        deleteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onDeleteConfirmed(position);
                }
                dismiss();
            }
        });
    }

    /**
     * After release a delete tap no longer reaches a listener, because the click handler checks
     * for null.
     */
    public void release(){
        if(isShowing()){
            cancel();
        }
        context = null;
        listener = null;
    }

    public interface ComicDeleteSureListener{
        void onDeleteConfirmed(int position);
    }
}
