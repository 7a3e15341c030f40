/*
 * Runs the VIP purchase page: it loads the plans on offer and an ad, lets the user pick a plan, a
 * voucher and a pay way, then hands a PayRequest to the hosting PayActivity. onCreate reads the
 * current user and any preset pay way, and onCreateView builds the views only when a user exists.
 * The plan list from the presenter and the ad load run together, and the content replaces the
 * loading state only after both have reported back. Picking a plan, a pay way or a voucher updates
 * the shared fields price, months, couponCost, payWay and autoPay, and startPay reads those fields
 * when the button is pressed.
 */
package com.u17.comic.phone.pay;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.CouponSelectAdapter;
import app.adapter.PayWayAdapter;
import app.adapter.VipMonthAdapter2;
import app.adapter.VipRightsAdapter;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.PayActivity;
import com.u17.comic.phone.custom_ui.CompatibilityScrollView;
import com.u17.comic.phone.fragments.BasePayFragment;
import com.u17.comic.phone.fragments.U17ToolBarHtmlFragment;
import com.u17.comic.phone.fragments.VipRechargeRecordFragment;
import com.u17.comic.phone.fragments.htmlx5.U17ToolBarHtmlFragmentX5;
import com.u17.comic.phone.other.AnimationHelper;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.UrlRouter;
import com.u17.commonui.dialog.NoNetworkDialog;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.pageState.PageStateLayout;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.loader.GsonVolleyLoaderForList;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.AD;
import com.u17.loader.entitys.PayWayItem;
import com.u17.loader.entitys.SelectCouponItem;
import com.u17.loader.entitys.U17Map;
import com.u17.loader.entitys.VIPMonthItem;
import com.u17.loader.entitys.VIPMonthListResult;
import com.u17.models.UserEntity;
import com.u17.utils.DensityUtils;
import com.u17.utils.RequestManager;
import com.u17.utils.event.RefreshUserDataEvent;

import com.u17.loader.imageloader.U17ImageRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import u17.basesplitcore.Dispatchable;

public class OpenVipPayFragment extends BasePayFragment implements View.OnClickListener, BasePayPresenter.VipMonthCallback, Dispatchable {

    private ImageView vipAboveImage;
    /**
     * 用于从其他页面跳转时传递支付方式参数
     */
    public static final String OPEN_VIP_PAY_TYPE = "open_vip_pay_type";
    /**
     * 传递漫画id
     */
    public static final String OPEN_VIP_COMIC_ID = "open_vip_comic_id";
    /**
     * Display names for the sign types, looked up by user.getSignType() in startPay's message;
     * only keys 1 to 4 are filled.
     */
    private static final SparseArray<String> PAY_TYPE_NAMES = new SparseArray<>();

    static {
        PAY_TYPE_NAMES.put(1, "手机");
        PAY_TYPE_NAMES.put(2, "支付宝");
        PAY_TYPE_NAMES.put(3, "微信");
        PAY_TYPE_NAMES.put(4, "妖气币");
    }

    /**
     * voucher_id of the coupon entry now applied; 0 when the plan offers no vouchers. It is sent
     * with the order in the non-Google branch of startPay.
     */
    private int selectedVoucherId;
    public static final String PAY_MONTH_NUM_TAG = "pay_month_num_tag";
    private UserEntity user;
    /**
     * Scroll distance in pixels at which the toolbar background becomes fully opaque; it is 200dp
     * converted for this screen in onCreate.
     */
    private int scrollThreshold;
    private View rootView;
    private RelativeLayout userHeaderLayout;
    private RecyclerView monthList;
    private VipMonthAdapter2 monthAdapter;
    private TextView openVipButton;
    private RecyclerView couponList;
    private RecyclerView payWayList;
    private PayWayAdapter payWayAdapter;
    private CouponSelectAdapter couponAdapter;
    private TextView rechargeRecordButton;
    private CompatibilityScrollView scrollView;
    private ImageView couponArrow;
    private TextView autoRenewText;
    private View activityView;
    private View userPhotoFrame;
    private PageStateLayout pageState;
    private View u17LicenceView;
    private View autoPayLicenceView;
    private U17DraweeView adImage;
    private TextView renewHintText;
    private View userQuestionView;
    private TextView levelTitleText;
    private U17DraweeView userPhotoView;
    private TextView levelSubtitleText;
    private View couponLayout;
    private TextView selectedCouponText;
    private View payWayLayout;
    private TextView payWayText;
    private ImageView payWayArrow;
    private TextView vipTypeText;
    private View vipStatusLayout;
    private RecyclerView rightsList;
    private VipRightsAdapter rightsAdapter;

