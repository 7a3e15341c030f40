/*
 * Builds a tab bar over a ViewPager in code and keeps the two in step. onCreateView creates the
 * views and fields. onViewCreated then lets the subclass fill the tabs through initTopBar and
 * wires the pager adapter and both listeners. Pages are created lazily, by position, from the
 * subclass's fragment classes and optional argument bundles. A swipe checks the tab at the same
 * index, and checking a tab moves the pager to that tab's child index, so tab order in
 * tabsContainer must match the order of getFragmentClasses.
 */
package com.u17.phone.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.u17.phone.ui.widget.TabRadioGroup;

/**
 * 上方标签、下方可左右滑动的多个子 fragment 的页面。
 * 子类给出各页的标题、fragment 类与参数，并在 fillRadioGroup 中向 tabsContainer 加入标签（按钮id即页的序号）。
 */
public abstract class TabHostFragment extends BaseFragment {

    /**
     * Set in onCreateView and used as the context for every view and page created here.
     */
    protected FragmentActivity mActivity;
    /** 标签栏所在的容器 */
    protected View rgContainer;
    /** 标签栏 */
    protected TabRadioGroup tabsContainer;
    /** 标签下方的指示条 */
    protected View indicator;
    protected ViewPager viewPager;

    protected abstract String[] getTitles();

    protected abstract int[] getIndexs();

    protected abstract Class[] getFragmentClasses();

    protected abstract int[] getTabIcons();

    /** 标签栏的背景，0为没有 */
    protected abstract int getRadioGroupBg();

    protected abstract Bundle[] getExtraInfos();

    /** 标签是否平分宽度 */
    protected abstract boolean isTabFillParent();

    /** 向 tabsContainer 加入标签 */
    protected abstract void fillRadioGroup();

    /** 标签是否放在 ActionBar 中（为true时不显示本页的标签栏） */
    protected abstract boolean isTabsInActionBar();

    /** 切换到了第 index 页 */
    protected abstract void onChildPageSelected(int index);

    /**
     * All views are built in code rather than from a layout file, and the root is also stored in
     * rootView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        LinearLayout root = new LinearLayout(mActivity);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout tabFrame = new FrameLayout(mActivity);
        tabsContainer = new TabRadioGroup(mActivity);
        tabsContainer.setOrientation(RadioGroup.HORIZONTAL);
        tabFrame.addView(tabsContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        indicator = new View(mActivity);
        FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (2 * getResources().getDisplayMetrics().density));
        // BOTTOM gravity lays the strip over the lower edge of the tab bar inside the FrameLayout
        // instead of adding height.
        indicatorParams.gravity = android.view.Gravity.BOTTOM;
        tabFrame.addView(indicator, indicatorParams);
        rgContainer = tabFrame;
        root.addView(tabFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        viewPager = new ViewPager(mActivity);
        // FragmentPagerAdapter tags its pages with the pager id, so the pager needs an id before
        // the adapter is set; getChildFragmentAt rebuilds the same tag from this id.
        viewPager.setId(View.generateViewId());
        // Height 0 with weight 1 gives the pager all the height left below the tab bar.
        root.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        rootView = root;
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The tabs are filled before the listeners below are attached, so a tab checked inside
        // fillRadioGroup does not trigger a page change.
        initTopBar();
        final Class[] classes = getFragmentClasses();
        final Bundle[] extras = getExtraInfos();
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // A missing or short extras array gives null arguments; with 3 classes and 2
                // bundles, page 2 is created without arguments.
                Bundle args = extras != null && position < extras.length ? extras[position] : null;
                // FragmentPagerAdapter calls getItem only when the child fragment manager has no
                // page with this position's tag, and Fragment.instantiate needs each class to have
                // a public no-argument constructor.
                return Fragment.instantiate(mActivity, classes[position].getName(), args);
            }

            @Override
            public int getCount() {
                // The page count follows the class array alone; titles, icons and extras are not
                // checked against it.
                return classes.length;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // If this check fires the listener below, the index already equals the current
                // item there, so the page is not set a second time.
                tabsContainer.setChildChecked(position);
                onChildPageSelected(position);
            }
        });
        tabsContainer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View checked = group.findViewById(checkedId);
                // The tab's child index picks the page, not its id, so any non-button child placed
                // before the tabs shifts the mapping. An unknown id or a cleared check gives -1
                // and is ignored.
                int index = checked == null ? -1 : group.indexOfChild(checked);
                if (index >= 0 && viewPager.getCurrentItem() != index) {
                    viewPager.setCurrentItem(index);
                }
            }
        });
    }

    /** 设置标签栏：背景、位置，再由子类加入标签 */
    protected void initTopBar() {
        // A value of 0 keeps the default background.
        if (getRadioGroupBg() != 0) {
            rgContainer.setBackgroundResource(getRadioGroupBg());
        }
        // GONE makes the bar take no height, so the pager fills the space.
        rgContainer.setVisibility(isTabsInActionBar() ? View.GONE : View.VISIBLE);
        fillRadioGroup();
        // When tabs do not share the width, each RadioButton is reset to its own width with no
        // weight. This needs the buttons to carry RadioGroup.LayoutParams; other children are left
        // as they are.
        if (!isTabFillParent()) {
            for (int i = 0; i < tabsContainer.getChildCount(); i++) {
                View child = tabsContainer.getChildAt(i);
                if (child instanceof RadioButton) {
                    RadioGroup.LayoutParams params = (RadioGroup.LayoutParams) child.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.weight = 0;
                }
            }
        }
    }

    /** 切换到第 index 页 */
    public void setSelectFragment(int index) {
        // Out-of-range indexes, and calls made before the view or the adapter exists, are ignored;
        // with 4 pages, index 4 does nothing.
        if (viewPager != null && index >= 0 && viewPager.getAdapter() != null
                && index < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(index);
        }
    }

    /** 第 index 页的子 fragment，还未创建时为null */
    public Fragment getChildFragmentAt(int index) {
        if (viewPager == null) {
            return null;
        }
        // Builds the tag FragmentPagerAdapter gives the pages it adds from the pager id and the
        // position, e.g. "android:switcher:<id>:2" for the third page.
        return getChildFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + index);
    }
}
