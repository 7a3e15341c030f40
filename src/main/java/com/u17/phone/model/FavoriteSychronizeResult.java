/*
 * Collects the outcome of a favorites sync: the main response, the server's latest favorites and
 * the comic ids that failed. Every field stays null until its setter runs, so callers must check
 * each one.
 */
package com.u17.phone.model;

import com.u17.phone.db.entity.FavoriteListItem;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 收藏同步的结果：接口的结果（code、message），服务器上最新的收藏，以及同步失败的漫画id
 */
public class FavoriteSychronizeResult {

    private JsonResult mainResult;
    /**
     * A HashSet, so duplicates are dropped according to FavoriteListItem's equals and hashCode.
     */
    private HashSet<FavoriteListItem> latestData;
    /**
     * Holds plain comic ids, boxed in the list, so an empty list and a null list mean different
     * things to callers.
     */
    private ArrayList<Integer> synchronizeFailedResults;

    public JsonResult getMainResult() {
        return mainResult;
    }

    public void setMainResult(JsonResult mainResult) {
        this.mainResult = mainResult;
    }

    public HashSet<FavoriteListItem> getLatestData() {
        return latestData;
    }

    public void setLatestData(HashSet<FavoriteListItem> latestData) {
        this.latestData = latestData;
    }

    public ArrayList<Integer> getSynchronizeFailedResults() {
        return synchronizeFailedResults;
    }

    public void setSynchronizeFailedResults(ArrayList<Integer> synchronizeFailedResults) {
        this.synchronizeFailedResults = synchronizeFailedResults;
    }
}
