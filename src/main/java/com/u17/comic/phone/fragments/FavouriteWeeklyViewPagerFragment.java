/*
 * Hosts eight FavouriteWeeklyFragment pages in the base pager, seven weekdays plus a done tab, and
 * opens on the index passed as "current". The tab at that index is titled as today. Tab changes
 * write selectedDay into the host FavouriteWeeklyActivity and show or hide its add button from
 * that day's list. A toolbar is created once and kept across view recreation.
 */
package com.u17.comic.phone.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.FavouriteWeeklyActivity;
import com.u17.configs.ListUtils;

public class FavouriteWeeklyViewPagerFragment extends BaseMdPagerFragment {

    private Toolbar toolbar;
    private int currentIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // "current" is read before super.onCreate. getArguments() returning null makes this line
        // throw.
        currentIndex = getArguments().getInt("current");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After the base views exist, the pager jumps to the starting page and the add button is
        // set from that day's list.
        viewPager.setCurrentItem(currentIndex);
        updateListState(currentIndex);
    }

    /** 使用默认的选项卡布局 */
    @Override
    public boolean hasCustomRoot() {
        return true;
    }

    @Override
    protected TabInfo[] getPageDefinitions() {
        // Only the tab at currentIndex shows the today title. For example, currentIndex 2 gives
        // title_week_1, title_week_2, today, title_week_4 and so on; the eighth tab is always the
        // done tab.
        return new TabInfo[]{new TabInfo(currentIndex == 0 ? getString(R.string.title_week_today) : getString(R.string.title_week_1), FavouriteWeeklyFragment.class)
                , new TabInfo(currentIndex == 1 ? getString(R.string.title_week_today) : getString(R.string.title_week_2), FavouriteWeeklyFragment.class)
                , new TabInfo(currentIndex == 2 ? getString(R.string.title_week_today) : getString(R.string.title_week_3), FavouriteWeeklyFragment.class)
                , new TabInfo(currentIndex == 3 ? getString(R.string.title_week_today) : getString(R.string.title_week_4), FavouriteWeeklyFragment.class)
                , new TabInfo(currentIndex == 4 ? getString(R.string.title_week_today) : getString(R.string.title_week_5), FavouriteWeeklyFragment.class)
                , new TabInfo(currentIndex == 5 ? getString(R.string.title_week_today) : getString(R.string.title_week_6), FavouriteWeeklyFragment.class)
                , new TabInfo(currentIndex == 6 ? getString(R.string.title_week_today) : getString(R.string.title_week_7), FavouriteWeeklyFragment.class)
                , new TabInfo(getString(R.string.title_week_done), FavouriteWeeklyFragment.class)
        };
    }

    @Override
    protected void onTabChanged(int page) {
        // The host's selectedDay follows the visible page, and the add button is updated for it.
        if (getActivity() != null && (getActivity() instanceof FavouriteWeeklyActivity)) {
            ((FavouriteWeeklyActivity) getActivity()).selectedDay = page;
            updateListState(page);
        }
    }

    /**根据漫画数量设置添加按钮的状态*/
    private void updateListState(int position) {
        // An empty or missing list for that page hides the host's add button; otherwise it is
        // shown.
        if (ListUtils.isEmpty(((FavouriteWeeklyActivity) getActivity()).getDayList(position))) {
            ((FavouriteWeeklyActivity) getActivity()).hideAddButton();
        } else {
            ((FavouriteWeeklyActivity) getActivity()).showAddButton();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The same toolbar instance is reused when views are rebuilt.
        toolbar = getOrCreateToolbar();
        // Inserted at index 0 so the toolbar sits above the tabs and pager. The root view is kept
        // across view recreation, so the toolbar is added only once.
        if (toolbar.getParent() == null) {
            rootView.addView(toolbar, 0);
        }
        hostActivity.initToolbarTitleRes(toolbar, R.string.title_favourite_week);
        // The toolbar and the tabs get the same card elevation.
        float elevation = getResources().getDimension(R.dimen.card_view_normal_elevation);
        ViewCompat.setElevation(toolbar, elevation);
        ViewCompat.setElevation(tabLayout, elevation);
    }

    private Toolbar getOrCreateToolbar() {
        // The toolbar is built lazily with full width, wrapped height and the primary colour
        // background.
        if (toolbar == null) {
            toolbar = new Toolbar(getActivity());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            toolbar.setLayoutParams(params);
            toolbar.setBackgroundResource(R.color.colorPrimary);
        }
        return toolbar;
    }

    public void refreshCurrentFragment() {
        // The current page's fragment may not exist yet; the add-button state is updated either
        // way.
        FavouriteWeeklyFragment fragment = (FavouriteWeeklyFragment) getFragmentAt(viewPager.getCurrentItem());
        if (fragment != null) {
            fragment.refreshData();
        }
        updateListState(viewPager.getCurrentItem());
    }

    public int getSelectedPosition() {
        // currentTab is maintained by the base pager fragment.
        return currentTab;
    }
}
