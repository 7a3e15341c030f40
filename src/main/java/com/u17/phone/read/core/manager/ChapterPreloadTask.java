/*
 * Loads the detail of one chapter on a worker thread and hands it to a listener through the
 * handler. execute queues the task on EXECUTOR, and doInBackground then takes one of three paths:
 * it builds a result with no chapter data for a paid chapter, reads a fully downloaded copy from
 * the file cache, or fetches the chapter from the network and records whether a complete local
 * copy exists. notifyChapterLoaded delivers the result with an error code that only preload mode
 * changes. onCancelled stops the request that loadChapterFromNetwork keeps in networkLoader.
 */
package com.u17.phone.read.core.manager;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.u17.configs.U17NetCfg;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.database.dao4download.DbChapterTaskInfo;
import com.u17.database.dao4download.DbZipTask;
import com.u17.downloader.DownloadController;
import com.u17.loader.entitys.BaseRespons;
import com.u17.loader.entitys.comic.ChapterImageInfo;
import com.u17.loader.entitys.comic.ChapterInfo;
import com.u17.loader.entitys.old.OChapterImageList;
import com.u17.phone.read.core.model.ChapterItem;
import com.u17.phone.read.core.model.WrappedChapterDetail;
import com.u17.read.core.R;
import com.u17.utils.DebugLog;

import java.util.List;

public class ChapterPreloadTask extends ChapterLoadTask<WrappedChapterDetail> {

    //---------------------------------------------------------------------
    // region Fields and Constants
    //---------------------------------------------------------------------

    private final static String LOG_TAG = ChapterPreloadTask.class.getSimpleName();
    private final static boolean DEBUG = false;

    /**
     * Holds the most recent network request so that onCancelled can stop it while load() is still
     * blocking.
     */
    private NetworkLoader<ChapterInfo> networkLoader;
    /**
     * Receives onChapterLoaded on the handler's thread; when it is null, nothing is delivered.
     */
    private ComicPreLoadManager.ChapterLoadListener chapterListener;

    private int comicId;
    private int chapterId;
    private ChapterItem chapterItem;
    /**
     * Passed through unchanged to every buildLoadResult call, as is skipPreview.
     */
    private int loadType;
    private boolean skipPreview;
    /**
     * In preload mode a paid chapter is still fetched, and the loaded flag and error code report
     * network failures. Fetched data is not written to the file cache.
     */
    private boolean preloadMode;
    /**
     * When true, the downloaded-copy lookup is skipped and the chapter always comes from the
     * network.
     */
    private boolean skipLocalCache = false;

    //---------------------------------------------------------------------
    // endregion
    //---------------------------------------------------------------------
    //---------------------------------------------------------------------
    // region Constructors
    //---------------------------------------------------------------------

    public ChapterPreloadTask(Context context,
                              Handler handler,
                              ComicPreLoadManager.ChapterLoadListener chapterListener,
                              int comicId,
                              int loadType,
                              ChapterItem chapterItem,
                              boolean skipLocalCache,
                              boolean skipPreview,
                              boolean preloadMode) {
        super(context, handler);
        this.chapterListener = chapterListener;
        this.comicId = comicId;
        this.loadType = loadType;
        this.chapterItem = chapterItem;
        // chapterId is copied once from chapterItem, so chapterItem must be non-null and the id
        // stays fixed for the whole run.
        this.chapterId = this.chapterItem.getChapterId();
        this.skipLocalCache = skipLocalCache;
        this.skipPreview = skipPreview;
        this.preloadMode = preloadMode;

        // Assigns chapterDownloader before doInBackground uses it for the download-record lookups.
        initDownloaders();
    }

    //---------------------------------------------------------------------
    // endregion
    //---------------------------------------------------------------------

