/*
 * Base screen for the app. Each instance is pushed onto ActivityStack in onCreate and removed in
 * onDestroy. It also sets up toolbars and action modes, shows or reuses fragments whose tag is
 * their class name, and owns the progress, loading, permission and debug-upload dialogs. From
 * onResume to onPause it observes ActivityDataManager; a list whose first item is an AD opens
 * AdDialogActivity and ends that observation. onResume also reads a stored release code and, when
 * it is 1, shows the community release dialog and deletes the saved release files. getResources
 * resets the configuration to defaults on every call, and skin changes recolor the status bar.
 */
package com.u17.commonui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.os.ResultReceiver;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.custom.debug.CustomBugIntentService;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.CarrierAuthManager;
import com.u17.ToastUtils;
import com.u17.commonui.dialog.CommunityReleaseSuccessDialog;
import com.u17.commonui.dialog.ForceSignOutDialog;
import com.u17.commonui.dialog.NoNetworkDialog;
import com.u17.commonui.dialog.PageStateDialog;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.PreferenceStore;
import com.u17.loader.entitys.AD;
import com.u17.utils.DensityUtils;
import com.u17.utils.DeviceUtils3;
import com.u17.utils.FileUtils2;
import com.u17.utils.LogUtils;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import com.u17.loader.ActivityDataManager;
import color.ColorResolver;
import permission.PermissionCallback;
import permission.PermissionDialog;
import permission.PermissionHelper;
import permission.PermissionItem;

public class BaseActivity extends AppCompatActivity implements ActivityCallback,PermissionCallback,Observer,skin.support.widget.SkinCompatSupportable {
    private final static String TAG = "BaseActivity";
    /**
     * Result codes that CustomDebugResultReceiver turns into dialog states. Each device-upload,
     * log-pack and log-upload step has a start code, then a success or failed code.
     */
    public static final int RESULT_DEVICE_UPLOAD_START = 1;
    public static final int RESULT_DEVICE_UPLOAD_SUCCESS = 2;
    public static final int RESULT_DEVICE_UPLOAD_FAILED = 3;
    public static final int RESULT_LOG_PACK_START = 4;
    public static final int RESULT_LOG_UPLOAD_START = 5;
    public static final int RESULT_LOG_PACK_SUCCESS = 6;
    public static final int RESULT_LOG_UPLOAD_SUCCESS = 7;
    public static final int RESULT_LOG_PACK_FAILED = 8;
    public static final int RESULT_LOG_UPLOAD_FAILED = 9;
    /**
     * Bundle key for the optional reason shown with RESULT_LOG_UPLOAD_FAILED.
     */
    public static final String EXTRA_ERROR_REASON = "uploadLoaderErrorReason";
    /**
     * Passing this as the title resource to initToolbarTitleRes leaves the title unset.
     */
    private static final int NO_VALUE = -1;
    private static final float FULL_OPACITY = 1.0f;


    /**
     * The only id onCreateDialog answers; showDialog2 and hideLoading use it with the platform's
     * managed-dialog calls.
     */
    private static final int PROGRESS_DIALOG_ID = 0;

    public String pageTag;

    /**
     * True from onStart until onStop.
     */
    public boolean started = false;

    /**
     * True from onResume until onPause, the same span in which the ad observer is registered.
     */
    protected boolean resumed = false;

    private float elevationNormal = 0.0f;
    private float elevationAlt = 0.0f;

    /**
     * When false, onResume skips the release-code check entirely.
     */
    public boolean releaseCheckEnabled = true;

    protected FragmentManager fragmentManager;

    /**
     * If set, onResume hides its loading indicator each time the screen comes back.
     */
    public ShareDialog commonHelper;

    protected Toolbar toolbar;

    /**
     * Replaced by each showLoadingDialog call.
     */
    public ForceSignOutDialog loadingDialog;

    /**
     * The mode started by startActionModeWithMenu; supportActionMode holds the same object.
     */
    protected ActionMode actionMode;

