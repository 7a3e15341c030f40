/*
 * Bottom-anchored purchase dialog for a timed full-read offer (uiType 12) or a skin (uiType 13),
 * priced in coins and compared with the current user's balance. The host BasePayActivity supplies
 * the pay presenter, the pay helper and the purchase calls. readArguments must fill price, ids and
 * type before onCreate, because onCreate runs setupViews, which binds views, wires listeners and
 * then has refreshDisplay read those fields. With enough coins the buy button purchases directly.
 * Otherwise refreshDisplay loads recharge options, the user picks an item and a pay way, and the
 * button starts a recharge whose listener closes the dialog when payment ends.
 */
package com.u17.comic.phone.dialog;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.PayWayAdapter;
import app.adapter.RechargeCoinAdapter;

import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.BasePayActivity;
import com.u17.comic.phone.custom_ui.CustomPageStateLayout;
import com.u17.comic.phone.pay.BasePayPresenter;
import com.u17.comic.phone.pay.PayController;
import com.u17.comic.phone.pay.PayRequest;
import com.u17.comic.phone.pay.RechargeFragment;
import com.u17.commonui.BaseDialog2;
import com.u17.configs.AppConfig;
import com.u17.configs.UserManager;
import com.u17.loader.entitys.PayWayItem;
import com.u17.loader.entitys.comic.RechargeItem;
import com.u17.models.UserEntity;

import java.util.ArrayList;
import java.util.List;

public class TimedReadingDialog extends BaseDialog2 implements View.OnClickListener {
    /**
     * Bundle keys read by readArguments; the comic id and UI type use literal keys there.
     */
    public static final String PRICE_TAG = "timed_reading_price_tag";

    public static final String CAN_CHANGE_TAG = "is_can_change_tag";

    public static final String SKIN_ID_TAG = "skin_id_tag";

    /**
     * Column count for both grids and the cap on how many recharge items are shown.
     */
    private static final int SPAN_COUNT = 3;

    private CustomPageStateLayout pageStateLayout;

    private BasePayActivity activity;

    private TextView titleText;

    private TextView actionText;

    private ImageView helpIcon;

    private TextView priceText;

    private TextView buyButton;

    private RecyclerView rechargeRecycler;

    private RecyclerView payWayRecycler;

    private TextView payWayText;

    private TextView coinText;

    private View buyLayout;

    private View coinRechargeLayout;

    private TextView hintText;

    private ImageView payWayIcon;

    private ImageView payWayArrow;

    private View payWayLayout;

    private View titleLayout;

    /**
     * Full list from the last successful load; only its first SPAN_COUNT entries reach the
     * adapter.
     */
    private List<RechargeItem> rechargeItems;

    /**
     * rechargeNum, price and productId come from the selected recharge item and go into the
     * PayRequest built in onClick; they keep their defaults until a selection callback arrives.
     */
    private int rechargeNum;

    private int price;

    /**
     * Price in coins; refreshDisplay shows it divided by 100 and compares it with the balance.
     */
    private int timedReadingPrice;

    private int comicId;

    private int skinId;

    private boolean canChangePayWay = true;

    private int uiType;

    private String productId;

    /**
     * Written by the pay listener's success and failure callbacks and read when payment finishes
     * to decide on the success toast.
     */
    private boolean rechargeSuccess;

    private RechargeCoinAdapter rechargeAdapter;

    private PayWayAdapter payWayAdapter;

    private Resources resources;

    /**
     * Initial choice passed to PayWayAdapter; replaced by a user selection or by the single
     * offered way in loadRechargeList.
     */
    private String selectedPayWay = "alipay";

    /**
     * Taken once at construction, so the balance shown and compared is the one from that moment.
     */
    private UserEntity user;

    public TimedReadingDialog(BasePayActivity activity) {
        super(activity);
        this.activity = activity;
        user = UserManager.getCurrentUser();
        // The finish-on-dismiss flag starts true; each dismiss path in onClick sets it first to
        // choose whether the host activity goes on.
        setAutoDismiss(false);
        setFinishActivityOnDismiss(true);
    }

