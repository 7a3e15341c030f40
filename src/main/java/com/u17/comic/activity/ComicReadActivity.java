/*
 * Runs the comic reading screen: it stacks several panels (page images, menu UI, help, brightness,
 * chapter list, bookmarks, sound recording) in one container and fills them once both the comic
 * detail and the chapter detail are present. Both details come either from network JSON requests
 * or from the local download database, depending on readModel. Asynchronous load listeners report
 * back through the static helpers, which set the comicLoaded/chapterLoaded flags that
 * showLoadStatus reads. State saved in onSaveInstanceState is restored in onCreate so that
 * already-loaded details are not fetched again. Menu clicks go through ControlPannelClickListener,
 * and finish reports the furthest page read.
 */
package com.u17.comic.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.u17.comic.Config;
import com.u17.comic.NetAccessURL;
import com.u17.comic.R;
import com.u17.comic.U17Comic;
import com.u17.comic.entity.DownLoadTask;
import com.u17.phone.db.entity.FavoriteLabelItem;
import com.u17.phone.model.Chapter;
import com.u17.phone.model.ChapterDetail;
import com.u17.phone.model.ComicDetail;
import com.u17.phone.model.Image;
import com.u17.phone.model.ReadLog;
import com.u17.phone.model.User;
import com.u17.comic.pageview.BasePageView;
import com.u17.comic.pageview.ComicReadChapterPageView;
import com.u17.comic.pageview.ComicReadHelpPageView;
import com.u17.comic.pageview.ComicReadLabelPageView;
import com.u17.comic.pageview.ComicReadLightPageView;
import com.u17.comic.pageview.ComicReadPageView;
import com.u17.comic.pageview.ComicReadSoundRecordPage;
import com.u17.comic.pageview.ComicReadUIPageView;
import com.u17.comic.service.ComicLogStateService;
import com.u17.comic.ui.MyProgressBar;
import com.u17.comic.ui.QuadCurveMenu;
import com.u17.comic.ui.read.ImageTouchProgressUnit;
import com.u17.comic.ui.read.chapter.ChapterChangeListener;
import com.u17.comic.util.AppUtil;
import com.u17.comic.util.FavoriteManager;
import com.u17.comic.visit.DownLoadTaskDaoVisitor;
import com.u17.comic.visit.FavoriteLabelItemVisitor;
import com.u17.comic.visit.FavoriteListItemVisitor;
import com.u17.comic.visit.JsonVisitor;
import com.u17.core.ULog;
import com.u17.core.util.ContextUtil;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import com.u17.comic.pageview.ComicReadUIPageView.OnMenuClickListenner;

/**
 * 描  述：漫画阅读Activity
 */
public class ComicReadActivity extends AuthorityReadActivity implements ChapterChangeListener {

    /**
     * Message codes for the handler that is shared by the UI and sound record panels; the values
     * only need to be distinct from each other.
     */
    public static final int MESSAGE_UIPANNEL_DISMISS = 10002;
    public static final int MESSAGE_UIRECORDPANNEL_DISMISS = 10003;
    public static final int MESSAGE_UITUCAO_SHOULDDISMISS = 10004;

    /**
     * Read modes: with NOMODEL, onCreate looks up the download task before loading anything;
     * ONLINE loads over the network; any other value loads from the database.
     */
    public static final int READ_MODE_NOMODEL = 0;
    public static final int READ_MODEL_ONLINE = 1;
    public static final int READ_MODEL_OFFLINE = 2;


    /**
     * Static, so it holds the menu built by whichever instance ran onCreate last.
     */
    public static QuadCurveMenu mQuadCurveMenu;


    static final String logTag = ComicReadActivity.class.getSimpleName();

    /**
     * 当前读取到的页的数据
     */
    Image currentImage;


    //用于管理收藏状态
    FavoriteManager favoriteManager;

    boolean debugEnabled = ULog.isDebugComicReadActivity;

    private ViewGroup pageContainer = null;

    private ViewGroup touchView = null;
    private MyProgressBar progressBar = null;



    //阅读面板,图像View
    ComicReadPageView pageView = null;

