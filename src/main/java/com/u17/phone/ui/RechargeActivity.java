/*
 * Lets a logged-in user choose how many yuan to spend on coins, from three preset buttons or by
 * typing, and shows the coin count at 100 coins per yuan. applyAmount is the one place that sets
 * rechargeAmount and rechargeCoins and redraws the total. The bottom button refuses a zero amount
 * and otherwise hands both values to startPay with Alipay. onResume closes the screen when no user
 * is logged in.
 */
package com.u17.phone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.DataTypeUtils;
import com.u17.phone.U17Comic;
import com.u17.phone.model.User;
import com.u17.phone.ui.fragment.common.util.RegexValidator;

/**
 * 充值界面
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {

	RadioButton oneYuanRadio;
	RadioButton tenYuanRadio;
	RadioButton fiftyYuanRadio;
	private EditText amountInput;
	private TextView totalWarnText;
	private TextView accountText;

	private int rechargeCoins;//充值的妖气币数量
	private double rechargeAmount;//充值的人民币数量

	@Override
	protected final int getLayoutId() {
		return R.layout.activity_recharge;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// paySource is taken from the intent before super.onCreate runs. A value of 0, the default
		// for a missing extra, keeps the inherited value.
		Intent intent = getIntent();
		if(intent.getIntExtra("com.u17.comic.paysource", 0)!=0){
			paySource = intent.getIntExtra("com.u17.comic.paysource", 0);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected final void initViews() {
		amountInput = (EditText) findViewById(R.id.id_charge_et_input);
		totalWarnText = (TextView) findViewById(R.id.id_charge_total_warn);
		accountText = (TextView) findViewById(R.id.id_charge_account);
		// Starts at 1 yuan (100 coins), so the total line is filled before any choice.
		applyAmount("1");
		amountInput.clearFocus();
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadData();
		setActionBar("返回","充值妖气币","",this,this);
		User curUserNow = U17Comic.getCurrentUser();
		if (null == curUserNow) {
			showToast("你还没有登录，请返回登录!");
			finish();
		}else{
			accountText.setText((TextUtils.isEmpty(curUserNow.getNickname())) ? curUserNow.getUsername():curUserNow.getNickname());
		}
	}

	private Spanned buildTotalText(int coinCount, double moneyCount) {
		// The string resource takes the coin count and an HTML-coloured yuan amount, which
		// Html.fromHtml then renders.
		String totalString = String.format(
				getResources().getString(R.string.recharge_total_money),// 共x妖气币，应付x元
				coinCount, "<FONT color = #c86004>" + moneyCount + "元</FONT>");
		
		return Html.fromHtml(totalString);
	}

	@Override
	protected final void bindListeners() {
		oneYuanRadio = (RadioButton) findViewById(R.id.id_charge_1_yuan);
		tenYuanRadio = (RadioButton) findViewById(R.id.id_charge_10_yuan);
		fiftyYuanRadio = (RadioButton) findViewById(R.id.id_charge_50_yuan);
		
		oneYuanRadio.setOnClickListener(this);
		tenYuanRadio.setOnClickListener(this);
		fiftyYuanRadio.setOnClickListener(this);
		findViewById(R.id.id_charge_bottom).setOnClickListener(this);
		amountInput.addTextChangedListener(new RechargeTextWatcher(this));
	}
	
	void applyAmount(String content) {
		if (DataTypeUtils.isEmpty(content)) {
			this.rechargeAmount = 0;
		}else if (RegexValidator.matches("[0-9999]", content)) {
			this.rechargeAmount = Double.parseDouble(content);
		}else {
			this.rechargeAmount = 0;
			showToast("请输入一个合法的数字");
		}
		
		// The cast truncates, so 10 yuan gives 1000 coins.
		this.rechargeCoins = (int)(rechargeAmount*100);
		
		this.totalWarnText.setText(buildTotalText(this.rechargeCoins, this.rechargeAmount));
	}
	
	@Override
	public void onClick(View v) {
		// Runs on every click to hide the soft keyboard; its result matters only for the back
		// button.
		boolean closeInputWindow = ContextUtil.closeInputWindow(this);
		
		switch (v.getId()) {
			case R.id.id_charge_1_yuan:
				// Each preset clears the typed amount and checks only its own radio. It then
				// stores both figures through applyAmount, for example 10 yuan and 1000 coins.
				amountInput.setText("");
				amountInput.clearFocus();
				oneYuanRadio.setChecked(true);
				tenYuanRadio.setChecked(false);
				fiftyYuanRadio.setChecked(false);
				totalWarnText.setText(buildTotalText(100, 1));
				applyAmount("1");
				break;
			case R.id.id_charge_10_yuan:
				amountInput.setText("");
				amountInput.clearFocus();
				oneYuanRadio.setChecked(false);
				tenYuanRadio.setChecked(true);
				fiftyYuanRadio.setChecked(false);
				totalWarnText.setText(buildTotalText(  1000, 10));
				applyAmount("10");
				break;
			case R.id.id_charge_50_yuan:
				amountInput.setText("");
				amountInput.clearFocus();
				oneYuanRadio.setChecked(false);
				tenYuanRadio.setChecked(false);
				fiftyYuanRadio.setChecked(true);
				totalWarnText.setText(buildTotalText(  5000, 50));
				applyAmount("50");
				break;
			case R.id.id_charge_bottom:
				// A zero here covers empty or rejected input, which applyAmount stores as 0.
				if (rechargeAmount == 0 || rechargeCoins == 0) {
					showToast("请输入合法的金额");
					return;
				}
				
				startPay("coin",this.rechargeCoins,this.rechargeAmount,"alipay","");
				break;
			case R.id.id_action_bar_back_tv:
				// When closeInputWindow returns true, this back tap only hides the keyboard.
				if (closeInputWindow) {
					return ;
				}
				onBackPressed();
				break;
		}
	}
}
