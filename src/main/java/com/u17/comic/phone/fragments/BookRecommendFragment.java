/*
 * Supplies the recommend-list URL and result class to U17RecyclerFragment and fills in its hooks
 * to show a recommendation feed in a twelve-span grid. Before the base renders a page, ad
 * placeholder items are spliced into the returned list at positions taken from the ad
 * configuration. After rendering, each placeholder is filled asynchronously from a server endpoint
 * or a native ad SDK. A header with a banner and a release button is attached once, and the search
 * bar is set up when data arrives. A scroll listener tells a single listener whether the top
 * button should show, and the fragment registers itself with its MainActivity host on attach and
 * resume.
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

import com.growingio.android.sdk.gtouch.widget.banner.GTouchBanner;
import com.growingio.android.sdk.gtouch.widget.banner.listener.BannerStateChangedListener;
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
import com.u17.comic.phone.other.AnimationHelper;
import com.u17.commonui.ActivityStack;
import com.u17.commonui.UrlRouter;
import com.u17.commonui.dialog.DialogUtils;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.AdConfigManager;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.loader.GsonVolleyLoaderForList;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.AD;
import com.u17.loader.entitys.BoutiqueReturnData;
import com.u17.loader.entitys.RecyclerViewReturnData;
import com.u17.loader.entitys.commonDivided.CommonDividedItem;
import com.u17.models.AdConfigReturnData;
import com.u17.utils.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BookRecommendFragment extends U17RecyclerFragment implements View.OnClickListener {
    /**
     * Grid width in spans; getSpanSize below divides it so that view type 2 fits three items per
     * row, type 3 takes two thirds, type 4 takes half, and every other type takes the full row.
     */
    public static final int SPAN_COUNT = 12;
    /**
     * Last top-button visibility reported by the scroll listener; it starts true and is read
     * through isTopButtonVisible.
     */
    private boolean topButtonVisible = true;
    private RelativeLayout classifyLayout;
    private TextView searchView;
    private View headerView;
    private View topOperateView;
    private GTouchBanner bannerView;
    private U17DraweeView releaseView;
    private MainActivity activity;
    private String searchHint;
    /**
     * Vertical distance scrolled since the list was last at the top, summed from onScrolled deltas
     * and reset to zero when the top is reached or requested.
     */
    private int scrollOffset;
    /**
     * Holds DensityUtils.getDensityDpi from creation; the scroll listener multiplies it by three
     * to get its hide threshold.
     */
    private int pixelsPerDp;
    /**
     * Set by the scroll listener on every scroll state change and by setScrollToTop; while it is
     * true, a large scrollOffset does not hide the top button.
     */
    private boolean atTop;
    /**
     * Every native SDK ad received in loadAd, kept so that onDestroy can destroy each one.
     */
    private List<NativeUnifiedADData> adList;

    @Override
    protected void initLayoutManager() {
        // The span lookup asks the adapter for the view type at each position, so getAdapter must
        // return a TopMarginDividedAdapter by the time the grid lays out.
        layoutManager = new GridLayoutManager(getActivity(), SPAN_COUNT);
        ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int itemViewType = ((TopMarginDividedAdapter) getAdapter()).getItemViewType(position);
                // Full width is the default. For example, a type-2 item gets 4 of the 12 spans, so
                // three of them sit side by side.
                int spanSize = 12;
                switch (itemViewType) {
                    case 2:
                        spanSize = 4;
                        break;
                    case 3:
                        spanSize = 8;
                        break;
                    case 4:
                        spanSize = 6;
                        break;
                }
                return spanSize;
            }
        });
        this.getRecyclerView().setLayoutManager(layoutManager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Optional hot-search hint; it stays null when absent, and initSearchView then falls
            // back to a default label.
            searchHint = bundle.getString("tab_search_hot", null);
        }
        pixelsPerDp = DensityUtils.getDensityDpi(AppConfig.getContext());
        // Created here so that loadAd and onDestroy never see null.
        adList = new ArrayList<>();
    }

    @Override
    protected String getRequestUrl() {
        return ApiUrls.recommendListUrl();
    }

    @Override
    protected Class<BoutiqueReturnData> getDataClass() {
        return BoutiqueReturnData.class;
    }

    /**
     * Routes through createAdapter; the rest of the class casts the adapter to
     * TopMarginDividedAdapter, so any replacement must be of that type.
     */
    protected HeaderFooterAdapter createRecyclerAdapter() {
        return createAdapter();
    }

    protected TopMarginDividedAdapter createAdapter() {
        return new TopMarginDividedAdapter(getActivity());
    }

    @Override
    protected void onDataPrepared() {
        // Runs after the base has its data: the search bar is set up once, and every item in the
        // list is tagged with a fixed source label.
        super.onDataPrepared();
        initSearchView();
        for (CommonDividedItem commonDividedItem : ((BoutiqueReturnData) returnData).getList()) {
            commonDividedItem.setComeFrom("轻小说");
        }
    }

    @Override
    protected void renderData(RecyclerViewReturnData returnData) {
        // Every page passes through ad insertion before it reaches the base renderer.
        insertAdsAndShow((BoutiqueReturnData) returnData);
    }

    protected void insertAdsAndShow(BoutiqueReturnData returnData) {
        Map<AdConfigReturnData, CommonDividedItem> map = null;
        // Ad slots configured for the page named by the returned data, in the order the config
        // manager sorts them; when there are none, the list is rendered unchanged.
        List<AdConfigReturnData> ads = AdConfigManager.getInstance().getSortedAdsByPage(returnData.getShowPageName());
        if (ads.size() > 0) {
            map = new HashMap<>();
            // Maps each distinct module title, in first-seen order, to a list holding one entry
            // per item with that title, so each list's size is that module's item count.
            Map<String, List<String>> moduleTitles = new LinkedHashMap<>();
            for (CommonDividedItem item : returnData.getList()) {
                String moduleTitle = item.getModluleTitle();
                if (moduleTitles.containsKey(moduleTitle)) {
                    List<String> titles = moduleTitles.get(moduleTitle);
                    titles.add(moduleTitle);
                } else {
                    List<String> titles = new ArrayList<>();
                    titles.add(moduleTitle);
                    moduleTitles.put(moduleTitle, titles);
                }
            }
            // Each configured ad gets a new placeholder item inserted into the list and recorded
            // against its config, so it can be loaded after render.
            for (AdConfigReturnData ad : ads) {
                CommonDividedItem adItem = new CommonDividedItem();
                adItem.setDividedUIType(CommonDividedItem.DIVIDEDUITYPE_AD_INTENT);
                adItem.setChange(true);
                int index = ad.getIndex();
                // A negative index is treated as zero, which places the ad at the very front.
                index = index < 0 ? 0 : index;
                int position = 0;
                // The position is the item count of the first index modules. Example: titles A
                // with 3 items, B with 2 and C with 4, with index 2, give 3 + 2 = 5, so the ad
                // goes in at list position 5. An index at or past the number of modules gives the
                // total of all counted items.
                if (index > 0) {
                    Set<Map.Entry<String, List<String>>> entrySet = moduleTitles.entrySet();
                    int i = 0;
                    for (Map.Entry<String, List<String>> entry : entrySet) {
                        if (i == index) {
                            break;
                        }
                        List<String> titles = entry.getValue();
                        position += titles.size();
                        i++;
                    }
                }
                // The placeholder is inserted before super.renderData so that the adapter receives
                // it along with the content.
                returnData.getList().add(position, adItem);
                map.put(ad, adItem);
            }
        }
        // Rendering has to come before loadAd, because the ad callbacks look the placeholder up in
        // the adapter's items and skip it when it is not there.
        super.renderData(returnData);
        if (map != null && map.size() > 0) {
            Set<Map.Entry<AdConfigReturnData, CommonDividedItem>> entrySet = map.entrySet();
            // Loads start in HashMap iteration order, not in the configured order.
            for (Map.Entry<AdConfigReturnData, CommonDividedItem> entry : entrySet) {
                loadAd(entry.getKey(), entry.getValue());
            }
        }
    }

    private void loadAd(AdConfigReturnData ad, CommonDividedItem commonDividedItem) {
        // Type 1 ads are fetched as AD entities from a server URL built from the ad id; any other
        // type is requested from the native ad SDK.
        if (ad.getType() == 1) {
            String url = ApiUrls.adLocatStrUrl(getActivity(), ad.getAdID());
            ResponseLoaderFactory.createTaskLoader(getContext(), url, AD.class).load(new GsonVolleyLoaderForList.ListLoadCallback<AD>() {
                @Override
                public void onSuccess(List<AD> list) {
                    // Late responses are dropped once the host activity is gone or finishing.
                    if (getActivity() == null || getActivity().isFinishing()) return;
                    if (!CommonUtil.isEmptyList(list)) {
                        // The placeholder is found again by lookup in the adapter's current items;
                        // if it is no longer among them, indexOf returns -1 and the ad is
                        // discarded.
                        int indexOf = ((TopMarginDividedAdapter) adapter).getItems().indexOf(commonDividedItem);
                        if (indexOf >= 0) {
                            // Only the first returned ad is used.
                            AD nativeADData = list.get(0);
                            CommonDividedItem item = ((TopMarginDividedAdapter) adapter).getItems().get(indexOf);
                            item.setChange(true);
                            item.setAd(nativeADData);
                            ((TopMarginDividedAdapter) adapter).onItemChanged(indexOf);
                        }
                    }
                }

                @Override
                public void onError(int responseCode, String errorMsg) {
                    if (getActivity() == null || getActivity().isFinishing()) return;

                }
            }, this);
        } else {
            NativeUnifiedAD nativeUnifiedAD = new NativeUnifiedAD(getActivity(), ad.getAdID(), new NativeADUnifiedListener() {
                @Override
                public void onADLoaded(List<NativeUnifiedADData> list) {
                    if (!CommonUtil.isEmptyList(list)) {
                        // All received ads are kept for destruction in onDestroy, including any
                        // that are not shown.
                        adList.addAll(list);
                        int index = ((TopMarginDividedAdapter) adapter).getItems().indexOf(commonDividedItem);
                        if (index >= 0) {
                            NativeUnifiedADData nativeUnifiedADData = list.get(0);
                            CommonDividedItem item = ((TopMarginDividedAdapter) adapter).getItems().get(index);
                            AD nativeADData = new AD();
                            nativeADData.setNativeUnifiedADData(nativeUnifiedADData);
                            item.setAd(nativeADData);
                            item.setChange(true);
                            ((TopMarginDividedAdapter) adapter).onItemChanged(index);
                        }
                    }
                }

                @Override
                public void onNoAD(AdError adError) {

                }
            });
            // Requests a single ad; the result arrives in onADLoaded or onNoAD.
            nativeUnifiedAD.loadData(1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases every SDK ad collected by loadAd, after the base teardown.
        if (!CommonUtil.isEmptyList(adList)) {
            for (NativeUnifiedADData data : adList) {
                data.destroy();
            }
        }
    }

    @Override
    protected void onNoMoreData() {
        // When the base reports no more data, a fixed bottom layout is installed as the adapter's
        // loading view.
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_boutique_bottom, this.getRecyclerView(), false);
        ((TopMarginDividedAdapter) this.getAdapter()).setLoadingView(footerView);
    }

    /**
     * Paging is off here: isLoadMoreEnabled returns false and this hook does nothing.
     */
    @Override
    protected void loadMoreData() {
    }

    @Override
    protected void initViews(View savedView) {
        super.initViews(savedView);
        topOperateView = savedView.findViewById(R.id.include_top_operate_search);
        // The classify entry opens the book-finding screen through onClick.
        classifyLayout = (RelativeLayout) topOperateView.findViewById(R.id.rl_top_operate_classify);
        classifyLayout.setOnClickListener(this);
        // setupScrollListener dereferences recyclerView, so that field must already be set at this
        // point.
        setupScrollListener();
    }

    @Override
    protected void onLoadingStarted() {
        // The header is inflated and attached only once; later loading starts reuse it along with
        // the banner and release views.
        if (headerView == null) {
            headerView = LayoutInflater.from(getActivity()).inflate(R.layout.head_book_recommend, recyclerView, false);
            bannerView = (GTouchBanner) headerView.findViewById(R.id.banner_list_gtouch);
            releaseView = (U17DraweeView) headerView.findViewById(R.id.iv_book_release);
            ((TopMarginDividedAdapter) adapter).setHeaderView(headerView);
        }

    }

    @Override
    protected void onHeadLoaded(Object objReturnData) {
        // Skips the work when the fragment is no longer attached to a live activity.
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) return;
        loadBanner();
        // Resolves the release icon by name at runtime; getIdentifier returns 0 when no such
        // mipmap exists.
        int resId = getContext().getResources().getIdentifier("icon_release_in", "mipmap", getContext().getPackageName());
        AnimationHelper.showAnimatedImage(releaseView, resId);
        releaseView.setOnClickListener(this);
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
    protected int getLayoutId() {
        return R.layout.fragment_book_recommend;
    }


    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a MainActivity; any other host throws
        // ClassCastException here.
        this.activity = (MainActivity) context;
        activity.setBookRecommendFragment(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity != null && !activity.isFinishing()) {
            // Registration is repeated on resume, and the activity is asked to rebind its fragment
            // callbacks.
            activity.setBookRecommendFragment(this);
            activity.rebindFragmentCallbacks();
        }
    }

    private void loadBanner() {
        bannerView.loadData(new BannerStateChangedListener() {
            @Override
            public void onLoadDataSuccess(GTouchBanner gTouchBanner) {

            }

            @Override
            public void onErrorImageClick(GTouchBanner gTouchBanner) {

            }

            @Override
            public void onLoadDataFailed(GTouchBanner gTouchBanner, int i, String s) {
                // A failed banner load hides the banner view.
                if (gTouchBanner != null) {
                    gTouchBanner.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean onItemClick(GTouchBanner gTouchBanner, int position, String url) {
                // Links with the in-app scheme prefix are routed inside the app from the top
                // activity; all other links open in a web page with a fixed title.
                if (url.startsWith("GInApp://")) {
                    UrlRouter.routeUrl(ActivityStack.getInstance().getTopActivity(), url, "growingIO");
                } else {
                    U17HtmlActivity.startWithToolbar(getActivity(), url, "星漫社");
                }
                return true;
            }
        });
    }

    private void initSearchView() {
        // Runs only once: after searchView is assigned, later calls change nothing, so the hint
        // shown is fixed at the first data load.
        if (searchView == null) {
            searchView = (TextView) topOperateView.findViewById(R.id.top_operate_search);
            // Icon bounds are set explicitly because setCompoundDrawables, unlike the
            // WithIntrinsicBounds variant, draws a drawable with the bounds it already has.
            int iconSize = DensityUtils.dpToPx(AppConfig.getContext(), 16.0F);
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_discover_search_black);
            drawable.setBounds(0, 0, iconSize, iconSize);
            Drawable searchIconWhite = getResources().getDrawable(R.mipmap.icon_discover_search_white);
            searchIconWhite.setBounds(0, 0, iconSize, iconSize);
            searchView.setCompoundDrawables(drawable, null, null, null);
            if (!TextUtils.isEmpty(searchHint)) {
                searchView.setText(searchHint);
            } else {
                searchView.setText("搜索");
            }
            searchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("location_page", 1);
                    // Passes the same hint, which may be null, on to the search screen.
                    bundle.putString("tab_search_hot", searchHint);
                    ClassifyActivity.launchSearch(getActivity(), bundle, "发现");
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the book finder with sex_type 0.
            case R.id.rl_top_operate_classify: {
                Bundle bundle = new Bundle();
                bundle.putInt("sex_type", 0);
                ClassifyActivity.launchFindBook(getActivity(), bundle);
                break;
            }
            case R.id.iv_book_release:
                handleReleaseClick();
                break;
        }
    }

    private void handleReleaseClick() {
        // Release requires a signed-in user with a bound phone number; each missing step leads to
        // login or to a bind-phone prompt instead.
        if (UserManager.getCurrentUser() == null) {
            LoginActivity.startLogin(getActivity());
        } else if (TextUtils.isEmpty(UserManager.getCurrentUser().getPhoneNumber())) {
            AlertDialog alertDialog = DialogUtils.createDialog(getActivity(), "绑定手机后，才可以创建哦～", "去绑定", "知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // The bind page is started for a result with request code 297 and an empty
                        // title.
                        U17HtmlActivity.startForResultWithToolbar(getActivity(), "", ApiUrls.getBindPhoneUrl(getActivity()), 297);
                    }
                }
            });
            DialogUtils.showDialog(getActivity(), alertDialog);
        } else {
            // Only a signed-in user with a phone number reaches BookCommonActivity, which is
            // started with target 1.
            BookCommonActivity.startWithTarget(hostActivity, 1, null);
        }


    }

    /**
     * 根据列表的滚动距离和是否到达顶部，通知监听者顶部状态变化
     */
    private void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Hide threshold, three times the density value stored in pixelsPerDp.
            int threshold = 3 * pixelsPerDp;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The list is at the top when it cannot scroll further up; then the offset resets
                // and the listener is told the top button should show.
                boolean scrollAtTop = !recyclerView.canScrollVertically(-1);
                atTop = scrollAtTop;
                if (scrollAtTop) {
                    scrollOffset = 0;
                    if (headerStateListener != null) {
                        headerStateListener.onTopStateChanged(true);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Worked example with a threshold of 1440: scrolling down 1000 and then 600 gives
                // 1600, which is above the threshold, so false is reported unless atTop is set.
                // Scrolling back up to 1200 reports true again. At exactly 1440 neither branch
                // runs and nothing is reported. Either branch notifies on every scroll event, not
                // only when the state changes.
                scrollOffset += dy;
                if (scrollOffset > threshold && !atTop) {
                    topButtonVisible = false;
                    if (headerStateListener != null) {
                        headerStateListener.onTopStateChanged(topButtonVisible);
                    }
                } else if (threshold > scrollOffset) {
                    topButtonVisible = true;
                    if (headerStateListener != null) {
                        headerStateListener.onTopStateChanged(topButtonVisible);
                    }
                }
            }
        });
    }

    /**
     * Jumps to position 0 when asked for the top, otherwise to position 2. The grid manager is a
     * LinearLayoutManager subclass, so the cast holds.
     */
    public void setScrollToTop(boolean scrollToTop) {
        if (recyclerView == null) {
            return;
        }
        // Also sets atTop, so the scroll listener's hide check follows the requested state.
        this.atTop = scrollToTop;
        if (scrollToTop) {
            scrollOffset = 0;
            recyclerView.scrollToPosition(0);
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        } else {
            recyclerView.scrollToPosition(2);
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(2, 0);
        }
    }

    /**
     * Single listener: a new one replaces the old, and notifications are skipped while it is null.
     */
    private OnHeaderStateListener headerStateListener;

    public void setHeaderStateListener(OnHeaderStateListener headerStateListener) {
        this.headerStateListener = headerStateListener;
    }

    public interface OnHeaderStateListener {
        void onTopStateChanged(boolean atTop);
    }

    public boolean isTopButtonVisible() {
        return topButtonVisible;
    }
}
