/*
 * Shows the payment-success receipt for three cases (VIP purchase or renewal, coin purchase, and
 * monthly signing). onCreate reads the amounts and the mode from the fragment arguments. initViews
 * then fills a fixed grid of five title/content/divider rows and hides the rows the case does not
 * use. Balances, ticket counts and the VIP end time are read from the current user when the view
 * is created. The finish button and the toolbar back arrow both call finishPayment. It posts a
 * PayEvent and, 300 ms later, acts on the host PayActivity's return code: finish with a result,
 * clear the back stack and show a saved fragment, or clear the back stack and restart the chapter
 * payment.
 */
package com.u17.comic.phone.pay;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.PayActivity;
import com.u17.comic.phone.fragments.BasePayFragment;
import com.u17.configs.AppConfig;
import com.u17.configs.UserManager;
import com.u17.utils.event.PayEvent;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 付款收银台界面
 */

public class CashierFragment extends BasePayFragment implements View.OnClickListener{

    /**
     * Cashier modes read from KEY_CASHIER_TYPE and switched on in initViews; a missing key reads
     * as 0, i.e. the VIP mode.
     */
    public static final int TYPE_VIP = 0;//代表开通会员或者续费会员
    public static final int TYPE_COIN = 1;//代表购买妖气币
    public static final int TYPE_SIGN = 2;//签约界面
    public static final String KEY_CASHIER_TYPE = "cashier_type";
    public static final String KEY_READ_TICKET = "cashier_read_ticket";
    public static final String KEY_NEED_RETURN_SRC = "is_need_return_src";
    public static final String KEY_PAGE_SRC = "page_src";

    public static final String KEY_YAOQIBI_PRICE = "yaoqibi_price";
    public static final String KEY_YAOQIBI_NUMBER = "yaoqibi_number";

    public static final String KEY_CASHIER_DATA = "cashier_data";
    public static final String KEY_CASHIER_PRICE = "cashier_price";
    public static final String KEY_VIP_CURRENCY = "cashier_vip_currency";
    public static final String KEY_VIP_SMS = "cashier_vip_sms";

    public static final String KEY_PAY_WAY = "pay_way";

    /**
     * Meanings of the host's return code; finishPayment's switch matches the literals 0, 1 and 2
     * rather than these constants.
     */
    public static final int RETURN_FINISH = 0;
    public static final int RETURN_RESELECT = 2;
    public static final int RETURN_SOURCE = 1;

    private View rootView;
    /**
     * Five numbered rows, each made of a title, a content view and a divider; each cashier mode
     * relabels them and hides what it does not use.
     */
    public TextView titleView;
    public TextView titleView0;
    public TextView contentView0;
    public View dividerView0;
    public TextView titleView1;
    public TextView contentView1;
    public View dividerView1;
    public TextView titleView2;
    public TextView contentView2;
    public View dividerView2;
    public TextView titleView3;
    public TextView contentView3;
    public View dividerView3;
    public TextView titleView4;
    public TextView contentView4;
    public View dividerView4;
    public TextView finishButton;//完成按钮

    private int cashierType = 0;//0代表开通和续费，1代表购买妖气币，2签约

    /**
     * pageSrc is only taken from the arguments when this flag is set.
     */
    private boolean needReturnSrc = false;
    private String pageSrc = "";

    //开通vip或者续费的时候传入的参数
    private int cashierData = 0;//开通月数
    private double cashierPrice = 0;//开通费用
    private int vipCurrency = 0;
    private boolean vipSms = false;//是否短信支付
    private int readTicket = 0;//赠送的免费阅读券

    //购买妖气币的时候传入的参数
    private double yaoqibiPrice;
    private int yaoqibiNumber;

