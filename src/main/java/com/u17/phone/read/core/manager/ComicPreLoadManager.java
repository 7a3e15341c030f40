/*
 * Keeps one shared reading session for a comic in memory: the loaded ComicReadModel, a map and a
 * list of wrapped chapter details, and a table of running load tasks keyed by comic or chapter id.
 * Loading the comic runs ComicDetailLoader, and its result replaces or updates readEntity and may
 * start the reading timer. The chapter list is then loaded, and chapters near the current one are
 * preloaded through ChapterPreloadTask. Every task is stored in loadTasks while it runs and
 * removed in its callback, which is how duplicate loads are skipped. Results reach the screen
 * through weakly held listeners, so callers must set them before loading.
 */
package com.u17.phone.read.core.manager;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;

import com.u17.ToastUtils;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.loader.entitys.RecommendItemsInReadView;
import com.u17.loader.entitys.comic.ChapterInfo;
import com.u17.loader.entitys.comic.ComicRealtime;
import com.u17.loader.entitys.comic.ComicStaticReturnData;
import com.u17.loader.entitys.comic.ConsumeVipTicketEntity;
import com.u17.models.UserEntity;
import com.u17.phone.read.core.model.ChapterItem;
import com.u17.phone.read.core.model.ComicDetail;
import com.u17.phone.read.core.model.ComicReadModel;
import com.u17.phone.read.core.model.WrappedChapterDetail;
import com.u17.utils.DebugLog;
import com.u17.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 漫画预加载管理类
 * 管理章节的预加载任务，以及服务端实时数据、静态数据的加载任务
 */
@SuppressWarnings({"RedundantIfStatement", "JavaDoc", "JavaDocUnknownTag"})
public class ComicPreLoadManager {

    private static String logTag = "ComicPreLoadManager";
    private static final String allChapterTasksKey = "allchaptertasks";
    private static final boolean debugEnabled = LogUtils.enabled;

    // getPreloadChapters admits a chapter while the count is still less than or equal to this, so
    // each direction can collect up to two chapters.
    private static int maxLoadCount = 1;//预加载数量上限计数，上、下方向分别计算
    // Sets how many chapter indexes are searched on each side of the current chapter; up and down
    // are scanned from the current index, and the downward scan stops at index 0.
    private static int preloadRange = 5;//当前章节所在目录的上下各5个章节都为预加载范围

    // These mode values are stored in loadMode; loadComicWithMode sets idle or reload, and
    // preloadNextChapter switches it to preload.
    public static int MODE_IDLE = 0;
    public static int MODE_RELOAD = 1;
    public static int MODE_PRELOAD = 2;
    public static int MODE_RETRY = 3;
    public static int MODE_BACKGROUND = 4;

    public int loadMode = MODE_IDLE;

    private static ComicPreLoadManager instance = null;

    private Context context;

    private int readingSeconds;
    private Timer readingTimer;
    private TimerTask readingTimerTask;

    // Running tasks keyed by the strings from getComicTaskKey, getChapterTaskKey or
    // allChapterTasksKey; a key that is present means that load is in progress, and callbacks
    // remove their key when they finish.
    private HashMap<String, ReadBeanTask> loadTasks = new HashMap<>();
    // Listeners are held weakly, so the manager does not keep a closed screen alive; each getter
    // returns null once the referent is collected or was never set.
    private WeakReference<ComicLoadListener> comicListener;
    private WeakReference<ChapterLoadListener> chapterListener;
    private WeakReference<AllChaptersListener> allChaptersListener;
    private WeakReference<TicketConsumeListener> ticketListener;

    private ComicReadModel readEntity;

    //章节预加载Map
    protected SparseArray<WrappedChapterDetail> chapterPreloadMap = new SparseArray<>();
    //章节预加载ArrayList
    protected ArrayList<WrappedChapterDetail> chapterPreloadList = new ArrayList<>();

    private boolean initialized = false;

    public ComicPreLoadManager() {
    }

    // Created lazily on the first call; later calls return the same instance, whose state is
    // shared by all callers.
    public static ComicPreLoadManager getInstance() {
        if (instance == null) {
            instance = new ComicPreLoadManager();
        }
        return instance;
    }

    // Only the first context is kept; later calls are ignored, so tasks created afterwards get
    // that first context.
    public void init(Context context) {
        if (!initialized) {
            this.context = context;
            initialized = true;
        }
    }

    /**
     * 加载阅读器之前首先调用该接口
     *
     * @param handler    Handler
     * @param comicId    漫画id
     * @param skipCache  是否使用本地的服务端数据缓存
     * @param showLoading  是否需要展示loading
     * @return 如果当前存在可以使用的缓存，直接返回readEntity，否则为null
     */
    public ComicReadModel loadComic(final Handler handler, boolean isLocalRefresh, final int comicId, final boolean skipCache, boolean showLoading) {
        return loadComicWithMode(handler, isLocalRefresh, comicId, skipCache, showLoading, 0);
    }

