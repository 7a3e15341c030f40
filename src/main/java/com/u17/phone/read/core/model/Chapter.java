/*
 * Pairs one chapter's static and realtime records with its position in the comic: an index and
 * first/last flags, set by ComicDetail.buildChapters. Name, image counts and lock state come from
 * the static record and fall back to empty, zero or false without it. The type needs both records,
 * and ordering follows the index.
 */
package com.u17.phone.read.core.model;

import com.u17.loader.entitys.comic.ComicRealtimeChapter;
import com.u17.loader.entitys.comic.ComicStaticChapter;

public class Chapter implements Comparable {
    /**
     * Zero-based position, also used as the key in ComicDetail's by-index map.
     */
    private int index;
    private int chapterId;
    private boolean first;
    private boolean last;

    private ComicStaticChapter staticChapter;
    private ComicRealtimeChapter realtimeChapter;

    public Chapter(int chapterId) {
        this.chapterId = chapterId;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public ComicStaticChapter getStaticChapter() {
        return staticChapter;
    }

    public void setStaticChapter(ComicStaticChapter staticChapter) {
        this.staticChapter = staticChapter;
    }

    public ComicRealtimeChapter getRealtimeChapter() {
        return realtimeChapter;
    }

    public void setRealtimeChapter(ComicRealtimeChapter realtimeChapter) {
        this.realtimeChapter = realtimeChapter;
    }

    public String getName() {
        return (staticChapter == null) ? "" : staticChapter.getName();
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    /**
     * Returns at least 1 whenever the static record flags a locked image, even if its locked total
     * is 0 or negative; e.g. total 0 with a flagged lock gives 1.
     */
    public int getLockedImageCount() {
        int count = (staticChapter == null) ? 0 : staticChapter.getLockedImageTotal();
        if (staticChapter != null && hasLockedImage() && count <= 0) {
            return 1;
        } else {
            return count;
        }
    }

    /**
     * Returns -1 unless both records are present. Otherwise it returns the static type, forced to
     * 0 when the realtime isView is 1; e.g. static type 2 with isView 1 gives 0.
     */
    public int getType() {
        int chapterType = -1;
        if (staticChapter != null && realtimeChapter != null) {
            chapterType = staticChapter.getType();

            if (realtimeChapter.getIsView() == 1) {
                chapterType = 0;
            }
        }
        return chapterType;
    }

    public int getStaticType() {
        return staticChapter.getType();
    }

    /**
     * A -1 type caused by a missing record also counts as paid here.
     */
    public boolean isPaid() {
        return getType() != 0;
    }

    public boolean isFree() {
        return staticChapter.getIsFree() == 1;
    }

    /**
     * @return 返回章节内图片总数
     */
    public int getImageTotal() {
        return staticChapter != null ? staticChapter.getImageTotal() : 0;
    }

    /**
     * 判断该章节是否存在带锁阅读的图片
     */
    public boolean hasLockedImage() {
        return staticChapter == null ? false : staticChapter.isHasLockedImage();
    }

    /**
     * Orders by ascending index and never returns 0 between two chapters; any non-Chapter argument
     * compares as equal.
     */
    @Override
    public int compareTo(Object another) {
        if (another instanceof Chapter) {
            return index > ((Chapter) another).index ? 1 : -1;
        }
        return 0;
    }

}
