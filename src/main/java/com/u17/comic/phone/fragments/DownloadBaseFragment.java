/*
 * Shows one comic's downloaded chapters in a list and drives a toolbar button that starts, pauses
 * or re-sorts them. onAttach reads the comic id and page type. onResume reloads counts from the
 * task database and restarts a loader, and bindDownloadData hands the loader's result to the
 * adapter. loadRealtimeData refreshes the list with server data when the user stored for the comic
 * differs from the current user. Start and pause requests go to the shared download controller,
 * and operationRunning with currentOperation blocks new requests until onOperationFinished reports
 * the matching finish type. Selection changes from the adapter flow back through onModeChanged
 * into the host activity's action-mode menu.
 */
package com.u17.comic.phone.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.adapter.DownloadChapterAdapter;
import app.adapter.SelectionAdapter;

import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.activitys.DownloadDetailActivity;
import com.u17.comic.phone.models.DownloadEntity;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.pageState.PageStateLayout;
import com.u17.configs.AppConfig;
import com.u17.configs.ApiUrls;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserLoginEvent;
import com.u17.configs.UserManager;
import com.u17.database.dao4download.DbChapterTaskInfo;
import com.u17.database.dao4download.DbComicInfo;
import com.u17.database.dao4download.DbZipTask;
import com.u17.downloader.ChapterIndexComparator;
import com.u17.downloader.DownloadController;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.comic.ComicRealtimeReturnData;
import com.u17.models.UserEntity;
import com.u17.utils.LogUtils;
import com.u17.utils.NetworkUtils;

import loader.DownloadEntityLoader;