    //ui面板，菜单面板 tip面板 录音面板
    ComicReadUIPageView uiPageView = null;
    //帮助面板
    BasePageView helpPageView = null;
    //屏幕亮度调节面板
    BasePageView lightPageView = null;
    //章节面板
    ComicReadChapterPageView chapterPageView = null;
    //书签面板
    ComicReadLabelPageView labelPageView = null;
    //录音漫画面板
    ComicReadSoundRecordPage soundRecordPage;

    /**
     * Taken from intent extras by readIntentExtras; a missing extra becomes 0.
     */
    Integer comicId = null;
    Integer chapterId = null;
    /**
     * Start page from the intent; onDataReady uses it only when currentImageIndex is -1.
     */
    private Integer imageIndex = null;

    /**
     * -1 means no page position has been restored; onDataReady prefers any other value over
     * imageIndex, e.g. intent page 0 but restored 5 gives position 5.
     */
    Integer currentImageIndex = -1;
    ChapterDetail chapterDetail = null;
    /**
     * Cleared when a load starts and set again through markComicLoaded/markChapterLoaded or
     * loadDataIfNeeded; showLoadStatus reads both flags together.
     */
    boolean comicLoaded = false;
    boolean chapterLoaded = false;

    ImageTouchProgressUnit touchProgressUnit = null;

    /**
     * Saved and restored under "model", so a recreated activity skips the download-task lookup.
     */
    int readModel = READ_MODE_NOMODEL;

    //是否需要更新阅读记录
    boolean needsUpdate = true;

    //音量键翻页，只有当数据就位才设置为true
    boolean audioPageTurnEnabled = false;

    //最新读到的一页的索引，用于日志上报
    Integer maxReadPosition = null;

    /**
     * Set from the "fromcapture" extra; it triggers the recording check in onDataReady and opens
     * the comic info screen on exit.
     */
    boolean fromCapture = false;

    /**
     * Set to 2 in both places where recording is asked for without a logged-in user.
     */
    static int recordLoginState;
    /**
     * Starts from Config, is overwritten on restore and is passed to pageView.setData.
     */
    Integer comicInstallState = Config.INSTALL_STATE;

    //UIPannel触发事件的监听器
    private ComicReadActivity.ControlPannelClickListener controlPanelClickListener = new ComicReadActivity.ControlPannelClickListener(this);

    /**
     * Passed to both the UI panel and the sound record panel.
     */
    Handler uiHandler = new ReadUiHandler(this);


    /**
     * Stops onDataReady from writing the read record again; it always returns false.
     */
    static boolean resetNeedsUpdate(ComicReadActivity activity) {
        activity.needsUpdate = false;
        return false;
    }

    // 将当前显示的页设置为壁纸
    static void setWallpaper(ComicReadActivity activity) {
        // A null bitmap means the current page has not finished loading.
        Bitmap displayBitmap = activity.pageView.getDisplayBitmap();
        if (displayBitmap == null) {
            activity.displayToast("请等待漫画加载完毕后再设置壁纸");
        } else {
            new WallpaperTask(activity, (byte) 0).execute(displayBitmap);
        }
    }

    // 为当前页添加书签
    static void addBookmark(ComicReadActivity activity) {
        // Precondition: chapterDetail is loaded and currentImageIndex points at an existing image
        // in its list, so -1 cannot be used here.
        FavoriteLabelItem item = new FavoriteLabelItem();
        item.setId(((Image) activity.chapterDetail.getImages().get(activity.currentImageIndex)).getImageId());
        item.setChapterId(activity.chapterDetail.getChapterId());
        item.setChpaterName(activity.getChapterName());
        item.setComicId(activity.comicDetail.getComicId());
        item.setComicName(activity.comicDetail.getName());
        // The creation time is stored in whole seconds, not milliseconds.
        item.setCreateTime(System.currentTimeMillis() / 1000L);
        // The page is stored as the zero-based index.
        item.setPage(activity.currentImageIndex);
        FavoriteLabelItemVisitor visitor = new FavoriteLabelItemVisitor();
        visitor.setAddLabel(item);
        activity.showProgressDialog("书签", "正在添加书签...");
        visitor.setVisitorListener(new AddLabelListener(activity, item));
        U17Comic.getDataStratey().startVisitor(visitor);
    }

