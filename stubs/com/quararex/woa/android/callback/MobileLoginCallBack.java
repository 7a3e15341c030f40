// Stand-in for the Shanda (woa) account SDK's mobile login callback (com.quararex.woa.android.callback.MobileLoginCallBack).
package com.quararex.woa.android.callback;

public interface MobileLoginCallBack {

    /** {@code sessionId} is empty when the login failed. */
    void callBack(int code, String message, String sessionId);
}
