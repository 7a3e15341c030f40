/*
 * Shows novels matching a classification filter in a three-column grid with pull-to-refresh and
 * load-more. The request URL is built from selectedArgs, which the top tabs or the pop-up
 * ClassifyMenu fill, plus selectedFilterArg from the horizontal second-menu strip. Each of these
 * three inputs rewrites its part, clears the adapter and calls loadFirstPage. The first finished
 * load turns the response's menu lists into the tabs (list 0), the strip (list 3) and the pop-up
 * menu (all other lists), and later loads leave them as built. The shouldReload flag lets
 * onConfirm select a tab without the tab listener starting a second load.
 */
package com.u17.comic.phone.bookreader.classify;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.ClassifyActivity;
import com.u17.comic.phone.bookreader.details.BookDetailActivity;
import com.u17.comic.phone.custom_ui.ClassifyMenu;
import com.u17.comic.phone.fragments.ClassifySearchingFragment;
import com.u17.comic.phone.fragments.U17ToolBarRecyclerFragment;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.AppConfig;
import com.u17.configs.ApiUrls;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.ClassifyEditGridItem;
import com.u17.loader.entitys.ClassifyEditGridMenuItem;
import com.u17.loader.entitys.ClassifyEditGridMenuListItem;
import com.u17.loader.entitys.ClassifyEditGridRD;
import com.u17.loader.entitys.RecyclerViewReturnData;
import com.u17.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class ClassifyFindBookFragment extends U17ToolBarRecyclerFragment implements ClassifyMenu.OnConfirmListener {

    private TabLayout tabLayout;
    private GridLayoutManager gridLayoutManager;

    private ImageView showMenuButton;
    private ClassifyMenu classifyMenu;
    /**
     * Argument list sent with each request; getRequestUrl rebuilds it from selectedArgs and
     * selectedFilterArg on every call.
     */
    private List<String> filterArgs;
    /**
     * Entries of the form argName:argVal from the tab or the pop-up menu; this list never holds
     * the strip argument.
     */
    private List<String> selectedArgs;
    private List<ClassifyEditGridMenuListItem> menuListItems;

    private LinearLayout secondMenuContainer;
    private List<ClassifyEditGridMenuItem> thirdMenuItems;

    /**
     * Display names matching the current selection; the strip's name is kept as the last entry.
     */
    private List<String> selectedNames;

    private String selectedFilterArg; // 筛选参数
    private String selectedSecondMenuName; // 当前选择的二级菜单名字
    /**
     * Index of the chosen tab. It starts at 0, so selecting the first tab does not trigger a
     * reload, and buildSecondMenu also highlights the strip entry at this index.
     */
    private int selectedTabPosition;

    private int textPadding;
    private int arrowInset;
    private int arrowBottomInset;
    private int arrowStartPadding;
    /**
     * True until onDataFinished has built the menus once.
     */
    private boolean firstLoad = true;
    /**
     * Cleared by onConfirm just before it selects a tab, so the tab listener skips its own reload.
     * It is set back to true by that listener and by every finished load that returned data.
     */
    private boolean shouldReload = true;

    @Override
    protected void initToolbar(View view) {
        super.initToolbar(view);
        if (toolbar != null) {
            View titleRoot = toolbar.findViewById(R.id.toolbar_search);
            // Opens the search screen with an empty recommended keyword, passing this page's
            // source and location page 1.
            titleRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString(ClassifySearchingFragment.recommendSearchKey, "");
                    bundle.putString("from",fromPage);
                    bundle.putInt("location_page", 1);
                    ClassifyActivity.launchSearch(getActivity(), bundle, "分类");
                }
            });
        }
    }

    @Override
    protected int getToolbarId() {
        return R.id.include_toolbar;
    }

    protected boolean isToolbarEnabled() {
        return true;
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
    protected String getTitle() {
        return getString(R.string.action_classify);
    }

    @Override
    protected String getRequestUrl() {
        if (filterArgs == null) {
            filterArgs = selectedArgs;
        } else {
            // filterArgs is refilled from selectedArgs on each call, so the strip argument
            // appended below never leaks into selectedArgs and does not pile up across requests.
            filterArgs.clear();
            filterArgs.addAll(selectedArgs);
        }

        // 增加二级菜单的参数
        if (!TextUtils.isEmpty(selectedFilterArg)) {
            filterArgs.add(selectedFilterArg);
        }
        return ApiUrls.novelClassifyListUrl(AppConfig.getContext(), filterArgs);
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected Class<ClassifyEditGridRD> getDataClass() {
        return ClassifyEditGridRD.class;
    }

    protected ClassifyBookAdapter newClassifyAdapter() {
        return new ClassifyBookAdapter(getActivity());
    }

    @Override
    protected void initLayoutManager() {
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        // Any view type other than TYPE_ITEM, such as the full-height state views, takes all three
        // spans and so occupies a whole row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int dataViewType = ((ClassifyBookAdapter) adapter).getItemViewType(position);
                return (dataViewType != ClassifyBookAdapter.TYPE_ITEM) ? 3 : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    @Override
    protected void onDataLoaded(RecyclerViewReturnData responseData) {
        preprocessData((ClassifyEditGridRD) responseData);
    }

    protected void preprocessData(ClassifyEditGridRD responseData) {
        // The item list is copied onto the response's grid-item list only when it is non-empty;
        // either way, the response then goes through the base class's onDataLoaded.
        if (!CommonUtil.isNull(responseData)) {
            List<ClassifyEditGridItem> itemList = responseData.getItemList();
            if (!CommonUtil.isEmptyList(itemList)) {
                responseData.setClassifyEditGridItemList(itemList);
            }
        }
        super.onDataLoaded(responseData);
    }

    /**
     * 进行菜单的初始化和展示
     */
    @Override
    protected void onDataFinished() {
        // Skips when the fragment is detached or the load produced no data.
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        if (returnData == null) {
            return;
        }
        // Resetting here undoes a false value left by onConfirm when the tab it selected was
        // already current, because then the tab listener never runs to reset it.
        shouldReload = true;
        // The menu button, strip and tabs become visible once data has arrived.
        if (showMenuButton.getVisibility() == View.GONE) {
            showMenuButton.setVisibility(View.VISIBLE);
        }
        if (secondMenuContainer.getVisibility() == View.GONE) {
            secondMenuContainer.setVisibility(View.VISIBLE);
        }
        if (tabLayout.getVisibility() == View.GONE) {
            tabLayout.setVisibility(View.VISIBLE);
        }
        if (firstLoad) {
            menuListItems = ((ClassifyEditGridRD) returnData).getMenuListList();
            List<ClassifyEditGridMenuItem> customMenuItemList = new ArrayList<>();

            // 将顶部tabLayout 进行填充
            if (menuListItems != null && menuListItems.size() > 0) {
                if (menuListItems.get(0) != null) {//第一个菜单
                    customMenuItemList.addAll(menuListItems.get(0).getCustomMenuItemList());
                    // Fewer than five tabs share the width; five or more scroll.
                    tabLayout.setTabMode(menuListItems.get(0).getCustomMenuItemList().size() < 5 ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);
                }
            }
            for (int i = 0; i < customMenuItemList.size(); i++) {
                tabLayout.addTab(tabLayout.newTab().setText(customMenuItemList.get(i).getName()), i);
            }

            // 选中的变为默认的二级菜单
            if (menuListItems != null && menuListItems.size() > 3) {//第四个菜单（二级菜单）
                // List 3 feeds the strip. When that list is absent or null the strip is hidden,
                // and thirdMenuItems keeps the empty list set in onCreate.
                if (menuListItems.get(3) != null) {
                    thirdMenuItems = menuListItems.get(3).getCustomMenuItemList();
                } else {
                    secondMenuContainer.setVisibility(View.GONE);
                }
            } else {
                secondMenuContainer.setVisibility(View.GONE);
            }

            // The first load requests without a strip argument, and the first strip entry's name
            // is recorded as the selection before the strip is built. An empty list builds
            // nothing.
            if (thirdMenuItems != null) {
                selectedFilterArg = null;
                if (thirdMenuItems.size() > 0) {//二级菜单
                    if (thirdMenuItems.get(0) != null) {
                        ClassifyEditGridMenuItem menuItem = thirdMenuItems.get(0);
                        selectedSecondMenuName = menuItem.getName();
                        buildSecondMenu();
                    }
                }
            } else {
                secondMenuContainer.setVisibility(View.GONE);
            }

            // Every list except index 3 goes to the pop-up menu, so the menu's indices after the
            // third list are shifted down by one.
            List<ClassifyEditGridMenuListItem> requireMenuList = new ArrayList<>();
            if (classifyMenu != null && menuListItems != null) {
                for (int i = 0; i < menuListItems.size(); i++) {
                    if (i == 3) continue;//过滤二级菜单
                    requireMenuList.add(menuListItems.get(i));
                }
                classifyMenu.setMenuData(requireMenuList);
            }
            firstLoad = false;
        }
    }

    /**
     * 动态构建二级菜单
     */
    private void buildSecondMenu() {
        final Resources resources = getContext().getResources();
        final Drawable check = resources.getDrawable(R.mipmap.ic_classify_up);
        // setCompoundDrawables uses the drawable's existing bounds, so they are set once here from
        // half its minimum width and height, shifted by the insets. With a 40×40 drawable,
        // arrowStartPadding 12, arrowInset 6 and arrowBottomInset 3, the bounds are (12, −6, 26,
        // 11). One drawable instance is shared by every entry, and only the highlighted entry
        // shows it.
        check.setBounds(arrowStartPadding, -arrowInset, check.getMinimumWidth() / 2 + arrowInset, check.getMinimumHeight() / 2 - arrowInset - arrowBottomInset);
        for (int i = 0; i < thirdMenuItems.size(); i++) {
            final TextView tv = new TextView(getContext());
            tv.setPadding(2 * textPadding + 1, textPadding, textPadding, textPadding);

            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setTextColor(resources.getColor(R.color.colorTitle));
            tv.setText(thirdMenuItems.get(i).getName());
            // The tag carries the entry's index, which the click handler reads back.
            tv.setTag(i);

            // At build time, the highlighted entry is the one whose index equals
            // selectedTabPosition.
            if (i == selectedTabPosition) {
                tv.setTextColor(resources.getColor(R.color.theme_color_green));
                tv.setCompoundDrawables(null, null, check, null);
            }

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            secondMenuContainer.addView(tv, lp);

            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getActivity() != null && getActivity().isFinishing() && !isAdded()) {
                        return;
                    }
                    int index = (int) view.getTag();//获取当前的位置

                    // All entries are reset before the clicked one is highlighted, so after a
                    // click only one entry shows the arrow.
                    for (int j = 0; j < secondMenuContainer.getChildCount(); j++) {
                        TextView child = (TextView) secondMenuContainer.getChildAt(j);
                        child.setTextColor(resources.getColor(R.color.colorTitle));
                        child.setCompoundDrawables(null, null, null, null);
                    }
                    tv.setCompoundDrawables(null, null, check, null);
                    tv.setTextColor(resources.getColor(R.color.theme_color_green));
                    // Drops the previous strip name, which sits last in selectedNames, before the
                    // new one is appended.
                    if (selectedNames.size() > 0) {
                        selectedNames.remove(selectedNames.size() - 1);
                    }

                    if (index < thirdMenuItems.size()) {
                        ClassifyEditGridMenuItem menuItem = thirdMenuItems.get(index);
                        // Title entries clear the strip argument, and other entries send
                        // argName:argVal; for example, tag and 5 give tag:5. The tab and menu
                        // arguments in selectedArgs are kept.
                        selectedFilterArg = menuItem.isTitle() ? null : menuItem.getArgName() + ":" + menuItem.getArgVal();
                        selectedSecondMenuName = menuItem.getName();
                        selectedNames.add(selectedSecondMenuName);
                        ((ClassifyBookAdapter) getAdapter()).clearItems();
                        loadFirstPage();
                    }
                }
            });
        }
    }

    @Override
    protected void onItemClick(View view, int position) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        ClassifyBookAdapter adapter = (ClassifyBookAdapter) getAdapter();
        ClassifyEditGridItem item = adapter.getItem(position);
        if (item == null) return;

        int novelId = item.getNovelId();
        // A zero id opens nothing.
        if (novelId != 0) {
            BookDetailActivity.start(getActivity(), novelId);
        }
    }

    @Override
    protected HeaderFooterAdapter createAdapter() {
        return newClassifyAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filterArgs = new ArrayList<>();
        selectedArgs = new ArrayList<>();
        selectedNames = new ArrayList<>();
        thirdMenuItems = new ArrayList<>();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        tabLayout = (TabLayout) view.findViewById(R.id.tl_classify);
        tabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);
        classifyMenu = (ClassifyMenu) view.findViewById(R.id.classify_menu);
        // Sizes passed to the menu, converted from 350dp and 450dp to pixels.
        classifyMenu.setRecyViewHeight(DensityUtils.dpToPx(getContext(), 350.0F));
        classifyMenu.setMenuHeight(DensityUtils.dpToPx(getContext(), 450.0F));
        // Confirmed menu selections come back through onConfirm below.
        classifyMenu.setGetClassifyTagListener(this);

        showMenuButton = (ImageView) view.findViewById(R.id.iv_show_menu);
        secondMenuContainer = (LinearLayout) view.findViewById(R.id.view_classify_second_menu);

        textPadding = DensityUtils.dpToPx(getContext(), 7.0F);
        arrowInset = DensityUtils.dpToPx(getContext(), 2.0F);
        arrowBottomInset = DensityUtils.dpToPx(getContext(), 1.0F);
        arrowStartPadding = DensityUtils.dpToPx(getContext(), 4.0F);

        initListeners();
    }

    /**
     * 初始化所有监听
     */
    private void initListeners() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only a change of tab position reloads, and the stored position is updated before
                // the reload starts.
                if (selectedTabPosition == tab.getPosition()) {
                    return;
                }
                selectedTabPosition = tab.getPosition();
                applyFilterAndReload(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        tabLayout.setSelected(false);
        showMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (classifyMenu != null) {
                    classifyMenu.show();
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pull-to-refresh is enabled only while the first attached child's top is at or
                // below the list's top, meaning the list is scrolled to its start. With no
                // children it stays enabled.
                int firstRowTopY = 0;
                if (recyclerView != null && recyclerView.getChildCount() != 0) {
                    View c = recyclerView.getChildAt(0);
                    firstRowTopY = c.getTop();
                }
                refreshLayout.setEnabled(firstRowTopY >= 0);
            }
        });
    }

    /**
     * 重新进行筛选，并进行重新加载
     *
     * @param position 当前的位置
     */
    private void applyFilterAndReload(int position) {
        // Until the first menu build is done, previously chosen args are kept and the tab's
        // argument is appended to them.
        if (!firstLoad) {
            selectedArgs.clear();
        }
        selectedNames.clear();
        // When onConfirm selected this tab, shouldReload is false: onConfirm does its own rebuild
        // and load, so only the flag is reset here.
        if (shouldReload) {
            if (classifyMenu != null) {
                // Keeps the pop-up menu's selection in step with the tab.
                classifyMenu.setMenuSelectPosition(position);
            }
            if (menuListItems != null && menuListItems.size() > 0) {
                List<ClassifyEditGridMenuItem> customMenuItemList = menuListItems.get(0).getCustomMenuItemList();//第一个菜单栏
                ClassifyEditGridMenuItem menuItem = customMenuItemList.get(position);
                // Tab entries come from list 0 at the same index as the tab, since the tabs were
                // added in that order.
                selectedArgs.add(menuItem.getArgName() + ":" + menuItem.getArgVal());
                selectedNames.add(menuItem.getName());
            }
            // The strip name goes last, matching the order the strip click handler expects.
            if (selectedSecondMenuName != null) {
                selectedNames.add(selectedSecondMenuName);
            }
            ((ClassifyBookAdapter) getAdapter()).clearItems();
            loadFirstPage();
        }
        shouldReload = true;
    }

    private int unusedCounter;

    @Override
    public void onConfirm(int tab, int unusedOrder, SparseArray<ClassifyEditGridMenuItem> itemsOptin) {
        if (getActivity() != null && getActivity().isFinishing() && !isAdded()) {
            return;
        }
        // Set before select() so that the tab listener, if the tab changes, skips its reload; this
        // method rebuilds the arguments and loads by itself.
        shouldReload = false;
        tabLayout.getTabAt(tab).select();
        selectedArgs.clear();
        selectedNames.clear();

        // Each non-null, non-title pick adds argName:argVal and its name, in ascending SparseArray
        // key order.
        if (!CommonUtil.isEmptySparseArray(itemsOptin)) {
            int sparseArraySize = itemsOptin.size();
            ClassifyEditGridMenuItem menuItem;
            for (int i = 0; i < sparseArraySize; i++) {
                menuItem = itemsOptin.valueAt(i);
                if (menuItem == null) continue;
                if (!menuItem.isTitle()) {
                    selectedArgs.add(menuItem.getArgName() + ":" + menuItem.getArgVal());
                    selectedNames.add(menuItem.getName());
                }
            }
        }

        // Kept last for the strip click. selectedFilterArg is left alone, so getRequestUrl still
        // appends the strip's argument.
        if (selectedSecondMenuName != null) {
            selectedNames.add(selectedSecondMenuName);
        }

        ((ClassifyBookAdapter) getAdapter()).clearItems();
        loadFirstPage();
    }
}
