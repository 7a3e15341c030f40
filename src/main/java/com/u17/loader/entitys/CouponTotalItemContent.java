/*
 * Holds one coupon entry: title, count, description, icon, voucher tag and an int action type,
 * with getters only. The count and action type are 0 when unset.
 */
package com.u17.loader.entitys;

public class CouponTotalItemContent {
    private String title;
    private int count;
    private String description;
    private String icon;
    private String voucherTag;
    private int action_type;

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public String getVoucherTag() {
        return voucherTag;
    }

    public int getAction_type() {
        return action_type;
    }
}
