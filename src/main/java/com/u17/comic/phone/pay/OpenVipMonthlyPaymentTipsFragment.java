/*
 * Shows a monthly VIP phone-billing prompt: an embedded introduction web page plus either a
 * verification-code form or an SMS instruction, chosen by the pay way passed in the arguments.
 * onCreate reads the phone number and PayWayRD, and onCreateView builds the views. The click
 * handler hands the payment work to the host PayActivity. When scheme is "1" the user requests a
 * code, which starts a 120-second countdown driven by a Handler, and then submits it; otherwise
 * the next button fires an SMS intent with the pay way's message and number. PageWebViewClient and
 * pageLoadState together decide whether the page area shows content or an error.
 */
package com.u17.comic.phone.pay;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.PayActivity;
import com.u17.comic.phone.fragments.BasePayFragment;
import com.u17.commonui.pageState.PageStateLayout;
import com.u17.loader.entitys.PayWayRD;

/**
 * 月费代扣弹出窗页面
 */
public class OpenVipMonthlyPaymentTipsFragment extends BasePayFragment implements View.OnClickListener {

    /**
     * Value pageLoadState is reset to at each page start; a negative value left by onReceivedError
     * marks the load as failed.
     */
    public static final int INITIAL_STATE = 1;//初始状态
    private PayWayRD payWay;
    private TextView nextButton;
    private TextView phoneNumberView,getCodeButton;
    private PageStateLayout pageStateLayout;
    private String phoneNum;
    private View rootView;
    private WebView webView;
    private int pageLoadState;
    private RelativeLayout codeLayout;
    private TextView payMessageView;
    private EditText codeInput;
    /**
     * Set only when the host activity is a PayActivity; the toolbar setup, the next button and the
     * code button all call through it.
     */
    private PayActivity payActivity;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageLoadState = INITIAL_STATE;
        // initViews reads payWay.scheme and the other payWay fields without a null check, so both
        // arguments are needed before the view is built.
        phoneNum = getArguments().getString("phone_num_tag");
        payWay = getArguments().getParcelable("pay_way_tag");
        if (getActivity() instanceof PayActivity) {
            payActivity = (PayActivity) getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_open_vip_monthly_payment_tips, container, false);
        initViews();
        bindClickListeners();
        return rootView;
    }

    private void initViews() {
        initToolbar();
        // Returning true consumes every touch on the root, so touches do not pass through to views
        // lying beneath this fragment.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        pageStateLayout = (PageStateLayout) findViewInRoot(R.id.page_state_layout);
        pageStateLayout.setErrorOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry shows the loading state again and reloads the same introduction page;
                // onPageFinished then switches to content or error.
                pageStateLayout.showLoading();
                webView.loadUrl("http://www.comicsite.example/z/zt/m_yewu_introduction/index.html");
            }
        });
        webView = (WebView) findViewInRoot(R.id.id_web_view);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // TEXT_AUTOSIZING is used only from KitKat on; older releases fall back to the NORMAL
        // layout algorithm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        PageWebViewClient pageWebViewClient = new PageWebViewClient();
        webView.setWebViewClient(pageWebViewClient);
        // The loading state must be shown before loadUrl, because only onPageFinished replaces it
        // with the content or the error view.
        pageStateLayout.showLoading();
        webView.loadUrl("http://www.comicsite.example/z/zt/m_yewu_introduction/index.html");
        payMessageView = (TextView) findViewInRoot(R.id.id_pay_way_message_tv);
        codeLayout = (RelativeLayout) findViewInRoot(R.id.id_pay_way_code_layout);
        nextButton = (TextView) findViewInRoot(R.id.id_open_vip_monthly_payment_tips_next);
        phoneNumberView = (TextView) findViewInRoot(R.id.id_pay_way_phone_number_tv);
        getCodeButton = (TextView) findViewInRoot(R.id.id_phone_pay_get_code);
        codeInput = (EditText) findViewInRoot(R.id.id_phone_pay_code);
        phoneNumberView.setText("手机号:"+phoneNum);
        // For scheme "1" the code form is shown and the SMS hint hidden; any other scheme shows
        // the SMS instruction instead.
        if (payWay.scheme.equals("1")) {
            payMessageView.setVisibility(View.GONE);
            codeLayout.setVisibility(View.VISIBLE);
        } else {
            payMessageView.setVisibility(View.VISIBLE);
            codeLayout.setVisibility(View.GONE);
            String messageHint = "发送短信"+payWay.sms_msg+"发送至"+payWay.spnumber;
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(messageHint);
            // The prefix 发送短信 is 4 characters, so the first span covers sms_msg; the second starts
            // after the 3-character 发送至 and runs to the end, covering spnumber. Example: sms_msg
            // "AB" gives spans 4–6 and 9 to the end.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_subscribe_detail_light)),4,  4 + payWay.sms_msg.length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_subscribe_detail_light)),7 + payWay.sms_msg.length(),  messageHint.length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            payMessageView.setText(spannableStringBuilder);
        }
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewInRoot(R.id.tool_bar);
        payActivity.initToolbarTitleRes(toolbar, R.string.toolbar_title_monthly_charge_vip_manage);
        View btRight = toolbar.findViewById(R.id.btRight);
        btRight.setVisibility(View.GONE);
    }

    private View findViewInRoot(int viewId) {
        return rootView.findViewById(viewId);
    }

    private void bindClickListeners() {
        nextButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_open_vip_monthly_payment_tips_next:
                if (payWay.scheme.equals("1")) {
                    if (!TextUtils.isEmpty(codeInput.getText().toString()))
                        payActivity.startPayment(phoneNum,codeInput.getText().toString());
                    else
                        showToast("输入的验证码为空!");
                } else
                    payActivity.getPayPresenter().sendSmsIntent(getActivity(),payWay.spnumber,payWay.sms_msg);
                break;
            case R.id.id_phone_pay_get_code:
                // A code is requested only when the count is at its full 120, so taps during a
                // running countdown are ignored. The first tick (120秒) is shown here, and the
                // handler continues from 119 one second later.
                if (countdownSeconds == 120){
                    getCodeButton.setText(countdownSeconds+"秒");
                    countdownSeconds--;
                    countdownHandler.sendEmptyMessageDelayed(0,1000);
                    payActivity.startPaymentWithMode(phoneNum,payWay.scheme);
                }
                break;
            default:
                break;
        }
    }
/**
 * Each message shows the current count, decrements it and reschedules itself after one second. The
 * button therefore reads 120秒 down to 1秒; then the count resets to 120 and the label returns to
 * 获取验证码, which lets onClick request a code again. If getCodeButton is null, no further message is
 * posted.
 */
Handler countdownHandler = new Handler(){
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (getCodeButton !=null) {
            getCodeButton.setText(countdownSeconds + "秒");
            countdownSeconds--;
            if (countdownSeconds == 0) {
                countdownSeconds = 120;
                getCodeButton.setText("获取验证码");
            }else
                countdownHandler.sendEmptyMessageDelayed(0,1000);
        }

    }
};
    private int countdownSeconds = 120;
    class PageWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load the link itself; the loading view stays up
            // until onPageFinished.
            pageStateLayout.showLoading();
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pageLoadState = INITIAL_STATE;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // WebViewClient error codes are negative, so a negative pageLoadState means
            // onReceivedError fired during this load.
            if (pageLoadState < 0) {
                pageStateLayout.showError();
            } else {
                pageStateLayout.showContent();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            pageLoadState = errorCode;
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
}
