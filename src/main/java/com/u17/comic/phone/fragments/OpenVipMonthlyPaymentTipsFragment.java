/*
 * Second step of a monthly VIP payment: it shows the phone number from step one and, depending on
 * the pay way's scheme, either a verification-code form or the SMS number and text to send.
 * onCreate reads "phone_num_tag" and "pay_way_tag" from the arguments, so both must be supplied
 * when the fragment is created. initView then picks which layout is visible. A Handler-driven
 * 120-second countdown on the get-code button limits code requests. The next button either submits
 * the entered code or opens an SMS through PayActivity's presenter.
 */
package com.u17.comic.phone.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.PayActivity;
import com.u17.loader.entitys.PayWayRD;

/**
 * 按月支付第二步，输入验证码或者跳转至短信
 *
 */
public class OpenVipMonthlyPaymentTipsFragment extends BasePayFragment implements View.OnClickListener {

	private PayActivity payActivity;

	private View rootView;

	private TextView nextButton;

	private TextView phoneText;

	private TextView sendToText;

	private TextView payText;

	private TextView getCodeButton;

	private EditText codeInput;

	private LinearLayout messageLayout;

	private RelativeLayout codeLayout;

	private TextView tipsText;

	private String phoneNum;
	
	private PayWayRD payWay;

	/**
	 * Runs once a second: it shows the current count, then decrements it. For example, after the
	 * click leaves 119, the next message shows "119秒" and leaves 118. The message that shows "1秒"
	 * brings the count to 0, which resets it to 120 and restores the button text.
	 */
	Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (getCodeButton != null) {
				getCodeButton.setText(countdown + "秒");
				countdown--;
				if (countdown != 0) {
					countdownHandler.sendEmptyMessageDelayed(0, 1000);
				} else {
					countdown = 120;
					getCodeButton.setText("获取验证码");
				}
			}
		}
	};

	/**
	 * The value 120 means idle; any other value means a countdown is running, and onClick ignores
	 * get-code taps during it.
	 */
	private int countdown = 120;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// payWay is dereferenced in initView and onClick without a null check, so the arguments
		// must carry both keys.
		phoneNum = getArguments().getString("phone_num_tag");
		payWay = getArguments().getParcelable("pay_way_tag");
		if(getActivity() instanceof PayActivity){
			payActivity = (PayActivity) getActivity();
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_open_vip_monthly_payment_tips, container, false);

		initView();
		setListeners();

		return rootView;
	}

	private void initView(){

		initToolbar();

		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		messageLayout = (LinearLayout) findView(R.id.id_pay_way_message_layout);
		tipsText = (TextView) findView(R.id.tips);
		codeLayout = (RelativeLayout) findView(R.id.id_pay_way_code_layout);
		nextButton = (TextView) findView(R.id.id_open_vip_monthly_payment_tips_next);
		phoneText = (TextView) findView(R.id.id_open_vip_monthly_tips_phone);
		sendToText = (TextView) findView(R.id.id_phone_pay_send_to);
		payText = (TextView) findView(R.id.id_phone_pay_text);
		getCodeButton = (TextView) findView(R.id.id_phone_pay_get_code);
		codeInput = (EditText) findView(R.id.id_phone_pay_code);
		phoneText.setText(phoneNum);

		// Scheme "1" means code entry. Any other value shows the SMS layout, filled from spnumber
		// and sms_msg.
		if(payWay.scheme.equals("1")){		
			messageLayout.setVisibility(View.GONE);
			codeLayout.setVisibility(View.VISIBLE);
		}else{
			messageLayout.setVisibility(View.VISIBLE);
			codeLayout.setVisibility(View.GONE);			
			sendToText.setText(payWay.spnumber);
			payText.setText(payWay.sms_msg);			
		}
		String tips = getResources().getString(R.string.phone_pay_tips);
        tipsText.setText(tips);
	}

	private void initToolbar(){
		Toolbar toolbar = (Toolbar) findView(R.id.tool_bar);
		payActivity.setSupportActionBar(toolbar);
		ActionBar actionBar = payActivity.getSupportActionBar();
		if(actionBar != null){
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(true);
			toolbar.setNavigationIcon(R.mipmap.icon_back);
		}

		TextView textView = (TextView) toolbar.findViewById(R.id.tvTitle);
		textView.setText("示例漫画VIP会员支付");

		View rightButton = toolbar.findViewById(R.id.btRight);
		rightButton.setVisibility(View.GONE);
	}

	private View findView(int id){
		return rootView.findViewById(id);
	}

	private void setListeners(){
		nextButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.id_phone_pay_get_code:
				// A code is requested only when idle, so taps during the countdown do nothing. The
				// click shows 120 and decrements the count itself, so the first handler message,
				// one second later, shows 119.
				if (countdown == 120) {
					getCodeButton.setText("120秒");
					countdown--;
					countdownHandler.sendEmptyMessageDelayed(0, 1000);
					// The code request goes out with the phone number and scheme once the
					// countdown has started.
					payActivity.startPaymentWithMode(phoneNum,payWay.scheme);
				}
				break;

			case R.id.id_open_vip_monthly_payment_tips_next:
				// Uses the same scheme test as initView, so the action always matches the layout
				// on screen.
				if(payWay.scheme.equals("1")){
					// An empty code is rejected with a toast; whitespace-only text is not empty,
					// so it is passed on.
					if(!TextUtils.isEmpty(codeInput.getText().toString())){
						payActivity.startPayment(phoneNum,codeInput.getText().toString());
					}else{
						showToast("输入的验证码为空!");
					}
				}else{
					// For SMS schemes, the next button passes spnumber and sms_msg to the
					// presenter, which sends the SMS intent.
					payActivity.getPayPresenter().sendSmsIntent(getActivity(), payWay.spnumber, payWay.sms_msg);
				}
				break;
		}
	}

}
