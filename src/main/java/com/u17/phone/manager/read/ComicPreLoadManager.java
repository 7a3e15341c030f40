/*
 * Keeps the chapter list of the comic being read and an in-memory cache of loaded chapter details,
 * and decides which neighbouring chapters and images to fetch ahead of the reader. The singleton
 * is set up once by initManager and given a comic by setCurrentComicDetail, which builds two
 * lookup maps: one from chapter key to Chapter and one from Chapter to list position. startPreLoad
 * returns a cached chapter or a loading placeholder, fetches the chapter through the shared visit
 * strategy, reports it to the chapter listener and caches it, then starts background tasks for up
 * to three chapters on each side. Comic loading runs in two steps, base detail and then dynamic
 * counts with per-chapter purchase data, each reported to the comic listener.
 */
package com.u17.phone.manager.read;

import android.widget.ImageView;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.SparseArray;

import com.u17.core.cache.FileCache;
import com.u17.comic.imageloader.ImageFetcher;
import com.u17.core.util.DataTypeUtils;
import com.u17.configs.StrictModeManager;
import com.u17.core.visit.VisitResult;
import com.u17.core.visit.VisitStrategy;
import com.u17.core.visit.Visitor;
import com.u17.phone.AppSettings;
import com.u17.phone.U17Comic;
import com.u17.phone.db.DataBaseUtils;
import com.u17.phone.model.AuthorityEntity;
import com.u17.phone.model.Chapter;
import com.u17.phone.model.ComicDetail;
import com.u17.phone.model.DynamicComicDetail;
import com.u17.phone.model.Image;
import com.u17.phone.model.JsonResult;
import com.u17.phone.model.WrappedChapterDetail;
import com.u17.phone.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 漫画章节加载的管理器，管理章节预加载、图片预加载等操作
 */
public class ComicPreLoadManager {

    private static String Tag = ComicPreLoadManager.class.getSimpleName();
    private static boolean isDebug = true;

    /**
     * Context from initManager, handed to every chapter visitor and to updateDynamicData.
     */
    Context context;
    /**
     * Shared instance returned by getInstance.
     */
    private static ComicPreLoadManager preLoadManager = null;

    ComicDetail currentComicDetail;
    /**
     * Chapters of the current comic keyed by generatorCacheKey, in chapter-list order; rebuilt by
     * refreshChapterList.
     */
    private LinkedHashMap<String, Chapter> currentAllChapters = new LinkedHashMap<>();
    /**
     * Position of each Chapter in the current comic's chapter list; used with getNeededChapterId
     * to step to neighbouring chapters.
     */
    private HashMap<Chapter, Integer> currentAllChapterIndexs = new HashMap<>();
    /**
     * Cache keys of chapters whose background preload is in flight; checked before a task starts
     * so one chapter is not fetched twice at once, and emptied by startPreLoad and destroy.
     */
    Set<String> mCurrentTasks = Collections.synchronizedSet(new HashSet<String>());
    private ChapterDetailLoadListener mChapterDetailLoadListener;
    ComicDetailLoadListener mComicDetailLoadListener;

    private DataBaseUtils dataBaseUtils;
    /**
     * Set after the first onBaseComicDetailLoadStart callback; nothing in this class resets it, so
     * the start callback fires once per manager.
     */
    private boolean isComicDetailLoadStarted = false;

    private VisitStrategy mDataStrategy;
    private FileCache mChapterFileCache = null;

    /**
     * With the <= comparisons in getAllNeedPreLoadChapters, a value of 2 yields up to three
     * chapters on each side of the current one.
     */
    private static int PRELOAD_NUM = 2; // 当前章节两端的预加载章节数量

    /**
     * Detail of each loaded chapter, keyed like currentAllChapters; null until initManager runs,
     * so cache reads need initManager first.
     */
    private Map<String, WrappedChapterDetail> mChapterLruCache;

    /**
     * Most chapter details the memory cache holds before it evicts the least recently accessed
     * one.
     */
    private static int CHAPTERLRU_CAPACITY = 50;
    public static int COMICINFO_LOAD_MODEL_NEW = 0;
    public static int COMICINFO_LOAD_MODEL_UPDATE = 1;

    public int loadNetModel = COMICINFO_LOAD_MODEL_NEW;

    private boolean isInited = false;


    /**
     * Lazily creates the one shared instance on first call; callers still need initManager before
     * anything touches the chapter cache.
     */
    public static ComicPreLoadManager getInstance() {
        if (preLoadManager == null) {
            preLoadManager = new ComicPreLoadManager();
        }
        return preLoadManager;
    }

    public void initManager(Context context) {
        // Later calls are ignored, so the first context passed is the one kept; destroy does not
        // reset this flag.
        if (isInited) {
            return;
        }
        this.context = context;
        // Preload tasks write the cache from background threads, so every access is synchronized.
        mChapterLruCache = Collections.synchronizedMap(new ChapterLruCache<String, WrappedChapterDetail>(CHAPTERLRU_CAPACITY));
        mChapterFileCache = getChapterDetailCache();
        mDataStrategy = U17Comic.getInstance().getDsStrategyAlt();
        dataBaseUtils = U17Comic.getInstance().getDataBaseUtils();
        isInited = true;
    }

