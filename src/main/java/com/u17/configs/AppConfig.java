/*
 * Holds process-wide state as statics: the Application set at startup, build switches, mutable
 * runtime flags, relative directory names, image cache tags and preference keys. Most getters and
 * setters read or write one PreferenceStore key with a fixed default, so a value never stored
 * comes back as that default, and several methods are aliases sharing a key. setApplication has to
 * run before the methods that fall back to the Application, which otherwise return empty strings,
 * 0 or null. The instance part, reached through getInstance, adds the storage location and many
 * more stored flags.
 */
package com.u17.configs;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.u17.models.UserLastRead;
import com.u17.utils.AndroidUtils;

import java.io.File;

import u17.basesplitcore.U17BaseApplication;

/**
 * 应用全局配置：Application 引用、界面 action、目录与图片请求标记、开关，
 * 以及存在 PreferenceStore 里的各种状态（静态方法与 getInstance() 的实例方法）。
 */
public class AppConfig {

    /**
     * Set by setApplication; every context fallback below reads it, so it is null until then.
     */
    private static U17BaseApplication application;
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile AppConfig instance;

    // ---------------------------------------------------------------- 编译开关

    /** 屏蔽应用内购买（只在特定渠道包打开） */
    public static final boolean BLOCK_IN_APP_PAY = false;
    public static final boolean ENABLE_NET_DEBUG = false;
    public static final boolean stateLogEnabled = false;
    public static final boolean timingEnabled = false;
    public static final boolean chapterSizeCheck = false;
    public static final boolean activityBinderEnabled = false;
    public static final boolean hasLiveActivity = false;
    /** 阅读页图片用缩略图源 */
    public static final boolean useThumbnailSource = false;
    /** 开通会员时默认选中支付宝 */
    public static final boolean preferAlipay = true;

    // ---------------------------------------------------------------- 运行时状态

    public static String channelName = "";
    public static boolean isGoogleChannel = false;
    public static boolean isGooglePlayChannel = false;
    public static boolean mainActivityAlive = false;
    public static boolean isAppBackground = false;
    public static boolean isWifi = false;
    public static boolean editPending = false;
    public static boolean realVerifyInited = false;
    /** 推送走新的页面跳转 */
    public static boolean pushPageFlag = false;
    /** 1 为一键登录打开的登录页，0 为普通登录 */
    public static int openLoginType = 0;
    public static int feedbackUnreadCount = 0;
    /** 免流量订购状态：1 已订购 */
    public static int freeFlowStatus = 0;
    /** 新优惠券的创建时间（秒） */
    public static long couponCreateTime = 0;
    /** 首页第二个标签下默认选中的子项 */
    public static int tabItemType = 0;
    /** 绑定手机页的站点标记 */
    public static String siteMark = "u17";
    /** 当前 API 地址（调试地址打开时为调试地址） */
    public static String baseUrl = ApiUrls.apiBase;
    /** 帮助中心类型 */
    public static final int HELP_CENTER_TYPE = 0;
    /**
     * HELP_CENTER and helpBaseUrl are aliases with the same value as HELP_CENTER_TYPE.
     */
    public static final int HELP_CENTER = HELP_CENTER_TYPE;
    public static final int helpBaseUrl = HELP_CENTER_TYPE;

    // ---------------------------------------------------------------- 目录（相对应用文件目录，以 / 开头）

    public static final String APP_ROOT_DIR = "/u17";
    /**
     * Values beginning with / concatenate directly onto a base path string such as
     * getFilesDirPath(); names without it, such as imageDirName, need a separator. Example: a base
     * ending in /files plus APP_ROOT_DIR gives /files/u17.
     */
    public static final String rootDir = APP_ROOT_DIR;
    public static final String DATA_DIR_NAME = "/data";
    /**
     * imageCacheDir extends CACHE_DIR_SUFFIX by /image, so on the same base it lies inside the
     * cache directory.
     */
    public static final String CACHE_DIR_SUFFIX = "/cache";
    public static final String imageCacheDir = "/cache/image";
    public static final String IMAGE_DIR = "/image";
    public static final String imageDirName = "image";
    public static final String COVER_DIR = "/cover";
    public static final String coverDirName = "/cover";
    public static final String bookCoverCropPath = "/bookcover";
    public static final String COMMUNITY_IMAGE_DIR = "/community/image";
    public static final String COMMUNITY_RELEASE_DIR = "/community/release";
    /**
     * COMMUNITY_RELEASE_PATH is an alias of COMMUNITY_RELEASE_DIR.
     */
    public static final String COMMUNITY_RELEASE_PATH = COMMUNITY_RELEASE_DIR;
    public static final String COMMUNITY_LIKE_DIR = "/community/like";
    public static final String CONTENT_FOLDER = "/community/content";
    public static final String COMMENT_IMAGE_DIR = "/comment/image";
    public static final String CHAPTER_INFO_DIR = "chapterinfo";
    public static final String EMOTICON_DIR = "/emoticon";
    public static final String PREVIEW_CACHE_DIR = "/preview";
    public static final String NOTICE_CACHE_DIR = "/notice";
    public static final String TICKET_CACHE_DIR = "/ticket";
    public static final String SEAL_CACHE_DIR = "/seal";
    public static final String MTA_RECORD_DIR = "/mta";
    /**
     * REPEAT_AVOID_DIR nests under MTA_RECORD_DIR, and the four record paths below nest under
     * RECORD_DIR, so each becomes a subdirectory when joined to the same base.
     */
    public static final String REPEAT_AVOID_DIR = "/mta/repeat";
    public static final String RECORD_DIR = "/record";
    public static final String LONG_RECORD_PATH = "/record/long";
    public static final String STRING_RECORD_PATH = "/record/string";
    public static final String FIRST_TYPE_PATH = "/record/firsttype";
    public static final String SECOND_TYPE_PATH = "/record/secondtype";
    public static final String SKIN_DOWNLOAD_DIR = "skin";
    public static final String APK_DIR_NAME = "apk";
    public static final String EVENT_DIR_NAME = "event";
    public static final String EVENT_PATH_DIR = "eventpath";
    public static final String DOWNLOAD_IMAGE_DIR = "/download/image";
    public static final String ORIGINAL_IMAGE_CACHE_DIR = "original";
    public static final String IMAGE_CACHE_DIR = "gallery";
    /** 错误日志（相对错误根目录） */
    public static final String CUSTOM_ERROR_DIR = "customerror";
    /**
     * Unlike CUSTOM_ERROR_DIR these carry a leading slash, and the zip and config names include an
     * extension, so they append directly to a directory path string.
     */
    public static final String CUSTOM_ERROR_ZIP = "/customerror.zip";
    public static final String THREAD_ERROR_DIR = "/threaderror";
    public static final String CONFIG_FILE = "/config.txt";
    public static final String SECOND_CONFIG_FILE = "/config2.txt";
    public static final String THIRD_CONFIG_FILE = "/config3.txt";
    /** 保存到 SD 卡的目录（相对 SD 卡根目录） */
    public static final String SAVE_IMAGE_DIR = "u17/image";
    /**
     * IMAGE_SAVE_DIR is an alias of SAVE_IMAGE_DIR; these SD-card paths have no leading slash
     * while SCREENSHOT_DIR has one, so joining them needs different separators.
     */
    public static final String IMAGE_SAVE_DIR = SAVE_IMAGE_DIR;
    public static final String COVER_SAVE_DIR = "u17/cover";
    public static final String SEAL_DOWNLOAD_DIR = "u17/seal";
    public static final String SCREENSHOT_DIR = "/u17/screenshot";

