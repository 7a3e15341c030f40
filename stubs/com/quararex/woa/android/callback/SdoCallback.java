// Stand-in for the Shanda (woa) account SDK's verification callback (SdoCallback): the answer to a picture code,
// e-card or e-key check.
package com.quararex.woa.android.callback;

public interface SdoCallback {

    /** {@code error} 0 is a login; then {@code sessionId} holds the session. */
    void onResult(int error, String message, String sessionId);

    /** The login needs the picture code at {@code iconUrl}. */
    void onVerifyCode(int error, String message, String code, String iconUrl);

    /** The account needs its e-key digits at the positions {@code grid} names. */
    void onEkey(int error, String message, String code, String grid);

    /** The account needs its e-card: {@code positions} name the cells to enter. */
    void onEcard(int error, String message, String code, String[] positions);
}
