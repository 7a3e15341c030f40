/*
 * Lets a logged-in user buy coins. The amount comes from a DataPicker or typed input, the coin
 * count is derived from it, and the next button hands both to one of three payment methods. State
 * flows through the fields money and coinCount and the inherited payMethod. buildCoinCountHtml
 * recomputes coinCount as a side effect, so every path that changes money also rebuilds that text
 * before submitRecharge reads coinCount. onCreate reads the pay source before the base setup and
 * sets defaults after it; onResume closes the screen when no user was found at creation.
 */
package com.u17.phone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.core.util.DataTypeUtils;
import com.u17.phone.U17Comic;
import com.u17.phone.listener.OnPayResultListener;
import com.u17.phone.model.User;
import com.u17.phone.ui.fragment.common.util.UiHelper;
import com.u17.phone.ui.widget.DataPicker;
import com.u17.phone.ui.widget.DoubleItemInLine;

public class RechargeNewActivity extends BaseToolbarActivity
        implements View.OnClickListener, OnPayResultListener {

    public static final String RECHARGE_TYPE_COIN = "coin";


    private User currentUser;

    private TextView userNameView;
    private TextView coinTotalView;
    TextView buyCoinNumView;
    TextView costMoneyView;
    private DataPicker dataPicker;
    private DoubleItemInLine alipayItem;
    private DoubleItemInLine wechatItem;
    private DoubleItemInLine unionPayItem;

    private TextView nextButton;

    private String payMethodTag = "";

    /**
     * Amount in yuan. It starts at 10 via initDefaults and is replaced by onMoneyInputChanged.
     */
    double money = 0.0;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge_new;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so paySource is already set when the base setup runs.
        readPaySource();
        super.onCreate(savedInstanceState);
        initDefaults();
    }

    private void readPaySource() {
        Intent intent = getIntent();
        int current = intent.getIntExtra("com.u17.comic.paysource", 0);
        // Only a nonzero extra overwrites paySource, so a missing extra keeps the inherited value.
        if (current != 0)
            paySource = intent.getIntExtra("com.u17.comic.paysource", 0);
    }


    @Override
    protected void initViews() {
        userNameView = (TextView) findViewById(R.id.activity_recharge_new_user_name);
        coinTotalView = (TextView) findViewById(R.id.activity_recharge_new_user_coin_total);
        buyCoinNumView = (TextView) findViewById(R.id.activity_recharge_new_buy_coin_num);

        costMoneyView = (TextView) findViewById(R.id.activity_recharge_new_cost_money_num);
        dataPicker = (DataPicker) findViewById(R.id.activity_recharge_new_data_picker);
        alipayItem = (DoubleItemInLine) findViewById(R.id.activity_recharge_new_zhifubao);
        wechatItem = (DoubleItemInLine) findViewById(R.id.activity_recharge_new_wechat);
        unionPayItem = (DoubleItemInLine) findViewById(R.id.activity_recharge_new_wangyin);
        nextButton = (TextView) findViewById(R.id.activity_recharge_new_next_btn);
        // Alipay is the preselected payment method.
        payMethod = "alipay";
    }

    private void initDefaults() {
        payMethodTag = "alipay";
        money = 10;
        // The picker and money both start at 10, so the first display and an immediate submit
        // agree.
        dataPicker.setValue(10);
        // The user is read once here; onResume checks this snapshot, not the live login state.
        currentUser = U17Comic.getCurrentUser();
        dataPicker.setCurrValueType(1);
    }

    /**
     * Derived from money by buildCoinCountHtml. It stays 0 until that runs, which first happens in
     * refreshUserInfo.
     */
    private int coinCount = 0;

    @Override
    protected void onResume() {
        super.onResume();
        initActionBar();
        setActionBar("返回", "充值妖气币", "", RechargeNewActivity.this, RechargeNewActivity.this);
        if (currentUser == null) {
            showToast("你还没有登录，请返回登录!");
            finish();
            // Returns so that refreshUserInfo is not reached after finish.
            return;
        }
        refreshUserInfo();
    }

    private void refreshUserInfo() {
        if (currentUser != null) {
            userNameView.setText("当前账号:" + currentUser.getNickname());
            coinTotalView.setText(buildBalanceHtml());
            costMoneyView.setText(money + "元");
            buyCoinNumView.setText(buildCoinCountHtml());
        }
    }


    private void submitRecharge() {
        // Both values must be nonzero. For example, money 0.5 passes the first test but yields
        // coinCount 0, so it gets the toast.
        if (money != 0 && coinCount != 0) {
            // A payMethod other than these three strings submits nothing and shows no message.
            if ("unionpay".equals(payMethod)) {
                payByBank(RECHARGE_TYPE_COIN, coinCount, Double.valueOf(money));
            } else if ("alipay".equals(payMethod)) {
                payByAlipay(RECHARGE_TYPE_COIN, coinCount, money, "alipay", "");
            } else if ("wechat".equals(payMethod)) {
                payByWechat(RECHARGE_TYPE_COIN, coinCount, money, "wechat", "");
            }

        } else {
            showToast("请输入合法的金额");
        }
    }

    private TextWatcher textWatcher = new MoneyTextWatcher(RechargeNewActivity.this);


    /**
     * The cast applies to money before the multiplication: 12.7 yuan gives (int)12.7 = 12, then
     * 1200 coins. The result is also stored in coinCount for submitRecharge.
     */
    final Spanned buildCoinCountHtml() {
        // 100 coins per whole yuan
        coinCount = (int) money * 100;
        String countHighLight = "<FONT color = #ff6000>" + coinCount + "</FONT>";
        return Html.fromHtml(String.format("妖气币数量：%1$s妖气币", countHighLight));
    }

    private Spanned buildBalanceHtml() {
        // Requires a non-null currentUser; its only caller, refreshUserInfo, checks that first.
        String balanceHighLight = "<FONT color = #ff6000>" + currentUser.getCoin().doubleValue() + "</FONT>";
        return Html.fromHtml(String.format("余额：%1$s 妖气币", balanceHighLight));
    }

    @Override
    protected void bindListeners() {
        alipayItem.setOnClickListener(this);
        wechatItem.setOnClickListener(this);
        unionPayItem.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        dataPicker.setOnDataPicketListener(new DataPickerChangeListener(RechargeNewActivity.this));

    }


    void onMoneyInputChanged(String amount) {
        try {
            // Non-empty text accepted by the pattern becomes the new amount. Empty text silently
            // resets money to 0, and anything else resets it to 0 with a toast.
            if (!DataTypeUtils.isEmpty(amount) && UiHelper.matchesPattern("[0-9999]", amount)) {
                money = Double.parseDouble(amount);
            } else if (DataTypeUtils.isEmpty(amount)) {
                money = 0;
            } else {
                money = 0;
                showToast("请输入一个合法的数字");
            }
            // Both texts are refreshed on every branch, and buildCoinCountHtml also updates
            // coinCount to match the new money.
            costMoneyView.setText(money + "元");
            buyCoinNumView.setText(buildCoinCountHtml());
        } catch (Exception e) {
            // A parse failure lands here before the views update, so money keeps its previous
            // value.
            e.printStackTrace();
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_recharge_new_zhifubao:
                payMethod = "alipay";
                // Each branch sets all three radio states, so exactly one method shows as checked.
                alipayItem.setRadioBtnChecked(true);
                wechatItem.setRadioBtnChecked(false);
                unionPayItem.setRadioBtnChecked(false);
                break;
            case R.id.activity_recharge_new_wechat:
                payMethod = "wechat";
                alipayItem.setRadioBtnChecked(false);
                wechatItem.setRadioBtnChecked(true);
                unionPayItem.setRadioBtnChecked(false);
                break;
            case R.id.activity_recharge_new_wangyin:
                payMethod = "unionpay";
                alipayItem.setRadioBtnChecked(false);
                wechatItem.setRadioBtnChecked(false);
                unionPayItem.setRadioBtnChecked(true);
                break;
            case R.id.activity_recharge_new_next_btn:
                submitRecharge();
                break;
            case R.id.id_action_bar_back_tv:
                // The back text finishes directly without going through onBackPressed.
                finish();
                break;
            default:
                break;
        }
    }


}
