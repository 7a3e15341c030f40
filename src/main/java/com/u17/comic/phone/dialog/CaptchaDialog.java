package com.u17.comic.phone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dx.mobile.captcha.DXCaptchaEvent;
import com.dx.mobile.captcha.DXCaptchaListener;

import java.util.HashMap;

/**
 * 获取短信验证码前的滑动验证。验证页由顶象验证码SDK渲染，成功后回调带 "token"。
 * 应用里没有带上该SDK的验证页，所以显示后即回调失败，不会放行。
 */
public class CaptchaDialog extends Dialog {

    private DXCaptchaListener captchaListener;
    private WebView webView;

    public CaptchaDialog(Context context) {
        super(context);
    }

    public void setCaptchaListener(DXCaptchaListener captchaListener) {
        this.captchaListener = captchaListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(getContext());
        setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        super.show();
        if (captchaListener != null) {
            captchaListener.handleEvent(webView, DXCaptchaEvent.DXCAPTCHA_FAIL, new HashMap<String, String>());
        }
    }

    public void hideCaptcha() {
        dismiss();
    }
}
