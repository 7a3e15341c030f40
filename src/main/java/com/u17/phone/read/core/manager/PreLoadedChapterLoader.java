/*
 * For one comic, reconciles the download database (chapter tasks, zip tasks with status 1, and the
 * comic task) with the preload manager's chapter items. It walks the comic's sorted chapters. Each
 * chapter whose zip has finished and whose preload item is not yet marked downloaded is rebuilt
 * from cached data: a ChapterInfo gives cache version 300, a converted OChapterImageList gives
 * 200, and otherwise a placeholder is built with the viewed flag cleared. A chapter whose zip has
 * not finished has its preload item reset to not downloaded, in place. The list is then posted to
 * the AllChaptersListener through the handler.
 */
package com.u17.phone.read.core.manager;

import android.content.Context;
import android.os.Handler;

import com.u17.configs.CommonUtil;
import com.u17.database.dao4download.DbChapterTaskInfo;
import com.u17.database.dao4download.DbComicInfo;
import com.u17.database.dao4download.DbZipTask;
import com.u17.loader.entitys.comic.ChapterInfo;
import com.u17.loader.entitys.old.OChapterImageList;
import com.u17.phone.read.core.model.ChapterItem;
import com.u17.phone.read.core.model.ComicReadModel;
import com.u17.phone.read.core.model.WrappedChapterDetail;
import com.u17.utils.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

/**
 * <p>Description: 获取预加载下载信息.</p>
 */
public class PreLoadedChapterLoader extends ChapterLoadTask<List<WrappedChapterDetail>> {
    private ComicPreLoadManager.AllChaptersListener allChaptersListener;
    private ComicPreLoadManager preLoadManager;

    private ComicReadModel readModel;
    private int chapterCount;

    private static final String TAG10 = PreLoadedChapterLoader.class.getSimpleName();
    private static final boolean DEBUG_LOG = false;

    public PreLoadedChapterLoader(Context context, Handler handler, ComicPreLoadManager preLoadManager,ComicPreLoadManager.AllChaptersListener listener,ComicReadModel readModel) {
        super(context, handler);
        this.readModel = readModel;
        // pageType, a field of the base task, is set to the comic id.
        this.pageType = readModel.getComicId();
        this.allChaptersListener = listener;
        this.preLoadManager = preLoadManager;
    }

    @Override
    protected void doInBackground() {
        LoadResult<List<WrappedChapterDetail>> result = new LoadResult<>();
        if (readModel == null) {
            result.code = -30004;
            result.message = "";
        }
        // chapterCount takes readModel.getComicStatus() and is passed as the first argument to
        // every buildLoadResult call.
        chapterCount = readModel.getComicStatus();

        // The code is set to 1 after initDownloaders, even when it returns null. In that case the
        // listener receives onAllChaptersLoaded with null data.
        result.data = initDownloaders();
        result.code = 1;
        deliverResult(result);
    }

