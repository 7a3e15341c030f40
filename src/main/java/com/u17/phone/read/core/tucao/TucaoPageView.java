/*
 * Draws comment bubbles over reader pages on a Canvas. Pages come from the host through
 * clearRender and removePage and are kept in pageByImageId; fetches and newly added entities go to
 * a TucaoDataRepository through host.post. drawPage shows a page's items one at a time:
 * bindNewItem takes the next item as pendingItem, drawItemIn grows it to 1.2 and shrinks it back
 * to 1.0 before moving it into visibleItems, and advanceQueue moves the oldest visible item into
 * fadingItem every 100 frames for drawFadingItem to fade out. Drawing happens only while attached
 * is true, which clearRender sets and refresh clears, and resetData clears the queue state shared
 * by all pages.
 */
package com.u17.phone.read.core.tucao;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;

import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.TucaoEntity;
import com.u17.phone.read.core.manager.TucaoDataRepository;
import com.u17.read.core.R;
import com.u17.utils.DensityUtils;
import com.u17.utils.LogUtils;
import com.u17.utils.ScreenSize;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class TucaoPageView implements TucaoRenderer {

    private static final String TAG = "k";

    private static boolean logEnabled = LogUtils.DEBUG;

    /** 视图container */
    private TucaoRenderHandler host;

    /** 视图size */
    private ScreenSize viewport = new ScreenSize(0, 0);

    /** 边距 */
    private int margin = 0;

    /** 绘制范围 */
    private Rect bounds = new Rect();

    /** 文字画笔 */
    private TextPaint textPaint;

    /**
     * Separate from textPaint so the fading alpha changes only this paint, while settled bubbles
     * keep full opacity.
     */
    private TextPaint fadeTextPaint;

    /** 图像画笔 */
    private Paint bubblePaint;

    /**
     * Same split as fadeTextPaint, for the fading bubble's background.
     */
    private Paint fadeBubblePaint;

    /** 阴影 */
    private Drawable shadowBottom;

    private Drawable shadowLeft;

    private Drawable shadowRight;

    /**
     * Height of the strip drawn under a page by drawShadows, 2dp in pixels.
     */
    private int shadowBottomOffset;

    /**
     * Width of the side shadow strips, 1dp in pixels; the bottom strip is widened by half of it on
     * each side.
     */
    private int shadowWidth;

    /** 字号 */
    private int textSize;

    /** 接口监听 */
    private TucaoRendererListener listener;

    /**
     * Set from the first non-empty id that removePage receives and never replaced afterwards;
     * drawPage only logs it.
     */
    private String firstImageId;

    /** 字体颜色 */
    private int textColor;

    /** 背景色 */
    private int bgColor;

    /** 水平Padding */
    private int paddingH;

    /**渐变相关*/
    private TucaoItem fadingItem;

    /** 垂直Padding */
    private int paddingV;

    private boolean started;

    /** 是否处于缩小阶段 */
    private boolean animatingIn;

    /** 文字高度 */
    private int fontHeight;

    /**
     * clearRender sets it and refresh clears it; drawPage and drawPages return early while it is
     * false, and isReady reports its inverse.
     */
    private boolean attached;

    /**
     * Index of the next page item to animate in; a single counter for all pages, advanced by
     * bindNewItem and zeroed by resetData.
     */
    private int itemIndex = 0;

    private TucaoDataRepository repository;

    /**
     * Bubbles shown at full size, oldest first; advanceQueue takes them from index 0.
     */
    private List<TucaoItem> visibleItems = new ArrayList<TucaoItem>();

    /**
     * The item currently animating in; while it is set, bindNewItem takes nothing new, so only one
     * bubble grows at a time.
     */
    private TucaoItem pendingItem;
    /**
     * 帧数
     */
    private int frameCounter = 1;

    /**
     * 渐变alpha
     */
    private int fadeAlpha = 255;

    /**
     * Insertion-ordered map; keys are image ids from removePage and page.getText() from
     * clearRender, and addEntity also looks pages up by cache key.
     */
    private LinkedHashMap<String,TucaoPage> pageByImageId = new LinkedHashMap<String,TucaoPage>();

    /**
     * Steps by 0.02 per animateIn call, up from 0 to about 1.2 (roughly 60 frames), then down to
     * 1.0 (roughly 10 frames), before returning to 0.
     */
    private float animScale = 0.0f;

    private Context context;

    /**
     * context is assigned before initResources because initResources reads it; initResources runs
     * before listener.onStart, so the paints exist by the time the listener is told to start.
     */
    public TucaoPageView(TucaoRenderHandler container, Context context, int width, int height,TucaoRendererListener listener) {
        host = container;
        bounds.left = 0;
        bounds.top = 0;
        bounds.right = width;
        bounds.bottom = height;
        this.listener = listener;
        repository = new TucaoDataRepository(this);
        this.context = context;
        initResources();
        if (this.listener != null)
            this.listener.onStart();
    }

    @Override
    public void start() {
    }

    /**
     * Sizes, colors and drawables are read again on every call, but each paint is built only when
     * it is null, so a repeat call keeps the existing paints with their first color and size.
     */
    public void initResources() {
        paddingV = DensityUtils.dpToPx(AppConfig.getContext(), 6);
        paddingH = DensityUtils.dpToPx(AppConfig.getContext(), 15);
        shadowBottomOffset = DensityUtils.dpToPx(context, 2);
        shadowWidth = DensityUtils.dpToPx(context, 1);
        Resources resources = context.getResources();
        margin = resources.getDimensionPixelSize(R.dimen.common_small_margin);
        textSize = resources.getDimensionPixelSize(R.dimen.common_text_14sp);
        textColor = resources.getColor(R.color.tucao_text_color);
        bgColor = resources.getColor(R.color.tucao_bg_color);
        shadowBottom = resources.getDrawable(R.drawable.shadow_bottom);
        shadowLeft = resources.getDrawable(R.drawable.shadow_left);
        shadowRight = resources.getDrawable(R.drawable.shadow_right);
        if(textPaint == null) {
            textPaint = new TextPaint();
            textPaint.setAntiAlias(true);
            textPaint.setColor(textColor);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setStrokeCap(Paint.Cap.ROUND);
            textPaint.setTextSize(textSize);
            textPaint.setAntiAlias(true);
            // Recommended line spacing in pixels for the text size; the fade paint has the same
            // size and recomputes the same value.
            fontHeight = Math.round(textPaint.getFontMetricsInt(null) * 1.0f);
        }
        if(fadeTextPaint == null) {
            fadeTextPaint = new TextPaint();
            fadeTextPaint.setAntiAlias(true);
            fadeTextPaint.setColor(textColor);
            fadeTextPaint.setStyle(Paint.Style.FILL);
            fadeTextPaint.setTextAlign(Paint.Align.CENTER);
            fadeTextPaint.setStrokeCap(Paint.Cap.ROUND);
            fadeTextPaint.setTextSize(textSize);
            fadeTextPaint.setAntiAlias(true);
            fontHeight = Math.round(fadeTextPaint.getFontMetricsInt(null) * 1.0f);
        }
        if(bubblePaint == null) {
            bubblePaint = new Paint();
            bubblePaint.setColor(bgColor);
            bubblePaint.setStyle(Paint.Style.FILL);
            bubblePaint.setAntiAlias(true);
        }
        if(fadeBubblePaint == null) {
            fadeBubblePaint = new Paint();
            fadeBubblePaint.setColor(bgColor);
            fadeBubblePaint.setStyle(Paint.Style.FILL);
            fadeBubblePaint.setAntiAlias(true);
        }
    }

    @Override
    public void clearRender() {
        if(!attached) {
            attached = true;
        }
        // The map is rebuilt from the host's full page list, keyed by page.getText(), and each
        // page is drawn with the flag true.
        if(!CommonUtil.isEmptyMap(pageByImageId)) {
            pageByImageId.clear();
        }
        List<TucaoPage> pages = host.getAllPages();
        if(!CommonUtil.isEmptyList(pages)) {
            for(TucaoPage page : pages) {
                pageByImageId.put(page.getText(),page);
                page.draw(host,this,true,textPaint,bubblePaint,shadowBottom,shadowLeft,shadowRight);
            }
        }
    }

    @Override
    public void removePage(String imageId) {
        Log.i("tucaoinfo","onTucaoPageCreate: imageid:" + imageId);
        // Only the first id is kept.
        if (TextUtils.isEmpty(firstImageId)) {
            firstImageId = imageId;
        }
        if (host != null) {
            TucaoPage page = host.getPage(imageId);
            if (page != null) {
                // A page is stored and drawn only when the host returns one for this id.
                pageByImageId.put(imageId,page);
                page.draw(host,this,false,textPaint,bubblePaint,shadowBottom,shadowLeft,shadowRight);
            }
        }

    }

    @Override
    public void selectPage(String imageId) {
        if(!CommonUtil.isEmptyMap(pageByImageId)) {
            pageByImageId.remove(imageId);
        }
        Log.i(TAG,"onTucaoPageDestroy: imageId:" + imageId);
        // The animation queue is shared, so removing any page clears pending, visible and fading
        // bubbles for all pages.
        resetData();
    }

    /**
     * Builds a debug string from each page's toString; an empty map gives the ",null" marker
     * instead.
     */
    private String describePages() {
        StringBuffer pageIds = new StringBuffer();
        pageIds.append("/\r/\n");
        if(!CommonUtil.isEmptyMap(pageByImageId)) {
            int size = pageByImageId.size();
            for(String key : pageByImageId.keySet()) {
                pageIds.append(pageByImageId.get(key).toString() + ",/\r/\n");
            }
        } else {
            pageIds.append(",null");
        }
        return pageIds.toString();
    }

    @Override
    public void addEntity(final String imageId, final String cacheKey, final TucaoEntity entity) {
        // A non-empty cacheKey takes precedence over imageId as the lookup key.
        TucaoPage page = null;
        if(TextUtils.isEmpty(cacheKey)) {
            page = pageByImageId.get(imageId);
        } else {
            page = pageByImageId.get(cacheKey);
        }
        // With no matching page the entity is dropped.
        if(page != null) {
            //开始获取新的tucaoItem
            final TucaoItem item = new TucaoItem(entity);
            // The item and its index are computed now, while the append itself runs later when the
            // host executes the posted task.
            final int index = page.indexOfItem(item);
            host.post(new Runnable() {
                @Override
                public void run() {
                    repository.appendComment(imageId, cacheKey, item,index);
                }
            });
        }
    }

    @Override
    public void setSize(int width,int height) {
        // Only the bounds change; the bubble layouts already cached on items keep the widths they
        // were built with.
        bounds.left = 0;
        bounds.top = 0;
        bounds.right = width;
        bounds.bottom = height;
    }

    @Override
    public void stop() {
        // Clears the animation queue but keeps the page map and the attached flag.
        resetData();
    }

    @Override
    public void release() {
        // The queue reset sits inside this check, so with an empty map nothing is reset.
        if(!CommonUtil.isEmptyMap(pageByImageId)) {
            Set<String> keys = pageByImageId.keySet();
            if(!CommonUtil.isEmptyCollection(keys)) {
                for(String key : keys) {
                    TucaoPage page = pageByImageId.get(key);
                    if(page != null && page.isReady()) {
                        page.setVisible(false);
                    }
                }
            }
            pageByImageId.clear();
            resetData();
        }
    }

    @Override
    public void prepare() {
        // Detaches each page that reports ready; the map keeps its entries.
        if(!CommonUtil.isEmptyMap(pageByImageId)) {
            Set<String> keys = pageByImageId.keySet();
            if(!CommonUtil.isEmptyCollection(keys)) {
                for(String key : keys) {
                    TucaoPage page = pageByImageId.get(key);
                    if(page != null && page.isReady()) {
                        page.detach();
                    }
                }
            }
        }
    }

    @Override
    public void pause() {
        // Attaches each page that reports ready; the map keeps its entries.
        if(!CommonUtil.isEmptyMap(pageByImageId)) {
            Set<String> keys = pageByImageId.keySet();
            if(!CommonUtil.isEmptyCollection(keys)) {
                for(String key : keys) {
                    TucaoPage page = pageByImageId.get(key);
                    if(page != null && page.isReady()) {
                        page.attach();
                    }
                }
            }
        }
    }

    @Override
    public void refresh() {
        // Clearing the flag stops drawPage. Every page is hidden, whether or not it reports ready,
        // and repository requests are cancelled even when the map is already empty.
        if(attached) {
            attached = false;
        }

        Set<String> keys = pageByImageId.keySet();
        if(!CommonUtil.isEmptyCollection(keys)) {
            for(String key : keys) {
                TucaoPage page = pageByImageId.get(key);
                if(page != null) {
                    page.setVisible(false);
                }
            }
            pageByImageId.clear();
        }
        repository.cancelAll();
    }

    @Override
    public boolean isReady() {
        return !attached;
    }

    @Override
    public void drawPages(Canvas canvas,ConcurrentHashMap<String,TucaoPage> pages) {
        // Apart from this early return, the method reads the key set and the host time but draws
        // nothing itself.
        if (!attached) {
            return;
        }
        Set<String> keys = pages.keySet();
        if(!CommonUtil.isEmptyCollection(keys)) {
            keys.iterator();
            host.getTime();
        }
    }

    @Override
    public void applyState(final TucaoCluster cluster,boolean needFadeIn) {
        // The cluster's fields are read when the posted task runs, not at call time, so changes
        // made to the cluster in between reach the request.
        host.post(new Runnable() {
            @Override
            public void run() {
                if (repository != null) {
                    repository.requestChapter(host,cluster.comicId,cluster.imageId,cluster.extra,cluster.startIndex,cluster.endIndex,cluster.clusterIndex,true);
                }
            }
        });
    }

    @Override
    public void addText(String newId,String oldId,String imageId) {
        // A non-empty imageId replaces oldId as the key used to find the page.
        if(!TextUtils.isEmpty(imageId)) {
            oldId = imageId;
        }
        if (attached) {
            // A cached group for this id means the page was preloaded, so the page receives the
            // group as its listener.
            TucaoCluster clusterCache = repository.getCachedItem(newId,imageId);
            if(clusterCache != null ) {//说明是预加载的,取出当前的page
                TucaoPage page = pageByImageId.get(oldId);
                if(page != null) {
                    page.setListener(clusterCache);//设置监听器
                }
            }
            // Recycles every ready page except the one stored under imageId.
            if (!TextUtils.isEmpty(imageId) && !CommonUtil.isEmptyMap(pageByImageId)) {
                Set<String> keys = pageByImageId.keySet();
                if (!CommonUtil.isEmptyCollection(keys)) {
                    for (String key : keys) {
                        TucaoPage page = pageByImageId.get(key);
                        if (page != null && page.isReady() && !key.equals(imageId)) {//回收老的图片数据
                            page.recycle();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void drawPage(Canvas canvas,TucaoPage page) {
        if(page == null) {
            return;
        }
        Log.i(TAG,"drawPage: " + "imageId:" + firstImageId);
        if (!attached) {
            return;
        }
        // The page receives the host's current time before its items are read.
        page.setDuration(host.getTime());
        List<TucaoItem> items = page.getItems();
        if(CommonUtil.isEmptyList(items)) {
            Log.i("tucaoinfo","drawPage: 当前吐槽page是空的");
            return;
        }
        // Positions are scaled by the product of the page scale and its alpha value; e.g. x 100,
        // scale 2 and alpha 0.5 give left 100.
        float scale = page.getScale();
        float imageScale = page.getAlpha();
        Rect rect = page.getBounds();
        if(rect == null || rect.width() <= 0) {
            return;
        }
        Rect itemBounds = new Rect();
        // The clip keeps bubbles inside the page rectangle; the save is undone by restoreToCount
        // after the loop.
        int saved = canvas.save();
        canvas.clipRect(rect);
        // bindNewItem ignores the item while another one is animating, so itemIndex moves ahead by
        // one per completed animation.
        if(items.size() > itemIndex) {
            bindNewItem(items.get(itemIndex));//从待加载的队列里面取数据放进页面显示
        }
        int left = 0;
        int top = 0;
        for(TucaoItem item : visibleItems) {
            if(item == null) {
                return;
            }
            textPaint.setAlpha(255);
            bubblePaint.setAlpha(255);
            TucaoEntity entity = item.getEntity();
            float finalScale = scale * imageScale;
            left = Math.round(entity.getX() * finalScale);
            top = Math.round(entity.getY() * finalScale);
            String itemContent = entity == null ? "" : entity.getContent();
            if(TextUtils.isEmpty(itemContent)) {
                continue;
            }
            int measuredTextWidth = (int) textPaint.measureText(itemContent);
            // Wrap width in unscaled units: page width over scale, minus four horizontal paddings,
            // but never below the text size. E.g. width 600, scale 2 and padding 30 give 300 - 120
            // = 180, so a 400px line wraps at 180.
            int scaleWidth = Math.round(rect.width() / scale);
            int textWidth = Math.min(measuredTextWidth,scaleWidth - paddingH * 4);
            if (textWidth < textSize) {
                textWidth = textSize;
            }
            // The layout is built once and cached on the item, and the pending and fading paths
            // reuse it, so later scale changes do not rewrap the text.
            if (item.layout == null) {
                item.layout = new StaticLayout(itemContent,textPaint,textWidth, Layout.Alignment.ALIGN_NORMAL,1f,0f,false);
            }
            StaticLayout layout = item.layout;
            // Bubble size is the layout plus padding on both sides, times scale; e.g. a 180x60
            // layout, padding 30/12 and scale 2 give 480x168.
            int bubbleWidth = Math.round(scale * 1.0f * layout.getWidth() + (2 * paddingH) * (scale * 1.0f));
            int bubbleHeight = Math.round(scale *1.0f * layout.getHeight() + (2 * paddingV) * (scale * 1.0f));
            int scaledWidth = (int) (1.0f * bubbleWidth);
            int scaledHeight = (int) (1.0f * bubbleHeight);
            // A bubble placed at the origin only supplies its width and height to the clamps.
            itemBounds.set(0, 0, scaledWidth, scaledHeight);
            int clampLeftTo = clampX(scale, left, itemBounds, rect, page);
            int clampTopTo = clampY(scale, top, itemBounds, rect, page);
            // Centered on the origin so the bubble can be drawn around the translated center
            // point.
            itemBounds.set(-scaledWidth / 2, -scaledHeight / 2, scaledWidth / 2, scaledHeight / 2);
            int drawSaved = canvas.save();
            // Moves to the bubble's center: page corner plus clamped offset plus half the bubble
            // size.
            canvas.translate(rect.left + clampLeftTo + bubbleWidth / 2, rect.top + clampTopTo + bubbleHeight / 2);
            // A radius of half the height gives the bubble fully rounded ends.
            float roundRadius = itemBounds.height() / 2f;
            canvas.drawRoundRect(new RectF(itemBounds), roundRadius, roundRadius, bubblePaint);
            // From the center, moves up by half the height and back down by the scaled vertical
            // padding; e.g. height 168, padding 12 and scale 2 give 24 - 84 = -60.
            canvas.translate(0, Math.round(paddingV * scale - itemBounds.bottom));
            // The layout was measured in unscaled units, so the canvas is scaled to match the
            // bubble.
            canvas.scale(1.0f * scale, 1.0f * scale);
            layout.draw(canvas);
            canvas.restoreToCount(drawSaved);
        }
        canvas.restoreToCount(saved);
        // The pending and fading bubbles are drawn after the settled ones, so they appear on top.
        drawItemIn(canvas,page);
        drawFadingItem(canvas,page);
        String text = page.getTitle();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        int measureTextWidth = Math.round(textPaint.measureText(text));
        saved = canvas.save();
        canvas.translate(rect.left, rect.top);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // With center-aligned text, x at half the width makes the title start at the page's left
        // edge, and y of -ascent puts the top of the glyphs at the page's top edge.
        canvas.drawText(text, measureTextWidth / 2, -fontMetrics.ascent, textPaint);
        canvas.restore();
    }

    /**
     * 动画完成之前将待加载的item放到绘制队列里面
     */
    private synchronized void bindNewItem(TucaoItem item) {
        // Only one item may animate in at a time.
        if(pendingItem != null) {
            return;
        }
        if(item != null) {
            pendingItem = item;
            // The index moves ahead when the item is taken, before its animation ends.
            itemIndex++;
            Log.i(TAG,"bindNewItem: index:" + itemIndex);
        }
    }

    private synchronized void animateIn() {
        if(pendingItem == null) {
            return;
        }
        // Once the peak is reached, the scale shrinks by 0.02 per frame.
        if(animatingIn) {//缩小
            animScale = animScale - 0.02f;
        } else {//放大
            animScale = animScale + 0.02f;
            if(animScale >= 1.2f) {
                animatingIn = true;
            }
        }
        // When the shrink reaches 1.0, the item moves to visibleItems at full size and the
        // animation state is cleared for the next item.
        if(animatingIn && animScale <= 1.0f) {
            Log.i(TAG,"drawAnimationIn:加载 " + itemIndex + " 个已经加载成功了");
            animScale = 0.0f;
            animatingIn = false;
            visibleItems.add(pendingItem);
            pendingItem = null;
        }
    }

    /**
     * 控制动画进出
     */
    private synchronized void advanceQueue(TucaoPage page) {
        // With no visible bubbles the frame counter does not advance.
        if (visibleItems.size() < 1) {
            return;
        }
        // The counter starts at 1 and gains one per call, so the oldest bubble starts fading about
        // every 100 frames; a fade lasts about 64 frames (255 / 4), so it ends before the next one
        // starts.
        if(frameCounter % 100 == 0) {//到达时间渐出
            frameCounter = 1;
            TucaoItem item = null;
            if (visibleItems.size() > 0) {
                item = visibleItems.get(0);
                if (item != null) {
                    fadingItem = item;
                    visibleItems.remove(0);
                }
            }
        } else {
            frameCounter += 1;
        }
    }

    public void resetData() {
        Log.i(TAG,"resetData: " + "已经重置了数据");
        // Clears the queue state that pages share; a page's own items stay in place, and the index
        // restarts at 0.
        if(visibleItems != null) {
            visibleItems.clear();//需要把数据清空
            itemIndex = 0;
            animScale = 0.0f;
            frameCounter = 1;
            pendingItem = null;
            fadingItem = null;
        }
    }

    private void drawItemIn(Canvas canvas,TucaoPage page) {
        if(pendingItem == null) {
            return;
        }
        float scale = page.getScale();
        float imageScale = page.getAlpha();
        Rect rect = page.getBounds();
        if(rect == null || rect.width() <= 0) {
            return;
        }
        textPaint.setAlpha(255);
        bubblePaint.setAlpha(255);
        Rect itemBounds = new Rect();
        int saved = canvas.save();
        canvas.clipRect(rect);
        // The scale is copied once, so the whole bubble is drawn at one value before animateIn
        // changes it.
        final float curScale = animScale;
        int left = 0;
        int top = 0;
        Log.i(TAG,"drawPageItemIn: curScale:" + curScale);
        TucaoItem item = pendingItem;
        if(item != null) {
            TucaoEntity entity = item.getEntity();
            float finalScale = scale * imageScale;
            left = Math.round(entity.getX() * finalScale);
            top = Math.round(entity.getY() * finalScale);
            String itemContent = entity == null ? "" : entity.getContent();
            if(TextUtils.isEmpty(itemContent)) {
                // Empty text still advances the animation, so the item reaches visibleItems and
                // does not block the items after it.
                canvas.restoreToCount(saved);
                animateIn();
                return;
            }
            int measuredTextWidth = (int) textPaint.measureText(itemContent);
            int scaleWidth = Math.round(rect.width() / scale);
            int textWidth = Math.min(measuredTextWidth,scaleWidth - paddingH * 4);
            if (textWidth < textSize) {
                textWidth = textSize;
            }
            if (item.layout == null) {
                item.layout = new StaticLayout(itemContent,textPaint,textWidth,Layout.Alignment.ALIGN_NORMAL,1f,0f,false);
            }
            StaticLayout layout = item.layout;
            int bubbleWidth = Math.round(scale * layout.getWidth() + (2 * paddingH) * scale);
            int bubbleHeight = Math.round(scale * layout.getHeight() + (2 * paddingV) * scale);
            // The bubble is shrunk by curScale, but the translation below uses the full bubble
            // size, so it grows around the same center it has when settled.
            int scaledWidth = (int) (curScale * bubbleWidth);
            int scaledHeight = (int) (curScale * bubbleHeight);
            itemBounds.set(0, 0, scaledWidth, scaledHeight);
            int clampLeftTo = clampX(scale, left, itemBounds, rect, page);
            int clampTopTo = clampY(scale, top, itemBounds, rect, page);
            itemBounds.set(-scaledWidth / 2, -scaledHeight / 2, scaledWidth / 2, scaledHeight / 2);
            int drawSaved = canvas.save();
            canvas.translate(rect.left + clampLeftTo + bubbleWidth / 2, rect.top + clampTopTo + bubbleHeight / 2);
            float roundRadius = itemBounds.height() / 2f;
            canvas.drawRoundRect(new RectF(itemBounds), roundRadius, roundRadius, bubblePaint);
            canvas.translate(0, Math.round(paddingV * scale - itemBounds.bottom));
            // The text is scaled along with the bubble so it stays inside it while animating.
            canvas.scale(scale * curScale, scale * curScale);
            layout.draw(canvas);
            canvas.restoreToCount(drawSaved);
        }
        canvas.restoreToCount(saved);
        // The scale changes after drawing, so each frame shows the value the frame started with.
        animateIn();
    }

    private void drawFadingItem(Canvas canvas,TucaoPage page) {
        // The fade queue advances here, once per drawn frame that gets past drawPage's early
        // returns.
        advanceQueue(page);
        if(fadingItem == null) {
            return;
        }
        float scale = page.getScale();
        float imageScale = page.getAlpha();
        Rect rect = page.getBounds();
        if(rect == null || rect.width() <= 0) {
            return;
        }
        Rect itemBounds = new Rect();
        int saved = canvas.save();
        canvas.clipRect(rect);
        // The alpha is applied before the drop of 4, and once it falls below 0 the item is dropped
        // and the alpha goes back to 255 for the next fade.
        fadeBubblePaint.setAlpha(fadeAlpha);
        fadeTextPaint.setAlpha(fadeAlpha);
        if(fadeAlpha >= 0) {//控制渐变并清掉这个item的数据
            fadeAlpha = fadeAlpha  - 4;
        } else {
            fadingItem = null;
            fadeAlpha = 255;
        }

        int left = 0;
        int top = 0;
        TucaoItem item = fadingItem;
        if(item != null) {
            // The fading bubble keeps its full size and changes only in opacity.
            float curScale = 1.0f;
            TucaoEntity entity = item.getEntity();
            float finalScale = scale * imageScale;
            left = Math.round(entity.getX() * finalScale);
            top = Math.round(entity.getY() * finalScale);
            String itemContent = entity == null ? "" : entity.getContent();
            if(TextUtils.isEmpty(itemContent)) {
                canvas.restoreToCount(saved);
                return;
            }
            int measuredTextWidth = (int) fadeTextPaint.measureText(itemContent);
            int scaleWidth = Math.round(rect.width() / scale);
            int textWidth = Math.min(measuredTextWidth,scaleWidth - paddingH * 4);
            if (textWidth < textSize) {
                textWidth = textSize;
            }
            if (item.layout == null) {
                item.layout = new StaticLayout(itemContent,fadeTextPaint,textWidth,Layout.Alignment.ALIGN_NORMAL,1f,0f,false);
            }
            StaticLayout layout = item.layout;
            int bubbleWidth = Math.round(scale * layout.getWidth() + (2 * paddingH) * scale);
            int bubbleHeight = Math.round(scale * layout.getHeight() + (2 * paddingV) * scale);
            int scaledWidth = (int) (curScale * bubbleWidth);
            int scaledHeight = (int) (curScale * bubbleHeight);
            itemBounds.set(0, 0, scaledWidth, scaledHeight);
            int clampLeftTo = clampX(scale, left, itemBounds, rect, page);
            int clampTopTo = clampY(scale, top, itemBounds, rect, page);
            itemBounds.set(-scaledWidth / 2, -scaledHeight / 2, scaledWidth / 2, scaledHeight / 2);
            int drawSaved = canvas.save();
            canvas.translate(rect.left + clampLeftTo + bubbleWidth / 2, rect.top + clampTopTo + bubbleHeight / 2);
            float roundRadius = itemBounds.height() / 2f;
            canvas.drawRoundRect(new RectF(itemBounds), roundRadius, roundRadius, fadeBubblePaint);
            canvas.translate(0, Math.round(paddingV * scale - itemBounds.bottom));
            canvas.scale(scale * curScale, scale * curScale);
            layout.draw(canvas);
            canvas.restoreToCount(drawSaved);
        }
        canvas.restoreToCount(saved);
    }

    /**
     * 将item限制在显示范围内
     */
    private int clampY(float scale,int target,Rect curElement,Rect scrollRect,TucaoPage page) {
        // 页面顶部位置
        int containerTop = Math.round(paddingH * scale);
        // 页面的底部的位置
        int containerBottom = scrollRect.bottom - containerTop;
        //判断底部位
        int actualBottom = curElement.height() + target + scrollRect.top;
        // 判断底部溢出
        if (actualBottom > containerBottom) {
            // Moves the bubble up until its bottom meets the inset bottom edge; e.g. bottom 1000,
            // inset 60, height 168 and target 900 give overflow 128 and target 772.
            int deltaBottom = actualBottom - scrollRect.bottom + containerTop;
            target -= Math.round(deltaBottom);
        }
        // 判断顶部溢出
        int actualTop = target;
        // The top check runs last, so a bubble taller than the space sticks to the top inset.
        if (actualTop < containerTop) {
            // 顶部溢出的话那么则将item拉到顶部
            target = containerTop;
        }
        return target;
    }

    // 修剪item的x边界
    private int clampX(float scale,int target,Rect curElement,Rect scrollRect,TucaoPage page) {
        // The horizontal padding times scale is the inset on both sides.
        int containerLeft = Math.round(paddingH * scale);
        int containerRight = scrollRect.right - containerLeft;
        int actualRight = curElement.width() + target + scrollRect.left;
        // 判断右边溢出
        if (actualRight > containerRight) {
            int deltaRight = actualRight - scrollRect.right
                    + containerLeft;
            // Shifts the bubble left until its right edge meets the inset right edge.
            target -= Math.round(deltaRight);
        }
        // 判断左边溢出
        int actualLeft = target;
        // The left check runs last, so a bubble wider than the space sticks to the left inset.
        if (actualLeft < containerLeft) {
            // 左边溢出，则将左边界拉倒顶部
            target = containerLeft;
        }
        return target;
    }


    /**
     * Draws a strip shadowBottomOffset tall under the rectangle, widened by half of shadowWidth on
     * each side, and strips shadowWidth wide outside the left and right edges. Each strip's alpha
     * is 255 times the page alpha, capped at 255; e.g. alpha 0.5 gives 127.
     */
    private void drawShadows(Rect rect,TucaoPage page,Canvas canvas) {
        Rect bottom = new Rect(rect);
        bottom.top = rect.bottom;
        //向下移
        bottom.bottom = bottom.bottom + shadowBottomOffset;
        // 扩宽冗余量
        bottom.left = bottom.left - shadowWidth / 2;
        bottom.right = bottom.right + shadowWidth / 2;
        shadowBottom.setAlpha((int) Math.min(255, 255 * page.getAlpha()));
        shadowBottom.setBounds(bottom);
        shadowBottom.draw(canvas);

        Rect left = new Rect(rect);
        left.right = rect.left;
        // 扩宽冗余量
        left.left = left.left - shadowWidth;
        shadowLeft.setAlpha((int) Math.min(255, 255 * page.getAlpha()));
        shadowLeft.setBounds(left);
        shadowLeft.draw(canvas);

        Rect right = new Rect(rect);
        right.left = rect.right;
        right.right = right.right + shadowWidth;
        shadowRight.setAlpha((int) Math.min(255, 255 * page.getAlpha()));
        shadowRight.setBounds(right);
        shadowRight.draw(canvas);
    }

    @Override
    public void reset() {

    }

    @Override
    public void destroy() {

    }
}
