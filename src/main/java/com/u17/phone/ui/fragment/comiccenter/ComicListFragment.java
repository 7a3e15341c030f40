/*
 * Shows one paged comic list: a category or sort listing, an author's comics, a user's
 * subscriptions or keyword search results. onCreate works out pageType from the arguments, and
 * createView builds a list with a progress overlay. loadDataIfNull then fills the list from the
 * file cache or starts a network request through loadListData or loadSearchResultData. The request
 * callbacks feed handleRequestResult or handleRequestError, which update the shared ListState, the
 * adapter, curPageNo and the overlay. Pull-to-refresh and load-more listeners call reload and
 * loadNextPage, and onStop writes the first items back to the file cache.
 */
package com.u17.phone.ui.fragment.comiccenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.u17.comic.phone.R;
import com.u17.core.cache.FileCache;
import com.u17.comic.imageloader.ImageFetcher;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.impl.ModelJsonCacheVisitor;
import com.u17.phone.AppSettings;
import com.u17.phone.U17Comic;
import com.u17.phone.common.AccountApi;
import com.u17.phone.common.ApiUrls;
import com.u17.phone.model.ComicListDatas;
import com.u17.phone.model.ComicListItem;
import com.u17.phone.model.SortItem;
import com.u17.phone.service.ComicListSaveService;
import com.u17.phone.ui.ComicDetailActivity;
import com.u17.phone.ui.adapter.ComicListAdapter;
import com.u17.phone.ui.fragment.BaseListFragment;
import com.u17.phone.ui.fragment.search.SearchResultFragment;
import com.u17.phone.ui.widget.RefreshableProgressBar;
import com.u17.phone.ui.widget.StyledRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

public class ComicListFragment extends BaseListFragment {
    /**
     * Number of items asked for per request; a response with fewer items than this is taken as the
     * last page.
     */
    public static final int PAGE_SIZE = 40;

    /**
     * Also caps how many items getFirstItems collects for the offline cache.
     */
    public static final int START_LOAD_MORE_OFFSET = 10;
    /**
     * Bind modes, kept in CURRENT_BIND_MODE; handleRequestResult uses them to decide whether an
     * empty response shows the empty-data screen.
     */
    private static final int MODE_REFRESH_CLEAR = 0;
    private static final int MODE_INITFROMNET = 1;
    private static final int MODE_ADD_MORE = 2;
    private static final int MODE_INITFROMCACHE = 7;

    /**
     * Overlay states passed to ensureProgressBar; the value 7 is also used as the pageType for the
     * subscription list.
     */
    private static final int STATE_PROGRESSBAR_LOADING = 3;
    private static final int STATE_PROGRESSBAR_ERROR_NO_NET = 4;
    private static final int STATE_PROGRESSBAR_ERROR_OTHERS = 5;
    private static final int STATE_PROGRESSBAR_GONE = 6;
    private static final int STATE_PROGRESSBAR_DATA_NULL = 7;
    private static final int STATE_PROGRESSBAR_SERVER_ERROR = 8;
    /**
     * Bind mode of the request in flight; -1 until the first load sets it.
     */
    int CURRENT_BIND_MODE = -1;

    /**
     * Next page to request; set to 1 on reload and search, advanced by handleRequestResult only
     * after a full page arrives.
     */
    int curPageNo = 1;

    private Random random = new Random();
    public String Tag = ComicListFragment.class.getSimpleName();

    private RefreshableProgressBar progressBar;


    /**
     * Built in onActivityCreated from the sort arguments with page 0; stays null when there is no
     * sortItem.
     */
    private String cacheKey = null;
    /**
     * 分类数据的对象
     */
    ListState mDataState;

    /**
     * 漫画列表adapter持有对象
     */
    ComicListAdapter mComicAdapter;
    /**
     * 图片加载器
     */
    ImageFetcher imageFetcher;

    /**
     * 列表对象
     */
    StyledRefreshListView refreshListView;
    /**
     * 列表查询类型
     */
    private SortItem sortItem;


