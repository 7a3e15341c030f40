/*
 * Bottom-anchored loading dialog that shows a title and a message in two text views. The
 * constructor only stores the strings; onCreate inflates the layout, sizes the window and then
 * pushes the stored strings into the views. The setters work before or after the dialog is shown:
 * before onCreate they only remember the value, and afterwards they also update the view.
 */
package com.u17.commonui;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class LoadingDialog extends U17DialogBase {

    String title = "加载中";
    String message = "正在刷新消息,请稍后……";

    TextView titleView;
    TextView messageView;

    public LoadingDialog(Context context, String title, String message) {
        super(context);
        this.message = message;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);

        // Anchors the window to the bottom edge with no decor padding and full width, so the
        // content spans the screen like a bottom sheet while its height follows the layout.
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setWindowAnimations(R.style.animation_bottom_dialog);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //设置窗体宽度
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        this.setCanceledOnTouchOutside(true);

        // These views exist only after setContentView, which is why both setters check them for
        // null.
        titleView = (TextView)findViewById(R.id.loading_title);
        messageView = (TextView)findViewById(R.id.loading_message);


        setTitle(title);
        setMessage(message);
    }

    public void setMessage(String message){
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }

    }

    public void setTitle(String title) {
        this.title = title;

        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
