/*
 * Handles the start button on the full-page biometrics view. It hides the guide layout first. It
 * then either plays a scale of the detect layout from 2.5 times down to normal over 280 ms,
 * passing a ParentViewShowCallback built on this listener, or shows the detect layout at once and
 * calls startDetect directly.
 */
package com.alibaba.security.biometrics.build;

import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.security.biometrics.logic.view.ALBiometricsParentView;
import com.alibaba.security.biometrics.logic.view.widget.GuideWidget;
import com.alibaba.security.common.log.Logging;
import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * 开始按钮点击事件回调
 */
public class ParentViewStartButtonListener implements GuideWidget.OnStartButtonClickListener {

    /**
     * 整体view
     */
    public final ALBiometricsParentView parentView;

    /**
     * 构造方法
     */
    public ParentViewStartButtonListener(ALBiometricsParentView biometricsParentView) {
        // Holds the view whose guideLayout and detectLayout fields the click handler switches
        // between.
        this.parentView = biometricsParentView;
    }

    /**
     * 点击开始按钮后的操作
     */
    @Override
    public void onStartButtonClick() {
        Logging.d("ALBiometricsParentView", "initWidgets ... run onStartButtonClick");

        // 隐藏开始按钮
        RelativeLayout guideWindowLayout = parentView.guideLayout;
        // The guide is set to GONE, so it no longer takes up layout space.
        guideWindowLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(guideWindowLayout, View.GONE);

        // The animated branch does not call startDetect here; this listener is handed to the
        // callback that comes with the scale animation.
        if (ALBiometricsParentView.shouldAnimateDetectWindow(parentView)) {
            parentView.detectLayout.startScaleAnimation(2.5f, 1.0f, 280, new ParentViewShowCallback(this));
        } else {
            // 弹出检测页面
            RelativeLayout mainDetectWindow = parentView.detectLayout;
            // The detect layout is made visible before startDetect, so detection begins with its
            // window already on screen.
            mainDetectWindow.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mainDetectWindow, View.VISIBLE);
            // 准备开始检测
            parentView.startDetect();
        }
    }
}
