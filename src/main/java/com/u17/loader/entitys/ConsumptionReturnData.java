/*
 * Exposes a page of consumption records through RecyclerViewReturnData. list, page and hasMore
 * have no setters here and are returned exactly as stored.
 */
package com.u17.loader.entitys;

import java.util.List;

/**
 * 消费记录
 */
public class ConsumptionReturnData extends RecyclerViewReturnData<ConsumptionData> {
    private List<ConsumptionData> list;
    private int page;
    private boolean hasMore;

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public int getDataPage() {
        return page;
    }

    @Override
    public List<ConsumptionData> getList() {
        return list;
    }
}