    /**
     * 获取当前章节
     */
    public Chapter getCurrentChapter(int chapterDetailId) {
        // Returns null with no comic set or no chapters mapped; otherwise a null result means the
        // id is not a chapter of the current comic.
        if (currentComicDetail == null) {
            return null;
        }
        if (currentAllChapters.size() == 0) {
            return null;
        }
        Chapter tempChapter = currentAllChapters.get(generatorCacheKey(currentComicDetail.getComicId(), chapterDetailId));
        return tempChapter;
    }

    /**
     * 根据章节在列表中的位置获取章节id，没有时返回-1
     */
    private int getNeededChapterId(int id) {
        // Turns a list position back into a chapter id; positions outside the list or null entries
        // give -1, so the preload loops skip them.
        int result = -1;
        List<com.u17.phone.model.Chapter> comicDetailList = currentComicDetail.getChapterList();
        if (comicDetailList != null && comicDetailList.size() > 0 && id >= 0 && id < comicDetailList.size()) {
            Chapter s = comicDetailList.get(id);
            if (s != null) {
                result = s.getChapterId();
            }
        }
        return result;
    }

    /**
     * 获取当前章节需要预加载的所有章节，结果顺序按照左右翻页时的章节加载顺序，如果没有需要预加载返回空或者长度为0的列表。
     */
    final List<Chapter> getAllNeedPreLoadChapters(int currentChapterDetailId, boolean isForward) {
        // Returns null, not an empty list, when no comic or chapter maps are set.
        if (currentAllChapters == null || currentAllChapters.size() == 0
                || currentAllChapterIndexs == null || currentAllChapterIndexs.size() == 0
                || currentComicDetail == null) {

            return null;
        }
        // 用于保存所有要预加载缓存的章节对象
        List<Chapter> neededChapters = new ArrayList<Chapter>();

        // 获取当前章节前一段和后一段要预缓存的章节

        // 缓存的前向部分章节对象的临时储存
        List<Chapter> tempPreviousChapters = new ArrayList<Chapter>();

        // 缓存的后向部分章节对象的临时储存
        List<Chapter> tempNextChapters = new ArrayList<Chapter>();

        // 当前阅读的章节
        Chapter currentChapter = currentAllChapters.get(generatorCacheKey(
                currentComicDetail.getComicId(), currentChapterDetailId));
        // Position of the reading chapter; the id must belong to the current comic because the
        // looked-up value is unboxed.
        int currentIndex = currentAllChapterIndexs.get(currentChapter);
        int currentChapterIndex = currentIndex;
        int tempPreviousChapterCount = 0;
        // Walks back from the current position, skipping the current chapter and collecting
        // nearest first until PRELOAD_NUM + 1 are taken; at position 5 this gives positions 4, 3,
        // 2.
        while (currentChapterIndex >= 0 && tempPreviousChapterCount <= PRELOAD_NUM) {// 获取前面的章节加入到预加载列表
            Chapter previousChapter;
            int needCacheChapterID = getNeededChapterId(currentChapterIndex);
            if (needCacheChapterID != -1) {
                previousChapter = currentAllChapters.get(generatorCacheKey(
                        currentComicDetail.getComicId(), needCacheChapterID));
                if (previousChapter != null && !previousChapter.equals(currentChapter)) {
                    tempPreviousChapters.add(previousChapter);
                    tempPreviousChapterCount++;
                }
            }
            currentChapterIndex--;
        }

        int tempNextChapterCount = 0;
        currentChapterIndex = currentIndex;
        // Walks forward the same way; at position 5 of a ten-chapter list this gives 6, 7, 8, and
        // near the end of the list fewer are found.
        while (currentChapterIndex < currentAllChapters.size() && tempNextChapterCount <= PRELOAD_NUM) {// 获取后面的章节加入到预加载列表
            Chapter nextChapter;
            int needCacheChapterID = getNeededChapterId(currentChapterIndex);
            if (needCacheChapterID != -1) {
                nextChapter = currentAllChapters.get(generatorCacheKey(
                        currentComicDetail.getComicId(), needCacheChapterID));
                if (nextChapter != null && !nextChapter.equals(currentChapter)) {
                    tempNextChapters.add(nextChapter);
                    tempNextChapterCount++;
                }
            }
            currentChapterIndex++;
        }
        // Order matters because loadAllNeedPreLoadChapters starts its tasks in list order, so the
        // chapters in the reading direction are queued first.
        if (isForward) {
            // 如果是正向阅读的话，首先预缓存下一章节，然后预缓存前一章节
            neededChapters.addAll(tempNextChapters);
            neededChapters.addAll(tempPreviousChapters);
        } else {
            // 如果是反向阅读的话，首先预缓存下上一章节，然后预缓存后一章节
            neededChapters.addAll(tempPreviousChapters);
            neededChapters.addAll(tempNextChapters);
        }
        return neededChapters;
    }

