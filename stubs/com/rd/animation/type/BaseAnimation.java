// Stand-in for PageIndicatorView's animation base (com.rd.animation.type.BaseAnimation): an Animator built by the
// subclass, its duration, and the listener that hears each animated value.
package com.rd.animation.type;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.rd.animation.controller.ValueController;

public abstract class BaseAnimation {

    public static final int DEFAULT_ANIMATION_TIME = 350;

    protected long duration = DEFAULT_ANIMATION_TIME;
    protected ValueController.ValueUpdateListener listener;
    protected Animator animator;

    public BaseAnimation(@Nullable ValueController.ValueUpdateListener listener) {
        this.listener = listener;
        animator = createAnimator();
    }

    @NonNull
    public abstract Animator createAnimator();

    /** Moves the animation to {@code progress} (0..1) of its run. */
    public abstract BaseAnimation setProgress(float progress);

    /** Sets the duration of the animation, in ms. */
    public BaseAnimation setTime(long time) {
        duration = time;
        if (animator instanceof ValueAnimator) {
            animator.setDuration(duration);
        }
        return this;
    }

}
