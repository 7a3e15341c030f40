/*
 * Lists skin packages with their download progress and a per-row action button, and lets the user
 * select rows in edit mode. updateData takes task infos, their zip tasks keyed by task id, and the
 * server skin entities. It keeps map entries only for infos that have a task and passes the list
 * to the selection base class. onBindItem fills each row from its zip task, and updateActionState
 * turns the task status into pause, resume, retry or redownload actions. For a finished task,
 * updateActionState also checks the installed package and offers to apply the skin. Click handlers
 * and onTaskUpdated change the shared task objects in place and rebind only the affected row. A
 * pay or membership click remembers the skin, and a later updateSelectionState call marks it
 * owned.
 */
package app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.activitys.BasePayActivity;
import com.u17.comic.phone.activitys.SkinManagerActivity;
import com.u17.comic.phone.service.SkinApkLoader;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.AppConfig;
import com.u17.configs.ListUtils;
import com.u17.database.dao4download.DbGameTaskInfo;
import com.u17.database.dao4download.DbZipTask;
import com.u17.downloader.DownloadController;
import com.u17.downloader.GameTaskComparator;
import com.u17.loader.entitys.SkinManagerListEntity;
import com.u17.utils.DensityUtils;
import com.u17.utils.LogUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.cache.ComicCache;
import com.u17.commonui.drawee.ImageLoaderDraweeControllerBuilder;
import com.u17.loader.imageloader.SizedImageRequest;
import skin.support.SkinCompatManager;

public class SkinDownloadAdapter extends SelectionAdapter<DbGameTaskInfo, SkinDownloadAdapter.DownloadViewHolder> {

    /**
     * Same object as activity, but typed as Context. It is used for color lookup and for the cast
     * to SkinManagerActivity when a download is started on a network other than WiFi.
     */
    private Context hostContext;
    private BaseActivity activity;
    /**
     * Keyed by game id. Filled in updateData only for infos whose task was found; removeTask
     * deletes single entries.
     */
    private HashMap<String, DbGameTaskInfo> taskInfoMap = new HashMap<>();
    private DownloadController downloader;
    /**
     * Keyed by task id string. Rows read these task objects, and click handlers and onTaskUpdated
     * change them in place, so a row's shown state follows these objects until the next
     * updateData.
     */
    private HashMap<String, DbZipTask> taskMap = new HashMap<>();
    private HashMap<String, Integer> progressMap = new HashMap<>();
    /**
     * Saved when the adapter is attached; without it, findVisibleTaskPosition returns -1 and
     * onTaskUpdated refreshes no row.
     */
    private RecyclerView recyclerView;
    /**
     * Replaced in full by updateData. findSkinByName scans it to match a row's file name to its
     * price, type, package data and ownership state.
     */
    private List<SkinManagerListEntity> skinList = new ArrayList<>();
    /**
     * Each pay or membership click overwrites this, so updateSelectionState can only mark the skin
     * clicked last.
     */
    private String pendingFileName; // 记录发起购买的皮肤文件名
    /**
     * The pattern prints two decimals, e.g. 1536 k/s gives 1536/1024 = 1.5, shown as 1.50.
     */
    DecimalFormat decimalFormat = new DecimalFormat("#.00");

    public SkinDownloadAdapter(Context context) {
        super(context);
        this.hostContext = context;
        // The context must be a BaseActivity, or this cast throws ClassCastException. Toasts and
        // network checks in the click handlers go through it.
        this.activity = (BaseActivity) context;
        downloader = U17App.getInstance().getDownloader();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Keeps the attached list so visible positions can be read when tasks update.
        this.recyclerView = recyclerView;
    }

