/*
 * Bottom-sheet dialog that lets a reader pay for the current comic or novel chapter, for all
 * remaining chapters, or for the current chapter with a lend ticket, and that tops up coins when
 * the balance is short. The host BasePayActivity passes a Bundle through setExtras before the
 * dialog is shown. onCreate then runs refresh, which binds views, renders prices and discount
 * badges from those fields, and wires listeners. Row clicks switch buyMode, which decides both the
 * highlighted row and which activity purchase call the buy button makes. Recharge amounts,
 * vouchers and pay ways come from the activity's pay presenter through adapter callbacks that set
 * rechargeCount, rechargePrice, couponCost, voucherId and payWayKey, and startRecharge packs these
 * into a PayRequest.
 */
package com.u17.comic.phone.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.adapter.CouponSelectAdapter;
import app.adapter.PayWayAdapter;
import app.adapter.RechargeCoinAdapter;

import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.activitys.BasePayActivity;
import com.u17.comic.phone.custom_ui.CustomPageStateLayout;
import com.u17.comic.phone.pay.BasePayPresenter;
import com.u17.comic.phone.pay.PayController;
import com.u17.comic.phone.pay.PayRequest;
import com.u17.comic.phone.pay.RechargeFragment;
import com.u17.commonui.BaseDialog2;
import com.u17.commonui.UrlRouter;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.loader.entitys.AD;
import com.u17.loader.entitys.PayWayItem;
import com.u17.loader.entitys.SelectCouponItem;
import com.u17.loader.entitys.comic.RechargeItem;
import com.u17.models.UserEntity;
import com.u17.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Expected order of use: construct with the BasePayActivity, call setExtras, then show. onCreate
 * renders from the fields setExtras filled, so later changes to those fields only appear after
 * another refresh.
 */
public class SubscribeChapterDialog extends BaseDialog2 {

    /**
     * Bundle keys that callers use for the offer part of the extras passed to setExtras: VIP free
     * flag, whole-book saving and rate, single-chapter rate, both discount types, the open flag,
     * timed reading and the invite ad.
     */
    public static final String VIP_FREE_SUBSCRIBE_KEY = "is_vip_free_subscribe";
    public static final String CHAPTER_NAME_KEY = "chapter_name";
    public static final String BUY_ALL_CHAPTER_SAVE_COIN_KEY = "buy_all_chapter_save_coin";
    public static final String BUY_ALL_CHAPTER_DISCOUNT_KEY = "buy_all_chapter_discount";
    public static final String BUY_SINGLE_CHAPTER_DISCOUNT_KEY = "buy_single_chapter_discount";
    public static final String BUY_TOTAL_DISCOUNT_TYPE_KEY = "buy_total_chapter_discount_type";
    public static final String BUY_SINGLE_DISCOUNT_TYPE_KEY = "buy_single_chapter_discount_type";
    public static final String DISCOUNT_OPEN_KEY = "discount_is_open";
    public static final String SELECT_CHAPTER_IDS_KEY = "select_chapter_ids";
    public static final String FREE_CHAPTER_IDS_KEY = "free_chapter_ids";
    public static final String HAVE_TIMED_READING_KEY = "is_have_timed_reading";
    public static final String INVITE_AD_KEY = "invite_ad";

    /**
     * Values of the DISCOUNT_OPEN_KEY extra. With DISCOUNT_CLOSE only the whole-book badge is
     * hidden, while DISCOUNT_OPEN runs the ticket and discount badge logic in updatePriceDisplay.
     * Any other value runs neither branch.
     */
    public static final int DISCOUNT_CLOSE = 0;
    public static final int DISCOUNT_OPEN = 1;
    /**
     * Values of the single and whole-book discount type extras. VIP and yearly VIP share the "VIP"
     * label and background. LIMITED gets "限时" and also blocks vouchers in the recharge flow. NONE
     * hides the badge. DISCOUNT_TYPE_NONE has the same number as DISCOUNT_OPEN, but the two are
     * compared against different fields.
     */
    public static final int DISCOUNT_TYPE_NONE = 1;
    public static final int DISCOUNT_TYPE_VIP = 2;
    public static final int DISCOUNT_TYPE_VIP_YEAR = 3;
    public static final int DISCOUNT_TYPE_LIMITED = 4;


    public final static String TAG = "ab";
    /**
     * Column count for both the recharge-amount grid and the pay-way grid.
     */
    private final static int GRID_SPAN_COUNT = 3;

    /**
     * Bundle keys for the purchase itself: ids, names, amounts, the discount rate and the reading
     * and lend ticket state. After a failed novel recharge, the same Bundle is forwarded whole to
     * RechargeCoinDialog.
     */
    public static final String PRICE_TAG = "price_tag";
    public static final String PAYMENT_AMOUNT_TAG = "chapter_payment_amount_tag";
    public static final String NOVEL_ID_TAG = "novel_id_tag";
    public static final String NOVEL_NAME_TAG = "novel_name_tag";
    public static final String NOVEL_ORDER_ID_KEY = "novel_order_id";
    public static final String CHAPTER_NAME_TAG = "chapter_name_tag";
    public static final String PAY_NOVEL_TYPE_KEY = "pay_novel_type";
    public static final String PAY_NOVEL_CHAPTER_NUM_KEY = "pay_novel_chapter_num";
    public static final String PAY_NOVEL_IS_SUBSCRIBE_KEY = "pay_novel_is_subscrube";
    public static final String COMIC_ID_TAG = "comic_id_tag";
    public static final String COMIC_NAME_TAG = "comic_name_tag";
    public static final String CHAPTER_ID_TAG = "chapter_id_tag";
    public static final String CHAPTER_ORIGINAL_PRICE_TAG = "chapter_original_price_tag";
    public static final String TOTAL_CHAPTER_IDS_TAG = "total_chapters_ids_tag";
    public static final String TOTAL_CHAPTERS_AMOUNT_TAG = "total_chapters_amount_tag";
    public static final String TOTAL_CHAPTERS_ORIGINAL_AMOUNT_TAG = "total_chapters_original_amount_tag";
    public static final String TOTAL_CHAPTERS_TICKET_AMOUNT_TAG = "total_chapters_amount_with_ticket_tag";
    public static final String FEE_DISCOUNT_KEY = "fee_discount";
    public static final String YEAR_VIP_DISCOUNT_KEY = "year_vip_discount";
    public static final String IS_AUTO_BUY_KEY = "is_auto_bug";
    public static final String IS_USE_READING_TICKET_KEY = "is_use_reading_ticket";
    public static final String USER_READING_TICKET_NUM_KEY = "user_reading_ticket_num";
    public static final String IS_USE_LEND_TICKET_KEY = "is_use_lend_reading_ticket";
    public static final String USER_LEND_TICKET_NUM_KEY = "user_lend_reading_ticket_num";
    public static final String USER_LEND_TICKET_ID_KEY = "user_lend_reading_ticket_id";
    public static final String USER_LEND_TICKET_EXPIRE_DAY_KEY = "user_lend_reading_ticket_expire_day";


    private TextView balanceCoinText, singlePriceText, singleLendPriceText, totalPriceText, singleHintText, singleLendHint, totalHintText,
            buyButton, userTicketText, lendTicketText, payWayText, payWayListText, singleDiscountText, singleLendDiscountText, totalDiscountText,
            couponText, timedActionText;
    private View totalChapterButton, singleChapterRow, rechargeCoinView, singleLendRow, totalChapterRow, payWayRow, couponRow;
    private ImageView payWayIcon, payWayListArrow, couponArrow, titleIcon, selectInfoIcon;
    private RecyclerView rechargeList, payWayList, couponList;
    private CheckBox autoSubscribeCheck;
    private CustomPageStateLayout pageStateLayout;

