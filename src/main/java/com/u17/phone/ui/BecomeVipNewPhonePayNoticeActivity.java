/*
 * Confirms the phone number passed from BecomeVipNewPhonePayActivity, submits a VIP order for it,
 * and on success opens the SMS composer with a preset recipient and body. onCreate reads the
 * number and shows it in a hint. onResume calls AccountApi.requestMobilePayConst until one
 * response arrives, then shows a notice dialog once. The next button validates the number again
 * and asks the user to confirm it is this device's number. Only then does submitOrder call
 * AccountApi.submitMobileVipOrder.
 */
package com.u17.phone.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.u17.comic.phone.R;
import com.u17.core.util.AppUtil;
import com.u17.phone.common.AccountApi;
import com.u17.phone.model.BaseDataObj;
import com.u17.phone.model.MobilePayConstDataObj;

public class BecomeVipNewPhonePayNoticeActivity extends BaseToolbarActivity implements View.OnClickListener{

    /**
     * The intent extra key the phone-entry screen uses to pass the number.
     */
    public final static String KEY_PHONE_NUM="phoneNum";

    private TextView phoneNumberText;
    TextView smsButton,addressView;
    private TextView nextButton;
    private String phoneNumber="";

    /**
     * Set only after a successful constants response. A failed request is therefore retried on
     * every resume, while after one success the notice does not appear again, even when the user
     * returns from the SMS app.
     */
    boolean noticeShown=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();
        // The number must be read before the hint is built from it. A missing extra makes
        // phoneNumber null, and string concatenation then shows "null" in the hint.
        readPhoneNumber();
        showPhoneHint();

    }

    private void showPhoneHint() {
        phoneNumberText.setText("请使用此手机（"+phoneNumber+"）");
    }

    private void readPhoneNumber() {
        phoneNumber=getIntent().getStringExtra(KEY_PHONE_NUM);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_new_moble_pay_notice;
    }

    @Override
    protected void initViews() {

        phoneNumberText=findViewById(R.id.activity_vip_new_moble_pay_notice_phone_number);
        smsButton=findViewById(R.id.activity_vip_new_moble_pay_notice_phone_sms);
        addressView=findViewById(R.id.activity_vip_new_moble_pay_notice_phone_address);

        nextButton=findViewById(R.id.activity_vip_new_moble_pay_notice_next_btn);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();

        nextButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();


        setActionBar("返回", "有妖气VIP会员", "", BecomeVipNewPhonePayNoticeActivity.this, BecomeVipNewPhonePayNoticeActivity.this);
        // Gating on noticeShown keeps the request and its dialog from repeating on each resume
        // once a response has been received.
        if (!noticeShown){
            requestPhoneCheck();
        }
    }
    private void requestPhoneCheck() {
        AccountApi.requestMobilePayConst(new AccountApi.MobilePayConstCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(VolleyError volleyError) {
            }

            @Override
            public void onResponse(MobilePayConstDataObj obj) {
                // The flag is set before the dialog is shown, so a resume triggered while it is
                // open does not request again.
                noticeShown=true;
                showVipTipDialog();
            }
        },this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_action_bar_back_tv:
                finish();
                break;

            case R.id.activity_vip_new_moble_pay_notice_next_btn:
                // The number read from the intent is validated again before the confirmation
                // dialog opens.
                if (AppUtil.isMobileNO(phoneNumber)){
                    showConfirmDialog(phoneNumber,true);
                }else{
                    showToast("输入手机号码不正确");
                }

                default:
                    break;
        }
    }
    /**
     * The smsto: URI makes ACTION_SENDTO open an SMS app addressed to phone, and the sms_body
     * extra pre-fills txt. The launch uses request code 1080.
     */
    final void sendSmsTo(String phone, String txt) {
        Uri smsToUri = Uri.parse("smsto:"+phone);
        Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        mIntent.putExtra("sms_body", txt);
        startActivityForResult(mIntent,1080);
    }

    private void showConfirmDialog(final String phoneNumber, final boolean isSign) {
        AlertDialog.Builder builder=new AlertDialog.Builder(BecomeVipNewPhonePayNoticeActivity.this);
        builder.setTitle("提示");
        // isSign picks the wording. True asks the user to confirm the number for sign-up. False
        // asks whether the current number is the subscribed one, for unsubscribing.
        builder.setMessage(isSign?"为保障业务正常办理，请确认"+phoneNumber+"为本机号码":"退订需使用订阅业务的手机号发送短信，当前使用的是"+phoneNumber+"吗？");
        builder.setPositiveButton(isSign?"确认":"是",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the sign-up form submits an order. In the other form the positive button
                // just closes the dialog.
                if(isSign){
                    submitOrder(phoneNumber);
                }
            }
        });
        // The negative button only closes the dialog, so the user can go back and correct the
        // number.
        builder.setNegativeButton(isSign?"返回修改":"否",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Any answer or failure closes the progress dialog. The SMS composer opens only when the server
     * answers with status 200. A null response or any other status does nothing further.
     */
    private void submitOrder(String phoneNum){
        showProgressDialog("提示","正在提交订单");
        AccountApi.submitMobileVipOrder(new AccountApi.BaseDataCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(VolleyError volleyError) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(BaseDataObj baseDataObj) {
                dismissProgressDialog();
                // 订单提交成功后发送办理短信
                if (baseDataObj!=null&&baseDataObj.getStatus()==200){
                    sendSmsTo("10690000000","SMS_ORDER_CODE");
                }
            }
        },this,phoneNum);
    }

    final void showVipTipDialog(){
        new AlertDialog.Builder(this).setTitle("提示")
                .setMessage("办理VIP需15分钟，过程中可能提示办理业务为“焦点新闻”，无须担心。提示成为VIP后请重新登录账号。每月1日回复短信领取月票。")
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissing is the only effect. noticeShown was already set when the
                        // response arrived.
                        dialog.dismiss();
                    }
                }).create().show();

    }
}
