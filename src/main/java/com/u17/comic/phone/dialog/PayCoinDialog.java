/*
 * Bottom-anchored, full-width dialog that tells the user their coin balance cannot cover a VIP
 * purchase. The constructor stores the month count, the cost and the current user from U17UserCfg.
 * onCreate builds the message with those three numbers highlighted. onClick passes an OK tap to
 * the listener from setOkClickListener, while cancel only dismisses the dialog.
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

import com.u17.comic.phone.R;
import com.u17.commonui.U17DialogBase;
import com.u17.configs.U17UserCfg;
import com.u17.models.UserEntity;

/**
 * 余额不足的提示
 */
public class PayCoinDialog extends U17DialogBase {

    private Context context;
    private View.OnClickListener clickListener;

    private TextView contentText;
    private TextView okButton;
    private TextView cancelButton;

    private UserEntity user;
    private int months;
    private int vipCoinCost;

    public PayCoinDialog(Context context, int months, int vipCoinCost) {
        super(context);
        this.context = context;
        this.months = months;
        // The user is read once at construction, so the balance shown is the one from that moment,
        // not from when the dialog is shown.
        this.user = U17UserCfg.getUser();
        this.vipCoinCost = vipCoinCost;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_coin);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);

        // Clears the decor padding so the MATCH_PARENT width set below is not inset by the
        // window's default padding.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setWindowAnimations(R.style.animation_bottom_dialog);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT; // 高度
        window.setAttributes(lp);

        contentText = (TextView) findViewById(R.id.id_pay_coin_content);
        okButton = (TextView) findViewById(R.id.id_pay_coin_ok);
        cancelButton = (TextView) findViewById(R.id.id_pay_coin_cancel);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Built by starting with plain text and then appending pieces, with each number wrapped in
        // a #ff6000 font tag through Html.fromHtml. For example, 3 months, a cost of 30 and a
        // balance of 12 show those three numbers in color inside the sentence.
        contentText.setText("您购买");
        contentText.append(Html.fromHtml("<font color=\"" + "#ff6000" + "\">" + months + "</font>"));
        contentText.append("月VIP套餐需");
        contentText.append(Html.fromHtml("<font color=\"" + "#ff6000" + "\">" + vipCoinCost + "</font>"));
        contentText.append("妖气币，当前余额");
        contentText.append(Html.fromHtml("<font color=\"" + "#ff6000" + "\">" + user.getCoin() + "</font>"));
        contentText.append("，请立即充值妖气币。");

        setCancelable(true);
    }

    @Override
    public void onClick(View v) {
        final int vId = v.getId();
        if (vId == R.id.id_pay_coin_ok) {
            // The OK tap does not dismiss the dialog itself; the supplied listener decides what
            // happens next.
            clickListener.onClick(v);
        } else if (vId == R.id.id_pay_coin_cancel) {
            dismiss();
        }
    }

    public void setOkClickListener(View.OnClickListener clickListener){
        this.clickListener = clickListener;
    }
}
