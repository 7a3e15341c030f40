/*
 * Runs a shared-element style transition on an ImageView with ViewPropertyAnimator. A
 * ShareElementInfo supplies the scale ratios and translation offsets, and setTargetView lets it
 * capture the destination view. enter animates the given view's scale and translation to those
 * values, and exit animates them back to scale 1 and translation 0. Duration, end listener, update
 * listener and interpolator are set fluently beforehand and apply to every later enter or exit
 * call.
 */
package com.u17.comic.phone.other;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Build;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

public class ShareElementAnimator {

    //动画执行的默认时间
    private final long defaultDuration=300L;
    //动画执行的时间
    private long duration=defaultDuration;
    //动画播放完成回调的监听器
    private AnimatorListenerAdapter listener;
    //动画执行时回调监听器
    private ValueAnimator.AnimatorUpdateListener updateListener;

    private Interpolator interpolator;

    /**
     * Geometry source for enter; its values are read each time enter runs, not when the animator
     * is built.
     */
    private ShareElementInfo info;

    public ShareElementAnimator(ShareElementInfo info){
        this.info=info;
    }

    /**
     * 设置接收目标的布局
     * @param targetView Activity当中的ImageView
     */
    public ShareElementAnimator setTargetView(ImageView targetView){
        // With a null target nothing is captured and null is returned instead of this, so a chain
        // of setters cannot continue past it.
        if(targetView==null){
            return null;
        }
        info.captureTargetView(targetView);
        return this;
    }

    /**
     * 设置执行动画的时长，默认300毫秒
     * @param duration  执行的时长，单位：毫秒
     * @return  返回当前的对象引用
     */
    public ShareElementAnimator setDuration(long duration){
        // The value is not checked; it takes effect on the next enter or exit, not on an animation
        // already running.
        this.duration=duration;
        return this;
    }

    /**
     * 设置动画播放完成回调的监听器
     * @param listener  回调
     * @return  返回当前的对象引用
     */
    public ShareElementAnimator setListener(AnimatorListenerAdapter listener){
        this.listener=listener;
        return this;
    }

    /**
     * 设置动画播放过程中回调的监听器
     * @param listener  回调
     * @return  返回当前的对象引用
     */
    public ShareElementAnimator setUpdateListener(ValueAnimator.AnimatorUpdateListener listener){
        this.updateListener=listener;
        return this;
    }

    /**
     * 设置此动画的插值器
     * @param interpolator  插值器引用
     */
    public ShareElementAnimator setInterpolator(Interpolator interpolator){
        this.interpolator=interpolator;
        return this;
    }

    /**
     * 开始动画操作
     * @param imageView
     */
    public void enter(ImageView imageView) {
        //添加相应的动画效果
        ViewPropertyAnimator animator = imageView.animate();
        // Scale is relative to the view's own size, so a width ratio of 2 turns a 100 px wide view
        // into 200 px. Translation shifts the view from its layout position by the offsets taken
        // from info.
        animator.setDuration(duration).scaleX(info.getWidthRatio())
                .scaleY(info.getHeightRatio()).translationX(info.getCenterX()).translationY(info.getCenterY());
        // animate() returns the view's reused animator, so when no listener is set here, one set
        // by an earlier call stays attached.
        if(listener!=null){
            animator.setListener(listener);
        }
        // ViewPropertyAnimator.setUpdateListener exists only from API 19 (KITKAT), so on older
        // devices the update listener is skipped.
        if(updateListener!=null&& Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            animator.setUpdateListener(updateListener);
        }
        if(interpolator!=null){
            animator.setInterpolator(interpolator);
        }
        animator.start();
    }

    /**
     * 结束动画操作，恢复原始缩放和位置
     * @param imageView 执行动画的ImageView
     */
    public void exit(ImageView imageView){
        ViewPropertyAnimator animator = imageView.animate();
        // Returns the view to identity scale and zero translation, whatever values info held
        // during enter.
        animator.setDuration(duration).scaleX(1.0f).scaleY(1.0f)
                .translationX(0.0F).translationY(0.0F);
        if(listener!=null){
            animator.setListener(listener);
        }
        if(updateListener!=null&& Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            animator.setUpdateListener(updateListener);
        }
        if(interpolator!=null){
            animator.setInterpolator(interpolator);
        }
       animator.start();
    }

}
