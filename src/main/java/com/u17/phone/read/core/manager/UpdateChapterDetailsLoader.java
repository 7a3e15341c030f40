/*
 * Reconciles a comic's preloaded chapter details with the local download records and posts the
 * outcome to a listener through the handler. doWork runs the reconciliation in initDbHelpers,
 * wraps the list in a BaseResult with code 1 and hands it to notifyResult. Chapters newly found
 * downloaded get rebuilt details in the returned list. Preloaded details whose download has gone
 * are flipped back in place on the objects returned by preLoadManager. The list is null when the
 * run is cancelled or when the download task, completed zip task or comic records are missing.
 */
package com.u17.phone.read.core.manager;

import android.content.Context;
import android.os.Handler;

import com.u17.configs.DataTypeUtils;
import com.u17.database.dao4download.DbChapterTaskInfo;
import com.u17.database.dao4download.DbComicInfo;
import com.u17.database.dao4download.DbZipTask;
import com.u17.loader.entitys.comic.ChapterInfo;
import com.u17.loader.entitys.old.OChapterImageList;
import com.u17.phone.read.core.model.Chapter;
import com.u17.phone.read.core.model.ComicDetail;
import com.u17.phone.read.core.model.WrappedChapterDetail;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

public class UpdateChapterDetailsLoader extends BaseChapterDetailLoader<List<WrappedChapterDetail>> {

    private static final String TAG8 = GetChapterDetailsLoader.class.getSimpleName();

    /**
     * 章节详情加载进度回调
     */
    private ComicPreLoadManager.ChapterDetailLoadListener listener;

    private static final boolean DEBUG6 = false;

    private ComicDetail comicDetail;

    /**
     * Source of the already-loaded details that each chapter's download state is compared against.
     */
    private ComicPreLoadManager preLoadManager;

    /**
     * @param context    上下文
     * @param listener   章节信息加载事件回调
     * @param comicDetail 漫画章节信息
     */
    public UpdateChapterDetailsLoader(Context context, Handler handler, ComicPreLoadManager preLoadManager,
                                      ComicPreLoadManager.ChapterDetailLoadListener listener,
                                      ComicDetail comicDetail) {
        // comicDetail must be non-null since its id is read here; comicId is not declared in this
        // class.
        super(context, handler);
        this.comicDetail = comicDetail;
        this.comicId = comicDetail.getComicId();
        this.listener = listener;
        this.preLoadManager = preLoadManager;
    }

    @Override
    protected void doWork() {
        BaseResult<List<WrappedChapterDetail>> result = new BaseResult<>();
        if (this.comicDetail == null) {
            result.code = -30004;
            result.message = "";
        }
        // data can be null here, and code 1 is still set, so the listener then gets
        // onChapterDetailsLoaded with a null list.
        result.data = initDbHelpers();
        result.code = 1;
        notifyResult(result);
    }

