/*
 * Shows several child fragments in a swipeable pager with a row of radio-style tab buttons and an
 * underline indicator. Subclasses supply the tabs through createTabSpecs, whose result is cached
 * and copied into TabInfo entries in onCreate. onCreateView builds the view hierarchy once, makes
 * one button per spec in spec order, and wires the adapter and indicator to the pager. The tab
 * group is then placed either into the subclass's toolbar or into the content container, depending
 * on isToolbarMode. Two listeners keep swipes and button checks in step, with selectedIndex
 * holding the last chosen tab.
 */
package com.u17.comic.phone.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.MainActivity;
import com.u17.comic.phone.custom_ui.BasePagerLayout;
import com.u17.comic.phone.custom_ui.CenterAlignRadioButton;
import com.u17.comic.phone.custom_ui.IcsLinearLayout;
import com.u17.phone.ui.widget.UnderlinePageIndicator;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.FixedViewPager;
import com.umeng.analytics.MobclickAgent;

import com.u17.phone.util.Logger;
import util.AppUtil;

import java.util.ArrayList;

/**
 * 功能描述 tab pager 基类
 */
public abstract class BasePagerFragment extends BaseFragment {
    /**
     * Argument keys under which createFragment stores each child's tab title and tab position.
     */
    public static String tagKey = "fragment_tag";
    public static String indexKey = "fragment_index";
    protected FixedViewPager viewPager;
    public TabPagerAdapter pagerAdapter;
    private LinearLayout tabLayoutContainer;
    protected IcsLinearLayout tabRadioGroup;
    /**
     * Starts at 0 and is applied to both the pager and the buttons when the default view is built;
     * button checks and selectTab later overwrite it.
     */
    protected int selectedIndex = 0;
    /**
     * Kept across onCreateView calls, so a recreated view reuses the same hierarchy and tab
     * buttons instead of building new ones.
     */
    protected ViewGroup rootView;
    private static String TAG = BasePagerFragment.class.getSimpleName();
    private static boolean DEBUG = Logger.DEBUG;
    private TabSpec[] tabSpecs;
    private ArrayList<TabInfo> tabInfos;
    protected RadioButton[] tabButtons;
    protected UnderlinePageIndicator pageIndicator;
    protected RelativeLayout tabGroup;
    protected FrameLayout contentContainer;
    public int actionBarHeight = 0;
    protected boolean showTabs = true;

    /**
     * createTabSpecs runs at most once while it returns non-null, so onCreate and buildTabButtons
     * read the same spec objects in the same order.
     */
    private TabSpec[] getTabSpecs() {
        if (tabSpecs == null)
            tabSpecs = createTabSpecs();
        return tabSpecs;
    }

    protected int getTabBackground() {
        return android.R.color.transparent;
    }

    // 创建 TabInfo
    private void addTabInfo(String title, int pos, Class clss, Bundle args) {
        TabInfo tabInfo = new TabInfo(title, pos, clss, args);
        tabInfos.add(tabInfo);
    }

