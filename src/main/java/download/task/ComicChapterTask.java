/*
 * Downloads one comic chapter as a zip and unpacks it, after making sure the comic's static and
 * realtime details are available from memory, the local store or the network. onFinished drives
 * the flow: loadStaticDetail and loadRealtimeDetail run under a per-comic lock, then the cover and
 * author avatar are fetched, and after the lock is released loadChapterDetail gets the chapter
 * info and downloadChapterZip hands the zip URL to prepare and startBlocks. canStart extracts the
 * finished zip through ZipEntryHandler, and a ZipException leads to restartChapterTask, which
 * downloads again with a retry counter in the URL. A static DetailCache shares parsed details
 * between chapter tasks, and pause cancels every request the task holds.
 */
package download.task;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import app.cache.ComicCache;
import com.google.gson.reflect.TypeToken;
import com.u17.configs.ApiUrls;
import com.u17.configs.CommonUtil;
import com.u17.database.dao4download.DbChapterTaskInfo;
import com.u17.downloader.ChapterDownloadTask;
import com.u17.downloader.DownloadController;
import com.u17.downloader.DownloadException;
import com.u17.downloader.DownloadTaskItem;
import com.u17.loader.entitys.BaseRespons;
import com.u17.loader.entitys.comic.ChapterInfo;
import com.u17.loader.entitys.comic.ComicRealtimeChapter;
import com.u17.loader.entitys.comic.ComicRealtimeReturnData;
import com.u17.loader.entitys.comic.ComicStatic;
import com.u17.loader.entitys.comic.ComicStaticAuthor;
import com.u17.loader.entitys.comic.ComicStaticChapter;
import com.u17.loader.entitys.comic.ComicStaticReturnData;
import com.u17.loader.entitys.comic.SealPictureEntity;
import com.u17.loader.entitys.old.OChapterImageList;
import com.u17.loader.imageloader.ImageDecodeUtils;
import com.u17.loader.imageloader.utils.ByteCipher;
import com.u17.loader.imageloader.utils.FileUtils;
import com.u17.utils.DebugLog;
import com.u17.utils.FileUtils2;
import com.u17.utils.GzipUtils;
import com.u17.utils.LogUtils;

import download.ChapterTaskDao;
import download.http.DownloadTask2;
import download.http.JsonRequestTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;

public class ComicChapterTask extends DownloadTask {
    private static final String LOG_TAG = "b";
    private static final boolean ENABLED = true;
    public static final String COMIC_ID_KEY = "comicId";
    public static final String CHAPTER_ID_KEY = "chapterId";
    private static final String REFRESH_PARAM = "downloadrefresh";
    private static final boolean DEBUG;

    static {
        DEBUG = DebugLog.ENABLED && LogUtils.ENABLED;
    }

    /**
     * Shared by all chapter tasks and keyed by comic id; it is checked before the store and the
     * network, so chapters of one comic reuse one fetch of the details.
     */
    private static DetailCache cache;
    protected static ChapterTaskDao chapterTaskDao;
    /**
     * Holds one lock object per comic id, truncated to int. getLock creates them on demand, and
     * onFinished holds one while it loads the details.
     */
    private final static SparseArray<Object> lockMap;
    private ComicStaticReturnData staticDetail;
    private ComicRealtimeReturnData realtimeDetail;
    /**
     * These request fields are kept so that pause can cancel whichever request is currently
     * running.
     */
    private JsonRequestTask<ComicStaticReturnData> staticRequest;
    private JsonRequestTask<ComicRealtimeReturnData> realtimeRequest;
    private JsonRequestTask<List<ChapterInfo>> chapterListRequest;
    private JsonRequestTask<ChapterInfo> chapterRequest;
    private long comicId;
    private long chapterId;
    protected ComicCache store;
    protected DbChapterTaskInfo taskInfo = null;
    public ChapterInfo chapter;
    private String cachedUrl;
    /**
     * Keyed by image URL. downloadFile cancels and replaces an earlier entry for the same URL, and
     * pause cancels every entry and then clears the map.
     */
    private HashMap<String, DownloadTask2> imageRequests = new HashMap<String, DownloadTask2>();
    /**
     * Set from the item's state in the constructor and passed to store.getImagePath to choose the
     * directory for the chapter zip.
     */
    private int storageType = 0;
    private String cachedPath;

