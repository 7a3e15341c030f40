/*
 * Builds the app's settings screen from XML preferences, then adjusts it at runtime: the
 * account-safety group and a logout button follow login state, storage-location entries are filled
 * in from disk space, and a debug group is added for one channel. Taps are routed by key in
 * onPreferenceTreeClick to activities, services and cache work, while onPreferenceChange handles
 * toggles and debug lists and can veto a change by showing a confirmation dialog. Cache size is
 * summed by a background task on every onStart over four directories fixed in onCreateView, and
 * clearing the cache deletes the same four and then recounts. The fragment is registered on the
 * default EventBus from onCreate to onDestroy to receive auto-download and image-repair events.
 * Network-hint and ad-switch values read in onCreate are compared again in onPause to flag
 * changes.
 */
package com.u17.comic.phone.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.bugly.beta.Beta;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.activitys.BasePayActivity;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.comic.phone.activitys.U17HtmlActivity;
import com.u17.comic.phone.activitys.account.AccountSafetyActivity;
import com.u17.comic.phone.fragments.setting.ButtonPreference;
import com.u17.comic.phone.fragments.setting.JumpPreference;
import com.u17.comic.phone.fragments.setting.NormalPreference;
import com.u17.comic.phone.fragments.setting.PreferenceFragment;
import com.u17.comic.phone.fragments.setting.SummaryPreference;
import com.u17.comic.phone.fragments.setting.TogglePreference;
import com.u17.comic.phone.fragments.setting.U17PreferenceGroup;
import com.u17.comic.phone.receiver.DownloadDialogs;
import com.u17.comic.phone.service.CheckSkinService;
import com.u17.comic.phone.service.ImageEncodeService;
import com.u17.comic.phone.service.SkinUpdateReceiver;
import com.u17.comic.phone.service.UpdateResultReceiver;
import com.u17.comic.phone.service.UpdateService;
import com.u17.comic.phone.service.WifiAutoDownloadChangedEvent;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.dialog.DialogUtils;
import com.u17.commonui.dialog.PersonalizedAdCancelDialog;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.PreferenceStore;
import com.u17.configs.UserManager;
import com.u17.models.UserEntity;
import com.u17.utils.AndroidUtils;
import com.u17.utils.DensityUtils;
import com.u17.utils.DiskSpaceUtils;
import com.u17.utils.InputValidator;
import com.u17.utils.LogUtils;
import com.u17.utils.event.ImageEncodeEvent;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import push.PushTagHandler;

/**
 * Also serves as the change listener for the toggles wired in onViewCreated and for the three
 * debug preferences built in addDebugPreferences.
 */
public class SettingFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {

    /**
     * Built once in onCreate on the fragment's handler and handed to UpdateService on every manual
     * update check.
     */
    private UpdateResultReceiver updateResultReceiver;
    /**
     * The Volley directory always sits under the app's internal cache, while the other three share
     * one base that initCacheDirs picks. All four are set in onCreateView and must be non-null
     * before onStart calls startCacheSizeCalculation.
     */
    private File volleyCacheDir;
    private File lrucacheDir;
    private File staticCacheDir;
    private File readCacheDir;

    /**
     * Task references are kept only so onDestroy can cancel any that are still running.
     */
    private ClearCacheTask clearCacheTask;
    private CacheSizeTask cacheSizeTask;
    // 清除缓存器是否执行
    private boolean clearingCache;
    /**
     * Time of the last accepted manual check, in epoch milliseconds. It starts at 0, so the first
     * tap always passes the 10-second window in checkUpdate.
     */
    private long lastUpdateCheckTime;


    /**
     * Loaded in onCreate from the keys the debug ListPreferences persist under, defaulting to an
     * empty string. onPreferenceChange updates it, and buildDebugAddress joins it with debugPath.
     */
    private String debugHost;//debug地址
    private String debugPath;

    /**
     * Created in onCreate, so it posts to the main thread's looper; the update receiver delivers
     * its results through it.
     */
    private Handler handler;

    /**
     * Value read in onCreate; onPause compares it with the current AppConfig value to detect a
     * change.
     */
    private boolean networkHintEnabled;

