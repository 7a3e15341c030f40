/*
 * Closes the first-visit guide on click: it reports the click to VdsAgent, hides the guide widget,
 * reports that visibility change, then calls onGuideClosed on the guide's listener.
 */
package com.alibaba.security.biometrics.build;

import android.view.View;

import com.alibaba.security.biometrics.logic.view.widget.GuideWidget;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 关闭首次进入最初引导提示事件
 */
public class GuideCloseListener implements View.OnClickListener {

    /**
     * 引导控件
     */
    public final GuideWidget guideWidget;

    public GuideCloseListener(GuideWidget guideWidget) {
        this.guideWidget = guideWidget;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        guideWidget.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(guideWidget, View.GONE);
        // The listener is not null-checked, so the guide must have one set before it can be
        // closed.
        GuideWidget.getGuideListener(guideWidget).onGuideClosed();
    }
}