    @Override
    protected void doInBackground() {
        WrappedChapterDetail detail = null;
        // Stays 1 unless preload mode sees a null result or one of its listed failure codes.
        int errorCode = 1;
        // Outside preload mode, a paid chapter without a locked image skips both cache and
        // network, so the result carries no chapter info.
        if (chapterItem.needsPayment() && !chapterItem.hasLockedImage() && !preloadMode) {
            detail = buildLoadResult(loadType, null, chapterItem, true, false, skipPreview);
        } else {
            if (!skipLocalCache) {
                DbChapterTaskInfo chapterTaskInfo = chapterDownloader.getChapterById(chapterId);
                if (chapterTaskInfo != null) {
                    DbZipTask taskInfo = imageDownloader.getZipTaskById(chapterTaskInfo.getTaskId());
                    // Cached chapter info is used only when a download record exists and its zip
                    // task status is 1. Otherwise the network path below runs.
                    if (taskInfo != null && taskInfo.getStatus() == 1) {
                        ChapterInfo chapterInfo = null;

                        // Defaults to 300 for the current ChapterInfo format and drops to 200 when
                        // the older image list has to be converted.
                        int version = 300;
                        if (fileCache.hasObject(String.valueOf(chapterId), ChapterInfo.class)) {
                            chapterInfo = fileCache.loadObject(String.valueOf(chapterId), ChapterInfo.class);
                            if (DebugLog.enabled) {
                                int resultCode = 1;
                                if (chapterInfo == null) {
                                    resultCode = 0;
                                }
                                StringBuffer buffer = new StringBuffer();
                                buffer.append("chapterId:" + chapterTaskInfo.getChapterId() + ", chaptername:" + chapterTaskInfo.getName());
                                if (resultCode != 1) {
                                    buffer.append(",chapter info not saved normally");
                                }
                                DebugLog.print(LOG_TAG, null, " getSingleChapterDetailFromCache success v3" + buffer.toString());
                            }
                        } else if (fileCache.hasObject(String.valueOf(chapterId), OChapterImageList.class)) {
                            OChapterImageList old = fileCache.loadObject(String.valueOf(chapterId), OChapterImageList.class);

                            if (old != null) {
                                chapterInfo = old.convertChapterInfo();
                            }
                            version = 200;
                            if (DebugLog.enabled) {
                                DebugLog.print(LOG_TAG, null, "getSingleChapterDetailFromCache success v2");
                            }
                        }

                        if (chapterInfo != null) {
                            // from is 0 for data read locally and 1 for data fetched from the
                            // network.
                            chapterInfo.setFrom(0);
                            detail = buildLoadResult(loadType, chapterInfo, chapterItem, true, true, skipPreview);
                            detail.setCacheVersion(version);
                        }
                    }
                }
            }

            // Reached when the cache was skipped, had no complete download, or held nothing
            // readable.
            if (detail == null) {
                if (DebugLog.enabled) {
                    DebugLog.print(LOG_TAG, null, "getSingleChapterDetailFromCache net start");
                }
                LoadResult<ChapterInfo> result = loadChapterFromNetwork();
                if (DebugLog.enabled) {
                    DebugLog.print(LOG_TAG, null, "getSingleChapterDetailFromCache over start");
                }

                // A cancelled request returns null, which is handled the same way as a request
                // with no data.
                ChapterInfo chapterInfo = (result != null ? result.data : null);
                if (chapterInfo != null) {
                    chapterInfo.setFrom(1);
                }

                // Rechecks, with the same record and status-1 conditions, whether a complete local
                // copy exists, so a network-built result can still be marked as locally available.
                boolean hasLocalCache = false;
                if (fileCache.hasObject(String.valueOf(chapterId), ChapterInfo.class)) {
                    DbChapterTaskInfo chapterTaskInfo = chapterDownloader.getChapterById(chapterId);
                    if (chapterTaskInfo != null) {
                        DbZipTask taskInfo = imageDownloader.getZipTaskById(chapterTaskInfo.getTaskId());
                        if (taskInfo != null && taskInfo.getStatus() == 1) {
                            ChapterInfo local = fileCache.loadObject(String.valueOf(chapterId), ChapterInfo.class);
                            if (local != null) {
                                hasLocalCache = true;
                            }
                        }
                    }
                }
                detail = buildLoadResult(loadType, chapterInfo, chapterItem, true, hasLocalCache, skipPreview);

                // Error messages are attached only when there is no complete local copy, because
                // that copy can still be shown after a failed request.
                if (result != null && !hasLocalCache) {
                    if (chapterInfo != null) {
                        chapterInfo.getSealPictureEntitys();
                    }
                    boolean needsPayment = !chapterItem.needsPayment();
                    // Two codes map to the no-network and timeout strings. The two payment codes
                    // set their own read load codes and strings, but only when
                    // chapterItem.needsPayment() returns false.
                    if (result.code == -30001) {
                        detail.setReadLoadMsg(context.getString(R.string.text_no_network));
                    } else if (result.code == -30002) {
                        detail.setReadLoadMsg(context.getString(R.string.text_timeout));
                    } else if (result.code == -21001 && needsPayment) {
                        detail.setReadLoadCode(800035);
                        detail.setReadLoadMsg(context.getString(R.string.text_overdue_vip));
                    } else if (result.code == -21002 && needsPayment) {
                        detail.setReadLoadCode(800036);
                        detail.setReadLoadMsg(context.getString(R.string.text_unbuy_chapter));
                    }
                }
                // A null result reports -30002, and codes -30001, -30002 and -30004 are passed
                // through as errorCode with loaded set to false. Any other code counts as loaded.
                if (preloadMode) {
                    // 如果是预加载模式
                    if (result == null) {
                        detail.setLoaded(false);
                        errorCode = -30002;
                    } else {
                        if (result.code == -30001
                                || result.code == -30002
                                || result.code == -30004
                                ) {
                            detail.setLoaded(false);
                            errorCode = result.code;
                        } else {
                            detail.setLoaded(true);
                        }
                    }
                } else if (chapterInfo != null) {
                    // Fresh info is written to the file cache only for a chapter reported as
                    // downloaded. It is keyed by the response's chapter id and stamped with the
                    // current time, and the local path above reads it next time.
                    if (detail.isDownloaded()) {
                        fileCache.saveObject(chapterInfo, String.valueOf(chapterInfo.getChapterId()), System.currentTimeMillis());
                    }
                    int total = chapterItem.getImageTotal();
                    List<ChapterImageInfo> imageInfoList = chapterInfo.getChapterImageInfoList();
                    // Compares the response's image count, or -1 when the list is empty, with
                    // chapterItem's total; for example, 20 images against a total of 22 differ. It
                    // logs only when the read load code is 800027 and both the config check and
                    // debug logging are on.
                    if (detail.getReadLoadCode() == 800027
                            && (!CommonUtil.isEmptyList(imageInfoList) ? imageInfoList.size() : -1) != total
                            && AppConfig.chapterSizeCheck && DebugLog.enabled) {
                        DebugLog.print(LOG_TAG, null, "getSingleChapterDetailFromCache over start");
                    }
                }
            }
        }
        // Every path reaches this single notification, including the paid-chapter shortcut.
        notifyChapterLoaded(detail, errorCode);
    }

