/*
 * Binds one ChapterImageInfo to a page of a ListImageView and passes drawing, layout, touch and
 * lifecycle calls on to a SingleImageHelper once one exists. bind is the entry point: it records
 * the data, state code and message string, builds one TucaoMeta per child image plus one for the
 * whole image, and hands them to the renderer. The layout methods keep pageRect and the renderer's
 * bounds in step. The stored state code, or the renderer's own state code when the stored one is
 * 800027, decides whether a tap becomes a child click, a page click or nothing.
 */
package com.u17.phone.read.core.render;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.SparseArray;

import app.layout.ReadPosition;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.comic.ChapterImageInfo;
import com.u17.loader.entitys.comic.ChildChapterImageInfo;
import com.u17.phone.read.core.tucao.TucaoMeta;
import com.u17.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Page helper for one ChapterImageInfo. Drawing, layout and hit-testing go to a SingleImageHelper,
 * which is created on the first bind with non-null data. Until then, methods that check for it
 * do nothing.
 */
public class GeneralPageHelper extends AbstractPageHelper<ChapterImageInfo> {

    protected static final String TAG = AdPageHelper.class.getSimpleName();

    /**
     * Set at construction; bind compares it with 300 to decide on multi-image layout.
     */
    private int layoutMode;
    private SingleImageHelper renderer;

    public GeneralPageHelper(ListImageView pageView, int id, int drawable, int chapterId, int n, String comicId, int chapterIndex, int eaid, int pageIndex, int layoutMode) {
        // The super constructor receives these arguments in a different order from this
        // constructor's signature, so any change on either side must keep the mapping intact.
        super(pageView, eaid, drawable, comicId, chapterId, n, id, pageIndex, chapterIndex);
        this.layoutMode = layoutMode;
    }

    public int getLayoutMode() {
        return layoutMode;
    }


    @Override
    public void bind(ChapterImageInfo data, int size, String fileOrDirectory, int x) {
        this.data = data;
        // The size argument is kept as the state code and fileOrDirectory as the message text,
        // which handleTouch later passes to getTextBounds.
        this.stateCode = size;
        this.errorMessage = fileOrDirectory;
        if (DEBUG) {
            LogUtils.d(TAG, "bind,statecode:" + size + ",savestate:" + x);
        }

        boolean isMulti = false;
        int pageCount = 0;

        List<TucaoMeta> urls = null;
        if (this.data != null) {

            List<ChildChapterImageInfo> images = this.data.getChildChapterImages();
            pageCount = CommonUtil.isEmptyList(images) ? 0 : images.size();
            isMulti = pageCount > 1;

            // Multi layout applies with more than one child image, or with at least one when x is
            // 2 and layoutMode is 300. For example, one child image with x = 2 and layoutMode 300
            // gives true, while x = 1 gives false.
            isMulti = x == 2 && layoutMode == 300 && !CommonUtil.isEmptyList(images) || isMulti;

            ChildChapterImageInfo childCacheBuilder;

            // urls stays null when there are no child images, and that null is what reaches
            // buildItems.
            if (!CommonUtil.isEmptyList(images)) {
                urls = new ArrayList<TucaoMeta>();
                for (int i = 0; i < pageCount; i++) {

                    childCacheBuilder = images.get(i);
                    //组建吐槽信息
                    TucaoMeta tucaoUrl = new TucaoMeta();
                    tucaoUrl.comicId = this.y;
                    tucaoUrl.childImageId = childCacheBuilder.getId();
                    tucaoUrl.imageId = "" + this.data.getImageId();

                    tucaoUrl.width = childCacheBuilder.getWidth();
                    tucaoUrl.height = childCacheBuilder.getHeight();

                    tucaoUrl.chapterId = this.x;

                    urls.add(tucaoUrl);
                }
            }
            originalWidth = this.data.getWidth();
            originalHeight = this.data.getHeight();

            // The renderer is created once, on the first bind with data, and reused afterwards.
            // Until then every renderer-dependent method here does nothing.
            if (renderer == null) {

                renderer = new SingleImageHelper(pageView, this, x, 800027, width2, "", position);
            }

        }

        if (renderer != null) {

            renderer.updateImage(x, size, fileOrDirectory);

            if (this.data != null) {
                TucaoMeta posInfo = new TucaoMeta();
                posInfo.posX = this.y;

                posInfo.content = "" + this.data.getImageId();

                posInfo.width = this.data.getWidth();
                posInfo.height = this.data.getHeight();
                posInfo.chapterId = this.x;

                // Passes 1 for multi layout and 0 otherwise, together with the child count and the
                // data's total tucao count.
                renderer.buildItems(isMulti ? 1 : 0, pageCount, urls, posInfo, this.data.getTotalTucao());

            }
            // A rebind with null data on an existing renderer skips buildItems and sets a fixed
            // 35x70 source size.
            if (this.data == null) {
                originalWidth = 35;
                originalHeight = 70;

            } else {
                originalWidth = this.data.getWidth();
                originalHeight = this.data.getHeight();
            }

            renderer.setSourceSize(originalWidth, originalHeight);
        }
    }