    /**
     * 开始预加载,获取预加载需要的章节内容
     *
     * @param isLimitFree 是否限免
     * @return 如果内存缓存中有当前章节则直接返回；否则返回加载中状态的对象并开始加载当前章节，加载完成后再预加载其他章节。
     */
    public WrappedChapterDetail startPreLoad(int chapterDetailId, boolean isForward, boolean isLimitFree) {
        // A new preload supersedes the previous one: pending task keys are forgotten and the
        // shared visit strategy is cleared.
        if (mCurrentTasks != null && mCurrentTasks.size() > 0) {
            mCurrentTasks.clear();
            mDataStrategy.clear();
        }
        // The chapter must belong to the current comic; otherwise null is returned and nothing is
        // fetched.
        final Chapter tempChapter = getCurrentChapter(chapterDetailId);
        if (currentComicDetail != null && tempChapter != null) {
            WrappedChapterDetail tempWrappedChapterDetail = getChapterDetailFromLruCache(
                    currentComicDetail.getComicId(), chapterDetailId);
            if (tempWrappedChapterDetail == null) {// 当前没有对应的缓存，需要去拉取。

                // Placeholder returned at once with code 800007 and the chapter's image total; the
                // real detail arrives later through the chapter listener.
                JsonResult tempResult = new JsonResult();
                tempResult.setCode(800007);
                tempResult.setMessage("章节加载中");

                WrappedChapterDetail returnResult = new WrappedChapterDetail(null,
                        false, tempResult,
                        chapterDetailId, currentComicDetail.getComicId(), tempChapter.getImageTotal());

                GetChapterDetailVisitor visitor = new GetChapterDetailVisitor(context, tempChapter,
                        currentComicDetail, isLimitFree);

                // Runs asynchronously; the listener below is the only path by which the fetched
                // result reaches the UI and the cache.
                visitor.setAsynVisitor(true);
                visitor.setVisitorListener(new Visitor.SimpleVisitorListener<WrappedChapterDetail>() {
                    @Override
                    public void onError(Object tag, int errorCode, String message) {

                        // Failures are wrapped with code 800006, which sendWrappedChapterToUi does
                        // not cache, so a later startPreLoad for this chapter fetches it again.
                        if (tempChapter != null && currentComicDetail != null) {

                            JsonResult tempResult = new JsonResult();
                            tempResult.setCode(800006);
                            tempResult.setMessage(message);
                            WrappedChapterDetail returnResult = new WrappedChapterDetail(null,
                                    false, tempResult, tempChapter.getChapterId(), currentComicDetail
                                    .getComicId(), tempChapter.getImageTotal());

                            sendWrappedChapterToUi(tempChapter.getChapterId(), true, currentComicDetail.getComicId(), returnResult, false);
                        }
                    }

                    @Override
                    public void onCompelete(Object tag, WrappedChapterDetail data) {

                        if (tempChapter != null && currentComicDetail != null) {
                            // Neighbour preloading starts only after the current chapter succeeds,
                            // and always in forward order.
                            List<Chapter> tempChapters = getAllNeedPreLoadChapters(tempChapter.getChapterId(), true);
                            loadAllNeedPreLoadChapters(tempChapter.getChapterId(), tempChapters, isLimitFree);

                            // Delivered to the chapter listener and stored in the memory cache.
                            sendWrappedChapterToUi(tempChapter.getChapterId(), true, currentComicDetail.getComicId(), data, data.isDownLoaded());
                        }
                    }
                });

                mDataStrategy.startVisitor(visitor);

                return returnResult;
            } else {// 当前章节已有缓存，直接返回
                // A cached result, possibly stored by a background preload, is returned without
                // any new request.
                return tempWrappedChapterDetail;
            }
        }
        return null;
    }

