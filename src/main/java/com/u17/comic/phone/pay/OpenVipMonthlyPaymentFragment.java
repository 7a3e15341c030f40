/*
 * Collects a phone number for opening a monthly VIP and shows a fixed web page, with loading and
 * error states, plus an optional ad banner. The Next button accepts exactly 11 digits and passes
 * the number to PayActivity.fetchPayWay. PaymentWebViewClient resets pageStatus when a page starts
 * and records the error code when one arrives, and onPageFinished picks the error or content view
 * from it. The toolbar back arrow hides the keyboard and pops this fragment. The host is expected
 * to be PayActivity, because the cached payActivity field is used directly.
 */
package com.u17.comic.phone.pay;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.PayActivity;
import com.u17.comic.phone.fragments.BasePayFragment;
import com.u17.commonui.UrlRouter;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.pageState.PageStateLayout;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.MobileVIPAD;
import com.u17.utils.DensityUtils;

import java.util.HashMap;
import java.util.Map;

import com.u17.loader.imageloader.U17ImageRequest;

public class OpenVipMonthlyPaymentFragment extends BasePayFragment implements View.OnClickListener{

    private View rootView;
    private PayActivity payActivity;
    private PageStateLayout pageStateLayout;
    private EditText phoneNumberInput;
    private WebView webView;
    private U17DraweeView adImage;
    private TextView nextButton;
    /**
     * Holds STATE_LOADED while a page is healthy; onReceivedError stores WebViewClient's negative
     * ERROR_ codes here.
     */
    private int pageStatus= STATE_LOADED;//1代表正常加载完毕的页面状态
    public static final int STATE_LOADED = 1;
    private MobileVIPAD vipAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays null when the host is not PayActivity, yet setupToolbar, initViews and onClick use
        // it without a check.
        if (getActivity() instanceof PayActivity) {
            payActivity = (PayActivity)getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_open_vip_monthly_payment, container, false);
        initViews();
        bindClick();
        return rootView;
    }

    private void initViews() {
        setupToolbar();
        pageStateLayout = (PageStateLayout)findView(R.id.page_state_layout);
        // Returning true consumes every touch on the root, so none pass through to views
        // underneath.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        nextButton = (TextView)findView(R.id.id_open_vip_monthly_payment_next);
        phoneNumberInput = (EditText)findView(R.id.id_open_vip_monthly_payment_phone_num);
        // The error view's retry shows loading and reloads the same page, which is also reported
        // to VdsAgent.
        pageStateLayout.setErrorOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                pageStateLayout.showLoading();
                webView.loadUrl("http://www.comicapp.example/z/zt/area/index.html");
                VdsAgent.loadUrl(webView, "http://www.comicapp.example/z/zt/area/index.html");
            }
        });
        webView = (WebView)findView(R.id.id_web_view);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // Text autosizing needs KitKat; older releases use the normal layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        WebViewClient webViewClient = new PaymentWebViewClient();
        webView.setWebViewClient(webViewClient);
        // Loading stays visible until PaymentWebViewClient.onPageFinished switches to content or
        // error.
        pageStateLayout.showLoading();
        webView.loadUrl("http://www.comicapp.example/z/zt/area/index.html");
        VdsAgent.loadUrl(webView, "http://www.comicapp.example/z/zt/area/index.html");

        adImage = (U17DraweeView)findView(R.id.monthly_pay_ad);
        // Banner height is one sixth of the screen width, e.g. 180 px on a 1080 px screen;
        // INVISIBLE keeps that space reserved while no ad is shown.
        adImage.getLayoutParams().height = DensityUtils.getScreenWidth(payActivity) / 6;
        adImage.setVisibility(View.INVISIBLE);
        loadAd();
    }

    private void loadAd() {
        final String url = ApiUrls.mobileAdUrl(getActivity());
        ResponseLoaderFactory.createLoader(getActivity(), url, MobileVIPAD.class).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<MobileVIPAD>() {
            @Override
            public void onSuccess(MobileVIPAD mobileVIPAD) {
                // The response may arrive after the user has left, so it is dropped if the
                // activity is gone or finishing, or the fragment is detached.
                if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
                    return;
                }
                vipAd = mobileVIPAD;
                // A null response or a false show flag leaves the banner hidden.
                if (vipAd != null && vipAd.isShow_ad()) {
                    //显示广告图
                    adImage.setVisibility(View.VISIBLE);
                    // The image is requested at full screen width with the shared ad aspect ratio.
                    U17ImageRequest adImageRequest = new U17ImageRequest(vipAd.getAd_pic(),
                            DensityUtils.getScreenWidth(getActivity()),
                            AppConfig.adImageRate);
                    AbstractDraweeController controller = adImage.getControllerBuilder()
                            .setImageRequest(adImageRequest)
                            .setTapToRetryEnabled(false)
                            .setAutoPlayAnimations(true)
                            .build();
                    adImage.setController(controller);
                } else {
                    //不显示广告
                    adImage.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onError(int errorCode, String errorString) {
                // Only detachment is checked here, unlike onSuccess.
                if (isDetached()) {
                    return;
                }
                //不显示广告
                adImage.setVisibility(View.INVISIBLE);
            }
        }, getActivity(), false);
        // Registered before the ad arrives, so taps do nothing until a visible ad has loaded; then
        // the ad type routes the tap with its url as a parameter.
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (vipAd != null && vipAd.isShow_ad()) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("url", vipAd.getUrl());
                    UrlRouter.openWithType(getActivity(), vipAd.getType(), params);
                }
            }
        });
    }

    private void setupToolbar() {
        // 设置标题栏
        Toolbar toolbar = (Toolbar) findView(R.id.tool_bar);
        payActivity.initToolbarTitleRes(toolbar, R.string.toolbar_title_monthly_charge_vip_manage);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The keyboard is hidden before the pop so it does not stay open over the previous
                // screen.
                InputMethodManager inputMethodManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(phoneNumberInput.getWindowToken(), 0);
                }
                // Looked up again rather than using the field, and skipped if the activity is
                // finishing.
                PayActivity payActivity = getPayActivity();
                if (payActivity == null || payActivity.isFinishing()) {
                    return;
                }
                payActivity.popFragment(OpenVipMonthlyPaymentFragment.class.getName());
            }
        });
        View view = toolbar.findViewById(R.id.btRight);
        view.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(view, View.GONE);
    }

    private View findView(int viewId) {
        return rootView.findViewById(viewId);
    }

    private void bindClick() {
        nextButton.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        if (view.getId() == R.id.id_open_vip_monthly_payment_next) {
            // On success PayActivity takes over via fetchPayWay; otherwise only a toast is shown.
            if (isValidPhone(phoneNumberInput.getText())) {
                submitPhone(phoneNumberInput.getText().toString());
            } else {
                payActivity.showToast2("电话号码输入错误！");
            }
        }
    }


    private void submitPhone(String phoneNumber) {
        payActivity.fetchPayWay(phoneNumber);
    }

    /**
     * Requires exactly 11 characters, all digits: "12345678901" passes, while ten digits or a
     * leading '+' fail.
     */
    private boolean isValidPhone(CharSequence phoneNumber) {
        return !TextUtils.isEmpty(phoneNumber)
                && phoneNumber.length() == 11 && TextUtils.isDigitsOnly(phoneNumber);
    }

    class PaymentWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            pageStateLayout.showLoading();
            return false;
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
            // Reset at each page start so an earlier failure does not mark a later successful load
            // as an error.
            pageStatus = STATE_LOADED;
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            // Error codes are negative, so any recorded error shows the retry view.
            if (pageStatus < 0) {
                pageStateLayout.showError();
            } else {
                pageStateLayout.showContent();
            }
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            // Stored before super so onPageFinished sees the failure.
            pageStatus = errorCode;
            super.onReceivedError(webView, errorCode, description, failingUrl);
        }
    }
}