    @Override
    public void setPosition(int value) {
        super.setPosition(value);

        if (renderer != null) {
            renderer.updatePosition(value);
        }

    }

    public ChildChapterImageInfo getChildImage(int index) {

        if (data == null) {
            return null;
        }

        List<ChildChapterImageInfo> groups = data.getChildChapterImages();

        int gSize = CommonUtil.isEmptyList(groups) ? 0 : groups.size();

        // Returns null for null data, an empty child list or an index outside 0..size-1.
        if (!CommonUtil.isEmptyList(groups) && gSize > index && index >= 0) {
            return groups.get(index);
        }
        return null;
    }

    @Override
    public boolean isScaleToWidth() {
        return true;
    }

    @Override
    public void attach(ListImageView in, Rect pageRect, boolean from) {
        super.attach(in, pageRect, from);
        if (this.renderer != null) {
            this.renderer.onDisplayed(in, pageRect, from);
        }
    }

    @Override
    public void relayoutPage(ListImageView pageView, Rect rect) {
        super.relayoutPage(pageView, rect);
        if (renderer != null && pageRect != null) {
            // Uses the pageRect field rather than the rect argument, and nothing is relaid out
            // while pageRect is null.
            renderer.relayout(pageRect, pageView, scale, pageRatio);
        }
    }

    @Override
    public void detach() {
        super.detach();
    }

    @Override
    public void onExitScreen(boolean removeOnly, boolean check) {
        super.onExitScreen(removeOnly, check);

        if (renderer != null) {
            renderer.refreshView(removeOnly, check);
        }
    }

    @Override
    public void layoutPage(Rect margins, boolean offsetOnly, boolean userRequest) {

    }

    @Override
    public void setPageRect(Rect margins, ListImageView pageView) {

        // pageRect keeps the caller's Rect object while the renderer gets a copy, so later changes
        // to the caller's Rect move pageRect but not the renderer.
        this.pageRect = margins;
        if (renderer != null && this.pageRect != null) {
            renderer.relayout(new Rect(margins), pageView, this.scale, pageRatio);
        }
    }


    @Override
    public void applyMargins(int left, int top, int right, int bottom, ListImageView pageView) {

        // pageRect must already be set, because it is updated in place rather than replaced.
        pageRect.set(left, top, right, bottom);

        if (renderer != null) {
            renderer.setBounds(left, top, right, bottom, pageView, scale, pageRatio);
        }

    }

    @Override
    public void resizePage(Rect margins, ListImageView pageView) {

        pageRect.set(margins);

        if (renderer != null) {
            renderer.updateBounds(margins, pageView, scale, this.pageRatio);
        }

    }

    @Override
    public void stopRendering(boolean interrupt, boolean flush, boolean cancel) {
        super.stopRendering(interrupt, flush, cancel);

        if (renderer != null) {
            renderer.resetState(interrupt, flush, cancel);
        }
    }

    @Override
    public boolean handleTouch(int x, int y, ListImageView.OnItemClickListener listener, int mode) {

        // A page in state 800027 that isn't drawn as a single image hit-tests its tiles and
        // reports a child click of type 4 only when the tap lies inside the tile's text bounds.
        // Otherwise, a touchable page reports a page click whose type follows the state code: 2
        // for 800002, 11 for 800035 or 800036, and 3 with the renderer attached for any other
        // code.
        if (stateCode == 800027 && !isFlippable()) {
            final ImageTile item = getHotspotAt(x, y);
            if (item != null) {
                final Rect imageBounds = this.pageView.listRenderer.getTextBounds(item.getBounds(), errorMessage, scale);
                if (listener != null && imageBounds != null) {
                    if (imageBounds.contains(x, y)) {
                        listener.onChildItemClick(4, item);
                        return true;
                    }
                }
            }
        } else if (isTouchable()) {
            // 判断是否点击了漫画图片

            final Rect imageBounds = this.pageView.listRenderer.getTextBounds(pageRect, errorMessage, scale);
            if (listener != null && imageBounds != null) {
                if (imageBounds.contains(x, y)) {
                    if (stateCode == 800002) {
                        listener.onPageClickDetail(position, 2, this, null);
                    } else if (stateCode == 800035 || stateCode == 800036) {
                        listener.onPageClickDetail(position, 11, this, null);
                    } else {
                        listener.onPageClickDetail(position, 3, this, renderer);
                    }

                    return true;
                }
            }

        }

        return false;
    }

