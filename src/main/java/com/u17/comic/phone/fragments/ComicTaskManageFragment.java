/*
 * Shows the downloaded-comic task list inside the bookshelf, with a storage usage bar, per-comic
 * start and pause, and an edit mode for selecting and deleting comics. loadDownloadTasks runs an
 * AsyncTask that reads every comic task from comicDao and its chapters from chapterTaskDao. It
 * fills firstChapterIdMap and readRecordMap, which the adapter holds by reference, then hands the
 * list to the adapter on the main thread. Local broadcasts from the download service update single
 * rows, release the start/pause click lock, hide the delete dialog or trigger a reload. EventBus
 * events drive reloads and the edit-mode actions. The EventBus and broadcast registrations made in
 * onCreate are undone in onDestroy.
 */
package com.u17.comic.phone.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.adapter.DownloadTaskAdapter;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.u17.TrackUtil;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.activitys.DownloadDetailActivity;
import com.u17.comic.phone.activitys.MainActivity;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.pageState.PageStateLayout;
import com.u17.commonui.recyclerView.BaseRecyclerAdapter;
import com.u17.commonui.recyclerView.DividerBuilders;
import com.u17.commonui.recyclerView.VerticalDividerDecoration;
import com.u17.configs.CommonUtil;
import com.u17.configs.PreferenceStore;
import com.u17.configs.UserLoginEvent;
import com.u17.configs.UserManager;
import com.u17.database.dao4download.DbChapterTaskInfo;
import com.u17.database.dao4download.DbComicInfo;
import com.u17.database.greendao.DatabaseManGreenDaoImp;
import com.u17.database.greendao.DbReadRecordItem;
import com.u17.downloader.DownloadController;
import com.u17.models.UserEntity;
import com.u17.utils.DiskSpaceUtils;
import com.u17.utils.InputValidator;
import com.u17.utils.event.RefreshDeleteStateEvent;
import com.u17.utils.event.RefreshDownloadEvent;
import com.u17.utils.event.ResetShelfDeleteState;
import com.u17.utils.DensityUtils;

import app.comic.broadcast.ComicLoadBroadcasts;
import download.ComicTaskDao;
import download.ChapterTaskDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 漫画下载任务列表
 */
public class ComicTaskManageFragment extends BookShelfToolBarFragment implements DownloadTaskAdapter.DownloadActionListener {

    /**
     * Kept across view recreation: onCreateView inflates only while this is null, and
     * onDestroyView detaches it from its old parent so the same view can be returned again.
     */
    private View rootView;
    /**
     * Cast once in onCreate; also used as the broadcast context, for the progress dialog, and cast
     * to MainActivity after each load.
     */
    private BaseActivity activity;
    private PageStateLayout pageStateLayout;

    private RecyclerView recyclerView;
    private DownloadTaskAdapter adapter;

    /** 下载器*/
    private DownloadController downloader;
    /** 漫画任务Manager*/
    private ComicTaskDao comicDao;
    /**
     * Used only by the background load, to list the chapters of each comic.
     */
    private ChapterTaskDao chapterTaskDao;

    /**
     * Holds only the latest load; starting a new load cancels the previous one first.
     */
    private AsyncTask<Void, Void, List<DbComicInfo>> loadTask;

    private TextView usableStorageText;//可用存储
    private TextView usedStorageText;//已用存储
    /**
     * Receives the used-space percentage, 0 to 100, from updateStorageInfo.
     */
    private ProgressBar memoryUsageBar;//内存占用情况

    private MenuItem menuItem;

    /** 用以存放漫画阅读记录, key : comicId. value : read record item*/
    private HashMap<Long, DbReadRecordItem> readRecordMap = new HashMap<>();
    /** 用以存放漫画下载列表第一个章节id, key : comicId. value : chapter id*/
    private HashMap<Long, Long> firstChapterIdMap = new HashMap<>();

    //书架主页
    private BookshelfFragment bookshelfFragment;
    /**
     * Kept so that a recreated view can remove the old decoration before adding it again, which
     * stops dividers from stacking.
     */
    private VerticalDividerDecoration itemDecoration;

