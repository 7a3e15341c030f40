/*
 * Wraps one private SharedPreferences file holding reader and download switches, numeric modes,
 * counters, login strings and one-time tip flags, plus a few process-wide static fields never
 * written to disk. Every setter opens an editor and calls commit(), which writes on the calling
 * thread before returning. Every getter passes a fixed default, so an unset key behaves exactly
 * like that default. Many keys have two or three getters under different names, so any change to a
 * key name or default must be made in all of them. getInstance() builds the single instance on
 * first use.
 */
package com.u17.phone;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import com.u17.core.util.DataTypeUtils;

/**
 * 应用的设置，保存在 SharedPreferences 文件 "app_settings" 中；另有几个只在进程内有效的静态状态。
 */
public class AppSettings {

    /** 旧版接口的根地址 */
    public static final String BASE_URL = "http://app.comicapp.example/android/phone/";
    /** 分类列表缓存的时间记录键 */
    public static final String CLASSIFY_CACHE_KEY = "classify_cache_time";
    /** 分类列表缓存的有效期：一天 */
    public static final long CLASSIFY_CACHE_INTERVAL = 24 * 3600 * 1000L;
    /** 漫画的默认安装状态（0：在线） */
    public static final Integer DEFAULT_INSTALL_STATE = 0;
    public static final String WEIBO_REDIRECT_URL = "YOUR_WEIBO_REDIRECT_URL";

    /** 正在下载的任务数 */
    public static int taskCount = 0;
    /** 是否有下载任务 */
    public static boolean hasDownloadTask = false;
    /** 下载是否被暂停 */
    public static boolean downloadPaused = false;
    /** 正在自动下载的数量 */
    public static int autoLoadingCount = 0;
    /** 数据的版本 */
    public static int dataVersion = 0;

    /** 是否使用下载管理 */
    public boolean downloadManagerEnabled = true;
    /** 是否允许下载游戏 */
    public boolean gameDownloadEnabled = true;

    /**
     * The file name on disk; renaming it would open a new, empty file, and every stored setting
     * would fall back to its default.
     */
    private static final String PREFS_NAME = "app_settings";
    private static final String KEY_SAVED_VERSION_CODE = "saved_version_code";
    private static final String KEY_SAVED_USER_ID = "saved_user_id";
    /**
     * Only a prefix: saveAccount and the two readers append the account type, so type 1 gives the
     * key saved_username_1.
     */
    private static final String KEY_SAVED_USERNAME = "saved_username_";
    /**
     * Completed the same way, for example saved_password_0 for type 0.
     */
    private static final String KEY_SAVED_PASSWORD = "saved_password_";
    private static final String KEY_LAST_SYNC_DATE = "last_sync_date";
    private static final String KEY_LAST_REFRESH_DAY = "last_refresh_day";
    private static final String KEY_SYNC_TIP_SHOWN = "sync_tip_shown";
    private static final String KEY_COMIC_TASK_TIP_SHOWN = "comic_task_tip_shown";
    private static final String KEY_STATUS_CODE = "status_code";
    private static final String KEY_SIGN_TOKEN = "sign_token";
    private static final String KEY_STATICS_KEY = "u17_statics_key";

    /**
     * Created lazily by getInstance() and then kept for the life of the process.
     */
    private static AppSettings instance;

    /**
     * Set once in the constructor; because there is one instance, every getter and setter shares
     * this object.
     */
    private final SharedPreferences preferences;

