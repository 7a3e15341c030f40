/*
 * Runs the push-notification settings screen, with toggles defined in a preference XML and values
 * kept on the server. After the view is created it fetches the current settings and maps each int
 * onto a toggle, where 0 means on and any other value means off. While the system has
 * notifications off for the app, the master toggle is forced off and the four sub toggles are
 * disabled. Every toggle click sends its new value through savePushSetting, which may also switch
 * the master on or write one value to all five keys, and shows statusMessage as a toast on
 * success. onResume re-reads the system notification state and syncs the toggles again.
 */
package com.u17.comic.phone.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.comic.phone.activitys.MineSecondActivity;
import com.u17.comic.phone.fragments.setting.PreferenceFragment;
import com.u17.comic.phone.fragments.setting.SuperTogglePreference;
import com.u17.comic.phone.fragments.setting.TogglePreference;
import com.u17.commonui.dialog.LoadingDialog;
import com.u17.commonui.pageState.PageStateLayout;
import com.u17.configs.ApiUrls;
import com.u17.configs.UserManager;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.entitys.PushSettingEntity;

public class SettingPushFragment extends PreferenceFragment {
    /**
     * These five constants are the parameter names sent to the update URL; KEY_STATUS is the
     * master switch.
     */
    private static final String KEY_STATUS = "status";
    private static final String KEY_COMIC_UPDATE_PUSH = "comic_update_push";
    private static final String KEY_COMIC_RECOMMEND_PUSH = "comic_recommend_push";
    private static final String KEY_COMMENT_PUSH = "comment_push";
    private static final String KEY_PRAISE_PUSH = "praise_push";

