/*
 * Bottom-anchored dialog where the user picks a VIP subscription length, a voucher and a payment
 * method, then hands a pay request to the hosting BasePayActivity. The host must call
 * readArguments and the setters before the dialog is shown, because onCreate reads those values
 * once: it binds views, builds the month, pay-way and voucher adapters, starts loading month
 * options through the activity's pay presenter, and then wires listeners. Picking a month sets
 * price, auto-renew flag, product id and the voucher list. Picking a month, voucher or pay way
 * rechecks the coin balance against price minus voucher and enables or disables the open button.
 * Pressing open dismisses the dialog, registers a pay-state listener that finishes the activity,
 * and starts payment.
 */
package com.u17.comic.phone.dialog;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.CouponSelectAdapter;
import app.adapter.PayWayAdapter;
import app.adapter.VipMonthAdapter2;

import statusbar.StatusBarTint;

import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.activitys.BasePayActivity;
import com.u17.comic.phone.custom_ui.CustomPageStateLayout;
import com.u17.comic.phone.pay.BasePayPresenter;
import com.u17.comic.phone.pay.OpenVipPayFragment;
import com.u17.comic.phone.pay.PayController;
import com.u17.comic.phone.pay.PayRequest;
import com.u17.commonui.dialog.BaseDialog;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.loader.entitys.PayWayItem;
import com.u17.loader.entitys.SelectCouponItem;
import com.u17.loader.entitys.VIPMonthItem;
import com.u17.loader.entitys.VIPMonthListResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Works as its own click listener: open button, pay-way row, voucher row and head image are all
 * registered with this and routed through onClick.
 */
public class DownloadConfirmDialog extends BaseDialog {

    /**
     * Bundle key read by readArguments; when the key is absent the head image stays visible.
     */
    public static final String KEY_SHOW_HEAD_IMAGE = "is_show_head_image";
    public static final String TAG = "q";
    private CustomPageStateLayout pageStateLayout;
    private TextView openVipButton, useTicketButton;
    private View ticketNotEnoughLayout, userTicketLayout;
    private TextView ticketNumberText;
    private RecyclerView vipListView, couponListView;
    private RecyclerView payWayListView;
    private VipMonthAdapter2 vipMonthAdapter;
    /**
     * Host activity; it supplies the pay presenter, the pay progress helper and the payment entry
     * points, and it is finished after payment ends or the head image is tapped.
     */
    private BasePayActivity activity;
    /** 购买月份 **/
    private int selectedMonth;
    /** 支付方式 **/
    private String payWayCode = "";
    /** 支付方式adapter **/
    private PayWayAdapter payWayAdapter;
    /** 支付方式item **/
    private TextView payWayText, payWayHintText;
    private ImageView payWayIcon, payWayListIcon;
    private boolean payWayListExpanded;
    private View payWayLayout;
    private TextView couponText;
    private ImageView couponArrowIcon;
    private View couponLayout;
    /** 购买价格 **/
    private int price;
    /**
     * Product id of the chosen month, copied into the PayRequest.
     */
    private String productId;
    /** 优惠券集合 **/
    private List<SelectCouponItem> couponList;
    /** 代金券的id **/
    private int voucherId;
    /** 选择的代金券可抵扣的金额 **/
    private int couponCost = 0;
    private CouponSelectAdapter couponAdapter;
    /** 是否自动续费 **/
    private boolean autoPay = true;
    private boolean showHeadImage;
    /**
     * Reading-ticket balance set before showing; zero or less hides the whole ticket row in
     * setupViews.
     */
    private int ticketBalance;
    /**
     * Cost defaults to -1, so with any positive balance the check ticketCost > ticketBalance fails
     * and the ticket button stays usable unless setTicketCost supplies a real cost (cost 5 with
     * balance 3 switches to the not-enough state).
     */
    private int ticketCost = -1;
    /** 点击使用阅读券点击事件 **/
    private View.OnClickListener useTicketClickListener;
    private TextView titleText;
    private ImageView headImage;
    /**
     * When true, setupViews swaps the title for the informal-VIP text; must be set before
     * onCreate.
     */
    private boolean informal = false;
    /** 支付状态 **/
    private boolean paySucceeded;

    /**
     * Status-bar change runs after the activity field is assigned, because setStatusBarTransparent
     * returns early when it is null.
     */
    public DownloadConfirmDialog(BasePayActivity activity) {
        super(activity);
        this.activity = activity;

        setStatusBarTransparent(false);
    }

