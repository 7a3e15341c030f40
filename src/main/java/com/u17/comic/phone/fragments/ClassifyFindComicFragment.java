/*
 * Shows a three-column grid of comics filtered by a set of "argName:argVal" conditions, with three
 * controls that change those conditions: a tab row, a horizontal second menu and a pop-up
 * ClassifyMenu. onCreate seeds filterArgs from the fragment arguments. The first response builds
 * the controls in onDataFinished: menu list 0 becomes the tabs, list 4 becomes the second menu,
 * and the remaining lists feed the pop-up. selectTab, onConfirm and the second-menu click handler
 * each rebuild filterArgs, filterNames or selectedArg, clear the adapter and call onRefresh.
 * getRequestUrl then combines filterArgs and selectedArg into the request.
 * selectionDispatchEnabled lets onConfirm select a tab without selectTab sending a second reload.
 */
package com.u17.comic.phone.fragments;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.adapter.ClassifyEditAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.ClassifyActivity;
import com.u17.comic.phone.activitys.comicDetail.NewComicDetailActivity;
import com.u17.comic.phone.custom_ui.ClassifyMenu;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.utils.DensityUtils;
import com.u17.loader.entitys.ClassifyEditGridItem;
import com.u17.loader.entitys.ClassifyEditGridMenuItem;
import com.u17.loader.entitys.ClassifyEditGridMenuListItem;
import com.u17.loader.entitys.ClassifyEditGridRD;

import java.util.ArrayList;
import java.util.List;

/**
 * 找漫画页面
 */
public class ClassifyFindComicFragment extends U17ToolBarRecyclerFragment implements ClassifyMenu.OnConfirmListener {

    /**
     * Keys for the argument bundle that onCreate reads.
     */
    public static final String DEFAULT_CLASSIFY_EDIT_ITEM = "default_classifyEdit_item";
    public static final String SEX_TYPE = "sex_type";
    public static final String PARAMS_LIST_TAG = "params_list_tag";
    public static final String CURR_SECOND_POSITION_TAG = "curr_second_position_tag";

    /**
     * Preset condition from the arguments; onCreate adds it to filterArgs, and on first load it is
     * matched by name against every menu list.
     */
    private ClassifyEditGridMenuItem defaultItem;

    private int sexType;    //用户性别

    private int secondPosition;      //从外层的分类页面传递过来的二类菜单的正确位置

    /**
     * Extra conditions from the arguments, already in "argName:argVal" form, copied into
     * filterArgs before the default item.
     */
    private List<String> paramsList;

    private ClassifyMenu classifyMenu;
    private TabLayout tabLayout;
    private ImageView menuButton;
    /**
     * Items of menu list 4 once the first response arrives; until then an empty list, so
     * buildSecondMenu is not reached when list 4 is missing.
     */
    private List<ClassifyEditGridMenuItem> secondMenuItems;

    private int menuWidthPx;
    private int menuHeightPx;

    /**
     * Menu groups from the first response only: index 0 gives the tabs, index 4 the second menu
     * and every other index the pop-up menu.
     */
    private List<ClassifyEditGridMenuListItem> menuLists;

    /**
     * Each entry is "argName:argVal"; the second-menu condition is kept apart in selectedArg.
     */
    private List<String> filterArgs;   //筛选的条件
    /**
     * Reused by getRequestUrl, which rebuilds it on every call.
     */
    private List<String> requestArgs;
    private List<String> filterNames;   //筛选对应的名称
    /**
     * Condition of the chosen second-menu item, or null when nothing is chosen or a title item was
     * clicked.
     */
    private String selectedArg;

    /**
     * selectTab and onConfirm append this name last to filterNames, and the second-menu click
     * handler relies on that when it removes the last entry.
     */
    private String selectedName;

    private LinearLayout secondMenuLayout;

    /**
     * Starts at 0, so when the first tab is added to the empty TabLayout and selected
     * automatically, onTabSelected returns early and no extra request is sent.
     */
    private int selectedTabIndex;

