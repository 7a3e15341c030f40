/*
 * Mirrors an alpha animation onto the view's real alpha property. When the animation starts, the
 * view is set to the start alpha and made visible. When it ends, the view gets the end alpha and
 * the animation is removed, so the view keeps the final value through its own property rather than
 * through the animation's fill. AnimationUtil.startScaleAlphaAnimation attaches it to the alpha
 * half of its set.
 */
package com.alibaba.security.biometrics.build;

import android.os.Build;
import android.view.View;
import android.view.animation.Animation;

import com.growingio.android.sdk.autoburry.VdsAgent;

public final class AlphaAnimationListener implements Animation.AnimationListener {

    /**
     * 需要设置Alpha动画的view
     */
    public final View     view;
    
    /**
     * 动画开始时view的alpha值
     */
    public final float    fromAlpha;
    
    /**
     * 动画结束时view的alpha值
     */
    public final float    toAlpha;

    public AlphaAnimationListener(View view, float fromAplha, float toAlpha) {
        this.view = view;
        this.fromAlpha = fromAplha;
        this.toAlpha = toAlpha;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // setAlpha exists only from Honeycomb, so on older systems only the animation's own
        // transform changes the look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view.setAlpha(toAlpha);
        }
        // Clearing the animation drops its fillAfter transform; the alpha set just above keeps the
        // final look in place.
        view.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view.setAlpha(fromAlpha);
        }
        // VdsAgent is told of the visibility change as well, so it sees the view become visible.
        view.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(view, View.VISIBLE);
    }

}
