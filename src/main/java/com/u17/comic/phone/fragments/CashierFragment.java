/*
 * Shows the result screen after one of three kinds of payment (VIP, coin recharge or signed
 * agreement) and then hands control back to the paying page. onCreate reads the kind and its
 * amounts from the fragment arguments. onCreateView inflates and binds the layout, fills it
 * through updateView and wires the finish button. updateView uses cashierType to choose which of
 * five title/content/divider rows to fill or hide, and may report an analytics event built from
 * the from argument. Both the finish button and the toolbar back icon run finishCashier, which
 * posts a PayEvent and, after a short delay, closes or rewinds the PayActivity according to its
 * return code.
 */
package com.u17.comic.phone.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.PayActivity;
import com.u17.configs.U17UserCfg;
import com.u17.utils.event.PayEvent;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 收银台
 */
public class CashierFragment extends BasePayFragment implements View.OnClickListener {

    @Bind(R.id.cashier_finish)
    public TextView  finishTV;   // 完成按钮

    @Bind(R.id.cashier_title)
    public TextView  title;          // 标题

    /**
     * Rows 0 to 4 each have a title, a content text and a divider, and what each row shows depends
     * on cashierType, as set in updateView.
     */
    @Bind(R.id.cashier_title_0)
    public TextView  title0;
    @Bind(R.id.cashier_content_0)
    public TextView  content0;
    @Bind(R.id.cashier_divider_0)
    public View      divider0;

    @Bind(R.id.cashier_title_1)
    public TextView  title1;
    @Bind(R.id.cashier_content_1)
    public TextView  content1;
    @Bind(R.id.cashier_divider_1)
    public View      divider1;

    @Bind(R.id.cashier_title_2)
    public TextView  title2;
    @Bind(R.id.cashier_content_2)
    public TextView  content2;
    @Bind(R.id.cashier_divider_2)
    public View      divider2;

    @Bind(R.id.cashier_title_3)
    public TextView  title3;
    @Bind(R.id.cashier_content_3)
    public TextView  content3;
    @Bind(R.id.cashier_divider_3)
    public View      divider3;

    @Bind(R.id.cashier_title_4)
    public TextView  title4;
    @Bind(R.id.cashier_content_4)
    public TextView  content4;       // 包月到期时间
    @Bind(R.id.cashier_divider_4)
    public View      divider4;

    /**
     * Values of the cashier_type argument. Bundle.getInt returns 0 for a missing key, so an absent
     * type falls back to TYPE_VIP.
     */
    public static final int TYPE_VIP = 0;  // vip收银台
    public static final int TYPE_COIN = 1; // 妖气币收银台
    public static final int TYPE_SIGN = 2; // 签约收银台

    /**
     * Argument keys read in onCreate.
     */
    public static final String EXTRA_CASHIER_TYPE = "cashier_type";
    public static final String EXTRA_READ_TICKET = "cashier_read_ticket";
    public static final String EXTRA_NEED_RETURN_SRC = "is_need_return_src";
    public static final String EXTRA_PAGE_SRC = "page_src";

    public static final String EMPTY_TEXT = "";

    private String from;    // 来源页面，由参数 "from" 传入

    private int cashierType = TYPE_VIP;
    private boolean needReturnSrc = false;
    private String pageSrc = EMPTY_TEXT;

    // ***************** 常量 **************** //
    // ***************** VIP收银台数据 **************** //
    public static final String   EXTRA_CASHIER_DATA = "cashier_data";   // 表示月份的数据传递名称

    public static final String   EXTRA_CASHIER_PRICE = "cashier_price"; // vip购买价格


    public static final String   EXTRA_VIP_CURRENCY = "cashier_vip_currency";// VIP支持何种货币
    public static final String   EXTRA_VIP_SMS = "cashier_vip_sms";

    /**
     * These are read from the arguments only for TYPE_VIP; otherwise they keep their zero
     * defaults, and the analytics weight in updateView depends on price staying 0.
     */
    private int      vipMonths = 0;
    private double   price = 0;
    /**
     * 0 shows the price as it is with one unit suffix; any other value shows price * 100 with
     * another suffix (see setupVipContent).
     */
    private int vipCurrency = 0;
    /**
     * When true, the month row and the expiry row are hidden.
     */
    private boolean isVipSms = false;

    // ***************** 妖气币收银台数据 **************** //
    private double   amount;    // 充值金额

    // ***************** 阅读券数据 **************** //
    private int      readTicketCount = 0;