    /**
     * 开启后台线程加载指定章节的数据，已在内存缓存中或正在加载的章节会跳过
     */
    public void loadAllNeedPreLoadChapters(final int chapterDetailId, final List<Chapter> needPreLoadChapters, final boolean isLimitFree) {

        // Nothing happens without a current comic, with an empty chapter list or with no chapters
        // to load.
        if (currentComicDetail == null || getCurrentComicChapters() == null
                || getCurrentComicChapters().size() == 0 || needPreLoadChapters == null
                || needPreLoadChapters.size() == 0) {
            return;
        }

        final int currentComicId = currentComicDetail.getComicId();

        for (com.u17.phone.model.Chapter needCacheTempChapter : needPreLoadChapters) {

            final int chapterId = needCacheTempChapter.getChapterId();

            // Skips chapters already in memory or already being fetched; the key is added before
            // the task starts, so a second call made while it runs does not start a duplicate.
            if (!isChapterDetailLruCacheExsits(currentComicId, chapterId) && !mCurrentTasks.contains(generatorCacheKey(currentComicDetail.getComicId(), chapterId))) {
                mCurrentTasks.add(generatorCacheKey(currentComicDetail.getComicId(), chapterId));
                new AsyncTask<Chapter, Void, Void>() {
                    @Override
                    protected Void doInBackground(Chapter... params) {
                        Chapter tempChapter = params[0];
                        int chapterId = tempChapter.getChapterId();
                        Chapter tempNeedCacheChapter = getCurrentChapter(chapterId);
                        GetChapterDetailVisitor visitor = new GetChapterDetailVisitor(context, tempNeedCacheChapter, currentComicDetail, isLimitFree);
                        // Inside doInBackground the visitor runs synchronously via onVisitor, so
                        // its result is available on this worker thread.
                        visitor.setAsynVisitor(false);
                        VisitResult<WrappedChapterDetail> tempVisitResult = visitor.onVisitor();
                        // Only results with a positive code are cached; others are dropped and can
                        // be fetched by a later preload.
                        if (tempVisitResult.getCode() > 0) {
                            saveChapterDetailToLruCache(currentComicId, chapterId, tempVisitResult.getResult());
                        }

                        // Releases the in-flight key whether or not the fetch succeeded; if
                        // startPreLoad already emptied the set, the key is simply absent.
                        if (!DataTypeUtils.isEmpty(mCurrentTasks) && currentComicDetail != null) {
                            mCurrentTasks.remove(generatorCacheKey(currentComicDetail.getComicId(), chapterId));
                        }
                        return null;
                    }
                }.execute(needCacheTempChapter);
            }
        }
    }

    /**
     * 获取当前章节在列表中的位置
     */
    public int getCurrentComicChapterIndex(int chapterDetailId) {
        // With strict mode on, missing state throws; with it off, -1 means no comic or chapters
        // and 0 means the id was not found in the current comic.
        int result = -1;

        if (currentAllChapterIndexs == null && StrictModeManager.isEnabled()) {
            throw new RuntimeException("CACI null");
        } else if (currentAllChapterIndexs.size() == 0 && StrictModeManager.isEnabled()) {
            throw new RuntimeException("CACI empty");
        }

        if (currentAllChapters == null) {

            if (StrictModeManager.isEnabled()) {
                throw new RuntimeException("CAC null");
            }
        } else if (currentAllChapters.size() == 0) {
            if (StrictModeManager.isEnabled()) {
                throw new RuntimeException("CAC empty");
            }
        } else if (currentComicDetail == null) {
            if (StrictModeManager.isEnabled()) {
                throw new RuntimeException("CCD null");
            }
        } else {
            Chapter tempChapter = currentAllChapters.get(generatorCacheKey(currentComicDetail.getComicId(), chapterDetailId));
            if (currentAllChapterIndexs != null && tempChapter != null) {
                result = currentAllChapterIndexs.get(tempChapter);
            } else {
                result = 0;
            }

            if (StrictModeManager.isEnabled() && result < 0) {
                throw new RuntimeException("CCDI < 0 " + result);
            }
        }

        return result;
    }

    /**
     * 获取目前章节的前一个章节
     */
    public WrappedChapterDetail getPreviousChapterDetail(int chapterDetailId) {

        if (currentComicDetail == null || currentAllChapters == null || currentAllChapterIndexs == null) {
            return null;
        }

        // Returns only what is already in memory: null when the current chapter is unknown or
        // first, or when the previous chapter has not been loaded.
        Chapter tempCacheChapter = currentAllChapters.get(generatorCacheKey(currentComicDetail.getComicId(), chapterDetailId));

        if (tempCacheChapter == null) {
            return null;
        }

        // Position from refreshChapterList; the previous chapter's id is read from the chapter
        // list at that position minus one.
        int index = currentAllChapterIndexs.get(tempCacheChapter);
        if (index > 0) {
            int previousIndex = index - 1;
            int preChapterId = currentComicDetail.getChapterList().get(previousIndex).getChapterId();
            Chapter previousChapter = currentAllChapters.get(generatorCacheKey(currentComicDetail.getComicId(), preChapterId));
            if (previousChapter != null) {
                return getChapterDetailFromCache(currentComicDetail.getComicId(), previousChapter.getChapterId());
            }
        }
        return null;
    }

    /**
     * 获取当前章节的后一个章节
     */
    public WrappedChapterDetail getNextChapterDetail(int chapterDetailId) {
        // Mirror of getPreviousChapterDetail; null for the last chapter or when the next chapter
        // is not in memory.
        if (currentAllChapters == null || currentAllChapters.size() == 0) {
            return null;
        }
        Chapter tempCacheChapter = currentAllChapters.get(generatorCacheKey(currentComicDetail.getComicId(), chapterDetailId));

        int index = currentAllChapterIndexs.get(tempCacheChapter);
        if (index < currentAllChapters.size() - 1) {
            int nextIndex = index + 1;
            int nextChapterId = currentComicDetail.getChapterList().get(nextIndex).getChapterId();
            Chapter nextChapter = currentAllChapters.get(generatorCacheKey(currentComicDetail.getComicId(), nextChapterId));
            if (nextChapter != null) {
                return getChapterDetailFromCache(currentComicDetail.getComicId(), nextChapter.getChapterId());
            }
        }
        return null;
    }

