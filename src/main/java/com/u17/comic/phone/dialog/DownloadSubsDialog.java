/*
 * Shows a bottom-sheet dialog for downloading chosen comic chapters, either straight away or after
 * paying for them with coins, reading tickets and vouchers. The host first shows the dialog so
 * onCreate binds the views. It then calls one of the two purchase-data setters, which store the
 * prices and run refreshPriceInfo to fill the labels and pick a default row. Choosing the
 * all-chapters row compares totalPrice with the user's coin balance; when coins fall short it
 * shows a recharge panel fed by the activity's pay presenter. Package, pay-way and voucher
 * callbacks fill the fields that startRecharge packs into a PayRequest, and after a successful
 * recharge the dialog reappears with the new balance.
 */
package com.u17.comic.phone.dialog;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.CouponSelectAdapter;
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
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.loader.entitys.PayWayItem;
import com.u17.loader.entitys.SelectCouponItem;
import com.u17.loader.entitys.comic.RechargeItem;
import com.u17.models.UserEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes itself as the click listener for its rows and buttons in setListeners, so all of those
 * clicks arrive in onClick.
 */
public class DownloadSubsDialog extends BaseDialog2 {
    /**
     * Values compared against discountType; the limited-time type stops reading tickets from being
     * counted in the price text and turns off vouchers in the package callback.
     */
    public static final int DISCOUNT_TYPE_NORMAL = 1;//无折扣
    public static final int DISCOUNT_TYPE_VIP = 2;//VIP折扣
    public static final int DISCOUNT_TYPE_VIP_PLUS = 3;//VIP折扣
    public static final int DISCOUNT_TYPE_LIMITED = 4;//限时折扣
    public static final int STATE_NONE = 0;
    public static final int STATE_SELECTED = 1;
    /**
     * Row ids for highlightChapterOption: the left one highlights the single-chapter row and the
     * right one the all-selected-chapters row.
     */
    public static final int ROW_LEFT = 0;
    public static final int ROW_RIGHT = 1;
    public static final int FLAG_OFF = 0;
    public static final int FLAG_ON = 1;
    /**
     * Caps how many recharge packages limitRechargeItems returns and sets the column count of the
     * recharge grid, so every shown package fits on one row.
     */
    private static final int MAX_RECHARGE_ITEMS = 3;
    private static final String LOG_TAG = "e";

    /**
     * Host activity; it supplies strings, the pay presenter, the pay progress helper and the order
     * methods this dialog calls.
     */
    private BasePayActivity activity;

    private CustomPageStateLayout pageStateLayout;

    /**
     * Set to 0 by the single-chapter row and to 1 by selectTotalChapter; onClick reads it to
     * decide what the buy button does.
     */
    private int purchaseMode;
    private int dialogMode; // 0基础购买 1折扣购买
    private int readingTicketCount;
    private int comicId;

    private boolean subscribeFlag;

    private UserEntity user;

    private TextView coinBalanceText;
    private TextView readingTicketText;
    private TextView payDiscountText;
    private TextView totalDiscountText;
    private TextView singleChapterPriceText;
    private TextView allChapterPriceText;

    private View allChapterLayout;
    private View totalChapterLayout;
    private View singleChapterLayout;

    private TextView buyButton;

    /**
     * Prices are in coins, shown as yuan by dividing by 100, so a totalPrice of 450 appears as
     * "4.50元(450币)".
     */
    private int totalPrice;
    private int selectedCount;
    private int pendingCount;
    /**
     * Price of the chosen recharge package; the voucher deduction is subtracted from it for the
     * button text and the PayRequest amount.
     */
    private int payPrice;
    private int discountType;
    private float discountRate;
    private float savedAmount;
    private float extraDiscount;

    private List<Integer> selectedChapterIds;
    private List<Integer> purchasedChapterIds;
    private List<RechargeItem> rechargeItems;

    private RechargeCoinAdapter rechargeAdapter;
    private RecyclerView rechargeList;
    private View rechargeCoinView;

    private View payWayLayout;
    private TextView payWayListLabel;
    private TextView payWayText;
    private ImageView payWayIcon;
    private RecyclerView payWayList;
    private ImageView payWayListArrow;
    private TextView payWayListTitle;
    private PayWayAdapter payWayAdapter;
    /**
     * Default pay way, kept until loadRechargeList finds only one way or the user picks one in the
     * pay-way grid.
     */
    private String selectedPayWay = "alipay";
    private int couponDeduction;
    private int rechargeCoin;


