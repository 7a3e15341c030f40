/*
 * Drives the comic reading screen by connecting the host's preload manager to the reader view, the
 * page-state view and the reading activity. open() asks the manager for the comic.
 * onReadEntityLoaded passes the result to onComicDetailReady, which requests the chapter list.
 * onAllChaptersLoaded merges that list into chapterDetails, recomputes chapter states, sets
 * currentDetail and calls showContent, which hands the data to the reader once and sets dataReady.
 * After that, onReadPositionChanged tracks the reading position, preloads a neighbouring chapter
 * and records read times for saveReadRecord. The manager's loadMode decides whether results and
 * errors go to the state view or to a dialog (id 3 in retry mode). Listeners are attached in
 * onStart and detached in onStop and release.
 */
package app.layout;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;

import com.u17.commonui.dialog.LoadingDialog;
import com.u17.commonui.pageState.PageStateLayout;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.database.dao4download.DbChapterTaskInfo;
import com.u17.database.dao4download.DbComicInfo;
import com.u17.database.dao4download.DbZipTask;
import com.u17.database.greendao.DbReadRecordItem;
import com.u17.database.greendao.ReadRecordItemWrapper;
import com.u17.downloader.DownloadController;
import com.u17.loader.entitys.comic.ChapterInfo;
import com.u17.loader.entitys.comic.ComicStatic;
import com.u17.loader.entitys.comic.ComicStaticChapter;
import com.u17.loader.entitys.comic.ComicStaticReturnData;
import com.u17.loader.entitys.comic.ConsumeVipTicketEntity;
import com.u17.loader.entitys.comic.SealPictureEntity;
import com.u17.loader.services.FavoriteManager;
import com.u17.models.UserEntity;
import com.u17.phone.read.core.ComicReadActivity;
import com.u17.phone.read.core.manager.ChapterAdReportLoader;
import com.u17.phone.read.core.manager.ChapterInfoSaveLoader;
import com.u17.phone.read.core.manager.ComicPreLoadManager;
import com.u17.phone.read.core.model.ChapterItem;
import com.u17.phone.read.core.model.ChapterPayEvent;
import com.u17.phone.read.core.model.ChapterPreloadEvent;
import com.u17.phone.read.core.model.ChapterReadyEvent;
import com.u17.phone.read.core.model.ComicReadModel;
import com.u17.phone.read.core.model.ReadLoadState;
import com.u17.phone.read.core.model.WrappedChapterDetail;
import com.u17.read.core.R;
import com.u17.utils.DensityUtils;
import com.u17.utils.DebugLog;
import com.u17.utils.LogUtils;
import com.u17.utils.event.RefreshComicRealTimeEvent;

import download.ChapterTaskDao;
import download.ComicTaskDao;
import download.ZipTaskDao;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Implements the four preload-manager listener interfaces so registerListeners can hand the same
 * instance to each setter; every result arrives through one of them.
 */