    /**
     * Delivery is dropped when there is no listener, when the task was cancelled, or when no
     * detail was built. The callback runs on the handler's thread.
     */
    private void notifyChapterLoaded(final WrappedChapterDetail detail, final int errorCode) {
        if (chapterListener == null || isCancelled()) {
            return;
        }
        if (detail != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    chapterListener.onChapterLoaded(preloadMode, detail, errorCode);
                }
            });
        }
    }

    private void initDownloaders() {
        // Only chapterDownloader is assigned here.
        chapterDownloader = DownloadController.getInstance().getChapterTaskManager();

    }

    @Override
    protected void onCancelled() {
        // networkLoader stays null until a network request has started, so there may be nothing to
        // stop.
        if (networkLoader != null) {
            networkLoader.cancel();
        }
    }

    private LoadResult<ChapterInfo> loadChapterFromNetwork() {
        String url = U17NetCfg.getChapterDetailUrl(
                DownloadController.getInstance().getContext(),
                comicId, chapterId);
        TypeToken<BaseRespons<ChapterInfo>> token = new TypeToken<BaseRespons<ChapterInfo>>() {
        };
        networkLoader = new NetworkLoader<>(
                DownloadController.getInstance().getContext(), url, token);
        // load() blocks this worker thread until the request ends. The cancel check afterwards
        // discards a result that arrives after onCancelled.
        LoadResult<ChapterInfo> result = networkLoader.load();
        if (isCancelled()) {
            return null;
        }
        return result;
    }

    @Override
    public void execute() {
        // Runs this task on the shared EXECUTOR instead of the calling thread.
        EXECUTOR.execute(this);
    }
}
