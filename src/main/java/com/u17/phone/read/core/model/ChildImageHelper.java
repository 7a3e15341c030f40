/*
 * Tracks one block of a split chapter image: its on-screen bounds, an ImageDrawableHolder that
 * draws the loaded bitmap, and load state fields that the image loader sets. The parent
 * ImageHelper positions it with setBounds or offsetBounds. It calls refresh to request loading
 * through listImageView.imageLoader.loadChild, and reset to release the bitmap when the block
 * leaves view.
 */
package com.u17.phone.read.core.model;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import com.u17.loader.entitys.comic.ChildChapterImageInfo;
import com.u17.phone.read.core.render.ImageDrawableHolder;
import com.u17.phone.read.core.render.ListImageView;

public class ChildImageHelper {

    private static final boolean DEBUG = false;
    private static final String TAG = ChildImageHelper.class.getSimpleName();

    private ChildChapterImageInfo info;
    private int index;
    private Rect bounds = new Rect();

    private ImageDrawableHolder drawableHolder;
    private int itemType;

    private int stateCode;
    private String message;
    private int subState;

    public ChildImageHelper(ListImageView listImageView, ChildChapterImageInfo info,
                               int itemType, int index) {
        super();
        this.info = info;
        this.itemType = itemType;
        this.index = index;
        // drawableHolder is always null at this point, so every helper gets its own holder tied to
        // the given view.
        if (this.drawableHolder == null){
            this.drawableHolder = new ImageDrawableHolder(listImageView);
        }

    }

    /**
     * With isJustLayout false the holder is first prepared for the current bounds. In both cases
     * the loader is asked for this block, so bounds should be set beforehand.
     */
    public void refresh(ListImageView listImageView, boolean isJustLayout) {

        if (!isJustLayout) {
            drawableHolder.prepare(bounds);
        }
        listImageView.imageLoader.loadChild(this);
    }

    public void reset() {
        if (drawableHolder != null) {
            // Only the 800008 state is rolled back to 800001, clearing subState and message. Other
            // state codes survive the reset, but the bitmap is still recycled.
            if (stateCode == 800008) {
                stateCode = 800001;
                subState = 0;
                message = "";
            }
            drawableHolder.recycle();
        }
    }

    public void setBounds(int left, int top, int right, int bottom) {
        // Bounds are pushed into the holder on every change so the drawable stays aligned with the
        // block.
        bounds.set(left, top, right, bottom);
        if (drawableHolder != null) {
            drawableHolder.updateBounds(bounds);
        }
    }

    public boolean draw(Canvas canvas) {

        // Returns true only when a drawable was actually painted, letting callers tell a loaded
        // block from an empty one.
        if (drawableHolder != null && drawableHolder.hasDrawable()) {

            BitmapDrawable drawable = drawableHolder.getDrawable();
            if (drawable != null) {
                drawable.draw(canvas);
                return true ;
            }

        }

        return false;
    }

    public void offsetBounds(int diffX, int diffY) {
        bounds.offset(diffX, diffY);
        if (drawableHolder != null) {
            drawableHolder.updateBounds(bounds);
        }

    }

    /**
     * Returns the field itself, so changing the Rect moves the block without updating the holder.
     */
    public Rect getBounds() {
        return bounds;
    }

    public ImageDrawableHolder getDrawableHolder() {
        return drawableHolder;
    }

    public ChildChapterImageInfo getInfo() {
        return info;
    }

    public int getItemType() {
        return this.itemType;
    }

    public int getIndex() {
        return index;
    }

    public int getStateCode() {
        return stateCode;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getSubState() {
        return subState;
    }

    public void setSubState(int subState) {
        this.subState = subState;
    }

}
