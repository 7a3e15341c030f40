/*
 * Static helpers for view animations. Frame animations on an ImageView can be started and stopped,
 * and their total length is summed from the frame durations. Alpha fades are built on
 * AlphaAnimation; fadeIn and fadeInWithListener wrap the caller's listener in a FadeInListener.
 * startScaleAlphaAnimation runs a centred scale and a fade together in one AnimationSet and uses
 * AlphaAnimationListener to carry the final alpha onto the view.
 */
package com.alibaba.security.biometrics.build;

import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * 动画相关工具类
 */
public class AnimationUtil {

    /**
     * 播放逐帧动画
     * @return 动画播放的总时间，单位ms
     */
    public static int startFrameAnimation(ImageView imageView){
        // The instanceof test already fails on null, so any other drawable, or none, skips the
        // start and gives -1.
        if(imageView!=null && imageView.getDrawable()!=null && imageView.getDrawable() instanceof AnimationDrawable){
            ((AnimationDrawable)imageView.getDrawable()).start();
            // The return value is the sum of the frame durations, so a caller can time follow-up
            // work to the end of one pass.
            return getAnimationDuration((AnimationDrawable)imageView.getDrawable());
        }
        // -1 marks that nothing was started, unlike 0, which getAnimationDuration returns for a
        // drawable with no frames.
        return -1;
    }

    /**
     * 停止逐帧动画
     */
    public static void stopFrameAnimation(ImageView imageView){
        if(imageView!=null && imageView.getDrawable()!=null && imageView.getDrawable() instanceof AnimationDrawable){
            ((AnimationDrawable)imageView.getDrawable()).stop();
        }
    }

    /**
     * 获取逐帧动画的播放总时长
     *
     * @param aniDrawable {@link AnimationDrawable}
     * @return 所有动画帧的播放时长，单位ms
     */
    public static int getAnimationDuration(AnimationDrawable aniDrawable) {
        // Sums every frame's duration; for example, 3 frames of 40, 40 and 120 ms give 200. A null
        // drawable gives 0.
        int duration = 0;
        if (aniDrawable != null) {
            for (int i = 0; i < aniDrawable.getNumberOfFrames(); i++) {
                duration += aniDrawable.getDuration(i);
            }
        }
        return duration;
    }

    /**
     * 开始alpha动画
     *
     * @param view      需要应用Alpha动画的view
     * @param start     动画开始时的alpha值
     * @param end       动画结束时的alpha值
     * @param duration  动画持续时间，单位：ms
     * @param listener  动画状态监听
     */
    public static void startAlphaAnimation(View view, float start, float end,
            int duration, Animation.AnimationListener listener) {

        Animation alphaAnimation = new AlphaAnimation(start, end);
        // Fill before and after keep the start alpha applied until the animation runs and the end
        // alpha applied once it finishes.
        alphaAnimation.setFillBefore(true);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setAnimationListener(listener);
        // A null view throws here, because, unlike the fade helpers, this method has no null
        // check.
        view.startAnimation(alphaAnimation);
    }

    /**
     * 渐显动画动画
     *
     * @param view      需要应用动画的view
     * @param duration  动画的持续时间，单位ms
     */
    public static void fadeIn(View view, int duration){
        // A null listener is allowed; it only means nobody is told when the fade ends.
        fadeInWithListener(view,duration,null);
    }

    /**
     * 渐显动画动画（支持动画监听）
     *
     * @param view      需要应用动画的view
     * @param duration  动画的持续时间，单位ms
     * @param listener  动画状态监听
     */
    public static void fadeInWithListener(View view, int duration, Animation.AnimationListener listener){
        if (view == null) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                // The fade always runs from fully transparent to fully opaque, and the caller's
                // listener is wrapped in a FadeInListener tied to the view.
                startAlphaAnimation(view, 0.0f, 1.0f, duration, new FadeInListener(view, listener));
            } else {
                // Without the animation, the view is shown at once at full alpha and the listener
                // gets onAnimationEnd with a null Animation, so listeners must not read that
                // argument.
                view.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(view, View.VISIBLE);
                view.setAlpha(1.0f);
                if(listener!=null){
                    listener.onAnimationEnd(null);
                }
            }
        }catch (Throwable e){
            // Every Throwable from either branch is only printed, so a failed fade never reaches
            // the caller.
            e.printStackTrace();
        }
    }

    /**
     * 同时播放以view中心为基准的缩放动画和alpha动画
     *
     * @param listener  缩放动画的状态监听
     */
    public static void startScaleAlphaAnimation(View view, float alphaFrom, float alphaTo,
            float scaleFrom, float scaleTo, int duration,
            Animation.AnimationListener listener) {

        if (view == null) {
            return;
        }

        // Clearing first cancels any animation still on the view before the new set replaces it.
        view.clearAnimation();
        // Both pivots are RELATIVE_TO_SELF 0.5, so the view grows or shrinks about its own centre;
        // for example, 2.5 to 1.0 shrinks it from 2.5 times its size back to normal.
        ScaleAnimation scaleAnim = new ScaleAnimation(scaleFrom, scaleTo,
                scaleFrom, scaleTo, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setFillAfter(true);
        scaleAnim.setDuration(duration);
        scaleAnim.setAnimationListener(listener);

        AlphaAnimation alphaAnim = new AlphaAnimation(alphaFrom, alphaTo);
        alphaAnim.setFillAfter(true);
        // The alpha part lasts 10 ms longer than the scale part; for example, a 280 ms call gives
        // a 290 ms fade.
        alphaAnim.setDuration(duration + 10);
        alphaAnim.setAnimationListener(new AlphaAnimationListener(view,
                alphaFrom, alphaTo));

        // Passing true makes the set share its interpolator, so the linear one set next drives
        // both the scale and the fade.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setInterpolator(new LinearInterpolator());
        animationSet.addAnimation(scaleAnim);
        animationSet.addAnimation(alphaAnim);

        view.startAnimation(animationSet);
    }
}