    private AppSettings(Context context) {
        // MODE_PRIVATE limits the file to this app's own user id.
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** 在 application 的 onCreate() 开始之后可用 */
    public static synchronized AppSettings getInstance() {
        // The method is synchronized, so two threads calling at once cannot both see null and
        // build two instances.
        if (instance == null) {
            instance = new AppSettings(U17Comic.getInstance());
        }
        return instance;
    }

    /** 保存任意键的时间（毫秒） */
    public void putLong(String key, long value) {
        // Any key string is accepted, so it must not clash with the key names defined in this
        // class. commit() returns whether the write succeeded; that result is dropped here, as in
        // every other setter of this class.
        preferences.edit().putLong(key, value).commit();
    }

    /** 读出 putLong 保存的时间，没有时为0 */
    public long getLastTime(String key) {
        // A missing key gives 0, which is epoch time and lies far before
        // System.currentTimeMillis(), so any elapsed-time check sees a very old time. For
        // comparison, CLASSIFY_CACHE_INTERVAL above equals 86,400,000 ms.
        return preferences.getLong(key, 0);
    }

    /**
     * 保存帐号
     * @param type 0：普通帐号 1：盛大帐号
     */
    public void saveAccount(String username, int type, String password) {
        // Username and password for one type go through a single editor and commit, so they are
        // stored together. The type is appended as decimal text: type 0 writes saved_username_0
        // and saved_password_0, and any other int gets its own pair.
        preferences.edit().putString(KEY_SAVED_USERNAME + type, username)
                .putString(KEY_SAVED_PASSWORD + type, password).commit();
    }

    public String getSavedUsername(int type) {
        // Returns an empty string when nothing was saved for that type; getSavedPassword uses the
        // same default.
        return preferences.getString(KEY_SAVED_USERNAME + type, "");
    }

    public String getSavedPassword(int type) {
        return preferences.getString(KEY_SAVED_PASSWORD + type, "");
    }

    public int getSavedUserId() {
        // Defaults to -1 rather than 0, unlike the other int keys here.
        return preferences.getInt(KEY_SAVED_USER_ID, -1);
    }

    public int getSavedVersionCode(Context context) {
        // Reads only the stored number, which is 0 until setSavedVersionCode has run; the
        // installed version comes from getVersionCode instead.
        return preferences.getInt(KEY_SAVED_VERSION_CODE, 0);
    }

    public void setSavedVersionCode(int versionCode) {
        preferences.edit().putInt(KEY_SAVED_VERSION_CODE, versionCode).commit();
    }

    public int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // getPackageInfo below returns null when the lookup fails, and this turns that into 0.
        return info == null ? 0 : info.versionCode;
    }

    public String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private PackageInfo getPackageInfo(Context context) {
        try {
            // Looks up this app's own package; flags 0 asks for no optional sections, and the
            // result still carries versionCode and versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The exception is only logged; returning null lets both callers fall back to a
            // default instead of throwing.
            e.printStackTrace();
            return null;
        }
    }