    /**
     * The ActivityDataManager singleton, registered in onResume and kept so update and onDestroy
     * can unregister this observer.
     */
    protected Observable adObservable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set first: the skin is applied (applySkin) while super.onCreate runs, and screens may show fragments there.
        fragmentManager = getSupportFragmentManager();
        super.onCreate(savedInstanceState);
        // Pushed after super.onCreate so the stack holds only created screens; onDestroy removes
        // it.
        ActivityStack.getInstance().pushActivity(this);
        // Subclass hook that runs last, after the fragment manager and the stack entry exist.
        initData();
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // setToDefaults sets font scale 1 and default values for the other settings. Updating the
        // resources with it on every call keeps user display settings such as font size from
        // reaching this screen's resources.
        Configuration c = new Configuration();
        c.setToDefaults();
        res.updateConfiguration(c, res.getDisplayMetrics());
        return res;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    protected void initData() {
    }

    public void initToolbar(Toolbar toolbar, String title, int iconRes) {
        // Must come first: getSupportActionBar only returns the toolbar's action bar after
        // setSupportActionBar.
        setupToolbar(toolbar, iconRes);
        getSupportActionBar().setTitle(title);
    }

    public void initToolbarTitle(Toolbar toolbar, String title) {
        setupToolbar(toolbar, R.mipmap.icon_back);
        getSupportActionBar().setTitle(title);
    }

    public void initToolbarTitleRes(Toolbar toolbar, int titleRes) {
        setupToolbar(toolbar, R.mipmap.icon_back);
        // With NO_VALUE (-1) the toolbar keeps whatever title it already had.
        if (titleRes != NO_VALUE) {
            getSupportActionBar().setTitle(titleRes);
        }
    }

    /**
     * Stores the toolbar for getToolbar and installs it as the support action bar. Its up arrow is
     * routed through onSupportNavigateUp to onBackPressed. Elevation comes from the
     * card_view_normal_elevation dimension.
     */
    public void setupToolbar(Toolbar toolbar, int iconRes) {
        this.toolbar = toolbar;
        this.toolbar.setNavigationIcon(iconRes);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(getResources().getDimension(R.dimen.card_view_normal_elevation));
    }

    /**
     * Same steps as setupToolbar with the back icon, plus a title from a resource id.
     */
    public void setupToolbarWithTitle(Toolbar toolbar, int titleResId) {
        this.toolbar = toolbar;
        this.toolbar.setNavigationIcon(R.mipmap.icon_back);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(getResources().getDimension(R.dimen.card_view_normal_elevation));
        getSupportActionBar().setTitle(titleResId);
    }

    /**
     * Set by startActionMode; finishActionMode and getActionMode read it.
     */
    private ActionMode supportActionMode;

    public ActionMode startActionMode(ActionMode.Callback callback) {
        supportActionMode = startSupportActionMode(callback);
        return supportActionMode;
    }

    public void finishActionMode() {
        // Does nothing if no action mode was ever started.
        if (supportActionMode != null) {
            supportActionMode.finish();
        }
    }

