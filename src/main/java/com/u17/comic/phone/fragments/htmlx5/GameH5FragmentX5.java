/*
 * Hosts the game center web page in an X5 WebView and connects its JavaScript to the app's game
 * download tasks. Task state is loaded from the database into `zipTasks`, keyed by parsed game id,
 * by a background task started once the view exists. After that, download broadcasts,
 * install/uninstall events and delete events update that map and push status JSON into the page
 * through `changeStatus(...)`. The page calls back through the `game` bridge: it queries a status,
 * or asks to start, pause, install or launch a game depending on the status the fragment derives
 * for it. The broadcast receiver is registered in `onCreate` and unregistered in `onDestroy`, so
 * both must stay paired.
 */
package com.u17.comic.phone.fragments.htmlx5;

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
import com.u17.comic.phone.fragments.U17HtmlFragment;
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
import app.comic.broadcast.ComicLoadBroadcasts;
import app.callback.LifecycleCallback;
import download.GameTaskDao;
import download.ZipTaskDao;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class GameH5FragmentX5 extends U17HtmlFragmentX5 {

    /**
     * Created by `createJsInterface`; the dialog callback re-enters download handling through it.
     */
    private GameJsBridge jsBridge;
    private DownloadController downloader;
    private GameTaskDao taskInfoDao;
    private ZipTaskDao zipTaskDao;
    /**
     * Game task rows as last read from the database, plus tasks added in this session; used to
     * match installed or removed packages to games.
     */
    private List<DbGameTaskInfo> gameTaskInfos;
    private LoadTaskStatusTask loadTask;
    /**
     * Latest zip task per parsed game key; a key can map to null when a game row has no zip task
     * yet.
     */
    private SparseArray<DbZipTask> zipTasks = new SparseArray<>();

    /**
     * Status codes, as a digit string, that trigger the mobile-network warning before a download
     * action.
     */
    private String autoDownloadStatuses;
    /**
     * Turned off once the warning dialog has been passed, so the retried request goes straight
     * through.
     */
    private boolean autoDownloadEnabled = true;

    private NetworkWarningDialog downloadDialog;
    private AlertDialog reDownloadDialog;
    /**
     * Game key the cached re-download dialog was built for; a different key forces a new dialog.
     */
    private int reDownloadGameKey;

    @Override
    public void onDestroy() {
        // Unregisters from the same two contexts used for registration in `onCreate`.
        ComicLoadBroadcasts.unregisterReceiver(LocalBroadcastManager.getInstance(getActivity()),
                DownloadController.getInstance().getContext(), downloadReceiver);
        super.onDestroy();
    }

    @Override
    protected String getHtmlUrl() {
        // No URL given to the fragment falls back to the game index page.
        if(TextUtils.isEmpty(htmlUrl)){
            return ApiUrls.getGameIndexUrl();
        }

        return htmlUrl;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The downloader must be fetched before the two DAOs are taken from it.
        downloader = U17App.getInstance().getDownloader();
        taskInfoDao = downloader.getGameTaskManager();
        zipTaskDao = downloader.getZipTaskManager();
        // One receiver handles both actions: per-file game progress and global download
        // operations.
        ComicLoadBroadcasts.registerReceiver(LocalBroadcastManager.getInstance(getActivity()), getActivity(),
                downloadReceiver, "com.u17.comic.ComicLoadService.Load.game.file");
        ComicLoadBroadcasts.registerReceiver(LocalBroadcastManager.getInstance(getActivity()),
                DownloadController.getInstance().getContext(), downloadReceiver, "com.u17.comic.ComicLoadService.Load.operation");
        // Checked with `String.contains`, so statuses 8, 6 and 0 match, and any other single-digit
        // status does not.
        autoDownloadStatuses = "860";
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Started after the view exists so that `onPostExecute` can reload the page once task
        // state is ready.
        loadTask = new LoadTaskStatusTask();
        loadTask.execute();
    }

    @Override
    protected JsInterface createJsInterface() {
        jsBridge = new GameJsBridge();
        return jsBridge;
    }

    @Override
    protected String getJsInterfaceName() {
        return "game";
    }

    /**
     * Integer percentage of bytes done, e.g. 50 of 200 bytes gives 25; a non-positive total gives
     * 0 instead of dividing by zero.
     */
    private int calcProgressPercent(DbZipTask zip) {
        long total = zip.getTotalBytes();
        long curr = zip.getCurrBytes();
        return total <= 0 ? 0 : (int) (curr * 100 / total);
    }


    /**
     * Caches the task under its game key and sends its status and percent to the page; a game
     * whose package is installed is reported as status 7 regardless of the task.
     */
    private void pushTaskStatus(DbZipTask zip) {

        // With a null task or empty task id the data stays empty and the page receives
        // `changeStatus()` with no argument.
        String data = "";
        if (zip != null && !TextUtils.isEmpty(zip.getTaskId())) {
            String taskId = zip.getTaskId();
            DbGameTaskInfo info = taskInfoDao.getGameTaskByTaskId(taskId);
            // A task with no matching game row is dropped without notifying the page.
            if (info == null) {
                return;
            }
            String gameId = info.getGameId();

            zipTasks.put(DensityUtils.parseGameKey(gameId), zip);
            int statusCode = this.calcProgressPercent(zip);
            int downloadStatus = zip.getStatus();
            if (U17App.installedSet.contains(info.getApkPackage())) {
                downloadStatus = 7;
            }

            JSONObject object = new JSONObject();
            try {
                object.put("gameId", gameId);
                object.put("status", downloadStatus);
                object.put("progress", statusCode);
            } catch (JSONException e) {
                LogUtils.logError("game syncProgress JSONException");
            }
            data = object.toString();

        }


        String js = "javascript:changeStatus(" + data + ")";
        if (webView != null) {
            webView.loadUrl(js);
            // Reports the same load to the GrowingIO agent.
            VdsAgent.loadUrl((View) webView, js);
        }
    }

    /**
     * Sends a status that does not come from a task, with values already given as strings.
     */
    private void pushStatus(String gameId, String status, String progress) {

        JSONObject object = new JSONObject();
        try {
            object.put("gameId", gameId);
            object.put("status", status);
            object.put("progress", progress);
        } catch (JSONException e) {
            LogUtils.logError("game syncProgress JSONException");
        }

        String js = "javascript:changeStatus(" + object.toString() + ")";
        if (webView != null) {
            webView.loadUrl(js);
            VdsAgent.loadUrl((View) webView, js);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInOrUninstall(InOrUninstall inOrUninstall) {
        String packageInfo = inOrUninstall.getPackageInfo();
        if (TextUtils.isEmpty(packageInfo)) {
            return;
        }
        if (CommonUtil.isEmptyList(gameTaskInfos)) {
            return;
        }
        for (DbGameTaskInfo info : gameTaskInfos) {
            if (info.getApkPackage().equals(packageInfo)) {
                if (inOrUninstall.isInstall()) {
                    pushStatus(info.getGameId(), String.valueOf(7), "100");
                    deleteApkFile(info);
                } else {
                    pushTaskStatus(zipTasks.get(DensityUtils.parseGameKey(info.getGameId())));//有状态，但是没有安装，，状态来自任务
                }
                return;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveGameDownLoadDelete(RefreshGameDownLoadEvent deleteId) {
        if(deleteId!=null){
            List<Integer> gameIdList = deleteId.getGameIdList();

            if (!CommonUtil.isEmptyList(gameIdList)) {
                for (int gameId : gameIdList){
                    zipTasks.remove(gameId);
                    pushStatus(gameId+"", "8", "0" );
                }
            }
        }
    }

    /**
     * Resolves the APK path through the download cache handler and deletes it off the main thread;
     * it does nothing if the manager or handler is missing, or if the file does not exist.
     */
    private void deleteApkFile(DbGameTaskInfo dbInfo) {
        DownloadManager manager = downloader.getDownloadManager();
        if (manager == null) {
            return;
        }
        ComicCache handler = manager.getHandler();
        if (handler == null) {
            return;
        }
        URI uri = handler.getApkUri(dbInfo.getFileName());
        File file = new File(uri.getPath());
        if (file.exists()) {
            new DeleteApkTask().execute(file);
        }
    }


    public class GameJsBridge extends JsInterface {

        @Override
        @JavascriptInterface
        public String getLoginKey() {
            // Pages that are not app pages get null. An empty key opens login, but the empty value
            // is still returned to the page.
            if (!U17HtmlFragment.isAppPage(pageUrl)) return null;
            String userId = UserManager.getLoginKey();
            if (TextUtils.isEmpty(userId)) {
                LoginActivity.startLogin(GameH5FragmentX5.this);
            }
            return userId;
        }

        /**
         * 直接下载(游戏)
         */
        @JavascriptInterface
        public void getDownStatus(final String json) {
            // Runs on the WebView's JavaScript thread, which is why UI work below is posted with
            // `runOnUiThread`.
            if (getActivity() != null) {
                if (!DensityUtils.isNetworkConnected(getActivity())) {
                    showToast2("三次元网络连接异常，请求主人连线~");
                    return;
                }
            }
            Gson gson = new Gson();
            final GameTestEntity bean;
            try {
                bean = gson.fromJson(json, GameTestEntity.class);
            } catch (Exception e){
                showToast2( "网络数据异常，请稍后再试！");
                return;
            }
            if(bean == null){
                showToast2( "网络数据异常，请稍后再试！");
                return;
            }

            // Derives the key used for `zipTasks`, the task DAO and the downloader calls.
            int gameKey = DensityUtils.parseGameKey(bean.getGameId());
            final DbZipTask zipTasktank = zipTasks.get(gameKey);
            // Act "1" only queries: the current cached task status is pushed back with nothing
            // started.
            if("1".equals(bean.getAct())){
                if(getActivity()!=null && !getActivity().isFinishing()){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pushTaskStatus(zipTasktank);
                        }
                    });
                }
                return;
            }
            // Status derivation: with no cached task the status is 8 (new download); an installed
            // package gives 7; otherwise the task's own status applies.
            int status = 8;
            final DbZipTask zip = zipTasktank;
            if (zip != null) {
                if (U17App.installedSet.contains(bean.getPackageName())) {
                    status = 7;
                } else {
                    status = zip.getStatus();
                }
            }

            // On a non-WiFi network, a "2" action whose status is in `autoDownloadStatuses` shows
            // a warning dialog instead of acting, unless the user has chosen to skip the hint.
            if ("2".equals(bean.getAct())
                    && autoDownloadEnabled
                    && autoDownloadStatuses.contains(String.valueOf(status))
                    && getActivity() != null
                    && !"WIFI".equals(DensityUtils.getNetworkType(getActivity()))
                    && !AppConfig.getInstance().isUseWhateverHint()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                // One dialog is reused; later requests only replace the JSON it carries.
                if (downloadDialog == null) {
                    downloadDialog = new NetworkWarningDialog(getActivity(), json, new LifecycleCallback() {
                        @Override
                        public void onSaveState(Bundle savedInstanceState) {
                            // Passing the dialog turns off the warning and replays the saved
                            // request through the bridge, so the second pass reaches the switch
                            // below.
                            if (downloadDialog != null) {
                                downloadDialog.dismissDialog();
                                autoDownloadEnabled = false;
                                if (savedInstanceState != null) {
                                    String json = savedInstanceState.getString("json");
                                    if (!TextUtils.isEmpty(json)) {
                                        jsBridge.getDownStatus(json);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onCreateState(Bundle savedInstanceState) {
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
                return;
            }
            // May be null when no row exists for the key; the install and launch cases check for
            // that.
            final DbGameTaskInfo info = taskInfoDao.getGameTaskById(gameKey);
            switch (status) {
                case 0:
                    URI uri = downloader.getDownloadManager().getHandler().getApkUri(info.getFileName());
                    if (uri != null) {
                        if (!FileUtils2.exists2(uri.getPath())) {
                            downloader.restartGameTask(gameKey);
                        }
                    }
                    // falls through: the task is started as well
                case 6:
                    downloader.startGameTask(gameKey);
                    break;
                // These three statuses pause the running task.
                case 2:
                case 3:
                case 4:
                    downloader.pauseGameTask(gameKey);
                    break;
                case 1://安装
                    // Installing needs the stored file name; with no row nothing happens.
                    if (info == null) {
                        return;
                    }

                    URI uris = downloader.getDownloadManager().getHandler().getApkUri(info.getFileName());
                    if (uris != null) {
                        // Only an existing APK is handed to the package installer; a missing one
                        // leads to the re-download prompt.
                        if (FileUtils2.exists2(uris.getPath())) {
                            File file = FileUtils2.ensureFile(uris.getPath());
                            if (file == null) {
                                return;
                            }
                            Intent it = new Intent(Intent.ACTION_VIEW);
                            // From Nougat on, a content URI from the app's file provider is used;
                            // earlier versions use a plain file URI.
                            if (DeviceUtils3.isNougatOrLater()) {
                                Uri fileUri = ImageFileUtils.getFileUri(getActivity(), "com.u17.comic.phone", file);
                                if (fileUri == null) {
                                    return;
                                }
                                it.setDataAndType(fileUri, "application/vnd.android.package-archive");
                            } else {
                                it.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                            }
                            // The read grant lets the installer open the content URI, and the
                            // new-task flag lets the intent start outside an activity task.
                            it.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);

                            try {
                                startActivity(it);
                            } catch (ActivityNotFoundException e) {
                            }
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                            // The dialog is rebuilt only when none exists or it was made for
                            // another game, so its restart action always targets the current key.
                            if (reDownloadDialog == null || reDownloadGameKey != gameKey) {
                                reDownloadDialog = DialogUtils.createDialog(getActivity(), "没有检测到安装文件，请重新下载！", "重新下载", "取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    @Instrumented
                                    public void onClick(DialogInterface dialog, int which) {
                                        VdsAgent.onClick(this, dialog, which);
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            downloader.restartGameTask(gameKey);
                                        }
                                    }
                                });
                                reDownloadGameKey = gameKey;
                            }
                            DialogUtils.showDialog(getActivity(), reDownloadDialog);
                                }
                            });
                        }
                    }
                    break;
                case 7:
                    if (info == null) {
                        return;
                    }

                    // An installed game is launched by its package name.
                    String packageName = info.getApkPackage();
                    DensityUtils.launchApp(getActivity(), packageName);
                    break;
                case 8://下载，新任务
                    DbGameTaskInfo gameInfo = new DbGameTaskInfo();
                    gameInfo.setFileName(TaskIds.getApkFileName(bean.getRealDownUrl()));
                    gameInfo.setTaskId(TaskIds.gameTaskId(gameKey));
                    gameInfo.setApkPackage(bean.getPackageName());
                    gameInfo.setGameId(bean.getGameId());
                    gameInfo.setGameUrl(bean.getRealDownUrl());
                    gameInfo.setMimeType("");
                    // `size` must be a decimal number, or `Long.valueOf` throws.
                    gameInfo.setTotalBytes(Long.valueOf(bean.getSize()));
                    gameInfo.setCover(bean.getCover());
                    gameInfo.setTitle(bean.getName());

                    // The row is added to the in-memory list only after it is saved, and the
                    // download starts only if the task was also created.
                    boolean saved = taskInfoDao.saveGameTask(gameInfo);
                    if (saved) {
                        if (gameTaskInfos == null) {
                            gameTaskInfos = new ArrayList<>();
                        }
                        gameTaskInfos.add(gameInfo);
                        boolean created = downloader.createGameTask(gameInfo);
                        if (created) {
                            downloader.startGameTask(gameKey);

                            Map<String, String> cevMap = new HashMap<>();
                            cevMap.put("u17_id", gameKey+"");

                            if (!TextUtils.isEmpty(bean.getDownUrl())) {
                                // Fires a one-off request to the non-real download URL when the
                                // page provided one.
                                new StatusCodeTask().execute(bean.getDownUrl());
                            }
                        }
                    }
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * Gson target for the page's request JSON; every field is a string, including the size and the
     * act code.
     */
    class GameTestEntity {

        @Override
        public String toString() {
            return "GameTestEntity{"
                    + "gameId='" + gameId + '\''
                    + ", packageName='" + packageName + '\''
                    + ", downUrl='" + downUrl + '\''
                    + ", realDownUrl='" + realDownUrl + '\''
                    + ", size='" + size + '\''
                    + ", act='" + act + '\''
                    + ", name='" + name + '\''
                    + ", cover='" + cover + '\''
                    + '}';
        }

        public String getRealDownUrl() {
            return realDownUrl;
        }

        public void setRealDownUrl(String realDownUrl) {
            this.realDownUrl = realDownUrl;
        }

        private String gameId;
        private String packageName;
        private String downUrl;
        private String realDownUrl;
        private String size;
        private String act;
        private String name;
        private String cover;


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


    /**
     * Reads every game task and its zip task off the main thread, rebuilds `zipTasks`, then
     * reloads the page so it asks for statuses against the fresh map.
     */
    class LoadTaskStatusTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            gameTaskInfos = taskInfoDao.getAllGameTasks();
            // Cleared on the worker thread before refilling, so stale keys from earlier loads
            // disappear.
            zipTasks.clear();


            if (!CommonUtil.isEmptyList(gameTaskInfos)) {
                for (DbGameTaskInfo task : gameTaskInfos) {
                    DbZipTask zip = zipTaskDao.getZipTaskById(task.getTaskId());
                    String gameId = task.getGameId();

                    // Games with a blank id are not cached; a missing zip task is stored as null.
                    if (!CommonUtil.isBlank(gameId)) {
                        zipTasks.put(DensityUtils.parseGameKey(gameId), zip);
                    }

                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            // Reloads only a page that has already started loading a URL.
            if (webView != null && !TextUtils.isEmpty(webView.getUrl())) {
                webView.reload();
            }
        }
    }

    /**
     * Deletes the given file in the background; the boolean result is not acted on.
     */
    class DeleteApkTask extends AsyncTask<File, Void, Boolean> {

        @Override
        protected Boolean doInBackground(File... params) {
            File file = params[0];
            return file.delete();
        }
    }



    /**
     * Sends a GET to the given URL and returns its HTTP status code, or -1 if the connection
     * cannot be opened or the request fails.
     */
    private class StatusCodeTask extends AsyncTask<String, Integer, Integer> {

        @Override
        protected Integer doInBackground(String... params) {
            return requestStatusCode(params);
        }

        protected Integer requestStatusCode(String... params) {
            String url = params[0];
            HttpURLConnection conn = null;
            int statusCode = -1;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
            } catch (Exception e) {
                LogUtils.logError("httpURLConnection exception");
                if (conn != null) {
                    conn.disconnect();
                }
                return statusCode;
            }
            try {
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(5000);
                // Redirects are not followed, so a redirecting URL yields its 3xx code.
                conn.setInstanceFollowRedirects(false);
                conn.connect();
                statusCode = conn.getResponseCode();
            } catch (Exception e) {
                LogUtils.logError("httpURLConnection exception");
            } finally {
                // Disconnects on every path once a connection object exists.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return statusCode;
        }
    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            // Only zip tasks of type 1 are forwarded to the page from per-file broadcasts.
            if (action.equals(
                    "com.u17.comic.ComicLoadService.Load.game.file")) {
                DbZipTask zip = intent.getParcelableExtra("task");
                if (zip != null && zip.getType().intValue() == 1) {
                    pushTaskStatus(zip);
                }
            }else if(action.equals("com.u17.comic.ComicLoadService.Load.operation")) {
                int act = intent.getIntExtra("OPERATION", -1);
                // Operation 4 resets every task in status 2, 3 or 4 to 0 and pushes each one, so
                // the page stops showing them as active.
                if (act == 4) {
                    if (CommonUtil.isEmptySparseArray(zipTasks)) {
                        return;
                    }
                    for (int i = 0; i < zipTasks.size(); i++) {
                        DbZipTask zip = zipTasks.valueAt(i);
                        if (zip == null)
                            continue;
                        int status = zip.getStatus();
                        if (status == 2 || status == 3 || status == 4) {
                            zip.setStatus(0);
                            pushTaskStatus(zip);
                        }
                    }
                }
            }
        }

    };

}
