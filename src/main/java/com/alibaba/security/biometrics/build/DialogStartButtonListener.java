/*
 * Handles the start button on the dialog form of the biometrics view. It hides the guide layout
 * first. It then either plays a scale of the detect layout from 2.5 times down to normal over 280
 * ms, passing a DialogShowCallback built on this listener, or shows the detect layout at once and
 * calls startDetect directly.
 */
package com.alibaba.security.biometrics.build;

import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.security.biometrics.logic.view.ALBiometricsDialogParentView;
import com.alibaba.security.biometrics.logic.view.widget.GuideWidget;
import com.alibaba.security.common.log.Logging;
import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * 开始按钮点击事件回调
 */
public class DialogStartButtonListener implements GuideWidget.OnStartButtonClickListener {

    /**
     * 整体view
     */
    public final ALBiometricsDialogParentView parentView;

    /**
     * 构造方法
     */
    public DialogStartButtonListener(ALBiometricsDialogParentView parentView) {
        // Holds the view whose guideLayout and detectLayout fields the click handler switches
        // between.
        this.parentView = parentView;
    }

    /**
     * 点击开始按钮后执行的操作
     */
    @Override
    public void onStartButtonClick() {
        Logging.d("ALBiometricsParentView", "initWidgets... run onStartButtonClick");

        // 隐藏开始按钮
        RelativeLayout guideWindowLayout = parentView.guideLayout;
        // The guide is set to GONE, not INVISIBLE, so it also stops taking up layout space.
        guideWindowLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(guideWindowLayout, View.GONE);

            // The animated branch does not call startDetect itself; it hands this listener to the
            // callback passed with the scale animation.
            if (ALBiometricsDialogParentView.shouldAnimateDetectWindow(parentView)) {
                parentView.detectLayout.startScaleAnimation(2.5f, 1.0f, 280, new DialogShowCallback(this));
            } else {
                // Without the animation, the detect layout is made visible before detection
                // starts, so detection begins with its window already shown.
                RelativeLayout mainDetectWindow = parentView.detectLayout;
                mainDetectWindow.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mainDetectWindow, View.VISIBLE);

                // 弹出检测页面
                parentView.startDetect();
            }
    }
}
