/*
 * Loads one comic's detail, made of static data plus realtime chapter data, and reports it to a
 * ComicDetailLoadListener on the handler's thread. doWork first tries the entity cache, in the
 * current format or, when allowed, converted from an older _v1 file, and posts that detail after a
 * short delay. Unless suppressCallback ends the work there, it then fetches static data and, if
 * that succeeds, realtime data; with cacheOnly it fetches only realtime data. The flags hasCache,
 * needsRefresh and shouldSave, set along the way, decide which network results are written back to
 * the cache. Both network requests run synchronously on the loader thread, with a cancel check
 * after each.
 */
package com.u17.phone.read.core.manager;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.u17.configs.DataTypeUtils;
import com.u17.configs.U17NetCfg;
import com.u17.database.IChapterRecordItem;
import com.u17.database.greendao.DatabaseManGreenDaoImp;
import com.u17.database.greendao.DbChapterRecord;
import com.u17.downloader.Downloader;
import com.u17.downloader.db.ComicInfoDbHelper;
import com.u17.downloader.task.ChapterDownloader;
import com.u17.loader.ImageLoadHelper;
import com.u17.loader.entitys.comic.ComicRealtimeChapter;
import com.u17.loader.entitys.comic.ComicRealtimeReturnData;
import com.u17.loader.entitys.comic.ComicStatic;
import com.u17.loader.entitys.comic.ComicStaticEmotion;
import com.u17.loader.entitys.comic.ComicStaticReturnData;
import com.u17.loader.entitys.old.OReturnData;
import com.u17.models.BaseRespons;
import com.u17.phone.read.core.model.ComicDetail;
import com.u17.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * <b>功能：</b>ComicDetailLoader<br/>
 * 漫画详情的加载器，在线和本地<br/>
 */

/*#############内部回调#######################
 * 请求包括： 1、实时信息
 *          2、静态信息
 *
 *     通知包括： 1、静态信息通知
 *               2、静态信息异常通知
 *               3、详情通知
 *               4、详情异常通知
 *################################*/
public class GetComicDetailLoader extends BaseReadBeanLoader<ComicDetail> {
    private final static boolean DEBUG4 = false;
    private final static String TAG6 = GetComicDetailLoader.class.getSimpleName();
    /**
     * When true, the local cache and the static request are skipped, and a single realtime fetch
     * is delivered as a detail without buildChapters.
     */
    private boolean cacheOnly = false;

    /**
     * Set in doWork from the comic table; network results are written to the entity cache only
     * when this is true.
     */
    private boolean hasCache = false;
    /**
     * True when the local result code is -30005. notifyStatic then saves the fresh static data and
     * deletes the _v1 file.
     */
    private boolean needsRefresh = false;
    private boolean allowOldCache = false;

    private int comicId;
    /**
     * A value above zero selects the chapter-specific realtime URL.
     */
    private int chapterIndex;
    private ComicPreLoadManager.ComicDetailLoadListener listener;

    // 获取静态target
    private ReadBeanJsonRequest<ComicStaticReturnData> staticRequest;
    //获取实时target
    private ReadBeanJsonRequest<ComicRealtimeReturnData> realtimeRequest;

    /**
     * Used only for hasComic, which sets hasCache.
     */
    private ComicInfoDbHelper dbHelper = null;

    /**
     * Set from the static response's success flag when its code is exactly 1. Together with
     * hasCache, it lets notifyStatic save the static data.
     */
    private boolean shouldSave = false;
    //是否回调结果給UI
    private boolean suppressCallback = false;

    /**
     * Used only to parse the old _v1 cache file.
     */
    private Gson gson;

