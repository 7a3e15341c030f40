/*
 * Single-method listener that hands an integer code and four strings back to its caller.
 */
package com.quararex.woa.android.callback;

public interface GetMobileLoginSmsCallBack {
    void callBack(int code, String msg, String info, String popup_title, String trans_status);
}
