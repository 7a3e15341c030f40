package com.u17.comic.phone.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import app.adapter.ClassifyResultAdapter2;

import com.u17.TrackUtil;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.ClassifyActivity;
import com.u17.comic.phone.bookreader.details.BookDetailActivity;
import com.u17.commonui.recyclerView.DividerBuilders;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.commonui.recyclerView.VerticalDividerDecoration;
import com.u17.configs.AppConfig;
import com.u17.configs.ApiUrls;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.ComicTypeOfGeneralItem;
import com.u17.loader.entitys.ComicTypeOfGeneralRD;
import com.u17.loader.entitys.RecyclerViewReturnData;
import com.u17.utils.RequestManager;

import java.util.List;

/**
 * Novel (轻小说) tab of the search container. It takes its search key from KEY_FROM_SEARCH_KEY and
 * loads results from the novel search URL.
 */
public class ClassifySearchBookFragment extends U17RecyclerFragment {

    private String searchKey;
    private int coverWidth;
    private String referer;
    /**
     * The tag is the class name plus hashCode, so it is unique per instance and onDestroy cancels
     * only this fragment's queued requests.
     */
    private String tag = getClass().getSimpleName() + hashCode();

    @Override
    protected void onDataLoaded(RecyclerViewReturnData returnData) {
        filterComics((ComicTypeOfGeneralRD) returnData);
    }

    @Override
    protected HeaderFooterAdapter createAdapter() {
        return createBookAdapter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments, searchKey stays null, and that null is passed to the request URL, the
        // adapter and the tracking calls.
        if (getArguments() != null) {
            searchKey = getArguments().getString(ClassifySearchResultContainerFragment.KEY_FROM_SEARCH_KEY);
        }
        coverWidth = getResources().getDimensionPixelOffset(R.dimen.rank_comic_cover_default_height);
        referer = AppConfig.REFERER_SEARCH_RESULT;
    }

    @Override
    protected void initViews(View root) {
        super.initViews(root);
    }

    @Override
    protected String getRequestUrl() {
        return ApiUrls.novelSearchUrl(searchKey);
    }

    @Override
    protected Class<ComicTypeOfGeneralRD> getDataClass() {
        return ComicTypeOfGeneralRD.class;
    }

    protected ClassifyResultAdapter2 createBookAdapter() {
        return new ClassifyResultAdapter2(getContext(), searchKey, coverWidth);
    }

    @Override
    protected void initItemDecoration() {
        VerticalDividerDecoration decoration = DividerBuilders
                .verticalDividerBuilder(getActivity())
                .setTypeDividerRes(1, R.drawable.shape_general_comic_list_decoration)
                .build();
        getRecyclerView().addItemDecoration(decoration);
    }

    @Override
    protected void onItemClick(View view, int position) {
        if (getActivity() == null) {
            return;
        }

        ClassifyResultAdapter2 adapter = (ClassifyResultAdapter2) getAdapter();
        ComicTypeOfGeneralItem item = adapter.getItem(position);
        if (item == null) {
            return;
        }
        int bookId = item.getNovelId();
        String bookName = item.getName();
        // An id of 0 counts as no target, so nothing opens and no click is tracked.
        if (bookId != 0) {
            BookDetailActivity.start(getActivity(), bookId);
            TrackUtil.trackEventWithParams("search_jieguo_click", new Object[]{
                    "manhua_id_var", String.valueOf(bookId),
                    "manhua_type_var", bookName,
                    "search_neirong_var", searchKey});
        }
    }

    @Override
    public void onResume() {
        // The adapter is refreshed before super.onResume(), and the null check covers the case
        // where getAdapter() has nothing yet.
        if (getAdapter() != null) {
            ((ClassifyResultAdapter2) getAdapter()).onDataChanged();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RequestManager.getInstance(AppConfig.getApplication()).getRequestQueue().cancelAll(tag);
    }

    /**
     * The novel list replaces the comics list only when it has entries. A null result or an empty
     * novel list leaves data unchanged, and data is still handed on.
     */
    protected void filterComics(ComicTypeOfGeneralRD data) {
        if (!CommonUtil.isNull(data)) {
            List<ComicTypeOfGeneralItem> searchData = data.getNovelList();

            if (!CommonUtil.isEmptyList(searchData) && searchData.size() > 0) {
                data.setComics(searchData);
            }

        }
        // This must call super. This class's onDataLoaded calls filterComics, so an unqualified
        // call would recurse without end.
        super.onDataLoaded(data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_book_result;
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
