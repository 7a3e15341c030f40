/*
 * Self-reposting one-second tick that calls onEverySecond only while startCount is set and the
 * view exists. It keeps rescheduling while mTimerHandler is non-null, so clearing that handler
 * ends the loop.
 */
package com.u17.phone.ui.fragment;

/**
 * 手机注册页的计时：每秒更新一次获取验证码按钮，直到页面离开
 */
class RegistTimerRunnable implements Runnable {

    private final PhoneRegistFragment fragment;

    RegistTimerRunnable(PhoneRegistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.startCount && fragment.isAdded() && fragment.getView() != null) {
            fragment.onEverySecond();
        }
        if (fragment.mTimerHandler != null) {
            fragment.mTimerHandler.postDelayed(this, 1000);
        }
    }
}
