/*
 * Hosts the gift ranking screen. It has a toolbar and a TabLayout bound to a ViewPager whose pages
 * come from GiftRankPagerAdapter, and it opens on the tab index passed in the arguments.
 */
package com.u17.comic.phone.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.adapter.GiftRankPagerAdapter;

import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.BasePayActivity;
import com.u17.commonui.BaseFragment;

public class GiftRankFragment extends BaseFragment {
    /**
     * Argument key read by GiftRankItemFragment; a value of 1 selects the gift ranking and
     * anything else the ticket ranking.
     */
    public static final String GIFT_TYPE_TAG = "gift_type_tag";
    /**
     * Argument key for the tab to open on; it defaults to 0.
     */
    public static final String GIFT_PAGE_TAG = "gift_page_tag";
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private BasePayActivity activity;
    private int tabIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires a BasePayActivity host; any other host throws ClassCastException.
        activity = ((BasePayActivity) getContext());
        tabIndex = getArguments().getInt(GIFT_PAGE_TAG, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gift_rank, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        initToolbar(view);
        tabLayout = (TabLayout) view.findViewById(R.id.tl_gift_rank);
        viewPager = (ViewPager) view.findViewById(R.id.vp_gift_rank);
        // The tabs are linked before the adapter is set; the TabLayout takes its tabs from the
        // adapter once it is attached.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(new GiftRankPagerAdapter(getChildFragmentManager()));
        // Index 0 is skipped because the pager already starts on the first page.
        if (tabIndex != 0) {
            viewPager.setCurrentItem(tabIndex);
        }
    }

    /**
     * Sets up the toolbar only when the host activity is available; no navigation click listener
     * is attached here.
     */
    private void initToolbar(View rootView) {
        if (activity != null) {
            Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
            toolbar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
            activity.initToolbar(toolbar, getString(R.string.toolbar_title_gift_rank), R.mipmap.icon_skin_back);
            toolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.colorTitle));
        }
    }
}
