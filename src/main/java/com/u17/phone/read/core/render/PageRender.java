/*
 * Paints the pages of a reader view onto a Canvas. Each page helper is routed by its item type and
 * state code to one of several pictures: its image or child images, a numbered circle with an
 * optional progress arc, a message-and-button panel, a large index number with text below it, a
 * locked page, or a placeholder with crown, title, message and button. initialize must run before
 * any drawing or hit testing, because it builds pageRect, the button bitmaps, every paint and the
 * dp-based sizes. layoutPlaceHolder writes a placeholder helper's rectangles, which
 * drawPlaceHolder and hitTest then read. getButtonRect is shared by drawButton and hitTest, so tap
 * areas line up with the painted buttons. Paints such as tipTextPaint are shared, and each text
 * routine resets their size and color before use.
 */
package com.u17.phone.read.core.render;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Cap;
import android.graphics.Paint.FontMetrics;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.u17.configs.DataTypeUtils;
import com.u17.read.core.R;
import com.u17.utils.ContextUtil;
import com.u17.utils.Vector2Int;

public class PageRender implements IPageRenderConstant {
    private static final String TAG = PageRender.class.getSimpleName();
    private static final boolean DEBUG = false;

    private Context context = null;
    /**
     * Built in the constructor with a reference back to this render; locked pages other than the
     * retry and index states are drawn and laid out through it.
     */
    private LockedImagePageRender lockedImageRender = null;
    /**
     * Stays null until initialize runs; the getters below return 0 in that case, while setPageRect
     * dereferences it directly.
     */
    public Rect pageRect = null;
    Paint backgroundPaint = null;
    Paint tipTextPaint = null;
    Paint bitmapPaint = null;
    private Paint defaultPaint = null;

    String currentLabel = "";
    /**
     * Both sizes are in pixels: tipTextSize is the large index-number size (150dp), and
     * messageTextSize is the message and button-label size (15dp). Both are multiplied by the draw
     * scale at each use.
     */
    private int messageTextSize = 0;
    private int tipTextSize = 0;
    private int textColor;
    private int verticalGap = 0;
    private int indexColor;
    /**
     * Holds only the unscaled size of the normal button bitmap, with its origin at 0,0;
     * getButtonRect scales it to build the real button position, and drawButton uses a local
     * variable of the same name.
     */
    private Rect buttonRect = null;
    private int cornerRadius = 0;

    /**
     * These two bitmaps can be recycled and set to null by recycleBitmaps; refreshButtonBitmaps
     * reloads them on demand.
     */
    private Bitmap normalButtonBitmap = null;
    private Bitmap pressedButtonBitmap = null;
    private Drawable sdPayDrawable = null;
    private Bitmap vipQueenBitmap = null;

    //VIP页面
    Paint lockedBgPaint = null;
    Paint titlePaint = null;
    Paint subtitlePaint = null;
    Paint whitePaint = null;
    Paint buttonPaint = null;
    private float titleTextSize;
    private float smallTextSize;
    private float captionTextSize;
    private int topGap;
    private int middleGap;
    private int bottomGap;
    /**
     * Space above and below the placeholder button label; layoutPlaceHolder counts it twice in the
     * button height.
     */
    public int verticalPadding;
    private int buttonWidth;

    // circle text
    private int circleRadius;
    private float circleTextSize;
    private Paint circleTextPaint;
    private Paint percentTextPaint;
    private Paint circlePaint;
    private Paint progressArcPaint;
    /**
     * dp values, cast to int in initPaints before conversion to pixels.
     */
    private final static float SMALL_TEXT_SIZE = 10;
    private final static float BASE_TEXT_SIZE = 35;


    /**
     * Only stores the context and creates the locked-page render; sizes, paints and bitmaps wait
     * for initialize.
     */
    public PageRender(Context context) {
        this.context = context;
        lockedImageRender = new LockedImagePageRender(context, this);
    }

    /**
     * Sets pageRect to 0,0 through size.x by size.y, converts the fixed dp sizes to pixels, and
     * decodes the button and crown images. It then creates the shared paints. At a density of 2,
     * for example, tipTextSize comes out near 300px and verticalGap near 10px. Paints guarded by
     * null checks survive repeat calls, but bitmaps and sizes are re-read each time.
     */
    public void initialize(Vector2Int size) {
        int width = size.x;
        int height = size.y;

        pageRect = new Rect();
        pageRect.top = 0;
        pageRect.left = 0;
        pageRect.right = width;
        pageRect.bottom = height;

        tipTextSize = ContextUtil.dipToPx(context, 150f);
        messageTextSize = ContextUtil.dipToPx(context, 15f);
        verticalGap = ContextUtil.dipToPx(context, 5f);
        normalButtonBitmap = ContextUtil.getBitmapFromResource(R.drawable.bt_readview_normal, context);
        pressedButtonBitmap = ContextUtil.getBitmapFromResource(R.drawable.bt_readview_pressed, context);
        sdPayDrawable = context.getResources().getDrawable(R.drawable.bt_readview_sdpay);
         vipQueenBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.pic_vip_queen);
        cornerRadius = ContextUtil.dipToPx(context, 5f);

        titleTextSize = context.getResources().getDimensionPixelSize(R.dimen.common_text_18sp);
        smallTextSize = context.getResources().getDimensionPixelSize(R.dimen.common_text_15sp);
        captionTextSize = context.getResources().getDimensionPixelSize(R.dimen.common_text_17sp);

