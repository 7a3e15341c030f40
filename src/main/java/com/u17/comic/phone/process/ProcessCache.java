/*
 * Gives every process of the app one API for the user, the login key, favorite comics and
 * preference values. Calls made in the process that hosts MainCommonContentProvider go straight to
 * UserManager, FavoriteManager or PreferenceStore. Calls from any other process are sent as
 * ContentResolver.call requests to that provider, which does the same work there. isMainProcess
 * makes the choice and caches it in processState, so only the first decisive check costs a
 * cross-process round trip. Preference access has two layers: the getPref and setPref methods fix
 * the preference name and delegate to the typed value methods, which build a PrefValue request for
 * the remote case.
 */
package com.u17.comic.phone.process;

import android.content.Context;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.u17.configs.CommonUtil;
import com.u17.configs.PreferenceStore;
import com.u17.configs.UserManager;
import com.u17.loader.entitys.SimpleFavoriteComicItem;
import com.u17.loader.services.FavoriteManager;
import com.u17.models.UserEntity;
import com.u17.utils.AndroidUtils;
import com.u17.utils.event.CollectChangeFromServiceEvent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class ProcessCache {

    /**
     * 0 means not yet decided, 1 means this process hosts the provider and -1 means it does not.
     * The AtomicInteger lets concurrent callers read and set the state without locking.
     */
    private static AtomicInteger processState = new AtomicInteger(0);

    /**
     * 是否在主进程
     *
     * @return true:在主进程
     */
    public static boolean isMainProcess(Context context) {
        if (processState.get() == 1) {
            return true;
        }
        if (processState.get() == -1) {
            return false;
        }
        // A negative AndroidUtils check returns false without caching, so the check is repeated on
        // every call.
        if (!AndroidUtils.isMainProcess(context)) {
            return false;
        }
        try {
            // Asks the provider for the pid it runs in; GetPidMethod reads neither the arg nor the
            // extras.
            Bundle bundle = context.getContentResolver().call(MainCommonContentProvider.AUTHORITY_URI,
                    MainCommonContentProvider.METHOD_GET_PID,
                    "",
                    null);
            int servicePid = -1;
            if (bundle != null) {
                servicePid = bundle.getInt(MainCommonContentProvider.KEY_PID);
            }
            // Example: with the provider in pid 1234 and this process also 1234, the state becomes
            // 1 and later calls return true without IPC. A null Bundle keeps servicePid at -1,
            // which never equals a real pid, so the state becomes -1.
            boolean running = servicePid == Process.myPid();
            processState.set(running ? 1 : -1);
            return running;
        } catch (Exception e) {
            return false;
        }
    }

    public static UserEntity getUser(Context context) {
        UserEntity entity = null;
        if (isMainProcess(context)) {
            entity = UserManager.getCurrentUser();
        } else {
            // Unlike queryValue, this path does not catch exceptions from the call, so they reach
            // the caller.
            Bundle bundle = context.getContentResolver().call(MainCommonContentProvider.AUTHORITY_URI,
                    MainCommonContentProvider.METHOD_GET_USER,
                    "",
                    null);
            if (bundle != null) {
                // The class loader must be set before reading the Parcelable, so that unparcelling
                // in this process can find UserEntity.
                bundle.setClassLoader(UserEntity.class.getClassLoader());
                entity = bundle.getParcelable(MainCommonContentProvider.KEY_USER);
            }
        }
        return entity;
    }

    public static void setUser(Context context, UserEntity user) {
        if (isMainProcess(context)) {
            UserManager.login(user);
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelable(MainCommonContentProvider.KEY_USER, user);
            context.getContentResolver().call(MainCommonContentProvider.AUTHORITY_URI,
                    MainCommonContentProvider.METHOD_SET_USER,
                    "",
                    bundle);
        }
    }

    public static String getLoginKey(Context context) {
        String loginKey = null;
        if (isMainProcess(context)) {
            loginKey = UserManager.getLoginKey();
        } else {
            Bundle bundle = context.getContentResolver().call(MainCommonContentProvider.AUTHORITY_URI,
                    MainCommonContentProvider.METHOD_GET_LOGIN_KEY,
                    "",
                    null);
            // A null Bundle from the provider means there is no login key, so null is returned.
            if (bundle != null) {
                loginKey = bundle.getString(MainCommonContentProvider.KEY_LOGIN_KEY);
            }
        }
        return loginKey;
    }

    public static void setLoginKey(Context context, String loginKey) {
        if (isMainProcess(context)) {
            UserManager.setLoginKey(loginKey);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString(MainCommonContentProvider.KEY_LOGIN_KEY, loginKey);
            context.getContentResolver().call(MainCommonContentProvider.AUTHORITY_URI,
                    MainCommonContentProvider.METHOD_SET_LOGIN_KEY,
                    "",
                    bundle);
        }
    }

    public static void collectComics(Context context, String json, int hashCode) {
        // Parsing first drops input that CommonUtil.isEmptyList reports as empty before any IPC
        // happens. The remote path then sends the raw json, which the provider parses again.
        ArrayList<SimpleFavoriteComicItem> items = parseFavoriteComics(json);
        if (CommonUtil.isEmptyList(items)) {
            return;
        }
        if (isMainProcess(context)) {
            FavoriteManager.getInstance().addFavorites(items, hashCode);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString(MainCommonContentProvider.KEY_COLLECT_COMICS, json);
            bundle.putInt(MainCommonContentProvider.KEY_COLLECT_HASHCODE, hashCode);
            context.getContentResolver().call(MainCommonContentProvider.AUTHORITY_URI,
                    MainCommonContentProvider.METHOD_COLLECT_COMICS,
                    "",
                    bundle);
        }
    }

    public static void unCollectComics(Context context, String json, int hashCode) {
        ArrayList<SimpleFavoriteComicItem> items = parseFavoriteComics(json);
        if (CommonUtil.isEmptyList(items)) {
            return;
        }
        if (isMainProcess(context)) {
            // This goes through updateFavorites, matching UnCollectComicsMethod on the provider
            // side.
            FavoriteManager.getInstance().updateFavorites(items, hashCode);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString(MainCommonContentProvider.KEY_COLLECT_COMICS, json);
            bundle.putInt(MainCommonContentProvider.KEY_COLLECT_HASHCODE, hashCode);
            context.getContentResolver().call(MainCommonContentProvider.AUTHORITY_URI,
                    MainCommonContentProvider.METHOD_UNCOLLECT_COMICS,
                    "",
                    bundle);
        }
    }

    public static CollectChangeFromServiceEvent getCollectChangeEvent(Context context) {
        CollectChangeFromServiceEvent result = null;
        // Only a non-hosting process fetches, so in the hosting process this returns null.
        // Fetching clears the provider's parked event, so a second call returns null until a new
        // event arrives.
        if (!isMainProcess(context)) {
            Bundle bundle = context.getContentResolver().call(MainCommonContentProvider.AUTHORITY_URI,
                    MainCommonContentProvider.METHOD_GET_COLLECT_CHANGE_EVENT,
                    "",
                    null);
            if (bundle != null) {
                // Same class loader step as in getUser, here for the event type.
                bundle.setClassLoader(CollectChangeFromServiceEvent.class.getClassLoader());
                result = bundle.getParcelable(MainCommonContentProvider.COLLECT_CHANGE_EVENT_KEY);
            }
        }
        return result;
    }

    public static int getPrefInt(Context context, String key, int defaultValue) {
        // Every getPref and setPref method targets this same fixed preferences name.
        return getIntValue(context, "com.u17.phone.SharedPreferences", key, defaultValue);
    }

    public static long getPrefLong(Context context, String key, long defaultValue) {
        return getLongValue(context, "com.u17.phone.SharedPreferences", key, defaultValue);
    }

    public static float getPrefFloat(Context context, String key, float defaultValue) {
        return getFloatValue(context, "com.u17.phone.SharedPreferences", key, defaultValue);
    }

    public static String getPrefString(Context context, String key, String defaultValue) {
        return getStringValue(context, "com.u17.phone.SharedPreferences", key, defaultValue);
    }

    public static boolean getPrefBoolean(Context context, String key, boolean defaultValue) {
        return getBooleanValue(context, "com.u17.phone.SharedPreferences", key, defaultValue);
    }

    public static int getIntValue(Context context, String spName, String key, int defaultValue) {
        if (isMainProcess(context)) {
            return PreferenceStore.getInt(spName, key, defaultValue);
        } else {
            // The key and default are packed into a PrefValue, and the provider answers with the
            // stored value or that default. A null result from an empty spName or a failed call
            // falls back to defaultValue here. For example, getIntValue with default 3 and nothing
            // stored returns 3 on either path.
            PrefValue prefValue = queryValue(context, spName, PrefValue.query(key).withInt(defaultValue));
            return prefValue != null ? prefValue.getInt(defaultValue) : defaultValue;
        }
    }

    public static long getLongValue(Context context, String spName, String key, long defaultValue) {
        if (isMainProcess(context)) {
            return PreferenceStore.getLong(spName, key, defaultValue);
        } else {
            PrefValue prefValue = queryValue(context, spName, PrefValue.query(key).withLong(defaultValue));
            return prefValue != null ? prefValue.getLong(defaultValue) : defaultValue;
        }
    }

    public static float getFloatValue(Context context, String spName, String key, float defaultValue) {
        if (isMainProcess(context)) {
            return PreferenceStore.getFloat(spName, key, defaultValue);
        } else {
            PrefValue prefValue = queryValue(context, spName, PrefValue.query(key).withFloat(defaultValue));
            return prefValue != null ? prefValue.getFloat(defaultValue) : defaultValue;
        }
    }

    public static String getStringValue(Context context, String spName, String key, String defaultValue) {
        if (isMainProcess(context)) {
            return PreferenceStore.getString(spName, key, defaultValue);
        } else {
            PrefValue prefValue = queryValue(context, spName, PrefValue.query(key).withString(defaultValue));
            return prefValue != null ? prefValue.getString(defaultValue) : defaultValue;
        }
    }

    public static boolean getBooleanValue(Context context, String spName, String key, boolean defaultValue) {
        if (isMainProcess(context)) {
            return PreferenceStore.getBoolean(spName, key, defaultValue);
        } else {
            PrefValue prefValue = queryValue(context, spName, PrefValue.query(key).withBoolean(defaultValue));
            return prefValue != null ? prefValue.getBoolean(defaultValue) : defaultValue;
        }
    }

    private static PrefValue queryValue(Context context, String spName, PrefValue value) {
        // An empty preference name skips the call, and the caller then uses its default.
        if (TextUtils.isEmpty(spName) || value == null) {
            return null;
        }
        try {
            // spName travels as the string arg, which QueryValueMethod requires to be non-empty,
            // and value.toBundle() becomes its extras.
            Bundle bundle = context.getContentResolver().call(MainCommonContentProvider.AUTHORITY_URI,
                    MainCommonContentProvider.METHOD_QUERY_VALUE,
                    spName,
                    value.toBundle());
            return new PrefValue(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void setPrefInt(Context context, String key, int value) {
        setIntValue(context, "com.u17.phone.SharedPreferences", key, value);
    }

    public static void setPrefLong(Context context, String key, long value) {
        setLongValue(context, "com.u17.phone.SharedPreferences", key, value);
    }

    public static void setPrefFloat(Context context, String key, float value) {
        setFloatValue(context, "com.u17.phone.SharedPreferences", key, value);
    }

    public static void setPrefString(Context context, String key, String value) {
        setStringValue(context, "com.u17.phone.SharedPreferences", key, value);
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        setBooleanValue(context, "com.u17.phone.SharedPreferences", key, value);
    }

    public static void setIntValue(Context context, String spName, String key, int value) {
        if (isMainProcess(context)) {
            PreferenceStore.putInt(spName, key, value);
        } else {
            // Remote writes go through editValue and return without confirming that the value was
            // stored.
            editValue(context, spName, PrefValue.edit(key).withInt(value));
        }
    }

    public static void setLongValue(Context context, String spName, String key, long value) {
        if (isMainProcess(context)) {
            PreferenceStore.putLong(spName, key, value);
        } else {
            editValue(context, spName, PrefValue.edit(key).withLong(value));
        }
    }

    public static void setFloatValue(Context context, String spName, String key, float value) {
        if (isMainProcess(context)) {
            PreferenceStore.putFloat(spName, key, value);
        } else {
            editValue(context, spName, PrefValue.edit(key).withFloat(value));
        }
    }

    public static void setStringValue(Context context, String spName, String key, String value) {
        if (isMainProcess(context)) {
            PreferenceStore.putString(spName, key, value);
        } else {
            editValue(context, spName, PrefValue.edit(key).withString(value));
        }
    }

    public static void setBooleanValue(Context context, String spName, String key, boolean value) {
        if (isMainProcess(context)) {
            PreferenceStore.putBoolean(spName, key, value);
        } else {
            editValue(context, spName, PrefValue.edit(key).withBoolean(value));
        }
    }

    private static void editValue(Context context, String spName, PrefValue value) {
        // An empty spName or a null value drops the write silently.
        if (TextUtils.isEmpty(spName) || value == null) {
            return;
        }
        try {
            context.getContentResolver().call(MainCommonContentProvider.AUTHORITY_URI,
                    MainCommonContentProvider.METHOD_EDIT_VALUE,
                    spName,
                    value.toBundle());
        } catch (Exception e) {
            // Failures are printed and swallowed, so a setter never throws from the remote path.
            e.printStackTrace();

        }
    }

    public static ArrayList<SimpleFavoriteComicItem> parseFavoriteComics(String json) {
        // A new Gson instance is made on every call. The anonymous TypeToken subclass keeps the
        // generic list type, so each element is built as a SimpleFavoriteComicItem.
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<SimpleFavoriteComicItem>>() {
        }
                .getType();
        ArrayList<SimpleFavoriteComicItem> items = null;
        try {
            items = gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }
}
