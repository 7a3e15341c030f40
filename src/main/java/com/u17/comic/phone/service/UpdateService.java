/*
 * Runs one UpdateCheckTask at a time on a single-thread executor, in check, silent or download
 * mode, and reports through a ResultReceiver carried in the start intent. The static helpers build
 * the intents: startUpdateCheck picks silent mode on Wi-Fi when auto update is on and the check is
 * not manual, startDownload passes the chosen UpdateInfo, and stopUpdate stops the service, whose
 * onDestroy cancels the task. Each new start cancels the previous task and replaces the mode and
 * receiver. The MSG_ and RESULT_ constants are the codes and bundle keys that UpdateResultReceiver
 * reads.
 */
package com.u17.comic.phone.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.os.ResultReceiver;
import android.text.TextUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.u17.ToastUtils;
import com.u17.comic.phone.U17App;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.UpdateInfo;
import com.u17.utils.CacheDirUtil;
import com.u17.utils.DensityUtils;
import com.u17.utils.DeviceUtils3;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class UpdateService extends Service {

    /**
     * Intent extra keys shared by the static helpers and onStartCommand.
     */
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_RECEIVER = "receiver";    // ResultReceiver对象
    public static final String EXTRA_SHOW_PROGRESS = "isshowprogress";
    public static final String EXTRA_MANUAL = "ismanual";
    public static final String EXTRA_ERROR_TIP = "iserrortip";

    public static final String EXTRA_LATEST_INFO = "latestupdateinfo";
    public static final String RESULT_MSG = "result_msg";
    public static final String RESULT_UPDATE_INFO = "result_update_info";
    public static final String RESULT_APK_FILE = "result_apk_file";

    public static final String RESULT_PROGRESS = "result_progress";
    public static final String RESULT_PERCENT = "result_percent";

    /**
     * Result codes handled in UpdateResultReceiver.onReceiveResult; there, both MSG_FINISHED and
     * MSG_DISMISS close the dialogs.
     */
    public static final int MSG_FINISHED = 1;
    public static final int MSG_SHOW_UPDATE = 2;
    public static final int MSG_PROGRESS = 4;
    public static final int MSG_APK_READY = 5;
    public static final int MSG_INSTALL = 6;
    public static final int MSG_DISMISS = 7;

    /**
     * MODE_SILENT skips the extra flags, so its task gets isSilent, isErrorTip and isManual all
     * false.
     */
    public static final int MODE_CHECK = 0;
    public static final int MODE_SILENT = 1;
    public static final int MODE_DOWNLOAD = 2;

    private static final String TAG = UpdateService.class.getCanonicalName();
    /**
     * Resolved once, when the class is initialized.
     */
    public static final String APK_CACHE_DIR = CacheDirUtil.getCacheDir("u17phone_apk_cache");
    private Context appContext;
    private Executor executor;
    private int mode = MODE_CHECK;
    private ResultReceiver resultReceiver;
    private UpdateCheckTask updateTask = null;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // A single thread runs tasks submitted through executeOnExecutor one after another.
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        VdsAgent.onServiceStart(this, intent, startId);
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VdsAgent.onServiceStartCommand(this, intent, flags, startId);
        if (intent != null) {
            // A missing mode falls back to MODE_CHECK.
            mode = intent.getIntExtra(EXTRA_MODE, MODE_CHECK);
            resultReceiver = intent.getParcelableExtra(EXTRA_RECEIVER);
            // Only the newest start keeps running, because the prior task's cancelAll is called
            // before it is replaced.
            if (updateTask != null) {
                updateTask.cancelAll();
            }
            boolean isSilent = false;
            boolean isErrorTip = false;
            boolean isManual = false;
            if (mode == MODE_CHECK || mode == MODE_DOWNLOAD) {
                // isSilent is the inverse of EXTRA_SHOW_PROGRESS, so a missing flag means silent.
                isSilent = !intent.getBooleanExtra(EXTRA_SHOW_PROGRESS, false);
                isErrorTip = intent.getBooleanExtra(EXTRA_ERROR_TIP, false);
                isManual = intent.getBooleanExtra(EXTRA_MANUAL, false);
            }
            updateTask = new UpdateCheckTask(appContext, mode, resultReceiver, isSilent, isErrorTip, isManual);
            // Download mode passes the UpdateInfo as the task argument, and the other modes run
            // with none; before Honeycomb, plain execute replaces the private executor.
            if (mode == MODE_DOWNLOAD) {
                UpdateInfo updateInfo = intent.getParcelableExtra(EXTRA_LATEST_INFO);
                if (DeviceUtils3.isAtLeastHoneycomb()) {
                    updateTask.executeOnExecutor(executor, updateInfo);
                } else {
                    updateTask.execute(updateInfo);
                }
            } else {
                if (DeviceUtils3.isAtLeastHoneycomb()) {
                    updateTask.executeOnExecutor(executor);
                } else {
                    updateTask.execute();
                }
            }
        } else {
            // A null intent starts no task and only shows a toast.
            ToastUtils.show(appContext, "更新任务启动失败");
        }

        // The system does not restart the service after killing it.
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) also interrupts the task's thread if it is running.
        if (updateTask != null) {
            updateTask.cancel(true);
        }
    }

    public static void startUpdateCheck(Context context, boolean isManual, boolean showProgress,
                                        boolean isErrorTip, ResultReceiver receiver) {

        final Intent intent = new Intent(context, UpdateService.class);
        String type = DensityUtils.getNetworkType(U17App.getInstance());
        boolean canWifiAutoUpdate = AppConfig.getInstance().isWifiAutoUpdate();
        //传入回调
        intent.putExtra(EXTRA_RECEIVER, receiver);
        // Silent mode needs a Wi-Fi network type, Wi-Fi auto update turned on and a non-manual
        // call; otherwise check mode carries the progress, error-tip and manual flags. A manual
        // check on Wi-Fi still runs in MODE_CHECK.
        if (!TextUtils.isEmpty(type) && type.equals("WIFI") && canWifiAutoUpdate && !isManual) {
            // 静默下载操作
            intent.putExtra(EXTRA_MODE, MODE_SILENT);
        } else {
            intent.putExtra(EXTRA_SHOW_PROGRESS, showProgress);
            intent.putExtra(EXTRA_ERROR_TIP, isErrorTip);
            intent.putExtra(EXTRA_MANUAL, isManual);
            intent.putExtra(EXTRA_MODE, MODE_CHECK);
        }

        try {
            context.startService(intent);
        } catch (SecurityException e) {
            if (context instanceof Activity
                    && ((Activity) context).isFinishing()) {
                return;
            }
            ToastUtils.show(context, "更新任务启动失败，请稍后重试");
        }
    }

    public static void startDownload(Context context, boolean showProgress,
                                     UpdateInfo updateInfo, ResultReceiver receiver) {
        final Intent intent = new Intent(context, UpdateService.class);
        // Always download mode, whatever the network type.
        intent.putExtra(EXTRA_MODE, MODE_DOWNLOAD);
        intent.putExtra(EXTRA_LATEST_INFO, updateInfo);
        intent.putExtra(EXTRA_SHOW_PROGRESS, showProgress);
        intent.putExtra(EXTRA_RECEIVER, receiver);
        context.startService(intent);
    }

    public static void stopUpdate(Context context) {
        final Intent intent = new Intent(context, UpdateService.class);
        // Stopping the service runs onDestroy, which cancels the running task.
        context.stopService(intent);
    }
}
