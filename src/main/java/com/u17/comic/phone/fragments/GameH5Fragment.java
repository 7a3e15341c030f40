/*
 * Hosts the game web page and keeps its download and install buttons in step with local game
 * download tasks. onCreate takes the downloader and its two DAOs and registers loadReceiver for
 * game-file progress and operation broadcasts. Once the view exists, LoadGamesDataTask reads the
 * saved game tasks into gameTasks and taskMap, keyed by parsed game id, then reloads the page.
 * Page JavaScript calls JsInteraction.getDownStatus, which picks start, pause, resume, install or
 * launch from the cached task and the installed-package set. Status flows back to the page as
 * changeStatus(...) JavaScript calls built by syncTaskStatus and pushStatus, driven by broadcasts
 * and EventBus install, uninstall and delete events that share gameTasks and taskMap.
 */
package com.u17.comic.phone.fragments;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.commonui.dialog.DialogUtils;
import com.u17.commonui.dialog.NetworkWarningDialog;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.database.dao4download.DbGameTaskInfo;
import com.u17.database.dao4download.DbZipTask;
import com.u17.downloader.DownloadController;
import com.u17.downloader.DownloadManager;
import com.u17.utils.DensityUtils;
import com.u17.utils.DeviceUtils3;
import com.u17.utils.FileUtils2;
import com.u17.utils.ImageFileUtils;
import com.u17.utils.LogUtils;
import com.u17.utils.TaskIds;
import com.u17.utils.event.InOrUninstall;
import com.u17.utils.event.RefreshGameDownLoadEvent;

import app.cache.ComicCache;
import app.callback.LifecycleCallback;
import app.comic.broadcast.ComicLoadBroadcasts;
import download.GameTaskDao;
import download.ZipTaskDao;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏首页fragment
 */
public class GameH5Fragment extends U17HtmlFragment {
    /**
     * Set in onCreate before anything else uses it; it supplies both DAOs, the download manager
     * used to resolve apk paths, and the start, pause and restart calls.
     */
    private DownloadController downloader;
    private GameTaskDao gameTaskDao;
    private ZipTaskDao zipTaskDao;

    /**
     * Started in onViewCreated; its onPostExecute reloads the page after taskMap is rebuilt.
     */
    private LoadGamesDataTask loadTask;

    /**
     * 数据库中的任务信息
     */
    private List<DbGameTaskInfo> gameTasks;