    /**
     * Set by the pay listener's success and failure callbacks, then read in onPayFinished to
     * choose between showing the dialog again and dismissing it.
     */
    private boolean rechargeSucceeded;
    private TextView couponText;
    private ImageView couponArrow;
    private RecyclerView couponRecyclerView;
    private CouponSelectAdapter couponAdapter;
    /**
     * Voucher id sent with the PayRequest; it is reset to 0 when a package offers no vouchers.
     */
    private int voucherId;
    private List<SelectCouponItem> couponItems;
    private View couponLayout;
    private String productId;

    /**
     * Reads the current user once. Turning off auto-dismiss and turning on finish-on-dismiss means
     * a dismiss closes the host activity unless a path first switches that flag off.
     */
    public DownloadSubsDialog(BasePayActivity context) {
        super(context);
        this.activity = context;
        purchaseMode = 0;
        user = UserManager.getCurrentUser();
        setAutoDismiss(false);
        setFinishActivityOnDismiss(true);
    }


    /**
     * Makes the window full width at the bottom with no decor padding and a bottom animation.
     * initViews must run before setListeners, because the adapters the listeners attach to are
     * created there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_download_subs_chapter);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setWindowAnimations(R.style.animation_bottom_dialog);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);
        initViews();
        setListeners();
    }

    /**
     * Binds every view, hides the recharge panel until selectTotalChapter needs it, shows the coin
     * balance and sets up the three adapters.
     */
    private void initViews() {
        pageStateLayout = (CustomPageStateLayout) findViewById(R.id.page_state_layout);
        coinBalanceText = (TextView) findViewById(R.id.tv_download_trace_coin);
        readingTicketText = (TextView) findViewById(R.id.tv_download_user_reading_ticket);
        payDiscountText = (TextView) findViewById(R.id.tv_download_pay_discount);
        totalDiscountText = (TextView) findViewById(R.id.tv_download_total_comic_discount);
        singleChapterPriceText = (TextView) findViewById(R.id.tv_single_chapter_price);
        allChapterPriceText = (TextView) findViewById(R.id.tv_all_chapter_price);
        allChapterLayout = findViewById(R.id.rl_download_all_chapter);
        singleChapterLayout = findViewById(R.id.rl_download_singleChapter);
        totalChapterLayout = findViewById(R.id.rl_download_totalChapter);
        buyButton = (TextView) findViewById(R.id.btn_buy_yaoqi_coin);
        rechargeList = (RecyclerView) findViewById(R.id.rv_recharge_list);
        payWayList = (RecyclerView) findViewById(R.id.rv_select_pay_way);
        payWayListLabel = (TextView) findViewById(R.id.tv_pay_way_list);
        payWayLayout = findViewById(R.id.rl_pay_way);
        payWayText = (TextView) findViewById(R.id.tv_pay_way);
        payWayIcon = (ImageView) findViewById(R.id.iv_pay_way);
        rechargeCoinView = findViewById(R.id.ll_recharge_coin_view);
        payWayListArrow = (ImageView) findViewById(R.id.iv_pay_way_list);
        payWayListTitle = (TextView) findViewById(R.id.tv_pay_way_list);

        couponRecyclerView = (RecyclerView) findViewById(R.id.rv_select_coupon);
        couponText = (TextView) findViewById(R.id.tv_select_coupon);
        couponArrow = (ImageView) findViewById(R.id.iv_select_coupon);
        couponLayout = findViewById(R.id.rl_coupon);

        rechargeCoinView.setVisibility(View.GONE);
        coinBalanceText.setText(String.format(activity.getString(R.string.sc_balance_coin), user.getCoin()));
        pageStateLayout.setLayoutHeight(240);

        // The recharge grid cannot scroll in either direction; with at most MAX_RECHARGE_ITEMS
        // items, one row holds them all.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), MAX_RECHARGE_ITEMS) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        rechargeList.setLayoutManager(gridLayoutManager);
        rechargeAdapter = new RechargeCoinAdapter(activity);
        rechargeList.setAdapter(rechargeAdapter);
        // Pay ways are laid out three per row. The grid stays hidden until togglePayWayList opens
        // it, and its adapter starts from the default way.
        payWayList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        payWayAdapter = new PayWayAdapter(activity, selectedPayWay);
        payWayList.setAdapter(payWayAdapter);
        payWayList.setVisibility(View.GONE);

        couponRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        couponAdapter = new CouponSelectAdapter(activity);
        couponRecyclerView.setAdapter(couponAdapter);
    }

