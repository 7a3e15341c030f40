/*
 * Shows the waiting and result screen for a payment or a monthly-sign order: a status line, an
 * optional summary of what is being bought, and buttons to refresh the order, continue paying or
 * open a help page. Arguments read in onCreate drive updateView, which fills the summary and
 * always ends in the processing status. The host PayActivity can then call showStatus or
 * showStatusWithCode to switch to the failed status. The refresh and continue buttons call back
 * into PayActivity. Toolbar back either asks to exit the whole payment or pops this fragment,
 * depending on how deep the back stack is.
 */
package com.u17.comic.phone.pay;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.PayActivity;
import com.u17.comic.phone.dialog.ExitPayDialog;
import com.u17.comic.phone.fragments.BasePayFragment;
import com.u17.comic.phone.fragments.U17ToolBarHtmlFragment;
import com.u17.comic.phone.fragments.htmlx5.U17ToolBarHtmlFragmentX5;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;

/**
 * 支付等待
 */
public class PayWaitingFragment extends BasePayFragment implements View.OnClickListener {

    /**
     * Status codes for showStatusWithCode: only FAILED and PROCESSING change the view, while NONE
     * leaves it unchanged and also serves as the default errCode.
     */
    public final static int STATUS_NONE = 0;
    public final static int STATUS_FAILED = -1;     // 支付失败
    public final static int STATUS_PROCESSING = -2; // 刷新 订单状态中
    public final static String ARG_MESSAGE = "key_message";
    public final static String ARG_WAY = "key_way";
    public final static String ARG_NUM = "key_num";
    /**
     * updateView recognises "vip", "coin" and "sign" for this value, ignoring case.
     */
    public final static String ARG_TYPE = "key_type"; // 充值还是签约
    public final static String ARG_COST = "key_cost"; // 支付金额
    public TextView statusText;
    public TextView paymentTypeTitle, paymentInfoTitle2, paymentInfo1, paymentInfo2;
    public LinearLayout paymentInfoLayout1, paymentInfoLayout2;
    public View paymentInfoDivider;
    public TextView continueButton, finishButton,questionButton;
    private View rootView;
    private String message;
    /**
     * Stays null when no arguments were passed; updateView reads it only after type is found
     * non-empty.
     */
    private Double cost;
    private int num;
    private String type;
    private String payWay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing int and double keys read as 0 and 0.0, which pass the >= 0 test in updateView.
        if (getArguments() != null) {
            message = getArguments().getString(ARG_MESSAGE);
            payWay = getArguments().getString(ARG_WAY);
            num = getArguments().getInt(ARG_NUM);
            type = getArguments().getString(ARG_TYPE);
            cost = getArguments().getDouble(ARG_COST);
            fromPage = getArguments().getString("from");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pay_waitting, container, false);
        statusText = (TextView) rootView.findViewById(R.id.pay_wait_status);
        paymentTypeTitle = (TextView) rootView.findViewById(R.id.pay_wait_payment_info_title_1);
        paymentInfo1 = (TextView) rootView.findViewById(R.id.pay_wait_payment_info_1);
        paymentInfoTitle2 = (TextView) rootView.findViewById(R.id.pay_wait_payment_info_title_2);
        paymentInfo2 = (TextView) rootView.findViewById(R.id.pay_wait_payment_info_2);
        paymentInfoLayout1 = (LinearLayout) rootView.findViewById(R.id.pay_wait_payment_info_layout_1);
        paymentInfoLayout2 = (LinearLayout) rootView.findViewById(R.id.pay_wait_payment_info_layout_2);
        paymentInfoDivider = rootView.findViewById(R.id.pay_wait_payment_info_divider);
        continueButton = (TextView) rootView.findViewById(R.id.pay_wait_continue);
        finishButton = (TextView) rootView.findViewById(R.id.pay_wait_finish);
        questionButton = (TextView)rootView.findViewById(R.id.pay_wait_question);

        // HK
        if (AppConfig.isGoogleChannel) {
            // On the Google channel the continue-payment button is hidden from the start.
            continueButton.setVisibility(View.GONE);
        }

