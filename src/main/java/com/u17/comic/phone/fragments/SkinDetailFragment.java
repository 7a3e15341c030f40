/*
 * Shows one skin's detail page and a single action button that can download, resume, pause, retry,
 * re-download, apply, buy or unlock the skin. onCreate reads the skin id and optional cover from
 * the arguments and registers downloadReceiver. onViewCreated finds the views and calls
 * loadSkinDetail, which fetches a SkinDetailInfoEntity, stores it in skinInfo and calls
 * bindSkinDetail. bindSkinDetail fills the icon, name, description and cover strip, then hands the
 * current download task to updateActionButton. updateActionButton re-runs from click handlers,
 * skin-loader callbacks and progress broadcasts, so the label always follows the latest task
 * status. The receiver is removed again in onDestroy.
 */
package com.u17.comic.phone.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.u17.loader.imageloader.SizedImageRequest;

import app.adapter.SkinDetailAdapter;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.BasePayActivity;
import com.u17.comic.phone.activitys.SkinManagerActivity;
import com.u17.comic.phone.service.SkinApkLoader;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.pageState.PageStateLayout;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.database.dao4download.DbGameTaskInfo;
import com.u17.database.dao4download.DbZipTask;
import com.u17.downloader.DownloadController;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.BigCoverWithLargeItem;
import com.u17.loader.entitys.SkinDetailInfoEntity;
import com.u17.utils.AndroidUtils;
import com.u17.utils.DensityUtils;
import com.u17.utils.TaskIds;

import app.cache.ComicCache;

import download.GameTaskDao;
import download.ZipTaskDao;

import app.comic.broadcast.ComicLoadBroadcasts;

import skin.support.SkinCompatManager;

import java.util.ArrayList;

/**
 * 皮肤详情
 */
