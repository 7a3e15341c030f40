/*
 * Bottom-anchored notice shown when a VIP package costs more coins than the user holds. It builds
 * one sentence that states the months, the coin cost and the current balance, with each number in
 * a highlight color. The cancel button closes the dialog, and the ok button hands the click to a
 * listener supplied by the caller.
 */
package com.u17.comic.phone.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.commonui.dialog.BaseDialog;
import com.u17.configs.UserManager;
import com.u17.models.UserEntity;

/**
 * 余额不足充值对话框
 */

public class CoinRechargeDialog extends BaseDialog {

    private Context context;
    private UserEntity userEntity;
    private TextView contentView;
    private TextView okButton;
    private TextView cancelButton;
    private int vipMonths;
    private int coinCost;
    private View.OnClickListener okClickListener;

    public CoinRechargeDialog(Context context, int vipMonths, int coinCost) {
        super(context);
        this.context = context;
        this.vipMonths = vipMonths;
        // The user is read once at construction, so the balance shown is the one at that moment;
        // onCreate calls getCoin on it, so a current user must exist when the dialog is built.
        userEntity = UserManager.getCurrentUser();
        this.coinCost = coinCost;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_coin);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setWindowAnimations(R.style.animation_bottom_dialog);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        contentView = (TextView) findViewById(R.id.id_pay_coin_content);
        okButton = (TextView) findViewById(R.id.id_pay_coin_ok);
        cancelButton = (TextView) findViewById(R.id.id_pay_coin_cancel);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        contentView.setText("您购买");
        // Each number is wrapped in a font tag and parsed with Html.fromHtml, so only the values
        // take the color while the appended plain fragments keep the default style; the order of
        // the appends fixes the sentence order.
        contentView.append(Html.fromHtml("<font color=\"#ff6000\">" + vipMonths + "</font>"));
        contentView.append("月VIP套餐需");
        contentView.append(Html.fromHtml("<font color=\"#ff6000\">" + coinCost + "</font>"));
        contentView.append("妖气币，当前余额");
        contentView.append(Html.fromHtml("<font color=\"#ff6000\">" + userEntity.getCoin() + "</font>"));
        contentView.append("，请立即充值妖气币。");
        setCancelable(true);
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        // The ok branch only delegates and does not dismiss the dialog itself, so
        // setOkClickListener must be called before the dialog is shown, and closing it is up to
        // that listener.
        if (id == R.id.id_pay_coin_ok) {
            okClickListener.onClick(v);
        } else if (id == R.id.id_pay_coin_cancel) {
            dismiss();
        }
    }

    public void setOkClickListener(View.OnClickListener l) {
        okClickListener = l;
    }
}
