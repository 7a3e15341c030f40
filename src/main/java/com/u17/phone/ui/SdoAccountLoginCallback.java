/*
 * Account-and-password results reuse LoginSuccessHandler's handling without changes.
 */
package com.u17.phone.ui;

/**
 * 登录的结果（见 LoginSuccessHandler）
 */
class SdoAccountLoginCallback extends LoginSuccessHandler {

    SdoAccountLoginCallback(LoginActivity activity) {
        super(activity);
    }
}
