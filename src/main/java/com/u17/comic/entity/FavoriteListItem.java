/*
 * Holds one favourite comic: cover, name, last updated and last read chapter (id and name), last
 * update time, a first-letter key, a change state and the type that FavoriteListItemDao filters
 * on. Several setters take primitives that are boxed into the wrapper fields, while the getters
 * return null for any field never set.
 */
package com.u17.comic.entity;

import com.u17.core.db.domain.AbstractBaseModel;

public class FavoriteListItem extends AbstractBaseModel {
    private static final long serialVersionUID = -7390039015785259368L;
    private String cover;
    private String name;
    private Integer lastUpdateChapterId;
    private String lastUpdateChapterName;
    private Integer lastReadChapterId;
    private String lastReadChapterName;
    private Long lastUpdateTime;
    private String firstLetter;
    private Integer changeState;
    private Integer type;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getLastUpdateChapterId() {
        return lastUpdateChapterId;
    }

    /**
     * Takes an int, so passing a null Integer fails when it is unboxed.
     */
    public void setLastUpdateChapterId(int lastUpdateChapterId) {
        this.lastUpdateChapterId = lastUpdateChapterId;
    }

    public String getLastUpdateChapterName() {
        return lastUpdateChapterName;
    }

    public void setLastUpdateChapterName(String lastUpdateChapterName) {
        this.lastUpdateChapterName = lastUpdateChapterName;
    }

    public Integer getLastReadChapterId() {
        return lastReadChapterId;
    }

    public void setLastReadChapterId(int lastReadChapterId) {
        this.lastReadChapterId = lastReadChapterId;
    }

    public String getLastReadChapterName() {
        return lastReadChapterName;
    }

    public void setLastReadChapterName(String lastReadChapterName) {
        this.lastReadChapterName = lastReadChapterName;
    }

    public Long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * Takes a long, so once set through here the field is never null.
     */
    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getFistLetter() {
        return firstLetter;
    }

    public void setFistLetter(String fistLetter) {
        // Null or whitespace-only input is stored as "*"; any other value is kept untrimmed, so "
        // b" stays " b".
        this.firstLetter = fistLetter == null || fistLetter.trim().equals("") ? "*" : fistLetter;
    }

    public Integer getChangeState() {
        return changeState;
    }

    /**
     * Takes an int, so passing a null Integer fails when it is unboxed.
     */
    public void setChangeState(int changeState) {
        this.changeState = changeState;
    }
}
