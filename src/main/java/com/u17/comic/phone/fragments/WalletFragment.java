/*
 * Shows the user's wallet, with coin, monthly ticket, points and coupon totals, and links to
 * recharge and to each detail page. onCreate reads optional URLs and texts from the arguments.
 * onCreateView inflates the layout, finds the views and sets the click listeners. On every
 * onResume the balances are read again from the user stored in UserManager, and the coupon count
 * is fetched from the network. The coupon response is kept in voucherTotal and passed to the
 * coupon page when that row is clicked.
 */
package com.u17.comic.phone.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.BasePayActivity;
import com.u17.comic.phone.activitys.MineSecondActivity;
import com.u17.comic.phone.activitys.U17HtmlActivity;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.dialog.DialogUtils;
import com.u17.configs.ApiUrls;
import com.u17.configs.UserManager;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.VoucherTotalData;
import com.u17.models.UserEntity;

public class WalletFragment extends BaseFragment {
    /**
     * Argument keys. The integral keys are also used as keys in the coupon page's arguments.
     */
    public static String KEY_YAOGUO_URL = "yaoguo_url";
    public static String KEY_YAOGUO_INFO = "yaoguo_info";
    public static String KEY_YAOGUO_TITLE = "yaoguo_title";
    public static String KEY_INTEGRAL_URL = "integral_url";
    public static String KEY_INTEGRAL_INFO = "integral_info";

    private ImageView iv_wallet_coin;
    private RelativeLayout rl_wallet_coupon, rl_wallet_ticket, rl_wallet_points;
    private Button btn_wallet_recharge;
    private TextView tv_wallet_coin, tv_wallet_coupon, tv_wallet_ticket, tv_wallet_points;
    private TextView tv_yaoguo_info;
    private String yaoguoUrl;
    private String yaoguoInfo;
    private String yaoguoTitle;
    private String integralUrl;
    private String integralInfo;

