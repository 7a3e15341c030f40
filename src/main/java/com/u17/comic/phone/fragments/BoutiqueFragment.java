/*
 * Fragment that shows a single, non-paged list of comic sections loaded from the boutique URL as
 * BoutiqueReturnData, with pull-to-refresh but no load-more. Its header holds an auto-scrolling ad
 * banner and a notice bar, and a footer is shown only when the stored activity flag is on.
 * onHeadDataLoaded creates headView and adsIndicator and keeps them for later refreshes.
 * refreshNotice only changes the notice once headView exists, and onResume/onPause start and stop
 * the banner only once adsIndicator exists.
 */
package com.u17.comic.phone.fragments;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.ComicDetailActivity;
import com.u17.comic.phone.adapters.BoutiqueRecyclerViewAdapter;
import com.u17.comic.phone.custom_ui.U17DefaultInfiniteIndicator;
import com.u17.comic.phone.dialog.NoNetworkDialog;
import com.u17.commonui.InfiniteIndicator.RecyclingPagerAdapter;
import com.u17.commonui.recyclerView.HFRecyclerViewAdapter;
import com.u17.commonui.recyclerView.ItemDecorations;
import com.u17.commonui.recyclerView.OnRecyclerViewScrollListener;
import com.u17.commonui.recyclerView.VerticalItemDecoration;
import com.u17.configs.DataTypeUtils;
import com.u17.configs.SPHelper;
import com.u17.configs.U17AppCfg;
import com.u17.configs.U17NetCfg;
import com.u17.loader.entitys.AD;
import com.u17.loader.entitys.BoutiqueComicItem_1x1;
import com.u17.loader.entitys.BoutiqueComicListItem;
import com.u17.loader.entitys.BoutiqueReturnData;
import com.u17.loader.entitys.Page;
import com.u17.loader.entitys.U17Map;
import com.u17.utils.ContextUtil;
import com.u17.utils.GoToHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

/**
 * 精品铺子
 */
public class BoutiqueFragment extends U17RecyclerFragment {

    /**
     * 七年活动的标识  true 打开
     */
    private boolean sevenYearActivity = false;

    /**
     * Inflated once by onHeadDataLoaded and reused on each refresh; refreshNotice does nothing
     * while it is null.
     */
    private View headView;
    private U17DefaultInfiniteIndicator adsIndicator;
    /**
     * Looked up together by bindNotice on first use; refreshNotice may find them still null if no
     * notice was ever bound.
     */
    private LinearLayout noticeLayout;
    private TextView noticeText;
    private int scrollThreshold; // 停止滚动时距底部小于该距离(100dp)，就滚到最后一项

    @Override
    protected HFRecyclerViewAdapter createAdapter() {
        return newBoutiqueAdapter();
    }

    @Override
    protected void initViews(View view) {
        // Read before super.initViews, so the flag already holds its stored value while the
        // superclass sets up the views.
        sevenYearActivity = SPHelper.getBoolean("seven_year_activity", false);
        super.initViews(view);
        // Computed after the superclass setup, from the application context so no Activity is
        // kept.
        scrollThreshold = ContextUtil.dip2px(getActivity().getApplicationContext(), 100);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_boutique;
    }

    @Override
    protected int getPageStateLayoutId() {
        return R.id.main_boutique_loadingLayout;
    }

    @Override
    protected int getRefreshLayoutId() {
        return R.id.main_boutique_ptr;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.boutique_recyclerView;
    }

    @Override
    protected String getRequestUrl() {
        return U17NetCfg.getBoutiqueUrl();
    }

    @Override
    protected Class<BoutiqueReturnData> getDataClass() {
        return BoutiqueReturnData.class;
    }

    protected BoutiqueRecyclerViewAdapter newBoutiqueAdapter() {
        return new BoutiqueRecyclerViewAdapter(getActivity());
    }

    @Override
    protected void initItemDecoration() {
        // Types 1 to 3 and 5 to 9 share the same head divider drawable; type 4 has no drawable
        // added here.
        VerticalItemDecoration verticalItemDecoration = ItemDecorations.vertical(getActivity())
                .addTypeDrawable(1, R.drawable.shape_boutique_recycler_vertical_type_head)
                .addTypeDrawable(2, R.drawable.shape_boutique_recycler_vertical_type_head)
                .addTypeDrawable(3, R.drawable.shape_boutique_recycler_vertical_type_head)
                .addTypeDrawable(5, R.drawable.shape_boutique_recycler_vertical_type_head)
                .addTypeDrawable(6, R.drawable.shape_boutique_recycler_vertical_type_head)
                .addTypeDrawable(7, R.drawable.shape_boutique_recycler_vertical_type_head)
                .addTypeDrawable(8, R.drawable.shape_boutique_recycler_vertical_type_head)
                .addTypeDrawable(9, R.drawable.shape_boutique_recycler_vertical_type_head)
                .build();
        // The decoration is added to the list view itself, so calling this a second time would add
        // a second decoration.
        recyclerView.addDecoration(verticalItemDecoration);
    }

