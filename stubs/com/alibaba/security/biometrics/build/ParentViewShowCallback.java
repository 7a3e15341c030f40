// Stand-in for Alibaba face-liveness SDK's detection-window animation end (com.alibaba.security.biometrics.build.ParentViewShowCallback):
// once the window has grown in, the detection starts.
package com.alibaba.security.biometrics.build;

import android.view.animation.Animation;

final class ParentViewShowCallback implements Animation.AnimationListener {

    private final ParentViewStartButtonListener owner;

    ParentViewShowCallback(ParentViewStartButtonListener owner) {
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
