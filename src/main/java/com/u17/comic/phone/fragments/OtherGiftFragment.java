/*
 * Lets a user pick a gift, choose how many to send and send it for a comic, inside a
 * BasePayActivity host that it casts to and uses for dialogs and navigation. onCreate reads the
 * comic id and a parcelled GiftPreData from the arguments and builds a GiftPresenter around this
 * fragment; onCreateView inflates the layout, binds the gift strip, balance, title and top-ten
 * rank list, then hands the data to the presenter. Count buttons and gift selection recompute the
 * price and the send button label; sending goes through the presenter, and the listener methods
 * here show results, open pay pages, report failures or show a frozen-account dialog. Two EventBus
 * events refresh the data while the view exists.
 */
package com.u17.comic.phone.fragments;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.GiftItemAdapter;
import app.adapter.GiftRankAdapter2;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.TrackUtil;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.BasePayActivity;
import com.u17.comic.phone.fragments.gift.GiftFragmentListener;
import com.u17.comic.phone.fragments.gift.GiftPresenter;
import com.u17.comic.phone.fragments.gift.GiftPreHolder;
import com.u17.comic.phone.fragments.gift.TicketGiftEvent;
import com.u17.comic.phone.fragments.htmlx5.U17ToolBarHtmlFragmentX5;
import com.u17.comic.phone.pay.OpenVipPayFragment;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.dialog.FreezeUserInfoDialog;
import com.u17.configs.AppConfig;
import com.u17.configs.ApiUrls;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.GiftItem;
import com.u17.loader.entitys.GiftPreData;
import com.u17.loader.entitys.GiftRankData;
import com.u17.loader.entitys.GiftResultData;
import com.u17.models.FrozenDayData;
import com.u17.models.UserEntity;
import com.u17.utils.DensityUtils;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OtherGiftFragment extends BaseFragment implements View.OnClickListener, GiftItemAdapter.OnGiftSelectedListener, GiftFragmentListener {


    /**
     * 打印标签名
     */
    private static final String logTag = "OtherGiftFragment";
    private int maxCount;
    /**
     * 根view
     */
    private View rootView;
    /**
     * 打赏需要的漫画id
     */
    private int comicId;
    /**
     * 礼物类型
     */
    private int giftType;
    /**
     * 礼物个数
     */
    private int giftCount = 1;
    private int ticketCount;
    /**
     * 礼物列表适配器
     */
    private GiftItemAdapter giftAdapter;
    private int threadId;
    private int iconSize;
    /**
     * 礼物Name
     */
    private String giftName;
    /**
     * Host activity, cast in onCreate; attaching this fragment to any other activity type throws
     * ClassCastException there.
     */
    private BasePayActivity payActivity;

    private TextView plusButton;
    private TextView minusButton;
    private TextView numView;
    private TextView donateButton;
    private TextView leftCoinView;
    private TextView buyCoinView;
    private TextView priceView;
    private GiftPresenter presenter;
    private TextView levelView;
    private TextView giveCountView;
    private GiftRankAdapter2 rankAdapter;
    private RecyclerView rankList;
    private EditText messageEdit;
    private TextView rankHintView;
    private ImageView levelHelpView;

    /**
     * Set by updatePriceView only when there is no user or the balance is below the cost, and
     * reported by the tracking event in onGiftSent.
     */
    private int totalPrice;
    /**
     * Starting data from the arguments, replaced by refreshView and updated by refreshUserView;
     * bindData and the presenter both read it.
     */
    private GiftPreData giftPreData;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be present, since getArguments() is read directly for the comic id,
        // pre-data and thread id.
        this.payActivity = (BasePayActivity) getActivity();
        this.comicId = getArguments().getInt("comic_id");
        this.iconSize = DensityUtils.dpToPx(getActivity(), 60);
        this.giftPreData = getArguments().getParcelable("gift_pre_data");
        this.threadId = getArguments().getInt("thread_id");
        this.presenter = new GiftPresenter(this);
        this.presenter.setActivity(payActivity);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration is tied to the view and paired with unregister in onDestroyView, so the
        // event handlers only run while the views they update exist.
        EventBus.getDefault().register(this);
        this.rootView = inflater.inflate(R.layout.fragment_gift_other, container, false);
        initViews();
        // Runs after initViews so the presenter gets the data once the views are bound.
        getPresenter().applyPreData(giftPreData);
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public GiftPresenter getPresenter() {
        return presenter;
    }

    private void initViews() {
        donateButton = (TextView) findView(R.id.id_monthly_ticket_donate_ok);
        RecyclerView mRecyclerView = (RecyclerView) findView(R.id.gift_other_list);
        giftAdapter = new GiftItemAdapter(this.getActivity());
        mRecyclerView.setAdapter(giftAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        leftCoinView = (TextView) findView(R.id.id_gift_user_left_coin);
        plusButton = (TextView) findView(R.id.id_gift_num_plus);
        minusButton = (TextView) findView(R.id.id_gift_num_minus);
        numView = (TextView) findView(R.id.id_gift_num_tv);
        buyCoinView = (TextView) findView(R.id.tv_goto_buy_coin);
        priceView = (TextView) findView(R.id.tv_gift_price);
        levelView = (TextView) findView(R.id.tv_level);
        giveCountView = (TextView) findView(R.id.tv_give_count);
        rankHintView = (TextView) findView(R.id.tv_gift_rank_hint);
        messageEdit = (EditText) findView(R.id.ev_send_gift_msg);
        rankList = (RecyclerView) findView(R.id.rv_gift_rank);
        levelHelpView = (ImageView) findView(R.id.iv_level_help);
        bindData();
    }

    /**
     * 绑定数据
     */
    private void bindData() {
        donateButton.setOnClickListener(this);
        buyCoinView.setOnClickListener(this);
        levelHelpView.setOnClickListener(this);

        minusButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);
        // The adapter is told the current count through setMode here and after every count change.
        numView.setText("" + giftCount);
        giftAdapter.setMode(giftCount);
        giftAdapter.setItems(giftPreData.giftList);
        giftAdapter.setOnGiftSelectedListener(this);
        // Starts with the first gift selected; getTotalPrice and updatePriceView read that
        // selection.
        giftAdapter.selectPosition(0);

        leftCoinView.setText("我的妖气币：" + this.giftPreData.userCoin);
        buyCoinView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        buyCoinView.getPaint().setAntiAlias(true);

        levelView.setText("我的称号：" + this.giftPreData.user_title);
        giveCountView.setText("已投喂：" + this.giftPreData.user_gift_worth + "妖气币");
        List<GiftRankData> rank = this.giftPreData.ten_user_gift_list;
        rankAdapter = new GiftRankAdapter2(getContext());
        // With no rank entries the list is hidden and an invitation hint shown; otherwise the list
        // gets its adapter and layout manager here, so onGiftSent only needs setItems to refresh
        // it.
        if (CommonUtil.isEmptyList(rank)) {
            rankList.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(rankList, View.GONE);
            rankHintView.setText("虚位以待，等你来上榜~");
        } else {
            rankAdapter.setItems(rank);
            rankList.setLayoutManager(new LinearLayoutManager(getContext()));
            rankList.setAdapter(rankAdapter);
            rankHintView.setText("快为了pick的大大投喂礼物吧~");
        }

    }

    /**
     * 查找根view下的控件
     */
    public View findView(int id) {
        return this.rootView.findViewById(id);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.id_gift_num_minus://数量减
                // The count never drops below 1: at 1 the minus button turns grey and stops taking
                // clicks until a plus tap re-enables it.
                if (giftCount > 1) {
                    numView.setText("" + (--giftCount));
                    giftAdapter.setMode(giftCount);
                    updatePriceView();
                } else {
                    updateMinusColor(false);
                    minusButton.setClickable(false);
                    showToast("已经不能再少了orz");
                }
                break;
            case R.id.id_gift_num_plus://数量加
                updateMinusColor(true);
                // Upper limit is 9998: from 9997 one tap reaches 9998, after which plus only
                // recolours minus and leaves the count unchanged.
                if (giftCount < 9998) {
                    minusButton.setClickable(true);
                    numView.setText("" + (++giftCount));
                    giftAdapter.setMode(giftCount);
                    updatePriceView();
                }
                break;
            case R.id.id_monthly_ticket_donate_ok://投喂礼物
                String msg = messageEdit.getText().toString();
                // An empty message falls back to the hint, which onGiftSelected sets from the
                // selected gift's description.
                if (TextUtils.isEmpty(msg)) {
                    msg = messageEdit.getHint().toString();
                }
                payActivity.showProgressDialog("打赏礼物", "正在打赏中，请稍后……");
                // The progress dialog opened here is hidden by openVipPage, openRechargePage or
                // onPayFailed if still showing; the price passed is -1 when no gift is selected.
                this.getPresenter().sendGift(this.comicId, 3, this.giftType, this.giftCount, msg, getTotalPrice());
                break;
            case R.id.iv_level_help://帮助

                String url = ApiUrls.rewardHelpUrl(getContext(), comicId);
                Bundle bundle = new Bundle();
                bundle.putString("html_url", url);
                bundle.putBoolean("is_change_state_bar_color", true);
                bundle.putBoolean("html_has_toolbar", true);
                bundle.putString("html_toolbar_title", "帮助");
                bundle.putBoolean("is_pop_back", true);

                // The help page opens in the X5 HTML fragment or the standard one according to app
                // config, with a titled toolbar and back navigation that pops it.
                if (AppConfig.getInstance().isUseX5Core()) {
                    payActivity.showFragment(U17ToolBarHtmlFragmentX5.class.getName(), true, bundle);
                } else {
                    payActivity.showFragment(U17ToolBarHtmlFragment.class.getName(), true, bundle);
                }
                break;
            case R.id.tv_goto_buy_coin://点击充值
                openVipPage(0);
                break;
        }
    }

    /**
     * 更新减号的颜色
     */
    private void updateMinusColor(boolean hasBuy) {
        // true gives the active colour; false gives the grey used when the count is at its
        // minimum.
        if (hasBuy) {
            minusButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_FED240));
        } else {
            minusButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color_cccccc));
        }
    }

    /**
     * 获取打赏的总金额
     */
    private int getTotalPrice() {

        // Selected gift price times count, e.g. 10 coins × 3 = 30; -1 when there is no adapter or
        // no selection.
        if (giftAdapter != null) {
            if ((giftAdapter.getSelectedGift() != null)) {
                return giftAdapter.getSelectedGift().getGiftPrice() * giftCount;
            }
            return -1;
        }
        return -1;
    }

    /**
     * 更新价格
     */
    private void updatePriceView() {
        GiftItem selectedItem = giftAdapter.getSelectedGift();
        if (selectedItem == null) {
            return;
        }
        UserEntity user = UserManager.getCurrentUser();

        // Example: a 10-coin gift at count 3 costs 30; a user holding 20 coins, or no logged-in
        // user, sees the recharge label, while one holding 50 sees the send label. The price line
        // shows 30 either way.
        if (null == user || user.getCoin() < selectedItem.getGiftPrice() * giftCount) {
            this.totalPrice = selectedItem.getGiftPrice() * giftCount;
            donateButton.setText("立即充值");

        } else {
            donateButton.setText("投喂礼物");
        }
        priceView.setText("需支付：" + selectedItem.getGiftPrice() * giftCount + "妖气币");
    }

    @Override
    public void openVipPage(int mode) {

        // Does nothing once the fragment is detached; otherwise closes any progress dialog before
        // starting the pay screen with the comic id and the source page.
        if (!isAdded()) {
            return;
        }
        if (payActivity.isProgressDialogShowing()) payActivity.hideLoading();

        Bundle bundle = new Bundle();
        bundle.putInt("ui_tag", 3);
        bundle.putInt("open_vip_comic_id_tag", comicId);
        bundle.putString("from", fromPage);
        BasePayActivity.startPayWithBundle(payActivity, bundle);
    }

    @Override
    public void openRechargePage() {
        if (!isAdded()) {
            return;
        }
        // Unlike openVipPage, this swaps OpenVipPayFragment into the current host activity, with
        // ui_tag 0.
        if (payActivity.isProgressDialogShowing()) payActivity.hideLoading();

        Bundle bundle = new Bundle();
        bundle.putInt("ui_tag", 0);
        bundle.putInt("open_vip_comic_id_tag", comicId);
        bundle.putString("from", fromPage);
        payActivity.showFragment(OpenVipPayFragment.class.getName(), false, bundle);
    }

    @Override
    public void onGiftSent(GiftResultData data) {
        //打赏礼物统计
        int userId = UserManager.getCurrentUser() != null ? UserManager.getCurrentUser().getUserId() : 0;
        // Tracking runs before the isAdded check, so it is sent even if the fragment is gone; the
        // RMB value is totalPrice / 100 in integer division, e.g. 250 gives 2.
        TrackUtil.trackEventWithParams("app_songliwu_click", "manhua_id_var", comicId + "", "manhua_type_var", this.giftPreData.comicName,
                "dslipin_amount_var", data.addGiftNum + "",
                "yaoqibi_amount_var", totalPrice + "",
                "RMB_var", totalPrice / 100,
                "dashang_lipin_var", giftName,
                "userId_var", String.valueOf(userId));
        if (!isAdded()) {
            return;
        }

        // After the result dialog, the balance, title, donated total and rank list are refreshed
        // from the response and current user, and updatePriceView rechecks whether the new balance
        // still covers the price.
        GiftItem selectedItem = giftAdapter.getSelectedGift();
        payActivity.showPayInfoDialog(selectedItem.getGiftImg(),
                selectedItem.getGiftTitle(),
                selectedItem.getGiftDescription(),
                data.addGiftNum, comicId, data.currentDesc, data.currentRank, data.addTicketNum);
        leftCoinView.setText("剩余：" + UserManager.getCurrentUser().getCoin() + "妖气币");
        levelView.setText("我的称号：" + data.user_title);
        giveCountView.setText("已投喂：" + data.user_gift_worth + "妖气币");
        rankAdapter.setItems(data.ten_user_gift_list);
        updatePriceView();
    }


    @Override
    public void onPayFailed(int errCode, String errMsg) {
        if (!isAdded()) {
            return;
        }
        // Shows the server message when present, otherwise a generic failure text.
        if (payActivity.isProgressDialogShowing()) {
            payActivity.hideLoading();
        }
        showToast(TextUtils.isEmpty(errMsg) ? "打赏失败！" : errMsg);
    }

    @Override
    public void onGiftSelected(@Nullable GiftItem item) {
        // A null selection is ignored, so the previous gift type and name stay in use for sending
        // and tracking.
        if (item != null) {
            this.giftType = item.getType();
            this.giftName = item.getGiftName();
            updatePriceView();
            // The description becomes the message hint and so the default message on send; a gift
            // without one clears the hint.
            if (TextUtils.isEmpty(item.getGiftDescription())) {
                messageEdit.setHint("");
            } else {
                messageEdit.setHint(item.getGiftDescription());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshView(GiftPreHolder holder) {
        if (holder == null || holder.data == null || !isAdded()) {
            return;
        }
        // Swaps in the new pre-data and reloads the presenter, gift list, balance and price; rank,
        // title and donated-total labels are left as they were.
        this.giftPreData = holder.data;
        getPresenter().applyPreData(giftPreData);

        giftAdapter.setItems(giftPreData.giftList);

        leftCoinView.setText("剩余：" + giftPreData.userCoin + "妖气币");
        updatePriceView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUserView(TicketGiftEvent event) {
        if (!isAdded()) {
            return;
        }
        // Copies the current user's ticket and coin balance into the cached pre-data so the
        // presenter and gift list see the new values.
        giftPreData.userTicket = UserManager.getCurrentUser().getTicket();
        giftPreData.userCoin = UserManager.getCurrentUser().getCoin();
        getPresenter().applyPreData(giftPreData);
        giftAdapter.setItems(giftPreData.giftList);
        leftCoinView.setText("剩余：" + giftPreData.userCoin + "妖气币");
    }

    @Override
    public void checkFrozenDay() {
        String url = ApiUrls.getFrozenDayUrl(this.payActivity);
        ResponseLoaderFactory.createLoader(this.payActivity, url, FrozenDayData.class)
                .load(new GsonVolleyLoaderForObject.ObjectLoadCallback<FrozenDayData>() {
                    @Override
                    public void onSuccess(FrozenDayData data) {
                        // A null response shows nothing; a failed request still shows the dialog,
                        // passing -1 so the variant without a day count is used.
                        if (data == null) {
                            return;
                        }
                        showFrozenDialog(data.getDay());
                    }

                    @Override
                    public void onError(int errId, String errMsg) {
                        showFrozenDialog(-1);
                    }
                }, this);
    }

    /**
     * Holds the frozen-account dialog so a second one is not opened while it is showing.
     */
    FreezeUserInfoDialog loadingDialog;

    /**
     * 显示冻结的弹窗
     */
    private void showFrozenDialog(int day) {
        if (payActivity.isFinishing()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        // Day counts of zero or below, including the -1 from a failed request, use the constructor
        // without a day count.
        if (day <= 0) {
            loadingDialog = new FreezeUserInfoDialog(this.payActivity);
        } else {
            loadingDialog = new FreezeUserInfoDialog(this.payActivity, day);
        }
        loadingDialog.show();
    }
}
