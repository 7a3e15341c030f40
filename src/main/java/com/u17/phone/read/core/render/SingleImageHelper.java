/*
 * Draws one image inside a list page, either as a single drawable (drawMode 0) or as a vertical
 * stack of ImageTile pieces (drawMode 1). buildItems picks the mode and creates either the tiles
 * or the shared ImageDrawableHolder, so it must run before onDisplayed or draw. The bounds calls
 * (setBounds, updateBounds, offsetBounds, relayout) move the drawable and its tucao page in mode
 * 0. In mode 1 they instead stack tiles top to bottom, scaled by bounds width over source width.
 * Tiles that intersect the view's content rect are kept in visibleItems, and neighbours are
 * attached or recycled according to the scroll direction.
 */
package com.u17.phone.read.core.render;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.u17.configs.CommonUtil;
import com.u17.phone.read.core.tucao.TucaoContainer;
import com.u17.phone.read.core.tucao.TucaoMeta;
import com.u17.phone.read.core.tucao.TucaoPage;
import com.u17.utils.DensityUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the per-image state code, tiles and tucao link, and is mutated in place by the list view
 * as the image scrolls, resizes or is recycled.
 */
public class SingleImageHelper{

    protected static final boolean DEBUG = false;

    protected static final String TAG = GeneralPageHelper.class.getSimpleName();

    /**
     * Reset to 0 by resetState when a mode 0 image leaves state 800021.
     */
    protected int pageOffset;

    /**
     * 绘制样式: 0 - 单图, 1 - 图片拼接
     */
    protected int drawMode;

    /**
     * 版本
     */
    protected int version = 300;

    /**
     * 图片绝对位置
     */
    protected Rect bounds = new Rect();

    /**
     * Stays -1 unless setImageId is called; it is only reported through getImageId and toString.
     */
    protected int imageId = -1;

    /**
     * 状态
     */
    protected int stateCode = 800027;

    /**
     * 保存的状态
     */
    protected int saveState;

    /**
     * 图片key
     */
    protected String imageKey;

    /**
     * Held softly, so getTucaoView returns null both before onDisplayed adds a page and after the
     * reference is cleared; every caller null-checks it.
     */
    private SoftReference<TucaoPage> tucaoView;
    /**
     * Its content string is the key passed to the tucao container (addPage, setPageHidden) and the
     * value getItemId parses to an int; posX and posY are passed as strings.
     */
    private TucaoMeta tucaoItem;
    private AbsPageHelper readConfig;
    private ImageDrawableHolder drawer;
    private ListImageView imageView;

    /**
     * Set to the string form of the cached size of the last tile found visible by
     * updateItemVisibility.
     */
    private String lastId;

    /**
     * 当前图片在所在页面的位置索引
     */
    private int position;

    /**
     * 图片对应的url
     */
    private String url;

    private int pageIndex;

    /**
     * Tiles in build order, so a tile's list index equals the index given to its constructor;
     * layout stacking and preloadItems both rely on this to address neighbours.
     */
    private List<ImageTile> items = new ArrayList<>();

    /**
     * 可见图片块的集合 <槽index,ImageTile>
     */
    private SparseArray<ImageTile> visibleItems = new SparseArray<>();

    /**
     * 原图高宽
     */
    private int sourceWidth = 0;
    private int sourceHeight = 0;

    /**
     * Passed unchanged to each tile created by buildItems.
     */
    private int zoom = 0;

    /**
     * Stores identity and state only; no tiles or drawer exist until buildItems runs.
     */
    public SingleImageHelper(ListImageView imageView, AbsPageHelper readConfig, int saveState, int stateCode, int pageIndex, String imageKey, int position){
        this.imageView = imageView;
        this.readConfig = readConfig;
        this.saveState = saveState;
        this.stateCode = stateCode;
        this.pageIndex = pageIndex;
        this.imageKey = imageKey;
        this.position = position;
    }

    public void onBoundsChanged(Rect bounds, ListImageView view, float scale, float offset){
    }

    /**
     * Replaces the state fields only; tiles, drawer and bounds are left as they are.
     */
    public void updateImage(int state, int stateCode, String imageKey){
        this.saveState = state;
        this.stateCode = stateCode;
        this.imageKey = imageKey;
    }

    /**
     * Copies the new position into every existing tile so they stay in step with their parent.
     */
    public void updatePosition(int position){
        this.position = position;

        if(!CommonUtil.isEmptyList(items)){
            for(ImageTile item : items){
                item.setPosition(this.position);
            }
        }
    }

