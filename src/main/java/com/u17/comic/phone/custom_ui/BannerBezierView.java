/*
 * Fills a white shape whose top edge is a curve, with straight sides down to the view's bottom
 * edge.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class BannerBezierView extends View {

    private Paint paint;
    private Path path;

    public BannerBezierView(Context context) {
        super(context);
        init();
    }

    public BannerBezierView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.WHITE);

        path = new Path();

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int desiredWidth = getMeasuredWidth();
        int desiredHeight = getMeasuredHeight();
        float baseWidth = desiredWidth;
        float baseHeight = desiredHeight;
        // The path is rebuilt from the measured size on each measure pass. For 400x100 it starts
        // at (0,100), rises to (0,80), curves with control point (140,120) to (400,65), then drops
        // to (400,100) and closes. The control point lies below the view, so the curve sags before
        // it rises on the right.
        path.reset();
        path.moveTo(0, baseHeight);
        path.lineTo(0, (int) (baseHeight * 0.8F));//绘制左边竖线长度
        path.quadTo((int) (baseWidth * 0.35F),
                (int) (baseHeight * 1.2F), baseWidth,
                (int) (baseHeight * 0.65F));//绘制弧线
        path.lineTo(baseWidth, baseHeight);//绘制右边竖线长度
        path.lineTo(0, baseHeight);
        path.setFillType(Path.FillType.EVEN_ODD);
    }



    @Override
    protected void onDraw(Canvas canvas) {
        paint.setAntiAlias(true);
        canvas.drawPath(path, paint);
    }
}