    // ---------------------------------------------------------------- 图片请求的缓存标记

    public static final String DEFAULT_TAG = "default";
    /**
     * Every name from here through HTML_COVER_OPTION equals "default", so whichever one a caller
     * passes, the resulting value is identical.
     */
    public static final String IMAGE_TAG = DEFAULT_TAG;
    public static final String IMAGE_REFERER = DEFAULT_TAG;
    public static final String defaultUrl = DEFAULT_TAG;
    public static final String defaultLabel = DEFAULT_TAG;
    public static final String IMAGE_REQUEST_TAG = DEFAULT_TAG;
    public static final String IMAGE_REQUEST_TYPE = DEFAULT_TAG;
    public static final String IMAGE_REQUEST_OPTION = DEFAULT_TAG;
    public static final String IMAGE_REQUEST_CONFIG = DEFAULT_TAG;
    public static final String IMAGE_REQUEST_KEY = DEFAULT_TAG;
    public static final String IMAGE_REQUEST_FLAG = DEFAULT_TAG;
    public static final String IMAGE_REQUEST_SCALE = DEFAULT_TAG;
    public static final String IMAGE_LOAD_CONFIG = DEFAULT_TAG;
    public static final String IMAGE_LOAD_TYPE = DEFAULT_TAG;
    public static final String IMAGE_CONFIG = DEFAULT_TAG;
    public static final String IMAGE_MODE = DEFAULT_TAG;
    public static final String IMAGE_TYPE_DEFAULT = DEFAULT_TAG;
    public static final String DEFAULT_IMAGE_CONFIG = DEFAULT_TAG;
    public static final String DEFAULT_IMAGE_OPTION = DEFAULT_TAG;
    public static final String DEFAULT_IMAGE_SOURCE = DEFAULT_TAG;
    public static final String DEFAULT_IMAGE_TYPE = DEFAULT_TAG;
    public static final String REQUEST_OPTIONS = DEFAULT_TAG;
    public static final String defaultImageConfig = DEFAULT_TAG;
    public static final String defaultImageType = DEFAULT_TAG;
    public static final String imageConfig = DEFAULT_TAG;
    public static final String imageOptions = DEFAULT_TAG;
    public static final String imageLoadOptions = DEFAULT_TAG;
    public static final String imageRequestOption = DEFAULT_TAG;
    public static final String imageRequestTag = DEFAULT_TAG;
    public static final String imageCacheFlag = DEFAULT_TAG;
    public static final String imageCacheMode = DEFAULT_TAG;
    public static final String messageImageConfig = DEFAULT_TAG;
    public static final String IMAGE_PLACEHOLDER_URL = DEFAULT_TAG;
    public static final String DIVIDED_PLACEHOLDER = DEFAULT_TAG;
    public static final String BOUTIQUE_PLACEHOLDER = DEFAULT_TAG;
    public static final String HTML_COVER_OPTION = DEFAULT_TAG;
    /**
     * The community names resolve to "community", the two comment names to "comment", and both
     * live names to "gift".
     */
    public static final String COMMUNITY_IMAGE_CONFIG = "community";
    public static final String COMMUNITY_IMAGE_CACHE = "community";
    public static final String IMAGE_COVER_SELECT = "community";
    public static final String COMMENT_IMAGE_TYPE = "comment";
    public static final String commentVoteNewTag = "comment";
    public static final String LIVE_ATTENTION_TIME = "gift";
    public static final String liveAttentionTime = "gift";
    public static final String REFERER_MINE = "mine";
    public static final String REFERER_READ_RECOMMEND = "read_recommend";
    public static final String REFERER_SEARCH_RESULT = "search_result";
    /** 封面 */
    public static final String CACHE_DIR_COVER = "cover";
    /**
     * Every name in this block equals "cover" except FAVORITE_COVER_KEY and READ_RECORD_COVER_KEY,
     * which have their own values.
     */
    public static final String COVER_CACHE_KEY = CACHE_DIR_COVER;
    public static final String COVER_IMAGE_CONFIG = CACHE_DIR_COVER;
    public static final String COVER_IMAGE_OPTION = CACHE_DIR_COVER;
    public static final String IMAGE_TYPE_COVER = CACHE_DIR_COVER;
    public static final String FAVORITE_COVER_KEY = "favorite_cover";
    public static final String READ_RECORD_COVER_KEY = "read_record_cover";
    public static final String PIECE_IMAGE_TAG = CACHE_DIR_COVER;
    public static final String SPECIAL_IMAGE_TAG = CACHE_DIR_COVER;
    public static final String PLACEHOLDER_COVER = CACHE_DIR_COVER;
    public static final String coverImageConfig = CACHE_DIR_COVER;
    public static final String coverImageOption = CACHE_DIR_COVER;
    public static final String coverType = CACHE_DIR_COVER;
    public static final String coverWidth = CACHE_DIR_COVER;
    public static final String comicCoverType = CACHE_DIR_COVER;
    public static final String comicCoverWidth = CACHE_DIR_COVER;
    public static final String defaultCoverWidth = CACHE_DIR_COVER;
    public static final String authorCoverType = CACHE_DIR_COVER;
    public static final String noticeCoverType = CACHE_DIR_COVER;
    public static final String loadDefaultFavourite = CACHE_DIR_COVER;
    public static final String needLoadDefaultFavourite = CACHE_DIR_COVER;
    /** 头像 */
    public static final String CACHE_DIR_AVATAR = "avatar";
    /**
     * All names in this block equal "avatar".
     */
    public static final String IMAGE_AVATAR = CACHE_DIR_AVATAR;
    public static final String IMAGE_TYPE_AVATAR = CACHE_DIR_AVATAR;
    public static final String IMAGE_TYPE_FACE = CACHE_DIR_AVATAR;
    public static final String AVATAR_IMAGE_CONFIG = CACHE_DIR_AVATAR;
    public static final String PORTRAIT_IMAGE_CONFIG = CACHE_DIR_AVATAR;
    public static final String USER_AVATAR_CACHE = CACHE_DIR_AVATAR;
    public static final String PLACEHOLDER_AVATAR = CACHE_DIR_AVATAR;
    public static final String defaultFace = CACHE_DIR_AVATAR;
    public static final String isCommentVoteNewTag = CACHE_DIR_AVATAR;
    /** 广告与横幅 */
    public static final String CACHE_DIR_BANNER = "banner";
    /**
     * All names in this block equal "banner".
     */
    public static final String IMAGE_AD = CACHE_DIR_BANNER;
    public static final String IMAGE_TYPE_AD = CACHE_DIR_BANNER;
    public static final String AD_COVER_KEY = CACHE_DIR_BANNER;
    public static final String AD_COVER_OPTION = CACHE_DIR_BANNER;
    public static final String AD_IMAGE_CONFIG = CACHE_DIR_BANNER;
    public static final String adImageHeight = CACHE_DIR_BANNER;
    public static final String adImageRate = CACHE_DIR_BANNER;
    /** 漫画页 */
    public static final String CACHE_DIR_IMAGE = "image";
    public static final String CACHE_DIR_THUMBNAIL = "thumbnail";
    public static final String CACHE_DIR_OTHER = "other";

