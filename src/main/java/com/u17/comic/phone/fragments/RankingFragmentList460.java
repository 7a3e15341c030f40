/*
 * Shows one ranking list inside the ranking pager and lets the user vote for a comic. The
 * superclass loads pages from getRequestUrl, but loadFirstPage can instead show comics handed in
 * through arguments. onDataPrepared merges cached ticket counts into each loaded page and re-ranks
 * it. On the Google channel, onDataFinished inserts an ad row at position 5 of the first page once
 * the ad starts. The fragment stays registered on EventBus from onCreate to onDestroy and reloads
 * the list when a RewardEvent arrives.
 */
package com.u17.comic.phone.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import app.adapter.RankingAdapter;
import app.callback.ValueCallback2;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import u17.basesplitcore.WebViewHelper;

import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.BasePayActivity;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.comic.phone.activitys.comicDetail.NewComicDetailActivity;
import com.u17.comic.phone.models.RewardEvent;
import com.u17.comic.phone.other.TicketCache;
import com.u17.commonui.recyclerView.DividerBuilders;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.commonui.recyclerView.VerticalDividerDecoration;
import com.u17.configs.AppConfig;
import com.u17.configs.ApiUrls;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.loader.entitys.ComicTypeOfGeneralItem;
import com.u17.loader.entitys.ComicTypeOfRankingRD;
import com.u17.utils.DensityUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RankingFragmentList460 extends U17RecyclerFragment {
    public static final String KEY_TYPE = "type";
    public static final String KEY_DATA = "data";
    public static final String KEY_HAS_MORE = "hasMore";

    private RankingAdapter adapter;
    private List<ComicTypeOfGeneralItem> pendingData;
    private int type;
    /**
     * Hides the superclass field of the same name; loadFirstPage copies it across through
     * super.hasMore.
     */
    private boolean hasMore;
    private View adView;

    protected HeaderFooterAdapter onCreateAdapter() {
        return createAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the subscriber lives as long as the
        // fragment.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            fromPage = getArguments().getString("from");
            // Defaults to 1 when the argument is missing; the value selects which ranking
            // getRequestUrl fetches.
            type = getArguments().getInt(KEY_TYPE, 1);
            // Null when the pager passed no prefetched data; loadFirstPage then fetches normally.
            pendingData = getArguments().getParcelableArrayList(KEY_DATA);
            hasMore = getArguments().getBoolean(KEY_HAS_MORE);
        }
        coverHeight = getResources().getDimensionPixelOffset(R.dimen.ranking_cover_height);
        coverWidth = AppConfig.coverWidth;
    }

    @Override
    protected void addBottomState() {
        super.addBottomState();
        // Swaps the empty view at the bottom of the list for a ranking-specific layout.
        bottomPageStateLayout.setEmptyResId(R.layout.layout_recycler_bottom_empty_ranking);
    }

    @Override
    protected void initViews(View fragmentRootLayout) {
        super.initViews(fragmentRootLayout);
    }

    //U17RecyclerFragment相关方法
    @Override
    protected Class<ComicTypeOfRankingRD> getDataClass() {
        return ComicTypeOfRankingRD.class;
    }

    protected RankingAdapter createAdapter() {
        // Kept in a field so loadFirstPage can fill it directly. The callback reacts only to the
        // vote button id.
        adapter = new RankingAdapter(getActivity(), coverWidth,
                coverHeight, new ValueCallback2() {
            @Override
            public void onValueChanged(int customId, Object t) {
                if (R.id.tv_vote == customId) {
                    ComicTypeOfGeneralItem gi = (ComicTypeOfGeneralItem) t;
                    onVoteClick(gi);
                }
            }
        });
        return adapter;
    }

    private void onVoteClick(ComicTypeOfGeneralItem gi) {
        // Without a logged-in user, the login screen opens with request code 4100 and the vote is
        // not carried out here.
        if (UserManager.getCurrentUser() == null) {
            LoginActivity.startLogin(this, 4100);
            return;
        }
        // Checks the network before the pay screen opens.
        if (!DensityUtils.isNetworkAvailable(AppConfig.getContext())) {
            showToast("三次元网络连接异常，请求主人连线~");
            return;
        }

        Bundle data = new Bundle();
        data.putInt("comic_id", gi.getComicId());
        data.putString("comic_name", gi.getName());
        data.putString("comic_author_name", gi.getAuthor());
        data.putString("from", fromPage);
        // Sends 11 as ui_tag along with the comic id, name, author and source page.
        data.putInt("ui_tag", 11);
        BasePayActivity.startPayFragmentWithBundle(this, data);
    }

    @Override
    protected void onLoadingStarted() {
        // A fresh header is inflated and set each time loading starts; passing false keeps it
        // unattached so the adapter places it.
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View header = inflater.inflate(R.layout.item_ranking_head, getRecyclerView(), false);
        ((RankingAdapter) getAdapter()).setHeaderView(header);
    }


    @Override
    protected void onItemClick(View v, int position) {
        if (getActivity() == null) {
            return;
        }

        ComicTypeOfGeneralItem gi = (ComicTypeOfGeneralItem) ((RankingAdapter) getAdapter()).getItem(position);
        if (gi == null) {
            return;
        }

        int comic_id = gi.getComicId();
        String comic_name = gi.getName();
        // Items with id 0 are not opened.
        if (comic_id != 0) {
            NewComicDetailActivity.startDetailWithSource(getActivity(), comic_id, "发现页排行", comic_name);
        }
    }

    @Override
    protected void initItemDecoration() {
        VerticalDividerDecoration decoration =
                DividerBuilders.verticalDividerBuilder(getActivity())
                        .setTypeDividerRes(1, R.drawable.shape_general_comic_list_decoration)
                        .build();
        getRecyclerView().addItemDecoration(decoration);
    }

    @Override
    protected String getRequestUrl() {
        return ApiUrls.rankComicListV46Url(type);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ranking_list_460;
    }

    @Override
    protected int getPageStateLayoutId() {
        return R.id.pageStateLayout;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.recyclerView;
    }

    @Override
    protected int getRefreshLayoutId() {
        return R.id.smartRefreshLayout;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    /**
     * The empty body means nothing extra happens when a pull to refresh begins.
     */
    @Override
    protected void onRefreshStarted(RefreshLayout request) {

    }

    @Override
    protected void onDataFinished() {
        if (getActivity() == null || getActivity().isFinishing() || !isAdded() || returnData == null) {
            return;
        }

        // 首页数据超过5条时在第5条位置插入广告
        if (AppConfig.isGoogleChannel && currentPage == getStartPage()
                && ((RankingAdapter) getAdapter()).getItems().size() > 5 && !hasAdItem()) {
            // The ad view is created here, but its row is added only when the listener's onStart
            // fires.
            WebViewHelper googleAdsCreator = AppConfig.getApplication().getGoogleAdsCreator();
            adView = googleAdsCreator.createView(getActivity(), getResources().getString(R.string.admob_subpage_unit_id));
            googleAdsCreator.addListener(new u17.basesplitcore.ProgressListener() {
                @Override
                public void onStart() {
                    // The listener may fire after the fragment is gone, or more than once, so it
                    // checks again for the activity, the fragment and an existing ad row.
                    if (getActivity() == null || getActivity().isFinishing() || isDetached() || hasAdItem()) {
                        return;
                    }
                    // A blank item flagged as an ad goes in at index 5, and the ad view is handed
                    // to the adapter. With 8 items, the item that was at index 5 moves to index 6.
                    ComicTypeOfGeneralItem adItem = new ComicTypeOfGeneralItem();
                    adItem.setAd(true);
                    ((RankingAdapter) getAdapter()).getItems().add(5, adItem);
                    ((RankingAdapter) getAdapter()).setHeaderView3(adView);
                    ((RankingAdapter) getAdapter()).onItemInserted(5);
                }

                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

    private boolean hasAdItem() {
        // getItem(5) returns null when there is no sixth item, and that counts as no ad.
        ComicTypeOfGeneralItem item = (ComicTypeOfGeneralItem) ((RankingAdapter) getAdapter()).getItem(5);
        return item != null ? item.isAd() : false;
    }

    @Override
    protected void loadFirstPage() {
        // 首页优先使用外部传入的数据
        if (!CommonUtil.isEmptyList(pendingData) && currentPage == getStartPage()) {
            // This path skips super.loadFirstPage(), so the header and footer are set up here.
            onLoadingStarted();
            // Adds the bottom state only once, because bottomPageStateLayout stays set after the
            // first call.
            if (isLoadMoreEnabled() && bottomPageStateLayout == null) {
                addBottomState();
            }
            currentPage = getStartPage();
            // The paging code reads the superclass field, so the argument value is written there
            // to say whether more pages exist.
            super.hasMore = hasMore;
            adapter.setItems(pendingData);
            pageStateLayout.showContent();
            // Cleared so that a later refresh goes through super.loadFirstPage and the network.
            pendingData = null;
        } else {
            super.loadFirstPage();
        }
    }

    @Override
    protected void onDataPrepared() {
        super.onDataPrepared();
        // Each loaded page gets the same merge the pager applies; without a list or a time cache
        // key nothing changes.
        if (returnData == null
                || CommonUtil.isEmptyList(((ComicTypeOfRankingRD) returnData).getList())
                || TextUtils.isEmpty(((ComicTypeOfRankingRD) returnData).getTimeCache())) {
            return;
        }

        // The first time a time cache key appears, the list is stored as the baseline and the
        // server ranks are kept.
        if (TicketCache.getInstance().isNotCached(((ComicTypeOfRankingRD) returnData).getTimeCache())) {
            TicketCache.getInstance().saveTimeCache(((ComicTypeOfRankingRD) returnData).getList(),
                    ((ComicTypeOfRankingRD) returnData).getTimeCache());
            return;
        }

        TicketCache.getInstance().appendTickets(((ComicTypeOfRankingRD) returnData).getList());

        for (ComicTypeOfGeneralItem item : ((ComicTypeOfRankingRD) returnData).getList()) {
            int ticket = TicketCache.getInstance().getTicket(item.getComicId());
            // Only a positive cached count replaces the server's week ticket, and such items are
            // marked for local caching.
            if (ticket > 0) {
                item.setWeek_ticket(ticket);
                item.setNeedLocalCache(true);
            }
        }

        WeekTicketComparator comparator = new WeekTicketComparator();
        Collections.sort(((ComicTypeOfRankingRD) returnData).getList(), comparator);
        // Dense ranks after the descending sort: tickets 90, 70, 70, 10 give ranks 1, 2, 2, 3.
        int rank = 1;
        int tickets = ((ComicTypeOfRankingRD) returnData).getList().get(0).getWeek_ticket();
        for (ComicTypeOfGeneralItem item : ((ComicTypeOfRankingRD) returnData).getList()) {
            if (item.getWeek_ticket() < tickets) {
                rank++;
                tickets = item.getWeek_ticket();
            }
            item.setRank(rank);
        }
    }

    class WeekTicketComparator implements Comparator {

        @Override
        public int compare(Object t, Object t1) {

            return compareWeekTicket((ComicTypeOfGeneralItem) t, (ComicTypeOfGeneralItem) t1);
        }

        /**
         * Orders by week ticket, highest first; a null on either side compares equal.
         */
        public int compareWeekTicket(ComicTypeOfGeneralItem x, ComicTypeOfGeneralItem y) {
            if (x == null || y == null) {
                return 0;
            }

            return x.getWeek_ticket() == y.getWeek_ticket() ? 0 : (x.getWeek_ticket() < y.getWeek_ticket()) ? 1 : -1;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandNewTicketAndReward(RewardEvent event) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // A new ticket or reward changes the counts, so the list reloads through the refresh
        // layout. Events that arrive after the activity starts finishing are ignored.
        refreshLayout.autoRefresh();
    }
}
