/*
 * Shows the comics found for a classify-search keyword as a paged list, with a header line giving
 * the total count and, when the result is empty, up to four reading recommendations. The keyword
 * and source page come from the fragment arguments. The URL, data class, layout ids and adapter
 * are handed to the U17ToolBarRecyclerFragment base, whose loaded result onDataFinished reads. The
 * page-state layout calls onShowEmpty, which fetches recommendations under requestTag, and
 * onDestroy cancels every request carrying that tag.
 */
package com.u17.comic.phone.fragments;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.ClassifyResultAdapter;
import app.adapter.ReadRecommendAdapter;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.comicDetail.NewComicDetailActivity;
import com.u17.comic.phone.custom_ui.ClassifySearchResultPageLayout;
import com.u17.comic.phone.models.IndexHolder;
import com.u17.commonui.recyclerView.DividerBuilders;
import com.u17.commonui.recyclerView.VerticalDividerDecoration;
import com.u17.configs.AppConfig;
import com.u17.configs.CollectionUtils;
import com.u17.configs.StatConstants;
import com.u17.configs.UrlBuilder;
import com.u17.loader.GsonVolleyLoaderForList;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.ComicTypeOfGeneralItem;
import com.u17.loader.entitys.ComicTypeOfGeneralRD;
import com.u17.loader.entitys.ReadRecommendItem;
import com.u17.utils.ChannelUtils;
import com.u17.utils.RequestManager;
import com.umeng.analytics.dplus.UMADplus;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassifySearchResultFragment extends U17ToolBarRecyclerFragment implements ClassifySearchResultPageLayout.OnShowEmptyListener {
    public static final String SEARCH_KEY = "searchKey";

    private String searchKey;
    /**
     * Joining the class name with this instance's hash code gives each fragment its own tag, so
     * onDestroy cancels only the recommendation request this instance started.
     */
    private String requestTag = getClass().getSimpleName() + hashCode();

    private ImageView searchInputBack;
    private ImageView searchInputDelete;
    private TextView searchInputTextView;
    private CardView searchInputCardView;

    private ClassifyResultAdapter adapter;
    private TextView headTextView;
    private ClassifySearchResultPageLayout pageLayout;

    @Override
    protected ClassifyResultAdapter createAdapter() {
        return createComicAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // searchKey stays null when no arguments are given, and it then feeds the hint, the
        // request URL, the adapter and the header text.
        if (getArguments() != null) {
            searchKey = getArguments().getString(SEARCH_KEY);

            fromPage = getArguments().getString("from");
        }

        // createComicAdapter passes coverWidth and coverHeight to ClassifyResultAdapter, so both
        // are filled in here.
        coverHeight = getResources().getDimensionPixelOffset(R.dimen.rank_comic_cover_default_height);
        coverWidth = AppConfig.comicCoverWidth;
    }

    @Override
    protected void initViews(View contentView) {
        super.initViews(contentView);
        initSearchBar(contentView);
    }

    protected void initSearchBar(View contentView) {
        searchInputCardView = (CardView) contentView.findViewById(R.id.searchInputCardView);
        searchInputTextView = (TextView) searchInputCardView.findViewById(R.id.searchInputTextView);
        searchInputBack = (ImageView) searchInputCardView.findViewById(R.id.searchInputBack);
        searchInputDelete = (ImageView) searchInputCardView.findViewById(R.id.searchInputDelete);
        // The delete icon stays hidden on this page, where the field only shows searchKey as its
        // hint.
        searchInputDelete.setVisibility(View.INVISIBLE);

        searchInputBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The back icon and the text field behave the same way: tapping either leaves this
                // page with popBackStack and then posts IndexHolder(1).
                popBackStack();
                EventBus.getDefault().post(new IndexHolder(1));
            }
        });

        searchInputTextView.setHint(searchKey);
        searchInputTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                popBackStack();
                EventBus.getDefault().post(new IndexHolder(1));
            }
        });
    }

    @Override
    protected void initPageState(View contentView) {
        super.initPageState(contentView);
        // The base class's pageStateLayout must be a ClassifySearchResultPageLayout here, or this
        // cast throws ClassCastException; pageLayout keeps it for the recommendation list.
        pageLayout = (ClassifySearchResultPageLayout) pageStateLayout;
        // Registering this fragment as the empty listener is what makes an empty result call
        // onShowEmpty and so loadRecommend.
        pageLayout.setFrom(fromPage);
        ((ClassifySearchResultPageLayout) pageStateLayout).setOnShowEmptyListener(this);
    }

    @SuppressWarnings("unchecked")
    private void loadRecommend() {

        // The channel saved in AppConfig takes priority. Only when it is null or empty does
        // ChannelUtils read the channel from the activity, and the chosen value selects the
        // recommendation URL.
        String key = AppConfig.getSavedChannel();

        if (TextUtils.isEmpty(key)) {
            key = ChannelUtils.getChannel(getActivity());
        }

        // The loader is tagged with requestTag so that onDestroy can cancel it if the page closes
        // first.
        ResponseLoaderFactory.createTaskLoader(getActivity(),
                UrlBuilder.getReadRecommendUrl(getActivity(), key),
                ReadRecommendItem.class)
                .load(new GsonVolleyLoaderForList.ListLoadCallback<ReadRecommendItem>() {
            @Override
            public void onSuccess(List<ReadRecommendItem> list) {
                // The callback can arrive after the activity has gone, so the list is applied only
                // while the activity is still alive. A null or empty list leaves the
                // recommendation view unchanged.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (list != null && !list.isEmpty()) {
                        // show at most four recommendations
                        List<ReadRecommendItem> copyList = list.size() > 4 ? list.subList(0, 4) : list;
                        // With seven items, subList(0, 4) passes items 0 to 3 as a view backed by
                        // the returned list; with three items the list goes in whole.
                        pageLayout.getGuessLikeRecyclerViewAdapter().setDataList(copyList);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        }, requestTag);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any recommendation request still queued under requestTag.
        RequestManager.getInstance(AppConfig.getApplication()).getRequestQueue().cancelAll(requestTag);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.classify_fragment_search_result;
    }

    @Override
    protected int getPageStateLayoutId() {
        return R.id.classify_search_result_pageLayout;
    }

    @Override
    protected int getRefreshLayoutId() {
        return R.id.classify_smartRefreshLayout;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.comicListRecyclerView;
    }

    @Override
    protected String getRequestUrl() {
        return UrlBuilder.getClassifySearchUrl(searchKey);
    }

    @Override
    protected Class<ComicTypeOfGeneralRD> getDataClass() {
        return ComicTypeOfGeneralRD.class;
    }

    protected ClassifyResultAdapter createComicAdapter() {

        adapter = new ClassifyResultAdapter(getActivity(), coverWidth, coverHeight, searchKey);
        return adapter;
    }

    @Override
    protected void onItemClick(final View view, int position) {
        if (getActivity() != null) {
            // This cast holds only while createAdapter returns a ClassifyResultAdapter.
            ComicTypeOfGeneralItem item = ((ClassifyResultAdapter) getAdapter()).getItem(position);
            if (item != null) {
                int comicId = item.getComicId();
                // A comicId of 0 opens no detail page, yet the click below is still tracked with
                // the search-result source.
                if (comicId != 0) {
                    NewComicDetailActivity.startDetail(getActivity(), comicId);
                }

                Map<String, Object> params = new HashMap<>();
                params.put(StatConstants.KEY_CLICK_SOURCE, StatConstants.VALUE_SEARCH_RESULT);
                UMADplus.track(AppConfig.getContext(), StatConstants.EVENT_COMIC_CLICK, params);

            }
        }
    }

    @Override
    protected void initAdapterOptions() {
        // The only adapter option set is the count header, whose TextView onDataFinished later
        // fills.
        addHeaderView();
    }

    protected void addHeaderView() {
        // Inflating with the RecyclerView as parent but attachToRoot false gives the header its
        // layout params without adding it to the list; the adapter places it instead.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.recycler_text_head, getRecyclerView(), false);
        headTextView = (TextView) headView.findViewById(R.id.recycler_head_text);
        ((ClassifyResultAdapter) getAdapter()).setHeaderView(headView);
    }

    @Override
    protected void onDataFinished() {
        // The data is read from returnData. headTextView comes from addHeaderView, which must
        // have run first.
        ComicTypeOfGeneralRD result = (ComicTypeOfGeneralRD) returnData;
        if (result != null) {
            int comicNum = result.getComicNum();
            // Example: with searchKey 猫 and comicNum 12 the header reads 找到与"猫"有关的漫画 12 本. A null
            // result leaves the header text as inflated.
            headTextView.setText("找到与\"" + searchKey + "\"有关的漫画 " + comicNum + " 本");
        }
    }

    protected boolean useToolbar() {
        return true;
    }

    @Override
    protected int getToolbarId() {
        return R.id.include_toolbar;
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    protected boolean isRefreshEnabled() {
        // Pull-to-refresh is off while load-more is on, so further pages come only from scrolling
        // to the end.
        return false;
    }

    @Override
    public void onShowEmpty() {
        ReadRecommendAdapter recyclerViewAdapter = pageLayout.getGuessLikeRecyclerViewAdapter();
        // Recommendations are fetched only when the guess-like adapter exists and holds no data,
        // so showing the empty state again after a successful load does not request them twice.
        if (recyclerViewAdapter != null && CollectionUtils.isEmpty(recyclerViewAdapter.getDataList())) {
            loadRecommend();
        }

    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected void initItemDecoration() {
        // Only view type 1 is given the general comic list divider drawable here.
        VerticalDividerDecoration divider = DividerBuilders.verticalDividerBuilder(getActivity())
                .setTypeDividerRes(1, R.drawable.shape_general_comic_list_decoration)
                .build();
        getRecyclerView().addItemDecoration(divider);
    }
}
