/*
 * Shows the recommended games of the game page header in a RecyclerView and keeps each item's
 * progress button in step with its download. The constructor loads every stored game task and its
 * zip task into a map keyed by the numeric game id. onTaskProgress replaces entries in that map
 * and redraws the visible items, in the list passed in, whose app id matches. Binding reads the
 * map to choose the button's look and hands the chosen state to the shared click listener, while a
 * tap on the rest of the item opens the game's detail page.
 */
package com.u17.comic.phone.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dd.processbutton.imp.SubmitProcessButton;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.activitys.GameDetailActivity;
import com.u17.comic.phone.viewholders.GameHeadRecyclerViewHolder;
import com.u17.commonui.recyclerView.BaseRecyclerViewAdapter;
import com.u17.configs.DataTypeUtils;
import com.u17.database.dao4download.DbGameTaskInfo;
import com.u17.database.dao4download.DbZipTask;
import com.u17.downloader.Downloader;
import com.u17.downloader.db.GameTaskDbHelper;
import com.u17.downloader.db.ZipTaskDbHelper;
import com.u17.loader.entitys.GameHeader;
import com.u17.loader.entitys.GameHeaderRecommandsItem;
import com.u17.loader.entitys.GameItem;
import com.u17.loader.imageloader.ImageRequest;

import java.util.List;

public class GameHeadRecyclerViewAdapter extends BaseRecyclerViewAdapter {

