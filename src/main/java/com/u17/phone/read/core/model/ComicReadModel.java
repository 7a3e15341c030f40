/*
 * Holds the data one comic reader needs: the static and realtime server responses plus two chapter
 * lookups built from them. The chapter getters read only the two SparseArrays that rebuildChapters
 * fills, so it must run after setStaticData and, if realtime records are wanted, after
 * setRealtimeData. Setting new data alone does not refresh the lookups. Both maps hold the same
 * ChapterItem objects. Subscription checks read realtime data and require comic status 2.
 */
package com.u17.phone.read.core.model;

import android.util.SparseArray;

import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.comic.ComicRealtime;
import com.u17.loader.entitys.comic.ComicRealtimeChapter;
import com.u17.loader.entitys.comic.ComicRealtimeReturnData;
import com.u17.loader.entitys.comic.ComicStatic;
import com.u17.loader.entitys.comic.ComicStaticAuthor;
import com.u17.loader.entitys.comic.ComicStaticChapter;
import com.u17.loader.entitys.comic.ComicStaticReturnData;

import java.util.List;
import java.util.TreeSet;

/**
 * 整个漫画阅读所需要的数据
 *
 */
public class ComicReadModel {
    private int comicId;
    private ComicStaticReturnData staticData;
    private ComicRealtimeReturnData realtimeData;

    /**
     * Keyed by chapter id; this map decides getChapterCount, getChapterById and getSortedChapters.
     */
    private SparseArray<ChapterItem> chapterById = new SparseArray<>();
    /**
     * Keyed by chapterIndex and holding the same items; a later chapter with a duplicate index
     * replaces the earlier entry here but not in chapterById.
     */
    private SparseArray<ChapterItem> chapterByIndex = new SparseArray<>();

    /**
     * 缓存版本，默认300
     */
    private int cacheVersion = 300;

    public ComicReadModel(int comicId) {
        this.comicId = comicId;
    }

    /**
     * @return 漫画Id
     */
    public int getComicId() {
        return comicId;
    }

    /**
     * @return 漫画静态数据
     */
    public ComicStaticReturnData getStaticData() {
        return staticData;
    }

    public int getComicStatus() {
        ComicStatic comicStatic = staticData == null ? null : staticData.getComicStatic();
        if (comicStatic != null) {
            return comicStatic.getStatus();
        } else {
            // Missing static data or comic record yields 4, which never equals the status 2 the
            // subscription checks need, so they return false.
            return 4;
        }
    }

    public void setStaticData(ComicStaticReturnData staticData) {
        this.staticData = staticData;
    }

    /**
     * @return 漫画实时数据
     */
    public ComicRealtimeReturnData getRealtimeData() {
        return realtimeData;
    }

    public void setRealtimeData(ComicRealtimeReturnData realtime) {
        this.realtimeData = realtime;
    }

    /**
     * @return 漫画类型
     */
    public int getComicType() {
        // 0 is returned unless the static comic reports isTComic, which gives 1.
        int type = 0;
        if (null != staticData) {
            ComicStatic comicStatic = staticData.getComicStatic();
            if (null != comicStatic && comicStatic.isTComic()) {
                type = 1;
            }
        }
        return type;
    }

    /**
     * 用户是否已订阅 （自动订阅或 VIP购买）
     */
    public boolean isSubscribed() {
        return isAutoSubscription() || isVipBuy();
    }

    /**
     * 是否为自动订阅
     */
    public boolean isAutoSubscription() {
        // Status 2 is required before realtime flags are read; any other status, including the
        // fallback 4, gives false.
        if (null != realtimeData && getComicStatus() == 2) {
            ComicRealtime comic = realtimeData.getComic();
            return null != comic && comic.getIs_auto_subscription() == 1;
        }
        return false;
    }

    /**
     * 是否为vip用户购买为会员漫画
     */
    public boolean isVipBuy() {
        return hasVipVoucher(1);
    }

    /**
     * VIP会员是否有足够的储值券购买VIP漫画
     */
    public boolean hasVipVoucher(int minCount) {
        if (null != realtimeData && getComicStatus() == 2) {
            ComicRealtime comic = realtimeData.getComic();
            // E.g. with is_vip_buy true and 2 vouchers, hasVipVoucher(2) is true and
            // hasVipVoucher(3) is false; isVipBuy asks for at least 1.
            return null != comic && comic.getIs_vip_buy() && comic.getVip_voucher_count() >= minCount;
        }
        return false;
    }