    //防止连续点击开始/暂停，操作完成后延迟解锁
    private boolean clickLocked = false;

    /**
     * Clears the start/pause lock. It is posted 50 ms after the service broadcasts operation 1 or
     * 2, and until then onStartDownload and onPauseDownload ignore clicks.
     */
    private Runnable unlockRunnable = new Runnable() {
        @Override
        public void run() {
            clickLocked = false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes onRefresDownload, resetDeleteState, onRefreshUser and refreshDeleteState; the
        // matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        setHasOptionsMenu(true);

        activity = (BaseActivity) getActivity();

        // The DAOs come from the app-wide downloader, so this fragment and the adapter work on the
        // same comicDao instance.
        downloader = U17App.getInstance().getDownloader();
        comicDao = downloader.getComicInfoManager();
        chapterTaskDao = downloader.getChapterTaskManager();
        // Per-comic progress broadcasts; operationReceiver updates the matching row from them.
        ComicLoadBroadcasts.registerReceiver(LocalBroadcastManager.getInstance(activity),
                activity, operationReceiver,
                "com.u17.comic.ComicLoadService.Load.task.comic");

        // Operation-result broadcasts, which unlock clicks, hide the delete dialog, reset statuses
        // and reload the list.
        ComicLoadBroadcasts.registerReceiver(LocalBroadcastManager.getInstance(activity),
                activity, operationReceiver,
                "com.u17.comic.ComicLoadService.Load.operation");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Views are looked up once in initViews, together with the first inflate.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_download_manager, container, false);
            initViews();
        }

