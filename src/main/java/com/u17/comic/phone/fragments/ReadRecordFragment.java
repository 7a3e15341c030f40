/*
 * Shows the user's reading history as a list in a bookshelf tab and opens the matching reader when
 * an entry is tapped. Loads go through ReadRecordManager.startSync whenever the fragment becomes
 * visible, the user pulls to refresh, or a RefreshShelfRecordEvent arrives. Each callback first
 * checks that the view still exists, then hands the list to showRecords, which sorts it newest
 * first and caps it. An edit mode for selecting and deleting entries is driven by
 * RefreshDeleteStateEvent messages on EventBus. Selected entries are removed through
 * uploadRecords, and the list that comes back is shown again.
 */
package com.u17.comic.phone.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import app.adapter.BookshelfAdapter;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.u17.TrackUtil;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.MainActivity;
import com.u17.comic.phone.bookreader.reader.BookReaderActivity;
import com.u17.commonui.pageState.PageStateLayout;
import com.u17.commonui.recyclerView.BaseRecyclerAdapter;
import com.u17.commonui.recyclerView.DividerBuilders;
import com.u17.commonui.recyclerView.VerticalDividerDecoration;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.database.greendao.DbReadRecordItem;
import com.u17.phone.read.core.ComicReadActivity;
import com.u17.utils.DensityUtils;
import com.u17.utils.event.RefreshComicRecordEvent;
import com.u17.utils.event.RefreshDeleteStateEvent;
import com.u17.utils.event.RefreshShelfRecordEvent;
import com.u17.utils.event.ResetShelfDeleteState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import readrecord.ReadRecordManager;

public class ReadRecordFragment extends BookShelfToolBarFragment implements OnRefreshListener {

