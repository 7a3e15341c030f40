/*
 * Shows a paged ranking list of signed comics under a toolbar with a spinner of sort options, and
 * a horizontal header strip above the list. The fragment arguments supply the starting sort name,
 * value and list type, plus the sort options. Each spinner change copies the chosen option into
 * argueName, argueValue and selectedArgCon, which getRequestUrl reads to build later requests. The
 * list adapter and the header adapter both draw images through an ImageFetcher from
 * ImageLoaderManager, and a tap on either opens the comic detail screen. The header view is
 * inflated in onLoadingStarted and filled in onHeadLoaded, so onHeadLoaded does nothing until
 * onLoadingStarted has run.
 */
package com.u17.comic.phone.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.comicDetail.NewComicDetailActivity;
import com.u17.comic.phone.adapters.ComicSignAdapter;
import com.u17.comic.phone.adapters.SignHeaderAdapter;
import com.u17.comic.phone.dialog.NoNetworkDialog;
import com.u17.comic.phone.viewholders.ComicTypeOfGeneralAndRankingViewHolder;
import com.u17.commonui.recyclerView.BaseRecyclerAdapter;
import com.u17.commonui.recyclerView.DividerBuilders;
import com.u17.commonui.recyclerView.VerticalDividerDecoration;
import com.u17.configs.DataTypeUtils;
import com.u17.configs.U17NetCfg;
import com.u17.loader.entitys.BaseComicItem;
import com.u17.loader.entitys.ComicSignRD;
import com.u17.loader.entitys.ComicTypeOfSignRankingItem;
import com.u17.loader.entitys.CommonArgueMapData;
import com.u17.loader.entitys.U17ComicListSpinner;
import com.u17.loader.imageloader.ImageFetcher;
import com.u17.loader.imageloader.ImageLoaderManager;
import com.u17.utils.ContextUtil;

import java.util.ArrayList;
import java.util.List;