    // With a non-local refresh of the comic already held, cached data is returned straight away
    // when skipCache is set or the cache version is not 200 and a listener exists; a cache version
    // of 200 without skipCache resets everything and falls through to a full load. Otherwise a
    // load starts in reload mode for local refresh or idle mode, and null is returned, so a null
    // result means the data will arrive through the listener.
    public ComicReadModel loadComicWithMode(final Handler handler, boolean isLocalRefresh, final int comicId, final boolean skipCache, boolean showLoading, int mode) {
        if (!isLocalRefresh) {
            if (readEntity != null && readEntity.getComicId() != -1 && readEntity.getComicId() == comicId) {
                loadMode = MODE_IDLE;

                ComicLoadListener comicListener = getComicListener();
                if (!skipCache && readEntity.getCacheVersion() == 200) {
                    // reset clears readEntity, so the code below starts a fresh load instead of
                    // returning the cached model.
                    reset();
                } else {
                    // Without a listener the cached model is not delivered and the code falls
                    // through to a new load.
                    if (comicListener != null) {
                        comicListener.onStaticDataLoaded(comicId, readEntity.getStaticData());
                        comicListener.onReadEntityLoaded(comicId, readEntity, false);
                        return readEntity;
                    }
                }
            }
        }

        if (isLocalRefresh){
            loadMode = MODE_RELOAD;
            loadComicDetailInternal(comicId, true, handler, skipCache, loadMode, showLoading, false, mode);
        }else {
            loadMode = MODE_IDLE;
            loadComicDetailInternal(comicId, false, handler, skipCache, loadMode, showLoading, false, mode);
        }
        return null;
    }

    // Stops every task and the reading timer, drops the model and empties both chapter
    // collections; it is the full teardown used before switching comics.
    public void reset() {
        this.cancelAllTasks();
        this.cancelReadingTimer();
        readEntity = null;
        if (!CommonUtil.isEmptySparseArray(chapterPreloadMap)) {
            chapterPreloadMap.clear();
        }
        if (!CommonUtil.isEmptyList(chapterPreloadList)) {
            chapterPreloadList.clear();
        }
    }

    public void loadComicStatus(final Handler handler, int comicId, int updateStatus) {
        new AutoSubscribeTask(AppConfig.getContext(), handler, comicId, updateStatus).execute();
    }

    public void resetIfIncomplete() {
        if (readEntity != null && !readEntity.isNormalComic()) {
            reset();
        }
    }

    /**
     * 更新相关推荐列表
     */
    public void loadRecommendItems(Handler handler) {
        if (!CommonUtil.isEmptySparseArray(chapterPreloadMap)) {
            // Looks only at the entry stored under chapter id -6; without that entry or its
            // recommend items nothing is loaded.
            WrappedChapterDetail wrappedChapterDetail = chapterPreloadMap.get(-6);
            if (wrappedChapterDetail != null) {
                RecommendItemsInReadView recommendItems = wrappedChapterDetail.getRecommendItems();
                if (recommendItems != null) {
                    new RecommendReadTimeLoader(AppConfig.getContext(), handler, recommendItems).execute();
                }
            }
        }
    }

    //清空章节cache
    public void clearCache() {
        if (!CommonUtil.isEmptySparseArray(chapterPreloadMap)) {
            chapterPreloadMap.clear();
        }
        if (!CommonUtil.isEmptyList(chapterPreloadList)) {
            chapterPreloadList.clear();
        }
    }

    // Only acts when both models exist and the comic id differs; for the same comic the call
    // changes nothing, and preload items are replaced only when the given array is not empty.
    public void updateReadEntity(int comicId, ComicReadModel readEntity, SparseArray<WrappedChapterDetail> preloadItems) {
        if (this.readEntity == null || readEntity == null) {
            return;
        }

        if (comicId != this.readEntity.getComicId()) {//漫画发生变化
            reset();
            this.readEntity = readEntity;
            if (!CommonUtil.isEmptySparseArray(preloadItems)) {
                setPreloadItems(preloadItems);
            }
        }
    }

    /**
     * 加载当前漫画的详细数据，静态数据，以及可阅读章节数据
     */
    public void loadComicDetail(int comicId, boolean isLocalRefresh, Handler handler, boolean skipCache, int loadMode, boolean showLoading){
        loadComicDetailInternal(comicId, isLocalRefresh, handler, skipCache, loadMode, showLoading, false, 0);
    }

    /**
     * 以重新加载的方式加载当前漫画的详细数据
     */
    public void reloadComicDetail(int comicId, boolean isLocalRefresh, Handler handler, boolean skipCache, int loadMode, boolean showLoading){
        loadComicDetailInternal(comicId, isLocalRefresh, handler, skipCache, loadMode, showLoading, true, 0);
    }

