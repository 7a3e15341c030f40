/*
 * Session login results reuse LoginSuccessHandler's handling without changes.
 */
package com.u17.phone.ui;

/**
 * 登录的结果（见 LoginSuccessHandler）
 */
class SdoSessionLoginCallback extends LoginSuccessHandler {

    SdoSessionLoginCallback(LoginActivity activity) {
        super(activity);
    }
}
