/*
 * Holds one comic's static and realtime response data and turns them into Chapter objects, kept in
 * two sparse maps: one keyed by chapter id and one by index. Callers set the data and then call
 * buildChapters. The chapter lookups read only those maps, so until a build with static data has
 * run they return empty, -1, 0 or null. Comic-level queries such as type, author and lock state
 * read the response objects directly.
 */
package com.u17.phone.read.core.model;

import android.util.SparseArray;

import com.u17.configs.CommonUtil;
import com.u17.configs.U17AppCfg;
import com.u17.loader.entitys.comic.ComicRealtime;
import com.u17.loader.entitys.comic.ComicRealtimeReturnData;
import com.u17.loader.entitys.comic.ComicStatic;
import com.u17.loader.entitys.comic.ComicStaticAuthor;
import com.u17.loader.entitys.comic.ComicStaticChapter;
import com.u17.loader.entitys.comic.ComicStaticReturnData;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.TreeSet;

public class ComicDetail {

    private int comicId;
    private ComicStaticReturnData staticData;
    private ComicRealtimeReturnData realtimeData;
    /**
     * Both maps hold the same Chapter objects and are cleared and refilled together on each build;
     * a repeated id or index keeps the last chapter put.
     */
    private SparseArray<Chapter> chaptersById = new SparseArray<>();
    private SparseArray<Chapter> chaptersByIndex = new SparseArray<>();
    private int cacheVersion = 300;

    public ComicDetail(int id) {
        this.comicId = id;
    }


    public int getComicId() {
        return comicId;
    }

    public ComicStaticReturnData getStaticData() {
        return staticData;
    }

    public void setStaticData(ComicStaticReturnData staticData) {
        this.staticData = staticData;
    }

    public ComicRealtimeReturnData getRealtimeData() {
        return realtimeData;
    }

    public void setRealtimeData(ComicRealtimeReturnData realtimeData) {
        this.realtimeData = realtimeData;
    }

    /**
     * Returns 1 only when static data and its comic record are present and isTComic holds; any
     * missing piece gives 0.
     */
    public int getComicType() {
        if (staticData != null) {
            ComicStatic comicInfo = staticData.getComicStatic();
            if (comicInfo != null && comicInfo.isTComic()) {
                return 1; //漫画类型:T漫
            }
        }
        return 0;   //漫画类型:标准漫画
    }

    /**
     * Does nothing without static data, which leaves the maps as they were. The realtime data is
     * told it is ready before any per-chapter lookup. Each index comes from the static data's
     * id-to-index lookup, not from the list position, and first/last compare it with 0 and with
     * the list size minus 1.
     */
    public void buildChapters() {
        int dynaticChapterSize = -1;
        if (staticData == null) {
            return;
        }
        if (realtimeData != null) {
            realtimeData.onRealTimeDataReady();
        }
        chaptersById.clear();
        chaptersByIndex.clear();
        int chapterCount = -1;
        List<ComicStaticChapter> chapters = staticData.getComicStaticChapterList();
        if (!CommonUtil.isEmptyList(chapters)) {
            chapterCount = chapters.size();
            int chapterId, chapterIndex;
            Chapter chapter;
            for (ComicStaticChapter staticChapter : chapters) {
                chapterId = staticChapter.getChapterId();
                chapter = new Chapter(chapterId);
                chapter.setStaticChapter(staticChapter);
                chapterIndex = staticData.getChapterIndexByChapterId(chapterId);
                chapter.setFirst(chapterIndex == 0);
                chapter.setLast(chapterIndex == chapterCount - 1);
                chapter.setIndex(chapterIndex);
                // Without realtime data the realtime chapter stays null, which makes
                // Chapter.getType return -1.
                if (realtimeData != null) {
                    chapter.setRealtimeChapter(realtimeData.getRealTimeChapter(chapterId));
                }
                chaptersById.put(chapterId, chapter);
                chaptersByIndex.put(chapterIndex, chapter);
            }
        }

        // A null realtime list counts as size -1, and so does an empty static list. They match
        // only with each other; e.g. 5 static chapters with a null realtime list report s size 5,
        // d size -1.
        if (U17AppCfg.i) {
            //做一次动态章节含量与静态数据含量比较
            if (realtimeData != null) {
                if (realtimeData.getChapterList() != null) {
                    dynaticChapterSize = realtimeData.getChapterList().size();
                }
                if (dynaticChapterSize != chapterCount) {
                    MobclickAgent.reportError(U17AppCfg.getContext(), "comic id:" + getComicId() + ",found error, static chapter size is not same as dynaticChapterSize," +
                            "s size:" + chapterCount + ",d size:" + dynaticChapterSize);
                }
            }
        }
    }

