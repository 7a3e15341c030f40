package com.u17.comic.phone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;

import java.util.ArrayList;

/**
 * VIP章节提示：开通VIP，或（有VIP限免券时）用限免券阅读。
 * 限免券不够本次章节数时，使用限免券不可点。
 */
public class OpenVipDialog extends Dialog implements View.OnClickListener {

    private int ticketCost;
    private int ticketBalance;
    /**
     * 体验（非正式）VIP
     */
    private boolean informal;

    private View.OnClickListener openVipClickListener;
    private View.OnClickListener useTicketClickListener;

    private TextView titleText;
    private TextView ticketNumberText;
    private TextView useTicketButton;
    private View ticketNotEnoughView;

    public OpenVipDialog(Context context) {
        super(context);
    }

    /**
     * 读出章节数（每章一张限免券）和限免券余额
     */
    public void readArguments(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        ArrayList<Integer> chapterIds = bundle.getIntegerArrayList("vip_use_read_ticket_chapterids");
        if (chapterIds != null) {
            ticketCost = chapterIds.size();
        }
        ticketBalance = bundle.getInt("vip_read_ticket_number", ticketBalance);
    }

    public void setInformal(boolean informal) {
        this.informal = informal;
        updateViews();
    }

    public void setTicketCost(int ticketCost) {
        this.ticketCost = ticketCost;
        updateViews();
    }

    public void setTicketBalance(int ticketBalance) {
        this.ticketBalance = ticketBalance;
        updateViews();
    }

    public void setOnOpenVipClickListener(View.OnClickListener listener) {
        this.openVipClickListener = listener;
    }

    /**
     * 开通VIP（R.id.btn_open_vip）和使用限免券（R.id.tv_use_vip_read_ticket）都回调这里
     */
    public void setUseTicketClickListener(View.OnClickListener listener) {
        this.useTicketClickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_open_vip);
        titleText = (TextView) findViewById(R.id.tv_title);
        ticketNumberText = (TextView) findViewById(R.id.tv_vip_read_ticket_number);
        useTicketButton = (TextView) findViewById(R.id.tv_use_vip_read_ticket);
        ticketNotEnoughView = findViewById(R.id.ll_vip_read_ticket_not_enough);
        findViewById(R.id.btn_open_vip).setOnClickListener(this);
        useTicketButton.setOnClickListener(this);
        updateViews();
    }

    private boolean isTicketEnough() {
        return ticketCost > 0 && ticketBalance >= ticketCost;
    }

    private void updateViews() {
        if (titleText == null) {
            return;
        }
        titleText.setText(informal ? "开通正式VIP即可阅读VIP章节" : "开通VIP即可阅读VIP章节");
        ticketNumberText.setText("VIP限免券：" + ticketBalance + "张，本次需要" + ticketCost + "张");
        boolean enough = isTicketEnough();
        useTicketButton.setEnabled(enough);
        ticketNotEnoughView.setVisibility(enough ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_open_vip) {
            if (openVipClickListener != null) {
                openVipClickListener.onClick(v);
            } else if (useTicketClickListener != null) {
                useTicketClickListener.onClick(v);
            }
        } else if (v.getId() == R.id.tv_use_vip_read_ticket) {
            if (isTicketEnough() && useTicketClickListener != null) {
                useTicketClickListener.onClick(v);
            }
        }
    }
}
