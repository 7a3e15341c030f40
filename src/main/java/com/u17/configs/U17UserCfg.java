/*
 * Keeps the signed-in user and login data in preferences through SPHelper, and keeps UserManager's
 * current user in step with them. setCurrentUser (and its aliases setUser and saveUser) sets the
 * user in UserManager, writes it as Gson JSON under key_user_cache and posts a UserChangeEvent on
 * the default EventBus. Passing null instead blanks that cache and the login key and zeroes both
 * U17AppCfg times. loadCurrentUser restores the user from the cache or, failing that, converts one
 * from the user entry of the data_config preferences. The lazily created instance holds an
 * in-memory auto-login flag and reads and writes per-platform usernames and passwords.
 */
package com.u17.configs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.u17.models.BaseResponsData;
import com.u17.models.OSPUser;
import com.u17.models.OUserReturnData;
import com.u17.models.UserEntity;

import org.greenrobot.eventbus.EventBus;

public class U17UserCfg {

    public static final int PLATFORM_U17 = 0;
    public static final int PLATFORM_SNDA = 1;

    private static final String PREF_NAME_U17 = "u17";
    private static final String PREF_NAME_SNDA = "snda";

    private static final String LOGIN_KEY_NAME = "loginKey";

    private static final String USER_CACHE_KEY = "key_user_cache";

    private static U17UserCfg instance = null;
    private boolean autoLoginEnabled;

    /**
     * The object is created on the first call, and later calls return that same object, so every
     * caller shares one auto-login flag.
     */
    public static U17UserCfg getInstance() {
        if (instance == null) {
            instance = new U17UserCfg();
        }
        return instance;
    }

    public static String getLoginKey() {
        // This read names the preference file com.u17.phone.SharedPreferences, while setLoginKey
        // and persistUser write through the two-argument putString. Whether both reach the same
        // file depends on SPHelper.
        return SPHelper.getString("com.u17.phone.SharedPreferences", LOGIN_KEY_NAME, "");
    }

    public static void setLoginKey(String loginKey) {
        SPHelper.putString(LOGIN_KEY_NAME, loginKey);
    }

    public static void setCurrentUser(UserEntity user) {
        UserManager.setCurrentUser(user);
        persistUser(user);
        // This event is posted after UserManager holds the new user and after persistUser has
        // posted its own RefreshUserMessageEvent.
        EventBus.getDefault().post(new UserChangeEvent());
    }

    /** 同 getCurrentUser，未登录为 null */
    public static UserEntity getUser() {
        return UserManager.getCurrentUser();
    }

    /** 当前用户保存在 UserManager（登录、退出只更新它） */
    public static UserEntity getCurrentUser() {
        return UserManager.getCurrentUser();
    }

    public static void saveCurrentUser() {
        persistUser(getCurrentUser());
    }

    public static void loadCurrentUser() {
        String userCache = SPHelper.getString(USER_CACHE_KEY, "");
        // An empty cache falls through to the conversion branch below.
        if (!TextUtils.isEmpty(userCache)) setCurrentUser(new Gson().fromJson(userCache, UserEntity.class));
        else {
            // migrate the user stored by the older config format
            SharedPreferences sharedPreferences = U17AppCfg.getContext().getSharedPreferences("data_config", Context.MODE_PRIVATE);
            String userCache2 = sharedPreferences.getString("user", "");
            if (!TextUtils.isEmpty(userCache2)) {
                Gson gson = new Gson();
                OSPUser osp = gson.fromJson(userCache2, OSPUser.class);
                // The field osp.jsonData holds a whole response body. The TypeToken keeps the
                // generic BaseResponsData<OUserReturnData> type, so Gson can build returnData.
                BaseResponsData<OUserReturnData> tmp = gson.fromJson(osp.jsonData, new TypeToken<BaseResponsData<OUserReturnData>>() {
                }.getType());
                if (tmp != null && tmp.returnData != null && tmp.returnData.user != null) {
                    setCurrentUser(tmp.returnData.user.convertUserEntitiy());
                    // The old entry is blanked only after a user was found and set, so a response
                    // without returnData.user leaves it in place for the next load.
                    SharedPreferences.Editor editor = U17AppCfg.getContext().getSharedPreferences("data_config", Context.MODE_PRIVATE).edit();
                    editor.putString("user", "");
                    editor.commit();
                }
            }
        }
    }

    private static void persistUser(UserEntity user) {
        if (user != null) {
            Gson gson = new Gson();
            String userJson = gson.toJson(user);
            if (!TextUtils.isEmpty(userJson)) {
                SPHelper.putString(USER_CACHE_KEY, userJson);
            }
            EventBus.getDefault().post(new RefreshUserMessageEvent());
        } else {
            SPHelper.putString(USER_CACHE_KEY, "");
            SPHelper.putString(LOGIN_KEY_NAME, "");
            U17AppCfg.getInstance().setUserDataTime(0L);
            U17AppCfg.getInstance().setUserSyncTime(0L);
        }
    }

    public void setAutoLoginEnabled(boolean enabled) {
        autoLoginEnabled = enabled;
    }

    public boolean isAutoLoginEnabled() {
        return autoLoginEnabled;
    }

    /**
     * Any platform value other than PLATFORM_U17, not just PLATFORM_SNDA, is stored under the snda
     * keys. getUsername and getPassword read by the same rule, so a value of 5, for example, reads
     * snda_username.
     */
    public void saveCredentials(String username, int platform, String password) {
        if (platform == PLATFORM_U17) {
            SPHelper.putString("u17_username", username);
            SPHelper.putString("u17_password", password);
        } else {
            SPHelper.putString("snda_username", username);
            SPHelper.putString("snda_password", password);
        }
    }

    public String getUsername(int platform) {
        return platform == PLATFORM_U17
                ? SPHelper.getString("u17_username", "")
                : SPHelper.getString("snda_username", "");
    }

    public String getPassword(int platform) {
        return platform == PLATFORM_U17
                ? SPHelper.getString("u17_password", "")
                : SPHelper.getString("snda_password", "");
    }


    /**
     * This is the same value as getLoginKey; nothing else is read.
     */
    public static String getToken() {
        return getLoginKey();
    }

    public static void setUser(UserEntity user) {
        setCurrentUser(user);
    }

    public static void saveUser(UserEntity user) {
        setCurrentUser(user);
    }
}
