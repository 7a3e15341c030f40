/*
 * One page of the gift ranking: a list of comics ranked by gifts or by tickets, chosen by the
 * GIFT_TYPE_TAG argument. The list is loaded through the hooks of U17RecyclerFragment, and tapping
 * a row opens that comic's detail screen.
 */
package com.u17.comic.phone.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import app.adapter.ComicGiftRankAdapter;

import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.comicDetail.NewComicDetailActivity;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.ApiUrls;
import com.u17.loader.entitys.GiftRankListEntity;
import com.u17.loader.entitys.GiftRankListRD;

public class GiftRankItemFragment extends U17RecyclerFragment {
    /**
     * A value of 1 selects the gift ranking; any other value, including the default 0, selects the
     * ticket ranking, both for the request URL and for the adapter.
     */
    private int giftType;

    /**
     * Delegates to createAdapter, which passes giftType so the rows are drawn for the same ranking
     * that is requested.
     */
    protected HeaderFooterAdapter onCreateAdapter() {
        return createAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        giftType = getArguments().getInt(GiftRankFragment.GIFT_TYPE_TAG, 0);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requests the first page once the view exists; later pages depend on load more, which
        // isLoadMoreEnabled turns on.
        loadFirstPage();
    }

    @Override
    protected void onItemClick(View view, int position) {
        // The row position indexes straight into the adapter's items; nothing happens when the
        // adapter or its item list is absent.
        if (getAdapter() != null && ((ComicGiftRankAdapter) getAdapter()).getItems() != null) {
            NewComicDetailActivity.startDetail(getActivity(), ((GiftRankListEntity) ((ComicGiftRankAdapter) getAdapter()).getItems().get(position)).comic_id);
        }
    }

    @Override
    protected String getRequestUrl() {
        // For example, giftType 1 requests the "gift" ranking and giftType 0 the "ticket" ranking.
        return ApiUrls.getGiftRankUrl(giftType == 1 ? "gift" : "ticket");
    }

    @Override
    protected Class<GiftRankListRD> getDataClass() {
        return GiftRankListRD.class;
    }

    @Override
    protected void initLayoutManager() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    protected ComicGiftRankAdapter createAdapter() {
        return new ComicGiftRankAdapter(getActivity(), giftType);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gift_rank_item;
    }

    @Override
    protected int getPageStateLayoutId() {
        return R.id.page_state_layout;
    }

    @Override
    protected int getRefreshLayoutId() {
        return 0;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.rv_gift_rank;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }
}
