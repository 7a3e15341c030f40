/*
 * Decodes bitmaps from bytes, files or resources to fit a requested size without loading the full
 * image first. Each decoder runs the same steps. A bounds-only pass reads the raw size,
 * calculateTargetSize turns the request into a target width and height, and calculateInSampleSize
 * picks a power-of-two subsample. The second pass then decodes, and a result still larger than the
 * target is scaled to it exactly, with the intermediate recycled.
 */
package com.u17.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class VolleyImageUtils {
    public static final String TAG = VolleyImageUtils.class.getSimpleName();

    private static final boolean DEBUG = false;

    public static Bitmap decodeSampledBitmapFromBytes(byte[] src, int width, int height) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(src, 0, src.length, options);

        final int rawWidth = options.outWidth;
        final int rawHeight = options.outHeight;

        // The height call swaps every pair of arguments, so one method serves both axes. For raw
        // 1000x500 and a 200x200 request, targetWidth is 200 and targetHeight is 200/2 = 100.
        final int targetWidth = calculateTargetSize(width, height, rawWidth, rawHeight);
        final int targetHeight = calculateTargetSize(height, width, rawHeight, rawWidth);

        options.inJustDecodeBounds = false;
        // Continuing the example, both ratios are 5, so inSampleSize is 4 and the decode yields
        // 250x125.
        options.inSampleSize = calculateInSampleSize(rawWidth, rawHeight, targetWidth, targetHeight);
        Bitmap bmp = BitmapFactory.decodeByteArray(src, 0, src.length, options);
        if (bmp != null) {
            // 250x125 exceeds 200x100, so it is rescaled with filtering. The sampled bitmap is
            // recycled because the scaled copy replaces it.
            if (bmp.getWidth() > targetWidth || bmp.getHeight() > targetHeight) {
                Bitmap cachedBmp = bmp;
                bmp = Bitmap.createScaledBitmap(cachedBmp, targetWidth, targetHeight, true);
                cachedBmp.recycle();
            }
        }
        return bmp;
    }

    /**
     * Runs the same steps as decodeSampledBitmapFromBytes, reading from a file path.
     */
    public static Bitmap decodeSampledBitmapFromFile(String filePath, int width, int height) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        final int rawWidth = options.outWidth;
        final int rawHeight = options.outHeight;

        final int targetWidth = calculateTargetSize(width, height, rawWidth, rawHeight);
        final int targetHeight = calculateTargetSize(height, width, rawHeight, rawWidth);

        options.inJustDecodeBounds = false;
        options.inSampleSize = calculateInSampleSize(rawWidth, rawHeight, targetWidth, targetHeight);
        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);
        if (bmp != null) {
            if (bmp.getWidth() > targetWidth || bmp.getHeight() > targetHeight) {
                Bitmap cachedBmp = bmp;
                bmp = Bitmap.createScaledBitmap(cachedBmp, targetWidth, targetHeight, true);
                cachedBmp.recycle();
            }
        }
        return bmp;
    }

    /** 同 decodeSampledBitmapFromResource */
    public static Bitmap decodeResourceBitmap(Context ctx, int resId, int width, int height) {
        return decodeSampledBitmapFromResource(ctx, resId, width, height);
    }

    /**
     * Runs the same steps again, with both passes reading the resource through ctx's Resources.
     */
    public static Bitmap decodeSampledBitmapFromResource(Context ctx, int resId, int width, int height) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(ctx.getResources(), resId, options);

        final int rawWidth = options.outWidth;
        final int rawHeight = options.outHeight;

        final int targetWidth = calculateTargetSize(width, height, rawWidth, rawHeight);
        final int targetHeight = calculateTargetSize(height, width, rawHeight, rawWidth);

        options.inJustDecodeBounds = false;
        options.inSampleSize = calculateInSampleSize(rawWidth, rawHeight, targetWidth, targetHeight);
        Bitmap bmp = BitmapFactory.decodeResource(ctx.getResources(), resId, options);

        if (bmp != null) {
            if (bmp.getWidth() > targetWidth || bmp.getHeight() > targetHeight) {
                Bitmap cachedBmp = bmp;
                bmp = Bitmap.createScaledBitmap(cachedBmp, targetWidth, targetHeight, true);
                cachedBmp.recycle();
            }
        }
        return bmp;
    }

    // Largest power of two not exceeding the smaller of the two scale ratios
    private static int calculateInSampleSize(int rawWidth, int rawHeight, int reqWidth, int reqHeight) {
        double scaleW = (double)rawWidth / reqWidth;
        double scaleH = (double)rawHeight / reqHeight;

        // Taking the smaller ratio keeps the decoded image at least as large as the target on both
        // axes, so the later scaling only shrinks it.
        double scale = Math.min(scaleW, scaleH);

        float n = 1.0f;
        // A scale of 5 takes n from 1 to 2 to 4 and stops, since 8 > 5. A scale below 2 leaves n
        // at 1, meaning no subsampling.
        while (n * 2 <= scale) {
            n *= 2;
        }
        return (int)n;
    }

    // Resolves one requested dimension, keeping the raw aspect ratio when the other one is set
    private static int calculateTargetSize(int width, int height, int rawWidth, int rawHeight) {
        int targetSize = 0;
        // Both zero keeps the raw size. Width zero derives the size from height and the raw ratio,
        // so height 100 on raw 500x1000 gives 200. Height zero takes width as given.
        if (width == 0 && height == 0) {
            targetSize = rawWidth;
        } else if (width == 0) {
            targetSize = (int)(((double)height / rawHeight) * rawWidth);
        } else if (height == 0) {
            targetSize = width;
        } else {
            // With both set, the image is fitted inside the box. If the requested width would make
            // it too tall, the width becomes height divided by the raw height-to-width ratio.
            double scaleH = ((double)rawHeight / rawWidth);
            if (width * scaleH > height) {
                targetSize = (int)(height / scaleH);
            } else {
                targetSize = width;
            }
        }
        return targetSize;
    }
}
