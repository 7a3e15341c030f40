/*
 * Lists downloaded skin tasks and lets the user delete them in a multi-select edit mode. onResume
 * starts GameDownloadLoader until one load has completed. refreshList then hands its result,
 * together with the skin list from the arguments, to SkinDownloadAdapter. The toolbar button
 * switches the adapter between mode 1 and mode 0, where the select bar is shown. The adapter
 * reports selection changes back through onModeChanged, so the select-all and delete buttons
 * follow. Deleting asks for confirmation, removes each task from the adapter, the init states and
 * the download manager, and then returns to mode 1. Local download broadcasts push progress and
 * reset events into the adapter.
 */
package com.u17.comic.phone.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.adapter.SelectionAdapter;
import app.adapter.SkinDownloadAdapter;

import app.comic.broadcast.ComicLoadBroadcasts;

import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.activitys.SkinManagerActivity;
import com.u17.comic.phone.dialog.SkinHintDialog;
import com.u17.comic.phone.models.GameDownLoadEntity;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.pageState.PageStateLayout;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.database.dao4download.DbGameTaskInfo;
import com.u17.database.dao4download.DbZipTask;
import com.u17.downloader.DownloadController;
import com.u17.downloader.GameTaskComparator;
import com.u17.loader.entitys.SkinManagerListEntity;

import loader.GameDownloadLoader;

import skin.support.SkinCompatManager;

import java.util.ArrayList;
import java.util.List;

public class SkinManagerFragment extends BaseFragment implements View.OnClickListener, SelectionAdapter.OnModeChangeListener{
    /**
     * Argument key under which SkinListFragment passes the server skin list.
     */
    public static final String SKIN_LIST_ENTITY_KEY="skin_list_entity";
    /**
     * Labels of the select-all button; updateButtons compares the trimmed current label with them
     * to decide whether to rewrite it.
     */
    public static final String SELECT_ALL_TEXT = "全选";
    public static final String CANCEL_SELECT_ALL_TEXT = "取消全选";
    /**
     * Identifies the download loader within this fragment's LoaderManager.
     */
    private static final int LOADER_ID = 100;

    private PageStateLayout pageState;

    private DownloadController downloadManager;

    private TextView editButton, selectAllButton, deleteButton;

    private SkinDownloadAdapter adapter;

    private RecyclerView recyclerView;

    private SparseArray<DbZipTask> zipTasks;

    /**
     * Handed to the adapter in refreshList; onCreate puts one GameTaskComparator in it under key
     * 2.
     */
    private SparseArray<GameTaskComparator> taskStates;

    private GameDownLoadEntity downloadEntity;

    /**
     * Set once the loader has delivered; onResume starts a load only while this is false.
     */
    private boolean loaded;

    /**
     * Set to the loaded task count in refreshList and lowered by each delete, never below 0.
     */
    private int selectedCount = 0;

    private List<SkinManagerListEntity> skinEntities;

    /**
     * Refilled on each delete with the game ids of the deleted tasks.
     */
    private List<String> selectedGameIds = new ArrayList<>();
    private View selectBar,divider;

