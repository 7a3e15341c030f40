/*
 * Shows a list of downloadable games, each with a cover, title, download count, type, size and a
 * progress button whose look follows the game's download task. At construction it reads every
 * stored game task from the downloader's databases into taskMap, keyed by the numeric game id.
 * updateTask later replaces entries as tasks change and redraws only the visible rows for that
 * game. bindItem fills a row and hands the button to updateButton. updateButton turns the task, or
 * its absence, into a status code, picks the button state, and wires a click that reports the item
 * and that code to the listener.
 */
package com.u17.comic.phone.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dd.processbutton.imp.SubmitProcessButton;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.viewholders.GameRecyclerViewHolder;
import com.u17.commonui.recyclerView.HFRecyclerViewAdapter;
import com.u17.configs.DataTypeUtils;
import com.u17.database.dao4download.DbGameTaskInfo;
import com.u17.database.dao4download.DbZipTask;
import com.u17.downloader.Downloader;
import com.u17.downloader.db.GameTaskDbHelper;
import com.u17.downloader.db.ZipTaskDbHelper;
import com.u17.loader.entitys.GameItem;
import com.u17.loader.imageloader.ImageRequest;

import java.util.List;

public class GameRecyclerViewAdapter extends HFRecyclerViewAdapter {
    private static final boolean DEBUG = false;
    private static final String TAG = GameRecyclerViewAdapter.class.getSimpleName();

