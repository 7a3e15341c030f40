/*
 * Turns reader page items into pixels. setScreenSize loads drawables, dimensions and paints;
 * updateLayout fixes the page size and orientation; the placePage and placeSpecialPage overloads
 * compute each item's rects and text layouts; drawItem picks a drawing path from getItemType (0,
 * 4, 5, 6 or 7) and the item's state code. getTouchHighlight repeats the same geometry to turn a
 * touch point into the rect to highlight, using getTextBounds wherever a retry button is drawn.
 * Seal pictures are laid out by SealRenderer and, in most states, drawn by it. Fields such as
 * iconWidth, marginTop and the paints' text sizes are rewritten by every layout or draw call that
 * uses them.
 */
package com.u17.phone.read.core.render;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;

import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.ReadRecommendItem;
import com.u17.loader.entitys.RecommendItemsInReadView;
import com.u17.read.core.R;
import com.u17.utils.DensityUtils;
import com.u17.utils.ScreenSize;

import java.util.List;

/**
 * Lays out and draws the reader's page items on a Canvas. The layout methods store rects and
 * StaticLayouts on the item, and the draw methods read them back, so an item must be laid out
 * before it is drawn. The rects stored by placePage and placeSpecialPage
 * are relative to the item; the drawing code adds pageItem.pageRect.left/top to them. The paints
 * are shared, and their text size and color are changed per call, so each path sets what it needs
 * before it measures or draws.
 */
public class ReadPageRenderer implements LayoutConstants {

    private static final String TAG = "s";
    private static final boolean DEBUG = false;

    /**
     * Both values are in dp: initCirclePaints converts DEFAULT_TEXT_SIZE into the circle number
     * size and DEFAULT_PADDING into the label text size.
     */
    private static final float DEFAULT_TEXT_SIZE = 35;
    private static final float DEFAULT_PADDING = 10;


    /**
     * Paints built once in setScreenSize. errorPaint fills error and placeholder areas, maskPaint
     * fills type 6 pages, and badgeTextPaint is shared by the page number, the offset text and the
     * badge text, each of which sets its size, color and stroke before drawing.
     */
    Paint backgroundPaint;
    Paint errorPaint;
    Paint maskPaint;
    Paint loadingPaint;
    Paint borderPaint;
    Paint badgeTextPaint;
    TextPaint smallTextPaint;
    /**
     * textSizeLarge is the page-number size and textSizeSmall the tip size, both multiplied by the
     * draw scale before use; textGap separates the number, the tip and the badge button.
     */
    private int textSizeSmall = 0;
    private int textSizeLarge = 0;
    private int textGap = 0;
    /**
     * Stored by updateLayout and read by applyItemSizes. It stays 0 until updateLayout runs, and
     * applyItemSizes treats 0 as not landscape.
     */
    private int orientation = 0;

    private int paddingMedium = 0;
    private int paddingSmall = 0;
    private int layoutWidth = 0;
    private int lineSpacing = 0;
    private float textSize18;
    private float textSize14;
    private float textSize17;
    private float textSize16;
    private float textSize19;
    private float textSize25;
    private int blackColor;
    private int readIndexColor;
    private int orangeColor;
    private int previewBuyColor;
    private int whiteColor;
    /**
     * Loaded in setScreenSize, recycled by releaseBitmaps and reloaded by refreshBitmaps;
     * drawBadgeButton draws pressedBitmap when the touch rect lies inside the page rect.
     */
    private Bitmap normalBitmap;
    private Bitmap pressedBitmap;
    private Drawable sdPayDrawable;
    private Drawable defaultDrawable;
    private Drawable flipModeDrawable;
    private Drawable closeDrawable;//推荐页关闭按钮
    private Drawable offlineDrawable;
    private Drawable yaoqiLoginDrawable;
    private Drawable yaoqiNotLoginDrawable;
    private Drawable vipBadgeDrawable;
    private Drawable buttonBgDrawable;
    private ShapeDrawable outerCircle;
    private ShapeDrawable innerCircle;
    TextPaint plainTextPaint;
    TextPaint orangeFillPaint;
    TextPaint whiteTextPaint;
    TextPaint orangeTextPaint;
    private int smallGap = 0;
    /**
     * Holds normalBitmap's size as it was when setScreenSize ran. computeBadgeRect scales it, so
     * the badge size keeps working after releaseBitmaps.
     */
    private Rect normalBitmapRect;
    /**
     * Receives this renderer in its constructor; the seal placePage overload and drawSealItem's
     * default case delegate to it.
     */
    private SealRenderer sealRenderer;
    private Context context;
    private Paint errorButtonPaint;
    TextPaint errorTextPaint;
    private Paint captionPaint;
    TextPaint yellowTextPaint;
    TextPaint boldTextPaint;
    /**
     * Null until setScreenSize runs; updateLayout resizes it in place. The recommend layouts read
     * its width, right edge and centre.
     */
    public Rect bounds;
    /** 内容区与渲染区：都是 bounds 这块绘制区域（setScreenSize 里指向它） */
    public Rect contentRect;
    public Rect renderRect;
    public int marginLarge;
    private int flipIconSize = 0;
    Paint bitmapPaint;
    private Paint measurePaint;
    /**
     * textPaint16 is reset to 16sp in placePage and recolored in drawGeneralItem2; the recommend
     * layouts also build their title and hint layouts with it.
     */
    TextPaint textPaint16;
    TextPaint bigTextPaint;

    /**
     * Loaded from resources in setScreenSize; drawn on the retry and badge buttons and measured to
     * centre it.
     */
    private String retryText = "";

    /**
     * Only stores the context and builds the SealRenderer. No paint, drawable or bounds exists
     * until setScreenSize runs, and every draw method reads them.
     */
    public ReadPageRenderer(Context context) {
        this.context = context;
        sealRenderer = new SealRenderer(context, this);
    }

