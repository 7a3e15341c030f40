package com.u17.commonui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * 应用对话框的基类：无标题、透明窗口背景，宿主页面已结束时不再显示
 */
public class U17DialogBase extends Dialog {

    /** 宿主页面 */
    protected Context hostContext;

    public U17DialogBase(Context context) {
        super(context);
        hostContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void show() {
        if (hostContext instanceof Activity && ((Activity) hostContext).isFinishing()) {
            return;
        }
        super.show();
    }
}
