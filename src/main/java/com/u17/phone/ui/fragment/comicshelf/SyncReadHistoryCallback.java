/*
 * Callback for fetching the server's reading history. It closes the progress dialog, and for a
 * code of 0 or less shows the server message or a default failure text. Otherwise it parses the
 * records, merges them with a copy of the local list through mergeHistory, and saves and shows the
 * merged list. Any exception while parsing, merging or saving shows a failure toast.
 */
package com.u17.phone.ui.fragment.comicshelf;

import android.text.TextUtils;

import com.u17.phone.U17Comic;
import com.u17.phone.common.parser.ListParser;
import com.u17.phone.db.dao.FavoriteHistoryItemDao;
import com.u17.phone.db.entity.FavoriteHistoryItem;

import java.util.ArrayList;

/**
 * 同步了网站的阅读记录：与本地记录合并（同一漫画取较晚读的）后写入数据库并显示
 */
class SyncReadHistoryCallback implements U17Comic.ResultCallback {

    private final ReadHistoryFragment fragment;

    SyncReadHistoryCallback(ReadHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(int code, String data) {
        if (!fragment.isBaseActivityReady()) {
            return;
        }
        fragment.getBaseActivity().dismissProgressDialog();
        if (code <= 0) {
            fragment.getBaseActivity().showToast(TextUtils.isEmpty(data) ? "同步失败" : data);
            return;
        }
        try {
            ArrayList<FavoriteHistoryItem> server = new ArrayList<FavoriteHistoryItem>(
                    ListParser.parse(data, FavoriteHistoryItem.class));
            ArrayList<FavoriteHistoryItem> merged = fragment.mergeHistory(
                    new ArrayList<FavoriteHistoryItem>(fragment.readHistoryItems), server);
            if (merged != null) {
                // The list is saved before the fragment field is replaced, so if the insert
                // throws, the old list stays shown and the failure toast appears.
                new FavoriteHistoryItemDao().insertList(merged);
                fragment.readHistoryItems = merged;
                fragment.adapter.setData(merged);
                fragment.showList();
            }
            fragment.getBaseActivity().showToast("同步完成");
        } catch (Exception e) {
            fragment.getBaseActivity().showToast("同步失败");
        }
    }
}
