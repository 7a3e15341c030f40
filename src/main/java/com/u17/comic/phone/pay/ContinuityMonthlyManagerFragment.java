/*
 * Shows the current user's continuous monthly subscription and lets them open one, cancel one or
 * read the auto-renewal agreement. On every resume, loadSignInfo fetches SignInfoData and copies
 * its sign_type into the cached current user. resolvePayType then maps that user to one PAY_TYPE
 * constant, and refreshPayInfo fills the avatar, VIP badge, pay-way label, deadline and message
 * for that type. The payType and payWay fields written by that pass are what onClick later reads
 * to choose between a cancel dialog, another PayActivity fragment or a placed order. Network
 * callbacks re-check the hosting PayActivity because they can arrive after it starts finishing.
 */
package com.u17.comic.phone.pay;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.loader.imageloader.SizedImageRequest;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.PayActivity;
import com.u17.comic.phone.dialog.CancelMonthlyDialog;
import com.u17.comic.phone.fragments.BasePayFragment;
import com.u17.commonui.BaseActivity;
import com.u17.comic.phone.fragments.U17ToolBarHtmlFragment;
import com.u17.comic.phone.fragments.htmlx5.U17ToolBarHtmlFragmentX5;
import com.u17.comic.phone.other.AnimationHelper;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.pageState.PageStateLayout;
import com.u17.configs.AppConfig;
import com.u17.configs.ApiUrls;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.SignInfoData;
import com.u17.models.UserEntity;
import com.u17.models.UserLastRead;
import com.u17.models.UserReturnData;
import com.u17.utils.DensityUtils;

/**
 * Acts as its own click listener for the agreement row and the submit button, both registered in
 * initViews; the host must be a PayActivity, and initToolbar also casts it to AppCompatActivity
 * and BaseActivity.
 */
public class ContinuityMonthlyManagerFragment extends BasePayFragment implements View.OnClickListener {

    /**
     * The values payType can hold, zero and below, each produced by resolvePayType and matched as
     * a case in refreshPayInfo and, for some of them, in onClick.
     */
    public static final int PAY_TYPE_WECHAT = 0;//微信
    public static final int PAY_TYPE_ALIPAY = -1;//支付宝
    public static final int PAY_TYPE_PHONE = -2;//手机
    public static final int PAY_TYPE_OTHERS = -3;//其他渠道
    public static final int PAY_TYPE_COIN = -4;//妖气币
    public static final int PAY_TYPE_WECHAT_MONTHLY = -5;//微信连续包月
    public static final int PAY_TYPE_HUAWEI_WALLET = -6;//华为钱包支付
    public static final int PAY_TYPE_HUAWEI = -7;//华为连续包月
    public static final int PAY_TYPE_IOS = -8;//ios连续包月
    public static final int PAY_TYPE_OPPO_PAY_SUBSCRIBED = -9;//oppo支付连续包月（已订购）
    public static final int PAY_TYPE_OPPO_PAY = -10;//oppo支付连续包月(未订购)


    /**
     * Written only by resolvePayType. Until the first successful sign-info load it keeps the
     * default 0, which equals PAY_TYPE_WECHAT, a value onClick has no branch for.
     */
    private int payType;
    /**
     * Channel key for opening a subscription. refreshPayInfo sets it to "wechat", "huawei" or
     * "oppopay" in the matching cases, it is saved under "type" across recreation, and onClick
     * reads it only for PAY_TYPE_WECHAT_MONTHLY.
     */
    private String payWay;


