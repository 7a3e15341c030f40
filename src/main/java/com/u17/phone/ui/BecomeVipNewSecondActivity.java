/*
 * Lets the user pick a VIP duration and a payment method, shows the resulting price and submits
 * the order. payType holds the method code: 30001 for coins, and 30002, 30004 or 30005 for cash.
 * Each method tap sets it, re-checks the radio items and rebuilds the price text; the month picker
 * also rebuilds the text. buildPriceText also computes the coinCost and price that submitVipOrder
 * sends, so it must run after any change to months or payType. A successful coin purchase returns
 * RESULT_VIP_PAID to the caller and closes.
 */
package com.u17.phone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.u17.comic.phone.R;
import com.u17.core.util.AppUtil;
import com.u17.phone.U17Comic;
import com.u17.phone.common.AccountApi;
import com.u17.phone.listener.OnPayResultListener;
import com.u17.phone.model.BaseDataObj;
import com.u17.phone.model.VipCalculate;
import com.u17.phone.ui.widget.DataPicker;
import com.u17.phone.ui.widget.DoubleItemInLine;

public class BecomeVipNewSecondActivity extends BaseToolbarActivity implements View.OnClickListener, OnPayResultListener {
    public static final String VIP_TYPE = "vip";//购买类型标识
    /**
     * Returned on a successful coin purchase. BecomeVipNewActivity checks for this value to
     * forward it and close itself.
     */
    public static final int RESULT_VIP_PAID = 709;

    private TextView userNameText;
    private DataPicker timePicker;
    private TextView monthsText;
    DoubleItemInLine costMoneyItem;//价格
    private DoubleItemInLine alipayPayItem;//支付宝支付
    private DoubleItemInLine wechatPayItem;//微信支付
    private DoubleItemInLine bankPayItem;//银联
    private DoubleItemInLine coinPayItem;//妖气币支付
    private DoubleItemInLine mobilePayItem;//手机支付
    private DoubleItemInLine spareItem;
    private TextView hintText;
    private TextView submitOnlineButton;

    private VipCalculate vipCalculate;

    private int sessionReady = 0;

    /**
     * Stays 0 when the intent carries no duration. submitVipOrder rejects anything below 1.
     */
    int months = 0;//月份选择大小
    /**
     * Defaults to 30002, and the intent extra defaults to 30002 as well. Only 30001, 30002, 30004
     * and 30005 are handled by buildPriceText, updatePayTypeRadios and submitVipOrder. Any other
     * value leaves the price text null and submits nothing.
     */
    private int payType = 30002;//支付方式（妖气币、微信支付、银联、支付宝）

    /**
     * Written only by buildPriceText for the three cash codes. coinCost is written only for 30001.
     * Each keeps its last value when the method changes, which is why every change rebuilds the
     * text.
     */
    private double price = 0.f;//购买时间价格(以现金为准)
    private int coinCost = 0;//购买VIP的妖气币花费
    /**
     * Read once in onCreate and cut to a whole number by intValue. It is not refreshed on resume.
     */
    private double coinBalance = 0;//用户有妖气币的余额
    private U17Comic comicApp;

    public BecomeVipNewSecondActivity() {
        comicApp = U17Comic.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        readIntentExtras();

        loadUserCoin();
    }

    /**
     * 获取从上一个页面列表需要传递的数据
     */
    private void readIntentExtras() {
        Intent intent = getIntent();

        // paySource is overwritten only by a non-zero extra, so a zero or missing extra keeps its
        // existing value.
        if (intent.getIntExtra("com.u17.comic.paysource", 0) != 0) {
            paySource = intent.getIntExtra("com.u17.comic.paysource", 0);
        }
        payType = intent.getIntExtra("com.u17.comic.vip.coin", 30002);
        months = intent.getIntExtra("intent_extra_time_value", 0);
        // Null when the caller passed no table; onResume then requests one.
        vipCalculate = (VipCalculate) intent.getSerializableExtra("intent_extra_discount");

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_new_second;
    }

    private void loadUserCoin() {
        sessionReady = 1;
        // Requires a logged-in user, because getCurrentUser() is dereferenced directly.
        coinBalance = U17Comic.getCurrentUser().getCoin().intValue();
    }

    private void onReserved() {
    }

