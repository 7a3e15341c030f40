/*
 * Shows a block of recommended comics as one list page. bind turns the model's recommend items
 * into at most four RecommendItem entries, each owning a SingleImageHelper, and sets an original
 * size of 640 by 204. Layout and margin calls pass the page rectangle to the list renderer and
 * re-place each item's helper at its page-relative content rectangle. Attach, detach, draw and
 * offset pass through to every item. handleTouch maps a tap in page coordinates either to a
 * recommended item, reporting its parsed comic id, or to the more area, which opens the menu.
 */
package com.u17.phone.read.core.render;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.StaticLayout;

import app.layout.ReadPosition;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.ReadRecommendItem;
import com.u17.loader.entitys.RecommendItemsInReadView;
import com.u17.read.core.R;
import com.u17.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommendPageHelper extends AbsPageHelper<RecommendItemsInReadView> {
    public final static int WIDTH = 640;
    public final static int HEIGHT = 204;
    public final static int TEXT_OTHER_RECOMMEND = R.string.text_other_recommend;
    public final static int TEXT_SCROLL_CONTINUE = R.string.text_scroll_continue_read;
    Rect bounds = new Rect();
    Rect itemsRect = new Rect();
    Rect moreRect = new Rect();
    StaticLayout titleLayout;
    StaticLayout hintLayout;
    List<RecommendItem> items;
    int spanCount;

    /**
     * The constructor only stores the model and codes. items stays null until bind runs, so every
     * item loop before then sees zero items.
     */
    public RecommendPageHelper(ListImageView view, RecommendItemsInReadView model, int errorLevel, String errorTip, int spanCount,int px,int pos) {
        super(view);
        this.data = model;
        this.stateCode = errorLevel;
        this.errorMessage = errorTip;
        this.spanCount=spanCount;
        this.itemType = px;
        this.position=pos;
    }

    @Override
    public void bind(RecommendItemsInReadView model, int errorLevel, String text, int fromType) {
        this.data = model;
        this.stateCode = errorLevel;
        this.errorMessage = text;
        // A null model or an empty recommend list leaves items and the original size from any
        // earlier bind unchanged.
        List<ReadRecommendItem> recommend = data == null ? null : data.getRecommendItems();
        if (!CommonUtil.isEmptyList(recommend)) {
            items = new ArrayList<RecommendItem>();
            int size = recommend.size();
            // The list is capped at four items, so a list of six builds indices 0 to 3. index
            // links each item back to its slot in the recommend list.
            for (int i = 0; i < size && i < 4; i++) {
                RecommendItem item = new RecommendItem(i);
                // Each helper gets fromType as its save type and code 800027, the same code that
                // isAdState and handleTouch test.
                item.helper = new SingleImageHelper(pageView, this, fromType, 800027, i, "", position );
                item.helper.buildItems(0, 1, null, null,0);
                item.helper.saveState = fromType;
                items.add(item);
            }
            originalWidth = WIDTH;
            originalHeight = HEIGHT;
        }
    }

    @Override
    public void measure(float scale, boolean forward, boolean huaman) {
        super.measure(scale, forward, huaman);

        // Only horizontal paging makes the page the renderer's full view size times the scale set
        // by super.measure. A 1080x1920 view at scale 1 gives 1080x1920.
        if (pageView.pageScroller instanceof HorizontalPageRender) {
            width = (int) (pageView.listRenderer.getViewWidth() * this.scale);
            height = (int) (pageView.listRenderer.getViewHeight() * this.scale);
        }
    }

    @Override
    public void layoutPage(Rect src, boolean forward, boolean isHuman) {
        height = src.height();
        pageView.listRenderer.placePage(this, src, pageView.pageScroller instanceof HorizontalPageRender, scale,isHuman);
        // The renderer may resize src. The height delta is reported only for forward layouts, so a
        // change from 204 to 300 notifies +96.
        if(height!= src.height()&&forward){
            //通知滚轮及时改变图像的位置
            pageView.notifyScrollOffset(position, src.height()-height);
            height = src.height();
        }
    }

    @Override
    public boolean isAdState() {
        // Only code 800027 counts as ad state, and handleTouch accepts taps only under that same
        // code.
        return stateCode == 800027;
    }

    @Override
    public boolean handleTouch(int targetX, int targetY, ListImageView.OnItemClickListener listener, int slop) {
        if (stateCode == 800027 && !CommonUtil.isEmptyList(items) && pageRect != null) {
            int eventX = targetX - pageRect.left;
            int eventY = targetY - pageRect.top;

            for (int i = 0, size = items.size(); i < size; i++) {
                RecommendItem item = items.get(i);
                // With a listener, the first item whose hit area contains the point consumes the
                // tap, even if its index is past the current recommend list and nothing is
                // reported.
                if (item.hitTest(eventX, eventY) && listener != null) {
                    List<ReadRecommendItem> recommend = data == null ? null : data.getRecommendItems();
                    if (recommend != null && item.index < recommend.size()) {
                        // Click kind 10 carries the comic id parsed from the item's string id.
                        listener.onPageClick(10,DensityUtils.parseComicId(recommend.get(item.index).getComicId()));
                    }
                    return true;
                }
            }

            // Taps that miss every item fall through to moreRect, and a hit there is consumed even
            // without a listener.
            if (moreRect.contains(eventX, eventY)) {
                if (listener != null) {
                    listener.onShowMenu();
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void attach(ListImageView view, Rect bounds, boolean isScrolling) {
        super.attach(view, bounds, isScrolling);
        int size = CommonUtil.isEmptyList(items) ? 0 : items.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                // Each item displays its helper at its page-relative contentRect.
                items.get(i).update(view, isScrolling);
            }
        }
    }

    @Override
    public void detach() {
        super.detach();
        int size = CommonUtil.isEmptyList(items) ? 0 : items.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                items.get(i).release();
            }
        }
    }

    @Override
    public void applyMargins(int left, int top, int right, int bottom, ListImageView view) {
        // The page rectangle and renderer placement are reset first. Items are then moved with
        // updateBounds relative to the new origin, whereas setPageRect uses relayout.
        pageRect.set(left, top, right, bottom);

        pageView.listRenderer.placePage(this, pageRect, pageView.pageScroller instanceof HorizontalPageRender,
                scale,view.isForward);
        int size = CommonUtil.isEmptyList(items) ? 0 : items.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                items.get(i).resizeAt(view, pageRect);
            }
        }
    }

    @Override
    public void resizePage(Rect src,ListImageView view) {
        pageRect.set(src);
        pageView.listRenderer.placePage(this, pageRect, pageView.pageScroller instanceof HorizontalPageRender,
                scale,view.isForward);
        int size = CommonUtil.isEmptyList(items) ? 0 : items.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                items.get(i).resizeAt(view, src);
            }
        }
    }

    @Override
    public boolean drawPage(Canvas canvas) {
        int size = CommonUtil.isEmptyList(items) ? 0 : items.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                items.get(i).draw(canvas);
            }
        }
        // Returns true even when there are no items to draw.
        return true;
    }

    @Override
    public ReadPosition getStatInfo() {
        // The second and third fields are -1, and spanCount goes in the fourth slot.
        return new ReadPosition(0, -1, -1, spanCount, itemType);
    }

    @Override
    public void offsetPageRect(int offSetX, int offSetY, ListImageView view) {
        if (pageRect == null) {
            return;
        }
        pageRect.offset(offSetX, offSetY);

        int size = CommonUtil.isEmptyList(items) ? 0 : items.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                // Item helpers move by the same delta at unit scale, which keeps their bounds
                // aligned with the page.
                items.get(i).helper.offsetBounds(offSetX, offSetY, view,1,1);
            }
        }
    }

    @Override
    public void setPageRect(Rect pageRect, ListImageView view) {

        this.pageRect = pageRect;
        if (this.pageRect == null) {
            return;
        }

        int size = CommonUtil.isEmptyList(items) ? 0 : items.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                // Items are laid out with relayout at the view's current zoom scale.
                items.get(i).layoutAt(view, this.pageRect);
            }
        }
    }

    @Override
    public boolean isTouchable() {
        // Reports the page as not touchable regardless of stateCode.
        return false;
    }

    /**
     * Holds one recommendation's image helper and rectangles. contentRect is page-relative and is
     * shifted by the page origin each time the helper is placed.
     */
    static class RecommendItem {
        public SingleImageHelper helper;
        public Rect rect = new Rect();
        public Rect contentRect = new Rect();
        public StaticLayout titleLayout;
        int index;

        public RecommendItem(int index) {

            this.index = index;
        }

        public void update(ListImageView view, boolean isScrolling) {
            if (helper != null) {
                helper.onDisplayed(view, contentRect, isScrolling);
            }
        }

        public void release() {
            if (helper != null) {
                helper.recycle();
            }
        }

        public void layoutAt(ListImageView view, Rect outter) {
            if (helper != null) {
                // A copy is offset so contentRect stays page-relative across repeated layouts.
                // Content at (20,30) on a page at (0,500) is placed at (20,530).
                Rect bounds2 = new Rect(contentRect);
                bounds2.offset(outter.left, outter.top);
                helper.relayout(bounds2, view, view.zoomScale, 1);
            }
        }

        public void resizeAt(ListImageView view, Rect outter) {
            if (helper != null) {
                Rect bounds2 = new Rect(contentRect);
                bounds2.offset(outter.left, outter.top);
                helper.updateBounds(bounds2, view,view.zoomScale,1);
            }
        }



        public boolean draw(Canvas canvas) {
            if (helper != null) {
                return helper.draw(canvas);
            }
            return false;
        }

        public boolean hitTest(int eventX, int eventY) {
            // The hit area spans contentRect horizontally but reaches down to rect.bottom, so the
            // strip between contentRect's bottom and rect.bottom also counts.
            Rect bounds = new Rect(contentRect.left, contentRect.top, contentRect.right, rect.bottom);
            return bounds.contains(eventX, eventY);
        }
    };
}
