/*
 * Renders a chapter advertisement as one item in ListImageView by delegating to a single
 * SingleImageHelper that setup creates once and then reuses. Layout, bounds changes, offsets,
 * attach, detach and drawing are forwarded to that helper, while this class keeps its own bounds
 * in step. Clicks are reported only while the stored state code is 800021. A hit inside the image
 * rect gives click type 3, and otherwise a hit inside the item bounds gives type 5. isReady always
 * reports false.
 */
package com.u17.phone.read.core.render;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.u17.loader.entitys.comic.ChapterAdEntity;
import com.u17.phone.read.core.book.ReadPosition;

import java.util.List;

public class AdsPageHelper extends AbsPageHelper<ChapterAdEntity> {
    protected static final String TAG = AdsPageHelper.class.getSimpleName();

    private SingleImageHelper imageHelper;

    private int comicId;

    public AdsPageHelper(ListImageView listImageView,
                               ChapterAdEntity data, int stateCode, String errorMessage, int itemType,
                               int position) {
        super(listImageView);
        this.data = data;
        this.stateCode = stateCode;
        this.errorMessage = errorMessage;
        this.itemType = itemType;
        this.position = position;
    }

    @Override
    public void layoutWithFlags(Rect bounds, boolean attached, boolean reBuildLayout) {

    }

    @Override
    public void setup(ChapterAdEntity data, int stateCode, String errorMessage, int position) {
        // Null data is ignored entirely, leaving the previous data, state and helper in place.
        if (data != null) {
            comicId = data.getComicId();
            this.data = data;
            this.stateCode = stateCode;
            this.errorMessage = errorMessage;
            // The helper is built only on the first setup that has data; later calls reuse it and
            // only update its saved state.
            if (imageHelper == null) {
                imageHelper = new SingleImageHelper(listImageView, this,
                        position, 800021, 0,
                        "", this.position);
                imageHelper.initChildren(0, 1, (List) null);
            }
            if (imageHelper != null) {
                imageHelper.setSaveState(position);
            }
            if (this.data != null) {
                // Size is clamped to at least 35 wide and DEFAULT_ITEM_HEIGHT tall; for example,
                // an ad reporting 0 by 0 is laid out as 35 by DEFAULT_ITEM_HEIGHT.
                defaultWidth = Math.max(this.data.getWidth(), 35);
                defaultHeight = Math.max(this.data.getHeight(), DEFAULT_ITEM_HEIGHT);
            }
        }
    }

    @Override
    public boolean isError() {
        return stateCode == 800021;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean handleClick(int scrollX, int scrollY, ListImageView.OnClickListener onListClickListener, int clickCount) {
        if (stateCode == 800021 && imageHelper != null) {
            // The image rect is tested only when the helper's state is 800009 and before the wider
            // bounds test, so a tap on the image yields type 3 rather than 5.
            if (imageHelper.getStateCode() == 800009) {
                Rect rect = listImageView.viewport.getItemRect(
                        imageHelper.getImageIndex(), listImageView.currentScale);
                if (rect != null && rect.contains(scrollX, scrollY)) {
                    onListClickListener.onItemClick(position, 3, this, null);
                    return true;
                }
            }
            if (bounds != null && bounds.contains(scrollX, scrollY)) {
                onListClickListener.onItemClick(position, 5, this, null);
                return true;
            }
        }
        return false;
    }

    @Override
    public void attach(ListImageView listImageView, Rect bounds, boolean reBuildLayout) {
        super.attach(listImageView, bounds, reBuildLayout);
        if (imageHelper != null) {
            imageHelper.refreshImage(listImageView, bounds, reBuildLayout);
        }
    }

    @Override
    public void detach() {
        super.detach();
        if (imageHelper != null) {
            imageHelper.recycle();
        }
    }

    @Override
    public void layoutAt(int left, int top, int right, int bottom,
                         ListImageView listImageView) {
        bounds.set(left, top, right, bottom);
        if (imageHelper != null) {
            imageHelper.setBounds(left, top, right, bottom, listImageView);
        }
    }

    @Override
    public void setBounds(Rect bounds, ListImageView listImageView) {
        this.bounds.set(bounds);
        if (imageHelper != null) {
            imageHelper.setBounds(bounds, listImageView);
        }
    }

    @Override
    public boolean draw(Canvas canvas) {
        if (imageHelper != null) {
            return imageHelper.draw(canvas);
        }
        return false;
    }

    @Override
    public void offsetBy(int xOffset, int yOffset, ListImageView listImageView) {
        if (bounds != null) {
            bounds.offset(xOffset, yOffset);
            if (imageHelper != null) {
                imageHelper.offset(xOffset, yOffset, listImageView);
            }
        }
    }

    @Override
    public void updateBounds(Rect bounds, ListImageView listImageView) {
        // The caller's rect becomes this item's bounds by reference, while the helper receives its
        // own copy, so later changes to that rect move this item but not the image.
        this.bounds = bounds;
        if (imageHelper != null) {
            if (this.bounds != null) {
                imageHelper.updateBounds(new Rect(bounds), listImageView);
            }
        }
    }

    public SingleImageHelper getImageHelper() {
        return imageHelper;
    }


    @Override
    public ReadPosition getReadPosition() {
        // The position is built from the ad's comic id and the item type, with fixed values in the
        // other slots, so ad pages of one comic differ only by item type.
        return new ReadPosition(0, -1, comicId, -5, itemType);
    }
}
