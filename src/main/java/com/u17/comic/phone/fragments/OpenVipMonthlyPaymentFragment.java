/*
 * First step of a monthly VIP payment: it collects an 11-digit phone number and hands it to the
 * hosting PayActivity, which fetches the payment ways. onCreateView inflates the layout and runs
 * initView. initView sets up the toolbar, loads a fixed web page into a WebView behind a loading
 * layout, and requests an ad banner whose visibility follows the server response. The nested
 * U17WebViewClient shares pageErrorCode with the fragment, so onPageFinished can choose between
 * showing the content and showing a weak-network state. The host is captured in onCreate, and
 * initToolbar, onClick and the banner sizing all dereference it, so this fragment needs a
 * PayActivity host.
 */
package com.u17.comic.phone.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.activitys.PayActivity;
import com.u17.commonui.U17Loading.NewU17LoadingLayout;
import com.u17.commonui.U17Loading.OnLayoutErrorRetryListener;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.ApiUrls;
import com.u17.configs.U17NetCfg;
import com.u17.configs.U17UserCfg;
import com.u17.loader.GsonVolleyLoaderFactory;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.entitys.MobileVIPAD;
import com.u17.loader.imageloader.ImageRequest;
import com.u17.utils.ContextUtil;
import com.u17.utils.GoToHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 按月支付第一步，输入手机号码
 *
 */
public class OpenVipMonthlyPaymentFragment extends BasePayFragment implements View.OnClickListener {

	public static final int MONTHLY_PAY_TYPE = 1;

	/**
	 * Set in onCreate only when the host is a PayActivity; otherwise it stays null, and the later
	 * calls on it assume it was set.
	 */
	private PayActivity payActivity;

	private View rootView;

	private TextView nextButton;

	private EditText phoneNumInput;

	private U17DraweeView adImageView;

	/**
	 * Holds the last ad response. The banner click listener reads it at tap time, so a tap before
	 * the response arrives, or when show_ad is false, does nothing.
	 */
	private MobileVIPAD vipAd;

	private WebView webView;

	private NewU17LoadingLayout loadingLayout;

	// Negative while the last page load reported an error
	private int pageErrorCode = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(getActivity() instanceof PayActivity){
			payActivity = (PayActivity) getActivity();
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_open_vip_monthly_payment, container, false);

		// initView must run first because setListeners uses nextButton, which is assigned there.
		initView();
		setListeners();

