/*
 * Shows a tabbed ranking screen made of a loading layout, a ViewPager of ranking list pages and a
 * sliding tab strip bound to that pager. The view tree is inflated once and kept in rootView. Each
 * time the fragment becomes visible it fetches the ranking types, but only while the adapter holds
 * no pages. On success it builds one ComicTypeOfGeneralFragment per type, hands these pages and
 * their titles to the adapter, and then refreshes the tabs. The selected page index is saved with
 * the instance state and restored in onCreate, and page selections are reported as analytics
 * events.
 */
package com.u17.comic.phone.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.u17.comic.phone.R;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.U17Loading.NewU17LoadingLayout;
import com.u17.commonui.U17Loading.OnLayoutErrorRetryListener;
import com.u17.configs.DataTypeUtils;
import com.u17.configs.U17NetCfg;
import com.u17.loader.GsonVolleyLoaderFactory;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.entitys.RankingTypeItem;
import com.u17.loader.entitys.RankingTypeReturnData;
import com.u17.utils.ContextUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RankFragment extends BaseFragment {

    /**
     * Bundle key that carries currentPageIndex across recreation; onSaveInstanceState writes it
     * and onCreate reads it back.
     */
    private static final String PAGE_INDEX_KEY = "page_index";

    private Toolbar toolbar;
    private View rootView;

    private NewU17LoadingLayout loadingLayout;

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private RankingPagerAdapter pagerAdapter;

    /**
     * Restored in onCreate, before any view exists, so initViewPager can pass it to the pager.
     */
    private int currentPageIndex = 0;

    private TextView titleView;
    /**
     * Last successful response; onError checks it for null to decide between showing the error
     * layout and keeping the pages already shown.
     */
    private RankingTypeReturnData rankingData;
    /**
     * Types in tab order, so position i in onPageSelected refers to the type behind tab i.
     */
    private List<RankingTypeItem> rankingTypes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            currentPageIndex = savedInstanceState.getInt(PAGE_INDEX_KEY, 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Because rootView outlives view recreation, inflation and initViews run once per fragment
        // instance, and later calls return the same tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_ranking_new, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(PAGE_INDEX_KEY, currentPageIndex);
    }

    /**
     * No load happens before onCreateView, since pagerAdapter is null until then. After a load
     * that yields pages, the check blocks reloads. A null response or a response with zero types
     * leaves the adapter empty, so the next visibility tries again.
     */
    private void refreshData() {
        //保证viewPager里没有Fragment时，再去加载最新的数据
        if (pagerAdapter != null && DataTypeUtils.isEmpty(pagerAdapter.getFragments())) {
            loadingLayout.showLoading();
            loadRankingTypes();
        }
    }

    private void initViews() {

        initLoadingLayout();

        initViewPager();
        // Must follow initViewPager, because the tab strip binds to the pager created there.
        initTabLayout();
    }

    /**
     * Returns null before inflation; every caller here runs inside initViews, after rootView is
     * set.
     */
    private View findChildView(int resId) {
        if (rootView != null) {
            return rootView.findViewById(resId);
        }
        return null;
    }

    private void initViewPager() {
        viewPager = (ViewPager) findChildView(R.id.ranking_view_pager);
        pagerAdapter = new RankingPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // ViewPager raises values below 1 to 1, so one page on each side is still kept alive.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setCurrentItem(currentPageIndex);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Set before the range check, so the saved index follows the pager even while no
                // types are loaded.
                currentPageIndex = position;
                if(!DataTypeUtils.isEmpty(rankingTypes)) {
                    if (position >= 0 && position < rankingTypes.size()) {
                        HashMap<String, String> map = new HashMap<>();
                        // Joins name and value with no separator; for example, name "sort" with
                        // value 3 gives "sort3".
                        map.put("NameAndValue", rankingTypes.get(position).getArgName() + rankingTypes.get(position).getArgValue());
                        MobclickAgent.onEvent(getContext(), "new_rank_tab_comiclist_select_V3", map);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initTabLayout() {
        tabLayout = (SlidingTabLayout) findChildView(R.id.ranking_sliding_layout);
        tabLayout.setViewPager(viewPager);
    }

    private void initLoadingLayout() {
        loadingLayout = (NewU17LoadingLayout) findChildView(R.id.ranking_loading_layout);
        loadingLayout.setOnLayoutErrorRetryListener(new OnLayoutErrorRetryListener() {
            @Override
            public void onRetry() {
                // Repeats the same request refreshData makes, putting the spinner back first.
                loadingLayout.showLoading();
                loadRankingTypes();
            }
        });
    }

    private void loadRankingTypes() {
        String url= U17NetCfg.getRankingTypeUrl(getActivity());
        GsonVolleyLoaderFactory.createLoader(getActivity(),
                url,
                RankingTypeReturnData.class)
                .load(new GsonVolleyLoaderForObject.GsonLoaderCallback<RankingTypeReturnData>() {
            @Override
            public void onSuccess(RankingTypeReturnData tRankingTypeReturnData) {
                // The request can finish after the fragment is detached; without this check
                // getActivity and the views used below could be unusable.
                if (isAdded()) {
                    if (tRankingTypeReturnData!= null) {
                        rankingData = tRankingTypeReturnData;
                        rankingTypes = rankingData.getTypes();

                        List<ComicTypeOfGeneralFragment> fragments = new ArrayList<>();
                        List<String> titles = new ArrayList<>();
                        for (RankingTypeItem item : rankingTypes) {
                            Bundle args = new Bundle();
                            args.putString("argName", item.getArgName());
                            args.putInt("argValue", item.getArgValue());
                            args.putString("toolBarTitle", item.getTitle());
                            args.putString("ranking_type", item.getRankingType());
                            args.putBoolean("need_toolBar",false);
                            args.putBoolean("is_need_argCon", false);
                            args.putBoolean("is_show_num", true);
                            args.putBoolean("isDisableWhenHorizontalMove", true);
                            args.putInt("argType", -100);
                            // Each page gets its own arguments bundle; pages are created in
                            // response order, so pages and titles stay aligned.
                            ComicTypeOfGeneralFragment fragment = (ComicTypeOfGeneralFragment) Fragment.instantiate(
                                    getActivity(),
                                    ComicTypeOfGeneralFragment.class.getName(),
                                    args);
                            fragments.add(fragment);
                            titles.add(item.getTitle());
                        }

                        // with few tabs, spread them evenly over the screen width
                        if(fragments.size()<=6) {
                            int width = ContextUtil.px2dip(getActivity(), (float) ContextUtil.getScreenWidth(getActivity()) / fragments.size());
                            tabLayout.setTabWidth(width);
                        }

                        // Replaces any earlier pages and titles in one step before the tabs are
                        // redrawn.
                        pagerAdapter.setData(fragments, titles);
                        // The strip reads titles from the adapter, so this must come after
                        // setData.
                        tabLayout.notifyDataSetChanged();
                        loadingLayout.showContent();
                    } else {
                        loadingLayout.showEmpty();
                    }
                }
            }

            @Override
            public void onError(int i, String s) {
                if (isAdded()) {
                    //新数据刷新失败，如果已经有了旧数据，就仍保持原样，否则显示错误布局，提示用户重试
                    if (rankingData == null) {
                        // The loader's error code selects which error state the layout shows.
                        loadingLayout.showErrorByCode(i);
                    }
                }
            }
        }, this);
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        refreshData();
    }

    private class RankingPagerAdapter extends FragmentPagerAdapter {

        /**
         * The adapter keeps its own lists; setData copies into them, so later changes to the
         * caller's lists do not reach the pager.
         */
        private List<ComicTypeOfGeneralFragment> fragments = new ArrayList<>();
        private List<String> titles = new ArrayList<>();

        public RankingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Null or empty arguments leave the matching list empty. Both lists should have the same
         * length, because getPageTitle looks up titles with the page position.
         */
        public void setData(List<ComicTypeOfGeneralFragment> fragments , List<String> titles) {
            this.fragments.clear();
            this.titles.clear();
            if (!DataTypeUtils.isEmpty(fragments)) {
                this.fragments.addAll(fragments);
            }

            if (!DataTypeUtils.isEmpty(titles)) {
                this.titles.addAll(titles);
            }

            // Makes the ViewPager ask getCount again and rebuild its pages.
            notifyDataSetChanged();
        }

        public List<ComicTypeOfGeneralFragment> getFragments() {
            return fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return this.getFragment(position);
        }

        @Override
        public int getCount() {
            return fragments != null ? fragments.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        public ComicTypeOfGeneralFragment getFragment(int position) {
            return fragments != null ? fragments.get(position) : null;
        }


    }



}
