/*
 * Lets the signed-in user either buy coins or buy VIP months, chosen by the pay type extra read in
 * onCreate, which also decides which layout stub is inflated and which listeners are set. For VIP,
 * onResume fetches the pricing once, and every month change runs refreshMonth, which keeps
 * productNum and totalMoney current for onClick. onClick checks the amount and then either calls
 * startPayCoinToServer, which spends the user's coin balance, or calls startPay, which asks the
 * server for an order and hands it to the chosen payment SDK. Payment SDK results come back on
 * payHandler, which only closes the progress dialog.
 */
package com.u17.comic.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.shengpay.smk.SMKHelper;
import com.u17.comic.NetAccessURL;
import com.u17.comic.R;
import com.u17.comic.U17Comic;
import com.u17.phone.model.JsonResult;
import com.u17.phone.model.ProductInfoAlipay;
import com.u17.phone.model.ProductInfoSnda;
import com.u17.phone.model.VipCalculate;
import com.u17.phone.model.VipDiscount;
import com.u17.comic.pay.MobileSecurePayHelper;
import com.u17.comic.pay.MobileSecurePayer;
import com.u17.comic.pay.SecurePaymentHelper;
import com.u17.comic.ui.TopBar;
import com.u17.comic.util.AppUtil;
import com.u17.comic.visit.JsonVisitor;
import com.u17.core.ULog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

public class RechargeOrVipActivity extends BaseActivity implements View.OnClickListener {

	static String logTag = RechargeOrVipActivity.class.getSimpleName();
	/**
	 * Debug logging for this screen is switched by one static flag, read once when the class
	 * loads.
	 */
	static boolean debugEnabled = ULog.isDebugRechargeOrVipActivity;

	/**
	 * Values of the INTENT_PAYTYPE_VIP extra, stored in payMode: the coin value pays for VIP from
	 * the user's coin balance, and the online value sends it through a server order and a payment
	 * SDK.
	 */
	public static final int EXTRA_INTENT_DATA_VIP_COIN = 300051;// 信仰卷VIP
	public static final int EXTRA_INTENT_DATA_VIP_ONLINEPAY = 300052;// 在线VIP
	public static final int EXTRA_INTENT_DATA_SOURCE_RECHARGEORVIPACTIVITY = 300053;
	/**
	 * Extra keys read by getIntentFromPre; each holds an int, and 0 is treated as absent.
	 */
	public static final String INTENT_PAYTYPE = "com.u17.comic.activity.RechargeOrVipActivity.paytype";
	public static final String INTENT_PAYTYPE_VIP = "com.u17.comic.activity.RechargeOrVipActivity.paytype.vip.coin";
	public static final String INTENT_SOURCE = "com.u17.comic.activity.RechargeOrVipActivity.paysource";
	/**
	 * Result code set after a successful coin payment, just before finish, so the calling activity
	 * receives it in onActivityResult.
	 */
	public static final int EXTRA_INTENT_RESULTCODE = 300060;
	/**
	 * Values of the INTENT_PAYTYPE extra; any other value inflates neither stub.
	 */
	public static final int PAY_TYPE_VIP = 30005;
	public static final int PAY_TYPE_RECHARGE = 30006;
	/**
	 * Product strings that startPay posts as the product field.
	 */
	public static final String PAY_PRODUCT_ID_VIP = "vip";
	public static final String PAY_PRODUCT_ID_RECHARGE = "coin";
	/**
	 * Set to the way string just before an order is handed to a payment SDK; it is static, so all
	 * instances share it.
	 */
	static String payChannel = "";

	int defaultPayType = 30008;
	/**
	 * Taken from the intent in getIntentFromPre and not changed afterward; initView, setListener,
	 * onResume and onClick all branch on it, so the views of the other mode stay null.
	 */
	private int payType;
	private TopBar topBar;

	private Button shengpayButton, alipayButton;
	private ViewStub vipStub, rechargeStub; 
	private TextView userNameView; // 当前用户名字
	private EditText coinInput; // 购买信仰币数量
	TextView tipView; // 记录当前可获得的信仰币数量
	private TextView balanceView;// 信仰游戏当前玩家余额

	private RadioGroup monthGroup, presetGroup;
	EditText monthsInput;
	RadioButton firstRadio;
	RadioButton secondRadio;
	RadioButton thirdRadio;
	TextView discountView;

