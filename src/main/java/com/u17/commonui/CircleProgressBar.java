/*
 * Draws a ring showing a progress value clamped to 0 to 100. setProgeress stores the value and
 * invalidates, and onDraw paints a full gray circle and then an orange arc over it.
 */
package com.u17.commonui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 音频播放进度圆环：灰色底环上按 0-100 的进度画出已播放的弧
 */
public class CircleProgressBar extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke width is 2 dp in pixels, for example 6 px at density 3.
        float stroke = 2 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(Color.rgb(0xff, 0x8c, 0x00));
    }

    /**
     * 设置进度，0-100
     */
    public void setProgeress(int progress) {
        // Out-of-range values are clamped: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        // The rectangle is inset by half the stroke so the stroke is not cut off at the edges.
        // Using the smaller side keeps the circle round; in a non-square view it sits in the
        // top-left square.
        bounds.set(half, half, size - half, size - half);
        canvas.drawOval(bounds, ringPaint);
        // The arc starts at -90 degrees (the top) and sweeps clockwise; progress 25 gives 360 * 25
        // / 100 = 90 degrees, a quarter ring.
        canvas.drawArc(bounds, -90, 360f * progress / 100, false, progressPaint);
    }
}
