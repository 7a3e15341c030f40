/*
 * Looping twelve-frame loading animation whose frames are decoded once into a static array shared
 * by all instances. loadFrames must run before any instance is built, because the constructor adds
 * whatever the array holds at that moment.
 */
package com.u17.commonui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

import com.u17.utils.ContextUtil;
import com.u17.utils.VolleyImageUtils;

public class U17LoadingAnimationDrawable extends AnimationDrawable {
    public static BitmapDrawable [] frames = new BitmapDrawable[12];//初始化动画帧
    public static void loadFrames(Context context){
        int measureSpec = ContextUtil.getScreenWidth(context);
        // Frames are decoded for half the screen width, e.g. 540 on a 1080-pixel-wide screen; zero
        // is passed for the height.
        measureSpec=measureSpec/2;
        for (int j = 0; j < 12; j++) {
            Bitmap temp = VolleyImageUtils.decodeSampledBitmapFromResource(context, context.getResources().getIdentifier("new_loading_step" + (j + 1), "drawable", context.getPackageName()),measureSpec,0) ;
            frames[j] =new BitmapDrawable(temp);
        }
    }
    public U17LoadingAnimationDrawable() {
        for (int i = 0; i < 12; i++) {
            // 为AnimationDrawable添加动画帧
            this.addFrame(frames[i], 100);
        }
        this.setOneShot(false);
    }
}
