/*
 * Runs the screen that manages automatic monthly renewal inside PayActivity. It turns the current
 * user's sign type and group flag into one of six state constants, then shows or hides the status
 * texts, payment rows and bottom button to match that state. loadData runs once from onCreateView,
 * after initViews has bound every view. onResume refetches user info and redraws only when the
 * sign type or group flag has changed. The fields subscriptionState and payType are shared by the
 * view updaters and the click handler, which uses them to cancel coin renewal, open the VIP
 * purchase screen or start a signing order; a banner ad loads separately and opens its link target
 * on tap.
 */
package com.u17.comic.phone.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.activitys.PayActivity;
import com.u17.comic.phone.pay.PayRequest;
import com.u17.comic.phone.dialog.PayConfirmDialog;
import com.u17.commonui.MaterialTextView;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.DataTypeUtils;
import com.u17.configs.U17NetCfg;
import com.u17.configs.U17UserCfg;
import com.u17.loader.GsonVolleyLoaderFactory;
import com.u17.loader.GsonVolleyLoaderForList;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.entitys.AD;
import com.u17.loader.entitys.U17Map;
import com.u17.loader.imageloader.ImageRequest;
import com.u17.models.UserEntity;
import com.u17.models.UserReturnData;
import com.u17.utils.GoToHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

/**
 * 连续包月
 */

public class ContinuityMonthlyManagerFragment extends BasePayFragment implements View.OnClickListener {

    /** 连续包月 电话三包 sign_type为1  **/
    public static final int PHONE_SUBSCRIPTION = -2;

    /**  连续包月 支付宝自动续费 sign_type为2**/
    public static final int ALIPAY_SUBSCRIPTION = -1;

    /**  连续包月 微信自动续费 sign_type为3**/
    public static final int WECHAT_SUBSCRIPTION = 0;

    /**  连续包月 妖气币自动续费 sign_type为4**/
    public static final int COIN_SUBSCRIPTION = -4;

    /**  没有包月**/
    public static final int NOT_SUBSCRIBED = -3;

    /**  组用户，未开通连续包月**/
    public static final int GROUP_USER_PENDING = -5;

    private U17DraweeView adView;                   //广告

    private TextView statusText, deadlineText, manageMsgText, payTypeTitle;
    private TextView unsubscribeTitle;             //「连续包月」状态descrpition title
    private TextView unsubscribeContent;            // 「连续包月」状态 descrpition
    private MaterialTextView submitButton;          // 底部按钮
    private RelativeLayout aliLayout, wxLayout,coinLayout;
    private LinearLayout subscribeWaysLayout;
    private CheckBox aliPayCheck, wxPayCheck, coinPayCheck;
    private LinearLayout licenseLayout;
    private View coinLine, aliLine, wxLine;

    /**
     * Selected way to open renewal, one of "alipay", "wechat" or "coinpay". It is saved under the
     * key "type" across recreation and is read only when the submit button is tapped in
     * GROUP_USER_PENDING.
     */
    private String payType;
    /**
     * Holds one of the six constants above and is set only by loadSubscriptionState. Every view
     * update and every submit action branches on it.
     */
    private int subscriptionState;

