/*
 * Holds one image tile of a scrolling list: its screen bounds, its drawable holder, a load status
 * with sub-status and message, and an optional comment page hosted by the list's TucaoContainer.
 * The list attaches a tile, lays it out and moves it, then detaches or recycles it. Layout, scroll
 * and bounds updates all write the one shared `bounds` Rect and push it to the drawable holder.
 * The comment page is held through a soft reference and is re-added to the container during layout
 * if it is missing.
 */
package com.u17.phone.read.core.render;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.u17.phone.read.core.tucao.TucaoContainer;
import com.u17.phone.read.core.tucao.TucaoMeta;
import com.u17.phone.read.core.tucao.TucaoPage;
import com.u17.utils.DensityUtils;
import com.u17.utils.LogUtils;

import java.lang.ref.SoftReference;

public class ImageTile {
    private final static String TAG = "c";
    private final static boolean DEBUG = false;
    private String chapterId, bookId;
    private int imageId, imageIndex;
    private int position, index, offsetX = 0, offsetY = 0;
    private int sequence;
    private Rect bounds = new Rect();
    private ImageDrawableHolder renderer;
    /**
     * Soft reference, so the comment page can be reclaimed under memory pressure; every access
     * goes through getTucaoView, which then yields null.
     */
    private SoftReference<TucaoPage> tucaoView;
    private int status,subStatus;
    private String message;

    public ImageTile(ListImageView list, int position, int index, TucaoMeta tucaoMeta, int sequence) {
        super();
        this.position = position;
        this.index = index;
        this.offsetX = tucaoMeta.width;
        this.offsetY = tucaoMeta.height;
        this.bookId = tucaoMeta.imageId;
        this.chapterId = tucaoMeta.childImageId;
        this.imageId = tucaoMeta.comicId;
        this.imageIndex = tucaoMeta.chapterId;
        this.sequence = sequence;

        // renderer is still null at this point, so every tile gets its own holder bound to the
        // list; other methods still check it for null.
        if (renderer == null)
            renderer = new ImageDrawableHolder(list);

    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void attachToWindow(ListImageView list, boolean fromTouch) {
        renderer.attachToBounds(bounds);
        if (DEBUG) LogUtils.log(TAG, "onAttachToWindow()，now attach to window ,start to load");
        // The status depends on whether the page scroller can show this tile; getCachedSize
        // reports a size only for 800024.
        if (list.pageScroller.canDisplayItem(this)) {
            status = 800024;
        } else {
            status = 800026;
        }
        // Attaches caused by touch skip registering the comment page; layout adds it later if it
        // is still missing.
        if (!fromTouch) {
            TucaoContainer container = list.getTucaoContainView();
            if (container!= null) {
                TucaoPage page = container.addPage(bookId, chapterId, false, index, "" + imageId, "" + imageIndex);
                tucaoView = new SoftReference<>(page);
            }
        }
    }

    public int getCachedSize() {
        // Any other status returns -1, meaning no cached size is reported.
        if (status == 800024) {
            return DensityUtils.getCacheSize(chapterId);
        }
        return -1;
    }

    public void bindTucao() {
        TucaoPage tucao = getTucaoView();
        if (tucao != null)
            tucao.setTitle(chapterId);
    }

    public void layoutTucao() {
        TucaoPage tucao = getTucaoView();
        if (tucao != null)
            tucao.setRect(bounds);
    }


    public void unbindTucao() {
        TucaoPage tucao = getTucaoView();
        if (tucao != null)
            tucao.setTouchRect(bounds);
    }

    private TucaoPage getTucaoView() {
        return tucaoView == null ? null : tucaoView.get();
    }

    public void detachFromWindow(ListImageView list, boolean fromTouch) {
        if (renderer != null) {
            // Only status 800021 is moved to 800027, with subStatus and message cleared; every
            // other status is left as it was.
            if (status == 800021) {
                status = 800027;
                subStatus = 0;
                message = "";
            }
            renderer.detach();
            TucaoContainer container = list.getTucaoContainView();
            if (container != null) {
                container.setPageHidden(chapterId, fromTouch);
            }
        }
    }

    public void recycle(ListImageView list) {
        // Recycling is the same as a detach that was not caused by touch.
        detachFromWindow(list, false);
    }

    public void layout(ListImageView list, int left, int top, int right, int bottom, float px, float py) {
        bounds.set(left, top, right, bottom);
        if (renderer != null)
            renderer.setDrawableBounds(bounds);
        TucaoPage view = getTucaoView();
        TucaoContainer container = list.getTucaoContainView();
        // Re-creates the page when it was never added or its reference was cleared.
        if (view == null && container != null) {
            view = container.addPage(bookId, chapterId, false, index, "" + imageId, "" + imageIndex);
        }
        // The page is wrapped again even when it is null, so getTucaoView keeps returning null
        // until a container is available.
        tucaoView = new SoftReference<>(view);
        if (view != null) {
            view.setRectOffset(bounds, px, py);
            // Here the page title is set to bookId, and only once a drawable has loaded; bindTucao
            // sets chapterId instead.
            if (renderer!=null&&renderer.getDrawable()!= null)
                view.setTitle(bookId);
        }
    }

    public void updateBounds(int left, int top, int right, int bottom, float scale) {
        bounds.set(left, top, right, bottom);
        if (renderer != null)
            renderer.setDrawableBounds(bounds);
        TucaoPage view = getTucaoView();
        if (view != null) {
            view.setRectScaled(bounds, scale);
        }
    }


    public boolean drawClipped(Canvas canvas, Rect extraRect) {
        // Tiles whose bounds miss extraRect are skipped; false tells the caller that nothing was
        // drawn.
        if (renderer == null || !renderer.isAttached() || bounds == null || !Rect.intersects(bounds, extraRect))
            return false;
        Drawable drawable = renderer.getDrawable();
        if (drawable == null)
            return false;
        drawable.draw(canvas);
        return true;

    }

    public boolean draw(Canvas canvas) {
        // Unlike drawClipped, there is no intersection test, so an attached tile with a drawable
        // is always drawn.
        if (renderer == null || !renderer.isAttached()) {
            return false;
        }
        Drawable drawable = renderer.getDrawable();
        if (drawable == null) {
            return false;
        }
        drawable.draw(canvas);
        return true;
    }

    public void scroll(int deltaX, int deltaY, float scale) {
        // Moves the shared bounds in place and the drawable follows; the comment page is not
        // repositioned here.
        bounds.offset(deltaX, deltaY);
        if (renderer != null)
            renderer.setDrawableBounds(bounds);
        getTucaoView();
    }

    /**
     * Returns the live Rect, so a caller that changes it moves the tile without updating the
     * drawable.
     */
    public Rect getBounds() {
        return bounds;
    }

    public ImageDrawableHolder getRenderer() {
        return renderer;
    }


    public int getPosition() {
        return position;
    }

    public int getIndex() {
        return index;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }


    public void setMessage(String exMsg) {
        this.message = exMsg;
    }

    public int getSubStatus() {
        return subStatus;
    }

    public void setSubStatus(int subStatus) {
        this.subStatus = subStatus;
    }

    public int getSequence() {
        return sequence;
    }
}