    /**
     * Both collections are cleared first, so repeated calls replace tiles rather than add to them.
     * Mode 1 with size 3 builds tiles 0, 1 and 2 from sizes[0..2], each with status 800024, and
     * sizes must hold at least size entries. Any other case, including mode 1 with size 0, creates
     * the drawer once and reuses it on later calls.
     */
    protected void buildItems(int drawMode, int size, List<TucaoMeta> sizes, TucaoMeta tucao, int zoom){
        items.clear();
        visibleItems.clear();

        this.drawMode = drawMode;
        this.zoom = zoom;
        this.tucaoItem = tucao;

        if(this.drawMode == 1 && size >= 1){
            for(int i = 0; i < size; i++){
                TucaoMeta offset = sizes.get(i);
                ImageTile item = new ImageTile(imageView, position, i, offset, zoom);
                item.setStatus(800024);
                items.add(item);
            }
        }else{
            if(drawer == null){
                drawer = new ImageDrawableHolder(imageView);
            }
        }
    }

    /**
     * Gives the parsed tucao content only while stateCode is 800027; any other state, or no tucao,
     * gives -1.
     */
    public int getItemId(){
        if(stateCode == 800027){
            return tucaoItem != null ? DensityUtils.stringToInt(tucaoItem.content) : -1;
        }
        return -1;
    }


    protected void setSourceSize(int width, int height){
        sourceWidth = width;
        sourceHeight = height;
    }

    private TucaoPage getTucaoView(){
        return tucaoView == null ? null : tucaoView.get();
    }

    /**
     * In mode 0 the drawer from buildItems must exist. The state becomes 800027 when the adapter's
     * loadImage returns true and 800021 otherwise. In mode 1, non-staggered display attaches only
     * the first tile when moving forward and only the last tile when moving backward.
     */
    public void onDisplayed(ListImageView view, Rect drawRect, boolean staggered){

        if(drawMode == 0){

            drawer.attachToBounds(bounds);

            // A tucao page is only added for non-staggered display, and only when the container
            // exists. It is added before the image loads, so an image already in memory marks it
            // loaded.
            if (!staggered && tucaoItem != null) {

                TucaoContainer visible = imageView.getTucaoContainView();
                if(visible != null){
                    TucaoPage tucaoPage = visible.addPage(tucaoItem.content,"",true,0,tucaoItem.posX+"",tucaoItem.posY+"");
                    tucaoView = new SoftReference<>(tucaoPage);
                }
            }

            if (view.adapter.loadImage(readConfig, this)){
                setStateCode(800027);
            }else{
                setStateCode(800021);
            }
        }else{
            if(!staggered && !CommonUtil.isEmptyList(items)){
                if(view.isForward){
                    ImageTile first = items.get(0);
                    first.attachToWindow(view, staggered);
                }else{
                    ImageTile last = items.get(items.size() - 1);
                    last.attachToWindow(view, staggered);
                }
            }
        }
    }

    /**
     * 刷新吐槽项
     */
    public void refreshTucao(){
        TucaoPage page = getTucaoView();
        if(page != null && tucaoItem != null){
            page.setTitle(tucaoItem.content);
        }
    }

    /**
     * 重置图片状态
     *
     * @param unbindTucao 是否detach tucao
     */
    public void resetState(boolean staggered, boolean unbindDrawer, boolean unbindTucao){
        // In mode 0, a state of 800021 goes back to 800027 and pageOffset is zeroed. The drawer is
        // detached only if unbindDrawer is set, and the tucao page is hidden only when unbindTucao
        // is set and the container exists. In mode 1, staggered and unbindDrawer have no effect,
        // and unbindTucao recycles every tile and drops it from visibleItems.
        if(drawMode == 0){
            if(stateCode == 800021){
                stateCode = 800027;
                pageOffset = 0;
            }

            if(drawer != null){
                if(unbindDrawer){
                    drawer.detach();
                }
            }

            TucaoContainer container = imageView.getTucaoContainView();
            if(tucaoItem != null && unbindTucao && container != null){
                container.setPageHidden(tucaoItem.content, staggered);
            }
        }else{
            if(unbindTucao){
                for(ImageTile item : items){
                    item.recycle(imageView);
                    visibleItems.remove(item.getIndex());
                }
            }
        }
    }

    /**
     * Full reset: non-staggered, with both the drawer and the tucao unbound.
     */
    public void recycle(){
        resetState(false, true, true);
    }