    /**
     * 加载当前漫画的详细数据，静态数据，以及可阅读章节数据
     *
     * @param comicId   漫画id
     * @param isLocalRefresh 是否需要强制更新
     * @param handler   Handler
     * @param skipCache 是否使用本地的服务端数据缓存
     */
    public void loadComicDetailInternal(int comicId, boolean isLocalRefresh, Handler handler, boolean skipCache, int loadMode, boolean showLoading, boolean extremeReload, int marketMode) {
        // Every running task is cancelled first; a non-local load then also resets the model and
        // caches, while a local refresh keeps the model and cancels only chapter tasks.
        cancelAllTasks();
        if (!isLocalRefresh) {
            reset();
        } else {
            cancelChapterTasks();
        }

        this.loadMode = loadMode;

        if (DebugLog.enabled) {
            DebugLog.log(logTag, null, "loadCurrentComicDetail(),comicId:" + comicId);
        }

        // Wraps the caller's listener so results for any other comic id are dropped and the task
        // entry is cleared before the result is passed on.
        ComicLoadListener listener = new ComicLoadListener() {
            @Override
            public void onReadEntityLoaded(int id, final ComicReadModel readModel, boolean fromCache) {
                if (readModel.getComicId() != comicId) {
                    return;
                }

                loadTasks.remove(getComicTaskKey(comicId));
                ComicLoadListener listener = getComicListener();
                // Fresh data replaces readEntity; cached data only copies its realtime part into
                // the current model and rebuilds its chapters, and is ignored when no model is
                // held yet.
                if (!fromCache) {
                    setReadEntityInternal(readModel);
                } else {//把实时数据添加到readEntity
                    if (readEntity == null) {
                        return;
                    }
                    readEntity.setRealtimeData(readModel.getRealtimeData());
                    readEntity.rebuildChapters();
                }
                // The timer is started only when a listener is present, just before the model is
                // forwarded.
                if(listener!= null && readEntity != null){
                    startReadingTimer();
                    listener.onReadEntityLoaded(id, readEntity, fromCache);
                }
            }

            @Override
            public void onStaticDataLoaded(int id, ComicStaticReturnData staticData) {
                if (id != comicId) {
                    return;
                }
                ComicLoadListener listener = getComicListener();
                if (listener != null) {
                    listener.onStaticDataLoaded(id, staticData);
                }
            }

            @Override
            public void onComicCancelled(int id) {
                if (id != comicId) {
                    return;
                }

                ComicLoadListener listener = getComicListener();
                if (listener != null) {
                    listener.onComicCancelled(id);
                }
            }

            @Override
            public void onComicLoadFailed(int id, int tag, String errorMsg, boolean requestSuccess, boolean localSuccess) {
                // comicListener here is the manager's weak reference field, so failures are
                // dropped when no listener was ever set.
                if (id != comicId || comicListener == null) {
                    return;
                }

                ComicLoadListener listener = getComicListener();
                // The task entry is removed only when the request itself succeeded; otherwise the
                // key stays in loadTasks.
                if (requestSuccess) {
                    loadTasks.remove(getComicTaskKey(id));
                }
                if (listener != null) {
                    listener.onComicLoadFailed(id, tag, errorMsg, requestSuccess, localSuccess);
                }
            }
        };

        //创建数据加载任务 && handle结果
        ComicDetailLoader comicDetailLoader = new ComicDetailLoader(context, listener, handler, comicId, isLocalRefresh, skipCache, showLoading, extremeReload, marketMode);
        comicDetailLoader.execute();
        // The key is registered after execute so a second load for this comic can find and cancel
        // the task.
        loadTasks.put(getComicTaskKey(comicId), comicDetailLoader);

    }

    // Runs only for a realtime comic whose is_buy_action equals 1. The Timer is created once and
    // reused; any earlier task is cancelled before a new ReadingTimeTask is scheduled after 100 ms
    // and then every 1000 ms.
    private void startReadingTimer(){

        //readEntity点对象空，或者realTime点对象空 || comic点对象空，return！
        if(readEntity == null
                || readEntity.getRealtimeData() == null
                || readEntity.getRealtimeData().getComic() == null){return;}

        ComicRealtime comic = readEntity.getRealtimeData().getComic();

        if(comic.getIs_buy_action() != 1){return;}

        // The seconds are multiplied as a long, so a large reading_time value cannot overflow int.
        if((comic.getReading_time() * 1000L) <= 0L){
            //剩余阅读时长已用尽，取消计时
            cancelReadingTimer();
            if(readEntity != null){
                int comicId = readEntity.getComicId();
            }
        }

        //为空，新建一个
        if(readingTimer == null){
            readingTimer = new Timer();
        }
        //不为空，取消掉
        if(readingTimerTask != null){
            readingTimerTask.cancel();
        }
        //新建task
        readingTimerTask = new ReadingTimeTask(comic);
        readingTimer.schedule(readingTimerTask, 100L, 1000L);
    }

    // Returns the reading_time of the realtime comic, or 0 when the model, realtime data or comic
    // is missing.
    public long getReadingTime(){
        if(readEntity != null
                && readEntity.getRealtimeData() != null
                && readEntity.getRealtimeData().getComic() != null){
            return readEntity.getRealtimeData().getComic().getReading_time();
        }
        return 0L;
    }

    // Cancels only the scheduled task; the Timer object stays and startReadingTimer reuses it.
    public synchronized void cancelReadingTimer(){
        if(readingTimerTask != null){
            readingTimerTask.cancel();
        }
    }

