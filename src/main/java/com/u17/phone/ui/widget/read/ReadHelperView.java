/*
 * Draws a full-screen guide overlay inside a parent ViewGroup, which a tap removes when the click
 * listener is installed. show() picks one of four tap-zone layouts from AppSettings (guide mode
 * and night mode), while showAt() sets one of two bubble tips that point at an anchor view. Both
 * detach the view from any current parent and re-add it with MATCH_PARENT FrameLayout params. On
 * every pass, onDraw recomputes the status-bar height and the dp-based sizes, then hands off to at
 * most one private draw method chosen by readStyle. The zone layouts share one scheme: translucent
 * filled blocks separated by small gaps, white dotted borders built as x,y pairs for drawPoints,
 * and hint icons centered in the blocks.
 */
package com.u17.phone.ui.widget.read;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.u17.comic.phone.R;
import com.u17.core.util.ContextUtil;
import com.u17.phone.AppSettings;

import java.util.ArrayList;

/**
 * Guide state lives in three fields: readStyle (which picture onDraw renders), anchorView (the
 * target of the bubble styles) and attached (what isShowing reports). The float size fields are
 * scratch values that onDraw resets before each draw, because the draw helpers overwrite some of
 * them part-way through.
 */
public class ReadHelperView extends View {
    // 横屏阅读-简洁模式
    public static final int STYLE_HORIZONTAL_A = 1;
    // 竖屏阅读-简洁模式
    public static final int STYLE_VERTICAL_A = 2;
    // 横屏阅读-完整模式
    public static final int STYLE_HORIZONTAL_B = 3;
    // 竖屏阅读-完整模式
    public static final int STYLE_VERTICAL_B = 4;
    // 收藏气泡提示
    public static final int STYLE_FAVORITE = 5;
    // 吐槽气泡提示
    public static final int STYLE_TUCAO = 6;

    private static final String BRAND_COLOR = "#88178672";
    // 画笔初始颜色
    private static final String GUIDE_LINE_COLOR = "#88323232";
    //半透明背景颜色属性
    private static final String SCRIM_COLOR = "#88000000";

    // 色块填充颜色
    private static final int GUIDE_FILL_COLOR = 0xCC319010;

    // 格线与边缘的间距
    float edgeMargin;

    // 格点间距
    float gridStep;

    /**
     * Target of the bubble styles, set only by showAt. The favorite and tucao draw methods read
     * its on-screen position and measured size, so those styles need showAt to have run first.
     */
    private View anchorView;
    private float strokeWidth;

    /**
     * Selects the branch in onDraw: 1 to 4 are the tap-zone layouts and 5 and 6 the bubble tips.
     * Any other value below 5 draws nothing, and values above 6 draw only the scrim.
     */
    private int readStyle = STYLE_HORIZONTAL_A;
    /**
     * Default container for show(), and for showAt() when it gets a null parent. Only the
     * ViewGroup constructor sets it.
     */
    private ViewGroup parentGroup = null;

    /**
     * Tracks show() and hide() for isShowing(). showAt() does not set it, so a bubble attached
     * that way reports false until it is shown through show().
     */
    private boolean attached = false;

    /**
     * 状态栏高度，有状态栏的情况需要增加指导栏高度
     * */
    int statusBarHeight = 0;
    /**
     * <p>半径</p>
     */
    float centerHalfSize;

    /**
     * Half the height of the slide and page hint icons, 45dp / 2. drawVerticalGuideB replaces it
     * with five times iconHalfWidth, which is why onDraw recomputes it each pass.
     */
    float handleHalfHeight;
    /**
     * Half the width of those icons, three times handleHalfHeight: 22.5dp * 3 = 67.5dp, giving a
     * 135dp by 45dp icon box.
     */
    float iconHalfWidth;

    /**
     * Code-only constructor. It installs the tap-to-hide listener but leaves parentGroup null, so
     * only showAt with a non-null parent can attach this view.
     */
    public ReadHelperView(Context context) {
        super(context);
        initClickHandler();
    }

