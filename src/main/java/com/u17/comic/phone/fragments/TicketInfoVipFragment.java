/*
 * Shows the monthly ticket screen for VIP users on top of the shared toolbar-plus-recycler base
 * fragment. The fragment supplies that base class with its layout and view ids, request URL, data
 * class and adapter. It turns refresh on and load-more off. When loading starts, it inflates a
 * header holding the ticket count and expiry text and attaches it to the adapter. When the head
 * data arrives, onHeadLoaded fills that header with the user read in onCreate and the last day of
 * the current month. The toolbar background fades from transparent to opaque over the first 200dp
 * of scrolling. Status-bar styling is switched on in onCreate and off in onDestroyView when the
 * host is a MineSecondActivity.
 */
package com.u17.comic.phone.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.adapter.TicketInfoAdapter;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.MineSecondActivity;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.ApiUrls;
import com.u17.configs.UserManager;
import com.u17.loader.entitys.ConsumptionReturnData;
import com.u17.models.UserEntity;
import com.u17.utils.DensityUtils;

import java.util.Calendar;

public class TicketInfoVipFragment extends U17ToolBarRecyclerFragment {

    public static final String ARG_PAGE_INDEX = "account_page_index";
    public static final int PAGE_INDEX_0 = 0;
    public static final int PAGE_INDEX_1 = 1;
    public static final int PAGE_INDEX_2 = 2;
    /**
     * Stays PAGE_INDEX_1 unless the arguments contain ARG_PAGE_INDEX.
     */
    private int pageIndex = PAGE_INDEX_1;
    private UserEntity user;
    private TextView ticketNumberView, restTimeView;

    private MineSecondActivity mineActivity;
    /**
     * This is the scroll distance in pixels over which the toolbar goes from fully transparent to
     * fully opaque; onCreate sets it to 200dp.
     */
    private int scrollRange;

    @Override
    protected HeaderFooterAdapter createAdapter() {
        return createTicketAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof MineSecondActivity) {
            mineActivity = (MineSecondActivity) getActivity();
            mineActivity.applyStatusBarStyle(true);
        }
        if (getArguments() != null && getArguments().containsKey(ARG_PAGE_INDEX)) {
            pageIndex = getArguments().getInt(ARG_PAGE_INDEX);
        }
        // The user is read once here, and onHeadLoaded shows the ticket count from this object.
        user = UserManager.getCurrentUser();
        scrollRange = DensityUtils.dp2px(getContext(), 200);
    }

    @Override
    protected void initToolbar(View rootView) {
        super.initToolbar(rootView);
        toolbar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_EC8354));
        // With the colour set and alpha at 0, the toolbar starts invisible over the list's top.
        toolbar.getBackground().setAlpha(0);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // This is a running total of vertical scroll kept by this listener; it is built from
            // the dy deltas, not read from the list.
            int scrolledY = 0;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrolledY += dy;
                // The alpha is the scrolled fraction of scrollRange scaled to 0–255. For example,
                // with scrollRange at 600px and scrolledY at 300, it gives 0.5 × 255 = 127.5,
                // truncated to 127. The clamps below cover overshoot past scrollRange and negative
                // totals.
                int alpha = (int) (scrolledY / (float) scrollRange * 255);
                if (alpha < 0) {
                    alpha = 0;
                }
                if (alpha > 255) {
                    alpha = 255;
                }
                toolbar.getBackground().setAlpha(alpha);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Whenever the list cannot scroll further up, it is at its top, so the running
                // total is set back to zero there.
                if (!recyclerView.canScrollVertically(-1)) {
                    scrolledY = 0;
                }
            }
        });
    }

    @Override
    protected String getRequestUrl() {
        return ApiUrls.getTicketUrl(getContext());
    }

    @Override
    protected void loadMoreData() {

    }

    @Override
    protected void onLoadingStarted() {
        super.onLoadingStarted();
        // recyclerView is passed only so layout params are built; attachToRoot is false because
        // the adapter, not this call, adds the header.
        View ticketHead = LayoutInflater.from(getActivity()).inflate(R.layout.layout_recyclerview_ticket_head, recyclerView, false);
        ticketNumberView = (TextView) ticketHead.findViewById(R.id.tv_ticket_number);
        restTimeView = (TextView) ticketHead.findViewById(R.id.tv_ticket_rest_time);
        // The cast holds because createAdapter returns createTicketAdapter(); an override of that
        // factory must keep returning a TicketInfoAdapter.
        TicketInfoAdapter ticketAdapter = (TicketInfoAdapter) getAdapter();
        // onHeadLoaded writes to ticketNumberView and restTimeView, so it relies on this header
        // having been inflated first.
        ticketAdapter.setHeaderView(ticketHead);
    }


    @Override
    protected void onHeadLoaded(Object returnData) {
        super.onHeadLoaded(returnData);
        restTimeView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(restTimeView, View.VISIBLE);
        // 当前的年-月
        Calendar instance = Calendar.getInstance();
        int currentYear = instance.get(instance.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to get the usual 1–12 month.
        int currentMonth = instance.get(instance.MONTH) + 1;
        // 当前月份的天数
        int daysInMonth = DensityUtils.getDaysInMonth(currentYear, currentMonth);
        // %d does no zero padding, so month 3 prints as "-3-". The day is the month's last day, so
        // the expiry always falls at the end of the current month.
        String expiredTimeText = String.format("%d-%d-%d到期", currentYear, currentMonth, daysInMonth);
        restTimeView.setText(expiredTimeText);
        // 用户
        if (user != null) {
            ticketNumberView.setText(String.valueOf(user.getTicket()));
        }
    }

    @Override
    protected void loadFirstPage() {
        super.loadFirstPage();
    }

    @Override
    protected void onItemClick(View view, int position) {

    }

    @Override
    protected int getToolbarId() {
        return R.id.tool_bar;
    }

    @Override
    protected Class<ConsumptionReturnData> getDataClass() {
        return ConsumptionReturnData.class;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    /**
     * This is a factory that subclasses can override to supply a different adapter, as long as it
     * is still a TicketInfoAdapter, which the return type enforces.
     */
    protected TicketInfoAdapter createTicketAdapter() {
        return new TicketInfoAdapter(getContext());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_consumption;
    }

    @Override
    protected int getPageStateLayoutId() {
        return R.id.consumption_pageStateLayout;
    }

    @Override
    protected int getRefreshLayoutId() {
        return R.id.consumption_smartRefreshLayout;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.consumption_recycler_view;
    }

    @Override
    protected String getTitle() {
        return "我的月票";
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mineActivity != null) {
            mineActivity.applyStatusBarStyle(false);
        }
    }

}
