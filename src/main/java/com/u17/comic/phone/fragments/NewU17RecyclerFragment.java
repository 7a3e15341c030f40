/*
 * Abstract base fragment that fetches list data with a Gson/Volley loader and shows it in a
 * RecyclerView through a header/footer adapter. It switches between a full-page loading layout, an
 * optional pull-to-refresh header and an optional bottom load-more row. onCreateView builds the
 * views, onLazyLoad starts the first request when the adapter is empty, and every request goes
 * through startRequest to the shared loaderCallback. That callback dispatches to handleData,
 * handleEmptyResult or handleError. Client paging counts pages from 1; server paging marks the
 * first page with -1 and then uses the next page the server returns.
 */
package com.u17.comic.phone.fragments;

import com.u17.loader.ResponseRevalidateListener;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.u17.comic.phone.R;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.U17Loading.NewRecyclerBottomLoadingLayout;
import com.u17.commonui.U17Loading.NewU17LoadingLayout;
import com.u17.commonui.U17Loading.OnLayoutErrorRetryListener;
import com.u17.commonui.U17RefreshHead;
import com.u17.commonui.recyclerView.BaseRecyclerViewAdapter;
import com.u17.commonui.recyclerView.HFRecyclerViewAdapter;
import com.u17.commonui.recyclerView.OnPageChangedListener;
import com.u17.commonui.recyclerView.OnRecyclerViewScrollListener;
import com.u17.commonui.recyclerView.OnRetryListener;
import com.u17.configs.DataTypeUtils;
import com.u17.configs.U17AppCfg;
import com.u17.configs.U17NetCfg;
import com.u17.loader.GsonVolleyLoaderFactory;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.entitys.RecyclerViewReturnData;
import com.u17.utils.VolleySingleton;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

/**
 * RecyclerView滚动加载的Fragment的基类<br>
 * <p>
 * 主要做了以下操作<br>
 * <ul>
 * <li>解析RecyclerView滑动加载Json数据 - 对应数据格式为 {@link RecyclerViewReturnData}</li>
 * <li>控制页面ui的切换 - 包括{@link NewU17LoadingLayout}和{@link NewRecyclerBottomLoadingLayout}</li>
 * <li>分页参数控制 - page具体使用哪个数字</li>
 * <li>http请求控制 - 何时开始，何时结束</li>
 * <li>adapter中View点击的处理 - 见{@link HFRecyclerViewAdapter#setOnItemClickListener(BaseRecyclerViewAdapter.OnItemClickListener)}</li>
 * <li>adapter中添加header和footer - 见{@link #addHeaderItem(int, Object)}和{@link #addFooterItem(int, Object)}</li>
 * <li>添加RecyclerView的滚动监听以及底部滚动监听</li>
 * </ul>
 * </p>
 * <p>
 * 考虑了两种请求数据来源。<br>
 * 一种是分页加载的（page控制），一种是服务器控制page（服务器返回下一页参数）
 * <p>
 * 可选的功能：
 * <ul>
 * <li>支持底部滚动加载更多</li>
 * <li>支持顶部下拉刷新</li>
 * <li>支持RecyclerView添加滚动监听{@link #createScrollListener()}</li>
 * <li>支持RecyclerView添加滚动方向监听{@link #initSlideListener()}</li>
 * <li>支持RecyclerView添加底部滚动监听{@link #initBottomListener()}</li>
 * </ul>
 * <p>
 *
 */
