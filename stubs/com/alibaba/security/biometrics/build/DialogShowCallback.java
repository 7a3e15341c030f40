// Stand-in for Alibaba face-liveness SDK's dialog detection-window animation end (com.alibaba.security.biometrics.build.DialogShowCallback):
// once the window has grown in, the detection starts.
package com.alibaba.security.biometrics.build;

import android.view.animation.Animation;

final class DialogShowCallback implements Animation.AnimationListener {

    private final DialogStartButtonListener owner;

    DialogShowCallback(DialogStartButtonListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.parentView.startDetect();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
