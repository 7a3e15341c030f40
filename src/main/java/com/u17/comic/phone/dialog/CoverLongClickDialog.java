/*
 * Bottom-anchored, full-width action sheet shown on a long press of a comic cover, with back, save
 * and share entries. onCreate styles the window, then finds the three views before binding their
 * handlers, an order bindClickListeners needs because it uses those views. Back closes the dialog.
 * Save and share pass a code to OnCoverLongClickItemClickListener and leave the dialog open.
 */
package com.u17.comic.phone.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.comic.phone.other.OnCoverLongClickItemClickListener;
import com.u17.commonui.U17DialogBase;

/**
 * 漫画封面图长按对话框
 */

public class CoverLongClickDialog extends U17DialogBase {

    private TextView backTextView,saveTextView,shareTextView;
    private OnCoverLongClickItemClickListener itemClickListener;

    public CoverLongClickDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cover_long_click);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setWindowAnimations(R.style.animation_bottom_dialog);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        // Tapping outside the sheet cancels it, in addition to the back entry.
        setCanceledOnTouchOutside(true);
        findViews();
        bindClickListeners();
    }
    /**
     * Save reports code 1 and share code 2; both call the listener without a null check, so one
     * must be set whenever these entries can be tapped.
     */
    private void bindClickListeners() {
        backTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        shareTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onCoverLongClick(2);
            }
        });
        saveTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onCoverLongClick(1);
            }
        });
    }

    private void findViews() {
        backTextView = (TextView) findViewById(R.id.tv_dialog_coverLongClick_back);
        saveTextView = (TextView) findViewById(R.id.tv_dialog_coverLongClick_save);
        shareTextView = (TextView) findViewById(R.id.tv_dialog_coverLongClick_share);
    }

    public void setItemClickListener(OnCoverLongClickItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Drops the reference, so the dialog no longer holds the listener.
     */
    public void clearItemClickListener(){
        itemClickListener = null;
    }
}
