/*
 * Shows one of three account record lists in a toolbar screen: read coupons, coins or monthly
 * tickets. The page index comes from the fragment arguments. It selects the title, the request URL
 * and the adapter variant. The inherited list base drives loading through the overridden hooks and
 * parses replies as ConsumptionReturnData. Pull-to-refresh is on, load-more is off, and item taps
 * do nothing.
 */
package com.u17.comic.phone.fragments;

import android.os.Bundle;
import android.view.View;

import app.adapter.ConsumptionAdapter;

import com.u17.comic.phone.R;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.ApiUrls;
import com.u17.loader.entitys.ConsumptionReturnData;

public class AccountInfoFragment extends U17ToolBarRecyclerFragment {

    public static final String ACCOUNT_PAGE_INDEX_KEY = "account_page_index";
    /**
     * Defaults to 1, the coin tab, when the arguments lack the key.
     */
    private int pageIndex = 1;

    /**
     * Index values matched by getTitle and getRequestUrl, and passed to the adapter.
     */
    public static final int TAB_READ_COUPON = 0;
    public static final int TAB_COIN = 1;
    public static final int TAB_MONTHLY_TICKET = 2;


    protected HeaderFooterAdapter onCreateAdapter() {
        return createAdapter();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle!=null && bundle.containsKey(ACCOUNT_PAGE_INDEX_KEY))
        {
            // Read in onCreate. It must be set before createAdapter runs, because the adapter gets
            // the value at construction.
            pageIndex = bundle.getInt(ACCOUNT_PAGE_INDEX_KEY);
        }
    }

    @Override
    protected String getTitle() {
        // Three-way choice; any value other than 0 or 1 falls to the monthly-ticket title, so an
        // index of 5 shows "月票记录".
        if(pageIndex==TAB_READ_COUPON){
            return "阅读券记录";
        }else if(pageIndex==TAB_COIN){
            return "妖气币记录";
        }else{
            return "月票记录";
        }
    }



    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    /**
     * Same mapping as getTitle, so the title and the loaded list always match for a given index.
     */
    @Override
    protected String getRequestUrl() {
        if (pageIndex == TAB_READ_COUPON) {
            return ApiUrls.getReadCouponListUrl(getContext());
        } else if (pageIndex == TAB_COIN) {
            return ApiUrls.getCoinListUrl(getContext());
        } else {
            return ApiUrls.getMonthlyTicketListUrl(getContext());
        }
    }

    @Override
    protected int getToolbarId() {
        return R.id.tool_bar;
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
    protected Class<ConsumptionReturnData> getDataClass() {
        return ConsumptionReturnData.class;
    }


    /**
     * Left empty, so tapping a record has no effect.
     */
    @Override
    protected void onItemClick(View view, int position) {

    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    /**
     * No item decoration is added to the list.
     */
    @Override
    protected void initItemDecoration() {

    }

    /**
     * The adapter receives pageIndex and is built from the value read in onCreate.
     */
    protected ConsumptionAdapter createAdapter() {
        return new ConsumptionAdapter(getContext(), pageIndex);
    }
}
