/*
 * Turns UpdateService results into dialogs: an update prompt, a download progress dialog, an
 * install prompt and finally the system package installer. A result is ignored unless the top of
 * the ActivityStack is a live BaseActivity, yet dialogs and toasts use the activity given to the
 * constructor, whose type picks the MainActivity or SettingActivity prompt. Each dialog field is
 * checked with isShowing, so repeated results do not stack duplicates. The receiver passes itself
 * into UpdateService calls so later results come back here. On a forced update, closing the update
 * or install prompt exits the app instead of dismissing it.
 */
package com.u17.comic.phone.service;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v4.os.ResultReceiver;
import android.text.TextUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.activitys.MainActivity;
import com.u17.comic.phone.activitys.SettingActivity;
import com.u17.comic.phone.dialog.DownloadProgressDialog;
import com.u17.comic.phone.dialog.DownloadedUpdateDialog;
import com.u17.comic.phone.dialog.InstallUpdateDialog;
import com.u17.comic.phone.dialog.UpdateDialog;
import com.u17.commonui.ActivityStack;
import com.u17.commonui.BaseActivity;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.UpdateInfo;
import com.u17.utils.DensityUtils;
import com.u17.utils.DeviceUtils3;
import com.u17.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

public class UpdateResultReceiver extends ResultReceiver {

    private BaseActivity activity;
    /**
     * Time of the last accepted click on the main dialog's left button, used to drop repeat clicks
     * within 2000 ms.
     */
    private long lastClickTime;

    /**
     * Dialog references outlive single results, so isShowing checks can skip re-showing them and
     * dismissDialogs can close them.
     */
    private DownloadProgressDialog progressDialog;
    private UpdateDialog mainUpdateDialog;
    private InstallUpdateDialog settingUpdateDialog;
    private DownloadedUpdateDialog installDialog;

    public UpdateResultReceiver(BaseActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);

