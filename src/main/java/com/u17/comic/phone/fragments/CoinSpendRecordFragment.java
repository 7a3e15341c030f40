/*
 * Supplies U17RecyclerFragment with everything it needs for the coin spend record list, with
 * refresh and load-more both turned on. It uses the same response class, layout and view ids as
 * the recharge page. Only the log type sent to the URL builder (2) and the adapter argument (1)
 * differ.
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

public class CoinSpendRecordFragment extends U17RecyclerFragment {
    @Override
    protected HeaderFooterAdapter createAdapter()
    {
        return createRecordAdapter();
    }

    @Override
    protected String getRequestUrl()
    {
        // Log type 2 requests spend records, and the recharge page passes 1.
        return ApiUrls.coinLogDifferenceUrl(getActivity(), 2);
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
        // The second argument is 1 here and 0 on the recharge page, and it is what distinguishes
        // the two pages' adapters.
        return new CoinRecordAdapter(getActivity(), 1);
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
        // This layout must contain the page-state, refresh and recycler ids returned by the
        // methods below.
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
