/*
 * Bottom-anchored picker that lets the user choose how to pay a PayRequest before handing it to a
 * PayActivity. onCreate shows the amount and product, picks a default payment way from the app
 * channel, and fills a VipPayWayAdapter list: coin purchases get a list with no auto-pay, and VIP
 * purchases add coin payment and an auto-pay checkbox. The selection callback and the checkbox
 * keep payOrder.payWay and payOrder.autoPay in step with the UI. Tapping pay dismisses the dialog
 * and submits the mutated order.
 */
package com.u17.comic.phone.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.adapter.VipPayWayAdapter;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.PayActivity;
import com.u17.comic.phone.pay.PayRequest;
import com.u17.commonui.BaseDialog2;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.PayWayItem;

import java.util.ArrayList;

/**
 * VIP支付方式选择
 */
@Deprecated
public class VipWaySelectDialog extends BaseDialog2 {

    private PayActivity payActivity;
    private PayRequest payOrder;
    private VipPayWayAdapter wayAdapter;
    private RecyclerView wayList;
    private CheckBox autoPayCheckBox;
    private TextView payButton;
    private TextView lengthView;
    private TextView priceView;

    public VipWaySelectDialog(PayActivity payActivity, PayRequest payOrder) {
        super(payActivity);
        this.payActivity = payActivity;
        this.payOrder = payOrder;
        setFinishActivityOnDismiss(false);
        setCanceled(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_way_select_dialog);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setWindowAnimations(R.style.animation_bottom_dialog);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);
        autoPayCheckBox = (CheckBox) findViewById(R.id.id_pay_way_auto_pay);
        payButton = (TextView) findViewById(R.id.id_vip_ok);
        wayList = (RecyclerView) findViewById(R.id.id_vip_way_list);
        lengthView = (TextView) findViewById(R.id.id_vip_length);
        priceView = (TextView) findViewById(R.id.id_vip_price);
        // The int cast drops any fractional part of totalMoney for the button label only; the
        // price view shows the value unchanged.
        priceView.setText("￥" + payOrder.totalMoney);
        payButton.setText("立即支付" + (int) payOrder.totalMoney + "元");
        // The default way overwrites any payWay the order arrived with: alipay on the Google
        // channel, wechat otherwise. The adapter's initial selection is taken from it below.
        if (AppConfig.isGoogleChannel) {
            // 先设置默认支付方式为 alipay
            payOrder.payWay = "alipay";
        } else {
            payOrder.payWay = "wechat";
        }
        wayAdapter = new VipPayWayAdapter(getContext());
        wayAdapter.setSelectedWay(payOrder.payWay);
        ArrayList<PayWayItem> ways = new ArrayList<>();
        // A "coin" product (compared case-insensitively) offers only ways whose canAutoPay flag is
        // false and hides the checkbox; on the Google channel only alipay remains.
        if ("coin".equalsIgnoreCase(payOrder.productId)) {
            lengthView.setText("妖气币 X " + payOrder.productNum);
            if (!AppConfig.isGoogleChannel) {
                ways.add(new PayWayItem("微信", R.mipmap.icon_wexin_pay, false, "wechat"));
            }
            ways.add(new PayWayItem("支付宝", R.mipmap.icon_ali_pay, false, "alipay"));
            if (!AppConfig.isGoogleChannel) {
                ways.add(new PayWayItem("QQ钱包", R.mipmap.icon_qq_pay, false, "qqpay"));
            }
            autoPayCheckBox.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(autoPayCheckBox, View.GONE);
        } else {
            lengthView.setText(payOrder.productNum + "个月VIP");
            if (!AppConfig.isGoogleChannel) {
                ways.add(new PayWayItem("微信", R.mipmap.icon_wexin_pay, true, "wechat"));
            }
            ways.add(new PayWayItem("支付宝", R.mipmap.icon_ali_pay, true, "alipay"));
            if (!AppConfig.isGoogleChannel) {
                ways.add(new PayWayItem("QQ钱包", R.mipmap.icon_qq_pay, false, "qqpay"));
            }
            ways.add(new PayWayItem("妖气币", R.mipmap.icon_u17_coin_pay, true, "coinpay"));
            autoPayCheckBox.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(autoPayCheckBox, View.VISIBLE);
            // At this point payWay is always alipay or wechat, so the box is checked; the listener
            // is attached afterwards, so this check does not write payOrder.autoPay.
            if (!payOrder.payWay.equalsIgnoreCase("qqpay")) {
                autoPayCheckBox.setChecked(true);
            }
            autoPayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Instrumented
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                    // Keeps payOrder.autoPay in step with the user's manual toggles.
                    payOrder.autoPay = isChecked;
                }
            });
        }
        wayAdapter.setItems(ways);
        wayAdapter.setOnPayWaySelectedListener(new VipPayWayAdapter.OnVipPayWaySelectedListener() {
            @Override
            public void onPayWaySelected(int position, PayWayItem wayItem) {
                // Choosing a way forces the checkbox on and enabled when the way allows auto-pay;
                // otherwise it is cleared and disabled. For coin products every item lacks
                // auto-pay, so this always clears autoPay.
                if (wayItem.canAutoPay) {
                    autoPayCheckBox.setEnabled(true);
                    autoPayCheckBox.setChecked(true);
                    autoPayCheckBox.setTextColor(Color.parseColor("#767676"));
                    payOrder.autoPay = true;
                } else {
                    payOrder.autoPay = false;
                    autoPayCheckBox.setEnabled(false);
                    autoPayCheckBox.setChecked(false);
                    autoPayCheckBox.setTextColor(Color.parseColor("#e6e6e6"));
                }
                payOrder.payWay = wayItem.way;
                // Coin payment shows the price in coins: the amount is truncated to an int and
                // then multiplied by 100, so totalMoney 30 gives 3000妖气币; other ways show yuan.
                if ("coinpay".equalsIgnoreCase(wayItem.way)) {
                    payButton.setText("立即支付" + (int) payOrder.totalMoney * 100 + "妖气币");
                } else {
                    payButton.setText("立即支付" + (int) payOrder.totalMoney + "元");
                }
            }
        });
        wayList.setAdapter(wayAdapter);
        wayList.setLayoutManager(new LinearLayoutManager(getContext()));
        payButton.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The dialog is dismissed before the order, with its current payWay and autoPay,
                // is passed to the activity.
                dismiss();
                payActivity.payWithOrderAndFlag(payOrder, true);
            }
        });
    }
}
