/*
 * Paints a tilted highlight band over the children. startShimmerAnimation runs an endless linear
 * animator from -1 to 2 that writes progress and invalidates; dispatchDraw then draws the children
 * first and a gradient-filled rectangle on top, shifted by progress times the width.
 * stopShimmerAnimation and detaching cancel and null the animator, and a null animator turns the
 * highlight off.
 */
package com.u17.commonui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

/**
 * 骨架屏的闪光容器：在子 View 上方画一道按角度倾斜、从左向右扫过的高光。
 */
public class U17ShimmerLayout extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private int shimmerColor = Color.WHITE;
    private int shimmerAngle = 20;
    private int shimmerDuration = 1500;
    private float progress;
    private ValueAnimator animator;

    public U17ShimmerLayout(Context context) {
        this(context, null);
    }

    public U17ShimmerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setShimmerColor(int shimmerColor) {
        this.shimmerColor = shimmerColor;
        invalidate();
    }

    public void setShimmerAngle(int shimmerAngle) {
        this.shimmerAngle = shimmerAngle;
        invalidate();
    }

    public void setShimmerAnimationDuration(int duration) {
        this.shimmerDuration = duration;
        // Restarts only a running animation so the new duration takes effect; when stopped, the
        // value just waits for the next start.
        if (animator != null) {
            stopShimmerAnimation();
            startShimmerAnimation();
        }
    }

    public void startShimmerAnimation() {
        // A second start while running is ignored.
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(-1f, 2f);
        animator.setDuration(shimmerDuration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopShimmerAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // No highlight when stopped, or before layout has given the view a width.
        if (animator == null || getWidth() == 0) {
            return;
        }
        float band = getWidth() / 3f;
        // Same colour with alpha zero, so both edges of the band fade out.
        int clear = shimmerColor & 0x00FFFFFF;
        LinearGradient gradient = new LinearGradient(0, 0, band, 0,
                new int[]{clear, shimmerColor, clear}, null, Shader.TileMode.CLAMP);
        matrix.reset();
        matrix.setRotate(shimmerAngle);
        // Example, ignoring the tilt: width 300 gives band 100; progress -1 puts the band at
        // -350..-250 and progress 2 at 550..650, both outside the view, so each sweep starts and
        // ends off-screen.
        matrix.postTranslate(progress * getWidth() - band / 2, 0);
        gradient.setLocalMatrix(matrix);
        paint.setShader(gradient);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopShimmerAnimation();
        super.onDetachedFromWindow();
    }
}
