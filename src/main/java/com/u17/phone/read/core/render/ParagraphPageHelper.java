/*
 * Adds comic id, chapter id, page index and extent to AbsPageHelper. The constructor also fills
 * the inherited errorMessage, position, itemType and stateCode fields, and it takes chapterId
 * before comicId.
 */
package com.u17.phone.read.core.render;

public abstract class ParagraphPageHelper<T>  extends AbsPageHelper<T> {

    protected int comicId;

    protected int chapterId;

    protected int extent;

    protected int pageIndex;

    public ParagraphPageHelper(ListImageView listImageView, int chapterId, int comicId, String errorMessage, int extent, int pageIndex, int stateCode, int position, int itemType) {
        super(listImageView);
        this.comicId = comicId;
        this.chapterId = chapterId;
        this.errorMessage = errorMessage;
        this.extent = extent;
        this.position = position;
        this.itemType = itemType;
        this.pageIndex = pageIndex;
        this.stateCode = stateCode;
    }

    public int getComicId() {
        return comicId;
    }

    public void setComicId(int comicId) {
        this.comicId = comicId;
    }

    public int getExtent() {
        return extent;
    }

    public int getPageIndex() {
        return pageIndex;
    }


    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    /**
     * Both margins default to zero; subclasses may override them to shift their content.
     */
    public int getLeftMargin(){
        return 0;
    }

    public int getTopMargin(){
        return 0;
    }
}
