/*
 * Older coupon summary screen: a refreshable list loaded from the coupon total URL, with a header
 * showing the signed-in user's avatar, nickname and total coupon count, and a toolbar action that
 * opens a redeem-code dialog. The base recycler fragment drives loading. onLoadingStarted builds
 * and binds the header, and onDataFinished fills in the count. The dialogs report back through
 * onRestoreState with a keyed bundle. A successful exchange closes the input dialog, refreshes the
 * list and shows a result dialog, and the result dialog's own key dismisses it. markNeedsRefresh
 * together with onResume defers a refresh until the fragment resumes.
 */
package com.u17.comic.phone.fragments;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.adapter.CouponTotalAdapter;
import app.callback.StateRestoreListener;

import com.u17.loader.imageloader.ImageRequest;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.dialog.SingleButtonNormalDialog;
import com.u17.commonui.dialog.VoucherExchangeDialog;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.UserManager;
import com.u17.loader.entitys.CouponTotalReturnData;
import com.u17.loader.entitys.VoucherExchangeEntity;
import com.u17.models.UserEntity;
import com.u17.phone.read.core.manager.ComicPreLoadManager;
import com.u17.utils.DensityUtils;
import com.u17.utils.event.RefreshUserData;

import org.greenrobot.eventbus.EventBus;

/**
 *
 * 我的 下面的优惠券    旧版
 */

@Deprecated
public class CouponFragment extends U17RecyclerFragment implements StateRestoreListener {
    private Toolbar toolbar;

    private TextView nameView;
    private TextView countView;
    private U17DraweeView avatarView;

    /**
     * Created on the first tap of the toolbar subtitle and reused for every later tap.
     */
    private VoucherExchangeDialog exchangeDialog;
    /**
     * Created on the first successful exchange; later exchanges only update its text.
     */
    private SingleButtonNormalDialog resultDialog;

    /**
     * Set by markNeedsRefresh and cleared by the first onResume that finds the refresh layout
     * present.
     */
    private boolean needsRefresh;

    @Override
    protected HeaderFooterAdapter createAdapter() {
        return createTotalAdapter();
    }

    /**
     * Does nothing when no user is signed in, so the header keeps its layout defaults.
     */
    private void bindUserInfo() {
        UserEntity userEntity = UserManager.getCurrentUser();
        if (userEntity != null) {
            // The avatar is requested at the coupon_photo_width dimension in pixels.
            ImageRequest imageRequest = new ImageRequest(userEntity.getFace(), getResources().getDimensionPixelSize(R.dimen.coupon_photo_width), AppConfig.defaultImageType);
            imageRequest.setFlag(true);
            AbstractDraweeController draweeController = avatarView.getControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setTapToRetryEnabled(false)
                    .setAutoPlayAnimations(true)
                    .build();
            avatarView.setController(draweeController);
            nameView.setText(userEntity.getNickname());
        }
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        // The cast requires the host activity to be a BaseActivity.
        toolbar.setBackgroundResource(R.color.toolbarColor);
        ((BaseActivity) getActivity()).initToolbarTitle(toolbar, getString(R.string.coupon));

        TextView subTitleView = (TextView) rootView.findViewById(R.id.toolbar_subTitle);
        subTitleView.setText(getString(R.string.text_use_coupon));
        subTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The dialog is built only once, but addContentView runs on every open, before
                // show.
                if (exchangeDialog == null) {
                    exchangeDialog = new VoucherExchangeDialog(getActivity(), "使用兑换码", "请输入兑换码");
                    exchangeDialog.setListener(CouponFragment.this);
                }
                exchangeDialog.addContentView();
                exchangeDialog.show();
            }
        });
    }

    @Override
    protected String getRequestUrl() {
        return ApiUrls.getCouponTotalUrl(getActivity());
    }

    @Override
    protected Class<CouponTotalReturnData> getDataClass() {
        return CouponTotalReturnData.class;
    }

    protected CouponTotalAdapter createTotalAdapter() {
        return new CouponTotalAdapter(getActivity());
    }

    @Override
    protected void onLoadingStarted() {
        // Each time loading starts, a new header is inflated and set on the adapter. The name,
        // count and avatar fields then point at this newest header, which is the one
        // onDataFinished writes into.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_coupon_total_top, getRecyclerView(), false);
        nameView = (TextView) headerView.findViewById(R.id.tv_item_coupon_total_name);
        countView = (TextView) headerView.findViewById(R.id.tv_item_coupon_total_content);
        avatarView = (U17DraweeView) headerView.findViewById(R.id.iv_item_coupon_total_photo);
        ((CouponTotalAdapter) getAdapter()).setHeaderView(headerView);
        bindUserInfo();
    }

    @Override
    protected void onDataFinished() {
        super.onDataFinished();
        // Stops when the activity is gone or finishing, no data arrived, or the fragment is no
        // longer added.
        if (getActivity() == null || getActivity().isFinishing() || returnData == null || !isAdded()) {
            return;
        }
        // The local variable shadows the inherited field with the concrete response type.
        CouponTotalReturnData returnData = (CouponTotalReturnData) this.returnData;
        String count = String.valueOf(returnData.getTotalCount());
        SpannableString spannableString = new SpannableString(count);
        // For example, a total of 12 becomes "12" at 32dp in the green button color, and " 优惠券" is
        // then appended in the view's default style.
        spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.dipToPx(getActivity(), 32.0F)), 0, count.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorButtonGreen)), 0, count.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        countView.setText(spannableString);
        countView.append(" 优惠券");
    }

    public void markNeedsRefresh() {
        needsRefresh = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the refresh layout does not exist yet, the flag stays set and the refresh is tried
        // again on the next resume.
        if (needsRefresh && refreshLayout != null) {
            needsRefresh = false;
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onRestoreState(Bundle state) {
        if (state == null) {
            return;
        }
        // The preload reset and the RefreshUserData event happen for every non-null state, before
        // the activity checks, so they still run when the fragment is detached.
        ComicPreLoadManager.getInstance().reset();
        EventBus.getDefault().post(new RefreshUserData());
        String key = state.getString("key");
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        // Exchange success: this path assumes exchangeDialog was already created, since it is the
        // dialog that reports this key.
        if ("dialog_exchange_voucher_activate".equals(key)) {
            VoucherExchangeEntity entity = state.getParcelable("entity");
            if (entity != null) {
                exchangeDialog.dismissDialog();
                if (refreshLayout != null) {
                    refreshLayout.autoRefresh();
                }
                if (resultDialog == null) {
                    resultDialog = new SingleButtonNormalDialog(getActivity(), "恭喜您", entity.getMsg(), "好哒");
                    resultDialog.setListener(this);
                } else {
                    resultDialog.updateTexts(entity.getMsg(), "好哒");
                }
                resultDialog.show();
            }
        }
        // Checked independently of the exchange key; this key only closes the result dialog.
        if (SingleButtonNormalDialog.normalDialogKey.equals(key)) {
            if (resultDialog != null) {
                resultDialog.dismissDialog();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_coupon;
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
        // The whole summary comes from one request, so load-more is off.
        return false;
    }

    @Override
    protected void onItemClick(View view, int position) {

    }

    @Override
    protected void initAdapterOptions() {

    }
}
