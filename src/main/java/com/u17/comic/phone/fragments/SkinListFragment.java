/*
 * Shows the skin list fetched from the skin festival url and lays local download state over it.
 * The base fragment's request fills the list, and onDataFinished then calls onFragmentVisible.
 * That call puts one shared default-skin entity at index 0 unless the first row already is a
 * default skin. LoadSkinDataTask reads every stored game task and its zip task off the main thread
 * and hands both to the same adapter; it runs when the view is created and whenever the fragment
 * is unhidden. Local broadcasts push single zip-task updates and a pause-all operation into that
 * adapter, while the toolbar link opens SkinManagerFragment and a row click opens
 * SkinDetailFragment.
 */
package com.u17.comic.phone.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import app.adapter.SkinManagerAdapter;

import app.comic.broadcast.ComicLoadBroadcasts;

import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.SkinManagerActivity;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.ApiUrls;
import com.u17.configs.CommonUtil;
import com.u17.database.dao4download.DbGameTaskInfo;
import com.u17.database.dao4download.DbZipTask;
import com.u17.downloader.DownloadController;
import com.u17.loader.entitys.SkinManagerListEntity;
import com.u17.loader.entitys.SkinManagerListRD;
import com.u17.utils.AndroidUtils;

import download.GameTaskDao;
import download.ZipTaskDao;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SkinListFragment extends U17ToolBarRecyclerFragment {
    /**
     * The pattern always prints two decimals, so 1.5 becomes "1.50"; formatSpeed applies it only
     * to values of at least 1, so the integer part is never dropped.
     */
    DecimalFormat speedFormat= new DecimalFormat("#.00");
    private DownloadController downloadManager;
    private GameTaskDao gameTaskDao;
    private ZipTaskDao zipTaskDao;
    /**
     * Written by LoadSkinDataTask on a background thread and read in its onPostExecute on the main
     * thread; each run replaces the list.
     */
    private List<DbGameTaskInfo> taskInfos;
    /**
     * Maps a game task's id to its zip task; it is emptied at the start of each load, so ids of
     * tasks no longer in the database do not linger.
     */
    private HashMap<String, DbZipTask> zipTaskMap = new HashMap<>();
    private TextView subTitleView;
    private LoadSkinDataTask loadTask;
    private SkinManagerListEntity defaultSkinEntity;

    /**
     * Registered in onCreate and unregistered in onDestroy, so updates can arrive before the view
     * or adapter exists; each branch checks getAdapter for null first.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals("com.u17.comic.ComicLoadService.Load.game.file")) {
                DbZipTask task = intent.getParcelableExtra("task");
                int velocity = intent.getIntExtra("velocity", 0);

                if(getAdapter()!=null){
                    ((SkinManagerAdapter)getAdapter()).onTaskUpdated(task);
                }
            } else if (action.equals("com.u17.comic.ComicLoadService.Load.operation")) {
                // A missing OPERATION extra reads as -1 and matches no case; only operation 4
                // acts, pausing every row.
                int operation = intent.getIntExtra("OPERATION", -1);
                switch (operation) {
                    case 4:
                        if(getAdapter()!=null){
                            ((SkinManagerAdapter)getAdapter()).pauseAll();
                        }
                        break;
                }
            }
        }
    };

    /**
     * Maps a speed to text: 0 or below gives "00/00", 512 gives "512k/s", and 1536 gives 1536 /
     * 1024 = 1.5, printed as "1.50m/s".
     */
    private String formatSpeed(int velocity){
        String formatVelocity;
        if (velocity <= 0){
            formatVelocity="00/00";
        } else if (velocity < 1024){
            formatVelocity = velocity+"k/s";
        } else{
            formatVelocity = speedFormat.format((double) velocity / 1024)+"m/s";
        }
        return formatVelocity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        downloadManager = DownloadController.getInstance();
        // Both task DAOs come from the shared controller and are queried later by
        // LoadSkinDataTask.
        gameTaskDao = downloadManager.getGameTaskManager();
        zipTaskDao = downloadManager.getZipTaskManager();
        // Both actions are routed to the one downloadReceiver.
        ComicLoadBroadcasts.registerReceiver(
                LocalBroadcastManager.getInstance(getActivity()),
                getActivity(),
                downloadReceiver,
                "com.u17.comic.ComicLoadService.Load.game.file");
        ComicLoadBroadcasts.registerReceiver(
                LocalBroadcastManager.getInstance(getActivity()),
                DownloadController.getInstance().getContext(),
                downloadReceiver,
                "com.u17.comic.ComicLoadService.Load.operation");
        // One shared entity is kept, so onFragmentVisible recognizes it at index 0 by its isDefaultSkin
        // flag rather than by identity.
        initDefaultSkin();
    }

    private void initDefaultSkin(){
        defaultSkinEntity=new SkinManagerListEntity();
        defaultSkinEntity.isDefaultSkin=true;
    }

    @Override
    protected void initViews(View contentView) {
        super.initViews(contentView);
        // Without an item animator, the frequent per-task progress changes redraw rows in place
        // instead of cross-fading them.
        recyclerView.setItemAnimator(null);
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        // returnData is non-null only after the server list has loaded. The "管理" link stays GONE
        // until then, which keeps its click handler from reading a null result.
        if(returnData!=null) {
            subTitleView.setVisibility(View.VISIBLE);
        }
        // The empty check covers an adapter that holds no items before the first load; testing
        // isDefaultSkin on item 0 keeps repeated calls from stacking more default rows.
        if(getAdapter()!=null&&!CommonUtil.isEmptyList(((SkinManagerAdapter)getAdapter()).getItems())){
            if(!((SkinManagerListEntity)(((SkinManagerAdapter)getAdapter()).getItems().get(0))).isDefaultSkin){
                ((SkinManagerAdapter)getAdapter()).addItem(0,defaultSkinEntity);
            }
        }
    }

    @Override
    protected void onDataFinished() {
        super.onDataFinished();
        // The list arrives after the page first showed: the default entry is put in front of it now.
        onFragmentVisible();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the first local task scan once the view exists; onPostExecute drops the result if
        // the adapter is still null.
        loadTask = new LoadSkinDataTask();
        loadTask.execute();
    }

    @Override
    protected void initToolbar(View rootView) {
        // The cast throws if the host is not a SkinManagerActivity; with no host activity the
        // toolbar is left unset.
        SkinManagerActivity skinActivity = (SkinManagerActivity) getActivity();
        if (skinActivity == null) return;

        // set content of toolbar
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        skinActivity.initToolbar(toolbar, getString(R.string.toolbar_title_skin_list), R.mipmap.icon_skin_back);

        toolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.colorTitle));

        // set the listener of arrow
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing closes the whole activity, not only this fragment.
                if (skinActivity != null && !skinActivity.isFinishing()) {
                    skinActivity.finish();
                }
            }
        });

        subTitleView = (TextView) toolbar.findViewById(R.id.toolbar_subTitle);
        subTitleView.setText("管理");
        subTitleView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_999999));
        subTitleView.setVisibility(View.GONE);
        subTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle =new Bundle();
                // getList() must return an ArrayList or this cast throws. The click can only
                // happen after onFragmentVisible has made the link visible, so returnData is set.
                bundle.putParcelableArrayList(SkinManagerFragment.SKIN_LIST_ENTITY_KEY,(ArrayList<SkinManagerListEntity>)((SkinManagerListRD)returnData).getList());
                // The manager screen receives the full server list under SKIN_LIST_ENTITY_KEY and
                // is shown in view_parent.
                showFragment(getActivity(),R.id.view_parent,SkinManagerFragment.class.getName(),bundle,true);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the local tasks are re-read, so changes made
        // while it was hidden reach the adapter.
        if (!hidden) {
            loadTask = new LoadSkinDataTask();
            loadTask.execute();
        }
    }

    @Override
    protected void onItemClick(View itemView, int position) {
        super.onItemClick(itemView, position);
        // Positions index the data list directly because the adapter has no header. The default-skin
        // row has no detail page and is ignored.
        if(!((SkinManagerListEntity)(((SkinManagerAdapter)getAdapter()).getItems().get(position))).isDefaultSkin) {
            Bundle bundle = new Bundle();
            // The detail page receives the skin's id and cover under the keys skin_id_tag and
            // skin_cover_tag.
            bundle.putInt("skin_id_tag", ((SkinManagerListEntity) (((SkinManagerAdapter) getAdapter()).getItems().get(position))).id);
            bundle.putString("skin_cover_tag", ((SkinManagerListEntity) (((SkinManagerAdapter) getAdapter()).getItems().get(position))).cover);
            showFragment(getActivity(), R.id.view_parent, SkinDetailFragment.class.getName(), bundle, true);
        }
    }

    @Override
    protected void initLayoutManager() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    protected HeaderFooterAdapter createAdapter() {
        return newAdapter();
    }

    @Override
    protected int getRefreshLayoutId() {
        return 0;
    }

    @Override
    protected String buildPageUrl(String argCon) {
        // Returns the given url unchanged.
        return argCon;
    }

    @Override
    protected String getRequestUrl() {
        // The request url depends on the int that getMetaDataInt returns for the key
        // SKIN_FESTIVAL_LAYOUT_VERSION.
        return ApiUrls.getSkinFestivalUrl(getContext(), AndroidUtils.getMetaDataInt(getContext(),"SKIN_FESTIVAL_LAYOUT_VERSION"));
    }

    @Override
    protected String getTitle() {
        return getString(R.string.toolbar_title_skin_list);
    }

    @Override
    protected Class<SkinManagerListRD> getDataClass() {
        return SkinManagerListRD.class;
    }

    @Override
    protected int getPageStateLayoutId() {
        return R.id.page_state_layout;
    }

    protected SkinManagerAdapter newAdapter() {
        return new SkinManagerAdapter(getActivity());
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        // The skin list url carries no page, so the list is loaded whole.
        return false;
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_skin_list;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.rv_skin_list;
    }

    @Override
    public void onDestroy() {
        // Undoes the registrations from onCreate before teardown, so later broadcasts no longer
        // reach this fragment's adapter.
        ComicLoadBroadcasts.unregisterReceiver(
                LocalBroadcastManager.getInstance(getActivity()),
                DownloadController.getInstance().getContext(),
                downloadReceiver);
        super.onDestroy();
    }

    /**
     * A new instance is created for every load, because an AsyncTask can be executed only once.
     */
    class LoadSkinDataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            taskInfos = gameTaskDao.getAllGameTasks();
            zipTaskMap.clear();

            if (!CommonUtil.isEmptyList(taskInfos)) {
                for (DbGameTaskInfo info : taskInfos) { // 根据每一个taskInfo中的id, 到zipTask数据库中寻找对应的zipTask
                    // Whatever getZipTaskById returns, null included, is stored; tasks with a
                    // blank id are skipped, and a repeated id keeps the last task read.
                    DbZipTask task = zipTaskDao.getZipTaskById(info.getTaskId());

                    String taskId = info.getTaskId();
                    if (!CommonUtil.isBlank(taskId)) {
                        zipTaskMap.put(taskId, task);
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The adapter may be gone by the time the background work ends, in which case the
            // result is dropped.
            if (getAdapter() != null) {
                ((SkinManagerAdapter)getAdapter()).setTasks(taskInfos, zipTaskMap);
            }
        }
    }
}
