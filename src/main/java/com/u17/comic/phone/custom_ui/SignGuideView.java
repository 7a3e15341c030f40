/*
 * Configures a BaseNormalGuideView whose arrow, image and text are stacked downward from the
 * highlighted frame, each right-aligned at a fixed fraction of the screen width. Each box's top
 * edge comes from the bottom of the box placed before it, so the arrow, image and text have to be
 * placed in that order. Unlike the points and read-record guides, the image sits between the arrow
 * and the text. Flags and resource ids are constants.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.u17.comic.phone.R;

import com.u17.utils.DensityUtils;

public class SignGuideView extends BaseNormalGuideView {
    public SignGuideView(Context context) {
        super(context);
    }

    public SignGuideView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SignGuideView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Left empty, because all bounds come from the frame in layoutForRect.
     */
    @Override
    protected void layoutForSize(int width, int height, int statusBarHeight) {

    }

    /**
     * Boxes grow downward, so the local bottom holds each box's top edge. With screenWidth 1080:
     * arrow 174x471, right edge 780, starting 13dp above the frame bottom; image 129x198, right
     * 756, 16dp below the arrow; text 534x111, right 957, 16dp below the image.
     */
    @Override
    protected void layoutForRect(Rect frameRect) {
        this.guideRect = new RectF(frameRect);

        arrowBounds = new Rect();
        int width = screenWidth * 58 / 360;
        int height = width * 157 / 58;
        int right = screenWidth - screenWidth * 100 / 360;
        // Starts 13dp above the frame's bottom, so the arrow overlaps the frame's lower edge. The
        // cast drops the fraction of the float guideRect.bottom.
        int bottom = (int) (this.guideRect.bottom - DensityUtils.dip2px(getContext(), 13));
        arrowBounds.set(right - width, bottom, right, bottom + height);

        imageBounds = new Rect();
        width = screenWidth * 43 / 360;
        height = width * 66 / 43;
        right = screenWidth - screenWidth * 108 / 360;
        bottom = arrowBounds.bottom + +DensityUtils.dip2px(getContext(), 16);
        imageBounds.set(right - width, bottom, right, bottom + height);

        textBounds = new Rect();
        width = screenWidth * 178 / 360;
        // Height keeps a 178:37 ratio to the width: at 1080px, 534 * 37 / 178 = 111.
        height = width * 37 / 178;
        right = screenWidth - screenWidth * 41 / 360;
        bottom = imageBounds.bottom + DensityUtils.dip2px(getContext(), 16);
        textBounds.set(right - width, bottom, right, bottom + height);
    }

    @Override
    protected boolean isTapAnywhere() {
        return true;
    }

    @Override
    protected boolean isCircular() {
        return false;
    }

    @Override
    protected int getArrowResId() {
        // An upward arrow, because the boxes sit below the frame. The other two guides use a
        // downward one.
        return R.mipmap.image_guide_arrow_up_right;
    }

    @Override
    protected int getTextResId() {
        return R.mipmap.image_guide_text_sign;
    }

    @Override
    protected int getImageResId() {
        return R.mipmap.image_guide_view_image;
    }

    /**
     * Same as the points guide. Only the read-record guide returns true.
     */
    @Override
    protected boolean shouldConsumeTap() {
        return false;
    }
}
