/*
 * Holds legacy app-wide settings: compile-time report switches, a mutable coupon timestamp, static
 * accessors for context, channel, version and user id, and a lazily created singleton whose
 * instance methods read and write preferences. Most instance getters and setters go to SPHelper
 * under fixed keys. Notice close time, the H5 game flag, force update, landscape and the
 * volume-key getter go through AppConfig's singleton instead, and setVolumeKeyTurnPage writes to
 * PreferenceStore directly.
 */
package com.u17.configs;

import android.content.Context;

/**
 * 旧版的应用配置：全局 Context、上报开关和几项偏好。同名的偏好与 AppConfig 共用一份。
 */
public class U17AppCfg {

    /** 上报开关 */
    public static final boolean enableUmeng = true;
    /**
     * Every error flag below is initialised from enableErrorReport, so changing it switches them
     * all.
     */
    public static final boolean enableErrorReport = true;
    public static final boolean errorReportEnabled = enableErrorReport;
    public static final boolean reportErrorEnabled = enableErrorReport;
    public static final boolean SHOULD_REPORT_ERROR = enableErrorReport;
    public static final boolean SHOULD_REPORT_HTTP_ERROR = enableErrorReport;
    /** 记录每个请求的耗时 */
    public static final boolean httpMonitorEnabled = false;
    /** 校验动态章节数与静态章节数 */
    public static final boolean i = true;
    /** 最新优惠券的创建时间（秒） */
    public static long newCouponCreateTime = 0;

    /**
     * Volatile, so a thread that skips the lock in getInstance still sees a fully constructed
     * object.
     */
    private static volatile U17AppCfg instance;

    public static U17AppCfg getInstance() {
        if (instance == null) {
            synchronized (U17AppCfg.class) {
                // Checked again under the lock, so two threads racing past the first check create
                // only one instance.
                if (instance == null) instance = new U17AppCfg();
            }
        }
        return instance;
    }

    public static Context getContext() {
        return AppConfig.getContext();
    }

    public static Context getAppContext() {
        return AppConfig.getContext();
    }

    public static String getChannel(Context context) {
        return AppConfig.getChannel(context);
    }

    public static int getVersionCode(Context context) {
        return AppConfig.getVersionCode(context);
    }

    /**
     * 图片加密参数：清单 meta-data ENCRYPTION_ID 的值（高 32 位与低 32 位各一个参数），没有时为空串。
     */
    public static String getEncryptionId(Context context) {
        // A null context or a missing meta-data value both give an empty string, never null.
        if (context == null) return "";
        String value = com.u17.utils.AndroidUtils.getMetaDataString(context, "ENCRYPTION_ID");
        return value == null ? "" : value;
    }

    /** 当前登录用户的 id，未登录为空串 */
    public static String getUid() {
        // With no current user, returns an empty string; otherwise the numeric id as text, for
        // example 1024 becomes "1024".
        if (U17UserCfg.getCurrentUser() == null) return "";
        return String.valueOf(U17UserCfg.getCurrentUser().getUserId());
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private U17AppCfg() {
    }

    /** 阅读图片质量：0 高清，1 普通 */
    public int getImageQuality() {
        return SPHelper.getInt("image_quality", 0);
    }

    public long getLatestMessageStamp() {
        return SPHelper.getLong("latest_message_stamp", 0L);
    }

    public long getReadMessageStamp() {
        return SPHelper.getLong("read_message_stamp", 0L);
    }

    /** 上次提示给该用户的妖气币数 */
    public long getSavedCoins(int userId) {
        // Uses a per-user key: user 42 reads saved_coins_42, with 0 as the default.
        return SPHelper.getLong("saved_coins_" + userId, 0L);
    }

    public void saveCoins(int userId, long coins) {
        SPHelper.putLong("saved_coins_" + userId, coins);
    }

    public String getString(String key) {
        // Passes "" as the default instead of null.
        return SPHelper.getString(key, "");
    }

    public void putString(String key, String value) {
        SPHelper.putString(key, value);
    }

    public boolean isGameChannelVisible() {
        // Defaults to visible when the flag has never been set.
        return SPHelper.getBoolean("game_channel_visible", true);
    }

    public void setGameChannelVisible(boolean visible) {
        SPHelper.putBoolean("game_channel_visible", visible);
    }

    public boolean isLastMenuItemShown() {
        return SPHelper.getBoolean("last_menu_item_shown", false);
    }

    /** 话费支付入口 */
    public boolean isPhonePayEnabled() {
        return SPHelper.getBoolean("phone_pay_enabled", false);
    }

    public void setUserDataTime(long time) {
        SPHelper.putLong("user_data_time", time);
    }

    public void setUserSyncTime(long time) {
        SPHelper.putLong("user_sync_time", time);
    }

    public long getNoticeCloseTime() {
        // The value lives in AppConfig, so this getter and setter share it with AppConfig's own
        // accessors.
        return AppConfig.getInstance().getNoticeCloseTime();
    }

    public void setNoticeCloseTime(long time) {
        AppConfig.getInstance().setNoticeCloseTime(time);
    }

    public boolean isGameShowH5() {
        return AppConfig.getInstance().isGameShowH5();
    }

    public void setGameShowH5(boolean show) {
        AppConfig.getInstance().setGameShowH5(show);
    }

    public void setForceUpdate(boolean force) {
        AppConfig.getInstance().setForceUpdate(force);
    }

    public boolean isLandscape() {
        return AppConfig.getInstance().isLandscape();
    }

    public boolean isVolumeKeyTurnPage() {
        return AppConfig.getInstance().isVolumeKeyTurnPage();
    }

    public void setVolumeKeyTurnPage(boolean enabled) {
        // Writes volume_key_turn_page straight to PreferenceStore, while isVolumeKeyTurnPage reads
        // through AppConfig.
        PreferenceStore.putBoolean("volume_key_turn_page", enabled);
    }

    public static String getVersionName(Context context) {
        return AppConfig.getVersionName(context);
    }
}
