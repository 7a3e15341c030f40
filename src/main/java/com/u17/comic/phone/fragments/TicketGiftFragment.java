/*
 * Lets the user vote monthly tickets for a comic, either by using one to three of their own
 * monthly tickets on the three radio buttons (payType 1) or by buying a count of tickets with
 * coins at 200 each (payType 2). The pre-data bundle is turned into a TicketInfo snapshot, and
 * showInfo renders it: it enables buttons, resets the count and picks a default selection. Click,
 * long-press and typing handlers keep ticketCount, monthlyTicketCount, totalPrice and payType in
 * step. The donate button hands them to GiftPresenter.sendGift, and GiftFragmentListener callbacks
 * report the outcome. EventBus events rebuild the snapshot whenever pre-data or the user's
 * balances change.
 */
package com.u17.comic.phone.fragments;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.adapter.GiftRankAdapter2;

import com.u17.TrackUtil;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.BasePayActivity;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.comic.phone.custom_ui.GiftViewPager;
import com.u17.comic.phone.custom_ui.LongClickCountView;
import com.u17.comic.phone.custom_ui.TicketRadioButton;
import com.u17.comic.phone.dialog.GiftHelpDialog;
import com.u17.comic.phone.fragments.gift.CoinGiftEvent;
import com.u17.comic.phone.fragments.gift.GiftFragmentListener;
import com.u17.comic.phone.fragments.gift.GiftPreHolder;
import com.u17.comic.phone.fragments.gift.GiftPresenter;
import com.u17.comic.phone.fragments.htmlx5.U17ToolBarHtmlFragmentX5;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.dialog.FreezeUserInfoDialog;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.GiftPreData;
import com.u17.loader.entitys.GiftRankData;
import com.u17.loader.entitys.GiftResultData;
import com.u17.loader.entitys.TicketItem;
import com.u17.models.FrozenDayData;
import com.u17.models.UserEntity;
import com.u17.utils.DensityUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>
 * 打赏月票界面
 * </p>
 */

public class TicketGiftFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, GiftFragmentListener {
    private static final String TAG = "TicketGiftFragment";

    /**
     * Upper bound for the coin-bought ticket count, enforced on typed input, on plus/minus steps
     * and on the buy-with-all-coins shortcut.
     */
    private static final int MAX_TICKET_NUM = 9999;

    private RadioGroup ticketGroup;
    private TicketRadioButton ticketButton1;
    private TicketRadioButton ticketButton2;
    private TicketRadioButton ticketButton3;
    private RecyclerView rankRecyclerView;

    private TextView donateOkView;
    private TextView buyTicketView;
    private TextView gotoBuyCoinView;
    private TextView ticketNumberView;
    private TextView coinNumberView;
    private TextView ticketPriceView;
    private TextView levelView;
    private TextView giveCountView;
    private TextView ticketRankHintView;
    private TextView gotoOpenVipView;
    private TextView originPriceView;

    private EditText giftMsgEdit;
    private EditText ticketNumEdit;

    private LongClickCountView plusView;
    private LongClickCountView minusView;

    private ImageView ticketHelpIcon;
    private ImageView levelHelpIcon;
    private ImageView ticketInAllIcon;

    private View ticketLayout;
    private View ticketNumLayout;
    private View rootView;

    private BasePayActivity activity;
    private GiftRankAdapter2 rankAdapter;
    private GiftPresenter presenter;

    private GiftPreData giftPreData;

    private GiftViewPager viewPager;
    FreezeUserInfoDialog loadingDialog;

    private int threadId;
    private int comicId;
    // 1: monthly ticket buttons, 2: ticket count bought with coins
    private int payType;
    /**
     * Coin price of the current coin ticket count, ticketCount * 200, recomputed only in
     * updateTicketViews; sendGift receives whatever was last computed there.
     */
    private int totalPrice;
    /**
     * Coin ticket count, kept within 1..MAX_TICKET_NUM by every path that writes it.
     */
    private int ticketCount = 1;
    /**
     * Count passed to sendGift: the chosen button (1 to 3) for payType 1, or a copy of ticketCount
     * taken on donate for payType 2.
     */
    private int monthlyTicketCount = 1;
    /**
     * When true, the next onCheckedChanged call that carries a real button id returns without
     * touching the selection and then clears the flag.
     */
    private boolean suppressCheck;
    private boolean monthlyChosen;

    /**
     * Re-parses the count field on every edit; updateTicketViews detaches it around programmatic
     * setText so writing the clamped value back does not re-enter updateTicketCount.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Empty
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateTicketCount();
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty
        }
    };

    /**
     * Snapshot currently shown; onClick reads voteNum from it to decide whether the coin section
     * may collapse back to the monthly buttons.
     */
    private TicketInfo ticketInfo;