    /**
     * Price of the selected plan, in the same unit as a voucher's payment_cost. Coin checks
     * multiply it by 100, so a price of 30 with a 5 voucher needs 2500 coins.
     */
    private int price;
    /**
     * Plan length in months, overwritten by each plan selection. The phone way accepts only 1, and
     * startPay refuses values of 0 or less.
     */
    private int months = 12;
    private String productId;
    private int comicId;
    /**
     * Discount of the applied voucher; it is subtracted from price both for coin checks and for
     * the amount ordered.
     */
    private int couponCost = 0;
    private int selectedVoucher = 0;
    /**
     * Voucher choices for the current plan, rebuilt on every plan selection: the plan's vouchers
     * followed by a trailing "no voucher" entry, or empty when the plan has none.
     */
    private List<SelectCouponItem> couponItems;
    /**
     * monthsLoaded and adLoaded are both reset at the start of a load, and checkLoadingDone shows
     * the content only when both are true.
     */
    private boolean monthsLoaded = false;
    private boolean adLoaded = false;
    /**
     * True when the presenter offers exactly one pay way; the pay way rows then stay hidden for
     * every plan.
     */
    private boolean singlePayWay;
    /**
     * Alipay, as payWayName and the pay way row show, until the arguments, the single available
     * way or the selector set another. Empty means no way chosen, and startPay refuses to continue.
     */
    private String payWay = "alipay";
    /**
     * Whether the selected plan renews automatically, taken from VIPMonthItem.auto_pay. Auto-renew
     * plans block the coin and qqpay ways and are passed on in the PayRequest.
     */
    private boolean autoPay = true;
    private String payWayName = "支付宝";

    /**
     * VIP充值页面的广告位ID
     */
    public static final int VIP_AD_POSITION = 32;

