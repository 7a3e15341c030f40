// Stand-in for the Shanda (woa) account SDK's password login callback (com.quararex.woa.android.callback.PwdLoginCallBack).
package com.quararex.woa.android.callback;

public interface PwdLoginCallBack {

    /** {@code code} 0 is a login; then {@code sessionId} holds the session. */
    void callBack(int code, String message, String sessionId);

    /** The account needs its e-card: {@code labels} name the positions to enter. */
    void eCardCallBack(int code, String message, String sessionId, String[] labels);

    /** The account needs its e-key code number {@code keyIndex}. */
    void eKeyCallBack(int code, String message, String sessionId, String keyIndex);

    /** The login needs the picture code at {@code imgUrl}. */
    void verifyCodeCallBack(int code, String message, String sessionId, String imgUrl);
}
