/*
 * Describes one recharge option read from JSON: amount, reading tickets granted, price,
 * first-recharge, recommended and selected flags, an icon, a product id and a list of discount
 * vouchers. The annotated fields take snake_case keys, while price, icon, product_id and
 * discountVoucher carry no annotation and are matched by their own names.
 */
package com.u17.loader.entitys.comic;

import com.google.gson.annotations.SerializedName;
import com.u17.loader.entitys.SelectCouponItem;

import java.util.List;

public class RechargeItem {
    @SerializedName("recharge_num")
    private int rechargeNum;
    @SerializedName("reading_ticket_num")
    private int readingTicketNum;
    @SerializedName("first_recharge")
    private boolean firstRecharge;
    @SerializedName("is_recommend")
    private boolean recommend;
    private int price;
    /**
     * Filled from is_select; there is no setter, so the parsed value is what isSelected reports.
     */
    @SerializedName("is_select")
    private boolean isSelected;
    private String icon;
    public String product_id;
    public List<SelectCouponItem> discountVoucher;

    public int getRechargeNum() {
        return rechargeNum;
    }

    public boolean isFirstRecharge() {
        return firstRecharge;
    }

    /**
     * The title and subtitle accessors are aliases: getTitle and setTitle read and write
     * rechargeNum, and setSubtitle writes readingTicketNum, the value getReadingTicketNum returns.
     */
    public int getTitle() {
        return rechargeNum;
    }

    public void setTitle(int title) {
        this.rechargeNum = title;
    }

    public int getReadingTicketNum() {
        return this.readingTicketNum;
    }

    public void setSubtitle(int subtitle) {
        this.readingTicketNum = subtitle;
    }

    /**
     * Returns the same field as isFirstRecharge.
     */
    public boolean getFirstRecharge() {
        return this.firstRecharge;
    }

    public int getPrice() {
        return this.price;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isRecommend() {
        return recommend;
    }

    @Override
    public String toString() {
        return "RechargeItem{" +
                "rechargeNum=" + rechargeNum +
                ", readingTicketNum=" + readingTicketNum +
                ", firstRecharge=" + firstRecharge +
                ", recommend=" + recommend +
                ", price=" + price +
                ", isSelected=" + isSelected +
                ", icon='" + icon + '\'' +
                ", product_id='" + product_id + '\'' +
                '}';
    }
}