        // The gate checks the top activity, but every dialog and toast below goes to the
        // constructor's activity field.
        Activity topActivity = ActivityStack.getInstance().getTopActivity();
        if (topActivity != null && topActivity instanceof BaseActivity) {
            if (topActivity.isFinishing()) return;
            switch (resultCode) {
                case UpdateService.MSG_FINISHED: {
                    // 更新检查完毕时的回调
                    dismissDialogs();
                    // A non-empty message is toasted only after all dialogs have closed.
                    String result = resultData.getString(UpdateService.RESULT_MSG);
                    if (!TextUtils.isEmpty(result)) {
                        activity.showToast2(result);
                    }
                }
                break;
                case UpdateService.MSG_SHOW_UPDATE: {
                    // 显示更新提示对话框的回调
                    UpdateInfo updateInfo = resultData.getParcelable(UpdateService.RESULT_UPDATE_INFO);
                    // Defaults to false when the service left the flag out.
                    boolean isShowProgress = resultData.getBoolean(UpdateService.EXTRA_SHOW_PROGRESS, false);
                    if (updateInfo != null) {
                        showUpdateDialog(updateInfo, isShowProgress);
                    }
                }
                break;
                case UpdateService.MSG_DISMISS: {
                    // 完成操作时，确保对话框关闭
                    dismissDialogs();
                }
                break;
                case UpdateService.MSG_PROGRESS: {
                    // 更新APK下载进度的回调
                    int percent = resultData.getInt(UpdateService.RESULT_PERCENT, 0);

                    String progress = resultData.getString(UpdateService.RESULT_PROGRESS);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.updateProgress((float) percent, progress);
                    }
                }
                break;
                case UpdateService.MSG_APK_READY: {
                    // APK下载完成时的回调
                    String apkFile = resultData.getString(UpdateService.RESULT_APK_FILE);
                    UpdateInfo updateInfo = resultData.getParcelable(UpdateService.RESULT_UPDATE_INFO);
                    showInstallDialog(updateInfo, apkFile);
                }
                break;
                case UpdateService.MSG_INSTALL: {
                    // 准备安装时，更新对话框显示
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismissDialog();
                    }
                    // Goes straight to the system installer without showing the install prompt.
                    String apkFile = resultData.getString(UpdateService.RESULT_APK_FILE);
                    installApk(apkFile);
                }
                break;
            }
        }
    }

    /**
     * 显示更新信息对话框
     *
     * @param updateInfo     版本信息
     * @param isShowProgress 是否显示下载进度
     */
    private void showUpdateDialog(final UpdateInfo updateInfo, final boolean isShowProgress) {
        if (activity == null || activity.isFinishing() || updateInfo == null) {
            return;
        }
        // Only MainActivity and SettingActivity get a prompt; any other activity gets none.
        if (activity instanceof MainActivity) {
            showMainUpdateDialog(updateInfo, isShowProgress);
        } else if (activity instanceof SettingActivity) {
            showSettingUpdateDialog(updateInfo, isShowProgress);
        }
    }

    /**
     * Unlike the main prompt, this dialog is built once and reused: later calls reshow the first
     * dialog, whose listener still holds the first updateInfo and isShowProgress.
     */
    private void showSettingUpdateDialog(final UpdateInfo updateInfo, final boolean isShowProgress) {
        if (settingUpdateDialog != null && settingUpdateDialog.isShowing()) {
            return;
        }
        if (settingUpdateDialog == null) {
            settingUpdateDialog = new InstallUpdateDialog(activity, updateInfo);
            settingUpdateDialog.setCanceledOnTouchOutside(false);
            // A forced update cannot be cancelled with back.
            settingUpdateDialog.setCancelable(!updateInfo.isForceUpdate());
            settingUpdateDialog.setButtonListener(new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    InstallUpdateDialog installUpdateDialog = (InstallUpdateDialog) dialog;
                    // The left button starts the APK download and opens the progress dialog; close
                    // exits the app on a forced update.
                    if (which == R.id.btn_update_left) {
                        installUpdateDialog.dismiss();
                        UpdateService.startDownload(activity, isShowProgress, updateInfo, UpdateResultReceiver.this);
                        showProgressDialog(updateInfo);
                    } else if (which == R.id.iv_update_close) {
                        if (updateInfo.isForceUpdate()) {
                            U17App.getInstance().exitApp();
                        } else {
                            installUpdateDialog.dismiss();
                        }
                    }
                }
            });
            settingUpdateDialog.showSimple();
            if (activity != null && activity instanceof MainActivity)
                ((MainActivity) activity).updateChecked = true;
        } else
            settingUpdateDialog.showSimple();
    }

    /**
     * A new UpdateDialog is built on each call unless one is already showing.
     */
    private void showMainUpdateDialog(final UpdateInfo updateInfo, final boolean isShowProgress) {
        if (mainUpdateDialog != null && mainUpdateDialog.isShowing()) {
            return;
        }
        mainUpdateDialog = new UpdateDialog(activity, updateInfo);
        mainUpdateDialog.setCanceledOnTouchOutside(false);
        mainUpdateDialog.setCancelable(!updateInfo.isForceUpdate());
        // getSize is multiplied by 1024 before formatting, so it is read as kilobytes; 2048
        // becomes 2097152 bytes for formatSize.
        mainUpdateDialog.setRightButtonText("立即升级" + DensityUtils.formatSize(updateInfo.getSize() * 1024));
        mainUpdateDialog.setButtonListener(new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                UpdateDialog updateDialog = (UpdateDialog) dialog;
                // The left button turns on Wi-Fi auto update and notifies listeners. On Wi-Fi it
                // reruns the check with isManual false; since auto update is now on,
                // startUpdateCheck picks MODE_SILENT.
                if (which == R.id.btn_update_left) {
                    // 忽略 2 秒内的重复点击
                    if (System.currentTimeMillis() - lastClickTime < 2000) {
                        return;
                    }
                    lastClickTime = System.currentTimeMillis();
                    AppConfig.getInstance().setWifiAutoUpdate(true);
                    EventBus.getDefault().post(new WifiAutoDownloadChangedEvent());
                    // On a forced update the prompt stays open.
                    if (!updateInfo.isForceUpdate()) {
                        updateDialog.dismiss();
                    }
                    if ("WIFI".equals(DensityUtils.getNetworkType(U17App.getInstance()))) {
                        UpdateService.startUpdateCheck(UpdateResultReceiver.this.activity, false, false, false, UpdateResultReceiver.this);
                    }
                } else if (which == R.id.iv_update_close) {
                    if (updateInfo.isForceUpdate()) {
                        U17App.getInstance().exitApp();
                    } else {
                        updateDialog.dismiss();
                    }
                } else if (which == R.id.btn_update_right) {
                    updateDialog.dismiss();
                    UpdateService.startDownload(activity, isShowProgress, updateInfo, UpdateResultReceiver.this);
                    showProgressDialog(updateInfo);
                }
            }
        });
        mainUpdateDialog.showSimple();
        if (activity != null && activity instanceof MainActivity)
            ((MainActivity) activity).updateChecked = true;

    }

    /**
     * 显示安装对话框
     *
     * @param updateInfo 版本信息
     * @param apkFile    APK文件
     */
    private void showInstallDialog(final UpdateInfo updateInfo, final String apkFile) {
        // Needs both the info and a non-empty path; if either is missing, no prompt is shown.
        if (updateInfo == null || TextUtils.isEmpty(apkFile)) {
            return;
        }

        if (installDialog != null && installDialog.isShowing()) {
            return;
        }
        installDialog = new DownloadedUpdateDialog(activity, updateInfo);
        installDialog.setCanceledOnTouchOutside(false);
        installDialog.setCancelable(!updateInfo.isForceUpdate());
        installDialog.setButtonListener(new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                DownloadedUpdateDialog downloadedUpdateDialog = (DownloadedUpdateDialog) dialog;
                // On a forced update the prompt stays open while the installer opens, so coming
                // back without installing still shows it.
                if (which == R.id.btn_update_left) {
                    if (!updateInfo.isForceUpdate()) {
                        downloadedUpdateDialog.dismiss();
                    }
                    installApk(apkFile);
                } else if (which == R.id.iv_update_close) {
                    if (updateInfo.isForceUpdate()) {
                        U17App.getInstance().exitApp();
                    } else {
                        downloadedUpdateDialog.dismiss();
                    }
                }
            }
        });
        installDialog.showSimple();
        if (activity != null && activity instanceof MainActivity)
            ((MainActivity) activity).updateChecked = true;
    }

    /**
     * 显示下载进度对话框
     *
     * @param updateInfo 版本信息
     */
    private void showProgressDialog(final UpdateInfo updateInfo) {
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        // updateInfo decides the dialog's cancelability, but its single button checks
        // AppConfig.isForceUpdate instead.
        progressDialog = new DownloadProgressDialog(activity, updateInfo.isForceUpdate());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(!updateInfo.isForceUpdate());
        progressDialog.setButtonListener(new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                DownloadProgressDialog downloadProgressDialog = (DownloadProgressDialog) dialog;
                if (which == R.id.tv_dialog_single_button) {
                    if (AppConfig.getInstance().isForceUpdate()) {
                        U17App.getInstance().exitApp();
                    } else {
                        downloadProgressDialog.dismissDialog();
                    }
                }
            }
        });
        // Dismissing this dialog stops UpdateService, whose onDestroy cancels the running task.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                UpdateService.stopUpdate(UpdateResultReceiver.this.activity);
            }
        });
        progressDialog.showSimple();
    }

    /**
     * 完成操作时，确保三个对话框都关闭
     */
    private void dismissDialogs() {
        // Closes progress, main and install dialogs; the settings dialog is not touched here.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismissDialog();
        }
        if (mainUpdateDialog != null && mainUpdateDialog.isShowing()) {
            mainUpdateDialog.dismiss();
        }
        if (installDialog != null && installDialog.isShowing()) {
            installDialog.dismiss();
        }
    }

    /**
     * apkPath must be non-null, since the File constructor throws on null, and nothing happens if
     * the file is gone. Android 7 and later get a content URI from the app's FileProvider
     * authority with read permission granted; older versions use a file URI with a new-task flag.
     */
    private void installApk(String apkPath) {
        File _installFile = new File(apkPath);
        if (_installFile.exists()) {
            Intent openApkIntent = new Intent(Intent.ACTION_VIEW);
            if (DeviceUtils3.isAtLeastNougat()) {
                openApkIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri apkPathUri = FileProvider.getUriForFile(activity, "com.u17.comic.phone.fileProvider", _installFile);
                openApkIntent.setDataAndType(apkPathUri, "application/vnd.android.package-archive");
            } else {
                //old
                openApkIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                openApkIntent.setDataAndType(Uri.fromFile(_installFile), "application/vnd.android.package-archive");
            }
            // A device with no handler for package archives only logs the error.
            try {
                activity.startActivity(openApkIntent);
            } catch (ActivityNotFoundException e) {
                LogUtils.logInfo("app updating throw ActivityNotFoundException", e);
            }
        }
    }
}
