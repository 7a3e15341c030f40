/*
 * Screen for buying VIP months, paid in coins, through Alipay, or on a mobile phone bill. Intent
 * extras may replace the starting payType and paySource. onResume asks AccountApi for pricing
 * while vipCalculate is null. updatePrice turns vipCalculate, monthCount and a discount entry into
 * the shown unit price and the discounted total in totalYuan. It closes the screen when pricing is
 * absent, so it must run only after vipCalculate holds a non-empty list. The show*PayMode methods
 * set payType and the visible widgets. onClick reads payType and totalYuan to pick phone billing,
 * startPay or a coin purchase.
 */
package com.u17.phone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.core.util.AppUtil;
import com.u17.core.util.DataTypeUtils;
import com.u17.phone.U17Comic;
import com.u17.phone.common.AccountApi;
import com.u17.phone.model.User;
import com.u17.phone.model.VipCalculate;
import com.u17.phone.model.VipDiscount;

/**
 * 开通成为vip的界面
 */
public class BecomeVipActivity extends BaseActivity implements View.OnClickListener{
	
	private static String PLACEHOLDER = "";

	/**
	 * Pricing data with the monthly price and the discount list. onResume requests it only while
	 * it is null, and no method in this class assigns it.
	 */
	VipCalculate vipCalculate = null;
	private VipDiscount discount = null;
	/**
	 * Discounted total in yuan from the latest updatePrice. The coin path multiplies it by 100 to
	 * get coins.
	 */
	private Double totalYuan = 0.0;
	/**
	 * Months to buy, set by convertInput from the input box. A value of 0 or less means the input
	 * was rejected.
	 */
	int monthCount = 1;
	int productCode = 40008;
	/**支付方式*/
	int payType = 300052;
	/**账户余额*/
	private double coinBalance = 0;