    //整个游戏list，用于定位
    private RecyclerView recyclerView;
    /**
     * Keys are game ids parsed as ints; values are the zip tasks last seen for those games.
     */
    private SparseArray<DbZipTask> taskByAppId = new SparseArray<>();
    private GameTaskDbHelper gameTaskDbHelper;
    private ZipTaskDbHelper zipTaskDbHelper;
    //下载任务
    private Downloader downloader;
    //封面图片高度
    private int iconHeight = -1;
    private Context context;
    private GameRecyclerViewAdapter.OnGameItemProgressButtonClickListener clickListener;

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((GameHeadRecyclerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public GameHeadRecyclerViewAdapter(Context context, RecyclerView recyclerView, GameRecyclerViewAdapter.OnGameItemProgressButtonClickListener clickListener) {
        super(context);
        this.context = context;
        this.clickListener = clickListener;
        this.recyclerView = recyclerView;

        iconHeight = context.getResources().getDimensionPixelSize(R.dimen.game_head_item_icon_height);

        downloader = Downloader.getInstance();
        gameTaskDbHelper = downloader.getGameTaskDbHelper();
        zipTaskDbHelper = downloader.getZipTaskDbHelper();

        // The database is read on the calling thread. Each non-empty game id must parse as an int
        // or Integer.parseInt throws, and whatever the zip task lookup returns is stored as is.
        List<DbGameTaskInfo> gameTaskInfos = gameTaskDbHelper.getAllGameTasks();
        if(!DataTypeUtils.isEmpty(gameTaskInfos)){
            for(DbGameTaskInfo info : gameTaskInfos){
                DbZipTask task = zipTaskDbHelper.getZipTaskById(info.getTaskId());
                String appId = info.getGameId();
                if(!DataTypeUtils.isEmpty(appId))
                    taskByAppId.put(Integer.parseInt(appId),task);
            }
        }
    }

    /** 更新任务并刷新可见的游戏条目 **/
    public void onTaskProgress(DbZipTask task) {
        // Tasks with no stored game info are ignored; others replace their map entry so the next
        // bind reads the new progress.
        DbGameTaskInfo info = gameTaskDbHelper.getGameTaskByTaskId(task.getTaskId());

        if(info!=null){
            String appId = info.getGameId();
            if(!DataTypeUtils.isEmpty(appId))
                taskByAppId.put(Integer.parseInt(appId),task);
        }else{
            return;
        }

        // Redraws happen only when the list given to the constructor has a LinearLayoutManager.
        if(recyclerView == null ||
                recyclerView.getLayoutManager()==null||
                !(recyclerView.getLayoutManager() instanceof LinearLayoutManager))
            return;

        LinearLayoutManager m = (LinearLayoutManager)recyclerView.getLayoutManager();
        int first = m.findFirstVisibleItemPosition();
        int end = m.findLastVisibleItemPosition();

        for(int pos = first;pos<=end;pos++){
            // The scan stops at the first null item instead of skipping it, and matches by
            // comparing the game id string with the item's app id turned into a string.
            GameHeaderRecommandsItem tempItem = (GameHeaderRecommandsItem) getItem(pos);
            if(tempItem==null)
                break;
            if(info.getGameId().equals(tempItem.getAppId()+"")){
                notifyItemChanged(pos);
            }
        }
    }

    public void setHeader(GameHeader header){
        // A null header leaves the current items in place.
        if(header==null)
            return;
        List<GameHeaderRecommandsItem> list = header.getRecommandsItemList();
        this.setItems(list);
    }

    public GameHeadRecyclerViewHolder createHolder(ViewGroup parent, int viewType){
        View contentView = LayoutInflater.from(context).inflate(R.layout.fragment_main_game_head_item,parent,false);
        GameHeadRecyclerViewHolder holder = new GameHeadRecyclerViewHolder(contentView,context);
        return holder;
    }

    public void bindItem(GameHeadRecyclerViewHolder holder,int position){
        GameHeaderRecommandsItem item = (GameHeaderRecommandsItem)getItem(position);
        if(item!=null){
            String url = item.getLargeCoverUrl();
            // The small cover URL is used when the large one is empty.
            if(DataTypeUtils.isEmpty(url))
                url = item.getCoverUrl();
            ImageRequest request =  new ImageRequest(url,iconHeight, "/u17phone/cache/lrucache");
            AbstractDraweeController controller = U17App.getInstance().getU17DraweeController().
                    setImageRequest(request).setTapToRetryEnabled(false).
                    setAutoPlayAnimations(true).build();
            holder.cover.setController(controller);
            holder.title.setText(item.getTitle());
            holder.type.setText(item.getGameType());
            holder.size.setText(DataTypeUtils.formatFileSize(item.getSize()));

            // The header item is converted to a GameItem because the click listener and the button
            // logic work with GameItem.
            updateItemState(holder.downloadButton,holder.layout, toGameItem(item), item.getAppPackageName());
        }
    }

    private GameItem toGameItem(GameHeaderRecommandsItem item){
        GameItem gameItem = new GameItem();
        gameItem.setTitle(item.getTitle());
        gameItem.setAppId(item.getAppId());
        gameItem.setAppPackageName(item.getAppPackageName());
        gameItem.setCoverUrl(item.getCoverUrl());
        gameItem.setDesc("");
        gameItem.setDowmLoadUrl(item.getDowmLoadUrl());
        gameItem.setDownUrl(item.getDownUrl());
        gameItem.setSize(item.getSize());
        return gameItem;
    }

    private void updateItemState(SubmitProcessButton button,LinearLayout layout,GameItem item,String packageName) {
        // With no task the button shows its normal state; installation is only checked when a task
        // exists, so an installed game with no task record still shows normal.
        DbZipTask zipTask = taskByAppId.get(item.getAppId());
        // 8: 未下载, 7: 已安装
        int taskState = 8;
        if(zipTask!=null){
            if(U17App.installedSet.contains(packageName)){
                taskState = 7;
            }else{
                taskState = zipTask.getStatus();
            }
        }
        // Listeners are bound before drawing and capture taskState, so a click reports the state
        // as of the last bind, not the current one.
        bindClickListeners(button,layout,item,taskState);

        if(zipTask == null){
            button.showNormal();
        }else{
            // Statuses without a case, such as 5, leave the button unchanged.
            switch (taskState) {
                case 0:
                    button.showPaused(calcPercent(zipTask));
                    break;
                case 1:
                    button.showInstall();
                    break;
                case 2:
                case 3:
                case 4:
                    button.showDownloading(calcPercent(zipTask));
                    break;
                case 6:
                    button.showError(calcPercent(zipTask));
                    break;
                case 7:
                    button.showOpen();
                    break;
                default:
                    break;
            }

        }
    }

    private int calcPercent(DbZipTask task) {
        long totalBytes = task.getTotalBytes();
        long currentBytes = task.getCurrBytes();

        // Zero or negative totals give 0 instead of dividing by zero; otherwise 3,000 of 12,000
        // bytes gives 300000/12000 = 25.
        if(totalBytes<=0)
            return 0;

        return (int)((currentBytes*100)/totalBytes);
    }

    //绑定按钮的监听
    private void bindClickListeners(SubmitProcessButton button,
                                    LinearLayout layout, final GameItem item, final int taskState) {

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener given, taps on the progress button do nothing.
                if(clickListener!=null)
                    clickListener.onProgressButtonClick(item, taskState);
            }
        });

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the rest of the item opens the detail page by app id.
                GameDetailActivity.start(context, item.getAppId());
            }
        });
    }
}
