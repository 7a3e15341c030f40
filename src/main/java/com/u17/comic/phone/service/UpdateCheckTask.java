/*
 * Checks the server for a newer app version and, depending on mode, reports it, downloads the
 * installer or reports an installer already on disk, all from doInBackground on a worker thread.
 * Results go to the ResultReceiver as codes: 1 text message, 2 update info, 4 progress, 5 or 6
 * installer ready, 7 from onCancelled. checkUpdate fetches UpdateInfo, syncs game and force-update
 * flags into AppConfig, compares version codes and calls downloadApk or a send method. Every send
 * method does nothing once cancelled, and cancelAll stops both sub-tasks and this task.
 */
package com.u17.comic.phone.service;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.os.ResultReceiver;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.BaseRespons;
import com.u17.loader.entitys.UpdateInfo;
import com.u17.loader.entitys.UpdateRD;
import com.u17.utils.DensityUtils;
import com.u17.utils.FileUtils2;
import com.u17.utils.ImageFileUtils;
import com.u17.utils.LogUtils;
import com.u17.utils.event.ShowOrHideGameEvent;

import download.http.DownloadTask;
import download.http.DownloadTask2;
import download.http.JsonRequestTask;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.text.DecimalFormat;

public class UpdateCheckTask extends AsyncTask<Object, Void, Object> {

    /**
     * Log tag for download progress output when debug is set.
     */
    public static final String TAG = "a";

    private Context context;

    //更新|更新结果回显
    private ResultReceiver receiver;

    /**
     * 0 checks, 1 checks in reset mode with every notify flag cleared, 2 downloads the UpdateInfo
     * passed as the first execute argument; any other value does nothing.
     */
    private int mode;

    /**
     * Kept in fields so cancelAll can cancel a request or download in progress.
     */
    private JsonRequestTask<UpdateRD> requestTask;

    private DownloadTask2 downloadTask;

    /**
     * Used only by shouldSaveCache to write the update info as JSON.
     */
    private GsonProvider updateStore;

    //检测设置
    private boolean debug = false;

    /**
     * This flag gates progress reports in downloadApk; notifyResult gates text messages and the
     * MD5-checked ready result, and notifyLatest additionally gates the already-latest and
     * empty-result messages.
     */
    private boolean notifyOnError = false;

    private boolean notifyResult = false;

    private boolean notifyLatest = false;


    public UpdateCheckTask(Context context, int mode, ResultReceiver receiver, boolean notifyOnError, boolean notifyResult, boolean notifyLatest) {
        this.context = context;
        this.mode = mode;
        this.receiver = receiver;
        this.notifyOnError = notifyOnError;
        this.notifyResult = notifyResult;
        this.notifyLatest = notifyLatest;

        updateStore = new GsonProvider();
    }


    @Override
    protected Object doInBackground(Object[] objects) {
        String apkDirPath = AppConfig.getInstance().getFilesDir() + File.separator + AppConfig.APK_DIR_NAME;
        switch (mode) {
            //检查更新
            case 0:
                checkUpdate(apkDirPath);
                break;
            //重置更新
            case 1:
                // Clearing the flags means a reset-mode check sends no text messages; update info,
                // install-ready and download-ready results still go out.
                notifyResult = false;
                notifyOnError = false;
                notifyLatest = false;

                checkUpdate(apkDirPath);
                break;
            case 2:
                // The update info must be the first execute argument; a null one yields the
                // storage-error message only when notifyResult is set.
                UpdateInfo info = (UpdateInfo) objects[0];
                if (info != null) {
                    downloadApk(info, apkDirPath, notifyOnError, notifyResult);
                } else if (notifyResult) {
                    sendMessage("写入数据失败，请检查sd卡");
                }
                break;
        }

        return null;
    }

    @Nullable
    private boolean isApkDownloaded(UpdateInfo info, String apkDirPath){
        String serverMd5Str = info.getApkMd5();

        // Without a server MD5 nothing counts as downloaded, so checkUpdate goes on to download or
        // offer the update again.
        if (TextUtils.isEmpty(serverMd5Str)){
            return false;
        }

        File apkFile = resolveApkFile(new File(apkDirPath), info.getApkName());
        if (apkFile == null) {
            return false;
        }

        String localMd5Str = "";
        if (apkFile.exists() && apkFile.isFile()){
            localMd5Str = ImageFileUtils.computeMd5(apkFile);
        }

        return !TextUtils.isEmpty(localMd5Str) && localMd5Str.equals(serverMd5Str);
    }

