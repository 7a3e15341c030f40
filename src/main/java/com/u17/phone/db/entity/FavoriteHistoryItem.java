/*
 * Holds one stored reading-history row with the chapter, cover, image position and time the comic
 * was last left at. It is a plain mutable holder whose values are carried by boxed types. A null
 * value therefore stays distinct from 0.
 */
package com.u17.phone.db.entity;

import com.u17.core.db.domain.AbstractBaseModel;

/**
 * 阅读历史（表 FavoriteHistoryItem）：id 为漫画id，记下最后读到的章节、图片位置和时间
 */
public class FavoriteHistoryItem extends AbstractBaseModel {
    private static final long serialVersionUID = 1L;
    /**
     * Boxed, so unboxing a getter result into an int throws NullPointerException when the row has
     * no value.
     */
    private Integer chapterId;
    private String chapterName;
    private String comicName;
    private String cover;
    /**
     * Image position within the chapter as an index. Like every field here it may be null on a
     * fresh instance.
     */
    private Integer imagePosition;
    /** 阅读的时间（毫秒） */
    private Long readTime;

    public Integer getChapterId() {
        return chapterId;
    }

    public void setChapterId(Integer chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getComicName() {
        return comicName;
    }

    public void setComicName(String comicName) {
        this.comicName = comicName;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public Integer getImagePosition() {
        return imagePosition;
    }

    public void setImagePosition(Integer imagePosition) {
        this.imagePosition = imagePosition;
    }

    public Long getReadTime() {
        return readTime;
    }

    public void setReadTime(Long readTime) {
        this.readTime = readTime;
    }
}
