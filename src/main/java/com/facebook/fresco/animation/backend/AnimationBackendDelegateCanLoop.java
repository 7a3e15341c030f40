/*
 * Animation backend delegate whose reported loop count is fixed at construction, while all other
 * behavior is inherited from the superclass.
 */
package com.facebook.fresco.animation.backend;

import android.support.annotation.Nullable;

public class AnimationBackendDelegateCanLoop extends AnimationBackendDelegate {

    private int mLoopCount;

    public AnimationBackendDelegateCanLoop(@Nullable AnimationBackend backend, int loopCount) {
        super(backend);
        mLoopCount = loopCount;
    }

    @Override
    public int getLoopCount() {
        return mLoopCount;
    }
}
