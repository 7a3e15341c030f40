/*
 * One page of weekday list data. Gson fills weekDataList from the "comics" key, while hasMore and
 * page feed the RecyclerViewReturnData paging overrides. curDay and isNew are exposed read-only,
 * with no setters.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WeekDayRD extends RecyclerViewReturnData<WeekItemData> {
    @SerializedName("comics")
    private List<WeekItemData> weekDataList;
    private boolean hasMore;
    private int page;
    //周中第几天
    private int curDay;
    //是否是新条目
    private boolean isNew;
    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public int getDataPage() {
        return page;
    }

    @Override
    public List<WeekItemData> getList() {
        return weekDataList;
    }

    public int getCurDay() {
        return curDay;
    }

    public boolean isNew() {
        return isNew;
    }
}
