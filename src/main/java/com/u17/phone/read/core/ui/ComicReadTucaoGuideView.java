/*
 * Draws a guide image over a background that fills the view, placed relative to an anchor
 * rectangle from the caller. The image is loaded only while AppConfig reports that this guide has
 * not been shown. The inherited clickListener installed here first records the guide as shown in
 * AppConfig. It then forwards the tap to the listener set through setOnGuideClickListener.
 */
package com.u17.phone.read.core.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.u17.comic.phone.custom_ui.BaseGuideView;
import com.u17.configs.AppConfig;
import com.u17.read.core.R;
import com.u17.utils.DensityUtils;

public class ComicReadTucaoGuideView extends BaseGuideView {

    private Drawable guideDrawable;
    private Rect anchorRect;
    private GuideClickListener guideListener;

    public ComicReadTucaoGuideView(Context context, Rect anchorRect) {
        super(context);
        this.anchorRect = anchorRect;
        initView();
    }

    private void initView() {
        setBackgroundColor(getResources().getColor(R.color.bg_read));

        // If the guide was already shown, guideDrawable stays null and onDraw paints only the
        // background.
        if (!AppConfig.getInstance().isComicReadTucaoGuideHasShow()) {
            guideDrawable = getResources().getDrawable(R.mipmap.image_read_guide_tucao);
        }

        clickListener = new GuideClickListener() {
            @Override
            public void onGuideClick() {
                AppConfig.getInstance().markComicReadTucaoGuideShown();
                // guideListener must be set before a tap arrives, because it is called without a
                // null check.
                guideListener.onGuideClick();
            }
        };
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bounds depend on the view width, so they are recomputed after every size change.
        updateDrawableBounds();
    }

    private void updateDrawableBounds() {
        if (guideDrawable != null) {
            Rect drawableRect = new Rect();
            int rightMargin = DensityUtils.dip2px(getContext(), 70);
            drawableRect.right = getWidth() - rightMargin;
            drawableRect.top = anchorRect.top - DensityUtils.dip2px(getContext(), 18);
            // In dp, the top edge sits 18 above the anchor top and the bottom 158 below it (178 −
            // 20). The image is therefore 176 tall and 204 wide, with its right edge 70 in from
            // the view's right.
            drawableRect.bottom = anchorRect.top - DensityUtils.dip2px(getContext(), 20) + DensityUtils.dip2px(getContext(), 178);
            drawableRect.left = drawableRect.right - DensityUtils.dip2px(getContext(), 204);
            guideDrawable.setBounds(drawableRect);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (guideDrawable == null) {
            return;
        }
        guideDrawable.draw(canvas);
    }

    @Override
    public void setOnGuideClickListener(GuideClickListener guideListener) {
        this.guideListener = guideListener;
    }

    @Override
    protected boolean shouldConsumeTap() {
        return true;
    }

    @Override
    protected boolean isTapAnywhere() {
        return false;
    }
}
