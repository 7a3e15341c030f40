/*
 * Turns a progress value into a drawing alpha and applies it to paints and drawables, and also
 * keeps a separate text alpha factor. The drawing alpha moves from fromAlpha toward toAlpha 2.4
 * times faster than progress (twice FADE_SCALE) and is clamped to 0..255. onEnd restores fromAlpha
 * for the next run.
 */
package com.u17.phone.read.core.tucao;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public class FadeAnimation extends TucaoRenderer2 {
    private final float fromAlpha;
    private final float toAlpha;
    private float currentAlpha;
    private float textAlpha = 0f;
    public static final float FADE_SCALE = 1.2f;

    public FadeAnimation(float from, float to) {
        fromAlpha = from;
        toAlpha = to;
        currentAlpha = from;
    }

    @Override
    public void applyPaint(Paint paint) {
        // currentAlpha is kept as a float and rounded only here, where it is applied.
        paint.setAlpha(Math.round(currentAlpha));
    }

    @Override
    public void applyDrawable(Drawable drawable) {
        drawable.setAlpha(Math.round(currentAlpha));
    }

    @Override
    public void onEnd() {
        super.onEnd();
        currentAlpha = fromAlpha;
    }

    public float getMaxAlpha() {
        return 255.0f;
    }

    public float getTextAlpha() {
        return textAlpha;
    }

    @Override
    protected void applyProgress(float progress) {
        // Example from 0 to 255: progress 0.25 gives 0 + 255 * 0.25 * 2.4 = 153; from progress
        // 1/2.4, about 0.42, the clamp holds the value at 255.
        currentAlpha = clamp(fromAlpha + (toAlpha - fromAlpha) * progress * 2 * FADE_SCALE, 0.0f,
                255.0f);
        if (progress >= 0.0 && progress <= 0.5) {
            // Rises linearly to 1.2 at progress 0.5.
            textAlpha = progress * 2 * FADE_SCALE;
        } else if (progress > 0.5) {
            // Each call past the midpoint subtracts (progress - 0.5) / 2.4 from the value left by
            // the previous call, so the fall depends on how many frames arrive; once it reaches 1
            // or less it is held at 1.
            if (textAlpha <= 1) {
                textAlpha = 1f;
            } else {
                textAlpha = textAlpha - (progress - 0.5f) / 2f / FADE_SCALE;
            }
        }
    }

}
