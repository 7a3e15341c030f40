/*
 * Stores the session id on the login page before starting the session-type login, so the field is
 * already set when that login begins.
 */
package com.u17.phone.ui;

/**
 * 手机号登录盛大通行证得到了会话：以会话登录
 */
class MobileSessionRunnable implements Runnable {

    private final LoginActivity activity;
    private final String sessionId;

    MobileSessionRunnable(LoginActivity activity, String sessionId) {
        this.activity = activity;
        this.sessionId = sessionId;
    }

    @Override
    public void run() {
        activity.sdoSessionId = sessionId;
        activity.beginLoginForType(LoginActivity.SDO_SESSION_LOGIN_TYPE, "盛大登录中", "正在登录盛大");
    }
}
