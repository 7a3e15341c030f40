/*
 * Ranking response built by NewRankReturnDataDeserializer. Its list of divided rank items is the
 * recycler content, and paging is fixed at page 1 with hasMore false, so it reports a single page
 * with nothing more to load.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.JsonAdapter;
import com.u17.loader.deserializer.NewRankReturnDataDeserializer;

import java.util.List;

@JsonAdapter(NewRankReturnDataDeserializer.class)
public class NewRankReturnData extends RecyclerViewReturnData<RankDividedItem>{

    private List<RankDividedItem> rankDividedItemList;

    @Override
    public List<RankDividedItem> getList() {
        return rankDividedItemList;
    }

    public List<RankDividedItem> getRankDividedItemList() {
        return rankDividedItemList;
    }

    public void setRankDividedItemList(
            List<RankDividedItem> rankDividedItemList) {
        this.rankDividedItemList = rankDividedItemList;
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
