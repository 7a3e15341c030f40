/*
 * Weibo login results reuse LoginSuccessHandler's handling without changes.
 */
package com.u17.phone.ui;

/**
 * 登录的结果（见 LoginSuccessHandler）
 */
class SinaLoginCallback extends LoginSuccessHandler {

    SinaLoginCallback(LoginActivity activity) {
        super(activity);
    }
}
