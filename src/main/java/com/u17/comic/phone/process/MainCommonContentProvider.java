/*
 * Lets other processes of the app reach the main process's user session, login key, favorite
 * comics and preference store through ContentResolver.call. call() matches the method name against
 * the METHOD_ constants and runs a fresh handler object. The handler reads its inputs from the arg
 * string and the extras Bundle and returns a Bundle or null. On construction the provider also
 * registers with EventBus. User login events then trigger notifyChange on USER_URI, and favorite
 * changes from the service trigger it on COLLECT_URI. A favorite change is parked in
 * pendingCollectChange until a client fetches it with METHOD_GET_COLLECT_CHANGE_EVENT.
 * ProcessCache is the client side that builds these calls.
 */
package com.u17.comic.phone.process;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.u17.configs.PreferenceStore;
import com.u17.configs.UserLoginEvent;
import com.u17.configs.UserManager;
import com.u17.loader.entitys.SimpleFavoriteComicItem;
import com.u17.loader.services.FavoriteManager;
import com.u17.models.UserEntity;
import com.u17.utils.event.CollectChangeFromServiceEvent;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通用的ContentProvider,提供一些公共的如UserManage操作等公共方法。
 */
public class MainCommonContentProvider extends ContentProvider {

    /**
     * Clients resolve the provider by this authority, and AUTHORITY_URI, USER_URI and COLLECT_URI
     * are all built from it.
     */
    public static final String AUTHORITY = "com.u17.phone.process.common";
    public static final String USER_PATH = "/user";

    /**
     * These are the method names that call() accepts; any other name makes call() return null.
     */
    public static final String METHOD_GET_PID = "method_get_pid";
    public static final String METHOD_GET_USER = "method_get_user";
    public static final String METHOD_SET_USER = "method_set_user";
    public static final String METHOD_GET_LOGIN_KEY = "method_get_login_key";
    public static final String METHOD_SET_LOGIN_KEY = "method_set_login_key";

    public static final String METHOD_QUERY_VALUE = "method_query_value";
    public static final String METHOD_EDIT_VALUE = "method_edit_value";

    public static final String COLLECT_PATH = "/collect";
    public static final String METHOD_COLLECT_COMICS = "method_collect_comics";
    public static final String METHOD_UNCOLLECT_COMICS = "method_unCollect_comics";
    public static final String METHOD_GET_COLLECT_CHANGE_EVENT = "method_get_collect_change_event";

    /**
     * CollectChangeMethod returns the parked event to the caller under this key.
     */
    public static final String COLLECT_CHANGE_EVENT_KEY = "collect_change_event";

    /**
     * The handlers here and ProcessCache share these Bundle keys, and both sides must use the same
     * constant for a value to survive the trip.
     */
    public static final String KEY_PID = "key_pid";
    public static final String KEY_USER = "key_user";
    public static final String KEY_LOGIN_KEY = "key_login_key";

    /**
     * For collect calls the favorite list travels as a JSON string under KEY_COLLECT_COMICS, and
     * the caller's hash code travels as an int.
     */
    public static final String KEY_COLLECT_HASHCODE = "key_collect_hashcode";
    public static final String KEY_COLLECT_COMICS = "key_collect_comics";