    static {
        cache = new DetailCache();
        chapterTaskDao = DownloadController.getInstance().getChapterTaskManager();
        lockMap = new SparseArray<>();
    }

    /**
     * Ordering is delegated to compareBlocks, so tasks sort by comic id and then by chapter id.
     */
    @Override
    public int compareTo(Object o) {
        DownloadTask downloadTask = (DownloadTask) o;
        return compareBlocks(downloadTask);
    }

    /**
     * The item must be a ChapterDownloadTask, or the cast throws. TaskFactory creates this class
     * only for items of type 0.
     */
    public ComicChapterTask(int priority, DownloadTaskItem item) {
        super(priority, item);

        this.store = downloadManager.getHandler();
        ChapterDownloadTask mTask = (ChapterDownloadTask) item;

        this.comicId = mTask.getComicId();
        this.chapterId = mTask.getChapterId();
        storageType = mTask.getState();
    }

    @Override
    public int getPriority() {
        return 0;
    }

    public long buildBlocks() {
        return comicId;
    }

    @Override
    public void onFinished() {
        // The task record is reloaded from the DAO on each run. onDownloadInfo and the logging use
        // it later.
        taskInfo = chapterTaskDao.getChapterByTaskId(dbTask.getTaskId());
        if (isPaused()) {
            return;
        }

        // All tasks for the same comic wait on this one object, so only one of them fetches the
        // comic details at a time. The others then find the details in the shared cache.
        Object o = getLock((int) comicId);

        boolean staticAndRealTimeReady = false;
        synchronized (o) {
            //base info (static info) and dynamic return data (dynamic info)

            if (loadStaticDetail()) {
                // The assignment makes the flag true only when both detail loads succeeded. Only
                // in that case are the cover and avatar fetched and the chapter itself loaded.
                if (staticAndRealTimeReady = loadRealtimeDetail()) {
                    downloadCover();
                    downloadAvatar();
                }
            }
        }

        // The chapter info request runs after the lock is released, so other chapter tasks of the
        // same comic are not blocked by it.
        if (staticAndRealTimeReady) {
            loadChapterDetail();
            return;
        }
    }

    /**
     * Lookup and insertion both happen inside lockMap's monitor. Two tasks asking for the same
     * comic id therefore always get the same object, never two fresh ones.
     */
    private Object getLock(int taskId) {
        synchronized (lockMap) {
        Object o = lockMap.get(taskId);
        if (o == null){
            o = new Object();
            lockMap.put(taskId, o);

            if (DEBUG) {
                LogUtils.debug(LOG_TAG + " getLock", "taskId:" + this.taskId + ",do not has a lock , create");
            }
        }else{
            if (DEBUG) {
                LogUtils.debug(LOG_TAG + " getLock", "taskId:" + this.taskId + ",has a lock already");
            }
        }

        return o;
        }
    }

    @Override
    public void restart() {
        super.restart();

        if (DEBUG) {
            LogUtils.debug(LOG_TAG + " onCancel", "taskId:" + getTaskId() + ",status:" + 0);
            if (taskInfo != null) {
                LogUtils.debug(LOG_TAG + " onCancel", "taskId:" + getTaskId() + ",chapterName:" + taskInfo.getName());
            }
        }
    }

    @Override
    public void pause() {
        // The requests are cancelled before super.pause runs. Loops still waiting on them then
        // return a null result and see isPaused.
        if (staticRequest != null) {
            staticRequest.cancel();
        }

        if (realtimeRequest != null) {
            realtimeRequest.cancel();
        }

        // Each image download is cancelled before the map is cleared. A paused task therefore
        // keeps no references to running downloads.
        Set<String> keySet = imageRequests.keySet();
        for (String url : keySet) {
            if (!TextUtils.isEmpty(url)) {
                DownloadTask2 r = imageRequests.get(url);
                if (r != null) {
                    r.cancel();
                }
            }
        }

        imageRequests.clear();

        if (chapterListRequest != null) {
            chapterListRequest.cancel();
        }

        if (chapterRequest != null) {
            chapterRequest.cancel();
        }
        super.pause();
    }

