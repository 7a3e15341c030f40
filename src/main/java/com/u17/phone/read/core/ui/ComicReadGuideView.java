/*
 * Full-screen guide overlay on the reading background color that draws three images, placed on a
 * 360 by 640 design grid scaled to the view's size. The images are loaded in the constructors,
 * positioned by layoutDrawables once the first size change arrives, and painted in onDraw.
 * setIsVertical swaps the top and bottom images for horizontal variants and places them again.
 */
package com.u17.phone.read.core.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.u17.comic.phone.custom_ui.BaseGuideView;
import com.u17.read.core.R;

public class ComicReadGuideView extends BaseGuideView {

    private Drawable topDrawable;
    private Drawable middleDrawable;
    private Drawable bottomDrawable;
    private Paint paint;
    private int viewWidth;
    private int viewHeight;

    public ComicReadGuideView(Context context) {
        super(context);
        initDrawables();
    }

    public ComicReadGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawables();
    }

    public ComicReadGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDrawables();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first size is recorded; later size changes leave the drawable bounds as they
        // were.
        if (viewWidth == 0 && viewHeight == 0) {
            viewWidth = w;
            viewHeight = h;
            layoutDrawables();
        }
    }

    /**
     * 根据屏幕大小和图片的大小/正负显示的位置，重新设置图片矩形位置
     */
    private void layoutDrawables(){
        Rect topRect = new Rect();
        // Each edge scales a 360 by 640 design coordinate with integer division, e.g. width 1080
        // gives left 381 and right 732, and height 1920 gives top 216 and bottom 546.
        topRect.left = viewWidth * 127 / 360;
        topRect.top = viewHeight * 72 / 640;
        topRect.right = viewWidth * 244 / 360;
        topRect.bottom = viewHeight * 182 / 640;
        topDrawable.setBounds(topRect);

        Rect middleRect = new Rect();
        middleRect.left = viewWidth * 94 / 360;
        middleRect.top = viewHeight * 300 / 640;
        middleRect.right = viewWidth * 267 / 360;
        middleRect.bottom = viewHeight * 330 / 640;
        middleDrawable.setBounds(middleRect);

        Rect bottomRect = new Rect();
        bottomRect.left = viewWidth * 110 / 360;
        bottomRect.top = viewHeight * 433 / 640;
        bottomRect.right = viewWidth * 227 / 360;
        bottomRect.bottom = viewHeight * 545 / 640;
        bottomDrawable.setBounds(bottomRect);

        Rect tapRect = new Rect();
        tapRect.left = viewWidth * 223 / 360;
        tapRect.top = viewHeight * 565 / 640;
        tapRect.right = viewWidth * 350 / 360;
        tapRect.bottom = viewHeight * 640 / 640;
    }

    /**
     * 初始化drawable
     */
    private void initDrawables() {
        topDrawable = getResources().getDrawable(R.mipmap.image_read_guide_top);
        middleDrawable = getResources().getDrawable(R.mipmap.image_read_guide_middle);
        bottomDrawable = getResources().getDrawable(R.mipmap.image_read_guide_bottom);
        this.setBackgroundColor(getResources().getColor(R.color.bg_read));
        // At this point viewWidth and viewHeight are still 0, so every bound is an empty rectangle
        // until onSizeChanged lays them out.
        layoutDrawables();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (topDrawable != null && middleDrawable != null && bottomDrawable != null){

            topDrawable.draw(canvas);
            middleDrawable.draw(canvas);
            bottomDrawable.draw(canvas);

        }
    }

    public void setIsVertical(boolean isV){
        // The middle image is kept; the new top and bottom drawables are placed using the size
        // already recorded.
        topDrawable = isV ? getResources().getDrawable(R.mipmap.image_read_guide_top) :
                getResources().getDrawable(R.mipmap.image_read_guide_top_horizontal);
        bottomDrawable = isV ? getResources().getDrawable(R.mipmap.image_read_guide_bottom) :
                getResources().getDrawable(R.mipmap.image_read_guide_bottom_horizontal);
        layoutDrawables();
        invalidate();
    }

    /**
     * Base-class hook; this guide answers true here and does not consume the tap, whereas
     * ComicReadMenuGuideView consumes it.
     */
    @Override
    protected boolean isTapAnywhere() {
        return true;
    }

    @Override
    protected boolean shouldConsumeTap() {
        return false;
    }
}