    @Override
    protected void initViews() {
        userNameText = findViewById(R.id.activity_vip_new_second_uesr_name);
        timePicker = findViewById(R.id.activity_vip_new_second_line_time_num);
        monthsText = findViewById(R.id.id_vip_new_second_tv_time_num_month);
        costMoneyItem = findViewById(R.id.activity_vip_new_second_line_cost_money);
        alipayPayItem = findViewById(R.id.activity_vip_new_second_line_pay_zhifubao);
        wechatPayItem = findViewById(R.id.activity_vip_new_second_line_pay_wechat);
        bankPayItem = findViewById(R.id.activity_vip_new_second_line_pay_wangyin);
        coinPayItem = findViewById(R.id.activity_vip_new_second_line_pay_yaoqibi);
        mobilePayItem = findViewById(R.id.activity_vip_new_second_line_pay_mobile);

        submitOnlineButton = findViewById(R.id.activity_vip_new_second_line_submit_online);

    }


    @Override
    protected void bindListeners() {

        alipayPayItem.setOnClickListener(BecomeVipNewSecondActivity.this);
        wechatPayItem.setOnClickListener(BecomeVipNewSecondActivity.this);
        bankPayItem.setOnClickListener(BecomeVipNewSecondActivity.this);
        coinPayItem.setOnClickListener(BecomeVipNewSecondActivity.this);
        submitOnlineButton.setOnClickListener(BecomeVipNewSecondActivity.this);
        mobilePayItem.setOnClickListener(this);

        // A pick updates months and immediately rebuilds the price, which also recomputes coinCost
        // or price for the current payType.
        timePicker.setOnDataPicketListener(new DataPicker.OnDataPickListener() {
            @Override
            public void OnPick(int id, int value) {
                months = value;
                costMoneyItem.setRightText(buildPriceText());
            }
        });
    }

    /**
     * 构造所用的时间和价钱信息
     *
     */
    final CharSequence buildPriceText() {
        // The amount is wrapped in a FONT tag and parsed by Html.fromHtml, so only the number is
        // coloured #ff6000. Coin amounts are ints, for example "300 妖气币". Cash amounts are doubles
        // and always print with a decimal point, so 30 months' money of 30 shows as "30.0 元".
        Spanned priceText = null;
        switch (payType) {
            case 30001://妖气币
                coinCost = AppUtil.getDiscountCoinFromMonth(vipCalculate, months);
                priceText = Html.fromHtml(String.format("%1$s 妖气币", "<FONT color = #ff6000>" + coinCost + "</FONT>"));
                break;
            case 30002://支付宝
                price = AppUtil.getDiscountMoneyFromMonth(vipCalculate, months);
                priceText = Html.fromHtml(String.format("%1$s 元", "<FONT color = #ff6000>" + price + "</FONT>"));
                break;
            case 30004://网银
                price = AppUtil.getDiscountMoneyFromMonth(vipCalculate, months);
                priceText = Html.fromHtml(String.format("%1$s 元", "<FONT color = #ff6000>" + price + "</FONT>"));
                break;
            case 30005://微信
                price = AppUtil.getDiscountMoneyFromMonth(vipCalculate, months);
                priceText = Html.fromHtml(String.format("%1$s 元", "<FONT color = #ff6000>" + price + "</FONT>"));
                break;
        }

        return priceText;
    }

    @Override
    protected void onResume() {
        super.onResume();

        setActionBar("返回", "有妖气VIP会员", "", BecomeVipNewSecondActivity.this, BecomeVipNewSecondActivity.this);
        // Without a table from the intent, the account view is drawn later from
        // onVipCalculateLoaded. Otherwise it is redrawn on every resume.
        if (vipCalculate == null) {
            requestVipCalculate(true);
        } else {
            refreshAccountView();
        }
    }