    /**
     * Returns true once staticDetail is set. It tries the shared cache first, then a fresh stored
     * copy, then the network. A failure, other than a pause, is reported through handleError
     * before false is returned.
     */
    private boolean loadStaticDetail() {
        if (isPaused()) {
            return false;
        }

        if (comicId == -1) {
            handleError(DownloadException.ERROR_INVALIDATE_COMICID);
            return false;
        }

        final boolean objectFresh = store.isObjectFresh("" + comicId, ComicStaticReturnData.class);
        staticDetail = cache.getStaticDetail(comicId);

        // On a memory hit with a stale stored copy, the copy is saved again with the current time.
        // A failed save is reported as an IO error.
        if (staticDetail != null) {
            if (!objectFresh) {
                final long now = System.currentTimeMillis();
                if (!store.saveObject(staticDetail, "" + comicId, now)) {
                    handleError(DownloadException.ERROR_FILE_IO_EXCEPTION);
                    return false;
                }
            }

            if (DebugLog.ENABLED) {
                DebugLog.log(LOG_TAG + " saveStaticComicDetail", null, "cache has:" + staticDetail.toString());
            }

            return true;
        }

        // The store is read only while its copy is fresh. If loadObjectStrict gives null, the code
        // falls through to the network request.
        if (objectFresh) {
            staticDetail = store.loadObjectStrict("" + comicId, ComicStaticReturnData.class);
            if (staticDetail != null) {
                staticDetail.onDataReady();
                if (DebugLog.ENABLED) {
                    DebugLog.log(LOG_TAG + " saveStaticComicDetail", null, "file has:" + staticDetail.toString());
                }
            }
        }

        if (objectFresh && staticDetail != null) {
            return true;
        }

        String staticUrl = ApiUrls.detailStaticUrl(DownloadController.getInstance().getContext(), Long.parseLong("" + comicId));
        TypeToken<BaseRespons<ComicStaticReturnData>> token = new TypeToken<BaseRespons<ComicStaticReturnData>>() {
        };
        staticRequest = new JsonRequestTask(DownloadController.getInstance().getContext(), staticUrl, token, this);

        // execute runs the request before getResult is read. A null result counts as "comic info
        // not found", unless the task was paused meanwhile.
        staticRequest.execute();
        staticDetail = staticRequest.getResult();

        // A pause during the request clears the task state instead of reporting an error.
        if (isPaused()) {
            clearTaskState();
            return false;
        }

        if (staticDetail != null) {
            staticDetail.onDataReady();
            staticDetail.getComicStatic();

            final long now = System.currentTimeMillis();
            // A network result is stored first and only then put into the shared cache. If the
            // save fails, the memory cache is not filled.
            if (!store.saveObject(staticDetail, "" + comicId, now)) {
                handleError(DownloadException.ERROR_FILE_IO_EXCEPTION);
                return false;
            }
            cache.putStaticDetail(comicId, staticDetail);
            if (DEBUG) {
                LogUtils.debug(LOG_TAG + "saveStaticComicDetail", "net success:" + staticDetail.toString());
            }
        } else {
            if (isPaused()) {
                return false;
            }
            handleError(DownloadException.ERROR_COMICINFO_NOT_FOUND);
            return false;
        }

        return true;
    }

