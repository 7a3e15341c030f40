/*
 * Wraps one reader entry, which is a normal chapter (type 0), an ad (type 1) or a recommendation
 * block (type 2), together with the load results for its images. Each instance is created with a
 * normal-image ReadLoadState. The locked-image state exists only once locked images are known,
 * either from the constructor or from ensureLockedLoadState, and the locked setters do nothing
 * until then. hasBlockingError and isReadyToRead give yes/no answers from those codes. copyFrom
 * and buildPreviewFrom replace this object's contents in place from another instance.
 */
package com.u17.phone.read.core.model;

import android.text.TextUtils;

import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.RecommendItemsInReadView;
import com.u17.loader.entitys.comic.ChapterAdEntity;
import com.u17.loader.entitys.comic.ChapterImageInfo;
import com.u17.loader.entitys.comic.ChapterInfo;

import java.util.List;

/**
 * 被包装后的章节内容，附带加载状态码
 *
 */

public class WrappedChapterDetail {
    /**
     * 章节详情内容
     */
    private ChapterInfo chapterInfo;
    /**
     * 普通图片加载的状态和message
     */
    private ReadLoadState readLoadState = new ReadLoadState();
    /**
     * 锁定图加载的状态和message
     */
    private ReadLoadState lockedLoadState;

    /**
     * Only changed through setLoaded; no constructor, copyFrom or buildPreviewFrom touches it, so
     * it keeps its value across those replacements.
     */
    private boolean isLoaded = false;

    /**
     * 章节id
     */
    private int chapterId = -1;
    /**
     * 漫画id
     */
    private int comicId;
    /**
     * 图片总数量
     */
    private int totalImageCount;
    /**
     * 当前加载的锁定图数量
     */
    private int lockedImageCount;
    /**
     * 是否是缓存，也就是本地加载
     */
    private boolean isDownloaded = false;
    /**
     * 是否有锁定图
     */
    private boolean hasLockedImage = false;
    /**
     * 缓存版本，默认300
     */
    private int cacheVersion = 300;
    /**
     * 当前章节的根目录
     */
    private String rootPath;
    /**
     * 是否是第一章
     */
    private boolean isFirstOne = false;
    /**
     * 是否是最后一章
     */
    private boolean isLastOne = false;
    /**
     * 广告对象
     */
    private ChapterAdEntity adEntity;
    /**
     * 推荐对象，适配到RecommendItemsInReadView
     */
    private RecommendItemsInReadView recommendItems;
    /**
     * 类型
     */
    private int type; // 0 普通章节, 1 广告, 2 推荐

    /**
     * Leaves type 0, chapterId -1 and the locked state null; only the normal state exists.
     */
    public WrappedChapterDetail() {

    }

    /**
     * 推荐
     *
     * @param recommend
     * @param cacheVersion
     */
    public WrappedChapterDetail(RecommendItemsInReadView recommend, int cacheVersion) {
        // Recommendation entries get type 2 and leave chapterId at -1 and chapterInfo null.
        this.recommendItems = recommend;
        type = 2;
        this.totalImageCount = cacheVersion;
    }

    /**
     * 广告
     *
     * @param adEntity
     */
    public WrappedChapterDetail(ChapterAdEntity adEntity, int cacheVersion) {
        // Ad entries get type 1; chapterInfo stays null, so hasPreviewImages is false for them.
        this.adEntity = adEntity;
        this.totalImageCount = cacheVersion;
        type = 1;
    }

    /**
     * 普通章节
     *
     * @param detail
     * @param isDownloaded
     * @param code
     * @param msg
     * @param chapterId
     * @param comicId
     * @param totalImageCount
     * @param hasLockedImage
     */
    public WrappedChapterDetail(ChapterInfo detail, boolean isDownloaded, int code, String msg, int chapterId, int comicId, int totalImageCount, boolean hasLockedImage) {
        this.chapterInfo = detail;
        this.isDownloaded = isDownloaded;
        this.readLoadState.setCode(code);
        this.readLoadState.setMsg(msg);
        this.chapterId = chapterId;
        this.comicId = comicId;
        this.totalImageCount = totalImageCount;
        this.type = 0;
        this.hasLockedImage = hasLockedImage;

        // The locked state is created only when locked images are announced; otherwise
        // getLockedLoadCode returns -1 and the locked setters are ignored.
        if (hasLockedImage) {
            this.lockedLoadState = new ReadLoadState();
        }
    }

