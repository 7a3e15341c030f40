/*
 * Holds one image segment of the list: its size, screen bounds, page index, scroll offset, URL and
 * state codes, plus an ImageDrawableHolder that draws the bitmap. Bounds changes and offsets are
 * pushed to the drawable holder so it draws where the segment sits. attach hands the bounds to the
 * holder and asks the list's layout helper to load this segment's image.
 */
package com.u17.phone.read.core.render;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

/**
 * 列表中一个图片段的位置、状态与绘制信息
 */
public class ChildImageHelper {

    private static final String TAG = ChildImageHelper.class.getSimpleName();

    private static final boolean DEBUG = false;

    private ImageDrawableHolder drawableHolder;

    private int width;

    private int height;

    private Rect bounds = new Rect();

    private String key;

    private String url;

    // 列表中的pageIndex
    private int pageIndex = 0;

    // 列表的偏移
    private int scrollOffset = 0;

    private int stateCode;

    private int saveState;

    public ChildImageHelper(ListImageView listImageView, int width, int height, int pageIndex, int scrollOffset) {
        this.width = width;
        this.height = height;
        this.pageIndex = pageIndex;
        this.scrollOffset = scrollOffset;

        // The field is still null at this point in the constructor, so every instance gets its own
        // holder.
        if (drawableHolder == null) {
            drawableHolder = new ImageDrawableHolder(listImageView);
        }
    }

    public void attach(ListImageView listImageView, boolean fitWidth) {
        drawableHolder.attach(bounds);
        listImageView.layoutHelper.loadChildImage(this);
    }

    public void reset() {
        if (drawableHolder != null) {
            // Only a segment in state 800008 is moved back to state 800021, with its saved state
            // and URL cleared; any other state keeps them, but the drawable is reset in every
            // case.
            if (stateCode == 800008) {
                stateCode = 800021;
                saveState = 0;
                url = "";
            }
            drawableHolder.reset();
        }
    }

    public void setBounds(int left, int top, int right, int bottom) {
        bounds.set(left, top, right, bottom);
        if (drawableHolder != null) {
            drawableHolder.setBounds(bounds);
        }
    }

    public boolean draw(Canvas canvas) {
        boolean status = false;

        if (drawableHolder != null) {
            // Returns true only when a loaded drawable was actually drawn; an unloaded or missing
            // drawable draws nothing and returns false.
            if (drawableHolder.isLoaded()) {
                BitmapDrawable drawable = drawableHolder.getDrawable();
                if (drawable != null) {
                    drawable.draw(canvas);
                    status = true;
                }
            }
        }

        return status;
    }

    public void offsetBy(int xOffset, int yOffset) {
        // The stored rect is shifted and then re-applied to the drawable, so both stay in the same
        // place.
        bounds.offset(xOffset, yOffset);
        if (drawableHolder != null) {
            drawableHolder.setBounds(bounds);
        }
    }

    public Rect getBounds() {
        return bounds;
    }

    public ImageDrawableHolder getDrawableHolder() {
        return drawableHolder;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getStateCode() {
        return stateCode;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getSaveState() {
        return saveState;
    }

    public void setSaveState(int saveState) {
        this.saveState = saveState;
    }
}