    /**
     * Follows the same order as loadStaticDetail: shared cache, then a fresh stored copy, then the
     * network. Here a stored copy that cannot be read also falls through to the network.
     */
    private boolean loadRealtimeDetail() {
        if (isPaused()) {
            return false;
        }

        realtimeDetail = cache.getRealtimeDetail(comicId);
        final boolean objectFresh = store.isObjectFresh("" + comicId, ComicRealtimeReturnData.class);
        if (realtimeDetail != null) {
            if (!objectFresh) {
                if (!store.saveObject(realtimeDetail, "" + comicId, System.currentTimeMillis())) {
                    handleError(DownloadException.ERROR_FILE_IO_EXCEPTION);
                    return false;
                }
            }

            if (DebugLog.ENABLED) {
                DebugLog.log(LOG_TAG + " saveDynamicDetail", null, "cache has:" + realtimeDetail.toString());
            }
            return true;
        }

        if (objectFresh) {
            realtimeDetail = store.loadObjectStrict("" + comicId, ComicRealtimeReturnData.class);
            if (realtimeDetail != null) {
                realtimeDetail.onRealTimeDataReady();
            }

            if (DebugLog.ENABLED) {
                DebugLog.log(LOG_TAG + " saveDynamicDetail", null, "mComicRealtimeReturnData==null");
            }
        }

        if (realtimeDetail == null) {
            String realtimeUrl = ApiUrls.detailRealtimeUrl(DownloadController.getInstance().getContext(), comicId);
            TypeToken<BaseRespons<ComicRealtimeReturnData>> token = new TypeToken<BaseRespons<ComicRealtimeReturnData>>() {
            };
            realtimeRequest = new JsonRequestTask(DownloadController.getInstance().getContext(), realtimeUrl, token, this);

            realtimeRequest.execute();

            realtimeDetail = realtimeRequest.getResult();
            boolean saveObject = false;
            if (realtimeDetail != null) {
                realtimeDetail.onRealTimeDataReady();
                // Here the memory cache is filled even when the store save fails. The method's
                // result is the outcome of that save.
                saveObject = store.saveObject(realtimeDetail, "" + comicId, System.currentTimeMillis());
                cache.putRealtimeDetail(comicId, realtimeDetail);

                if (DebugLog.ENABLED) {
                    DebugLog.log(LOG_TAG + " saveDynamicDetail", null, "net success:" + realtimeDetail.toString());
                }

                if (!saveObject) {
                    handleError(DownloadException.ERROR_FILE_IO_EXCEPTION);
                }

                return saveObject;
            } else {
                if (isPaused()) {
                    return false;
                }

                handleError(DownloadException.ERROR_COMICINFO_NOT_FOUND);
                return false;
            }
        }

        return true;
    }

    /**
     * Saves the cover to the path store.getCoverUri gives. The result only reflects whether the
     * download succeeded.
     */
    private boolean downloadCover() {
        if (isPaused()) {
            return false;
        }

        ComicStatic info = staticDetail.getComicStatic();
        String cover = info.getCover();

        return downloadFile(cover, store.getCoverUri(cover));
    }

    /**
     * Returns false when the comic has no author entry. Otherwise the avatar goes to
     * store.getSealPictureUri.
     */
    private boolean downloadAvatar() {
        if (isPaused()) {
            return false;
        }

        ComicStatic info = staticDetail.getComicStatic();
        ComicStaticAuthor auth = info.getComicStaticAuthor();
        if (auth != null) {
            String avatar = auth.getAvatar();
            return downloadFile(avatar, store.getSealPictureUri(avatar));
        }

        return false;
    }

    /**
     * Only the first seal picture is considered, and only when its state is 1. Every other case
     * returns false.
     */
    private boolean downloadPreview(ChapterInfo chapterInfo) {
        if (chapterInfo != null) {
            List<SealPictureEntity> sealPictureEntities = chapterInfo.getSealPictureEntitys();
            if (!CommonUtil.isEmptyList(sealPictureEntities)) {
                SealPictureEntity sealPictureEntity = sealPictureEntities.get(0);

                if (sealPictureEntity != null && sealPictureEntity.getState() == 1) {
                    String preview_image_url = sealPictureEntity.getPreview_image_url();
                    return downloadFile(preview_image_url, store.getSealPictureUri(preview_image_url));
                }
            }
        }

        return false;
    }

