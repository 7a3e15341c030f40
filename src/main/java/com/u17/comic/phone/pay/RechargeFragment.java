/*
 * Drives the coin recharge page shown inside PayActivity: it checks for a logged-in user, shows
 * their name, balance and avatar, and loads the purchasable coin packages and a banner ad in
 * parallel. The page leaves its loading state only when both loads have reported back. Picking a
 * package sets price, rechargeNum and productId and preselects its first voucher. Picking a
 * voucher or a pay way updates discountCost, voucherId or payWay. Tapping pay sends a PayRequest
 * built from that shared state to the activity. The toolbar fades in as the content scrolls.
 */
package com.u17.comic.phone.pay;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.CouponSelectAdapter;
import app.adapter.PayWayAdapter;
import app.adapter.RechargeCoinAdapter;

import com.u17.loader.imageloader.ImageRequest;
import com.u17.commonui.drawee.ImageLoaderDraweeControllerBuilder;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.activitys.PayActivity;
import com.u17.comic.phone.fragments.BasePayFragment;
import com.u17.comic.phone.fragments.CoinRecordFragment;
import com.u17.commonui.UrlRouter;
import com.u17.commonui.dialog.NoNetworkDialog;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.pageState.PageStateLayout;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.loader.GsonVolleyLoaderForList;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.AD;
import com.u17.loader.entitys.PayWayItem;
import com.u17.loader.entitys.SelectCouponItem;
import com.u17.loader.entitys.comic.RechargeItem;
import com.u17.models.UserEntity;
import com.u17.models.UserLastRead;
import com.u17.models.UserReturnData;
import com.u17.utils.DensityUtils;
import com.u17.utils.RequestManager;

import java.util.ArrayList;
import java.util.List;

public class RechargeFragment extends BasePayFragment implements View.OnClickListener, BasePayPresenter.RechargeListCallback {

    /**
     * Ad slot number passed to ApiUrls.getAdUrl when the banner is requested in loadAd.
     */
    public static final int       AD_POSITION     = 33;
    /**
     * Argument key for the starting price; the value is replaced as soon as the user picks a
     * recharge package.
     */
    public static final String COIN_COST_TAG = "coin_cost_tag";

    /**
     * Price of the chosen package; the amount to pay is this minus discountCost, both on screen
     * and in startPay.
     */
    private int                    price           = 0;

    private U17DraweeView          adView;

    private UserEntity             user;

    private View rootView;
    private PageStateLayout pageStateLayout;
    private TextView userNameView;
    private U17DraweeView userPhotoView;
    private View couponLayout;
    private TextView couponText;
    private View payWayLayout;
    private TextView payWayText;
    private ImageView payWayArrow;
    private ImageView couponArrow;
    private RecyclerView payWayList;
    private TextView payCoinView;
    private RecyclerView couponList;
    private TextView discountPriceView;
    /**
     * Defaults to "alipay"; overwritten when the presenter offers a single pay way, when the user
     * picks one, or with "googleplay" on the Google channel at pay time.
     */
    private String payWay = "alipay";
    /**
     * Voucher sent with a non-Google payment; 0 until a package with vouchers is chosen, and reset
     * to 0 for packages without any.
     */
    private int voucherId;
    private RechargeCoinAdapter rechargeAdapter;
    private RecyclerView rechargeListView;
    private TextView tvCoinTotal;
    private NestedScrollView parentScroll;
    private int rechargeNum;
    private PayWayAdapter payWayAdapter;
    private CouponSelectAdapter couponAdapter;
    private List<SelectCouponItem> coupons;
    private String productId;
    /**
     * Amount taken off price by the selected voucher; 0 when no voucher applies.
     */
    private int discountCost;
    private TextView tvCoinTitle;
    private TextView hintView;
    /**
     * This flag and adLoaded are both cleared when a load starts, and the page content is shown
     * only when both are true again.
     */
    private boolean rechargeListLoaded;
    private boolean adLoaded;
    private boolean initialized = true;
    /**
     * When set by the arguments, onCreateView fetches fresh user info from the server instead of
     * relying only on the cached user.
     */
    private boolean needRefreshUserData;
    private int comicId;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        Bundle args = getArguments();
        if (args != null) {
            // Bundle.getInt returns 0 for a missing key, so without this argument price starts at
            // 0 until a package is selected.
            price = args.getInt(COIN_COST_TAG);
            fromPage = args.getString("from");
            comicId = args.getInt("comic_id_tag");
            needRefreshUserData = args.getBoolean("is_need_refresh_user_data");
        }

