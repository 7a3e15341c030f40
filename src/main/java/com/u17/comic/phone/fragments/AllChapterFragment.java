/*
 * Shows every chapter of the comic currently cached by the shared preload manager, in a two-column
 * grid with a sort toggle and a download shortcut. Chapter lists are read from the manager's
 * detail in onCreate and are read again whenever a realtime-refresh event for the same comic
 * arrives. Background tasks then query the download task store and the chapter-record database,
 * and set read and downloaded flags in place on the realtime chapter objects. EventBus
 * registration is paired with onCreateView and onDestroyView. openChapter drives one reusable hint
 * dialog whose outcome arrives through the detail listener installed in onResume.
 */
package com.u17.comic.phone.fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.activitys.SelectChapterActivity;
import com.u17.commonui.ComicDetailChapterListNewAdapter;
import com.u17.commonui.U17Loading.NewU17LoadingLayout;
import com.u17.commonui.UmengShareAgent;
import com.u17.commonui.dialog.U17DetailHintDialog;
import com.u17.database.IChapterRecordItem;
import com.u17.database.dao4download.DbChapterTaskInfo;
import com.u17.database.greendao.DatabaseManGreenDaoImp;
import com.u17.database.greendao.DbChapterRecord;
import com.u17.loader.entitys.comic.ComicRealtimeChapter;
import com.u17.loader.entitys.comic.ComicRealtimeReturnData;
import com.u17.loader.entitys.comic.ComicStaticChapter;
import com.u17.loader.entitys.comic.ComicStaticReturnData;
import com.u17.phone.read.core.manager.ComicPreLoadManager;
import com.u17.phone.read.core.model.ComicDetail;
import com.u17.utils.event.RefreshComicRealTimeEvent;
import com.u17.utils.event.RefreshComicRecordEvent;
import com.u17.utils.event.RefreshDownloadEvent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 漫画详情全部章节页面
 *
 * @see OpenComicBaseFragment
 */
public class AllChapterFragment extends OpenComicBaseFragment {

    private Toolbar toolbar;
    private NewU17LoadingLayout loadingLayout;
    private ComicDetailChapterListNewAdapter adapter;
    private TextView sortView;
    private RecyclerView recyclerView;

    /**
     * Comic id copied from the preload manager's detail. It stays 0 when no detail was cached,
     * which keeps the download button inert and makes every event filter compare against 0.
     */
    private int comicId;
    /**
     * Static chapter list from the static data. It is used only to decide whether the list can be
     * shown and to count chapters.
     */
    private List<ComicStaticChapter> staticChapters;
    /**
     * Realtime chapters, which stay null when the detail has no realtime data. The refresh tasks
     * change these objects in place, and the adapter reads the flags from them.
     */
    private List<ComicRealtimeChapter> realtimeChapters;

    /**
     * Drives the sort label and icon in updateSortLabel. It starts false, so the label first reads
     * the ascending text.
     */
    private boolean sortDescending;

    /**
     * The single hint dialog shared by openChapter and the load listener. A new one is built only
     * when none is showing.
     */
    private U17DetailHintDialog hintDialog2;
    /**
     * Retry from the dialog calls openChapter(false, false), which ends in a plain detail reload.
     */
    private U17DetailHintDialog.DialogDetailHintCallback hintCallback;

    private OpenPresenter presenter;

