/*
 * An ImageSpan that centers its drawable vertically within the text line. getSize stretches the
 * line's font metrics around the drawable's height and reports the drawable's width as the span's
 * advance. draw then moves the drawable to the middle of the line's top-to-bottom band, skipping
 * bitmaps that are missing or recycled.
 */
package com.u17.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class VerticalCenterImageSpan extends ImageSpan {

    public VerticalCenterImageSpan(Drawable d) {
        super(d);
    }

    /**
     * The width comes from bounds.right, so the drawable's bounds must be set before layout.
     * Example: a 40 px drawable with a 20 px font gives top and ascent of -(20 + 5) = -25 and
     * bottom and descent of 20 - 5 = 15, a 40 px span raised by a quarter of the font height.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            int centerY = drHeight / 2;
            fm.top = - (drHeight / 2 + fontHeight / 4);
            fm.ascent = - (drHeight / 2 + fontHeight / 4);
            fm.bottom = centerY - (fontHeight / 4);
            fm.descent = centerY - (fontHeight / 4);
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        if (b instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) b;
            Bitmap bitmap = bd.getBitmap();
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
        }
        // save and restore keep the translation from affecting later drawing on the same canvas.
        canvas.save();
        // bounds.bottom serves as the drawable's height, so bounds are expected to start at 0.
        // Example: with top 0, bottom 50 and a drawable bottom of 40, (50 - 0 - 40) / 2 + 0 = 5,
        // which leaves 5 px above and below the drawable.
        int transY = (bottom - top - b.getBounds().bottom) / 2 + top;


        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