        updateView();
        bindListeners();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 更新对应部分标签
     */
    public void updateView() {
        setupToolbar();

        if (!TextUtils.isEmpty(message))
            statusText.setText(message);

        // The check on type runs first, so the null cost is never unboxed when there were no
        // arguments; a negative cost or num hides the whole summary.
        if (!TextUtils.isEmpty(type) && cost >= 0 && num >= 0) {
            paymentInfoLayout1.setVisibility(View.VISIBLE);
            paymentInfoLayout2.setVisibility(View.VISIBLE);
            paymentInfoDivider.setVisibility(View.VISIBLE);
            String price = "元";
            // Prices read 港元 on the Google channel and 元 elsewhere; the Double prints with a
            // decimal, so a cost of 30 gives "30.0元".
            if (AppConfig.isGoogleChannel) {
                price = "港元";
            }
            // Example: type "vip" with num 3 shows "3个月VIP会员", and type "coin" with num 600 shows
            // "600个妖气币".
            if (type.equalsIgnoreCase("vip")) {
                paymentTypeTitle.setText("充值类型");
                paymentInfoTitle2.setText("充值金额");
                paymentInfo1.setText(num + "个月VIP会员");
                paymentInfo2.setText(cost + price);
            } else if (type.equalsIgnoreCase("coin")) {
                paymentTypeTitle.setText("充值类型");
                paymentInfoTitle2.setText("充值金额");
                paymentInfo1.setText(num + "个妖气币");
                paymentInfo2.setText(cost + price);
            } else if (type.equalsIgnoreCase("sign")) {
                paymentTypeTitle.setText("签约类型");
                paymentInfoTitle2.setText("预计扣款时间");
                String paymentInfo1Text = "连续包月";
                // Pay ways other than the four listed keep the plain 连续包月 label.
                if (payWay.equalsIgnoreCase("alipay")) {
                    paymentInfo1Text = "支付宝连续包月";
                } else if (payWay.equalsIgnoreCase("wechat")) {
                    paymentInfo1Text = "微信连续包月";
                } else if (payWay.equalsIgnoreCase("coinpay")) {
                    paymentInfo1Text = "妖气币连续包月";
                } else if (payWay.equalsIgnoreCase("qqpay")) {
                    paymentInfo1Text = "QQ钱包连续包月";
                }
                paymentInfo1.setText(paymentInfo1Text);
                // For signing, the second row shows the current VIP end date; it is hidden when
                // there is no current user or the end time is 0.
                if (UserManager.getCurrentUser() != null && UserManager.getCurrentUser().getVipEndTime() != 0) {
                    paymentInfoLayout2.setVisibility(View.VISIBLE);
                    paymentInfo2.setText(getVipEndTimeText());
                } else {
                    paymentInfoLayout2.setVisibility(View.GONE);
                }
            }
        } else {
            paymentInfoLayout1.setVisibility(View.GONE);
            paymentInfoLayout2.setVisibility(View.GONE);
            paymentInfoDivider.setVisibility(View.GONE);
        }
        questionButton.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The status always starts as processing, with both buttons disabled; the comparison is
        // written on the literal, so it also works when type is null.
        if ("sign".equalsIgnoreCase(type)) {
            showStatus(STATUS_PROCESSING, "正在签约中……");
        } else {
            showStatus(STATUS_PROCESSING, "等待支付……");
        }
    }

    private String getVipEndTimeText() {
        // The end time is treated as seconds, and the 1000L multiplier makes the product a long:
        // 1500000000 becomes 1500000000000 milliseconds without int overflow. Adding 0 days only
        // formats the value.
        return CommonUtil.addDaysFormatted(UserManager.getCurrentUser().getVipEndTime() * 1000L, 0);
    }

    public void bindListeners() {
        // Making the root clickable consumes taps, so they do not fall through to views beneath
        // this fragment.
        rootView.setClickable(true);
        continueButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        questionButton.setOnClickListener(this);
    }

