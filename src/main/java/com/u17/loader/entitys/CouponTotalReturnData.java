package com.u17.loader.entitys;

import java.util.List;

/**
 * The coupon overview: the total count and one group per coupon kind. It is a single page, so there is
 * no next page.
 */
public class CouponTotalReturnData extends RecyclerViewReturnData<CouponTotalItem> {
    private int totalCount;
    private List<CouponTotalItem> list;

    public int getTotalCount() {
        return totalCount;
    }

    @Override
    public boolean hasMore() {
        return false;
    }

    @Override
    public int getDataPage() {
        return 1;
    }

    @Override
    public List<CouponTotalItem> getList() {
        return list;
    }
}