    /**
     * Called by both purchase-data setters; it relies on views bound in onCreate. It picks the
     * default row, builds the selected-chapters price label and sets up the discount texts for the
     * current dialogMode.
     */
    private void refreshPriceInfo() {
        // On the Google channel, startRecharge opens RechargeFragment instead of using the chosen
        // pay way, so the pay-way row is hidden.
        if (AppConfig.isGoogleChannel) {
            payWayLayout.setVisibility(View.GONE);
        }
        readingTicketText.setText(readingTicketCount + activity.getString(R.string.sc_reading_ticket));
        // With no purchased chapters (null or empty), the single-chapter row is hidden and the
        // all-chapters row is selected, which may open the recharge panel.
        if (purchasedChapterIds == null) {
            singleChapterLayout.setVisibility(View.GONE);
            selectTotalChapter();
        } else if (purchasedChapterIds.size() == 0) {
            singleChapterLayout.setVisibility(View.GONE);
            selectTotalChapter();
        } else {
            // Here purchaseMode keeps its current value (0 from the constructor unless changed),
            // so the button shows the download action without highlighting a row.
            updateBuyButton(true);
        }

        // The label is reset with setText before the appends, so calling this again does not stack
        // the price text.
        allChapterPriceText.setText("下载已选章节 ");
        if (selectedChapterIds != null) {
            // Outside a limited-time discount, a single chapter with at least one ticket costs
            // exactly one reading ticket, and no discount tag is shown.
            if (selectedChapterIds.size() == 1 && readingTicketCount > 0 && discountType != DISCOUNT_TYPE_LIMITED) {
                allChapterPriceText.append("1" + "阅读劵");
                showTotalDiscount(false);
            } else if (selectedChapterIds.size() > 0) {
                // Example: 3 chapters, 0 tickets, totalPrice 450 gives "4.50元(450币)". With 5
                // tickets the next branch gives "3阅读劵". With 2 tickets the last branch gives
                // "2阅读劵和4.50元(450币)".
                if (readingTicketCount <= 0 || discountType == DISCOUNT_TYPE_LIMITED) {
                    //不使用阅读劵
                    allChapterPriceText.append(String.format("%.2f元", totalPrice / 100f));
                    allChapterPriceText.append("(" + totalPrice + "币)");
                } else if (readingTicketCount >= selectedChapterIds.size()) {
                    allChapterPriceText.append(selectedChapterIds.size() + "阅读劵");
                } else {
                    //阅读劵 + 标价
                    allChapterPriceText.append(readingTicketCount + "阅读劵和");
                    allChapterPriceText.append(String.format("%.2f元", totalPrice / 100f));
                    allChapterPriceText.append("(" + totalPrice + "币)");
                }
            }
        }

        // In basic mode the discount line is shown only for group 1. The rate is printed as
        // stored, so 0.8 reads "已享受折扣0.8折购买".
        if (dialogMode == 0) {
            if (user == null || user.getGroupUser() != 1) {
                //不是折扣 || 未登陆
                payDiscountText.setVisibility(View.GONE);
            } else { // VIP折扣
                payDiscountText.setText("已享受折扣" + discountRate + "折购买");
                payDiscountText.setEnabled(false);
            }
        } else if (dialogMode == 1) {
            if (discountType == DISCOUNT_TYPE_NORMAL) {
                showTotalDiscount(false);
            } else {
                String discountText = "";
                if (discountType == DISCOUNT_TYPE_VIP || discountType == DISCOUNT_TYPE_VIP_PLUS) {
                    totalDiscountText.setBackgroundResource(R.drawable.bg_subscribe_vip_disount_text);
                    discountText += "VIP";
                } else if (discountType == DISCOUNT_TYPE_LIMITED) {
                    totalDiscountText.setBackgroundResource(R.drawable.bg_subscribe_limit_discount_text);
                    discountText += "限时";
                } else {
                    showTotalDiscount(false);
                }
                if (discountRate == 1f || discountRate == 0f) {
                    showTotalDiscount(false);
                } else if (discountRate == 0.5f) {
                    totalDiscountText.setText(discountText + "半价");
                } else {
                    totalDiscountText.setText(discountText + String.format("%.1f", discountRate * 10) + "折");
                }
            }
            if (user != null) {
                if (user.getGroupUser() == 1) { //vip 折扣
                    // savedAmount is in coins, so 150 shows as "折扣后可省1.5元". A zero saving hides
                    // the line instead of showing zero.
                    if (savedAmount == 0) {
                        // 已经是折扣了 但是保存金额为0.00
                        payDiscountText.setVisibility(View.GONE);
                    } else {
                        payDiscountText.setEnabled(false);
                        payDiscountText.setText("折扣后可省" + savedAmount / 100f + "元");
                    }
                } else { //没有折扣
                    payDiscountText.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The download state is used when no payment is needed. The pay state shows the package price
     * minus the voucher, e.g. 600 - 100 gives "去支付  ￥500"; before any package is picked payPrice
     * is still 0.
     */
    private void updateBuyButton(boolean isDownload) {
        if (isDownload) {
            buyButton.setText("立即下载");
            buyButton.setBackgroundResource(R.drawable.bg_buy_vip);
        } else {
            buyButton.setText("去支付  ￥" + (payPrice - couponDeduction));
            buyButton.setBackgroundResource(R.drawable.bg_cannot_buy_vip);
        }
    }

    private void setListeners() {
        buyButton.setOnClickListener(this);
        totalChapterLayout.setOnClickListener(this);
        singleChapterLayout.setOnClickListener(this);
        payDiscountText.setOnClickListener(this);
        payWayLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        // The error state's click retries loadRechargeList, which restarts the loading state.
        pageStateLayout.setErrorOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRechargeList();
            }
        });

        // Picking a package stores its coin amount, price and product id for startRecharge, then
        // rebuilds the voucher list for that package.
        rechargeAdapter.setOnItemSelectedListener(new RechargeCoinAdapter.CoinSelectListener() {
            @Override
            public void onItemSelected(int position, RechargeItem item) {
                rechargeCoin = item.getRechargeNum();
                payPrice = item.getPrice();
                productId = item.product_id;

                // Under a limited-time discount the voucher row is disabled and the method returns
                // before the voucher list or couponDeduction is touched.
                if (discountType == DISCOUNT_TYPE_LIMITED) {
                    couponLayout.setEnabled(false);
                    couponText.setText("限时折扣不可使用优惠券");
                    buyButton.setText("去支付  ￥" + payPrice);
                    return;
                }
                // The same list object is reused and cleared for each package. The first voucher
                // is preselected, each title is built from payment_cost (5 gives "5元代金券"), and an
                // opt-out entry is appended last.
                if (couponItems == null) {
                    couponItems = new ArrayList<>();
                } else {
                    couponItems.clear();
                }
                if (CommonUtil.isEmptyList(item.discountVoucher)) {
                    couponText.setText("无优惠券可用");
                    couponLayout.setEnabled(false);
                    couponRecyclerView.setVisibility(View.GONE);
                    couponDeduction = 0;
                } else {
                    couponLayout.setEnabled(true);
                    couponItems.addAll(item.discountVoucher);
                    for (int i = 0; i < couponItems.size(); i++) {
                        SelectCouponItem t = couponItems.get(i);
                        t.isSelect = i == 0;
                        t.title = t.payment_cost + "元代金券";
                    }
                    couponItems.add(new SelectCouponItem("不使用代金券", false, 0, 0, 0, -1));
                }
                // The list is empty only when the package has no vouchers, which zeroes the
                // deduction and voucher id. Otherwise the first entry applies; e.g. price 30 with
                // a 5 voucher shows "去支付  ￥25".
                if (couponItems.size() > 0) {
                    SelectCouponItem selectCouponItem = couponItems.get(0);
                    couponDeduction = selectCouponItem.payment_cost;
                    voucherId = selectCouponItem.voucher_id;
                    couponAdapter.setItems(couponItems);
                    couponAdapter.setSelectedPosition(0);
                    couponText.setText(selectCouponItem.title);
                } else {
                    couponDeduction = 0;
                    voucherId = 0;
                }
                int payment = payPrice - couponDeduction;
                buyButton.setText("去支付  ￥" + payment);
            }
        });
        // The chosen way's icon and name go into the collapsed row, and its key is kept for the
        // PayRequest.
        payWayAdapter.setOnPayWaySelectedListener(new PayWayAdapter.OnPayWaySelectedListener() {
            @Override
            public void onPayWaySelected(int position, PayWayItem item) {
                payWayIcon.setImageResource(item.iconId);
                payWayText.setText(item.name);
                selectedPayWay = item.way;
            }
        });

        // Choosing another voucher replaces the deduction and voucher id that startRecharge sends,
        // and reprices the button from payPrice.
        couponAdapter.setSelectListener(new CouponSelectAdapter.OnCouponSelectListener() {
            @Override
            public void onCouponSelected(int position, SelectCouponItem item) {
                couponDeduction = item.payment_cost;
                voucherId = item.voucher_id;
                couponText.setText(item.title);
                int payment = payPrice - item.payment_cost;
                buyButton.setText("去支付  ￥" + payment);
            }
        });
    }


    /**
     * Puts the selected background and accent color on one row and the normal style on the other;
     * other values change nothing.
     */
    private void highlightChapterOption(int row) {
        if (row == ROW_LEFT) {
            singleChapterLayout.setBackgroundResource(R.drawable.bg_subscribe_select);
            singleChapterPriceText.setTextColor(ContextCompat.getColor(activity, R.color.color_FB927F));
            totalChapterLayout.setBackgroundResource(R.drawable.bg_subscribe_select_normal);
            allChapterPriceText.setTextColor(ContextCompat.getColor(activity, R.color.colorTitle));
        } else if (row == ROW_RIGHT) {
            singleChapterLayout.setBackgroundResource(R.drawable.bg_subscribe_select_normal);
            singleChapterPriceText.setTextColor(ContextCompat.getColor(activity, R.color.colorTitle));
            totalChapterLayout.setBackgroundResource(R.drawable.bg_subscribe_select);
            allChapterPriceText.setTextColor(ContextCompat.getColor(activity, R.color.color_FB927F));
        }
    }


    /**
     * Switches to discount mode (1) and refreshes the labels. savedAmount arrives in coins and is
     * stored as a float, and the subscribe flag is only stored.
     */
    public void setDiscountPurchaseData(int readingTicketCount, int totalPrice, int savedAmount,
                                        float discountRate, int discountType,
                                        List<Integer> selectedChapterIds,
                                        List<Integer> purchasedChapterIds, int comicId, boolean subscribeFlag) {
        this.totalPrice = totalPrice;
        this.readingTicketCount = readingTicketCount;
        this.savedAmount = savedAmount;
        this.discountRate = discountRate;
        this.discountType = discountType;
        this.selectedChapterIds = selectedChapterIds;
        this.comicId = comicId;
        this.purchasedChapterIds = purchasedChapterIds;
        this.dialogMode = 1;
        this.subscribeFlag = subscribeFlag;
        refreshPriceInfo();
    }

    /**
     * Switches to basic mode (0) and refreshes the labels. savedAmount and discountType keep
     * whatever values they held before, 0 if never set.
     */
    public void setBasicPurchaseData(int readingTicketCount, int totalPrice,
                                     float discountRate, float extraDiscount,
                                     List<Integer> selectedChapterIds,
                                     List<Integer> purchasedChapterIds, int comicId) {
        this.totalPrice = totalPrice;
        this.readingTicketCount = readingTicketCount;
        this.discountRate = discountRate;
        this.extraDiscount = extraDiscount;
        this.selectedChapterIds = selectedChapterIds;
        this.comicId = comicId;
        this.purchasedChapterIds = purchasedChapterIds;
        this.dialogMode = 0;
        refreshPriceInfo();
    }

    /**
     * The tag can be shown only in discount mode; any other call hides it.
     */
    private void showTotalDiscount(boolean show) {
        if (show && dialogMode != 0) {
            totalDiscountText.setVisibility(View.VISIBLE);
        } else {
            totalDiscountText.setVisibility(View.GONE);
        }
    }

    /**
     * In mode 0 the buy button sets result 296 and dismisses, which also finishes the activity. In
     * mode 1 it orders when coins cover totalPrice (450 vs 500) and recharges when they don't (450
     * vs 300).
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_buy_yaoqi_coin:
                if (purchaseMode == 0) {
                    activity.setResult(296);
                    setFinishActivityOnDismiss(true);
                    dismiss();
                } else if (purchaseMode == 1) {
                    if (selectedChapterIds == null || selectedChapterIds.size() == 0) {
                        showToast("章节选择错误");
                        return;
                    }
                    if (totalPrice <= user.getCoin()) {
                        if (activity != null && !activity.isFinishing()) {
                            // The order is placed through the activity, and finish-on-dismiss is
                            // turned off so the activity stays open to handle it.
                            activity.payByOrderWithVoucher(comicId, selectedChapterIds, false, false);
                            setFinishActivityOnDismiss(false);
                            dismiss();
                        }
                    } else {
                        startRecharge();
                    }
                }
                break;
            // The single-chapter row needs no payment here, so the recharge panel is hidden and
            // the button shows the download action.
            case R.id.rl_download_singleChapter:
                highlightChapterOption(ROW_LEFT);
                purchaseMode = 0;
                updateBuyButton(true);
                rechargeCoinView.setVisibility(View.GONE);
                break;
            case R.id.rl_download_totalChapter:
                selectTotalChapter();
                break;
            // Hands the user's group to the activity's order entry and dismisses without finishing
            // the activity.
            case R.id.tv_download_pay_discount:
                if (UserManager.getCurrentUser() != null) {
                    activity.handleOrderEntry(user.getGroupUser(), 1);
                    setFinishActivityOnDismiss(false);
                    dismiss();
                }
                break;
            case R.id.rl_pay_way:
                togglePayWayList();
                break;
            case R.id.rl_coupon:
                toggleCouponList();
                break;
            default:
                break;
        }
    }

    /**
     * Sets mode 1 and shows the recharge panel when coins fall short. With cached packages 300,
     * 600 and 1000 and a totalPrice of 450, the first that covers it (600, index 1) is selected;
     * if none covers it, nothing new is selected. Without a cache the list is loaded.
     */
    private void selectTotalChapter() {
        highlightChapterOption(ROW_RIGHT);
        purchaseMode = 1;
        if (totalPrice > user.getCoin()) { // 充值
            rechargeCoinView.setVisibility(View.VISIBLE);
            if (rechargeItems != null) {
                List<RechargeItem> limitRechargeItems = limitRechargeItems(totalPrice);
                rechargeAdapter.setItems(limitRechargeItems);
                for (int i = 0; i < limitRechargeItems.size(); i++) {
                    RechargeItem rechargeItem = limitRechargeItems.get(i);
                    if (rechargeItem.getRechargeNum() >= totalPrice) {
                        rechargeAdapter.setSelectedPosition(i);
                        break;
                    }
                }
            } else {
                loadRechargeList();
            }
            updateBuyButton(false);
        } else {
            updateBuyButton(true);
        }
    }

    /**
     * Uses hide rather than dismiss, so the dialog can be shown again and finishing the activity
     * is not triggered while payment runs.
     */
    private void startRecharge() {
        if (isShowing()) {
            hide();
        }
        activity.getPayProgressHelper().setPayEnabled(true);
        activity.getPayProgressHelper().payWithType(3);
        activity.getPayProgressHelper().setListener(new PayController.PayStateListener() {
            @Override
            public void onPaySuccess() {
                rechargeSucceeded = true;
            }

            // After a successful recharge it reshows, reloads the user and balance, and swaps to
            // the download button once coins cover totalPrice. purchaseMode stays 1, so the next
            // buy click places the order. Otherwise it dismisses and finishes the activity.
            @Override
            public void onPayFinished() {
                if (rechargeSucceeded) {
                    showToast("充值成功");
                    show();
                    user = UserManager.getCurrentUser();
                    coinBalanceText.setText(String.format(activity.getString(R.string.sc_balance_coin), user.getCoin()));
                    readingTicketText.setText(readingTicketCount + activity.getString(R.string.sc_reading_ticket));
                    if (totalPrice <= user.getCoin()) {
                        rechargeCoinView.setVisibility(View.GONE);
                        updateBuyButton(true);
                    }
                } else {
                    if (activity != null && !activity.isFinishing()) {
                        setFinishActivityOnDismiss(true);
                        dismiss();
                    }
                }
            }

            @Override
            public void onPayFailed(int errorCode) {
                rechargeSucceeded = false;
            }
        });
        // The Google channel recharges through RechargeFragment. Other channels send the package,
        // the net price after the voucher, the pay way, the voucher and the product id to the
        // activity.
        if (AppConfig.isGoogleChannel) {
            Bundle bundle = new Bundle();
            activity.showFragment(RechargeFragment.class.getName(), false, bundle);
        } else {
            PayRequest payRequest = new PayRequest("coin",
                    rechargeCoin, payPrice - couponDeduction, selectedPayWay, false, true, voucherId, productId);
            activity.payWithOrderAndFlag(payRequest, true);
        }
    }

    /**
     * Closes the voucher list first so that at most one of the two lists is open, then flips the
     * pay-way grid and its arrow.
     */
    private void togglePayWayList() {
        if (couponRecyclerView.getVisibility() == View.VISIBLE) {
            couponRecyclerView.setVisibility(View.GONE);
            couponArrow.setImageResource(R.mipmap.icon_select_pay_way);
        }
        if (payWayList.getVisibility() == View.GONE) {
            payWayList.setVisibility(View.VISIBLE);
            payWayListArrow.setImageResource(R.mipmap.icon_up_select_pay_way);
        } else if (payWayList.getVisibility() == View.VISIBLE) {
            payWayList.setVisibility(View.GONE);
            payWayListArrow.setImageResource(R.mipmap.icon_select_pay_way);
        }
    }

    /**
     * Mirrors togglePayWayList: it closes the pay-way grid, then flips the voucher list and its
     * arrow.
     */
    private void toggleCouponList() {
        if (payWayList.getVisibility() == View.VISIBLE) {
            payWayList.setVisibility(View.GONE);
            payWayListArrow.setImageResource(R.mipmap.icon_select_pay_way);
        }
        if (couponRecyclerView.getVisibility() == View.GONE) {
            couponRecyclerView.setVisibility(View.VISIBLE);
            couponArrow.setImageResource(R.mipmap.icon_up_select_pay_way);
        } else if (couponRecyclerView.getVisibility() == View.VISIBLE) {
            couponRecyclerView.setVisibility(View.GONE);
            couponArrow.setImageResource(R.mipmap.icon_select_pay_way);
        }
    }


    /**
     * Shows loading, then fills the pay ways outside the Google channel; a single way is applied
     * directly and its row is hidden. Packages load through the presenter's callback.
     */
    private void loadRechargeList() {
        pageStateLayout.showLoading();
        if (!AppConfig.isGoogleChannel) {
            if (activity != null) {
                List<PayWayItem> payWayItems = activity.getPayPresenter().getBasicPayWayItems();
                if (payWayItems.size() == 1) {
                    payWayList.setVisibility(View.GONE);
                    payWayLayout.setVisibility(View.GONE);
                    selectedPayWay = payWayItems.get(0).way;
                } else {
                    payWayAdapter.setItems(payWayItems);
                }
            }
        }
        if (activity != null && !activity.isFinishing()) {
            activity.getPayPresenter().loadRechargeItems(new BasePayPresenter.RechargeListCallback() {
                @Override
                public void onRechargeListLoaded(List<RechargeItem> list) {
                    // The callback can arrive after the activity finishes or the dialog closes, so
                    // views are touched only while both are still live.
                    if (activity != null && !activity.isFinishing() && isShowing()) {
                        pageStateLayout.showContent();
                        rechargeItems = list;
                        // The full list is cached for selectTotalChapter. The grid gets the first
                        // MAX_RECHARGE_ITEMS, and the first item whose rechargeNum is at least 0
                        // is selected.
                        List<RechargeItem> limitRechargeItems = limitRechargeItems(0);
                        rechargeAdapter.setItems(limitRechargeItems);
                        for (int i = 0; i < limitRechargeItems.size(); i++) {
                            if (limitRechargeItems.get(i).getRechargeNum() >= 0) {
                                rechargeAdapter.setSelectedPosition(i);
                                break;
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int errorCode, String message) {
                    if (activity != null && !activity.isFinishing() && isShowing()) {
                        pageStateLayout.showError(errorCode);
                    }
                }
            });
        }
    }

    /**
     * Returns a new empty list when nothing is cached, and the cached list itself when it has
     * MAX_RECHARGE_ITEMS or fewer. Otherwise it returns a new list of the first three, so 5 cached
     * packages yield packages 0 to 2.
     */
    private List<RechargeItem> limitRechargeItems(int maxNum) {
        List<RechargeItem> limit = new ArrayList<>();
        if (rechargeItems == null) {
            return limit;
        }
        if (rechargeItems.size() <= MAX_RECHARGE_ITEMS) {
            return rechargeItems;
        }
        for (int i = 0; i < MAX_RECHARGE_ITEMS; i++) {
            limit.add(rechargeItems.get(i));
        }
        return limit;
    }
}