    @Override
    public boolean drawPage(Canvas canvas) {
        if (renderer != null) {
            boolean b = renderer.draw(canvas);
            return b;
        }
        return false;
    }

    public SparseArray<ImageTile> getHotspots() {
        if (renderer != null) {
            return renderer.getVisibleItems();
        }
        return null;
    }

    @Override
    public void offsetPageRect(int scrollX, int scrollY, ListImageView pageView) {

        if (pageRect == null) {
            return;
        }
        pageRect.offset(scrollX, scrollY);

        if (renderer != null) {
            renderer.offsetBounds(scrollX, scrollY, pageView, scale, pageRatio);
            // The renderer's bounds and its tucao items are shifted by the same scroll amount.
            renderer.scrollTucao(scrollX, scrollY, pageView, scale, pageRatio);
        }
    }

    @Override
    public boolean isFlippable() {

        // Without a renderer the page never counts as single-draw.
        if (renderer == null) {
            return false;
        }
        return renderer.isSingleDraw();
    }

    @Override
    public boolean isTouchable() {

        // For state 800027 the renderer's own state code decides, so a renderer must exist then. A
        // page at 800027 with renderer state 800020 is touchable; with renderer state 800021 it is
        // not.
        int mStatecode = stateCode;
        if (stateCode == 800027) {
            mStatecode = renderer.getStateCode();
        }
        if (mStatecode == 800027 || mStatecode == 800001 || mStatecode == 800021 || mStatecode == 800003) {

            return false;
        }

        return true;
    }

    public ImageTile getHotspotAt(int x, int y) {
        if (renderer == null) {

            return null;
        }

        return renderer.findItemAt(x, y);

    }

    // 出错状态恢复为正常状态
    @Override
    public void resetErrorState() {
        if (renderer == null) {
            return;
        }
        // Only codes 800022, 800020 and 800021 are reset; any other code leaves the state as it
        // is.
        if (renderer.getStateCode() == 800022 || renderer.getStateCode() == 800020 || renderer.getStateCode() == 800021) {
            renderer.setStateCode(800027);
        }
    }

    public SingleImageHelper getRenderer() {
        return renderer;
    }

    @Override
    public int getLeftPadding() {
        // Returns the data's total tucao count, or 0 without data.
        if (data != null) {
            return data.getTotalTucao();
        }
        return 0;
    }

    @Override
    public int getTopPadding() {
        // Returns the data's image id, or -1 without data.
        if (data != null) {
            return data.getImageId();
        }
        return -1;
    }

    @Override
    public void setExtraHeight(int totalTucao) {

        // Stores the given count as the data's total tucao, and does nothing without data.
        if (data != null) {
            data.setTotalTucao(totalTucao);
        }
    }

    @Override
    public ReadPosition getStatInfo() {
        // The first ReadPosition argument is width2 minus one; imageId is filled in only when data
        // is present.
        ReadPosition position1 = new ReadPosition(width2 - 1, height2, y, x, itemType);
        if (data != null) {
            position1.imageId = data.getImageId();
        }
        return position1;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("GeneralPageHelper [");
        String data1 = "empty";
        if (this.data != null) {
            data1 = this.data.toString();
        }
        sb.append("ChapterImageInfo").append("=").append(data1).append(", ");
        sb.append("comicId").append("=").append(y).append(", ");
        sb.append("chapterId").append("=").append(x).append(", ");
        sb.append("chapterIndex").append("=").append(height2).append(", ");
        sb.append("stateCode").append("=").append(stateCode).append(", ");
        sb.append("pageIndex").append("=").append(width2).append(", ");
        sb.append("itemType").append("=").append(itemType).append("]");
        return sb.toString();
    }
}
