/*
 * VIP page response built by NewVipReturnDataDeserializer. Its modules list of CommonDividedItem
 * is the recycler content, and it reports a single page with no more to load. It also carries a
 * voucher day count and a current time.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.u17.loader.deserializer.NewVipReturnDataDeserializer;
import com.u17.loader.entitys.commonDivided.CommonDividedItem;

import java.util.List;

@JsonAdapter(NewVipReturnDataDeserializer.class)
public class NewVipReturnData extends RecyclerViewReturnData<CommonDividedItem>{

    @SerializedName("modules")
    private List<CommonDividedItem> commonDividedItemList;

    /**
     * Both default to 0 when never set. curTime is a long, so it can hold values beyond int range,
     * such as millisecond timestamps.
     */
    private int  voucherDay;
    private long curTime;

    @Override
    public List<CommonDividedItem> getList() {
        return commonDividedItemList;
    }

    public List<CommonDividedItem> getCommonDividedItemList() {
        return commonDividedItemList;
    }

    public void setCommonDividedItemList(
            List<CommonDividedItem> commonDividedItemList) {
        this.commonDividedItemList = commonDividedItemList;
    }

    public int getVoucherDay() {
        return voucherDay;
    }

    public void setVoucherDay(int voucherDay) {
        this.voucherDay = voucherDay;
    }

    public long getCurTime() {
        return curTime;
    }

    public void setCurTime(long curTime) {
        this.curTime = curTime;
    }

    @Override
    public int getDataPage() {
        return 1;
    }

    @Override
    public boolean hasMore() {
        return false;
    }
}
