/*
 * Drives a paged, pull-to-refresh RecyclerView list that is filled from network requests.
 * onCreateView inflates the layout once and wires the list, the page-state view and the refresh
 * layout. After that, three paths load data: becoming visible loads the first page when the
 * adapter is empty, a pull calls startRefresh, and reaching the bottom or tapping the footer calls
 * loadMoreData. All of them funnel into requestData, which puts currentPage into the URL and hands
 * loadCallback to the loader; on success the page number is checked, then onDataLoaded and
 * renderData replace or append items, and failures go to onLoadError. The requesting flag allows
 * one request at a time: requestData sets it, and only finishRefresh or a cancel clears it.
 */
package com.u17.comic.phone.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.u17.loader.ResponseRevalidateListener;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.u17.comic.phone.R;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.pageState.PageStateLayout;
import com.u17.commonui.pageState.RecyclerViewPageStateLayout;
import com.u17.commonui.recyclerView.BaseRecyclerAdapter;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.commonui.recyclerView.OnRetryListener;
import com.u17.commonui.recyclerView.OnPageChangedListener;
import com.u17.commonui.recyclerView.OnRecyclerViewScrollListener;
import com.u17.configs.AppConfig;
import com.u17.configs.ApiUrls;
import com.u17.configs.CommonUtil;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.RecyclerViewReturnData;
import com.u17.utils.LogUtils;
import com.u17.utils.RequestManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 带底部状态栏的下拉刷新控件
 *
 * @param <D>  给Adapter的数据bean
 * @param <RD> 请求数据解析后返回的bean
 * @param <H>  ViewHolder
 * @param <A>  Adapter
 */
public abstract class U17RecyclerFragment<D, RD extends RecyclerViewReturnData<D>, H extends RecyclerView.ViewHolder, A extends HeaderFooterAdapter<D, H>> extends BaseFragment implements OnRefreshListener {

    /**
     * Found lazily in initRefreshLayout and stays null when getRefreshLayoutId returns 0 or the id
     * is not in the layout, so every use checks for null.
     */
    protected SmartRefreshLayout refreshLayout;
    protected PageStateLayout pageStateLayout;
    /**
     * Footer state view, created on demand by ensureBottomState only when load-more is enabled and
     * the list already has items; until then it is null.
     */
    protected PageStateLayout bottomPageStateLayout;
    protected BaseRecyclerAdapter.OnItemClickListener onItemClickListener;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Built in initRecyclerView only when the adapter animates, load-more is enabled or
     * needsScrollListener returns true; otherwise it stays null.
     */
    protected OnRecyclerViewScrollListener scrollListener;

    /**
     * 当前请求的页数
     */
    protected int currentPage = 1;

    /**
     * 当前列表是否还有更多数据
     */
    protected boolean hasMore = false;

    /**
     * 标记正在下拉刷新
     */
    protected boolean refreshing;

    /**
     * 标记是否正在请求网络数据
     */
    protected boolean requesting;

    /**
     * 刷新请求的tag,用于取消
     */
    protected String refreshTag = getClass().getSimpleName() + hashCode() + "refresh";

    /**
     * 加载更多请求的tag,用于取消
     */
    protected String loadMoreTag = getClass().getSimpleName() + hashCode() + "loadMore";

    /**
     * 判断是否是从重试后重新请求
     */
    protected boolean fromRetry = false;

    /**
     * 是否收到过非空列表
     */
    protected boolean hasNonEmptyList = false;

    /**
     * Kept after the view is destroyed, so a later onCreateView reuses the same inflated tree and
     * initViews does not run a second time.
     */
    protected View rootView;

    //当前页面的返回数据
    protected RD returnData;

    /**
     * Created once by createAdapter and reused when the view is recreated; the recreated case goes
     * through onRecyclerReinit instead of the first-time setup.
     */
    protected A adapter;

    protected int cachedState;
    protected String cacheKey;

    /**
     * 列表封面图片的来源标记(adapter和SizedImageRequest用它作图片缓存名),由子类在创建adapter前设置
     */
    protected String coverWidth;

    /**
     * 列表封面的尺寸(px),由子类在创建adapter前设置
     */
    protected int coverHeight;