public class ComicSignFragment extends U17ToolBarRecyclerFragment<ComicTypeOfSignRankingItem, ComicSignRD,
        ComicTypeOfGeneralAndRankingViewHolder, ComicSignAdapter> {

    /**
     * Sort value sent with the request. It is set from the arguments and replaced on each spinner
     * change.
     */
    private int argueValue;
    private String argueName;
    /**
     * Sort options from the arguments. Spinner position i maps to sorts.get(i), so getSpinnerItems
     * and onSpinnerPositionChanged rely on the same order.
     */
    private ArrayList<CommonArgueMapData> sorts;
    /**
     * Kept in a field so that later loads re-attach the same header view instead of inflating a
     * new one.
     */
    private View headerView;
    /**
     * Created lazily by createSignAdapter, so every list adapter this fragment builds shares one
     * fetcher.
     */
    private ImageFetcher imageFetcher;

    @Override
    protected ComicSignAdapter createAdapter() {
        return createSignAdapter();
    }

    /**
     * Asks the ImageLoaderManager singleton each time it is called. onHeadLoaded calls it directly
     * instead of reading the cached field.
     */
    protected ImageFetcher createImageFetcher() {
        return ImageLoaderManager.getInstance().getImageFetcher();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_comic_sign;
    }

    @Override
    protected int getPageStateLayoutId() {
        return R.id.comicListPageStateLayout;
    }

    @Override
    protected int getRefreshLayoutId() {
        return R.id.comicSmartRefreshLayout;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.comicListRecyclerView;
    }

    @Override
    protected String getRequestUrl() {
        // Built from the current argueName and argueValue, so only requests made after
        // onSpinnerPositionChanged has updated them use the new sort.
        return U17NetCfg.getSignRankingUrl(argueName, argueValue);
    }

    /** 签约排行按页加载(ComicSignRD带page与hasMore) */
    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected Class<ComicSignRD> getDataClass() {
        return  ComicSignRD.class;
    }

    /**
     * The first call creates the fetcher and later calls reuse it.
     */
    protected ComicSignAdapter createSignAdapter() {
        if (imageFetcher == null) {
            imageFetcher = createImageFetcher();
        }
        return new ComicSignAdapter(getActivity(), imageFetcher);
    }

    @Override
    protected int getToolbarId() {
        return R.id.include_toolbar;
    }

    protected int getToolbarTitleId() {return R.id.toolbar_title;}

    @Override
    protected String getTitle() {
        return "人气签约";
    }

    @Override
    protected int getSpinnerId() {
        return R.id.toolbar_spinner;
    }

    @Override
    protected List<U17ComicListSpinner> getSpinnerItems() {
        // Each option becomes a spinner entry labelled with its name and carrying its argueCon.
        // Null or empty sorts gives an empty list.
        List<U17ComicListSpinner> arr = new ArrayList<>();
        if(!DataTypeUtils.isEmpty(this.sorts)){
            for(int i = 0 ; i < sorts.size(); i++){
                arr.add(new U17ComicListSpinner(sorts.get(i).name, sorts.get(i).argueCon));
            }
        }

        return arr;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the filters keep their field defaults (0 and null) and sorts stays
        // null.
        if(getArguments() != null){
            this.argueName = getArguments().getString("argue_name");
            this.argueValue = getArguments().getInt("argue_value");
            // selectedArgCon is inherited; initViews later hands it to the adapter as the list
            // type.
            this.selectedArgCon = getArguments().getInt("argue_con");
            this.sorts = getArguments().getParcelableArrayList("sorts");
        }
    }

    protected int getScrollThreshold() {
        // One third of the screen height, e.g. 640 px on a screen 1920 px tall.
        return ContextUtil.getScreenSize(getActivity()).height / 3;
    }

    @Override
    protected void initItemDecoration() {
        // Only items of view type 1 get the default vertical divider drawable.
        VerticalDividerDecoration decoration = DividerBuilders.verticalDividerBuilder(getActivity())
                .setTypeDividerRes(1, R.drawable.shape_recycler_vertical_default_decoration)
                .build();
        recyclerView.addItemDecoration(decoration);
    }

    @Override
    protected void onItemClick(View view, int pos) {
        if(getActivity() != null){
            // When offline, a tap shows a dialog and stops here instead of opening the detail
            // screen.
            if (!ContextUtil.isNetworkConnected(getActivity())) {
                new NoNetworkDialog(getActivity()).show();
                return;
            }
            ComicTypeOfSignRankingItem item = getAdapter().getItem(pos);
            if(item != null){
                int cid = item.getComicId();
                // A comic id of 0 is skipped, so tapping such an item does nothing.
                if(cid != 0){
                    NewComicDetailActivity.startDetail(getActivity(), cid);
                }
            }
        }
    }

    /**
     * 首页数据到达、列表还没有header时调用：先放入header，再由onHeadLoaded填充
     */
    @Override
    protected void onLoadingStarted() {
        if (headerView == null) {
            headerView = View.inflate(getContext(), R.layout.sign_header_view, null);
        }
        getAdapter().setHeaderView(headerView);
    }

    @Override
    protected void onHeadLoaded(Object data) {
        // Returns early if onLoadingStarted has not created the header yet, or if data is not a
        // List.
        if (headerView == null || !(data instanceof List)) return;
        final List items = (List) data;
        //=========================================填充HeaderView=========================================

        RecyclerView recyclerView = (RecyclerView) headerView.findViewById(R.id.sign_header_list);
        // Turns off splitting of touches across children, so two header items cannot take taps at
        // the same time. The call exists only from API 11 on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            recyclerView.setMotionEventSplittingEnabled(false);
        }
        // A new adapter is built on every call and replaces whatever the header list showed
        // before.
        SignHeaderAdapter adapter = new SignHeaderAdapter(getContext());
        adapter.setImageFetcher(createImageFetcher());
        adapter.setItems(items);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if(!DataTypeUtils.isEmpty(items)){
                    // Assumes every header item is a BaseComicItem. The position indexes the same
                    // list that was handed to the adapter.
                    BaseComicItem item = (BaseComicItem) items.get(position);
                    if(item !=null){
                        NewComicDetailActivity.startDetail(getActivity(), item.getComicId());
                    }
                }
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    protected boolean needShowLoading() {
        return true;
    }

    @Override
    protected void onSpinnerPositionChanged(int position) {
        super.onSpinnerPositionChanged(position);
        // position indexes sorts directly, so it must be below sorts.size(). With empty sorts the
        // filters keep their current values.
        if(!DataTypeUtils.isEmpty(sorts)){
            CommonArgueMapData data = sorts.get(position);
            selectedArgCon = data.argueCon;
            argueName = data.argueName;
            argueValue = data.argueValue;
        }
    }

    protected boolean isSpinnerEnabled() {
        return true;
    }

    /**
     * There is no filter besides the spinner. refreshIfNeeded calls this only when getSpinnerId
     * returns 0, and that never happens here.
     */
    protected void resetFilter() {
    }

    @Override
    protected void refreshIfNeeded() {
        if (recyclerView == null || getAdapter() == null) return;
        //列表为空时重置到第一页并重新请求
        if (getAdapter().getDataList().isEmpty()) {
            if (getSpinnerId() != 0) {
                selectedPosition = defaultSpinnerPosition;
            } else {
                resetFilter();
            }
            finishRefresh();
            recyclerView.getLayoutManager().scrollToPosition(0);
            // loadFirstPage shows the loading state and starts again from the first page.
            loadFirstPage();
        } else {
            // When data is present nothing is refetched; the existing content is simply shown.
            showContentState();
        }
    }

    @Override
    protected void initViews(View v) {
        super.initViews(v);
        // Runs after super.initViews so the adapter exists. It tells the adapter which list type
        // the selected sort uses.
        if(adapter != null){
            adapter.setListType(selectedArgCon);
        }
    }

}