    /**
     * Must run before the dialog is shown, since showHeadImage is only read in setupViews during
     * onCreate.
     */
    public void readArguments(Bundle bundle) {
        showHeadImage = bundle.getBoolean(KEY_SHOW_HEAD_IMAGE, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_open_vip);

        // Window is pinned to the bottom with no decor padding, full width and content height, so
        // it slides in as a bottom sheet.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0,0,0,0);
        window.setWindowAnimations(R.style.animation_bottom_dialog);


        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);

        // Order matters: setupViews needs the views found here, and bindListeners needs the three
        // adapters that setupViews creates, otherwise the listener setters would hit null
        // adapters.
        bindViews();

        setupViews();

        bindListeners();
    }

    private void bindViews() {
        pageStateLayout = (CustomPageStateLayout) findViewById(R.id.page_state_layout);
        openVipButton = (TextView) findViewById(R.id.btn_open_vip);
        useTicketButton = (TextView) findViewById(R.id.tv_use_vip_read_ticket);
        ticketNotEnoughLayout = findViewById(R.id.ll_vip_read_ticket_not_enough);
        userTicketLayout = findViewById(R.id.rl_user_vip_read_ticket);
        ticketNumberText = (TextView) findViewById(R.id.tv_vip_read_ticket_number);
        vipListView = (RecyclerView) findViewById(R.id.rv_open_vip_list);
        couponListView = (RecyclerView) findViewById(R.id.rv_select_coupon);
        payWayListView = (RecyclerView) findViewById(R.id.rv_select_pay_way);
        payWayText = (TextView) findViewById(R.id.tv_pay_way);
        payWayHintText = (TextView) findViewById(R.id.tv_pay_way_hint);
        payWayIcon = (ImageView) findViewById(R.id.iv_pay_way);
        payWayListIcon = (ImageView) findViewById(R.id.iv_pay_way_list);
        payWayLayout = findViewById(R.id.rl_select_pay_way);
        couponText = (TextView) findViewById(R.id.tv_select_coupon);
        couponArrowIcon = (ImageView) findViewById(R.id.iv_select_coupon);
        couponLayout = findViewById(R.id.rl_coupon);
        titleText = (TextView) findViewById(R.id.tv_title);
        headImage = (ImageView) findViewById(R.id.iv_head_image);
        // Fixes the height of the loading/error state area so the sheet does not collapse while
        // months load.
        pageStateLayout.setLayoutHeight(290);
    }

    private void setupViews() {
        if (informal) {
            titleText.setText(activity.getString(R.string.dialog_informal_vip_title));
        }
        // 如果是google渠道，隐藏支付方式
        if (AppConfig.isGoogleChannel) {
            payWayLayout.setVisibility(View.GONE);
        }

        // 判断是否展示头部大图
        if (!showHeadImage) {
            headImage.setVisibility(View.GONE);
        }

        /** vip月份视图初始化 **/
        vipListView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        vipMonthAdapter = new VipMonthAdapter2(activity);
        vipListView.setAdapter(vipMonthAdapter);
        /** 支付方式 **/
        payWayListView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        payWayAdapter = new PayWayAdapter(activity);
        payWayListView.setAdapter(payWayAdapter);
        /** 优惠券选择 **/
        couponListView.setLayoutManager(new LinearLayoutManager(activity));
        couponAdapter = new CouponSelectAdapter(activity);
        couponListView.setAdapter(couponAdapter);

        // Ticket row is shown only with a positive balance; when the set cost exceeds it, the row
        // switches to the not-enough state.
        if (ticketBalance <= 0) {
            userTicketLayout.setVisibility(View.GONE);
        } else {
            if (ticketCost > ticketBalance) {
                updateTicketState(true);
            }
            ticketNumberText.setText(activity.getString(R.string.dialog_vip_read_ticket_balance));
            // Balance number is wrapped in a font tag coloured with the light text colour and
            // appended between the two fixed strings.
            ticketNumberText.append(Html.fromHtml("<font color=" + activity.getString(R.string.sc_text_light_color) + ">"
                    + ticketBalance + "</font>"));
            ticketNumberText.append(activity.getString(R.string.dialog_vip_read_ticket_number));
        }

        // Month loading starts here; its result selects a month, which fires the listener
        // registered later in bindListeners.
        loadVipMonths();

        if (!AppConfig.isGoogleChannel) {
            // 显示支付方式
            if (activity != null) {
                // Pay ways come from the presenter; a null list stops setup here, leaving
                // payWayCode empty until the user selects a way.
                List<PayWayItem> list = activity.getPayPresenter().getPayWayItems(false);
                if (list == null) {
                    return;
                }

                // With exactly one pay way the chooser is hidden and that way is taken as the
                // selection, so the open button can proceed without user choice.
                if (list.size() == 1) {
                    payWayListView.setVisibility(View.GONE);
                    payWayLayout.setVisibility(View.GONE);
                    payWayCode = list.get(0).way;
                } else {
                    payWayAdapter.setItems(list);
                }
            }
        }
    }

    private void bindListeners() {
        /** 开通VIP **/
        openVipButton.setOnClickListener(this);
        /** 支付方式列表 **/
        payWayLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        headImage.setOnClickListener(this);
        if (useTicketClickListener != null) {
            useTicketButton.setOnClickListener(useTicketClickListener);
        }
        /** 代金券选择 **/
        couponAdapter.setSelectListener(new CouponSelectAdapter.OnCouponSelectListener() {
            @Override
            public void onCouponSelected(int position, SelectCouponItem item) {
                couponText.setText(item.title);
                couponCost = item.payment_cost;
                voucherId = item.voucher_id;
                if (UserManager.getCurrentUser().getCoin() < ((price - couponCost) * 100)) {
                    payWayAdapter.setCoinEnough(true);
                } else {
                    payWayAdapter.setCoinEnough(false);
                }
                couponText.setText(item.title);
                if ("coinpay".equalsIgnoreCase(payWayCode)) {
                    // 余额不足
                    if (UserManager.getCurrentUser().getCoin() < ((price - couponCost) * 100)) {
                        openVipButton.setEnabled(false);
                        payWayAdapter.setCoinEnough(true);
                    } else {
                        openVipButton.setEnabled(true);
                        payWayAdapter.setCoinEnough(false);
                    }
                    // 立即开通
                    openVipButton.setText("立即开通");
                } else {
                    openVipButton.setText("立即开通");
                }
            }
        });
        /** 支付方式选择事件监听 **/
        payWayAdapter.setOnPayWaySelectedListener(new PayWayAdapter.OnPayWaySelectedListener() {
            @Override
            public void onPayWaySelected(int position, PayWayItem item) {
                payWayIcon.setImageResource(item.iconId);
                payWayText.setText(item.name);
                payWayCode = item.way;
                if (UserManager.getCurrentUser().getCoin() >= ((price - couponCost) * 100) && !autoPay) {
                    payWayAdapter.setCoinEnough(false);
                } else {
                    payWayAdapter.setCoinEnough(true);
                }
                if ("coinpay".equalsIgnoreCase(payWayCode)) {
                    // 余额不足
                    if (UserManager.getCurrentUser().getCoin() >= ((price - couponCost) * 100) && !autoPay) {
                        openVipButton.setEnabled(true);
                        payWayAdapter.setCoinEnough(false);
                    } else {
                        openVipButton.setEnabled(false);
                        autoPay = item.canAutoPay;
                        payWayAdapter.setCoinEnough(true);
                    }
                    // 立即开通
                    openVipButton.setText("立即开通");
                } else {
                    openVipButton.setEnabled(true);
                    openVipButton.setText("立即开通");
                }

            }
        });
    /** 选择月份事件监听 **/
        vipMonthAdapter.setListener(new VipMonthAdapter2.OnMonthSelectedListener() {
            @Override
            public void onMonthSelected(final int position, final VIPMonthItem vipMonthItem) {
                selectedMonth = vipMonthItem.month;
                price = vipMonthItem.price;
                autoPay = vipMonthItem.auto_pay;
                productId = vipMonthItem.product_id;

                if (payWayAdapter != null) {
                    // Auto-renew months disable QQ pay; if QQ or coin payment was chosen, the
                    // adapter is moved back to its first position.
                    if (autoPay) {
                        payWayAdapter.setQqPayAvailable(false);
                        if ("qqpay".equalsIgnoreCase(payWayCode) || "coinpay".equalsIgnoreCase(payWayCode)) {
                            payWayAdapter.setSelectedPosition(0);
                        }
                    } else {
                        payWayAdapter.setQqPayAvailable(true);

                        // Non-renewing months keep QQ pay; phone pay is allowed only for a
                        // one-month purchase.
                        if (vipMonthItem.month > 1) {
                            payWayAdapter.setPhoneAvailable(false);
                        } else {
                            payWayAdapter.setPhoneAvailable(true);
                        }
                        payWayAdapter.setCoinEnough((price - couponCost) * 100 > UserManager.getCurrentUser().getCoin());
                    }
                }

                // Button is re-enabled on each month change; the coin check further down may
                // disable it again.
                openVipButton.setEnabled(true);

                // 处理代金券
                if (couponList == null) {
                    couponList = new ArrayList<>();
                } else {
                    couponList.clear();
                }

                List<SelectCouponItem> discountVouchers = vipMonthItem.discount_voucher;

                // Without vouchers the row is disabled and collapsed and the deduction drops to
                // zero.
                if (CommonUtil.isEmptyList(discountVouchers)) {
                    couponText.setText("无优惠券可用");
                    couponLayout.setEnabled(false);
                    couponListView.setVisibility(View.GONE);
                    couponCost = 0;
                } else {
                    couponLayout.setEnabled(true);
                    couponList.addAll(discountVouchers);
                    // First voucher is marked selected and each title is built from its deduction,
                    // for example payment_cost 5 gives "5元代金券".
                    for (int i = 0; i < couponList.size(); i++) {
                        SelectCouponItem item = couponList.get(i);
                        item.isSelect = i==0?true:false;
                        item.title = item.payment_cost + "元代金券";
                    }

                    // 添加最后一项 不使用代金券
                    couponList.add(new SelectCouponItem("不使用代金券",
                            false, 0, vipMonthItem.month,
                            0, -1));
                }

                // First entry is applied as the default; an empty list (no vouchers) leaves
                // deduction and voucher id at zero.
                if (couponList.size() > 0) {
                    SelectCouponItem couponItem = couponList.get(0);
                    couponCost = couponItem.payment_cost;
                    voucherId = couponItem.voucher_id;
                    couponText.setText(couponItem.title);
                    couponAdapter.setItems(couponList);
                    couponAdapter.setSelectedPosition(0);
                } else {
                    couponCost = 0;
                    voucherId = 0;
                }

                // Price after voucher, in the same unit as price; times 100 it is compared with
                // getCoin(). Example: 30 - 5 = 25 needs 2500.
                int finalPrice = price - couponCost;

                if ("coinpay".equalsIgnoreCase(payWayCode)) {
                    openVipButton.setText("立即开通");
                    // 余额不足
                    if (finalPrice * 100 > UserManager.getCurrentUser().getCoin()) {
                        openVipButton.setEnabled(false);
                    }
                } else {
                    openVipButton.setText("立即开通");
                }

                if (payWayAdapter != null) {
                    boolean balanceNotEnough = finalPrice * 100 > UserManager.getCurrentUser().getCoin();
                    // setCoinEnough gets true when the balance falls short or the month is
                    // auto-renew.
                    payWayAdapter.setCoinEnough(balanceNotEnough || autoPay);

                    if ("coinpay".equalsIgnoreCase(payWayCode) && !balanceNotEnough) {
                        payWayAdapter.setSelectedPosition(0);
                    }
                }

            }
        });

        // Error state offers a retry that repeats the whole month request.
        pageStateLayout.setErrorOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadVipMonths();
            }
        });
    }

    /**
     * 展开支付方式列表
     */
    private void animatePayWayList() {
        ValueAnimator va;
        int totalHeight = 0; // 展开后实际高度

        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        payWayListView.measure(w, h);
        totalHeight = payWayListView.getMeasuredHeight();

        if (!payWayListExpanded) {
            // 展开
            va = ValueAnimator.ofInt(0, totalHeight);
            payWayListView.setPadding(0,0,0,0);
        } else {
            // 收起
            va = ValueAnimator.ofInt(totalHeight, 0);
            final int finalTotalHeight = totalHeight;
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animatedValue = (int) animation.getAnimatedValue();
                    payWayListView.setPadding(0,animatedValue - finalTotalHeight, 0, 0);
                    payWayListView.requestLayout();
                }
            });
            va.setDuration(500);
            va.start();
        }
        payWayListExpanded = !payWayListExpanded;
    }

    private void loadVipMonths() {
        // Loading state is shown before the activity check, so a finishing activity leaves the
        // dialog in loading.
        pageStateLayout.showLoadingState();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        activity.getPayPresenter().loadVipMonthList(new BasePayPresenter.VipMonthCallback() {
            @Override
            public void onVipMonthListLoaded(VIPMonthListResult result) {
                // Results arriving after the activity ends or the dialog closes are ignored so no
                // hidden views are touched.
                if (activity == null || activity.isFinishing() || !isShowing()) {
                    return;
                }

                // 数据为空
                if (result == null || CommonUtil.isEmptyList(result.months)) {
                    // Empty or missing month data shows the error state with code -1, from which
                    // the retry listener can reload.
                    pageStateLayout.showErrorState(-1);
                    return;
                }

                //有数据
                pageStateLayout.showContentState();

                // Content state is shown before this guard, so a null adapter would leave an empty
                // content area.
                if (vipMonthAdapter == null) {
                    return;
                }

                List<VIPMonthItem> list = new ArrayList<>();
                for (VIPMonthItem item : result.months) {
                    if ("meizu".equals("official") || "vivopay".equals("official")) {
                        if (!item.auto_pay) {
                            if (!item.phone_pay) {
                                list.add(item);
                            }
                        }
                    }else {
                        if(item.phone_pay && !"official".equals("official")){

                        }else {
                            list.add(item);
                        }
                    }
                }

                vipMonthAdapter.setItems(list);

                // First month is selected by default, then the first item flagged recommend, if
                // any, replaces it; each selection fires onMonthSelected.
                vipMonthAdapter.selectPosition(0);

                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).recommend) {
                        vipMonthAdapter.selectPosition(i);
                        break;
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorTips) {
                // Failure shows the error state with the presenter's code, again only while the
                // dialog is still showing.
                if (activity == null || activity.isFinishing() || !isShowing()) {
                    return;
                }

                pageStateLayout.showErrorState(errorCode);
            }
        });
    }

    /**
     * True means the ticket balance cannot cover the cost: the hint is shown and the button is
     * greyed, unselected and disabled; false restores the usable look. Views are null before
     * onCreate, so calls made earlier are ignored.
     */
    public void updateTicketState(boolean useFull) {
        if (ticketNotEnoughLayout == null || useTicketButton == null) {
            return;
        }
        if (useFull) {
            ticketNotEnoughLayout.setVisibility(View.VISIBLE);
            useTicketButton.setText(activity.getText(R.string.dialog_cannot_use_vip_read_ticket));
            useTicketButton.setTextColor(ContextCompat.getColor(activity, R.color.colorSubTitle));
            useTicketButton.setClickable(false);
            useTicketButton.setSelected(false);
            useTicketButton.setEnabled(false);
        } else {
            ticketNotEnoughLayout.setVisibility(View.GONE);
            useTicketButton.setText(activity.getText(R.string.dialog_use_vip_read_ticket));
            useTicketButton.setTextColor(ContextCompat.getColor(activity, R.color.colorButtonOrangePressed));
            useTicketButton.setClickable(true);
            useTicketButton.setSelected(true);
            useTicketButton.setEnabled(true);
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Open button requires a pay-way code; with none a toast asks the user to choose and the
        // dialog stays open.
        if (v.getId() == R.id.btn_open_vip) {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (TextUtils.isEmpty(payWayCode)) {
                activity.showToast2("未选择支付方式，请选择支付方式");
                return;
            }

            // Dialog is dismissed before payment starts, so the pay listener's later dismiss calls
            // are guarded by isShowing.
            if (isShowing()) {
                dismiss();
            }

            activity.getPayProgressHelper().setPayEnabled(true);

            // Pay helper is enabled and set to type 3 before the listener and request are set.
            activity.getPayProgressHelper().payWithType(3);

            // 设置支付监听
            activity.getPayProgressHelper().setListener(new PayController.PayStateListener() {
                @Override
                public void onPaySuccess() {
                    // Success only records the flag; the toast and cleanup happen in
                    // onPayFinished.
                    paySucceeded = true;
                }

                @Override
                public void onPayFailed(int payFrom) {
                    dismiss();
                    paySucceeded = false;
                }

                @Override
                public void onPayFinished() {
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }

                    if (paySucceeded) {
                        activity.showToast2("开通成功");
                    }

                    if (isShowing()) {
                        dismiss();
                    }

                    if (activity == null || activity.isFinishing()) {
                        return;
                    }

                    U17App.getInstance().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (activity != null) {
                                activity.finish();
                            }
                        }
                    }, 300);
                }
            });

            // Google channel opens the in-app pay fragment with comic id 0; other channels send a
            // VIP PayRequest charging price minus voucher (30 with a 5 voucher sends 25) with the
            // chosen way, auto-renew flag, voucher id and product id.
            if (AppConfig.isGoogleChannel) {
                Bundle bundle = new Bundle();
                bundle.putInt("open_vip_comic_id_tag", 0);
                activity.showFragment(OpenVipPayFragment.class.getName(), false, bundle);
            } else {
                PayRequest request = new PayRequest("vip", selectedMonth, price - couponCost, payWayCode, autoPay, false, voucherId, productId);
                activity.payWithOrderAndFlag(request, true);
            }
        } else if (v.getId() == R.id.rl_select_pay_way) {
            // Pay-way and voucher rows toggle their own lists; each toggle closes the other list
            // first, so only one is open at a time.
            togglePayWayList();
        } else if (v.getId() == R.id.rl_coupon) {
            toggleCouponList();
        } else if (v.getId() == R.id.iv_head_image){
            // Tapping the head image closes the dialog and finishes the host activity 300 ms
            // later.
            dismiss();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            U17App.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }, 300);
        }
    }

    /**
     * 开关支付列表
     */
    private void togglePayWayList() {

        // Closing the voucher list first keeps the two dropdowns mutually exclusive; the arrow
        // icon is reset with it.
        if (couponListView.getVisibility() == View.VISIBLE) {
            couponListView.setVisibility(View.GONE);
            couponArrowIcon.setImageResource(R.mipmap.icon_select_pay_way);
        }

        // Visibility drives the toggle: GONE opens the list with an up arrow, VISIBLE closes it
        // with a down arrow; INVISIBLE matches neither branch.
        if (payWayListView.getVisibility() == View.GONE) {
            payWayListView.setVisibility(View.VISIBLE);
            payWayListIcon.setImageResource(R.mipmap.icon_up_select_pay_way);
        } else if (payWayListView.getVisibility() == View.VISIBLE) {
            payWayListView.setVisibility(View.GONE);
            payWayListIcon.setImageResource(R.mipmap.icon_select_pay_way);
        }
    }

    /**
     * 开关优惠券列表
     */
    private void toggleCouponList() {

        // Mirror of togglePayWayList: the pay-way list is closed before the voucher list is
        // toggled.
        if (payWayListView.getVisibility() == View.VISIBLE) {
            payWayListView.setVisibility(View.GONE);
            payWayListIcon.setImageResource(R.mipmap.icon_select_pay_way);
        }

        if (couponListView.getVisibility() == View.GONE) {
            couponListView.setVisibility(View.VISIBLE);
            couponArrowIcon.setImageResource(R.mipmap.icon_up_select_pay_way);
        } else if (couponListView.getVisibility() == View.VISIBLE) {
            couponListView.setVisibility(View.GONE);
            couponArrowIcon.setImageResource(R.mipmap.icon_select_pay_way);
        }
    }

    /**
     * Read only in setupViews, so it must be set before the dialog is shown.
     */
    public void setTicketBalance(int balance) {
        ticketBalance = balance;
    }

    /**
     * Compared with the balance in setupViews; leaving it unset keeps -1, which never exceeds a
     * positive balance.
     */
    public void setTicketCost(int cost) {
        ticketCost = cost;
    }

    /**
     * Attached in bindListeners only if non-null at onCreate time; setting it later has no effect.
     */
    public void setUseTicketClickListener(View.OnClickListener useTicketClickListener) {
        this.useTicketClickListener = useTicketClickListener;
    }

    public void setInformal(boolean informal) {
        this.informal = informal;
    }

    /**
     * Acts on the host activity's window, not the dialog's: from Lollipop it clears the status bar
     * colour and sets the fullscreen UI flag; on KitKat it sets the fullscreen window flag and
     * tints the bar transparent through StatusBarTint.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setStatusBarTransparent(boolean dark) {
        if (activity == null) {
            return;
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            Window window = activity.getWindow();
            //api>= 21
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(Color.TRANSPARENT);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

            } else {
                //api < 21
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

                StatusBarTint tintManager = new StatusBarTint(activity);
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setTintColor(Color.TRANSPARENT);
            }
        }
    }

}