    /**
     * A non-empty value switches reload and loadNextPage to the search request.
     */
    String mKeyWords = "";
    /**
     * 搜索结果界面对应的fragment对象
     */
    SearchResultFragment searchReusltFrament;
    /**
     * Author filter from the arguments; when set, it takes priority over sortItem in loadListData.
     */
    private String mAuthor;

    /**
     * Subscription flag from the arguments; when non-empty, pageType becomes 7.
     */
    String mSubscribe;
    /**
     * 页模式
     * 1、分类界面（默认/人气/最新）
     * 2、分类页面（根据sort项而定）
     */
    int pageType = -1;

    /**
     * Computed by getPageType: 3 when there is no sortItem and no author (search), 5 for
     * theme/cate/serial, 0 or 1 for sort, 2 for other argument names, 8 for an author list, 7 for
     * subscriptions, and -1 when sortItem has an empty argName.
     */
    int currentLoadDateNum = 0;
    /**
     * 列表item点击事件
     */
    private AdapterView.OnItemClickListener onItemClickListener = new ItemClickListener(this);

    private long currentTime;

    /**
     * 滑动时事件
     */
    private AbsListView.OnScrollListener onScrollListener = new ScrollListener(this);


    private View.OnClickListener onclickListener = new ClickListener(this);


    /**
     * 下拉刷新
     */
    private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new RefreshListener(this);


    /**
     * 自动加载更多
     */
    private StyledRefreshListView.OnLoadMoreListener onLoadMoreListener = new LoadMoreListener(this);


    /**
     * 构造函数
     */
    public ComicListFragment() {
    }

    /**
     * 构造函数
     *
     * @param comicListAdapter 漫画列表adapter
     * @param rfplBundle       容器所持有数据集合（如sortitem等）
     */
    public ComicListFragment(ComicListAdapter comicListAdapter, Bundle rfplBundle) {
        // An adapter given here is reused by createView instead of a new one being built;
        // rfplBundle must not be null.
        mComicAdapter = comicListAdapter;
        sortItem = rfplBundle.getParcelable("sortItem");
    }


