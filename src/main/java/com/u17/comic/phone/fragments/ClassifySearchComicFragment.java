package com.u17.comic.phone.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import app.adapter.ClassifyResultAdapter;

import com.google.gson.Gson;
import com.u17.TrackUtil;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.ClassifyActivity;
import com.u17.comic.phone.activitys.comicDetail.NewComicDetailActivity;
import com.u17.comic.phone.custom_ui.ClassifySearchResultPageLayout;
import com.u17.commonui.recyclerView.DividerBuilders;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.commonui.recyclerView.VerticalDividerDecoration;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.PreferenceStore;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.ClassifySearchHintItem;
import com.u17.loader.entitys.ComicTypeOfGeneralItem;
import com.u17.loader.entitys.ComicTypeOfGeneralRD;
import com.u17.loader.entitys.RecyclerViewReturnData;
import com.u17.loader.entitys.comic.ComicRealtimeReturnData;
import com.u17.utils.RequestManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Comic (漫画) tab of the search container. When the "CommunityType" preference holds a value, a
 * tapped result is returned to the calling activity instead of opening its detail page.
 */
public class ClassifySearchComicFragment extends U17RecyclerFragment implements ClassifySearchResultPageLayout.OnShowEmptyListener{

    private String searchKey;
    private String communityType;
    private ClassifySearchResultPageLayout pageLayout;
    private int coverWidth;
    private String referer;

    private String tag = getClass().getSimpleName() + hashCode();

    @Override
    protected void onDataLoaded(RecyclerViewReturnData returnData) {
        filterComics((ComicTypeOfGeneralRD) returnData);
    }

    @Override
    protected HeaderFooterAdapter createAdapter() {
        return createComicAdapter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This is read once, at creation. onDestroy removes the key, so it does not carry over to
        // fragments created later unless it is set again.
        communityType = PreferenceStore.getString("CommunityType", (String) null);

        Bundle arguments = getArguments();
        if (arguments != null) {
            searchKey = arguments.getString(ClassifySearchResultContainerFragment.KEY_FROM_SEARCH_KEY);
            fromPage = arguments.getString(ClassifySearchResultContainerFragment.KEY_SEARCH_FROM);
        }
        coverWidth = getResources().getDimensionPixelOffset(R.dimen.rank_comic_cover_default_height);
        referer = AppConfig.REFERER_SEARCH_RESULT;
    }

    @Override
    protected void initViews(View root) {
        super.initViews(root);
    }

    @Override
    protected void initPageState(View root) {
        super.initPageState(root);

        // The cast requires the page layout view to be a ClassifySearchResultPageLayout; any other
        // view type throws here.
        pageLayout = (ClassifySearchResultPageLayout) pageStateLayout;
        pageLayout.setFrom(fromPage);
        ((ClassifySearchResultPageLayout) pageStateLayout).setOnShowEmptyListener(this);
    }

