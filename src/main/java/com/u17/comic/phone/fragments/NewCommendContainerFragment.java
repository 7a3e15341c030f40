/*
 * Shows one recommendation tab as a twelve-column grid of divided items fetched from the tab URL,
 * with an ad header, a search entry and a classify button above the list. RecommendHeadView builds
 * the header view when loading starts, and onHeadLoaded either binds it with ad data or removes
 * it. Item ads are loaded per item and written back into the matching adapter entry. A scroll
 * listener adds up the scroll offset and tells a ScrollStateListener whether the fixed top bar
 * should show, while setTopState lets the host jump to the top or past it. The fragment registers
 * itself with the hosting MainActivity on attach and on resume.
 */
package com.u17.comic.phone.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.TopMarginDividedAdapter;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.ClassifyActivity;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.comic.phone.activitys.MainActivity;
import com.u17.comic.phone.activitys.U17HtmlActivity;
import com.u17.comic.phone.bookreader.common.BookCommonActivity;
import com.u17.comic.phone.other.RecommendHeadView;
import com.u17.commonui.dialog.DialogUtils;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.loader.GsonVolleyLoaderForList;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.AD;
import com.u17.loader.entitys.BoutiqueReturnData;
import com.u17.loader.entitys.commonDivided.CommonDividedItem;
import com.u17.models.AdConfigReturnData;
import com.u17.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐页面
 */

public class NewCommendContainerFragment extends U17RecyclerFragment implements View.OnClickListener{
    /**
     * Grid width in columns; getSpanSize hands out 4, 8, 6 or all 12 of these per item.
     */
    public static final int SPAN_COUNT = 12;
    /*
    ui
     */
    private View adHeaderView;          //头部广告
    private View searchContainer;
    private TextView searchView;
    private RelativeLayout classifyView;

    /**
     * 标志当前碎片的tab类型
     */
    String tabId;
    String searchHot;
    String comeFrom;

    MainActivity mainActivity;

    //列表滚动时通知外部是否显示固定栏
    public static interface ScrollStateListener{
        public void onTopStateChanged(boolean show);
    }

    /**
     * Builds the ad header view; created once in onCreate with adCountPerPage and comeFrom, and
     * dropped in onDestroy.
     */
    private RecommendHeadView adManager;            //头部view
    /**
     * Sum of dy since the list was last at the top; it is compared with three screen widths.
     */
    private int scrollOffset;
    private boolean headerVisible = true;           //固定栏是否显示
    private int screenWidth;
    private ScrollStateListener scrollListener;
    /**
     * Whether the list cannot scroll further up; updated when the scroll state changes or by
     * setTopState.
     */
    private boolean atTop;

    protected HeaderFooterAdapter onCreateAdapter() {
        return createAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle args = getArguments();
            tabId = args.getString("tab_id");
            searchHot = args.getString("tab_search_hot", null);
            comeFrom = args.getString("come_from",null);
        }
        screenWidth = DensityUtils.getScreenWidth(AppConfig.getContext());
        if (adManager == null) {
            // adCountPerPage is declared further down, but its initializer has already run when
            // the object was built, so the head view receives 2.
            adManager = new RecommendHeadView(getContext(), adCountPerPage, comeFrom);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a MainActivity; any other host throws
        // ClassCastException.
        mainActivity = (MainActivity) context;
        mainActivity.setCommendFragment(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mainActivity != null && !mainActivity.isFinishing()) {
            // Registers again on resume so that MainActivity points at the fragment now showing,
            // then rebinds its callbacks.
            mainActivity.setCommendFragment(this);
            mainActivity.rebindFragmentCallbacks();
        }
    }

