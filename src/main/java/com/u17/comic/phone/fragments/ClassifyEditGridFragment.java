/*
 * Shows a three-column grid of comics filtered by two menus that mirror each other: headerMenu,
 * handed to the adapter as its header, and a collapsible topMenu. Picking an item in either menu
 * calls onMenuFilterChanged. That method rebuilds selectedArgs as "argName:argVal" strings, copies
 * the selection into both menus and reloads, and getRequestUrl turns selectedArgs into the
 * request. When data arrives, onDataLoaded sets the menu list on both menus only if its structure
 * changed, then resizes the content area. A scroll listener shows topMenu in step with how far the
 * header has scrolled away, and tapping a grid item opens that comic's detail page.
 */
package com.u17.comic.phone.fragments;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import loading.PageLoadState;
import adapters.ClassifyEditGridAdapter;
import paging.PageAdapter;

import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.ClassifyActivity;
import com.u17.comic.phone.activitys.comicDetail.NewComicDetailActivity;
import com.u17.comic.phone.custom_ui.MultiHorizontalMenu;
import com.u17.comic.phone.custom_ui.RecyclerPageStateLayout;
import com.u17.commonui.recyclerView.BaseRecyclerAdapter;
import com.u17.configs.AppConfig;
import com.u17.configs.CollectionUtils;
import com.u17.configs.StatConstants;
import com.u17.configs.UrlBuilder;
import com.u17.loader.entitys.ClassifyEditGridItem;
import com.u17.loader.entitys.ClassifyEditGridMenuItem;
import com.u17.loader.entitys.ClassifyEditGridMenuListItem;
import com.u17.loader.entitys.ClassifyEditGridRD;
import com.u17.utils.DensityUtils;
import com.umeng.analytics.dplus.UMADplus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassifyEditGridFragment extends U17ToolBarRecyclerFragment implements MultiHorizontalMenu.MenuChangeListener, MultiHorizontalMenu.MenuLongClickListener {

    /**
     * Bundle key under which callers pass a parcelable ClassifyEditGridMenuItem to use as the
     * initially selected filter.
     */
    public static final String DEFAULT_ITEM_ARG = "default_classifyEdit_item";

    /**
     * Both menus always receive the same menu list and the same selection, so they show one filter
     * state.
     */
    private MultiHorizontalMenu topMenu, headerMenu;
    /**
     * Filter terms sent with each request, each as "argName:argVal"; onMenuFilterChanged clears
     * and rebuilds this list on every change.
     */
    private List<String> selectedArgs;
    /**
     * Display names of the selected items, used only for the analytics event.
     */
    private List<String> selectedNames;

    /**
     * 默认菜单项，由参数传入
     * */
    private ClassifyEditGridMenuItem startMenuItem;

    /**
     * 顶部菜单显示时的高低参数
     * */
    private int topInset, bottomInset;

    /**
     * Last menu structure applied to the menus, kept so a reload that returns the same menus does
     * not set them again.
     */
    private List<ClassifyEditGridMenuListItem> menuListItems;

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        // The rest of the class casts adapter to ClassifyEditGridAdapter, so any subclass
        // overriding newGridAdapter must return that type.
        return newGridAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedArgs=new ArrayList<>();
        selectedNames=new ArrayList<>();
        // Fixed 36dp and 48dp insets in pixels, used only by the scroll-progress calculation in
        // addScrollListener.
        topInset = DensityUtils.dip2px(AppConfig.getContext(), 36);
        bottomInset = DensityUtils.dip2px(AppConfig.getContext(), 48);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Stays null when no default item was passed, and initMenus then skips seeding the
            // menus.
            startMenuItem = bundle.getParcelable(DEFAULT_ITEM_ARG);
        }
    }

    @Override
    protected void initMenus(View view) {
        super.initMenus(view);
        // The top menu uses type 2 (the header menu uses type 1) and starts collapsed.
        topMenu.setType(2);
        topMenu.collapse();
        topMenu.setOnMenuChangeListener(this);
        headerMenu.setOnLongMenuClickListener(this);
        if (startMenuItem != null) {
            // Each menu gets its own clone rather than sharing one item instance.
            topMenu.setStartMenuItem(startMenuItem.clone());
            headerMenu.setStartMenuItem(startMenuItem.clone());
            // Seeds the filter in the same "argName:argVal" form as onMenuFilterChanged, so the
            // first request is already filtered by the default item.
            selectedArgs.add(startMenuItem.getArgName() + ":" + startMenuItem.getArgVal());
        }
    }

    @Override
    protected void initToolbarSearch(View view) {
        super.initToolbarSearch(view);
        // The toolbar may be missing, in which case no search click handler is attached.
        if(toolbar!=null){
            View searchBtn=toolbar.findViewById(R.id.toolbar_search);
            searchBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSearch();
                    Map<String, Object> events = new HashMap<>();
                    events.put(StatConstants.SEARCH_EVENT_KEY, StatConstants.SEARCH_EVENT_VALUE);
                    UMADplus.track(AppConfig.getContext(), StatConstants.SEARCH_EVENT, events);
                }
            });
        }
    }

    @Override
    protected int getToolbarId() {
        return R.id.include_toolbar;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.action_classify);
    }

    @Override
    protected void initAdapter(View view) {
        super.initAdapter(view);
        ((RecyclerPageStateLayout)pageStateLayout).setAdapter((PageAdapter) getAdapter(), recyclerView);
        ((ClassifyEditGridAdapter)adapter).setErrorClickListener(pageStateLayout.getErrorOnClickListener());
        // Posted so the height is read after layout, when it is no longer zero; updateListHeight
        // later replaces this with the height minus the header menu.
        pageStateLayout.post(new Runnable() {
            @Override
            public void run() {
                ((ClassifyEditGridAdapter)adapter).setContentHeight(pageStateLayout.getMeasuredHeight());
            }
        });
    }

    private void openSearch(){
        Bundle bundle=new Bundle();
        bundle.putString(ClassifySearchingFragment.KEY_SEARCH_WORD," ");
        // fromPage is inherited and tells the search screen which page opened it.
        bundle.putString("from",fromPage);
        ClassifyActivity.startSearching(getActivity(), bundle);
    }

    @Override
    protected void initHeaderMenu() {
        headerMenu = new MultiHorizontalMenu(getActivity());
        headerMenu.setType(1);
        headerMenu.setOnMenuChangeListener(this);
        ((ClassifyEditGridAdapter)getAdapter()).setHeaderMenu(headerMenu);
    }

    @Override
    protected void addScrollListener(View view) {
        super.addScrollListener(view);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Any scroll collapses an expanded top menu.
                topMenu.collapse();
                // While the header row is visible, progress = (scrollOffset - topInset) /
                // (menuHeight - topInset - bottomInset). Example with topInset 72, bottomInset 96
                // and menuHeight 600: the denominator is 432, and a scroll offset of 288 gives
                // 216/432 = 0.5. An offset at or below topInset hides the menu. Once the header
                // row has scrolled away, progress is pinned to 1.
                if (((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() == 0) {
                    int recyclerOffset = recyclerView.computeVerticalScrollOffset();
                    float menuHeight = headerMenu.getMeasuredHeight();
                    float viewHeight = menuHeight - topInset - bottomInset;
                    float offset = recyclerOffset - topInset*1.0f;
                    if (offset > 0) {
                        topMenu.setVisibility(View.VISIBLE);
                        topMenu.setScrollProgress( offset / viewHeight);
                    } else {
                        topMenu.setVisibility(View.GONE);
                    }
                } else {
                    topMenu.setScrollProgress(1);
                    topMenu.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    @Override
    protected void onDataLoaded(Object data) {
        // Reads the parsed responseData field rather than the data parameter.
        if(responseData!=null){
            List<ClassifyEditGridMenuListItem> listItems = ((ClassifyEditGridRD) responseData).getMenuListList();
            // An empty menu list leaves the menus untouched and does not mark the adapter as
            // loaded.
            if(!CollectionUtils.isEmpty(listItems)){
                // Menus are set on the first load, or when a reload returns a different structure.
                if (CollectionUtils.isEmpty(menuListItems) || !isSameMenuList(menuListItems,listItems)) {
                    menuListItems = listItems;
                    headerMenu.setMenuList(menuListItems);
                    topMenu.setMenuList(menuListItems);
                }
                ((ClassifyEditGridAdapter) adapter).setDataLoaded(true);
                updateListHeight();
            }
        }
    }

    /**
     * Lists are the same only when they have equal sizes and each group, in order, has an equal
     * title and an equal menu-item list by equals(). A null item list counts as different. An
     * inner break ends only the inner loop, but same stays false.
     */
    private boolean isSameMenuList(List<ClassifyEditGridMenuListItem> mi1List, List<ClassifyEditGridMenuListItem> mi2List) {
        if (mi1List == null || mi2List == null) {
            return false;
        }
        int length = mi1List.size();
        if (length != mi2List.size()) {
            return false;
        }
        boolean same = true;
        for (int i = 0; i < length; i++) {
            ClassifyEditGridMenuListItem mi1 = mi1List.get(i);
            ClassifyEditGridMenuListItem mi2 = mi2List.get(i);
            if (!TextUtils.equals(mi1.getTitle(), mi2.getTitle())) {
                same = false;
                break;
            }
            List<ClassifyEditGridMenuItem> list1 = mi1.getMenuItemList();
            List<ClassifyEditGridMenuItem> list2 = mi2.getMenuItemList();
            if (list1 == null || list2 == null) {
                same = false;
                break;
            }
            int length2 = list1.size();
            if (length2 != list2.size()) {
                same = false;
                break;
            }
            for (int j = 0; j < length2; j++) {
                if (!list1.get(j).equals(list2.get(j))) {
                    same = false;
                    break;
                }
            }
        }
        return same;
    }

    private void updateListHeight() {
        // Posted so headerMenu is measured first; the content height is the page height minus the
        // menu, for example 1600 - 600 = 1000 px.
        headerMenu.post(new Runnable() {
            @Override
            public void run() {
                ((ClassifyEditGridAdapter)adapter).setContentHeight(pageStateLayout.getMeasuredHeight() - headerMenu.getMeasuredHeight());
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_classify_edit_grid;
    }

    @Override
    protected int getPageStateLayoutId() {
        return R.id.classifyEditPageStateLayout;
    }

    @Override
    protected int getRefreshLayoutId() {
        return R.id.classifyEditSmartRefreshLayout;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.classifyEditRecyclerView;
    }

    @Override
    protected String getRequestUrl() {
        // Builds the URL from the current selectedArgs, so onMenuFilterChanged must rebuild that
        // list before it reloads.
        return UrlBuilder.getClassifyEditUrl(AppConfig.getContext(), selectedArgs, 0);
    }

    @Override
    protected Class<ClassifyEditGridRD> getDataClass() {
        return ClassifyEditGridRD.class;
    }

    protected ClassifyEditGridAdapter newGridAdapter() {
        return new ClassifyEditGridAdapter(getActivity());
    }

    /**
     * Empty results trigger no extra handling here.
     */
    @Override
    protected void onEmptyData() {

    }

    @Override
    protected void onItemClick(View view, int position) {
        if (getActivity() != null) {
            // A comic id of 0 is treated as no comic, so nothing opens.
            ClassifyEditGridItem gridItem = ((ClassifyEditGridAdapter) getAdapter()).getGridItem(position);
            if(gridItem != null) {
                int comicId = gridItem.getComicId();
                if (comicId != 0) {
                    NewComicDetailActivity.start(getActivity(), comicId);
                }
            }
        }
    }


    @Override
    protected boolean isPullEnabled() {
        return true;
    }

    @Override
    protected void initLayoutManager() {
        // Three columns: the span lookup gives view type 1 a single span, and every other type
        // takes the full width of 3.
        layoutManager = new GridLayoutManager(getActivity(), 3);
        ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 网格项占一列，其余类型占满整行
                if (((ClassifyEditGridAdapter) adapter).getItemViewType(position) == 1) {
                    return 1;
                } else {
                    return 3;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onMenuFilterChanged(int type, List<ClassifyEditGridMenuItem> selectedItems, List<Integer> selectedPositions) {
        // Rebuilt from the full selection the menu reports; title entries are skipped, so only
        // real filter values reach the request.
        selectedArgs.clear();
        selectedNames.clear();
        if (!CollectionUtils.isEmpty(selectedItems)) {
            int length = selectedItems.size();
            for (int i = 0; i < length; i++) {
                ClassifyEditGridMenuItem item = selectedItems.get(i);
                if(!item.isTitle()){
                    selectedArgs.add(item.getArgName() + ":" + item.getArgVal());
                    selectedNames.add(item.getName());
                }
            }
        }
        // Both menus are updated whichever one fired, which keeps them mirrored.
        headerMenu.updateSelected(selectedItems, selectedPositions);
        topMenu.updateSelected(selectedItems, selectedPositions);
        // Shows the loading state, then reloads with the current loadState using the new filters.
        pageStateLayout.showLoading();
        loadData((PageLoadState) loadState);
        Map<String, Object> events = new HashMap<>();
        events.put(StatConstants.FILTER_EVENT_TYPE_KEY, StatConstants.FILTER_EVENT_TYPE_VALUE);
        // Names are sent as the List's toString form, for example "[A, B]".
        events.put(StatConstants.FILTER_EVENT_NAMES_KEY, selectedNames.toString());
        UMADplus.track(AppConfig.getContext(), StatConstants.FILTER_EVENT, events);
    }

    /**
     * Intentionally empty; no work runs after loading finishes.
     */
    @Override
    public void onLoadFinished() {

    }

}
