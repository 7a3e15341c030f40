/*
 * Callback for one page of a comic list request. A positive code means the data is parsed into
 * ComicListItem objects and passed to handleRequestResult. A parse failure reports a data error
 * with code -1, and a code of 0 or less forwards the server text and code; both errors use the
 * fragment's current bind mode.
 */
package com.u17.phone.ui.fragment.comiccenter;

import com.u17.phone.U17Comic;
import com.u17.phone.common.parser.ListParser;
import com.u17.phone.model.ComicListItem;

import java.util.ArrayList;

/**
 * 漫画列表一页的请求结果：交给列表显示，失败时显示错误
 */
class ListRequestCallback implements U17Comic.ResultCallback {

    protected final ComicListFragment fragment;
    protected final int pageNo;

    ListRequestCallback(ComicListFragment fragment, int pageNo) {
        this.fragment = fragment;
        this.pageNo = pageNo;
    }

    @Override
    public void onResult(int code, String data) {
        if (!fragment.isBaseActivityReady() || fragment.getView() == null) {
            return;
        }
        if (code > 0) {
            try {
                ArrayList<ComicListItem> items = new ArrayList<ComicListItem>(ListParser.parse(data, ComicListItem.class));
                // The append flag is true for any page after the first: page 1 gives false, page 2
                // gives true.
                fragment.handleRequestResult(items, pageNo, pageNo > 1);
                return;
            } catch (Exception e) {
                fragment.handleRequestError(fragment.CURRENT_BIND_MODE, "数据错误", -1);
                return;
            }
        }
        fragment.handleRequestError(fragment.CURRENT_BIND_MODE, data, code);
    }
}
