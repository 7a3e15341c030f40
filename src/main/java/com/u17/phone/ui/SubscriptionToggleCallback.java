/*
 * Applies the result of switching automatic subscription on or off for a comic on
 * SubscribeDetailActivity. The action passed in decides the new state. On success the comic's
 * auto-buy flag is set to 1 or 0, the button text changes to offer the opposite action, and a
 * confirmation toast is shown.
 */
package com.u17.phone.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.u17.phone.U17Comic;

/**
 * 自动订阅开关的结果：成功时更新漫画的自动订阅状态与按钮文字
 */
class SubscriptionToggleCallback implements U17Comic.ResultCallback {

    private final SubscribeDetailActivity activity;
    /** 1 关闭，2 开启 */
    private final int action;
    private final View button;

    SubscriptionToggleCallback(SubscribeDetailActivity activity, int action, View button) {
        this.activity = activity;
        this.action = action;
        this.button = button;
    }

    @Override
    public void onResult(int code, String data) {
        activity.dismissProgressDialog();
        if (activity.isFinishing()) {
            return;
        }
        if (code <= 0) {
            activity.showToast(TextUtils.isEmpty(data) ? "操作失败" : data);
            return;
        }
        // Any action other than 2 counts as off, so action 1 gives autoBuy false and the button
        // then offers to turn it on.
        boolean autoBuy = action == 2;
        if (activity.comicItem != null) {
            activity.comicItem.setIsAutoBuy(autoBuy ? 1 : 0);
        }
        // The text changes only when the clicked view is a Button; other view types keep their
        // text.
        if (button instanceof Button) {
            ((Button) button).setText(autoBuy ? "关闭自动订阅" : "开启自动订阅");
        }
        activity.showToast(autoBuy ? "已开启自动订阅" : "已关闭自动订阅");
    }
}
