// Stand-in for skin-support's skin manager (skin.support.SkinCompatManager).
// Skins are loaded by the app's own loader strategies; the manager keeps the current skin name and strategy in
// SharedPreferences, runs a load off the main thread, reports to the listener and asks every live activity that
// implements SkinCompatSupportable to applySkin(), as it does each such activity as it is created.
package skin.support;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import skin.support.app.SkinLayoutInflater;
import skin.support.widget.SkinCompatSupportable;

public class SkinCompatManager {

    /** Strategy type meaning "no strategy": the default skin. */
    public static final int SKIN_LOADER_STRATEGY_NONE = -1;

    private static final String PREF_NAME = "meta-data";
    private static final String KEY_SKIN_NAME = "skin-name";
    private static final String KEY_SKIN_STRATEGY = "skin-strategy";

    private static volatile SkinCompatManager instance;

    private final Context appContext;
    private final List<SkinLoaderStrategy> strategies = new ArrayList<>();
    private final List<SkinLayoutInflater> inflaters = new ArrayList<>();
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    public interface SkinLoaderListener {
        void onStart();

        void onSuccess();

        void onFailed(String errMsg);
    }

    /** Loads a skin by name; the manager picks the strategy by {@link #getType()}. */
    public interface SkinLoaderStrategy {
        /** Loads the skin in the background; the loaded skin's name, or null when it failed. */
        String loadSkinInBackground(Context context, String skinName);

        int getType();
    }

    private SkinCompatManager(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static SkinCompatManager init(Context context) {
        if (instance == null) {
            synchronized (SkinCompatManager.class) {
                if (instance == null) {
                    instance = new SkinCompatManager(context);
                }
            }
        }
        return instance;
    }

    /** Initialises the manager and follows the application's activities, to re-skin them on a change. */
    public static SkinCompatManager withoutActivity(Application application) {
        SkinCompatManager manager = init(application);
        application.registerActivityLifecycleCallbacks(manager.new ActivityTracker());
        return manager;
    }

    public static SkinCompatManager getInstance() {
        return instance;
    }

    public SkinCompatManager addStrategy(SkinLoaderStrategy strategy) {
        strategies.add(strategy);
        return this;
    }

    public SkinCompatManager addInflater(SkinLayoutInflater inflater) {
        inflaters.add(inflater);
        return this;
    }

    /** The current skin's name; "" for the default skin. */
    public String getCurSkinName() {
        return prefs().getString(KEY_SKIN_NAME, "");
    }

    /** Loads the skin saved last time, if any. */
    public AsyncTask loadSkin() {
        String skin = getCurSkinName();
        int strategy = prefs().getInt(KEY_SKIN_STRATEGY, SKIN_LOADER_STRATEGY_NONE);
        if (TextUtils.isEmpty(skin) || strategy == SKIN_LOADER_STRATEGY_NONE) {
            return null;
        }
        return loadSkin(skin, null, strategy);
    }

    public AsyncTask loadSkin(String skinName, SkinLoaderListener listener, int strategyType) {
        SkinLoaderStrategy strategy = findStrategy(strategyType);
        if (strategy == null) {
            if (listener != null) {
                listener.onFailed("No strategy for type " + strategyType);
            }
            return null;
        }
        return new LoadTask(strategy, listener).execute(skinName);
    }

    /** Back to the app's own resources. */
    public void restoreDefaultTheme() {
        saveSkin("", SKIN_LOADER_STRATEGY_NONE);
        notifyUpdateSkin();
    }

    /** The package name of the skin APK at {@code skinPkgPath}, or null when it cannot be read. */
    public String getSkinPackageName(String skinPkgPath) {
        PackageInfo info = appContext.getPackageManager()
                .getPackageArchiveInfo(skinPkgPath, PackageManager.GET_ACTIVITIES);
        return info == null ? null : info.packageName;
    }

    /** Resources backed by the skin APK at {@code skinPkgPath}, or null when it cannot be opened. */
    public Resources getSkinResources(String skinPkgPath) {
        try {
            AssetManager assetManager = AssetManager.class.newInstance();
            Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
            Object cookie = addAssetPath.invoke(assetManager, skinPkgPath);
            if (cookie instanceof Integer && (Integer) cookie == 0) {
                return null;
            }
            Resources appResources = appContext.getResources();
            return new Resources(assetManager, appResources.getDisplayMetrics(), appResources.getConfiguration());
        } catch (Exception e) {
            return null;
        }
    }

    private SkinLoaderStrategy findStrategy(int type) {
        for (SkinLoaderStrategy strategy : strategies) {
            if (strategy.getType() == type) {
                return strategy;
            }
        }
        return null;
    }

    private SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private void saveSkin(String name, int strategy) {
        prefs().edit().putString(KEY_SKIN_NAME, name).putInt(KEY_SKIN_STRATEGY, strategy).apply();
    }

    private void notifyUpdateSkin() {
        synchronized (activities) {
            for (WeakReference<Activity> ref : new ArrayList<>(activities)) {
                Activity activity = ref.get();
                if (activity instanceof SkinCompatSupportable) {
                    ((SkinCompatSupportable) activity).applySkin();
                }
            }
        }
    }

    private class LoadTask extends AsyncTask<String, Void, String> {
        private final SkinLoaderStrategy strategy;
        private final SkinLoaderListener listener;

        LoadTask(SkinLoaderStrategy strategy, SkinLoaderListener listener) {
            this.strategy = strategy;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            if (listener != null) {
                listener.onStart();
            }
        }

        @Override
        protected String doInBackground(String... names) {
            try {
                return strategy.loadSkinInBackground(appContext, names[0]);
            } catch (RuntimeException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String skinName) {
            if (skinName != null) {
                saveSkin(skinName, strategy.getType());
                notifyUpdateSkin();
                if (listener != null) {
                    listener.onSuccess();
                }
            } else {
                saveSkin("", SKIN_LOADER_STRATEGY_NONE);
                if (listener != null) {
                    listener.onFailed("皮肤资源获取失败");
                }
            }
        }
    }

    private class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            synchronized (activities) {
                activities.add(new WeakReference<>(activity));
            }
            // As skin-support does, a skinnable activity gets the current skin as it is created.
            if (activity instanceof SkinCompatSupportable) {
                ((SkinCompatSupportable) activity).applySkin();
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            synchronized (activities) {
                for (int i = activities.size() - 1; i >= 0; i--) {
                    Activity a = activities.get(i).get();
                    if (a == null || a == activity) {
                        activities.remove(i);
                    }
                }
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
