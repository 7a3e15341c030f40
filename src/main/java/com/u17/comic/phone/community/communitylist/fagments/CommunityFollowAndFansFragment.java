/*
 * Relationship screen with two pager tabs, follows first and fans second, each a
 * FollowsOrFansListFragment for the user id taken from the arguments. from_type chooses the tab
 * opened first. from_page chooses between "my" and "his" titles. After the base pager is set up,
 * each tab gets a custom TextView styled from selectedTabIndex. A selection listener then restyles
 * tabs as the user switches.
 */
package com.u17.comic.phone.community.communitylist.fagments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.fragments.BaseMdPagerFragment;
import com.u17.commonui.BaseActivity;

/**
 * 我的关注和我的粉丝
 */
public class CommunityFollowAndFansFragment extends BaseMdPagerFragment {
    /**
     * TYPE_FANS opens tab 1 (fans); any other value opens tab 0 (follows).
     */
    public static final int TYPE_FANS = 0;
    public static final int TYPE_FOLLOWS = 1;
    public static final String EXTRA_FROM_TYPE = "from_type";
    private int fromType;
    private ImageView backBtn;
    private TextView titleTv;
    private int selectedTabIndex;
    public static final String EXTRA_FROM_PAGE = "from_page";
    public static final int PAGE_SELF = 0, PAGE_OTHER = 1;
    private int fromPage;
    public static final String EXTRA_FROM_USER_ID = "from_user_id";
    /**
     * Read with getInt, so a missing key gives 0.
     */
    private int userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            // Missing keys read as 0, so an empty bundle means TYPE_FANS and PAGE_SELF. Arguments
            // are read before super.onCreate, so the fields are already set during the base
            // class's own onCreate work.
            fromType = arguments.getInt(EXTRA_FROM_TYPE);
            fromPage = arguments.getInt(EXTRA_FROM_PAGE);
            userId = arguments.getInt(EXTRA_FROM_USER_ID);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_fans_follow;
    }

    @Override
    protected void setupViewPager() {
        super.setupViewPager();
        backBtn = (ImageView) rootView.findViewById(R.id.iv_back);
        titleTv = (TextView) rootView.findViewById(R.id.tv_pageName);
        titleTv.setText("关系");
        if (fromType == TYPE_FANS) {
            viewPager.setCurrentItem(1);
            // selectedTabIndex must be set before the loop below, because createTabView uses it to
            // give the opening tab its selected style.
            selectedTabIndex = 1;
        } else {
            viewPager.setCurrentItem(0);
            selectedTabIndex = 0;
        }

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                getActivity().onBackPressed();
            }
        });

        // 设置自定义样式
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                // Replacing the default tab view with a TextView is what lets the listener restyle
                // it, since the listener ignores any other view type.
                tab.setCustomView(createTabView(tab, i));
            }
        }

        // The listener is added after the initial styles, so later changes come only from user
        // selection; reselecting a tab changes nothing.
        setupTabListener();
    }

    private void setupTabListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // 选中状态：字体大，颜色深，粗体
                View customView = tab.getCustomView();
                if (customView instanceof TextView) {
                    TextView tv = (TextView) customView;
                    tv.setTextSize(17);
                    tv.setTextColor(getResources().getColor(R.color.color_353535));
                    tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // 未选中状态：字体小，颜色浅，正常字体
                View customView = tab.getCustomView();
                if (customView instanceof TextView) {
                    TextView tv = (TextView) customView;
                    tv.setTextSize(14);
                    tv.setTextColor(getResources().getColor(R.color.color_999999));
                    tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private View createTabView(TabLayout.Tab tab, int position) {
        TextView textView = new TextView(getContext());
        textView.setText(tab.getText());
        textView.setGravity(Gravity.CENTER_HORIZONTAL);

        // 设置初始状态：当前选中的标签是选中状态，其他是未选中状态
        if (position == selectedTabIndex) {
            // These sizes and colours (17 bold dark or 14 normal grey) repeat the listener's
            // values, so both places must change together.
            textView.setTextColor(getResources().getColor(R.color.color_353535));
            textView.setTextSize(17);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            textView.setTextColor(getResources().getColor(R.color.color_999999));
            textView.setTextSize(14);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        return textView;
    }

    @Override
    protected BaseMdPagerFragment.TabInfo[] getPageDefinitions() {
        BaseMdPagerFragment.TabInfo[] tabInfos = new BaseMdPagerFragment.TabInfo[2];
        String[] titles = new String[2];
        // 设置标签文字：第一个是关注，第二个是粉丝
        if (fromPage == PAGE_SELF) {
            titles[0] = "我的关注";
            titles[1] = "我的粉丝";
        } else {
            titles[0] = "他的关注";
            titles[1] = "他的粉丝";
        }

        // Index order matters: tab 0 is follows and receives 1, and tab 1 is fans and receives 0,
        // matching the setCurrentItem mapping.
        tabInfos[0] = new BaseMdPagerFragment.TabInfo(titles[0], FollowsOrFansListFragment.class, buildArguments
                (getArguments(), 1, userId));
        tabInfos[1] = new BaseMdPagerFragment.TabInfo(titles[1], FollowsOrFansListFragment.class, buildArguments
                (getArguments(), 0, userId));

        return tabInfos;
    }

    private Bundle buildArguments(Bundle extraArgs, int followOrFans, int userId) {
        // extraArgs is not copied; each child gets a fresh bundle holding only "fromType" and
        // "userId".
        Bundle arguments = new Bundle();
        arguments.putInt("fromType", followOrFans);
        arguments.putInt("userId", userId);
        return arguments;
    }

    @Override
    public boolean hasCustomRoot() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseActivity) getActivity()).setStatusBar(getResources().getColor(R.color.white),
                false, getResources().getColor(R.color.black));
    }

    @Override
    protected void onTabChanged(int index) {

    }
}
