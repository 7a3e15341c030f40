/*
 * Shows a screen for giving gifts to one comic. It has a header with the comic's cover, name,
 * weekly counts and rank, and below it a two-tab pager for monthly tickets and other gifts.
 * loadData fetches a GiftPreData for the comic id in the arguments, copies the user's coin and
 * ticket balances onto the current user and fills the header through bindHeader. The first
 * successful load builds the pager adapter; later loads post the new data on the default EventBus
 * as a GiftPreHolder instead. Switching tabs rewrites the header from the last loaded data. A pull
 * to refresh, a tap on the error view or a PayEvent each start a fresh load.
 */
package com.u17.comic.phone.fragments;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.u17.loader.imageloader.ImageRequest;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.BasePayActivity;
import com.u17.comic.phone.activitys.ClassifyActivity;
import com.u17.comic.phone.custom_ui.GiftViewPager;
import com.u17.comic.phone.dialog.GiftDetailDialog;
import com.u17.comic.phone.fragments.gift.GiftPreHolder;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.pageState.PageStateLayout;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.GiftPreData;
import com.u17.utils.event.PayEvent;
import com.u17.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 已废弃
 */
@Deprecated
public class GiftFragment extends BaseFragment implements TabLayout.OnTabSelectedListener {
    /**
     * Argument key for the starting page: a value of 1 opens the pager on its second page after
     * the first load, and any other value keeps the first page.
     */
    public static final String SELECT_PAGE_KEY = "select_page";
    private View rootView;
    private TabLayout tabLayout;
    /**
     * Read from the "comic_id" argument in onCreateView and used to build the request URL on every
     * load.
     */
    private int comicId;

    private TextView comicNameView;
    private U17DraweeView coverView;
    private TextView weekTicketView;
    private TextView ticketDescView;
    private TextView ticketRankView;
    private TextView rankTitleView;
    private TextView rankDescView;

    private GiftViewPager viewPager;
    private GiftPagerAdapter pagerAdapter;

