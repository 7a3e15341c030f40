/*
 * Ends the welcome pages: the first-launch setting is turned off, then FirstActivity routes its
 * own starting Intent onward.
 */
package com.u17.phone.ui;

import android.view.View;

import com.u17.phone.AppSettings;
import com.u17.phone.ui.widget.WelcomeViewPager;

/**
 * 欢迎页的关闭、开始按钮：不再是首次启动，进入主页面
 */
class WelcomeClickListener implements WelcomeViewPager.ClickListener {

    private final FirstActivity activity;

    WelcomeClickListener(FirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(View v) {
        AppSettings.getInstance().setFirstLaunch(false);
        activity.routeIntent(activity.getIntent());
    }
}