    /**
     * Set by setExtras. isNovel switches the labels, hides ticket counts and routes purchases
     * through payByOrderId. isSubscribed hides the auto-subscribe box for novels.
     */
    public boolean isNovel = false;
    public boolean isSubscribed = false;
    /**
     * Ids and counts from setExtras. novelChapterNum is the remaining-chapter count shown for
     * novels; for comics the size of totalChapterIds plays that role.
     */
    private int novelId, chapterId, comicId, totalOriginalAmount, novelChapterNum;
    /**
     * 购买话数的
     */
    private ArrayList<Integer> totalChapterIds;
    private String novelOrderId = "";
    private String chapterNameText = "", productId;
    private String comicName = " ";
    /**
     * Prices are whole coin amounts. The price texts show them again divided by 100 as yuan, so
     * 150 appears as "150妖气币(1.50元 )".
     */
    private int chapterPayAmount;
    private int totalAmountWithTicket;
    /**
     * Reading tickets held. In whole-book mode the purchase goes ahead without enough coins when
     * this count is at least the number of ids in totalChapterIds.
     */
    private int userTicketNum;
    /**
     * Lend-ticket count, expiry in days and id. The lend badges need both expiry and id to be
     * non-empty, and the id is sent with the "limited_voucher" type to
     * startChapterPurchaseWithIds.
     */
    private int lendTicketNum;
    private String lendExpireDay;
    private String lendTicketId;
    /**
     * Discount rates are fractions of the full price: 0.5 renders as "半价" and 0.8 as "8.0折". A
     * whole-book rate of 0 or 1 hides its badge. buyAllSaveCoin is read with getInt and widened to
     * float.
     */
    private float buyAllSaveCoin, buyAllDiscount, singleDiscount;
    private int singleDiscountType;
    private int totalDiscountType;
    private int discountOpen;
    private String chapterName;
    /**
     * Invite ad from the extras. When it is present, the title icon shows the invite image and a
     * click routes to the ad instead of closing the dialog.
     */
    private AD inviteAd;

    /**
     * Full recharge list from the last successful load. showRechargePanel reuses it to reselect an
     * amount without another request; null means nothing has loaded yet.
     */
    private List<RechargeItem> rechargeItems;
    private PayWayAdapter payWayAdapter;
    private RechargeCoinAdapter rechargeAdapter;
    private CouponSelectAdapter couponAdapter;
    private Resources resources;

    /**
     * Only the BasePayActivity constructor sets these. setExtras, updatePriceDisplay and the click
     * handlers dereference them.
     */
    private BasePayActivity activity;
    private UserEntity user;

    private float discount = 1.0f;//折扣
    /**
     * The Bundle given to setExtras, kept whole so a failed novel recharge can pass it to
     * RechargeCoinDialog.
     */
    private Bundle arguments;
    private boolean useReadingTicket = false;
    private boolean useLendTicket = false;

    private boolean vipFreeSubscribe;
    private boolean haveTimedReading;
    private boolean pendingFlag;

    /**
     * Id of the voucher taken from the selected SelectCouponItem and sent in the PayRequest. It is
     * reset to 0 when the chosen recharge item has no vouchers.
     */
    private int voucherId;

    private int buyMode = 0;//0表示按单话购买，1表示按整本购买，2表示使用借阅券购买当前话
    private String payWayKey = "alipay";//支付的方式

    /**
     * Chosen recharge item, set by the recharge adapter callback together with productId.
     * startRecharge sends the count and the price minus couponCost.
     */
    private int rechargeCount;
    private int rechargePrice;
    /**
     * Set by the PayStateListener in startRecharge: true on success, false on failure.
     */
    private boolean rechargeSucceeded;

    private int couponCost = 0;//优惠券的金额
    /**
     * Vouchers of the selected recharge item followed by a trailing "不使用代金券" entry. The list is
     * cleared and rebuilt on each recharge selection that allows vouchers.
     */
    private List<SelectCouponItem> couponItems;


    /**
     * Leaves activity and user null. setExtras, refresh and onClick dereference both, so those
     * methods need the BasePayActivity constructor.
     */
    public SubscribeChapterDialog(Context context, SparseArray array) {
        // BaseDialog2 is built on its host activity and takes no items, so the array is not used.
        super((Activity) context);
    }

    /**
     * Stores the user returned by UserManager at construction. Every balance check in this dialog
     * reads getCoin() from this object.
     */
    public SubscribeChapterDialog(BasePayActivity activity) {
        super(activity);
        this.activity = activity;
        user = UserManager.getUser();
        // These are BaseDialog2 flags. Each purchase path sets the cancel flag to false just
        // before dismiss, while the back key and onPayFinished set it to true.
        setAutoDismiss(false);
        setCanceled(true);
    }

    /**
     * Copies the purchase Bundle into fields and must run before the first show. Missing keys fall
     * back to Bundle defaults (0, 0f, false, null). For comics, TOTAL_CHAPTER_IDS_TAG must be
     * present, because updatePriceDisplay calls size() on that list directly.
     */
    public void setExtras(Bundle extras) {
        arguments = extras;
        isNovel = extras.getBoolean(PAY_NOVEL_TYPE_KEY);
        isSubscribed = extras.getBoolean(PAY_NOVEL_IS_SUBSCRIBE_KEY);
        novelId = extras.getInt(NOVEL_ID_TAG);
        novelOrderId = extras.getString(NOVEL_ORDER_ID_KEY);
        chapterNameText = extras.getString(CHAPTER_NAME_TAG);
        novelChapterNum = extras.getInt(PAY_NOVEL_CHAPTER_NUM_KEY);
        comicId = extras.getInt(COMIC_ID_TAG);
        comicName = extras.getString(COMIC_NAME_TAG);
        chapterId = extras.getInt(CHAPTER_ID_TAG);
        totalChapterIds = extras.getIntegerArrayList(TOTAL_CHAPTER_IDS_TAG);
        // Uses the yearly VIP discount key when the user's getnYearPay() returns 1, and the fee
        // discount key otherwise. The value is a fraction that onCreate scales by 10, so 0.9
        // becomes 9.0.
        discount = extras.getFloat(user.getnYearPay() == 1 ? YEAR_VIP_DISCOUNT_KEY : FEE_DISCOUNT_KEY);
        useReadingTicket = extras.getBoolean(IS_USE_READING_TICKET_KEY);
        userTicketNum = extras.getInt(USER_READING_TICKET_NUM_KEY);
        useLendTicket = extras.getBoolean(IS_USE_LEND_TICKET_KEY);
        lendExpireDay = extras.getString(USER_LEND_TICKET_EXPIRE_DAY_KEY);
        lendTicketId = extras.getString(USER_LEND_TICKET_ID_KEY);
        lendTicketNum = extras.getInt(USER_LEND_TICKET_NUM_KEY);
        chapterPayAmount = extras.getInt(PAYMENT_AMOUNT_TAG);
        totalOriginalAmount = extras.getInt(TOTAL_CHAPTERS_ORIGINAL_AMOUNT_TAG);
        totalAmountWithTicket = extras.getInt(TOTAL_CHAPTERS_TICKET_AMOUNT_TAG);
        vipFreeSubscribe = extras.getBoolean(VIP_FREE_SUBSCRIBE_KEY, false);
        chapterName = extras.getString(CHAPTER_NAME_KEY);
        buyAllSaveCoin = extras.getInt(BUY_ALL_CHAPTER_SAVE_COIN_KEY);
        buyAllDiscount = extras.getFloat(BUY_ALL_CHAPTER_DISCOUNT_KEY);
        totalDiscountType = extras.getInt(BUY_TOTAL_DISCOUNT_TYPE_KEY);
        singleDiscount = extras.getFloat(BUY_SINGLE_CHAPTER_DISCOUNT_KEY);
        singleDiscountType = extras.getInt(BUY_SINGLE_DISCOUNT_TYPE_KEY);
        haveTimedReading = extras.getBoolean(HAVE_TIMED_READING_KEY);
        discountOpen = extras.getInt(DISCOUNT_OPEN_KEY);
        inviteAd = extras.getParcelable(INVITE_AD_KEY);
    }

