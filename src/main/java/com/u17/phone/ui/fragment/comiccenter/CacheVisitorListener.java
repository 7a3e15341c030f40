/*
 * Callback for reading the cached comic list. A non-empty cached list is shown as page 1 with the
 * third argument false, and reload then always fetches fresh data. A read error goes straight to
 * reload. Both paths do nothing when the activity is not ready or the fragment has no view.
 */
package com.u17.phone.ui.fragment.comiccenter;

import com.u17.core.visit.Visitor;
import com.u17.phone.model.ComicListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 从离线缓存读出了漫画列表：先显示缓存，再从网络刷新；读取失败时直接从网络加载
 */
class CacheVisitorListener implements Visitor.SimpleVisitorListener<Object> {

    private final ComicListFragment fragment;

    CacheVisitorListener(ComicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCompelete(Object tag, Object result) {
        if (!fragment.isBaseActivityReady() || fragment.getView() == null) {
            return;
        }
        // An empty list, or a result of another type, skips the cache display; the element type is
        // not checked, only that the result is a List.
        if (result instanceof List && !((List<?>) result).isEmpty()) {
            fragment.handleRequestResult(new ArrayList<ComicListItem>((List<ComicListItem>) result), 1, false);
        }
        fragment.reload();
    }

    @Override
    public void onError(Object tag, int errorCode, String message) {
        if (fragment.isBaseActivityReady() && fragment.getView() != null) {
            fragment.reload();
        }
    }
}
