/*
 * Shows a bottom purchase sheet for either the current chapter or the whole comic, and sends the
 * buy action to the hosting BasePayActivity. readArguments copies prices, ids, discount and
 * reading-ticket data from a Bundle into fields; it must run before show(), because onCreate reads
 * them (chapterIds.size() among others). onCreate scales the discount, then binds views, fills
 * texts and attaches listeners. Tapping the single or whole row switches chapterMode, re-checks
 * the balance against that mode's price, and redraws the price line. The buy button then either
 * opens a payment page or places the order. Both paths set the canceled flag to false before
 * dismissing, while the back key sets it back to true.
 */
package com.u17.comic.phone.dialog;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.VipMonthAdapter;
import app.adapter.VipPayWayAdapter;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.BasePayActivity;
import com.u17.commonui.BaseDialog2;
import com.u17.configs.UserManager;
import com.u17.models.UserEntity;

import java.util.ArrayList;

/**
 * 购买章节弹窗-单章节购买和整本购买显示样式
 */
@Deprecated
public class SubscribeChapterDialog2 extends BaseDialog2 {

    /**
     * Bundle keys read by readArguments; a missing key yields the Bundle default of 0, false or
     * null.
     */
    public static final String PRICE_KEY = "price_tag";
    public static final String CHAPTER_PAYMENT_AMOUNT_KEY = "chapter_payment_amount_tag";//单章节价格
    public static final String COMIC_ID_KEY = "comic_id_tag";//漫画id
    public static final String COMIC_NAME_KEY = "comic_name_tag";//漫画名
    public static final String CHAPTER_ID_KEY = "chapter_id_tag";//章节id
    public static final String CHAPTER_ORIGINAL_PRICE_KEY = "chapter_original_price_tag";//单章节原价
    public static final String TOTAL_CHAPTERS_IDS_KEY = "total_chapters_ids_tag";//整本购买章节列表
    public static final String TOTAL_CHAPTERS_AMOUNT_KEY = "total_chapters_amount_tag";//整本支付的钱。
    public static final String TOTAL_CHAPTERS_ORIGINAL_AMOUNT_KEY = "total_chapters_original_amount_tag";//总原价
    public static final String TOTAL_CHAPTERS_AMOUNT_WITH_TICKET_KEY = "total_chapters_amount_with_ticket_tag";//使用阅读券--整本支付的钱。
    public static final String FEE_DISCOUNT_KEY = "fee_discount";
    public static final String YEAR_VIP_DISCOUNT_KEY = "year_vip_discount";
    public static final String IS_AUTO_SUBSCRIBE_KEY = "is_auto_bug";
    public static final String IS_USE_READING_TICKET_KEY = "is_use_reading_ticket";//是否使用阅读券
    public static final String USER_READING_TICKET_NUM_KEY = "user_reading_ticket_num";//阅读券总数
    public static final String IS_VIP_FREE_SUBSCRIBE_KEY = "is_vip_free_subscribe";//当前是否为vip章节
    public static final String CHAPTER_NAME_KEY = "chapter_name";
    public static final String FREE_CHAPTER_IDS_KEY = "free_chapter_ids";   //免费章节集合

    private String comicName = " ";
    private int chapterId;//本章id

    private View singleChapterView;
    private View totalChapterView;
    private TextView singleChapterHintText;
    private TextView totalChapterHintText;
    private TextView singleChapterPriceText;
    private TextView totalChapterPriceText;
    private CheckBox autoSubscribeCheckBox;
    private TextView priceText, coinBalanceText;
    private AppCompatButton buyButton;
    private View coinHintView;
    private ViewGroup dataContainer;
    private RecyclerView chapterList;
    /**
     * These adapter and list fields are not assigned anywhere in this class.
     */
    private VipMonthAdapter subscribeCallback;
    private VipPayWayAdapter payCallback;
    private RecyclerView ticketList;
    private UserEntity user;

    private int chapterMode = 0;//0:单章购买  1:整本购买
    private int vipSubscribeState = 0;//是否订阅vip