    private SmartRefreshLayout refreshLayout;
    private PageStateLayout pageStateLayout;
    /**
     * Last successful response; it is null until the first load succeeds, and the header, tab
     * handler and click listeners all read from it.
     */
    private GiftPreData giftData;
    private int selectedPage;
    /**
     * 0 means the ticket tab and 1 the gift tab; it is set by onTabSelected and read by
     * bindHeader, so a reload keeps the header matching the selected tab.
     */
    private int tabType;
    private NestedScrollView scrollView;
    private BasePayActivity activity;
    /**
     * Pixel value of 210dp, the vertical position the scroll view jumps to after each successful
     * load.
     */
    private int scrollOffset;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole lifetime and unregistered in onDestroy, so
        // paySuccess can receive events.
        EventBus.getDefault().register(this);
        // The cast requires a BasePayActivity host; any other host throws ClassCastException here.
        activity = ((BasePayActivity)getContext());
        // Arguments must be set before creation, because getArguments() is dereferenced directly
        // here and in onCreateView.
        selectedPage = getArguments().getInt(SELECT_PAGE_KEY, 0);
        scrollOffset = DensityUtils.dpToPx(getContext(), 210);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be assigned first, because initToolbar and findView both read it.
        rootView = inflater.inflate(R.layout.fragment_gift, container, false);
        initToolbar();
        viewPager = (GiftViewPager) findView(R.id.id_gift_view_pager);
        tabLayout = (TabLayout) findView(R.id.id_tab_layout);
        // The tabs are linked before the pager has an adapter; the TabLayout picks up the adapter
        // and its page titles when loadData sets it later.
        tabLayout.setupWithViewPager(viewPager);
        pageStateLayout = (PageStateLayout) findView(R.id.id_gift_page_state_layout);
        comicId = getArguments().getInt("comic_id");
        pageStateLayout.setErrorOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                loadData();
            }
        });
        coverView = (U17DraweeView) findView(R.id.iv_comic_cover);
        comicNameView = (TextView) findView(R.id.tv_comic_name);
        weekTicketView = (TextView) findView(R.id.tv_week_ticket);
        ticketDescView = (TextView) findView(R.id.tv_week_ticket_sub);
        ticketRankView = (TextView) findView(R.id.tv_ticket_rank);
        rankTitleView = (TextView) findView(R.id.tv_rank_title);
        rankDescView = (TextView) findView(R.id.tv_rank_desc);
        // setFlags replaces all paint flags, anti-aliasing included, which is why the next line
        // turns anti-aliasing back on.
        rankDescView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        rankDescView.getPaint().setAntiAlias(true);
        scrollView = ((NestedScrollView) findView(R.id.csv_gift));
        refreshLayout = (SmartRefreshLayout) findView(R.id.srl_gift);
        // Only pull-to-refresh is used; loading more and overscroll bounce are turned off.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout listRequest) {
                loadData();
            }
        });
        // Before the first load giftData is null, so a tab change at that point only records
        // tabType.
        tabLayout.addOnTabSelectedListener(this);
        loadData();
        return rootView;
    }

    /**
     * The back arrow finishes the host activity unless it is already finishing.
     */
    private void initToolbar() {
        if (activity != null) {
            Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
            toolbar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
            activity.initToolbar(toolbar, getString(R.string.toolbar_title_give_gift), R.mipmap.icon_skin_back);
            toolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.colorTitle));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (activity != null && !activity.isFinishing()) {
                        activity.finish();
                    }
                }
            });
        }
    }

    /**
     * Only page 1 is handled, and this runs just once, right after the adapter is first attached.
     */
    private void selectInitialPage() {
        if (selectedPage == 1) {
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * Returns at once if the fragment is not attached. Both callbacks check isAdded again because
     * the response can arrive after the fragment has been detached.
     */
    public void loadData() {
        if (!isAdded()) return;
        pageStateLayout.showLoading();
        ResponseLoaderFactory.createLoader(activity, ApiUrls.getGiftPreDataUrl(activity, comicId), GiftPreData.class).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<GiftPreData>() {
            @Override
            public void onSuccess(GiftPreData data) {
                if (!isAdded()) return;
                // Closes the pull-to-refresh indicator only when the load came from a pull; loads
                // started from the error view or by a payment are not refreshing.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
                // The balances are copied only when a user is logged in.
                if (UserManager.getUser() != null) {
                    UserManager.getUser().setCoin(data.userCoin);
                    UserManager.getUser().setTicket(data.userTicket);
                }
                giftData = data;
                bindHeader();
                // The first success creates the pages with this data; later reloads keep the same
                // pages and hand them the new data through a GiftPreHolder event.
                if (viewPager.getAdapter() != null) {
                    EventBus.getDefault().post(new GiftPreHolder(data));
                } else {
                    pagerAdapter = new GiftPagerAdapter(getChildFragmentManager(), data);
                    viewPager.setAdapter(pagerAdapter);
                    selectInitialPage();
                }
                // Posted so the scroll and the switch to the content state run on a later pass of
                // the main thread, after the views updated above.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(0, scrollOffset);
                        pageStateLayout.showContent();
                    }
                });


            }

            @Override
            public void onError(int code, String msg) {
                if (!isAdded()) return;
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
                // The error code decides which error state is shown; the error view's click
                // listener calls loadData again.
                pageStateLayout.handleErrorCode(code);
            }
        }, activity);
    }

    /**
     * Fills the header for the current tabType from giftData; other tabType values change only the
     * click listeners. The listeners are created again on every call and read giftData when they
     * are clicked, so they always use the latest data.
     */
    private void bindHeader() {
        if (tabType == 0) {
            comicNameView.setText(giftData.comicName);
            weekTicketView.setText("本周月票数 " + giftData.ticket_num);
            if (!TextUtils.isEmpty(giftData.cover)) {
                // The cover is requested at 189dp; an empty cover URL skips the request and leaves
                // the previous image in place.
                ImageRequest request = new ImageRequest(giftData.cover, DensityUtils.dpToPx(activity, 189), AppConfig.COVER_IMAGE_CONFIG);
                AbstractDraweeController controller = coverView.getControllerBuilder().setImageRequest(request).setTapToRetryEnabled(false).setAutoPlayAnimations(true).build();
                coverView.setController(controller);
            }
            ticketDescView.setText(giftData.ticket_desc);
            ticketRankView.setText(giftData.ticket_rank);
        } else if (tabType == 1) {
            weekTicketView.setText("本周礼物值 " + giftData.gift_worth);
            ticketDescView.setText("点击查看礼物详情");
            // Shows the detail icon to the right of the text with a 6dp gap and makes the text
            // tappable to open the gift detail dialog.
            Drawable externalDrawable = getResources().getDrawable(R.mipmap.icon_gift_detial);
            ticketDescView.setCompoundDrawablesWithIntrinsicBounds(null, null, externalDrawable, null);
            ticketDescView.setCompoundDrawablePadding(DensityUtils.dpToPx(getContext(), 6));
            ticketDescView.setClickable(true);
            ticketRankView.setText(giftData.gift_rank);
            rankTitleView.setText("本周礼物排名");
            rankDescView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(rankDescView, View.GONE);
        }

        ticketDescView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Builds the dialog from gift_total_list of the data loaded when the tap happens.
                GiftDetailDialog dialog = new GiftDetailDialog(activity, giftData.gift_total_list);
                dialog.show();
            }
        });
        rankDescView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Bundle bundle = new Bundle();
                // rank_type is turned into a zero-based page index; for example, rank_type 2 opens
                // ranking page 1.
                bundle.putInt("page_index", giftData.rank_type - 1);
                ClassifyActivity.launchRanking(getActivity(), bundle);
            }
        });
    }

    /**
     * Called on the main thread after a payment, so that balances, counts and ranks are loaded
     * again; it is ignored when the fragment is not attached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paySuccess(PayEvent event) {
        if (!isAdded()) return;
        loadData();
    }

    /**
     * Searches the inflated root view, so it only works after onCreateView has assigned rootView.
     */
    public View findView(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The position is stored before the null check, so the first bindHeader after loading uses
        // a tab picked while the data was still loading.
        tabType = tab.getPosition();
        if (giftData == null) {
            return;
        }
        if (tab.getPosition() == 0) {
            tabType = 0;
            weekTicketView.setText("本周月票数 " + giftData.ticket_num);
            // rank_type 0 shows plain ticket_desc and hides the ranking link. A positive value
            // wraps ticket_desc in a prefix and a comma and shows the link. A negative value
            // leaves both views unchanged.
            if (giftData.rank_type == 0) {
                ticketDescView.setText(giftData.ticket_desc);
                rankDescView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(rankDescView, View.GONE);
            } else if (giftData.rank_type > 0) {
                ticketDescView.setText("已入围" + giftData.ticket_desc + "，");
                rankDescView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(rankDescView, View.VISIBLE);
            }
            // Clears the icon and the clickability that the gift tab branch adds.
            ticketDescView.setCompoundDrawables(null, null, null, null);
            ticketDescView.setClickable(false);
            ticketRankView.setText(giftData.ticket_rank);
            rankTitleView.setText("当前排名");
        } else {
            // Any position other than 0 is treated as the gift tab.
            tabType = 1;
            weekTicketView.setText("本周礼物值 " + giftData.gift_worth);
            ticketDescView.setText("点击查看礼物详情");
            Drawable externalDrawable = getResources().getDrawable(R.mipmap.icon_gift_detial);
            ticketDescView.setCompoundDrawablesWithIntrinsicBounds(null, null, externalDrawable, null);
            ticketDescView.setCompoundDrawablePadding(DensityUtils.dpToPx(getContext(), 6));
            ticketDescView.setClickable(true);
            ticketRankView.setText(giftData.gift_rank);
            rankTitleView.setText("本周礼物排名");
            rankDescView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(rankDescView, View.GONE);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Holds two fixed pages, tickets then other gifts. They are built once in the constructor, and
     * getItem returns these same instances.
     */
    public class GiftPagerAdapter extends FragmentPagerAdapter {
        GiftPreData preData;
        List<Fragment> fragments;

        GiftPagerAdapter(FragmentManager fm, GiftPreData data) {
            super(fm);
            preData = data;
            fragments = new ArrayList<>();
            // getArguments() returns this fragment's own Bundle. The loaded data is put into it
            // under "gift_pre_data", and both pages receive that same Bundle object.
            Bundle args = getArguments();
            args.putParcelable("gift_pre_data", preData);
            TicketGiftFragment ticketGiftFragment = new TicketGiftFragment();
            ticketGiftFragment.setArguments(args);
            // Only the ticket page is given a reference to the pager.
            ticketGiftFragment.setViewPager(viewPager);
            OtherGiftFragment otherGiftFragment = new OtherGiftFragment();
            otherGiftFragment.setArguments(args);
            fragments.add(ticketGiftFragment);
            fragments.add(otherGiftFragment);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null for an empty list or for positions past its end.
            if (CommonUtil.isEmptyList(fragments)) return null;
            if (position < fragments.size()) {
                return fragments.get(position);
            } else {
                return null;
            }
        }

        @Override
        public int getCount() {
            // Fixed at two, matching the page list and the two titles.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return "月票";
            } else if (position == 1) {
                return "礼物";
            }
            return null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
