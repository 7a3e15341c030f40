/*
 * Holds a global notice: id, end time and content, plus a Rect and an int x offset that a caller
 * sets.
 */
package com.u17.loader.entitys;

import android.graphics.Rect;

public class GlobalNoticeEntity {
    private Rect rect;
    /**
     * id and end_time are boxed Longs and may be null, and unboxing a null getter result throws
     * NullPointerException.
     */
    private Long id;
    private Long end_time;
    private int offsetX;
    private String content;

    public int getOffsetX() {
        return offsetX;
    }

    public Rect getRect() {
        return rect;
    }

    public String getContent() {
        return content;
    }

    public Long getEnd_time() {
        return end_time;
    }

    public Long getId() {
        return id;
    }

    /**
     * Stores the given Rect reference as is, so later changes to that Rect show through getRect.
     */
    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setEnd_time(Long end_time) {
        this.end_time = end_time;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }
}