    /**
     * Nothing is posted when there is no listener or the task is cancelled. A negative code goes
     * to onAllChaptersFailed, and a null result is reported as -30004 with an empty message.
     */
    private void deliverResult(final LoadResult<List<WrappedChapterDetail>> result){
        if (allChaptersListener != null && !isCancelled()) {
            if (result == null || result.code < 0) {
                final int code = result == null ? -30004 : result.code;
                final String message = result == null ? "" : result.message;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        allChaptersListener.onAllChaptersFailed(code, message);
                    }
                });
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        allChaptersListener.onAllChaptersLoaded(result.data, true);
                    }
                });
            }
        }
    }

    private List<WrappedChapterDetail> initDownloaders(){
        final List<WrappedChapterDetail> chapters = new ArrayList<>();
        long comicId = readModel.getComicId();
        HashMap<Long, DbChapterTaskInfo> chapterTaskMap = chapterDownloader.getChapterMapById(comicId);
        HashMap<String, DbZipTask> zipTaskHashMap = imageDownloader.getZipTaskMapByGroupAndStatus(comicId, 1);

        DbComicInfo comicInfo = downloader.getComicTask(comicId);
        // If any of the three sources is missing or empty, the method returns null and builds no
        // chapters.
        if (CommonUtil.isEmptyMap(chapterTaskMap) || CommonUtil.isEmptyMap(zipTaskHashMap) || comicInfo == null) {
            return null;
        }
        TreeSet<ChapterItem> chapterItems = readModel.getSortedChapters();
        if (CommonUtil.isEmptyCollection(chapterItems)) {
            return null;
        }
        for (ChapterItem chapterItem : chapterItems) {
            // Cancellation is checked once per chapter. A cancel discards the partial list by
            // returning null.
            if (isCancelled()) {
                return null;
            }

            long chapterId = chapterItem.getChapterId();
            DbChapterTaskInfo chapterTaskInfo = chapterTaskMap.get(chapterId);
            WrappedChapterDetail preItem = preLoadManager.getPreloadItem((int)chapterId);
            boolean zipTaskHasDownload = false;
            if(chapterTaskInfo!=null){
                DbZipTask dbZipTask = zipTaskHashMap.get(chapterTaskInfo.getTaskId());
                // A chapter counts as downloaded only if its task id maps to a zip task whose
                // status is 1.
                zipTaskHasDownload = dbZipTask != null && dbZipTask.getStatus() == 1;
            }


            if(zipTaskHasDownload){
                // Only existing preload items not yet marked downloaded are rebuilt. Chapters with
                // no preload item, or with one already marked downloaded, add nothing.
                if(preItem !=null && !preItem.isDownloaded()){
                    ChapterInfo cache = null;
                    if (fileCache.hasObject(chapterId + "", ChapterInfo.class)) {
                        cache = fileCache.loadObject(chapterId + "", ChapterInfo.class);
                    }
                    if(DebugLog.enabled){
                        boolean hasProblem = cache == null;
                        StringBuffer buffer = new StringBuffer();
                        // chapterTaskInfo is non-null here, because zipTaskHasDownload can only be
                        // true after it was found.
                        buffer.append("chapterId:" + chapterId + ", chaptername:" + chapterTaskInfo.getName());
                        if (hasProblem) {
                            buffer.append(",chapter info not saved normally");
                        }
                        DebugLog.log(TAG10, null, " getUpdatedChapterDetailsFromCache," + buffer.toString());
                    }

                    if(cache !=null){
                        // The second-to-last flag passes zipTaskHasDownload, which is true here,
                        // and the version 300 marks a ChapterInfo source. continue skips the
                        // fallbacks below.
                        WrappedChapterDetail chapterDetail = this.buildLoadResult(chapterCount,cache,chapterItem,false, zipTaskHasDownload, readModel.isLockedLocal());
                        if (chapterDetail != null) {
                            chapterDetail.setCacheVersion(300);
                            chapters.add(chapterDetail);
                        }
                        continue;
                    }else{//如果没有ChapterInfo也要补充一次 OChapterImageList
                        // Fallback: an OChapterImageList cached under the same id is converted
                        // into a ChapterInfo and tagged with version 200.
                        OChapterImageList oChapterImageList = null;
                        if (fileCache.hasObject(chapterId + "", OChapterImageList.class)) {
                            oChapterImageList = fileCache.loadObject(chapterId + "", OChapterImageList.class);
                        }
                        if(oChapterImageList!=null){
                            cache = oChapterImageList.convertChapterInfo();
                        }
                        if(cache !=null){
                            ChapterItem chapterItem1 = readModel.getChapterById((int) chapterId);
                            WrappedChapterDetail chapterDetail = this.buildLoadResult(chapterCount,cache,chapterItem1,false, zipTaskHasDownload, readModel.isLockedLocal());
                            if (chapterDetail != null) {
                                chapterDetail.setCacheVersion(200);
                                chapters.add(chapterDetail);
                            }
                        }
                    }

                    // When neither cache is present, the viewed flag is cleared and a detail with
                    // no ChapterInfo and the downloaded flag false is added.
                    if(cache ==null){  //没有任何后备缓存数据
                        ChapterItem chapterItem1 = readModel.getChapterById((int) chapterId);
                        clearViewedFlag(readModel,chapterItem1);
                        chapters.add(buildLoadResult(chapterCount,null,chapterItem1,false, false, readModel.isLockedLocal()));
                    }
                }
            }else{
                // The preload item is changed in place, gets read code 800001 and an empty
                // message, and is not added to the returned list.
                if(preItem !=null){
                    if(preItem.isDownloaded()){
                        preItem.setDownloaded(false);
                        preItem.setReadLoadCode(800001);
                        preItem.setReadLoadMsg("");
                    }
                }
            }
        }
        return chapters;
    }

    @Override
    protected void onCancelled() {

    }
}
