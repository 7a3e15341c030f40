/*
 * Dims the whole screen with the bg_read colour except for a rounded-rectangle hole over the
 * target. It draws the guide image at half the screen width just below the hole. The path and the
 * image bounds are computed once in the constructor from the inherited screenWidth and
 * screenHeight, and onDraw only paints them. Both tap hooks return true.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.u17.comic.phone.R;

/**
 * 评论页引导（表情和图片评论）：压暗屏幕，在目标控件处挖出圆角矩形，并在其下方画引导图。点击任意处回调。
 */
public class CommentGuideView extends BaseGuideView {

    private Paint bgPaint;
    private Path path;
    private Drawable guideImage;

    /**
     * @param rect 目标控件在本view坐标中的区域
     */
    public CommentGuideView(Context context, Rect rect) {
        // Uses the emotion guide image; subclasses pass another image through the protected
        // constructor.
        this(context, rect, R.mipmap.image_guide_emotion);
    }

    /**
     * @param guideImageRes 画在目标区域下方的引导图
     */
    protected CommentGuideView(Context context, Rect rect, int guideImageRes) {
        super(context);
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(getResources().getColor(R.color.bg_read));
        bgPaint.setStyle(Paint.Style.FILL);

        RectF hole = new RectF(rect);
        // The radius is half the shorter side, which gives pill-shaped ends; a 200x80 target gets
        // radius 40.
        float radius = Math.min(hole.width(), hole.height()) / 2;
        path = new Path();
        // EVEN_ODD 使全屏矩形中的圆角矩形成为透明的洞
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, screenWidth, screenHeight, Path.Direction.CW);
        path.addRoundRect(hole, radius, radius, Path.Direction.CW);

        guideImage = getResources().getDrawable(guideImageRes);
        // 按360宽的设计图缩放，图片宽为屏幕的一半，放在目标区域下方居中
        int width = screenWidth / 2;
        // The height keeps the image's aspect ratio; on a 1080-wide screen, a 300x150 image
        // becomes 540x270. Without an intrinsic width it falls back to a square.
        int height = guideImage.getIntrinsicWidth() > 0
                ? width * guideImage.getIntrinsicHeight() / guideImage.getIntrinsicWidth() : width;
        // The image is centred under the hole and clamped to the screen; centerX 100 gives 100 -
        // 270 = -170, clamped to 0, and centerX 1000 gives 730, clamped to 540.
        int left = Math.max(0, Math.min(screenWidth - width, (int) hole.centerX() - width / 2));
        guideImage.setBounds(left, (int) hole.bottom, left + width, (int) hole.bottom + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The mask is drawn first, so the guide image sits on top and is not dimmed.
        canvas.drawPath(path, bgPaint);
        guideImage.draw(canvas);
    }

    @Override
    protected boolean isTapAnywhere() {
        return true;
    }

    @Override
    protected boolean shouldConsumeTap() {
        return true;
    }
}
