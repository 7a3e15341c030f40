/*
 * Describes one VIP purchase option. Gson fills the public snake_case fields by name, and the
 * constructors build options in code. isPhonePayItem is the only transient field, so Gson never
 * reads it from or writes it to JSON.
 */
package com.u17.loader.entitys;

import java.util.List;

/**
 * VIP充值月份选项
 *
 */
public class VIPMonthItem {
    public int price;
    public int month;
    public boolean recommend;
    public String product_id;
    public String title;
    public int cost_price;
    public String active_content;
    public boolean auto_pay;
    public List<SelectCouponItem> discount_voucher;
    public String icon_url;
    public String ticket_description;
    public boolean phone_pay;
    public String description;
    /** 当前是否可选 */
    public boolean is_able;
    /** 是否显示 VIP 角标 */
    public boolean vip_tag;
    /** 剩余天数 */
    public int left_day;
    /** 折合每月价格（元） */
    public int unit_price;

    /**
     * 是否为话费充值,默认为false
     */
    public transient boolean isPhonePayItem = false;

    /**
     * Sets price, month, recommend, product_id and the phone-pay flag; all other fields keep their
     * default values.
     */
    public VIPMonthItem(int price, int month, boolean recommend, String product_id, boolean isPhonePayItem) {
        this.price = price;
        this.month = month;
        this.recommend = recommend;
        this.product_id = product_id;
        this.isPhonePayItem = isPhonePayItem;
    }

    /**
     * Unlike the first constructor, this one takes a title instead of product_id, which stays
     * null, and also sets auto_pay and active_content.
     */
    public VIPMonthItem(int price, int month, boolean recommend, String title, boolean isPhonePayItem, boolean auto_pay, String active_content) {
        this.price = price;
        this.month = month;
        this.recommend = recommend;
        this.isPhonePayItem = isPhonePayItem;
        this.title = title;
        this.auto_pay = auto_pay;
        this.active_content = active_content;
    }

    public VIPMonthItem(int price,int month,boolean recommend, boolean isPhonePayItem) {
        this.price = price;
        this.month = month;
        this.recommend = recommend;
        this.isPhonePayItem = isPhonePayItem;
    }

    /**
     * Delegates to the four-argument constructor with isPhonePayItem false.
     */
    public VIPMonthItem(int price, int month, boolean recommend) {
        this(price, month, recommend, false);
    }

    /**
     * Lists only the purchase fields; coupons, icon, descriptions, is_able, vip_tag, left_day,
     * unit_price and isPhonePayItem are left out.
     */
    @Override
    public String toString() {
        return "VIPMonthItem{" +
                "price=" + price +
                ", month=" + month +
                ", recommend=" + recommend +
                ", product_id='" + product_id + '\'' +
                ", title=" + title +
                ", cost_price=" + cost_price +
                ", active_content=" + active_content +
                ", auto_pay=" + auto_pay +
                ", phone_pay=" + phone_pay +
                '}';
    }
}