    private RelativeLayout licenseLayout;
    private TextView monthlyTypeText;
    private TextView deadlineText;
    private TextView messageText;
    private Button submitButton;
    private PageStateLayout pageStateLayout;
    private TextView vipTypeText;
    private View vipStatusView;
    private View avatarFrame;
    private TextView payWayText;
    private TextView nicknameText;
    private U17DraweeView avatarView;
    private TextView productText;
    /**
     * Snapshot of the user taken in onCreate, read by refreshPayInfo and the badge helpers;
     * resolvePayType and the deadline texts instead ask UserManager for the current user each
     * time.
     */
    private UserEntity userEntity;
    /**
     * Last SignInfoData delivered by loadSignInfo. refreshPayInfo reads its fields without a null
     * check, so that method must only run after a successful load has set this.
     */
    private SignInfoData signInfo;
    private ImageView vipAboveIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same status-bar mode that onHiddenChanged re-applies whenever the fragment is shown
        // again.
        if (getPayActivity() != null) {
            getPayActivity().setStatusBarByMode(false);
        }
        userEntity = UserManager.getCurrentUser();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // payWay is not in any view, so it is kept in the bundle by hand and read back in
        // onViewStateRestored under the same "type" key.
        outState.putString("type", payWay);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            payWay = savedInstanceState.getString("type");
        }
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * 解析支付方式
     */
    private void resolvePayType() {
        // Local name shadows the field so the mapping always uses UserManager's current user,
        // whose sign type loadSignInfo has just overwritten.
        UserEntity userEntity = UserManager.getCurrentUser();
        // Sign types 1 to 7 mean an active renewal on a known channel and are tested first; only
        // without one does group membership decide. Example: sign type 3 gives PAY_TYPE_WECHAT;
        // sign type 0 with group user 1 gives PAY_TYPE_WECHAT_MONTHLY; sign type 0 with any other
        // group gives PAY_TYPE_OTHERS.
        if (userEntity.getSignType() == 1) {
            //手机包月
            payType = ContinuityMonthlyManagerFragment.PAY_TYPE_PHONE;
        } else if (userEntity.getSignType() == 2) {
            //支付宝连续包月
            payType = ContinuityMonthlyManagerFragment.PAY_TYPE_ALIPAY;
        } else if (userEntity.getSignType() == 3) {
            //微信连续包月
            payType = ContinuityMonthlyManagerFragment.PAY_TYPE_WECHAT;
        } else if (userEntity.getSignType() == 4) {
            //妖气币
            payType = ContinuityMonthlyManagerFragment.PAY_TYPE_COIN;
        } else if (userEntity.getSignType() == 5) {
            //华为钱包
            payType = ContinuityMonthlyManagerFragment.PAY_TYPE_HUAWEI_WALLET;
        } else if (userEntity.getSignType() == 6) {
            //ios连续包月
            payType = ContinuityMonthlyManagerFragment.PAY_TYPE_IOS;
        } else if (userEntity.getSignType() == 7) {
            //oppo支付连续包月（已订购）
            payType = PAY_TYPE_OPPO_PAY_SUBSCRIBED;
        } else if ("official".equals("huawei")) {
            payType = PAY_TYPE_HUAWEI;
        } else if ("official".equals("oppopay")) {
            //oppo支付连续包月（未订购）
            payType = PAY_TYPE_OPPO_PAY;
        } else if (userEntity.getGroupUser() == 1) {
            // A group-1 user with no sign type: refreshPayInfo shows the VIP badge and deadline
            // but offers the button to open a renewal.
            payType = ContinuityMonthlyManagerFragment.PAY_TYPE_WECHAT_MONTHLY;
        } else {
            payType = ContinuityMonthlyManagerFragment.PAY_TYPE_OTHERS;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent and handed back to the framework to attach; initViews must
        // bind every view field here, because the loader callbacks write to them later.
        View view = View.inflate(getActivity(), R.layout.fragment_continuity_monthly_manage, null);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading on every resume rather than once means that returning from a fragment pushed by
        // onClick refetches the sign state and repaints.
        loadSignInfo();
    }

    /**
     * Re-fetches the logged-in user through the auto-login URL and, when the result is accepted,
     * stores it with UserManager and repaints through the same resolvePayType and refreshPayInfo
     * pair as loadSignInfo.
     */
    private void refreshUserInfo() {
        // Without a login key or a cached user there is nobody to refresh, so no request is sent.
        if (android.text.TextUtils.isEmpty(UserManager.getLoginKey()) || UserManager.getCurrentUser() == null) {
            return;
        }

        String mUrl = ApiUrls.getAutoLoginUrl(getContext());

        ResponseLoaderFactory.createLoader(getContext(), mUrl, UserReturnData.class).load
                (new GsonVolleyLoaderForObject.ObjectLoadCallback<UserReturnData>() {

                    @Override
                    public void onSuccess(UserReturnData data) {

                        // Responses that arrive after the activity is gone, or that carry no user,
                        // are dropped before any shared state is touched.
                        if (getActivity() == null || getActivity().isFinishing() || data == null || data.getUser() == null) {
                            return;
                        }

                        try {

                            // The last-read record is overwritten either way, cleared to null when
                            // the response has none.
                            if (data.userLastRead != null) {
                                AppConfig.setLastRead(data.userLastRead);
                            } else {
                                AppConfig.setLastRead((UserLastRead) null);
                            }
                            UserEntity user = UserManager.getCurrentUser();
                            UserEntity freshUser = data.getUser();
                            // When the group is unchanged but the sign type differs, the fresh
                            // user is discarded and nothing is repainted. Example: cached group 1
                            // with sign type 3, fresh group 1 with sign type 0, returns here.
                            if (freshUser.getGroupUser() == user.getGroupUser() && freshUser.getSignType() != user.getSignType()) {
                                return;
                            }
                            // The login is stored before resolvePayType runs, because
                            // resolvePayType reads the user back from UserManager.
                            UserManager.setLoginKey(data.getSesionkey());
                            UserManager.login(freshUser);
                            resolvePayType();
                            refreshPayInfo();

                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                    }
                }, this);
    }

    /**
     * Picks the one-character badge from the VIP status: default "月", 1 gives "体验", 4 gives "冻结",
     * 5 gives "年". Any positive sign type then overrides it with "续". Example: status 5 with sign
     * type 2 shows "续".
     */
    private void showSignTypeText(int status) {
        userEntity.getVip_level();
        String typeText = "月";
        switch (status) {
            case 1:
                typeText = "体验";
                break;
            // Called after refreshPayInfo already applied the level style, so a frozen account
            // ends with the plain 54dp background and no animated icon.
            case 4:
                setVipStatusStyle(false);
                typeText = "冻结";
                break;
            case 5:
                typeText = "年";
                break;
        }
        if (userEntity.getSignType() > 0)
            typeText = "续";
        vipTypeText.setVisibility(View.VISIBLE);
        vipTypeText.setText(typeText);
    }

    /**
     * true gives a 44dp badge whose background is the mipmap named "icon_vip_level" plus the
     * level, with the above-icon animation; false gives a 54dp badge with a fixed background and
     * hides that icon. Example: level 3 looks up icon_vip_level3, and getIdentifier returns 0 when
     * no such name exists.
     */
    private void setVipStatusStyle(boolean showLevelFlag) {
        if (showLevelFlag) {
            ViewGroup.LayoutParams layoutParams = vipStatusView.getLayoutParams();
            layoutParams.width = DensityUtils.dp2px(getActivity(), 44);
            vipStatusView.setLayoutParams(layoutParams);
            int vipLevel = userEntity.getVip_level();
            int resImgId = getResources().getIdentifier("icon_vip_level" + vipLevel, "mipmap", getContext().getPackageName());

            vipStatusView.setBackgroundResource(resImgId);
            AnimationHelper.playVipAnimation(getActivity(), vipAboveIcon);
        } else {
            ViewGroup.LayoutParams layoutParams = vipStatusView.getLayoutParams();
            layoutParams.width = DensityUtils.dp2px(getActivity(), 54);
            vipStatusView.setLayoutParams(layoutParams);
            vipStatusView.setBackgroundResource(R.mipmap.bg_mine_vip_status);
            vipAboveIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Paints the whole screen from signInfo, userEntity and payType, so resolvePayType must have
     * run first. Each switch case sets its own visibilities and texts, and views a case leaves
     * alone keep what an earlier refresh gave them.
     */
    private void refreshPayInfo() {
        productText.setText(signInfo.product_name);

        String imageUrl = userEntity.getFace();
        // Avatar is requested at the 68dp display size, converted to pixels for this screen.
        final SizedImageRequest request = new SizedImageRequest(imageUrl, DensityUtils.dp2px(getContext(), 68f), AppConfig.IMAGE_LOAD_TYPE);
        AbstractDraweeController controller = avatarView.getControllerBuilder()
                .setImageRequest(request)
                .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true)
                .build();

        request.setResizeEnabled(true);
        avatarView.setController(controller);

        // Group 1 is the VIP group here: it gets the level badge, status letter and light avatar
        // ring, while every other group gets the normal ring and no badge.
        if (userEntity != null) {
            if (userEntity.getGroupUser() == 1) {
                vipStatusView.setVisibility(View.VISIBLE);
                setVipStatusStyle(true);
                showSignTypeText(userEntity.getVipStatus());
                avatarFrame.setBackgroundResource(R.drawable.shape_vip_head_face_bg_light);
            } else {

                avatarFrame.setBackgroundResource(R.drawable.shape_vip_head_face_bg_normal);
                vipStatusView.setSelected(false);
                vipStatusView.setVisibility(View.GONE);
            }

            nicknameText.setText(userEntity.getNickname());
        }

        // Each case names its channel and either shows the deadline with a renewal message or, for
        // the not-yet-opened types, hides it and offers the open button.
        switch (payType) {
            case PAY_TYPE_PHONE:
                payWayText.setText("手机包月");
                monthlyTypeText.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.GONE);
                deadlineText.setVisibility(View.VISIBLE);
                // getVipEndTime is in seconds; the long literal keeps the product in long.
                // Example: 1700000000 s becomes 1700000000000 ms, far past the int range. Zero
                // extra days are added before formatting.
                deadlineText.setText(CommonUtil.addDaysFormatted(UserManager.getCurrentUser().getVipEndTime() * 1000L, 0));
                // The format string gets the end date, the channel name and the price. The phone
                // case uses a fixed price text, while the other cases take signInfo.price.
                messageText.setText(String.format(getString(R.string.continuity_monthly_manager_subscribe_info),
                        CommonUtil.addDaysFormatted(UserManager.getCurrentUser().getVipEndTime() * 1000L, 0),
                        "手机",
                        "15元"));
                messageText.append("\n");
                messageText.append(getString(R.string.continuity_monthly_manage_phone_unsubscribe_phone_tips));
                break;
            case PAY_TYPE_ALIPAY:
                payWayText.setText("支付宝");
                monthlyTypeText.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.GONE);
                deadlineText.setText(CommonUtil.addDaysFormatted(UserManager.getCurrentUser().getVipEndTime() * 1000L, 0));
                messageText.setText(String.format(getString(R.string.continuity_monthly_manager_subscribe_info),
                        CommonUtil.addDaysFormatted(UserManager.getCurrentUser().getVipEndTime() * 1000L, 0),
                        "支付宝",
                        signInfo.price + "元"));
                messageText.append("\n");
                // A server description replaces the channel's default unsubscribe tip, and the
                // same rule repeats in each subscribed channel case.
                if (!TextUtils.isEmpty(signInfo.description)) {
                    messageText.append(signInfo.description);
                } else {
                    messageText.append(getString(R.string.continuity_monthly_manage_phone_unsubscribe_ali_tips));
                }
                deadlineText.setVisibility(View.VISIBLE);

                break;
            case PAY_TYPE_WECHAT:
                payWayText.setText("微信");
                monthlyTypeText.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.GONE);
                deadlineText.setText(CommonUtil.addDaysFormatted(UserManager.getCurrentUser().getVipEndTime() * 1000L, 0));
                deadlineText.setVisibility(View.VISIBLE);
                messageText.setText(String.format(getString(R.string.continuity_monthly_manager_subscribe_info),
                        CommonUtil.addDaysFormatted(UserManager.getCurrentUser().getVipEndTime() * 1000L, 0),
                        "微信",
                        signInfo.price + "元"));
                messageText.append("\n");
                if (!TextUtils.isEmpty(signInfo.description)) {
                    messageText.append(signInfo.description);
                } else {
                    messageText.append(getString(R.string.continuity_monthly_manage_phone_unsubscribe_wx_tips));
                }
                break;
            // Only this case hides the agreement row and only this case shows the message view
            // explicitly; the button then routes to OpenVipPayFragment or an order entry in
            // onClick.
            case PAY_TYPE_OTHERS:
                payWayText.setText("未开通");
                monthlyTypeText.setVisibility(View.GONE);
                deadlineText.setVisibility(View.GONE);
                licenseLayout.setVisibility(View.GONE);
                messageText.setVisibility(View.VISIBLE);
                messageText.setText(R.string.continuity_monthly_manage_others);
                submitButton.setVisibility(View.VISIBLE);
                submitButton.setText("开通连续包月");
                break;
            // Coin renewals can be cancelled in the app, so the button becomes a cancel action
            // handled by the dialog branch of onClick, and the price is quoted in coins.
            case PAY_TYPE_COIN:
                payWayText.setText("妖气币");
                monthlyTypeText.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.VISIBLE);
                submitButton.setText("取消连续包月");
                deadlineText.setVisibility(View.VISIBLE);
                deadlineText.setText(CommonUtil.addDaysFormatted(UserManager.getCurrentUser().getVipEndTime() * 1000L, 0));
                messageText.setText(String.format(getString(R.string.continuity_monthly_manager_subscribe_info),
                        CommonUtil.addDaysFormatted(UserManager.getCurrentUser().getVipEndTime() * 1000L, 0),
                        "妖气币",
                        signInfo.price + "妖气币"));
                break;
            case PAY_TYPE_WECHAT_MONTHLY:
                payWayText.setText("未开通");
                monthlyTypeText.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.VISIBLE);
                submitButton.setText("开通连续包月");
                deadlineText.setVisibility(View.VISIBLE);
                deadlineText.setText(CommonUtil.addDaysFormatted(UserManager.getCurrentUser().getVipEndTime() * 1000L, 0));
                messageText.setText(R.string.continuity_monthly_manage_vip);
                // Channel key that onClick passes to payWithOrder when the user opens a renewal
                // from this state.
                payWay = "wechat";
                break;
            // The button is made visible without new text, so it keeps whatever label it last had;
            // its click only asks PayActivity to refresh the sign type.
            case PAY_TYPE_HUAWEI_WALLET:
                payWayText.setText("华为钱包");
                monthlyTypeText.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.VISIBLE);
                deadlineText.setText(CommonUtil.addDaysFormatted(UserManager.getCurrentUser().getVipEndTime() * 1000L, 0));
                messageText.setText(String.format(getString(R.string.continuity_monthly_manager_subscribe_info),
                        CommonUtil.addDaysFormatted(UserManager.getCurrentUser().getVipEndTime() * 1000L, 0),
                        "华为支付",
                        signInfo.price + "元"));
                messageText.append("\n");
                if (!TextUtils.isEmpty(signInfo.description)) {
                    messageText.append(signInfo.description);
                } else {
                    messageText.append(getString(R.string.continuity_monthly_manage_phone_unsubscribe_huawei_tips));
                }
                deadlineText.setVisibility(View.VISIBLE);
                break;
            case PAY_TYPE_IOS:
                payWayText.setText("IOS");
                monthlyTypeText.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.GONE);
                deadlineText.setText(CommonUtil.addDaysFormatted(UserManager.getCurrentUser().getVipEndTime() * 1000L, 0));
                messageText.setText(String.format(getString(R.string.continuity_monthly_manager_subscribe_info),
                        CommonUtil.addDaysFormatted(UserManager.getCurrentUser().getVipEndTime() * 1000L, 0),
                        "IOS",
                        signInfo.price + "元"));
                messageText.append("\n");
                if (!TextUtils.isEmpty(signInfo.description)) {
                    messageText.append(signInfo.description);
                } else {
                    messageText.append(getString(R.string.continuity_monthly_manage_phone_unsubscribe_ios_tips));
                }
                deadlineText.setVisibility(View.VISIBLE);
                break;
            case PAY_TYPE_HUAWEI:
                payWayText.setText("未开通");
                monthlyTypeText.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.VISIBLE);
                submitButton.setText("开通连续包月");
                deadlineText.setVisibility(View.GONE);
                messageText.setText(R.string.huawei_continuity_monthly_manage_vip);
                // Key later passed as "open_vip_pay_type" for this channel.
                payWay = "huawei";
                break;
            case PAY_TYPE_OPPO_PAY:
                payWayText.setText("未开通");
                monthlyTypeText.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.VISIBLE);
                submitButton.setText("开通连续包月");
                deadlineText.setVisibility(View.GONE);
                messageText.setText(R.string.oppo_continuity_monthly_manage_vip);
                payWay = "oppopay";
                break;
            case PAY_TYPE_OPPO_PAY_SUBSCRIBED:
                payWayText.setText("oppo支付");
                monthlyTypeText.setVisibility(View.VISIBLE);
                deadlineText.setText(CommonUtil.addDaysFormatted(UserManager.getCurrentUser().getVipEndTime() * 1000L, 0));
                messageText.setText(String.format(getString(R.string.continuity_monthly_manager_subscribe_info),
                        CommonUtil.addDaysFormatted(UserManager.getCurrentUser().getVipEndTime() * 1000L, 0),
                        TextUtils.isEmpty(signInfo.pay_name) ? "oppo支付" : signInfo.pay_name,
                        signInfo.price + "元"));
                messageText.append("\n");
                if (!TextUtils.isEmpty(signInfo.description)) {
                    messageText.append(signInfo.description);
                } else {
                    messageText.append(getString(R.string.continuity_monthly_manage_phone_unsubscribe_oppo_tips));
                }
                deadlineText.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.GONE);
                break;
        }

        // A non-empty pay_name from the server overrides the label set by any case above,
        // including the "未开通" text of the not-yet-opened types.
        if (!TextUtils.isEmpty(signInfo.pay_name)) {
            payWayText.setText(signInfo.pay_name);
        }
    }

    /**
     * Binds every view field used by the refresh and click code; the error state's retry calls
     * loadSignInfo again, and this fragment handles the agreement row and submit button in
     * onClick.
     */
    private void initViews(View rootView) {
        initToolbar(rootView);
        avatarView = (U17DraweeView) rootView.findViewById(R.id.iv_user_photo);
        monthlyTypeText = (TextView) rootView.findViewById(R.id.tv_continuity_monthly_type);
        deadlineText = (TextView) rootView.findViewById(R.id.tv_mine_vip_deadline);
        messageText = (TextView) rootView.findViewById(R.id.tv_continuity_monthly_manage_msg);
        licenseLayout = (RelativeLayout) rootView.findViewById(R.id.id_continue_manager_licence_layout);
        submitButton = (Button) rootView.findViewById(R.id.btn_continuity_monthly_manage_submit);
        pageStateLayout = (PageStateLayout) rootView.findViewById(R.id.page_state_layout);
        vipTypeText = (TextView) rootView.findViewById(R.id.tv_mine_vip_type);
        vipStatusView = rootView.findViewById(R.id.rl_mine_vip_status);
        payWayText = (TextView) rootView.findViewById(R.id.tv_pay_way);
        avatarFrame = rootView.findViewById(R.id.v_user_photo);
        nicknameText = (TextView) rootView.findViewById(R.id.vip_user_level_title);
        productText = (TextView) rootView.findViewById(R.id.tv_product);
        vipAboveIcon = (ImageView) rootView.findViewById(R.id.iv_vip_above);

        pageStateLayout.setErrorOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSignInfo();
            }
        });

        licenseLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * Installs the layout's toolbar as the action bar with a fixed title string and hides the
     * right button. Back navigation pops this fragment from PayActivity by its class name, but
     * only while the activity is not finishing.
     */
    private void initToolbar(View rootView) {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.tool_bar);
        ((AppCompatActivity) this.getActivity()).setSupportActionBar(toolbar);
        ((BaseActivity) this.getActivity()).initToolbarTitleRes(toolbar, R.string.toolbar_title_monthly_charge_vip_manage);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayActivity payActivity = getPayActivity();
                if (payActivity != null && !payActivity.isFinishing()) {
                    payActivity.popFragment(ContinuityMonthlyManagerFragment.class.getName());
                }
            }
        });
        toolbar.findViewById(R.id.btRight).setVisibility(View.GONE);
    }

    /**
     * Skips work when the host is missing or finishing, otherwise shows the loading state and
     * requests the sign info. A null success payload leaves the loading state in place, and an
     * error hands its code to the page-state layout, whose retry comes back here.
     */
    private void loadSignInfo() {
        if (getPayActivity() == null || getPayActivity().isFinishing()) {
            return;
        }

        pageStateLayout.showLoading();
        String url = ApiUrls.getSignInfoUrl(getContext());
        ResponseLoaderFactory.createLoader(getActivity(), url, SignInfoData.class).load(new
                GsonVolleyLoaderForObject.ObjectLoadCallback<SignInfoData>() {
                    @Override
                    public void onSuccess(SignInfoData data) {
                        if (getPayActivity() == null || getPayActivity().isFinishing()) {
                            return;
                        } else if (data != null) {
                            pageStateLayout.showContent();
                            // sign_type is written into the shared current user before
                            // resolvePayType, which reads it back from UserManager; signInfo must
                            // also be set before refreshPayInfo dereferences it.
                            UserManager.getCurrentUser().setSignType(data.sign_type);
                            signInfo = data;
                            resolvePayType();
                            refreshPayInfo();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        if (getPayActivity() == null || getPayActivity().isFinishing()) {
                            return;
                        }
                        pageStateLayout.handleErrorCode(errorCode);
                    }
                }, getActivity());
    }

    @Override
    public void onClick(View v) {
        // Every branch needs the activity, so nothing happens without one; what the submit button
        // does depends on payType as last set by resolvePayType.
        PayActivity payActivity = getPayActivity();
        switch (v.getId()) {
            case R.id.btn_continuity_monthly_manage_submit:
                if (payActivity != null) {
                    // Coin renewals are cancelled through a confirm dialog; confirming dismisses
                    // it and has PayActivity refresh the sign type.
                    if (payType == PAY_TYPE_COIN) {
                        final CancelMonthlyDialog dialog = new CancelMonthlyDialog(payActivity);
                        dialog.setOnConfirmClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                payActivity.refreshSignType();
                            }
                        });
                        dialog.setCancelable(true);
                        dialog.show();
                    } else if (payType == PAY_TYPE_OTHERS) {
                        // Group 2 goes to order entry code 2, any other group to
                        // OpenVipPayFragment with no arguments; without a cached user the click
                        // does nothing.
                        if (userEntity != null) {
                            if (userEntity.getGroupUser() == 2) {
                                payActivity.handleOrderEntryCode(2);
                            } else {
                                payActivity.showFragment(OpenVipPayFragment.class.getName(), true, null);
                            }
                        }
                    } else if (payType == PAY_TYPE_HUAWEI_WALLET) {
                        payActivity.refreshSignType();
                    } else if (payType == PAY_TYPE_HUAWEI) {
                        // OpenVipPayFragment gets the channel under "open_vip_pay_type", here and
                        // in the next branch.
                        Bundle bundle = new Bundle();
                        bundle.putString("open_vip_pay_type", "huawei");
                        payActivity.showFragment(OpenVipPayFragment.class.getName(), true, bundle);
                    } else if (payType == PAY_TYPE_OPPO_PAY) {
                        Bundle bundle = new Bundle();
                        bundle.putString("open_vip_pay_type", "oppopay");
                        payActivity.showFragment(OpenVipPayFragment.class.getName(), true, bundle);
                    } else if (payType == PAY_TYPE_WECHAT_MONTHLY) {
                        // refreshPayInfo sets payWay to "wechat" for this type, so it is empty
                        // only if that never ran; the toast asks the user to choose again.
                        if (TextUtils.isEmpty(payWay)) {
                            showToast("开通方式错误，请重新选择！");
                            return;
                        }

                        // Compared ignoring case: "alipay" is sent to OpenVipPayFragment, while
                        // any other key goes straight to payWithOrder as a "sign" order.
                        if (payWay.equalsIgnoreCase("alipay")) {

                            Bundle bundle = new Bundle();
                            bundle.putString("open_vip_pay_type", payWay);
                            payActivity.showFragment(OpenVipPayFragment.class.getName(), true, bundle);

                        } else {
                            payActivity.payWithOrder(new PayRequest("sign", 0, 0.0, payWay, true,
                                    false, 0, ""));
                        }
                    }
                }
                break;
            case R.id.id_continue_manager_licence_layout:
                if (payActivity != null) {
                    // Opens the auto-renewal agreement page in an HTML fragment with its own
                    // toolbar and title, set to change the status bar colour and to pop back.
                    Bundle bundle = new Bundle();
                    bundle.putString("html_url", "http://m.comics.example/3.html");
                    bundle.putBoolean("html_has_toolbar", true);
                    bundle.putString("html_toolbar_title", "自动续费协议");
                    bundle.putBoolean("is_change_state_bar_color", true);
                    bundle.putBoolean("is_pop_back", true);

                    // The app config decides which web view variant renders the page; both get the
                    // same arguments.
                    if (AppConfig.getInstance().isUseX5Core()) {
                        payActivity.showFragment(U17ToolBarHtmlFragmentX5.class.getName(), true, bundle);
                    } else {
                        payActivity.showFragment(U17ToolBarHtmlFragment.class.getName(), true, bundle);
                    }
                }
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-applies the status-bar mode from onCreate each time the fragment becomes visible
        // again with a host present.
        if (!hidden && getPayActivity() != null) {
            getPayActivity().setStatusBarByMode(false);
        }
    }
}
