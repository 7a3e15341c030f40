/*
 * Draws a day progress bar with three parts. A dashed full-width track runs along the vertical
 * centre. A thicker solid segment runs from the left for curProgress of totalDays. A thumb icon
 * sits at the segment's end, pulled in at the left edge and, on the last day, at the right edge.
 * Only curProgress changes, through setCurProgress, which redraws only when the value differs;
 * totalDays stays 7.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.u17.comic.phone.R;
import com.u17.utils.DensityUtils;

public class VipCardDayProgress extends View {

    private Paint mPaint;
    private int totalDays = 7;
    private int curProgress = 3;
    private Drawable thumbDrawable;
    private int thumbWidth;
    private int thumbHeight;

    public static final int DAY_COUNT = 7;

    public VipCardDayProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public VipCardDayProgress(Context context) {
        this(context, null);
    }

    public VipCardDayProgress(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        mPaint = new Paint();
        thumbDrawable = getResources().getDrawable(R.mipmap.icon_vip_card_progress);
        thumbHeight = DensityUtils.dip2px(getContext(), 12);
        thumbWidth = DensityUtils.dip2px(getContext(), 14);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.reset();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.parseColor("#276B9D"));
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(3);
        mPaint.setPathEffect(new DashPathEffect(new float[] { 10, 4}, 0));
        canvas.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2, mPaint);

        mPaint.reset();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.parseColor("#FFBB12"));
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(4);
        // With a width of 700 px, 7 days and progress 3, the segment ends at x 300; zero or
        // negative progress draws no segment.
        float progress = (curProgress > 0) ? ((float)getWidth() / totalDays * curProgress) : 0;
        canvas.drawLine(0, getHeight() / 2, progress, getHeight() / 2, mPaint);

        // Centres the thumb on the segment's end: a 14 px thumb at x 300 spans 293 to 307. Near
        // the start it is clamped to 0.
        int thumbDrawableLeft = (int)(progress - (thumbWidth / 2));
        if (thumbDrawableLeft < 0) {
            thumbDrawableLeft = 0;
        }

        // On the final day the segment ends at the right edge, so the thumb is right-aligned there
        // instead of centred.
        if (curProgress == DAY_COUNT) {
            thumbDrawableLeft = (int) (progress - thumbWidth);
        }

        int thumbDrawableRight = thumbDrawableLeft + thumbWidth;

        // The thumb is drawn from the top of the view, not centred on the line.
        thumbDrawable.setBounds(thumbDrawableLeft, 0, thumbDrawableRight, thumbHeight);
        thumbDrawable.draw(canvas);
    }

    public int getCurProgress() {
        return curProgress;
    }

    /**
     * Any int is stored; values above 7 push the segment past the right edge.
     */
    public void setCurProgress(int curProgress) {
        if (this.curProgress == curProgress) {
            return;
        }
        this.curProgress = curProgress;
        invalidate();
    }
}
