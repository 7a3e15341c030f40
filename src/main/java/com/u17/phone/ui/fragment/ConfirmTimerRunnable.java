/*
 * Self-reposting one-second tick. It calls onEverySecond only while the fragment is added and has
 * a view, and keeps rescheduling itself as long as mTimerHandler is non-null, so nulling that
 * handler ends the loop.
 */
package com.u17.phone.ui.fragment;

/**
 * 验证码页面的计时：每秒更新一次重发按钮，直到页面离开
 */
class ConfirmTimerRunnable implements Runnable {

    private final PhoneConfirmFragment fragment;

    ConfirmTimerRunnable(PhoneConfirmFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.isAdded() && fragment.getView() != null) {
            fragment.onEverySecond();
        }
        if (fragment.mTimerHandler != null) {
            fragment.mTimerHandler.postDelayed(this, 1000);
        }
    }
}
