/*
 * Draws a full-circle rim and an arc over it, in one of two modes. In progress mode setProgress
 * turns a fraction into a target angle, and each onDraw moves mProgress toward that angle by
 * elapsed time times SPIN_SPEED, invalidating until it arrives and then reporting through the
 * callback. In spin mode onDraw moves a fixed BAR_LENGTH arc around the circle and redraws every
 * frame until setProgress is called. Bounds come from size and padding in onSizeChanged and
 * setFillRadius, and setupPaints rebuilds both paints after every color or width change.
 */
package com.u17.commonui.materialProgress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 圆形进度条(Material风格)：setProgress时弧线平滑走到目标进度，到达后回调 {@link ProgressCallback}；
 * spin()为不确定进度的旋转模式。
 */
public class ProgressWheel extends View {

    /** 进度动画每秒走过的角度 */
    private static final float SPIN_SPEED = 230f;
    /** 旋转模式下弧线长度 */
    private static final int BAR_LENGTH = 40;

    /**
     * Stroke width in pixels. setupBounds also insets circleBounds by this amount on every side,
     * so the stroke, which is centered on the bounds, stays inside the view.
     */
    private int barWidth;
    private int rimWidth;
    private int barColor = 0xAA000000;
    /**
     * ARGB with alpha 0, so the rim is invisible until setRimColor is called.
     */
    private int rimColor = 0x00FFFFFF;
    /** true时进度条铺满View，否则按circleRadius居中 */
    private boolean fillRadius;

    private final Paint barPaint = new Paint();
    private final Paint rimPaint = new Paint();
    private RectF circleBounds = new RectF();

    private boolean isSpinning;
    /**
     * Uptime in milliseconds of the last animated frame. Zero means no frame has run yet, so the
     * first delta is 0.
     */
    private long lastTimeAnimated;
    /**
     * Current arc in degrees. In progress mode it is the sweep (0 to 360); in spin mode it is the
     * position of the moving arc.
     */
    private float mProgress;
    private float mTargetProgress;
    private ProgressCallback callback;

    public ProgressWheel(Context context) {
        super(context);
        init();
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        barWidth = dp(4);
        rimWidth = dp(4);
        setupPaints();
    }

    /**
     * Truncates to int. For example, 4dp at density 2.75 gives 11.0, which becomes 11 pixels.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void setupPaints() {
        barPaint.setColor(barColor);
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(barWidth);
        barPaint.setStrokeCap(Paint.Cap.ROUND);

        rimPaint.setColor(rimColor);
        rimPaint.setAntiAlias(true);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(rimWidth);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setupBounds(w, h);
    }

    private void setupBounds(int layoutWidth, int layoutHeight) {
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        if (!fillRadius) {
            // 取较短边，居中为正方形
            int minValue = Math.min(layoutWidth - paddingLeft - paddingRight, layoutHeight - paddingBottom - paddingTop);
            // Example: a 200x100 view with no padding and barWidth 8 gives minValue 100, xOffset
            // 50 and yOffset 0, so the bounds are (58, 8, 142, 92).
            int xOffset = (layoutWidth - paddingLeft - paddingRight - minValue) / 2 + paddingLeft;
            int yOffset = (layoutHeight - paddingTop - paddingBottom - minValue) / 2 + paddingTop;
            circleBounds = new RectF(xOffset + barWidth, yOffset + barWidth,
                    xOffset + minValue - barWidth, yOffset + minValue - barWidth);
        } else {
            // Uses the whole content area, so a non-square view draws an oval.
            circleBounds = new RectF(paddingLeft + barWidth, paddingTop + barWidth,
                    layoutWidth - paddingRight - barWidth, layoutHeight - paddingBottom - barWidth);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(circleBounds, 360, 360, false, rimPaint);
        long now = SystemClock.uptimeMillis();
        // Movement is based on real elapsed time rather than a fixed step, so a slow frame moves
        // the arc further.
        long delta = lastTimeAnimated == 0 ? 0 : now - lastTimeAnimated;
        lastTimeAnimated = now;
        // Example: a 16 ms frame gives 16 * 230 / 1000 = 3.68 degrees.
        float deltaDegrees = delta * SPIN_SPEED / 1000f;
        if (isSpinning) {
            // The modulo keeps the angle in [0, 360). The unconditional invalidate below keeps
            // spin mode redrawing every frame.
            mProgress = (mProgress + deltaDegrees) % 360;
            // drawArc measures 0 degrees at three o'clock, clockwise, so the -90 offset measures
            // from the top.
            canvas.drawArc(circleBounds, mProgress - 90, BAR_LENGTH, false, barPaint);
            invalidate();
            return;
        }
        if (mProgress != mTargetProgress) {
            if (mProgress < mTargetProgress) {
                // Clamped so the arc never passes the target. Example: at 100 with target 102 and
                // a step of 3.68, it lands on 102.
                mProgress = Math.min(mProgress + deltaDegrees, mTargetProgress);
            } else {
                mProgress = Math.max(mProgress - deltaDegrees, mTargetProgress);
            }
            // The callback fires once, in the frame that reaches the target. Later frames skip
            // this block and stop invalidating, so the animation halts.
            if (mProgress == mTargetProgress) {
                runCallback();
            }
            invalidate();
        }
        canvas.drawArc(circleBounds, -90, mProgress, false, barPaint);
    }

    private void runCallback() {
        if (callback != null) {
            // Converts degrees to a fraction rounded to two decimals. For example, 100 degrees
            // gives 27.78, which rounds to 28, so 0.28 is reported.
            callback.onProgressUpdate(Math.round(mProgress * 100 / 360.0f) / 100f);
        }
    }

    /**
     * 进入不确定进度的旋转模式
     */
    public void spin() {
        // Resets the clock so the first spinning frame does not jump by the time since the last
        // frame.
        lastTimeAnimated = SystemClock.uptimeMillis();
        isSpinning = true;
        invalidate();
    }

