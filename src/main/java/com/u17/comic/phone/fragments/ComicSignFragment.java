package com.u17.comic.phone.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.ComicDetailActivity;
import com.u17.comic.phone.adapters.ComicSignAdapter;
import com.u17.comic.phone.adapters.SignHeaderAdapter;
import com.u17.comic.phone.dialog.NoNetworkDialog;
import com.u17.commonui.recyclerView.BaseRecyclerViewAdapter;
import com.u17.commonui.recyclerView.HFRecyclerViewAdapter;
import com.u17.commonui.recyclerView.ItemDecorations;
import com.u17.commonui.recyclerView.VerticalItemDecoration;
import com.u17.configs.DataTypeUtils;
import com.u17.configs.U17NetCfg;
import com.u17.loader.entitys.BaseComicItem;
import com.u17.loader.entitys.ComicSignRD;
import com.u17.loader.entitys.ComicTypeOfSignRankingItem;
import com.u17.loader.entitys.CommonArgueMapData;
import com.u17.utils.ContextUtil;

import java.util.ArrayList;

public class ComicSignFragment extends U17ToolBarRecyclerFragment {

    private int argueValue;
    private String argueName;
    private ArrayList<CommonArgueMapData> sorts;
    private View headerView;

    @Override
    protected HFRecyclerViewAdapter createAdapter() {
        return createSignAdapter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_comictype_general;
    }

    @Override
    protected int getPageStateLayoutId() {
        return R.id.comicListLoadingLayout;
    }

    @Override
    protected int getRefreshLayoutId() {
        return R.id.comicListPtr;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.comicListRecyclerView;
    }

    @Override
    protected String getRequestUrl() {
        return U17NetCfg.getSignRankingUrl(argueName, argueValue);
    }

    @Override
    protected Class<ComicSignRD> getDataClass() {
        return  ComicSignRD.class;
    }

    protected ComicSignAdapter createSignAdapter() {
        return new ComicSignAdapter(getActivity(), imageFetcher);
    }

    @Override
    protected int getToolbarLayoutId() {
        return R.id.include_toolbar;
    }

    @Override
    protected int getToolbarTitleId() {return R.id.toolbar_title;}

    @Override
    protected String getTitle() {
        return "人气签约";
    }

    @Override
    protected int  getToolbarSpinnerId() {
        return R.id.toolbar_spinner;
    }

    @Override
    protected String[] getSpinnerItems() {
        String[] arr;
        if(!DataTypeUtils.isEmpty(this.sorts)){
            arr = new String[sorts.size()];
            for(int i = 0 ; i < sorts.size(); i++){
                arr[i] = sorts.get(i).name;
            }
        }else{
            arr = new String[0];
        }

        return arr;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            this.argueName = getArguments().getString("argue_name");
            this.argueValue = getArguments().getInt("argue_value");
            this.argueCon = getArguments().getInt("argue_con");
            this.sorts = getArguments().getParcelableArrayList("sorts");
        }
    }

    @Override
    protected int getScrollThreshold() {
        return ContextUtil.getScreenSize(getActivity()).height / 3;
    }

    @Override
    protected void initItemDecoration() {
        VerticalItemDecoration decoration = ItemDecorations.with(getActivity())
                .setDivider(1, R.drawable.shape_recycler_vertical_default_decoration)
                .build();
        getListHelper().addItemDecoration(decoration);
    }

    @Override
    protected void onItemClick(View view, int pos) {
        if(getActivity() != null){
            if (!ContextUtil.isNetworkConnected(getActivity())) {
                new NoNetworkDialog(getActivity()).show();
                return;
            }
            ComicTypeOfSignRankingItem item = (ComicTypeOfSignRankingItem) ((ComicSignAdapter) getRecyclerAdapter()).getItem(pos);
            if(item != null){
                int cid = item.getComicId();
                if(cid != 0){
                    ComicDetailActivity.start(getActivity(), cid);
                }
            }
        }
    }

    @Override
    protected void onHeaderDataLoaded(int type, Object data) {
        final ArrayList items = (ArrayList) data;
        //=========================================添加HeaderView=========================================
        headerView = View.inflate(getContext(), R.layout.sign_header_view, null);

        RecyclerView recyclerView = (RecyclerView) headerView.findViewById(R.id.sign_header_list);
        if (Build.VERSION.SDK_INT >= 11) {
            recyclerView.setMotionEventSplittingEnabled(false);
        }
        SignHeaderAdapter adapter = new SignHeaderAdapter(getContext());
        adapter.setImageFetcher(createImageFetcher());
        adapter.setItems(items);
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if(!DataTypeUtils.isEmpty(items)){
                    BaseComicItem item = (BaseComicItem) items.get(position);
                    if(item !=null){
                        ComicDetailActivity.start(getActivity(), item.getComicId());
                    }
                }
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(linearLayoutManager);

       ((ComicSignAdapter)this.adapter).addHeaderView(headerView);
    }

    @Override
    protected void onHeaderDataUpdated(int type, Object data) {
    }

    @Override
    protected boolean needShowLoading() {
        return true;
    }

    @Override
    protected void onSpinnerItemSelected(int position) {
        super.onSpinnerItemSelected(position);
        if(!DataTypeUtils.isEmpty(sorts)){
            CommonArgueMapData data = sorts.get(position);
            argueCon = data.argueCon;
            argueName = data.argueName;
            argueValue = data.argueValue;
        }
    }

    @Override
    protected boolean isSpinnerEnabled() {
        return true;
    }

    @Override
    protected void resetFilter() {
    }

    @Override
    protected void refreshData() {
        //列表为空时重置到第一页并重新请求
        if (((ComicSignAdapter)getRecyclerAdapter()).getDataList().isEmpty()) {
            if (getToolbarSpinnerId() != 0) {
                spinnerPosition = defaultSpinnerPosition;
            } else {
                resetFilter();
            }
            ptrLayout.refreshComplete();
            recyclerView.getLayoutManager().scrollToPosition(0);
            if (needShowLoading()) {
                showLoading();
            }
            if (!hasStartPage()) {
                currentPage = 1;
            } else {
                currentPage = startPage;
            }
            isRefresh = true;
            loadData(requestUrl);
        }
    }

    @Override
    protected void initViews(View v) {
        super.initViews(v);
        if(adapter != null){
            ((ComicSignAdapter)adapter).setArgueCon(argueCon);
        }
    }

}