    /**
     * Copies the coordinates into the existing bounds Rect instead of replacing it. In mode 1 the
     * tiles are relaid out and the visible tile count sets how far preloadItems reaches.
     */
    public void setBounds(int left, int top, int right, int bottom, ListImageView view, float suggestedWidth, float offsetX){
        if(bounds != null){
            bounds.set(left, top, right, bottom);
        }

        if(drawMode == 0){
            if(drawer != null){
                drawer.setDrawableBounds(bounds);
            }
            TucaoPage tw = getTucaoView();
            if(tw != null){
                tw.setBounds(left, top, right, bottom, suggestedWidth);
            }
        }else{
            // The view's content rect is the screen area every tile is tested against for
            // visibility.
            Rect screen = view.listRenderer.contentRect;
            int visibleCount = layoutAndCount(screen, view, suggestedWidth, offsetX);
            preloadItems(view, visibleCount);
        }
    }

    /**
     * Same flow as setBounds, except the drawable gets newBounds directly and the tucao page gets
     * a scaled rect.
     */
    public void updateBounds(Rect newBounds, ListImageView view, float scaledWidth, float offsetX){
        if(bounds != null){
            bounds.set(newBounds);
        }

        if(drawMode == 0){
            if(drawer != null){
                drawer.setDrawableBounds(newBounds);
            }

            TucaoPage page = getTucaoView();
            if(page != null){
                page.setRectScaled(newBounds, scaledWidth);
            }
        }else{
            Rect screen = view.listRenderer.contentRect;
            int visibleCount = layoutAndCount(screen, view, scaledWidth, offsetX);
            preloadItems(view, visibleCount);
        }
    }

    /**
     * Paints only in mode 0. It returns false while the drawer has no drawable yet, and mode 1
     * draws nothing here.
     */
    public boolean draw(Canvas canvas){
        if(drawMode == 0){
            Drawable drawable = drawer.getDrawable();
            if(drawable == null) return false;
            drawable.draw(canvas);
            return true;
        }
        return false;
    }

    /**
     * Returns the live array, so callers see later additions and removals.
     */
    public SparseArray<ImageTile> getVisibleItems(){
        return visibleItems;
    }


    /**
     * 根据滑动距离重计算图片位置
     */
    public void offsetBounds(int offsetX, int offsetY, ListImageView view, float currentX, float offsetRight){
        // In mode 1 each tile is scrolled and then re-tested at once, so tiles enter or leave
        // visibleItems as they cross the content rect during the scroll.
        if(bounds == null) return;

        bounds.offset(offsetX, offsetY);

        if(drawMode == 0){
            if(drawer != null){
                drawer.setDrawableBounds(bounds);
            }

            getTucaoView();
        }else{
            for(ImageTile item : items){
                item.scroll(offsetX, offsetY, currentX);
                Rect screen = view.listRenderer.contentRect;
                updateItemVisibility(item, screen, view);
            }
        }
    }

    /**
     * 吐槽移动逻辑
     */
    public void scrollTucao(int offsetX, int offsetY, ListImageView view, float currentX, float offsetRight){
        TucaoPage page = getTucaoView();
        if(page != null){
            page.setOffset(offsetX, offsetY, currentX);
        }
    }

    /**
     * 重设图片位置信息
     */
    public void relayout(Rect newBounds, ListImageView view, float scaledWidth, float offset){
        // bounds now refers to the caller's Rect, so later offsetBounds or setBounds calls change
        // that object.
        this.bounds = newBounds;
        if(drawMode == 0){
            if(drawer != null){
                drawer.setDrawableBounds(newBounds);
                TucaoPage tw = getTucaoView();
                if(tw != null){
                    tw.setRectOffset(newBounds, scaledWidth, offset);
                    tw.setRect(bounds);
                    // The title is refreshed only once an image drawable is present.
                    if(drawer != null && drawer.getDrawable() != null){
                        tw.setTitle(tucaoItem.content);
                    }
                }
                // Mode 0 with a drawer stops here. Mode 0 without a drawer fails the mode 1 check
                // below and does nothing.
                return;
            }
        }
        if(drawMode == 1){
            // Emptied first so that, after layoutItems, it holds exactly the tiles that intersect
            // the screen.
            visibleItems.clear();
            Rect screen = view.listRenderer.contentRect;
            layoutItems(screen, view, scaledWidth, offset);

            if(CommonUtil.isEmptySparseArray(visibleItems)){
                return;
            }

            preloadItems(view, 1);
        }
    }