    /**
     * 从内存缓存获取章节
     */
    public WrappedChapterDetail getChapterDetailFromCache(int comicId, int chapterId) {


        // Memory only: the file cache is not consulted here.
        WrappedChapterDetail memCache = getChapterDetailFromLruCache(comicId, chapterId);

        return memCache;
    }

    /**
     * 发送当前期望对象到ui界面，如果有需要把它也缓存起来。
     */
    final void sendWrappedChapterToUi(int chapterDetailId, boolean isForward,
            int comicId, WrappedChapterDetail tempChapterDetail,
            boolean fromFileCache) {

        // Only forward deliveries reach the listener, but every non-error result is cached below
        // whatever the direction.
        if (isForward && mChapterDetailLoadListener != null) {
            mChapterDetailLoadListener.onCurrentChapterDetailLoadComplete(tempChapterDetail);
        }

        // 加载出错的结果不缓存
        if (tempChapterDetail.getJsonResult().getCode() != 800006) {
            saveChapterDetailToLruCache(comicId, chapterDetailId, tempChapterDetail);
        }
    }

    /**
     * 获取当前图片前后需要预加载的图片列表，用于自动缓存
     */
    public List<Image> getAllShouldLoadImages(Image currentImage, LinkedList<Image> currentImages,
            WrappedChapterDetail mCurrentChapterDetail, int preloadNum) {
        // Returns null for an empty image list; otherwise next images come first, then previous
        // ones, each side capped at preloadNum + 1.
        if (currentImages == null || currentImages.size() == 0) {
            return null;
        }

        int imageIndex = currentImages.indexOf(currentImage);

        List<Image> previousImages = new ArrayList<Image>();

        List<Image> nextImages = new ArrayList<Image>();


        // Total result: next images followed by previous images
        List<Image> result = new ArrayList<Image>();


        // next images
        int tempNextImagesCount = 0;
        int total = currentImages.size();
        // Collects up to preloadNum + 1 images after the current one; the current image itself is
        // skipped by equality.
        for (int currentImageIndex = imageIndex; currentImageIndex < total; currentImageIndex++) {
            if (tempNextImagesCount > preloadNum) {
                break;
            }
            Image tempImage = currentImages.get(currentImageIndex);
            if (tempImage != null && !tempImage.equals(currentImage)) {
                nextImages.add(tempImage);
                tempNextImagesCount++;
            }
        }

        int tempPreviousImagesCount = 0;
        // Walks backward nearest first; the loop stops before position 0.
        for (int currentImageIndex = imageIndex; currentImageIndex > 0; currentImageIndex--) {

            if (tempPreviousImagesCount > preloadNum) {
                break;
            }
            Image tempImage = currentImages.get(currentImageIndex);

            if (tempImage != null && !tempImage.equals(currentImage)) {
                previousImages.add(tempImage);
                tempPreviousImagesCount++;
            }
        }

        // if image Count is not enough
        if (nextImages.size() - preloadNum < 0) {


            // When fewer than preloadNum next images exist and at most one page follows the
            // current one, the first two pages of the next chapter are added, but only if that
            // chapter is in memory with code 800001; with preloadNum 2, ten pages and the current
            // page at 8, next goes from [9] to [9, n0, n1].
            if (currentImages.size() - 1 - imageIndex < 2) {

                WrappedChapterDetail mNextChapterDetail = getNextChapterDetail(mCurrentChapterDetail.getChapterId());
                Image imageNext_0 = null;
                Image imageNext_1 = null;
                com.u17.phone.model.ChapterDetail mNextChapterDetail_detail = null;
                if (mNextChapterDetail != null
                        && mNextChapterDetail.getJsonResult().getCode() == 800001) {
                    mNextChapterDetail_detail = mNextChapterDetail.getChapterDetail();
                }

                if (mNextChapterDetail_detail != null) {
                    if (mNextChapterDetail_detail.getImages() != null) {
                        List<com.u17.phone.model.Image> tempImages = mNextChapterDetail_detail.getImages();

                        int nextImageSize_1 = tempImages.size();
                        if (nextImageSize_1 > 0) {
                            imageNext_0 = tempImages.get(0);
                        }
                        if (tempImages.size() > 1) {
                            imageNext_1 = tempImages.get(1);
                        }
                    }
                }

                if (imageNext_0 != null) {
                    nextImages.add(imageNext_0);
                }
                if (imageNext_1 != null) {
                    nextImages.add(imageNext_1);
                }
            }
        }

        // Same borrowing backward when the reader is on one of the first two pages; the previous
        // chapter's images at positions 0 and 1 are appended if it is in memory with code 800001.
        if (previousImages.size() - preloadNum < 0 && imageIndex < 2) {
            WrappedChapterDetail mPreviousChapterDetail = getPreviousChapterDetail(mCurrentChapterDetail.getChapterId());

            com.u17.phone.model.ChapterDetail mPreviousChapterDetail_detail = null;

            Image image_previous_0 = null;
            Image image_previous_1 = null;

            if (mPreviousChapterDetail != null
                    && mPreviousChapterDetail.getJsonResult().getCode() == 800001) {
                mPreviousChapterDetail_detail = mPreviousChapterDetail.getChapterDetail();
            }

            if (mPreviousChapterDetail_detail != null) {
                if (mPreviousChapterDetail_detail.getImages() != null && mPreviousChapterDetail_detail.getImages().size() > 0) {
                    image_previous_0 = mPreviousChapterDetail_detail.getImages()
                            .get(0);
                    if (mPreviousChapterDetail_detail.getImages().size() > 1) {
                        image_previous_1 = mPreviousChapterDetail_detail.getImages()
                                .get(1);
                    }
                }

            }

            if (image_previous_0 != null) {
                previousImages.add(image_previous_0);
            }
            if (image_previous_1 != null) {
                previousImages.add(image_previous_1);
            }
        }

        // 集合过长时清除末尾元素，只保留preloadNum+1个元素
        int nextSize = nextImages.size();
        // Trimming keeps at most preloadNum + 1 items per side; in the example above [9, n0, n1]
        // has three items and stays whole.
        while (nextSize - 1 > preloadNum) {
            nextImages.remove(nextSize - 1);
            nextSize = nextImages.size();
        }

        int previousSize = previousImages.size();
        while (previousSize - 1 > preloadNum) {
            previousImages.remove(previousSize - 1);
            previousSize = previousImages.size();
        }

        // Container all image to Result Collection
        result.addAll(nextImages);
        result.addAll(previousImages);

        if (previousImages != null) {
            previousImages.clear();

        }
        if (nextImages != null) {
            nextImages.clear();
        }

        return result;

    }

