/*
 * Saves the chosen page-turning type, using the menu index itself as the stored value, then
 * refreshes the settings page.
 */
package com.u17.phone.ui;

import com.u17.phone.AppSettings;
import com.u17.phone.ui.widget.panel.ReadMenuPanel;

/**
 * 设置页选择翻页方式
 */
class PageViewTypeListener implements ReadMenuPanel.OnItemSelectedListener {

    private final SoftSettingActivity activity;
    private final int currentType;

    PageViewTypeListener(SoftSettingActivity activity, int currentType) {
        this.activity = activity;
        this.currentType = currentType;
    }

    @Override
    public void onItemSelected(int which) {
        // Negative indexes and the type captured at construction are ignored. Example: with
        // current type 1, choosing 1 does nothing and choosing 2 saves 2.
        if (which >= 0 && which != currentType) {
            AppSettings.getInstance().setPageViewType(which);
            activity.refreshSettings();
        }
    }
}