    // ---------------------------------------------------------------- Intent extra 与偏好键

    public static final String EXTRA_PENDING_LOGIN = "extra_pending_login";
    public static final String EXTRA_LOGIN_ERROR_CODE = "extra_login_error_code";
    public static final String EXTRA_RESET_USER = "extra_reset_user";
    public static final String EXTRA_RESET_REASON = "extra_reset_reason";
    /**
     * UPDATE_CHECK_INTERVAL below works out to 24 × 60 × 60 × 1000 = 86,400,000 ms; the L suffix
     * makes the product a long.
     */
    public static final String UPDATE_CHECK_TIME_KEY = "update_check_time";
    /** 检查更新的间隔：一天 */
    public static final long UPDATE_CHECK_INTERVAL = 24 * 60 * 60 * 1000L;

    /**
     * Keys private to this class, so the stored values change only through its accessors, each
     * with the default given there.
     */
    private static final String KEY_LAST_READ = "user_last_read";
    private static final String KEY_HOMEPAGE_AD_SHOW_COUNT = "homepage_ad_show_count";
    private static final String KEY_JPUSH_ID = "jpush_id";
    private static final String KEY_CUSTOM_PUSH_ID = "custom_push_id";
    private static final String KEY_CUSTOM_LOG_ID = "custom_log_id";
    private static final String KEY_LOGIN_WAY = "login_way";
    private static final String KEY_LAST_VERIFY_TIME = "last_real_verify_time";
    private static final String KEY_NEED_UPLOAD_CUSTOM_DEBUG = "need_upload_custom_debug";
    private static final String KEY_NEED_UPLOAD_DEVICE_INFO = "need_upload_device_info";
    private static final String KEY_DEVICE_HAS_USER_READ = "device_has_user_read";
    private static final String KEY_FAVOURITE_LOADED_LOCAL = "favourite_loaded_local";
    private static final String KEY_FAVOURITE_LOADED_REMOTE = "favourite_loaded_remote";
    private static final String KEY_DEFAULT_FAVOURITE_HINT_SHOWN = "default_favourite_hint_shown";
    private static final String KEY_NEW_COMIC_DETAIL_GUIDE = "new_comic_detail_guide_shown";
    private static final String KEY_COMIC_DETAIL_GUIDE = "comic_detail_guide_shown";
    private static final String KEY_OPEN_COUNT = "app_open_count";
    private static final String KEY_HTTP_DNS_ENABLE = "http_dns_enable";
    private static final String KEY_NETWORK_HINT = "network_hint";
    private static final String KEY_NETWORK_HINT_CHANGED = "network_hint_changed";
    private static final String KEY_ADV_SWITCH = "adv_switch";
    private static final String KEY_ADV_SWITCH_CHANGED = "adv_switch_changed";
    private static final String KEY_PUSH_DISABLED = "push_disabled";
    private static final String KEY_LOCAL_FAVORITE = "local_favorite_enabled";
    private static final String KEY_SAVED_CHANNEL = "saved_channel";
    private static final String KEY_FAVORITE_CHANNEL = "favorite_channel";
    private static final String KEY_DEVICE_ID = "device_id";

    // ---------------------------------------------------------------- Application

    public static void setApplication(U17BaseApplication app) {
        // Has to be called at startup before any method below that falls back to the Application.
        application = app;
    }

    /**
     * getApplication, getApp, getContext and getAppContext all return the same field; the last two
     * only widen the type to Context.
     */
    public static U17BaseApplication getApplication() {
        return application;
    }

    public static U17BaseApplication getApp() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    public static Context getAppContext() {
        return application;
    }

