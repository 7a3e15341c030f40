/*
 * Shows the waiting screen of a pay flow inside a PayActivity. onCreate reads the message, payment
 * way, item count, cost, type and source page from the arguments. onCreateView inflates the
 * layout, binds the views, fills the order rows in refreshView and wires the clicks; onDestroyView
 * unbinds them again. The buttons call back into PayActivity to retry the payment, reload order
 * data or open a help page, and the toolbar back arrow cancels the wait before leaving.
 * updateStatus switches between a loading state and a failed state and needs the bound views,
 * while back and continue taps also log analytics events chosen by type and way.
 */
package com.u17.comic.phone.fragments;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.PayActivity;
import com.u17.comic.phone.dialog.ExitPayDialog;
import com.u17.configs.DataTypeUtils;
import com.u17.configs.U17UserCfg;
import com.u17.models.UserEntity;
import com.u17.utils.ContextUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 支付状态监听页面
 */
public class PayWaitingFragment extends BasePayFragment implements View.OnClickListener{
    /**
     * Argument keys read in onCreate; the source page is read under the literal key "from" instead
     * of a constant.
     */
    public static final String KEY_MESSAGE = "key_message";
    public static final String KEY_WAY = "key_way";
    public static final String KEY_NUM = "key_num";
    public static final String KEY_COST = "key_cost";
    public static final String KEY_TYPE = "key_type";

    /**
     * Status codes handled by updateStatus; any other value leaves the views unchanged.
     */
    public static final int STATUS_FAILED = -1;
    public static final int STATUS_LOADING = -2;

    @Bind(R.id.pay_wait_status)
    public TextView statusTV;

    @Bind(R.id.pay_wait_payment_info_title_1)
    public TextView titleTV1;
    @Bind(R.id.pay_wait_payment_info_1)
    public TextView infoTV1;
    @Bind(R.id.pay_wait_payment_info_title_2)
    public TextView titleTV2;
    @Bind(R.id.pay_wait_payment_info_2)
    public TextView infoTV2;
    @Bind(R.id.pay_wait_payment_info_layout_1)
    public LinearLayout infoLayout1;
    @Bind(R.id.pay_wait_payment_info_layout_2)
    public LinearLayout infoLayout2;

    @Bind(R.id.pay_wait_payment_info_divider)
    public View divider;

    @Bind(R.id.pay_wait_continue)
    public TextView continueTV;
    @Bind(R.id.pay_wait_finish)
    public TextView finishTV;
    @Bind(R.id.pay_wait_question)
    public TextView questionTV;

    /**
     * setupToolbar and setListeners look up views through this field, so it must be assigned
     * before either one runs.
     */
    private View rootView;

    private String message;

