/*
 * Builds the reader's list of per-chapter detail entries for one comic on a background loader and
 * hands it to a ChapterDetailLoadListener through the handler. doWork first tries chapters that
 * the local task databases and entity cache show as downloaded. If that gives nothing, it builds
 * placeholder entries for every chapter of the ComicDetail, then appends one chapter-ad entry,
 * fetched from the network or reused from a same-day cache. Network requests are kept in fields so
 * onCancelled can abort them, and isCancelled is checked between steps so a cancelled load reports
 * nothing.
 */
package com.u17.phone.read.core.manager;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.reflect.TypeToken;
import com.u17.configs.DataTypeUtils;
import com.u17.configs.U17NetCfg;
import com.u17.database.dao4download.DbChapterTaskInfo;
import com.u17.database.dao4download.DbComicInfo;
import com.u17.database.dao4download.DbZipTask;
import com.u17.downloader.Downloader;
import com.u17.loader.entitys.comic.ChapterAdEntity;
import com.u17.loader.entitys.comic.ChapterInfo;
import com.u17.loader.entitys.old.OChapterImageList;
import com.u17.models.BaseRespons;
import com.u17.phone.read.core.model.Chapter;
import com.u17.phone.read.core.model.ComicDetail;
import com.u17.phone.read.core.model.WrappedChapterDetail;
import com.u17.utils.ULog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * <b>功能：</b>  多个章节详情的加载器<br/>
 */

public class GetChapterDetailsLoader extends BaseChapterDetailLoader<List<WrappedChapterDetail>>{
    private static final boolean DEBUG3 = false;
    private static final String TAG5 = GetChapterDetailsLoader.class.getSimpleName();
    /**
     * Source of the sorted chapter set and of chapter lookups by id, read by every step of doWork.
     */
    private ComicDetail comicDetail;

    /**
     * Only passed to comicDetail.getChapterIndex in doWork.
     */
    private int position;

    //获取广告
    private ReadBeanJsonRequest<ChapterAdEntity> adRequest;

    /**
     * All calls to it are posted to the handler, so it runs on the handler's thread, never on the
     * loader thread.
     */
    private ComicPreLoadManager.ChapterDetailLoadListener listener;

    //获取章节列表的target
    private ReadBeanJsonRequest<List<ChapterInfo>> chapterInfoRequest;

    /**
     *
     * @param context
     * @param handler
     * @param position  打开的章节的index
     * @param listener
     * @param comicDetail  详情
     */

    public GetChapterDetailsLoader(Context context,
                                   Handler handler,
                                   int position,
                                   ComicPreLoadManager.ChapterDetailLoadListener listener,
                                   ComicDetail comicDetail) {
        // comicDetail is dereferenced here for comicId, so it must be non-null when the loader is
        // built.
        super(context, handler);
        this.comicDetail = comicDetail;
        this.position = position;
        comicId = comicDetail.getComicId();
        this.listener = listener;
    }



    @Override
    protected void doWork() {
        // The code keeps the BaseResult default unless a branch below sets it, and notifyResult
        // treats any code not below zero as success.
        BaseResult<List<WrappedChapterDetail>> result = new BaseResult<>();
        if (comicDetail == null) {
            result.code = -30004;
            result.message = "";
        }

        // 读取本地数据
        List<WrappedChapterDetail> details = loadLocalChapterDetails();
        // A null or empty local list sends control to placeholder entries built from every server
        // chapter. That list is empty when nothing is downloaded, there is no comic row, there are
        // no server chapters, or the load was cancelled.
        if ((DataTypeUtils.isEmpty(details) ? 0 : details.size()) <= 0) {
            buildChapterDetails(result);

        }else {
            result.data = details;
            result.code = 1;
        }

        //获取章节
        comicDetail.getChapterIndex(position);
        //获取章节广告, 如果列表存在的话就插入到列表末尾
        ChapterAdEntity chapterAdResult = initDbHelpers();

        // The ad is appended only when at least one chapter entry exists, so a failed load never
        // becomes a list holding just the ad. The ad entry carries chapter id -5 and load code
        // 800021 in place of a real chapter id.
        if ((DataTypeUtils.isEmpty(result.data)?0:result.data.size()) > 0 && chapterAdResult != null) {
            WrappedChapterDetail wrappedChapterDetail = new WrappedChapterDetail(chapterAdResult,1);
            wrappedChapterDetail.setReadLoadCode(800021);
            wrappedChapterDetail.setChapterId(-5);
            result.data.add(wrappedChapterDetail);
        }

        // The listener is told only after both the chapter list and the ad request have finished,
        // so a slow ad fetch delays the whole result.
        notifyResult(result);
    }