    /** 屏幕的宽度（竖屏时） */
    public int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The smaller side is the portrait width in either orientation. On a 1080x1920 screen held
        // sideways, widthPixels is 1920 and heightPixels is 1080, and this still returns 1080.
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    /** 屏幕的高度（竖屏时） */
    public int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The larger side, 1920 in the same example, whatever the current rotation.
        return Math.max(dm.widthPixels, dm.heightPixels);
    }

    public int getStatusCode(Context context) {
        return preferences.getInt(KEY_STATUS_CODE, 0);
    }

    public String getSignToken(Context context) {
        return preferences.getString(KEY_SIGN_TOKEN, "");
    }

    /** 服务器下发的统计密钥（16进制） */
    public String getU17StaticsKey(Context context) {
        return preferences.getString(KEY_STATICS_KEY, "0");
    }

    /** 阅读时是否全屏：不显示状态栏时为全屏 */
    public boolean isFullScreen() {
        // Negates the top_notification flag read by isShowStatusBar. Since that flag defaults to
        // false, reading is full screen until the status bar is switched on.
        return !isShowStatusBar();
    }

    public String getLastSyncDate() {
        // The stored text is whatever DataTypeUtils.getTimeMMDD produced, not milliseconds, so it
        // must be compared as that string.
        return preferences.getString(KEY_LAST_SYNC_DATE, "");
    }

    /** 把同步日期记为今天 */
    public void updateLastSyncDate() {
        // Formats the current time with DataTypeUtils.getTimeMMDD before storing, so
        // getLastSyncDate returns the same format.
        preferences.edit().putString(KEY_LAST_SYNC_DATE,
                DataTypeUtils.getTimeMMDD(System.currentTimeMillis())).commit();
    }

    public String getLastRefreshDay() {
        return preferences.getString(KEY_LAST_REFRESH_DAY, "");
    }

    public boolean isShowSyncTip() {
        // The key records that the tip was shown, so the result is inverted: a missing key gives
        // true, meaning show it.
        return !preferences.getBoolean(KEY_SYNC_TIP_SHOWN, false);
    }

    public void setSyncTipShown() {
        // Only true is ever written, and nothing in this class resets it, so after one call the
        // tip stays hidden until the app's data is cleared.
        preferences.edit().putBoolean(KEY_SYNC_TIP_SHOWN, true).commit();
    }

    public boolean isShowComicTaskTip() {
        // Uses the same inverted one-time flag as the sync tip; markShowComicTaskTip stores true
        // to hide it.
        return !preferences.getBoolean(KEY_COMIC_TASK_TIP_SHOWN, false);
    }

    public void markShowComicTaskTip() {
        preferences.edit().putBoolean(KEY_COMIC_TASK_TIP_SHOWN, true).commit();
    }

    /**
     * These values are the names on disk. Renaming one leaves earlier stored values under the old
     * name, and readers fall back to their defaults.
     */
    private static final String KEY_LANDSCAPE = "landscape";
    private static final String KEY_AUTO_ORIENTATION = "auto_orientation";
    private static final String KEY_WIFI_AUTO_DOWNLOAD = "wifi_auto_download";
    private static final String KEY_VOLUME_CHANGE_PAGE = "volume_change_page";
    private static final String KEY_DOWNLOAD_3G = "download_3g";
    private static final String KEY_DOWNLOAD_3G_GAME = "download_3g_game";
    private static final String KEY_LOOK_3G = "look_3g";
    private static final String KEY_NET_CHANGE_WARN = "net_change_warn";
    private static final String KEY_TOP_NOTIFICATION = "top_notification";
    private static final String KEY_TUCAO_BAR = "tucao_bar";
    private static final String KEY_USE_SPLASH = "use_splash";
    private static final String KEY_COMIC_UPDATE = "comic_update";
    private static final String KEY_REMIND_RECOMMEND = "remind_recommend";
    private static final String KEY_LEFT_PROGRESS = "left_progress";
    private static final String KEY_WIFI_LOOK = "wifi_look";
    private static final String KEY_SAVE_FLOW = "save_flow";
    private static final String KEY_MOBILE_DOWNLOAD_REMIND = "mobile_download_remind";
    private static final String KEY_IGNORE_MOBILE_NETWORK = "ignore_mobile_network";
    private static final String KEY_WIFI_REMINDED = "wifi_reminded";
    private static final String KEY_AUTO_RESET_DECODE_MODEL = "auto_reset_decode_model";
    private static final String KEY_SHOW_READ_HELPER = "show_read_helper";
    private static final String KEY_CATALOG_GUIDE_SHOWN = "catalog_guide_shown";
    private static final String KEY_TUCAO_GUIDE_SHOWN = "tucao_guide_shown";
    private static final String KEY_COMIC_CENTER_HOME = "comic_center_home";
    private static final String KEY_INTERNAL_STORAGE = "internal_storage";
    private static final String KEY_NIGHT_MODE = "night_mode";
    private static final String KEY_DEVICE_REPORTED = "device_reported";
    private static final String KEY_RESET_PENDING = "reset_pending";
    private static final String KEY_FIRST_LAUNCH = "first_launch";
    private static final String KEY_HAS_COMIC_UPDATE = "has_comic_update";

    public boolean isLandscape() {
        // isLandscape and isLandscapeSetting both read landscape with default false, so they
        // always agree.
        return preferences.getBoolean(KEY_LANDSCAPE, false);
    }

    public boolean isLandscapeSetting() {
        return preferences.getBoolean(KEY_LANDSCAPE, false);
    }

    public void setLandscape(boolean value) {
        preferences.edit().putBoolean(KEY_LANDSCAPE, value).commit();
    }

    public boolean isAutoOrientation() {
        // Defaults to true when the user never changed it.
        return preferences.getBoolean(KEY_AUTO_ORIENTATION, true);
    }

    public void setAutoOrientation(boolean value) {
        preferences.edit().putBoolean(KEY_AUTO_ORIENTATION, value).commit();
    }

    public boolean isAutoLoadOnWifi() {
        // isAutoLoadOnWifi and getWifiAutoDownload read the same key with the same default, false.
        return preferences.getBoolean(KEY_WIFI_AUTO_DOWNLOAD, false);
    }

    public boolean getWifiAutoDownload() {
        return preferences.getBoolean(KEY_WIFI_AUTO_DOWNLOAD, false);
    }

    public void setWifiAutoDownload(boolean value) {
        preferences.edit().putBoolean(KEY_WIFI_AUTO_DOWNLOAD, value).commit();
    }

    public boolean isVolumeKeyPageTurn() {
        // isVolumeKeyPageTurn and getVolumeChangePage share volume_change_page, default false.
        return preferences.getBoolean(KEY_VOLUME_CHANGE_PAGE, false);
    }

    public boolean getVolumeChangePage() {
        return preferences.getBoolean(KEY_VOLUME_CHANGE_PAGE, false);
    }

    public void setVolumeChangePage(boolean value) {
        preferences.edit().putBoolean(KEY_VOLUME_CHANGE_PAGE, value).commit();
    }

    public boolean isMobileDownloadAllowed() {
        // isMobileDownloadAllowed, isAutoLoadOnMobile and getDownload3g all read download_3g with
        // default false, so setDownload3g changes the answer of every one.
        return preferences.getBoolean(KEY_DOWNLOAD_3G, false);
    }

    public boolean isAutoLoadOnMobile() {
        return preferences.getBoolean(KEY_DOWNLOAD_3G, false);
    }

    public boolean getDownload3g() {
        return preferences.getBoolean(KEY_DOWNLOAD_3G, false);
    }

    public void setDownload3g(boolean value) {
        preferences.edit().putBoolean(KEY_DOWNLOAD_3G, value).commit();
    }

    public boolean getDownload3gGame() {
        // Game downloads over mobile data use their own key, so setDownload3g does not affect this
        // value.
        return preferences.getBoolean(KEY_DOWNLOAD_3G_GAME, false);
    }

    public void setDownload3gGame(boolean value) {
        preferences.edit().putBoolean(KEY_DOWNLOAD_3G_GAME, value).commit();
    }

    public boolean isMobileReadAllowed() {
        // Defaults to true, unlike download_3g: with nothing stored, reading over mobile data
        // counts as allowed while downloading over it does not.
        return preferences.getBoolean(KEY_LOOK_3G, true);
    }

    public boolean getLook3g() {
        return preferences.getBoolean(KEY_LOOK_3G, true);
    }

    public void setLook3g(boolean value) {
        preferences.edit().putBoolean(KEY_LOOK_3G, value).commit();
    }

    public boolean isNetTipEnabled() {
        // isNetTipEnabled and getNetChangeWarn share net_change_warn, default true.
        return preferences.getBoolean(KEY_NET_CHANGE_WARN, true);
    }

    public boolean getNetChangeWarn() {
        return preferences.getBoolean(KEY_NET_CHANGE_WARN, true);
    }

    public void setNetChangeWarn(boolean value) {
        preferences.edit().putBoolean(KEY_NET_CHANGE_WARN, value).commit();
    }

    public boolean isShowStatusBar() {
        // isShowStatusBar, isStatusBarShown and getTopNotification all read top_notification with
        // default false; isFullScreen is the negation of the same key.
        return preferences.getBoolean(KEY_TOP_NOTIFICATION, false);
    }

    public boolean isStatusBarShown() {
        return preferences.getBoolean(KEY_TOP_NOTIFICATION, false);
    }

    public boolean getTopNotification() {
        return preferences.getBoolean(KEY_TOP_NOTIFICATION, false);
    }

    public void setTopNotification(boolean value) {
        preferences.edit().putBoolean(KEY_TOP_NOTIFICATION, value).commit();
    }

    public boolean isTucaoShown() {
        // isTucaoShown and getTucaoBar share tucao_bar, default true.
        return preferences.getBoolean(KEY_TUCAO_BAR, true);
    }

    public boolean getTucaoBar() {
        return preferences.getBoolean(KEY_TUCAO_BAR, true);
    }

    public void setTucaoBar(boolean value) {
        preferences.edit().putBoolean(KEY_TUCAO_BAR, value).commit();
    }

    public boolean isShowWelcome() {
        // isShowWelcome and getUseSplash share use_splash, default true.
        return preferences.getBoolean(KEY_USE_SPLASH, true);
    }

    public boolean getUseSplash() {
        return preferences.getBoolean(KEY_USE_SPLASH, true);
    }

    public void setUseSplash(boolean value) {
        preferences.edit().putBoolean(KEY_USE_SPLASH, value).commit();
    }

    public boolean getComicUpdate() {
        // Defaults to true until setComicUpdate(false) is stored.
        return preferences.getBoolean(KEY_COMIC_UPDATE, true);
    }

    public void setComicUpdate(boolean value) {
        preferences.edit().putBoolean(KEY_COMIC_UPDATE, value).commit();
    }

    public boolean getRemindRecommend() {
        // Defaults to true; getLeftProgress below uses the same default for its own key.
        return preferences.getBoolean(KEY_REMIND_RECOMMEND, true);
    }

    public void setRemindRecommend(boolean value) {
        preferences.edit().putBoolean(KEY_REMIND_RECOMMEND, value).commit();
    }

    public boolean getLeftProgress() {
        return preferences.getBoolean(KEY_LEFT_PROGRESS, true);
    }

    public void setLeftProgress(boolean value) {
        preferences.edit().putBoolean(KEY_LEFT_PROGRESS, value).commit();
    }

    public boolean getWifiLook() {
        // getWifiLook, isDownloadOnWifi and isWifiOnlyEnabled all read wifi_look with default
        // false, so setWifiLook changes all three.
        return preferences.getBoolean(KEY_WIFI_LOOK, false);
    }

    public boolean isDownloadOnWifi() {
        return preferences.getBoolean(KEY_WIFI_LOOK, false);
    }

    public boolean isWifiOnlyEnabled() {
        return preferences.getBoolean(KEY_WIFI_LOOK, false);
    }

    public void setWifiLook(boolean value) {
        preferences.edit().putBoolean(KEY_WIFI_LOOK, value).commit();
    }

    public boolean getSaveFlow() {
        // Defaults to false when never set.
        return preferences.getBoolean(KEY_SAVE_FLOW, false);
    }

    public void setSaveFlow(boolean value) {
        preferences.edit().putBoolean(KEY_SAVE_FLOW, value).commit();
    }

    public boolean isMobileDownloadRemind() {
        // Defaults to true, so the reminder applies until it is switched off.
        return preferences.getBoolean(KEY_MOBILE_DOWNLOAD_REMIND, true);
    }

    public void setMobileDownloadRemind(boolean value) {
        preferences.edit().putBoolean(KEY_MOBILE_DOWNLOAD_REMIND, value).commit();
    }

    public boolean isIgnoreMobileNetwork() {
        // Defaults to false when never set.
        return preferences.getBoolean(KEY_IGNORE_MOBILE_NETWORK, false);
    }

    public void setIgnoreMobileNetwork(boolean value) {
        preferences.edit().putBoolean(KEY_IGNORE_MOBILE_NETWORK, value).commit();
    }

    public boolean isWifiReminded() {
        // Defaults to false until setWifiReminded(true) is stored.
        return preferences.getBoolean(KEY_WIFI_REMINDED, false);
    }

    public void setWifiReminded(boolean value) {
        preferences.edit().putBoolean(KEY_WIFI_REMINDED, value).commit();
    }

    public boolean isAutoResetDecodeModelOnWifi() {
        // Defaults to true when never set.
        return preferences.getBoolean(KEY_AUTO_RESET_DECODE_MODEL, true);
    }

    public void setAutoResetDecodeModelOnWifi(boolean value) {
        preferences.edit().putBoolean(KEY_AUTO_RESET_DECODE_MODEL, value).commit();
    }

    public boolean isShowReadHelper() {
        // Defaults to true when never set.
        return preferences.getBoolean(KEY_SHOW_READ_HELPER, true);
    }

    public void setShowReadHelper(boolean value) {
        preferences.edit().putBoolean(KEY_SHOW_READ_HELPER, value).commit();
    }

    public boolean isCatalogGuideShown() {
        // Unlike the sync and task tips above, the guide flags are returned as stored: false, the
        // default, means not shown yet.
        return preferences.getBoolean(KEY_CATALOG_GUIDE_SHOWN, false);
    }

    public void setCatalogGuideShown(boolean value) {
        preferences.edit().putBoolean(KEY_CATALOG_GUIDE_SHOWN, value).commit();
    }

    public boolean isTucaoGuideShown() {
        return preferences.getBoolean(KEY_TUCAO_GUIDE_SHOWN, false);
    }

    public void setTucaoGuideShown(boolean value) {
        preferences.edit().putBoolean(KEY_TUCAO_GUIDE_SHOWN, value).commit();
    }

    public boolean isComicCenterHome() {
        // Defaults to false when never set.
        return preferences.getBoolean(KEY_COMIC_CENTER_HOME, false);
    }

    public void setComicCenterHome(boolean value) {
        preferences.edit().putBoolean(KEY_COMIC_CENTER_HOME, value).commit();
    }

    public boolean isInternalStorageSelected() {
        // isInternalStorageSelected and getInternalStorage share internal_storage, default true.
        return preferences.getBoolean(KEY_INTERNAL_STORAGE, true);
    }

    public boolean getInternalStorage() {
        return preferences.getBoolean(KEY_INTERNAL_STORAGE, true);
    }

    public void setInternalStorage(boolean value) {
        preferences.edit().putBoolean(KEY_INTERNAL_STORAGE, value).commit();
    }

    public boolean isNightMode() {
        // Defaults to false, so night mode is off on a fresh install.
        return preferences.getBoolean(KEY_NIGHT_MODE, false);
    }

    public void setNightMode(boolean value) {
        preferences.edit().putBoolean(KEY_NIGHT_MODE, value).commit();
    }

    public boolean isDeviceReported() {
        // Returns false until setDeviceReported(true) is stored.
        return preferences.getBoolean(KEY_DEVICE_REPORTED, false);
    }

    public void setDeviceReported(boolean value) {
        preferences.edit().putBoolean(KEY_DEVICE_REPORTED, value).commit();
    }

    public boolean isResetPending() {
        // Defaults to false when never set.
        return preferences.getBoolean(KEY_RESET_PENDING, false);
    }

    public void setResetPending(boolean value) {
        preferences.edit().putBoolean(KEY_RESET_PENDING, value).commit();
    }

    public boolean isFirstLaunch() {
        // Defaults to true, so a fresh install reads as a first launch until setFirstLaunch(false)
        // is committed.
        return preferences.getBoolean(KEY_FIRST_LAUNCH, true);
    }

    public void setFirstLaunch(boolean value) {
        preferences.edit().putBoolean(KEY_FIRST_LAUNCH, value).commit();
    }

    public boolean isHasComicUpdate() {
        // Defaults to false when never set.
        return preferences.getBoolean(KEY_HAS_COMIC_UPDATE, false);
    }

    public void setHasComicUpdate(boolean value) {
        preferences.edit().putBoolean(KEY_HAS_COMIC_UPDATE, value).commit();
    }
    /**
     * Integer mode and counter keys. Each getter below returns 0 when its key is unset, and the
     * meaning of each number is decided by the callers, not checked here.
     */
    private static final String KEY_DECODE_MODEL = "decode_model";
    private static final String KEY_CHAPTER_SORT_MODE = "chapter_sort_mode";
    private static final String KEY_PAGE_TURN_MODE = "page_turn_mode";
    private static final String KEY_IMAGE_QUALITY = "image_quality";
    private static final String KEY_PAGE_VIEW_TYPE = "page_view_type";
    private static final String KEY_READ_DIRECTION = "read_direction";
    private static final String KEY_GUIDE_MODE = "guide_mode";
    private static final String KEY_URL_MODE = "url_mode";
    private static final String KEY_IMAGE_LINE_TYPE = "image_line_type";
    private static final String KEY_EMOTION_VERSION = "emotion_version";
    private static final String KEY_SYNCHRO_UPDATE_COUNT = "synchro_update_count";
    private static final String KEY_UPDATE_COMIC_COUNT = "update_comic_count";
    private static final String KEY_STATE_CHANGE_ITEMS_COUNT = "state_change_items_count";

    public int getDecodeModel() {
        // Any int is stored as given; no range is checked in either direction.
        return preferences.getInt(KEY_DECODE_MODEL, 0);
    }

    public void setDecodeModel(int value) {
        preferences.edit().putInt(KEY_DECODE_MODEL, value).commit();
    }

    public int getChapterSortMode() {
        return preferences.getInt(KEY_CHAPTER_SORT_MODE, 0);
    }

    public void setChapterSortMode(int value) {
        preferences.edit().putInt(KEY_CHAPTER_SORT_MODE, value).commit();
    }

    public int getPageTurnMode() {
        return preferences.getInt(KEY_PAGE_TURN_MODE, 0);
    }

    public void setPageTurnMode(int value) {
        preferences.edit().putInt(KEY_PAGE_TURN_MODE, value).commit();
    }

    public int getImageQuality() {
        return preferences.getInt(KEY_IMAGE_QUALITY, 0);
    }

    public void setImageQuality(int value) {
        preferences.edit().putInt(KEY_IMAGE_QUALITY, value).commit();
    }

    public int getPageViewType() {
        return preferences.getInt(KEY_PAGE_VIEW_TYPE, 0);
    }

    public void setPageViewType(int value) {
        preferences.edit().putInt(KEY_PAGE_VIEW_TYPE, value).commit();
    }

    public int getReadDirection() {
        return preferences.getInt(KEY_READ_DIRECTION, 0);
    }

    public void setReadDirection(int value) {
        preferences.edit().putInt(KEY_READ_DIRECTION, value).commit();
    }

    public int getGuideMode() {
        return preferences.getInt(KEY_GUIDE_MODE, 0);
    }

    public void setGuideMode(int value) {
        preferences.edit().putInt(KEY_GUIDE_MODE, value).commit();
    }

    public int getUrlMode() {
        return preferences.getInt(KEY_URL_MODE, 0);
    }

    public void setUrlMode(int value) {
        preferences.edit().putInt(KEY_URL_MODE, value).commit();
    }

    public int getImageLineType() {
        return preferences.getInt(KEY_IMAGE_LINE_TYPE, 0);
    }

    public void setImageLineType(int value) {
        preferences.edit().putInt(KEY_IMAGE_LINE_TYPE, value).commit();
    }

    public int getEmotionVersion() {
        // Returns 0 when no emotion version was stored.
        return preferences.getInt(KEY_EMOTION_VERSION, 0);
    }

    public void setEmotionVersion(int value) {
        preferences.edit().putInt(KEY_EMOTION_VERSION, value).commit();
    }

    public int getSynchroUpdateCount() {
        // These counters are plain stored ints that nothing here increments, so changing one means
        // reading it, computing the new value and calling the setter.
        return preferences.getInt(KEY_SYNCHRO_UPDATE_COUNT, 0);
    }

    public void setSynchroUpdateCount(int value) {
        preferences.edit().putInt(KEY_SYNCHRO_UPDATE_COUNT, value).commit();
    }

    public int getUpdateComicCount() {
        return preferences.getInt(KEY_UPDATE_COMIC_COUNT, 0);
    }

    public void setUpdateComicCount(int value) {
        preferences.edit().putInt(KEY_UPDATE_COMIC_COUNT, value).commit();
    }

    public int getStateChangeItemsCount() {
        return preferences.getInt(KEY_STATE_CHANGE_ITEMS_COUNT, 0);
    }

    public void setStateChangeItemsCount(int value) {
        preferences.edit().putInt(KEY_STATE_CHANGE_ITEMS_COUNT, value).commit();
    }
    /**
     * Login and account strings; every getter below returns an empty string when its key is unset.
     */
    private static final String KEY_LOGIN_KEY = "login_key";
    private static final String KEY_SITE = "site";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_LOGIN_DATE = "login_date";
    private static final String KEY_ACCESS_KEY = "access_key";
    private static final String KEY_WEIBO_UID = "weibo_uid";
    private static final String KEY_WEIBO_TOKEN = "weibo_token";

    public String getLoginKey() {
        return preferences.getString(KEY_LOGIN_KEY, "");
    }

    public void setLoginKey(String value) {
        preferences.edit().putString(KEY_LOGIN_KEY, value).commit();
    }

    public String getSite() {
        return preferences.getString(KEY_SITE, "");
    }

    public void setSite(String value) {
        preferences.edit().putString(KEY_SITE, value).commit();
    }

    public String getUserId() {
        // This String user_id key is separate from the int saved_user_id that getSavedUserId
        // reads; this class does not keep the two in step.
        return preferences.getString(KEY_USER_ID, "");
    }

    public void setUserId(String value) {
        preferences.edit().putString(KEY_USER_ID, value).commit();
    }

    public String getLoginDate() {
        return preferences.getString(KEY_LOGIN_DATE, "");
    }

    public void setLoginDate(String value) {
        preferences.edit().putString(KEY_LOGIN_DATE, value).commit();
    }

    public String getAccessKey() {
        return preferences.getString(KEY_ACCESS_KEY, "");
    }

    public void setAccessKey(String value) {
        preferences.edit().putString(KEY_ACCESS_KEY, value).commit();
    }

    public String getWeiboUid() {
        return preferences.getString(KEY_WEIBO_UID, "");
    }

    public void setWeiboUid(String value) {
        preferences.edit().putString(KEY_WEIBO_UID, value).commit();
    }

    public String getWeiboToken() {
        return preferences.getString(KEY_WEIBO_TOKEN, "");
    }

    public void setWeiboToken(String value) {
        preferences.edit().putString(KEY_WEIBO_TOKEN, value).commit();
    }
    /**
     * Long keys; both getters return 0 when unset.
     */
    private static final String KEY_TUCAO_SHOW_TIME = "tucao_show_time";
    private static final String KEY_WEIBO_EXPIRES_TIME = "weibo_expires_time";

    public long getTucaoShowTime() {
        return preferences.getLong(KEY_TUCAO_SHOW_TIME, 0);
    }

    public void setTucaoShowTime(long value) {
        preferences.edit().putLong(KEY_TUCAO_SHOW_TIME, value).commit();
    }

    public long getWeiboExpiresTime() {
        // Returns 0 when unset, a time before any current System.currentTimeMillis() value.
        return preferences.getLong(KEY_WEIBO_EXPIRES_TIME, 0);
    }

    public void setWeiboExpiresTime(long value) {
        preferences.edit().putLong(KEY_WEIBO_EXPIRES_TIME, value).commit();
    }
}
