/*
 * Lets the user pick chapters of one comic for download. onCreate reads the comic id from the
 * intent. onResume asks ComicPreLoadManager to load the comic whenever data are missing, and
 * preLoadListener stores the static and realtime data that arrive. loadChapterList then runs
 * loader 0, whose per-chapter state map fills the grid adapter. A download tap goes through
 * disableFreeChaptersOnly2 into downloadSelectedChapters, which classifies the chosen chapters and
 * either starts loader 1 to create tasks or sends the user to login or payment; onActivityResult
 * resumes the flow when those screens return. needsReload marks that a fresh load should end in a
 * download attempt, and the static comicStaticData is shared with ChapterIndexComparator.
 */
package com.u17.comic.phone.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.adapter.ChapterSelectAdapter;
import app.adapter.SelectionAdapter;
import app.callback.SelectionListener;
import app.cache.ComicCache;
import download.ChapterTaskDao;
import download.ZipTaskDao;
import loader.ChapterStateLoader;
import loader.ChapterTaskLoader;

import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.dialog.TimedActionHelpDialog;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.dialog.FreezeUserInfoDialog;
import com.u17.commonui.dialog.NetChangeDialog;
import com.u17.commonui.dialog.LoadingDialog;
import com.u17.commonui.pageState.PageStateLayout;
import com.u17.configs.ApiUrls;
import com.u17.configs.CommonUtil;
import com.u17.configs.PreferenceStore;
import com.u17.configs.UserManager;
import com.u17.database.IDatabaseManForFav;
import com.u17.database.IReadRecordItem;
import com.u17.database.dao4download.DbChapterTaskInfo;
import com.u17.database.greendao.DatabaseManGreenDaoImp;
import com.u17.database.greendao.DbFavoriteListItem;
import com.u17.database.greendao.DbReadRecordItem;
import com.u17.downloader.DownloadManager;
import com.u17.downloader.DownloadController;
import com.u17.loader.ResponseLoader;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.services.FavoriteManager;
import com.u17.loader.entitys.ComicReadHistory;
import com.u17.loader.entitys.PrePayRefreshUserData;
import com.u17.loader.entitys.comic.ComicRealtimeChapter;
import com.u17.loader.entitys.comic.ComicRealtimeReturnData;
import com.u17.loader.entitys.comic.ComicStatic;
import com.u17.loader.entitys.comic.ComicStaticChapter;
import com.u17.loader.entitys.comic.ComicStaticReturnData;
import com.u17.loader.entitys.comic.ConsumeVipTicketEntity;
import com.u17.models.FrozenDayData;
import com.u17.models.UserEntity;
import com.u17.phone.read.core.manager.ComicPreLoadManager;
import com.u17.phone.read.core.model.ComicReadModel;
import com.u17.utils.DiskSpaceUtils;
import com.u17.utils.InputValidator;
import com.u17.utils.LogUtils;
import com.u17.utils.event.HandleFavoriteEvent;
import com.u17.utils.event.RefreshComicRealTimeEvent;
import com.u17.utils.event.RefreshDownloadEvent;
import com.u17.utils.event.SubscribeEvent;
import com.u17.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectChapterActivity extends BaseActivity {
    /**
     * Log tag for the debug lines written by the static start methods.
     */
    private static final String TAG = "ImagePickerBaseActivity";
    /**
     * Intent extra keys: onCreate reads them and the static start methods write them.
     */
    private static final String EXTRA_COMIC_ID = "comic_id";
    private static final String EXTRA_COMIC_NAME = "comic_name";
    private static final String KEY_COMIC_ID = "comic_id";
    private static String NO_CHAPTER_TEXT = "当前漫画无章节";
    /**
     * Loader id 0 is the chapter-state loader, which onStop destroys by this constant; VALUE_ONE
     * is compared with the auto-subscription flag.
     */
    private static final int VALUE_ZERO = 0;
    private static final int VALUE_ONE = 1;
    private static final String EXTRA_LAST_COMIC_ID = "last_comic_id";
    /**
     * Chapter to highlight and scroll to. It is -1 when the intent lacks it, and
     * LastReadChapterTask replaces it while it is not positive.
     */
    private int lastReadChapterId;
    /**
     * Stays -1 when the intent carries no id; onCreate finishes the screen for any id that is not
     * positive.
     */
    private int comicId = -1;
    private String comicName = "";
    /**
     * 动态数据
     */
    private ComicRealtimeReturnData comicRealtimeReturnData;
    /**
     * Key 1 holds a comparator built with descending=true and key 0 one built with false. The
     * table goes to the adapter through setData; sortAscending and sortDescending call sortBy with
     * 1 and 0.
     */
    private SparseArray<ChapterIndexComparator> sortComparators;
    /**
     * Static, so every instance of this screen shares it, and ChapterIndexComparator reads it at
     * compare time. onResume puts back this instance's own data from loadedStaticData.
     */
    private static ComicStaticReturnData comicStaticData;
    /**
     * This instance's own static data. onResume copies it back into the shared static field, so a
     * second instance that loaded another comic does not leave this screen sorting and counting
     * with that comic's data.
     */
    private ComicStaticReturnData loadedStaticData;
    /**
     * Working copy of the chapter states. downloadSelectedChapters rebuilds it from
     * originalChapterStates and marks every chosen chapter with 2; applyChapterStates shows the
     * empty page while it is empty.
     */
    private HashMap<ComicStaticChapter, Integer> selectedChapterStates = null;
    /**
     * State map exactly as loader 0 delivered it. Free-only downloads keep only chapters whose
     * value here is 1.
     */
    private HashMap<ComicStaticChapter, Integer> originalChapterStates = null;
    /**
     * Set before a forced reload. While it is true, onResume does not start its own load, and the
     * next realtime result calls downloadSelectedChapters instead of rebuilding the list.
     */
    private boolean needsReload = false;
    private ComicPreLoadManager comicPreLoadManager = U17App.getInstance().getComicPreLoadManager();
    /**
     * Set when loader 1 is started and again when its tasks have been created.
     */
    private boolean downloadSubmitted = false;

    private DownloadController downloader;
    private ChapterTaskDao chapterTaskDao;
    private ZipTaskDao downloadRecord;

    /**
     * Posts the delayed result handling of the task loader.
     */
    private Handler handler = U17App.getInstance().getHandler();
    private ComicCache downloadHandler;

    private PageStateLayout pageStateLayout;
    private ChapterSelectAdapter chapterAdapter;
    private GridLayoutManager gridLayoutManager;

    private Toolbar toolbar2;
    private RecyclerView recyclerView;
    private LoadingDialog progressDialog2;
    private TextView sortButton;
    private TextView downloadButton;
    private TextView selectAllButton;
    private ProgressBar sdUsageBar;
    private TextView sdUsableText;
    private TextView sdUsedText;
    private TextView totalChapterText;
    private LoadingDialog.ActionCallback dialogListener;
    private LoaderManager loaderManager;

    /**
     * Set by loadChapterList and cleared by the first detail result after it, so later deliveries
     * of loader 0 do not rebuild the grid until loadChapterList runs again.
     */
    private boolean waitingForLoad;

    private boolean pendingFlag = false;
    /**
     * Format strings filled by refreshSdUsage with formatted sizes.
     */
    private String usedSpaceFormat = "已占用%s";
    private String freeSpaceFormat = "剩余空间%s";
    private FreezeUserInfoDialog frozenDialog;
    private NetChangeDialog netChangeDialog;
    /**
     * Limits the timed-reading notice to one check per instance.
     */
    private boolean noticeShown = false;
    /**
     * classifyChapters rebuilds both lists on each call: type-2 chapters that must be paid go into
     * totalChapterIds, and chapters that can be fetched at once go into freeChapterIds. The pay
     * bundle carries both lists.
     */
    public ArrayList<Integer> totalChapterIds;
    public ArrayList<Integer> freeChapterIds;
    /**
     * Type-3 chapters that need a VIP read ticket, filled by countVipTicketChapters and sent to
     * the ticket pay screen.
     */
    private ArrayList<Integer> vipTicketChapterIds;
    /**
     * Bundle keys read by the pay screen for the VIP-free flag and the VIP discount.
     */
    public static final String IS_VIP_FREE_KEY = "is_vip_free";
    public static final String VIP_DISCOUNT_KEY = "vip_discount";

    /**
     * The adapter calls this whenever its selection mode changes, so the count text, the
     * select-all label and the download button colour follow every selection.
     */
    private SelectionAdapter.OnModeChangeListener selectionListener = new SelectionAdapter.OnModeChangeListener() {

        @Override
        public void onModeChanged(int mode) {
            updateSelectedCountText();
            updateSelectAllButton();
        }

    };

    /**
     * Set by pay result 296 and cleared by a tap on the download button. While it is set,
     * downloadSelectedChapters keeps only free chapters whose original state is 1.
     */
    private boolean freeChaptersOnly = false;
    private long downloadStartTime;
    private long downloadFinishTime;
    private long downloadCheckTime;
    private long downloadRetryTime;
    /**
     * Picks the sort label and arrow that initViews shows first.
     */
    private boolean sortDescending = true;

    /**
     * Scrolls the grid so that the chapter whose id equals lastReadChapterId sits at the top,
     * using that chapter's index in the static list as the grid position. Nothing happens when the
     * id is not positive, the list is empty, or no chapter matches.
     */
    private void scrollToLastReadChapter() {
        List<ComicStaticChapter> chapters = comicStaticData.getComicStaticChapterList();
        if (lastReadChapterId > 0 && !CommonUtil.isEmptyList(chapters)) {
            for (int i = 0; i < chapters.size(); i++) {
                if (chapters.get(i) != null && lastReadChapterId == chapters.get(i).getChapterId()) {
                    gridLayoutManager.scrollToPositionWithOffset(i, 0);
                    return;
                }
            }
        }
    }

    /**
     * Reads the extras, takes the download DAOs from the app-wide downloader, builds the
     * comparator table, inflates the views and registers for EventBus. Loading the comic itself
     * starts in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent args = getIntent();
        if (args != null) {
            comicId = args.getIntExtra(EXTRA_COMIC_ID, -1);
            comicName = args.getStringExtra(EXTRA_COMIC_NAME);
            lastReadChapterId = args.getIntExtra(EXTRA_LAST_COMIC_ID, -1);
        }
        // finish() does not return, so the rest of onCreate still runs with the rejected id.
        if (comicId <= 0) {
            showToast2("params error,comic id can not be <= 0!");
            finish();
        }
        downloader = U17App.getInstance().getDownloader();
        chapterTaskDao = downloader.getChapterTaskManager();
        downloadRecord = downloader.getZipTaskManager();
        downloadHandler = DownloadManager.getInstance().getHandler();
        loaderManager = getSupportLoaderManager();
        // Builds the comparator table only when it is still empty.
        if (CommonUtil.isEmptySparseArray(sortComparators)) {
            sortComparators = new SparseArray<ChapterIndexComparator>();
            sortComparators.clear();
            sortComparators.put(1, new ChapterIndexComparator(true));
            sortComparators.put(0, new ChapterIndexComparator(false));
        }
        setContentView(R.layout.activity_select_download_chapter);
        initViews();
        // A retry in the loading dialog forces a fresh load of the same comic, since the second
        // argument is true.
        this.dialogListener = new LoadingDialog.ActionCallback() {
            @Override
            public void onRetry() {
                comicPreLoadManager.loadComic(U17App.getInstance().getHandler(),
                        true, comicId, false, false);
            }

            @Override
            public void onCancel() {

            }
        };
        // Needed for onEventSubscribe; onDestroy unregisters again.
        EventBus.getDefault().register(this);
    }

    /**
     * Shows the help dialog when the comic's buy-action flag is 1. noticeShown is set even when
     * the flag differs, so the check happens once per instance and only after realtime data exist.
     */
    private void showLimitTimeNotice() {
        if (comicRealtimeReturnData == null || noticeShown) {
            return;
        }
        if (comicRealtimeReturnData.getComic().getIs_buy_action() == 1) {
            TimedActionHelpDialog dialog = new TimedActionHelpDialog(this);
            dialog.setTitle("~ 说明 ~");
            dialog.setContentText1("您已参与限时阅读活动，下载章节请单独购买哦");
            dialog.setContentText2("");
            dialog.show();
        }
        noticeShown = true;
    }

    /**
     * Shows the free and used space of the download storage as text and as a percentage bar. The
     * views are bound in initSdUsage, and the method returns while any of them is missing.
     */
    private void refreshSdUsage() {
        if (sdUsedText == null || sdUsableText == null || sdUsageBar == null)
            return;

        // Preference type 0 selects internal storage; any other value uses the external path.
        int type = PreferenceStore.getInt("sd_card_path_type", 0);
        float availableBytes, totalBytes, usedBytes;
        if (type == 0) {
            // availableBytes receives the total size and totalBytes the free size, so usedBytes is
            // total minus free.
            availableBytes = DensityUtils.getInternalTotalSize();
            totalBytes = DensityUtils.getInternalFreeSize();
            usedBytes = availableBytes - totalBytes;
        } else {
            String path = DensityUtils.getExternalPath(this);

            // A blank external path sets all three values to 0, and the bar then shows 0, because
            // 0f*100/0f is NaN in float arithmetic and casting NaN to int yields 0.
            if (!InputValidator.isBlank(path)) {
                availableBytes = DiskSpaceUtils.getTotalBytes(path);
                totalBytes = DiskSpaceUtils.getAvailableBytes(path);
                usedBytes = availableBytes - totalBytes;
            } else {
                availableBytes = 0;
                totalBytes = 0;
                usedBytes = 0;
            }

        }
        String freeSpace = DensityUtils.formatSize(totalBytes);
        String usedSpace = DensityUtils.formatSize(usedBytes);
        sdUsableText.setText(String.format(freeSpaceFormat, freeSpace));
        sdUsedText.setText(String.format(usedSpaceFormat, usedSpace));

        // Used share of the total, truncated. For example, 48 GB used of a 64 GB total gives
        // 48*100/64 = 75.
        int percent = (int) (usedBytes * 100 / availableBytes);
        sdUsageBar.setProgress(percent);
    }

    /**
     * 后台查询最近阅读的章节。
     */
    private class LastReadChapterTask extends AsyncTask<Void, Void, Integer> {

        /**
         * Runs the read-record database query off the main thread; onPostExecute then applies the
         * id on the main thread.
         */
        @Override
        protected Integer doInBackground(Void... params) {
            return loadLastReadId(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            applyLastReadId(result);
        }

        /**
         * getLastReadChapterId returns an int, so the boxed result passed to onPostExecute is
         * never null.
         */
        protected Integer loadLastReadId(Void... params) {
            return getLastReadChapterId();
        }

        /**
         * Ignored once the screen is finishing. A result that is not positive leaves the current
         * id, and a positive one is stored and handed to the adapter through dispatchModeChanged.
         */
        protected void applyLastReadId(Integer lastReadId) {
            if (isFinishing())
                return;
            if (lastReadId > 0) {
                SelectChapterActivity.this.lastReadChapterId = lastReadId;
                chapterAdapter.dispatchModeChanged(lastReadChapterId);
            }
        }

    }

    /**
     * The listener is detached in onPause and installed again here, so callbacks arrive only while
     * the screen is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        comicPreLoadManager.setComicListener(preLoadListener);
        // Restores this instance's data into the shared static field before anything reads it.
        comicStaticData = loadedStaticData;
        // A forced load started for a pending download is already in flight, and its listener
        // finishes the work.
        if (this.needsReload) {
            return;
        }
        // Data from an earlier load are still complete, so the grid is shown without loading
        // again; otherwise a normal, non-forced load starts.
        if (comicStaticData != null
                && comicRealtimeReturnData != null
                && !CommonUtil.isEmptyMap(selectedChapterStates)) {
            pageStateLayout.showContent();
        } else {
            pageStateLayout.showLoading();
            comicPreLoadManager.loadComic(U17App.getInstance().getHandler(), false, comicId, false, false);
        }
    }

    /**
     * Chooses between the local read record and the server's last-read history. Without realtime
     * data, or without any read records, the result is -1.
     */
    public int getLastReadChapterId() {
        if (comicRealtimeReturnData == null)
            return -1;
        IDatabaseManForFav manager = getDatabase();
        ArrayList<? extends IReadRecordItem> records = manager
                .loadReadRecordItems(U17App.getInstance());
        if (records == null)
            return -1;
        IReadRecordItem ret = null;
        for (IReadRecordItem item : records) {
            // The record's DAO id is compared with comicId, and the first match wins.
            if (((DbReadRecordItem) item.getDaoInfo()).getId().intValue() == this.comicId) {
                ret = item;
                break;
            }
        }
        DbReadRecordItem record = null;
        int lastReadId = -1;
        if (ret != null)
            record = ((DbReadRecordItem) ret.getDaoInfo());

        // Both present: the newer source wins. For example, a server update time of 500 against a
        // record insert time of 400 takes the server's chapter id, which becomes -1 when it cannot
        // be parsed; times of 400 against 500 take the local chapter.
        ComicReadHistory h = comicRealtimeReturnData.getLastRead();
        if (!CommonUtil.isNull(record) && !CommonUtil.isNull(h)) {
            if (h.getLongUpdateTime() > record.getInsertData()) {
                lastReadId = CommonUtil.parseIntOrDefault(h.getChapterId(), -1);
            } else {
                Long t = record.getReadChapterId();
                if (t != null) {
                    lastReadId = t.intValue();
                }
            }
        }

        // Only a local record: its chapter id, or -1 when that id is null.
        if (!CommonUtil.isNull(record) && CommonUtil.isNull(h)) {
            Long t = record.getReadChapterId();
            if (t != null) {
                lastReadId = t.intValue();
            }
        }

        // Only server history: its parsed chapter id. With neither source the result stays -1.
        if (CommonUtil.isNull(record) && !CommonUtil.isNull(h)) {
            lastReadId = CommonUtil.parseIntOrDefault(h.getChapterId(), -1);
        }

        return lastReadId;
    }

    /**
     * Stops load callbacks from reaching this screen while it is paused; onResume installs the
     * listener again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        comicPreLoadManager.setComicListener((ComicPreLoadManager.ComicLoadListener) null);
    }

    /**
     * Drops loader 0 when the screen is no longer visible; loadChapterList restarts it later with
     * fresh data.
     */
    @Override
    protected void onStop() {
        super.onStop();
        loaderManager.destroyLoader(VALUE_ZERO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 4100 is the login started from downloadSelectedChapters; 4097 results carry
        // the codes below.
        if (requestCode == 4097 && resultCode == 291) {
            // Clearing the realtime data and setting needsReload makes the next onReadEntityLoaded
            // call downloadSelectedChapters(true) instead of rebuilding the list.
            comicRealtimeReturnData = null;
            needsReload = true;
            showDownloadDialog();
            if (comicRealtimeReturnData != null && comicRealtimeReturnData.getComic() != null) {
                if (comicRealtimeReturnData.getComic().getIs_auto_subscription() == VALUE_ONE) {
                    if (chapterAdapter != null && CommonUtil.isEmptyList(chapterAdapter.getSelectedItems())) {
                        ArrayList<Integer> selectChapterId = new ArrayList<>();
                        for (ComicStaticChapter comicStaticChapter : (List<ComicStaticChapter>) chapterAdapter.getSelectedItems()) {
                            selectChapterId.add(comicStaticChapter.getChapterId());
                        }
                        // The listener ignores results for another comic or a finishing screen.
                        // Otherwise it takes the refreshed realtime data from the preload manager
                        // and hands their chapters to the adapter.
                        comicPreLoadManager.consumeTicket(comicId, selectChapterId, U17App.getInstance().getHandler(), new ComicPreLoadManager.TicketConsumeListener() {
                            @Override
                            public void onTicketConsumed(int comicId, int code, List<Integer> chapters) {
                                if (isFinishing() || SelectChapterActivity.this.comicId != comicId) {
                                    return;
                                }
                                comicRealtimeReturnData = comicPreLoadManager.getReadEntity().getRealtimeData();
                                if (comicRealtimeReturnData != null) {
                                    chapterAdapter.setRealtimeChapters(comicRealtimeReturnData.getChapterList());
                                    if (SelectChapterActivity.comicStaticData != null) {
                                        chapterAdapter.setSelectMode(comicStaticData.getComicStatic().getStatus());
                                    }
                                    if (!needsReload) {
                                        loadChapterList();
                                    } else {
                                        if (progressDialog2 != null)
                                            progressDialog2.showSuccess("");
                                        downloadSelectedChapters(false);
                                        EventBus.getDefault().post(new RefreshComicRealTimeEvent(comicId));
                                    }
                                } else {
                                    if (needsReload) {
                                        if (progressDialog2 != null)
                                            progressDialog2.showSuccess("");
                                        showToast2("当前无可读章节");
                                        return;
                                    }
                                    pageStateLayout.showEmpty();
                                }
                            }
                        }, 800014, null);
                    } else {
                        showToast2("请主人选择并下达任务~");
                        if (progressDialog2 != null)
                            progressDialog2.showSuccess("");
                    }
                } else {
                    comicPreLoadManager.loadComic(U17App.getInstance().getHandler(),
                            true,
                            comicId, true, false);
                }
            } else {
                // A forced load; with needsReload set, its listener then retries the download.
                comicPreLoadManager.loadComic(U17App.getInstance().getHandler(),
                        true,
                        comicId, false, false);
            }
        } else if (requestCode == 4100 && resultCode == 1) {

            // After a successful login the same forced reload runs, so the download is retried for
            // the now logged-in user.
            comicRealtimeReturnData = null;
            needsReload = true;
            showDownloadDialog();
            comicPreLoadManager.loadComic(U17App.getInstance().getHandler(),
                    true,
                    comicId, false, false);

        } else if (requestCode == 4097 && resultCode == 294) {
            // Result 294: VIP read tickets were used. Nothing happens when the extra holds no
            // chapter ids.
            ArrayList<Integer> chapterIds = data.getIntegerArrayListExtra("use_vip_read_ticket_success_chapterids");
            if (!CommonUtil.isEmptyList(chapterIds)) {
                ConsumeVipTicketEntity consumeVipTicketEntity = new ConsumeVipTicketEntity();
                consumeVipTicketEntity.setReading_ticket(data.getIntExtra("vip_read_ticket_number", 0));
                consumeVipTicketEntity.setChapterIds(chapterIds);
                ArrayList<Integer> buyChapterIds = data.getIntegerArrayListExtra("vip_use_read_ticket_chapterids");
                // Consumes for the chapters listed under the ticket-chapter key and carries the
                // ticket count and successful ids in the entity. Afterwards it refreshes the
                // adapter's realtime chapters and retries the download with isFree false.
                ComicPreLoadManager.getInstance().consumeTicket(comicId, buyChapterIds, U17App.getInstance().getHandler(), new ComicPreLoadManager.TicketConsumeListener() {
                    @Override
                    public void onTicketConsumed(int comicId, int code, List<Integer> chapters) {
                        if (isFinishing() || SelectChapterActivity.this.comicId != comicId) {
                            return;
                        }
                        comicRealtimeReturnData = comicPreLoadManager.getReadEntity().getRealtimeData();
                        if (comicRealtimeReturnData != null) {
                            chapterAdapter.setRealtimeChapters(comicRealtimeReturnData.getChapterList());
                            if (SelectChapterActivity.comicStaticData != null) {
                                chapterAdapter.setSelectMode(comicStaticData.getComicStatic().getStatus());
                            }

                        }
                        downloadSelectedChapters(false);
                        EventBus.getDefault().post(new RefreshComicRealTimeEvent(comicId));
                    }
                }, 800012, consumeVipTicketEntity);
            }

        } else if (requestCode == 4097 && resultCode == 295) {

        } else if (requestCode == 4097 && resultCode == 296) {
            // Result 296 turns on free-only mode and runs the download flow again.
            enableFreeChaptersOnly();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Adds the current comic to the favourites whenever a SubscribeEvent is posted; it runs on the
     * main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSubscribe(SubscribeEvent event) {
        addToFavorite();
    }

    /**
     * Receives the results of loadComic. Each callback ignores a finishing screen, and the data
     * callbacks also ignore results for another comic id.
     */
    private ComicPreLoadManager.ComicLoadListener preLoadListener = new ComicPreLoadManager.ComicLoadListener() {

        @Override
        public void onComicCancelled(int queryId) {
            if (queryId != comicId) {
                return;
            }
        }

        // Stores the data both in the shared static field and in loadedStaticData, so onResume can
        // restore it later. null shows the empty page.
        @Override
        public void onStaticDataLoaded(int queryId, ComicStaticReturnData staticData) {
            if (isFinishing() || comicId != queryId)
                return;
            comicStaticData = staticData;
            loadedStaticData = staticData;
            if (comicStaticData != null) {
                updateSelectedCountText();
                if (chapterAdapter != null) {
                    chapterAdapter.setSelectMode(comicStaticData.getComicStatic().getStatus());
                }
            } else {
                pageStateLayout.showEmpty();
            }
        }

        // fromCache is not used. Realtime data go to the adapter and start the last-read lookup
        // when no positive id is known yet.
        @Override
        public void onReadEntityLoaded(int queryId, ComicReadModel readEntity, boolean fromCache) {
            if (isFinishing() || comicId != queryId) {
                return;
            }
            comicRealtimeReturnData = (readEntity == null) ? null : readEntity.getRealtimeData();
            if (comicRealtimeReturnData != null) {
                chapterAdapter.setRealtimeChapters(comicRealtimeReturnData.getChapterList());
                if (comicStaticData != null) {
                    chapterAdapter.setSelectMode(comicStaticData.getComicStatic().getStatus());
                }
                // Only a last-read id that is not positive, whether missing from the intent or not
                // yet found, triggers the background query.
                if (lastReadChapterId <= 0)
                    new LastReadChapterTask().execute();

                //用于下载
                {
                    // A normal load builds the grid through loader 0. loadChapterList returns
                    // silently when static data have not arrived yet.
                    if (!needsReload) {
                        loadChapterList();
                    } else {
                        if (progressDialog2 != null)
                            progressDialog2.showSuccess("");
                        // A pending reload is consumed here and ends in a download. isFree=true
                        // sends paid results to refreshUserInfoAndRetry instead of the pay
                        // screens.
                        needsReload = false;
                        downloadSelectedChapters(true);
                        EventBus.getDefault().post(new RefreshComicRealTimeEvent(queryId));
                    }
                }
            } else {
                // No realtime data: a pending reload ends with a toast and the dialog closed;
                // otherwise the empty page is shown.
                if (needsReload) {
                    needsReload = false;
                    if (progressDialog2 != null)
                        progressDialog2.showSuccess("");
                    showToast2("当前无可读章节");
                    return;
                }
                pageStateLayout.showEmpty();
            }
        }

        // Unlike the data callbacks, this one does not compare the reported comic id with this
        // screen's. Non-guild errors go to the page layout, with an extra toast for -30003. Guild
        // errors surface only in a showing dialog of a pending reload.
        @Override
        public void onComicLoadFailed(int comicId, int errCode, String errMsg, boolean isGuild, boolean isShowChapterBuy) {
            if (isFinishing())
                return;

            if (!isGuild) {
                //通知错误
                if (errCode == -30003) {
                    showToast2(errMsg);
                }
                pageStateLayout.handleErrorCode(errCode);
            } else {
                if (needsReload && progressDialog2 != null && progressDialog2.isShowing()) {
                    progressDialog2.showError(errMsg);
                }
            }
        }

    };

    /**
     * Does nothing without static data or when the comic is already a favourite. The favourite
     * list is capped at 600 entries, and a list at the cap is left unchanged.
     */
    public void addToFavorite() {
        if (comicStaticData == null) {
            return;
        }
        IDatabaseManForFav manager = getDatabase();
        if (manager.getFavoriteItem(this, comicId) == null) {
            List checkFavor = manager.loadFavoriteListItems(this);
            // 收藏列表已满
            if (!CommonUtil.isEmptyList(checkFavor) && checkFavor.size() >= 600) {
                return;
            }
            DbFavoriteListItem item = buildFavoriteItem(comicStaticData.getComicStatic(), false);
            ArrayList<DbFavoriteListItem> items = new ArrayList<DbFavoriteListItem>();
            items.add(item);
            FavoriteManager.getInstance().saveFavorites(items);
            // Lets other screens refresh their favourite lists.
            EventBus.getDefault().post(new HandleFavoriteEvent());
        }
    }

    IDatabaseManForFav getDatabase() {
        return DatabaseManGreenDaoImp.getInstance(this);
    }

    /**
     * Builds a favourite row from static comic data. b selects type 2 instead of 0, and the add
     * time is stored in seconds.
     */
    public DbFavoriteListItem buildFavoriteItem(ComicStatic cc, boolean b) {
        if (cc == null)
            return null;

        DbFavoriteListItem ret = new DbFavoriteListItem();
        ret.setId((long) cc.getComicId());
        ret.setChangeState(0);
        ret.setType(b ? 2 : 0);
        ret.setWorksType(1);
        ret.setCover(cc.getCover());
        ret.setAddTime(System.currentTimeMillis() / 1000);
        ret.setName(cc.getName());

        // The chapter count is used only when the preload manager's current entity belongs to this
        // comic.
        ComicReadModel m = comicPreLoadManager.getReadEntity();
        if (m != null && m.getComicId() == comicId) {
            ret.setLastUpdateChapterName("共" + m.getChapterCount() + "话");
        }

        // Takes the last read chapter from the local record. Without a record the name becomes
        // "未读" and no chapter id is set.
        DbReadRecordItem item = getDatabase().loadReadRecordItem(this, comicId);
        if (!CommonUtil.isNull(item)) {
            ret.setLastReadChapterId(item.getReadChapterId().intValue());
            ret.setLastReadChapterName(item.getReadChapterName());
        } else {
            ret.setLastReadChapterName("未读");
        }

        return ret;
    }

    /**
     * Replaces any earlier loading dialog, so progressDialog2 always refers to the one on screen.
     * Its retry runs dialogListener.
     */
    private void showDownloadDialog() {
        if (progressDialog2 != null) {
            progressDialog2.dismiss();
        }
        progressDialog2 = new LoadingDialog(this);
        progressDialog2.setCallback(dialogListener);
        progressDialog2.show();
    }

    /**
     * Binds the views, builds a 4-column grid with the chapter adapter, and wires the download,
     * sort and select-all buttons.
     */
    protected void initViews() {
        initToolbar();
        totalChapterText = (TextView) findViewById(R.id.ui_comic_download_all_chapter_num);
        recyclerView = (RecyclerView) findViewById(R.id.ui_comic_download_recycler_view);
        downloadButton = (TextView) findViewById(R.id.ui_comic_download);
        pageStateLayout = (PageStateLayout) findViewById(R.id.id_download_page_state_layout);

        pageStateLayout.setErrorOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (comicId != -1) {
                    pageStateLayout.showLoading();
                    comicPreLoadManager.loadComic(U17App.getInstance().getHandler(), false, comicId, false, false);
                }
            }
        });

        gridLayoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter receives lastReadChapterId as it stands at this point; LastReadChapterTask
        // later passes a fresh id through dispatchModeChanged.
        chapterAdapter = new ChapterSelectAdapter(this, lastReadChapterId);
        recyclerView.setAdapter(chapterAdapter);
        chapterAdapter.setModeListener(selectionListener);

        sortButton = (TextView) findViewById(R.id.id_chapter_sort);
        if (sortDescending) {
            sortButton.setText("倒序");
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_sort_arrow_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            sortButton.setCompoundDrawables(null, null, drawable, null);
        } else {
            sortButton.setText("正序");
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_sort_arrow_up);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            sortButton.setCompoundDrawables(null, null, drawable, null);
        }

        // A tap clears free-only mode and starts the download flow, but only when a network is
        // available.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DensityUtils.isNetworkAvailable(SelectChapterActivity.this)) {
                    disableFreeChaptersOnly();
                } else {
                    showToast2("当前无网络");
                }
            }
        });

        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label doubles as the sort state: "倒序" means the list is descending, so a tap
                // switches to ascending, and the reverse.
                if (SelectChapterActivity.this.sortButton.getText().equals("倒序")) {
                    sortAscending();
                } else if (SelectChapterActivity.this.sortButton.getText().equals("正序")) {
                    sortDescending();
                }
            }
        });

        initSdUsage();
    }

    /**
     * The OR with true makes the flag true whatever its earlier value.
     */
    private void enableFreeChaptersOnly() {
        freeChaptersOnly |= true;
        disableFreeChaptersOnly2();
    }

    private void disableFreeChaptersOnly() {
        // A tap on the download button turns free-only mode off again.
        freeChaptersOnly = false;
        disableFreeChaptersOnly2();
    }

    /**
     * Starts a download attempt. It runs downloadSelectedChapters(true) at once when the realtime
     * data can be used, or first forces a reload whose listener downloads afterwards.
     */
    private void disableFreeChaptersOnly2() {
        // 没有动态数据，或本地数据含锁定章节时需重新加载
        boolean needRefresh = true;
        // The data can be used when realtime data exist and they either have no locked chapters or
        // were not loaded from local storage. Local data with locked chapters, for example, are
        // reloaded.
        if ((comicRealtimeReturnData != null && (!comicRealtimeReturnData.isHasLockedChapter() || !comicRealtimeReturnData.isLocal()))) {
            needRefresh = false;
        }
        if (needRefresh) {
            comicRealtimeReturnData = null;
            needsReload = true;
            showDownloadDialog();
            comicPreLoadManager.loadComic(U17App.getInstance().getHandler(),
                    true,
                    comicId, false, false);
        } else {
            downloadSelectedChapters(true);
        }
    }

    private void initSdUsage() {

        sdUsageBar = (ProgressBar) findViewById(R.id.ui_comic_download_sd_usage);
        sdUsableText = (TextView) findViewById(R.id.ui_comic_download_sd_usable);
        sdUsedText = (TextView) findViewById(R.id.ui_comic_download_sd_used);
        refreshSdUsage();
    }

    /**
     * The button is disabled while the adapter re-sorts, then the label, arrow and flag are
     * switched to ascending with sort key 1.
     */
    private void sortAscending() {
        sortButton.setEnabled(false);
        this.chapterAdapter.sortBy(1);
        sortDescending = false;
        sortButton.setText("正序");
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_sort_arrow_up);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        sortButton.setCompoundDrawables(null, null, drawable, null);
        sortButton.setEnabled(true);
    }

    private void sortDescending() {
        sortButton.setEnabled(false);
        this.chapterAdapter.sortBy(0);
        sortDescending = true;
        sortButton.setText("倒序");
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_sort_arrow_down);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        sortButton.setCompoundDrawables(null, null, drawable, null);
        sortButton.setEnabled(true);
    }

    /**
     * Turns the selection into a download. It returns true when nothing is left for the user to do
     * here (tasks requested, nothing selected, or server busy) and false when login, payment or an
     * error message takes over. Pay and login results come back through onActivityResult.
     */
    private boolean downloadSelectedChapters(boolean isFree) {

        // Any loading dialog of a reload that led here is closed in its success state.
        if (progressDialog2 != null && progressDialog2.isShowing()) {
            progressDialog2.showSuccess("");
        }
        List<ComicStaticChapter> items = new ArrayList<ComicStaticChapter>();
        if (freeChaptersOnly) {
            // Free-only mode needs the static comic data; without them it stops with a busy
            // message.
            ComicStatic comicStatic = comicStaticData.getComicStatic();
            if (comicStatic == null) {
                showToast2("服务器忙，请返回重新尝试下载啊~");
                return true;
            }
            int comicStatus = comicStatic.getStatus();
            for (ComicStaticChapter item : (List<ComicStaticChapter>) chapterAdapter.getSelectedItems()) {
                ComicRealtimeChapter rtItem = comicRealtimeReturnData.getRealTimeChapter(item
                        .getChapterId());
                if (rtItem == null)
                    continue;
                int isFreeChapter = item.getType();
                int isFree1 = rtItem.getIsView();
                // Unboxing requires every selected chapter to be a key in originalChapterStates.
                int downloadStatus = originalChapterStates.get(item);
                boolean free;
                // Status 4 frees a chapter only when it is type 2 and viewable, status 2 whenever
                // it is viewable, and any other status never. For example, status 2 with isView 1
                // and original state 1 keeps the chapter, while original state 2 drops it.
                if (comicStatus == 4) {
                    free = isFreeChapter == 2 && isFree1 == 1;
                } else if (comicStatus == 2) {
                    free = isFree1 == 1;
                } else {
                    free = false;
                }

                if (free && downloadStatus == 1) {
                    items.add(item);
                }
            }
        } else {
            items.addAll(chapterAdapter.getSelectedItems());
        }


        // An empty result, including a free-only filter that removed everything, asks the user to
        // choose.
        if (CommonUtil.isEmptyList(items)) {
            showToast2("请主人选择并下达任务~");
            return true;
        }

        // The working map starts again from the loader's states, and the chosen chapters are
        // marked 2. Free-only mode redraws the grid because its chosen set can differ from the
        // visible selection.
        if (!CommonUtil.isEmptyMap(selectedChapterStates)) {
            selectedChapterStates.clear();
            selectedChapterStates.putAll(originalChapterStates);
            for (ComicStaticChapter item : items) {
                selectedChapterStates.put(item, 2);
            }
            if (freeChaptersOnly) {
                applyChapterStates();
                updateSortIcon();
            }
        }
        if (SelectChapterActivity.this.comicRealtimeReturnData == null) {
            showToast2("漫画信息错误!");
            return false;
        }
        // Status 4 allows only chapters whose realtime buy state is 1 or 5. A single other
        // chapter, or one without realtime data, aborts the whole download.
        if (SelectChapterActivity.comicStaticData.getComicStatic().getStatus() == 4) {


            for (ComicStaticChapter item : items) {
                ComicRealtimeChapter rtItem = comicRealtimeReturnData.getRealTimeChapter(item
                        .getChapterId());
                if (rtItem != null && (rtItem.getBuyed() == 1 || rtItem.getBuyed() == 5)) {
                } else {
                    showToast2("该漫画已下架，无法下载未购买的章节");
                    // needsReload is cleared in onReadEntityLoaded once a pending reload has been
                    // handled.
                    return false;
                }
            }
        }

        // [1]物品类型分类统计
        int chapterStatus = classifyChapters(items);

        // [2]如果全部是免费/已购章节，直接下载
        if (chapterStatus == 0) {
            // Every chapter can be fetched: loader 1 creates the tasks, and
            // downloadLoaderCallbacks handles the result. The confirmation dialog appears only
            // when no progress dialog is showing.
            loaderManager.restartLoader(1, ChapterStateLoader.makeArgs(comicId),
                    downloadLoaderCallbacks);
            downloadSubmitted = true;
            downloadStartTime = System.currentTimeMillis();
            if (!this.isProgressDialogShowing()) {
                showDialog2("添加任务", "该章节已冲破次元壁，添加成功！");
            }
            return true;
        } else if (chapterStatus == 2) {
            if (UserManager.getCurrentUser() == null) {
                LoginActivity.startLogin(this, 4100);
            } else {
                if (isFree) {
                    refreshUserInfoAndRetry();
                } else {
                    Bundle payArgs = new Bundle();
                    if (comicRealtimeReturnData.comic.getIs_auto_subscription() == 1) {
                        payArgs.putInt("ui_tag", 7);
                    } else {
                        payArgs.putInt("ui_tag", 4);
                        payArgs.putBoolean(IS_VIP_FREE_KEY, comicRealtimeReturnData.comic.isVipFree());
                    }
                    payArgs.putInt("comic_id_tag", comicId);
                    payArgs.putString("from", pageTag);
                    payArgs.putIntegerArrayList("total_chapters_ids_tag", totalChapterIds);
                    payArgs.putIntegerArrayList("free_chapter_ids", freeChapterIds);
                    if (comicRealtimeReturnData.comic != null) {
                        payArgs.putBoolean("is_auto_bug", comicRealtimeReturnData.comic.getIs_auto_subscription() == 1);
                    }
                    payArgs.putFloat(VIP_DISCOUNT_KEY, comicRealtimeReturnData.getComic().getVip_discount());
                    payArgs.putFloat("year_vip_discount", comicRealtimeReturnData.getComic().getYear_vip_discount());

                    BasePayActivity.startPayWithBundle(SelectChapterActivity.this, payArgs);
                }
            }
        } else if (chapterStatus == 3) {
            if (UserManager.getCurrentUser() == null) {
                LoginActivity.startLogin(this, 4100);
            } else {
                UserEntity userEntity = UserManager.getCurrentUser();

                if (userEntity.getGroupUser() == 2) {
                    showFrozenNotice();
                    return false;
                }
                if (isFree) {
                    refreshUserInfoAndRetry();
                } else {
                    int voucherCount = comicRealtimeReturnData.getComic().getVip_voucher_count();
                    Bundle payArgs = new Bundle();

                    // The voucher count decides the screen. For example, 3 vouchers for 2 ticket
                    // chapters with VIP buying enabled opens ui_tag 9; 1 voucher for 2 chapters
                    // opens ui_tag 10 with the voucher count.
                    int ticketingChapterSize = countVipTicketChapters(items);

                    payArgs.putIntegerArrayList("vip_use_read_ticket_chapterids", vipTicketChapterIds);

                    payArgs.putInt("vip_use_read_ticket_comicid", comicId);
                    payArgs.putInt("vip_use_read_ticket_from", 1);


                    if (comicRealtimeReturnData.getComic().getIs_vip_buy() && voucherCount > 0 && voucherCount >= ticketingChapterSize) {
                        payArgs.putInt("ui_tag", 9);
                        BasePayActivity.startPayWithBundle(SelectChapterActivity.this, payArgs);
                    } else {
                        payArgs.putInt("vip_read_ticket_number", voucherCount);
                        payArgs.putInt("ui_tag", 10);
                        payArgs.putInt("open_vip_comic_id_tag", comicId);
                        payArgs.putString("from", pageTag);


                        UserEntity user = UserManager.getCurrentUser();
                        // Group 1 with VIP status 1 adds the informal-VIP flag to the open-VIP
                        // screen.
                        if (user.getGroupUser() == 1 && user.getVipStatus() == 1) {
                            payArgs.putBoolean("informal_vip_open_vip", true);
                        }
                        BasePayActivity.startPayWithBundle(SelectChapterActivity.this, payArgs);
                    }
                }
            }

        }

        return false;//需要用户处理，比如下载提示
    }

    /**
     * Forces a fresh load that ends in a download attempt, since needsReload is set; the listener
     * is installed again in case onPause removed it.
     */
    private void reloadChapterList() {
        this.needsReload = true;
        comicPreLoadManager.setComicListener(preLoadListener);
        comicPreLoadManager.loadComic(U17App.getInstance().getHandler(), true, comicId, false, false);
    }

    /**
     * Only for a logged-in user. A loaded entity shows the frozen days, a load error shows the
     * generic dialog, and a null entity shows nothing.
     */
    private void showFrozenNotice() {
        if (TextUtils.isEmpty(UserManager.getLoginKey()) || UserManager.getCurrentUser() == null) {
            return;
        }
        ResponseLoaderFactory.createLoader(this, ApiUrls.getFrozenDayUrl(this), FrozenDayData.class)
                .load(new ResponseLoader.ObjectLoadCallback<FrozenDayData>() {
            @Override
            public void onSuccess(FrozenDayData entity) {
                if (entity == null) {
                    return;
                }
                frozenDialog = new FreezeUserInfoDialog(SelectChapterActivity.this, entity.getDay());
                frozenDialog.show();
            }

            @Override
            public void onError(int status, String errMsg) {
                frozenDialog = new FreezeUserInfoDialog(SelectChapterActivity.this);
                frozenDialog.show();
            }
        }, this);
    }

    /**
     * Refreshes the user's rights from the server before retrying a paid download, and does
     * nothing without a login key. The dialog's retry calls this method again.
     */
    public void refreshUserInfoAndRetry() {
        //如果处于登陆状态的话需要刷新用户信息
        if (!TextUtils.isEmpty(UserManager.getLoginKey())) {
            if (progressDialog2 != null && progressDialog2.isShowing()) {
                progressDialog2.dismiss();
            }
            progressDialog2 = new LoadingDialog(this);
            progressDialog2.setCallback(new LoadingDialog.ActionCallback() {
                @Override
                public void onRetry() {
                    refreshUserInfoAndRetry();
                }

                @Override
                public void onCancel() {

                }
            });
            progressDialog2.show();
            progressDialog2.showLoading("正在刷新用户信息，请稍后……");


            // The refreshed fields are copied into the current user and stored through
            // UserManager.login. A null entity or a thrown exception leaves the dialog showing its
            // loading text.
            ResponseLoaderFactory.createLoader(this, ApiUrls.getRefreshInfoUrl(this), PrePayRefreshUserData.class)
                    .load(new ResponseLoader.ObjectLoadCallback<PrePayRefreshUserData>() {
                @Override
                public void onSuccess(PrePayRefreshUserData entity) {

                    if (entity != null) {
                        try {
                            UserEntity userEntity = UserManager.getCurrentUser();

                            userEntity.setSignType(entity.getSign_type());
                            userEntity.setCoin(entity.getCoin());
                            userEntity.setGroupUser(entity.getGroup_user());

                            userEntity.setTicket(entity.getTicket());

                            userEntity.setVipStatus(entity.getVip_status());
                            userEntity.setVip_level(entity.getVip_level());
                            userEntity.setVipEndTime(entity.getVip_end_time());
                            userEntity.setReadingTicket(entity.getReadingTicket());

                            // The retry uses isFree false, so chapters that still need payment
                            // open the pay screen instead of refreshing again in a loop.
                            UserManager.login(userEntity);
                            //用户权限升级
                            downloadSelectedChapters(false);
                        } catch (Exception e) {
                            if (LogUtils.isDebug) {
                                LogUtils.log("autoLogin()", e.toString());
                            }
                        }
                    }
                }

                // A failed request turns the showing dialog into an error state whose retry
                // repeats the refresh.
                @Override
                public void onError(int status, String errMsg) {
                    if (progressDialog2 != null && progressDialog2.isShowing()) {
                        progressDialog2.showError("检查下载权限失败,请重试!");
                    }
                }
            }, this);
        }
    }

    /**
     * Rebuilds vipTicketChapterIds and counts type-3 chapters whose realtime isView is 0, skipping
     * chapters without realtime data. For example, three type-3 chapters with isView 0, 1 and 0
     * give 2, and the ids of the first and third.
     */
    private int countVipTicketChapters(List<ComicStaticChapter> items) {
        if (vipTicketChapterIds == null) {
            vipTicketChapterIds = new ArrayList<>();
        } else {
            vipTicketChapterIds.clear();
        }
        int ticketingChapterSize = 0;
        for (ComicStaticChapter item : items) {
            ComicRealtimeChapter rtItem = comicRealtimeReturnData.getRealTimeChapter(item
                    .getChapterId());
            if (rtItem == null) {
                continue;
            }
            int type = item.getType();
            if (type == 3) {
                int buyedStatus = rtItem.getIsView();
                if (buyedStatus == 0) {
                    ticketingChapterSize++;
                    vipTicketChapterIds.add(item.getChapterId());
                }
            }
        }
        return ticketingChapterSize;
    }

    /**
     * Returns 0 when everything can be downloaded directly, 2 when some type-2 chapter must be
     * paid, and 3 as soon as a type-3 chapter is not viewable or the user is logged out or has
     * VIP status 1.
     * Chapters without a realtime entry are skipped.
     */
    private int classifyChapters(List<ComicStaticChapter> items) {
        // Example with status 2: a type-0 chapter and a viewable type-2 chapter that cannot be
        // downloaded give ret 2, the first id in freeChapterIds and the second in totalChapterIds.
        int ret = 0;
        totalChapterIds = new ArrayList<>();
        freeChapterIds = new ArrayList<>();
        for (ComicStaticChapter item : items) {
            ComicRealtimeChapter rtItem = comicRealtimeReturnData.getRealTimeChapter(item
                    .getChapterId());
            int status = SelectChapterActivity.comicStaticData.getComicStatic().getStatus();
            if (rtItem == null) {
                continue;
            }
            // A type-3 chapter counts as free only when it is viewable and a user is logged in
            // whose VIP status is not 1. Any other type-3 chapter returns 3 at once, and the lists
            // keep only what was filled so far.
            if (item.getType() == 3) {
                if (rtItem.getIsView() == 1 && UserManager.getCurrentUser() != null && UserManager.getCurrentUser().getVipStatus() != 1) {
                    ret = 0;
                    freeChapterIds.add(item.getChapterId());
                } else {
                    return 3;
                }
            } else if (item.getType() == 2) {
                // With status 4 a viewable type-2 chapter is free; an unviewable one sets ret 2
                // but is not added to totalChapterIds.
                if (status == 4) {
                    if (rtItem.getIsView() == 1) {
                        freeChapterIds.add(item.getChapterId());
                    } else {
                        ret = 2;
                    }

                } else {
                    // For other statuses the chapter must be viewable and downloadable to be free;
                    // otherwise ret becomes 2 and its id goes into totalChapterIds.
                    if (1 == rtItem.getIsView()) {
                        if (rtItem.isCandownload()) {
                            freeChapterIds.add(item.getChapterId());
                        } else {
                            ret = 2;
                            totalChapterIds.add(item.getChapterId());
                        }
                    } else {
                        ret = 2;
                        totalChapterIds.add(item.getChapterId());
                    }
                }
            } else if (item.getType() == 0) {
                freeChapterIds.add(item.getChapterId());
            }
        }

        return ret;
    }

    /**
     * The select-all button compares its own label with the select-all string to decide between
     * selecting and clearing everything.
     */
    private void initToolbar() {
        toolbar2 = (Toolbar) findViewById(R.id.id_select_chapter_toolbar);
        toolbar2.setBackgroundResource(R.color.toolbarColor);
        initToolbarTitle(toolbar2, comicName);

        selectAllButton = (TextView) toolbar2.findViewById(R.id.toolbar_download_manage);
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getString(R.string.select_all).equals(selectAllButton.getText().toString().trim())) {
                    chapterAdapter.selectAll();
                } else {
                    chapterAdapter.deselectAll();
                }
            }
        });
    }

    /**
     * Shows either the total chapter count or the selected count with its summed download size.
     * The empty-selection branch reads the static chapter list, so static data must be loaded.
     */
    private void updateSelectedCountText() {
        List<ComicStaticChapter> selectList = chapterAdapter.getSelectedItems();
        int size = selectList == null ? 0 : CommonUtil.isEmptyList(selectList) ? 0 : selectList.size();
        List<ComicRealtimeChapter> realtimeList = null;
        if (comicRealtimeReturnData != null && comicRealtimeReturnData.getChapterList() != null) {
            realtimeList = comicRealtimeReturnData.getChapterList();
        }
        if (realtimeList != null && !CommonUtil.isEmptyList(selectList)) {
            for (ComicStaticChapter item : selectList) {
                if (item.getType() == 3) {
                    for (ComicRealtimeChapter realItem : realtimeList) {
                        if (realItem.getChapterId() == item.getChapterId()) {
                            int buyState = realItem.getIsView();
                        }
                    }
                } else if (item.getType() == 2) {
                    for (ComicRealtimeChapter realItem : realtimeList) {
                        if (realItem.getChapterId() == item.getChapterId()) {
                            int buyState = realItem.getIsView();
                        }
                    }
                }
            }
        }
        // For example, two selected chapters of 1.5 MB and 2.5 MB give "已选择2章节,共" followed by the
        // formatted 4 MB.
        String selectedCountPrefix = size == 0 ? "0" : this.formatTotalSize(selectList);
        String countText;
        if (size == 0) {
            countText = "共" + SelectChapterActivity.comicStaticData.getComicStaticChapterList().size() + "话";
        } else {
            countText = "已选择" + size + "章节,共" + selectedCountPrefix;
        }

        totalChapterText.setText(countText);
    }

    /**
     * Derives the label from the adapter's sort key instead of sortDescending: key 0 shows "倒序"
     * with the down arrow, and any other key "正序" with the up arrow.
     */
    private void updateSortIcon() {
        sortButton.setEnabled(true);
        if (this.chapterAdapter.getSortKey() == 0) {
            sortButton.setText("倒序");
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_sort_arrow_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            sortButton.setCompoundDrawables(null, null, drawable, null);
        } else {
            sortButton.setText("正序");
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_sort_arrow_up);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            sortButton.setCompoundDrawables(null, null, drawable, null);
        }
    }

    private void updateSelectAllButton() {
        // States -1 and 0 both offer "select all", and any other state offers cancel.
        switch (chapterAdapter.getSelectionState()) {
            case -1:
                selectAllButton.setText(getString(R.string.select_all));
                break;
            case 0:
                selectAllButton.setText(getString(R.string.select_all));
                break;
            default:
                selectAllButton.setText(getString(R.string.cancel));
                break;
        }
        // The download button turns gray while nothing is selected.
        if (chapterAdapter.getSelectedCount() == 0) {
            downloadButton.setTextColor(getResources().getColor(R.color.colorSubTitle));
            this.downloadButton.setBackgroundResource(R.drawable.bg_login_button_gray);
        } else {
            downloadButton.setTextColor(getResources().getColor(R.color.white));
            this.downloadButton.setBackgroundResource(R.drawable.bg_login_button);
        }
    }

    /**
     * Sums the high-quality webp zip sizes in a long and formats the total once as a float; an
     * empty or null list gives the formatted size of 0.
     */
    private String formatTotalSize(List<ComicStaticChapter> selectList) {

        long bytes = 0;
        if (!CommonUtil.isEmptyList(selectList)){

            for (ComicStaticChapter comicStaticChapter : selectList){
                bytes += comicStaticChapter.getZipWebpHighSize();
            }
        }
        return DensityUtils.formatSize((float) bytes);
    }

    /**
     * Needs both data sets and returns quietly when one is missing, since the other callback calls
     * it again. An empty static chapter list shows the empty page.
     */
    private void loadChapterList() {
        if (SelectChapterActivity.comicStaticData == null || comicRealtimeReturnData == null)
            return;
        if (CommonUtil.isEmptyList(SelectChapterActivity.comicStaticData.getComicStaticChapterList())) {
            pageStateLayout.showEmpty();
            return;
        }
        this.waitingForLoad = true;
        // restartLoader drops any existing loader 0 and builds a new one through onCreateLoader,
        // so the loader is given the current static and realtime data.
        loaderManager.restartLoader(0, ChapterStateLoader.makeArgs(comicId), detailLoaderCallbacks);
    }

    /**
     * 重新应用状态
     */
    private void applyChapterStates() {
        // Each call resets the adapter to sort key 0 and scrolls to the last read chapter, so
        // callers follow it with updateSortIcon to match the label.
        if (CommonUtil.isEmptyMap(this.selectedChapterStates)) {
            pageStateLayout.showEmpty();
        } else {
            pageStateLayout.showContent();
            chapterAdapter.setData(SelectChapterActivity.comicStaticData.getComicStaticChapterList(),
                    sortComparators, this.selectedChapterStates);
            chapterAdapter.setMode(0, selectedChapterStates);
            chapterAdapter.sortBy(0);
            scrollToLastReadChapter();
        }
    }

    /**
     * 启动（下载）选择页面。
     */
    public static void startChapterSelect(Context ctx, int queryId) {
        if (LogUtils.isDebug) {
            Log.i(TAG, "start(ctx," + queryId + ")");
        }
        // No name or last-read extras are set, so the toolbar title gets null and the last-read id
        // stays -1.
        Intent intent = new Intent(ctx, SelectChapterActivity.class);
        intent.putExtra(EXTRA_COMIC_ID, queryId);
        ctx.startActivity(intent);
    }

    /**
     * Adds the toolbar title and a "from" extra; without a last-read id the grid starts
     * unhighlighted until LastReadChapterTask finds one.
     */
    public static void startChapterSelectFrom(Context ctx, int queryId, String from, String comicName) {
        if (LogUtils.isDebug) {
            Log.i(TAG, "start(ctx," + queryId + ")");
        }
        Intent intent = new Intent(ctx, SelectChapterActivity.class);
        intent.putExtra(EXTRA_COMIC_ID, queryId);
        intent.putExtra(EXTRA_COMIC_NAME, comicName);
        intent.putExtra("from", from);
        ctx.startActivity(intent);
    }

    /**
     * Passes every extra, including the chapter to highlight and scroll to.
     */
    public static void startChapterSelectWithLastRead(Context ctx, int queryId, String from, String comicName, int lastReadComicId) {
        if (LogUtils.isDebug) {
            Log.i(TAG, "start(ctx," + queryId + ")");
        }
        Intent intent = new Intent(ctx, SelectChapterActivity.class);
        intent.putExtra(EXTRA_COMIC_ID, queryId);
        intent.putExtra(EXTRA_COMIC_NAME, comicName);
        intent.putExtra("from", from);
        intent.putExtra(EXTRA_LAST_COMIC_ID, lastReadComicId);
        ctx.startActivity(intent);
    }

    /**
     * Same as the previous starter without the "from" extra.
     */
    public static void startChapterSelectNamed(Context ctx, int queryId, String comicName, final int lastReadComicId) {
        if (LogUtils.isDebug) {
            Log.i(TAG, "start(ctx," + queryId + ")");
        }
        Intent intent = new Intent(ctx, SelectChapterActivity.class);
        intent.putExtra(EXTRA_COMIC_ID, queryId);
        intent.putExtra(EXTRA_COMIC_NAME, comicName);
        intent.putExtra(EXTRA_LAST_COMIC_ID, lastReadComicId);
        ctx.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Balances the registration in onCreate so events stop reaching a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * A SelectionListener whose two methods do nothing.
     */
    static class EmptyDownloadListener implements SelectionListener {

        @Override
        public void onSelect(int position) {

        }

        @Override
        public void onReset() {

        }

    }

    /**
     * 包含task信息和在adapter中的位置。
     */
    public class ChapterTaskHolder {
        /**
         * Stores adapterPosition from the constructor; getPosition returns it.
         */
        private int taskInfos;
        private List<DbChapterTaskInfo> taskList;

        public ChapterTaskHolder(int adapterPosition, List<DbChapterTaskInfo> list) {
            this.taskInfos = adapterPosition;
            this.taskList = list;
        }

        public int getPosition() {
            return taskInfos;
        }

        public List<DbChapterTaskInfo> getTaskList() {
            return taskList;
        }

    }

    /**
     * Turns loader 0's chapter-state map into the grid. onCreateLoader hands the loader the static
     * and realtime data current at creation time.
     */
    private LoaderManager.LoaderCallbacks<HashMap<ComicStaticChapter, Integer>> detailLoaderCallbacks = new LoaderManager.LoaderCallbacks<HashMap<ComicStaticChapter, Integer>>() {

        @Override
        public Loader<HashMap<ComicStaticChapter, Integer>> onCreateLoader(int id, Bundle args) {
            return new ChapterStateLoader(SelectChapterActivity.this, args,
                    comicStaticData, comicRealtimeReturnData);
        }

        @Override
        public void onLoadFinished(Loader<HashMap<ComicStaticChapter, Integer>> loader,
                                   final HashMap<ComicStaticChapter, Integer> data) {

            // The UI work is posted to the main thread, and the flag is cleared right away, so a
            // second delivery before that work runs is ignored too.
            if (waitingForLoad) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        invalidateOptionsMenu();
                        // The delivered map stays as the reference copy, and selectedChapterStates
                        // becomes a separate map that downloads may change.
                        originalChapterStates = data;
                        selectedChapterStates = new HashMap<ComicStaticChapter, Integer>();
                        selectedChapterStates.putAll(originalChapterStates);
                        applyChapterStates();
                        updateSortIcon();
                        showLimitTimeNotice();
                    }
                });

                waitingForLoad = false;
            }
        }

        @Override
        public void onLoaderReset(Loader<HashMap<ComicStaticChapter, Integer>> loader) {

        }

    };
    /**
     * Handles loader 1, which builds download tasks from the adapter's selection and the current
     * data.
     */
    private LoaderManager.LoaderCallbacks<List<DbChapterTaskInfo>> downloadLoaderCallbacks = new
            LoaderManager.LoaderCallbacks<List<DbChapterTaskInfo>>() {

                @Override
                public Loader onCreateLoader(int id, Bundle args) {
                    return new ChapterTaskLoader(chapterAdapter, SelectChapterActivity.this, args,
                            comicStaticData, comicRealtimeReturnData);
                }

                @Override
                public void onLoadFinished(Loader<List<DbChapterTaskInfo>> loader, final List<DbChapterTaskInfo> data) {
                    // A non-empty task list counts as success.
                    final boolean success = !CommonUtil.isEmptyList(data);
                    // The result is handled one second later. On success it posts a refresh event,
                    // opens the download detail screen with the new tasks, and closes this screen;
                    // an empty list only shows a failure toast. Both outcomes hide the loading
                    // view.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (success) {
                                EventBus.getDefault().post(new RefreshDownloadEvent(SelectChapterActivity.this.comicId));
                                showToast2("添加成功");
                                DownloadDetailActivity.start(SelectChapterActivity.this, comicId, comicStaticData.getComicStatic().getName(), data, pageTag);
                                SelectChapterActivity.this.downloadFinishTime = System.currentTimeMillis();
                                SelectChapterActivity.this.downloadSubmitted = true;
                                finish();
                            } else {
                                showToast2("添加失败，请重试");
                            }
                            hideLoading();
                        }
                    }, 1000);
                }

                @Override
                public void onLoaderReset(Loader loader) {

                }

            };

    /**
     * Orders chapters by their position in the static chapter data rather than by chapter id. It
     * reads the shared static field at compare time, so it sorts with whichever comic's data were
     * stored there last.
     */
    public static class ChapterIndexComparator implements Comparator {

        /**
         * Flips the sign of every comparison result when true.
         */
        private boolean descending = false;

        @Override
        public int compare(Object object1, Object object2) {
            ComicStaticChapter item1 = (ComicStaticChapter) object1;
            ComicStaticChapter item2 = (ComicStaticChapter) object2;

            return compareByIndex(item1, item2);
        }

        public ChapterIndexComparator(boolean descending) {
            this.descending = descending;
        }

        public int compareByIndex(ComicStaticChapter item1, ComicStaticChapter item2) {
            int v = 0;

            // Both positions come from the static data's id-to-index lookup for the two chapter
            // ids.
            int c1 = comicStaticData.getChapterIndexByChapterId(item1.getChapterId());
            int c2 = comicStaticData.getChapterIndexByChapterId(item2.getChapterId());

            // Maps chapter positions to -1, 0 or 1, and descending flips the sign. For example,
            // indices 3 and 5 give -1, or 1 when descending, so the chapter at index 5 sorts
            // first.
            v = c1 > c2 ? 1 : (c1 == c2 ? 0 : -1);

            if (descending) {
                v = -v;
            }

            return v;
        }

    }


}