    // Does nothing for an empty chapter list, a null listener, no model, or a comic id other than
    // the one held. Code 800012 with an entity takes its chapter ids and reading ticket count;
    // code 800014 uses the given chapter ids; any other code starts no task.
    public void consumeTicket(final int comicId, final List<Integer> chapterIds, Handler handler, final TicketConsumeListener listener, final int errorCode, final ConsumeVipTicketEntity entity) {
        if (CommonUtil.isEmptyList(chapterIds) || listener == null
                || readEntity == null
                || comicId != readEntity.getComicId()) {
            return;
        }

        RealtimeComicLoadTask task = null;
        ArrayList<Integer> ids = new ArrayList<>();
        if (errorCode == 800012 && entity != null) {
            int newTicketCount = entity.getReading_ticket();
            if (!CommonUtil.isEmptyList(entity.getChapterIds())) {
                ids.addAll(entity.getChapterIds());
            }
            task = new RealtimeComicLoadTask(context, handler, listener, comicId, ids, readEntity, errorCode, newTicketCount);
        } else if (errorCode == 800014) {
            ids.addAll(chapterIds);
            task = new RealtimeComicLoadTask(context, handler, listener, comicId, ids, readEntity, errorCode);
        }

        if (task != null) {
            task.execute();
        }
    }

    // Any earlier all-chapters task is cancelled and unregistered first, so only one runs at a
    // time under allChapterTasksKey.
    public void loadAllChapterTasks(final Handler handler, boolean sHasError, int comicId) {
        ReadBeanTask target = loadTasks.get(allChapterTasksKey);
        if (target != null) {
            target.cancel(true);
            loadTasks.remove(allChapterTasksKey);
        }

        AllChaptersListener listener = new AllChaptersListener() {
            @Override
            public void onAllChaptersLoaded(List<WrappedChapterDetail> allChapters, boolean fromCache) {
                loadTasks.remove(allChapterTasksKey);
                AllChaptersListener listener = getAllChaptersListener();

                // Fresh data replaces map and list. Cached data is copied into the existing
                // objects by chapter id, so references taken from chapterPreloadList stay valid
                // and its order is kept. With nothing held yet, cached data fills map and list.
                if (!fromCache) {
                    setPreloadList(allChapters, comicId);
                } else {
                    if (!CommonUtil.isEmptyList(allChapters)) {
                        /**create chapter cache*/
                        if (CommonUtil.isEmptyList(chapterPreloadList)) {
                            setPreloadList(allChapters, comicId);
                        } else {
                            for (WrappedChapterDetail wcd : allChapters) {
                                WrappedChapterDetail held = chapterPreloadMap.get(wcd.getChapterId());
                                if (held != null) {
                                    held.copyFrom(wcd);
                                }
                            }
                        }
                    }
                }
                // The listener receives the manager's own chapterPreloadList, not the list the
                // task delivered, so it sees what was actually kept.
                if (listener != null) {
                    listener.onAllChaptersLoaded(chapterPreloadList, fromCache);
                }
            }

            @Override
            public void onAllChaptersFailed(int code, String message) {
                loadTasks.remove(allChapterTasksKey);
                AllChaptersListener listener = getAllChaptersListener();
                if (listener != null) {
                    listener.onAllChaptersFailed(code, message);
                }
            }
        };

        final boolean fromRemote = sHasError;

        ReadBeanTask task;
        // When the flag is set and chapters are already held, AllChapterTask gets this manager and
        // refreshes from the held data; otherwise ChapterListTask loads the list by comic id.
        if (fromRemote && !CommonUtil.isEmptySparseArray(chapterPreloadMap)) {//使用已有的cache更新章节
            task = new AllChapterTask(context, handler, ComicPreLoadManager.this, listener, readEntity);
            task.execute();
            loadTasks.put(allChapterTasksKey, task);
        } else {
            task = new ChapterListTask(context, handler, comicId, listener, readEntity);
            task.execute();
            final UserEntity user = UserManager.getCurrentUser();
            // A toast is shown when the current user's group is 1, each time the chapter list is
            // loaded this way.
            if(user != null){//vip用户提示
                if(user.getGroupUser() == 1){
                    ToastUtils.showToast(context,"vip已自动为您跳过广告");
                }
            }
            loadTasks.put(allChapterTasksKey, task);
        }
    }

    // Returns null for a missing or empty map or an index outside 0 to size minus 1; the index is
    // then passed to the map as a key.
    private ChapterItem getChapterEntity(int index) {
        SparseArray<ChapterItem> chapters = readEntity.getChapterMap();
        if (chapters == null || chapters.size() <= 0 || index < 0 || index >= chapters.size()) {
            return null;
        }
        return chapters.get(index);
    }

