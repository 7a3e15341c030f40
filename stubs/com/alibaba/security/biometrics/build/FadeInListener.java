// Stand-in for Alibaba face-liveness SDK's fade-in callback (com.alibaba.security.biometrics.build.FadeInListener):
// shows the view when the fade starts, leaves it opaque at the end, and passes each event on.
package com.alibaba.security.biometrics.build;

import android.view.View;
import android.view.animation.Animation;

final class FadeInListener implements Animation.AnimationListener {

    private final View view;
    private final Animation.AnimationListener listener;

    FadeInListener(View view, Animation.AnimationListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        view.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onAnimationStart(animation);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setAlpha(1.0f);
        view.clearAnimation();
        if (listener != null) {
            listener.onAnimationEnd(animation);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        if (listener != null) {
            listener.onAnimationRepeat(animation);
        }
    }
}