public abstract class NewU17RecyclerFragment<D, RD extends RecyclerViewReturnData<D>, H extends RecyclerView.ViewHolder,
        A extends HFRecyclerViewAdapter<D, H>> extends BaseFragment {
    /**
     * 当前加载的页面，由于是滑动加载，所以page初始化为1
     */
    protected int currentPage = 1;
    /**
     * 加载下一页时是否需要增加page
     */
    protected boolean hasPendingPage;
    /**
     * 当前是否正在请求数据
     */
    protected boolean isLoading;
    /**
     * 当前是否处于下拉刷新状态
     */
    protected boolean isRefreshing;
    /**
     * 如果当前的请求加载成功，是否服务器还有更多的数据提供给客户端加载
     */
    protected boolean hasMore = false;
    /**
     * 下拉刷新请求的tag 默认tag是当前类名+refresh
     */
    protected String refreshTag = this.getClass().getSimpleName() + "refresh";
    /**
     * 底部加载更多请求的tag 默认tag是当前类名+loadMore
     */
    protected String loadMoreTag = this.getClass().getSimpleName() + "loadMore";
    /**
     * 网络请求的重新验证回调，页面仍然存在时标记下一次加载需要增加page
     */
    private ResponseRevalidateListener revalidateListener = new ResponseRevalidateListener() {

        // Called by the loader through the listener passed in startRequest; it only raises
        // hasPendingPage, which advancePage reads before the next load-more request.
        @Override
        public void onRevalidate() {
            // A finished or missing activity means the page is gone, so no page advance is
            // recorded.
            if (getActivity() != null && !getActivity().isFinishing()) {
                hasPendingPage = true;
            }
        }
    };
    /**
     * 网络请求的监听器，请求成功之后的处理逻辑，请求失败之后控制逻辑
     */
    private GsonVolleyLoaderForObject.GsonLoaderCallback<RD> loaderCallback = new GsonVolleyLoaderForObject.GsonLoaderCallback<RD>
            () {
        // Runs for both refresh and load-more requests, because both pass this same callback; the
        // request tag does not reach here.
        @Override
        public void onSuccess(RD returnData) {
            // Results that arrive after the activity has gone are dropped so no view is touched.
            if (null == getActivity() || getActivity().isFinishing()) {
                return;
            }
            // 收回下拉刷新
            if (refreshLayout != null && (refreshLayout.isRefreshing() || isRefreshing)) {
                // Collapses the pull header; clearing isRefreshing lets checkCanDoRefresh allow
                // the next pull.
                refreshLayout.refreshComplete();
                isRefreshing = false;
            }
            // Must be cleared before the re-requests below, otherwise startRequest would see
            // isLoading and return without loading anything.
            isLoading = false;

            // 处理返回的数据 如果返回的数据为null，认定为空页面
            if (null == returnData) {
                // A null body is handled like an empty page, not as an error.
                handleEmptyResult();
                return;
            } else if (!isCurrentPage(returnData)) {
                // Reached when the page in the response differs from currentPage. The client then
                // either accepts it as the first page or restarts from the first page. With server
                // paging the first page is -1: a response marked -1 replaces the list, and any
                // other page resets currentPage to -1 and asks again.
                if (isServerPaging()) {
                    if (returnData.getDataPage() == -1) {
                        currentPage = -1;
                        handleData(returnData);
                    } else {
                        currentPage = -1;
                        // The retry always uses loadMoreTag, even when the mismatched request was
                        // a pull refresh, so cancelRefreshRequest cannot cancel it.
                        startRequest(loadMoreTag);
                    }
                } else {
                    // Example with client paging: currentPage is 3 but the response says page 1,
                    // so currentPage becomes 1 and handleData replaces the list. If the response
                    // says page 5 instead, currentPage is reset to 1 and page 1 is requested
                    // again.
                    if (returnData.getDataPage() == 1) {
                        currentPage = 1;
                        handleData(returnData);
                    } else {
                        currentPage = 1;
                        startRequest(loadMoreTag);
                    }
                }
                // Stops here so the mismatched data is not also passed to handleData below.
                return;
            }
            // Only reached when the response page equals currentPage.
            handleData(returnData);
        }

        @Override
        public void onError(int errct, String msg) {
            // Same guard as onSuccess; errors after the activity is gone are ignored.
            if (null == getActivity() || getActivity().isFinishing()) {
                return;
            }
            // 收回下拉刷新
            if (refreshLayout != null && (refreshLayout.isRefreshing() || isRefreshing)) {
                refreshLayout.refreshComplete();
                isRefreshing = false;
            }
            // Cleared before handleError, so a retry click from the error views can start a new
            // request.
            isLoading = false;

            // 处理错误的情况
            handleError(errct, msg);
        }
    };
    /**
     * RecyclerView的滚动监听
     */
    protected OnRecyclerViewScrollListener scrollListener;

    /**
     * 当前的页面的布局文件对应的view
     */
    protected View rootView;
    /**
     * 整个页面的Loading控件
     */
    protected NewU17LoadingLayout loadingLayout;
    /**
     * 顶部下拉刷新控件
     */
    protected PtrFrameLayout refreshLayout;
    /**
     * 需要加载的列表控件
     */
    protected RecyclerView recyclerView;
    /**
     * RecyclerView的Adapter
     */
    protected A adapter;
    /**
     * 底部滚动更多的显示控件
     */
    protected NewRecyclerBottomLoadingLayout bottomLoadingLayout;
    /**
     * 下一页的页数 - {@link RecyclerViewReturnData#getServerNextPage()}
     */
    protected int nextPageFromServer = -1;
    /**
     * 最近一次请求返回的数据
     */
    protected RD returnData;
    protected int pageCount;
    protected String requestName;
    /**
     * RecyclerView的layoutManager
     */
    protected LinearLayoutManager layoutManager;

    public RD getReturnData() {
        return returnData;
    }

    public PtrFrameLayout getRefreshLayout() {
        return refreshLayout;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public NewU17LoadingLayout getLoadingLayout() {
        return loadingLayout;
    }

    public NewU17LoadingLayout getBottomLoadingLayout() {
        return bottomLoadingLayout;
    }

    public A getAdapter() {
        return adapter;
    }

    /**
     * 返回当前的页面
     */
    public int getCurrentPage() {
        return currentPage;
    }

    /****************************************************************************************************************
     *****************************************生命周期方法 ************************************************************
     **************************************************************************************************************/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept in the field and reused when the view is created again;
        // onDestroyView detaches it from its old parent so it can be returned here again.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutResId(), container, false);
        }

        // Runs on every onCreateView, even with a reused rootView, so the find-by-id lookups and
        // listeners are set up again each time.
        initViews(rootView);

        // 如果refreshLayout不为null(即存在顶部下拉刷新)， 那么初始化时取消刷新请求
        if (refreshLayout != null) {
            // Drops any refresh request still queued under refreshTag and collapses a header left
            // open.
            cancelRefreshRequest();
        }

        return rootView;
    }

    /**
     * 如果当前的adapter是空的，开始请求数据
     */
    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // Only loads when the adapter holds no items, so a fragment that already has data keeps
        // it.
        refreshIfEmpty();
    }

    @Override
    public void onDestroyView() {
        // 页面销毁时 销毁下拉刷新请求
        if (refreshLayout != null) {
            // Cancelling here means a late refresh response does not run against a view that is
            // being destroyed.
            cancelRefreshRequest();
        }

        if (rootView != null) {
            // A reused rootView must not keep its old parent, or adding it to a new container
            // would fail on the next onCreateView.
            ViewGroup group = (ViewGroup) rootView.getParent();
            if (group != null) {
                group.removeView(rootView);
            }
        }
        // 加载更多的请求使用的是Volley的全局RequestQueue,所以这里要取消RequestQueue里所有这个tag的请求
        VolleySingleton.getInstance(U17AppCfg.getAppContext()).getRequestQueue().cancelAll(loadMoreTag);
        // Cleared here because the cancelled request may never call back, and a stuck isLoading
        // would block every later startRequest.
        isLoading = false;
        super.onDestroyView();
    }

    /**
     * 启动时检查当前的数据是否为空，如果为空，并且后台没有正在进行请求，那么开始请求
     */
    protected void refreshIfEmpty() {
        // Needs initViews to have run, since it reads the adapter, loadingLayout and possibly
        // recyclerView.
        if (getAdapter().getItems().isEmpty()) {
            // 如果当前的Adapter中没有数据  那么开始加载 加载逻辑如下
            loadingLayout.showLoading();
            // The bottom row is created lazily here, only when the list is empty and load-more is
            // enabled; initBottomLoading attaches it to the adapter.
            if (hasBottomLoadMore() && bottomLoadingLayout == null) {
                // 如果是底部加载更多 并且底部加载控件还没有创建 那么创建
                initBottomLoading();
            }
            // 重置当前的页面
            if (!isServerPaging()) {
                // Client paging restarts at page 1.
                currentPage = 1;
            } else {
                // Server paging restarts from nextPageFromServer, which starts as -1, the
                // first-page marker; after a loaded page it holds the server's next page.
                currentPage = nextPageFromServer;
            }
            // The first load uses loadMoreTag, so onDestroyView's cancel on that tag also cancels
            // it.
            startRequest(loadMoreTag);
        }
    }

    /**
     * 初始化当前Fragment中的View
     */
    protected void initViews(View rootView) {
        initLoadingLayout(rootView);
        initRefreshLayout(rootView);
        initRecyclerView(rootView);
    }

    /**
     * 初始化当前页面的LoadingLayout，并且设置错误页面的重试监听
     */
    protected void initLoadingLayout(View rootView) {
        loadingLayout = (NewU17LoadingLayout) rootView.findViewById(getLoadingLayoutId());
        loadingLayout.setOnLayoutErrorRetryListener(new OnLayoutErrorRetryListener() {
            @Override
            public void onRetry() {
                // Ignores retry taps while a request is running, so the loading view is not shown
                // for a request that startRequest would refuse.
                if (!isLoading) {
                    loadingLayout.showLoading();
                    startRequest(loadMoreTag);
                }
            }
        });
    }

    /**
     * 初始化当前的顶部刷新控件
     */
    protected void initRefreshLayout(View rootView) {
        // An id of 0 leaves refreshLayout null; onCreateView and onDestroyView check for null
        // before using it.
        if (getRefreshLayoutId() != 0) {
            refreshLayout = (PtrFrameLayout) rootView.findViewById(getRefreshLayoutId());

            // 如果支持下拉刷新
            if (isPullToRefreshEnabled()) {
                // shouldKeepHeader decides whether the header stays visible while the refresh
                // request runs.
                refreshLayout.setKeepHeaderWhenRefresh(shouldKeepHeader());
                U17RefreshHead header = new U17RefreshHead(getActivity());
                refreshLayout.setHeaderView(header);
                refreshLayout.addPtrUIHandler(header);
                // 刷新的监听
                refreshLayout.setPtrHandler(new PtrHandler() {
                    @Override
                    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                        // A pull is allowed only when no refresh or other request is running, and
                        // only when the default handler reports the content can be pulled down.
                        return !isRefreshing && !isLoading ? PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content,
                                header) : false;
                    }

                    @Override
                    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                        // 开始刷新 重置当前的页面
                        isRefreshing = true;
                        if (!isServerPaging()) {
                            currentPage = 1;
                        } else {
                            // Resetting nextPageFromServer to -1 makes the refresh ask for the
                            // server's first page and makes handleData replace the list.
                            nextPageFromServer = -1;
                            currentPage = nextPageFromServer;
                        }
                        onRefreshStart();
                        // refreshTag lets cancelRefreshRequest cancel this request without
                        // touching load-more requests.
                        startRequest(refreshTag);
                    }
                });
                // 一进入页面不开始显示下拉刷新
                refreshLayout.refreshComplete();
            } else {
                // With refresh off, the layout is still found but disabled, so the pull gesture
                // does nothing.
                refreshLayout.setEnabled(false);
            }

        }
    }

    /**
     * 设置 RecyclerView 的 Adapter Layout 还有滚动监听
     */
    protected void initRecyclerView(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(getRecyclerViewId());
        // setMotionEventSplittingEnabled exists only from Honeycomb (API 11), hence the version
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // 屏蔽掉多点触控事件
            recyclerView.setMotionEventSplittingEnabled(false);
        }
        // The adapter lives in a field, so its items survive view recreation; layout manager,
        // fixed size and configureAdapter are set up only when the adapter is first created.
        if (adapter == null) {
            // 刚开始的时候需要新建一个adapter
            adapter = createAdapter();
            initLayoutManager();
            // 设置当前的列表子项是否是固定大小
            recyclerView.setHasFixedSize(isFixedSize());
            // 设置需要的Adapter Header Foot
            configureAdapter();
        }
        // The adapter is set again on every call because initRecyclerView runs on each
        // onCreateView.
        recyclerView.setAdapter(adapter);
        // adapter中item点击实现的接口，调用子类{@link #onItemClick(View view, int position)}表示对点击的处理
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clicks are forwarded only when the adapter and its item list are non-empty.
                if (!DataTypeUtils.isEmpty(getAdapter()) && !DataTypeUtils.isEmpty(getAdapter().getItems())) {
                    // Only positions inside the item list are passed on; with 10 items, positions
                    // 0 to 9 reach onItemClick and any other position is dropped.
                    if (position >= 0 && position <= getAdapter().getItems().size() - 1) {
                        NewU17RecyclerFragment.this.onItemClick(view, position);
                    }
                }
            }
        });
        // A scroll listener is created only when needed: for item animation (a non-zero
        // interpolator type), for bottom load-more, or when a subclass asks via hasScrollListener.
        if (adapter.getInterpolatorType() != 0 || hasBottomLoadMore() || hasScrollListener()) {
            scrollListener = createScrollListener();
            // The same listener object is given to the adapter and added to the RecyclerView, so
            // both see one scroll state.
            adapter.setScrollListener(scrollListener);
            if (adapter.getInterpolatorType() != 0) {
                // Both of these methods call setters on scrollListener, so they must run after it
                // is created.
                initSlideListener();
            }
            if (hasBottomLoadMore()) {
                initBottomListener();
            }
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    /**
     * 在滚动监听中初始化变化的监听
     */
    protected void initSlideListener() {
        scrollListener.setDirectionListener(new OnPageChangedListener() {
            @Override
            public void onPageChanged(int newType) {

                // The new type from the direction callback becomes the adapter's animation type.
                adapter.setAnimationType(newType);
            }
        });
    }

    /**
     * 初始化底部加载的LoadingLayout
     */
    protected void initBottomLoading() {
        // Inflated against recyclerView without attaching, so it gets the RecyclerView's layout
        // params and is added only through the adapter.
        View bottomView = LayoutInflater.from(getActivity()).inflate(R.layout.u17_recycler_bottom, recyclerView,
                false);
        bottomLoadingLayout = (NewRecyclerBottomLoadingLayout) bottomView.findViewById(R.id.recycler_bottom);
        // 加载错误之后，点击重新加载
        bottomLoadingLayout.getErrorLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLoading) {
                    // 如果当前没有加载 那么加载
                    bottomLoadingLayout.showLoading();
                    // The error row retries the current page without calling advancePage, so a
                    // failed page is requested again.
                    startRequest(loadMoreTag);
                }
            }
        });

        // 点击后加载下一页
        bottomLoadingLayout.getContentLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the normal bottom row behaves like scrolling to the bottom.
                loadNextPage();
            }
        });

        // The adapter receives the whole inflated view, not only the bottom loading layout inside
        // it.
        adapter.setBottomView(bottomView);
    }

    /**
     * 初始化底部滚动加载更多的监听
     */
    protected void initBottomListener() {
        scrollListener.setBottomListener(new OnRetryListener() {
            @Override
            public void onRetry() {
                // Triggered by the scroll listener's bottom callback; loadNextPage decides whether
                // a request is actually sent.
                loadNextPage();
            }
        });
    }

    /**
     * 如果需要增加page，客户端分页时page的值+1，服务器分页时使用服务器返回的下一页
     */
    protected void advancePage() {
        // The page only moves when hasPendingPage is set, and this method does not clear it.
        // Example with client paging: currentPage 2 with hasPendingPage true becomes 3; with it
        // false, page 2 is requested again.
        if (hasPendingPage) {
            if (!isServerPaging()) {
                currentPage++;
            } else {
                // Server paging jumps to the page reported by the last handled response.
                currentPage = nextPageFromServer;
            }
        }
    }

    /**
     * 加载下一页数据 一种是客户端控制分页加载更多一种是服务器返回下一页的参数
     */
    protected void loadNextPage() {
        // Taps and scroll events during a running request are ignored here.
        if (!isLoading) {
            // hasMore comes from the last response in handleData and starts as false, so no page
            // is added before one response has said more exist.
            if (hasMore) {
                // 改变page的数值，重新请求数据，即分页加载
                advancePage();
                // bottomLoadingLayout is only created in refreshIfEmpty, so this path expects that
                // to have run.
                bottomLoadingLayout.showLoading();
                startRequest(loadMoreTag);
            } else if (hasBottomLoadMore()) {
                // 当前如果具有底部加载更多的能力
                bottomLoadingLayout.showEmpty();
            }
        }
    }

    /**
     * 执行请求
     *
     * @param requestTag 刷新时请求tag为{@link #refreshTag},加载更多时请求tag为{@link #loadMoreTag}
     */
    protected void startRequest(String requestTag) {
        // Only one request runs per fragment at a time, whatever the tag. isLoading is cleared
        // only by the callbacks, by the two cancel methods and by onDestroyView.
        if (isLoading) {
            // A second call while a request is running is dropped, whatever its tag, and the
            // caller's UI change stays as it was.
            return;
        }
        // Set before load() so a callback cannot slip in between this check and the flag being
        // raised.
        isLoading = true;
        // The URL is built from currentPage at this moment, so every caller sets currentPage
        // before calling. isFirstPageRequest is computed at the same time and passed to the loader
        // with the tag.
        GsonVolleyLoaderFactory.createObjectLoader(getActivity(), buildRequestUrl(), getDataClass()).load(loaderCallback,
                requestTag, isFirstPageRequest(), revalidateListener);
    }

    /**
     * 当前请求返回的数据是否就是客户端当前需要的页面
     */
    protected boolean isCurrentPage(RD data) {
        // The response page is compared with the page the client expects; a mismatch sends
        // onSuccess into its re-request branch.
        int currentPageFlag = data.getDataPage();
        return currentPage == currentPageFlag;
    }

    /**
     * 处理当前接收到的数据 如果是第一页的数据 那么替换列表内容，如果是加载更多的数据，那么添加到已经存在的数据后
     *
     * @param data
     */
    protected void handleData(RD data) {
        // Also catches a null passed directly, not only through the callback.
        if (null == data || isDetached()) {
            return;
        }
        // Stored before onBeforeDataHandled so a subclass can read it through getReturnData.
        this.returnData = data;
        onBeforeDataHandled();
        // hasMore is updated even when the list below is empty, so loadNextPage uses the latest
        // answer.
        hasMore = data.hasMore();
        Object headData = data.getRecyclerHead();
        Object footData = data.getRecyclerFoot();
        if (isServerPaging()) {
            // Kept for advancePage and for the next empty-list reload in refreshIfEmpty.
            nextPageFromServer = data.getServerNextPage();
        }
        List<D> list = data.getList();
        // Subclasses get the list before the empty check, so it may be null or empty here.
        onListLoaded(list);
        if (list != null && !list.isEmpty()) {
            // 只有当前列表中有数据才进行处理
            if (!isServerPaging()) {
                // Client paging: page 1 replaces the items and adds header and footer at index 0;
                // later pages append. A page below 1 adds nothing.
                if (currentPage == 1) {
                    // 第一页数据替换列表内容
                    addHeaderItem(0, headData);
                    addFooterItem(0, footData);
                    adapter.setItems(list);
                    loadingLayout.showContent();
                } else if (currentPage > 1) {
                    adapter.addItems(list);
                }
            } else {
                // Server paging: -1 is the first page and replaces the items; pages of 1 or more
                // append, and any other value adds nothing.
                if (currentPage == -1) {
                    addHeaderItem(0, headData);
                    addFooterItem(0, footData);
                    adapter.setItems(list);
                    loadingLayout.showContent();
                } else if (currentPage >= 1) {
                    adapter.addItems(list);
                }
            }

            // The bottom row shows normal content while more pages exist and the empty state once
            // the server says there are none.
            if (hasBottomLoadMore()) {
                // 底部加载更多时
                if (hasMore) {
                    bottomLoadingLayout.showContent();
                } else {
                    bottomLoadingLayout.showEmpty();
                }
            }
            // Called only when the list had items; subclasses cannot assume it is the first
            // display.
            onDataShown();
        } else {
            // An empty page stops the next load-more from moving to a later page.
            hasPendingPage = false;
            // With no items at all, the whole page shows either header/footer content or the empty
            // view.
            if (adapter.getItems().isEmpty()) {
                // 当前Adapter中没有数据
                if (isHeaderFooterEnabled()) {
                    addHeaderItem(0, headData);
                    addFooterItem(0, footData);
                    // Content is shown only if the header or footer calls actually added
                    // something; otherwise the page is empty.
                    if (adapter.hasHeader() || adapter.hasFooter()) {
                        loadingLayout.showContent();
                        // 如果此时底部具有加载更多的能力
                        if (hasBottomLoadMore()) {
                            if (hasMore) {
                                bottomLoadingLayout.showContent();
                            } else {
                                bottomLoadingLayout.showEmpty();
                            }
                        }
                    } else {
                        loadingLayout.showEmpty();
                    }
                } else {
                    loadingLayout.showEmpty();
                }
            } else {
                // 当前Adapter中有数据 并且列表有加载更多的能力时，
                if (hasBottomLoadMore()) {
                    // Items already exist but this page returned none, so the bottom row shows the
                    // weak-network state instead of the empty-page view.
                    bottomLoadingLayout.showWeakNetwork();
                }
            }
        }
    }

    /**
     * 在handleData中，处理数据之前，对数据的复加工
     */
    protected void onBeforeDataHandled() {

    }

    /**
     * 处理当前接收到的数据为空的情况 并且进行相关的界面操作
     */
    protected void handleEmptyResult() {
        // Same layout as the empty-list branch of handleData, but header and footer get null data
        // because there is no response body.
        if (isDetached()) {
            return;
        }
        // Clearing the flag means a retry requests the same page again.
        hasPendingPage = false;
        if (adapter.getItems().isEmpty()) {
            // 当前列表为空
            if (isHeaderFooterEnabled()) {
                addHeaderItem(0, null);
                addFooterItem(0, null);
                if (adapter.hasHeader() || adapter.hasFooter()) {
                    loadingLayout.showContent();
                    // 如果列表具有加载更多的能力 那么加载更多的页面也应该显示为加载正常
                    if (hasBottomLoadMore()) {
                        if (hasMore) {
                            bottomLoadingLayout.showContent();
                        } else {
                            bottomLoadingLayout.showEmpty();
                        }
                    }
                } else {
                    loadingLayout.showEmpty();
                }
            } else {
                loadingLayout.showEmpty();
            }
        } else {
            // 当前列表不为空 并且列表具有加载更多的能力时 加载更多页面显示为弱网络
            if (hasBottomLoadMore()) {
                // Existing items stay visible; only the bottom row reports the problem.
                bottomLoadingLayout.showWeakNetwork();
            }
        }
    }

    /**
     * 处理当前的请求中发生的错误 并且进行相关的界面操作（错误的点击加载）
     *
     * @param errct 错误的code
     * @param msg   错误的信息描述
     */
    protected void handleError(int errct, String msg) {
        // Follows the same branching as handleEmptyResult, but shows error states chosen from the
        // error code.
        if (isDetached()) {
            return;
        }
        // Clearing it means a retry from either error view asks for the same page again.
        hasPendingPage = false;
        if (adapter.getItems().isEmpty()) {
            if (isHeaderFooterEnabled()) {
                addHeaderItem(0, null);
                addFooterItem(0, null);
                if (adapter.hasHeader() || adapter.hasFooter()) {
                    loadingLayout.showContent();
                    if (hasBottomLoadMore()) {
                        // The header or footer stays visible and the error appears only in the
                        // bottom row.
                        bottomLoadingLayout.showErrorByCode(errct);
                    }
                } else {
                    loadingLayout.showErrorByCode(errct);
                }
            } else {
                loadingLayout.showErrorByCode(errct);
            }
        } else {
            if (hasBottomLoadMore()) {
                // With items already shown, the error goes to the bottom row so the list stays.
                bottomLoadingLayout.showErrorByCode(errct);
            }
        }
    }

    /**
     * Uses refreshLayout without a null check, so callers make sure a refresh layout exists.
     */
    protected void cancelRefreshRequest() {
        VolleySingleton.getInstance(U17AppCfg.getAppContext()).getRequestQueue().cancelAll(refreshTag);

        // 收回下拉刷新
        if (refreshLayout.isRefreshing() || isRefreshing) {
            refreshLayout.refreshComplete();
            isRefreshing = false;
            isLoading = false;
        }
    }

    /**
     * Unlike cancelRefreshRequest, this always clears isLoading and resets the bottom row to
     * normal content when load-more is enabled.
     */
    protected void cancelLoadMoreRequest() {
        VolleySingleton.getInstance(U17AppCfg.getAppContext()).getRequestQueue().cancelAll(loadMoreTag);
        // 收回到底部加载更多提示中
        if (hasBottomLoadMore()) {
            bottomLoadingLayout.showContent();
        }
        isLoading = false;
    }

    /***********************************************list中配置的方法***********************************************/

    /**
     * 当前Fragment的布局文件的id
     */
    protected abstract int getLayoutResId();

    /**
     * 显示当前Fragment整体页面Loading的LoadingLayout的id
     */
    protected abstract int getLoadingLayoutId();

    /**
     * 设置RefreshLayout的id 为0时表示不支持顶部下拉刷新
     */
    protected abstract int getRefreshLayoutId();

    /**
     * 当前RecyclerView的id 必须在布局文件中 显示数据
     */
    protected abstract int getRecyclerViewId();

    /**
     * 当前接口的url
     * url需要传入不做页码处理的url 页码处理参见{@link #buildRequestUrl()}
     */
    protected abstract String getRequestUrl();

    /**
     * 创建一个Adapter，注意Header和Foot的添加是另外的方法 {@link #addHeaderItem(int, Object)}和{@link #addFooterItem(int,
     * Object)}
     * 具体使用哪个Adapter由具体的子类决定
     */
    protected abstract A createAdapter();

    /**
     * 创建当前页面的adapter之后的各种配置操作，比如添加分割线，添加header和foot等操作
     */
    protected abstract void configureAdapter();

    /**
     * 设置当前的列表是否有加载更多的功能，比如滚动到底部能够再加载更多数据
     */
    protected abstract boolean hasBottomLoadMore();

    /**
     * 配合 {@link #isHeaderFooterEnabled()} 添加头时要处理的事情
     */
    protected abstract void addHeaderItem(int index, Object data);

    /**
     * adapter中的View被点击时的处理
     *
     * @param view
     * @param index
     */
    protected abstract void onItemClick(View view, int index);

    /**
     * 配合 {@link #isHeaderFooterEnabled()} 添加底时要处理的事情
     */
    protected abstract void addFooterItem(int index, Object data);

    /**
     * 设置当前页面json数据完全对应的Class
     */
    protected abstract Class<RD> getDataClass();

    /***********************************************list中可以配置的方法***********************************************/

    /**
     * 当前是否具有滚动的监听，有的时候可能没有{@link #hasBottomLoadMore()}但是依然要使用{@link
     * #createScrollListener()}操作
     */
    protected boolean hasScrollListener() {
        // Default is false; a subclass returns true to get a scroll listener without animation or
        // load-more.
        return false;
    }

    /**
     * 当前列表的子项是否是固定大小的
     */
    protected boolean isFixedSize() {
        // Passed to setHasFixedSize when the adapter is first created.
        return true;
    }

    /**
     * 设置当前的加载数据，是服务器控制page 还是客户端控制page
     */
    protected boolean isServerPaging() {
        // Default is client paging; returning true switches currentPage to the -1 first-page
        // marker and to server-provided next pages.
        return false;
    }

    /**
     * 在处理返回的数据时，是否需要在返回的数据中查看是否需要添加头和脚的信息
     */
    protected boolean isHeaderFooterEnabled() {
        // When false, an empty first result shows the empty or error view directly, without trying
        // header and footer.
        return false;
    }

    /**
     * 当数据成功显示到UI上时调用 并不保证数据是第一次显示
     */
    protected void onDataShown() {

    }

    /**
     * 接收到列表数据时的回调
     */
    protected void onListLoaded(List<D> list) {

    }

    /********************************************ptr下拉刷新的方法*********************************************/

    /**
     * 设置当前Fragment是否支持下拉刷新
     */
    protected boolean isPullToRefreshEnabled() {
        // When false and a refresh layout id exists, the layout is disabled rather than removed.
        return true;
    }

    /**
     * 当前请求是否为第一页的请求，服务器分页时始终为false
     */
    protected boolean isFirstPageRequest() {
        // Example: client paging with currentPage 1 gives true, currentPage 2 gives false; server
        // paging always gives false, even for the -1 first page.
        return !isServerPaging() ? currentPage == 1 : false;
    }

    /**
     * 当前刷新已经开始时触发
     */
    protected void onRefreshStart() {

    }

    /**
     * LayoutManager的额外布局空间，大于0时生效
     */
    protected int getLayoutWidth() {
        // Values of 0 or below keep the layout manager's default extra space.
        return 0;
    }


    /********************************************一般很少修改的方法*********************************************/

    /**
     * 构建请求url时传入的参数
     */
    protected boolean needsLogin() {
        // Passed to U17NetCfg.getFormatUrl when the request URL is built.
        return false;
    }

    /**
     * 创建scrollListener
     */
    protected OnRecyclerViewScrollListener createScrollListener() {
        // Builds a listener for a linear layout manager; a subclass with another layout manager
        // would override this.
        return new OnRecyclerViewScrollListener(OnRecyclerViewScrollListener
                .LAYOUT_MANAGER_TYPE.LINEAR);
    }

    /**
     * 创建当前RecyclerView的layoutManager  可以继承重写
     */
    protected void initLayoutManager() {
        layoutManager = new LinearLayoutManager(getActivity()) {
            /**
             * 如果getLayoutWidth()大于0 使用该值作为额外的布局空间
             */
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                // getLayoutWidth is read on each layout pass, so a subclass may return a changing
                // value.
                return getLayoutWidth() > 0 ? (getLayoutWidth()) : super.getExtraLayoutSpace(state);
            }
        };
        // Only runs when the adapter is first created, from initRecyclerView.
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Passed to setKeepHeaderWhenRefresh when pull-to-refresh is set up.
     */
    protected boolean shouldKeepHeader() {
        return false;
    }


    /**
     * 构建当前的请求的url
     */
    protected String buildRequestUrl() {
        // The page parameter is added first and the result is then formatted with needsLogin.
        String requestUrl = appendPageParam(getRequestUrl());
        return U17NetCfg.getFormatUrl(getActivity(), requestUrl, needsLogin());
    }

    /**
     * 具有底部加载更多时在url后拼接page参数
     *
     * @param originalUrl
     */
    protected String appendPageParam(String originalUrl) {
        // Only lists with bottom load-more send a page; without it the raw URL is used on every
        // request.
        if (hasBottomLoadMore()) {
            // Example: client paging on the third page adds page=3; server paging adds page=-1 for
            // the first page.
            return U17NetCfg.addParam(originalUrl, "page", currentPage);
        } else {
            return originalUrl;
        }
    }

}
