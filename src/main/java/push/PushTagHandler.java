/*
 * Keeps the wanted push alias and tags in preferences, each with a synced flag. Alias changes and
 * login clear the alias flag. Tag refreshes recompute the tag set from two settings and clear the
 * tag flag only when the joined string differs from the stored one. The result methods set a flag
 * back to true on error code 0 and log failures otherwise.
 */
package push;

import android.content.Context;
import android.text.TextUtils;

import com.u17.configs.AppConfig;
import com.u17.configs.PreferenceStore;
import com.u17.utils.LogUtils;

import java.util.HashSet;
import java.util.Set;

import cn.jpush.android.api.JPushMessage;

/**
 * 推送的别名与标签：登录后别名为用户 id，退出后清除；标签随设置里的开关变化。
 * 要设置的值存在偏好里，推送 SDK 回调成功（errorCode 为 0）后记为已同步。
 */
public class PushTagHandler {

    private static final String TAG = "PushTagHandler";
    private static final String KEY_ALIAS = "push_alias";
    private static final String KEY_ALIAS_SYNCED = "push_alias_synced";
    private static final String KEY_TAGS = "push_tags";
    private static final String KEY_TAGS_SYNCED = "push_tags_synced";
    private static final String TAG_RECOMMEND = "recommend";
    private static final String TAG_UPDATE = "update";

    /**
     * Double-checked locking; volatile makes the fully built instance visible to other threads.
     */
    private static volatile PushTagHandler instance;

    public static PushTagHandler getInstance() {
        if (instance == null) {
            synchronized (PushTagHandler.class) {
                if (instance == null) instance = new PushTagHandler();
            }
        }
        return instance;
    }

    private PushTagHandler() {
    }

    /** 别名设为用户 id */
    public void setUserId(String userId) {
        setAlias(userId);
    }

    /**
     * Same as setUserId: stores the id as the alias.
     */
    public void setTag(String userId) {
        setAlias(userId);
    }

    private void setAlias(String alias) {
        String old = PreferenceStore.getString(KEY_ALIAS, "");
        if (!TextUtils.equals(old, alias)) {
            // null is stored as an empty string; the synced flag is cleared only when the stored
            // value changes.
            PreferenceStore.putString(KEY_ALIAS, alias == null ? "" : alias);
            PreferenceStore.putBoolean(KEY_ALIAS_SYNCED, false);
        }
    }

    public void onUserLogin() {
        // Clears the alias flag even when the alias is unchanged, so after every login the alias
        // counts as unsynced.
        PreferenceStore.putBoolean(KEY_ALIAS_SYNCED, false);
        refreshTags();
    }

    public void onUserLogout() {
        setAlias("");
        refreshTags();
    }

    /** 设置里 “非 Wi-Fi 提示” 开关变了 */
    public void refreshRecommendTag() {
        refreshTags();
    }

    /** 设置里个性化推荐开关变了 */
    public void refreshUpdateTag() {
        refreshTags();
    }

    /** 按当前设置算出应有的标签 */
    public Set<String> getTags() {
        Set<String> tags = new HashSet<>();
        // The joined string follows HashSet iteration order, which is the same for the same pair
        // of tags, so the string comparison in refreshTags stays stable.
        if (AppConfig.isNetworkHintEnabled()) tags.add(TAG_RECOMMEND);
        if (AppConfig.isAdvSwitchEnabled()) tags.add(TAG_UPDATE);
        return tags;
    }

    private void refreshTags() {
        String joined = TextUtils.join(",", getTags());
        // The null default makes the first refresh always store and clear the flag, even with no
        // tags, because an empty string differs from null.
        if (!joined.equals(PreferenceStore.getString(KEY_TAGS, null))) {
            PreferenceStore.putString(KEY_TAGS, joined);
            PreferenceStore.putBoolean(KEY_TAGS_SYNCED, false);
        }
    }

    public void onTagResult(Context context, JPushMessage message) {
        onResult("tag", KEY_TAGS_SYNCED, message);
    }

    public void onCheckTagResult(Context context, JPushMessage message) {
        // With no key, check and mobile results only log failures.
        onResult("checkTag", null, message);
    }

    public void onAliasResult(Context context, JPushMessage message) {
        onResult("alias", KEY_ALIAS_SYNCED, message);
    }

    public void onMobileNumberResult(Context context, JPushMessage message) {
        onResult("mobile", null, message);
    }

    private void onResult(String what, String syncedKey, JPushMessage message) {
        if (message == null) return;
        // Error code 0 means success; any other code leaves the flag false and logs the code.
        boolean ok = message.getErrorCode() == 0;
        if (ok && syncedKey != null) PreferenceStore.putBoolean(syncedKey, true);
        if (!ok) LogUtils.logWarn(TAG, what + " failed, code " + message.getErrorCode());
    }
}
