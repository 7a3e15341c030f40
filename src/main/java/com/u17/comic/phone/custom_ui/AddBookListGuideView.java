/*
 * Shows a two-part guide overlay: a dimmed layer with two holes, a rounded rectangle over an
 * anchor rect and a 30dp circle centred on a container rect, plus two arrow-and-text groups.
 * showWithRects must run before the first draw. It creates the paint, lays out five bounds from
 * screenWidth and the two rects, builds the mask and binds each drawable to its bounds, in that
 * order because each step reads what the one before set. Unlike BaseNormalGuideView it extends
 * BaseGuideView directly and keeps its own mask and drawables.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.u17.comic.phone.R;

import com.u17.utils.DensityUtils;

public class AddBookListGuideView extends BaseGuideView {

    protected Paint paint;
    protected Path maskPath;

    protected Drawable imageDrawable;
    protected Drawable text1Drawable;
    protected Drawable text2Drawable;
    protected Drawable arrowLeftDrawable;
    protected Drawable arrowRightDrawable;

    protected Rect imageBounds;
    protected Rect textBounds;
    protected Rect text2Bounds;
    protected Rect arrowLeftBounds;
    protected Rect arrowRightBounds;

    public AddBookListGuideView(Context context) {
        super(context);
    }

    public AddBookListGuideView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AddBookListGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * onDraw dereferences every field set here, so drawing before this call throws a
     * NullPointerException. Calling it again rebuilds everything for new rects.
     */
    public void showWithRects(Rect anchorRect, Rect containerRect) {
        initPaint();
        layoutBounds(anchorRect, containerRect);
        buildMask(new RectF(anchorRect), containerRect);
        loadDrawables();
    }

    protected void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Alpha e0 is 224 of 255, so outside the holes the layer covers about 88% of what lies
        // beneath it.
        paint.setColor(Color.parseColor("#e0000000"));
        paint.setStyle(Paint.Style.FILL);
    }

    private void layoutBounds(Rect anchorRect, Rect containerRect) {
        arrowLeftBounds = new Rect();
        // Sizes scale with screenWidth on a 360 baseline. At 1080: left arrow 120x192 at x 399,
        // image 129x198 at x 441, text 636x54 at x 192, right arrow at x 756, second text 600x120
        // at x 453.
        int arrowWidth = screenWidth * 40 / 360;
        int arrowHeight = arrowWidth * 64 / 40;
        int arrowLeft = screenWidth * 133 / 360;
        // The left arrow starts 4dp above the anchor's bottom edge, so it overlaps the hole
        // slightly. The image then sits 6dp below the arrow, and the first text 10dp below the
        // image.
        int arrowTop = anchorRect.bottom - DensityUtils.dip2px(getContext(), 4);
        arrowLeftBounds.set(arrowLeft, arrowTop, arrowLeft + arrowWidth, arrowTop + arrowHeight);

        imageBounds = new Rect();
        int imageWidth = screenWidth * 43 / 360;
        int imageHeight = imageWidth * 66 / 43;
        int imageLeft = screenWidth * 147 / 360;
        int imageTop = arrowLeftBounds.bottom + DensityUtils.dip2px(getContext(), 6);
        imageBounds.set(imageLeft, imageTop, imageLeft + imageWidth, imageTop + imageHeight);

        textBounds = new Rect();
        int textWidth = screenWidth * 212 / 360;
        int textHeight = textWidth * 18 / 212;
        int textLeft = screenWidth * 64 / 360;
        int textTop = imageBounds.bottom + DensityUtils.dip2px(getContext(), 10);
        textBounds.set(textLeft, textTop, textLeft + textWidth, textTop + textHeight);

        arrowRightBounds = new Rect();
        int arrowRightWidth = screenWidth * 40 / 360;
        int arrowRightHeight = arrowRightWidth * 64 / 40;
        int arrowRightLeft = screenWidth * 252 / 360;
        // The right group hangs off the container, not the anchor: its arrow starts 20dp above
        // containerRect.bottom, and the second text starts 10dp below that arrow.
        int arrowRightTop = containerRect.bottom - DensityUtils.dip2px(getContext(), 20);
        arrowRightBounds.set(arrowRightLeft, arrowRightTop, arrowRightLeft + arrowRightWidth, arrowRightTop + arrowRightHeight);

        text2Bounds = new Rect();
        int text2Width = screenWidth * 200 / 360;
        int text2Height = text2Width * 40 / 200;
        int text2Left = screenWidth * 151 / 360;
        int text2Top = arrowRightBounds.bottom + DensityUtils.dip2px(getContext(), 10);
        text2Bounds.set(text2Left, text2Top, text2Left + text2Width, text2Top + text2Height);
    }

    private void buildMask(RectF anchorRect, Rect containerRect) {
        float radius = DensityUtils.dip2px(getContext(), 2);

        // build path
        maskPath = new Path();
        // Even-odd filling leaves a point unfilled when it lies inside an even number of shapes,
        // so the rounded rect and the circle become holes in the full-screen rect. Where the
        // circle and rounded rect overlap, a point lies inside three shapes and is dimmed again.
        maskPath.setFillType(Path.FillType.EVEN_ODD);

        // use path's mode to erase mask
        maskPath.addRect(0, 0, screenWidth, screenHeight, Path.Direction.CW);
        maskPath.addRoundRect(anchorRect, radius, radius, Path.Direction.CW);

        float circleRadius = DensityUtils.dip2px(getContext(), 30);
        // The halving is integer division done before the float conversion, so a container 101
        // wide starting at 0 gives cx 50, not 50.5.
        float cx = ((containerRect.right - containerRect.left) / 2) + containerRect.left;
        float cy = ((containerRect.bottom - containerRect.top) / 2) + containerRect.top;
        maskPath.addCircle(cx, cy, circleRadius, Path.Direction.CW);
    }

    protected void loadDrawables() {
        // Every drawable takes its bounds from layoutBounds, which must already have run.
        arrowLeftDrawable = getResources().getDrawable(R.mipmap.image_guide_arrow_single_up_left);
        arrowLeftDrawable.setBounds(arrowLeftBounds);

        arrowRightDrawable = getResources().getDrawable(R.mipmap.image_guide_arrow_single_up_right);
        arrowRightDrawable.setBounds(arrowRightBounds);

        text1Drawable = getResources().getDrawable(R.mipmap.image_guide_text_add_book_list1);
        text1Drawable.setBounds(textBounds);

        text2Drawable = getResources().getDrawable(R.mipmap.image_guide_text_add_book_list2);
        text2Drawable.setBounds(text2Bounds);

        imageDrawable = getResources().getDrawable(R.mipmap.image_guide_view_image);
        imageDrawable.setBounds(imageBounds);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The mask is drawn before the drawables, so the arrows, image and texts sit above the dim
        // layer at full brightness.
        canvas.drawPath(maskPath, paint);

        imageDrawable.draw(canvas);
        text1Drawable.draw(canvas);
        arrowLeftDrawable.draw(canvas);

        text2Drawable.draw(canvas);
        arrowRightDrawable.draw(canvas);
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