    private static final int GAME_VIEW_TYPE = 1;
    private RecyclerView recyclerView;
    private Context adapterContext;
    private ZipTaskDbHelper zipTaskDbHelper;
    private GameTaskDbHelper gameTaskDbHelper;
    /**
     * Maps the integer form of a game id to its latest zip task; a game with no entry has no known
     * task, and its button shows the normal state.
     */
    private SparseArray<DbZipTask> taskMap = new SparseArray<>();
    /**
     * Pixel height used for cover image requests, read from a dimension resource in the
     * constructor; it is -1 only before that.
     */
    private int iconHeight = -1;
    private OnGameItemProgressButtonClickListener clickListener;
    private Downloader downloader;

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((GameRecyclerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * The RecyclerView showing this adapter is kept because updateTask reads its layout manager to
     * find visible rows; a null view only skips those refreshes.
     */
    public GameRecyclerViewAdapter(Context context, RecyclerView recyclerView, OnGameItemProgressButtonClickListener listener) {
        super(context);
        adapterContext = context;
        this.clickListener = listener;
        this.recyclerView = recyclerView;
        iconHeight = adapterContext.getResources().getDimensionPixelSize(R.dimen.game_item_icon_height);

        downloader = Downloader.getInstance();
        gameTaskDbHelper = downloader.getGameTaskDbHelper();
        zipTaskDbHelper = downloader.getZipTaskDbHelper();

        // Each stored game task is joined to its zip task by task id, and tasks with an empty game
        // id are skipped. The id must be a decimal integer, or Integer.parseInt throws. If two
        // tasks share a game id, the later one in the list wins.
        List<DbGameTaskInfo> dbGameTaskInfoList = gameTaskDbHelper.getAllGameTasks();
        if (!DataTypeUtils.isEmpty(dbGameTaskInfoList)) {
            for (DbGameTaskInfo gameTaskInfo : dbGameTaskInfoList) {
                DbZipTask task = zipTaskDbHelper.getZipTaskById(gameTaskInfo.getTaskId());
                String gameId = gameTaskInfo.getGameId();
                if (!DataTypeUtils.isEmptyText(gameId)) {
                    taskMap.put(Integer.parseInt(gameId), task);
                }
            }
        }
    }

    /**
     * Returns null when no task is known for the game.
     */
    public DbZipTask getTask(int gameId) {
        return taskMap.get(gameId);
    }

    @Override
    public int getItemType(int position) {
        // Every row uses one view type, so all rows share GameRecyclerViewHolder.
        return GAME_VIEW_TYPE;
    }

    public GameRecyclerViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(adapterContext).inflate(com.u17.comic.phone.R.layout.main_game_item_type, parent, false);
        return new GameRecyclerViewHolder(convertView);
    }

    public void bindItem(GameRecyclerViewHolder holder, int position) {
        final GameItem item = (GameItem) getItem(position);
        if (item != null) {
            // Covers are requested at iconHeight pixels and cached under the given lrucache path.
            ImageRequest imageRequest = new ImageRequest(item.getLargeCoverUrl(), iconHeight, "/u17phone/cache/lrucache");
            AbstractDraweeController uc = U17App.getInstance().getU17DraweeController()
                    .setImageRequest(imageRequest)
                    .setTapToRetryEnabled(false)
                    .setAutoPlayAnimations(true).build();

            holder.cover.setController(uc);
            holder.title.setText(item.getTitle());
            holder.downloadCount.setText(DataTypeUtils.formatCount(item.getDownloadTimes()) + "次下载");     // 下载数据
            holder.desc.setText(item.getGameType());
            holder.size.setText(DataTypeUtils.formatSize(item.getSize()));   // 游戏大小

            // The button is redone on every bind, since a recycled holder still carries the
            // previous game's button state and click listener.
            updateButton(holder.downloadButton, item);
        }
    }

    public void updateTask(DbZipTask task) {
        // Tasks without a game record, or with an empty game id, are ignored, so non-game
        // downloads never change this list.
        DbGameTaskInfo gameTaskInfo = gameTaskDbHelper.getGameTaskByTaskId(task.getTaskId());
        if (gameTaskInfo != null && !DataTypeUtils.isEmptyText(gameTaskInfo.getGameId())) { // 只更新游戏
            String gameId = gameTaskInfo.getGameId();
            taskMap.put(Integer.parseInt(gameId), task);

            // Only a LinearLayoutManager gives the visible range used here. With any other manager
            // the map is still updated, but no row is refreshed until it is next bound.
            if (recyclerView != null && recyclerView.getLayoutManager() != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstPos = layoutManager.findFirstVisibleItemPosition();
                int lastPos = layoutManager.findLastVisibleItemPosition();
                for (int i = firstPos; i <= lastPos; i++) {
                    GameItem item = (GameItem) getItem(i);
                    // Compares the stored string id with the item's numeric app id in text form,
                    // e.g. gameId "42" matches appId 42.
                    if (item != null && gameTaskInfo.getGameId().equals(item.getAppId() + "")) {
                        refreshItem(i);
                    }
                }
            }
        }
    }

    private void updateButton(SubmitProcessButton processButton, final GameItem item) {
        DbZipTask task = taskMap.get(item.getAppId());
        // Status stays 8 when no task exists. When a task exists, a package already in
        // U17App.installedSet forces 7; otherwise the task's own status is used. The switch below
        // maps 0 to paused, 1 to install, 2 to 4 to downloading, 6 to error and 7 to open, with
        // progress where shown. Any other code leaves the button as it was.
        int status = 8;
        if (task != null) {
            if (U17App.installedSet.contains(item.getAppPackageName())) {
                status = 7;  // 已安装，完成状态
            } else {
                status = task.getStatus();
            }
        }
        // The listener receives the status as it was at bind time, not the task's later status, so
        // a change only reaches clicks after the row is rebound.
        bindClickListener(processButton, item, status);

        if (task == null) {
            processButton.showNormal();
        } else {
            switch (status) {
                case 0:
                    processButton.showPaused(computeProgress(task));
                    break;
                case 1:
                    processButton.showInstall();
                    break;
                case 2:
                case 3:
                case 4:
                    processButton.showDownloading(computeProgress(task));
                    break;
                case 6:
                    processButton.showError(computeProgress(task));
                    break;
                case 7:
                    processButton.showOpen();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns the truncated percentage done, e.g. 512 of 2048 bytes gives 25. A total of zero or
     * less yields 0 instead of dividing by zero.
     */
    private int computeProgress(DbZipTask task) {
        long total = task.getTotalBytes();
        long currBytes = task.getCurrBytes();
        return total <= 0 ? 0 : (int) (currBytes * 100 / total);
    }

    private void bindClickListener(SubmitProcessButton processButton,
                                   final GameItem item,
                                   final int status) {
        final int realStatus = status;
        processButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onProgressButtonClick(item, realStatus);
                }
            }
        });
    }

    /**
     * Receives the game and the status code that updateButton computed when the row was last
     * bound.
     */
    public interface OnGameItemProgressButtonClickListener {
        void onProgressButtonClick(GameItem item, int currStatus);
    }

}