        textColor = context.getResources().getColor(R.color.black);
        indexColor = context.getResources().getColor(R.color.read_index);

        // Must come after the normal button bitmap is decoded; its width and height are the base
        // button size for getButtonRect.
        buttonRect = new Rect(0, 0, normalButtonBitmap.getWidth(), normalButtonBitmap.getHeight());

        if (null == backgroundPaint) {
            backgroundPaint = new Paint();
            backgroundPaint.setAntiAlias(true);
            backgroundPaint.setColor(context.getResources().getColor(R.color.app_bg_color));
            backgroundPaint.setStyle(Paint.Style.FILL);
        }
        if (null == tipTextPaint) {
            tipTextPaint = new Paint();
            tipTextPaint.setAntiAlias(true);
            tipTextPaint.setColor(context.getResources().getColor(R.color.green));
            tipTextPaint.setStyle(Paint.Style.FILL);
            tipTextPaint.setTextAlign(Align.CENTER);
            tipTextPaint.setStrokeCap(Cap.ROUND);
        }
        if (null == bitmapPaint) {
            bitmapPaint = new Paint();
            bitmapPaint.setAntiAlias(true);
            bitmapPaint.setFilterBitmap(true);
            bitmapPaint.setAlpha(255);
        }

        if (null == defaultPaint) {
            defaultPaint = new Paint();
        }

        if (null == lockedBgPaint){
            lockedBgPaint = new Paint();
            lockedBgPaint.setColor(context.getResources().getColor(R.color.bg_locked_chapter_FBFFF6));
            lockedBgPaint.setStyle(Paint.Style.FILL);
        }

