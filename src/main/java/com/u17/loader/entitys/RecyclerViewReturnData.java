/*
 * Base for paged list responses: subclasses supply the items, the page number and a more-pages
 * flag. Head and foot default to null, and the next server page defaults to -1.
 */
package com.u17.loader.entitys;

import java.util.List;

/**
 * @param <I> 数据类型item
 */
public abstract class RecyclerViewReturnData<I> {
    public abstract boolean hasMore();

    public abstract int getDataPage();

    public abstract List<I> getList();

    public Object getRecyclerFoot() {
        return null;
    }

    public Object getRecyclerHead() {
        return null;
    }

    public int getServerNextPage() {
        return -1;
    }
}