    /**
     * Pins the window to the bottom at full width and content height, with no decor padding and
     * the bottom slide animation. It then scales the discount and lets refresh render everything.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //固定宽 自动适应高
        setContentView(R.layout.subscribe_chapter_dialog);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);//底部
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setWindowAnimations(R.style.animation_bottom_dialog);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);
        // Scaling happens only here, once per creation; refresh must not repeat it. For example, a
        // rate of 0.85 becomes 8.5.
        discount = discount * 10; // 转化成折扣
        refresh();
    }

    /**
     * The order matters. bindViews looks up the views and builds fresh adapters,
     * updatePriceDisplay writes into those views, and bindListeners attaches callbacks to the
     * adapters just created. The auto-subscribe box is checked last, after updatePriceDisplay may
     * have made it invisible for subscribed novels.
     */
    public void refresh() {
        bindViews();
        updatePriceDisplay();
        bindListeners();
        // 默认全选
        autoSubscribeCheck.setChecked(true);
    }

    /**
     * Looks up every view, hides the recharge panel, and sets up three lists: a three-column
     * recharge grid, a three-column pay-way grid that starts hidden, and a vertical voucher list.
     */
    private void bindViews() {
        pageStateLayout = (CustomPageStateLayout) this.findViewById(R.id.page_state_layout);
        balanceCoinText = (TextView) findViewById(R.id.subscribe_trace_coin);
        autoSubscribeCheck = (CheckBox) findViewById(R.id.id_auto_subscribe_comic);
        singlePriceText = (TextView) findViewById(R.id.tv_single_chapter_price);
        singleLendPriceText = (TextView) findViewById(R.id.tv_single_chapter_price_lend);
        totalPriceText = (TextView) findViewById(R.id.tv_all_chapter_price);
        singleHintText = (TextView) findViewById(R.id.tv_single_chapter_hint);
        singleLendHint = (TextView) findViewById(R.id.tv_single_chapter_hint_lend);
        totalHintText = (TextView) findViewById(R.id.tv_all_chapter_hint);
        totalChapterButton = findViewById(R.id.id_subscribeChapterDialog_totalChapter);
        singleChapterRow = findViewById(R.id.id_subscribeChapterDialog_singleChapter);
        singleLendRow = findViewById(R.id.id_subscribeChapterDialog_singleChapter_lend);
        rechargeCoinView = findViewById(R.id.ll_recharge_coin_view);
        totalChapterRow = findViewById(R.id.rl_subs_total_chapter);
        userTicketText = (TextView) findViewById(R.id.subscribe_user_reading_ticket);
        lendTicketText = (TextView) findViewById(R.id.subscribe_user_lend_reading_ticket);
        buyButton = (TextView) findViewById(R.id.btn_buy_yaoqi_coin);
        rechargeList = (RecyclerView) findViewById(R.id.rv_recharge_list);
        payWayList = (RecyclerView) findViewById(R.id.rv_select_pay_way);
        payWayListText = (TextView) findViewById(R.id.tv_pay_way_list);
        couponList = (RecyclerView) findViewById(R.id.rv_select_coupon);
        payWayRow = findViewById(R.id.rl_pay_way);
        couponRow = findViewById(R.id.rl_coupon);
        payWayText = (TextView) findViewById(R.id.tv_pay_way);
        payWayIcon = (ImageView) findViewById(R.id.iv_pay_way);
        payWayListArrow = (ImageView) findViewById(R.id.iv_pay_way_list);
        totalDiscountText = (TextView) findViewById(R.id.tv_subscribe_total_comic_discount);
        couponText = (TextView) findViewById(R.id.tv_select_coupon);
        couponArrow = (ImageView) findViewById(R.id.iv_select_coupon);
        rechargeCoinView.setVisibility(View.GONE);
        singleDiscountText = (TextView) findViewById(R.id.tv_subscribe_single_comic_discount);
        singleLendDiscountText = (TextView) findViewById(R.id.tv_subscribe_single_comic_discount_lend);
        timedActionText = (TextView) findViewById(R.id.tv_timed_action);
        titleIcon = (ImageView) findViewById(R.id.iv_buy_coin_title);
        selectInfoIcon = (ImageView) findViewById(R.id.iv_pay_select_info);
        // Landscape hides the title icon and portrait shows it. An undefined orientation leaves
        // the layout's own visibility.
        int orientation = getContext().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            titleIcon.setVisibility(View.GONE);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            titleIcon.setVisibility(View.VISIBLE);
        }
        pageStateLayout.setLayoutHeight(350);

        resources = getContext().getResources();
        // Both scroll directions are disabled, so the recharge grid does not scroll.
        // firstRechargeItems caps it at three entries, which fill one row of GRID_SPAN_COUNT
        // columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), GRID_SPAN_COUNT) {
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
        payWayList.setLayoutManager(new GridLayoutManager(getContext(), GRID_SPAN_COUNT));
        // The adapter starts from the current payWayKey, which a pay-way selection or a single
        // available pay way can change later.
        payWayAdapter = new PayWayAdapter(activity, payWayKey);
        payWayList.setAdapter(payWayAdapter);
        payWayList.setVisibility(View.GONE);

