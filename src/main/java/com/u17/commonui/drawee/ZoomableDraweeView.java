/*
 * Keeps zoom and pan in one Matrix, transform, which onDraw applies to the canvas before Fresco
 * draws the fitted image. Pinches and zoomTo scale it about a focus point within
 * MIN_SCALE..MAX_SCALE, single-finger drags pan it only while zoomed, and each change ends in
 * limitTranslation so the content still covers the view. onTouchEvent also decides when the parent
 * may intercept touches.
 */
package com.u17.commonui.drawee;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.drawable.ScalingUtils;

/**
 * 可缩放的图片：双指缩放、放大后单指拖动、双击缩放(见 {@link TapListener})。
 * 图片按 FIT_CENTER 显示，缩放比例在 MIN_SCALE 到 MAX_SCALE 之间。
 */
public class ZoomableDraweeView extends U17DraweeView {

    public static final float MIN_SCALE = 1.0f;
    public static final float MAX_SCALE = 3.0f;

    private final Matrix transform = new Matrix();
    private final float[] values = new float[9];
    private ScaleGestureDetector scaleDetector;
    private GestureDetector tapDetector;
    private boolean longpressEnabled = true;
    /** 放大时拖到图片边缘后，是否允许父View(如ViewPager)接管触摸 */
    private boolean allowTouchInterceptionWhileZoomed = true;
    private float lastX, lastY;

    public ZoomableDraweeView(Context context) {
        super(context);
        init(false);
    }

    /**
     * @param showProgress 加载时是否显示进度条
     */
    public ZoomableDraweeView(Context context, boolean showProgress) {
        super(context);
        init(showProgress);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(false);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(false);
    }

    private void init(boolean showProgress) {
        // The hierarchy fits the image to the view; transform zooms and pans on top of that fit.
        getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        if (showProgress) {
            getHierarchy().setProgressBarImage(new ProgressBarDrawable());
        }
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Example: at scale 2.5, a pinch factor of 1.5 asks for 3.75, which is clamped to
                // 3, so the matrix is scaled by 3 / 2.5 = 1.2.
                float target = getScale() * detector.getScaleFactor();
                target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, target));
                float factor = target / getScale();
                transform.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                limitTranslation();
                invalidate();
                return true;
            }
        });
    }

    public void setTapListener(GestureDetector.SimpleOnGestureListener tapListener) {
        tapDetector = new GestureDetector(getContext(), tapListener);
        tapDetector.setIsLongpressEnabled(longpressEnabled);
    }

    public void setIsLongpressEnabled(boolean enabled) {
        longpressEnabled = enabled;
        if (tapDetector != null) {
            tapDetector.setIsLongpressEnabled(enabled);
        }
    }

    public void setAllowTouchInterceptionWhileZoomed(boolean allow) {
        allowTouchInterceptionWhileZoomed = allow;
    }

    /** 当前缩放比例，1为原始大小 */
    public float getScale() {
        transform.getValues(values);
        // Only uniform scales are posted, so the x scale stands for the whole zoom.
        return values[Matrix.MSCALE_X];
    }

    public boolean isZoomed() {
        // The 0.01 margin absorbs float drift, so a scale of 1.004 after zooming back counts as
        // not zoomed.
        return getScale() > MIN_SCALE + 0.01f;
    }

    /** 以(x, y)为中心缩放到 scale */
    public void zoomTo(float scale, float x, float y) {
        scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        float factor = scale / getScale();
        transform.postScale(factor, factor, x, y);
        limitTranslation();
        invalidate();
    }

    /** 恢复原始大小 */
    public void reset() {
        transform.reset();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = canvas.save();
        canvas.concat(transform);
        super.onDraw(canvas);
        canvas.restoreToCount(count);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (tapDetector != null) {
            tapDetector.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        ViewParent parent = getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                // When zoomed, the parent is blocked from the first touch so a drag pans the
                // image; when not zoomed, the parent may still take the gesture.
                if (parent != null && isZoomed()) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger always blocks the parent so the pinch is not taken away.
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress() && isZoomed()) {
                    float dx = event.getX() - lastX;
                    float dy = event.getY() - lastY;
                    boolean moved = panBy(dx, dy);
                    // 已经拖到边缘，交给父View处理(如翻页)
                    if (parent != null) {
                        // Trace: with allow true and no horizontal move this passes false, letting
                        // the parent intercept; any horizontal move, or allow false, keeps the
                        // parent blocked.
                        parent.requestDisallowInterceptTouchEvent(!(allowTouchInterceptionWhileZoomed && !moved));
                    }
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Continues from a finger that stays down: if the finger at index 0 lifts, index 1
                // is used, otherwise index 0.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
            default:
                break;
        }
        // Always consumes the event, so the view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * 拖动图片，返回水平方向是否真的移动了
     */
    private boolean panBy(float dx, float dy) {
        transform.getValues(values);
        float oldX = values[Matrix.MTRANS_X];
        transform.postTranslate(dx, dy);
        limitTranslation();
        invalidate();
        transform.getValues(values);
        // Only an x shift of more than half a pixel counts; a move clamped at the left or right
        // edge returns false even if y changed.
        return Math.abs(values[Matrix.MTRANS_X] - oldX) > 0.5f;
    }

    /**
     * 缩放后的内容不能露出View的边界
     */
    private void limitTranslation() {
        // Maps the view's own rectangle through transform to find where the scaled content lies.
        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        transform.mapRect(bounds);
        float dx = 0, dy = 0;
        // Scale never drops below 1, so the content is at least as wide as the view and at most
        // one side can show a gap. Example: width 1000 at scale 2 about the centre spans
        // -500..1500; panning by 600 makes left 100, so dx = -100 pulls it back.
        if (bounds.left > 0) {
            dx = -bounds.left;
        } else if (bounds.right < getWidth()) {
            dx = getWidth() - bounds.right;
        }
        if (bounds.top > 0) {
            dy = -bounds.top;
        } else if (bounds.bottom < getHeight()) {
            dy = getHeight() - bounds.bottom;
        }
        transform.postTranslate(dx, dy);
    }
}
