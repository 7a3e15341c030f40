/*
 * Shows the signed-in user's book lists in a pull-to-refresh list with a header that holds a count
 * and a create button, and supports a multi-select delete mode driven by the bookshelf toolbar.
 * onFragmentVisible asks BookListManager to load, and results come back on the main thread as
 * EventBus BookListEvents. A cached result is shown at once and then triggers a network request,
 * whose reply finishes the refresh animation and picks the content, empty or error state. Delete
 * mode is driven by RefreshDeleteStateEvents; a delete request's outcome returns as a remove event
 * that prunes the selected items locally.
 */
package com.u17.comic.phone.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.adapter.BookListAdapter;
import app.callback.LifecycleCallback;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.u17.TrackUtil;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.BookListDetailsActivity;
import com.u17.comic.phone.activitys.BookListEditActivity;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.comic.phone.activitys.MainActivity;
import com.u17.comic.phone.custom_ui.BookListPageStateLayout;
import com.u17.commonui.dialog.TwoButtonDialog;
import com.u17.commonui.pageState.PageStateLayout;
import com.u17.commonui.recyclerView.BaseRecyclerAdapter;
import com.u17.commonui.recyclerView.DividerBuilders;
import com.u17.commonui.recyclerView.VerticalDividerDecoration;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.loader.entitys.BookListEntity;
import com.u17.loader.services.BookListManager;
import com.u17.utils.DensityUtils;
import com.u17.utils.event.BookListEvent;
import com.u17.utils.event.RefreshDeleteStateEvent;
import com.u17.utils.event.ResetShelfDeleteState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookListFragment extends BookShelfToolBarFragment implements OnRefreshListener {

    private BookListPageStateLayout pageStateLayout;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private VerticalDividerDecoration decoration;
    private BookListAdapter adapter;
    private View rootView;
    private TextView numberText;
    private TextView createText;
    private View headerView;
    private BookshelfFragment bookshelfFragment;
    private TwoButtonDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registering before super and unregistering in onDestroy keeps events flowing for the
        // whole fragment lifetime, even while no view exists, so each handler first checks that
        // the view is usable.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is cached in a field and reused when the view is recreated, so views, the
        // adapter and click listeners are built once; only the refresh listener is bound again on
        // every call.
        if (rootView == null) {
            rootView = View.inflate(getActivity(), R.layout.fragment_book_list, null);
            initViews(rootView);
            initItemClickListener();
        }
        bindRefreshListener();
        return rootView;
    }

    @Override
    public void onFragmentVisible() {

        TrackUtil.setFragmentPageVariables(this, new Object[]{"shujia_type_pvar", "书单页"});

        super.onFragmentVisible();
        // Without a logged-in user, any running refresh is stopped, the login prompt is shown and
        // stale items are dropped; no load is requested.
        if (UserManager.getUser() == null) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.finishRefresh();
            }
            pageStateLayout.showLoginState();
            adapter.clearItems();
        } else {
            // The spinner appears only when nothing is listed and the page is not already in the
            // empty state, so a reload over content or over a known-empty page does not flash it;
            // results arrive later through bookListDoActionCallback.
            if (adapter.getItems().isEmpty() && pageStateLayout.getCurPageState() != PageStateLayout.STATE_EMPTY) {
                pageStateLayout.showLoading();
            }
            BookListManager.getInstance().loadBookLists(getActivity());
        }
    }

    private void initItemClickListener() {
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // In edit mode a tap toggles selection and updates the shelf toolbar: its
                // select-all flag reflects whether at least one list is selected, and the label
                // becomes "取消全选" once every data item is selected, for example 3 of 3.
                if (adapter.isEditMode()) {
                    adapter.toggleSelection(position);
                    int selectedCount = adapter.getSelectedCount();
                    boolean hasSelectedBook = selectedCount > 0;
                    if (bookshelfFragment != null && bookshelfFragment.isAdded()) {
                        bookshelfFragment.setAllSelected(hasSelectedBook);
                    }
                    if (selectedCount == adapter.getDataCount()) {
                        bookshelfFragment.setSelectText("取消全选");
                    } else {
                        bookshelfFragment.setSelectText("全选");
                    }
                } else {
                    // Outside edit mode a tap opens the details page for the tapped list.
                    BookListEntity item = (BookListEntity) adapter.getItem(position);
                    if (item != null) {

                        long group_id = item.getGroup_id();
                        String name = item.getName();
                        ArrayList<String> coverUrls = new ArrayList<>();
                        boolean isUserCover;
                        // A user-set cover takes precedence and is passed as a one-element list
                        // flagged isUserCover; otherwise the entity's own cover list is passed.
                        if (!TextUtils.isEmpty(item.getUserCover())) {
                            isUserCover = true;
                            coverUrls.add(item.getUserCover());
                        } else {
                            isUserCover = false;
                            coverUrls = item.getCover();
                        }
                        BookListDetailsActivity.start(BookListFragment.this, group_id, name, coverUrls, item.getDescription(), isUserCover, fromPage);

                        TrackUtil.trackEvent("shujia_click");
                    }
                }
            }
        });
    }

    protected void initViews(View rootView) {
        pageStateLayout = (BookListPageStateLayout) rootView.findViewById(R.id.id_page_state_layout);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.book_list_smartRefreshLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.comicListRecyclerView);
        // Kept so item taps and delete events can update the shelf toolbar's select-all state and
        // text.
        bookshelfFragment = getBookshelfFragment();
        setupEmptyListeners();
        // setupRecyclerView creates the adapter, so initItemClickListener must run after
        // initViews, as onCreateView does.
        setupRecyclerView();
    }

    private void bindRefreshListener() {
        refreshLayout.setOnRefreshListener(this);
    }

    private void setupRecyclerView() {
        // Turning off motion-event splitting stops two rows from receiving taps at the same time.
        recyclerView.setMotionEventSplittingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The divider is built once and reused; on a later setup it is removed first so dividers
        // do not stack.
        if (decoration == null) {
            decoration = DividerBuilders.verticalDividerBuilder(getActivity())
                    .setTypeDividerRes(1, R.drawable.shape_general_comic_list_decoration)
                    .build();
        } else {
            recyclerView.removeItemDecoration(decoration);
        }
        recyclerView.addItemDecoration(decoration);
        adapter = new BookListAdapter(getActivity(), false);
        addTopPadding(adapter);
        recyclerView.setAdapter(adapter);
        int itemCount = 0;
        // The header is added only when the item list is non-null, and adding it is what assigns
        // numberText, which showBookListCount writes to.
        if (adapter.getItems() != null) {
            addHeader(adapter);
            itemCount = adapter.getItems().size();
        }
        showBookListCount(itemCount);
    }

    private void showBookListCount(final int itemCount) {
        // For 5 lists the header reads "已创建5个书单".
        numberText.setText(String.format("已创建%s个书单", itemCount));
    }

    private void addHeader(final BookListAdapter curAdapter) {
        // The header is kept in a field so it can be put back after delete mode removes it.
        headerView = View.inflate(getContext(), R.layout.item_booklist_header, null);
        curAdapter.setHeaderView(headerView);
        numberText = (TextView) headerView.findViewById(R.id.tv_booklist_number);
        createText = (TextView) headerView.findViewById(R.id.tv_booklist_create);
        if (createText != null) {
            createText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (curAdapter == null) {
                        return;
                    }
                    // Creation is refused once the adapter's item count reaches 20; otherwise the
                    // edit activity is launched for this fragment and its result comes back in
                    // onActivityResult.
                    int itemCount = curAdapter.getItemCount();
                    if (itemCount >= 20) {
                        showToast2("最多只能创建20条书单");
                    } else {
                        BookListEditActivity.launch(BookListFragment.this);
                    }
                }
            });
        }
    }

    private void setupEmptyListeners() {
        //空视图的时候，文案处点击事件

        pageStateLayout.setBooklistEmptyListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookListEditActivity.launch(BookListFragment.this);
            }
        });

        //error state
        pageStateLayout.setErrorOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reuses the normal load path and is skipped while a pull-to-refresh is
                // already loading.
                if (!refreshLayout.isRefreshing()) {
                    onFragmentVisible();
                }
            }
        });

        //login empty state
        pageStateLayout.setLoginOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserManager.getUser() == null) {
                    LoginActivity.startLogin(BookListFragment.this);
                }
            }
        });

    }

    /**
     * Removes each item whose group id followed by a comma occurs in the comma-terminated
     * selected-id string, so "12,34," removes lists 12 and 34; the loop stops early, clearing the
     * selection, once the removed count equals the selected count.
     */
    private void removeSelectedBookLists() {
        String selectedBookListIds = adapter.getSelectedGroupIds();
        int selectedBookListCount = adapter.getSelectedCount();
        int deletedCount = 0;
        Iterator<BookListEntity> iterator = adapter.getItems().iterator();
        while (iterator.hasNext()) {
            BookListEntity next = iterator.next();
            if (selectedBookListIds.contains(next.getGroup_id() + ",")) {
                iterator.remove();
                deletedCount++;
                if (deletedCount == selectedBookListCount) {
                    adapter.clearSelection();
                    return;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bookListDoActionCallback(BookListEvent bookListEvent) {
        // Events can arrive before the view is built or while the activity is finishing, because
        // registration spans the fragment's lifetime.
        if (isViewUnavailable()) {
            return;
        }

        // Only remove and load-list actions are handled; any other action is ignored.
        int action = bookListEvent.getAction();

        if (action == BookListEvent.ACTION_REMOVE) {
            handleDeleteResult(bookListEvent);
        }

        if (action == BookListEvent.ACTION_LOAD_LIST) {
            handleBookListEvent(bookListEvent);
        }

    }

    private void handleBookListEvent(BookListEvent bookListEvent) {
        // The event carries only status and source; the lists themselves are read from the
        // manager's shared state.
        int state = bookListEvent.getTag();
        List<BookListEntity> bookLists = BookListManager.getInstance().getBookLists();

        if (bookListEvent.getType() == BookListEvent.TYPE_DATABASE) {
            //本地数据库
            boolean isNetworkAvailable = DensityUtils.isNetworkAvailable(getActivity());
            // Offline, no network reply will come to stop the refresh animation, so it is finished
            // here.
            if (!isNetworkAvailable) {
                //没网络时，本地加载需要结束刷新动画
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
            }

            // An empty cache shows a spinner while a network reply is expected, or the network
            // error page when offline.
            if (CommonUtil.isEmptyList(bookLists)) {
                adapter.clearItems();

                if (isNetworkAvailable) {
                    //网络时
                    pageStateLayout.showLoading();

                } else {
                    //无网络
                    pageStateLayout.showNetworkError();
                }

            } else {
                showBookLists(bookLists);
            }

            //拉取网络数据
            BookListManager.getInstance().requestBookLists(getActivity());

        } else {
            //网络数据
            //网络加载时需要结束刷新动画
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.finishRefresh();
            }
            // A successful but empty network reply shows the empty page rather than the loading
            // state.
            if (state == BookListEvent.SUCCESS_TAG) {
                if (CommonUtil.isEmptyList(bookLists)) {
                    adapter.clearItems();
                    pageStateLayout.showEmpty();

                } else {
                    showBookLists(bookLists);
                }

            } else {
                // On failure the error page replaces the view only when nothing is listed; cached
                // content stays, and only a toast is shown.
                if (CommonUtil.isEmptyList(adapter.getItems())) {
                    pageStateLayout.handleErrorCode(bookListEvent.getErrorCode());
                }

                showToast2(bookListEvent.getErrorMsg());
            }

        }
    }

    private void showBookLists(List<BookListEntity> bookLists) {
        // Besides showing the lists and updating the count, the host is cast to MainActivity and
        // asked to refresh the bookshelf fragment.
        pageStateLayout.showContent();
        adapter.setItems(bookLists);
        showBookListCount(bookLists.size());
        ((MainActivity) hostActivity).refreshBookshelfFragment();

    }

    private void handleDeleteResult(BookListEvent bookListEvent) {
        int state = bookListEvent.getTag();
        // On success the selected items are pruned locally instead of reloading from the server.
        if (state == BookListEvent.SUCCESS_TAG) {
            //先本地删除，再刷新界面
            removeSelectedBookLists();
            // A full data-set notification is used because the positions of the removed items are
            // not tracked.
            adapter.notifyDataSetChanged();

            //判断是否需要显示无数据界面
            if (adapter.getItems().isEmpty()) {
                pageStateLayout.showEmpty();
            } else {
                pageStateLayout.showContent();
            }

            showToast2("书单删除成功");

        } else {
            //书单删除失败提示
            showToast2(bookListEvent.getErrorMsg());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 or RESULT_OK from a started activity triggers autoRefresh, which reaches
        // onRefresh and reloads through onFragmentVisible.
        if (resultCode == 1
                || resultCode == Activity.RESULT_OK) {
            //刷新列表
            if (refreshLayout != null) {
                refreshLayout.autoRefresh();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resetDeleteState(ResetShelfDeleteState booklistEvent) {
        if (isViewUnavailable()) {
            return;
        }
        // A reset only leaves edit mode; the selection is not cleared here.
        if (adapter != null) {
            if (adapter.isEditMode()) {
                adapter.toggleEditMode();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshDeleteState(RefreshDeleteStateEvent event) {
        if (getActivity() == null || getActivity().isFinishing() || !this.isAdded()) {
            return;
        }
        boolean hasItems = (adapter != null
                && !CommonUtil.isEmptyList(adapter.getItems()));
        // Actions apply only to this page type and only when there are items, so with an empty
        // list every action, including exit, is ignored.
        if (event != null && hasItems && event.pageType == RefreshDeleteStateEvent.BOOK_LIST_PAGE_TYPE) {
            switch (event.actionType) {
                case RefreshDeleteStateEvent.TYPE_PREPARE_DELETE_STATE:
                    if (adapter != null
                            && !CommonUtil.isEmptyList(adapter.getItems())) {
                        // While editing, the header is taken off the list; the exit action
                        // restores it from the headerView field.
                        if (adapter.hasHeader()) {
                            adapter.removeHeaderView();
                        }
                        // The previous selection is cleared before entering edit mode, so each
                        // delete session starts with nothing selected.
                        adapter.clearSelection();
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
                    //执行删除
                    deleteSelectedBookLists();
                    break;
                // Exit clears the toolbar's select-all flag and the selection, leaves edit mode,
                // restores the header, then autoRefresh reloads the lists through onRefresh.
                case RefreshDeleteStateEvent.TYPE_EXIT_DELETE_STATE:
                    if (bookshelfFragment != null && bookshelfFragment.isAdded()) {
                        bookshelfFragment.setAllSelected(false);
                    }
                    if (adapter != null) {
                        adapter.clearSelection();
                        if (adapter.isEditMode()) {
                            adapter.toggleEditMode();
                        }
                    }
                    if (!adapter.hasHeader()) {
                        adapter.setHeaderView(headerView);
                    }
                    //触发一次刷新动作
                    refreshLayout.autoRefresh();
                    break;
                default:
                    break;
            }
        }
    }

    private void deleteSelectedBookLists() {
        String selectedBookLists = adapter.getSelectedGroupIds();
        // With nothing selected, a toast is shown and an exit event is posted, which this
        // fragment's refreshDeleteState also receives and uses to leave delete mode.
        if (TextUtils.isEmpty(selectedBookLists)) {
            showToast2("请先选择书单");
            EventBus.getDefault().post(new RefreshDeleteStateEvent(RefreshDeleteStateEvent.BOOK_LIST_PAGE_TYPE, RefreshDeleteStateEvent.TYPE_EXIT_DELETE_STATE));
        } else {
            // ids are comma-terminated; drop the trailing comma
            BookListManager.getInstance().deleteBookLists(getActivity(), selectedBookLists.substring(0, selectedBookLists.length() - 1));
            // The outcome arrives later as a remove event, which handleDeleteResult uses to prune
            // the adapter's selected ids from the list.
            adapter.toggleEditMode();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed while editing so the page stays; delete mode is left through the exit
        // event instead.
        if (adapter != null && adapter.isEditMode()) {
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // After unregistering, any dialog is dismissed and its listener detached before the field
        // is dropped.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (dialog != null) {
            if (dialog.isShowing()) dialog.dismissDialog();
            dialog.setListener((LifecycleCallback) null);
            dialog = null;
        }
    }

    @Override
    public void onRefresh(RefreshLayout requestType) {
        // Pull-to-refresh reuses the same load path as becoming visible.
        onFragmentVisible();
    }

    private boolean isViewUnavailable() {
        // Handlers need a live activity plus the built root view and page state layout.
        return getActivity() == null || getActivity().isFinishing() || rootView == null || pageStateLayout == null;
    }

    public boolean isShowingBookLists() {
        // True only when items exist and the page layout is actually in its content state.
        return adapter != null && !adapter.getItems().isEmpty() && pageStateLayout.getCurPageState() == PageStateLayout.STATE_CONTENT;
    }

}