    @Override
    protected void onHeadLoaded(Object adData) {
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        // With no data, no header view, or an empty ad list, the header is removed rather than
        // shown empty.
        if (adData == null || adHeaderView == null) {
            ((TopMarginDividedAdapter) adapter).removeHeaderView();
            return;
        }
        List adConfig = (List) adData;
        if (CommonUtil.isEmptyList(adConfig)) {
            ((TopMarginDividedAdapter) adapter).removeHeaderView();
            return;
        }
        if (adManager != null) {
            adManager.bind(adConfig, adPlacementId);
        }
    }


    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        searchContainer = rootView.findViewById(R.id.include_top_operate_search);
        classifyView = searchContainer.findViewById(R.id.rl_top_operate_classify);
        classifyView.setOnClickListener(this);
        // Needs recyclerView, which super.initViews sets, and screenWidth, which onCreate sets.
        bindScrollTracking();
    }

    /**
    初始化头部广告
     */

    @Override
    protected void onLoadingStarted() {
        if (getActivity() == null || getActivity().isFinishing() || !isAdded() || isDetached() || rootView == null) return;
        if (adManager != null) {
            // The header view is fetched and attached each time loading starts; onHeadLoaded later
            // fills it or removes it.
            adHeaderView = adManager.getHeadView(recyclerView);
            ((TopMarginDividedAdapter) adapter).setHeaderView(adHeaderView);
        }
    }

    @Override
    protected void onDataPrepared() {
        super.onDataPrepared();
        //初始化ComeFrom
        List<CommonDividedItem> items = ((BoutiqueReturnData) returnData).getList();
        for (CommonDividedItem item : items) {
            item.setComeFrom(comeFrom);
        }
        initSearchEntry();
    }

    private void initSearchEntry() {
        // Runs once: after the first call searchView is non-null, so later loads skip this setup.
        if (searchView == null) {
            searchView = searchContainer.findViewById(R.id.top_operate_search);
            // Both icons are sized as 16dp squares; only the black one is attached here.
            int width = DensityUtils.dpToPx(AppConfig.getContext(), 16f);

            Drawable left_black = getResources().getDrawable(R.mipmap.icon_discover_search_black);
            left_black.setBounds(0, 0, width, width);
            Drawable left_white = getResources().getDrawable(R.mipmap.icon_discover_search_white);
            left_white.setBounds(0, 0, width, width);

            searchView.setCompoundDrawables(left_black, null, null, null);
            // Shows the hot search term from the arguments as the entry text, otherwise a default
            // label.
            if (!TextUtils.isEmpty(searchHot)) {
                searchView.setText(searchHot);
            } else {
                searchView.setText("搜索");
            }
            searchView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Bundle bundle = new Bundle();
                    bundle.putInt("location_page", 0);
                    bundle.putString("tab_search_hot", searchHot);
                    ClassifyActivity.launchSearch(getActivity(),bundle,"发现");
                }
            });
        }
    }

    //按条目类型设置占用的列数
    @Override
    protected void initLayoutManager() {
        layoutManager = new GridLayoutManager(getActivity(), SPAN_COUNT);
        ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanSize;
                TopMarginDividedAdapter dividedAdapter = (TopMarginDividedAdapter) getAdapter();
                switch (dividedAdapter.getItemViewType(position)) {
                    case 2:
                        spanSize = 4;
                        break;
                    case 3:
                        spanSize = 8;
                        break;
                    case 4:
                        spanSize = 6;
                        break;
                    default:spanSize = SPAN_COUNT;break;
                }
                return spanSize;
            }
        });
        getRecyclerView().setLayoutManager(layoutManager);
    }

    @Override
    protected String getRequestUrl() {
        return ApiUrls.getTabUrl(getContext(), tabId);
    }

    @Override
    protected Class<BoutiqueReturnData> getDataClass() {
        return BoutiqueReturnData.class;
    }

    protected TopMarginDividedAdapter createAdapter() {
        return new TopMarginDividedAdapter(getActivity());
    }

    /**
     * 根据广告配置加载条目广告
     */

    private void loadAdForItem(final AdConfigReturnData data, final CommonDividedItem item) {
        // Type 1 loads an AD from the server by its ad id; any other type asks the native ad SDK
        // for an ad.
        if (data.getType() == 1) {
            String url = ApiUrls.adLocatStrUrl(getActivity(), data.getAdID());
            ResponseLoaderFactory.createTaskLoader(getContext(), url, AD.class).load(new GsonVolleyLoaderForList.ListLoadCallback<AD>() {
                @Override
                public void onSuccess(List<AD> list) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    if (!CommonUtil.isEmptyList(list)) {
                        // The item is looked up again because the list may have changed while
                        // loading; if it is gone, indexOf gives -1 and nothing changes. Otherwise
                        // the first AD is applied and the row is redrawn.
                        int position = ((TopMarginDividedAdapter) adapter).getItems().indexOf(item);
                        if (position >= 0) {
                            AD ad = list.get(0);
                            CommonDividedItem commonItem = ((TopMarginDividedAdapter) adapter).getItems().get(position);
                            commonItem.setChange(true);
                            commonItem.setAd(ad);
                            ((TopMarginDividedAdapter) adapter).onItemChanged(position);
                        }
                    }
                }

                @Override
                public void onError(int i, String s) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                }
            }, this);
        } else {
            final NativeUnifiedAD nativeUnifiedAD = new NativeUnifiedAD(getActivity(), data.getAdID(), new NativeADUnifiedListener() {
                @Override
                public void onADLoaded(List<NativeUnifiedADData> list) {
                    if (!CommonUtil.isEmptyList(list)) {
                        // Every returned native ad is kept in nativeAds so that onDestroy can
                        // destroy it, including ads that are not shown.
                        nativeAds.addAll(list);
                        int position = ((TopMarginDividedAdapter) adapter).getItems().indexOf(item);
                        if (position >= 0) {
                            NativeUnifiedADData nativeUnifiedADData = list.get(0);
                            CommonDividedItem commonItem = ((TopMarginDividedAdapter) adapter).getItems().get(position);
                            AD ad = new AD();
                            ad.setNativeUnifiedADData(nativeUnifiedADData);
                            commonItem.setAd(ad);
                            commonItem.setChange(true);
                            ((TopMarginDividedAdapter) adapter).onItemChanged(position);
                        }
                    }
                }

                @Override
                public void onNoAD(AdError adError) {

                }
            });
            // Requests a single ad.
            nativeUnifiedAD.loadData(1);
        }
    }

    /**
     * adCountPerPage is read by the RecommendHeadView constructor in onCreate; adPlacementId is
     * passed to adManager.bind in onHeadLoaded.
     */
    private int adCountPerPage = 2;
    private String adPlacementId = "YOUR_AD_PLACEMENT_ID";
    private List<NativeUnifiedADData> nativeAds = new ArrayList<>();

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adManager != null) {
            adManager = null;
        }
        /*
        清空广告数据
         */
        if (!CommonUtil.isEmptyList(nativeAds)) {
            for (NativeUnifiedADData nativeAD: nativeAds) {
                nativeAD.destroy();
            }
        }
    }


    @Override
    protected void onNoMoreData() {
        // When there is no more data, the footer's loading view is swapped for the bottom layout.
        View bottom = LayoutInflater.from(getActivity()).inflate(R.layout.layout_boutique_bottom, getRecyclerView(), false);
        ((TopMarginDividedAdapter) getAdapter()).setLoadingView(bottom);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_book_recommend;
    }

    @Override
    protected int getPageStateLayoutId() {
        return R.id.page_state_layout;
    }

    @Override
    protected int getRefreshLayoutId() {
        return R.id.boutique_smartRefreshLayout;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.boutique_recyclerView;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        // All content comes in one response, so there is no load-more paging.
        return false;
    }

    protected void initToolbar() {
    }

    private int sexType;

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            //发现页面顶部分类按钮
            case R.id.rl_top_operate_classify: {
                // Opens the classify screen and passes sexType in the bundle.
                Bundle bundle = new Bundle();
                bundle.putInt("sex_type", sexType);
                ClassifyActivity.launchFindComic(getActivity(),bundle);
                break;
            }
            case R.id.iv_book_release: {
                onCreateBookClicked();
            }
            default:
        }

    }

    /**
     * Creating a book needs a logged-in user with a bound phone. Without a user the login screen
     * opens; without a phone a dialog offers to open the binding page for a result with request
     * code 297; otherwise the book screen opens with target 1.
     */
    private void onCreateBookClicked(){
        if(UserManager.getCurrentUser() == null){
            LoginActivity.startLogin(getActivity());
        }else{
            if(TextUtils.isEmpty(UserManager.getCurrentUser().getPhoneNumber())){
                AlertDialog dialog = DialogUtils.createDialog((Context) getActivity(), (CharSequence) "绑定手机后，才可以创建哦～", "去绑定",
                        "知道了", new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    U17HtmlActivity.startForResultWithToolbar(getActivity(), "", ApiUrls.activityUrl(getActivity()), 297);
                                }
                            }
                        });
                DialogUtils.showDialog(getActivity(), dialog);
            }else{
                BookCommonActivity.startWithTarget((Context) getActivity(), 1, (Bundle) null);
            }
        }
    }

    /**
     * Hides the fixed bar after about three screen widths of scrolling, for example 3 × 1080 =
     * 3240 px on a 1080 px wide screen, and shows it again below that.
     */
    private void bindScrollTracking(){
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Computed once when the listener is created, from the screenWidth at that moment.
            int threshold = screenWidth * 3;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When the list is at the top as its scroll state changes, the offset resets to 0
                // and the bar is shown, so summed dy values from earlier scrolls do not carry
                // over.
                atTop = !recyclerView.canScrollVertically(-1);

                if (!atTop) return;
                scrollOffset = 0;
                if(scrollListener != null){
                    scrollListener.onTopStateChanged(true);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollOffset += dy;
                // An offset exactly equal to the threshold changes nothing; at 3240 neither branch
                // runs. In either branch the listener is called on every scroll event, not only
                // when visibility changes.
                if (scrollOffset > threshold && !atTop) {
                    headerVisible = false;
                    if(scrollListener != null){
                        scrollListener.onTopStateChanged(headerVisible);
                    }
                }else if(threshold > scrollOffset){
                    headerVisible = true;
                    if(scrollListener != null){
                        scrollListener.onTopStateChanged(headerVisible);
                    }
                }
            }

        });
    }

    /**
     * Moves the list: true goes to position 0 and clears the offset, false goes to adapter
     * position 2 with offset 0. The cast works because GridLayoutManager is a subclass of
     * LinearLayoutManager.
     */
    public void setTopState(boolean top){
        if(recyclerView == null){
            return;
        }
        atTop = top;
        if(top){
            scrollOffset = 0;
            recyclerView.scrollToPosition(0);
            ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(0,0);
        }else{
            recyclerView.scrollToPosition(2);
            ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(2,0);
        }
    }

    public void setScrollListener(ScrollStateListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Last visibility sent for the fixed bar; true until scrolling first passes the threshold.
     */
    public boolean isHeaderVisible(){
        return headerVisible;
    }
}