    /**
     * 预加载
     */
    private void preloadItems(ListImageView view, int visibleItemCount){
        int size = items.size();
        if(visibleItems.size() > 0){
            ImageTile head = visibleItems.valueAt(0);
            ImageTile tail = visibleItems.valueAt(visibleItems.size() - 1);
            int head1 = 0, head2 = 0;

            if(view.isForward){
                head1 = tail.getIndex() + 1;
                head2 = head.getIndex() - 2;
            }else{
                head1 = head.getIndex() - 1;
                head2 = tail.getIndex() + 2;
            }

            loadItem(view, size, head1, true);
            int index = 0;

            if(view.isForward){
                int min = Math.max(0, head2 - visibleItemCount + 1);
                index = head2;
                while(index >= min){
                    loadItem(view, size, index, false);
                    index--;
                }
            }else{
                int max = Math.min(size - 1, head2 + visibleItemCount - 1);
                index = head2;
                while(index <= max){
                    loadItem(view, size, index, false);
                    index++;
                }
            }
        }
    }

    /**
     * Indices outside 0..size-1 are ignored, so preloadItems can pass neighbours past either end
     * without checks.
     */
    private void loadItem(ListImageView view, int size, int index, boolean visible){
        ImageTile item = (index < size && index >= 0) ? items.get(index) : null;
        if(item != null){
            if(visible){
                item.attachToWindow(view, true);
            }else{
                item.recycle(view);
            }
        }
    }

    /**
     * Mode 0 with a drawer moves the tucao touch area to the bounds. Every other case, including
     * mode 0 without a drawer, unbinds the tucao of every tile.
     */
    public void refreshView(boolean hasTopItem, boolean hasBottomItem){
        if(drawMode == 0 && drawer != null){
            TucaoPage tb = getTucaoView();
            if(tb != null){
                tb.setTouchRect(bounds);
            }
        }else{
            if(!CommonUtil.isEmptyList(items)){
                for(ImageTile item : items){
                    item.unbindTucao();
                }
            }
        }
    }

    public boolean isSingleDraw(){
        return drawMode == 0;
    }

    /**
     * Only tiles in visibleItems are searched, in ascending index order, and the first whose
     * bounds contain the point is returned.
     */
    public ImageTile findItemAt(int x, int y){
        if(CommonUtil.isEmptySparseArray(visibleItems) || isSingleDraw()){
            return null;
        }

        int count = visibleItems.size();
        for(int i = 0; i < count; i++){
            ImageTile item = visibleItems.valueAt(i);
            Rect bounds = item.getBounds();

            if(bounds != null && bounds.contains(x, y)){
                return item;
            }
        }
        return null;
    }

    /**
     * Tiles are stacked from the top-left of bounds, each scaled by bounds width over source
     * width. For example, a bounds width of 540 over a source width of 1080 gives a scale of 0.5,
     * so a 1080x600 tile becomes 540x300 and the next tile starts 300 lower. setSourceSize must
     * have run first, since sourceWidth starts at 0.
     */
    private void layoutItems(Rect screen, ListImageView view, float scaledWidth, float offsetX){
        if(bounds == null){
            return;
        }

        float scale = (float) bounds.width() / sourceWidth;

        int left = bounds.left;
        int top = bounds.top;

        for(ImageTile item : items){
            // Each tile is rounded separately, so the stacked height can differ from the rounded
            // total by up to half a pixel per tile.
            int width = Math.round(item.getOffsetX() * scale);
            int height = Math.round(item.getOffsetY() * scale);

            int right = left + width;
            int bottom = top + height;

            item.layout(view, left, top, right, bottom, scaledWidth, offsetX);

            updateItemVisibility(item, screen, view);

            top += height;
        }
    }

    /**
     * Same geometry as layoutItems but uses the tile's updateBounds. The visible count it returns
     * is what preloadItems uses as its reach.
     */
    private int layoutAndCount(Rect screen, ListImageView view, float scaledWidth, float current){
        int visibleCount = 0;

        if(bounds == null){
            return 0;
        }

        float scale = (float) bounds.width() / sourceWidth;

        int left = bounds.left;
        int top = bounds.top;

        for(ImageTile item : items){
            int width = Math.round(item.getOffsetX() * scale);
            int height = Math.round(item.getOffsetY() * scale);

            int right = left + width;
            int bottom = top + height;

            item.updateBounds(left, top, right, bottom, scaledWidth);

            // updateItemVisibility returns true for an invisible tile, so the negation counts the
            // visible ones.
            if(!updateItemVisibility(item, screen, view)){
                visibleCount++;
            }

            top += height;
        }

        return visibleCount;
    }