    /**
     * Replaces all row data. An info gets map entries only when the incoming task map holds its
     * task, but every info still goes to the base class.
     */
    public void updateData(List<DbGameTaskInfo> gameTaskInfos, HashMap<String, DbZipTask> taskMap,
                           SparseArray<GameTaskComparator> trueComparators, HashMap<DbGameTaskInfo, Integer> progressInfoMap,
                           List<SkinManagerListEntity> skinList) {
        // Both maps are rebuilt from scratch. Tasks missing from the new data stop receiving
        // onTaskUpdated changes.
        this.taskInfoMap.clear();
        this.taskMap.clear();
        this.skinList = skinList;
        if (!ListUtils.isEmpty(gameTaskInfos)) {
            for (DbGameTaskInfo info : gameTaskInfos) {
                // Converts the info's task id to its string form for the lookup, since the
                // incoming map has String keys.
                DbZipTask task = taskMap.get(info.getTaskId() + "");
                // An info without a task still goes to setData below, but gets no map entry, so
                // onBindItem leaves its row unfilled.
                if (task != null) {
                    this.taskMap.put(task.getTaskId(), task);
                    this.taskInfoMap.put(info.getGameId(), info);
                }
            }
        }
        // Hands the full list to SelectionAdapter. getItem, getItemState and setItemChecked later
        // read the rows and their checked state from there.
        super.setData(gameTaskInfos, trueComparators, progressInfoMap);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_skin_download_manager, parent, false);
        return new DownloadViewHolder(view);
    }

    /**
     * Fills one row. If the info or its task is missing, the method returns before touching any
     * view. Edit mode shows only a checkbox. Otherwise the action button follows the skin entity's
     * purchase state or the task status.
     */
    @Override
    public void onBindItem(DownloadViewHolder holder, int i) {
        final DbGameTaskInfo info = getItem(i);
        if (info == null) return;
        final DbZipTask task = taskMap.get(info.getTaskId());
        if (task == null) return;

        holder.nameText.setText(info.getTitle());
        // Size text comes from whole-MiB byte counts, such as "5M/10M".
        holder.progressText.setText(formatSizeText(task));
        holder.progressBar.setProgress(0);
        // Requests the cover at 160dp, converted to pixels for this device.
        SizedImageRequest imageRequest = new SizedImageRequest(info.getCover(), DensityUtils.dip2px(context, 160f), AppConfig.IMAGE_REQUEST_CONFIG);
        AbstractDraweeController controller =
                        ((ImageLoaderDraweeControllerBuilder)
                                holder.cover.getControllerBuilder()
                                        .setImageRequest(imageRequest))
                                .setTapToRetryEnabled(false)
                        .setAutoPlayAnimations(true)
                .build();
        holder.cover.setController(controller);

        // 获得对应的皮肤实体
        final SkinManagerListEntity skinEntity = findSkinByName(info.getFileName());
        // In edit mode the action button is hidden and made unclickable, so a tap cannot start a
        // download or payment while rows are being selected.
        if (isEditable()) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.actionView.setVisibility(View.GONE);
            holder.progressBar.setProgress(calcProgress(task));
            // The listener is set before setChecked below, so restoring the box can fire it. It
            // then writes the same value back through setItemChecked.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                @Instrumented
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                    setItemChecked(info, isChecked);
                }
            });
            holder.actionView.setClickable(false);
            // A getItemState value of 2 shows as checked; any other value shows as unchecked.
            if (getItemState(info) == 2) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.actionView.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(calcProgress(task));
            holder.actionView.setClickable(true);

            // skinState 1 sends the row to the download and apply states. Otherwise, skinType 2
            // shows a buy button with the price and type 3 a membership button. Any other type
            // with skinState not 1 gets no new click handler in this bind.
            if (skinEntity != null) {
                if (skinEntity.skinState == 1) {
                    updateActionState(info, task, holder);
                } else if (skinEntity.skinType == 2) {
                    // 付费皮肤
                    holder.actionView.setBackgroundResource(R.drawable.bg_skin_list_btn_pay);
                    holder.actionText.setText("立即购买");
                    holder.progressBar.setVisibility(View.GONE);
                    // Shows the discounted price from the entity, in place of the size text.
                    holder.progressText.setText(skinEntity.skinRealPrice + "妖气币)");
                    holder.actionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            // Remembers which skin was being bought, so a later
                            // updateSelectionState call can mark it owned.
                            pendingFileName = info.getFileName();
                            Bundle bundle = new Bundle();
                            bundle.putInt("ui_tag", 13);
                            bundle.putInt("timed_reading_price_tag", skinEntity.skinRealPrice);
                            bundle.putInt("skin_id_tag", skinEntity.id);
                            // Opens the pay screen for a result with request code 4097. The bundle
                            // carries the price and the skin id.
                            BasePayActivity.startPayForResult(context, 4097, bundle);
                        }
                    });
                } else if (skinEntity.skinType == 3) {
                    // VIP皮肤
                    holder.actionView.setBackgroundResource(R.drawable.bg_skin_list_btn_vip);
                    holder.actionText.setText("开通会员");
                    holder.progressBar.setVisibility(View.GONE);
                    holder.actionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            // Same bookkeeping as the buy button, so a finished membership also
                            // marks this skin through updateSelectionState.
                            pendingFileName = info.getFileName();
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("is_show_head_image", false);
                            bundle.putInt("ui_tag", 10);
                            BasePayActivity.startPayForResult(context, 4097, bundle);
                        }
                    });
                }
            } else {
                // 皮肤列表中没有对应实体
                updateActionState(info, task, holder);
            }
        }
    }

    public void updateSelectionState() {
        // 更新发起购买的皮肤的状态
        SkinManagerListEntity skinEntity = findSkinByName(pendingFileName);
        if (skinEntity != null) {
            // skinState 1 makes onBindItem route this row through updateActionState instead of the
            // pay buttons on its next bind.
            skinEntity.skinState = 1;
            // 此处刷新列表界面
            onDataChanged();
        }

    }


    private String formatSizeText(DbZipTask task) {
        // Each size is floored to whole MiB by long division before the cast. For example,
        // 5,767,168 of 10,485,760 bytes gives 5 and 10, shown as "5M/10M".
        double downloadSize = (int) ((task.getCurrBytes().longValue()) / 1024 / 1024);
        double totalSize = (int) ((task.getTotalBytes().longValue()) / 1024 / 1024);
        int downloadSizeInt = (int) downloadSize;
        int totalSizeInt = (int) totalSize;
        // Equal whole-MiB values show a single number. A finished 10 MiB task shows "10M", and so
        // does a task whose two sizes floor to the same value mid-download.
        if (downloadSizeInt == totalSizeInt) {
            return downloadSizeInt + "M";
        } else {
            return downloadSizeInt + "M/" + totalSizeInt + "M";
        }
    }

    // 格式化网速
    private String dispatchModeChanged(int speed) {
        String text;
        if (speed <= 0) {
            text = "00/00";
        } else if (speed < 1024) {
            text = speed + "k/s";
        } else {
            double cSpeed = speed;
            cSpeed /= 1024;
            text = decimalFormat.format(cSpeed) + "m/s";
        }
        return text;
    }

    /**
     * Sets the action button from the task status. A failed check on a finished task sets status 9
     * and calls this method again, so the row ends up with the redownload handler. Statuses
     * without a case leave the button as it was.
     */
    private void updateActionState(final DbGameTaskInfo info, final DbZipTask task, final DownloadViewHolder holder) {
        switch (task.getStatus()) {
            case 2:
            case 3:
            case 4:
            // Statuses 2 through 5 all show the pause button.
            case 5: {
                // 下载中，按钮显示暂停
                holder.actionText.setText("暂停");
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // The status is set locally to 0 before the pause call. The rebind below
                        // then takes the resume branch without waiting for a downloader callback.
                        task.setStatus(0);
                        downloader.pauseGameTask(info.getGameId());
                        onItemChanged(holder.getAdapterPosition());
                    }
                });
                break;
            }
            // calcProgress also reports this status as 100. The installed package is checked
            // against the server entity in a fixed order: package name, version code, layout
            // version, then md5. Each failure sets status 9 and falls through to the redownload
            // handler, keeping the texts written here.
            case 1: {
                if (info == null) return;
                SkinManagerListEntity visible = findSkinByName(info.getFileName());
                if (visible == null) return;

                // A package-name mismatch returns right after the recursive call, so the later
                // checks never run.
                if (!SkinApkLoader.isPackageNameMatch(context, visible.packageName, visible.name, AppConfig.getInstance().getFilesDirPath().concat(ComicCache.apkDir))) {
                    // 包名不匹配，需要更新
                    holder.progressText.setText("当前皮肤版本需要更新，请更新");
                    holder.actionText.setText("更新");
                    task.setStatus(9);
                    updateActionState(info, task, holder);
                    return;
                }
                // 依次校验版本、布局版本与md5
                if (!SkinApkLoader.isVersionCodeMatch(context, visible.name, visible.versionCode, AppConfig.getInstance().getFilesDirPath().concat(ComicCache.apkDir))) {
                    // Tells a local apk older than the server version, which is offered as an
                    // update, apart from any other version mismatch, which is shown as a failed
                    // change.
                    if (SkinApkLoader.getApkVersionCode(context, visible.name, AppConfig.getInstance().getFilesDirPath().concat(ComicCache.apkDir)) < visible.versionCode) {
                        // 本地apk版本低于服务端版本
                        holder.progressText.setText("当前皮肤版本可更新");
                        holder.actionText.setText("立刻更新");
                    } else {
                        holder.progressText.setText("更换失败，请重试");
                        holder.actionText.setText("重试");
                    }
                    task.setStatus(9);
                    // 若当前使用的正是该皮肤
                    if (SkinCompatManager.getInstance().getCurSkinName().equals(info.getFileName())) {
                        SkinCompatManager.getInstance().restoreDefaultTheme();
                    }
                    updateActionState(info, task, holder);
                } else if (!SkinApkLoader.isFestivalLayoutMatch(context, visible.layoutVersion)) {
                    holder.progressText.setText("当前皮肤需要更新，请更新");
                    holder.actionText.setText("更新");
                    task.setStatus(9);
                    // 若当前使用的正是该皮肤
                    if (SkinCompatManager.getInstance().getCurSkinName().equals(info.getFileName())) {
                        SkinCompatManager.getInstance().restoreDefaultTheme();
                    }
                    updateActionState(info, task, holder);
                } else if (!SkinApkLoader.isMd5Match(visible.skinApkMd5, visible.name, AppConfig.getInstance().getFilesDirPath().concat(ComicCache.apkDir))) {
                    holder.progressText.setText("皮肤包数据丢失，请重新下载");
                    holder.actionText.setText("重新下载");
                    task.setStatus(9);
                    updateActionState(info, task, holder);
                } else {
                    // 检错完成 为正常皮肤
                    if (SkinCompatManager.getInstance().getCurSkinName().equals(info.getFileName())) {
                        // The row whose file name equals SkinCompatManager.getInstance().getCurSkinName() is shown in use and is not
                        // clickable. All other verified rows get a use button.
                        holder.progressBar.setVisibility(View.GONE);
                        holder.actionView.setBackgroundResource(R.drawable.bg_skin_list_btn_use);
                        holder.actionText.setText("使用中");
                        holder.actionView.setClickable(false);
                    } else {
                        holder.progressBar.setVisibility(View.GONE);
                        holder.actionView.setBackgroundResource(R.drawable.bg_skin_list_btn);
                        holder.actionText.setText("立即使用");
                        holder.actionView.setClickable(true);
                        holder.actionView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                // 切换皮肤资源
                                SkinCompatManager.getInstance().loadSkin(info.getFileName(), new SkinCompatManager.SkinLoaderListener() {
                                    @Override
                                    public void onStart() {
                                        holder.actionText.setText("正在更换皮肤");
                                        holder.actionView.setBackgroundResource(R.drawable.bg_skin_list_btn_use);
                                        holder.actionView.setClickable(false);
                                    }

                                    @Override
                                    public void onSuccess() {
                                        // Saves the chosen skin name in the app config, in
                                        // addition to SkinCompatManager's own record.
                                        AppConfig.getInstance().setCurrentSkinName(info.getFileName());
                                        holder.actionText.setText("使用中");
                                        holder.actionView.setBackgroundResource(R.drawable.bg_skin_list_btn_use);
                                        holder.actionView.setClickable(false);
                                        onDataChanged();
                                    }

                                    @Override
                                    public void onFailed(String msg) {
                                        if (LogUtils.DEBUG) {
                                            Log.i("skinmanager", "onFailed: 更换失败  msg：" + msg);
                                        }
                                        holder.progressText.setText("更换失败，请重试");
                                        holder.actionText.setText("重试");
                                        holder.actionView.setBackgroundResource(R.drawable.bg_skin_list_btn);
                                        holder.actionView.setClickable(true);
                                        // Status 9 plus a rebind sends the row through the status
                                        // 9 branch, which attaches the redownload handler.
                                        task.setStatus(9);
                                        onItemChanged(holder.getAdapterPosition());
                                    }
                                }, 2147483547);
                            }
                        });
                    }
                }
                break;
            }
            // Resume: with no network a toast is shown. On WiFi the download starts at once. On
            // any other network type, the host activity's requireLogin must succeed first, and
            // hostContext must be a SkinManagerActivity for that cast.
            case 0: {
                holder.actionText.setText("继续");
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.actionText.setTextColor(ContextCompat.getColor(hostContext, com.u17.downloader.R.color.white));
                //绘制图标  继续
                holder.actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (!DensityUtils.isNetworkAvailable(activity)) {
                            activity.showToast2(activity.getString(R.string.download_no_net_tip));
                        } else if ("WIFI".equals(DensityUtils.getNetworkType(activity))) {
                            // 4 falls in the 2 to 5 range, so the rebind shows the pause button
                            // right away.
                            task.setStatus(4);
                            downloader.startGameTask(info.getGameId());
                            onItemChanged(holder.getAdapterPosition());
                        } else {
                            ((SkinManagerActivity) hostContext).requireLogin(new SkinManagerActivity.OnSuccessListener() {
                                @Override
                                public void onSuccess() {
                                    task.setStatus(4);
                                    downloader.startGameTask(info.getGameId());
                                    onItemChanged(holder.getAdapterPosition());
                                }
                            });
                        }
                    }
                });
            }
            break;
            // Same network rules as the resume case, but the text color is not changed here.
            case 6: {
                //绘制图标  重试
                holder.actionText.setText("重试");
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (!DensityUtils.isNetworkAvailable(activity)) {
                            activity.showToast2(activity.getString(R.string.download_no_net_tip));
                        } else if ("WIFI".equals(DensityUtils.getNetworkType(activity))) {
                            task.setStatus(4);
                            downloader.startGameTask(info.getGameId());
                            onItemChanged(holder.getAdapterPosition());
                        } else {
                            ((SkinManagerActivity) hostContext).requireLogin(new SkinManagerActivity.OnSuccessListener() {
                                @Override
                                public void onSuccess() {
                                    task.setStatus(4);
                                    downloader.startGameTask(info.getGameId());
                                    onItemChanged(holder.getAdapterPosition());
                                }
                            });
                        }
                    }
                });
            }
            break;
            // Reached directly or through the recursive calls above. Labels are not set here, so
            // they keep what the status 1 checks or onFailed wrote. The click calls
            // restartGameTask rather than startGameTask.
            case 9: {
                // 校验失败，点击后重新下载
                if (info == null) return;
                holder.actionView.setBackgroundResource(R.drawable.bg_skin_list_btn);
                holder.actionView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (!DensityUtils.isNetworkAvailable(activity)) {
                            activity.showToast2(activity.getString(R.string.download_no_net_tip));
                        } else if ("WIFI".equals(DensityUtils.getNetworkType(activity))) {
                            task.setStatus(4);
                            // 重新下载
                            downloader.restartGameTask(info.getGameId());
                            onItemChanged(holder.getAdapterPosition());
                        } else {
                            ((SkinManagerActivity) hostContext).requireLogin(new SkinManagerActivity.OnSuccessListener() {
                                @Override
                                public void onSuccess() {
                                    task.setStatus(4);
                                    downloader.restartGameTask(info.getGameId());
                                    onItemChanged(holder.getAdapterPosition());
                                }
                            });
                        }
                    }
                });
            }
            break;
            default:
                break;
        }
    }

    /**
     * Linear scan by exact name. The first match wins if names repeat, and null is returned when
     * nothing matches.
     */
    private SkinManagerListEntity findSkinByName(String fileName) {
        for (SkinManagerListEntity entity : skinList) {
            if (entity.name.equals(fileName)) return entity;
        }
        return null;
    }

    /**
     * Takes downloader updates for one task. Fields are copied into the task object the row
     * already holds, so handlers captured at bind time see the new status too. Unknown task ids
     * are ignored. Rows off screen are not refreshed; they show the new values when next bound.
     */
    public void onTaskUpdated(DbZipTask task, int errorCode) {
        DbZipTask exist = taskMap.get(task.getTaskId());
        int position = findVisibleTaskPosition(task);
        if (exist != null) {
            if (exist.getStatus().intValue() != task.getStatus().intValue()) {
                exist.setStatus(task.getStatus());
            }
            exist.setCurrBytes(task.getCurrBytes());
            exist.setTotalBytes(task.getTotalBytes());
            exist.setErrorCode(task.getErrorCode());
            exist.setErrorInfo(task.getErrorInfo());
            if (position != -1) {
                onItemChanged(position);
            }
        }
    }

    /**
     * Searches only from the first to the last visible position of a LinearLayoutManager and
     * matches by task id. Returns -1 when the list is not attached, uses another layout manager,
     * or the row is off screen.
     */
    private int findVisibleTaskPosition(DbZipTask task) {
        LinearLayoutManager layoutManager = null;
        if (recyclerView != null
                && (recyclerView.getLayoutManager() != null)
                && (recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        }
        if (layoutManager == null) {
            return -1;
        }
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; ++i) {
            DbGameTaskInfo indexTask = getItem(i);
            if (indexTask != null && indexTask.getTaskId().equals(task.getTaskId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A finished task (status 1) shows 100 whatever its byte counts. Otherwise the percent of
     * bytes is cut down to a whole number: 3,000 of 8,000 bytes gives 37.
     */
    private int calcProgress(DbZipTask task) {
        if (task.getStatus().intValue() == 1) {
            return 100;
        }
        int currProgress = (int) ((float) (task.getCurrBytes() * 100) / task.getTotalBytes());
        return currProgress;
    }

    /**
     * Removes the row through the base class and drops both map entries, so later onTaskUpdated
     * calls for this task are ignored.
     */
    public void removeTask(DbGameTaskInfo task) {
        removeItem(task);
        taskInfoMap.remove(task.getGameId());
        taskMap.remove(task.getTaskId());
    }


    /**
     * Looks up every row view once at creation; onBindItem only writes to these fields.
     */
    class DownloadViewHolder extends RecyclerView.ViewHolder {

        public U17DraweeView cover;
        public TextView nameText;
        public TextView progressText;
        public ProgressBar progressBar;
        public TextView actionText;
        public View actionView;
        public CheckBox checkBox;

        public DownloadViewHolder(View itemView) {
            super(itemView);
            // 图标
            cover = (U17DraweeView) itemView.findViewById(R.id.iv_skin_image);
            // 名称
            nameText = (TextView) itemView.findViewById(R.id.tv_skin_name);
            // 下载进度
            progressText = (TextView) itemView.findViewById(R.id.tv_skin_progress);
            // 进度条
            progressBar = (ProgressBar) itemView.findViewById(R.id.pb_skin_load_progress);
            // 按钮文字
            actionText = (TextView) itemView.findViewById(R.id.tv_skin_load_progress);
            // 点击按钮
            actionView = itemView.findViewById(R.id.rl_skin_load_progress);
            // 选择框
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_download_skin_selector);
        }
    }
    /**
     * Sets every stored task to status 0 locally and redraws all rows, so each shows the resume
     * button. The downloader itself is not called here.
     */
    public void resetAllStatus() {
        if(taskMap!=null){
            for (Map.Entry<String, DbZipTask> entry : taskMap.entrySet()) {
                DbZipTask value = entry.getValue();
                value.setStatus(0);
            }
            notifyDataSetChanged();
        }
    }


}