    /**
     * Registered in onCreate, so events can arrive before bindViews creates the adapter; those are
     * dropped by the null checks.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals("com.u17.comic.ComicLoadService.Load.game.file")) {
                DbZipTask task = intent.getParcelableExtra("task");
                int velocity = intent.getIntExtra("velocity", 0);
                if (adapter == null || task == null) {
                    return;
                }
                adapter.onTaskUpdated(task, velocity);
            } else if (action.equals("com.u17.comic.ComicLoadService.Load.operation")) {
                int operation = intent.getIntExtra("OPERATION", -1);
                switch (operation) {
                    // Operation 3 is matched but does nothing; operation 4 resets every row's
                    // status, and any other value, including the -1 default, is ignored.
                    case 3:
                        break;

                    case 4:
                        if (adapter == null) {
                            return;
                        }
                        adapter.resetAllStatus();
                        break;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, skinEntities stays null and reaches the adapter as null.
        Bundle args=getArguments();
        if(args!=null){
            skinEntities=args.getParcelableArrayList(SKIN_LIST_ENTITY_KEY);
        }
        ComicLoadBroadcasts.registerReceiver(
                LocalBroadcastManager.getInstance(getContext()),
                DownloadController.getInstance().getContext(),
                downloadReceiver,
                "com.u17.comic.ComicLoadService.Load.game.file");
        ComicLoadBroadcasts.registerReceiver(
                LocalBroadcastManager.getInstance(getContext()),
                DownloadController.getInstance().getContext(),
                downloadReceiver,
                "com.u17.comic.ComicLoadService.Load.operation");

        downloadManager = U17App.getInstance().getDownloader();
        zipTasks = new SparseArray<>();
        // On a fresh instance the field is null, so the map is created with a comparator under key
        // 2; a non-empty map is left as it is.
        if (CommonUtil.isEmptySparseArray(taskStates)) { // 此域只在初始化时清空
            taskStates = new SparseArray<>();
            taskStates.clear();
            taskStates.put(2, new GameTaskComparator());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_skin_manager, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // bindViews creates the adapter that the edit button's click handler checks.
        setupToolbar(view);
        bindViews(view);
    }

    private void setupToolbar(View rootView) {
        SkinManagerActivity skinActivity = (SkinManagerActivity) getActivity();
        // Returns early with no host activity; the cast throws for any host other than
        // SkinManagerActivity.
        if (skinActivity == null) return;

        // set content of toolbar
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        skinActivity.initToolbar(toolbar, getString(R.string.toolbar_title_skin_manager), R.mipmap.icon_skin_back);
        toolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.colorTitle));

        // 初始化编辑按钮
        editButton = (TextView) toolbar.findViewById(R.id.toolbar_subTitle);
        editButton.setText("编辑");
        editButton.setTextColor(ContextCompat.getColor(getContext(), R.color.color_999999));
        editButton.setEnabled(true);
        editButton.setClickable(true);
        editButton.setOnClickListener(this);
    }


    private void bindViews(View rootView) {
        pageState = (PageStateLayout) rootView.findViewById(R.id.page_state_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_skin_manager);
        selectBar = rootView.findViewById(R.id.v_select_skin);
        // The select bar and its divider belong to mode 0 only, so they start hidden.
        selectBar.setVisibility(View.GONE);
        selectAllButton = (TextView) rootView.findViewById(R.id.tv_select_all);
        divider = rootView.findViewById(R.id.v_line);
        divider.setVisibility(View.GONE);
        deleteButton = (TextView) rootView.findViewById(R.id.tv_delete);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Without an item animator, progress updates redraw rows in place.
        recyclerView.setItemAnimator(null);
        adapter = new SkinDownloadAdapter(getActivity());
        // Passing this fragment lets the adapter report selection state changes to onModeChanged.
        adapter.setModeListener(this);
        recyclerView.setAdapter(adapter);

        deleteButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
    }

    public void showContent() {
        pageState.showEmpty();
    }



    public void removeInitState(DbGameTaskInfo task) {
        // Nothing is removed when the task is null, or when the loaded entity is missing or
        // reports itself unavailable.
        if (task == null || downloadEntity == null || !downloadEntity.isAvailable()) {
            return;
        }
        downloadEntity.initStates.remove(task);
    }


    private void refreshList() {
        if (CommonUtil.isNull(downloadEntity) || !downloadEntity.isAvailable()) {
            pageState.showEmpty();
        } else {
            // The count starts at the full task count, so 4 loaded tasks give 4.
            selectedCount = downloadEntity.data.size();
            pageState.showContent();
            adapter.updateData(
                    downloadEntity.data,
                    downloadEntity.dbZipTasks,
                    taskStates,
                    downloadEntity.initStates,
                    skinEntities);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // restartLoader drops any earlier loader under LOADER_ID and loads afresh; after one
        // delivery, later resumes keep the list already shown.
        if (!loaded) { // 未装载完成则尝试装载
            pageState.showLoading();
            // 装载下载任务
            getLoaderManager().restartLoader(LOADER_ID, null, loaderCallbacks);
        }
    }

    @Override
    public void onDestroy() {
        ComicLoadBroadcasts.unregisterReceiver(
                LocalBroadcastManager.getInstance(getContext()),
                DownloadController.getInstance().getContext(),
                downloadReceiver);
        super.onDestroy();
    }

    private boolean deletingCurrentSkin=false;

    @Override
    public void onClick(View v) {
        // One handler serves the edit, select-all and delete buttons, told apart by view id.
        switch (v.getId()) {
            case R.id.toolbar_subTitle:
                // Editing is not offered while the adapter has no rows.
                if (adapter == null || adapter.isEmpty2()) return;

                // Mode 1 is the plain list, so a click there enters mode 0 and shows the select
                // bar; any other mode goes back to mode 1.
                boolean isEditState = adapter.getMode() == 1;
                if (isEditState) {
                    // 进入多选编辑模式
                    editButton.setText("完成");
                    selectBar.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                    setAdapterSelectionMode(0);
                    // On entry, the buttons are set from the adapter's current selection state and
                    // checked count.
                    updateButtons(adapter.getSelectionState(), adapter.getCheckedCount());
                } else {
                    // 取消多选编辑模式
                    editButton.setText("编辑");
                    selectBar.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                    setAdapterSelectionMode(1);
                }
                break;
            case R.id.tv_select_all:
                // Only state 0 selects all; state 1 and the disabled state -1 both deselect.
                boolean selectAll = adapter.getSelectionState() == 0;
                if (selectAll) { // 选中所有
                    adapter.selectAll();
                } else { // 取消选中所有
                    adapter.deselectAll();
                }
                break;
            case R.id.tv_delete:
                // 如果存在选中
                final ArrayList<DbGameTaskInfo> selected = adapter.getSelectedItems();
                if (!CommonUtil.isEmptyList(selected)) {
                    final SkinHintDialog dialog =new SkinHintDialog(getContext());
                    dialog.show();
                    // The current-skin check runs only when SkinCompatManager.getInstance().getCurSkinName() is non-empty. A selected
                    // task whose file name equals it switches the dialog text and sets
                    // deletingCurrentSkin.
                    deletingCurrentSkin=false;
                    if(!TextUtils.isEmpty(SkinCompatManager.getInstance().getCurSkinName())) {
                        for (DbGameTaskInfo task : selected) {
                            // Every selected task is checked with no early exit; one match is
                            // enough to set the flag.
                            if (task.getFileName().equals(SkinCompatManager.getInstance().getCurSkinName())){
                                dialog.setContent("当前皮肤正在使用确认删除？");
                                deletingCurrentSkin=true;
                            }
                        }
                        dialog.setConfirmListener(new SkinHintDialog.ConfirmListener() {
                            @Override
                            public void onConfirm(View view) {
                                // SkinCompatManager.getInstance().restoreDefaultTheme() runs only when the current skin is among the deleted
                                // ones, and the flag is reset. The stored current skin name is
                                // cleared only in that case as well.
                                if(deletingCurrentSkin) {
                                    // The theme is restored before deleteSkins runs, so the active
                                    // skin is dropped before its task is deleted.
                                    SkinCompatManager.getInstance().restoreDefaultTheme();
                                    deletingCurrentSkin = false;
                                    AppConfig.getInstance().setCurrentSkinName("");
                                }
                                deleteSkins(selected);
                                dialog.safeDismiss();
                            }
                        });
                    }else {
                        dialog.setContent("确定删除下载皮肤？");
                        dialog.setConfirmListener(new SkinHintDialog.ConfirmListener() {
                            @Override
                            public void onConfirm(View view) {
                                deleteSkins(selected);
                                dialog.safeDismiss();
                            }
                        });
                    }
                }
                break;
            default:
                break;
        }
    }

    public void notifyDataChanged(){
        if(adapter!=null){
            // Lets callers outside the adapter make it recompute its selection state.
            adapter.updateSelectionState();
        }
    }

    /**
     * Handles each task in turn across the adapter, the init states and the download manager, then
     * leaves selection mode.
     */
    private void deleteSkins(List<DbGameTaskInfo> tasks){
        selectedGameIds.clear();
        for (DbGameTaskInfo task : tasks) {
            adapter.removeTask(task);
            // 同步移除初始化中数据
            removeInitState(task);
            // The download manager deletes by game id, not by task id.
            downloadManager.deleteGameTask(task.getGameId());

            selectedGameIds.add(task.getGameId());
        }


        // With no rows left, showContent puts the page state into its empty view.
        if (adapter.isEmpty2()) {
            showContent();
        }
        // Mode goes back to 1 only after the init states have lost the deleted tasks, so the
        // adapter gets the trimmed list.
        setAdapterSelectionMode(1);
        decreaseSelectedCount(tasks.size());
        selectBar.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        editButton.setText("编辑");
    }
    private void setAdapterSelectionMode(int mode) {
        // Until the loader has delivered, no mode change reaches the adapter.
        if (downloadEntity != null) {
            adapter.setMode(mode, downloadEntity.initStates);
        }
    }

