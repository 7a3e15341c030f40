/*
 * Pay-flow dialog base that acts as its own dismiss listener; setPayMode simply forwards to
 * setCanceled.
 */
package com.u17.commonui;

import android.app.Activity;
import android.content.Context;

/**
 * 支付流程中的对话框基类，宿主是支付等透明页面(同 BaseDialog2)：
 * 关闭时按 setFinishActivityOnDismiss 一并关闭宿主；payMode 时关闭视为用户取消支付(宿主结果为 RESULT_CANCELED)。
 */
public class U17PayDialogBase extends BaseDialog2 {

    public U17PayDialogBase(Context context) {
        // The context must be an Activity, otherwise this cast throws.
        super((Activity) context);
        setOnDismissListener(this);
    }

    public void setPayMode(boolean payMode) {
        setCanceled(payMode);
    }
}
