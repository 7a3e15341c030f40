/*
 * Boots the app in each of its processes and then serves as the app-wide holder for the handler,
 * downloader, image controllers, login state and exit logic. onCreate runs in every process and
 * sets up image loading, the refresh header, skins, the request manager and activity counting,
 * then hands off to init. init reads the process name: the main process sets up analytics,
 * channel, crash handling, EventBus, preloading, the logout helper, the X5 core, the cached user
 * and network and SIM receivers, while the ":html" process runs a lighter setup. State shared
 * across methods is the static mU17App, the handler mHandler, activeCount kept by lifecycle
 * callbacks, and the isMainPocess and isClearingUserData flags. Uncaught exceptions are reported,
 * passed on to the handler that was installed before, and end in exitApp, which kills the listed
 * sibling processes and this one after a delay unless an activity has started again.
 */
package com.u17.comic.phone;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.StrictMode;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.custom.debug.CountThreadBroadCastReceiver;
import com.custom.debug.CustomBugIntentService;
import com.facebook.soloader.SoLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.gtouch.GrowingTouch;
import com.growingio.android.sdk.gtouch.config.GTouchConfig;
import com.growingio.android.sdk.gtouch.data.entity.PopupWindowEvent;
import com.growingio.android.sdk.gtouch.event.EventPopupDecisionAction;
import com.growingio.android.sdk.gtouch.listener.EventPopupListener;
import com.meituan.android.walle.WalleChannelReader;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.klevin.KleinManager;
import com.tencent.klevin.base.callback.KleinResponseCallback;
import com.tencent.smtt.sdk.QbSdk;
import com.u17.CarrierAuthManager;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.comic.phone.activitys.MainActivity;
import com.u17.comic.phone.receiver.ConnectChangeReceiver;
import com.u17.comic.phone.receiver.SimChangeReceiver;
import com.u17.comic.phone.service.FestivalSkinLoader;
import com.u17.comic.phone.service.HttpDnsDetectorService;
import com.u17.comic.phone.service.SkinApkLoader;
import com.u17.comic.phone.service.StubService;
import com.u17.commonui.ActivityStack;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.UrlRouter;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.skin.CommonSkinLoader;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.PreferenceStore;
import com.u17.configs.StrictModeConfig;
import com.u17.configs.UserManager;
import com.u17.downloader.DownloadController;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.OffLineDataRecorder;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.BaseResponsData;
import com.u17.loader.entitys.DeviceInfoAddRD;
import com.u17.loader.imageloader.ImageFetcher;
import com.u17.loader.imageloader.ImagePipelineFactory;
import com.u17.loader.services.FavoriteManager;
import com.u17.models.OSPUser;
import com.u17.models.OUserReturnData;
import com.u17.models.UserEntity;
import com.u17.models.UserLastRead;
import com.u17.models.UserReturnData;
import com.u17.phone.read.core.manager.ComicPreLoadManager;
import com.u17.utils.AndroidUtils;
import com.u17.utils.DensityUtils;
import com.u17.utils.ErrorReporter;
import com.u17.utils.LogUtils;
import com.u17.utils.RequestManager;
import com.u17.utils.InstallationId;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import u17.basesplitcore.HttpDnsWebViewHelper;
import com.u17.commonui.drawee.ImageLoaderDraweeControllerBuilder;
import com.u17.commonui.drawee.DraweeControllerBuilderSupplier;
import app.session.LogoutHelper;
import push.PushTagHandler;
import skintext.SkinTextAttacher;
import skinwidget.SkinWidgetAttacher;
import u17.basesplitcore.WebViewHelper;
import u17.basesplitcore.PermissionProvider;
import u17.basesplitcore.SplitApplicationLike;
import u17.basesplitcore.U17BaseApplication;

