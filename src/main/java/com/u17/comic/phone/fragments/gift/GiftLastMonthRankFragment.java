/*
 * Shows last month's ranking. onViewCreated finds the views and wires the toolbar back button,
 * then loadData puts the PageStateLayout into its loading state and requests the list from
 * ApiUrls.getLastMonthRankUrl. On success an empty GiftLastMonthRankData with isTop set is
 * inserted at index 0 of the response list, and the list is handed to a new GiftRankAdapter. A
 * null list shows the error state, and a failed request is passed to handleErrorCode. Both
 * callbacks return early once the fragment is detached or its activity is finishing, so no views
 * are touched after that.
 */
package com.u17.comic.phone.fragments.gift;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.adapter.GiftRankAdapter;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.BasePayActivity;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.pageState.PageStateLayout;
import com.u17.configs.ApiUrls;
import com.u17.loader.GsonVolleyLoaderForList;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.GiftLastMonthRankData;

import java.util.List;

/**
 * 上月榜单界面
 */
public class GiftLastMonthRankFragment extends BaseFragment {
    private PageStateLayout pageStateLayout;
    private RecyclerView rankRecyclerView;

    /**
     * Holds the response list itself, including the header item inserted at index 0.
     */
    private List<GiftLastMonthRankData> rankData;
    private GiftRankAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gift_last_month_rank, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews must run first, because loadData uses pageStateLayout and the callbacks use
        // rankRecyclerView.
        initViews(view);
        loadData();
    }

    private void loadData() {
        pageStateLayout.showLoading();
        String url = ApiUrls.getLastMonthRankUrl(getContext());
        ResponseLoaderFactory.createTaskLoader(getContext(), url, GiftLastMonthRankData.class)
                .load(new GsonVolleyLoaderForList.ListLoadCallback<GiftLastMonthRankData>() {
                    @Override
                    public void onSuccess(List<GiftLastMonthRankData> data) {
                        // The response can arrive after the user has left; views and getActivity()
                        // are then left alone.
                        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                            return;
                        }
                        if (data == null) {
                            pageStateLayout.showError();
                            return;
                        }

                        pageStateLayout.showContent();
                        rankData = data;
                        // Placeholder with only isTop set, inserted before the fetched rows so the
                        // adapter gets a header entry at position 0; a response of 10 rows becomes
                        // 11 items.
                        GiftLastMonthRankData top = new GiftLastMonthRankData();
                        top.isTop = true;
                        rankData.add(0, top);
                        showRankList();
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                            return;
                        }
                        pageStateLayout.handleErrorCode(errorCode);
                    }
                }, getContext());
    }

    private void showRankList() {
        // The adapter and layout manager are created only after a successful load, so the
        // RecyclerView has no adapter while loading or after an error.
        adapter = new GiftRankAdapter(getActivity());
        rankRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        rankRecyclerView.setAdapter(adapter);
        adapter.setItems(rankData);
    }

    private void initViews(View view) {
        pageStateLayout = (PageStateLayout) view.findViewById(R.id.page_state_layout);
        rankRecyclerView = (RecyclerView) view.findViewById(R.id.rv_rank);

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        View iv_back = toolbar.findViewById(R.id.iv_toolbar_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The click is passed to the GrowingIO VdsAgent before the back action. The
                // hosting activity must be a BasePayActivity, whose popFragment is given this
                // class's name.
                VdsAgent.onClick(this, v);
                ((BasePayActivity) getActivity()).popFragment(GiftLastMonthRankFragment.class.getName());
            }
        });
    }
}
