/*
 * Drives online reading of one comic. While started, it installs itself in all four listener slots
 * of the read context's ComicPreLoadManager. Comic-detail and chapter-detail callbacks are merged
 * into the chapterDetails cache, per-chapter status codes and positions are recomputed, the data
 * goes to the page view, and chapters around the reader are preloaded in the current sort
 * direction. The manager's loadMode decides how progress and errors appear: the loading layout in
 * MODE_INITIAL and MODE_REFRESH, a hint dialog of ComicReadActivity in MODE_ONLINE. startPosition,
 * currentPosition, chapterLoaded, chapterDetail and the pending chapter list are shared with
 * AbsBook, and saveCurrentPosition fills the page view only while chapterLoaded is false. When the
 * book is ready or fails, background tasks write favorite progress, read records and read-chapter
 * records.
 */
package com.u17.phone.read.core.book;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseArray;
import android.widget.Toast;

import com.u17.commonui.dialog.U17DetailHintDialog;
import com.u17.configs.DataTypeUtils;
import com.u17.configs.U17UserCfg;
import com.u17.database.IFavoriteListItem;
import com.u17.database.dao4download.DbComicInfo;
import com.u17.database.dao4download.DbZipTask;
import com.u17.database.greendao.ChapterRecordWrapper;
import com.u17.database.greendao.DbChapterRecord;
import com.u17.database.greendao.DbFavoriteListItem;
import com.u17.database.greendao.DbReadRecordItem;
import com.u17.database.greendao.FavoriteListItemWrapper;
import com.u17.database.greendao.ReadRecordItemWrapper;
import com.u17.downloader.Downloader;
import com.u17.downloader.db.ComicInfoDbHelper;
import com.u17.loader.entitys.comic.ComicRealtime;
import com.u17.loader.entitys.comic.ComicRealtimeReturnData;
import com.u17.loader.entitys.comic.ComicStatic;
import com.u17.loader.entitys.comic.ComicStaticReturnData;
import com.u17.loader.entitys.comic.SealPictureEntity;
import com.u17.models.UserEntity;
import com.u17.phone.read.core.ComicReadActivity;
import com.u17.phone.read.core.manager.ComicPreLoadManager;
import com.u17.phone.read.core.manager.UpdateChapterDetailloader;
import com.u17.phone.read.core.model.Chapter;
import com.u17.phone.read.core.model.ComicDetail;
import com.u17.phone.read.core.model.WrappedChapterDetail;
import com.u17.utils.ULog;
import com.u17.utils.event.RefreshComicRealTimeEvent;
import com.u17.utils.event.RefreshComicRecordEvent;
import com.u17.utils.event.RefreshShelfRecordEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the four listener interfaces so one instance receives auto-buy, chapter-detail,
 * comic-detail and single-chapter-detail callbacks; registerLoadListeners installs it into each
 * slot and unregisterLoadListeners empties them again.
 */
