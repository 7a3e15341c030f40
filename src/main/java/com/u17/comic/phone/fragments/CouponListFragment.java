/*
 * One page of coupons, filtered by a type (0 usable, 1 used, 2 expired) and a voucher tag, both
 * taken from the arguments that newInstance builds. The page loads from the coupon list URL.
 * Tapping a coupon routes by its action_type to comic details, a pay screen, the subscribe or VIP
 * classify screen, or a main tab. The fragment is registered on EventBus between onCreateView and
 * onDestroyView, and pay or subscribe events refresh whichever page is visible. After data
 * arrives, it reports three totals to a MineSecondActivity host.
 */
package com.u17.comic.phone.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.adapter.CouponAdapter;

import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.BasePayActivity;
import com.u17.comic.phone.activitys.ClassifyActivity;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.comic.phone.activitys.MineSecondActivity;
import com.u17.comic.phone.activitys.comicDetail.NewComicDetailActivity;
import com.u17.commonui.UrlRouter;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.UserManager;
import com.u17.loader.entitys.CouponItem;
import com.u17.loader.entitys.CouponReturnData;
import com.u17.phone.read.core.manager.ComicPreLoadManager;
import com.u17.utils.event.PayEvent;
import com.u17.utils.event.SubscribeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CouponListFragment extends U17RecyclerFragment {
    public final static int TYPE_ALL = 0;//可使用
    public final static int TYPE_USED = 1;//已使用
    public static final int TYPE_EXPIRED = 2;//已过期
    private String voucherTag;
    /**
     * Stays TYPE_ALL when no arguments are given or the "type" key is missing.
     */
    private int type = TYPE_ALL;

    @Override
    protected HeaderFooterAdapter createAdapter() {
        return createListAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            type = arguments.getInt("type", TYPE_ALL);
            voucherTag = arguments.getString("voucherTag");
        }
        // Login is launched at creation when no user is signed in; the fragment still goes on to
        // build its list.
        if (UserManager.getCurrentUser() == null) {
            LoginActivity.startLogin(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration here is paired with the unregister in onDestroyView, so each created view
        // registers exactly once.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected String getRequestUrl() {
        return ApiUrls.getCouponListUrl(getActivity(), voucherTag, type);
    }

    @Override
    protected Class<CouponReturnData> getDataClass() {
        return CouponReturnData.class;
    }

    protected CouponAdapter createListAdapter() {
        return new CouponAdapter(getActivity(), type, false, voucherTag);
    }

    @Override
    protected void onItemClick(View view, int position) {
        CouponItem couponItem = ((CouponAdapter) getAdapter()).getItem(position);
        // getActivity() is dereferenced without a null check, so this must only run while the
        // fragment is attached.
        if (couponItem == null || getActivity().isFinishing()) {
            return;
        }
        int action_type = couponItem.getAction_type();
        // Expired coupons, action types of 0 or less, and a signed-out state all leave the tap
        // without navigation.
        if (type == TYPE_EXPIRED || action_type <= 0 || UserManager.getCurrentUser() == null) {
            return;
        }
        switch (action_type) {
            case 1:
                // Request code 4096 makes onActivityResult refresh the list when the detail screen
                // returns.
                NewComicDetailActivity.startDetailForResult(this, couponItem.getComic_id(), 4096);

                break;
            case 2:
                Bundle bundle2 = new Bundle();
                // Cases 2 and 3 open the same pay fragment and differ only in ui_tag, 0 versus 3.
                bundle2.putInt("ui_tag", 0);
                BasePayActivity.startPayFragmentWithBundle(this, bundle2);

                break;
            case 3:
                Bundle bundle3 = new Bundle();
                bundle3.putInt("ui_tag", 3);
                BasePayActivity.startPayFragmentWithBundle(this, bundle3);

                break;
            case 4:
                ClassifyActivity.launchSubscribe(getActivity(), null);

                break;
            case 5:
                ClassifyActivity.launchVip(getActivity(), null);

                break;
            case 6:
                // Called only for its effect; the return value is discarded before the static
                // tabItemType is read.
                AppConfig.getInstance();
                UrlRouter.routeUrl(getActivity(), "U17://MainTabOrIndex?tabPosition=1&tabItemType=" + AppConfig.tabItemType, "U17");

                break;
        }
    }

    @Override
    protected void onDataPrepared() {
        if (returnData == null || getActivity() == null || getActivity().isFinishing() || isDetached()) {
            return;
        }
        // voucherTag must be non-null whenever the host is MineSecondActivity, because equals is
        // called on it. The totals are passed in the order total, used, overdue.
        if (getActivity() instanceof MineSecondActivity&&!voucherTag.equals("useVoucher")) {
            ((MineSecondActivity) getActivity()).updateCoupons(new int[]{
                    ((CouponReturnData) returnData).getTotal(),
                    ((CouponReturnData) returnData).getUsedTotal(),
                    ((CouponReturnData) returnData).getOverdueTotal()
            });

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeSuccess(SubscribeEvent event) {
        // Only the page whose user-visible hint is set refreshes, so hidden pager pages do not
        // reload.
        if (getUserVisibleHint()) {
            refreshLayout.autoRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paySuccess(PayEvent event) {
        if (getUserVisibleHint()) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * For outside callers: refreshes only while the fragment is attached to a live activity and
     * its refresh layout exists.
     */
    public void refreshIfAttached() {
        if (getActivity() != null
                && !getActivity().isFinishing()
                && !isDetached()
                && refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 291 for request 4097 resets the preloaded reading data before the list reloads
        // below.
        if (requestCode == 4097 && resultCode == 291) {

            ComicPreLoadManager.getInstance().reset();
        }
        // A result other than 1 for request 0 finishes the host activity.
        if (requestCode == 0 && resultCode != 1) {
            getActivity().finish();
        }

        // Returning from request 4096 or 4097 reloads the list so changes made on those screens
        // show up.
        if (requestCode == 4096 || requestCode == 4097) {
            if (refreshLayout != null) {
                refreshLayout.autoRefresh();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The show type is stored under "type" and the tag under "voucherTag", which are the keys
     * onCreate reads back.
     */
    public static CouponListFragment newInstance(int couponShowType, String voucherTag) {
        CouponListFragment couponListFragment = new CouponListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", couponShowType);
        bundle.putString("voucherTag", voucherTag);
        couponListFragment.setArguments(bundle);
        return couponListFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_coupon1;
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
        return false;
    }

    @Override
    protected boolean hasItemClick() {
        return true;
    }

    @Override
    protected void initAdapterOptions() {

    }

}