    @Override
    public void onResume() {
        if (getAdapter() != null) {
            ((ClassifyResultAdapter) getAdapter()).onDataChanged();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PreferenceStore.remove("CommunityType");
        RequestManager.getInstance(AppConfig.getApplication()).getRequestQueue().cancelAll(tag);
    }

    @Override
    protected String getRequestUrl() {
        return ApiUrls.getComicSearchUrl(searchKey, 1);
    }

    @Override
    protected Class<ComicTypeOfGeneralRD> getDataClass() {
        return ComicTypeOfGeneralRD.class;
    }

    protected ClassifyResultAdapter createComicAdapter() {
        return new ClassifyResultAdapter(getActivity(), referer, coverWidth, searchKey);
    }

    @Override
    protected void onItemClick(View view, int position) {
        if (getActivity() == null) {
            return;
        }
        ClassifyResultAdapter adapter = (ClassifyResultAdapter) getAdapter();
        ComicTypeOfGeneralItem item = adapter.getItem(position);
        if (item == null) {
            return;
        }
        // In picker mode, the name and comic id are sent back as JSON under "CommunityData",
        // together with view_type 273, and then the activity finishes.
        if (communityType != null) {
            ClassifySearchHintItem hintItem = new ClassifySearchHintItem();
            hintItem.setName(item.getName());
            hintItem.setComicId(item.getComicId());
            Intent intent = new Intent();
            intent.putExtra("view_type", 273);
            intent.putExtra("CommunityData", new Gson().toJson(hintItem));
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        } else {

            int comicId = item.getComicId();
            String comicName = item.getName();
            // An id of 0 opens nothing and is not tracked.
            if (comicId != 0) {
                // The realtime request is sent just before the detail page starts.
                requestComicDetail(comicId);
                NewComicDetailActivity.startDetail(getActivity(), comicId);
                TrackUtil.trackEventWithParams("search_jieguo_click", new Object[]{
                        "manhua_id_var", String.valueOf(comicId),
                        "manhua_type_var", comicName,
                        "search_neirong_var", searchKey});
            }
        }
    }

    @Override
    protected void initItemDecoration() {
        VerticalDividerDecoration decoration = DividerBuilders
                .verticalDividerBuilder(getActivity())
                .setTypeDividerRes(1, R.drawable.shape_general_comic_list_decoration)
                .build();
        getRecyclerView().addItemDecoration(decoration);
        // In picker mode, all list padding is cleared.
        if (communityType != null) {
            getRecyclerView().setPadding(0, 0, 0, 0);
        }
    }

    /**
     * On page 1, the comics list is rebuilt around one synthetic item at index 0. With no comics
     * and no search data, the list is a single type-4 item. With no comics but some search data, a
     * type-3 item is followed by that data retagged as type 2. For example, page 1 with 0 comics
     * and 3 search items gives 4 rows: types 3, 2, 2, 2. In every other case, the search data is
     * retagged as type 1 and the comics are kept as returned.
     */
    protected void filterComics(ComicTypeOfGeneralRD data) {
        if (getCurrentPage() == 1 && CommonUtil.isEmptyList(data.getComics()) && CommonUtil.isEmptyList(data.getSearchData())) {
            List<ComicTypeOfGeneralItem> resultData = new ArrayList<>();
            ComicTypeOfGeneralItem item = new ComicTypeOfGeneralItem();
            item.setType(4);
            resultData.add(0, item);
            data.setComics(resultData);
        } else if (getCurrentPage() == 1 && CommonUtil.isEmptyList(data.getComics())) {
            List<ComicTypeOfGeneralItem> resultData = new ArrayList<>();
            if (!CommonUtil.isEmptyList(data.getSearchData())) {
                for (ComicTypeOfGeneralItem item:data.getSearchData()) {
                    item.setType(2);
                }
                resultData.addAll(data.getSearchData());
            }
            ComicTypeOfGeneralItem item = new ComicTypeOfGeneralItem();
            item.setType(3);
            resultData.add(0, item);
            data.setComics(resultData);
        } else {
            for (ComicTypeOfGeneralItem item :data.getSearchData()) {
                item.setType(1);
            }
        }
        // This must call super. onDataLoaded here calls filterComics, so an unqualified call
        // would recurse without end.
        super.onDataLoaded(data);
    }

    // Requests the comic's realtime data; the response is not used here.
    private void requestComicDetail(int comicId) {
        String url = ApiUrls.getComicRealtimeUrl((Context) getActivity(), comicId);
        ResponseLoaderFactory.createLoader(getActivity(), url, ComicRealtimeReturnData.class).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<ComicRealtimeReturnData>() {
            @Override
            public void onSuccess(ComicRealtimeReturnData data) {
            }

            @Override
            public void onError(int error, String msg) {
            }
        }, getActivity());
    }

    @Override
    protected void onDataFinished() {

        // Page state 0 is reported as 非空 (non-empty), -4 as 空 (empty), and any other value as 未知
        // (unknown).
        int status = pageStateLayout.getCurPageState();
        String state = "未知";
        if (status == 0) {
            state = "非空";
        } else if (status == -4) {
            state = "空";
        }

        TrackUtil.setEventVariable("search_neirong_evar", searchKey);
        TrackUtil.trackEventWithParams("search", new Object[]{
                "search_rukou_var", ClassifyActivity.title,
                "search_neirong_var", searchKey,
                "search_jieguo_var", state});
    }

    @Override
    public void onShowEmpty() {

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
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected boolean isAdapterLoadable() {
        return false;
    }
}
