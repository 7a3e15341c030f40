/*
 * Base for pages that download or buy chapters. onCreate reads comic_id and the shared managers
 * before calling the parent onCreate, registers itself as the preload manager's listener, and
 * reuses the manager's current detail when it belongs to the same comic. Detail loads arrive in
 * the listener methods, which replace comicDetail; the dynamic load also calls refreshChapters.
 * enqueueTasks stores the tasks through the application's single visit strategy and, on success,
 * starts the download service and calls onTasksAdded.
 */
package com.u17.phone.ui;

import android.os.Bundle;

import com.u17.comic.imageloader.ImageFetcher;
import com.u17.core.util.AppUtil;
import com.u17.core.visit.VisitResult;
import com.u17.core.visit.Visitor;
import com.u17.phone.U17Comic;
import com.u17.phone.db.DataBaseUtils;
import com.u17.phone.db.entity.DownLoadTask;
import com.u17.phone.manager.FavoriteManager;
import com.u17.phone.manager.downLoad.DownloadTaskCreateNewTaskVisitor;
import com.u17.phone.manager.read.ComicPreLoadManager;
import com.u17.phone.model.Chapter;
import com.u17.phone.model.ComicDetail;

import java.util.List;

/**
 * 可以下载、购买章节的页面的基类：页面的漫画id取自 intent 的 "comic_id"，漫画详情经 ComicPreLoadManager 加载，
 * 结果通过 ComicDetailLoadListener 的方法回调；enqueueTasks 把章节加入下载队列。
 */
public class BaseDownloadActivity extends BaseActivity implements ComicPreLoadManager.ComicDetailLoadListener {

    /** 章节购买对话框正在显示 */
    public boolean isBuyDialogShowing = false;

    /** 确认购买章节 */
    public interface OnBuyListener {
        void onConfirm();
    }

    protected int comicId;
    protected ComicDetail comicDetail;
    /** 正在阅读或选中的章节 */
    protected Chapter currentChapter;
    /** 是否限时免费 */
    protected boolean isLimitFree;
    /** 章节的下载方式 */
    protected int chapterDownloadMode;
    protected ComicPreLoadManager preLoadManager;
    protected FavoriteManager favoriteManager;
    /** 收藏、书签的数据库操作 */
    protected DataBaseUtils favoriteDao;
    /** 漫画图片的加载器 */
    protected ImageFetcher imageVisitStrategy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Defaults to 0 when the extra is missing.
        comicId = getIntent().getIntExtra("comic_id", 0);
        preLoadManager = ComicPreLoadManager.getInstance();
        favoriteManager = U17Comic.getInstance().getFavoriteManager();
        favoriteDao = U17Comic.getInstance().getDataBaseUtils();
        imageVisitStrategy = U17Comic.getInstance().getImageFetcher();
        // The fields are set before super.onCreate because the parent runs initViews, initData and
        // bindListeners inside it, and those hooks may use them.
        super.onCreate(savedInstanceState);
        // Cleared again in onDestroy so the manager stops calling back into a destroyed page.
        preLoadManager.setComicLoadListener(this);
        ComicDetail current = preLoadManager.getCurrentComicDetail();
        // A null comic id or a different comic leaves comicDetail null until a load completes.
        if (current != null && current.getComicId() != null && current.getComicId() == comicId) {
            comicDetail = current;
        }
    }

    @Override
    protected void onDestroy() {
        if (preLoadManager != null) {
            preLoadManager.setComicLoadListener(null);
        }
        super.onDestroy();
    }

    /** 重新加载漫画详情（force 为true时不用缓存），完成后加载动态数据 */
    public void refreshChapterDetail(boolean force) {
        preLoadManager.loadCurrentComicDetail(this, comicId, 0, force, true, false);
    }

    /** 清除已加载的章节详情 */
    public void releaseChapterCache() {
        preLoadManager.resetChapterLruCache();
    }

    /** 下载当前章节，子类实现；返回是否开始了下载 */
    public boolean checkAndDownloadChapter() {
        return false;
    }

    /** 章节的下载任务：任务id即章节id */
    protected DownLoadTask createDownloadTask(Chapter chapter) {
        DownLoadTask task = new DownLoadTask();
        task.setId(chapter.getChapterId());
        task.setComicId(comicId);
        task.setChapterName(chapter.getName());
        task.setTotalImage(chapter.getImageTotal());
        task.setTotoalSize(chapter.getSize());
        task.setLoadState(0);
        return task;
    }

    /**
     * 把下载任务存入数据库并开始下载，完成后回调 onTasksAdded 或 onError
     *
     * @return 是否开始了添加（参数为空时为false）
     */
    protected boolean enqueueTasks(final List<DownLoadTask> tasks, ComicDetail detail) {
        // A null or empty list or a missing detail returns false, and no callback fires.
        if (tasks == null || tasks.isEmpty() || detail == null) {
            return false;
        }
        DownloadTaskCreateNewTaskVisitor visitor = new DownloadTaskCreateNewTaskVisitor(this, tasks, detail);
        visitor.setVisitorListener(new Visitor.SimpleVisitorListener<VisitResult>() {
            @Override
            public void onCompelete(Object tag, VisitResult result) {
                // The download service is started with "start" only after the tasks are stored.
                AppUtil.startComicLoadService(BaseDownloadActivity.this, "start");
                onTasksAdded(tasks);
            }

            @Override
            public void onError(Object tag, int errorCode, String message) {
                // Qualified because the anonymous listener has its own onError with three
                // parameters, which would otherwise hide the activity's two-parameter onError.
                BaseDownloadActivity.this.onError(errorCode, message);
            }
        });
        // Runs on the application's shared single visit strategy, not on this page's thread.
        U17Comic.getInstance().getSingleVisitStrategy().startVisitor(visitor);
        return true;
    }

    /** 漫画详情更新后重新整理章节列表，子类实现 */
    protected void refreshChapters() {
    }

    /** 是否允许在本页直接下载章节 */
    public boolean isDownloadAllowed() {
        return true;
    }

    /** 章节下载完成 */
    public void onChapterDownloaded(int comicId, int chapterId) {
    }

    /** 下载任务已加入队列 */
    protected void onTasksAdded(List<DownLoadTask> tasks) {
    }

    /** 添加下载任务出错 */
    protected void onError(int code, String msg) {
        showToast(msg);
    }

    @Override
    public void onBaseComicDetailLoadStart() {
    }

    @Override
    public void onBaseComicDetailLoadComplete(Object tag, ComicDetail data) {
        // The base load only replaces the detail; the chapter list is rebuilt when the dynamic
        // load completes.
        comicDetail = data;
    }

    @Override
    public void onBaseComicDetailLoadError(int errorCode, String message) {
    }

    @Override
    public void onDynamicComicDetailLoadComplete(Object tag, ComicDetail data, boolean isNeedRefreshDynamic,
                                                 boolean isBuy) {
        comicDetail = data;
        // The detail is replaced before refreshChapters, so subclasses rebuild from the new data.
        refreshChapters();
    }

    @Override
    public void onDynamicComicDetailLoadError(ComicDetail data, int errorCode, String message) {
    }
}