    private void refreshAccountView() {
        // Nothing is drawn until both a user and a table exist. The price text, picker and radios
        // are then updated together from months and payType.
        if (U17Comic.getCurrentUser() != null && vipCalculate != null) {
            userNameText.setText("当前账号：" + U17Comic.getCurrentUser().getNickname());
            costMoneyItem.setRightText(buildPriceText());
            timePicker.setValue(months);
            updatePayTypeRadios();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.activity_vip_new_second_line_pay_zhifubao://支付宝支付
                payType = 30002;
                updatePayTypeRadios();
                costMoneyItem.setRightText(buildPriceText());
                break;
            case R.id.activity_vip_new_second_line_pay_wechat://微信支付
                payType = 30005;
                updatePayTypeRadios();
                costMoneyItem.setRightText(buildPriceText());
                break;
            case R.id.activity_vip_new_second_line_pay_wangyin://网银支付
                payType = 30004;
                updatePayTypeRadios();
                costMoneyItem.setRightText(buildPriceText());
                break;
            case R.id.activity_vip_new_second_line_pay_yaoqibi://妖气币支付
                payType = 30001;
                updatePayTypeRadios();
                costMoneyItem.setRightText(buildPriceText());
                break;
            case R.id.activity_vip_new_second_line_pay_mobile://手机支付
                // Phone payment leaves payType unchanged and hands over to the phone-number
                // screen. That flow reports no result back here.
                startActivity(new Intent(BecomeVipNewSecondActivity.this,BecomeVipNewPhonePayActivity.class));
                break;

            case R.id.activity_vip_new_second_line_submit_online://去支付
                submitVipOrder();
                break;

            case R.id.id_action_bar_back_tv:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * 根据选择的支付方式，调用不同的支付接口
     */
    private void submitVipOrder() {
        // Catches the default 0 months when the intent carried no duration and the picker was
        // never moved.
        if (months < 1) {
            showToast("购买VIP的时长不正确");
            return;
        }
        switch (payType) {
            case 30001://有妖气币
                // Uses the coinCost from the last buildPriceText. For example, a cost of 300
                // against a balance of 250 shows the shortfall message built from both numbers,
                // and nothing is bought.
                if (coinCost > coinBalance) {
                    String message = String.format(getString(R.string.payinfo_vip_dilog_message_deficit),
                            coinBalance, coinCost);
                    AppUtil.remindSpareCoinDeficit(BecomeVipNewSecondActivity.this, message);
                } else {
                    payWithCoin(2, coinCost, months, "coin");
                }
                break;
            case 30005://微信
                payByWechat(VIP_TYPE, months, price, "wechat", "");
                break;
            case 30004://网银

                payByBank(VIP_TYPE, months, Double.valueOf(this.price));
                break;

            case 30002://支付宝
                payByAlipay(VIP_TYPE, months, price, "alipay", "");
                break;

        }
        return;
    }

    /**
     * 使用有妖气币进行支付
     */
    public void payWithCoin(int type, double originalprice, int months, String payback) {
        // The progress dialog is shown before the request and again from onStart. Both failure and
        // response dismiss it.
        showProgressDialog("妖气币购买vip", "正在购买中");
        AccountApi.buyVipWithCoin(new AccountApi.BaseDataCallback() {

            @Override
            public void onStart() {
                showProgressDialog("妖气币购买vip", "正在购买中");
            }

            @Override
            public void onFailure(VolleyError volleyError) {
                dismissProgressDialog();
                AppUtil.remindPurchaseFailed(BecomeVipNewSecondActivity.this);
            }

            @Override
            public void onResponse(BaseDataObj baseDataObj) {
                dismissProgressDialog();
                // A null response only closes the dialog. Status 200 counts as success; any other
                // status shows the purchase-failed reminder and keeps the screen open.
                if (null == baseDataObj) {
                    return;
                }

                if (200 != baseDataObj.getStatus()) {
                    AppUtil.remindPurchaseFailed(BecomeVipNewSecondActivity.this);
                } else {
                    // RESULT_VIP_PAID lets BecomeVipNewActivity forward the same code and close as
                    // well.
                    setResult(RESULT_VIP_PAID);
                    finish();
                }
            }
        }, this, type, originalprice, months, payback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1080 is the request code the phone-pay notice screen uses for its SMS launch. For it,
        // the application runs postLoadDelayed with 500 ms and true.
        if (requestCode == 1080) {
            ((U17Comic) getApplication()).postLoadDelayed(500L, true);
        }
    }

    private void updatePayTypeRadios() {
        // Exactly one of the four method items is checked, matching payType. mobilePayItem is
        // never checked here, and an unknown code leaves all radios as they were.
        switch (payType) {
            case 30001:
                alipayPayItem.setRadioBtnChecked(false);
                wechatPayItem.setRadioBtnChecked(false);
                bankPayItem.setRadioBtnChecked(false);
                coinPayItem.setRadioBtnChecked(true);
                break;
            case 30002:
                alipayPayItem.setRadioBtnChecked(true);
                wechatPayItem.setRadioBtnChecked(false);
                bankPayItem.setRadioBtnChecked(false);
                coinPayItem.setRadioBtnChecked(false);
                break;

            case 30004:
                alipayPayItem.setRadioBtnChecked(false);
                wechatPayItem.setRadioBtnChecked(false);
                bankPayItem.setRadioBtnChecked(true);
                coinPayItem.setRadioBtnChecked(false);
                break;
            case 30005:
                alipayPayItem.setRadioBtnChecked(false);
                wechatPayItem.setRadioBtnChecked(true);
                bankPayItem.setRadioBtnChecked(false);
                coinPayItem.setRadioBtnChecked(false);
                break;
        }

    }

    @Override
    protected void onVipCalculateLoaded(VipCalculate calculate) {
        // Once stored, the table also feeds every later buildPriceText call.
        vipCalculate = calculate;
        refreshAccountView();
    }

    @Override
    protected void onVipCalculateError() {
        // Unlike the duration screen, an error keeps this screen open with whatever is already
        // shown.
        showToast("无网络请求错误失败，请重试 ！");
    }
}
