/*
 * Sets up process-wide state for the app and hands it to the rest of the code through
 * getInstance() and static fields. onCreate picks an init path by process name. The main process
 * opens the database, builds the managers and preferences, reads the channel from manifest
 * metadata, restores the saved user, finds storage and cache paths, measures the screen and starts
 * stats. Screen sizes, cache paths, the current user and the lazily built visit strategies are
 * static and shared. StartupTask reports the device, checks the login and scans installed packages
 * off the main thread. releaseResources tears things down once.
 */
package com.u17.phone;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.quararex.woa.android.OpenAPI;
import com.u17.core.cache.FileCache;
import com.u17.comic.imageloader.ImageFetcher;
import com.u17.core.parser.JsonReader;
import com.u17.core.parser.JsonWriter;
import com.u17.core.util.AppUtil;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.DataTypeUtils;
import com.u17.configs.StrictModeManager;
import com.u17.core.visit.VisitResult;
import com.u17.core.visit.VisitStrategy;
import com.u17.core.visit.impl.JsonVisitor;
import com.u17.phone.common.AccountApi;
import com.u17.phone.common.ApiUrls;
import com.u17.phone.common.parser.DeviceInfoParser;
import com.u17.phone.common.parser.UserJsonParser;
import com.u17.phone.util.FileCacheFactory;
import com.u17.phone.util.Logger;
import com.u17.phone.util.PreferenceStore;
import com.u17.core.visit.AsynVisitorStrategy;
import com.u17.phone.stats.UmengStats;
import com.u17.phone.db.DataBaseUtils;
import com.u17.phone.manager.Activitystack;
import com.u17.phone.manager.FavoriteManager;
import com.u17.phone.manager.downLoad.ComicInfoManager;
import com.u17.phone.manager.downLoad.DownLoadStrorageTool;
import com.u17.phone.manager.downLoad.DownLoadTaskPool;
import com.u17.phone.manager.downLoad.DownloadManager;
import com.u17.phone.manager.downLoad.TucaoStoregeTool;
import com.u17.phone.manager.read.ComicPreLoadManager;
import com.u17.phone.model.User;
import com.u17.phone.service.ComicServiceHelper;
import com.u17.phone.ui.BaseActivity;
import com.u17.phone.ui.UpdateManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.acra.annotation.ReportsCrashes;
import org.acra.util.Installation;

/**
 * 应用的application类
 */
@ReportsCrashes(formKey = "YOUR_ACRA_FORM_KEY")
public class U17Comic extends Application {


    public static final String appKey = "YOUR_APP_KEY";
    public static final String secretKey = "YOUR_SECRET_KEY";
    public static final String appId = "YOUR_APP_ID";
    public static final int DEFAULT_MODE = 1;
    private static final boolean debugEnabled = false;
    /**
     * Filled by initScreenMetrics from the display metrics; it stays 0 until that has run.
     */
    public static int densityDpi;

