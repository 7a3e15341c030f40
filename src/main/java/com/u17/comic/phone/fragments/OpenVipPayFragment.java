/*
 * Drives a VIP purchase checkout screen. It loads month packages through the hosting PayActivity's
 * presenter and an ad list over the network, lets the user pick a package and a payment type, and
 * then submits a PayRequest through PayActivity. The loading layout stays up until both requests
 * finish; the listLoaded and adLoaded flags track this and tryHideLoading checks them. price,
 * selectedMonths, payType and autoRenew are shared state: applyMonthItem sets the package values,
 * updatePayType sets the type and the renewal toggles, and the pay button reads all of them.
 * EventBus registration spans onCreateView to onDestroyView, and a RefreshVipAutoBuyEvent re-reads
 * the user and redraws the pay-type section.
 */
package com.u17.comic.phone.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.activitys.PayActivity;
import com.u17.comic.phone.pay.BasePayPresenter;
import com.u17.comic.phone.pay.PayRequest;
import com.u17.comic.phone.adapters.VIPMonthsAdapter;
import com.u17.comic.phone.dialog.NoNetworkDialog;
import com.u17.comic.phone.dialog.ReadingTicketHelpDialog;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.U17Loading.NewU17LoadingLayout;
import com.u17.commonui.U17Loading.OnLayoutErrorRetryListener;
import com.u17.commonui.drawee.ImageLoaderDraweeControllerBuilder;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.DataTypeUtils;
import com.u17.configs.U17AppCfg;
import com.u17.configs.U17NetCfg;
import com.u17.configs.U17UserCfg;
import com.u17.loader.GsonVolleyLoaderFactory;
import com.u17.loader.GsonVolleyLoaderForList;
import com.u17.loader.entitys.AD;
import com.u17.loader.entitys.U17Map;
import com.u17.loader.entitys.VIPMonthItem;
import com.u17.loader.entitys.VIPMonthListResult;
import com.u17.loader.imageloader.ImageRequest;
import com.u17.models.UserEntity;
import com.u17.utils.ContextUtil;
import com.u17.utils.GoToHelper;
import com.u17.utils.VolleySingleton;
import com.u17.utils.event.RefreshVipAutoBuyEvent;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own listener for row and button clicks, for auto-renew switch changes, for the
 * presenter's month-list callback and for the adapter's package selection, so all user input
 * funnels into the shared fields below.
 */
public class OpenVipPayFragment extends BasePayFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        BasePayPresenter.VipMonthCallback, VIPMonthsAdapter.OnItemSelectListener {

    public static final String PAY_MONTH_NUM_TAG = "pay_month_num_tag";
    /**
     * Argument key read in onCreate; when it is present, its value replaces the default payType
     * before the first updatePayType call.
     */
    public static final String OPEN_VIP_PAY_TYPE = "open_vip_pay_type";
    public static final int MONTH_NUM_MIN = 1;
    public static final int MONTH_NUM_DEFAULT = 12;
    public static final int OPEN_VIP_FLAG = 1;

    private static final String PAY_TYPE_ALIPAY = "alipay";
    private static final String PAY_TYPE_WECHAT = "wechat";
    private static final String PAY_TYPE_COIN = "coinpay";
    private static final String PAY_TYPE_QQ = "qqpay";
    /**
     * Maps the user's sign type code (1 to 4) to the channel name shown in the toast when the
     * phone monthly row is tapped.
     */
    private static final SparseArray<String> SIGN_TYPE_NAMES = new SparseArray<String>();

    static {
        SIGN_TYPE_NAMES.put(1, "手机");
        SIGN_TYPE_NAMES.put(2, "支付宝");
        SIGN_TYPE_NAMES.put(3, "微信");
        SIGN_TYPE_NAMES.put(4, "妖气币");
    }