    /**
     * Returns true when there is nothing to save (a null uri) or when the target file already
     * exists. Otherwise it creates the directory and an empty file, downloads synchronously, and
     * treats status 1 as success.
     */
    private boolean downloadFile(String url, URI uri) {
        if (uri == null) {
            return true;
        }

        // new File(URI) accepts only absolute file: URIs, so the store must hand back file URIs.
        File file = new File(uri);
        if (file.exists()) {
            return true;
        }

        File dir = file.getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }

        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            Log.e("exp", e.getMessage());
            return false;
        }

        // An earlier download of the same URL is cancelled before a new one replaces it in
        // imageRequests.
        DownloadTask2 downloadTask2 = imageRequests.get(url);
        if (downloadTask2 != null) {
            downloadTask2.cancel();
        }

        downloadTask2 = new DownloadTask2(DownloadController.getInstance().getContext(), url, uri, 1, null, false);
        int status = downloadTask2.download();
        // The request is recorded after download returns, so pause can still cancel it. A pause
        // during the download turns the result into false.
        imageRequests.put(url, downloadTask2);

        if (isPaused()) {
            return false;
        }

        return status == 1;
    }

    @Deprecated
    private void loadChapterList() {
        if (isPaused()) {
            return;
        }

        ComicStatic comicStatic = staticDetail.getComicStatic();
        if (chapterId == -1 || comicStatic == null) {
            handleError(DownloadException.ERROR_INVALIDATE_CHAPTERID);
            return;
        }

        if (!comicStatic.isNormalComic()) {
            return;
        }

        if (store.isObjectFresh("" + chapterId, ChapterInfo.class)) {
            chapter = store.loadObject("" + chapterId, ChapterInfo.class);
        }

        ComicStaticChapter staticChapter = staticDetail.getStaticChapter((int) chapterId);
        if (staticChapter == null) {
            handleError(DownloadException.ERROR_CHAPTERDETAIL_NOT_FOUND);
            return;
        }

        int type = staticChapter.getType();
        if (chapter == null && type == 0) {
            String chapterListUrl = ApiUrls.chapterListUrl(DownloadController.getInstance().getContext(), comicId);
            TypeToken<BaseRespons<List<ChapterInfo>>> token = new TypeToken<BaseRespons<List<ChapterInfo>>>() {
            };
            chapterListRequest = new JsonRequestTask(DownloadController.getInstance().getContext(), chapterListUrl, token, this);
            chapterListRequest.execute();

            List<ChapterInfo> chapterInfos = chapterListRequest.getResult();
            if (!CommonUtil.isEmptyList(chapterInfos)) {
                for (ChapterInfo info : chapterInfos) {
                    int chapterType = getChapterType(info.getChapterId());
                    if (!TextUtils.isEmpty(info.getZipHighWebpAddress()) && chapterType == 0) {

                        if (info.getChapterId() == (int) chapterId) {
                            chapter = info;
                        }

                        if (!store.hasObject("" + info.getChapterId(), OChapterImageList.class)) {
                            if (!store.saveObject(info, "" + info.getChapterId(), 0)) {
                                handleError(DownloadException.ERROR_FILE_IO_EXCEPTION);
                            }
                        }
                    }
                }
            } else {
                if (isPaused()) {
                    return;
                }
                handleError(DownloadException.ERROR_CHAPTERDETAIL_NOT_FOUND);
            }
        }
    }

    /**
     * Returns -1 when either detail has no entry for the chapter. A realtime isView of 1 gives 0;
     * otherwise the static chapter type is returned.
     */
    private int getChapterType(int chapterId) {
        ComicStaticChapter s = staticDetail.getStaticChapter(chapterId);
        ComicRealtimeChapter r = realtimeDetail.getRealTimeChapter(chapterId);

        if (s != null && r != null) {
            int type = s.getType();
            boolean isView = r.getIsView() == 1;

            if (isView) {
                return 0;
            } else {
                return type;
            }
        }

        return -1;
    }

    /**
     * Uses the chapter already in memory first, then any stored copy, then the network. In the
     * first two cases no save is done before the zip and preview downloads.
     */
    private void loadChapterDetail() {
        if (isPaused()) {
            return;
        }

        if (chapterId == -1) {
            if (DebugLog.ENABLED) {
                DebugLog.log(LOG_TAG + " saveChapterDetail", null, "chapter id error");
            }
            handleError(DownloadException.ERROR_INVALIDATE_CHAPTERID);
            return;
        }

        // hasObject does not check freshness here. Once chapter info has been saved, it is reused,
        // including the zip address restartChapterTask rewrote.
        if (chapter == null && store.hasObject("" + chapterId, ChapterInfo.class)) {
            chapter = store.loadObjectStrict("" + chapterId, ChapterInfo.class);
        }

        if (chapter == null) {
            String chapterUrl = ApiUrls.chapterUrl(DownloadController.getInstance().getContext(), comicId, chapterId);
            TypeToken<BaseRespons<ChapterInfo>> token = new TypeToken<BaseRespons<ChapterInfo>>() {
            };
            chapterRequest = new JsonRequestTask(DownloadController.getInstance().getContext(), chapterUrl, token, this);
            chapterRequest.execute();
            chapter = chapterRequest.getResult();

            boolean saveObject = false;

            // Chapter info from the network is saved before the download. If the save fails, no
            // zip or preview is fetched.
            if (chapter != null) {
                saveObject = store.saveObject(chapter, "" + chapterId, System.currentTimeMillis());

                if (DebugLog.ENABLED) {
                    DebugLog.log(LOG_TAG + " saveChapterDetail", null, "net has:" + chapter.toString());
                }

                if (!saveObject) {
                    handleError(DownloadException.ERROR_FILE_IO_EXCEPTION);
                    return;
                }

                downloadChapterZip();
                downloadPreview(chapter);

            } else {
                if (DebugLog.ENABLED) {
                    DebugLog.log(LOG_TAG + " saveChapterDetail", null, "chapter null,is request cancel" + chapterRequest.cancelled);
                }
                if (isPaused()) {
                    return;
                }
                handleError(DownloadException.ERROR_CHAPTERDETAIL_NOT_FOUND);
            }
        } else {
            downloadChapterZip();
            downloadPreview(chapter);
        }
    }

    private void downloadChapterZip() {
        if (isPaused()) {
            return;
        }

        // Builds the zip target from the image directory and the task id. For example, path
        // /sd/img with taskId 42 gives file:/sd/img/42.zip. An empty path leaves the URI null.
        String path = store.getImagePath("" + chapterId, storageType);

        String saveFilePath = null;

        if (!TextUtils.isEmpty(path)) {
            saveFilePath = "file:" + "".concat(path)
                    .concat(File.separator)
                    .concat("" + taskId).concat(".zip");
        }

        URI uri = saveFilePath != null ? URI.create(saveFilePath) : null;
        // The download blocks start only when prepare accepts the target and the chapter's zip
        // address.
        if (prepare(uri, chapter.getZipHighWebpAddress())) {
            startBlocks();
        }
    }

    @Override
    public void startThreads() {
        super.startThreads();

        if (taskInfo != null && DebugLog.ENABLED) {
            DebugLog.log(LOG_TAG + " onDownloading", null, "taskId:" + getTaskId() + ",chapterName:" + taskInfo.getName());
        }
    }

    /**
     * The total size is written to the chapter record, and listeners are notified with event code
     * 0, the URL and the size.
     */
    @Override
    public void onDownloadInfo(String url, long totalBytes) {
        taskInfo.setTotalbytes(totalBytes);
        chapterTaskDao.saveChapterInfo(taskInfo);

        downloadManager.notifyTaskEvent(0, url, totalBytes);
    }

    @Override
    protected long getFirstChunkSize() {
        // The first chunk is 100 KiB, or the whole file if it is smaller. For example, a total of
        // 40000 bytes gives 40000.
        return Math.min(1024 * 100, dbTask.getTotalBytes());
    }

    /**
     * Extracts the downloaded zip into its own directory through ZipEntryHandler. A read error
     * recorded by the handler is rethrown, so it follows the same failure path as the extraction
     * itself.
     */
    @Override
    public boolean canStart() {
        File file = new File(uri);
        File dir = file.getParentFile();

        try {
            ZipEntryHandler handler = new ZipEntryHandler();
            GzipUtils.extractZipEntries(file, dir.getPath(), handler);
            if (handler.readError != null) {
                throw handler.readError;
            }
            // The zip is kept while debug logging is enabled. In all other cases it is deleted
            // after extraction.
            if (!DebugLog.ENABLED) {
                file.delete();
            }

            return true;
        } catch (Exception e) {
            if (DebugLog.ENABLED) {
                DebugLog.log(LOG_TAG + " onReportTaskCompleted", e, "");
            }

            e.printStackTrace();
            // A ZipException means the archive is damaged, so the chapter is downloaded again. Any
            // other exception is reported as "unzip failed".
            if (e instanceof ZipException) {
                restartChapterTask();
            } else {
                handleError(DownloadException.ERROR_FILE_UNZIP_FAILED);
            }

            return false;
        }
    }

    /**
     * Stops the running blocks, deletes the zip, resets the progress to 0 and downloads again. A
     * retry counter is carried in the downloadrefresh query parameter.
     */
    private void restartChapterTask() {
        stopThreads();

        // This is the uri field, the zip file. It is used here before the local variable of the
        // same name hides it.
        FileUtils2.deleteRecursively(uri.getPath());

        dbTask.setCurrBytes(0L);
        dao.saveSingleZipTask(dbTask);

        notifySpeed(0L, 0);

        if (isPaused()) {
            return;
        }

        // From here on, uri is the parsed savePath, which provides the scheme, authority, path and
        // query values.
        final Uri uri = Uri.parse(savePath);
        final String refreshQueryValue = uri.getQueryParameter(REFRESH_PARAM);
        String refreshParamValue = "0";

        // Without a counter the value becomes 0. Each later failure adds one: 0, 1, 2, 3. When 3
        // is read, the error is reported instead, so at most four retries happen. An unparseable
        // value stays -1 and becomes 0.
        if (!TextUtils.isEmpty(refreshQueryValue)) {
            int refreshNumbers = -1;
            try {
                refreshNumbers = Integer.parseInt(refreshQueryValue);
                if (refreshNumbers == 3) {
                    handleError(DownloadException.ERROR_FILE_UNZIP_FAILED);
                    return;
                }
            } catch (Exception e) {
            }
            refreshParamValue = "" + ++refreshNumbers;
        }

        final String scheme = uri.getScheme();
        final String authority = uri.getAuthority();
        final String path = uri.getPath();
        final String updateTimeParamValue = uri.getQueryParameter("update_time");
        // Only update_time and the counter are kept in the rebuilt query; any other query
        // parameters are left out.
        final String newSavePath = new StringBuffer().append(scheme)
                .append("://")
                .append(authority)
                .append(path)
                .append("?")
                .append("update_time")
                .append("=")
                .append(updateTimeParamValue)
                .append("&")
                .append(REFRESH_PARAM)
                .append("=")
                .append(refreshParamValue)
                .toString();

        if (DebugLog.ENABLED) {
            DebugLog.log(LOG_TAG + " restartChapterTaskDueToNoFoundEocd()", null, "old url:" + savePath + ", new url:" + newSavePath);
        }

        // The new address is saved with the chapter. Because loadChapterDetail reuses stored
        // chapter info, a later run keeps the counter.
        chapter.setZipHighWebpAddress(newSavePath);
        store.saveObject(chapter, "" + chapterId, 0L);

        downloadChapterZip();
    }

    @Override
    public void onError(int code) {
    }

    /**
     * Within one comic, a task whose chapter id is at least the other task's sorts as 1; across
     * comics, the comic ids decide. For example, this task (comic 5, chapter 10) against (comic 5,
     * chapter 3) gives 1. A task of another class gives 0.
     */
    @Override
    public int compareBlocks(DownloadTask o) {
        if (o instanceof ComicChapterTask) {
            ComicChapterTask mTask = (ComicChapterTask) o;
            long thatChapterId = mTask.chapterId;
            final long thatComicId = mTask.comicId;

            if (thatComicId == comicId) {
                return thatChapterId <= chapterId ? 1 : -1;
            }

            return thatComicId <= comicId ? 1 : -1;
        }

        return 0;
    }

    /**
     * Only the realtime entry is dropped, so the next chapter task of this comic fetches realtime
     * data again while it reuses the static data.
     */
    public static void removeRealtimeCache(long comicId) {
        if (comicId != -1 && cache.getRealtimeDetail(comicId) != null) {
            cache.removeRealtime(comicId);
        }
    }

    /**
     * Both entries are removed, but only when a realtime entry exists for the comic.
     */
    public static void removeCache(long comicId) {
        if (comicId != -1 && cache.getRealtimeDetail(comicId) != null) {
            cache.removeAll(comicId);
        }
    }

    /**
     * Fills the shared cache with details loaded elsewhere. Both are stored only when no static
     * entry exists yet, so existing entries are never overwritten.
     */
    public static void cacheDetails(int comicId, ComicStaticReturnData comicDetail, ComicRealtimeReturnData realtimeDetail) {
        if (comicId != -1 && comicDetail != null && realtimeDetail != null) {
            if (!cache.containsStatic(comicId)) {
                cache.putStaticDetail(comicId, comicDetail);
                cache.putRealtimeDetail(comicId, realtimeDetail);
            }
        }
    }

    /**
     * Two maps keyed by comic id. Every method is synchronized on the cache, and the put methods
     * ignore id -1 and null details.
     */
    public static class DetailCache {
        private HashMap<Long, ComicStaticReturnData> staticDetails = new HashMap<>();
        private HashMap<Long, ComicRealtimeReturnData> realtimeDetails = new HashMap<>();

        public synchronized ComicStaticReturnData getStaticDetail(long comicId) {
            return staticDetails.get(comicId);
        }

        public synchronized ComicRealtimeReturnData getRealtimeDetail(long comicId) {
            return realtimeDetails.get(comicId);
        }

        public synchronized void putStaticDetail(long comicId, ComicStaticReturnData detail) {
            if (comicId != -1 && detail != null) {
                staticDetails.put(comicId, detail);
            }
        }

        public synchronized void putRealtimeDetail(long comicId, ComicRealtimeReturnData detail) {
            if (comicId != -1 && detail != null) {
                realtimeDetails.put(comicId, detail);
            }
        }

        public synchronized boolean containsStatic(long comicId) {
            return staticDetails.containsKey(comicId);
        }

        public synchronized void clearAll() {
            staticDetails.clear();
            realtimeDetails.clear();
        }

        public synchronized void removeRealtime(long comicId) {
            realtimeDetails.remove(comicId);
        }

        public synchronized void removeAll(long comicId) {
            realtimeDetails.remove(comicId);
            staticDetails.remove(comicId);
        }
    }

    /**
     * Used by canStart to write each zip entry to disk. The entry bytes are passed through the
     * ByteCipher from ImageDecodeUtils when they are written.
     */
    class ZipEntryHandler extends GzipUtils.EntryWriter {
        ByteCipher imageCache = null;
        Exception readError = null;

        public ZipEntryHandler() {
            imageCache = ImageDecodeUtils.getEncryptor();
        }

        @Override
        public void writeEntry(InputStream in, String dir, ZipEntry entry) {
            saveEntry(in, dir, entry);
        }

        /**
         * Reads the whole entry into memory first. Empty entries, failed reads and names that
         * resolve outside dir are skipped; a failed read is kept in readError for canStart.
         */
        private void saveEntry(InputStream inStream, String dir, ZipEntry entry) {
            String fileName = entry.getName();
            ByteArrayOutputStream outStream = null;
            byte[] fileByte = null;
            try {
                outStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[100];
                int len;
                // The loop stops at end of stream. It would also stop on a read of 0 bytes.
                while ((len = inStream.read(buffer)) > 0) {
                    outStream.write(buffer, 0, len);
                }
                fileByte = outStream.toByteArray();
            } catch (Exception e) {
                readError = e;
                if (DEBUG) {
                    Log.e(LOG_TAG, "", e);
                }
            } finally {
                try {
                    if (outStream != null) {
                        outStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Entries that are empty, failed to read, or resolve outside dir are not written.
            if (fileByte != null && fileByte.length > 0 && isInsideDir(dir, fileName)) {
                FileUtils.writeFile(dir, fileName, fileByte, false, imageCache);
            }
        }

        /**
         * Compares canonical paths, with a trailing separator added to the base. For example, dir
         * /a/b and name ../c resolve to /a/c and are rejected, and /a/bc does not pass as inside
         * /a/b.
         */
        private boolean isInsideDir(String dir, String fileName) {
            try {
                String base = new File(dir).getCanonicalPath();
                String target = new File(dir, fileName).getCanonicalPath();
                return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
            } catch (IOException e) {
                return false;
            }
        }
    }
}
