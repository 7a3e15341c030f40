/*
 * Callback for reading the history records. On completion it copies the returned list into the
 * fragment, hands it to the adapter, and shows either the list or the empty-history message. On
 * error it shows that message only when the loading flag given at construction is true; otherwise
 * the current list stays as it is.
 */
package com.u17.phone.ui.fragment.comicshelf;

import com.u17.core.visit.VisitResult;
import com.u17.core.visit.Visitor;
import com.u17.phone.db.entity.FavoriteHistoryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 从数据库读出了阅读记录：显示列表，没有记录时显示提示
 */
class ReadHistoryVisitCallback implements Visitor.SimpleVisitorListener<VisitResult> {

    private final ReadHistoryFragment fragment;
    private final boolean loading;

    ReadHistoryVisitCallback(ReadHistoryFragment fragment, boolean loading) {
        this.fragment = fragment;
        this.loading = loading;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCompelete(Object tag, VisitResult result) {
        if (!fragment.isBaseActivityReady()) {
            return;
        }
        // A null result and a null list both become a new empty list, so readHistoryItems is not
        // null after this and the empty message is shown.
        List<FavoriteHistoryItem> items = result == null ? null : (List<FavoriteHistoryItem>) result.getResult();
        fragment.readHistoryItems = items == null ? new ArrayList<FavoriteHistoryItem>()
                : new ArrayList<FavoriteHistoryItem>(items);
        fragment.adapter.setData(fragment.readHistoryItems);
        if (fragment.readHistoryItems.isEmpty()) {
            fragment.showLoadingMessage("还没有阅读记录");
        } else {
            fragment.showList();
        }
    }

    @Override
    public void onError(Object tag, int errorCode, String message) {
        if (fragment.isBaseActivityReady() && loading) {
            fragment.showLoadingMessage("还没有阅读记录");
        }
    }
}
