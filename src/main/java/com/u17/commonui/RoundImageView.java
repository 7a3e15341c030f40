/*
 * An ImageView whose image is clipped to a rounded rectangle the size of the view, with a corner
 * radius of 4 dp.
 */
package com.u17.commonui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角ImageView：绘制时按圆角矩形裁剪，用于漫画详情的封面背景.
 */
public class RoundImageView extends ImageView {
    /**
     * 默认圆角半径(dp).
     */
    private static final float DEFAULT_RADIUS_DP = 4f;

    private float radius;
    private final Path clipPath = new Path();
    private final RectF clipRect = new RectF();

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // At density 3 this gives a 12 px radius.
        radius = DEFAULT_RADIUS_DP * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (radius > 0) {
            // The clip path is rebuilt on every draw from the current size, so resizing needs no
            // extra step.
            clipRect.set(0, 0, getWidth(), getHeight());
            clipPath.reset();
            clipPath.addRoundRect(clipRect, radius, radius, Path.Direction.CW);
            // save and restore keep the clip from affecting anything drawn on this canvas after
            // the image.
            canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
