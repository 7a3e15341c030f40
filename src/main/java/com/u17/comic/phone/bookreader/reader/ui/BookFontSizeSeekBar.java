/*
 * SeekBar for choosing the font size that draws a small tick above the track at each interior
 * step, hiding the tick at the current progress. The ticks are drawn before the standard track and
 * thumb.
 */
package com.u17.comic.phone.bookreader.reader.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;

import com.u17.comic.phone.R;
import com.u17.utils.DensityUtils;

public class BookFontSizeSeekBar extends AppCompatSeekBar {

    private Paint tickPaint;
    private int tickWidth;
    private int tickOffset;

    public BookFontSizeSeekBar(Context context) {
        super(context);
        initPaint();
    }

    public BookFontSizeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public BookFontSizeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        tickPaint = new Paint();
        tickPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorTitle));
        // A 3dp tick size, with a 14dp inward shift for the ticks at steps 1 and 3.
        tickWidth = DensityUtils.dip2px(getContext(), 3);
        tickOffset = DensityUtils.dip2px(getContext(), (float) 14);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        float height = getHeight();
        // Tick i sits at i / max of the width, covering height/2 - 3*tickWidth to height/2 -
        // tickWidth, above the centre line. With max 4 and width 400, ticks fall at x 100, 200 and
        // 300. Only steps 1 and 3 are shifted, whatever the value of max.
        for (int i = 1; i < getMax(); i++) {
            Rect rect = new Rect((int) ((i / (double)getMax()) * getWidth()), (int) (height / 2f - 3 * tickWidth), (int) ((i / (double)getMax()) * getWidth()) + tickWidth, (int) (height / 2f - tickWidth));
            if (i == 1) {
                rect.left += tickOffset;
                rect.right += tickOffset;
            } else if (i == 3) {
                rect.left -= tickOffset;
                rect.right -= tickOffset;
            }
            if (getProgress() != i) {
                canvas.drawRect(rect, tickPaint);
            }
        }
        // Called after the ticks so the track and thumb draw over them.
        super.onDraw(canvas);
    }
}
