/*
 * Public-field coupon choice: title, selected flag, voucher id and type, month, and the amount it
 * offsets. The constructor sets all six fields.
 */
package com.u17.loader.entitys;

public class SelectCouponItem {
    public String title;
    /**
     * Public and mutable, so a selection can be toggled on the object itself.
     */
    public boolean isSelect;
    public int voucher_id;
    public int payment_month;
    public int payment_cost;//抵用多少
    public int voucher_type;

    public SelectCouponItem(String title, boolean isSelect, int voucher_id, int payment_month, int payment_cost, int voucher_type) {
        this.title = title;
        this.isSelect = isSelect;
        this.voucher_id = voucher_id;
        this.payment_cost = payment_cost;
        this.payment_month = payment_month;
        this.voucher_type = voucher_type;
    }

    /**
     * The title field is printed under the label name.
     */
    @Override
    public String toString() {
        return "SelectCouponItem{" +
                "name='" + title + '\'' +
                ", isSelect=" + isSelect +
                ", voucher_id=" + voucher_id +
                ", payment_month=" + payment_month +
                ", payment_cost=" + payment_cost +
                ", voucher_type=" + voucher_type +
                '}';
    }
}