    /**
     * Given to the loader with each request; when the loader asks for revalidation, it sets
     * fromRetry (read by advancePage) and then calls the onRetry hook.
     */
    private ResponseRevalidateListener retryListener = new ResponseRevalidateListener() {
        @Override
        public void onRevalidate() {
            if (getActivity() == null || getActivity().isFinishing()) return;
            fromRetry = true;
            onRetry();
        }
    };

    /**
     * 提供网络返回数据的回调
     */
    protected GsonVolleyLoaderForObject.ObjectLoadCallback<RD> loadCallback = new GsonVolleyLoaderForObject.ObjectLoadCallback<RD>() {


        @Override
        public void onSuccess(final RD v) {
            // A response that arrives after the activity is finishing or after the views are gone
            // is dropped before any view is touched.
            if (getActivity() == null || getActivity().isFinishing() || isViewDestroyed()) return;

            // Runs first so that requesting is cleared, which lets the re-request in the mismatch
            // branch below pass the guard in requestData.
            finishRefresh();

            // A null body takes the error path with code 1 through onEmptyData.
            if (v == null) {
                onEmptyData();
                return;
            }

            // A mismatch only happens with load-more enabled. Example: currentPage 3 and a
            // response for page 1 resets currentPage to 1 and renders the data as a fresh first
            // page; a response for page 2 resets currentPage to 1, discards the data and requests
            // the first page again.
            if (!checkPage(v)) {
                int page = v.getDataPage();
                if (isStartPage(page)) {
                    currentPage = getStartPage();
                } else {
                    currentPage = getStartPage();
                    requestData(loadMoreTag);
                    return;
                }
            }

            onDataLoaded(v);

        }

        @Override
        public void onError(int code, String msg) {
            // Same lifetime guard as onSuccess; the spinner and the requesting flag are cleared
            // before error handling.
            if (getActivity() == null || getActivity().isFinishing() || isViewDestroyed()) return;

            finishRefresh();

            onLoadError(code, msg);

        }
    };

    /**
     * 加载数据成功回调
     *
     * @param v 加载得到的数据
     */
    protected void onDataLoaded(RD v) {
        // Fixed order: store the data, compute hasMore, call onDataPrepared, mark non-empty data,
        // call onAfterDataSet, render, then call onDataFinished.
        returnData = v;
        hasMore = v.hasMore();
        // In reverse loading, paging follows the server's next page, and a next page below 1 (for
        // example 0 or -1) ends paging even when the data reported hasMore.
        if (isReverseLoading()) {
            nextServerPage = v.getServerNextPage();
            if (nextServerPage < 1) {
                hasMore = false;
            }
        }
        onDataPrepared();
        //标记接收到数据内容
        if (!CommonUtil.isEmptyList(v.getList())) {
            // Lets advancePage move forward after a retry; requestData resets this flag before
            // each request.
            hasNonEmptyList = true;
        }
        onAfterDataSet();
        renderData(v);
        onDataFinished();
    }

    public RD getReturnData() {
        return returnData;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public A getAdapter() {
        return adapter;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and view setup run only on the first call; later calls reuse rootView with its
        // adapter, and only the refresh layout is reconfigured each time.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            initViews(rootView);
        }
        initRefreshLayout();
        // A clickable root consumes taps that no child handles, so they are not passed to views
        // behind the fragment.
        rootView.setClickable(true);
        return rootView;
    }

    /**
     * 判断是否需要刷新
     */
    protected void refreshIfNeeded() {
        // Does nothing until the list and adapter exist. An empty adapter triggers a first-page
        // load; otherwise the content state is shown.
        if (recyclerView == null || getAdapter() == null) return;

        if (getAdapter().getItems().isEmpty()) {
            loadFirstPage();
        } else {
            showContentState();
        }
    }

    /**
     * 执行请求首页的逻辑
     */
    protected void loadFirstPage() {
        // Uses loadMoreTag, so cancelLoadMoreRequest cancels this request but cancelRefreshRequest
        // does not.
        pageStateLayout.showLoading();
        currentPage = getStartPage();
        requestData(loadMoreTag);
    }