	/**
	 * Current VIP month count and price; refreshMonth overwrites both on every month change, and
	 * onClick pays only when productNum is above 0 and totalMoney is non-zero.
	 */
	int productNum = 3;
	int defaultMonth = 3;
	int[][] monthOptions = { { 3, 6, 9 }, { 12, 36, 60 } };
	/**
	 * Pricing parsed from the server in getVipDiscountFromServer; it stays null until that reply
	 * arrives, and onResume refetches while it is null.
	 */
	VipCalculate vipCalculate = null;
	VipDiscount vipDiscount = null;
	Double totalMoney = 0d;

	/**
	 * Remembers a passed SDK presence check in startPayToSnda, so the check runs only until it
	 * first succeeds.
	 */
	private boolean smkReady = false;

	// 当前的支付渠道
	int payMode = 0;
	// 记录支付来源
	int paySource = 0;

	/**
	 * The intent must be read before initView, because initView picks the stub from payType, and
	 * setListener must follow initView, because it registers on the views found there.
	 */
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_vip);
		getIntentFromPre();// 获取上传的intent数据
		initView();
		setListener();
	}

	/**
	 * Copies the three int extras into payType, payMode and paySource; a missing extra or a value
	 * of 0 leaves the field at its default of 0.
	 */
	public void getIntentFromPre() {
		Intent intent = getIntent();
		if (intent.getIntExtra(INTENT_PAYTYPE, 0) != 0) {
			payType = intent.getIntExtra(INTENT_PAYTYPE, 0);
		}
		if (intent.getIntExtra(INTENT_PAYTYPE_VIP, 0) != 0) {
			payMode = intent.getIntExtra(INTENT_PAYTYPE_VIP, 0);
		}
		if (intent.getIntExtra(INTENT_SOURCE, 0) != 0) {
			paySource = intent.getIntExtra(INTENT_SOURCE, 0);
		}

		if (debugEnabled) {
			ULog.record(logTag + "--getIntentFromPre()", "currentPay:"
					+ payType);
		}
	}

	/**
	 * Inflates only the stub that matches payType and looks up its views; ids from the other stub
	 * are not in the layout, so those fields stay unset.
	 */
	public void initView() {
		topBar = (TopBar) findViewById(R.id.topbar);
		shengpayButton = (Button) findViewById(R.id.shengpay_button);
		alipayButton = (Button) findViewById(R.id.alipay_button);
		vipStub = (ViewStub) findViewById(R.id.stub_vip_pay);
		rechargeStub = (ViewStub) findViewById(R.id.stub_recharge_pay);
		if (payType == PAY_TYPE_VIP) {
			topBar.setTitle(getString(R.string.top_buyvip));
			vipStub.inflate();
			userNameView = (TextView) findViewById(R.id.buy_vip_username);
			monthGroup = (RadioGroup) findViewById(R.id.vip_month_group);
			presetGroup = (RadioGroup) findViewById(R.id.vip_choice_group);
			firstRadio = (RadioButton) findViewById(R.id.vip_month0);
			secondRadio = (RadioButton) findViewById(R.id.vip_month1);
			thirdRadio = (RadioButton) findViewById(R.id.vip_month2);
			monthsInput = (EditText) findViewById(R.id.vip_number_input);
			discountView = (TextView) findViewById(R.id.vip_discount_info);
			// 获取支付渠道为信仰币刷VIP,进行界面上修改
			if (payMode == EXTRA_INTENT_DATA_VIP_COIN) {
				// In coin mode this button keeps its listener and only gets a new label, because
				// in that mode onClick pays by coin whichever button is pressed.
				alipayButton.setText(getString(R.string.pay_mode_coin));
			}
			
		} else if (payType == PAY_TYPE_RECHARGE) {
			topBar.setTitle(getString(R.string.top_buycoin));
			rechargeStub.inflate();
			userNameView = (TextView) findViewById(R.id.recharge_comic_username);
			coinInput = (EditText) findViewById(R.id.recharge_comic_number_input);
			balanceView = (TextView) findViewById(R.id.recharge_comic_number_hasbuy_group_hasbuy);
			tipView = (TextView) findViewById(R.id.recharge_comic_number_hasbuy_group_cango);
			// Starts the tip at a balance of 0, formatted into the HTML string resource.
			tipView.setText(Html.fromHtml(String.format(
					getString(R.string.recharge_balance), 0)));

			userNameView.setText(U17Comic.getCurrentUser().getNickname());
		}

		// Runs for both modes and replaces any nickname set above: the username is shown unless it
		// is empty, otherwise the nickname.
		userNameView
				.setText(TextUtils.isEmpty(U17Comic.getCurrentUser().getUsername()) ? U17Comic
						.getCurrentUser().getNickname() : U17Comic.getCurrentUser()
						.getUsername());
	}

	public void setListener() {
		// Both pay buttons share this activity as their listener, and onClick tells them apart by
		// view id.
		shengpayButton.setOnClickListener(this);
		alipayButton.setOnClickListener(this);

		topBar.setClickListner(new TopBarClickAdapter(){
			@Override
			public void onClickLeftButton() {
				finish();
			}
			
		});

		if (payType == PAY_TYPE_VIP) {
			// 选择月份EdiText
			monthsInput.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Typing clears any preset choice and recomputes the price from the typed
					// text; refreshMonth needs vipCalculate loaded and digits only, since parseInt
					// throws on empty text.
					presetGroup.clearCheck();
					refreshMonth(s.toString());
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			// 选择月份按钮
			monthGroup
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							// 将单独选择Id和text传递过去
							presetGroup.clearCheck();
							// Each month radio passes a count to refreshMonth: vip_month0 uses
							// defaultMonth, and vip_month1 to vip_month3 pass the label text of
							// firstRadio, secondRadio and thirdRadio, which must parse as
							// integers.
							switch (checkedId) {
							case R.id.vip_month0:
								refreshMonth(defaultMonth + "");

								break;
							case R.id.vip_month1:
								refreshMonth(firstRadio.getText().toString());

								break;
							case R.id.vip_month2:
								refreshMonth(secondRadio.getText().toString());
								break;
							case R.id.vip_month3:
								refreshMonth(thirdRadio.getText().toString());
								break;

							default:
								break;
							}
						}
					});

			// 选择月份按钮
			presetGroup
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							// 将单独选择Id和text传递过去

							switch (checkedId) {
							case R.id.vip_choice1:
								refreshMonth(firstRadio.getText().toString());
								// Writing the field fires the text watcher, which runs
								// refreshMonth again with the same value and clears this group's
								// check.
								monthsInput
										.setText(firstRadio.getText().toString());
								break;
							case R.id.vip_choice2:
								refreshMonth(secondRadio.getText().toString());
								monthsInput
										.setText(secondRadio.getText().toString());
								break;
							case R.id.vip_choice3:
								refreshMonth(thirdRadio.getText().toString());
								monthsInput
										.setText(thirdRadio.getText().toString());
								break;

							default:
								break;
							}
						}
					});
		} else {
			// 信仰币输入
			coinInput.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pricing is fetched only while none is loaded, so returning to the screen after a
		// successful load does not refetch, and a failed load is tried again on the next resume.
		if (payType == PAY_TYPE_VIP) {
			if (vipCalculate == null) {
				getVipDiscountFromServer();
			}
		}
	}

	public void getVipDiscountFromServer() {
		// The progress dialog is closed in onVisitFinish. On success, the reply's data string is
		// parsed a second time into VipCalculate, and the month field is set to defaultMonth; that
		// setText already triggers refreshMonth through the text watcher before the explicit call.
		showProgressDialog("请稍候", "请求数据中");
		JsonVisitor visitor = new JsonVisitor(this);
		visitor.setUrl(NetAccessURL.getVipDiscount(this));
		visitor.setVisitorListener(new VisitorListener(this) {

			@Override
			public void preceed(String url, String data) {
				super.preceed(url, data);
				Gson gson = new Gson();
				JsonResult result = gson.fromJson(data, JsonResult.class);
				vipCalculate = gson.fromJson(result.getData(),
						VipCalculate.class);

				monthsInput.setText(defaultMonth + "");
				refreshMonth(defaultMonth + "");
			}

			public void onVisitFinish(String url, HashMap<String, String> param) {
				dismissProgressDialog();
			}

		});

		U17Comic.getDataStratey().startVisitor(visitor);
	}

	@Override
	public void onClick(View v) {
		if (payType == PAY_TYPE_RECHARGE) {
			// The typed amount must be numeric and from 1 to 10000 inclusive, and it is sent as
			// product_num in hundredths: input 12.5 gives totalMoney 12.5, product_num 1250 and
			// total_money 12.5.
			String rm = coinInput.getText().toString().trim();
			if (TextUtils.isEmpty(rm)) {
				Toast.makeText(this, getString(R.string.recharge_input_empty),
						2000).show();
			} else {
				if (AppUtil.isNumeric(rm)
						&& (Double.parseDouble(rm) >= 1 && Double
								.parseDouble(rm) <= 10000)) {
					totalMoney = Double.parseDouble(rm);
					startNetPay(v.getId(), PAY_PRODUCT_ID_RECHARGE,
							(int) (totalMoney * 100), totalMoney, "");
				} else {
					Toast.makeText(this,
							getString(R.string.recharge_number_tip), 2000)
							.show();
				}
			}
		}else {
			// VIP needs a non-zero price, a positive month count and loaded pricing; payMode then
			// picks coin balance or online payment, and any other payMode does nothing.
			if (totalMoney != 0 && productNum > 0 && vipCalculate != null
					&& payMode == EXTRA_INTENT_DATA_VIP_COIN) {
				startPayByCoin();
			} else if (totalMoney != 0 && productNum > 0
					&& vipCalculate != null
					&& payMode == EXTRA_INTENT_DATA_VIP_ONLINEPAY) {
				startNetPay(v.getId(), PAY_PRODUCT_ID_VIP, productNum,
						totalMoney, "");
			}
		}
	}

	/**
	 * 获取网络支付方式
	 */
	public void startNetPay(int flag, String product, int productnum,
			Double totalMoney, String contact) {
		// Maps the clicked button id to the way string; any id other than the two pay buttons
		// starts nothing.
		switch (flag) {
		case R.id.shengpay_button:
			startPay(product, productnum, totalMoney, "shengpay", "");
			break;
		case R.id.alipay_button:
			startPay(product, productnum, totalMoney, "alipay", "");
			break;
		default:
			break;
		}
	}

	/**
	 * 信仰币支付方式
	 */
	public void startPayByCoin() {
		// Coins are counted in hundredths of totalMoney, so a price of 54.0 needs 5400 coins. If
		// the balance on the current user is lower, a reminder shows both figures; otherwise the
		// server is asked to charge with product id 2 and way coin.
		int totalNeedCoin = (int) (totalMoney * 100);
		int userLeftCoin = U17Comic.getCurrentUser().getCoin();
		if (debugEnabled) {
			ULog.record(logTag + "--startPayByCoin()", "totalNeedCoin:"
					+ totalNeedCoin + ",userLeftCoin:" + userLeftCoin);
		}
		if (totalNeedCoin > userLeftCoin) {
			AppUtil.remindSpareCoinDeficit(this, String.format(
					getString(R.string.pay_lack_coins), userLeftCoin,
					totalNeedCoin));
		} else {
			startPayCoinToServer(2, totalNeedCoin, productNum,
					"coin");
		}
	}

	public void startPayCoinToServer(int pay_product_id, int money,
			int product_month, String payway) {
		// No progress dialog is shown for this request. On success, the local balance is reduced
		// by hundredths of the field totalMoney, which equals money when called from
		// startPayCoinToServer's caller startPayByCoin; then the result code is set and the screen
		// closes for either pay type. Code 4000 shows a lack-of-coins reminder, and this listener
		// does nothing for other failures.
		String paycoin_url = NetAccessURL.getPayCoinToServerUrl(this);
		JsonVisitor visitor = new JsonVisitor(this);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("product_id", "" + pay_product_id);
		hashMap.put("totalMoney", "" + money);
		hashMap.put("product_num", "" + product_month);
		hashMap.put("way", payway);
		visitor.setPostData(hashMap);
		visitor.setUrl(paycoin_url);
		visitor.setVisitorListener(new VisitorListener(RechargeOrVipActivity.this) {

			@Override
			public void preceed(String url, String data) {
				super.preceed(url, data);
				JsonResult result = getResultFromGson(data);
				if (result.getSuccess()) {
					U17Comic.getCurrentUser().setCoin(U17Comic.getCurrentUser().getCoin() - (int) (totalMoney * 100));
					if (payType == PAY_TYPE_RECHARGE) {
						setResult(EXTRA_INTENT_RESULTCODE);
						finish();
					} else if (payType == PAY_TYPE_VIP) {
						setResult(EXTRA_INTENT_RESULTCODE);
						finish();
					}
				} else if (result.getCode() == 4000) {
					AppUtil.remindSpareCoinDeficit(
							RechargeOrVipActivity.this,
							getString(R.string.pay_coin_lack));
				}

			}
		});
		U17Comic.getDataStratey().startVisitor(visitor);
	}

	/**
	 * 提交支付相关信息
	 * 
	 * @param product
	 * @param productnum
	 * @param totalMoney
	 * @param way
	 * @param contact
	 */
	public void startPay(String product, int productnum, Double totalMoney,
			String way, String contact) {
		// The order dialog is dismissed by this listener only on success, right before the order
		// is passed on, and the reply's content is parsed as the order type for the chosen way.
		showProgressDialog("正在支付中", "正在生成订单号 ");
		String url = NetAccessURL.getPayinfo(true,RechargeOrVipActivity.this);
		JsonVisitor visitor = new JsonVisitor(this);
		visitor.setUrl(url);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("product", "" + product);
		hashMap.put("product_num", "" + productnum);
		hashMap.put("way", way);
		// total_money is the Double's string form, such as 54.0, while product_num is the month
		// count for VIP or hundredths of money for coins.
		hashMap.put("total_money", "" + totalMoney);
		hashMap.put("contact", contact);
		visitor.setPostData(hashMap);
		if (debugEnabled)
			ULog.record(logTag + "--startPay()--请求完整url", url);
		// 添加监听器
		visitor.setVisitorListener(new VisitorListener(this) {

			@Override
			public void preceed(String url, String data) {
				super.preceed(url, data);
				JsonResult result = getResultFromGson(data);
				if (result.getSuccess()) {
					dismissProgressDialog();
					if (way.equals("shengpay")) {
						Gson gson = new Gson();
						ProductInfoSnda productInfoSnda = gson.fromJson(
								result.getContent(), ProductInfoSnda.class);
						if (debugEnabled) {
							ULog.record(logTag + "--startPay", "gson:"
									+ gson.toJson(productInfoSnda));
						}
						startPayToSnda(productInfoSnda);
					} else if (way.equals("alipay")) {
						Gson gson = new Gson();
						ProductInfoAlipay productInfoAlipay = gson.fromJson(
								result.getContent(), ProductInfoAlipay.class);
						if (debugEnabled) {
							ULog.record(logTag + "--startPay", "gson:"
									+ gson.toJson(productInfoAlipay));
						}
						startPayToAlipay(productInfoAlipay);
					}
				}

			}

		});
		U17Comic.getDataStratey().startVisitor(visitor);
	}

	public void startPayToSnda(ProductInfoSnda productInfoSnda) {
		// If the SDK presence check fails, the method returns without any message. If the SDK
		// accepts the order, a payment dialog stays up until payHandler gets a message; any
		// exception shows a remote call failure toast.
		payChannel = "shengpay";
		if (!smkReady) {
			if (!SMKHelper.getInstance(RechargeOrVipActivity.this).detectSmkExist())
				return;
			smkReady = true;
		}
		try {
			String order = AppUtil.getOrderInfo(productInfoSnda);
			if (debugEnabled) {
				ULog.record(logTag + "--startPayToSnda", "orderInfo:" + order);
			}
			if (new SecurePaymentHelper().pay(order, payHandler, 1,
					RechargeOrVipActivity.this)) {
				showProgressDialog(getString(R.string.pay_dialog_title),
						getString(R.string.pay_dialog_message_shengpay));
			}
		} catch (Exception ex) {
			displayToast(getString(R.string.remote_call_failed));
		}
	}

	public void startPayToAlipay(JsonResult result) {
		// Same flow as the overload below, except the order string is taken from the result's
		// message as given.
		payChannel = "alipay";
		// check if the mobile is aplipay capatable
		if (new MobileSecurePayHelper(RechargeOrVipActivity.this)
				.detectMobile_sp()) {
			try {
				String strOrderInfo = result.getMessage();
				if (debugEnabled) {
					ULog.record(logTag + "--alipay--orderInfo:", strOrderInfo);
				}
				if (new MobileSecurePayer().pay(strOrderInfo, payHandler, 1,
						this)) {
					dismissProgressDialog();
					showProgressDialog(getString(R.string.pay_dialog_title),
							getString(R.string.pay_dialog_message));
				}
			} catch (Exception ex) {
				Toast.makeText(RechargeOrVipActivity.this,
						R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void startPayToAlipay(ProductInfoAlipay productInfoAlipay) {
		// Nothing happens unless the device check passes. When pay accepts the built order string,
		// the current dialog is replaced by a payment dialog, and any exception shows a remote
		// call failure toast.
		payChannel = "alipay";
		// check if the mobile is aplipay capatable
		if (new MobileSecurePayHelper(RechargeOrVipActivity.this)
				.detectMobile_sp()) {
			try {
				String strOrderInfo = AppUtil
						.generateAlipayOlderStr(productInfoAlipay);
				if (debugEnabled) {
					ULog.record(logTag + "--alipay--orderInfo:", strOrderInfo);
				}
				if (new MobileSecurePayer().pay(strOrderInfo, payHandler, 1,
						this)) {
					dismissProgressDialog();
					showProgressDialog(getString(R.string.pay_dialog_title),
							getString(R.string.pay_dialog_message));
				}
			} catch (Exception ex) {
				Toast.makeText(RechargeOrVipActivity.this,
						R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Passed to both payment SDK calls as the target for their result messages.
	 */
	private Handler payHandler = new PayHandler(this);

	/**
	 * 支付结果处理
	 */
	@SuppressLint("HandlerLeak")
	static class PayHandler extends Handler {

		/**
		 * Held weakly, and the class is static, so a pending payment message does not keep a
		 * closed activity alive.
		 */
		WeakReference<RechargeOrVipActivity> mActivity;

		public PayHandler(RechargeOrVipActivity activity) {
			mActivity = new WeakReference<RechargeOrVipActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final RechargeOrVipActivity activity = mActivity.get();
			// Messages that arrive after the activity is gone or finishing are dropped; otherwise
			// only the progress dialog is closed, and the message's contents are not read.
			if (activity == null || activity.isFinishing()) {
				return;
			}
			activity.dismissProgressDialog();
		}
	}

	/**
	 * 根据月份刷新总价和优惠信息
	 * 
	 * @param month
	 */
	private void refreshMonth(String month) {
		// Leading and trailing spaces are allowed; vipCalculate must be loaded. The discount for
		// this month count comes from AppUtil.getDestVipDiscount. Example: 10 per month for 6
		// months at discount 0.9 gives money 60, totalMoney 54.0 and savedMoney 6.0; coin mode
		// formats 5400.0, 600.0 and 9.0, and online mode formats 54.0, 6.0 and 9.0.
		productNum = Integer.parseInt(month.trim());
		int moneyPerMon = vipCalculate.getMoneyPerMon();
		vipDiscount = AppUtil.getDestVipDiscount(vipCalculate.getList(),
				productNum);
		int money = moneyPerMon * productNum;
		totalMoney = money * vipDiscount.getDiscount();
		Double savedMoney = money - totalMoney;
		if (payMode == EXTRA_INTENT_DATA_VIP_COIN) {
			discountView.setText(String.format(
					getString(R.string.vip_pay_coin_info),
					totalMoney * 100.0, savedMoney * 100.0,
					vipDiscount.getDiscount() * 10.0));
		} else {
			discountView.setText(String.format(
					getString(R.string.vip_pay_money_info), totalMoney,
					savedMoney, vipDiscount.getDiscount() * 10.0));
		}
	}

    /**
     * Base for dialog callbacks that need this activity; subclasses supply the positive button
     * action.
     */
    public abstract static class RechargeOrVipDialogListener {
    	final RechargeOrVipActivity activity;

    	public RechargeOrVipDialogListener(RechargeOrVipActivity activity) {
    		this.activity = activity;
    	}

    	public abstract void onPositiveButtonClick();
    }

    /**
     * When a dialog is cancelled, sends a back key to the given activity's onKeyDown with a null
     * event.
     */
    public static class AlixOnCancelListener implements DialogInterface.OnCancelListener {
    	Activity activity = null;

    	public AlixOnCancelListener(Activity act) {
    		activity = act;
    	}

    	@Override
    	public void onCancel(DialogInterface dialog) {
    		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
    	}
    }
}
