/*
 * Supplies U17RecyclerFragment with everything it needs for the coin recharge record list: the
 * request URL, the CoinRecordReturnData response class, a CoinRecordAdapter, a divider, the layout
 * and view ids, and refresh and load-more both turned on. The spend record page uses the same
 * layout, ids and response class. It differs only in the log type passed to the URL builder and in
 * the adapter argument.
 */
package com.u17.comic.phone.fragments;

import android.view.View;

import app.adapter.CoinRecordAdapter;

import com.u17.comic.phone.R;
import com.u17.commonui.recyclerView.DividerBuilders;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.commonui.recyclerView.VerticalDividerDecoration;
import com.u17.configs.ApiUrls;
import com.u17.loader.entitys.CoinRecordReturnData;

public class CoinRechargeRecordFragment extends U17RecyclerFragment {
    @Override
    protected HeaderFooterAdapter createAdapter()
    {
        return createRecordAdapter();
    }

    @Override
    protected String getRequestUrl()
    {
        // Log type 1 requests recharge records, and the spend page passes 2 to the same builder.
        return ApiUrls.coinLogDifferenceUrl(getActivity(), 1);
    }

    @Override
    protected boolean isLoadMoreEnabled()
    {
        return true;
    }

    @Override
    protected void onItemClick(View v, int position)
    {

    }

    @Override
    protected Class<CoinRecordReturnData> getDataClass()
    {
        return CoinRecordReturnData.class;
    }

    protected CoinRecordAdapter createRecordAdapter()
    {
        // The second argument is 0 here and 1 on the spend page, and it is the only difference
        // between the two pages' adapters.
        return new CoinRecordAdapter(getActivity(), 0);
    }

    @Override
    protected void initItemDecoration()
    {
        // Registers the default vertical divider drawable for item view type 1.
        VerticalDividerDecoration verticalRuleDecoration = DividerBuilders.verticalDividerBuilder(getActivity())
                .setTypeDividerRes(1, R.drawable.shape_recycler_vertical_default_decoration)
                .build();
        getRecyclerView().addItemDecoration(verticalRuleDecoration);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.layout_fragment_coupon1;
    }

    @Override
    protected int getPageStateLayoutId()
    {
        return R.id.user_message_pageStateLayout;
    }

    @Override
    protected int getRefreshLayoutId()
    {
        return R.id.comicListSmartRefreshLayout;
    }

    @Override
    protected int getRecyclerViewId()
    {
        return R.id.comicListRecyclerView;
    }

    @Override
    protected boolean isRefreshEnabled()
    {
        return true;
    }




}
