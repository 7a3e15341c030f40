/*
 * Builds and runs the app's settings screen from a preference XML resource that is stored in a
 * private shared-preferences file. onCreate loads the preferences and registers on the event bus.
 * onCreateView then sets up the toolbar, the cache directories, the version, about and storage
 * entries, and, only for a build whose manifest channel is the debug one, a group of test-server
 * preferences. Clicks go through onPreferenceTreeClick to actions such as the update check, cache
 * clearing, the renewal screen or login, logout and the storage choice, while value changes go
 * through onPreferenceChange, which can rewrite the global base URL. Cache size is recomputed on a
 * background task at every onStart, and clearing runs on a second task guarded by the clearing
 * flag; onDestroy cancels both tasks and undoes the event bus registration.
 */
package com.u17.comic.phone.fragments.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.comic.phone.activitys.MineSecondActivity;
import com.u17.comic.phone.activitys.PayActivity;
import com.u17.comic.phone.bookreader.reader.manager.BookLoadDataManager;
import com.u17.comic.phone.fragments.AboutUsH5Fragment;
import com.u17.comic.phone.receiver.DownloadDialogs;
import com.u17.comic.phone.service.UpdateResultReceiver;
import com.u17.comic.phone.service.UpdateService;
import com.u17.comic.phone.service.WifiAutoDownloadChangedEvent;
import com.u17.commonui.BaseActivity;
import com.u17.configs.U17BaseApplication;
import com.u17.configs.PrefsHelper;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.database.BookListDatabaseHelper;
import com.u17.loader.services.BookListManager;
import com.u17.loader.services.FavoriteManager;
import com.u17.models.UserEntity;
import com.u17.models.UserLastRead;
import com.u17.utils.DiskSpaceUtils;
import com.u17.phone.read.core.manager.ComicPreLoadManager;
import com.umeng.analytics.MobclickAgent;

import push.PushTagHandler;
import util.AppUtil;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives value changes only from the preferences it registers itself: the three debug entries
 * and the network hint toggle.
 */
public class SettingFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {

    /**
     * Host fragment of the test-server address. It is seeded from shared preferences in onCreate
     * and replaced in onPreferenceChange before the new value is stored, so buildDebugAddress
     * always sees the latest choice.
     */
    private String debugHost;
    private String debugPath;
    /**
     * The four cache directories are set in initCacheDirs and always passed to both tasks in the
     * order volley, lru, static, read. sumSizes reads them by that index.
     */
    private File cacheVolleyDir;
    private File lruCacheDir;
    private File readCacheDir;
    private File staticCacheDir;

