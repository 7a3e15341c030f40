/*
 * Runs a search and refreshes the history when Enter or Search is released, and consumes that
 * event. Other keys, and key-down events, are left to the view.
 */
package com.u17.phone.ui;

import android.view.KeyEvent;
import android.view.View;

/**
 * 搜索框按回车（或软键盘的搜索）时搜索
 */
class SearchKeyListener implements View.OnKeyListener {

    private final SearchActivity activity;

    SearchKeyListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH)
                && event.getAction() == KeyEvent.ACTION_UP) {
            activity.submitSearch();
            activity.refreshHistory();
            return true;
        }
        return false;
    }
}