    /**
     * 更新图片可见性
     *
     * @return 当图片不可见时返回true, 否则返回false
     */
    private boolean updateItemVisibility(ImageTile item, Rect screen, ListImageView view){
        // A null tile or screen counts as visible and changes nothing.
        if(item == null || screen == null){
            return false;
        }

        ImageDrawableHolder renderer = item.getRenderer();
        Rect bounds = item.getBounds();
        // A tile with no bounds is treated as invisible.
        boolean invisible = true;

        if(bounds != null){
            invisible = !bounds.intersects(screen.left, screen.top, screen.right, screen.bottom);
        }

        //不在可见域
        if(invisible){
            ImageTile tmp = null;

            if(renderer != null && renderer.isAttached()){
                item.detachFromWindow(view, false);
            }

            // Only tiles recorded as visible get removal work. A tile scrolled off in the
            // direction of travel is detached again when its neighbour is also off-screen.
            if(visibleItems.indexOfKey(item.getIndex()) >= 0){
                if(view.isForward && bounds.bottom < 0){
                    int index = Math.max(0, item.getIndex() - 1);
                    if(index >= 0){
                        tmp = items.get(index);
                        Rect tmpBounds = tmp != null ? tmp.getBounds() : null;

                        boolean tmpVisible = tmpBounds != null && tmpBounds.intersects(screen.left, screen.top, screen.right, screen.bottom);

                        if(!tmpVisible){
                            item.detachFromWindow(view, false);
                        }
                    }
                }else if(!view.isForward && bounds.top > screen.bottom){
                    int min = Math.min(items.size() - 1, item.getIndex() + 1);
                    if(min >= 0){
                        tmp = items.get(min);
                        Rect min0Bounds = tmp != null ? tmp.getBounds() : null;
                        boolean min0Visible = min0Bounds != null && min0Bounds.intersects(screen.left, screen.top, screen.right, screen.bottom);
                        if(!min0Visible){
                            item.detachFromWindow(view, false);
                        }
                    }
                }
                // Leaving the visible set also unbinds the tile's tucao.
                visibleItems.remove(item.getIndex());
                item.unbindTucao();
            }

            return true;
        }else{
            // A newly visible tile is attached if needed and registered once under its index; its
            // tucao is laid out on every pass.
            if(renderer == null || !renderer.isAttached()){
                item.attachToWindow(view, false);
            }
            int index = visibleItems.indexOfKey(item.getIndex());
            if(index < 0){
                visibleItems.append(item.getIndex(), item);
            }
            item.layoutTucao();

            lastId = String.valueOf(item.getCachedSize());
        }

        return false;
    }

    public ImageDrawableHolder getDrawer(){
        return drawer;
    }

    public int getVersion(){
        return version;
    }

    public void setVersion(int version){
        this.version = version;
    }

    public int getPageOffset(){
        return pageOffset;
    }

    public void setPageOffset(int pageOffset){
        this.pageOffset = pageOffset;
    }

    public int getStateCode(){
        return stateCode;
    }

    public void setStateCode(int stateCode){
        this.stateCode = stateCode;
    }

    public String getImageKey(){
        return imageKey;
    }

    public void setImageKey(String imageKey){
        this.imageKey = imageKey;
    }

    public String getUrl(){
        return url;
    }

    public void setUrl(String url){
        this.url = url;
    }

    public int getSaveState(){
        return saveState;
    }

    public void setSaveState(int saveState){
        this.saveState = saveState;
    }

    public int getPosition(){
        return position;
    }

    public void setPosition(int position){
        this.position = position;
    }

    public int getPageIndex(){
        return pageIndex;
    }

    public void setPageIndex(int pageIndex){
        this.pageIndex = pageIndex;
    }

    public int getImageId(){
        return imageId;
    }

    public void setImageId(int imageId){
        this.imageId = imageId;
    }

    public Rect getBounds(){
        return bounds;
    }

    /**
     * A null or empty url is printed as "empty".
     */
    @Override
    public String toString(){
        return "SingleImageHelper{" +
                "drawMode=" + drawMode +
                ", version=" + version +
                ", mId=" + imageId +
                ", stateCode=" + stateCode +
                ", saveState=" + saveState +
                ", mUrl='" + (TextUtils.isEmpty(url) ? "empty" : url) + '\'' +
                ", position=" + position +
                ", pageIndex=" + pageIndex +
                '}';
    }

    public String getLastId(){
        return lastId;
    }
}
