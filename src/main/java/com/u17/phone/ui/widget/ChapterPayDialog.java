/*
 * A confirm dialog whose message lists the price of one chapter, a total for several chapters and
 * the balance, rebuilt whenever the pay info or the VIP flag is set.
 */
package com.u17.phone.ui.widget;

import android.content.Context;

import com.u17.phone.model.FeeDiscount;

import java.util.List;

/**
 * 章节购买对话框：显示本章价格、批量购买价格与余额
 */
public class ChapterPayDialog extends ConfirmDialog {

    /** 购买信息 */
    public static class PayInfo {
        public final double chapterPrice;
        public final int chapterCount;
        public final List<FeeDiscount> discounts;
        public final double totalPrice;
        public final double balance;

        public PayInfo(double chapterPrice, int chapterCount, List<FeeDiscount> discounts, double totalPrice,
                       double balance) {
            this.chapterPrice = chapterPrice;
            this.chapterCount = chapterCount;
            this.discounts = discounts;
            this.totalPrice = totalPrice;
            this.balance = balance;
        }
    }

    private PayInfo payInfo;
    private boolean notUpToVip;

    public ChapterPayDialog(Context context, String title, String message, String positiveText, String negativeText) {
        super(context, title, message, null, null);
    }

    /** 不是VIP时提示成为VIP可享受折扣 */
    public void setNotUpToVip(boolean notUpToVip) {
        this.notUpToVip = notUpToVip;
        updateMessage();
    }

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
        updateMessage();
    }

    private void updateMessage() {
        // Nothing is shown until pay info is set; a VIP flag set earlier is only stored and used
        // on the next rebuild.
        if (payInfo == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("购买此章节，支付：").append(payInfo.chapterPrice).append("妖气币");
        // The total line appears only for more than one chapter, e.g. 3 chapters totalling 12.0
        // add a line with 3 and 12.0. Doubles are appended as Java prints them, so a price of 10
        // shows as 10.0.
        if (payInfo.chapterCount > 1) {
            sb.append("\n共计：").append(payInfo.chapterCount).append("章，支付：")
                    .append(payInfo.totalPrice).append("妖气币");
        }
        sb.append("\n余额：").append(payInfo.balance).append("妖气币");
        if (notUpToVip) {
            sb.append("\n成为VIP购买章节可享受折扣");
        }
        setMessage(sb.toString());
    }
}
