/*
 * Lets the user pick a gift from a horizontal list, choose how many to send and add a message,
 * then hands the order to a GiftPresenter and reacts to its callbacks. Gift data arrives once as a
 * parcelable argument; the stepper, selection and price code share giftCount, giftType, giftName
 * and totalPrice, and the send and tracking code read them later. onCreate must run before
 * onViewCreated, because the list and coin label are built from the parsed argument. After a
 * PayEvent the list is rebuilt with the refreshed coin balance, and the presenter's callbacks
 * close the progress dialog, open pay pages or show the result.
 */
package com.u17.comic.phone.fragments.gift;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.GiftItemAdapter;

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
import com.u17.configs.UserManager;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.GiftItem;
import com.u17.loader.entitys.GiftResultData;
import com.u17.loader.entitys.giftDialog.GiftDialogData;
import com.u17.models.FrozenDayData;
import com.u17.models.UserEntity;
import com.u17.utils.DensityUtils;
import com.u17.utils.event.PayEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewOtherGiftFragment extends BaseFragment implements View.OnClickListener, GiftItemAdapter.OnGiftSelectedListener, GiftFragmentListener {

    public static final String TEST_TAG = "testothergift";
    private BasePayActivity payActivity;

    private TextView donateButton;
    private RecyclerView giftList;
    private GiftItemAdapter giftAdapter;

    private TextView coinText;//妖气币数量
    private LongClickCountView plusView;//礼物数量+按钮
    private LongClickCountView minusView;//礼物数量-按钮
    private TextView numberText;//礼物数量数字
    private TextView priceText;//礼物总价
    private EditText messageEdit;//留言
    private ImageView imageView;
    private GiftMessageDialog messageDialog;

    private int comicId;
    private int itemSpacing;
    private int giftType;//礼物编号
    private String giftName;
    private GiftDialogData dialogData;
    private GiftPresenter presenter;
    /**
     * Dialog for a frozen account; it is kept in a field so showWaitDialog can skip opening a
     * second one while it is showing.
     */
    private FreezeUserInfoDialog loadingDialog;

    /**
     * Last value computed by refreshPrice (unit price times giftCount); onGiftSent reads it again
     * for tracking.
     */
    private int totalPrice;
    /**
     * Starts at 1 and is kept between 1 and maxCount by the two repeat listeners.
     */
    private int giftCount = 1;
    public static final int DEFAULT_MAX_COUNT = 999;
    /**
     * Holds 999 until initGiftList replaces it with the server's maxGift.
     */
    private int maxCount = DEFAULT_MAX_COUNT;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and checked again in onViewCreated, because onDestroyView unregisters
        // while the fragment itself survives and can get a new view without onCreate running
        // again.
        EventBus.getDefault().register(this);
        // The host activity must be a BasePayActivity; any other host makes this cast throw
        // ClassCastException.
        payActivity = (BasePayActivity) getActivity();
        presenter = new GiftPresenter(this);
        presenter.setActivity(payActivity);
        // 16dp converted to pixels; the item decoration adds it only before the first gift and
        // after the last.
        itemSpacing = DensityUtils.dip2px(payActivity, 16.0f);
        if (getArguments() != null) {
            dialogData = getArguments().getParcelable("gift_dialog_data");
        }
        if (dialogData != null) {
            // The comic id comes as a string and must be a decimal integer, or Integer.valueOf
            // throws NumberFormatException.
            comicId = Integer.valueOf(dialogData.comicId);
        }
    }

    public GiftPresenter getPresenter() {
        return presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_other_gift, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        bindViews(view);
        bindListeners();
        initGiftList();
    }

    private void initGiftList() {
        // Without dialog data the list stays empty, maxCount stays at 999 and giftType stays 0.
        if (dialogData != null && dialogData.gift != null) {
            maxCount = dialogData.gift.maxGift;
            // Replaces the adapter made in bindViews; paySuccess calls this method again, which
            // builds a fresh adapter and drops the previous selection.
            giftAdapter = new GiftItemAdapter(getActivity());
            giftAdapter.setItems(dialogData.gift.giftList);

            giftList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            giftList.setAdapter(giftAdapter);
            giftList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // With a single gift its position is both 0 and the last, but only the first
                    // branch runs, so it gets left spacing only.
                    int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                    if (position == 0) {
                        outRect.left = itemSpacing;
                    } else if (position == giftAdapter.getItemCount() - 1) {
                        outRect.right = itemSpacing;
                    }
                }
            });
            giftAdapter.setMode(giftCount);
            giftAdapter.setOnGiftSelectedListener(this);
            // Starts with the first gift selected, so giftType, giftName and the price line are
            // filled without a tap.
            giftAdapter.selectPosition(0);
            String coinString = "我的妖气币：" + dialogData.gift.userCoin;
            // Index 6 is the length of the fixed prefix, so only the number is coloured and bold;
            // with 120 coins the text has 9 characters and the span covers 6 to 9.
            coinText.setText(buildCoinSpan(coinString, 6, coinString.length()));
        }
    }

    private SpannableString buildCoinSpan(String coin, int start, int end) {
        // Callers always pass the full length as end, so the null return is not reached from this
        // class.
        if (end > coin.length()) {
            return null;
        }
        SpannableString spString = new SpannableString(coin);
        ForegroundColorSpan coinColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_353535));
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        spString.setSpan(coinColorSpan, start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spString.setSpan(styleSpan, start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spString;
    }


    private void bindListeners() {
        donateButton.setOnClickListener(this);

        minusView.setOnClickListener(this);
        plusView.setOnClickListener(this);
        plusView.setListener(new LongClickCountView.OnRepeatListener() {
            @Override
            public boolean onRepeat() {
                // Each repeat adds one while below maxCount; with maxCount 3 and giftCount 2 the
                // count becomes 3 and false is returned, and the next press greys the plus icon
                // and shows the toast.
                if (giftCount < maxCount) {
                    setPlusEnabled(true);
                    // Leaving 1 means the minus side must be usable again, so its clickability and
                    // icon are restored together.
                    minusView.setClickable(true);
                    setMinusEnabled(true);
                    giftCount++;
                    numberText.setText(String.valueOf(giftCount));
                    giftAdapter.setMode(giftCount);
                    refreshPrice();
                } else {
                    setPlusEnabled(false);
                    plusView.setClickable(false);
                    showToast("已经不能再多了orz");
                }

                // Returns whether another increment is still allowed after this one.
                return giftCount < maxCount;
            }
        });
        minusView.setListener(new LongClickCountView.OnRepeatListener() {
            @Override
            public boolean onRepeat() {
                if (giftCount > 1) {
                    setPlusEnabled(true);
                    // Only the minus path makes the plus view clickable again after it was
                    // disabled at the maximum.
                    plusView.setClickable(true);
                    giftCount--;
                    numberText.setText(String.valueOf(giftCount));
                    giftAdapter.setMode(giftCount);
                    refreshPrice();
                } else {
                    setMinusEnabled(false);
                    minusView.setClickable(false);
                    showToast("已经不能再少了orz");
                }
                // Returns true while the count can still go down; at 1 it is false.
                return giftCount > 1;
            }
        });
        messageEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                messageDialog = new GiftMessageDialog(getActivity());
                // An empty field opens the dialog with the hint and mode 0; typed text opens it
                // with mode 1.
                if (TextUtils.isEmpty(messageEdit.getText().toString())) {//未输入消息
                    messageDialog.setMessage(messageEdit.getHint().toString(), 0);
                } else {
                    messageDialog.setMessage(messageEdit.getText().toString(), 1);
                }
                messageDialog.setListener(new GiftMessageDialog.OnSubmitListener() {
                    @Override
                    public void onSubmit(EditText editText) {
                        if (editText != null) {
                            if (!TextUtils.isEmpty(editText.getText())) {//输入内容
                                // The submitted message is stored as the field's hint, not its
                                // text; onClick sends the hint whenever the text is empty, so this
                                // is how the message reaches sendGift.
                                messageEdit.setHint(editText.getText());
                            } else {
                                messageEdit.setHint(editText.getHint());
                            }
                        }
                    }
                });
                messageDialog.show();
            }
        });
    }

    private void refreshPrice() {
        // With no selected gift nothing changes, and totalPrice keeps its last value.
        GiftItem giftItem = giftAdapter.getSelectedGift();
        if (giftItem == null)
            return;
        UserEntity userEntity = UserManager.getCurrentUser();
        totalPrice = giftItem.getGiftPrice() * giftCount;
        // With no logged-in user the balance counts as too low. For example, a price of 50 and a
        // count of 3 give 150, so a user holding 100 coins sees the recharge label.
        if (userEntity == null || userEntity.getCoin() < totalPrice) {
            donateButton.setText("余额不足，去充值");
        } else {
            donateButton.setText("送礼物");
        }
        priceText.setText(String.valueOf(totalPrice));
    }

    /**
     * Only swaps the icon; callers change clickability themselves.
     */
    private void setMinusEnabled(boolean enable) {
        if (enable) {
            minusView.setBackground(ContextCompat.getDrawable(getContext(), R.mipmap.icon_minus_black));
        } else {
            minusView.setBackground(ContextCompat.getDrawable(getContext(), R.mipmap.icon_minus_gary));
        }
    }

    private void setPlusEnabled(boolean enable) {
        if (enable) {
            plusView.setBackground(ContextCompat.getDrawable(getContext(), R.mipmap.icon_plus_black));
        } else {
            plusView.setBackground(ContextCompat.getDrawable(getContext(), R.mipmap.icon_plus_gary));
        }
    }

    private void bindViews(View rootView) {
        donateButton = rootView.findViewById(R.id.id_gift_donate_ok);
        giftList = rootView.findViewById(R.id.gift_other_list);
        // Created here so giftAdapter is not null even when initGiftList skips its work;
        // getGiftTotal and refreshPrice rely on that.
        giftAdapter = new GiftItemAdapter(getActivity());

        coinText = rootView.findViewById(R.id.tv_coin_number);
        plusView = rootView.findViewById(R.id.tv_gift_num_plus);
        minusView = rootView.findViewById(R.id.tv_gift_num_minus);
        numberText = rootView.findViewById(R.id.tv_gift_number);
        priceText = rootView.findViewById(R.id.tv_gift_price);
        messageEdit = rootView.findViewById(R.id.ev_send_gift_msg);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The plus and minus views also route clicks here, but only the donate button is handled;
        // counting is done by their repeat listeners.
        if (v.getId() == R.id.id_gift_donate_ok) {

            String message = messageEdit.getText().toString();
            if (TextUtils.isEmpty(message)) {
                // An empty field falls back to the hint, which holds either the gift description
                // or the message submitted through GiftMessageDialog.
                message = messageEdit.getHint().toString();//消息为空使用默认消息
            }

            // The progress dialog opened here is closed by hideLoading in openVipPage,
            // openRechargePage and onPayFailed.
            payActivity.showDialog2("打赏礼物", "正在打赏中，请稍后……");
            getPresenter().sendGift(comicId, 3, giftType, giftCount, message, getGiftTotal());
        }
    }

    /**
     * Computes the total again from the current selection rather than reading totalPrice; it
     * returns -1 when no gift is selected.
     */
    private int getGiftTotal() {
        if (giftAdapter != null) {
            return giftAdapter.getSelectedGift() != null ? (giftAdapter
                    .getSelectedGift().getGiftPrice() * giftCount) :
                    -1;
        } else {
            return -1;
        }
    }

    @Override
    public void onGiftSelected(@Nullable GiftItem giftItem) {
        // A null selection is ignored, and the previous giftType and giftName stay in place.
        if (giftItem != null) {
            giftType = giftItem.getType();
            giftName = giftItem.getGiftName();
            refreshPrice();
            // A gift with no description clears the hint, so an empty field then sends an empty
            // message.
            if (TextUtils.isEmpty(giftItem.getGiftDescription())) {
                messageEdit.setHint("");
            } else {
                messageEdit.setHint(giftItem.getGiftDescription());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paySuccess(PayEvent event) {
        // Runs on the main thread and does nothing once the fragment is detached or its activity
        // is finishing, since it touches views.
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        //购买成功
        if (dialogData != null) {
            // Copies the current balance into the argument data so the coin label rebuilt by
            // initGiftList shows it; giftCount is not reset.
            dialogData.gift.userCoin = UserManager.getCurrentUser().getCoin();//同步妖气币
        }
        initGiftList();
    }

    @Override
    public void openVipPage(int u17Code) {
        if (!isAdded()) {
            return;
        }
        // Closes the sending progress dialog before leaving for the pay page.
        if (payActivity.isProgressDialogShowing()) {
            payActivity.hideLoading();
        }
        Bundle bundle = new Bundle();
        // Same bundle as openRechargePage except for the ui_tag value; fromPage comes from
        // BaseFragment.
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
        if (payActivity.isProgressDialogShowing()) {
            payActivity.hideLoading();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("ui_tag", 0);
        bundle.putInt("open_vip_comic_id_tag", comicId);
        bundle.putString("from", fromPage);
        BasePayActivity.startPayWithBundle(payActivity, bundle);
    }

    @Override
    public void onGiftSent(GiftResultData giftResultData) {

        // A missing user is tracked as user id 0.
        int userId = UserManager.getCurrentUser() != null ? UserManager.getCurrentUser().getUserId() : 0;
        // Tracking runs before the isAdded check, so it is sent even after the fragment has
        // detached.
        TrackUtil.trackEventWithParams("app_songliwu_click",
                "manhua_id_var", String.valueOf(comicId),
                "manhua_type_var", this.dialogData.comicName,
                "dslipin_amount_var", String.valueOf(giftResultData.addGiftNum),
                "yaoqibi_amount_var", String.valueOf(totalPrice),
                "RMB_var", totalPrice / 100,
                "dashang_lipin_var", giftName,
                "userId_var", String.valueOf(userId)
        );

        if (!isAdded()) {
            return;
        }
        // Reads the gift that is selected now, which may differ from the one sent if the selection
        // changed while the request ran.
        GiftItem giftItem = giftAdapter.getSelectedGift();
        payActivity.showPayInfoDialog(
                giftItem.getGiftImg(),
                giftItem.getGiftTitle(),
                giftItem.getGiftDescription(),
                giftResultData.addGiftNum,
                comicId,
                giftResultData.currentDesc,
                giftResultData.currentRank,
                giftResultData.addTicketNum);

        //成功之后，更新用户妖气币
        String coinString = "我的妖气币：" + UserManager.getCurrentUser().getCoin();
        coinText.setText(buildCoinSpan(coinString, 6, coinString.length()));
        // Runs again with the new balance, so the button label can switch to the recharge text.
        refreshPrice();
    }

    @Override
    public void onPayFailed(int u17Code, String errorMsg) {
        if (!isAdded()) {
            return;
        }
        if (payActivity.isProgressDialogShowing()) {
            payActivity.hideLoading();
        }
        // An empty server message is replaced by a generic failure text.
        showToast(TextUtils.isEmpty(errorMsg) ? "打赏失败！" : errorMsg);
    }

    @Override
    public void checkFrozenDay() {
        final String url = ApiUrls.getFrozenDayUrl(payActivity);
        // A successful load with null data shows nothing; a failed load still shows the dialog,
        // with day -1.
        ResponseLoaderFactory.createLoader(payActivity, url, FrozenDayData.class).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<FrozenDayData>() {
            @Override
            public void onSuccess(FrozenDayData data) {
                if (data == null) {
                    return;
                }
                showWaitDialog(data.getDay());
            }

            @Override
            public void onError(int u17Code, String errorMsg) {
                showWaitDialog(-1);
            }
        }, this);
    }

    /**
     * 显示冻结弹窗
     */
    private void showWaitDialog(int day) {
        if (payActivity.isFinishing()) {
            return;
        }
        // Returns early while a freeze dialog is already showing, so a repeated check does not
        // stack dialogs.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        // Zero or negative days, including -1 from a failed request, use the constructor without a
        // day count.
        if (day <= 0) {
            loadingDialog = new FreezeUserInfoDialog(payActivity);
        } else {
            loadingDialog = new FreezeUserInfoDialog(payActivity, day);
        }
        loadingDialog.show();
    }

    @Override
    public void onDestroyView() {
        // Unregisters the EventBus subscription made in onCreate or onViewCreated.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
