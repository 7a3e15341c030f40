/*
 * Bottom-anchored sheet for unlocking an AVGData item with coins. onCreate fills in the title,
 * description, unlock count and price from the item passed to setAvgData, and shows the current
 * user's coin balance. On submit, the result depends on the user's state: with no logged-in user,
 * showBuyResult reports a login failure; with too few coins, showState receives a top-up amount in
 * yuan; with enough coins, the owning BasePayActivity's unlockAvg is called. The canceled flag
 * records whether the dialog closed through submit or through cancel or back, and every dismissal
 * sets an activity result before the base handling runs.
 */
package com.u17.comic.phone.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.BasePayActivity;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.BaseDialog2;
import com.u17.configs.UserManager;
import com.u17.loader.entitys.AVGData;
import com.u17.models.UserEntity;

/**
 * AVG付费对话框
 */

public class AvgPayDialog extends BaseDialog2 {

    private BasePayActivity payActivity;
    private AVGData avgData;

    private TextView descriptionView;
    private TextView titleView;
    private TextView unlockCountView;
    private ImageView cancelView;
    private TextView submitView;
    private TextView userCoinView;
    private TextView unlockPriceCoinView;
    private TextView unlockPriceView;

    public AvgPayDialog(BasePayActivity payActivity) {
        super(payActivity);
        this.payActivity = payActivity;
        // The canceled flag starts true; only the submit button sets it to false, and the cancel
        // button and back key set it back to true.
        setFinishActivityOnDismiss(true);
        setCanceled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_avg);
        Window window = getWindow();
        // Anchors the window to the bottom edge, removes the decor view's padding and sets the
        // width to MATCH_PARENT, so the sheet spans the full screen width and slides in with the
        // bottom animation.
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setWindowAnimations(R.style.animation_bottom_dialog);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);
        titleView = (TextView) findViewById(R.id.id_pay_avg_title);
        descriptionView = (TextView) findViewById(R.id.id_pay_avg_description);
        unlockCountView = (TextView) findViewById(R.id.id_pay_avg_unblock_count);
        cancelView = (ImageView) findViewById(R.id.id_pay_avg_cancel);
        submitView = (TextView) findViewById(R.id.id_pay_avg_submit);
        userCoinView = (TextView) findViewById(R.id.id_pay_avg_unblock_user_coin);
        unlockPriceCoinView = (TextView) findViewById(R.id.id_pay_avg_unblock_price_coin);
        unlockPriceView = (TextView) findViewById(R.id.id_pay_avg_unblock_price);
        cancelView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        // avgData is only read here, so setAvgData must be called before the dialog is first
        // shown; if it is null, these views keep whatever the layout defines.
        if (null != avgData) {
            titleView.setText(avgData.name);
            descriptionView.setText(avgData.description);
            unlockCountView.setText(String.valueOf(avgData.unlockNum));
            unlockPriceCoinView.setText("（" + String.valueOf(avgData.coinPrice) + "妖气币）");
            // The yuan label divides the coin price by 100 as a float; for example, coinPrice 500
            // shows （500妖气币） and ￥5.0.
            unlockPriceView.setText("￥" + String.valueOf(avgData.coinPrice / 100f));
        }
        UserEntity entity = UserManager.getCurrentUser();
        if (null != entity) {
            userCoinView.setText(String.valueOf(entity.getCoin()));
        }
        // Registers the dialog as its own dismiss listener, so onDismiss below runs on every way
        // out, including touch outside.
        setOnDismissListener(this);
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.id_pay_avg_cancel) {
            setCanceled(true);
            dismiss();
        } else if (id == R.id.id_pay_avg_submit) {
            // Clearing the flag first means submit counts as not canceled, even when the user is
            // then sent to recharge.
            setCanceled(false);
            UserEntity entity = UserManager.getCurrentUser();
            if (null == entity) {
                // With no logged-in user the dialog stays open and only the activity reports the
                // login failure.
                payActivity.showBuyResult(0, -1, "请先登录");
            } else if (entity.getCoin() < avgData.coinPrice) {
                // 余额不足，按差额折算成元（向上取整）去充值
                payActivity.showState((avgData.coinPrice - entity.getCoin()) / 100 + 1);
                dismiss();
            } else {
                payActivity.unlockAvg(avgData);
                dismiss();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Marks the dialog as canceled before the default key handling closes it on back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setCanceled(true);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The result code 293 is set on the hosting activity for every dismissal path (cancel,
        // back, touch outside and both submit branches) before the base dismiss logic runs.
        if (getActivityContext() instanceof BaseActivity) {
            ((BaseActivity) getActivityContext()).setResult(293);
        }
        super.onDismiss(dialog);
    }

    public void setAvgData(AVGData avgData) {
        this.avgData = avgData;
    }
}