    /**
     * 查询需要预加载的章节目录列表，并按加载优先级排序(最好不返回Map，否则需排序)
     * 目前规则是：上、下方向分别查找，并且按阅读进度决定优先级
     *
     * @param current 当前章节
     * @param up      阅读进度方向,如果进度向上，需要优先下一章，反之亦然
     * @return List<ChapterItem>
     */
    public List<ChapterItem> getPreloadChapters(ChapterItem current, boolean up) {
        if (readEntity == null) {
            return null;
        }
        final SparseArray<ChapterItem> chapters = readEntity.getChapterMap();
        if (CommonUtil.isEmptySparseArray(chapters)) {
            return null;
        }

        List<ChapterItem> result = new ArrayList<>();
        List<ChapterItem> previous = new ArrayList<>();
        List<ChapterItem> next = new ArrayList<>();

        ChapterItem chapter;

        // Scans downward from the current index to max(0, index - 5), skipping the current
        // chapter. For example, with the current index 3 the start is 0, so indexes 2, 1 and 0 are
        // checked until two chapters pass canPreload.
        int index = current.getChapterIndex();
        int start = Math.max(0, index - preloadRange);
        int preLoadCount = 0;
        for (; index >= start; index--) {
            if (preLoadCount <= maxLoadCount) {
                chapter = readEntity.getChapterByIndex(index);
                if (chapter == null || chapter.equals(current)) {
                    continue;
                }

                WrappedChapterDetail preloadItem = chapterPreloadMap.get(chapter.getChapterId());
                if (preloadItem != null && canPreload(chapter, preloadItem)) {
                    previous.add(chapter);
                    preLoadCount++;
                }
            } else {
                break;
            }
        }

        // Scans upward while index stays below end. For example, with 10 chapters and current
        // index 3, end is min(9, 8) = 8, so indexes 4 to 7 are checked after the current one is
        // skipped.
        index = current.getChapterIndex();
        int end = Math.min(Math.max(0, chapters.size() - 1), index + preloadRange);
        preLoadCount = 0;
        for (; index < end; index++) {
            if (preLoadCount <= maxLoadCount) {
                chapter = readEntity.getChapterByIndex(index);
                if (chapter == null || chapter.equals(current)) {
                    continue;
                }
                WrappedChapterDetail wrappedChapterDetailDetail = chapterPreloadMap.get(chapter.getChapterId());
                if (wrappedChapterDetailDetail != null && canPreload(chapter, wrappedChapterDetailDetail)) {
                    next.add(chapter);
                    preLoadCount++;
                }
            } else {
                break;
            }
        }

        // Moving up puts the following chapters first, otherwise earlier chapters come first; the
        // caller preloads in this order.
        if (up) {
            result.addAll(next);
            result.addAll(previous);
        } else {
            result.addAll(previous);
            result.addAll(next);
        }
        return result;
    }

    /**
     * 当前task是否可以加载
     *
     * @param chapter       章节对象
     * @param prePreloadItem 加载信息对象
     * @return boolean
     */
    private boolean canPreload(ChapterItem chapter, WrappedChapterDetail prePreloadItem) {
        // A chapter is preloadable only when no task for it is registered and its wrapped detail
        // reports ready to read.
        boolean preLoadTaskExist = loadTasks.containsKey(getChapterTaskKey(chapter.getChapterId()));
        if (preLoadTaskExist) {
            return false;
        }
        return prePreloadItem.isReadyToRead();
    }

    // Cancels and unregisters any running task for this chapter first, so the reload always starts
    // a new foreground task without a pre-check.
    public void reloadChapter(final Handler handler, final ChapterItem item) {
        if (readEntity == null || item == null) {
            if (DebugLog.enabled) {
                DebugLog.log(logTag + " cancelPreloadAndStatLoad ", null, "read entity maybe null");
            }
            return;
        }

        String taskKey = getChapterTaskKey(item.getChapterId());
        if (loadTasks.containsKey(taskKey)) {
            ReadBeanTask readBeanTask = loadTasks.remove(taskKey);
            if (readBeanTask != null) {readBeanTask.cancel(true);}
        }

        ChapterLoadListener reloadListener = new ChapterLoadListener() {
            @Override
            public void onChapterLoaded(boolean result, WrappedChapterDetail wrappedChapterDetail, int code) {
                if (!CommonUtil.isEmptyMap(loadTasks)) {loadTasks.remove(getChapterTaskKey(item.getChapterId()));}
                ChapterLoadListener chapterLoadListener = getChapterListener();
                if (chapterLoadListener != null) {chapterLoadListener.onChapterLoaded(result, wrappedChapterDetail, code);}
            }
        };

        ChapterPreloadTask task = new ChapterPreloadTask(context, handler, reloadListener, readEntity.getComicId(), readEntity.getCacheVersion(), item, false, readEntity.isLockedLocal(), false);
        task.execute();
        loadTasks.put(getChapterTaskKey(item.getChapterId()), task);
    }

