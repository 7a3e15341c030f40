/*
 * Runs the monthly-ticket gift panel. The user picks a ticket count with plus and minus buttons,
 * sees its price at 200 coins per ticket, edits a message through a dialog, and taps the donate
 * button to hand everything to a GiftPresenter. Results come back through the GiftFragmentListener
 * methods, which open the VIP or recharge page, show the result dialog, show an error toast or
 * show a frozen-account dialog. Coin balance and count limit come from the GiftDialogData
 * argument. A PayEvent on the EventBus, registered in onCreate and unregistered in onDestroy,
 * makes the fragment reload that data so the shown balance is refreshed.
 */
package com.u17.comic.phone.fragments.gift;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.TrackUtil;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.BasePayActivity;
import com.u17.comic.phone.custom_ui.LongClickCountView;
import com.u17.comic.phone.dialog.GiftMessageDialog;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.dialog.FreezeUserInfoDialog;
import com.u17.configs.ApiUrls;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.GiftResultData;
import com.u17.loader.entitys.TicketItem;
import com.u17.loader.entitys.giftDialog.GiftDialogData;
import com.u17.models.FrozenDayData;
import com.u17.models.UserEntity;
import com.u17.utils.event.PayEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class NewCoinTicketGiftFragment extends BaseFragment implements View.OnClickListener, GiftFragmentListener {
    /**
     * Upper bound used only until refreshCoinInfo replaces maxCount with the server's maxCoin.
     */
    private static final int MAX_COUNT = 999;

    private TextView ticketPriceView;
    private TextView donateButton;
    private TextView ticketNumberView;//票数控件
    private TextView coinNumberView;//妖气币数量控件
    private LongClickCountView minusView;//减号
    private LongClickCountView plusView;//加号
    private EditText messageEdit;//留言框

    private UserEntity user;
    /**
     * Kept within 1 to maxCount by changeTicketCount; refreshTicketCount resets it to 1 if it is
     * ever not positive.
     */
    private int ticketCount = 1; // 票数
    /**
     * Kept equal to ticketCount * 200 by refreshTicketCount; the initial 200 matches the initial
     * single ticket.
     */
    private int totalCoin = 200;//一共花费的妖气币
    private GiftDialogData dialogData;//这一次的数据
    private int maxCount = MAX_COUNT;//最多打赏数量
    /**
     * The cast in onCreate requires the host to be a BasePayActivity; the pay pages, hideLoading
     * and showPayInfoDialog all go through this reference.
     */
    private BasePayActivity activity;//需要拉起支付页所以用这个
    private FreezeUserInfoDialog loadingDialog;
    private GiftPresenter presenter;
    /**
     * Parsed from dialogData.comicId in onCreate and left at 0 without dialog data. It is used for
     * sending, reloading and the pay-page bundles.
     */
    private int comicId;
    private GiftMessageDialog inputDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy, so paySuccess receives PayEvent for the
        // fragment's whole lifetime.
        EventBus.getDefault().register(this);
        activity = (BasePayActivity) getActivity();//需要拉起支付页所以用这个
        presenter = new GiftPresenter(this);
        // The presenter is built with this fragment as its GiftFragmentListener and is given the
        // pay activity as well.
        presenter.setActivity(activity);

        if (getArguments() != null) {
            dialogData = getArguments().getParcelable("gift_dialog_data");
        }
        //初始化ID
        if (dialogData != null) {
            comicId = Integer.valueOf(dialogData.comicId);
        }
    }

    public GiftPresenter getPresenter() {
        return presenter;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_coin_ticket_gift, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        bindListeners();
        // Views must be found before refreshCoinInfo writes the balance and the button label.
        refreshCoinInfo();
    }

    /**
     * Re-reads the current user and applies dialogData.coinTicket: it sets maxCount, picks the
     * button label from whether the balance is zero, and shows the balance. Without coin data it
     * returns before touching any view, leaving maxCount at its previous value.
     */
    private void refreshCoinInfo() {
        //刷新用户信息
        user = UserManager.getCurrentUser();
        //刷新相关数据
        if (dialogData == null || dialogData.coinTicket == null) {
            return;
        }
        //最大可以打赏的数量
        maxCount = dialogData.coinTicket.maxCoin;
        //获取用户拥有的妖气币
        int userCoin = dialogData.coinTicket.userCoin;
        // The prefix is 6 characters long, so highlighting from 6 to the end styles only the
        // number; a balance of 350 gives a 9-character string with indices 6 to 9 styled.
        String userCoinText = "我的妖气币：" + String.valueOf(userCoin);
        // Here only a zero balance switches to the recharge label; refreshTicketCount later
        // compares the balance with totalCoin instead.
        if (userCoin == 0) {
            donateButton.setText("余额不足，去充值");
        } else {
            donateButton.setText("投月票");
        }
        coinNumberView.setText(highlightText(userCoinText, 6,userCoinText.length()));
    }

    /**
     *  设置TextView的字体色值
     * @param str 传入的字符串
     * @param start 要改变颜色的开始字符
     * @param end 要改变颜色的结束字符
     * @return 指定区间加色加粗的字符串，end超出长度时返回null
     */
    private SpannableString highlightText(String str,int start,int end) {
        // With end equal to the length the whole tail is styled; a larger end returns null instead
        // of a span range outside the text.
        if (end > str.length()) {
            return null;
        }
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_353535)),
                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD),start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    //事件监听
    private void bindListeners() {
        donateButton.setOnClickListener(this);

        // Taps on plus and minus reach onClick, which acts only on the donate button id, so the
        // count changes only through the OnRepeatListener callbacks below.
        plusView.setOnClickListener(this);
        minusView.setOnClickListener(this);

        plusView.setListener(new LongClickCountView.OnRepeatListener() {
            @Override
            public boolean onRepeat() {
                // Each repeat step changes the count by one; the return value is false once
                // ticketCount has reached maxCount, and true while it can still grow.
                changeTicketCount(true);
                return ticketCount < maxCount;
            }
        });
        minusView.setListener(new LongClickCountView.OnRepeatListener() {
            @Override
            public boolean onRepeat() {
                changeTicketCount(false);
                return ticketCount > 1;
            }
        });

        //点击出现输入留言的界面
        messageEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                inputDialog = new GiftMessageDialog(getActivity());
                // An empty field opens the dialog with the hint and flag 0, otherwise with the
                // typed text and flag 1.
                if (TextUtils.isEmpty(messageEdit.getText().toString())) {
                    inputDialog.setMessage(messageEdit.getHint().toString(),0);
                } else {
                    inputDialog.setMessage(messageEdit.getText().toString(),1);
                }
                inputDialog.setListener(new GiftMessageDialog.OnSubmitListener() {
                    @Override
                    public void onSubmit(EditText editText) {
                        if (editText != null) {
                            if (!TextUtils.isEmpty(editText.getText())) {
                                // The submitted text is stored as the hint, not as the text, so
                                // onClick picks it up through its hint fallback; an empty
                                // submission copies the dialog's hint instead. A later count
                                // change can overwrite it through updateHint.
                                messageEdit.setHint(editText.getText());
                            } else {
                                messageEdit.setHint(editText.getHint());
                            }
                        }
                    }
                });
                inputDialog.show();
            }
        });
    }

    /**
     * 改变了Ticket的数量
     *
     * @param isAdd 是否是加一
     */
    private void changeTicketCount(boolean isAdd) {
        // Any step re-enables the opposite button, because moving up makes minus usable again and
        // vice versa; the checks below then clamp the count and disable the button at the limit.
        if (isAdd) {
            setMinusBackground(true);
            ticketCount++;
            minusView.setClickable(true);
        } else {
            setPlusBackground(true);
            ticketCount--;
            plusView.setClickable(true);
        }
        // With maxCount 999, a step from 999 gives 1000, which is reset to 999, stops the plus
        // repeat and greys out plus.
        if (ticketCount > maxCount) {
            showToast("已经最多，不能再多啦");
            ticketCount = maxCount;
            plusView.stopRepeat();
            plusView.setClickable(false);
            setPlusBackground(false);
        }
        // Going below 1 resets the count to 1 and greys out minus.
        if (ticketCount < 1) {
            showToast("已经不能再少了orz");
            minusView.setClickable(false);
            setMinusBackground(false);
            ticketCount = 1;
        }
        refreshTicketCount();
    }

    /**
     * 刷新Ticket的相关数量以及妖气币
     * 刷新hint
     */
    private void refreshTicketCount() {
        // changeTicketCount already keeps the count at least 1, so the else branch is a fallback
        // that resets to a single ticket.
        if (ticketCount > 0) {
            // Each ticket costs 200 coins, so 5 tickets give a totalCoin of 1000.
            totalCoin = ticketCount * 200;
            String tickCountStr = String.valueOf(ticketCount);
            ticketNumberView.setText(tickCountStr);
            ticketPriceView.setText(String.valueOf(totalCoin));
        } else {
            ticketCount = 1;
            totalCoin = ticketCount * 200;
            String tickCountStr = String.valueOf(ticketCount);
            ticketNumberView.setText(tickCountStr);
            ticketPriceView.setText(String.valueOf(totalCoin));
        }
        //更新hint
        updateHint(ticketCount);
        // Compares the user's coins, as read in refreshCoinInfo, with the price; with 900 coins, 4
        // tickets (800) show the donate label and 5 tickets (1000) show the recharge label.
        if (user != null) {
            if (user.getCoin() >= totalCoin) {
                donateButton.setText("投月票");
            } else {
                donateButton.setText("余额不足，去充值");
            }
        }
    }

    /**
     * 根据数量更新hint
     *
     * @param ticketCount 票数
     */
    private void updateHint(int ticketCount) {
        // At least six descriptions are needed; with fewer, the current hint is left untouched.
        if (dialogData == null) return;
        if (CommonUtil.isEmptyList(dialogData.ticketDescList)) return;
        //如果不符合合理条数
        if (dialogData.ticketDescList.size() < 6) return;
        //刷新反馈语
        if (ticketCount < 3) {
            messageEdit.setHint(dialogData.ticketDescList.get(0));
        } else if (ticketCount == 3) {
            messageEdit.setHint(dialogData.ticketDescList.get(1));
        } else if (ticketCount <= 10) {
            messageEdit.setHint(dialogData.ticketDescList.get(2));
        } else if (ticketCount <= 50) {
            messageEdit.setHint(dialogData.ticketDescList.get(3));
        } else if (ticketCount <= 100) {
            messageEdit.setHint(dialogData.ticketDescList.get(4));
        } else if (ticketCount > 100){
            messageEdit.setHint(dialogData.ticketDescList.get(5));
        }
    }

    /**
     * 更改减号按钮背景
     *
     * @param enabled 是否可用
     */
    private void setMinusBackground(boolean enabled) {
        // Only the look changes here; clickability is set separately in changeTicketCount.
        if (enabled) {
            minusView.setBackground(ContextCompat.getDrawable(getContext(), R.mipmap.icon_minus_black));
        } else {
            minusView.setBackground(ContextCompat.getDrawable(getContext(), R.mipmap.icon_minus_gary));
        }
    }

    /**
     * 更改加号按钮背景
     *
     * @param enabled 是否可用
     */
    private void setPlusBackground(boolean enabled) {
        if (enabled) {
            plusView.setBackground(ContextCompat.getDrawable(getContext(), R.mipmap.icon_plus_black));
        } else {
            plusView.setBackground(ContextCompat.getDrawable(getContext(), R.mipmap.icon_plus_gary));
        }
    }

    private void initViews(View view) {
        minusView = (LongClickCountView) view.findViewById(R.id.tv_ticket_num_minus);
        plusView = (LongClickCountView) view.findViewById(R.id.tv_ticket_num_plus);

        ticketNumberView = (TextView) view.findViewById(R.id.tv_ticket_number);
        coinNumberView = (TextView) view.findViewById(R.id.tv_coin_number);
        ticketPriceView = (TextView) view.findViewById(R.id.tv_ticket_price);

        messageEdit = (EditText) view.findViewById(R.id.ev_send_gift_msg);
        donateButton = (TextView) view.findViewById(R.id.id_monthly_ticket_donate_ok);
    }

    public static final String TEST_COIN_TICKET = "testcointicket";

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.id_monthly_ticket_donate_ok) {
            // The message sent is the typed text or, when that is empty, the hint, which holds
            // either a dialog submission or an updateHint description.
            String money = messageEdit.getText().toString();
            if (TextUtils.isEmpty(money)) {
                money = messageEdit.getHint().toString();
            }
            // Passes comicId, the fixed values 2 and -1, the count, the message and the total of
            // 200 coins per ticket to the presenter.
            getPresenter().sendGift(comicId, 2, -1, ticketCount, money, totalCoin);
        }
    }

    /**
     * Delivered on the main thread, so the reload can touch views; any PayEvent triggers a refetch
     * of the dialog data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paySuccess(PayEvent payEvent) {
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        reloadDialogData();
    }

    /**
     * 重新拉取弹框数据以刷新妖气币
     */
    private void reloadDialogData() {
        // Requests fresh GiftDialogData for comicId.
        String url = ApiUrls.getGiftDialogUrl(getContext(), comicId);
        ResponseLoaderFactory.createLoader(getContext(), url, GiftDialogData.class)
                .load(new GsonVolleyLoaderForObject.ObjectLoadCallback<GiftDialogData>() {
                    @Override
                    public void onSuccess(GiftDialogData object) {
                        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                            return;
                        }
                        if (object == null) return;

                        if (dialogData != null) {
                            int userCoin = UserManager.getCurrentUser().getCoin();
                            dialogData.coinTicket.userCoin = userCoin;
                        }

                        // When dialog data already existed, it is replaced by the response and its
                        // userCoin is overwritten with the balance held by UserManager; if
                        // dialogData was null it stays null and refreshCoinInfo returns early.
                        if (dialogData != null) {
                            dialogData = object;
                            int userCoin = UserManager.getCurrentUser().getCoin();
                            dialogData.coinTicket.userCoin = userCoin;
                        }
                        refreshCoinInfo();
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                            return;
                        }
                    }
                }, getContext());
    }


    @Override
    public void openVipPage(int comicId) {
        if (!isAdded()) {
            return;
        }
        // The loading indicator is hidden before leaving for the pay page.
        if (activity.isProgressDialogShowing()) {
            activity.hideLoading();
        }
        //构造从弹框展示到支付的数据
        Bundle bundle = new Bundle();
        // This bundle differs from the one in openRechargePage only in ui_tag, 3 here and 0 there;
        // comicId comes from the field, not from the parameter.
        bundle.putInt("ui_tag", 3);
        bundle.putInt("open_vip_comic_id_tag", this.comicId);
        bundle.putString("from", fromPage);
        //启动支付
        BasePayActivity.startPayWithBundle(activity, bundle);//启动充值或开通会员界面
    }

    @Override
    public void openRechargePage() {
        if (!isAdded()) {
            return;
        }
        if (activity.isProgressDialogShowing()) {
            activity.hideLoading();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("ui_tag", 0);
        bundle.putInt("open_vip_comic_id_tag", comicId);
        bundle.putString("from", fromPage);
        BasePayActivity.startPayWithBundle(activity, bundle);//启动充值或开通会员界面
    }

    @Override
    public void onGiftSent(GiftResultData giftResultData) {
        //送礼的数据采集
        int userId = UserManager.getCurrentUser() != null ? UserManager.getCurrentUser().getUserId() : 0;
        // The tracking event is sent before the isAdded check, so it is recorded even when the
        // fragment is already detached.
        TrackUtil.trackEventWithParams("app_touyuepiao", new Object[]{"manhua_id_var", String.valueOf(comicId), "manhua_type_var", dialogData.comicName, "yuepiao_amount_var", String.valueOf(giftResultData.addTicketNum), "yaoqibi_amount_var", Integer.valueOf(0), "RMB_var", Integer.valueOf(0), "userId_var", String.valueOf(userId)});
        //Fragment还在使用的时候才需要进行其他操作
        if (!isAdded()) {
            return;
        }
        //关闭进度条
        if (activity.isProgressDialogShowing()) {
            activity.hideLoading();
        }
        //刷新妖气币
        TicketItem selectedTicket = null;
        if (dialogData != null) {
            // The ticket at index 1 of ticketList supplies the image, title and description for
            // the result dialog; with fewer than two tickets no dialog is shown.
            if (dialogData.ticketList != null && dialogData.ticketList.size() > 1) {
                selectedTicket = dialogData.ticketList.get(1);
            }
        }
        int number = ticketCount;
        String title = "";
        String content = "";
        String img = "";
        if (selectedTicket != null) {
            img = selectedTicket.getTicketImg();
            title = selectedTicket.getTicketTitle();
            content = selectedTicket.getTicketDescription();
        }
        // The dialog shows the server's addTicketNum when it is positive, otherwise the locally
        // chosen count; 3 chosen but 5 reported shows 5.
        if (giftResultData != null && giftResultData.addTicketNum > 0) {
            number = giftResultData.addTicketNum;
        }
        if (selectedTicket != null) {
            activity.showPayInfoDialog(img, title, content, number, comicId, giftResultData.currentDesc, giftResultData.currentRank,giftResultData.addTicketNum);
        }
        // The server's remaining balance is copied into dialogData before refreshCoinInfo displays
        // it.
        updateUserCoin(giftResultData);
        refreshCoinInfo();
    }

    /**
     * Does nothing unless the dialog data, its coinTicket and the result are all present.
     */
    private void updateUserCoin(GiftResultData giftResultData) {
        if (dialogData != null) {
            if (giftResultData != null) {
                if (dialogData.coinTicket != null) {
                    dialogData.coinTicket.userCoin = giftResultData.userCoin;
                }
            }
        }
    }

    @Override
    public void onPayFailed(int errorCode, String errorMsg) {
        if (!isAdded()) {
            return;
        }
        //关闭进度条
        if (activity.isProgressDialogShowing()) {
            activity.hideLoading();
        }
        // Falls back to a generic failure text when the server gives no message.
        showToast(TextUtils.isEmpty(errorMsg) ? "打赏失败！" : errorMsg);
    }

    @Override
    public void checkFrozenDay() {
        // Asks the server how many days the account is frozen and then shows a
        // FreezeUserInfoDialog; a failed request passes -1, so the dialog is built without a day
        // count.
        String url = ApiUrls.getFrozenDayUrl(activity);
        ResponseLoaderFactory.createLoader(activity, url, FrozenDayData.class)
                .load(new GsonVolleyLoaderForObject.ObjectLoadCallback<FrozenDayData>() {
                    @Override
                    public void onSuccess(FrozenDayData object) {
                        // A null body shows no dialog at all.
                        if (object == null) {
                            return;
                        }
                        showProgressDialog(object.getDay());
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        showProgressDialog(-1);
                    }
                }, this);
    }

    private void showProgressDialog(int frozenDay) {
        if (activity.isFinishing()) {
            return;
        }
        // A dialog already on screen is kept, so repeated calls open at most one.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        // Only a positive day count is passed to the dialog; 0 or -1 use the constructor without
        // days.
        if (frozenDay > 0) {
            loadingDialog = new FreezeUserInfoDialog(activity, frozenDay);
        } else {
            loadingDialog = new FreezeUserInfoDialog(activity);
        }
        loadingDialog.show();
    }

    /**
     * 停止长按连续计数
     */
    @Override
    public void onStop() {
        super.onStop();
        minusView.stopRepeat();
        plusView.stopRepeat();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate; without it this fragment would stay subscribed
        // after destruction.
        EventBus.getDefault().unregister(this);
    }


}
