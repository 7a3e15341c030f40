/*
 * Receives the QQ authorization result for LoginActivity. A JSON response must carry both openid
 * and access_token. Both are stored on the activity, and login then proceeds with the QQ login
 * type. A missing value, an SDK error or a cancel closes the progress dialog and shows a toast.
 */
package com.u17.phone.ui;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ授权页返回的结果：取得openid与token后以QQ登录
 */
class TencentResultListener implements IUiListener {

    private final LoginActivity activity;

    TencentResultListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Object response) {
        // A response that is not a JSONObject is dropped with no toast, and the dialog stays open.
        if (!(response instanceof JSONObject)) {
            return;
        }
        JSONObject json = (JSONObject) response;
        String openId = json.optString("openid");
        String token = json.optString("access_token");
        // optString gives an empty string for a missing key, so a length of 0 covers both absent
        // and blank values.
        if (openId.length() == 0 || token.length() == 0) {
            activity.dismissProgressDialog();
            activity.showToast("QQ登录失败");
            return;
        }
        activity.qqOpenId = openId;
        activity.accessToken = token;
        activity.beginLoginForType(LoginActivity.QQ_LOGIN_TYPE, "QQ登录中", "正在从QQ登录");
    }

    @Override
    public void onError(UiError e) {
        activity.dismissProgressDialog();
        activity.showToast("QQ登录失败");
    }

    @Override
    public void onCancel() {
        activity.dismissProgressDialog();
        activity.showToast("QQ登录取消");
    }
}
