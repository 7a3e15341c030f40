/*
 * Maps the orientation menu choice to the settings flag. Item 0 turns automatic orientation on,
 * item 1 turns it off, and the settings page is redrawn.
 */
package com.u17.phone.ui;

import com.u17.phone.AppSettings;
import com.u17.phone.ui.widget.panel.ReadMenuPanel;

/**
 * 设置页选择横竖屏：0 自动，1 固定
 */
class OrientationChangeListener implements ReadMenuPanel.OnItemSelectedListener {

    private final SoftSettingActivity activity;

    OrientationChangeListener(SoftSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int which) {
        // Any other index, including a negative one, changes nothing and skips the refresh.
        if (which == 0 || which == 1) {
            AppSettings.getInstance().setAutoOrientation(which == 0);
            activity.refreshSettings();
        }
    }
}
