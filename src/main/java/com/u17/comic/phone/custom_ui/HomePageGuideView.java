/*
 * Draws a dim overlay with holes cut around highlighted controls, plus arrow images and hint text,
 * in one of two modes. showMainGuide cuts a circle and a pill shape and places the mine and menu
 * hints and a guide picture. showSexGuide cuts a tab at a rect's right edge and places the switch
 * hint. Both set the mode, rebuild path and invalidate, and onDraw fills the path and then draws
 * that mode's extras. One show method must run before the first draw because path starts null.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.u17.comic.phone.R;
import com.u17.utils.DateUtils;

public class HomePageGuideView extends BaseGuideView{
    public static final int MODE_MAIN = 1;
    public static final int MODE_SEX = 2;

    /**
     * Decides which images and texts onDraw adds after the overlay.
     */
    private int mode = MODE_MAIN;

    private Path path;
    private int smallSpacing, mediumSpacing, largeSpacing;

    private Paint bgPaint;
    private Paint textPaint;

    private String mineText;
    private String menuText;
    private String sexSwitchText;

    // 文字的坐标
    private int mineTextX, mineTextY, mineTextWidth;
    private int menuTextX, menuTextY, menuTextWidth;
    private int sexTextX, sexTextY, sexTextWidth;

    private Drawable guideImage, upLeftImage, upRightImage, downRightImage;
    // 图片绘制的区域
    private Rect upLeftBounds;
    // 图片的长宽
    private int upLeftWidth, upLeftHeight;
    private Rect upRightBounds;
    private int upRightWidth, upRightHeight;
    private Rect downRightBounds;
    private int downRightWidth, downRightHeight;

    private Rect guideImageBounds;
    private int guideImageWidth, guideImageHeight;


    public HomePageGuideView(Context context) {
        super(context);
        Resources resources = context.getResources();
        mineText = context.getString(R.string.guide_home_page_mine);
        menuText = context.getString(R.string.guide_home_page_menu);
        sexSwitchText = context.getString(R.string.guide_home_page_switch_sex);
        int width = DateUtils.getScreenWidth(context);

        smallSpacing = DateUtils.dip2px(context, 5);
        mediumSpacing = DateUtils.dip2px(context, 8);
        largeSpacing = DateUtils.dip2px(context, 10);

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(resources.getColor(R.color.bg_read));
        bgPaint.setStyle(Paint.Style.FILL);


        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(resources.getDimensionPixelSize(R.dimen.textview_15sp));
        textPaint.setColor(resources.getColor(R.color.white));
        mineTextWidth = (int) textPaint.measureText(mineText);
        menuTextWidth = (int) textPaint.measureText(menuText);
        sexTextWidth = (int) textPaint.measureText(sexSwitchText);

        // 图片需要做适配
        guideImage = resources.getDrawable(R.mipmap.image_guide_image);
        upLeftImage = resources.getDrawable(R.mipmap.image_guide_up_left);
        upRightImage = resources.getDrawable(R.mipmap.image_guide_up_right);
        downRightImage = resources.getDrawable(R.mipmap.image_guide_down_right);

        upLeftBounds = new Rect();
        // Sizes are scaled from a 360-unit design width; for example a 1080px screen gives a 120px
        // arrow that is 115px tall.
        upLeftWidth = (int) (width *  40f / 360);
        upLeftHeight = (int) (upLeftWidth * 123f / 128);

        upRightBounds = new Rect();
        upRightWidth = (int) (width *  40f / 360);
        upRightHeight = (int) (upRightWidth * 110f / 129);

        downRightBounds = new Rect();
        downRightWidth = (int) (width *  40f / 360);
        // Uses upRightWidth, which has the same value as downRightWidth here.
        downRightHeight = (int) (upRightWidth * 70f / 80);

        guideImageBounds = new Rect();
        guideImageWidth = (int) (width * 100f / 360);
        // On a 1080px screen this gives a 300px-wide image that is 257px tall.
        guideImageHeight = (int) (guideImageWidth * 270f / 314);
    }

    public void showMainGuide(Rect mineRect, Rect rankRect) {
        this.mode = MODE_MAIN;

        // Works on a copy so the caller's rect is untouched, shrunk by 8dp at the top and bottom.
        RectF globalRankRect = new RectF(rankRect);
        globalRankRect.top += mediumSpacing;
        globalRankRect.bottom -= mediumSpacing;

        path = new Path();
        // With EVEN_ODD, the shapes added inside the full-screen rectangle become transparent
        // holes in the fill.
        path.setFillType(Path.FillType.EVEN_ODD);

        path.addRect(0, 0, screenWidth, screenHeight, Path.Direction.CW);
        // The subtraction and halving are integer operations, so a rect from 0 to 101 gives a
        // centre of 50.
        float centerX = (mineRect.right - mineRect.left) / 2  + mineRect.left;
        float centerY = (mineRect.bottom - mineRect.top) / 2  + mineRect.top;
        // The radius comes from the absolute centre x; for a rect from 0 to 100 with an 8dp
        // spacing of 24px, it is 26.
        float radius = centerX - mediumSpacing;
        path.addCircle(centerX, centerY, radius, Path.Direction.CW);
        // A corner radius of half the height turns the rect into a pill.
        path.addRoundRect(globalRankRect, (globalRankRect.bottom - globalRankRect.top) / 2, (globalRankRect.bottom - globalRankRect.top) / 2, Path.Direction.CW);

        // 计算文字和箭头的位置
        upLeftBounds.left = mineRect.right + mediumSpacing;
        upLeftBounds.right = upLeftBounds.left + upLeftWidth;
        upLeftBounds.top = (int) centerY;
        upLeftBounds.bottom = upLeftBounds.top + upLeftHeight;
        upLeftImage.setBounds(upLeftBounds);

        // The arrow's right edge sits at the horizontal centre of the rank rect.
        upRightBounds.right = (rankRect.right - rankRect.left) / 2 + rankRect.left;
        upRightBounds.left = upRightBounds.right - upRightWidth;
        upRightBounds.top = rankRect.bottom + mediumSpacing;
        upRightBounds.bottom = upRightBounds.top + upRightHeight;
        upRightImage.setBounds(upRightBounds);

        // 计算我的提示位置
        mineTextX = upLeftBounds.right - mineTextWidth / 4 * 3;
        // ascent() is negative, so subtracting it puts the baseline where the text's top sits 8dp
        // below the arrow.
        mineTextY = (int) (upLeftBounds.bottom + mediumSpacing - textPaint.ascent());

        menuTextX = upRightBounds.left - menuTextWidth / 2;
        menuTextY = (int) (upRightBounds.bottom - textPaint.ascent() + mediumSpacing);

        guideImageBounds.left = mineTextX + mediumSpacing;
        guideImageBounds.right = guideImageBounds.left + guideImageWidth;
        // The guide image starts at the bottom of the menu text's glyphs.
        guideImageBounds.top = (int) (menuTextY + textPaint.descent());
        guideImageBounds.bottom = guideImageBounds.top  + guideImageHeight;
        guideImage.setBounds(guideImageBounds);

        invalidate();
    }

    public void showSexGuide(Rect rect) {
        this.mode = MODE_SEX;

        path = new Path();
        // WINDING is used here because the tab is added counter-clockwise against the clockwise
        // screen rectangle, so the two windings cancel and the tab becomes a hole.
        path.setFillType(Path.FillType.WINDING);

        path.addRect(0, 0, screenWidth, screenHeight, Path.Direction.CW);
        RectF globalRankRect = new RectF(rect);
        globalRankRect.top -= smallSpacing;
        globalRankRect.bottom += smallSpacing;
        // The tab is 60dp wide, measured back from the rect's right edge, and is 5dp taller than
        // the rect at the top and bottom.
        globalRankRect.left = globalRankRect.right - largeSpacing * 6;
        // The radii run in x,y pairs for top-left, top-right, bottom-right and bottom-left, so
        // only the left corners are rounded.
        float[] radius = {largeSpacing * 4, largeSpacing * 4, 0, 0, 0, 0, largeSpacing * 4, largeSpacing * 4};
        path.addRoundRect(globalRankRect, radius, Path.Direction.CCW);

        // 计算箭头和文字位置
        downRightBounds.right = rect.right - largeSpacing * 4;
        downRightBounds.left = downRightBounds.right - downRightWidth;
        downRightBounds.bottom = (int) globalRankRect.top;
        downRightBounds.top = downRightBounds.bottom - downRightHeight;
        downRightImage.setBounds(downRightBounds);

        sexTextX = downRightBounds.right - sexTextWidth;
        // This is the baseline, 8dp above the arrow's top, with the text's right edge aligned to
        // the arrow's right edge.
        sexTextY = downRightBounds.top - mediumSpacing;

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fills everything except the holes with the bg_read colour.
        canvas.drawPath(path, bgPaint);
        if (mode == MODE_MAIN) {
            guideImage.draw(canvas);
            upLeftImage.draw(canvas);
            upRightImage.draw(canvas);
            canvas.drawText(mineText, mineTextX, mineTextY, textPaint);
            canvas.drawText(menuText, menuTextX, menuTextY, textPaint);
        }else if (mode == MODE_SEX) {
            downRightImage.draw(canvas);
            canvas.drawText(sexSwitchText, sexTextX, sexTextY, textPaint);
        }
    }

    @Override
    protected boolean isTapAnywhere() {
        // guideRect is never set in this class, so while it stays null BaseGuideView notifies the
        // listener for any tap.
        return false;
    }


    @Override
    protected boolean shouldConsumeTap() {
        // Taps are never consumed, so the listener runs but the up event is not reported as
        // handled.
        return false;
    }
}