    private boolean advSwitchEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The file name and mode must be set before addPreferencesFromXml, so the inflated
        // preferences persist into this file and the read at the next step comes from the same
        // store.
        getPreferenceManager().setSharedPreferencesName("com.u17.phone.SharedPreferences");
        // 创建一个私有的SharedPreference
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);
        addPreferencesFromXml(R.xml.fragment_setting);

        SharedPreferences sharedPreferences = getPreferenceManager().getSharedPreferences();

        // Snapshots for onPause. They are not refreshed afterwards, so each later pause while the
        // value still differs sets the flag and refreshes the push tag again.
        networkHintEnabled = AppConfig.isNetworkHintEnabled();
        advSwitchEnabled = AppConfig.isAdvSwitchEnabled();

        // These keys are the ones the debug ListPreferences save under, so a host or path chosen
        // in an earlier session is restored here.
        debugHost = sharedPreferences.getString(getString(R.string.sp_debug_host), "");
        debugPath = sharedPreferences.getString(getString(R.string.sp_debug_path), "");

        handler = new Handler();
        // The cast requires the host activity to be a BaseActivity; any other host throws
        // ClassCastException here.
        updateResultReceiver = new UpdateResultReceiver((BaseActivity) getActivity(), handler);

        // Paired with the unregister in onDestroy; registering twice on the same instance would
        // make EventBus throw.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A change is detected only against the onCreate value. Turning the switch off and back on
        // before pausing counts as no change, so no flag is set and the push tag is not refreshed.
        if (networkHintEnabled != AppConfig.isNetworkHintEnabled()) {
            AppConfig.setNetworkHintChanged(true);
            PushTagHandler.getInstance().refreshRecommendTag();
        }

        if (advSwitchEnabled != AppConfig.isAdvSwitchEnabled()) {
            AppConfig.setAdvSwitchChanged(true);
            PushTagHandler.getInstance().refreshUpdateTag();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initCacheDirs has to run here, because onStart, which follows, uses the cache directory
        // fields right away.
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        // 初始化缓存目录
        initCacheDirs();
        // 更新版本信息
        updateVersionPreferences();
        reserved();

        // Called again in onResume, so logging in or out on another screen is reflected when the
        // user returns.
        updateSafetyPreferences();

        hidePayPreferences();

        //动态添加SD卡储存路径
        initStoragePathPreferences();
        //动态添加Debug测试地址
        addDebugPreferencesIfNeeded();
        return view;
    }

    private void hidePayPreferences(){
        if ("official".equals("meizu") || "official".equals("oppopay") || "official".equals("vivopay")){
            PreferenceScreen preferenceScreen = getScreen();
            U17PreferenceGroup preferenceGroup = (U17PreferenceGroup) findPreferenceByKey(getString(R.string.sp_pay_setting));
            if (null != preferenceGroup){
                preferenceScreen.removePreference(preferenceGroup);
            }
        }
    }

    /**
     * Idempotent: a logged-in user with no safety group gets it inflated from XML, a logged-out
     * user with a group has it removed, and every other combination is left alone.
     */
    private void updateSafetyPreferences() {
        PreferenceScreen preferenceScreen = getScreen();
        U17PreferenceGroup preferenceGroup = (U17PreferenceGroup) findPreferenceByKey(getString(R.string.sp_group_safety));

        UserEntity userEntity = UserManager.getCurrentUser();
        if (userEntity != null) {
            if (preferenceGroup == null) {
                addPreferencesFromXml(R.xml.setting_safety);
            }
        } else {
            if (preferenceGroup != null) {
                preferenceScreen.removePreference(preferenceGroup);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        PreferenceScreen preferenceScreen = getScreen();

        // Listeners are attached in code rather than in XML. A key missing from the screen is
        // skipped and that toggle then has no change handling.
        TogglePreference networkHint = (TogglePreference)preferenceScreen.findPreference(getString(R.string.sp_network_hint));
        if (networkHint != null) {
            networkHint.setOnPreferenceChangeListener(this);
        }

        TogglePreference skinSwitchManage = (TogglePreference) preferenceScreen.findPreference(getString(R.string.sp_skin_switch_manage));
        if (skinSwitchManage != null) {
            skinSwitchManage.setOnPreferenceChangeListener(this);
        }
        TogglePreference switch_adv = (TogglePreference) preferenceScreen.findPreference(getString(R.string.sp_switch_adv));
        if (switch_adv != null) {
            switch_adv.setOnPreferenceChangeListener(this);
        }

    }


    /**
     * Delivered on the main thread. It only ever switches the Wi-Fi auto-update toggle on and
     * never turns it off.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveWifiAutoDownloadChanged(WifiAutoDownloadChangedEvent event) {
        if (isDetached()) return;

        PreferenceScreen preferenceScreen = getScreen();
        TogglePreference wifiAutoUpdateSwitch = (TogglePreference) preferenceScreen.findPreference(getString(R.string.sp_wifi_auto_update));
        if (wifiAutoUpdateSwitch != null && !wifiAutoUpdateSwitch.isChecked()) {
            wifiAutoUpdateSwitch.setChecked(true);
        }
    }


    /**
     * 添加debug设置入口
     */
    private void addDebugPreferencesIfNeeded() {
        // The debug group is added only when the channel name equals "u17Debug", ignoring case. A
        // null or empty channel returns early.
        String channelName = AppConfig.getChannelName(getActivity());
        if (TextUtils.isEmpty(channelName)) {
            return;
        }
        if (channelName.equalsIgnoreCase("u17Debug")) {
            try {
                addDebugPreferences();
            } catch (IOException e) {
            }
        }
    }

    private void addDebugPreferences() throws IOException {
        PreferenceScreen preferenceScreen = getScreen();
        if (preferenceScreen != null) {
            // The group is appended after every existing preference on the screen, so it shows
            // last.
            U17PreferenceGroup group = new U17PreferenceGroup(getActivity(), null);
            group.setTitle("debug设置");
            preferenceScreen.addPreference(group);

            //debug地址
            CheckBoxPreference debugSwitch = new CheckBoxPreference(getActivity());
            debugSwitch.setTitle("使用测试环境");
            debugSwitch.setKey(getString(R.string.sp_debug_address));
            debugSwitch.setSummary(buildDebugAddress());
            debugSwitch.setOnPreferenceChangeListener(this);
            group.addPreference(debugSwitch);

            //host值
            ListPreference debugHostListPreference = new ListPreference(getActivity());
            debugHostListPreference.setTitle("选择host关键字");
            debugHostListPreference.setKey(getString(R.string.sp_debug_host));
            debugHostListPreference.setEntries(R.array.debug_host_config);
            debugHostListPreference.setEntryValues(R.array.debug_host_config);
            // The first entry of each array is the default, so a fresh install that opens a list
            // starts on that entry.
            debugHostListPreference.setDefaultValue(getResources().getTextArray(R.array.debug_host_config)[0]);
            debugHostListPreference.setOnPreferenceChangeListener(this);
            group.addPreference(debugHostListPreference);

            //path值
            ListPreference debugPathConfigPreference = new ListPreference(getActivity());
            debugPathConfigPreference.setTitle("选择path关键字");
            debugPathConfigPreference.setKey(getString(R.string.sp_debug_path));
            debugPathConfigPreference.setEntries(R.array.debug_path_config);
            debugPathConfigPreference.setEntryValues(R.array.debug_path_config);
            debugPathConfigPreference.setDefaultValue(getResources().getTextArray(R.array.debug_path_config)[0]);
            debugPathConfigPreference.setOnPreferenceChangeListener(this);
            group.addPreference(debugPathConfigPreference);
        }
    }

    /**
     * 刷新SD卡储存路径
     */
    private void initStoragePathPreferences() {
        // Storage choice saved by setStoragePathType: 0 means internal and 1 means external, with
        // internal used when nothing has been saved.
        int sd_card_path_type = PreferenceStore.getInt("sd_card_path_type", 0);
            // 内置空间路径
            String innerStoragePath = "内置存储空间(" +
                    "剩余" + DensityUtils.formatSize(DensityUtils.getFreeStorageBytes()) +
                    "/共" + DensityUtils.formatSize(DensityUtils.getTotalStorageBytes()) + ")";
            // The summary shows the primary external-storage root followed by
            // u17phone/download/image.
            String innerPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + "u17phone/download/image";
            //内置空间
            Preference innerPathPreference = findPreferenceByKey(getString(R.string.sp_save_inner_path));
            // Checked and disabled only when type 0 is saved. Nothing here unchecks it;
            // setStoragePathType handles switching.
            if (innerPathPreference != null && innerPathPreference instanceof SummaryPreference) {
                innerPathPreference.setTitle(innerStoragePath);
                ((SummaryPreference) innerPathPreference).setSummaryText(innerPath);
                //若选中则标记并禁用
                if (sd_card_path_type == 0) {
                    ((SummaryPreference) innerPathPreference).setCheckedState(true);
                    innerPathPreference.setEnabled(false);
                }
            }
            // 外置空间
            String externalDir = DensityUtils.getExternalStorageDir(getActivity());
            // A blank directory means no removable card was found, so no external entry is shown.
            if (!InputValidator.isBlank(externalDir)) {
                //外置空间（已插入SD卡）路径
                String externalStoragePath = "外置存储空间(" +
                        "剩余" + DensityUtils.formatSize(DiskSpaceUtils.getAvailableBytes(externalDir)) +
                        "/共" + DensityUtils.formatSize(DiskSpaceUtils.getTotalBytes(externalDir)) + ")";
                String externalPath = externalDir + File.separator + "u17phone/download/image";

                Preference outerPathPreference = findPreferenceByKey(getString(R.string.sp_save_outer_path));
                // Built only once per screen. If the entry already exists, its title is not
                // refreshed with the current free space.
                if (null == outerPathPreference) {
                    outerPathPreference = new SummaryPreference(getActivity());
                    outerPathPreference.setTitle(externalStoragePath);
                    outerPathPreference.setKey(getString(R.string.sp_save_outer_path));
                    ((SummaryPreference) outerPathPreference).setSummaryText(externalPath);
                    //根据type  设置样式
                    Preference downloadGroupPreference = findPreferenceByKey(getString(R.string.sp_group_download));
                    // The entry is attached to the download group, so it only shows if that group
                    // exists on the screen.
                    if (downloadGroupPreference != null && downloadGroupPreference instanceof PreferenceGroup) {
                        PreferenceGroup downloadGroup = (PreferenceGroup) downloadGroupPreference;
                        downloadGroup.addPreference(outerPathPreference);
                    }
                    //若选中则标记并禁用
                    if (sd_card_path_type == 1) {
                        ((SummaryPreference) outerPathPreference).setCheckedState(true);
                        outerPathPreference.setEnabled(false);
                    }
                }
            }
    }

    private void updateAboutUsPreference() {
        Preference aboutUsPreference = findPreferenceByKey(getString(R.string.sp_about_us));
        if (aboutUsPreference != null && aboutUsPreference instanceof JumpPreference) {
            JumpPreference smartRecommendPreference = (JumpPreference) aboutUsPreference;
            smartRecommendPreference.setHideArrow(true);
        }
    }

    /**
     * The shared base is <external root>/u17phone/cache when external storage is mounted, and the
     * app's internal cache directory otherwise. For example, with the root at /storage/emulated/0
     * the LRU cache becomes /storage/emulated/0/u17phone/cache/lrucache.
     */
    private void initCacheDirs() {
        volleyCacheDir = new File(getActivity().getCacheDir(), "volley");

        String cacheDirPath;
        if (Environment.MEDIA_MOUNTED.equals(DensityUtils.getExternalStorageState())) {
            String externalPath = File.separator + "u17phone" + File.separator + "cache";
            cacheDirPath = new File(Environment.getExternalStorageDirectory().getPath() + externalPath).getPath();
        } else {
            cacheDirPath = getActivity().getCacheDir().getPath();
        }
        lrucacheDir = new File(cacheDirPath + File.separator + "lrucache");
        staticCacheDir = new File(cacheDirPath + File.separator + "static");
        readCacheDir = new File(cacheDirPath + File.separator + "read");
    }

    // -------------------------------------------
    // 偏好选择改变处理
    // --------------------------------------------

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Debug branches fall through to the final return true, so their new values are always
        // persisted. Toggle branches return their own result.
        String key = preference.getKey();

        // Debug comparisons put the resource string first, so a preference without a key simply
        // matches none of them.
        if (getString(R.string.sp_debug_host).equals(key)) {
            //debug - host
            debugHost = (String) newValue;
            updateDebugAddress();
        } else if (getString(R.string.sp_debug_path).equals(key)) {
            //debug - path
            debugPath = (String) newValue;
            updateDebugAddress();
        } else if (getString(R.string.sp_debug_address).equals(key)) {
            //debug
            boolean isChecked = (Boolean) newValue;
            if (isChecked) {
                // While the switch is checked, later host or path changes also rewrite apiBase
                // through updateDebugAddress. Unchecking restores the default base.
                ApiUrls.apiBase = buildDebugAddress();
            } else {
                ApiUrls.resetApiBase();
            }
        } else if (key.equals(getString(R.string.sp_network_hint))) {
            // While the toggle reads checked, the change is vetoed by returning false and the
            // free-flow dialog is shown instead; only the dialog's left button unchecks the
            // toggle, through setChecked. If the toggle reads unchecked, the change is accepted
            // directly.
            final TogglePreference toggle = (TogglePreference) preference;
            if (toggle.isChecked()) {
                DownloadDialogs.showFreeFlowDialog(getActivity(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == R.id.tv_dialog_two_button_left) {
                            toggle.setChecked(false);
                        }
                    }
                });
                return false;
            }
            return true;
        } else if (key.equals(getString(R.string.sp_skin_switch_manage))) {
            TogglePreference togglePreference = (TogglePreference) preference;
            // A change is always accepted. When the toggle reads checked and a non-default skin is
            // active, the default theme is restored first.
            if (togglePreference.isChecked() && !TextUtils.isEmpty(skin.support.SkinCompatManager.getInstance().getCurSkinName())) {
                skin.support.SkinCompatManager.getInstance().restoreDefaultTheme();
            }
            return true;
        } else if (key.equals(getString(R.string.sp_switch_adv))) {
            final TogglePreference toggle = (TogglePreference) preference;
            // Same veto pattern as the network hint, but with the personalized-ad dialog. Here the
            // right button is the one that unchecks the toggle.
            if (toggle.isChecked()) {
                PersonalizedAdCancelDialog toggleDialog = new PersonalizedAdCancelDialog(getActivity(), null);
                toggleDialog.showSimple();
                toggleDialog.setClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == R.id.tv_dialog_two_button_right) {
                            toggle.setChecked(false);
                        }
                    }
                });

                return false;
            }
            return true;
        } else {
            return true;
        }
        return true;
    }

    /**
     * Runs after each host or path change. It does nothing until the debug group has been added,
     * because the checkbox is looked up by key.
     */
    private void updateDebugAddress() {
        PreferenceScreen preferenceScreen = getScreen();
        if (preferenceScreen != null) {
            //更新summary
            Preference pre = preferenceScreen.findPreference(getString(R.string.sp_debug_address));
            if (pre != null && pre instanceof CheckBoxPreference) {
                // The summary is refreshed on every host or path change. apiBase is only rewritten
                // while the debug switch is checked.
                pre.setSummary(buildDebugAddress());
                //更新local的值
                if (((CheckBoxPreference) pre).isChecked()) {
                    ApiUrls.apiBase = buildDebugAddress();
                }
            }
        }
    }

    /**
     * Plain concatenation with no separator between host and path. Host "H" and path "P" give
     * "HP/android/phone/", and two empty values give "/android/phone/".
     */
    private String buildDebugAddress() {
        return debugHost + debugPath + "/android/phone/";
    }

    /**
     * Three cases. An encoding event with a path opens a report dialog whose positive button
     * starts repair mode 1. Any other event only shows or hides the host's progress dialog. A
     * completed event also opens a summary dialog, which can appear alongside the first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void imageEncodeEvent(ImageEncodeEvent event) {
        if (event.isEncoding && !TextUtils.isEmpty(event.getPath())) {
            String message = "当前下载目录为：" + event.getPath() + "\n" +
                    "文件已下载章节数量为：" + event.getCount() + "\n" +
                    "数据库已下载漫画数量为：" + event.getDbComicCount() + "\n" +
                    "数据库已下载章节数量为：" + event.getDbChapterCount() + "\n" +
                    "正常图片数量为：" + event.getEncodeCount() + "\n" +
                    "未编码图片数量为：" + event.getErrorCount();
            AlertDialog alertDialog = DialogUtils.createDialog(
                    getActivity(),
                    message,
                    "开始修复",
                    "取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                //修复图片
                                ImageEncodeService.start(getActivity(), 1);
                            }
                        }
                    });
            DialogUtils.showDialog(getActivity(), alertDialog);
        } else {
            // The showing check keeps progress dialogs from stacking and keeps hideLoading from
            // running when nothing is shown.
            if (!hostActivity.isProgressDialogShowing() && event.isEncoding) {
                hostActivity.showDialog2("图片修复", "图片处理中。。。");
            } else if (hostActivity.isProgressDialogShowing() && !event.isEncoding) {
                hostActivity.hideLoading();
            }
        }

        if (event.isComplete) {
            String message = "当前已修复图片数量为：" + event.getEncodeCount();
            AlertDialog alertDialog = DialogUtils.createDialog(
                    getActivity(),
                    message,
                    "确定",
                    "取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            DialogUtils.showDialog(getActivity(), alertDialog);
        }
    }

    /**
     * Dispatches on the tapped key. Several branches do nothing, and the base class result is
     * always returned whichever branch ran.
     */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        String key = preference.getKey();
        if (getString(R.string.sp_user_safety).equals(key)) {
            AccountSafetyActivity.start(getActivity());
        } else if (getString(R.string.sp_about_us).equals(key)) {
            U17HtmlActivity.startWithToolbar(getActivity(), ApiUrls.getAboutUsUrl(), "联系我们");
        } else if (getString(R.string.sp_user_policy).equals(key)) {
            U17HtmlActivity.startWithToolbar(getActivity(), ApiUrls.getPolicyUrl(), "用户隐私保护政策");
        } else if (getString(R.string.sp_user_protocol).equals(key)) {
            U17HtmlActivity.startWithToolbar(getActivity(), ApiUrls.getUserProtocolUrl(), "用户服务协议");
        } else if (getString(R.string.sp_check_update).equals(key)) {
            checkUpdate();
        } else if (getString(R.string.sp_clear_cache).equals(key)) {
            clearCache();
        } else if (getString(R.string.sp_vip_continue_manage).equals(key)) {
            // Logged-in users open the pay screen with "ui_tag" set to 6; everyone else is sent to
            // login first.
            if (UserManager.getCurrentUser() != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("ui_tag", 6);
                BasePayActivity.startPayFragmentWithBundle(SettingFragment.this, bundle);
            } else {
                LoginActivity.startLogin(SettingFragment.this);
            }
        } else if (getString(R.string.sp_logout).equals(key)) {
            // Every logout triggered from here shows the success toast.
            logout2(preferenceScreen, preference, true);
        } else if (getString(R.string.sp_save_inner_path).equals(key)) {
            //内置空间 设置默认路径
            setStoragePathType(0);
        } else if (getString(R.string.sp_save_outer_path).equals(key)) {
            //外置空间 设置默认路径
            setStoragePathType(1);
        } else if (getString(R.string.sp_use_whatever_hint).equals(key)) {
            TogglePreference togglePreference = (TogglePreference) preference;
        } else if (getString(R.string.sp_read_audio_use_change_page).equals(key)) {
        } else if (getString(R.string.sp_network_hint).equals(key)) {
            TogglePreference togglePreference = (TogglePreference) preference;
        } else if (getString(R.string.sp_wifi_auto_update).equals(key)) {
            TogglePreference togglePreference = (TogglePreference) preference;
        } else if (getString(R.string.sp_skin_switch_manage).equals(key)) {
            // Reads the state at tap time, so the skin check only starts while the switch is
            // checked.
            if (((TogglePreference) preference).isChecked()) {
                //检查皮肤更新
                SkinUpdateReceiver skinUpdateReceiver = new SkinUpdateReceiver((BaseActivity) getActivity(), new Handler());
                CheckSkinService.startSkinCheck(getActivity(), skinUpdateReceiver);
            }
        } else if (getString(R.string.sp_switch_adv).equals(key)) {
        } else if (getString(R.string.sp_check_patch_update).equals(key)) {
            //下载修复包
            Beta.downloadPatch();
        } else if (getString(R.string.sp_image_check).equals(key)) {
            // Starts the service in mode 0. Its results come back through imageEncodeEvent, whose
            // report dialog offers mode 1.
            ImageEncodeService.start(getActivity(), 0);
        } else if (getString(R.string.sp_push_hint).equals(key)) {
            if (UserManager.getCurrentUser() != null) {
                showFragment(getActivity(), R.id.fl_fragment_parent, SettingPushFragment.class.getName(), null, true);
            } else {
                LoginActivity.startLogin(SettingFragment.this);
            }
        }

        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    /**
     * Keeps the two entries mutually exclusive. The chosen one is checked and disabled so it can't
     * be tapped again, and the other is unchecked and enabled. Any type other than 1 is treated as
     * 0. The choice is saved even if neither entry exists.
     */
    private void setStoragePathType(int type) {
        Preference innerPathPreference = findPreferenceByKey(getString(R.string.sp_save_inner_path));
        Preference outerPathPreference = findPreferenceByKey(getString(R.string.sp_save_outer_path));

        if (1 == type) {
            if (null != outerPathPreference && outerPathPreference instanceof SummaryPreference) {
                ((SummaryPreference) outerPathPreference).setCheckedState(true);
                outerPathPreference.setEnabled(false);
            }
            if (null != innerPathPreference && innerPathPreference instanceof SummaryPreference) {
                innerPathPreference.setEnabled(true);
                ((SummaryPreference) innerPathPreference).setCheckedState(false);
            }
            PreferenceStore.putInt("sd_card_path_type", 1);
        } else {
            if (null != outerPathPreference && outerPathPreference instanceof SummaryPreference) {
                ((SummaryPreference) outerPathPreference).setCheckedState(false);
                outerPathPreference.setEnabled(true);
            }
            if (null != innerPathPreference && innerPathPreference instanceof SummaryPreference) {
                innerPathPreference.setEnabled(false);
                ((SummaryPreference) innerPathPreference).setCheckedState(true);
            }
            PreferenceStore.putInt("sd_card_path_type", 0);
        }
    }

    /**
     * Logs out app-wide at once, then after 300 ms on the app's handler shows the toast and closes
     * the activity. The null check covers the fragment having been detached during the delay.
     */
    private void logout2(final PreferenceScreen preferenceScreen, final Preference preference, final boolean shouldShowToast) {
        U17App.getInstance().logout();
        U17App.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (shouldShowToast) {
                    showToast2("用户退出成功");
                }
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }, 300);
    }

    /**
     * The flag allows only one clear task at a time. It is reset only in onClearFinished, after
     * which the sizes are counted again. The two stored dialog markers are reset together with the
     * cache.
     */
    private void clearCache() {
        if (!clearingCache) {
            clearingCache = true;
            clearCacheTask = new ClearCacheTask();
            clearCacheTask.execute(volleyCacheDir, lrucacheDir, staticCacheDir, readCacheDir);
            PreferenceStore.putLong("sp_globe_dialog_pre_show_time", 0L);
            PreferenceStore.putString("sp_score_dialog_pre_show_time", "");
        } else {
            showToast2("正在清除");
        }
    }

    /**
     * The timestamp is recorded before the network check, so a tap that fails for lack of network
     * also starts a new 10-second window. For example, a tap 4,000 ms after the last accepted one
     * only gets the toast.
     */
    private void checkUpdate() {
        if (System.currentTimeMillis() - lastUpdateCheckTime < 10000) {
            showToast2("操作过于频繁，请稍后再试");
            return;
        }
        lastUpdateCheckTime = System.currentTimeMillis();

        if (!DensityUtils.isNetworkAvailable(getActivity())) {
            showToast2("网络连接错误");
        } else {
            startUpdateService();
        }
    }

    private void startUpdateService() {
        UpdateService.startUpdateCheck(getActivity(), true, false, true, updateResultReceiver);
    }

    /**
     * Missing directories are created first, including ones just deleted by a cache clear, so they
     * exist for later cache writes. A missing directory would count as 0 anyway, because listFiles
     * returns null.
     */
    private void startCacheSizeCalculation() {
        if (!volleyCacheDir.exists()) {
            volleyCacheDir.mkdirs();
        }

        if (!lrucacheDir.exists()) {
            lrucacheDir.mkdirs();
        }

        if (!staticCacheDir.exists()) {
            staticCacheDir.mkdirs();
        }

        if (!readCacheDir.exists()) {
            readCacheDir.mkdirs();
        }

        cacheSizeTask = new CacheSizeTask();
        cacheSizeTask.execute(volleyCacheDir, lrucacheDir, staticCacheDir, readCacheDir);
    }

    /**
     * Expects exactly four directories, in the order startCacheSizeCalculation passes them. Fewer
     * would throw ArrayIndexOutOfBoundsException in calculateTotalSize.
     */
    class CacheSizeTask extends AsyncTask<File, Integer, Long> {

        @Override
        protected Long doInBackground(File... params) {
            return calculateTotalSize(params);
        }

        @Override
        protected void onPostExecute(Long totalSize) {
            onSizeCalculated(totalSize);
        }

        protected Long calculateTotalSize(File... params) {
            long size0 = calculateSize(params[0]);
            long size1 = calculateSize(params[1]);
            long size2 = calculateSize(params[2]);
            long size3 = calculateSize(params[3]);
            return size0 + size1 + size2 + size3;
        }

        protected void onSizeCalculated(Long totalSize) {
            // Runs on the main thread after the background work. The guard stops getString and
            // preference lookups once the fragment is gone.
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) return;
            long cacheSize = totalSize == null ? 0 : totalSize;
            setPreferenceSummary(getString(R.string.sp_clear_cache), CommonUtil.formatFileSize(cacheSize));
        }

        /**
         * Recursive sum of file lengths only; directory entries add nothing themselves. For
         * example, a folder holding files of 100 and 250 bytes plus a subfolder with a 50-byte
         * file totals 400.
         */
        private long calculateSize(File file) {
            if (file.isFile()) {
                return file.length();
            }
            long size = 0;
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    size += calculateSize(f);
                }
            }
            return size;
        }
    }

    /**
     * Deletes the four cache directories in the background and reports the result on the main
     * thread.
     */
    class ClearCacheTask extends AsyncTask<File, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(File... params) {
            return deleteFiles(params);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            onClearFinished(success);
        }

        protected Boolean deleteFiles(File... params) {
            boolean success = false;
            if (null != params && params.length > 0) {
                for (File file : params) {
                    deleteRecursively(file);
                    if (!file.exists() || success) {
                        success = true;
                        continue;
                    }
                    success = false;
                }
            }
            return success;
        }

        /**
         * An early return, on a missing activity or a detached fragment, skips both the flag reset
         * and the recount.
         */
        protected void onClearFinished(Boolean success) {
            if (getActivity() == null || getActivity().isFinishing() || isDetached() || null == success) {
                return;
            }
            if (success) {
                showToast2("缓存清光光咯~");
            } else {
                showToast2("清除缓存失败");
            }
            clearingCache = false;
            startCacheSizeCalculation();
        }

        /**
         * Depth-first: children are removed before their directory, because File.delete fails on a
         * non-empty directory.
         */
        private void deleteRecursively(File f) {
            if (null == f || !f.exists()) {
                return;
            }
            if (f.isFile()) {
                f.delete();
            } else if (f.isDirectory()) {
                File[] files = f.listFiles();
                if (files != null && files.length > 0) {
                    for (File entry : files) {
                        deleteRecursively(entry);
                    }
                }
                f.delete();
            }
        }
    }

    /**
     * Recounts every time the fragment becomes visible, so the summary reflects cache growth from
     * other screens.
     */
    @Override
    public void onStart() {
        super.onStart();
        startCacheSizeCalculation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged-in users get the safety group and the logout button. Logging out removes only the
        // safety group here; the logout button is not removed.
        updateSafetyPreferences();
        if (UserManager.getCurrentUser() != null) {
            addLogoutPreference();
        }
    }

    /**
     * The key lookup makes this idempotent across repeated onResume calls. Order 10 places the
     * button among other entries by their order values.
     */
    private void addLogoutPreference() {
        Preference logoutPreference = findPreferenceByKey(getString(R.string.sp_logout));
        //已经加载退出按钮
        if (logoutPreference != null) return;

        PreferenceScreen preferenceScreen = getScreen();

        logoutPreference = new ButtonPreference(getActivity());
        logoutPreference.setOrder(10);
        logoutPreference.setKey(getString(R.string.sp_logout));
        logoutPreference.setTitle("退出登录");
        preferenceScreen.addPreference(logoutPreference);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateVipPreference() {
        UserEntity userEntity = UserManager.getCurrentUser();
        String key_vip_coutinue = getString(R.string.sp_vip_continue_manage);
        if (null != userEntity) {
            int signType = userEntity.getSignType();
            if (signType == 0) {
                setPreferenceSummary(key_vip_coutinue, "未开启");
            } else if (signType == 9 && userEntity.getGroupUser() == 2) {
                setPreferenceSummary(key_vip_coutinue, "冻结");
            } else {
                setPreferenceSummary(key_vip_coutinue, "已开启");
            }
        } else {
            setPreferenceSummary(key_vip_coutinue, "");
        }
    }

    private void updateVipContinueSummary(String msg) {
        Preference vipContinuePreference = findPreferenceByKey(getString(R.string.sp_vip_continue_manage));
        if (vipContinuePreference != null && vipContinuePreference instanceof JumpPreference) {
            ((JumpPreference) vipContinuePreference).setMessage(msg);
        }
    }

    /**
     * Only NormalPreference entries show content this way; other types, or a missing key, are
     * ignored without error.
     */
    private void setPreferenceSummary(String key, String value) {
        Preference preference = findPreferenceByKey(key);
        if (preference != null && preference instanceof NormalPreference) {
            NormalPreference normalPreference = (NormalPreference) preference;
            normalPreference.setContent(value);
        }
    }

    /**
     * cancel(true) may interrupt the background thread. A cancelled AsyncTask runs onCancelled
     * instead of onPostExecute, so no toast or summary update reaches the destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (null != cacheSizeTask && !cacheSizeTask.isCancelled()) {
            cacheSizeTask.cancel(true);
        }

        if (null != clearCacheTask && !clearCacheTask.isCancelled()) {
            clearCacheTask.cancel(true);
        }

        EventBus.getDefault().unregister(this);
    }

    /**
     * The version summary is built from the label string plus the app version name. The patch
     * entry gets a Tinker id summary only in debug mode, and is then removed from the "other"
     * group if it is found there.
     */
    private void updateVersionPreferences() {
        String versionName = getString(R.string.tv_version_name) + AppConfig.getVersionName(getContext());
        setPreferenceSummary(getString(R.string.sp_check_update), versionName);

        String sp_check_patch_update = getString(R.string.sp_check_patch_update);
        setPreferenceSummary(sp_check_patch_update, LogUtils.debugMode ? "tinkerId:" + AndroidUtils.getMetaDataString(getContext(), "TINKER_ID") : "");

        U17PreferenceGroup group = (U17PreferenceGroup) getScreen().findPreference(getString(R.string.sp_group_other));
        if (group == null) return;

        Preference preference = group.findPreference(sp_check_patch_update);
        if (preference != null) {
            group.removePreference(preference);
        }
    }


    /**
     * 获取 图片解码 测试 入口
     */
    public void addImageCheckPreference() {
        PreferenceScreen preferenceScreen = getScreen();
        if (preferenceScreen != null) {
            U17PreferenceGroup group = (U17PreferenceGroup) preferenceScreen.findPreference(getString(R.string.sp_group_other));
            NormalPreference normalPreference = new NormalPreference(getActivity());
            normalPreference.setContent("下载漫画检查");
            normalPreference.setKey(getString(R.string.sp_image_check));
            group.addPreference(normalPreference);
        }
    }

    private void reserved() {

    }
}