    private String from;    // 来源页面，由参数 "from" 传入
    private String way;
    private String type;
    private int num;
    /**
     * Boxed. It stays null when the fragment has no arguments; otherwise it holds the getDouble
     * result, which is 0.0 when the key is absent.
     */
    private Double cost;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing keys fall back to null for strings, 0 for num and 0.0 for cost. from is
        // filled from the same bundle.
        if (getArguments() != null) {
            message = getArguments().getString(KEY_MESSAGE);
            way = getArguments().getString(KEY_WAY);
            num = getArguments().getInt(KEY_NUM);
            type = getArguments().getString(KEY_TYPE);
            cost = getArguments().getDouble(KEY_COST);
            from = getArguments().getString("from");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment's container attaches the returned view.
        rootView = inflater.inflate(R.layout.fragment_pay_waitting, container, false);
        // Binding must come before refreshView, which writes to the bound fields.
        ButterKnife.bind(this, rootView);
        refreshView();
        setListeners();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The order rows are shown only when type is nonempty and both num and cost are non-negative.
     * vip and coin show the count and price, while sign shows the channel and the next charge
     * time; any other nonempty type makes the rows visible without setting their text. The method
     * always ends in the loading state, so setStatus replaces the message text set first.
     */
    public void refreshView() {
        setupToolbar();
        if (!TextUtils.isEmpty(message)) {
            statusTV.setText(message);
        }

        if (!TextUtils.isEmpty(type) && cost >= 0 && num >= 0) {
            infoLayout1.setVisibility(View.VISIBLE);
            infoLayout2.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            if (type.equalsIgnoreCase("vip")) {
                titleTV1.setText("充值类型");
                titleTV2.setText("充值金额");
                infoTV1.setText(num + "个月VIP会员");
                // cost is a Double, so concatenation prints it with a decimal point; for example
                // 30.0 gives "30.0元".
                infoTV2.setText(cost + "元");
            } else if(type.equalsIgnoreCase("coin")) {
                titleTV1.setText("充值类型");
                titleTV2.setText("充值金额");
                infoTV1.setText(num + "个妖气币");
                infoTV2.setText(cost + "元");
            } else if (type.equalsIgnoreCase("sign")) {
                titleTV1.setText("签约类型");
                titleTV2.setText("预计扣款时间");
                // This default label is kept when way matches none of the four known channels,
                // which are compared ignoring case.
                String firstText = "连续包月";
                if (way.equalsIgnoreCase("alipay")) {
                    firstText = "支付宝连续包月";
                } else if (way.equalsIgnoreCase("wechat")) {
                    firstText = "微信连续包月";
                } else if (way.equalsIgnoreCase("coinpay")) {
                    firstText = "妖气币连续包月";
                } else if(way.equalsIgnoreCase("qqpay")) {
                    firstText = "QQ钱包连续包月";
                }
                infoTV1.setText(firstText);

                // The second row appears only for a logged-in user whose VIP end time is nonzero.
                UserEntity user = U17UserCfg.getCurrentUser();
                if (user != null && user.getVipEndTime() != 0) {
                    infoLayout2.setVisibility(View.VISIBLE);
                    String time = formatVipEndTime();
                    infoTV2.setText(time);
                } else {
                    infoLayout2.setVisibility(View.GONE);
                }
            }
        } else {
            infoLayout1.setVisibility(View.GONE);
            infoLayout2.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        questionTV.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        // isEmpty guards a null type before equalsIgnoreCase. Sign flows wait for a contract, and
        // all other types wait for payment.
        if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase("sign")) {
            setStatus(STATUS_LOADING, "正在签约中……");
        } else {
            setStatus(STATUS_LOADING, "等待支付……");
        }
    }

    /**
     * Multiplying by the long literal 1000L makes the product long, so 1,600,000,000 becomes
     * 1,600,000,000,000 without int overflow. The caller must first check that a current user
     * exists, as refreshView does.
     */
    private String formatVipEndTime() {
        return DataTypeUtils.formatTime(U17UserCfg.getCurrentUser().getVipEndTime() * 1000L, 0);
    }

    public void setListeners() {
        // A clickable root consumes the touches that reach it, so they do not pass to views
        // underneath.
        rootView.setClickable(true);
        continueTV.setOnClickListener(this);
        finishTV.setOnClickListener(this);
        questionTV.setOnClickListener(this);
    }

    /**
     * The host must be an AppCompatActivity, because it is cast to install the toolbar as the
     * action bar. The back icon and its listener are set only when an action bar results, while
     * the title and the hidden right button are set either way.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.tool_bar);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationIcon(R.mipmap.icon_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back cancels the pending wait first. With at most one back-stack entry it
                    // asks for confirmation in ExitPayDialog, whose enter button closes the whole
                    // activity. Otherwise it pops only this fragment, and only if the activity is
                    // not finishing.
                    final PayActivity activity = getPayActivity();
                    if (activity != null) {
                        activity.cancelPayWaiting();
                        if (getFragmentManager().getBackStackEntryCount() <= 1) {
                            final ExitPayDialog dialog = new ExitPayDialog(activity);
                            dialog.setEnterListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    activity.finish();
                                }
                            });
                            dialog.setCancelable(true);
                            dialog.show();
                        } else if (!activity.isFinishing()) {
                            PayActivity payActivity = getPayActivity();
                            if (payActivity != null && !payActivity.isFinishing()) {
                                payActivity.popFragment(PayWaitingFragment.class.getName());
                            }
                        }

                        // Analytics only. Here way is compared case-sensitively, unlike in
                        // refreshView.
                        if (!TextUtils.isEmpty(type)) {
                            if (type.equalsIgnoreCase("vip")) {
                                if (way.equals("wechat")) {
                                    MobclickAgent.onEvent(getContext(), "v3_wx_wait_back_click");
                                } else if (way.equals("qqpay")) {
                                    MobclickAgent.onEvent(getContext(), "v3_qq_wait_back_click");
                                }
                                // Strips an earlier vip entry marker, checking ",1nRechargeVip"
                                // first, then appends a back marker chosen by getGroupUser(). A
                                // value of 1 gives ",1nReVipPayBack" and anything else gives
                                // ",1nOpVipPayBack"; for example "home,1nOpenVip" with group 0
                                // becomes "home,1nOpVipPayBack". from is a field, so each later
                                // tap starts from the already edited value.
                                if (from != null) {
                                    if (from.contains(",1nRechargeVip")) {
                                        from = from.replace(",1nRechargeVip", "");
                                    } else if (from.contains(",1nOpenVip")) {
                                        from = from.replace(",1nOpenVip", "");
                                    }
                                }

                                String suffix = U17UserCfg.getCurrentUser().getGroupUser() == 1 ?
                                        ",1nReVipPayBack" : ",1nOpVipPayBack";
                                from += suffix;
                                // The string is split into event ids, and nothing is logged when
                                // the list is null or empty.
                                ArrayList<String> hitPoints = ContextUtil.splitCommaList(from);
                                if (hitPoints == null || hitPoints.size() <= 0) {
                                    return;
                                }

                                // The first id also serves as the label, and intValue truncates
                                // the cost, so 6.9 is logged as 6.
                                MobclickAgent.onEvent(activity, hitPoints, cost.intValue(), hitPoints.get(0));
                            } else if (type.equalsIgnoreCase("coin")) {
                                if (way.equals("alipay")) {
                                    MobclickAgent.onEvent(getContext(), "v3_fillmoney_zfb_wait_back_click");
                                } else if (way.equals("wechat")) {
                                    MobclickAgent.onEvent(getContext(), "v3_fillmoney_wx_wait_back_click");
                                } else if (way.equals("qqpay")) {
                                    MobclickAgent.onEvent(getContext(), "v3_fillmoney_qq_wait_back_click");
                                }

                                from += ",1nCoinWaitBack";
                                // Coin back taps append ",1nCoinWaitBack" to the same field and
                                // log it the same way as the vip branch.
                                ArrayList<String> hitPoints = ContextUtil.splitCommaList(from);
                                if (hitPoints == null || hitPoints.size() <= 0) {
                                    return;
                                }

                                MobclickAgent.onEvent(activity, hitPoints, cost.intValue(), hitPoints.get(0));
                            }
                        }
                    }
                }
            });
        }
        ((TextView) toolbar.findViewById(R.id.tvTitle)).setText("收银台");
        toolbar.findViewById(R.id.btRight).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Every button does nothing when no PayActivity is returned.
        PayActivity payActivity = getPayActivity();
        if (payActivity == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.pay_wait_continue:
                // Retry shows the loading title that matches the flow type, then asks PayActivity
                // to load the payment ways again. For sign, only alipay and wechat log an event.
                setStatus(STATUS_LOADING, TextUtils.isEmpty(type) ? "等待支付……" : (type.equalsIgnoreCase("sign") ? "正在签约中……" : "等待支付……"));
                payActivity.loadPayWay();
                if (!TextUtils.isEmpty(type)) {
                    if (type.equalsIgnoreCase("vip")) {
                        if (way.equals("alipay")) {
                            MobclickAgent.onEvent(getContext(), "v3_zfb_wait_continue_click");
                        } else if (way.equals("wechat")) {
                            MobclickAgent.onEvent(getContext(), "v3_wx_wait_continue_click");
                        } else if (way.equals("qqpay")) {
                            MobclickAgent.onEvent(getContext(), "v3_qq_wait_continue_click");
                        }
                    } else if (type.equalsIgnoreCase("coin")) {
                        if (way.equals("alipay")) {
                            MobclickAgent.onEvent(getContext(), "v3_fillmoney_zfb_wait_continue_click");
                        } else if (way.equals("wechat")) {
                            MobclickAgent.onEvent(getContext(), "v3_fillmoney_wx_wait_continue_click");
                        } else if (way.equals("qqpay")) {
                            MobclickAgent.onEvent(getContext(), "v3_fillmoney_qq_wait_continue_click");
                        }
                    } else if (type.equalsIgnoreCase("sign")) {
                        if (way.equals("alipay")) {
                            MobclickAgent.onEvent(getContext(), "v3_zfb_wait_continue_click");
                        } else if (way.equals("wechat")) {
                            MobclickAgent.onEvent(getContext(), "v3_wx_wait_continue_click");
                        }
                    }
                }
                break;
            case R.id.pay_wait_finish:
                // Both buttons stay disabled until a later updateStatus call enables them.
                setStatus(STATUS_LOADING,"刷新订单中,请稍后");
                payActivity.loadPayData();
                break;
            case R.id.pay_wait_question:
                // Opens the help page in a toolbar HTML fragment; the bundle supplies the page
                // address, the toolbar flag and the toolbar title.
                Bundle bundle = new Bundle();
                bundle.putString("html_url", "http://m.comic-site.example/2.html");
                bundle.putBoolean("html_has_toolbar", true);
                bundle.putString("html_toolbar_title", "支付遇到问题");
                payActivity.showFragment(U17ToolBarHtmlFragment.class.getName(), true, bundle);
                break;
            default:
                break;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound view, so setStatus and updateStatus must not run after this.
        ButterKnife.unbind(this);
    }

    /**
     * Passes error code 0, so a failure shown through this method always re-enables finishTV.
     */
    public void setStatus(int status, String title) {
        updateStatus(status, 0, title);
    }

    /**
     * Loading disables continue and finish and hides the help link. Failure enables continue,
     * enables finish except for error code -21701, and shows the help link. A null or empty title
     * falls back to a default text in both states.
     */
    public void updateStatus(int status, int errorCode, String title) {
        switch (status) {
            case STATUS_LOADING:
                statusTV.setText(TextUtils.isEmpty(title) ? "订单刷新中……" : title);
                continueTV.setEnabled(false);
                finishTV.setEnabled(false);
                questionTV.setVisibility(View.GONE);
                break;
            case STATUS_FAILED:
                statusTV.setText(TextUtils.isEmpty(title) ? "支付失败!" : title);
                continueTV.setEnabled(true);
                if (errorCode == -21701) {
                    finishTV.setEnabled(false);
                } else {
                    finishTV.setEnabled(true);
                }
                questionTV.setVisibility(View.VISIBLE);
                break;
        }
    }




    /**
     * Null when the fragment was created without arguments or without KEY_TYPE.
     */
    public String getType() {
        return type;
    }
}
