/*
 * Lists a comic's unlocked images in a 3-column grid using the U17RecyclerFragment hooks: layout
 * and view ids, a request URL built from the comic id, a response data class and the adapter, with
 * refresh and load-more turned on. Tapping an item records its position and opens
 * SealPictureActivity with an entity built from that item. When a result comes back with request
 * code 4099 and RESULT_OK, the recorded item's optPraise is updated from the returned data. The
 * container fragment calls addSealImage to put a new image at the top of a list that already has
 * items.
 */
package com.u17.comic.phone.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import app.adapter.SealImageOpenAdapter;

import com.u17.comic.phone.R;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.CommonUtil;
import com.u17.configs.ApiUrls;
import com.u17.loader.entitys.SealImageOpenItem;
import com.u17.loader.entitys.SealImageOpenReturnData;
import com.u17.loader.entitys.comic.SealPictureEntity;
import com.u17.phone.read.core.SealPictureActivity;
import com.u17.utils.DensityUtils;

/**
 *  漫画已解封图片列表
 */

public class SealImageOpenFragment extends U17RecyclerFragment {
    private FrameLayout headerContainer;

    private int comicId;
    private int itemSpacing;
    private String comicName;
    /**
     * -1 means no item has been opened yet; onActivityResult ignores results while it is negative.
     */
    private int selectedPosition = -1;

    @Override
    protected int getLayoutId() {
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

    protected HeaderFooterAdapter onCreateAdapter() {
        return createAdapter();
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        View toolbar = view.findViewById(R.id.include_toolbar);
        // The shared layout's own toolbar and divider are hidden because the container fragment
        // already shows a toolbar above the tabs.
        toolbar.setVisibility(View.GONE);
        View toolBarDiv = view.findViewById(R.id.toolbar_div);
        toolBarDiv.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            comicId = getArguments().getInt(SealImageContainerFragment.KEY_COMIC_ID,
                    0);
            // 6dp is converted to pixels and later used as the header height. Without arguments it
            // stays 0, giving a zero-height header.
            itemSpacing = DensityUtils.dip2px(getActivity().getApplicationContext(), 6.0F);
            comicName = getArguments().getString("comicName");
        }
    }

    @Override
    protected String getRequestUrl() {
        // comicId is 0 when the arguments carried no id.
        return ApiUrls.getSealImageOpenUrl(getActivity(), comicId);
    }

    @Override
    protected Class<SealImageOpenReturnData> getDataClass() {
        return SealImageOpenReturnData.class;
    }

    @Override
    protected void onDataPrepared() {


    }

    protected SealImageOpenAdapter createAdapter() {
        return new SealImageOpenAdapter(getActivity());
    }

    @Override
    protected void onItemClick(View view, int position) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        SealImageOpenItem seaImage = (SealImageOpenItem) ((

                SealImageOpenAdapter) getAdapter()).getItem(position);
        if (seaImage == null) {
            return;
        }
        selectedPosition = position;
        // DensityUtils.getImageUrl is tried first; a null or empty result falls back to the item's
        // preview URL.
        String imgUrl = DensityUtils.getImageUrl(seaImage);
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = seaImage.getPreviewImageUrl();
        }


        // The entity takes the image id, the chosen URL, the high-resolution URL, total praise and
        // optPraise from the item; every other position is a fixed constant.
        SealPictureEntity pictureEntity = new SealPictureEntity(seaImage.getImageId(), imgUrl, null, seaImage.getHighImageUrl(),
                0, 0, 1, seaImage.getTotalPraise(), 0, 0,seaImage.getOptPraise(), null, null, null, 0);

        // The fragment itself is passed here; results with request code 4099 are handled in
        // onActivityResult below.
        SealPictureActivity.start(SealImageOpenFragment.this, pictureEntity, seaImage.getChapterId(), comicId, comicName);
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected void onLoadingStarted() {
        // The header is built once and reused on every loading start. It is a full-width,
        // itemSpacing-high blank view placed above the grid.
        if (headerContainer == null) {
            headerContainer = new FrameLayout(getActivity());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    itemSpacing);
            headerContainer.setLayoutParams(params);
        }
        ((SealImageOpenAdapter) getAdapter()).setHeaderView(headerContainer);
    }

    @Override
    protected void initLayoutManager() {
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header, loading and footer rows span all 3 columns, and each image takes 1. For
                // example, the header at position 0 fills a row, then positions 1 to 3 share the
                // next row.
                int viewType = ((SealImageOpenAdapter) getAdapter()).getItemViewType(position);
                if (viewType == HeaderFooterAdapter.TYPE_HEADER || viewType == HeaderFooterAdapter.TYPE_LOADING || viewType == HeaderFooterAdapter.TYPE_FOOTER) {
                    return 3;
                }
                return 1;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a result other than OK, is ignored. When OK arrives with null
        // data, optPraise becomes 0.
        if (requestCode == 4099 && resultCode == Activity.RESULT_OK) {
            if (selectedPosition < 0) {
                return;
            }
            int optPraise = 0;
            if (data != null) {
                optPraise = data.getIntExtra("optPraise", 0);
            }
            // The item is looked up again by the position recorded in onItemClick.
            SealImageOpenItem item = (SealImageOpenItem) ((SealImageOpenAdapter) getAdapter())
                    .getItem(selectedPosition);
            if (item != null) {
                item.setOptPraise(optPraise);
            }

        }
    }


    public void addSealImage(int imageId, int chapterId, String chapterName, String previewImgUrl, String highImgUrl, int optPraise, int totalPraise) {
        SealImageOpenItem item = new SealImageOpenItem(imageId, chapterId, chapterName, previewImgUrl, highImgUrl, optPraise, totalPraise);
        // New images are inserted only when the adapter already holds items; when it is empty, the
        // call adds nothing.
        if (!CommonUtil.isEmptyList(((SealImageOpenAdapter) getAdapter()).getItems())) {
            ((SealImageOpenAdapter) getAdapter()).getItems().add(0, item);
            ((SealImageOpenAdapter) getAdapter()).onItemInserted(0);
        }
    }


}
