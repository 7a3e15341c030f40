/*
 * Shows one game's details, fetched by app id, and drives a one-button download flow for its APK
 * through the shared download controller. onCreate reads the id and registers a local broadcast
 * receiver. onResume either shows the empty state, loads the details or refreshes the views.
 * updateViews reads the game task and zip task records from the download databases, derives
 * downloadStatus, fills the views and sets the button. Clicks branch on downloadStatus to create,
 * pause, resume, install or open, and progress broadcasts for the matching zip task come back
 * through updateViews.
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
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dd.processbutton.imp.SubmitProcessButton;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.activitys.GameDetailActivity;
import com.u17.comic.phone.adapters.GameDetailRecyclerViewAdapter;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.U17Loading.NewU17DialogBase;
import com.u17.commonui.U17Loading.NewU17LoadingLayout;
import com.u17.commonui.U17Loading.OnLayoutErrorRetryListener;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.recyclerView.HorizontalItemDecoration;
import com.u17.commonui.recyclerView.ItemDecorations;
import com.u17.configs.DataTypeUtils;
import com.u17.configs.U17AppCfg;
import com.u17.configs.U17NetCfg;
import com.u17.database.dao4download.DbGameTaskInfo;
import com.u17.database.dao4download.DbZipTask;
import com.u17.downloader.DownloadController;
import com.u17.downloader.utils.BroadCastHelper;
import com.u17.utils.FileUtils2;
import com.u17.loader.GsonVolleyLoaderFactory;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.entitys.GameDetail;
import com.u17.loader.entitys.GameDetailItem;
import com.u17.loader.imageloader.ImageRequest;
import com.u17.utils.ContextUtil;
import com.u17.utils.KeyGenerator;
import com.u17.utils.VolleySingleton;
import com.umeng.analytics.MobclickAgent;

import download.GameTaskDao;
import download.ZipTaskDao;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

public class GameDetailFragment extends BaseFragment {

    private static final String TAG = GameDetailFragment.class.getSimpleName();

    private static final boolean DEBUG = false;

    /**
     * The receiver only reacts to broadcast tasks of this type whose task id matches the current
     * zip task.
     */
    private static final int ZIP_TASK_TYPE = 1;
    private Toolbar toolbar;
    private TextView toolbarTitle;

    private NewU17LoadingLayout loadingLayout;

    private GameDetailActivity activity;

    /**
     * Stays -1 until onCreate reads the arguments, and any value of 0 or less makes onResume show
     * the empty state instead of loading.
     */
    private int appId = -1;
    private GameDetail gameDetail;
    private DbGameTaskInfo gameTaskInfo;
    /**
     * A non-null zipTask means a download record exists for this game; while it is null,
     * updateButtonState always shows the normal button.
     */
    private DbZipTask zipTask;

    // 8: not downloaded yet
    private int downloadStatus = 8;

    private U17DraweeView coverImage;
    private TextView titleView;
    private TextView downloadCountView;
    private TextView sizeView;
    private TextView gameTypeView;
    private RecyclerView recyclerView;
    private GameDetailRecyclerViewAdapter adapter;
    private TextView descView;
    private SubmitProcessButton downloadButton;
    private ScrollView scrollView;

    private LinearLayoutManager layoutManager = null;

    private GameTaskDao gameTaskDbHelper;
    private ZipTaskDao zipTaskDbHelper;
    private DownloadController downloader;
    /**
     * Broadcasts are ignored until a zip task is known, so progress for other games or other task
     * types never touches this screen.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (zipTask != null) {
                DbZipTask receiveTask = (DbZipTask) intent.getParcelableExtra("task");
                if (receiveTask != null && receiveTask.getType() == ZIP_TASK_TYPE
                        && receiveTask.getTaskId().equals(zipTask.getTaskId())) {
                    // The received copy replaces zipTask only while resumed with details loaded;
                    // updateViews then rereads both records from the database when appId is
                    // positive, so the database copy is what the views finally show.
                    if (isResumed() && gameDetail != null) {
                        zipTask = receiveTask;
                    }
                    updateViews();
                }
            }
        }
    };
    private HorizontalItemDecoration itemDecoration;
    private int iconWidth;
    /**
     * Counts failed download-URL checks; startUrlCheck resets it to 0 before the first request.
     */
    private int retryCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extra = getArguments();
        // Bundle.getInt returns 0 for a missing key, so an absent id falls into the empty state in
        // onResume.
        appId = extra.getInt("extra_int_appid");
        // The host must be a GameDetailActivity; this reference is later used for toasts, receiver
        // registration and opening the installed app.
        activity = (GameDetailActivity) getActivity();
        downloader = U17App.getInstance().getDownloader();
        gameTaskDbHelper = downloader.getGameTaskManager();
        zipTaskDbHelper = downloader.getZipTaskManager();
        LocalBroadcastManager manager =
                LocalBroadcastManager.getInstance(activity);
        // Registered in onCreate and unregistered in onDestroy, so the receiver outlives any
        // destroyed and recreated view.
        BroadCastHelper.registerReceiver(manager, activity, downloadReceiver,
                "com.u17.comic.ComicLoadService.Load.game.file");


        // Built once per fragment and added again to each new RecyclerView in onViewCreated.
        itemDecoration = ItemDecorations.newHorizontalBuilder(getActivity())
                .setHeadDividerRes(R.drawable.shape_first)
                .setPositionDividerRes(0, R.drawable.shape_center)
                .setTailDividerRes(R.drawable.shape_first)
                .build();
        iconWidth = getActivity().getResources().
                getDimensionPixelOffset(R.dimen.game_item_icon_width);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail_game, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        initToolbar();

        // The adapter survives view recreation, so a rebuilt view reattaches the same adapter
        // instead of creating a new one.
        if (adapter == null) {
            adapter = new GameDetailRecyclerViewAdapter(getActivity());
        }

        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);

        setListeners();
        setupToolbarScroll(toolbar, scrollView);
    }


    /**
     * 内容滚离顶部时toolbar显示阴影,回到顶部时去掉阴影
     */
    private void setupToolbarScroll(final Toolbar toolbar, final ScrollView scrollView) {
        if (toolbar == null || scrollView == null) return;
        final float elevation = getResources().getDimension(R.dimen.card_view_normal_elevation);
        // The scroll view starts at the top, so the toolbar starts with no shadow.
        ViewCompat.setElevation(toolbar, 0);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // For example, a scrollY of 0 gives elevation 0, while any positive offset applies
                // the full card elevation dimension.
                ViewCompat.setElevation(toolbar, scrollView.getScrollY() > 0 ? elevation : 0);
            }
        });
    }

    private void bindViews(View rootView){

        loadingLayout = (NewU17LoadingLayout) rootView.findViewById(R.id.item_game_list);

        toolbar = (Toolbar) rootView.findViewById(R.id.include_toolbar);
        toolbarTitle = (TextView) rootView.findViewById(R.id.toolbar_title);
        // gameDetail survives view recreation, so the loading indicator appears only when no
        // details are held yet; onResume later switches to content.
        if (gameDetail == null) {
            loadingLayout.showLoading();
        }
        coverImage = (U17DraweeView) rootView.findViewById(R.id.main_game_image);
        titleView = (TextView) rootView.findViewById(R.id.main_game_title);
        downloadCountView = (TextView) rootView.findViewById(R.id.main_game_downloadcount);
        sizeView = (TextView) rootView.findViewById(R.id.main_game_size);
        gameTypeView = (TextView) rootView.findViewById(R.id.main_game_desc);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.activity_game_detial_rv);
        descView = (TextView) rootView.findViewById(R.id.activity_game_detial_desc);
        downloadButton = (SubmitProcessButton) rootView.findViewById(R.id.fragment_game_detail_download);
        // The last call wins, so the button starts in its normal state.
        downloadButton.showDownloading();
        downloadButton.showNormal();

        scrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);
    }

    private void initToolbar() {
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText("游戏详情");
        if (null != toolbar) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(true);
                toolbar.setNavigationIcon(R.mipmap.icon_back);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The id check comes before loading, so a missing or non-positive id never triggers a
        // network request.
        if (appId <= 0) {
            loadingLayout.showEmpty();
        } else if (gameDetail == null) {
            loadGameDetail();
        } else {
            // Details already held are not fetched again, but updateViews still rereads the
            // download records, so changes made while the screen was away show up.
            updateViews();
        }
    }

    private void loadGameDetail() {
        loadingLayout.showLoading();
        // The retry listener also calls this method, so it repeats its own id guard instead of
        // relying on onResume.
        if (appId != -1) {
            String url = U17NetCfg.getGameDetailUrl(getActivity(), appId);
            GsonVolleyLoaderFactory.createLoader(getActivity(),
                    url,
                    GameDetailItem.class).load(new GsonVolleyLoaderForObject.GsonLoaderCallback<GameDetailItem>() {
                @Override
                public void onSuccess(GameDetailItem data) {
                    // A null body is shown as an error, and that error's retry listener calls
                    // loadGameDetail again.
                    if(data == null){
                        loadingLayout.showError();
                    }else{
                        // Only the nested app object is kept; it is what updateViews reads every
                        // field from.
                        gameDetail = data.getApp();
                        updateViews();
                    }
                }

                @Override
                public void onError(int errorCode, String message) {
                    loadingLayout.showErrorByCode(errorCode);
                }
            }, getActivity());
        }
    }

    private void setListeners(){
        loadingLayout.setOnLayoutErrorRetryListener(new OnLayoutErrorRetryListener() {
            @Override
            public void onRetry() {
                loadingLayout.showLoading();
                loadGameDetail();
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gameDetail != null) {
                    // The network check is skipped when the fragment is detached, so the click
                    // then goes straight to onDownloadButtonClick.
                    if (getActivity() != null && !ContextUtil.isNetworkAvailable(getActivity())) {
                        showToast("三次元网络连接异常，请求主人连线~");
                        return;
                    }
                    int status = downloadStatus;
                    onDownloadButtonClick();
                }
            }
        });
    }

    private void updateViews() {
        // If there is no game task for this id, zipTask keeps whatever value it had before.
        if (appId > 0) {
            gameTaskInfo = gameTaskDbHelper.getGameTaskById(appId);
            if (null != gameTaskInfo) {
                zipTask = zipTaskDbHelper.getZipTaskById(gameTaskInfo.getTaskId());
            }
        }
        // An installed package overrides the task status with 7, which shows the open button. If
        // either record is missing, downloadStatus keeps its previous value, 8 at first.
        if (zipTask != null && gameTaskInfo != null) {
            if (U17App.installedSet.contains(gameTaskInfo.getApkPackage())) {
                downloadStatus = 7;
            } else {
                downloadStatus = zipTask.getStatus();
            }
        }
        // The cover is requested at the item icon width and cached under the given path.
        ImageRequest imageRequests = new ImageRequest(gameDetail.getCoverUrl(), iconWidth, "/u17phone/cache/lrucache");
        AbstractDraweeController draweeController =
                U17App.getInstance().getU17DraweeController().
                        setImageRequest(imageRequests).
                        setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true).build();
        coverImage.setController(draweeController);
        titleView.setText(gameDetail.getTitle());
        sizeView.setText(DataTypeUtils.formatFileSize(gameDetail.getSize()));
        gameTypeView.setText(gameDetail.getGameType());
        descView.setText(gameDetail.getDesc());
        // The formatted count is followed by a suffix meaning download times.
        downloadCountView.setText(DataTypeUtils.formatCount(gameDetail.getDownloadTimes()) + "次下载");

        List<String> smallPictureUrls = gameDetail.getSmallPictureUrls();
        List<String> bigPictureUrls = gameDetail.getBigPictureUrls();
        // Both the small and the big picture lists go to the adapter together for the horizontal
        // gallery.
        adapter.setData(smallPictureUrls, bigPictureUrls);

        updateButtonState();
        loadingLayout.showContent();
    }

    private void updateButtonState() {
        // Without a zip task the button is normal whatever downloadStatus says.
        if (zipTask == null) {
            downloadButton.showNormal();
        } else {
            // Status mapping: 0 paused, 1 install, 2 to 4 downloading, 6 error, 7 open; the
            // progress states show getProgressPercent, and any other status leaves the button
            // unchanged.
            switch (downloadStatus) {
                case 0:
                    downloadButton.showPaused(getProgressPercent());
                    break;
                case 1:
                    downloadButton.showInstall();
                    break;
                case 2:
                case 3:
                case 4:
                    downloadButton.showDownloading(getProgressPercent());
                    break;
                case 6:
                    downloadButton.showError(getProgressPercent());
                    // The error toast repeats every time this runs in status 6, for example on
                    // each matching broadcast.
                    if (!TextUtils.isEmpty(zipTask.getErrorInfo())) {
                        activity.showToast(zipTask.getErrorInfo());
                    }
                    break;
                case 7:
                    downloadButton.showOpen();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Recomputes the status from the records already in memory without rereading the database, so
     * gameTaskInfo and zipTask must be non-null once gameDetail is set; it does nothing unless the
     * fragment is resumed.
     */
    public void refreshDownloadState() {
        if (gameDetail != null && isResumed()) {
            if (U17App.installedSet.contains(gameTaskInfo.getApkPackage())) {
                downloadStatus = 7;
            } else {
                downloadStatus = zipTask.getStatus();
            }
            updateButtonState();
        }
    }

    /**
     * Each branch acts on the current downloadStatus and, where it changes state, sets the local
     * status at once so the button reacts before the next broadcast.
     */
    private void onDownloadButtonClick() {
        URI uri;
        File file;
        switch (downloadStatus) {
            case 0: {
                // When the paused download's APK file is missing, the task is restarted before the
                // resume steps below.
                uri = downloader.getDownloadManager().getHandler().getApkUri(gameTaskInfo.getFileName());
                if (uri != null && !FileUtils2.exists2(uri.getPath())) {
                    downloader.restartGameTask(appId);
                }
            }
            // falls through: resume the download
            case 6: {
                // The status is set to 4 locally, so the button shows downloading immediately
                // instead of waiting for a broadcast.
                zipTask.setStatus(4);
                downloadStatus = 4;
                downloader.startGameTask(appId);
                updateButtonState();
                break;
            }
            case 1: {
                // Status 1: if the APK file exists, the package installer is launched; otherwise a
                // dialog offers to download it again.
                uri = downloader.getDownloadManager().getHandler().getApkUri(gameTaskInfo.getFileName());
                if (uri != null) {
                    if (FileUtils2.exists2(uri.getPath())) {
                        file = FileUtils2.getFile(
                                uri.getPath());
                        if (file != null) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(
                                    Uri.fromFile(file),
                                    "application/vnd.android.package-archive");
                            // NEW_TASK lets the installer run as its own task, and the read grant
                            // lets it open the file URI.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                            try {
                                startActivity(intent);

                            } catch (ActivityNotFoundException exception) {
                                // no installer available
                            }
                        }
                    } else {
                        new NewU17DialogBase.DialogBuilder(getContext())
                                .hideTitleDivider()
                                .setContent("没有检测到安装文件，请重新下载！")
                                .setOkText("重新下载").setCancelText("取消")
                                .setListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Only the OK button restarts the task; cancel just closes
                                        // the dialog.
                                        if (which == R.id.id_bt_dialog_ok) {
                                            downloader.restartGameTask(appId);
                                        }
                                    }
                                }).create().show();
                    }
                }
                break;
            }
            case 2:
            case 3:
            case 4: {
                // The task is paused first, then status 0 is set locally, so the button shows
                // paused with the current percent.
                downloader.pauseGameTask(appId);
                zipTask.setStatus(0);
                downloadStatus = 0;
                updateButtonState();
                break;
            }
            case 7: {
                // Status 7 means the package is installed, so the click launches it by its package
                // name.
                ContextUtil.openApp(activity, gameTaskInfo.getApkPackage());
                break;
            }
            case 8: {
                // Status 8: a new game task record is built from the details, with the file name
                // derived from the download URL and the task id from appId.
                DbGameTaskInfo info = new DbGameTaskInfo();
                info.setFileName(KeyGenerator.apkFileName(gameDetail.getDownUrl()));
                info.setTaskId(KeyGenerator.gameTaskKey(appId));
                info.setApkPackage(gameDetail.getAppPackageName());
                info.setCover(gameDetail.getCoverUrl());
                info.setGameId(appId + "");
                info.setGameUrl(gameDetail.getDownUrl());
                info.setMimeType("");
                info.setTitle(gameDetail.getTitle());
                info.setTotalBytes(gameDetail.getSize());
                // Each step runs only if the one before it succeeds: save to the database, create
                // the task, then start it. A failure leaves zipTask null and downloadStatus at 8,
                // so the next click tries again.
                if (gameTaskDbHelper.saveGameTask(info)) {
                    if (downloader.createGameTask(info)) {
                        downloader.startGameTask(appId);
                        // zipTask is fetched right after creation so the receiver can match
                        // incoming broadcasts to this game.
                        zipTask = zipTaskDbHelper.getZipTaskById(info.getTaskId());
                        startUrlCheck();
                        HashMap<String, String> map = new HashMap<>();
                        map.put("u17_id", appId + "");
                        // Records an analytics event keyed by the game id.
                        MobclickAgent.onEvent(getContext(), "game_page_download_V3", map);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    private void startUrlCheck() {
        // The check runs only when details are loaded and getDowmLoadUrl returns a URL, which can
        // differ from the getDownUrl used for the task.
        if (gameDetail != null && gameDetail.getDowmLoadUrl() != null) {
            retryCount = 0;
            sendCheckRequest();
        }
    }

    private void sendCheckRequest() {
        // A new AsyncTask is created for every request because one AsyncTask instance can be
        // executed only once.
        new SendMsgTask().execute(gameDetail.getDowmLoadUrl());
    }

    private int getProgressPercent() {
        long totalBytes = zipTask.getTotalBytes();
        long currBytes = zipTask.getCurrBytes();
        // Multiplying before dividing keeps precision: 2,500 of 10,000 bytes gives 250,000 /
        // 10,000 = 25; a total of 0 or less gives 0 and avoids dividing by zero.
        return (totalBytes <= 0) ? 0 : (int) (currBytes * 100 / totalBytes);
    }

    @Override
    public void onDestroyView() {
        // Cancels queued requests tagged with this fragment before the view goes away.
        VolleySingleton.getInstance(U17AppCfg.getAppContext()).getRequestQueue().cancelAll(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same local broadcast manager as registration, ending the receiver's lifetime
        // with the fragment.
        BroadCastHelper.unregisterReceiver(
                LocalBroadcastManager.getInstance(activity),
                DownloadController.getInstance().getContext(), downloadReceiver);
    }

    private class SendMsgTask extends AsyncTask<String, Integer, Integer> {

        @Override
        protected Integer doInBackground(String... params) {
            return requestResponseCode(params);
        }

        @Override
        protected void onPostExecute(Integer responseCode) {
            handleResponseCode(responseCode);
        }

        /**
         * Redirects are not followed, so a 302 is returned as it is; any exception, including a
         * 5-second connect timeout, leaves the result at -1.
         */
        protected Integer requestResponseCode(String... params) {
            String path = params[0];
            int appCode = -1;

            HttpURLConnection conn = null;
            try {
                URL url = new URL(path);
                conn = (HttpURLConnection)
                        url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(5000);
                conn.setInstanceFollowRedirects(false);
                conn.connect();
                appCode = conn.getResponseCode();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != conn) {
                    conn.disconnect();
                }
            }
            return appCode;
        }

        protected void handleResponseCode(Integer responseCode) {
            // Any response other than 302 triggers another request until retryCount reaches 3.
            // Tracing all failures: request 1 fails and the count goes to 1, then 2, then 3, and
            // the fourth result stops the loop, so at most four requests are sent; a 302 stops at
            // once.
            if (retryCount != 3) {
                if (responseCode != 302) {
                    /*失败*/
                    retryCount++;
                    sendCheckRequest();
                }
            }
        }
    }
}