    /**
     * call() targets AUTHORITY_URI, while observers register on USER_URI or COLLECT_URI to hear
     * about user and favorite changes.
     */
    public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);
    public static final Uri USER_URI = Uri.parse("content://" + AUTHORITY + USER_PATH);
    public static final Uri COLLECT_URI = Uri.parse("content://" + AUTHORITY + COLLECT_PATH);


    private Map<String, MethodHandler> methodHandlers;
    /**
     * Holds only the latest favorite change not yet fetched. A second event arriving before a
     * fetch replaces the first, and a fetch resets the field to null.
     */
    private CollectChangeFromServiceEvent pendingCollectChange;

    public MainCommonContentProvider() {
        methodHandlers = new ArrayMap<>();
        // The system builds a provider before calling onCreate, so the provider receives events
        // from the moment it is instantiated.
        EventBus.getDefault().register(this);
    }
    @Override
    public boolean onCreate() {
        // Returning true reports a successful creation; no setup happens here.
        return true;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        Bundle result = null;
        // Each branch builds a new handler per call, so handlers keep nothing between calls and
        // the only shared state is pendingCollectChange. The switch has no default branch, so an
        // unrecognised method leaves the result null.
        switch (method) {
            case METHOD_GET_PID:
                result = new GetPidMethod().handle(arg, extras);
                break;

            case METHOD_GET_USER:
                result = new GetUserMethod().handle(arg, extras);
                break;

            case METHOD_SET_USER:
                result = new SetUserMethod().handle(arg, extras);
                break;

            case METHOD_GET_LOGIN_KEY:
                result = new GetLoginKeyMethod().handle(arg, extras);
                break;

            case METHOD_SET_LOGIN_KEY:
                result = new SetLoginKeyMethod().handle(arg, extras);
                break;

            case METHOD_QUERY_VALUE:
                result = new QueryValueMethod().handle(arg, extras);
                break;

            case METHOD_EDIT_VALUE:
                result = new EditValueMethod().handle(arg, extras);
                break;

            case METHOD_COLLECT_COMICS:
                result = new CollectComicsMethod().handle(arg, extras);
                break;

            case METHOD_UNCOLLECT_COMICS:
                result = new UnCollectComicsMethod().handle(arg, extras);
                break;

            case METHOD_GET_COLLECT_CHANGE_EVENT:
                result = new CollectChangeMethod().handle(arg, extras);
                break;

        }
        return result;
    }

    /**
     * The event is stored before observers are notified, so an observer that reacts by calling
     * METHOD_GET_COLLECT_CHANGE_EVENT already finds it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectChange(CollectChangeFromServiceEvent event) {
        pendingCollectChange = event;
        getContext().getContentResolver().notifyChange(COLLECT_URI, null);
    }

    /**
     * The login event itself is not passed on, so a listener on USER_URI has to fetch the user
     * again, for example through METHOD_GET_USER.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUser(UserLoginEvent event) {
        getContext().getContentResolver().notifyChange(USER_URI, null);
    }

    /**
     * Table-style access is not offered: insert, delete, update, getType and query all throw, so
     * clients must go through call().
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * arg is the string argument of call(), which the value handlers use as the preference name,
     * and extras is the caller's Bundle. Whatever handle returns goes back to the caller as the
     * call result.
     */
    public interface MethodHandler {

        Bundle handle(String arg, Bundle extras);
    }
    public class GetPidMethod implements MethodHandler {

        @Override
        public Bundle handle(String arg, Bundle extras) {
            Bundle result = new Bundle();
            // This is the pid of the process hosting the provider, which ProcessCache compares
            // with its own pid to learn whether it runs in that process.
            result.putInt(KEY_PID, Process.myPid());
            return result;
        }
    }

    public class GetUserMethod implements MethodHandler {

        @Override
        public Bundle handle(String arg, Bundle extras) {
            UserEntity user = UserManager.getCurrentUser();
            Bundle result = null;
            // When there is no current user the result stays null rather than being an empty
            // Bundle.
            if (user != null) {
                result = new Bundle();
                result.putParcelable(KEY_USER, user);
            }
            return result;
        }
    }

    public class SetUserMethod implements MethodHandler {

        @Override
        public Bundle handle(String arg, Bundle extras) {
            // Missing extras are rejected, but a Bundle without KEY_USER still reaches
            // UserManager.login with a null user.
            if (extras == null) {
                throw new IllegalArgumentException("extras is null!");
            }
            UserEntity user = extras.getParcelable(KEY_USER);
            UserManager.login(user);
            return null;
        }
    }

    public class GetLoginKeyMethod implements MethodHandler {

        @Override
        public Bundle handle(String arg, Bundle extras) {
            String loginKey = UserManager.getLoginKey();
            Bundle result = null;
            // An empty or null key yields null rather than a Bundle holding an empty string.
            if (!TextUtils.isEmpty(loginKey)) {
                result = new Bundle();
                result.putString(KEY_LOGIN_KEY, loginKey);
            }
            return result;
        }
    }

    public class SetLoginKeyMethod implements MethodHandler {

        @Override
        public Bundle handle(String arg, Bundle extras) {
            if (extras == null) {
                throw new IllegalArgumentException("extras is null!");
            }
            // If the key is absent, setLoginKey receives null.
            String loginKey = extras.getString(KEY_LOGIN_KEY);
            UserManager.setLoginKey(loginKey);
            return null;
        }
    }

    public class QueryValueMethod implements MethodHandler {

        @Override
        public Bundle handle(String spName, Bundle extras) {
            if (TextUtils.isEmpty(spName) || extras == null) {
                throw new IllegalArgumentException("methodQueryValues, spName is null||extras is null!");
            }
            String key = extras.getString("key_key");
            // A missing type reads as 0 and falls to the default branch, which throws. The current
            // "key_value" serves as the default, and the stored value overwrites it in the same
            // Bundle. For example, type 2 with key_value 7 and no stored entry returns key_value
            // 7.
            int valueType = extras.getInt("key_value_type");
            // value types: 1 String, 2 int, 3 long, 4 float, 5 boolean
            switch (valueType) {
                case 2: {
                    extras.putInt("key_value", PreferenceStore.getInt(spName, key, extras.getInt("key_value")));
                    break;
                }
                case 3: {
                    extras.putLong("key_value", PreferenceStore.getLong(spName, key, extras.getLong("key_value")));
                    break;
                }
                case 4: {
                    extras.putFloat("key_value", PreferenceStore.getFloat(spName, key, extras.getFloat("key_value")));
                    break;
                }
                case 1: {
                    extras.putString("key_value", PreferenceStore.getString(spName, key, extras.getString("key_value")));
                    break;
                }
                case 5: {
                    extras.putBoolean("key_value", PreferenceStore.getBoolean(spName, key, extras.getBoolean("key_value")));
                    break;
                }
                default: {
                    throw new IllegalArgumentException("unknown valueType:" + valueType);
                }
            }
            // The caller's own Bundle comes back, so any other entries it carried return
            // unchanged.
            return extras;
        }
    }

    public class EditValueMethod implements MethodHandler {

        @Override
        public Bundle handle(String spName, Bundle extras) {
            if (TextUtils.isEmpty(spName) || extras == null) {
                throw new IllegalArgumentException("methodEditValues, spName is null||extras is null!");
            }
            // A missing op type reads as 0 and is rejected by the default branch; only op type 2
            // writes anything.
            int opType = extras.getInt("key_op_type");
            switch (opType) {

                case 2: {
                    writeValue(spName, extras);
                    break;
                }
                // op types 3 and 4 are accepted without any change
                case 3:
                case 4: {
                    break;
                }
                default: {
                    throw new IllegalArgumentException("unkonw op type:" + opType);
                }
            }
            return null;
        }

        /**
         * Uses the same type codes as QueryValueMethod. If "key_value" holds a different type than
         * the code says, the typed Bundle getter stores its own default (0, false or null).
         */
        private void writeValue(String spName, Bundle extras) {
            String key = extras.getString("key_key");
            int valueType = extras.getInt("key_value_type");
            // value types: 1 String, 2 int, 3 long, 4 float, 5 boolean
            switch (valueType) {
                case 2: {
                    PreferenceStore.putInt(spName, key, extras.getInt("key_value"));
                    break;
                }
                case 3: {
                    PreferenceStore.putLong(spName, key, extras.getLong("key_value"));
                    break;
                }
                case 4: {
                    PreferenceStore.putFloat(spName, key, extras.getFloat("key_value"));
                    break;
                }
                case 1: {
                    PreferenceStore.putString(spName, key, extras.getString("key_value"));
                    break;
                }
                case 5: {
                    PreferenceStore.putBoolean(spName, key, extras.getBoolean("key_value"));
                    break;
                }
                default: {
                    throw new IllegalArgumentException("unknown valueType:" + valueType);
                }
            }
        }
    }

    public class CollectComicsMethod implements MethodHandler {

        @Override
        public Bundle handle(String arg, Bundle extras) {
            if (extras == null) {
                throw new IllegalArgumentException("extras is null!");
            }
            // The list arrives as JSON and is parsed here with the same parser ProcessCache uses.
            String json = extras.getString(KEY_COLLECT_COMICS);
            ArrayList<SimpleFavoriteComicItem> items = ProcessCache.parseFavoriteComics(json);
            int hashCode = extras.getInt(KEY_COLLECT_HASHCODE);
            // The hash code is handed to FavoriteManager unchanged.
            FavoriteManager.getInstance().addFavorites(items, hashCode);
            return null;
        }
    }

    public class UnCollectComicsMethod implements MethodHandler {

        @Override
        public Bundle handle(String arg, Bundle extras) {
            if (extras == null) {
                throw new IllegalArgumentException("extras is null!");
            }
            String json = extras.getString(KEY_COLLECT_COMICS);
            ArrayList<SimpleFavoriteComicItem> items = ProcessCache.parseFavoriteComics(json);
            int hashCode = extras.getInt(KEY_COLLECT_HASHCODE);
            // This path hands the parsed items to updateFavorites rather than addFavorites. Its
            // inputs arrive exactly as in CollectComicsMethod.
            FavoriteManager.getInstance().updateFavorites(items, hashCode);
            return null;
        }
    }

    public class CollectChangeMethod implements MethodHandler {

        @Override
        public Bundle handle(String arg, Bundle extras) {
            Bundle result = null;
            // The hand-off is one-shot: the event is returned once and then cleared, so a second
            // fetch before a new event gets null.
            if (pendingCollectChange != null) {
                result = new Bundle();
                result.putParcelable(COLLECT_CHANGE_EVENT_KEY, pendingCollectChange);
                pendingCollectChange = null;
            }
            return result;
        }
    }
}
