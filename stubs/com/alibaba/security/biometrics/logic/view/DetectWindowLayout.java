// Stand-in for Alibaba face-liveness SDK's detection window (com.alibaba.security.biometrics.logic.view.DetectWindowLayout):
// a frame that can grow or shrink into view.
package com.alibaba.security.biometrics.logic.view;

import android.content.Context;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.alibaba.security.biometrics.build.AnimationUtil;

public class DetectWindowLayout extends RelativeLayout {

    public DetectWindowLayout(Context context) {
        super(context);
    }

    /** Scales from {@code from} to {@code to} (and fades in) over {@code duration} ms. */
    public void startScaleAnimation(float from, float to, int duration, Animation.AnimationListener listener) {
        AnimationUtil.startScaleAlphaAnimation(this, 0f, 1f, from, to, duration, listener);
    }
}
