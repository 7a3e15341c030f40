/*
 * Contract for a single operation that takes a bitmap and returns one.
 */
package com.u17.loader.imageloader;

import android.graphics.Bitmap;

public interface BitmapTransformer {
    Bitmap transform(Bitmap bitmap);
}
