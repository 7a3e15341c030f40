/*
 * Binds the skin list rows of a RecyclerView and turns each row's one button into the next step
 * for that skin: apply, buy, open membership, download, pause, continue, retry or restart. Row
 * data comes from SkinManagerListEntity items, while download state is found through two maps
 * filled by setTasks: skin id to DbGameTaskInfo, then that task's id to DbZipTask. bindItem fills
 * the cover, labels and prices, then hands off to updateDownloadState, which picks the button from
 * skinState, the zip task's status code and checks that SkinApkLoader runs on the downloaded
 * package. Click handlers and onTaskUpdated change the cached DbZipTask objects in place and then
 * refresh one row or the whole list, so later binds read the new state. Skins are switched through
 * SkinCompatManager, and the chosen name is saved in AppConfig.
 */
package app.adapter;

import skin.support.SkinCompatManager;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.activitys.BasePayActivity;
import com.u17.comic.phone.activitys.SkinManagerActivity;
import com.u17.comic.phone.service.SkinApkLoader;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.database.dao4download.DbGameTaskInfo;
import com.u17.database.dao4download.DbZipTask;
import com.u17.downloader.DownloadController;
import com.u17.loader.entitys.SkinManagerListEntity;
import com.u17.models.UserEntity;
import com.u17.utils.DensityUtils;
import com.u17.utils.LogUtils;
import com.u17.utils.TaskIds;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.cache.ComicCache;
import download.GameTaskDao;
import download.ZipTaskDao;
import com.u17.loader.imageloader.CoverImageRequest;

/**
 * 皮肤列表适配器.
 */
public class SkinManagerAdapter extends HeaderFooterAdapter {

    /**
     * Cover request width in pixels, converted once from 160dp in the constructor, so every
     * CoverImageRequest asks for the same width.
     */
    private int itemCoverWidth;//图片宽度
    /**
     * Shared DownloadController instance. gameTaskStore saves a new download record before the
     * controller creates and starts it, and zipTaskStore supplies the DbZipTask the controller
     * made for a newly started task.
     */
    private DownloadController downloadManager;
    private GameTaskDao gameTaskStore;
    private ZipTaskDao zipTaskStore;

    /**
     * Keyed by skin id, because each DbGameTaskInfo is keyed by getGameId and new skin downloads
     * set the game id to entity.getSkinId(). bindItem and findTaskPosition always start their
     * lookup here.
     */
    private HashMap<String, DbGameTaskInfo> taskInfoMap = new HashMap<>();
    /**
     * Keyed by task id, the second step of the lookup. Click handlers bound earlier hold these
     * DbZipTask instances, which is why onTaskUpdated copies new values into the stored object
     * instead of swapping in a new one.
     */
    private HashMap<String, DbZipTask> zipTaskMap = new HashMap<>();

    /**
     * Set only when the context is a BaseActivity. The click handlers call showToast2 and
     * getString on it, so the adapter has to be created from such an activity.
     */
    private BaseActivity activity;

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        // Every data row is a SkinViewHolder because onCreateItem always builds one; the position
        // indexes getItems().
        bindItem((SkinViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup group, int viewType) {
        // viewType is passed along but unused, which matches getDataViewType returning 0 for every
        // row.
        return inflateViewHolder(group, viewType);
    }

    public SkinManagerAdapter(final Context context) {
        super(context);

        if (context instanceof BaseActivity) {
            activity = (BaseActivity) context;
        }
        this.downloadManager = DownloadController.getInstance();
        this.gameTaskStore = downloadManager.getGameTaskManager();
        this.zipTaskStore = downloadManager.getZipTaskManager();
        // Computed once here, since the width doesn't change between binds.
        itemCoverWidth = DensityUtils.dip2px(this.context, 160.0F);

    }

    /**
     * Replaces both lookup maps wholesale. Null or empty arguments leave the matching map empty,
     * and two task infos with the same game id keep the later one. notifyDataSetChanged then
     * rebinds every row against the new maps.
     */
    public void setTasks(List<DbGameTaskInfo> taskInfos, HashMap<String, DbZipTask> zipTasks) {
        taskInfoMap.clear();
        zipTaskMap.clear();
        if (!CommonUtil.isEmptyList(taskInfos)) {
            for (DbGameTaskInfo taskInfo : taskInfos) {
                taskInfoMap.put(taskInfo.getGameId(), taskInfo);
            }
        }
        if (!CommonUtil.isEmptyMap(zipTasks)) {
            zipTaskMap.putAll(zipTasks);
        }
        notifyDataSetChanged();
    }

    /**
     * Captured in onAttachedToRecyclerView so findTaskPosition can ask its layout manager for the
     * visible range; it is null until the adapter is attached.
     */
    private RecyclerView recyclerView;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    public SkinViewHolder inflateViewHolder(ViewGroup group, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_skin_manager_list, group, false);
        SkinViewHolder holder = new SkinViewHolder(itemView);
        return holder;
    }