public class SkinDetailFragment extends BaseFragment {
    /**
     * Argument key for the skin id, which loadSkinDetail puts into the detail request URL; a
     * missing key yields -1.
     */
    public static final String SKIN_ID_TAG = "skin_id_tag";
    /**
     * Argument key for an optional cover URL; when it is non-empty it replaces the skin icon as
     * the cover of a new download record.
     */
    public static final String SKIN_COVER_TAG = "skin_cover_tag";
    private int skinId;
    private String skinCover;
    /**
     * Stays null until a detail request succeeds; getCurrentTask and updateActionButton return
     * early while it is null.
     */
    private SkinDetailInfoEntity skinInfo;
    private PageStateLayout pageStateLayout;
    private U17DraweeView iconView;
    // 皮肤名字
    private TextView nameView;
    // 皮肤简介
    private TextView titleView;
    // 皮肤封面
    private RecyclerView recyclerView;
    /**
     * A new adapter is built on each bindSkinDetail, so a retried load replaces the old cover
     * list.
     */
    private SkinDetailAdapter coverAdapter;
    // 皮肤按钮状态（进度，标题）
    private View progressLayout;
    /**
     * Label of the action button; case 9 of updateActionButton keeps whatever text the caller set
     * before re-rendering.
     */
    private TextView stateView;
    /**
     * Download percentage from calculateProgress; it is hidden at the start of every
     * updateActionButton call and shown only when a task exists.
     */
    private ProgressBar progressBar;
    /**
     * Game-task records keyed by skin id; getCurrentTask uses one to find the task id of the
     * skin's download.
     */
    private GameTaskDao zipTaskDao;
    /**
     * Zip-task records looked up by task id; these carry the status and byte counts that drive the
     * action button.
     */
    private ZipTaskDao zipTaskRepository;
    private DownloadController downloadManager;
    /**
     * Price shown on the buy button and sent to the pay screen; reset to the real price on each
     * successful load and possibly replaced by the original price for a group-discounted skin.
     */
    private int skinPrice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments skinId stays 0 and skinCover stays null, so the request is built with
        // id 0.
        if (getArguments() != null) {
            skinId = getArguments().getInt(SKIN_ID_TAG, -1);
            skinCover = getArguments().getString(SKIN_COVER_TAG);
        }
        downloadManager = DownloadController.getInstance();
        zipTaskDao = downloadManager.getGameTaskManager();
        zipTaskRepository = downloadManager.getZipTaskManager();
        // The same receiver listens for two actions: per-task progress and download operations. It
        // must be unregistered in onDestroy, or the broadcast manager keeps a reference to this
        // fragment after it is gone.
        ComicLoadBroadcasts.registerReceiver(LocalBroadcastManager.getInstance(getActivity()), getActivity
                (), downloadReceiver, "com.u17.comic" + ".ComicLoadService.Load.game.file");
        ComicLoadBroadcasts.registerReceiver(LocalBroadcastManager.getInstance(getActivity()), DownloadController
                .getInstance().getContext(), downloadReceiver, "com.u17.comic.ComicLoadService.Load.operation");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_skin_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound first, because loadSkinDetail calls pageStateLayout.showLoading
        // right away.
        initViews(view);
        loadSkinDetail();
    }

    private void initViews(View view) {
        initToolbar(view);
        pageStateLayout = (PageStateLayout) view.findViewById(R.id.page_state_layout);
        iconView = (U17DraweeView) view.findViewById(R.id.iv_skin_icon);
        nameView = (TextView) view.findViewById(R.id.tv_skin_name);
        titleView = (TextView) view.findViewById(R.id.tv_skin_title);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_skin_detail);
        stateView = (TextView) view.findViewById(R.id.tv_skin_state);
        progressLayout = view.findViewById(R.id.rl_skin_pb);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_skin_load_progress);

        // Tapping the error page re-runs the whole detail request, which is how a failed or empty
        // response is retried.
        pageStateLayout.setErrorOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSkinDetail();
            }
        });
    }

    private void initToolbar(View view) {
        // The host must be a SkinManagerActivity; the null check skips toolbar setup when the
        // fragment is no longer attached.
        SkinManagerActivity fragmentActivity = (SkinManagerActivity) getActivity();
        if (fragmentActivity != null) {
            Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
            toolbar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
            fragmentActivity.initToolbar(toolbar, getString(R.string.toolbar_title_skin_detail), R.mipmap.icon_skin_back);
            toolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.colorTitle));
        }
    }

    /**
     * Runs only after loadSkinDetail has stored a non-null skinInfo; every field read here comes
     * from that entity.
     */
    private void bindSkinDetail() {
        // 加载皮肤ICON
        SizedImageRequest request = new SizedImageRequest(skinInfo.skinIcon, DensityUtils.dip2px(getContext(), 80.0F),
                AppConfig.IMAGE_CONFIG);
        // The icon request is sized to 80dp converted to pixels; tap-to-retry is off, and animated
        // images play on their own.
        AbstractDraweeController controller = iconView.getControllerBuilder().setImageRequest(request)
                .setTapToRetryEnabled(false).setAutoPlayAnimations(true).build();
        iconView.setController(controller);
        // 皮肤名字
        nameView.setText(skinInfo.skinName);
        // 皮肤简介
        titleView.setText(skinInfo.description);
        // 皮肤封面
        coverAdapter = new SkinDetailAdapter(getActivity(), skinInfo.cover);
        recyclerView.setAdapter(coverAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Covers scroll in one horizontal row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // A tap wraps every cover in a BigCoverWithLargeItem and passes the tapped position, so
        // the large-image viewer opens on that same cover and can swipe through the rest.
        coverAdapter.setOnItemClickListener(new SkinDetailAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A null or empty cover list makes the tap do nothing.
                if (CommonUtil.isEmptyList(skinInfo.cover)) {
                    return;
                }
                Bundle bundle = new Bundle();
                // 构造数据 点击封面查看大图
                ArrayList<BigCoverWithLargeItem> coverList = new ArrayList<>();
                for (int i = 0; i < skinInfo.cover.size(); i++) {
                    coverList.add(new BigCoverWithLargeItem(skinInfo.cover.get(i)));
                }
                bundle.putParcelableArrayList("coverList", coverList);
                bundle.putInt("startPosition", position);
                showFragment(getActivity(), R.id.view_parent, WatchBigCoverFragment.class.getName(),
                        bundle, true);
            }
        });
        // 皮肤按钮（下载、使用、价格）
        updateActionButton(getCurrentTask());
    }

    /**
     * Two-step lookup: skin id to game-task record, then that record's task id to the zip task.
     * Returns null when skinInfo is missing or no record exists for the skin, which
     * updateActionButton shows as not downloaded.
     */
    private DbZipTask getCurrentTask() {
        if (skinInfo == null) {
            return null;
        }
        DbGameTaskInfo task = zipTaskDao.getGameTask(skinInfo.getSkinId());
        if (task != null) {
            return zipTaskRepository.getZipTaskById(task.getTaskId());
        }
        return null;
    }

    /**
     * Sets the button's text, background, progress and click handler from skinInfo and the given
     * task. Most click handlers end by calling this method again with a freshly read task, and a
     * failed package check calls it again at once with the same task marked status 9.
     */
    private void updateActionButton(final DbZipTask task) {
        // Guards the async callers: detail callbacks, skin-loader callbacks and broadcasts can
        // arrive after the fragment is detached or before any detail has loaded.
        if (getActivity() == null || getActivity().isFinishing() || !isAdded() || skinInfo == null) {
            return;
        }
        // The same view serves every state, so the progress bar and clickability are reset first;
        // each branch then turns on only what it needs.
        progressBar.setVisibility(View.GONE);
        progressLayout.setClickable(true);
        // skinState 1 leads to the download-and-apply flow and 2 to buying or unlocking; any other
        // value leaves the button with only the reset above.
        if (skinInfo.skinState == 1) {
            // If the skin manager's current skin name equals this skin's name, the button shows it
            // as in use and stops taking taps.
            if (SkinCompatManager.getInstance().getCurSkinName().equals(skinInfo.name)) {
                stateView.setText("使用中");
                progressLayout.setClickable(false);
                progressLayout.setBackgroundResource(R.color.color_DEDEDE);
            } else {
                // No task means the skin has never been queued, so the button offers a first
                // download.
                if (task == null) {
                    // 未下载状态
                    progressLayout.setBackgroundResource(R.color.text_color_1DDD8F);
                    stateView.setText("下载皮肤");
                    progressLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Without a download address no record is created; a toast is shown
                            // instead.
                            if (TextUtils.isEmpty(skinInfo.address)) {
                                hostActivity.showToast("获取下载数据失败");
                                return;
                            }
                            final DbGameTaskInfo gameInfo = new DbGameTaskInfo();
                            gameInfo.setFileName(skinInfo.name);
                            // The record's task id comes from TaskIds.skinTaskId for this skin,
                            // and the game id is the skin id, which getCurrentTask later uses to
                            // find the record again.
                            gameInfo.setTaskId(TaskIds.skinTaskId(skinInfo.getSkinId()));
                            gameInfo.setApkPackage(skinInfo.packageName);
                            gameInfo.setGameId(skinInfo.getSkinId());
                            gameInfo.setGameUrl(skinInfo.address);
                            gameInfo.setMimeType("");
                            gameInfo.setTotalBytes(skinInfo.size);
                            // Uses the cover passed in the arguments when present, otherwise the
                            // skin icon.
                            if (TextUtils.isEmpty(skinCover)) {
                                gameInfo.setCover(skinInfo.skinIcon);
                            } else {
                                gameInfo.setCover(skinCover);
                            }
                            gameInfo.setTitle(skinInfo.skinName);
                            // The record is saved before the network check, and nothing else runs
                            // if saving fails. With no network, the saved record stays but no task
                            // is created or started.
                            if (zipTaskDao.saveGameTask(gameInfo)) {
                                if (!DensityUtils.isNetworkAvailable(hostActivity)) {
                                    hostActivity.showToast(hostActivity.getString(R
                                            .string.download_no_net_tip));
                                    return;
                                }
                                String networkStatus = DensityUtils.getNetworkType(hostActivity);
                                // On Wi-Fi the download starts at once; on any other network type
                                // the start is passed to the host activity's requireLogin and runs
                                // only in its onSuccess callback.
                                if ("WIFI".equals(networkStatus)) {
                                    // The task must be created before it can be started; the
                                    // button is then redrawn from the stored task so it shows the
                                    // new status.
                                    if (downloadManager.createGameTask(gameInfo)) {
                                        downloadManager.startGameTask(skinInfo.getSkinId());
                                        updateActionButton(getCurrentTask());
                                    }
                                } else {
                                    ((SkinManagerActivity) getActivity()).requireLogin(new SkinManagerActivity.OnSuccessListener() {
                                        @Override
                                        public void onSuccess() {
                                            if (downloadManager.createGameTask(gameInfo)) {
                                                downloadManager.startGameTask(skinInfo.getSkinId());
                                                updateActionButton(getCurrentTask());
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    });
                } else {
                    // 皮肤下载流程
                    int status = task.getStatus();
                    progressBar.setVisibility(View.VISIBLE);
                    // A finished task (status 1) reads 100; otherwise the bar shows bytes done as
                    // a percentage.
                    progressBar.setProgress(calculateProgress(task));
                    // Status codes, per this switch: 0 paused, 1 finished, 2 to 5 active, 6 failed
                    // and retryable, 9 a marker this method sets when the finished file must be
                    // downloaded again.
                    switch (status) {
                        // 暂停
                        case 0:
                            stateView.setText("继续");
                            progressLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!DensityUtils.isNetworkAvailable(hostActivity)) {
                                        hostActivity.showToast(hostActivity.getString(R
                                                .string.download_no_net_tip));
                                        return;
                                    }
                                    String networkStatus = DensityUtils.getNetworkType(hostActivity);
                                    if ("WIFI".equals(networkStatus)) {
                                        // Marks the local task as active (4) before starting, then
                                        // redraws from the stored task.
                                        task.setStatus(4);
                                        downloadManager.startGameTask(skinInfo.getSkinId());
                                        updateActionButton(getCurrentTask());
                                    } else {
                                        ((SkinManagerActivity) getActivity()).requireLogin(new SkinManagerActivity.OnSuccessListener() {
                                            @Override
                                            public void onSuccess() {
                                                task.setStatus(4);
                                                downloadManager.startGameTask(skinInfo.getSkinId());
                                                updateActionButton(getCurrentTask());
                                            }
                                        });
                                    }
                                }
                            });
                            break;
                        // 下载完成，校验皮肤包
                        case 1:
                            // A finished download is checked in this order: package name, version
                            // code, festival layout, then MD5. The first failure sets a label,
                            // marks the task 9 and re-renders, which reaches case 9; case 9 keeps
                            // this label and wires a full re-download.
                            if (!SkinApkLoader.isPackageNameMatch(getContext(), skinInfo.packageName, skinInfo.name,
                                    AppConfig.getInstance().getFilesDirPath().concat(ComicCache.apkDir))) {
                                stateView.setText("当前皮肤版本需要更新，点击更新");
                                task.setStatus(9);
                                updateActionButton(task);
                                return;
                            } else if (!SkinApkLoader.isVersionCodeMatch(getContext(), skinInfo.name,
                                    skinInfo.versionCode,
                                    AppConfig.getInstance().getFilesDirPath().concat(ComicCache.apkDir))) {
                                // The version codes differ. If the downloaded APK's code is lower
                                // than the server's, an update is offered, otherwise a retry.
                                // Example: local 3 and server 5 gives "update"; local 6 and server
                                // 5 gives "retry".
                                if (SkinApkLoader.getApkVersionCode(getContext(), skinInfo.name,
                                        AppConfig
                                                .getInstance().getFilesDirPath().concat(ComicCache.apkDir)) < skinInfo
                                        .versionCode) {
                                    stateView.setText("当前皮肤版本可更新,点击更新");
                                } else {
                                    stateView.setText("更换失败，点击重试");
                                }
                                task.setStatus(9);
                                updateActionButton(task);
                                return;
                            } else if (SkinApkLoader.isFestivalLayoutMatch(getContext(), skinInfo.layoutVersion)) {
                                boolean match = SkinApkLoader.isMd5Match(skinInfo.skinApkMd5, skinInfo.name,
                                        AppConfig.getInstance().getFilesDirPath().concat(ComicCache.apkDir));
                                if (!match) {
                                    stateView.setText("皮肤包数据丢失，点击重新下载");
                                    task.setStatus(9);
                                    updateActionButton(task);
                                    return;
                                }
                                // Every check passed, so the progress bar is hidden and the button
                                // offers to apply the skin.
                                progressBar.setVisibility(View.GONE);
                                stateView.setText("立即使用");
                                progressLayout.setBackgroundResource(R.color.text_color_1DDD8F);
                                progressLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Applies the skin by name. onStart locks the button while
                                        // loading; onSuccess stores the skin name in AppConfig and
                                        // redraws, and the current-skin comparison at the top then
                                        // shows "in use".
                                        SkinCompatManager.getInstance().loadSkin(skinInfo.name,
                                                new SkinCompatManager.SkinLoaderListener() {
                                            @Override
                                            public void onStart() {
                                                stateView.setText("正在更换皮肤");
                                                progressLayout.setBackgroundResource(R.color.color_DEDEDE);
                                                progressLayout.setClickable(false);
                                            }

                                            @Override
                                            public void onSuccess() {
                                                AppConfig.getInstance().setSkinName(skinInfo.name);
                                                stateView.setText("使用中");
                                                progressLayout.setBackgroundResource(R.color.color_DEDEDE);
                                                progressLayout.setClickable(false);
                                                updateActionButton(getCurrentTask());
                                            }

                                            @Override
                                            public void onFailed(String msg) {
                                                // A failed apply marks the local task 9 and redraws
                                                // from the stored task.
                                                stateView.setText("下载失败，点击重试");
                                                progressLayout.setBackgroundResource(R.color.text_color_1DDD8F);
                                                task.setStatus(9);
                                                updateActionButton(getCurrentTask());
                                            }
                                        }, 2147483547);
                                    }
                                });
                            } else {
                                stateView.setText("当前皮肤需要更新，点击更新");
                                task.setStatus(9);
                                updateActionButton(task);
                            }
                            break;
                        // Statuses 2 to 5 all show "pause"; a tap marks the local task paused (0),
                        // pauses the download and redraws.
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            stateView.setText("暂停");
                            progressLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    task.setStatus(0);
                                    downloadManager.pauseGameTask(skinInfo.getSkinId());
                                    updateActionButton(getCurrentTask());
                                }
                            });
                            break;
                        // 重试
                        case 6:
                            // Retry follows the same network rules as resume: a toast with no
                            // network, a direct start on Wi-Fi, otherwise the requireLogin
                            // callback.
                            stateView.setText("重试");
                            progressLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!DensityUtils.isNetworkAvailable(hostActivity)) {
                                        hostActivity.showToast(hostActivity.getString(R
                                                .string.download_no_net_tip));
                                        return;
                                    }
                                    String networkStatus = DensityUtils.getNetworkType(hostActivity);
                                    if ("WIFI".equals(networkStatus)) {
                                        task.setStatus(4);
                                        downloadManager.startGameTask(skinInfo.getSkinId());
                                        updateActionButton(getCurrentTask());
                                    } else {
                                        ((SkinManagerActivity) getActivity()).requireLogin(new SkinManagerActivity.OnSuccessListener() {
                                            @Override
                                            public void onSuccess() {
                                                task.setStatus(4);
                                                downloadManager.startGameTask(skinInfo.getSkinId());
                                                updateActionButton(getCurrentTask());
                                            }
                                        });
                                    }
                                }
                            });
                            break;
                        // 版本更新标识
                        case 9:
                            // The label set by the caller stays as it is; only the background
                            // changes. A tap calls restartGameTask rather than startGameTask, so
                            // the skin is downloaded again instead of resumed.
                            progressLayout.setBackgroundResource(R.drawable.bg_skin_list_btn);
                            progressLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!DensityUtils.isNetworkAvailable(hostActivity)) {
                                        hostActivity.showToast(hostActivity.getString(R
                                                .string.download_no_net_tip));
                                        return;
                                    }
                                    String networkStatus = DensityUtils.getNetworkType(hostActivity);
                                    if ("WIFI".equals(networkStatus)) {
                                        task.setStatus(4);
                                        downloadManager.restartGameTask(skinInfo.getSkinId());
                                        updateActionButton(getCurrentTask());
                                    } else {
                                        ((SkinManagerActivity) getActivity()).requireLogin(new SkinManagerActivity
                                                .OnSuccessListener() {
                                            @Override
                                            public void onSuccess() {
                                                task.setStatus(4);
                                                downloadManager.restartGameTask(skinInfo.getSkinId());
                                                updateActionButton(getCurrentTask());
                                            }
                                        });
                                    }
                                }
                            });
                            break;
                    }
                }
            }
        } else if (skinInfo.skinState == 2) {
            // skinType 2 is a paid skin and 3 a member skin; any other type leaves the button with
            // only the reset above.
            if (skinInfo.skinType == 2) {
                // 付费皮肤
                progressLayout.setBackgroundResource(R.color.color_FED240);
                stateView.setText("立即购买");
                skinPrice = skinInfo.skinRealPrice;
                // A group discount (discountType 2) depends on the user only when someone is
                // logged in. A group user pays the real price and any other user the original
                // price. Example: real 80, original 100, non-group user, so the label ends with
                // "(100妖气币)". With no user logged in, the real price is kept.
                if (skinInfo.discountType == 2 && UserManager.getCurrentUser() != null) {
                    // 是分组折扣 区分用户
                    if (UserManager.getCurrentUser().getGroupUser() == 1) {
                        // 分组用户 用真实价格
                        skinPrice = skinInfo.skinRealPrice;
                    } else {
                        // 非分组用户 用原价
                        skinPrice = skinInfo.skinOriginPrice;
                    }
                }
                // Appends the chosen price to the "buy now" text.
                stateView.append("(" + skinPrice + "妖气币)");
                progressLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("ui_tag", 13);
                        // The pay screen receives the same price shown on the button and the id of
                        // this skin.
                        bundle.putInt("timed_reading_price_tag", skinPrice);
                        bundle.putInt("skin_id_tag", skinInfo.id);
                        BasePayActivity.startPayForResult(getContext(), 4097, bundle);
                    }
                });
            } else if (skinInfo.skinType == 3) {
                // 会员皮肤
                progressLayout.setBackgroundResource(R.color.color_FF5F65);
                stateView.setText("开通会员");
                progressLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("is_show_head_image", false);
                        bundle.putInt("ui_tag", 10);
                        BasePayActivity.startPayForResult(getContext(), 4097, bundle);
                    }
                });
            }
        }
    }

    /**
     * Returns currBytes * 100 / totalBytes, cut down to an int. The multiplication is done in long
     * before the float division. Example: 512 of 2048 bytes gives 51200 / 2048 = 25. A finished
     * task (status 1) always returns 100, whatever its byte counts are.
     */
    private int calculateProgress(DbZipTask vipZipTask) {
        if (vipZipTask.getStatus() == 1) {
            return 100;
        }
        long tmpCurrentByte = vipZipTask.getCurrBytes();
        long tmpTotalBytes = vipZipTask.getTotalBytes();
        return (int) ((float) (vipZipTask.getCurrBytes() * 100L) / (vipZipTask.getTotalBytes()));
    }

    /**
     * Receives download broadcasts for every task, not only this skin's, so each action filters by
     * the current skin's task.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String mAction = intent.getAction();
            // Progress broadcasts carry a task parcel. The button is redrawn from that parcel only
            // when its task id matches this skin's stored task, so updates for other downloads are
            // ignored.
            if (mAction.equals("com.u17.comic.ComicLoadService.Load.game.file")) {
                DbZipTask dbZipTask = intent.getParcelableExtra("task");
                int velocity = intent.getIntExtra("velocity", 0);
                DbZipTask currentTask = getCurrentTask();
                if (currentTask != null && dbZipTask != null && currentTask.getTaskId().equals(dbZipTask
                        .getTaskId())) {
                    updateActionButton(dbZipTask);
                }
            } else if (mAction.equals("com.u17.comic.ComicLoadService.Load.operation")) {
                // Operation 4 sets the stored task's status to 0 without redrawing; the next
                // redraw from getCurrentTask picks it up.
                int operation = intent.getIntExtra("OPERATION", -1);
                if (operation == 4) {
                    DbZipTask currentTask = getCurrentTask();
                    if (currentTask != null) {
                        currentTask.setStatus(0);
                    }
                }
            }

        }
    };

    /**
     * Public, so a caller can reload the page. It shows the loading state and requests the detail
     * for skinId. The URL also carries the app's SKIN_FESTIVAL_LAYOUT_VERSION meta-data, the same
     * layout value later checked for the downloaded package.
     */
    public void loadSkinDetail() {
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        pageStateLayout.showLoading();
        ResponseLoaderFactory.createLoader(getActivity(), ApiUrls.skinDescUrl(getContext(), skinId, AndroidUtils
                .getMetaDataString(getContext(), "SKIN_FESTIVAL_LAYOUT_VERSION")), SkinDetailInfoEntity.class).load
                (new GsonVolleyLoaderForObject.ObjectLoadCallback<SkinDetailInfoEntity>() {
                    @Override
                    public void onSuccess(SkinDetailInfoEntity object) {
                        // If the fragment is detached when the response arrives, the layout is put
                        // into the error state and the result is dropped.
                        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                            pageStateLayout.handleErrorCode(-1);
                            return;
                        }
                        if (object != null) {
                            // skinInfo must be set before bindSkinDetail, which reads it
                            // throughout; the price is reset so a reload does not keep an older
                            // discounted value.
                            skinInfo = object;
                            pageStateLayout.showContent();
                            skinPrice = skinInfo.skinRealPrice;
                            bindSkinDetail();
                        } else {
                            // A null body is shown as error code -1, which leaves the retry-on-tap
                            // error page in place.
                            pageStateLayout.handleErrorCode(-1);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        // Errors that arrive after detach are dropped without touching the views.
                        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                            return;
                        }
                        pageStateLayout.handleErrorCode(errorCode);
                    }
                }, this);
    }

    @Override
    public void onDestroy() {
        // Removes the receiver registered in onCreate, before the superclass teardown, so no
        // broadcast reaches this fragment after it is destroyed.
        ComicLoadBroadcasts.unregisterReceiver(LocalBroadcastManager.getInstance(getActivity()), DownloadController
                .getInstance().getContext(), downloadReceiver);
        super.onDestroy();
    }
}
