/*
 * Shows a comic's downloaded and downloading chapters as selectable rows. Each row is paired with
 * a zip download task, and that task's status, byte counts and error code set the row's progress
 * bar, label and play/pause button. loadData fills two caches (chapter id to chapter task, task id
 * to zip task), then gives the list to the selectable base class to sort. Later, updateTask merges
 * progress into the cached zip task in place and redraws its row if it is on screen. Row buttons
 * tell the shared Downloader to stop or restart a chapter and mark the cached task at once. After
 * each change, notifyStateChanged folds all statuses into one adapter state and reports it only
 * when it differs from the last value sent.
 */
package com.u17.comic.phone.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.activitys.DownloadDetailActivity;
import com.u17.comic.phone.viewholders.DownloadDetailViewHolder;
import com.u17.commonui.BaseActivity;
import com.u17.configs.DataTypeUtils;
import com.u17.database.dao4download.DbChapterTaskInfo;
import com.u17.database.dao4download.DbZipTask;
import com.u17.downloader.DbChapterTaskComparatorOfChapterId;
import com.u17.downloader.DownloadException;
import com.u17.downloader.Downloader;
import com.u17.downloader.db.DownloadTaskDbHelper;
import com.u17.downloader.db.ZipTaskDbHelper;
import com.u17.phone.read.core.ComicReadActivity;
import com.u17.utils.ContextUtil;
import com.u17.utils.ULog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class DownloadDetailAdapter extends BaseSelectableAdapter {
    /**
     * The log tag is the detail activity's simple class name, so log lines from here appear under
     * that activity's tag.
     */
    private String logTag = DownloadDetailActivity.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Stored by onAttachedToRecyclerView and read by findTaskPosition to find the rows currently
     * on screen.
     */
    private RecyclerView recyclerView;

    public OnDownloadStateChangeListener stateChangeListener;

    /**
     * The constructor casts the context, so the adapter must be created with a BaseActivity. It is
     * used for network checks, toasts, its pageTag and launching the reader.
     */
    private BaseActivity activity;

    /**
     * 缓存列表中每一个ChapterItem对应的恰一内容DBChapterTaskInfo
     */
    private HashMap<Long, DbChapterTaskInfo> chapterInfoMap = new HashMap<>();

    /**
     * 缓存列表中每一个DBChapterTaskInfo对应的DBZipTask
     */
    private HashMap<String, DbZipTask> zipTaskMap = new HashMap<>();

    private Downloader downloader;

    private ZipTaskDbHelper zipTaskDbHelper;

    private String progressFormat = "%s/%s";

    /**
     * The adapter state last sent to the listener: 0 when some task is paused or failed, 1
     * otherwise. It changes only while a listener is set, so without one it stays 0.
     */
    private int lastNotifiedState = 0;

    private DownloadTaskDbHelper downloadTaskDbHelper;

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((DownloadDetailViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public DownloadDetailAdapter(Context context, int selectMode) {
        super(context);
        this.activity = (BaseActivity) context;

        downloader = Downloader.getInstance();

        zipTaskDbHelper = downloader.getZipTaskDbHelper();
        downloadTaskDbHelper = downloader.getDownloadTaskDbHelper();
    }

    /**
     * 加载数据
     *
     * @param chapterTasks    漫画章节任务
     * @param zipTasks        漫画章节任务对应的zip任务
     * @param taskCommandMaps 事务相关命令
     * @param listStates 填充到list中的每个item状态
     */
    public void loadData(List<DbChapterTaskInfo> chapterTasks,
                         HashMap<String, DbZipTask> zipTasks,
                         SparseArray<DbChapterTaskComparatorOfChapterId> taskCommandMaps,
                         HashMap<DbChapterTaskInfo, Integer> listStates) {
        // The maps are cleared rather than replaced. The comparators below receive this same map
        // object, so they see the entries added in the loop that follows.
        this.chapterInfoMap.clear();
        this.zipTaskMap.clear();

        if (!DataTypeUtils.isEmpty(taskCommandMaps)) {
            int taskCommandSize = taskCommandMaps.size();
            for (int i = 0; i < taskCommandSize; i++) {
                DbChapterTaskComparatorOfChapterId command = taskCommandMaps.valueAt(i);
                command.setZipTasks(this.zipTaskMap);
            }
        }

        if (!DataTypeUtils.isEmpty(chapterTasks)) {
            for (DbChapterTaskInfo taskInfo : chapterTasks) {
                // Incoming zip tasks are keyed by the string form of the task id. A chapter with
                // no matching zip task stays in the list but is left out of both caches, so
                // bindViewHolder leaves its row unfilled.
                DbZipTask zipTask = zipTasks.get(taskInfo.getTaskId() + "");
                if (zipTask != null) {
                    this.zipTaskMap.put(zipTask.getTaskId(), zipTask);
                    this.chapterInfoMap.put(taskInfo.getChapterId(), taskInfo);
                }
            }
        }

        // The state is recomputed after the base class stores the list, because notifyStateChanged
        // reads getItems().
        super.setDataAndSort(chapterTasks, taskCommandMaps, listStates);
        notifyStateChanged();
        notifyDataSetChanged();
    }

    /**
     * 下载的状态发生改变事件，用户可以根据下载状态自行定义编辑状态的样式等
     *
     * @param listener 下载状态监听
     */
    public void setOnDownloadStateChangeListener(OnDownloadStateChangeListener listener) {
        this.stateChangeListener = listener;
    }

    /**
     * 移除任务，需要单独处理chapterInfoMap
     *
     * @param chapterTask 要移除的章节任务
     */
    public void removeChapterTask(DbChapterTaskInfo chapterTask) {
        // Both caches are cleaned up alongside the list removal. Without that, notifyStateChanged
        // could still count the removed task's status.
        removeItem(chapterTask);
        this.chapterInfoMap.remove(chapterTask.getChapterId());
        this.zipTaskMap.remove(chapterTask.getTaskId());

        notifyStateChanged();
    }

    public void addChapterTask(DbChapterTaskInfo chapterTask, DbZipTask zipTask) {
        addItem(chapterTask);
        this.chapterInfoMap.put(chapterTask.getChapterId(), chapterTask);
        this.zipTaskMap.put(zipTask.getTaskId(), zipTask);
    }

    /**
     * 刷新指定的taskId任务在listview中对应的position
     *
     * @param zipTask 最新的zip任务状态
     */
    public void updateTask(DbZipTask zipTask) {
        // The incoming task is copied field by field into the cached instance instead of replacing
        // the map entry. Click listeners built in updateStatusViews hold that cached instance, so
        // they keep seeing fresh status and progress. A task id not in the cache is ignored.
        DbZipTask taskLocal = this.zipTaskMap.get(zipTask.getTaskId());
        int pos = findTaskPosition(zipTask);

        if (taskLocal != null) {
            if (taskLocal.getStatus().intValue() != zipTask.getStatus().intValue()) {
                taskLocal.setStatus(zipTask.getStatus());
            }

            taskLocal.setCurrBytes(zipTask.getCurrBytes());
            taskLocal.setTotalBytes(zipTask.getTotalBytes());
            taskLocal.setErrorCode(zipTask.getErrorCode());
            taskLocal.setErrorInfo(zipTask.getErrorInfo());

            // findTaskPosition only checks visible rows. An off-screen row is not refreshed here,
            // but it reads the updated cache when it is bound again.
            if (pos != -1) {
                refreshItem(pos);
            }

            notifyStateChanged();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    // 寻找到zipTask所在的position位置
    private int findTaskPosition(DbZipTask zipTask) {
        // Returns -1 if no RecyclerView is stored, if the layout manager is not a
        // LinearLayoutManager, or if no row from the first to the last visible one holds the task. Rows are matched by
        // task id.
        LinearLayoutManager l = null;
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                l = (LinearLayoutManager) recyclerView.getLayoutManager();
            }
        }

        if (l == null) {
            return -1;
        }
        int first = l.findFirstVisibleItemPosition();
        int last = l.findLastVisibleItemPosition();
        int pos = -1;
        for (int f = first; f <= last; f++) {
            DbChapterTaskInfo task = (DbChapterTaskInfo) getItem(f);
            if (task != null && task.getTaskId().equals(zipTask.getTaskId())) {
                pos = f;
                break;
            }
        }

        return pos;
    }

    public void updateSelectState() {
        // Every cached task whose status is outside 1 to 5 (for example 0 or 6) is set to 4, the
        // waiting state. Only the local copies change; no Downloader call is made here.
        for (String key : this.zipTaskMap.keySet()) {
            DbZipTask taskLocal = zipTaskMap.get(key);
            if (taskLocal != null) {
                if (taskLocal.getStatus() != 5 && taskLocal.getStatus() != 3
                        && taskLocal.getStatus() != 2 && taskLocal.getStatus() != 1
                        && taskLocal.getStatus() != 4) {
                    taskLocal.setStatus(4);
                }
            }
        }
        notifyStateChanged();
        notifyDataSetChanged();
    }

    public void pauseAllTasks() {
        // Tasks with status 2, 3, 4 or 5 are set to 0, the paused state, while completed (1) and
        // failed (6) tasks keep their status. This affects only the cached copies and the redraw.
        for (String key : this.zipTaskMap.keySet()) {
            DbZipTask taskLocal = zipTaskMap.get(key);
            if (taskLocal != null) {
                if (taskLocal.getStatus() == 5 || taskLocal.getStatus() == 3
                        || taskLocal.getStatus() == 2 || taskLocal.getStatus() == 4) {
                    taskLocal.setStatus(0);
                }
            }
        }

        notifyStateChanged();
        notifyDataSetChanged();
    }

    @Override
    public void onReset() {
        // Each time the base class resets, every listed task's id, name and status is written to
        // the debug log.
        logTaskStates();
    }

    /**
     * Listed items with no zip task in zipTaskMap are skipped.
     */
    private void logTaskStates() {
        List<DbChapterTaskInfo> allChapterItems = getItems();
        DbZipTask task;
        for (DbChapterTaskInfo chapterItem : allChapterItems) {
            task = this.zipTaskMap.get(chapterItem.getTaskId());
            if (task == null) {
                continue;
            }
            ULog.debug(this.logTag, "printAllTaskState,task id:" + task.getTaskId() + ",task name:" + chapterItem.getName() + ",task status:" + task.getStatus());
        }
    }

    /**
     * Scans from the last item to the first and stops at the first task that is paused (0) or
     * failed (6). That yields 0; if none is found the result is 1. With an empty list nothing is
     * computed or sent, and the listener fires only when the result differs from
     * lastNotifiedState. Example: tasks with statuses {1, 4, 0} yield 0, so if 1 was sent before,
     * the listener now receives 0.
     */
    private void notifyStateChanged() {
        List<DbChapterTaskInfo> data = getItems();
        if (!DataTypeUtils.isEmpty(data)) {
            int adapterState = -1;

            if (!DataTypeUtils.isEmpty(data)) {
                adapterState = 1;
                for (int i = data.size() - 1; i >= 0; i--) {
                    DbChapterTaskInfo item = data.get(i);
                    DbZipTask localTask = zipTaskMap.get(item.getTaskId());
                    if (localTask != null && (localTask.getStatus() == 0 || localTask.getStatus() == 6)) {
                        adapterState = 0;
                        break;
                    }
                }
            }
            if (stateChangeListener != null && adapterState != lastNotifiedState) {
                lastNotifiedState = adapterState;
                stateChangeListener.onStateChanged(lastNotifiedState);
            }
        }
    }

    public int getDownloadState() {
        // Returns the last value actually sent to the listener, not a fresh count of the current
        // tasks.
        return lastNotifiedState;
    }

    public DownloadDetailViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_download_chapter, parent, false);
        return new DownloadDetailViewHolder(view);
    }

    public void bindViewHolder(final DownloadDetailViewHolder holder, final int position) {
        final DbChapterTaskInfo info = (DbChapterTaskInfo) getItem(position);
        if (info != null) {
            // A row whose chapter has no cached zip task is not filled in, so a recycled view
            // keeps its old content.
            final DbZipTask task = this.zipTaskMap.get(info.getTaskId());
            if (task != null) {
                holder.getTitle().setText(info.getName());

                holder.getProgress().setIndeterminate(false);
                holder.getProgress().setProgress(getProgress(task));

                updateStatusViews(info, task, holder.getStateButton(), holder.getPercent(), holder.getChapterState());

                // The new listener is attached before setChecked below. Otherwise the recycled
                // view's old listener, bound to a different chapter, would fire when the checked
                // state changes.
                holder.getSelector().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        setItemSelected(info, isChecked);
                    }
                });

                int state;
                if (isEditMode()) {
                    holder.getSelector().setVisibility(View.VISIBLE);
                    holder.getStateButton().setVisibility(View.GONE);

                    state = getItemState(info);
                    // Item state 2 is shown as checked, and a row click in edit mode toggles
                    // between that and unselected.
                    holder.getSelector().setChecked((state == 2));
                } else {
                    holder.getSelector().setVisibility(View.GONE);
                    holder.getStateButton().setVisibility(View.VISIBLE);
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isEditMode()) {
                            int state = getItemState(info);
                            setItemSelected(info,state!=2);
                            notifyDataSetChanged();
                        } else {
                            DbZipTask tl = zipTaskMap.get(info.getTaskId());
                            // 只有已完成的任务才能打开阅读
                            if (tl != null && tl.getStatus() == 1) {
                                DbChapterTaskInfo taskInfo = (DbChapterTaskInfo) getItem(position);
                                if (taskInfo != null) {
                                    long comicId = taskInfo.getComicId();
                                    long chapterId = taskInfo.getChapterId();

                                    // An empty source (the activity's pageTag) becomes "unknown" and is stored back on the
                                    // activity, and ",download_list" is appended for the reader.
                                    // The ids narrow from long to int.
                                    if (TextUtils.isEmpty(activity.pageTag)) {
                                        activity.pageTag = "unknown";
                                    }
                                    ComicReadActivity.launchFromSource(activity, (int) comicId, (int) chapterId, -1, false, activity.pageTag + ",download_list");
                                }
                            }
                        }
                    }
                });

            }
        }
    }

    private int getProgress(DbZipTask task) {
        if (task.getStatus() == 1) {
            return 100;
        } else {
            // The byte count is multiplied by 100L, so the product is a long and does not
            // overflow. Example: 512000 of 2048000 bytes gives 51200000 / 2048000 = 25. A
            // completed task always reports 100 whatever its byte counts.
            return (int) ((float) (task.getCurrBytes() * 100L) / task.getTotalBytes());
        }
    }

    /**
     * 根据漫画的下载状态进行对应的视图更新
     */
    private void updateStatusViews(final DbChapterTaskInfo info, final DbZipTask task,
                                   ImageView stateButton, TextView percent, TextView chapterState) {

        // Each case sets the label, percent visibility, button icon and a click action, in that
        // order. A status not listed here leaves all three views as an earlier binding set them.
        switch (task.getStatus()) {
            case 0: // 已暂停
                chapterState.setText("已暂停");
                percent.setVisibility(View.GONE);

                stateButton.setImageResource(R.mipmap.icon_download_chapter_play);
                stateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Restarting needs a network connection. When offline, a toast is shown
                        // and neither the task nor the downloader is touched.
                        if (!ContextUtil.isNetConnected(activity)) {
                            activity.showToast(activity.getString(R.string.download_no_net_tip));
                            return;
                        }

                        // The cached status is set to 4 before the downloader is asked to restart.
                        // This lets the row and the adapter state show waiting right away, without
                        // waiting for the next updateTask.
                        task.setStatus(4);
                        downloader.restartChapter(info.getChapterId());

                        notifyStateChanged();
                        int pos = findTaskPosition(task);
                        if (pos != -1) {
                            refreshItem(pos);
                        }

                        MobclickAgent.onEvent(context, "download_start_one_V3");
                    }
                });
                break;
            case 1: // 已完成的
                chapterState.setText("已完成");
                percent.setVisibility(View.GONE);

                stateButton.setImageResource(R.mipmap.icon_download_chapter_complete);
                // The listener is cleared so a recycled button does not keep another row's pause
                // or restart action.
                stateButton.setOnClickListener(null);
                break;
            case 2: // 下载中
            case 5:
                chapterState.setText("下载中");
                percent.setVisibility(View.VISIBLE);
                // Only statuses 2 and 5 show the percent text, built from the current and total
                // byte counts.
                percent.setText(ContextUtil.getPercentText(task.getCurrBytes(), task.getTotalBytes()));

                stateButton.setImageResource(R.mipmap.icon_download_chapter_pause);
                stateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        task.setStatus(0);
                        downloader.stopChapter(info.getChapterId());

                        notifyStateChanged();

                        int pos = findTaskPosition(task);
                        if (pos != -1) {
                            refreshItem(pos);
                        }

                        MobclickAgent.onEvent(context, "download_pause_one_V3");
                    }
                });
                break;
            // Status 3 shows the same downloading label as 2 and 5, but with the play icon and no
            // percent. A tap still stops the chapter and marks it paused.
            case 3:
                chapterState.setText("下载中");
                percent.setVisibility(View.GONE);

                stateButton.setImageResource(R.mipmap.icon_download_chapter_play);
                stateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        task.setStatus(0);
                        downloader.stopChapter(info.getChapterId());

                        notifyStateChanged();
                        int pos = findTaskPosition(task);
                        if (pos != -1) {
                            refreshItem(pos);
                        }

                        MobclickAgent.onEvent(context, "download_pause_one_V3");
                    }
                });
                break;
            case 4: // 等待中，排队等待状态
                chapterState.setText("等待中");
                percent.setVisibility(View.GONE);

                stateButton.setImageResource(R.mipmap.icon_download_chapter_pause);
                stateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The task is marked paused locally before stopChapter, so the adapter
                        // state can switch to 0 at once.
                        task.setStatus(0);
                        downloader.stopChapter(info.getChapterId());

                        notifyStateChanged();

                        int pos = findTaskPosition(task);
                        if (pos != -1) {
                            refreshItem(pos);
                        }

                        MobclickAgent.onEvent(context, "download_pause_one_V3");
                    }
                });
                break;
            case 6: // 下载错误等信息
                // The label text comes from the stored error code through DownloadException.
                // Tapping retries in the same way as a paused task.
                chapterState.setText(DownloadException.getExceptionMsg(task.getErrorCode()));
                percent.setVisibility(View.GONE);

                stateButton.setImageResource(R.mipmap.icon_download_chapter_play);
                stateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ContextUtil.isNetConnected(activity)) {
                            activity.showToast(activity.getString(R.string.download_no_net_tip));
                            return;
                        }
                        task.setStatus(4);
                        downloader.restartChapter(info.getChapterId());

                        notifyStateChanged();

                        int pos = findTaskPosition(task);
                        if (pos != -1) {
                            refreshItem(pos);
                        }

                        MobclickAgent.onEvent(context, "download_start_one_V3");
                    }
                });
                break;
        }
    }

    /**
     * 下载状态发生改变的接口，
     *
     */
    public interface OnDownloadStateChangeListener {

        /**
         * Receives the adapter state computed by notifyStateChanged, which is 0 or 1. It is called
         * only when the value changes.
         */
        void onStateChanged(int state);

    }



}
