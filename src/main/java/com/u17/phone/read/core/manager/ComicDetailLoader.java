/*
 * Loads a comic's static detail and its realtime chapter data for the reader and posts each part
 * to a ComicLoadListener through the handler. doInBackground chooses the path: forceNetwork goes
 * straight to the network, and a dynamic comic loads only realtime data. A static comic with a
 * local download first reads the file cache through loadLocalDetail, may post that model and stop,
 * and otherwise refreshes from the network. loadStaticFromNetwork passes its result to
 * handleStaticResult and then chains the realtime request into handleRealtimeResult. localExists,
 * needRefreshLocal and staticHasError are set during the run and read by the handlers to decide
 * which cache files to rewrite.
 */
package com.u17.phone.read.core.manager;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.database.IChapterRecordItem;
import com.u17.database.greendao.DatabaseManGreenDaoImp;
import com.u17.database.greendao.DbChapterRecord;
import com.u17.downloader.DownloadController;
import com.u17.loader.EmoticonBitmapCache;
import com.u17.loader.entitys.BaseRespons;
import com.u17.loader.entitys.comic.ComicActivityPopup;
import com.u17.loader.entitys.comic.ComicRealtimeChapter;
import com.u17.loader.entitys.comic.ComicRealtimeReturnData;
import com.u17.loader.entitys.comic.ComicStatic;
import com.u17.loader.entitys.comic.ComicStaticEmotion;
import com.u17.loader.entitys.comic.ComicStaticReturnData;
import com.u17.loader.entitys.old.OReturnData;
import com.u17.models.UserEntity;
import com.u17.phone.read.core.model.ComicReadModel;
import com.u17.utils.DebugLog;
import com.u17.utils.DensityUtils;
import com.u17.utils.ImageFileUtils;
import com.u17.utils.LogUtils;
import download.ComicTaskDao;
import download.task.ComicChapterTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 漫画详情加载（漫画基本信息、章节信息）
 */
public class ComicDetailLoader extends ReadBeanTask<ComicReadModel> {
    //---------------------------------------------------------------------
    // region Fields and Constants
    //---------------------------------------------------------------------

    private final static String TAG = "g";

    /**
     * Stack traces from a failed legacy conversion are printed only when both debug switches are
     * on.
     */
    private final static boolean DEBUG = DebugLog.enabled && LogUtils.debugMode;

    /**
     * Key for every file cache entry and request URL, and the id reported with each callback.
     */
    private int comicId;

    /**
     * Allows reading the older comicId_v1 file when the current static cache entry is missing.
     */
    private boolean allowLegacyCache = false;

    /**
     * Skips the local cache and the dynamic branch, and loads static then realtime data from the
     * network.
     */
    private boolean forceNetwork = false;

    /**
     * Copied from a static result with code 1. Together with localExists it makes
     * handleStaticResult rewrite the cached static data.
     */
    private boolean staticHasError = false;

    /**
     * In dynamic mode only realtime data is requested and chapters are not rebuilt. The flag is
     * also passed back in the callbacks.
     */
    private boolean dynamicMode = false;

    /**
     * Set at the start of doInBackground from the download database. The handlers write cache
     * files only when it is true.
     */
    private boolean localExists = false;

    // 本地缓存读取失败时，需要重新缓存并删除旧版本缓存文件
    private boolean needRefreshLocal = false;

    /**
     * After a successful local read the run stops there. On the network path, together with
     * showed, it also suppresses the UI updates.
     */
    private boolean stopAfterLocal = false;

    private ComicPreLoadManager.ComicLoadListener loadListener;

    private ComicTaskDao comicTaskDao;

    /**
     * A positive value selects the realtime source URL instead of the normal realtime URL.
     */
    private int subType;

    //---------------------------------------------------------------------
    // endregion
    //---------------------------------------------------------------------
    //---------------------------------------------------------------------
    // region Constructors
    //---------------------------------------------------------------------

    public ComicDetailLoader(Context context, ComicPreLoadManager.ComicLoadListener loadListener,
                             Handler handler, int comicId, boolean dynamicMode, boolean allowLegacyCache,
                             boolean stopAfterLocal, boolean forceNetwork, int subType) {
        super(context, handler);
        this.comicId = comicId;
        this.subType = subType;
        this.dynamicMode = dynamicMode;
        this.allowLegacyCache = allowLegacyCache;
        this.forceNetwork = forceNetwork;
        this.loadListener = loadListener;
        this.comicTaskDao = DownloadController.getInstance().getComicInfoManager();
        this.stopAfterLocal = stopAfterLocal;
        // gson has no initializer, so it is null here and each loader creates its own instance
        // before the legacy parse needs it.
        if (gson == null) {
            gson = new GsonBuilder().create();
        }
    }