    // 登录用户才上报阅读日志
    static void addReadLog(int comicId, int page, int chapterId, int imageId) {
        // Anonymous readers produce no log entry.
        if (U17Comic.getCurrentUser() != null) {
            ReadLog log = new ReadLog(comicId, chapterId, page, imageId);
            ComicLogStateService ser = ComicLogStateService.getInstance(U17Comic.context);
            ser.setOp("add");
            ser.setReadLog(log);
            ser.start();
        }
    }

    // 记录读到的最大页索引
    static void updateMaxReadPosition(ComicReadActivity activity, int position) {
        // Keeps only the highest index seen: null then 3 gives 3, a later 2 keeps 3, and a later 7
        // gives 7.
        if (activity.maxReadPosition == null) {
            activity.maxReadPosition = position;
        } else if (position > activity.maxReadPosition.intValue()) {
            activity.maxReadPosition = position;
        }
    }

    // 上传录制好的音频文件
    static void uploadSoundFile(ComicReadActivity activity, File file) {
        // Requires a logged-in user, a loaded comic and chapter, and a current image, since all of
        // them are dereferenced while building the URL.
        activity.showProgressDialog("上传中",
                "正在上传音频文件,请稍候...");
        HashMap<String, String> map = new HashMap<>();
        map.put("file", file.getAbsolutePath());
        JsonVisitor visitor = new JsonVisitor(activity);
        // The page number sent is one-based, so index 4 is uploaded as page 5; the names use the
        // single-argument URLEncoder.encode, which applies the platform default charset.
        visitor.setUrl(NetAccessURL.getUploadSoundUrl(activity, activity.comicDetail.getComicId().intValue(),
                activity.chapterDetail.getChapterId(), activity.currentImage.getImageId(),
                URLEncoder.encode(activity.uiPageView.getChapterName()),
                activity.currentImageIndex.intValue() + 1, U17Comic.getCurrentUser().getUserId().intValue(),
                URLEncoder.encode(activity.comicDetail.getName())));
        if (activity.debugEnabled) {
            // Builds the same URL a second time, only for the debug log.
            ULog.record(logTag + "url__upload",
                    NetAccessURL.getUploadSoundUrl(activity, activity.comicDetail.getComicId().intValue(),
                    activity.chapterDetail.getChapterId(), activity.currentImage.getImageId(),
                    URLEncoder.encode(activity.uiPageView.getChapterName()),
                    activity.currentImageIndex.intValue() + 1, U17Comic.getCurrentUser().getUserId().intValue(),
                    URLEncoder.encode(activity.comicDetail.getName())));
        }
        // The recorded file travels as a local path under the "file" key of the post data.
        visitor.setPostData(map);
        visitor.setVisitorListener(new UploadSoundListener(activity));
        U17Comic.getDataStratey().startVisitor(visitor);
    }

    /**
     * Static entry points like this one let the listener classes reach private state and methods.
     */
    static void displayLoadStatus(ComicReadActivity activity, String message) {
        activity.showLoadStatus(message);
    }

    static void reloadComicFromNet(ComicReadActivity activity) {
        // false means a plain comic reload rather than the chapter-triggered refresh of
        // refreshComicInfo.
        activity.loadComicFromNet(false);
    }

    /**
     * Always returns false.
     */
    static boolean clearFromCapture(ComicReadActivity activity) {
        activity.fromCapture = false;
        return false;
    }

    /**
     * Always returns true.
     */
    static boolean markComicLoaded(ComicReadActivity activity) {
        activity.comicLoaded = true;
        return true;
    }

