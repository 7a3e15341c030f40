/*
 * Shows a single-page, refreshable list of comic "piece" items loaded from the common list address
 * built from argName and argValue. Tapping an item with a non-zero comic id opens its detail page.
 * It reuses the general comic list layout with its own toolbar id and a first-item divider.
 */
package com.u17.comic.phone.fragments;

import android.os.Bundle;
import android.view.View;

import app.adapter.ComicTypePieceAdapter;

import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.comicDetail.NewComicDetailActivity;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.commonui.recyclerView.DividerBuilders;
import com.u17.commonui.recyclerView.VerticalDividerDecoration;
import com.u17.configs.ApiUrls;
import com.u17.loader.entitys.ComicTypeOfPieceItem;
import com.u17.loader.entitys.ComicTypeOfPieceRD;
import com.u17.utils.ScreenSize;
import com.u17.utils.DensityUtils;

public class ComicTypeOfPieceFragment extends U17ToolBarRecyclerFragment {

    private String argName;
    private int argValue;
    private String toolBarTitle;
    private ComicTypePieceAdapter adapter;

    @Override
    protected int getToolbarId() {
        // This fragment looks the toolbar up by include_toolbar, while the layout is the same as
        // in the general list fragment.
        return R.id.include_toolbar;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_comictype_general;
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
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected HeaderFooterAdapter createAdapter() {
        adapter = buildAdapter();
        return adapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Without arguments the title, from page and list arguments stay null, and argValue
            // stays 0.
            fromPage = getArguments().getString("from");
            argName = getArguments().getString("argName");
            argValue = getArguments().getInt("argValue");
            toolBarTitle = getArguments().getString("toolBarTitle");
        }
    }


    @Override
    protected int getExtraLayoutPx() {
        ScreenSize screenSizeVO = DensityUtils.getScreenSize(getActivity());
        // A third of the screen height, computed with integer division, is converted from dp to
        // pixels: a height of 1920 gives 640 dp, which is 1920 px at density 3.
        return DensityUtils.dp2px(getContext(), screenSizeVO.height / 3);
    }

    @Override
    protected String getTitle() {
        return toolBarTitle;
    }

    @Override
    protected String getRequestUrl() {
        // No sex or book-more variant exists here, so the address depends only on argName and
        // argValue.
        return ApiUrls.commonComicListUrl(argName,argValue);
    }

    @Override
    protected Class<ComicTypeOfPieceRD> getDataClass() {
        return ComicTypeOfPieceRD.class;
    }

    protected ComicTypePieceAdapter buildAdapter() {
        adapter = new ComicTypePieceAdapter(getActivity());
        return adapter;
    }

    @Override
    protected void initItemDecoration() {
        // Only the divider before the first item is set, using the list head decoration.
        VerticalDividerDecoration dividerDecoration = DividerBuilders.verticalDividerBuilder(getActivity())
                .setFirstDividerRes(R.drawable.shape_recycler_vertical_head_decoration)
                .build();
        getRecyclerView().addItemDecoration(dividerDecoration);
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        // Paging is always off, so the first response is the whole list.
        return false;
    }

    @Override
    protected void onItemClick(View v, int pos) {
        ComicTypePieceAdapter comicTypePieceAdapter = (ComicTypePieceAdapter) getAdapter();
        ComicTypeOfPieceItem pieceItem = comicTypePieceAdapter.getItem(pos);
        if (pieceItem == null) {
            return;
        }
        int comicId = pieceItem.getComicId();
        // Items with a comic id of 0 ignore the tap.
        if (comicId != 0) {
            NewComicDetailActivity.startDetail(getActivity(), comicId);
        }
    }
}
