/*
 * Subscription page response whose modules list of CommonDividedItem is returned by getList for
 * the recycler. It reports a single page, 1, with hasMore false.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.u17.loader.deserializer.NewSubscribeReturnDataDeserializer;
import com.u17.loader.entitys.commonDivided.CommonDividedItem;

import java.util.List;

@JsonAdapter(NewSubscribeReturnDataDeserializer.class)
public class NewSubscribeReturnData extends RecyclerViewReturnData<CommonDividedItem> {

    /**
     * Maps the modules key, but NewSubscribeReturnDataDeserializer on the class takes over
     * parsing, so the key only matters if that deserializer honours it.
     */
    @SerializedName("modules")
    private List<CommonDividedItem> commonDividedItemList;

    @Override
    public List<CommonDividedItem> getList() {
        return commonDividedItemList;
    }

    public List<CommonDividedItem> getCommonDividedItemList() {
        return commonDividedItemList;
    }

    public void setCommonDividedItemList(List<CommonDividedItem> commonDividedItemList) {
        this.commonDividedItemList = commonDividedItemList;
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