public class ComicReadPresenter extends BaseReadPresenter implements ComicPreLoadManager.TicketConsumeListener,
        ComicPreLoadManager.AllChaptersListener, ComicPreLoadManager.ComicLoadListener,
        ComicPreLoadManager.ChapterLoadListener {

    /**
     * Gates extra logging, and also makes the context checks below throw IllegalArgumentException
     * instead of silently doing nothing.
     */
    private static final boolean DEBUG         = LogUtils.DEBUG;
    
    private static final String  TAG           = ComicReadPresenter.class.getSimpleName();

    /**
     * Chapter id of the first position seen by recordReadProgress; zero means no baseline has been
     * taken yet.
     */
    private int                  firstReadChapter;

    /**
     * Page within firstReadChapter where the baseline was taken; readEnough is compared against
     * it.
     */
    private int                  firstReadPage;

    /**
     * Copied from isRealPage on every position change; chooses whether preloading and
     * findAdjacentChapter look toward the next or the previous chapter.
     */
    private boolean              readForward   = true;

    /**
     * True only when the loaded entity carries realtime data that is not marked local; set in
     * onComicDetailReady.
     */
    private boolean              fromNetwork   = false;

    /**
     * Set by showAdPage so the ad report runs once; nothing in this class resets it.
     */
    private boolean              adShown;

    /**
     * Zero or one, derived from the download record's local dir by parseFlag and passed to the
     * reader view with its data.
     */
    private int                  localReadMode = 0;

    /**
     * Leaves the download DAOs and comicInfo unset; only the two-argument constructor fills them.
     */
    public ComicReadPresenter() {
    }

    /**
     * Fetches the three download DAOs from the DownloadController singleton and looks up the
     * comic's download record; a comic that was never downloaded leaves comicInfo null and
     * localReadMode at 0.
     */
    public ComicReadPresenter(ReadDataSource dataSource, ReadPosition readPosition) {
        super(dataSource, readPosition);
        this.downloadManager = DownloadController.getInstance().getComicInfoManager();
        comicInfo = downloadManager.getComicTask(readPosition.comicId);
        chapterTaskDao = DownloadController.getInstance().getChapterTaskManager();
        zipTaskDao = DownloadController.getInstance().getZipTaskManager();
        if (comicInfo != null) {
            localReadMode = parseFlag(comicInfo.getLocalDir());
        }
    }

    /**
     * Returns 1 only when the string is not blank and trims to exactly "1"; for example " 1 "
     * gives 1, while "11" or a blank value gives 0.
     */
    protected int parseFlag(String localDir) {
        int localReadMode = 0;
        if (!CommonUtil.isBlank(localDir) && localDir.trim().equals("1")) {
            localReadMode = 1;
        }
        return localReadMode;
    }

    /**
     * Download-record DAO; onReadEntityLoaded uses it to decide whether the comic exists as a
     * local download.
     */
    private ComicTaskDao downloadManager;

    /**
     * Download record for this comic, or null; its local dir feeds localReadMode and its loaded
     * task size feeds hasFreeChapter.
     */
    private DbComicInfo comicInfo;

    /**
     * Looked up by the target chapter id to find which zip task holds that chapter.
     */
    protected ChapterTaskDao      chapterTaskDao;

    /**
     * Supplies the zip task whose status must equal 1 before a local chapter counts as downloaded.
     */
    protected ZipTaskDao          zipTaskDao;

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart so the base class is started before any manager callback can
        // reach this presenter.
        registerListeners();
    }

    /**
     * The guard skips everything when the comic listener slot already holds this presenter, so
     * repeated starts do not redo the work. When data was already shown, the current model and
     * chapter details are pushed back into the manager and adjacent preloading restarts, because
     * onStop paused all of the manager's tasks.
     */
    private void registerListeners() {
        if (host != null && host.getPreLoadManager() != null &&
                (host.getPreLoadManager().getComicListener() == null
                        || !host.getPreLoadManager().getComicListener().equals(this))) {

            host.getPreLoadManager().setAllChaptersListener((ComicPreLoadManager.AllChaptersListener) this);
            host.getPreLoadManager().setComicListener((ComicPreLoadManager.ComicLoadListener) this);
            host.getPreLoadManager().setChapterListener((ComicPreLoadManager.ChapterLoadListener) this);
            host.getPreLoadManager().setTicketListener((ComicPreLoadManager.TicketConsumeListener) this);

            if (dataReady) {
                host.getPreLoadManager().updateReadEntity(comicId, comicModel, chapterDetails);
                if (currentPosition != null) {
                    refreshAdjacentChapter(currentPosition);
                }
            }
        }
    }

    @Override
    public void syncChapterDetails() {
        // Hands this presenter's chapterDetails map to the manager as its preload items, so both
        // sides work on the same entries.
        host.getPreLoadManager().setPreloadItems(chapterDetails);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Listeners are cleared before pausing so no callback reaches a stopped screen; onStart
        // attaches them again.
        unregisterListeners();
        host.getPreLoadManager().pauseAllTasks();
    }

    private void unregisterListeners() {
        // Clears all four slots without checking who holds them, unlike release, which clears only
        // the slots still pointing at this presenter.
        host.getPreLoadManager().setAllChaptersListener((ComicPreLoadManager.AllChaptersListener) null);
        host.getPreLoadManager().setComicListener((ComicPreLoadManager.ComicLoadListener) null);
        host.getPreLoadManager().setChapterListener((ComicPreLoadManager.ChapterLoadListener) null);
        host.getPreLoadManager().setTicketListener((ComicPreLoadManager.TicketConsumeListener) null);
    }

    @Override
    public void open() {
        super.open();
        if (DebugLog.ENABLED) {
            DebugLog.log(TAG, null, "open(), comicId:" + comicId);
        }
        // Entry point of the load chain; the result comes back through onReadEntityLoaded or
        // onComicLoadFailed on the host handler.
        host.getPreLoadManager().loadComic(host.getHandler(), false, targetPosition.comicId, true, true);
    }

    @Override
    public void reload() {
        // Reader resources are released and the loading state shown before the reload, so stale
        // pages are not displayed while MODE_RELOAD runs.
        host.getReaderView().releaseResources();
        host.getStateView().showLoading();
        // In MODE_RELOAD a cached result only posts a RefreshComicRealTimeEvent in
        // onReadEntityLoaded, so only a fresh result rebuilds the screen.
        host.getPreLoadManager().reloadComicDetail(targetPosition.comicId, true, host.getHandler(), true,
                ComicPreLoadManager.MODE_RELOAD, true);
    }

    /**
     * Shows no dialog itself: it starts a MODE_BACKGROUND detail load, provided the host context
     * is a ComicReadActivity.
     */
    public void showLoadingDialog() {
        if (host.getContext() instanceof ComicReadActivity) {
            host.getPreLoadManager().loadComicDetail(targetPosition.comicId, false, host.getHandler(), false,
                    ComicPreLoadManager.MODE_BACKGROUND, true);
        } else {
            if (DEBUG) {
                throw new IllegalArgumentException(
                        "context is wrong");
            }
        }
    }

    @Override
    public void retry() {
        // Shows loading dialog 3 and reloads in MODE_RETRY. In that mode the later callbacks
        // report through dialog 3 instead of the page-state view, and showContent dismisses it.
        Context mContext = host.getContext();
        if (mContext instanceof ComicReadActivity) {
            ((ComicReadActivity) mContext).showDialog(3,
                    LoadingDialog.buildArguments(0, mContext.getString(R.string.text_read_loading)));

            host.getPreLoadManager().reloadComicDetail(targetPosition.comicId, true, host.getHandler(), false,
                    ComicPreLoadManager.MODE_RETRY, true);
        } else {
            if (DEBUG) {
                throw new IllegalArgumentException(
                        "context is wrong");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Delegates after the base class so the reader view resumes only once the presenter itself
        // has resumed.
        host.getReaderView().resumeReading();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the reader view after the base class has handled the pause.
        host.getReaderView().pauseReading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void autoBuyChapter(int chapterId, int responseCode, ConsumeVipTicketEntity entity) {

        // A chapter id of -1 means there is nothing to buy, so the method returns before showing
        // any dialog.
        Context context = host.getContext();
        if (chapterId == -1) {
            return;
        }
        if (DEBUG) {
            LogUtils.log(TAG, " refreshEntityPartly, now auto buy chapter:" + chapterId + ","
                    + comicModel.getChapterName(chapterId));
        }
        if (context instanceof ComicReadActivity) {
            ((ComicReadActivity) context).showDialog(2,
                    LoadingDialog.buildArguments(0, ""));
            // The chapter is wrapped in a one-element list because consumeTicket takes a list. The
            // result comes back to onTicketConsumed, which on success closes the dialog 2 opened
            // here.
            List<Integer> consumedChapterList = new ArrayList<Integer>();
            consumedChapterList.add(chapterId);
            host.getPreLoadManager().consumeTicket(comicId, consumedChapterList, host.getHandler(), this,
                    responseCode, entity);
        } else {
            if (DEBUG) {
                throw new IllegalArgumentException(
                        "context is wrong");
            }
        }
    }

    @Override
    public void loadSealPicture(int chapterIndex) {

        if (comicModel == null) {
            return;
        }
        ChapterItem chapter = comicModel.getChapterById(chapterIndex);
        if (chapter == null) {
            return;
        }
        host.showProgress(host.getContext().getString(R.string.dialog_state),
                host.getContext().getString(R.string.dialog_seal_picture_loading));
        host.getPreLoadManager().reloadChapter(host.getHandler(), chapter);
    }


    @Override
    public void onErrorRetry() {
        // Repeats whichever step matches the manager's current load mode: idle reopens, background
        // restarts the background load, reload and retry call themselves again. Any other mode
        // does nothing.
        int mode = host.getPreLoadManager().loadMode;
        if (mode == ComicPreLoadManager.MODE_IDLE) {
            host.getStateView().showLoading();
            open();

        } else if (mode == ComicPreLoadManager.MODE_BACKGROUND) {
            host.getStateView().showLoading();
            showLoadingDialog();

        } else if (mode == ComicPreLoadManager.MODE_RELOAD) {
            reload();

        } else if (mode == ComicPreLoadManager.MODE_RETRY) {
            retry();
        }
    }

    // ComicLoadListener callbacks

    @Override
    public void onComicCancelled(int comicId) {
        // A finishing activity gets no UI update; otherwise the screen falls back to the loading
        // state.
        if (host.isFinishing()) {
            return;
        }
        host.getStateView().showLoading();
    }

    @Override
    public void onReadEntityLoaded(int comicId, ComicReadModel entity, boolean fromCache) {
        // An entity without chapters is reported as an error before the finishing and comic-id
        // checks run.
        if (entity == null || CommonUtil.isEmptySparseArray(entity.getChapterMap())) {
            host.getStateView().showErrorMessage(host.getContext().getString(R.string.text_error_comic));
            return;
        }

        // Results for another comic, or ones arriving while the activity is finishing, are
        // dropped.
        if (host.isFinishing() || comicId != this.comicId) {
            return;
        }
        if (DebugLog.ENABLED) {
            ComicStatic statics = entity.getStaticData().getComicStatic();
            DebugLog.log(TAG, null, " onComicDetailLoadComplete:comicid" + this.comicId + ",name:" + statics.getName());
        }
        // During a reload, a cached entity only asks listeners to refresh realtime data; the full
        // rebuild waits for a non-cached result.
        if (host.getPreLoadManager().loadMode == ComicPreLoadManager.MODE_RELOAD && fromCache) {
            EventBus.getDefault().post(new RefreshComicRealTimeEvent(this.comicId));
            return;
        }
        // 本地下载的漫画，章节包未下载完成时转为后台加载
        if (host.getPreLoadManager().loadMode == ComicPreLoadManager.MODE_IDLE && !(entity.getRealtimeData() != null && !entity.getRealtimeData().isLocal())) {
            boolean isLocalBook = downloadManager.isComicTaskExist(this.comicId);
            boolean downloaded = false;
            if (isLocalBook) {
                DbChapterTaskInfo chapterTaskInfo = chapterTaskDao.getChapterById(targetPosition.chapterId);
                if (chapterTaskInfo != null) {
                    DbZipTask zipTask = zipTaskDao.getZipTaskById(chapterTaskInfo.getTaskId());
                    if (zipTask != null && zipTask.getStatus() == 1) {
                        downloaded = true;
                    }
                }
                if (!downloaded) {
                    host.getPreLoadManager().loadMode = ComicPreLoadManager.MODE_BACKGROUND;
                    showLoadingDialog();
                    return;
                }
            }
        }

        // Reached for network entities, for non-local books and for local books whose target
        // chapter zip is finished.
        onComicDetailReady(entity);
    }


    @Override
    public void onTicketConsumed(final int comicId, final int responsecode, List<Integer> consumedChapterlist) {

        // Only the first consumed chapter is used; an empty or missing list yields -1, which is
        // treated as failure below.
        final int consumedChapterId = CommonUtil.isEmptyList(consumedChapterlist) ? -1 : consumedChapterlist.get(0);
        if (DEBUG) {
            LogUtils.log(TAG + " onAutoBuyOver", "comicId:" + comicId
                    + ",responsecode:" + responsecode);
        }
        // Success needs response code 1 and a chapter. Anything else shows dialog 2 with the
        // auto-buy-failed message.
        if (responsecode == 1 && consumedChapterId != -1) {
            WrappedChapterDetail detail = host.getPreLoadManager().getPreloadItem(consumedChapterId);

            if (detail != null) {
                String msg = "";
                int oldState = detail.getReadLoadCode();
                int chapterIndex = detail.getChapterId();
                ChapterItem item = comicModel.getChapterById(chapterIndex);

                if (DEBUG) {
                    LogUtils.log(TAG, " onAutoBuyOver, isCanRead:" + item.isVipReadable());
                }

                // Codes 800012, 800035, 800014 and 800036 on a display-type-0 chapter become
                // 800001 with the loading message; every other case becomes 800014 with an empty
                // message. For example, old 800035 with display type 0 gives 800001, and old
                // 800012 with display type 2 gives 800014.
                int newState = 800014;
                boolean vipToVip = (oldState == 800012 || oldState == 800035);
                boolean vipToNormal = (oldState == 800014 || oldState == 800036);

                if ((vipToVip || vipToNormal) && item.getDisplayType() == 0) {
                    newState = 800001;
                    msg = host.getContext().getString(R.string.text_chapter_loading);
                }

                detail.setReadLoadCode(newState);
                detail.setReadLoadMsg(msg);
                // Passes the old code so the reader view can compare it with the new one.
                host.getReaderView().updateItemState(detail, comicModel.getChapterIndexById(chapterIndex), oldState, 0);
                // 预加载
                if (detail != null && !detail.isLoaded()) {

                    // The chapter is looked up again by id to start preloading it and its
                    // neighbours in the current reading direction.
                    item = comicModel.getChapterById(chapterIndex);
                    List<ChapterItem> availChapterList = host.getPreLoadManager()
                            .getPreloadChapters(item, readForward);
                    host.getPreLoadManager().startPreLoadDefault(host.getHandler(), item, availChapterList);
                }
                // 跳转
                boolean onMenu = ((ComicReadActivity) host.getContext()).isMenuShowing();
                if (currentPosition != null && currentPosition.chapterId != chapterIndex && onMenu) {
                    // 切换了章节
                    // 对读点进行修改
                    jumpTo(new ReadPosition(0,
                            comicModel.getChapterIndexById(chapterIndex), this.comicId, chapterIndex, 0));
                }
            }

            // The 500 ms delay gives the state change time to settle before realtime data is
            // refreshed, dialog 2 is closed if the activity reports it showing, and the activity
            // re-checks that the chapter is loaded.
            host.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new RefreshComicRealTimeEvent(comicId));
                    if (((ComicReadActivity) host.getContext()).loadingDialog7 != null
                            && ((ComicReadActivity) host.getContext()).loadingDialog7
                            .isShowing()) {
                        ((ComicReadActivity) host.getContext())
                                .dismissDialog(2);

                    }
                    ((ComicReadActivity) host.getContext()).ensureChapterLoaded();

                }
            }, 500L);

            ((ComicReadActivity) host.getContext()).isRetrying = false;
        } else {
            ((ComicReadActivity) host.getContext()).showDialog(
                    2, LoadingDialog.buildArguments(1, host.getContext().getString(R.string.dialog_auto_buy_failed)));
        }

    }


    @Override
    public void checkAutoPreview() {
        // Read type 4 is resolved only when the manager holds a detail for the current chapter;
        // the position then gets its index, drops to read type 0 and is copied into the target.
        if (currentPosition.readType == 4) {
            WrappedChapterDetail detail = host.getPreLoadManager().getPreloadItem(currentPosition.chapterId);
            if (detail == null) {
                return;
            }
            int chapterIndex = comicModel.getChapterIndexById(currentPosition.chapterId);
            currentPosition.chapterIndex = chapterIndex;
            currentPosition.readType = 0;
            targetPosition.copyFrom(currentPosition);
        }
    }

    @Override
    public void onChaptersRefreshed(int chapterId) {
        // Clears any pending dialog and re-reads the model, because chapter states are about to be
        // recomputed from scratch.
        pendingDialog = null;
        comicModel = host.getPreLoadManager().getReadEntity();

        updateChapterStates();
        WrappedChapterDetail detail = host.getPreLoadManager().getPreloadItem(currentPosition.chapterId);

        // The read type is captured before it may be reset, so the switch at the end still knows
        // the call came from type 4.
        int preReadType = currentPosition.readType;
        // For read type 4 the current position moves to the refreshed chapter and drops to read
        // type 0.
        if (currentPosition.readType == 4) {
            detail = host.getPreLoadManager().getPreloadItem(chapterId);
            currentPosition.chapterId = chapterId;
            int mCurrentIndex = comicModel.getChapterIndexById(chapterId);
            currentPosition.chapterIndex = mCurrentIndex;
            currentPosition.readType = 0;
        }

        targetPosition.copyFrom(currentPosition);

        // Clearing dataReady makes showContent hand the reader a fresh data set instead of
        // skipping it.
        dataReady = false;

        // Read type 5 targets the last image, for example page 19 of 20; without chapter info it
        // falls back to page 1. Read type 6 targets page 0.
        if (currentPosition.readType == 5) {
            if (detail == null || (detail.getChapterInfo() == null)) {
                targetPosition.page = 1;
            } else {
                int length = detail.getTotalImageCount();
                targetPosition.page = length - 1;
            }
        } else if (currentPosition.readType == 6) {
            targetPosition.page = 0;
        }

        // Called without broadcast, so currentPosition is not overwritten by the target here.
        normalizeReadPosition(false);

        refreshChapterList();

        // Treated as cached, so a readable chapter produces a ChapterReadyEvent, while a chapter
        // getVipType accepts triggers a delayed switch.
        handleChapterReady(detail, true);

        boolean preLoaded = Boolean.FALSE;

        // A non -1 value means handleChapterReady has already scheduled a chapter switch, so
        // default preloading is skipped.
        int vipType = getVipType(currentPosition.chapterId);

        if (vipType != -1) {
            preLoaded = Boolean.TRUE;
        }

        if (detail != null && !detail.isLoaded()) {
            if (!preLoaded) {
                ChapterItem item = comicModel.getChapterById(currentPosition.chapterId);
                List<ChapterItem> availChapterList = host.getPreLoadManager()
                        .getPreloadChapters(item, readForward);
                host.getPreLoadManager().startPreLoadDefault(host.getHandler(), item, availChapterList);
            }
        }

        // Only a refresh that began in read type 4 resumes list scrolling.
        switch (preReadType) {

        case 4:
            host.getReaderView().resumeListScroll();
            break;
        }

    }


    /**
     * 判断该话的收费状态
     */
    @Override
    public int getVipType(int index) {
        // The argument is used as a chapter id. The result is the read-load code when the code is
        // 800014 and the comic auto-subscribes, or when it is 800012 and the comic allows VIP
        // buying; in every other case, including a missing detail, it is -1.
        WrappedChapterDetail detail = host.getPreLoadManager().getPreloadItem(index);
        int vipType = -1;
        if (detail == null) {
            return vipType;
        }
        int state = detail.getReadLoadCode();
        if (state != 800014 || !comicModel.isAutoSubscription()) {
            if (state == 800012 && comicModel.isVipBuy()) {
                vipType = state;
            }
        } else {
            vipType = state;
        }
        return vipType;
    }

    @Override
    public void onComicLoadFailed(int comicId, int responseCode, String msg, boolean fromCache, boolean rawdatasuccess) {
        if (DebugLog.ENABLED) {
            DebugLog.log(TAG, null, " onComicDetailLoadError:comicid" + this.comicId + ",responsecode:"
                    + responseCode);
        }
        // Finishing activities get no error UI; the load mode then picks between the page-state
        // view and retry dialog 3.
        if (host.isFinishing()) {
            return;
        }
        // The mode is read from the manager singleton here, while other methods read
        // host.getPreLoadManager(). Idle, reload and background modes pass the code to the state
        // view; any other mode except retry is ignored.
        if (ComicPreLoadManager.getInstance().loadMode == ComicPreLoadManager.MODE_IDLE
                || ComicPreLoadManager.getInstance().loadMode == ComicPreLoadManager.MODE_RELOAD
                || ComicPreLoadManager.getInstance().loadMode == ComicPreLoadManager.MODE_BACKGROUND) {
            host.getStateView().handleErrorCode(responseCode);

        } else if (ComicPreLoadManager.getInstance().loadMode == ComicPreLoadManager.MODE_RETRY) {
            ((ComicReadActivity) host.getContext()).showDialog(
                    3, LoadingDialog.buildArguments(1, msg));
        }
    }


    private void onComicDetailReady(ComicReadModel entity) {

        if (DebugLog.ENABLED) {
            DebugLog.log(TAG, null, "onComicDetailReady(),result:" + entity.toString()
                    + ",loadnetmode:" + host.getPreLoadManager().loadMode);
        }

        // Checked again because this method is also reached after the asynchronous background-load
        // path.
        if (host.isFinishing()) {
            return;
        }
        // setComicModel keeps the model only when its chapter map is non-empty and otherwise
        // clears it.
        setComicModel(entity);
        // Broadcasts only in idle mode, so the first open moves currentPosition to the normalized
        // target, while retries and reloads keep the user's position.
        normalizeReadPosition(ComicPreLoadManager.getInstance().loadMode == ComicPreLoadManager.MODE_IDLE);

        fromNetwork = entity != null && entity.getRealtimeData() != null && !entity.getRealtimeData().isLocal();
        // Chapter tasks load only when the target has both an id and an index other than -1;
        // otherwise the error state is shown.
        if (entity != null && targetPosition.chapterId != -1 && targetPosition.chapterIndex != -1) {
            if (ComicPreLoadManager.getInstance().loadMode == ComicPreLoadManager.MODE_RETRY) {
                // In retry mode, outstanding chapter tasks are cancelled before the chapter list
                // is requested again.
                host.getPreLoadManager().cancelChapterTasks();
            }
            // True only when a download record exists and reports more than zero loaded tasks.
            boolean hasFreeChapter = comicInfo == null || comicInfo.getLoadedTaskSize() <= 0 ? false : true;

            // The chapter list arrives in onAllChaptersLoaded or onAllChaptersFailed.
            host.getPreLoadManager().loadAllChapterTasks(host.getHandler(), hasFreeChapter, targetPosition.chapterId);

            if (ComicPreLoadManager.getInstance().loadMode == ComicPreLoadManager.MODE_IDLE
                    || ComicPreLoadManager.getInstance().loadMode == ComicPreLoadManager.MODE_RELOAD
                    || ComicPreLoadManager.getInstance().loadMode == ComicPreLoadManager.MODE_BACKGROUND) {
                host.getStateView().showLoading();
            } else if (ComicPreLoadManager.getInstance().loadMode == ComicPreLoadManager.MODE_RETRY) {
                ((ComicReadActivity) host.getContext()).showDialog(
                        3,
                        LoadingDialog.buildArguments(0, host.getContext()
                                .getString(R.string.text_read_loading)));
            }
        } else {
            host.getStateView().showError();
        }
    }

    /**
     * 目录加载完毕
     */
    @Override
    public void onAllChaptersLoaded(List<WrappedChapterDetail> wrappedChapterList, boolean fromCache) {

        // Ignores the chapter list once the activity is finishing.
        if (host.isFinishing()) {
            return;
        }

        // An empty chapter list gives the empty state, or dialog 3 with a data-error message in
        // retry mode.
        if (CommonUtil.isEmptyList(wrappedChapterList)) {
            if (ComicPreLoadManager.getInstance().loadMode == ComicPreLoadManager.MODE_IDLE
                    || ComicPreLoadManager.getInstance().loadMode == ComicPreLoadManager.MODE_RELOAD
                    || ComicPreLoadManager.getInstance().loadMode == ComicPreLoadManager.MODE_BACKGROUND) {
                host.getStateView().showEmpty();
            } else if (ComicPreLoadManager.getInstance().loadMode == ComicPreLoadManager.MODE_RETRY) {
                ((ComicReadActivity) host.getContext()).showDialog(
                        3,
                        LoadingDialog.buildArguments(0, host.getContext()
                                .getString(R.string.dialog_data_error)));
            }
        } else {
            // Set when any chapter already in chapterDetails comes back with a different read-load
            // code, for example local 800014 and remote 800027.
            boolean purchased = false;
            for (int i = 0, size = wrappedChapterList.size(); i < size; i++) {
                WrappedChapterDetail remote = wrappedChapterList.get(i);
                WrappedChapterDetail local = chapterDetails.get(remote.getChapterId());
                if (local != null && remote.getReadLoadCode() != local.getReadLoadCode()) {
                    purchased = true;
                }
                // Each remote entry replaces the local one under its chapter id; chapters not in
                // the remote list stay in the map.
                chapterDetails.put(remote.getChapterId(), remote);
            }

            if (DebugLog.ENABLED) {
                DebugLog.log(TAG + " onWrappedChapterDetailsLoaded", null,
                        "result:" + comicModel.getChapterName(targetPosition.chapterId));
            }

            ReadPosition readPosition = targetPosition;
            // Outside idle mode, a changed code restarts the reader at the user's current position
            // and forces showContent to rebuild; idle mode always uses the target.
            if (!(ComicPreLoadManager.getInstance().loadMode == ComicPreLoadManager.MODE_IDLE)) {
                if (purchased) {
                    dataReady = false;
                    readPosition = currentPosition;
                }
            }
            // The order matters: states are computed first, applyChapterChange then sets
            // currentDetail, and refreshChapterList needs currentDetail to show content instead of
            // the empty state.
            updateChapterStates();
            applyChapterChange(readPosition);
            refreshChapterList();
            // In retry mode with saved arguments, the stored reader action is replayed only when
            // the chapter's code lies between 800010 and 800014 inclusive (800012 replays, 800027
            // does not). The saved arguments are cleared either way.
            if (host.getPreLoadManager().loadMode == ComicPreLoadManager.MODE_RETRY && host.getRetryArgs() != null) {
                ComicReadActivity context = ((ComicReadActivity) host.getContext());
                Bundle args = host.getRetryArgs();
                if (args == null) {
                    return;
                }
                int chapterId = args.getInt("chapter_id");
                args.getInt("page_statecode", 800027);
                int curState = host.getPreLoadManager().getPreloadItem(chapterId).getReadLoadCode();
                if (curState >= 800010 && curState <= 800014) {
                    args.putInt("page_statecode", curState);

                    context.handleReaderAction(host.getRetryType(), host.getRetryArgs());
                }
                host.setRetryArgs(null);
            } else {
                // Outside a retry, the current chapter gets the pay-tip or switch handling, unless
                // no chapter is current (id -1).
                if (currentPosition.chapterId != -1) {
                    handleChapterReady(host.getPreLoadManager().getPreloadItem(currentPosition.chapterId), false);
                }
            }
        }
    }

    @Override
    public void onAllChaptersFailed(int errorCode, String errorMsg) {

        // Failures after the activity starts finishing are ignored.
        if (host.isFinishing()) {
            return;
        }
        // Failures in idle, reload or background mode go to the state view; retry mode shows
        // dialog 3 with a data-error message instead.
        if (ComicPreLoadManager.getInstance().loadMode == ComicPreLoadManager.MODE_IDLE
                || ComicPreLoadManager.getInstance().loadMode == ComicPreLoadManager.MODE_RELOAD
                || ComicPreLoadManager.getInstance().loadMode == ComicPreLoadManager.MODE_BACKGROUND) {
            host.getStateView().handleErrorCode(errorCode);
        } else if (ComicPreLoadManager.getInstance().loadMode == ComicPreLoadManager.MODE_RETRY) {
            ((ComicReadActivity) host.getContext()).showDialog(
                    3,
                    LoadingDialog.buildArguments(0, host.getContext()
                            .getString(R.string.dialog_data_error)));
        }
    }

    /**
     * Chapter details keyed by chapter id and shared with the preload manager through
     * syncChapterDetails and updateReadEntity. Chapter-list merges and chapter-load results write
     * into it, and release clears it.
     */
    public SparseArray<WrappedChapterDetail> chapterDetails = new SparseArray<WrappedChapterDetail>();
    /**
     * Holds the code and message of a chapter that left code 800027 for 800035 or 800036; it is
     * cleared by onChaptersRefreshed and exposed through getPendingDialog.
     */
    private ReadLoadState pendingDialog =null;

    @Override
    public void onChapterLoaded(boolean fromCache, final WrappedChapterDetail detail, int smartPreloadMode) {
        // The loading indicator is dismissed before the null check, so even an empty result
        // removes it.
        host.dismissLoading();
        if (detail == null) {
            return;
        }
        WrappedChapterDetail localDetail = host.getPreLoadManager().getPreloadItem(detail.getChapterId());
        if (DebugLog.ENABLED) {
            if (detail != null && localDetail != null) {
                DebugLog.log(TAG + " onCurrentChapterDetailLoadComplete()", null, "target chapter in cache:"
                        + comicModel.getChapterName(detail.getChapterId()) + ", state:" + localDetail.getReadLoadCode()
                        + ",new chapter:" + detail.toString());
            }
        }


        // For a cached result outside smart-preload mode 1, only the message is shown as a toast.
        // In mode 1 the detail is stored on both sides and a ChapterPreloadEvent announces it.
        if (fromCache) {//缓存
            if (smartPreloadMode != 1) {
                ((ComicReadActivity) host.getContext()).showToast2(detail.getReadLoadMsg());
            }else {
                host.getPreLoadManager().updatePreloadItem(detail);
                chapterDetails.put(detail.getChapterId(), detail);
                EventBus.getDefault().post(new ChapterPreloadEvent(comicId, detail.getChapterId()));

            }
            return;
        }


        // In MODE_PRELOAD only a result with code 800027 is stored and shown, and it puts the
        // manager back into idle mode; any other result is dropped after the delayed dismissal.
        if (host.getPreLoadManager().loadMode == ComicPreLoadManager.MODE_PRELOAD) {
            if (detail.getReadLoadCode() == 800027) {
                host.getPreLoadManager().updatePreloadItem(detail);
                chapterDetails.put(detail.getChapterId(), detail);
                host.getReaderView().updateItemState(detail, comicModel.getChapterIndexById(detail.getChapterId()),
                        detail.getReadLoadCode(), 1);

                host.getPreLoadManager().loadMode = ComicPreLoadManager.MODE_IDLE;
            }
            // The second dismissal 500 ms later uses a fresh Handler on the calling thread's
            // looper, so release does not cancel it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    host.dismissLoading();
                }
            }, 500L);

            return;
        }

        // Chapters the manager does not already know about are not applied.
        if (localDetail == null) {
            return;
        }

        // Stores and redraws only when the read-load code or the locked-image code changed, which
        // avoids redrawing for identical results.
        if (localDetail.getReadLoadCode() != detail.getReadLoadCode() || localDetail.getLockedLoadCode() != detail.getLockedLoadCode()) {
            if (DebugLog.ENABLED) {
                DebugLog.log(TAG + " onCurrentChapterDetailLoadComplete()", null, "result:"
                        + comicModel.getChapterName(detail.getChapterId()));
            }
            int oldState = localDetail.getReadLoadCode();

            host.getPreLoadManager().updatePreloadItem(detail);
            chapterDetails.put(detail.getChapterId(), detail);

            if (host.getReaderView() != null) {
                host.getReaderView().updateItemState(detail, comicModel.getChapterIndexById(detail.getChapterId()),
                        detail.getReadLoadCode(), 2);
            }
            if (detail.getReadLoadCode() == 800035 || detail.getReadLoadCode() == 800036) {

                // A pending dialog is recorded only for the first change out of code 800027; a
                // dialog that is already pending is kept.
                if (pendingDialog == null && oldState == 800027) {
                    setPendingDialog(detail.getReadLoadCode(), detail.getReadLoadMsg());
                }
            } else if (detail.getReadLoadCode() == 800027) {
                if (host.getReaderView() != null) {
                    host.getReaderView().resumeAdapterView();
                }
            }
        }
    }

    /**
     * Reuses the existing ReadLoadState object when there is one and overwrites its code and
     * message.
     */
    private void setPendingDialog(int state, String msg) {
        if (pendingDialog==null) {
            pendingDialog = new ReadLoadState();
        }
        pendingDialog.code =state ;
        pendingDialog.msg = msg;

    }


    /**
     * Returns null when no dialog is pending.
     */
    public ReadLoadState getPendingDialog() {
        return pendingDialog;
    }

    /* 整个目录刷新 */
    private void refreshChapterList() {

        // currentDetail is set by applyChapterChange, so the chapter list shows as empty until a
        // current chapter has been resolved.
        List<WrappedChapterDetail> wrappedChapterList = host.getPreLoadManager().getPreloadList();

        if (currentDetail == null || CommonUtil.isEmptyList(wrappedChapterList)) {
            host.getStateView().showEmpty();
        } else {
            showContent();
        }
    }

    /* 目录数据就绪后显示阅读内容，并设置标志量dataReady=true */
    @Override
    public void showContent() {
        // After the base class, the state view switches to content 150 ms later. The reader
        // receives its data only while dataReady is false, so repeated calls do not rebuild it.
        super.showContent();
        if (ComicPreLoadManager.getInstance().loadMode == ComicPreLoadManager.MODE_IDLE
                || ComicPreLoadManager.getInstance().loadMode == ComicPreLoadManager.MODE_RELOAD
                || ComicPreLoadManager.getInstance().loadMode == ComicPreLoadManager.MODE_BACKGROUND) {
            host.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    host.getStateView().showContent();
                }
            }, 150L);
            if (!dataReady) {
                host.getReaderView().setData(host.getPreLoadManager().getPreloadList(), comicModel,
                        currentPosition, localReadMode);
                dataReady = true;
                // 更新阅读数据(可能阅读了几章)
                recordReadProgress();
            }
        } else if (ComicPreLoadManager.getInstance().loadMode == ComicPreLoadManager.MODE_RETRY) {
            // Retry mode closes dialog 3 when the activity reports it showing and uses refreshData
            // instead of setData; no read progress is recorded on this path.
            if (((ComicReadActivity)
                    host.getContext()).loadingDialog7 != null
                    && ((ComicReadActivity) host.getContext()).loadingDialog7
                    .isShowing()) {
                ((ComicReadActivity)
                        host.getContext()).dismissDialog(3);

            }
            if (!dataReady) {
                host.getReaderView().refreshData(host.getPreLoadManager().getPreloadList(), comicModel,
                        currentPosition, localReadMode);
                dataReady = true;
            }
        }

    }

    /* 收费章节需要购买时跳转，否则发送章节就绪或收费提示的消息 */
    private boolean handleChapterReady(WrappedChapterDetail detail, boolean fromCache) {
        // The VIP check uses the current chapter, while the chapter switch below takes its id from
        // the detail that was passed in.
        int unlock = getVipType(currentPosition.chapterId);
        boolean vipReady = unlock != -1;
        if (vipReady) {
            final int chapterIndex = detail.getChapterId();
            // The 500 ms delay lets the content settle before the menu closes and the activity
            // switches to the chapter with the unlock type.
            host.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((ComicReadActivity) host.getContext()).closeMenuPanel();
                    ((ComicReadActivity) host.getContext()).switchToChapter(chapterIndex, true, unlock);
                }
            }, 500L);

        }
        else {
            // A cached call announces the target chapter as ready. A fresh one posts a pay event
            // once, 320 ms later, for codes 800010, 800012, 800013 and 800014.
            if (fromCache) {
                EventBus.getDefault().post(
                        new ChapterReadyEvent(comicId, targetPosition.chapterId));
            } else if (detail != null && !vipTipShown) {
                final int state = detail.getReadLoadCode();
                if (state == 800010
                        || state == 800013
                        || state == 800012
                        || state == 800014) {
                    // Marked before posting so later chapter loads do not show the tip again;
                    // nothing in this class resets it.
                    vipTipShown = true;
                    host.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(
                                    new ChapterPayEvent(comicId, currentPosition.chapterId, state));
                        }
                    }, 320L);
                }
            }
        }
        // Returns whether a chapter switch was scheduled.
        return vipReady;
    }

    /**
     * Prevents the pay tip from showing more than once for this presenter.
     */
    private boolean vipTipShown = false;

    @Override
    public void onReadPositionChanged(ReadPosition readPosition, boolean isRealPage) {
        super.onReadPositionChanged(readPosition, isRealPage);
        // Position updates before the first showContent are ignored, so progress is not recorded
        // against stale data.
        if (!dataReady) {
            return;
        }

        // Copying here makes oldPosition equal the new position, so an extra page of read type 6
        // never counts as a chapter change below.
        if (readPosition.isExtraPage() && readPosition.readType == 6) {
            currentPosition.copyFrom(readPosition);
        }
        // The ad report fires once, on the first position update after the reader says the ad page
        // was reached.
        if (host.getReaderView().isAdPageReached() && !adShown) {
            showAdPage();
        }
        ReadPosition oldPosition = new ReadPosition();
        oldPosition.copyFrom(currentPosition);
        currentPosition.copyFrom(readPosition);
        readForward = isRealPage;

        if (DebugLog.ENABLED) {
            DebugLog.log(TAG + " onReadPositionChanged", null, "readpos:" + readPosition);
        }
        // Applies the chapter change when the chapter id differs, or for read type 5 even on the
        // same chapter.
        if (readPosition.chapterId != oldPosition.chapterId
                || readPosition.readType == 5) {
            if (DebugLog.ENABLED) {
                DebugLog.log(TAG + " onReadPositionChanged", null, "result:"
                        + comicModel.getChapterName(readPosition.chapterId));
            }

            applyChapterChange(readPosition);
        }
        recordReadProgress();
    }

    /**
     * @category 阅读过的章节
     */
    private void recordReadProgress() {
        if (currentPosition == null) {
            return;
        }

        WrappedChapterDetail detail = chapterDetails.get(currentPosition.chapterId);
        if (!currentPosition.isExtraPage() || (detail != null && detail.isLoaded())) {
            readTimes.put(currentPosition.chapterId, System.currentTimeMillis());
            lastImageId = currentPosition.imageId;
            lastPage = currentPosition.page;
        }

        if (!readEnough) {
            // A chapter id of 0 counts as no baseline yet, so the baseline is taken again on each
            // call while it stays 0.
            if (firstReadChapter == 0) {
                firstReadChapter = currentPosition.chapterId;
                firstReadPage = currentPosition.page;
            } else if (firstReadChapter != currentPosition.chapterId) {
                readEnough = true;
            } else {
                if (currentPosition.page - firstReadPage >= 9) {
                    readEnough = true;
                }
            }
        }
    }

    @Override
    public boolean isCurrentChapterLoaded() {
        // False until the reader has its data, even if the current detail is already loaded.
        if (!dataReady) {
            return false;
        }
        return currentDetail != null && currentDetail.isLoaded();
    }


    public void showAdPage() {
        // The flag is set before the report loader starts, so overlapping position updates cannot
        // start a second report.
        adShown = true;
        new ChapterAdReportLoader(host.getContext(), host.getHandler(),
                host.getReaderView().getChapterAdEntity()).execute();
    }



    @Override
    public boolean checkRetry(Bundle bundle, int type, int chapterIndex, boolean touch) {
        // Returns true only when a retry was actually started.
        if (!isReady()) {
            return false;
        }
        WrappedChapterDetail detail = host.getPreLoadManager().getPreloadItem(chapterIndex);

        boolean canBack = touch || host.canGoBack();

        // Retries only a detail that is not loaded and whose code is not 800001, 800002 or 800027,
        // and only when the call came from a touch or the host can go back.
        if (detail != null && !detail.isLoaded()
                && (detail.getReadLoadCode() != 800001
                && detail.getReadLoadCode() != 800002
                && detail.getReadLoadCode() != 800027)
                && canBack) {
            // The target is reset to the current position so the retry reloads where the user is.
            targetPosition.copyFrom(currentPosition);

            // A type of -1 or a null bundle means there is no reader action to replay after the
            // retry.
            if (bundle != null && type != -1) {
                host.setRetryArgs(bundle);
                host.setRetryType(type);
            }

            retry();
            return true;
        }
        return false;
    }

    @Override
    public void onDialogCancel() {
        super.onDialogCancel();
        // Cancelling during a retry leaves retry mode and drops the saved arguments, so
        // onAllChaptersLoaded will not replay the action.
        if (host.getPreLoadManager().loadMode == ComicPreLoadManager.MODE_RETRY) {
            host.setRetryMode(false);
            if (host.getRetryArgs() != null) {
                host.setRetryArgs(null);
            }
        }
    }

    /* ZipTaskRepository回调 */
    @Override
    public void onZipTaskChanged(DbZipTask task, int comicId, int chapterId) {
        super.onZipTaskChanged(task, comicId, chapterId);
        // Events for other comics, before the data is ready, or during a reload are ignored.
        if (this.comicId != comicId) {
            return;
        }
        if (CommonUtil.isEmptySparseArray(chapterDetails) || !dataReady) {
            return;
        }
        if (host.getPreLoadManager().loadMode == ComicPreLoadManager.MODE_RELOAD) {
            return;
        }
        int chapterIndex = comicModel.getChapterIndexById(chapterId);
        WrappedChapterDetail detail = chapterDetails.get(chapterId);
        // A chapter missing from the map or the model (index -1) is skipped.
        if (detail == null || chapterIndex == -1) {
            return;
        }
        int state = detail.getReadLoadCode();
        // A chapter whose code is 800001 is reloaded to pick up the new zip; one with code 800027
        // is only marked downloaded and redrawn. Any other code is left alone.
        if (state == 800001) {
            host.getPreLoadManager().reloadChapter(host.getHandler(), comicModel.getChapterById(chapterId));
        }else if (state == 800027) {
            detail.setDownloaded(true);
            host.getReaderView().updateItemState(detail, chapterIndex, state, 2);

        }
    }

    @Override
    public void onChaptersDeleted(int[] chapterIds) {
        // Returns at once when the map is empty, the data is not ready, or no ids were given.
        if (CommonUtil.isEmptySparseArray(chapterDetails) || !dataReady  || (chapterIds == null || chapterIds.length == 0)) {
            return;
        }

        if (host.getPreLoadManager().loadMode == ComicPreLoadManager.MODE_RELOAD) {
            return;
        }

        for (int chapterId : chapterIds) {

            WrappedChapterDetail detail = chapterDetails.get(chapterId);
            // Only loaded chapters are reset: code 800001, no chapter info, the locked-image code
            // reset to 800030 when the chapter has locked images, and a redraw against the old
            // code.
            if (detail != null && detail.isLoaded()) {
                int chapterIndex = comicModel.getChapterIndexById(chapterId);
                int oldState = detail.getReadLoadCode();

                detail.setDownloaded(false);
                detail.setReadLoadCode(800001);
                detail.setChapterInfo((ChapterInfo)null);
                if (detail.hasLockedImage()) {
                    detail.setLockedLoadCode(800030);
                }
                host.getReaderView().updateItemState(detail, chapterIndex, oldState, 2);
            }
        }
        // Re-applies the current position so the current chapter can be loaded again and
        // neighbouring preloads restart.
        applyChapterChange(currentPosition);
    }

    @Override
    public int findPagePosition(int chapterIndex) {
        // Returns -1 until the reader has data; afterwards the reader view maps the chapter to its
        // position.
        if (!dataReady) {
            return -1;
        }
        return host.getReaderView().getChapterPosition(chapterIndex);
    }


    @Override
    public void reloadChapter(int chapterId) {
        // Preloading starts before the state reset, so the new task is running when the view shows
        // the loading message.
        ChapterItem item = comicModel.getChapterById(chapterId);
        List<ChapterItem> availChapterList = host.getPreLoadManager().getPreloadChapters(item, readForward);
        host.getPreLoadManager()
                .startPreLoadDefault(host.getHandler(), item, availChapterList);

        WrappedChapterDetail detail = host.getPreLoadManager().getPreloadItem(chapterId);
        if (detail != null) {

            // Only a detail with code 800002 or locked-image code 800031 is reset to the loading
            // codes; the redraw below runs for any existing detail and passes 800002 as the old
            // code.
            if (detail.getReadLoadCode() == 800002 ||
                    detail.getLockedLoadCode() == 800031) {
                detail.setReadLoadCode(800001);
                detail.setReadLoadMsg(host.getContext().getString(R.string.text_chapter_loading));
                if (detail.hasLockedImage()) {
                    detail.setLockedLoadCode(800030);
                    detail.setLockedLoadMsg(host.getContext().getString(R.string.text_seal_picture_loading));
                }
            }
            host.getReaderView().updateItemState(detail, comicModel.getChapterIndexById(chapterId), 800002, 2);
        }

    }

    @Override
    public boolean startPreview(int chapterId) {
        // Returns false when the comic is locked-local, when no detail exists, or when preview
        // images are already present; in that last case nothing needs loading.
        if (comicModel.isLockedLocal()) {
            return false;
        }
        WrappedChapterDetail detail = host.getPreLoadManager().getPreloadItem(chapterId);
        if (detail == null) {
            return false;
        }
        if (!detail.hasPreviewImages()) {

            host.showProgress("即将开始预览", "加载中...");
            ChapterItem item = comicModel.getChapterById(chapterId);
            List<ChapterItem> availChapterList = host.getPreLoadManager().getPreloadChapters(item, readForward);
            // Starts a preload with both flags set, under a progress indicator that
            // onChapterLoaded dismisses.
            host.getPreLoadManager().startPreLoad(host.getHandler(), item, availChapterList, true, true);
            return true;
        }
        return false;
    }

    @Override
    public boolean isChapterAvailable(int index) {
        // An unknown chapter counts as unavailable; otherwise the detail decides.
        WrappedChapterDetail detail = host.getPreLoadManager().getPreloadItem(index);
        if (detail == null) {
            return  false;
        }
        return detail.isReadyToRead();
    }

    private void updateChapterStates() {

        List<WrappedChapterDetail> wrappedChapterList = host.getPreLoadManager().getPreloadList();
        
        // Recomputes the read-load code and message of every preloaded chapter from its load
        // status, the comic status, the chapter's display type and type, and the login state.
        // Nothing happens without a model or an empty list.
        if (!CommonUtil.isEmptyList(wrappedChapterList) && comicModel != null) {

            // Declared outside the loop, so the message carries over between chapters; it is
            // written only together with a changed code.
            String msg = "";
            UserEntity userEntity = UserManager.getCurrentUser();
            boolean showNormach = DensityUtils.shouldShowPayTip(AppConfig.getContext());
            
            for (WrappedChapterDetail detail : wrappedChapterList) {
                int oldState = detail.getReadLoadCode();
                int chapterIndex =  detail.getChapterId();
                ChapterItem item = comicModel.getChapterById(chapterIndex);
                if (item == null) {
                    continue;
                }

                int oldChapterState = item.getDisplayType();

                // Treats these five codes like missing chapter info, so an unloaded chapter with
                // one of them is classified again.
                boolean zipDownloadFailed = oldState == 800001
                        || oldState == 800002
                        || oldState == 800035
                        || oldState == 800036
                        || oldState == 800027;

                boolean loaded = detail.isLoaded();
                // Default code, kept for a logged-in user on a display-type-3 chapter and for the
                // loaded VIP case with a logged-in user.
                int newState = 800012;
                if (!loaded && ((detail.getChapterInfo() == null) || zipDownloadFailed)) {
                    // Comic status 4 on a chapter that is not VIP-readable wins first, then status
                    // 3, then display type 0 as a normal loading chapter.
                    int mode = comicModel.getComicStatus();
                    if (mode == 4 && !item.isVipReadable()) {
                        newState = 800034;//离线详情
                        msg = host.getContext().getString(R.string.toast_offline_comic2);

                    }else if (mode == 3) {
                        newState = 800003;
                        msg = host.getContext().getString(R.string.toast_offline_comic);

                    } else if (oldChapterState == 0) {
                        msg = host.getContext().getString(R.string.text_chapter_loading);
                        newState = 800001;
                    } else {
                        // For other display types the login state picks the code: logged out gives
                        // 800010 for type 3 and 800013 for type 2; logged in gives 800012 (the
                        // default) for type 3 and 800014 for type 2; any other type gives 800027.
                        if (userEntity == null && oldChapterState == 3) {
                            msg = host.getContext().getString(R.string.text_vip_need_login);
                            newState = 800010;
                        } else if (userEntity == null && oldChapterState == 2) {
                            msg = host.getContext().getString(R.string.text_subscript_need_login);
                            newState = 800013;
                        } else if (userEntity != null && oldChapterState == 3) {
                            msg = host.getContext().getString(R.string.text_vip_need_vip);
                        } else if (userEntity != null && oldChapterState == 2) {
                            msg = host.getContext().getString(R.string.text_subscript_need_recharge);
                            newState = 800014;
                        } else {
                            newState = 800027;
                        }

                        // A locked-local comic overrides the choice above with 800011 for chapters
                        // that need payment.
                        if (comicModel.isLockedLocal() && item.needsPayment()) {
                            newState = 800011;
                            msg = host.getContext().getString(R.string.text_continue_read);
                        }
                    }

                    // 重置数据的状态
                } else if (oldState == 800002) {
                    // An earlier failure (800002) is reset to loading.
                    msg = host.getContext().getString(R.string.text_chapter_loading);
                    newState = 800001;

                    // 之前有数据,现在非vip用户阅读vip章节（和登陆状态无关）
                } else if (detail.isLoaded() && item.getType() == 3) {
                    // A loaded type-3 chapter stays readable (800027) unless the user is logged
                    // out or not in group 1 and, when realtime data exists, its view flag is not
                    // 1. A locked result also needs showNormach.
                    boolean vipToVip = item.getType() == 3
                            && (userEntity == null || userEntity.getGroupUser() != 1);
                    if (vipToVip && item.getRealtimeChapter() != null) {
                        vipToVip = item.getRealtimeChapter().getIsView() != 1;
                    }

                    if (vipToVip && showNormach) {
                        if (userEntity == null) {
                            msg = host.getContext().getString(R.string.text_vip_need_login);
                            newState = 800010;
                        } else {
                            msg = host.getContext().getString(R.string.text_vip_need_vip);
                        }

                    } else { 
                        msg = "";
                        newState = 800027;
                    }

                    // 之前有数据,非订阅用户阅读订阅章节.
                } else if (detail.isLoaded()
                        && item.getType() == 2
                        && showNormach) {
                    // A loaded type-2 chapter, when showNormach holds, gets 800013 for a
                    // logged-out user, 800014 without a realtime view flag of 1, and 800027
                    // otherwise.
                    if (userEntity == null) {
                        msg = host.getContext().getString(R.string.text_subscript_need_login);
                        newState = 800013;

                    } else if (item.getRealtimeChapter() == null || item.getRealtimeChapter().getIsView() != 1) {
                        msg = host.getContext().getString(R.string.text_subscript_need_recharge);
                        newState = 800014;
                    } else {
                        newState = 800027;
                    }

                } else {
                    msg = "";
                    newState = oldState;
                }

                // Unloaded chapters with locked images get locked-image code 800030 and its
                // loading message, unless their locked code is already 800029 or 800030.
                if (item != null && item.hasLockedImage() && !detail.isLoaded()) {
                    int sealState = detail.getLockedLoadCode();
                    if (sealState != 800029
                            && sealState != 800030) {
                        detail.setLockedLoadCode(800030);
                        detail.setLockedLoadMsg(host.getContext().getString(R.string.text_seal_picture_loading));
                    }
                }

                // Writing only on change keeps the existing message when the code stays the same.
                if (oldState != newState) {
                    detail.setReadLoadCode(newState);
                    detail.setReadLoadMsg(msg);
                }
            }
        }
    }

    @Override
    public void onStaticDataLoaded(int comicId, ComicStaticReturnData returnData) {
    }

    @Override
    public void onSealPictureBuyResult(int page, int requestCode) {
        // The first argument carries the result code and the second the chapter id. Codes -30001
        // to -30003 mark the locked image with 800033, redraw the chapter and show the no-network
        // toast.
        if (page == -30001 || page== -30002 || page == -30003) {
            WrappedChapterDetail detail = host.getPreLoadManager().getPreloadItem(requestCode);
            detail
                    .setLockedLoadCode(800033);
            host.getReaderView().updateItemState(detail, comicModel.getChapterIndexById(requestCode),
                    detail.getReadLoadCode(),
                    1);
            ((ComicReadActivity) host.getContext()).showToastRes(R.string.toast_no_network);
        } else if (page == ERROR_CODE_A || page == ERROR_CODE_B || page == ERROR_CODE_D) {
            ((ComicReadActivity) host.getContext()).showToastRes(R.string.toast_error_params);
        } else if(page == ERROR_CODE_C) {
            ((ComicReadActivity) host.getContext()).showToastRes(R.string.toast_bought_seal_picture);
            // ERROR_CODE_C shows a toast and reloads the chapter's locked pictures.
            loadSealPicture(requestCode);
        } else {
            ((ComicReadActivity) host.getContext()).showToastRes(R.string.toast_buy_seal_picture_error);
        }
    }

    /**
     * Result codes compared in onSealPictureBuyResult; A, B and D show the error-params toast.
     */
    public static final int ERROR_CODE_A = -21901;

    public static final int ERROR_CODE_B = -21902;

    /**
     * The one result code that reloads the locked pictures after its toast.
     */
    public static final int ERROR_CODE_C = -21903;

    public static final int ERROR_CODE_D = -21904;

    /**
     * 刷新封印图片的点赞状态
     */
    public void updateSealPicturePraise(int chapterId, int buySize, int sealId, int state, int code,
            String target) {
        // Updates only the first locked picture whose image id equals sealId, setting its total
        // praise to buySize and its own praise to state. The chapter is then redrawn and its info
        // saved in the background.
        WrappedChapterDetail detail = host.getPreLoadManager().getPreloadItem(chapterId);
        List<SealPictureEntity> newSealPList = detail.getChapterInfo() == null ? null
                : detail.getChapterInfo().getSealPictureEntitys();
        if (CommonUtil.isEmptyList(newSealPList)) {
            ((ComicReadActivity) host.getContext()).showToastRes(R.string.text_seal_picture_loading_failed);
            return;
        }
        for (int i = 0, size = newSealPList.size(); i < size; i++) {
            SealPictureEntity sealPictureEntity = newSealPList.get(i);
            if (sealPictureEntity != null
                    && sealPictureEntity.getImage_id() == sealId) {
                sealPictureEntity.setTotal_praise(buySize);
                sealPictureEntity.setOpt_praise(state);
                break;
            }
        }
        host.getReaderView().updateItemState(detail,
                comicModel.getChapterIndexById(chapterId),
                detail.getReadLoadCode(),
                1);

        new ChapterInfoSaveLoader(detail, host.getContext(), host.getHandler()).execute();
    }

    @Override
    public void onSealPictureUpdated(int chapterId, SealPictureEntity pictureEntity, int buySize, String target) {
        // The incoming entity takes over the size of the matching entry and replaces it in the
        // list. If nothing matches, the list is unchanged but the chapter is still redrawn and
        // saved.
        WrappedChapterDetail detail = host.getPreLoadManager().getPreloadItem(chapterId);
        List<SealPictureEntity> newSealPList = detail.getChapterInfo() == null ? null
                : detail.getChapterInfo().getSealPictureEntitys();
        if (CommonUtil.isEmptyList(newSealPList)) {
            ((ComicReadActivity) host.getContext()).showToastRes(R.string.text_seal_picture_loading_failed);
            return;
        }
        int index = -1;
        for (int i = 0, size = newSealPList.size(); i < size; i++) {
            SealPictureEntity sealPictureEntity = newSealPList.get(i);
            if (sealPictureEntity != null
                    && sealPictureEntity.getImage_id() == pictureEntity.getImage_id()) {
                pictureEntity.setSize(sealPictureEntity.getSize());
                index = i;
                break;
            }
        }
        if (index !=-1) {
            newSealPList.set(index, pictureEntity);
        }
        host.getReaderView().updateItemState(detail,
                comicModel.getChapterIndexById(chapterId),
                detail.getReadLoadCode(),
                1);

        new ChapterInfoSaveLoader(detail, host.getContext(), host.getHandler()).execute();
    }



    private void applyChapterChange(ReadPosition readPosition) {
        // Ignores positions with a chapter id of zero or below, or with no detail in the manager.
        WrappedChapterDetail detail = host.getPreLoadManager().getPreloadItem(readPosition.chapterId);
        if (readPosition == null || readPosition.chapterId <= 0 || detail == null) {
            return;
        }
        WrappedChapterDetail mOldData = currentDetail;
        currentDetail = detail;

        // True only when the previous current detail was loaded and the new one is not.
        boolean needRefresh = mOldData != null
                && mOldData.isLoaded() && currentDetail != null
                && !currentDetail.isLoaded();

        // Evaluated as (not ready and not loaded) or (loaded-to-unloaded and reloads allowed); it
        // loads the current chapter using the present network state.
        if (!dataReady && !detail.isLoaded() || needRefresh && !skipReload) {
            loadCurrentChapter(DensityUtils.getNetworkState(host.getContext()), false);
        }

        // Neighbour preloading runs even when the current chapter was not reloaded.
        refreshAdjacentChapter(readPosition);
    }

    
    /**
     * When true, suppresses the loaded-to-unloaded reload in applyChapterChange but not the reload
     * before the data is ready.
     */
    private boolean skipReload = false;
    /**
     * 预加载相邻章节
     */
    private void refreshAdjacentChapter(ReadPosition readPosition) {

        int chapterIndex = findAdjacentChapter(readPosition.chapterIndex);
        if (chapterIndex == -1) {
            return ;
        }
        ChapterItem item = comicModel.getChapterById(chapterIndex);

        if (item != null) {
            List<ChapterItem> availChapterList = host.getPreLoadManager()
            .getPreloadChapters(item, readForward);
            host.getPreLoadManager().startPreLoadDefault(host.getHandler(), item, availChapterList);
        }
       
    }

    /**
     * Joins chapter indexes with commas and drops the trailing one, so indexes 3, 4 and 5 give
     * "3,4,5"; an empty list gives "".
     */
    private String buildChapterIndexString(List<ChapterItem> chapterList) {
        if (!CommonUtil.isEmptyList(chapterList)) {
            StringBuffer buffer = new StringBuffer();
            for (ChapterItem item : chapterList) {
                buffer.append(item.getChapterIndex());
                buffer.append(",");
            }
            buffer.deleteCharAt(buffer.length() - 1);
            return buffer.toString();
        }
        return "";
    }
    
    /**
     * Returns a chapter id, or -1. The current chapter wins when it is not loaded; otherwise the
     * next one (or the previous one when reading backward) within the bounds is tried. With 10
     * chapters, index 4 and reading forward, it checks index 5; at index 9 the bound keeps it at
     * 9, already loaded, so the result is -1.
     */
    private int findAdjacentChapter(int chapterIndex) {
        if (comicModel == null || chapterIndex < 0) {
            return -1;
        }
        int count = comicModel.getChapterCount();
        if (count <= 0) {
            return -1;
        }
        WrappedChapterDetail detail = findCachedChapter(chapterIndex);
        if (detail != null) {
            return detail.getChapterId();
        }
        
        int left = Math.max(0, chapterIndex - 1);
        int right = Math.min(count - 1, chapterIndex + 1);
        int nextIndex = readForward ? right : left;
        detail = findCachedChapter(nextIndex);
        if (detail != null) {
            return detail.getChapterId();
        }
        return -1;
    }
    
    /**
     * Returns the detail only when the manager has it and it is not yet loaded; loaded or unknown
     * chapters give null.
     */
    private WrappedChapterDetail findCachedChapter(int chapterIndex) {
        int chapterId = comicModel.getChapterIdAt(chapterIndex);
        if (chapterId != -1) {
            WrappedChapterDetail detail = host.getPreLoadManager().getPreloadItem(chapterId);
            if (detail != null && !detail.isLoaded()) {
                return detail;
            }
        }
        return null;
    }


    @Override
    public void onPageEnter() {
        super.onPageEnter();
    }

    @Override
    public void onPageLeave() {
        super.onPageLeave();
    }

    @Override
    public void jumpTo(ReadPosition mPostData2) {
        // Passes straight to the base class; onTicketConsumed uses it to move to a bought chapter.
        super.jumpTo(mPostData2);
    }

    // 读点记录
    private int findLatestChapter() {
        long latest = 0;
        int index = 0;
        for (int id : readTimes.keySet()) {
            Long time = readTimes.get(id);
            if (time != null && time > latest) {
                index = id;
                latest = time;
            }
        }
        return index;
    }

    /**
     * Uses chapter ids as string keys and their read times in milliseconds as values.
     */
    private Bundle buildReadRecordBundle() {
        Bundle bundle = new Bundle();
        for (int id : readTimes.keySet()) {
            bundle.putLong(String.valueOf(id), readTimes.get(id));
        }
        return bundle;
    }

    @Override
    public void saveReadRecord() {
        // Nothing is saved when the base class refuses or when nothing was read since the last
        // save.
        if (!canSaveRecord()) {
            return;
        }
        if (CommonUtil.isEmptyMap(readTimes)) {
            return;
        }
        int chapterId = findLatestChapter();
        ChapterItem chapter = comicModel.getChapterById(chapterId);
        if (chapter == null) {
            return;
        }
        // The chapter number shown is the zero-based index plus one, so index 4 becomes 5 between
        // the two label strings.
        String mReadChapterName = host.getContext().getString(R.string.text_No)
        + (chapter.getChapterIndex() + 1)
        + host.getContext().getString(R.string.text_chapter);
        
        DbReadRecordItem readRecordItem = null;
        // A full record item is built only while the content page is visible; otherwise null is
        // passed along with the read times.
        if (host.getStateView().getCurPageState() == PageStateLayout.STATE_CONTENT) {
            ComicStaticReturnData returnData = comicModel.getStaticData();
            ComicStatic comicStatic = returnData.getComicStatic();
            readRecordItem = new DbReadRecordItem();
            readRecordItem.setId((long) comicId);
            readRecordItem.setComicName(returnData.getComicStatic().getName());
            readRecordItem.setComicId(comicId);
            readRecordItem.setComicCover(comicStatic.getCover());
            List<ComicStaticChapter> comicChapters = returnData.getComicStaticChapterList();
            // The update label uses the number of static chapters, and 0 when that list is
            // missing.
            int size = CommonUtil.isEmptyList(comicChapters) ? 0 : comicChapters.size();
            readRecordItem.setUpdateChapterName(host.getContext().getString(R.string.text_No)
                    + size
                    + host.getContext().getString(R.string.text_chapter));
            readRecordItem.setComicUpdateTime(comicStatic.getLastUpdateTime());
            readRecordItem.setReadChapterName(mReadChapterName);
            readRecordItem.setImageId(lastImageId);
            readRecordItem.setChapterId((long)chapterId);
            readRecordItem.setReadChapterId((long)chapterId);
            // The insert time is stored in seconds, unlike the millisecond read times in the
            // bundle.
            readRecordItem.setInsertData(System.currentTimeMillis() / 1000);
            readRecordItem.setChangeState(1);
            readRecordItem.setWorksType(1);
            // Type-3 chapters are flagged 3 and all others 0; below, free chapters pass 0 and the
            // rest pass 1.
            readRecordItem.setFlag(chapter.getType() == 3 ? 3 : 0);
            readRecordItem.setStatus(comicStatic.getSeriesStatus());
            readRecordItem.setPage(lastPage);
        }

        FavoriteManager.getInstance().saveReadRecord(buildReadRecordBundle(), comicId, chapterId, mReadChapterName,
                chapter.isFree() ? 0 : 1, readRecordItem, 1);
        // 记录已发送，记录请空
        lastImageId = -1;
        // Clearing afterwards means the next save only covers chapters read after this one;
        // lastPage is not reset.
        readTimes.clear();
    }

    /**
     * Orders read-record wrappers by insert time, later ones first.
     */
    class ReadRecordComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareByInsertTime((ReadRecordItemWrapper) lhs, (ReadRecordItemWrapper) rhs);
        }

        /**
         * Returns 1 when the first item is older, and -1 when it is newer or equally old. It
         * returns 0 when either item, its record or its insert time is missing.
         */
        public int compareByInsertTime(ReadRecordItemWrapper item1, ReadRecordItemWrapper item2) {
            int flag = 0;
            if (item1 != null && item2 != null) {
                if (item1.getDaoInfo() != null && item2.getDaoInfo() != null) {
                    if (item1.getDaoInfo().getInsertData() != null && item2.getDaoInfo().getInsertData() != null) {
                        if (item1.getDaoInfo().getInsertData() < item2.getDaoInfo().getInsertData()) {
                            flag = 1;
                        } else {
                            flag = -1;
                        }
                    }
                }
            }
            return flag;
        }
    }
    public void setComicModel(ComicReadModel model) {
        // Keeps the model only when its chapter map is non-empty and clears it otherwise; the
        // saved orientation is applied only for a kept model and a live activity.
        if (model != null && model.getChapterMap() != null && model.getChapterMap().size() != 0) {
            comicModel = model;
            if (!host.isFinishing()) {
                ((ComicReadActivity) host.getContext()).applySavedOrientation();
            }
        } else {
            comicModel = null;
        }
    }

    private void normalizeReadPosition(boolean broadcast) {
        if (targetPosition != null) {
            // Fills whichever of chapter index and id is missing from the other. An index of -1
            // with an id of -1 becomes index 0 and then the id of the first chapter; an index of 0
            // with id 57 becomes the index of chapter 57.
            if (targetPosition.chapterIndex <= 0 && targetPosition.chapterId <= 0) {
                targetPosition.chapterIndex = 0;
            }
            if (targetPosition.chapterIndex <= 0 && targetPosition.chapterId > 0) {
                targetPosition.chapterIndex = comicModel.getChapterIndexById(targetPosition.chapterId);
            }
            if (targetPosition.chapterIndex >= 0 && targetPosition.chapterId <= 0) {
                targetPosition.chapterId = comicModel.getChapterIdAt(targetPosition.chapterIndex);
            }
            // Negative pages are clamped to zero.
            if (targetPosition.page < 0) {
                targetPosition.page = 0;
            }
        }
        // Only a broadcasting call moves currentPosition onto the normalized target.
        if (broadcast) {
            currentPosition.copyFrom(targetPosition);
        }
    }

    @Override
    public void release() {

        // Pending work is cancelled and the manager reset before the listeners are detached.
        if (host.getPreLoadManager() != null) {
            host.getPreLoadManager().cancelAllTasks();
        }
        host.getPreLoadManager().reset();
        ComicPreLoadManager.AllChaptersListener allChaptersListener = host.getPreLoadManager().getAllChaptersListener();
        // The listener slots are cleared only if they still hold this presenter, so another
        // presenter that registered later keeps its callbacks.
        if (allChaptersListener != null && allChaptersListener.equals(this)) {
            host.getPreLoadManager().setAllChaptersListener((ComicPreLoadManager.AllChaptersListener) null);
        }
        ComicPreLoadManager.ChapterLoadListener currentChapterLoadListener =
                host.getPreLoadManager().getChapterListener();
        
        if (currentChapterLoadListener!= null && currentChapterLoadListener.equals(this)) {
            host.getPreLoadManager().setChapterListener((ComicPreLoadManager.ChapterLoadListener) null);

        }
        // Drops every runnable still queued on the host handler, such as delayed chapter switches,
        // pay events and dialog dismissals.
        host.getHandler().removeCallbacksAndMessages(null);
        // Marks the data as not ready and empties the shared detail map, so a later load starts
        // from scratch.
        dataReady = false;
        if (!CommonUtil.isEmptySparseArray(chapterDetails)) {
            chapterDetails.clear();
        }
    }


    public String getTitle() {
        // Returns an empty title.
        return "";
    }
}
