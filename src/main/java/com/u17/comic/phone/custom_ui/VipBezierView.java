/*
 * Fills the lower part of the view with white, below a quadratic curve that runs across the width
 * and sags downward in the middle. getBezierPath builds the path from the size captured in
 * onSizeChanged plus curveHeight and bezierBottom, and setBezierBottom rebuilds it with a new
 * control offset. onDraw only fills the stored path.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.u17.utils.DensityUtils;

/*****
 * 底部曲线view
 */

public class VipBezierView extends View {

    private Paint paint;

    private Path path;

    private int viewHeight;
    private int viewWidth;
    private int curveHeight;
    private int bezierBottom;
    /**
     * Equals the starting value of bezierBottom and is returned by getDefaultBezierBottom.
     */
    private int defaultBezierBottom = DensityUtils.dip2px(getContext(), 48);

    public VipBezierView(Context context) {
        super(context);
        init();
    }

    public VipBezierView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        path = new Path();
        paint.setAntiAlias(true);
        curveHeight = DensityUtils.dip2px(getContext(), 38);
        bezierBottom = DensityUtils.dip2px(getContext(), 48);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the first size with a nonzero width; later size changes leave the path built for
        // that size.
        if (viewWidth == 0) {
            viewWidth = w;
            viewHeight = h;
            getBezierPath();
        }
    }

    /****
     * 设置曲线底部控制点位
     * @param bottom
     */
    public void setBezierBottom(int bottom) {
        this.bezierBottom = bottom;
        getBezierPath();
    }

    public int getDefaultBezierBottom() {
        return defaultBezierBottom;
    }

    private void getBezierPath() {
        path.reset();
        //bezier操作
        path.moveTo(0, viewHeight - curveHeight);
        // With a height of 200 px, curveHeight 38 px and bezierBottom 48 px, both ends sit at y
        // 162 and the control point at y 210. The curve's middle therefore reaches y 186, halfway
        // between the two.
        path.quadTo(viewWidth / 2, viewHeight - curveHeight + bezierBottom, viewWidth, viewHeight - curveHeight);
        path.lineTo(viewWidth, viewHeight);
        path.lineTo(0, viewHeight);
        path.lineTo(0, viewHeight - curveHeight);
        path.setFillType(Path.FillType.EVEN_ODD);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }
}