    @Override
    protected void onItemClick(View view, int position) {
        // Skips clicks that arrive after the fragment has left its Activity, because every branch
        // below needs it.
        if (getActivity() == null) return;
        BoutiqueComicListItem boutiqueComicListItem = ((BoutiqueRecyclerViewAdapter) adapter).getItem(position);
        if (boutiqueComicListItem == null) return;
        // Only items with comic type 2 react to a click; all other types are ignored.
        if (boutiqueComicListItem.getComicType() == 2) {
            if (!ContextUtil.isNetConnected(getActivity())) {
                new NoNetworkDialog(getActivity()).show();
                return;
            }
            // Opens the first comic of the item's list. The cast assumes type-2 items always hold
            // a BoutiqueComicItem_1x1 at index 0.
            BoutiqueComicItem_1x1 freeComicItem = (BoutiqueComicItem_1x1) boutiqueComicListItem.getBoutiqueComicItemList().get(0);
            if (freeComicItem == null) {
                return;
            }
            int comicId = freeComicItem.getComicId();
            // A comic id of 0 is treated as missing, so nothing opens.
            if (comicId == 0) {
                return;
            }
            ComicDetailActivity.start(getActivity(), comicId, null, -1, "homepage");
            MobclickAgent.onEvent(getActivity(), "home_page_boutique_free_V3");
        }
    }


    @Override
    protected void onHeadDataLoaded(int loadingType, Object data) {
        if (data == null) {
            return;
        }
        // Unchecked cast: the header data is taken to be the list of banner ads.
        List<AD> adsList = (List) data;
        if (headView == null) {
            headView = LayoutInflater.from(getActivity()).inflate(R.layout.main_boutique_item_type_head, recyclerView, false);
        }
        if (adsIndicator == null) {
            adsIndicator = (U17DefaultInfiniteIndicator) headView.findViewById(R.id.main_boutique_ads);
        }
        // The same ratio is used below for the banner height, e.g. a 1080 px wide screen gives
        // (int)(0.46666667 × 1080) = 504 px.
        adsIndicator.setInfiniteIndicatorImageRatio(0.46666667F);
        // Listener, timing and ads are set again on every load, so a refresh replaces the previous
        // ad list on the reused view.
        adsIndicator.setOnPageClickListener(new RecyclingPagerAdapter.OnPageClickListener() {
            @Override
            public void onPageClick(int position, Page page) {
                if (!ContextUtil.isNetConnected(getActivity())) {
                    new NoNetworkDialog(getActivity()).show();
                    return;
                }
                AD ad = (AD) page;
                openAd(ad);
            }
        });
        adsIndicator.getLayoutParams().height = (int) (0.46666667F * ContextUtil.getScreenWidth(getActivity()));
        adsIndicator.setInterval(3000);
        adsIndicator.setScrollDurationFactor(3);
        adsIndicator.setAdList(adsList);
        adsIndicator.setCustomIndicator();


        ((BoutiqueRecyclerViewAdapter) adapter).setHeaderView(headView);
    }

    /**
     * Navigates only when the ad has a non-empty key/value map list; without one, the tap does
     * nothing and no analytics event is sent.
     */
    private void openAd(AD ad) {
        String cover = ad.getCover();
        List<U17Map> adMapList = ad.getMapList();
        if (!DataTypeUtils.isEmpty(adMapList)) {
            HashMap<String, String> adParams = new HashMap<>();
            for (int i = 0, size = adMapList.size(); i < size; i++) {
                U17Map u17Map = adMapList.get(i);
                // If keys repeat, the later entry overwrites the earlier one.
                adParams.put(u17Map.getKey(), u17Map.getVal());
            }
            // Only link types 5 and 2 also get the ad cover as a "cover" parameter.
            if (ad.getLinkType() == 5 || ad.getLinkType() == 2) {
                adParams.put("cover", cover);
            }
            GoToHelper.goTo(getActivity(), ad.getLinkType(), adParams);
            HashMap<String, String> map = new HashMap<>();
            // The id is turned into a string for the analytics event parameters.
            map.put("u17_id", ad.getId() + "");
            MobclickAgent.onEvent(getContext(), "home_page_boutique_head_gallery_V3", map);
        }
    }

