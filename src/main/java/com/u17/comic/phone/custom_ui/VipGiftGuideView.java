/*
 * Guide overlay that draws one gift image on a background colour, placed relative to a given
 * rectangle and scaled to the screen width. It returns true from dismissOnTouch and false from
 * showOverMenu.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.u17.comic.phone.R;
import com.u17.commonui.BaseGuideView;
import com.u17.utils.DensityUtils;

/*****
 * vip礼包引导页
 */
public class VipGiftGuideView extends BaseGuideView {

    private Drawable giftDrawable;

    public VipGiftGuideView(Context context, Rect rect) {
        super(context);
        setBackgroundColor(getResources().getColor(R.color.bg_read));
        // Sets the inherited screenWidth, which the size calculations below need.
        screenWidth = DensityUtils.getScreenWidth(context);
        giftDrawable = context.getResources().getDrawable(R.mipmap.image_guide_vip_gift);
        Rect target = new Rect();
        // On a 360 px screen the image is 310 by 163 px (310*488/924 truncates to 163), placed 12
        // px left of and 23 px above the rectangle's top-left corner.
        int desW = screenWidth * 310 / 360;
        int desH = desW * 488 / 924;
        int gapX = screenWidth * 12 / 360;
        int gapY = screenWidth * 23 / 360;
        target.left = rect.left - gapX;
        target.top = rect.top  - gapY;
        target.right = target.left + desW;
        target.bottom = target.top + desH;
        giftDrawable.setBounds(target);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        giftDrawable.draw(canvas);
    }

    @Override
    protected boolean dismissOnTouch() {
        return true;
    }

    @Override
    protected boolean showOverMenu() {
        return false;
    }
}
