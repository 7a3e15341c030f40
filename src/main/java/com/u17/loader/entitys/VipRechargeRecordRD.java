/*
 * One page of recharge records for a recycler list. Gson fills the list from the
 * "vipRechargeRecords" key, and hasMore and page answer the paging overrides of
 * RecyclerViewReturnData.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 会员购买历史记录数据封装类
 */

public class VipRechargeRecordRD extends RecyclerViewReturnData<VipRechargeRecordItem> {
    @SerializedName("vipRechargeRecords")
    private List<VipRechargeRecordItem> vipRechargeRecordItemList;
    private boolean hasMore;
    private int page;

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public int getDataPage() {
        return page;
    }

    @Override
    public List<VipRechargeRecordItem> getList() {
        return vipRechargeRecordItemList;
    }
}
