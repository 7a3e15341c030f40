/*
 * A seek bar that draws a "current/total" label beside the thumb and, when max is at most five,
 * handles touch itself so the thumb moves in whole steps. Drags run from onTouchEvent through
 * startTouch and updateProgressFromTouch, which maps the touch x to a step. setProgressInternal
 * then writes that step into ProgressBar's hidden progress field by reflection. The tracking flag,
 * downX and the stored min are shared between these methods across one gesture. The listener
 * captured in setOnSeekBarChangeListener receives the start and stop callbacks.
 */
package com.u17.commonui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ProgressBar;
import android.widget.SeekBar;


import com.u17.utils.DensityUtils;
import com.u17.utils.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class U17SeeKBar extends AppCompatSeekBar {
    private final static String logTag = "U17SeeKBar";
    Paint paint;
    /**
     * Overwritten in initAttributes, which runs before initPaint reads it.
     */
    private int numTextSize = 24;
    private int numTextColor;

    private Rect thumbBounds = new Rect();   // 小圆点bounds
    private Drawable thumb;
    /**
     * Distance in pixels a finger must move from downX before a press on the thumb becomes a drag.
     */
    private int touchSlop;

    // 判断是否按在小圆点上的半径
    private int touchThumbRadius;

    /**
     * Set by onStartTracking and cleared by onStopTracking; it decides how MOVE, UP and CANCEL
     * behave.
     */
    private boolean tracking = false;
    /**
     * X of the last ACTION_DOWN; it is the reference for the touch-slop test and for the offset in
     * updateProgressFromTouch.
     */
    private float downX;

    /**
     * Copy of the value given to setMin, used as the lower bound in all of this class's step math;
     * it is 0 unless setMin is called.
     */
    private int min;

    private static final int TEXT_PADDING_DP = 12;

    /**
     * Kept so onStartTracking and onStopTracking can notify the same listener the superclass was
     * given.
     */
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener;

    private static final int TRACK_MAX_STEPS = 5;    // max 不超过此值时使用分步拖动
    /**
     * Thumb square used for the label position on versions before Jelly Bean; set in initLayout.
     */
    private int thumbSize;

    public U17SeeKBar(Context context) {
        this(context, null);
    }

    public U17SeeKBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public U17SeeKBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Order matters: initAttributes fills numTextSize and numTextColor, initPaint applies
        // them, and initLayout measures text with that paint.
        initAttributes(context, attrs, defStyleAttr);
        initPaint();
        initLayout();
    }

    private void initLayout() {
        thumbSize = DensityUtils.dp2px(getContext(), 18);
        int itemHeight = DensityUtils.dp2px(getContext(), 10);
        float textH = paint.descent() - paint.ascent();

        // Side padding is 10dp, and top and bottom padding are text height plus 5dp, reserving
        // room for the label; e.g. 10dp = 30px with a 40.5px text height gives (int)(40.5 + 15) =
        // 55.
        setPadding(
                itemHeight,
                (int) (textH + itemHeight / 2),
                itemHeight,
                (int) ((paint.descent() - paint.ascent()) + itemHeight / 2));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Shows 1-based numbers, e.g. progress 2 with max 4 draws "3/5".
        String valueText = (getProgress() + 1) + "/" + (getMax() + 1);
        float valueTextWidth = paint.measureText(valueText);

        // Right-hand limit for the label: the track drawable's width plus both paddings.
        int trackWidth = getProgressDrawable().getBounds().width() + getPaddingRight() + getPaddingLeft();

        // 低版本使用固定大小的 thumb 区域
        float thumbHeight;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            thumbBounds = getThumb().getBounds();

            thumbHeight = (float) thumbBounds.height();
        } else {
            // With left at 0, the label sits over the start of the track whatever the progress.
            thumbBounds.set(0, 0, thumbSize, thumbSize);
            thumbHeight = thumbSize;
        }

        // drawText 参数的 x y 指的是Text区域的最左下角坐标
        float valueTextX = thumbBounds.left - (valueTextWidth - thumbBounds.width()) / 2;
        // The label is centred over the thumb, e.g. thumb left 100 and width 54 with a text width
        // of 80 gives 100 - 13 = 87; it is clamped at 0 on the left.
        if(valueTextX < 0){
            valueTextX = 0;
        }

        // If the label's right edge would pass trackWidth, it is shifted left so that it ends
        // exactly at trackWidth.
        float textW = valueTextWidth + valueTextX;
        if (textW > trackWidth) {
            valueTextX = trackWidth - valueTextWidth;
        }

        // Font-metrics top is negative, so the baseline lands at paddingTop + thumbHeight plus the
        // font's full top extent, e.g. 55 + 54 + 38 = 147.
        canvas.drawText(valueText, valueTextX,
                thumbHeight - paint.getFontMetrics().top + getPaddingTop(),
                paint);
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(numTextSize);
        paint.setColor(numTextColor);
    }

    /**
     * 初始化属性
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Both attributes come from the CustomSeekBar styleable; missing ones fall back to 12sp
        // converted to pixels and a colour resource.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomSeekBar);
        numTextSize = a.getDimensionPixelSize(R.styleable.CustomSeekBar_numTextSize,
                // 默认为 12sp
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                        getResources().getDisplayMetrics()));
        numTextColor = a.getColor(R.styleable.CustomSeekBar_numTextColor, getResources().getColor(R.color.text_color_cecece));

        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();

        // isTouchOnThumb adds the left padding to this 12dp radius.
        touchThumbRadius = DensityUtils.dp2px(getContext(), 12);
        a.recycle();
    }

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        // Kept so startTouch can invalidate the thumb's current bounds.
        this.thumb = thumb;
    }

    public int getNumTextSize() {
        return numTextSize;
    }

    public void setNumTextSize(int numTextSize) {
        this.numTextSize = numTextSize;
    }

    public int getNumTextColor() {
        return numTextColor;
    }

    public void setNumTextColor(int numTextColor) {
        this.numTextColor = numTextColor;
    }

    @Override
    public synchronized void setMin(int min) {
        super.setMin(min);
        this.min = min;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 步数较多时走原本的SeekBar，不使用分步效果
        if (getMax() > TRACK_MAX_STEPS) {
            return super.onTouchEvent(event);
        }

        // A disabled bar consumes no step-mode touches.
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 按在小圆点上时先记录按下位置，否则直接开始拖动
                if (isTouchOnThumb(event)) {
                    downX = event.getX();
                } else {
                    downX = event.getX();
                    // startTouch sets tracking, so later MOVE events update the progress directly.
                    startTouch(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Both branches end in onStopTracking, so tracking is false before the next
                // gesture; the tap branch wraps its update in a start/stop pair so the listener
                // still gets both callbacks.
                if (tracking) {
                    updateProgressFromTouch(event);
                    onStopTracking();
                    setPressed(false);
                } else {// Touch up when we never crossed the touch slop threshold
                    // should be interpreted as a tap-seek to that location.
                    onStartTracking();
                    updateProgressFromTouch(event);
                    onStopTracking();
                }

                // ProgressBar doesn't know to repaint the thumb drawable
                // in its inactive state when the touch stops (because the
                // value has not apparently changed)
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    updateProgressFromTouch(event);
                } else {
                    // 移动超过 touchSlop 后开始拖动
                    if(Math.abs(event.getX() - downX)>touchSlop){
                        // startTouch also applies the current x, so the thumb jumps to the finger
                        // as soon as the slop is crossed.
                        startTouch(event);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel changes no progress; it only ends tracking and the pressed state.
                if (tracking) {
                    onStopTracking();
                    setPressed(false);
                }
                invalidate();
                break;
        }
        // Every step-mode event is consumed, so MOVE and UP keep arriving after DOWN.
        return true;
    }

    /**
     * 判断是否 touch 到 seekbar 小圆点
     */
    private boolean isTouchOnThumb(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        int padding = getPaddingLeft();
        // The thumb centre is placed in one of (max - min + 1) equal cells using integer division,
        // e.g. width 330, padding 15 each side and max 4 give 300 / 5 = 60, so progress 2 gives 15
        // + 120 = 135.
        float thumbCenterX = getPaddingLeft() + (getRight() - getLeft() - getPaddingLeft() -
                getPaddingRight()) / (getMax() - min + 1) * (getProgress() - min);
        float thumbCenterY = getMeasuredHeight() / 2.0F;

        // 在圆范围内是被touch了
        return (((event.getX() - thumbCenterX) * (event.getX() - thumbCenterX)
                + (event.getY() - thumbCenterY) * (event.getY() - thumbCenterY))
                <= ((padding + touchThumbRadius) * (padding + touchThumbRadius)));
    }

    private void startTouch(MotionEvent event) {
        setPressed(true);

        if (thumb != null) {
            invalidate(thumb.getBounds()); // This may be within the padding region
        }

        onStartTracking();

        updateProgressFromTouch(event);

        // Stops a scrolling parent from taking over the horizontal drag.
        requestParentNoIntercept();
    }

    private void updateProgressFromTouch(MotionEvent event) {
        final int paddingLeft = getPaddingLeft();
        final int paddingRight = getPaddingRight();

        int x = Math.round(event.getX());
        int y = Math.round(event.getY());

        float progress = 0;
        final int width = getWidth();

        // 最终可用的 seekbar 实际宽度
        final int available = width - paddingLeft - paddingRight;

        // 相对按下位置的偏移量
        float offset = x - downX;

        // 平均每格固定大小宽度
        float itemSize = available / (getMax() + 1);
        // 偏移不小于格宽的 7.5% 且小于一半时，补足半格
        if (getMax() <= TRACK_MAX_STEPS && Math.abs(offset) >= 0.075F * itemSize) {
            float absOffSet = Math.abs(offset);
            if (absOffSet < itemSize * 0.5F) {
                x += offset < 0 ? -itemSize * 0.5F : itemSize * 0.5F;
            }
        }

        // 按 x 坐标计算进度比例，从左侧padding开始计算
        if (x < paddingLeft) {
            progress = 0;
        } else if (x > width - paddingRight) {
            progress = 1;
        } else {
            // 计算进度
            progress = (float) (x - paddingLeft) / (float) available;
        }

        float max = getMax();
        float min = this.min;
        // The fraction is scaled onto min..max, e.g. 0.533 * 4 + 0 ≈ 2.13, which rounds to step 2.
        final float scaleDrawableLevel = progress * (max - min) + min;
        // Moves the background's hotspot, such as a ripple centre, to the touch point.
        updateHotspot(x, y);

        setProgressInternal(Math.round(scaleDrawableLevel));
    }

    private boolean setProgressInternal(int progress) {
        if (isIndeterminate()) {
            return false;
        }
        // Clamps to min..max and returns false without redrawing when the value is unchanged or
        // the bar is indeterminate.
        if (progress > getMax()) {
            progress = getMax();
        } else if (progress < min) {
            progress = min;
        }
        if (progress == getProgress()) {
            return false;
        }

        // 通过反射设置 ProgressBar 的进度
        Class<?> clazz = U17SeeKBar.this.getClass();
        // getDeclaredField and getDeclaredMethod only see members declared in that exact class, so
        // the walk climbs up to ProgressBar first.
        while (clazz != Object.class && clazz != ProgressBar.class) {
            clazz = clazz.getSuperclass();
        }

        try {
            Field fieldmProgress = clazz.getDeclaredField("mProgress");
            fieldmProgress.setAccessible(true);
            if (fieldmProgress != null) {
                // Writes the progress field directly, then calls ProgressBar's declared
                // refreshProgress(int, int, boolean, boolean) for android.R.id.progress.
                fieldmProgress.set(U17SeeKBar.this, progress);
            }

            Method methodRefreshProgress = clazz.getDeclaredMethod("refreshProgress", int.class, int.class, boolean.class, boolean.class);
            if (methodRefreshProgress != null) {
                methodRefreshProgress.setAccessible(true);
                methodRefreshProgress.invoke(U17SeeKBar.this, android.R.id.progress, progress, true, false);
            }
            return true;
        } catch (Exception e) {
            // If the field or method cannot be found or called, the error is logged in debug
            // builds and false is returned with the progress unchanged.
            if (LogUtils.isDebug) {
                LogUtils.e(logTag, e);
            }
        }
        return false;
    }

    private void updateHotspot(float x, float y) {
        final Drawable background = getBackground();
        if (background != null) {
            DrawableCompat.setHotspot(background, x, y);
        }
    }

    /**
     * 禁止父控件拦截触摸事件
     */
    private void requestParentNoIntercept() {
        // A view that is not yet attached has no parent, so there is nothing to notify.
        if (null != getParent()) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l) {
        super.setOnSeekBarChangeListener(l);
        // Same listener the superclass stores; the copy is what the tracking callbacks below use.
        onSeekBarChangeListener = l;
    }

    /**
     * Called when the user starts a touch gesture. Marks tracking and
     * notifies the listener.
     */
    void onStartTracking() {
        tracking = true;
        // Without a listener, only the tracking flag changes.
        if (onSeekBarChangeListener != null) {
            onSeekBarChangeListener.onStartTrackingTouch(this);
        }
    }

    /**
     * Called when the user finishes a touch gesture. Clears tracking and
     * notifies the listener.
     */
    void onStopTracking() {
        tracking = false;
        if (onSeekBarChangeListener != null) {
            onSeekBarChangeListener.onStopTrackingTouch(this);
        }
    }
}