    /**
     * Inflation constructor with the same listener setup and no default container.
     */
    public ReadHelperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClickHandler();
    }

    /**
     * Unlike the other constructors, this one does not call initClickHandler, so the view is not
     * made clickable and a tap does not hide it.
     */
    public ReadHelperView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Constructor meant for show(): it keeps the container that the overlay adds itself to.
     */
    public ReadHelperView(Context context, ViewGroup parentGroup) {
        super(context);
        this.parentGroup = parentGroup;
        initClickHandler();
    }

    /**
     * Guide mode 0 picks the full (B) layouts and any other mode picks the concise (A) ones. Night
     * mode picks the horizontal variant and day mode the vertical one; for example, mode 0 in day
     * mode gives STYLE_VERTICAL_B.
     */
    public void show() {
        attached = true;
        AppSettings appSettings = AppSettings.getInstance();
        if (appSettings.getGuideMode() == 0) {
            if (appSettings.isNightMode()) {
                setReadStyle(ReadHelperView.STYLE_HORIZONTAL_B);
            } else {
                setReadStyle(ReadHelperView.STYLE_VERTICAL_B);
            }
        } else {
            if (appSettings.isNightMode()) {
                setReadStyle(ReadHelperView.STYLE_HORIZONTAL_A);
            } else {
                setReadStyle(ReadHelperView.STYLE_VERTICAL_A);
            }
        }
        // Removing the view from its current parent first keeps ViewGroup.addView from throwing
        // when show() runs again while the overlay is still attached.
        if (null != getParent()) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // MATCH_PARENT in both axes, so the overlay covers the whole container and catches taps
        // anywhere on it.
        ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(lp);
        // parentGroup must be non-null here; it is set only by the ViewGroup constructor.
        parentGroup.addView(this);
    }

    /**
     * Calling this when the view is not attached only clears the flag. The tap listener calls it.
     */
    public void hide() {
        attached = false;
        if (null != getParent()) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public boolean isShowing() {
        return attached;
    }

    /**
     * A clickable view consumes the touches it receives, so taps on the overlay do not reach the
     * views beneath it.
     */
    private void initClickHandler() {
        this.setClickable(true);
        this.setOnClickListener(new ReadHelperClickListener(this));
    }

    /**
     * Only stores the style and schedules a redraw; it does not attach the view.
     */
    public void setReadStyle(int readStyle) {
        this.readStyle = readStyle;
        invalidate();
    }

    /**
     * Shows a bubble tip pointing at v. When v is null or not VISIBLE, nothing happens at all: no
     * style change, no attach and no tucao flag. The zone layouts ignore the anchor, so only
     * STYLE_FAVORITE and STYLE_TUCAO make use of v.
     */
    public void showAt(View v, int readStyle, ViewGroup parent) {
        if (null != v && v.getVisibility() == View.VISIBLE) {
            if (readStyle == STYLE_TUCAO) { // 记录吐槽提示已显示
                AppSettings.getInstance().setTucaoGuideShown(true);
            }
            anchorView = v;
            this.readStyle = readStyle;
            invalidate();
            if (null != getParent()) {
                ((ViewGroup) getParent()).removeView(this);
            }
            ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            this.setLayoutParams(lp);
            // A null parent falls back to parentGroup, which must then have been set.
            if (null == parent) {
                parentGroup.addView(this);
            } else {
                parent.addView(this);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The status-bar height is read on each draw, and only when the context is an Activity and
        // the setting says the bar is shown. The layouts push their top edge down by this height
        // so the guide starts below the bar.
        Context context = getContext();
        if ((context instanceof Activity) && AppSettings.getInstance()
                .isStatusBarShown()) {
            Activity activity = (Activity) context;
            statusBarHeight = ContextUtil.getStateBarHeight(activity);
        } else {
            statusBarHeight = 0;
        }

        //设置基础属性
        edgeMargin = ContextUtil.dip2px(getContext(), 12);
        // The sizes are recomputed on every draw because the helpers shrink edgeMargin to a fill
        // inset part-way through, and drawVerticalGuideB overwrites iconHalfWidth and
        // handleHalfHeight. Without this reset, the next draw would start from those changed
        // values.
        strokeWidth = ContextUtil.dip2px(getContext(), 2);
        // Spacing between dots. Each loop step adds one dot per border line, so an 8dp step with a
        // 2dp stroke leaves about 6dp between dots.
        gridStep = ContextUtil.dip2px(getContext(), 8);

        // Half of the 80dp square that holds the center menu icon.
        centerHalfSize = ContextUtil.dip2px(getContext(),80) / 2;

        handleHalfHeight = ContextUtil.dip2px(getContext(),45) / 2;

        iconHalfWidth = handleHalfHeight * 3;


        // The paint starts in the line color with the default FILL style, which the favorite
        // circle relies on to draw filled. The zone layouts switch it to the fill color and then
        // to white.
        Paint paint = new Paint();
        paint.setColor(Color.parseColor(GUIDE_LINE_COLOR));
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);

        // The scrim is drawn only for style values of 5 and above, the bubble tips, dimming
        // everything except the tips drawn over it.
        if (readStyle >= STYLE_FAVORITE) {
            canvas.drawColor(Color.parseColor(SCRIM_COLOR));
        }

        // No branch matches other values; for example, readStyle 0 leaves the canvas empty.
        if (readStyle == STYLE_HORIZONTAL_A) { // 横屏模式-简单
            drawHorizontalGuideA(canvas, paint);
        } else if (readStyle == STYLE_VERTICAL_A) { // 竖屏模式-简单
            drawVerticalGuideA(canvas, paint);
        } else if (readStyle == STYLE_HORIZONTAL_B) { // 横屏模式-复杂
            drawHorizontalGuideB(canvas, paint);
        } else if (readStyle == STYLE_VERTICAL_B) { // 竖屏模式-复杂
            drawVerticalGuideB(canvas, paint);
        } else if (readStyle == STYLE_FAVORITE) { // 收藏提示
            drawFavoriteGuide(canvas, paint);
        } else if (readStyle == STYLE_TUCAO) { // 吐槽提示
            drawTucaoGuide(canvas, paint);
        }
    }

    /**
     * <p>
     *     绘制吐槽提示
     * </p>
     */
    private void drawTucaoGuide(Canvas canvas,Paint paint){
        // Needs anchorView from showAt. getLocationOnScreen gives screen coordinates, which are
        // drawn as-is, so the arrow lines up with the anchor only when this overlay's origin is at
        // the screen origin.
        int[] loc = new int[2];
        anchorView.getLocationOnScreen(loc);
        int startX = loc[0];
        int startY = loc[1];
        // These are measured sizes, so an anchor that has not been measured yet gives 0 and
        // collapses the icon box.
        int renderW = anchorView.getMeasuredWidth();
        int renderH = anchorView.getMeasuredHeight();

        // The icon is stretched into a box the anchor's size, pinned to this view's bottom-right
        // corner rather than to the anchor's own position. For example, a 1080x1920 view and a
        // 120x100 anchor give Rect(960, 1820, 1080, 1920).
        Rect rect = new Rect(getWidth() - renderW, getHeight() - renderH, getWidth(), getHeight());
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_guid_tucao);
        canvas.drawBitmap(icon, null, rect, paint);

        Bitmap arrow = BitmapFactory.decodeResource(getResources(), R.drawable.icon_guid_arrow_below);
        // Places the arrow so its bottom-right corner touches the anchor's top-left. An anchor at
        // (900, 1800) with a 60x80 arrow gives an arrow at (840, 1720).
        int arrowX = startX - arrow.getWidth();
        int arrowY = startY - arrow.getHeight();
        canvas.drawBitmap(arrow, arrowX, arrowY, paint);

        Bitmap texture = BitmapFactory.decodeResource(getResources(), R.drawable.icon_guid_tucao_text);
        // A texture wider than the view is scaled down uniformly; narrower ones keep their size.
        // For example, a view 1080 wide and a texture 1350 wide give scale 0.8, so the texture
        // becomes 1080 wide and textureX is 0.
        float realWidth = getWidth();
        float textureWidth = texture.getWidth();
        if (textureWidth > realWidth) { // 缩放成和屏幕一样的宽度
            float scale = realWidth / textureWidth;
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale); // 长和宽放大缩小的比例
            // createBitmap with the matrix returns a scaled bitmap, and the true flag turns on
            // filtering while scaling.
            texture = Bitmap.createBitmap(texture, 0, 0, texture.getWidth(), texture.getHeight(), matrix, true);
        }
        // The text is centered horizontally, with its bottom edge on the arrow's top edge.
        int textureX = (getWidth() - texture.getWidth()) / 2;
        canvas.drawBitmap(texture, textureX, arrowY - texture.getHeight(), paint);
    }

    /**
     * <p>
     *     绘制收藏提示。
     * </p>
     */
    private void drawFavoriteGuide(Canvas canvas, Paint paint) {
        // 绘制圆
        int[] loc = new int[2];
        // Uses the anchor's screen coordinates directly, the same way as the tucao tip, with
        // anchorView set by showAt.
        anchorView.getLocationOnScreen(loc);
        int startX = loc[0];
        int startY = loc[1];
        int renderW = anchorView.getMeasuredWidth();
        int renderH = anchorView.getMeasuredHeight();

        int circleX = startX + renderW / 2;
        int circleY = startY + renderH / 2;
        // The radius is 1.2 times half of the anchor's longer side. renderW / 2 is integer
        // division done first, so a 101x80 anchor gives 50 * 1.2 = 60.
        float radius = (renderW > renderH) ? (renderW / 2 * 1.2f) : (renderH / 2 * 1.2f);
        // The paint still has the line color and FILL style from onDraw, so this draws a filled
        // translucent disc over the anchor.
        canvas.drawCircle(circleX, circleY, radius, paint);


        // 箭头
        Bitmap arrow = BitmapFactory.decodeResource(getResources(), R.drawable.icon_guid_arrow);
        // The arrow sits left of the anchor, with its top on the bottom of the circle: circleY 500
        // and radius 60 give arrowY 560.
        int arrowX = startX - arrow.getWidth();
        int arrowY = (int) (circleY + radius);
        canvas.drawBitmap(arrow, arrowX, arrowY,paint);

        Bitmap texture = BitmapFactory.decodeResource(getResources(), R.drawable.icon_guid_favorite_text);
        // Same shrink-to-view-width rule as the tucao text; textures that fit are drawn at their
        // own size.
        if (texture.getWidth() > getWidth()) { // 缩放成和屏幕一样的宽度
            float scale = ((float) getWidth()) / texture.getWidth();
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale); // 长和宽放大缩小的比例
            texture = Bitmap.createBitmap(texture, 0, 0, texture.getWidth(), texture.getHeight(), matrix, true);
        }
        // The text is centered on the arrow's left edge (arrowX) and placed directly under the
        // arrow.
        canvas.drawBitmap(texture, arrowX - texture.getWidth() / 2, arrowY + arrow.getHeight(), paint);
    }

    /**
     * 横屏阅读-完整导航模式
     */
    private void drawHorizontalGuideB(Canvas canvas, Paint paint) {
        // Lays out five zones: a full-width top band, left, center and right blocks in the middle
        // band, and a full-width bottom band, each separated by gaps around the boundary lines.
        int width = getWidth(); // 屏幕宽度
        int height = getHeight(); // 屏幕高度

        // 区域分界位置
        float leftOffset = width * 3 / 8;
        // Boundaries use int arithmetic before being stored as floats. For example, width 1280 and
        // height 720 give left 480, right 800, top 240 and bottom 480.
        float topOffset = height / 3;
        float rightOffset = width * 5 / 8;
        float bottomOffset = height * 2 / 3;
        // The dotted borders sit edgeMargin (12dp) inside the view and below the status bar.
        float startX = edgeMargin;
        float startY = edgeMargin + statusBarHeight;
        float stopX = width - edgeMargin;
        float stopY = height - edgeMargin;

        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;

        // 收集格线上的点，最后用drawPoints一次绘制
        ArrayList<Float> pointsList = new ArrayList<>();
        // Steps x across the width. Each pair of floats added is one dot, so this loop builds the
        // horizontal dotted rows: the top and bottom of the top band, of the middle band and of
        // the bottom band.
        for (float i = startX; i <= stopX; i += gridStep) {
            pointsList.add(i);
            pointsList.add(startY);
            pointsList.add(i);
            pointsList.add(topOffset - edgeMargin);
            // Within edgeMargin of a column boundary, the middle-band rows are left out, so they
            // break where the gaps between the left, center and right blocks run.
            if (((i > leftOffset - edgeMargin) && (i < leftOffset + edgeMargin))
                    || ((i > rightOffset - edgeMargin) && (i < rightOffset + edgeMargin))) {

            } else {
                pointsList.add(i);
                pointsList.add(topOffset + edgeMargin);
                pointsList.add(i);
                pointsList.add(bottomOffset - edgeMargin);
            }
            pointsList.add(i);
            pointsList.add(bottomOffset + edgeMargin);
            pointsList.add(i);
            pointsList.add(stopY);
        }

        // Steps y down the height and builds the vertical dotted columns: the outer edges through
        // every band, and inside the middle band the four inner edges at leftOffset and
        // rightOffset plus or minus edgeMargin.
        for (float j = startY; j <= stopY; j += gridStep) {
            // The outer columns skip y values within edgeMargin of topOffset and bottomOffset,
            // leaving the gaps between bands open.
            if (((j >= topOffset - edgeMargin) && (j <= topOffset + edgeMargin))
                    || ((j >= bottomOffset - edgeMargin) && (j <= bottomOffset + edgeMargin))) {

            } else {
                pointsList.add(startX);
                pointsList.add(j);
                pointsList.add(stopX);
                pointsList.add(j);
            }
            // Inner columns are added only between the middle band's top and bottom rows, so they
            // do not cross into the top or bottom band.
            if (j >= topOffset + edgeMargin && j <= bottomOffset - edgeMargin) {
                pointsList.add(leftOffset - edgeMargin);
                pointsList.add(j);
                pointsList.add(rightOffset + edgeMargin);
                pointsList.add(j);
                pointsList.add(leftOffset + edgeMargin);
                pointsList.add(j);
                pointsList.add(rightOffset - edgeMargin);
                pointsList.add(j);
            }
        }

        // drawPoints takes a float array whose count argument is the number of floats, twice the
        // number of dots.
        float[] points = new float[pointsList.size()];
        for (int i = 0; i < pointsList.size(); i++) {
            points[i] = pointsList.get(i);
        }

        // 色块边距
        edgeMargin = ContextUtil.dip2px(getContext(), 6) / 2;

        // From here on, edgeMargin holds half of 6dp, the inset for the fill blocks. The blocks
        // therefore have about 6dp between them, while the dots collected above stay 12dp in.
        float minX = edgeMargin;
        float minY = edgeMargin + statusBarHeight;
        float maxX = width - edgeMargin;
        float maxY = height - edgeMargin;

        // 设置填充颜色
        paint.setColor(GUIDE_FILL_COLOR);
        // 上方区域
        Path path1 = new Path();
        // Top band: from the status bar down to just above topOffset.
        path1.moveTo(minX, minY);
        path1.lineTo(maxX, minY);
        path1.lineTo(maxX, topOffset - edgeMargin);
        path1.lineTo(minX, topOffset - edgeMargin);
        path1.close();
        canvas.drawPath(path1, paint);

        // 左侧片区
        Path path2 = new Path();
        path2.moveTo(minX, topOffset + edgeMargin);
        path2.lineTo(leftOffset - edgeMargin, topOffset + edgeMargin);
        path2.lineTo(leftOffset - edgeMargin, bottomOffset - edgeMargin);
        path2.lineTo(minX, bottomOffset - edgeMargin);
        path2.close();
        canvas.drawPath(path2, paint);

        // 右侧片区
        Path path3 = new Path();
        path3.moveTo(rightOffset + edgeMargin, topOffset + edgeMargin);
        path3.lineTo(maxX, topOffset + edgeMargin);
        path3.lineTo(maxX, bottomOffset - edgeMargin);
        path3.lineTo(rightOffset + edgeMargin, bottomOffset - edgeMargin);
        path3.close();
        canvas.drawPath(path3, paint);

        // 中间片区
        Path path4 = new Path();
        path4.moveTo(leftOffset + edgeMargin, topOffset + edgeMargin);
        path4.lineTo(rightOffset - edgeMargin, topOffset + edgeMargin);
        path4.lineTo(rightOffset - edgeMargin, bottomOffset - edgeMargin);
        path4.lineTo(leftOffset + edgeMargin, bottomOffset - edgeMargin);
        path4.close();
        canvas.drawPath(path4, paint);


        // 下方区域
        Path path5 = new Path();
        path5.moveTo(minX, bottomOffset + edgeMargin);
        path5.lineTo(maxX, bottomOffset + edgeMargin);
        path5.lineTo(maxX, maxY);
        path5.lineTo(minX, maxY);
        path5.close();
        canvas.drawPath(path5, paint);
        // White dots are drawn after the fills so the borders stay visible on top of them.
        paint.setColor(0xffFFFFFF);
        canvas.drawPoints(points, 0, pointsList.size(), paint);


        // The icon boxes below use edgeMargin at its smaller fill value.
        paint.setColor(0xffFFFFFF);
        // 绘制上拉图标
        Bitmap drawableUp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_slide_up);
        // The up icon is centered in the top band at about (statusBarHeight + topOffset) / 2,
        // where statusBarHeight / 2 is integer division. For example, top 240, bar 48 and margin 3
        // give (3 + 240) / 2 + 24 = 145.5.
        canvas.drawBitmap(drawableUp, null,
                new RectF(centerX - iconHalfWidth,
                        (edgeMargin + topOffset) / 2 - handleHalfHeight + statusBarHeight / 2,
                        centerX + iconHalfWidth,
                        (topOffset + edgeMargin) / 2 + handleHalfHeight + statusBarHeight / 2),
                paint);

        // 绘制中间菜单图标
        Bitmap drawableCenter = BitmapFactory.decodeResource(getResources(), R.drawable.icon_center_nenu);
        // The 80dp menu icon is centered on the view.
        canvas.drawBitmap(drawableCenter,
                null,
                new RectF(centerX - centerHalfSize,
                        centerY - centerHalfSize,
                        centerX + centerHalfSize,
                        centerY + centerHalfSize),
                paint);

        // 绘制下拉图标
        Bitmap drawableDown = BitmapFactory.decodeResource(getResources(), R.drawable.icon_slide_down);
        // Centered between bottomOffset (2h/3) and the bottom edge: (2h/3 + h - edgeMargin) / 2 =
        // (5h/3 - edgeMargin) / 2. With h = 720, height * 5 / 3 is 1200 in int math, so the center
        // is (1200 - 3) / 2 = 598.5.
        canvas.drawBitmap(drawableDown, null,
                new RectF(centerX - iconHalfWidth,
                        (height * 5 / 3 - edgeMargin) / 2 - handleHalfHeight,
                        centerX + iconHalfWidth,
                        (height * 5 / 3 - edgeMargin) / 2 + handleHalfHeight),
                paint);

        // 上一页提示
        Bitmap leftHandle = BitmapFactory.decodeResource(getResources(), R.drawable.icon_priview_page);
        // Centered in the left block: 3w/16 is the midpoint of 0..3w/8, which is 240 for width
        // 1280.
        canvas.drawBitmap(leftHandle, null,
                new RectF((width * 3 / 16 + edgeMargin / 2) - iconHalfWidth,
                        centerY - handleHalfHeight,
                        width * 3 / 16 + edgeMargin / 2 + iconHalfWidth,
                        centerY + handleHalfHeight),
                paint);

        // 下一页提示
        Bitmap rightHandle = BitmapFactory.decodeResource(getResources(), R.drawable.icon_next_page);
        // 13w/16 is the midpoint of the right block, 5w/8..w, which is 1040 for width 1280.
        canvas.drawBitmap(rightHandle, null,
                new RectF((width * 13 / 16 - edgeMargin / 2) - iconHalfWidth,
                        centerY - handleHalfHeight,
                        width * 13 / 16 - edgeMargin / 2 + iconHalfWidth,
                        centerY + handleHalfHeight),
                paint);

        // 手势图标，中心位置
        Bitmap drawableHand = BitmapFactory.decodeResource(getResources(), R.drawable.icon_hor_hand);
        // The bitmap's top-left corner, not its center, is placed at the view center.
        canvas.drawBitmap(drawableHand, width / 2, height / 2, paint);

    }

    /**
     * 功能说明: 横屏阅读-简洁模式
     */
    private void drawHorizontalGuideA(Canvas canvas, Paint paint) {
        // Lays out three zones: a full-width top band, a center block, and one U-shaped block
        // wrapping the left, right and bottom of the center block. Columns split at 2/9 and 7/9 of
        // the width.
        int width = getWidth(); // 屏幕宽度
        int height = getHeight(); // 屏幕高度
        // 区域分界位置
        float leftOffset = width * 2 / 9;
        // For example, width 1080 gives left 240 and right 840, and height 1920 gives top 640 and
        // bottom 1280.
        float topOffset = height / 3;
        float rightOffset = width * 7 / 9;
        float bottomOffset = height * 2 / 3;
        float startX = edgeMargin;
        float startY = edgeMargin + statusBarHeight;
        float stopX = width - edgeMargin;
        float stopY = height - edgeMargin;

        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;

        // 收集格线上的点
        ArrayList<Float> pointsList = new ArrayList<>();
        // The rows built here are: the top band's top and bottom; the U's top edges at topOffset +
        // edgeMargin, skipped near the column boundaries; the center block's bottom; the floor of
        // the U's notch; and the bottom edge.
        for (float i = startX; i <= stopX; i += gridStep) {
            pointsList.add(i);
            pointsList.add(startY);
            pointsList.add(i);
            pointsList.add(topOffset - edgeMargin);
            if (((i > leftOffset - edgeMargin) && (i < leftOffset + edgeMargin))
                    || ((i > rightOffset - edgeMargin) && (i < rightOffset + edgeMargin))) {

            } else {
                pointsList.add(i);
                pointsList.add(topOffset + edgeMargin);
            }
            // The center block's bottom edge, added only between its side columns.
            if (i > leftOffset + edgeMargin && i < rightOffset - edgeMargin) {
                pointsList.add(i);
                pointsList.add(bottomOffset - edgeMargin);
            }
            // The floor of the U's notch spans from the U's left inner wall to its right one and
            // sits 2 * edgeMargin below the center block's bottom.
            if (i > leftOffset - edgeMargin && i < rightOffset + edgeMargin) {
                pointsList.add(i);
                pointsList.add(bottomOffset + edgeMargin);
            }
            pointsList.add(i);
            pointsList.add(stopY);
        }

        // The outer columns break only around topOffset, because the U runs unbroken from the
        // middle band into the bottom band.
        for (float j = startY; j <= stopY; j += gridStep) {
            if ((j >= topOffset - edgeMargin) && (j <= topOffset + edgeMargin)) {

            } else {
                pointsList.add(startX);
                pointsList.add(j);
                pointsList.add(stopX);
                pointsList.add(j);
            }
            // The U's inner walls run from the middle band's top down to the notch floor at
            // bottomOffset + edgeMargin.
            if (j >= topOffset + edgeMargin && j <= bottomOffset + edgeMargin) {
                pointsList.add(leftOffset - edgeMargin);
                pointsList.add(j);
                pointsList.add(rightOffset + edgeMargin);
                pointsList.add(j);
            }
            // The center block's sides stop at bottomOffset - edgeMargin.
            if (j >= topOffset + edgeMargin && j <= bottomOffset - edgeMargin) {
                pointsList.add(leftOffset + edgeMargin);
                pointsList.add(j);
                pointsList.add(rightOffset - edgeMargin);
                pointsList.add(j);
            }

        }

        float[] points = new float[pointsList.size()];
        for (int i = 0; i < pointsList.size(); i++) {
            points[i] = pointsList.get(i);
        }


        // 色块边距
        edgeMargin = ContextUtil.dip2px(getContext(), 6) / 2.f;
        // The fill inset here is half of 6dp, using float division.
        float minX = edgeMargin;
        float minY = edgeMargin + statusBarHeight;
        float maxX = width - edgeMargin;
        float maxY = height - edgeMargin;


        // 设置填充颜色
        paint.setColor(GUIDE_FILL_COLOR);
        // 上方区域
        Path path1 = new Path();
        path1.moveTo(minX, minY);
        path1.lineTo(maxX, minY);
        path1.lineTo(maxX, topOffset - edgeMargin);
        path1.lineTo(minX, topOffset - edgeMargin);
        path1.close();
        canvas.drawPath(path1, paint);

        // 中间片区
        Path path4 = new Path();
        path4.moveTo(leftOffset + edgeMargin, topOffset + edgeMargin);
        path4.lineTo(rightOffset - edgeMargin, topOffset + edgeMargin);
        path4.lineTo(rightOffset - edgeMargin, bottomOffset - edgeMargin);
        path4.lineTo(leftOffset + edgeMargin, bottomOffset - edgeMargin);
        path4.close();
        canvas.drawPath(path4, paint);

        // 两侧及下方区域
        Path path2 = new Path();
        // One path traces the U: down the left wall of the notch, across its floor, up the right
        // wall, then around the outer edge. The notch leaves 2 * edgeMargin between the U and the
        // center block.
        path2.moveTo(minX, topOffset + edgeMargin);
        path2.lineTo(leftOffset - edgeMargin, topOffset + edgeMargin);
        path2.lineTo(leftOffset - edgeMargin, bottomOffset + edgeMargin);
        path2.lineTo(rightOffset + edgeMargin, bottomOffset + edgeMargin);
        path2.lineTo(rightOffset + edgeMargin, topOffset + edgeMargin);
        path2.lineTo(maxX, topOffset + edgeMargin);
        path2.lineTo(maxX, maxY);
        path2.lineTo(minX, maxY);
        path2.close();
        canvas.drawPath(path2, paint);


        paint.setColor(Color.WHITE);
        canvas.drawPoints(points, 0, pointsList.size(), paint);


        paint.setColor(Color.WHITE);
        // 绘制上拉图标
        Bitmap drawableUp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_slide_up);
        canvas.drawBitmap(drawableUp, null,
                new RectF(centerX - iconHalfWidth,
                        (edgeMargin + topOffset) / 2 - handleHalfHeight + statusBarHeight / 2,
                        centerX + iconHalfWidth,
                        (topOffset + edgeMargin) / 2 + handleHalfHeight + statusBarHeight / 2), paint);

        // 绘制中间菜单图标
        Bitmap drawableCenter = BitmapFactory.decodeResource(getResources(), R.drawable.icon_center_nenu);
        canvas.drawBitmap(drawableCenter,
                null,
                new RectF(centerX - centerHalfSize,
                        centerY - centerHalfSize,
                        centerX + centerHalfSize,
                        centerY + centerHalfSize),
                paint);

        // 绘制下拉图标
        Bitmap drawableDown = BitmapFactory.decodeResource(getResources(), R.drawable.icon_slide_down);
        canvas.drawBitmap(drawableDown, null,
                new RectF(centerX - iconHalfWidth,
                        (height * 5 / 3 - edgeMargin) / 2 - handleHalfHeight,
                        centerX + iconHalfWidth,
                        (height * 5 / 3 - edgeMargin) / 2 + handleHalfHeight),
                paint);

        // 手势图标，中心位置
        Bitmap drawableHand = BitmapFactory.decodeResource(getResources(), R.drawable.icon_hor_hand);
        // Only the hand bitmap differs from drawVerticalGuideA.
        canvas.drawBitmap(drawableHand, width / 2, height / 2, paint);

    }

    /**
     * 功能说明: 竖屏阅读-完整模式
     */
    private void drawVerticalGuideB(Canvas canvas, Paint paint) {
        // Columns split at 1/3 and 2/3 of the width and rows at 3/8 and 5/8 of the height. The
        // zones are a full-height left column, a center block, and a C-shaped region on the right
        // that wraps the center block's top, right and bottom.
        int width = getWidth(); // 屏幕宽度
        int height = getHeight(); // 屏幕高度
        // 区域分界位置
        float leftOffset = width / 3;
        // For example, width 1080 gives left 360 and right 720, and height 1920 gives top 720 and
        // bottom 1200.
        float topOffset = height * 3 / 8;
        float rightOffset = width * 2 / 3;
        float bottomOffset = height * 5 / 8;
        float startX = edgeMargin;
        float startY = edgeMargin + statusBarHeight;
        float stopX = width - edgeMargin;
        float stopY = height - edgeMargin;

        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        // Overwrites the shared icon sizes with a 22.5dp half width and a 112.5dp half height.
        // Each page icon below uses handleHalfHeight / 2 on each side of center, so it ends up
        // 45dp wide and 112.5dp tall. onDraw resets both fields on the next pass.
        iconHalfWidth = ContextUtil.dip2px(getContext(), 45) / 2;
        handleHalfHeight = iconHalfWidth * 5;

        ArrayList<Float> pointsList = new ArrayList<>();
        // This x loop builds the rows: the view's top and bottom edges, broken at the gap around
        // leftOffset; the C's inner top and bottom at topOffset - edgeMargin and bottomOffset +
        // edgeMargin; and the center block's top and bottom.
        for (float i = startX; i <= stopX; i += gridStep) {
            if ((i > leftOffset - edgeMargin) && (i < leftOffset + edgeMargin)) {

            } else {
                pointsList.add(i);
                pointsList.add(startY);
                pointsList.add(i);
                pointsList.add(stopY);
            }
            if (i > leftOffset + edgeMargin && i < rightOffset + edgeMargin) {
                pointsList.add(i);
                pointsList.add(topOffset - edgeMargin);
                pointsList.add(i);
                pointsList.add(bottomOffset + edgeMargin);
            }
            if (i > leftOffset + edgeMargin && i < rightOffset - edgeMargin) {
                pointsList.add(i);
                pointsList.add(topOffset + edgeMargin);
                pointsList.add(i);
                pointsList.add(bottomOffset - edgeMargin);
            }
        }

        // This y loop builds the columns: both outer edges, the left column's right side, the
        // center block's right side, and the C's inner wall at rightOffset + edgeMargin.
        for (float j = startY; j <= stopY; j += gridStep) {
            pointsList.add(startX);
            pointsList.add(j);
            pointsList.add(leftOffset - edgeMargin);
            pointsList.add(j);
            // The column at leftOffset + edgeMargin serves as both the C's left edge and the
            // center block's left side. It breaks only near topOffset and bottomOffset, where the
            // C's notch meets it.
            if (((j > topOffset - edgeMargin) && (j < topOffset + edgeMargin / 2))
                    || ((j > bottomOffset - edgeMargin) && (j < bottomOffset + edgeMargin))) {

            } else {
                pointsList.add(leftOffset + edgeMargin);
                pointsList.add(j);
            }
            if (j > topOffset + edgeMargin && j < bottomOffset - edgeMargin) {
                pointsList.add(rightOffset - edgeMargin);
                pointsList.add(j);
            }
            if (j > topOffset - edgeMargin && j < bottomOffset + edgeMargin) {
                pointsList.add(rightOffset + edgeMargin);
                pointsList.add(j);
            }
            pointsList.add(stopX);
            pointsList.add(j);
        }


        float[] points = new float[pointsList.size()];
        for (int i = 0; i < pointsList.size(); i++) {
            points[i] = pointsList.get(i);
        }

        // The fill inset here is the full 6dp, not half of it as in the other layouts.
        edgeMargin = ContextUtil.dip2px(getContext(), 6);
        float minX = edgeMargin;
        float minY = edgeMargin + statusBarHeight;
        float maxX = width - edgeMargin;
        float maxY = height - edgeMargin;


        // 设置填充颜色
        paint.setColor(GUIDE_FILL_COLOR);
        // 左边区域
        Path path2 = new Path();
        path2.moveTo(minX, minY);
        path2.lineTo(leftOffset - edgeMargin, minY);
        path2.lineTo(leftOffset - edgeMargin, maxY);
        path2.lineTo(minX, maxY);
        path2.close();
        canvas.drawPath(path2, paint);

        // 中间片区
        Path path4 = new Path();
        path4.moveTo(leftOffset + edgeMargin, topOffset + edgeMargin);
        path4.lineTo(rightOffset - edgeMargin, topOffset + edgeMargin);
        path4.lineTo(rightOffset - edgeMargin, bottomOffset - edgeMargin);
        path4.lineTo(leftOffset + edgeMargin, bottomOffset - edgeMargin);
        path4.close();
        canvas.drawPath(path4, paint);

        // 右侧片区
        Path path1 = new Path();
        // The right region is a single path: across the top, down the outer edge, back along the
        // bottom, up to the notch, around the center block at rightOffset + edgeMargin, and back
        // up to the top.
        path1.moveTo(leftOffset + edgeMargin, minY);
        path1.lineTo(maxX, minY);
        path1.lineTo(maxX, maxY);
        path1.lineTo(leftOffset + edgeMargin, maxY);
        path1.lineTo(leftOffset + edgeMargin, bottomOffset + edgeMargin);
        path1.lineTo(rightOffset + edgeMargin, bottomOffset + edgeMargin);
        path1.lineTo(rightOffset + edgeMargin, topOffset - edgeMargin);
        path1.lineTo(leftOffset + edgeMargin, topOffset - edgeMargin);
        path1.close();
        canvas.drawPath(path1, paint);

        paint.setColor(Color.WHITE);
        canvas.drawPoints(points, 0, pointsList.size(), paint);


        paint.setColor(Color.WHITE);
        // 绘制上一页图标
        Bitmap drawablePre = BitmapFactory.decodeResource(getResources(), R.drawable.icon_ver_priview_page);
        // The x center is width / 6 + edgeMargin / 4, near the middle of the left column 0..w/3.
        // For width 1080 this is 180 plus a quarter of 6dp.
        canvas.drawBitmap(drawablePre, null,
                new RectF((width / 6 + edgeMargin / 4) - iconHalfWidth,
                        centerY - handleHalfHeight / 2, (width / 6 + edgeMargin / 4) + iconHalfWidth,
                        centerY + handleHalfHeight / 2),
                paint);

        // 绘制中间菜单图标
        Bitmap drawableCenter = BitmapFactory.decodeResource(getResources(), R.drawable.icon_center_nenu);
        canvas.drawBitmap(drawableCenter,
                null,
                new RectF(centerX - centerHalfSize,
                        centerY - centerHalfSize,
                        centerX + centerHalfSize,
                        centerY + centerHalfSize),
                paint);

        // 绘制下一页图标
        Bitmap drawableDown = BitmapFactory.decodeResource(getResources(), R.drawable.icon_ver_next_page);
        // 5w/6 is the midpoint of rightOffset..w, which is 900 for width 1080.
        canvas.drawBitmap(drawableDown, null,
                new RectF((width * 5 / 6 - edgeMargin / 4) - iconHalfWidth,
                        centerY - handleHalfHeight / 2,
                        (width * 5 / 6 - edgeMargin / 4) + iconHalfWidth,
                        centerY + handleHalfHeight / 2),
                paint);


        // 手势图标，中心位置
        Bitmap drawableHand = BitmapFactory.decodeResource(getResources(), R.drawable.icon_ver_hand);
        // As in the other layouts, the hand bitmap's top-left corner sits at the view center.
        canvas.drawBitmap(drawableHand, width / 2, height / 2, paint);

    }

    /**
     * 功能说明: 竖屏阅读-简洁模式
     */
    private void drawVerticalGuideA(Canvas canvas, Paint paint) {
        // Uses the same geometry and icons as drawHorizontalGuideA: columns at 2/9 and 7/9, rows
        // at 1/3 and 2/3, a top band, a center block and a U-shaped surround. Only the hand bitmap
        // differs.
        int width = getWidth(); // 屏幕宽度
        int height = getHeight(); // 屏幕高度
        // 区域分界位置
        float leftOffset = width * 2 / 9;
        float topOffset = height / 3;
        float rightOffset = width * 7 / 9;
        float bottomOffset = height * 2 / 3;
        float startX = edgeMargin;
        float startY = edgeMargin + statusBarHeight;
        float stopX = width - edgeMargin;
        float stopY = height - edgeMargin;

        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;


        // 收集格线上的点
        ArrayList<Float> pointsList = new ArrayList<>();
        // The rows are the top band's edges, the U's top edges, the center block's bottom, the
        // notch floor and the bottom edge.
        for (float i = startX; i <= stopX; i += gridStep) {
            pointsList.add(i);
            pointsList.add(startY);
            pointsList.add(i);
            pointsList.add(topOffset - edgeMargin);
            if (((i > leftOffset - edgeMargin) && (i < leftOffset + edgeMargin))
                    || ((i > rightOffset - edgeMargin) && (i < rightOffset + edgeMargin))) {

            } else {
                pointsList.add(i);
                pointsList.add(topOffset + edgeMargin);
            }
            if (i > leftOffset + edgeMargin && i < rightOffset - edgeMargin) {
                pointsList.add(i);
                pointsList.add(bottomOffset - edgeMargin);
            }
            if (i > leftOffset - edgeMargin && i < rightOffset + edgeMargin) {
                pointsList.add(i);
                pointsList.add(bottomOffset + edgeMargin);
            }
            pointsList.add(i);
            pointsList.add(stopY);
        }

        // The outer columns break only around topOffset; the inner walls reach the notch floor,
        // and the center block's sides stop above it.
        for (float j = startY; j <= stopY; j += gridStep) {
            if ((j >= topOffset - edgeMargin) && (j <= topOffset + edgeMargin)) {

            } else {
                pointsList.add(startX);
                pointsList.add(j);
                pointsList.add(stopX);
                pointsList.add(j);
            }
            if (j >= topOffset + edgeMargin && j <= bottomOffset + edgeMargin) {
                pointsList.add(leftOffset - edgeMargin);
                pointsList.add(j);
                pointsList.add(rightOffset + edgeMargin);
                pointsList.add(j);
            }
            if (j >= topOffset + edgeMargin && j <= bottomOffset - edgeMargin) {
                pointsList.add(leftOffset + edgeMargin);
                pointsList.add(j);
                pointsList.add(rightOffset - edgeMargin);
                pointsList.add(j);
            }
        }

        float[] points = new float[pointsList.size()];
        for (int i = 0; i < pointsList.size(); i++) {
            points[i] = pointsList.get(i);
        }

        // 色块边距
        edgeMargin = ContextUtil.dip2px(getContext(), 6) / 2;
        // The fill inset is half of 6dp, so the blocks have about 6dp between them.
        float minX = edgeMargin;
        float minY = edgeMargin + statusBarHeight;
        float maxX = width - edgeMargin;
        float maxY = height - edgeMargin;

        // 设置填充颜色
        paint.setColor(GUIDE_FILL_COLOR);
        // 上方区域
        Path path1 = new Path();
        path1.moveTo(minX, minY);
        path1.lineTo(maxX, minY);
        path1.lineTo(maxX, topOffset - edgeMargin);
        path1.lineTo(minX, topOffset - edgeMargin);
        path1.close();
        canvas.drawPath(path1, paint);

        // 中间片区
        Path path4 = new Path();
        path4.moveTo(leftOffset + edgeMargin, topOffset + edgeMargin);
        path4.lineTo(rightOffset - edgeMargin, topOffset + edgeMargin);
        path4.lineTo(rightOffset - edgeMargin, bottomOffset - edgeMargin);
        path4.lineTo(leftOffset + edgeMargin, bottomOffset - edgeMargin);
        path4.close();
        canvas.drawPath(path4, paint);

        // 两侧及下方区域
        Path path2 = new Path();
        path2.moveTo(minX, topOffset + edgeMargin);
        path2.lineTo(leftOffset - edgeMargin, topOffset + edgeMargin);
        path2.lineTo(leftOffset - edgeMargin, bottomOffset + edgeMargin);
        path2.lineTo(rightOffset + edgeMargin, bottomOffset + edgeMargin);
        path2.lineTo(rightOffset + edgeMargin, topOffset + edgeMargin);
        path2.lineTo(maxX, topOffset + edgeMargin);
        path2.lineTo(maxX, maxY);
        path2.lineTo(minX, maxY);
        path2.close();
        canvas.drawPath(path2, paint);

        paint.setColor(Color.WHITE);
        canvas.drawPoints(points, 0, pointsList.size(), paint);



        paint.setColor(Color.WHITE);
        // 绘制上拉图标
        Bitmap drawableUp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_slide_up);
        canvas.drawBitmap(drawableUp, null,
                new RectF(centerX - iconHalfWidth,
                        (edgeMargin + topOffset) / 2 - handleHalfHeight + statusBarHeight / 2,
                        centerX + iconHalfWidth,
                        (topOffset + edgeMargin) / 2 + handleHalfHeight + statusBarHeight / 2), paint);

        // 绘制中间菜单图标
        Bitmap drawableCenter = BitmapFactory.decodeResource(getResources(), R.drawable.icon_center_nenu);
        canvas.drawBitmap(drawableCenter,
                null,
                new RectF(centerX - centerHalfSize,
                        centerY - centerHalfSize,
                        centerX + centerHalfSize,
                        centerY + centerHalfSize),
                paint);

        // 绘制下拉图标
        Bitmap drawableDown = BitmapFactory.decodeResource(getResources(), R.drawable.icon_slide_down);
        // Centered between bottomOffset and the bottom edge, the same way as in the horizontal
        // layouts.
        canvas.drawBitmap(drawableDown, null,
                new RectF(centerX - iconHalfWidth,
                        (height * 5 / 3 - edgeMargin) / 2 - handleHalfHeight,
                        centerX + iconHalfWidth,
                        (height * 5 / 3 - edgeMargin) / 2 + handleHalfHeight),
                paint);

        // 手势图标，中心位置
        Bitmap drawableHand = BitmapFactory.decodeResource(getResources(), R.drawable.icon_ver_hand);
        canvas.drawBitmap(drawableHand, width / 2, height / 2, paint);

    }

    /**
     * 点击引导层即关闭
     */
    static class ReadHelperClickListener implements View.OnClickListener {
        /**
         * Holds the overlay so that a tap on it can detach it.
         */
        private final ReadHelperView view;

        ReadHelperClickListener(ReadHelperView view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            // hide() both clears attached and removes the view from its parent.
            view.hide();
        }
    }
}