    // ***************** 签约付款方式 ***************** //
    public static final String   EXTRA_SIGN_PAY_WAY = "sign_pay_way";
    private String               signPayWay = "wechat";

    public static final int FLAG_DISABLED = 0;
    public static final int FLAG_ENABLED = 1;


    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments every field keeps its declared default, so the screen renders as the
        // VIP type with zero price and zero months.
        Bundle bundle = getArguments();

        if (bundle != null) {

            from = bundle.getString("from");

            cashierType = bundle.getInt(EXTRA_CASHIER_TYPE);
            readTicketCount = bundle.getInt(EXTRA_READ_TICKET);
            // pageSrc is read only when the caller asks to return to its source page; otherwise it
            // stays empty.
            needReturnSrc = bundle.getBoolean(EXTRA_NEED_RETURN_SRC, false);
            if (needReturnSrc) {
                pageSrc = bundle.getString(EXTRA_PAGE_SRC);
            }

            if (cashierType == TYPE_VIP) {
                vipMonths = bundle.getInt(EXTRA_CASHIER_DATA);
                price = bundle.getDouble(EXTRA_CASHIER_PRICE);

                vipCurrency = bundle.getInt(EXTRA_VIP_CURRENCY, 0);
                isVipSms = bundle.getBoolean(EXTRA_VIP_SMS, false);
            } else if (cashierType == TYPE_COIN) {
                amount = bundle.getDouble(EMPTY_TEXT, 0.00);
            } else if (cashierType == TYPE_SIGN) {
            }

            // Read for every type, not only TYPE_SIGN, and null when the key is missing. The
            // signed branch of updateView compares it case-insensitively, with the literal on the
            // left.
            signPayWay = bundle.getString(EXTRA_SIGN_PAY_WAY);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept in a field because setupToolbar and initListeners both look up views
        // through it, so it must be assigned before updateView runs.
        rootView = inflater.inflate(R.layout.fragment_cashier, container, false);
        // Binding must come before updateView, which writes to the bound fields.
        ButterKnife.bind(this, rootView);
        updateView();
        initListeners();
        return rootView;
    }