    private void updateButtons(int selectionState, int checkedCount) {
        String btnName = selectAllButton.getText().toString().trim();
        // The label is rewritten when it differs or the button is disabled. State -1 disables the
        // button but keeps its current label.
        if (selectionState == 0
                && (!btnName.equals(SELECT_ALL_TEXT) || !selectAllButton.isEnabled())) { // 未选状态
            selectAllButton.setEnabled(true);
            selectAllButton.setText(SELECT_ALL_TEXT);
        } else if (selectionState == 1
                && (!btnName.equals(CANCEL_SELECT_ALL_TEXT) || !selectAllButton.isEnabled())) { // 选中状态
            selectAllButton.setEnabled(true);
            selectAllButton.setText(CANCEL_SELECT_ALL_TEXT);
        } else if (selectionState == -1) {
            // 置灰
            selectAllButton.setEnabled(false);
        }

        // Delete is usable only with at least one checked row: 0 checked disables it, and 2
        // checked enable it.
        if (checkedCount <= 0) { // 删除键
            deleteButton.setEnabled(false);
            deleteButton.setClickable(false);
        } else {
            deleteButton.setEnabled(true);
            deleteButton.setClickable(true);
        }
    }

    public void decreaseSelectedCount(int count) {
        // With 4 tasks and 2 deleted the count becomes 2; deleting 5 from 4 gives -1, which is
        // clamped to 0.
        selectedCount = Math.max(0, selectedCount - count);
    }

    private LoaderManager.LoaderCallbacks<GameDownLoadEntity> loaderCallbacks =
            new LoaderManager.LoaderCallbacks<GameDownLoadEntity>() {
                @Override
                public Loader<GameDownLoadEntity> onCreateLoader(int id, final Bundle args) {
                    // args is the null Bundle that onResume passes to restartLoader.
                    return new GameDownloadLoader(getActivity(), args);
                }

                @Override
                public void onLoadFinished(Loader<GameDownLoadEntity> loader, GameDownLoadEntity data) {
                    // Stores the result and marks the load done so onResume will not repeat it,
                    // then fills the list.
                    downloadEntity = data;
                    loaded = true;
                    refreshList();
                }

                @Override
                public void onLoaderReset(Loader<GameDownLoadEntity> loader) {
                }
            };

    @Override
    public void onModeChanged(int state) {
        if(adapter!=null) {
            updateButtons(state, adapter.getCheckedCount());
        }
    }

}
