/*
 * Test screen that lists every zip download task from ZipTaskDao, can create a fixed set of demo
 * game tasks, and sends start, pause and delete commands to DownloadService with task type 1.
 * Progress arrives as local broadcasts carrying a DbZipTask; ProgressReceiver hands each one to
 * TaskAdapter, which finds the matching row by task ID. When a task leaves the active state the
 * adapter sorts again with TaskStatusComparator. Its map from task ID to row position must be
 * rebuilt after every sort, because updates look rows up through it.
 */
package com.u17.downloader;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.comic.broadcast.ComicLoadBroadcasts;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.ToastUtils;
import com.u17.configs.CommonUtil;
import com.u17.database.dao4download.DbGameTaskInfo;
import com.u17.database.dao4download.DbZipTask;
import com.u17.utils.LogUtils;
import com.u17.utils.TaskIds;
import download.ZipTaskDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class DownloadTestActivity extends Activity {

    private static final String TAG = DownloadTestActivity.class.getSimpleName();
    private static final boolean DEBUG = LogUtils.DEBUG;

    private ListView listView;
    private TaskAdapter adapter;
    private ZipTaskDao taskReader;
    /**
     * Kept across clicks: each addDemoTasks call appends the demo entries again and then creates
     * tasks for the whole list, so a second click submits every earlier entry once more.
     */
    private List<DbGameTaskInfo> gameTasks = new ArrayList<>();
    private Button createButton;
    /**
     * Created with the activity so the same instance is registered in onCreate and unregistered in
     * onDestroy.
     */
    private ProgressReceiver progressReceiver = new ProgressReceiver();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before the TaskAdapter is built, because its constructor reads the tasks
        // through this DAO.
        taskReader = DownloadController.getInstance().getZipTaskManager();

        setContentView(R.layout.download_test);

        createButton = (Button) findViewById(R.id.bt_create);
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                addDemoTasks();
            }
        });

        listView = (ListView) findViewById(R.id.id_list);

        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        // Receives only broadcasts for the game-file load action, through the local broadcast
        // manager.
        ComicLoadBroadcasts.registerReceiver(broadcastManager, this, progressReceiver,
                "com.u17.comic.ComicLoadService.Load.game.file");

        adapter = new TaskAdapter();
        listView.setAdapter(adapter);
    }

    private void addDemoTasks() {
        DbGameTaskInfo webTask1 = new DbGameTaskInfo("6", "com.muka.shipwar01", "zhanjianshaonv", "", "6",
                "http://tj.acme.example/ly1i/click_Mjc4XzE3MTJfMTg5NA==_MTkyMCoxMDgw", "", "战舰少女", 165773312L);
        gameTasks.add(webTask1);

        DbGameTaskInfo webTask2 = new DbGameTaskInfo("8", "com.happyelements.miraclecn.u17", "meilu", "", "8",
                "http://tj.acme.example/86o9/click_MjY2XzE2MTZfMTc5Mw==_MTkyMCoxMDgw", "", "梅露可物语", 169485783L);
        gameTasks.add(webTask2);

        DbGameTaskInfo webTask3 = new DbGameTaskInfo("29", "com.ljapps.p1726.lj8", "gualixingbaiwan", "", "29",
                "http://tj.acme.example/4z7n/click_MzA3XzE5NThfMjE3Ng==_MTkyMCoxMDgw", "", "乖离性百万亚瑟王", 51362352L);
        gameTasks.add(webTask3);

        DbGameTaskInfo webTask4 = new DbGameTaskInfo("44", "com.tencent.KiHan", "huoyingrenzhe", "", "44",
                "http://tj.acme.example/rpqi/click_MzE2XzIyMzNfMjQ2Mg==_MTY4MCoxMDUw", "", "火影忍者", 380008113L);
        gameTasks.add(webTask4);

        DbGameTaskInfo webTask5 = new DbGameTaskInfo("27", "com.muka.shipwar", "baijiangxing", "", "27",
                "http://tj.acme.example/27d0/click_MzEwXzIwMDhfMjIyNQ==_MTkyMCoxMDgw", "", "百将行", 277053440L);

        gameTasks.add(webTask5);

        new DbGameTaskInfo("15", "com.gameduchy.ENCRYPTTank2014xMobile", "jizhitanke", "", "15",
                "http://tj.acme.example/fl0a/click_MjkzXzE4MjBfMjAyMg==_MTkyMCoxMDgw", "", "机战坦克", 84819968L);

        DbGameTaskInfo webTaskMH = new DbGameTaskInfo("16", "com.u17.comic", "manhua", "", "15",
                "http://k.static.acme.example/app/zip/18417.zip", "", "章节", 2357616L);
        gameTasks.add(webTaskMH);

        // Each entry gets a file name derived from its URL by TaskIds before the controller stores
        // it as a game task.
        for (DbGameTaskInfo unfinishedTask : gameTasks) {
            unfinishedTask.setFileName(TaskIds.getApkFileName(unfinishedTask.getGameUrl()));
            DownloadController.getInstance().createGameTask(unfinishedTask);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops broadcasts from reaching this activity's adapter after it is
        // destroyed.
        ComicLoadBroadcasts.unregisterReceiver(LocalBroadcastManager.getInstance(this), DownloadController.getInstance().getContext(),
                progressReceiver);
    }

    public class ProgressReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            // The broadcast carries the updated task as a parcelable under "task"; a broadcast
            // without it is dropped.
            DbZipTask task = intent.getParcelableExtra("task");
            if (DEBUG) Log.i(TAG, "onReceive:" + task);
            if (task != null) {
                adapter.updateTask(task);
            }
        }

    }

    class TaskAdapter extends BaseAdapter {

        /**
         * Rows in display order; only reloadTasks fills it, and only from the constructor, so
         * tasks created later never appear and their broadcasts are ignored.
         */
        private List<DbZipTask> tasks;
        /**
         * Maps task ID to its position in tasks; it is valid only after sortTasks, which rebuilds
         * it.
         */
        private HashMap<String, Integer> taskIndex;
        private TaskStatusComparator comparator;

        public TaskAdapter() {
            tasks = new ArrayList<>();
            taskIndex = new HashMap<>();
            comparator = new TaskStatusComparator();
            reloadTasks();
        }

        private void reloadTasks() {
            List<DbZipTask> downloadList = taskReader.getAllZipTasks();
            if (tasks != null) {
                tasks.clear();
            }
            taskIndex.clear();
            // When the DAO returns nothing, both the list and the index stay empty, so every later
            // update is ignored.
            if (!CommonUtil.isEmptyList(downloadList)) {
                tasks.addAll(downloadList);
                sortTasks();
            }
            // tasks is never null here because the constructor assigns it before calling this
            // method; every loaded task is logged under the XYZ tag.
            if (tasks != null) {
                Log.d("XYZ", "downloadList!=null");
                for (DbZipTask task : tasks) {
                    Log.d("XYZ", task.toString());
                }
            } else {
                Log.d("XYZ", "downloadList==null");
            }
        }

        public void sortTasks() {
            taskIndex.clear();
            if (!CommonUtil.isEmptyList(tasks)) {
                // Sorting moves rows, so the index is rebuilt from scratch: sorted tasks [t7, t3]
                // give {"t7": 0, "t3": 1}.
                Collections.sort(tasks, comparator);
                int count = tasks.size();
                DbZipTask task;
                for (int i = 0; i < count; i += 1) {
                    task = tasks.get(i);
                    taskIndex.put(task.getTaskId(), i);
                }
            }
        }

        @Override
        public int getCount() {
            return tasks == null ? 0 : tasks.size();
        }

        public void updateTask(DbZipTask task) {
            String taskId = task.getTaskId();
            Integer index = taskIndex.get(taskId);
            // IDs missing from the index belong to tasks this adapter never loaded and are
            // skipped.
            if (index != null) {
                DbZipTask target = tasks.get(index);
                // While a task stays active its row keeps its place, so only status and bytes are
                // copied and the list redrawn, with no re-sort on each progress step.
                if (TaskStatusComparator.isActive(target) && TaskStatusComparator.isActive(task)) {
                    target.setStatus(task.getStatus());
                    target.setCurrBytes(task.getCurrBytes());
                    notifyDataSetChanged();
                } else {
                    // Otherwise a status change, such as an active task finishing, can move the
                    // row, so the values are copied and the list sorted again; with the same
                    // status nothing is copied, not even the byte count.
                    if (!comparator.hasSameStatus(task, target)) {
                        target.setStatus(task.getStatus());
                        target.setCurrBytes(task.getCurrBytes());
                        sortTasks();
                        notifyDataSetChanged();
                    }
                }
            }
        }

        @Override
        public Object getItem(int position) {
            return tasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as IDs, so a row's ID changes whenever sortTasks reorders the list.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows look up their views once and keep them in a ViewHolder tag; recycled rows
            // reuse that holder.
            if (convertView == null) {
                convertView = View.inflate(DownloadTestActivity.this, R.layout.download_item, null);
                holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.id_name);
                holder.startButton = (Button) convertView.findViewById(R.id.id_start);
                holder.pauseButton = (Button) convertView.findViewById(R.id.id_pause);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.id_progress);
                holder.statusView = (TextView) convertView.findViewById(R.id.id_status);
                holder.removeButton = (Button) convertView.findViewById(R.id.id_remove);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final DbZipTask task = (DbZipTask) getItem(position);
            holder.titleView.setText("ID:" + task.getTaskId());
            String status = "";
            // Any status code not listed here, such as 3 or 5, is shown as not started.
            switch (task.getStatus()) {
                case 4:
                    status = "等待下载";
                    break;
                case 2:
                    status = "下载中";
                    break;
                case 0:
                    status = "暂停";
                    break;
                case 1:
                    status = "下载完成";
                    break;
                case 6:
                    status = "下载失败";
                    break;
                default:
                    status = "未开始";
                    break;
            }
            holder.statusView.setText(status);
            // intValue truncates the byte counts to int; the demo sizes, up to 380008113, fit
            // within Integer.MAX_VALUE.
            holder.progressBar.setMax(task.getTotalBytes().intValue());
            holder.progressBar.setProgress(task.getCurrBytes().intValue());
            // Listeners are set again on each bind so a recycled row acts on the task it now
            // shows.
            holder.startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Each button sends one task ID with type 1, which DownloadService routes to
                    // the game manager; no comic ID is put, so the service reads 0.
                    String[] downloadTaskIds = new String[]{task.getTaskId()};
                    Intent service = new Intent(DownloadTestActivity.this, DownloadService.class);
                    service.putExtra(DownloadService.ACTION_KEY, DownloadService.ACTION_START);
                    service.putExtra(DownloadService.TASK_IDS_KEY, downloadTaskIds);
                    service.putExtra(DownloadService.TASK_TYPE_KEY, 1);
                    startService(service);
                }
            });

            holder.pauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    String[] downloadTaskIds = new String[]{task.getTaskId()};
                    Intent service = new Intent(DownloadTestActivity.this, DownloadService.class);
                    // Pause is sent as ACTION_STOP, which the service runs through the manager's
                    // pauseTasksAsync.
                    service.putExtra(DownloadService.ACTION_KEY, DownloadService.ACTION_STOP);
                    service.putExtra(DownloadService.TASK_IDS_KEY, downloadTaskIds);
                    service.putExtra(DownloadService.TASK_TYPE_KEY, 1);
                    startService(service);
                }
            });

            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    String[] downloadTaskIds = new String[]{task.getTaskId()};
                    Intent service = new Intent(DownloadTestActivity.this, DownloadService.class);
                    // Delete goes through deleteTasksAsync on the same game manager.
                    service.putExtra(DownloadService.ACTION_KEY, DownloadService.ACTION_DELETE);
                    service.putExtra(DownloadService.TASK_IDS_KEY, downloadTaskIds);
                    service.putExtra(DownloadService.TASK_TYPE_KEY, 1);
                    startService(service);
                }
            });

            return convertView;
        }

    }

    /**
     * Holds the views of one list row so getView looks them up only when it inflates a row.
     */
    class ViewHolder {
        public TextView titleView;
        public TextView statusView;
        public Button startButton;
        public Button pauseButton;
        public Button removeButton;
        public ProgressBar progressBar;
    }

    @Override
    public ComponentName startService(Intent service) {
        // On one device brand a failure to start the service is caught, shown as a toast and
        // reported as null; on others the exception reaches the caller.
        if ("OPPO".equals(android.os.Build.BRAND)) {
            try {
                return super.startService(service);
            } catch (Exception e) {
                ToastUtils.showToast(this, "任务启动失败，请稍后再试！");
                return null;
            }
        } else {
            return super.startService(service);
        }

    }
}
