/*
 * Gives focus back to the search box, then switches to the search fragment so typing continues
 * there.
 */
package com.u17.phone.ui;

import android.view.View;

/**
 * 点击搜索框：回到搜索首页（历史、相关推荐）继续输入
 */
class SearchEditClickListener implements View.OnClickListener {

    private final SearchActivity activity;

    SearchEditClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Both focus flags are set before requestFocus, because a view that cannot take focus
        // ignores the request.
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        activity.switchFragment(SearchActivity.COMIC_SEARCH_FRAGMENT, null, true);
    }
}
