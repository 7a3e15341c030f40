/*
 * Runs the comic reader screen. It takes the comic, chapter and start page from the intent, lets
 * the inherited preLoadManager fetch the comic detail and the chapter detail, and hands both to
 * the ComicDisplayView once they have arrived. The flags detailLoaded, chapterLoaded, dataSetReady
 * and contentLoaded gate that hand-off, and loadChapter or resetReadState clear them so a new
 * chapter goes through the same path. Overlays are built in initViews and wired in bindListeners,
 * and touch and key events go to whichever overlay is showing. Messages on the inherited handler
 * switch panels, report errors and carry chapter-change requests, and onPause saves the reading
 * progress.
 */
package com.u17.phone.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.u17.comic.phone.R;
import com.u17.core.cache.FileCache;
import com.u17.core.util.AppUtil;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.VisitResult;
import com.u17.phone.U17Comic;
import com.u17.phone.db.entity.DownLoadComicInfo;
import com.u17.phone.db.entity.DownLoadTask;
import com.u17.phone.db.entity.FavoriteLabelItem;
import com.u17.phone.db.entity.FavoriteListItem;
import com.u17.phone.manager.FavoriteManager;
import com.u17.phone.manager.read.ComicPreLoadManager;
import com.u17.phone.model.Chapter;
import com.u17.phone.model.ComicDetail;
import com.u17.phone.model.Image;
import com.u17.phone.model.ReadLog;
import com.u17.phone.model.User;
import com.u17.phone.model.VipCalculate;
import com.u17.phone.model.WrappedChapterDetail;
import com.u17.phone.service.ReadRecordManager;
import com.u17.phone.ui.fragment.ChapterListFragment;
import com.u17.phone.ui.widget.ConfirmDialog;
import com.u17.phone.ui.widget.panel.ActionBottomMenu;
import com.u17.phone.ui.widget.panel.ActionReaderMenu;
import com.u17.phone.ui.widget.panel.ChapterOverlay;
import com.u17.phone.ui.widget.panel.ComicDisplayView;
import com.u17.phone.ui.widget.panel.HintOverlay;
import com.u17.phone.ui.widget.panel.LightOverlay;
import com.u17.phone.ui.widget.panel.ModeOverlay;
import com.u17.phone.ui.widget.read.ComicReadContainerView;
import com.u17.phone.ui.widget.read.ReadGestureHelper;
import com.u17.phone.ui.widget.read.ReadHelperView;
import com.u17.phone.ui.widget.read.ReadView;
import com.u17.phone.util.Logger;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

/**
 * 漫画阅读Activity
 */
