/*
 * Lists downloaded-game tasks in a selectable, sortable RecyclerView and drives each row's pause,
 * resume, install, open and retry button. setTaskData indexes the game infos and their zip tasks,
 * hands the list to the base class for sorting, and redraws. The bind path then reads those maps
 * to draw progress, size and speed. Download callbacks arrive through updateTask, which changes
 * the stored zip task in place and redraws only a visible row, so the task objects captured by
 * button listeners see the same updates. Button clicks set the local status first, then call the
 * shared Downloader and redraw the row.
 */
package com.u17.comic.phone.adapters;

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
import com.u17.comic.phone.viewholders.GameDownLoadManagerViewHolder;
import com.u17.commonui.BaseActivity;
import com.u17.configs.DataTypeUtils;
import com.u17.database.dao4download.DbGameTaskInfo;
import com.u17.database.dao4download.DbZipTask;
import com.u17.downloader.DbGameTaskComparatorOfGameDownLoad;
import com.u17.downloader.Downloader;
import com.u17.downloader.utils.FileUtils;
import com.u17.loader.imageloader.ImageRequest;
import com.u17.utils.ContextUtil;
import com.u17.utils.SdkVersionUtils;

import java.io.File;
import java.net.URI;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

public class GameDownLoadManagerAdapter extends BaseSelectableAdapter {

    private BaseActivity activity;
    private Downloader downloader;
    private Context context;
    private String cachePath;
    //游戏信息
    private HashMap<Long, DbGameTaskInfo> taskInfoByGameId = new HashMap<>();
    //zip
    private HashMap<String, DbZipTask> taskByTaskId = new HashMap<>();
    //刷新速度
    private HashMap<Long, Integer> progressByGameId = new HashMap<>();

    private RecyclerView recyclerView;
    private int coverSize = -1;

    public GameDownLoadManagerAdapter(Context context) {
        super(context);
        this.context = context;
        // The context must be a BaseActivity, or this cast throws ClassCastException; the activity
        // is used for the network checks and toasts in the click listeners.
        activity = (BaseActivity) context;
        // The Downloader singleton carries out every pause, resume and restart started from this
        // adapter.
        downloader = Downloader.getInstance();

        //item cover size
        coverSize = ContextUtil.dipToPx(context,50);
        // Cache directory handed to every cover ImageRequest, together with the 50dp cover size
        // computed above.
        cachePath = "/u17phone/cache/lrucache";
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so findVisiblePosition can read the layout manager; until this runs the field is
        // null and updateTask skips its redraw.
        this.recyclerView = recyclerView;
    }