    /**
     * 预加载入口
     *
     * @param handler
     * @param chapter 当前章节
     * @param times   需要预加载的章节
     */
    public void startPreLoad(final Handler handler, final ChapterItem chapter, final List<ChapterItem> times, boolean backgroundMode, boolean preCheck) {
        if (DebugLog.enabled) {
            DebugLog.log(logTag + " startPreLoad ", null, "current  task start,chapterid:" + chapter.getChapterId() + "chapter name:" + chapter.getChapterName());
        }

        if (readEntity == null || chapter == null) {
            if (DebugLog.enabled) {
                DebugLog.log(logTag + " startPreLoad ", null, "read entity maybe null");
            }
            return;
        }
        // A registered task for the chapter means it is already loading, so the call returns
        // without starting another.
        boolean after = loadTasks.containsKey(getChapterTaskKey(chapter.getChapterId()));
        if (after) {
            if (DebugLog.enabled) {
                DebugLog.log(logTag + " startPreLoad ", null, "the task is started already");
            }
            return;
        }

        ChapterLoadListener preLoadListener = new ChapterLoadListener() {
            @Override
            public void onChapterLoaded(final boolean result, WrappedChapterDetail wrappedChapterDetail, int tag) {
                /****加载完成后清除tasks*/
                if (!CommonUtil.isEmptyMap(loadTasks)) {loadTasks.remove(getChapterTaskKey(chapter.getChapterId()));}

                /****透传数据*/
                ChapterLoadListener listener = getChapterListener();
                // Chained loading starts only after the current chapter's callback, whatever its
                // result, so the chapters in times queue behind the one being read.
                if (listener != null) {listener.onChapterLoaded(result, wrappedChapterDetail, tag);}

                /**loadAllNeedPreLoadChapters*/
                loadAllNeedPreLoadChaptersTo(handler, times);
            }
        };

        /**准备开始下载*/
        ChapterPreloadTask task = new ChapterPreloadTask(context, handler, preLoadListener, readEntity.getComicId(), readEntity.getCacheVersion(), chapter, backgroundMode, readEntity.isLockedLocal(), preCheck);
        task.execute();
        loadTasks.put(getChapterTaskKey(chapter.getChapterId()), task);
    }

    /**
     * 开始预加载
     *
     * @param handler
     * @param chapter 当前章节
     * @param times   需要预加载的章节
     */
    public void startPreLoadDefault(final Handler handler, final ChapterItem chapter, final List<ChapterItem> times) {
        startPreLoad(handler, chapter, times, false, false);
    }

    // Returns the stored instance itself, so changes to it are seen by the manager's map and list.
    public WrappedChapterDetail getPreloadItem(int chapterId) {
        if (CommonUtil.isEmptySparseArray(chapterPreloadMap)) {return null;}
        return chapterPreloadMap.get(chapterId);
    }

    // Returns null when the chapter is missing or has no preview image list; otherwise a new
    // WrappedChapterDetail is built from the stored one by buildPreviewFrom.
    public WrappedChapterDetail getPreloadItemCopy(int chapterId) {
        if (CommonUtil.isEmptySparseArray(chapterPreloadMap)) {return null;}

        WrappedChapterDetail origin = chapterPreloadMap.get(chapterId);
        if (origin == null) {return null;}

        ChapterInfo info = origin.getChapterInfo();

        //没有preview时不需要拷贝
        if ((info == null ? null : info.getPreviewImageInfoList()) == null) {
            return null;
        }

        WrappedChapterDetail copyItem = new WrappedChapterDetail();
        copyItem.buildPreviewFrom(origin);

        return copyItem;
    }

    // Copies into the instance already held for that chapter id, keeping references in the list
    // valid; an id that is not held is ignored.
    public void updatePreloadItem(WrappedChapterDetail other) {
        if (other == null) {return;}
        WrappedChapterDetail chapterDetail = chapterPreloadMap.get(other.getChapterId());
        if (chapterDetail != null) {
            chapterDetail.copyFrom(other);
        }
    }

    public void setReadEntityFlagZero() {
        this.readingSeconds = 0;
    }

    public List<WrappedChapterDetail> getPreloadList(){
        return chapterPreloadList;
    }

    // Clears both collections and refills them in the given order with the same objects. With a
    // repeated chapter id the map keeps the last entry while the list keeps both.
    public void setPreloadList(List<WrappedChapterDetail> chapterDetails, int comicId){
        chapterPreloadMap.clear();
        chapterPreloadList.clear();

        if (!CommonUtil.isEmptyList(chapterDetails)) {
            int size = chapterDetails.size();
            WrappedChapterDetail detail;
            for (int i = 0; i < size; i++) {
                detail = chapterDetails.get(i);
                chapterPreloadMap.put(detail.getChapterId(), detail);
                chapterPreloadList.add(detail);
            }
        }
    }

    // Built from the map, so entries come in ascending chapter id order; an empty map gives null,
    // not an empty list.
    public List<WrappedChapterDetail> getPreloadItems() {
        List<WrappedChapterDetail> preloadList = null;
        if (!CommonUtil.isEmptySparseArray(chapterPreloadMap)) {
            int size = chapterPreloadMap.size();
            preloadList = new ArrayList<>();

            WrappedChapterDetail wrappedChapterDetail;
            for (int i = 0; i < size; i++) {
                wrappedChapterDetail = chapterPreloadMap.valueAt(i);
                preloadList.add(wrappedChapterDetail);
            }
        }
        return preloadList;
    }

