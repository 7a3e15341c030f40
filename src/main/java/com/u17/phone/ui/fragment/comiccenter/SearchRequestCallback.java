/*
 * Adds nothing to its parent, so search pages take the same path as list pages through
 * ListRequestCallback.
 */
package com.u17.phone.ui.fragment.comiccenter;

/**
 * 搜索结果一页的请求结果（与漫画列表的处理相同）
 */
class SearchRequestCallback extends ListRequestCallback {

    SearchRequestCallback(ComicListFragment fragment, int currentPage) {
        super(fragment, currentPage);
    }
}
