/*
 * Base for one page in the reader's image list: it holds the bound data, the page's on-screen
 * rectangle, its scaled size and its load state, while subclasses supply binding, drawing, touch
 * handling and rectangle updates. A caller binds data, then calls measure to turn the original
 * image size and the renderer's content or render size into a scaled width and height. It then
 * sets, offsets or resizes the page rectangle as the list lays out and scrolls. attach and detach
 * bracket the time the page is shown by toggling the rendering flag, and refresh asks the owning
 * ListImageView to redraw this item at its position.
 */
package com.u17.phone.read.core.render;

import android.graphics.Canvas;
import android.graphics.Rect;

import app.layout.ReadPosition;

/**
 * Description     :Item的基类,定义item公用操作
 */
public abstract class AbsPageHelper<T> {

    /**
     * 默认的原始宽高
     */

    public static final int DEFAULT_WIDTH = 35;
    /**
     * Fallback original size used until bind or the setters supply real dimensions; the
     * constructor assigns both, so measure has a non-zero divisor before real dimensions arrive.
     */
    public static final int DEFAULT_HEIGHT = 70;
    protected static final boolean DEBUG = false;
    /**
     * item和图片的矩形信息
     */
    protected Rect pageRect;
    /**
     * item在ListView中的位置，index（相对）位置，和漫画类型（连载or短篇）
     */
    protected int position, itemType;
    protected T data;
    /**
     * 图片error信息
     */
    protected String errorMessage;
    /**
     * 缩放后的宽高
     */
    protected int width;
    protected int height;
    /**
     * 原始图片宽高
     */
    protected int originalWidth;
    protected int originalHeight;
    /**
     *图片状态
     */
    protected int stateCode;
    protected ListImageView pageView;
    /**
     * Zoom factor from the last measure; it is 1.0 whenever measure was told no zoom is needed.
     */
    protected float scale = 1.0f;
    /**
     * Ratio of render size to original image size, set by measure and multiplied by scale in
     * getFinalScale; it keeps its old value when measure runs without data.
     */
    protected float pageRatio = 1.0f;
    /**
     * 变量 用来标记当前的引用是否失效
     */
    private boolean invalid = false;
    /**
     * True from attach until detach or stopRendering.
     */
    private boolean rendering = false;


    /**
     * Keeps the owning list view, whose renderer supplies the sizes measure reads and whose
     * invalidateItem redraws this page.
     */
    public AbsPageHelper(ListImageView pageView) {
        this.pageView = pageView;
        this.originalWidth = DEFAULT_WIDTH;
        this.originalHeight = DEFAULT_HEIGHT;
    }

    /**
     * 计算宽高信息
     *
     * @param scale         页面缩放因子
     * @param needZoom
     * @param defaultToFull
     */
    public void measure(float scale, boolean needZoom, boolean defaultToFull) {

        // Without zoom the page is measured at its natural render size, whatever scale was passed.
        if (!needZoom) {
            scale = 1.0f;
        }

        // With no data bound the page fills the renderer's content area: content of 1000 by 1600
        // at scale 1.5 gives a page of 1500 by 2400.
        if (data == null) {
            setScale(scale);
            width = (int) ((pageView.listRenderer.getContentRight() - pageView.listRenderer.getContentLeft()) * scale);
            height = (int) ((pageView.listRenderer.getContentBottom() - pageView.listRenderer.getContentTop()) * scale);
        } else {
            float renderScale = 1.0f;

            //高度小，则图片相对短
            if (defaultToFull && originalHeight < originalWidth && isScaleToWidth()) {//需要全屏，图片过短时
                renderScale = pageView.listRenderer.getRenderHeight() * 1.0f / originalHeight;//获得渲染尺寸
                int renderWidth = (int) (renderScale * originalWidth);//渲染后不同的宽高
                int renderHeight = pageView.listRenderer.getRenderHeight();
                width = (int) (renderWidth * scale);//再根据缩放比例调节
                height = (int) (renderHeight * scale);
            } else {
                // Default fit to the render width: a render width of 1080 and an original of 540
                // by 800 give renderScale 2.0 and a render height of 1600, so at scale 1.5 the
                // page is 1620 by 2400.
                renderScale = pageView.listRenderer.getRenderWidth() * 1.0f / originalWidth;//宽度渲染尺寸
                int renderWidth = pageView.listRenderer.getRenderWidth();
                int renderHeight = (int) (renderScale * originalHeight);
                width = (int) (renderWidth * scale);
                height = (int) (renderHeight * scale);
            }
            setScale(scale);
            // Stored so getFinalScale yields the total image-to-screen factor, which is 3.0 in the
            // example above.
            pageRatio = renderScale;
        }
    }