    public boolean isSpinning() {
        return isSpinning;
    }

    /**
     * 平滑走到目标进度(0~1)，到达后回调onProgressUpdate
     */
    public void setProgress(float progress) {
        // Leaving spin mode resets the arc to 0 and reports 0 before the new target is applied.
        if (isSpinning) {
            mProgress = 0.0f;
            isSpinning = false;
            runCallback();
        }
        // A value above 1 is reduced by 1 (1.25 becomes 0.25). Larger values are clamped to 360
        // degrees below (2.5 becomes 1.5, which is 540 degrees, clamped to 360). Negative values
        // become 0.
        if (progress > 1.0f) {
            progress -= 1.0f;
        } else if (progress < 0) {
            progress = 0;
        }
        // An unchanged target returns early, with no redraw and no callback.
        if (progress * 360.0f == mTargetProgress) {
            return;
        }
        mTargetProgress = Math.min(progress * 360.0f, 360.0f);
        // Restarts the clock so the animation toward the new target begins from now.
        lastTimeAnimated = SystemClock.uptimeMillis();
        invalidate();
    }

    public void setCallback(ProgressCallback progressCallback) {
        callback = progressCallback;
        // Reports the current progress straight away unless the view is spinning.
        if (!isSpinning) {
            runCallback();
        }
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
        setupPaints();
        invalidate();
    }

    public void setRimColor(int rimColor) {
        this.rimColor = rimColor;
        setupPaints();
        invalidate();
    }

    /**
     * Only the paint changes here. circleBounds keeps the inset from the last setupBounds until
     * the size changes or setFillRadius is called.
     */
    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
        setupPaints();
        invalidate();
    }

    public void setRimWidth(int rimWidth) {
        this.rimWidth = rimWidth;
        setupPaints();
        invalidate();
    }

    public void setFillRadius(boolean fillRadius) {
        this.fillRadius = fillRadius;
        // Recomputes the bounds with the current size, because the layout mode has changed.
        setupBounds(getWidth(), getHeight());
        invalidate();
    }

    /**
     * Called with the reached progress as a 0 to 1 fraction, rounded to two decimals.
     */
    public interface ProgressCallback {
        /**
         * 进度到达目标时回调，progress为0~1
         */
        void onProgressUpdate(float progress);
    }
}
