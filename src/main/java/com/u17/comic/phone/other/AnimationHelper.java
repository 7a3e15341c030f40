/*
 * Static helpers that start looping animations on image views. One method loads an animated
 * resource through a Fresco drawee controller and wraps its animation backend so that it repeats a
 * given number of times. The other builds a frame animation from fifty drawables looked up by name
 * and loops it without end on a plain ImageView. Neither method keeps any state between calls.
 */
package com.u17.comic.phone.other;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.fresco.animation.backend.AnimationBackendDelegateCanLoop;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.u17.commonui.drawee.U17DraweeView;

public class AnimationHelper {

    public static void showAnimatedImage(U17DraweeView animatedIcon, int resId) {
        // Uses a loop count of 10000 when the caller does not give one.
        showAnimatedImage(animatedIcon,resId,10000);
    }

    public static void showAnimatedImage(U17DraweeView animatedIcon, int resId, final int loopCount) {
        if (animatedIcon == null) return;
        String uri = "res:///" + resId;
        animatedIcon.setController(animatedIcon.getControllerBuilder()
            .setControllerListener(new BaseControllerListener() {
                @Override
                public void onFinalImageSet(
                        String id,
                        Object imageInfo,
                        Animatable anim) {
                    super.onFinalImageSet(id, imageInfo, anim);
                    // Only an animation decoded as AnimatedDrawable2 can be wrapped; a null or
                    // other Animatable is left as the controller set it up.
                    if (anim instanceof AnimatedDrawable2) {
                        final AnimatedDrawable2 animatedDrawable = (AnimatedDrawable2) anim;
                        // Wrapping the existing backend caps playback at loopCount loops; autoplay
                        // on the controller then starts it once the final image is set.
                        animatedDrawable.setAnimationBackend(
                                new AnimationBackendDelegateCanLoop(animatedDrawable.getAnimationBackend(),loopCount));
                    }
                }
            })
            .setTapToRetryEnabled(false)
            .setAutoPlayAnimations(true)
            .setUri(uri)
            .build());
    }

    public static void playVipAnimation(FragmentActivity activity, final ImageView vipImageView) {
        if (vipImageView == null) {
            return;
        }
        vipImageView.setVisibility(View.VISIBLE);

        //定义动画start
        AnimationDrawable aniDrawable = new AnimationDrawable();
        Drawable drawable;
        //通过名字找到对应的id，图片名字为 bg_vip_above0 到 bg_vip_above49，找不到的帧用 bg_vip_above26 代替
        for(int j=0;j<50;j++){
            // Resource lookups go through activity, so only a null vipImageView is guarded
            // against.
            int id = activity.getResources().getIdentifier("bg_vip_above"+j, "drawable", activity.getPackageName());
            if(id != 0){
                drawable = activity.getResources().getDrawable(id);
            }else{
                id = activity.getResources().getIdentifier("bg_vip_above26", "drawable", activity.getPackageName());
                drawable = activity.getResources().getDrawable(id);
            }
            aniDrawable.addFrame(drawable, 100);//每张图片播放的间隔
        }
        //循环播放
        aniDrawable.setOneShot(false);
        vipImageView.setImageDrawable(aniDrawable);
        //启动动画
        aniDrawable.start();
        //定义动画end
    }
}
