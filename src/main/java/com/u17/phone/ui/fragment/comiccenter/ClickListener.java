/*
 * Click handler for the load-error hint that asks the list fragment to reload, with no state check
 * of its own.
 */
package com.u17.phone.ui.fragment.comiccenter;

import android.view.View;

/**
 * 点击加载失败的提示：重新加载第一页（搜索时重新搜索）
 */
class ClickListener implements View.OnClickListener {

    private final ComicListFragment fragment;

    ClickListener(ComicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.reload();
    }
}