    private void setupToolbar() {
        final PayActivity activity = getPayActivity();
        if (activity != null) {
            Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.tool_bar);
            activity.initToolbarTitleRes(toolbar, R.string.title_cashier_desk);
            View btRight = toolbar.findViewById(R.id.btRight);
            btRight.setVisibility(View.GONE);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final PayActivity payActivity = getPayActivity();
                    if (payActivity != null) {
                        // The pending wait is cancelled first in every case; for Google Play the
                        // pending order is also cleared.
                        payActivity.cancelPayWaiting();
                        if (payWay.equals("googleplay")) {
                            payActivity.getPayPresenter().clearPendingOrder();
                        }
                        // With one or no back-stack entry there is nothing to pop back to, so back
                        // asks for confirmation through ExitPayDialog, and only its confirm button
                        // finishes the activity.
                        if (getFragmentManager().getBackStackEntryCount() <= 1) {
                            final ExitPayDialog dialog = new ExitPayDialog(payActivity);
                            dialog.setEnterListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (dialog == null || payActivity == null)
                                        return;
                                    dialog.dismiss();
                                    payActivity.finish();
                                }
                            });
                            dialog.setCancelable(true);
                            dialog.show();
                        } else if (!payActivity.isFinishing()) {
                            // Otherwise the status bar is set by type before this fragment is
                            // popped by its class name: yellow for coin, and mode true for vip.
                            // Here the types are matched case-sensitively.
                            PayActivity activity = getPayActivity();
                            if (activity != null && !activity.isFinishing()) {
                                if ("coin".equals(type)) {
                                    activity.setStatusBarYellow();
                                } else if ("vip".equals(type)) {
                                    activity.setStatusBarByMode(true);
                                }
                                activity.popFragment(PayWaitingFragment.class.getName());
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        final PayActivity payActivity = getPayActivity();
        if (payActivity != null) {
            switch (v.getId()) {
                // Despite the id, this button refreshes: the processing status disables both
                // buttons, then the activity is asked to reload the pay data.
                case R.id.pay_wait_finish: // 刷新
                    showStatus(STATUS_PROCESSING, "刷新订单中,请稍后");
                    payActivity.loadPayData();
                    break;
                case R.id.pay_wait_continue: // 继续支付
                    // The message matches the one from updateView: 正在签约中…… for sign (ignoring
                    // case), otherwise 等待支付……, including when type is empty.
                    showStatus(STATUS_PROCESSING, TextUtils.isEmpty(type) ? "等待支付……" : (type.equalsIgnoreCase("sign") ? "正在签约中……" : "等待支付……"));
                    payActivity.loadPayWay();
                    break;
                case  R.id.pay_wait_question:
                    Bundle args = new Bundle();
                    args.putString("html_url", "http://m.comicsite.example/2.html");
                    args.putBoolean("html_has_toolbar", true);
                    args.putString("html_toolbar_title","支付遇到问题");
                    // The help page opens in the X5-based HTML fragment when the config enables
                    // the X5 core and in the standard one otherwise; both get the same URL, a
                    // toolbar and the title 支付遇到问题.
                    if (AppConfig.getInstance().isUseX5Core()){
                        payActivity.showFragment(U17ToolBarHtmlFragmentX5.class.getName(),true,args);
                    }else {
                        payActivity.showFragment(U17ToolBarHtmlFragment.class.getName(), true, args);
                    }
                    break;
            }
        }
    }

    /**
     * 展示支付状态
     */
    public void showStatus(int status, String statusMsg) {
        // Passes STATUS_NONE as errCode, so a failure shown this way keeps the refresh button
        // enabled.
        showStatusWithCode(status, STATUS_NONE, statusMsg);
    }

    /**
     * 展示支付状态
     */
    public void showStatusWithCode(int status, int errCode, String statusMsg) {
        switch (status) {
            case STATUS_FAILED: // 支付失败
                // An empty message falls back to 支付失败!; continue is re-enabled and the help link
                // is shown.
                statusText.setText(TextUtils.isEmpty(statusMsg) ? "支付失败!" : statusMsg);
                continueButton.setEnabled(true);
                //  因-21701而造成的支付失败不允许点刷新订单按钮
                if (errCode == -21701) {
                    finishButton.setEnabled(false);
                } else {
                    finishButton.setEnabled(true);
                }
                questionButton.setVisibility(View.VISIBLE);
                break;
            case STATUS_PROCESSING: // 验证中
                // Processing disables both action buttons and hides the help link until a later
                // call shows a failure.
                statusText.setText(TextUtils.isEmpty(statusMsg) ? "订单刷新中……" : statusMsg);
                continueButton.setEnabled(false);
                finishButton.setEnabled(false);
                questionButton.setVisibility(View.GONE);
                break;
        }
    }

    public String getType() {
        return type;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time this fragment becomes visible again, the status bar is set with mode false.
        if (!hidden) {
            PayActivity payActivity = getPayActivity();
            if (payActivity != null) {
                payActivity.setStatusBarByMode(false);
            }
        }
    }
}