    /**
     *
     * @param context  上下文
     * @param listener  回调
     * @param handler
     * @param comicId  漫画id
     * @param cacheOnly  true 不读取本地详情, 只获取实时详情
     * @param allowOldCache  是否加载老版本缓存  false使用新版本
     * @param suppressCallback  是否将初始化数据回调 true 不回调
     * @param chapterIndex  打开的详情的index
     */
    public GetComicDetailLoader(Context context, ComicPreLoadManager.ComicDetailLoadListener listener, Handler handler,
                                int comicId, boolean cacheOnly, boolean allowOldCache, boolean suppressCallback, int chapterIndex) {
        super(context, handler);
        this.comicId = comicId;
        this.chapterIndex = chapterIndex;


        this.cacheOnly = cacheOnly;
        this.allowOldCache = allowOldCache;
        this.listener = listener;
        this.dbHelper = Downloader.getInstance().getComicInfoDbHelper();
        this.suppressCallback = suppressCallback;

        // The field has no initializer, so this is always null during construction and each loader
        // builds its own default Gson.
        if (null == gson) {
            gson = new GsonBuilder().create();
        }
    }

    @Override
    protected void doWork() {
        boolean hasLocalDetail = false;
        BaseResult<ComicDetail> localResult = new BaseResult<>();
        // hasCache is fixed here for the whole load, including the cache writes in the notify
        // methods.
        hasCache = dbHelper.hasComic(comicId);
        // 先读本地数据
        if (!cacheOnly && hasCache) {
            // Skipped when cacheOnly is set or the comic has no row, leaving localResult as a
            // fresh BaseResult with no data.
            localResult = loadLocalDetail();
        }

        if (isCancelled()) {
            return;
        }

        needsRefresh = (localResult.code == -30005);

        if (isSuccess(localResult)) {
            final ComicDetail detail = localResult.data;

            if (detail!=null) {
                hasLocalDetail = true;
                // The cached detail is posted 100 ms later as a static callback followed by a
                // detail callback. cacheOnly is false on this path, because the local read only
                // happens without it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onStaticDataLoaded(comicId, detail.getStaticData());
                            listener.onComicDetailLoaded(comicId,detail, cacheOnly);
                        }

                    }
                }, 100);
            }


            // With suppressCallback, a successful local load ends the work with no network
            // request; a failed local load still goes on to the network.
            if (suppressCallback) {
                // 不回调时直接结束
                return;
            }
        }

        // 没有本地数据，则加载网络数据，有本地数据，也要继续获取实时数据
        if (!cacheOnly) {
            // 获取静态详情
            fetchStaticDetail(hasLocalDetail);
        } else {
            // 只获取一遍实时详情
            notifyDetail(null,fetchRealtimeDetail(),  true);
        }
    }

    //----------------------------------取消--------------------------------------
    @Override
    protected void onCancelled() {
        // Only the realtime request is cancelled. A static request already in flight runs to
        // completion, and its result is then dropped by the isCancelled check.
        if (realtimeRequest != null) {
            realtimeRequest.cancel();
        }
    }

    //----------------------------------取消--------------------------------------

    //----------------------------------本地详情--------------------------------------
    /*#############本地详情处理#######################
     * 包括： 1、读取静态缓存
     *       2、没有新的静态缓存时, 读取旧版本缓存并转换
     *       3、如果存在静态缓存, 则读取实时缓存
     *       4、创建ComicDetail
     * 没有本地数据时, 返回data为null
     *################################*/
    private BaseResult<ComicDetail> loadLocalDetail() {
        // Returns code 1 with a detail, or code -1 with null data when nothing usable is cached.
        ComicStaticReturnData staticData = null;
        ComicRealtimeReturnData realtimeData = null;
        BaseResult<ComicDetail> result = new BaseResult<>();
        result.code = -1;

        // 1、读取新缓存
        if (entityHandler.hasObject(comicId + "", ComicStaticReturnData.class)) {
            staticData = entityHandler.loadObject(comicId + "", ComicStaticReturnData.class);
        } else {
            // 2、没有新缓存, 则读取旧的版本
            String cachePath1 = entityHandler.getPathForClass(ComicStaticReturnData.class);
            // Without a cache directory the old file cannot be located, so the result stays -1.
            if (TextUtils.isEmpty(cachePath1)) {
                return result;
            }
            File dir1 = new File(cachePath1);
            File file1 = new File(dir1, comicId + "_v1");
            // When the _v1 file is missing or allowOldCache is false, control falls through with
            // staticData null and the result stays -1.
            if (file1.exists() && allowOldCache) {
                byte[] jsonBytes = FileUtils.readFileBytes(file1);
                // Gson returns null for a null string, which ends in the -1 result below.
                String json = jsonBytes == null ? null : new String(jsonBytes, java.nio.charset.Charset.forName("UTF-8"));

                BaseRespons<OReturnData> respons = null;
                try {
                    respons = gson.fromJson(json, new TypeToken<BaseRespons<OReturnData>>() {
                    }.getType());
                } catch (Exception e) {
                    // 旧缓存解析失败时忽略
                }
                try {
                    if (respons != null) {
                        if (respons.data != null) {
                            if (respons.data.returnData != null) {
                                // Both static and realtime parts come from the same old response,
                                // so this path needs no realtime cache entry. The detail is tagged
                                // cache version 200.
                                staticData = respons.data.returnData.convertToComicStaticReturnData();
                                realtimeData = respons.data.returnData.convertToComicRealTimeReturnData();

                                ComicDetail detail = new ComicDetail(comicId);
                                detail.setStaticData(staticData);
                                detail.setRealtimeData(realtimeData);
                                detail.buildChapters();
                                detail.setCacheVersion(200);

                                result.code = 1;
                                result.data = detail;

                                return result;
                            }
                        }
                    }

                } catch (Exception e) {
                    // 旧缓存转换失败时忽略
                }
                // A gap anywhere in respons, data and returnData, or a conversion exception,
                // returns -1.
                return result;
            }
        }

        // 3、如果存在静态缓存
        if (null != staticData) {
            // onDataReady is called on each static object before use, here and in
            // fetchStaticDetail.
            staticData.onDataReady(); // init

            // 读取实时数据
            if (entityHandler.hasObject(comicId + "", ComicRealtimeReturnData.class)) {
                realtimeData = entityHandler.loadObject(comicId + "", ComicRealtimeReturnData.class);

                if (null != realtimeData) {
                    // Marked local, while fetchRealtimeDetail marks network realtime data as not
                    // local.
                    realtimeData.setLocal(true);

                    // 4、创建详情
                    ComicDetail detail = new ComicDetail(comicId);
                    detail.setStaticData(staticData);
                    detail.setRealtimeData(realtimeData);
                    detail.setCacheVersion(300);
                    detail.buildChapters();

                    result.code = 1;
                    result.data = detail;
                }
            }
        }
        return result;
    }
    //----------------------------------本地详情--------------------------------------


    //----------------------------------网络详情--------------------------------------
    /*#####################网络详情获取###############################
     * 包括： 1、请求静态详情
     *       2、通知静态详情
     *       3、静态详情请求成功时，继续请求实时详情
     *################################*/
    private void fetchStaticDetail(boolean isLocal) {
        // 1、获取静态详情
        String url = U17NetCfg.getComicStaticUrl(Downloader.getInstance().getContext(), Long.parseLong(comicId + ""));

        TypeToken<BaseRespons<ComicStaticReturnData>> token = new TypeToken<BaseRespons<ComicStaticReturnData>>() {
        };

        staticRequest = new ReadBeanJsonRequest<>(Downloader.getInstance().getContext(), url, token);
        // fetch blocks the loader thread until a response or failure arrives.
        BaseResult<ComicStaticReturnData> staticResult = staticRequest.fetch();

        // 2、通知静态详情
        ComicStaticReturnData staticData = null;
        if (!isCancelled()) {
            if (null != staticResult && null != staticResult.data) {
                staticData = staticResult.data;
                staticData.onDataReady(); // init
                ComicStaticEmotion emotion = staticData.getEmotion();
                if (emotion != null) {
                    // A non-null emotion pack is handed to ImageLoadHelper under this comicId.
                    ImageLoadHelper.updateEmotionPack(comicId, emotion);
                }

                // shouldSave changes only on code exactly 1; any other code leaves it false.
                if (staticResult.code == 1) {
                    shouldSave = staticResult.success;
                }
            }

            // doWork returns before reaching here when a local detail exists and suppressCallback
            // is set, so this flag is true on every path that arrives.
            notifyStatic(staticResult, !isLocal || !suppressCallback);

            // 3、判定是否需要继续获取实时详情
            if (null != staticResult) {
                // Realtime data is requested only after a positive static code; a static failure
                // stops after its failure callback.
                if (staticResult.code > 0) {
                    // 继续获取实时详情
                    BaseResult<ComicRealtimeReturnData> realtimeResult = fetchRealtimeDetail();
                    notifyDetail(staticData, realtimeResult, !isLocal || !suppressCallback);
                }
            }
        }
    }

    /**
     * 获取网络的实时详情
     * @return
     */
    private BaseResult<ComicRealtimeReturnData> fetchRealtimeDetail() {
        String url;
        // A chapterIndex of zero or below uses the comic-wide URL.
        if(chapterIndex > 0) {
            url = U17NetCfg.getComicRealtimeUrlForChapter(Downloader.getInstance().getContext(), comicId, chapterIndex);
        }else {
            url = U17NetCfg.getComicRealtimeUrl(Downloader.getInstance().getContext(), comicId);
        }

        TypeToken<BaseRespons<ComicRealtimeReturnData>> token = new TypeToken<BaseRespons<ComicRealtimeReturnData>>() {
        };
        realtimeRequest = new ReadBeanJsonRequest<>(Downloader.getInstance().getContext(), url, token);
        BaseResult<ComicRealtimeReturnData> result = realtimeRequest.fetch();
        // Only a code-1 response with data is marked not local.
        if (result!=null&&result.code==1&&result.data!=null) {
            result.data.setLocal(false);
        }

        // A cancel during the fetch returns null, and notifyDetail re-checks isCancelled first, so
        // nothing is reported.
        return isCancelled() ? null : result;
    }


    //----------------------------------通知--------------------------------------
    /**
     * 静态详情
     * @param result
     * @param notify
     */
    private void notifyStatic(final BaseResult<ComicStaticReturnData> result, final boolean notify) {
        // Without a listener or after a cancel, neither callbacks nor cache writes happen.
        if (null == listener || isCancelled()) {
            return;
        }
        if (null == result || result.code <= 0) {
            // A null result reports -1 with an empty message. The fourth argument is false here
            // and true in notifyDetail, so static failures and realtime failures reach the
            // listener differently.
            final int code = (null == result) ? -1 : result.code;
            final String message = (null == result) ? "" : result.message;

            if (notify) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //将结果传递出去
                        listener.onComicDetailFailed(comicId, code, message, false, cacheOnly);
                    }
                });
            }
        } else {
            if (notify) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStaticDataLoaded(comicId, result.data);
                    }
                });
            }
            //章节更新时间戳
            ComicStatic comicStatic = result.data.getComicStatic();
            // The timestamp is the comic's last update time, or 0 when ComicStatic is absent, and
            // is stored with the cache entry.
            long timeStamp = 0;
            if (comicStatic == null) {
                timeStamp = 0;
            }else {
                timeStamp = comicStatic.getLastUpdateTime();
            }
            // The refresh path saves without checking hasCache or shouldSave, and removes the _v1
            // file from the same cache directory.
            if (needsRefresh && null != result.data) {

                entityHandler.saveObject(result.data, comicId + "", timeStamp);

                //删除旧缓存
                String cachePathOld = entityHandler.getPathForClass(ComicStaticReturnData.class);
                File dirOld = new File(cachePathOld);
                File fileOld = new File(dirOld, comicId + "_v1");
                if (fileOld != null && fileOld.exists()) {
                    fileOld.delete();
                }
            }

            // 4、缓存静态详情
            if (shouldSave) {
                // Static data is rewritten only for comics already in the comic table, and only
                // after a code-1 response flagged successful.
                if (hasCache) {                    // 已经有缓存，更新
                    entityHandler.saveObject(result.data,  comicId + "", timeStamp);
                }
            }
        }
    }

    /**
     * 详情通知
     * @param staticData
     * @param result
     * @param notify
     */
    private void notifyDetail(ComicStaticReturnData staticData, final BaseResult<ComicRealtimeReturnData> result, final boolean notify) {
        if (isCancelled()) {
            return;
        }
        if (null != result && result.code > 0) {
            final ComicRealtimeReturnData realtimeData = result.data;
            // Read marks are applied to the realtime chapter list before the detail is built, so
            // the listener receives them.
            markReadChapters(realtimeData);
            final ComicDetail detail = new ComicDetail(comicId);
            detail.setStaticData(staticData);
            detail.setRealtimeData(realtimeData);
            // Chapters are built only when static data was requested; on the cacheOnly path
            // staticData is null.
            if (!cacheOnly) {
                detail.buildChapters();
            }

            if (notify) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onComicDetailLoaded(comicId,detail, cacheOnly);
                        }
                    }
                });
            }

            // 6、缓存实时详情
            if (hasCache && null != realtimeData) {
                entityHandler.saveObject(realtimeData, comicId + "", 0L);
                ChapterDownloader.removeRealtimeCache((long) comicId);
            }
        } else {
            // A null result reports -1 with an empty message.
            final int code = (null == result) ? -1 : result.code;
            final String message = (null == result) ? "" : result.message;
            if (notify) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onComicDetailFailed(comicId, code, message, true, cacheOnly);
                        }
                    }
                });
            }
        }
    }

    /**
     * 标记已读章节
     *
     * @param detail
     */
    private void markReadChapters(ComicRealtimeReturnData detail) {
        // Sets readState to 1 on chapters still at 0 whose id matches the id of a stored chapter
        // record for this comic; other states are left alone. Record ids are collected one at a
        // time and the whole chapter list is rescanned after each addition, which gives the same
        // outcome as one pass over all ids. Example: records 7 and 9 with chapters 7 (state 0), 8
        // (state 0) and 9 (state 2) give 7 set to 1, while 8 and 9 are unchanged.
        if (null != detail) {
            // 从数据库读取已读章节
            List<IChapterRecordItem> readChapterDbResults = DatabaseManGreenDaoImp.getInstance(context)
                    .loadChapterRecordItemsByComicId(comicId);

            // 标记已读章节
            if (!DataTypeUtils.isEmpty(readChapterDbResults)) {
                List<Long> existChapterIds = new ArrayList<>();
                List<ComicRealtimeChapter> chapters = detail.getChapterList();
                if (!DataTypeUtils.isEmpty(chapters)) {
                    for (IChapterRecordItem result : readChapterDbResults) {
                        DbChapterRecord record = (DbChapterRecord)result.getDaoInfo();
                        existChapterIds.add(record.getId());

                        if (!DataTypeUtils.isEmpty(existChapterIds)) {
                            for (ComicRealtimeChapter detail2 : chapters) {
                                if (detail2.getReadState() == 0) {
                                    if (existChapterIds.contains((long) detail2.getChapterId())) {
                                        detail2.setReadState(1);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    //----------------------------------通知--------------------------------------

    private boolean isSuccess(BaseResult result) {
        // A null result or a code of zero or below counts as failure.
        if (result != null && result.code > 0) {
            return true;
        }
        return false;
    }
}