    private UserEntity user;
    private String payAmountText;
    /**
     * Price of the applied package in yuan, taken from VIPMonthItem.price. It stays 0 until a
     * package is applied, so the first updatePayType in initViews labels the button with 0.
     */
    private int price;
    private String payType = PAY_TYPE_WECHAT; //默认为微信支付
    private int selectedMonths = MONTH_NUM_DEFAULT; //默认为12个月
    /**
     * -1 means no package chosen yet, so onVipMonthListLoaded falls back to the server's
     * recommended index; after a tap it holds the tapped position across reloads.
     */
    private int selectedIndex = -1;
    private int readingTicketCount = 0;
    /**
     * Each of these two flags is cleared when its request starts and set when it finishes; content
     * is shown only once both are true.
     */
    private boolean listLoaded = false;
    private boolean adLoaded = false;


    /**
     * 是否自动续费的标示
     */
    private boolean autoRenew;

    private NewU17LoadingLayout loadingLayout;
    private View rootView;
    private RecyclerView monthList;
    private VIPMonthsAdapter monthsAdapter;
    private RelativeLayout wxLayout, aliLayout, coinLayout, qqLayout, phoneLayout;
    private TextView payOkButton;
    private TextView userInfoView;
    private TextView u17LicenceView;
    private TextView autoPayLicenceView;
    private U17DraweeView adView;
    private TextView ticketGiftTitleView;
    private TextView payTypeHintView;

    private CheckBox qqPayCheck;
    private CheckBox aliPayCheck;
    private CheckBox wxPayCheck;
    private CheckBox coinPayCheck;

    /**
     * After updatePayType, at most the switch for the current payType is visible, and only when
     * the user has no signed renewal order.
     */
    private CheckBox aliAutoSwitch;
    private CheckBox wxAutoSwitch;
    private CheckBox coinAutoSwitch;

    private TextView continueTipsView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read once here. refreshAutoBuyState replaces it later so that sign-type changes reach
        // updatePayType.
        user = U17UserCfg.getCurrentUser();

        // Without this argument the type stays at the wechat default. Any value that matches none
        // of the four constants ends up in updatePayType's last branch, which turns auto-renew
        // off.
        if (getArguments() != null && getArguments().containsKey(OpenVipPayFragment.OPEN_VIP_PAY_TYPE)) {
            payType = getArguments().getString(OpenVipPayFragment.OPEN_VIP_PAY_TYPE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_open_vip_pay, container, false);
        // Registered here and unregistered in onDestroyView, so events are handled only while the
        // view hierarchy exists.
        EventBus.getDefault().register(this);
        // initViews must run first, because bindClickListeners uses the view fields it assigns.
        initViews();
        bindClickListeners();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        PayActivity payActivity = getPayActivity();
        if (payActivity != null) {
            payActivity.resetReturnInfo();
        }
    }

