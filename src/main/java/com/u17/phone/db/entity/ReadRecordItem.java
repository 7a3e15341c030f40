/*
 * Holds one stored read-record row that ties a user to the comic, chapter and image they read. It
 * is a plain mutable holder with boxed ids, so an unset id is null rather than 0.
 */
package com.u17.phone.db.entity;

import com.u17.core.db.domain.AbstractBaseModel;

/**
 * 阅读记录（表 ReadRecordItem）：某用户读过的漫画、章节与图片
 */
public class ReadRecordItem extends AbstractBaseModel {
    private static final long serialVersionUID = 1L;
    /**
     * Boxed: unboxing a null into an int throws NullPointerException, so check it before comparing
     * numerically.
     */
    private Integer userId;
    private Integer comicId;
    private Integer chapterId;
    /**
     * The image's id, which differs from imagePosition: an image can have id 9041 yet sit at
     * position 0 in its chapter.
     */
    private Integer imageId;
    /** 图片在章节中的序号（从0开始） */
    private Integer imagePosition;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getComicId() {
        return comicId;
    }

    public void setComicId(Integer comicId) {
        this.comicId = comicId;
    }

    public Integer getChapterId() {
        return chapterId;
    }

    public void setChapterId(Integer chapterId) {
        this.chapterId = chapterId;
    }

    public Integer getImageId() {
        return imageId;
    }

    public void setImageId(Integer imageId) {
        this.imageId = imageId;
    }

    public Integer getImagePosition() {
        return imagePosition;
    }

    public void setImagePosition(Integer imagePosition) {
        this.imagePosition = imagePosition;
    }
}
