/*
 * Payment screen built on BasePayActivity that hands new intents and QQ open-pay responses to the
 * pay presenter and starts orders. startPayment swaps any open progress dialog for a paying dialog
 * before submitting. Errors show a LoadingDialog whose retry restarts payment through the
 * presenter and whose cancel sets result 292 and finishes after 300 ms.
 */
package com.u17.comic.phone.activitys;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.u17.commonui.dialog.LoadingDialog;

public class PayActivity extends BasePayActivity implements IOpenApiListener {

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        getPayPresenter().handleNewIntent(intent);
    }

    @Override
    public void onOpenResponse(BaseResponse baseResponse) {
        getPayPresenter().onQQPayResponse(baseResponse);
    }

    public void startPayment(String payType, String payParam) {
        if(isProgressDialogShowing()) {
            hideLoading();
        }
        showDialog2("支付中", "正在购买中，请稍后……");
        getPayPresenter().submitOrder(payType, payParam);
    }

    public void startPaymentWithMode(String payType, String payParam) {
        // comicId comes from BasePayActivity and is sent along with the phone-code request.
        getPayPresenter().requestPhoneCode(payType, payParam, comicId);
    }

    @Override
    public void showError(int errorCode, String tips) {
        // Returns early while finishing so no dialog is attached to a closing window.
        if(isFinishing()) {
            return;
        }

        // The progress dialog is hidden first so only the error dialog stays on screen.
        if (isProgressDialogShowing()){
            hideLoading();
        }

        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.setCallback(new LoadingDialog.ActionCallback() {
            @Override
            public void onRetry() {
                getPayPresenter().startPay(PayActivity.this);
            }

            @Override
            public void onCancel() {
                PayActivity.this.setResult(292);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 300);
            }
        });
        loadingDialog.show();
        // Empty or null tips fall back to the default "payment failed" text.
        loadingDialog.showError(TextUtils.isEmpty(tips) ? "支付失败" : tips);
    }
}