    public void startActionModeWithMenu(final int menuResId) {
        // No action mode is started on a closing screen.
        if (isFinishing()) {
            return;
        }
        actionMode = startActionMode(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                MenuInflater menuInflater = mode.getMenuInflater();
                // The menu is inflated from the given resource when the mode is created. Prepare,
                // click and destroy events go to the three protected hooks below.
                menuInflater.inflate(menuResId, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return onPrepareActionMenu(mode, menu);
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return onActionMenuItemClicked(mode, item);
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                onActionModeDestroyed(mode);
            }
        });
    }

    /**
     * Defaults for the action-mode hooks: false means the menu was not changed and no click was
     * handled.
     */
    protected boolean onPrepareActionMenu(ActionMode mode, Menu menu) {
        return false;
    }

    protected boolean onActionMenuItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    protected void onActionModeDestroyed(ActionMode mode) {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /*
     * fragment 的一些协助方法
     */
    public Fragment showFragment(Context context, int containerViewId, String tag) {
        // The short overloads pass null args, no back stack and no forced reattach.
        return showFragment(context, containerViewId, tag, null);
    }

    public Fragment showFragment(Context context, int containerViewId, String tag, Bundle args) {
        return showFragment(context, containerViewId, tag, args, false);
    }

    /**
     * 把Fragment加到容器中，同 showFragment
     */
    public Fragment addFragment(Context context, int containerViewId, String tag) {
        return showFragment(context, containerViewId, tag);
    }

    public Fragment addFragment(Context context, int containerViewId, String tag, Bundle args) {
        return showFragment(context, containerViewId, tag, args);
    }

    public Fragment showFragment(Context context, int containerViewId, String tag, Bundle args, boolean addToBackStack) {

        return showFragmentInternal(context, containerViewId, tag, args, addToBackStack, false);
    }

    /**
     * Looks the fragment up by tag. If none exists, the tag is taken as a Fragment class name and
     * a new instance is added. An existing one gets the new args, is optionally detached and
     * reattached to rebuild its view, and is then added if not yet added or else shown. Example:
     * the first call with "com.x.AFragment" creates and adds it; a second call finds the same
     * instance and only shows it.
     */
    protected Fragment showFragmentInternal(Context context, int containerViewId, String tag, Bundle args,
                                            boolean addToBackStack, boolean forceReattach) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment targetFragment = fragmentManager.findFragmentByTag(tag);

        // Runs before the add or show, in the same transaction, so subclasses can hide sibling
        // pages with hideOtherFragments and have both changes commit together.
        onAddFragment(transaction, tag);
        if (targetFragment == null) {
            // 新建
            targetFragment = Fragment.instantiate(context, tag, args);
            // transaction.add runs as an argument, so it happens whatever VdsAgent does with the
            // result.
            VdsAgent.onFragmentTransactionAdd(transaction, containerViewId, targetFragment, tag,
                    transaction.add(containerViewId, targetFragment, tag));
        } else {
            // The args replace the old ones, including with null from the shorter overloads.
            targetFragment.setArguments(args);
            if (forceReattach) {
                // Detach then attach in one transaction destroys and recreates the fragment's view
                // while keeping the instance.
                transaction.detach(targetFragment);
                VdsAgent.onFragmentAttach(transaction, targetFragment, transaction.attach(targetFragment));
            }
            if (!targetFragment.isAdded()) {
                VdsAgent.onFragmentTransactionAdd(transaction, containerViewId, targetFragment, tag,
                        transaction.add(containerViewId, targetFragment, tag));
            } else {
                VdsAgent.onFragmentShow(transaction, targetFragment, transaction.show(targetFragment));
            }
        }

        // The back-stack entry is named by the tag, so popping it undoes this add or show.
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }

        // A closing screen skips the commit, so the returned fragment may never be attached.
        if (!isFinishing()) {
            // Allowing state loss avoids the exception after onSaveInstanceState. Executing
            // pending transactions right away means the fragment is attached when this method
            // returns.
            transaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }

        return targetFragment;
    }

    protected void onAddFragment(FragmentTransaction transaction, String fragmentTag) {

    }

    /** Hides, in the same transaction, the other fragments of that container: one page of it shows at a time. */
    protected void hideOtherFragments(FragmentTransaction transaction, int containerViewId, String fragmentTag) {
        for (Fragment fragment : fragmentManager.getFragments()) {
            // A fragment with a null tag is also hidden, because equals with null is false;
            // fragmentTag itself must not be null.
            if (fragment != null && fragment.getId() == containerViewId && !fragmentTag.equals(fragment.getTag())) {
                transaction.hide(fragment);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
        LogUtils.log("--->"+getClass().getSimpleName(),"onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Subclass hook that runs after the platform resume but before the dialog cleanup,
        // observer registration and release check.
        onBeforeResume();


        if (commonHelper != null) {
            commonHelper.hideLoading();
        }

        resumed = true;

        adObservable = ActivityDataManager.getInstance();
        // Re-registered on every resume; java.util.Observable ignores a second addObserver of the
        // same observer.
        adObservable.addObserver(this);

        if (releaseCheckEnabled) {
            int releaseCode = PreferenceStore.getInt("RELEASECODE", -1);
            // -1 means nothing is stored, and the method ends here.
            if (releaseCode == -1) {
                return;
            }
            if (releaseCode == 1) {
                // Code 1 opens the release dialog, then removes the saved draft key and deletes
                // the release folder under the storage path.
                startActivity(new Intent(this, CommunityReleaseSuccessDialog.class));
                PreferenceStore.remove("save_community_release");
                FileUtils2.deleteRecursively(DensityUtils.getStoragePath() + AppConfig.COMMUNITY_RELEASE_PATH);
            }
        }
    }

    protected void onBeforeResume() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        // Unregistered on pause, so only the screen in front receives ad notifications.
        ActivityDataManager.getInstance().deleteObserver(this);

    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
    }

    /**
     * 应用是否运行在前台
     */
    public boolean isAppInForeground() {
        // True only if a running process has foreground importance and the same process name as
        // this app; a null or empty process list gives false.
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
        if (CommonUtil.isEmptyList(runningAppProcesses))
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcessInfo : runningAppProcesses) {
            if (appProcessInfo.importance ==
                    ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcessInfo.processName.equals(getApplicationInfo().processName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Also unregisters here, which covers the observer being re-added after onPause; deleting
        // an absent observer does nothing.
        ActivityStack.getInstance().removeActivity(this);
        if (adObservable != null) {
            adObservable.deleteObserver(this);
            adObservable = null;
        }
    }

    @Override
    public void showToast2(final String text) {
        // Posted to the UI thread so background threads can call it; nothing shows once the screen
        // is closing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getBaseContext() != null && !isFinishing()) {
                    ToastUtils.show(BaseActivity.this, text);
                }
            }
        });

    }

    @Override
    public void showToastRes(int resText) {
        // The string comes from the base context's resources, not from this class's getResources.
        showToast2(getBaseContext().getResources().getString(resText));
    }

    public void showToast(String text) {
        showToast2(text);
    }

    @Override
    public void onBackPressed() {
        // If the platform back handling throws, the screen is finished instead of crashing.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            finish();
        }
    }

    public void showErrorToast(int errorId, String errorMsg) {
        // Only errorMsg is shown; errorId has no effect.
        showToast2(errorMsg);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow acts exactly like the back key.
        onBackPressed();
        return true;
    }


    public boolean shouldInterceptUrl(String urlString) {
        // Default hooks: no URL is intercepted, and URL or data events are ignored.
        return false;
    }

    public void onUrlEvent(String url) {
    }

    public void onUrlError(final String url) {
    }

    public void onDataReceived(Object data) {
    }

    @Override
    public void onPermissionGranted() {
    }

    public Toolbar getToolbar() {
        return toolbar;
    }


    /**
     * Stored before showDialog because onCreateDialog reads them when it builds the dialog.
     */
    private String dialogTitle, dialogMessage;

    public void showDialog2(String title, String message) {
        if (isFinishing()) {
            return;
        }
        dialogTitle = title;
        dialogMessage = message;
        // The platform caches the dialog per id, so the text is read only when the dialog is first
        // built. hideLoading's removeDialog drops the cached dialog, so the next call builds a new
        // one with new text.
        showDialog(PROGRESS_DIALOG_ID);
    }

    /**
     * 显示进度对话框，用 hideLoading 关闭
     */
    public void showProgressDialog(String title, String message) {
        showDialog2(title, message);
    }

    public void hideLoading() {
        // dismissDialog throws when nothing was shown under that id. The exception is swallowed,
        // so calling this with no dialog open is harmless.
        synchronized (this) {
            try {
                dismissDialog(PROGRESS_DIALOG_ID);
                removeDialog(PROGRESS_DIALOG_ID);
            } catch (Exception e) {
            }
        }
    }

    public boolean isProgressDialogShowing() {
        // hideLoading does not clear progressDialog, so the isShowing check decides the answer.
        return progressDialog != null && progressDialog.isShowing();
    }

    private ProgressDialog progressDialog;

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case PROGRESS_DIALOG_ID:
                // The AppCompat light alert theme is used only when DeviceUtils3 asks for it.
                if (DeviceUtils3.useAlertDialogTheme()) {
                    progressDialog = new ProgressDialog(this,
                            R.style.Theme_AppCompat_Light_Dialog_Alert);
                } else {
                    progressDialog = new ProgressDialog(this);
                }

                if (!TextUtils.isEmpty(dialogTitle)) {
                    progressDialog.setTitle(dialogTitle);
                }

                if (!TextUtils.isEmpty(dialogMessage)) {
                    progressDialog.setMessage(dialogMessage);
                }

                // The back key can cancel the dialog; a touch outside cannot.
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(false);
                dialog = progressDialog;
                break;
            default:
                break;
        }
        return dialog;
    }


    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results go to PermissionHelper, with this screen passed as the callback.
        PermissionHelper.onRequestPermissionsResult(BaseActivity.this, this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // PermissionHelper sees the result before super passes it on to fragments.
        PermissionHelper.onActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    public PermissionDialog permissionDialog;

    @Override
    public void showRecommendList(List<PermissionItem> recomList) {
        if (isFinishing()) {
            return;
        }
        // Any dialog already showing is dismissed, so only one permission dialog shows at a time.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        permissionDialog = new PermissionDialog(BaseActivity.this, recomList);
        permissionDialog.show();

    }

    @Override
    public void onPermissionResult(String[] permissions) {
        // Only the first permission in the array decides the action; a null or empty array does
        // nothing.
        if (permissions == null || permissions.length <= 0)
            return;
        if (permissions[0].equals(Manifest.permission.READ_PHONE_STATE)) {
            // Granting READ_PHONE_STATE starts carrier authentication for this screen.
            CarrierAuthManager.getInstance(this).startAuth(BaseActivity.this);
        } else if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

        }

    }

    /**
     * 显示加载Dialog
     */
    public void showLoadingDialog() {
        // The old dialog is dismissed before a new one replaces the field, so repeated calls leave
        // one visible.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.safeDismiss();
        }
        loadingDialog = new ForceSignOutDialog(BaseActivity.this);
        loadingDialog.show();
    }

    private ResultReceiver debugResultReceiver;
    private PageStateDialog deviceInfoDialog, logDialog;

    public ResultReceiver getDebugResultReceiver() {
        // Created once, lazily. new Handler() binds to the calling thread's Looper, so results
        // arrive on the thread that first called this, normally the main thread.
        if (debugResultReceiver == null) {
            debugResultReceiver = new CustomDebugResultReceiver(new Handler());
        }
        return debugResultReceiver;
    }

    /**
     * Inner class, so it can build dialogs on the enclosing screen. A start code creates or reuses
     * the dialog and blocks outside touches while loading. Success and failed codes update the
     * same dialog and allow outside touches again. Those codes expect their start code to have
     * arrived first, since only the start cases create the dialogs.
     */
    class CustomDebugResultReceiver extends ResultReceiver {

        public CustomDebugResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, final Bundle resultData) {
            switch (resultCode) {
                case BaseActivity.RESULT_DEVICE_UPLOAD_START:
                    if (deviceInfoDialog == null) {
                        deviceInfoDialog = new PageStateDialog(BaseActivity.this);
                    }
                    deviceInfoDialog.setCanceledOnTouchOutside(false);
                    deviceInfoDialog.showLoading("正在上传设备信息...\n请不要关闭客户端");
                    break;
                case BaseActivity.RESULT_DEVICE_UPLOAD_SUCCESS:
                    deviceInfoDialog.showSuccess("设备信息上传成功");
                    deviceInfoDialog.setCanceledOnTouchOutside(true);
                    break;
                case BaseActivity.RESULT_DEVICE_UPLOAD_FAILED:
                    deviceInfoDialog.showError("设备信息上传失败", new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            // The error's retry action asks the debug service to refresh its
                            // status.
                            CustomBugIntentService.startStatusRefresh();
                        }
                    });
                    deviceInfoDialog.setCanceledOnTouchOutside(true);
                    break;
                case BaseActivity.RESULT_LOG_PACK_START:
                    if (logDialog == null) {
                        logDialog = new PageStateDialog(BaseActivity.this);
                    }
                    logDialog.setCanceledOnTouchOutside(false);
                    logDialog.showLoading("正在打包日志文件...\n请不要关闭客户端");
                    break;
                case BaseActivity.RESULT_LOG_UPLOAD_START:
                    if (logDialog == null) {
                        logDialog = new PageStateDialog(BaseActivity.this);
                    }
                    logDialog.setCanceledOnTouchOutside(false);
                    logDialog.showLoading("正在上传日志文件...\n请不要关闭客户端");
                    break;
                case BaseActivity.RESULT_LOG_PACK_SUCCESS:
                    logDialog.showSuccess("日志文件打包成功");
                    logDialog.setCanceledOnTouchOutside(true);
                    break;
                case BaseActivity.RESULT_LOG_UPLOAD_SUCCESS:
                    logDialog.showSuccess("日志文件上传成功");
                    logDialog.setCanceledOnTouchOutside(true);
                    break;
                case BaseActivity.RESULT_LOG_PACK_FAILED:
                    logDialog.showError("日志文件打包失败", new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            // Retry for a failed pack or upload restarts the error-file upload
                            // from this page.
                            CustomBugIntentService.startErrorFileUploadFromPage();
                        }
                    });
                    logDialog.setCanceledOnTouchOutside(true);
                    break;
                case BaseActivity.RESULT_LOG_UPLOAD_FAILED:
                    // A non-empty reason is added on a new line after the failure message; an
                    // empty or missing one adds nothing.
                    String reason = resultData.getString(EXTRA_ERROR_REASON);
                    logDialog.showError("日志文件上传失败" + (TextUtils.isEmpty(reason) ? "" : ("\n" + reason)), new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            CustomBugIntentService.startErrorFileUploadFromPage();
                        }
                    });
                    logDialog.setCanceledOnTouchOutside(true);
                    break;
            }

        }

    }


    @Override
    public void update(Observable o, Object arg) {
        // Acts only on ActivityDataManager notifications whose argument is a non-empty List with
        // an AD first; anything else is ignored.
        if (o instanceof ActivityDataManager) {
            if (arg instanceof List) {
                List list = (List) arg;
                if (!CommonUtil.isEmptyList(list)) {
                    Object object = list.get(0);
                    if (object instanceof AD) {
                        AD ad = (AD) object;
                        Intent intent = new Intent(this, AdDialogActivity.class);
                        intent.putExtra(AdDialogActivity.AD_TAG_EXTRA, ad);
                        startActivity(intent);
                        // Observing stops after one ad is launched, so one resume opens at most
                        // one ad; the next onResume registers again.
                        if(adObservable != null){
                            adObservable.deleteObserver(this);
                        }
                    }

                }

            }


        }
    }

    public ActionMode getActionMode() {
        return supportActionMode;
    }


    /**
     * @param color          statusBar颜色（API 23 及以上）
     * @param lightOrDark    true 时布局延伸到状态栏下并使用深色图标，false 时只使用深色图标
     * @param defaultPrimary API 21-22 使用的statusBar颜色
     */
    public void setStatusBar(int color, boolean lightOrDark, int defaultPrimary) {
        // setSystemUiVisibility replaces all earlier flags rather than adding to them. API 23+
        // uses color; API 21-22 uses defaultPrimary; older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (lightOrDark) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            getWindow().setStatusBarColor(color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(defaultPrimary);
        }
    }


    /**
     * 设置透明状态栏。
     *
     * @return 是否设置成功
     */
    public boolean setTransparentStatusBar() {
        // Below API 21 nothing changes and the result is false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
            return true;
        }
        return false;
    }

    public boolean setStatusBarColorCompat(int color) {
        // Same layout flags as setTransparentStatusBar, but with the given color; false below API
        // 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(color);
            return true;
        }
        return false;
    }

    @Override
    public void applySkin() {
        // The skin library calls this on a skin change, and it goes through onSkinUpdated so
        // subclasses can add their own restyling.
        onSkinUpdated();
    }

    /**
     * Called when the skin changes; subclasses that restyle their own views call super first.
     */
    public void onSkinUpdated() {
        applyStatusBarSkinColor();
    }

    public void applyStatusBarSkinColor() {
        // When the skin lookup for skinStateBarColor returns 0, the status bar is left as it is.
        if (skin.support.widget.SkinCompatHelper.checkResourceId(R.color.skinStateBarColor) == 0) {
            return;
        }
        int resColor = ColorResolver.getColor(this, R.color.skinStateBarColor);
        // Only API 21+ actually changes the color; the KitKat branch alone does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(resColor);
            }
        }
    }

    public String getSimpleClassName() {
        return getClass().getSimpleName();
    }


    /**
     * The result is inverted relative to the name: true means there is no network and the dialog
     * was shown; false means connected.
     */
    public boolean checkNetworkAndShowDialog() {
        if (!DensityUtils.isNetworkConnected(AppConfig.getContext())) {
            NoNetworkDialog noNetworkDialog = new NoNetworkDialog(this);
            noNetworkDialog.show();
            return true;
        }
        return false;
    }

}