        couponList.setLayoutManager(new LinearLayoutManager(activity));
        couponAdapter = new CouponSelectAdapter(activity);
        couponList.setAdapter(couponAdapter);
    }

    /**
     * Renders the title, badges, ticket counts and prices from the fields set by setExtras, then
     * sets the initial button and recharge panel state. Ticket flags take precedence over coin
     * prices: for comics, a reading ticket shows "阅读券" as the single price and a lend ticket shows
     * "借阅券". Novels without a reading ticket show coin prices whatever the lend flag is.
     */
    private void updatePriceDisplay() {

        // The title image follows inviteAd, matching the click handling of iv_buy_coin_title in
        // onClick.
        if (inviteAd != null) {
            titleIcon.setImageResource(R.mipmap.icon_invite);
        } else {
            titleIcon.setImageResource(R.mipmap.icon_buy_coin_title);
        }
        titleIcon.bringToFront();

        // The timed-reading link appears only when the extras set the flag. Clicking it hands
        // control back to the activity.
        if (haveTimedReading) {
            timedActionText.setVisibility(View.VISIBLE);
        } else {
            timedActionText.setVisibility(View.GONE);
        }

        //屏蔽内购
        if (AppConfig.BLOCK_IN_APP_PAY) {
            // With in-app pay blocked, the pay-way row is hidden and startRecharge opens
            // RechargeFragment instead of building a PayRequest.
            payWayRow.setVisibility(View.GONE);
        }
        // 关闭折扣
        if (discountOpen == DISCOUNT_CLOSE) {
            // With discounts closed, only the whole-book badge is hidden here; the single badge
            // keeps its layout visibility.
            setTotalDiscountVisible(false);
            if (user != null && user.getGroupUser() == 1) {
                String des = "您已享受" + discount + "折购买呦";
            }
            // 开启折扣
        } else if (discountOpen == DISCOUNT_OPEN) {
            if (user != null && user.getGroupUser() == 1 && vipFreeSubscribe == false && buyAllSaveCoin != 0) {
                String des = "整本购买可省" + buyAllSaveCoin / 100 + "元";
            }

            // 优先使用阅读券
            if (useReadingTicket) {
                // A reading ticket wins over a lend ticket and over any coin discount: the single
                // badge reads "永久阅读". The lend row badge gets the lend days only when expiry and
                // id are both present.
                setSingleDiscountVisible(true);
                singleDiscountText.setText("永久阅读");
                singleDiscountText.setBackgroundResource(R.drawable.bg_subscribe_limit_voucher_text);
                if (useLendTicket && !TextUtils.isEmpty(lendExpireDay) && !TextUtils.isEmpty(lendTicketId)) {
                    singleLendDiscountText.setText("借阅" + lendExpireDay + "天");
                    singleLendDiscountText.setBackgroundResource(R.drawable.bg_subscribe_limit_voucher_text);
                }
            } else if (useLendTicket) {//其次是借阅券
                // With only a lend ticket, the single badge shows the lend period, so an expiry of
                // "7" gives "借阅7天". When the expiry or id is missing, only the background is set.
                setSingleDiscountVisible(true);
                singleDiscountText.setBackgroundResource(R.drawable.bg_subscribe_limit_voucher_text);
                if (!TextUtils.isEmpty(lendExpireDay) && !TextUtils.isEmpty(lendTicketId)) {
                    singleDiscountText.setText("借阅" + lendExpireDay + "天");
                }
            } else {
                // 单话折扣
                if (singleDiscountType == DISCOUNT_TYPE_NONE || singleDiscount == 0) {
                    // No single badge when the type is NONE or the rate is 0.
                    setSingleDiscountVisible(false);
                } else {
                    String discountTypeName = "";
                    // VIP and yearly VIP share the "VIP" prefix and LIMITED uses "限时". Any other
                    // type hides the badge, but the text below is still set with an empty prefix.
                    switch (singleDiscountType) {
                        case DISCOUNT_TYPE_VIP:
                        case DISCOUNT_TYPE_VIP_YEAR:
                            discountTypeName = "VIP";
                            singleDiscountText.setBackgroundResource(R.drawable.bg_subscribe_vip_disount_text);
                            break;
                        case DISCOUNT_TYPE_LIMITED:
                            discountTypeName = "限时";
                            singleDiscountText.setBackgroundResource(R.drawable.bg_subscribe_limit_discount_text);
                            break;
                        case DISCOUNT_TYPE_NONE:
                        default:
                            setSingleDiscountVisible(false);
                            break;
                    }
                    // An exact 0.5 reads "半价". Other rates are scaled to tenths, so 0.75 gives
                    // "VIP7.5折".
                    if (singleDiscount == 0.5) {
                        singleDiscountText.setText(discountTypeName + "半价");
                    } else {
                        singleDiscountText.setText(discountTypeName + String.format("%.1f", singleDiscount * 10f) + "折");
                    }
                }
            }
            //整本折扣
            if (totalDiscountType == DISCOUNT_TYPE_NONE) {
                // The whole-book badge follows the same type rules and is also hidden when the
                // rate is exactly 0 or 1.
                setTotalDiscountVisible(false);
            } else {
                String discountTypeName = "";
                switch (totalDiscountType) {
                    case DISCOUNT_TYPE_VIP:
                    case DISCOUNT_TYPE_VIP_YEAR:
                        discountTypeName = "VIP";
                        totalDiscountText.setBackgroundResource(R.drawable.bg_subscribe_vip_disount_text);
                        break;
                    case DISCOUNT_TYPE_LIMITED:
                        discountTypeName = "限时";
                        totalDiscountText.setBackgroundResource(R.drawable.bg_subscribe_limit_discount_text);
                        break;
                    case DISCOUNT_TYPE_NONE:
                    default:
                        setTotalDiscountVisible(false);
                        break;
                }
                if (buyAllDiscount == 0.5) {
                    totalDiscountText.setText(discountTypeName + "半价");
                } else if (buyAllDiscount == 1 || buyAllDiscount == 0) {
                    setTotalDiscountVisible(false);
                } else {
                    totalDiscountText.setText(discountTypeName + String.format("%.1f", buyAllDiscount * 10f) + "折");
                }
            }
        }
        // Novels label the single row "本章" and comics "本话". A subscribed novel forces
        // auto-subscribe on and hides the box while keeping its space (INVISIBLE).
        if (isNovel) {
            singleHintText.setText("本章 ");

            // 已订阅时隐藏自动订阅按钮
            if (isSubscribed) {
                autoSubscribeCheck.setChecked(true);
                autoSubscribeCheck.setVisibility(View.INVISIBLE);
            }
        } else {
            singleHintText.setText("本话 ");
        }
        // The balance line fills the sc_balance_coin format string with the user's current coin
        // count.
        balanceCoinText.setText(String.format(resources.getString(R.string.sc_balance_coin), user.getCoin()));
        // Ticket counts are shown for comics only, and only when positive.
        if (isNovel) {
            userTicketText.setVisibility(View.GONE);
        } else {
            if (userTicketNum > 0) {
                userTicketText.setVisibility(View.VISIBLE);
                userTicketText.setText(userTicketNum + resources.getString(R.string.sc_reading_ticket));
            } else {
                userTicketText.setVisibility(View.GONE);
            }
            if (lendTicketNum > 0) {
                lendTicketText.setVisibility(View.VISIBLE);
                lendTicketText.setText(lendTicketNum + resources.getString(R.string.sc_lend_reading_ticket));
            } else {
                lendTicketText.setVisibility(View.GONE);
            }
        }
        // Remaining-count labels: novels use novelChapterNum and comics the size of
        // totalChapterIds, so 12 ids give "剩12话: ".
        if (isNovel) {
            totalPriceText.setText(String.format(resources.getString(R.string.sc_total_chapter), novelChapterNum));
            totalHintText.setText("剩" + novelChapterNum + "章 ");
        } else {
            totalPriceText.setText(String.format(resources.getString(R.string.sc_total_chapter), totalChapterIds.size()));
            totalHintText.setText("剩" + totalChapterIds.size() + "话: ");
            totalPriceText.setTextSize(14);
            totalHintText.setTextSize(14);
        }
        // With one id or none left, the whole-book row is hidden. A null list skips this check.
        if (totalChapterIds != null && totalChapterIds.size() <= 1) {
            totalChapterRow.setVisibility(View.GONE);
        }

        if (useReadingTicket) {//使用的是阅读券
            // With both ticket kinds, the lend row is shown and the single row stacks vertically
            // with smaller hint text. buyMode 2 is preselected with the pay button enabled and the
            // recharge panel closed.
            if (useLendTicket) {//显示使用借阅券购买当前话
                singleLendRow.setVisibility(View.VISIBLE);
                ((LinearLayout) singleChapterRow.findViewById(R.id.id_subscribeChapterDialog_singleChapter_ll)).setOrientation(LinearLayout.VERTICAL);
                singleHintText.setTextSize(10);
                singlePriceText.setTextSize(14);
                buyMode = 2;
                updateModeHighlight(buyMode);
                setPayButtonState(true);
                //充值框不显示
                if (rechargeCoinView.getVisibility() == View.VISIBLE) {
                    rechargeCoinView.setVisibility(View.GONE);
                }
            } else {
                // With a reading ticket but no lend ticket, the lend row is hidden and the single
                // row goes back to horizontal. This undoes the layout the branch above sets if
                // refresh runs again.
                singleLendRow.setVisibility(View.GONE);
                ((LinearLayout) singleChapterRow.findViewById(R.id.id_subscribeChapterDialog_singleChapter_ll)).setOrientation(LinearLayout.HORIZONTAL);
                singleHintText.setTextSize(14);
                singlePriceText.setTextSize(14);
            }
            singlePriceText.setText(" 阅读券");

            // A limited whole-book discount shows only the coin amount, for example "300妖气币(3.00元
            // )". Other types show tickets, as in the branch below.
            if (totalDiscountType == DISCOUNT_TYPE_LIMITED) {
                String ticketCost = "(" + String.format("%.2f元 ", totalAmountWithTicket / (float) 100) + ")";
                totalPriceText.setText(totalAmountWithTicket + "妖气币");
                totalPriceText.append(ticketCost);
                SpannableString spannableString = new SpannableString(totalPriceText.getText());
                // The text is split at the bracket. In "300妖气币(3.00元 )" the first 6 characters get
                // 14dp and the last 8, the bracketed yuan part, get 10dp.
                spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.dip2px(getContext(), 14)), 0, totalPriceText.getText().length() - ticketCost.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.dip2px(getContext(), 10)), totalPriceText.getText().length() - ticketCost.length(), totalPriceText.getText().length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                totalPriceText.setText(spannableString);

            } else {
                // Enough tickets for every remaining chapter shows the chapter count in tickets: 5
                // tickets for 3 chapters gives "3阅读券". Otherwise it shows tickets plus the coin
                // remainder, such as "2阅读券+300妖气币(3.00元 )".
                if (userTicketNum >= totalChapterIds.size()) {
                    totalPriceText.setText(totalChapterIds.size() + "阅读券");
                } else {
                    totalPriceText.setText(userTicketNum + "阅读券+" + totalAmountWithTicket + "妖气币");
                    String ticketCost = "(" + String.format("%.2f元 ", totalAmountWithTicket / (float) 100) + ")";
                    totalPriceText.append(ticketCost);

                    SpannableString spannableString = new SpannableString(totalPriceText.getText());
                    spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.dip2px(getContext(), 14)), 0, totalPriceText.getText().length() - ticketCost.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.dip2px(getContext(), 10)), totalPriceText.getText().length() - ticketCost.length(), totalPriceText.getText().length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                    totalPriceText.setText(spannableString);
                    // The small "折后" suffix marks prices whose discount type is anything other
                    // than NONE.
                    if (totalDiscountType != DISCOUNT_TYPE_NONE) {
                        totalPriceText.append(makeSmallSpan("折后"));
                    }
                }
            }
        } else {
            // 使用了妖气币
            if (isNovel) {
                // Novels get plain coin prices without the yuan bracket.
                singlePriceText.setText(chapterPayAmount + "妖气币");
                totalPriceText.setText(totalAmountWithTicket + "妖气币");
            } else {
                // Comics with a lend ticket show "借阅券" as the single price; the whole-book price
                // below is still in coins.
                if (useLendTicket) {//显示使用借阅券购买当前话
                    singlePriceText.setText(" 借阅券");
                } else {
                    // Single price in coins with yuan in brackets: 150 gives "150妖气币(1.50元 )",
                    // with the coin part at 14dp and the bracket at 10dp.
                    String ticketCoinSupport = "(" + String.format("%.2f元 ", chapterPayAmount / (float) 100) + ")";
                    singlePriceText.setText(chapterPayAmount + "妖气币");
                    singlePriceText.append(ticketCoinSupport);

                    SpannableString spannableString = new SpannableString(singlePriceText.getText());
                    spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.dip2px(getContext(), 14)), 0, singlePriceText.getText().length() - ticketCoinSupport.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.dip2px(getContext(), 10)), singlePriceText.getText().length() - ticketCoinSupport.length(), singlePriceText.getText().length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                    singlePriceText.setText(spannableString);
                    if (singleDiscountType != DISCOUNT_TYPE_NONE) {
                        singlePriceText.append(makeSmallSpan("折后"));
                    }
                }

                // Whole-book coin price with the same two-size split. For example, 900 gives
                // "900妖气币(9.00元 )".
                String ticketTotalSupport = "(" + String.format("%.2f元 ", totalAmountWithTicket / (float) 100) + ")";
                totalPriceText.setText(totalAmountWithTicket + "妖气币");
                totalPriceText.append(ticketTotalSupport);

                SpannableString spannableString = new SpannableString(totalPriceText.getText());
                spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.dip2px(getContext(), 14)), 0, totalPriceText.getText().length() - ticketTotalSupport.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.dip2px(getContext(), 10)), totalPriceText.getText().length() - ticketTotalSupport.length(), totalPriceText.getText().length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                totalPriceText.setText(spannableString);
                if (totalDiscountType != DISCOUNT_TYPE_NONE) {
                    totalPriceText.append(makeSmallSpan("折后"));
                }
            }
        }
        // When coins are short and no ticket can cover the chapter, the recharge panel opens for
        // one chapter's price and the button reads "充值妖气币". Otherwise it reads "立即支付". For
        // example, 100 coins against a price of 150 with no tickets shows the panel.
        if (user.getCoin() < chapterPayAmount && !useReadingTicket && !useLendTicket) {
            showRechargePanel(chapterPayAmount);
            setPayButtonState(false);
        } else {
            setPayButtonState(true);
        }
    }

    /**
     * Only the label changes; both states use the same background. The buy-button handler
     * re-checks the balance itself rather than reading this state.
     */
    private void setPayButtonState(boolean isPay) {
        if (isPay) {
            buyButton.setText("立即支付");
            buyButton.setBackgroundResource(R.drawable.bg_wallet_button);
        } else {
            buyButton.setText("充值妖气币");
            buyButton.setBackgroundResource(R.drawable.bg_wallet_button);
        }
    }

    /**
     * Builds a 10dp span (the dip flag is true) for small suffixes such as "折后".
     */
    @NonNull
    private SpannableString makeSmallSpan(String text) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new AbsoluteSizeSpan(10, true), 0, text.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * The dialog is its own click and dismiss listener, so every row and button is routed through
     * onClick.
     */
    private void bindListeners() {
        setOnDismissListener(this);
        totalChapterButton.setOnClickListener(this);
        singleChapterRow.setOnClickListener(this);
        singleLendRow.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        couponRow.setOnClickListener(this);
        payWayRow.setOnClickListener(this);
        timedActionText.setOnClickListener(this);
        //网络异常点击事件
        pageStateLayout.setErrorOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retrying after a load error reruns the whole load, including the pay-way list.
                loadRechargeList();
            }
        });

        titleIcon.setOnClickListener(this);
        selectInfoIcon.setOnClickListener(this);

        couponAdapter.setSelectListener(new CouponSelectAdapter.OnCouponSelectListener() {

            @Override
            public void onCouponSelected(int position, SelectCouponItem item) {
                // Choosing a voucher updates the amount on the button: a price of 30 with a
                // payment_cost of 5 shows "立即支付￥25". startRecharge subtracts the same couponCost.
                couponCost = item.payment_cost;
                voucherId = item.voucher_id;
                couponText.setText(item.title);
                int pay = rechargePrice - item.payment_cost;
                buyButton.setText("立即支付￥" + pay);
            }
        });

        rechargeAdapter.setOnItemSelectedListener(new RechargeCoinAdapter.CoinSelectListener() {
            @Override
            public void onItemSelected(int position, RechargeItem item) {
                // Choosing a recharge amount stores its count, price and product id, then rebuilds
                // the voucher choices for it.
                rechargeCount = item.getRechargeNum();
                rechargePrice = item.getPrice();
                productId = item.product_id;
                //单话并且是限时折扣,或者整本并且是限时折扣
                if (buyMode == 0 && singleDiscountType == DISCOUNT_TYPE_LIMITED) {
                    // A limited discount in the current mode disables vouchers: the row is
                    // disabled and the button shows the full recharge price. The method returns
                    // before the voucher list is rebuilt.
                    couponRow.setEnabled(false);
                    couponText.setText("限时折扣不可使用优惠券");
                    buyButton.setText("立即支付￥" + rechargePrice);
                    return;

                } else if (buyMode == 1 && totalDiscountType == DISCOUNT_TYPE_LIMITED) {
                    couponRow.setEnabled(false);
                    couponText.setText("限时折扣不可使用优惠券");
                    buyButton.setText("立即支付￥" + rechargePrice);
                    return;
                }
                if (couponItems == null) {
                    couponItems = new ArrayList<>();
                } else {
                    couponItems.clear();
                }
                // With no vouchers, the row is disabled, the list collapses and couponCost becomes
                // 0. couponItems stays empty, so the block below also sets voucherId to 0.
                if (CommonUtil.isEmptyList(item.discountVoucher)) {
                    couponText.setText("无优惠券可用");
                    couponRow.setEnabled(false);
                    couponList.setVisibility(View.GONE);
                    couponCost = 0;
                } else {
                    couponRow.setEnabled(true);
                    couponItems.addAll(item.discountVoucher);
                    // The first voucher is preselected and each one is titled by its cost, so a
                    // payment_cost of 5 gives "5元代金券". The "不使用代金券" entry is appended last.
                    for (int i = 0; i < couponItems.size(); i++) {
                        SelectCouponItem given = couponItems.get(i);
                        given.isSelect = i == 0;
                        given.title = given.payment_cost + "元代金券";
                    }
                    couponItems.add(new SelectCouponItem("不使用代金券", false, 0, 0, 0, -1));
                }
                // For a non-empty list, the first entry's cost and id become current, and the
                // adapter shows the list with that entry selected.
                if (couponItems.size() > 0) {
                    SelectCouponItem given = couponItems.get(0);
                    couponCost = given.payment_cost;
                    voucherId = given.voucher_id;
                    couponText.setText(given.title);
                    couponAdapter.setItems(couponItems);
                    couponAdapter.setSelectedPosition(0);
                } else {
                    couponCost = 0;
                    voucherId = 0;
                }
                // The button shows the price after the voucher: 30 - 5 gives "立即支付￥25".
                int pay = rechargePrice - couponCost;
                buyButton.setText("立即支付￥" + pay);
            }
        });

        // Choosing a pay way updates the icon, the name and the payWayKey sent in the PayRequest.
        payWayAdapter.setOnPayWaySelectedListener(new PayWayAdapter.OnPayWaySelectedListener() {
            @Override
            public void onPayWaySelected(int position, PayWayItem item) {
                payWayIcon.setImageResource(item.iconId);
                payWayText.setText(item.name);
                payWayKey = item.way;
            }
        });
    }

    /**
     * Shows the loading state, fills the pay-way grid, then requests recharge items from the
     * presenter. A null pay-way list returns before the recharge request is made.
     */
    private void loadRechargeList() {
        pageStateLayout.showLoading();
        if (activity != null && !activity.isFinishing()) {

            //屏蔽内购
            if (!AppConfig.BLOCK_IN_APP_PAY) {

                List<PayWayItem> items = activity.getPayPresenter().getBasicPayWayItems();
                if (items == null) {
                    return;
                } else if (items.size() == 1) {//只有一种支付方式
                    // With a single pay way, the selector is hidden and that way's key is used
                    // directly.
                    payWayList.setVisibility(View.GONE);
                    payWayRow.setVisibility(View.GONE);
                    payWayKey = items.get(0).way;
                } else {
                    payWayAdapter.setItems(items);
                }
            }
            // 设置充值列表
            activity.getPayPresenter().loadRechargeItems(new BasePayPresenter.RechargeListCallback() {
                @Override
                public void onRechargeListLoaded(List<RechargeItem> items) {
                    // The reply can arrive after the dialog has closed, so it touches views only
                    // while the activity is alive and the dialog is showing.
                    if (activity != null && !activity.isFinishing() && isShowing()) {
                        pageStateLayout.showContent();
                    } else {
                        return;
                    }
                    rechargeItems = items;

                    // Amount the highlighted item must cover: one chapter in mode 0, the whole
                    // book's original amount in mode 1, and 0 in mode 2, where the first item is
                    // selected.
                    int rCount;
                    if (buyMode == 0) {
                        rCount = chapterPayAmount;
                    } else if (buyMode == 1) {
                        rCount = totalOriginalAmount;
                    } else {
                        rCount = 0;
                    }
                    // This local list shadows the field, which keeps the full result for
                    // showRechargePanel.
                    List<RechargeItem> rechargeItems = firstRechargeItems(rCount);
                    rechargeAdapter.setItems(rechargeItems);
                    rechargeAdapter.setSelectedPosition(0);
                    // Selects the first item whose coin count covers rCount. With counts 100, 300
                    // and 600 and an rCount of 250, index 1 is selected; if no item covers it,
                    // index 0 stays selected.
                    for (int i = 0; i < rechargeItems.size(); i++) {
                        if (rechargeItems.get(i).getRechargeNum() >= rCount) {
                            rechargeAdapter.setSelectedPosition(i);
                            break;
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    if (activity != null && !activity.isFinishing() && isShowing()) {
                        //显示网络错误
                        pageStateLayout.showError(statusCode);
                    } else {
                        return;
                    }
                }
            });
        }
    }

    /**
     * Caps the cached list at its first three items for the one-row grid; callers do the selection
     * by amount. A null cache gives a new empty list, and three items or fewer returns the cached
     * list itself.
     */
    private List<RechargeItem> firstRechargeItems(int rCount) {

        List<RechargeItem> retItems = new ArrayList<>();

        if (rechargeItems == null) {
            return retItems;
        }
        if (rechargeItems.size() <= 3) {
            return rechargeItems;
        }

        for (int i = 0; i < 3; i++) {
            retItems.add(rechargeItems.get(i));
        }

        return retItems;
    }

    /**
     * Gives the chosen row the selected background and FF655D text and resets the other rows to
     * normal. The lend row is restyled only when it is visible, so mode 2 changes nothing while it
     * is hidden.
     */
    private void updateModeHighlight(int mode) {

        if (mode == 0) {
            singleChapterRow.setBackgroundResource(R.drawable.bg_subscribe_select);
            singlePriceText.setTextColor(ContextCompat.getColor(activity, R.color.color_FF655D));
            singleHintText.setTextColor(ContextCompat.getColor(activity, R.color.color_FF655D));
            totalChapterButton.setBackgroundResource(R.drawable.bg_subscribe_select_normal);
            totalPriceText.setTextColor(ContextCompat.getColor(activity, R.color.colorTitle));
            totalHintText.setTextColor(ContextCompat.getColor(activity, R.color.colorTitle));
            if (singleLendRow.getVisibility() == View.VISIBLE) {
                singleLendRow.setBackgroundResource(R.drawable.bg_subscribe_select_normal);
                singleLendHint.setTextColor(ContextCompat.getColor(activity, R.color.colorTitle));
                singleLendPriceText.setTextColor(ContextCompat.getColor(activity, R.color.colorTitle));
            }
        } else if (mode == 1) {
            singleChapterRow.setBackgroundResource(R.drawable.bg_subscribe_select_normal);
            singlePriceText.setTextColor(ContextCompat.getColor(activity, R.color.colorTitle));
            singleHintText.setTextColor(ContextCompat.getColor(activity, R.color.colorTitle));
            totalChapterButton.setBackgroundResource(R.drawable.bg_subscribe_select);
            totalPriceText.setTextColor(ContextCompat.getColor(activity, R.color.color_FF655D));
            totalHintText.setTextColor(ContextCompat.getColor(activity, R.color.color_FF655D));
            if (singleLendRow.getVisibility() == View.VISIBLE) {
                singleLendRow.setBackgroundResource(R.drawable.bg_subscribe_select_normal);
                singleLendHint.setTextColor(ContextCompat.getColor(activity, R.color.colorTitle));
                singleLendPriceText.setTextColor(ContextCompat.getColor(activity, R.color.colorTitle));
            }
        } else if (mode == 2) {
            if (singleLendRow.getVisibility() == View.VISIBLE) {
                singleLendRow.setBackgroundResource(R.drawable.bg_subscribe_select);
                singleLendHint.setTextColor(ContextCompat.getColor(activity, R.color.color_FF655D));
                singleLendPriceText.setTextColor(ContextCompat.getColor(activity, R.color.color_FF655D));
                singleChapterRow.setBackgroundResource(R.drawable.bg_subscribe_select_normal);
                singlePriceText.setTextColor(ContextCompat.getColor(activity, R.color.colorTitle));
                singleHintText.setTextColor(ContextCompat.getColor(activity, R.color.colorTitle));
                totalChapterButton.setBackgroundResource(R.drawable.bg_subscribe_select_normal);
                totalPriceText.setTextColor(ContextCompat.getColor(activity, R.color.colorTitle));
                totalHintText.setTextColor(ContextCompat.getColor(activity, R.color.colorTitle));
            }
        }
    }

    private void setTotalDiscountVisible(boolean visible) {
        if (visible) {
            totalDiscountText.setVisibility(View.VISIBLE);
        } else {
            totalDiscountText.setVisibility(View.GONE);
        }
    }

    private void setSingleDiscountVisible(boolean visible) {
        if (visible) {
            singleDiscountText.setVisibility(View.VISIBLE);
        } else {
            singleDiscountText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Every click is ignored once the host activity is null or finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        switch (view.getId()) {

            case R.id.iv_pay_select_info:
                showPaySelectInfo();
                break;

            case R.id.iv_buy_coin_title:
                // The title icon acts as an ad link when an invite ad exists; otherwise it closes
                // the dialog.
                if (inviteAd != null) {
                    UrlRouter.routeAd(getContext(), inviteAd);
                } else {
                    dismiss();
                }
                break;
            case R.id.tv_timed_action:
                // Hands the host activity its original extras plus a flag, so it shows the timed
                // reading dialog, after closing this dialog as not cancelled. Without extras, the
                // close counts as a user cancel.
                if (activity.getIntent().getExtras() != null) {
                    setCanceled(false);
                    dismiss();
                    Bundle extras = activity.getIntent().getExtras();
                    extras.putBoolean("is_can_change_tag", true);
                    activity.initWebPayFromBundle(extras);
                } else {
                    setCanceled(true);
                    dismiss();
                }
                break;
            case R.id.rl_coupon:
                toggleCouponList();
                break;
            case R.id.rl_pay_way:
                togglePayWayList();
                break;
            // In each mode the pay button re-checks whether coins or tickets cover the purchase.
            // In modes 0 and 1 it then either starts the activity purchase and closes the dialog
            // as not cancelled, or starts a recharge and leaves the dialog open.
            case R.id.btn_buy_yaoqi_coin:
                if (buyMode == 0) {
                    // A single purchase proceeds with enough coins for one chapter, or when either
                    // ticket flag is set. Novels pass chapterNameText to payByOrderId. Comics buy
                    // a one-id list, adding the lend ticket id and the "limited_voucher" type when
                    // a lend ticket applies.
                    if (user.getCoin() >= chapterPayAmount || useLendTicket || useReadingTicket) {
                        if (isNovel) {
                            activity.payByOrderId(novelId, chapterNameText, autoSubscribeCheck.isChecked(), false);
                        } else {
                            ArrayList<Integer> chapterIds = new ArrayList<>();
                            chapterIds.add(chapterId);
                            if (useLendTicket) {//借阅券
                                activity.startChapterPurchaseWithIds(comicId, chapterIds, autoSubscribeCheck.isChecked(), false, "limited_voucher", lendTicketId);
                            } else {
                                activity.payByOrderWithVoucher(comicId, chapterIds, autoSubscribeCheck.isChecked(), false);
                            }

                        }

                        setCanceled(false);
                        dismiss();
                        return;
                    } else {
                        startRecharge();
                        return;
                    }

                } else if (buyMode == 1) {
                    // A whole-book purchase proceeds with coins for totalAmountWithTicket, or with
                    // tickets for every chapter, such as 4 tickets for 4 chapters. With 3 tickets
                    // for 4 chapters and too few coins, it recharges.
                    if (user.getCoin() >= totalAmountWithTicket || totalChapterIds.size() <= userTicketNum) {
                        // The return code 2 is set only on this whole-book path.
                        activity.setReturnCode(2);
                        if (isNovel) {
                            activity.payByOrderId(novelId, novelOrderId, autoSubscribeCheck.isChecked(), false);
                        } else {
                            activity.payByOrderWithVoucher(comicId, totalChapterIds, autoSubscribeCheck.isChecked(), false);
                        }
                        setCanceled(false);
                        dismiss();
                        return;
                    } else {
                        startRecharge();
                        return;
                    }
                } else if (buyMode == 2) {
                    // 单话妖气币和借阅券都不够的情况下，充值
                    if (user.getCoin() < chapterPayAmount && !useLendTicket) {
                        // Mode 2 recharges only when coins are short and no lend ticket applies.
                        // In either case the dialog then closes as not cancelled.
                        startRecharge();
                    } else {
                        if (isNovel) {
                            activity.payByOrderId(novelId, chapterNameText, autoSubscribeCheck.isChecked(), false);
                        } else {
                            ArrayList<Integer> chapterIds = new ArrayList<>();
                            chapterIds.add(chapterId);
                            activity.startChapterPurchaseWithIds(comicId, chapterIds, autoSubscribeCheck.isChecked(), false, "limited_voucher", lendTicketId);
                        }
                    }
                    setCanceled(false);
                    dismiss();
                    return;
                }
                break;
            case R.id.id_subscribeChapterDialog_singleChapter_lend:
                // Selecting the lend row needs no coins, so the button switches to pay and the
                // recharge panel closes.
                buyMode = 2;
                updateModeHighlight(buyMode);

                setPayButtonState(true);
                if (rechargeCoinView.getVisibility() == View.VISIBLE) {
                    rechargeCoinView.setVisibility(View.GONE);
                }
                break;
            case R.id.id_subscribeChapterDialog_singleChapter:
                buyMode = 0;
                updateModeHighlight(buyMode);
                // Selecting the single row re-runs the one-chapter balance check and opens or
                // closes the recharge panel to match.
                if (user.getCoin() < chapterPayAmount && !useLendTicket && !useReadingTicket) {
                    setPayButtonState(false);
                    showRechargePanel(chapterPayAmount);
                } else {
                    setPayButtonState(true);
                    if (rechargeCoinView.getVisibility() == View.VISIBLE) {
                        rechargeCoinView.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.id_subscribeChapterDialog_totalChapter:
                buyMode = 1;
                updateModeHighlight(buyMode);
                // The whole-book row recharges only when coins fall short of totalAmountWithTicket
                // and the tickets do not cover every chapter; the panel then targets
                // totalAmountWithTicket.
                if (user.getCoin() < totalAmountWithTicket && totalChapterIds.size() > userTicketNum) {
                    setPayButtonState(false);
                    showRechargePanel(totalAmountWithTicket);
                } else {
                    setPayButtonState(true);
                    if (rechargeCoinView.getVisibility() == View.VISIBLE) {
                        rechargeCoinView.setVisibility(View.GONE);
                    }
                }
                break;
        }

    }

    private void showPaySelectInfo() {
        // Opens ReadInfoDialog on top of this dialog without closing it.
        ReadInfoDialog dialog = new ReadInfoDialog(activity);
        dialog.show();
    }

    /**
     * The first call reveals the panel and loads. Later calls reuse the cached list and reselect
     * for the new amount: moving from a price of 150 to 900 moves the highlight to the first item
     * of at least 900. Without a cache, the list is loaded again.
     */
    private void showRechargePanel(int coin) {
        if (rechargeCoinView.getVisibility() == View.GONE) {
            //显示金额选择
            rechargeCoinView.setVisibility(View.VISIBLE);
            loadRechargeList();
        } else {
            if (rechargeItems != null) {
                List<RechargeItem> rechargeItems = firstRechargeItems(coin);
                rechargeAdapter.setItems(rechargeItems);
                rechargeAdapter.setSelectedPosition(0);
                for (int i = 0; i < rechargeItems.size(); i++) {
                    if (rechargeItems.get(i).getRechargeNum() >= coin) {
                        rechargeAdapter.setSelectedPosition(i);
                        break;
                    }
                }
            } else {
                loadRechargeList();
            }
        }

    }

    /**
     * Arms the activity's pay helper, installs a listener for the recharge outcome, then starts
     * the recharge through RechargeFragment or a PayRequest. Comics call payWithType(3) and novels
     * call setMode(1), which a successful novel payment sets back to 0.
     */
    private void startRecharge() {
        activity.getPayProgressHelper().setPayEnabled(true);
        if (!isNovel) {
            activity.getPayProgressHelper().payWithType(3);
        } else {
            activity.getPayProgressHelper().setMode(1);
        }

        activity.getPayProgressHelper().setListener(new PayController.PayStateListener() {

            @Override
            public void onPaySuccess() {
                // For comics, success only records the flag and shows a toast. For novels it buys
                // at once: the chapter in mode 0, the whole order otherwise.
                rechargeSucceeded = true;
                showToast("充值成功");
                if (isNovel) {
                    String novelOrderIdStr = buyMode == 0 ? chapterNameText : novelOrderId;
                    activity.payByOrderId(novelId, novelOrderIdStr, autoSubscribeCheck.isChecked(), false);
                    activity.getPayProgressHelper().setMode(0);
                }
            }

            @Override
            public void onPayFailed(int resultCode) {
                // After a failed novel recharge, a RechargeCoinDialog built from the same
                // arguments is shown after 200 ms and this dialog closes as not cancelled. Nothing
                // is shown without arguments or once the activity is gone. For comics the failure
                // is only recorded.
                rechargeSucceeded = false;
                if (isNovel) {
                    if (arguments == null) {
                        return;
                    }
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    activity.coinCostDialog = new RechargeCoinDialog(activity);
                    activity.coinCostDialog.setShowResult(isNovel);
                    activity.coinCostDialog.setExtras(arguments);
                    U17App.getInstance().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.coinCostDialog.show();
                            setCanceled(false);
                            dismiss();
                        }
                    }, 200);
                }
            }

            @Override
            public void onPayFinished() {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // When the payment finishes, the dialog is closed as cancelled if it is still
                // open.
                setCanceled(true);
                if (isShowing()) {
                    dismiss();
                }
            }
        });


        //屏蔽内购
        if (AppConfig.BLOCK_IN_APP_PAY) {
            //进行充值
            Bundle bundle = new Bundle();
            // With in-app pay blocked, RechargeFragment opens with an empty Bundle and no
            // PayRequest is built.
            activity.showFragment(RechargeFragment.class.getName(), false, bundle);

        } else {
            // Charges the recharge price minus the voucher (30 - 5 = 25), with the pay way,
            // voucher id and product id chosen in the panel.
            PayRequest payRequest = new PayRequest("coin", rechargeCount, rechargePrice - couponCost, payWayKey, false, true, voucherId, productId);
            activity.payWithOrderAndFlag(payRequest, true);
        }
    }

    /**
     * Opening the voucher list first collapses the pay-way list, so these two toggles keep at most
     * one list open. The arrow icons switch between the up and down images.
     */
    private void toggleCouponList() {
        if (payWayList.getVisibility() == View.VISIBLE) {//收起支付方式列表
            payWayList.setVisibility(View.GONE);
            payWayListArrow.setImageResource(R.mipmap.icon_select_pay_way);
        }

        if (couponList.getVisibility() == View.GONE) {//展示优惠券列表
            couponList.setVisibility(View.VISIBLE);
            couponArrow.setImageResource(R.mipmap.icon_up_select_pay_way);
        } else if (couponList.getVisibility() == View.VISIBLE) {//收起优惠券列表
            couponList.setVisibility(View.GONE);
            couponArrow.setImageResource(R.mipmap.icon_select_pay_way);
        }
    }

    /**
     * Mirror of toggleCouponList for the pay-way list: it collapses the voucher list first.
     */
    private void togglePayWayList() {

        if (couponList.getVisibility() == View.VISIBLE) {
            couponList.setVisibility(View.GONE);
            couponArrow.setImageResource(R.mipmap.icon_select_pay_way);
        }
        if (payWayList.getVisibility() == View.GONE) {//展示支付方式下拉框
            payWayList.setVisibility(View.VISIBLE);
            payWayListArrow.setImageResource(R.mipmap.icon_up_select_pay_way);
        } else if (payWayList.getVisibility() == View.VISIBLE) {//收起支付方式下拉框
            payWayList.setVisibility(View.GONE);
            payWayListArrow.setImageResource(R.mipmap.icon_select_pay_way);
        }
    }

    /**
     * Passes the user's group flag and the order code to the activity, then closes as not
     * cancelled. Does nothing when UserManager returns no user.
     */
    private void purchaseWithGroupUser(int orderCode) {
        if (UserManager.getUser() != null) {
            int groupUser = user.getGroupUser();
            activity.handleOrderEntry(groupUser, orderCode);
            setCanceled(false);
            dismiss();
        }
    }

    /**
     * The back key marks the close as cancelled before the key is passed on to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setCanceled(true);
        }

        return super.onKeyDown(keyCode, event);
    }
}