    /**
     * 真正的当前的三包签约状态
     */
    private void loadSubscriptionState() {
        // Assumes a logged-in user is stored, because getSignType is called on the result with no
        // null check. Sign types 1 to 4 are tested first, so a group user who has already signed
        // shows the signed state. For example, signType 0 with groupUser 1 gives
        // GROUP_USER_PENDING, and signType 0 with groupUser 0 gives NOT_SUBSCRIBED.
        UserEntity currUser = U17UserCfg.getCurrentUser();
        if (currUser.getSignType() == 1) {
            subscriptionState = PHONE_SUBSCRIPTION;
        } else if (currUser.getSignType() == 2) {
            subscriptionState = ALIPAY_SUBSCRIPTION;
        } else if (currUser.getSignType() == 3) {
            subscriptionState = WECHAT_SUBSCRIPTION;
        }else if (currUser.getSignType() == 4 ) {
            subscriptionState = COIN_SUBSCRIPTION;
        } else if(currUser.getGroupUser() == 1) {
            subscriptionState = GROUP_USER_PENDING;
        }else {
            subscriptionState = NOT_SUBSCRIBED;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps the chosen pay type so that a group user's selection survives configuration
        // changes or process recreation.
        outState.putString("type",payType);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        if(savedInstanceState != null){
            // onViewStateRestored runs after onCreateView. So, for a group user, the saved type
            // replaces the "wechat" default that updateStatusViews assigned during loadData.
            payType = savedInstanceState.getString("type");
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so layout attributes on its root are not
        // resolved against the container.
        View parent = View.inflate(getActivity(), R.layout.fragment_continuity_monthly_manage, null);
        // initViews must run first, because loadData calls updateStatusViews, which dereferences
        // every bound view field.
        initViews(parent);
        loadData();
        return parent;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the user on every resume, for example when returning from a payment or cancel
        // flow, so the screen can pick up a new sign state.
        fetchUserInfo();
    }

    /**
     * 更新用户状态
     */
    private void fetchUserInfo() {
        // Skips the request when no one is logged in. Without this guard the comparison in
        // onSuccess would dereference a null current user.
        if (!TextUtils.isEmpty(U17UserCfg.getLoginKey()) && U17UserCfg.getCurrentUser() != null) {
            String urlUserCenter = U17NetCfg.getUserInfoUrl(getContext());
            GsonVolleyLoaderFactory.createObjectLoader(getContext(), urlUserCenter, UserReturnData.class).load(new GsonVolleyLoaderForObject.GsonLoaderCallback<UserReturnData>() {
                @Override
                public void onSuccess(UserReturnData userReturnData) {
                    if (userReturnData != null && userReturnData.getUser() != null) {
                        try {
                            UserEntity currentUser = U17UserCfg.getCurrentUser();
                            UserEntity copyUser = userReturnData.getUser();
                            // Redraws only when the group flag or sign type differs from the
                            // stored user. An unchanged response leaves the saved login key and
                            // the screen untouched.
                            if (copyUser.getGroupUser() != currentUser.getGroupUser() || (copyUser.getSignType() != currentUser.getSignType())) {
                                // Stores the returned session key and user first, because
                                // loadSubscriptionState and updateStatusViews both read the
                                // current user from U17UserCfg rather than from the response.
                                U17UserCfg.setLoginKey(userReturnData.getSesionkey());
                                U17UserCfg.setCurrentUser(copyUser);
                                loadSubscriptionState();
                                updateStatusViews();
                            }
                        } catch (Exception e) {
                            //ignore
                        }
                    }
                }

                @Override
                public void onError(int errorCode, String errorInfo) {
                }
            }, this);
        }
    }

    /**
     * 更新状态相关views
     */
    private void updateStatusViews() {
        // Payment rows are set first. The GROUP_USER_PENDING branch below relies on all three rows
        // already being visible before it checks the default.
        updatePayMethodViews();
        switch (subscriptionState) {
            case PHONE_SUBSCRIPTION:
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(Html.fromHtml("<font color=#444444>当前状态：</font><font color=#600000>已开通连续包月</font>"));
                submitButton.setVisibility(View.GONE);
                deadlineText.setVisibility(View.VISIBLE);
                // The VIP end time is in seconds and is multiplied by 1000L to give milliseconds
                // as a long. For example, 1500000000 becomes 1500000000000.
                deadlineText.setText(Html.fromHtml(String.format(getString(R.string.continuity_month_date), DataTypeUtils.formatDate(U17UserCfg.getCurrentUser().getVipEndTime() * 1000L, 0))));
                // Fills the info template with the end date, the payment channel name and the
                // monthly price, which is 15 for phone and 8 for Alipay or WeChat.
                manageMsgText.setText(Html.fromHtml(String.format(getString(R.string.continuity_monthly_manager_subscribe_info), DataTypeUtils.formatDate(U17UserCfg.getCurrentUser().getVipEndTime() * 1000L, 0), "手机", "15元")));
                unsubscribeContent.setVisibility(View.VISIBLE);
                unsubscribeTitle.setVisibility(View.VISIBLE);
                unsubscribeContent.setText(R.string.continuity_monthly_manage_phone_unsubscribe_phone_tips);
                break;
            case ALIPAY_SUBSCRIPTION:
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(Html.fromHtml("<font color=#444444>当前状态：</font><font color=#600000>已开通连续包月</font>"));
                payTypeTitle.setText("已开通支付方式");
                submitButton.setVisibility(View.GONE);
                deadlineText.setText(Html.fromHtml(String.format(getString(R.string.continuity_month_date), DataTypeUtils.formatDate(U17UserCfg.getCurrentUser().getVipEndTime() * 1000L, 0))));
                manageMsgText.setText(Html.fromHtml(String.format(getString(R.string.continuity_monthly_manager_subscribe_info), DataTypeUtils.formatDate(U17UserCfg.getCurrentUser().getVipEndTime() * 1000L, 0), "支付宝", "8元")));
                deadlineText.setVisibility(View.VISIBLE);
                unsubscribeContent.setVisibility(View.VISIBLE);
                unsubscribeTitle.setVisibility(View.GONE);
                unsubscribeContent.setText(R.string.continuity_monthly_manage_phone_unsubscribe_ali_tips);
                break;
            case WECHAT_SUBSCRIPTION:
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(Html.fromHtml("<font color=#444444>当前状态：</font><font color=#600000>已开通连续包月</font>"));
                payTypeTitle.setText("已开通支付方式");
                submitButton.setVisibility(View.GONE);
                deadlineText.setText(Html.fromHtml(String.format(getString(R.string.continuity_month_date), DataTypeUtils.formatDate(U17UserCfg.getCurrentUser().getVipEndTime() * 1000L, 0))));
                deadlineText.setVisibility(View.VISIBLE);
                manageMsgText.setText(Html.fromHtml(String.format(getString(R.string.continuity_monthly_manager_subscribe_info), DataTypeUtils.formatDate(U17UserCfg.getCurrentUser().getVipEndTime() * 1000L, 0), "微信", "8元")));
                unsubscribeContent.setVisibility(View.VISIBLE);
                unsubscribeTitle.setVisibility(View.GONE);
                unsubscribeContent.setText(R.string.continuity_monthly_manage_phone_unsubscribe_wx_tips);
                break;
            case NOT_SUBSCRIBED:
                statusText.setVisibility(View.GONE);
                deadlineText.setVisibility(View.GONE);
                // The licence row is hidden only here; no other branch sets it visible again.
                licenseLayout.setVisibility(View.GONE);
                unsubscribeContent.setVisibility(View.GONE);
                unsubscribeTitle.setVisibility(View.GONE);
                manageMsgText.setVisibility(View.VISIBLE);
                manageMsgText.setText(R.string.continuity_monthly_manage_others);
                submitButton.setVisibility(View.VISIBLE);
                submitButton.setText("开通连续包月");
                break;
            case COIN_SUBSCRIPTION:
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(Html.fromHtml("<font color=#444444>当前状态：</font><font color=#600000>已开通连续包月</font>"));
                payTypeTitle.setText("已开通支付方式");
                // In the coin state the button stays visible and becomes a cancel action; onClick
                // handles it with a confirmation dialog. Phone, Alipay and WeChat hide the button
                // instead.
                submitButton.setVisibility(View.VISIBLE);
                submitButton.setText("取消连续包月");
                deadlineText.setVisibility(View.VISIBLE);
                deadlineText.setText(Html.fromHtml(String.format(getString(R.string.continuity_month_date), DataTypeUtils.formatDate(U17UserCfg.getCurrentUser().getVipEndTime() * 1000L, 0))));
                // The coin renewal is described as 800 coins per month instead of a cash price.
                manageMsgText.setText(Html.fromHtml(String.format(getString(R.string.continuity_monthly_manager_subscribe_info), DataTypeUtils.formatDate(U17UserCfg.getCurrentUser().getVipEndTime() * 1000L, 0), "妖气币", "800妖气币")));
                unsubscribeContent.setVisibility(View.GONE);
                unsubscribeTitle.setVisibility(View.GONE);
                break;
            case GROUP_USER_PENDING:
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(Html.fromHtml("<font color=#444444>当前状态：</font> <font color=#999999>未开通连续包月</font>"));
                submitButton.setVisibility(View.VISIBLE);
                submitButton.setText("开通连续包月");
                payTypeTitle.setText("选择开通方式");
                deadlineText.setVisibility(View.VISIBLE);
                deadlineText.setText(Html.fromHtml(String.format(getString(R.string.continuity_month_date), DataTypeUtils.formatDate(U17UserCfg.getCurrentUser().getVipEndTime() * 1000L, 0))));
                manageMsgText.setText(R.string.continuity_monthly_manage_vip);
                unsubscribeContent.setVisibility(View.GONE);
                unsubscribeTitle.setVisibility(View.GONE);
                // A group user who has not yet signed starts with WeChat preselected.
                // selectPayType both stores the value and ticks the WeChat check box.
                payType = "wechat";
                selectPayType(payType);
                break;
        }
    }

    private void updatePayMethodViews() {
        // The rows block is shown for the Alipay, WeChat and coin states. For example,
        // WECHAT_SUBSCRIPTION shows only the WeChat row with its divider, checked, and hides the
        // coin and Alipay rows.
        boolean showPayways = subscriptionState != NOT_SUBSCRIBED && subscriptionState != PHONE_SUBSCRIPTION && subscriptionState != GROUP_USER_PENDING;
        if (showPayways) {
            subscribeWaysLayout.setVisibility(View.VISIBLE);
            // 妖气币
            coinLayout.setVisibility(subscriptionState == COIN_SUBSCRIPTION ? View.VISIBLE : View.GONE);
            coinLine.setVisibility(subscriptionState == COIN_SUBSCRIPTION ? View.VISIBLE : View.GONE);
            coinPayCheck.setChecked(subscriptionState == COIN_SUBSCRIPTION);
            // 微信
            wxLayout.setVisibility(subscriptionState == WECHAT_SUBSCRIPTION ? View.VISIBLE : View.GONE);
            wxLine.setVisibility(subscriptionState == WECHAT_SUBSCRIPTION ? View.VISIBLE : View.GONE);
            wxPayCheck.setChecked(subscriptionState == WECHAT_SUBSCRIPTION);
            // 支付宝
            aliLayout.setVisibility(subscriptionState == ALIPAY_SUBSCRIPTION ? View.VISIBLE : View.GONE);
            aliLine.setVisibility(subscriptionState == ALIPAY_SUBSCRIPTION ? View.VISIBLE : View.GONE);
            aliPayCheck.setChecked(subscriptionState == ALIPAY_SUBSCRIPTION);
        } else if (subscriptionState == GROUP_USER_PENDING) {
            subscribeWaysLayout.setVisibility(View.VISIBLE);
            // 妖气币
            coinLayout.setVisibility(View.VISIBLE);
            // 微信
            wxLayout.setVisibility(View.VISIBLE);
            // 支付宝
            aliLayout.setVisibility(View.VISIBLE);
        } else {
            // Phone subscribers and users who are not subscribed get no payment rows at all.
            subscribeWaysLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Binds all view fields and sets click listeners. Row and licence taps, and the submit button,
     * are all routed to this fragment's onClick by view id.
     */
    private void initViews(View parent) {
        initToolbar(parent);
        adView = (U17DraweeView) parent.findViewById(R.id.continue_manager_ad);
        statusText = (TextView) parent.findViewById(R.id.tv_continuity_monthly_type);
        deadlineText = (TextView) parent.findViewById(R.id.tv_mine_vip_deadline);
        manageMsgText = (TextView) parent.findViewById(R.id.tv_continuity_monthly_manage_msg);
        unsubscribeTitle = (TextView) parent.findViewById(R.id.continuity_monthly_manger_unsubscribe_tltle);
        unsubscribeContent = (TextView) parent.findViewById(R.id.continuity_monthly_manger_unsubscribe_content);
        payTypeTitle = (TextView) parent.findViewById(R.id.manager_pay_type_title);

        wxPayCheck = (CheckBox) parent.findViewById(R.id.id_manager_wx_pay);
        aliPayCheck = (CheckBox) parent.findViewById(R.id.id_manager_ali_pay);
        coinPayCheck = (CheckBox) parent.findViewById(R.id.id_manager_coin_pay);

        wxLayout = (RelativeLayout) parent.findViewById(R.id.id_manager_wx_layout);
        aliLayout = (RelativeLayout) parent.findViewById(R.id.id_manager_ali_layout);
        coinLayout = (RelativeLayout) parent.findViewById(R.id.id_manager_coin_layout);
        licenseLayout = (LinearLayout) parent.findViewById(R.id.id_continue_manager_licence_layout);
        submitButton = (MaterialTextView) parent.findViewById(R.id.mtv_continuity_monthly_manage_submit);
        subscribeWaysLayout = (LinearLayout) parent.findViewById(R.id.manager_subscribe_ways_layout);

        aliLine = parent.findViewById(R.id.id_manager_ali_line);
        wxLine = parent.findViewById(R.id.id_manager_wx_line);
        coinLine = parent.findViewById(R.id.id_manager_coin_line);

        aliLayout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
        coinLayout.setOnClickListener(this);
        licenseLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * 初始化 Toolbar
     */
    private void initToolbar(View contentView) {
        Toolbar toolBar = (Toolbar) contentView.findViewById(R.id.tool_bar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolBar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            toolBar.setNavigationIcon(R.mipmap.icon_back);
            toolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back navigation closes the whole PayActivity rather than popping this
                    // fragment, and skips the call if the activity is already gone or finishing.
                    PayActivity activity = getPayActivity();
                    if (activity != null && !activity.isFinishing()) {
                        activity.finish();
                    }
                }
            });

        }
        TextView tvTitle = (TextView) toolBar.findViewById(R.id.tvTitle);
        tvTitle.setText("连续包月管理");
        toolBar.findViewById(R.id.btRight).setVisibility(View.GONE);
    }

    private void loadData() {
        loadSubscriptionState();
        loadAd();
        updateStatusViews();
    }

    private void loadAd() {
        // Requests the ad list for slot 6 on each view creation; the result only affects adView.
        String adUrl = U17NetCfg.getAdUrl(getActivity(), 6);
        GsonVolleyLoaderFactory.createListLoader(getActivity(), adUrl, AD.class)
                .load(new GsonVolleyLoaderForList.GsonListLoaderCallback<AD>() {
                    @Override
                    public void onSuccess(final List<AD> ads) {
                        // Async result guard: if the activity is gone or finishing, the views are
                        // not touched.
                        if (getPayActivity() == null || getPayActivity().isFinishing()) {
                            return;
                        }

                        if (!DataTypeUtils.isEmpty(ads)) {
                            adView.setVisibility(View.VISIBLE);
                            // Only the first ad of the list is shown and linked.
                            final AD ad = ads.get(0);
                            // The cover is loaded into the given disk cache path and shown through
                            // the shared drawee controller, with animations autoplaying and
                            // tap-to-retry off.
                            ImageRequest request = new ImageRequest(ad.getCover(), -1, "/u17phone/cache/lrucache");
                            AbstractDraweeController controller = U17App.getInstance().getU17DraweeController()
                                    .setImageRequest(request)
                                    .setTapToRetryEnabled(false)
                                    .setAutoPlayAnimations(true)
                                    .build();
                            adView.setController(controller);
                            adView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String topCover = ad.getCover();
                                    final List<U17Map> maps = ad.getMapList();
                                    // Tapping does nothing when the ad has no key/value map.
                                    // Otherwise each entry is copied into the navigation
                                    // parameters, and a later duplicate key overwrites an earlier
                                    // one.
                                    if (!DataTypeUtils.isEmpty(maps)) {
                                        HashMap<String, String> hashMap = new HashMap<>();
                                        int size = maps.size();
                                        for (int i = 0; i < size; i++) {
                                            U17Map map = maps.get(i);
                                            hashMap.put(map.getKey(), map.getVal());
                                        }

                                        // Link types 5 and 2 also receive the ad's cover image
                                        // under "cover".
                                        if (ad.getLinkType() == 5 || ad.getLinkType() == 2) {
                                            hashMap.put("cover", topCover);
                                        }

                                        GoToHelper.navigate(getActivity(), ad.getLinkType(), hashMap);
                                    }
                                }
                            });
                        } else {
                            // INVISIBLE rather than GONE keeps the banner's space in the layout
                            // when there are no ads or the request fails.
                            adView.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorInfo) {
                        if (getPayActivity() == null || getPayActivity().isFinishing()) {
                            return;
                        }
                        adView.setVisibility(View.INVISIBLE);
                    }
                }, getActivity());
    }