    /**
     * 当前列表非空,且不是内容视图时,展示内容
     */
    protected void showContentState() {
        if (pageStateLayout.getCurPageState() != PageStateLayout.STATE_CONTENT) {
            pageStateLayout.showContent();
        }
    }


    /**
     * 初始化列表与页面状态控件
     */
    protected void initViews(View view) {
        // The recycler and its adapter must exist before initPageState, because a
        // RecyclerViewPageStateLayout binds to both.
        initRecyclerView(view);
        initPageState(view);
    }

    protected void initPageState(View view) {
        pageStateLayout = (PageStateLayout) view.findViewById(getPageStateLayoutId());
        if (null != pageStateLayout) {
            pageStateLayout.setErrorOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Taps on the error view are ignored while a request is in flight; otherwise
                    // the request is repeated for the same currentPage.
                    if (requesting) return;
                    pageStateLayout.showLoading();
                    requestData(loadMoreTag);
                }
            });
        }
        if (pageStateLayout instanceof RecyclerViewPageStateLayout) {
            ((RecyclerViewPageStateLayout) pageStateLayout).bindRecyclerView(recyclerView, getAdapter());
        }
    }

    /**
     * 给refreshLayout设置属性,比如监听
     */
    protected void initRefreshLayout() {
        // An id of 0 means the layout has no refresh container.
        if (refreshLayout == null && getRefreshLayoutId() != 0)
            refreshLayout = (SmartRefreshLayout) rootView.findViewById(getRefreshLayoutId());
        if (refreshLayout == null) return;

        // Loading more is handled by the scroll listener and the footer, not by the refresh
        // layout's own load-more.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableOverScrollBounce(false);

        if (isRefreshEnabled()) {
            refreshLayout.setEnableRefresh(true);
            // A spinner left over from an earlier view is stopped before this fragment attaches
            // itself as the refresh listener.
            if (refreshLayout.isRefreshing()) refreshLayout.finishRefresh();
            refreshLayout.setOnRefreshListener(this);
        } else {
            refreshLayout.setEnableRefresh(false);
        }
    }

    protected abstract int getRefreshLayoutId();

    /**
     * Reverse loading starts at -1 and normal loading at 1; isStartPage checks the same values.
     */
    protected int getStartPage() {
        if (isReverseLoading()) return -1;
        else return 1;
    }

    /**
     * 执行下拉刷新的逻辑
     *
     * @param request 当前的刷新请求封装
     */
    protected void startRefresh(RefreshLayout request) {
        // The refreshing flag lets finishRefresh stop the spinner even if the layout no longer
        // reports itself as refreshing. Resetting to the start page makes the response replace the
        // items instead of appending them.
        refreshing = true;
        if (isReverseLoading()) {
            nextServerPage = getStartPage();
        }
        currentPage = getStartPage();
        onRefreshStarted(request);
        // Uses refreshTag so cancelRefreshRequest can cancel only this request.
        requestData(refreshTag);
    }

    protected void onRefreshStarted(RefreshLayout request) {
    }


    /**
     * 配置recyclerView
     */
    protected void initRecyclerView(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(getRecyclerViewId());
        // Stops touches from being split across several children, so one item at a time receives a
        // multi-touch gesture.
        recyclerView.setMotionEventSplittingEnabled(false);

        //初始化adapter
        if (adapter == null) {
            // The pool, layout manager, decoration, fixed size and adapter options are set only
            // when the adapter is first created.
            adapter = createAdapter();
            RecyclerView.RecycledViewPool recyclerViewPool = createRecycledViewPool();
            if (null != recyclerViewPool) recyclerView.setRecycledViewPool(recyclerViewPool);
            initLayoutManager();
            initItemDecoration();
            recyclerView.setHasFixedSize(hasFixedSize());
            initAdapterOptions();
        } else {
            onRecyclerReinit();
        }

        recyclerView.setAdapter(adapter);

        if (hasItemClick()) initItemClick();

        // A scroll listener is needed only for item animation, bottom-reached loading, or when a
        // subclass asks for one.
        if (adapter.getAnimationType() != 0 || isLoadMoreEnabled() || needsScrollListener()) {
            scrollListener = createScrollListener();
            adapter.setScrollListener(scrollListener);

            if (adapter.getAnimationType() != 0) initHeadListener();
            if (isLoadMoreEnabled()) initBottomListener();

            // Clears earlier listeners so that calling this again does not stack duplicate scroll
            // listeners.
            recyclerView.clearOnScrollListeners();
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    protected RecyclerView.RecycledViewPool createRecycledViewPool() {
        return null;
    }

    /**
     * 给recyclerView添加分割线等装饰,只在创建adapter时调用一次
     */
    protected void initItemDecoration() {
    }

    protected void onRecyclerReinit() {

    }

    /**
     * 为adapter设置一些属性
     */
    protected void initAdapterOptions() {

    }


    /**
     * 是否需要监听点击
     */
    protected boolean hasItemClick() {
        return true;
    }

    /**
     * itemView的点击事件
     */
    protected void initItemClick() {
        onItemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clicks are dropped while the adapter is missing or has no items.
                if (CommonUtil.isNull(getAdapter())) return;

                if (CommonUtil.isEmptyList(getAdapter().getItems())) return;

                // Positions outside 0..size-1 are ignored; with 5 items, only 0 to 4 reach
                // onItemClick.
                if (position < 0 || position > getAdapter().getItems().size() - 1) return;

                U17RecyclerFragment.this.onItemClick(view, position);
            }
        };
        adapter.setOnItemClickListener(onItemClickListener);
    }

    /**
     * 响应itemView的点击事件
     *
     * @param position adapter的绝对位置
     * @param view     点击的view
     */
    protected void onItemClick(View view, int position) {
    }

    /**
     * 滑动方向监听,设置adapter的动画模式
     */
    protected void initHeadListener() {
        scrollListener.setDirectionListener(new OnPageChangedListener() {
            @Override
            public void onPageChanged(int dir) {
                // The scroll direction reported by the listener becomes the adapter's animation
                // mode.
                adapter.setAnimationMode(dir);
            }
        });
    }

    /**
     * 底部加载更多监听
     */
    protected void initBottomListener() {
        scrollListener.setBottomListener(new OnRetryListener() {
            @Override
            public void onRetry() {
                // Reaching the bottom calls loadMoreData, which does nothing while a request is
                // running and shows the end state when hasMore is false.
                loadMoreData();
            }
        });
    }

    protected int getBottomLayoutId() {
        return R.layout.layout_recycler_bottom;
    }

    /**
     * 添加底部状态view
     */
    protected void addBottomState() {
        // The recycler is passed as parent only for layout params; the view is attached through
        // setFooterView at the end of this method.
        View bottomLayout = LayoutInflater.from(getActivity()).inflate(getBottomLayoutId(), recyclerView, false);
        bottomPageStateLayout = (PageStateLayout) bottomLayout.findViewById(R.id.recycler_bottom_pagerStateLayout);
        bottomPageStateLayout.setErrorOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A tap on the error footer retries the current page without advancing it.
                if (requesting) return;
                bottomPageStateLayout.showLoading();
                requestData(loadMoreTag);
            }
        });

        //给本体布局添加点击事件,表示点击后开始请求更多数据
        bottomPageStateLayout.setContentOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A tap on the footer's content state asks for the next page.
                loadMoreData();
            }
        });
        adapter.setFooterView(bottomLayout);
    }

    protected void advancePage() {
        //确定是否需要往后推进一页
        if (fromRetry && hasNonEmptyList) {
            if (!isReverseLoading()) {
                currentPage += 1;
            } else {
                currentPage = nextServerPage;
            }
        }
    }


    /**
     * 加载更多数据
     */
    protected void loadMoreData() {
        // Ignored while another request is in flight.
        if (requesting) return;
        if (hasMore) {
            advancePage();
            // ensureBottomState may create the footer here; it returns null when load-more is
            // disabled or the list is empty, so the footer update is skipped.
            if (ensureBottomState() != null)
                ensureBottomState().showLoading();
            requestData(loadMoreTag);
        } else {
            // With no more pages, the footer switches to its empty (end) state and no request is
            // made.
            if (ensureBottomState() != null)
                ensureBottomState().showEmpty();
        }
    }

    /**
     * 请求数据并由callback置入adapter
     *
     * @param tag 请求标志
     */
    protected void requestData(final String tag) {
        // Only one request runs at a time; the flag is cleared by finishRefresh or by the cancel
        // methods.
        if (requesting) {
            return;
        }
        requesting = true;

        // buildRequestUrl reads currentPage, so the page must be set before this call.
        GsonVolleyLoaderForObject<RD> loader = ResponseLoaderFactory.createLoader(getActivity(), buildRequestUrl(), getDataClass());
        fromRetry = false;
        hasNonEmptyList = false;
        // This load takes (params, headers); request params go in the body of a POST, which a
        // non-null header map selects. Without request params the page is a GET.
        Map<String, String> params = getRequestParams();
        Map<String, String> headers = params != null && getHeaderParams() == null ? new HashMap<String, String>() : getHeaderParams();
        // isFirstPageNeeded is passed to the loader; it is true only for page 1 in forward mode.
        loader.load(loadCallback, tag, params, headers, isFirstPageNeeded(), retryListener);
    }

    protected boolean needCommonParams() {
        return true;
    }

    protected boolean needSign() {
        return false;
    }

    protected String buildRequestUrl() {
        String url = buildPageUrl(getRequestUrl());
        // Common parameters are appended after the page parameter and are signed only when
        // needSign returns true.
        return needCommonParams() ? ApiUrls.appendCommonParamsDefault(getActivity(), url, needSign()) : url;
    }

    protected Map<String, String> getHeaderParams() {
        return null;
    }

    protected Map<String, String> getRequestParams() {
        return null;
    }

    protected String buildPageUrl(String url) {
        if (isLoadMoreEnabled()) {
            // The page parameter is added only with load-more enabled; for example, currentPage 2
            // adds page=2.
            url = ApiUrls.buildUrl(url, "page", currentPage);
        }
        return url;
    }

    /**
     * 是否请求第一页的数据
     */
    protected boolean isFirstPageNeeded() {
        // Reverse loading never counts as the first page; forward loading counts only when
        // currentPage is 1.
        if (isReverseLoading()) return false;
        return currentPage == 1;
    }

    protected boolean checkPage(RD data) {
        // With load-more disabled, every response passes.
        if (isLoadMoreEnabled()) {
            int page = data.getDataPage();
            boolean res = currentPage == page;
            if (!res) {
                if (LogUtils.DEBUG) Log.e("--->", "出现了page不一致的情况,curPage=" + currentPage + ",返回数据的dataPage=" + page);
            }
            return res;
        }
        return true;
    }

    /**
     * 返回数据为空时,按错误处理
     */
    protected void onEmptyData() {
        onLoadError(1, "ReturnData不应该为空!");
    }


    /**
     * 数据请求出错时的清理行为
     */
    protected void onLoadError(int code, String msg) {
        // When an error hits a later page and items are already shown, the list is kept and only
        // the footer changes: positive codes (such as 1 from onEmptyData) show the end state, and
        // zero or negative codes go to handleErrorCode.
        if (!isStartPage(currentPage) && !getAdapter().getItems().isEmpty()) {
            //非首页错误,更改底部状态
            if (ensureBottomState() != null) {
                if (code > 0) ensureBottomState().showEmpty();
                else ensureBottomState().handleErrorCode(code);
            }
        } else {
            //首页错误,清空列表
            adapter.clearItems();
            //若adapter支持头尾加载,则按照本不需求data时的方式处理,但错误结果仍正常处理
            if (isAdapterLoadable()) {
                // For a loadable adapter, the hooks run when the header or loading view is
                // missing. If both are missing, a full-page error is shown; otherwise the content
                // stays visible with null head and foot data and a hidden footer.
                if (!adapter.hasHeader()) {
                    onLoadingStarted();
                }
                if (!adapter.hasLoading()) {
                    onNoMoreData();
                }

                //adapter没有头部和尾部时显示错误页面
                if (!adapter.hasHeader() && !adapter.hasLoading()) {
                    pageStateLayout.handleErrorCode(code);
                } else {
                    pageStateLayout.showContent();
                    onHeadLoaded(null);
                    onFootLoaded(null);
                    if (ensureBottomState() != null)
                        ensureBottomState().hideContent();
                }
            } else {
                //若adapter不具备头尾加载功能,显示错误页面
                pageStateLayout.handleErrorCode(code);
            }
        }

    }


    /**
     * 解析获得数据后的渲染动作,里面的内容需要在不同响应场景控制渲染和显示前后顺序
     */
    protected void renderData(RD data) {
        Object head = data.getRecyclerHead();
        Object foot = data.getRecyclerFoot();
        List<D> list = data.getList();

        // Called before any emptiness check, so the hook also sees null or empty lists.
        onListReceived(list);

        // An empty later page leaves the items unchanged and shows the end footer; an empty first
        // page clears the list and mirrors onLoadError, but shows the empty state and passes the
        // real head and foot.
        if (CommonUtil.isEmptyList(list)) {
            //返回空列表
            if (!isStartPage(currentPage) && !getAdapter().getItems().isEmpty()) {
                if (ensureBottomState() != null)
                    ensureBottomState().showEmpty();
            } else {//第一页返回空数据
                adapter.clearItems();
                //若adapter支持头尾加载,则按照本不需求data时的方式处理,但错误结果仍正常处理
                if (isAdapterLoadable()) {
                    if (!adapter.hasHeader()) {
                        onLoadingStarted();
                    }
                    if (!adapter.hasLoading()) {
                        onNoMoreData();
                    }

                    //adapter没有头部和尾部时显示空页面
                    if (!adapter.hasHeader() && !adapter.hasLoading()) {
                        pageStateLayout.showEmpty();
                    } else {
                        pageStateLayout.showContent();
                        onHeadLoaded(head);
                        onFootLoaded(foot);
                        if (ensureBottomState() != null)
                            ensureBottomState().hideContent();
                    }
                } else {
                    //若adapter不具备头尾加载功能，列表数据为空,显示空数据页面
                    pageStateLayout.showEmpty();
                }
            }
        } else { //非空列表
            //首页替换数据,后续页追加数据
            if (isStartPage(currentPage)) {
                pageStateLayout.showContent();
                if (!adapter.hasHeader()) {
                    onLoadingStarted();
                }
                if (!adapter.hasLoading()) {
                    onNoMoreData();
                }
                // Head and foot data are delivered only when the adapter has a header or loading
                // view.
                if (adapter.hasHeader() || adapter.hasLoading()) {
                    onHeadLoaded(head);
                    onFootLoaded(foot);
                }
                adapter.setItems(list);
            } else {
                adapter.appendItems(list);
            }

            // Runs after the items are set, so on the first page ensureBottomState sees a
            // non-empty list and can create the footer; the footer then shows content while more
            // pages remain, or the end state.
            if (ensureBottomState() != null) {
                if (hasMore)
                    ensureBottomState().showContent();
                else
                    ensureBottomState().showEmpty();
            }
        }
    }

    /**
     * adapter没有头部时调用
     */
    protected void onLoadingStarted() {

    }

    protected void onDataFinished() {

    }

    /**
     * 设置列表头部数据
     */
    protected void onHeadLoaded(Object head) {

    }

    protected void onFootLoaded(Object foot) {

    }

    /**
     * adapter没有加载尾部时调用
     */
    protected void onNoMoreData() {

    }

    /**
     * 收到列表数据时调用
     *
     * @param list 得到的列表(可能为空)
     */
    protected void onListReceived(List<D> list) {

    }


    /**
     * 确保底部状态view已经被添加
     */
    protected PageStateLayout ensureBottomState() {
        // Creates the footer lazily and returns null while the adapter is missing, load-more is
        // disabled or the list is empty; once created, it is always returned.
        if (null == bottomPageStateLayout) {
            if (null == getAdapter()) return bottomPageStateLayout;
            if (isLoadMoreEnabled() && !getAdapter().getItems().isEmpty())
                addBottomState();
        }

        return bottomPageStateLayout;
    }

    /**
     * 判断view是否已经被destroy
     */
    protected boolean isViewDestroyed() {
        // Any one of the core views or the adapter being null counts as destroyed, which is what
        // the load callbacks check before updating the UI.
        return rootView == null || pageStateLayout == null || recyclerView == null || adapter == null;
    }

    protected boolean isStartPage(int page) {
        // Example: in reverse mode only -1 is a start page, so page 1 is not; in forward mode only
        // 1 is.
        return (isReverseLoading() && page == -1) || (!isReverseLoading() && page == 1);
    }

    /**
     * Next page reported by the server in reverse loading; startRefresh resets it to the start
     * page.
     */
    protected int nextServerPage = -1;

    protected boolean isReverseLoading() {
        return false;
    }

    protected void finishRefresh() {
        // The spinner is stopped only when a refresh is showing, but requesting is cleared on
        // every call so the next request can start.
        if (refreshLayout != null && (refreshLayout.isRefreshing() || refreshing)) {
            refreshLayout.finishRefresh();
            refreshing = false;
        }
        requesting = false;
    }

    protected void cancelRefreshRequest() {
        // Cancels only refresh-tagged requests, and clears requesting only if a refresh was
        // visibly running.
        RequestManager.getInstance(AppConfig.getApplication()).getRequestQueue().cancelAll(refreshTag);
        if (refreshLayout != null && (refreshLayout.isRefreshing() || refreshing)) {
            refreshLayout.finishRefresh();
            refreshing = false;
            requesting = false;
        }
    }

    protected void cancelLoadMoreRequest() {
        // Cancels load-more-tagged requests (including first-page loads), returns the footer to
        // its content state and clears requesting.
        RequestManager.getInstance(AppConfig.getApplication()).getRequestQueue().cancelAll(loadMoreTag);
        if (null != ensureBottomState())
            ensureBottomState().showContent();
        requesting = false;
    }

    @Override
    public void onDestroyView() {
        if (rootView != null) {
            // A view can have only one parent, so the kept rootView is detached here to allow
            // onCreateView to return it again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // Pending requests of both kinds are cancelled so that no callback runs for the torn-down
        // views.
        cancelRefreshRequest();
        cancelLoadMoreRequest();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected void initLayoutManager() {
        layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                // A positive getExtraLayoutPx, for example 500, makes the manager lay out 500 px
                // beyond the visible area; 0 keeps the default.
                if (getExtraLayoutPx() > 0) {
                    return getExtraLayoutPx();
                }
                return super.getExtraLayoutSpace(state);
            }
        };
        recyclerView.setLayoutManager(layoutManager);
    }

    protected int getExtraLayoutPx() {
        return 0;
    }

    protected boolean hasFixedSize() {
        return true;
    }

    protected abstract int getLayoutId();

    protected abstract int getPageStateLayoutId();

    protected abstract int getRecyclerViewId();

    protected abstract A createAdapter();

    protected boolean isAdapterLoadable() {
        return false;
    }

    /**
     * Controls the page URL parameter, checkPage, the bottom-reached listener and whether a footer
     * is ever created.
     */
    protected abstract boolean isLoadMoreEnabled();

    protected abstract Class<RD> getDataClass();

    protected abstract String getRequestUrl();

    protected boolean isRefreshEnabled() {
        return true;
    }

    protected boolean needsScrollListener() {
        return false;
    }

    protected OnRecyclerViewScrollListener createScrollListener() {
        // A LINEAR listener, matching the LinearLayoutManager created in initLayoutManager.
        return new OnRecyclerViewScrollListener(OnRecyclerViewScrollListener.LAYOUT_MANAGER_TYPE.LINEAR);
    }

    /**
     * 记录返回数据后的处理
     */
    protected void onDataPrepared() {
    }

    /**
     * 渲染数据前调用
     */
    protected void onAfterDataSet() {

    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        // Each time the fragment becomes visible, the first page loads if the list is empty;
        // otherwise the existing content is shown.
        refreshIfNeeded();
    }

    @Override
    public void onRefresh(RefreshLayout request) {
        // A pull gesture restarts from the start page through startRefresh.
        startRefresh(request);
    }

    /**
     * 重试行为
     */
    protected void onRetry() {
    }

}