    public static AppConfig getInstance() {
        // Double-checked locking: the unlocked read skips the lock once created, and the second
        // check inside it keeps two racing threads from both constructing.
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) instance = new AppConfig();
            }
        }
        return instance;
    }

    // ---------------------------------------------------------------- 界面（隐式 action 等于界面类名）

    private static final String PHONE = "com.u17.comic.phone.";

    /**
     * 按编号返回界面的类名，作为 Intent 的 action 使用。未知编号返回主界面。
     */
    public static String getActivityClassName(int index) {
        // Ids 5 and 8 and any other unlisted value fall to the default branch, the main screen; 16
        // and 17 share one screen, and 19 lies outside the PHONE prefix.
        switch (index) {
            case 1:
                return PHONE + "activitys.comicDetail.NewComicDetailActivity";
            case 2:
                return PHONE + "activitys.U17HtmlActivity";
            case 3:
                return PHONE + "activitys.SelectChapterActivity";
            // Example: index 4 returns the PHONE prefix followed by activitys.LoginActivity.
            case 4:
                return PHONE + "activitys.LoginActivity";
            case 6:
                return PHONE + "activitys.PayActivity";
            case 7:
                return PHONE + "activitys.FirstActivity";
            case 9:
                return PHONE + "activitys.ClassifyActivity";
            case 10:
                return PHONE + "activitys.MineSecondActivity";
            case 11:
                return PHONE + "activitys.ComicListActivity";
            case 12:
                return PHONE + "activitys.MainActivity";
            case 13:
                return PHONE + "activitys.TodayActivity";
            case 14:
                return PHONE + "activitys.AccusationActivity";
            case 15:
                return PHONE + "activitys.CommentActivity";
            case 16:
            case 17:
                return PHONE + "activitys.SkinManagerActivity";
            case 18:
                return PHONE + "activitys.ComicDetailSkipActivity";
            case 19:
                return "com.u17.phone.read.core.ComicReadActivity";
            case 20:
                return PHONE + "community.common.CommunityDetailActivity";
            case 21:
                return PHONE + "community.common.CommunityActivity";
            case 22:
                return PHONE + "community.communityrelease.CommunityEditActivity";
            case 23:
                return PHONE + "bookreader.details.BookDetailActivity";
            case 24:
                return PHONE + "addresmanage.activity.AddressManageActivity";
            default:
                return PHONE + "activitys.MainActivity";
        }
    }

    /**
     * getAction and getLoginAction are plain aliases of getActivityClassName, so login uses the
     * same table.
     */
    public static String getAction(int index) {
        return getActivityClassName(index);
    }

    public static String getLoginAction(int index) {
        return getActivityClassName(index);
    }

    /**
     * 推送里旧的 openType 换成 UrlRouter 的页面类型。两套编号一致的部分原样返回。
     */
    public static int mapLegacyPageType(int type) {
        // Every value is returned exactly as given.
        return type;
    }

    // ---------------------------------------------------------------- 版本、渠道、设备

    private static PackageInfo packageInfo(Context context) {
        // A null context falls back to the Application; with neither, or when the package manager
        // cannot find the app's own package, callers get null.
        Context c = context != null ? context : application;
        if (c == null) return null;
        try {
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // Reported as 0 when no package info is available.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // A missing PackageInfo and a null versionName both become an empty string.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** 接口参数 v：版本名 */
    public static String getVersion(Context context) {
        return getVersionName(context);
    }

    /** 渠道：包内写入的渠道名，没有时取清单里的 UMENG_CHANNEL */
    public static String getChannel(Context context) {
        // channelName wins when non-empty; with no context and no Application, or no meta-data
        // value, the result is an empty string.
        if (!TextUtils.isEmpty(channelName)) return channelName;
        Context c = context != null ? context : application;
        if (c == null) return "";
        String channel = AndroidUtils.getMetaDataString(c, "UMENG_CHANNEL");
        return channel == null ? "" : channel;
    }

    /** 接口参数 come_from：渠道 */
    public static String getComeFrom(Context context) {
        return getChannel(context);
    }

    /**
     * Empty string when never saved; getFavoriteChannel behaves the same for its key.
     */
    public static String getSavedChannel() {
        return PreferenceStore.getString(KEY_SAVED_CHANNEL, "");
    }

    public static String getFavoriteChannel() {
        return PreferenceStore.getString(KEY_FAVORITE_CHANNEL, "");
    }

    public static String getAndroidId(Context context) {
        // A null context with no Application, or a null ANDROID_ID, gives an empty string.
        Context c = context != null ? context : application;
        if (c == null) return "";
        String id = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getSerialNumber() {
        // The catch-all turns any failure reading Build.SERIAL into an empty string.
        try {
            String serial = Build.SERIAL;
            return serial == null ? "" : serial;
        } catch (Exception e) {
            return "";
        }
    }

    /** IMEI，没有权限或取不到时为空串 */
    public static String getImei() {
        if (application == null) return "";
        // getDeviceId throws without the phone-state permission; the catch turns that, a missing
        // service and a null id into an empty string.
        try {
            TelephonyManager tm = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /** 设备标识：IMEI，取不到时用 ANDROID_ID */
    public static String getDeviceId() {
        String id = getImei();
        // An empty IMEI falls back to ANDROID_ID, so the result is empty only when both are
        // unavailable.
        return TextUtils.isEmpty(id) ? getAndroidId(application) : id;
    }

    /** 存下的设备标识，第一次取时生成并保存 */
    public static String getDeviceId2() {
        // The first non-empty id is stored and returned on every later call even if IMEI or
        // ANDROID_ID change; an empty id is not stored, so later calls try again.
        String id = PreferenceStore.getString(KEY_DEVICE_ID, "");
        if (TextUtils.isEmpty(id)) {
            id = getDeviceId();
            if (!TextUtils.isEmpty(id)) PreferenceStore.putString(KEY_DEVICE_ID, id);
        }
        return id;
    }

    /** 本机号码，没有权限或取不到时为空串 */
    public static String getLine1Number2() {
        // Same guards as getImei: no Application, no service, an exception or a null number all
        // give an empty string.
        if (application == null) return "";
        try {
            TelephonyManager tm = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm == null ? null : tm.getLine1Number();
            return number == null ? "" : number;
        } catch (Exception e) {
            return "";
        }
    }

    // ---------------------------------------------------------------- 接口地址

    /** 恢复默认接口地址 */
    public static void resetBaseUrl() {
        // baseUrl holds the string read at class load or at the last reset, so it is reassigned
        // after resetApiBase to pick up the restored address.
        ApiUrls.resetApiBase();
        baseUrl = ApiUrls.apiBase;
    }

    /** 绑定账号：手机绑定页 */
    public static String getBindAccountUrl() {
        // getBindAccountUrl and getBindPhoneUrl build the same address, both from the Application
        // context.
        return ApiUrls.bindingMobileUrl(getContext());
    }

    public static String getBindPhoneUrl() {
        return ApiUrls.bindingMobileUrl(getContext());
    }

    public static String getSetPasswordUrl() {
        return ApiUrls.bindingMobileSetPasswordUrl(getContext());
    }

    /**
     * These URL helpers only forward to ApiUrls with the caller's context.
     */
    public static String getMessageCountUrl(Context context) {
        return ApiUrls.userMessageCountUrl(context);
    }

    public static String getUserInfoUrl(Context context) {
        return ApiUrls.getRefreshInfoUrl(context);
    }

    // ---------------------------------------------------------------- 存储的状态

    public static UserLastRead getLastRead() {
        // Reads the object that setLastRead stored under KEY_LAST_READ.
        return PreferenceStore.getObject(KEY_LAST_READ, UserLastRead.class);
    }

    /** 保存用户最后阅读记录，null 时清除 */
    public static void setLastRead(UserLastRead lastRead) {
        // Removing the key on null, rather than storing null, leaves a later getLastRead with no
        // record at all.
        if (lastRead == null) {
            PreferenceStore.remove(KEY_LAST_READ);
        } else {
            PreferenceStore.putObject(KEY_LAST_READ, lastRead);
        }
    }

    /**
     * Alias of setLastRead, including the null-removes behavior.
     */
    public static void setUserLastRead(UserLastRead lastRead) {
        setLastRead(lastRead);
    }

    /** 首页弹窗广告展示记录 "日期,次数" */
    public static String getHomepageAdShowCount() {
        // Stored and returned as one string; this class does not parse the date,count format, and
        // an empty string means nothing recorded.
        return PreferenceStore.getString(KEY_HOMEPAGE_AD_SHOW_COUNT, "");
    }

    public static void setHomepageAdShowCount(String record) {
        PreferenceStore.putString(KEY_HOMEPAGE_AD_SHOW_COUNT, record);
    }

    public static String getJpushId() {
        return PreferenceStore.getString(KEY_JPUSH_ID, "");
    }

    public static void setJpushId(String id) {
        PreferenceStore.putString(KEY_JPUSH_ID, id);
    }

    public static int getCustomPushId() {
        // Defaults to 0 when never set; getCustomLogId does the same for its key.
        return PreferenceStore.getInt(KEY_CUSTOM_PUSH_ID, 0);
    }

    public static void setCustomPushId(int id) {
        PreferenceStore.putInt(KEY_CUSTOM_PUSH_ID, id);
    }

    public static int getCustomLogId() {
        return PreferenceStore.getInt(KEY_CUSTOM_LOG_ID, 0);
    }

    public static void setCustomLogId(int id) {
        PreferenceStore.putInt(KEY_CUSTOM_LOG_ID, id);
    }

    public static String getLoginWay() {
        return PreferenceStore.getString(KEY_LOGIN_WAY, "");
    }

    public static void setLoginWay(String way) {
        PreferenceStore.putString(KEY_LOGIN_WAY, way);
    }

    public static long getLastVerifyTime() {
        // 0 means no verification time has been stored.
        return PreferenceStore.getLong(KEY_LAST_VERIFY_TIME, 0L);
    }

    public static void setLastVerifyTime(long time) {
        PreferenceStore.putLong(KEY_LAST_VERIFY_TIME, time);
    }

    public static boolean isNeedUploadCustomDebug() {
        return PreferenceStore.getBoolean(KEY_NEED_UPLOAD_CUSTOM_DEBUG, false);
    }

    public static void setNeedUploadCustomDebug(boolean need) {
        PreferenceStore.putBoolean(KEY_NEED_UPLOAD_CUSTOM_DEBUG, need);
    }

    public static boolean isNeedUploadDeviceInfo() {
        // Defaults to true, so device info counts as pending until setNeedUploadDeviceInfo(false)
        // is stored.
        return PreferenceStore.getBoolean(KEY_NEED_UPLOAD_DEVICE_INFO, true);
    }

    public static void setNeedUploadDeviceInfo(boolean need) {
        PreferenceStore.putBoolean(KEY_NEED_UPLOAD_DEVICE_INFO, need);
    }

    public static void setDeviceHasUserRead(boolean hasRead) {
        PreferenceStore.putBoolean(KEY_DEVICE_HAS_USER_READ, hasRead);
    }

    /** 本地收藏已经加载过 */
    public static boolean isFavouriteLoadedLocal() {
        // Once markFavouriteLoadedLocal runs this stays true; nothing in this class stores false
        // for the key.
        return PreferenceStore.getBoolean(KEY_FAVOURITE_LOADED_LOCAL, false);
    }

    public static void markFavouriteLoadedLocal() {
        PreferenceStore.putBoolean(KEY_FAVOURITE_LOADED_LOCAL, true);
    }

    /** 默认收藏已从服务器加载过一次 */
    public static void markFavouriteLoadedRemote() {
        PreferenceStore.putBoolean(KEY_FAVOURITE_LOADED_REMOTE, true);
    }

    public static boolean isNeedLoadDefaultFavourite() {
        // Negated read: true until markFavouriteLoadedRemote stores true, then false from then on.
        return !PreferenceStore.getBoolean(KEY_FAVOURITE_LOADED_REMOTE, false);
    }

    public static boolean isNeedShowDefaultFavouriteHintDialog() {
        // Same negated pattern: true until markDefaultFavouriteHintDialogShown runs.
        return !PreferenceStore.getBoolean(KEY_DEFAULT_FAVOURITE_HINT_SHOWN, false);
    }

    public static void markDefaultFavouriteHintDialogShown() {
        PreferenceStore.putBoolean(KEY_DEFAULT_FAVOURITE_HINT_SHOWN, true);
    }

    public static boolean isLocalFavoriteEnabled() {
        // Defaults to true when never stored.
        return PreferenceStore.getBoolean(KEY_LOCAL_FAVORITE, true);
    }

    public static boolean isNewComicDetailPageGuideShown() {
        return PreferenceStore.getBoolean(KEY_NEW_COMIC_DETAIL_GUIDE, false);
    }

    public static void markNewComicDetailPageGuideShown() {
        PreferenceStore.putBoolean(KEY_NEW_COMIC_DETAIL_GUIDE, true);
    }

    /** 第一次询问时记下已展示 */
    public static boolean isComicDetailGuideShown() {
        // The first call returns false and stores true in the same step, so every later call
        // returns true without a separate mark.
        boolean shown = PreferenceStore.getBoolean(KEY_COMIC_DETAIL_GUIDE, false);
        if (!shown) PreferenceStore.putBoolean(KEY_COMIC_DETAIL_GUIDE, true);
        return shown;
    }

    /** 应用打开次数加一 */
    public static void incrementOpenCount() {
        // A missing value counts as 0, so the first call stores 1 and a stored 3 becomes 4.
        PreferenceStore.putInt(KEY_OPEN_COUNT, PreferenceStore.getInt(KEY_OPEN_COUNT, 0) + 1);
    }

    public static boolean isHttpDnsEnable() {
        return PreferenceStore.getBoolean(KEY_HTTP_DNS_ENABLE, false);
    }

    public static void setHttpDnsEnable(boolean enable) {
        PreferenceStore.putBoolean(KEY_HTTP_DNS_ENABLE, enable);
    }

    /** 非 Wi-Fi 网络提示开关（设置页） */
    public static boolean isNetworkHintEnabled() {
        // Defaults to true; setNetworkHintChanged writes a separate key and leaves this value as
        // it is.
        return PreferenceStore.getBoolean(KEY_NETWORK_HINT, true);
    }

    public static void setNetworkHintChanged(boolean changed) {
        PreferenceStore.putBoolean(KEY_NETWORK_HINT_CHANGED, changed);
    }

    /** 个性化广告开关（设置页） */
    public static boolean isAdvSwitchEnabled() {
        // Defaults to true; isAdvSwitchManage reads a different key, set through
        // setAdvSwitchChanged.
        return PreferenceStore.getBoolean(KEY_ADV_SWITCH, true);
    }

    /** 用户在设置里改过个性化广告开关 */
    public static boolean isAdvSwitchManage() {
        return PreferenceStore.getBoolean(KEY_ADV_SWITCH_CHANGED, false);
    }

    public static void setAdvSwitchChanged(boolean changed) {
        PreferenceStore.putBoolean(KEY_ADV_SWITCH_CHANGED, changed);
    }

    public static boolean isPushStatusInitialized() {
        // contains tells a never-written key apart from a stored false, which isPushDisabled
        // cannot since it also defaults to false.
        return PreferenceStore.contains(KEY_PUSH_DISABLED);
    }

    public static boolean isPushDisabled() {
        return PreferenceStore.getBoolean(KEY_PUSH_DISABLED, false);
    }

    // ---------------------------------------------------------------- 实例部分

    private AppConfig() {
    }

    /** 应用文件目录：外部存储可用且允许时用外部的，否则内部的 */
    public File getFilesDir() {
        // Null when setApplication has not run; the allow flag defaults to true, and a null
        // external directory, as when shared storage is unavailable, drops to internal storage.
        if (application == null) return null;
        if (isUseExternalStorage()) {
            File external = application.getExternalFilesDir(null);
            if (external != null) return external;
        }
        return application.getFilesDir();
    }

    public String getFilesDirPath() {
        File dir = getFilesDir();
        // An empty string stands for no directory.
        return dir == null ? "" : dir.getPath();
    }

    public boolean isUseExternalStorage() {
        // This key, like play_version and first_open_338, is a literal string rather than a
        // constant, so renaming it means changing each use.
        return PreferenceStore.getBoolean("use_external_storage", true);
    }

    public void setUseExternalStorage(boolean use) {
        // Only the flag is stored; getFilesDir points elsewhere from its next call, and existing
        // files stay where they are.
        PreferenceStore.putBoolean("use_external_storage", use);
    }


    /** 首页标签类型（与接口 tab 配置的 type 一致） */
    public static final String TAB_TYPE_RECOMMEND_COMIC = "recommend_comic";
    public static final String TAB_TYPE_UPDATE = "update";
    public static final String TAB_TYPE_COMIC = "comic";
    public static final String TAB_TYPE_NOVEL = "novel";
    /**
     * TAB_TYPE_BOOK is an alias of TAB_TYPE_NOVEL.
     */
    public static final String TAB_TYPE_BOOK = TAB_TYPE_NOVEL;

    /** 截图等保存的根目录：SD 卡根目录 */
    public File getStorageRoot() {
        // Returned directly from Environment without checking the storage state.
        return Environment.getExternalStorageDirectory();
    }

    /** 记下谷歌市场版等渠道包的标记 */
    public void setPlayVersion(Context context, boolean isPlayVersion) {
        // Stores the flag and mirrors it into the static channel flag for the current process.
        PreferenceStore.putBoolean("play_version", isPlayVersion);
        isGooglePlayChannel = isPlayVersion;
    }

    /** 3.3.8 起第一次打开：第一次调用返回 true，之后返回 false */
    public boolean isFirstOpen338() {
        // The mark is written inside this getter, so merely calling it consumes the first-open
        // state.
        boolean first = PreferenceStore.getBoolean("first_open_338", true);
        if (first) PreferenceStore.putBoolean("first_open_338", false);
        return first;
    }

    /** 用户设置过竖屏阅读的横屏选项 */
    public boolean hasVerticalLandscapeSetting() {
        // Checks presence, not value, so a saved false still counts as set.
        return PreferenceStore.contains("vertical_landscape");
    }

    /** 阅读模式 1 为横向翻页，0 为竖向滚动 */
    public boolean isReadHorizontal() {
        // Only mode 1 counts as horizontal; 0, the default, and any other value read as vertical.
        return getReadMode() == 1;
    }

    /**
     * Alias of isReadHorizontal.
     */
    public boolean isReadHorizatal() {
        return isReadHorizontal();
    }

    /** 竖向阅读时是否横屏 */
    public boolean isVerticalComicReadHorizontal() {
        // Alias of isVerticalLandscape.
        return isVerticalLandscape();
    }

    /** 有新用户福利页地址时开启 */
    public boolean isNewUserWelfareEnabled() {
        // Enabled exactly when the stored URL is non-empty; nothing else is checked.
        return !TextUtils.isEmpty(getNewUserWelfareUrl());
    }

    /** 漫画的下载记录属于哪个用户 */
    public int getDownloadComicUserPair(int comicId) {
        // One key per comic id, e.g. comic 123 uses download_comic_user_123; 0 comes back when no
        // pairing is stored.
        return PreferenceStore.getInt("download_comic_user_" + comicId, 0);
    }

    public void setDownloadComicUserPair(int comicId, int userId) {
        PreferenceStore.putInt("download_comic_user_" + comicId, userId);
    }

    /**
     * Generic accessors on caller-supplied keys; the defaults are 0 and an empty string.
     */
    public long getLongValue(String key) {
        return PreferenceStore.getLong(key, 0L);
    }

    public String getStringValue(String key) {
        return PreferenceStore.getString(key, "");
    }

    public void setStringValue(String key, String value) {
        PreferenceStore.putString(key, value);
    }

    /** 积分任务的完成时间 */
    public String getTaskTime(String taskKey) {
        // Keys get a task_time_ prefix, so getTaskTime("share") reads task_time_share.
        return PreferenceStore.getString("task_time_" + taskKey, "");
    }

    public void setTaskTime(String taskKey, String time) {
        PreferenceStore.putString("task_time_" + taskKey, time);
    }

    public void putTaskTime(String taskKey, String time) {
        setTaskTime(taskKey, time);
    }

    /** 按键记一个时间戳，用 getLongValue 读回 */
    public void setTaskTime(String key, long time) {
        // Unlike the String overload, the key is used as given, without the task_time_ prefix.
        PreferenceStore.putLong(key, time);
    }

    public boolean canSign() {
        return !PreferenceStore.getBoolean("false", false);
    }

    public void sign_clicked(boolean value) {
        PreferenceStore.putBoolean("false", value);
    }

    public void setSignClicked(boolean value) {
        PreferenceStore.putBoolean("sign_clicked", value);
    }

    public int getCurrentReadViewType() {
        // The current and plain read view types live under separate keys, both defaulting to 0.
        return PreferenceStore.getInt("current_read_view_type", 0);
    }

    public void setCurrentReadViewType(int value) {
        PreferenceStore.putInt("current_read_view_type", value);
    }

    public int getReadViewType() {
        return PreferenceStore.getInt("read_view_type", 0);
    }

    public void setReadViewType(int value) {
        PreferenceStore.putInt("read_view_type", value);
    }

    /**
     * setCurrentSkinName, saveSkinName and setSkinName all write this same key, so any of them
     * changes what this returns.
     */
    public String getCurrentSkinName() {
        return PreferenceStore.getString("skin_name", "");
    }

    public void setCurrentSkinName(String value) {
        PreferenceStore.putString("skin_name", value);
    }

    public void saveSkinName(String value) {
        PreferenceStore.putString("skin_name", value);
    }

    public void setSkinName(String value) {
        PreferenceStore.putString("skin_name", value);
    }

    public int getDefaultSexType() {
        // Defaults to 0.
        return PreferenceStore.getInt("default_sex_type", 0);
    }

    public String getFirstInstallClipboardMsg() {
        return PreferenceStore.getString("first_install_clipboard_msg", "");
    }

    public void setFirstInstallClipboardMsg(String value) {
        PreferenceStore.putString("first_install_clipboard_msg", value);
    }

    public String getInstallTime() {
        return PreferenceStore.getString("install_time", "");
    }

    public void setInstallTime(String value) {
        PreferenceStore.putString("install_time", value);
    }

    /**
     * Empty by default, which keeps isNewUserWelfareEnabled false.
     */
    public String getNewUserWelfareUrl() {
        return PreferenceStore.getString("new_user_welfare_url", "");
    }

    public long getNoticeCloseTime() {
        return PreferenceStore.getLong("notice_close_time", 0L);
    }

    public void setNoticeCloseTime(long value) {
        PreferenceStore.putLong("notice_close_time", value);
    }

    /**
     * getPraiseUnreadCount and getUnreadPraiseCount, and their two setters, share one key, so the
     * pairs are interchangeable.
     */
    public long getPraiseUnreadCount() {
        return PreferenceStore.getLong("unread_praise_count", 0L);
    }

    public void setPraiseUnreadCount(long value) {
        PreferenceStore.putLong("unread_praise_count", value);
    }

    public long getUnreadPraiseCount() {
        return PreferenceStore.getLong("unread_praise_count", 0L);
    }

    public void setUnreadPraiseCount(long value) {
        PreferenceStore.putLong("unread_praise_count", value);
    }

    /**
     * read_mode is also written by setComicReadType, and isReadHorizontal compares it with 1.
     */
    public int getReadMode() {
        return PreferenceStore.getInt("read_mode", 0);
    }

    public void setReadMode(int value) {
        PreferenceStore.putInt("read_mode", value);
    }

    /**
     * Same key as setReadMode under another name.
     */
    public void setComicReadType(int value) {
        PreferenceStore.putInt("read_mode", value);
    }

    public long getRecordFavoriteMaxUpdateTime() {
        return PreferenceStore.getLong("record_favorite_max_update_time", 0L);
    }

    public void setRecordFavoriteMaxUpdateTime(long value) {
        PreferenceStore.putLong("record_favorite_max_update_time", value);
    }

    public int getSexTypeForUser() {
        return PreferenceStore.getInt("sex_type_for_user", 0);
    }

    public void setSexTypeForUser(int value) {
        PreferenceStore.putInt("sex_type_for_user", value);
    }

    /**
     * Defaults to -1 when never stored, unlike the other sex settings, which default to 0.
     */
    public int getUserSex() {
        return PreferenceStore.getInt("user_sex", -1);
    }

    public void setUserSex(int value) {
        PreferenceStore.putInt("user_sex", value);
    }

    public String getSignUrl() {
        return PreferenceStore.getString("sign_url", "");
    }

    public void setSignUrl(String value) {
        PreferenceStore.putString("sign_url", value);
    }

    public boolean isSignShow() {
        return PreferenceStore.getBoolean("sign_show", false);
    }

    public void setSignShow(boolean value) {
        PreferenceStore.putBoolean("sign_show", value);
    }

    /**
     * Each unread counter below is a long under its own key, defaulting to 0.
     */
    public long getUnreadCommentCount() {
        return PreferenceStore.getLong("unread_comment_count", 0L);
    }

    public void setUnreadCommentCount(long value) {
        PreferenceStore.putLong("unread_comment_count", value);
    }

    public long getUnreadMessageCount() {
        return PreferenceStore.getLong("unread_message_count", 0L);
    }

    public void setUnreadMessageCount(long value) {
        PreferenceStore.putLong("unread_message_count", value);
    }

    public long getUnreadNotificationCount() {
        return PreferenceStore.getLong("unread_notification_count", 0L);
    }

    public void setUnreadNotificationCount(long value) {
        PreferenceStore.putLong("unread_notification_count", value);
    }

    /**
     * setUnreadActiveCount and setActiveCount write the same key.
     */
    public void setUnreadActiveCount(long value) {
        PreferenceStore.putLong("unread_active_count", value);
    }

    public void setActiveCount(long value) {
        PreferenceStore.putLong("unread_active_count", value);
    }

    public void setUnreadCountValue(long value) {
        PreferenceStore.putLong("unread_count_value", value);
    }

    public void setMessageCount(long value) {
        PreferenceStore.putLong("message_count", value);
    }

    public void setNewMessageCount(long value) {
        PreferenceStore.putLong("new_message_count", value);
    }

    public void setNewNoticeCount(long value) {
        PreferenceStore.putLong("new_notice_count", value);
    }

    public void setNoticeCount(long value) {
        PreferenceStore.putLong("notice_count", value);
    }

    public void setPraiseCount(long value) {
        PreferenceStore.putLong("praise_count", value);
    }

    /**
     * Defaults to true, so the game entry counts as present until false is stored.
     */
    public boolean hasGame() {
        return PreferenceStore.getBoolean("has_game", true);
    }

    public void setHasGame(boolean value) {
        PreferenceStore.putBoolean("has_game", value);
    }

    public void setHasOpenVipByPhone(boolean value) {
        PreferenceStore.putBoolean("has_open_vip_by_phone", value);
    }

    /**
     * Guide flags here default to false; the mark methods store true and none of them stores
     * false.
     */
    public boolean isBookReaderMenuGuideHasShow() {
        return PreferenceStore.getBoolean("book_reader_menu_guide", false);
    }

    public void markBookReaderMenuGuideShown() {
        PreferenceStore.putBoolean("book_reader_menu_guide", true);
    }

    public boolean isBookWorkerSwipe() {
        return PreferenceStore.getBoolean("book_worker_swipe", false);
    }

    public void markBookWorkerSwipe() {
        PreferenceStore.putBoolean("book_worker_swipe", true);
    }

    public boolean isComicReadTucaoGuideHasShow() {
        return PreferenceStore.getBoolean("comic_read_tucao_guide", false);
    }

    public void markComicReadTucaoGuideShown() {
        PreferenceStore.putBoolean("comic_read_tucao_guide", true);
    }

    public boolean isCommentNewGuide() {
        return PreferenceStore.getBoolean("comment_new_guide", false);
    }

    public boolean isCommentVoteGuide() {
        return PreferenceStore.getBoolean("comment_vote_guide", false);
    }

    public boolean isCommentVoteNewTag() {
        return PreferenceStore.getBoolean("comment_vote_new_tag", false);
    }

    public void markCommentVoteNewTag() {
        PreferenceStore.putBoolean("comment_vote_new_tag", true);
    }

    /**
     * Defaults to true.
     */
    public boolean isDisplayDanmu() {
        return PreferenceStore.getBoolean("display_danmu", true);
    }

    public void setDisplayDanmu(boolean value) {
        PreferenceStore.putBoolean("display_danmu", value);
    }

    public boolean isEmotionGuide() {
        return PreferenceStore.getBoolean("emotion_guide", false);
    }

    public void markEmotionGuide() {
        PreferenceStore.putBoolean("emotion_guide", true);
    }

    public boolean isFestivalSkinTimeShown() {
        return PreferenceStore.getBoolean("festival_skin_time_shown", false);
    }

    public void setFestivalSkinTimeShown(boolean value) {
        PreferenceStore.putBoolean("festival_skin_time_shown", value);
    }

    public int getFestivalSkinId() {
        return PreferenceStore.getInt("festival_skin_id", 0);
    }

    public void setFestivalSkinId(int value) {
        PreferenceStore.putInt("festival_skin_id", value);
    }

    /**
     * First-run flags default to true, so a fresh install reports first until the setter stores
     * false.
     */
    public boolean isFirstInitGame() {
        return PreferenceStore.getBoolean("first_init_game", true);
    }

    public void setFirstInitGame(boolean value) {
        PreferenceStore.putBoolean("first_init_game", value);
    }

    public boolean isFirstToMain() {
        return PreferenceStore.getBoolean("first_to_main", true);
    }

    public void setFirstToMain(boolean value) {
        PreferenceStore.putBoolean("first_to_main", value);
    }

    public boolean isForSignSkip() {
        return PreferenceStore.getBoolean("for_sign_skip", false);
    }

    public void setForSignSkip(boolean value) {
        PreferenceStore.putBoolean("for_sign_skip", value);
    }

    public boolean isForceUpdate() {
        return PreferenceStore.getBoolean("force_update", false);
    }

    public void setForceUpdate(boolean value) {
        PreferenceStore.putBoolean("force_update", value);
    }

    public boolean isGameShowH5() {
        return PreferenceStore.getBoolean("game_show_h5", false);
    }

    public void setGameShowH5(boolean value) {
        PreferenceStore.putBoolean("game_show_h5", value);
    }

    /**
     * These guide setters take no argument and only store true.
     */
    public boolean isHorizontalGuideShown() {
        return PreferenceStore.getBoolean("horizontal_guide_shown", false);
    }

    public void setHorizontalGuideShown() {
        PreferenceStore.putBoolean("horizontal_guide_shown", true);
    }

    public boolean isVerticalGuideShown() {
        return PreferenceStore.getBoolean("vertical_guide_shown", false);
    }

    public void setVerticalGuideShown() {
        PreferenceStore.putBoolean("vertical_guide_shown", true);
    }

    /**
     * Defaults to false; landscape settings for horizontal and vertical reading are separate keys.
     */
    public boolean isHorizontalLandscape() {
        return PreferenceStore.getBoolean("horizontal_landscape", false);
    }

    public void setHorizontalLandscape(boolean value) {
        PreferenceStore.putBoolean("horizontal_landscape", value);
    }

    /**
     * isVerticalComicReadHorizontal reads this same key, and hasVerticalLandscapeSetting checks
     * whether it exists.
     */
    public boolean isVerticalLandscape() {
        return PreferenceStore.getBoolean("vertical_landscape", false);
    }

    public void setVerticalLandscape(boolean value) {
        PreferenceStore.putBoolean("vertical_landscape", value);
    }

    public boolean isMineGuideShown() {
        return PreferenceStore.getBoolean("mine_guide_shown", false);
    }

    public void markMineGuideShown() {
        PreferenceStore.putBoolean("mine_guide_shown", true);
    }

    public boolean isNotificationPermissionError() {
        return PreferenceStore.getBoolean("notification_permission_error", false);
    }

    public void markNotificationPermissionError() {
        PreferenceStore.putBoolean("notification_permission_error", true);
    }

    public boolean isOverallNetworkTipEnabled() {
        return PreferenceStore.getBoolean("overall_network_tip", true);
    }

    public boolean isPageComicReadMenuGuideHasShow() {
        return PreferenceStore.getBoolean("page_comic_read_menu_guide", false);
    }

    public void markPageComicReadMenuGuideShown() {
        PreferenceStore.putBoolean("page_comic_read_menu_guide", true);
    }

    public boolean isReadMenuGuideHasShow() {
        return PreferenceStore.getBoolean("read_menu_guide", false);
    }

    public void markReadMenuGuideShown() {
        PreferenceStore.putBoolean("read_menu_guide", true);
    }

    /**
     * hasShownVerticalMenu reads the same key as isReadMenuGuideHasShow, and
     * hasShownHorizontalMenu the same as isPageComicReadMenuGuideHasShow.
     */
    public boolean hasShownVerticalMenu() {
        return PreferenceStore.getBoolean("read_menu_guide", false);
    }

    public boolean hasShownHorizontalMenu() {
        return PreferenceStore.getBoolean("page_comic_read_menu_guide", false);
    }

    public boolean isReadAudioUseChangePage() {
        return PreferenceStore.getBoolean("read_audio_use_change_page", false);
    }

    public void setReadAudioUseChangePage(boolean value) {
        PreferenceStore.putBoolean("read_audio_use_change_page", value);
    }

    /**
     * Defaults to true, as do isShowElectricity and isSkinSwitchManage below.
     */
    public boolean isReadTimeInfoShow() {
        return PreferenceStore.getBoolean("read_time_info_show", true);
    }

    public void setReadTimeInfoShow(boolean value) {
        PreferenceStore.putBoolean("read_time_info_show", value);
    }

    public boolean isShowElectricity() {
        return PreferenceStore.getBoolean("show_electricity", true);
    }

    public boolean isSkinSwitchManage() {
        return PreferenceStore.getBoolean("skin_switch_manage", true);
    }

    public boolean isSkipFoundSign() {
        return PreferenceStore.getBoolean("skip_found_sign", false);
    }

    public void setSkipFoundSign(boolean value) {
        PreferenceStore.putBoolean("skip_found_sign", value);
    }

    public boolean isUseWhateverHint() {
        return PreferenceStore.getBoolean("use_whatever_hint", false);
    }

    public void setUseWhateverHint(boolean value) {
        PreferenceStore.putBoolean("use_whatever_hint", value);
    }

    /**
     * Defaults to false.
     */
    public boolean isUseX5Core() {
        return PreferenceStore.getBoolean("use_x5_core", false);
    }

    public boolean isValidationDialogShow() {
        return PreferenceStore.getBoolean("validation_dialog_show", false);
    }

    public void setValidationDialogShow(boolean value) {
        PreferenceStore.putBoolean("validation_dialog_show", value);
    }

    public boolean isVipGiftGuideHasShow() {
        return PreferenceStore.getBoolean("vip_gift_guide", false);
    }

    public void markVipGiftGuideShown() {
        PreferenceStore.putBoolean("vip_gift_guide", true);
    }

    public boolean isVolumeKeyTurnPage() {
        return PreferenceStore.getBoolean("volume_key_turn_page", false);
    }

    public boolean isWifiAutoUpdate() {
        return PreferenceStore.getBoolean("wifi_auto_update", false);
    }

    public void setWifiAutoUpdate(boolean value) {
        PreferenceStore.putBoolean("wifi_auto_update", value);
    }

    public boolean isNewUserWelfareShown() {
        return PreferenceStore.getBoolean("new_user_welfare_shown", false);
    }

    public void markNewUserWelfareShown() {
        PreferenceStore.putBoolean("new_user_welfare_shown", true);
    }

    /**
     * landscape is its own key, separate from horizontal_landscape and vertical_landscape.
     */
    public boolean isLandscape() {
        return PreferenceStore.getBoolean("landscape", false);
    }

    public void setLandscape(boolean value) {
        PreferenceStore.putBoolean("landscape", value);
    }

    /**
     * The setters from here on write their own keys, ints or booleans as given.
     */
    public void setAutoJumpDebug(int value) {
        PreferenceStore.putInt("auto_jump_debug", value);
    }

    public void setReportHttpError(int value) {
        PreferenceStore.putInt("report_http_error", value);
    }

    public void setReportReadEntityError(int value) {
        PreferenceStore.putInt("report_read_entity_error", value);
    }

    public void setInitKleinAdError(boolean value) {
        PreferenceStore.putBoolean("init_klevin_ad_error", value);
    }

    public void setNeedWriteExternalStoragePermission(boolean value) {
        PreferenceStore.putBoolean("need_write_external_storage_permission", value);
    }

    public void setRequestingStoragePermission(boolean value) {
        PreferenceStore.putBoolean("requesting_storage_permission", value);
    }

    public void setReaderActivityPopupKey(String value) {
        PreferenceStore.putString("reader_activity_popup_key", value);
    }

    public void setReaderActivityPopupShown(boolean value) {
        PreferenceStore.putBoolean("reader_activity_popup_shown", value);
    }

    public void setReaderActivityPopupShowNum(int value) {
        PreferenceStore.putInt("reader_activity_popup_show_num", value);
    }

    public void setReaderPopupSkipUrl(String value) {
        PreferenceStore.putString("reader_popup_skip_url", value);
    }

    public void setVipEntryShow(int value) {
        PreferenceStore.putInt("vip_entry_show", value);
    }

    public void setTTAdShow(boolean value) {
        PreferenceStore.putBoolean("tt_ad_show", value);
    }


    /**
     * Forwards the slot position to ApiUrls unchanged.
     */
    public static String getAdUrl(Context context, int position) {
        return ApiUrls.adLocatUrl(context, position);
    }

    /**
     * Alias of getChannel, so channelName still takes priority.
     */
    public static String getChannelName(Context context) {
        return getChannel(context);
    }

    public static String getFrozenDayUrl(Context context) {
        return ApiUrls.freezeDayUrl(context);
    }

    /** 绑定手机时发送验证码 */
    public static String getVerifyCodeUrl(Context context, String key, String mobile) {
        // Forwards the key and mobile number to ApiUrls as given, with no checks here.
        return ApiUrls.bindingMessageUrl(context, key, mobile);
    }
}