		return rootView;
	}

	private void initView(){

		initToolbar();

		loadingLayout = (NewU17LoadingLayout) findView(R.id.loading_layout);

		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes touches that land on empty parts of this page, so they
				// are not passed on to whatever lies behind the fragment in the container.
				return true;
			}
		});
		nextButton = (TextView) findView(R.id.id_open_vip_monthly_payment_next);
		phoneNumInput = (EditText) findView(R.id.id_open_vip_monthly_payment_phone_num);

		// Retry reloads the same page. webView is assigned a few lines below; that works because
		// this listener only runs after an error state has been shown.
		loadingLayout.setOnLayoutErrorRetryListener(new OnLayoutErrorRetryListener() {
			@Override
			public void onRetry() {
				loadingLayout.showLoading();
				webView.loadUrl("http://m.comics.example/1.html");
			}
		});

		webView = (WebView) findView(R.id.id_web_view);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		// TEXT_AUTOSIZING exists only from API 19 (KitKat), so older devices fall back to NORMAL.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
		} else {
			webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		}
		U17WebViewClient webViewClient = new U17WebViewClient();
		webView.setWebViewClient(webViewClient);
		// Loading is shown before loadUrl; U17WebViewClient replaces it with content or
		// weak-network in onPageFinished.
		loadingLayout.showLoading();
		webView.loadUrl("http://m.comics.example/1.html");

		adImageView = (U17DraweeView)findView(R.id.monthly_pay_ad);
		// The banner height is one sixth of the screen width, so a 1080 px wide screen gives a 180
		// px tall banner. It stays invisible but keeps its space until the ad response says to
		// show it.
		adImageView.getLayoutParams().height = ContextUtil.getScreenWidth(payActivity) / 6;
		adImageView.setVisibility(View.INVISIBLE);
		loadAd();
	}

	private void loadAd(){
		String url = ApiUrls.mobileAdUrl(getActivity());
		GsonVolleyLoaderForObject<MobileVIPAD> volleyLoaderForObject = GsonVolleyLoaderFactory.createObjectLoader(getActivity(),
				url, MobileVIPAD.class);
		volleyLoaderForObject.load(new GsonVolleyLoaderForObject.GsonLoaderCallback<MobileVIPAD>() {
			@Override
			public void onSuccess(MobileVIPAD vipad) {
				// The response can arrive after the user has left. This guard avoids touching the
				// views of a finishing activity or a detached fragment.
				if(getActivity() == null || getActivity().isFinishing() || isDetached()){
					return;
				}
				OpenVipMonthlyPaymentFragment.this.vipAd = vipad;

				if(OpenVipMonthlyPaymentFragment.this.vipAd != null && vipAd.isShow_ad()){
					adImageView.setVisibility(View.VISIBLE);
					// The image is requested at full screen width and cached under the given path.
					ImageRequest request = new ImageRequest(vipAd.getAd_pic(),
							ContextUtil.getScreenWidth(getActivity()), "/u17phone/cache/lrucache");
					AbstractDraweeController controller = U17App.getInstance().getU17DraweeController().setImageRequest(request)
							.setTapToRetryEnabled(false)
							.setAutoPlayAnimations(true)
							.build();
					adImageView.setController(controller);
				}else {
					adImageView.setVisibility(View.INVISIBLE);
				}

			}

			@Override
			public void onError(int errorCode, String msg) {
				if(isDetached()){
					return;
				}
				adImageView.setVisibility(View.INVISIBLE);
			}
		}, getActivity(), false);

		// The ad's type chooses the destination in GoToHelper, and the ad's url is passed as the
		// "url" parameter.
		adImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(vipAd != null && vipAd.isShow_ad()){
					Map<String,String> map = new HashMap<String,String>();
					map.put("url", vipAd.getUrl());
					GoToHelper.navigate(getActivity(), vipAd.getType(), map);
				}
			}
		});

	}

	private void initToolbar(){
		Toolbar toolbar = (Toolbar) findView(R.id.tool_bar);
		payActivity.setSupportActionBar(toolbar);
		ActionBar actionBar = payActivity.getSupportActionBar();
		if(actionBar != null){
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(true);
			toolbar.setNavigationIcon(R.mipmap.icon_back);
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Hides the keyboard attached to the phone field before popping, so it does
					// not stay open over the previous screen.
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					if(imm.isActive()){
						imm.hideSoftInputFromWindow(phoneNumInput.getWindowToken(), 0);
					}
					PayActivity payActivity = getPayActivity();
					if(payActivity != null &&! payActivity.isFinishing()){
						// Pops this fragment from PayActivity by its class name.
						payActivity.popFragment(OpenVipMonthlyPaymentFragment.class.getName());
					}
				}
			});
			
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
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.id_open_vip_monthly_payment_next:
				// VIP status is checked before the phone number, so a VIP user gets the toast even
				// when the number is valid.
				if(U17UserCfg.getCurrentUser().getGroupUser() == 1){//已经是VIP了
					payActivity.showToast("已经是VIP了，无需办理");
				}else {
					if(isValidPhone(phoneNumInput.getText())){
						submitPhone(phoneNumInput.getText().toString());
					}else {
						payActivity.showToast("电话号码输入错误！");
					}
				}
				break;
		}
	}

	private void submitPhone(String phone){
		// PayActivity.fetchPayWay drives the next step; this fragment does nothing more with the
		// number.
		payActivity.fetchPayWay(phone);
	}

	/**
	 * Accepts exactly 11 characters that are all digits. For example, "12345678901" passes; a
	 * 10-digit string, a string with a leading "+", and an empty field all fail.
	 */
	private boolean isValidPhone(CharSequence phone){
		if(TextUtils.isEmpty(phone)){
			return false;
		}else if(phone.length() != 11){
			return false;
		}else if(!TextUtils.isDigitsOnly(phone)){
			return false;
		}
		return true;
	}

	/**
	 * Switches loadingLayout between loading, content and weak-network states as WebView page
	 * events arrive.
	 */
	class U17WebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView load the link itself, while the loading state
			// covers the page.
			loadingLayout.showLoading();
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Reset at the start of each page, so an earlier failure does not mark a later
			// successful load as failed.
			pageErrorCode = 1;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// WebViewClient ERROR_* codes are negative, so a value below zero means
			// onReceivedError fired during this load. The reset value 1 means no error.
			if(pageErrorCode < 0){
				loadingLayout.showWeakNetwork();
			}else {
				loadingLayout.showContent();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// The code is only recorded here; onPageFinished reads it, because that callback still
			// fires after an error.
			pageErrorCode = errorCode;
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

}