    /**
     * True from the start of a cache clear until onClearFinished handles a non-null result; while
     * it is set, clearCache only shows a toast and starts no second task.
     */
    private boolean clearing;
    private ClearCacheTask clearCacheTask;
    private CacheSizeTask cacheSizeTask;
    private UpdateResultReceiver updateResultReceiver;
    /**
     * Created in onCreate, so it posts to the thread running the fragment callbacks; it is shared
     * with the update result receiver.
     */
    private Handler handler;
    /**
     * Time of the last update check that passed the ten-second throttle. It starts at 0, so the
     * first check always passes.
     */
    private long lastClickTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The name and mode must be set before addPreferencesFromResource, so that the inflated
        // preferences read and write this private file. The debug host and path below are read
        // from the same file.
        getPreferenceManager().setSharedPreferencesName("com.u17.phone.SharedPreferences");
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);
        addPreferencesFromResource(R.xml.fragment_setting);

        SharedPreferences sharedPreferences= getPreferenceManager().getSharedPreferences();
        debugHost = sharedPreferences.getString(getString(R.string.sp_debug_host), "");
        debugPath = sharedPreferences.getString(getString(R.string.sp_debug_path), "");
        handler = new Handler();
        // The cast requires the host activity to be a BaseActivity; update check results come back
        // through this receiver.
        updateResultReceiver = new UpdateResultReceiver((BaseActivity) getActivity(), handler);
        // Needed for onReceiveWifiAutoDownloadChanged; it is paired with the unregister call in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every step below uses getActivity or the preference screen, so they run only while the
        // fragment is attached. They run again each time the view is recreated.
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        setupToolbar(view);
        initCacheDirs();
        updateVersionSummary();
        updateAboutPreference();
        updateStoragePreferences();
        // Appends the debug group at the end of the screen, and only for the debug channel.
        checkDebugChannel();
        reserved();
        return view;
    }

    private void reserved() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the network hint toggle gets the change listener here, so only that toggle can have
        // its change vetoed. The other toggles are seen only through tree clicks.
        TogglePreference togglePreference = (TogglePreference) getPreferenceScreen().findPreference(getString(R.string.sp_network_hint));
        if (togglePreference != null) {
            togglePreference.setOnPreferenceChangeListener(this);
        }
    }

    /**
     * Delivered on the main thread because it changes a preference's UI. It only ever switches the
     * Wi-Fi auto-download toggle on; an event while the toggle is already checked changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveWifiAutoDownloadChanged(WifiAutoDownloadChangedEvent event) {
        if (!isDetached()) {
            TogglePreference wifiAutoDownload = (TogglePreference) getPreferenceScreen().findPreference(getString(R.string.sp_wifi_auto_update));
            if (wifiAutoDownload != null && !wifiAutoDownload.isChecked()) {
                wifiAutoDownload.setChecked(true);
            }
        }
    }
    private void checkDebugChannel() {
        String channel;
        try {
            // Reads the channel from the application's manifest metadata. If the package lookup
            // fails, the method returns and no debug preferences are added.
            ApplicationInfo appInfo = getActivity().getPackageManager()
                    .getApplicationInfo(getActivity().getPackageName(),
                            PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getString("UMENG_CHANNEL");
            if (!TextUtils.isEmpty(channel)) {
                channel = channel.trim();
            }
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        // The match is case-insensitive and runs after trimming, so a channel of " U17DEBUG " also
        // adds the debug group.
        if (!TextUtils.isEmpty(channel) && channel.equalsIgnoreCase("u17Debug")) {
            try {
                // An IOException here is swallowed, and the screen stays without the debug group.
                addDebugPreferences();
            } catch (IOException e) {
            }
        }
    }

    private void addDebugPreferences() throws IOException {
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        if (preferenceScreen != null) {
            // The group is created with the activity context and added to the end of the screen
            // before its children are added to it.
            U17PreferenceGroup debugPreferenceGroup = new U17PreferenceGroup(getActivity(), null);
            debugPreferenceGroup.setTitle("debug设置");
            preferenceScreen.addPreference(debugPreferenceGroup);

            CheckBoxPreference debugAddressPreference = new CheckBoxPreference(getActivity());
            debugAddressPreference.setTitle("使用测试环境");
            debugAddressPreference.setKey(getString(R.string.sp_debug_address));
            // The summary shows the address composed from the host and path read in onCreate;
            // refreshDebugAddress updates it after each change.
            debugAddressPreference.setSummary(buildDebugAddress());
            debugAddressPreference.setOnPreferenceChangeListener(this);
            debugPreferenceGroup.addPreference(debugAddressPreference);

            ListPreference debugHostPreference = new ListPreference(getActivity());
            debugHostPreference.setTitle("选择host关键字");
            debugHostPreference.setKey(getString(R.string.sp_debug_host));
            debugHostPreference.setEntries(R.array.debug_host_config);
            debugHostPreference.setEntryValues(R.array.debug_host_config);
            // The entries and the values use the same array, so the stored value is the same text
            // the list shows. The default is the array's first item.
            debugHostPreference.setDefaultValue(getResources().getTextArray(R.array.debug_host_config)[0]);
            debugHostPreference.setOnPreferenceChangeListener(this);
            debugPreferenceGroup.addPreference(debugHostPreference);

            ListPreference debugPathPreference = new ListPreference(getActivity());
            debugPathPreference.setTitle("选择path关键字");
            debugPathPreference.setKey(getString(R.string.sp_debug_path));
            debugPathPreference.setEntries(R.array.debug_path_config);
            debugPathPreference.setEntryValues(R.array.debug_path_config);
            debugPathPreference.setDefaultValue(getResources().getTextArray(R.array.debug_path_config)[0]);
            debugPathPreference.setOnPreferenceChangeListener(this);
            debugPreferenceGroup.addPreference(debugPathPreference);
        }
    }

    private void updateStoragePreferences(){
        // The stored choice is 0 for inner storage and 1 for outer storage, with 0 used when
        // nothing is stored; switchSavePath writes the same key.
        int sdCardChoice = PrefsHelper.getInt("sd_card_path_type", 0);
        String storage = Environment.getExternalStorageDirectory().getAbsolutePath();
        String surplusInner = AppUtil.formatSize(AppUtil.getInternalAvailableSize()) + "/";
        String totalInner = AppUtil.formatSize(AppUtil.getInternalTotalSize());
        // The shown save path is always the download image folder under the external storage root.
        String innerPath = storage + File.separator + "u17phone/download/image";
        String innerFree = "内置存储空间(剩余"+surplusInner+"共"+totalInner+")";

        Preference inner = findPreference(getString(R.string.sp_save_inner_path));
        if(inner != null && inner instanceof SummaryPreference){
            inner.setTitle(innerFree);
            ((SummaryPreference)inner).setSummaryText(innerPath);
            // The selected entry is shown checked and disabled, so it cannot be picked again;
            // switchSavePath keeps the same rule.
            if(sdCardChoice == 0){
                ((SummaryPreference)inner).setCheckedState(true);
                inner.setEnabled(false);
            }
        }
        // The outer entry is built only when a separate SD card path is found; otherwise no outer
        // entry is added at all.
        String outerPath = AppUtil.getExternalSdCardPath(getActivity());
        if(!TextUtils.isEmpty(outerPath)){
            String surplusOuter = AppUtil.formatSize(DiskSpaceUtils.getAvailableBytes(outerPath)) +"/" ;
            String totalOuter = AppUtil.formatSize(DiskSpaceUtils.getTotalBytes(outerPath));
            String outerSavePath = outerPath + File.separator + "u17phone/download/image";
            String outerFree = "外置存储空间(剩余"+surplusOuter+"共"+totalOuter+")";
            Preference preference = findPreference(getString(R.string.sp_save_outer_path));
            // The entry is created only if the screen does not already have it. An existing one
            // keeps the title and free-space figures it was given when it was created.
            if(preference == null){
                preference = new SummaryPreference(getActivity());
                preference.setTitle(outerFree);
                preference.setKey(getString(R.string.sp_save_outer_path));
                ((SummaryPreference)preference).setSummaryText(outerSavePath);

                Preference download = findPreference(getString(R.string.sp_group_download));
                // The entry becomes visible, and findable by switchSavePath, only if the download
                // key resolves to a preference group.
                if(download != null && download instanceof PreferenceGroup){
                    ((PreferenceGroup)download).addPreference(preference);
                }
                // For a new outer entry, the checked and disabled state is set only when the
                // stored choice is 1.
                if(sdCardChoice == 1){
                    ((SummaryPreference)preference).setCheckedState(true);
                    preference.setEnabled(false);
                }
            }
        }

    }

    private void updateAboutPreference() {
		Preference aboutPreference = findPreference(getString(R.string.sp_about_us));
		// Turns the about entry's arrow on; nothing happens if the key does not resolve to a
		// JumpPreference.
		if (aboutPreference != null && aboutPreference instanceof JumpPreference) {
			((JumpPreference) aboutPreference).setHideArrow(false);
		}
    }


    private void initCacheDirs() {
        // The volley cache always lives in the app's internal cache directory, whatever the
        // external storage state.
        cacheVolleyDir = new File(getActivity().getCacheDir(), "volley");
        String cachePath = null;
        // The other three directories go under u17phone/cache on external storage when it is
        // mounted, and under the internal cache directory otherwise. For an external root R, the
        // lru cache becomes R/u17phone/cache/lrucache.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String relativePath = File.separator + "u17phone" + File.separator + "cache";
            cachePath = new File(Environment.getExternalStorageDirectory().getPath() + relativePath).getPath();
        } else {
            cachePath = getActivity().getCacheDir().getPath();
        }
        lruCacheDir = new File(cachePath + File.separator + "lrucache");
        staticCacheDir = new File(cachePath + File.separator + "static");
        readCacheDir = new File(cachePath + File.separator + "read");
    }


    private void setupToolbar(View view) {
        Toolbar toolBar = (Toolbar) view.findViewById(R.id.tool_bar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolBar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The back icon is set only when an action bar was obtained; the title text and the
            // hidden right button below are set either way.
            toolBar.setNavigationIcon(R.mipmap.icon_back);
        }
        TextView textView = (TextView) toolBar.findViewById(R.id.tvTitle);
        textView.setText("设置");
        toolBar.findViewById(R.id.btRight).setVisibility(View.GONE);
    }

    @Override
    public boolean onPreferenceChange(final Preference preference, Object newValue) {
        String key = preference.getKey();
        if (getString(R.string.sp_debug_host).equals(key)) {
            // The field is updated before the value is stored so that refreshDebugAddress composes
            // the address with the new host.
            debugHost = (String) newValue;
            refreshDebugAddress();
        } else if (getString(R.string.sp_debug_path).equals(key)) {
            debugPath = (String) newValue;
            refreshDebugAddress();
        } else if (getString(R.string.sp_debug_address).equals(key)) {
            // Checking the box points the global base URL at the composed test address, and
            // unchecking it restores the default through AppConfig.
            boolean flag = (Boolean) newValue;
            if (flag) {
                AppConfig.baseUrl = buildDebugAddress();
            } else {
                AppConfig.resetBaseUrl();
            }
        }else if(key.equals(getString(R.string.sp_network_hint))){
            final TogglePreference togglePreference = (TogglePreference)preference;
            // isChecked still holds the state before this change, so true means the user is
            // switching the hint off. For example, with the hint on, a tap shows the dialog and
            // returns false, so the toggle stays on unless the left button of the dialog unchecks
            // it.
            if(togglePreference.isChecked()){
                DownloadDialogs.showFreeFlowDialog(getActivity(),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            // Only the left button of the dialog changes the toggle; any other
                            // button leaves the hint on.
                            case R.id.tv_dialog_two_button_left:
                                togglePreference.setChecked(false);
                                break;
                            default:
                                break;
                        }
                    }
                });
                // This vetoes the tap itself; the only way to turn the hint off is through the
                // dialog callback above.
                return false;
            }else{
                // Switching the hint on is allowed immediately and only logs an analytics event.
                MobclickAgent.onEvent(getActivity(), "setting_network_condition_hint_close_v333");
            }
        }
        return true;
    }

    /**
     * Keeps the summary of the address checkbox in step with the host and path. If the checkbox is
     * on, it also applies the new address to the base URL at once, so no re-toggle is needed.
     */
    private void refreshDebugAddress() {
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        if (preferenceScreen != null) {
            Preference debugAddressPreference = preferenceScreen.findPreference(getString(R.string.sp_debug_address));
            if (debugAddressPreference != null && debugAddressPreference instanceof CheckBoxPreference) {
                debugAddressPreference.setSummary(buildDebugAddress());
                if (((CheckBoxPreference) debugAddressPreference).isChecked()) {
                    AppConfig.baseUrl = buildDebugAddress();
                }
            }
        }
    }

    private String buildDebugAddress() {
        // Concatenates host, path and a fixed suffix. For example, host "h" and path "/p" give
        // "h/p/android/phone/".
        return new StringBuilder().append(debugHost).append(debugPath).append("/android/phone/").toString();
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        final String key = preference.getKey();
        // Each matched key starts its action, and every click, matched or not, still reaches the
        // superclass call at the end.
        if (getString(R.string.sp_about_us).equals(key)) {
            MineSecondActivity.startMineSecondActivity(getContext(), AboutUsH5Fragment.class.getName());
            MobclickAgent.onEvent(getContext(), "my_about_click_V3");
        } else if (getString(R.string.sp_check_update).equals(key)) {
            checkUpdate();
        } else if (getString(R.string.sp_clear_cache).equals(key)) {
            clearCache();
        } else if (getString(R.string.sp_vip_continue_manage).equals(key)) {
            // A logged-in user opens the pay screen with these arguments. Otherwise login is
            // started from this fragment, so its result returns to onActivityResult.
            if (UserManager.getUser() != null) {
                Bundle args = new Bundle();
                args.putInt("ui_tag", 6);
                args.putString("from", "user_center");
                PayActivity.startPayFragmentWithBundle(this, args);
            } else {
                LoginActivity.startLogin(SettingFragment.this);
            }
        } else if (getString(R.string.sp_logout).equals(key)) {
            // The screen and the clicked entry are passed on so that logout can remove this logout
            // entry itself.
            logout(preferenceScreen, preference);
        } else if (getString(R.string.sp_save_inner_path).equals(key)) {
            switchSavePath(0);
        } else if (getString(R.string.sp_save_outer_path).equals(key)) {
            switchSavePath(1);
        }  else if (getString(R.string.sp_use_whatever_hint).equals(key)) {
            // Analytics only: the event logged depends on the toggle's current checked state.
            TogglePreference togglePreference = (TogglePreference)preference;
            if (togglePreference.isChecked()){
                MobclickAgent.onEvent(getActivity(), "setting_use_condition_hint_open_v333");
            }else{
                MobclickAgent.onEvent(getActivity(), "setting_use_condition_hint_close_v333");
            }
        } else if (getString(R.string.sp_network_hint).equals(key)) {
			TogglePreference togglePreference = (TogglePreference)preference;
			if (togglePreference.isChecked()){
				MobclickAgent.onEvent(getActivity(), "setting_network_condition_hint_open_v333");
			}else{
				MobclickAgent.onEvent(getActivity(), "setting_network_condition_hint_close_v333");
			}
		} else if (getString(R.string.sp_wifi_auto_update).equals(key)) {
            TogglePreference togglePreference = (TogglePreference)preference;
            if (togglePreference.isChecked()){
                MobclickAgent.onEvent(getActivity(), "setting_wifi_auto_download_open_v333");
            }else{
                MobclickAgent.onEvent(getActivity(), "setting_wifi_auto_download_close_v333");
            }
        }
        // The superclass handles default behaviour, such as preferences that carry an intent or a
        // nested screen.
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    // 0 selects the inner storage, 1 the outer storage
    private void switchSavePath(int whichPath){
        Preference inner = findPreference(getString(R.string.sp_save_inner_path));
        Preference outer = findPreference(getString(R.string.sp_save_outer_path));
        // Applies the same rule as updateStoragePreferences: the chosen entry is checked and
        // disabled, the other is unchecked and enabled. The choice is stored even when the outer
        // entry is not on the screen.
        if(1 == whichPath){
            if(outer != null && outer instanceof SummaryPreference){
                ((SummaryPreference)outer).setCheckedState(true);
                outer.setEnabled(false);
            }
            if(inner != null && inner instanceof SummaryPreference){
                inner.setEnabled(true);
                ((SummaryPreference)inner).setCheckedState(false);
            }
            PrefsHelper.putInt("sd_card_path_type", 1);
        }else{
            if(outer != null && outer instanceof SummaryPreference){
                ((SummaryPreference)outer).setCheckedState(false);
                outer.setEnabled(true);
            }
            if(inner != null && inner instanceof SummaryPreference){
                inner.setEnabled(false);
                ((SummaryPreference)inner).setCheckedState(true);
            }
            PrefsHelper.putInt("sd_card_path_type", 0);
        }
    }
    private void logout(PreferenceScreen preferenceScreen, Preference preference) {
        String spName = "com.u17.phone.SharedPreferences";
        // The favorite-sync flag is cleared in the named preferences file before the user data is
        // dropped.
        PrefsHelper.putBoolean(spName, "needSyncFavorite", false);
        if (UserManager.getUser()!= null){
            // The upload runs only while a user is still set, so it has to come before
            // setUser(null) below.
            FavoriteManager.getInstance().uploadFavorites(true, ApiUrls.getFavoriteSyncUrl(AppConfig.getContext()));
        }
        // Local book lists, last-read state, user and token are all cleared, then the preload and
        // book caches are reset.
        BookListDatabaseHelper.getInstance().clearAllBookList(getActivity());
        AppConfig.setLastRead((UserLastRead) null);
        UserManager.setUser(null);
        UserManager.setToken("");
        PrefsHelper.putString("sp_score_dialog_pre_show_time", "");
        // Resets the screen size values kept on the application class to 0.
        U17BaseApplication.screenHeight = 0;
        U17BaseApplication.screenWidth = 0;
        ComicPreLoadManager.getInstance().reset();
        BookLoadDataManager.getInstance().clearBookInfo();
        BookListManager.getInstance().clearBookLists(U17App.getInstance());
        showToast("用户退出成功");
        // Removes the clicked logout entry; onResume adds it back only when a user is present.
        preferenceScreen.removePreference(preference);

        // Blanks the renewal status message, because refreshSignStatus writes nothing when there
        // is no user.
        Preference preferenceVipFind = findPreference(getString(R.string.sp_vip_continue_manage));
        if(preferenceVipFind != null && preferenceVipFind instanceof JumpPreference){
            ((JumpPreference)preferenceVipFind).setMessage("");
        }
        // Clears the user id held by the push tag handler.
        PushTagHandler.getInstance().setUserId("");
    }

    private void clearCache() {
        // The flag prevents two clear tasks from running at once; onClearFinished resets it.
        if (!clearing) {
            clearing = true;
            clearCacheTask = new ClearCacheTask();
            // The directories must stay in this order, matching the order CacheSizeTask expects.
            clearCacheTask.execute(cacheVolleyDir, lruCacheDir, staticCacheDir, readCacheDir);
            // Also resets the two stored dialog show times when clearing starts.
            PrefsHelper.putLong("sp_globe_dialog_pre_show_time",0l);
            PrefsHelper.putString("sp_score_dialog_pre_show_time","");
        } else {
            showToast("正在清除");
        }
    }

    private void checkUpdate() {
        long currentTimeMillis = System.currentTimeMillis();
        // The throttle counts from the last accepted click. With the last accepted click at 0 and
        // a tap at 5000 ms, the tap is refused and lastClickTime stays 0; a tap at 12000 ms is
        // accepted.
        if (currentTimeMillis - lastClickTime < 10000) { // 时间间隔over10s后才允许进行
            Toast.makeText(getActivity(), "操作过于频繁，请稍后再试", Toast.LENGTH_SHORT).show();
        } else {
            // The time is recorded before the network test, so a tap refused for lack of network
            // still starts a new ten-second window.
            lastClickTime = currentTimeMillis;
            if (!AppUtil.isNetworkAvailable(getActivity())) {
                Toast.makeText(getActivity(), "网络连接错误", Toast.LENGTH_SHORT).show();
            } else {
                startUpdateService();
            }
        }
    }

    private void startUpdateService() {
        // The result is delivered through updateResultReceiver, which holds the host activity and
        // the handler.
        UpdateService.startUpdateCheck(getActivity(), true, false, true, updateResultReceiver);
    }

    private void startCacheCalc() {
        // Missing directories are created first, so after a clear each one lists as empty and
        // counts as zero.
        if (!cacheVolleyDir.exists()) {
            cacheVolleyDir.mkdirs();
        }
        if (!lruCacheDir.exists()) {
            lruCacheDir.mkdirs();
        }
        if (!staticCacheDir.exists()) {
            staticCacheDir.mkdirs();
        }
        if (!readCacheDir.exists()) {
            readCacheDir.mkdirs();
        }
        // A new task is made on every call; only the most recent one is kept for onDestroy to
        // cancel.
        cacheSizeTask = new CacheSizeTask();
        cacheSizeTask.execute(cacheVolleyDir, lruCacheDir, staticCacheDir, readCacheDir);
    }

    private void updateVersionSummary() {
        String versionName = AppConfig.getVersionName(getContext());
        // The summary is the version label string followed by the current version name.
        String newVersionName = getString(R.string.tv_version_name) + versionName;
        setSummaryByKey(getString(R.string.sp_check_update), newVersionName);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The size is recomputed each time the fragment starts, so changes made elsewhere show up
        // on return.
        startCacheCalc();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The renewal status is refreshed on every resume; with no user it is left as it was.
        refreshSignStatus();
        if (UserManager.getUser() != null) {
            addLogoutPreference();
        }
    }

    private void addLogoutPreference() {
        // Guards against adding a second logout entry on repeated resumes.
        if (findPreference(getString(R.string.sp_logout)) == null) {
            PreferenceScreen preferenceScreen = getPreferenceScreen();
            Preference logoutPreference = new ButtonPreference(getActivity());
            logoutPreference.setKey(getString(R.string.sp_logout));
            logoutPreference.setTitle("退出登录");
            // The logout entry is added to the end of the screen, after the debug group if one
            // exists.
            preferenceScreen.addPreference(logoutPreference);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 refreshes the renewal status, and the 4097/291 request and result
        // pair also resets incomplete preloads before refreshing.
        if (resultCode == 1) {
            refreshSignStatus();
        }
        if(requestCode == 4097 && resultCode == 291){
            ComicPreLoadManager.getInstance().resetIfIncomplete();
            refreshSignStatus();
        }
    }

    private void refreshSignStatus() {
        UserEntity userEntity = UserManager.getUser();
        if (userEntity != null) {
            // Sign type 0 gives the "not enabled" text, and sign type 9 with group user 2 gives
            // the "frozen" text. Every other combination gives the "enabled" text.
            int signType = userEntity.getSignType();
            if (signType == 0) {
                setVipSummary("未开启");
            } else if (signType == 9 && userEntity.getGroupUser() == 2) {
                setVipSummary("冻结");
            } else {
                setVipSummary("已开启");
            }
        }
    }

    private void setVipSummary(String summary) {
        // The message is written only when the key resolves to a JumpPreference.
        Preference vipPreference = findPreference(getString(R.string.sp_vip_continue_manage));
        if (vipPreference != null && vipPreference instanceof JumpPreference) {
            ((JumpPreference) vipPreference).setMessage(summary);
        }
    }

    private void setSummaryByKey(String key, String summary) {
        // Only a NormalPreference gets the text; other types or a missing key leave the screen
        // unchanged.
        Preference preference = findPreference(key);
        if (preference != null && preference instanceof NormalPreference) {
            ((NormalPreference) preference).setContent(summary);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops onPostExecute from running, so a finished task cannot touch the
        // preferences of a destroyed fragment.
        if (cacheSizeTask != null && !cacheSizeTask.isCancelled()) {
            cacheSizeTask.cancel(true);
        }
        if (clearCacheTask != null && !clearCacheTask.isCancelled()) {
            clearCacheTask.cancel(true);
        }
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs the recursive size scan off the main thread and shows the formatted total in the
     * clear-cache entry.
     */
    class CacheSizeTask extends AsyncTask<File, Object, Long> {

        @Override
        protected Long doInBackground(File... dirs) {
            return sumSizes(dirs);
        }

        @Override
        protected void onPostExecute(Long aLong) {
            showCacheSize(aLong);
        }

        protected Long sumSizes(File... fs) {
            // Reads exactly four directories by position, so it expects at least four arguments in
            // the fixed order.
            long volleySize = sizeOf(fs[0]);
            long lruCacheSize = sizeOf(fs[1]);
            long staticSize = sizeOf(fs[2]);
            long readCacheSize = sizeOf(fs[3]);
            return volleySize + lruCacheSize + staticSize + readCacheSize;
        }

        protected void showCacheSize(Long size) {
            // A null result counts as 0 bytes.
            long sz = size == null ? 0 : size;
            setSummaryByKey(getString(R.string.sp_clear_cache), CommonUtil.formatFileSize(sz));
        }

        /**
         * A directory contributes only the lengths of the files it contains, at any depth. A path
         * that is missing or cannot be listed contributes 0. For example, files of 100 and 250
         * bytes plus a subfolder holding 50 bytes give 400.
         */
        private long sizeOf(File file) {
            long size = 0;
            if (file.isFile()) {
                size = file.length();
            } else {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File f : files) {
                        size += sizeOf(f);
                    }
                }
            }
            return size;
        }
    }

    /**
     * Deletes the cache directories off the main thread, then reports success or failure and
     * starts a fresh size scan.
     */
    class ClearCacheTask extends AsyncTask<File, Object, Boolean> {

        @Override
        protected Boolean doInBackground(File... dirs) {
            return clearFiles(dirs);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            onClearFinished(aBoolean);
        }

        // true when any of the files still exists after deleting
        protected Boolean clearFiles(File... fs) {
            // Stays true once any directory survives deletion. For example, if the first directory
            // is removed but the second remains, the result is true.
            boolean failed = false;
            if (fs != null && fs.length > 0) {
                for (File f : fs) {
                    // The directory itself is deleted along with its contents, which is why
                    // startCacheCalc recreates it.
                    deleteRecursively(f);
                    failed = failed || f.exists();
                }
            }
            return failed;
        }

        protected void onClearFinished(Boolean failed) {
            // The toasts, the reset of clearing and the new size scan happen only while the
            // activity is alive and the fragment attached.
            if (getActivity() != null && !getActivity().isFinishing() && !isDetached()) {
                if (failed != null) {
                    if (failed) {
                        showToast("清除缓存失败");
                    } else {
                        showToast("缓存清光光咯~");
                    }
                    clearing = false;
                    startCacheCalc();
                }
            }
        }

        /**
         * Works depth first, deleting children before their directory, because a directory that is
         * not empty cannot be deleted. The delete results are ignored here; clearFiles checks
         * whether each root still exists afterwards.
         */
        private void deleteRecursively(File rootFile) {
            if (rootFile == null || !rootFile.exists()) {
                return;
            }
            if (rootFile.isFile()) {
                rootFile.delete();
            } else if (rootFile.isDirectory()) {
                File[] fs = rootFile.listFiles();
                if (fs != null && fs.length > 0) {
                    for (File f : fs) {
                        deleteRecursively(f);
                    }
                }
                rootFile.delete();
            }
        }
    }
}
