/*
 * Shows the signed-in user's favourite comics and novels as a grid, with radio tabs for all,
 * comics only and books only. Lifecycle callbacks, tab changes, pull-to-refresh and EventBus
 * events all lead to either loadByType or FavouriteLoadTask. The task merges book rows into the
 * comic row type, and showFavourites sorts the result and adds display-only entries: an ad
 * placeholder at the top, cached local ad entries (id -101) and a trailing add entry (id -100).
 * The field items is the list handed to the adapter and changed in place by the helpers. Edit mode
 * removes those entries, and delete actions from the parent bookshelf toolbar arrive as
 * RefreshDeleteStateEvent and run through deleteSelected.
 */
package com.u17.comic.phone.fragments;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import app.adapter.BookshelfAdapter;

import com.growingio.android.sdk.collection.GrowingIO;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.u17.TrackUtil;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.comic.phone.activitys.MainActivity;
import com.u17.comic.phone.activitys.comicDetail.NewComicDetailActivity;
import com.u17.comic.phone.bookreader.details.BookDetailActivity;
import com.u17.comic.phone.custom_ui.FavoritePageStateLayout;
import com.u17.comic.phone.dialog.FavouriteHintDialog;
import com.u17.comic.phone.models.MixedListItem;
import com.u17.comic.phone.other.AdFavouriteCache;
import com.u17.comic.phone.other.FavoriteItemComparator;
import com.u17.commonui.pageState.PageStateLayout;
import com.u17.configs.AdConfigManager;
import com.u17.configs.AppConfig;
import com.u17.configs.ApiUrls;
import com.u17.configs.CommonUtil;
import com.u17.configs.PreferenceStore;
import com.u17.configs.UserLoginEvent;
import com.u17.configs.UserManager;
import com.u17.database.IFavoriteListItem;
import com.u17.database.greendao.DatabaseManGreenDaoImp;
import com.u17.database.greendao.DbBookFavoriteListItem;
import com.u17.database.greendao.DbFavoriteListItem;
import com.u17.database.greendao.FavoriteListItemWrapper;
import com.u17.commonui.UrlRouter;
import com.u17.commonui.recyclerView.BaseRecyclerAdapter;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.loader.GsonVolleyLoaderForList;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.AD;
import com.u17.loader.entitys.ADFavourite;
import com.u17.loader.services.FavoriteManager;
import com.u17.models.AdConfigReturnData;
import com.u17.utils.DensityUtils;
import com.u17.utils.LogUtils;
import com.u17.utils.event.DeleteBoutiqueCacheEvent;
import com.u17.utils.event.FavoriteReloadEvent;
import com.u17.utils.event.HandleFavoriteBookEvent;
import com.u17.utils.event.HandleFavoriteEvent;
import com.u17.utils.event.OrderComicChangeEvent;
import com.u17.utils.event.RefreshDeleteStateEvent;
import com.u17.utils.event.RefreshShelfRecordEvent;
import com.u17.utils.event.ResetShelfDeleteState;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the pull-to-refresh callback. Refresh is only enabled on the all tab, and it leads to
 * refreshContent.
 */
public class FavouritesFragment extends BookShelfToolBarFragment implements OnRefreshListener {

    /**
     * pageType holds one of these values. TYPE_COMIC and TYPE_BOOK are also passed to loadByType
     * as works types and compared with each entry's works type, where 1 marks a comic and 2 a
     * book.
     */
    public static final int TYPE_ALL = 0;               //全部
    public static final int TYPE_COMIC = 1;             //漫画
    public static final int TYPE_BOOK = 2;              //小说
    private FavoritePageStateLayout pageStateLayout;
    private BookshelfAdapter<MixedListItem> adapter;
    /**
     * Snapshot of the adapter list taken in onPause while edit mode has a selection.
     * showFavourites uses it once in place of freshly loaded data and then clears it, so
     * selections survive a pause and resume.
     */
    private ArrayList<MixedListItem> cachedItems;
    private FavouriteLoadTask loadTask;
    private View rootView;
    private SmartRefreshLayout refreshLayout;
    private FrameLayout spacerLayout;
    private RadioGroup pageTypeGroup;
    private RadioButton allRadio;
    private RadioButton comicRadio;
    private RadioButton bookRadio;
    /**
     * The list currently shown. showFavourites replaces the reference, the helpers add and remove
     * decoration entries in it, and click positions index straight into it.
     */
    private ArrayList<MixedListItem> items = new ArrayList<>();
    private FavoriteManager shelfService = FavoriteManager.getInstance();
    private BookshelfFragment bookshelf;
    /**
     * Tells onResume which tab to restore and which loader to run again.
     */
    private int pageType = 0;                            //默认全部
    private List<NativeUnifiedADData> nativeAdList;
    private AD favoriteAd = null;
    /**
     * True while an ad request is pending, so loadShelfAd does not start a second one. Every ad
     * callback resets it.
     */
    private boolean adLoading = false;
    private boolean skipReload = false; //set when a running refresh is cut short by switching to the comic or book tab
    private boolean shelfSynced = false;
    private AdConfigReturnData adConfig;
    /**
     * Kept so onDestroy can release the loaded native ad.
     */
    private NativeUnifiedADData nativeAd;