    /**
     * Must run before onCreate, since refreshDisplay reads these fields there. getBoolean gives
     * false for a missing key, which replaces the true default of canChangePayWay; the UI type
     * falls back to 12.
     */
    public void readArguments(Bundle bundle) {
        timedReadingPrice = bundle.getInt(PRICE_TAG);
        canChangePayWay = bundle.getBoolean(CAN_CHANGE_TAG);
        comicId = bundle.getInt("comic_id_tag");
        skinId = bundle.getInt(SKIN_ID_TAG);
        // 12：限时阅读，13：皮肤购买
        uiType = bundle.getInt("ui_tag", 12);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_timed_reading);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Zero decor padding plus MATCH_PARENT width lets the sheet span the full screen width at
        // the bottom.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setWindowAnimations(R.style.animation_bottom_dialog);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        setCanceledOnTouchOutside(true);
        setFinishActivityOnDismiss(true);
        resources = activity.getResources();
        setupViews();

    }

    private void setupViews() {
        bindViews();
        bindListeners();
        refreshDisplay();
    }

    private void bindViews() {
        pageStateLayout = (CustomPageStateLayout) findViewById(R.id.page_state_layout);
        titleText = (TextView) findViewById(R.id.tv_timed_reading_title);
        helpIcon = (ImageView) findViewById(R.id.iv_timed_reading_help);
        actionText = (TextView) findViewById(R.id.tv_timed_action);
        priceText = (TextView) findViewById(R.id.tv_timed_reading_price);
        buyButton = (TextView) findViewById(R.id.btn_buy_yaoqi_coin);
        rechargeRecycler = (RecyclerView) findViewById(R.id.rv_recharge_list);
        payWayRecycler = (RecyclerView) findViewById(R.id.rv_select_pay_way);
        payWayText = (TextView) findViewById(R.id.tv_pay_way);
        coinText = (TextView) findViewById(R.id.tv_user_trace_coin);
        buyLayout = findViewById(R.id.rl_buy_timed_reading);
        coinRechargeLayout = findViewById(R.id.ll_recharge_coin_view);
        hintText = (TextView) findViewById(R.id.tv_timed_reading_hint);
        payWayIcon = (ImageView) findViewById(R.id.iv_pay_way);
        payWayArrow = (ImageView) findViewById(R.id.iv_pay_way_list);
        payWayLayout = findViewById(R.id.rl_pay_way);
        titleLayout = findViewById(R.id.tv_title);

        pageStateLayout.setLayoutHeight(300);


        // Both scroll directions are disabled, so the grid lays out its at most SPAN_COUNT items
        // as one fixed row.
        GridLayoutManager coinManager =
                new GridLayoutManager(getContext(), SPAN_COUNT) {
                    @Override
                    public boolean canScrollHorizontally() {
                        return false;
                    }

                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
        rechargeRecycler.setLayoutManager(coinManager);
        rechargeAdapter = new RechargeCoinAdapter(activity);
        rechargeRecycler.setAdapter(rechargeAdapter);

        GridLayoutManager payWayManager = new GridLayoutManager(getContext(), SPAN_COUNT);
        payWayRecycler.setLayoutManager(payWayManager);
        payWayAdapter = new PayWayAdapter(activity, selectedPayWay);
        payWayRecycler.setAdapter(payWayAdapter);
        // Hidden until the pay-way row is tapped; togglePayWayList flips it.
        payWayRecycler.setVisibility(View.GONE);


    }

    private void bindListeners() {
        helpIcon.setOnClickListener(this);
        actionText.setOnClickListener(this);
        buyLayout.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        payWayLayout.setOnClickListener(this);
        pageStateLayout.setErrorOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the whole load, including the pay-way step, after an error.
                loadRechargeList();
            }
        });

        rechargeAdapter.setOnItemSelectedListener(new RechargeCoinAdapter.CoinSelectListener() {
            @Override
            public void onItemSelected(int position, RechargeItem rechargeItem) {
                rechargeNum = rechargeItem.getRechargeNum();
                price = rechargeItem.getPrice();
                productId = rechargeItem.product_id;
                // An item priced 6 gives the button text "去支付  ￥6"; the price is printed as
                // stored, with no division by 100.
                buyButton.setText("去支付  ￥" + price);
            }
        });

        payWayAdapter.setOnPayWaySelectedListener(new PayWayAdapter.OnPayWaySelectedListener() {
            @Override
            public void onPayWaySelected(int position, PayWayItem payWayItem) {
                payWayText.setText(payWayItem.name);
                payWayIcon.setImageResource(payWayItem.iconId);
                selectedPayWay = payWayItem.way;
            }
        });


    }

    private void loadRechargeList() {
        pageStateLayout.showLoading();
        if (activity != null && !activity.isFinishing()) {
            // On the Google channel the pay-way list is not filled and selectedPayWay keeps its
            // value.
            if (!AppConfig.isGoogleChannel) {
                // 获取支付方式
                List<PayWayItem> payWays = activity.getPayPresenter()
                        .getBasicPayWayItems();
                if (payWays == null) {
                    // With no pay ways the recharge list is never requested and the layout stays
                    // in the loading state shown above.
                    return;
                }
                // A single way needs no choice: the chooser row and grid are hidden and that way
                // is used.
                if (payWays.size() == 1) {
                    payWayRecycler.setVisibility(View.GONE);
                    payWayLayout.setVisibility(View.GONE);
                    selectedPayWay = payWays.get(0).way;
                } else {
                    payWayAdapter.setItems(payWays);
                }
            }

            activity.getPayPresenter().loadRechargeItems(new BasePayPresenter.RechargeListCallback() {
                @Override
                public void onRechargeListLoaded(List<RechargeItem> rechargeItemList) {
                    // The load returns later; if the activity is finishing or the dialog is no
                    // longer showing by then, the views are left untouched.
                    if (activity == null || activity.isFinishing() || !isShowing()) {
                        return;
                    }

                    pageStateLayout.showContent();
                    rechargeItems = rechargeItemList;

                    List<RechargeItem> limitedItems = truncateRechargeItems(0);
                    rechargeAdapter.setItems(limitedItems);


                    // Selects the first item whose recharge count is not negative, else index 0;
                    // for counts -1, 60, 120 index 1 is selected.
                    rechargeAdapter.setSelectedPosition(0);
                    for (int i = 0; i < limitedItems.size(); i++) {
                        if (limitedItems.get(i).getRechargeNum() >= 0) {
                            rechargeAdapter.setSelectedPosition(i);
                            break;
                        }
                    }

                }

                @Override
                public void onFailure(int code, String msg) {
                    if (activity == null || activity.isFinishing() || !isShowing()) {
                        return;
                    }
                    pageStateLayout.showError(code);
                }
            });

        }
    }

    /**
     * 截取前 SPAN_COUNT 个元素
     *
     * @param truncatedSize 未使用
     * @return 截取后的元素
     */
    private List<RechargeItem> truncateRechargeItems(int truncatedSize) {

        List<RechargeItem> newRechargeItems = new ArrayList<>();
        // No loaded list gives a new empty list.
        if (rechargeItems == null) {
            return newRechargeItems;
        }

        if (rechargeItems.size() <= SPAN_COUNT) {
            // Three or fewer items return the loaded list itself, not a copy; with five items a
            // new list holds items 0 to 2.
            return rechargeItems;
        } else {
            for (int i = 0; i < SPAN_COUNT; i++) {
                newRechargeItems.add(rechargeItems.get(i));
            }
        }

        return newRechargeItems;
    }

    /**
     * 刷新Dialog显示
     */
    private void refreshDisplay() {
        if (uiType == 12) {

            titleText.setText("限时活动：");
            // The styled price phrase is appended after the plain prefix; %d takes the coin price,
            // so 500 yields a phrase starting with 500.
            titleText.append(buildPriceSpan(String.format("%d妖气币限时看全本", timedReadingPrice)));
            // The normal-purchase link is shown only when switching is allowed.
            if (canChangePayWay) {
                if (actionText.getVisibility() == View.GONE) {
                    actionText.setVisibility(View.VISIBLE);
                }
                actionText.setText("普通购买");
            } else {

                if (actionText.getVisibility() == View.VISIBLE) {
                    actionText.setVisibility(View.GONE);
                }
            }
        } else if (uiType == 13) {
            titleText.setText("皮肤购买");
            hintText.setText("皮肤价格");
            helpIcon.setVisibility(View.GONE);
        }
        // Integer price divided by a float: 500 coins prints "5.0元 (500币)", 1 prints "0.01元 (1币)".
        priceText.setText(timedReadingPrice / 100f + "元" + " (" + timedReadingPrice + "币)");


        // bindListeners already gave this view a click listener, which makes it clickable; turning
        // it off here, after that call in setupViews, leaves the row unresponsive.
        buyLayout.setClickable(false);
        // With no user, the balance text, recharge area and button keep their layout defaults.
        if (user != null) {
            coinText.setText("余额：");
            coinText.append(buildPriceSpan(String.format("%d妖气币", user.getCoin())));
            // A balance below the price shows the recharge area and loads its options; the button
            // text is then set by the recharge selection listener.
            if (user.getCoin() < timedReadingPrice) {
                coinRechargeLayout.setVisibility(View.VISIBLE);
                loadRechargeList();
                buyButton.setBackgroundResource(R.drawable.bg_wallet_button);
            } else {
                coinRechargeLayout.setVisibility(View.GONE);
                buyButton.setText("立即支付");
                buyButton.setBackgroundResource(R.drawable.bg_wallet_button);

            }
        }

    }

    private SpannableString buildPriceSpan(String content) {
        SpannableString spannableString = new SpannableString(content);
        // true makes 12 a dip size, scaled with screen density.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(12, true);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(resources.getColor(R.color.text_color_353535));
        // EXCLUSIVE_EXCLUSIVE keeps text appended later from taking on the 12 dip size and colour.
        spannableString.setSpan(foregroundColorSpan, 0, content.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(sizeSpan, 0, content.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks after the activity has started finishing do nothing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_timed_reading_help:
                new TimedActionHelpDialog(activity).show();
                break;
            case R.id.tv_timed_action:
                // With launch extras the dialog closes without ending the activity, which is then
                // re-initialised from those same extras; without them the dismiss also finishes
                // it.
                Bundle extras = activity.getIntent().getExtras();
                if (extras != null) {
                    setFinishActivityOnDismiss(false);
                    dismiss();
                    activity.initFromBundle(extras);
                } else {
                    setFinishActivityOnDismiss(true);
                    dismiss();
                }
                break;
            case R.id.btn_buy_yaoqi_coin: {
                if (user == null) {
                    break;
                }
                if (user.getCoin() < timedReadingPrice) {
                    if (isShowing()) {
                        // hide, not dismiss, keeps the dialog alive so the pay listener can
                        // dismiss it once payment ends.
                        hide();
                    }
                    activity.getPayProgressHelper().setPayEnabled(true);
                    activity.getPayProgressHelper().payWithType(3);
                    activity.getPayProgressHelper()
                            .setListener(new PayController.PayStateListener() {
                                @Override
                                public void onPayFinished() {
                                    if (activity == null
                                            || activity.isFinishing()) {
                                        return;
                                    }

                                    // Set by onPaySuccess or onPayFailed; a toast is shown only
                                    // after a success, and the dialog closes either way.
                                    if (rechargeSuccess) {
                                        showToast("充值成功");
                                    }

                                    setFinishActivityOnDismiss(true);
                                    dismiss();
                                }

                                @Override
                                public void onPaySuccess() {
                                    rechargeSuccess = true;
                                }

                                @Override
                                public void onPayFailed(int errorCode) {
                                    rechargeSuccess = false;
                                }
                            });
                    // The Google channel recharges through RechargeFragment; otherwise a coin
                    // order is built from the selected item's count, price and product id with the
                    // selected pay way.
                    if (AppConfig.isGoogleChannel) {
                        Bundle bundle = new Bundle();
                        activity.showFragment(RechargeFragment.class.getName(), false, bundle);
                    } else {
                        PayRequest payRequest = new PayRequest("coin",
                                rechargeNum, price, selectedPayWay, false,
                                true, 0, productId);
                        activity.payWithOrderAndFlag(payRequest, true);
                    }

                } else {
                    // 余额足够直接支付
                    if (uiType == 12) {
                        // Enough coins: timed reading buys by comic id and a skin by skin id, then
                        // the dialog closes and the activity is kept.
                        activity.buyByPayId(comicId);
                    } else if (uiType == 13) {

                        activity.buyByPayIdNovel(skinId);

                    }
                    setFinishActivityOnDismiss(false);
                    dismiss();
                }
            }
            break;
            case R.id.rl_pay_way:
                // Last case, so falling out of the switch needs no break.
                togglePayWayList();
        }
    }

    /**
     * 设置支付方式项目显隐
     */
    private void togglePayWayList() {
        // Only GONE and VISIBLE are handled; the arrow icon is swapped to match the list's new
        // state.
        if (payWayRecycler.getVisibility() == View.GONE) {
            payWayRecycler.setVisibility(View.VISIBLE);
            payWayArrow.setImageResource(R.mipmap.icon_up_select_pay_way);
        } else if (payWayRecycler.getVisibility() == View.VISIBLE) {
            payWayRecycler.setVisibility(View.GONE);
            payWayArrow.setImageResource(R.mipmap.icon_select_pay_way);
        }
    }
}
