// Stand-in for the DingXiang captcha's event kinds (com.dx.mobile.captcha.DXCaptchaEvent).
package com.dx.mobile.captcha;

public enum DXCaptchaEvent {
    DXCAPTCHA_SUCCESS,
    DXCAPTCHA_FAIL
}