    /**
     * The EventBus registration runs from here to onDestroy. Events can therefore arrive while no
     * view exists, which is why several handlers check isViewAttached or for null views first.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        EventBus.getDefault().register(this);
    }

    /**
     * Consumes the back press while edit mode is on. Edit mode itself is left unchanged here.
     */
    @Override
    public boolean onBackPressed() {
        if (adapter != null && adapter.isEditMode()) {
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * rootView is kept and returned again by onCreateView. It must leave its old parent before a
     * new container can take it. Any running refresh animation is also ended.
     */
    @Override
    public void onDestroyView() {
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            stopRefreshing();
        }
        super.onDestroyView();
    }

    /**
     * Inflates and wires the views only on the first call; later calls reuse the retained
     * rootView. The refresh listener is set again on every call.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_book_shelf_favourites, container, false);
            initViews(rootView);
        }
        setupRefreshLayout(rootView);

        return rootView;
    }

    private void initViews(View view) {
        bookshelf = getBookshelfFragment();
        setupRadioGroup(view);
        setupPageState(view);
        setupRecyclerView(view);
    }

    /**
     * Restores the parent's delete toolbar when edit mode still has a selection. It then reloads
     * the current tab, unless the views have not been created yet.
     */
    @Override
    public void onResume() {
        super.onResume();
        shelfSynced = false;
        if (adapter != null && adapter.isEditMode()) {
            if (adapter.getSelectedCount() > 0) {
                if (bookshelf != null && bookshelf.isAdded()) {
                    shelfSynced = true;
                    // Inside this branch the selected count is already known to be above zero, so
                    // this is always true.
                    boolean hasSelection = adapter.getSelectedCount() > 0;
                    bookshelf.setDeleteModuleVisible(adapter.isEditMode());
                    bookshelf.setAllSelected(hasSelection);
                    bookshelf.setEditIconClosed(adapter.isEditMode());
                }
            }
        }
        if (pageTypeGroup == null || allRadio == null || comicRadio == null || bookRadio == null) {
            return;
        }
        switch (pageType) {
            case TYPE_ALL:
                allRadio.setChecked(true);
                loadFavourites();
                break;
            case TYPE_COMIC:
                comicRadio.setChecked(true);
                // With the local default set in use, the comic tab runs the full async task, which
                // returns the default items for a logged-out user. loadByType would show the login
                // state for that user instead.
                if (AppConfig.isFavouriteLoadedLocal()) {
                    loadTask = new FavouriteLoadTask();
                    loadTask.execute();
                } else {
                    loadByType(TYPE_COMIC);
                }
                break;
            case TYPE_BOOK:
                bookRadio.setChecked(true);
                loadByType(TYPE_BOOK);
                break;
        }
    }

    /**
     * When edit mode has at least one selection, copies the adapter's items into cachedItems so
     * the next showFavourites restores them. When edit mode has no selection and there is no
     * cache, edit mode is left and the tabs are enabled again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null && adapter.isEditMode() && !CommonUtil.isEmptyList(adapter.getItems())) {
            if (adapter.getSelectedCount() > 0) {
                if (cachedItems == null) {
                    cachedItems = new ArrayList<>();
                }
                if (cachedItems.size() > 0) {
                    cachedItems.clear();
                }
                cachedItems.addAll(adapter.getItems());
            }
        }
        if (adapter != null && adapter.isEditMode() && adapter.getSelectedCount() <= 0) {
            if (adapter != null && cachedItems == null) {
                adapter.toggleEditMode();
                setRadioEnabled(true);
            }
        }
    }


    /**
     * The listener runs after the check has changed, so isChecked already reflects the new tab. It
     * ends any refresh in progress, turns off pull-to-refresh on the comic and book tabs, leaves
     * edit mode, stores pageType and then loads the data for that tab.
     */
    private void setupRadioGroup(View view) {
        pageTypeGroup = view.findViewById(R.id.rg_group_page_type);
        allRadio = pageTypeGroup.findViewById(R.id.rgbtn_all);
        comicRadio = pageTypeGroup.findViewById(R.id.rgbtn_comic);
        bookRadio = pageTypeGroup.findViewById(R.id.rgbtn_book);
        allRadio.setChecked(true);
        pageTypeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            boolean needResetRefreshLayout = false;
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                needResetRefreshLayout = true;
            }
            if (bookRadio.isChecked() || comicRadio.isChecked()) {
                if (needResetRefreshLayout) {
                    // skipReload makes tag 1 and 3 reload events be ignored until the all tab is
                    // chosen again.
                    skipReload = true;
                }
                // Pull-to-refresh stays on the all tab only, because refreshContent switches back
                // to the all radio anyway.
                refreshLayout.setEnabled(false);
            } else {
                skipReload = false;
                refreshLayout.setEnabled(true);
            }
            if (needResetRefreshLayout) {
                refreshLayout.finishRefresh();
            }
            if (adapter != null && adapter.isEditMode()) {
                adapter.toggleEditMode();
            }

            switch (checkedId) {
                case R.id.rgbtn_all:
                    pageType = TYPE_ALL;
                    loadFavourites();
                    break;

                case R.id.rgbtn_comic:
                    pageType = TYPE_COMIC;
                    if (AppConfig.isFavouriteLoadedLocal()) {
                        loadTask = new FavouriteLoadTask();
                        loadTask.execute();
                    } else {
                        loadByType(TYPE_COMIC);
                    }
                    break;

                case R.id.rgbtn_book:
                    pageType = TYPE_BOOK;
                    loadByType(TYPE_BOOK);
                    break;
            }

        });
    }

    /**
     * Reads favourites synchronously on the calling thread and filters them by works type.
     * Logged-out users get the login state. Nothing happens in edit mode, so a list the user is
     * selecting from is never replaced.
     */
    private void loadByType(int worksType) {
        if (UserManager.getCurrentUser() == null) {
            pageStateLayout.showLoginState();
            return;
        }
        if (adapter != null && !adapter.isEditMode()) {
            ArrayList<IFavoriteListItem> dbFavoritesList;
            // Value 1 loads the comic shelf; any other value loads the book shelf.
            if (worksType == 1) {
                dbFavoritesList = (ArrayList<IFavoriteListItem>) shelfService.loadFavoriteItems();
            } else {
                dbFavoritesList = (ArrayList<IFavoriteListItem>) shelfService.loadBookFavoriteItems();
            }
            if (dbFavoritesList != null && dbFavoritesList.size() > 0) {
                ArrayList<MixedListItem> items = new ArrayList<>();
                for (IFavoriteListItem data : dbFavoritesList) {
                    // Comic rows keep their original wrapper. Book rows are converted with
                    // toDbFavorite and wrapped again, so every item shares the DbFavoriteListItem
                    // shape. Rows whose works type is null or different are skipped. For example,
                    // a row with works type 2 on the comic shelf does not appear on the comic tab.
                    if (data.getDaoInfo() instanceof DbFavoriteListItem) {
                        DbFavoriteListItem itemInfo = (DbFavoriteListItem) data.getDaoInfo();
                        if (itemInfo.getWorksType() != null && itemInfo.getWorksType() == worksType) {
                            items.add(new MixedListItem(data, false));
                        }
                    }
                    if (data.getDaoInfo() instanceof DbBookFavoriteListItem) {
                        DbFavoriteListItem itemInfo = toDbFavorite((DbBookFavoriteListItem) data.getDaoInfo());
                        if (itemInfo.getWorksType() != null && itemInfo.getWorksType() == worksType) {
                            items.add(new MixedListItem(FavoriteListItemWrapper.wrapItem(itemInfo), false));
                        }
                    }
                }
                if (items.size() > 0) {
                    pageStateLayout.showContent();
                    showFavourites(items);
                } else {
                    // showEmpty only changes the page state. The adapter keeps whatever list it
                    // held before.
                    pageStateLayout.showEmpty();
                }
            } else {
                pageStateLayout.showEmpty();
            }
        }
    }

    /**
     * The layout is looked up only once. The listener is attached on every call, which covers the
     * rootView reuse in onCreateView.
     */
    private void setupRefreshLayout(View view) {
        if (refreshLayout == null) {
            refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.id_favourite_smartRefreshLayout);
        }
        if (refreshLayout == null) return;

        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * The empty-state click opens the main tab. The error-state click shows loading, then clears
     * favourites while default favourites still need loading, or otherwise runs refreshContent.
     * The login click only opens login when no user is signed in.
     */
    private void setupPageState(View view) {
        pageStateLayout = (FavoritePageStateLayout) view.findViewById(R.id.id_page_state_layout);
        pageStateLayout.setActivity(getActivity());
        pageStateLayout.setFavouriteEmptyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMainTab();
            }
        });
        pageStateLayout.setErrorOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pageStateLayout.showLoading();
                if (AppConfig.isNeedLoadDefaultFavourite()) {
                    FavoriteManager.getInstance().clearFavorites();
                } else {
                    refreshContent();
                }
            }
        });
        pageStateLayout.setLoginOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserManager.getCurrentUser() == null)
                    LoginActivity.startLogin(FavouritesFragment.this);
            }
        });
    }

    /**
     * Builds a grid whose column count comes from DensityUtils. A 4dp spacer is used as the
     * header.
     */
    private void setupRecyclerView(View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.id_favourite_recycler_view);
        recyclerView.setMotionEventSplittingEnabled(false); //修复多点触控不同步的问题

        final GridLayoutManager layoutManager = createGridLayoutManager(DensityUtils.getGridColumnCount());
        // The ad placeholder (view type 1), header, loading and footer rows take the whole row;
        // every favourite takes one cell. With 3 columns, for example, the placeholder uses 3
        // spans, so the first favourite starts on the next row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = adapter.getItemViewType(position);
                if (viewType == 1) {    //广告位占满一行
                    return layoutManager.getSpanCount();
                } else if (viewType == HeaderFooterAdapter.TYPE_HEADER || viewType == HeaderFooterAdapter.TYPE_LOADING
                        || viewType == HeaderFooterAdapter.TYPE_FOOTER) {
                    return layoutManager.getSpanCount();
                } else {
                    return 1;
                }

            }
        });

        adapter = new BookshelfAdapter<>(getContext(), 16);
        updateSpacer();
        adapter.setHeaderView(spacerLayout);
        addTopPadding(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The click position is used directly as an index into items. The bounds check
                // drops positions that the list does not cover.
                if (CommonUtil.isEmptyList(items)) return;
                if (position < 0 || position >= items.size()) {
                    return;
                }
                IFavoriteListItem listItem = items.get(position).getFavorite();
                if (adapter.isEditMode()) {

                    adapter.toggleSelection(position);
                    int selectedCount = adapter.getSelectedCount();
                    boolean hasSelected = selectedCount > 0;
                    if (bookshelf != null && bookshelf.isAdded()) {
                        bookshelf.setAllSelected(hasSelected);
                    }
                    // When every data item is selected, the parent's button text switches to
                    // cancel-select-all; otherwise it reads select-all.
                    if (selectedCount == adapter.getDataCount())  //判断是否全选
                        bookshelf.setSelectText("取消全选");
                    else
                        bookshelf.setSelectText("全选");
                    boolean selected = !items.get(position).isSelected();
                    items.get(position).setSelected(selected);
                    adapter.getItems().get(position).setSelected(selected);
                    adapter.onItemChanged(position);
                } else {

                    // Only wrapper entries carry row data. Any other entry ignores the click.
                    DbFavoriteListItem sourceInfo = null;
                    if (listItem instanceof FavoriteListItemWrapper) {
                        sourceInfo = ((FavoriteListItemWrapper) listItem).getDaoInfo();
                    }
                    if (sourceInfo == null) return;
                    // A local ad entry (id -101) opens the cached ad at that position. The index
                    // is shifted back by one when the ad placeholder leads the list.
                    if (sourceInfo.getId() == -101) {             //广告
                        ArrayList<ADFavourite> ls = AdFavouriteCache.getInstance().getFavourites();
                        if (!CommonUtil.isEmptyList(ls)) {
                            ArrayList<ADFavourite> itemList = ls;
                            if (firstItemIsAd()) {
                                position = position - 1;
                            }
                            ADFavourite favouriteAd = itemList.get(position);
                            if (favouriteAd != null) {
                                openAd(favouriteAd);
                            }
                        }
                    } else if (sourceInfo.getId() == -100) {   //添加作品
                        openMainTab();
                    } else {
                        // A missing works type counts as 0. The comic detail opens for type 1, and
                        // also whenever the local default set is in use, whatever the type. Type 2
                        // opens the book detail, and other types open nothing but are still
                        // tracked.
                        int workType = 0;
                        if (sourceInfo.getWorksType() != null) {
                            workType = sourceInfo.getWorksType();
                        }
                        if (workType == 1 || AppConfig.isFavouriteLoadedLocal()) {
                            int comicId = 0;
                            if (sourceInfo.getId() != null) {
                                comicId = sourceInfo.getId().intValue();
                            }
                            NewComicDetailActivity.startDetailWithSource(getActivity(), comicId,
                                    "书架收藏", sourceInfo.getName());

                        } else if (workType == 2) {
                            int bookId = 0;
                            if (sourceInfo.getId() != null) {
                                bookId = sourceInfo.getId().intValue();
                            }
                            BookDetailActivity.start(getActivity(), bookId);
                        }

                        TrackUtil.trackEventWithParams("shujia_click", "manhua_id_var", String.valueOf(sourceInfo.getId().intValue()),
                                "manhua_type_var", sourceInfo.getName());
                    }
                }
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * Routes to the main tab. The all and comic tabs select the comic tab type; the book tab
     * selects the book tab type.
     */
    private void openMainTab() {
        String tab;
        if (allRadio.isChecked() || comicRadio.isChecked()) {
            tab = AppConfig.getInstance().TAB_TYPE_COMIC;
        } else {
            tab = AppConfig.getInstance().TAB_TYPE_BOOK;
        }
        String url = "U17://MainTabOrIndex?tabPosition=1&tabItemType=" + tab;
        UrlRouter.routeUrl(getActivity(), url, "U17");
    }

    private void openAd(AD ad) {
        UrlRouter.routeAd(getActivity(), ad);
    }


    /**
     * Creates the header container once and reuses it. removeAllViews keeps exactly one 4dp blank
     * view inside it on repeated calls. Grid layout params are used because the header lives
     * inside the RecyclerView.
     */
    private void updateSpacer() {
        GridLayoutManager.LayoutParams lp = new GridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (spacerLayout == null && getActivity() != null) {
            spacerLayout = new FrameLayout(getActivity());
        }
        spacerLayout.removeAllViews();
        View spacer = new View(getActivity());
        ViewGroup.LayoutParams spacerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(AppConfig.getContext(), 4f));
        spacerLayout.addView(spacer, spacerParams);
        spacerLayout.setLayoutParams(lp);
    }

    @NonNull
    private GridLayoutManager createGridLayoutManager(int spanCount) {
        return new GridLayoutManager(getContext(), spanCount);
    }

    /**
     * Acts only on the all tab. A logged-out user gets either the local default set through the
     * async task (showing loading only while the adapter is empty), the cached ad entries alone,
     * or the login state.
     */
    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        TrackUtil.setFragmentPageVariables(this, "shujia_type_pvar", "收藏页");

        if (pageType == TYPE_ALL) {
            if (UserManager.getCurrentUser() == null) {
                if (AppConfig.isFavouriteLoadedLocal()) {
                    if (CommonUtil.isEmptyList(adapter.getItems())) {
                        pageStateLayout.showLoading();
                    }
                    loadTask = new FavouriteLoadTask();
                    loadTask.execute();
                } else if (AdFavouriteCache.getInstance().hasFavourites()) {
                    items.clear();
                    showFavourites(items);
                } else {
                    pageStateLayout.showLoginState();
                }
            } else {
                // The pending-sync flag is cleared before anything else, so this branch runs once
                // per setting. It loads only when FavoriteManager has not finished loading yet.
                // finishRefresh(300) ends any refresh animation after a 300 ms delay.
                if (PreferenceStore.getBoolean("com.u17.phone.SharedPreferences", "needSyncFavorite", false)) {
                    PreferenceStore.putBoolean("com.u17.phone.SharedPreferences", "needSyncFavorite", false);
                    pageStateLayout.showLoading();
                    if (!FavoriteManager.getInstance().loaded) {
                        loadFavourites();
                        refreshLayout.finishRefresh(300);
                    }
                } else if (shouldSyncFavourite()) {
                    loadFavourites();
                    refreshLayout.finishRefresh(300);
                } else {
                    if (CommonUtil.isEmptyList(adapter.getItems()) && pageStateLayout.getCurPageState() != PageStateLayout.STATE_EMPTY)
                        pageStateLayout.showLoading();
                    loadFavourites();
                    refreshLayout.finishRefresh(300);
                }
            }
        }
    }

    /**
     * Counts whole days since the epoch in UTC, since 86400000 is the number of milliseconds in a
     * day. For example, 1,700,000,000,000 ms gives day 19675. The day is stored on the first call
     * of each new day, so the method returns true at most once per day. The very first call, which
     * reads the stored default of 0, returns true.
     */
    private boolean shouldSyncFavourite() {
        long lastSyncTime = PreferenceStore.getLong("com.u17.phone.SharedPreferences", "favorite_sync_time", 0L);
        long currentTime = System.currentTimeMillis() / 86400000;
        if (lastSyncTime != currentTime) {
            PreferenceStore.putLong("com.u17.phone.SharedPreferences", "favorite_sync_time", currentTime);
            return true;
        }
        return false;
    }

    /**
     * The old decorations are stripped from the current list before it is replaced. The new list
     * is then sorted, and decorations are added again outside edit mode in a fixed order: the
     * placeholder at index 0, the local ads right after it, then the add entry at the end. For
     * example, [A, B] with two cached ads becomes [placeholder, ad1, ad2, A, B, add].
     */
    private void showFavourites(ArrayList<MixedListItem> favouriteList) {
        if (adapter == null) return;
        removeAdPlaceholder();
        removeLocalAds();
        removeAddButton();

        // A cached edit-mode list takes priority once over the freshly loaded one, and is then
        // dropped.
        if (!CommonUtil.isEmptyList(cachedItems)) {
            items = cachedItems;
            cachedItems = null;
        } else {
            items = favouriteList;
        }

        if (!CommonUtil.isEmptyList(items)) {
            FavoriteItemComparator comparator = new FavoriteItemComparator();
            Collections.sort(items, comparator);
        }
        if (!adapter.isEditMode()) {
            loadShelfAd();
            insertLocalAds();
            appendAddButton();
        }
        adapter.setItems(items);
        if (items != null) {
            pageStateLayout.showContent();
        }
        ((MainActivity) hostActivity).refreshBookshelfFragment();
    }


    /**
     * Removes only the first placeholder it finds.
     */
    private void removeAdPlaceholder() {
        Iterator<MixedListItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            if ((iterator.next()).getViewType() == 1) {
                iterator.remove();
                return;
            }
        }
    }

    /**
     * Does nothing while a request is pending or when there is no ad config for the favourite
     * page. Otherwise a placeholder is inserted at once, and its content is filled in later by the
     * ad callbacks.
     */
    private void loadShelfAd() {
        if (adLoading) {
            return;
        }
        adConfig = AdConfigManager.getInstance().getFirstAdByPage("favorite");
        if (adConfig == null) {
            return;
        }
        // The placeholder is inserted unless the ad cache is empty and the list is exactly one
        // placeholder.
        if (AdFavouriteCache.getInstance().hasFavourites() || items.size() != 1 || items.get(0) == null || items.get(0).getViewType() != 1) {
            MixedListItem placeholder = new MixedListItem();
            placeholder.setViewType(1);
            items.add(0, placeholder);
            adLoading = true;
            // Config type 2 requests one ad from the native ad SDK; any other type fetches an AD
            // list from the ad URL and uses its first item.
            if (adConfig.getType() == 2) {
                nativeAdList = new ArrayList<>();
                NativeUnifiedAD mAdManager = new NativeUnifiedAD(getActivity(), adConfig.getAdID(), new NativeADUnifiedListener() {
                    @Override
                    public void onADLoaded(List<NativeUnifiedADData> list) {
                        adLoading = false;
                        if (CommonUtil.isEmptyList(list)
                                || getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        nativeAd = list.get(0);
                        if (CommonUtil.isNull(nativeAd)) {
                            return;
                        }
                        if (adapter == null) {
                            return;
                        }
                        // Finds the placeholder this call inserted in the adapter's current list.
                        // If the list has since been rebuilt without it, the index is -1 and the
                        // ad is dropped.
                        final int index = adapter.getItems().indexOf(placeholder);
                        if (index != -1) {
                            adapter.getItems().get(index).setNativeAd(nativeAd);
                            adapter.onItemChanged(index);
                        }
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        adLoading = false;
                        if (LogUtils.DEBUG)
                            Log.i("testAdLoad", "onAdError: " + adError.getErrorMsg());
                    }
                });
                mAdManager.loadData(1);

            } else {
                String url = ApiUrls.adLocatStrUrl(getActivity(), adConfig.getAdID());
                ResponseLoaderFactory.createTaskLoader(getContext(), url, AD.class).load(new GsonVolleyLoaderForList.ListLoadCallback<AD>() {
                    @Override
                    public void onSuccess(List<AD> data) {
                        adLoading = false;
                        if (CommonUtil.isEmptyList(data)
                                || getActivity() == null || getActivity().isFinishing())
                            return;
                        final int index = adapter.getItems().indexOf(placeholder);
                        if (index != -1) {
                            adapter.getItems().get(index).setAd(data.get(0));
                            adapter.onItemChanged(index);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        adLoading = false;
                    }
                }, this);
            }
        }
    }


    /**
     * Turns each cached ad into a row with id -101. The ad's id goes into type, its title into
     * name, its content into the last-read chapter name, and its cover into cover. The rows are
     * inserted in cache order, right after a leading placeholder. With a placeholder at index 0
     * and two ads, they land at indices 1 and 2; the click handler later subtracts 1 to get cache
     * indices 0 and 1.
     */
    private void insertLocalAds() {
        ArrayList<ADFavourite> ads = AdFavouriteCache.getInstance().getFavourites();
        if (CommonUtil.isEmptyList(ads)) {
            return;
        }
        DbFavoriteListItem firstItem = null;
        if (!CommonUtil.isEmptyList(items)) {
            FavoriteListItemWrapper wrapper = (FavoriteListItemWrapper) (items.get(0).getFavorite());
            if (wrapper != null) {
                firstItem = wrapper.getDaoInfo();
            }
        }
        Iterator<ADFavourite> iterator = ads.iterator();
        int insertPosition = firstItemIsAd() ? 1 : 0;
        // Skipped when the list already holds any -101 entry, so repeated calls never add
        // duplicates.
        if (!hasLocalAd()) {
            while (iterator.hasNext()) {
                ADFavourite item = iterator.next();
                if (item == null) continue;

                if (firstItem != null && firstItem.getId() == -101) {
                    continue;
                }
                DbFavoriteListItem info = new DbFavoriteListItem();
                info.setId(-101L);
                info.setType(item.getId());
                info.setName(item.getTitle());
                info.setLastReadChapterName(item.getContent());
                info.setCover(item.getCover());
                MixedListItem mixed = new MixedListItem(FavoriteListItemWrapper.wrapItem(info), false);
                // Falls back to appending when the insert index has passed the end of the list.
                if (insertPosition < items.size()) {
                    items.add(insertPosition, mixed);
                } else {
                    items.add(mixed);
                }
                insertPosition++;

            }
        }
    }

    /**
     * True when any entry in the list has id -101.
     */
    private boolean hasLocalAd() {
        if (!CommonUtil.isEmptyList(items)) {
            for (MixedListItem item : items) {
                if (item == null) continue;
                FavoriteListItemWrapper wrapper = (FavoriteListItemWrapper) item.getFavorite();
                if (wrapper != null) {
                    DbFavoriteListItem itemDao = wrapper.getDaoInfo();
                    if (itemDao != null && itemDao.getId() == -101) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Looks only at the first non-null entry and checks whether it is the placeholder.
     */
    private boolean firstItemIsAd() {     //注意: 漫画列表中有广告也有正常数据
        if (!CommonUtil.isEmptyList(items)) {
            for (MixedListItem item : items) {
                if (CommonUtil.isNull(item)) continue;
                return item.getViewType() == 1;
            }
        }
        return false;
    }

    /**
     * Removes every -101 entry and leaves placeholders in place. Every other entry must carry a
     * wrapper with row data for the casts to hold.
     */
    private void removeLocalAds() {
        Iterator<MixedListItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            MixedListItem item = iterator.next();
            if (item.getViewType() == 1) {
                continue;
            }
            DbFavoriteListItem itemDao = ((FavoriteListItemWrapper) (item.getFavorite())).getDaoInfo();
            if (itemDao.getId() == -101) {
                iterator.remove();
            }
        }
    }

    /**
     * Does nothing when the list is empty, ends with a placeholder, or already ends with the add
     * entry. This keeps repeated calls from stacking add entries.
     */
    private void appendAddButton() {
        if (CommonUtil.isEmptyList(items)) {
            return;
        }
        MixedListItem lastItem = items.get(items.size() - 1);
        if (lastItem.getViewType() == 1) {
            return;
        }
        DbFavoriteListItem itemDao = ((FavoriteListItemWrapper) (lastItem.getFavorite())).getDaoInfo();
        if (itemDao.getId() == -100) return;

        DbFavoriteListItem daoInfo = new DbFavoriteListItem();
        daoInfo.setId(-100L);
        daoInfo.setName("添加作品");
        daoInfo.setChangeState(0);
        MixedListItem mixedListItem = new MixedListItem(FavoriteListItemWrapper.wrapItem(daoInfo), false);
        items.add(items.size(), mixedListItem);
    }

    /**
     * Checks only the last entry, which is where appendAddButton puts the add entry.
     */
    private void removeAddButton() {
        if (CommonUtil.isEmptyList(items)) {
            return;
        }
        MixedListItem lastItem = items.get(items.size() - 1);
        if (lastItem.getViewType() == 1) {
            return;
        }
        DbFavoriteListItem itemDao = ((FavoriteListItemWrapper) (lastItem.getFavorite())).getDaoInfo();
        if (itemDao.getId() == -100) {
            items.remove(lastItem);
        }
    }

    /**
     * A load still running is cancelled with interruption, and events stop arriving before the
     * native ad is released.
     */
    @Override
    public void onDestroy() {

        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (!CommonUtil.isNull(nativeAd))
            nativeAd.destroy();
    }


    /**
     * Runs after a delete confirmation. deleteSelected drops the selected rows from both items and
     * storage; the adapter then gets the remaining list with nothing selected.
     */
    private void reloadFavourites() {
        if (!isViewAttached()) return;
        deleteSelected();
        adapter.setItems(items);
        adapter.selectAll(false);
        if (CommonUtil.isEmptyList(items)) {
            // With an empty list and no user, the local default set is marked as replaced by
            // remote data. The login state is shown unless cached ads exist; signed-in users see
            // the empty state instead. Edit mode is left either way.
            if (UserManager.getCurrentUser() == null) {
                if (AppConfig.isFavouriteLoadedLocal()) {
                    AppConfig.markFavouriteLoadedRemote();
                }
                if (!AdFavouriteCache.getInstance().hasFavourites()) {
                    pageStateLayout.showLoginState();
                }
            } else {
                if (!AdFavouriteCache.getInstance().hasFavourites()) {
                    pageStateLayout.showEmpty();
                }
            }
            if (adapter.isEditMode()) {
                adapter.toggleEditMode();
            }
        } else {
            // A list holding only the placeholder, with no cached ads, counts as empty.
            if (!AdFavouriteCache.getInstance().hasFavourites() && items.size() == 1 && items.get(0) != null && items.get(0).getViewType() == 1) {
                pageStateLayout.showEmpty();
            } else {
                pageStateLayout.showContent();
            }
            stopRefreshing();
        }
        shelfService.refreshFavorites();
        // With ThreadMode.MAIN and a post from the main thread, this fragment's own
        // refreshDeleteState handles the event before this method returns. It does so only while
        // the adapter still has items.
        EventBus.getDefault().post(new RefreshDeleteStateEvent(RefreshDeleteStateEvent.FAVOURITE_PAGE_TYPE, RefreshDeleteStateEvent.TYPE_EXIT_DELETE_STATE));
    }

    /**
     * 更新收藏列表
     *
     * @param event EventBus传递的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloadFavouriteData(FavoriteReloadEvent event) {
        // Success and null tags reload the list unless a tab switch set skipReload. A failure
        // shows the error page while loading is still on screen; otherwise it ends the refresh and
        // shows a toast.
        if (!isViewAttached()) return;
        if (event.getTag() == FavoriteReloadEvent.SUCCESS_TAG
                || event.getTag() == FavoriteReloadEvent.NULL_TAG) {
            if (skipReload) {
                return;
            }
            loadFavourites();
        } else if (event.getTag() == FavoriteReloadEvent.FAIL_TAG) {

            if (pageStateLayout.getCurPageState() == PageStateLayout.STATE_LOADING) {
                pageStateLayout.handleErrorCode(event.getErrorCode());
            } else {
                stopRefreshing();
                showToast("加载失败了...");
            }

        }
    }


    /**
     * Reloads after a reading record changes, using the same path as the other refresh events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUpdateRecord(RefreshShelfRecordEvent event) {
        loadFavourites();
    }

    /**
     * Any comic favourite change reloads the whole list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAddFavorite(HandleFavoriteEvent event) {
        loadFavourites();
    }

    /**
     * Book favourite changes are handled the same way as comic ones.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBookAddFavorite(HandleFavoriteBookEvent event) {
        loadFavourites();
    }

    /**
     * Leaves edit mode without touching the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resetDeleteState(ResetShelfDeleteState event) {
        if (adapter != null && adapter.isEditMode()) {
            adapter.toggleEditMode();
        }
    }

    /**
     * Only a logout is handled here: the shared list is cleared and the login state is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUser(UserLoginEvent event) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (UserManager.getCurrentUser() == null) {
            items.clear();
            if (pageStateLayout != null) {
                pageStateLayout.showLoginState();
            }
        }
    }

    /**
     * Ignores events meant for other pages, and events that arrive while the adapter is empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshDeleteState(RefreshDeleteStateEvent event) {
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        boolean enableAction = false;
        if (adapter != null && !CommonUtil.isEmptyList(adapter.getItems())) {
            enableAction = true;
        }
        if (event == null || !enableAction || event.pageType != RefreshDeleteStateEvent.FAVOURITE_PAGE_TYPE)
            return;

        switch (event.actionType) {
            // Entering edit mode disables the tabs and strips the add entry and the local ads. The
            // ad placeholder stays in the list.
            case RefreshDeleteStateEvent.TYPE_PREPARE_DELETE_STATE: //编辑
                if (!adapter.isEditMode()) {
                    adapter.toggleEditModeSilently();
                }
                setRadioEnabled(false);
                removeAddButton();
                removeLocalAds();
                adapter.setItems(items);
                break;
            case RefreshDeleteStateEvent.TYPE_ALL_SELECT: //全选
                adapter.selectAll(true);
                setAllSelected(true);
                break;
            case RefreshDeleteStateEvent.TYPE_CANCEL_ALL_SELECT: //取消全选
                setAllSelected(false);
                adapter.selectAll(false);
                break;
            // After deletion the decorations are added again. Their duplicate checks keep this
            // safe even when the nested exit event has already added them.
            case RefreshDeleteStateEvent.TYPE_DELETE_OPREATION: //删除
                reloadFavourites();
                if (!CommonUtil.isEmptyList(items) || AdFavouriteCache.getInstance().hasFavourites()) {
                    insertLocalAds();
                    appendAddButton();
                    adapter.setItems(items);
                }
                setRadioEnabled(true);
                // When no real favourites remain, the parent's right button is hidden or shown
                // according to whether local ads are present.
                if (hasRealItems() == false && bookshelf != null && bookshelf.isAdded()) //注意: 没有真实数据的时候反应
                    bookshelf.setRightButtonHidden(hasLocalAd());
                break;
            case RefreshDeleteStateEvent.TYPE_EXIT_DELETE_STATE: //刷新
                // Exiting shows nothing selected, enables the tabs again, and restores the
                // decorations before leaving edit mode.
                if (bookshelf != null && bookshelf.isAdded())
                    bookshelf.setAllSelected(false);    //刷新之后默认不全选
                setRadioEnabled(true);
                if (!CommonUtil.isEmptyList(items) || AdFavouriteCache.getInstance().hasFavourites()) {
                    insertLocalAds();
                    appendAddButton();
                    if (adapter.isEditMode())
                        adapter.toggleEditMode();
                    adapter.setItems(items);
                }
                if (bookshelf != null && bookshelf.isAdded())
                    bookshelf.updateToolbarForTab();
                break;
            default:
                break;
        }
    }

    /**
     * A logged-out user without the local default set sees either the cached ads or the login
     * state. Everyone else gets a new async load. Earlier tasks are not cancelled here, so each
     * one applies its own result when it finishes.
     */
    private void loadFavourites() {
        if (UserManager.getCurrentUser() == null && !AppConfig.isFavouriteLoadedLocal()) {
            if (AdFavouriteCache.getInstance().hasFavourites()) {
                showFavourites(items);
            } else {
                pageStateLayout.showLoginState();
            }
        } else {
            loadTask = new FavouriteLoadTask();
            loadTask.execute();
        }
    }

    /**
     * Checking the all radio fires the group listener, which itself loads the list.
     * FavoriteManager is then asked to reload. Logged-out users only get the refresh animation
     * stopped.
     */
    private void refreshContent() {
        if (!isViewAttached()) {
            return;
        }
        if (UserManager.getCurrentUser() != null) {
            if (allRadio != null && !allRadio.isChecked()) {
                allRadio.setChecked(true);
            }
            FavoriteManager.getInstance().loadFavorites();
        } else {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onRefresh(RefreshLayout request) {
        refreshContent();
    }


    /**
     * doInBackground runs off the main thread. It returns the default items for a logged-out user
     * with the local set, and otherwise returns the comic and book favourites merged and wrapped.
     * onPostExecute runs on the main thread.
     */
    class FavouriteLoadTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            if (AppConfig.isFavouriteLoadedLocal() && UserManager.getCurrentUser() == null) {
                return shelfService.loadDefaultFavoriteItems();
            }

            ArrayList<IFavoriteListItem> dbFavoritesList = (ArrayList<IFavoriteListItem>) shelfService.loadFavoriteItems();
            ArrayList<IFavoriteListItem> dbBookFavoritesList = (ArrayList<IFavoriteListItem>) shelfService.loadBookFavoriteItems();
            List<DbFavoriteListItem> dbFavoritesLists = mergeFavorites(dbFavoritesList, dbBookFavoritesList);
            return FavoriteListItemWrapper.wrapList(dbFavoritesLists);
        }

        @Override
        protected void onPostExecute(Object o) {
            // Results that arrive after the activity finished, or before views exist, are dropped.
            if (!isViewAttached()) return;
            if (o instanceof List) {
                ArrayList ds = (ArrayList) o;
                ArrayList<MixedListItem> items = new ArrayList<>();
                for (int i = 0; i < ds.size(); i++) {
                    items.add(new MixedListItem((IFavoriteListItem) ds.get(i), false));
                }
                showFavourites(items);
                if (UserManager.getCurrentUser() != null) {
                    // The collection count is reported to analytics only for signed-in users.
                    GrowingIO.getInstance().setPeopleVariable("collection_num", items.size());
                }
            }
            stopRefreshing();
            // Checks the field, which showFavourites has just set. For a logged-out user on the
            // local set, the set is marked as replaced. Then the error state appears while default
            // favourites are still needed, and otherwise the cached ads or the login state.
            if (CommonUtil.isEmptyList(FavouritesFragment.this.items)) {
                if (UserManager.getCurrentUser() == null) {
                    if (AppConfig.isFavouriteLoadedLocal()) {
                        AppConfig.markFavouriteLoadedRemote();
                    }
                    if (AppConfig.isNeedLoadDefaultFavourite()) {
                        pageStateLayout.showError();
                    } else {
                        if (AdFavouriteCache.getInstance().hasFavourites()) {
                            showFavourites(items);
                        } else {
                            pageStateLayout.showLoginState();
                        }
                    }
                } else {
                    if (AdFavouriteCache.getInstance().hasFavourites()) {
                        showFavourites(items);
                    } else {
                        pageStateLayout.showEmpty();
                    }
                }

            } else {
                pageStateLayout.showContent();
                // The hint dialog is marked as shown before it opens, so it appears at most once.
                if (AppConfig.isFavouriteLoadedLocal() && AppConfig.isNeedShowDefaultFavouriteHintDialog()) {
                    AppConfig.markDefaultFavouriteHintDialogShown();
                    new FavouriteHintDialog(getActivity()).show();
                }
            }
        }
    }

    /**
     * Comics come first, then books converted to the comic row type. Null entries and entries with
     * an unexpected row type are skipped. Final order comes from the sort in showFavourites.
     */
    private List<DbFavoriteListItem> mergeFavorites(ArrayList<IFavoriteListItem> dbFavoritesList, ArrayList<IFavoriteListItem> dbBookFavoritesList) {
        List<DbFavoriteListItem> items = new ArrayList<>();
        if (!CommonUtil.isEmptyList(dbFavoritesList) && dbFavoritesList.size() > 0) {
            for (IFavoriteListItem item : dbFavoritesList) {
                if (item == null)
                    continue;
                if (item.getDaoInfo() instanceof DbFavoriteListItem) {
                    DbFavoriteListItem daoInfo = (DbFavoriteListItem) item.getDaoInfo();
                    if (daoInfo != null)
                        items.add(daoInfo);
                }
            }
        }
        if (!CommonUtil.isEmptyList(dbBookFavoritesList) && dbBookFavoritesList.size() > 0) {
            for (IFavoriteListItem item : dbBookFavoritesList) {
                if (item == null)
                    continue;
                if (item.getDaoInfo() instanceof DbBookFavoriteListItem) {
                    DbBookFavoriteListItem bookItem = (DbBookFavoriteListItem) item.getDaoInfo();
                    if (bookItem != null)
                        items.add(toDbFavorite(bookItem));
                }
            }
        }
        return items;
    }

    /**
     * Copies the book row field by field. A literal 0 fills the one constructor slot that has no
     * counterpart on the book row.
     */
    private DbFavoriteListItem toDbFavorite(DbBookFavoriteListItem bookFavoriteListItem) {
        return new DbFavoriteListItem(bookFavoriteListItem.getId(),
                bookFavoriteListItem.getLastUpdateChapterId(),
                bookFavoriteListItem.getLastReadChapterId(),
                bookFavoriteListItem.getChangeState(),
                bookFavoriteListItem.getType(),
                bookFavoriteListItem.getLastUpdateTime(),
                bookFavoriteListItem.getAddTime(),
                bookFavoriteListItem.getCover(),
                bookFavoriteListItem.getName(),
                bookFavoriteListItem.getLastUpdateChapterName(),
                bookFavoriteListItem.getLastReadChapterName(),
                bookFavoriteListItem.getFirstLetter(),
                bookFavoriteListItem.getGroupIds(),
                0,
                bookFavoriteListItem.getSort(),
                bookFavoriteListItem.getFlag(),
                bookFavoriteListItem.getSeriesStatus(),
                bookFavoriteListItem.getWorksType()
        );
    }

    /**
     * The reverse of toDbFavorite. It leaves out that extra field, so this constructor takes one
     * argument fewer.
     */
    private DbBookFavoriteListItem toBookFavorite(DbFavoriteListItem bookFavoriteListItem) {
        return new DbBookFavoriteListItem(bookFavoriteListItem.getId(),
                bookFavoriteListItem.getLastUpdateChapterId(),
                bookFavoriteListItem.getLastReadChapterId(),
                bookFavoriteListItem.getChangeState(),
                bookFavoriteListItem.getType(),
                bookFavoriteListItem.getLastUpdateTime(),
                bookFavoriteListItem.getAddTime(),
                bookFavoriteListItem.getCover(),
                bookFavoriteListItem.getName(),
                bookFavoriteListItem.getLastUpdateChapterName(),
                bookFavoriteListItem.getLastReadChapterName(),
                bookFavoriteListItem.getFirstLetter(),
                bookFavoriteListItem.getGroupIds(),
                bookFavoriteListItem.getSort(),
                bookFavoriteListItem.getFlag(),
                bookFavoriteListItem.getSeriesStatus(),
                bookFavoriteListItem.getWorksType()
        );
    }

    /**
     * Removes selected entries from items while collecting them by works type. Entries with
     * another works type, or with no wrapper, leave the list but are not deleted from storage.
     */
    @SuppressLint("UseSparseArrays")
    private void deleteSelected() {
        Iterator<MixedListItem> iterator = items.iterator();
        ArrayList<DbFavoriteListItem> dbFavoriteList = new ArrayList<>();
        ArrayList<DbBookFavoriteListItem> bookFavoriteList = new ArrayList<>();
        ArrayList<Long> localDeletedIds = null;
        ArrayList<Long> localBookDeletedIds = null;
        if (AppConfig.isFavouriteLoadedLocal() && UserManager.getCurrentUser() == null) {
            localDeletedIds = new ArrayList<>();
            localBookDeletedIds = new ArrayList<>();

        }
        boolean orderChanged = false;
        SparseArray<Boolean> hashMap = null;
        while (iterator.hasNext()) {
            MixedListItem mixed = iterator.next();
            if (mixed.isSelected()) {
                IFavoriteListItem favorite = mixed.getFavorite();
                if (favorite instanceof FavoriteListItemWrapper) {
                    DbFavoriteListItem itemDao = ((FavoriteListItemWrapper) favorite).getDaoInfo();
                    int workType = 0;
                    if (itemDao.getWorksType() != null) {
                        workType = itemDao.getWorksType();
                    }
                    DbBookFavoriteListItem bookFavoriteListItem = null;
                    if (workType == 1) {
                        // Rows with change state 3 are recorded with false in the id map. After
                        // the loop this posts one order-change event and one cache-delete event.
                        if (itemDao.getChangeState() == 3) {
                            orderChanged = true;
                            if (hashMap == null) hashMap = new SparseArray<>();
                            hashMap.put(itemDao.getId().intValue(), false);
                        }
                        itemDao.setType(2);
                        dbFavoriteList.add(itemDao);
                    } else if (workType == 2) {
                        bookFavoriteListItem = toBookFavorite(itemDao);
                        if (bookFavoriteListItem == null) return;
                        if (bookFavoriteListItem.getChangeState() == 3) {
                            orderChanged = true;
                            if (hashMap == null) hashMap = new SparseArray<>();
                            hashMap.put(bookFavoriteListItem.getId().intValue(), false);
                        }
                        bookFavoriteListItem.setType(2);
                        bookFavoriteList.add(bookFavoriteListItem);
                    }
                    // For a logged-out user on the local default set, ids are collected and
                    // deleted straight from the local database. Otherwise the rows go through
                    // FavoriteManager.
                    if (AppConfig.isFavouriteLoadedLocal() && UserManager.getCurrentUser() == null) {
                        if (workType == 1) {
                            localDeletedIds.add(itemDao.getId());
                        } else if (workType == 2) {
                            localBookDeletedIds.add(bookFavoriteListItem.getId());
                        }
                    }
                }
                iterator.remove();
            }
        }
        if (AppConfig.isFavouriteLoadedLocal() && UserManager.getCurrentUser() == null) {
            if (localDeletedIds != null) {
                DatabaseManGreenDaoImp.getInstance(getActivity()).deleteFavoritesByKey(localDeletedIds);
            }
            if (localBookDeletedIds != null) {
                DatabaseManGreenDaoImp.getInstance(getActivity()).deleteBookFavoritesByKey(localBookDeletedIds);
            }
        } else {
            if (!CommonUtil.isEmptyList(dbFavoriteList)) {
                shelfService.deleteFavorites(dbFavoriteList);
            }
            if (!CommonUtil.isEmptyList(bookFavoriteList)) {
                shelfService.deleteBookFavorites(bookFavoriteList);
            }
        }

        if (orderChanged) {
            EventBus.getDefault().post(new OrderComicChangeEvent(hashMap));
            EventBus.getDefault().post(new DeleteBoutiqueCacheEvent());
        }
    }


    /**
     * Enables or disables every child of the tab group, so tabs cannot change during edit mode.
     */
    private void setRadioEnabled(boolean enabled) {
        int nums = pageTypeGroup.getChildCount();
        for (int i = 0; i < nums; i++) {
            View v = pageTypeGroup.getChildAt(i);
            v.setEnabled(enabled);
        }
    }

    /**
     * Does nothing unless a refresh is actually running.
     */
    private void stopRefreshing() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * Event handlers and async results use this to check that the activity is alive and the views
     * exist.
     */
    private boolean isViewAttached() {
        return getActivity() != null && !getActivity().isFinishing()
                && rootView != null && pageStateLayout != null;
    }

    /**
     * Sets the flag on every entry, decorations included, and then pushes the list to the adapter
     * again.
     */
    private void setAllSelected(boolean isSelect) {   //设置当前所有条目选中与不选中
        int size = items.size();
        for (int i = 0; i < size; i++) {
            items.get(i).setSelected(isSelect);
        }
        if (adapter != null) {
            adapter.setItems(items);
        }
    }

    /**
     * True when any entry is a favourite: not a -101 ad, not the -100 add entry, and not the
     * placeholder.
     */
    private boolean hasRealItems() {
        if (!CommonUtil.isEmptyList(items)) {
            for (MixedListItem item : items) {
                if (CommonUtil.isNull(item)) continue;
                FavoriteListItemWrapper wrapper = (FavoriteListItemWrapper) item.getFavorite();
                if (wrapper != null) {
                    DbFavoriteListItem itemDao = wrapper.getDaoInfo();
                    if (itemDao != null && itemDao.getId() != -101 && itemDao.getId() != -100)
                        if (item.getViewType() != 1)
                            return true;
                }
            }
        }
        return false;
    }

    /**
     * Read by the parent toolbar. Editing needs real favourites, an adapter and the content state.
     * A list whose size equals the cached ad count plus one is also refused; for example, two
     * cached ads plus the add entry give three entries, so editing is off.
     */
    public boolean isEditable() {
        boolean isEditable = !CommonUtil.isEmptyList(items);
        boolean hasRealItems = hasRealItems();
        if (isEditable && AdFavouriteCache.getInstance().hasFavourites()) {
            if (items.size() == (AdFavouriteCache.getInstance().getFavourites().size() + 1)) {
                isEditable = false;
            }
        }
        return isEditable && hasRealItems && adapter != null && pageStateLayout.getCurPageState() == PageStateLayout.STATE_CONTENT;
    }

}
