/*
 * Hosts the ranking screen as a pager of tabs, each tab being a RankingFragmentList460 page. One
 * request fetches the tab list together with one tab's comics. assignRanks merges locally cached
 * ticket counts into those comics, and setupPager builds the adapter, tab strip and header
 * background. rankTypes, comics and hasMore live on the fragment, so when only the view is
 * rebuilt, the pager is set up again from them without a new request.
 */
package com.u17.comic.phone.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.u17.comic.phone.R;
import com.u17.comic.phone.other.TicketCache;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.MultiLayout;
import com.u17.commonui.pageState.PageStateLayout;
import com.u17.configs.AppConfig;
import com.u17.configs.ApiUrls;
import com.u17.configs.CommonUtil;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.ComicTypeOfGeneralItem;
import com.u17.loader.entitys.ComicTypeOfRankingRD;
import com.u17.loader.entitys.RankType;
import com.u17.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RankingFragment460 extends BaseFragment {
    protected static final String KEY_TITLE = "title";
    protected static final String KEY_INDEX = "index";
    /**
     * Argument key for the tab to open first; a positive numeric rankType argument overrides it in
     * onCreate.
     */
    public static final String KEY_PAGE_INDEX = "page_index";
    private ViewPager viewPager;
    private RelativeLayout topLayout;
    private PageStateLayout pageStateLayout;
    private MultiLayout multiLayout;

    private Toolbar toolbar;
    private RankPagerAdapter adapter;
    private List<RankType> rankTypes;
    private List<ComicTypeOfGeneralItem> comics;
    private boolean hasMore;
    private int pageIndex;
    private String rankType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // pageIndex defaults to 0. A rankType that parses above 0 wins, so "3" gives pageIndex
            // 3, while one that parses to 0 or below keeps the page_index value.
            pageIndex = getArguments().getInt(KEY_PAGE_INDEX, 0);
            rankType = getArguments().getString("rankType");
            if (!TextUtils.isEmpty(rankType)) {

                int index = DensityUtils.parseInt(rankType);
                pageIndex = index > 0 ? index : pageIndex;
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = View.inflate(getActivity(), R.layout.fragment_ranking_460, null);
        initViews(root);
        return root;
    }

    private void initViews(View root) {
        viewPager = root.findViewById(R.id.viewPager);
        topLayout = root.findViewById(R.id.rl_top);
        pageStateLayout = root.findViewById(R.id.pageStateLayout);
        multiLayout = root.findViewById(R.id.multiLayout);
        toolbar = root.findViewById(R.id.toolbar);

        ((BaseActivity) getActivity()).initToolbar(toolbar, "排行榜", R.mipmap.icon_back);
        int statusBarHeight = DensityUtils.getStatusBarHeight(AppConfig.getContext());
        // The toolbar grows by the status bar height and pads its content down by the same amount.
        // With a 24dp status bar the bar is 80dp tall, with its 56dp of content below the status
        // bar.
        toolbar.getLayoutParams().height = DensityUtils.dip2px(AppConfig.getContext(), 56f) + statusBarHeight;
        toolbar.setPadding(0, statusBarHeight, 0, 0);


        // The data outlives a recreated view, so a non-empty rankTypes skips the request.
        if (CommonUtil.isEmptyList(rankTypes)) {
            loadRanking();
        } else {
            // The old adapter belonged to the previous view. Clearing it lets setupPager build a
            // new one, and posting to the toolbar defers that until after layout, when
            // toolbar.getBottom() has a real value.
            adapter = null;
            toolbar.post(new Runnable() {
                @Override
                public void run() {
                    setupPager();
                    pageStateLayout.showContent();
                }
            });
        }
    }

    private void loadRanking() {
        pageStateLayout.showLoading();
        // Passes -1 as the rank type; the result carries both the tab list and one tab's comics.
        String url = ApiUrls.rankComicListV46Url(-1);
        GsonVolleyLoaderForObject<ComicTypeOfRankingRD> loader = ResponseLoaderFactory.createLoader(getActivity(), url, ComicTypeOfRankingRD.class);
        // Passes a 10 second timeout in milliseconds and 0 as the second retry-policy argument.
        loader.setRetryPolicy(10 * 1000, 0);
        loader.load(new GsonVolleyLoaderForObject.ObjectLoadCallback<ComicTypeOfRankingRD>() {
            @Override
            public void onSuccess(ComicTypeOfRankingRD result) {
                // An empty tab list counts as an error because the pager would have no pages. A
                // null or finishing activity also skips the view update.
                if (result != null && !CommonUtil.isEmptyList(result.getRankTab()) && getActivity() != null
                        && !getActivity().isFinishing()) {
                    rankTypes = result.getRankTab();
                    comics = result.getComics();
                    hasMore = result.hasMore();
                    assignRanks(result);
                    setupPager();
                    pageStateLayout.showContent();
                } else {
                    pageStateLayout.showError();
                }

            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                pageStateLayout.showError();
            }
        }, this, false);
    }


    /**
     * 合并本地缓存的票数，重新排序并计算名次
     *
     * @param data
     */
    private void assignRanks(ComicTypeOfRankingRD data) {

        // Without a list or a time cache key nothing can be merged, and the server ranks stay as
        // they are.
        if (CommonUtil.isEmptyList(data.getList()) || TextUtils.isEmpty(data.getTimeCache())) {
            return;
        }

        // When the time cache key has not been seen before, the list is stored as the new
        // baseline, and the server order and ranks are kept.
        if (TicketCache.getInstance().isNotCached(data.getTimeCache())) {
            TicketCache.getInstance().saveTimeCache(data.getList(), data.getTimeCache());
            return;
        }

        TicketCache.getInstance().appendTickets(data.getList());

        for (ComicTypeOfGeneralItem item : data.getList()) {
            int ticket = TicketCache.getInstance().getTicket(item.getComicId());
            // Only a positive cached count replaces the server count, and such items are flagged
            // with setNeedLocalCache(true).
            if (ticket > 0) {
                item.setWeek_ticket(ticket);
                item.setNeedLocalCache(true);
            }
        }

        WeekTicketComparator comparator = new WeekTicketComparator();
        // Sorts by week ticket, highest first.
        Collections.sort(data.getList(), comparator);
        // Dense ranking: equal counts share a rank, and the next lower count gets the next number,
        // so tickets 50, 50, 30 give ranks 1, 1, 2. get(0) has an element because the first check
        // returned on an empty list.
        int rank = 1;
        int tickets = data.getList().get(0).getWeek_ticket();
        for (ComicTypeOfGeneralItem item : data.getList()) {
            if (item.getWeek_ticket() < tickets) {
                rank++;
                tickets = item.getWeek_ticket();
            }
            item.setRank(rank);
        }

    }

    private void setupPager() {
        // Built once per view. Later successful loads keep the existing adapter and pages.
        if (adapter == null) {
            // The top margin pushes the tab strip below the toolbar, so this needs the toolbar
            // already laid out.
            int bottom = toolbar.getBottom();
            ((RelativeLayout.LayoutParams) multiLayout.getLayoutParams()).topMargin = bottom;
            adapter = new RankPagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(adapter);
            // An out-of-range index leaves the pager on its first tab. The jump is posted so it
            // runs after the adapter is attached.
            if (pageIndex >= 0 && pageIndex < rankTypes.size()) {
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(pageIndex);

                    }
                });

            }
            multiLayout.setupWithViewPager(viewPager);
            // The header starts with tab 0's image and then follows the selected tab.
            topLayout.setBackgroundResource(getRankBackground(0));
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    topLayout.setBackgroundResource(getRankBackground(position));
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

    }

    /**
     * Indexes 0 to 4 each have their own image; any other index, 5 and above or negative, falls to
     * the default image.
     */
    private int getRankBackground(int index) {
        int backgroundRes;
        switch (index) {
            case 0:
                backgroundRes = R.mipmap.bg_ranking_sign;
                break;
            case 1:
                backgroundRes = R.mipmap.bg_ranking_only;
                break;
            case 2:
                backgroundRes = R.mipmap.bg_ranking_cooperation;
                break;
            case 3:
                backgroundRes = R.mipmap.bg_ranking_new;
                break;
            case 4:
                backgroundRes = R.mipmap.bg_ranking_grow_up;
                break;
            default:
                backgroundRes = R.mipmap.bg_ranking_end;

        }
        return backgroundRes;
    }

    /**
     * Descending order by week ticket: when x has more tickets it returns -1, so x comes first.
     * Equal counts return 0 and keep their order because Collections.sort is stable, and a null on
     * either side compares equal.
     */
    class WeekTicketComparator implements Comparator {

        @Override
        public int compare(Object t, Object t1) {

            return compareWeekTicket((ComicTypeOfGeneralItem) t, (ComicTypeOfGeneralItem) t1);
        }

        public int compareWeekTicket(ComicTypeOfGeneralItem x, ComicTypeOfGeneralItem y) {
            if (x == null || y == null) {
                return 0;
            }

            return x.getWeek_ticket() == y.getWeek_ticket() ? 0 : (x.getWeek_ticket() < y.getWeek_ticket()) ? 1 : -1;
        }
    }

    public class RankPagerAdapter extends FragmentPagerAdapter {
        private FragmentManager fragmentManager;
        /**
         * Turned off after the first createPage call, so only one page ever receives the
         * prefetched comics.
         */
        private boolean firstLoad = true;

        public RankPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentManager = fm;
        }

        @Override
        public Fragment getItem(int position) {
            return createPage(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return rankTypes.get(position).getTitle();
        }

        @Override
        public int getCount() {
            return rankTypes.size();
        }

        protected Fragment createPage(int position) {
            Bundle bundle = new Bundle();
            bundle.putString(KEY_TITLE, rankTypes.get(position).getTitle());
            bundle.putInt(KEY_INDEX, position);
            bundle.putInt(RankingFragmentList460.KEY_TYPE, rankTypes.get(position).getVal());
            // 首页数据只传给第一个创建的页面
            if (firstLoad) {
                // A page created without KEY_DATA has no pendingData, so its loadFirstPage fetches
                // from the network instead.
                bundle.putParcelableArrayList(RankingFragmentList460.KEY_DATA, (ArrayList<ComicTypeOfGeneralItem>) comics);
                bundle.putBoolean(RankingFragmentList460.KEY_HAS_MORE, hasMore);
                firstLoad = false;
            }
            return Fragment.instantiate(getActivity(),
                    RankingFragmentList460.class.getName(), bundle);
        }

    }
}