    public String getSourceTag() {
        return sourceTag;
    }


    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }


    public String getReferrer() {
        return referrer;
    }


    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    /**
     * sourceTag and referrer are only read and written through their getters and setters; nothing
     * else in this class reads them.
     */
    private String sourceTag;

    private String referrer;

    private static final String logTag = "U17Comic";

    /** 单例对象 */
    private static U17Comic instance = null;

    /** app的context */
    public static Context appContext;
    /** 缓存目录 */
    public static ArrayList<String> cachePaths = new ArrayList<String>();
    // 屏幕的基础参数
    public static float density;
    public static float scaleWidth;
    public static float scaleHeight;
    public static float fontScale;
    private static String sdcardPath = "";
    private static String outsideSdcardPath = "";
    // 在安裝了的应用
    public static HashSet<String> installedPackages = new HashSet<String>();
    /** 登陆用户 */
    static User currentUser = null;
    // 当前是处于前台还是后台
    public boolean isBackground = false;
    /**
     * Assigned in initManagers, so pushActivity, popActivity, getCurrentActivity and
     * releaseResources need the main-process init to have run first.
     */
    private Activitystack activityStack;
    // 是否4.0以上的sdk
    public static boolean modernApiSupported = true;
    /**
     * The three strategies are static and built on first request. releaseResources destroys and
     * nulls singleVisitStrategy and dsStrategy, so a later getter call builds fresh ones.
     */
    private static VisitStrategy singleVisitStrategy = null;
    private static VisitStrategy dsStrategy = null;
    private static VisitStrategy dsStrategyAlt = null;
    private DownLoadTaskPool downloadTaskPool; // 当前的下载的任务池
    private ComicInfoManager comicInfoManager; // 漫画信息管理者
    /**
     * Filled by initScreenMetrics; screenWidth always holds the shorter side and screenHeight the
     * longer, whatever the orientation at startup.
     */
    public static int screenWidth = 0;// 屏幕的宽度
    public static int screenHeight = 0;// 屏幕的高度
    public static int displayHeight = 0;// 屏幕的实际高度（含虚拟按键栏），与screenHeight之差即虚拟按键栏的高度
    public static int pageSize = 25;
    private static DownLoadStrorageTool storageTool;
    /**
     * Kept as an Integer so that null means the heap class has not been queried yet;
     * getMemoryClass2 fills it once.
     */
    static private Integer memoryClass = null;
    private ImageFetcher imageFetcher;
    private static FavoriteManager favoriteManager;
    private DownloadManager downloadManager;
    private DataBaseUtils dataBaseUtils;
    private ComicPreLoadManager preLoadManager;
    private FileCacheFactory fileCacheFactory;
    private static AccountApi dataManager;
    private boolean destroyed = false;
    private static TucaoStoregeTool tucaoStorage;

    public static Set<Integer> bookmarkIds = new HashSet<Integer>();
    public static Set<Integer> downloadingIds = new HashSet<Integer>();
    private static String appDataDir;
    /**
     * Gates scheduleLoadCheck: LoadCheckRunnable is only posted while this is false.
     */
    boolean isLoaded = false;

    /**
     * Built during field initialization, which runs on the main thread because the platform
     * constructs the Application there. Runnables posted from StartupTask's worker thread
     * therefore run on the main thread.
     */
    private Handler mainHandler = new Handler();

    /**
     * Stays empty when the manifest lookup in initMainProcess fails or has no channel entry.
     */
    private String channel = "";

    private LocalBroadcastManager broadcastManager;

    public boolean isForeground = false;

    /** 应用曾整个退到后台（启动页据此决定是否直接进入书架） */
    public boolean isFullAppBackground = false;
    /** 在线参数 is_grasp_comicId：是否记录漫画id */
    public boolean graspComicId = false;
    /** 在线参数 google_report：是否上报统计 */
    private boolean googleReport = false;
    /** 在线参数 count_cdn_img_load_duration：是否统计图片加载时间 */
    private boolean countCdnImgLoadDuration = false;

    public void setGoogleReport(boolean googleReport) {
        this.googleReport = googleReport;
    }

    public void setCountCdnImgLoadDuration(boolean countCdnImgLoadDuration) {
        this.countCdnImgLoadDuration = countCdnImgLoadDuration;
    }

    /** 应用的数据访问线程（同 getDsStrategy） */
    public VisitStrategy getVisitorManager() {
        // Returns the same lazily built object as getDsStrategy, so both names share one queue.
        return getDsStrategy();
    }


    public String getChannel() {
        return channel;
    }

    public void setBackground(boolean isBackground) {

    }


    private NotificationManager notificationManager;

    /**
     * Returns null, after logging an error, if it is called before onCreate has stored the
     * instance.
     */
    public static U17Comic getInstance() {
        if (instance == null) {
            Logger.e(logTag, "===============>启动程序出错");
        }
        return instance;
    }

    /**
     * Built on first call and kept in the static field until releaseResources destroys it.
     */
    public VisitStrategy getSingleVisitStrategy() {
        if (singleVisitStrategy == null)
            singleVisitStrategy = new AsynVisitorStrategy(1, "singleds", 1);
        return singleVisitStrategy;
    }

    public VisitStrategy getDsStrategy() {
        if (null == dsStrategy) {
            dsStrategy =  new AsynVisitorStrategy(2, "ds", 5);
        }
        return dsStrategy;
    }

    /**
     * Built with the same arguments as dsStrategy, but it is a separate object. releaseResources
     * leaves it in place.
     */
    public VisitStrategy getDsStrategyAlt() {
        if (null == dsStrategyAlt) {
            dsStrategyAlt =  new AsynVisitorStrategy(2, "ds", 5);
        }
        return dsStrategyAlt;
    }

    public ComicInfoManager getComicInfoManager() {
        return comicInfoManager;
    }

    /**
     * 获取堆内存的大小
     */
    public static int getMemoryClass2() {
        // The heap class is queried once and cached. It uses appContext, so it must not be called
        // before initMainProcess has assigned that field.
        if (memoryClass == null) {
            memoryClass = ((ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        }
        return memoryClass;
    }

    @Override
    public void onCreate() {
        // Applied first so that the policy covers everything that follows in startup.
        StrictModeManager.applyPolicy();

        // Stored before super.onCreate and before the process check, so getInstance works during
        // init and also in the push process.
        instance = this;

        super.onCreate();

        // The platform calls onCreate once in each process the app runs in. The process name
        // decides which init runs.
        String processName = AppUtil.getCurProcessName(this);

        // With no name, startup throws only when strict mode is on; otherwise no init runs at all.
        if(TextUtils.isEmpty(processName)) {
            if(StrictModeManager.isEnabled()) {
                throw new RuntimeException("null p nm");
            }
        } else if(TextUtils.equals(processName, AppUtil.MAIN_PROCESS_NAME)) {
            initMainProcess();
        } else if(TextUtils.equals(processName, AppUtil.PUSH_PROCESS_NAME)) {
            initPushProcess();
        } else {
            // An unrecognised process name is handled the same way: it throws under strict mode
            // and is skipped silently otherwise.
            if(StrictModeManager.isEnabled()) {
                throw new RuntimeException("unkown ps:" + processName);
            }
        }
    }

    private void initMainProcess() {

        long start = System.currentTimeMillis();

        initDatabase();

        Logger.d("U17Comic onCreate()",
                "application is inited");

        initManagers();

        PreferenceStore.getInstance().init();

        fileCacheFactory = new FileCacheFactory();
        appDataDir = "";
        ApplicationInfo info = null;

        // GET_META_DATA is needed, otherwise ApplicationInfo.metaData is not filled in.
        try {
            info = getPackageManager().getApplicationInfo(
                    getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // If the package lookup failed, info is null and channel keeps its empty default.
        if (info != null) {
            channel = info.metaData.getString("UMENG_CHANNEL");
        }

        // TextUtils.isEmpty also guards against getString returning null for a missing key, so
        // trim only runs on a real value.
        if (!TextUtils.isEmpty(channel)) {
            channel = channel.trim();
        }

        restoreUser();

        // appContext is assigned only here, after the managers and the restored user are set up;
        // static helpers such as getMemoryClass2 and the toast in StartupTask depend on it.
        appContext = this;

        // Storage detection fills sdcardPath and outsideSdcardPath; initCachePaths then builds its
        // own list from ContextUtil.getSDPath.
        detectStoragePaths();
        initCachePaths();

        OpenAPI.init(appContext);

        initScreenMetrics();
        checkSdkVersion();
        // 初始化umeng数据
        UmengStats.getInstance(this).init();

        long end = System.currentTimeMillis();
    }

    /**
     * The push process gets no setup beyond strict mode and the stored instance, so managers,
     * database and screen fields stay unset there.
     */
    private void initPushProcess() {

    }


    /**
     * 设置一些基础的管理者
     */
    public void initManagers() {
        // favoriteManager is static, while the other managers are instance fields; all of them
        // come from their classes' getInstance calls.
        favoriteManager = FavoriteManager.getInstance();
        preLoadManager = ComicPreLoadManager.getInstance();
        preLoadManager.initManager(this);
        downloadManager = DownloadManager.getInstance(this);
        comicInfoManager = ComicInfoManager.getInstance();
        downloadTaskPool = DownLoadTaskPool.getInstance();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        broadcastManager= LocalBroadcastManager.getInstance(getApplicationContext());
        activityStack = Activitystack.getInstance();
        imageFetcher = ImageFetcher.getInstance(getApplicationContext());
    }

    /**
     * 设置缓存目录列表
     */
    private void initCachePaths() {
        // The list is only filled when it is empty, so a repeated call does not add duplicate
        // entries. Each of the ten entries is a subfolder of /u17phone/cache under the SD path.
        if (DataTypeUtils.isEmpty(cachePaths)) {
            cachePaths.add(ContextUtil.getSDPath() + "/u17phone/cache/app");
            cachePaths.add(ContextUtil.getSDPath() + "/u17phone/cache/cover");
            cachePaths.add(ContextUtil.getSDPath() + "/u17phone/cache/comment");
            cachePaths.add(ContextUtil.getSDPath() + "/u17phone/cache/classify");
            cachePaths.add(ContextUtil.getSDPath() + "/u17phone/cache/comicinfo");
            cachePaths.add(ContextUtil.getSDPath()
                    + "/u17phone/cache/chapterdetail");
            cachePaths.add(ContextUtil.getSDPath() + "/u17phone/cache/tag");
            cachePaths.add(ContextUtil.getSDPath() + "/u17phone/cache/image");
            cachePaths.add(ContextUtil.getSDPath()
                    + "/u17phone/cache/chapterstate");
            cachePaths.add(ContextUtil.getSDPath()
                    + "/u17phone/cache/comicdetail");
        }
    }

    public ComicPreLoadManager getPreLoadManager() {
        return preLoadManager;
    }

    /**
     * 获取本地的广播管理者
     */
    public LocalBroadcastManager getBroadcastManager(){
        return broadcastManager;
    }

    /**
     * 获取下载任务池。
     */
    public DownLoadTaskPool getDownloadTaskPool() {
        return downloadTaskPool;
    }

    /**
     * 获取储存工具
     */
    public DownLoadStrorageTool getStorageTool() {
        // Created on first use and stored statically, so every caller shares one tool.
        if (storageTool == null) {
            storageTool = new DownLoadStrorageTool(this, 2);
        }
        return storageTool;
    }

    public DownloadManager getDownloadManager() {
        return downloadManager;
    }

    /**
     * 提供整个应用程序所有的文件缓存实例。
     *
     * @param path 文件的路径
     */
    public FileCache getFileCache(String path) {
        // initMainProcess also creates the factory; this null check covers calls made before that,
        // or in a process that skipped it.
        if (fileCacheFactory == null) {
            fileCacheFactory = new FileCacheFactory();
        }
        return fileCacheFactory.getFileCache(path, this);
    }

    public void initDatabase() {
        dataBaseUtils = DataBaseUtils.getInstance(
                getApplicationContext());

    }

    public AccountApi getDataManager() {
        // Created on first call and held statically for the life of the process.
        if (dataManager == null) {
            dataManager = new AccountApi();
        }
        return dataManager;
    }

    public DataBaseUtils getDataBaseUtils() {
        return dataBaseUtils;
    }

    /**
     * 检查当前sdk的版本
     */
    private void checkSdkVersion() {
        // ICE_CREAM_SANDWICH is API level 14, so only devices below 4.0 clear the flag.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            modernApiSupported = false;
        }
    }

    public String getOutsideSdcardPath() {
        return outsideSdcardPath;
    }

    public String getSdcardPath() {
        return sdcardPath;
    }

    /**
     * 探测sd卡的路径
     */
    private void detectStoragePaths() {
        // The check with 1 is paired with the outside card root and the check with 0 with the
        // primary SD path. Each path stays an empty string when its card is absent.
        if (ContextUtil.isSdcardExsits(1, this)) {
            outsideSdcardPath = ContextUtil.getOutSideSdCardRootDir(this);
        }
        if (ContextUtil.isSdcardExsits(0, this)) {
            sdcardPath = ContextUtil.getSDPath();
        }
    }

    /**
     * 初始化屏幕的参数
     */
    public void initScreenMetrics() {
        // Example: a device started in landscape reports 1280x720; after the swap screenWidth is
        // 720 and screenHeight is 1280.
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // 对调，一直保持height>width
        if (screenWidth > screenHeight) {
            int temp = screenWidth;
            screenWidth = screenHeight;
            screenHeight = temp;
        }
        DisplayMetrics realDm = new DisplayMetrics();
        // getRealMetrics exists from API 17; below it the metrics without the navigation bar are used.
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(realDm);
        } else {
            display.getMetrics(realDm);
        }
        // Taking the max of the real width and height makes this the long side in either
        // orientation. For example, a real 1920 against a usable 1794 gives a 126-pixel navigation
        // bar.
        displayHeight = Math.max(realDm.widthPixels, realDm.heightPixels);
        density = getApplicationContext().getResources().getDisplayMetrics().density;
        densityDpi = getApplicationContext().getResources().getDisplayMetrics().densityDpi;
        // 预置机与实机的比例
        scaleWidth = ((float) screenWidth) / 480.0f;
        scaleHeight = ((float) screenHeight) / 800.0f;
    }

    /**
     * key任意
     * timegap间隔
     * 根据key判断是否超过了时间间隔，超过返回true
     * @param key
     * @param timeGap
     */
    public boolean isCooldownExpired(String key, long timeGap) {
        // Returns true when no time is stored (0) or when the elapsed time is strictly greater
        // than the gap. With last=10000, now=70000 and gap=60000 the result is false. The method
        // does not update the stored time.
        long now = System.currentTimeMillis();
        long lastRefreshTime = AppSettings.getInstance().getLastTime(key);
        return lastRefreshTime == 0 || now - lastRefreshTime > timeGap;
    }

    /**
     * 检查应用更新
     */
    final void checkForUpdates() {
        final UpdateManager manager = new UpdateManager();
        manager.checkUpdate(false, true);
    }

    public ImageFetcher getImageFetcher() {
        return imageFetcher;
    }

    /**
     * 获取收藏管理者。
     */
    public FavoriteManager getFavoriteManager() {
        return favoriteManager;
    }

    /**
     * 获取当前显示的activity()
     * 通过此activty来操作主界面的界面更新
     */
    public BaseActivity getCurrentActivity() {
        // The cast throws ClassCastException if the top activity is not a BaseActivity.
        return (BaseActivity) activityStack.currentActivity();
    }

    /**
     * 加入一个活动的activity
     *
     * @param activity
     */
    public void pushActivity(Activity activity) {
        // Delegates to the shared stack; getCurrentActivity reads the same stack.
        activityStack.pushActivity(activity);
    }

    /**
     * 移除一个活动的activity
     *
     * @param activity
     */
    public void popActivity(Activity activity) {
        activityStack.removeActivity(activity);
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * 退出应用的时候清除后台的所有的activity
     * 释放资源
     */
    public void releaseResources(Context context) {
        // destroyed is never reset, so the teardown runs at most once per process and later calls
        // do nothing.
        if (!destroyed) {
            // The service is stopped and every activity removed before the data strategies are
            // destroyed and the image memory cache cleared.
            ComicServiceHelper.getInstance(this).stop();

            activityStack.removeAllActivity();
            // Nulling after destroy lets getSingleVisitStrategy and getDsStrategy build new
            // instances if they are called again.
            if (singleVisitStrategy != null) {
                singleVisitStrategy.destroy();
                singleVisitStrategy = null;
            }

            if (dsStrategy!=null) {
                dsStrategy.destroy();
                dsStrategy =null;
            }
            if (imageFetcher != null) {
                imageFetcher.clearMemCache();
            }
            destroyed = true;
        }
    }

    public void saveUser() {

        // content stays empty when there is no user or serialization fails; nothing is written
        // then, so any earlier saved user remains.
        String content = "";
        if (currentUser != null)
            try {
                content = JsonWriter.objectToJson(currentUser);
            } catch (IOException e) {
                e.printStackTrace();
            }
        if (!TextUtils.isEmpty(content)) {
            // Uses the same "data_config" file and "user" key that restoreUser reads. commit
            // writes synchronously.
            SharedPreferences preferences = getSharedPreferences(
                    "data_config", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("user", content);
            editor.commit();
        }
    }

    public void restoreUser() {
        // The saved user is restored only when settings hold a user id and the saved JSON has the
        // same id. For example, stored "1024" with JSON id 1024 restores it. A null id in the JSON
        // counts as 0, and any exception, such as a non-numeric id in parseInt, leaves currentUser
        // unchanged.
        String userId = AppSettings.getInstance().getUserId();

        if (!TextUtils.isEmpty(userId)) {
            try {
                SharedPreferences preferences = getSharedPreferences(
                        "data_config", Context.MODE_PRIVATE);
                String userJson = preferences.getString("user", "");
                if (!TextUtils.isEmpty(userJson)) {
                    User user = (User) JsonReader.jsonToJava(userJson);
                    if (!TextUtils.isEmpty(userId) && user != null) {
                        int currentId = 0;
                        if (user.getUserId() != null) {
                            currentId = (int) user.getUserId();
                        }
                        if (Integer.parseInt(userId) == currentId) {
                            // Passing false keeps the preload manager's data, since the user is
                            // only being reloaded.
                            setCurrentUser(user, false);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Built on first call with a fixed tucao folder under the SD path, and shared statically after
     * that.
     */
    public static TucaoStoregeTool getTucaoStorage() {
        if (tucaoStorage == null) {
            String tucaoPath = ContextUtil.getSDPath()
                    + "/u17phone/download/tucao";
            tucaoStorage = new TucaoStoregeTool(tucaoPath);
        }
        return tucaoStorage;
    }

    /** 是否夜间模式 */
    public static boolean isNightMode() {
        return AppSettings.getInstance().isNightMode();
    }

    public static User getCurrentUser() {
        if (currentUser == null) {
        }
        return currentUser;
    }

    /**
     *  是否清除一些动态数据
     * @param user
     * @param clearDynamicData
     */
    public static void setCurrentUser(User user, boolean clearDynamicData) {
        // With clearDynamicData set, the preload manager is destroyed, its current comic detail is
        // reset and its dynamic data cleared, in that order, through the application instance.
        currentUser = user;
        if (clearDynamicData) {
            ComicPreLoadManager.getInstance().destroy();
            ComicPreLoadManager.getInstance().setCurrentComicDetail(null);
            ComicPreLoadManager.getInstance().clearDynamicData(U17Comic.getInstance());
        }
    }

    /**
     * Callers receive a result code and a data string.
     */
    public interface ResultCallback {
        void onResult(int code, String data);
    }

    private boolean needsRefresh = false;

    public void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    public boolean isNeedsRefresh() {
        return needsRefresh;
    }

    public void postLoadDelayed(long delayMillis, final boolean keepCache) {
        // keepCache is passed through unchanged to DelayedLoadRunnable, which runs on the main
        // thread after delayMillis.
        mainHandler.postDelayed(new DelayedLoadRunnable(this, keepCache), delayMillis);
    }

    public void refreshData(final boolean keepCache) {
        AccountApi.requestData(
                new RefreshResultCallback(
                        this,
                        keepCache),
                this,
                2);
    }

    public void scheduleLoadCheck() {
        // Each call made while isLoaded is false posts another check 300 ms later, so repeated
        // calls queue several checks.
        if (!isLoaded) {
            mainHandler.postDelayed(new LoadCheckRunnable(this), 300);
        }
    }

    /**
     * Runs device reporting, the login check and the package scan one after another on a
     * background thread. onPostExecute runs on the main thread and posts the finished runnable to
     * the next pass of the main loop.
     */
    class StartupTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            // Device reporting runs before the login check, and the login check before the package
            // scan.
            reportDevice();
            checkLoginState();
            scanInstalledPackages();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mainHandler.post(new StartupFinishedRunnable(U17Comic.this));
        }

        private void scanInstalledPackages(){
            // Clearing first makes each scan replace the shared set instead of adding to stale
            // entries.
            installedPackages.clear();
            final List<ApplicationInfo> applicationInfos
                    = getPackageManager().getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
            for (ApplicationInfo applicationInfo : applicationInfos) {
                // Pure system apps are skipped. An app is kept if it is not a system app, or if it
                // is a system app that has been updated; for example, a preinstalled browser is
                // listed only after it has been updated.
                if ((applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0
                        && (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue;
                }
                installedPackages.add(applicationInfo.packageName);
            }
        }

        private void reportDevice(){
            // Only reports while a network is available. When the telephony device id is empty,
            // the ACRA installation id is used instead.
            if(ContextUtil.isNetWorking(U17Comic.getInstance())){
                TelephonyManager tm = (TelephonyManager) U17Comic.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
                String imei = tm.getDeviceId();
                if(TextUtils.isEmpty(imei)){
                    imei = Installation.id(U17Comic.getInstance());
                }
                WindowManager wm = (WindowManager) U17Comic.getInstance().getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                DisplayMetrics metrics = new DisplayMetrics();
                // getMetrics gives the usable size in the current orientation without the swap
                // above, so the size is sent as "width*height", e.g. "720*1280".
                display.getMetrics(metrics);

                int width = metrics.widthPixels;
                int height = metrics.heightPixels;
                DeviceInfoParser parserDevice = new DeviceInfoParser();
                JsonVisitor DeviceVisitor = new JsonVisitor(U17Comic.getInstance(),parserDevice);
                // Short timeout, one retry and a synchronous call, because this already runs on
                // the worker thread.
                DeviceVisitor.setIsUseShortTimeOut(true);
                DeviceVisitor.setMaxRetryTime(1);
                DeviceVisitor.setAsynVisitor(false);
                String sysVersion = android.os.Build.VERSION.RELEASE;
                String phoneVerison = android.os.Build.BRAND;
                String url = ApiUrls.getDeviceInfoUrl(U17Comic.getInstance(),imei,sysVersion,String.valueOf(width)+"*"+String.valueOf(height),phoneVerison);
                DeviceVisitor.setUrl(url);
                VisitResult deviceResult = DeviceVisitor.start();
                // On a null or negative result the device is not marked as reported, so a later
                // run can try again.
                if(deviceResult == null || deviceResult.getCode() < 0){
                    return;
                }
                AppSettings.getInstance().setDeviceReported(true);
            }
        }

        private void checkLoginState(){
            // With no stored login key, or with no network, the user info request is not made.
            String loginKey = AppSettings.getInstance().getLoginKey();
            if(TextUtils.isEmpty(loginKey)){
                return;
            }
            if(!ContextUtil.isNetWorking(U17Comic.getInstance())){
                return;
            }
            JsonVisitor loginVisitor = new JsonVisitor(U17Comic.getInstance());
            loginVisitor.setIsUseShortTimeOut(true);
            loginVisitor.setMaxRetryTime(1);
            UserJsonParser parser = new UserJsonParser();
            loginVisitor.mBaseJsonParser = parser;
            String url = ApiUrls.getUserInfoUrl(U17Comic.getInstance());
            loginVisitor.setUrl(url);
            VisitResult loginResult = loginVisitor.start();
            // Only a positive result code together with a positive state code makes the returned
            // user current and refreshes the stored login key, site and stats user id.
            if(loginResult != null && loginResult.getCode() > 0){
                User loginUser = (User) loginResult.getResult();
                if(loginUser.getStateCode() > 0){
                    setCurrentUser(loginUser, false);
                    AppSettings.getInstance().setLoginKey(loginUser.getLoginKey());
                    AppSettings.getInstance().setSite(loginUser.getSite());
                    UmengStats.getInstance(instance).setUserId(String.valueOf(loginUser.getUserId()));
                }

            }
            // -20：登录凭证失效
            if(loginResult != null && loginResult.getCode() == -20){
                // Clearing the user id as well means restoreUser on the next launch finds no id
                // and does not restore the saved user.
                AppSettings.getInstance().setLoginKey("");
                AppSettings.getInstance().setSite("");
                AppSettings.getInstance().setUserId("");
                setCurrentUser(null, false);
                // This worker thread has no Looper, and Toast needs one to show, so the toast is
                // posted to the main thread and the task goes on to finish.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(appContext,"帐号认证失败，请重新登录",Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }
    }


}