public class OnlineBook extends AbsBook implements ComicPreLoadManager.AutoBuyLoadListener, ComicPreLoadManager.ChapterDetailLoadListener, ComicPreLoadManager.ComicDetailLoadListener,
        ComicPreLoadManager.SingleChapterDetailLoadListener
{
    /**
     * Used as the prefix of the log tag written by checkAndStartPreload.
     */
    private static final String TAG = OnlineBook.class.getSimpleName();

    /**
     * 参数错误
     */
    public static final int ERROR_PARAM_FIRST = -21901;

    /**
     * 参数错误
     */
    public static final int ERROR_PARAM_SECOND = -21902;

    /**
     * 已经购买过封印图
     */
    public static final int ERROR_ALREADY_BOUGHT = -21903;

    /**
     * 参数错误
     */
    public static final int ERROR_PARAM_THIRD = -21904;

    private static final boolean DEBUG = false;

    /**
     * 当前漫画排序方式
     */
    private boolean ascending = true;

    /**
     * Assigned in handleComicDetail from comicDetail.isFree(); it stays false until a non-null
     * detail has been handled.
     */
    private boolean isPaidComic = false;

    /**
     * 由本地目录标记解析得到，1或0
     */
    private int localLoadFlag = 0;

    //下载漫画信息数据库
    private ComicInfoDbHelper comicInfoDbHelper;

    //漫画下载信息
    private DbComicInfo comicInfo;

    /**
     * 已加载的章节详情。
     */
    public SparseArray<WrappedChapterDetail> chapterDetails = new SparseArray<WrappedChapterDetail>();

    /**
     * With this constructor comicInfoDbHelper and comicInfo stay null and localLoadFlag stays 0;
     * only the two-argument constructor reads the download database.
     */
    public OnlineBook()
    {
        super();
    }

    /**
     * Passes startPosition.chapterIndex to getComic, the same value that onReload, onDestroy and
     * onPause pass to the manager as the comic to load.
     */
    public OnlineBook(ReadContext context, ReadPosition startPosition)
    {
        super(context, startPosition);

        comicInfoDbHelper = Downloader.getInstance().getComicInfoDbHelper();
        comicInfo = comicInfoDbHelper.getComic(startPosition.chapterIndex);

        // Without a download record, comicInfo stays null and localLoadFlag stays 0, which
        // handleComicDetail reads as no downloaded content.
        if(comicInfo != null)
        {
            localLoadFlag = parseLocalFlag(comicInfo.getLocalDir());
        }
    }

    /**
     * Returns 1 only when the trimmed text is exactly "1". For example, " 1 " gives 1, while "10",
     * "0" and empty input give 0. The result is handed to the page view by saveCurrentPosition.
     */
    protected int parseLocalFlag(String str)
    {
        return (!DataTypeUtils.isEmpty(str) && str.trim().equals("1")) ? 1 : 0;
    }

    @Override
    public void onStart()
    {
        // The superclass start runs first, and the listeners are then installed so callbacks from
        // here on reach this book.
        super.onStart();

        registerLoadListeners();
    }

    private void registerLoadListeners()
    {
        // Re-registration is skipped when getLoadListener() already returns this instance.
        // Otherwise all four slots are overwritten with this book.
        if(readContext.getPreLoadManager().getLoadListener() == null || !readContext.getPreLoadManager().getLoadListener().equals(this))
        {
            readContext.getPreLoadManager().setChapterDetailLoadListener((ComicPreLoadManager.ChapterDetailLoadListener)this);
            readContext.getPreLoadManager().setComicDetailLoadListener((ComicPreLoadManager.ComicDetailLoadListener)this);
            readContext.getPreLoadManager().setSingleChapterDetailLoadListener((ComicPreLoadManager.SingleChapterDetailLoadListener)this);
            readContext.getPreLoadManager().setAutoBuyLoadListener((ComicPreLoadManager.AutoBuyLoadListener)this);

            // onStop does not clear chapterLoaded, so after a stop and start the retained
            // comicDetail and chapterDetails are handed back to the manager, whose loading onStop
            // halted. Before the first load there is nothing to hand over.
            if(chapterLoaded)
            {
                //把已有数据交给预加载管理器
                readContext.getPreLoadManager().setLoadedData(startChapterIndex,comicDetail,chapterDetails);

                //预加载当前位置附近的章节
                if(currentPosition != null)
                {
                    // Restarts preloading from the loaded chapter nearest the reader's current
                    // page index.
                    checkAndStartPreload(currentPosition);
                }
            }
        }
    }

    @Override
    public void onStop()
    {
        // Clears all four listener slots and then stops the manager's loading; onStart reinstalls
        // the listeners.
        super.onStop();

        unregisterLoadListeners();

        readContext.getPreLoadManager().stopLoading();
    }

    private void unregisterLoadListeners()
    {
        // Unlike onExit, each slot is cleared unconditionally, even if another object registered
        // itself after this book.
        readContext.getPreLoadManager().setChapterDetailLoadListener((ComicPreLoadManager.ChapterDetailLoadListener)null);
        readContext.getPreLoadManager().setComicDetailLoadListener((ComicPreLoadManager.ComicDetailLoadListener)null);
        readContext.getPreLoadManager().setSingleChapterDetailLoadListener((ComicPreLoadManager.SingleChapterDetailLoadListener)null);
        readContext.getPreLoadManager().setAutoBuyLoadListener((ComicPreLoadManager.AutoBuyLoadListener)null);
    }

    /**
     * Online books carry no label, so callers always get an empty string.
     */
    public String getLabel()
    {
        return "";
    }

    @Override
    public void onReload()
    {
        // After the superclass step, requests the comic detail again for
        // startPosition.chapterIndex on the context's handler. The result comes back through
        // onComicDetailLoaded.
        super.onReload();

        readContext.getPreLoadManager().loadComicDetail(readContext.getHandler(),false,startPosition.chapterIndex,true,true);
    }

    @Override
    public void onDestroy()
    {
        // Shows the loading layout and reloads the whole comic in MODE_REFRESH. onSeek routes here
        // when the manager is in that mode, and results return through onComicDetailLoaded and
        // onChapterDetailsLoaded.
        readContext.getLoadingLayout().showLoading();

        readContext.getPreLoadManager().loadComic(startPosition.chapterIndex,true,readContext.getHandler(),true, ComicPreLoadManager.MODE_REFRESH,true);
    }

    @Override
    public void onPause()
    {
        // Reloads the comic in MODE_ONLINE behind the activity's refreshing hint dialog, and does
        // nothing when the context is not a ComicReadActivity. restoreState and onSeek call it to
        // switch to online reading.
        Context context = readContext.getContext();
        if(context instanceof ComicReadActivity)
        {
            ComicReadActivity activity = (ComicReadActivity)context;

            activity.showDialog(3,U17DetailHintDialog.buildArguments(0,"进入在线阅读，刷新数据中..."));

            readContext.getPreLoadManager().loadComic(startPosition.chapterIndex,true,readContext.getHandler(),false, ComicPreLoadManager.MODE_ONLINE,true);
        }
    }

    @Override
    public void onError()
    {
        super.onError();

        // After the superclass handles the error, the page view's loading is stopped.
        readContext.getPageView().stopLoading();
    }

    @Override
    public void onComplete()
    {
        super.onComplete();

        // After the superclass completes, the page view is told its loading finished.
        readContext.getPageView().finishLoading();
    }

    @Override
    public void onPageSelected(int chapterId)
    {
        Context context = readContext.getContext();
        // A chapterId of -1 is ignored, as is a context that is not a ComicReadActivity. Otherwise
        // the auto-buy dialog (id 2) is shown, and the manager buys the chapter with this book as
        // the listener. onAutoBuyResult later dismisses the dialog or shows the failure.
        if(chapterId != -1 && context instanceof ComicReadActivity)
        {
            ComicReadActivity activity = (ComicReadActivity)context;

            activity.showDialog(2, U17DetailHintDialog.buildArguments(0,""));

            readContext.getPreLoadManager().autoBuyChapter(startChapterIndex,chapterId,readContext.getHandler(),this);
        }
    }

    @Override
    public void onPageScrolled(int chapterId)
    {
        // Only a chapter known to comicDetail has its seal picture refreshed, after a refresh
        // status is shown; with no detail or an unknown id nothing happens. onChapterChanged also
        // calls this when the picture was already bought.
        if(comicDetail != null)
        {
            Chapter ch = comicDetail.getChapterById(chapterId);

            if(ch != null)
            {
                readContext.showError("刷新状态","封印图刷新中...");
                readContext.getPreLoadManager().refreshSealPicture(readContext.getHandler(),ch);
            }
        }
    }

    @Override
    public void onSeek()
    {
        ComicPreLoadManager comicPreLoadManager = readContext.getPreLoadManager();

        // Repeats the load that matches the manager's current mode. MODE_INITIAL reloads the comic
        // detail behind the loading layout, MODE_REFRESH goes through onDestroy, and MODE_ONLINE
        // goes through onPause. Any other mode, such as MODE_CHAPTER_UPDATE, does nothing.
        if(comicPreLoadManager.loadMode == ComicPreLoadManager.MODE_INITIAL)
        {
            readContext.getLoadingLayout().showLoading();

            onReload();
        }
        else if(comicPreLoadManager.loadMode == ComicPreLoadManager.MODE_REFRESH)
        {
            onDestroy();
        }
        else if(comicPreLoadManager.loadMode == ComicPreLoadManager.MODE_ONLINE)
        {
            onPause();
        }
    }

    @Override
    public void onDetailError(int retCode)
    {
        // retCode is not read; the loading layout is shown again unless the activity is gone.
        if(!readContext.isActivityGone())
        {
            readContext.getLoadingLayout().showLoading();
        }
    }

    /**
     * Static data is not handled here; the comic detail arrives through onComicDetailLoaded.
     */
    @Override
    public void onComicStaticLoaded(int comicId, ComicStaticReturnData comicStaticReturnData)
    {

    }

    @Override
    public void onComicDetailLoaded(int comicId, ComicDetail comicDetail, boolean isRealtime)
    {
        if(!readContext.isActivityGone())
        {
            // Results for any other comic id, or after the activity is gone, are dropped.
            if(comicId == startChapterIndex)
            {
                // A realtime result in refresh mode only creates a RefreshComicRealTimeEvent for
                // this comic and passes it to the default EventBus. Every other result goes to
                // handleComicDetail.
                if(readContext.getPreLoadManager().loadMode == ComicPreLoadManager.MODE_REFRESH && isRealtime)
                {
                    EventBus.getDefault().d(new RefreshComicRealTimeEvent(startChapterIndex));
                }
                else
                {
                    handleComicDetail(comicDetail);
                }
            }
        }
    }

    @Override
    public void onAutoBuyResult(int comicId, int result,List<Integer> chapterIds)
    {
        // Success needs result 1 and at least one chapter id. Only the first id is used, so [42,
        // 43] acts on chapter 42 alone. Any other outcome shows the failure text in dialog 2.
        int chapterId = -1;

        if (!DataTypeUtils.isEmpty(chapterIds))
        {
            chapterId = chapterIds.get(0);
        }

        if(result == 1 && chapterId != -1)
        {
            WrappedChapterDetail detail = readContext.getPreLoadManager().getChapterDetail(chapterId);

            if(detail != null)
            {
                String statusMessage = "";
                // statusCode defaults to 800005 with an empty message. It becomes 800007 with a
                // loading message only when the stored status was 800005 and the chapter type is
                // 0. For example, status 800005 on a type-2 chapter is written back unchanged with
                // an empty message.
                int statusCode = 800005;

                int status = detail.getStatus();
                int chapterIdAfterAutoBuy = detail.getChapterId();
                Chapter chapter = comicDetail.getChapterById(chapterIdAfterAutoBuy);

                if(status == 800005 && chapter.getType() == 0)
                {
                    statusMessage = "章节加载中...";
                    statusCode = 800007;
                }

                detail.setStatus(statusCode);
                detail.setStatusMessage(statusMessage);

                // The chapter's position is its index in comicDetail; the status argument passed
                // here is the constant 800005.
                readContext.getPageView().updateChapter(detail,comicDetail.getChapterIndex(chapterIdAfterAutoBuy),800005,0);

                // Once the bought chapter's detail is loaded, chapters around it are requested in
                // the current sort direction.
                if(detail != null && detail.isLoaded())
                {
                    Chapter chapterToPreload = comicDetail.getChapterById(chapterIdAfterAutoBuy);
                    List<Chapter> requestChapters = readContext.getPreLoadManager().getPreloadChapters(chapterToPreload, ascending);
                    readContext.getPreLoadManager().preloadChapters(readContext.getHandler(), chapterToPreload, requestChapters);
                }

                // The reader jumps to the bought chapter only if the current position is on a
                // different chapter and the activity is in the foreground. The new ReadPosition is
                // built from that chapter's index in comicDetail and its id.
                boolean isActivityVisible = ((ComicReadActivity)readContext.getContext()).isForeground();
                if(currentPosition != null && currentPosition.chapterId != chapterIdAfterAutoBuy && isActivityVisible)
                {
                    //跳转到购买的章节
                    applyPosition(new ReadPosition(0, comicDetail.getChapterIndex(chapterIdAfterAutoBuy), startChapterIndex, chapterIdAfterAutoBuy, 0));
                }

            }

            //500毫秒后隐藏自动购买的dialog
            readContext.getHandler().postDelayed(new Runnable()
            {
                // Runs on the handler 500 ms later. Dialog 2 is dismissed only if the activity's
                // hintDialog exists and is showing, and the activity view is refreshed in either
                // case.
                @Override
                public void run()
                {
                    if(((ComicReadActivity)readContext.getContext()).hintDialog != null && ((ComicReadActivity)readContext.getContext()).hintDialog.isShowing())
                    {
                        ((ComicReadActivity)readContext.getContext()).dismissDialog(2);
                    }

                    ((ComicReadActivity)readContext.getContext()).refreshView();
                }
            }, 500);

            ((ComicReadActivity)readContext.getContext()).autoBuyPending = false;

        }
        else
        {
            ((ComicReadActivity)readContext.getContext()).showDialog(2, U17DetailHintDialog.buildArguments(1,"自动购买失败"));
        }
    }

    @Override
    public void onRefresh()
    {
        // Rebuilds state after a refresh. It takes the manager's current comic detail, recomputes
        // chapter statuses, and restarts from the current position with chapterLoaded cleared, so
        // refreshChapterState makes saveCurrentPosition push data to the page view again.
        comicDetail = readContext.getPreLoadManager().getComicDetail();

        updateChapterStates();

        WrappedChapterDetail detail = readContext.getPreLoadManager().getChapterDetail(currentPosition.chapterId);

        chapterLoaded = false;
        startPosition.copyFrom(currentPosition);

        // For position type 5, comicId is set from the chapter detail: 1 when the detail is at its
        // start, otherwise the last page index. For example, a 20-page chapter gives 19. Every
        // other type resets comicId to 0.
        if(currentPosition.type == 5)
        {
            if(detail.isAtStart())
            {
                startPosition.comicId = 1;
            }
            else
            {
                startPosition.comicId = detail.getPageCount() -1;
            }

        }
        else
        {
            startPosition.comicId = 0;
        }

        // false fills gaps in startPosition without copying it into currentPosition.
        normalizePosition(false);

        refreshChapterState();

        // Auto-buy counts as enabled only when the realtime comic data reports
        // is_auto_subscription == 1; any missing layer leaves it false.
        boolean isAutoBuyEnable = false;

        if(comicDetail != null)
        {
            ComicRealtimeReturnData comicRealtimeReturnData = comicDetail.getRealtimeData();

            if(comicRealtimeReturnData != null)
            {
                ComicRealtime comicRealtime = comicRealtimeReturnData.getComic();

                if( comicRealtime != null)
                {
                    isAutoBuyEnable = (comicRealtime.getIs_auto_subscription() ==1 ? true : false);
                }
            }
        }

        boolean isChapterAutoBought = false;

        if(detail !=  null)
        {
            // A current chapter in status 800005, with auto-buy enabled, is bought through the
            // activity after 500 ms on the handler, and the preload below is then skipped for it.
            if((detail.getStatus() == 800005) && isAutoBuyEnable)
            {
                // Captured as final so the delayed runnable buys the chapter that was current when
                // the refresh ran.
                final int currentChapterId = detail.getChapterId();

                readContext.getHandler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ((ComicReadActivity)readContext.getContext()).buyChapter(currentChapterId,true);
                    }
                }, 500);

                isChapterAutoBought = true;
            }

            // A loaded chapter that was not just sent to auto-buy starts preloading from the
            // current chapter.
            if((detail.isLoaded() && !isChapterAutoBought))
            {
                //预加载所有相关章节。
                Chapter chapterToPreload = comicDetail.getChapterById(currentPosition.chapterId);
                List<Chapter> requestChapters = readContext.getPreLoadManager().getPreloadChapters(chapterToPreload,ascending);

                readContext.getPreLoadManager().preloadChapters(readContext.getHandler(), chapterToPreload, requestChapters);
            }
        }
    }

    @Override
    public void onPreloadStateChanged(int comicId, int comicPreloadState, String msg, boolean isPreloadSuccess, boolean isNetworkAvailable)
    {
        // Nothing is shown after the activity is gone. The mode is read from
        // ComicPreLoadManager.getInstance(): initial and refresh show comicPreloadState as an
        // error code on the loading layout, and online mode shows msg in dialog 3.
        // isPreloadSuccess and isNetworkAvailable are not read.
        if(!readContext.isActivityGone())
        {
            if(ComicPreLoadManager.getInstance().loadMode == ComicPreLoadManager.MODE_INITIAL  || ComicPreLoadManager.getInstance().loadMode == ComicPreLoadManager.MODE_REFRESH)
            {
                readContext.getLoadingLayout().showErrorCode(comicPreloadState);
            }
            else if(ComicPreLoadManager.getInstance().loadMode == ComicPreLoadManager.MODE_ONLINE)
            {
                ((ComicReadActivity)readContext.getContext()).showDialog(3, U17DetailHintDialog.buildArguments(1, msg));
            }
        }
    }

    //处理加载到的漫画详情
    private void handleComicDetail(ComicDetail comicDetail)
    {
        if(!readContext.isActivityGone())
        {
            // setComicDetail stores null for a detail without chapters, so the null checks below
            // also cover an empty chapter map.
            setComicDetail(comicDetail);
            // In MODE_INITIAL the normalized start position is also copied into currentPosition;
            // other modes keep the reader's current position.
            normalizePosition(ComicPreLoadManager.getInstance().loadMode == ComicPreLoadManager.MODE_INITIAL);

            isPaidComic = (comicDetail != null &&  comicDetail.isFree());

            // With no detail, or a start position still lacking its chapter id or page index after
            // normalizing, the no-data layout is shown. For example, a chapter id for which
            // getChapterIndex yields -1 leaves pageIndex at -1.
            if(comicDetail == null || startPosition.chapterId == -1 || startPosition.pageIndex == -1)
            {
                //显示异常
                readContext.getLoadingLayout().showNoData();
            }
            else
            {
                if(ComicPreLoadManager.getInstance().loadMode == ComicPreLoadManager.MODE_ONLINE)
                {
                    // In online mode the manager's prepareReload runs before the chapter details
                    // are requested.
                    readContext.getPreLoadManager().prepareReload();
                }

                //是否有已下载的内容
                boolean isLoadLocal = (comicInfo == null) || (comicInfo.getLoadedTaskSize().intValue() <= 0) ?  false : true;
                // The details come back through onChapterDetailsLoaded, and errors through
                // onChapterLoadError.
                readContext.getPreLoadManager().loadChapterDetails(readContext.getHandler(),isLoadLocal,startPosition.chapterId);

                if(ComicPreLoadManager.getInstance().loadMode == ComicPreLoadManager.MODE_INITIAL  || ComicPreLoadManager.getInstance().loadMode == ComicPreLoadManager.MODE_REFRESH)
                {
                    readContext.getLoadingLayout().showLoading();
                }
                else if(ComicPreLoadManager.getInstance().loadMode == ComicPreLoadManager.MODE_ONLINE)
                {
                    ((ComicReadActivity)readContext.getContext()).showDialog(3, U17DetailHintDialog.buildArguments(0, "进入在线阅读，刷新数据中..."));
                }
            }
        }
    }

    @Override
    public void onChapterDetailsLoaded(List<WrappedChapterDetail> chapterDetails, boolean isOnline)
    {
        if(!readContext.isActivityGone())
        {
            // An empty list is a data error, reported on the loading layout in initial and refresh
            // modes and as a dialog in online mode.
            if(DataTypeUtils.isEmpty(chapterDetails))
            {
                if(ComicPreLoadManager.getInstance().loadMode == ComicPreLoadManager.MODE_INITIAL  || ComicPreLoadManager.getInstance().loadMode == ComicPreLoadManager.MODE_REFRESH)
                {
                    readContext.getLoadingLayout().showDataError();
                }
                else if(ComicPreLoadManager.getInstance().loadMode == ComicPreLoadManager.MODE_ONLINE)
                {
                    ((ComicReadActivity)readContext.getContext()).showDialog(3, U17DetailHintDialog.buildArguments(0, "数据异常，请退出重试"));
                }
            }
            else
            {
                boolean offline2Online = false;

                int chapterSize = chapterDetails.size();

                // Merges the new details into the chapterDetails cache by chapter id, replacing
                // older entries. offline2Online turns true when any already-cached chapter comes
                // back with a different status, for example cached 800005 and new 800021.
                for(int i = 0; i <chapterSize; i++)
                {
                    WrappedChapterDetail newChapterDetail = chapterDetails.get(i);
                    WrappedChapterDetail oldChapterDetail = this.chapterDetails.get(newChapterDetail.getChapterId());

                    if(oldChapterDetail != null && newChapterDetail.getStatus() != oldChapterDetail.getStatus())
                    {
                        offline2Online = true;
                    }

                    this.chapterDetails.put(newChapterDetail.getChapterId(),newChapterDetail);
                }

                ReadPosition position = startPosition;

                // Outside MODE_INITIAL, a changed status clears chapterLoaded and continues from
                // currentPosition, so the page view receives fresh data. In all other cases the
                // start position is used.
                if(ComicPreLoadManager.getInstance().loadMode != ComicPreLoadManager.MODE_INITIAL  && offline2Online == true)
                {
                    chapterLoaded = false;
                    position = currentPosition;
                }

                //检查所有需要重新加载的章节状态信息
                updateChapterStates();

                // loadPreloadPosition sets the shared chapterDetail field, and refreshChapterState
                // checks it next, so this order matters.
                loadPreloadPosition(position);

                refreshChapterState();

                // Saved state exists only when restoreState stored it before switching to online
                // reading.
                if(readContext.getPreLoadManager().loadMode == ComicPreLoadManager.MODE_ONLINE && readContext.getSavedState() != null)
                {
                    ComicReadActivity act = (ComicReadActivity)readContext.getContext();

                    Bundle args = readContext.getSavedState();
                    if(args != null)
                    {
                        // Bundle.getInt returns 0 when the key is absent.
                        int chapterId = args.getInt("chapter_id");

                        args.getInt("page_statecode", 800021);

                        WrappedChapterDetail chapterDetail = readContext.getPreLoadManager().getChapterDetail(chapterId);

                        int state = chapterDetail.getStatus();
                        // Only statuses 800002 through 800005 are written into the bundle and the
                        // saved page restored. The saved state is cleared in every case, so it is
                        // applied at most once.
                        if(state >= 800002 && state <= 800005)
                        {
                            args.putInt("page_statecode", state);
                            act.restorePage(readContext.getSavedPosition(), readContext.getSavedState());
                        }

                        readContext.setSavedState(null);
                    }
                }
            }
        }
    }

    @Override
    public void onChapterLoadError(int resCode, String resultMessage)
    {
        // After the activity is gone, nothing is shown. Initial and refresh modes show resCode on
        // the loading layout; online mode shows a data-error dialog and ignores resultMessage.
        if(!readContext.isActivityGone())
        {
            if(ComicPreLoadManager.getInstance().loadMode == ComicPreLoadManager.MODE_INITIAL || ComicPreLoadManager.getInstance().loadMode == ComicPreLoadManager.MODE_REFRESH)
            {
                readContext.getLoadingLayout().showErrorCode(resCode);
            }
            else if(ComicPreLoadManager.getInstance().loadMode == ComicPreLoadManager.MODE_ONLINE)
            {
                ((ComicReadActivity)readContext.getContext()).showDialog(3, U17DetailHintDialog.buildArguments(0, "数据异常，请退出重试"));
            }
        }
    }

    @Override
    public void onChapterDetailUpdated(WrappedChapterDetail chapterDetail)
    {
        if(chapterDetail != null)
        {
            // Read before updateChapterDetail replaces it, so the old and new statuses can be
            // compared.
            WrappedChapterDetail oldDetail = readContext.getPreLoadManager().getChapterDetail(chapterDetail.getChapterId());

            // In MODE_CHAPTER_UPDATE the update is applied only when the new status is 800021, and
            // the manager then goes back to MODE_INITIAL. The loading indicator is hidden in
            // either case.
            if(readContext.getPreLoadManager().loadMode == ComicPreLoadManager.MODE_CHAPTER_UPDATE)
            {
                if(chapterDetail.getStatus() == 800021)
                {
                    readContext.getPreLoadManager().updateChapterDetail(chapterDetail);

                    chapterDetails.put(chapterDetail.getChapterId(),chapterDetail);

                    readContext.getPageView().updateChapter(chapterDetail,comicDetail.getChapterIndex(chapterDetail.getChapterId()),chapterDetail.getStatus(),1);

                    readContext.getPreLoadManager().loadMode = ComicPreLoadManager.MODE_INITIAL;
                }

                readContext.hideLoading();
            }
            else if((oldDetail != null) && (oldDetail.getStatus() != chapterDetail.getStatus() || oldDetail.getSealStatus() != chapterDetail.getSealStatus()))
            {
                readContext.getPreLoadManager().updateChapterDetail(chapterDetail);

                chapterDetails.put(chapterDetail.getChapterId(),chapterDetail);

                readContext.getPageView().updateChapter(chapterDetail,comicDetail.getChapterIndex(chapterDetail.getChapterId()),chapterDetail.getStatus(),2);

                if(chapterDetail.getStatus() == 800021)
                {
                    readContext.getPageView().refreshCurrentPage();
                }
            }
        }
    }

    private void refreshChapterState()
    {
        // Reads the shared chapterDetail set by loadPreloadPosition. If it is null, the data-error
        // layout is shown; otherwise the position is saved, which also fills the page view.
        if(chapterDetail == null)
        {
            readContext.getLoadingLayout().showDataError();
        }
        else
        {
            saveCurrentPosition();
        }
    }

    @Override
    public void saveCurrentPosition()
    {
        super.saveCurrentPosition();

        // Initial and refresh modes dismiss the loading layout 500 ms later. On the first call
        // since chapterLoaded was cleared, they give the page view the manager's details,
        // comicDetail, currentPosition and localLoadFlag through setData. Online mode uses
        // resetData after dismissing dialog 3. Other modes only run the superclass save.
        if(ComicPreLoadManager.getInstance().loadMode == ComicPreLoadManager.MODE_INITIAL  || ComicPreLoadManager.getInstance().loadMode == ComicPreLoadManager.MODE_REFRESH)
        {
            readContext.getHandler().postDelayed(new Runnable()
            {
                public void run()
                {
                    readContext.getLoadingLayout().dismiss();
                }
            }, 500);

            if(!chapterLoaded)
            {
                readContext.getPageView().setData(readContext.getPreLoadManager().getChapterDetails(startPosition.chapterId), comicDetail, currentPosition,localLoadFlag);
                chapterLoaded = true;

                if(comicDetail != null && currentPosition != null)
                {
                    Chapter chapter = comicDetail.getChapterById(currentPosition.chapterId);

                    // For a position that is not paged, in a chapter that is not paid, the chapter
                    // id is moved to the end of pendingChapterIds, so it appears once with the
                    // latest last. onBookReady and onBookError read that last entry, along with
                    // pendingPage and pageCount taken from chapterPage and comicId.
                    if (!currentPosition.isPaged())
                    {
                        if (chapter != null && !chapter.isPaid())
                        {
                            if (pendingChapterIds.contains(currentPosition.chapterId))
                            {
                                int index = pendingChapterIds.indexOf(currentPosition.chapterId);
                                pendingChapterIds.remove(index);
                            }

                            pendingChapterIds.add(currentPosition.chapterId);
                            pendingPage = currentPosition.chapterPage;

                            pageCount = currentPosition.comicId;
                        }
                    }
                }
            }
        }
        else if(ComicPreLoadManager.getInstance().loadMode == ComicPreLoadManager.MODE_ONLINE)
        {
            if(((ComicReadActivity)readContext.getContext()).hintDialog != null && ((ComicReadActivity)readContext.getContext()).hintDialog.isShowing())
            {
                ((ComicReadActivity)readContext.getContext()).dismissDialog(3);
            }

            if(!chapterLoaded)
            {
                readContext.getPageView().resetData(readContext.getPreLoadManager().getChapterDetails(startPosition.chapterId), comicDetail, currentPosition, localLoadFlag);

                chapterLoaded = true;
            }
        }

    }

    @Override
    public void seekTo(ReadPosition position, boolean ascending)
    {
        super.seekTo(position,ascending);

        // Until the chapters are loaded, only the superclass seek runs.
        if (!chapterLoaded) return;
        // The old position is copied before currentPosition is overwritten, so a change of chapter
        // can still be detected.
        ReadPosition oldPos = new ReadPosition();
        oldPos.copyFrom(currentPosition);

        currentPosition.copyFrom(position);
        this.ascending = ascending;

        // If restoreState switches to online reading, nothing more happens here. Otherwise
        // preloading restarts only for a new chapter, and the position is recorded in
        // pendingChapterIds in the same way as in saveCurrentPosition.
        if(!restoreState(null,-1,position.chapterId,false))
        {
            if (position.chapterId != oldPos.chapterId)
            {
                //预加载所有相关章节。
                loadPreloadPosition(position);
            }

            Chapter chapter = comicDetail.getChapterById(position.chapterId);

            if (!position.isPaged())
            {
                if (chapter != null && !chapter.isPaid())
                {
                    if (pendingChapterIds.contains(position.chapterId))
                    {
                        int index = pendingChapterIds.indexOf(position.chapterId);
                        pendingChapterIds.remove(index);
                    }

                    pendingChapterIds.add(position.chapterId);
                    pendingPage = position.chapterPage;

                    pageCount = position.comicId;
                }
            }
        }
    }

    @Override
    public boolean restoreState(Bundle state, int position,int chapterId,boolean forceChange)
    {
        // Returns true only under all of these conditions: the book is complete, the chapter's
        // detail exists and is not complete, its status is not 800006, 800007 or 800021, and
        // forceChange or the page lock is set. The current position then becomes the start
        // position, and a non-null state with a position other than -1 is kept on the context for
        // onChapterDetailsLoaded. onPause then starts the online reload.
        if(isCompleted())
        {
            WrappedChapterDetail detail = readContext.getPreLoadManager().getChapterDetail(chapterId);

            boolean chapterChanged = forceChange || readContext.isPageLocked();

            if(detail != null)
            {
                if(!detail.isComplete())
                {
                    int detailStatus = detail.getStatus();
                    if(detailStatus == 800007 || detailStatus == 800006 || detailStatus == 800021)
                    {
                        //这些状态无需重新进入在线阅读。
                    }
                    else if(chapterChanged)
                    {
                        startPosition.copyFrom(currentPosition);

                        if(state != null && position != -1)
                        {
                            readContext.setSavedState(state);
                            readContext.setSavedPosition(position);
                        }

                        onPause();

                        return true;
                    }
                }
            }
        }

        return false;
    }

    @Override
    public void onBookOpened()
    {
        super.onBookOpened();

        // In online mode the page lock is released, and any state saved by restoreState is
        // dropped.
        if(readContext.getPreLoadManager().loadMode == ComicPreLoadManager.MODE_ONLINE)
        {
            readContext.setPageLocked(false);

            if(readContext.getSavedState() != null)
            {
                readContext.setSavedState(null);
            }
        }
    }

    @Override
    public void onDownloadProgress(DbZipTask dbZipTask, int comicId, int chapterId)
    {
        super.onDownloadProgress(dbZipTask,comicId,chapterId);

        // Acts only for this comic, after chapters are loaded, outside refresh mode, and only for
        // a chapter that comicDetail can index and that is cached. Status 800007 requests its
        // detail again; status 800021 marks it downloaded and redraws it.
        if (startChapterIndex == comicId)
        {
            if (!DataTypeUtils.isEmpty(chapterDetails) && chapterLoaded && readContext.getPreLoadManager().loadMode != ComicPreLoadManager.MODE_REFRESH)
            {
                int position = comicDetail.getChapterIndex(chapterId);

                WrappedChapterDetail chapterDetail = chapterDetails.get(chapterId);

                if (chapterDetail != null && position != -1)
                {
                    int state = chapterDetail.getStatus();
                    if (state == 800007)
                    {
                        //重新加载该章节详情
                        Chapter chapter = comicDetail.getChapterById(chapterId);
                        readContext.getPreLoadManager().loadChapterDetail(readContext.getHandler(), chapter);
                    }
                    else if (state == 800021)
                    {
                        chapterDetail.setDownloaded(true);

                        readContext.getPageView().updateChapter(chapterDetail, position, state, 2);
                    }
                }
            }
        }
    }

    @Override
    public int getChapterStatus(int chapterId)
    {
        // Returns -1 until the chapters are loaded, and the page view's status for the chapter
        // after that.
        return !chapterLoaded ? -1 : readContext.getPageView().getChapterStatus(chapterId);
    }

    @Override
    public void onChapterLoaded(int chapterId)
    {
        // Preloading from the loaded chapter starts first. Then a detail in status 800006, or with
        // seal status 8000025, is set to 800007 with a loading message, and to seal status 8000024
        // if it needs a seal picture. The redraw passes 800006 as the status argument.
        Chapter chapterToPreload = comicDetail.getChapterById(chapterId);
        List<Chapter> requestChapters = readContext.getPreLoadManager().getPreloadChapters(chapterToPreload,ascending);
        readContext.getPreLoadManager().preloadChapters(readContext.getHandler(),chapterToPreload,requestChapters);

        WrappedChapterDetail chapterDetail = readContext.getPreLoadManager().getChapterDetail(chapterId);

        if(chapterDetail != null)
        {
            if(chapterDetail.getStatus() == 800006 || chapterDetail.getSealStatus() == 8000025)
            {
                chapterDetail.setStatus(800007);
                chapterDetail.setStatusMessage("章节加载中,请稍侯...");

                if(chapterDetail.needsSealPicture())
                {
                    chapterDetail.setSealStatus(8000024);
                    chapterDetail.setSealMessage("封印图加载中...");
                }
            }

            readContext.getPageView().updateChapter(chapterDetail,comicDetail.getChapterIndex(chapterId),800006,2);
        }
    }

    private void updateChapterStates()
    {
        // Recomputes the status of each chapter detail the manager holds for
        // startPosition.chapterId. An empty list returns at once, and chapters unknown to
        // comicDetail are left untouched.
        List<WrappedChapterDetail> data =  readContext.getPreLoadManager().getChapterDetails(startPosition.chapterId);

        if(DataTypeUtils.isEmpty(data))
        {
            return;
        }

        String message = "";
        int status = 800021;

        for(WrappedChapterDetail detail : data)
        {
            // Reset for each detail, so one chapter's result does not carry into the next.
            status = 800021;

            int oldStatus = detail.getStatus();
            int chapterId = detail.getChapterId();

            Chapter chapter = comicDetail.getChapterById(chapterId);

            if(chapter != null)
            {
                // Statuses 800002 to 800005 are derived again from chapter type and login. Type 0
                // gives 800007. Type 3 gives 800002 without a user and 800004 with one. Type 2
                // gives 800003 without a user and 800005 with one. Any other type keeps 800021.
                if(oldStatus >= 800002 && oldStatus <= 800005)
                {
                    int flag = chapter.getType();
                    if(flag == 0)
                    {
                        status = 800007;
                        message = "章节加载中...";
                    }
                    else
                    {
                        UserEntity user = U17UserCfg.getCurrentUser();
                        if(user == null && flag == 3)
                        {
                            status = 800002;
                            message = "当前章节是VIP漫画，请先登录";
                        }
                        else if(user == null && flag == 2)
                        {
                            status = 800003;
                            message = "当前章节需要付费，请先登录";
                        }
                        else if(user != null && flag == 3)
                        {
                            status = 800004;
                            message = "当前章节是VIP漫画，请先成为VIP会员";
                        }
                        else if(user != null && flag == 2)
                        {
                            status = 800005;
                            message = "前方付费章节出没，请求主人软妹币支援~";
                        }
                    }
                }
                else if(oldStatus == 800006)
                {
                    status = 800007;
                    message = "章节加载中,请稍侯...";
                }
                else
                {
                    message = "";
                    status = oldStatus;
                }

                //更新封印图状态。
                if(chapter != null && chapter.hasSealPicture())
                {
                    if(!detail.isComplete())
                    {
                        int coverStatus = detail.getSealStatus();
                        if(coverStatus != 8000023 && coverStatus != 8000024)
                        {
                            detail.setSealStatus(8000024);
                            detail.setSealMessage("封印图加载中");
                        }
                    }
                }

                // The detail is written only when its status changed, so an unchanged status keeps
                // its existing message.
                if(oldStatus != status)
                {
                    detail.setStatus(status);
                    detail.setStatusMessage(message);
                }
            }
        }
    }

    @Override
    public void onChapterChanged(int resCode,int chapterId)
    {
        // Maps a seal-picture purchase result to feedback. Codes -30001, -30002 and -30003 set
        // seal status 8000026, redraw the chapter and show a network toast. The three parameter
        // codes show a parameter error. ERROR_ALREADY_BOUGHT refreshes the picture through
        // onPageScrolled. Any other code reports a failed purchase.
        if(resCode == -30001 || resCode == -30002 || resCode == -30003)
        {
            WrappedChapterDetail detail = readContext.getPreLoadManager().getChapterDetail(chapterId);
            detail.setSealStatus(8000026);

            readContext.getPageView().updateChapter(detail,comicDetail.getChapterIndex(chapterId),detail.getStatus(),1);

            Toast.makeText(readContext.getContext(), "网络连接异常，请重试", Toast.LENGTH_LONG).show();

        }
        else if (resCode == OnlineBook.ERROR_PARAM_FIRST || resCode == OnlineBook.ERROR_PARAM_SECOND || resCode == OnlineBook.ERROR_PARAM_THIRD)
        {
            Toast.makeText(readContext.getContext(), "参数错误！", Toast.LENGTH_LONG).show();
        }
        else if (resCode == OnlineBook.ERROR_ALREADY_BOUGHT)
        {
            Toast.makeText(readContext.getContext(), "您已经购买过封印图", Toast.LENGTH_LONG).show();
            onPageScrolled(chapterId);
        }
        else
        {
            Toast.makeText(readContext.getContext(), "购买封印图失败", Toast.LENGTH_LONG).show();
        }
    }

    public void onPraiseUpdated(int chapterId ,int totalPraise,int pictureId,int optPraise,int resCode,String resultMessage)
    {
        WrappedChapterDetail chapterDetail = readContext.getPreLoadManager().getChapterDetail(chapterId);
        List<SealPictureEntity> sealPictureEntityList = chapterDetail.getChapterInfo() == null ? null : chapterDetail.getChapterInfo().getSealPictureEntitys();

        // resCode and resultMessage are not read. Only the first seal picture whose image id
        // equals pictureId gets the new counts, but the chapter is redrawn and an
        // UpdateChapterDetailloader task runs even when no picture matches. A detail without seal
        // pictures only shows a toast.
        if(!DataTypeUtils.isEmpty(sealPictureEntityList))
        {
            int size = sealPictureEntityList.size();
            for(int i = 0; i < size; i++)
            {
                SealPictureEntity entity = sealPictureEntityList.get(i);
                if(entity != null && entity.getImage_id() == pictureId)
                {
                    entity.setTotal_praise(totalPraise);
                    entity.setOpt_praise(optPraise);
                    break;
                }
            }

            readContext.getPageView().updateChapter(chapterDetail,comicDetail.getChapterIndex(chapterId),chapterDetail.getStatus(),1);

            new UpdateChapterDetailloader(chapterDetail,readContext.getContext(),readContext.getHandler()).execute();
        }
        else
        {
            Toast.makeText(readContext.getContext(), "刷新封印图失败", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSealPictureLoaded(int chapterId,SealPictureEntity entity,int extraCode,String extraMessage)
    {
        WrappedChapterDetail chapterDetail = readContext.getPreLoadManager().getChapterDetail(chapterId);

        List<SealPictureEntity> sealPictureEntityList = chapterDetail.getChapterInfo() == null ? null : chapterDetail.getChapterInfo().getSealPictureEntitys();

        if(!DataTypeUtils.isEmpty(sealPictureEntityList))
        {
            int size = sealPictureEntityList.size();

            int index = -1;
            // The matching entry is replaced by the loaded entity, after its size is copied onto
            // that entity. When no id matches, the list is unchanged, but the redraw and loader
            // task below still run.
            for(int i = 0; i < size; i++)
            {
                SealPictureEntity tmp = sealPictureEntityList.get(i);
                if(tmp != null && tmp.getImage_id() == entity.getImage_id())
                {
                    entity.setSize(tmp.getSize());
                    index = i;
                    break;
                }
            }

            if(index != -1)
            {
                sealPictureEntityList.set(index,entity);
            }

            readContext.getPageView().updateChapter(chapterDetail,comicDetail.getChapterIndex(chapterId),chapterDetail.getStatus(),1);

            new UpdateChapterDetailloader(chapterDetail,readContext.getContext(),readContext.getHandler()).execute();
        }
        else
        {
            Toast.makeText(readContext.getContext(), "刷新封印图失败", Toast.LENGTH_LONG).show();
        }
    }

    //选择其他章节，需要加载相邻的章节
    private void loadPreloadPosition(ReadPosition position)
    {
        // A null position or a chapterId of 0 or below is ignored, and the shared chapterDetail
        // keeps its previous value.
        if(position != null && position.chapterId > 0)
        {
            chapterDetail = readContext.getPreLoadManager().getChapterDetail(position.chapterId);

            checkAndStartPreload(position);
        }
    }

    /**
     * 以当前位置附近已加载的章节为起点进行预加载。
     */
    private void checkAndStartPreload(ReadPosition pos)
    {
        //找到最近的章节id
        int preloadChapterId = findNearestChapterId(pos.pageIndex);

        // -1 means no loaded chapter at or next to the page index, so no preload is started.
        if (preloadChapterId != -1)
        {
            Chapter chapterToPreload = comicDetail.getChapterById(preloadChapterId);

            if (chapterToPreload != null)
            {
                List<Chapter> requestChapters = readContext.getPreLoadManager().getPreloadChapters(chapterToPreload,ascending);
                readContext.getPreLoadManager().preloadChapters(readContext.getHandler(), chapterToPreload, requestChapters);

                // Logs the page index and the indexes of the requested chapters.
                ULog.log(TAG + " checkAndStartPreloadSingleDetail", "now start preload:" + pos.pageIndex + "," + joinChapterNumbers(requestChapters));
            }
        }
    }

    private String joinChapterNumbers(List<Chapter> chapters)
    {
        String result = "";

        if (!DataTypeUtils.isEmpty(chapters))
        {
            // Joins chapter indexes with commas; for example, indexes 3, 4 and 5 give "3,4,5".
            // Deleting the last character drops the trailing comma, and an empty list gives "".
            StringBuffer sb = new StringBuffer();

            for (Chapter c : chapters)
            {
                sb.append(c.getIndex());
                sb.append(",");
            }

            sb.deleteCharAt(sb.length() - 1);

            result = sb.toString();
        }

        return result;
    }

    //先取当前位置的章节，不可用时按排序方向取相邻的章节。
    //仅返回已加载好的章节。
    private int findNearestChapterId(int currentPage)
    {
        int resultId = -1;

        // A missing detail, a negative page index or zero chapters return -1.
        if (comicDetail != null && currentPage >= 0)
        {
            int totalPage = comicDetail.getChapterCount();

            if (totalPage > 0)
            {
                WrappedChapterDetail currentResult = findLoadedDetail(currentPage);

                if (currentResult != null)
                {
                    resultId = currentResult.getChapterId();
                }
                else
                {
                    // Neighbours are clamped to the chapter range. With 10 chapters and page index
                    // 9, next stays 9 and pre is 8. Ascending order tries next and descending
                    // tries pre, and only that one neighbour is checked.
                    int pre = Math.max(0, currentPage - 1);
                    int next = Math.min(totalPage - 1, currentPage + 1);

                    int cur = ascending ? next : pre;
                    WrappedChapterDetail detail = findLoadedDetail(cur);

                    resultId = (detail == null ? -1 : detail.getChapterId());
                }
            }
        }

        return resultId;
    }

    private WrappedChapterDetail findLoadedDetail(int pageNumber)
    {
        // Returns the manager's detail only if the chapter at this index exists and reports
        // isLoaded(); otherwise null.
        int chapterId = comicDetail.getChapterIdAt(pageNumber);

        if (chapterId != -1)
        {
            WrappedChapterDetail result = readContext.getPreLoadManager().getChapterDetail(chapterId);

            if (result != null && result.isLoaded())
            {
                return result;
            }
        }

        return null;
    }

    @Override
    public void refreshPageView()
    {
        // This and the next two overrides only call the superclass.
        super.refreshPageView();
    }

    @Override
    public void reloadPageView()
    {
        super.reloadPageView();
    }

    @Override
    public void applyPosition(ReadPosition position)
    {
        super.applyPosition(position);
    }

    /**
     * 保存收藏的阅读进度。
     */
    @Override
    public void onBookReady()
    {
        // Nothing happens without data. The background task takes the last id in pendingChapterIds
        // and updates this comic's favorite entry with it. The name uses the zero-based index plus
        // one, so index 4 gives 第5话. The change state is 0 for a chapter already read and 1
        // otherwise; a comic that is not a favorite is left alone.
        if (hasData())
        {
            super.onBookReady();

            //保存收藏进度。
            new AsyncTask<Void, Void, Void>()
            {

                // Runs on an AsyncTask worker thread, so the favorite database is not touched on
                // the main thread.
                protected Void doInBackground(Void... params)
                {
                    if (!DataTypeUtils.isEmpty(pendingChapterIds))
                    {
                        int curChapterId = pendingChapterIds.get(pendingChapterIds.size() - 1);

                        Chapter chapter = comicDetail.getChapterById(curChapterId);

                        if (chapter != null)
                        {
                            IFavoriteListItem checkItem = getFavDatabase().getFavoriteItem(readContext.getContext(), startChapterIndex);
                            if (checkItem != null)
                            {
                                DbFavoriteListItem update = (DbFavoriteListItem)checkItem.getDaoInfo();

                                update.setLastReadChapterId(chapter.getId());
                                update.setLastReadChapterName("第" + (chapter.getIndex() + 1) + "话");
                                if (chapter.isRead())
                                {
                                    update.setChangeState(0);
                                }
                                else
                                {
                                    update.setChangeState(1);
                                }

                                List<DbFavoriteListItem> favoriteUpdatedItemList = new ArrayList<DbFavoriteListItem>();
                                favoriteUpdatedItemList.add(update);
                                getFavDatabase().saveFavoriteListItems(readContext.getContext(), FavoriteListItemWrapper.wrapList(favoriteUpdatedItemList));

                            }
                        }
                    }

                    return null;
                }

            }.execute();
        }
    }

    /**
     * 保存阅读记录和已读章节记录。
     */
    @Override
    public void onBookError()
    {
        if (hasData())
        {
            super.onBookError();

            // Records are written only when the loading layout's current state is 5.
            if (readContext.getLoadingLayout().getCurState() == 5)
            {
                new AsyncTask<Void, Void, Void>()
                {

                    protected Void doInBackground(Void... params)
                    {
                        if (!DataTypeUtils.isEmpty(pendingChapterIds))
                        {
                            int curChapterId = pendingChapterIds.get(pendingChapterIds.size() - 1);

                            Chapter chapter = comicDetail.getChapterById(curChapterId);

                            if (chapter != null)
                            {
                                ComicStaticReturnData staticReturnData = comicDetail.getStaticData();

                                ComicStatic comicStatic = staticReturnData.getComicStatic();

                                //保存阅读记录。
                                DbReadRecordItem rri = new DbReadRecordItem();
                                // The record id and the comic id are both set from
                                // startChapterIndex.
                                rri.setId((long)startChapterIndex);
                                rri.setComicName(staticReturnData.getComicStatic().getName());
                                rri.setComicId(startChapterIndex);
                                rri.setComicCover(comicStatic.getCover());

                                List chapterList = staticReturnData.getComicStaticChapterList();

                                // The update name counts the static chapter list, so 12 chapters
                                // give 第12话 and an empty list gives 第0话. The read name uses the
                                // zero-based index plus one.
                                String newUpdateChapterName = "第" + (DataTypeUtils.isEmpty(chapterList) ? 0 : chapterList.size()) + "话";
                                String lastReadChapterName = "第" + (chapter.getIndex() + 1) + "话";

                                rri.setUpdateChapterName(newUpdateChapterName);
                                rri.setComicUpdateTime(comicStatic.getLastUpdateTime());
                                rri.setReadChapterName(lastReadChapterName);

                                rri.setImageId(pendingPage);
                                rri.setChapterId((long)curChapterId);
                                rri.setReadChapterId((long)curChapterId);
                                // Seconds since the epoch; SortComparator orders records by this
                                // value.
                                rri.setInsertData(System.currentTimeMillis() / 1000);
                                rri.setChangeState(1);

                                // The flag is 3 only for VIP type 3, and 0 for every other type.
                                rri.setFlag((chapter.getVipType() == 3 ? 3 : 0));
                                rri.setStatus(comicStatic.getSeriesStatus());

                                rri.setPage(pageCount);

                                //记录单个漫画阅读章节。
                                ArrayList<ReadRecordItemWrapper> oldRecords = getFavDatabase().loadReadRecordItems(readContext.getContext());
                                if(DataTypeUtils.isEmpty(oldRecords))
                                {
                                    oldRecords = new ArrayList<ReadRecordItemWrapper>();
                                }

                                // Trimming runs before the new record is added, so 30 stored
                                // records become 29 plus the new one, and the whole list is then
                                // saved back.
                                trimReadRecords(oldRecords);
                                oldRecords.add(new ReadRecordItemWrapper(rri));
                                getFavDatabase().saveReadRecordItemItems(readContext.getContext(), oldRecords);

                                //记录已读的章节。
                                ArrayList<DbChapterRecord> chapterRecords = new ArrayList<DbChapterRecord>();

                                // The pending ids are copied and then looped over, and each
                                // becomes a chapter record for this comic with 0 as the third
                                // value.
                                List<Integer> currentPending = new ArrayList<Integer>();
                                if (!DataTypeUtils.isEmpty(pendingChapterIds))
                                {
                                    currentPending.addAll(pendingChapterIds);
                                }

                                for (Integer p : currentPending)
                                {
                                    chapterRecords.add(new DbChapterRecord((long)p, (long)startChapterIndex, 0));
                                }

                                if (!DataTypeUtils.isEmpty(chapterRecords))
                                {
                                    getFavDatabase().saveChapterRecordItems(readContext.getContext(), ChapterRecordWrapper.wrapList(chapterRecords));
                                }
                            }
                        }

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid)
                    {
                        // Runs on the main thread after the writes. It resets pendingPage and
                        // pendingChapterIds, then passes refresh events for this comic's records
                        // and for the shelf to the default EventBus.
                        super.onPostExecute(aVoid);

                        pendingPage = -1;
                        pendingChapterIds.clear();

                        EventBus.getDefault().d(new RefreshComicRecordEvent(startChapterIndex));
                        EventBus.getDefault().d(new RefreshShelfRecordEvent());
                    }
                }.execute();
            }
        }
    }

    /**
     * A raw Comparator over ReadRecordItemWrapper that orders newest insert time first, because
     * right is compared with left; for example, 200 sorts before 100. A null wrapper, dao info or
     * insert time compares as equal.
     */
    class SortComparator implements Comparator
    {
        @Override
        public int compare(Object left, Object right)
        {
            return compareByInsertTime((ReadRecordItemWrapper)left, (ReadRecordItemWrapper)right);
        }

        public int compareByInsertTime(ReadRecordItemWrapper left, ReadRecordItemWrapper right)
        {
            if (left == null || right == null) return 0;
            if (left.getDaoInfo() == null || right.getDaoInfo() == null) return 0;
            if (left.getDaoInfo().getInsertData() == null || right.getDaoInfo().getInsertData() == null) return 0;
            return Long.compare(right.getDaoInfo().getInsertData(), left.getDaoInfo().getInsertData());
        }
    }

    /**
     * 仅仅保留最新的29条阅读记录。
     */
    private void trimReadRecords(ArrayList<ReadRecordItemWrapper> oldRecords)
    {
        // Above 29 records, the stored read records are cleared, the list is sorted newest first,
        // and entries are removed from the end down to index 29. For example, 35 records lose
        // indexes 29 to 34. The caller saves the trimmed list back.
        if (oldRecords.size() > 29)
        {
            getFavDatabase().clearReadRecords(readContext.getContext());

            Collections.sort(oldRecords, new SortComparator());
            int size = oldRecords.size();
            for (int i = size - 1; i > 28; i--)
            {
                oldRecords.remove(i);
            }
        }
    }

    public void setComicDetail(ComicDetail comicDetail)
    {
        // A detail whose chapter map is null or empty is stored as null, which handleComicDetail
        // treats as no data.
        if (comicDetail != null && comicDetail.getChaptersById() != null && comicDetail.getChaptersById().size() != 0)
        {
            this.comicDetail = comicDetail;
        }
        else
        {
            this.comicDetail = null;
        }
    }


    /**
     * 矫正开始位置，需要时将当前位置设置为该位置。
     */
    private void normalizePosition(boolean isChapterChanged)
    {
        if (startPosition != null)
        {
            // With both ids missing, the page index becomes 0. The check further down then fills
            // the chapter id from index 0, provided comicDetail is set.
            if (startPosition.pageIndex == -1 && startPosition.chapterId == -1)
            {
                startPosition.pageIndex = 0;
            }

            // Only the page index is missing, so it is looked up from the chapter id; the next
            // check does the reverse. Both lookups need comicDetail, and comicId -1 becomes 0.
            if (startPosition.pageIndex == -1 && startPosition.chapterId != -1 && comicDetail != null)
            {
                startPosition.pageIndex = comicDetail.getChapterIndex(startPosition.chapterId);
            }
            if (startPosition.pageIndex != -1 && startPosition.chapterId == -1 && comicDetail != null)
            {
                startPosition.chapterId = comicDetail.getChapterIdAt(startPosition.pageIndex);
            }
            if (startPosition.comicId == -1)
            {
                startPosition.comicId = 0;
            }
        }


        // currentPosition is overwritten only on request; handleComicDetail passes true in
        // MODE_INITIAL.
        if (isChapterChanged)
        {
            //更新当前位置的章节Id和页数
            currentPosition.copyFrom(startPosition);
        }
    }

    @Override
    public void onExit()
    {
        // Stops and releases the manager. Only the chapter-detail and single-chapter-detail slots
        // are cleared, and only while they still hold this book.
        if(readContext.getPreLoadManager() != null) {
            readContext.getPreLoadManager().stopLoading();
        }

        readContext.getPreLoadManager().release();

        if(readContext.getPreLoadManager().getChapterDetailLoadListener() != null && readContext.getPreLoadManager().getChapterDetailLoadListener().equals(this))
        {
            readContext.getPreLoadManager().setChapterDetailLoadListener((ComicPreLoadManager.ChapterDetailLoadListener)null);
        }

        if(readContext.getPreLoadManager().getSingleChapterDetailLoadListener() != null && readContext.getPreLoadManager().getSingleChapterDetailLoadListener().equals(this))
        {
            readContext.getPreLoadManager().setSingleChapterDetailLoadListener((ComicPreLoadManager.SingleChapterDetailLoadListener)null);
        }

        // Removes every pending callback and message on the handler, including the delayed dialog
        // and buy runnables this class posted.
        readContext.getHandler().removeCallbacksAndMessages(null);

        // Clearing chapterLoaded and the cache means a later load starts from scratch.
        chapterLoaded = false;

        if(!DataTypeUtils.isEmpty(chapterDetails))
        {
            chapterDetails.clear();
        }
    }
}
