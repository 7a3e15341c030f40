/*
 * Collects a phone number for buying VIP and asks the user to confirm it is this device's number.
 * initViews starts a product-list request through AccountApi with a LoadProductCallback. The
 * bottom button rejects users who are already VIP and numbers that AppUtil.isMobileNO refuses,
 * then opens a confirmation dialog whose buttons are handled by separate listener classes given
 * this activity. submitOrder, sendSms and showProcessingTipDialog are package-visible, reachable
 * from classes such as those listeners. Returning from the SMS app ends the screen with result
 * code 1080.
 */
package com.u17.phone.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.u17.comic.phone.R;
import com.u17.core.util.AppUtil;
import com.u17.phone.U17Comic;
import com.u17.phone.common.AccountApi;
import com.u17.phone.model.User;

public class PhoneExchangeSureActivity extends BaseToolbarActivity implements View.OnClickListener {

    private EditText phoneEdit;
    WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_phone_msg;
    }

    @Override
    protected void initViews() {
        initActionBar();
        phoneEdit = (EditText) findViewById(R.id.id_purchase_et_phone_num);
        webView = (WebView) findViewById(R.id.wv);

        // Product info is requested while the views are bound, before any click can happen.
        loadProductInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setActionBar("返回", "购买有妖气VIP", "", PhoneExchangeSureActivity.this, PhoneExchangeSureActivity.this);
    }

    @Override
    protected void bindListeners() {

        findViewById(R.id.id_phone_btn_bottom).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_phone_btn_bottom:
                String phone = phoneEdit.getText().toString();
                User user = U17Comic.getCurrentUser();
                // The VIP check comes before the number check, so a VIP user gets that message
                // even with an invalid number.
                if (user != null && user.isVip()) {
                    showToast("已经是VIP了，无需办理");
                    return;
                }
                if (AppUtil.isMobileNO(phone)) {
                    // This screen always opens the dialog in order mode.
                    showConfirmDialog(phone, true);
                } else {
                    showToast("输入手机号码不正确");
                }
                break;
            case R.id.id_action_bar_back_tv:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private void loadProductInfo() {
        AccountApi.requestProductList(new LoadProductCallback(PhoneExchangeSureActivity.this), this);
    }


    private static final int SMS_REQUEST_CODE = 1080;

    private void showConfirmDialog(final String phoneNum, boolean isOrder) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        // isOrder picks both the message and the button texts. Order mode asks the user to confirm
        // the number; otherwise the dialog asks whether it is the number used to subscribe.
        builder.setMessage(isOrder
                ? "为保障业务正常办理，请确认" + phoneNum + "为本机号码" : "退订需使用订阅业务的手机号发送短信，当前使用的是" + phoneNum + "吗？");
        builder.setPositiveButton(isOrder ? "确认" : "是", new ConfirmPhoneClickListener(PhoneExchangeSureActivity.this, isOrder, phoneNum));
        builder.setNegativeButton(isOrder ? "返回修改" : "否", new CancelPhoneClickListener(PhoneExchangeSureActivity.this));
        builder.create();
        builder.show();
    }


    final void sendSms(String phone, String content) {
        Uri uri = Uri.parse("smsto:" + phone);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", content);
        // Uses 1080, the same value as SMS_REQUEST_CODE, so onActivityResult recognises the return
        // from the SMS app.
        startActivityForResult(intent, 1080);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SMS_REQUEST_CODE) {
            // The SMS app's resultCode is not checked; the caller always gets SMS_REQUEST_CODE as
            // the result.
            setResult(SMS_REQUEST_CODE);
            finish();
        }
    }

    void submitOrder(String phoneNum) {
        // The progress dialog is shown before the order request is sent.
        showProgressDialog("提示", "正在提交订单");
        AccountApi.requestSubmitOrder(new SubmitOrderCallback(PhoneExchangeSureActivity.this), this, phoneNum);
    }

    final void showProcessingTipDialog() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("办理VIP需15分钟，过程中可能提示办理业务为“焦点新闻”，无须担心。提示成为VIP后请重新登录账号。每月1日回复短信领取月票。")
                .setPositiveButton("知道了", new ProcessingTipClickListener(PhoneExchangeSureActivity.this))
                .create()
                .show();
    }


}
