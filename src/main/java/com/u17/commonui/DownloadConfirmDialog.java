/*
 * A Drawable that paints a translucent mask over its whole bounds, a faint circular track, a white
 * progress arc and a centered percentage label. setProgress clamps the fraction to 0 to 1 and
 * invalidates. draw rebuilds the arc rectangle around the center of the bounds on every call. The
 * intrinsic size is the width and height passed to the constructor.
 */
package com.u17.commonui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.u17.utils.DensityUtils;

/**
 * 发布动态时盖在整个页面上的上传进度：半透明遮罩，中间一个圆环进度和百分比。
 * 由ListContext.attachToDecorView作为遮罩View的背景挂到DecorView上，移除遮罩View即一并移除。
 */
public class DownloadConfirmDialog extends Drawable {

    private final int width;
    private final int height;
    private final float radius;
    private final Paint maskPaint = new Paint();
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    /**
     * 已完成的比例，0到1
     */
    private float progress;

    public DownloadConfirmDialog(Context context, int width, int height) {
        this.width = width;
        this.height = height;
        // The ring radius and stroke width are fixed dp sizes converted to pixels, so the ring
        // does not scale with the bounds.
        radius = DensityUtils.dip2px(context, 30);
        float strokeWidth = DensityUtils.dip2px(context, 3);

        maskPaint.setColor(Color.parseColor("#80000000"));

        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(Color.parseColor("#66ffffff"));

        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);

        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DensityUtils.dip2px(context, 13));
    }

    /**
     * 超出0到1的值按边界算
     */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidateSelf();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    public void draw(Canvas canvas) {
        android.graphics.Rect bounds = getBounds();
        canvas.drawRect(bounds, maskPaint);
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawOval(arcRect, trackPaint);
        // The sweep is the finished fraction of a full turn, starting at the top; progress 0.25
        // sweeps 90 degrees.
        canvas.drawArc(arcRect, -90, 360f * progress, false, progressPaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Ascent is negative and descent positive, so subtracting their average from cy puts the
        // middle of the glyphs on the ring's center.
        float baseline = cy - (metrics.ascent + metrics.descent) / 2;
        // The cast truncates, so 0.999 shows 99% and only exactly 1 shows 100%.
        canvas.drawText((int) (progress * 100) + "%", cx, baseline, textPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        // The mask keeps half of the requested alpha, in line with its half-transparent base
        // color: setAlpha(255) gives the mask 127. Paint.setAlpha replaces the alpha of the colors
        // set in the constructor.
        maskPaint.setAlpha(alpha / 2);
        trackPaint.setAlpha(alpha);
        progressPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // The filter reaches only the arc and the text; the mask and the track keep their colors.
        progressPaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