    private void notifyResult(final BaseResult<List<WrappedChapterDetail>> result) {
        if (listener != null && !isCancelled()) {
            // A null result or a negative code goes to the failure callback, with -30004 and an
            // empty message as defaults for a null result.
            if(result == null || result.code < 0){
                final int code = result == null ? -30004 : result.code;
                final String message = result == null ? "" : result.message;

                // Both callbacks are posted so the listener runs on the handler's thread; the
                // success callback passes true as its second argument.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        listener.onChapterDetailsFailed(code, message);
                    }
                });
            } else {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        listener.onChapterDetailsLoaded(result.data, true);
                    }
                });
            }
        }
    }

    private List<WrappedChapterDetail> initDbHelpers() {
        List<WrappedChapterDetail> details = null;

        long comicId2 = comicDetail.getComicId();

        // Download tasks for this comic, keyed by chapter id; zipTasks below holds only status-1
        // zip tasks keyed by task id.
        HashMap<Long, DbChapterTaskInfo> cashTasks = downloadTaskDb
                .getChapterMapById(comicId2);
        boolean noDownloadTask = false;
        if (DataTypeUtils.isEmpty(cashTasks)) {
            noDownloadTask = true;
        }
        HashMap<String, DbZipTask> zipTasks = zipTaskDb.getZipTaskMapByGroupAndStatus(
                comicId2, new Integer[]{
                1
        });
        boolean noCompleteZipTask = false;
        if (DataTypeUtils.isEmpty(zipTasks)) {
            noCompleteZipTask = true;
        }
        DbComicInfo comicInfo = comicInfoDb
                .getComic(comicId2);

        // Without all three records nothing is reconciled and null is returned.
        if (noDownloadTask || noCompleteZipTask
                || comicInfo == null) {
            // 本地下载信息不完整
        } else {
            TreeSet<Chapter> treeSet = comicDetail
                    .getSortedChapters();
            if (!DataTypeUtils.isEmpty((Collection) treeSet)) {
                details = new ArrayList<>();
                for (Chapter chapterModel : treeSet) {
                    // Checked for each chapter so a cancelled run stops early and returns null
                    // instead of a partial list.
                    if (isCancelled()) {
                        return null;
                    }
                    long chapterId = chapterModel.getChapterId();
                    DbChapterTaskInfo cachTask = cashTasks
                            .get(chapterId);
                    // Null when the chapter was never preloaded; such chapters add nothing to the
                    // list in either branch.
                    WrappedChapterDetail wrappedDetail = preLoadManager
                            .getPreloadItem((int) chapterId);
                    // True only when the chapter's task id finds a zip task with status 1. For
                    // example, chapter 42 with task T counts as downloaded only if T is in the
                    // map, while a task with no matching zip entry does not.
                    boolean isLockChapterDownloaded = false;
                    if (cachTask != null) {
                        DbZipTask zipTask = zipTasks.get(cachTask.getTaskId());
                        isLockChapterDownloaded = zipTask != null
                                && zipTask.getStatus() == 1;
                    }
                    if (isLockChapterDownloaded) { //已下载
                        // Only preloaded details not yet marked downloaded are rebuilt; ones
                        // already marked downloaded need no change and add nothing.
                        if (wrappedDetail != null && !wrappedDetail.isDownloaded()) {
                            ChapterInfo detail = null;
                            // The current-format ChapterInfo is tried first and tagged with
                            // version 300; the continue skips the old-format and fallback steps.
                            if (entityHandler.hasObject(chapterId + "", ChapterInfo.class)) {
                                detail = entityHandler
                                        .loadObject(chapterId + "", ChapterInfo.class);
                            }
                            if (detail != null) {
                                wrappedDetail = buildDetail(detail,
                                        chapterModel, false,
                                        isLockChapterDownloaded);
                                if (wrappedDetail != null) {
                                    wrappedDetail.setCacheVersion(300);
                                    details.add(wrappedDetail);
                                }
                                continue;
                            } else {
                                // The old-format image list is the second choice, converted to
                                // ChapterInfo and tagged with version 200. This path builds from
                                // comicDetail's chapter looked up by id rather than from the
                                // loop's chapter.
                                OChapterImageList oDetail = null;
                                if (entityHandler.hasObject(chapterId + "", OChapterImageList.class)) {
                                    oDetail = entityHandler
                                            .loadObject(chapterId + "", OChapterImageList.class);
                                }
                                if (oDetail != null) {
                                    detail = oDetail.convertChapterInfo();
                                }
                                if (detail != null) {
                                    wrappedDetail = buildDetail(detail,
                                            comicDetail.getChapterById((int) chapterId),
                                            false, isLockChapterDownloaded);
                                    if (wrappedDetail != null) {
                                        wrappedDetail.setCacheVersion(200);
                                        details.add(wrappedDetail);
                                    }
                                }
                            }
                            // Reached only when neither stored format yields info. The viewed flag
                            // on comicDetail's chapter is cleared, and a detail built with no info
                            // and both flags false is added.
                            if (detail == null) { // 置为未下载
                                Chapter temp = comicDetail.getChapterById((int) chapterId);
                                clearViewedFlag(comicDetail, temp);
                                details.add(buildDetail(null, temp,
                                        false,
                                        false));
                            }
                        }

                    } else { // 没下载
                        // When the download is gone but the preloaded detail is marked downloaded,
                        // it is changed in place to not downloaded with read-load code 800007 and
                        // an empty message, and it is not added to the returned list.
                        if (wrappedDetail != null && wrappedDetail.isDownloaded()) {
                            wrappedDetail.setDownloaded(false);
                            wrappedDetail.setReadLoadCode(800007);
                            wrappedDetail.setReadLoadMsg("");
                        }
                    }
                }
            }
        }
        return details;
    }

    /**
     * Nothing to abort; cancellation is checked through isCancelled inside the chapter loop and in
     * notifyResult.
     */
    @Override
    protected void onCancelled() {

    }
}
