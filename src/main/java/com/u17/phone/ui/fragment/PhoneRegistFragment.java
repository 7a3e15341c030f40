/*
 * Phone-number registration screen: it checks a phone number, requests an SMS code, can collect an
 * image captcha in a dialog, and submits phone, password and code through AccountApi.register.
 * onCreateView creates a handler and posts a timer runnable one second ahead before the base class
 * builds the view. findViewById binds the views and builds the clickable agreement text, and
 * onClick routes each tap. Results come back through separate callback classes that receive this
 * fragment, while resetTime and onEverySecond drive the resend countdown on the confirm button.
 * onDestroyView cancels the pending runnable and clears the countdown state.
 */
package com.u17.phone.ui.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.core.util.AppUtil;
import com.u17.core.util.ContextUtil;
import com.u17.phone.U17Comic;
import com.u17.phone.common.AccountApi;
import com.u17.phone.common.ApiUrls;
import com.u17.phone.ui.LoginActivity;
import com.u17.phone.ui.RegistActivtiy;
import com.u17.phone.ui.widget.AccountTextWatcher;
import com.u17.phone.ui.widget.PasswordEditText;
import com.u17.phone.ui.widget.SearchEditText;

/**
 * Function: 手机注册界面. <br/>
 */
public class PhoneRegistFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Label the confirm button takes once a countdown runs out, and again whenever the view is
	 * rebuilt after that.
	 */
	private static final String RETRY_SEND_MSG = "重新获取";
	private TextView tvSdoAgreement;
	private TextView tvAccountLogin;
	private TextView tvEmailRegist;
	Button btnConfirm;
	private FrameLayout btnRegist;
	private SearchEditText etPhoneNum;
	private SearchEditText etConfirm;
	private PasswordEditText etPassword;
	/**
	 * Countdown length in seconds, loaded by resetTime.
	 */
	private int MESSAGE_RESEND_TIME = 60;
	Handler mTimerHandler;
	/**
	 * Set to true by resetTime and back to false in onDestroyView.
	 */
	boolean startCount = false;

	/**
	 * onDestroyView leaves this flag unchanged, so a recreated view keeps the retry label.
	 */
	private boolean isRetry = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The handler and runnable are recreated with each view, because onDestroyView nulls both.
		mTimerHandler = new Handler();
		mTimerRunnable = new RegistTimerRunnable(this);
		startTimerCounter();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_phone_regist;
	}

	@Override
	protected void findViewById() {
		View parent = getView();
		tvSdoAgreement = (TextView) parent.findViewById(R.id.id_sdo_agreement);
		tvAccountLogin = (TextView) parent.findViewById(R.id.id_account_login);
		tvEmailRegist = (TextView) parent.findViewById(R.id.id_email_regist);
		btnConfirm = (Button) parent.findViewById(R.id.id_regist_confirm_btn);
		btnRegist = (FrameLayout) parent.findViewById(R.id.id_user_regist_btn);

		etPhoneNum = (SearchEditText) parent.findViewById(R.id.id_regist_phonenum);
		etConfirm = (SearchEditText) parent.findViewById(R.id.id_regist_confirm);
		etPassword = (PasswordEditText) parent.findViewById(R.id.id_regist_password);

		CharSequence agreemet = getString(R.string.regist_u17_agreement);
		// LinkMovementMethod is what makes the ClickableSpan react to taps.
		tvSdoAgreement.setMovementMethod(LinkMovementMethod.getInstance());
		ClickableSpan clickableSpan = new AgreementSpan();
		SpannableStringBuilder spanBuilder = new SpannableStringBuilder(agreemet);
		// Removes any styling that came with the resource string, so only the agreement span
		// remains.
		spanBuilder.clearSpans();

		// The span starts at character 5, so the first five characters stay plain and the rest
		// opens the license page. The string needs at least six characters, or setSpan throws.
		spanBuilder.setSpan(clickableSpan, 5, agreemet.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvSdoAgreement.setText(spanBuilder);
		if (isRetry) {
			btnConfirm.setText(RETRY_SEND_MSG);
		}else {
			btnConfirm.setText(getResources().getString(R.string.send_comnfirm_code));
		}
		// Enabled on every view build, so a countdown cut short by view destruction leaves the
		// button usable.
		btnConfirm.setEnabled(true);
	}
	
	
	class AgreementSpan extends ClickableSpan {

		@Override
		public void onClick(View widget) {
			// The license page opens only while the host activity is ready.
			if (isBaseActivityReady()) {
				ContextUtil.openWebUrl(getBaseActivity(), "http://www.comic-site.example/z/help/license.html");
			}
		}
	}

	@Override
	protected void setUpListener() {
		tvAccountLogin.setOnClickListener(this);
		tvEmailRegist.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		btnRegist.setOnClickListener(this);
		etPhoneNum.addTextChangedListener(new AccountTextWatcher(etPhoneNum));
		etConfirm.addTextChangedListener(new AccountTextWatcher(etConfirm));
	}

	@Override
	public void onClick(View v) {
		if (isBaseActivityReady()) {
			switch (v.getId()) {
			case R.id.id_account_login:
				startActivity(new Intent(getBaseActivity(), LoginActivity.class));
				getBaseActivity().finish();
				break;
			case R.id.id_email_regist:
				((RegistActivtiy) getBaseActivity()).showAccountRegist();
				break;
			case R.id.id_regist_confirm_btn:
				// A plain tap requests a code with an empty captcha string.
				getPhoneConfirmCode("");
				break;
			case R.id.id_user_regist_btn:
				String phone = etPhoneNum.getText().toString().trim();
				String confirm = etConfirm.getText().toString().trim();
				String password = etPassword.getText().toString().trim();
				// Checks run in order and stop at the first failure: phone format, a non-empty
				// code, allowed password characters, then a length of at least six. A
				// five-character password that passes the character check is caught by the length
				// check.
				if (!AppUtil.isMobileNO(phone)) {
					getBaseActivity().showToast("输入的手机号格式不正确");
				} else if (TextUtils.isEmpty(confirm)) {
					getBaseActivity().showToast("请输入验证码");
				} else if (!AppUtil.isOnlyDigitsAndWord(password)) {
					getBaseActivity().showToast("密码只能是字母、数字、下划线哦");
				} else if (password.length() < 6) {
					getBaseActivity().showToast("密码最少6位哦");
				} else {
					// The keyboard is closed before the progress dialog and request start.
					ContextUtil.closeInputWindow(getBaseActivity());
					phoneRegist(phone, password, confirm);
				}
				break;
			case R.id.id_action_bar_back_tv:
				getBaseActivity().onBackPressed();
				break;
			}
		}
	}

	final void getPhoneConfirmCode(String verifyCode) {
		String phone = etPhoneNum.getText().toString().trim();
		if (!AppUtil.isMobileNO(phone)) {
			getBaseActivity().showToast("输入的手机号格式不正确");
		} else {
			// Stays disabled while the request is out; onEverySecond re-enables it once the count
			// is at or below zero.
			btnConfirm.setEnabled(false);
			AccountApi.sendConfirmCode(new SendCodeCallback(this), getBaseActivity(), phone, verifyCode);
		}
	}

	/**
	 * Builds the captcha dialog. Submit hands the typed text to VerifyCodeSubmitListener, and
	 * tapping the image goes to VerifyImageClickListener. The first image loads only after show(),
	 * so loadConfirmCode's isShowing check passes.
	 */
	final void showAuthCode() {
		final View parent = View.inflate(getBaseActivity(), R.layout.dialog_verify_code, null);
		final EditText et = (EditText) parent.findViewById(R.id.et1);
		final ImageView imgVerify = (ImageView) parent.findViewById(R.id.verify_img);
		AlertDialog dialog = new AlertDialog.Builder(getBaseActivity())
				.setTitle("验证码")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(parent)
				.setPositiveButton("提交", new VerifyCodeSubmitListener(this, et))
				.create();
		dialog.show();
		imgVerify.setOnClickListener(new VerifyImageClickListener(this, dialog));
		loadConfirmCode(imgVerify, dialog);
	}

	/**
	 * Does nothing unless the dialog is showing; without a network it shows a toast instead of
	 * fetching.
	 */
	final void loadConfirmCode(ImageView img, AlertDialog dialog) {
		if (null != dialog && dialog.isShowing()) {
			if (!ContextUtil.isNetWorking(getBaseActivity())) {
				getBaseActivity().showToast("网络阻塞了，验证码下不来");
			} else {
				String url = ApiUrls.getVerifyCodeUrl(getBaseActivity());
				// Both fetcher flags are cleared so this load is neither skipped nor held by the
				// shared fetcher's state.
				getBaseActivity().imageFetcher.setExitTasksEarly(false);
				getBaseActivity().imageFetcher.setPauseWork(false);
				getBaseActivity().imageFetcher.setLoadingBitmap(R.drawable.bg_default_potriat_change);
				getBaseActivity().imageFetcher.setLocalCacheFile(U17Comic.getInstance().getFileCache("/u17phone/cache/cover"));
				getBaseActivity().imageFetcher.loadBitmap(url, img, new U17RegistFragment.ImageLoadCallback());
			}
		}
	}

	private void phoneRegist(String phone, String password, String confirm) {
		if (isBaseActivityReady()) {
			// A progress dialog is shown before the register request is sent.
			getBaseActivity().showProgressDialog("Comix账号注册", "正在处理，请等待");
			AccountApi.register(new RegistCallback(this), getBaseActivity(), phone, password, confirm);
		}
	}

	private Runnable mTimerRunnable;

	private void startTimerCounter() {
		mTimerHandler.postDelayed(mTimerRunnable, 1000);
	}

	/**
	 * Loads the full count, so the following onEverySecond calls show "59s", "58s" and so on.
	 */
	final void resetTime() {
		mResendTimeLeft = MESSAGE_RESEND_TIME;
		startCount = true;
	}

	private int mResendTimeLeft;

	/**
	 * Example: after resetTime the count goes from 60 to 59 and "59s" is shown. When it reaches 0
	 * with the button still disabled, the button gets the retry label, is re-enabled and isRetry
	 * is set. With the button enabled, a count at or below zero changes nothing.
	 */
	final void onEverySecond() {
		mResendTimeLeft--;
		if (mResendTimeLeft > 0) {
			btnConfirm.setText(mResendTimeLeft + "s");
		} else if (!btnConfirm.isEnabled()) {
			isRetry = true;
			btnConfirm.setText(RETRY_SEND_MSG);
			btnConfirm.setEnabled(true);
		}
	}

	@Override
	public void onDestroyView() {
		if (mTimerHandler != null) {
			// The callback is removed before the handler is nulled, so a pending run can't reach
			// views that are gone. The count and startCount are reset, so a new view starts with
			// no countdown.
			mTimerHandler.removeCallbacks(mTimerRunnable);
		}
		mTimerHandler = null;
		mTimerRunnable = null;
		mResendTimeLeft = 0;
		startCount = false;
		super.onDestroyView();
	}

}
