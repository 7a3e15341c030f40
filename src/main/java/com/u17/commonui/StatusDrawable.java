/*
 * A Drawable that draws an optional background Drawable and a line of text centered on its bounds.
 * Its intrinsic size is its own bounds, so the caller must call setBounds before the drawable is
 * measured or placed in an ImageSpan. onBoundsChange passes the same bounds to the background, so
 * draw never has to size it.
 */
package com.u17.commonui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * 状态标签：背景Drawable上居中绘制一段文字(如"审核中")，可放进ImageSpan跟在标题后面
 */
public class StatusDrawable extends Drawable {

    private final String text;
    private final Drawable background;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StatusDrawable(Context context, String text, Drawable background) {
        // Null text is drawn as an empty string.
        this.text = text == null ? "" : text;
        this.background = background;
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The default size is 12 sp; scaledDensity includes the user's font scale.
        textPaint.setTextSize(context.getResources().getDisplayMetrics().scaledDensity * 12);
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidateSelf();
    }

    /** 文字大小，单位px */
    public void setTextSize(float size) {
        textPaint.setTextSize(size);
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        if (background != null) {
            background.setBounds(bounds);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (background != null) {
            background.draw(canvas);
        }
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Ascent is negative, so subtracting the average of ascent and descent centers the glyphs
        // vertically in the bounds.
        float baseline = bounds.exactCenterY() - (metrics.ascent + metrics.descent) / 2;
        canvas.drawText(text, bounds.exactCenterX(), baseline, textPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        // The size is 0 by 0 until bounds are set.
        return getBounds().width();
    }

    @Override
    public int getIntrinsicHeight() {
        return getBounds().height();
    }

    @Override
    public void setAlpha(int alpha) {
        textPaint.setAlpha(alpha);
        if (background != null) {
            background.setAlpha(alpha);
        }
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Only the text gets the filter; the background is drawn unfiltered.
        textPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
