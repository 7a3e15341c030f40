/*
 * Static helpers for retrying a password login with extra security codes. join builds one
 * pipe-separated string from input fields. relogin resends the stored username and password with
 * the session id placed before those codes.
 */
package com.u17.phone.ui;

import android.widget.EditText;

import com.quararex.woa.android.OpenAPI;

/**
 * 盛大通行证登录时补填的安全码（密保卡、密宝、验证码）：带上它们重新登录
 */
final class SdoCodeLogin {

    private SdoCodeLogin() {
    }

    /** 各输入框的内容以"|"连接 */
    static String join(EditText... edits) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < edits.length; i++) {
            // Example: fields "ab " and "12" give "ab|12". No fields give an empty string.
            if (i > 0) {
                sb.append('|');
            }
            sb.append(edits[i].getText().toString().trim());
        }
        return sb.toString();
    }

    /**
     * @param useEcard 是否为密保卡
     * @param codes    补填的安全码
     */
    static void relogin(LoginActivity activity, boolean useEcard, String sessionId, String codes) {
        activity.showProgressDialog("登录", "正在登录...");
        // The last argument has the form session|codes, for example "s1|ab|12".
        OpenAPI.pwdLogin(activity.pwdLoginCallback, activity.sdoUsername, activity.sdoPassword, true, useEcard,
                activity, sessionId + "|" + codes);
    }
}
