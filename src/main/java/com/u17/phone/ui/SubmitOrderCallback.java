/*
 * Handles the server reply to submitting a phone-bill VIP order on PhoneExchangeSureActivity. The
 * progress dialog is closed first, and nothing more happens if the page is closing. On success the
 * reply's "data" object is read for an SMS number and text. A non-empty number opens the SMS send;
 * otherwise a processing-time tip dialog is shown.
 */
package com.u17.phone.ui;

import android.text.TextUtils;

import com.u17.phone.U17Comic;

import org.json.JSONObject;

/**
 * 话费购买VIP的订单已提交：有办理短信时打开短信发送，否则提示办理需要的时间
 */
class SubmitOrderCallback implements U17Comic.ResultCallback {

    private final PhoneExchangeSureActivity activity;

    SubmitOrderCallback(PhoneExchangeSureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int code, String data) {
        activity.dismissProgressDialog();
        if (activity.isFinishing()) {
            return;
        }
        // A code of zero or below counts as failure; the server's message in data is shown when
        // present, otherwise a fixed text.
        if (code <= 0) {
            activity.showToast(TextUtils.isEmpty(data) ? "提交订单失败" : data);
            return;
        }
        String smsNumber = null;
        String smsContent = null;
        // A parse error leaves smsNumber null, so the flow falls through to the tip dialog.
        try {
            JSONObject order = new JSONObject(data).optJSONObject("data");
            if (order != null) {
                // optString gives an empty string for a missing key, and the isEmpty check below
                // treats that the same as null.
                smsNumber = order.optString("smsNumber");
                smsContent = order.optString("smsContent");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(smsNumber)) {
            activity.sendSms(smsNumber, smsContent);
        } else {
            activity.showProcessingTipDialog();
        }
    }
}