	private TextView accountText;
	RadioGroup payModeGroup;
	RadioButton aliRadio;
	RadioButton coinRadio;
	RadioButton phoneRadio;
	RadioGroup useTimeGroup;
	RadioButton monthRadio;
	RadioButton yearRadio;
	RadioButton customRadio;
	TextView useTimeWarn;
	TextView useTimeTitle;
	EditText inputEdit;
	TextView inputUnitText;
	TextView priceText;
	TextView attentionTitle;
	TextView attentionText;
	TextView totalPriceText;
	Button bottomButton;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// getIntExtra returns 0 for a missing extra, so 0 keeps the default. The mobile extra is
		// read last and wins if both are present.
		if(intent.getIntExtra("com.u17.comic.vip.coin", 0)!=0){
			payType = intent.getIntExtra("com.u17.comic.vip.coin", 0);
		}
		if(intent.getIntExtra("com.u17.comic.paysource", 0)!=0){
			paySource = intent.getIntExtra("com.u17.comic.paysource", 0);
		}
		if(intent.getIntExtra("com.u17.comic.vip.mobile", 0)!=0){
			payType = intent.getIntExtra("com.u17.comic.vip.mobile", 0);
		}
	}
	
	@Override
	protected final int getLayoutId() {
		return R.layout.activity_vip;
	}

	@Override
	protected final void initViews() {
		accountText = (TextView) findViewById(R.id.id_vip_user_account);//显示账户
		payModeGroup = (RadioGroup) findViewById(R.id.rg_payinfo_vip_mode);//支付方式radiogroup
		aliRadio = (RadioButton) findViewById(R.id.id_vip_ali);
		coinRadio = (RadioButton) findViewById(R.id.id_vip_yaoqibi);
		phoneRadio = (RadioButton) findViewById(R.id.id_vip_phone);
		
		useTimeGroup = (RadioGroup) findViewById(R.id.id_vip_rg_use_time);
		monthRadio = (RadioButton) findViewById(R.id.id_vip_by_month);
		yearRadio = (RadioButton) findViewById(R.id.id_vip_by_year);
		customRadio = (RadioButton) findViewById(R.id.id_vip_by_customer);
		
		useTimeWarn = (TextView) findViewById(R.id.id_vip_tv_use_time_warn);//（不足 5 位，小于1是不允许开通VIP）
		useTimeTitle = (TextView) findViewById(R.id.id_vip_tv_use_time_titile);//使用时长（月）
		inputEdit = (EditText) findViewById(R.id.id_vip_et_input);
		inputUnitText = (TextView) findViewById(R.id.id_vip_input_unit);//（月）
		priceText = (TextView) findViewById(R.id.id_vip_price);
		attentionTitle = (TextView) findViewById(R.id.id_vip_tv_attention_title);//开通须知
		attentionText = (TextView) findViewById(R.id.id_vip_attention);//开通须知内容
		
		totalPriceText = (TextView) findViewById(R.id.id_vip_total_price);//计算总价格，应付：x币
		bottomButton = (Button) findViewById(R.id.id_vip_btn_bottom);

		User currentUser = U17Comic.getCurrentUser();
		if (currentUser == null) {// 没有当前用户时提示并关闭界面
			showToast("你还没有登录呢,请先登录");
			finish();
		}else{
			// intValue drops any fraction of the balance before onClick compares it with the coin
			// price.
			coinBalance = currentUser.getCoin().intValue();
			accountText.setText((TextUtils.isEmpty(currentUser.getNickname())) ? currentUser.getUsername() : currentUser.getNickname());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		loadData();
		setActionBar("返回","购买有妖气VIP","",this,this);
		// Pricing is requested only while none is loaded, so later resumes reuse it.
		if (vipCalculate == null) {
			showProgressDialog("请稍候","请求数据中");
			AccountApi.getVipCalculate(new VipDataCallback(this), this, false);
		}
	}
	
	/**
	 * 根据钱以及购买的时间更新价格
	 */
	final void updatePrice(){
		// This guard runs before the switch, so missing pricing closes the screen even for a pay
		// type the switch ignores.
		if(vipCalculate == null || DataTypeUtils.isEmpty(vipCalculate.getList())){
			showToast("服务器忙，请稍候重试");
			finish();
			return ;
		}
		// Only 30001 (coin mode) and 30002 (Alipay mode) are priced. Any other payType leaves both
		// texts unchanged.
		switch(payType){
			case 30001:
			case 30002:{
				final int moneyPerMon = vipCalculate.getMoneyPerMon();
				discount = AppUtil.getDestVipDiscount(vipCalculate.getList(), monthCount);
				/*设置折扣信息*/
				priceText.setText(Html.fromHtml(
						((payType == 30001)?(moneyPerMon*100 + "妖气币/月"):(moneyPerMon+"元/月")) + " " + 
						((discount == null || discount.getDiscount().doubleValue() == 1.0)?
						("(无折扣)"):("<FONT color = #fa4b4b>（" + discount.getDiscount().doubleValue()*10 + "折）</FONT>"))
				));
				// Example: moneyPerMon 10, monthCount 12 and discount 0.8 give payTotal 120 and
				// totalYuan 96. Coin mode then shows 9600.0 coins, because the double prints with
				// a decimal, and the price line shows 1000 coins per month at 8.0.
				final int payTotal = moneyPerMon*monthCount;
				double discountPrice = (discount == null ? 1 : discount.getDiscount().doubleValue())*payTotal;
				totalYuan = discountPrice;
				double needPay = payTotal - discountPrice;
				if (payType == 30001) {
					totalPriceText.setText(buildPriceText(monthCount,totalYuan*100 + "妖气币"));
				}else{
					totalPriceText.setText(buildPriceText(monthCount,totalYuan + "元"));
				}
				break;
			}
			default:
				break;
		}
	}
	
	/**
	 * Builds text such as "购买12个月 应付 9600.0妖气币" and styles it by position. It uses 15sp up to the
	 * first 月, 19sp grey on 应付, and orange from after 付 to the end. This relies on the first 月, 应
	 * and 付 all lying in the fixed template.
	 */
	private Spanned buildPriceText(int month,String total){
		String input = String.format("购买%1$s个月 应付 %2$s", month,total);
		SpannableString spannableString = new SpannableString(input);
		int mSmallSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
		int mLargeSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 19, getResources().getDisplayMetrics());	
		
		spannableString.setSpan(new AbsoluteSizeSpan(mSmallSize), 0, input.indexOf("月"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new AbsoluteSizeSpan(mLargeSize), input.indexOf("应"), input.indexOf("付")+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(0xFF666666), input.indexOf("应"), input.indexOf("付")+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(0xFFC86004), input.indexOf("付")+1, input.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		return spannableString;
	}

	/**
	 * 切换到支付宝支付
	 */
	void showAliPayMode(){
		payType = 30002;
		attentionTitle.setVisibility(View.GONE);
		attentionText.setVisibility(View.GONE);
		useTimeWarn.setVisibility(View.VISIBLE);
		useTimeGroup.setVisibility(View.VISIBLE);
		payModeGroup.setVisibility(View.VISIBLE);
		useTimeTitle.setVisibility(View.VISIBLE);
		inputEdit.setVisibility(View.VISIBLE);
		inputUnitText.setVisibility(View.VISIBLE);
		bottomButton.setText("购买");
		updatePrice();
	}

	/**
	 * 切换到移动话费支付
	 */
	void showPhonePayMode(){
		// Phone billing shows fixed text and hides the duration input. It does not call
		// updatePrice and leaves monthCount and totalYuan as they were.
		payType = 30003;
		attentionTitle.setVisibility(View.VISIBLE);
		attentionText.setVisibility(View.VISIBLE);
		useTimeWarn.setVisibility(View.GONE);
		useTimeGroup.setVisibility(View.GONE);
		useTimeTitle.setVisibility(View.GONE);
		inputEdit.setVisibility(View.GONE);
		inputUnitText.setVisibility(View.GONE);
		priceText.setText("15元/月 （广东移动用户10元/月）");
		totalPriceText.setText("话费自动续费，随时退订");
		totalPriceText.setTextSize(17);
		bottomButton.setText("下一步");
	}

	/**
	 * 切换到妖气币支付
	 */
	void showCoinPayMode(){
		payType = 30001;
		attentionTitle.setVisibility(View.GONE);
		attentionText.setVisibility(View.GONE);
		useTimeWarn.setVisibility(View.VISIBLE);
		payModeGroup.setVisibility(View.VISIBLE);
		useTimeGroup.setVisibility(View.VISIBLE);
		useTimeTitle.setVisibility(View.VISIBLE);
		inputEdit.setVisibility(View.VISIBLE);
		inputUnitText.setVisibility(View.VISIBLE);
		bottomButton.setText("购买");
		updatePrice();
	}

	/**
	 * 恢复默认时长并选中对应的支付方式
	 */
	void resetPurchaseOptions(){
		productCode = 40008;
		monthCount = 1;
		// setText fires PriceInputWatcher, which sets monthCount from the text and calls
		// updatePrice.
		inputEdit.setText("1");
		// Only the codes 300052, 300051 and 300054 select a radio. Any other payType leaves the
		// radios unchanged.
		if (payType == 300052) {
			aliRadio.setChecked(true);
		}else if (payType == 300051) {
			coinRadio.setChecked(true);
		}else if (payType == 300054) {
			phoneRadio.setChecked(true);
		}
	}
	
	@Override
	protected final void bindListeners() {
		// 选择使用哪种支付方式
		payModeGroup.setOnCheckedChangeListener(new PayModeListener(this));
		// 时长选择
		useTimeGroup.setOnCheckedChangeListener(new UseTimeListener(this));
		bottomButton.setOnClickListener(this);
		// 输入框变化后更新价格
		inputEdit.addTextChangedListener(new PriceInputWatcher());
	}
	
	private final class PriceInputWatcher implements TextWatcher{

		@Override
		public final void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public final void afterTextChanged(Editable s) {
			// A result of 0 or below skips repricing. The old total stays shown while monthCount
			// holds the rejected value.
			monthCount = convertInput(s.toString().trim());
			if (monthCount > 0){
				updatePrice();
			}
		}
	}

	/**
	 * Returns 0 for empty text, six or more characters, zero, or 99999 and up, so accepted digit
	 * strings run from 1 to 99998. For example, "12" gives 12 and "000012" gives 0 by length. A
	 * leading minus passes through as a negative count, and non-numeric text makes parseInt throw
	 * NumberFormatException.
	 */
	private static int convertInput(String input) {
		return (TextUtils.isEmpty(input) || input.toString().trim().length() >= 6 || 
				Integer.parseInt(input.toString().trim()) == 0 || 
				Integer.parseInt(input.toString().trim()) >= 99999) ?0:Integer.parseInt(input);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.id_action_bar_back_tv:
				onBackPressed();
				break;
			case R.id.id_vip_btn_bottom:
				v.getId();
				// Any payType other than 30003 and 30002, including the starting 300052, takes the
				// coin branch below.
				if (payType == 30003) {//移动话费支付
					// onActivityResult matches request code 1080 to refresh app data.
					startActivityForResult(new Intent(BecomeVipActivity.this, PhoneExchangeSureActivity.class), 1080);
				}else if(payType == 30002){
					startPay("vip",monthCount,totalYuan, "alipay", PLACEHOLDER);
				}else{
					if (monthCount <= 0) {
						showToast("购买VIP的时长不正确");
						break;
					}
					// Coins needed are totalYuan × 100. For example, totalYuan 96 needs 9600, so a
					// balance of 5000 shows the shortfall dialog with both figures instead of
					// buying.
					if (totalYuan * 100 > coinBalance) {
						AppUtil.remindSpareCoinDeficit(this,String.format(getString(R.string.payinfo_vip_dilog_message_deficit),coinBalance,totalYuan * 100));
						break;
					}
					vip(totalYuan, monthCount);
				}
				break;
		}
	};
	
	/**
	 * 使用妖气币购买
	 * @param cost
	 * @param monthCount
	 */
	private void vip(final double cost,final int monthCount){
		showProgressDialog("妖气币购买vip","正在购买中");
		// The API receives the price in coins (cost × 100) together with the month count, and
		// PayCallback gets the result.
		AccountApi.buyVipWithCoin(new PayCallback(this), this, 2, cost*100, monthCount, "coin");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After the phone billing screen returns (request 1080), app data is refreshed whatever
		// resultCode it gives.
		super.onActivityResult(requestCode, resultCode, data);
		//移动话费支付
		if (requestCode == 1080) {
			((U17Comic) getApplication()).refreshData(true);
		}
	}
}
