/*
 * Draws one Bitmap through a scale-then-translate matrix kept as scale, transX and transY, where
 * transX/transY is the view position of the image's top-left corner. resetScale derives base, min
 * and max scales from the view size, the bitmap size and an optional hook, then centers the image.
 * Pinches and double taps go through zoomTo, drags change the translation directly, and each path
 * ends in fixTranslate and invalidate. Both gesture detectors are fed from onTouchEvent, and
 * canScrollHorizontally reports whether panning room remains.
 */
package com.u17.commonui.largeImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import imagesource.FileImage;

/**
 * 可缩放的大图:图片先按 FIT_CENTER 居中显示,双指缩放、放大后单指拖动、双击在适屏和放大之间切换。
 * 缩放范围:最小为 适屏比例 × 临界比例({@link ScaleValueHook#getCriticalScale}),最大为适屏比例的 {@link #MAX_SCALE_TIMES} 倍。
 */
public class LargeImageView extends View {

    /** 最大放大倍数(相对适屏比例) */
    public static final float MAX_SCALE_TIMES = 4.0f;
    /** 双击放大倍数(相对适屏比例) */
    private static final float DOUBLE_TAP_TIMES = 2.0f;
    /** 文件图解码时最长边的上限 */
    private static final int MAX_DECODE_SIDE = 4096;

    /**
     * 缩放比例的钩子。
     */
    public interface ScaleValueHook {
        /**
         * @param suggestScale 适屏比例
         * @return 初始显示的比例
         */
        float getScaleValue(LargeImageView largeImage, int imageWidth, int imageHeight, float suggestScale);

        /**
         * @param suggestScale 适屏比例
         * @return 可缩小到的临界比例(相对初始比例)
         */
        float getCriticalScale(LargeImageView largeImage, int imageWidth, int imageHeight, float suggestScale);
    }

    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF bounds = new RectF();
    private Bitmap bitmap;
    private ScaleValueHook scaleValueHook;
    /**
     * Current scale in view pixels per bitmap pixel; resetScale sets it to baseScale and zoomTo
     * clamps it to [minScale, maxScale].
     */
    private float scale = 1f;
    private float baseScale = 1f;
    private float minScale = 1f;
    private float maxScale = 1f;
    private float transX, transY;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public LargeImageView(Context context) {
        this(context, null);
    }

    public LargeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LargeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // getScaleFactor is the change since the previous event, so it multiplies the
                // current scale rather than the scale at gesture start.
                zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down is what makes the detector deliver the scroll, tap and
                // double-tap callbacks that follow.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // During a pinch the fingers also move, so panning here would fight the
                // focus-anchored zoom.
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                // distanceX/Y are the previous position minus the current one, so subtracting them
                // makes the image follow the finger.
                transX -= distanceX;
                transY -= distanceY;
                fixTranslate();
                invalidate();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The 1.01 margin treats a scale within 1% of baseScale as unzoomed. Example:
                // baseScale 0.5, maxScale 2.0: at 0.5 the target is min(1.0, 2.0) = 1.0; at 1.0,
                // above 0.505, it goes back to 0.5.
                float target = scale > baseScale * 1.01f ? baseScale : Math.min(baseScale * DOUBLE_TAP_TIMES, maxScale);
                zoomTo(target, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    public void setCriticalScaleValueHook(ScaleValueHook hook) {
        this.scaleValueHook = hook;
        resetScale();
    }

    public void setImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetScale();
    }

    public void setImage(FileImage image) {
        // A null FileImage clears the view; otherwise decoding runs on the calling thread with
        // MAX_DECODE_SIDE as the limit.
        setImage(image == null ? null : image.decode(MAX_DECODE_SIDE));
    }