    /**
     * Returns null rather than an empty set when no chapters are built; the set orders chapters by
     * Chapter.compareTo.
     */
    public TreeSet<Chapter> getSortedChapters() {
        TreeSet<Chapter> sortChapters = null;
        if (!CommonUtil.isEmptySparseArray(chaptersById)) {
            sortChapters = new TreeSet<>();
            for (int i = 0, size = chaptersById.size(); i < size; i++) {
                sortChapters.add(chaptersById.valueAt(i));
            }
        }
        return sortChapters;
    }

    public SparseArray<Chapter> getChaptersById() {
        return chaptersById;
    }

    public Chapter getChapterByIndex(int index) {
        int size = chaptersByIndex.size();
        // With 3 chapters, only indexes 0 to 2 are looked up; 3 or -1 gives null, as does an index
        // that has no entry.
        return index >= 0 && index <= --size ? chaptersByIndex.get(index) : null;
    }

    public String getChapterName(int chapterId) {
        String chapterName = "";
        Chapter chapter = CommonUtil.isEmptySparseArray(chaptersById) ? null : chaptersById.get(chapterId);
        if (chapter != null) {
            chapterName = chapter.getName();
        }
        return chapterName;
    }

    public int getChapterCount() {
        return CommonUtil.isEmptySparseArray(chaptersById) ? 0 : chaptersById.size();
    }

    public Chapter getChapterById(int chapterId) {
        return CommonUtil.isEmptySparseArray(chaptersById) ? null : chaptersById.get(chapterId);
    }

    public int getChapterIndex(int currentChapterId) {
        Chapter currentChapter = getChapterById(currentChapterId);
        return currentChapter == null ? -1 : currentChapter.getIndex();
    }

    /**
     * Bounds i by the size of the id map, then reads the i-th entry of the index map by position,
     * which SparseArray keeps in ascending key order.
     */
    public int getChapterIdAt(int i) {
        if (i >= 0 && i < chaptersById.size()) {
            Chapter chapter = chaptersByIndex.valueAt(i);
            if (chapter != null) {
                return chapter.getChapterId();
            }
        }
        return -1;
    }

    public int getVipType() {
        ComicStatic staticComic = (staticData == null) ? null : staticData.getComicStatic();
        ComicRealtime realTimeComic = realtimeData == null ? null : realtimeData.getComic();
        if (staticComic != null) {
            // The static comic type is compared as a string. 0 and 3 are returned as they are, and
            // 1 or 2 become 1 only when the realtime data has a comic record. Anything else gives
            // 0; e.g. type 2 without a realtime comic gives 0.
            final String isVipValue = String.valueOf(staticComic.getComicType());//判断是否为vip漫画
            if ("0".equals(isVipValue)) {
                return 0;
            }
            if ("3".equals(isVipValue)) {
                return 3;
            }
            if (("1".equals(isVipValue) || "2".equals(isVipValue)) && realTimeComic != null) {
                return 1;
            }
        }
        return 0;
    }

    public int getChapterImageTotal(int chapterId) {
        Chapter targetChapter = getChapterById(chapterId);

        return targetChapter != null ? targetChapter.getImageTotal() : 0;
    }

    public String getAuthorName() {
        if (staticData != null) {
            ComicStatic comic = staticData.getComicStatic();
            if (comic != null) {
                ComicStaticAuthor staticAuthor = comic.getComicStaticAuthor();
                return staticAuthor == null ? "" : staticAuthor.getName();
            }
        }
        return "";
    }

    public ComicStaticAuthor getComicAuthor() {
        if (staticData != null) {
            ComicStatic comic = staticData.getComicStatic();
            if (comic != null) {
                return comic.getComicStaticAuthor();
            }
        }
        return null;
    }

    public boolean isChapterLocked() {
        // && binds tighter than ||, so this is true when realtime data is missing, or when it is
        // local and reports a locked chapter.
        return realtimeData == null || realtimeData.isLocal() && realtimeData.isHasLockedChapter();
    }

    public boolean isFree() {
        ComicStatic comic = staticData == null ? null : staticData.getComicStatic();
        // Missing static data or a missing comic record counts as free; otherwise only comic type
        // 0 is free.
        return comic == null || comic.getComicType() == 0;
    }

    public int getCacheVersion() {
        return cacheVersion;
    }

    public void setCacheVersion(int cacheVersion) {
        this.cacheVersion = cacheVersion;
    }

}