    private void initViews() {
        autoRenew = true;//默认打开
        initToolbar();
        loadingLayout = (NewU17LoadingLayout) findChildView(R.id.loading_layout);
        // A retry reruns both the package and the ad request through requestData.
        loadingLayout.setOnLayoutErrorRetryListener(new OnLayoutErrorRetryListener() {
            @Override
            public void onRetry() {
                requestData();
            }
        });
        ticketGiftTitleView = (TextView) findChildView(R.id.open_vip_ticket_gift_title);
        payTypeHintView = (TextView) findChildView(R.id.pay_type_hint);
        adView = (U17DraweeView) findChildView(R.id.open_vip_ad);
        aliPayCheck = (CheckBox) findChildView(R.id.id_vip_ali_pay);
        wxPayCheck = (CheckBox) findChildView(R.id.id_vip_wx_pay);
        coinPayCheck = (CheckBox) findChildView(R.id.id_vip_coin_pay);
        qqPayCheck = (CheckBox) findChildView(R.id.id_vip_qq_pay);

        monthList = (RecyclerView) findChildView(R.id.pay_vip_month_list);
        monthsAdapter = new VIPMonthsAdapter(getPayActivity());
        monthList.setAdapter(monthsAdapter);
        // Packages are laid out two per row, scrolling vertically.
        monthList.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false));
        monthsAdapter.setOnItemSelectListener(this);

        wxLayout = (RelativeLayout) findChildView(R.id.id_open_vip_wx_layout);
        aliLayout = (RelativeLayout) findChildView(R.id.id_open_vip_ali_layout);
        coinLayout = (RelativeLayout) findChildView(R.id.id_open_vip_coin_layout);
        phoneLayout = (RelativeLayout) findChildView(R.id.id_open_vip_phone_layout);
        qqLayout = (RelativeLayout) findChildView(R.id.id_open_vip_qq_layout);

        // The coin row is always shown; the phone monthly row depends on the app config flag.
        coinLayout.setVisibility(View.VISIBLE);
        if (U17AppCfg.getInstance().isPhonePayEnabled()) {
            phoneLayout.setVisibility(View.VISIBLE);
        } else {
            phoneLayout.setVisibility(View.GONE);
        }
        payOkButton = (TextView) findChildView(R.id.open_vip_pay_ok);
        userInfoView = (TextView) findChildView(R.id.open_vip_user_info);
        u17LicenceView = (TextView) findChildView(R.id.open_vip_u17_licence);
        autoPayLicenceView = (TextView) findChildView(R.id.open_vip_auto_pay_licence);
        // With no current user, the account line keeps its layout text.
        if (user != null) {
            userInfoView.setText(buildStyledText("当前账号：" + user.getNickname()));
        }

        aliAutoSwitch = (CheckBox) findChildView(R.id.id_vip_ali_pay_auto_switch);
        wxAutoSwitch = (CheckBox) findChildView(R.id.id_vip_wx_pay_auto_switch);
        coinAutoSwitch = (CheckBox) findChildView(R.id.id_vip_coin_pay_auto_switch);

        continueTipsView = (TextView) findChildView(R.id.id_pay_vip_continue_tips);

        View coinLine = findChildView(R.id.id_vip_coin_pay_line);
        View aliLine = findChildView(R.id.id_vip_ali_pay_line);

        coinLine.setVisibility(View.VISIBLE);
        aliLine.setVisibility(View.VISIBLE);

        aliAutoSwitch.setVisibility(View.VISIBLE);
        // These initial check states are provisional: updatePayType below recomputes autoRenew
        // from the sign type and hides every switch but the current type's.
        aliAutoSwitch.setChecked(autoRenew);

        wxAutoSwitch.setVisibility(View.VISIBLE);
        wxAutoSwitch.setChecked(autoRenew);
        coinAutoSwitch.setVisibility(View.VISIBLE);

        updatePayType(payType);
        // Runs last because its callbacks write into the views initialized above.
        requestData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAutoBuyState(RefreshVipAutoBuyEvent autoBuyEvent) {
        // Both guards skip the update while the fragment is detached or being removed, because it
        // would touch views that may be going away.
        if (isDetached()) {
            //属于detach状态，直接返回不再需要进行处理
            return;
        }

        if (isRemoving()) {
            //正在被移除的进行中，直接跳过本次更新内容
            return;
        }

        user = U17UserCfg.getCurrentUser();
        updatePayType(payType);

    }

    /**
     * 先请求套餐数据
     */
    private void requestData() {
        // Loading is shown before the activity check, so a finishing activity returns with the
        // loading state still visible.
        loadingLayout.showLoading();
        PayActivity payActivity = getPayActivity();
        if (payActivity == null || payActivity.isFinishing())
            return;

        // Cancels queued Volley requests tagged with the activity before issuing new ones;
        // loadAdvert passes the activity as its tag.
        VolleySingleton.getInstance(U17AppCfg.getAppContext()).getRequestQueue().cancelAll(payActivity);

        // Only the list flag is reset here; loadAdvert resets adLoaded itself.
        listLoaded = false;
        payActivity.getPayPresenter().loadVipMonthList(this);
        loadAdvert();
    }

    private void initToolbar() {
        PayActivity payActivity = getPayActivity();
        if (payActivity != null) {
            Toolbar toolbar = (Toolbar) findChildView(R.id.tool_bar);
            payActivity.setSupportActionBar(toolbar);

            ActionBar actionBar = payActivity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(true);
                toolbar.setNavigationIcon(R.mipmap.icon_back);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PayActivity payActivity = getPayActivity();
                        // With more than one back-stack entry only this fragment is popped;
                        // otherwise back closes the whole pay activity.
                        if (getFragmentManager().getBackStackEntryCount() > 1) {
                            if (payActivity != null && !payActivity.isFinishing()) {
                                payActivity.popFragment(OpenVipPayFragment.class.getName());
                            }
                        } else {
                            if (payActivity != null && !payActivity.isFinishing()) {
                                payActivity.finish();
                            }
                        }
                    }
                });
            }


            TextView tvTitle = (TextView) toolbar.findViewById(R.id.tvTitle);
            tvTitle.setText("收银台");

        // The toolbar's right button is hidden on this screen.
        View rightBtnView = toolbar.findViewById(R.id.btRight);
        rightBtnView.setVisibility(View.GONE);
        }
    }

    /**
     * 更新支付方式
     */
    private void updatePayType(String type) {
        // Example: signType 0 and type coinpay with price 15 give autoRenew true, a visible and
        // checked coin switch, and the button text 1500 coins. With signType 2 and alipay,
        // autoRenew is false, the ali switch is hidden and the text reads 15 yuan. If payActivity
        // is null, nothing changes, not even payType.
        PayActivity payActivity = getPayActivity();
        final int signType = user.getSignType();
        final boolean hasSignedOrder = signType > 0;
        if (payActivity != null) {
            payType = type;
            aliPayCheck.setChecked(type.equals(PAY_TYPE_ALIPAY));
            wxPayCheck.setChecked(type.equals(PAY_TYPE_WECHAT));
            coinPayCheck.setChecked(type.equals(PAY_TYPE_COIN));
            qqPayCheck.setChecked(type.equals(PAY_TYPE_QQ));
            //如果没有开通过自动续费，默认选中
            autoRenew = !hasSignedOrder;
            if (type.equals(PAY_TYPE_ALIPAY)) {
                payAmountText = price + "元";
                if (autoRenew) {
                    aliAutoSwitch.setVisibility(View.VISIBLE);
                    // setChecked fires onCheckedChanged only on a real state change, and that
                    // handler writes true again, which agrees with autoRenew here; on the first
                    // call from initViews the listeners are not bound yet.
                    aliAutoSwitch.setChecked(true);
                } else {
                    aliAutoSwitch.setVisibility(View.GONE);
                }
                wxAutoSwitch.setVisibility(View.GONE);
                coinAutoSwitch.setVisibility(View.GONE);
            } else if (type.equals(PAY_TYPE_WECHAT)) {
                if (autoRenew) {
                    wxAutoSwitch.setVisibility(View.VISIBLE);
                    wxAutoSwitch.setChecked(true);
                } else {
                    wxAutoSwitch.setVisibility(View.GONE);
                }

                aliAutoSwitch.setVisibility(View.GONE);
                coinAutoSwitch.setVisibility(View.GONE);
                payAmountText = price + "元";
            } else if (type.equals(PAY_TYPE_COIN)) {
                // Coin amounts are the yuan price times 100, so a price of 20 displays as 2000.
                payAmountText = (price * 100) + "妖气币";
                if (autoRenew) {
                    coinAutoSwitch.setVisibility(View.VISIBLE);
                    coinAutoSwitch.setChecked(true);
                } else {
                    coinAutoSwitch.setVisibility(View.GONE);
                }

                aliAutoSwitch.setVisibility(View.GONE);
                wxAutoSwitch.setVisibility(View.GONE);
            } else {
                payAmountText = price + "元";
                // The qqpay branch, and any unmatched type, always disables auto-renew and hides
                // all three switches.
                autoRenew = false;

                coinAutoSwitch.setVisibility(View.GONE);
                aliAutoSwitch.setVisibility(View.GONE);
                wxAutoSwitch.setVisibility(View.GONE);
            }
            payOkButton.setText("立即支付：" + payAmountText);

        }
    }

    /**
     * 更新选中的月份
     */
    private void applyMonthItem(VIPMonthItem itemModel) {
        // Unlike updatePayType, this touches neither autoRenew nor the switches. Example: month
        // 12, price 15, payType coinpay gives "立即支付：1500妖气币".
        selectedMonths = itemModel.month;
        price = itemModel.price;
        boolean coinPay = payType.equals(PAY_TYPE_COIN);
        if (coinPay) {
            payAmountText = (price * 100) + "妖气币";
        } else {
            payAmountText = price + "元";
        }
        payOkButton.setText("立即支付：" + payAmountText);
    }

    /**
     * Valid only after rootView is inflated in onCreateView.
     */
    private View findChildView(int viewId) {
        return rootView.findViewById(viewId);
    }

    /**
     * The ticket gift title is not bound here; onVipMonthListLoaded binds it only when the
     * reading-ticket count is nonzero.
     */
    private void bindClickListeners() {
        aliLayout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        coinLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        aliAutoSwitch.setOnCheckedChangeListener(this);
        wxAutoSwitch.setOnCheckedChangeListener(this);
        coinAutoSwitch.setOnCheckedChangeListener(this);
        payOkButton.setOnClickListener(this);

        u17LicenceView.setOnClickListener(this);
        autoPayLicenceView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.open_vip_pay_ok: {
                // Rejects a zero or negative month count that came from an applied item.
                if (selectedMonths <= 0) {
                    showToast("请从新选择开通时长");
                    return;
                }
                if (TextUtils.isEmpty(payType)) {
                    showToast("请选择支付方式");
                    return;
                }
                // Without a network only the dialog appears and no request is built.
                if (!ContextUtil.isNetworkAvailable(getActivity())) {
                    new NoNetworkDialog(getActivity()).show();
                } else {
                    // The contains("1") check stops the marker from being appended twice. Users in
                    // group 1 get the recharge marker; everyone else gets the open marker.
                    if (!TextUtils.isEmpty(((BaseActivity) getActivity()).pageTag)
                            && !((BaseActivity) getActivity()).pageTag.contains("1")) {
                        if ((U17UserCfg.getCurrentUser().getGroupUser() == 1)) {
                            ((BaseActivity) getActivity()).pageTag += ",1nRechargeVip";
                        } else {
                            ((BaseActivity) getActivity()).pageTag += ",1nOpenVip";
                        }
                    }

                    PayActivity payActivity = getPayActivity();
                    if (payActivity != null) {
                        // Built from the current selectedMonths, price, payType and autoRenew; the
                        // remaining arguments are fixed for a VIP purchase.
                        payActivity.payWithOrder(new PayRequest("vip", selectedMonths, price, payType, autoRenew, false, 0, ""));
                    }
                }
            }
            break;
            case R.id.open_vip_ticket_gift_title: {
                //阅读券说明
                new ReadingTicketHelpDialog(getActivity()).show();
            }
            break;
            case R.id.open_vip_auto_pay_licence: {
                //用户自动扣费协议页面
                PayActivity payActivity = getPayActivity();
                if (payActivity != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("html_url", "http://m.comic.example/3.html");
                    bundle.putBoolean("html_has_toolbar", true);
                    bundle.putString("html_toolbar_title", "自动续费协议");
                    // Opens the agreement page in an HTML fragment with its own toolbar title.
                    payActivity.showFragment(U17ToolBarHtmlFragment.class.getName(), true, bundle);
                }
            }
            break;
            case R.id.open_vip_u17_licence: {
                //收费服务协议页面
                PayActivity payActivity = getPayActivity();
                if (payActivity != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("html_url", "http://m.comic.example/4.html");
                    bundle.putBoolean("html_has_toolbar", true);
                    bundle.putString("html_toolbar_title", "漫画收费服务协议");
                    payActivity.showFragment(U17ToolBarHtmlFragment.class.getName(), true, bundle);
                }
            }
            break;
            case R.id.id_open_vip_wx_layout: {
                // Each row tap goes through updatePayType, which also refreshes the switches and
                // the button amount.
                updatePayType(PAY_TYPE_WECHAT);
            }
            break;
            case R.id.id_open_vip_ali_layout: {
                updatePayType(PAY_TYPE_ALIPAY);
            }
            break;
            case R.id.id_open_vip_coin_layout: {
                updatePayType(PAY_TYPE_COIN);
            }
            break;
            case R.id.id_open_vip_qq_layout: {
                updatePayType(PAY_TYPE_QQ);
            }
            break;
            case R.id.id_open_vip_phone_layout: {
                // Users with a signed renewal get a toast naming their channel from
                // SIGN_TYPE_NAMES (for example sign type 3 gives the third entry) instead of
                // opening the monthly phone payment.
                final int signType = user.getSignType();
                boolean hasSignOrder = signType > 0;
                if (hasSignOrder) {
                    showToast(String.format("您已经开通了%s自动续费,无需开通手机包月", SIGN_TYPE_NAMES.get(user.getSignType())));
                } else {
                    PayActivity payActivity = getPayActivity();
                    if (payActivity != null) {
                        payActivity.showFragment(OpenVipMonthlyPaymentFragment.class.getName(), true, null);
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        PayActivity payActivity = getPayActivity();
        if (payActivity != null && !payActivity.isFinishing()) {
            listLoaded = false;
            loadingLayout.showErrorByCode(errorCode);
        }
    }

    @Override
    public void onVipMonthListLoaded(VIPMonthListResult result) {
        PayActivity payActivity = getPayActivity();
        if (payActivity != null && !payActivity.isFinishing()) {
            //月套餐有默认选择 并且 默认选择不可用 的清空，则认为本次加载失败
            if (result == null
                    || result.selected >= 0
                            && result.selected < result.months.size()
                            && !result.months.get(result.selected).is_able) {
                listLoaded = false;
                loadingLayout.showErrorByCode(-1);
                return;
            }
            //runtime 点击，不更新状态，initial，默认选中服务器返回的推荐选项
            if (selectedIndex < 0 || selectedIndex >= result.months.size()) {
                selectedIndex = result.selected;
            }

            listLoaded = true;
            // Marks the list half as done; content appears here only if the ad request has already
            // finished.
            tryHideLoading();

            readingTicketCount = result.reading_ticket;
            //更新续费文字描述
            continueTipsView.setVisibility(View.VISIBLE);

            wxAutoSwitch.setText(R.string.str_continue_pay_tips);
            aliAutoSwitch.setText(R.string.str_continue_pay_tips);
            coinAutoSwitch.setText(R.string.str_continue_pay_coin_tips);

            // A nonzero ticket count shows the gift title and hint and makes the title clickable,
            // which opens the help dialog in onClick.
            if (readingTicketCount != 0) {
                ticketGiftTitleView.setVisibility(View.VISIBLE);
                ticketGiftTitleView.setText("赠阅读券" + readingTicketCount + "张");
                payTypeHintView.setVisibility(View.VISIBLE);
                ticketGiftTitleView.setOnClickListener(this);
            } else {
                ticketGiftTitleView.setVisibility(View.GONE);
                payTypeHintView.setVisibility(View.GONE);
            }
            // The package is applied before the adapter is filled, so the price text and the
            // highlighted cell match the same index.
            applyMonthItem(result.months.get(selectedIndex));
            monthsAdapter.setItems(result.months);
            monthsAdapter.selectPosition(selectedIndex);
        }
    }

    /**
     * Only the first ad in the list is displayed. Success and error both set adLoaded, so a failed
     * ad request cannot keep the loading screen up.
     */
    private void loadAdvert() {
        adLoaded = false;
        String url = U17NetCfg.getAdListUrl(getActivity(), 1);

        GsonVolleyLoaderFactory.createListLoader(getActivity(), url, AD.class).load(new GsonVolleyLoaderForList.GsonListLoaderCallback<com.u17.loader.entitys.AD>() {
            @Override
            public void onSuccess(List<com.u17.loader.entitys.AD> ads) {
                PayActivity payActivity = getPayActivity();
                if (payActivity != null && !payActivity.isFinishing()) {
                    if (!DataTypeUtils.isEmpty(ads)) {
                        adView.setVisibility(View.VISIBLE);

                        final com.u17.loader.entitys.AD ad = ads.get(0);
                        ImageRequest ir = new ImageRequest(ad.getCover(), -1, "/u17phone/cache/lrucache");
                        ImageLoaderDraweeControllerBuilder controller = U17App.getInstance().getU17DraweeController();
                        AbstractDraweeController draweeController = controller.setImageRequest(ir).setTapToRetryEnabled(false).setAutoPlayAnimations(true).build();

                        adView.setController(draweeController);

                        // Navigation builds its parameters from the ad's key/value map list and
                        // does nothing when that list is empty; link types 5 and 2 also receive
                        // the cover value under "cover".
                        adView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String name = ad.getCover();
                                List<U17Map> mapList = ad.getMapList();
                                if (!DataTypeUtils.isEmpty(mapList)) {
                                    HashMap<String, String> params = new HashMap<String, String>();
                                    int size = mapList.size();
                                    for (int i = 0; i < size; i++) {
                                        U17Map map = mapList.get(i);
                                        params.put(map.getKey(), map.getVal());
                                    }
                                    if (ad.getLinkType() == 5 || ad.getLinkType() == 2) {
                                        params.put("cover", name);
                                    }
                                    GoToHelper.navigate(getActivity(), ad.getLinkType(), params);
                                }
                            }
                        });
                    } else {
                        adView.setVisibility(View.GONE);
                    }
                    adLoaded = true;
                    tryHideLoading();
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                PayActivity payActivity = getPayActivity();
                if (payActivity != null && !payActivity.isFinishing()) {
                    adLoaded = true;
                    adView.setVisibility(View.GONE);
                    tryHideLoading();
                }
            }
        }, getActivity());

    }

    /**
     * Called by both callbacks, so whichever request finishes second reveals the content. For
     * example, if the ads return first, nothing changes until the list arrives.
     */
    private void tryHideLoading() {
        if (listLoaded && adLoaded && loadingLayout != null) {
            loadingLayout.showContent();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * All three switches write the same autoRenew field; updatePayType can overwrite it again when
     * the pay type changes.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        //扣费协议触发
        autoRenew = isChecked;
    }

    /**
     * Colours the first five characters one way and the rest another way; the account label prefix
     * is exactly five characters, so the label and the nickname get different colours.
     */
    private SpannableString buildStyledText(String text) {
        SpannableString styledText = new SpannableString(text);
        int classFromIndex = 0;
        int classToIndex = 5;
        //设置前5个字体的颜色
        styledText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_555555)), classFromIndex, classToIndex,
                0);
        styledText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_888888)), classToIndex, styledText.length(),
                0);
        return styledText;

    }

    @Override
    public void onItemSelected(int position, VIPMonthItem itemModel) {
        // Stored so that a later reload keeps this package selected while its index is still in
        // range.
        selectedIndex = position;
        applyMonthItem(itemModel);
    }

}