    /**
     * Replaced as a whole by showRecords. After the list is cut to length it is a subList view
     * backed by the list the callback delivered, not a separate copy.
     */
    private List<DbReadRecordItem> records = new ArrayList<>();
    /**
     * Cap applied in showRecords after sorting. For example, 45 records are sorted and only the 30
     * newest are kept.
     */
    public static final int MAX_RECORD_COUNT = 30;
    private BookshelfAdapter<DbReadRecordItem> adapter;
    private VerticalDividerDecoration itemDecoration;
    private PageStateLayout pageStateLayout;
    private SmartRefreshLayout refreshLayout;
    private View rootView;
    /**
     * Set to true when a pull-to-refresh starts a load and reset by the load callbacks. While it
     * is true, further onRefresh calls start nothing, so repeated pulls cannot run overlapping
     * loads.
     */
    private boolean dataLoaded;
    private MenuItem menuItem;
    /**
     * Fetched in initRefreshLayout. It may be null or detached, so every use checks for null and
     * calls isAdded first.
     */
    private BookshelfFragment bookshelfFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Registered in onCreate and unregistered in onDestroy, so events can still arrive while
        // no view exists. The handlers guard against that case.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is cached and reused each time the view is recreated, so the adapter
        // and page state are built only once. onDestroyView detaches the root from its old parent
        // so it can be returned here again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_book_shelf_read_record, container, false);
            initViews(rootView);
        }
        // Runs on every view creation, so the refresh listener is set again and the bookshelf
        // fragment is looked up again.
        initRefreshLayout(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        initPageState(rootView);
        initRecyclerView(rootView);
    }

    private void initRefreshLayout(View rootView) {
        if (refreshLayout == null)
            refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.read_record_smartRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        bookshelfFragment = getBookshelfFragment();
    }

    private void initPageState(View rootView) {
        pageStateLayout = (PageStateLayout) rootView.findViewById(R.id.read_record_pageStateLayout);
        // Tapping the error page retries through onFragmentVisible, which shows the loading state
        // and reloads.
        pageStateLayout.setErrorOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFragmentVisible();
            }
        });
    }

    private void initRecyclerView(View rootView) {
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.id_read_record_recycler);
        // Turns off split touch dispatch, so two list items cannot receive separate touches from
        // different fingers at the same moment.
        recyclerView.setMotionEventSplittingEnabled(false);
        adapter = new BookshelfAdapter<>(getContext(), 17);
        adapter.setBookshelfFragment(getBookshelfFragment());
        // An empty FrameLayout is passed to the adapter as its loading view. Its height is 4dp
        // converted to pixels plus the main tab padding; for example, 8px plus a padding of 50
        // gives 58px.
        FrameLayout frameLayout = new FrameLayout(getActivity());
        int height = DensityUtils.dp2px(AppConfig.getContext(), 4.0F) + MainActivity.tabWidgetPaddingTop;
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        adapter.setLoadingView(frameLayout);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Outside edit mode a tap opens the entry in a reader. In edit mode the tap
                // toggles that entry's selection instead.
                if (!adapter.isEditMode()) {
                    Object obj = adapter.getItem(position);
                    if (obj != null) {
                        DbReadRecordItem item = (DbReadRecordItem) obj;
                        // Boxed fields that are null default to 0, so unboxing never throws here.
                        int worksType = item.getWorksType() != null ? item.getWorksType() : 0;
                        long chapterId = item.getChapterId() != null ? item.getChapterId() : 0;
                        int comicId = item.getComicId() != null ? item.getComicId() : 0;
                        // Only works types 1 and 2 open a reader. Any other value makes the tap do
                        // nothing.
                        if (worksType == 1) {
                            // The long chapter id is turned into an int through its string form,
                            // so it must fit in the int range or parseInt throws.
                            ComicReadActivity.launch(getActivity(), comicId, Integer.parseInt("" + chapterId), item.getPage());
                        } else if (worksType == 2) {
                            // For type 2, the image id field holds the chapter position given to
                            // the book reader.
                            int chapterPosition = item.getImageId() != null ? item.getImageId() : 0;
                            int pageId = item.getPage() != null ? item.getPage() : 0;
                            openBookReader(comicId, chapterPosition, pageId);
                        }
                    }
                } else {
                    adapter.toggleSelection(position);
                    int selectedCount = adapter.getSelectedCount();
                    // This flag is true as soon as one entry is selected. For example, 1 of 5
                    // selected gives true, not only 5 of 5.
                    boolean isAllSelected = selectedCount > 0;
                    if (bookshelfFragment != null && bookshelfFragment.isAdded()) {
                        bookshelfFragment.setAllSelected(isAllSelected);
                    }
                    if (bookshelfFragment != null && bookshelfFragment.isAdded()) {
                        bookshelfFragment.setAllSelected(isAllSelected);
                        // The label depends on whether every loaded entry is selected. With 5 of 5
                        // selected the first label is shown; with 4 of 5 the second one is.
                        if (selectedCount == adapter.getDataCount()) {
                            bookshelfFragment.setSelectText("取消全选");
                        } else {
                            bookshelfFragment.setSelectText("全选");
                        }
                    }
                }
            }
        });
        LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(verticalLayoutManager);
        recyclerView.setAdapter(adapter);
        // The divider is built once and reused. If it already exists it is removed first, so it is
        // never added to the RecyclerView twice.
        if (null == itemDecoration) {
            itemDecoration = DividerBuilders.verticalDividerBuilder(getActivity())
                    .setTypeDividerRes(1, R.drawable.shape_general_comic_list_decoration)
                    .build();
        } else {
            recyclerView.removeItemDecoration(itemDecoration);
        }
        recyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * Packs the novel id, chapter position and page into a Bundle under fixed keys and passes it
     * to BookReaderActivity.launch.
     */
    private void openBookReader(int novelId, int chapterPosition, int pageId) {
        Bundle bundle = new Bundle();
        bundle.putInt("novel_id", novelId);
        bundle.putInt("chapter_position", chapterPosition);
        bundle.putInt("page_id", pageId);
        BookReaderActivity.launch(getContext(), bundle);
    }

    /**
     * A null or empty list shows the empty page and clears the adapter. Otherwise the list is
     * sorted, cut to length and shown, and the host activity, which must be a MainActivity, is
     * asked to refresh the bookshelf.
     */
    private void showRecords(List<DbReadRecordItem> datas) {
        records = datas;
        if (CommonUtil.isEmptyList(records)) {
            pageStateLayout.showEmpty();
            adapter.clearItems();
        } else {
            InsertDateComparator comparator = new InsertDateComparator();
            // Sorts the callback's list in place.
            Collections.sort(records, comparator);
            if (records.size() > MAX_RECORD_COUNT) {
                records = records.subList(0, MAX_RECORD_COUNT);
            }
            pageStateLayout.showContent();
            adapter.setItems(records);
            ((MainActivity) getActivity()).refreshBookshelfFragment();
        }
    }

    /**
     * The sync callbacks can arrive after the fragment has left its activity or before its view
     * was inflated. They call this check and return early when it is true.
     */
    private boolean isViewDetached() {
        return getActivity() == null
                || getActivity().isFinishing()
                || rootView == null
                || pageStateLayout == null;
    }

    /**
     * Orders records newest first by insert value, with missing values last. For example, 300,
     * null, 100, 200 sorts to 300, 200, 100, null.
     */
    class InsertDateComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            return compareInsertDate((DbReadRecordItem) o1, (DbReadRecordItem) o2);
        }

        public int compareInsertDate(DbReadRecordItem o1, DbReadRecordItem o2) {
            boolean has1 = o1 != null && o1.getInsertData() != null;
            boolean has2 = o2 != null && o2.getInsertData() != null;
            if (has1 && has2) {
                // A larger insert value sorts first. Equal insert values compare as 0.
                if (o1.getInsertData() < o2.getInsertData()) return 1;
                if (o1.getInsertData() > o2.getInsertData()) return -1;
                return 0;
            }
            // A null item or null insert value sorts after all others.
            if (has1 != has2) return has1 ? -1 : 1;
            // Reached only when both sides lack a value, so the two compare as equal.
            return 0;
        }
    }

    /**
     * True only when records exist, the adapter exists and the page is currently in the content
     * state.
     */
    public boolean isRecordListShown() {
        return !CommonUtil.isEmptyList(records)
                && adapter != null
                && pageStateLayout.getCurPageState() == PageStateLayout.STATE_CONTENT;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUpdateRecord(RefreshShelfRecordEvent event) {
        if (!isAdded()) return;

        // Shows the loading state only when the adapter holds nothing and the empty page is not
        // already shown. A list that is already visible stays on screen during the reload.
        if (pageStateLayout.getCurPageState() != PageStateLayout.STATE_EMPTY
                && adapter != null
                && adapter.isEmpty2()) {
            pageStateLayout.showLoading();
        }

        loadRecords();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // A View can have only one parent, so the cached root must be removed here before
        // onCreateView returns it again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        super.onDestroyView();
    }

    private void loadRecords() {
        // onStart does nothing. The other three callbacks each end a running refresh in their own
        // way and then update the page.
        ReadRecordManager.getInstance().startSync(new ReadRecordManager.SyncCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<DbReadRecordItem> datas) {

                if (isViewDetached()) return;
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
                // Clears the guard so the next pull-to-refresh can start a load.
                dataLoaded = false;
                showRecords(datas);
            }

            @Override
            public void onMerged(List<DbReadRecordItem> datas, boolean needRequest) {
                if (isViewDetached()) return;
                // With needRequest set, only a running refresh is finished. Otherwise autoRefresh
                // starts the layout's refresh, which calls onRefresh and so another load if the
                // guard is clear. In both cases the merged list is shown at once.
                if (needRequest) {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.finishRefresh();
                        dataLoaded = false;
                    }
                } else {
                    refreshLayout.autoRefresh();
                }
                showRecords(datas);
            }

            @Override
            public void onEmpty() {
                if (isViewDetached()) return;
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
                dataLoaded = false;
                // No data shows the error page, not the empty page, so a tap can retry.
                pageStateLayout.showError();
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout request) {
        // Loads only when no pull-started load is already in progress.
        if (!dataLoaded) {
            dataLoaded = true;
            loadRecords();
        }
    }

    @Override
    public void onFragmentVisible() {
        // Page tracking is set before the base visibility handling runs.
        TrackUtil.setFragmentPageVariables(this, new Object[]{"shujia_type_pvar", "历史页"});
        super.onFragmentVisible();
        if (adapter != null
                && adapter.isEmpty2()
                && pageStateLayout.getCurPageState() != PageStateLayout.STATE_EMPTY) {
            pageStateLayout.showLoading();
        }
        // Records are reloaded every time the tab becomes visible, not only on the first visit.
        loadRecords();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resetDeleteState(ResetShelfDeleteState resetShelfDeleteState) {
        // toggleEditMode flips the mode, so it is called only when the adapter is in edit mode,
        // which makes this handler leave edit mode.
        if (adapter != null && adapter.isEditMode()) {
            adapter.toggleEditMode();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshDeleteState(RefreshDeleteStateEvent refreshDeleteStateEvent) {
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        boolean isAdapterDataValid = adapter != null && !CommonUtil.isEmptyList(adapter.getItems());
        // Ignored when there is no event or no loaded entries, and below, when the event belongs
        // to another page.
        if (refreshDeleteStateEvent == null || !isAdapterDataValid) return;
        if (refreshDeleteStateEvent.pageType != RefreshDeleteStateEvent.READ_RECORD_PAGE_TYPE) return;
        // Any running pull-to-refresh is ended before the edit action is applied.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        switch (refreshDeleteStateEvent.actionType) {
            case RefreshDeleteStateEvent.TYPE_PREPARE_DELETE_STATE:
                // Entry into edit mode needs records. Since the call toggles, a second prepare
                // event would switch edit mode off again.
                if (adapter != null && !CommonUtil.isEmptyList(records)) {
                    adapter.toggleEditMode();
                }
                break;
            case RefreshDeleteStateEvent.TYPE_ALL_SELECT:
                adapter.selectAll(true);
                break;
            case RefreshDeleteStateEvent.TYPE_CANCEL_ALL_SELECT:
                adapter.selectAll(false);
                break;
            case RefreshDeleteStateEvent.TYPE_DELETE_OPREATION:
                deleteSelectedRecords();
                break;
            case RefreshDeleteStateEvent.TYPE_EXIT_DELETE_STATE:
                //退出删除状态
                if (bookshelfFragment != null && bookshelfFragment.isAdded())
                    bookshelfFragment.setAllSelected(false);
                // The bookshelf selection flag is cleared first; edit mode is then left only if it
                // is on.
                if (adapter != null && adapter.isEditMode()) {
                    adapter.toggleEditMode();
                }
                break;
        }
    }

    /**
     * Returns early when nothing is selected. Otherwise the selected entries go to
     * ReadRecordManager.uploadRecords, and its callback handles the result.
     */
    private void deleteSelectedRecords() {
        if (adapter == null
                || adapter.getSelectedReadRecords() == null
                || adapter.getSelectedReadRecords().size() == 0) {
            return;
        }
        ReadRecordManager.getInstance().uploadRecords(adapter.getSelectedReadRecords(),
                new ReadRecordManager.SyncCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(List<DbReadRecordItem> datas) {
                        if (isViewDetached()) return;
                        // On success the old list and adapter are cleared, edit mode is left, and
                        // the returned list is displayed.
                        records.clear();
                        adapter.clearItems();
                        showToast2("删除成功");
                        EventBus.getDefault().post(new RefreshDeleteStateEvent(RefreshDeleteStateEvent.READ_RECORD_PAGE_TYPE, RefreshDeleteStateEvent.TYPE_EXIT_DELETE_STATE));
                        adapter.toggleEditMode();
                        showRecords(datas);
                        // After showRecords, records holds the newest remaining entry first, so
                        // its comic id is posted. When no entries remain, -1 is posted.
                        RefreshComicRecordEvent refreshComicRecordEvent = CommonUtil.isEmptyList(records) ? new RefreshComicRecordEvent(-1) : new RefreshComicRecordEvent(records.get(0).getComicId());
                        EventBus.getDefault().post(refreshComicRecordEvent);
                    }

                    @Override
                    public void onMerged(List<DbReadRecordItem> datas, boolean needRequest) {
                        if (isViewDetached()) return;
                        if (needRequest) {
                            if (refreshLayout.isRefreshing()) {
                                refreshLayout.finishRefresh();
                                dataLoaded = false;
                            }
                        } else {
                            refreshLayout.autoRefresh();
                        }
                        showRecords(datas);
                    }

                    @Override
                    public void onEmpty() {
                        if (isViewDetached()) return;
                        // Failure only shows a toast. The selection and the list stay unchanged.
                        showToast2("删除失败啦！");
                    }
                });
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed while edit mode is on with records shown. This method does not itself
        // leave edit mode.
        if (!CommonUtil.isEmptyList(records) && adapter != null && adapter.isEditMode())
            return true;
        return super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // On pause, edit mode is dropped only when nothing is selected, so a selection in progress
        // survives a pause.
        if (adapter != null && adapter.isEditMode() && adapter.getSelectedCount() <= 0) {
            adapter.toggleEditMode();
        }
    }
}
