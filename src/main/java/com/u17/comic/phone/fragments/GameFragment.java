/*
 * Shows the game list in a pull-to-refresh recycler with a header holding an auto-scrolling banner
 * and a three-column grid, and drives game downloads from each row's progress button.
 * createAdapter, getRequestUrl and getDataClass give the parent fragment its adapter, list URL and
 * data type. The header view is inflated once in onLoadingStarted and filled in onHeadLoaded when
 * a GameHeader arrives. Button clicks look up the game's task record through the shared
 * Downloader's database helper, then start, stop, resume, install or launch the game. Download
 * broadcasts and install/uninstall events are passed on to both adapters; both listeners are
 * registered in onCreate and removed in onDestroy.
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
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.activitys.GameDetailActivity;
import com.u17.comic.phone.adapters.GameHeadRecyclerViewAdapter;
import com.u17.comic.phone.adapters.GameRecyclerViewAdapter;
import com.u17.comic.phone.custom_ui.U17DefaultInfiniteIndicator;
import com.u17.comic.phone.dialog.NoNetworkDialog;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.InfiniteIndicator.RecyclingPagerAdapter;
import com.u17.commonui.U17Loading.NewU17DialogBase;
import com.u17.commonui.recyclerView.HFRecyclerViewAdapter;
import com.u17.configs.U17NetCfg;
import com.u17.database.dao4download.DbGameTaskInfo;
import com.u17.database.dao4download.DbZipTask;
import com.u17.downloader.Downloader;
import com.u17.downloader.db.GameTaskDbHelper;
import com.u17.downloader.db.ZipTaskDbHelper;
import com.u17.downloader.utils.BroadCastHelper;
import com.u17.downloader.utils.FileUtils;
import com.u17.loader.entitys.GameHeader;
import com.u17.loader.entitys.GameHeaderBannerItem;
import com.u17.loader.entitys.GameItem;
import com.u17.loader.entitys.GameReturnData;
import com.u17.loader.entitys.Page;
import com.u17.utils.ContextUtil;
import com.u17.utils.KeyGenerator;
import com.u17.utils.ULog;
import com.u17.utils.event.InOrUninstall;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameFragment extends U17RecyclerFragment implements GameRecyclerViewAdapter.OnGameItemProgressButtonClickListener {

    private static final boolean DEBUG = false;
    private static final String TAG = GameFragment.class.getSimpleName();
    private GameRecyclerViewAdapter gameAdapter;
    private ImageView backIcon;
    private BaseActivity baseActivity;

    private U17DefaultInfiniteIndicator banner;
    private GameHeadRecyclerViewAdapter headAdapter;
    private GameHeader gameHeader;
    private int index = 0;
    private Button button;
    private ViewPager viewPager;
    private LinearLayout bannerLayout;

    @Override
    protected HFRecyclerViewAdapter createAdapter() {
        return getGameAdapter();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        ULog.debug(TAG + "onViewCreated", "done-------");
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        ULog.debug(TAG + "onActivityCreated", "done-------");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        ULog.debug(TAG + "onRigisterDataListener", "done-------");
        super.onResume();
        // The banner stays null until header data has arrived, so a resume before that skips
        // auto-scroll.
        if(null != banner) {
            banner.startAutoScroll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops auto-scroll while the fragment is not visible; onResume starts it again.
        if(null != banner) {
            banner.stopAutoScroll();
        }
    }

    @Override
    public void onStart() {
        ULog.debug(TAG + "onStart", "done-------");
        super.onStart();
    }
    private GameTaskDbHelper gameTaskDbHelper;
    private ZipTaskDbHelper zipTaskDbHelper;

    private Downloader downloader;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseActivity = (BaseActivity) getActivity();
        // The game list and its adapters run on the game downloader.
        downloader = Downloader.getInstance();
        gameTaskDbHelper = downloader.getGameTaskDbHelper();
        zipTaskDbHelper = downloader.getZipTaskDbHelper();
        // Listens for download broadcasts with this action and hands them to downloadReceiver;
        // onDestroy unregisters it.
        BroadCastHelper.registerReceiver(LocalBroadcastManager.getInstance(baseActivity),
                baseActivity, downloadReceiver, "com.u17.comic.ComicLoadService.Load.game.file");
        // Registers for onInOrUninstall; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN )
    public void onInOrUninstall(InOrUninstall inOrUninstall) {
        // Refreshes only once the list has data and the header grid exists, so an event arriving
        // before the first load does nothing.
        if(adapter != null && ((GameRecyclerViewAdapter)adapter).getDataItemCount() > 0 && headAdapter != null) {
            // Rows read the installed packages when bound, so rebinding refreshes the install state.
            ((GameRecyclerViewAdapter)adapter).notifyDataSetChanged();
            headAdapter.notifyDataSetChanged();
        }
    }

    public void refreshAdapters() {
        // Same guard as onInOrUninstall, so callers may invoke this at any time without checking
        // load state.
        if(adapter != null && ((GameRecyclerViewAdapter)adapter).getDataItemCount() > 0 && headAdapter != null) {
            // Rows read the installed packages when bound, so rebinding refreshes the install state.
            ((GameRecyclerViewAdapter)adapter).notifyDataSetChanged();
            headAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_game;
    }

    @Override
    protected int getPageStateLayoutId() {
        return R.id.main_game_loadingLayout;
    }

    @Override
    protected int getRefreshLayoutId() {
        return R.id.main_game_ptr;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.game_recyclerView;
    }

    @Override
    protected String getRequestUrl() {
        return U17NetCfg.getGameListUrl(getActivity());
    }

    @Override
    protected Class<GameReturnData> getDataClass() {
        return GameReturnData.class;
    }

    /**
     * Builds the adapter once and reuses it, so createAdapter, getAdapter and the casts elsewhere
     * all reach the same instance.
     */
    protected GameRecyclerViewAdapter getGameAdapter(){
        if(null == gameAdapter) {
            gameAdapter = new GameRecyclerViewAdapter(getActivity(), recyclerView, this);
        }
        return gameAdapter;
    }

    /** 游戏列表只有一页 */
    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    protected void loadMoreData() {

    }

    @Override
    protected void onItemClick(View view, int position) {
        // The position is looked up in the game adapter; a null item, such as one for a non-data
        // row, leads to no action.
        GameItem gameItem = (GameItem) ((GameRecyclerViewAdapter)getAdapter()).getItem(position);
        if(null != gameItem) {
            int appId = gameItem.getAppId();
            GameDetailActivity.start(getActivity(), appId);
        }
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        if(null != rootView) {
            backIcon = (ImageView) rootView.findViewById(R.id.icon_game_back);
            backIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishing only when the activity is attached and not already finishing
                    // avoids calling finish on a detached or closing activity.
                    if(getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().finish();
                    }
                }
            });
        }
    }

    private View headerView;

    /**
     * 首页数据到达、列表还没有header时调用：先放入header，再由onHeadLoaded填充
     */
    @Override
    protected void onLoadingStarted() {
        // Inflated without attaching to the recycler so the adapter can place it as the header;
        // kept in the field for reuse on later loads.
        if (headerView == null) {
            headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_main_game_head, getRecyclerView(), false);
        }
        ((GameRecyclerViewAdapter) getAdapter()).setHeaderView(headerView);
    }

    @Override
    protected void onHeadLoaded(Object obj) {
        // Ignores the data if the header was never inflated or the object is not a GameHeader; the
        // banner is set up before the grid.
        if (headerView == null || !(obj instanceof GameHeader)) return;
        gameHeader = (GameHeader) obj;
        setupBanner(headerView);
        setupHeadRecycler(headerView);
    }

    private void setupHeadRecycler(View headerView) {
        RecyclerView headRecyclerView = (RecyclerView) headerView.findViewById(R.id.game_head_recyclerView);
        // The grid adapter is created once and given the newest header on each load; a new layout
        // manager is set every call.
        if(null == headAdapter) {
            headAdapter = new GameHeadRecyclerViewAdapter(getActivity(), headRecyclerView, this);
        }
        headAdapter.setHeader(gameHeader);
        headRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        headRecyclerView.setAdapter(headAdapter);
    }

    private void setupBanner(View head) {
        List<GameHeaderBannerItem> bannerData = gameHeader.getBannerItemList();
        List<Page> pages = new ArrayList<>();
        // The banner items are copied into a List of Page because setPages takes pages.
        pages.addAll(bannerData);
        banner = (U17DefaultInfiniteIndicator) head.findViewById(R.id.main_boutique_ads);
        // The banner's height is the screen width times this ratio; for a 1080 px wide screen,
        // 1080 × 0.5217391 = 563.48, cast to 563 px.
        float ratio = 0.5217391F;
        banner.setInfiniteIndicatorImageRatio(ratio);
        banner.setOnPageClickListener(new RecyclingPagerAdapter.OnPageClickListener() {
            @Override
            public void onPageClick(int position, Page obj) {
                // With a network connection the click opens the game's detail page and sends an
                // analytics event with the app id; without one it only shows the no-network
                // dialog.
                if(ContextUtil.isNetworkConnected(getActivity())) {
                    GameHeaderBannerItem headerBannerItem = (GameHeaderBannerItem) obj;
                    GameDetailActivity.start(getContext(), headerBannerItem.getAppId());
                    HashMap<String, String> param = new HashMap<>();
                    param.put("u17_id", headerBannerItem.getAppId() + "");
                    MobclickAgent.onEvent(getContext(), "game_page_head_gallery_V3", param);
                } else {
                    new NoNetworkDialog(getActivity()).show();
                }
            }
        });
        int screenWidth = ContextUtil.getScreenWidth(getActivity());
        banner.getLayoutParams().height = (int) (screenWidth * ratio);
        banner.setInterval(3000);
        banner.setScrollDurationFactor(3f);
        banner.setPages(pages);
        banner.setCustomIndicator();
    }

    protected void onExtraDataLoaded(int action, Object obj) {
    }

    @Override
    public void onProgressButtonClick(final GameItem item, int buttonStatus) {
        // Acts when the network check passes or there is no activity; otherwise only a toast is
        // shown.
        if(null == getActivity()
                || ContextUtil.isNetworkConnected(getActivity())) {
            // The stored task for this game is fetched before the switch; status 8 swaps in a new
            // record, and cases 1 and 7 do nothing when no record is stored.
            DbGameTaskInfo downloadTask = gameTaskDbHelper.getGameTaskById(item.getAppId());
            switch (buttonStatus) {
                case 0: {
                    // Restart when the downloaded file is gone, then resume
                    URI fileUri = downloader.getDownloadManager().getHandler().getApkUri(downloadTask.getFileName());
                    if(null != fileUri && !FileUtils.exists2(fileUri.getPath())) {
                        downloader.restartGame(item.getAppId());
                    }
                    downloader.resumeGame(item.getAppId());
                    break;
                }
                case 6:
                    // Status 6 resumes with no file check, unlike status 0.
                    downloader.resumeGame(item.getAppId());
                    break;
                case 2:
                case 3:
                case 4:
                    // Statuses 2, 3 and 4 all stop the game's download.
                    downloader.stopGame(item.getAppId());
                    break;
                case 8:
                    // Status 8 builds a new task record from the list item: file name and task id
                    // come from KeyGenerator, and the total bytes come from the item size.
                    downloadTask = new DbGameTaskInfo();
                    downloadTask.setFileName(KeyGenerator.apkFileName(item.getDownUrl()));
                    downloadTask.setTaskId(KeyGenerator.gameTaskKey(item.getAppId()));
                    downloadTask.setApkPackage(item.getAppPackageName());
                    downloadTask.setCover(item.getCoverUrl());
                    downloadTask.setGameId(item.getAppId() + "");
                    downloadTask.setGameUrl(item.getDownUrl());
                    downloadTask.setMimeType("");
                    downloadTask.setTitle(item.getTitle());
                    downloadTask.setTotalBytes((long) item.getSize());
                    // The record must first be saved to the database and then accepted by the
                    // downloader; if either fails, nothing is resumed and no url check or
                    // analytics event follows.
                    if(gameTaskDbHelper.saveGameTask(downloadTask)) {
                        if(downloader.addGameTask(downloadTask)) {
                            downloader.resumeGame(item.getAppId());
                            // Remembers the game so checkDownloadUrl can request its download url
                            // in the background.
                            pendingGame = item;
                            checkDownloadUrl();
                            HashMap<String, String> param = new HashMap<>();
                            param.put("u17_id", item.getAppId() + "");
                            MobclickAgent.onEvent(getContext(), "game_page_download_V3", param);
                        }
                    }
                    break;
                case 1:
                    if(null != downloadTask) {
                        URI fileUri = downloader.getDownloadManager().getHandler().getApkUri(downloadTask.getFileName());
                        if(null != fileUri) {
                            // When the apk exists, the system installer is opened on it; the
                            // new-task flag is needed because the intent starts a separate task,
                            // and the read-permission flag lets the installer open the file uri.
                            if(FileUtils.exists2(fileUri.getPath())) {
                                File pkg = FileUtils.createFile(fileUri.getPath());
                                if(null != pkg) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setDataAndType(Uri.fromFile(pkg), "application/vnd.android.package-archive");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    try {
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException e) {

                                    }
                                }
                            } else {
                                // When the apk file is missing, a dialog offers to download it
                                // again; only the OK button id restarts the download.
                                new NewU17DialogBase.DialogBuilder(getContext()).hideTitleDivider().setContent("没有检测到安装文件，请重新下载！").setOkText("重新下载").setCancelText("取消").setListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == R.id.id_bt_dialog_ok)
                                            downloader.restartGame(item.getAppId());
                                    }
                                }).create().show();
                            }
                        }
                    }
                    break;
                case 7:
                    if(null != downloadTask) {
                        // Status 7 opens the installed game by the package name stored in its task
                        // record.
                        ContextUtil.launchApp(getActivity(), downloadTask.getApkPackage());
                    }
                    break;
            }
        } else {
            showToast("三次元网络连接异常，请求主人连线~");
        }
    }

    protected boolean hasHeader() {
        return true;
    }

    private GameItem pendingGame;
    private void checkDownloadUrl() {
        // Runs only for a pending game with a download url; retryCount is reset so each new
        // download gets its own set of retries.
        if(null != pendingGame
                && pendingGame.getDowmLoadUrl() != null) {
            retryCount = 0 ;
            requestDownloadUrl();
        }
    }
    private int retryCount;

    // Requests the download url without following redirects; retries up to 3 times until a 302 is returned
    private class SendMsgTask extends  AsyncTask<String, Void, Integer> {
        @Override
        protected Integer doInBackground(String... url) {
            // Stays -1 when the request throws, which onPostExecute treats as another non-302
            // result.
            int code = -1;
            String newUrl = url[0];
            HttpURLConnection urlConnection = null;
            try {
                URL baseUrl = new URL(newUrl);
                urlConnection = (HttpURLConnection) baseUrl.openConnection();
                urlConnection.setRequestMethod("GET");
                // Waits at most 5 seconds (5000 ms) to connect.
                urlConnection.setConnectTimeout(5* 1000);
                // Redirects are not followed, so a redirect shows up as its own status code, such
                // as 302, rather than the final page's code.
                urlConnection.setInstanceFollowRedirects(false);
                urlConnection.connect();
                code = urlConnection.getResponseCode();
            } catch (Exception e) {
                e.printStackTrace();
                code = -1;
            } finally {
                // The connection is closed on both success and failure.
                if(null != urlConnection) {
                    urlConnection.disconnect();
                }
            }
            return code;
        }

        @Override
        protected void onPostExecute(Integer code) {
            // Runs on the main thread after each request; for example, three non-302 results raise
            // retryCount from 0 to 3 and the fourth stops the chain, so at most four requests are
            // sent.
            if(retryCount != 3
                    && code != 302){
                retryCount++;
                requestDownloadUrl();
            }
        }
    }

    private void requestDownloadUrl(){
        // Reads pendingGame each time, so every retry uses the url of the game most recently
        // started through status 8.
        new SendMsgTask().execute(pendingGame.getDowmLoadUrl());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removes both listeners registered in onCreate so events stop reaching this fragment
        // after it is destroyed.
        BroadCastHelper.unregisterReceiver(LocalBroadcastManager.getInstance(baseActivity), Downloader.getInstance().getContext(), downloadReceiver);
    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast carries its task as a parcelable extra named "task"; broadcasts
            // without one are ignored.
            DbZipTask downloadTask = intent.getParcelableExtra("task");
            if(null != downloadTask) {
                // Only tasks of type 1 are passed on, and only once both the list and the header
                // grid are ready.
                if(downloadTask.getType() == 1
                        && adapter != null
                        && ((GameRecyclerViewAdapter)adapter).getDataItemCount() > 0 && headAdapter != null) {
                        ((GameRecyclerViewAdapter)getAdapter()).updateTask(downloadTask);
                        headAdapter.onTaskProgress(downloadTask);
                }
            }
        }
    };

}