    /**
     * Click listeners are set again on each call, so the notice that was bound last is the one
     * that opens.
     */
    private void bindNotice(View headView, final AD notice) {
        // Both views are looked up together the first time only; later calls reuse the cached
        // references.
        if (noticeLayout == null && noticeText == null) {
            noticeLayout = (LinearLayout) headView.findViewById(R.id.main_boutique_notice);
            noticeText = (TextView) noticeLayout.findViewById(R.id.main_boutique_notice_text);
        }
        noticeText.setText(notice.getContent());
        noticeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ContextUtil.isNetConnected(getActivity())) {
                    new NoNetworkDialog(getActivity()).show();
                    return;
                }
                openAd(notice);
            }
        });
        noticeLayout.findViewById(R.id.main_boutique_notice_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticeLayout.setVisibility(View.GONE);
                // Stores the next-day time; refreshNotice keeps the bar hidden until the current
                // time is past this value.
                U17AppCfg.getInstance().setNoticeCloseTime(DataTypeUtils.getNextDayTime());
            }
        });
    }

    @Override
    protected void onFootDataLoaded(int loadingType, Object data) {
        // Without the flag no footer is set, so the list ends at its last item.
        if (sevenYearActivity) {
            if (footView == null) {
                // The footer is inflated once and then reused.
                footView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.layout_boutique_foot_happy_seven_year, getRecyclerView(), false);
            }
            ((BoutiqueRecyclerViewAdapter) getAdapter()).setFooterView(footView);
        }
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        // The whole list arrives in one response, so there are no further pages to load.
        return false;
    }

    @Override
    protected void refreshNotice() {
        // Needs a completed load, since the notice comes from the response.
        if (returnData == null) return;
        AD notice = ((BoutiqueReturnData) returnData).getNotice();
        // A notice counts as absent when it is null, has a negative id or has empty content, and
        // then the bar is hidden.
        if (notice == null || notice.getId() < 0 || TextUtils.isEmpty(notice.getContent())) {
            if (noticeLayout != null && noticeLayout.getVisibility() != View.GONE) {
                noticeLayout.setVisibility(View.GONE);
            }
            return;
        }
        // The notice views live in the header, so nothing is shown before onHeadDataLoaded has
        // built it.
        if (headView == null) return;
        // Shows the notice only after the close time set by the close button has passed.
        if (System.currentTimeMillis() > U17AppCfg.getInstance().getNoticeCloseTime()) {
            bindNotice(headView, notice);
            noticeLayout.setVisibility(View.VISIBLE);
        } else {
            if (noticeLayout != null && noticeLayout.getVisibility() != View.GONE)
                noticeLayout.setVisibility(View.GONE);
        }

    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected boolean isSevenYearActivity() {
        return sevenYearActivity;
    }

    @Override
    protected OnRecyclerViewScrollListener createScrollListener() {
        return new OnRecyclerViewScrollListener(OnRecyclerViewScrollListener.LAYOUT_MANAGER_TYPE.LINEAR) {
            @Override
            public void onScrollStateChange(RecyclerView recyclerView, int newState) {
                super.onScrollStateChange(recyclerView, newState);
                // Runs only once scrolling has stopped, so the list is not moved while the user is
                // still dragging.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 监听滚动到底部时ContentHeight-ContentTopY-ContentHeight(actualVisibleHeight)
                    int scrollOffset = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent() -
                            recyclerView.computeVerticalScrollOffset();
                    // Example: range 5000, extent 1800, offset 2950 leaves 250 px below the view;
                    // if that is under scrollThreshold, the list jumps to the last data item.
                    if (scrollOffset < scrollThreshold) {
                        // Offset 0 puts the item's top at the list's top edge; near the end the layout
                        // manager then settles on the end of the list, so the last item is in view.
                        layoutManager.scrollToPositionWithOffset(((BoutiqueRecyclerViewAdapter) adapter).getDataCount() - 1, 0);
                    }
                }
            }
        };
    }

    /**
     * Set by onFootDataLoaded; it stays null while the activity flag is off.
     */
    private ViewGroup footView;

    @Override
    public void onResume() {
        super.onResume();
        // Null until the head data has loaded; the banner starts scrolling again whenever the
        // fragment becomes visible.
        if (adsIndicator != null) {
            adsIndicator.startScroll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adsIndicator != null) {
            // Stops the auto-scroll while the fragment is not visible.
            adsIndicator.stopScroll();
        }
    }

}
