/*
 * Shows a list of game download tasks, where each row pairs a game record with its download task.
 * From each row the user can pause, resume, retry, install or open the game, or tick rows in edit
 * mode. setData builds lookup maps from the game records and a task map, then hands the list to
 * the base selection adapter. onBindItem reads the cached task for each row, and bindActionButton
 * picks the button's label and click action from that task's status. updateTaskProgress copies
 * fresh progress into those same cached task objects and refreshes the row if it is on screen. The
 * host context must be a BaseActivity, and the resume clicks also cast it to
 * GameDownManagerActivity.
 */
package app.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.activitys.GameDownManagerActivity;
import com.u17.commonui.BaseActivity;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.database.dao4download.DbGameTaskInfo;
import com.u17.database.dao4download.DbZipTask;
import com.u17.downloader.DownloadController;
import com.u17.downloader.GameTaskComparator;
import com.u17.utils.DensityUtils;
import com.u17.utils.DeviceUtils3;
import com.u17.utils.FileUtils2;
import com.u17.utils.ImageFileUtils;
import app.viewholder.DownloadGameHolder;
import com.u17.loader.imageloader.ImageRequest;

import java.io.File;
import java.net.URI;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameDownloadAdapter extends SelectionAdapter<DbGameTaskInfo, DownloadGameHolder>{

    /**
     * Game records keyed by the game id as converted by CommonUtil.parseLongOrDefault with a
     * default of 0.
     */
    private HashMap<Long,DbGameTaskInfo> gameInfoByGameId = new HashMap<>();
    /**
     * Cached task objects keyed by their string task id. onBindItem, updateTaskProgress and the
     * click handlers all read and change these same objects, so a status set on one shows on the
     * next bind.
     */
    private HashMap<String,DbZipTask> taskByTaskId = new HashMap<>();
    /**
     * Despite its name, this holds the last download speed reported through updateTaskProgress for
     * each task id. It is read when binding a row whose task status is 2, and setData does not
     * clear it.
     */
    private HashMap<Long,Integer> positionByTaskId = new HashMap<>();
    private Context hostContext;
    private BaseActivity activity;
    private DownloadController downloader;
    /**
     * Cover request size in pixels, converted from 50dp at construction.
     */
    private int imageSize = -1;
    /**
     * Always prints two decimal places, e.g. 1.5 becomes 1.50; it is used only for speeds of 1024
     * and above.
     */
    DecimalFormat speedFormat = new DecimalFormat("#.00");
    private String placeholderUrl;
    /**
     * Null until the adapter is attached; while null, findVisiblePosition returns -1 and progress
     * updates do not refresh any row.
     */
    private RecyclerView recyclerView;

    /**
     * The cast requires the context to be a BaseActivity, or construction throws
     * ClassCastException.
     */
    public GameDownloadAdapter(Context context) {
        super(context);
        this.hostContext = context;
        this.activity = (BaseActivity) hostContext;
        this.downloader = U17App.getInstance().getDownloader();
        imageSize = DensityUtils.dip2px(context, 50f);
        placeholderUrl = AppConfig.IMAGE_PLACEHOLDER_URL;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * Both lookup maps are rebuilt from scratch before the base class takes the list. Tasks are
     * found by the game record's task id turned into a string. A record with no matching task
     * still goes to the base class, but its row binds nothing, because onBindItem returns when the
     * task is missing.
     */
    public void setData(List<DbGameTaskInfo> dbGameInfos,
                        HashMap<String,DbZipTask> comicTaskHashMap,
                        SparseArray<GameTaskComparator> gameTaskArray,
                        HashMap<DbGameTaskInfo,Integer> updateMap){

        gameInfoByGameId.clear();
        taskByTaskId.clear();

        if(!CommonUtil.isEmpty(dbGameInfos)){
            for(DbGameTaskInfo dbGameTaskInfo : dbGameInfos){
                DbZipTask dbZipTask = comicTaskHashMap.get(dbGameTaskInfo.getTaskId() +"");
                if(dbZipTask != null){
                    taskByTaskId.put(dbZipTask.getTaskId(),dbZipTask);
                    gameInfoByGameId.put(CommonUtil.parseLongOrDefault(dbGameTaskInfo.getGameId(),0),dbGameTaskInfo);
                }
            }
        }

        // The full list, including records without a task, is handed on together with the
        // comparator array and update map.
        super.setData(dbGameInfos,gameTaskArray,updateMap);

        notifyDataSetChanged();
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View item = LayoutInflater.from(context).inflate(R.layout.item_download_game,viewGroup,false);
        return new DownloadGameHolder(item);
    }

    @Override
    public void onBindItem(DownloadGameHolder holder, int position) {
        final DbGameTaskInfo info = getItem(position);
        // Rows with no item or no cached task return early and leave the holder's views as they
        // are.
        if(info == null){
            return;
        }

        final DbZipTask task = taskByTaskId.get(info.getTaskId());
        if(task == null){
            return;
        }

        holder.title.setText(info.getTitle());

        ImageRequest request = new ImageRequest(info.getCover(),imageSize,placeholderUrl);

        AbstractDraweeController controller = holder.cover.getControllerBuilder().setImageRequest(request)
                .setTapToRetryEnabled(false).setAutoPlayAnimations(true).build();
        holder.cover.setController(controller);

        // In edit mode the row shows only progress and a checkbox; the speed text is blanked and
        // both buttons are hidden.
        if(isEditable()){
            holder.selector.setVisibility(View.VISIBLE);
            holder.stateButton.setVisibility(View.GONE);
            holder.controlButton.setVisibility(View.GONE);
            holder.progress.setProgress(calcProgress(task));
            holder.percent.setText(formatSize(task));
            holder.speed.setText("");

            // The listener is replaced before setChecked runs. That way the change below reports
            // to this row's item, and not to whatever item the recycled holder showed last.
            holder.selector.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    setItemChecked(info,b);
                }
            });

            // A selection state of 2 from the base class counts as checked; any other value
            // unchecks the box.
            if(getItemState(info) == 2){
                holder.selector.setChecked(true);
            }else {
                holder.selector.setChecked(false);
            }

        }else {
            holder.selector.setVisibility(View.GONE);
            holder.stateButton.setVisibility(View.GONE);
            holder.controlButton.setVisibility(View.VISIBLE);
            holder.progress.setProgress(calcProgress(task));
            holder.percent.setText(formatSize(task));

            // Speed is shown only when one has been recorded for the task and its status is 2; any
            // other status blanks it.
            if(positionByTaskId.get(CommonUtil.parseLongOrDefault(task.getTaskId(),0)) != null && task.getStatus() == 2){
                int speed = positionByTaskId.get(CommonUtil.parseLongOrDefault(task.getTaskId(),0));
                String speedTop = dispatchModeChanged(speed);
                holder.speed.setText(speedTop);
            }else {
                holder.speed.setText("");
            }

            bindActionButton(info,task,holder);
        }
    }

    /**
     * Converts bytes to mebibytes and truncates each value. For example, 5,767,168 of 20,971,520
     * bytes gives 5.5 and 20, which shows as 5M/20M.
     */
    private String formatSize(DbZipTask task) {
        double currMb = (double) task.getCurrBytes();
        double totalMb = (double) task.getTotalBytes();
        currMb /= 1024;
        currMb /= 1024;
        totalMb /= 1024;
        totalMb /= 1024;

        return ((int)currMb) + "M/" + ((int) totalMb ) + "M";
    }

    /**
     * The value is shown as kilobytes per second. Zero or less shows the fixed text 00/00, 512
     * shows 512k/s, and 1536 is divided by 1024 to show 1.50m/s.
     */
    private String dispatchModeChanged(int speed){
        String speedDesc;
        if(speed <= 0) {
            speedDesc = "00/00";
        } else if(speed < 1024) {
            // 展示下载速度
            speedDesc = speed + "k/s";
        } else {
            // 展示下载速度
            speedDesc = speedFormat.format((double) speed / 1024) + "m/s";
        }
        return speedDesc;
    }

    /**
     * Each handled status sets the control button's text, background and color and installs a
     * click handler. A status outside 0 to 6 matches no case, so nothing on the button is set.
     */
    private void bindActionButton(final DbGameTaskInfo info, final DbZipTask task, final DownloadGameHolder holder){
        switch (task.getStatus()){
            // Status 0 is shown as paused, with a continue button.
            case 0:
                holder.controlButton.setText("继续");
                holder.controlButton.setBackgroundResource(R.drawable.shape_game_down_manager_button_white);
                holder.controlButton.setTextColor(Color.parseColor("#444444"));
                holder.stateButton.setImageResource(R.mipmap.icon_download_start);
                holder.controlButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Without a network connection the click only shows a toast.
                        if(!DensityUtils.isNetworkAvailable(activity)){// 没有网络连接
                            activity.showToast2(activity.getString(R.string.download_no_net_tip));
                            return;
                        }
                        // On WIFI the task restarts at once. Setting status 4 before the refresh
                        // makes the rebound row show the pause button before the downloader
                        // reports back.
                        if("WIFI".equals(DensityUtils.getNetworkType(activity))){
                            task.setStatus(4);
                            downloader.startGameTask(info.getGameId());
                            onItemChanged(holder.getAdapterPosition());
                        }else {
                            ((GameDownManagerActivity)hostContext).requireLogin(new GameDownManagerActivity.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    task.setStatus(4);
                                    downloader.startGameTask(info.getGameId());
                                    onItemChanged(holder.getAdapterPosition());
                                }
                            });

                        }
                    }
                });
                break;
            // Status 1 is treated as finished: calcProgress shows 100. The button offers open,
            // install or retry, depending on whether the package is installed and whether the APK
            // file exists.
            case 1:
                if(info == null){
                    return;
                }
                if(U17App.installedSet.contains(info.getApkPackage())) {
                    holder.controlButton.setText("打开");
                    holder.controlButton.setBackgroundResource(R.drawable.shape_game_down_manager_button_white);
                    holder.controlButton.setTextColor(Color.parseColor("#8ce057"));
                }else {
                    URI uri = downloader.getDownloadManager().getHandler().getApkUri(info.getFileName());
                    // When the APK location is null, no label is set here.
                    if(uri != null) {
                        if (FileUtils2.exists2(uri.getPath())) {
                            holder.controlButton.setText("安装");
                            holder.controlButton.setBackgroundResource(R.drawable.shape_game_down_manager_button_white);
                            holder.controlButton.setTextColor(Color.parseColor("#444444"));
                        } else {
                            holder.controlButton.setText("重试");
                            holder.controlButton.setBackgroundResource(R.drawable.shape_game_down_manager_button_green);
                            holder.controlButton.setTextColor(Color.WHITE);
                        }
                    }
                }

                // The click checks the installed state and the file's existence again, since
                // either can change after the row was bound.
                holder.controlButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(U17App.installedSet.contains(info.getApkPackage())) {
                            holder.controlButton.setText("打开");
                            holder.controlButton.setBackgroundResource(R.drawable.shape_game_down_manager_button_white);
                            holder.controlButton.setTextColor(Color.parseColor("#8ce057"));

                            Intent intent = hostContext.getPackageManager().
                                    getLaunchIntentForPackage(info.getApkPackage());
                            // The launch intent is null for a package with no launchable activity,
                            // in which case nothing opens.
                            if (intent != null) {
                                hostContext.startActivity(intent);
                            }
                        }else {
                            URI uri = downloader.getDownloadManager().getHandler().getApkUri(info.getFileName());
                            if(uri == null){
                                return;
                            }

                            if(FileUtils2.exists2(uri.getPath())){
                                holder.controlButton.setText("安装");
                                holder.controlButton.setBackgroundResource(R.drawable.shape_game_down_manager_button_white);
                                holder.controlButton.setTextColor(Color.parseColor("#444444"));
                                File file = FileUtils2.ensureFile(uri.getPath());

                                if (file.exists()){
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    // Where useFileProvider is true, the APK is shared through a
                                    // content URI under the given authority; otherwise a file URI
                                    // is used. The read-grant flag lets the installer read a
                                    // content URI.
                                    if (DeviceUtils3.useFileProvider()){
                                        Uri uri2 = ImageFileUtils.getFileUri(hostContext, "com.u17.comic.phone", file);
                                        if(uri2 == null){
                                            return;
                                        }
                                        intent.setDataAndType(uri2, "application/vnd.android.package-archive");
                                    }else {
                                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                                    }
                                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    try {
                                        // The button switches to the installing state before the
                                        // installer starts. If no activity handles the intent, the
                                        // exception is caught and that label stays.
                                        holder.controlButton.setText("安装中");
                                        holder.controlButton.setBackgroundResource(R.drawable.shape_game_down_manager_button_grey);
                                        holder.controlButton.setTextColor(Color.parseColor("#999999"));

                                        hostContext.startActivity(intent);

                                    } catch (ActivityNotFoundException e) {
                                    }

                                }
                            }else {
                                // A missing APK file restarts the download for this game.
                                holder.controlButton.setText("重试");
                                holder.controlButton.setBackgroundResource(R.drawable.shape_game_down_manager_button_green);
                                holder.controlButton.setTextColor(Color.WHITE);

                                downloader.startGameTask(info.getGameId());
                            }
                        }
                    }
                });
                break;
            // Statuses 2 to 5 all show pause. The click sets status 0 locally, so the rebound row
            // shows continue before the downloader reports back.
            case 2:
            case 3:
            case 4:
            case 5:
                holder.controlButton.setText("暂停");
                holder.controlButton.setBackgroundResource(R.drawable.shape_game_down_manager_button_white);
                holder.controlButton.setTextColor(Color.parseColor("#444444"));
                holder.controlButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        task.setStatus(0);
                        downloader.pauseGameTask(info.getGameId());
                        onItemChanged(holder.getAdapterPosition());
                    }
                });
                break;
            // Status 6 gets a retry button that runs the same network check and restart as status
            // 0.
            case 6:
                holder.controlButton.setText("重试");
                holder.controlButton.setBackgroundResource(R.drawable.shape_game_down_manager_button_green);
                holder.controlButton.setTextColor(Color.WHITE);
                holder.stateButton.setImageResource(R.mipmap.icon_download_start);
                holder.controlButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(!DensityUtils.isNetworkAvailable(activity)){// 没有网络连接
                            activity.showToast2(activity.getString(R.string.download_no_net_tip));
                            return;
                        }
                        if("WIFI".equals(DensityUtils.getNetworkType(activity))){
                            task.setStatus(4);
                            downloader.startGameTask(info.getGameId());
                            onItemChanged(holder.getAdapterPosition());
                        }else {
                            ((GameDownManagerActivity)hostContext).requireLogin(new GameDownManagerActivity.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    task.setStatus(4);
                                    downloader.startGameTask(info.getGameId());
                                    onItemChanged(holder.getAdapterPosition());
                                }
                            });

                        }
                    }
                });
                break;
        }
    }

    /**
     * Merges a progress report into the cached task with the same id, so the next bind reads the
     * new bytes, status and error. Reports for task ids not in the map are ignored. The speed is
     * stored for display, and the row is refreshed only if it is on screen; off-screen rows pick
     * up the data when they are next bound.
     */
    public void updateTaskProgress(DbZipTask task,int speedTop){
        DbZipTask dbZipTask = taskByTaskId.get(task.getTaskId());
        int position = findVisiblePosition(task);
        if(dbZipTask != null){
            if(dbZipTask.getStatus().intValue() != task.getStatus().intValue()){
                dbZipTask.setStatus(task.getStatus());
            }
            dbZipTask.setCurrBytes(task.getCurrBytes());
            dbZipTask.setTotalBytes(task.getTotalBytes());
            dbZipTask.setErrorCode(task.getErrorCode());
            dbZipTask.setErrorInfo(task.getErrorInfo());
            positionByTaskId.put(CommonUtil.parseLongOrDefault(task.getTaskId(),0),speedTop);

            if(position != -1){
                onItemChanged(position);
            }

        }
    }

    /**
     * Scans only the visible positions of a LinearLayoutManager for the item whose task id equals
     * the report's. It returns -1 when there is no attached RecyclerView, when another layout
     * manager is used, or when nothing matches.
     */
    private int findVisiblePosition(DbZipTask task){
        LinearLayoutManager manager = null;
        if(recyclerView != null && recyclerView.getLayoutManager() != null &&
                recyclerView.getLayoutManager() instanceof LinearLayoutManager){
            manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        }
        if(manager == null){
            return -1;
        }

        int first = manager.findFirstVisibleItemPosition();
        int last =  manager.findLastVisibleItemPosition();
        for(int i = first;i <= last;i++){
            DbGameTaskInfo item = getItem(i);
            if(item != null && item.getTaskId().equals(task.getTaskId())){
                return i;
            }
        }
        return -1;
    }

    /**
     * A finished task (status 1) shows 100 whatever its byte counts. Otherwise the value is
     * current times 100 divided by total: for example, 3,145,728 of 12,582,912 bytes gives
     * 314,572,800 / 12,582,912 = 25. A zero current over a zero total is 0/0 as a float, which is
     * NaN and casts to 0.
     */
    private int calcProgress(DbZipTask comicTask) {
        if(comicTask.getStatus() == 1){
            return 100;
        }else{
            return (int) ((float) (comicTask.getCurrBytes() * 100L) / comicTask.getTotalBytes());
        }
    }

    public void removeItem(DbGameTaskInfo data) {
        // super selects the base class method; a plain call would call this method itself.
        super.removeItem(data);
        // Both maps are pruned as well, so later progress reports for this task are ignored by
        // updateTaskProgress.
        gameInfoByGameId.remove(CommonUtil.parseLongOrDefault(data.getGameId(),0));
        taskByTaskId.remove(data.getTaskId());
    }

    /**
     * Sets every cached task to status 0 and redraws, so each row then shows the continue button.
     * The downloader itself is not called here.
     */
    public void updateSelectionState() {
        if (taskByTaskId != null){
            for (Map.Entry<String, DbZipTask> entry: taskByTaskId.entrySet()){
                entry.getValue().setStatus(0);
            }
            notifyDataSetChanged();
        }
    }
}
