/*
 * Shows a three-column grid of sealed images for one comic, loaded from the seal image list URL
 * for the comic id given in the arguments. Tapping an image opens a SealPurchaseDialog set to that
 * image's chapter, id and price, in one of two types chosen by the user's coin balance. As a
 * SealPictureCallback the fragment hears of a completed purchase, removes that image from the grid
 * and hands it to the SealImageContainerFragment found by its class-name tag. The inherited
 * toolbar is hidden, and a thin spacer is set as header each time loading starts.
 */
package com.u17.comic.phone.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.adapter.SealImageAdapter;
import app.callback.SealPictureCallback;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.u17.comic.phone.R;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.dialog.SealPurchaseDialog;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.ApiUrls;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.loader.entitys.SealImageCloseItem;
import com.u17.loader.entitys.SealImageCloseReturnData;
import com.u17.loader.entitys.comic.SealPictureEntity;
import com.u17.utils.DensityUtils;

public class SealImageCloseFragment extends U17RecyclerFragment implements SealPictureCallback {
    /**
     * 漫画ID
     */
    private int comicId;
    /**
     * 购买对话框
     */
    private SealPurchaseDialog buyDialog;
    /**
     * 分割间隔
     */
    private int paddingHeight;
    /**
     * 分割间隔
     */
    private FrameLayout paddingView;

    @Override
    protected HeaderFooterAdapter createAdapter() {
        return newAdapter();
    }

    @Override
    protected void initViews(View root) {
        super.initViews(root);
        // The toolbar and its divider are hidden, and each change is also reported to VdsAgent.
        View toolbar = root.findViewById(R.id.include_toolbar);
        toolbar.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(toolbar, View.GONE);
        View toolbarDivider = root.findViewById(R.id.toolbar_div);
        toolbarDivider.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(toolbarDivider, View.GONE);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments the comic id stays 0 and paddingHeight is not computed, so the
            // header spacer is then 0 px high; 6 dp at density 3 is 18 px.
            comicId = getArguments().getInt(SealImageContainerFragment.KEY_COMIC_ID, 0);

            paddingHeight = DensityUtils.dpToPx(getActivity().getApplicationContext(), 6);
        }
    }

    @Override
    protected String getRequestUrl() {
        return ApiUrls.getSealImageListUrl(getActivity(), comicId);
    }

    @Override
    protected Class<SealImageCloseReturnData> getDataClass() {
        return SealImageCloseReturnData.class;
    }

    @Override
    protected void onDataPrepared() {

    }

    protected SealImageAdapter newAdapter() {
        return new SealImageAdapter(getActivity());
    }


    @Override
    protected void onItemClick(View v, int position) {
        // Status 4 in the last response marks the comic as taken down, which blocks buying with a
        // toast.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (returnData != null && ((SealImageCloseReturnData) returnData).getStatus() == 4) {
            showToast("该漫画已下架！");
            return;
        }
        SealImageCloseItem item = (SealImageCloseItem) ((SealImageAdapter) getAdapter()).getItem(position);
        if (item == null) {
            return;
        }
        // The dialog is created once and keeps the first comic id; chapter, image and price are
        // reset on every click.
        if (buyDialog == null) {
            buyDialog = new SealPurchaseDialog(this, ((BaseActivity) getActivity()).pageTag);
            buyDialog.setComicId(comicId);
        }
        buyDialog.setIndex(item.getChapterId());
        buyDialog.setImageId(item.getImageId());
        buyDialog.setCoinAmount(item.getPrice());

        // A balance below the price selects type 0x02, otherwise 0x01: 50 coins against a price of
        // 80 gives 0x02, while a price equal to the balance gives 0x01.
        if (UserManager.getCurrentUser().getCoin() < item.getPrice()) {
            buyDialog.setType(0x02);
            buyDialog.showSimple();
        } else {
            buyDialog.setType(0x01);
            buyDialog.showSimple();
        }
    }

    @Override
    protected void initLayoutManager() {
        // Header, loading and footer rows span all three columns; each image takes one.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (((SealImageAdapter) getAdapter()).getItemViewType(position)) {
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        return;
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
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
    public void onPictureUpdated(int chapterId, SealPictureEntity entity) {
        // Called after an image was bought; ignored once the activity is finishing or when no
        // entity is given.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (entity == null) {
            return;
        }
        // The position is checked against the item list before use; the chapter name is read first
        // because removing the item drops it.
        int position = ((SealImageAdapter) getAdapter()).findPosition(chapterId, entity.getImage_id());
        if (position < 0 || position >= ((SealImageAdapter) getAdapter()).getItems().size()) {
            return;
        }
        String chapterName = ((SealImageCloseItem) ((SealImageAdapter) getAdapter()).getItem(position)).getName();
        ((SealImageAdapter) getAdapter()).getItems().remove(position);
        ((SealImageAdapter) getAdapter()).onItemRemoved(position);
        // Every image has been bought, so the page switches to its empty state.
        if (CommonUtil.isEmptyList(((SealImageAdapter) getAdapter()).getItems())) {
            // 全部购买完毕
            pageStateLayout.showEmpty();
        }
        // If the container is present it receives the bought image with its chapter name, preview
        // and high-quality URLs and praise counts.
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag
                (SealImageContainerFragment.class.getName());
        if (fragment != null) {
            ((SealImageContainerFragment) fragment).addSealImage(chapterId, entity.getImage_id(),
                    chapterName, entity.getPreview_image_url(), entity.getHigh_quality_url(),
                    entity.getOpt_praise(), entity.getTotal_praise());

        }
    }

    @Override
    public void onSizeChanged(int chapterId, int imageId) {

        // Whatever ids arrive, the only response is a failure toast.
        showToast("解封失败");
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected void onLoadingStarted() {
        // The spacer is built once, full width and paddingHeight px high, and set again as header
        // on each load.
        if (paddingView == null) {
            paddingView = new FrameLayout(getActivity());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, paddingHeight);
            paddingView.setLayoutParams(layoutParams);
        }
        ((SealImageAdapter) getAdapter()).setHeaderView(paddingView);
    }
}