    /**
     * Reads comic_id, thread_id and the parcelable gift_pre_data from the arguments, so the
     * fragment must be created with an arguments Bundle. The host must be a BasePayActivity,
     * because the cast would fail otherwise and the presenter and every dialog call go through it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BasePayActivity) getActivity();
        comicId = getArguments().getInt("comic_id");
        giftPreData = getArguments().getParcelable("gift_pre_data");
        threadId = getArguments().getInt("thread_id");
        presenter = new GiftPresenter(this);
        presenter.setActivity(activity);
    }



    public void setViewPager(GiftViewPager viewPager) {
        this.viewPager = viewPager;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation. Binding and setup happen only on
        // the first inflate; EventBus registration happens on every view creation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_gift_ticket, container, false);
            bindViews();
            setupViews();
            setListeners();
            getPresenter().applyPreData(giftPreData);
        }
        EventBus.getDefault().register(this);
        return rootView;
    }


    @Override
    public void onDestroyView() {
        // Pairs with the register in onCreateView; EventBus throws if an already registered
        // subscriber is registered again, so skipping this would break the next view creation.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public GiftPresenter getPresenter() {
        return presenter;
    }

    private void bindViews() {
        ticketGroup = (RadioGroup) findView(R.id.id_gift_monthly_ticket_layout);
        ticketButton3 = (TicketRadioButton) findView(R.id.id_monthly_ticket_3);
        ticketButton2 = (TicketRadioButton) findView(R.id.id_monthly_ticket_2);
        ticketButton1 = (TicketRadioButton) findView(R.id.id_monthly_ticket_1);

        donateOkView = (TextView) findView(R.id.id_monthly_ticket_donate_ok);
        ticketNumberView = (TextView) findView(R.id.tv_ticket_number);
        buyTicketView = (TextView) findView(R.id.tv_buy_ticket);
        coinNumberView = (TextView) findView(R.id.tv_coin_number);
        gotoBuyCoinView = (TextView) findView(R.id.tv_goto_buy_coin);
        // Underlines the coin purchase link; the anti-alias flag is set again afterwards because
        // setFlags replaces all paint flags.
        gotoBuyCoinView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        gotoBuyCoinView.getPaint().setAntiAlias(true);
        minusView = (LongClickCountView) findView(R.id.tv_ticket_num_minus);
        plusView = (LongClickCountView) findView(R.id.tv_ticket_num_plus);
        ticketPriceView = (TextView) findView(R.id.tv_ticket_price);
        giftMsgEdit = (EditText) findView(R.id.ev_send_gift_msg);
        levelView = (TextView) findView(R.id.tv_level);
        giveCountView = (TextView) findView(R.id.tv_give_count);
        ticketHelpIcon = (ImageView) findView(R.id.iv_ticket_help);
        levelHelpIcon = (ImageView) findView(R.id.iv_level_help);
        ticketLayout = findView(R.id.rl_ticket);
        ticketNumEdit = (EditText) findView(R.id.et_ticket_num);
        gotoOpenVipView = (TextView) findView(R.id.tv_goto_open_vip);
        gotoOpenVipView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        gotoOpenVipView.getPaint().setAntiAlias(true);
        rankRecyclerView = (RecyclerView) findView(R.id.rv_ticket_rank);
        ticketRankHintView = (TextView) findView(R.id.tv_ticket_rank_hint);
        ticketNumLayout = findView(R.id.rl_ticket_num);
        originPriceView = (TextView) findView(R.id.tv_orgin_price);
        ticketInAllIcon = (ImageView) findView(R.id.iv_ticket_in_all);
    }


    private void setupViews() {
        donateOkView.setOnClickListener(this);

        // Setup order matters: showInfo needs ticketInfo, and both run after bindViews because
        // they touch the bound views.
        ticketInfo = new TicketInfo(giftPreData);
        showInfo(ticketInfo);
        refreshTicketValues();
        // Sizes the three ticket buttons from the screen size, after showInfo so their content is
        // already set.
        adjustButtonSize();
    }



    private void setListeners() {
        buyTicketView.setOnClickListener(this);
        gotoBuyCoinView.setOnClickListener(this);
        plusView.setOnClickListener(this);
        minusView.setOnClickListener(this);
        levelHelpIcon.setOnClickListener(this);
        ticketHelpIcon.setOnClickListener(this);
        gotoOpenVipView.setOnClickListener(this);
        ticketButton1.setOnClickListener(this);
        ticketButton2.setOnClickListener(this);
        ticketButton3.setOnClickListener(this);
        ticketNumLayout.setOnClickListener(this);
        ticketInAllIcon.setOnClickListener(this);
        ticketNumEdit.setOnClickListener(this);

        // Holding plus steps the count repeatedly; returning true keeps repeating, and
        // changeTicketCount stops the repeat itself when the count hits MAX_TICKET_NUM.
        plusView.setListener(new LongClickCountView.OnRepeatListener() {
            @Override
            public boolean onRepeat() {
                //改变控件背景色
                ticketNumEdit.setCursorVisible(false);
                changeTicketCount(true);
                return true;
            }
        });
        minusView.setListener(new LongClickCountView.OnRepeatListener() {
            @Override
            public boolean onRepeat() {
                //改变控件背景色
                ticketNumEdit.setCursorVisible(false);
                changeTicketCount(false);
                // Keeps repeating only while the count is above 1, so holding minus stops once it
                // reaches the floor.
                return ticketCount > 1;
            }
        });

        // Shows the cursor on touch but returns false, so the EditText still receives the event
        // and takes focus as usual.
        giftMsgEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    giftMsgEdit.setCursorVisible(true);
                }
                return false;
            }
        });

        ticketNumEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ticketNumEdit.setCursorVisible(true);
                }
                return false;
            }
        });

        ticketNumEdit.addTextChangedListener(textWatcher);

        // Hides the cursor when the keyboard's Done action is pressed; returning false lets the
        // default Done handling (closing the keyboard) run.
        ticketNumEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    ticketNumEdit.setCursorVisible(false);
                }
                return false;
            }
        });
    }



    /**
     * Turns the typed text into ticketCount: non-numeric or empty text counts as 1 with a toast,
     * and values are clamped to 1..9999. For example, typing 12000 shows the upper-limit toast and
     * sets 9999. It passes false so the field is not rewritten while the user types.
     */
    private void updateTicketCount() {
        String ticketText = ticketNumEdit.getText().toString();
        int previousCount = ticketCount;
        int ticketNumber;
        try {
            ticketNumber = Integer.parseInt(ticketText);
        } catch (NumberFormatException e) {
            showToast2("只能输入数字呦~");
            ticketNumber = 1;
        }

        // The clamp runs on the parsed value and not on the text, so the field may keep showing
        // 12000 while ticketCount and the price use 9999.
        if (ticketNumber > MAX_TICKET_NUM) {
            showToast2("一次购买上限为9999呦~");
            ticketCount = MAX_TICKET_NUM;
        } else if (ticketNumber < 1) {
            showToast2("一次最少购买数量为1呦~");
            ticketCount = 1;
        } else {
            ticketCount = ticketNumber;
        }
        updateTicketViews(false);
    }