    /**
     * Fills the rows for the current cashierType and builds currencyType and monthType, which are
     * used only for the analytics event at the end. It needs rootView and the bound fields, so it
     * can only run after onCreateView has inflated and bound the layout.
     */
    public void updateView() {
        setupToolbar();

        String currencyType = EMPTY_TEXT;
        String monthType = EMPTY_TEXT;

        switch (cashierType) {
            case TYPE_VIP:
                title.setText("\u606d\u559c\u60a8\u6210\u529f\u5f00\u901aVIP!");

                // The VIP case leaves row text and visibility to two helpers that make matching
                // visibility choices for rows 1 and 4.
                setupVipTitles();
                setupVipContent();

                currencyType = vipCurrency == 0 ? EMPTY_TEXT : EMPTY_TEXT;
                // Example: price 30.0 with 3 months gives "30yuan3". The int cast drops any
                // fraction, so 29.9 gives "29yuan3".
                monthType = (int) price + "yuan" + vipMonths + EMPTY_TEXT;
                break;
            case TYPE_COIN:
                title.setText(EMPTY_TEXT);

                title0.setText(EMPTY_TEXT);
                // Html.fromHtml renders the number followed by a grey unit suffix; the same
                // pattern is used for every content row below.
                content0.setText(Html.fromHtml(amount + "<font color=\"#999999\"> \u5143</font>"));

                title1.setText(EMPTY_TEXT);
                // The coin count is the amount times 100, truncated: 6.0 becomes 600, and 0.125
                // gives 12.
                content1.setText(Html.fromHtml((int) (amount * 100) + "<font color=\"#999999\"> \u5996\u6c14\u5e01</font>"));

                title2.setText(EMPTY_TEXT);
                // Shows the coin balance held by the current user object.
                content2.setText(Html.fromHtml(U17UserCfg.getCurrentUser().getCoin() + "<font color=\"#999999\"> \u5996\u6c14\u5e01</font>"));

                // A recharge uses only rows 0 to 2, so rows 3 and 4 and their dividers are hidden.
                title3.setVisibility(View.GONE);
                title4.setVisibility(View.GONE);
                content3.setVisibility(View.GONE);
                content4.setVisibility(View.GONE);
                divider3.setVisibility(View.GONE);
                divider4.setVisibility(View.GONE);

                monthType = (int) amount + "yuan";
                currencyType = EMPTY_TEXT;
                break;
            case TYPE_SIGN:
                title.setText(EMPTY_TEXT);
                title0.setText(EMPTY_TEXT);
                String signWay = EMPTY_TEXT;
                if ("alipay".equalsIgnoreCase(signPayWay)) {
                    signWay = EMPTY_TEXT;
                } else if ("coinpay".equalsIgnoreCase(signPayWay)) {
                    signWay = EMPTY_TEXT;
                } else if ("wechat".equalsIgnoreCase(signPayWay)) {
                    signWay = EMPTY_TEXT;
                } else if (EMPTY_TEXT.equalsIgnoreCase(signPayWay)) {
                    signWay = EMPTY_TEXT;
                }
                content0.setText(Html.fromHtml("<font color=\"#999999\"> "+ signWay + "</font>"));

                title1.setText("预计扣款时间:");
                SimpleDateFormat sdf1 = new SimpleDateFormat("");
                // Scales the end time by 1000 into the milliseconds the formatter expects; the
                // long literal makes this long arithmetic.
                String tCurrentTime1 = sdf1.format(U17UserCfg.getCurrentUser().getVipEndTime() * 1000L);
                content1.setText(Html.fromHtml("<font color=\"#999999\"> " + tCurrentTime1 + "</font>"));


                // A signed agreement uses only rows 0 and 1.
                title2.setVisibility(View.GONE);
                content2.setVisibility(View.GONE);
                title3.setVisibility(View.GONE);
                title4.setVisibility(View.GONE);
                content3.setVisibility(View.GONE);
                content4.setVisibility(View.GONE);
                divider3.setVisibility(View.GONE);
                divider4.setVisibility(View.GONE);

                currencyType = EMPTY_TEXT;

                break;
        }

        // Analytics are sent only when both from and currencyType are non-empty. from is rewritten
        // in place, so a second call to updateView would work on the already modified string.
        if (!TextUtils.isEmpty(from) && !TextUtils.isEmpty(currencyType)) {

            List<String> valueList = new ArrayList<>();
            // A non-zero amount marks a recharge. Any "1" in from is removed and ",1nCoinRecharge"
            // is appended, so that marker later moves to the head of the list.
            if (amount != 0) {
                if (from.contains("1")) {
                    from = from.replace("1", EMPTY_TEXT);
                }
                from = from + ",1nCoinRecharge";
            }

            if (cashierType == TYPE_SIGN) {
                if (from.contains("1")) {
                    from = from.replace("1", EMPTY_TEXT);
                }
                from = from + ",1nSign";
            }

            // Each comma-separated part that contains "1" loses its first character and is
            // inserted at the head. For example, "home,1nSign" becomes ["nSign", "home"], and then
            // signPayWay + monthType is appended.
            if (from.contains(",")) {
                String[] values = from.split(",");
                for (String value : values) {
                    if (value.contains("1")) {
                        valueList.add(0, value.substring(1, value.length()));
                    } else {
                        valueList.add(value);
                    }
                }
            } else {
                valueList.add(from);
            }
            valueList.add(signPayWay + monthType);

            // The event weight is the VIP price when it is non-zero, otherwise the recharge
            // amount, both truncated to int.
            int weight  = price == 0 ? (int) amount : (int) price;
            // The event id is the head of the list plus monthType; for the "nSign" example with an
            // empty monthType it is just "nSign".
            MobclickAgent.onEvent(getActivity(), valueList, weight, valueList.get(0) + monthType);

        }
    }

    /**
     * Returns before touching any view when there is no current user, so the content rows keep
     * their layout defaults.
     */
    private void setupVipContent() {
        if (U17UserCfg.getCurrentUser() == null) {
            return;
        }

        // Example: with vipCurrency 0, price 15.0 is shown as 15.0; otherwise it is shown as 1500,
        // i.e. price * 100 truncated.
        Spanned content0Spanned = vipCurrency == 0 ?
                Html.fromHtml(price + "<font color=\"#999999\"> \u5143</font>") :
                Html.fromHtml((int) (price * 100) + "<font color=\"#999999\"> \u5996\u6c14\u5e01</font>");

        content0.setText(content0Spanned);

        // For the SMS variant the month row is hidden together with divider2, and setupVipTitles
        // hides title1 to match.
        if (isVipSms) {
            content1.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
        } else {
            content1.setVisibility(View.VISIBLE);
            divider2.setVisibility(View.VISIBLE);
            content1.setText(Html.fromHtml(vipMonths + "<font color=\"#999999\"> \u6708</font>"));
        }

        content2.setText(Html.fromHtml(U17UserCfg.getCurrentUser().getTicket() + "<font color=\"#999999\"> \u5f20</font>"));
        // Row 3 shows the readTicketCount passed in the arguments, while row 2 shows the user's
        // own ticket count.
        content3.setText(Html.fromHtml(readTicketCount + "<font color=\"#999999\"> \u5f20</font>"));

        if (isVipSms) {
            content4.setVisibility(View.GONE);
            divider4.setVisibility(View.GONE);
        } else {
            content4.setVisibility(View.VISIBLE);
            divider4.setVisibility(View.VISIBLE);
            SimpleDateFormat sdf = new SimpleDateFormat("");
            String tCurrentTime = sdf.format(U17UserCfg.getCurrentUser().getVipEndTime() * 1000L);
            content4.setText(tCurrentTime);
        }
    }

