/*
 * Configures a BaseNormalGuideView whose arrow, text and image are stacked upward above the
 * highlighted frame. The text and image are centred horizontally, and the arrow's left edge sits
 * at a fixed fraction of the width. buildMask is overridden so the cut-out spans the full screen
 * width across the frame's vertical extent instead of the frame's own left and right. buildMask
 * reads guideRect, which layoutForRect sets, so layoutForRect must run first.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.u17.comic.phone.R;

import com.u17.utils.DensityUtils;

public class ReadRecordGuideView extends BaseNormalGuideView {
    public ReadRecordGuideView(Context context) {
        super(context);
    }

    public ReadRecordGuideView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadRecordGuideView(Context context, @Nullable AttributeSet attrs, int defStyle) {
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
     * Left empty, because placement depends only on the frame rect passed to layoutForRect.
     */
    @Override
    protected void layoutForSize(int width, int height, int statusBarHeight) {

    }

    /**
     * Sizes scale from a 360-unit design width. With screenWidth 1080: arrow 189x474 at left 618,
     * ending 15dp above the frame; text 552x54 at left 264, 9dp above the arrow; image 129x198 at
     * left 475, 13dp above the text.
     */
    @Override
    protected void layoutForRect(Rect frameRect) {
        this.guideRect = new RectF(frameRect);

        arrowBounds = new Rect();
        int width = screenWidth * 63 / 360;
        int height = width * 158 / 63;
        // frameRect.top is already an int, so no cast is needed, unlike the float guideRect used
        // in the other two guides.
        int bottom = frameRect.top - DensityUtils.dip2px(getContext(), 15);
        int left = screenWidth * 206 / 360;
        arrowBounds.set(left, bottom - height, left + width, bottom);

        textBounds = new Rect();
        width = screenWidth * 184 / 360;
        height = width * 18 / 184;
        left = (screenWidth - width) / 2;
        bottom = arrowBounds.top - DensityUtils.dip2px(getContext(), 9);
        textBounds.set(left, bottom - height, left + width, bottom);

        imageBounds = new Rect();
        width = screenWidth * 43 / 360;
        height = width * 66 / 43;
        // Integer division drops half a pixel when the remainder is odd: at 1080px the image's
        // left is (1080 - 129) / 2 = 475.
        left = (screenWidth - width) / 2;
        bottom = textBounds.top - DensityUtils.dip2px(getContext(), 13);
        imageBounds.set(left, bottom - height, left + width, bottom);
    }

    @Override
    protected void buildMask() {
        maskPath = new Path();
        // EVEN_ODD turns the inner shape into a hole. Points inside both the full-screen rect and
        // the cut-out are covered twice, so they are left unfilled.
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        maskPath.addRect(0, 0, screenWidth, screenHeight, Path.Direction.CW);
        // The cut-out runs from x 0 to screenWidth, so the whole band between the frame's top and
        // bottom is cleared, not only the frame's horizontal span.
        RectF rect = new RectF(0, guideRect.top, screenWidth, guideRect.bottom);
        // isCircular returns false in this class, so the rounded-rect branch is the one taken. The
        // circle branch would centre on the rect's midpoint and use getRadius as the radius.
        if (isCircular()) {
            float x = (rect.right - rect.left) / 2 + rect.left;
            float y = (rect.bottom - rect.top) / 2 + rect.top;
            float r = getRadius();
            maskPath.addCircle(x, y, r, Path.Direction.CW);
        } else {
            maskPath.addRoundRect(rect, getRadius(), getRadius(), Path.Direction.CW);
        }
    }

    @Override
    protected int getArrowResId() {
        return R.mipmap.image_guide_arrow_down_left;
    }

    @Override
    protected int getTextResId() {
        return R.mipmap.image_guide_text_read_record;
    }

    @Override
    protected int getImageResId() {
        return R.mipmap.image_guide_view_image;
    }

    /**
     * Unlike the points and sign guides, this guide returns true.
     */
    @Override
    protected boolean shouldConsumeTap() {
        return true;
    }
}
