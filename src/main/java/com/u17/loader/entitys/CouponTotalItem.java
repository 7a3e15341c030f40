/*
 * Groups coupon entries under one title. getContent returns the stored list itself, which is null
 * if it was never assigned.
 */
package com.u17.loader.entitys;

import java.util.List;

public class CouponTotalItem {
    private String title;
    private List<CouponTotalItemContent> content;

    public String getTitle() {
        return title;
    }

    public List<CouponTotalItemContent> getContent() {
        return content;
    }
}
