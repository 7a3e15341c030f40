/*
 * Positions drawee images. An image taller than the screen, by its own pixel height, is scaled to
 * the screen width and centered vertically in the parent bounds. Any other image is scaled
 * uniformly by the smaller axis factor and centered. The screen size comes from DensityUtils
 * through the stored context.
 */
package com.facebook.drawee.drawable;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.u17.utils.DensityUtils;

public class ScaleTypeScreenCenter extends ScalingUtils.AbstractScaleType {

    /**
     * Used only to read the screen width and height on each transform call.
     */
    private Context context;


    public ScaleTypeScreenCenter(Context context) {
        this.context = context;
    }

    @Override
    public void getTransformImpl(Matrix outTransform, Rect parentRect,
                                    int childWidth, int childHeight,
                                    float focusX, float focusY,
                                    float scaleX, float scaleY) {
        final float scale;
        final float dx;
        final float dy;
        if (DensityUtils.getScreenHeight(context) < childHeight) {
            // Child is taller than the screen: fit it to the screen width and center it vertically.
            float screenWidth = DensityUtils.getScreenWidth(context);

            // For example, a screen width of 1080 and a child width of 540 give a scale of 2.
            scale = screenWidth / (float) childWidth;

            float oldLeft = parentRect.left;
            float oldTop = parentRect.top;
            float oldHeight = parentRect.height();

            float newExtendedHeight = childHeight * scale;
            int newExtendedWidth = (int) (childWidth * scale);

            int newTop = (int) (parentRect.top + (parentRect.height() - newExtendedHeight) * 0.5f);
            int newBottom = Math.max((int) newExtendedHeight, parentRect.height());
            // Overwrites the caller's parentRect with the scaled image's extent, so computing the
            // transform also changes the parent bounds.
            parentRect.set(0, newTop, newExtendedWidth, newBottom);

            outTransform.setScale(scale, scale);
            // A 540x4000 child at scale 2 in a 1920-high parent at top 0 is 8000 high, so it
            // shifts up by about 3040 and the overflow is split above and below.
            outTransform.postTranslate((int) (oldLeft + 0.5f),
                    (int) (oldTop + (oldHeight - newExtendedHeight) * 0.5f + 0.5f));

        } else {
            // The smaller factor keeps the whole child inside the parent. With scaleX 5 and scaleY
            // 4 the scale is 4, so a 200x100 child in a 1000x500 parent becomes 800x400, with dx
            // 100 and dy 50.
            scale = Math.min(scaleX, scaleY);

            dx = parentRect.left + (parentRect.width() - childWidth * scale) * 0.5f;
            dy = parentRect.top + (parentRect.height() - childHeight * scale) * 0.5f;

            outTransform.setScale(scale, scale);
            outTransform.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
        }
    }

    @Override
    public String toString() {
        return "screen_center";
    }
}
