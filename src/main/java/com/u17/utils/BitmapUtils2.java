/*
 * Decodes files and resources in two passes. A bounds-only pass reads the image size, sampleSize
 * picks a power-of-two step, and the second pass decodes at that reduced size.
 */
package com.u17.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按目标尺寸采样解码图片，避免整图占用内存。尺寸为 0 的一边不限制。
 */
public class BitmapUtils2 {

    /**
     * Doubles sample while one more halving would still meet the limit. Example: width 1000 with
     * maxWidth 300 gives 2, since 500 >= 300 but 250 < 300. The height loop starts from that
     * value, so the larger step of the two axes wins.
     */
    private static int sampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
        int sample = 1;
        if (maxWidth > 0) {
            while (options.outWidth / (sample * 2) >= maxWidth) sample *= 2;
        }
        if (maxHeight > 0) {
            while (options.outHeight / (sample * 2) >= maxHeight) sample *= 2;
        }
        return sample;
    }

    public static Bitmap decodeSampledFile(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, maxWidth, maxHeight);
        // Must be reset, or the second decode would again return only the bounds.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** 高度不超过 maxHeight（宽度 maxWidth，0 为不限） */
    public static Bitmap decodeFile(String path, int maxHeight, int maxWidth) {
        return decodeSampledFile(path, maxWidth, maxHeight);
    }

    public static Bitmap decodeSampledResource(Context context, int resId, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        options.inSampleSize = sampleSize(options, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }
}
