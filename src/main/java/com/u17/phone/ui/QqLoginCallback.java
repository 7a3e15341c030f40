/*
 * Adds nothing to LoginSuccessHandler; QQ login results use its handling unchanged.
 */
package com.u17.phone.ui;

/**
 * 登录的结果（见 LoginSuccessHandler）
 */
class QqLoginCallback extends LoginSuccessHandler {

    QqLoginCallback(LoginActivity activity) {
        super(activity);
    }
}