public class ComicReadActivity extends BaseDownloadActivity implements
        ComicPreLoadManager.ChapterDetailLoadListener, com.u17.phone.receiver.ReadingChapterState {

    /**
     * Prefix for the debug log lines written in onKeyDown and onBackPressed.
     */
    private static final String TAG = ComicReadActivity.class.getSimpleName();

    /**
     * Shares the value 2 with MODE_IDLE, so setting pendingMode to either one gives the same
     * behaviour: MSG_OPEN_LABEL then falls through to applyFullscreenPref.
     */
    private static final int MODE_NORMAL = 2;

    /**
     * When pendingMode holds this value, MSG_OPEN_LABEL opens the upload panel instead of the
     * chapter panel.
     */
    public static final int MODE_RECORD = 1;

    public static final int MODE_IDLE = 2;

    /**
     * Shares the value 1 with MODE_RECORD, so the two cannot be told apart when compared with
     * pendingMode.
     */
    private static final int MODE_SCROLL = 1;

    /**
     * Set by the catalog menu button. MSG_OPEN_LABEL then shows the chapter panel, and
     * MSG_APPLY_MODE fills it with the catalog.
     */
    public static final int MODE_CATALOG = 3;

    /**
     * Codes from here down to MSG_FORCE_NOT_FULLSCREEN are handled in handleMessage. Any code not
     * matched there is treated as a chapter-change message.
     */
    public static final int MSG_OPEN_LABEL = 10002;

    public static final int MSG_SHOW_CATALOG = 10003;

    public static final int MSG_HIDE_TUCAO = 10004;

    public static final int MSG_APPLY_MODE = 10005;

    public static final int MSG_APPLY_SETTINGS = 10006;

    public static final int MSG_FORCE_NOT_FULLSCREEN = 10007;

    /**
     * Same flow as MODE_CATALOG, but MSG_APPLY_MODE fills the chapter panel with the bookmark list
     * instead of the catalog.
     */
    public static final int MODE_LABEL = 4;

    /**
     * Static and only ever set to true here, so the decode-error dialog appears at most once per
     * process, across all reader instances.
     */
    public static boolean decodeErrorShown = false;
    //从录音入口打开的漫画id
    private static Integer captureComicId = -1;
    /**
     * Static, so a mode chosen in one reader instance carries over to the next. Menu actions write
     * it, and the MSG_OPEN_LABEL and MSG_APPLY_MODE handlers read it and reset it to MODE_IDLE.
     */
    public static int pendingMode = MODE_NORMAL;
    //view
    ComicDisplayView comicDisplay = null;
    /**
     * Overlay that shows either the chapter catalog or the bookmark list. Its chapter list
     * fragment also receives download task updates.
     */
    public ChapterOverlay chapterPanel;
    ModeOverlay uploadPanel;
    public ReadView readerView;
    private ActionBottomMenu bottomMenu;
    private HintOverlay hintOverlay;
    /**
     * Fade from 0.1 to full opacity over 100 ms, played each time the brightness panel opens.
     */
    private AlphaAnimation fadeInAnimation;
    ActionReaderMenu readerMenu = null;
    LightOverlay brightnessPanel;
    /**
     * Created in initViews and passed into the ComicDisplayView, which uses it to handle page
     * gestures.
     */
    ReadGestureHelper gestureHelper = null;
    /**
     * Image sent along with a recorded audio file in uploadAudioFile.
     */
    Image currentImage;
    //阅读器相关
    private ViewGroup touchLayer = null;
    private boolean isVerticalLayout = false;
    ReadHelperView readHelper = null;
    //
    private RelativeLayout rootLayout;
    private FrameLayout infoContainer;
    //数据管理
    private Integer startImageIndex = null;
    boolean contentLoaded = false;
    /**
     * Current page position, with -1 meaning there is no stored progress. It is saved to and
     * restored from the instance state, and it is written into read progress and bookmarks.
     */
    Integer pageIndex = -1;
    int chapterId;
    /**
     * Set to true only when the intent carries a non-zero imageIndex. loadChapter clears it, and
     * the value is passed on to ComicDisplayView.setChapterData.
     */
    boolean hasImageIndex;
    /**
     * Direction flag passed to startPreLoad. onChapterSelected also uses it to pick a start index:
     * -2 when it is false, 0 when it is true.
     */
    private boolean loadNextChapter = false;
    /**
     * Loaded data for the current chapter. It is null while a chapter is loading, and it is set by
     * preloadChapter or onCurrentChapterDetailLoadComplete.
     */
    WrappedChapterDetail chapterDetail = null;
    //章节信息
    private boolean detailLoaded = false;
    boolean chapterLoaded = false;
    /**
     * Stored under the key "update" in the instance state and read back in restoreFromBundle.
     */
    private boolean needsUpdate = true;
    /**
     * Kept across instance-state saves under "comicInstallState" and passed as an int to
     * setChapterData.
     */
    private Integer installState = com.u17.phone.AppSettings.DEFAULT_INSTALL_STATE;
    //	阅读器状态
    boolean dataSetReady = false;
    /**
     * Set from the "fromcapture" intent extra and never cleared in this class. It enables
     * automatic recording and makes the back button open the comic's detail page.
     */
    boolean openedFromCapture = false;
    /**
     * One listener shared by the bottom menu, the hint overlay and the reader menu, so a given
     * view id does the same thing from each of them.
     */
    private MenuClickListener2 menuClickListener = new MenuClickListener2();
    //数据库管理
    private FavoriteManager favoriteManager = U17Comic.getInstance().getFavoriteManager();
    //生命周期
    boolean created = true;
    boolean paused = false;
    //shell view与逻辑
    private ComicReadContainerView readContainer;
    //阅读界面显示
    boolean helperShown = false;
    /**
     * While this is false, the Back key and a finger lifted over the read helper both send message
     * 1 to menuHandler instead of being handled as usual.
     */
    boolean menuOpen = false;
    /**
     * Receives what 1 from touch and back handling, and what 2 two seconds after onCreate when the
     * read helper is shown.
     */
    Handler menuHandler = new ReadMenuHandler(this);
    /**
     * Registered for CONNECTIVITY_ACTION in onResume and removed in onPause, so it only receives
     * broadcasts while the screen is in the foreground.
     */
    private BroadcastReceiver networkReceiver = new ReadNetworkReceiver(this);

    public boolean isContentLoaded() {
        return contentLoaded;
    }

    /**
     * Routes panel, settings and error codes. Every code without its own case goes to
     * handleChapterMessage, which reads the chapter id and position from the message bundle.
     */
    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case com.u17.phone.ui.ComicReadActivity.MSG_OPEN_LABEL:
                // Record mode opens the upload panel unless it is already showing. Catalog and
                // label modes open the chapter panel, and MSG_APPLY_MODE fills in its content. Any
                // other mode only restores the status-bar preference.
                if (pendingMode == MODE_RECORD && !uploadPanel.isShowing()) {
                    uploadPanel.show();
                } else if (pendingMode == MODE_CATALOG || pendingMode == MODE_LABEL) {
                    chapterPanel.show();
                } else {
                    applyFullscreenPref();
                }
                break;
            case com.u17.phone.ui.ComicReadActivity.MSG_SHOW_CATALOG:
                // Puts the mode back to idle and reopens the reader menu.
                pendingMode = MODE_IDLE;
                refreshMenu();
                break;
            case com.u17.phone.ui.ComicReadActivity.MSG_HIDE_TUCAO:
                comicDisplay.setTucaoVisiable(false);
                break;

            case com.u17.phone.ui.ComicReadActivity.MSG_APPLY_MODE:
                //用于ActionMenu与面板切换时的闪动
                if (pendingMode == MODE_CATALOG) {
                    chapterPanel.showCatalog(comicDetail, chapterId);
                    if (!com.u17.phone.AppSettings.getInstance().isCatalogGuideShown()) {
                        readerMenu.showGuide(readHelper);
                    }
                    pendingMode = MODE_IDLE;
                } else if (pendingMode == MODE_LABEL) {
                    chapterPanel.showLabels(comicDetail);
                    pendingMode = MODE_IDLE;
                }
                applyPanelPadding();
                setForceNotFullscreen();
                break;
            case com.u17.phone.ui.ComicReadActivity.MSG_APPLY_SETTINGS:
                applyFullscreenPref();
                break;

            case com.u17.phone.ui.ComicReadActivity.MSG_FORCE_NOT_FULLSCREEN:
                setForceNotFullscreen();
                break;

            // Goes to checkDecodeError, which may show the decode-error dialog.
            case 800010:
                checkDecodeError(msg);
                break;
            // This code is sent by onComicDetailLoaded. The empty case keeps it out of the default
            // branch, which would otherwise reset the chapter fields from an empty bundle
            // (chapterId would become 0).
            case 80002:
                break;
            // The 2000 ms delay gives the low-memory toast time to show before the reader closes.
            case 800011:
                //内存不足
                showToast("您的手机内存太小，无法阅读该部漫画");

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ComicReadActivity.this.finish();
                    }
                }, 2000L);
                break;
            default:
                handleChapterMessage(msg);
                break;
        }
    }

    /**
     * Touch events go to only one target, in a fixed priority. A visible hint overlay takes every
     * event and the activity reports it as handled. A finger lifted while the helper shows and the
     * menu is closed signals menuHandler. Next come the chapter panel, then the reader menu, which
     * hides itself when it does not consume the event (such as a tap outside it). Only after all
     * of these does normal view dispatch run.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = true;
        if (hintOverlay != null && hintOverlay.isShowing()) {
            hintOverlay.dispatchTouchEvent(event);
        } else if (event.getAction() == MotionEvent.ACTION_UP && readHelper.isShowing() && !menuOpen) {
            menuHandler.sendEmptyMessage(1);
        } else if (chapterPanel != null && chapterPanel.isShowing()) {
            handled = chapterPanel.dispatchTouchEvent(event);
        } else if (readerMenu != null && readerMenu.isShowing()) {
            handled = readerMenu.dispatchTouchEvent(event);
            if (!handled) {
                readerMenu.hide();
            }
        } else {
            handled = super.dispatchTouchEvent(event);
        }
        return handled;
    }

    @Override
    public void onChapterSelected(Chapter chapter) {
        chapterPanel.hide();
        if (chapter != null) {
            int startIndex = !loadNextChapter ? -2 : 0;
            loadChapter(chapter, comicDetail, startIndex, loadNextChapter, true);
        }
    }

    /**
     * Finds the bookmarked chapter by id through preLoadManager and opens it at the bookmark's
     * page. If the chapter is not found, the panel is closed and nothing is loaded.
     */
    public void openLabel(FavoriteLabelItem item) {
        chapterPanel.hide();
        if (item != null) {
            currentChapter = preLoadManager.getCurrentChapter(item.getChapterId());
            if (currentChapter != null) {
                loadChapter(currentChapter, comicDetail, item.getPage().intValue(), true, true);
            }
        }
    }

    /**
     * The chapter id, position, direction, detail and page index are overwritten before the
     * chapter lookup. So even a message for a chapter preLoadManager does not know changes these
     * fields before the early return.
     */
    private void handleChapterMessage(Message msg) {
        //章节变换消息
        Bundle data = msg.getData();
        chapterId = data.getInt("chapterId");
        startImageIndex = data.getInt("position");
        loadNextChapter = true;
        chapterDetail = null;
        pageIndex = -1;
        currentChapter = preLoadManager.getCurrentChapter(chapterId);
        if (currentChapter == null) {
            return;
        }

        switch (msg.what) {
            // Both codes send the user to LoginActivity with request code 10001.
            case 800002:
            case 800003:
                //尝试登录
                Intent intent = new Intent(ComicReadActivity.this, LoginActivity.class);
                startActivityForResult(intent, 10001);
                break;

            case 800004:
                refreshChapterDetail(false);
                break;

            // Buys the chapter when a user is signed in. Otherwise the user is sent to login with
            // the same request code 10001.
            case 800005:
                //购买章节
                U17Comic.getInstance();
                User user = U17Comic.getCurrentUser();
                if (user != null) {
                    buyChapter(currentChapter, comicDetail, user);

                } else {
                    Intent loginIntent = new Intent(ComicReadActivity.this, LoginActivity.class);
                    startActivityForResult(loginIntent, 10001);
                }
                break;

            // Marks the chapter as not loaded and clears the chapter LRU cache before the soft
            // reset, so the chapter is fetched again instead of being served from cache.
            case 800006:
                chapterLoaded = false;
                preLoadManager.resetChapterLruCache();
                resetReadState(false);
                break;

            default:
                break;
        }
    }

    /**
     * Does nothing when decode model 2 is set or the dialog has already been shown once. Pending
     * image tasks are told to exit early and unreferenced tasks are cleared before the dialog
     * appears. The flag is set only if the dialog was actually created, and tapping it closes the
     * reader.
     */
    private void checkDecodeError(Message msg) {
        int decodeModel = com.u17.phone.AppSettings.getInstance().getDecodeModel();
        if (decodeModel != 2 && !decodeErrorShown) {
            imageVisitStrategy.setExitTasksEarly(true);
            imageVisitStrategy.clearNoReferenceTasks();
            ConfirmDialog dialog = AppUtil.showDecodeErrorDialog(ComicReadActivity.this,
                    new View.OnClickListener() {

                        public void onClick(View v) {
                            ComicReadActivity.this.finish();
                        }
                    }, decodeModel);
            if (dialog != null) {
                dialog.show();
                decodeErrorShown = true;
            }

        }
    }

    /**
     * 本activity不适用overflow menu，屏蔽overflow菜单。
     */
    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return false;
    }

    /**
     * FLAG_KEEP_SCREEN_ON is added before super.onCreate, so the screen stays on from the start of
     * reading.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);

        // Other code paths set early exit on image tasks, such as the decode-error and mode-switch
        // flows. Clearing it here lets image loading run for this reader.
        imageVisitStrategy.setExitTasksEarly(false);

        // Any exception from the action bar setup is swallowed, so the reader still opens without
        // an action bar.
        try {
            ActionBar actionBar = getSupportActionBar();
            setupActionBar();
            if (actionBar != null && actionBar.isShowing()) {
                actionBar.hide();
            }
        } catch (Exception e) {
            //do nothing
        }

        // Reminds the user to choose Wi-Fi when connected on a network whose type name is not
        // WIFI.
        if (ContextUtil.isNetWorking(ComicReadActivity.this)
                && ContextUtil.getNetWorkTypeSimpleName(this) != "WIFI") {
            AppUtil.remindChooseWifi(ComicReadActivity.this);
        }
        // On Wi-Fi, a non-zero decode model is reset to 0, the mode that SwitchReadModeTask labels
        // as balanced. This happens only if the auto-reset setting is on.
        if (ContextUtil.isNetWorking(ComicReadActivity.this)
                && ContextUtil.getNetWorkTypeSimpleName(this).equals("WIFI")
                && com.u17.phone.AppSettings.getInstance().getDecodeModel() != 0) {

            if (com.u17.phone.AppSettings.getInstance().isAutoResetDecodeModelOnWifi()) {

                com.u17.phone.AppSettings.getInstance().setDecodeModel(0);

            }
        }


        // Restores needsUpdate, pageIndex, comicDetail and installState when the activity is
        // recreated.
        if (savedInstanceState != null) {
            restoreFromBundle(savedInstanceState);
        }

        // When the helper setting is on, the read helper is shown and menuHandler gets what 2
        // after 2000 ms.
        if (com.u17.phone.AppSettings.getInstance().isShowReadHelper()) {
            if (!readHelper.isShowing()) {
                readHelper.show();
            }
            menuHandler.sendEmptyMessageDelayed(2, 2000L);
        }

        // Applies the saved orientation setting when the reader opens.
        setLandscape(com.u17.phone.AppSettings.getInstance().isLandscape());
        showTucaoHint();


        created = true;
    }

    /**
     * Logs at most one analytics event per 24 hours (24 × 3600000 = 86,400,000 ms) saying whether
     * the tucao button is shown. For example, last logged at T: at T+23h nothing happens, and at
     * T+25h the event is sent and the stored time becomes the current time. Both branches update
     * the timestamp.
     */
    private void showTucaoHint() {
        com.u17.phone.AppSettings settings = com.u17.phone.AppSettings.getInstance();

        long currentTime = System.currentTimeMillis();

        //每24小时统计一次吐槽按钮的显示状态
        if (currentTime - settings.getTucaoShowTime() > 24 * 3600000) {
            if (settings.isTucaoShown()) {
                MobclickAgent.onEvent(ComicReadActivity.this, "comicread_tucao_mianbtn_isshow", "显示");
                settings.setTucaoShowTime(currentTime);

            } else {
                settings.setTucaoShowTime(currentTime);
                MobclickAgent.onEvent(ComicReadActivity.this, "comicread_tucao_mianbtn_isshow", "隐藏");
            }
        }
    }

    /**
     * The new intent replaces the old one before loadIntentArgs reads it. Reading state is not
     * reset here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        loadIntentArgs();
    }

    /**
     * Missing extras default to comic and chapter id 0, start page 0 and forward direction.
     * hasImageIndex and openedFromCapture are only ever set to true here, so a later intent
     * without those extras leaves them as they were. The static captureComicId records this comic
     * so that isRecordable and refreshMenu can match it later.
     */
    @Override
    public void loadIntentArgs() {

        Intent intent = getIntent();
        comicId = intent.getIntExtra("comic_id", 0);
        chapterId = intent.getIntExtra("chapter_id", 0);
        isLimitFree = intent.getBooleanExtra("isLimitFree", false);
        startImageIndex = intent.getIntExtra("imageIndex", 0);
        if (startImageIndex != 0) {
            hasImageIndex = true;
        }
        loadNextChapter = intent.getBooleanExtra("isNext", true);
        if (intent.getBooleanExtra("fromcapture", false)) {
            openedFromCapture = true;
        }
        if (openedFromCapture) {
            captureComicId = comicId;
        }

    }

    /**
     * A forced reset clears all four load flags. A non-forced reset leaves them alone, which is
     * why loadChapter and the refresh actions clear the flags they need before calling with false.
     */
    @Override
    public void resetReadState(boolean force) {
        if (force) {
            dataSetReady = false;
            contentLoaded = false;
            chapterLoaded = false;
            detailLoaded = false;
        }
        super.resetReadState(force);
    }

    /**
     * The lookup is skipped when comicId is -1. A result code above 0 means the result holds a
     * Boolean. Every other outcome shows the comic as not in favourites.
     */
    private void refreshFavoriteState() {
        VisitResult result = null;
        if (comicId != -1) {
            result = favoriteManager.isCurrentComicFavoriteItem(comicId);
        }
        if (result != null && result.getCode() > 0) {

            readerMenu.setFavorite((boolean) result.getResult(), true);
        } else {
            readerMenu.setFavorite(false, true);
        }

    }

    /**
     * 上传音频文件
     */
    private void uploadAudioFile(File file) {

        // Sends the 1-based page number, pageIndex + 1. For example, pageIndex 4 sends page 5, and
        // an unset pageIndex of -1 sends 0. AudioUploadCallback receives the outcome.
        showProgressDialog("上传中", "正在上传音频文件,请稍候...");

        com.u17.phone.common.AccountApi.uploadAudio(new AudioUploadCallback(this), ComicReadActivity.this, file,
                comicDetail, chapterDetail, currentImage, readerMenu.getChapterName(), pageIndex.intValue() + 1);

    }

    /**
     * Adds this activity as the chapter-detail listener on top of the base registration, so
     * onCurrentChapterDetailLoadComplete gets called.
     */
    @Override
    public void registerLoadListener() {
        super.registerLoadListener();
        preLoadManager.setChapterDetailLoadListener(this);
    }

    /**
     * Does nothing without a signed-in user. Otherwise it queues a ReadLog with the given comic,
     * chapter, position and type through ReadRecordManager.
     */
    private void sendReadLog(int comicId, int chapterId, int position,
                             int type) {
        if (U17Comic.getCurrentUser() != null) {
            ReadRecordManager recordManager = ReadRecordManager.getInstance(this.getApplicationContext());
            ReadLog log = new ReadLog(comicId, position, chapterId, type);
            recordManager.addReadLog(log, U17Comic.getCurrentUser(), 95);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The favourite is synced first, while comicDetail and the managers are still intact.
     * Listeners are detached before the views are released, so callbacks during release cannot
     * reach this activity. The listed handler messages are removed because their handlers would
     * otherwise run against views already set to null, such as MSG_HIDE_TUCAO calling
     * comicDisplay.
     */
    @Override
    protected void onDestroy() {
        syncFavorite();

        bottomMenu.setOnMenuClickListener(null);
        hintOverlay.setOnMenuClickListener(null);
        hintOverlay.release();
        readerMenu.setOnChangePageListener(null);
        readerMenu.setOnMenuClickListener(null);

        comicDisplay.setOnComicDisplayListener(null);
        comicDisplay.setOnViewPortListener(null);
        comicDisplay.setSwitchChangerListener(null);

        uploadPanel.setUploadFileListener(null);

        comicDisplay.release();
        readerMenu.release();
        uploadPanel.release();

        if (imageVisitStrategy != null) {
            clearImageCache();
        }
        comicDisplay = null;
        chapterPanel = null;


        bottomMenu = null;
        uploadPanel = null;
        hintOverlay = null;
        imageVisitStrategy.clearNoReferenceTasks();
        imageVisitStrategy.clearLruDiskCache();

        imageVisitStrategy.clearMemCache();
        handler.removeMessages(MSG_OPEN_LABEL);
        handler.removeMessages(MSG_SHOW_CATALOG);
        handler.removeMessages(MSG_HIDE_TUCAO);
        handler.removeMessages(800010);
        handler.removeMessages(800006);
        handler.removeMessages(800005);
        handler.removeMessages(800003);
        handler.removeMessages(800002);
        handler.removeMessages(800004);

        super.onDestroy();

    }

    /**
     * Only for a signed-in user whose local records mark this comic as a favourite. Any exception
     * is swallowed so onDestroy can finish.
     */
    private void syncFavorite() {
        if (U17Comic.getCurrentUser() != null) {
            try {
                if (favoriteDao.getIsFavorite(comicId, U17Comic.getCurrentUser().getUserId())) {
                    FavoriteListItem item = favoriteDao.getFavoriteItemsById(comicId);
                    favoriteManager.synchroFavoriteSingleData(this, item);
                }

            } catch (Exception e) {

            }
        }


    }

    /**
     * Clears the file cache kept under the image cache path. A missing cache is skipped, and a
     * failure is printed but not rethrown.
     */
    private void clearImageCache() {
        //清空图片缓存
        FileCache mediumCache = U17Comic.getInstance().getFileCache(
                "/u17phone/cache/image");
        if (mediumCache != null) {
            try {
                mediumCache.clear();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected boolean isSwipeBackEnabled() {

        return true;
    }

    /**
     * Loaded from the show-status-bar setting in onResume. When true, applyFullscreenPref forces
     * the status bar to stay visible.
     */
    private boolean forceNotFullscreen = false;

    private void clearForceNotFullscreen() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    private void setForceNotFullscreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    /**
     * Measured in initViews, with 25 dp used when the measurement returns 0. It is applied as top
     * padding to the reader menu, bottom menu and chapter panel.
     */
    private int statusBarHeight;

    /**
     * Keeps the status bar when the user setting asks for it. Otherwise it removes the forced flag
     * so the window can go full screen.
     */
    private void applyFullscreenPref() {

        if (forceNotFullscreen) {
            setForceNotFullscreen();
        } else {
            clearForceNotFullscreen();
        }
    }

    private void applyPanelPadding() {

        readerMenu.setTopPannelPaddingTop(statusBarHeight);

        bottomMenu.setPadding(0, statusBarHeight, 0, 0);
    }

    @Override
    protected void onExtraInit() {

    }


    /**
     * The status-bar setting is reread on each resume because it may have changed in the settings
     * screen. An open menu or chapter panel keeps the status bar visible no matter what the
     * setting says.
     */
    @Override
    protected void onResume() {

        super.onResume();

        forceNotFullscreen = com.u17.phone.AppSettings.getInstance().isShowStatusBar();
        applyPanelPadding();

        if (readerMenu.isShowing() || chapterPanel.isShowing()) {
            setForceNotFullscreen();
        } else {
            applyFullscreenPref();
        }
        if (comicId != -1) {
            com.u17.phone.service.ComicUpdateService.getInstance(U17Comic.getInstance()).markRead(comicId);
        }
        comicDisplay.onResume();
        U17Comic.getInstance().getBroadcastManager().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    }


    /**
     * The receiver is unregistered first, matching its registration in onResume. Progress is saved
     * only when the chapter data is ready and a comic detail exists, and it is uploaded only for a
     * signed-in user. The saved pageIndex can be -1 if no position was recorded.
     */
    @Override
    protected void onPause() {

        super.onPause();

        U17Comic.getInstance().getBroadcastManager().unregisterReceiver(networkReceiver);

        //记录读到的位置
        if (dataSetReady && comicDetail != null) {
            ReadRecordManager recordManager = ReadRecordManager.getInstance(this.getApplicationContext());
            recordManager.saveReadProgress(comicId, chapterId, pageIndex.intValue(), comicDetail);
            if (U17Comic.getCurrentUser() != null) {

                recordManager.uploadReadProgress(95, U17Comic.getCurrentUser(), comicDetail, chapterDetail);
            }
        }
        comicDisplay.onPause();

    }

    /**
     * Shows a progress dialog. RecordPrepareCallback receives the result of the record
     * preparation.
     */
    public void startRecording() {
        showProgressDialog("正在准备录音", "请稍候");
        com.u17.phone.common.AccountApi.prepareRecord(new RecordPrepareCallback(this), this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Android calls this after onCreate, so it overwrites what restoreFromBundle set. The default
     * here is 0 rather than -1, so a bundle without "curImageIndex" leaves pageIndex at 0.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            pageIndex = savedInstanceState.getInt("curImageIndex");
            installState = savedInstanceState.getInt("comicInstallState");
        }
    }

    /**
     * "curImageIndex" is written only when pageIndex is non-null. The display and reader menu add
     * their own state only if they exist.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("update", needsUpdate);
        if (pageIndex != null) {
            outState.putInt("curImageIndex", pageIndex);
        }
        outState.putInt("comicInstallState", installState);
        if (comicDisplay != null) {
            comicDisplay.saveState(outState);
        }
        if (readerMenu != null) {
            readerMenu.saveState(outState);
        }

    }

    /**
     * pageIndex defaults to -1, which means no progress. comicDetail is replaced only when the
     * bundle holds a parcelable under "comicDetail".
     */
    private void restoreFromBundle(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            needsUpdate = savedInstanceState.getBoolean("update");
            pageIndex = savedInstanceState.getInt("curImageIndex", -1);
            Parcelable parcelableComicDetail = savedInstanceState.getParcelable("comicDetail");
            if (parcelableComicDetail != null) {

                comicDetail = (ComicDetail) parcelableComicDetail;
            }
            installState = savedInstanceState.getInt("comicInstallState");
        }

    }

    /**
     * Volume keys turn pages only when volume paging is on and the chapter data is ready. Open
     * panels are closed first, and an open reader menu is hidden instead of turning the page.
     * Returning true stops the system volume change. Back with the view shot visible closes it and
     * still falls through to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        Logger.d(TAG + " onKeyDown", "isDataSetReady:" + dataSetReady);

        if (com.u17.phone.AppSettings.getInstance().isVolumeKeyPageTurn() && dataSetReady) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                //音量+响应事件
                hidePanels();
                if (readerMenu.isShowing()) {
                    readerMenu.hide();
                } else {
                    comicDisplay.previousPage();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                //音量-响应事件
                hidePanels();
                if (readerMenu.isShowing()) {
                    readerMenu.hide();
                } else {
                    comicDisplay.nextPage();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_BACK
                    && readerMenu.getmBaseLayout().getVisibility() == View.VISIBLE
                    && readerMenu.getmViewShot().getVisibility() == View.VISIBLE) {
                readerMenu.closeViewShot();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Tries to get the chapter synchronously once the comic detail is present. A non-null result
     * (already available) is shown at once. A null result waits for
     * onCurrentChapterDetailLoadComplete. The chapterLoaded check stops the same chapter from
     * being requested twice.
     */
    private void preloadChapter() {
        if (detailLoaded && comicDetail != null && !chapterLoaded) {
            //立即进入页面加载章节
            chapterDetail = preLoadManager.startPreLoad(chapterId, loadNextChapter, isLimitFree);
            if (chapterDetail != null) {
                chapterLoaded = true;
                onChapterDetailReady();
            }


        }
    }

    /**
     * Linear search of the comic's chapter list by chapterId. It returns null when the detail, the
     * list or a matching chapter is missing.
     */
    private String getCurrentChapterName() {
        if (comicDetail == null) {
            return null;
        }
        List<Chapter> chapterList = comicDetail.getChapterList();
        Chapter curChapter = null;
        String chapterName = null;
        if (chapterList != null) {
            for (Chapter chapter : chapterList) {
                if (chapter.getChapterId() == chapterId) {
                    curChapter = chapter;
                    break;
                }
            }
            if (curChapter != null) {
                chapterName = curChapter.getName();
            }
        }
        return chapterName;
    }

    /**
     * 当漫画信息、章节信息均已加载完毕后，显示章节
     */
    private void showChapterIfReady() {
        // Stored progress wins over the requested start page. For example, startImageIndex 0 with
        // pageIndex 12 opens page 12. The chapter index comes from preLoadManager and is used
        // directly as a list index; onChapterDetailReady has already rejected -1.
        if (chapterLoaded && detailLoaded && !contentLoaded) {

            refreshFavoriteState();
            comicDisplay.reset();
            int loadedStartImageIndex = startImageIndex;
            if (pageIndex != -1) {
                //如果有进度数据，使用进度
                loadedStartImageIndex = pageIndex;
            }
            int chapterIndex = preLoadManager.getCurrentComicChapterIndex(chapterDetail.getChapterId());
            comicDisplay.setChapterData(chapterDetail, chapterIndex, comicDetail, installState.intValue(), loadedStartImageIndex, handler, hasImageIndex, keepPosition);

            readerMenu.setChapterInfo(comicDetail, comicDetail.getChapterList().get(chapterIndex), chapterDetail);
            readerMenu.setPosition(loadedStartImageIndex);

            User user = U17Comic.getCurrentUser();

            //从录音入口进入时开始录音
            if (isRecordable() && openedFromCapture && chapterDetail.getChapterDetail() != null
                    && dataSetReady) {
                if (user != null) {
                    startRecording();
                } else {
                    AppUtil.showDialog(ComicReadActivity.this, "提示", "请先登陆再使用配音功能", 0);
                    pendingMode = MODE_NORMAL;
                }

            }

            // contentLoaded is set only when the data is ready, so a call made while the data is
            // not ready can show the chapter again later.
            if (dataSetReady) {
                contentLoaded = true;
            }
        }
    }

    /**
     * True only when the comic allows recording (flag 1) and it is the same comic that was opened
     * from the capture entry. A missing detail gives false.
     */
    public boolean isRecordable() {
        return comicDetail != null ? comicDetail.getIsCanRecord() == 1 && captureComicId == comicId : false;
    }

    /**
     * Switches only between explicit portrait and landscape. If the requested orientation is
     * anything else, nothing changes.
     */
    private void setLandscape(boolean landscape) {
        if (landscape && getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (!landscape && getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * The display is told the actual new orientation, but the bottom menu is given the saved
     * landscape setting.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        comicDisplay.onOrientationChanged(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        bottomMenu.onOrientationChanged(com.u17.phone.AppSettings.getInstance().isLandscape());
    }

    /**
     * Needs both details. Unless the chapter result code is 800001, the server message is shown
     * and no bookmark is added. A successful insert stores the current pageIndex and flags the
     * bookmark page for refresh.
     */
    private void addLabel() {
        if (chapterDetail == null || comicDetail == null) {
            return;
        }
        if (chapterDetail.getJsonResult().getCode() != 800001) {
            showToast(chapterDetail.getJsonResult().getMessage());
        } else {
            boolean result = favoriteDao.insertFavoriteLabel(chapterDetail, pageIndex, getCurrentChapterName(), comicDetail);

            if (result) {
                showToast("书签添加成功");
                U17Comic.getInstance().getFavoriteManager().setLabelPageNeedUpdate(true);
            } else {
                showToast("书签添加失败");
            }
        }
    }

    /**
     * Reached only when onKeyUp lets Back fall through to super, that is, when no panel or menu
     * claimed it. It closes the reader directly.
     */
    @Override
    public void onBackPressed() {

        Logger.d(TAG + " onBackPressed", "isDataSetReady:" + dataSetReady);

        finish();
    }

    /**
     * Request 10006 is the settings screen. It always refreshes the display, switches the
     * page-turn mode only for a comic of type 0 when a mode was returned, and refreshes the menu
     * only if its settings changed. Result code 1054, from the ticket screen opened with request
     * code 0, copies the new ticket counts into comicDetail.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10006 && resultCode == SoftSettingActivity.RESULT_SETTING_CHANGED) {
            comicDisplay.refreshSettings();
            Bundle bundle;
            if (data == null) {
                bundle = null;
            } else {
                bundle = data.getBundleExtra(SoftSettingActivity.KEY_SETTING_BUNDLE);
            }
            int pageTurnMode;
            boolean menuSettingChanged;
            if (bundle != null) {
                pageTurnMode = bundle.getInt(SoftSettingActivity.KEY_PAGE_TURN_MODE, -1);
                menuSettingChanged = bundle.getBoolean(SoftSettingActivity.KEY_MENU_SETTING_CHANGED);
            } else {
                menuSettingChanged = false;
                pageTurnMode = -1;
            }
            boolean isComicType = comicDetail != null && comicDetail.getType() == 0;
            if (pageTurnMode != -1 && isComicType) {
                new SwitchPageTurnModeTask().execute();
            }
            if (menuSettingChanged) {
                readerMenu.refreshSettings();
            }
        }
        if (resultCode == 1054 && data != null) {
            String totalTicket = data.getStringExtra("result_total_ticket");
            int monthTicket = data.getIntExtra("result_month_ticket", 0);
            comicDetail.setTotalTicket(totalTicket);
            comicDetail.setMonthTicket(monthTicket);
        }
    }

    /**
     * 切换阅读模式
     */
    public class SwitchReadModeTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            comicDisplay.setVisibility(View.INVISIBLE);

            if (com.u17.phone.AppSettings.getInstance().getDecodeModel() == 0) {
                showProgressDialog("切换阅读模式", "正在切换到均衡模式");
            } else if (com.u17.phone.AppSettings.getInstance().getDecodeModel() == 1) {
                showProgressDialog("切换阅读模式", "正在切换到极速模式");
            } else {
                showProgressDialog("切换阅读模式", "正在切换到兼容模式");
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            imageVisitStrategy.setExitTasksEarly(true);
            imageVisitStrategy.clearNoReferenceTasks();
            imageVisitStrategy.clearLruDiskCache();
            clearImageCache();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            imageVisitStrategy.setExitTasksEarly(false);
            comicDisplay.reloadImages();
            handler.postDelayed(new ReadModeSwitchedRunnable(this), 3000L);
        }
    }

    /**
     * Hides the display while the page-turn mode changes. The dialog text depends on the mode set
     * in settings (1 scroll, otherwise normal).
     */
    public class SwitchPageTurnModeTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            comicDisplay.setVisibility(View.INVISIBLE);
            if (com.u17.phone.AppSettings.getInstance().getPageTurnMode() == 1) {
                showProgressDialog("切换翻页模式", "正在切换到卷纸模式");
            } else {
                showProgressDialog("切换翻页模式", "正在切换到普通模式");
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // When the new mode is 0, the chapter currently shown in list mode is captured before
            // the chapter cache is released, so reading continues in that chapter.
            if (com.u17.phone.AppSettings.getInstance().getPageTurnMode() == 0) {

                chapterDetail = null;
                chapterDetail = comicDisplay.getListModeCurrentChapterDetail();
            }
            imageVisitStrategy.setExitTasksEarly(true);
            imageVisitStrategy.clearNoReferenceTasks();
            imageVisitStrategy.clearLruDiskCache();
            releaseChapterCache();
            clearImageCache();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The mode is switched before loading is re-enabled and the reload starts.
            // PageTurnModeSwitchedRunnable runs 2000 ms later.
            comicDisplay.switchPageTurnMode();
            imageVisitStrategy.setExitTasksEarly(false);
            comicDisplay.reload();
            handler.postDelayed(new PageTurnModeSwitchedRunnable(this), 2000L);
        }

    }

    /**
     * Clears every per-chapter field and flag and stores the new target before a non-forced reset,
     * so the next loads go through preloadChapter and showChapterIfReady again. hasImageIndex is
     * always cleared here.
     */
    public void loadChapter(Chapter newChapter, ComicDetail comicDetail,
                            int startImgIndex, boolean loadNextChapter, boolean keepPosition) {
        chapterId = newChapter.getChapterId();
        startImageIndex = startImgIndex;
        hasImageIndex = false;
        this.loadNextChapter = loadNextChapter;
        chapterDetail = null;
        chapterLoaded = false;
        pageIndex = -1;
        dataSetReady = false;
        contentLoaded = false;
        this.keepPosition = keepPosition;
        resetReadState(false);
    }

    /**
     * A forced reset also clears detailLoaded, so the comic detail is treated as not loaded as
     * well.
     */
    @Override
    public void reloadChapter() {
        resetReadState(true);
    }

    private boolean keepPosition = false;

    /**
     * Volume keys are consumed on release too, to match onKeyDown.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return true;
        }


        switch (keyCode) {
            // Back closes one layer at a time: the menu signal, then the brightness panel, chapter
            // panel, helper and reader menu. Only when none is open is the capture comic id
            // cleared and Back passed on to super.
            case KeyEvent.KEYCODE_BACK:
                if (!menuOpen) {
                    menuHandler.sendEmptyMessage(1);
                    return true;
                }
                if (brightnessPanel.isShowing()) {
                    brightnessPanel.hide();
                    return true;
                }
                if (chapterPanel.isShowing()) {
                    chapterPanel.hide();
                    return true;
                }
                if (readHelper.isShowing()) {
                    readHelper.hide();
                    return true;
                }
                if (readerMenu.isShowing()) {
                    readerMenu.hide();
                    return true;
                }
                if (captureComicId != null) {
                    captureComicId = -1;
                }
                break;
            case KeyEvent.KEYCODE_MENU:
                // Menu closes open panels and then toggles the reader menu, or closes the upload
                // panel if that is showing.
                hidePanels();
                if (readerMenu.isShowing()) {
                    readerMenu.hide();
                } else if (uploadPanel != null && uploadPanel.isShowing()) {
                    uploadPanel.hide();
                } else {
                    refreshMenu();
                }
                return true;
            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Shows the reader menu. The record entry is added only when this comic is the one opened from
     * the capture entry.
     */
    final void refreshMenu() {
        if (null != readerMenu) {
            readerMenu.show();
            if (null != captureComicId && captureComicId.equals(comicId)) {
                readerMenu.showRecordEntry();
            }
        }
    }

    /**
     * Closes the brightness panel, or the chapter panel if brightness is not showing, so only one
     * of those two closes per call. The helper is closed on its own.
     */
    private void hidePanels() {
        if (brightnessPanel.isShowing()) {
            brightnessPanel.hide();
        } else if (chapterPanel.isShowing()) {
            chapterPanel.hide();
        }

        if (readHelper.isShowing()) {
            readHelper.hide();

        }
    }

    /**
     * chapterDownloadMode chooses between downloading the current chapter and the whole comic.
     */
    @Override
    public boolean onDownloadAction() {
        if (chapterDownloadMode) {
            return checkAndDownloadChapter();
        } else {
            return downloadComic(comicDetail);
        }
    }

    public boolean hasUndownloadedChapter() {
        return chapterDetail != null && !chapterDetail.isDownLoaded();
    }

    /**
     * With the new load model the error is shown in the hint overlay. Otherwise it appears only as
     * a toast.
     */
    @Override
    public void onBaseComicDetailLoadError(int errCode, String errMsg) {

        if (preLoadManager.loadNetModel == ComicPreLoadManager.COMICINFO_LOAD_MODEL_NEW) {
            hintOverlay.showError(errMsg);

        } else {
            showToast(errMsg);
        }
    }

    @Override
    public void onBaseComicDetailLoadComplete(Object response,
                                              ComicDetail comicDetail) {
    }

    /**
     * Continues with the detail passed in even though loading failed, so the chapter can still
     * load from it.
     */
    @Override
    public void onDynamicComicDetailLoadError(ComicDetail errorDetail,
                                              int errCode, String errMsg) {
        onComicDetailLoaded(errorDetail, false, false);

    }

    @Override
    public void onDynamicComicDetailLoadComplete(Object operation,
                                                 ComicDetail comicDetail, boolean fromDB, boolean chaptersChanged) {
        onComicDetailLoaded(comicDetail, fromDB, chaptersChanged);

    }

    /**
     * The detail is given to preLoadManager before the chapter preload starts. With the update
     * model and changed chapters, an open catalog is refreshed and code 80002 is posted after 150
     * ms.
     */
    private void onComicDetailLoaded(ComicDetail comicDetail, boolean fromDB,
                                     boolean chaptersChanged) {

        this.comicDetail = comicDetail;
        preLoadManager.setCurrentComicDetail(this.comicDetail);

        if (preLoadManager.loadNetModel == ComicPreLoadManager.COMICINFO_LOAD_MODEL_UPDATE) {
            if (chaptersChanged) {
                handler.sendEmptyMessageDelayed(80002, 150L);

                if (chapterPanel.isShowing()) {
                    chapterPanel.refreshCatalog(this.comicDetail, chapterId);
                }
            }
        }

        detailLoaded = true;
        preloadChapter();
    }

    /**
     * When the finished download is the chapter being read, the chapter is marked as downloaded
     * and pointed at the local image folder, provided the download record exists.
     */
    @Override
    public void onDownloadComplete(int comicId, int chapterId) {
        super.onDownloadComplete(comicId, chapterId);
        DownLoadComicInfo comicInfo = U17Comic.getInstance().getDownloadManager().getComicInfoById(comicId);
        if (chapterDetail != null && chapterId == chapterDetail.getChapterId()) {
            chapterDetail.setDownLoaded(true);

            if (comicInfo != null) {
                String rootPath = ContextUtil.getImageFileSaveRootPath(comicInfo.getLocalDir());
                chapterDetail.setRootPath(rootPath);
            }
        }
    }

    /**
     * Clears the detail and shows the loading state in the hint overlay, which stays up until
     * onChapterDetailReady hides it.
     */
    @Override
    public void onBaseComicDetailLoadStart() {
        detailLoaded = false;
        //开始加载漫画基本信息
        comicDetail = null;
        if(!hintOverlay.isShowing()){
            hintOverlay.show();
        }
        hintOverlay.showLoading();
    }

    @Override
    public void onCurrentChapterDetailLoadComplete(WrappedChapterDetail detail) {
        //本章节加载完毕
        if (detail.getComicId() != comicId || detail.getChapterId() != chapterId) {
            return;
        }
        chapterLoaded = true;
        chapterDetail = detail;

        onChapterDetailReady();
    }

    /**
     * 800006 and 800007 leave the data set not ready. If the overlay is showing, 800006 displays a
     * network error and stops there. 800007 keeps the overlay up but still goes on. A chapter
     * index of -1 shows a not-found notice instead of the chapter.
     */
    private void onChapterDetailReady() {
        if (chapterDetail.getJsonResult().getCode() != 800006 && chapterDetail.getJsonResult().getCode() != 800007) {
            dataSetReady = true;
        }
        if (hintOverlay.isShowing() && (chapterDetail.getJsonResult().getCode() == 800006)) {

            hintOverlay.showError("网络连接失败，请检查网络哟");
        } else {
            if (hintOverlay.isShowing() && chapterDetail.getJsonResult().getCode() != 800007) {
                hintOverlay.hide();
            }
            int chapterIndex = preLoadManager.getCurrentComicChapterIndex(chapterDetail.getChapterId());
            if (chapterIndex == -1) {
                hintOverlay.showNotice("当前章节不存在");
            } else {
                showChapterIfReady();
            }
        }
    }


    /**
     * Treats the existing comic detail as loaded, refreshes the chapter list and tries to load the
     * chapter again.
     */
    @Override
    protected void onRefresh() {

        //刷新
        detailLoaded = true;
        preLoadManager.refreshChapterList();
        preloadChapter();

    }


    @Override
    protected void onStatusMessage(int type, String notice) {
    }

    /**
     * Ignores empty lists and updates that arrive before the data is ready. Only the first task is
     * passed to the chapter list.
     */
    @Override
    protected void onTasksAdded(List<DownLoadTask> taskList) {
        if (DataTypeUtils.isEmpty(taskList)) {
            return;
        }
        if (!dataSetReady) {
            return;
        }
        DownLoadTask task = taskList.get(0);
        ChapterListFragment chapterListFragment = chapterPanel.getChapterListFragment();
        if (chapterListFragment != null)
            chapterListFragment.onTaskAddSuccess(task);


    }

    /**
     * A null task or data that is not yet ready is ignored. Otherwise the pause is passed to the
     * chapter list if it exists.
     */
    @Override
    protected void onTaskPaused(DownLoadTask pausedTask) {
        if (pausedTask == null) {
            return;
        }
        if (!dataSetReady) {
            return;
        }
        ChapterListFragment chapterListFragment = chapterPanel.getChapterListFragment();
        if (chapterListFragment != null)
            chapterListFragment.onTaskControlPause(pausedTask);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comic_read;
    }

    public ReadView getReaderView() {
        return readerView;
    }

    @Override
    protected void initViews() {
        readContainer = (ComicReadContainerView) findViewById(R.id.id_read_container);
        infoContainer = (FrameLayout) findViewById(R.id.id_read_info_container);
        rootLayout = (RelativeLayout) findViewById(R.id.id_root);
        touchLayer = (FrameLayout) findViewById(R.id.id_touch_layer);
        // The 120 dp value is converted to pixels before it is given to the ReadView.
        readerView = new ReadView(this, null, ContextUtil.dip2px(U17Comic.getInstance(), 120));

        gestureHelper = new ReadGestureHelper(this);

        statusBarHeight = ContextUtil.getStatusBarHeight(ComicReadActivity.this);

        if (statusBarHeight == 0) {

            statusBarHeight = ContextUtil.dip2px(ComicReadActivity.this, 25);
        }

        // pageIndex starts at -1 and is non-null, so it wins here. On a fresh start the display
        // therefore receives -1, and a restored state passes the saved page.
        int startIndex = startImageIndex;

        if (pageIndex != null) {
            startIndex = pageIndex;
        }

        comicDisplay = new ComicDisplayView(this, readContainer, startIndex, gestureHelper);
        chapterPanel = new ChapterOverlay(this, infoContainer, fragmentManager, readContainer, handler, comicId);
        chapterPanel.setPadding(0, statusBarHeight, 0, 0);

        comicDisplay.setImageVistStrategy(imageVisitStrategy);

        readerMenu = new ActionReaderMenu(this, rootLayout, handler);
        readerMenu.init(null);
        brightnessPanel = new LightOverlay(this, rootLayout);
        brightnessPanel.init((Bundle) null);


        bottomMenu = new ActionBottomMenu(this, null);

        readContainer.setReadContentView(comicDisplay);


        readHelper = new ReadHelperView(this, infoContainer);


        uploadPanel = new ModeOverlay(this, rootLayout, handler);
        uploadPanel.init(null);

        // The hint overlay appears straight away, so the loading UI covers the reader until the
        // chapter is ready.
        hintOverlay = new HintOverlay(this, rootLayout);
        hintOverlay.show();


        fadeInAnimation = new AlphaAnimation(0.1f, 1.0f);
        fadeInAnimation.setDuration(100);

    }

    /**
     * Runs after initViews, because each listener is attached to a view created there. onDestroy
     * later detaches most of them.
     */
    @Override
    protected void bindListeners() {

        bottomMenu.setOnMenuClickListener(menuClickListener);
        hintOverlay.setOnMenuClickListener(menuClickListener);
        readerMenu.setOnChangePageListener(new ReadChangePageListener(this));
        readerMenu.setOnMenuClickListener(menuClickListener);
        comicDisplay.setOnComicDisplayListener(new ReadComicDisplayListener(this));
        comicDisplay.setOnViewPortListener(new ReadViewPortListener(this));
        comicDisplay.setOnCenterTouchListener(new ReadCenterTouchListener(this));
        ReadSwitchChangeListener sl = new ReadSwitchChangeListener(this);
        comicDisplay.setSwitchChangerListener(sl);


        uploadPanel.setUploadFileListener(new ReadUploadFileListener(this));

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * 卷纸模式下当前显示的章节
     */
    public WrappedChapterDetail getListModeChapter() {
        return comicDisplay.getListModeCurrentChapterDetail();
    }

    /**
     * Handles every menu id from the shared menus. After any handled item, the reader menu hides
     * unless it is pinned; the share case with no comic detail returns before that step.
     */
    public class MenuClickListener2 implements ActionReaderMenu.OnMenuClickListener {

        @Override
        public void onMenuItemClick(int featureID) {
            switch (featureID) {
                case R.id.id_record:
                    //录音功能
                    User user = U17Comic.getCurrentUser();
                    // A signed-in user starts recording only if the comic is recordable. Without a
                    // user, a sign-in prompt appears and the mode is reset.
                    if (user != null && isRecordable()) {

                        startRecording();
                    }
                    if (user == null) {
                        AppUtil.showDialog(ComicReadActivity.this, "提示", "请先登陆再使用配音功能", 0);
                        pendingMode = MODE_NORMAL;
                    }
                    break;
                case R.id.id_add_label:
                    addLabel();
                    break;
                case R.id.id_my_label:

                    // Sets the mode and posts MSG_OPEN_LABEL, which opens the chapter panel.
                    pendingMode = MODE_LABEL;
                    Message msg = new Message();
                    msg.what = com.u17.phone.ui.ComicReadActivity.MSG_OPEN_LABEL;
                    handler.sendMessage(msg);
                    break;
                case R.id.id_favorite_bt:
                case R.id.id_comic_favorite_fl:
                    // A lookup code above 0 means the Boolean result is valid: true deletes the
                    // favourite, false adds it. A failed lookup only resets the favourite display.
                    VisitResult result = favoriteManager.isCurrentComicFavoriteItem(comicId);
                    if (result != null && result.getCode() > 0) {
                        if ((Boolean) result.getResult()) {
                            //删除收藏
                            if (favoriteManager.deleteFavoriteItem(ComicReadActivity.this, comicDetail)) {
                                showToast("删除成功");
                                U17Comic.getInstance().getFavoriteManager().setFavoriteItemChapterUpdate(true);
                                readerMenu.setFavorite(false, true);

                                bottomMenu.setFavoriteAdded(false);
                                MobclickAgent.onEvent(ComicReadActivity.this, "comicread_menu_favorite_click", "0");
                            } else {
                                showToast("删除书架失败");
                            }
                        } else {
                            addToFavorite();
                            MobclickAgent.onEvent(ComicReadActivity.this, "comicread_menu_favorite_click", "1");
                        }
                    } else {
                        readerMenu.setFavorite(false, true);
                    }
                    bottomMenu.setFavoriteAdded(false);
                    break;
                case R.id.id_share_bt:
                    if (comicDetail != null) {
                        // Sharing is posted 300 ms later on a new Handler. Without a comic detail
                        // the method returns before the analytics event and the menu hide.
                        new Handler().postDelayed(new ShareRunnable(this), 300L);

                    } else {
                        return;
                    }
                    MobclickAgent.onEvent(ComicReadActivity.this, "comicread_menu_share_click");
                    break;

                case R.id.id_back_bt:
                case R.id.id_comic_over_back:
                    // From the capture entry, the comic's detail page opens before the reader
                    // closes. In every case the static capture id is cleared.
                    if (openedFromCapture) {
                        // 弹出详情
                        Intent intent = new Intent(ComicReadActivity.this,
                                ComicDetailActivity.class);
                        intent.putExtra("comic_id", comicDetail.getComicId());
                        ComicReadActivity.this.startActivity(intent);
                        finish();
                    } else {
                        finish();
                    }
                    if(captureComicId != null){
                        captureComicId = -1;
                    }

                    MobclickAgent.onEvent(ComicReadActivity.this, "comicread_menu_back_click");
                    break;
                case R.id.id_orentation_bt:
                    // Applies the saved landscape setting. Analytics logs "0" for landscape and
                    // "1" for portrait.
                    setLandscape(com.u17.phone.AppSettings.getInstance().isLandscape());
                    if (!readHelper.isShowing()) {
                        readHelper.show();
                    }
                    if (com.u17.phone.AppSettings.getInstance().isLandscape()) {
                        MobclickAgent.onEvent(ComicReadActivity.this, "comicread_menu_orentation_click", "0");
                    } else {
                        MobclickAgent.onEvent(ComicReadActivity.this, "comicread_menu_orentation_click", "1");
                    }
                    break;
                //亮度设置
                case R.id.id_light_bt:
                    brightnessPanel.show();
                    brightnessPanel.startAnimation(fadeInAnimation);
                    MobclickAgent.onEvent(ComicReadActivity.this, "comicread_menu_light_click");
                    break;
                //目录
                case R.id.id_catagory_bt:
                    // Only records the mode; the catalog appears once MSG_OPEN_LABEL and
                    // MSG_APPLY_MODE are processed.
                    pendingMode = MODE_CATALOG;
                    MobclickAgent.onEvent(ComicReadActivity.this, "comicread_menu_catagory_click");
                    break;
                case R.id.id_setting_bt:
                    Intent intentSetting = new Intent(ComicReadActivity.this, SoftSettingActivity.class);
                    // Request code 10006 matches the settings branch in onActivityResult.
                    startActivityForResult(intentSetting, 10006);
                    MobclickAgent.onEvent(ComicReadActivity.this, "comicread_menu_setting_click");
                    break;
                case R.id.id_vote_bt://月票
                case R.id.id_comic_yuepiao_fl:
                    // Without a user, the ticket login prompt appears. Otherwise the ticket screen
                    // opens, and its result code 1054 updates the ticket counts.
                    if (U17Comic.getCurrentUser() == null) {

                        AppUtil.ticketAlertLoginDialog(ComicReadActivity.this, comicId);
                    } else {
                        Intent ticketIntent = new Intent(ComicReadActivity.this, ConsumeTicketActivity.class);
                        ticketIntent.putExtra("comic_id", comicId);
                        startActivityForResult(ticketIntent, 0);
                    }

                    MobclickAgent.onEvent(ComicReadActivity.this, "comicread_menu_yuepiao_click");
                    break;
                case R.id.id_comic_options_ll_hd_2:
                    // 切换阅读模式
                    new SwitchReadModeTask().execute();

                    MobclickAgent.onEvent(ComicReadActivity.this, "comicread_menu_hd_click");
                    break;
                case R.id.id_fresh_button:
                    // Shows loading again and clears chapterLoaded before the soft reset, so the
                    // chapter is fetched anew.
                    hintOverlay.showLoading();
                    chapterLoaded = false;
                    resetReadState(false);
                    break;
                default:
                    break;
            }

            if (readerMenu.isShowing() && !readerMenu.isPinned()) {

                readerMenu.hide();
            }
        }
    }

    @Override
    protected void onVipCalculated(VipCalculate vip) {
        super.onVipCalculated(vip);
    }

    /**
     * A signed-in user must be online. A successful insert updates both menus and flags favourite
     * chapters for refresh, while no user leads to a sign-in dialog.
     */
    private void addToFavorite() {
        if (U17Comic.getCurrentUser() == null) {
            AppUtil.favoriteUnLoginDialog(ComicReadActivity.this, new FavoriteLoginClickListener(this));
        } else {
            //已登陆
            if (!ContextUtil.isNetWorking(ComicReadActivity.this)) {

                showToast(getResources().getString(R.string.favorite_network_error));
            } else {

                boolean result = favoriteManager.insertOrUpdateFavoriteItem(ComicReadActivity.this, comicDetail, false);
                if (result) {
                    U17Comic.getInstance().getFavoriteManager().setFavoriteItemChapterUpdate(true);
                    readerMenu.setFavorite(true, true);
                    bottomMenu.setFavoriteAdded(true);
                    showToast("漫画加入书架成功");
                } else {
                    showToast("加入书架失败");
                }
            }

        }

    }
}
