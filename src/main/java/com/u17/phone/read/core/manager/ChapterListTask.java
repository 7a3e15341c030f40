/*
 * Builds the reader's list of chapter entries for one comic on a background thread and posts it to
 * a preload listener through a Handler. doInBackground first tries downloaded chapters via
 * loadLocalChapters, or falls back to placeholder entries built from the model's sorted chapters.
 * It then sorts them by model index, interleaves recommendation entries when the comic's accredit
 * value is 0, and interleaves ad entries for users whose group is not 1. notifyResult posts either
 * the failure or the finished list on the handler's thread, and posts nothing once the task is
 * cancelled or has no listener.
 */
package com.u17.phone.read.core.manager;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.reflect.TypeToken;
import com.u17.configs.AdConfigManager;
import com.u17.configs.ApiUrls;
import com.u17.configs.U17NetCfg;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.database.dao4download.DbChapterTaskInfo;
import com.u17.database.dao4download.DbComicInfo;
import com.u17.database.dao4download.DbZipTask;
import com.u17.downloader.DownloadController;
import com.u17.loader.entitys.BaseRespons;
import com.u17.loader.entitys.ReadRecommendItem;
import com.u17.loader.entitys.RecommendItemsInReadView;
import com.u17.loader.entitys.comic.ChapterAdEntity;
import com.u17.loader.entitys.comic.ChapterInfo;
import com.u17.loader.entitys.comic.ComicStatic;
import com.u17.loader.entitys.comic.ComicStaticReturnData;
import com.u17.loader.entitys.old.OChapterImageList;
import com.u17.models.AdConfigReturnData;
import com.u17.phone.read.core.model.ChapterItem;
import com.u17.phone.read.core.model.ComicReadModel;
import com.u17.phone.read.core.model.WrappedChapterDetail;
import com.u17.utils.CacheDirUtil;
import com.u17.utils.DebugLog;
import com.u17.utils.DensityUtils;
import com.u17.utils.InstallationId;
import com.u17.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

public class ChapterListTask extends ChapterLoadTask<List<WrappedChapterDetail>> {


    /**
     * Receives the outcome on the handler's thread; when null, notifyResult posts nothing.
     */
    private ComicPreLoadManager.AllChaptersListener preLoadCallback;
    /**
     * Read once at construction from the "comicChapter" page; null disables every chapter ad in
     * buildChapterAd.
     */
    private AdConfigReturnData adConfig;
    /**
     * Ad entries span the full screen width and a fixed 190 dp height converted to pixels.
     */
    private int adWidth;
    private int adHeight;

    /**
     * Overwritten by each buildChapterAd call that produces an ad, so it holds only the most
     * recent one.
     */
    private ChapterAdEntity chapterAd;
    private Date loadTime = new Date();

    /**
     * Network loaders are kept in fields so onCancelled can abort a request that is still running.
     */
    private NetworkLoader<List<ChapterInfo>> chapterListRequest;
    private NetworkLoader<ChapterAdEntity> chapterAdRequest;

    /**
     * A chapter id, not an index; it is turned into an index with getChapterIndexById.
     */
    private int position;
    private int comicId;
    /**
     * Filled from readModel.getComicStatus() at the start of doInBackground and passed to every
     * buildLoadResult call, so it must be set before any chapters are loaded.
     */
    private int currentChapter;
    private ComicReadModel readModel;

    private static final boolean debugMode = LogUtils.debugEnabled;

    private static final String LOG_TAG = "f";

    /**
     * readModel must be non-null here because getComicId is called on it immediately.
     */
    public ChapterListTask(Context context, Handler handler, int position, ComicPreLoadManager.AllChaptersListener callback, ComicReadModel readModel) {
        super(context, handler);
        this.readModel = readModel;
        this.position = position;
        this.comicId = readModel.getComicId();
        preLoadCallback = callback;
        adWidth = DensityUtils.getScreenWidth(context);
        adHeight = DensityUtils.dip2px(context, 190);
        adConfig = AdConfigManager.getInstance().getFirstAdByPage("comicChapter");
    }