        // Cached user read once here; bindUserData renders this field, and refreshUserData may
        // replace it later.
        user = UserManager.getCurrentUser();
        // Without a logged-in user the activity is closed, and returning here skips the yellow
        // status bar of the recharge page.
        if (user == null && getPayActivity() != null && !getPayActivity().isFinishing()) {
            showToast("请先登录");
            getPayActivity().finish();
            return;
        }

        // Reached only when a user exists or the activity is already finishing; colors the status
        // bar for this page, and onHiddenChanged restores it.
        if (getPayActivity() != null) {
            getPayActivity().setStatusBarYellow();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_coin_recharge, container, false);
        // initViews must run first: it finds the views and, through bindUserData, creates the
        // adapters that bindListeners attaches to.
        initViews();
        if (needRefreshUserData) {
            refreshUserData();
        }
        bindListeners();

        return rootView;
    }

    private void refreshUserData() {
        // Without a login key or a cached user there is nothing to refresh, so no request is made.
        String loginKey = UserManager.getLoginKey();
        if (TextUtils.isEmpty(loginKey)) {
            return;
        }

        if (UserManager.getCurrentUser() == null) {
            return;
        }


        String url = ApiUrls.getUserInfoUrl(getContext());
        GsonVolleyLoaderForObject<UserReturnData> loader =
                ResponseLoaderFactory.createLoader(getContext(),
                        url,
                        UserReturnData.class);


        // The callbacks may arrive after the activity has gone, so each one checks the activity
        // before touching views.
        loader.loadData(new GsonVolleyLoaderForObject.ObjectLoadCallback<UserReturnData>() {
            @Override
            public void onSuccess(UserReturnData classResponse) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                if (classResponse == null) {
                    return;
                }

                // A response without a user changes nothing; otherwise last read is stored (or
                // cleared when absent), the new session key and user are saved, and the page is
                // re-rendered.
                if (classResponse.getUser() != null) {
                    try {
                        if (classResponse.userLastRead != null) {
                            AppConfig.setLastRead(classResponse.userLastRead);
                        } else {
                            AppConfig.setLastRead((UserLastRead) null);
                        }
                        UserManager.setLoginKey(classResponse.getSesionkey());
                        UserEntity user = classResponse.getUser();
                        UserManager.login(user, true);
                        RechargeFragment.this.user = user;
                        // A second bindUserData call reuses the adapters created on the first
                        // call, because payWayAdapter is no longer null.
                        bindUserData();
                        U17App.getInstance().getComicPreLoadManager().reset();
                    } catch (Exception e) {
                        // failures while applying the refreshed user are ignored
                    }
                }
            }

            @Override
            public void onError(int responseCode, String exception) {
                if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
                    return;
                }

                // Failure only shows a toast; the page keeps showing the cached user.
                showToast("刷新用户信息失败");
            }

        }, this);
    }

    private void initViews() {
        setupToolbar();
        pageStateLayout = (PageStateLayout) findView(R.id.page_state_layout);
        adView = (U17DraweeView) findView(R.id.pay_recharge_ad);
        rechargeListView = (RecyclerView) findView(R.id.pay_recharge_list);
        tvCoinTotal = (TextView) findView(R.id.tv_coin_total);
        userNameView = (TextView) findView(R.id.tv_user_name);
        userPhotoView = (U17DraweeView) findView(R.id.iv_user_photo);
        couponLayout = findView(R.id.rl_coupon);
        couponText = (TextView) findView(R.id.tv_select_coupon);
        payWayLayout = findView(R.id.rl_select_pay_way);
        payWayText = (TextView) findView(R.id.tv_pay_way);
        payWayArrow = (ImageView) findView(R.id.iv_pay_way_list);
        couponArrow = (ImageView) findView(R.id.iv_select_coupon);
        payWayList = (RecyclerView) findView(R.id.rv_select_pay_way);
        payCoinView = (TextView) findView(R.id.tv_pay_coin);
        couponList = (RecyclerView) findView(R.id.rv_select_coupon);
        discountPriceView = (TextView) findView(R.id.tv_discount_price);
        parentScroll = (NestedScrollView) findView(R.id.nsv_parent_content);
        // Needs every view above, so it must come after the lookups; reload then starts the
        // package and ad requests.
        bindUserData();
        reload();
    }

    private void bindUserData() {
        // With no user the activity is closed and no adapters are created, so bindListeners later
        // skips the adapter listeners.
        if (user == null) {
            if (getPayActivity() != null && !getPayActivity().isFinishing()) {
                showToast("请先登录");
                getPayActivity().finish();
            }
            return;
        }

        // On the Google channel a hint about Google Play payment is shown under the list.
        if (AppConfig.isGoogleChannel) {
            hintView = (TextView) findView(R.id.tv_pay_recharge_hint);
            hintView.setVisibility(View.VISIBLE);
            hintView.setText("温馨提示：\n \n我们默认的支付方式是Google Play支付平台。Google Play支持运营商代扣，信用卡、礼品卡、Paypal和电子钱包余额。");
        }

        userNameView.setText(user.getNickname());

        // The whole balance string is enlarged to 32dp, e.g. a balance of 120 gets one span over
        // indices 0 to 3.
        String coin = String.valueOf(user.getCoin());

        SpannableString coinText = new SpannableString(coin);
        AbsoluteSizeSpan coinSizeText = new AbsoluteSizeSpan(DensityUtils.dp2px(getActivity(), 32.0F));
        coinText.setSpan(coinSizeText, 0, coin.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvCoinTotal.setText(coinText);

        // The error view's retry runs the same double load as the first open.
        pageStateLayout.setErrorOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reload();
            }
        });

        // Avatar is requested at 41dp square with the shared default image config.
        int photoSize = DensityUtils.dp2px(getContext(), 41.0F);
        ImageRequest request = new ImageRequest(user.getFace(),
                photoSize,
                AppConfig.defaultImageConfig);

        AbstractDraweeController controller =
                ((ImageLoaderDraweeControllerBuilder)
                        userPhotoView.getControllerBuilder().setImageRequest(request))
                        .setTapToRetryEnabled(false).setAutoPlayAnimations(true)
                .build();
        userPhotoView.setController(controller);
        // Adapters are made only once, so re-binding after a user refresh keeps the lists and
        // their listeners.
        if (payWayAdapter == null) {
            payWayList.setLayoutManager(new GridLayoutManager(getContext(), 3));
            payWayAdapter = new PayWayAdapter(getContext(), payWay);
            payWayList.setAdapter(payWayAdapter);
            couponList.setLayoutManager(new LinearLayoutManager(getContext()));
            couponAdapter = new CouponSelectAdapter(getContext());
            couponList.setAdapter(couponAdapter);
        }

        // The Google channel never asks the presenter for pay ways, so payWay is left as is until
        // startPay forces "googleplay".
        if (AppConfig.isGoogleChannel) {
            payWayList.setVisibility(View.GONE);
            return;
        }

        if (getPayActivity() == null) {
            return;
        }

        // A null list leaves the selector empty and payWay at its current value.
        List<PayWayItem> items = getPayActivity().getPayPresenter().getPayWayItems(true);
        if (items == null) {
            return;
        }

        // With one pay way there is nothing to choose: the selector is hidden and that way is used
        // directly; with several, the grid shows them all.
        if (items.size() == 1) {
            payWayList.setVisibility(View.GONE);
            payWayLayout.setVisibility(View.GONE);
            payWay = items.get(0).way;
        } else {
            payWayAdapter.setItems(items);
        }
    }

    // set once the recharge list has been shown with items
    private boolean hasRecommend = false;

    private void reload() {
        // Cancels requests tagged with the host activity in the shared Volley queue before
        // starting a new round, so answers from an earlier round do not mix into this one.
        RequestManager.getInstance(AppConfig.getAppContext()).getRequestQueue().cancelAll(getActivity());
        requestRechargeItems();
        loadAd();
    }

    private void requestRechargeItems() {
        // Clears the flag and shows the loading state; the presenter answers through
        // onRechargeListLoaded or onFailure.
        rechargeListLoaded = false;
        pageStateLayout.showLoading();
        getPayActivity().getPayPresenter().loadRechargeItems(this);
    }

    private void loadAd() {
        // Cleared here and set again by either callback, unless the activity is gone by then.
        adLoaded = false;
        String adRequestUrl = ApiUrls.getAdUrl(getActivity(), AD_POSITION);

        GsonVolleyLoaderForList<AD> loader =
                ResponseLoaderFactory.createTaskLoader(getActivity(),
                        adRequestUrl,
                        AD.class);

        loader.loadData(new GsonVolleyLoaderForList.ListLoadCallback<AD>() {
            @Override
            public void onSuccess(List<AD> classResponse) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                // Only the first ad is shown, at screen width; tapping it routes through
                // UrlRouter. An empty list hides the banner.
                if (!CommonUtil.isEmptyList(classResponse)) {
                    adView.setVisibility(View.VISIBLE);
                    final AD ad = classResponse.get(0);
                    ImageRequest request = new ImageRequest(ad.getCover(),
                            DensityUtils.getScreenWidth(getContext()),
                            AppConfig.defaultImageConfig);
                    AbstractDraweeController controller =
                            ((ImageLoaderDraweeControllerBuilder)
                                    adView.getControllerBuilder().setImageRequest(request))
                                    .setTapToRetryEnabled(false).setAutoPlayAnimations(true)
                                    .build();
                    adView.setController(controller);
                    adView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            UrlRouter.routeAd(getActivity(), ad);
                        }
                    });
                } else {
                    adView.setVisibility(View.GONE);
                }
                // Marks the ad as done even when none came back, so a missing ad never holds the
                // page in its loading state.
                adLoaded = true;
                finishLoadingIfReady();
            }

            @Override
            public void onError(int responseCode, String exception) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // A failed ad request also counts as done; the banner is hidden and the page can
                // still show its content.
                adLoaded = true;
                adView.setVisibility(View.GONE);
                finishLoadingIfReady();
            }
        }, getActivity());
    }

    private void finishLoadingIfReady() {
        // For example, if the ad returns first, adLoaded is true but rechargeListLoaded is false,
        // so loading stays; when the list arrives both are true and the content appears. After
        // onFailure the list flag stays false, so a later ad cannot replace the error view.
        if (rechargeListLoaded && adLoaded) {
            if (pageStateLayout != null) {
                pageStateLayout.showContent();
            }
        }
    }

    private SpannableString buildBalanceText() {
        // Builds e.g. "剩余:  120": indices 0 to 3 cover the label in the darker gray, and 3 to the
        // end cover the two spaces and the number in the lighter gray.
        String contentText = "剩余:  " + user.getCoin();
        SpannableString content = new SpannableString(contentText);
        content.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_555555)), 0, 3, 0);
        content.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_888888)), 3, contentText.length(), 0);
        return content;
    }

    private void setupToolbar() {
        PayActivity activity = getPayActivity();
        if (activity != null) {
            Toolbar toolbar = (Toolbar) findView(R.id.toolbar);
            // The toolbar gets the page color but starts fully transparent; the scroll listener in
            // bindListeners raises its alpha.
            toolbar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_F9CE25));
            activity.initToolbarTitleRes(toolbar, R.string.toolbar_title_mycoin);
            toolbar.getBackground().setAlpha(0);

            toolbar.setNavigationIcon(R.mipmap.icon_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PayActivity payActivity = getPayActivity();
                    // With more than one back stack entry only this fragment is popped; otherwise
                    // back closes the whole pay activity.
                    int backStackCount = getFragmentManager().getBackStackEntryCount();
                    if (backStackCount > 1) {
                        if (payActivity != null && !payActivity.isFinishing()) {
                            payActivity.popFragment(RechargeFragment.class.getName());
                        }
                    } else {
                        if (payActivity != null && !payActivity.isFinishing()) {
                            payActivity.finish();
                        }
                    }

                }
            });
            // The subtitle acts as a link that opens the coin record page through the activity.
            TextView subView = (TextView) toolbar.findViewById(R.id.toolbar_subTitle);
            subView.setText(getString(R.string.title_coin_record));
            subView.setTextSize(14);
            subView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PayActivity payActivity = getPayActivity();
                    if (payActivity != null) {
                        payActivity.showFragment(CoinRecordFragment.class.getName(), true, null);
                    }

                }
            });
        }
    }

    /**
     * Works only after onCreateView has set rootView.
     */
    private View findView(int id) {
        return rootView.findViewById(id);
    }

    private void bindListeners() {
        payWayLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        payCoinView.setOnClickListener(this);
        parentScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Toolbar alpha follows scroll over the first 200dp: scrollY equal to half of
                // totalDy gives 0.5 * 255 = 127. Values below 0 and above 255 are clamped.
                int totalDy = DensityUtils.dp2px(getContext(), 200.0F);
                Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
                // 头部改变透明度
                int percent = (int) ((float) scrollY / totalDy * 255);
                if (percent < 0) {
                    percent = 0;
                }
                if (percent > 255) {
                    percent = 255;
                }
                toolbar.getBackground().setAlpha(percent);
            }
        });
        // Adapters are missing when bindUserData saw no user, so their listeners are not attached.
        if (payWayAdapter == null) {
            return;
        }
        payWayAdapter.setOnPayWaySelectedListener(new PayWayAdapter.OnPayWaySelectedListener() {
            @Override
            public void onPayWaySelected(int pos, PayWayItem item) {
                // The chosen way's name is shown and its code is kept for startPay.
                payWayText.setText(item.name);
                payWay = item.way;
            }
        });
        couponAdapter.setSelectListener(new CouponSelectAdapter.OnCouponSelectListener() {
            @Override
            public void onCouponSelected(int position, SelectCouponItem item) {
                // Applies the picked voucher: with price 30 and payment_cost 5 the discount shows
                // ￥5 and the button shows 去支付 ￥25.
                discountCost = item.payment_cost;
                voucherId = item.voucher_id;
                couponText.setText(item.title);
                discountPriceView.setText("￥" + item.payment_cost);
                int totalCoin = price - item.payment_cost;
                payCoinView.setText("去支付 ￥" + totalCoin);

            }
        });
    }

    @Override
    public void onClick(View v) {
        // One handler for the three tappable rows, told apart by view id.
        switch (v.getId()) {
            case R.id.rl_coupon:
                toggleCouponList();
                break;
            case R.id.rl_select_pay_way:
                togglePayWayList();
                break;
            case R.id.tv_pay_coin:
                startPay();
                break;
        }

    }

    private void togglePayWayList() {
        // The pay way and voucher lists never stay open together: opening this one first closes
        // the voucher list and resets its arrow.
        if (couponList.getVisibility() == View.VISIBLE) {
            couponList.setVisibility(View.GONE);
            couponArrow.setImageResource(R.mipmap.icon_select_pay_way);
        }
        if (payWayList.getVisibility() == View.GONE) {
            payWayList.setVisibility(View.VISIBLE);
            // The row itself is made visible too, because bindUserData hides it when only one pay
            // way exists.
            payWayLayout.setVisibility(View.VISIBLE);
            payWayArrow.setImageResource(R.mipmap.icon_up_select_pay_way);
        } else if (payWayList.getVisibility() == View.VISIBLE) {
            payWayList.setVisibility(View.GONE);
            payWayArrow.setImageResource(R.mipmap.icon_select_pay_way);
        }
    }

    private void toggleCouponList() {
        // Mirrors togglePayWayList: closes the pay way list first, then flips the voucher list and
        // its arrow.
        if (payWayList.getVisibility() == View.VISIBLE) {
            payWayList.setVisibility(View.GONE);
            payWayArrow.setImageResource(R.mipmap.icon_select_pay_way);
        }
        if (couponList.getVisibility() == View.GONE) {
            couponList.setVisibility(View.VISIBLE);
            couponArrow.setImageResource(R.mipmap.icon_up_select_pay_way);
        } else if (couponList.getVisibility() == View.VISIBLE) {
            couponList.setVisibility(View.GONE);
            couponArrow.setImageResource(R.mipmap.icon_select_pay_way);
        }
    }

    private void startPay() {
        // Checks the live login state rather than the user field, so a logout since the page
        // opened is caught.
        if (UserManager.getCurrentUser() == null) {
            showToast("请您登录后再来");
            return;
        }
        // With no network a dialog is shown and no order is started.
        if (!DensityUtils.isNetworkAvailable(getActivity())) {
            new NoNetworkDialog(getActivity()).show();
            return;
        }

        PayActivity activity = getPayActivity();
        if (activity != null) {
            // The Google path charges the full price with no voucher and no price check; the
            // assignment inside the call also stores "googleplay" in payWay.
            if (AppConfig.isGoogleChannel) {
                final PayRequest request = new PayRequest("coin",
                        rechargeNum,
                        price,
                        payWay = "googleplay",
                        false,
                        hasRecommend,
                        productId,
                        "currencyCode");
                activity.payWithOrderAndFlag(request, true);
            } else {
                // A price of 0 means no package was chosen and none came from the arguments, so
                // the payment is refused.
                if (price <= 0) {
                    showToast("请输入正确的充值数量");
                    return;
                }
                // The recharge page's status bar is reset before payment starts. This happens only
                // on the non-Google path, and only after the price check.
                if (getPayActivity() != null) {
                    getPayActivity().setStatusBarByMode(false);
                }
                // The amount sent is the package price minus the voucher, e.g. 30 - 5 = 25;
                // voucherId goes with it.
                int payCost = price - discountCost;
                final PayRequest request = new PayRequest("coin",
                        rechargeNum,
                        payCost,
                        payWay,
                        false,
                        hasRecommend,
                        voucherId, productId);
                activity.payWithOrderAndFlag(request, true);
            }
        }
    }

    @Override
    public void onFailure(int responseCode, String message) {
        // Presenter callbacks may arrive after the page is gone, so they are dropped then.
        if (getPayActivity() == null || getPayActivity().isFinishing() || isDetached()) {
            return;
        }
        // Keeps the list flag false so that a later ad answer cannot switch from the error view to
        // the content.
        rechargeListLoaded = false;
        pageStateLayout.handleErrorCode(responseCode);
    }

    @Override
    public void onRechargeListLoaded(List<RechargeItem> rechargeItemList) {
        if (getPayActivity() == null || getPayActivity().isFinishing() || isDetached()) {
            return;
        }
        // A non-empty list builds a fresh adapter on each load; an empty one hides the grid but
        // still counts as loaded.
        boolean isEmpty = CommonUtil.isEmptyList(rechargeItemList);
        if (!isEmpty) {
            rechargeListView.setVisibility(View.VISIBLE);
            rechargeAdapter = new RechargeCoinAdapter(getActivity());
            rechargeAdapter.setItems(rechargeItemList);
            rechargeAdapter.setOnItemSelectedListener(new RechargeCoinAdapter.CoinSelectListener() {
                @Override
                public void onItemSelected(int pos, RechargeItem item) {
                    // Choosing a package replaces price, rechargeNum and productId, then rebuilds
                    // the voucher list for it.
                    price = item.getPrice();
                    rechargeNum = item.getRechargeNum();
                    productId = item.product_id;
                    // The same list object is reused, so the voucher adapter's items are refilled
                    // in place.
                    if (coupons == null) {
                        coupons = new ArrayList<>();
                    } else {
                        coupons.clear();
                    }
                    // No vouchers: the voucher row is disabled and closed, coupons stays empty,
                    // and the block below resets discountCost and voucherId to 0.
                    if (CommonUtil.isEmptyList(item.discountVoucher)) {
                        couponText.setText("无优惠券可用");
                        couponLayout.setEnabled(false);
                        couponList.setVisibility(View.GONE);
                        discountCost = 0;
                    } else {
                        couponLayout.setEnabled(true);
                        coupons.addAll(item.discountVoucher);
                        // The first voucher starts selected, and each title is built from its
                        // amount, e.g. payment_cost 5 gives "5元代金券".
                        for (int i = 0; i < coupons.size(); i++) {
                            SelectCouponItem coupon = coupons.get(i);
                            coupon.isSelect = (i == 0);
                            coupon.title = coupon.payment_cost + "元代金券";
                        }
                        // A "不使用代金券" entry is added last, so it is never the default choice.
                        SelectCouponItem noCouponItem = new SelectCouponItem("不使用代金券", false, 0, 0, 0, -1);
                        coupons.add(noCouponItem);
                    }
                    // The first entry is applied at once: price 30 with a first voucher of 5 shows
                    // ￥5 off and 去支付 ￥25.
                    if (coupons.size() > 0) {
                        SelectCouponItem coupon = coupons.get(0);
                        discountCost = coupon.payment_cost;
                        voucherId = coupon.voucher_id;
                        couponText.setText(coupon.title);
                        couponAdapter.setItems(coupons);
                        couponAdapter.setSelectedPosition(0);
                    } else {
                        discountCost = 0;
                        voucherId = 0;
                    }
                    discountPriceView.setText("￥" + discountCost);
                    int totalCoin = price - discountCost;
                    payCoinView.setText("去支付 ￥" + totalCoin);
                }
            });
            // A three-column grid with scrolling turned off, so the whole page scrolls in the
            // NestedScrollView.
            GridLayoutManager manager = new GridLayoutManager(getContext(), 3) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }

                @Override
                public boolean canScrollHorizontally() {
                    return false;
                }
            };
            rechargeListView.setLayoutManager(manager);
            rechargeListView.setAdapter(rechargeAdapter);

            // Preselects the first package flagged as recommended; if none is flagged, the loop
            // selects nothing.
            for (int i = 0; i < rechargeItemList.size(); ++i) {
                RechargeItem item = rechargeItemList.get(i);
                if (item.isRecommend()) {
                    rechargeAdapter.setSelectedPosition(i);
                    break;
                }
            }
            // Set for any non-empty list, whether or not a package was flagged as recommended; it
            // is passed on in both PayRequest forms.
            hasRecommend = true;
        } else {
            rechargeListView.setVisibility(View.GONE);
            // With no packages the price from the arguments is kept if positive, otherwise set to
            // 0, so startPay refuses to pay.
            price = (price > 0) ? price : 0;
        }
        // Marks the list as done, after both the success and the empty case, before checking
        // whether the ad has finished too.
        rechargeListLoaded = true;
        finishLoadingIfReady();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding resets the status bar, and showing the page again makes it yellow, as onCreate
        // does.
        if (hidden) {
            if (getPayActivity() != null) {
                getPayActivity().setStatusBarByMode(false);
            }
        } else {
            if (getPayActivity() != null) {
                getPayActivity().setStatusBarYellow();
            }
        }
    }
}
