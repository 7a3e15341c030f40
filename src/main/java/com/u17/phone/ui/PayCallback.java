/*
 * Handles the result of buying VIP with coins. A network failure or any non-200 status shows an
 * error toast. Status 200 reloads the account data and closes the page. The progress dialog is
 * closed on every path, and onStart does nothing.
 */
package com.u17.phone.ui;

import com.android.volley.VolleyError;
import com.u17.phone.common.AccountApi;
import com.u17.phone.model.BaseDataObj;

/**
 * 妖气币购买VIP的结果：成功时刷新用户数据并关闭页面，失败时提示
 */
class PayCallback implements AccountApi.BaseDataCallback {

    private final BecomeVipActivity activity;

    PayCallback(BecomeVipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFailure(VolleyError volleyError) {
        activity.dismissProgressDialog();
        activity.showToast("购买失败，请稍候重试");
    }

    @Override
    public void onResponse(BaseDataObj baseDataObj) {
        activity.dismissProgressDialog();
        if (baseDataObj != null && baseDataObj.getStatus() == 200) {
            activity.showToast("购买成功");
            // loadData is called before finish, so the reload starts from the still-open activity.
            activity.loadData();
            activity.finish();
        } else {
            // The server's message is shown when present. A null response or an empty message
            // falls back to the fixed retry text.
            String message = baseDataObj == null ? null : baseDataObj.getMessage();
            activity.showToast(message == null || message.length() == 0 ? "购买失败，请稍候重试" : message);
        }
    }
}