    /**
     * gameId,DbZipTask
     */
    private SparseArray<DbZipTask> taskMap = new SparseArray<>();
    private AlertDialog retryDialog;
    /**
     * Status digits for which a download request on a non-WiFi network asks first; matched with
     * String.contains, so "860" covers GAME_NONE 8, LOAD_FAILED 6 and LOAD_PAUSE 0, while status 3
     * gives "3", is not found, and skips the prompt.
     */
    private String statusFilter;
    /**
     * Cleared in the warning dialog's onSaveState callback; after that, downloads in this fragment
     * go ahead without asking again.
     */
    private boolean promptEnabled = true;
    /**
     * Built on the first prompt and reused afterwards, with only its json replaced through
     * setJson.
     */
    private NetworkWarningDialog downloadDialog;
    /**
     * Kept so the dialog callback can feed the saved json back into getDownStatus.
     */
    private JsInteraction jsInteraction;

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in onCreate so no broadcasts reach a destroyed
        // fragment.
        ComicLoadBroadcasts.unregisterReceiver(LocalBroadcastManager.getInstance(
                getActivity()),
                DownloadController.getInstance().getContext(), loadReceiver
        );
        super.onDestroy();
    }

    @Override
    protected String getUrl() {
        // An empty url field falls back to the game index page.
        if (TextUtils.isEmpty(url)) {
            return ApiUrls.getGameIndexUrl();
        } else {
            return url;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The DAOs below come from this downloader, so it must be set first.
        downloader=U17App.getInstance().getDownloader();
        gameTaskDao=downloader.getGameTaskManager();
        zipTaskDao = downloader.getZipTaskManager();
        // The same receiver listens for two actions; onReceive branches on the intent action to
        // tell them apart.
        ComicLoadBroadcasts.registerReceiver(
                LocalBroadcastManager.getInstance(getActivity()), getActivity(),
                loadReceiver,
                "com.u17.comic.ComicLoadService.Load.game.file"
        );
        ComicLoadBroadcasts.registerReceiver(
                LocalBroadcastManager.getInstance(getActivity()),
                DownloadController.getInstance().getContext(), loadReceiver,
                "com.u17.comic.ComicLoadService.Load.operation"
        );
        // See the statusFilter field for how this string is matched against status codes.
        statusFilter = "860";
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts here and not in onCreate because onPostExecute reloads webView, which
        // only exists once the view does.
        loadTask = new LoadGamesDataTask();
        loadTask.execute(new Void[0]);
    }

    @Override
    protected JavascriptBridge createJsInterface() {
        // The instance is also stored in jsInteraction so the download dialog can call back into
        // it.
        return jsInteraction =  new JsInteraction();
    }

    /**
     * Returns a whole percentage: 512 of 2048 bytes gives 51200 / 2048 = 25. Multiplying in long
     * before dividing keeps precision, and a total of zero or less returns 0 instead of dividing
     * by zero.
     */
    private int calcProgress(DbZipTask zipTask) {
        long total = zipTask.getTotalBytes();
        long current = zipTask.getCurrBytes();
        return total <= 0 ? 0 : (int) (current * 100 / total);
    }

    /**
     * Sends one task's state to the page. A null task or empty task id leaves status as "", so the
     * page gets changeStatus() with no argument; a task with no matching game record returns
     * without calling the page at all.
     */
    private void syncTaskStatus(DbZipTask zipTask) {
        String status = "";
        if(zipTask!=null&&!TextUtils.isEmpty(zipTask.getTaskId())) {
            String taskId = zipTask.getTaskId();
            DbGameTaskInfo info =  gameTaskDao.getGameTaskByTaskId(taskId);
            if(info == null) {
                return;
            }
            String gameId = info.getGameId();
            // Stores the newest task object so later page queries read current status and bytes.
            taskMap.put(DensityUtils.parseGameId(gameId), zipTask);
            int progress = calcProgress(zipTask);
            int taskStatus = zipTask.getStatus();
            // An installed package overrides any download status with GAME_INSTALLED (7).
            if (U17App.installedSet.contains(info.getApkPackage())) {
                taskStatus = GAME_INSTALLED;
            }
            JSONObject json = new JSONObject();
            try {
                json.put("gameId", gameId);
                json.put("status", taskStatus);
                json.put("progress", progress);
            } catch (JSONException e) {
                LogUtils.logError("game syncProgress JSONException");
            }
            status = json.toString();
        }
        // The JSON text is placed directly into the call as a JavaScript object literal.
        String jsMethod = "javascript:changeStatus(" + status + ")";
        if(webView!=null){
            webView.loadUrl(jsMethod);
            // Reports the same JavaScript URL to the VdsAgent SDK after loading it.
            VdsAgent.loadUrl((View) webView, jsMethod);
        }
    }

    /**
     * Like syncTaskStatus but with values given by the caller; status and progress are put in as
     * strings, so the page receives them quoted, where syncTaskStatus sends numbers.
     */
    private void pushStatus(String gameId,String status,String progress) {
        JSONObject json = new JSONObject();
        try {
            json.put("gameId", gameId);
            json.put("status", status);
            json.put("progress", progress);
        } catch (JSONException e) {
            LogUtils.logError("game syncProgress JSONException");
        }
        String s = json.toString();
        String jsMethod = "javascript:changeStatus(" + s + ")";
        if(webView!=null){
            webView.loadUrl(jsMethod);
            VdsAgent.loadUrl((View) webView, jsMethod);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInOrUninstall(InOrUninstall inOrUninstall) {
        // The event's package name is compared against each saved task's apk package.
        String packageName = inOrUninstall.getPackageInfo();
        if(TextUtils.isEmpty(packageName)){
            return;
        }
        // Only the first task with a matching package is handled; the loop returns after it.
        if(!CommonUtil.isEmptyList(gameTasks)){
            for (DbGameTaskInfo info : gameTasks){
                if(info.getApkPackage().equals(packageName)){
                    if(inOrUninstall.isInstall()){
                        // On install the page is told installed at 100 percent, and the downloaded
                        // apk is deleted.
                        pushStatus(info.getGameId(), String.valueOf(GAME_INSTALLED),"100");
                        deleteApk(info);
                    }else {
                        // On uninstall the cached task is resent; with no cached task, taskMap.get
                        // gives null and the page receives an empty changeStatus().
                        syncTaskStatus(taskMap.get(DensityUtils.parseGameId(info.getGameId())));
                    }
                    return;
                }
            }
        }
    }

    /**
     * Each deleted game id is dropped from taskMap and shown as GAME_NONE with progress 0, so the
     * page offers a fresh download.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveGameDownLoadDelete(RefreshGameDownLoadEvent entity) {
        if(entity == null || CommonUtil.isEmptyList(entity.getGameIdList())){
            return;
        }
        for (int gameId : entity.getGameIdList()){
            taskMap.remove(gameId);
            pushStatus("" + gameId, String.valueOf(GAME_NONE),"0");
        }
    }

    private void deleteApk(DbGameTaskInfo info){
        // Each lookup step is checked for null; if the manager or handler is missing, or the file
        // does not exist, nothing is deleted.
        DownloadManager downloadManager = downloader.getDownloadManager();
        if(downloadManager != null){
            ComicCache handler = downloadManager.getHandler();
            if(handler != null){
                URI apkUri = handler.getApkUri(info.getFileName());
                File file = new File(apkUri.getPath());
                if (file.exists()) {
                    // The file delete runs on a background AsyncTask, away from the main thread.
                    new FileDeleteTask().execute(file);
                }
            }
        }
    }

    protected String getPageName() {
        return "game";
    }

    /**
     * Rebuilds gameTasks and taskMap from the database off the main thread.
     */
    class LoadGamesDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            gameTasks = gameTaskDao.getAllGameTasks();
            // Cleared before refilling so tasks removed from the database do not linger.
            taskMap.clear();
            if (!CommonUtil.isEmptyList(gameTasks)) {
                for (DbGameTaskInfo info : gameTasks) {
                    // The zip task may be null, and is stored that way; callers then treat the
                    // game as GAME_NONE.
                    DbZipTask zipTask = zipTaskDao.getZipTaskById(info.getTaskId());
                    String gameId = info.getGameId();
                    // Records with a blank game id are kept in gameTasks but get no taskMap entry.
                    if (!CommonUtil.isBlank(gameId)) {
                        taskMap.put(DensityUtils.parseGameId(gameId), zipTask);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Reloads only a page that has already loaded a URL, so its scripts query statuses
            // again against the rebuilt map.
            if(webView != null && !TextUtils.isEmpty(webView.getUrl())){
                webView.reload();
            }
        }
    }

    private BroadcastReceiver loadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reports the broadcast to the VdsAgent SDK before it is handled.
            VdsAgent.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            if (action.equals("com.u17.comic.ComicLoadService.Load.game.file")) {
                DbZipTask zipTask = intent.getParcelableExtra("task");
                if (zipTask != null) {
                    // Only zip tasks of type 1 are forwarded to the page; any other type is
                    // ignored.
                    if (zipTask.getType() != 1) {
                        return;
                    }
                    syncTaskStatus(zipTask);
                }
            } else if (action.equals("com.u17.comic.ComicLoadService.Load.operation")) {
                // A missing OPERATION extra gives -1 and matches no case.
                int op = intent.getIntExtra("OPERATION", -1);
                switch (op) {
                    case 4: {
                        if (CommonUtil.isEmptySparseArray(taskMap)) {
                            return;
                        }
                        // 进行中的任务都改为暂停状态
                        for (int i = 0; i < taskMap.size(); i++) {
                            DbZipTask task = taskMap.valueAt(i);
                            if (task != null) {
                                int status = task.getStatus();
                                // Prepare (4), waiting (2) and downloading (3) count as in
                                // progress; only the cached objects change to LOAD_PAUSE, and each
                                // is then pushed to the page.
                                if (status == LOAD_WAITING || status == LOAD_DOWNLOADING || status == LOAD_PREPARE) {
                                    task.setStatus(LOAD_PAUSE);
                                    syncTaskStatus(task);
                                }
                            }
                        }
                    }
                    break;
                }
            }
        }
    };

    class FileDeleteTask extends AsyncTask<File,Void,Boolean> {
        @Override
        protected Boolean doInBackground(File... params) {
            // Returns the result of File.delete; deleteApk does not read it.
            return params[0].delete();
        }
    }

    /**
     * A status known only to the page, outside the download statuses.
     */
    private static final int GAME_INSTALLED = 7;

    /**
     * Methods the page's JavaScript can call; they run on the WebView's bridge thread, so UI work
     * is posted with runOnUiThread.
     */
    public class JsInteraction extends JavascriptBridge{

        @Override
        @JavascriptInterface
        public String getLoginKey() {
            // Pages that isAppPage rejects get null instead of the key.
            if (!isAppPage(pageUrl)) return null;
            String loginKey = UserManager.getLoginKey();
            if(TextUtils.isEmpty(loginKey)){
                // An empty key opens the login screen, but the empty key is still returned to the
                // page.
                LoginActivity.startLogin(GameH5Fragment.this);
            }
            return loginKey;
        }

        @JavascriptInterface
        public void getDownStatus(final String json) {
            // With no network, the request ends after a toast; with no activity attached, the
            // check is skipped.
            if(getActivity() != null && !DensityUtils.isNetworkConnected(getActivity())){
                showToast2("三次元网络连接异常，请求主人连线~");
                return;
            }
            Gson gson = new Gson();
            final GameTestEntity entity;
            // Parse errors and a null result both end with the same toast.
            try {
                entity = gson.fromJson(json, GameTestEntity.class);
            }catch (Exception e){
                showToast2("网络数据异常，请稍后再试！");
                return;
            }
            if(entity == null){
                showToast2("网络数据异常，请稍后再试！");
                return;
            }
            // act "1" only reports status, act "2" downloads and may prompt first, and any other
            // act goes straight to the status switch below.
            final int gameId = DensityUtils.parseGameId(entity.getGameId());
            final DbZipTask task = taskMap.get(gameId);
            if ("1".equals(entity.getAct())) {//1.查询当前进度
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // syncTaskStatus is run on the UI thread because it calls webView.loadUrl.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            syncTaskStatus(task);
                        }
                    });
                }
                return;
            }
            // Derived status: no cached task gives GAME_NONE (8), an installed package gives
            // GAME_INSTALLED (7), otherwise the task's own status.
            int status = GAME_NONE;
            if (task != null) {
                if (!U17App.installedSet.contains(entity.getPackageName())) {
                    status = task.getStatus();
                } else {
                    status = GAME_INSTALLED;
                }
            }
            // All must hold to prompt: for example act "2", status 8, a mobile network and the
            // hint not turned off shows the dialog instead of starting the download.
            if ("2".equals(entity.getAct()) && promptEnabled && statusFilter.contains(String.valueOf(status))
                    && getActivity() != null && !"WIFI".equals(DensityUtils.getNetworkType(getActivity()))
                    && !AppConfig.getInstance().isUseWhateverHint()) {//2.下载，非WiFi时提示
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                if (downloadDialog == null) {
                    // The dialog keeps the raw json. When onSaveState runs, it dismisses the
                    // dialog, turns prompts off and replays the saved json through getDownStatus,
                    // so the request now skips this branch and goes ahead.
                    downloadDialog = new NetworkWarningDialog(getActivity(), json, new LifecycleCallback() {
                        @Override
                        public void onSaveState(Bundle outState) {
                            if (downloadDialog != null) {
                                downloadDialog.dismissDialog();
                                promptEnabled = false;
                                if (outState != null) {
                                    String refresh_json = outState.getString("json");
                                    if (!TextUtils.isEmpty(refresh_json)) {
                                        jsInteraction.getDownStatus(refresh_json);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onCreateState(Bundle savedState) {
                            if (downloadDialog != null) {
                                downloadDialog.dismissDialog();
                            }
                        }
                    });
                } else {
                    downloadDialog.setJson(json);
                }
                downloadDialog.show();
                    }
                });
            } else {
                // info is the saved game record; it is null for a game never downloaded, so only
                // GAME_NONE runs without it.
                DbGameTaskInfo info = gameTaskDao.getGameTaskById(gameId);
                switch (status) {
                    case GAME_NONE:
                        // Builds a new record from the page data; Long.valueOf throws
                        // NumberFormatException when size is null or not a number.
                        DbGameTaskInfo taskInfo = new DbGameTaskInfo();
                        taskInfo.setFileName(TaskIds.getApkFileName(entity.getRealDownUrl()));
                        taskInfo.setTaskId(TaskIds.gameTaskId(gameId));
                        taskInfo.setApkPackage(entity.getPackageName());
                        taskInfo.setGameId(entity.getGameId());
                        taskInfo.setGameUrl(entity.getRealDownUrl());
                        taskInfo.setMimeType("");
                        taskInfo.setTotalBytes(Long.valueOf(entity.getSize()));
                        taskInfo.setCover(entity.getCover());
                        taskInfo.setTitle(entity.getName());
                        // The record is saved first, then added to gameTasks so install events can
                        // match it, then the download is created and started; the report URL is
                        // requested only after creation succeeds.
                        boolean saved = gameTaskDao.saveGameTask(taskInfo);
                        if (saved) {
                            if(gameTasks == null){
                                gameTasks = new ArrayList<>();
                            }
                            gameTasks.add(taskInfo);
                            boolean success = downloader.createGameTask(taskInfo);
                            if (success) {
                                downloader.startGameTask(gameId);
                                HashMap<String, String> extendParam = new HashMap<>();
                                extendParam.put("u17_id", gameId + "");
                                // 请求上报链接
                                if(!TextUtils.isEmpty(entity.getDownUrl())){
                                    new SendMsgTask().execute(entity.getDownUrl());
                                }
                            }
                        }
                        break;
                    // A paused task whose apk file is missing is restarted, then falls through
                    // into the LOAD_FAILED case below, which starts it.
                    case LOAD_PAUSE:
                        URI apkUri = downloader.getDownloadManager().getHandler().getApkUri(info.getFileName());
                        if (apkUri != null && !FileUtils2.exists2(apkUri.getPath())) {
                            // 文件不存在，重新下载
                            downloader.restartGameTask(gameId);
                        }
                        // 继续开始下载
                    case LOAD_FAILED:
                        downloader.startGameTask(gameId);
                        break;
                    // Opens the system installer for the finished apk; if the file is missing, a
                    // dialog offers to download it again.
                    case LOAD_INSTALL://3.安装
                        if(info == null){
                            return;
                        }
                        URI apk = downloader.getDownloadManager().getHandler().getApkUri(info.getFileName());
                        if (apk != null) {
                            if (FileUtils2.exists2(apk.getPath())) {
                                File file = FileUtils2.ensureFile(apk.getPath());
                                if(file == null) {
                                    return;
                                }
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // Android 7 and later need a content URI from the provider with
                                // this authority; older versions take a plain file URI.
                                if (DeviceUtils3.isNougatOrLater()) {
                                    Uri contentUri = ImageFileUtils.getFileUri(getActivity(),
                                            "com.u17.comic.phone", file);
                                    if (contentUri == null) {
                                        return;
                                    }
                                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                                } else {
                                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                                }
                                // FLAG_GRANT_READ_URI_PERMISSION lets the installer read the
                                // content URI.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                try {

                                    // If no activity can handle the intent,
                                    // ActivityNotFoundException is caught and nothing else
                                    // happens.
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                }
                            } else {
                                // The dialog is built once and reused on later calls; its positive
                                // button calls restartGameTask.
                                if (retryDialog == null) {
                                    retryDialog = DialogUtils.createDialog(getActivity(), "没有检测到安装文件，请重新下载！",
                                            "重新下载", "取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                @Instrumented
                                                public void onClick(DialogInterface dialog, int which) {
                                                    VdsAgent.onClick(this, dialog, which);
                                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                                        downloader.restartGameTask(gameId);
                                                    }
                                                }
                                            });
                                }
                                DialogUtils.showDialog(getActivity(), retryDialog);
                            }
                        }
                        break;
                    case GAME_INSTALLED://3.已安装，打开游戏
                        if(info == null){
                            return;
                        }
                        // Launches the installed game by its package name.
                        DensityUtils.launchApp(getActivity(), info.getApkPackage());
                        break;
                    case LOAD_PREPARE:
                    case LOAD_DOWNLOADING:
                    case LOAD_WAITING:
                        // A request on any in-progress status pauses the task, so the same page
                        // button toggles between downloading and paused.
                        downloader.pauseGameTask(gameId);
                        break;
                }
            }
        }
    }

    /**
     * Counted as in progress together with LOAD_WAITING and LOAD_DOWNLOADING.
     */
    private static final int LOAD_PREPARE = 4;

    /**
     * 等待
     *
     * @category Status
     */
    private static final int LOAD_WAITING = 2;

    /**
     * 下载中
     *
     * @category Status
     */
    private static final int LOAD_DOWNLOADING = 3;

    /**
     * 暂停
     *
     * @category Status
     */
    private static final int LOAD_PAUSE = 0;

    /**
     * 下载完成
     */
    private static final int LOAD_INSTALL = 1;

    /**
     * 失败
     * 未下载完整或被删除，可重新开始下载
     *
     * @category Status
     */
    private static final int LOAD_FAILED = 6;

    /**
     * 无下载状态
     */
    private static final int GAME_NONE = 8;

    /**
     * Gson fills these fields by name from the page's JSON; every field is a String, including
     * size and act.
     */
    class GameTestEntity{
        private String gameId;
        private String packageName;
        private String downUrl;//上报服务器下载连接
        private String realDownUrl;//实际下载链接
        private String size;
        private String act;
        private String name;
        private String cover;

        @Override
        public String toString() {
            return "GameTestEntity{" +
                    "gameId='" + gameId + '\'' +
                    ", packageName='" + packageName + '\'' +
                    ", downUrl='" + downUrl + '\'' +
                    ", realDownUrl='" + realDownUrl + '\'' +
                    ", size='" + size + '\'' +
                    ", act='" + act + '\'' +
                    ", name='" + name + '\'' +
                    ", cover='" + cover + '\'' +
                    '}';
        }

        public String getRealDownUrl() {
            return realDownUrl;
        }

        public void setRealDownUrl(String realDownUrl) {
            this.realDownUrl = realDownUrl;
        }

        public String getAct() {
            return act;
        }

        public void setAct(String act) {
            this.act = act;
        }

        public String getGameId() {
            return gameId;
        }

        public void setGameId(String gameId) {
            this.gameId = gameId;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getDownUrl() {
            return downUrl;
        }

        public void setDownUrl(String downUrl) {
            this.downUrl = downUrl;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }
    }

    // 请求上报链接，返回响应码，失败时为 -1
    private class SendMsgTask extends AsyncTask<String, Integer, Integer> {

        /**
         * Sends a GET with a 5 second connect timeout and no redirect following, so a 3xx code is
         * returned as it is; only the response code is read, and the connection is closed in
         * finally. The caller does not read the result.
         */
        @Override
        protected Integer doInBackground(String... params) {
            int code = -1;
            String url = params[0];
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(5 * 1000);
                connection.setInstanceFollowRedirects(false);
                connection.connect();
                code = connection.getResponseCode();
                return code;
            } catch (Exception e) {
                LogUtils.logError("httpURLConnection exception");
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return code;
        }
    }
}
