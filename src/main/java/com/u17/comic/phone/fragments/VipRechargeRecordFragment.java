/*
 * Shows the membership recharge history as a paged list under a toolbar by filling in the hooks of
 * U17ToolBarRecyclerFragment. It supplies the title, layout and view ids, the request URL, the
 * response class and an adapter for record rows. Because getSpinnerItems is not overridden, the
 * base class builds no spinner. Load more is on, a top divider is added to the list, and item
 * clicks do nothing.
 */
package com.u17.comic.phone.fragments;

import android.view.View;

import app.adapter.VipRechargeRecordAdapter;

import com.u17.comic.phone.R;
import com.u17.commonui.recyclerView.DividerBuilders;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.commonui.recyclerView.VerticalDividerDecoration;
import com.u17.configs.ApiUrls;
import com.u17.loader.entitys.VipRechargeRecordRD;

/**
 * 会员-充值记录
 */

public class VipRechargeRecordFragment extends U17ToolBarRecyclerFragment {

    @Override protected String getTitle() {
        return "充值记录";
    }

    /**
     * The adapter is built through createRecordAdapter, which a subclass can override to change
     * the rows.
     */
    @Override protected HeaderFooterAdapter createAdapter() {
        return createRecordAdapter();
    }

    @Override protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override protected int getToolbarId() {
        return R.id.include_toolbar;
    }

    @Override protected String getRequestUrl() {
        return ApiUrls.getVipRechargeRecordUrl();
    }

    @Override protected Class<VipRechargeRecordRD> getDataClass() {
        return VipRechargeRecordRD.class;
    }

    protected VipRechargeRecordAdapter createRecordAdapter() {
        VipRechargeRecordAdapter adapter = new VipRechargeRecordAdapter(getActivity());
        return adapter;
    }

    @Override protected void initViews(View rootView) {
        super.initViews(rootView);
    }


    @Override protected int getLayoutId() {
        return R.layout.fragment_vip_recharge_record;
    }

    @Override protected int getPageStateLayoutId() {
        return R.id.vip_recharge_record_pageStateLayout;
    }

    /**
     * The page has no pull-to-refresh layout.
     */
    @Override protected int getRefreshLayoutId() {
        return 0;
    }

    @Override protected int getRecyclerViewId() {
        return R.id.vip_recharge_record_recyclerView;
    }

    @Override
    protected void initItemDecoration() {
        // The decoration adds a divider drawn from its own drawable before the first row.
        VerticalDividerDecoration verticalDividerDecoration = DividerBuilders.verticalDividerBuilder(getActivity())
                .setFirstDividerRes(R.drawable.shape_recycler_vertical_head_decoration)
                .build();
        getRecyclerView().addItemDecoration(verticalDividerDecoration);

    }

    @Override protected void onItemClick(View view, int position) {

    }

}