    /**
     * Ticks only the check box whose key equals type, so an unknown key leaves all three unticked.
     * type must not be null, because equals is called on it.
     */
    private void selectPayType(String type) {
        payType = type;
        aliPayCheck.setChecked(type.equals("alipay"));
        wxPayCheck.setChecked(type.equals("wechat"));
        coinPayCheck.setChecked(type.equals("coinpay"));
    }

    @Override
    public void onClick(View v) {
        final PayActivity activity = getPayActivity();
        switch (v.getId()) {
            case R.id.id_manager_wx_layout:
                selectPayType("wechat");
                break;
            case R.id.id_manager_ali_layout:
                selectPayType("alipay");
                break;
            case R.id.id_manager_coin_layout:
                selectPayType("coinpay");
                break;
            case R.id.id_continue_manager_licence_layout:
                if (activity != null){
                    Bundle agreementUrl = new Bundle();
                    agreementUrl.putString("html_url", "http://m.u17.com/3.html");
                    agreementUrl.putBoolean("html_has_toolbar", true);
                    agreementUrl.putString("html_toolbar_title", "自动续费协议");
                    activity.showFragment(U17ToolBarHtmlFragment.class.getName(), true, agreementUrl);
                }
                break;
            case R.id.mtv_continuity_monthly_manage_submit:
                if (activity != null) {
                    // Cancelling coin renewal needs confirmation. Only the dialog's confirm action
                    // asks the activity to refresh the sign type and logs the close event.
                    if (subscriptionState == COIN_SUBSCRIPTION ) {
                        // 取消妖气币自动续费
                        final PayConfirmDialog payConfirmDialog = new PayConfirmDialog(activity);
                        payConfirmDialog.setOnConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                payConfirmDialog.dismiss();
                                activity.refreshSignType();
                                MobclickAgent.onEvent(getActivity(), "user_center_close_continuity_monthly_V3");
                            }
                        });
                        payConfirmDialog.setCancelable(true);
                        payConfirmDialog.show();
                    } else if (subscriptionState == NOT_SUBSCRIBED) {

                        // 组用户
                        if (U17UserCfg.getCurrentUser().getGroupUser() == 2) {
                            activity.handleOrderEntryCode(2);
                            return;
                        }
                        // 开通
                        activity.showFragment(OpenVipPayFragment.class.getName(), true, null);
                        MobclickAgent.onEvent(getActivity(), "user_center_open_continuity_monthly_V3");

                    }else if(subscriptionState == GROUP_USER_PENDING){
                        // payType can be empty only if restoration returned nothing, since
                        // updateStatusViews sets "wechat" for this state. A toast asks the user to
                        // choose again.
                        if(TextUtils.isEmpty(payType)){
                            showToast("开通方式错误，请重新选择！");
                        }else {
                            // Alipay opens the VIP purchase screen with the type passed in its
                            // arguments. WeChat and coin instead start a "sign" order directly
                            // through the activity.
                            if(payType.equalsIgnoreCase("alipay")){
                                Bundle bundle = new Bundle();
                                bundle.putString("open_vip_pay_type",payType);
                                activity.showFragment(OpenVipPayFragment.class.getName(), true, bundle);
                                MobclickAgent.onEvent(getActivity(), "user_center_open_continuity_monthly_ali_V3");
                            }else {
                                // The request carries the selected payType. The analytics event is
                                // then chosen by type, so an unexpected type still places the
                                // order but logs no event.
                                activity.payWithOrder(new PayRequest("sign", 0, 0.0, payType, true, false, 0, ""));
                                if(payType.equalsIgnoreCase("wechat")){
                                    MobclickAgent.onEvent(getActivity(), "user_center_open_continuity_monthly_wx_V3");
                                }else if(payType.equalsIgnoreCase("coinpay")){
                                    MobclickAgent.onEvent(getActivity(), "user_center_open_continuity_monthly_coin_V3");
                                }
                            }
                        }
                    }
                }
                break;
        }
    }
}
