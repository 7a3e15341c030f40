/*
 * Full-screen translucent overlay for the reading page that draws one guide image above the bottom
 * edge, on the right half of the screen. The image bounds are computed once in the constructor
 * from the screen size and bottomOffset, and onDraw only paints the image over the dimmed
 * background.
 */
package com.u17.phone.read.core.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.u17.utils.DensityUtils;

/**
 * 漫读页面-灯光引导遮罩
 */

public class ComicReadLightGuideView extends View {
    private Drawable backgroundDrawable;
    /**
     * Pixel gap between the screen bottom and the image bottom; it must be set before
     * initGuideImage, which reads it.
     */
    private int bottomOffset;

    public ComicReadLightGuideView(Context context, int bottomOffset) {
        super(context);
        this.bottomOffset = bottomOffset;
        initGuideImage();
    }

    private void initGuideImage() {
        // 获取屏幕高度和宽度
        int screenWidth = DensityUtils.getScreenWidth(getContext());
        int screenHeight = DensityUtils.getScreenHeight(getContext());
        // 设置半透明黑色背景
        setBackgroundColor(Color.parseColor("#cc000000"));
        // 加载背景图
        backgroundDrawable = getResources().getDrawable(com.u17.read.core.R.drawable.image_read_guide_light);
        // 计算背景图的位置及大小
        int drawableHeight = 338 * screenHeight / 1280;
        // Bounds come from the screen size, not the view size, and are never recomputed after a
        // resize or rotation.
        Rect bounds = new Rect();
        bounds.left = 370 * screenWidth / 720;
        bounds.top = screenHeight - bottomOffset - drawableHeight;
        bounds.right = 692 * screenWidth / 720;
        bounds.bottom = screenHeight - bottomOffset;
        backgroundDrawable.setBounds(bounds);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制背景图
        if (backgroundDrawable != null) {
            // The View background is painted before onDraw, so the image appears on top of the
            // dimmed layer.
            backgroundDrawable.draw(canvas);
        }
    }
}