    /**
     * 漫画item点击时进行友盟统计
     */
    final void UmengClick(ComicListItem item) {
        // Codes 0 to 3 each send one click event with a label; any other code sends nothing.
        switch (item.getAccreditDisplayCode()) {
            case 0:
                // 签约
                MobclickAgent.onEvent(getBaseActivity(), "comic_upadte_item_click", "签约");
                break;
            case 1:
                // 独家
                MobclickAgent.onEvent(getBaseActivity(), "comic_upadte_item_click", "独家");
                break;
            case 2:
                // 普通
                MobclickAgent.onEvent(getBaseActivity(), "comic_upadte_item_click", "普通");
                break;
            case 3:
                // 独家&签约
                MobclickAgent.onEvent(getBaseActivity(), "comic_upadte_item_click", "独家和签约");
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored in a field; handleRequestResult declares its own local currentTime for its
        // timestamps.
        currentTime = System.currentTimeMillis();
        /**
         * 初始化数据
         */
        if (mDataState == null) {
            mDataState = new ListState();
        }
        imageFetcher = U17Comic.getInstance().getImageFetcher();
        Bundle arguments = getArguments();
        // Arguments override any sortItem passed to the constructor, and can also reset it to
        // null.
        if (arguments != null) {
            sortItem = arguments.getParcelable("sortItem");
            mAuthor = arguments.getString("extra_string_author");
            mSubscribe = arguments.getString("extra_subscribe");
        }
        /**
         * 设置pageType
         */
        pageType = getPageType(sortItem);
        /**
         * 如果是订阅，pageType=7
         */
        if (!TextUtils.isEmpty(mSubscribe)) {
            pageType = STATE_PROGRESSBAR_DATA_NULL;
        }
        if (pageType == -1) {
        }
    }

    @Override
    protected ViewGroup createView() {
        FrameLayout container = new FrameLayout(getBaseActivity());
        FrameLayout.LayoutParams containParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(containParams);

        /**
         * 初始化styledListView
         */
        refreshListView = new StyledRefreshListView(getBaseActivity());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        refreshListView.setScrollBarStyle(R.style.custom_list);
        // The adapter is told the pageType, so onCreate must already have set it.
        if (mComicAdapter == null)
            mComicAdapter = new ComicListAdapter(getBaseActivity(), imageFetcher, pageType, sortItem == null ? "" : sortItem.getSortName());
        refreshListView.setAdapter(mComicAdapter);
        refreshListView.setDrawingCacheEnabled(false);
        refreshListView.setAnimationCacheEnabled(false);
        refreshListView.setShowIndicator(false);
        /**
         * 初始化progressbar
         */
        progressBar = new RefreshableProgressBar(getBaseActivity());

        // The progress bar is added after the list, so the FrameLayout draws it on top of the
        // list.
        container.addView(refreshListView, layoutParams);
        container.addView(progressBar);
        return container;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    protected int getLayoutId() {
        return 0;
    }


    @Override
    protected void findViewById() {
    }


    /**
     * 初始化
     *
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        /**
         * 设置下拉刷新模式及缓存key
         */
        if (sortItem != null && pageType != STATE_PROGRESSBAR_LOADING) {
            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            cacheKey = getCacheKey(PAGE_SIZE, 0, sortItem.getArgName(), sortItem.getArgValue(),
                    sortItem.getArgCon());
        } else {
            refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        /**
         * 处理绑定listview和progressbar的逻辑关系
         */
        if (!mComicAdapter.isEmpty()) {
            ensureProgressBar(STATE_PROGRESSBAR_GONE, "");
            refreshListView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void loadDataIfNull() {
        super.loadDataIfNull();
        // Missing or unusable arguments show an error text instead of loading.
        if (pageType == -1) {
            /**
             * 参数异常
             */
            ensureProgressBar(STATE_PROGRESSBAR_ERROR_OTHERS, "参数异常");
        } else if (pageType != 3) {
            // Subscription (7) and author (8) lists have no cache key, so they go straight to the
            // network, and only when nothing is loaded yet.
            if (pageType == STATE_PROGRESSBAR_DATA_NULL || pageType == STATE_PROGRESSBAR_SERVER_ERROR) {
                if (mDataState != null && mDataState.isEmpty()) {
                    CURRENT_BIND_MODE = MODE_INITFROMNET;
                    // Clears the loading flag first so the guard in loadListData does not drop
                    // this request.
                    mDataState.setLoading(false);
                    refreshListView.setVisibility(View.INVISIBLE);
                    ensureProgressBar(STATE_PROGRESSBAR_LOADING, "");
                    // The value passed is MODE_INITFROMNET, 1, so the first page is requested.
                    loadListData(CURRENT_BIND_MODE);
                }
            } else if (mComicAdapter.getCount() <= 0) {
                /**
                 * 取cache数据到本地显示
                 */
                curPageNo = 1;
                boolean hasCache = false;
                try {
                    // A cache read failure is logged and treated as no cache, so the network path
                    // below still runs.
                    hasCache = initDataFromOffLineCache();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!hasCache) {
                    /**
                     * 如果cache中没有，则直接从网络获取数据
                     */
                    CURRENT_BIND_MODE = MODE_INITFROMNET;
                    mDataState.setLoading(false);
                    refreshListView.setVisibility(View.INVISIBLE);
                    ensureProgressBar(STATE_PROGRESSBAR_LOADING, "");
                    loadListData(CURRENT_BIND_MODE);
                }
            }
        }
    }



    @Override
    public void onPause() {
        super.onPause();
    }


    private int getPageType(SortItem sortItem) {
        int pageType = -1;
        // Example: a sortItem with argName "sort" and argValue 0 gives 0, argValue 3 gives 1;
        // "cate" gives 5; a null sortItem with an author gives 8.
        if (sortItem == null && TextUtils.isEmpty(mAuthor)) {
            pageType = 3;
        } else if (sortItem != null) {
            String argName = sortItem.getArgName();
            int argValue = sortItem.getArgValue();
            // An empty argName leaves pageType at -1, which loadDataIfNull reports as a parameter
            // error.
            if (!TextUtils.isEmpty(argName)) {
                if (argName.equals("theme") || argName.equals("cate")
                        || argName.equals("serial")) {
                    pageType = 5;
                } else if (argName.equals("sort")) {
                    pageType = argValue == 0 ? 0 : 1;
                } else {
                    pageType = 2;
                }
            }
        } else {
            if (!TextUtils.isEmpty(mAuthor)) {
                pageType = STATE_PROGRESSBAR_SERVER_ERROR;
            }
        }
        return pageType;
    }


    public void randomReadComic(final String umengStr) {
        if (isVisible()) {
            // Only picks from loaded items, so the adapter count used for the random range comes
            // from data that has already been bound.
            if (mDataState != null && !mDataState.isEmpty()) {
                int mCount = mComicAdapter.getCount();
                // Index in the range 0 to mCount - 1; with 40 items, any of positions 0 to 39 can
                // be opened.
                int randomNum = random.nextInt(mCount);
                ComicListItem mComicListItem = mComicAdapter.getComicItem(randomNum);
                int mComicId = mComicListItem.getComicId();
                Intent intent = new Intent(getBaseActivity(), ComicDetailActivity.class);
                intent.putExtra("comic_id", mComicId);
                startActivity(intent);
                // 自定义事件
                if (!"".equals(umengStr)) {
                    MobclickAgent.onEvent(getBaseActivity(), "comic_classify_randomlook_click", umengStr);
                } else {
                    MobclickAgent.onEvent(getBaseActivity(), "comic_classify_randomlook_click");
                }
            }
        }
    }


    /**
     * 页面在线发送网络请求，实现功能：1、在没有数据的情况下初始化数据
     * 2、在分类界面进行请求更多
     *
     * @param pageNo 请求的页码
     * @see ListRequestCallback
     */
    final void loadListData(int pageNo) {
        // Requests are only sent while the fragment is resumed; otherwise the call does nothing
        // and the loading flag is left as it was.
        if (isResumed()) {
            String requstUrl = null;
            // URL priority is author, then sortItem, then subscription; with none of them set,
            // requstUrl stays null.
            if (!TextUtils.isEmpty(mAuthor)) {
                requstUrl = ApiUrls.getComicListUrl(getActivity(),
                        PAGE_SIZE, pageNo, "author", mAuthor, null);
            } else if (sortItem != null) {
                requstUrl = ApiUrls.getComicListUrl(getActivity(),
                        PAGE_SIZE, pageNo, sortItem.getArgName(),
                        String.valueOf(sortItem.getArgValue()), sortItem.getArgCon());
            } else if (!TextUtils.isEmpty(mSubscribe)) {
                requstUrl = ApiUrls.getSubscribeListUrl(getActivity(), pageNo);
            }
            // The loading flag stops a second request while one is in flight; it is cleared by the
            // result and error handlers, or by reload.
            if (!mDataState.isLoading()) {
                mDataState.setLoading(true);
                // 如果当前没有网络，并且没有缓存数据的情况下显示无网络界面，
                if (!ContextUtil.isNetWorking(getActivity()) && mDataState.isEmpty() && mDataState.getListDatas().getCurPageNo() == 0) {
                    refreshListView.setVisibility(View.INVISIBLE);
                    ensureProgressBar(STATE_PROGRESSBAR_ERROR_NO_NET, "");
                } else {
                    AccountApi.request(new ListRequestCallback(this, pageNo), getBaseActivity(), requstUrl,
                            false, true);
                }
            }
        }
    }


    /**
     * 处理请求返回的列表数据
     *
     * @param comicListItems List<ComicListItem>
     * @param currentPage    currentPage
     * @param isLoadMore     isLoadMore
     * @see ListRequestCallback
     */
    final void handleRequestResult(ArrayList<ComicListItem> comicListItems,
                                   int currentPage, boolean isLoadMore) {
        long currentTime;
        // An empty response in a first-load or refresh mode (0, 1, or 7) ends loading and shows
        // the empty-data screen; in load-more mode it falls through to the branch below.
        if (DataTypeUtils.isEmpty(comicListItems)
                && (CURRENT_BIND_MODE == STATE_PROGRESSBAR_DATA_NULL || CURRENT_BIND_MODE == MODE_REFRESH_CLEAR || CURRENT_BIND_MODE == MODE_INITFROMNET)) {
            mDataState.setLoading(false);
            mDataState.setPendingReload(false);
            ensureProgressBar(STATE_PROGRESSBAR_DATA_NULL, "");
        } else {
            currentTime = System.currentTimeMillis();

            /**
             * currentPage==1为刚开始进入，后面页数从2开始
             *
             * <p/>
             * 进入这个列表的界面，没有服务器返回错误
             */
            ensureProgressBar(STATE_PROGRESSBAR_GONE, "");
            // Page 1 means a first load or a refresh, so the list is replaced; any later page is
            // appended.
            if (currentPage == 1) {
                /**
                 ********* 首次刷新（点击、下拉刷新都在这里进行）**********
                 */
                if (!DataTypeUtils.isEmpty(comicListItems)) {
                    ComicListDatas listDatas = new ComicListDatas();
                    listDatas.setListItems(comicListItems);
                    listDatas.setUpdateTime(currentTime);
                    listDatas.setCurPageNo(currentPage);
                    // Empties the old item list before the new ComicListDatas replaces it.
                    mDataState.clearList();
                    mDataState.setListDatas(listDatas);
                    // Also copies curPageNo from listDatas, which is 1 here, before the increment
                    // further down.
                    bindDataToViews(mDataState);
                    // Ends both the pull-to-refresh and the load-more footer animations, whichever
                    // one started this request.
                    refreshListView.onRefreshComplete();
                    refreshListView.onLoadMoreComplete();
                    if (pageType == 3 && comicListItems != null && comicListItems.size() > 0) {
                        refreshListView.getRefreshableView().setSelection(1);
                    }
                } else {
                    // Page 1 with no items, reached from load-more mode, still shows the
                    // empty-data screen.
                    ensureProgressBar(STATE_PROGRESSBAR_DATA_NULL, "");
                }
            } else {
                /**
                 ********* 加载更多的情况下执行这里**********
                 */
                mDataState.getListDatas().setUpdateTime(currentTime);
                mDataState.getListDatas().setCurPageNo(currentPage);
                mDataState.addItems(comicListItems);
                mComicAdapter.appendItems(comicListItems, currentPage);
            }
            //分类页编号,若小于一页就不进行next++

            if (comicListItems.size() < PAGE_SIZE) {
                refreshListView.showFooterMessage("后面没有数据了");
                mDataState.setNoMoreData(true);
                // The no-more-data footer state is only set when this response came from a
                // load-more request.
                if (isLoadMore) {
                    refreshListView.showNoMoreData();
                }
            } else {
                mDataState.setNoMoreData(false);
                curPageNo++;
            }
            // Loading is cleared last, after the state and adapter are updated, so the next
            // request sees consistent data.
            mDataState.setLoading(false);
            mDataState.setPendingReload(false);
        }
    }


    /**
     * 处理请求失败的时候的错误方法
     *
     * @param modeType 模式类型
     * @param errorMsg errorMsg
     */
    final void handleRequestError(int modeType, String errorMsg, int errorCode) {
        // A detached fragment is left untouched, since its views may be gone.
        if (isDetached()) {
            return;
        }
        refreshListView.onRefreshComplete();
        // With items already shown, only the load-more footer shows an error and the list stays
        // visible.
        if (mDataState != null && !mDataState.isEmpty()) {
            refreshListView.showLoadMoreError(); // 加载更多列表数据出错
            mDataState.setPendingReload(false);
        } else if (mDataState != null && mDataState.isEmpty()) {
            refreshListView.setVisibility(View.INVISIBLE);
            // With nothing shown, the full-screen message depends on whether the device is online
            // at the time of the error.
            if (ContextUtil.isNetWorking(getActivity())) {
                ensureProgressBar(STATE_PROGRESSBAR_SERVER_ERROR, "");
            } else {
                ensureProgressBar(STATE_PROGRESSBAR_ERROR_NO_NET, "");
            }
        }
        // Always cleared, so a later retry is not blocked by the loading guard.
        mDataState.setLoading(false);
    }

    private boolean initDataFromOffLineCache() throws Exception {
        boolean hasCache = false;
        FileCache cache = U17Comic.getInstance().getFileCache("/u17phone/cache/classify");
        // The cache file is keyed by the same URL-shaped key that saveLoadDatas writes.
        if (cache != null && cache.isExist(cacheKey)) {
            ensureProgressBar(STATE_PROGRESSBAR_LOADING, "");
            ModelJsonCacheVisitor visitor = new ModelJsonCacheVisitor<>(cache, getBaseActivity());
            visitor.setReadList(cacheKey);
            // The read runs asynchronously; CacheVisitorListener receives the cached data, and the
            // method returns before that happens.
            visitor.setAsynVisitor(true);
            visitor.setVisitorListener(new CacheVisitorListener(this));
            U17Comic.getInstance().getSingleVisitStrategy().startVisitor(visitor);
            // True only means a cached entry exists, which is enough for loadDataIfNull to skip
            // the network request.
            hasCache = true;
        }
        return hasCache;
    }

    final void bindDataToViews(ListState mDataState) {
        refreshListView.setVisibility(View.VISIBLE);
        // Keeps curPageNo in step with the page number stored with the data, whether it came from
        // a response or the cache.
        curPageNo = mDataState.getListDatas().getCurPageNo();
        mComicAdapter.setListDatas(mDataState.getListDatas());
    }

    /**
     * Each state sets the visibility of both the list and the overlay, except GONE, which only
     * hides the overlay and leaves the list as it is.
     */
    public void ensureProgressBar(int sate, String info) {
        switch (sate) {
            case STATE_PROGRESSBAR_LOADING:
                refreshListView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.showLoading();
                break;
            case STATE_PROGRESSBAR_ERROR_NO_NET:
                refreshListView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.showRefresh("无网络，请稍候重试");

                break;
            case STATE_PROGRESSBAR_ERROR_OTHERS:
                refreshListView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                // The search page (3) always shows a fixed not-found text instead of the given
                // info.
                if (pageType != 3) {
                    progressBar.showText(info);
                } else {
                    progressBar.showText("未找到相关资源");
                }
                break;
            case STATE_PROGRESSBAR_GONE:
                progressBar.setVisibility(View.GONE);
                break;
            case STATE_PROGRESSBAR_DATA_NULL:
                progressBar.setVisibility(View.VISIBLE);
                refreshListView.setVisibility(View.INVISIBLE);
                // The empty-data text depends on the page: a fixed not-found text for search (3),
                // a subscription message with an icon for subscriptions (7), and the caller's info
                // text otherwise.
                if (pageType != 3) {
                    if (pageType != STATE_PROGRESSBAR_DATA_NULL) {
                        progressBar.showText(info);
                    } else {
                        progressBar.showTextWithIcon("您还没有订阅的漫画哦", R.drawable.icon_readover_sprite);
                    }
                } else {
                    progressBar.showText("未找到相关资源");
                }
                break;
            case STATE_PROGRESSBAR_SERVER_ERROR:
                refreshListView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.showRefresh("加载失败，请稍候重试");
                break;
        }
    }

    /**
     * Builds a URL-shaped string used only as a cache file key, for example BASE_URL +
     * "list.php?size=40&page=0&argname=theme&argval=3"; the con part is appended only when con is
     * not null.
     */
    private String getCacheKey(int size, int page, String name, int value, Integer con) {
        if (con == null) {
            return String.format(AppSettings.BASE_URL + "list.php?size=%d&page=%d&argname=%s&argval=%d",
                    size, page, name, value);
        } else {
            return String.format(AppSettings.BASE_URL + "list.php?size=%d&page=%d&argname=%s&argval=%d&con=%d",
                    size, page, name, value, con);
        }
    }

    @Override
    protected void setUpListener() {
        // The search page gets no pull-to-refresh listener, matching the DISABLED mode set in
        // onActivityCreated.
        if (pageType != 3) {
            refreshListView.setOnRefreshListener(onRefreshListener);
        }
        refreshListView.setOnScrollListener(onScrollListener);
        refreshListView.setOnLoadMoreListener(onLoadMoreListener);
        refreshListView.setOnItemClickListener(onItemClickListener);
        // A tap on the overlay goes to ClickListener, for example to retry after an error.
        progressBar.setOnClickListener(onclickListener);
    }


    /***************************搜索过程相关********************************/
    public void searchComic(String keywords, SearchResultFragment srFragment) {
        // Keeps the keywords so later reload and load-more calls go to search; the result fragment
        // is stored for later use.
        this.mKeyWords = keywords;
        this.searchReusltFrament = srFragment;
        curPageNo = 1;
        ensureProgressBar(STATE_PROGRESSBAR_LOADING, "");
        loadSearchResultData(curPageNo);
    }


    /**
     * 加载搜索结果数据
     *
     * @param currentPage
     */
    final void loadSearchResultData(final int currentPage) {
        // An empty keyword shows a toast and sends no request.
        if (TextUtils.isEmpty(mKeyWords)) {
            if (getBaseActivity() != null) {
                getBaseActivity().showToast("搜索关键词不能为空!");
            }
        } else {
            if (!mDataState.isLoading()) {
                mDataState.setLoading(true);
                // 如果当前没有网络，并且没有缓存数据的情况下显示无网络界面，
                if (!ContextUtil.isNetWorking(getActivity()) && mDataState.isEmpty() && mDataState.getListDatas().getCurPageNo() == 0) {
                    refreshListView.setVisibility(View.INVISIBLE);
                    ensureProgressBar(STATE_PROGRESSBAR_ERROR_NO_NET, "");
                    // Unlike loadListData, the offline branch clears the loading flag, so a later
                    // search can try again.
                    mDataState.setLoading(false);
                } else {
                    String requstUrl = ApiUrls.getSearchUrl(getBaseActivity(),
                            mKeyWords, currentPage);
                    // Results arrive through SearchRequestCallback, which gets the requested page
                    // number.
                    AccountApi.request(new SearchRequestCallback(this, currentPage), getBaseActivity(), requstUrl
                            , false, true);
                }
            }
        }
    }

    /**************列表数据及加载状态***********/
    public static class ListState {
        /**
         * Flags are AtomicBoolean so reads and writes from request callbacks and UI code see the
         * latest value.
         */
        private AtomicBoolean loading = new AtomicBoolean(false);
        private AtomicBoolean pendingReload = new AtomicBoolean(false);
        private AtomicBoolean noMoreData = new AtomicBoolean(false);
        private AtomicBoolean hasMore = new AtomicBoolean(true);
        /**
         * Starts as an empty ComicListDatas whose page number is read by the no-network check in
         * the load methods.
         */
        private ComicListDatas listDatas = new ComicListDatas();


        public void clearList() {
            // Clears the items inside the current ComicListDatas; the object itself is kept.
            listDatas.getListItems().clear();
        }

        public boolean isEmpty() {
            // Null data, a null item list and an empty item list all count as empty.
            return listDatas == null || listDatas.getListItems() == null || listDatas.getListItems().size() == 0;
        }

        public boolean isLoading() {
            return loading.get();
        }

        public void setLoading(boolean loading) {
            this.loading.set(loading);
        }

        public int getCurPageNo2() {
            return listDatas.getCurPageNo();
        }


        public boolean isPendingReload() {
            return pendingReload.get();
        }

        public void setPendingReload(boolean pendingReload) {
            this.pendingReload.set(pendingReload);
        }

        /**
         * Skips null entries and collects at most 11 items: i runs from 0 to 10 while adding, and
         * the loop stops when i reaches 11.
         */
        public ArrayList<ComicListItem> getFirstItems() {
            if (listDatas != null && !DataTypeUtils.isEmpty(listDatas.getListItems())) {
                ArrayList<ComicListItem> temp = new ArrayList<>();
                int i = 0;
                for (ComicListItem comicListItem : listDatas.getListItems()) {
                    if (comicListItem == null) {
                        continue;
                    }
                    if (i > ComicListFragment.START_LOAD_MORE_OFFSET) {
                        break;
                    }
                    temp.add(comicListItem);
                    i++;
                }
                return temp;
            } else {
                // Returns null, not an empty list, when there is nothing to save.
                return null;
            }
        }

        public boolean hasMoreItems() {
            return hasMore.get();
        }

        public void setHasMore(boolean hasMore) {
            this.hasMore.set(hasMore);
        }


        public boolean isNoMoreData() {
            return noMoreData.get();
        }

        public void setNoMoreData(boolean noMoreData) {
            this.noMoreData.set(noMoreData);
        }


        public ComicListDatas getListDatas() {
            return listDatas;
        }

        /**
         * Replaces the object outright, so code holding the old ComicListDatas keeps the old
         * items.
         */
        public void setListDatas(ComicListDatas listDatas) {
            this.listDatas = listDatas;
        }

        public void addItems(List<ComicListItem> comicListItems) {
            listDatas.getListItems().addAll(comicListItems);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saves whatever is loaded each time the fragment stops.
        saveLoadDatas(mDataState.listDatas);
    }

    /**
     * 缓存之前列表信息
     */
    private void saveLoadDatas(ComicListDatas datas) {
        // Search results (pageType 3) are never written to the cache.
        if (pageType != 3) {
            FileCache cache = U17Comic.getInstance().getFileCache("/u17phone/cache/classify");
            boolean syncWithNet = false;
            boolean exists = false;
            try {
                // A failed existence check counts as not existing, so the save still goes ahead.
                exists = cache.isExist(cacheKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
            syncWithNet = U17Comic.getInstance().isCooldownExpired(AppSettings.CLASSIFY_CACHE_KEY, AppSettings.CLASSIFY_CACHE_INTERVAL);
            // Writes only when no cache entry exists yet or the classify cooldown has expired, and
            // only if there are items to write.
            if (!exists || syncWithNet) {
                if (datas != null && !DataTypeUtils.isEmpty(datas.getListItems())) {
                    if (pageType != 3) {
                        // Only the first items from getFirstItems are saved, under the same key
                        // initDataFromOffLineCache reads.
                        ComicListSaveService.startSave(U17Comic.getInstance(), null, mDataState.getFirstItems(),
                                cacheKey, "/u17phone/cache/classify", AppSettings.CLASSIFY_CACHE_KEY);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        if (mDataState != null) {
            // Clears the item list in place, which also empties any adapter or cache save still
            // holding the same ComicListDatas.
            mDataState.clearList();
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /** 重新加载第一页（搜索时重新搜索） */
    final void reload() {
        // Resets to page 1 and clears the loading flag, so a refresh goes through even if an
        // earlier request has not finished; refresh mode makes an empty result show the empty-data
        // screen.
        curPageNo = 1;
        mDataState.setLoading(false);
        CURRENT_BIND_MODE = MODE_REFRESH_CLEAR;
        if (!TextUtils.isEmpty(mKeyWords)) {
            loadSearchResultData(1);
        } else {
            loadListData(1);
        }
    }

    /** 加载下一页（搜索时加载下一页搜索结果） */
    final void loadNextPage() {
        // Load-more mode lets an empty response fall through to the end-of-list handling instead
        // of the empty-data screen; curPageNo was already advanced by the last full page.
        CURRENT_BIND_MODE = MODE_ADD_MORE;
        if (!TextUtils.isEmpty(mKeyWords)) {
            loadSearchResultData(curPageNo);
        } else {
            loadListData(curPageNo);
        }
    }

    /**
     * Gives callers the list view, for example to scroll it or change its footer.
     */
    public StyledRefreshListView getListview() {
        return refreshListView;
    }

}