        if (null == titlePaint){
            titlePaint = new Paint();
            titlePaint.setAntiAlias(true);
            titlePaint.setColor(context.getResources().getColor(R.color.text_color_555555));
        }
        if (null == subtitlePaint){
            subtitlePaint = new Paint();
            subtitlePaint.setAntiAlias(true);
            subtitlePaint.setColor(context.getResources().getColor(R.color.text_color_888888));
        }
        if (null == whitePaint){
            whitePaint = new Paint();
            whitePaint.setAntiAlias(true);
            whitePaint.setColor(Color.WHITE);
        }
        if (null == buttonPaint){
            buttonPaint = new Paint();
            buttonPaint.setAntiAlias(true);
            buttonPaint.setColor(context.getResources().getColor(R.color.color_8be057));
            buttonPaint.setStyle(Paint.Style.FILL);
        }
        // Circle paints and placeholder gaps are set last; initPaints replaces its paints on every
        // call, unlike the null-guarded ones above.
        initPaints();
        initDimens();
    }

    public int getPageWidth() {
        return pageRect != null ? pageRect.width() : 0;
    }

    public int getPageHeight() {
        return pageRect != null ? pageRect.height() : 0;
    }

    public int getPageTop() {
        return pageRect != null ? pageRect.top : 0;
    }

    public int getPageBottom() {
        return pageRect != null ? pageRect.bottom : 0;
    }

    public int getPageLeft() {
        return pageRect != null ? pageRect.left : 0;
    }

    public int getPageRight() {
        return pageRect != null ? pageRect.right : 0;
    }

    /**
     * Orders width and height by orientation. In landscape the longer side becomes the width, and
     * otherwise the shorter side does. Landscape 1080x1920 becomes 1920x1080, and portrait
     * 1920x1080 becomes 1080x1920. A size that already matches is kept as is.
     */
    void setPageRect(int orientation, Vector2Int size) {
        int pageWidth = size.x;
        int pageHeight = size.y;
        int portraitWidth = pageWidth;
        int portraitHeight = pageHeight;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (pageWidth < pageHeight) {
                portraitWidth = pageHeight;
                portraitHeight = pageWidth;
            }
        } else if (pageWidth > pageHeight) {
            portraitWidth = pageHeight;
            portraitHeight = pageWidth;
        }
        pageRect.set(0, 0, portraitWidth, portraitHeight);
    }

    /**
     * Reloads only a bitmap that is null or recycled, so calling it with live bitmaps does
     * nothing.
     */
    public void refreshButtonBitmaps() {
        if (null == normalButtonBitmap || normalButtonBitmap.isRecycled()) {
            normalButtonBitmap = ContextUtil.getBitmapFromResource
                    (R.drawable.bt_readview_normal, context);
        }
        if (null == pressedButtonBitmap || pressedButtonBitmap.isRecycled()) {
            pressedButtonBitmap = ContextUtil.getBitmapFromResource
                    (R.drawable.bt_readview_pressed, context);
        }
    }

    /**
     * Chooses the drawing by item type. Type 5 goes to the locked-page path and type 6 to the
     * placeholder. Type 4 paints the background, then for state 800021 draws the helper's image
     * or, if that fails, its error message. Type 0 goes to the general page. Any other type, or a
     * null helper, draws nothing.
     */
    void drawPage(Canvas canvas, AbsPageHelper helper, Rect clipRect,
                  float scale, int pageIndex) {
        if (null == helper) {
            return;
        }
        if (helper.getItemType() == 5) {
            drawLockedHelper(canvas, (LockedPageHelper) helper, clipRect, scale);
        } else if (helper.getItemType()== 6){
            drawPlaceHolder(canvas, (PlaceHolderPageHelper) helper);
        }
        else if (helper.getItemType() == 4) {
            fillBackground(canvas, helper.getBounds());
            if (helper.stateCode == 800021) {
                if (!helper.drawImage(canvas)) {
                    drawOffsetText(canvas, helper, 0, scale);
                }
            }
        } else if (helper.getItemType() == 0) {
            drawGeneralPage(canvas, helper, clipRect, scale);
        }
    }

    /**
     * For state 800021 the effective state and description come from the page's single-image
     * helper rather than the page. The switch then picks what to paint, and states not listed draw
     * nothing, not even the background.
     */
    private void drawGeneralPage(Canvas canvas, AbsPageHelper helper,
                                 Rect clipRect, float scale) {
        GeneralPageHelper generalHelper = (GeneralPageHelper) helper;
        SingleImageHelper imageHelper = generalHelper.getImageHelper();
        Rect bounds = helper.getBounds();
        if (helper.getItemType() == 3) {
            fillBackground(canvas, bounds);
        }
        int state;
        String desc;
        if (helper.getStateCode() == 800021) {
            state = imageHelper.getStateCode();
            desc = imageHelper.getKey();
        } else {
            state = helper.getStateCode();
            desc = helper.getErrorMessage();
        }
        switch (state) {
            // For a single-image page whose image fails to draw, it shows the background plus the
            // image's page number in a circle. Otherwise, including after a single image draws
            // successfully, child images are drawn on top; that call returns at once when there
            // are none.
            case 800021:
                if ((helper.isSingleImage()) && !helper.drawImage(canvas)) {
                    fillBackground(canvas, bounds);
                    drawCircleWithText(canvas, bounds, imageHelper.getPageIndex() + "", helper.getScale());
                } else {
                    drawChildImages(canvas, generalHelper, scale, clipRect);
                }
                break;
            // The retry panel uses desc, which is the page's error message here unless the page
            // state was 800021, in which case it is the image helper's key.
            case 800009:
                currentLabel = "\u91cd\u8bd5";
                drawButtonWithRect(canvas, bounds, clipRect, generalHelper.getExtent(),
                        currentLabel, desc, scale);
                drawCircleWithText(canvas, bounds, imageHelper.getPageIndex() + "", helper.getScale());
                break;
            case 800006:
                currentLabel = "\u91cd\u8bd5";
                drawButtonWithRect(canvas, bounds, clipRect, generalHelper.getExtent(),
                        currentLabel, desc, scale);
                // Unlike the neighbouring cases, the circle shows the page's extent value rather
                // than the image helper's page index.
                drawCircleWithText(canvas, bounds, generalHelper.getExtent() + "", helper.getScale());
                break;

            // States 800002 through 800005 differ only in button label; each takes its message
            // from the page helper directly, not from desc.
            case 800002:
                currentLabel = "\u73b0\u5728\u767b\u5f55";
                drawButtonWithRect(canvas, bounds, clipRect, generalHelper.getExtent(),
                        currentLabel, generalHelper.getErrorMessage(),
                        scale);
                drawCircleWithText(canvas, bounds, imageHelper.getPageIndex() + "", helper.getScale());
                break;
            case 800003:
                currentLabel = "\u73b0\u5728\u767b\u5f55";
                drawButtonWithRect(canvas, bounds, clipRect, generalHelper.getExtent(),
                        currentLabel, generalHelper.getErrorMessage(),
                        scale);
                drawCircleWithText(canvas, bounds, imageHelper.getPageIndex() + "", helper.getScale());
                break;
            case 800004:
                currentLabel = "\u6210\u4e3aVIP";
                drawButtonWithRect(canvas, bounds, clipRect, generalHelper.getExtent(),
                        currentLabel, generalHelper.getErrorMessage(),
                        scale);
                drawCircleWithText(canvas, bounds, imageHelper.getPageIndex() + "", helper.getScale());
                break;
            case 800005:
                currentLabel = "\u73b0\u5728\u652f\u4ed8";
                drawButtonWithRect(canvas, bounds, clipRect, generalHelper.getExtent(),
                        currentLabel, generalHelper.getErrorMessage(),
                        scale);
                drawCircleWithText(canvas, bounds, imageHelper.getPageIndex() + "", helper.getScale());
                break;
            case 800007:
                fillBackground(canvas, helper.getBounds());
                // The returned index height pushes the message below the centered number.
                int paragraphOffset = drawParagraphIndex(canvas, generalHelper, scale);
                drawOffsetText(canvas, generalHelper, paragraphOffset, scale);
                break;
            case 800008:
                fillBackground(canvas, helper.getBounds());
                // The arc and percentage label are drawn over the circle, using the image helper's
                // scroll offset as the percentage.
                drawCircleWithText(canvas, bounds, generalHelper.getExtent() + "", helper.getScale());
                drawPercentage(canvas, imageHelper.getScrollOffset(), helper.getBounds(),helper.getScale());
                break;
        }
    }

    public void drawLockedPage(LockedPageHelper helper, Rect clipRect, float scale, boolean showSdPayButton) {
        lockedImageRender.layoutPage(helper, clipRect, scale, showSdPayButton);
    }

    /**
     * Places the placeholder elements relative to the clip rect, stacked as crown, title, message
     * and button. allHeight sums their unscaled heights plus gaps, and top centers the scaled
     * total vertically. With clip height 1000, allHeight 400 and scale 1.5, the scaled total is
     * 600 and top is 200. State 800007 leaves the helper's rects as they were.
     */
    public void layoutPlaceHolder(PlaceHolderPageHelper helper, Rect clipRect, float scale) {
        if (helper.getStateCode() != 800007) {
            // Text sizes set here persist on the shared paints, and drawPlaceHolder relies on them
            // because it never sets sizes itself.
            titlePaint.setTextSize(titleTextSize);
            subtitlePaint.setTextSize(smallTextSize);
            whitePaint.setTextSize(captionTextSize);

            //布局
            int allHeight = 0;
            //顶部图片
            allHeight += vipQueenBitmap.getHeight();
            //高 + 固定高度
            allHeight += (titlePaint.descent() - titlePaint.ascent() + topGap);

            //提示消息框
            allHeight += (subtitlePaint.descent() - subtitlePaint.ascent() + middleGap);

            //按钮高度
            allHeight += (whitePaint.descent() - whitePaint.ascent() + bottomGap + verticalPadding*2);

            //得到相对坐标,尽量居中
            int top = Math.round((clipRect.height() - Math.round(allHeight * scale)) / 2);

            int bitmapLeft = (clipRect.width() - Math.round(vipQueenBitmap.getWidth() * scale)) / 2;

            String title = helper.getTitle();
            int titleWidth = Math.round(titlePaint.measureText(title)*scale);
            // titleTop is a baseline: top plus crown height plus topGap minus ascent, all scaled.
            // The rect's top therefore holds the baseline and its bottom holds baseline plus
            // descent, which is why drawPlaceHolder draws at y 0 after translating to it.
            int titleTop = Math.round(top + topGap * scale - titlePaint.ascent() * scale + vipQueenBitmap.getHeight() * scale);
            int titleLeft = (clipRect.width() - titleWidth)/2;
            helper.titleRect.set(titleLeft, titleTop, titleLeft + titleWidth, titleTop + titlePaint.descent() *scale);

            String subtitle = helper.errorMessage;
            int subtitleWidth = Math.round(subtitlePaint.measureText(subtitle)*scale);
            // Next baseline: below the title's descent by middleGap, plus the message font's
            // ascent.
            int subtitleTop = Math.round(titleTop + titlePaint.descent() * scale + middleGap * scale - subtitlePaint.ascent() * scale);
            int subtitleLeft = (clipRect.width() - subtitleWidth) / 2;
            helper.messageRect.set(subtitleLeft, subtitleTop, subtitleWidth + subtitleLeft, subtitleTop + subtitlePaint.descent() * scale);

            // The button starts bottomGap below the message descent. Its height is one label line
            // plus padding on both sides, all scaled; its width is the fixed 180dp times scale.
            int buttonTop = Math.round(subtitleTop + subtitlePaint.descent() * scale + bottomGap * scale);
            int buttonLeft = (clipRect.width() - Math.round(buttonWidth * scale)) / 2;
            helper.buttonBounds.set(buttonLeft, buttonTop, buttonLeft + buttonWidth * scale, buttonTop + (whitePaint.descent() - whitePaint.ascent() + verticalPadding * 2)*scale);

            helper.crownRect.set(bitmapLeft, top, bitmapLeft + vipQueenBitmap.getWidth()*scale, top + vipQueenBitmap.getHeight() * scale);
        }

    }

    /**
     * State 8000025 draws a retry panel, and state 8000024 draws the index number with the message
     * below it. Every other state is painted by the locked-page render.
     */
    private void drawLockedHelper(Canvas canvas, LockedPageHelper helper,
                                  Rect clipRect, float scale) {
        if (helper.getStateCode() == 8000025) {
            currentLabel = "\u91cd\u8bd5";

            drawButtonWithRect(canvas, helper.getBounds(), clipRect,
                    helper.getExtent(), currentLabel,
                    helper.getErrorMessage(), scale);
        } else if (helper.getStateCode() == 8000024) {
            fillBackground(canvas, helper.getBounds());
            int paragraphOffset = drawParagraphIndex(canvas, helper, scale);
            drawOffsetText(canvas, helper, paragraphOffset, scale);
        } else {
            // 绘制自定义的付费页面
            lockedImageRender.drawPage(canvas, helper, clipRect, scale);
        }
    }

    /**
     * Always fills the page with the locked background. Content is drawn only for states 800002
     * through 800005 inclusive, using the rects from layoutPlaceHolder offset by the page bounds.
     * Each element is translated, then scaled, so it can be drawn at 0,0 in unscaled units; save
     * and restore keep each transform from leaking into the next element.
     */
    private void drawPlaceHolder(Canvas canvas, PlaceHolderPageHelper helper) {
        float scale = helper.getScale();

        drawRectWithPaint(canvas, helper.getBounds(), lockedBgPaint);

        int stateCode = helper.getStateCode();
        //仅在下列状态绘制
        if ( stateCode >= 800002 && stateCode <= 800005) {
            //绘制皇冠
            canvas.save();
            canvas.translate(helper.bounds.left + helper.crownRect.left, helper.bounds.top + helper.crownRect.top);
            canvas.scale(scale, scale);
            canvas.drawBitmap(vipQueenBitmap, 0, 0, defaultPaint);
            canvas.restore();

            //绘制标题
            String title = helper.getTitle();
            canvas.save();
            canvas.translate(helper.bounds.left + helper.titleRect.left, helper.bounds.top + helper.titleRect.top);
            canvas.scale(scale, scale);
            canvas.drawText(title, 0, 0, titlePaint);
            canvas.restore();

            //绘制提示
            String subTitle = helper.getErrorMessage();
            canvas.save();
            canvas.translate(helper.bounds.left + helper.messageRect.left, helper.bounds.top + helper.messageRect.top);
            canvas.scale(scale, scale);
            canvas.drawText(subTitle, 0, 0, subtitlePaint);
            canvas.restore();

            //绘制按钮
            //文本宽高
            int textWidth = Math.round(titlePaint.measureText(helper.statusText)*scale);
            Paint.FontMetrics fm = titlePaint.getFontMetrics();
            int textHeight = Math.round((fm.descent-fm.ascent)*scale);

            // The stored button rect is page-relative, so a copy is shifted by the page origin;
            // the corner radius is not scaled.
            RectF scaleTBtnP = new RectF(helper.buttonBounds);
            scaleTBtnP.offset(helper.bounds.left, helper.bounds.top);
            //绘制按钮背景
            canvas.drawRoundRect(scaleTBtnP,cornerRadius, cornerRadius, buttonPaint);
            canvas.save();

            float drawX = helper.buttonBounds.centerX() + helper.bounds.left - textWidth / 2;
            float drawY = helper.buttonBounds.centerY() + helper.bounds.top;
            // Moves from the button center to a baseline half the text height below it, less the
            // descent. With textHeight 40 and descent 8 at scale 1, the baseline lands 12px below
            // center, which centers the glyph box.
            canvas.translate(drawX, drawY  + textHeight/2 - fm.descent * scale);
            canvas.scale(scale, scale);
            canvas.drawText(helper.statusText,0,0,whitePaint);
            canvas.restore();
        }


    }

    /**
     * Walks the children in SparseArray index order, which follows ascending keys. State 800017
     * draws the child's image, falling back to background and a 0% arc; 800018 draws a circle and
     * a retry panel; 800019 draws background and a progress arc; other states draw nothing. Each
     * continue acts as a break here.
     */
    void drawChildImages(Canvas canvas, GeneralPageHelper helper,
                         float scale, Rect clipRect) {
        SparseArray<ChildImageHelper> childArray = helper.getChildHelpers();
        if (DataTypeUtils.isEmpty(childArray)) {
            return;
        }
        for (int i = 0, size = childArray.size(); i < size; ++i) {
            ChildImageHelper childHelper = childArray.valueAt(i);
            switch (childHelper.getStateCode()) {
                case 800017:
                    if (!childHelper.drawImage(canvas)) {
                        fillBackground(canvas, childHelper.getBounds());
                        drawPercentage(canvas, 0, childHelper.getBounds(),
                                helper.getScale());
                    }
                    continue;
                case 800018:
                    drawCircleWithText(canvas, childHelper.getBounds(), helper.getExtent() + "", helper.getScale());
                    drawButtonWithRect(canvas, childHelper.getBounds(),clipRect,-1, "\u91cd\u8bd5",
                            childHelper.getErrorMessage(),
                            scale);
                    continue;
                case 800019:
                    fillBackground(canvas, childHelper.getBounds());
                    drawPercentage(canvas, childHelper.getProgress(),childHelper.getBounds(),helper.getScale());
                    continue;
                default:
                    continue;
            }
        }
    }

    /**
     * Fills the content rect first so the message and button are drawn on a clean background.
     */
    void drawButtonWithRect(Canvas canvas, Rect contentRect, Rect clipRect,
                            int pageIndex, String currentLabel, String message, float scale) {
        fillBackground(canvas, contentRect);
        drawButton(canvas, contentRect, clipRect, currentLabel, message, scale);
    }

    /**
     * A null rect is skipped, so callers can pass bounds that may not be set yet.
     */
    void fillBackground(Canvas canvas, Rect rect) {
        if (null != rect) {
            canvas.drawRect(rect, backgroundPaint);
        }
    }

    void drawRectWithPaint(Canvas canvas,Rect bounds, Paint paint){
        if (null != bounds) {
            canvas.drawRect(bounds, paint);
        }
    }

    /**
     * Draws the number in a circle only when the rect exists, by turning it into text for
     * drawCircleWithText.
     */
    private void drawCenteredNumber(Canvas canvas, Rect contentRect,
                                    int pageIndex, float scale) {

        if (null != contentRect) {
            drawCircleWithText(canvas, contentRect, "" + pageIndex, scale);
        }
    }

    /**
     * Formats the value as a whole-number percent, so 42 becomes "42%". It draws the arc around
     * the center of b and the label inside that circle.
     */
    private void drawPercentage(Canvas canvas,int percentage, Rect b, float scale){
        String percentageStr = String.format("%d%%", percentage);

        int centreX = b.width() / 2 + b.left;
        int centreY = b.height() / 2 + b.top;

        drawProgressArc(canvas, percentage, new PointF(centreX, centreY), scale);
        drawLabelAt(canvas, percentageStr, new PointF(centreX, centreY), scale);
    }

    /**
     * The center uses integer division, so a 101px-wide rect at left 0 centers at x 50.
     */
    private void drawCircleWithText(Canvas canvas, Rect contentRect,
                                            String text, float scale) {
        if (null != contentRect) {
            int centreX = contentRect.width() / 2 + contentRect.left;
            int centreY = contentRect.height() / 2 + contentRect.top;
            Point point = new Point(centreX, centreY);
            drawCircle(canvas, point, scale);
            drawCircleText(canvas, point,text, scale);
        }
    }

    private void drawCircle(Canvas canvas, Point point, float scale) {
        canvas.drawCircle(point.x, point.y, circleRadius * scale, circlePaint);
    }

    /**
     * Vertically centers the text on the point. top is negative and bottom positive, so with top
     * -40 and bottom 10 the shifted sum is -15 and the baseline sits 15px below center. The size
     * is reset on each call because scale varies between pages.
     */
    private void drawCircleText(Canvas canvas, Point point, String text,
                                float scale) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        circleTextPaint.setTextSize(circleTextSize * scale);
        int y = (int) (point.y - ((circleTextPaint
                .getFontMetricsInt().top + circleTextPaint
                .getFontMetricsInt().bottom) >> 1));
        canvas.drawText(text, point.x, y, circleTextPaint);
    }

    /**
     * Starts at 0 degrees and sweeps 360 times percentage/100. The float parameter keeps the
     * division fractional, so 42 gives 151.2 degrees and 100 gives a full ring.
     */
    private void drawProgressArc(Canvas canvas, float percentage,
                                 PointF point, float scale) {
        float r = circleRadius * scale;
        RectF oval = new RectF(point.x - r, point.y - r, point.x + r,
                point.y + r);
        canvas.drawArc(oval, 0, 360 * (percentage / 100), false, progressArcPaint);
    }

    /**
     * Places the label's baseline half a radius below the center, inside the lower half of the
     * circle; percentTextPaint is center-aligned, so x is the label's middle.
     */
    private void drawLabelAt(Canvas canvas, String text, PointF point,
                             float scale) {
        float x = point.x;
        float y = point.y + (circleRadius * scale / 2);
        canvas.save();
        canvas.drawText(text, x, y, percentTextPaint);
        canvas.restore();
    }


    /**
     * Lays out the panel from getButtonRect: the message is centered over the button, with its
     * bottom verticalGap above the button top. It may extend past the button edges when wider. The
     * pressed bitmap is used when the clip rect lies entirely inside the content rect. The label
     * is drawn centered on the bitmap with the same paint as the message.
     */
    private void drawButton(Canvas canvas, Rect contentRect, Rect clipRect,
                            String currentLabel, String message, float scale) {
        if (null == contentRect) {
            return;
        }
        if (null == normalButtonBitmap || normalButtonBitmap.isRecycled()) {
            refreshButtonBitmaps();
        }
        Rect buttonRect = getButtonRect(contentRect, scale);
        if (null == buttonRect) {
            return;
        }

        tipTextPaint.setTextSize(messageTextSize * scale);
        tipTextPaint.setColor(textColor);
        // Size, color and stroke are set here because tipTextPaint is shared with the index and
        // offset-text routines.
        tipTextPaint.setStrokeWidth(messageTextSize * scale / 10);

        Paint.FontMetrics fontMetrics = tipTextPaint.getFontMetrics();
        int textHeight = (int) Math.ceil(fontMetrics.bottom - fontMetrics.top);
        int textWidth = (int) tipTextPaint.measureText(message);
        int textLeft;
        // Both branches center the text on the button. For a 200px button and 260px text, textLeft
        // is 30px left of the button.
        if (buttonRect.width() < textWidth) {
            textLeft = buttonRect.left - ((textWidth - buttonRect.width()) / 2);
        } else {
            textLeft = buttonRect.left + ((buttonRect.width() - textWidth) / 2);
        }


        Rect tipRect = new Rect(textLeft, buttonRect.top - verticalGap
                - textHeight, textLeft + textWidth, buttonRect.top
                - verticalGap);
        drawTextCentered(canvas, tipRect, message, tipTextPaint);

        Rect sdPayRect = new Rect(0, 0, sdPayDrawable.getIntrinsicWidth(), sdPayDrawable.getIntrinsicHeight());

        if (clipRect != null && contentRect.contains(clipRect)) {
            canvas.drawBitmap(pressedButtonBitmap, null, buttonRect, bitmapPaint);
        } else {
            canvas.drawBitmap(normalButtonBitmap, null, buttonRect, bitmapPaint);
        }
        drawTextCentered(canvas, buttonRect, currentLabel, tipTextPaint);
    }

    /**
     * Paints the background, then the error message centered in the page; both values of clamped
     * produce the same drawing.
     */
    private void drawHelperText(Canvas canvas, AbsPageHelper helper,
                                boolean clamped, float scale) {
        fillBackground(canvas, helper.getBounds());
        tipTextPaint.setTextSize(messageTextSize * scale);
        tipTextPaint.setColor(textColor);
        tipTextPaint.setStrokeWidth(tipTextSize * scale / 10);
        if (clamped) {
            drawTextCentered(canvas, helper.getBounds(),
                    helper.getErrorMessage(), tipTextPaint);
        } else {
            drawTextCentered(canvas, helper.getBounds(),
                    helper.getErrorMessage(), tipTextPaint);
        }
    }

    /**
     * Draws the extent number in the large index size and color, centered in the page. It returns
     * the line height, which drawOffsetText uses to place the message below it.
     */
    int drawParagraphIndex(Canvas canvas, ParagraphPageHelper helper,
                           float scale) {
        tipTextPaint.setTextSize(tipTextSize * scale);
        tipTextPaint.setColor(indexColor);
        tipTextPaint.setStrokeWidth(tipTextSize * scale / 10);
        return drawTextCentered(canvas, helper.getBounds(),
                helper.getExtent() + "", tipTextPaint);
    }

    void drawOffsetText(Canvas canvas, AbsPageHelper helper, int offset,
                        float scale) {
        this.tipTextPaint.setTextSize(messageTextSize * scale);
        tipTextPaint.setColor(indexColor);
        tipTextPaint.setStrokeWidth(messageTextSize * scale / 10);

        Rect bounds = helper.getBounds();
        canvas.save();
        canvas.translate(0, offset / 2 + verticalGap);
        drawTextCentered(canvas, bounds,
                helper.getErrorMessage(), tipTextPaint);
        canvas.restore();
    }

    /**
     * Passes the rect's horizontal center as x, so horizontal centering depends on the paint's
     * text alignment, which is CENTER for tipTextPaint. The baseline is top plus height, minus
     * half the spare height, minus bottom. For a 1000px rect at top 0, text height 50 and bottom
     * 12, that gives 1000 - 475 - 12 = 513. Empty text or a null rect draws nothing and returns 0.
     */
    private int drawTextCentered(Canvas canvas, Rect contentRect,
                                 String text, Paint paint) {
        if (TextUtils.isEmpty(text) || contentRect == null) {
            return 0;
        }

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float height = (float) Math.ceil(fontMetrics.descent
                - fontMetrics.ascent);

        canvas.drawText(
                text,
                contentRect.width() / 2 + contentRect.left,
                contentRect.height() - (contentRect.height() - height) / 2
                        - fontMetrics.bottom + contentRect.top, paint);
        return (int) (height);
    }

    /**
     * Computes x as the left edge of text centered in the rect and clamps it at 0, so the start of
     * a wide string never goes left of the canvas origin.
     */
    private int drawTextClamped(Canvas canvas, Rect contentRect,
                                String text, Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float height = (float) Math.ceil(fontMetrics.descent
                - fontMetrics.ascent);
        float width = paint.measureText(text);

        canvas.drawText(
                text,
                Math.max(0, contentRect.width() / 2 + contentRect.left - width
                        / 2),
                contentRect.height() - (contentRect.height() - height) / 2
                        - fontMetrics.bottom + contentRect.top, paint);
        return (int) (height);
    }

    /**
     * Same clamped horizontal placement as drawTextClamped, but the caller supplies the baseline
     * y.
     */
    private int drawTextAtY(Canvas canvas, Rect contentRect, int y,
                            String text, Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float height = (float) Math.ceil(fontMetrics.descent
                - fontMetrics.ascent);
        float width = paint.measureText(text);

        canvas.drawText(text, Math.max(0, contentRect.width() / 2
                + contentRect.left - width / 2), y, paint);
        return (int) (height);
    }

    /**
     * Draws at the rect's horizontal center on the given baseline; the paint's alignment decides
     * how the text sits around x.
     */
    private int drawTextAtBaseline(Canvas canvas, Rect contentRect,
                                   String text, Paint paint, int baseline) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float height = (float) Math.ceil(fontMetrics.descent
                - fontMetrics.ascent);
        canvas.drawText(text, contentRect.width() / 2 + contentRect.left,
                baseline, paint);
        return (int) (height);
    }

    /**
     * Returns the tappable rect containing the tap at x,y, or null. Rects for locked types
     * 8000022/8000023 and for placeholders are page-local and are tested against the tap minus the
     * page origin. Rects from getButtonRect use the same coordinates as x,y and are checked at the
     * end.
     */
    public Rect hitTest(ListImageView view, AbsPageHelper helper, int x, int y) {
        Rect clickedRect = null;
        switch (helper.getItemType()) {
            case 5:
                LockedPageHelper lockHelper = (LockedPageHelper) helper;
                if (lockHelper.getStateCode() == 8000025) {
                    clickedRect = getButtonRect(lockHelper.getBounds(), view.scale);
                } else if (lockHelper.getStateCode() == 8000023||lockHelper.getStateCode() == 8000022) {
                        // 转换为页面内的相对坐标
                        int localTapX = x - lockHelper.bounds.left;
                        int localTapY = y - lockHelper.bounds.top;
                        // Checked in order comment, action, then cover, so where they overlap the
                        // earlier rect wins.
                        if (null != lockHelper.commentRect && lockHelper.commentRect.contains(localTapX, localTapY)){
                            return lockHelper.commentRect;
                        } else if (null != lockHelper.actionRect && lockHelper.actionRect.contains(localTapX, localTapY)){
                            return lockHelper.actionRect;
                        } else if (lockHelper.coverRect.contains(localTapX, localTapY)){
                            return lockHelper.coverRect;
                        }
                }
                break;
            case 4:
                AdsPageHelper adsHelper = (AdsPageHelper) helper;
                if (adsHelper.getStateCode() == 800021) {
                    SingleImageHelper imageHelper = adsHelper.getImageHelper();
                    if (null != imageHelper && (imageHelper.getStateCode() == 800009)) {
                        clickedRect = getButtonRect(imageHelper.getBounds(),
                                view.scale);
                    }
                }
                break;
            case 0:
                GeneralPageHelper pageHelper = (GeneralPageHelper) helper;
                // On a multi-image page, only the child under the tap can supply a button. A
                // single-image page uses the page-wide button, provided hasButton is true.
                if (pageHelper.getStateCode() == 800021 && !pageHelper.isSingleImage()) {
                    SingleImageHelper imageHelper = pageHelper
                            .getImageHelper();
                    ChildImageHelper childHelper = imageHelper
                            .findChildAt(x, y);
                    if (null != childHelper) {
                        clickedRect = getButtonRect(childHelper.getBounds(),
                                view.scale);
                    }
                }
                else if (pageHelper.hasButton()) {
                    clickedRect = getButtonRect(pageHelper.getBounds(),
                            view.scale);
                }

                if ((null != clickedRect) && clickedRect.contains(x, y)) {
                    return clickedRect;
                }
                break;
            case 6:
                PlaceHolderPageHelper placeHolderPageHelper = (PlaceHolderPageHelper)helper;
                if (placeHolderPageHelper.getStateCode() != 800007){
                    int localTapX = x - placeHolderPageHelper.bounds.left;
                    int localTapY = y - placeHolderPageHelper.bounds.top;
                    // The float button bounds are rounded to an integer Rect that covers the same
                    // page-local area drawn by drawPlaceHolder.
                    Rect buttonArea = new Rect(Math.round(placeHolderPageHelper.buttonBounds.left),
                            Math.round(placeHolderPageHelper.buttonBounds.top),
                            Math.round(placeHolderPageHelper.buttonBounds.right),
                            Math.round(placeHolderPageHelper.buttonBounds.bottom));
                    if (null != buttonArea && buttonArea.contains(localTapX,localTapY)){
                        return buttonArea;
                    }
                }
                break;
            default:
                break;
        }

        if ((null != clickedRect) && clickedRect.contains(x, y)) {
            return clickedRect;
        }
        return null;
    }

    /**
     * Places the button below the content center, leaving room for a centered index line and a
     * message line. top is centerY plus half the index height, one message height and twice the
     * scaled verticalGap. With centerY 500, index height 350, message height 35, gap 10 and scale
     * 1, top is 730. The button is centered horizontally at the bitmap size times scale. It
     * changes defaultPaint's text size and needs initialize to have set buttonRect.
     */
    public Rect getButtonRect(Rect contentRect, float scale) {
        if (null == contentRect) {
            return null;
        }
        defaultPaint.setTextSize(tipTextSize * scale);
        FontMetrics fontMetrics = defaultPaint.getFontMetrics();
        int tipTextHeight = (int) Math.ceil(fontMetrics.descent
                - fontMetrics.ascent);

        defaultPaint.setTextSize(messageTextSize * scale);
        FontMetrics fontMetrics0 = defaultPaint.getFontMetrics();
        int messageTextHeight = (int) Math.ceil(fontMetrics0.descent
                - fontMetrics0.ascent);

        int contentHeight = contentRect.centerY()
                + tipTextHeight / 2 + messageTextHeight
                + (int) (verticalGap * scale * 2);
        int buttonLeft = contentRect.centerX()
                - (int) ((buttonRect.width() * scale) / 2);
        Rect rect = new Rect(buttonLeft, contentHeight, (int) (buttonLeft
                + buttonRect.width() * scale), (int) (contentHeight
                + buttonRect.height() * scale));
        return rect;
    }

    /**
     * Frees the button bitmaps and nulls them; drawButton reloads them through
     * refreshButtonBitmaps the next time a button is painted.
     */
    public void recycleBitmaps() {
        if (null != normalButtonBitmap && !normalButtonBitmap.isRecycled()) {
            normalButtonBitmap.recycle();
            normalButtonBitmap = null;
        }
        if (null != pressedButtonBitmap && !pressedButtonBitmap.isRecycled()) {
            pressedButtonBitmap.recycle();
            pressedButtonBitmap = null;
        }
    }

    /**
     * Converts the circle radius (80dp), circle text (35dp) and percent text (10dp) to pixels. The
     * local smallTextSize here is separate from the field of that name used by layoutPlaceHolder.
     * All four paints are recreated on every call.
     */
    private void initPaints() {
        int circleTextSizeSP = (int) BASE_TEXT_SIZE;
        int smallTextSizeSP = (int) SMALL_TEXT_SIZE;
        circleRadius = ContextUtil.dipToPx(context, 80f);
        circleTextSize = ContextUtil.dipToPx(context, circleTextSizeSP);
        float smallTextSize = ContextUtil.dipToPx(context, smallTextSizeSP);

        circleTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circleTextPaint.setTextSize(circleTextSize);
        circleTextPaint.setColor(Color.GRAY);
        circleTextPaint.setStyle(Paint.Style.STROKE);
        circleTextPaint.setTextAlign(Paint.Align.CENTER);

        percentTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        percentTextPaint.setTextSize(smallTextSize);
        percentTextPaint.setColor(Color.LTGRAY);
        percentTextPaint.setStyle(Paint.Style.STROKE);
        percentTextPaint.setTextAlign(Paint.Align.CENTER);

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStrokeWidth(5);
        circlePaint.setColor(Color.LTGRAY);
        circlePaint.setStyle(Paint.Style.STROKE);

        progressArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressArcPaint.setStrokeWidth(5);
        progressArcPaint.setColor(Color.GRAY);
        progressArcPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Gaps, padding and button width used only by the placeholder layout, converted from dp: 50
     * above the title, 15 below it, 45 above the button, 15 padding and 180 width.
     */
    private void initDimens() {
        topGap = ContextUtil.dipToPx(context, 50);
        middleGap = ContextUtil.dipToPx(context,15);
        bottomGap = ContextUtil.dipToPx(context,45);
        verticalPadding = ContextUtil.dipToPx(context,15);
        buttonWidth = ContextUtil.dipToPx(context,180);
    }
}