    private LoadingDialog loadingDialog;
    private PageStateLayout pageStateLayout;
    /**
     * Set in onResume and read by the runnable it posts, so the delayed update uses the value read
     * at that resume.
     */
    private boolean notificationEnabled;
    /**
     * The last known master status, 0 for on, taken from the server or from master clicks.
     * onResume reapplies it when system notifications are allowed.
     */
    private int pushStatus;
    /**
     * Set by onPreferenceTreeClick and read when the save request succeeds; empty means no toast.
     */
    private String statusMessage = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The file name and mode are set before addPreferencesFromResource so that the inflated
        // preferences read and store their values in that private file.
        getPreferenceManager().setSharedPreferencesName("com.u17.phone.SharedPreferences");
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);
        addPreferencesFromResource(R.xml.fragment_setting_push);
    }

    private void loadPushSettings() {
        pageStateLayout.showLoading();
        String url = ApiUrls.pushSetUrl(getContext());
        ResponseLoaderFactory.createLoader(getContext(),
                url,
                PushSettingEntity.class
        ).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<PushSettingEntity>() {
            @Override
            public void onSuccess(PushSettingEntity pushSettingEntity) {


                // If the entity is null or the fragment has left its activity, nothing is applied
                // and the page stays in its loading state.
                if (pushSettingEntity == null
                        || getActivity() == null
                        || getActivity().isFinishing()
                        || !isAdded()) {
                    return;
                }

                // This local value shadows the notificationEnabled field and is used only inside
                // this callback.
                boolean notificationEnabled = isNotificationEnabled(getContext());
                pageStateLayout.showContent();
                pushStatus = pushSettingEntity.status;
                // For example, server status 0 with notifications allowed checks the master
                // toggle; with notifications blocked, 1 is passed, so the master shows unchecked
                // whatever the server says.
                if (notificationEnabled) {
                    setToggleStatus(R.string.sp_push_enable, pushStatus);
                } else {
                    setToggleStatus(R.string.sp_push_enable, 1);
                }
                setToggleStatus(R.string.sp_comic_update_hint,
                        pushSettingEntity.comicUpdatePushSwitch);
                setToggleStatus(R.string.sp_comic_recommend_hint,
                        pushSettingEntity.comicRecommendPushSwitch);
                setToggleStatus(R.string.sp_push_for_comment_enable,
                        pushSettingEntity.commentPushSwitch);
                setToggleStatus(R.string.sp_push_for_like_enable,
                        pushSettingEntity.praisePushSwitch);
                // Runs after the sub toggles get their server values, so when notifications are
                // blocked they keep those values but become disabled.
                setSubTogglesEnabled(notificationEnabled);
            }

            @Override
            public void onError(int errorCode, String msg) {
                pageStateLayout.handleErrorCode(errorCode);
            }
        }, "settingPush", false);
    }

    private void setSubTogglesEnabled(boolean notificationEnabled) {
        // The inverse is passed, so with system notifications off each sub toggle receives
        // setDisabled(true).
        setToggleChecked(R.string.sp_comic_update_hint, !notificationEnabled);
        setToggleChecked(R.string.sp_comic_recommend_hint, !notificationEnabled);
        setToggleChecked(R.string.sp_push_for_comment_enable, !notificationEnabled);
        setToggleChecked(R.string.sp_push_for_like_enable, !notificationEnabled);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before inflation; the preferences already exist because onCreate added them.
        initUpdateNoticeLink();
        return inflater.inflate(R.layout.fragment_setting_push, container, false);
    }

    private void initUpdateNoticeLink() {
        Preference preference = findPreference(getString(R.string.sp_comic_update_hint));
        // Only SuperTogglePreference supports the extra link, so any other preference type is left
        // alone.
        if (preference != null && preference instanceof SuperTogglePreference) {
            SuperTogglePreference togglePreference = ((SuperTogglePreference) preference);
            togglePreference.setLinkText("查看已加入提醒的漫画 ＞");
            togglePreference.setLinkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A logged-in user goes to the list of comics with update reminders; anyone
                    // else goes to the login screen.
                    if (UserManager.getCurrentUser() != null) {
                        MineSecondActivity.startMineSecondActivity(getActivity(), ComicNoticeListFragment.class.getName());
                    } else {
                        LoginActivity.startLogin(getActivity());
                    }
                }
            });
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // pageStateLayout must be assigned before loadPushSettings, which calls showLoading on it
        // right away.
        pageStateLayout = ((PageStateLayout) view.findViewById(R.id.page_state_layout));
        loadPushSettings();
    }

    public void setToggleChecked(int key, boolean checked) {
        String keyString = getString(key);
        Preference preference = getPreferenceScreen().findPreference(keyString);
        // Preferences of any other type, or a missing key, are ignored.
        if (preference instanceof TogglePreference) {
            ((TogglePreference) preference).setDisabled(checked);
        } else if (preference instanceof SuperTogglePreference) {
            ((SuperTogglePreference) preference).setDisabled(checked);
        }
    }

    public void setToggleStatus(int key, int status) {
        PreferenceScreen screen = getPreferenceScreen();
        String keyString = getString(key);
        Preference preference = screen.findPreference(keyString);
        if (preference == null) {
            preference = screen.findPreference(getString(key));
        }
        if (preference instanceof TogglePreference) {
            TogglePreference togglePreference = (TogglePreference) preference;
            // Status 0 checks the toggle and every other value unchecks it, so both 1 and 2 show
            // as off.
            if (status == 0) {
                togglePreference.setChecked(true);
            } else {
                togglePreference.setChecked(false);
            }
        } else if (preference instanceof SuperTogglePreference) {
            SuperTogglePreference superTogglePreference = (SuperTogglePreference) preference;
            if (status == 0) {
                superTogglePreference.setChecked(true);
            } else {
                superTogglePreference.setChecked(false);
            }
        }
    }

    public int getToggleStatus(int key) {
        String keyString = getString(key);
        Preference preference = getPreferenceScreen().findPreference(keyString);
        if (preference instanceof TogglePreference) {
            // Mirrors setToggleStatus: checked gives 0 and unchecked gives 1. A missing preference
            // or one of another type gives 0, which isAnySwitchOn counts as on.
            return ((TogglePreference) preference).isChecked() ? 0 : 1;
        } else if (preference instanceof SuperTogglePreference) {
            return ((SuperTogglePreference) preference).isChecked() ? 0 : 1;
        }
        return 0;
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        String key = preference.getKey();
        // Each branch casts to the toggle type that key uses in the XML: the master and three sub
        // keys use TogglePreference, and comic update uses SuperTogglePreference.
        if (getString(R.string.sp_push_enable).equals(key)) {
            TogglePreference togglePreference = (TogglePreference) preference;
            // The value is sent before the sub toggles are updated, but with KEY_STATUS
            // savePushSetting writes this same value to all five keys anyway.
            savePushSetting(KEY_STATUS, togglePreference.isChecked() ? 0 : 1);
            if (togglePreference.isChecked()) {
                // 全部打开
                pushStatus = 0;
                setToggleStatus(R.string.sp_push_enable, 0);
                setToggleStatus(R.string.sp_comic_update_hint, 0);
                setToggleStatus(R.string.sp_comic_recommend_hint, 0);
                setToggleStatus(R.string.sp_push_for_comment_enable, 0);
                setToggleStatus(R.string.sp_push_for_like_enable, 0);
                boolean notificationEnabled = isNotificationEnabled(getContext());
                // When the system blocks notifications, a settings screen is opened, chosen by API
                // level; in these paths statusMessage keeps its previous text.
                if (!notificationEnabled) {
                    Intent intent = new Intent();
                    // On Lollipop and later, the app notification settings screen is opened with
                    // the package and uid supplied under both extra-name forms.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //5.0
                        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                        intent.putExtra("android.provider.extra.APP_PACKAGE", getActivity().getPackageName());
                        intent.putExtra("android.provider.extra.CHANNEL_ID", getActivity().getApplicationInfo().uid);
                        intent.putExtra("app_package", getActivity().getPackageName());
                        intent.putExtra("app_uid", getActivity().getApplicationInfo().uid);
                        startActivity(intent);
                    } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {//4.4
                        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                        startActivity(intent);
                    } else {
                        // All other older versions open the general settings screen through the
                        // activity with request code 100.
                        intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                        getActivity().startActivityForResult(intent, 100);
                    }
                } else {
                    //开关打开直接进行 显示
                    statusMessage = "已接收消息提醒";
                }
            } else {
                // Turning the master off sets pushStatus to 1 and shows all five toggles
                // unchecked.
                pushStatus = 1;
                setToggleStatus(R.string.sp_push_enable, 1);
                setToggleStatus(R.string.sp_comic_update_hint, 1);
                setToggleStatus(R.string.sp_comic_recommend_hint, 1);
                setToggleStatus(R.string.sp_push_for_comment_enable, 1);
                setToggleStatus(R.string.sp_push_for_like_enable, 1);
                statusMessage = "已关闭消息提醒";
            }
        } else if (getString(R.string.sp_comic_update_hint).equals(key)) {
            SuperTogglePreference comicUpdateHint = (SuperTogglePreference) preference;
            // Each sub toggle sends only its own key; savePushSetting decides whether the master
            // is included too.
            savePushSetting(KEY_COMIC_UPDATE_PUSH, comicUpdateHint.isChecked() ? 0 : 1);
            if (comicUpdateHint.isChecked()) {
                statusMessage = "已接收漫画更新提醒";
            } else {
                statusMessage = "已关闭漫画更新提醒";
            }
        } else if (getString(R.string.sp_comic_recommend_hint).equals(key)) {
            TogglePreference comicRecommendHint = (TogglePreference) preference;
            savePushSetting(KEY_COMIC_RECOMMEND_PUSH, comicRecommendHint.isChecked() ? 0 : 1);
            if (comicRecommendHint.isChecked()) {
                statusMessage = "已接收漫画推荐更新";
            } else {
                statusMessage = "已关闭漫画推荐更新";
            }
        } else if (getString(R.string.sp_push_for_comment_enable).equals(key)) {
            TogglePreference pushForCommentEnable = (TogglePreference) preference;
            savePushSetting(KEY_COMMENT_PUSH, pushForCommentEnable.isChecked() ? 0 : 1);
            if (pushForCommentEnable.isChecked()) {
                statusMessage = "已接收评论消息提醒";
            } else {
                statusMessage = "已关闭评论消息提醒";
            }
        } else if (getString(R.string.sp_push_for_like_enable).equals(key)) {
            TogglePreference pushForLikeEnable = (TogglePreference) preference;
            savePushSetting(KEY_PRAISE_PUSH, pushForLikeEnable.isChecked() ? 0 : 1);
            if (pushForLikeEnable.isChecked()) {
                statusMessage = "已接收点赞提醒";
            } else {
                statusMessage = "已关闭点赞提醒";
            }
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    /**
     * The dialog is created once and reused, so repeated calls never stack dialogs.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.show();
        } else if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * True when any of the four sub toggles reads 0; the master is not included.
     */
    private boolean isAnySwitchOn() {
        int comicUpdatePush = getToggleStatus(R.string.sp_comic_update_hint);
        int comicRecommendPush = getToggleStatus(R.string.sp_comic_recommend_hint);
        int commentPush = getToggleStatus(R.string.sp_push_for_comment_enable);
        int likePush = getToggleStatus(R.string.sp_push_for_like_enable);
        return comicUpdatePush == 0
                || comicRecommendPush == 0
                || commentPush == 0
                || likePush == 0;
    }

    private void savePushSetting(String key, int value) {
        showLoading();
        String url;
        // There are three cases. First, a sub key while any sub toggle is on: the master is shown
        // checked and the request also sends status=0, e.g. comment_push=0&status=0. Second, the
        // master key: all five keys get the same value. Third, a sub key with every sub toggle
        // off: only that key is sent and the master toggle is left unchanged.
        if (isAnySwitchOn() &&
                !KEY_STATUS.equals(key)) {
            setToggleStatus(R.string.sp_push_enable, 0);
            url = ApiUrls.pushSetUpdateUrl(getContext(),
                    new Object[]{
                            key, value, KEY_STATUS, 0
                    });
        } else if (KEY_STATUS.equals(key)) {
            url = ApiUrls.pushSetUpdateUrl(getContext(),
                    new Object[]{
                            KEY_STATUS, value,
                            KEY_COMIC_UPDATE_PUSH, value,
                            KEY_COMIC_RECOMMEND_PUSH, value,
                            KEY_COMMENT_PUSH, value,
                            KEY_PRAISE_PUSH, value
                    });

        } else {
            url = ApiUrls.pushSetUpdateUrl(getContext(),
                    new Object[]{
                            key, value
                    });
        }

        ResponseLoaderFactory.createLoader(
                getContext(),
                url,
                Object.class
        ).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<Object>() {
            @Override
            public void onSuccess(Object json) {
                // The loading dialog is hidden on both success and error.
                hideLoading();
                // The message is read when the callback runs, not when the request was made.
                if (!TextUtils.isEmpty(statusMessage)) {
                    showToast(statusMessage);
                }
            }

            @Override
            public void onError(int code, String msg) {
                hideLoading();
                showToast(msg);
            }
        }, "updatePushSetting");
    }

    @Override
    public void onResume() {
        super.onResume();
        // 同步系统通知栏开关状态
        notificationEnabled = isNotificationEnabled(getContext());
        if (notificationEnabled) {
            // With notifications allowed, the master returns to the last known pushStatus; when
            // they are blocked, it is shown off.
            setToggleStatus(R.string.sp_push_enable, pushStatus);
        } else {
            setToggleStatus(R.string.sp_push_enable, 1);
        }
        // The sub toggles' enabled state is applied 100 ms later through the app-wide handler.
        U17App.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setSubTogglesEnabled(notificationEnabled);
            }
        }, 100);
    }

    private boolean isNotificationEnabled(Context context) {
        boolean isOpened = false;
        try {
            isOpened = NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOpened;
    }
}
