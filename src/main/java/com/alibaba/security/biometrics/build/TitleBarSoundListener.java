/*
 * Toggles the title bar's sound flag on each click, tells the title bar's listener the new state
 * if one is set, then updates the sound control to match.
 */
package com.alibaba.security.biometrics.build;

import android.view.View;

import com.alibaba.security.biometrics.logic.view.widget.TitleBarWidget;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 声音开关事件
 */
public class TitleBarSoundListener implements View.OnClickListener {

    public final TitleBarWidget titleBar;

    public TitleBarSoundListener(TitleBarWidget titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The flag is flipped before anyone is notified, so onSoundChanged and setSoundEnable both
        // get the new value; for example, when sound was on, both receive false.
        TitleBarWidget.setSoundOn(titleBar, ! TitleBarWidget.isSoundOn(titleBar));
        if ( TitleBarWidget.getTitleBarListener(titleBar) != null ) {
            TitleBarWidget.getTitleBarListener(titleBar).onSoundChanged(TitleBarWidget.isSoundOn(titleBar));
        }
        titleBar.setSoundEnable(TitleBarWidget.isSoundOn(titleBar));
    }
}
