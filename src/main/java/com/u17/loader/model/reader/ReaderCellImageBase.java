/*
 * The base for one reader list cell. Subclasses must supply the type, size and image url.
 * loadState is the only value stored here, and any caller can read or overwrite it.
 */
package com.u17.loader.model.reader;

/**
 * 阅读列表中的一格（一张图）。子类给出类型、尺寸和地址；其余信息默认没有（0）。
 */
public abstract class ReaderCellImageBase {

    private int loadState;

    public abstract CellType getCellType();

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract String getImageUrl();

    public int getImageId() {
        return 0;
    }

    public int getIndex() {
        return 0;
    }

    public int getPosition() {
        return 0;
    }

    public int getCount() {
        return 0;
    }

    public int getChapterId() {
        return 0;
    }

    public int getChapterIndex() {
        return 0;
    }

    public int getPageCount() {
        return 0;
    }

    public int getImageCount() {
        return 0;
    }

    public int getOffsetX() {
        return 0;
    }

    public int getOffsetY() {
        return 0;
    }

    public int getTucaoCount() {
        return 0;
    }

    /**
     * Discards its argument unless a subclass overrides it, so getTucaoCount stays 0 in this base.
     */
    public void setTucaoCount(int tucaoCount) {
    }

    public int getLoadState() {
        return loadState;
    }

    public void setLoadState(int state) {
        this.loadState = state;
    }
}