    public boolean hasBlockingError() {
        // Nine specific normal-image codes count as blocking; the locked state is not consulted,
        // and any other code, including the default 0, gives false.
        return this.readLoadState.getCode() == 800010
                || this.readLoadState.getCode() == 800013
                || this.readLoadState.getCode() == 800012
                || this.readLoadState.getCode() == 800014
                || this.readLoadState.getCode() == 800011
                || this.readLoadState.getCode() == 800034
                || this.readLoadState.getCode() == 800003
                || this.readLoadState.getCode() == 800035
                || this.readLoadState.getCode() == 800036;
    }

    public int getReadLoadCode() {
        return readLoadState.getCode();
    }

    public String getReadLoadMsg() {
        return readLoadState.getMsg();
    }

    public void setReadLoadCode(int code) {
        this.readLoadState.setCode(code);
    }

    public void setReadLoadMsg(String msg) {
        this.readLoadState.setMsg(msg);
    }

    public int getLockedLoadCode() {
        // Without a locked state these return -1 and "" rather than null.
        return null == lockedLoadState ? -1 : lockedLoadState.getCode();
    }

    public String getLockedLoadMsg() {
        return null == lockedLoadState ? "" : lockedLoadState.getMsg();
    }

    public void setLockedLoadCode(int code) {
        // Ignored until the locked state exists, so call ensureLockedLoadState first when a
        // chapter turns out to have locked images after construction.
        if (null == this.lockedLoadState) return;
        lockedLoadState.setCode(code);
    }

    /**
     * 锁定图加载状态不存在时创建，并标记为有锁定图
     */
    public void ensureLockedLoadState() {
        if (null == this.lockedLoadState) {
            this.lockedLoadState = new ReadLoadState();
            // OR-ing with true always sets the flag, but this line runs only when the state is
            // newly created, so an existing state leaves hasLockedImage unchanged.
            this.hasLockedImage |= true;
        }
    }

    public void setLockedLoadMsg(String msg) {
        if (null == lockedLoadState) return;
        lockedLoadState.setMsg(msg);
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }


    /**
     * True only when chapter info exists and has a non-empty preview image list, which is also
     * what buildPreviewFrom requires.
     */
    public boolean hasPreviewImages() {
        return null != chapterInfo
                && !CommonUtil.isEmptyList(chapterInfo.getPreviewImageInfoList());
    }

    public boolean isReadyToRead() {
        int readCode = readLoadState.getCode();
        // Either normal code 800001 or, when a locked state exists, locked code 800030 is enough;
        // e.g. normal code 0 with locked code 800030 still returns true.
        if (readCode == 800001
                || (lockedLoadState != null && lockedLoadState.getCode() == 800030)) {
            return true;
        }

        return false;
    }

    public ChapterInfo getChapterInfo() {
        return chapterInfo;
    }

    public void setChapterInfo(ChapterInfo chapterInfo) {
        this.chapterInfo = chapterInfo;
    }

    public ChapterAdEntity getAdEntity() {
        return adEntity;
    }

    public void setAdEntity(ChapterAdEntity adEntity) {
        this.adEntity = adEntity;
    }

