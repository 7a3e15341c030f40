/*
 * Deprecated home pager with four tabs (recommend, VIP, subscribe, rank), built on
 * BaseMdPagerFragment, which supplies rootView, hostActivity, the tab list and selectTab.
 * createFragment builds each page's arguments by matching tab titles, and onTabChanged logs an
 * analytics event per tab position. A FavoriteSkipEvent on the EventBus switches to the rank tab;
 * the subscription lasts from onCreate to onDestroy. Other code can read the app bar's scroll
 * range and current offset, which are both 0 before initViews runs.
 */
package com.u17.comic.phone.fragments;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;

import com.u17.comic.phone.R;
import com.u17.utils.event.FavoriteSkipEvent;
import com.umeng.analytics.MobclickAgent;

import com.u17.configs.AppConfig;

import me.henrytao.smoothappbarlayout.SmoothAppBarLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class HomePageFragment extends BaseMdPagerFragment {
    /**
     * currentTab comes from BaseMdPagerFragment.
     */
    public int getCurrentTab() {
        return currentTab;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Unregistered before super.onDestroy, so no event reaches the fragment while it is being
        // torn down.
        super.onDestroy();
    }

    /**
     * These titles are both the tab labels and the keys createFragment compares with equals, so
     * one field keeps both in step.
     */
    private final String recommendTitle = "推荐";
    private final String vipTitle = "VIP";
    private final String subscribeTitle = "订阅";
    private final String rankTitle = "排行";
    private SmoothAppBarLayout appBarLayout;

    @Override
    protected void initViews() {
        super.initViews();
        // 配置 Toolbar
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        // Makes this fragment's toolbar the host activity's action bar.
        hostActivity.setSupportActionBar(toolbar);
        appBarLayout = (SmoothAppBarLayout) rootView.findViewById(R.id.app_bar);
    }

    public int getAppBarScrollRange() {
        if (appBarLayout != null) {
            // Total distance the app bar can collapse.
            return appBarLayout.getTotalScrollRange();
        }
        return 0;
    }

    /**
     * Returns 0 until initViews has found the app bar. The casts assume app_bar sits in a
     * CoordinatorLayout with an AppBarLayout.Behavior attached.
     */
    public int getAppBarScrollOffset() {
        if (appBarLayout != null) {
            AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
            return behavior.getTopAndBottomOffset();
        }
        return 0;
    }

    /**
     * The order is relied on elsewhere: onTabChanged maps positions 0-3 to these tabs' analytics
     * events, and onHomeTabCheck selects index 3 (the rank tab).
     */
    @Override
    protected TabInfo[] getPageDefinitions() {
        return new TabInfo[] {
                new TabInfo(recommendTitle, NewBoutiqueFragment.class),
                new TabInfo(vipTitle, NewVipFragment.class),
                new TabInfo(subscribeTitle, NewSubscribeFragment.class),
                new TabInfo(rankTitle, NewRankFragment.class)
        };
    }

    @Override
    public boolean hasCustomRoot() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_home_page;
    }

    @Override
    protected Fragment createFragment(int position) {
        // Position indexes getTabs(), in the same order as getPageDefinitions.
        TabInfo item = getTabs().get(position);
        Bundle arguments = new Bundle();
        arguments.putString(TAG_KEY, item.getTitle());
        arguments.putInt(INDEX_KEY, position);
        // Only the VIP and subscribe tabs get these fixed extras; recommend and rank receive just
        // TAG_KEY and INDEX_KEY.
        if (vipTitle.equals(item.getTitle())) {
            arguments.putBoolean("need_toolBar", false);
            arguments.putBoolean("isNeedTag", false);
            arguments.putInt("argType", 7);
            arguments.putInt("argValue", 14);
            arguments.putString("from", "hp_top_vip_tab");
            arguments.putString("argName", "topic");
        } else if (subscribeTitle.equals(item.getTitle())) {
            arguments.putBoolean("need_toolBar", false);
            arguments.putBoolean("isNeedTag", false);
            arguments.putInt("argType", 8);
            arguments.putInt("argValue", 12);
            arguments.putString("from", "hp_top_ding_tab");
            arguments.putString("argName", "topic");
        }

        // Tab-specific args are added last, so any key also set above is overwritten by them.
        if (item.getArgs() != null) {
            arguments.putAll(item.getArgs());
        }
        // Creates the page by class name, and the page receives the bundle as its arguments.
        return Fragment.instantiate(getActivity(), item.getFragmentClass().getName(), arguments);
    }

    @Override
    protected void onTabChanged(int position) {
        // Positions outside 0–3 log nothing.
        if (position == 0) {
            MobclickAgent.onEvent(AppConfig.getContext(), "home_page_new_recommend_click_V3");
        } else if (position == 1) {
            MobclickAgent.onEvent(AppConfig.getContext(), "home_page_new_vip_click_V3");
        } else if (position == 2) {
            MobclickAgent.onEvent(AppConfig.getContext(), "home_page_new_subscribe_click_V3");
        } else if (position == 3) {
            MobclickAgent.onEvent(AppConfig.getContext(), "home_page_new_rank_click_V3");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the kept rootView from its old parent so it is not left attached there after
        // the view is destroyed.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeTabCheck(FavoriteSkipEvent event) {
        // Switches only while attached to a live activity, since events may arrive during
        // teardown.
        if (getActivity() != null && !getActivity().isFinishing() && !isDetached()) {
            selectTab(3);
        }
    }
}