    private int price;
    private int originalPrice;//单章原价
    private int paymentAmount;//单章花的钱
    private int comicId;//本漫画id
    private ArrayList<Integer> chapterIds;//获取的章节列表
    private int totalAmount;//获取整本的价钱，折扣 - 减券
    private int totalOriginalAmount;//获取整本的原始价格。
    private int totalAmountWithTicket;//获取整本使用阅读券的价钱。
    private boolean autoSubscribe = true;
    /**
     * Replaced by readArguments (0 when the key is absent) and then multiplied by ten in onCreate
     * before it is formatted.
     */
    private float discount = 1;
    private String chapterName;
    private RelativeLayout ticketLayout;
    private TextView readingTicketText;
    private boolean useReadingTicket = false;
    private int readingTicketCount;
    private boolean isVipFreeSubscribe;

    /**
     * Stays null until refreshSingleChapterPrice assigns it, so refreshTexts and
     * refreshTotalChapterPrice depend on that method running first.
     */
    private Resources resources;
    private BasePayActivity activity;

    public SubscribeChapterDialog2(BasePayActivity activity) {
        super(activity);
        this.activity = activity;
        // The user is captured once here; readArguments, refreshTexts and the buy check use this
        // snapshot and assume it is non-null.
        user = UserManager.getCurrentUser();
        setAutoDismiss(false);
        // The canceled flag starts true; the purchase and payment paths in onClick and goToPayment
        // set it to false before dismissing.
        super.setCanceled(true);
    }

