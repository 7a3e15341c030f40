/*
 * Base for the app's dialogs: the constructor removes the title bar and makes the window
 * background transparent, so the subclass layout draws the whole visible frame. show() declines to
 * display over a finishing activity, and onClick is an empty hook for subclasses that attach this
 * dialog to their buttons.
 */
package com.u17.commonui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

/**
 * 应用对话框的基类：无标题、透明窗口背景，宿主页面已结束时只创建、不再显示。
 * 子类把按钮的点击交给本类实现的 onClick，再通过 dialogClickListener 通知使用方。
 */
public class U17DialogBase extends Dialog implements View.OnClickListener {

    /** 宿主页面 */
    protected Context hostContext;

    /** 按钮点击的监听，which 为被点击按钮的 view id */
    protected DialogInterface.OnClickListener dialogClickListener;

    public U17DialogBase(Context context) {
        super(context);
        hostContext = context;
        // Must run before any setContentView, which subclasses call after this constructor
        // returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void show() {
        if (hostContext instanceof Activity && ((Activity) hostContext).isFinishing()) {
            // Built but not shown: callers set up its views after show().
            create();
            return;
        }
        super.show();
    }

    @Override
    public void onClick(View v) {
    }
}
