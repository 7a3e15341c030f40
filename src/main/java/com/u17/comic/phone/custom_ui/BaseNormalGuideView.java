/*
 * Abstract base for guide overlays that have one hole plus one arrow, image and text. A subclass's
 * layout hook sets guideRect and the three bounds. The base then builds an even-odd mask that dims
 * the whole screen except that hole, loads the three drawables from the subclass's resource ids,
 * and in onDraw paints the mask first and the drawables after it. guideRect, screenWidth and
 * screenHeight are inherited from BaseGuideView.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.u17.utils.DensityUtils;

public abstract class BaseNormalGuideView extends BaseGuideView {
    protected Paint paint;
    protected Path maskPath;

    protected Drawable imageDrawable;
    protected Drawable textDrawable;
    protected Drawable arrowDrawable;

    protected Rect imageBounds;
    protected Rect textBounds;
    protected Rect arrowBounds;

    public BaseNormalGuideView(Context context) {
        super(context);
    }

    public BaseNormalGuideView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseNormalGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Both entry points keep the same order. The layout step must set guideRect and all three
     * bounds, since buildMask and loadDrawables read them and onDraw assumes everything exists.
     */
    public void showWithSize(int width, int height, int gap) {
        initPaint();
        layoutForSize(width, height, gap);
        buildMask();
        loadDrawables();
    }

    /**
     * Takes the same steps as showWithSize, but with a single anchor rect as input. onDraw needs
     * one of the two to have run first.
     */
    public void showWithRect(Rect anchorRect) {
        initPaint();
        layoutForRect(anchorRect);
        buildMask();
        loadDrawables();
    }

    protected abstract void layoutForSize(int width, int height, int gap);

    protected abstract void layoutForRect(Rect anchorRect);

    /**
     * Chooses between a circular hole and a rounded-rectangle hole in buildMask.
     */
    protected abstract boolean isCircular();

    protected abstract int getArrowResId();

    protected abstract int getTextResId();

    protected abstract int getImageResId();

    protected void buildMask() {
        // build path
        maskPath = new Path();
        // With even-odd filling, the shape added over the full-screen rect is left unfilled and
        // becomes the hole.
        maskPath.setFillType(Path.FillType.EVEN_ODD);

        // use path's mode to erase mask
        maskPath.addRect(0, 0, screenWidth, screenHeight, Path.Direction.CW);
        // A circular hole is centred on guideRect with getRadius as its radius. Otherwise
        // getRadius is the corner radius, so overriding it changes both shapes.
        if (isCircular()) {
            float cx = ((guideRect.right - guideRect.left) / 2) + guideRect.left;
            float cy = ((guideRect.bottom - guideRect.top) / 2.0f) + guideRect.top;
            float radius = getRadius();

            maskPath.addCircle(cx, cy, radius, Path.Direction.CW);
        } else {
            maskPath.addRoundRect(guideRect, getRadius(), getRadius(), Path.Direction.CW);
        }
    }

    /**
     * Defaults to 2dp. In circular mode, a subclass that keeps this default gets a hole only 2dp
     * in radius.
     */
    protected int getRadius() {
        return DensityUtils.dip2px(getContext(), 2);
    }

    /**
     * Resource ids come from the subclass hooks. Each setBounds reads bounds that the layout step
     * filled, so this must follow it.
     */
    protected void loadDrawables() {
        arrowDrawable = getResources().getDrawable(getArrowResId());
        arrowDrawable.setBounds(arrowBounds);

        textDrawable = getResources().getDrawable(getTextResId());
        textDrawable.setBounds(textBounds);

        imageDrawable = getResources().getDrawable(getImageResId());
        imageDrawable.setBounds(imageBounds);
    }

    protected void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#e0000000"));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The mask goes first so the image, text and arrow are drawn over the dim layer, not under
        // it.
        canvas.drawPath(maskPath, paint);

        imageDrawable.draw(canvas);
        textDrawable.draw(canvas);
        arrowDrawable.draw(canvas);
    }
}