    // items must be non-null. When the current user's group is 1, entries of type 1 are left out
    // of both collections; the rest are added in ascending key order.
    public void setPreloadItems(SparseArray<WrappedChapterDetail> items) {
        chapterPreloadMap.clear();
        chapterPreloadList.clear();
        int size = items.size();
        WrappedChapterDetail item;
        for (int i = 0; i < size; i++) {
            item = items.valueAt(i);
            //vip用户跳过类型为1的条目
            if(UserManager.getCurrentUser() != null && UserManager.getCurrentUser().getGroupUser() == 1 && item.getType() == 1){
                continue;
            }
            chapterPreloadMap.put(item.getChapterId(), item);
            chapterPreloadList.add(item);
        }
    }

    // Cancels and unregisters every task; a key whose value is null is left in the map.
    public void cancelAllTasks() {
        if (!CommonUtil.isEmptyMap(loadTasks)) {
            Iterator<String> iter = loadTasks.keySet().iterator();
            while (iter.hasNext()) {
                ReadBeanTask readBeanTask = loadTasks.get(iter.next());
                if (readBeanTask != null) {
                    readBeanTask.cancel(true);
                    iter.remove();
                }
            }
        }
    }

    // Only keys that start with the chapter task prefix are cancelled, so the comic detail task
    // keeps running; the all-chapters task is cancelled separately below.
    public void cancelChapterTasks() {

        if (!CommonUtil.isEmptyMap(loadTasks)) {
            Iterator<String> iter = loadTasks.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                if(!TextUtils.isEmpty(key) && key.startsWith("ID_CHAPTERDETTAIL_LOADER")){
                    ReadBeanTask readBeanTask = loadTasks.get(key);
                    if (readBeanTask != null) {
                        readBeanTask.cancel(true);
                        iter.remove();
                    }
                }
            }
        }

