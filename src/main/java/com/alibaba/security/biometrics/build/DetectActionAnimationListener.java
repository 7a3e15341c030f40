/*
 * Hides the action layout of a DialogDetectActionWidget once an animation ends and ignores
 * animation start and repeat. The widget is fixed at construction, and its layout is fetched
 * through a static accessor.
 */
package com.alibaba.security.biometrics.build;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.alibaba.security.biometrics.logic.view.widget.dialog.DialogDetectActionWidget;
import com.growingio.android.sdk.autoburry.VdsAgent;

public class DetectActionAnimationListener implements Animation.AnimationListener {

    public final DialogDetectActionWidget detectWidget;

    public DetectActionAnimationListener(DialogDetectActionWidget detectWidget) {
        this.detectWidget = detectWidget;
    }

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {
        RelativeLayout layout = DialogDetectActionWidget.getActionLayout(detectWidget);
        // Sets the layout to GONE first, then reports the same change to VdsAgent so the analytics
        // agent records the visibility update.
        layout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(layout, View.GONE);
    }
}