    public RecommendItemsInReadView getRecommendItems() {
        return recommendItems;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isDownloaded() {
        return this.isDownloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.isDownloaded = downloaded;
    }

    public int getComicId() {
        return comicId;
    }

    public void setComicId(int mComicId) {
        this.comicId = mComicId;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public int getTotalImageCount() {
        return totalImageCount;
    }

    public void setTotalImageCount(int totalImageCount) {
        this.totalImageCount = totalImageCount;
    }

    public void setLockedImageCount(int lockedImageCount) {
        this.lockedImageCount = lockedImageCount;
    }

    public void setCacheVersion(int cacheVersion) {
        this.cacheVersion = cacheVersion;
    }

    public void setHasLockedImage(boolean hasLockedImage) {
        this.hasLockedImage = hasLockedImage;
    }

    public int getLockedImageCount() {
        return lockedImageCount;
    }

    public String getRootPath() {
        return rootPath;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public boolean isFirstOne() {
        return isFirstOne;
    }

    public void setFirstOne(boolean one) {
        isFirstOne = one;
    }

    public boolean isLastOne() {
        return isLastOne;
    }

    public void setLastOne(boolean last) {
        isLastOne = last;
    }

    public int getCacheVersion() {
        return cacheVersion;
    }

    public boolean hasLockedImage() {
        return this.hasLockedImage;
    }

    /**
     * Copies references: afterwards both instances share the same ReadLoadState objects and
     * ChapterInfo, so setReadLoadCode on one is seen by the other. recommendItems and isLoaded are
     * not copied.
     */
    public void copyFrom(WrappedChapterDetail detail) {
        this.chapterInfo = detail.chapterInfo;
        this.readLoadState = detail.readLoadState;
        this.lockedLoadState = detail.lockedLoadState;
        this.comicId = detail.comicId;
        this.chapterId = detail.chapterId;
        this.totalImageCount = detail.totalImageCount;
        this.lockedImageCount = detail.lockedImageCount;
        this.isDownloaded = detail.isDownloaded;
        this.hasLockedImage = detail.hasLockedImage;
        this.cacheVersion = detail.cacheVersion;
        this.rootPath = detail.rootPath;
        this.isFirstOne = detail.isFirstOne;
        this.isLastOne = detail.isLastOne;
        this.adEntity = detail.adEntity;
        this.type = detail.type;
    }

    /**
     * Leaves this object untouched when the source has no chapter info or no preview images;
     * otherwise it becomes a preview-only chapter built from those images.
     */
    public void buildPreviewFrom(WrappedChapterDetail rawData) {
        ChapterInfo chapterInfo = rawData.getChapterInfo();
        if (null == chapterInfo || CommonUtil.isEmptyList(chapterInfo.getPreviewImageInfoList())) {
            return;
        }
        List<ChapterImageInfo> imageInfos = chapterInfo.getPreviewImageInfoList();
        // A fresh ChapterInfo carries the preview images as its image list, so the source's
        // chapterInfo object is not reused here.
        ChapterInfo detail = new ChapterInfo(rawData.chapterId);
        detail.setChapterImageInfoList(imageInfos);
        detail.setType(chapterInfo.getType());
        detail.setmChapterId(rawData.getChapterId());
        detail.setDownloaded(false);
        detail.setChapterIndex(chapterInfo.getChapterIndex());
        detail.setFrom(chapterInfo.getFrom());

        this.chapterInfo = detail;
        this.readLoadState = new ReadLoadState();
        // The normal state is replaced with a new one carrying 800027 and the locked state is
        // dropped. This instance then shares no load state with rawData, and the locked setters
        // become no-ops.
        this.readLoadState.setCode(800027);
        this.lockedLoadState = null;
        this.comicId = rawData.comicId;
        this.chapterId = rawData.chapterId;
        // Counts follow the preview list: e.g. 3 preview images give totalImageCount 3 and
        // lockedImageCount 0.
        this.totalImageCount = imageInfos.size();
        this.lockedImageCount = 0;
        this.isDownloaded = false;
        this.hasLockedImage = false;
        this.cacheVersion = rawData.cacheVersion;
        this.rootPath = rawData.rootPath;
        // Both flags are set true regardless of rawData's own flags.
        this.isFirstOne = true;
        this.isLastOne = true;
        this.adEntity = null;
        this.type = rawData.type;
    }

    @Override
    public int hashCode() {
        // The hash equals chapterId, so ad and recommendation entries, which keep -1, all hash
        // alike.
        return this.chapterId;
    }

    @Override
    public String toString() {
        // Null chapter info, null load states and an empty rootPath print as "empty".
        return "WrappedChapterDetail{" +
                "cacheVersion=" + cacheVersion +
                ", chapterDetail=" + (null == chapterInfo ? "empty" : chapterInfo.toString()) +
                ", mReadLoadState=" + (null == readLoadState ? "empty" : readLoadState.toString()) +
                ", mLockedImageLoadState=" + (null == lockedLoadState ? "empty" : lockedLoadState.toString()) +
                ", comicId=" + comicId +
                ", chapterId=" + chapterId +
                ", totalImageCount=" + totalImageCount +
                ", lockedImageCount=" + lockedImageCount +
                ", isDownLoaded=" + isDownloaded +
                ", hasLockedImage=" + hasLockedImage +
                ", rootPath='" + (TextUtils.isEmpty(rootPath) ? "empty" : rootPath) + '\'' +
                ", isFirstOne=" + isFirstOne +
                ", isLastOne=" + isLastOne +
                ", type=" + type +
                '}';
    }
}