    /**
     * Fetches one chapter's ChapterInfo synchronously on the calling thread. The request object is
     * local, so onCancelled cannot abort it, and a cancel during the fetch makes this return null
     * even if data arrived.
     */
    private ChapterInfo loadChapterInfo(int chapterId) {
        String url = U17NetCfg.getChapterDetailUrl(Downloader.getInstance().getContext(), comicId, chapterId);
        TypeToken<BaseRespons<ChapterInfo>> token = new TypeToken<BaseRespons<ChapterInfo>>() {};
        ReadBeanJsonRequest<ChapterInfo> chapterInfoTask = new ReadBeanJsonRequest<>(Downloader.getInstance().getContext(), url, token);
        BaseResult<ChapterInfo> task = chapterInfoTask.fetch();

        if (!isCancelled() && null != task) {
            return task.data;
        }
        return null;
    }



    /**
     * Returns the chapter ad for this comic, preferring a copy cached on the same calendar day.
     * The network request always runs first, and its comicId keys the cache. A cached entity whose
     * saveDate equals today's yyyyMMdd string is returned instead of the fresh one; otherwise the
     * old entry is deleted and the fresh ad is stamped with today's date, saved and returned.
     * Example: an entry saved the day before is deleted and replaced.
     */
    public ChapterAdEntity initDbHelpers() {

        String adurl = U17NetCfg.getChapterAdUrl(Downloader.getInstance().getContext(), String.valueOf(comicDetail.getComicId()));
        TypeToken<BaseRespons<ChapterAdEntity>> adToken = new TypeToken<BaseRespons<ChapterAdEntity>>() {};
        adRequest = new ReadBeanJsonRequest<ChapterAdEntity>(Downloader.getInstance().getContext(), adurl, adToken);
        BaseResult<ChapterAdEntity> chapterAdResult = adRequest.fetch();

        int comicId;

        if (chapterAdResult.data != null) {
            comicId = chapterAdResult.data.getComicId();
            chapterAdResult.data.getAdsId();
        }else {
            ULog.d(TAG5,"章节广告下载失败");
            // A missing ad body returns null and leaves the cache untouched.
            return chapterAdResult.data;
        }

        // The cache key is the comicId reported by the ad response, not this loader's comicId.
        ChapterAdEntity entity = entityHandler.loadObject(String.valueOf(comicId), ChapterAdEntity.class);

        if (entity != null) {
            //比较保存时间是否在当天
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            String last = entity.getSaveDate();
            String current = sdf.format(new Date());

            // An empty or missing saveDate counts as stale, so that entry is deleted and replaced.
            if (!TextUtils.isEmpty(last)){
                if (last.equals(current) ) {
                    return entity;
                }
            }

            entityHandler.deleteObject(ChapterAdEntity.class,String.valueOf(entity.getComicId()));
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        chapterAdResult.data.setSaveDate(sdf.format(new Date()));

        // Saved with the current time in milliseconds as the entry's timestamp.
        entityHandler.saveObject(chapterAdResult.data, String.valueOf((comicId)), System.currentTimeMillis());

        return chapterAdResult.data;
    }

    /**
     * Nothing is posted when there is no listener or the load was cancelled. A null result reports
     * -30004 with an empty message, any negative code reports failure, and a zero or positive code
     * delivers result.data with false as the second argument.
     */
    private void notifyResult(final BaseResult<List<WrappedChapterDetail>> result) {
        if (null != listener && !isCancelled()) {

            if (null == result || result.code < 0) {
                final int code = (null == result) ? -30004 : result.code;
                final String msg = (null == result) ? "" : result.message;

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onChapterDetailsFailed(code, msg);
                    }
                });
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onChapterDetailsLoaded(result.data, false);
                    }
                });
            }
        }
    }

    /**
     * 加载本地的章节（就是从任务库中读的）
     *
     * 根据comicId => 查询任务表并建立map
     * 根据comicId => 查询所有章节并和上一步创建的map进行对比，若存在当前章节，则任务跟踪。
     * 据章节和跟踪的任务，查询缓存，并创建详情。
     *
     */
    private List<WrappedChapterDetail> loadLocalChapterDetails() {
        // Stays null when nothing is downloaded or the comic has no server chapters, and doWork
        // treats null like an empty list.
        List<WrappedChapterDetail> details = null;
        long cid = comicDetail.getComicId();

        // 1、根据comicId => 查询任务表并建立map
        HashMap<Long, DbChapterTaskInfo> cid2TaskMap = downloadTaskDb.getChapterMapById(cid);
        // Only zip tasks with status 1 are queried, keyed by task id. A chapter counts as
        // downloaded only if its chapter task's id maps to one of them.
        HashMap<String, DbZipTask> tid2TaskMap = zipTaskDb.getZipTaskMapByGroupAndStatus(cid, new Integer[]{ 1 });
        DbComicInfo comicInfo = comicInfoDb.getComic(cid);

        // All three lookups must return data; otherwise the method returns null without reading
        // any chapter cache.
        if (DataTypeUtils.isEmpty(cid2TaskMap) || DataTypeUtils.isEmpty(tid2TaskMap) || null == comicInfo) {
            // 没有已下载的本地章节
        } else  {
            TreeSet<Chapter> serverChapters = comicDetail.getSortedChapters();

            if (!DataTypeUtils.isEmpty(serverChapters)) {
                // 2、根据comicId => 查询所有章节并和上一步创建的map进行对比，若存在当前章节，则任务跟踪。
                details = new ArrayList<>();
                for (Iterator<Chapter> it = serverChapters.iterator(); it.hasNext(); ) {
                    // A cancel midway discards the partial list. doWork then calls
                    // buildChapterDetails, which also checks isCancelled and leaves the result
                    // unfilled.
                    if (isCancelled()) {
                        return null;
                    }

                    Chapter cp = it.next();
                    long cid_ = cp.getChapterId();
                    // Maps chapter id to task info; a chapter with no task is treated as not
                    // downloaded.
                    DbChapterTaskInfo task = cid2TaskMap.get(cid_);
                    boolean isDownloaded = false;
                    if (null != task) {
                        DbZipTask zipTask = tid2TaskMap.get(task.getTaskId());
                        isDownloaded = (null != zipTask && zipTask.getStatus() == 1);
                    }

                    // 3、据章节和跟踪的任务，查询缓存，并创建详情。

                    // 3.1、先尝试读取新缓存
                    ChapterInfo info = null;
                    // The new-format cache (ChapterInfo keyed by chapter id) is used only when the
                    // chapter is also downloaded. It is marked local with from 0 and tagged cache
                    // version 300.
                    if (entityHandler.hasObject(cid_ + "", ChapterInfo.class)) {
                        info = entityHandler.loadObject(cid_ + "", ChapterInfo.class);
                    }
                    if (null != info && isDownloaded) {
                        info.setFrom(0);   //标识为本地
                        WrappedChapterDetail detail = buildDetail(info, cp, false, isDownloaded);
                        if (null != detail) {
                            detail.setCacheVersion(300);
                            details.add(detail);
                        }
                        // Skipping the rest keeps one entry per chapter, and a null detail from
                        // buildDetail leaves this chapter out.
                        continue;
                    }

                    // 3.2、没有新缓存时再尝试读取旧的缓存进行数据转换
                    OChapterImageList oldInfo = null;
                    if (entityHandler.hasObject(cid_ + "", OChapterImageList.class)) {
                        oldInfo = entityHandler.loadObject(cid_ + "", OChapterImageList.class);
                    }
                    // The old OChapterImageList is converted here. If there is no old entry, info
                    // keeps any new-format object loaded above, which only affects the noCache
                    // test below.
                    if (null != oldInfo) {
                        info = oldInfo.convertChapterInfo();
                    }
                    if (null != info && isDownloaded) {
                        info.setFrom(0);   //标识为本地
                        // Unlike the new-cache path, this looks the chapter up again by id,
                        // narrowing the long id to int, instead of using cp.
                        WrappedChapterDetail detail = buildDetail(info, comicDetail.getChapterById((int) cid_), false, isDownloaded);
                        if (null != detail) {
                            detail.setCacheVersion(200);
                            details.add(detail);
                        }
                    }

                    // 3.3、如果都没有，直接无缓存
                    boolean noCache = (null == info || !isDownloaded);
                    if (noCache) {
                        Chapter chapter = comicDetail.getChapterById((int) cid_);
                        // 先清除阅读标志
                        clearViewedFlag(comicDetail, chapter);
                        WrappedChapterDetail detail = buildDetail(null, chapter, false, false);
                        // Unlike the cached branches, this adds the detail even if buildDetail
                        // returned null.
                        details.add(detail);
                    }
                }
            }
        }
        return details;
    }


    /**
     * Fetches every ChapterInfo for the comic and fills one entry per server chapter, then
     * notifies directly; doWork does not call it. A code of zero or below copies the server code
     * and message. A positive code sets 1 even when data is null, leaving result.data unchanged.
     * Nothing is notified after a cancel.
     */
    @Deprecated
    private void requestChapterList(BaseResult<List<WrappedChapterDetail>> result) {
        String url = U17NetCfg.getChapterListUrl(Downloader.getInstance().getContext(), comicId);
        TypeToken<BaseRespons<List<ChapterInfo>>> token = new TypeToken<BaseRespons<List<ChapterInfo>>>() {
        };
        chapterInfoRequest = new ReadBeanJsonRequest<>(Downloader.getInstance().getContext(), url, token);
        BaseResult<List<ChapterInfo>> task = chapterInfoRequest.fetch();

        if (!isCancelled()) {
            if (task.code <= 0) {
                result.code = task.code;
                result.message = task.message;
            } else {
                result.code = 1;
                if (null != task.data) {
                    fillDetails(task.data, comicDetail.getSortedChapters(), result);
                }
            }
            notifyResult(result);
        }
    }

    /**
     * 创建没有章节信息的章节详情
     * @param result
     */
    private void buildChapterDetails(BaseResult<List<WrappedChapterDetail>> result) {
        // 0、创建空详情
        if (!isCancelled()) {
            // With null info, every entry is a placeholder built from its Chapter alone. After a
            // cancel the result is left untouched.
            fillDetails(null, comicDetail.getSortedChapters(), result);
        }
    }

    /**
     * Builds one detail per chapter in the TreeSet's order, attaching the ChapterInfo with the
     * same id or null. An empty or null chapter set sets data to null and leaves the code as it
     * was; otherwise the code becomes 1. Example: infos for ids 3 and 5 with chapters 3, 4 and 5
     * give entries with info, null and info.
     */
    private void fillDetails(List<ChapterInfo> serverInfoList, TreeSet<Chapter> serverChapters, BaseResult result) {
        if (DataTypeUtils.isEmpty(serverChapters)) {
            result.data = null;
        } else {
            // 1、按章节id存放服务端章节的数据
            SparseArray<ChapterInfo> sparseArray = new SparseArray<>();
            if (!DataTypeUtils.isEmpty(serverInfoList)) {
                for (ChapterInfo info : serverInfoList) {
                    // If two infos share a chapter id, the later one replaces the earlier one.
                    sparseArray.put(info.getChapterId(), info);
                }
            }

            // 2、创建章节详情
            List<WrappedChapterDetail> details = new ArrayList<>();
            for (Chapter chapter : serverChapters) {
                ChapterInfo tmpInfo = sparseArray.get(chapter.getChapterId());
                WrappedChapterDetail detail = buildDetail(tmpInfo, chapter, false, false);
                details.add(detail);
            }

            result.code = 1;
            result.data = details;
        }
    }

    /**
     * Aborts the chapter-list and ad requests if they were created. Requests made in
     * loadChapterInfo are not held in fields and are not cancelled here.
     */
    @Override
    protected void onCancelled() {
        if (null != chapterInfoRequest) {
            chapterInfoRequest.cancel();
        }
        if (adRequest != null) {
            adRequest.cancel();
        }
    }



}
