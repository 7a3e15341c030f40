/*
 * Base dialog that shows with no title, a transparent background and a dimmed backdrop, sized to
 * 80% of the shorter screen side. Its show, showWithoutLayout and dismissIfShowing methods act
 * only when the context is a BaseActivity that is not finishing. With any other context they do
 * nothing. show also skips a dialog already showing and applies the width; showWithoutLayout keeps
 * the window's own size.
 */
package com.u17.commonui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.u17.commonui.BaseActivity;
import com.u17.commonui.callback.CustomCallback;
import com.u17.utils.ContextUtil;

/**
 * 自定义提示框基类
 * 主要功能：提供统一的show方法,用来管理框的弹出
 */
public class U17BaseDialog extends Dialog {

    public int dialogWidth;
    /**
     * Stored for subclasses; nothing in this class calls it.
     */
    CustomCallback callback;
    Context context;
    public U17BaseDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Comes before super.onCreate so the no-title feature is requested ahead of any content
        // view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        super.onCreate(savedInstanceState);
        // 取出显示的宽度
        int screenWidth = ContextUtil.getScreenWidth(getContext());
        int screenHeight = ContextUtil.getScreenHeight(getContext());
        // Uses the shorter side so width matches in both orientations. For example, 1080×1920 or
        // 1920×1080 both give 864.
        dialogWidth = (int) ((screenWidth > screenHeight ? screenHeight : screenWidth) * 0.8);
    }

    @Override
    public void show() {
        if (context instanceof BaseActivity) {
            if (!((BaseActivity) context).isFinishing() && !isShowing()) {
                // onCreate runs during the first show, so dialogWidth is set by the time the
                // layout params below are written.
                super.show();
                // 设置宽度
                Window window = getWindow();
                if (window != null) {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    window.setGravity(Gravity.CENTER);
                    lp.width = dialogWidth;
                    window.setAttributes(lp);
                }
            }
        }
    }

    /**
     * 显示当前的窗体，但是不设置布局
     */
    public void showWithoutLayout() {
        if (context instanceof BaseActivity) {
            if (!((BaseActivity) context).isFinishing() && !isShowing()) {
                super.show();
            }
        }
    }

    public void dismissIfShowing() {
        if (context instanceof BaseActivity) {
            if (!((BaseActivity) context).isFinishing() && isShowing()) {
                dismiss();
            }
        }
    }

    public void setCallback(CustomCallback callback) {
        this.callback = callback;
    }


}