    public void startLoadAllImageTask(ImageFetcher mImageFetcher, Image currentImage,
            LinkedList<Image> currentImages, WrappedChapterDetail mCurrentChapterDetail, int preloadNum) {
        List<Image> result = getAllShouldLoadImages(currentImage, currentImages,
                mCurrentChapterDetail, preloadNum);
        // A null or empty selection starts no requests; otherwise each image is requested through
        // the fetcher with the image file cache set as its local store.
        if (result != null && result.size() > 0) {
            mImageFetcher.setLocalCacheFile(U17Comic.getInstance().getFileCache("/u17phone/cache/image"));
            for (Image image : result) {
                // 预加载不显示：图片只进入缓存
                mImageFetcher.loadBitmap(getCurrentUrl(image), new ImageView(U17Comic.getInstance()), null);
            }
        }
    }

    // 获得当前模式下的漫画Url
    private String getCurrentUrl(Image image) {
        String imageUrl = null;
        // Url mode 0 picks the balanced url and any other mode the fast one; an empty url or no
        // modern API support falls back to the plain url.
        if (AppSettings.getInstance().getUrlMode() == 0){ // 均衡模式
            imageUrl = image.getBalanceUrl();
        } else  { // 极速模式
            imageUrl = image.getFastUrl();
        }
        if (TextUtils.isEmpty(imageUrl) || !U17Comic.modernApiSupported) { // 如果为空=》使用老版本的url
            imageUrl = image.getUrl();
        }
        return imageUrl;
    }

    public void setChapterDetailLoadListener(ChapterDetailLoadListener chapterDetailLoadListener) {
        mChapterDetailLoadListener = chapterDetailLoadListener;
    }

    public void setComicLoadListener(ComicDetailLoadListener comicLoadListener) {
        mComicDetailLoadListener = comicLoadListener;
    }

    /**
     * cache操作
     */
    private WrappedChapterDetail getChapterDetailFromLruCache(int comicId, int chapterId) {
        return getChapterDetailFromLruCache(generatorCacheKey(comicId, chapterId));
    }

    private WrappedChapterDetail getChapterDetailFromLruCache(String key) {
        // A get on the access-ordered map also marks the entry as recently used, which changes the
        // order eviction follows.
        return mChapterLruCache.get(key);
    }

    final void saveChapterDetailToLruCache(int comicId, int chapterId, WrappedChapterDetail newChapterDetail) {
        saveChapterDetailToLruCache(generatorCacheKey(comicId, chapterId), newChapterDetail);
    }

    private void saveChapterDetailToLruCache(String key, WrappedChapterDetail newChapterDetail) {

        // Writes before initManager are skipped; a put beyond 50 entries evicts the least recently
        // used detail.
        if (mChapterLruCache != null) {
            mChapterLruCache.put(key, newChapterDetail);
        }
    }

    public ComicDetail getCurrentComicDetail(){
        return currentComicDetail;
    }

