/*
 * Handles the product description result by reading the "data" object into the activity's WebView.
 * It does nothing on a bad code, a closed activity, a missing WebView or a missing data object.
 */
package com.u17.phone.ui;

import android.text.TextUtils;

import com.u17.phone.U17Comic;

import org.json.JSONObject;

/**
 * 话费购买VIP的产品说明：data 中的 "url" 在页面的网页中打开，或 "content" 直接显示
 */
class LoadProductCallback implements U17Comic.ResultCallback {

    private final PhoneExchangeSureActivity activity;

    LoadProductCallback(PhoneExchangeSureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int code, String data) {
        if (code <= 0 || activity.isFinishing() || activity.webView == null) {
            return;
        }
        try {
            JSONObject product = new JSONObject(data).optJSONObject("data");
            if (product == null) {
                return;
            }
            String url = product.optString("url");
            String content = product.optString("content");
            // url takes priority over content, and a missing key counts as empty, so it falls
            // through. Inline HTML is loaded with a null base URL.
            if (!TextUtils.isEmpty(url)) {
                activity.webView.loadUrl(url);
            } else if (!TextUtils.isEmpty(content)) {
                activity.webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