    public void readArguments(Bundle bundle) {
        comicId = bundle.getInt(COMIC_ID_KEY);
        comicName = bundle.getString(COMIC_NAME_KEY);
        chapterId = bundle.getInt(CHAPTER_ID_KEY);
        // May be null if the key is absent, yet refreshTexts and the whole-book purchase call
        // size() on it, so callers must supply it.
        chapterIds = bundle.getIntegerArrayList(TOTAL_CHAPTERS_IDS_KEY);
        autoSubscribe = bundle.getBoolean(IS_AUTO_SUBSCRIBE_KEY);
        // A year-pay user (getnYearPay() == 1) reads the year-VIP discount, and every other user
        // reads the fee discount.
        String discountKey = user.getnYearPay() == 1 ? YEAR_VIP_DISCOUNT_KEY : FEE_DISCOUNT_KEY;
        discount = bundle.getFloat(discountKey);

        useReadingTicket = bundle.getBoolean(IS_USE_READING_TICKET_KEY);
        readingTicketCount = bundle.getInt(USER_READING_TICKET_NUM_KEY);

        paymentAmount = bundle.getInt(CHAPTER_PAYMENT_AMOUNT_KEY);
        price = bundle.getInt(PRICE_KEY);
        originalPrice = bundle.getInt(CHAPTER_ORIGINAL_PRICE_KEY);
        totalAmount = bundle.getInt(TOTAL_CHAPTERS_AMOUNT_KEY);
        totalOriginalAmount = bundle.getInt(TOTAL_CHAPTERS_ORIGINAL_AMOUNT_KEY);
        totalAmountWithTicket = bundle.getInt(TOTAL_CHAPTERS_AMOUNT_WITH_TICKET_KEY);
        isVipFreeSubscribe = bundle.getBoolean(IS_VIP_FREE_SUBSCRIBE_KEY, false);
        chapterName = bundle.getString(CHAPTER_NAME_KEY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscribe_chapter_dialog);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setWindowAnimations(R.style.animation_bottom_dialog);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);
        // Turns a fraction into the figure shown in the discount text, for example 0.85 becomes
        // 8.5.
        discount *= 10;
        initialize();
    }

    /**
     * The order matters: the views must be bound before refreshTexts writes to them. The checkbox
     * is forced on here whatever IS_AUTO_SUBSCRIBE_KEY held.
     */
    public void initialize() {
        //获取对应的控件
        bindViews();
        //根据各种变量给控件赋值
        refreshTexts();
        //绑定各种点击事件等
        bindListeners();
        //默认为自动购买该漫画的其他章节
        autoSubscribeCheckBox.setChecked(true);
    }

    private void bindListeners() {
        // The dialog itself serves as the dismiss listener and as the click handler for both rows
        // and the buy button.
        setOnDismissListener(this);
        totalChapterView.setOnClickListener(this);
        singleChapterView.setOnClickListener(this);
        buyButton.setOnClickListener(this);
    }

    /**
     * 刷新购买按钮的状态
     *
     * @param price
     * @param mode
     */
    private void updateBuyState(int price, int mode) {
        // Unlike the rest of the class, this re-reads the current user; if nobody is logged in,
        // the button and hint are left unchanged.
        UserEntity user=UserManager.getCurrentUser();
        if(user!=null){
            // For group-1 users, a shortfall always leads to recharging and vipSubscribeState is
            // left untouched.
            if(user.getGroupUser()==1) {
                // The comparison is strictly less-than, so an exact balance counts as enough; for
                // example, coin 50 against price 60 shows the recharge label.
                if(user.getCoin() < price){//金额不够，提示进入充值
                    setBuyButtonLabel(mode,getContext().getString(R.string.sc_recharge_coin_btn));
                    coinHintView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(coinHintView, View.VISIBLE);
                }else{
                    setBuyButtonTextByMode(mode);
                    // INVISIBLE rather than GONE keeps the hint's space, so the sheet's height
                    // does not jump when the balance check changes.
                    coinHintView.setVisibility(View.INVISIBLE);
                    VdsAgent.onSetViewVisibility(coinHintView, View.INVISIBLE);
                }
            }else{
                // For other users, a shortfall on a VIP chapter offers VIP instead of recharge and
                // records state 0; every other outcome records 1.
                if (isVipFreeSubscribe) {//vip章节的购买
                    if(user.getCoin() < price){//金额不够，提示进入VIP
                        setBuyButtonLabel(mode,getContext().getString(R.string.sc_become_vip_btn));
                        coinHintView.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(coinHintView, View.VISIBLE);
                        vipSubscribeState = 0;
                    }else{
                        setBuyButtonTextByMode(mode);
                        coinHintView.setVisibility(View.INVISIBLE);
                        VdsAgent.onSetViewVisibility(coinHintView, View.INVISIBLE);
                        vipSubscribeState = 1;
                    }
                } else {//非vip章节的购买-有券或无券的优惠金额
                    if(user.getCoin() < price){//金额不够，提示进入充值
                        setBuyButtonLabel(mode,getContext().getString(R.string.sc_recharge_coin_btn));
                        coinHintView.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(coinHintView, View.VISIBLE);
                    }else{
                        setBuyButtonTextByMode(mode);
                        coinHintView.setVisibility(View.INVISIBLE);
                        VdsAgent.onSetViewVisibility(coinHintView, View.INVISIBLE);
                    }
                    vipSubscribeState = 1;
                }
            }
        }

    }

    /**
     * 设置按钮文字
     */
    private void setBuyButtonTextByMode(int mode) {
        // With tickets in single mode, the button always says one ticket is used; other mode
        // values leave the text unchanged.
        if(useReadingTicket) {
            if(mode == 0) {
                buyButton.setText(R.string.sc_use_read_ticket_one);
            }else if (mode == 1){
                // If there are more tickets than chapters, tickets cover the whole book and only
                // the chapter count is appended. For example, 10 tickets and 8 chapters append 8,
                // while 5 tickets and 8 chapters append 5 plus the coin cost
                // totalAmountWithTicket. Equal counts take the second branch.
                if(readingTicketCount > chapterIds.size()){
                    buyButton.setText(getContext().getString(R.string.sc_use_read_ticket)+chapterIds.size());
                }else{
                    buyButton.setText(getContext().getString(R.string.sc_use_read_ticket)+readingTicketCount+getContext().getString(R.string.sc_use_yqcoin)+totalAmountWithTicket);
                }
            }
        }else{
            buyButton.setText(R.string.sc_buy_now_btn);
        }
    }

    private void setBuyButtonLabel(int mode,String buyButtonText) {
        // With tickets in single mode, the one-ticket text overrides the recharge or VIP label, so
        // the shortfall label appears only in whole mode or when no ticket is used.
        if(useReadingTicket) {
            if(mode == 0) {
                buyButton.setText(R.string.sc_use_read_ticket_one);
            }else if (mode == 1){
                buyButton.setText(buyButtonText);
            }
        }else{
            buyButton.setText(buyButtonText);
        }
    }

    /**
     * 单章节UI
     */
    private void refreshTexts() {
        // This call must come first because it assigns resources, which the rest of this method
        // uses.
        refreshSingleChapterPrice();//默认单章模式
        //默认使用单章价钱
        updateBuyState(paymentAmount,0);
        //章节名称
        if(TextUtils.isEmpty(chapterName)){
            chapterName = resources.getString(R.string.sc_chapter_name);
        }
        // Despite its name, singleChapterPriceText shows the chapter name; the price goes into
        // priceText.
        singleChapterPriceText.setText(chapterName);
        //余额
        coinBalanceText.setText(String.format(resources.getString(R.string.sc_balance_coin), user.getCoin()));
        //整本购买
        totalChapterPriceText.setText(String.format(resources.getString(R.string.sc_total_chapter), chapterIds.size()));
        //阅读券
        readingTicketText.setText(readingTicketCount + resources.getString(R.string.sc_reading_ticket));
    }

    private void bindViews() {
        coinBalanceText = (TextView) findViewById(R.id.subscribe_trace_coin);//余额
        autoSubscribeCheckBox = (CheckBox) findViewById(R.id.id_auto_subscribe_comic);//默认自动购买该本漫画下其他章节
        singleChapterPriceText = (TextView)findViewById(R.id.tv_single_chapter_price);//单章价格
        totalChapterPriceText = (TextView)findViewById(R.id.tv_all_chapter_price);//整本价格
        singleChapterHintText = (TextView)findViewById(R.id.tv_single_chapter_hint);//单章价格
        totalChapterHintText = (TextView)findViewById(R.id.tv_all_chapter_hint);//整本价格
        singleChapterView = findViewById(R.id.id_subscribeChapterDialog_singleChapter);
        totalChapterView = findViewById(R.id.id_subscribeChapterDialog_totalChapter);

        dataContainer = (ViewGroup) findViewById(R.id.id_ll_subscribeChapterDialog_datas);
        // Forced visible, and recorded with the GrowingIO agent as the other visibility changes
        // are.
        dataContainer.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(dataContainer, View.VISIBLE);
        readingTicketText = (TextView) findViewById(R.id.subscribe_user_reading_ticket);
        priceText = (TextView) findViewById(R.id.tv_subscribe_chapter_price);//价格
        // The shared layout hides the price line; only this dialog shows it.
        priceText.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(priceText, View.VISIBLE);
        coinHintView = findViewById(R.id.tv_subscribe_coin_hint);//余额不足提示

        //购买按钮
        buyButton = (AppCompatButton) findViewById(R.id.btn_buy_yaoqi_coin);
    }

    /**
     * 单章节界面显示
     */
    private void refreshSingleChapterPrice() {
        //单章和整本的颜色显示
        singleChapterHintText.setTextColor(ContextCompat.getColor(getContext(), R.color.subs_capter_text_light_color));
        singleChapterPriceText.setTextColor(ContextCompat.getColor(getContext(), R.color.subs_capter_text_light_color));
        totalChapterHintText.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTitle));
        totalChapterPriceText.setTextColor(ContextCompat.getColor(getContext(), R.color.colorSubTitle));
        resources = getContext().getResources();

        // Group-1 users see the original price struck through, then the discounted price with the
        // discount text in the colour taken from sc_text_light_color. Other users see only the
        // plain price and the coin unit. The displayed figure is price, while the balance check
        // uses paymentAmount.
        if (user.getGroupUser() == 1) {
            priceText.setText(R.string.sc_subs_price);
            String split_line = String.valueOf(originalPrice) + resources.getString(R.string.sc_subs_coin);
            SpannableString splitLineText = new SpannableString(split_line);
            // SPAN_EXCLUSIVE_EXCLUSIVE strikes exactly the number and unit, so text appended later
            // is not struck.
            splitLineText.setSpan(new StrikethroughSpan(), 0, split_line.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceText.append(splitLineText);
            priceText.append(" ");
            String vip_discount = resources.getString(R.string.sc_subs_coin) + String.format(resources.getString(R.string.sc_subs_vip_discount), discount);
            priceText.append(Html.fromHtml("<font color=" + resources.getString(R.string.sc_text_light_color) + ">" + price + vip_discount + "</font>"));
        } else {
            priceText.setText(R.string.sc_subs_price);
            // Prefixing an empty string turns the int into text for append().
            priceText.append("" + price);
            priceText.append(resources.getString(R.string.sc_subs_coin));
        }

    }

    /**
     * 整本界面显示
     */
    private void refreshTotalChapterPrice() {
        totalChapterHintText.setTextColor(ContextCompat.getColor(getContext(), R.color.subs_capter_text_light_color));
        totalChapterPriceText.setTextColor(ContextCompat.getColor(getContext(), R.color.subs_capter_text_light_color));
        singleChapterHintText.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTitle));
        singleChapterPriceText.setTextColor(ContextCompat.getColor(getContext(), R.color.colorSubTitle));

        // Same layout as the single-chapter price, using the whole book's original and discounted
        // totals. The balance check for this mode uses totalAmountWithTicket instead.
        if (user.getGroupUser() == 1) {
            priceText.setText(R.string.sc_subs_price);
            String split_line = String.valueOf(totalOriginalAmount) + resources.getString(R.string.sc_subs_coin);
            SpannableString splitLineText = new SpannableString(split_line);
            splitLineText.setSpan(new StrikethroughSpan(), 0, split_line.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceText.append(splitLineText);
            priceText.append(" ");

            String vipDiscount = resources.getString(R.string.sc_subs_coin)
                    + String.format(resources.getString(R.string.sc_subs_vip_discount), discount);
            priceText.append(Html.fromHtml("<font color="
                    + resources.getString(R.string.sc_text_light_color) + ">"
                    + totalAmount + vipDiscount + "</font>"));

        } else {
            priceText.setText(R.string.sc_subs_price);
            priceText.append("" + totalAmount);
            priceText.append(resources.getString(R.string.sc_subs_coin));
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.id_subscribeChapterDialog_singleChapter://显示单章信息
                // The balance check runs before the price line is redrawn; the two are
                // independent, so either order gives the same screen.
                chapterMode = 0;
                updateBuyState(paymentAmount,chapterMode);
                refreshSingleChapterPrice();
                singleChapterView.setBackgroundDrawable(ContextCompat.getDrawable(getContext(),R.drawable.bg_subscribe_select));//选中效果
                totalChapterView.setBackgroundDrawable(ContextCompat.getDrawable(getContext(),R.drawable.bg_subscribe_no_select));//未选中效果
                break;
            case R.id.id_subscribeChapterDialog_totalChapter://显示整本信息
                chapterMode = 1;
                // The whole-book mode is checked against the ticket-adjusted total, which is the
                // same amount the buy branch compares against.
                updateBuyState(totalAmountWithTicket,chapterMode);
                refreshTotalChapterPrice();
                singleChapterView.setBackgroundDrawable(ContextCompat.getDrawable(getContext(),R.drawable.bg_subscribe_no_select));//未选中效果
                totalChapterView.setBackgroundDrawable(ContextCompat.getDrawable(getContext(),R.drawable.bg_subscribe_select));//选中效果
                break;
            case R.id.btn_buy_yaoqi_coin://购买
                if(chapterMode == 0 ){//单章购买
                    // This uses the user snapshot from the constructor. For example, coin 30
                    // against paymentAmount 40 on a VIP chapter goes to payment page 1, and a
                    // non-VIP chapter goes to page 0.
                    if(user.getCoin() < paymentAmount){//充值或vip
                        if( isVipFreeSubscribe) {
                            goToPayment(1);//vip
                        }else{
                            goToPayment(0);//充值
                        }
                    }else {
                        // A single purchase orders a list holding only the current chapterId.
                        ArrayList<Integer> selectList = new ArrayList<>();
                        selectList.add(chapterId);
                        activity.payByOrderWithVoucher(comicId, selectList, autoSubscribeCheckBox.isChecked(),false);
                    }
                    // Each buy path closes the sheet, whether it ordered or went to payment.
                    setCanceled(false);//关闭
                    dismiss();
                }else if(chapterMode == 1){//整本购买
                    if(user.getCoin() < totalAmountWithTicket){
                        if(isVipFreeSubscribe){
                            goToPayment(1);
                        }else{//充值
                            goToPayment(0);
                        }
                    }else{
                        // The return code is set only for the whole-book order, before the order
                        // is placed.
                        activity.setReturnCode(2);
                        activity.payByOrderWithVoucher(comicId, chapterIds, autoSubscribeCheckBox.isChecked(),false);
                    }
                    setCanceled(false);//关闭
                    dismiss();
                }

                break;
            default:
                break;
        }
    }

    private void goToPayment(int paypage) {
        // Does nothing unless a user is logged in now. The page number comes from the callers: 1
        // for VIP and 0 for recharge.
        if(UserManager.getCurrentUser() != null) {
            int userType = user.getGroupUser();
            activity.handleOrderEntry(userType,paypage);
            setCanceled(false);//关闭
            dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key marks the dialog as canceled; every key still goes on to the default
        // handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            setCanceled(true);//返回
        }
        return super.onKeyDown(keyCode, event);
    }


}
