/*
 * Finishes WeChat login for LoginActivity once a broadcast brings the authorization code. The code
 * is given to a WeiXinLoginJsonVisitor, which runs through the app's data-service strategy. A
 * result with an openid has that openid and its access token stored on the activity, in the same
 * fields the QQ path uses. Login then proceeds with the WeChat login type.
 */
package com.u17.phone.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.u17.core.visit.Visitor;
import com.u17.phone.U17Comic;
import com.u17.phone.manager.WeiXinLoginJsonVisitor;
import com.u17.phone.model.WeiXinLoginInfo;

/**
 * 微信授权结束（广播带有授权code）：用code换得openid与token后以微信登录
 */
class WeixinLoginReceiver extends BroadcastReceiver {

    private final LoginActivity activity;

    WeixinLoginReceiver(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String code = intent.getStringExtra(LoginActivity.EXTRA_WEIXIN_CODE);
        // An empty code or a closing page ends the flow here, with no toast.
        if (TextUtils.isEmpty(code) || activity.isFinishing()) {
            return;
        }
        WeiXinLoginJsonVisitor visitor = new WeiXinLoginJsonVisitor(activity, code);
        visitor.setVisitorListener(new Visitor.SimpleVisitorListener<WeiXinLoginInfo>() {
            @Override
            public void onCompelete(Object tag, WeiXinLoginInfo info) {
                // A null result or an empty openid counts as failure; the access token itself is
                // not checked.
                if (info == null || TextUtils.isEmpty(info.getOpenid())) {
                    activity.showToast("微信登录失败");
                    return;
                }
                activity.qqOpenId = info.getOpenid();
                activity.accessToken = info.getAccessToken();
                activity.beginLoginForType(LoginActivity.WEIXIN_LOGIN_TYPE, "微信登录中", "正在从微信登录");
            }

            @Override
            public void onError(Object tag, int errorCode, String message) {
                activity.showToast("微信登录失败");
            }
        });
        U17Comic.getInstance().getDsStrategy().startVisitor(visitor);
    }
}