    /**
     * 加载基础漫画信息，完成后加载动态数据
     */
    public void loadCurrentComicDetail(final BaseActivity activity, int comicId,
            long mComicCacheTime, boolean isForceRefresh,
            final boolean isNeedRefreshDynamic, final boolean isBuy) {

        // Every cached chapter is dropped, including those of other comics, because all comics
        // share this one map.
        if (isForceRefresh || isNeedRefreshDynamic) {// 需要刷新，请求动态接口的时候需要清除章节缓存

            if (mChapterLruCache != null) {
                mChapterLruCache.clear();
            }
        }

        if (mComicDetailLoadListener != null && !isComicDetailLoadStarted) {
            mComicDetailLoadListener.onBaseComicDetailLoadStart();
            isComicDetailLoadStarted = true;
        }

        // The shared strategy is cleared before queueing; chapter visitors run on the same
        // strategy.
        if (mDataStrategy != null) { 
            mDataStrategy.clear();
        }

        final int comicid = comicId;
        GetComicDetailVisitor visitor = new GetComicDetailVisitor(activity, mComicCacheTime,
                comicid, isForceRefresh);
        visitor.setAsynVisitor(true);
        visitor.setVisitorListener(new Visitor.SimpleVisitorListener<ComicDetail>() {

            @Override
            public void onError(Object tag, int errorCode, String message) {

                if (mComicDetailLoadListener != null) {
                    mComicDetailLoadListener.onBaseComicDetailLoadError(errorCode, message);
                }
            }

            @Override
            public void onCompelete(Object tag, ComicDetail data) {
                if (mComicDetailLoadListener != null) {
                    mComicDetailLoadListener.onBaseComicDetailLoadComplete(tag, data);
                }

                // 加载动态数据
                long expiredTime = data.getExpiredTime();
                loadDynamicComicDetail(activity, comicid, isNeedRefreshDynamic,
                        isBuy, expiredTime, data);
            }
        });

        mDataStrategy.startVisitor(visitor);

    }

    /**
     * 加载漫画动态数据并合并到漫画详情
     */
    public void loadDynamicComicDetail(final Activity activity, final int comicId,
            final boolean isNeedRefreshDynamic, final boolean isBuy, long lastUpdateTime,
            final ComicDetail comicDetail) {

        GetDynamicDetailVisitor visitor = new GetDynamicDetailVisitor(activity, comicId,
                isNeedRefreshDynamic, lastUpdateTime);
        visitor.setVisitorListener(new Visitor.SimpleVisitorListener<DynamicComicDetail>() {

            @Override
            public void onError(Object tag, int errorCode, String message) {
                if (mComicDetailLoadListener != null) {
                    mComicDetailLoadListener.onDynamicComicDetailLoadError(comicDetail, errorCode, message);
                }
            }

            @Override
            public void onCompelete(Object tag, DynamicComicDetail data) {

                com.u17.phone.model.DynamicComicDetail tempDynamicDetail
                        = data;

                // Dynamic counts are written into the same ComicDetail instance the base listener
                // already received, so holders of that object see the new values.
                comicDetail.setTotalTicket(tempDynamicDetail.getTotalTicket());
                comicDetail.setTotalClick(tempDynamicDetail.getTotalClick());
                comicDetail.setTotalTucao(tempDynamicDetail.getTotalTucao());
                comicDetail.setThreadId(tempDynamicDetail.getThreadId());

                comicDetail.setTotalComment(tempDynamicDetail.getTotalComment());

                comicDetail.setMonthTicket(tempDynamicDetail.getMonthTicket());
                comicDetail.setLastRead(tempDynamicDetail.getLastRead());

                // set follow
                comicDetail.setIsSubcrible(tempDynamicDetail.getIsautoSubscribe());

                // 权限数据处理
                List<Chapter> allChapters = comicDetail.getChapterList();
                List<AuthorityEntity> mAuthorityEntities = tempDynamicDetail.getAuthorityEntities();

                SparseArray<AuthorityEntity> mAuthorityMaps = null;

                // Authority entries are indexed by chapter id; with none, every chapter keeps its
                // current purchase and view flags.
                if (!DataTypeUtils.isEmpty(mAuthorityEntities)) {
                    mAuthorityMaps = new SparseArray<>();
                    for (AuthorityEntity item : mAuthorityEntities) {
                        mAuthorityMaps.put(item.getChapterId(), item);
                    }
                }

                if (!DataTypeUtils.isEmpty(allChapters) && mAuthorityMaps != null) {

                    // Chapters without a matching entry are left as they are; a later entry with
                    // the same chapter id replaces an earlier one in the array.
                    for (Chapter item : allChapters) {
                        AuthorityEntity entity = mAuthorityMaps.get(item.getChapterId());
                        if (entity != null) {
                            item.setBuyed(entity.getBuyed());
                            item.setIs_view(entity.getIs_view());
                            item.setPriceDiscounted(entity.getPrice_dicounted());
                        }
                    }
                }

                if (mComicDetailLoadListener != null) {
                    mComicDetailLoadListener.onDynamicComicDetailLoadComplete(tag,
                            comicDetail, isNeedRefreshDynamic, isBuy);
                }
            }
        });
        mDataStrategy.startVisitor(visitor);
    }

    public void updateDynamicData(int comicId, String dynamicKey) {
        // No listener is attached, so completion is not reported through this manager.
        GetDynamicDetailVisitor visitor = new GetDynamicDetailVisitor(context, dynamicKey, 0);
        mDataStrategy.startVisitor(visitor);
    }