    /**
     * Registers for events before the login check, so the unregister in onDestroy is matched even
     * when the fragment closes at once. Without a user it shows a toast and finishes the activity,
     * and onCreateView then skips all view setup. A preset pay way in the arguments takes
     * precedence, and the comic id is read from the "open_vip_comic_id_tag" key only when no pay
     * way was passed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        user = UserManager.getCurrentUser();
        if (user == null && getPayActivity() != null && !getPayActivity().isFinishing()) {
            showToast2("请先登录");
            getPayActivity().finish();
            return;
        }
        if (getArguments() != null && getArguments().containsKey(OPEN_VIP_PAY_TYPE)) {
            payWay = getArguments().getString(OPEN_VIP_PAY_TYPE);
        } else if (getArguments() != null) {
            comicId = getArguments().getInt("open_vip_comic_id_tag");
        }
        if (getPayActivity() != null) {
            getPayActivity().setStatusBarByMode(true);
        }
        scrollThreshold = DensityUtils.dp2px(getContext(), 200.0F);
    }

    /**
     * When there is no user this returns the bare layout, because initViews dereferences user and
     * bindListeners relies on the adapters that initViews creates.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_open_vip_pay, container, false);
        if (user == null) {
            return rootView;
        }
        initViews();
        bindListeners();
        return rootView;
    }

    /**
     * Clears any result the activity kept from an earlier payment when this page attaches.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        PayActivity activity = getPayActivity();
        if (activity != null) {
            activity.resetReturnInfo();
        }
    }

    /**
     * Order matters here: every view must be found before setupPayWays, because setupPayWays calls
     * refreshUserInfo, which writes to the header views. The error view's click retries through
     * loadPayData, which restarts both the plan load and the ad load.
     */
    private void initViews() {
        setupToolbar();
        pageState = (PageStateLayout) findViewById(R.id.page_state_layout);
        pageState.setErrorOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPayData();
            }
        });
        adImage = (U17DraweeView) findViewById(R.id.open_vip_ad);
        renewHintText = (TextView) findViewById(R.id.tv_vip_renew_hint);
        monthList = (RecyclerView) findViewById(R.id.pay_vip_month_list);
        monthAdapter = new VipMonthAdapter2(getPayActivity());
        monthList.setAdapter(monthAdapter);
        monthList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        u17LicenceView = findViewById(R.id.open_vip_u17_licence);
        autoPayLicenceView = findViewById(R.id.open_vip_auto_pay_licence);
        userQuestionView = findViewById(R.id.v_user_question);
        levelTitleText = (TextView) findViewById(R.id.vip_user_level_title);
        levelTitleText.setText(user.getNickname());
        rightsList = (RecyclerView) findViewById(R.id.vip_rights_and_interests);
        rightsAdapter = new VipRightsAdapter(getContext());
        rightsList.setAdapter(rightsAdapter);
        rightsList.setHasFixedSize(true);
        // The rights grid has three columns and both scroll directions are turned off, so the grid
        // lays out all its items inside the outer scroll view.
        rightsList.setLayoutManager(new GridLayoutManager(getContext(), 3) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        userHeaderLayout = (RelativeLayout) findViewById(R.id.vip_user_header_layout);
        userPhotoView = (U17DraweeView) findViewById(R.id.iv_user_photo);
        levelSubtitleText = (TextView) findViewById(R.id.vip_user_level_subtitle);
        couponLayout = findViewById(R.id.rl_coupon);
        selectedCouponText = (TextView) findViewById(R.id.tv_select_coupon);
        payWayLayout = findViewById(R.id.rl_select_pay_way);
        payWayText = (TextView) findViewById(R.id.tv_pay_way);
        payWayArrow = (ImageView) findViewById(R.id.iv_pay_way_list);
        couponArrow = (ImageView) findViewById(R.id.iv_select_coupon);
        payWayList = (RecyclerView) findViewById(R.id.rv_select_pay_way);
        openVipButton = (TextView) findViewById(R.id.tv_open_vip);
        couponList = (RecyclerView) findViewById(R.id.rv_select_coupon);
        scrollView = (CompatibilityScrollView) findViewById(R.id.csv_parent);
        rechargeRecordButton = (TextView) findViewById(R.id.tv_recharge_record);
        vipTypeText = (TextView) findViewById(R.id.tv_mine_vip_type);
        vipStatusLayout = findViewById(R.id.rl_mine_vip_status);
        userPhotoFrame = findViewById(R.id.v_user_photo);
        autoRenewText = (TextView) findViewById(R.id.tv_auto_renew);
        activityView = findViewById(R.id.v_vip_activity);
        vipAboveImage = (ImageView) findViewById(R.id.iv_vip_above);
        setupPayWays();
        loadPayData();
    }

    /**
     * Maps the user's VIP status to a one-character badge: 1 gives "体验", 2 gives "月", 5 gives "年",
     * and any other value also gives "月". Status 4 gives "冻结" and switches the badge to the plain
     * style after the VIP style was applied. An active sign type (getSignType() > 0) overrides
     * every case with "续", so status 5 with sign type 2 still shows "续".
     */
    private void showSignTypeText(int payType) {
        setVipStatusStyle(true);
        String vipText = "";
        switch (payType) {
            case 1:
                vipText = "体验";
                break;
            case 2:
                vipText = "月";
                break;
            case 4:
                vipText = "冻结";
                setVipStatusStyle(false);
                break;
            case 5:
                vipText = "年";
                break;
            default:
                vipText = "月";
                break;
        }
        // This check runs after the switch, so it replaces the text even for a frozen status,
        // though the plain style chosen for status 4 stays.
        if (user.getSignType() > 0) {
            vipText = "续";
        }
        vipTypeText.setVisibility(View.VISIBLE);
        vipTypeText.setText(vipText);
    }

    /**
     * The VIP style sizes the badge to 44dp, uses the mipmap named after the level (level 3 looks
     * up icon_vip_level3) and starts the animation over the top image. The plain style is 54dp
     * wide with a fixed background, and it hides that image.
     */
    private void setVipStatusStyle(boolean vip) {
        if (vip) {
            ViewGroup.LayoutParams layoutParams = vipStatusLayout.getLayoutParams();
            layoutParams.width = DensityUtils.dp2px(getActivity(), 44.0F);
            vipStatusLayout.setLayoutParams(layoutParams);
            int vipLevel = user.getVip_level();
            // getIdentifier returns 0 when no mipmap has that name, and a background resource of 0
            // leaves the badge with no background.
            int resId = getResources().getIdentifier("icon_vip_level" + vipLevel, "mipmap", getContext().getPackageName());
            vipStatusLayout.setBackgroundResource(resId);
            AnimationHelper.playVipAnimation(getActivity(), vipAboveImage);
        } else {
            ViewGroup.LayoutParams layoutParams = vipStatusLayout.getLayoutParams();
            layoutParams.width = DensityUtils.dp2px(getActivity(), 54.0F);
            vipStatusLayout.setLayoutParams(layoutParams);
            vipStatusLayout.setBackgroundResource(R.mipmap.bg_mine_vip_status);
            vipAboveImage.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws the header from the current user: the avatar at 68dp, the VIP badge and the light
     * ring only when getGroupUser() is 1, the auto-renew link only when a sign type exists, and
     * the expiry date. Both onCreateView (through setupPayWays) and the refresh event call it.
     */
    private void refreshUserInfo() {
        U17ImageRequest request = new U17ImageRequest(user.getFace(), DensityUtils.dp2px(getContext(), 68.0F), AppConfig.defaultImageConfig);
        AbstractDraweeController controller = userPhotoView.getControllerBuilder().setImageRequest(request).setTapToRetryEnabled(false).setAutoPlayAnimations(true).build();
        request.setProgressive(true);
        userPhotoView.setController(controller);
        if (user.getGroupUser() == 1) {
            vipStatusLayout.setVisibility(View.VISIBLE);
            showSignTypeText(user.getVipStatus());
            userPhotoFrame.setBackgroundResource(R.drawable.shape_vip_head_face_bg_light);
        } else {
            userPhotoFrame.setBackgroundResource(R.drawable.shape_vip_head_face_bg_normal);
            vipStatusLayout.setVisibility(View.GONE);
        }
        autoRenewText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        autoRenewText.getPaint().setAntiAlias(true);//抗锯齿
        if (user.getSignType() == 0) {
            autoRenewText.setVisibility(View.GONE);
        } else {
            if ("official".equals("meizu") || "official".equals("vivopay")) {
                autoRenewText.setVisibility(View.GONE);
            } else {
                autoRenewText.setVisibility(View.VISIBLE);
            }
        }
        // The VIP end time is in seconds and is scaled to milliseconds before formatting. An end
        // time of 86400 becomes 86400000 ms, one day after the epoch, and is shown as that date
        // followed by "到期".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd到期");
        levelSubtitleText.setText(sdf.format((UserManager.getCurrentUser().getVipEndTime() * 1000L)));
    }

    /**
     * Creates the pay way and coupon adapters and decides whether the pay way rows are shown. If
     * AppConfig.isGoogleChannel is set, the grid is hidden and startPay later forces its own way.
     * A null list from the presenter returns early with an empty adapter. A single way hides both
     * rows and becomes payWay. With several ways the grid is filled and selection happens through
     * onPayWaySelected.
     */
    private void setupPayWays() {
        payWayText.setText("支付宝");
        refreshUserInfo();
        payWayList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        payWayAdapter = new PayWayAdapter(getContext(), payWay);
        payWayList.setAdapter(payWayAdapter);
        couponList.setLayoutManager(new LinearLayoutManager(getContext()));
        couponAdapter = new CouponSelectAdapter(getContext());
        couponList.setAdapter(couponAdapter);
        if (AppConfig.isGoogleChannel){
            payWayList.setVisibility(View.GONE);
        }else {
            if (getPayActivity() != null) {
                List<PayWayItem> availablePayWays = getPayActivity().getPayPresenter().getPayWayItems(true);
                if (availablePayWays == null) {
                    return;
                }
                if (availablePayWays.size() == 1) {
                    singlePayWay = true;
                    payWayList.setVisibility(View.GONE);
                    payWayLayout.setVisibility(View.GONE);
                    payWay = availablePayWays.get(0).way;
                    if (payWay.equals("meizu") || payWay.equals("vivopay")) {
                        autoPayLicenceView.setVisibility(View.GONE);
                    }
                } else {
                    singlePayWay = false;
                    payWayAdapter.setItems(getPayActivity().getPayPresenter().getPayWayItems(true));
                }
            }
        }
    }

    /**
     * Shows the loading state and starts the plan list load (reported to onVipMonthListLoaded or
     * onFailure) and the ad load together. monthsLoaded is cleared first, so a retry cannot show
     * content before the new plan list arrives.
     */
    private void loadPayData() {
        pageState.showLoading();
        PayActivity activity = getPayActivity();
        if (activity != null && !activity.isFinishing()) {
            RequestManager.with(AppConfig.getApplication()).init().bindActivity(activity);
            monthsLoaded = false;
            activity.getPayPresenter().loadVipMonthList(this);
            loadAd();
        }
    }

    /**
     * 初始化标题栏
     */
    private void setupToolbar() {
        PayActivity activity = getPayActivity();
        if (activity != null) {
            Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
            toolbar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_4A9BD8));
            activity.initToolbarTitleRes(toolbar, R.string.toolbar_title_vippay);
            toolbar.getBackground().setAlpha(0);
            // The back arrow finishes the whole activity when this page is the only back stack
            // entry, and otherwise pops just this fragment.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PayActivity activity = getPayActivity();
                    int count = getFragmentManager().getBackStackEntryCount();
                    if (count <= 1) {
                        //只有当前一个页面,直接退出
                        if (activity != null && !activity.isFinishing()) {
                            activity.finish();
                        }
                    } else {
                        if (activity != null && !activity.isFinishing()) {
                            activity.popFragment(OpenVipPayFragment.class.getName());
                        }
                    }
                }
            });
        }
    }

    private View findViewById(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Must run after initViews, since it attaches listeners to the adapters created there. The
     * three adapter listeners below are where the price, voucher and pay way state is kept in step
     * with the button.
     */
    private void bindListeners() {
        u17LicenceView.setOnClickListener(this);
        autoPayLicenceView.setOnClickListener(this);
        payWayLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        openVipButton.setOnClickListener(this);
        rechargeRecordButton.setOnClickListener(this);
        autoRenewText.setOnClickListener(this);
        userQuestionView.setOnClickListener(this);
        scrollView.setOnScrollChangedListener(new CompatibilityScrollView.ScrollChangedListener() {
            @Override
            public void onScrollChanged(int y) {
                //根据滚动距离调整标题栏背景透明度
                Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
                // Scales the scroll offset linearly to 0–255 and clamps it at both ends. With a
                // 600px threshold, a 300px scroll gives alpha 127 and anything past 600px stays at
                // 255.
                int alpha = (int) ((float) y / scrollThreshold * 255);
                if (alpha < 0) {
                    alpha = 0;
                }
                if (alpha > 255) {
                    alpha = 255;
                }
                toolbar.getBackground().setAlpha(alpha);
            }
        });
        // A pay way pick stores the way and its name. For "coinpay" the button is enabled only
        // when the coins cover (price - couponCost) * 100 and the plan is not auto-renew. For
        // "phone" it is enabled only for a one-month plan, and the voucher row is hidden. Any
        // other way enables it.
        payWayAdapter.setOnPayWaySelectedListener(new PayWayAdapter.OnPayWaySelectedListener() {
            @Override
            public void onPayWaySelected(int position, PayWayItem item) {
                payWay = item.way;
                payWayName = item.name;
                payWayText.setText(payWayName);
                if (UserManager.getCurrentUser().getCoin() >= ((price - couponCost) * 100) && !autoPay) {
                    payWayAdapter.setCoinEnough(false);
                } else {
                    payWayAdapter.setCoinEnough(true);
                }
                if ("coinpay".equalsIgnoreCase(payWay)) {
                    if (UserManager.getCurrentUser().getCoin() >= ((price - couponCost) * 100) && !autoPay) {
                        openVipButton.setEnabled(true);
                        payWayAdapter.setCoinEnough(false);
                    } else {
                        openVipButton.setEnabled(false);
                        payWayAdapter.setCoinEnough(true);
                    }
                    openVipButton.setText(getPayButtonText());
                } else if ("phone".equalsIgnoreCase(payWay)) {
                    if (months > 1) {
                        openVipButton.setEnabled(false);
                    } else {
                        openVipButton.setEnabled(true);
                    }
                    if (couponLayout.getVisibility() == View.VISIBLE) {
                        couponLayout.setVisibility(View.GONE);
                    }
                    openVipButton.setText(getPayButtonText());
                } else {
                    openVipButton.setEnabled(true);
                    openVipButton.setText(getPayButtonText());
                }
            }
        });
        // A plan pick copies its month count, price, product id and auto-renew flag into the
        // fields. It then updates which ways the adapter allows, rebuilds the voucher list with
        // its first entry applied, and enables the button again or disables it for the current
        // way. Every later coin and amount calculation reads the values set here.
        monthAdapter.setListener(new VipMonthAdapter2.OnMonthSelectedListener() {
            @Override
            public void onMonthSelected(int position, VIPMonthItem item) {
                months = item.month;
                price = item.price;
                productId = item.product_id;
                autoPay = item.auto_pay;

                if (payWayAdapter != null) {
                    // Auto-renew plans make qqpay unavailable; if qqpay or coinpay was the current
                    // way, the adapter selection moves to its first item.
                    if (autoPay) {
                        payWayAdapter.setQqPayAvailable(false);
                        payWayAdapter.setCoinEnough(true);
                        if ("qqpay".equalsIgnoreCase(payWay) || "coinpay".equalsIgnoreCase(payWay)) {
                            payWayAdapter.setSelectedPosition(0);
                        }
                    } else {
                        payWayAdapter.setQqPayAvailable(true);
                        // Without auto-renew, the phone way is offered only for one-month plans.
                        if (item.month > 1) {
                            payWayAdapter.setPhoneAvailable(false);
                        } else {
                            payWayAdapter.setPhoneAvailable(true);
                        }
                        payWayAdapter.setCoinEnough((price - couponCost) * 100 > UserManager.getCurrentUser().getCoin());
                    }
                }
                payWayText.setText(payWayName);
                if (item.phone_pay || singlePayWay) {
                    payWayList.setVisibility(View.GONE);
                    payWayLayout.setVisibility(View.GONE);
                } else {
                    payWayLayout.setVisibility(View.VISIBLE);
                    payWayList.setVisibility(View.VISIBLE);
                }
                openVipButton.setEnabled(true);
                // The list object is reused and cleared rather than replaced, so the same instance
                // stays in the coupon adapter across plan picks.
                if (couponItems == null) {
                    couponItems = new ArrayList<>();
                } else {
                    couponItems.clear();
                }
                if (CommonUtil.isEmptyList(item.discount_voucher)) {
                    selectedCouponText.setText("无优惠券可用");
                    couponLayout.setEnabled(false);
                    couponList.setVisibility(View.GONE);
                    couponCost = 0;
                } else {
                    couponLayout.setEnabled(true);
                    couponItems.addAll(item.discount_voucher);
                    SelectCouponItem cp = null;
                    // Marks the first voucher as selected and titles each one with its amount, so
                    // a voucher with a payment_cost of 5 reads "5元代金券". The "不使用代金券" entry is
                    // added last with a cost of 0, so the plan's first voucher, not "no voucher",
                    // is applied by default.
                    for (int i = 0; i < couponItems.size(); i++) {
                        cp = couponItems.get(i);
                        cp.isSelect = i == 0;
                        cp.title = cp.payment_cost + "元代金券";
                    }
                    couponItems.add(new SelectCouponItem("不使用代金券", false, 0, item.month, 0, -1));
                }
                openVipButton.setText(getPayButtonText());
                // Applies the first entry's discount and id. When the plan has no vouchers the
                // list is empty, and both are reset to 0 so no earlier plan's voucher is carried
                // over.
                if (couponItems.size() > 0) {
                    SelectCouponItem cp = couponItems.get(0);
                    couponCost = cp.payment_cost;
                    selectedVoucherId = cp.voucher_id;
                    selectedCouponText.setText(cp.title);
                    couponAdapter.setItems(couponItems);
                    couponAdapter.setSelectedPosition(0);
                } else {
                    couponCost = 0;
                    selectedVoucherId = 0;
                }
                // Uses the price after the voucher. With a price of 30 and a voucher of 5 it is
                // 25, so the coin way needs 2500 coins; with fewer coins and "coinpay" selected,
                // the button is disabled.
                int totalPrice = item.price - couponCost;
                if ("phone".equalsIgnoreCase(payWay)) {
                    openVipButton.setText(getPayButtonText());
                    if (item.month == 1) {
                        openVipButton.setEnabled(true);
                    } else {
                        openVipButton.setEnabled(false);
                    }
                } else if ("coinpay".equalsIgnoreCase(payWay)) {
                    openVipButton.setText(getPayButtonText());
                    if ((totalPrice * 100) > UserManager.getCurrentUser().getCoin()) {
                        openVipButton.setEnabled(false);
                    }
                } else {
                    openVipButton.setText(getPayButtonText());
                }

                // The flag passed to the adapter is true when coins fall short or the plan is
                // auto-renew. When coins suffice and "coinpay" is current, the adapter selection
                // is reset to its first item.
                if (payWayAdapter != null) {
                    boolean coinshortage = (totalPrice * 100) > UserManager.getCurrentUser().getCoin();
                    payWayAdapter.setCoinEnough(coinshortage || autoPay);
                    if ("coinpay".equalsIgnoreCase(payWay) && !coinshortage) {
                        payWayAdapter.setSelectedPosition(0);
                    }
                }
            }
        });
        // A voucher pick replaces the discount and the id sent with the order, then repeats the
        // coin check against the reduced price. Under "coinpay" the button is enabled only when
        // the coins cover (price - couponCost) * 100.
        couponAdapter.setSelectListener(new CouponSelectAdapter.OnCouponSelectListener() {
            @Override
            public void onCouponSelected(int position, SelectCouponItem item) {
                couponCost = item.payment_cost;

                selectedVoucherId = item.voucher_id;
                selectedCouponText.setText(item.title);
                if (UserManager.getCurrentUser().getCoin() < ((price - couponCost) * 100)) {
                    payWayAdapter.setCoinEnough(true);
                } else {
                    payWayAdapter.setCoinEnough(false);
                }
                if ("coinpay".equalsIgnoreCase(payWay)) {
                    if (UserManager.getCurrentUser().getCoin() < ((price - couponCost) * 100)) {
                        openVipButton.setEnabled(false);
                        payWayAdapter.setCoinEnough(true);
                    } else {
                        openVipButton.setEnabled(true);
                        payWayAdapter.setCoinEnough(false);
                    }
                    openVipButton.setText(getPayButtonText());
                } else if ("phone".equalsIgnoreCase(payWay)) {
                    openVipButton.setText(getPayButtonText());
                } else {
                    openVipButton.setText(getPayButtonText());
                }
            }
        });
    }

    /**
     * The button label depends only on the user's VIP membership: renew for members, open for
     * others, and a generic pay label when there is no user.
     */
    private String getPayButtonText() {
        if (user != null) {
            if (user.isUserBelongVip()) {
                return "立即续费";
            }
            return "立即开通";
        }
        return "去支付";
    }

    /**
     * The three agreement and help entries open the same html fragment with a toolbar title and
     * pop-back enabled. The status bar mode is switched back first, and
     * AppConfig.getInstance().isUseX5Core() decides which fragment class is used. The pay button
     * blocks the phone way for plans longer than a month before calling startPay.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.open_vip_auto_pay_licence: {
                //显示自动续费服务协议
                PayActivity activity = getPayActivity();
                if (activity != null) {
                    Bundle arguments = new Bundle();
                    arguments.putString("html_url", "https://m.comicsite.example/wap/Activity/autoAgree");
                    arguments.putBoolean("html_has_toolbar", true);
                    arguments.putString("html_toolbar_title", "自动续费协议");
                    arguments.putBoolean("is_pop_back", true);
                    if (getPayActivity() != null) {
                        getPayActivity().setStatusBarByMode(false);
                    }
                    if (AppConfig.getInstance().isUseX5Core()) {
                        activity.showFragment(U17ToolBarHtmlFragmentX5.class.getName(), true, arguments);
                    } else {
                        activity.showFragment(U17ToolBarHtmlFragment.class.getName(), true, arguments);
                    }
                }
            }
            break;
            case R.id.open_vip_u17_licence: {
                PayActivity activity = getPayActivity();
                if (activity != null) {
                    Bundle arguments = new Bundle();
                    arguments.putString("html_url", "http://www.comicsite.example/z/zt/hetong/index.html");
                    arguments.putBoolean("html_has_toolbar", true);
                    arguments.putString("html_toolbar_title", "会员服务协议");
                    arguments.putBoolean("is_pop_back", true);
                    if (getPayActivity() != null) {
                        getPayActivity().setStatusBarByMode(false);
                    }
                    if (AppConfig.getInstance().isUseX5Core()) {
                        activity.showFragment(U17ToolBarHtmlFragmentX5.class.getName(), true, arguments);
                    } else {
                        activity.showFragment(U17ToolBarHtmlFragment.class.getName(), true, arguments);
                    }
                }
            }
            break;
            case R.id.rl_select_pay_way:
                togglePayWayList();
                break;
            case R.id.rl_coupon:
                toggleCouponList();
                break;
            case R.id.tv_open_vip:
                if ("phone".equalsIgnoreCase(payWay) && months > 1) {
                    showToast2("手机包月只能购买一个月的会员，请选择其他类型购买");
                } else {
                    startPay();
                }
                break;
            case R.id.tv_auto_renew:
                if (getPayActivity() != null) {
                    getPayActivity().showFragment(ContinuityMonthlyManagerFragment.class.getName(), true, null);
                }
                break;
            case R.id.tv_recharge_record:
                if (getPayActivity() != null) {
                    getPayActivity().showFragment(VipRechargeRecordFragment.class.getName(), true, null);
                }
                break;
            case R.id.v_user_question: {
                //常见问题
                PayActivity activity = getPayActivity();
                if (activity != null) {
                    Bundle arguments = new Bundle();
                    arguments.putString("html_url", "https://m.comicsite.example/wap/kefu/payproblem");
                    arguments.putBoolean("html_has_toolbar", true);
                    arguments.putString("html_toolbar_title", "常见问题");
                    arguments.putBoolean("is_pop_back", true);
                    if (getPayActivity() != null) {
                        getPayActivity().setStatusBarByMode(false);
                    }
                    if (AppConfig.getInstance().isUseX5Core()) {
                        activity.showFragment(U17ToolBarHtmlFragmentX5.class.getName(), true, arguments);
                    } else {
                        activity.showFragment(U17ToolBarHtmlFragment.class.getName(), true, arguments);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * The pay way and voucher panels never stay open together: opening or closing one first
     * collapses the other and resets its arrow. The pay way toggle also re-shows its header row,
     * which single-way setup or phone plans may have hidden.
     */
    private void togglePayWayList() {
        if (couponList.getVisibility() == View.VISIBLE) {
            couponArrow.setImageResource(R.mipmap.icon_select_pay_way);
            couponList.setVisibility(View.GONE);
        }
        if (payWayList.getVisibility() == View.GONE) {
            payWayList.setVisibility(View.VISIBLE);
            payWayLayout.setVisibility(View.VISIBLE);
            payWayArrow.setImageResource(R.mipmap.icon_up_select_pay_way);
        } else if (payWayList.getVisibility() == View.VISIBLE) {
            payWayList.setVisibility(View.GONE);
            payWayArrow.setImageResource(R.mipmap.icon_select_pay_way);
        }
    }

    private void toggleCouponList() {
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

    /**
     * A failed plan load keeps monthsLoaded false and hands the code to the page state, so the
     * content never appears and the error view's retry runs loadPayData.
     */
    @Override
    public void onFailure(int errorCode, String msg) {
        if (getPayActivity() != null && !getPayActivity().isFinishing()) {
            monthsLoaded = false;
            pageState.handleErrorCode(errorCode);
        }
    }

    /**
     * An empty or missing plan list is treated like a failure with code -1. Otherwise the activity
     * banner is shown only when there is a description, and the plans are copied through the
     * channel rules into a new list. The first plan is selected by default and replaced by the
     * first one flagged recommend, so with recommend on items 1 and 3 the selection is item 1.
     */
    @Override
    public void onVipMonthListLoaded(VIPMonthListResult vipMonthListResult) {
        if (getPayActivity() != null && !getPayActivity().isFinishing() && isAdded()) {
            if (vipMonthListResult == null || CommonUtil.isEmptyList(vipMonthListResult.months)) {
                monthsLoaded = false;
                pageState.handleErrorCode(-1);
            } else {
                monthsLoaded = true;
                checkLoadingDone();
                if (TextUtils.isEmpty(vipMonthListResult.active_description)) {
                    activityView.setVisibility(View.GONE);
                } else {
                    activityView.setVisibility(View.VISIBLE);
                    renewHintText.setText(vipMonthListResult.active_description);
                }
                ArrayList<VIPMonthItem> newMonths = new ArrayList();
                for (VIPMonthItem vipMonthItem : vipMonthListResult.months) {
                    //魅族、vivo渠道只保留非自动续费且非手机包月的选项
                    if ("official".equals("meizu") || "official".equals("vivopay")) {
                        if (!vipMonthItem.auto_pay && !vipMonthItem.phone_pay) {
                            newMonths.add(vipMonthItem);
                        }
                    } else {
                        if (vipMonthItem.phone_pay && !"official".equals("official")) {
                            continue;
                        }
                        newMonths.add(vipMonthItem);
                    }
                }
                monthAdapter.setItems(newMonths);
                monthAdapter.selectPosition(0);
                for (int i = 0; i < newMonths.size(); i++) {
                    VIPMonthItem vipMonthItem = newMonths.get(i);
                    if (vipMonthItem.recommend) {
                        monthAdapter.selectPosition(i);
                        break;
                    }
                }
                userHeaderLayout.setVisibility(View.VISIBLE);
                showMonthList();
            }
        }
    }

    /**
     * Non-members see "未开通" in white in place of the expiry date that refreshUserInfo wrote.
     */
    private void showMonthList() {
        monthList.setVisibility(View.VISIBLE);
        if(user.getGroupUser() != 1){
            levelSubtitleText.setText("未开通");
            levelSubtitleText.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
        }
    }

    /**
     * Fetches the ads for position 32 and shows only the first one, scaled to the screen width. A
     * click routes by link type with the ad's key/value pairs as parameters; for link types 2 and
     * 5 the cover image address is added as "cover". When the ad has no pairs the router gets null
     * parameters and no cover. An error still counts as loaded, so a missing ad never holds the
     * page in loading.
     */
    private void loadAd() {
        adLoaded = false;
        String url = ApiUrls.getAdListUrl(getActivity(), VIP_AD_POSITION);
        ResponseLoaderFactory.createTaskLoader(getActivity(), url, AD.class).load(new GsonVolleyLoaderForList.ListLoadCallback<AD>() {
            @Override
            public void onSuccess(List<AD> response) {
                if (getPayActivity() != null && !getPayActivity().isFinishing()) {
                    if (!CommonUtil.isEmptyList(response)) {
                        adImage.setVisibility(View.VISIBLE);
                        final AD itemData = response.get(0);
                        U17ImageRequest request = new U17ImageRequest(itemData.getCover(), DensityUtils.getScreenWidth(getContext()), AppConfig.defaultImageConfig);
                        AbstractDraweeController controller = adImage.getControllerBuilder().setImageRequest(request).setTapToRetryEnabled(false).setAutoPlayAnimations(true).build();
                        adImage.setController(controller);
                        adImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String url = itemData.getCover();
                                HashMap<String, String> params = null;
                                List<U17Map> maps = itemData.getMapList();
                                if (!CommonUtil.isEmptyList(maps)) {
                                    params = new HashMap<>();
                                    for (int i = 0, len = maps.size(); i < len; i++) {
                                        U17Map map = maps.get(i);
                                        params.put(map.getKey(), map.getVal());
                                    }
                                    if (itemData.getLinkType() == 2 || itemData.getLinkType() == 5) {
                                        params.put("cover", url);
                                    }
                                }
                                UrlRouter.openWithType(getActivity(), itemData.getLinkType(), params);

                            }
                        });
                    } else {
                        adImage.setVisibility(View.GONE);
                    }
                    adLoaded = true;
                    checkLoadingDone();
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (getPayActivity() != null && !getPayActivity().isFinishing()) {
                    adLoaded = true;
                    adImage.setVisibility(View.GONE);
                    checkLoadingDone();
                }
            }
        }, getActivity());
    }

    /**
     * Shows the content only after both the plan list and the ad have reported, whichever finishes
     * last.
     */
    private void checkLoadingDone() {
        if (monthsLoaded && adLoaded) {
            if (pageState != null) {
                pageState.showContent();
            }
        }
    }

    /**
     * 开始支付
     */

    public void startPay() {
        if (TextUtils.isEmpty(payWay)) {
            showToast2("未选择支付方式，请选择支付方式");
            return;
        }
        if ("phone".equals(payWay)) {
            boolean autoPay = user.getSignType() > 0;
            if (autoPay) {
                showToast2(String.format("您已经开通了%s自动续费,无需开通手机包月", PAY_TYPE_NAMES.get(user.getSignType())));
                return;
            }
            PayActivity activity = getPayActivity();
            if (activity != null) {
                activity.setStatusBarByMode(false);
                activity.showFragment(OpenVipMonthlyPaymentFragment.class.getName(), true, null);
            }
        } else {
            if (months <= 0) {
                showToast2("请从新选择开通时长");
                return;
            }
            if (!DensityUtils.isNetworkConnected(getActivity())) {
                new NoNetworkDialog(getActivity()).show();
                return;
            }
            // Appends a purchase marker once to a non-empty page tag. Both suffixes contain "1",
            // so "abc" becomes "abc,1nOpenVip" and later calls leave it unchanged. An empty tag is
            // not touched.
            if (!TextUtils.isEmpty(((BaseActivity) this.getActivity()).pageTag) && !((BaseActivity) this.getActivity()).pageTag.contains("1")) {
                if (UserManager.getCurrentUser().getGroupUser() == 1) {
                    ((BaseActivity) this.getActivity()).pageTag = (((BaseActivity) this.getActivity()).pageTag + ",1nRechargeVip");
                } else {
                    ((BaseActivity) this.getActivity()).pageTag = (((BaseActivity) this.getActivity()).pageTag + ",1nOpenVip");
                }
            }
            PayActivity activity = getPayActivity();
            if (activity != null) {
                // The Google channel overrides payWay and sends the full price with the product id
                // and no voucher. Other channels send price minus couponCost, for example 30 - 5 =
                // 25, together with selectedVoucherId.
                if(AppConfig.isGoogleChannel){
                    payWay="googleplay";
                    activity.payWithOrderAndFlag(new PayRequest("vip", months, price, payWay, autoPay, false,productId,"currencyCode"), true);
                }else {
                    int amount = (("phone".equalsIgnoreCase(payWay)) ? price : (price - couponCost));
                    activity.setStatusBarByMode(false);
                    activity.payWithOrderAndFlag(new PayRequest("vip", months, amount, payWay, autoPay, false, selectedVoucherId,productId),true);
                }
            }
        }
    }

    /**
     * The status bar mode set in onCreate and onHiddenChanged is turned off whenever this view
     * goes away, hides or leaves, and turned on again when the page is shown.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getPayActivity() != null) {
            getPayActivity().setStatusBarByMode(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (getPayActivity() != null) {
                getPayActivity().setStatusBarByMode(false);
            }
        } else {
            if (getPayActivity() != null) {
                getPayActivity().setStatusBarByMode(true);
            }
        }
    }

    /**
     * Runs on the main thread when user data changes, replacing the cached user and redrawing the
     * header. A null current user is ignored, so the page keeps the user it already has.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cancelSignrefreshUserData(RefreshUserDataEvent event) {
        if (getPayActivity() != null && !getPayActivity().isFinishing() && isAdded()) {
            UserEntity user = UserManager.getCurrentUser();
            if (user != null) {
                this.user = user;
                refreshUserInfo();
            }
        }
    }
}
