/*
 * Configures a BaseNormalGuideView that highlights a frame and draws three mipmap bitmaps, an
 * arrow, a text and an image, stacked upward above that frame near the right side of the screen.
 * Each box's bottom is taken from the top of the box placed before it, so layoutForRect has to
 * place the arrow first, then the text, then the image. The flags and resource getters return
 * constants.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.u17.comic.phone.R;

import com.u17.utils.DensityUtils;

public class PointsGuideView extends BaseNormalGuideView {
    public PointsGuideView(Context context) {
        super(context);
    }

    public PointsGuideView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PointsGuideView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean isTapAnywhere() {
        return true;
    }

    @Override
    protected boolean isCircular() {
        return false;
    }

    /**
     * Left empty, because every bound is worked out from the frame in layoutForRect.
     */
    @Override
    protected void layoutForSize(int width, int height, int statusBarHeight) {

    }

    /**
     * Sizes scale from a 360-unit design width and keep each bitmap's aspect ratio; multiplying
     * before dividing keeps integer precision. With screenWidth 1080: arrow 174x471, right edge 687,
     * ending 18dp above the frame; text 810x54, right 987, 12dp above the arrow; image 129x198,
     * right 600, 16dp above the text.
     */
    @Override
    protected void layoutForRect(Rect frameRect) {
        // Copied into guideRect, and the arrow's bottom edge below is read back from this copy.
        this.guideRect = new RectF(frameRect);
        arrowBounds = new Rect();
        int width = screenWidth * 58 / 360;
        int height = width * 157 / 58;
        int right = screenWidth - screenWidth * 131 / 360;
        // guideRect.top is a float, so the result is cast back to int, which drops any fraction of
        // a pixel.
        int bottom = (int) (this.guideRect.top - DensityUtils.dip2px(getContext(), 18));
        arrowBounds.set(right - width, bottom - height, right, bottom);
        textBounds = new Rect();
        width = screenWidth * 270 / 360;
        height = width * 18 / 270;
        right = screenWidth - screenWidth * 31 / 360;
        bottom = arrowBounds.top - DensityUtils.dip2px(getContext(), 12);
        textBounds.set(right - width, bottom - height, right, bottom);
        imageBounds = new Rect();
        width = screenWidth * 43 / 360;
        height = width * 66 / 43;
        right = screenWidth - screenWidth * 160 / 360;
        bottom = textBounds.top - DensityUtils.dip2px(getContext(), 16);
        imageBounds.set(right - width, bottom - height, right, bottom);
    }

    @Override
    protected int getArrowResId() {
        return R.mipmap.image_guide_arrow_down_left;
    }

    @Override
    protected int getTextResId() {
        return R.mipmap.image_guide_text_points;
    }

    @Override
    protected int getImageResId() {
        return R.mipmap.image_guide_view_image;
    }

    /**
     * Returns the same value as SignGuideView. ReadRecordGuideView is the only guide here that
     * returns true.
     */
    @Override
    protected boolean shouldConsumeTap() {
        return false;
    }
}