    /**
     * While true, selectTab keeps the conditions taken from the arguments instead of clearing
     * them; it is set false once the menus have been built.
     */
    private boolean firstLoad = true; //第一次加载

    /**
     * False only from onConfirm until the next selectTab or onDataFinished.
     */
    private boolean selectionDispatchEnabled = true;  //菜单是否选择状态

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected HeaderFooterAdapter createAdapter() {
        return newAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lists are created before the arguments are read, so later code never finds them null
        // even without a bundle.
        filterArgs = new ArrayList<>();
        requestArgs = new ArrayList<>();
        filterNames = new ArrayList<>();
        secondMenuItems = new ArrayList<>();
        menuWidthPx = DensityUtils.dip2px(AppConfig.getContext(), 36);
        menuHeightPx = DensityUtils.dip2px(AppConfig.getContext(), 48);

        Bundle bundle = getArguments();
        if (bundle != null) {
            defaultItem = bundle.getParcelable(DEFAULT_CLASSIFY_EDIT_ITEM);
            sexType = bundle.getInt(SEX_TYPE);
            paramsList = bundle.getStringArrayList(PARAMS_LIST_TAG);
            secondPosition = bundle.getInt(CURR_SECOND_POSITION_TAG);
        }

        // Order matters: the paramsList conditions come first and the default item is appended
        // after them, e.g. "theme" and "3" become "theme:3".
        if (paramsList != null) {
            filterArgs.addAll(paramsList);
        }

        if (defaultItem != null) {
            filterArgs.add(defaultItem.getArgName() + ":" + defaultItem.getArgVal());
        }
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);

        tabLayout = (TabLayout) rootView.findViewById(R.id.tl_classify);
        // A transparent colour hides the indicator under the selected tab.
        tabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Reselecting the current index is ignored, so repeating a tab selection does not
                // reload the grid.
                if (selectedTabIndex == tab.getPosition()) return;
                selectedTabIndex = tab.getPosition();
                selectTab(selectedTabIndex);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        tabLayout.setSelected(false);

        classifyMenu = (ClassifyMenu) rootView.findViewById(R.id.classify_menu);
        classifyMenu.setGetClassifyTagListener(this);