    /**
     * 重建章节数据
     */
    public void rebuildChapters() {
        // Without static data the method returns before clearing, so the previous chapter maps
        // stay in place.
        if (null == staticData) {
            return;
        }
        if (null != realtimeData) {
            // Called before any getRealTimeChapter lookup in the loop below.
            realtimeData.onRealTimeDataReady();
        }
        // Both maps are emptied so chapters dropped from the new static list do not remain.
        chapterById.clear();
        chapterByIndex.clear();
        List<ComicStaticChapter> staticChapters = staticData.getComicStaticChapterList();

        if (!CommonUtil.isEmptyList(staticChapters)) {
            int lastIndex = staticChapters.size() - 1;

            // Chapters of type -1 are counted so the last-chapter flag skips them: e.g. 10
            // chapters with 2 of type -1 give lastIndex 9, and the item whose index is 7 is marked
            // last.
            int errorChapterCount = 0; //统计类型为-1的章节数量
            for (int i = staticChapters.size() - 1; i >= 0; i--) {
                if (staticChapters.get(i).getType() == -1) {
                    errorChapterCount++;
                }
            }

            for (ComicStaticChapter chapter : staticChapters) {
                int chapterId = chapter.getChapterId();
                ChapterItem item = new ChapterItem(chapterId);
                item.setStaticChapter(chapter);
                // The index comes from static data rather than the list position, so the
                // first/last flags and chapterByIndex follow that mapping.
                int chapterIndex = staticData.getChapterIndexByChapterId(chapterId);
                item.setFirstOne(chapterIndex == 0);
                item.setLastOne(chapterIndex == (lastIndex - errorChapterCount));
                item.setChapterIndex(chapterIndex);
                // Without realtime data the item's realtime record stays null, which makes its
                // display type -1 and needsPayment true.
                if (null != realtimeData) {
                    ComicRealtimeChapter rtdData = realtimeData.getRealTimeChapter(chapterId);
                    item.setRealtimeChapter(rtdData);
                }
                chapterById.put(chapterId, item);
                chapterByIndex.put(chapterIndex, item);
            }
        }
    }

    /**
     * 返回按照chapterIndex排序后的集合
     * @return
     */
    public TreeSet<ChapterItem> getSortedChapters() {
        // Returns null rather than an empty set when no chapters are built.
        if (CommonUtil.isEmptySparseArray(chapterById)) {
            return null;
        }
        // Ordering uses ChapterItem.compareTo, so items come out by ascending chapterIndex.
        TreeSet<ChapterItem> rt = new TreeSet<>();
        for (int i = 0, len = chapterById.size(); i < len; i++) {
            rt.add(chapterById.valueAt(i));
        }
        return rt;
    }

    /**
     * @return chapterid作为key对应的chapter集合
     */
    public SparseArray<ChapterItem> getChapterMap() {
        return chapterById;
    }

    public ChapterItem getChapterByIndex(int index) {
        // Bounds use the map size, not the keys: with keys 1 to 5 the size is 5, so index 5 gives
        // null; inside the range, a missing key also gives null.
        int max = chapterByIndex.size() - 1;
        if (index >= 0 && index <= max) {
            return chapterByIndex.get(index);
        } else {
            return null;
        }
    }

    public String getChapterName(int chapterId) {
        ChapterItem item = CommonUtil.isEmptySparseArray(chapterById) ? null : chapterById.get(chapterId);
        if (null != item) {
            return item.getChapterName();
        }
        return "";
    }

    public int getChapterCount() {
        return CommonUtil.isEmptySparseArray(chapterById) ? 0 : chapterById.size();
    }

    /**
     * 通过id获取chapterItem
     * @param chapterId
     * @return
     */
    public ChapterItem getChapterById(int chapterId) {
        return CommonUtil.isEmptySparseArray(chapterById) ? null : chapterById.get(chapterId);
    }

    /**
     * 根据章节id获取index
     * @param chapterId
     * @return
     */
    public int getChapterIndexById(int chapterId) {
        ChapterItem item = getChapterById(chapterId);
        return null == item ? -1 : item.getChapterIndex();
    }

    /**
     * 根据章节index获取章节id
     * @param chapterIdx
     * @return
     */
    public int getChapterIdAt(int chapterIdx) {
        // chapterIdx is a position, not a key: valueAt picks the entry with the chapterIdx-th
        // smallest index in chapterByIndex, and the range check uses chapterById's size.
        if (chapterIdx < 0 || chapterIdx >= chapterById.size()) {
            return -1;
        }
        ChapterItem item = chapterByIndex.valueAt(chapterIdx);
        return null == item ? -1 : item.getChapterId();
    }

    /**
     * 根据章节Id获取总的图片数量
     * @param chapterId
     * @return
     */
    public int getImageTotalById(int chapterId) {
        ChapterItem item = getChapterById(chapterId);
        return null == item ? 0 : item.getImageTotal();
    }

    public String getAuthorName() {
        if (null != staticData) {
            ComicStatic comicStatic = staticData.getComicStatic();
            if (null != comicStatic) {
                ComicStaticAuthor comicStaticAuthor = comicStatic.getComicStaticAuthor();
                return null == comicStaticAuthor ? "" : comicStaticAuthor.getName();
            }
        }
        return "";
    }

    public ComicStaticAuthor getComicAuthor() {
        if (null != staticData) {
            ComicStatic comicStatic = staticData.getComicStatic();
            if (null != comicStatic) {
                return comicStatic.getComicStaticAuthor();
            }
        }
        return null;
    }

    /**
     * 实时数据为空，或为本地数据且有锁定章节
     * @return
     */
    public boolean isLockedLocal() {
        return null == realtimeData
                || (realtimeData.isLocal() && realtimeData.isHasLockedChapter());
    }

    /**
     * 是否是普通漫画，没有静态数据时也视为普通漫画
     * @return
     */
    public boolean isNormalComic() {
        ComicStatic comic = staticData == null ? null : staticData.getComicStatic();
        return comic == null || comic.isNormalComic();
    }

    /**
     * 该漫画的缓存版本，默认300
     * @return
     */
    public int getCacheVersion() {
        return cacheVersion;
    }

    public void setCacheVersion(int version) {
        this.cacheVersion = version;
    }
}
