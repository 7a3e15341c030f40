/*
 * Combines one chapter's static and realtime records with its id, index and first/last flags, and
 * works out display type, payment, VIP and locked-image answers from them. Most getters fall back
 * to "", 0, -1 or false when a record is null. getType and isFree read staticChapter directly, so
 * it must be set before they are called. ComicReadModel.rebuildChapters fills these items, and
 * compareTo orders them by index.
 */
package com.u17.phone.read.core.model;

import com.u17.configs.AppConfig;
import com.u17.loader.entitys.comic.ComicRealtimeChapter;
import com.u17.loader.entitys.comic.ComicStaticChapter;
import com.u17.utils.DensityUtils;

/**
 * 漫画章节数据类
 *
 */
public class ChapterItem implements Comparable {
    private ComicStaticChapter staticChapter;
    private ComicRealtimeChapter realtimeChapter;
    /**
     * 从0开始
     */
    private int chapterIndex;
    /**
     * 是否第一话
     */
    private boolean firstOne;
    /**
     * 是否最后一话
     */
    private boolean lastOne;
    /**
     * 章节id
     */
    private int chapterId;

    /**
     * Only the id is set here; both records stay null, the index 0 and both flags false until
     * their setters run.
     */
    public ChapterItem(int chapterId) {
        this.chapterId = chapterId;
    }

    /**
     * 获取章节id
     */
    public int getChapterId() {
        return chapterId;
    }

    /**
     * 设置章节Id
     *
     * @param chapterId
     */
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

    /**
     * 章节名字
     *
     * @return
     */
    public String getChapterName() {
        if (staticChapter == null) {
            return "";
        } else {
            return staticChapter.getName();
        }
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public boolean isFirstOne() {
        return firstOne;
    }

    public void setFirstOne(boolean firstOne) {
        this.firstOne = firstOne;
    }

    public boolean isLastOne() {
        return lastOne;
    }

    public void setLastOne(boolean lastOne) {
        this.lastOne = lastOne;
    }

    public int getLockedImageCount() {
        // Without static data the count is 0 and the override below cannot apply, because
        // hasLockedImage also needs staticChapter; e.g. a flagged chapter reporting a total of 0
        // returns 1, while a total of 3 is returned unchanged.
        int count = (null == staticChapter ? 0 : staticChapter.getLockedImageTotal());
        /**
         * 有锁图但【锁定的图片数量】不大于0时，按照1来处理
         */
        if ((null != staticChapter) && hasLockedImage() && count <= 0) {
            count = 1;
        }
        return count;
    }

    /**
     * @return 章节列表显示的类型
     * -1    章节数据缺失
     * 0     不显示
     * 其他  章节类型
     */
    public int getDisplayType() {
        if (null != staticChapter && null != realtimeChapter) {
            int type = staticChapter.getType();
            int isView = realtimeChapter.getIsView();
            // The type is hidden when isView is 1 or 4, and also when
            // DensityUtils.shouldShowChapterType is false; e.g. type 3 with isView 0 returns 3
            // only when that check passes, otherwise 0.
            if ((isView != 1 && isView != 4) && DensityUtils.shouldShowChapterType(AppConfig.getContext())) {
                return type;
            }
        } else {
            return -1;
        }
        return 0;
    }

    /**
     * 漫画章节的类型
     *
     * @return
     */
    public int getType() {
        return staticChapter.getType();
    }

    /**
     * 该章节封面
     */
    public String getCoverUrl() {
        if (staticChapter == null) {
            return "";
        } else {
            return staticChapter.getSmallPlaceCover();
        }
    }

    /**
     * 是否VIP免费章节
     */
    public boolean isVipReadable() {
        if (null != staticChapter && null != realtimeChapter) {
            int type = staticChapter.getType();
            int isView = realtimeChapter.getIsView();
            // Both records are needed; e.g. type 2 with isView 1 gives true, while type 2 with
            // isView 4 gives false.
            if (type == 2 && isView == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * 漫画章节是否收费
     */
    public boolean needsPayment() {
        // Any non-zero display type counts, so a chapter missing either record (-1) is also
        // reported as needing payment.
        return getDisplayType() != 0;
    }

    /**
     * 是否是免费章节的
     */
    public boolean isFree() {
        return staticChapter.getIsFree() == 1;
    }

    public int getImageTotal() {
        return null == staticChapter ? 0 : staticChapter.getImageTotal();
    }

    /**
     * 是否有锁图
     */
    public boolean hasLockedImage() {
        return null != staticChapter && staticChapter.isHasLockedImage();
    }

    @Override
    public int compareTo(Object o) {
        if (o instanceof ChapterItem) {
            // Orders by chapterIndex only: a larger index gives 1 and an equal or smaller one
            // gives -1. 0 comes back only for objects that are not ChapterItem, so a TreeSet keeps
            // two items with the same index as separate entries.
            return this.chapterIndex > ((ChapterItem) o).chapterIndex ? 1 : -1;
        }
        return 0;
    }
}