    @Override
    protected void doInBackground() {
        LoadResult<List<WrappedChapterDetail>> result = new LoadResult<>();

        if (readModel == null) {
            result.code = -30004;
            result.message = "";
        }

        if (DebugLog.isDebug) {
            ComicStatic comicStatic = readModel.getStaticData().getComicStatic();
            String comicName = comicStatic == null ? ",comicstatic null," : ",comic name:" + comicStatic.getName();
            DebugLog.log(LOG_TAG, null, "startLoadAdView, try to open comic:" + comicId + comicName);
        }

        // Must run before loadLocalChapters and fillChaptersWithoutNetwork, which both pass
        // currentChapter into buildLoadResult.
        currentChapter = readModel.getComicStatus();
        //Load chapters from sdcard
        List<WrappedChapterDetail> localChapters = loadLocalChapters();
        int localChapterSize = CommonUtil.isEmptyList(localChapters) ? 0
                : localChapters.size();
        // With no usable local chapters, every chapter in the model becomes an entry without
        // chapter info; an empty model leaves data null.
        if (localChapterSize <= 0) {
            fillChaptersWithoutNetwork(result);
        } else {
            result.data = localChapters;
            result.code = 1;
        }
        //get current position after load chapters
        int currPosition = readModel.getChapterIndexById(position);
        // Counts real chapters only; the recommendation and ad steps below rely on this count even
        // after result.data grows.
        int realChapterCount = CommonUtil.isEmptyList(result.data) ? 0
                : result.data.size();

        //Recommend Items
        if (realChapterCount > 0) {
            // Restores model order, since the local entries are not guaranteed to be built in that
            // order.
            Collections.sort(result.data, new ChapterPositionComparator());
        }
        ComicStaticReturnData staticData = readModel.getStaticData();
        if (staticData != null && realChapterCount > 0) {
            ComicStatic comicStatic = staticData.getComicStatic();
            // Recommendation entries are added only when the static data reports accredit 0.
            if (comicStatic != null && comicStatic.getAccredit() == 0) {
                RecommendItemsInReadView recommendItems = loadRecommendItems();
                List<ReadRecommendItem> recommendItemList = recommendItems == null ? null : recommendItems.getRecommendItems();
                if (!CommonUtil.isEmptyList(recommendItemList)) {
                    //step1,adjust recommend items
                    int itemCount = recommendItemList.size();
                    List<List<ReadRecommendItem>> adjustedRecommendedItems = new ArrayList<>();
                    List<ReadRecommendItem> subItems;
                    // Splits the items into groups of four; for example 10 items give groups
                    // [0,4), [4,8) and [8,10), so copyCount is 3.
                    for (int i = 0; i < itemCount; ) {
                        int endIndex = i + 4;
                        endIndex = Math.min(itemCount, endIndex);
                        subItems = new ArrayList<>();
                        subItems.addAll(recommendItemList.subList(i, endIndex));
                        adjustedRecommendedItems.add(subItems);
                        i = endIndex;
                    }

                    //step2,create recommendList:chapter, recommend
                    List<WrappedChapterDetail> recommendAllItems = new ArrayList<>();
                    int copyCount = adjustedRecommendedItems.size();//copy times
                    int adjustedRecommendedItemsPosition = 0;//position tag:recommendItems
                    RecommendItemsInReadView adjustedRecommendItems;
                    int extraPosition = 0;//extra postion for update currentChapter index
                    // Each chapter is followed by one recommendation entry. With 3 groups and 5
                    // chapters, chapter 0 gets the full ungrouped list and chapters 1 to 4 get
                    // groups 1, 2, 0 and 1, because the group index starts at 1 after the first
                    // chapter and wraps at copyCount.
                    for (int i = 0; i < realChapterCount; i++) {
                        if (adjustedRecommendedItemsPosition >= copyCount) {
                            adjustedRecommendedItemsPosition = 0;//loop copy recommend items to chapter
                        }
                        recommendAllItems.add(result.data.get(i));//add chapter
                        extraPosition++;

                        //Wrapper recommends
                        int id = -6 - i;
                        if (id != -6) {
                            recommendItemList = adjustedRecommendedItems.get(adjustedRecommendedItemsPosition);
                            adjustedRecommendItems = new RecommendItemsInReadView();
                            adjustedRecommendItems.setRecommendItems(recommendItemList);
                        } else {
                            adjustedRecommendItems = recommendItems;
                        }
                        // At i == 0, recommendItemList still holds the full list, so the count
                        // passed here matches the full set; later iterations pass the group size.
                        WrappedChapterDetail recommendItem = new WrappedChapterDetail(adjustedRecommendItems, recommendItemList.size());
                        recommendItem.setReadLoadCode(800027);
                        recommendItem.setChapterId(id);
                        recommendAllItems.add(recommendItem);//Insert Data
                        extraPosition++;
                        if (i == currPosition) {
                            currPosition = extraPosition;
                        }
                        adjustedRecommendedItemsPosition++;
                    }
                    // result.data now alternates chapter and recommendation entries, so it has
                    // twice realChapterCount entries.
                    result.data = recommendAllItems;//Push to Chapters

                    readModel.getChapterIndexById(position);
                }
            }
        }

        //VIP users get no chapter ads
        boolean needChapterAD = UserManager.getCurrentUser() == null
                || UserManager.getCurrentUser().getGroupUser() != 1;

        //insertAdToList
        if (needChapterAD && realChapterCount > 0) {
            List<WrappedChapterDetail> allItems = new ArrayList<>();
            WrappedChapterDetail chapterDetailed;
            ChapterAdEntity chapterAdEntity;
            // The loop condition is re-checked against realChapterCount, which is reset to the
            // full list size inside the loop. An ad is therefore tried after every entry,
            // recommendation entries included.
            for (int i = 0; i < realChapterCount; i++) {
                chapterDetailed = result.data.get(i);
                allItems.add(chapterDetailed);
                // Builds a new entity on each pass for ad types 1 and 2, so entries never share an
                // ad object.
                chapterAdEntity = buildChapterAd();
                realChapterCount = CommonUtil.isEmptyList(result.data) ? 0 : result.data.size();
                if (realChapterCount > 0 && chapterAdEntity != null) {
                    // Records the id of the entry the ad follows; after a recommendation entry
                    // that id is negative.
                    chapterAdEntity.setAttachedChapterId(chapterDetailed.getChapterId());
                    chapterDetailed = new WrappedChapterDetail(chapterAdEntity, 1);
                    chapterDetailed.setReadLoadCode(800027);
                    // Every ad entry shares the id -100, unlike recommendation entries, which get
                    // per-position ids.
                    chapterDetailed.setChapterId(-100);
                    allItems.add(chapterDetailed);
                }
            }
            result.data = allItems;
        }

        notifyResult(result);
    }

