package com.u17.loader.entitys;

public class CouponTotalReturnData {
    private int totalCount;

    public int getTotalCount() {
        return totalCount;
    }
}