        ReadBeanTask task = loadTasks.get(allChapterTasksKey);
        if (task != null) {
            task.cancel(true);
            loadTasks.remove(allChapterTasksKey);
        }
    }

    // Starts one task per chapter in needs that has no registered task; these callbacks do not
    // chain further loads. The model must be non-null before getChapterList is called.
    private void loadAllNeedPreLoadChaptersTo(final Handler handler, List<ChapterItem> needs) {
        if (readEntity == null) {
            return;
        }
        if (CommonUtil.isEmptySparseArray(getChapterList())) {
            return;
        }
        if (CommonUtil.isEmptyList(needs)) {
            return;
        }

        int size = needs.size();
        for (int i = 0; i < size; i++) {
            final ChapterItem chapter = needs.get(i);
            final int chapterId = chapter.getChapterId();

            boolean exist = loadTasks.containsKey(getChapterTaskKey(chapterId));
            if (exist) {//该章节的预下载任务已经开启
                continue;
            }

            if (DebugLog.enabled && LogUtils.enabled) {
                LogUtils.log(logTag + " loadAllNeedPreLoadChapters ", "now chapter load start:" + chapter.getChapterName());
            }


            ChapterLoadListener preLoadListener = new ChapterLoadListener() {
                @Override
                public void onChapterLoaded(boolean result, WrappedChapterDetail wrappedChapterDetail, int tag) {
                    /****加载完成后清除tasks*/
                    if (!CommonUtil.isEmptyMap(loadTasks)) {loadTasks.remove(getChapterTaskKey(chapter.getChapterId()));}

                    /****透传数据*/
                    ChapterLoadListener listener = getChapterListener();
                    if (listener != null) {listener.onChapterLoaded(result, wrappedChapterDetail, tag);}
                }
            };


            /**准备开始下载*/
            ChapterPreloadTask task = new ChapterPreloadTask(context, handler, preLoadListener, readEntity.getComicId(), readEntity.getCacheVersion(), chapter, false, readEntity.isLockedLocal(), false);
            task.execute();
            loadTasks.put(getChapterTaskKey(chapterId), task);
        }

    }

    // The mode becomes preload even when the call then returns early. The task runs with the
    // background flag set, and only when no task for this chapter is registered.
    public void preloadNextChapter(final Handler handler, final ChapterItem next){
        if(loadMode != MODE_PRELOAD){
            loadMode = MODE_PRELOAD;
        }

        if (readEntity == null) {
            return;
        }
        if (CommonUtil.isEmptySparseArray(getChapterList())) {
            return;
        }

        if(next == null){
            return;
        }
        final int chapterId = next.getChapterId();


        boolean exist = loadTasks.containsKey(getChapterTaskKey(chapterId));
        if (exist) {//该章节的预下载任务已经开启
            return;
        }

        ChapterLoadListener preLoadListener = new ChapterLoadListener() {
            @Override
            public void onChapterLoaded(boolean result,  WrappedChapterDetail wrappedChapterDetail, int tag) {
                /****加载完成后清除tasks*/
                if (!CommonUtil.isEmptyMap(loadTasks)) {loadTasks.remove(getChapterTaskKey(chapterId));}

                /****透传数据*/
                ChapterLoadListener listener = getChapterListener();
                if (listener != null) {listener.onChapterLoaded(result, wrappedChapterDetail, tag);}
            }
        };


        /**准备开始下载*/
        ChapterPreloadTask task = new ChapterPreloadTask(context, handler, preLoadListener, readEntity.getComicId(), readEntity.getCacheVersion(), next, true, readEntity.isLockedLocal(), false);
        task.execute();
        loadTasks.put(getChapterTaskKey(chapterId), task);
    }

    // Builds a key such as ID_COMICDETTAIL_LOADER_42 for comic 42, a different prefix from the
    // chapter keys so cancelChapterTasks leaves it alone.
    private String getComicTaskKey(int comicId) {
        return new StringBuilder()
                .append("ID_COMICDETTAIL_LOADER")
                .append("_")
                .append(comicId)
                .toString();
    }

    // Builds a key such as ID_CHAPTERDETTAIL_LOADER_123 for chapter 123; cancelChapterTasks relies
    // on this prefix to find chapter tasks.
    private String getChapterTaskKey(int chapterId) {
        return new StringBuilder()
                .append("ID_CHAPTERDETTAIL_LOADER")
                .append("_")
                .append(chapterId)
                .toString();
    }

    public ComicReadModel getReadEntity() {return readEntity;}

    /**
     * 设置全部章节加载的监听
     *
     * @param listener The callback that will run
     */
    public void setAllChaptersListener(AllChaptersListener listener) {
        this.allChaptersListener = new WeakReference<>(listener);
    }

    public void setComicListener(ComicLoadListener listener) {
        this.comicListener = new WeakReference<>(listener);
    }

    public ComicLoadListener getComicListener() {
        return comicListener == null ? null : comicListener.get();
    }

    public void setChapterListener(ChapterLoadListener listener) {
        this.chapterListener = new WeakReference<>(listener);

    }

    public ChapterLoadListener getChapterListener() {
        return chapterListener == null ? null : chapterListener.get();
    }

    public AllChaptersListener getAllChaptersListener() {
        return allChaptersListener == null ? null : allChaptersListener.get();
    }

    public TicketConsumeListener getTicketListener() {
        return ticketListener == null ? null : ticketListener.get();
    }

    public void setTicketListener(TicketConsumeListener listener) {
        this.ticketListener = new WeakReference<>(listener);
    }

    // Stores the given model as it is, or clears the field when it is null; no tasks or caches are
    // touched.
    public void setReadEntityInternal(ComicReadModel readEntity) {
        if (readEntity == null) {
            this.readEntity = null;
            return;
        }
        this.readEntity = readEntity;
    }

    public void pauseAllTasks() {
        cancelAllTasks();
    }

    // Requires a non-null readEntity; callers check readEntity before calling.
    public SparseArray<ChapterItem> getChapterList() {
        return readEntity.getChapterMap();
    }

    public interface ChapterLoadListener {
        void onChapterLoaded(boolean result, WrappedChapterDetail wrappedChapterDetail, int tag);
    }

    public interface ComicLoadListener {
        void onReadEntityLoaded(int comicId, ComicReadModel readModel, boolean fromCache);

        void onComicCancelled(int comicId);

        void onStaticDataLoaded(int comicId, ComicStaticReturnData staticData);

        void onComicLoadFailed(int comicId, int tag, String errorMsg, boolean requestSuccess, boolean localSuccess);
    }

    public interface AllChaptersListener {
        void onAllChaptersLoaded(List<WrappedChapterDetail> entities, boolean fromCache);

        void onAllChaptersFailed(int code, String message);
    }


    public interface TicketConsumeListener {
        void onTicketConsumed(int code, int remain, List<Integer> chapterIds);
    }

    /**
     * 章节详情列表的加载结果（GetChapterDetailsLoader、UpdateChapterDetailsLoader）。
     */
    public interface ChapterDetailLoadListener {
        void onChapterDetailsLoaded(List<WrappedChapterDetail> chapterDetails, boolean isUpdate);

        void onChapterDetailsFailed(int code, String message);
    }

    /**
     * 单个章节详情的加载结果（GetSingleChapterDetailLoader）。
     */
    public interface SingleChapterDetailLoadListener {
        void onChapterDetailLoaded(WrappedChapterDetail chapterDetail);
    }

    /**
     * 自动购买章节的结果（AutoBuyChapterLoader），code 为 1 表示成功。
     */
    public interface AutoBuyLoadListener {
        void onAutoBuyLoaded(int comicId, int code, List<Integer> chapterIds);
    }

    /**
     * 漫画详情的加载结果（GetComicDetailLoader）：静态数据先到，完整详情随后。
     */
    public interface ComicDetailLoadListener {
        void onStaticDataLoaded(int comicId, ComicStaticReturnData staticData);

        void onComicDetailLoaded(int comicId, ComicDetail comicDetail, boolean cacheOnly);

        void onComicDetailFailed(int comicId, int code, String message, boolean realtime, boolean cacheOnly);
    }

    // ///////////////////////////////////////////////////////////////////////////
    // 内部工具类
    // ///////////////////////////////////////////////////////////////////////////
    class ChapterLruCache<K, V> extends LinkedHashMap<K, V> {

        private static final long serialVersionUID = 8129043197792251756L;
        private final int cacheSize;

        public ChapterLruCache(int cacheSize) {
            super(16, (float) 0.75, true);
            this.cacheSize = cacheSize;
        }

        protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
            return size() > cacheSize;
        }

    }
}
