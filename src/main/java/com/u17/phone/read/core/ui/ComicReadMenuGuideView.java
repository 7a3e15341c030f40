/*
 * Overlay that fills the screen with the reading background color except for two rounded holes
 * over the night and comic buttons, and draws three hint images beside the night, comic and
 * read-mode controls. All geometry is built once in setupGuides from the three button rectangles
 * passed in and the screen size inherited from the base class. onDraw only paints the prepared
 * mask and then the images.
 */
package com.u17.phone.read.core.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.u17.comic.phone.custom_ui.BaseGuideView;
import com.u17.read.core.R;
import com.u17.utils.DensityUtils;

public class ComicReadMenuGuideView extends BaseGuideView {

    private Drawable nightDrawable;
    private Drawable comicDrawable;
    private Drawable readModeDrawable;
    private Paint paint;
    private Path maskPath;

    public ComicReadMenuGuideView(Context context,Rect nightRect, Rect comicRect, Rect readModeRect) {
        super(context);
        setupGuides(nightRect, comicRect, readModeRect);
    }
    /**
     * 创建canvas的path
     * @param nightRect
     * @param comicRect
     * @param readModeRect
     */
    private void setupGuides(Rect nightRect, Rect comicRect, Rect readModeRect) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.bg_read));
        paint.setStyle(Paint.Style.FILL);
        maskPath = new Path();
        // With EVEN_ODD, points inside a rounded rectangle are covered by both it and the
        // full-screen rectangle, so they stay unfilled and the buttons show through.
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        maskPath.addRect(0, 0, screenWidth, screenHeight, Path.Direction.CW);
        nightDrawable = getResources().getDrawable(R.mipmap.image_read_menu_guide_night);
        comicDrawable = getResources().getDrawable(R.mipmap.image_read_menu_guide_comic);
        readModeDrawable = getResources().getDrawable(R.mipmap.image_read_menu_guide_read_mode);

        Rect nightDrawableRect = new Rect();
        // Width is 175/360 of the screen and height keeps the 175:42 ratio, e.g. 1080 px gives 525
        // by 126. The image hangs below the button with its right edge at the button's horizontal
        // center.
        int w = screenWidth * 175 / 360;
        int h = w * 42 / 175;
        nightDrawableRect.right = nightRect.left + (nightRect.right - nightRect.left) / 2;
        nightDrawableRect.top = nightRect.bottom;
        nightDrawableRect.left = nightDrawableRect.right - w;
        nightDrawableRect.bottom = nightDrawableRect.top + h;
        nightDrawable.setBounds(nightDrawableRect);

        Rect comicRectTemp = new Rect();
        w = screenWidth * 192 / 360;
        h = w * 37 / 192;
        // For a 1080 px screen the image is 576 by 111; its right edge sits one third into the
        // button and its bottom edge a quarter down, so it extends up and to the left.
        comicRectTemp.right = comicRect.left + (comicRect.right - comicRect.left) / 3;
        comicRectTemp.bottom = comicRect.top + (comicRect.bottom - comicRect.top) / 4;
        comicRectTemp.left = comicRectTemp.right - w;
        comicRectTemp.top = comicRectTemp.bottom - h;
        comicDrawable.setBounds(comicRectTemp);

        Rect readModeRectTemp = new Rect();
        w = screenWidth * 255 / 360;
        h = w * 120 / 255;
        // The right edge is fixed at 310/360 of the screen width (930 of 1080), and the image is
        // 765 by 360 with its bottom 3 dp above the read-mode button's bottom.
        readModeRectTemp.right = screenWidth * 310 / 360;
        readModeRectTemp.left = readModeRectTemp.right - w;
        readModeRectTemp.bottom = readModeRect.bottom - DensityUtils.dip2px(getContext(), 3.0F);
        readModeRectTemp.top = readModeRectTemp.bottom - h;
        readModeDrawable.setBounds(readModeRectTemp);

        // A corner radius of half the height (integer division) makes each hole a pill; the
        // read-mode button gets no hole.
        maskPath.addRoundRect(new RectF(nightRect), (nightRect.bottom - nightRect.top) / 2, (nightRect.bottom - nightRect.top) / 2, Path.Direction.CW);
        maskPath.addRoundRect(new RectF(comicRect), (comicRect.bottom - comicRect.top) / 2, (comicRect.bottom - comicRect.top) / 2, Path.Direction.CW);
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(nightDrawable == null || comicDrawable == null || readModeDrawable == null)
            return;
        // The mask is painted first so the three images draw over it.
        canvas.drawPath(maskPath,paint);
        comicDrawable.draw(canvas);
        nightDrawable.draw(canvas);
        readModeDrawable.draw(canvas);
    }

    @Override
    protected boolean isTapAnywhere() {
        return true;
    }

    @Override
    protected boolean shouldConsumeTap() {
        // Unlike ComicReadGuideView, this guide answers true for consuming the tap.
        return true;
    }
}