        return rootView;
    }

    private void initViews() {
        // May be null; the item click handler and the exit-edit action both check it before
        // touching the bookshelf toolbar state.
        bookshelfFragment = getBookshelfFragment();

        pageStateLayout = (PageStateLayout) rootView.findViewById(R.id.id_page_state_layout);

        usableStorageText = (TextView) rootView.findViewById(R.id.id_download_storage_info_usable);
        usedStorageText = (TextView) rootView.findViewById(R.id.id_download_storage_info_used);
        memoryUsageBar = (ProgressBar) rootView.findViewById(R.id.download_memory_usage);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.id_read_record_recycler);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With splitting disabled, a second finger cannot send touches to another row while one
        // row is being pressed.
        recyclerView.setMotionEventSplittingEnabled(false);
        // Without an item animator, frequent progress updates from updateTask rebind rows without
        // change animations.
        recyclerView.setItemAnimator(null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Created once and reused across view recreation; it keeps references to both maps, so the
        // background load's writes reach it without being set again.
        if (adapter == null) {
            adapter = new DownloadTaskAdapter(getContext(), comicDao, readRecordMap, firstChapterIdMap);
            adapter.setListener(this);
        }
        // Set again each time the view is created, together with the top padding and the pause
        // visibility.
        adapter.setBookshelfFragment(getBookshelfFragment());
        addTopPadding(adapter);
        // The pause control is shown only for group users; onRefreshUser re-evaluates this after a
        // login event.
        adapter.setPauseVisible(isGroupUser());
        if (itemDecoration == null) {
            itemDecoration = DividerBuilders.verticalDividerBuilder(getActivity()).setTypeDividerRes(1, R.drawable.shape_general_comic_list_decoration).build();
        } else {
            recyclerView.removeItemDecoration(itemDecoration);
        }
        recyclerView.addItemDecoration(itemDecoration);

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //编辑状态为选中，非编辑状态为点击
                if (adapter.isEditMode()) {
                    // deselectItem toggles the tapped row's selection, so a second tap selects it
                    // again.
                    deselectItem(position);
                    int selectedSize = adapter.getSelectedCount();
                    // The bookshelf's all-selected flag follows whether at least one row is
                    // selected.
                    boolean isSelect = selectedSize > 0;
                    if (bookshelfFragment != null && bookshelfFragment.isAdded()) {
                        bookshelfFragment.setAllSelected(isSelect);
                    }
                    // With every row selected (3 of 3, for example) the label becomes
                    // cancel-select-all; with 2 of 3 it stays select-all.
                    if (selectedSize == adapter.getDataCount()) {
                        bookshelfFragment.setSelectText("取消全选");
                    } else {
                        bookshelfFragment.setSelectText("全选");
                    }
                } else {
                    // Outside edit mode a tap opens the download detail screen with the comic's id
                    // and name; a null item shows an error toast instead.
                    DbComicInfo comicInfo = (DbComicInfo) adapter.getItem(position);
                    if (comicInfo != null) {
                        Intent intent = new Intent(getActivity(), DownloadDetailActivity.class);
                        intent.putExtra("comic_id", comicInfo.getComicId());
                        intent.putExtra("comic_name", comicInfo.getName());
                        activity.startActivity(intent);

                        // Reports the click with the comic id and, under the type key, the comic
                        // name.
                        TrackUtil.trackEventWithParams("shujia_click",
                                new Object[]{
                                        "manhua_id_var", String.valueOf(comicInfo.getComicId()),
                                        "manhua_type_var", comicInfo.getName()
                                });
                    } else {
                        showToast("数据异常，请返回重试！");
                    }
                }
            }
        });

        recyclerView.setAdapter(adapter);
    }

    private void updateStorageInfo(){
        // Returns before any view is bound, because onFragmentVisible can call this before
        // onCreateView has run.
        if (usableStorageText == null || usedStorageText == null || memoryUsageBar == null) {
            return;
        }
        // A stored value of 0 selects internal storage; any other value reads the SD card path.
        int sdCardPathType = PreferenceStore.getInt("sd_card_path_type", 0);

        float totalSpace = 0;
        float usable = 0;
        float used = 0;

        //0为内置存储，否则读取SD卡路径
        if (sdCardPathType == 0) {

            totalSpace = DensityUtils.getTotalInternalSpace();//总空间
            usable = DensityUtils.getAvailableInternalSpace();//可用空间
            // Used space is derived, not queried: with total 64 GB and usable 16 GB, used is 48
            // GB.
            used = totalSpace - usable;

        } else {
            String sdCardPath = DensityUtils.getSdCardPath(getActivity());
            if (!InputValidator.isBlank(sdCardPath)){
                // When the SD path is blank, all three values stay at 0.
                totalSpace = DiskSpaceUtils.getTotalBytes(sdCardPath);//总空间
                usable = DiskSpaceUtils.getAvailableBytes(sdCardPath);//可用空间
                used = totalSpace - usable;
            }
        }

        String usableStr = DensityUtils.formatSize(usable);//可用空间字符串
        String usedStr = DensityUtils.formatSize(used);//已用空间字符串

        usableStorageText.setText(String.format("剩余空间%s", usableStr));
        usedStorageText.setText(String.format("已占用%s", usedStr));

        // Percentage of space used: 48 * 100 / 64 gives 75. With all values at 0, float 0*100/0 is
        // NaN and the int cast yields 0, so the bar shows empty.
        memoryUsageBar.setProgress((int) (used * 100 / totalSpace));
    }

    private void loadDownloadTasks() {
        // AsyncTask does not call onPostExecute on a cancelled task, so only the newest load's
        // result reaches the adapter.
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
        loadTask = new AsyncTask<Void, Void, List<DbComicInfo>>() {

            @Override
            protected List<DbComicInfo> doInBackground(Void... params) {
                // Runs off the main thread; both DAO queries and the read-record lookups happen
                // here.
                List<DbComicInfo> comicInfoList = comicDao.getAllComicTasks();
                if (!CommonUtil.isEmptyList(comicInfoList)) {
                    // The map is cleared only when some comics exist; an empty result leaves its
                    // previous entries in place.
                    firstChapterIdMap.clear();

                    for (DbComicInfo comicInfo : comicInfoList) {
                        List<DbChapterTaskInfo> taskInfos = chapterTaskDao.getChaptersByComicId(comicInfo.getComicId().longValue());
                        if (!CommonUtil.isEmptyList(taskInfos)) {
                            //记录第一个章节id
                            DbChapterTaskInfo firstTask = taskInfos.get(0);
                            // The first chapter is taken as index 0 of the list returned by
                            // getChaptersByComicId.
                            firstChapterIdMap.put(comicInfo.getComicId(), firstTask.getChapterId());

                            //记录最新阅读相关信息
                            DbReadRecordItem readRecordItem = DatabaseManGreenDaoImp.getInstance(U17App.getInstance())
                                    .loadReadRecordItem(U17App.getInstance(), comicInfo.getComicId());
                            // Each non-matching chapter removes the comic's stored record, and a
                            // match stores it and stops. With chapters 10, 11, 12 and a record on
                            // 11, chapter 10 removes the entry, 11 puts it back and the loop
                            // breaks. A record on a chapter that is not downloaded leaves no
                            // entry.
                            for (DbChapterTaskInfo taskInfo : taskInfos) {
                                if (taskInfo != null && readRecordItem != null) {
                                    if (taskInfo.getChapterId().longValue() == readRecordItem.getChapterId().longValue()) {
                                        readRecordMap.put(comicInfo.getComicId(), readRecordItem);
                                        break;
                                    }

                                    if (readRecordMap.containsKey(comicInfo.getComicId())) {
                                        readRecordMap.remove(comicInfo.getComicId());
                                    }
                                }
                            }
                        }
                    }
                }

                return comicInfoList;
            }

            @Override
            protected void onPostExecute(List<DbComicInfo> data) {
                // Runs on the main thread with the list returned by doInBackground.
                onLoadFinished(data);
            }

            protected void onLoadFinished(List<DbComicInfo> data) {
                // The task may finish after the activity has finished or before the views exist,
                // so the UI is left alone then.
                if (!isViewAlive()) {
                    return;
                }

                // An empty or null result shows the empty state and clears the rows.
                if (CommonUtil.isEmptyList(data)) {
                    pageStateLayout.showEmpty();
                    adapter.clearItems();
                } else {
                    adapter.deleteSelected();
                    // The DAO is attached to the adapter again before the new list replaces the
                    // old rows.
                    adapter.setTaskManager(comicDao);//关联comicDao
                    adapter.setItems(data);

                    pageStateLayout.showContent();
                }
                ((MainActivity) activity).refreshBookshelfFragment();
            }
        };
        // Runs on AsyncTask's default executor, which runs tasks one after another.
        loadTask.execute();
    }

    @Override
    public void onDestroyView() {
        // Detaching here lets onCreateView later return the retained rootView to a new container
        // without a parent clash.
        if(rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Runs after super.onDestroy, using the activity reference saved in onCreate.
        ComicLoadBroadcasts.unregisterReceiver(LocalBroadcastManager.getInstance(activity), activity, operationReceiver);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresDownload(RefreshDownloadEvent event) {
        // A RefreshDownloadEvent reloads the whole list on the main thread.
        loadDownloadTasks();
    }

    @Override
    public void onFragmentVisible() {
        TrackUtil.setFragmentPageVariables(this, new Object[]{
                "shujia_type_pvar","下载页"
        });
        // Each time the fragment becomes visible the list is reloaded and the storage figures are
        // recomputed.
        super.onFragmentVisible();
        //刷新列表
        loadDownloadTasks();

        //列表为空时显示加载中
        if (adapter != null && CommonUtil.isEmptyList(adapter.getItems()) &&
                pageStateLayout.getCurPageState() != PageStateLayout.STATE_EMPTY) {
            // The loading state is shown only when the adapter has no rows and is not already in
            // the empty state, so an empty bookshelf keeps its empty view.
            pageStateLayout.showLoading();
        }
        updateStorageInfo();
    }

    public void deselectItem(int deselectPosition) {
        // Positions at or past the row count, or an empty list, are ignored.
        if (adapter == null || CommonUtil.isEmptyList(adapter.getItems())
                || deselectPosition >= adapter.getItems().size()) {
            return;
        }

        adapter.toggleSelection(deselectPosition);
    }

    @Override
    public boolean onBackPressed() {
        // While in edit mode, back is consumed here and does not reach the default handling.
        if (adapter != null && adapter.isEditMode()) {
            return true;
        }
        return super.onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resetDeleteState(ResetShelfDeleteState event) {
        // Leaves edit mode if it is active; otherwise nothing changes.
        if (adapter != null) {
            if (adapter.isEditMode()) {
                adapter.toggleEditMode();
            }
        }
    }

    @Override
    public void onStartDownload(DbComicInfo comicInfo) {
        // Only one start or pause is accepted until the service's operation broadcast schedules
        // unlockRunnable.
        if (clickLocked) {
            return;
        }

        clickLocked = true;
        downloader.startComicTasks(comicInfo.getComicId().longValue());
    }

    @Override
    public void onPauseDownload(DbComicInfo comicInfo) {

        if (clickLocked) {
            return;
        }

        clickLocked = true;
        // Pauses the tasks of this comic by its id, under the same lock as start.
        downloader.pauseComicTasks(comicInfo.getComicId().longValue());
    }

    //当前用户是否为集团用户
    private boolean isGroupUser() {
        boolean result = false;
        UserEntity user = UserManager.getCurrentUser();
        // Only a groupUser value of exactly 1 counts; with no logged-in user the result is false.
        if (user != null && user.getGroupUser() == 1) {
            result = true;
        }
        return result;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUser(UserLoginEvent event) {
        // Ignored while the activity is gone or finishing, or before the view and adapter exist.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (rootView != null && adapter != null) {
                adapter.setPauseVisible(isGroupUser());
            }
        }
    }

    private boolean isViewAlive() {
        // Needs a live, non-finishing activity and bound views; pageStateLayout is set only in
        // initViews.
        return getActivity() != null && !getActivity().isFinishing()
                && rootView != null && pageStateLayout != null;
    }

    public boolean isContentShown() {
        // True only when the adapter has rows and the page layout is in its content state.
        return adapter != null && !adapter.isEmpty2()
                && pageStateLayout.getCurPageState() == PageStateLayout.STATE_CONTENT;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshDeleteState(RefreshDeleteStateEvent event) {
        // Events arriving after the activity has finished or after the fragment is detached are
        // dropped.
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }

        // With no rows, every action is ignored, including the exit from edit mode.
        boolean isListEmpty = adapter == null || CommonUtil.isEmptyList(adapter.getItems());

        //3为下载页
        if (event != null && !isListEmpty && event.pageType == RefreshDeleteStateEvent.COMIC_TASK_MANAGE_PAGE_TYPE) {
            // Handles only events whose page type is COMIC_TASK_MANAGE_PAGE_TYPE; other pages'
            // events fall through.
            switch (event.actionType)
            {
                //切换编辑状态
                case RefreshDeleteStateEvent.TYPE_PREPARE_DELETE_STATE:
                {
                    if (adapter != null && !CommonUtil.isEmptyList(adapter.getItems())) {
                        // Toggles edit mode, so the same action enters edit mode and leaves it
                        // again.
                        adapter.toggleEditMode();
                    }
                }
                break;

                //全选
                case RefreshDeleteStateEvent.TYPE_ALL_SELECT:
                {
                    // selectAll(true) marks every row; TYPE_CANCEL_ALL_SELECT passes false to
                    // clear them.
                    adapter.selectAll(true);
                }
                break;

                //取消全选
                case RefreshDeleteStateEvent.TYPE_CANCEL_ALL_SELECT:
                {
                    adapter.selectAll(false);
                }
                break;

                //删除
                case RefreshDeleteStateEvent.TYPE_DELETE_OPREATION:
                {
                    // Deletes the selected comics, then posts the exit-edit event that this method
                    // handles below.
                    deleteSelectedComics();
                }
                break;
                //退出编辑状态
                case RefreshDeleteStateEvent.TYPE_EXIT_DELETE_STATE:
                {
                    // Leaving edit mode also clears the bookshelf's all-selected flag.
                    if (bookshelfFragment != null && bookshelfFragment.isAdded()) {
                        bookshelfFragment.setAllSelected(false);
                    }
                    if (adapter != null && adapter.isEditMode()) {
                        adapter.toggleEditMode();
                    }
                }
                break;

                default:
                    break;
            }
        }
    }

    //删除选中的漫画
    private void deleteSelectedComics() {
        if (adapter == null) {
            return;
        }

        // The loaded and loading chapter task counts of the selected comics are summed. With 60
        // and 50 tasks the sum reaches 110 at the second comic, so the dialog is shown and the
        // loop stops. Operation 3 from the service hides the dialog.
        ArrayList<Integer> selectedPositions = adapter.getSelectedPositions();
        if (selectedPositions != null && selectedPositions.size() > 0) {
            /** 累计所选漫画的chapterTask总数，达到100时显示删除中弹框 */
            int totalChapterTaskCount = 0;
            for (Integer position : selectedPositions) {
                DbComicInfo dbComicInfo = (DbComicInfo) adapter.getItem(position);
                if (dbComicInfo != null) {
                    totalChapterTaskCount = totalChapterTaskCount + dbComicInfo.getLoadedTaskSize() + dbComicInfo.getLoadingTaskSize();
                    //totalChapterTaskCount>=100 弹框显示 删除中
                    if (activity != null && !activity.isFinishing() && !activity.isProgressDialogShowing() && totalChapterTaskCount >= 100) {
                        activity.showProgressDialog("删除漫画", "正在删除中");
                        break;
                    }
                }
            }
        }

        // All selected ids go to the downloader in one call. The exit-edit event is posted after
        // the call whether or not anything was selected.
        ArrayList<Long> selectedIds = adapter.getSelectedComicIds();
        if (selectedIds != null && selectedIds.size() > 0) {
            downloader.deleteComics(selectedIds);
        }

        //退出编辑状态
        EventBus.getDefault().post(new RefreshDeleteStateEvent(RefreshDeleteStateEvent.COMIC_TASK_MANAGE_PAGE_TYPE, RefreshDeleteStateEvent.TYPE_EXIT_DELETE_STATE));
    }

    private BroadcastReceiver operationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Analytics hook from the GrowingIO SDK, called on every broadcast before it is
            // handled.
            VdsAgent.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            if ("com.u17.comic.ComicLoadService.Load.task.comic".equals(action)) {
                //更新数据
                if (adapter != null && pageStateLayout != null) {
                    // Carries one comic's task state and its download speed, which is 0 when the
                    // extra is missing. updateTask applies them to the row.
                    DbComicInfo comicInfo = intent.getParcelableExtra("comicinfo");
                    long velocity = intent.getLongExtra("velocity", 0L);
                    adapter.updateTask(comicInfo, velocity);

                    // If the adapter has no rows after the update, the empty state is shown.
                    if (adapter.isEmpty2()) {
                        pageStateLayout.showEmpty();
                    }
                }
            } else if ("com.u17.comic.ComicLoadService.Load.operation".equals(action)) {

                // A missing code reads as -1. Codes 1 and 2 release the click lock after 50 ms, 3
                // hides the delete progress dialog, and 4 resets every row's status.
                int operation = intent.getIntExtra("OPERATION", -1);
                if (operation == 2 || operation == 1) {
                    U17App.getInstance().getHandler().postDelayed(unlockRunnable, 50);
                } else if (operation == 3) {
                    if (activity != null && !activity.isFinishing() && activity.isProgressDialogShowing()) {
                        activity.hideLoading();
                    }
                } else if (operation == 4) {
                    if (adapter != null) {
                        adapter.resetAllStatus();
                    }
                }

                // Every operation broadcast reloads the list once the adapter and page layout
                // exist, including unknown codes.
                if (adapter != null && pageStateLayout != null) {
                    loadDownloadTasks();
                }
            }
        }
    };

}