    private Gson gson;

    //---------------------------------------------------------------------
    // endregion
    //---------------------------------------------------------------------

    @Override
    protected void doInBackground() {
        LoadResult<ComicReadModel> result = new LoadResult<>();
        // Checked first because both the local read and the handlers' cache writes depend on it.
        localExists = comicTaskDao.isComicTaskExist(comicId);
        if (DebugLog.enabled) {
            DebugLog.print(TAG, null, "comicid:" + comicId + ",isLocalExsit:" + localExists);
        }
        // Ignores dynamicMode and the local cache; with showed false, the static result is posted
        // to the listener.
        if (forceNetwork) {
            loadStaticFromNetwork(false);
            return;
        }
        boolean showed = false;
        //本地已存在时先读取本地缓存
        if (!dynamicMode && localExists) { //static comic
            if (DebugLog.enabled) {
                DebugLog.print(TAG, null, " loadComicDetailLocal,startLoadAdView() start: " + comicId);
            }
            result = loadLocalDetail();
            if (DebugLog.enabled) {
                DebugLog.print(TAG, null, " loadComicDetailLocal,startLoadAdView() over: " + comicId);
            }

            // Records whether the local read reported -30005. handleStaticResult then saves the
            // network copy and deletes the legacy file.
            needRefreshLocal = result.code == -30005;

            if (isSuccessful(result)) {
                final ComicReadModel model = result.data;
                showed = model != null;
                if (showed) {
                    boolean needLoadNet = true;
                    // On phones, or when the static data reports isNormalComic, the local model is
                    // shown. A tablet with any other comic discards it and loads from the network
                    // with showed false, so the network result is posted instead.
                    if (!DensityUtils.isTabletDevice(context) || (model.getStaticData() != null && model.getStaticData().getComicStatic() != null && model.getStaticData().getComicStatic().isNormalComic())) {
                        needLoadNet = false;
                    }
                    if (needLoadNet) {
                        loadStaticFromNetwork(false);
                        return;
                    }

                    // Both callbacks are posted together after 100 ms, static data first, so the
                    // listener has the static part before the read entity.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (loadListener != null) {
                                loadListener.onStaticDataLoaded(comicId, model.getStaticData());
                                loadListener.onReadEntityLoaded(comicId, model, dynamicMode);
                            }
                        }
                    }, 100);
                }
                // Stops after a successful local read only. A failed read falls through to the
                // network even when stopAfterLocal is set.
                if (stopAfterLocal) {
                    return;
                }
            }
            if (DebugLog.enabled) {
                DebugLog.print(TAG, null, "comicid:" + comicId + ",local cache read failed:" + localExists);
            }
        }
        if (isCancelled()) {
            return;
        }
        // showed tells the network path whether a local model was already posted.
        if (!dynamicMode) { // static comic
            if (DebugLog.enabled) {
                DebugLog.print(TAG, null, " loadComicDetailLocal,startLoadAdView() load static start: " + comicId);
            }
            loadStaticFromNetwork(showed);
            if (DebugLog.enabled) {
                DebugLog.print(TAG, null, " loadComicDetailLocal,startLoadAdView() load static over: " + comicId);
            }
        } else { // dynamic comic
            if (DebugLog.enabled) {
                DebugLog.print(TAG, null, " loadComicDetailLocal,startLoadAdView() load dynamic start: " + comicId);
            }
            LoadResult<ComicRealtimeReturnData> rtResult = loadRealtimeFromNetwork();
            if (DebugLog.enabled) {
                DebugLog.print(TAG, null, " loadComicDetailLocal,startLoadAdView() load dynamic over: " + comicId);
            }

            // No static data is passed in dynamic mode, so the model carries realtime data only.
            handleRealtimeResult(null, rtResult, true);
        }
    }

    @Override
    protected void onCancelled() {
        // Only the realtime request is cancelled here. A static request still finishes, and the
        // isCancelled check after its load discards the result.
        if (realtimeLoader != null) {
            realtimeLoader.cancel();
        }
    }

    private LoadResult<ComicReadModel> loadLocalDetail() {
        LoadResult<ComicReadModel> ret = new LoadResult<>();
        // -1 marks failure for every early return, since isSuccessful needs a code above 0.
        ret.code = -1;
        ComicStaticReturnData staticData;
        if (fileCache.hasObject(String.valueOf(comicId), ComicStaticReturnData.class)) {
            staticData = fileCache.loadObject(String.valueOf(comicId), ComicStaticReturnData.class);
            if (DebugLog.enabled) {
                DebugLog.print(TAG, null, " loadComicDetailLocal,file has, comicId: " + comicId);
            }
        } else {
            // The legacy file sits in the same directory as current static entries, named after
            // the comic id plus _v1; for example, comic 1234 uses 1234_v1.
            String dir = fileCache.getPathForClass(ComicStaticReturnData.class);
            if (TextUtils.isEmpty(dir)) {
                return ret;
            }
            File file = new File(dir, comicId + "_v1");
            if (!file.exists() || !allowLegacyCache) {
                return ret;
            }
            staticData = null;
            String str = ImageFileUtils.readFileToString(file);
            TypeToken<BaseRespons<OReturnData>> token = new TypeToken<BaseRespons<OReturnData>>() {
            };
            BaseRespons<OReturnData> respons = null;
            try {
                // A parse failure leaves respons null, and the method returns -1 below.
                respons = gson.fromJson(str, token.getType());
            } catch (Exception e) {
                if (LogUtils.debugMode)
                    e.printStackTrace();
            }
            try {
                if (respons != null && respons.data != null && respons.data.returnData != null) {
                    // One legacy response holds both the static and realtime parts, so the model
                    // is complete without a realtime cache entry and gets cache version 200.
                    staticData = respons.data.returnData.convertToComicStaticReturnData();
                    ComicRealtimeReturnData realTimeData = respons.data.returnData.convertToComicRealTimeReturnData();
                    ComicReadModel model = new ComicReadModel(comicId);
                    model.setStaticData(staticData);
                    model.setRealtimeData(realTimeData);
                    model.rebuildChapters();
                    model.setCacheVersion(200);
                    ret.code = 1;
                    ret.data = model;
                    return ret;
                }
            } catch (Exception e) {
                if (DEBUG) {
                    e.printStackTrace();
                }
            }
            return ret;
        }

        if (staticData != null) {
            // onDataReady runs on cached static data just as it does on network data.
            staticData.onDataReady();
            //判断是否有缓存的实时信息
            if (fileCache.hasObject(String.valueOf(comicId), ComicRealtimeReturnData.class)) {
                ComicRealtimeReturnData realtimeData = fileCache.loadObject(String.valueOf(comicId), ComicRealtimeReturnData.class);
                if (realtimeData != null) {
                    if (DebugLog.enabled) {
                        DebugLog.print(TAG, null, "loadComicDetailLocal,file has, comicId:" + comicId);
                    }
                    // Marked as local, whereas loadRealtimeFromNetwork marks a successful network
                    // response as not local.
                    realtimeData.setLocal(true);
                } else {
                    return ret;
                }
                ComicReadModel model = new ComicReadModel(comicId);
                model.setStaticData(staticData);
                model.setRealtimeData(realtimeData);
                model.setCacheVersion(300);
                model.rebuildChapters();
                ret.code = 1;
                ret.data = model;
            }
        }
        return ret;
    }

    private NetworkLoader<ComicStaticReturnData> staticLoader;

    private void loadStaticFromNetwork(boolean showed) {
        String url = ApiUrls.getComicDetailUrl(DownloadController.getInstance().getContext(),
                Long.parseLong("" + comicId));
        TypeToken<BaseRespons<ComicStaticReturnData>> token = new TypeToken<BaseRespons<ComicStaticReturnData>>() {
        };
        staticLoader = new NetworkLoader<ComicStaticReturnData>(
                DownloadController.getInstance().getContext(), url, token);
        LoadResult<ComicStaticReturnData> result = staticLoader.load();
        if (isCancelled()) {
            return;
        }

        ComicStaticReturnData staticData = null;
        int comicStaticStatus = -1;
        // The emoticon pack is updated from any result that carries data, even one whose code is
        // not 1.
        if (result != null && result.data != null) {
            staticData = result.data;
            staticData.onDataReady();
            ComicStaticEmotion emotion = staticData.getEmotion();
            if (emotion != null) {
                EmoticonBitmapCache.updateEmotionPack(comicId, emotion);
            }

            // staticHasError and the comic status are taken only from a result with code 1.
            if (result.code == 1 && result.data != null) {
                staticHasError = result.hasError;
                ComicStatic comicStatic = result.data.getComicStatic();
                if (comicStatic != null) {
                    comicStaticStatus = comicStatic.getStatus();
                }
            }
        }

        // Static data is posted unless a local model was already shown and stopAfterLocal is set.
        handleStaticResult(result, !showed || !stopAfterLocal);

        if (result == null) {
            return;
        }
        // Realtime data is requested after any static result with a positive code whose status is
        // not 3. When there was no code-1 data, the status stays -1 and the request still goes
        // out.
        if ((result != null && result.code > 0)
                && comicStaticStatus != 3) {
            LoadResult<ComicRealtimeReturnData> rtResult = loadRealtimeFromNetwork();
            // The UI update is suppressed under the same condition as the static post, but
            // handleRealtimeResult still writes the realtime cache.
            handleRealtimeResult(staticData, rtResult, showed && stopAfterLocal ? false : true);
        }
    }

    private NetworkLoader<ComicRealtimeReturnData> realtimeLoader;

    private LoadResult<ComicRealtimeReturnData> loadRealtimeFromNetwork() {
        String url = null;
        if (subType > 0) {
            url = ApiUrls.detailRealtimeSourceUrl(DownloadController.getInstance().getContext(), comicId);
        } else {
            url = ApiUrls.getComicRealtimeUrl(DownloadController.getInstance().getContext(), comicId);
        }
        TypeToken<BaseRespons<ComicRealtimeReturnData>> token = new TypeToken<BaseRespons<ComicRealtimeReturnData>>() {
        };
        realtimeLoader = new NetworkLoader<>(
                DownloadController.getInstance().getContext(), url, token);
        LoadResult<ComicRealtimeReturnData> result = realtimeLoader.load();
        // Only a successful response with data is marked as not local.
        if (result != null && result.code == 1 && result.data != null) {
            result.data.setLocal(false);
        }
        // A cancelled request returns null; handleRealtimeResult also returns early on
        // cancellation, so no failure is posted.
        if (isCancelled()) {
            return null;
        }
        return result;
    }
    //---------------------------------------------------------------------
    // region Handle result
    //---------------------------------------------------------------------

    private void handleStaticResult(LoadResult<ComicStaticReturnData> result, final boolean showStaticData) {
        // Without a listener nothing runs at all, including the cache rewrites below.
        if (loadListener == null || isCancelled()) {
            return;
        }
        if (result != null && result.code > 0) {
            if (showStaticData) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadListener.onStaticDataLoaded(comicId, result.data);
                    }
                });
            }
            ComicStatic comicStatic = result.data == null ? null : result.data.getComicStatic();
            // The comic's last update time becomes the cache entry's timestamp, or 0 when there is
            // no ComicStatic.
            long lastestUpdateTime = comicStatic == null ? 0 : comicStatic.getLastUpdateTime();

            if (needRefreshLocal && result.data != null) {

                //缓存管理重新缓存一下
                fileCache.saveObject(result.data, String.valueOf(comicId), lastestUpdateTime);

                //删除旧版本的本地缓存文件
                String dir = fileCache.getPathForClass(ComicStaticReturnData.class);
                // Once the current entry is saved, loadLocalDetail reads that entry, so the legacy
                // file is removed.
                File file = new File(dir, comicId + "_v1");
                if (file.exists()) {
                    file.delete();
                }

            }

            //本地已存在时更新缓存
            if (staticHasError && localExists) {
                // Also requires staticHasError, so a plain successful reload does not rewrite the
                // cache.
                fileCache.saveObject(result.data, String.valueOf(comicId), lastestUpdateTime);
            }
        } else {
            // A null result reports code -1 and an empty message. The false argument marks this as
            // a static failure, whereas handleRealtimeResult passes true.
            final int code = result == null ? -1 : result.code;
            final String message = result == null ? "" : result.message;
            if (showStaticData) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadListener.onComicLoadFailed(comicId, code, message, false, dynamicMode);
                    }
                });
            }
        }
    }

    private void handleRealtimeResult(final ComicStaticReturnData staticData,
                                      final LoadResult<ComicRealtimeReturnData> rtResult,
                                      final boolean updateUI) {
        if (isCancelled()) {
            return;
        }
        if (rtResult != null && rtResult.code > 0) {
            final ComicRealtimeReturnData realTimeData = rtResult.data;
            // staticData is null on the dynamic path, so the model then carries realtime data
            // only.
            final ComicReadModel model = new ComicReadModel(comicId);
            model.setStaticData(staticData);
            model.setRealtimeData(realTimeData);
            // Popup settings are applied for every successful realtime result, even when updateUI
            // is false.
            applyActivityPopup(realTimeData);
            if (!dynamicMode) {
                model.rebuildChapters();
            }
            if (updateUI) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadListener != null) {
                            loadListener.onReadEntityLoaded(comicId, model, dynamicMode);
                        }
                    }
                });
            }
            // Realtime data is cached only for downloaded comics, with timestamp 0, and
            // ComicChapterTask's realtime cache for the comic is cleared afterwards.
            if (localExists && realTimeData != null) {
                fileCache.saveObject(realTimeData, String.valueOf(comicId), 0);
                ComicChapterTask.removeRealtimeCache(comicId);
            }
        } else {
            final int code = rtResult == null ? -1 : rtResult.code;
            final String message = rtResult == null ? "" : rtResult.message;

            if (updateUI) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadListener != null) {
                            loadListener.onComicLoadFailed(comicId, code, message, true, dynamicMode);
                        }
                    }
                });
            }
        }
    }

    //---------------------------------------------------------------------
    // endregion
    //---------------------------------------------------------------------

    private void applyActivityPopup(ComicRealtimeReturnData realtimeData) {
        // Null realtime data leaves the popup settings unchanged. Data without a popup sets the
        // shown flag to false.
        if (CommonUtil.isNull(realtimeData)) return;

        ComicActivityPopup activityPopup = realtimeData.getActivityPopup();
        if (!CommonUtil.isNull(activityPopup)) {
            UserEntity currentUser = UserManager.getCurrentUser();
            if (!CommonUtil.isNull(currentUser)) {
                // Joins user id and popup id; for example, user 42 and popup 7 give 42_7. Without
                // a current user, the key already stored in AppConfig stays as it is.
                String key = currentUser.getUserId() + "_" + activityPopup.getId();
                AppConfig.getInstance().setReaderActivityPopupKey(key);
            }
            AppConfig.getInstance().setReaderActivityPopupShown(true);
            AppConfig.getInstance().setReaderActivityPopupShowNum(activityPopup.getShowNum());
            AppConfig.getInstance().setReaderPopupSkipUrl(activityPopup.getUrl());
        } else {
            AppConfig.getInstance().setReaderActivityPopupShown(false);
        }

    }

    /**
     * Marks chapters whose readState is 0 as 1 when their id appears among the ids of the chapter
     * records stored for this comic.
     */
    private void markReadChapters(ComicRealtimeReturnData result) {
        if (result == null) return;

        List<IChapterRecordItem> recordItems = DatabaseManGreenDaoImp
                .getInstance(context)
                .loadChapterRecordItemsByComicId(comicId);

        if (!CommonUtil.isEmptyList(recordItems)) {
            List readChapterIds = new ArrayList<>();
            List<ComicRealtimeChapter> chapterList = result.getChapterList();
            if (!CommonUtil.isEmptyList(chapterList)) {
                for (IChapterRecordItem item : recordItems) {
                    // The id list grows by one per record and the chapter list is rescanned after
                    // each addition, so a chapter matched earlier is already 1 and is skipped
                    // later.
                    readChapterIds.add(((DbChapterRecord) item.getDaoInfo()).getId());
                    if (!CommonUtil.isEmptyList(readChapterIds)) {
                        for (ComicRealtimeChapter chapter : chapterList) {
                            if (chapter.getReadState() == 0) {
                                // Cast to long so that contains compares against a boxed Long
                                // rather than an Integer.
                                if (readChapterIds.contains((long) chapter.getChapterId())) {
                                    chapter.setReadState(1);
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    private boolean isSuccessful(LoadResult result) {
        // Success means a non-null result with a code above 0.
        return result != null && result.code > 0;
    }
}