    /** 按当前图片和控件大小重算各比例并居中显示 */
    private void resetScale() {
        int w = getWidth(), h = getHeight();
        // Before the first layout the size is 0, so only a redraw is requested; onSizeChanged
        // calls this again once the size is known.
        if (bitmap == null || w == 0 || h == 0) {
            invalidate();
            return;
        }
        int bw = bitmap.getWidth(), bh = bitmap.getHeight();
        // Example: view 1080×1920, bitmap 2160×1440 gives fit min(0.5, 1.333) = 0.5; with no hook
        // baseScale and minScale are 0.5, maxScale 2.0, transX 0 and transY (1920 − 720) / 2 =
        // 600.
        float fit = Math.min((float) w / bw, (float) h / bh);
        baseScale = scaleValueHook != null ? scaleValueHook.getScaleValue(this, bw, bh, fit) : fit;
        float critical = scaleValueHook != null ? scaleValueHook.getCriticalScale(this, bw, bh, fit) : 1f;
        // Capping the critical factor at 1 keeps minScale from rising above baseScale.
        minScale = baseScale * Math.min(critical, 1f);
        // Taking the larger of baseScale and fit lets a hook that starts above fit still zoom to
        // 4× its own start.
        maxScale = Math.max(baseScale, fit) * MAX_SCALE_TIMES;
        scale = baseScale;
        transX = (w - bw * scale) / 2f;
        transY = (h - bh * scale) / 2f;
        invalidate();
    }

    /** 以 (focusX, focusY) 为中心缩放到 target */
    private void zoomTo(float target, float focusX, float focusY) {
        if (bitmap == null) {
            return;
        }
        // Clamping first and then shifting by the actual factor keeps the image point under the
        // focus fixed. Example: scale 1, transX 0, focus 100, target 2: factor 2, transX = 100 −
        // 200 = −100, and image x 100 is drawn at −100 + 200 = 100 again.
        float newScale = Math.max(minScale, Math.min(maxScale, target));
        float factor = newScale / scale;
        transX = focusX - (focusX - transX) * factor;
        transY = focusY - (focusY - transY) * factor;
        scale = newScale;
        fixTranslate();
        invalidate();
    }

    /** 图片小于控件时居中,大于控件时不让边缘留白 */
    private void fixTranslate() {
        if (bitmap == null) {
            return;
        }
        float iw = bitmap.getWidth() * scale, ih = bitmap.getHeight() * scale;
        // Narrower than the view means centered; wider keeps transX in [width − iw, 0]. Example:
        // width 1080, iw 2160 clamps transX to [−1080, 0], so no blank margin shows.
        transX = iw <= getWidth() ? (getWidth() - iw) / 2f : Math.max(getWidth() - iw, Math.min(0, transX));
        transY = ih <= getHeight() ? (getHeight() - ih) / 2f : Math.max(getHeight() - ih, Math.min(0, transY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetScale();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing a recycled Bitmap throws, so one recycled elsewhere is skipped.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // Scaling about the origin first and translating after matches transX/transY being view
        // coordinates of the top-left corner.
        matrix.setScale(scale, scale);
        matrix.postTranslate(transX, transY);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    /** 放大后还能向该方向拖动时,ViewPager 不翻页 */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (bitmap == null) {
            return false;
        }
        bounds.set(transX, transY, transX + bitmap.getWidth() * scale, transY + bitmap.getHeight() * scale);
        // A negative direction asks about content to the left; the 0.5 px margin absorbs float
        // rounding so an edge clamped by fixTranslate is not reported as scrollable.
        return direction < 0 ? bounds.left < -0.5f : bounds.right > getWidth() + 0.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector runs first so isInProgress is current when onScroll checks it; the
        // gesture detector call sits left of || so it is never short-circuited.
        boolean handled = scaleDetector.onTouchEvent(event);
        handled = gestureDetector.onTouchEvent(event) || handled;
        // With two or more fingers the parent is told not to intercept, so a pinch is not taken as
        // a page swipe.
        if (event.getPointerCount() > 1 && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return handled || super.onTouchEvent(event);
    }
}