    /**
     * Taken from the app singleton when the fragment is constructed. Its cached ComicDetail is the
     * only data source for this screen.
     */
    private ComicPreLoadManager preLoadManager = U17App.getInstance().getPreLoadManager();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing "from" argument gives the string "null,all_chapter_list" through Java
            // string concatenation.
            fromPage = bundle.getString("from") + ",all_chapter_list";
        }
        // With no cached detail, all data fields keep their defaults and initViews falls through
        // to the empty state.
        ComicDetail detail = preLoadManager.getComicDetail();
        if (detail != null) {
            comicId = detail.getComicId();
            ComicStaticReturnData staticReturnData = detail.getStaticData();
            staticChapters = staticReturnData.getComicStaticChapterList();
            ComicRealtimeReturnData realtimeReturnData = detail.getRealtimeData();
            // A missing realtime part leaves realtimeChapters null, which hasItems treats as
            // empty.
            realtimeChapters = realtimeReturnData == null ? null : realtimeReturnData.getChapterList();
            // Handing both parts to the base class lets openChapter later read them through
            // getComicRealtimeData.
            setComicStaticData(staticReturnData);
            setComicRealtimeData(realtimeReturnData);
        }

        presenter = getPresenter();

        hintCallback = new U17DetailHintDialog.DialogDetailHintCallback() {
            @Override
            public void onRetry() {
                // isDIYDialog false skips the auto-buy branch, so a retry always reloads the
                // detail.
                openChapter(false, false);
            }

            @Override
            public void onCancel() {

            }
        };
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here matches the registration in onCreateView, so subscribers only fire
        // while a view exists.
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration happens before the view exists. An event arriving this early would reach
        // loadingLayout while it is still null.
        EventBus.getDefault().register(this);
        View mainView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_all_chapter, container, false);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The first request/result pair reopens with isDIYDialog true, which can take the auto-buy
        // path, and then calls collectComic. The second pair reloads the detail. Any other result
        // makes the presenter reset its pending chapter.
        if (requestCode == 4097 && resultCode == 291) {
            openChapter(false, true);
            collectComic(comicId);
        } else if (requestCode == 4100 && resultCode == 1) {
            openChapter(false, false);
        } else {
            getPresenter().resetChapter();
        }
        // Every result is also forwarded to the share agent, whichever branch ran above.
        UmengShareAgent.getInstance(getActivity()).onActivityResult(requestCode, resultCode, data, getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (preLoadManager != null) {
            ComicPreLoadManager.ComicDetailLoadListener loadListener = preLoadManager.getDetailLoadListener();
            // The manager keeps one listener, and another screen may have replaced it.
            // Reinstalling on every resume sends load results back here, and the equals check
            // skips a redundant set.
            if (loadListener == null || !loadListener.equals(detailLoadListener)) {
                preLoadManager.setDetailLoadListener(detailLoadListener);
            }
        }
    }

    /**
     * Handles results from the preload manager. The static and detail callbacks ignore other comic
     * ids and detached fragments, so no views are touched after detach.
     */
    private ComicPreLoadManager.ComicDetailLoadListener detailLoadListener = new ComicPreLoadManager.ComicDetailLoadListener() {
        @Override
        public void onStaticDataLoaded(int comicId, ComicStaticReturnData staticData) {
            if (comicId == AllChapterFragment.this.comicId && isAdded()) {
                // The loading layout switches to content before the null check, so an invalid
                // comic still leaves the spinner dismissed and only adds a toast.
                loadingLayout.showContent();
                if (staticData == null) {
                    showToast("无效漫画");
                    return;
                }
            }
        }


        @Override
        public void onDetailLoaded(int comicId, ComicDetail detail, boolean changeStatus) {
            if (comicId == AllChapterFragment.this.comicId && isAdded()) {
                ComicRealtimeReturnData realtimeData = detail == null
                        ? null : detail.getRealtimeData();
                // Without realtime data nothing changes: the dialog keeps its loading state and no
                // event is posted.
                if (realtimeData == null) {
                    return;
                }

                if (hintDialog2 != null && hintDialog2.isShowing()) {
                    hintDialog2.showSuccess("");
                }

                setComicRealtimeData(realtimeData);

                // changeStatus true asks the base class to retry the chapter the user tried to
                // open.
                if (changeStatus) {
                    retryPendingChapter();
                }

                // This fragment receives the event itself in onRefreshDynmaticComic, which
                // rebuilds the list from the manager's updated detail.
                EventBus.getDefault().post(new RefreshComicRealTimeEvent(comicId));
            }
        }

        @Override
        public void onLoadError(int comicId, final int errorCode, final String message, boolean hintChange, boolean reload) {
            // Unlike the other callbacks, this one does not compare comicId, so an error for any
            // comic reaches the dialog or a toast here.
            if (isAdded()) {
                if (reload && hintDialog2 != null && hintDialog2.isShowing()) {
                    hintDialog2.showError(message);
                } else {
                    // The default text is used for any other code, for example -1. Code -30001
                    // picks the network-failure text and -30002 picks the timeout text.
                    String toastString = "服务器内部异常";
                    if (errorCode == -30001) {
                        toastString = "连接网络失败，下拉刷新试试";
                    } else if (errorCode == -30002) {
                        toastString = "连接超时，下拉刷新试试";
                    }
                    showToast(toastString);
                }
            }
        }

        @Override
        public void onLoadStart(int comicId) {

        }
    };


    /**
     * 初始化界面
     *
     * @param mainView
     */
    private void initViews(View mainView) {
        // The toolbar must be set up before bindActions, which returns early without it.
        // bindActions runs before the adapter exists, but its sort listener only reads the adapter
        // when clicked.
        initToolbar(mainView);
        initLoadingLayout(mainView);
        bindActions(mainView);
        initRecyclerView(mainView);

        // Both lists must be non-empty to show content. Otherwise the empty state stays and the
        // sort view is never enabled here.
        if (hasItems(staticChapters) && hasItems(realtimeChapters)) {
            loadingLayout.showContent();
            // On the main thread, runOnUiThread runs the block immediately rather than queuing it.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateChapterList(false);
                    sortView.setEnabled(true);
                }
            });
        } else {
            loadingLayout.showEmpty();
        }
    }

    private void initToolbar(View mainView) {
        toolbar = (Toolbar) mainView.findViewById(R.id.include_toolbar);
        if (toolbar != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            android.support.v7.app.ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(true);
                toolbar.setNavigationIcon(R.mipmap.icon_back);
            }
        }
    }

    private void initLoadingLayout(View mainView) {
        loadingLayout = (NewU17LoadingLayout) mainView.findViewById(R.id.all_chapter_loading_layout);
    }

    private void bindActions(View mainView) {
        if (toolbar == null) {
            return;
        }

        View downloadView = toolbar.findViewById(R.id.toolbar_download);
        downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A comicId of 0 or less means no detail was loaded, so the click does nothing.
                if (comicId > 0) {
                    SelectChapterActivity.start(getActivity(), comicId, fromPage);
                    MobclickAgent.onEvent(getActivity(), "comicdetail_download_click_V3");
                }
            }
        });

        if (hasItems(staticChapters)) {
            TextView chapter_info_view = (TextView) mainView.findViewById(R.id.all_chapter_info);
            // For 120 static chapters the header reads "全部共:120话".
            chapter_info_view.setText("全部共:" + staticChapters.size() + "话");
        }

        this.sortView = (TextView) mainView.findViewById(R.id.all_chapter_sort);
        // The label is set before the listener is attached, so the first click sees the label
        // matching sortDescending.
        updateSortLabel(sortView);
        this.sortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click is chosen by comparing the displayed label text. The two branches
                // flip the label, disable the view while it changes, and the view is enabled again
                // after the adapter is notified.
                if (sortView.getText().equals("倒序")) {
                    sortAscending();
                    adapter.setAscending(false);
                } else if (sortView.getText().equals("正序")) {
                    sortDescending();
                    adapter.setAscending(true);
                }
                if (adapter != null) {
                    adapter.notifyChaptersChanged();
                }
                sortView.setEnabled(true);
                MobclickAgent.onEvent(getActivity(), "comicdetail_chapter_order_change_click_V3");
            }
        });
    }

    private void initRecyclerView(View mainView) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.all_chapter_recycler_view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Without splitting, touches cannot reach two chapter cells at once. The call needs
            // API 11 or higher, hence the version check.
            recyclerView.setMotionEventSplittingEnabled(false);
        }
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ComicDetailChapterListNewAdapter(getActivity());
        adapter.setOnChapterClickListener(new ComicDetailChapterListNewAdapter.OnChapterClickListener() {
            @Override
            public void onChapterClick(ComicStaticChapter staticChapter, ComicRealtimeChapter realtimeChapter, Boolean isExclusive) {
                // The three-argument openChapter from the base class handles the actual open. The
                // two-argument openChapter here is for retries and reloads.
                openChapter(staticChapter, realtimeChapter, isExclusive);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * 将静态章节数据设置到列表中，并刷新下载及已读标志
     */
    private void updateChapterList(boolean read) {
        // Every caller here passes false for read. The realtime flags are filled in afterwards by
        // refreshChapterStates.
        adapter.setStaticChapters(staticChapters, read);
        refreshChapterStates();
    }

    private boolean hasItems(List list) {
        return list != null && !list.isEmpty();
    }

    //刷新数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshDynmaticComic(RefreshComicRealTimeEvent event) {
        // The event carries only an id. The data itself is read again from the preload manager's
        // current detail.
        if (event != null && event.getComicId() == comicId) {
            ComicDetail detail = preLoadManager.getComicDetail();
            if (detail != null) {
                loadingLayout.showContent();
                ComicStaticReturnData staticReturnData = detail.getStaticData();
                ComicRealtimeReturnData realtimeReturnData = detail.getRealtimeData();
                setComicStaticData(staticReturnData);
                setComicRealtimeData(realtimeReturnData);
                staticChapters = staticReturnData.getComicStaticChapterList();
                realtimeChapters = realtimeReturnData == null ? null : realtimeReturnData.getChapterList();
                // Rebuilding also starts a new background pass for the read and downloaded flags.
                updateChapterList(false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshLocalDownEvent(RefreshDownloadEvent event) {
        if (event.comicId == comicId) {
            // Only download flags are recomputed. Read flags are left as they were.
            refreshDownloadStates();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshRecord(RefreshComicRecordEvent event) {
        if (event.getComicId() == comicId) {
            refreshReadStates();
        }
    }

    /**
     * 刷新下载标志以及已读标志
     */
    private void refreshChapterStates() {
        // Recomputes both flags off the main thread. It changes the realtimeChapters objects in
        // place and then gives the list back to the adapter.
        if (hasItems(staticChapters) && hasItems(realtimeChapters)) {
            new AsyncTask<Void, Void, Boolean>() {
                private boolean hasRecords = false;

                @Override
                protected Boolean doInBackground(Void... params) {

                    // This stays null when the comic has no download tasks, so every chapter then
                    // ends up not downloaded.
                    Set<Long> chapterIdSet = null;

                    //处理下载
                    HashMap<Long, DbChapterTaskInfo> downInfoMap = U17App.getInstance().getDownloadManager().getTaskStore().getChapterTaskMap((long) comicId);
                    if (downInfoMap != null && !downInfoMap.isEmpty()) {
                        chapterIdSet = downInfoMap.keySet();
                    }

                    //处理已读
                    List<IChapterRecordItem> recordItemList = DatabaseManGreenDaoImp.getInstance(getContext()).loadChapterRecordItems(getContext(), comicId);

                    List<Long> chapterIdList = null;
                    if (recordItemList != null && !recordItemList.isEmpty()) {
                        chapterIdList = new ArrayList<>();
                        for (IChapterRecordItem chapterRecordItem : recordItemList) {
                            DbChapterRecord dbChapterRecord = (DbChapterRecord) chapterRecordItem.getDaoInfo();
                            // The record id from DbChapterRecord is compared with chapter ids
                            // below, so a chapter counts as read when its id appears among the
                            // record ids.
                            chapterIdList.add(dbChapterRecord.getId());
                        }
                        if (!chapterIdList.isEmpty()) {
                            hasRecords = true;
                        }
                    }

                    //集合不为空的时候才做逻辑处理
                    for (ComicRealtimeChapter chapter : realtimeChapters) {
                        int chapterId = chapter.getChapterId();
                        if (hasRecords && chapterIdList != null && !chapterIdList.isEmpty() && !chapter.isRead()
                                && chapterIdList.contains((long) chapterId)) {
                            chapter.setIsRead(true);
                        }

                        if (chapterIdSet == null || chapterIdSet.isEmpty() || !chapterIdSet.contains((long) chapterId)) {
                            chapter.setIsDownLoad(false);
                            continue;
                        }
                        chapter.setIsDownLoad(true);
                    }

                    return true;
                }

                @Override
                protected void onPostExecute(Boolean aVoid) {
                    super.onPostExecute(aVoid);
                    // The task can finish after the fragment is detached, so the adapter is
                    // updated only while it is added.
                    if (isAdded()) {
                        adapter.setRealtimeChapters(realtimeChapters);
                    }
                }
            }.execute();
        }
    }

    /**
     * 刷新下载标志
     */
    private void refreshDownloadStates() {
        // Updates download flags only. When the comic has no download tasks at all, every chapter
        // is cleared.
        if (hasItems(staticChapters) && hasItems(realtimeChapters)) {
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    HashMap<Long, DbChapterTaskInfo> downInfoMap = U17App.getInstance().getDownloadManager().getTaskStore().getChapterTaskMap((long) comicId);
                    if (downInfoMap != null && !downInfoMap.isEmpty()) {
                        Set<Long> chapterIdSet = downInfoMap.keySet();
                        //集合不为空的时候才做逻辑处理
                        for (ComicRealtimeChapter chapter : realtimeChapters) {
                            int chapterId = chapter.getChapterId();
                            // Chapter ids are widened to long to match the Long keys of the task
                            // map. Without the cast, contains would box an Integer and never
                            // match.
                            if (chapterIdSet.contains((long) chapterId)) {
                                chapter.setIsDownLoad(true);
                                continue;
                            }
                            chapter.setIsDownLoad(false);
                        }
                    } else {
                        for (ComicRealtimeChapter chapter : realtimeChapters) {
                            chapter.setIsDownLoad(false);
                        }
                    }
                    return true;
                }

                @Override
                protected void onPostExecute(Boolean aVoid) {
                    super.onPostExecute(aVoid);
                    if (aVoid && isAdded()) {
                        // onPostExecute already runs on the main thread, so the runnable executes
                        // inline.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyChaptersChanged();
                            }
                        });
                    }
                }
            }.execute();
        }
    }

    /**
     * 刷新已读标志
     */
    private void refreshReadStates() {
        // Marks chapters that have a stored reading record as read. It notifies the adapter only
        // when at least one record exists, and never clears a read flag.
        if (hasItems(staticChapters) && hasItems(realtimeChapters)) {
            new AsyncTask<Void, Void, Boolean>() {
                private boolean hasRecords = false;

                @Override
                protected Boolean doInBackground(Void... params) {
                    List<IChapterRecordItem> recordItemList = DatabaseManGreenDaoImp.getInstance(getContext()).loadChapterRecordItems(getContext(), comicId);
                    if (recordItemList != null && !recordItemList.isEmpty()) {
                        List<Long> chapterIdList = new ArrayList<>();
                        for (IChapterRecordItem chapterRecordItem : recordItemList) {
                            DbChapterRecord dbChapterRecord = (DbChapterRecord) chapterRecordItem.getDaoInfo();
                            chapterIdList.add(dbChapterRecord.getId());
                        }
                        if (!chapterIdList.isEmpty()) {
                            hasRecords = true;
                            for (ComicRealtimeChapter chapter : realtimeChapters) {
                                int chapterId = chapter.getChapterId();
                                if (!chapter.isRead() && chapterIdList.contains((long) chapterId)) {
                                    chapter.setIsRead(true);
                                }
                            }
                        }
                    }
                    // With no records the result is false, and onPostExecute skips the redraw.
                    return hasRecords;
                }

                @Override
                protected void onPostExecute(Boolean aVoid) {
                    super.onPostExecute(aVoid);
                    if (aVoid && isAdded()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyChaptersChanged();
                            }
                        });
                    }
                }
            }.execute();
        }
    }


    /**
     * The dialog appears before the data check, so with no realtime data it stays in its loading
     * state. Otherwise there are three paths: local data with isRelease reloads the detail, auto
     * subscription with isDIYDialog buys the presenter's current chapter, and anything else
     * reloads. Reload results come back through detailLoadListener.
     */
    public void openChapter(boolean isRelease, boolean isDIYDialog) {
        if (getActivity() != null) {
            //对话框未显示时才新建
            if (hintDialog2 == null || !hintDialog2.isShowing()) {
                hintDialog2 = new U17DetailHintDialog(getActivity());
                hintDialog2.setCallback(hintCallback);
                hintDialog2.setOnDismissListener(dismissListener);
                hintDialog2.show();
            }
            hintDialog2.showLoading("处理中...");
        }

        if (getComicRealtimeData() == null || getComicRealtimeData().getComic() == null) {
            return;
        }

        if (getComicRealtimeData().isLocal() && isRelease) {
            preLoadManager.loadComicDetail(U17App.getInstance().getAppContext(), true, comicId, true, false);
        } else if (getComicRealtimeData().getComic().getIs_auto_subscription() == 1 && isDIYDialog) {
            // Auto-buy needs the chapter the presenter last tried to open. Without it the dialog
            // switches to its error text.
            if (getPresenter() == null || getPresenter().currentChapter == null) {
                hintDialog2.showError("打开章节失败，请点击重试或者手动下拉刷新。");
                return;
            }
            preLoadManager.autoBuyChapter(comicId, getPresenter().currentChapter.getChapterId(), U17App.getInstance().getAppContext(), new ComicPreLoadManager.AutoBuyLoadListener() {
                @Override
                public void onAutoBuyComplete(int comicId, int chapterId, List<Integer> ids) {
                    if (hintDialog2 != null && hintDialog2.isShowing()) {
                        hintDialog2.showSuccess("");
                    }
                    // After the purchase the realtime data is read again from the manager's detail
                    // before the pending chapter is retried.
                    setComicRealtimeData(preLoadManager.getComicDetail().getRealtimeData());
                    retryPendingChapter();
                }
            });

        } else {
            preLoadManager.loadComicDetail(U17App.getInstance().getAppContext(), true, comicId, true, false);
        }
    }

    private void sortAscending() {
        // The view stays disabled until the click handler finishes notifying the adapter.
        sortView.setEnabled(false);
        this.sortDescending = false;
        updateSortLabel(sortView);
    }

    private void sortDescending() {
        sortView.setEnabled(false);
        this.sortDescending = true;
        updateSortLabel(sortView);
    }

    /**
     * Sets the label text and a matching arrow icon from sortDescending.
     */
    public void updateSortLabel(TextView sortView) {
        if (sortDescending) {
            sortView.setText("倒序");
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_comic_detail_chapters_order_down);
            // setCompoundDrawables uses the drawable's bounds as they are, so they are sized here
            // to the icon's minimum size before it is placed at the right.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            sortView.setCompoundDrawables(null, null, drawable, null);

        } else {
            sortView.setText("正序");
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_comic_detail_chapters_order_up);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            sortView.setCompoundDrawables(null, null, drawable, null);
        }
    }

    /**
     * These callbacks from the base view contract do nothing here. This screen refreshes through
     * the load listener and EventBus events instead.
     */
    @Override
    public void showLoadComplete() {
    }

    @Override
    public Bundle getExtras() {
        // Returning null means this screen supplies no extras to the base class.
        return null;
    }

    @Override
    public void hideContent() {
    }

    @Override
    public void updateReadState(int chapterId, int currentPage, boolean visible, boolean fromUser, String source) {
    }

    @Override
    public void showStaticData(ComicStaticReturnData staticData) {

    }

    @Override
    public void showRealtimeData(ComicRealtimeReturnData realtimeReturnData) {

    }

    @Override
    public void setRefreshing(boolean b) {
    }


    public void showFrozenDialog(int comicId) {
        // isRelease true makes openChapter reload the detail when the realtime data is local.
        openChapter(true, false);
    }

}