    /**
     * Null until the first voucher request succeeds, and the coupon click passes it along as it
     * is.
     */
    private VoucherTotalData voucherTotal;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each of these fields stays null when its argument is missing, and the click handlers
        // below treat empty values as absent.
        if (getArguments() != null) {
            yaoguoUrl = getArguments().getString(KEY_YAOGUO_URL);
            yaoguoInfo = getArguments().getString(KEY_YAOGUO_INFO);
            yaoguoTitle = getArguments().getString(KEY_YAOGUO_TITLE);
            integralUrl = getArguments().getString(KEY_INTEGRAL_URL);
            integralInfo = getArguments().getString(KEY_INTEGRAL_INFO);
        }
    }

    @Nullable
    @Override public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = View.inflate(getActivity(), R.layout.fragment_wallet, null);

        bindViews(rootView);

        bindClickListeners();

        return rootView;
    }

    @Override public void onResume() {
        super.onResume();

        // This runs on every resume, so the figures update after returning from recharge or other
        // pages.
        refreshBalance();
    }

    private void refreshBalance() {
        UserEntity user = UserManager.getUser();
        // With no stored user only a toast is shown and the balance views keep their old text, but
        // the voucher request is still made.
        if (user == null) {
            showToast("登录异常，请重新登录");
        } else {
            int coin = user.getCoin();
            // A zero or negative coin count shows the empty-coin icon.
            iv_wallet_coin.setImageResource(coin > 0 ? R.mipmap.icon_coin : R.mipmap.icon_coin_null);
            String coinStr = coin + " 妖气币";
            Spannable spannable = new SpannableString(coinStr);
            // The span covers the last three characters, the unit label after the space. For coin
            // 12 the text "12 妖气币" has length 6, so the range 3..6 is drawn at the 14sp size.
            spannable.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.textview_14sp)), coinStr.length() - 3, coinStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            tv_wallet_coin.setText(spannable);

            tv_wallet_ticket.setText("月票：" + user.getTicket());
            tv_wallet_points.setText("妖果：" + user.getScore());
            if (!TextUtils.isEmpty(yaoguoInfo)) {
                tv_yaoguo_info.setText(yaoguoInfo);
            }
        }

        loadVoucherTotal();
    }

    private void loadVoucherTotal() {
        String url = ApiUrls.voucherTotalUrl(getActivity());

        ResponseLoaderFactory.createLoader(getContext(), url, VoucherTotalData.class).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<VoucherTotalData>() {
            @Override public void onSuccess(final VoucherTotalData t) {
                // A late response is dropped when the fragment is no longer added or its activity
                // is gone or finishing, so views of a closed page are never set.
                if (t == null || getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                    return;
                }

                voucherTotal = t;
                tv_wallet_coupon.setText("优惠券：" + t.voucher_total);
            }

            // Errors are ignored, so the coupon text keeps its layout value and voucherTotal keeps
            // its old value.
            @Override public void onError(int responseCode, String message) {
            }
        }, "settingPush", false);
    }

    private void bindClickListeners() {
        btn_wallet_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Bundle b = new Bundle();
                // Opens the pay flow with this fixed ui_tag and passes the fragment's fromPage as
                // "from".
                b.putInt("ui_tag", 3);
                b.putString("from", fromPage);
                BasePayActivity.startPayWithBundle(getActivity(),b);
            }
        });

        rl_wallet_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Bundle args = new Bundle();
                args.putParcelable("data", voucherTotal);
                // The integral extras are added only when they are non-empty, so the coupon page
                // sees them as absent instead of as empty strings.
                if (!TextUtils.isEmpty(integralUrl)) {
                    args.putString(KEY_INTEGRAL_URL, integralUrl);
                }
                if (!TextUtils.isEmpty(integralInfo)) {
                    args.putString(KEY_INTEGRAL_INFO, integralInfo);
                }
                MineSecondActivity.startMineSecondActivity(getContext(), NewCouponFragment.class.getName(), args);
            }
        });

        rl_wallet_ticket.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Bundle args = new Bundle();
                args.putInt("account_page_index", 2);

                UserEntity userEntity = UserManager.getUser();
                if (userEntity != null) {
                    // groupUser 1 opens the VIP ticket page and any other value opens the non-VIP
                    // one. With no stored user the click does nothing.
                    if (userEntity.getGroupUser() == 1) {
                        MineSecondActivity.startMineSecondActivity(getContext(), TicketInfoVipFragment.class.getName(), args);
                    } else {
                        MineSecondActivity.startMineSecondActivity(getContext(), TicketInfoNotVipFragment.class.getName(), args);
                    }
                }
            }
        });

        rl_wallet_points.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // With no points URL, a notice dialog is shown instead of a page, and a missing
                // title falls back to the fixed store title.
                if (TextUtils.isEmpty(yaoguoUrl)) {
                    AlertDialog dialog = DialogUtils.createDialog(getActivity(), "新版妖果商城即将上线，敬请期待", "确定", null);
                    DialogUtils.showDialog(getActivity(), dialog);
                } else {
                    U17HtmlActivity.startWithToolbar(getActivity(), yaoguoUrl, TextUtils.isEmpty(yaoguoTitle) ? "妖果商城" : yaoguoTitle);
                }
            }
        });
    }

    private void bindViews(View view) {
        // bindViews runs before bindClickListeners, which needs these fields set.
        tv_wallet_coin = (TextView) view.findViewById(R.id.tv_wallet_coin);
        tv_wallet_coupon = (TextView) view.findViewById(R.id.tv_wallet_coupon);
        tv_wallet_ticket = (TextView) view.findViewById(R.id.tv_wallet_ticket);
        tv_wallet_points = (TextView) view.findViewById(R.id.tv_wallet_points);
        tv_yaoguo_info = (TextView) view.findViewById(R.id.tv_yaoguo_info);

        btn_wallet_recharge = (Button) view.findViewById(R.id.btn_wallet_recharge);

        rl_wallet_coupon = (RelativeLayout) view.findViewById(R.id.rl_wallet_coupon);
        rl_wallet_ticket = (RelativeLayout) view.findViewById(R.id.rl_wallet_ticket);
        rl_wallet_points = (RelativeLayout) view.findViewById(R.id.rl_wallet_points);

        iv_wallet_coin = (ImageView) view.findViewById(R.id.iv_wallet_coin);

        // The layout must contain R.id.toolbar for initToolbarTitle.
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        hostActivity.initToolbarTitle(toolbar, getString(R.string.title_wallet));
    }

}
