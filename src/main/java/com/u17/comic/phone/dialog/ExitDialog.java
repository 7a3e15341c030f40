/*
 * Asks the user to confirm leaving the app, with optional custom status text and button labels.
 * Cancel only closes the dialog. Confirm stops every download task, notifies the listener set
 * through setOnDialogClickListener, closes both database managers and then dismisses.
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
import com.u17.comic.phone.U17App;
import com.u17.commonui.U17DialogBase;
import com.u17.database.greendao.DatabaseMan4DownloadImp;
import com.u17.database.greendao.DatabaseManGreenDaoImp;

/**
 * 退出app确认Dialog
 *
 */
public class ExitDialog extends U17DialogBase {
    private Context context;
    private String statusText, enterText, cancelText;
    private TextView comicStatusView, cancelButton, enterButton;

    public ExitDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Each text replaces the layout's default only when it is non-empty; null keeps the layout
     * text.
     */
    public ExitDialog(Context context, String statusText, String enterText, String cancelText) {
        super(context);
        this.context = context;

        this.statusText = statusText;
        this.enterText = enterText;
        this.cancelText = cancelText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exit);

        Window window = getWindow();
        // Builds a bottom-anchored, full-width sheet with no decor padding, the same window setup
        // as the other dialogs here.
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);

        window.setWindowAnimations(R.style.animation_bottom_dialog);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);

        comicStatusView = (TextView) findViewById(R.id.tvComicStatus);
        cancelButton = (TextView) findViewById(R.id.tvCancel);
        enterButton = (TextView) findViewById(R.id.tvEnter);

        if (!TextUtils.isEmpty(statusText)) {
            comicStatusView.setText(statusText);
        }
        if (!TextUtils.isEmpty(enterText)) {
            enterButton.setText(enterText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }

        cancelButton.setOnClickListener(this);
        enterButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel: {
                dismiss();
                break;
            }
            case R.id.tvEnter: {
                // The order is fixed: downloads stop first, then the listener runs, then the
                // databases close, so the listener still sees open databases.
                U17App.getInstance().getDownloader().stopAllTasks();
                //关闭数据库，释放资源。
                if (dialogClickListener != null) {
                    // The listener gets R.id.tvEnter as its which argument; the cancel button
                    // never reaches it.
                    dialogClickListener.onClick(this, R.id.tvEnter);
                }
                DatabaseManGreenDaoImp.getInstance(getContext()).closeDatabaseForExitApp();
                DatabaseMan4DownloadImp.getInstance(getContext()).closeDatabaseForExitApp();

                dismiss();
                break;
            }
        }
    }

    /**
     * Stored in the base class field that the confirm branch checks for null before calling.
     */
    public void setOnDialogClickListener(DialogInterface.OnClickListener listener) {
        dialogClickListener = listener;
    }
}