public class U17App extends U17BaseApplication implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "U17App";
    private static final boolean LOG_TO_SDCARD = false;
    /**
     * Set in onCreate and set again in init and initHtmlProcess; getInstance returns null until
     * onCreate of this process has run.
     */
    public static U17App mU17App;
    public static HashSet<String> installedSet = new HashSet<>();
    /**
     * Created while the Application object is constructed, so it posts to the thread that built
     * the application. InitUserbyCache, exitApp and resetUserState post through it, so their work
     * runs on that thread in post order.
     */
    private Handler mHandler = new Handler();
    /**
     * Set by resetUserState and cleared only by gotoLogin. While it is true, further reset
     * requests are ignored, so a burst of resets opens MainActivity once.
     */
    private boolean isClearingUserData = false;

    private boolean task1, task2, task3, task4, task5;
    /**
     * True only when the package name is exactly the play2 package; setPath passes its negation to
     * AppConfig.setPlayVersion.
     */
    private boolean isCurrPlayVersion;
    private String mPackAgeName = "";
    private LogoutHelper logoutPresenter;

    public String curProgressName;
    /**
     * Starts as true and is replaced in init once the process name is known. If the name cannot be
     * read and strict mode is off, init returns early and the value stays true.
     */
    private boolean isMainPocess = true;

    public com.u17.downloader.DownloadController mDownloader;
    /**
     * The default uncaught-exception handler seen before this object installed itself;
     * uncaughtException forwards to it.
     */
    private Thread.UncaughtExceptionHandler mDefaultExceptionHanlder;
    private ConnectChangeReceiver connectChangeReceiver;
    private SimChangeReceiver simChangeReceiver;
    private ComicPreLoadManager mComicPreLoadManager;
    /**
     * Filled by the first runnable posted in exitApp with the pids of the sibling processes that
     * the second runnable kills.
     */
    List<Integer> processIds;

    /**
     * Kept so getU17DraweeController can hand out builders after initDraweeView has run; it is
     * null before that.
     */
    private DraweeControllerBuilderSupplier mImageLoaderDraweeControllerBuilderSupplier;

    private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(8);

    private ThreadPoolExecutor THREAD_POOL_EXECUTOR;

    /**
     * 初始化线程池
     */
    private void initThreadPoolExecutor() {
        int cpuCount = Runtime.getRuntime().availableProcessors();
        int corePoolSize = Math.max(5, Math.min(cpuCount - 1, 4));
        int maxPoolSize = cpuCount * 2 + 1;
        long keepAliveTime = 30L;
        THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime,
                TimeUnit.SECONDS, sPoolWorkQueue);
        THREAD_POOL_EXECUTOR.allowCoreThreadTimeOut(true);
        THREAD_POOL_EXECUTOR.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardOldestPolicy());

    }


    /**
     * 初始化线程
     */
    private void startInitThreadPool() {
        THREAD_POOL_EXECUTOR.execute(new LooperPrepareTask());
        THREAD_POOL_EXECUTOR.execute(new LogoutInitTask());
        THREAD_POOL_EXECUTOR.execute(new X5InitTask());
        THREAD_POOL_EXECUTOR.execute(new UserCacheInitTask());
        THREAD_POOL_EXECUTOR.execute(new SkinInitTask());
        THREAD_POOL_EXECUTOR.shutdown();
    }

    //设置存储路径并重新初始化下载器
    public void setPath(boolean useExternalStorage) {
        boolean commonPlay = !isCurrPlayVersion;
        com.u17.configs.AppConfig.getInstance().setPlayVersion(this, commonPlay);
        com.u17.configs.AppConfig.getInstance().setUseExternalStorage(useExternalStorage);
        initDownloader();
        LogUtils.init();
    }

    /**
     * Runs first among the main-process tasks in init. It starts error reporting, the comic
     * preloader (which closeMainProcess and closeHtmlProcess later cancel) and the stub service.
     */
    private void taskMain5() {
        ErrorReporter.init(this);
        mComicPreLoadManager = ComicPreLoadManager.getInstance();
        mComicPreLoadManager.init(this);
        try {
            Intent intent = new Intent(this, StubService.class);
            // The stub service is started only below Android O, where the platform still allows
            // background service starts. startServiceSafe plus the outer catch keep any failure
            // from breaking startup.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                startServiceSafe(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        task5 = true;
    }

    private void taskWorker1() {
        logoutPresenter = new LogoutHelper();
        initDebugzip();
    }

    private void taskWorker2() {
        initX5Core();
    }

    /**
     * Runs InitUserbyCache synchronously on the calling thread; only the login step inside it is
     * posted to mHandler.
     */
    private void taskWorker3() {
        InitUserbyCache(ResponseLoaderFactory.getGson());
    }

    /**
     * Called from onCreate, so the skin module is set up in every process, not only the main one.
     */
    private void taskWorker4() {
        initSkinModule();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mPackAgeName = getPackageName();
        mU17App = this;
        isCurrPlayVersion = false;
        // An empty package name leaves isCurrPlayVersion false; only an exact match with the play2
        // package sets it to true.
        if (!TextUtils.isEmpty(mPackAgeName) && mPackAgeName.equals("com.u17.comic.phone.play2")) {
            isCurrPlayVersion = true;
        }
        AppConfig.setApplication(this);
        // The steps up to RequestManager run in every process before init decides which process
        // this is. This way image loading, the refresh header, skins and the request manager exist
        // in the main process, in ":html" and in any other process.
        initDraweeView();
        initSmartRefreshLayout();
        taskWorker4();
        RequestManager.getInstance(AppConfig.getApplication());
        // Registered before init so that activeCount counts from the first activity start.
        // isAppActive and exitApp rely on that count.
        initActivityListener();
        init();
    }

    @Override
    public void init() {
        super.init();
        // The main process has a name equal to the package name; secondary processes are named
        // package plus a suffix such as ":html". Everything below depends on this name.
        curProgressName = AndroidUtils.getCurrentProcessName(this);
        if (TextUtils.isEmpty(curProgressName)) {
            /**
             * 获取不到进程名时，调试配置下直接抛出异常
             */
            if (StrictModeConfig.isEnabled()) {
                // With strict mode on, an unreadable process name stops the app at once. Otherwise
                // init returns with only super.init() done.
                throw new RuntimeException("null p nm");
            }
            return;
        }
        isMainPocess = TextUtils.equals(curProgressName, mPackAgeName);
        if (isMainPocess) {
            // The UMeng pre-init and the main setup below run only in the main process.
            UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", null);
        }
        if (isMainPocess) {
            mU17App = this;
            getChannelMsg();
            AppConfig.setApplication(this);
            ApiBaseConfig.initApiBase(this);
            // Installs this object as the default uncaught-exception handler before the rest of
            // the main setup runs, so crashes in the following steps are caught here.
            initExceptionHandler(true);
            initMain();
            // The personalized state is set only when AppConfig.isAdvSwitchManage() is false;
            // either way the current state is logged.
            if (!AppConfig.isAdvSwitchManage()) {
                GlobalSetting.setPersonalizedState(1);
            }
            LogUtils.info("个性化", GlobalSetting.getPersonalizedState() + "");
            // Despite the worker names, these four calls run one after another on the thread that
            // runs init. taskWorker1 must run here because logout and resetUserState use the
            // logoutPresenter it creates.
            taskMain5();
            taskWorker1();
            taskWorker2();
            taskWorker3();
            // Listens for connectivity changes for the whole life of the main process; the
            // receiver is not unregistered in the code shown.
            connectChangeReceiver = new ConnectChangeReceiver();
            IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(connectChangeReceiver, intentFilter);
            // initMain sets isGoogleChannel to false just above, so the SIM-state receiver is
            // registered here unless another thread changes the flag in between.
            if (!AppConfig.isGoogleChannel) {
                simChangeReceiver = new SimChangeReceiver();
                IntentFilter simIntentFilter = new IntentFilter("android.intent.action.SIM_STATE_CHANGED");
                registerReceiver(simChangeReceiver, simIntentFilter);
            }
            initPhotoError();
        } else if (TextUtils.equals(curProgressName, mPackAgeName + ":html")) {
            initHtmlProcess();
        }
    }

    /**
     * Prefers the channel that Walle reads from the APK signature block. When that is empty, it
     * falls back to UMConfigure.sChannel.
     */
    private void getChannelMsg() {
        String channel = WalleChannelReader.getChannel(this);
        if (!TextUtils.isEmpty(channel)) {
            AppConfig.channelName = channel;
        } else {
            AppConfig.channelName = UMConfigure.sChannel;
        }
    }

    private void initPhotoError() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            builder.detectFileUriExposure();
        }
    }

    @Override
    public void initHttpDnsService() {
        httpdns = getHttpdnsService();
        mIHttpDnsWebViewHelper = new HttpDnsWebViewHelper(this);
    }

    private void initDebugzip() {
        com.u17.loader.imageloader.ImageDecodeUtils.encryptOnLoad = false;
    }

    public ComicPreLoadManager getComicPreLoadManager() {
        return mComicPreLoadManager;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public static U17App getInstance() {
        return mU17App;
    }


    @Override
    protected SplitApplicationLike getISplitApplicationLike() {
        return new TinkerAppLike();
    }

    @Override
    protected PermissionProvider getIPermissionItemsProvider() {
        return new StoragePhonePermissions();
    }

    @Override
    public boolean isMainProcess() {
        return isMainPocess;
    }

    /**
     * Re-fetches the DownloadController singleton and initialises it again with this context;
     * setPath uses this after storage paths change.
     */
    private void initDownloader() {
        mDownloader = com.u17.downloader.DownloadController.getInstance();
        mDownloader.init(this);
    }

    /**
     * Lazy access: the first caller in a process where setPath has not run triggers
     * initDownloader.
     */
    public com.u17.downloader.DownloadController getDownloader() {
        if (mDownloader == null) {
            initDownloader();
        }
        return mDownloader;
    }

    private void initMain() {
        try {
            // GrowingIO start-up failures are swallowed so analytics cannot stop the main process
            // from starting.
            initGrowingIO();
        } catch (Exception e) {
        }
        AppConfig.isGoogleChannel = false;
        try {
            // Installs the EventBus default instance with no-subscriber messages logged, no
            // NoSubscriberEvent posted and subscriber exceptions not rethrown. Installing a
            // default twice throws, and the catch absorbs that.
            org.greenrobot.eventbus.EventBus.builder().logNoSubscriberMessages(true).sendNoSubscriberEvent(false).throwSubscriberException(false).installDefaultEventBus();
        } catch (Exception e) {
        }
    }

    @Override
    public boolean isAppActive() {
        // activeCount counts activities started but not yet stopped. For example: A starts (1), B
        // starts (2), A stops (1), so the app is still active; it becomes inactive only when the
        // count falls to 0.
        return activeCount > 0;
    }

    /**
     * True only when the current top task's top activity is one of the listed screens; returns
     * false if the top activity cannot be read.
     */
    public boolean isCanShowNoticeActivity() {
        String topActivity = getTopActivity();
        return isCanShowNoticeActivity(topActivity);
    }

    private boolean isCanShowNoticeActivity(String topActivity) {
        if (TextUtils.isEmpty(topActivity)) {
            return false;
        }
        // topActivity is ComponentName.toString() output, which includes the package and class. A
        // plain substring test is used, so any class whose name contains one of these names also
        // matches.
        return topActivity.contains("FirstActivity") || topActivity.contains("MainActivity") || topActivity.contains("NewComicDetailActivity")
                || topActivity.contains("ComicReadActivity") || topActivity.contains("ClassifyActivity") || topActivity.contains("BookListEditActivity")
                || topActivity.contains("BookListDescriptionActivity") || topActivity.contains("BookListDetailsActivity") || topActivity.contains("DownloadDetailActivity");
    }

    private void initActivityListener() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                LogUtils.debug(TAG, "activity listener " + activity.getClass().getSimpleName()
                        + " onActivityCreated");
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Incremented on start and decremented in onActivityStopped, so configuration
                // changes and moves between activities keep the count balanced.
                activeCount++;
                LogUtils.debug(TAG, "activity listener " + activity.getClass().getSimpleName()
                        + " onActivityStarted, activeCount = " + activeCount);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                LogUtils.debug(TAG, "activity listener " + activity.getClass().getSimpleName()
                        + " onActivityResumed");
            }

            @Override
            public void onActivityPaused(Activity activity) {
                LogUtils.debug(TAG, "activity listener " + activity.getClass().getSimpleName()
                        + " onActivityPaused");
            }

            @Override
            public void onActivityStopped(Activity activity) {
                activeCount--;
                LogUtils.debug(TAG, "activity listener " + activity.getClass().getSimpleName()
                        + " onActivityStopped, activeCount = " + activeCount);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                LogUtils.debug(TAG, "activity listener " + activity.getClass().getSimpleName()
                        + " onActivitySaveInstanceState");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                LogUtils.debug(TAG, "activity listener " + activity.getClass().getSimpleName()
                        + " onActivityDestroyed");
            }
        });
    }

    /**
     * Swallows and logs any exception thrown by startService, so callers never see a failure to
     * start.
     */
    private void startServiceSafe(Intent intent) {
        try {
            startService(intent);
        } catch (Exception e) {
            LogUtils.error(TAG, e.toString());
        }
    }

    private String getTopActivity() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Asks only for the single most recent task and returns "" when there is no list, the list
        // is empty or it has no top activity.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        if (runningTaskInfos != null && !runningTaskInfos.isEmpty() && runningTaskInfos.get(0).topActivity != null)
            return (runningTaskInfos.get(0).topActivity).toString();
        else
            return "";
    }

    public void initPhoneLoginConfig() {
        // Starts the carrier one-tap login manager with this application context.
        CarrierAuthManager.getInstance(this).init(this);
    }

    public void initGDTAdConfig() {
        // Starts the GDT ad SDK with this app's id.
        GDTADManager.getInstance().initWith(this, "YOUR_GDT_APP_ID");
    }

    public void initKleinAdConfig() {
        // The Klein SDK takes its settings as one JSON string. The callback records in AppConfig
        // whether start-up failed: false on success, true on failure with the error code logged,
        // and events are ignored.
        KleinManager.getInstance().initKleinAdSDK(this, "{\"app_id\":\"YOUR_KLEIN_APP_ID\",\"app_bundle\":\"abc.tencent.com\",\"app_version\":\"6.3." + "1" + "\",\"is_debug\":0}", new KleinResponseCallback() {
            @Override
            public void onSuccess(int i) {
                //成功
                AppConfig.getInstance().setInitKleinAdError(false);
            }

            @Override
            public void onFail(int error) {
                //错误
                LogUtils.debug("initKleinSDK", "onFail: " + error);
                AppConfig.getInstance().setInitKleinAdError(true);
            }

            @Override
            public void onEvent(int i) {
            }
        });
    }

    public void initGrowingIO() {
        // Tags events with the app channel, follows LogUtils.debugMode for debug output, enables
        // multi-process collection and tracks every fragment.
        Configuration configuration = new Configuration();
        configuration.setChannel(AppConfig.getChannel(this));
        configuration.setDebugMode(LogUtils.debugMode);
        configuration.setMutiprocess(true);
        configuration.trackAllFragments();
        GrowingIO.startWithConfiguration(this, configuration);
        // GrowingTouch (popups and push) is started only on API levels above Jelly Bean.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
            initGrowingTouch();
        }
    }

    private void initGrowingTouch() {
        EventPopupListener listener = new EventPopupListener() {
            @Override
            public boolean onClicked(String eventId, String eventType, String url) {
                // A popup click opens its URL from the top activity on the ActivityStack when that
                // activity exists and is not finishing. Otherwise the URL is routed from the
                // application context. Either way the source is tagged "growingIO".
                BaseActivity activity = ActivityStack.getInstance().getTopActivity();
                if (activity != null && !activity.isFinishing()) {
                    UrlRouter.routeUrl(activity, url, "growingIO");
                } else {
                    UrlRouter.routeUrl(U17App.this, url, "growingIO");
                }
                // Returns false after routing the URL itself; the other listener callbacks are
                // empty.
                return false;
            }

            @Override
            public boolean popupEventDecideShow(PopupWindowEvent event, EventPopupDecisionAction action) {
                return false;
            }

            @Override
            public void onCancel(String eventId, String eventType) {

            }

            @Override
            public void onLoadSuccess(String eventId, String eventType) {

            }

            @Override
            public void onLoadFailed(String eventId, String eventType, int errorCode, String msg) {

            }

            @Override
            public void onTimeout(String eventId, String eventType) {

            }
        };
        //GrowingTouch sdk配置初始化
        GrowingTouch.startWithConfig(this, new GTouchConfig()
                .setEventPopupShowTimeout(5000)//弹窗图片加载超时时间
                .setEventPopupEnable(true)
                .setPushEnable(true)            //启动GrowingTouch推送功能
                .setDebugEnable(LogUtils.debugMode)
                .setEventPopupListener(listener));
        // Called only after GrowingTouch.startWithConfig, so the popup and app-open event run with
        // the listener set up above.
        GrowingTouch.enableEventPopupAndGenerateAppOpenEvent();
    }

    private void initX5Core() {
        // Starts the X5 WebView core. The callback only logs whether the X5 core or the system
        // WebKit ended up in use; onCoreInitFinished does nothing.
        QbSdk.initX5Environment(this,  new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }
            @Override
            public void onViewInitFinished(boolean isX5) {
                //x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                LogUtils.debug(TAG,"当前浏览器内核为"+(isX5?"x5":"webkit"));
            }
        });
    }

    //通过闹钟定时发送线程统计广播
    private void startThreadCount() {
        final Intent intent = new Intent(this, CountThreadBroadCastReceiver.class);
        AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        if (alarmMgr == null)
            return;
        VdsAgent.onPendingIntentGetBroadcastBefore(this, 0, intent, 0);
        final PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent, 0);
        VdsAgent.onPendingIntentGetBroadcastAfter(this, 0, intent, 0, pi);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            alarmMgr.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), pi);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            alarmMgr.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), pi);
        } else {
            alarmMgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), 5000, pi);
        }
    }

    private void initSkinModule() {
        // Skin loaders and inflaters are registered in this order before loadSkin, so the stored
        // skin is applied through them.
        skin.support.SkinCompatManager.withoutActivity(this)
                .addStrategy(new FestivalSkinLoader())
                .addStrategy(new SkinApkLoader())
                .addStrategy(new CommonSkinLoader())
                .addInflater(new SkinWidgetAttacher())
                .addInflater(new SkinTextAttacher())
                .addInflater(new skin.support.app.SkinAppCompatViewInflater());
        // Applies the skin stored by the skin library.
        skin.support.SkinCompatManager.getInstance().loadSkin();
    }

    private void initHtmlProcess() {
        // Runs only in the ":html" process. It repeats the parts of the main setup that process
        // needs (app reference, Gson, refresh header, preloader, image views, request manager,
        // error reporting, channel), without analytics, receivers or login.
        AppConfig.setApplication(this);
        mU17App = this;
        WebView webView = new WebView(this);
        webView.destroy();
        ResponseLoaderFactory.initGson();
        initSmartRefreshLayout();
        mComicPreLoadManager = ComicPreLoadManager.getInstance();
        mComicPreLoadManager.init(this);
        initDraweeView();
        RequestManager.getInstance(AppConfig.getApplication());
        ErrorReporter.init(this);
        AppConfig.isGoogleChannel = false;
        getChannelMsg();
        initPhotoError();
    }

    private void initSmartRefreshLayout() {
        // Every SmartRefreshLayout in this process that has no header of its own gets a
        // MaterialHeader.
        SmartRefreshLayout.setDefaultRefreshHeaderCreater(new com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater() {
            @NonNull
            @Override
            public com.scwang.smartrefresh.layout.api.RefreshHeader createRefreshHeader(Context context, com.scwang.smartrefresh.layout.api.RefreshLayout layout) {
                return new MaterialHeader(context);
            }
        });
    }

    public void initDraweeView() {
        try {
            // Native libraries must be loaded before the image pipeline starts. A failure throws
            // in debug builds; in other builds it is logged and start-up goes on.
            SoLoader.init(this, 0);
        } catch (Exception e) {
            if (LogUtils.debugMode) {
                throw new RuntimeException("Could not initialize SoLoader", e);
            }
            LogUtils.error(TAG, "SoLoader初始化失败");
        }
        // initialize must run before getInstance, because the fetcher comes from the pipeline it
        // builds.
        ImagePipelineFactory.initialize(this);
        ImageFetcher imageFetcher = ImagePipelineFactory.getInstance().getImageFetcher();

        // U17DraweeView takes its controller builders from this supplier, so image views should
        // not be inflated before this runs.
        mImageLoaderDraweeControllerBuilderSupplier = new DraweeControllerBuilderSupplier(this, imageFetcher);
        U17DraweeView.initialize(mImageLoaderDraweeControllerBuilderSupplier);
    }

    @Override
    public ImageLoaderDraweeControllerBuilder getU17DraweeController() {
        // Returns a new builder from the supplier, or null when initDraweeView has not run in this
        // process.
        if (null != mImageLoaderDraweeControllerBuilderSupplier) {
            return mImageLoaderDraweeControllerBuilderSupplier.get();
        }
        return null;
    }

    /**
     * 首次初始化时按渠道关闭游戏相关开关
     */
    private void checkGame() {
        AppConfig appConfig;
        if (AppConfig.getInstance().isFirstInitGame()) {
            String channel = AppConfig.getChannel(this);
            if (!TextUtils.isEmpty(channel)) {
                if (channel.equalsIgnoreCase("ANZHI") || channel.equalsIgnoreCase("XIAOMI")
                        || channel.equalsIgnoreCase("shoujiMM") || channel.equalsIgnoreCase("aiqiyi")
                        || channel.equalsIgnoreCase("vivo") || channel.equalsIgnoreCase("NearMe")) {
                    appConfig = AppConfig.getInstance();
                    appConfig.setHasGame(false);
                }

                if (channel.equalsIgnoreCase("shoujiMM")) {
                    appConfig = AppConfig.getInstance();
                    appConfig.setHasOpenVipByPhone(false);
                }
            }

            appConfig = AppConfig.getInstance();
            appConfig.setFirstInitGame(false);
        }
    }


    //异常闪退时捕获记录
    public void initExceptionHandler(boolean enable) {
        // The earlier handler is saved only when it is not already this object. A second call
        // therefore cannot make uncaughtException forward to itself.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            Thread.UncaughtExceptionHandler exceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
            mDefaultExceptionHanlder = exceptionHandler;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
        if (enable || "release".equals("alpha")) {
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // A stack trace is uploaded only when LogUtils accepts this throwable and reporting is on.
        // A null trace string is skipped.
        if (LogUtils.shouldReport(e) && LogUtils.reportEnabled) {
            LogUtils.log(TAG, "now catch an error!");
            String errorStack = LogUtils.getStackTrace(e);
            if (errorStack != null) {
                CustomBugIntentService.startCrashDetailUpload(this,errorStack);
            }
        }
        // Forwards to the handler that was installed before, unless it is the current default
        // handler, so the crash still reaches that handler.
        if (mDefaultExceptionHanlder != null && mDefaultExceptionHanlder != Thread.getDefaultUncaughtExceptionHandler()) {
            mDefaultExceptionHanlder.uncaughtException(t, e);
        }
        // Every uncaught exception ends in exitApp, after reporting and forwarding.
        exitApp();
    }

    /**
     * Upload offline comment data when the network is connected
     */
    private void upLoadCommentOffLineData() {
        if (DensityUtils.isNetworkConnected(this)) {
            OffLineDataRecorder offLineDataRecorder = OffLineDataRecorder.getInstance(this);
            offLineDataRecorder.uploadCommentLikeFile(this
                    , OffLineDataRecorder.fileNameFor(UserManager.getLoginKey()));
        }
    }

    /**
     * 上传设备信息
     */
    public void uploadDeviceInfo() {
        // Runs only while AppConfig still asks for an upload. When AppConfig.getDeviceId2() is
        // empty, the installation id is used as the device id.
        if (AppConfig.isNeedUploadDeviceInfo()) {
            String deviceId = AppConfig.getDeviceId2();
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = InstallationId.getInstallationId(this);
            }
            String version = Build.VERSION.RELEASE;
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);

            // The screen size is sent as width*height in pixels; for example, 1080 by 1920 becomes
            // "1080*1920".
            String wh = dm.widthPixels + "*" + dm.heightPixels;
            String type = Build.BRAND;
            String url = ApiUrls.buildDeviceInfoParams(this, deviceId, version, wh, type);

            ResponseLoaderFactory.createLoader(this, url
                    , DeviceInfoAddRD.class).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<DeviceInfoAddRD>() {
                @Override
                public void onSuccess(DeviceInfoAddRD data) {
                    // The server's hasRead answer sets two flags: true records that the device has
                    // reads and stops later uploads; false keeps the upload pending.
                    if (null != data) {
                        boolean hasRead = data.isHasRead();
                        AppConfig.setDeviceHasUserRead(hasRead);
                        AppConfig.setNeedUploadDeviceInfo(!hasRead);
                    }
                }

                // Errors are ignored, so the upload flag stays set and the next call sends the
                // data again.
                @Override
                public void onError(int exceptionCode, String errorMessage) {

                }
            }, this, false);
        }
    }

    /**
     * 自动登录
     */
    private void autoLogin() {
        // Runs only when a login key was saved earlier. The server reply replaces the key and the
        // user, and it is dropped silently when the user is missing or the request fails.
        if (!TextUtils.isEmpty(UserManager.getLoginKey())) {
            String url = ApiUrls.autoLoginUrl(this, true);

            ResponseLoaderFactory
                    .createLoader(this, url, UserReturnData.class)
                    .load(new GsonVolleyLoaderForObject.ObjectLoadCallback<UserReturnData>() {

                @Override
                public void onSuccess(UserReturnData data) {

                    if (null != data && null != data.getUser()) {
                        try {
                            UserManager.setLoginKey(data.getSesionkey());
                            UserEntity user = data.getUser();
                            UserManager.login(user);
                            // When the server says the user's favourites are not yet synced
                            // (isFavRed false), a read-record sync is started.
                            if (user != null) {
                                // 收藏未同步的同步下服务器收藏书籍
                                if (!user.isFavRed()) {
                                    FavoriteManager.getInstance().startReadRecordSync();
                                }
                            }
                            // A missing userLastRead clears the stored last-read entry instead of
                            // keeping the old one.
                            if (null != data.userLastRead) {
                                AppConfig.setLastRead(data.userLastRead);
                            } else {
                                AppConfig.setLastRead((UserLastRead) null);
                            }
                            // Tags the push channel with the user id so pushes can target this
                            // user.
                            PushTagHandler.getInstance().setTag(""
                                    + user.getUserId());

                            //判断是否需要下载默认收藏
                            if (AppConfig.isNeedLoadDefaultFavourite() && data.getUser().isFavRed()) {
                                // When a default-favourites download is pending but the server
                                // already holds synced favourites, the pending mark is cleared and
                                // the local favourites are dropped.
                                AppConfig.markFavouriteLoadedRemote();
                                FavoriteManager.getInstance().clearFavorites();
                            }
                        } catch (Exception e) {
                            // Any exception while applying the login is caught and logged only in
                            // debug mode, so a bad reply leaves whatever state was already
                            // applied.
                            if (LogUtils.debugMode) {
                                LogUtils.log("autoLogin()", e.toString());
                            }
                        }
                    }
                }

                @Override
                public void onError(int exceptionCode, String errorMessage) {
                }
            }, this);

        }
    }

    public boolean isCurrentActivityVisiable() {
        // Uses the top of the app's own ActivityStack and its started flag; false when the stack
        // is empty.
        BaseActivity topActivity = ActivityStack.getInstance().getTopActivity();
        return topActivity != null && topActivity.started;
    }

    private void getAllInstalledPackage() {
        installedSet.clear();
        PackageManager packageManager = getPackageManager();
        List<ApplicationInfo> info = packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);

        if (!CommonUtil.isEmptyList(info)) {
            for (int i = 0; i < info.size(); i++) {
                if ((info.get(i).flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0 || (info.get(i).flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    installedSet.add(info.get(i).packageName);
                }
            }
        }
    }

    class SkinInitTask implements Runnable {

        @Override
        public void run() {
            initSkinModule();
        }
    }

    class LooperPrepareTask implements Runnable {

        @Override
        public void run() {
            Looper.prepare();
        }
    }

    class X5InitTask implements Runnable {

        @Override
        public void run() {
            initX5Core();
        }
    }

    class DraweeInitTask implements Runnable {

        @Override
        public void run() {
            Looper.prepare();
            initDraweeView();
            task3 = true;
        }
    }

    class LogoutInitTask implements Runnable {

        @Override
        public void run() {

            logoutPresenter = new LogoutHelper();
            initDebugzip();
        }
    }

    class UserCacheInitTask implements Runnable {

        @Override
        public void run() {
            RequestManager.getInstance(AppConfig.getApplication());
            InitUserbyCache(ResponseLoaderFactory.getGson());
        }
    }

    /**
     * Restores the signed-in user at start-up. It is skipped while the "FirstOpen338" flag is
     * true, and that flag reads as true when it was never set.
     */
    public void InitUserbyCache(Gson gson) {
        if (PreferenceStore.getBoolean("FirstOpen338", true))
            return;
        //检查用户信息的缓存
        String json = PreferenceStore.getString("key_user_cache", "");
        if (!TextUtils.isEmpty(json)) {
            // The cached UserEntity JSON is parsed on the calling thread. Login and the follow-up
            // autoLogin are posted to mHandler so they run on the handler's thread.
            final UserEntity cachedUser = gson.fromJson(json, UserEntity.class);
            final U17App context = U17App.getInstance();
            context.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    UserManager.login(cachedUser, true);
                    autoLogin();
                }
            });
        } else {
            // Without the current cache, the user is taken from the "user" entry in the
            // "data_config" preferences, if that entry exists.
            SharedPreferences userPref = AppConfig.getApplication()
                    .getSharedPreferences("data_config", Context.MODE_PRIVATE);
            String userJson = userPref.getString("user", "");

            if (!TextUtils.isEmpty(userJson)) {

                OSPUser otherUser = gson.fromJson(userJson, OSPUser.class);

                Type type = new TypeToken<BaseResponsData<OUserReturnData>>() {
                }.getType();

                // The stored OSPUser wraps a full server response in jsonData. It is parsed as
                // BaseResponsData of OUserReturnData to reach the user.
                BaseResponsData<OUserReturnData> rd = gson.fromJson(otherUser.jsonData, type);

                if (null != rd && null != rd.returnData) {

                    if (null != rd.returnData.user) {
                        UserEntity user = rd.returnData.user.convertUserEntitiy();
                        UserManager.login(user);

                        SharedPreferences.Editor editor = AppConfig.getApplication()
                                .getSharedPreferences("data_config",
                                        Context.MODE_PRIVATE)
                                .edit();
                        // After a successful login the entry is overwritten with "", so the
                        // isEmpty check above skips it on later starts. commit() writes
                        // synchronously.
                        editor.putString("user", "");
                        editor.commit();

                    }
                }
            }
        }
    }

    /**
     * Starts the HTTP-DNS detection service. A failure is logged only in debug mode and never
     * reaches the caller.
     */
    public void checkHttpDnsConfigFromServer() {
        try {
            HttpDnsDetectorService.start(this);
        } catch (Exception e) {
            if (LogUtils.debugMode) {
                LogUtils.log(TAG, e);
            }
        }
    }

    /**
     * 从友盟后台获取配置
     */
    public void configUmengParams() {
        // Fetches the online parameters, then reads three switches from them.
        OnlineConfigAgent.getInstance().updateOnlineConfig(this);
        String isReportError = OnlineConfigAgent.getInstance()
                .getConfigParams(getInstance(), "isReportReadEntityError");
        // Each switch is on (1) only when its value is exactly "1"; a missing, empty or other
        // value gives 0.
        if (!TextUtils.isEmpty(isReportError) && isReportError.equals("1")) {
            AppConfig.getInstance().setReportReadEntityError(1);
        } else {
            AppConfig.getInstance().setReportReadEntityError(0);
        }

        String isReportHttpError = OnlineConfigAgent.getInstance()
                .getConfigParams(getInstance(), "isReportHttpErrorV5.5.3");
        if (!TextUtils.isEmpty(isReportHttpError) && isReportHttpError.equals("1")) {
            AppConfig.getInstance().setReportHttpError(1);
        } else {
            AppConfig.getInstance().setReportHttpError(0);
        }

        String isAutoJumpDebug = OnlineConfigAgent.getInstance()
                .getConfigParams(getInstance(), "autoJumpDebug");
        if (!TextUtils.isEmpty(isAutoJumpDebug) && isAutoJumpDebug.equals("1")) {
            AppConfig.getInstance().setAutoJumpDebug(1);
        } else {
            AppConfig.getInstance().setAutoJumpDebug(0);
        }
    }

    /**
     * logoutPresenter is created only by taskWorker1 in the main process's init, so this must run
     * after that.
     */
    public void logout() {

        logoutPresenter.logoutAndClearData();
        String currSkin = skin.support.SkinCompatManager.getInstance().getCurSkinName();
        // The skin is reset only when the active skin is the one AppConfig recorded as current;
        // the recorded name is then cleared.
        if (!TextUtils.isEmpty(currSkin) && currSkin.equals(AppConfig.getInstance().getCurrentSkinName())) {
            skin.support.SkinCompatManager.getInstance().restoreDefaultTheme();
            AppConfig.getInstance().setCurrentSkinName("");
        }
    }

    @Override
    public void exitApp() {
        // The process walk waits 400 ms while the "FirstOpen338" flag is true (its default) and
        // runs at once otherwise. In both cases it runs before the 1000 ms kill step.
        int delayMillis = 0;
        if (PreferenceStore.getBoolean("FirstOpen338", true)) {
            delayMillis = 400;
        }
        // Lists the running processes. Sibling pids are gathered into processIds, and the main
        // process's own work is stopped.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                processIds = new ArrayList<>();

                ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

                List<ActivityManager.RunningAppProcessInfo> processInfoList = manager.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo info : processInfoList) {
                    // When a ":html" process is listed, closeHtmlProcess runs in this process and
                    // that process's pid is kept for the kill step. ":pushcore" and ":gcsdk" pids
                    // are only kept.
                    if (TextUtils.equals(info.processName, mPackAgeName + ":html")) {
                        closeHtmlProcess();
                        processIds.add(info.pid);
                    } else if (TextUtils.equals(info.processName, mPackAgeName + ":pushcore")) {
                        processIds.add(info.pid);
                    } else if (TextUtils.equals(info.processName, mPackAgeName)) {
                        // For the process named exactly after the package, closeMainProcess stops
                        // its service, downloads, preloads, requests and activities.
                        closeMainProcess();
                    } else if (TextUtils.equals(info.processName, mPackAgeName + ":gcsdk")) {
                        processIds.add(info.pid);
                    }
                }
            }
        }, delayMillis);
        // Both runnables go through mHandler, so this runs after the process walk has filled
        // processIds.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // An activity started again during the delay cancels the whole kill step, and
                // every process keeps running.
                if (isAppActive()) {
                    return;
                }
                for (Integer id : processIds) {
                    Process.killProcess(id);
                }
                // The listed siblings are killed first, then this process, and System.exit(0)
                // follows.
                Process.killProcess(Process.myPid());
                System.exit(0);
            }
        }, 1000);
    }

    /**
     * Stops the stub service, halts every download and preload, cancels every queued Volley
     * request (the filter returns true for each) and finishes every tracked activity.
     */
    private void closeMainProcess() {
        Intent gtIntent = new Intent(this, StubService.class);
        stopService(gtIntent);
        DownloadController downloadController = DownloadController.getInstance();
        if (null != downloadController) downloadController.stopAllTasks();
        if (null != mComicPreLoadManager) mComicPreLoadManager.cancelAllTasks();
        RequestManager.getInstance(AppConfig.getApplication()).getRequestQueue()
                .cancelAll(new RequestQueue.RequestFilter() {
                    @Override
                    public boolean apply(Request<?> request) {
                        return true;
                    }
                });
        ActivityStack.getInstance().finishAll();
    }

    /**
     * Does the same teardown as closeMainProcess except for the stub service and the downloader.
     */
    private void closeHtmlProcess() {
        if (null != mComicPreLoadManager)
            mComicPreLoadManager.cancelAllTasks();
        RequestManager.getInstance(AppConfig.getApplication()).getRequestQueue()
                .cancelAll(new RequestQueue.RequestFilter() {
                    @Override
                    public boolean apply(Request<?> request) {
                        return true;
                    }
                });
        ActivityStack.getInstance().finishAll();
    }

    @Override
    public void gotoFeedback() {
        // When a user is logged in, their id and phone number are attached to the feedback session
        // before it opens. A JSON error is only printed.
        if (UserManager.getCurrentUser() != null) {
            JSONObject info = new JSONObject();
            try {
                info.put("userId", UserManager.getCurrentUser().getUserId());
                info.put("mobile", UserManager.getCurrentUser().getPhoneNumber());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            FeedbackAPI.setAppExtInfo(info);
        }
        FeedbackAPI.openFeedbackActivity();
    }

    @Override
    public void resetUserState(final int reason) {
        // Only the first call until the next gotoLogin does anything; later calls return at once.
        if (!isClearingUserData) {
            isClearingUserData = true;
            getHandler().post(new Runnable() {

                @Override
                public void run() {
                    U17App.this.logoutPresenter.logoutQuietly();
                    Intent intent = new Intent(U17App.this, MainActivity.class);
                    // NEW_TASK lets the application context start the activity. CLEAR_TOP brings
                    // an existing MainActivity to the front, and the extras open tab 3 with the
                    // reset reason.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("tab_position", 3);
                    intent.putExtra(AppConfig.EXTRA_RESET_USER, true);
                    intent.putExtra(AppConfig.EXTRA_RESET_REASON, reason);
                    startActivity(intent);

                }
            });
        }
    }

    @Override
    public void gotoLogin(Activity activity) {
        // Clears the reset guard, so a later resetUserState can run again.
        isClearingUserData = false;
        LoginActivity.startLogin(activity);
    }

    @Override
    public WebViewHelper getGoogleAdsCreator() {
        // Returns an EmptySplitView as the Google ads creator.
        return new EmptySplitView();
    }

    @Override
    public boolean isCheckUpdateEnabled() {
        // Update checks are enabled.
        return true;
    }

}
