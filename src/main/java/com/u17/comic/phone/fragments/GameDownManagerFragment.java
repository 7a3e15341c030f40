/*
 * Lists game download tasks in a recycler view and reports item selection to the host activity.
 * onCreate gets the game and zip task managers from the shared download controller and builds a
 * comparator map. onViewCreated sets up the adapter. onResume starts a loader, and bindData hands
 * its result to the adapter with the zip tasks and initial states. The host activity drives
 * selection mode through updateItemState and removeInitState.
 */
package com.u17.comic.phone.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.adapter.GameDownloadAdapter;
import app.adapter.SelectionAdapter;

import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.activitys.GameDownManagerActivity;
import com.u17.comic.phone.models.GameDownLoadEntity;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.pageState.PageStateLayout;
import com.u17.configs.CommonUtil;
import com.u17.database.dao4download.DbGameTaskInfo;
import com.u17.database.dao4download.DbZipTask;
import com.u17.downloader.DownloadController;
import com.u17.downloader.GameTaskComparator;

import loader.GameDownloadLoader;

import download.GameTaskDao;
import download.ZipTaskDao;

import java.util.List;

public class GameDownManagerFragment extends BaseFragment implements SelectionAdapter.OnModeChangeListener {
    private RecyclerView recyclerView;
    private ZipTaskDao gameDownloadStore;
    private GameDownLoadEntity entity;
    private GameDownloadAdapter adapter;
    private LinearLayoutManager layoutManager;

    private SparseArray<GameTaskComparator> downloaderTypes;
    private DownloadController downloader;
    private GameTaskDao gameTaskManager;
    private GameDownManagerActivity activity;

    /**
     * Set to the number of loaded tasks on bind and lowered, never below zero, after deletions.
     */
    private int pendingCount = 0;
    private PageStateLayout pageStateLayout;
    /**
     * Fixed id for the game task loader, which is started with no arguments.
     */
    private static final int LOADER_ID = 998;
    private SparseArray<DbZipTask> zipTasks;
    private List<DbGameTaskInfo> taskList;
    /**
     * Becomes true after the first load result, so later resumes keep the bound list instead of
     * reloading.
     */
    private boolean dataLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (GameDownManagerActivity) getActivity();
        downloader = U17App.getInstance().getDownloader();
        gameTaskManager = downloader.getGameTaskManager();
        gameDownloadStore = downloader.getZipTaskManager();
        zipTasks = new SparseArray<>();

        // The game comparator is stored under key 2 and passed to the adapter on each bind.
        if (CommonUtil.isEmptySparseArray(downloaderTypes)) {
            downloaderTypes = new SparseArray<>();
            downloaderTypes.clear();
            com.u17.downloader.GameTaskComparator gameComparator = new com.u17.downloader.GameTaskComparator();
            downloaderTypes.put(2, gameComparator);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_game_download, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        pageStateLayout = (PageStateLayout) view.findViewById(R.id.game_downLoad_page_state_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.id_base_download_recycler);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, row updates redraw without change animations.
        recyclerView.setItemAnimator(null);
        adapter = new GameDownloadAdapter(getActivity());
        adapter.setModeListener(this);
        recyclerView.setAdapter(adapter);
    }

    public GameDownloadAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only until a result has arrived; a new fragment instance starts with the flag
        // false.
        if (!dataLoaded) {
            pageStateLayout.showLoading();
            getLoaderManager().restartLoader(LOADER_ID, null, loaderCallbacks);
        }
    }

    /**
     * Clamped at zero, so deleting 4 items with 3 pending leaves 0.
     */
    public void subtractPendingCount(int deletedCount) {
        pendingCount = Math.max(0, pendingCount - deletedCount);
    }

    private void bindData() {
        // A missing or unavailable entity shows the empty page and leaves pendingCount unchanged.
        // Otherwise the count becomes the task total before the adapter gets the tasks, zip tasks,
        // comparators and initial states.
        if (CommonUtil.isNull(entity) || !entity.isAvailable()) {
            pageStateLayout.showEmpty();
            return;
        }
        pendingCount = entity.data.size();
        pageStateLayout.showContent();
        adapter.setData(entity.data,
                entity.dbZipTasks, downloaderTypes, entity.initStates);
    }

    /**
     * Does nothing before the first load, since the initial states come from the loaded entity.
     */
    public void updateItemState(int state) {
        if (entity != null) {
            adapter.setMode(state, entity.initStates);
        }
    }

    public void showEmptyState() {
        pageStateLayout.showEmpty();
    }

    /**
     * Removes a deleted task from the entity's initial states, so later setMode calls no longer
     * see it.
     */
    public void removeInitState(DbGameTaskInfo gameTaskInfo) {
        if (gameTaskInfo != null && entity != null && entity.isAvailable()) {
            entity.initStates.remove(gameTaskInfo);
        }
    }



    /**
     * Forwards the adapter's count argument to the activity unless the activity is finishing.
     */
    @Override
    public void onModeChanged(int selectedCount) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.refreshSelectionState(selectedCount);
    }

    private LoaderManager.LoaderCallbacks<GameDownLoadEntity> loaderCallbacks = new LoaderManager.LoaderCallbacks<GameDownLoadEntity>() {
        @Override
        public Loader<GameDownLoadEntity> onCreateLoader(int id, Bundle args) {
            return new GameDownloadLoader(getActivity(), args);
        }

        @Override
        public void onLoadFinished(Loader<GameDownLoadEntity> loader, GameDownLoadEntity entity) {
            // The outer-class prefix is needed because the callback parameter has the same name as
            // the field.
            GameDownManagerFragment.this.entity = entity;
            dataLoaded = true;
            bindData();
        }

        @Override
        public void onLoaderReset(Loader<GameDownLoadEntity> loader) {
        }
    };
}
