/*
 * Reads only an image's header, using inJustDecodeBounds, to get its width and height without
 * decoding pixels.
 */
package com.u17.utils;

import android.graphics.BitmapFactory;

/**
 * 只读图片文件头得到宽高。
 */
public class ImageSizeUtils {

    /** {宽, 高}，读不出时为 {-1, -1} */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }
}
