/*
 * Adds nothing to LoginSuccessHandler; WeChat login results use its handling unchanged.
 */
package com.u17.phone.ui;

/**
 * 登录的结果（见 LoginSuccessHandler）
 */
class WeixinLoginCallback extends LoginSuccessHandler {

    WeixinLoginCallback(LoginActivity activity) {
        super(activity);
    }
}