    /**
     * Returns items only when the network load produced a result and the cache shows the comic was
     * not read today; otherwise it returns null, which suppresses recommendations for this open.
     */
    private RecommendItemsInReadView loadRecommendItems() {
        String deviceId = AppConfig.getDeviceId2();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = InstallationId.getInstallationId(context);
        }
        // A logged-out user maps to -1, so all anonymous reads of a comic share one cache key.
        int currentUserId = UserManager.getCurrentUser() == null ? -1 : UserManager.getCurrentUser().getUserId();
        final String cacheId = CacheDirUtil.hash("comicid:" + comicId + "userid:" + currentUserId);
        final String fetchUrl = ApiUrls.guessLikeTypedUrl(context,
                deviceId, comicId, 1);

        final TypeToken<BaseRespons<List<ReadRecommendItem>>> requestType = new TypeToken<BaseRespons<List<ReadRecommendItem>>>() {
        };

        NetworkLoader<List<ReadRecommendItem>> requester = new NetworkLoader<>(context, fetchUrl, requestType);
        LoadResult<List<ReadRecommendItem>> result = requester.load();
        RecommendItemsInReadView recommendItems = null;
        if (result != null) {
            if (!isReadToday(cacheId)) {
                recommendItems = new RecommendItemsInReadView();
                recommendItems.setLastestReadTime(-1);
                recommendItems.setRecommendItems(result.data);
                recommendItems.setCacheId(cacheId);
                // The saved read time is -1, and -1 / 86,400,000 is 0 in integer division. The
                // next isReadToday check on this entry is therefore false unless the stored time
                // has been changed elsewhere.
                fileCache.saveObject(recommendItems, cacheId, System.currentTimeMillis());
            }
        } else {
            isReadToday(cacheId);
        }
        return recommendItems;
    }

    private boolean isReadToday(String cacheId) {
        RecommendItemsInReadView cacheReadTime = fileCache.loadObject(cacheId, RecommendItemsInReadView.class);
        boolean isToday = false;
        if (cacheReadTime != null) {
            // Compares day numbers by dividing epoch milliseconds by 86,400,000, so days roll over
            // at UTC midnight. For example, 90,000,000 and 170,000,000 both give day 1.
            isToday = cacheReadTime.getLastestReadTime() / (24 * 60 * 60 * 1000) == System.currentTimeMillis() / (24 * 60 * 60 * 1000);
            return isToday;
        }
        return isToday;
    }

    /**
     * Returns null when the task was cancelled during the request or when the loader returned no
     * result.
     */
    private ChapterInfo loadChapterInfo(int chapterId) {
        String url = U17NetCfg.getChapterInfoUrl(DownloadController.getInstance().getContext(), comicId, chapterId);
        TypeToken<BaseRespons<ChapterInfo>> type = new TypeToken<BaseRespons<ChapterInfo>>() {
        };
        NetworkLoader<ChapterInfo> chapterInfoNetworkLoader = new NetworkLoader<ChapterInfo>(DownloadController.getInstance().getContext(), url, type);
        LoadResult<ChapterInfo> chapterInfoLoadResult = chapterInfoNetworkLoader.load();
        if (isCancelled()) {
            return null;
        }
        ChapterInfo result = null;
        if (chapterInfoLoadResult != null) {
            result = chapterInfoLoadResult.data;
        }

        return result;
    }

    public ChapterAdEntity buildChapterAd() {
        if (adConfig == null) {
            return null;
        }
        // Show type 2 limits ads to comics that the config lists by id.
        if (adConfig.getShowType() == 2) {
            if (!adConfig.isHasAD(String.valueOf(readModel.getComicId()))) {
                return null;
            }
        }
        // Types 1 and 2 build the same entity and differ only in the own-ad flag; any other type
        // yields no ad.
        if (adConfig.getType() == 1) {//Mine ad
            chapterAd = new ChapterAdEntity();
            chapterAd.setThirdPartyAdId(adConfig.getAdID());
            chapterAd.setComicId(readModel.getComicId());
            chapterAd.setWidth(adWidth);
            chapterAd.setHeight(adHeight);
            chapterAd.setIsMineAd(true);
            return chapterAd;
        } else if (adConfig.getType() == 2) {//Third Party Ads
            chapterAd = new ChapterAdEntity();
            chapterAd.setThirdPartyAdId(adConfig.getAdID());
            chapterAd.setComicId(readModel.getComicId());
            chapterAd.setWidth(adWidth);
            chapterAd.setHeight(adHeight);
            chapterAd.setIsMineAd(false);
            return chapterAd;
        } else {
            return null;
        }
    }


    /**
     * Results go through handler.post so the listener runs on the handler's thread, not on the
     * background thread.
     */
    private void notifyResult(final LoadResult<List<WrappedChapterDetail>> result) {
        if (preLoadCallback == null || isCancelled()) {
            return;
        }
        // Only negative codes count as failure; 0 and positive codes are delivered as success,
        // even when data is null.
        if (result == null || result.code < 0) {
            // A missing result is reported with the same -30004 code that doInBackground uses for
            // a missing model.
            int code = result == null ? -30004
                    : result.code;
            String msg = result == null ? "" : result.message;
            final int finalCode = code;
            final String finalMsg = msg;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    preLoadCallback.onAllChaptersFailed(finalCode, finalMsg);
                }
            });
        } else {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    preLoadCallback.onAllChaptersLoaded(result.data, false);
                }
            });
        }
    }


    /**
     * Returns null when the chapter task map, the finished zip task map or the comic task is
     * missing, when the model has no chapters, or when the task is cancelled mid-loop. Otherwise
     * it returns one entry per model chapter.
     */
    private List<WrappedChapterDetail> loadLocalChapters() {
        if (DebugLog.isDebug) {
            DebugLog.log(LOG_TAG, null, "try to open comic id from local sdcard:" + comicId);
        }

        long comicId = readModel.getComicId();
        HashMap<Long, DbChapterTaskInfo> chaptersMap = chapterDownloader
                .getChapterMapById(comicId);

        HashMap<String, DbZipTask> zipsMap = imageDownloader
                .getZipTaskMapByGroupAndStatus(comicId, new Integer[]{1});
        DbComicInfo comicInfo = downloader.getComicTask(comicId);

        if (DebugLog.isDebug) {
            int chapterInfosByComicSize = CommonUtil.isEmptyMap(chaptersMap) ? 0
                    : chaptersMap.size();
            int zipTaskSize = CommonUtil.isEmptyMap(zipsMap) ? 0 : zipsMap
                    .size();
            DebugLog.log(LOG_TAG, null, "startLoadAdView, size of chaptertaskinfos:"
                    + chapterInfosByComicSize + ", size of dbziptask:" + zipTaskSize);
        }

        if (CommonUtil.isEmptyMap(chaptersMap) || CommonUtil.isEmptyMap(zipsMap) || comicInfo == null) {
            return null;
        }

        TreeSet<ChapterItem> chapters = readModel.getSortedChapters();
        if (CommonUtil.isEmptyCollection(chapters)) {
            if (DebugLog.isDebug) {
                DebugLog.log(LOG_TAG, null, "chapter size of comicdetail:0");
            }
            return null;
        }

        List<WrappedChapterDetail> result = new ArrayList<>();
        for (ChapterItem cs : chapters) {
            if (isCancelled()) {
                return null;
            }
            long chapterId = cs.getChapterId();
            DbChapterTaskInfo taskInfo = chaptersMap.get(chapterId);
            boolean isFinish = false;
            // A chapter counts as finished only if its download task exists and that task's zip
            // entry has status 1.
            if (taskInfo != null) {
                DbZipTask zipTask = zipsMap.get(taskInfo.getTaskId());
                isFinish = zipTask != null && zipTask.getStatus() == 1;
            }

            // Chapter info is cached under the chapter id as a string. A hit on a finished chapter
            // produces an entry tagged cache version 300.
            ChapterInfo chapterInfo = fileCache.hasObject("" + chapterId, ChapterInfo.class) ? fileCache
                    .loadObject("" + chapterId, ChapterInfo.class) : null;
            if (DebugLog.isDebug && isFinish) {
                boolean isNull = chapterInfo == null;
                StringBuffer buffer = new StringBuffer();
                buffer.append("chapterId:" + chapterId + ", chaptername:" + taskInfo.getName());
                if (isNull) {
                    buffer.append(",chapter info not saved normally");
                }
                DebugLog.log(LOG_TAG, null, " getChapterDetailsFromCache," + buffer.toString());
            }
            if (chapterInfo != null && isFinish) {
                chapterInfo.setFrom(0);
                WrappedChapterDetail loadResult = buildLoadResult(currentChapter, chapterInfo, cs,
                        false, isFinish, readModel.isLockedLocal());

                if (loadResult != null) {
                    loadResult.setCacheVersion(300);
                    result.add(loadResult);
                }
                continue;
            }

            // Falls back to the older image-list format stored under the same key, converted into
            // ChapterInfo and tagged version 200.
            OChapterImageList oChapterImageList = fileCache.hasObject("" + chapterId,
                    OChapterImageList.class) ? fileCache.loadObject("" + chapterId, OChapterImageList.class)
                    : null;

            if (oChapterImageList != null) {
                chapterInfo = oChapterImageList.convertChapterInfo();
            }

            if (chapterInfo != null && isFinish) {
                chapterInfo.setFrom(0);
                ChapterItem chapterItem = readModel.getChapterById((int) chapterId);
                WrappedChapterDetail loadResult = buildLoadResult(currentChapter, chapterInfo, chapterItem, false, isFinish, readModel.isLockedLocal());
                if (loadResult != null) {
                    loadResult.setCacheVersion(200);
                    result.add(loadResult);
                }
            }
            // Chapters that lack info or are not finished get a placeholder entry with null info.
            // Their viewed flag is cleared first through clearViewedFlag.
            boolean reloadChapterItem = chapterInfo == null || !isFinish;
            if (reloadChapterItem) {
                ChapterItem chapterItem = readModel.getChapterById((int) chapterId);
                clearViewedFlag(readModel, chapterItem);
                // Uses the model's chapter item, which for an unknown id may be whatever
                // getChapterById returns.
                result.add(buildLoadResult(currentChapter, null, chapterItem,
                        false, false, readModel.isLockedLocal()));
            }
        }
        return result;
    }

    /**
     * Unlike the other loaders, this one posts its own result through notifyResult. A code of 0 or
     * below is copied through as the error.
     */
    @Deprecated
    private void loadChaptersFromNetwork(LoadResult<List<WrappedChapterDetail>> result) {
        String url = U17NetCfg.getChapterListUrl(DownloadController.getInstance().getContext(), comicId);
        TypeToken<BaseRespons<List<ChapterInfo>>> type = new TypeToken<BaseRespons<List<ChapterInfo>>>() {
        };
        chapterListRequest = new NetworkLoader<>(DownloadController.getInstance().getContext(), url, type);
        LoadResult<List<ChapterInfo>> chapterResult = chapterListRequest.load();
        if (isCancelled()) {
            return;
        }

        if (chapterResult.code <= 0) {
            result.code = chapterResult.code;
            result.message = chapterResult.message;
        } else {
            result.code = 1;
            if (chapterResult.data != null) {
                fillChapterItems(chapterResult.data, readModel.getSortedChapters(), result);
            }
        }
        notifyResult(result);
    }

    /**
     * Passes null chapter info, so every entry is built from the model's chapter list alone.
     */
    private void fillChaptersWithoutNetwork(LoadResult<List<WrappedChapterDetail>> loadResult) {
        if (isCancelled()) {
            return;
        }
        fillChapterItems(null, readModel.getSortedChapters(), loadResult);
    }

    /**
     * An empty chapter set sets data to null and returns without touching the code, so the
     * caller's code stays whatever it was.
     */
    private void fillChapterItems(List<ChapterInfo> chapterList, TreeSet<ChapterItem> chapters, LoadResult<List<WrappedChapterDetail>> loadResult) {
        if (CommonUtil.isEmptyCollection(chapters)) {
            loadResult.data = null;
            return;
        }

        // Indexes the optional info by chapter id so each model chapter can look up its info;
        // chapters with no match get null.
        SparseArray<ChapterInfo> chapterInfos = new SparseArray<>();
        if (!CommonUtil.isEmptyList(chapterList)) {
            for (ChapterInfo chapterInfo : chapterList) {
                chapterInfos.put(chapterInfo.getChapterId(), chapterInfo);
            }
        }
        List<WrappedChapterDetail> results = new ArrayList<>();
        ChapterInfo chapterInfo;
        for (ChapterItem cs : chapters) {
            chapterInfo = chapterInfos.get(cs.getChapterId());
            WrappedChapterDetail chapterItem = buildLoadResult(currentChapter, chapterInfo, cs, false, false, readModel.isLockedLocal());
            results.add(chapterItem);
        }
        loadResult.code = 1;
        loadResult.data = results;
    }

    /**
     * Aborts only the loaders that were created; a null field means that request never started.
     */
    @Override
    protected void onCancelled() {
        if (chapterListRequest != null) {
            chapterListRequest.cancel();
        }
        if (chapterAdRequest != null) {
            chapterAdRequest.cancel();
        }
    }

    /**
     * Orders entries by their chapter's index in the model, ascending; with no model, all entries
     * compare as equal.
     */
    private class ChapterPositionComparator implements Comparator<WrappedChapterDetail> {

        @Override
        public int compare(WrappedChapterDetail left, WrappedChapterDetail right) {
            if (readModel == null) {
                return 0;
            }
            int leftIndex = readModel.getChapterIndexById(left.getChapterId());
            int rightIndex = readModel.getChapterIndexById(right.getChapterId());
            return leftIndex > rightIndex ? 1 : (leftIndex == rightIndex ? 0 : -1);
        }
    }
}