    /**
     * Makes the same isVipSms choices as setupVipContent, so a hidden content row never keeps a
     * visible title. Both methods set divider4 to the same visibility.
     */
    private void setupVipTitles() {
        title0.setText("");

        if (isVipSms) {
            title1.setVisibility(View.GONE);
        } else {
            title1.setVisibility(View.VISIBLE);
            title1.setText("");
        }

        title2.setText("");
        title3.setText("");

        if (isVipSms) {
            title4.setVisibility(View.GONE);
            divider4.setVisibility(View.GONE);
        } else {
            title4.setVisibility(View.VISIBLE);
            divider4.setVisibility(View.VISIBLE);
            title4.setText("");
        }
    }

    public void initListeners() {
        // A clickable root consumes touches, so taps do not reach views lying beneath the
        // fragment.
        rootView.setClickable(true);
        finishTV.setOnClickListener(this);
    }

    private void setupToolbar() {

        // The toolbar is looked up from rootView rather than bound. Installing it as the support
        // action bar requires the host to be an AppCompatActivity.
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.tool_bar);

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        // The back icon and its handler are set only when the action bar exists; the title and
        // right-button lines below run in either case.
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);

            toolbar.setNavigationIcon(R.mipmap.icon_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finishCashier();
                }
            });
        }

        TextView titleTextView = (TextView) toolbar.findViewById(R.id.tvTitle);
        titleTextView.setText("");

        toolbar.findViewById(R.id.btRight).setVisibility(View.GONE);
    }

    /**
     * Only finishTV registers this listener, in initListeners.
     */
    @Override
    public void onClick(View v) {
        finishCashier();
    }


    /**
     * Does nothing when there is no PayActivity. Otherwise it posts a PayEvent at once and waits
     * 300 ms before acting on the return code. Code 0 sets result 291 and finishes the activity.
     * Code 1 pops the whole back stack and shows the fragment named by getReturnFragmentClassName.
     * Code 2 pops the stack and restarts chapter payment from the activity's intent extras. Any
     * other code leaves the activity as it is.
     */
    public void finishCashier() {
        final PayActivity payActivity = getPayActivity();
        if (null != payActivity) {
             /* 发送支付完成通知，为对应调用界面做准备 */
            EventBus.getDefault().post(new PayEvent());

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The activity may start finishing during the delay; if it has, nothing more
                    // is done.
                    if(!payActivity.isFinishing()){
                        FragmentManager fragmentManager = payActivity.getSupportFragmentManager();

                        // The count is taken before popping, so each loop below pops exactly the
                        // entries present at that moment.
                        int count = fragmentManager.getBackStackEntryCount();
                        switch(payActivity.getReturnCode()) {
                            case 0:
                                payActivity.setResult(291);
                                payActivity.finish();
                                break;
                            case 1:
                                String tag = payActivity.getReturnFragmentClassName();
                                for (int i = 0; i < count; i ++) {
                                    fragmentManager.popBackStackImmediate();
                                }
                                CashierFragment.this.fragmentManager.executePendingTransactions();

                                payActivity.resetReturnInfo();

                                payActivity.showFragment(tag,true,null);
                                break;
                            case 2:
                                for (int i = 0; i < count; i ++) {
                                    fragmentManager.popBackStackImmediate();
                                }
                                CashierFragment.this.fragmentManager.executePendingTransactions();

                                payActivity.resetReturnInfo();

                                payActivity.startChapterPayFromBundle(payActivity.getIntent().getExtras());

                                break;
                        }
                    }
                }
            }, 300);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields through the generated binder once the view is gone.
        ButterKnife.unbind(this);
    }

}