    public boolean usesCustomLayout() {
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // TabInfo list order matches the spec array, so adapter position i, button i and spec i
        // all describe the same tab.
        tabInfos = new ArrayList<>();
        TabSpec[] mTabSpecs = getTabSpecs();
        final int count = mTabSpecs.length;
        for (int i = 0; i < count; i++) {
            addTabInfo(mTabSpecs[i].getTitle(), i, mTabSpecs[i].getFragmentClass(), mTabSpecs[i].getArgs());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        TypedValue mTypedValue = new TypedValue();
        // The theme's action bar height is used minus 2 px; for example, 56dp at density 3.0 gives
        // 168 px, stored as 166. If the theme lacks the attribute, 50dp converted to pixels is
        // used instead.
        if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, mTypedValue, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(mTypedValue.data, getActivity().getResources().getDisplayMetrics()) - 2;
        } else {
            actionBarHeight = AppUtil.dipToPx(getActivity(), 50.0F);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Only the first call builds the view; later calls skip to re-setting listeners and
        // re-placing the tab group on the existing hierarchy.
        if (rootView == null) {
            if (usesCustomLayout()) {
                // A layout id of -1 is rejected: a toast is shown and the base class view is
                // returned early, so rootView stays null and no listeners or tab group are set up.
                if (-1 == getLayoutId()) {
                    showToast("layoutId is error");
                    return super.onCreateView(inflater, container, savedInstanceState);
                } else {//layoutId is available
                    rootView = (ViewGroup) inflater.inflate(getLayoutId(), container, false);
                }

            } else {
                rootView = createDefaultView();
            }
        }

        // Runs after the view is built because pageIndicator and tabRadioGroup are only assigned
        // during createDefaultView; setListeners null-checks both for layouts that never assign
        // them.
        setListeners();

        if (isToolbarMode()) {
            attachToToolbar();
        } else {
            attachTabGroup();
        }

        return rootView;
    }

    /**
     * Order matters: the tab group must be inflated before buttons are added to tabRadioGroup, and
     * the adapter must be set before setCurrentItem and before the indicator is bound to the
     * pager.
     */
    protected ViewGroup createDefaultView() {
        BasePagerLayout view = new BasePagerLayout(getActivity());
        viewPager = (FixedViewPager) view.findViewById(R.id.base_pager_fragment_vp);

        tabLayoutContainer = (LinearLayout) view.findViewById(R.id.base_pager_ll);
        contentContainer = (FrameLayout) view.findViewById(R.id.base_pager_fl);

        initTabViews();
        buildTabButtons();

        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(selectedIndex);
        // A selectedIndex of -1 falls back to checking the first button.
        tabRadioGroup.setChildChecked(selectedIndex == -1 ? 0 : selectedIndex);

        if (DEBUG)
            Logger.debug(TAG + " createView()", "selectedPos:" + selectedIndex);
        viewPager.setOffscreenPageLimit(0);
        pageIndicator.setFades(false);
        pageIndicator.setViewPager(viewPager);

        // Only toolbar mode with non-full-width tabs gets this 1dp divider, inserted at child
        // index 1 of the layout.
        if (!isFullWidthTabs() && isToolbarMode()){//添加toolbar 布局底部的分隔线
            View line = new View(getActivity());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtil.dipToPx(getActivity(), 1.0F));
            line.setLayoutParams(layoutParams);
            line.setBackgroundColor(getResources().getColor(R.color.border_color_e3e3e3));
            view.addView(line, 1);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    protected void onTabsReady() {

    }


    /**
     * Read only when usesCustomLayout returns true; there, -1 marks an unusable layout.
     */
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Together with isToolbarMode this picks the tab group layout and its size: only toolbar mode
     * with non-full-width tabs uses the nofill layout, left-aligned with wrap-content width.
     */
    protected abstract boolean isFullWidthTabs();

    protected abstract boolean isToolbarMode();

    protected void initTabViews() {
        inflateTabGroup();

        pageIndicator = (UnderlinePageIndicator) tabGroup.findViewById(R.id.base_pager_fragment_indicator);
        tabRadioGroup = (IcsLinearLayout) tabGroup.findViewById(R.id.base_pager_fragment_rg);
        tabRadioGroup.setBackgroundResource(getTabBackground());
        tabRadioGroup.setVerticalGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Inflated without a parent so the group can later be added to either the toolbar or the
     * content container.
     */
    private void inflateTabGroup() {
        int layoutId;
        if (!isFullWidthTabs() && isToolbarMode()) {
            layoutId = R.layout.ui_top_tabgroup_nofill;
            tabGroup = (RelativeLayout) View.inflate(getActivity(), layoutId, null);
        } else {
            layoutId = R.layout.ui_top_tabgroup;
            tabGroup = (RelativeLayout) View.inflate(getActivity(), layoutId, null);
        }
    }

    /**
     * The group is detached from any earlier parent first, because Android throws when a view that
     * already has a parent is added again, as happens when onCreateView runs a second time.
     */
    private void attachToToolbar() {
        //添加到toolbar，设置自定义宽高
        Toolbar toolbar = getToolbar();

        if (tabGroup.getParent() != null)
            ((ViewGroup) tabGroup.getParent()).removeView(tabGroup);
        if (null != toolbar)
            toolbar.addView(tabGroup, 0);

        // Full-width tabs fill the toolbar; otherwise the group wraps its content on the left and
        // the indicator uses getSelectedTabColor.
        Toolbar.LayoutParams layoutParams = null;
        if (isFullWidthTabs()) {
            layoutParams = new Toolbar.LayoutParams(
                    Toolbar.LayoutParams.MATCH_PARENT,
                    Toolbar.LayoutParams.MATCH_PARENT);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pageIndicator.getLayoutParams();
            pageIndicator.setLayoutParams(params);
            pageIndicator.setSelectedColor(getSelectedTabColor());

            tabRadioGroup.setGravity(Gravity.LEFT);
            layoutParams = new Toolbar.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = android.view.Gravity.LEFT;
        }

        tabGroup.setLayoutParams(layoutParams);
        // The toolbar itself goes into contentContainer and becomes the activity's support action
        // bar with title and up arrow hidden; the cast requires the host to be a MainActivity.
        contentContainer.setVisibility(View.VISIBLE);
        contentContainer.removeAllViews();
        contentContainer.addView(toolbar);
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    protected int getSelectedTabColor() {
        return Color.parseColor("#ff212121");
    }

    protected void attachTabGroup() {
        // Clearing first leaves only one copy of the tab group when onCreateView runs again.
        contentContainer.removeAllViews();

        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);

        contentContainer.setVisibility(View.VISIBLE);
        contentContainer.addView(tabGroup, layoutParams);

    }

    /**
     * A page change checks the matching button and calls onTabSelected. A button check moves the
     * pager and stores the index. For indices 0, 1 and 2 it also sends an analytics event through
     * MobclickAgent, and any other index sends none.
     */
    protected void setListeners() {
        if (pageIndicator != null) {
            pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageSelected(int position) {
                    tabRadioGroup.setChildChecked(position);
                    onTabSelected(position);
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }
        if (tabRadioGroup != null)
            tabRadioGroup.setOnCheckedChangeListener(new IcsLinearLayout.OnChildCheckedListener() {
                @Override
                public void onChildChecked(View view, int index) {
                    viewPager.setCurrentItem(index);
                    selectedIndex = index;
                    if (index == 0) {
                        //收藏
                        MobclickAgent.onEvent(getContext(), "book_shelf_favorite_V3");
                    } else if (index == 1) {
                        MobclickAgent.onEvent(getContext(), "book_shelf_history_V3");
                    } else if (index == 2) {
                        MobclickAgent.onEvent(getContext(), "book_shelf_cache_V3");
                    }
                }
            });
    }

    protected abstract void onTabSelected(int position);

    protected abstract TabSpec[] createTabSpecs();

    protected abstract Toolbar getToolbar();

    /**
     * Title and index are written first and the spec's own bundle is merged afterwards, so spec
     * args using the same keys override them. Fragment.instantiate creates the child by class
     * name, so that class needs a public no-argument constructor.
     */
    protected Fragment createFragment(final int position) {
        TabInfo tabInfo = tabInfos.get(position);
        Bundle args = new Bundle();
        args.putString(tagKey, tabInfo.title);
        args.putInt(indexKey, tabInfo.index);
        if (tabInfo.args != null)
            args.putAll(tabInfo.args);
        return Fragment.instantiate(getActivity(), tabInfo.fragmentClass.getName(), args);

    }

    /**
     * Per-tab data copied from a TabSpec in onCreate; the adapter and createFragment look it up by
     * list position.
     */
    public class TabInfo {
        private String title;
        private int index;
        private Class fragmentClass;
        private Bundle args;

        public TabInfo(String title, int index, Class fragmentClass, Bundle args) {
            this.title = title;
            this.index = index;
            this.fragmentClass = fragmentClass;
            this.args = args;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Class getFragmentClass() {
            return fragmentClass;
        }

        public void setFragmentClass(Class fragmentClass) {
            this.fragmentClass = fragmentClass;
        }

        public int getIndex() {
            return index;
        }

        public Bundle getArgs() {
            return args;
        }
    }

    protected int getCurrentPosition() {
        return viewPager.getCurrentItem();
    }

    /**
     * Jumps to the page without animation and updates selectedIndex and the checked button itself,
     * then notifies the subclass.
     */
    public void selectTab(int position) {
        viewPager.setCurrentItem(position, false);
        selectedIndex = (position);
        tabRadioGroup.setChildChecked(selectedIndex);
        onTabSelected(selectedIndex);
    }

    public Fragment getFragmentAt(int position) {
        Fragment frag = null;
        // Returns null until createDefaultView has built the adapter.
        if (pagerAdapter != null) {
            //FragmentPagerAdapter 使用 tag 查找，所以调用 instantiateItem 去创建视图并不能干扰已有视图的位置
            frag = (Fragment) pagerAdapter.instantiateItem(viewPager, position);
        }
        return frag;
    }

    /**
     * Count and titles come from tabInfos; FragmentPagerAdapter calls getItem only when its
     * manager holds no fragment for that position yet.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return createFragment(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            TabInfo tabInfo = tabInfos.get(position);
            return tabInfo.getTitle();
        }

        @Override
        public int getCount() {
            return tabInfos.size();
        }
    }

    /**
     * Tab description returned by subclasses; the setters return this so calls can be chained
     * after a constructor.
     */
    public class TabSpec {

        private String title;
        private Class fragmentClass;
        private int iconRes;
        private int mode;
        private Bundle args;

        TabSpec(String title, Class fragmentClass) {
            this.title = title;
            this.fragmentClass = fragmentClass;
            iconRes = 0;
            mode = 0;
            args = null;
        }

        TabSpec(String title, Class fragmentClass, Bundle args) {
            this.title = title;
            this.fragmentClass = fragmentClass;
            iconRes = 0;
            mode = 0;
            this.args = args;
        }

        /**
         * The title is resolved through getActivity(), so this form only works while the fragment
         * is attached; createTabSpecs is first reached from onCreate, which runs after attach.
         */
        TabSpec(int strId, Class fragmentClass) {
            this.title = getActivity().getString(strId);
            this.fragmentClass = fragmentClass;
            iconRes = 0;
            mode = 0;
            args = null;
        }

        public TabSpec setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public TabSpec setIconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public TabSpec setArgs(Bundle args) {
            this.args = args;
            return this;
        }

        public Class getFragmentClass() {
            return fragmentClass;
        }

        public String getTitle() {
            return title;
        }

        public int getMode() {
            return mode;
        }

        public Bundle getArgs() {
            return args;
        }
    }

    protected int getTabTextColor() {
        return R.color.color_tab_bar_text;
    }

    /**
     * Each button's id equals its position, and zero width with weight 1 splits the row equally,
     * so three tabs each take a third. In toolbar mode every button also gets the horizontal and
     * vertical margins on both sides.
     */
    private void addTabButtons(int count, String[] str) {
        for (int i = 0; i < count; i++) {
            CenterAlignRadioButton rb_child = new CenterAlignRadioButton(getContext(), null, R.style.action_bar_tab_text);
            rb_child.setChecked(false);
            rb_child.setId(i);
            rb_child.setSingleLine(true);
            rb_child.getPaint().setFakeBoldText(false);
            rb_child.setText(str[i]);

            rb_child.setFocusable(true);

            rb_child.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTabTextSize());
            if (isToolbarMode()) {
                rb_child.setTextColor(getResources().getColorStateList(getTabTextColor()));
            } else {
                rb_child.setTextColor(getResources().getColorStateList(getTabTextColor()));
            }
            rb_child.setClickable(true);

            rb_child.setGravity(Gravity.CENTER);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT);

            if (isToolbarMode()) {
                int marginHorizontal = getTabHorizontalMargin();
                int marginVertical = getTabVerticalMargin();
                lp.setMargins(marginHorizontal, marginVertical, marginHorizontal, marginVertical);
            }

            lp.weight = 1;
            tabRadioGroup.addView(rb_child, lp);
        }
    }

    /**
     * Titles are read from the cached specs in order, which keeps button ids aligned with pager
     * positions.
     */
    protected void buildTabButtons() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        int count = getTabSpecs().length;
        String[] tabTitle = new String[count];
        for (int i = 0; i < count; i++) {
            tabTitle[i] = getTabSpecs()[i].getTitle();
        }
        addTabButtons(count, tabTitle);
    }

    protected ArrayList<TabInfo> getTabInfos() {
        return tabInfos;
    }

    protected int getTabHorizontalMargin() {
        // 14dp on each side of every tab button by default.
        return AppUtil.dipToPx(getActivity(), 14.0F);
    }

    protected int getTabVerticalMargin() {
        return 0;
    }

    protected int getTabTextSize() {
        return getActivity().getResources().getDimensionPixelSize(R.dimen.common_text_15sp);
    }

}