    /**
     * Redraws everything from a TicketInfo, then resets the count to 1 and chooses a default: the
     * button matching voteNum when tickets remain, or otherwise the coin section.
     */
    @SuppressWarnings("WrongThread")
    private void showInfo(TicketInfo ticketIno) {


        ticketNumberView.setText("我的月票：" + ticketIno.ticket + "张");
        // Group user 1 does not get the open-membership link.
        if (UserManager.getCurrentUser().getGroupUser() == 1) {
            gotoOpenVipView.setVisibility(View.GONE);
        }
        levelView.setText("我的称号：" + ticketIno.userTitle);
        giveCountView.setText("已贡献：" + ticketIno.userTicketNum + "张");
        coinNumberView.setText("我的妖气币数量：" + UserManager.getCurrentUser().getCoin());
        // A new adapter is created on every call, so each refresh replaces the rank list outright
        // rather than updating it.
        rankAdapter = new GiftRankAdapter2(getContext());
        List<GiftRankData> rankList = ticketIno.rankList;
        rankRecyclerView.setHasFixedSize(true);

        if (CommonUtil.isEmptyList(rankList)) {
            rankRecyclerView.setVisibility(View.GONE);
            ticketRankHintView.setText("虚位以待，等你来上榜~");
        } else {
            //10 个Item 的长度
            if (rankList.size() > 10) {
                // More than ten ranked users gets a fixed 590dp height; ten or fewer wrap their
                // content.
                rankRecyclerView.getLayoutParams().height = DensityUtils
                        .dip2px(getContext(), 590);
            } else {
                rankRecyclerView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            rankAdapter.setItems(rankList);
            rankRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            rankRecyclerView.setAdapter(rankAdapter);
            ticketRankHintView.setText("快为了心仪的漫画投票上榜吧~");
        }

        originPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        originPriceView.getPaint().setAntiAlias(true);

        // Every button is re-enabled first, because the switch below only disables and a previous
        // snapshot may have disabled some.
        enableTicketButtons();

        // Cases fall through on purpose: voteNum 0 disables all three buttons, 1 disables buttons
        // 2 and 3, 2 disables only button 3, and 3 or more leaves all enabled.
        switch (ticketIno.voteNum) {
            case 0:
                ticketButton1.setEnabled(false);
                ticketButton1.setButtonBackgroundColor(false);
            case 1:
                ticketButton2.setEnabled(false);
                ticketButton2.setButtonBackgroundColor(false);
            case 2:
                ticketButton3.setEnabled(false);
                ticketButton3.setButtonBackgroundColor(false);
                break;
        }

        ticketGroup.clearCheck();

        // Resetting the count and refreshing before selecting puts the field back to 1 and the
        // price back to 200; selectTicket then overwrites the donate label for the monthly path.
        ticketCount = 1;
        refreshTicketUi();
        if (ticketIno.voteNum != 0) {
            selectTicket(ticketIno.voteNum);
        } else {
            // No monthly tickets left: the coin section opens and becomes the active pay type,
            // with monthlyTicketCount cleared. The second refresh resets the donate label to the
            // coin price.
            payType = 2;
            ticketLayout.setVisibility(View.VISIBLE);
            monthlyTicketCount = 0;
            setEditHighlightBackground();
            refreshTicketUi();
        }
    }

    private void enableTicketButtons() {
        ticketButton1.setEnabled(true);
        ticketButton2.setEnabled(true);
        ticketButton3.setEnabled(true);
    }

    /**
     * Looks up views inside the kept rootView, so it only works after onCreateView has inflated
     * it.
     */
    public View findView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Values showInfo needs, built either from the pre-data (first load and refresh events) or
     * from a send result (after a successful vote).
     */
    class TicketInfo {
        int voteNum;
        int remainCoinTicket;
        String description;
        int ticket;
        int coin;
        int multiple;
        int userTicketNum;
        String userTitle;
        List<GiftRankData> rankList;

        TicketInfo(GiftResultData data) {
            // Description comes from the fragment's giftPreData and not from the result, so this
            // constructor depends on pre-data having been set.
            this.description = giftPreData.description;
            this.voteNum = data.voteNum;
            // Three coin-ticket votes are assumed per period; for example, votedCoinTicketNum 1
            // leaves 2.
            this.remainCoinTicket = 3 - data.votedCoinTicketNum;
            this.ticket = UserManager.getCurrentUser().getTicket();
            this.coin = UserManager.getCurrentUser().getCoin();
            this.userTicketNum = data.user_ticket_num;
            this.userTitle = data.user_title;
            this.rankList = data.ten_user_ticket_list;
        }

        TicketInfo(GiftPreData data) {
            this.description = data.description;
            // For group user 1 the server's voteNum is used as is; for others it is 3 minus
            // tickets already voted. For example, 2 voted leaves 1, so only button 1 stays
            // enabled.
            if (UserManager.getCurrentUser() != null && UserManager.getCurrentUser().getGroupUser() == 1) {
                this.voteNum = data.voteNum;
            } else {
                this.voteNum = 3 - data.votedTicketNum;
            }
            this.remainCoinTicket = 3 - data.votedCoinTicketNum;
            this.ticket = data.userTicket;
            this.coin = data.userCoin;
            this.multiple = data.multiple;
            this.userTicketNum = data.user_ticket_num;
            this.userTitle = data.user_title;
            this.rankList = data.ten_user_ticket_list;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Tapping the count field switches to coin mode: the monthly selection and highlights
            // are cleared and the field is highlighted.
            case R.id.et_ticket_num:
                ticketGroup.clearCheck();
                setEditHighlightBackground();
                clearTicketChecks();
                resetButtonBackgrounds();
                payType = 2;
                break;

            case R.id.id_monthly_ticket_1: {
                selectTicket(1);
                break;
            }

            case R.id.id_monthly_ticket_2: {
                selectTicket(2);
                break;
            }

            case R.id.id_monthly_ticket_3: {
                selectTicket(3);
                break;
            }

            case R.id.id_monthly_ticket_donate_ok: {
                // Only payType 3 and -1 are rejected here; any other value proceeds to sending.
                if (payType == 3 || payType == -1) {
                    showToast2("请选择一种月票~");
                    return;
                } else if (payType == 2) {
                    // In coin mode the typed count becomes the count sent, so sendGift always
                    // receives the count in monthlyTicketCount.
                    monthlyTicketCount = ticketCount;
                }
                activity.showDialog2("投月票", "正在投月票中，请稍后……");

                String msg = giftMsgEdit.getText().toString();

                // An empty message falls back to the hint, which updateHint picks by ticket count,
                // so a vote is never sent with blank text.
                if (TextUtils.isEmpty(msg)) {
                    msg = giftMsgEdit.getHint().toString();
                } else {
                    msg = giftMsgEdit.getText().toString();
                }
                // The result comes back asynchronously through onGiftSent or onPayFailed, which
                // both hide the progress dialog shown above.
                getPresenter().sendGift(comicId, payType, -1, monthlyTicketCount, msg, totalPrice);
                break;
            }

            case R.id.tv_buy_ticket: {
                //月票区域没出来
                if (ticketLayout.getVisibility() == View.GONE) {
                    ticketLayout.setVisibility(View.VISIBLE);
                    payType = 2;
                    refreshTicketUi();
                    ticketGroup.clearCheck();
                    resetButtonBackgrounds();
                    clearTicketChecks();
                    setEditHighlightBackground();
                } else if (ticketLayout.getVisibility() == View.VISIBLE && ticketInfo.voteNum != 0) {
                    ticketLayout.setVisibility(View.GONE);
                    payType = 1;
                    // Collapsing restores the monthly ticket count that was held, capped at the
                    // monthly tickets left and the three buttons.
                    selectTicket(Math.min(monthlyTicketCount, Math.min(ticketInfo.voteNum, 3)));
                }
                break;
            }
            case R.id.tv_goto_open_vip: {
                openRechargePage();
                break;
            }
            case R.id.iv_level_help: {
                Bundle bundle = new Bundle();
                bundle.putString("html_url", ApiUrls.rewardHelpUrl(getContext(), comicId));
                bundle.putBoolean("is_change_state_bar_color", true);
                bundle.putBoolean("html_has_toolbar", true);
                bundle.putString("html_toolbar_title", "帮助");
                bundle.putBoolean("is_pop_back", true);
                // Chooses which web fragment class shows the reward help page, based on the app's
                // X5 core setting; both receive the same bundle.
                if (AppConfig.getInstance().isUseX5Core()) {
                    activity.showFragment(U17ToolBarHtmlFragmentX5.class.getName(), true, bundle);
                } else {
                    activity.showFragment(U17ToolBarHtmlFragment.class.getName(), true, bundle);
                }
                giftMsgEdit.setCursorVisible(false);
                break;
            }
            case R.id.iv_ticket_help: {
                GiftHelpDialog dialog = new GiftHelpDialog(getActivity());
                dialog.show();
                break;
            }

            // Buys as many tickets as the coins allow at 200 each, clamped to 1..9999. For
            // example, 1050 coins gives 5 and 150 coins gives 1. Without a logged-in user this
            // opens login instead.
            case R.id.iv_ticket_in_all: {
                UserEntity user = UserManager.getCurrentUser();
                if (user != null) {
                    int count = user.getCoin();
                    int maxTickets = count / 200;
                    if (maxTickets < 1) {
                        ticketCount = 1;
                    } else if (maxTickets >= 1 && maxTickets <= MAX_TICKET_NUM) {
                        ticketCount = maxTickets;
                    } else {
                        ticketCount = MAX_TICKET_NUM;
                    }
                    refreshTicketUi();
                } else {
                    LoginActivity.startLogin(getActivity());
                }
                break;
            }
            // Same switch to coin mode as tapping the field, plus a refresh so the donate label
            // shows the coin price again.
            case R.id.rl_ticket_num: {
                ticketGroup.clearCheck();
                setEditHighlightBackground();
                clearTicketChecks();
                resetButtonBackgrounds();
                payType = 2;
                refreshTicketUi();
                break;
            }
            case R.id.tv_goto_buy_coin: {
                openVipPage(0);
                break;
            }
        }

    }

    /**
     * Normal look for the count field and its row, used when a monthly button is active.
     */
    private void setEditNormalBackground() {
        ticketNumEdit.setBackgroundResource(R.drawable.shape_recharge_rect_gary);
        ticketNumLayout.setBackgroundResource(R.drawable.bg_coin_ticket_normal);
    }

    /**
     * Highlighted look marking the coin count as the active choice.
     */
    private void setEditHighlightBackground() {
        ticketNumEdit.setBackgroundResource(R.drawable.shape_recharge_rect_dcdcdc);
        ticketNumLayout.setBackgroundResource(R.drawable.bg_select_ticket);
    }

    /**
     * One plus or minus step, which always switches to coin mode first. The step re-enables the
     * opposite button, and hitting a bound stops repeating, disables that side and toasts. For
     * example, minus at 1 goes to 0 and is put back to 1.
     */
    private void changeTicketCount(boolean isAddTicketCount) {

        // Set before clearCheck so the next onCheckedChanged with a real id is ignored; a -1 id
        // returns before the flag is read, so the flag stays set until such a call.
        suppressCheck = true;
        ticketGroup.clearCheck();

        setEditHighlightBackground();
        clearTicketChecks();
        resetButtonBackgrounds();
        payType = 2;

        int freeTicket = ticketInfo.remainCoinTicket;

        if (isAddTicketCount) {
            setMinusColor(true);
            ticketCount++;
            //不管什么情况都可以减
            minusView.setClickable(true);
        } else {
            setPlusColor(true);
            ticketCount--;
            //可以加
            plusView.setClickable(true);
        }

        // The increment can overshoot only by one, so capping here also ends a long-press repeat
        // via stopRepeat.
        if (ticketCount > MAX_TICKET_NUM) {
            showToast2("已经最多，不能再多啦");
            ticketCount = MAX_TICKET_NUM;
            plusView.stopRepeat();
            plusView.setClickable(false);
            setPlusColor(false);
        }

        if (ticketCount < 1) {
            showToast2("已经不能再少了orz");
            minusView.setClickable(false);
            setMinusColor(false);
            ticketCount = 1;
        }
        refreshTicketUi();
    }

    private void setPlusColor(boolean canBeClicked) {
        if (canBeClicked) {
            plusView.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_FF655D));
        } else {
            plusView.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color_cccccc));
        }
    }

    private void setMinusColor(boolean canBeClicked) {
        if (canBeClicked) {
            minusView.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_FF655D));
        } else {
            minusView.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color_cccccc));
        }
    }

    /**
     * Programmatic refresh that also writes ticketCount back into the field.
     */
    private void refreshTicketUi() {
        updateTicketViews(true);
    }

    /**
     * Recomputes totalPrice and the price, hint and donate texts from ticketCount. updateEdit is
     * false while the user is typing, so their text and cursor stay put. Example: 5 tickets gives
     * 1000 coins and hides the struck-through original price, which shows only at 1.
     */
    private void updateTicketViews(boolean updateEdit) {
        if (ticketCount == 1) {
            originPriceView.setVisibility(View.VISIBLE);
        } else {
            originPriceView.setVisibility(View.GONE);
        }
        if (ticketCount > 0) {
            totalPrice = ticketCount * 200;
            String ticket = String.valueOf(ticketCount);
            if (updateEdit) {
                // Detaching the watcher around setText stops the write from triggering
                // updateTicketCount again.
                ticketNumEdit.removeTextChangedListener(textWatcher);
                ticketNumEdit.setText(ticket);
                ticketNumEdit.addTextChangedListener(textWatcher);

            }
            ticketPriceView.setText(String.valueOf(totalPrice));
        } else {
            // A count of zero or less is pulled back to 1 with the same field write and price as
            // the normal branch.
            ticketCount = 1;
            totalPrice = ticketCount * 200;
            String ticket = String.valueOf(ticketCount);
            if (updateEdit) {
                ticketNumEdit.removeTextChangedListener(textWatcher);
                ticketNumEdit.setText(ticket);
                ticketNumEdit.addTextChangedListener(textWatcher);
            }
            ticketPriceView.setText(String.valueOf(totalPrice));
        }
        updateHint(ticketCount);
        donateOkView.setText("投月票（- " + String.valueOf(totalPrice) + " 妖气币）");
    }



    /**
     * Fetches the frozen-days count and shows the freeze dialog; a network error still shows it,
     * without a day count.
     */
    @Override
    public void checkFrozenDay() {
        final String url = ApiUrls.getFrozenDayUrl(activity);
        ResponseLoaderFactory.createLoader(activity, url, FrozenDayData.class).
                load(new GsonVolleyLoaderForObject.ObjectLoadCallback<FrozenDayData>() {
                    @Override
                    public void onSuccess(FrozenDayData data) {
                        // A null payload shows no dialog at all.
                        if (data == null) {
                            return;
                        }
                        showLoadingDialog(data.getDay());
                    }

                    @Override
                    public void onError(int code, String msg) {
                        showLoadingDialog(-1);
                    }
                }, this);
    }

    /**
     * Does nothing if the activity is closing or a freeze dialog is already up, so repeated checks
     * never stack dialogs. day <= 0 uses the constructor without a day count.
     */
    private void showLoadingDialog(int day) {
        if (activity.isFinishing()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        if (day <= 0) {
            loadingDialog = new FreezeUserInfoDialog(activity);
        } else {
            loadingDialog = new FreezeUserInfoDialog(activity, day);
        }
        loadingDialog.show();
    }


    /**
     * Opens the pay screen with ui_tag 3 and the comic id after hiding any progress dialog; the
     * type argument is not read. The isAdded guard covers callbacks that arrive after the fragment
     * left.
     */
    @Override
    public void openVipPage(int type) {
        if (!isAdded()) {
            return;
        }
        if (activity.isProgressDialogShowing()) {
            activity.hideLoading();
        }

        Bundle data = new Bundle();
        data.putInt("ui_tag", 3);
        data.putInt("open_vip_comic_id_tag", comicId);
        data.putString("from", fromPage);
        BasePayActivity.startPayWithBundle(activity, data);
    }


    /**
     * Same as openVipPage but with ui_tag 0.
     */
    @Override
    public void openRechargePage() {
        if (!isAdded()) {
            return;
        }
        if (activity.isProgressDialogShowing()) {
            activity.hideLoading();
        }
        Bundle data = new Bundle();
        data.putInt("ui_tag", 0);
        data.putInt("open_vip_comic_id_tag", comicId);
        data.putString("from", fromPage);
        BasePayActivity.startPayWithBundle(activity, data);
    }


    /**
     * Handles a successful vote. It tracks the event, then shows a result dialog for the ticket
     * type used and rebuilds the screen from the returned data.
     */
    @Override
    public void onGiftSent(GiftResultData data) {
        int uid = UserManager.getCurrentUser() != null ? UserManager.getCurrentUser().getUserId() : 0;
        // Tracking runs before the isAdded check, so it is recorded even if the fragment has gone.
        // The money value is coins / 100, for example 1000 coins gives 10.0.
        TrackUtil.trackEventWithParams("app_touyuepiao", new Object[]{
                "manhua_id_var", comicId + "",
                "manhua_type_var", giftPreData.comicName,
                "yuepiao_amount_var", data.addTicketNum + "",
                "yaoqibi_amount_var", totalPrice + "",
                "RMB_var", totalPrice / 100f,
                "userId_var", String.valueOf(uid)});


        if (!isAdded()) {
            return;
        }

        if (activity.isProgressDialogShowing()) {
            activity.hideLoading();
        }

        TicketItem ticketItem = null;
        // The pre-data ticket list is read by position: entry 0 for monthly votes and entry 1 for
        // coin votes. A shorter list means no dialog.
        if (payType == 1) {
            if (giftPreData != null && giftPreData.ticketList != null && giftPreData.ticketList.size() > 0) {
                ticketItem = giftPreData.ticketList.get(0);
            }
        } else if (payType == 2) {
            if (giftPreData != null && giftPreData.ticketList != null && giftPreData.ticketList.size() > 1) {
                ticketItem = giftPreData.ticketList.get(1);
            }
        }

        // Prefers the server's added count when positive, otherwise falls back to the count that
        // was sent.
        int addedTicketNum = monthlyTicketCount;
        if (data != null && data.addTicketNum > 0) {
            addedTicketNum = data.addTicketNum;
        }

        if (ticketItem != null) {
            activity.showPayInfoDialog(ticketItem.getTicketImg(), ticketItem.getTicketTitle(),
                    ticketItem.getTicketDescription(), addedTicketNum, comicId, data.currentDesc, data.currentRank, data.addTicketNum);
        }

        // Rebuilding from the result resets the count to 1 and reselects based on the new voteNum.
        ticketInfo = new TicketInfo(data);
        showInfo(ticketInfo);
    }


    @Override
    public void onPayFailed(int code, String msg) {
        if (!isAdded()) {
            return;
        }
        if (activity.isProgressDialogShowing()) {
            activity.hideLoading();
        }
        // An empty server message is replaced with a generic failure toast.
        if (TextUtils.isEmpty(msg)) {
            msg = "打赏失败！";
        }
        showToast2(msg);
    }


    private void clearTicketChecks() {
        ticketButton1.setChecked(false);
        ticketButton2.setChecked(false);
        ticketButton3.setChecked(false);
    }

    private void resetButtonBackgrounds() {
        ticketButton1.setButtonBackgroundColor(false);
        ticketButton2.setButtonBackgroundColor(false);
        ticketButton3.setButtonBackgroundColor(false);
    }

    /**
     * Reacts to a radio button becoming checked. It marks that button, records its count (1 to 3)
     * as a monthly vote and sets the donate label.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
        // clearCheck reports id -1, which is ignored here along with ids not found in the group.
        if (checkedId == -1 || radioButton == null) {
            return;
        }
        if (suppressCheck) {
            suppressCheck = false;
            return;
        }
        resetButtonBackgrounds();
        String payContent = ""; //投月票（月票-1）
        UserEntity user = UserManager.getCurrentUser();
        switch (checkedId) {
            case R.id.id_monthly_ticket_1: {
                ticketButton1.setButtonBackgroundColor(true);
                ticketButton1.setChecked(true);
                monthlyChosen = true;
                monthlyTicketCount = 1;
                payType = 1;
                // Without monthly membership, a selection exceeding the user's own tickets turns
                // the donate label into the open-membership prompt; otherwise it shows the tickets
                // to be spent.
                if (!isMonthlyVip() && (user == null || user.getTicket() < 1)) {
                    payContent = "开通会员";
                } else {
                    payContent = "投月票（月票-" + monthlyTicketCount + "）";
                }
                break;
            }
            case R.id.id_monthly_ticket_2: {
                ticketButton2.setButtonBackgroundColor(true);
                ticketButton2.setChecked(true);
                monthlyChosen = true;
                monthlyTicketCount = 2;
                payType = 1;
                if (!isMonthlyVip() && (user == null || user.getTicket() < 2)) {
                    payContent = "开通会员";
                } else {
                    payContent = "投月票（月票-" + monthlyTicketCount + "）";
                }
                break;
            }

            case R.id.id_monthly_ticket_3: {
                ticketButton3.setButtonBackgroundColor(true);
                ticketButton3.setChecked(true);
                monthlyChosen = true;
                monthlyTicketCount = 3;
                payType = 1;
                if (!isMonthlyVip() && (user == null || user.getTicket() < 3)) {
                    payContent = "开通会员";
                } else {
                    payContent = "投月票（月票-" + monthlyTicketCount + "）";
                }
                break;
            }
        }
        donateOkView.setText(payContent);
        // Cleared again at the end so a flag set during handling cannot swallow the next real
        // selection.
        suppressCheck = false;
    }


    /**
     * Programmatic selection of a monthly button. It makes the same state changes as
     * onCheckedChanged, but also restores the normal field look and updates the message hint for
     * the count. A number outside 1..3 matches no case, so no button is marked and the label stays
     * empty.
     */
    private void selectTicket(int number) {
        monthlyTicketCount = number;
        String payContent = "";
        UserEntity user = UserManager.getCurrentUser();
        setEditNormalBackground();
        resetButtonBackgrounds();
        switch (number) {
            case 1: {
                ticketButton1.setButtonBackgroundColor(true);
                ticketButton1.setChecked(true);
                ticketButton1.setBackgroundResource(R.drawable.selector_pay_monthly_radio_button_one);
                monthlyChosen = true;
                payType = 1;
                if (!isMonthlyVip() && (user == null || user.getTicket() < 1)) {
                    payContent = "开通会员";
                } else {
                    payContent = "投月票（月票-" + monthlyTicketCount + "）";
                }
                break;
            }
            case 2: {
                ticketButton2.setButtonBackgroundColor(true);
                ticketButton2.setChecked(true);
                monthlyChosen = true;
                payType = 1;
                if (!isMonthlyVip() && (user == null || user.getTicket() < 2)) {
                    payContent = "开通会员";
                } else {
                    payContent = "投月票（月票-" + monthlyTicketCount + "）";
                }
                break;
            }

            case 3: {
                ticketButton3.setButtonBackgroundColor(true);
                ticketButton3.setChecked(true);
                monthlyChosen = true;
                payType = 1;
                if (!isMonthlyVip() && (user == null || user.getTicket() < 3)) {
                    payContent = "开通会员";
                } else {
                    payContent = "投月票（月票-" + monthlyTicketCount + "）";
                }
                break;
            }
        }
        // Counts 1 and 2 use hint tier 0 and count 3 uses tier 1, since updateHint tiers by count.
        updateHint(number);
        donateOkView.setText(payContent);
    }

    /**
     * Picks the message hint by count tier: below 3 uses index 0, exactly 3 uses 1, 4-10 uses 2,
     * 11-50 uses 3, 51-100 uses 4, and above 100 uses 5. For example, 25 selects index 3. Lists
     * with fewer than six entries leave the hint unchanged.
     */
    private void updateHint(int number) {

        if (giftPreData == null) {
            return;
        }
        if (CommonUtil.isEmptyList(giftPreData.ticketDescList)) {
            return;
        }

        if (giftPreData.ticketDescList.size() < 6) {
            return;
        }

        if (number < 3) {
            giftMsgEdit.setHint(giftPreData.ticketDescList.get(0));
        } else if (number == 3) {
            giftMsgEdit.setHint(giftPreData.ticketDescList.get(1));
        } else if (number <= 10) {
            giftMsgEdit.setHint(giftPreData.ticketDescList.get(2));
        } else if (number <= 50) {
            giftMsgEdit.setHint(giftPreData.ticketDescList.get(3));
        } else if (number <= 100) {
            giftMsgEdit.setHint(giftPreData.ticketDescList.get(4));
        } else if (number > 100) {
            giftMsgEdit.setHint(giftPreData.ticketDescList.get(5));
        }
    }


    /**
     * Delivered on the main thread when new pre-data is posted. It replaces the stored pre-data,
     * passes it to the presenter and redraws, so the current selection is reset.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshView(GiftPreHolder holder) {
        if (holder == null) {
            return;
        }
        if (holder.data == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }

        giftPreData = holder.data;
        getPresenter().applyPreData(giftPreData);
        ticketInfo = new TicketInfo(giftPreData);
        showInfo(ticketInfo);
        refreshTicketValues();
    }


    /**
     * Tells each button its ticket count and whether it is priced in coins, which applies when the
     * user is not a monthly member.
     */
    private void refreshTicketValues() {
        boolean needCoin = !isMonthlyVip();
        ticketButton1.setValue(1, needCoin);
        ticketButton2.setValue(2, needCoin);
        ticketButton3.setValue(3, needCoin);
    }

    /**
     * Monthly membership here means group user 1 with a VIP status other than 4.
     */
    private boolean isMonthlyVip() {
        return UserManager.getCurrentUser() != null
                && UserManager.getCurrentUser().getGroupUser() == 1
                && UserManager.getCurrentUser().getVipStatus() != 4;
    }

    /**
     * Delivered on the main thread after a coin-related event; copies the current user's ticket
     * and coin balances into the pre-data and redraws from it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUserView(CoinGiftEvent data) {
        if (giftPreData == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        giftPreData.userTicket = UserManager.getCurrentUser().getTicket();
        giftPreData.userCoin = UserManager.getCurrentUser().getCoin();
        showInfo(new TicketInfo(giftPreData));
        refreshTicketValues();
    }

    /**
     * Fits three buttons across the shorter screen side minus 64dp of margin. Example at 1080px
     * wide and density 3: 1080 - 192 = 888, so each button gets 296, with width 296 - 25 = 271 and
     * height 592 / 3 - 24 = 173.
     */
    private void adjustButtonSize() {
        int width1 = DensityUtils.getScreenWidth(getContext());
        int width2 = DensityUtils.getScreenHeight(getContext());
        int minSize = Math.min(width1, width2);
        int viewWidth = minSize - DensityUtils.dip2px(getContext(), 64);
        int buttonSpace = viewWidth / 3;
        int[] viewIds = new int[]{R.id.id_monthly_ticket_1, R.id.id_monthly_ticket_2, R.id.id_monthly_ticket_3};
        for (int viewId : viewIds) {
            View view = rootView.findViewById(viewId);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            int cellWidth = buttonSpace - 25;
            int cellHeight = buttonSpace * 2 / 3 - 24;
            params.width = cellWidth;
            params.height = cellHeight;
            // The custom button also gets the size directly so its own drawing matches the layout
            // params.
            if (view instanceof TicketRadioButton) {
                ((TicketRadioButton) view).setSize(cellWidth, cellHeight);
            }
        }

    }


    /**
     * Reapplies the status bar mode whenever the fragment becomes visible again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            activity.setStatusBarByMode(false);
        }
    }

    /**
     * Stops any long-press repeat so the count does not keep changing while the fragment is
     * stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        minusView.stopRepeat();
        plusView.stopRepeat();
    }

    /**
     * Hides the keyboard for the count field on pause, unless the activity is finishing.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (activity != null && !activity.isFinishing()) {
            activity.hideSoftInput(ticketNumEdit);
        }
    }


}