    /**
     * invalidate标记失效
     */
    public void invalidate() {
        // OR-assigning true just sets the flag; repeated calls have no further effect.
        invalid |= true;
    }

    /**
     * 判断矩形是否有效
     *
     * @return
     */
    public boolean isValid() {
        return !invalid;
    }

    public abstract void setPageRect(Rect pageRect, ListImageView listImageView);

    /**
     * 计算矩形
     *
     * @param paddingLeft
     * @param paddingTop
     * @param paddingRight
     * @param paddingBottom
     */
    public abstract void applyMargins(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, ListImageView listImageView);

    /**
     * item与视图关联
     *
     * @param listImageView
     * @param rect
     */
    public void attach(ListImageView listImageView, Rect rect, boolean userIdle) {
        // The base attach only marks the page as rendering; overriding subclasses call through to
        // it before binding their views.
        rendering = true;
    }

    public void relayoutPage(ListImageView pagerListView, Rect rect) {

    }

    /**
     * 视图Item剥离
     */
    public void detach() {
        rendering = false;
        // Detaching stops rendering with view and state reset requested; subclasses decide what
        // those flags do.
        stopRendering(false, true, true);
    }

    public void stopRendering(boolean isCancelDownload, boolean resetView, boolean resetState) {
        rendering = false;
    }

    /**
     * 点击item的事件
     *
     * @param touchX
     * @param touchY
     * @param
     */
    public abstract boolean handleTouch(int touchX, int touchY, ListImageView.OnItemClickListener listSingleListener, int pageType);

    /**
     * 退出屏幕时移动选择偏移
     *
     * @param isNext
     */
    public void onExitScreen(boolean isNext, boolean isFlipping) {
    }

    /**
     * 位移
     *
     * @param dx
     * @param dy
     */
    public abstract void offsetPageRect(int dx, int dy, ListImageView pagerListView);

    public abstract void resizePage(Rect pageBounds, ListImageView pagerListView);

    public abstract void layoutPage(Rect pageBounds, boolean downward, boolean usePageMode);

    /**
     * Compares against the same state code that ad pages are built with.
     */
    public boolean isAdState() {
        return stateCode == 800027;
    }

    public int getItemType() {
        return itemType;
    }

    public Rect getPageRect() {
        return pageRect;
    }

    public int getOriginalWidth() {
        return originalWidth;
    }

    public void setOriginalWidth(int originalWidth) {
        this.originalWidth = originalWidth;
    }

    public boolean isScaleToWidth() {
        return false;
    }

    public abstract boolean isTouchable();

    public int getOriginalHeight() {
        return originalHeight;
    }

    public void setOriginalHeight(int originalnHeight) {
        this.originalHeight = originalnHeight;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Combined factor from original image pixels to screen pixels: the zoom factor times the fit
     * ratio.
     */
    public float getFinalScale() {
        return scale * pageRatio;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int pagePosition) {
        this.position = pagePosition;
    }

    /**
     * 绑定
     * @param data
     * @param state
     * @param errorMessage
     */
    public abstract void bind(T data, int state, String errorMessage, int loadState);

    /**
     * 绘制图片
     * @param canvas
     * @return
     */
    public abstract boolean drawPage(Canvas canvas);

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * 否支持翻转动画效果
     * @return
     */
    public boolean isFlippable() {
        return false;
    }

    /**
     * 设置状态码
     * @param statusCode
     */
    public void setStateCode(int statusCode) {
        this.stateCode = statusCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public T getData() {
        return data;
    }

    public abstract ReadPosition getStatInfo();

    /**
     * Writes the same position field as setPosition, so the page index within the chapter is what
     * getPosition and refresh use.
     */
    public void setPageIndex(int pageOfChapter) {
        this.position = pageOfChapter;
    }

    public void resetErrorState() {

    }

    /**
     * Redraws only this item by passing itself and its position to the list view.
     */
    public void refresh() {
        pageView.invalidateItem(this, position);
    }

    public int getStateCode() {
        return stateCode;
    }

    public boolean isRendering() {
        return rendering;
    }

    @Override
    public String toString() {
        return "AbsPageHelper{" +
                "height=" + height +
                ", position=" + position +
                ", itemType=" + itemType +
                ", stateCode=" + stateCode +
                ", mError='" + errorMessage + '\'' +
                '}';
    }
}
