/*
 * Loads the reader's detail for one chapter on a background executor and posts it to a listener
 * through the handler. doWork tries sources in order. Paid chapters without locked images get a
 * detail with no info. Otherwise it uses a completed download's cached ChapterInfo or old-format
 * image list, and failing that the network via fetchChapterInfo and ReadBeanJsonRequest. After a
 * network load it can cache the result and report an image-count mismatch. onCancelled aborts the
 * in-flight request, and fetchChapterInfo and deliverDetail both check isCancelled, so a cancelled
 * load posts nothing.
 */
package com.u17.phone.read.core.manager;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.u17.configs.DataTypeUtils;
import com.u17.configs.U17AppCfg;
import com.u17.configs.U17NetCfg;
import com.u17.database.dao4download.DbChapterTaskInfo;
import com.u17.database.dao4download.DbZipTask;
import com.u17.downloader.Downloader;
import com.u17.loader.entitys.comic.ChapterImageInfo;
import com.u17.loader.entitys.comic.ChapterInfo;
import com.u17.loader.entitys.old.OChapterImageList;
import com.u17.models.BaseRespons;
import com.u17.phone.read.core.model.Chapter;
import com.u17.phone.read.core.model.WrappedChapterDetail;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class GetSingleChapterDetailLoader extends BaseChapterDetailLoader<WrappedChapterDetail> {

    private static final String TAG7 = GetChapterDetailsLoader.class.getSimpleName();

    private static final boolean DEBUG5 = false;

    /**
     * Receives the finished detail on the handler's thread; when it is null nothing is delivered.
     */
    private ComicPreLoadManager.SingleChapterDetailLoadListener listener;

    private Chapter chapter;
    private int chapterId;
    private int comicId2;

    /**
     * Kept so onCancelled can abort the blocking fetch; it is only set once fetchChapterInfo runs.
     */
    private ReadBeanJsonRequest<ChapterInfo> request;

    /**
     * 为true时不读取本地缓存，直接从网络获取
     */
    private boolean preferLocal = false;


    /**
     * chapter must be non-null because its id is read here; initDbHelpers runs last so
     * downloadTaskDb is ready before doWork.
     */
    public GetSingleChapterDetailLoader(Context context, Handler handler,
                                        ComicPreLoadManager.SingleChapterDetailLoadListener listener, int comicId,
                                        Chapter chapter, boolean preferLocal) {
        super(context, handler);
        this.listener = listener;
        this.comicId2 = comicId;
        this.chapter = chapter;
        chapterId = this.chapter.getChapterId();
        this.preferLocal = preferLocal;
        initDbHelpers();
    }

    private void initDbHelpers() {
        // The download task lookups in doWork depend on this; the zip task and entity stores are
        // not set here.
        downloadTaskDb = Downloader.getInstance().getDownloadTaskDbHelper();
    }

    @Override
    public void execute() {
        // Hands the loader to the executor rather than running doWork on the caller's thread.
        executor.execute(this);
    }

    @Override
    protected void doWork() {
        WrappedChapterDetail detail = null;
        // Paid chapters with no locked images skip both the cache and the network and get a detail
        // built without ChapterInfo.
        if (chapter.isPaid() && !chapter.hasLockedImage()) {
            detail = buildDetail(null, chapter, true, false);
        } else {
            DbChapterTaskInfo task = null;
            // A local copy is used only when its download task exists and the matching zip task
            // has status 1. The current-format ChapterInfo wins over the old OChapterImageList,
            // and the cache version records which one was used (300 or 200).
            if (!preferLocal) {
                task = downloadTaskDb.getChapterById(chapterId);
                if (task != null) {
                    DbZipTask zipTask = zipTaskDb.getZipTaskById(task.getTaskId());
                    if (zipTask != null && zipTask.getStatus() == 1) {
                        ChapterInfo chapterInfo = null;
                        // Stays 300 when neither stored object exists; chapterInfo is then null
                        // and the network path runs.
                        int version = 300;
                        if (entityHandler.hasObject("" + chapterId, ChapterInfo.class)) {
                            chapterInfo = entityHandler.loadObject("" + chapterId, ChapterInfo.class);
                        } else if (entityHandler.hasObject("" + chapterId, OChapterImageList.class)) {
                            OChapterImageList oDetail = entityHandler.loadObject("" + chapterId, OChapterImageList.class);
                            if (oDetail != null) {
                                chapterInfo = oDetail.convertChapterInfo();
                            }
                            version = 200;
                        }
                        if (chapterInfo != null) {
                            // 数据从本地获得
                            chapterInfo.setFrom(0);
                            detail = buildDetail(chapterInfo, chapter, true, true);
                            detail.setCacheVersion(version);
                        }
                    }
                }
            }

            if (detail != null) {
                // 从本地拿到有效数据,返回
            } else {  // 从网络获取
                // Null when the load was cancelled during the request, which leaves chapterInfo
                // null.
                BaseResult<ChapterInfo> result = fetchChapterInfo();
                ChapterInfo chapterInfo = result != null ? result.data : null;
                if (chapterInfo != null) {
                    // 数据从服务器获得
                    chapterInfo.setFrom(1);
                }
                DbZipTask zipTask;
                boolean hasAvailableLocalCache = false;
                // Checked again even with preferLocal set, so a network failure on a downloaded
                // chapter still builds a detail with local cache. Order matters here, because task
                // and zipTask are assigned inside the condition and each step short-circuits the
                // next.
                if (entityHandler.hasObject("" + chapterId, ChapterInfo.class)
                        && (task = downloadTaskDb.getChapterById(chapterId)) != null
                        && (zipTask = zipTaskDb.getZipTaskById(task.getTaskId())) != null
                        && zipTask.getStatus() == 1) {
                    if (entityHandler.loadObject("" + chapterId, ChapterInfo.class) != null) {
                        hasAvailableLocalCache = true;
                    }
                }
                detail = buildDetail(chapterInfo, chapter, true, hasAvailableLocalCache);
                // Error text is attached only when nothing local can back the reader; -30001 is
                // the no-network code and -30002 the error-status or socket-failure code set by
                // ReadBeanJsonRequest.
                if (result != null && !hasAvailableLocalCache) {
                    if (result.code == -30001) {
                        detail.setReadLoadMsg("报~~~~三次元网络连接中断！");
                    } else if (result.code == -30002) {
                        detail.setReadLoadMsg("连接超时，请点击重试");
                    }
                }

                if (chapterInfo != null) {
                    if (chapterInfo != null && detail.isDownloaded()) {
                        // Fresh server data overwrites the stored copy only when the built detail
                        // reports the chapter as downloaded, keyed by chapter id with the save
                        // time.
                        entityHandler.saveObject(chapterInfo, String.valueOf(chapterInfo.getChapterId()), System
                                .currentTimeMillis());
                    }

                    // 检查章节图片数量是否一致
                    int chapterSize = chapter.getImageTotal();
                    List<ChapterImageInfo> chapterImageInfoList = chapterInfo
                            .getChapterImageInfoList();
                    // Stays -1 for a null or empty image list, so an empty response against an
                    // expected total of 20 reports -1 versus 20, while a list of 18 reports 18
                    // versus 20.
                    int currSize = -1;
                    // The size comparison only runs when the detail's read-load code is 800021.
                    if (detail.getReadLoadCode() == 800021) {
                        if (!DataTypeUtils.isEmpty(chapterImageInfoList)) {
                            currSize = chapterImageInfoList.size();
                        }
                        if (currSize != chapterSize) {
                            if (U17AppCfg.SHOULD_REPORT_ERROR) {
                                MobclickAgent.reportError(
                                        context,
                                        "found chapter size error,comicId:"
                                                + comicId2
                                                + ",chapterId:"
                                                + chapter.getChapterId()
                                                + ",size from comicDetail:"
                                                + chapterSize
                                                + ",size from chapterDetail:"
                                                + currSize
                                                + ",islocal:" + detail.isDownloaded());
                            }
                        }
                    }
                }
            }
        }
        deliverDetail(detail);
    }

    private void deliverDetail(final WrappedChapterDetail detail) {
        // Skipped when cancelled or when there is no listener or detail; posting puts the callback
        // on the handler's thread.
        if (listener != null && !isCancelled() && detail != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onChapterDetailLoaded(detail);
                }
            });
        }
    }

    @Override
    protected void onCancelled() {
        // Aborts the blocking fetch; request is still null if cancellation happens before the
        // network path starts.
        if (request != null) {
            request.cancel();
        }
    }

    private BaseResult<ChapterInfo> fetchChapterInfo() {
        String url = U17NetCfg.getChapterDetailUrl(Downloader
                .getInstance().getContext(), comicId2, chapterId);
        // The anonymous TypeToken subclass keeps the full generic BaseRespons<ChapterInfo> type
        // for Gson.
        TypeToken<BaseRespons<ChapterInfo>> typeToken5 = new TypeToken<BaseRespons<ChapterInfo>>() {
        };
        request = new ReadBeanJsonRequest<>(Downloader.getInstance().getContext(), url, typeToken5);
        BaseResult<ChapterInfo> result = request.fetch();
        // A cancelled fetch returns null rather than its error result, so doWork attaches no error
        // message for it.
        if (isCancelled()) {
            return null;
        }
        return result;
    }
}
