/*
 * Lists in a three-column grid the comics for which the user has bought seal images, under the
 * title 我的封印图 with its own toolbar. Data comes from the seal image comic URL; tapping a comic with
 * an id above zero shows SealImageContainerFragment in fragment_container_seal_image with that
 * comic's id and name. A 6 dp spacer is set as header each time loading starts, and an empty list
 * shows a message asking the user to find seal images in comics.
 */
package com.u17.comic.phone.fragments;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.adapter.SealImageComicAdapter;

import com.u17.comic.phone.R;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.ApiUrls;
import com.u17.loader.entitys.SealImageComicItem;
import com.u17.loader.entitys.SealImageComicReturnData;
import com.u17.utils.DensityUtils;

public class SealImageComicFragment extends U17ToolBarRecyclerFragment{
    /**
     * 分割间隔
     */
    private int padding;
    /**
     * 分割间隔
     */
    private FrameLayout headerView;

    @Override
    protected HeaderFooterAdapter createAdapter() {
        return newAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Header spacer height, 6 dp in pixels; 12 px at density 2.
        padding = DensityUtils.dpToPx(getActivity().getApplicationContext(), 6);
    }

    @Override
    protected String getRequestUrl() {
        return ApiUrls.getSealImageComicUrl(getActivity());
    }

    @Override
    protected Class<SealImageComicReturnData> getDataClass() {
        return SealImageComicReturnData.class;
    }

    @Override
    protected void onDataFinished() {

    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    protected SealImageComicAdapter newAdapter() {
        return new SealImageComicAdapter(getActivity());
    }

    @Override
    protected int getToolbarId() {
        return R.id.include_toolbar;
    }

    @Override
    protected void initToolbar(View root) {
        super.initToolbar(root);
    }

    @Override
    protected int getLayoutId() {
        // 专门的布局
        return R.layout.layout_fragment_seal_image;
    }

    @Override
    protected int getPageStateLayoutId() {
        return R.id.seal_image_pageSateLayout;
    }

    @Override
    protected int getRefreshLayoutId() {
        return R.id.seal_image_smartRefreshLayout;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.comicListRecyclerView;
    }

    @Override
    protected void onItemClick(View v, int position) {
        // Missing items or ids of 0 or less open nothing.
        SealImageComicItem comicItem = (SealImageComicItem) ((SealImageComicAdapter) getAdapter()).getItem(position);
        if (comicItem != null && comicItem.getComicId() > 0) {
            Bundle bundle = new Bundle();
            bundle.putInt(SealImageContainerFragment.KEY_COMIC_ID, comicItem.getComicId());
            bundle.putString("comicName", comicItem.getName());
            showFragment(getActivity(), R.id.fragment_container_seal_image, SealImageContainerFragment.class.getName(), bundle, true);
        }
    }

    @Override
    protected void onLoadingStarted() {
        // The spacer is created once, full width and padding px high, and set again as header on
        // every load.
        if (headerView == null) {
            headerView = new FrameLayout(getActivity());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding);
            headerView.setLayoutParams(layoutParams);
        }
        ((SealImageComicAdapter) getAdapter()).setHeaderView(headerView);
    }

    @Override
    protected void initLayoutManager() {
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header, loading and footer rows fill all three columns so that only items share
                // a row.
                switch (((SealImageComicAdapter) getAdapter()).getItemViewType(position)) {
                    case HeaderFooterAdapter.TYPE_HEADER:
                    case HeaderFooterAdapter.TYPE_LOADING:
                    case HeaderFooterAdapter.TYPE_FOOTER:
                        return 3;//占满span（一行3个item）
                }
                return 1;
            }
        });
    }

    @Override
    protected void initPageState(View root) {
        super.initPageState(root);
        // Shown when the response holds no comics.
        pageStateLayout.setEmptyStr("您还没有购买封印图，快去漫画中寻找吧～");
    }

    @Override
    protected String getTitle() {
        return "我的封印图";
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }
}