    public void destroy() {

        // Clears the cache, chapter maps and in-flight keys; currentComicDetail and the init flag
        // stay set, so initManager will not run again.
        if (mChapterLruCache != null && mChapterLruCache.size() > 0) {
            mChapterLruCache.clear();
        }

        if (currentAllChapters != null && currentAllChapters.size() > 0) {
            currentAllChapters.clear();
        }

        if (mCurrentTasks != null) {
            mCurrentTasks.clear();
        }

        if (currentAllChapterIndexs != null && currentAllChapterIndexs.size() > 0) {
            currentAllChapterIndexs.clear();
        }
        mDataStrategy.clear();
    }

    /**
     * 清除章节动态数据
     */
    public void clearDynamicData(Context context) {
        // Deletion runs on the shared strategy with no listener attached.
        DeleteDynamicComicDetailVisitor visitor = new DeleteDynamicComicDetailVisitor(context);
        mDataStrategy.startVisitor(visitor);
    }

    /**
     * 重置漫画章节Lru缓存
     */
    public void resetChapterLruCache() {
        if (mChapterLruCache != null) {
            mChapterLruCache.clear();
        }
    }

    /**
     * 设置当前漫画详情并刷新章节索引，没有章节时置空
     */
    public void setCurrentComicDetail(ComicDetail currentComicDetail) {
        // A comic without chapters clears currentComicDetail; the chapter maps are not rebuilt in
        // that case and keep their previous entries.
        if (currentComicDetail == null || currentComicDetail.getChapterList() == null
                || currentComicDetail.getChapterList().size() == 0) {
            this.currentComicDetail = null;
        } else {
            this.currentComicDetail = currentComicDetail;
            refreshChapterList();
        }
    }

    public void refreshChapterList() {

        // Needs a non-null currentComicDetail; both maps are emptied first so the previous comic's
        // chapters do not remain, then positions are numbered from 0 in list order, and a repeated
        // chapter id keeps the last Chapter under its key.
        currentAllChapterIndexs.clear();
        currentAllChapters.clear();

        List<Chapter> originalChapters = currentComicDetail.getChapterList();
        String tempKey = null;
        int i = 0;
        for (com.u17.phone.model.Chapter item : originalChapters) {
            currentAllChapterIndexs.put(item, i);
            tempKey = generatorCacheKey(currentComicDetail.getComicId(), item.getChapterId());
            currentAllChapters.put(tempKey, item);
            i++;
        }
    }

    /**
     * 获取章节列表
     */
    public List<Chapter> getCurrentComicChapters() {
        // Dereferences currentComicDetail, so a comic must be set first.
        return currentComicDetail.getChapterList();
    }

    /**
     * Receives each chapter fetched by startPreLoad, including error results with code 800006.
     */
    public interface ChapterDetailLoadListener {
        public abstract void onCurrentChapterDetailLoadComplete(WrappedChapterDetail data);
    }

    /**
     * Callbacks for loadCurrentComicDetail and loadDynamicComicDetail; a successful base load is
     * followed by one of the two dynamic callbacks.
     */
    public interface ComicDetailLoadListener {
        public abstract void onBaseComicDetailLoadComplete(Object tag, ComicDetail data);

        public abstract void onBaseComicDetailLoadError(int errorCode, String message);

        public abstract void onBaseComicDetailLoadStart();

        public abstract void onDynamicComicDetailLoadComplete(Object tag,
                ComicDetail data, boolean isNeedRefreshDynamic, boolean isBuy);

        public abstract void onDynamicComicDetailLoadError(final ComicDetail data,
                int errorCode, String message);
    }


    private boolean isChapterDetailLruCacheExsits(int comicId, int chapterId) {
        String key = generatorCacheKey(comicId, chapterId);
        // containsKey does not count as an access, so checking does not delay eviction.
        return mChapterLruCache.containsKey(key);
    }

    final String generatorCacheKey(int comicId, int chapterId) {
        // Key shared by both chapter maps and the task set; comic 12 and chapter 345 give
        // comicId:12chapterDetailId:345, and if either id is -1 an empty string is returned
        // instead.
        return comicId != -1 && chapterId != -1 ? String.format(
                "comicId:%dchapterDetailId:%d", comicId, chapterId) : "";
    }

    /**
     * 内存缓存队列
     */
    class ChapterLruCache<K, V> extends LinkedHashMap<K, V>{
        private static final long serialVersionUID = 8129043197792251756L;

        private final int cacheSize;

        public ChapterLruCache(int maxSize) {
            // The third argument true orders entries by access, not insertion, so the eldest entry
            // is the least recently used.
            super(16, 0.75f, true);
            cacheSize = maxSize;
        }

        @Override
        protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
            // Called after each put; once size exceeds cacheSize the eldest entry is removed, so
            // the map never holds more than cacheSize details.
            return size() > cacheSize;
        }

    }


    private FileCache getChapterDetailCache() {
        // File cache for chapter details, stored in mChapterFileCache by initManager.
        return U17Comic.getInstance().getFileCache("/u17phone/cache/chapterdetail");
    }

}
