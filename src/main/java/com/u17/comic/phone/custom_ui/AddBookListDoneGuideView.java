/*
 * Draws a dimmed overlay with a rounded-rectangle hole over an anchor rect and stacks an arrow, an
 * illustration and a text image in a column below it. BaseNormalGuideView drives it: showWithRect
 * calls layoutForRect here to set guideRect and the three bounds. Its buildMask then cuts the
 * hole, and loadDrawables binds the three resource ids returned below to those bounds.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.u17.comic.phone.R;

import com.u17.utils.DensityUtils;

public class AddBookListDoneGuideView extends BaseNormalGuideView {
    public AddBookListDoneGuideView(Context context) {
        super(context);
    }

    public AddBookListDoneGuideView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AddBookListDoneGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * No layout is done for this path. Only layoutForRect sets guideRect and the three bounds.
     */
    @Override
    protected void layoutForSize(int width, int height, int gap) {

    }

    @Override
    protected void layoutForRect(Rect anchorRect) {
        // guideRect must be set here, because buildMask cuts the hole from it.
        guideRect = new RectF(anchorRect);

        arrowBounds = new Rect();
        // Sizes scale with screenWidth against a 360 baseline. At screenWidth 1080 the arrow is
        // 183x474 at x 450, the image 129x198 centred, and the text 783 wide and 52 high.
        int arrowWidth = screenWidth * 61 / 360;
        int arrowHeight = arrowWidth * 158 / 61;
        int arrowLeft = screenWidth * 150 / 360;
        // Each element starts 16dp below the bottom of the one above, so moving the anchor moves
        // the whole column down or up. Only the vertical position follows the anchor; horizontal
        // positions depend on screenWidth alone.
        int arrowTop = anchorRect.bottom + DensityUtils.dip2px(getContext(), 16);
        arrowBounds.set(arrowLeft, arrowTop, arrowLeft + arrowWidth, arrowTop + arrowHeight);

        imageBounds = new Rect();
        int imageWidth = screenWidth * 43 / 360;
        int imageHeight = imageWidth * 66 / 43;
        // Centring uses integer division, so when the space left over is odd the left edge rounds
        // down by one pixel.
        int imageLeft = (screenWidth - imageWidth) / 2;
        int imageTop = arrowBounds.bottom + DensityUtils.dip2px(getContext(), 16);
        imageBounds.set(imageLeft, imageTop, imageLeft + imageWidth, imageTop + imageHeight);

        textBounds = new Rect();
        int textWidth = screenWidth * 261 / 360;
        int textHeight = textWidth * 18 / 266;
        int textLeft = (screenWidth - textWidth) / 2;
        int textTop = imageBounds.bottom + DensityUtils.dip2px(getContext(), 16);
        textBounds.set(textLeft, textTop, textLeft + textWidth, textTop + textHeight);
    }

    @Override
    protected boolean isCircular() {
        // False makes buildMask add a rounded rectangle on guideRect with getRadius corners
        // instead of a circle.
        return false;
    }

    @Override
    protected int getArrowResId() {
        // loadDrawables pairs this with arrowBounds and draws the image into those bounds.
        return R.mipmap.image_guide_arrow_up_left;
    }

    @Override
    protected int getTextResId() {
        return R.mipmap.image_guide_text_book_list_normal;
    }

    @Override
    protected int getImageResId() {
        return R.mipmap.image_guide_view_image;
    }

    @Override
    protected boolean isTapAnywhere() {
        return true;
    }

    @Override
    protected boolean shouldConsumeTap() {
        return false;
    }
}
