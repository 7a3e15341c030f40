// Stand-in for the DingXiang captcha's callback (com.dx.mobile.captcha.DXCaptchaListener).
package com.dx.mobile.captcha;

import android.webkit.WebView;

import java.util.Map;

public interface DXCaptchaListener {

    /** {@code data} carries "token" on success. */
    void handleEvent(WebView webView, DXCaptchaEvent event, Map<String, String> data);
}
