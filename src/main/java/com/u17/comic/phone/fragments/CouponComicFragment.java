/*
 * Lists the comics that hold directed reading vouchers for one voucherTag, with a header line
 * counting vouchers and comics. Three entry points open CouponDetailsFragment in the host
 * MineSecondActivity through the shared tabArgs: the overdue button opens page 1, while the used
 * button and a row click open page 0. Selecting a comic instead opens its detail for a result. The
 * list reloads when it is visible and a subscribe or pay event arrives, on resume after
 * markNeedRefresh, and after results for request codes 4096 or 4097. It registers with EventBus in
 * onCreate and unregisters in onDestroy.
 */
package com.u17.comic.phone.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import app.adapter.CouponAdapter;

import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.comic.phone.activitys.MineSecondActivity;
import com.u17.comic.phone.activitys.comicDetail.NewComicDetailActivity;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.recyclerView.DividerBuilders;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.commonui.recyclerView.VerticalDividerDecoration;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.PreferenceStore;
import com.u17.configs.UserManager;
import com.u17.loader.entitys.CouponReturnData;
import com.u17.phone.read.core.manager.ComicPreLoadManager;
import com.u17.utils.event.PayEvent;
import com.u17.utils.event.SubscribeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @deprecated 已不需要该fragment
 */
@Deprecated
public class CouponComicFragment extends U17RecyclerFragment {

    /**
     * Read from the arguments in onCreate and used for the request URL, the adapter and the
     * details page.
     */
    private String voucherTag;
    private Toolbar toolbar;
    private String title;
    private TextView messageView;
    private TextView overdueButton;
    private TextView usedButton;
    /**
     * Set by markNeedRefresh and consumed once in onResume.
     */
    private boolean shouldRefresh;
    /**
     * One Bundle reused by every click that opens the details page. Each click overwrites
     * currentPage and title before passing it on.
     */
    private Bundle tabArgs;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_coupon_comic;
    }

    @Override
    protected int getPageStateLayoutId() {
        return R.id.user_message_pageStateLayout;
    }

    @Override
    protected int getRefreshLayoutId() {
        return R.id.comicListSmartRefreshLayout;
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

    @Override
    protected HeaderFooterAdapter createAdapter() {
        return createCouponAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        tabArgs = new Bundle();

        // The arguments must be present, since they are read without a null check. If no user is
        // signed in a login is started, but setup continues.
        title = getArguments().getString("title");
        voucherTag = getArguments().getString("voucherTag");
        tabArgs.putString("voucherTag", voucherTag);
        if (UserManager.getCurrentUser() == null) {
            LoginActivity.startLogin(this);
        }
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        messageView = (TextView) view.findViewById(R.id.tv_coupon_comic_msg);
        overdueButton = (TextView) view.findViewById(R.id.tv_coupon_comic_overdue);
        usedButton = (TextView) view.findViewById(R.id.tv_coupon_comic_used);

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((BaseActivity) getActivity()).initToolbarTitle(toolbar, title);
        overdueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a MineSecondActivity host can show the details page; in any other host the
                // click does nothing.
                if (getActivity() == null || !(getActivity() instanceof MineSecondActivity)) {
                    return;
                }
                // currentPage is the details screen's tab index: 1 is the overdue list and 0 is the
                // used list. A row click opens page 0.
                tabArgs.putInt("currentPage", 1);
                tabArgs.putString("title", title);
                ((MineSecondActivity) getActivity()).showFragment(CouponDetailsFragment.class.getName(), true, tabArgs);
            }
        });
        usedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null || !(getActivity() instanceof MineSecondActivity)) {
                    return;
                }
                tabArgs.putInt("currentPage", 0);
                tabArgs.putString("title", title);
                ((MineSecondActivity) getActivity()).showFragment(CouponDetailsFragment.class.getName(), true, tabArgs);

            }
        });
    }

    @Override
    protected String getRequestUrl() {
        return ApiUrls.voucherListUrl(getActivity(), voucherTag, 0, 1);
    }

    @Override
    protected Class<CouponReturnData> getDataClass() {
        return CouponReturnData.class;
    }

    protected CouponAdapter createCouponAdapter() {
        CouponAdapter adapter = new CouponAdapter(getActivity(), 0, true, voucherTag);
        adapter.setListener(new CouponAdapter.CouponSelectListener() {
            @Override
            public void onItemSelected(int comicId) {
                // Opens the comic detail with request code 4096, whose result makes
                // onActivityResult reload the list.
                NewComicDetailActivity.startDetailForResult(CouponComicFragment.this, comicId, 4096);
            }
        });
        return adapter;
    }

    @Override
    protected void initItemDecoration() {
        VerticalDividerDecoration decoration = DividerBuilders.verticalDividerBuilder(getActivity())
                .setTypeDividerRes(1, R.drawable.shape_user_message_recycler_verticaldecoration)
                .build();
        getRecyclerView().addItemDecoration(decoration);
    }

    @Override
    protected void onItemClick(View view, int position) {
        if (getActivity() == null || !(getActivity() instanceof MineSecondActivity)) {
            return;
        }
        tabArgs.putInt("currentPage", 0);
        tabArgs.putString("title", title);
        ((MineSecondActivity) getActivity()).showFragment(CouponDetailsFragment.class.getName(), true, tabArgs);
    }

    @Override
    protected void onDataPrepared() {
        // The header is written only when data exists and the fragment is attached to a live
        // activity. For example, a total of 5 with 2 entries in the voucher list gives
        // 大大，您有5张定向阅读券分布于以下2部漫画; a null list counts as 0.
        if (null != returnData && getActivity() != null && !getActivity().isFinishing() && !isDetached()) {
            ((CouponReturnData) returnData).getNot_used_total();
            int voucherCount = ((CouponReturnData) returnData).getVoucherList() != null ? ((CouponReturnData) returnData).getVoucherList().size() : 0;

            String content = "大大，您有" + ((CouponReturnData) returnData).getTotal() + "张定向阅读券分布于以下" + voucherCount + "部漫画";
            messageView.setText(content);
        }
        // The coupon creation time is saved whether or not data arrived.
        PreferenceStore.put("sp_user_ner_coupon_create_time", AppConfig.couponCreateTime);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeSuccess(SubscribeEvent event){
        // Events reload the list only while the fragment is marked visible to the user.
        if (getUserVisibleHint()) {
            refreshLayout.autoRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paySuccess(PayEvent event){
        if (getUserVisibleHint()) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * 需要刷新
     */
    public void markNeedRefresh() {
        shouldRefresh = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before refreshing, so each mark causes one reload. It stays set
        // until a refresh layout exists.
        if (shouldRefresh && refreshLayout != null) {
            shouldRefresh = false;
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The checks run in order and can combine. Request 4097 with code 291 resets incomplete
        // preloads, request 0 with any result other than 1 closes the activity, and 4096 or 4097
        // reloads the list, all before the base handling.
        if (requestCode == 4097 && resultCode == 291) {
            ComicPreLoadManager.getInstance().resetIfIncomplete();
        }
        if (requestCode == 0 && resultCode != 1) {
            getActivity().finish();
        }
        if ((requestCode == 4096 || requestCode == 4097)
                && null != refreshLayout) {
            refreshLayout.autoRefresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate so events stop reaching a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
