/*
 * Single callback that receives an int code describing the login change.
 */
package com.u17.phone.ui.fragment.comicshelf;

/**
 * 登录状态变化（登录、退出）时回调
 */
public interface OnLoginStateListener {
    void onLoginStateChanged(int loginAction);
}
