/*
 * Shows a bottom sheet, hosted by PayActivity, for buying the given chapters of a comic with
 * reading tickets. onCreate pins the window full-width to the bottom of the screen, findViews
 * fills in the ticket balance and prices from priceInfo and the current user's group, and
 * bindListeners routes clicks to onClick. The confirm path sends the comic id, chapter ids and
 * auto-subscribe choice to the activity's voucher payment. A finish-on-dismiss flag, set in the
 * constructor, decides whether closing the sheet also closes the pay page; the confirm and
 * open-VIP paths clear it, and the back key sets it again.
 */
package com.u17.comic.phone.dialog;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.PayActivity;
import com.u17.comic.phone.fragments.OpenVipPayFragment;
import com.u17.commonui.U17PayDialogBase;
import com.u17.configs.U17UserCfg;
import com.u17.loader.entitys.comic.ComicPriceRD;
import com.u17.models.UserEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 使用阅读券购买章节的dialog
 */
public class SubscribeChapterWithTicketDialog extends U17PayDialogBase{

    private ComicPriceRD priceInfo;
    private PayActivity activity;
    private List<Integer> chapterIds;
    private int comicId;
    /**
     * Multiplier applied to chapterOriginalPrice to get the member price shown to non-members.
     */
    private float feeDiscount;
    private TextView vipText;
    /**
     * Read once at construction; findViews uses its group to choose between member and non-member
     * layouts.
     */
    private UserEntity user;
    private TextView ticketPriceText;
    private TextView userTicketText;
    private TextView memberChapterPriceText;
    private TextView payInfoText;
    private TextView okButton;
    private TextView openVipText;
    private CheckBox autoSubscribeCheckBox;

    public SubscribeChapterWithTicketDialog(PayActivity activity, int comicId, List<Integer> chapterIds, ComicPriceRD priceInfo,
                                            float feeDiscount) {
        super(activity);
        this.activity = activity;
        this.priceInfo = priceInfo;
        this.comicId = comicId;
        this.chapterIds = chapterIds;
        this.feeDiscount = feeDiscount;
        setPayMode(false);
        // Default for every dismissal, so exiting or tapping outside closes the pay page unless a
        // click path clears it first.
        setFinishActivityOnDismiss(true);
        user = U17UserCfg.getCurrentUser();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViews, since findViewById searches this content view.
        setContentView(R.layout.subscribe_chapter_with_ticket_dialog);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);

        // 去除padding
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setWindowAnimations(R.style.animation_bottom_dialog);
        WindowManager.LayoutParams lp = window.getAttributes();

        // 设置宽高
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);
        // findViews must run first: bindListeners uses okButton, which is null until findViews
        // assigns it.
        findViews();
        bindListeners();
    }

    private void bindListeners() {
        setOnDismissListener(this);
        okButton.setOnClickListener(this);
    }


    private void findViews() {
        userTicketText = (TextView) findViewById(R.id.subscribe_with_ticket_user_ticket);
        ticketPriceText = (TextView) findViewById(R.id.subscribe_with_ticekt_chapter_price);
        vipText = (TextView) findViewById(R.id.subscribe_vip_text);
        memberChapterPriceText = (TextView) findViewById(R.id.subscribe_with_ticekt_member_chapter_price);
        payInfoText = (TextView) findViewById(R.id.subscribe_with_ticekt_pay_info);
        okButton = (TextView) findViewById(R.id.subscribe_with_ticekt_ok);
        openVipText = (TextView) findViewById(R.id.id_subscribe_open_vip);
        autoSubscribeCheckBox = (CheckBox) findViewById(R.id.id_auto_subscribe_comic);
        findViewById(R.id.subscribe_with_ticket_exist).setOnClickListener(this);
        openVipText.setOnClickListener(this);

        // Group 1 counts as a member, so the open-VIP link is hidden; INVISIBLE keeps its space in
        // the layout.
        openVipText.setVisibility(user.getGroupUser() == 1 ? View.INVISIBLE: View.VISIBLE);
        openVipText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        if(user.getGroupUser() == 1){
            vipText.setVisibility(View.GONE);
            memberChapterPriceText.setVisibility(View.GONE);
        } else{
            vipText.setVisibility(View.VISIBLE);
            memberChapterPriceText.setVisibility(View.VISIBLE);
            // The discounted price is rounded to a whole coin amount, e.g. price 15 with discount
            // 0.5 gives 7.5, rounded to 8 and shown as "8 妖气币".
            double priceSum = Math.round((double) (priceInfo.chapterOriginalPrice * feeDiscount));

            memberChapterPriceText.setText((int)priceSum + " 妖气币");
        }

        // The balance comes from priceInfo, not from the user entity.
        userTicketText.setText("余额  " + priceInfo.userTicket + "阅读券");
        ticketPriceText.setText(originalPriceSpan());
    }

    @NonNull
    private SpannableString originalPriceSpan() {
        String str = "原价: " + priceInfo.chapterOriginalPrice + " 妖气币";

        SpannableString spannableString = new SpannableString(str);
        // For price 12 the text "原价: 12 妖气币" has 10 characters: [0,3) "原价:" and [7,10) "妖气币" are
        // grey, and [3,7) " 12 ", including both spaces, is orange.
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.text_color_444444)), 0, 3, 0);
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.color_ff6000)), 3, spannableString.length() - 3, 0);
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.text_color_444444)), spannableString.length() - 3, spannableString.length(), 0);

        return spannableString;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.subscribe_with_ticekt_ok:
                MobclickAgent.onEvent(getContext(), "pay_subscribe_comic_with_ticket");
                // The purchase is started before the dismissal, while the activity is still open
                // to handle it.
                activity.payByOrderWithVoucher(comicId, chapterIds, autoSubscribeCheckBox.isChecked(), false);
                // Clearing the flag before dismissing keeps the pay page open for the purchase.
                setFinishActivityOnDismiss(false);
                dismiss();
                break;
            case R.id.subscribe_with_ticket_exist:
                // Leaves the flag as it is, so with the constructor's default the pay page closes
                // too.
                dismiss();
                break;
            case R.id.id_subscribe_open_vip:
                // Opens the VIP payment fragment directly. This dismissal leaves the pay page open
                // for it.
                activity.showFragment(OpenVipPayFragment.class.getName(), true, null);
                setFinishActivityOnDismiss(false);
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back makes the dismissal close the pay page again, whatever an earlier click set.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            setFinishActivityOnDismiss(true);
        }
        // The base dialog still handles the key, so back dismisses the sheet with the flag now
        // set.
        return super.onKeyDown(keyCode, event);
    }

}
