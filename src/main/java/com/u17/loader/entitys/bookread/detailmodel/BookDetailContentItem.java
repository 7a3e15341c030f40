package com.u17.loader.entitys.bookread.detailmodel;

public class BookDetailContentItem {
    private int type;

    /**
     * Used directly as the view type of BookDetailAdapter; each subclass sets its own.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