    /**
     * The viewType parameter is used as the item's position in getItems(). Holders are recycled,
     * so each branch below sets the visibility and text of every view it relies on instead of
     * trusting layout defaults.
     */
    public void bindItem(final SkinViewHolder holder, int viewType) {

        final SkinManagerListEntity entity = (SkinManagerListEntity) getItems().get(viewType);

        // The default skin row hides the price, tag, progress and VIP views, shows defaultCover,
        // and returns before any download logic runs.
        if (entity.isDefaultSkin) { //如果是默认皮肤
            holder.nameText.setText("官方默认");
            holder.titleText.setText("免费");
            holder.subTitleText.setVisibility(View.GONE);
            holder.tagIcon.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.defaultCover.setVisibility(View.VISIBLE);
            holder.cover.setVisibility(View.INVISIBLE);
            holder.vipIcon.setVisibility(View.GONE);

            // An empty current skin name from SkinCompatManager means no external skin is applied.
            // The default row then shows the in-use state, and its button can't be clicked.
            if (TextUtils.isEmpty(SkinCompatManager.getInstance().getCurSkinName())) {
                holder.progressLayout.setBackgroundResource(R.drawable.bg_skin_list_btn_use);
                holder.progressText.setText("使用中");
                holder.progressLayout.setClickable(false);
            } else {
                holder.progressLayout.setBackgroundResource(R.drawable.bg_skin_list_btn);
                holder.progressText.setText("立即使用");
                holder.progressLayout.setClickable(true);
                holder.progressLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SkinCompatManager.getInstance().restoreDefaultTheme();

                        // The row and the saved skin name are reset 300 ms after SkinCompatManager.getInstance().restoreDefaultTheme(), on
                        // the app handler, and then the whole list refreshes.
                        U17App.getInstance().getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AppConfig.getInstance().saveSkinName("");
                                holder.progressLayout.setBackgroundResource(R.drawable.bg_skin_list_btn_use);
                                holder.progressText.setText("使用中");
                                holder.progressLayout.setClickable(false);
                                onDataChanged();
                            }
                        }, 300);
                    }
                });
            }
            return;
        }

        // Undoes the INVISIBLE cover and VISIBLE defaultCover that a recycled holder may still
        // carry from the default row.
        holder.cover.setVisibility(View.VISIBLE);
        holder.nameText.setText(entity.skinName);
        holder.defaultCover.setVisibility(View.GONE);
        //cover
        CoverImageRequest imageRequest = new CoverImageRequest(entity.cover, itemCoverWidth, AppConfig.IMAGE_REQUEST_CONFIG);

        // A new Fresco controller is built on every bind from the cover URL and itemCoverWidth,
        // with tap-to-retry off and animated covers playing on their own.
        AbstractDraweeController controller = holder.cover.getControllerBuilder()
                .setImageRequest(imageRequest)
                .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true)
                .build();

        holder.cover.setController(controller);
        // Resets the VIP icon, subtitle and progress that the branches below may turn on, so a
        // recycled holder starts hidden and at 0.
        holder.vipIcon.setVisibility(View.GONE);
        holder.subTitleText.setVisibility(View.GONE);
        holder.progressBar.setProgress(0);

        //上新标签
        if (entity.skinTag == 1) {
            holder.tagIcon.setVisibility(View.VISIBLE);
            holder.tagIcon.setImageResource(R.mipmap.icon_skin_new);
        } else if (entity.skinTag == 2) {
            holder.tagIcon.setVisibility(View.VISIBLE);
            holder.tagIcon.setImageResource(R.mipmap.icon_skin_new);
        } else {
            holder.tagIcon.setVisibility(View.GONE);
        }

        // titleText depends on skinType: type 1 is blank, type 2 shows prices chosen by
        // discountType, and type 3 shows a member-only label together with the VIP icon.
        if (entity.skinType == 1) { //免费
            holder.titleText.setText("");
        } else if (entity.skinType == 2) { //非免费
            if (entity.discountType == 1) { //非折扣
                holder.titleText.setText(entity.skinRealPrice + "妖气币");
            } else if (entity.discountType == 2) { //会员折扣 原价以及折扣后的价格都显示
                // The real price is written first so a null user still sees a price. After that,
                // members get the discounted real price plus the struck-through original price,
                // and everyone else gets the original price plus the member price with no strike.
                UserEntity userEntity = UserManager.getCurrentUser();
                holder.titleText.setText(entity.skinRealPrice + "妖气币");
                if (userEntity != null) {
                    if (userEntity.getGroupUser() == 1) {
                        holder.titleText.setText("会员" + entity.skinRealPrice + "妖气币");

                        holder.subTitleText.setVisibility(View.VISIBLE);
                        holder.subTitleText.setText(entity.skinOriginPrice + "妖气币");
                        // setFlags replaces all of the paint's flags, which is why anti-aliasing
                        // has to be turned back on by the next line.
                        holder.subTitleText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间加横线
                        holder.subTitleText.getPaint().setAntiAlias(true);

                    } else {
                        holder.titleText.setText(entity.skinOriginPrice + "妖气币");

                        holder.subTitleText.setVisibility(View.VISIBLE);
                        holder.subTitleText.setText("会员价格" + entity.skinRealPrice + "妖气币");
                        // Clears only the strike bit and keeps the other flags, because a recycled
                        // holder may still carry the strike from a member row.
                        holder.subTitleText.getPaint().setFlags(holder.subTitleText.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                        holder.subTitleText.getPaint().setAntiAlias(true);
                    }
                }
            } else if (entity.discountType == 3) { //限时
                holder.titleText.setText("限时" + entity.skinRealPrice + "妖气币");

                holder.subTitleText.setVisibility(View.VISIBLE);
                holder.subTitleText.setText(entity.skinOriginPrice + "妖气币");
                holder.subTitleText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间加横线
                holder.subTitleText.getPaint().setAntiAlias(true);
            }
        } else if (entity.skinType == 3) {//会员
            holder.titleText.setText("会员专属");
            holder.vipIcon.setVisibility(View.VISIBLE);
        }

        //无需购买时清除价格文本
        if (1 == entity.skinState) {
            holder.titleText.setText("");
            if (entity.skinType == 3) {
                holder.titleText.setText("会员专属");
            } else {
                holder.subTitleText.setText("");
            }
        }


        // Two-step lookup: skin id to DbGameTaskInfo, then that info's task id to DbZipTask. Both
        // stay null for a skin that has never been downloaded.
        DbZipTask zipTask = null;
        if (taskInfoMap.get(entity.getSkinId()) != null) {
            zipTask = zipTaskMap.get(taskInfoMap.get(entity.getSkinId()).getTaskId());
        }
        updateDownloadState(entity, taskInfoMap.get(entity.getSkinId()), zipTask, holder);

        // Progress is set again from the zip task after updateDownloadState; getProgressPercent
        // gives 100 for status 1.
        if (zipTask != null) {
            holder.progressBar.setProgress(getProgressPercent(zipTask));
        }

    }


    /**
     * Sets the button's background, text and click action. It first resets the progress bar and
     * clickability because holders are recycled. For skinState 1 it splits into the currently
     * applied skin and a download flow driven by the zip status; skinState 2 gives buy or
     * membership buttons. The status 1 case may set status 9 and call this method again.
     */
    public void updateDownloadState(final SkinManagerListEntity entity, final DbGameTaskInfo gameTaskInfo, final DbZipTask zipTask, final SkinViewHolder holder) {
        holder.progressBar.setVisibility(View.GONE);
        holder.progressLayout.setClickable(true);

        if (1 == entity.skinState) { //无需购买
            // The skin counts as applied when its name equals SkinCompatManager's current skin
            // name, and the button then stays locked in the in-use state.
            if (SkinCompatManager.getInstance().getCurSkinName().equals(entity.name)) {
                holder.progressLayout.setBackgroundResource(R.drawable.bg_skin_list_btn_use);
                if (entity.skinType == 3) {
                    holder.titleText.setText("会员专属");
                } else {
                    holder.titleText.setText("已下载");
                }
                holder.subTitleText.setVisibility(View.GONE);
                holder.progressText.setText("使用中");
                holder.progressLayout.setClickable(false);
                // For the applied skin, a version code that doesn't match the stored package, or a
                // festival layout version that doesn't match, makes the row prompt for an update.
                // Without a zip task there is nothing to mark, so the method stops after changing
                // the labels.
                if (!SkinApkLoader.isVersionCodeMatch(context, entity.name, entity.versionCode, AppConfig.getInstance().getFilesDirPath().concat(ComicCache.apkDir))
                        || !SkinApkLoader.isFestivalLayoutMatch(context, entity.layoutVersion)) {
                    holder.titleText.setText("当前皮肤需要更新，请更新");
                    holder.progressText.setText("立即更新");
                    if (zipTask == null) return;
                    // Marks the shared task status 9, restores the default theme, and refreshes
                    // the list 300 ms later. Once this skin is no longer the current one, the
                    // rebind goes through the download branch, where status 9 offers a restart.
                    zipTask.setStatus(9);
                    SkinCompatManager.getInstance().restoreDefaultTheme();
                    U17App.getInstance().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onDataChanged();
                        }
                    }, 300);

                }
            } else {
                // With no DbZipTask yet, the button starts a fresh download.
                if (zipTask == null) { //没有生成下载信息
                    holder.progressLayout.setBackgroundResource(R.drawable.bg_skin_list_btn);
                    holder.progressText.setText("下载皮肤");
                    holder.progressLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Without a download address, nothing is saved or started.
                            if (TextUtils.isEmpty(entity.address)) {
                                activity.showToast2("获取下载数据失败");
                                return;
                            }
                            // The new record uses the skin id as game id and
                            // TaskIds.skinTaskId(skinId) as task id, which are the keys of the two
                            // lookup maps.
                            final DbGameTaskInfo taskInfo = new DbGameTaskInfo();
                            taskInfo.setFileName(entity.name);
                            taskInfo.setTaskId(TaskIds.skinTaskId(entity.getSkinId()));
                            taskInfo.setApkPackage(entity.packageName);
                            taskInfo.setGameId(entity.getSkinId());
                            taskInfo.setGameUrl(entity.address);
                            taskInfo.setMimeType("");
                            taskInfo.setTotalBytes(entity.size);
                            taskInfo.setCover(entity.cover);
                            taskInfo.setTitle(entity.skinName);

                            // The record is saved and mapped before the network check. With no
                            // network, taskInfoMap holds it but zipTaskMap has no task for it yet,
                            // so the row still binds to the download button.
                            if (gameTaskStore.saveGameTask(taskInfo)) {
                                taskInfoMap.put(entity.getSkinId(), taskInfo);

                                if (!DensityUtils.isNetworkAvailable(activity)) {
                                    activity.showToast2(activity.getString(R.string.download_no_net_tip));
                                    return;
                                }
                                // On WIFI the task is created and started at once. On any other
                                // network the same steps wait for the success callback of the
                                // hosting SkinManagerActivity's requireLogin, so the context must
                                // be that activity or the cast throws.
                                if ("WIFI".equals(DensityUtils.getNetworkType(activity))) {

                                    if (downloadManager.createGameTask(taskInfo)) {
                                        downloadManager.startGameTask(entity.getSkinId());
                                        onItemChanged(holder.getAdapterPosition());
                                        // Stores the DbZipTask the controller created, so later
                                        // binds and onTaskUpdated can find this download.
                                        zipTaskMap.put(taskInfo.getTaskId(), zipTaskStore.getZipTaskById(taskInfo.getTaskId()));
                                    }

                                } else {
                                    ((SkinManagerActivity) context).requireLogin(new SkinManagerActivity.OnSuccessListener() {
                                        @Override
                                        public void onSuccess() {
                                            if (downloadManager.createGameTask(taskInfo)) {
                                                downloadManager.startGameTask(entity.getSkinId());
                                                onItemChanged(holder.getAdapterPosition());
                                                zipTaskMap.put(taskInfo.getTaskId(), zipTaskStore.getZipTaskById(taskInfo.getTaskId()));
                                            }
                                        }
                                    });
                                }
                            }

                        }
                    });
                } else {
                    // A zip task exists from here on. Without its game task info, the button gets
                    // no new listener.
                    if (gameTaskInfo == null) return;
                    final int status = zipTask.getStatus();
                    holder.progressBar.setVisibility(View.VISIBLE);
                    // The progress bar shows for every status in this branch; only the success
                    // path of case 1 hides it again.
                    holder.progressBar.setProgress(getProgressPercent(zipTask));

                    switch (status) {
                        // Statuses 2 through 5 all show the same pause button.
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            holder.progressText.setText("暂停");
                            holder.progressLayout.setBackgroundResource(R.drawable.bg_skin_list_btn_use);
                            holder.progressLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Sets status 0 on the shared object before calling
                                    // pauseGameTask, so the rebind from onItemChanged already
                                    // shows the continue button of case 0.
                                    zipTask.setStatus(0);
                                    downloadManager.pauseGameTask(gameTaskInfo.getGameId());
                                    onItemChanged(holder.getAdapterPosition());
                                }
                            });
                            break;
                        // Retry (status 6) and continue (status 0) act the same way: they check
                        // the network, set status 4, which falls in the pause group above, and
                        // call startGameTask by game id. Off WIFI they first wait for
                        // requireLogin's success.
                        case 6:
                            holder.progressText.setText("重试");
                            holder.progressLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!DensityUtils.isNetworkAvailable(activity)) {
                                        activity.showToast2(activity.getString(R.string.download_no_net_tip));
                                        return;
                                    }

                                    if ("WIFI".equals(DensityUtils.getNetworkType(activity))) {
                                        zipTask.setStatus(4);
                                        downloadManager.startGameTask(gameTaskInfo.getGameId());
                                        onItemChanged(holder.getAdapterPosition());
                                    } else {
                                        ((SkinManagerActivity) context).requireLogin(new SkinManagerActivity.OnSuccessListener() {
                                            @Override
                                            public void onSuccess() {
                                                zipTask.setStatus(4);
                                                downloadManager.startGameTask(gameTaskInfo.getGameId());
                                                onItemChanged(holder.getAdapterPosition());
                                            }
                                        });
                                    }

                                }
                            });
                            break;
                        case 0:
                            holder.progressText.setText("继续");
                            holder.progressLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!DensityUtils.isNetworkAvailable(activity)) {
                                        activity.showToast2(activity.getString(R.string.download_no_net_tip));
                                        return;
                                    }

                                    if ("WIFI".equals(DensityUtils.getNetworkType(activity))) {
                                        zipTask.setStatus(4);
                                        downloadManager.startGameTask(gameTaskInfo.getGameId());
                                        onItemChanged(holder.getAdapterPosition());
                                    } else {
                                        ((SkinManagerActivity) context).requireLogin(new SkinManagerActivity.OnSuccessListener() {
                                            @Override
                                            public void onSuccess() {
                                                zipTask.setStatus(4);
                                                downloadManager.startGameTask(gameTaskInfo.getGameId());
                                                onItemChanged(holder.getAdapterPosition());
                                            }
                                        });
                                    }
                                }
                            });
                            break;
                        // For a finished download, the stored package is checked in this order:
                        // package name, version code, festival layout version, MD5. A failed check
                        // writes its message, sets status 9 and calls this method again. Because
                        // case 9 leaves titleText and progressText untouched, the message stays
                        // and only a restart handler is added.
                        case 1: //下载成功
                            holder.subTitleText.setVisibility(View.GONE);
                            if (!SkinApkLoader.isPackageNameMatch(context, entity.packageName, entity.name, AppConfig.getInstance().getFilesDirPath().concat(ComicCache.apkDir))) {
                                holder.titleText.setText("当前皮肤版本需要更新，请更新");
                                holder.progressText.setText("更新");
                                zipTask.setStatus(9);
                                updateDownloadState(entity, gameTaskInfo, zipTask, holder); //重新更新
                            } else if (!SkinApkLoader.isVersionCodeMatch(context, entity.name, entity.versionCode, AppConfig.getInstance().getFilesDirPath().concat(ComicCache.apkDir))) {
                                // A stored version lower than the expected one means an update is
                                // available; any other mismatch asks for a retry. For example,
                                // stored 3 against expected 5 shows the update text, while stored
                                // 6 shows retry.
                                if (SkinApkLoader.getApkVersionCode(context, entity.name, AppConfig.getInstance().getFilesDirPath().concat(ComicCache.apkDir)) < entity.versionCode) {
                                    holder.titleText.setText("当前皮肤版本可更新，请更新");
                                    holder.progressText.setText("立刻更新");
                                } else {
                                    holder.titleText.setText("更换失败，请重试");
                                    holder.progressText.setText("重试");
                                }
                                zipTask.setStatus(9);
                                // If the skin being invalidated is the one applied, the default
                                // theme is restored before the row is rebound.
                                if (SkinCompatManager.getInstance().getCurSkinName().equals(gameTaskInfo.getFileName())) {
                                    SkinCompatManager.getInstance().restoreDefaultTheme();
                                }
                                updateDownloadState(entity, gameTaskInfo, zipTask, holder);

                            } else if (!SkinApkLoader.isFestivalLayoutMatch(context, entity.layoutVersion)) {
                                holder.titleText.setText("当前皮肤需要更新，请更新");
                                holder.progressText.setText("更新");
                                zipTask.setStatus(9);
                                if (SkinCompatManager.getInstance().getCurSkinName().equals(gameTaskInfo.getFileName())) {
                                    SkinCompatManager.getInstance().restoreDefaultTheme();
                                }
                                updateDownloadState(entity, gameTaskInfo, zipTask, holder);
                            } else if (!SkinApkLoader.isMd5Match(entity.skinApkMd5, entity.name, AppConfig.getInstance().getFilesDirPath().concat(ComicCache.apkDir))) {
                                holder.titleText.setText("皮肤包数据丢失，请重新下载");
                                holder.progressText.setText("重试");
                                zipTask.setStatus(9);
                                updateDownloadState(entity, gameTaskInfo, zipTask, holder); //重新更新
                            } else {
                                // All checks passed, so the button applies this skin.
                                if (entity.skinType == 3) {
                                    holder.titleText.setText("会员专属");
                                } else {
                                    holder.titleText.setText("已下载");
                                }
                                holder.progressText.setText("立即使用");
                                holder.progressBar.setVisibility(View.GONE);
                                holder.progressLayout.setBackgroundResource(R.drawable.bg_skin_list_btn);
                                holder.progressLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The loadSkin callbacks act on the holder captured at
                                        // bind time. onStart locks the button. onSuccess saves the
                                        // name in AppConfig and refreshes the whole list so every
                                        // row rebinds against the new current skin. onFailed sets
                                        // status 9 and rebinds this row so it offers a retry.
                                        SkinCompatManager.getInstance().loadSkin(entity.name, new SkinCompatManager.SkinLoaderListener() {
                                            @Override
                                            public void onStart() {
                                                holder.progressText.setText("正在更换皮肤");
                                                holder.progressLayout.setBackgroundResource(R.drawable.bg_skin_list_btn_use);
                                                holder.progressLayout.setClickable(false);
                                            }

                                            @Override
                                            public void onSuccess() {
                                                holder.progressText.setText("使用中");
                                                AppConfig.getInstance().saveSkinName(entity.name);
                                                holder.progressLayout.setBackgroundResource(R.drawable.bg_skin_list_btn_use);
                                                holder.progressLayout.setClickable(false);

                                                onDataChanged();
                                            }

                                            @Override
                                            public void onFailed(String msg) {
                                                if (LogUtils.DEBUG) {
                                                    Log.i("skinmanager", "onFailed: 更换失败  msg：" + msg);
                                                }
                                                holder.titleText.setText("更换失败，请重试");
                                                holder.progressText.setText("重试");
                                                holder.progressLayout.setBackgroundResource(R.drawable.bg_skin_list_btn);
                                                holder.progressLayout.setClickable(true);

                                                zipTask.setStatus(9);
                                                onItemChanged(holder.getAdapterPosition());
                                            }
                                        }, 2147483547);
                                    }
                                });
                            }
                            break;
                        // Needs a fresh download: the click sets status 4 and calls
                        // restartGameTask rather than startGameTask, with the same network and
                        // requireLogin gating as the other buttons.
                        case 9: //需要重新下载
                            if (gameTaskInfo == null) return;
                            holder.progressLayout.setBackgroundResource(R.drawable.bg_skin_list_btn);
                            holder.progressLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!DensityUtils.isNetworkAvailable(activity)) {
                                        activity.showToast2(activity.getString(R.string.download_no_net_tip));
                                        return;
                                    }

                                    if ("WIFI".equals(DensityUtils.getNetworkType(activity))) {
                                        zipTask.setStatus(4);
                                        downloadManager.restartGameTask(gameTaskInfo.getGameId());
                                        onItemChanged(holder.getAdapterPosition());
                                    } else {
                                        ((SkinManagerActivity) context).requireLogin(new SkinManagerActivity.OnSuccessListener() {
                                            @Override
                                            public void onSuccess() {
                                                zipTask.setStatus(4);
                                                downloadManager.restartGameTask(gameTaskInfo.getGameId());
                                                onItemChanged(holder.getAdapterPosition());
                                            }
                                        });
                                    }
                                }
                            });
                            break;
                        default:
                            break;
                    }
                }
            }

        } else if (2 == entity.skinState) {
            if (entity.skinType == 2) { //非免费
                holder.progressLayout.setBackgroundResource(R.drawable.bg_skin_list_btn_pay);
                holder.progressText.setText("立即购买");
                holder.progressLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The price is the real price by default. With the member discount,
                        // non-members pay the original price, while members and a null user pay
                        // the real price. For example, with real 80 and original 100, a non-member
                        // is charged 100.
                        int payPrice = entity.skinRealPrice;
                        if (entity.discountType == 2) { //会员折扣 原价以及折扣后的价格都显示
                            UserEntity userEntity = UserManager.getCurrentUser();
                            if (userEntity != null) {
                                if (userEntity.getGroupUser() == 1) {
                                    payPrice = entity.skinRealPrice;
                                } else {
                                    payPrice = entity.skinOriginPrice;
                                }
                            }
                        }
                        Bundle bundle = new Bundle();
                        //绑定标签
                        bundle.putInt("ui_tag", 13);
                        bundle.putInt("timed_reading_price_tag", payPrice);
                        bundle.putInt("skin_id_tag", entity.id);

                        BasePayActivity.startPayForResult(context, 4097, bundle);
                    }
                });
            } else if (entity.skinType == 3) { //会员
                holder.progressLayout.setBackgroundResource(R.drawable.bg_skin_list_btn_vip);
                holder.progressText.setText("开通会员");
                holder.progressLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("is_show_head_image", false);
                        //绑定标签
                        bundle.putInt("ui_tag", 10);
                        BasePayActivity.startPayForResult(context, 4097, bundle);
                    }
                });
            }
        }
    }


    /**
     * Status 1 always gives 100. Otherwise currBytes is multiplied by 100 as a long, divided as a
     * float by total bytes, and truncated. For example, 512 of 2048 bytes gives 51200 / 2048 = 25.
     */
    private int getProgressPercent(DbZipTask zipTask) {
        if (zipTask.getStatus().intValue() == 1) {
            return 100;
        } else {
            return (int) ((((float) (zipTask.getCurrBytes() * 100L)) / zipTask.getTotalBytes().longValue()));
        }
    }

    //下载任务更新回调
    public void onTaskUpdated(final DbZipTask zipTask) {
        // Only tasks already in zipTaskMap are updated, and their values are copied into the
        // stored instance so that bound handlers and the next bind both see them. The position
        // search covers visible rows only; an off-screen row just picks up the new data when it is
        // next bound.
        DbZipTask existZipTask = zipTaskMap.get(zipTask.getTaskId());
        int position = findTaskPosition(zipTask);
        if (existZipTask != null) {
            if (existZipTask.getStatus().intValue() != zipTask.getStatus().intValue()) { //状态不一致时同步
                existZipTask.setStatus(zipTask.getStatus());
            }
            existZipTask.setCurrBytes(zipTask.getCurrBytes());
            existZipTask.setTotalBytes(zipTask.getTotalBytes());
            existZipTask.setErrorCode(zipTask.getErrorCode());
            existZipTask.setErrorInfo(zipTask.getErrorInfo());
            if (position != -1) {
                onItemChanged(position);
            }
        }
    }

    /**
     * Works only with a LinearLayoutManager. It scans the visible positions for the row whose
     * skin's task info has the same task id, and returns -1 when the adapter isn't attached, the
     * manager is another kind, or the row isn't visible.
     */
    private int findTaskPosition(DbZipTask task) {
        LinearLayoutManager mLinearLayoutManager = null;
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                mLinearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            }
        }
        if (mLinearLayoutManager == null) {
            return -1;
        }
        int firstIndex = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastIndex = mLinearLayoutManager.findLastVisibleItemPosition();
        DbGameTaskInfo gameTaskInfo = null;
        for (int i = firstIndex; i <= lastIndex; i++) {
            SkinManagerListEntity entity = (SkinManagerListEntity) getItem(i);
            if (entity != null) {
                gameTaskInfo = taskInfoMap.get(entity.getSkinId());
            }
            if (gameTaskInfo != null && gameTaskInfo.getTaskId().equals(task.getTaskId())) {
                return i;
            }
        }
        return -1;
    }

    //暂停全部
    public void pauseAll() {
        // Sets status 0 on every cached zip task and rebinds all rows, so each download row shows
        // the continue button. DownloadController is not called here.
        if (zipTaskMap == null) {
            return;
        }
        for (Map.Entry<String, DbZipTask> entry : zipTaskMap.entrySet()) {
            entry.getValue().setStatus(0);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getDataViewType(int position) {
        return 0;
    }


    /**
     * Looks up the views of item_skin_manager_list once per holder. The fields are public so
     * bindItem and updateDownloadState can set them directly.
     */
    public class SkinViewHolder extends RecyclerView.ViewHolder {
        public U17DraweeView cover;
        public ImageView tagIcon;
        public TextView nameText;
        public TextView titleText;
        public ImageView vipIcon;
        public TextView subTitleText;
        public TextView progressText;
        public ProgressBar progressBar;
        public View progressLayout;
        public ImageView defaultCover;

        public SkinViewHolder(View convertView) {
            super(convertView);
            cover = (U17DraweeView) convertView.findViewById(R.id.iv_skin_image);
            tagIcon = (ImageView) convertView.findViewById(R.id.iv_skin_image_tag);
            nameText = (TextView) convertView.findViewById(R.id.tv_skin_name);
            titleText = (TextView) convertView.findViewById(R.id.tv_skin_title);
            subTitleText = (TextView) convertView.findViewById(R.id.tv_skin_sub_title);
            progressBar = (ProgressBar) convertView.findViewById(R.id.pb_skin_load_progress);
            progressText = (TextView) convertView.findViewById(R.id.tv_skin_load_progress);
            progressLayout = convertView.findViewById(R.id.rl_skin_load_progress);
            defaultCover = (ImageView) convertView.findViewById(R.id.iv_default_skin_cover);
            vipIcon = (ImageView) convertView.findViewById(R.id.iv_vip_icon);
        }
    }
}
