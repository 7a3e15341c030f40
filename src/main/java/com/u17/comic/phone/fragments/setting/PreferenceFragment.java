/*
 * Hosts an android.preference screen inside a support-library fragment. It drives a
 * PreferenceManager whose lifecycle and listener methods are hidden, so it reaches them through
 * the reflective invoke helper. onCreate builds the manager. Preferences set before
 * onActivityCreated are bound there; later changes post one bind message to the main thread.
 * Binding attaches the screen to the ListView with id android.R.id.list, which onCreateView
 * supplies. Stop, destroy and activity results are forwarded to the manager.
 */
package com.u17.comic.phone.fragments.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.u17.commonui.BaseFragment;

import java.lang.reflect.Method;

/**
 * 用途：support包下的设置页Fragment（系统的PreferenceFragment只能用于android.app.Fragment）
 * 设置项列表绑定在布局中id为android.R.id.list的ListView上。
 */
public abstract class PreferenceFragment extends BaseFragment implements PreferenceManager.OnPreferenceTreeClickListener {

    private static final int FIRST_REQUEST_CODE = 100;
    private static final int MSG_BIND_PREFERENCES = 1;

    private PreferenceManager preferenceManager;
    private ListView listView;
    private boolean havePrefs;
    private boolean initDone;

    /**
     * Runs bindPreferences on the main thread. setPreferenceScreen keeps at most one message
     * pending, and onDestroyView removes it so no bind runs against a torn-down view.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_BIND_PREFERENCES) {
                bindPreferences();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any preference is added: while this field is unset, invoke,
        // findPreference and getPreferenceScreen all return null.
        preferenceManager = new PreferenceManager(getActivity(), FIRST_REQUEST_CODE);
        // 点击设置项时回调到onPreferenceTreeClick
        invoke("setOnPreferenceTreeClickListener", new Class[]{PreferenceManager.OnPreferenceTreeClickListener.class}, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        list.setId(android.R.id.list);
        return list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Screens set before this point were only flagged in havePrefs, so they are bound here
        // directly. initDone then routes later changes through the handler.
        if (havePrefs) {
            bindPreferences();
        }
        initDone = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        invoke("dispatchActivityStop", new Class[0]);
    }

    @Override
    public void onDestroyView() {
        // Drops the cached list so that getListView looks it up again in a recreated view.
        listView = null;
        handler.removeMessages(MSG_BIND_PREFERENCES);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        invoke("dispatchActivityDestroy", new Class[0]);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        invoke("dispatchActivityResult", new Class[]{int.class, int.class, Intent.class}, requestCode, resultCode, data);
    }

    public PreferenceManager getPreferenceManager() {
        return preferenceManager;
    }

    public void setPreferenceScreen(PreferenceScreen preferenceScreen) {
        // A null result (no manager yet) or FALSE leaves the flags untouched and schedules no
        // bind.
        Object changed = invoke("setPreferences", new Class[]{PreferenceScreen.class}, preferenceScreen);
        if (Boolean.TRUE.equals(changed) && preferenceScreen != null) {
            havePrefs = true;
            // The hasMessages check folds several screen changes made in one main-loop pass into a
            // single bind.
            if (initDone && !handler.hasMessages(MSG_BIND_PREFERENCES)) {
                handler.sendEmptyMessage(MSG_BIND_PREFERENCES);
            }
        }
    }

    public PreferenceScreen getPreferenceScreen() {
        return (PreferenceScreen) invoke("getPreferenceScreen", new Class[0]);
    }

    public PreferenceScreen getScreen() {
        return getPreferenceScreen();
    }

    /**
     * 从xml加载设置项，已有的设置项保留，新设置项加在后面
     */
    public void addPreferencesFromResource(int preferencesResId) {
        // The current screen is passed as the inflation root, so two calls with two XML files give
        // one screen holding the items of both.
        setPreferenceScreen(preferenceManager.inflateFromResource(getActivity(), preferencesResId, getPreferenceScreen()));
    }

    public void addPreferencesFromXml(int preferencesResId) {
        addPreferencesFromResource(preferencesResId);
    }

    public Preference findPreference(CharSequence key) {
        if (preferenceManager == null) {
            return null;
        }
        return preferenceManager.findPreference(key);
    }

    public Preference findPreferenceByKey(String key) {
        return findPreference(key);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        return false;
    }

    public ListView getListView() {
        if (listView == null) {
            View root = getView();
            View list = root == null ? null : root.findViewById(android.R.id.list);
            // Throws when the view is gone, or when its list is missing or not a ListView.
            // bindPreferences checks getView first, so it never reaches the missing-view case.
            if (!(list instanceof ListView)) {
                throw new RuntimeException("Your content must have a ListView whose id attribute is 'android.R.id.list'");
            }
            listView = (ListView) list;
        }
        return listView;
    }

    private void bindPreferences() {
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        // Skips binding when no screen has been set yet or the view is already gone.
        if (preferenceScreen != null && getView() != null) {
            preferenceScreen.bind(getListView());
        }
    }

    /**
     * PreferenceManager的这些方法不对外公开，通过反射调用
     */
    private Object invoke(String name, Class[] types, Object... args) {
        // Before onCreate there is no manager, so every reflective call returns null instead of
        // failing.
        if (preferenceManager == null) {
            return null;
        }
        try {
            // getDeclaredMethod needs the exact parameter types, which is why each caller builds a
            // Class array. Any lookup or call failure is rethrown unchecked.
            Method method = PreferenceManager.class.getDeclaredMethod(name, types);
            method.setAccessible(true);
            return method.invoke(preferenceManager, args);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
