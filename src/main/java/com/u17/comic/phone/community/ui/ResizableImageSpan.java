/*
 * Centers an image span vertically in its line: getSize reports the width and reshapes the line's
 * font metrics around the drawable, and draw translates the canvas so the drawable sits midway
 * between the line's top and bottom. Both swallow any exception.
 */
package com.u17.comic.phone.community.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class ResizableImageSpan extends ImageSpan {
    public ResizableImageSpan(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }

    public ResizableImageSpan(Context context, Bitmap bitmap, int verticalAlignment) {
        super(context, bitmap, verticalAlignment);
    }

    public ResizableImageSpan(Drawable drawable) {
        super(drawable);
    }

    /**
     * 返回图片宽度，并调整行高使图片居中
     * @param paint
     * @param text
     * @param start
     * @param end
     * @param fm        该参数不为空的情况下，对图片上下高度进行手动微调
     * @return
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        try {
            Drawable d = getDrawable();
            Rect rect = d.getBounds();

            if (fm != null) {
                // 保证表情图标在页面上居中显示
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int drHeight = rect.bottom - rect.top;

                // Makes the line exactly as tall as the drawable: a 40px drawable and a 48px font
                // give top 8 and bottom 32, so the line reaches 32px above the baseline and 8px
                // below.
                int top = drHeight / 2 - fontHeight / 4;
                int bottom = drHeight / 2 + fontHeight / 4;

                fm.ascent = -bottom;
                fm.top = -bottom;
                fm.bottom = top;
                fm.descent = top;
            }

            // Width is the bounds' right edge, which equals the width when the bounds start at 0.
            return rect.right;
        }catch (Exception e) {
            // Falls back to 20px if the drawable or its bounds are not available.
            return 20;
        }
    }

    /**
     * 绘制图片，使其在行内垂直居中
     * @param canvas
     * @param text
     * @param start
     * @param end
     * @param x
     * @param top
     * @param y
     * @param bottom
     * @param paint
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        try {
            Drawable b = getDrawable();
            canvas.save();

            int transY;
            // Centers between the line's top and bottom: a line from 0 to 50 and a drawable 40
            // tall give an offset of 5.
            transY = (bottom - top) - b.getBounds().bottom;
            // 设置图片显示起点
            transY /= 2;
            // 加上行顶部偏移
            transY += top;

            canvas.translate(x, transY);
            b.draw(canvas);
            // Restoring undoes the translation for whatever the canvas draws next.
            canvas.restore();
        }catch (Exception e) {

        }
    }
}