    /**
     * Always returns true.
     */
    static boolean markChapterLoaded(ComicReadActivity activity) {
        activity.chapterLoaded = true;
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (debugEnabled)
            ULog.record(logTag + "--onCreate", "onCreate执行了");

        // Keeps the screen on while reading.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.comicread_activity);

        if (ContextUtil.isNetWorking(this) && ContextUtil.getNetWorkTypeSimpleName(this) != "WIFI") {
            AppUtil.remindChooseWifi(this);
        }

        // Reads the ids before restoring state, so a restore only adds to the intent values.
        readIntentExtras();

        if (savedInstanceState != null) {
            if (savedInstanceState != null) {
                // These keys match the ones written in onSaveInstanceState; a missing
                // "curImageIndex" falls back to -1.
                readModel = savedInstanceState.getInt("model");
                needsUpdate = savedInstanceState.getBoolean("update");
                currentImageIndex = savedInstanceState.getInt("curImageIndex", -1);
                Parcelable parcelable = savedInstanceState.getParcelable("comicDetail");
                if (parcelable != null) {
                    comicDetail = (ComicDetail) parcelable;
                }
                parcelable = savedInstanceState.getParcelable("chapterDetail");
                if (parcelable != null) {
                    chapterDetail = (ChapterDetail) parcelable;
                }

                comicInstallState = savedInstanceState.getInt("comicInstallState");
            }
        }

        pageContainer = (ViewGroup) this.findViewById(R.id.comicreadPageContainer);
        progressBar = (MyProgressBar) this.findViewById(R.id.comicreadProgressBar);
        touchView = (ViewGroup) this.findViewById(R.id.comicreadBasePageView);
        // 弹出菜单
        mQuadCurveMenu = new QuadCurveMenu(this, null, ContextUtil.dip2px(this, 120));
        touchProgressUnit = new ImageTouchProgressUnit(this);

        //创建阅读面板
        pageView = new ComicReadPageView(this, pageContainer, imageIndex, touchProgressUnit);
        pageView.setDataVisitStrategy(U17Comic.getDataStratey());
        // mImageFetcher comes from the superclass.
        pageView.setImageVistStrategy(mImageFetcher);
        pageView.setChapterChangerListener(this);
        pageView.onCreate(savedInstanceState);

        //ui面板，菜单面板 tip面板
        uiPageView = new ComicReadUIPageView(this, pageContainer, uiHandler);
        uiPageView.onCreate(savedInstanceState);

        //帮助面板
        helpPageView = new ComicReadHelpPageView(this, pageContainer);
        helpPageView.onCreate(savedInstanceState);

        //屏幕亮度调节面板
        lightPageView = new ComicReadLightPageView(this, pageContainer);
        lightPageView.onCreate(savedInstanceState);

        //章节面板
        chapterPageView = new ComicReadChapterPageView(this, pageContainer);
        chapterPageView.setChapterChangerListener(this);
        chapterPageView.onCreate(savedInstanceState);

        //书签面板
        labelPageView = new ComicReadLabelPageView(this, pageContainer, comicId, chapterId, imageIndex);
        labelPageView.setDataVisitStrategy(U17Comic.getDataStratey());
        labelPageView.onCreate(savedInstanceState);

        soundRecordPage = new ComicReadSoundRecordPage(this, pageContainer, uiHandler);
        soundRecordPage.onCreate(savedInstanceState);


        // Touches on the base view drive the page reader through ContentTouchListener.
        touchView.setOnTouchListener(new ContentTouchListener(this));

        // After a load error the progress bar acts as a retry button.
        progressBar.setOnClickListener(new ErrorRetryClickListener(this));

        uiPageView.setOnChangePageListener(new ChangePageListener(this));
        uiPageView.setOnMenuClickListener(controlPanelClickListener);


        pageView.setOnComicDisplayListener(new ComicDisplayListener(this));
        pageView.setOnViewPortListener(new ViewPortListener(this));
        pageView.setOnCenterTouchListener(new CenterTouchListener(this));

        labelPageView.setOnLabelClickListener(new LabelClickListener(this));
        soundRecordPage.setUploadFileListener(new DeleteVisitorListener(this));


        // Applies the saved orientation preference before any data arrives.
        setHorizontalOrientation(Config.getInstance().isReadHorizatal(this));

        // With no mode known yet, the download task for chapterId is looked up first; the early
        // return leaves further loading to ShelfItemClickListener.
        if (readModel == READ_MODE_NOMODEL) {
            DownLoadTaskDaoVisitor downLoadTaskDaoVisitor = new DownLoadTaskDaoVisitor();
            DownLoadTask downLoadTask = new DownLoadTask();
            downLoadTask.setId(chapterId);
            downLoadTaskDaoVisitor.setSelect(downLoadTask);
            downLoadTaskDaoVisitor.setVisitorListener(new ShelfItemClickListener(this));
            U17Comic.getDataStratey().startVisitor(downLoadTaskDaoVisitor);
            return;
        }

        // Reached only when a mode was restored, so only missing details are fetched.
        loadDataIfNeeded();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        if (debugEnabled)
            ULog.record(logTag + "--onNewIntent", "onNewIntent执行了");

        super.onNewIntent(intent);
        // setIntent must come first, because readIntentExtras reads getIntent; this path only
        // updates the ids and starts no load.
        setIntent(intent);
        readIntentExtras();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        comicId = intent.getIntExtra("comicId", 0);
        chapterId = intent.getIntExtra("chapterId", 0);
        imageIndex = intent.getIntExtra("imageIndex", 0);
        // The flag is only ever set here, never cleared; clearFromCapture clears it.
        if (intent.getBooleanExtra("fromcapture", false)) {
            fromCapture = true;
        }
    }

