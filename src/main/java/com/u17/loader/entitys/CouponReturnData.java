/*
 * Holds one page of vouchers together with per-state counts. getList and getVoucherList return the
 * same list, and page and hasMore drive paging through RecyclerViewReturnData.
 */
package com.u17.loader.entitys;

import java.util.List;

public class CouponReturnData extends RecyclerViewReturnData<CouponItem> {
    private List<CouponItem> voucherList;
    private int page;
    /**
     * not_used_total is snake_case while usedTotal and overdueTotal are camelCase; name-based JSON
     * mapping expects each key spelled exactly as its field.
     */
    private int not_used_total;
    private int usedTotal;
    private int overdueTotal;
    private boolean hasMore;
    /**
     * total is stored separately; nothing in this class sums or checks it against the three
     * per-state counts.
     */
    private int total;

    public List<CouponItem> getVoucherList() {
        return voucherList;
    }

    public void setVoucherList(List<CouponItem> voucherList) {
        this.voucherList = voucherList;
    }

    public int getUsedTotal() {
        return usedTotal;
    }

    public void setUsedTotal(int usedTotal) {
        this.usedTotal = usedTotal;
    }

    public int getOverdueTotal() {
        return overdueTotal;
    }

    public void setOverdueTotal(int overdueTotal) {
        this.overdueTotal = overdueTotal;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public int getDataPage() {
        return page;
    }

    @Override
    public List<CouponItem> getList() {
        return voucherList;
    }

    public int getNot_used_total() {
        return not_used_total;
    }

    public void setNot_used_total(int not_used_total) {
        this.not_used_total = not_used_total;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