    //支付方式
    private String payWay = "wechat";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its default, so the screen renders the VIP mode with
        // a zero price.
        Bundle bundle = getArguments();
        if (bundle != null) {
            fromPage = bundle.getString("from");
            cashierType = bundle.getInt(KEY_CASHIER_TYPE);
            readTicket = bundle.getInt(KEY_READ_TICKET);
            needReturnSrc = bundle.getBoolean(KEY_NEED_RETURN_SRC, false);
            if (needReturnSrc) {
                pageSrc = bundle.getString(KEY_PAGE_SRC);
            }
            // Only the chosen mode's values are read, so yaoqibiPrice stays 0 outside the coin
            // mode, which initViews relies on when building the source list.
            if (cashierType == TYPE_VIP) {
                cashierData = bundle.getInt(KEY_CASHIER_DATA);
                cashierPrice = bundle.getDouble(KEY_CASHIER_PRICE);
                vipCurrency = bundle.getInt(KEY_VIP_CURRENCY, 0);
                vipSms = bundle.getBoolean(KEY_VIP_SMS, false);
            } else if (cashierType == TYPE_COIN) {
                yaoqibiPrice = bundle.getDouble(KEY_YAOQIBI_PRICE, 0);
                yaoqibiNumber = bundle.getInt(KEY_YAOQIBI_NUMBER, 0);
            }

            // Replaces the "wechat" default whenever arguments exist; an absent key gives null,
            // which the signing mode shows as an unknown method.
            payWay = bundle.getString(KEY_PAY_WAY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initViews must run before bindListeners, because finishButton is only assigned there.
        rootView = inflater.inflate(R.layout.fragment_cashier, container, false);
        initViews();
        bindListeners();
        return rootView;
    }

    public void initViews() {
        finishButton = (TextView) rootView.findViewById(R.id.cashier_finish);
        titleView = (TextView)rootView.findViewById(R.id.cashier_title);
        titleView0 = (TextView)rootView.findViewById(R.id.cashier_title_0);
        contentView0 = (TextView) rootView.findViewById(R.id.cashier_content_0);
        dividerView0 = rootView.findViewById(R.id.cashier_divider_0);
        titleView1 = (TextView)rootView.findViewById(R.id.cashier_title_1);
        contentView1 = (TextView) rootView.findViewById(R.id.cashier_content_1);
        dividerView1 = rootView.findViewById(R.id.cashier_divider_1);
        titleView2 = (TextView)rootView.findViewById(R.id.cashier_title_2);
        contentView2 = (TextView) rootView.findViewById(R.id.cashier_content_2);
        dividerView2 = rootView.findViewById(R.id.cashier_divider_2);
        titleView3 = (TextView)rootView.findViewById(R.id.cashier_title_3);
        contentView3 = (TextView) rootView.findViewById(R.id.cashier_content_3);
        dividerView3 = rootView.findViewById(R.id.cashier_divider_3);
        titleView4 = (TextView)rootView.findViewById(R.id.cashier_title_4);
        contentView4 = (TextView) rootView.findViewById(R.id.cashier_content_4);
        dividerView4 = rootView.findViewById(R.id.cashier_divider_4);
        setupToolbar();

        // type and days are tracking labels; type stays empty for an unrecognised cashierType,
        // which skips the source list below.
        String type = "";
        String days = "";
        switch (cashierType) {
            case TYPE_VIP: {//代表开通会员或者续费会员
                titleView.setText("恭喜您成功开通VIP!");
                setupVipTitles();
                setupVipInfo();
                type = "充值vip";
                // The cast drops any fraction: a price of 30.0 for 3 months gives "30yuan3yue",
                // and 29.9 would give "29yuan3yue".
                days = (int)cashierPrice + "yuan" + cashierData + "yue";
                break;
            }
            case TYPE_COIN: {//代表购买妖气币
                titleView.setText("恭喜您成功购买妖气币!");
                titleView0.setText("充值:");
                // The Google channel prices in Hong Kong dollars; other channels use yuan.
                String content0Append = AppConfig.isGoogleChannel ? "港元" : "元";
                contentView0.setText(Html.fromHtml(yaoqibiPrice + "<font color=\"#999999\"> " + content0Append + "</font>"));
                titleView1.setText("获得妖气币:");
                contentView1.setText(Html.fromHtml(yaoqibiNumber + "<font color=\"#999999\"> 妖气币</font>"));
                titleView2.setText("账户余额:");
                contentView2.setText(Html.fromHtml(UserManager.getCurrentUser().getCoin() + "<font color=\"#999999\"> 妖气币</font>"));
                // The coin mode uses rows 0 to 2 only; each visibility change is also reported to
                // VdsAgent.
                titleView3.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(titleView3, View.GONE);
                titleView4.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(titleView4, View.GONE);
                contentView3.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(contentView3, View.GONE);
                contentView4.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(contentView4, View.GONE);
                dividerView3.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(dividerView3, View.GONE);
                dividerView4.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(dividerView4, View.GONE);
                type = "充值妖气币";
                // For example, a price of 6.0 gives "6gangyuan" on the Google channel and "6yuan"
                // elsewhere.
                days = AppConfig.isGoogleChannel ? (int)yaoqibiPrice + "gangyuan" : (int)yaoqibiPrice + "yuan";
                break;
            }
            case TYPE_SIGN: {//代表签约界面
                titleView.setText("恭喜您成功签约连续包月!");
                titleView0.setText("签约方式:");
                type = "签约";
                String payType;
                // Matched case-insensitively; null or any other value falls through to the unknown
                // label.
                if ("alipay".equalsIgnoreCase(payWay)) {
                    payType = "支付宝签约";
                } else if ("coinpay".equalsIgnoreCase(payWay)) {
                    payType = "妖气币签约";
                } else if ("wechat".equalsIgnoreCase(payWay)) {
                    payType = "微信签约";
                } else if ("qqpay".equalsIgnoreCase(payWay)) {
                    payType = "QQ钱包签约";
                } else {
                    payType = "未知方式";
                }
                contentView0.setText(Html.fromHtml("<font color=\"#999999\"> " + payType + "</font>"));
                titleView1.setText("预计扣款时间:");
                // The end time is multiplied by 1000L to turn seconds into the milliseconds
                // SimpleDateFormat expects; the long literal keeps the product out of int range.
                String time = new SimpleDateFormat("yyyy年MM月dd日").format(UserManager.getCurrentUser().getVipEndTime() * 1000L);
                contentView1.setText(Html.fromHtml("<font color=\"#999999\"> " + time + "</font>"));
                // Signing uses rows 0 and 1; rows 2 to 4 lose their title and content, and rows 3
                // and 4 also lose their dividers.
                titleView2.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(titleView2, View.GONE);
                contentView2.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(contentView2, View.GONE);
                titleView3.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(titleView3, View.GONE);
                titleView4.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(titleView4, View.GONE);
                contentView3.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(contentView3, View.GONE);
                contentView4.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(contentView4, View.GONE);
                dividerView3.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(dividerView3, View.GONE);
                dividerView4.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(dividerView4, View.GONE);
                break;
            }
        }

        // The source list is only built when a from-page is known and the mode produced a type.
        if (!TextUtils.isEmpty(fromPage) && !TextUtils.isEmpty(type)) {
            List<String> sources = new ArrayList<String>();
            // A coin purchase is detected by a non-zero price rather than by cashierType. Every
            // '1' already in fromPage is stripped, so only the newly appended entry keeps its
            // marker.
            if (yaoqibiPrice != 0) {//购买妖气币
                if (fromPage.contains("1")) {
                    fromPage = fromPage.replace("1", "");
                }
                fromPage = fromPage + ",1nCoinRecharge";
            }
            if (cashierType == TYPE_SIGN) {//签约
                if (fromPage.contains("1")) {
                    fromPage = fromPage.replace("1", "");
                }
                fromPage = fromPage + ",1nSign";
            }
            // Entries containing '1' move to the front without their first character. Trace: "a,b"
            // in the coin mode becomes "a,b,1nCoinRecharge", then ["nCoinRecharge","a","b"].
            if (fromPage.contains(",")) {
                String[] srcs = fromPage.split(",");
                for (String source: srcs) {
                    if (source.contains("1")) {
                        sources.add(0, source.substring(1, source.length()));
                    } else {
                        sources.add(source);
                    }
                }
            } else {
                sources.add(fromPage);
            }
            // The payment method and amount label go last, e.g. "wechat6yuan"; a null payWay
            // concatenates as "null".
            sources.add(payWay + days);
        }

    }

    /**
     * 设置VIP续费和开通的信息
     */
    private void setupVipInfo() {
        // With no logged-in user the content rows keep whatever the layout defines.
        if (UserManager.getCurrentUser() == null) {
            return;
        }
        String content0Append = AppConfig.isGoogleChannel ? "港元" : "元";
        // vipCurrency 0 shows the price in currency; otherwise it is shown as coins at 100 per
        // unit, so 30.0 becomes 3000.
        Spanned spanned = (vipCurrency == 0) ? Html.fromHtml(cashierPrice + "<font color=\"#999999\">" + content0Append + "</font>") : Html.fromHtml((int)(cashierPrice * 100) + "<font color=\"#999999\"> 妖气币</font>");
        contentView0.setText(spanned);
        // SMS payment hides content row 1 and dividerView2, matching the title hidden in
        // setupVipTitles, which initViews calls first.
        if (vipSms) {//短信支付
            contentView1.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(contentView1, View.GONE);
            dividerView2.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(dividerView2, View.GONE);
        } else {
            contentView1.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(contentView1, View.VISIBLE);
            dividerView2.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(dividerView2, View.VISIBLE);
            contentView1.setText(Html.fromHtml(cashierData + "<font color=\"#999999\"> 月</font>"));
        }
        // Monthly-ticket count comes from the user, while the read-ticket count on the next line
        // comes from the arguments.
        contentView2.setText(Html.fromHtml(UserManager.getCurrentUser().getTicket() + "<font color=\"#999999\"> 张</font>"));//月票
        contentView3.setText(Html.fromHtml(readTicket + "<font color=\"#999999\"> 张</font>"));//阅读券
        // SMS payment also hides the end-date content, mirroring the title and divider hidden in
        // setupVipTitles.
        if (vipSms) {
            contentView4.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(contentView4, View.GONE);
            dividerView4.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(dividerView4, View.GONE);
        } else {
            contentView4.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(contentView4, View.VISIBLE);
            dividerView4.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(dividerView4, View.VISIBLE);
            //vip的到期日期
            String dateStr = new SimpleDateFormat("yyyy年MM月dd日").format(UserManager.getCurrentUser().getVipEndTime() * 1000L);
            contentView4.setText(dateStr);
        }
    }

    /**
     * 设置VIP续费和开通信息的标题
     */
    private void setupVipTitles() {
        // Every visibility set here is set in both directions, so the rows stay right whatever
        // state the layout starts in.
        titleView0.setText("支付金额：");
        if (vipSms) {//短信支付没有包月时长
            titleView1.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(titleView1, View.GONE);
        } else {
            titleView1.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(titleView1, View.VISIBLE);
            titleView1.setText("包月时长：");
        }
        titleView2.setText("当前月票：");
        titleView3.setText("赠阅读券：");
        if (vipSms) {//短信支付没有vip到期日期
            titleView4.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(titleView4, View.GONE);
            dividerView4.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(dividerView4, View.GONE);
        } else {
            titleView4.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(titleView4, View.VISIBLE);
            dividerView4.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(dividerView4, View.VISIBLE);
            titleView4.setText("VIP到期时间：");
        }
    }

    public void bindListeners() {
        // A clickable root consumes touches on empty areas, so they do not reach views beneath
        // this fragment.
        rootView.setClickable(true);
        finishButton.setOnClickListener(this);
    }

    /**
     * Only runs when hosted by PayActivity; the back arrow behaves like the finish button, and the
     * right toolbar button is hidden.
     */
    private void setupToolbar() {
        // 设置标题栏
        final PayActivity payActivity = getPayActivity();
        if (payActivity != null) {
            Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.tool_bar);
            payActivity.initToolbarTitleRes(toolbar, R.string.title_cashier_desk);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    finishPayment();
                }
            });
            View view = toolbar.findViewById(R.id.btRight);
            view.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(view, View.GONE);
        }

    }

    /**
     * Only finishButton is registered with this listener, so no id check is needed.
     */
    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        finishPayment();
    }

    /**
     * 支付完毕，返回之前的界面
     */
    public void finishPayment() {
        // Without a PayActivity nothing happens, not even the PayEvent.
        final PayActivity payActivity = getPayActivity();
        if (payActivity == null) {
            return;
        }
        // The event is posted at once, while navigation waits 300 ms on a Handler bound to the
        // calling thread's looper.
        EventBus.getDefault().post(new PayEvent());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The captured activity may have started finishing during the delay, in which case
                // nothing is done.
                if (payActivity.isFinishing()) {
                    return;
                }
                FragmentManager fragmentManager = payActivity.getSupportFragmentManager();
                // The back-stack size is read once, and that many entries are then popped one at a
                // time.
                int fragmentSize = fragmentManager.getBackStackEntryCount();
                int returnCode = payActivity.getReturnCode();
                switch (returnCode) {
                    // Code 0 finishes PayActivity with result code 291.
                    case 0: {//结束支付界面
                        payActivity.setResult(291);
                        payActivity.finish();
                        break;
                    }
                    // Code 1 reads the return class name before resetReturnInfo runs, then empties
                    // the stack and shows that fragment.
                    case 1: {//清空回退栈后显示要返回的界面
                        String returnClassName = payActivity.getReturnFragmentClassName();
                        for (int i = 0; i < fragmentSize; i ++) {
                            fragmentManager.popBackStackImmediate();
                        }
                        fragmentManager.executePendingTransactions();
                        payActivity.resetReturnInfo();
                        // Looked up again because this fragment may no longer be attached after
                        // the pops.
                        if (getPayActivity() != null) {
                            getPayActivity().setStatusBarByMode(true);
                        }
                        payActivity.showFragment(returnClassName, true, null);
                        break;
                    }
                    // Code 2 empties the stack, marks user data for refresh and restarts the
                    // chapter payment from the intent extras; any other code does nothing beyond
                    // the event.
                    case 2: {//清空回退栈后重新处理支付参数
                        for (int i = 0; i < fragmentSize; i ++) {
                            fragmentManager.popBackStackImmediate();
                        }
                        fragmentManager.executePendingTransactions();
                        payActivity.resetReturnInfo();
                        payActivity.needRefreshUserData = true;
                        payActivity.startChapterPayFromBundle(payActivity.getIntent().getExtras());
                        break;
                    }
                }
            }
        }, 300);

    }

}