    /**
     * 保存：
     * 1:游戏基础信息
     * 2:任务信息
     */
    public void setTaskData(List<DbGameTaskInfo> gameInfos, HashMap<String,DbZipTask> zipTasks,
                               SparseArray<DbGameTaskComparatorOfGameDownLoad> comparators, HashMap<DbGameTaskInfo,Integer> comparatorStateHistory) {
        // Both index maps are rebuilt from scratch, but progressByGameId is not cleared, so speeds
        // from earlier updates stay keyed by their task id.
        taskInfoByGameId.clear();
        taskByTaskId.clear();

        if(!DataTypeUtils.isEmpty(gameInfos)){
            for(DbGameTaskInfo taskInfo:gameInfos){
                // Zip tasks arrive keyed by the task id as a string, so the id is joined with ""
                // to form the key. A game whose task is absent is left out of both maps, and its
                // row later binds nothing.
                DbZipTask tempZipTask = zipTasks.get(taskInfo.getTaskId()+"");
                if(tempZipTask!=null){
                    taskByTaskId.put(tempZipTask.getTaskId(),tempZipTask);
                    taskInfoByGameId.put(DataTypeUtils.toLong(taskInfo.getGameId(),0L),taskInfo);
                }
            }
        }
        // The full gameInfos list, including games without a zip task, goes to the base class,
        // which orders it with the given comparators and saved comparator state.
        super.setDataAndSort(gameInfos, comparators, comparatorStateHistory);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent,
                                                      int viewType) {
        return new GameDownLoadManagerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_download_game
                , parent, false));
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder,
                                 int position) {
        bindGameItem((GameDownLoadManagerViewHolder) holder,position);
    }

    public void bindGameItem(GameDownLoadManagerViewHolder holder, int position){
        // Rows with no item, or with no indexed zip task, return before any view is touched.
        final DbGameTaskInfo info = (DbGameTaskInfo) getItem(position);
        if(info==null)
            return;

        final DbZipTask task = taskByTaskId.get(info.getTaskId());
        if(task==null)
            return;

        holder.title.setText(info.getTitle());
        ImageRequest request =  new ImageRequest(info.getCover(), coverSize, cachePath);
        AbstractDraweeController controller = U17App.getInstance().getU17DraweeController().
                setImageRequest(request).
                setTapToRetryEnabled(false).
                setAutoPlayAnimations(true).build();
        holder.cover.setController(controller);

        // Edit mode hides the control button and shows a checkbox whose checked state comes from
        // the base class's item state, where only state 2 counts as checked.
        if(isEditMode()){
            holder.selector.setVisibility(View.VISIBLE);
            holder.state.setVisibility(View.GONE);
            holder.controlButton.setVisibility(View.GONE);
            holder.progress.setProgress(calcProgress(task));
            holder.percent.setText(formatSize(task));
            holder.speed.setText("");
            // The listener is attached before setChecked below, so setting the box also calls
            // setItemSelected with that same value.
            holder.selector.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    setItemSelected(info, isChecked);
                }
            });
            if(getItemState(info)== 2)
                holder.selector.setChecked(true);
            else
                holder.selector.setChecked(false);
        }else{
            holder.selector.setVisibility(View.GONE);
            holder.state.setVisibility(View.GONE);
            holder.controlButton.setVisibility(View.VISIBLE);
            holder.progress.setProgress(calcProgress(task));
            holder.percent.setText(formatSize(task));
            // The speed is looked up by task id and shown only while the task status is 2;
            // otherwise the text is cleared so a recycled row shows no old speed.
            if(progressByGameId.get(DataTypeUtils.toLong(task.getTaskId(),0))!=null && task.getStatus()==2){
                String speed = formatSpeed(progressByGameId.get(DataTypeUtils.toLong(task.getTaskId(),0L)));
                holder.speed.setText(speed);
            }else{
                holder.speed.setText("");
            }

            updateButton(info,task,holder);
        }
    }

    /**
     * The pattern keeps two decimal places, so 1.5 formats as "1.50".
     */
    DecimalFormat speedFormat = new DecimalFormat("#.00");
    private String formatSize(DbZipTask task){
        // Bytes are cut down to whole megabytes: 5,767,168 current and 104,857,600 total bytes
        // give "5M/100M".
        String loadSize = (int)(task.getCurrBytes()/1024.0/1024.0) + "M";
        String totalSize = (int)(task.getTotalBytes()/1024.0/1024.0) + "M";

        return loadSize + "/" + totalSize;
    }

    private String formatSpeed(int speed){
        // The speed is treated as kilobytes per second: 0 or less gives "00/00", 512 gives
        // "512k/s", and 1536 gives 1536/1024 = 1.5, shown as "1.50m/s".
        if(speed<=0)
            return "00/00";
        
        if(speed<1024)
            return speed + "k/s";
        
        return speedFormat.format(speed/1024.0) +"m/s";
    }

    private void updateButton(final DbGameTaskInfo info,final DbZipTask task, final GameDownLoadManagerViewHolder holder){
        // A status with no case below leaves the button as it was last drawn.
        switch (task.getStatus()){
            // 已暂停
            case 0:
                holder.controlButton.setText("继续");
                holder.controlButton.setBackgroundResource(R.drawable.shape_game_down_manager_button_white);
                holder.controlButton.setTextColor(Color.parseColor("#444444"));
                holder.state.setImageResource(R.mipmap.icon_download_chapter_play);
                holder.controlButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ContextUtil.isNetworkConnected(activity)) {
                            activity.showToast(activity.getString(R.string.download_no_net_tip));
                        }else{
                            // Setting status 4 locally before resuming makes the redraw show the
                            // pause button at once, since 4 falls in the 2 to 5 group.
                            task.setStatus(4);
                            downloader.resumeGame(DataTypeUtils.toInt(info.getGameId(), 0));
                            notifyItemChanged(holder.getAdapterPosition());
                        }
                    }
                });
                break;
            // 已完成
            case 1:
                if(info==null)
                    return;
                // Installation is judged by whether the apk package name is in
                // U17App.installedSet.
                if(U17App.installedSet.contains(info.getApkPackage())){
                    holder.controlButton.setText("打开");
                    holder.controlButton.setBackgroundResource(R.drawable.shape_game_down_manager_button_white);
                    holder.controlButton.setTextColor(Color.parseColor("#8ce057"));
                }else{
                    // When the game is not installed, the presence of the apk file decides between
                    // install and retry; if the handler returns no URI, the button keeps its
                    // previous look.
                    URI tempUri = downloader.getDownloadManager().getHandler().getApkUri(info.getFileName());
                    if(tempUri!=null){
                        if(FileUtils.exists2(tempUri.getPath())){
                            holder.controlButton.setText("安装");
                            holder.controlButton.setBackgroundResource(R.drawable.shape_game_down_manager_button_white);
                            holder.controlButton.setTextColor(Color.parseColor("#444444"));
                        }else{
                            holder.controlButton.setText("重试");
                            holder.controlButton.setBackgroundResource(R.drawable.shape_game_down_manager_button_green);
                            holder.controlButton.setTextColor(Color.WHITE);
                        }
                    }
                }
                holder.controlButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click checks installation and the file again at click time instead
                        // of trusting the label drawn at bind time.
                        if(U17App.installedSet.contains(info.getApkPackage())){
                            holder.controlButton.setText("打开");
                            holder.controlButton.setBackgroundResource(R.drawable.shape_game_down_manager_button_white);
                            holder.controlButton.setTextColor(Color.parseColor("#8ce057"));
                            Intent intent = context.getPackageManager().getLaunchIntentForPackage(info.getApkPackage());
                            if(intent!=null)
                                context.startActivity(intent);
                        }else{
                            URI tempUri = downloader.getDownloadManager().getHandler().getApkUri(info.getFileName());
                            if(tempUri!=null){
                                if(FileUtils.exists2(tempUri.getPath())){
                                    holder.controlButton.setText("安装");
                                    holder.controlButton.setBackgroundResource(R.drawable.shape_game_down_manager_button_white);
                                    holder.controlButton.setTextColor(Color.parseColor("#444444"));
                                    File tempFile = new File(tempUri.getPath());
                                    if (tempFile.exists()) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        // On Android N and later a content URI built with the
                                        // app's authority replaces the file URI;
                                        // FLAG_GRANT_READ_URI_PERMISSION lets the installer read
                                        // it.
                                        if(SdkVersionUtils.isAtLeastN()){
                                            Uri fileUri = com.u17.utils.ImageFileUtils.getFileUri(context, "com.u17.comic.phone", tempFile);
                                            intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
                                        }else{
                                            intent.setDataAndType(Uri.fromFile(tempFile), "application/vnd.android.package-archive");
                                        }
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        try {
                                            // The label turns to installing before startActivity;
                                            // if no activity handles the intent, the exception is
                                            // swallowed and the label stays.
                                            holder.controlButton.setText("安装中");
                                            holder.controlButton.setBackgroundResource(R.drawable.shape_game_down_manager_button_grey);
                                            holder.controlButton.setTextColor(Color.parseColor("#999999"));
                                            context.startActivity(intent);
                                        } catch (ActivityNotFoundException e) {
                                        }
                                    }
                                }else{
                                    holder.controlButton.setText("重试");
                                    holder.controlButton.setBackgroundResource(R.drawable.shape_game_down_manager_button_green);
                                    holder.controlButton.setTextColor(Color.WHITE);
                                    // With the apk file gone, the download is started again
                                    // through the downloader.
                                    downloader.restartGame(DataTypeUtils.toInt(info.getGameId(), 0));
                                }
                            }
                        }
                    }
                });
                break;
            // 下载中
            case 2:
            case 3:
            case 4:
            case 5:
                holder.controlButton.setText("暂停");
                holder.controlButton.setBackgroundResource(R.drawable.shape_game_down_manager_button_white);
                holder.controlButton.setTextColor(Color.parseColor("#444444"));
                holder.controlButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Status 0 is set locally before stopping, so the redraw shows the
                        // continue button straight away.
                        task.setStatus(0);
                        downloader.stopGame(DataTypeUtils.toInt(info.getGameId(), 0));
                        notifyItemChanged(holder.getAdapterPosition());
                    }
                });
                break;
            // 出错
            case 6:
                holder.controlButton.setText("重试");
                holder.controlButton.setBackgroundResource(R.drawable.shape_game_down_manager_button_green);
                holder.controlButton.setTextColor(Color.WHITE);
                holder.state.setImageResource(R.mipmap.icon_download_chapter_play);
                holder.controlButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ContextUtil.isNetworkConnected(activity)) {
                            activity.showToast(activity.getString(R.string.download_no_net_tip));
                        }else{
                            task.setStatus(4);
                            downloader.resumeGame(DataTypeUtils.toInt(info.getGameId(), 0));
                            notifyItemChanged(holder.getAdapterPosition());
                        }
                    }
                });
                break;
        }
    }

    public void updateTask(DbZipTask task, int countSpeed) {
        // New progress is copied into the stored task object rather than replacing it, because the
        // bind path and button listeners hold that same object; updates for tasks not in the map
        // are dropped.
        DbZipTask tempZipTask = taskByTaskId.get(task.getTaskId());
        int p = findVisiblePosition(task);

        if(tempZipTask!=null){
            // getStatus returns a boxed Integer, so both sides are unboxed; == on two boxes would
            // compare references.
            if(tempZipTask.getStatus().intValue() != task.getStatus().intValue() )
                tempZipTask.setStatus(task.getStatus());
            tempZipTask.setCurrBytes(task.getCurrBytes());
            tempZipTask.setTotalBytes(task.getTotalBytes());
            tempZipTask.setErrorCode(task.getErrorCode());
            tempZipTask.setErrorInfo(task.getErrorInfo());

            // The speed is stored under the task id even when the row is off screen, so it appears
            // on the next bind.
            progressByGameId.put(DataTypeUtils.toLong(task.getTaskId(), 0L), countSpeed);
            if(p!=-1)
                notifyItemChanged(p);
        }
    }

    /**
     * Scans only the visible rows, matching task ids by string equality; returns -1 when not
     * attached, when the layout manager is not a LinearLayoutManager, or when no visible row
     * matches.
     */
    private int findVisiblePosition(DbZipTask zipTask){
        LinearLayoutManager m = null;
        if(recyclerView == null ||
                recyclerView.getLayoutManager()==null||
                !(recyclerView.getLayoutManager() instanceof LinearLayoutManager))
            return -1;
        m = (LinearLayoutManager)recyclerView.getLayoutManager();
        int first = m.findFirstVisibleItemPosition();
        int end = m.findLastVisibleItemPosition();

        for(int pos = first;pos<=end;pos++){
            DbGameTaskInfo taskInfo = (DbGameTaskInfo) getItem(pos);
            if(taskInfo==null)
                continue;
            if(taskInfo.getTaskId().equals(zipTask.getTaskId())){
                return pos;
            }
        }
        return -1;
    }

    /** 计算进度 **/
    private int calcProgress(DbZipTask task){
        // A completed task reports 100 whatever its byte counts.
        if(task.getStatus()== 1) {
            return 100;
        }
        // The byte product is taken as a long before the float conversion, so large files don't
        // overflow int; 50 of 200 bytes gives 5000/200 = 25.
        return (int)(((float)(task.getCurrBytes() * 100L)) /task.getTotalBytes());
    }

    public void removeTask(DbGameTaskInfo task) {
        // The item leaves the base list and both index maps; its speed entry in progressByGameId
        // remains.
        removeItem(task);
        taskInfoByGameId.remove(DataTypeUtils.toLong(task.getGameId(),0));
        taskByTaskId.remove(task.getTaskId());
    }
}
