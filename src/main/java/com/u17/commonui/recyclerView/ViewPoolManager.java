/*
 * Registry of RecyclerView.RecycledViewPool objects keyed by int id, reached through one lazily
 * created instance; RecyclerViews given the same pool can reuse each other's view holders.
 */
package com.u17.commonui.recyclerView;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;

public class ViewPoolManager {

    private static ViewPoolManager instance;
    private SparseArray<RecyclerView.RecycledViewPool> pools = new SparseArray<>();

    public static int DEFAULT_POOL_ID = 0;
    public static int SECOND_POOL_ID = 1;

    public static ViewPoolManager getInstance() {
        if (instance == null) {
            instance = new ViewPoolManager();
        }
        return instance;
    }

    public RecyclerView.RecycledViewPool getPool(int poolId) {
        // Returns null for an id that was never set.
        return pools.get(poolId);
    }

    public void setPool(int poolId, RecyclerView.RecycledViewPool pool){
        pools.put(poolId, pool);
    }
}