    /**
     * 加载数据(即漫画详细信息和章节内容图片信息数据)
     */
    final void loadDataIfNeeded() {

        // Marks details that are already present as loaded, so showLoadStatus does not treat them
        // as still pending.
        if (comicDetail != null) {
            comicLoaded = true;
        }
        if (chapterDetail != null) {
            chapterLoaded = true;
        }
        // After a restore both details are often present, and the panels are then filled with no
        // request at all.
        if (comicDetail != null && chapterDetail != null) {
            onDataReady();
            return;
        }

        // Only the missing parts are requested; OFFLINE (and any other mode) reads from the
        // database.
        if (readModel == READ_MODEL_ONLINE) {
            if (comicDetail == null) {
                this.loadComicFromNet(false);
            }
            if (chapterDetail == null) {
                this.loadChapterFromNet();
            }
        } else {
            if (comicDetail == null) {
                this.loadComicFromDb();
            }
            if (chapterDetail == null) {
                this.loadChapterFromDb();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ULog.record(logTag + "onConfigurationChanged", "onconfigurationchanged");
    }

    @Override
    protected void onDestroy() {
        if (debugEnabled)
            ULog.record(logTag + "--onDestroy()", "onDestroy()执行了");

        // The panels are torn down before the base class runs its own onDestroy.
        pageView.onDestroy();
        uiPageView.onDestroy();

        // For a logged-in user the log service is started with the "update" op.
        if (U17Comic.getCurrentUser() != null) {
            ComicLogStateService ser = ComicLogStateService.getInstance(U17Comic.context);
            ser.setOp("update");
            ser.start();
        }

        soundRecordPage.onDestroy();
        if (favoriteManager != null) {
            favoriteManager = null;
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Needs comicDetail as well, because the service receives the whole detail with the
        // "record" op.
        if (maxReadPosition != null && comicDetail != null) {
            ComicLogStateService ser = ComicLogStateService.getInstance(U17Comic.context);
            ser.setOp("record");
            ser.setChapterId(chapterId);
            ser.setPosition(maxReadPosition);
            ser.setComicDetail(comicDetail);
            ser.start();
        }
        ULog.record(logTag + "finish()", "activity被finish");
        super.finish();

    }

    @Override
    protected boolean canPublishProgress() {
        // Always returns true.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (debugEnabled)
            ULog.record(logTag + "--onResume()", "onResume()执行了" + isFinishing());

        if (debugEnabled)
            ULog.record(logTag + "--setFavButtonState()", "setFavButtonState()执行了" + isFinishing());


        // The favorite state is checked on a separate thread so that onResume returns without
        // waiting.
        new Thread(new FavoriteStateRunnable(this)).start();

        pageView.onResume();
    }

    /**
     * 请求服务器查询用户可否录音
     */
    public void checkUserCanRecord() {
        // Requires a logged-in user, because getCurrentUser() is dereferenced. Callers check this
        // first.
        this.showProgressDialog("正在准备录音", "请稍候");
        // The answer is handled by RecordLimitListener, with the progress dialog already shown.
        JsonVisitor isRecordVisitor = new JsonVisitor(this);
        Integer userId = U17Comic.getCurrentUser().getUserId();
        String url = NetAccessURL.getIsRecordLimit(this, userId);
        isRecordVisitor.setUrl(url);
        if (debugEnabled)
            ULog.record(logTag + "checkUserCanRecord()", "userId:" + userId + "," + "url:" + url);
        isRecordVisitor.setVisitorListener(new RecordLimitListener(this));
        U17Comic.getDataStratey().startVisitor(isRecordVisitor);
    }

    @Override
    protected void onRestart() {
        if (debugEnabled)
            ULog.record(logTag + "--onRestart()", "onRestart()执行了");

        super.onRestart();
    }

    @Override
    protected void onStart() {
        if (debugEnabled)
            ULog.record(logTag + "--onStart()", "onStart()执行了");

        super.onStart();
    }

    @Override
    protected void onPause() {
        if (debugEnabled)
            ULog.record(logTag + "--onPause()", "onPause()执行了" + isFinishing());


        pageView.onPause();

        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (debugEnabled)
            ULog.record(logTag + "--onSaveInstanceState()", "onSaveInstanceState()执行了");


        // Keys must stay in step with the restore code in onCreate.
        outState.putInt("model", readModel);

        outState.putBoolean("update", needsUpdate);

        // currentImageIndex can be null, and putInt would then fail on unboxing.
        if (currentImageIndex != null) {
            outState.putInt("curImageIndex", currentImageIndex);
        }

        if (comicDetail != null) {
            outState.putParcelable("comicDetail", comicDetail);
        }

        if (chapterDetail != null) {
            outState.putParcelable("chapterDetail", chapterDetail);
        }

        outState.putInt("comicInstallState", comicInstallState);

        // The null checks allow this to run before onCreate has built the panels.
        if (pageView != null) {
            pageView.onSaveInstanceState(outState);
        }

        if (uiPageView != null) {
            uiPageView.onSaveInstanceState(outState);
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Volume keys turn pages only when the setting is on and onDataReady has run; otherwise
        // they keep their default behavior.
        if (Config.getInstance().isAudioUseChangePage(this)
                && audioPageTurnEnabled) {
            //音量键翻页
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                pageView.gotToPrePage();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                pageView.goToNextPage();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);

    }

    final void loadComicFromDb() {
        // The flag is cleared before the status call; while the chapter flag is still set,
        // showLoadStatus changes nothing.
        comicLoaded = false;
        this.showLoadStatus("正在下载数据...");
        DownLoadTaskDaoVisitor downLoadTaskDaoVisitor = new DownLoadTaskDaoVisitor();
        downLoadTaskDaoVisitor.setSearchComicInfo(comicId);
        downLoadTaskDaoVisitor.setVisitorListener(new DownloadComicListener(this));

        U17Comic.getDataStratey().startVisitor(downLoadTaskDaoVisitor);
    }


    final void loadChapterFromDb() {
        chapterLoaded = false;
        this.showLoadStatus("正在下载数据...");

        DownLoadTaskDaoVisitor downLoadTaskDaoVisitor = new DownLoadTaskDaoVisitor();
        downLoadTaskDaoVisitor.setSearchChapterInfo(chapterId);
        downLoadTaskDaoVisitor.setVisitorListener(new DownloadChapterListener(this));
        U17Comic.getDataStratey().startVisitor(downLoadTaskDaoVisitor);
    }

    /**
     * 获取章节（某卷）页面信息.
     */
    final void loadChapterFromNet() {
        // chapterId is the only request parameter; ChapterInfoListener receives the result.
        chapterLoaded = false;
        this.showLoadStatus("正在下载数据...");
        JsonVisitor jsonVisitor = new JsonVisitor(this);
        jsonVisitor.setUrl(NetAccessURL.getChapterInfoURL(this, chapterId));
        jsonVisitor.setVisitorListener(new ChapterInfoListener(this));
        U17Comic.getDataStratey().startVisitor(jsonVisitor);
    }

    /**
     * 下载漫画信息
     */
    private void loadComicFromNet(boolean refreshCmByChapter) {
        // refreshCmByChapter is handed to ComicInfoListener: false for the initial load, true for
        // refreshComicInfo.
        comicLoaded = false;
        this.showLoadStatus("正在下载数据...");
        JsonVisitor jsonVisitor = new JsonVisitor(this);
        jsonVisitor.setUrl(NetAccessURL.getComicInfoURL(this, comicId));
        jsonVisitor.setVisitorListener(new ComicInfoListener(this, refreshCmByChapter));
        U17Comic.getDataStratey().startVisitor(jsonVisitor);
    }

    private void showLoadStatus(String retMessage) {
        // Both attempts have finished: the bar is hidden if both details arrived; if not, it shows
        // an error, with a default message when retMessage is null.
        if (comicLoaded && chapterLoaded) {
            if (comicDetail != null && chapterDetail != null) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                String message = retMessage;
                if (message == null) {
                    message = "网络不可用";
                }
                progressBar.setProgressLoadError(message);
            }
        } else if (!chapterLoaded && !comicLoaded) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgressInfo(retMessage);
        }
    }


    private void updateReadRecord() {
        // Requires both details, because it reads the chapter id and the comic's chapter list.
        FavoriteListItemVisitor readLogUpdateVisitor = new FavoriteListItemVisitor();

        readLogUpdateVisitor.setUpdateLastReadData(comicId,
                chapterDetail.getChapterId(),
                getChapterName(), comicDetail.getChapterList());
        readLogUpdateVisitor.setVisitorListener(new ReadRecordListener(this));
        U17Comic.getDataStratey().startVisitor(readLogUpdateVisitor);
    }

    /**
     * 获取当前章节的名称
     */
    final String getChapterName() {
        // Linear search of the comic's chapter list by chapterId; it returns null if the list is
        // null or has no match.
        List<Chapter> chapters = comicDetail.getChapterList();
        if (chapters != null) {
            Iterator<Chapter> iterator = chapters.iterator();
            while (iterator.hasNext()) {
                Chapter temp = iterator.next();
                if (temp.getChapterId() == chapterId.intValue()) {
                    return temp.getName();
                }
            }
        }
        return null;
    }

    /**
     * 数据准备就绪
     */
    final void onDataReady() {
        if (debugEnabled)
            ULog.record(logTag + "ondataready", "执行了");

        // Guards against a call made before both details exist.
        if (comicDetail != null && chapterDetail != null) {
            if (needsUpdate) {
                this.updateReadRecord();
            }

            //通知pageView，UIPageView.
            pageView.visible();
            // The start page is the intent's imageIndex unless a restored currentImageIndex other
            // than -1 overrides it.
            int position = imageIndex;
            if (currentImageIndex.intValue() != -1) {
                position = currentImageIndex;
            }
            pageView.setData(chapterDetail, comicDetail, readModel, comicInstallState, position);
            if (debugEnabled)
                ULog.record(logTag + "setData", "chapter:" + chapterDetail.getImages());

            uiPageView.setDatas(comicDetail, chapterDetail);
            uiPageView.setPosition(position);
            chapterPageView.setData(chapterDetail, comicDetail);


            // Volume-key paging is switched on only now, once the pages have data.
            audioPageTurnEnabled = true;


            //判断是否在能录音的漫画上进行录音
            User user = U17Comic.getCurrentUser();
            // The record toggle is shown for recordable comics whatever the login state.
            if (isComicCanRecord()) {
                uiPageView.setRecordToggleVisiable(true);
            }

            // A screen opened from a capture goes straight into the recording check, or asks the
            // user to log in first.
            if (isComicCanRecord() && fromCapture) {
                if (user == null) {
                    AppUtil.showDialog(this, "提示", "请先登陆再使用配音功能", 0);
                    recordLoginState = 2;
                } else {
                    checkUserCanRecord();
                }
            }

        }
    }


    public boolean isComicCanRecord() {
        // Needs comicDetail to be loaded; only the value 1 allows recording.
        return comicDetail.getIsCanRecord() == 1;
    }

    /**
     * 设置横竖屏
     */
    final void setHorizontalOrientation(boolean isHorizontal) {
        // Switches only from an explicit portrait request to landscape, or the reverse; any other
        // requested orientation is left as it is, and then the image layout is not redone either.
        if (isHorizontal && this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {//设置横屏
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            pageView.reLayoutImageView(isHorizontal);
        } else if (!isHorizontal && this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            pageView.reLayoutImageView(isHorizontal);
        }
    }

    @Override
    public void onChangeToChapter(Chapter chapter, ComicDetail comicDetail, int chapterIndex) {

        // The inherited fields are set before the authority check, which decides whether the new
        // screen starts and this one finishes.
        selectedChapter = chapter;
        Intent intent = new Intent();
        intent.setClass(this, ComicReadActivity.class);
        intent.putExtra("comicId", comicDetail.getComicId());
        intent.putExtra("chapterId", chapter.getChapterId());
        // chapterIndex goes into the "imageIndex" extra, which the new instance reads as its start
        // page.
        intent.putExtra("imageIndex", chapterIndex);

        isNeedFinish = true;
        isStartNewAcitivity = true;
        ULog.record(logTag + "onChangeToChapter", "即将切换的imageindex为:" + chapterIndex);
        startReadIntent = intent;
        checkAuthorityAndStartRead(chapter, comicDetail, startReadIntent);
    }

    @Override
    public void refreshComicInfo() {
        // true makes ComicInfoListener treat this as a refresh triggered by a chapter change.
        loadComicFromNet(true);
    }

    public static class ControlPannelClickListener implements OnMenuClickListenner {
        /**
         * Holds the activity so that menu actions can reach its panels and static helpers.
         */
        final ComicReadActivity activity;

        public ControlPannelClickListener(ComicReadActivity comicReadActivity) {
            activity = comicReadActivity;
        }

        @Override
        public void onMenuClick(int resId) {
            switch (resId) {
                case R.id.menu_item_comicread_chapter:
                    activity.chapterPageView.visible();
                    break;
                case R.id.menu_item_onclickrotate:
                    // Re-applies the saved orientation preference, then shows the help panel if it
                    // is not already visible.
                    activity.setHorizontalOrientation(Config.getInstance().isReadHorizatal(activity));
                    if (!activity.helpPageView.isVisible()) {
                        activity.helpPageView.visible();
                    }

                    break;
                case R.id.menu_item_comicread_bookmark:
                    activity.labelPageView.visible();
                    break;
                case R.id.menu_item_comicread_exit:
                    // When reading started from a capture, the comic info screen is opened before
                    // this one finishes.
                    if (activity.fromCapture) {
                        Intent intent = new Intent(activity,ComicInfoActivity.class);
                        intent.putExtra("comic_id",activity.comicDetail.getComicId());
                        activity.startActivity(intent);
                    }
                    activity.finish();
                    break;
                case R.id.menu_item_comicread_capture:
                    ComicReadActivity.setWallpaper(activity);
                    break;

                case R.id.menu_item_comicread_lightpanel:
                    activity.lightPageView.visible();
                    break;
                case R.id.menu_item_comicread_sound:
                    User user = U17Comic.getCurrentUser();
                    // A logged-in user on a recordable comic gets the toggle and a server check; a
                    // logged-in user on a comic that cannot be recorded gets nothing.
                    if (user != null && activity.isComicCanRecord()) {
                        activity.uiPageView.setRecordToggleVisiable(true);
                        activity.checkUserCanRecord();
                    }
                    if (user == null) {
                        AppUtil.showDialog(activity, "提示", "请先登陆再使用配音功能", 0);
                        ComicReadActivity.recordLoginState = 2;
                    }

                    break;

                case R.id.menu_item_comicread_addbookmark:
                    ComicReadActivity.addBookmark(activity);
                    break;

                case R.id.menu_item_comicread_collect:
                    // With no favorite manager set, the menu item does nothing; otherwise it
                    // toggles the favorite state.
                    if (activity.favoriteManager != null) {
                        if (activity.favoriteManager.isFavorite()) {
                            activity.favoriteManager.deleteComicFavorite(new DeleteFavoriteListener(this));
                        } else {
                            activity.favoriteManager.insertFavoriteComic(new InsertFavoriteListener(this));
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    }
}