    /**
     * Can run again after a size change: bounds is replaced and contentRect and renderRect are
     * pointed at the new Rect, while drawables and dimensions are reloaded. Paints are created
     * only on the first call, but initCirclePaints recreates the circle paints every time.
     */
    public void setScreenSize(ScreenSize screenSize) {
        int screenWidth = screenSize.width;
        int screenHeight = screenSize.height;
        bounds = new Rect();
        bounds.top = 0;
        bounds.left = 0;
        bounds.right = screenWidth;
        bounds.bottom = screenHeight;
        contentRect = bounds;
        renderRect = bounds;

        paddingMedium = DensityUtils.dpToPx(context, 16.0f);
        paddingSmall = DensityUtils.dpToPx(context, 10.0f);
        lineSpacing = DensityUtils.dpToPx(context, 2.0f);
        // Width of the retry button before scaling. Example: a 1080 px wide screen with
        // paddingSmall of 30 px gives 1080 - 120 = 960.
        layoutWidth = screenWidth - paddingSmall * 4;
        textSizeLarge = DensityUtils.dpToPx(context, 150.0f);
        textSizeSmall = DensityUtils.dpToPx(context, 15.0f);
        textGap = DensityUtils.dpToPx(context, 5.0f);
        //绘制
        normalBitmap = DensityUtils.loadBitmap(R.drawable.bt_readview_normal, context);
        pressedBitmap = DensityUtils.loadBitmap(R.drawable.bt_readview_pressed, context);
        sdPayDrawable = context.getResources().getDrawable(R.drawable.bt_readview_sdpay);
        defaultDrawable = context.getResources().getDrawable(R.mipmap.icon_u17_drawee_default);
        flipModeDrawable = context.getResources().getDrawable(R.mipmap.icon_flip_mode);
        closeDrawable = context.getResources().getDrawable(R.mipmap.ic_close_recommend);
        offlineDrawable = context.getResources().getDrawable(R.mipmap.icon_offline_chapter);
        yaoqiLoginDrawable = context.getResources().getDrawable(R.mipmap.icon_yaoqi_login);
        yaoqiNotLoginDrawable = context.getResources().getDrawable(R.mipmap.icon_yaoqi_notlogin);
        vipBadgeDrawable = context.getResources().getDrawable(R.mipmap.icon_vip_badget);
        buttonBgDrawable = context.getResources().getDrawable(R.drawable.bg_bt_read_whole);

        orangeColor = Color.parseColor("#FD4807");
        smallGap = DensityUtils.dpToPx(context, 5);
        // Pixel sizes read from the sp dimension resources; layoutTextBox and placePage set paint
        // sizes from them, and text drawn on a scaled canvas multiplies them by scale.
        textSize18 = context.getResources().getDimensionPixelSize(R.dimen.common_text_18sp);
        textSize14 = context.getResources().getDimensionPixelSize(R.dimen.common_text_14sp);
        textSize17 = context.getResources().getDimensionPixelSize(R.dimen.common_text_17sp);
        textSize16 = context.getResources().getDimensionPixelSize(R.dimen.common_text_16sp);
        textSize19 = context.getResources().getDimensionPixelSize(R.dimen.common_text_19sp);
        textSize25 = context.getResources().getDimensionPixelSize(R.dimen.common_text_25sp);
        blackColor = context.getResources().getColor(R.color.black);
        readIndexColor = context.getResources().getColor(R.color.read_index);
        previewBuyColor = context.getResources().getColor(R.color.bg_bt_preview_buy);
        whiteColor = context.getResources().getColor(R.color.white);
        // computeBadgeRect reads this rect for the badge size.
        normalBitmapRect = new Rect(0, 0, normalBitmap.getWidth(), normalBitmap.getHeight());

        retryText = context.getResources().getString(R.string.read_page_general_item_retry);

        // initDimens has to run before borderPaint is built, because borderPaint's stroke width is
        // previewBorder, which initDimens loads.
        initDimens();

        // The null checks keep existing paints when setScreenSize runs again; the sizes and drawables
        // above are re-read every time.
        if (errorPaint == null) {
            errorPaint = new Paint();
            errorPaint.setColor(context.getResources().getColor(R.color.color_error_bg));
            errorPaint.setStyle(Paint.Style.FILL);
        }

        if (badgeTextPaint == null) {
            badgeTextPaint = new Paint();
            badgeTextPaint.setAntiAlias(true);
            badgeTextPaint.setColor(context.getResources().getColor(R.color.green));
            badgeTextPaint.setStyle(Paint.Style.FILL);
            badgeTextPaint.setTextAlign(Paint.Align.CENTER);
            badgeTextPaint.setStrokeCap(Paint.Cap.ROUND);
        }

        //绘制
        if (bitmapPaint == null) {
            bitmapPaint = new Paint();
            bitmapPaint.setAntiAlias(true);
            bitmapPaint.setFilterBitmap(true);
            bitmapPaint.setAlpha(255);
        }

        //测量
        if (measurePaint == null) {
            measurePaint = new Paint();
        }

        if (maskPaint == null) {
            maskPaint = new Paint();
            maskPaint.setColor(Color.parseColor("#292929"));
            maskPaint.setStyle(Paint.Style.FILL);
        }

        if (loadingPaint == null) {
            loadingPaint = new Paint();
            loadingPaint.setColor(context.getResources().getColor(R.color.color_image_loading_bg));
            loadingPaint.setStyle(Paint.Style.FILL);
        }

        if (borderPaint == null) {
            borderPaint = new Paint();
            borderPaint.setColor(context.getResources().getColor(R.color.white));
            borderPaint.setAntiAlias(true);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(previewBorder);
        }

        if (whiteTextPaint == null) {
            whiteTextPaint = new TextPaint();
            whiteTextPaint.setAntiAlias(true);
            whiteTextPaint.setColor(context.getResources().getColor(R.color.white));
        }

        if (orangeTextPaint == null) {
            orangeTextPaint = new TextPaint();
            orangeTextPaint.setAntiAlias(true);
            orangeTextPaint.setColor(context.getResources().getColor(R.color.color_ff6100));
        }

        if (plainTextPaint == null) {
            plainTextPaint = new TextPaint();
            plainTextPaint.setAntiAlias(true);
            plainTextPaint.setColor(Color.WHITE);
        }

        if (orangeFillPaint == null) {
            orangeFillPaint = new TextPaint();
            orangeFillPaint.setAntiAlias(true);
            orangeFillPaint.setColor(context.getResources().getColor(R.color.color_ff6100));
            orangeFillPaint.setStyle(Paint.Style.FILL);
        }

        if (backgroundPaint == null) {
            backgroundPaint = new Paint();
            backgroundPaint.setColor(context.getResources().getColor(R.color.color_read_dark_mode));
            backgroundPaint.setStyle(Paint.Style.FILL);
        }

        if (smallTextPaint == null) {
            smallTextPaint = new TextPaint();
            smallTextPaint.setAntiAlias(true);
            smallTextPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.common_text_14sp));
            smallTextPaint.setColor(context.getResources().getColor(R.color.white));
        }

        if (captionPaint == null) {
            captionPaint = new Paint();
            captionPaint.setAntiAlias(true);
            captionPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.common_text_16sp));
            captionPaint.setColor(context.getResources().getColor(R.color.white));
        }

        if (errorButtonPaint == null) {
            errorButtonPaint = new Paint();
            errorButtonPaint.setColor(context.getResources().getColor(R.color.color_error_btn_bg));
            errorButtonPaint.setStyle(Paint.Style.FILL);
        }

        if (errorTextPaint == null) {
            errorTextPaint = new TextPaint();
            errorTextPaint.setAntiAlias(true);
            errorTextPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.common_text_19sp));
            errorTextPaint.setColor(context.getResources().getColor(R.color.color_error_text));
        }

        if (yellowTextPaint == null) {
            yellowTextPaint = new TextPaint();
            yellowTextPaint.setAntiAlias(true);
            yellowTextPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.common_text_14sp));
            yellowTextPaint.setColor(ContextCompat.getColor(context, R.color.color_FED240));
        }
        if (textPaint16 == null) {
            textPaint16 = new TextPaint();
            textPaint16.setAntiAlias(true);
            textPaint16.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.common_text_16sp));
            textPaint16.setColor(context.getResources().getColor(R.color.white));
        }

        if (bigTextPaint == null) {
            bigTextPaint = new TextPaint();
            bigTextPaint.setAntiAlias(true);
            bigTextPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.common_text_36sp));
            bigTextPaint.setColor(context.getResources().getColor(R.color.white));
        }

        if (boldTextPaint == null) {
            boldTextPaint = new TextPaint();
            boldTextPaint.setAntiAlias(true);
            boldTextPaint.setFakeBoldText(true);
            boldTextPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.common_text_30sp));
            boldTextPaint.setColor(context.getResources().getColor(R.color.white));
        }
        if (outerCircle == null) {
            outerCircle = new ShapeDrawable(new OvalShape());
            outerCircle.getPaint().setColor(Color.parseColor("#222222"));
        }

        if (innerCircle == null) {
            innerCircle = new ShapeDrawable(new OvalShape());
            innerCircle.getPaint().setColor(Color.parseColor("#111111"));
        }

        //initialize the circle fields
        initCirclePaints();
    }

    /**
     * The bounds getters return 0 until setScreenSize has run.
     */
    public int getWidth() {
        return bounds != null ? bounds.width() : 0;
    }

    public int getHeight() {
        return bounds != null ? bounds.height() : 0;
    }

    public int getTop() {
        return bounds != null ? bounds.top : 0;
    }

    public int getBottom() {
        return bounds != null ? bounds.bottom : 0;
    }

    public int getLeft() {
        return bounds != null ? bounds.left : 0;
    }

    public int getRight() {
        return bounds != null ? bounds.right : 0;
    }

    /**
     * Each content, view, visible, edge, limit, render and page getter below returns the same
     * value as the matching plain bounds getter.
     */
    public int getContentLeft() {
        return getLeft();
    }

    public int getContentTop() {
        return getTop();
    }

    public int getContentRight() {
        return getRight();
    }

    public int getContentBottom() {
        return getBottom();
    }

    public int getContentWidth() {
        return getWidth();
    }

    public int getContentHeight() {
        return getHeight();
    }

    public int getViewLeft() {
        return getLeft();
    }

    public int getViewTop() {
        return getTop();
    }

    public int getViewRight() {
        return getRight();
    }

    public int getViewBottom() {
        return getBottom();
    }

    public int getViewWidth() {
        return getWidth();
    }

    public int getViewHeight() {
        return getHeight();
    }

    public int getVisibleTop() {
        return getTop();
    }

    public int getVisibleBottom() {
        return getBottom();
    }

    public int getVisibleRight() {
        return getRight();
    }

    public int getVisibleWidth() {
        return getWidth();
    }

    public int getVisibleHeight() {
        return getHeight();
    }

    public int getLeftEdge() {
        return getLeft();
    }

    public int getRightEdge() {
        return getRight();
    }

    public int getTopLimit() {
        return getTop();
    }

    public int getBottomLimit() {
        return getBottom();
    }

    public int getRenderWidth() {
        return getWidth();
    }

    public int getRenderHeight() {
        return getHeight();
    }

    public int getPageHeight() {
        return getHeight();
    }

    /**
     * Swaps the sides so landscape has width >= height and portrait has width <= height. For
     * example, 1080x1920 in landscape becomes 1920x1080. bounds is created in setScreenSize, so that
     * must run first.
     */
    public void updateLayout(int orientation, ScreenSize size) {
        int width = size.width;
        int height = size.height;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (width < height) {
                int tmp = height;
                height = width;
                width = tmp;
            }
        } else if (width > height) {
            int tmp = height;
            height = width;
            width = tmp;
        }
        this.orientation = orientation;
        // bounds.set changes the Rect in place, so contentRect and renderRect, which refer to the
        // same object, see the new size. No dimensions are reloaded and no item is laid out again
        // here.
        bounds.set(0, 0, width, height);
    }

    /**
     * Reloads only a bitmap that is null or recycled. Called after releaseBitmaps it restores both
     * bitmaps; called otherwise it does nothing.
     */
    public void refreshBitmaps() {
        if (normalBitmap == null || normalBitmap.isRecycled()) {
            normalBitmap = DensityUtils.loadBitmap(R.drawable.bt_readview_normal, context);
        }
        if (pressedBitmap == null || pressedBitmap.isRecycled()) {
            pressedBitmap = DensityUtils.loadBitmap(R.drawable.bt_readview_pressed, context);
        }
    }

    /**
     * Fills from the origin to w by h with backgroundPaint, without reading bounds.
     */
    public void drawDarkMask(Canvas canvas, int w, int h) {
        canvas.drawRect(0, 0, w, h, backgroundPaint);
    }

    /**
     * Dispatches on getItemType: 5 to the seal path, 6 to drawGeneralItem2, 4 to an error fill
     * with optional offset text, 0 to drawGeneralItem and 7 to the recommend page. A null item or
     * any other type draws nothing. Each cast needs the type code to come with the matching helper
     * class. rect reaches only the type 5 and 0 paths, and isLandscape only the recommend path.
     */
    public void drawItem(Canvas canvas, AbsPageHelper pageItem, Rect rect, float scale, boolean isLandscape) {
        if (pageItem == null) {
            return;
        }
        if (pageItem.getItemType() == 5) {
            drawSealItem(canvas, (SealPictureItem) pageItem, rect, scale);
        } else if (pageItem.getItemType() == 6) {
            drawGeneralItem2(canvas, (GeneralPageHelper2) pageItem);
        } else if (pageItem.getItemType() == 4) {
            fillErrorRect(canvas, pageItem.getPageRect());
            // For type 4, when the state is 800027 and drawPage returns false, the error message
            // is drawn centred with no page-number offset.
            if (pageItem.stateCode == 800027 && !pageItem.drawPage(canvas)) {
                drawOffsetText(canvas, pageItem, 0, scale);
            }
        } else if (pageItem.getItemType() == 0) {
            drawGeneralItem(canvas, pageItem, rect, scale);
        } else if (pageItem.getItemType() == 7) {
            drawRecommend(canvas, (RecommendPageHelper) pageItem, scale, isLandscape);
        }
    }

    /**
     * Chooses a message type and text, then draws one of four looks: the page number with the
     * offset text (800001), an error fill with a retry button (800002, 800020, 800035, 800036), a
     * progress circle (800021), or hotspots or a page-index circle (800027). Any other code draws
     * nothing in the switch.
     */
    private void drawGeneralItem(Canvas canvas, AbsPageHelper pageItem, Rect rect, float scale) {
        GeneralPageHelper generalItem = (GeneralPageHelper) pageItem;
        SingleImageHelper renderer = generalItem.getRenderer();
        Rect pageRect;
        pageRect = pageItem.getPageRect();
        if (pageItem.getItemType() == 3) {
            fillErrorRect(canvas, pageRect);
        }
        int messageType;
        String message;
        // When the item itself is in state 800027, the renderer's state picks the look and its
        // image key becomes the retry message. With no renderer this becomes 800020 with an empty
        // message, so the retry branch is drawn.
        if (pageItem.getStateCode() == 800027) {
            if (renderer != null) {
                messageType = renderer.getStateCode();
                message = renderer.getImageKey();
            } else {
                messageType = 800020;
                message = "";
            }
        } else {
            messageType = pageItem.getStateCode();
            message = pageItem.getErrorMessage();
        }
        switch (messageType) {
            case 800001: {
                fillErrorRect(canvas, pageItem.getPageRect());
                // drawPageNumber returns the number's text height, which drawOffsetText uses to
                // push the message below the number.
                int pageNumberHeight = drawPageNumber(canvas, generalItem, scale);
                drawOffsetText(canvas, generalItem, pageNumberHeight, scale);
            }
            break;
            case 800002:
            case 800020:
            case 800035:
            case 800036: {
                drawErrorRect(canvas, generalItem, pageRect, pageItem.getScale());
                drawRetryButton(canvas, generalItem, pageRect, pageItem.getScale(), message);
            }
            break;
            case 800021: {
                fillErrorRect(canvas, pageRect);
                int width = generalItem.getWidth2();
                // The circle shows getWidth2 as text, and the arc shows the renderer's page offset
                // as a percentage.
                drawCircleLabel(canvas, pageRect, "" + width, pageItem.getScale());
                drawPercentCircle(canvas, renderer.getPageOffset(), pageItem.getPageRect(), pageItem.getScale());
            }
            break;
            case 800027: {
                // A page that isn't flippable, or one whose drawPage succeeds, gets its hotspots
                // drawn. A flippable page that fails to draw shows the error fill and the
                // renderer's page index in a circle.
                if (!pageItem.isFlippable() || pageItem.drawPage(canvas)) {
                    //draw hotspots.
                    drawHotspots(canvas, generalItem, scale, rect);
                } else {
                    fillErrorRect(canvas, pageRect);
                    drawCircleLabel(canvas, pageRect, "" + renderer.getPageIndex(), pageItem.getScale());
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Builds the message layout at 320/720 of the rect width (720 px gives 320, 1080 gives 480).
     * layoutRetryButton then places the text and the button, and the message, the button
     * background and retryText are drawn. All positions are in the canvas coordinates of rect, not
     * relative to the item.
     */
    private void drawRetryButton(Canvas canvas, GeneralPageHelper generalItem, Rect rect, float scale, String message) {
        RectF buttonRect = new RectF();
        int width = rect.width() * 320 / 720;
        StaticLayout textLayout = new StaticLayout(message, errorTextPaint, width, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        int textWidth = textLayout.getWidth();
        int textHeight = textLayout.getHeight();
        ScreenSize textPosition = new ScreenSize(0, 0);
        ScreenSize textPoint = new ScreenSize(0, 0);
        layoutRetryButton(rect, scale, buttonRect, textPosition, textPoint, textWidth, textHeight, retryText);

        canvas.save();
        canvas.translate(textPosition.width, textPosition.height);
        textLayout.draw(canvas);
        canvas.restore();
        buttonBgDrawable.setBounds(new Rect(Math.round(buttonRect.left), Math.round(buttonRect.top), Math.round(buttonRect.right), Math.round(buttonRect.bottom)));
        buttonBgDrawable.draw(canvas);
        canvas.drawText(retryText, textPoint.width, textPoint.height, captionPaint);
    }

    /**
     * Places the message and the button through layoutTextBox, then finds the retryText baseline,
     * centred across rect and down the button. Example: button top 500, height 90, ascent -40 and
     * descent 10 give totalOffset 90 - 10 - 40 = 40 and baseline 500 + 20 + 40 = 560, so the text
     * spans 520 to 570 inside 500 to 590.
     */
    private void layoutRetryButton(Rect rect, float scale, RectF buttonRect, ScreenSize textPosition, ScreenSize textPoint, int textWidth, int textHeight, String textTip) {
        layoutTextBox(rect, scale, buttonRect, textPosition, textWidth, textHeight);

        int textTipWidth = (int) captionPaint.measureText(textTip);
        textPoint.width = rect.left + (rect.width() - textTipWidth) / 2;
        float totalOffset = buttonRect.bottom - buttonRect.top - captionPaint.descent() + captionPaint.ascent();
        textPoint.height = (int) (buttonRect.top + totalOffset / 2.0f - captionPaint.ascent());
    }

    /**
     * Returns the retry button rect for hit-testing, using the same layoutTextBox as drawing. The
     * message is laid out at 100/320 of the rect width (300 px for 960), which only changes
     * textHeight and so the button's top. An empty or null message is laid out as an empty string.
     */
    public Rect getTextBounds(Rect rect, String message, float scale) {
        RectF buttonRect = new RectF();
        if (TextUtils.isEmpty(message)) {
            message = "";
        }
        int width = rect.width() * 100 / 320;
        StaticLayout textLayout = new StaticLayout(message, errorTextPaint, width, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        int textWidth = textLayout.getWidth();
        int textHeight = textLayout.getHeight();
        ScreenSize textPosition = new ScreenSize(0, 0);
        layoutTextBox(rect, scale, buttonRect, textPosition, textWidth, textHeight);
        return new Rect((int) buttonRect.left, (int) buttonRect.top, (int) buttonRect.right, (int) buttonRect.bottom);
    }

    /**
     * Stacks the message block above the button and centres the pair vertically in rect; it also
     * sets the errorTextPaint and captionPaint sizes from scale. Example with scale 1, rect 1080
     * by 1920, text 480 by 100, buttonHeight 110 and paddingMedium 48: totalHeight is 258, the
     * text sits at (300, 831), and the button runs from x 60 to 1020 (layoutWidth 960), with top
     * 831 + 100 + 48 = 979 and bottom 1089.
     */
    private void layoutTextBox(Rect rect, float scale, RectF buttonRect, ScreenSize textPosition, int textWidth, int textHeight) {
        errorTextPaint.setTextSize(textSize16 * scale);
        captionPaint.setTextSize(textSize14 * scale);

        // Button height is the caption line height plus paddingSmall above and below; setting
        // buttonRect.bottom multiplies it by scale again.
        int buttonHeight = (int) (captionPaint.descent() - captionPaint.ascent() + paddingSmall * 2);

        int totalHeight = textHeight + buttonHeight + paddingMedium;
        textPosition.width = rect.left + (rect.width() - textWidth) / 2;
        textPosition.height = rect.top + (rect.height() - totalHeight) / 2;
        buttonRect.left = (int) (rect.left + (rect.width() - layoutWidth * scale) / 2.0f);
        buttonRect.right = (int) (buttonRect.left + layoutWidth * scale);
        buttonRect.top = (int) (textPosition.height + textHeight + paddingMedium * scale);
        buttonRect.bottom = (int) (buttonRect.top + buttonHeight * scale);
    }

    /**
     * The whole seal layout is done by SealRenderer.layoutSeal.
     */
    public void placePage(SealPictureItem sealPictureItem, Rect rect, float scale, boolean isLandscape) {
        sealRenderer.layoutSeal(sealPictureItem, rect, scale, isLandscape);
    }


    public void placePage(GeneralPageHelper2 item, Rect rect, float scale) {
        // State 800001 gets no layout. getTouchHighlight also skips this state, so the item's rects are
        // never read for it.
        if (item.getStateCode() == 800001) {
            return;
        }
        // applyItemSizes has to run first: it picks iconWidth, iconHeight, marginTop, marginBottom
        // and the yaoqi size that the totals below use.
        applyItemSizes(item);

        // These shared paints get their sizes here so the title, body and tip measurements don't
        // depend on the sizes earlier calls left; scale is applied to the measured values.
        textPaint16.setTextSize(textSize16);
        orangeTextPaint.setTextSize(textSize14);
        plainTextPaint.setTextSize(textSize14);
        //now start layout:
        if (!item.hasVipButton) {
            buyTipHeight = 0;
        }
        // totalHeight adds the icon, the margins, the button, the tip and two line heights, each
        // rounded after scaling, and a purchase page adds 3/4 of the badge size. startY centres
        // this block in rect; for a purchase page it then moves down one badge size so the badge
        // fits above the title.
        long totalHeight = Math.round(iconHeight * scale)
                + Math.round((marginTop + marginBottom + payButtonHeight + buyTipHeight) * scale)
                + Math.round(lineHeight * scale) * 2;
        if (item.needsPurchase()) {
            totalHeight += Math.round(titleBadgeSize * scale) * 3 / 4;
        }
        int startY = (int) ((rect.height() - totalHeight) / 2);
        if (item.needsPurchase()) {
            startY += Math.round(titleBadgeSize * scale);
        }
        //title box:
        int x;
        String title = item.getTitle();
        int titleWidth = Math.round(textPaint16.measureText(title) * scale);
        x = (rect.width() - titleWidth) / 2;
        // The badge sits 3/4 of its size left of the title start and a quarter line plus one badge
        // size above startY. The title then starts a quarter badge above the badge's bottom, so
        // the two overlap. Example with scale 1, badge 40, lineHeight 75, x 400 and startY 300:
        // innerRect is (370, 242, 410, 282) and startY becomes 272.
        if (item.needsPurchase()) {
            if (item.innerRect == null) {
                item.innerRect = new Rect();
            }
            int innerX = x - Math.round(titleBadgeSize * scale * 0.75f);
            int innerY = startY - Math.round(lineHeight * scale) / 4 - Math.round(titleBadgeSize * scale);
            item.innerRect.set(innerX, innerY, Math.round(titleBadgeSize * scale) + innerX, Math.round(titleBadgeSize * scale) + innerY);
            startY = item.innerRect.bottom - item.innerRect.height() / 4;
        }
        item.titleRect.set(x, startY, x + titleWidth, startY + lineHeight * scale);
        //description box:
        int y = (int) (startY + item.titleRect.height());
        if (item.bodyRect == null) {
            item.bodyRect = new RectF();
        }
        int bodyWidth = Math.round(payButtonWidth * scale);
        x = (rect.width() - bodyWidth) / 2;
        // An empty message becomes a single space, so the layout still has one line and bodyRect
        // gets a height. The layout width is the unscaled payButtonWidth because drawing scales
        // the canvas, while bodyRect uses the scaled width and one scaled font line per layout
        // line.
        Spannable sp = new SpannableString(TextUtils.isEmpty(item.getErrorMessage()) ? " " : item.getErrorMessage());
        sp.setSpan(new ForegroundColorSpan(whiteColor), 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        item.textLayout = new StaticLayout(sp, textPaint16, payButtonWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        int linesCount = item.textLayout.getLineCount();
        int spacing = Math.round(textPaint16.getFontMetricsInt(null) * 1.0f * scale);
        item.bodyRect.set(x, y, x + bodyWidth, y + spacing * linesCount);
        //set icon start Y.
        y = (int) (y + item.bodyRect.height() + marginTop * scale);
        if (item.hasVipButton) {
            // The tip is formatted with item.status and measured with orangeTextPaint at 14sp. y
            // moves down by tipGap before the tip and by one scaled line height after it.
            String tip = String.format(context.getString(GeneralPageHelper2.TEXT_BUY_IMAGE_COUNT), item.status);
            float tipWidth = orangeTextPaint.measureText(tip) * scale;
            float tipX = (rect.width() - tipWidth) / 2.0f;
            y += Math.round(tipGap * scale);
            item.countRect.set(tipX, y, tipWidth + tipX, buyTipHeight + y);
            y += Math.round(lineHeight * scale);
        }
        // The icon is centred horizontally at the size applyItemSizes chose.
        x = (rect.width() - Math.round(iconWidth * scale)) / 2;
        item.iconRect.set(x, y, x + iconWidth * scale, y + iconHeight * scale);
        y = (int) (y + item.iconRect.height());
        //yaoqi image outer box.
        if (item.needsPurchase()) {
            int right = Math.round(item.iconRect.right - (yaoqiWidth * scale) / 2.0f);
            int bottom = Math.round(item.iconRect.bottom + (yaoqiHeight * scale) / 4.0f);
            if (item.outerRect == null) {
                item.outerRect = new Rect();
            }
            item.outerRect.set(right, bottom - Math.round(yaoqiHeight * scale), Math.round(yaoqiWidth * scale) + right, bottom);
        }
        //bottom button.
        y = y + Math.round(marginBottom * scale);
        x = Math.round((rect.width() - payButtonWidth * scale) / 2);
        item.buttonRect.set(x, y, x + payButtonWidth * scale, y + payButtonHeight * scale);
    }

    /**
     * Lays out the page whose rects drawGeneralItem2 reads for state 800034: a touch area that
     * holds two ovals, a bold title 22.5% of the way down it, a message box and a tall icon below.
     */
    public void placeSpecialPage(GeneralPageHelper2 item, Rect rect, float scale) {
        //layout touch rect.
        int width = rect.width() - Math.round(sideMargin * scale * 2);
        int height = Math.round(width / 1.4120603f);
        int top = Math.round(topOffset * scale);
        int left = Math.round(sideMargin * scale);
        if (item.touchRect == null) {
            item.touchRect = new Rect();
        }
        item.touchRect.set(left, top, left + width, top + height);
        //layout title:
        int y = top + Math.round(height * 0.225f);
        int lineHeight = Math.round(boldTextPaint.getFontMetricsInt(null) * 1.0f * scale);
        int titleWidth = Math.round(boldTextPaint.measureText(context.getString(GeneralPageHelper2.TOAST_OFFLINE)) * scale);
        // The title is centred inside the touch area, so its x is offset by left.
        int x = (width - titleWidth) / 2;
        item.titleRect.set(x + left, y, x + left + titleWidth, y + lineHeight);
        //layout description
        y = y + lineHeight + Math.round(tinyGap * scale);
        x = left + Math.round((width - contentWidth * scale) / 2);
        lineHeight = Math.round(smallTextPaint.getFontMetricsInt(null) * 1.0f * scale);
        if (item.bodyRect == null) {
            item.bodyRect = new RectF();
        }
        int bodyWidth = Math.round(contentWidth * scale);
        // bodyRect is sized for two small-text lines whatever the layout's line count, but the
        // icon's y uses the actual line count.
        item.bodyRect.set(x, y, x + bodyWidth, y + lineHeight * 2);
        String text = context.getString(GeneralPageHelper2.TEXT_OFFLINE);
        Spannable sp = new SpannableString(text);
        // The orange span starts at character 11, so the offline text must be at least 11
        // characters long or setSpan throws.
        sp.setSpan(new ForegroundColorSpan(orangeColor), 11, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        item.textLayout = new StaticLayout(sp, smallTextPaint, contentWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        int linesCount = item.textLayout.getLineCount();
        //layout icon.
        x = Math.round(sideMarginWide * scale);
        y = y + lineHeight * linesCount;
        width = rect.width() - Math.round(sideMarginWide * scale * 2);
        // The icon spans the width less sideMarginWide on each side, with a height 1.4177778 times
        // that width; for 1080 px and a 204 px margin that is 672 wide and 953 high.
        height = Math.round(width * 1.4177778f);
        item.iconRect.set(x, y, x + width, y + height);
    }

    private void applyItemSizes(GeneralPageHelper2 item) {
        // States 800010 and 800013 use the main icon size with the "not login" margins. Every
        // other state uses the preview size with the "logined" margins and sets the yaoqi size.
        // orientation comes from updateLayout.
        if (item.getStateCode() == 800010 || item.getStateCode() == 800013) {
            iconWidth = mainIconWidth;
            iconHeight = mainIconHeight;

            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                marginTop = gapLarge;
                marginBottom = notLoginMarginBottomH;
            } else {
                marginTop = notLoginMarginTopV;
                marginBottom = notLoginMarginBottomV;
            }
        } else {
            iconWidth = previewWidth;
            iconHeight = previewHeight;

            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                marginTop = loginedMarginTopH;
                marginBottom = loginedMarginBottomH;
                yaoqiWidth = yaoqiWidthH;
                yaoqiHeight = yaoqiWidthH;
            } else {
                marginTop = loginedMarginTopV;
                marginBottom = loginedMarginBottomV;
                yaoqiWidth = yaoqiWidthV;
                yaoqiHeight = yaoqiWidthV;
            }
        }
    }

    /**
     * initDimens fills the H/V margin, preview and pay-button fields. For each item that placePage
     * lays out, applyItemSizes overwrites iconWidth, iconHeight, marginTop and marginBottom, and
     * also the yaoqi pair outside states 800010 and 800013.
     */
    private int titleBadgeSize;
    private int iconWidth;
    private int iconHeight;
    private int marginTop;
    private int marginBottom;
    private int previewWidth;
    private int previewHeight;
    private int previewRadius;
    private int mainIconWidth;
    private int mainIconHeight;
    private int previewBorder;
    private int payButtonWidth;
    private int payButtonHeight;

    private int loginedMarginTopH;
    private int notLoginMarginTopV;
    private int loginedMarginTopV;
    private int notLoginMarginBottomH;
    private int loginedMarginBottomH;
    private int notLoginMarginBottomV;
    private int loginedMarginBottomV;

    private int yaoqiWidthH;
    private int yaoqiHeight;
    private int yaoqiWidth;
    private int yaoqiWidthV;
    private int buyTipHeight;

    /**
     * Offline page dimensions for placeSpecialPage; tipGap spaces the buy tip in placePage, and
     * contentWidth is the offline message width.
     */
    private int topOffset;
    private int sideMargin;
    private int sideMarginWide;
    private int tipGap;
    private int contentWidth;

    /**
     * Converts every layout dimension once for each setScreenSize call, either from dimension
     * resources or from fixed dp values through DensityUtils.dpToPx.
     */
    private void initDimens() {
        marginLarge = DensityUtils.dpToPx(context, 15.0f);

        loginedMarginTopH = context.getResources().getDimensionPixelSize(R.dimen.vip_placeHolder_dimen_main_logined_margintop_horizontal);
        notLoginMarginTopV = context.getResources().getDimensionPixelSize(R.dimen.vip_placeHolder_dimen_main_notlogin_margintop_vertical);
        loginedMarginTopV = context.getResources().getDimensionPixelSize(R.dimen.vip_placeHolder_dimen_main_logined_margintop_vertical);
        notLoginMarginBottomH = context.getResources().getDimensionPixelSize(R.dimen.vip_placeHolder_dimen_main_notlogin_marginbottom_horizontal);
        loginedMarginBottomH = context.getResources().getDimensionPixelSize(R.dimen.vip_placeHolder_dimen_main_logined_marginbottom_horizontal);
        notLoginMarginBottomV = context.getResources().getDimensionPixelSize(R.dimen.vip_placeHolder_dimen_main_notlogin_marginbottom_vertical);
        loginedMarginBottomV = context.getResources().getDimensionPixelSize(R.dimen.vip_placeHolder_dimen_main_logined_marginbottom_vertical);

        yaoqiWidthH = context.getResources().getDimensionPixelSize(R.dimen.vip_placeHolder_dimen_right_yaoqiniang_width_horizontal);
        yaoqiWidthV = context.getResources().getDimensionPixelSize(R.dimen.vip_placeHolder_dimen_right_yaoqiniang_width_vertical);
        previewWidth = context.getResources().getDimensionPixelSize(R.dimen.vip_placeHolder_dimen_preview_width);
        previewHeight = context.getResources().getDimensionPixelSize(R.dimen.vip_placeHolder_dimen_preview_height);
        previewBorder = context.getResources().getDimensionPixelSize(R.dimen.vip_placeHolder_dimen_preview_border);
        previewRadius = context.getResources().getDimensionPixelSize(R.dimen.vip_placeHolder_dimen_preview_radius);

        titleBadgeSize = context.getResources().getDimensionPixelSize(R.dimen.vip_placeHolder_dimen_title_badget);
        mainIconWidth = context.getResources().getDimensionPixelSize(R.dimen.vip_placeHolder_dimen_main_icon_width);
        mainIconHeight = context.getResources().getDimensionPixelSize(R.dimen.vip_placeHolder_dimen_main_icon_height);

        payButtonWidth = context.getResources().getDimensionPixelSize(R.dimen.vip_placeHolder_dimen_pay_button_width);
        payButtonHeight = context.getResources().getDimensionPixelSize(R.dimen.vip_placeHolder_dimen_pay_button_height);
        buyTipHeight = context.getResources().getDimensionPixelOffset(R.dimen.vip_placeHolder_dime_buy_tip_text_height);

        maxItemHeight = DensityUtils.dpToPx(context, 180.0f);
        gapSmall = DensityUtils.dpToPx(context, 8);
        gapMedium = DensityUtils.dpToPx(context, 16);
        gapLarge = DensityUtils.dpToPx(context, 20);
        lineHeight = DensityUtils.dpToPx(context, 25);
        recommendBottomGap = DensityUtils.dpToPx(context, 28);
        recommendTopOffset = DensityUtils.dpToPx(context, 82);
        tinyGap = DensityUtils.dpToPx(context, 6);

        topOffset = DensityUtils.dpToPx(context, 85);

        sideMargin = DensityUtils.dpToPx(context, 40);
        sideMarginWide = DensityUtils.dpToPx(context, 68);
        tipGap = DensityUtils.dpToPx(context, 12);
        contentWidth = DensityUtils.dpToPx(context, 168);
        singleItemWidth = DensityUtils.dpToPx(context, 112);
        singleItemHeight = DensityUtils.dpToPx(context, 148);

        flipIconSize = DensityUtils.dpToPx(context, 15.0f);
    }

    /**
     * Lays out a recommend page and fits recommendRect to its height. With a flip button the items
     * form a two-column grid of singleItemWidth; without one they form a single row with
     * quarter-width cells. Example: bounds width 1080 and gapSmall 24 give (1080 - 120) / 4 = 240,
     * and with a singleItemHeight to singleItemWidth ratio of 444 to 336 the height is round(240 *
     * 444 / 336) = 317. Null data or an empty list changes nothing.
     */
    public void placePage(RecommendPageHelper pageItem, Rect recommendRect, boolean hasFlipButton, float scale, boolean fillToBottom) {
        RecommendItemsInReadView recommendView = pageItem.getData();
        if (recommendView == null) {
            return;
        }
        if (CommonUtil.isEmptyList(recommendView.getRecommendItems())) {
            return;
        }
        List<ReadRecommendItem> data = recommendView.getRecommendItems();
        List<RecommendPageHelper.RecommendItem> items = pageItem.items;
        // count comes from items, and the layouts read data at the same indexes, so data needs at
        // least as many entries as items.
        int count = items.size();
        int recommendWidth;
        if (hasFlipButton) {
            recommendWidth = singleItemWidth;
        } else {
            recommendWidth = (bounds.width() - 5 * gapSmall) / 4;
        }
        int recommendHeight = Math.round((float) recommendWidth * singleItemHeight / singleItemWidth);

        int lineHeight = Math.round(textPaint16.getFontMetricsInt(null) * 1.0f * scale);
        int totalHeight;
        if (hasFlipButton) {
            totalHeight = layoutRecommendGrid(pageItem, scale, data, items, count, recommendWidth, recommendHeight, lineHeight);

        } else {
            totalHeight = layoutRecommendList(pageItem, scale, data, items, count, recommendWidth, recommendHeight, lineHeight);
        }
        // Only one edge moves: with fillToBottom the bottom grows or shrinks, otherwise the top
        // moves. Example: height 500 and totalHeight 620 give bottom += 120, or top -= 120.
        if (totalHeight != recommendRect.height()) {
            if (fillToBottom) {
                recommendRect.bottom += totalHeight - recommendRect.height();
            } else {
                recommendRect.top -= totalHeight - recommendRect.height();
            }
        }
    }

    /**
     * dp values converted in initDimens and multiplied by scale when used. lineHeight here is the
     * field; local variables of the same name shadow it in several methods.
     */
    private int gapSmall;
    private int gapMedium;
    private int gapLarge;
    private int lineHeight;
    private int recommendBottomGap;
    private int recommendTopOffset;
    private int tinyGap;
    private int maxItemHeight;

    private int singleItemWidth;
    private int singleItemHeight;

    /**
     * Places the items in one horizontal row under a centred title. Columns are spacing =
     * round((gapSmall + recommendWidth) * scale) apart, 264 px at scale 1 for 240 px items and 24
     * px gaps, with the first one gap in from the left. Each item gets a cover rect and, a small
     * gap below, a rect two lines tall for its title. Returns the title bottom plus the item
     * height, two lines, the gaps and one more small gap.
     */
    private int layoutRecommendList(RecommendPageHelper pageItem, float scale, List<ReadRecommendItem> rawItems, List<RecommendPageHelper.RecommendItem> items, int count, int recommendWidth, int recommendHeight, int lineHeight) {
        int totalHeight = Math.round((recommendHeight * scale) + lineHeight * 2 + (gapMedium + gapSmall) * scale);
        int spacing = Math.round((gapSmall + recommendWidth) * scale);
        int y = Math.round(gapMedium * scale);
        String moreTip = context.getString(RecommendPageHelper.TEXT_OTHER_RECOMMEND);
        // Title layouts use unscaled widths because drawRecommend scales the canvas before drawing
        // them.
        pageItem.titleLayout = new StaticLayout(moreTip, textPaint16, bounds.width(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        pageItem.bounds.set(0, y, bounds.right, y + lineHeight);
        int iconMargin = Math.round(gapSmall * scale);
        int iconHeight = closeDrawable.getIntrinsicHeight();
        int iconWidth = closeDrawable.getIntrinsicWidth();
        // The close button sits in the top right corner with a gapSmall margin, at the drawable's
        // intrinsic, unscaled size.
        pageItem.moreRect.set((int) (bounds.width() * scale - iconWidth - iconMargin), iconMargin, (int) (bounds.width() * scale - iconMargin), iconHeight + iconMargin);
        y += lineHeight;
        y += Math.round(gapMedium * scale);
        for (int i = 0; i < count; i++) {
            ReadRecommendItem rawItem = rawItems.get(i);
            RecommendPageHelper.RecommendItem item = items.get(i);
            String title = rawItem.getName();
            if (TextUtils.isEmpty(title)) {
                title = "";
            }
            item.titleLayout = new StaticLayout(title, textPaint16, recommendWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            int x = spacing * i + Math.round(gapSmall * scale);
            item.contentRect.set(x, y, Math.round(recommendWidth * scale) + x, y + Math.round(recommendHeight * scale));
            int rectTop = item.contentRect.bottom + Math.round(gapSmall * scale);
            item.rect.set(x, rectTop, Math.round(recommendWidth * scale) + x, rectTop + 2 * lineHeight);
        }
        return pageItem.bounds.bottom + totalHeight + Math.round(gapSmall * scale);
    }

    /**
     * Places the items in a two-column grid: row = i / 2 and column = i % 2, so item 3 lands in
     * row 1, column 1. Column 0 starts spacing left of the centre and column 1 at the centre, and
     * rows are totalHeight apart. The title starts one line and one row above bounds.centerY. The
     * scroll hint goes in itemsRect below the grid, and the return value is its bottom plus the
     * scaled bottom gap.
     */
    private int layoutRecommendGrid(RecommendPageHelper pageItem, float scale, List<ReadRecommendItem> rawItems, List<RecommendPageHelper.RecommendItem> items, int count, int recommendWidth, int recommendHeight, int lineHeight) {
        int totalHeight = Math.round((recommendHeight * scale) + lineHeight * 2 + (gapSmall + gapLarge) * scale);
        int spacing = Math.round((recommendWidth + gapLarge / 2) * scale);
        int y = bounds.centerY() - lineHeight - totalHeight;
        String moreTip = context.getString(RecommendPageHelper.TEXT_OTHER_RECOMMEND);
        pageItem.bounds.set(0, y, bounds.right, y + lineHeight);
        int iconMargin = Math.round(gapSmall * scale);
        int iconHeight = closeDrawable.getIntrinsicHeight();
        int iconWidth = closeDrawable.getIntrinsicWidth();
        pageItem.moreRect.set((int) (bounds.width() * scale - iconWidth - iconMargin), iconMargin, (int) (bounds.width() * scale - iconMargin), iconHeight + iconMargin);
        pageItem.titleLayout = new StaticLayout(moreTip, textPaint16, bounds.width(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        int x = bounds.centerX() - spacing;
        y += lineHeight;
        y += Math.round(gapLarge * scale);
        for (int i = 0; i < count; i++) {
            int row = i / 2;
            int column = i % 2;
            ReadRecommendItem rawItem = rawItems.get(i);
            RecommendPageHelper.RecommendItem item = items.get(i);
            String title = rawItem.getName();
            if (TextUtils.isEmpty(title)) {
                title = "";
            }
            item.titleLayout = new StaticLayout(title, textPaint16, recommendWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
            int itemX = x + column * spacing;
            int itemY = y + row * totalHeight;
            item.contentRect.set(itemX, itemY, Math.round(recommendWidth * scale) + itemX, itemY + Math.round(recommendHeight * scale));
            int rectTop = item.contentRect.bottom + Math.round(gapSmall * scale);
            item.rect.set(itemX, rectTop, Math.round(recommendWidth * scale) + itemX, rectTop + 2 * lineHeight);
        }
        // lineHeight is reassigned to the hint's line height from orangeTextPaint's font metrics.
        lineHeight = Math.round(orangeTextPaint.getFontMetricsInt(null) * 1.0f * scale);
        pageItem.hintLayout = new StaticLayout(context.getString(RecommendPageHelper.TEXT_SCROLL_CONTINUE), textPaint16, bounds.width(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        // The hint sits two row heights plus the scaled recommendTopOffset below the title's
        // bottom, whatever the item count.
        int itemBottomOffset = pageItem.bounds.bottom + totalHeight * 2;
        itemBottomOffset += Math.round(recommendTopOffset * scale);
        pageItem.itemsRect.set(0, itemBottomOffset, Math.round(bounds.right * scale), itemBottomOffset + lineHeight);
        return pageItem.itemsRect.bottom + Math.round(recommendBottomGap * scale);
    }

    /**
     * State 800031 draws the badge button with retryText and the error above it; 800030 draws the
     * big page number with the message below; any other state goes to SealRenderer.draw2.
     */
    private void drawSealItem(Canvas canvas, SealPictureItem pageItem, Rect rect, float scale) {
        if (pageItem.getStateCode() == 800031) {
            drawBadgeAndText(canvas, pageItem.getPageRect(), rect, pageItem.getWidth2(), retryText, pageItem.getErrorMessage(), scale);
        } else if (pageItem.getStateCode() == 800030) {
            fillErrorRect(canvas, pageItem.getPageRect());
            int height = drawPageNumber(canvas, pageItem, scale);
            drawOffsetText(canvas, pageItem, height, scale);
        } else {
            sealRenderer.draw2(canvas, pageItem, rect, scale);
        }
    }

    /**
     * Starts by filling the page with maskPaint. States 800010 to 800014 and 800003 draw the
     * placePage layout and 800034 draws the placeSpecialPage layout; any other state, 800001
     * included, shows only the mask. The rects read here must come from the matching layout call.
     */
    private void drawGeneralItem2(Canvas canvas, GeneralPageHelper2 pageItem) {
        float scale = pageItem.getScale();
        fillRect(canvas, pageItem.getPageRect(), maskPaint);
        int state = pageItem.getStateCode();
        if ((state >= 800010 && state <= 800014)
                || state == 800003) {
            // saveCount lets one restoreToCount undo both translations of the purchase branch.
            int saveCount = canvas.getSaveCount();
            canvas.save();
            canvas.translate(pageItem.pageRect.left + pageItem.iconRect.left, pageItem.pageRect.top + pageItem.iconRect.top);
            if (pageItem.needsPurchase()) {
                drawCover(pageItem, canvas);
                yaoqiLoginDrawable.setBounds(0, 0, Math.round(yaoqiWidth * scale), Math.round(yaoqiHeight * scale));
                // This second translate is relative to the icon origin, so it moves by outerRect
                // minus iconRect.
                canvas.translate(Math.round(pageItem.outerRect.left - pageItem.iconRect.left), Math.round(pageItem.outerRect.top - pageItem.iconRect.top));
                yaoqiLoginDrawable.draw(canvas);
            } else {
                yaoqiNotLoginDrawable.setBounds(0, 0, Math.round(pageItem.iconRect.width()), Math.round(pageItem.iconRect.height()));
                yaoqiNotLoginDrawable.draw(canvas);
            }
            canvas.restoreToCount(saveCount);
            //title:
            canvas.save();
            // ascent is negative, so translating by -ascent moves the baseline down until the
            // text's top lands on titleRect.top.
            canvas.translate(pageItem.pageRect.left + pageItem.titleRect.left, pageItem.pageRect.top + pageItem.titleRect.top - textPaint16.ascent() * scale);
            canvas.scale(scale, scale);
            // textPaint16 keeps previewBuyColor after this call, for any later user of the paint.
            textPaint16.setColor(previewBuyColor);
            canvas.drawText(pageItem.getTitle(), 0, 0, textPaint16);
            canvas.restore();
            if (pageItem.needsPurchase()) {
                canvas.save();
                canvas.translate(pageItem.pageRect.left + pageItem.innerRect.left, pageItem.pageRect.top + pageItem.innerRect.top);
                vipBadgeDrawable.setBounds(0, 0, pageItem.innerRect.width(), pageItem.innerRect.height());
                vipBadgeDrawable.draw(canvas);
                canvas.restore();
            }
            //description:
            canvas.save();
            canvas.translate(pageItem.pageRect.left + pageItem.bodyRect.left, pageItem.pageRect.top + pageItem.bodyRect.top);
            canvas.scale(scale, scale);
            pageItem.textLayout.draw(canvas);
            canvas.restore();
            //buy tip.
            if (pageItem.hasVipButton) {
                canvas.save();
                canvas.translate(pageItem.pageRect.left + pageItem.countRect.left, pageItem.pageRect.top + pageItem.countRect.top);
                canvas.scale(scale, scale);
                canvas.drawText(String.format(context.getString(GeneralPageHelper2.TEXT_BUY_IMAGE_COUNT), pageItem.status), 0, 0, yellowTextPaint);
                canvas.restore();
            }
            //buy button.
            if (!CommonUtil.isBlank(pageItem.buttonText)) {
                int width = Math.round(smallTextPaint.measureText(pageItem.buttonText) * scale);
                Paint.FontMetrics metrics = smallTextPaint.getFontMetrics();
                int height = Math.round((metrics.descent - metrics.ascent) * scale);

                //draw background:
                canvas.save();
                canvas.translate(pageItem.pageRect.left + pageItem.buttonRect.left, pageItem.pageRect.top + pageItem.buttonRect.top);
                buttonBgDrawable.setBounds(new Rect(0, 0, Math.round(pageItem.buttonRect.width()), Math.round(pageItem.buttonRect.height())));
                buttonBgDrawable.draw(canvas);
                canvas.restore();
                //draw text:
                canvas.save();
                // Centres the text on buttonRect: x is the centre less half the scaled width, and
                // the baseline is the centre plus half the scaled line height less the scaled
                // descent. Example: centre y 1000, ascent -40, descent 10 and scale 1 give height
                // 50 and baseline 1015, so the text spans 975 to 1025.
                canvas.translate(pageItem.buttonRect.centerX() + pageItem.pageRect.left - width / 2, pageItem.buttonRect.centerY() + pageItem.pageRect.top + height / 2 - metrics.descent * scale);
                canvas.scale(scale, scale);
                canvas.drawText(pageItem.buttonText, 0, 0, smallTextPaint);
                canvas.restore();
            }

        } else if (state == 800034) {
            // Two concentric ovals are drawn over touchRect in page coordinates.
            outerCircle.setBounds(pageItem.touchRect.left + pageItem.pageRect.left,
                    pageItem.touchRect.top + pageItem.pageRect.top,
                    pageItem.touchRect.right + pageItem.pageRect.left,
                    pageItem.touchRect.bottom + pageItem.pageRect.top
            );
            outerCircle.draw(canvas);

            // A copy of the outer bounds is inset by gapMedium on every side, so outerCircle's own
            // bounds stay as set. This local bounds shadows the field of the same name.
            Rect bounds = new Rect(outerCircle.getBounds());
            int inset = Math.round(gapMedium * scale);
            bounds.inset(inset, inset);
            innerCircle.setBounds(bounds);
            innerCircle.draw(canvas);

            int y = -Math.round(boldTextPaint.ascent() * scale);
            canvas.save();
            canvas.translate(pageItem.titleRect.left + pageItem.pageRect.left, pageItem.titleRect.top + pageItem.pageRect.top + y);
            canvas.scale(scale, scale);
            canvas.drawText(context.getString(GeneralPageHelper2.TOAST_OFFLINE), 0, 0, boldTextPaint);
            canvas.restore();
            //description:
            canvas.save();
            canvas.translate(pageItem.pageRect.left + pageItem.bodyRect.left, pageItem.pageRect.top + pageItem.bodyRect.top);
            canvas.scale(scale, scale);
            pageItem.textLayout.draw(canvas);
            canvas.restore();
            //draw icon:
            Rect rect = new Rect((int) pageItem.iconRect.left, (int) pageItem.iconRect.top, (int) pageItem.iconRect.right, (int) pageItem.iconRect.bottom);
            rect.offset(pageItem.pageRect.left, pageItem.pageRect.top);
            offlineDrawable.setBounds(rect);
            offlineDrawable.draw(canvas);
        }
    }

    /**
     * Draws the preview cover at the canvas origin, which the caller has already translated to
     * iconRect's top left; nothing is drawn without a buttonHelper or a drawer. Without a bitmap
     * it fills the loading color and fits defaultDrawable inside; with one it draws a rounded copy
     * sized to iconRect. The rounded border follows in both cases.
     */
    public void drawCover(GeneralPageHelper2 pageItem, Canvas canvas) {
        if (pageItem.buttonHelper != null) {
            ImageDrawableHolder renderer = pageItem.buttonHelper.getDrawer();
            if (renderer != null) {
                RectF roundRect = new RectF(pageItem.iconRect);
                // Offsetting by -left and -top turns iconRect into a rect of the same size at the
                // origin.
                roundRect.offset(-pageItem.iconRect.left, -pageItem.iconRect.top);
                BitmapDrawable bitmapDrawable = renderer.getDrawable();
                if (bitmapDrawable == null) {
                    Drawable drawable = defaultDrawable;
                    //填充
                    canvas.drawRect(roundRect, loadingPaint);
                    drawFittedDrawable(drawable, pageItem.iconRect, pageItem.getScale(), canvas);
                } else {
                    BitmapDrawable drawable = null;
                    if (bitmapDrawable instanceof BitmapDrawable) {
                        drawable = bitmapDrawable;
                    }
                    if (drawable != null) {
                        // A new RoundedBitmapDrawable is built from the bitmap on every draw, with
                        // previewRadius as its corner radius, the same radius the border uses.
                        RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(context.getResources(),
                                drawable.getBitmap());
                        roundedDrawable.setBounds(0, 0,
                                Math.round(pageItem.iconRect.width()),
                                Math.round(pageItem.iconRect.height()));
                        roundedDrawable.setAntiAlias(true);
                        roundedDrawable.setCornerRadius(previewRadius);
                        roundedDrawable.draw(canvas);
                    }
                }
                //绘制边界
                canvas.drawRoundRect(roundRect, previewRadius, previewRadius, borderPaint);
            }
        }
    }

    /**
     * Scales the drawable's intrinsic size by scale, shrinks it evenly if it won't fit rect,
     * centres it horizontally and aligns it to rect's bottom. Example: 200 by 100 intrinsic, scale
     * 1 and a 150 by 150 rect give zooming min(0.75, 1.5) = 0.75, size 150 by 75, offsetX 0 and
     * offsetY 75. Because translate follows scale, the offsets are applied in zoomed units.
     */
    private void drawFittedDrawable(Drawable drawable, RectF rect, float scale, Canvas canvas) {
        float width = drawable.getIntrinsicWidth() * scale;
        float height = drawable.getIntrinsicHeight() * scale;
        float zooming = 1.0f;
        drawable.setBounds(0, 0, Math.round(drawable.getIntrinsicWidth() * scale), Math.round(drawable.getIntrinsicHeight() * scale));
        // shrink to fit when larger than the target rect
        if (width > rect.width() || height > rect.height()) {
            zooming = Math.min(rect.width() / width, rect.height() / height);
            width *= zooming;
            height *= zooming;
        }

        float offsetX = Math.round((rect.width() - width) * 0.5f);
        //底部对齐
        float offsetY = Math.round(rect.height() - height);
        int saveCount = canvas.getSaveCount();
        canvas.save();
        canvas.scale(zooming, zooming);
        canvas.translate(offsetX, offsetY);
        drawable.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    /*
    * 绘制推荐页
    * */
    private void drawRecommend(Canvas canvas, RecommendPageHelper pageItem, float scale, boolean isPageTurnButtonEnabled) {
        // Draws only in state 800027 with a non-empty item list: the title, the close button, each
        // item's cover or placeholder and its title, and the scroll hint when the flag is set. It
        // reads the layouts and rects that placePage built.
        if (pageItem.getStateCode() != 800027) {
            return;
        }
        if (CommonUtil.isEmptyList(pageItem.items)) {
            return;
        }
        //draw title:
        canvas.save();
        canvas.translate(pageItem.pageRect.left + pageItem.bounds.left, pageItem.pageRect.top + pageItem.bounds.top);
        canvas.scale(scale, scale);
        pageItem.titleLayout.draw(canvas);
        canvas.restore();
        //close button:
        canvas.save();
        closeDrawable.setBounds(pageItem.moreRect.left + pageItem.pageRect.left, pageItem.moreRect.top + pageItem.pageRect.top, pageItem.moreRect.right + pageItem.pageRect.left, pageItem.moreRect.bottom + pageItem.pageRect.top);
        closeDrawable.draw(canvas);
        canvas.restore();
        //draw items:
        int count = pageItem.items.size();
        for (int i = 0; i < count; i++) {
            RecommendPageHelper.RecommendItem item = pageItem.items.get(i);
            // A placeholder appears only when the item's own draw fails and its drawer exists but
            // has no drawable yet; with no drawer the cell stays empty.
            if (!item.draw(canvas)) {
                ImageDrawableHolder renderer = item.helper.getDrawer();
                if (renderer != null && renderer.getDrawable() == null) {
                    defaultDrawable.setBounds(item.contentRect.left + pageItem.pageRect.left, item.contentRect.top + pageItem.pageRect.top, item.contentRect.right + pageItem.pageRect.left, item.contentRect.bottom + pageItem.pageRect.top);
                    defaultDrawable.draw(canvas);
                }
            }
            //title.
            canvas.save();
            canvas.translate(pageItem.pageRect.left + item.rect.left, pageItem.pageRect.top + item.rect.top);
            canvas.scale(scale, scale);
            item.titleLayout.draw(canvas);
            canvas.restore();
        }

        //draw bottom hint.
        if (isPageTurnButtonEnabled) {
            canvas.save();
            canvas.translate(pageItem.pageRect.left + pageItem.itemsRect.left, pageItem.pageRect.top + pageItem.itemsRect.top);
            canvas.scale(scale, scale);
            pageItem.hintLayout.draw(canvas);
            int iconSize = Math.round(flipIconSize * scale);
            int tinyGap = Math.round(this.tinyGap * scale);
            flipModeDrawable.setBounds(tinyGap, 0, tinyGap + iconSize, iconSize);
            canvas.restore();
        }
    }


    /**
     * Draws each tile by its status. 800024 draws the tile or, if that fails, an error fill with a
     * 0% circle; 800025 draws an error fill with a retry button showing the tile's message; 800026
     * draws an error fill with a progress circle at getSubStatus percent. Any other status draws
     * nothing, and the circles and buttons use the item's getScale.
     */
    void drawHotspots(Canvas canvas, GeneralPageHelper generalItem, float scale, Rect rect) {
        SparseArray<ImageTile> hotspots = generalItem.getHotspots();
        if (CommonUtil.isEmptySparseArray(hotspots)) {
            return;
        }
        int count = hotspots.size();
        for (int i = 0; i < count; i++) {
            ImageTile tile = hotspots.valueAt(i);
            switch (tile.getStatus()) {
                case 800024:
                    if (!tile.draw(canvas)) {
                        fillErrorRect(canvas, tile.getBounds());
                        drawPercentCircle(canvas, 0, tile.getBounds(), generalItem.getScale());
                    }
                    break;
                case 800025:
                    drawErrorRect(canvas, generalItem, tile.getBounds(), generalItem.getScale());
                    drawRetryButton(canvas, generalItem, tile.getBounds(), generalItem.getScale(), tile.getMessage());
                    break;
                case 800026:
                    fillErrorRect(canvas, tile.getBounds());
                    drawPercentCircle(canvas, tile.getSubStatus(), tile.getBounds(), generalItem.getScale());
                    break;
                default:
                    break;
            }
        }
    }

    private void drawErrorRect(Canvas canvas, GeneralPageHelper generalItem, Rect bounds, float scale) {
        canvas.drawRect(bounds, errorPaint);
    }

    /**
     * Fills pageRect, then draws the badge button; rect is the touch rect that selects the pressed
     * bitmap.
     */
    void drawBadgeAndText(Canvas canvas, Rect pageRect, Rect rect, int page, String tip, String error, float scale) {
        fillErrorRect(canvas, pageRect);
        drawBadgeButton(canvas, pageRect, rect, tip, error, scale);
    }

    void fillErrorRect(Canvas canvas, Rect rect) {
        if (rect != null) {
            canvas.drawRect(rect, errorPaint);
        }
    }

    void fillRect(Canvas canvas, Rect rect, Paint paint) {
        if (rect != null) {
            canvas.drawRect(rect, paint);
        }
    }

    private void drawNumberText(Canvas canvas, Rect rect, int page, float scale) {
        if (rect != null) {
            drawCircleLabel(canvas, rect, "" + page, scale);
        }
    }

    /**
     * Draws a progress arc and a percent label around rect's centre. Example: 42 gives the label
     * 42% and a sweep of 42 / 100 * 360 = 151.2 degrees, starting at 0 degrees (the 3 o'clock
     * position) and going clockwise.
     */
    private void drawPercentCircle(Canvas canvas, int percentage, Rect rect, float scale) {
        String degreeText = String.format("%d%%", percentage);
        int x = rect.width() / 2 + rect.left;
        int y = rect.height() / 2 + rect.top;
        drawProgressArc(canvas, percentage, new PointF(x, y), scale);
        drawLabel(canvas, degreeText, new PointF(x, y), scale);
    }

    /**
     * Draws a circle outline of radius circleRadius * scale at rect's centre, with num centred
     * inside; a null rect draws nothing.
     */
    private void drawCircleLabel(Canvas canvas, Rect rect, String num, float scale) {
        if (rect != null) {
            int x = rect.width() / 2 + rect.left;
            int y = rect.height() / 2 + rect.top;
            Point center = new Point(x, y);
            drawCircleBackground(canvas, center, scale);
            drawCircleText(canvas, center, num, scale);
        }
    }

    /**
     * Draws the error text above a bitmap button and the tip on the button. computeBadgeRect
     * places the button below the page-number area of rect. badgeTextPaint is left at the small
     * size in black, and later users set their own values.
     */
    @Deprecated
    private void drawBadgeButton(Canvas canvas, Rect rect, Rect touchRect, String tip, String error, float scale) {
        if (rect == null) {
            return;
        }
        if (normalBitmap == null || normalBitmap.isRecycled()) {
            refreshBitmaps();
        }
        Rect bitmapRect = computeBadgeRect(rect, scale);
        if (bitmapRect == null) {
            return;
        }
        badgeTextPaint.setTextSize(textSizeSmall * scale);
        badgeTextPaint.setColor(blackColor);
        badgeTextPaint.setStrokeWidth(textSizeSmall * scale / 10.0f);
        Paint.FontMetrics fm = badgeTextPaint.getFontMetrics();
        int tipHeight = (int) Math.ceil(fm.bottom - fm.top);
        int tipWidth = (int) badgeTextPaint.measureText(error);
        int x;
        if (bitmapRect.width() < tipWidth) {
            x = bitmapRect.left - (tipWidth - bitmapRect.width()) / 2;
        } else {
            x = bitmapRect.left + (bitmapRect.width() - tipWidth) / 2;
        }
        // tipRect ends textGap above the button and is as tall as the paint's full top-to-bottom
        // extent.
        Rect tipRect = new Rect(x, bitmapRect.top - textGap - tipHeight, x + tipWidth, bitmapRect.top - textGap);
        drawTextCentered(canvas, tipRect, error, badgeTextPaint);
        Rect src = new Rect(0, 0, sdPayDrawable.getIntrinsicWidth(), sdPayDrawable.getIntrinsicHeight());
        // The pressed bitmap shows when touchRect lies entirely inside rect.
        if (touchRect != null && rect.contains(touchRect)) {
            canvas.drawBitmap(pressedBitmap, src, bitmapRect, bitmapPaint);
        } else {
            canvas.drawBitmap(normalBitmap, src, bitmapRect, bitmapPaint);
        }
        drawTextCentered(canvas, bitmapRect, tip, badgeTextPaint);
    }

    /**
     * Fills the page, then draws the error message centred in it in small black badge text.
     */
    private void drawTitle(Canvas canvas, AbsPageHelper pageItem, boolean isChapterTitle, float scale) {
        fillErrorRect(canvas, pageItem.getPageRect());
        badgeTextPaint.setTextSize(textSizeSmall * scale);
        badgeTextPaint.setColor(blackColor);
        badgeTextPaint.setStrokeWidth(textSizeLarge * scale / 10.0f);
        if (isChapterTitle) {
            drawTextCentered(canvas, pageItem.getPageRect(), pageItem.getErrorMessage(), badgeTextPaint);
        } else {
            drawTextCentered(canvas, pageItem.getPageRect(), pageItem.getErrorMessage(), badgeTextPaint);
        }
    }

    /**
     * Draws getWidth2 as large text centred in the page rect and returns its height, or 0 for a
     * null rect; drawOffsetText uses that height to place the message below.
     */
    int drawPageNumber(Canvas canvas, AbstractPageHelper pageItem, float scale) {
        badgeTextPaint.setTextSize(textSizeLarge * scale);
        badgeTextPaint.setColor(readIndexColor);
        badgeTextPaint.setStrokeWidth(textSizeLarge * scale / 10.0f);
        return drawTextCentered(canvas, pageItem.getPageRect(), "" + pageItem.getWidth2(), badgeTextPaint);
    }

    /**
     * Shifts the canvas down by offset / 2 + textGap and draws the message centred in the page
     * rect. Example: a 200 px page number with textGap 15 puts the message 115 px lower than its
     * centred position.
     */
    void drawOffsetText(Canvas canvas, AbsPageHelper pageItem, int offset, float scale) {
        badgeTextPaint.setTextSize(textSizeSmall * scale);
        badgeTextPaint.setColor(readIndexColor);
        badgeTextPaint.setStrokeWidth(textSizeSmall * scale / 10.0f);
        Rect rect = pageItem.getPageRect();
        canvas.save();
        canvas.translate(0, offset / 2 + textGap);
        drawTextCentered(canvas, rect, pageItem.getErrorMessage(), badgeTextPaint);
        canvas.restore();
    }

    /**
     * x is the rect's centre, so the paint must be centre-aligned. The baseline centres a box of
     * height h = ceil(descent - ascent) in rect, measured from fm.bottom. Example: rect top 0,
     * height 200, h 60 and bottom 15 give a baseline of 200 - 70 - 15 = 115. Returns h, or 0 for
     * empty text or a null rect.
     */
    private int drawTextCentered(Canvas canvas, Rect rect, String text, Paint paint) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        if (rect == null) {
            return 0;
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        float h = (float) Math.ceil(fm.descent - fm.ascent);
        canvas.drawText(text, rect.width() / 2 + rect.left, (rect.height() - (rect.height() - h) / 2) - fm.bottom + rect.top, paint);
        return (int) h;
    }

    /**
     * Unlike drawTextCentered, x is the left start worked out from the measured width, clamped at
     * 0, so text wider than the space left of centre starts at the canvas edge. Example: centre
     * 100 and width 300 give max(0, -50) = 0.
     */
    private int drawTextClamped(Canvas canvas, Rect rect, String text, Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        float h = (float) Math.ceil(fm.descent - fm.ascent);
        float w = paint.measureText(text);
        canvas.drawText(text, Math.max(0, rect.width() / 2 + rect.left - w / 2), (rect.height() - (rect.height() - h) / 2) - fm.bottom + rect.top, paint);
        return (int) h;
    }

    /**
     * Places text across the rect as drawTextClamped does, with y as the baseline; returns the
     * line height.
     */
    private int drawTextAtY(Canvas canvas, Rect rect, int y, String text, Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        float h = (float) Math.ceil(fm.descent - fm.ascent);
        float w = paint.measureText(text);
        canvas.drawText(text, Math.max(0, rect.width() / 2 + rect.left - w / 2), y, paint);
        return (int) h;
    }


    /**
     * x is the rect's centre, so the paint must be centre-aligned; y is the baseline.
     */
    private int drawTextAtBaseline(Canvas canvas, Rect rect, String text, Paint paint, int y) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        float h = (float) Math.ceil(fm.descent - fm.ascent);
        canvas.drawText(text, rect.width() / 2 + rect.left, y, paint);
        return (int) h;
    }

    /**
     * Returns the rect to highlight for a touch at (x, y), or null. Type 6 and seal states 800028
     * and 800029 subtract pageRect and test and return item-relative rects; the other cases
     * compare (x, y) unchanged against getTextBounds results built with imageView.zoomScale. Type
     * 6 in state 800001 breaks out and returns null.
     */
    public Rect getTouchHighlight(ListImageView imageView, AbsPageHelper pageItem, int x, int y) {
        Rect rect;
        switch (pageItem.getItemType()) {
            case 6:
                GeneralPageHelper2 generalItem2 = (GeneralPageHelper2) pageItem;
                if (generalItem2.getStateCode() != 800001) {
                    x -= generalItem2.pageRect.left;
                    y -= generalItem2.pageRect.top;
                    rect = new Rect(Math.round(generalItem2.buttonRect.left), Math.round(generalItem2.buttonRect.top), Math.round(generalItem2.buttonRect.right), Math.round(generalItem2.buttonRect.bottom));
                    return rect.contains(x, y) ? rect : null;
                }
                break;
            case 4:
                AdPageHelper ad = (AdPageHelper) pageItem;
                if (ad.getStateCode() == 800027) {
                    SingleImageHelper helper = ad.getAdRenderer();
                    // A null ad renderer is treated as state 800027 and gets no highlight; only
                    // image state 800020 tests the retry button bounds.
                    int imageState = helper != null ? helper.getStateCode() : 800027;
                    if (imageState == 800020) {
                        rect = getTextBounds(pageItem.getPageRect(), ad.getErrorMessage(), imageView.zoomScale);
                        return rect != null && rect.contains(x, y) ? rect : null;
                    } else {
                        return null;
                    }
                }
                return null;
            case 5:
                SealPictureItem sealItem = (SealPictureItem) pageItem;
                if (sealItem.getStateCode() == 800031) {
                    rect = getTextBounds(pageItem.getPageRect(), pageItem.getErrorMessage(), imageView.zoomScale);
                    return rect != null && rect.contains(x, y) ? rect : null;
                } else if (sealItem.getStateCode() == 800029
                        || sealItem.getStateCode() == 800028) {
                    x -= sealItem.pageRect.left;
                    y -= sealItem.pageRect.top;
                    // The toggle, close and tucaoBar rects are checked in that order, so the first
                    // match wins where they overlap.
                    if (sealItem.toggleRect != null && sealItem.toggleRect.contains(x, y)) {
                        return sealItem.toggleRect;
                    }
                    if (sealItem.closeRect != null && sealItem.closeRect.contains(x, y)) {
                        return sealItem.closeRect;
                    }
                    if (sealItem.tucaoBarRect.contains(x, y)) {
                        return sealItem.tucaoBarRect;
                    }
                    return null;
                }
                return null;
            case 0: {
                GeneralPageHelper generalItem;
                generalItem = (GeneralPageHelper) pageItem;
                // A page in state 800027 that isn't flippable tests the retry button of the tile
                // under the touch; otherwise a touchable page tests the retry button across the
                // whole page.
                if (generalItem.getStateCode() == 800027 && !generalItem.isFlippable()) {
                    SingleImageHelper helper = generalItem.getRenderer();
                    ImageTile tile = helper != null ? helper.findItemAt(x, y) : null;
                    rect = tile != null ? getTextBounds(tile.getBounds(), generalItem.getErrorMessage(), imageView.zoomScale) : null;
                } else {
                    rect = generalItem.isTouchable() ? getTextBounds(pageItem.getPageRect(), generalItem.getErrorMessage(), imageView.zoomScale) : null;
                }
                return rect != null && rect.contains(x, y) ? rect : null;
            }
            default:
                return null;
        }
        return null;
    }

    /**
     * Places the badge button below the large page number and one small text line: top = centerY +
     * h1 / 2 + h2 + 2 * textGap * scale. Example: centerY 960, h1 200, h2 45, textGap 15 and scale
     * 1 give top 960 + 100 + 45 + 30 = 1135. The size is normalBitmapRect scaled, centred across
     * rect. It measures with measurePaint, so badgeTextPaint's current settings don't affect it.
     */
    @Deprecated
    public Rect computeBadgeRect(Rect rect, float scale) {
        if (rect == null) {
            return null;
        }
        Rect bitmapRect;
        measurePaint.setTextSize(textSizeLarge * scale);
        Paint.FontMetrics fm = measurePaint.getFontMetrics();
        int h1 = (int) Math.ceil(fm.descent - fm.ascent);
        measurePaint.setTextSize(textSizeSmall * scale);
        fm = measurePaint.getFontMetrics();
        int h2 = (int) Math.ceil(fm.descent - fm.ascent);
        int bitmapTop = rect.centerY() + h1 / 2 + h2 + (int) (textGap * scale * 2);
        int bitmapLeft = rect.centerX() - (int) (normalBitmapRect.width() * scale / 2);
        bitmapRect = new Rect(bitmapLeft, bitmapTop, (int) (bitmapLeft + normalBitmapRect.width() * scale), (int) (bitmapTop + normalBitmapRect.height() * scale));
        return bitmapRect;
    }

    /**
     * Recycles both button bitmaps and nulls the fields; refreshBitmaps reloads them, and
     * drawBadgeButton calls it when normalBitmap is gone.
     */
    public void releaseBitmaps() {
        if (normalBitmap != null && !normalBitmap.isRecycled()) {
            normalBitmap.recycle();
            normalBitmap = null;
        }
        if (pressedBitmap != null && !pressedBitmap.isRecycled()) {
            pressedBitmap.recycle();
            pressedBitmap = null;
        }
    }

    //circle page
    private int circleRadius;
    /**
     * Circle-page state, rebuilt by initCirclePaints on every setScreenSize call rather than
     * null-checked. numberTextSize is the unscaled size that drawCircleText multiplies by scale.
     */
    private float numberTextSize;
    private Paint numberPaint;
    private Paint labelPaint;
    private Paint circlePaint;
    private Paint arcPaint;

    /**
     * circleRadius is 80 dp, the number text 35 dp and the label 10 dp. The stroke style on the
     * two text paints draws the glyphs as outlines.
     */
    private void initCirclePaints() {
        circleRadius = DensityUtils.dpToPx(context, 80);
        numberTextSize = DensityUtils.dpToPx(context, DEFAULT_TEXT_SIZE);
        float labelTextSize = DensityUtils.dpToPx(context, DEFAULT_PADDING);

        numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        numberPaint.setTextSize(numberTextSize);
        numberPaint.setColor(Color.GRAY);
        numberPaint.setStyle(Paint.Style.STROKE);
        numberPaint.setTextAlign(Paint.Align.CENTER);

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setTextSize(labelTextSize);
        labelPaint.setColor(Color.LTGRAY);
        labelPaint.setStyle(Paint.Style.STROKE);
        labelPaint.setTextAlign(Paint.Align.CENTER);

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStrokeWidth(5.0f);
        circlePaint.setColor(Color.LTGRAY);
        circlePaint.setStyle(Paint.Style.STROKE);

        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStrokeWidth(5.0f);
        arcPaint.setColor(Color.GRAY);
        arcPaint.setStyle(Paint.Style.STROKE);
    }

    private void drawCircleBackground(Canvas canvas, Point centralPoint, float scale) {
        canvas.drawCircle(centralPoint.x, centralPoint.y, circleRadius * scale, circlePaint);
    }

    /**
     * Centres the glyph box on the point: baseline = y - (top + bottom) / 2, where top is
     * negative. Example: top -50 and bottom 12 give -38 >> 1 = -19, so the baseline is 19 px below
     * the centre. numberPaint's size is reset from numberTextSize on each call, so scales don't
     * pile up.
     */
    private void drawCircleText(Canvas canvas, Point centralPoint, String text, float scale) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        numberPaint.setTextSize(numberTextSize * scale);
        int numberHeight = numberPaint.getFontMetricsInt().top + numberPaint.getFontMetricsInt().bottom;
        int baseline = centralPoint.y - (numberHeight >> 1);

        canvas.drawText(text, centralPoint.x, baseline, numberPaint);
    }

    /**
     * The label baseline sits half the scaled radius below the centre, inside the circle;
     * labelPaint itself isn't scaled.
     */
    private void drawLabel(Canvas canvas, String text, PointF center, float scale) {
        int bottom = circleRadius;
        float Y = (bottom * scale) / 2;

        canvas.save();
        canvas.drawText(text, center.x, center.y + Y, labelPaint);
        canvas.restore();
    }

    /**
     * The oval is the square around the centre with sides of 2 * circleRadius * scale, so the arc
     * follows the circle drawCircleBackground would draw.
     */
    private void drawProgressArc(Canvas canvas, float number, PointF center, float scale) {
        float radius = scale * circleRadius;
        //draw arc
        RectF oval = new RectF(
                center.x - radius,
                center.y - radius,
                center.x + radius,
                center.y + radius);
        float startAngle = 0.0f;// 圆弧起始位置
        float sweepAngle = number / 100.0f * 360.0f;// 圆弧角度
        boolean useCenter = false;// 是否连接圆心
        canvas.drawArc(oval, startAngle, sweepAngle, useCenter, arcPaint);
    }

}
