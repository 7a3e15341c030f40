/*
 * Holds one stored bookmark row: the comic and chapter it belongs to, the page index, and the time
 * it was created. All values are boxed, so a field that was never set reads back as null rather
 * than 0.
 */
package com.u17.phone.db.entity;

import com.u17.core.db.domain.AbstractBaseModel;

/**
 * 书签（表 FavoriteLabelItem）：id 为所在图片的id，page 为图片在章节中的序号（从0开始）
 */
public class FavoriteLabelItem extends AbstractBaseModel {
    private static final long serialVersionUID = 1L;
    /**
     * The comic is referenced only by its id here, because the row's own id is the image, not the
     * comic.
     */
    private Integer comicId;
    private String comicName;
    private Integer chapterId;
    private String chpaterName;
    /**
     * Zero-based, so the third image of a chapter is stored as 2. Add 1 before showing it as a
     * page number.
     */
    private Integer page;
    /** 创建的时间（秒） */
    private Long createTime;

    public Integer getComicId() {
        return comicId;
    }

    public void setComicId(Integer comicId) {
        this.comicId = comicId;
    }

    public String getComicName() {
        return comicName;
    }

    public void setComicName(String comicName) {
        this.comicName = comicName;
    }

    public Integer getChapterId() {
        return chapterId;
    }

    public void setChapterId(Integer chapterId) {
        this.chapterId = chapterId;
    }

    public String getChpaterName() {
        return chpaterName;
    }

    public void setChpaterName(String chpaterName) {
        this.chpaterName = chpaterName;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