import download.ComicTaskDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadBaseFragment extends BaseFragment implements SelectionAdapter.OnModeChangeListener {
    /**
     * <p>用来存储fragment种类参数的Key</p>
     */
    public static final String KEY_PAGE_TYPE = "pageType";
    /**
     * <p>用来将comicId以参数的形式传给DownloadBaseFragment</p>
     */
    public static final String KEY_COMIC_ID = "comicId";

    private static String TAG = "DownloadBaseFragment";

    private RecyclerView recyclerView;
    private PageStateLayout pageStateLayout;
    private LinearLayoutManager layoutManager;
    private DownloadChapterAdapter adapter;

    private ComicTaskDao taskManager;
    private DownloadController downloader;

    /**
     * Comic whose chapters are shown; it is -1 when the argument is missing.
     */
    private int comicId;

    /**
     * Chapter comparators keyed by sort key; the sort button switches the adapter between keys 0
     * and 1.
     */
    private SparseArray<ChapterIndexComparator> downloaderTypes;
    private TextView sortButton;
    private Drawable arrowUpDrawable;
    private Drawable arrowDownDrawable;
    /**
     * <p>代表加载正在下载的fragment的loaderId</p>
     */
    private int downloadingLoaderId = 10001;
    /**
     * 表示加载正在等候的fragment的loaderId
     */
    private int waitingLoaderId = 10002;

    private DownloadDetailActivity activity;
    private DownloadEntity downloadEntity;
    /**
     * Page kind from the arguments; it picks the loader id, and only page type 1 runs the
     * sort/start/pause button logic.
     */
    private int pageType = -1;
    /**
     * Loader id chosen in onAttach; it stays -1 if no arguments were set.
     */
    private int loaderId = -1;
    private boolean debugLogging = true;
    /**
     * Task ids started from the activity's hand-over list; they are resumed in the adapter once a
     * start finishes, then cleared.
     */
    private ArrayList<String> pendingTaskIds = new ArrayList<>();

    private static final int OPERATION_START = 0;
    private static final int OPERATION_PAUSE = 1;
    /**
     * Both counts come from the comic's database row in setStatusCountsFromDb; pendingCount is
     * loading plus loaded tasks and is lowered after deletions.
     */
    private int chapterCount = 0;
    private int pendingCount = 0;
    /**
     * True while a start-all or pause-all request is in flight; it is reset 50 ms after
     * onOperationFinished sees the matching type, or at once when no request is sent.
     */
    private boolean operationRunning = false;
    /**
     * -1 until the first request, then OPERATION_START or OPERATION_PAUSE; onOperationFinished
     * only reacts when the reported type matches this value.
     */
    private int currentOperation = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        activity = (DownloadDetailActivity) getActivity();
        // The controller comes from the application singleton, and its comic task DAO is read
        // again on every resume.
        downloader = U17App.getInstance().getDownloader();
        taskManager = downloader.getComicInfoManager();

        arrowDownDrawable = getResources().getDrawable(R.mipmap.icon_arrow_down);
        arrowUpDrawable = getResources().getDrawable(R.mipmap.icon_arrow_up);
        // 这一步必须要做,否则不会显示.
        arrowDownDrawable.setBounds(0, 0, arrowDownDrawable.getIntrinsicWidth(), arrowDownDrawable.getIntrinsicHeight());
        arrowUpDrawable.setBounds(0, 0, arrowUpDrawable.getIntrinsicWidth(), arrowUpDrawable.getIntrinsicHeight());

        // The map is built only when empty: key 1 gets a comparator built with true and key 0 one
        // built with false, the two keys the sort button switches between.
        if (CommonUtil.isEmptySparseArray(downloaderTypes)) {
            downloaderTypes = new SparseArray<>();
            downloaderTypes.clear();
            com.u17.downloader.ChapterIndexComparator comparator = new com.u17.downloader.ChapterIndexComparator(true);
            downloaderTypes.put(1, comparator);
            com.u17.downloader.ChapterIndexComparator comparator2 = new com.u17.downloader.ChapterIndexComparator(false);
            downloaderTypes.put(0, comparator2);
        }
        LogUtils.log(TAG, "onCreate");
        // Registration here is paired with unregistration in onDestroy, so onRefreshUser only
        // receives events while the fragment exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Called by the adapter when checked items change; the state argument is ignored and the count
     * is read back from the adapter. Example: with 5 of 5 chapters checked, the title shows 5 and
     * the select-all item shows its select-nothing title; with 3 of 5 it offers select all again.
     */
    @Override
    public void onModeChanged(int state) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        //刷新ActionBar中删除按钮的可见性与标题栏中是否选择了多少项.
        int checkedCount = adapter.getCheckedCount();
        setDeleteMenuVisible(checkedCount > 0);
        setActionModeTitle(checkedCount + "");
        if (checkedCount == adapter.getItemCount()) {
            setSelectAllTitle(false);
        } else {
            setSelectAllTitle(true);
        }
    }

    /**
     * Switches the adapter's item mode using the loaded entity's initial states; it does nothing
     * before the first load.
     */
    public void updateItemState(int state) {
        if (downloadEntity != null) {
            adapter.setMode(state, downloadEntity.initStates);
        }
    }

    /**
     * Drops a deleted chapter from the entity's initial states, so the states passed to later
     * setMode calls no longer include it.
     */
    public void removeInitState(DbChapterTaskInfo chapterTaskInfo) {
        if (chapterTaskInfo != null && downloadEntity != null && downloadEntity.isAvailable()) {
            downloadEntity.initStates.remove(chapterTaskInfo);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing page type falls back to 1, which maps to the waiting loader id 10002; any
            // other type uses 10001.
            pageType = arguments.getInt(KEY_PAGE_TYPE, 1);
            comicId = arguments.getInt(KEY_COMIC_ID, -1);
            if (pageType == 1) {
                loaderId = waitingLoaderId;
            } else {
                loaderId = downloadingLoaderId;
            }
        }
        LogUtils.log(TAG, "onAttach");
    }

    public void showEmptyState() {
        pageStateLayout.showEmpty();
    }

    public void showContentState() {
        pageStateLayout.showContent();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_download, container, false);
    }

    /**
     * <p>当前Fragment内的操作(全部开始或全部暂停)结束时的回调.</p>
     */
    public void onOperationFinished(int operationBeginType) {
        // Finish type 2 completes a start and type 1 completes a pause. Other pairs, such as a
        // pause finish arriving during a start, are ignored and leave operationRunning set.
        if (currentOperation == OPERATION_START && operationBeginType == 2) {
            if (debugLogging) {
                LogUtils.log(TAG, "onOperationExecutedOver,now start over");
            }
            // The 50 ms delay runs on the application handler; the flag is cleared before the
            // adapter is touched, so the button accepts taps again even if the adapter is gone.
            U17App.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    operationRunning = false;
                    if (adapter != null) {//如果Adapter为空,则表示用户已经退出此Activity.
                        // Ids recorded by startSelectedTasks are resumed in the adapter and then
                        // forgotten, so a later start does not resume them again.
                        adapter.resumeTasks(pendingTaskIds);
                        pendingTaskIds.clear();
                    }
                }
            }, 50);
        } else if (currentOperation == OPERATION_PAUSE && operationBeginType == 1) {
            if (debugLogging) {
                LogUtils.log(TAG, "onOperationExecutedOver,now pause over");
            }
            U17App.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    operationRunning = false;
                    if (adapter != null) {
                        adapter.pauseAll();
                    }
                }
            }, 50);
        }
    }

    public void clearAdapterSelection() {
        if (adapter != null)
            adapter.pauseAll();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.id_base_download_recycler);
        pageStateLayout = (PageStateLayout) view.findViewById(R.id.id_base_download_page_state_layout);
        // With no item animator, progress updates redraw rows without change animations.
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(null);
        adapter = new DownloadChapterAdapter(getActivity());
        // The adapter gets the comparator map, this fragment as its mode listener, and a status
        // listener that keeps the sort button in step with the adapter's last status.
        adapter.setSortComparators(downloaderTypes);
        adapter.setModeListener(this);
        adapter.setStatusListener(adapterListener);
        recyclerView.setAdapter(adapter);

        sortButton = (TextView) view.findViewById(R.id.id_tv_right);
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int buttonState = adapter.getLastStatus();
                // button的状态有4种可能.-1:无下载任务--不可点击.
                // 为2:下载完成.此时点击,切换排序方式.为0:说明可以点击"全部开始"了.
                // 为 1:说明可以"全部暂停".
                if (buttonState == 2) {
                    // Toggles between sort keys 0 and 1. After sorting, key 0 gets the down-arrow
                    // label and key 1 the up-arrow label.
                    int currentSortKey = adapter.getSortKey();
                    int nextSortKey = currentSortKey == 0 ? 1 : 0;
                    adapter.sortBy(nextSortKey);
                    //最新的排序
                    boolean isDescending = adapter.getSortKey() == 0;
                    sortButton.setText(isDescending ? "倒序" : "正序");
                    Drawable drawable = isDescending ? arrowDownDrawable : arrowUpDrawable;
                    sortButton.setCompoundDrawables(null, null, drawable, null);
                } else {
                    // Only one start-all or pause-all runs at a time; a second tap shows a wait
                    // toast until onOperationFinished clears the flag.
                    if (operationRunning) {
                        activity.showToast2("请稍候");
                        return;
                    }
                    operationRunning = true;
                    if (buttonState == 0) {
                        // Without a network the flag is released at once and nothing is sent.
                        if (!NetworkUtils.isNetworkAvailable(activity)) {
                            operationRunning = false;
                            activity.showToast2(activity.getString(R.string.download_no_net_tip));
                            return;
                        }
                        currentOperation = OPERATION_START;
                        // Status 0 starts every task of this comic through the controller.
                        downloader.startComicTasks(comicId);
                    } else {
                        currentOperation = OPERATION_PAUSE;
                        // Status 1 pauses only the chapters the adapter reports as unfinished,
                        // passing their task ids in list order. An empty list releases the flag
                        // because no pause request is sent.
                        List<DbChapterTaskInfo> unfinishedChapters = adapter.getUnfinishedChapters();
                        if (!CommonUtil.isEmptyList(unfinishedChapters)) {
                            int length = unfinishedChapters.size();
                            String[] taskIds = new String[length];
                            for (int i = 0; i < length; i++) {
                                DbChapterTaskInfo task = unfinishedChapters.get(i);
                                if (task != null) {
                                    taskIds[i] = task.getTaskId();
                                }
                            }
                            downloader.pauseChapterTasks(comicId, taskIds);
                        } else {
                            operationRunning = false;
                        }
                    }
                }
            }
        });
    }

    /**
     * Fetches live comic data from the server for comicId. On a non-null result it records the
     * current user id (0 when logged out) as the user paired with this comic, and stores the data
     * with the current time through the download manager's handler. The adapter is updated only
     * while the fragment is attached and its adapter exists. Errors are ignored, so the pairing
     * stays unchanged and the next load requests again.
     */
    private void loadRealtimeData() {
        String realTimeUrl = ApiUrls.getComicRealtimeUrl(DownloadController.getInstance().getContext(), comicId);
        ResponseLoaderFactory.createLoader(getActivity(), realTimeUrl, ComicRealtimeReturnData.class).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<ComicRealtimeReturnData>() {
            @Override
            public void onSuccess(ComicRealtimeReturnData realtimeData) {
                if (realtimeData != null) {
                    AppConfig.getInstance().setDownloadComicUserPair(comicId ,
                        UserManager.getCurrentUser() == null ? 0 : UserManager.getCurrentUser().getUserId());
                    realtimeData.onRealTimeDataReady();
                    //更新数据到数据库
                    downloader.getDownloadManager().getHandler().saveObject(realtimeData, comicId + "", System.currentTimeMillis());
                }
                if (getActivity() == null || getActivity().isFinishing() || !isAdded() || adapter == null) {
                    return;
                }
                adapter.setRealtimeData(realtimeData);
                adapter.onDataChanged();
            }

            @Override
            public void onError(int status, String error) {
            }
        }, this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Every resume rereads the counts and restarts the loader, which discards any earlier result
     * for the same id, so the list reflects changes made while the fragment was hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        setStatusCountsFromDb();
        pageStateLayout.showLoading();

        // The loader receives comicId and pageType through its argument bundle.
        Bundle args = DownloadEntityLoader.makeArgs(comicId, pageType);
        getLoaderManager().restartLoader(loaderId, args, entityLoaderCallbacks);
    }

    private LoaderManager.LoaderCallbacks<DownloadEntity> entityLoaderCallbacks = new LoaderManager.LoaderCallbacks<DownloadEntity>() {
        @Override
        public Loader<DownloadEntity> onCreateLoader(int id, Bundle args) {
            return new DownloadEntityLoader(activity, args);
        }

        @Override
        public void onLoadFinished(Loader<DownloadEntity> loader, DownloadEntity entity) {
            downloadEntity = entity;
            bindDownloadData();
            // After binding, the server refresh runs only when the user stored for this comic
            // differs from the current user id (0 for no user). loadRealtimeData stores the new
            // pair, so repeated resumes by the same user skip the request.
            UserEntity currentUser = UserManager.getCurrentUser();
            int userId = currentUser == null ? 0 : currentUser.getUserId();
            int dbUserId = AppConfig.getInstance().getDownloadComicUserPair(comicId);
            if(userId!=dbUserId){
                loadRealtimeData();
            }
        }

        @Override
        public void onLoaderReset(Loader<DownloadEntity> loader) {
        }
    };

    /**
     * Shows the empty page for a missing or unavailable entity. Otherwise startSelectedTasks runs
     * before setData, so the zip tasks it marks with status 4 are already in the map the adapter
     * receives. The adapter is then put in mode 1, the highlight is chosen, and the button follows
     * the adapter's last status.
     */
    private void bindDownloadData() {
        if (CommonUtil.isNull(downloadEntity) || !downloadEntity.isAvailable()) {
            showEmptyState();
            return;
        }
        showContentState();
        startSelectedTasks();
        adapter.setData(downloadEntity.data, downloadEntity.dbZipTasks, downloaderTypes, downloadEntity.initStates);
        adapter.setMode(1, downloadEntity.initStates);
        updateCurrentChapterState();
        updateSortButtonState(adapter.getLastStatus());
    }

    /**
     * Highlights the first row unless the activity's read record points to a chapter in the loaded
     * list. Chapter ids are compared as primitive longs because == on two Long objects compares
     * references.
     */
    public void updateCurrentChapterState() {
        DownloadDetailActivity activity = (DownloadDetailActivity) getActivity();
        if (activity.readRecord != null && downloadEntity != null && !CommonUtil.isEmptyList(downloadEntity.data)) {
            for (DbChapterTaskInfo task : downloadEntity.data) {
                if (task.getChapterId().longValue() == activity.readRecord.getChapterId().longValue()) {
                    adapter.setHighlightFirst(false);
                    return;
                }
            }
        }
        adapter.setHighlightFirst(true);
    }

    /**
     * Consumes the task ids the host activity handed over. Ids that are empty or have no zip task
     * are skipped, and the rest get status 4, are started through the controller and are kept in
     * pendingTaskIds. Example: ids [a, "", b] with only a in the map start just a. Needs
     * downloadEntity, which bindDownloadData checks first. A non-empty hand-over puts the fragment
     * in a running start operation and clears the activity's list, so the next resume does not
     * start the same tasks again.
     */
    public void startSelectedTasks() {
        List<String> startTasks = activity.getTaskIds();
        pendingTaskIds.clear();
        if (!CommonUtil.isEmptyList(startTasks)) {
            HashMap<String, DbZipTask> zipTaskMap = downloadEntity.dbZipTasks;
            List<String> couldStartTaskIds = new ArrayList<>();
            for (String downTaskId : startTasks) {
                if (TextUtils.isEmpty(downTaskId)) {
                    continue;
                }
                DbZipTask zipTask = zipTaskMap.get(downTaskId);
                if (zipTask != null) {
                    zipTask.setStatus(4);
                    couldStartTaskIds.add(downTaskId);
                    pendingTaskIds.add(downTaskId);
                }
            }
            if (!CommonUtil.isEmptyList(couldStartTaskIds)) {
                downloader.startTasks(0, comicId, couldStartTaskIds.toArray(new String[couldStartTaskIds.size()]));
            }
            currentOperation = OPERATION_START;
            operationRunning = true;
            activity.clearTaskIds();
        }
    }

    /**
     * Forwards each adapter status change to the sort button.
     */
    private DownloadChapterAdapter.OnStatusChangeListener adapterListener = new DownloadChapterAdapter.OnStatusChangeListener() {
        @Override
        public void onStatusChanged(int status) {
            updateSortButtonState(status);
        }
    };


    /**
     * 更新sortButton的状态.
     *
     * @param status 要更新的状态.
     */
    private void updateSortButtonState(int status) {
        // The button logic runs only for page type 1. Status -1 disables the button, 0 offers
        // start all, 1 offers pause all, and 2 (all finished) shows the sort label and arrow for
        // the adapter's current key. Other values leave the button unchanged.
        if (pageType != 1)
            return;
        if (status == -1) { //没任何下载任务
            sortButton.setEnabled(false);
        } else if (status == 0) {
            sortButton.setCompoundDrawables(null, null, null, null);
            sortButton.setText("全部开始");
            sortButton.setEnabled(true);
        } else if (status == 1) {
            sortButton.setCompoundDrawables(null, null, null, null);
            sortButton.setText("全部暂停");
            sortButton.setEnabled(true);
        } else if (status == 2) { //下载完成了
            sortButton.setEnabled(true);
            boolean isRevert = adapter.getSortKey() == 0;
            sortButton.setText(isRevert ? "倒序" : "正序");
            Drawable drawable = isRevert ? arrowDownDrawable : arrowUpDrawable;
            sortButton.setCompoundDrawables(null, null, drawable, null);
        }
    }

    /**
     * Reads the comic's row from the task DAO. pendingCount is the loading plus loaded task sizes,
     * with nulls counted as 0; for example, 3 loading and 5 loaded give 8. Without a row, both
     * counts keep their previous values.
     */
    private void setStatusCountsFromDb() {
        DbComicInfo realComicInfo = taskManager.getComicTask(comicId);
        if (null != realComicInfo) {
            chapterCount = realComicInfo.getComicChapterCount();
            pendingCount = CommonUtil.unboxIntOrDefault(realComicInfo.getLoadingTaskSize(), 0) + CommonUtil.unboxIntOrDefault(realComicInfo.getLoadedTaskSize(), 0);
        }
    }

    /**
     * Clamped at zero: deleting 5 with 2 pending leaves 0.
     */
    public void subtractPendingCount(int deletedCount) {
        pendingCount = Math.max(0, pendingCount - deletedCount);
    }

    public DownloadChapterAdapter getAdapter() {
        return adapter;
    }

    public void notifyAdapterChanged() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Deletes the adapter's selected chapters. A progress dialog appears only for 100 or more
     * items and only if none is already showing. Each task's chapter id is written into the
     * activity's deletedChapterIndexes array in selection order. Each chapter leaves the adapter
     * and the initial states before one delete call goes to the controller. Deleting the read
     * record's chapter turns first-row highlighting back on.
     */
    public void deleteSelectedTasks() {
        List<DbChapterTaskInfo> deleteTasks = adapter.getSelectedItems();
        if (!CommonUtil.isEmptyList(deleteTasks)) {
            int selectedSize = deleteTasks.size();
            if (!activity.isProgressDialogShowing() && selectedSize >= 100) {
                activity.showDialog2(getString(R.string.delete), "正在删除中");
            }
            // This local id shadows the comicId field and is taken from the first selected task.
            long comicId = 0;
            String[] taskIds = new String[selectedSize];
            int index = 0;
            activity.deletedChapterIndexes = new int[selectedSize];
            for (DbChapterTaskInfo task : deleteTasks) {
                if (index == 0) {
                    comicId = task.getComicId();
                }
                taskIds[index] = task.getTaskId();
                int currentChapterId = task.getChapterId().intValue();
                if (((DownloadDetailActivity) getActivity()).readRecord != null && currentChapterId == ((DownloadDetailActivity) getActivity()).readRecord.getChapterId().longValue()) {
                    adapter.setHighlightFirst(true);
                }
                activity.deletedChapterIndexes[index] = currentChapterId;
                adapter.removeChapter(task);
                removeInitState(task);
                index++;
            }
            downloader.deleteChapterTasks(comicId, taskIds);
            // When nothing remains, the empty page replaces the list and the action mode is
            // closed.
            if (adapter.isEmpty2()) {
                showEmptyState();
                activity.finishActionMode();
            }
            subtractPendingCount(selectedSize);
        }
    }

    /**
     * Selection state 0 means select everything; any other state clears everything. The menu
     * follows: after selecting all, delete is visible, the title shows the checked count and the
     * select-all item shows its select-nothing title; after clearing, the title shows 0.
     */
    public void toggleSelectAll() {
        boolean wantToSelectAll = adapter.getSelectionState() == 0;
        if (wantToSelectAll) {
            adapter.selectAll();
        } else {
            adapter.deselectAll();
        }
        setDeleteMenuVisible(wantToSelectAll);
        setActionModeTitle(wantToSelectAll ? "" + adapter.getCheckedCount() : "0");
        setSelectAllTitle(!wantToSelectAll);
    }

    /**
     * 根据当前选中的任务数量来设置菜单中的删除按钮的可见性
     *
     * @param visible 是否可见.
     */
    private void setDeleteMenuVisible(boolean visible) {
        // These menu helpers return early when the host is finishing, the fragment is detached, or
        // no action mode exists, so calls outside selection mode change nothing.
        if (getActivity() == null || getActivity().isFinishing() || isDetached())
            return;
        ActionMode am = ((BaseActivity) getActivity()).getActionMode();
        if (am == null)
            return;
        Menu menu = am.getMenu();
        if (menu == null)
            return;
        MenuItem menuItem = menu.findItem(R.id.action_bookshelf_delete);
        menuItem.setVisible(visible);
    }

    /**
     * 设置菜单中的全选按钮的标题是全选或全不选
     *
     * @param selectAll true代表全选,false代表全部不选
     */
    private void setSelectAllTitle(boolean selectAll) {
        if (getActivity() == null || getActivity().isFinishing() || isDetached())
            return;
        ActionMode am = ((BaseActivity) getActivity()).getActionMode();
        if (am == null)
            return;
        Menu menu = am.getMenu();
        if (menu == null)
            return;
        MenuItem menuItem = menu.findItem(R.id.action_bookshelf_selectall);
        if (menuItem == null)
            return;
        menuItem.setTitle(getString(selectAll ? R.string.select_all : R.string.select_noting));
    }

    /**
     * 设置菜单标题栏
     *
     * @param text 要设置的标题栏的文字
     */
    private void setActionModeTitle(String text) {
        if (getActivity() == null || getActivity().isFinishing() || isDetached())
            return;
        ActionMode am = ((BaseActivity) getActivity()).getActionMode();
        if (am == null)
            return;
        // The title is the action_book_shelf_title format string with the count text substituted.
        am.setTitle(String.format(getString(R.string.action_book_shelf_title), text));
    }

    /**
     * 对应{@link DownloadChapterAdapter#isEmpty2()}
     *
     * @return adapter == null ||adapter.isEmpty2();
     */
    public boolean isSelectionEmpty() {
        if (adapter == null)
            return true;
        return adapter.isEmpty2();
    }

    /**
     * Builds the argument bundle that onAttach reads back for comic id and page type.
     */
    public static DownloadBaseFragment newInstance(int comicId, int pageType) {
        DownloadBaseFragment fragment = new DownloadBaseFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_PAGE_TYPE, pageType);
        args.putInt(KEY_COMIC_ID, comicId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * <p>刷新user</p>
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUser(UserLoginEvent userLoginEvent) {
        // Runs on the main thread for each login event. Once the activity or adapter is gone the
        // event is ignored; otherwise the adapter's selection state and rows are refreshed.
        if (getActivity() == null || getActivity().isFinishing() || isDetached() || adapter == null)
            return;
        adapter.updateSelectionState();
        adapter.onDataChanged();
    }
}