    private File resolveApkFile(File dir, String apkName) {
        if (apkName == null) {
            return null;
        }
        File apkFile = new File(dir, apkName);
        try {
            // Canonical paths resolve . and .. and links, so a name such as ../x.apk that points
            // outside dir gives null. The trailing separator stops a sibling directory such as
            // apk2 from matching a base of apk.
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            if (apkFile.getCanonicalPath().startsWith(base)) {
                return apkFile;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void checkUpdate(String apkSavePathStr){
        String channel = AppConfig.getChannel(context);
        // The google channel, compared ignoring case, never checks for updates here.
        if ( "google".equalsIgnoreCase(channel) ){
            return;
        }

        if (isCancelled()){
            return;
        }

        String url = ApiUrls.getUpdateUrl(context);
        TypeToken<BaseRespons<UpdateRD>> type = new TypeToken<BaseRespons<UpdateRD>>() {};

        requestTask = new JsonRequestTask<UpdateRD>(context, url, type, null) {
            @Override
            protected void notifyError(int statusCode, String message) {
                if (UpdateCheckTask.this.isCancelled()){
                    return;
                }

                //发送结果
                if(!isResetMode() && notifyResult){
                    sendMessage("更新失败");
                }
            }
        };

        // The result is read right after execute returns, on this same worker thread.
        requestTask.execute();

        if (isCancelled()){
            return;
        }

        // A null response and a response without update info are treated alike.
        UpdateRD updateRD = requestTask.getResult();
        UpdateInfo updateInfo;
        //是否有更新
        if (updateRD == null) {
            updateInfo = null;
        } else{
            updateInfo = updateRD.getUpdateInfo();
        }

        if ( null == updateInfo ){
            if (!isResetMode() && notifyResult && notifyLatest) {
                sendMessage("更新失败");
            }
            return;
        }

        //同步游戏频道的显示设置
        int gameChannelVisible = updateInfo.getGameChannelVisible();
        boolean gameVisible = gameChannelVisible > 0;
        // The event is posted only when the stored visibility changes; an unchanged value posts
        // nothing.
        if (gameVisible != AppConfig.getInstance().hasGame()) {
            AppConfig.getInstance().setHasGame( updateInfo.getGameChannelVisible() > 0 );
            EventBus.getDefault().post(new ShowOrHideGameEvent(updateInfo.getGameChannelVisible() > 0));
        }

        if (updateInfo.isGameShowH5() != AppConfig.getInstance().isGameShowH5()){
            AppConfig.getInstance().setGameShowH5(updateInfo.isGameShowH5());
        }

        if (updateInfo.isForceUpdate() != AppConfig.getInstance().isForceUpdate()) {
            AppConfig.getInstance().setForceUpdate(updateInfo.isForceUpdate());
        }

        if (isCancelled()){
            return;
        }

        int version = updateInfo.getCode();
        int currVersion = AppConfig.getVersionCode(context);
        // Example: installed code 120 and server code 121 take the update path; 121 against 121
        // goes to the latest-version branch.
        if ( currVersion < version) {

            if (isApkDownloaded(updateInfo,apkSavePathStr)){
                //安装包已下载
                File apk = resolveApkFile(new File(apkSavePathStr), updateInfo.getApkName());

                sendInstallReady(updateInfo, apk);
            } else {
                // Only a non-forced update found in reset mode may download silently, and only on
                // WIFI with the user's auto-update setting on; otherwise nothing is sent. Every
                // other case sends the update info for the UI to act on.
                if(/*更新模式*/isResetMode() && /*更新不是强制更新*/!updateInfo.isForceUpdate()){
                    String networkType = DensityUtils.getNetworkType(context);

                    //若用户在设置中打开了自行更新 且网络是WiFi
                    boolean userAllowUpdate = AppConfig.getInstance().isWifiAutoUpdate();

                    if (!TextUtils.isEmpty(networkType) && networkType.equals("WIFI") && userAllowUpdate){
                        //清空文件夹
                        clearDirectory(new File(apkSavePathStr));

                        //触发自动更新
                        downloadApk(updateInfo, apkSavePathStr, notifyOnError, notifyResult);

                    }
                }else {
                    sendUpdateInfo(updateInfo);
                }
            }

        } else {
            if (notifyResult && !isResetMode() && notifyLatest) {
                //发送结果
                sendMessage("当前已经是最新版本");
            }
        }

    }

    private void downloadApk(final UpdateInfo updateInfo, String apkSaveDir, final boolean notifyOnError, final boolean notifyResult){
        // An empty directory path reports the storage-error message and stops.
        if (TextUtils.isEmpty(apkSaveDir)) {
            if (notifyResult) {
                //写入数据失败，请检查sd卡
                String msg_notify = "写入数据失败，请检查sd卡";
                sendMessage(msg_notify);
            }
            return;
        }

        File saveDir = new File(apkSaveDir);
        if ( !saveDir.exists() ){
            saveDir.mkdirs();
        }

        if (isCancelled()){
            return;
        }

        // A name that escapes the directory gives a null file and uri, which ends in the
        // server-error message below.
        File saveFile = resolveApkFile(saveDir, updateInfo.getApkName());

        URI uri = null;
        try {
            if (saveFile != null) {
                uri = saveFile.toURI();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String urlStr = updateInfo.getApkUrl();

        if (uri == null || TextUtils.isEmpty(updateInfo.getApkUrl())){
            if (notifyResult) {
                String msg_notify = "服务器内部错误，请稍后再试";
                sendMessage(msg_notify);
            }
            return;
        }

        final DecimalFormat df = new DecimalFormat("0.0");
        downloadTask = new DownloadTask2(context, urlStr, uri, 1, new DownloadTask.ProgressListener() {
            @Override
            public void onProgress(int totalBytes, int currBytes) {
                if (debug) {
                    LogUtils.d(TAG, "onProgress, totalBytes:"+totalBytes+", currBytes:"+currBytes);
                }

                if (UpdateCheckTask.this.isCancelled()){
                    return;
                }
                if (notifyOnError) {
                    // Example: 5242880 of 10485760 bytes gives 5.0M/10.0M and 50 percent.
                    String progressInfo = df.format((float) currBytes / 1024 / 1024) + "M" + "/" + df.format((float) totalBytes / 1024 / 1024) + "M";
                    sendProgress(progressInfo, (int) ((float) currBytes * 100 / (float) totalBytes));
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (notifyResult) {
                    sendMessage("下载安装文件失败");
                }
            }

            @Override
            public void onComplete() {}
        }, true);

        int result;
        // The returned status code is checked below; the listener above reports progress and
        // errors while the download runs.
        result = downloadTask.execute();

        if (isCancelled()){
            return;
        }

        // -101：网络异常，-100：下载出错，1：下载成功
        if (this.notifyResult && !isResetMode()) {
            // With notifyResult on outside reset mode, a successful download is re-checked by
            // MD5 and reports a mismatch, or sends the APK ready result when it matches.
            if (result == -101) {
                String msg_notify = "网络连接异常...";
                sendMessage(msg_notify);
            } else if (result == -100) {
                String msg_notify = "下载出错...";
                sendMessage(msg_notify);
            } else if (result == 1) {
                boolean ready = isApkDownloaded(updateInfo, apkSaveDir);

                if (!ready) {
                    String msg = "下载升级错误,请重试....";
                    sendMessage(msg);
                } else {
                    sendApkReady(saveFile, updateInfo);
                }
            }
        } else if (result == 1){
            //发送结果
            sendApkReady(saveFile, updateInfo);
        }
    }

    @Override
    protected void onPostExecute(Object aVoid) {
        super.onPostExecute(aVoid);
    }

    private void sendMessage(String msg) {
        if(isCancelled()){
            return;
        }

        Bundle resultData = new Bundle();
        resultData.putString("result_msg", msg);
        // Code 1 carries a text message under result_msg.
        receiver.send(1, resultData);
    }


    private void sendUpdateInfo(UpdateInfo updateInfo) {
        if(isCancelled()){
            return;
        }

        Bundle resultData = new Bundle();
        resultData.putParcelable("result_update_info", updateInfo);
        // Code 2 carries the UpdateInfo parcelable for the UI to offer the update.
        receiver.send(2, resultData);
    }

    private void sendProgress(String progress, int percent) {
        if(isCancelled()){
            return;
        }

        Bundle resultData = new Bundle();
        resultData.putString("result_progress", progress);
        resultData.putInt("result_percent", percent);
        // Code 4 carries the formatted size text and the percentage.
        receiver.send(4, resultData);
    }

    private void sendApkReady(File apkFile, UpdateInfo updateInfo) {
        if(isCancelled()){
            return;
        }

        Bundle resultData = new Bundle();
        resultData.putString("result_apk_file", apkFile.getAbsolutePath());

        int resultCode;
        // Reset mode sends code 5 with the update info, the same shape as sendInstallReady;
        // otherwise code 6 carries only the file path.
        if (isResetMode()) {
            resultCode = 5;
            resultData.putParcelable("result_update_info", updateInfo);
        } else {
            resultCode = 6;
        }

        receiver.send(resultCode, resultData);
    }

    public void cancelAll(){
        if (downloadTask != null) {
            downloadTask.cancel();
        }

        if (requestTask != null) {
            requestTask.cancel();
        }

        // Sub-tasks are cancelled first; after cancel(true) AsyncTask calls onCancelled instead of
        // onPostExecute.
        this.cancel(true);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        if (receiver != null) {
            // Code 7 is sent with no Bundle, even though the send methods themselves stop after
            // cancellation.
            receiver.send(7, null);
        }
    }

    private void sendInstallReady(UpdateInfo updateInfo, File apkFile) {
        if(isCancelled()){
            return;
        }

        Bundle resultData = new Bundle();
        resultData.putString("result_apk_file", apkFile.getAbsolutePath());
        resultData.putParcelable("result_update_info", updateInfo);
        receiver.send(5, resultData);
    }

    private boolean shouldSaveCache(UpdateInfo updateInfo, String saveDir, int versionCode) {
        // && short-circuits, so nothing is saved unless the server code is newer than versionCode.
        return updateInfo.getCode()>versionCode && updateStore.saveJson(saveDir, UpdateService.APK_CACHE_DIR, updateInfo, System.currentTimeMillis());
    }

    private void clearDirectory(File dir){
        //删除该文件夹下的所有文件
        if (dir != null && dir.isDirectory()){
            File[] files = dir.listFiles();
            for (File f : files) {
                FileUtils2.deleteRecursively(f.getAbsolutePath());
            }
        }
    }

    private boolean isResetMode(){
        // Mode 1 is the reset mode whose flags doInBackground clears.
        return mode == 1;
    }

    private boolean isCheckMode(){
        return mode ==0;
    }
}