        menuButton = (ImageView) rootView.findViewById(R.id.iv_show_menu);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (classifyMenu != null) {
                    classifyMenu.show();
                }
            }
        });

        secondMenuLayout = (LinearLayout) rootView.findViewById(R.id.view_classify_second_menu);

        // Pull-to-refresh stays enabled only while the top edge of the first attached child is at
        // or below the list's top; an empty list gives 0 and keeps it enabled.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int first = 0;
                if (recyclerView != null && recyclerView.getChildCount() != 0) {
                    first = recyclerView.getChildAt(0).getTop();
                }
                refreshLayout.setEnabled(first >= 0);
            }
        });

    }

    @Override
    protected void initToolbar(View rootView) {
        super.initToolbar(rootView);
        // The toolbar may be absent; in that case no search click is wired.
        if (toolbar != null) {
            toolbar.findViewById(R.id.toolbar_search).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    openSearch();
                }
            });
        }
    }

    @Override
    protected String getTitle() {
        return getString(R.string.action_classify);
    }

    /**
     * Opens search with a single space as the recommended key, the page passed as fromPage and
     * location 0.
     */
    private void openSearch() {
        Bundle bundle = new Bundle();
        bundle.putString(ClassifySearchingFragment.recommendSearchKey, " ");
        bundle.putString("from", fromPage);
        bundle.putInt("location_page", 0);
        ClassifyActivity.launchSearch(getActivity(), bundle, "分类");
    }

    @Override
    protected int getToolbarId() {
        return R.id.include_toolbar;
    }

    @Override
    protected int getPageStateLayoutId() {
        return R.id.classifyEditPageStateLayout;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_classify_edit_grid;
    }

    @Override
    protected int getRefreshLayoutId() {
        return R.id.classifyEditSmartRefreshLayout;
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.classifyEditRecyclerView;
    }

    @Override
    protected String getRequestUrl() {
        // Copies filterArgs fresh on every call and appends selectedArg last, so the second-menu
        // condition never builds up in filterArgs; e.g. ["a:1"] with "b:2" gives ["a:1","b:2"].
        if (requestArgs == null) {
            requestArgs = filterArgs;
        } else {
            requestArgs.clear();
            requestArgs.addAll(filterArgs);
        }

        if (selectedArg != null) {
            requestArgs.add(selectedArg);
        }

        return ApiUrls.conditionScreenUrl(AppConfig.getContext(), requestArgs, sexType);
    }

    @Override
    protected Class<ClassifyEditGridRD> getDataClass() {
        return ClassifyEditGridRD.class;
    }

    @Override
    protected void onDataFinished() {
        // Returns when the activity is gone or finishing, or the fragment is no longer added.
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) return;

        // No response data means no views are shown and no menus are built.
        if (returnData == null){
            return;
        }

        // Re-enabled after every response; this covers onConfirm selecting the tab that was
        // already selected, because onTabSelected then returns before selectTab can reset the
        // flag.
        selectionDispatchEnabled = true;

        if (menuButton.getVisibility() == View.GONE) {
            menuButton.setVisibility(View.VISIBLE);
        }

        if (secondMenuLayout.getVisibility() == View.GONE) {
            secondMenuLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(secondMenuLayout, View.VISIBLE);
        }

        if (tabLayout.getVisibility() == View.GONE) {
            tabLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tabLayout, View.VISIBLE);
        }

        // Tabs and menus come only from the first response, because later refreshes and pages
        // would otherwise add duplicate tabs and menu views.
        if (firstLoad) {
            menuLists = ((ClassifyEditGridRD) returnData).getMenuListList();

            List<ClassifyEditGridMenuItem> menuItemsLabel = new ArrayList<>();
            if (menuLists != null && menuLists.size() > 0 && menuLists.get(0) != null) {
                menuItemsLabel.addAll(menuLists.get(0).getCustomMenuItemList());
                // With five or more tabs the row scrolls; with fewer the tabs share the fixed
                // width.
                tabLayout.setTabMode(menuLists.get(0).getCustomMenuItemList().size() >= 5 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
            }
            for (int i = 0; i < menuItemsLabel.size(); i++) {
                tabLayout.addTab(tabLayout.newTab().setText(menuItemsLabel.get(i).getName()), i);
            }

            // Without a list at index 4, the second menu is hidden, and secondMenuItems stays the
            // empty initial list.
            if (menuLists != null && menuLists.size() > 4 && menuLists.get(4) != null) {
                secondMenuItems = menuLists.get(4).getCustomMenuItemList();
            } else {
                secondMenuLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(secondMenuLayout, View.GONE);
            }

            if (secondMenuItems == null) {
                secondMenuLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(secondMenuLayout, View.GONE);
            } else {
                // Starts with no second-menu condition while naming the first item;
                // buildSecondMenu then highlights the item at secondPosition.
                selectedArg = null;
                if (secondMenuItems.size() > 0 && secondMenuItems.get(0) != null) {
                    selectedName = secondMenuItems.get(0).getName();
                    buildSecondMenu();
                }
            }

            // Every list except index 4 goes to the pop-up menu, since that list already has its
            // own row.
            List<ClassifyEditGridMenuListItem> menuItemsList = new ArrayList<>();
            if (classifyMenu != null && menuLists != null) {
                for (int i = 0; i < menuLists.size(); i++) {
                    if (i == 4) continue;
                    menuItemsList.add(menuLists.get(i));
                }
                classifyMenu.setMenuData(menuItemsList);
            }

            // The default item is matched by name. A match in list 0 selects that tab after 200
            // ms; a match in another list marks item j of list i in the pop-up. break ends only
            // the inner loop, so later lists are still searched.
            if (defaultItem != null) {
                if (menuLists != null) {
                    for (int i = 0; i < menuLists.size(); i++) {
                        List<ClassifyEditGridMenuItem> items = menuLists.get(i).getCustomMenuItemList();
                        for (int j = 0; j < items.size(); j++) {
                            if (defaultItem.getName().equals(items.get(j).getName())) {   //按名称对比
                                if (i == 0) {
                                    final int fin = j;
                                    tabLayout.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (getActivity() != null && getActivity().isFinishing() && !isAdded())
                                                return;
                                            // firstLoad is forced true for this delayed selection,
                                            // which runs after it was set false, so selectTab
                                            // keeps the argument conditions and adds the tab's
                                            // own.
                                            firstLoad = true;
                                            tabLayout.getTabAt(fin).select();
                                            firstLoad = false;
                                        }
                                    }, 200);
                                } else {
                                    if (classifyMenu != null) {
                                        classifyMenu.setMenuSelectPosition(j, i);
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
            }

            firstLoad = false;
        }
    }

    /**
     * Adds one TextView per second-menu item to the layout, tagged with its index. It appends
     * without removing existing views, so it is only called on the first load.
     */
    private void buildSecondMenu() {
        int secondPadding = DensityUtils.dip2px(AppConfig.getContext(), 7);
        final Resources resources = getContext().getResources();
        for (int i = 0; i < secondMenuItems.size(); i++) {
            final TextView textView = new TextView(getContext());
            // The left padding is twice the 7 dp step plus one pixel; if dip2px gives 14 px, the
            // padding is 29 px on the left and 14 px on the other sides.
            textView.setPadding(secondPadding * 2 + 1, secondPadding, secondPadding, secondPadding);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(getResources().getColor(R.color.colorTitle));
            textView.setText(secondMenuItems.get(i).getName());
            textView.setTag(i);

            final int padding = DensityUtils.dip2px(getContext(), 2);
            final int padding1 = DensityUtils.dip2px(getContext(), 1);
            // The item at secondPosition starts green with the up-arrow icon; it is an index into
            // secondMenuItems.
            if (i == secondPosition) {
                textView.setTextColor(resources.getColor(R.color.theme_color_green));
            }
            if (i == secondPosition) {
                Drawable drawable = getResources().getDrawable(R.mipmap.ic_classify_up);
                drawable.setBounds(DensityUtils.dip2px(getContext(), 4), -padding, drawable.getMinimumWidth() / 2 + padding, drawable.getMinimumHeight() / 2 - padding - padding1);
                textView.setCompoundDrawables(null, null, drawable, null);
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            secondMenuLayout.addView(textView, layoutParams);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (getActivity() != null && getActivity().isFinishing() && !isAdded())
                        return;

                    // The tag holds the item index. All siblings are reset to the title colour
                    // with no icon before the clicked one is highlighted, so exactly one item
                    // shows as selected.
                    int fin = (int) v.getTag();
                    for (int j = 0; j < secondMenuLayout.getChildCount(); j++) {
                        TextView childAt = (TextView) secondMenuLayout.getChildAt(j);
                        childAt.setTextColor(resources.getColor(R.color.colorTitle));
                        childAt.setCompoundDrawables(null, null, null, null);
                    }

                    Drawable drawable = getResources().getDrawable(R.mipmap.ic_classify_up);
                    drawable.setBounds(DensityUtils.dip2px(getContext(), 4), -padding, drawable.getMinimumWidth() / 2 + padding, drawable.getMinimumHeight() / 2 - padding - padding1);
                    textView.setCompoundDrawables(null, null, drawable, null);
                    textView.setTextColor(resources.getColor(R.color.theme_color_green));

                    // Drops the previous second-menu name, which selectTab and onConfirm always
                    // append last.
                    if (filterNames.size() > 0) {
                        filterNames.remove(filterNames.size() - 1);
                    }

                    if (fin < secondMenuItems.size()) {
                        ClassifyEditGridMenuItem item = secondMenuItems.get(fin);
                        // A title item removes the second-menu condition, while its name is still
                        // shown among the filter names.
                        selectedArg = item.isTitle() ? null : item.getArgName() + ":" + item.getArgVal();
                        selectedName = item.getName();

                        filterNames.add(selectedName);

                        ((ClassifyEditAdapter) getAdapter()).clearItems();
                        pageStateLayout.showLoading();
                        onRefresh((RefreshLayout) refreshLayout);
                    }
                }
            });
        }

    }

    /**
     * Adapter shared by the grid; onItemClick, selectTab, onConfirm and the span lookup all cast
     * getAdapter() back to this type.
     */
    protected ClassifyEditAdapter newAdapter() {
        return new ClassifyEditAdapter(getActivity());
    }

    @Override
    protected void onItemClick(View view, int position) {
        if (getActivity() == null) return;
        // The comic opens only when the item has a non-zero id; a null item or an id of 0 does
        // nothing.
        ClassifyEditGridItem item = ((ClassifyEditAdapter) getAdapter()).getItem(position);
        if (item == null) return;
        int id = item.getComicId();
        if (id != 0) {
            NewComicDetailActivity.startDetail(getActivity(), id);
        }
    }

    @Override
    protected void initLayoutManager() {
        // Three columns: items of view type 1 fill one column, and every other type spans the full
        // row of 3.
        layoutManager = new GridLayoutManager(getActivity(), 3);
        ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (((ClassifyEditAdapter) adapter).getItemViewType(position) == 1)
                    return 1;
                else
                    return 3;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Outside the first load, the tab's condition replaces all earlier ones; filterNames is always
     * rebuilt.
     */
    private void selectTab(int position) {
        if (!firstLoad) { //非首页加载，才清空
            filterArgs.clear();
        }
        filterNames.clear();

        //selectionDispatchEnabled就是为了防止点击又传递菜单中的选中项再次引起此方法
        if (selectionDispatchEnabled) {
            if (classifyMenu != null) {
                classifyMenu.setMenuSelectPosition(position);
            }

            if (menuLists != null) {
                // The tab index is used directly as an index into list 0, which produced the tabs.
                ClassifyEditGridMenuItem menuItem = menuLists.get(0).getCustomMenuItemList().get(position);
                filterArgs.add(menuItem.getArgName() + ":" + menuItem.getArgVal());
                filterNames.add(menuItem.getName());
            }

            if (selectedName != null) {
                filterNames.add(selectedName);
            }

            // Shows loading and empties the grid before refreshing, so results from the old filter
            // are not left on screen.
            pageStateLayout.showLoading();
            ((ClassifyEditAdapter) getAdapter()).clearItems();
            onRefresh((RefreshLayout) refreshLayout);
        }

        // Re-armed here so that only the one selection made from onConfirm is skipped.
        selectionDispatchEnabled = true;
    }

    @Override
    public void onConfirm(int baseIndex, int index, SparseArray<ClassifyEditGridMenuItem> data) {
        // Exits only when the activity is finishing and the fragment is also detached.
        if (getActivity() != null && getActivity().isFinishing() && !isAdded()) return;
        // Set before the tab is selected, so selectTab does not send its own request; this method
        // then rebuilds the filters and refreshes once.
        selectionDispatchEnabled = false;       //选中tab时不再重复处理菜单选择
        tabLayout.getTabAt(baseIndex).select();
        filterArgs.clear();
        filterNames.clear();

        // The pop-up's chosen items replace all previous conditions; null entries and title items
        // add nothing, so choosing only titles leaves just the second-menu condition.
        if (!CommonUtil.isEmptySparseArray(data)) {
            for (int i = 0, size = data.size(); i < size; i++) {
                ClassifyEditGridMenuItem menuItem = data.valueAt(i);
                if (menuItem == null || menuItem.isTitle()) continue;
                filterArgs.add(menuItem.getArgName() + ":" + menuItem.getArgVal());
                filterNames.add(menuItem.getName());
            }
        }

        if (selectedName != null) {
            filterNames.add(selectedName);
        }

        pageStateLayout.showLoading();
        ((ClassifyEditAdapter) getAdapter()).clearItems();
        onRefresh((RefreshLayout) refreshLayout);
    }
}
