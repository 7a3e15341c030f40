/*
 * Shows the rank list as a grid inside the toolbar recycler screen of its base class. The base
 * class is given the layout, page state, refresh and recycler ids, the request URL from
 * UrlBuilder.getRankUrl, and NewRankReturnData as the response type. A RankAdapter serves the
 * rows: initViews wires it into the page state layout and its retry hook, and initAdapterOptions
 * gives it a placeholder header and footer. Loading more pages is turned off.
 */
package com.u17.comic.phone.fragments;

import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import app.adapter.RankAdapter;

import com.u17.comic.phone.R;
import com.u17.comic.phone.custom_ui.RecyclerPageStateLayout;
import com.u17.commonui.recyclerView.BaseRecyclerAdapter;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.AppConfig;
import com.u17.configs.StatConstants;
import com.u17.configs.UrlBuilder;
import com.u17.loader.entitys.NewRankReturnData;
import com.u17.utils.DensityUtils;

import app.dialog3.DialogCallback;

/**
 * 新版排行榜Fragment
 */

public class NewRankFragment extends U17ToolBarRecyclerFragment {
    private static final String TAG = NewRankFragment.class.getCanonicalName();
    private static final boolean IS_DEBUG = false;
    /**
     * Grid width in spans: full-width rows take all 6, and type 3 items take 2 each.
     */
    public static final int spanCount = 6;



    protected BaseRecyclerAdapter createRecyclerAdapter() {
        return createAdapter();
    }

    @Override
    protected void initViews(View rootView) {
        // The casts below need the page state layout to be a RecyclerPageStateLayout, and the
        // adapter to be a RankAdapter that is also a DialogCallback; otherwise they throw
        // ClassCastException. The adapter's retry listener is the page state layout's error click
        // listener, so both run the same handler.
        super.initViews(rootView);
        ((RecyclerPageStateLayout)pageStateLayout).setAdapter((DialogCallback) getAdapter(),recyclerView);
        ((RankAdapter) adapter).setRetryListener(pageStateLayout.getErrorOnClickListener());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_rank;
    }


    @Override
    protected int getPageStateLayoutId() {
        return R.id.main_rank_pageStateLayout;
    }

    @Override
    protected int getRefreshLayoutId() {
        return R.id.main_rank_smartRefreshLayout;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.main_rank_recyclerView;
    }

    @Override
    protected String getRequestUrl() {
        return UrlBuilder.getRankUrl();
    }

    @Override
    protected Class<NewRankReturnData> getDataClass() {
        return NewRankReturnData.class;
    }

    protected RankAdapter createAdapter(){
        // The value passed as width is the screen height minus 56dp and the status bar height. For
        // example, a 1920px screen at density 3 with a 72px status bar gives 1920 - 168 - 72 =
        // 1680.
        int width = DensityUtils.getScreenHeight(AppConfig.getContext())
                - DensityUtils.dip2px(AppConfig.getContext(),56.0F)
                - DensityUtils.getStatusBarHeight(AppConfig.getContext());
        return  new RankAdapter(getActivity(),width,0);
    }


    protected void initData() {

    }

    @Override
    protected void onItemClick(View view, int position) {

    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    protected void initLayoutManager() {
        GridLayoutManager glm = new GridLayoutManager(getActivity(),spanCount);

        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanSize;
                // Sizes follow the adapter's view type at each position. Three type 3 items share
                // a row as 2 + 2 + 2 = 6 spans, while header, loading, footer, types 1 and 2 and
                // any unknown type take a whole row.
                int itemViewType = ((RankAdapter)(getAdapter())).getItemViewType(position);
                //类型3的条目占2格，一行3个，其余占满一行
                switch (itemViewType) {
                    case HeaderFooterAdapter.TYPE_HEADER:
                    case HeaderFooterAdapter.TYPE_LOADING:
                    case HeaderFooterAdapter.TYPE_FOOTER:
                    case 1:
                    case 2:
                        spanSize = spanCount;
                        break;
                    case 3:
                        spanSize = 2;
                        break;
                    default:
                        spanSize = spanCount;
                }
                return spanSize;
            }
        });
        getRecyclerView().setLayoutManager(glm);
        // layoutManager is kept in step with the manager set on the RecyclerView.
        layoutManager = glm;
    }

    @Override
    protected int getToolbarId() {
        return R.id.include_toolbar;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.toolbar_title_rank);
    }

    @Override
    protected void initAdapterOptions() {
        addHeaderPlaceholder();
        addFooterPlaceholder();
    }

    /**
     * Header and footer each inflate their own view, since one view cannot have two parents.
     * recyclerView is passed only for layout params, with attachToRoot false.
     */
    protected void addHeaderPlaceholder() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_recycler_place_25dp,recyclerView,false);
        ((RankAdapter)getAdapter()).setHeaderView(view);
    }

    protected void  addFooterPlaceholder() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_recycler_place_25dp,recyclerView,false);
        ((RankAdapter)getAdapter()).setFooterView(view);
    }

    @Override
    public void onPageShow() {
        // Reports the page by its simple class name, NewRankFragment.
        StatConstants.trackPage(this.getClass().getSimpleName());
    }

}
