/*
 * Builds the account page shown inside MainActivity. It reads the signed-in UserEntity from
 * UserManager and fills the header (avatar, nickname, balances, VIP level bar, sign-in icon) and a
 * column of MineItem rows, and one onClick switch routes all their taps. refreshUserInfo is the
 * render pass: it runs from onCreateView, from onResume and after a successful user reload.
 * Pull-to-refresh starts refreshUserData2, loadUserMessageCount and loadAds together. loadAds
 * fills adMap, and applyAds then shows or hides the integral market, game and sign-in rows and
 * sets the VIP hint. EventBus subscribers live from onCreate to onDestroy, and two one-time
 * overlays (sign guide, then points guide) are tracked by PrefsHelper flags.
 */
package com.u17.comic.phone.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.activitys.GameActivity;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.comic.phone.activitys.MainActivity;
import com.u17.comic.phone.activitys.MineSecondActivity;
import com.u17.comic.phone.activitys.PayActivity;
import com.u17.comic.phone.activitys.SealImageActivity;
import com.u17.comic.phone.activitys.U17HtmlActivity;
import com.u17.comic.phone.activitys.duiba.CreditActivity;
import com.u17.comic.phone.custom_ui.BaseGuideView;
import com.u17.comic.phone.custom_ui.MineItem;
import com.u17.comic.phone.custom_ui.PointsGuideView;
import com.u17.comic.phone.custom_ui.SignGuideView;
import com.u17.comic.phone.fragments.setting.SettingFragment;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.PtrHelper;
import com.u17.commonui.U17RefreshHead;
import com.u17.commonui.U17ScrollView;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.ApiConfig;
import com.u17.configs.AppConfig;
import com.u17.configs.FileSizeFormatter;
import com.u17.configs.PrefsHelper;
import com.u17.configs.RefreshMessageEvent;
import com.u17.configs.UserManager;
import com.u17.core.freeflow.FreeFlowManager;
import com.u17.loader.DataLoader;
import com.u17.loader.DataRequest;
import com.u17.loader.ListRequest;
import com.u17.loader.entitys.AD;
import com.u17.loader.entitys.U17Map;
import com.u17.loader.entitys.UserMessageCountReturnData;
import com.u17.loader.imageloader.AvatarRequest;
import com.u17.loader.imageloader.ImageFetcher;
import com.u17.models.FrozenDayData;
import com.u17.models.UserEntity;
import com.u17.models.UserLastRead;
import com.u17.models.UserReturnData;
import com.umeng.analytics.MobclickAgent;

import dialog.FrozenDialog;

import event.GameEntryEvent;
import event.RefreshUserEvent;
import event.VipDisableEvent;

import util.AppUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.reflect.Field;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides its own lifecycle callbacks it is driven by EventBus events, by network callbacks and by
 * the parent calling refreshData, so most members check the view or the activity before touching
 * widgets.
 */
public class NewMineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Inflated with no parent in onCreateView; onDestroyView removes it from whatever container it
     * was attached to.
     */
    private View rootView;

    private TextView ticketCountView;
    private TextView coinCountView;

    private LinearLayout vipTypeLayout;
    private MineItem messageItem;
    private MineItem vipItem;
    private MineItem coinRechargeItem;
    private MineItem subscribeItem;
    private MineItem sealPicItem;
    private MineItem gameItem;
    private MineItem feedbackItem;
    private MineItem helpCenterItem;
    private MineItem becomeAuthorItem;
    private MineItem marketItem;
    private MineItem integralMarketItem;
    private MineItem settingItem;
    private MineItem dataTrafficItem;
    private U17DraweeView headerPhotoView;
    private LinearLayout loginLayout;
    private TextView nameView;

    private RelativeLayout signLayout;
    private TextView properInfoTipView;
    private TextView currentLevelView;
    private TextView nextLevelView;
    private TextView accountDangerView;
    private ProgressBar levelProgressBar;
    private ImageView signIconView;
    private ImageView vipAnnualPicView;

    private FrozenDialog frozenDialog;

    private U17ScrollView scrollView;

    private PtrClassicFrameLayout refreshLayout;

    /**
     * Snapshot of UserManager.getUser() taken in refreshUserInfo and in the message count
     * callback; null means logged out. Some click branches read this snapshot, while others ask
     * UserManager again at click time.
     */
    private UserEntity user;

    private ImageFetcher imageFetcher;

    /**
     * Ads keyed by their id. It stays null until loadAds gets a non-empty list, and each such load
     * replaces the whole map instead of merging.
     */
    private SparseArray<AD> adMap;

    /**
     * Set when a pull-to-refresh round starts, so a second pull while the first is still loading
     * starts nothing; refreshUserData2's callbacks clear it.
     */
    private boolean refreshing;

    private View integralMarketDivider;
    private View gameDivider;
    private View gamePartBottomDivider;
    private View gamePartTopDivider;
    private View dataTrafficDivider;

    private ImageView signImageView;
    private TextView readingTicketCountView;
    private LinearLayout ticketLayout;
    private LinearLayout coinLayout;
    private LinearLayout readingTicketLayout;

    /**
     * Request code for the sign-in page; onActivityResult matches it to mark the user as signed.
     */
    private final int signRequestCode = 10;
    /**
     * Seeded from ApiConfig in onCreate; applyAds replaces it when ad 185's first map entry has
     * the key "url".
     */
    private String signUrl = "";
    /**
     * Text the VIP row shows for logged-out users and for group 0 and 99; it stays empty until ad
     * 210 supplies content.
     */
    private String vipStatusText = "";
    /**
     * Read from ApiConfig at creation; applyAds turns it on or off depending on whether ad 185
     * exists.
     */
    private boolean signEnabled = true;
    /**
     * Cleared once the sign-in page is opened, so startSignAnimation does nothing for the rest of
     * this instance's life.
     */
    private boolean animateSign = true;

    // 签到提示
    private boolean showSignGuide;
    /**
     * Non-null only while the sign guide overlay is attached to MainActivity's guide container;
     * showSignGuide uses it to avoid adding a second one.
     */
    private SignGuideView signGuide;
    /**
     * True until the points guide is dismissed. It is loaded as the negation of the stored "shown"
     * flag, so it is true on a fresh install.
     */
    private boolean showPointsGuide;
    private PointsGuideView pointsGuide;
    /**
     * Scroll position that showPointsGuideIfNeeded scrolled to; the scroll listener shows the
     * points guide only when the scroll reaches exactly this value.
     */
    private int scrollOffset;

    /**
     * Pixel size asked for from AvatarRequest so the avatar is decoded at header size.
     */
    private int headerWidth;

    /**
     * Time of the last accepted click in epoch ms; it starts at 0, so the first click always
     * passes isFastClick.
     */
    long lastClickTime = 0L;

    public NewMineFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // pageName is sent as the "from" extra to PayActivity and SealImageActivity.
        this.pageName = "mine";
        imageFetcher = ImageFetcher.getInstance();
        // Registered for the whole fragment lifetime, which is longer than the view's, so
        // subscribers can run while no view exists.
        EventBus.getDefault().register(this);

        // Prefs store whether each guide was already shown, so negating the value gives "still
        // pending"; the default false makes both guides pending on first run.
        showSignGuide = !PrefsHelper.getBoolean("sp_sign_shown", false);
        showPointsGuide = !PrefsHelper.getBoolean("sp_points_shown", false);
        // Initial values only; applyAds may overwrite both once ads arrive.
        signEnabled = ApiConfig.getInstance().isSignEnabled();
        signUrl = ApiConfig.getInstance().getSignUrl();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: initViews must assign the view fields before refreshUserInfo and
        // showSignGuide read them, and bindClickListeners needs the same fields.
        rootView = View.inflate(getActivity(), R.layout.fragment_mine_new, null);
        headerWidth = getResources().getDimensionPixelOffset(R.dimen.user_header_width);

        initViews();
        refreshUserInfo();
        showSignGuide();
        bindClickListeners();

        // The message count is fetched at creation only when a user exists and both cached
        // counters are zero; otherwise refreshUserInfo works from the cached counters.
        if (UserManager.getUser() != null && ApiConfig.getInstance().getTotalMessageCount() == 0 && ApiConfig.getInstance().getLocalMessageCount(UserManager.getUser().getUserId()) == 0) {
            loadUserMessageCount();
        }
        return rootView;
    }

    private void refreshUserInfo() {
        user = UserManager.getUser();

        // States 1 and 3 show the opened text in grey. Any other state, including 0, shows the
        // first-open hint in the ff6100 colour.
        int freeFlowState = FreeFlowManager.getInstance(getActivity()).getFreeFlowState();
        if (freeFlowState != 1 && freeFlowState != 3) {
            dataTrafficItem.setMsg("首次开通免费");
            dataTrafficItem.setMsgColor(getResources().getColor(R.color.text_color_ff6100));
        } else {
            dataTrafficItem.setMsg("已开通");
            dataTrafficItem.setMsgColor(getResources().getColor(R.color.text_color_b3b3b3));
        }

        if (user == null)// 未登录
        {
            nameView.setVisibility(View.GONE);
            properInfoTipView.setVisibility(View.GONE);
            coinCountView.setText("0");
            readingTicketCountView.setText("0");
            ticketCountView.setText("0");
            vipTypeLayout.setVisibility(View.GONE);
            vipAnnualPicView.setVisibility(View.GONE);
            currentLevelView.setVisibility(View.GONE);
            nextLevelView.setVisibility(View.GONE);
            levelProgressBar.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);

            // The logged-out branch resets everything the logged-in branch may have filled,
            // because this method runs again on every resume.
            headerPhotoView.setImageResource(R.mipmap.user_default_header);
            messageItem.setMsg("");
            vipItem.setMsg(vipStatusText);
            vipItem.setIconResource(R.mipmap.icon_mine_my_vip);
            coinRechargeItem.setMsg("充值可阅读订阅漫画");
            // Passing true leaves the sign icon unselected, and an unselected icon is what the
            // points guide checks read as "not signed".
            updateSignIcon(true);
            accountDangerView.setVisibility(View.GONE);
        } else {
            nameView.setVisibility(View.VISIBLE);
            // 显示是否需要完善个人信息
            int infoTip = user.getInfoTip();
            // Only an infoTip of exactly 0 shows the prompt; any other value hides it.
            properInfoTipView.setVisibility(infoTip == 0 ? View.VISIBLE : View.GONE);
            vipTypeLayout.setVisibility(View.VISIBLE);
            vipAnnualPicView.setVisibility(View.VISIBLE);
            currentLevelView.setVisibility(View.VISIBLE);
            nextLevelView.setVisibility(View.VISIBLE);
            levelProgressBar.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);

            // A zero coin balance shows the recharge hint; any other balance clears it.
            if (user.getCoin() == 0) {
                coinRechargeItem.setMsg("充值可阅读订阅漫画");
            } else {
                coinRechargeItem.setMsg("");
            }

            // && binds tighter than ||, so the last clause is (phone or email present) &&
            // !is_up_pwd. The warning is hidden only for users without user_is_more whose site is
            // empty, contains "u17" or "sdo", or who have a contact and no is_up_pwd flag.
            // Example: site "qq" with a phone number shows the warning only when is_up_pwd is
            // true. The tv_mine_account_in_dangerous branch in onClick follows the same cases.
            if (!user.isUser_is_more() && (TextUtils.isEmpty(user.getSite()) || user.getSite().contains("u17")
                    || user.getSite().contains("sdo")
                    || (!TextUtils.isEmpty(user.getPhoneNumber()) || !TextUtils.isEmpty(user.getEmail())) && !user.is_up_pwd())) {
                accountDangerView.setVisibility(View.GONE);
            } else {
                accountDangerView.setVisibility(View.VISIBLE);
            }

            // loadAvatar returns early when the face URL is empty, so the header keeps whatever
            // image it already shows.
            loadAvatar();
            nameView.setText(user.getNickname());
            coinCountView.setText(user.getCoin() + "");
            readingTicketCountView.setText(user.getReadingTicket() + "");
            ticketCountView.setText(user.getTicket() + "");
            // updateVipInfo reads the user field, so it must run after user has been assigned at
            // the top of this method.
            updateVipInfo();

            // Unread count is the server total minus the locally stored count for this user, e.g.
            // 12 total and 9 local gives a badge of "3"; exactly 0 clears the badge.
            long count = ApiConfig.getInstance().getTotalMessageCount() - ApiConfig.getInstance().getLocalMessageCount(user.getUserId());
            //TODO:判断有没有新优惠券
            if (count <= 0 && ApiConfig.voucherTime > PrefsHelper.getLong("sp_user_ner_coupon_create_time", 0L)) {
            }
            messageItem.setMsg(count == 0 ? "" : String.valueOf(count));
            // client_sign 0 means unsigned. Any other value selects the icon and may trigger the
            // points guide through updateSignIcon.
            updateSignIcon(user.getClient_sign() == 0);
        }

        // Pull-to-refresh is allowed only with both a user and a session key, the same pair
        // refreshUserData2 requires before loading.
        if (UserManager.getUser() == null || TextUtils.isEmpty(UserManager.getSessionKey())) {
            refreshLayout.setEnabled(false);
        } else {
            refreshLayout.setEnabled(true);
        }
        // Game row visibility follows ApiConfig on every render, and updateGameEntry also fixes
        // the dividers.
        updateGameEntry();

        // 读取反馈未读数
        FeedbackAPI.getFeedbackUnreadCount(new IUnreadCountCallback() {
            @Override
            public void onSuccess(final int count) {
                // The callback may arrive after the fragment has left its activity, so there is no
                // activity to post to and it stops here.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The count is stored in ApiConfig even when the view is gone; only the
                        // red dot update is skipped.
                        ApiConfig.setFeedbackUnreadCount(count);
                        if(getActivity() == null || getActivity().isFinishing() || isDetached() || feedbackItem == null)
                            return;

                        // A count above zero shows the feedback item's red dot; zero hides it.
                        feedbackItem.setPointVisibility(count>0);
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    /**
     * Runs only while the guide is pending, under MainActivity, with sign-in enabled and no guide
     * already attached.
     */
    private void showSignGuide() {
        if (!showSignGuide || (!(getActivity() instanceof MainActivity)) || signGuide != null || !signEnabled) {
            return;
        }
        // Posting to signLayout waits until it has been laid out, so AppUtil.getViewRect gives the
        // on-screen rect the overlay frames.
        signLayout.post(new Runnable() {
            @Override
            public void run() {
                signGuide = new SignGuideView(getActivity());
                signGuide.showWithRect(AppUtil.getViewRect(signLayout));
                // The fixed id lets the overlay be found in the activity's guide container.
                signGuide.setId(R.id.id_main_mine_sign);
                signGuide.setOnGuideClickListener(new BaseGuideView.OnGuideClickListener() {
                    @Override
                    public void onGuideClick() {
                        dismissSignGuide();
                    }
                });
                ((MainActivity) getActivity()).getGuideContainer().addView(signGuide);
            }
        });
    }

    /**
     * The sign guide is always dismissed before the points guide can appear. The cast to
     * MainActivity is safe here because the guide is only created after showSignGuide checks for
     * MainActivity.
     */
    public void dismissSignGuide() {
        showSignGuide = false;
        PrefsHelper.putBoolean("sp_sign_shown", true);
        ((MainActivity) getActivity()).getGuideContainer().removeView(signGuide);
        signGuide = null;
        // Sign guide dismissal is one of the paths that can show the points guide, and the checks
        // there decide whether it appears now.
        showPointsGuideIfNeeded();
    }

    private void showPointsGuideIfNeeded() {
        //fragment不可见或者签到提示还未展示，均不展示
        if (!isVisible() || showSignGuide) {
            return;
        }

        //未签到不展示
        boolean signed = signIconView.isSelected();
        if (!signed) {
            return;
        }

        if (!(getActivity() instanceof MainActivity)) {
            return;
        }

        // 本地catch标记为已经展示过了，不展示
        if (!showPointsGuide) {
            return;
        }

        // 已经展示了的不展示
        if (pointsGuide != null) {
            return;
        }

        //积分商城条目没有展示，不展示
        if (integralMarketItem.getVisibility() != View.VISIBLE) {
            return;
        }

        // 校验是否需要滚动
        U17App.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int deviceHeight = AppUtil.getScreenHeight(getActivity());
                int statusHeight = AppUtil.getStatusBarHeight(getActivity());
                int mainTabHeight = ((MainActivity) getActivity()).getTabBar().getHeight();
                int[] size = new int[2];
                integralMarketItem.getLocationOnScreen(size);
                int desDiff = size[1];

                // 防遮盖区域
                int statusViewHeight = deviceHeight - statusHeight - mainTabHeight - AppUtil.dpToPx(getActivity(), 40);
                if (desDiff > statusViewHeight) {
                    int diff = desDiff - statusViewHeight;
                    scrollOffset = diff;
                    // scrollTo is absolute, so the page ends at offset diff no matter where it was
                    // scrolled before.
                    scrollView.scrollTo(0, scrollOffset);
                } else {
                    showPointsGuide();
                }
            }
        }, 300);
    }

    private void showPointsGuide() {
        // A visible view with the points guide id already in the container means another instance
        // is showing it, so none is added.
        View points = ((MainActivity) getActivity()).getGuideContainer().findViewById(R.id.id_main_mine_points);
        if (points != null && points.getVisibility() == View.VISIBLE) {
            return;
        }

        // 积分提示
        pointsGuide = new PointsGuideView(getActivity());
        pointsGuide.showWithRect(AppUtil.getViewRect(integralMarketItem));
        pointsGuide.setId(R.id.id_main_mine_points);
        // Tapping the guide persists the shown flag, removes the overlay and drops the scroll
        // listener, so the listener cannot add it again.
        pointsGuide.setOnGuideClickListener(new BaseGuideView.OnGuideClickListener() {
            @Override
            public void onGuideClick() {
                showPointsGuide = false;
                PrefsHelper.putBoolean("sp_points_shown", true);
                ((MainActivity) getActivity()).getGuideContainer().removeView(pointsGuide);
                pointsGuide = null;
                scrollView.setOnScrollListener(null);
            }
        });
        ((MainActivity) getActivity()).getGuideContainer().addView(pointsGuide);
        // The overlay lives in the activity's container, not in this fragment, so hiding the
        // fragment does not hide it; onHiddenChanged toggles it later.
        if (isHidden()) {
            pointsGuide.setVisibility(View.GONE);
        }
    }

    private void updateVipInfo() {
        // groupUser picks the row icon and badge below; values other than 0, 1, 2 and 99 leave the
        // VIP row and badge as they were.
        int groupUser = user.getGroupUser();
        currentLevelView.setVisibility(View.VISIBLE);
        nextLevelView.setVisibility(View.VISIBLE);
        levelProgressBar.setVisibility(View.VISIBLE);
        int vipLevel = user.getVip_level();
        int iconResId = 0;
        // The level icon is found by reflection on a field named icon_mine_my_vip_ plus the level.
        // If no such field exists, the exception is swallowed and iconResId stays 0.
        try {
            Field field = R.mipmap.class.getDeclaredField("icon_mine_my_vip_" + vipLevel);
            iconResId = Integer.parseInt(field.get(null).toString());
        } catch (Exception e) {
            // ignore this exception
        }


        // Level 6 shows a full bar with the labels V5 and V6 instead of V6 and V7.
        if (vipLevel == 6) {
            levelProgressBar.setProgress(100);
            currentLevelView.setText("V5");
            nextLevelView.setText("V6");
        } else {
            // The completion ratio becomes a whole percent and is clamped to 0..100, e.g. 0.456
            // gives 45 and 1.3 gives 100; level 3 shows V3 on the left and V4 on the right.
            int progressValue = (int) (user.getVip_exp_cpl() * 100);
            if (progressValue > 100) {
                progressValue = 100;
            } else if (progressValue < 0) {
                progressValue = 0;
            }
            levelProgressBar.setProgress(progressValue);
            currentLevelView.setText("V" + vipLevel);
            nextLevelView.setText("V" + (vipLevel + 1));
        }

        switch (groupUser) {
            case 0:
                vipItem.setMsg(vipStatusText);
                vipAnnualPicView.setVisibility(View.GONE);
                vipItem.setIconResource(R.mipmap.icon_mine_my_vip);
                break;
            case 1:
                vipItem.setIconResource(iconResId);
                // Within group 1, vipStatus picks the badge image. Statuses 1, 2, 3 and 5 show the
                // formatted end time; status 4 shows the activation prompt instead.
                switch (user.getVipStatus()) {
                    case 1:
                        vipItem.setMsg(getVipEndTimeText());
                        vipAnnualPicView.setVisibility(View.VISIBLE);
                        vipAnnualPicView.setImageResource(R.mipmap.user_state_vip_experiment);
                        break;
                    case 2:// 包月
                        vipItem.setMsg(getVipEndTimeText());
                        vipAnnualPicView.setVisibility(View.VISIBLE);
                        vipAnnualPicView.setImageResource(R.mipmap.user_state_vip_monthly);
                        break;
                    // Status 3 shows the monthly badge only when signType is non-zero; with
                    // signType 0 it hides the badge.
                    case 3:
                        if (user.getSignType() != 0) {
                            vipItem.setMsg(getVipEndTimeText());
                            vipAnnualPicView.setVisibility(View.VISIBLE);
                            vipAnnualPicView.setImageResource(R.mipmap.user_state_vip_monthly);
                        } else {
                            vipItem.setMsg(getVipEndTimeText());
                            vipAnnualPicView.setVisibility(View.GONE);
                        }
                        break;
                    case 4:// 冻结
                        vipItem.setMsg("需激活");
                        // This case and group 2 do not set the badge visibility; they rely on
                        // refreshUserInfo having made it visible just before the call.
                        vipAnnualPicView.setImageResource(R.mipmap.user_state_frozen);
                        break;
                    case 5:// 包年
                        vipItem.setMsg(getVipEndTimeText());
                        vipAnnualPicView.setVisibility(View.VISIBLE);
                        vipAnnualPicView.setImageResource(R.mipmap.user_state_vip_annual);
                        break;
                }
                break;
            case 2:
                vipItem.setMsg("需激活");
                vipItem.setIconResource(iconResId);
                vipAnnualPicView.setImageResource(R.mipmap.user_state_frozen);
                break;
            case 99:
                vipItem.setIconResource(R.mipmap.icon_mine_my_vip);
                vipItem.setMsg(vipStatusText);
                vipAnnualPicView.setVisibility(View.VISIBLE);
                vipAnnualPicView.setImageResource(R.mipmap.user_state_common);
                break;
        }

    }

    private String getVipEndTimeText() {
        // vipEndTime is in seconds. Multiplying by the long literal 1000L does the math in long
        // milliseconds, so it cannot overflow as int math would.
        return FileSizeFormatter.formatTime(user.getVipEndTime() * 1000L, 0);
    }

    private void loadAvatar() {
        if (TextUtils.isEmpty(user.getFace()))
            return;

        AvatarRequest request = new AvatarRequest(user.getFace(), headerWidth, ApiConfig.avatarTag);
        // Tap-to-retry is disabled and animated avatars play automatically.
        AbstractDraweeController controller = headerPhotoView.getControllerBuilder().setImageRequest(request).setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true).build();
        headerPhotoView.setController(controller);
    }

    /**
     * Every listed row goes to the single onClick, which tells them apart by view id.
     */
    private void bindClickListeners() {
        messageItem.setOnClickListener(this);
        vipItem.setOnClickListener(this);
        coinRechargeItem.setOnClickListener(this);
        subscribeItem.setOnClickListener(this);
        sealPicItem.setOnClickListener(this);
        gameItem.setOnClickListener(this);
        feedbackItem.setOnClickListener(this);
        helpCenterItem.setOnClickListener(this);
        becomeAuthorItem.setOnClickListener(this);
        integralMarketItem.setOnClickListener(this);
        settingItem.setOnClickListener(this);
        marketItem.setOnClickListener(this);
        dataTrafficItem.setOnClickListener(this);
        signLayout.setOnClickListener(this);
        headerPhotoView.setOnClickListener(this);
        loginLayout.setOnClickListener(this);
        accountDangerView.setOnClickListener(this);
        ticketLayout.setOnClickListener(this);
        coinLayout.setOnClickListener(this);
        readingTicketLayout.setOnClickListener(this);

        // The scroll listener is installed only while the points guide is pending; the guide's
        // dismiss handler removes it.
        if (showPointsGuide) {
            scrollView.setOnScrollListener(new U17ScrollView.OnScrollListener() {
                @Override
                public void onScrolled(int l, int t, int oldl, int oldt) {
                    // Only the exact offset reached by scrollTo in showPointsGuideIfNeeded passes.
                    // While scrollOffset is still 0, coming back to the top also passes.
                    if (t != scrollOffset) {
                        return;
                    }

                    //未签到不展示
                    boolean signed = signIconView.isSelected();
                    if (!signed) {
                        return;
                    }

                    if (showSignGuide) {
                        return;
                    }

                    if (!(getActivity() instanceof MainActivity)) {
                        return;
                    }

                    // 本地catch标记为已经展示过了，不展示
                    if (!showPointsGuide) {
                        return;
                    }

                    // 已经展示了的不展示
                    if (pointsGuide != null) {
                        return;
                    }

                    //积分商城条目没有展示，不展示
                    if (integralMarketItem.getVisibility() != View.VISIBLE) {
                        return;
                    }

                    showPointsGuide();
                }
            });
        }
    }

    /**
     * Only finds views and sets their static look; the data shown in them comes from
     * refreshUserInfo and applyAds.
     */
    private void initViews() {
        scrollView = (U17ScrollView) rootView.findViewById(R.id.sv_mine_scrollView);
        vipTypeLayout = ((LinearLayout) rootView.findViewById(R.id.ll_mine_header_vip_type));
        readingTicketCountView = ((TextView) rootView.findViewById(R.id.tv_mine_header_reading_ticket));
        coinCountView = ((TextView) rootView.findViewById(R.id.tv_mine_header_coin));
        ticketCountView = ((TextView) rootView.findViewById(R.id.tv_mine_header_ticket));
        ticketLayout = ((LinearLayout) rootView.findViewById(R.id.ll_ticket));
        coinLayout = ((LinearLayout) rootView.findViewById(R.id.ll_coin));
        readingTicketLayout = ((LinearLayout) rootView.findViewById(R.id.ll_reading_ticket));
        nameView = ((TextView) rootView.findViewById(R.id.tv_mine_header_name));
        loginLayout = ((LinearLayout) rootView.findViewById(R.id.ll_mine_header_login));
        signLayout = ((RelativeLayout) rootView.findViewById(R.id.rl_mine_header_sign));
        signIconView = ((ImageView) rootView.findViewById(R.id.iv_mine_header_sigh));
        signImageView = ((ImageView) rootView.findViewById(R.id.iv_mine_header_sign_image));
        vipAnnualPicView = ((ImageView) rootView.findViewById(R.id.iv_mine_header_user_vip_pic_annual));
        properInfoTipView = ((TextView) rootView.findViewById(R.id.tv_mine_header_proper_info_tip));
        currentLevelView = ((TextView) rootView.findViewById(R.id.tv_mine_header_current_userLv));
        nextLevelView = ((TextView) rootView.findViewById(R.id.tv_mine_header_next_userLv));
        accountDangerView = ((TextView) rootView.findViewById(R.id.tv_mine_account_in_dangerous));
        levelProgressBar = ((ProgressBar) rootView.findViewById(R.id.pb_mine_header_userLv_progress));
        headerPhotoView = (U17DraweeView) rootView.findViewById(R.id.dv_mine_header_photo);

        messageItem = (MineItem) rootView.findViewById(R.id.mi_mine_message);
        // The message row shows its unread count in red, set once here.
        messageItem.setMsgColor(Color.parseColor("#F74C31"));
        messageItem.setSubIconVisibility(false);

        vipItem = (MineItem) rootView.findViewById(R.id.mi_mine_myVip);
        coinRechargeItem = (MineItem) rootView.findViewById(R.id.mi_mine_coin_recharge);
        subscribeItem = (MineItem) rootView.findViewById(R.id.mi_mine_my_subscribe);
        sealPicItem = (MineItem) rootView.findViewById(R.id.mi_mine_my_seal_pic);
        gameItem = (MineItem) rootView.findViewById(R.id.mi_mine_game);
        gameItem.setMsgColor(getResources().getColor(R.color.color_999999));
        gameDivider = rootView.findViewById(R.id.mi_mine_game_divider);
        gamePartBottomDivider = rootView.findViewById(R.id.mi_mine_game_part_bottom_divider);
        gamePartTopDivider = rootView.findViewById(R.id.mi_mine_game_part_top_divider);
        feedbackItem = (MineItem) rootView.findViewById(R.id.mi_mine_feedback);
        helpCenterItem = (MineItem) rootView.findViewById(R.id.mi_mine_help_center);
        becomeAuthorItem = (MineItem) rootView.findViewById(R.id.mi_mine_become_author);
        marketItem = (MineItem) rootView.findViewById(R.id.mi_mine_market);
        integralMarketItem = (MineItem) rootView.findViewById(R.id.mi_mine_integral_market);
        settingItem = (MineItem) rootView.findViewById(R.id.mi_mine_setting);
        integralMarketDivider = rootView.findViewById(R.id.mi_mine_integral_market_divider);
        dataTrafficItem = (MineItem) rootView.findViewById(R.id.mi_mine_data_traffic_package);
        dataTrafficDivider = rootView.findViewById(R.id.iv_mine_data_traffice_div_top);

        vipItem.setSubIconVisibility(false);
        coinRechargeItem.setSubIconVisibility(false);
        dataTrafficItem.setSubIconVisibility(false);

        // Reflects signEnabled at creation time; applyAds can later show or hide the layout again.
        if (signEnabled) {
            signLayout.setVisibility(View.VISIBLE);
        } else {
            signLayout.setVisibility(View.GONE);
        }

        initRefreshLayout();

        // The data traffic row, its top divider and gameDivider switch together; updateDividers
        // may later change gameDivider again based on the game and market rows.
        if (ApiConfig.dataTrafficEnabled) {
            dataTrafficItem.setVisibility(View.VISIBLE);
            dataTrafficDivider.setVisibility(View.VISIBLE);
            gameDivider.setVisibility(View.VISIBLE);
        } else {
            dataTrafficItem.setVisibility(View.GONE);
            dataTrafficDivider.setVisibility(View.GONE);
            gameDivider.setVisibility(View.GONE);
        }

    }

    private void initRefreshLayout() {
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.main_mine_ptr);
        refreshLayout.b(true);

        U17RefreshHead header = new U17RefreshHead(getActivity());
        refreshLayout.setHeaderView(header);
        refreshLayout.a(header);

        // PtrHelper is given the scrollView, not the content view passed in, to decide whether a
        // pull may start.
        refreshLayout.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The three loads run in parallel, and only refreshUserData2's callbacks clear
                // refreshing, so the message and ad loads do not decide when the next pull may
                // start.
                if (!refreshing) {
                    refreshing = true;
                    refreshUserData2();
                    loadUserMessageCount();
                    loadAds();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrHelper.checkCanDoRefresh(frame, scrollView, header);
            }
        });

        refreshLayout.f();
    }

    /**
     * Rejects a click within 800 ms of the last accepted one. lastClickTime moves only on accepted
     * clicks, so clicks at 0, 500 and 900 ms count the first and third.
     */
    boolean isFastClick() {
        long curTime = System.currentTimeMillis();
        boolean flag;
        if (curTime - lastClickTime < 800L) {
            flag = true;
        } else {
            lastClickTime = curTime;
            flag = false;
        }
        return flag;
    }

    @Override
    public void onClick(View v) {
        // One debounce covers all views, so tapping two different rows quickly drops the second
        // tap.
        if (isFastClick())
            return;
        switch (v.getId()) {
            case R.id.dv_mine_header_photo:

                if (user == null) {
                    LoginActivity.start(this);
                } else {
                    MobclickAgent.onEvent(getActivity(), "user_information_click_V3");
                    MineSecondActivity.start(getActivity(), UserInformationFragment.class.getName());
                }
                break;
            case R.id.ll_mine_header_login:
                LoginActivity.start(this);
                break;
            case R.id.rl_mine_header_sign:
                // Sign-in needs both a user and a session key. With sign-in disabled or no URL, a
                // logged-in tap does nothing.
                if (UserManager.getUser() == null || TextUtils.isEmpty(UserManager.getSessionKey())) {
                    LoginActivity.start(this);
                } else {
                    if (signEnabled && !TextUtils.isEmpty(signUrl)) {
                        // The wobble stops for good once the sign-in page has been opened; the
                        // result comes back through onActivityResult with signRequestCode.
                        animateSign = false;
                        signImageView.clearAnimation();
                        U17HtmlActivity.startForResult(this, SignFragment.class, "签到", signUrl, signRequestCode);
                        MobclickAgent.onEvent(getContext(), "user_center_check_in_V3");
                    }
                }
                break;
            case R.id.ll_reading_ticket:
                if (UserManager.getUser() == null) {
                    LoginActivity.start(this);
                } else {
                    Bundle bundle = new Bundle();
                    // account_page_index picks the page of AccountInfoFragment: 0 here, 1 for
                    // coins, 2 for tickets. The analytics event fires even when the user is sent
                    // to login.
                    bundle.putInt("account_page_index", 0);
                    MineSecondActivity.start(getContext(), AccountInfoFragment.class.getName(), bundle);
                }
                MobclickAgent.onEvent(getContext(), "mine_page_user_read_ticket");
                break;
            case R.id.ll_coin:
                if (UserManager.getUser() == null) {
                    LoginActivity.start(this);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("account_page_index", 1);
                    MineSecondActivity.start(getContext(), AccountInfoFragment.class.getName(), bundle);
                }
                MobclickAgent.onEvent(getContext(), "mine_page_user_coin");
                break;
            case R.id.ll_ticket:
                if (UserManager.getUser() == null) {
                    LoginActivity.start(this);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("account_page_index", 2);
                    MineSecondActivity.start(getContext(), AccountInfoFragment.class.getName(), bundle);
                }
                MobclickAgent.onEvent(getContext(), "mine_page_user_ticket");
                break;
            // 账号安全点击
            case R.id.tv_mine_account_in_dangerous:
                if (user != null) {
                    MobclickAgent.onEvent(getActivity(), "mine_account_in_dangerous");
                    // Follows the warning condition in refreshUserInfo: user_is_more opens the
                    // bind-info page. A site without "u17" or "sdo" opens the bind-phone page when
                    // there is no phone or email, or the set-password page when is_up_pwd is true.
                    // All use request 297, and onActivityResult reloads the user on RESULT_OK.
                    if (user.isUser_is_more()) {
                        U17HtmlActivity.startForResult(this,
                                "绑定信息",
                                AppConfig.getBindAccountUrl(),
                                297);
                    } else if (!TextUtils.isEmpty(user.getSite()) && !user.getSite().contains("u17")
                            && !user.getSite().contains("sdo")) {
                        if (!(!TextUtils.isEmpty(user.getPhoneNumber()) || !TextUtils.isEmpty(user.getEmail()))) {
                            U17HtmlActivity.startForResult(this, "绑定手机号", AppConfig.getBindPhoneUrl(), 297);
                        } else {
                            if (user.is_up_pwd()) {
                                U17HtmlActivity.startForResult(this, "设置密码", AppConfig.getSetPasswordUrl(), 297);
                            }
                        }
                    }
                }
                break;
            // 我的VIP
            case R.id.mi_mine_myVip:
                if (UserManager.getUser() == null) {
                    LoginActivity.start(this);
                } else {
                    Bundle bundle = new Bundle();
                    // The ui_tag extra picks PayActivity's page: 0 for the VIP row, 3 for coin
                    // recharge.
                    bundle.putInt("ui_tag", 0);
                    bundle.putString("from", pageName);
                    PayActivity.start(getContext(), bundle);
                }
                MobclickAgent.onEvent(getContext(), "new_user_center_my_vip");
                break;
            // 充值及账户页面
            case R.id.mi_mine_coin_recharge:
                if (UserManager.getUser() == null) {
                    LoginActivity.start(this);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("ui_tag", 3);
                    bundle.putString("from", pageName);
                    PayActivity.start(getContext(), bundle);
                }
                MobclickAgent.onEvent(getContext(), "new_user_center_my_yqb");
                break;
            // 消息
            case R.id.mi_mine_message:
                // Messages and seal images need only a session key, not a user object, unlike most
                // other rows.
                if (TextUtils.isEmpty(UserManager.getSessionKey())) {
                    LoginActivity.start(this);
                    break;
                }
                MineSecondActivity.start(getContext(), MessageAndCouponFragment.class.getName());
                MobclickAgent.onEvent(getContext(), "my_message_click_V3");
                break;
            // 我的订阅
            case R.id.mi_mine_my_subscribe: {
                if (UserManager.getUser() == null) {
                    LoginActivity.start(this);
                } else {
                    MineSecondActivity.start(getContext(), SubscribeFragment.class.getName());
                }
                MobclickAgent.onEvent(getContext(), "user_center_subscription_V3");
            }
            break;
            // 我的封印
            case R.id.mi_mine_my_seal_pic:
                if (TextUtils.isEmpty(UserManager.getSessionKey())) {
                    LoginActivity.start(this);
                    break;
                }
                SealImageActivity.start(getActivity(), pageName);
                MobclickAgent.onEvent(getContext(), "my_sealImage_click_V3");
                break;
            // 积分商城
            case R.id.mi_mine_integral_market:
                openIntegralMarket();
                break;
            // 游戏
            case R.id.mi_mine_game:
                GameActivity.start(getContext());
                MobclickAgent.onEvent(getContext(), "home_page_game_V3");
                break;
            // 免流策略
            case R.id.mi_mine_data_traffic_package:
                FreeFlowManager.getInstance(U17App.getInstance()).open(getActivity());
                MobclickAgent.onEvent(getActivity(), "mine_data_traffic_package");
                break;
            // 帮助中心
            case R.id.mi_mine_help_center:
                U17HtmlActivity.start(getActivity(), "http://www.comic-site.example/z/zt/bzcd/index.html", "帮助中心");
                MobclickAgent.onEvent(getContext(), "mine_help_center");
                break;
            // 我的反馈
            case R.id.mi_mine_feedback:
                if (UserManager.getUser() != null) {
                    // Logged-in users send userId and mobile as well as the device and
                    // registration ids. A JSONException is only printed, and the partly filled
                    // object is still passed to FeedbackAPI.
                    JSONObject feedbackExtInfo = new JSONObject();
                    try {
                        feedbackExtInfo.put("userId", UserManager.getUser().getUserId());
                        feedbackExtInfo.put("mobile", UserManager.getUser().getPhoneNumber());
                        feedbackExtInfo.put("deviceId", ApiConfig.getDeviceId());
                        feedbackExtInfo.put("registrationId", ApiConfig.getInstance().getRegistrationId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    FeedbackAPI.setAppExtInfo(feedbackExtInfo);
                } else {
                    JSONObject feedbackExtInfoUnLogin = new JSONObject();
                    try {
                        feedbackExtInfoUnLogin.put("deviceId", ApiConfig.getDeviceId());
                        feedbackExtInfoUnLogin.put("registrationId", ApiConfig.getInstance().getRegistrationId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    FeedbackAPI.setAppExtInfo(feedbackExtInfoUnLogin);
                }
                FeedbackAPI.openFeedbackActivity();
                // Opening feedback clears MainActivity's feedback dot straight away; this row's
                // own dot updates on the next unread count callback.
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).setFeedbackPointVisible(false);
                }
                MobclickAgent.onEvent(getContext(), "my_backinfo_click_V3");
                break;
            // 应用市场
            case R.id.mi_mine_market:
                // Only the app market row has no analytics event.
                AppUtil.openAppMarket(getContext());
                break;
            // 成为作者
            case R.id.mi_mine_become_author:
                U17HtmlActivity.start(getActivity(), "http://www.comic-site.example/z/zt/join_us/index.html", "成为作者");
                MobclickAgent.onEvent(getContext(), "user_center_become_author_V3");
                break;
            // 设置
            case R.id.mi_mine_setting:
                MineSecondActivity.start(getActivity(), SettingFragment.class.getName());
                MobclickAgent.onEvent(getContext(), "user_center_setting");
                break;
        }
    }

    /**
     * Requires a logged-in user. The URL comes from ad 167, the same ad whose presence makes this
     * row visible in applyAds.
     */
    private void openIntegralMarket() {
        if (UserManager.getUser() == null) {
            LoginActivity.start(this);
            return;
        }
        AD ad = adMap.get(167);
        if (ad != null && ad.getExtUrl() != null) {
            Intent intent = new Intent(getActivity(), CreditActivity.class);
            intent.putExtra("url", ad.getExtUrl());
            startActivity(intent);
            MobclickAgent.onEvent(getActivity(), "mine_page_integral_market");
        } else {
            showToast("参数错误！");
        }
    }

    /**
     * Selected means signed. When the user is signed and the points guide is still pending, it
     * tries to show that guide.
     */
    private void updateSignIcon(boolean unsign) {
        signIconView.setSelected(!unsign);

        // 已签到时检测是否需要展示积分商城提示
        if (showPointsGuide && !unsign) {
            showPointsGuideIfNeeded();
        }
    }

    /**
     * Needs both a session key and a user; without them nothing is requested and the badge stays
     * as rendered.
     */
    public void loadUserMessageCount() {
        if (!TextUtils.isEmpty(UserManager.getSessionKey()) && UserManager.getUser() != null) {
            final Context context = this.getContext();
            String url = AppConfig.getMessageCountUrl(context);

            DataLoader.load(context, url, UserMessageCountReturnData.class).execute(new DataRequest.LoadCallback<UserMessageCountReturnData>() {
                @Override
                public void onSuccess(UserMessageCountReturnData data) {
                    // Drops the result if the page has gone away or the user logged out while the
                    // request ran.
                    if (getActivity() == null || getActivity().isFinishing() || !isAdded() || data == null || UserManager.getUser() == null) {
                        return;
                    }
                    user = UserManager.getUser();
                    // A negative total from the server is ignored, so the previous total stays.
                    if (data.getMessageCount() >= 0) {
                        ApiConfig.getInstance().setMessageCount(data.getMessageCount());

                    }
                    long myMessageCount = ApiConfig.getInstance().getLocalMessageCount(user.getUserId());
                    long serverLocalMessage = data.getLocalMessageCount();
                    // The local count keeps the larger of device and server values: local 5 and
                    // server 8 stores 8, local 10 and server 8 keeps 10. A negative server value
                    // is never stored.
                    if (myMessageCount > serverLocalMessage) {
                        ApiConfig.getInstance().setLocalMessageCount(user.getUserId(), myMessageCount);
                    } else if (myMessageCount <= serverLocalMessage && serverLocalMessage >= 0) {
                        ApiConfig.getInstance().setLocalMessageCount(user.getUserId(), serverLocalMessage);
                    }
                    ApiConfig.voucherTime = data.getVoucherTime();
                    long unreadCount = ApiConfig.getInstance().getTotalMessageCount() - ApiConfig.getInstance().getLocalMessageCount(user.getUserId());
                    // The badge is set only when the unread count is positive, so a zero result
                    // here leaves the earlier badge text.
                    if (unreadCount > 0) {
                        messageItem.setMsg(String.valueOf(unreadCount));
                    }
                }

                @Override
                public void onError(int showTip, String msg) {

                }
            }, "getUserMessageCount", false);

        }
    }

    @Override
    public void onResume() {
        // Re-renders on every resume, since other screens may have changed balances, VIP state or
        // sign status.
        super.onResume();
        refreshUserInfo();
        startSignAnimation();
    }

    /**
     * Does nothing once the sign-in page has been opened, and stops the wobble for a user whose
     * client_sign is 1.
     */
    private void startSignAnimation() {
        if (!animateSign) {
            return;
        }
        // 已经签到，不去抓眼球
        if (user != null && user.getClient_sign() == 1) {
            signImageView.clearAnimation();
            return;
        }

        // Clearing first stops a second infinite animation from being stacked on each resume.
        signImageView.clearAnimation();
        int dpToPx = AppUtil.dpToPx(ApiConfig.getAppContext(), 44);
        // Rotates from 0 to -18 degrees around a pivot 44dp right and 44dp down of the view's
        // corner. Each pass takes 500 ms and then reverses, forever.
        RotateAnimation rotate = new RotateAnimation(0, -18, dpToPx, dpToPx);
        rotate.setDuration(500);
        rotate.setRepeatMode(Animation.REVERSE);
        rotate.setRepeatCount(Animation.INFINITE);
        signImageView.startAnimation(rotate);
    }

    private void refreshUserData2() {
        // Uses the same guard as the refresh layout's enablement; without a session or a user no
        // request is made.
        if (!TextUtils.isEmpty(UserManager.getSessionKey()) && UserManager.getUser() != null) {
            final Context context = this.getContext();
            String url = AppConfig.getUserInfoUrl(context);

            DataLoader.load(context, url, UserReturnData.class).execute(new DataRequest.LoadCallback<UserReturnData>() {
                @Override
                public void onSuccess(UserReturnData data) {
                    if (getActivity() == null || getActivity().isFinishing() || data == null) {
                        return;
                    }

                    if (refreshLayout.d()) {
                        refreshLayout.f();
                    }
                    refreshing = false;

                    // Data without a user object changes nothing.
                    if (data.getUser() != null) {
                        try {
                            // A missing last-read record is saved as null, which replaces the
                            // stored one instead of keeping it.
                            if (data.userLastRead != null) {
                                ApiConfig.saveUserLastRead(data.userLastRead);
                            } else {
                                ApiConfig.saveUserLastRead((UserLastRead) null);
                            }

                            // The session key and user are stored before refreshUserInfo runs,
                            // because that method reads them back from UserManager. Any exception
                            // in this block is swallowed, so a half-saved state is possible.
                            UserManager.setSessionKey(data.getSesionkey());
                            UserManager.setUser(data.getUser());
                            refreshUserInfo();
                        } catch (Exception e) {
                            // ignore this exception
                        }
                    }
                }

                @Override
                public void onError(int showTip, String msg) {
                    // Failure shows a toast and ends the refresh round so another pull can start.
                    NewMineFragment.this.showToast("刷新用户信息失败");

                    if (refreshLayout.d()) {
                        refreshLayout.f();
                    }
                    refreshing = false;
                }
            }, this);
        }
    }

    private void loadAds() {
        String url = AppConfig.getAdUrl(getContext(), 12);
        DataLoader.loadList(getContext(), url, AD.class).execute(new ListRequest.ListLoadCallback<AD>() {
            @Override
            public void onSuccess(List<AD> data) {
                // An empty list returns early without touching adMap, so the previous ads stay in
                // effect.
                if (getActivity() == null || getActivity().isFinishing() || FileSizeFormatter.isEmptyList(data)) {
                    return;
                }

                // Ads are keyed by id; when two ads share an id, the later one in the list wins.
                adMap = new SparseArray<>();
                for (AD ad : data) {
                    adMap.put(ad.getId(), ad);
                }

                applyAds();
            }

            @Override
            public void onError(int showTip, String msg) {
                // On error applyAds still runs with whatever map exists; a null map takes the
                // empty branch, which hides the integral market row.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                applyAds();
            }
        }, this);
    }

    /**
     * Every view field is null-checked because this can run from network callbacks.
     */
    private void applyAds() {
        if (!FileSizeFormatter.isEmptyArray(adMap)) {
            if (vipItem != null) {
                AD vipAD = adMap.get(210);
                if (vipAD != null) {
                    // The VIP hint from ad 210 is applied only to logged-out users or users
                    // outside groups 1 and 2. It is saved in vipStatusText so later renders show
                    // it again.
                    if (user == null || (user.getGroupUser() != 1 && user.getGroupUser() != 2)) {
                        vipItem.setMsg(vipAD.getContent());
                        vipStatusText = vipAD.getContent();
                    }
                }
            }

            if (integralMarketItem != null) {
                AD integralAD = adMap.get(167);
                if (integralAD != null) {
                    // Ad 167 alone decides whether the integral market row and its divider show.
                    integralMarketItem.setVisibility(View.VISIBLE);
                    integralMarketDivider.setVisibility(View.VISIBLE);

                    //出现才提示
                    showPointsGuideIfNeeded();
                } else {
                    integralMarketItem.setVisibility(View.GONE);
                    integralMarketDivider.setVisibility(View.GONE);
                }
            }

            if (gameItem != null) {
                // The game row needs ApiConfig's switch. Ad 166, when present, adds its text and a
                // sub-icon that is loaded asynchronously and applied only on result code 0.
                if (ApiConfig.getInstance().isGameEntryEnabled()) {
                    gameItem.setVisibility(View.VISIBLE);
                    AD ad = adMap.get(166);
                    if (ad != null) {
                        gameItem.setSubIconVisibility(true);
                        gameItem.setMsg(ad.getContent());
                        imageFetcher.loadImage(ad.getCover(), ApiConfig.subIconTag, gameItem.getIvSubIcon(), new ImageFetcher.ImageLoadListener() {
                            @Override
                            public void onLoadStart(ImageView imageView) {

                            }

                            @Override
                            public void onImageLoaded(String uri, BitmapDrawable drawable, ImageView imageView, int code, boolean fromCache) {
                                if (code == 0) {
                                    gameItem.setSubIcon(drawable);
                                }
                            }

                            @Override
                            public void onLoadFailed(int errCode, String tip) {

                            }
                        }, R.mipmap.main_recycler_image_default, -1);
                    }
                } else {
                    gameItem.setVisibility(View.GONE);
                }
            }

            if (signLayout != null) {
                // Ad 185 turns sign-in on and writes that to ApiConfig; its absence turns sign-in
                // off and hides the layout for later creations too.
                AD ad = adMap.get(185);
                if (ad != null) {
                    List<U17Map> urlMapList = ad.getMapList();
                    // Only the first map entry is checked, and only when its key is "url"; other
                    // entries are ignored.
                    if (!FileSizeFormatter.isEmptyList(urlMapList) && 0 < urlMapList.size()) {
                        U17Map urlMap = urlMapList.get(0);
                        if ("url".equals(urlMap.getKey())) {
                            signUrl = urlMap.getVal();
                        }
                    }
                    ApiConfig.getInstance().setSignEnabled(true);
                    signEnabled = true;
                    signLayout.setVisibility(View.VISIBLE);
                    // An empty URL is not written to ApiConfig, so an earlier stored URL survives.
                    if (!TextUtils.isEmpty(signUrl)) {
                        ApiConfig.getInstance().setSignUrl(signUrl);
                    }
                } else {
                    ApiConfig.getInstance().setSignEnabled(false);
                    signEnabled = false;
                    signLayout.setVisibility(View.GONE);
                }
            }

        } else {
            // Without ads the integral market has no URL, so its row hides, and the game row shows
            // without extra text or icon.
            if (integralMarketItem != null) {
                integralMarketItem.setVisibility(View.GONE);
                integralMarketDivider.setVisibility(View.GONE);
            }

            if (gameItem != null) {
                if (ApiConfig.getInstance().isGameEntryEnabled()) {
                    gameItem.setVisibility(View.VISIBLE);
                    gameItem.setMsg("");
                    gameItem.setSubIconVisibility(false);
                } else {
                    gameItem.setVisibility(View.GONE);
                }
            }
        }

        // Runs after each branch because both can change the visibility of the game and integral
        // market rows.
        updateDividers();
    }

    private void updateDividers() {
        // Returns when detached or when any divider or row is null, since events and callbacks can
        // call it before initViews has run.
        if (isDetached() || integralMarketItem == null || gameItem == null || gamePartBottomDivider == null || gameDivider == null || gamePartTopDivider == null) {
            return;
        }

        // When both the integral market and game rows are gone, the top and middle dividers hide
        // and the bottom divider's top margin becomes 0. Otherwise both dividers show and the
        // margin is 15dp; the other margins are kept.
        if (integralMarketItem.getVisibility() == View.GONE && gameItem.getVisibility() == View.GONE) {
            gamePartTopDivider.setVisibility(View.GONE);
            gameDivider.setVisibility(View.GONE);
            LinearLayout.LayoutParams bottomDividerLp = (LinearLayout.LayoutParams) gamePartBottomDivider.getLayoutParams();
            bottomDividerLp.setMargins(bottomDividerLp.leftMargin, 0, bottomDividerLp.rightMargin, bottomDividerLp.bottomMargin);
            gamePartBottomDivider.setLayoutParams(bottomDividerLp);
        } else {
            gamePartTopDivider.setVisibility(View.VISIBLE);
            gameDivider.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams bottomDividerLp = (LinearLayout.LayoutParams) gamePartBottomDivider.getLayoutParams();
            bottomDividerLp.setMargins(bottomDividerLp.leftMargin, AppUtil.dpToPx(getContext(), 15), bottomDividerLp.rightMargin, bottomDividerLp.bottomMargin);
            gamePartBottomDivider.setLayoutParams(bottomDividerLp);
        }
    }

    /**
     * All subscribers here run on the main thread, so they can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUserMessage(RefreshMessageEvent event) {
        loadUserMessageCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandshowOrHideGameEvent(GameEntryEvent event) {
        updateGameEntry();
    }

    private void updateGameEntry() {
        if (gameItem != null) {
            // Visibility follows ApiConfig's game switch; without a view yet, only updateDividers
            // is reached, and its guard stops it.
            gameItem.setVisibility(ApiConfig.getInstance().isGameEntryEnabled() ? View.VISIBLE : View.GONE);
        }

        updateDividers();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipdisableTip(VipDisableEvent event) {
        // Fetches the frozen day count on each VipDisableEvent; showFrozenDayDialog makes sure
        // only one dialog shows at a time.
        String url = AppConfig.getFrozenDayUrl(getContext());
        DataLoader.load(getContext(), url, FrozenDayData.class).execute(new DataRequest.LoadCallback<FrozenDayData>() {
            @Override
            public void onSuccess(FrozenDayData data) {
                if (data != null) {
                    // Success with null data shows no dialog at all. An error shows the dialog
                    // without a day count through the -1 value.
                    showFrozenDayDialog(data.getDay());
                }
            }

            @Override
            public void onError(int showTip, String msg) {
                showFrozenDayDialog(-1);
            }
        }, this);
    }

    private void showFrozenDayDialog(int day) {
        if (isDetached())
            return;

        if (getActivity() == null || getActivity().isFinishing())
            return;

        // A new dialog is created only when none exists or the previous one is no longer showing.
        // A day of 0 or less uses the constructor without a day count.
        if (frozenDialog == null || !frozenDialog.isShowing()) {
            if (day <= 0)
                frozenDialog = new FrozenDialog(getContext());
            else
                frozenDialog = new FrozenDialog(getContext(), day);
            frozenDialog.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUserData(RefreshUserEvent event) {
        refreshUserData2();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The root view is detached from its parent so it is not left attached to a container when
        // the view is destroyed.
        if (rootView != null) {
            ViewGroup parentViewGroup = (ViewGroup) rootView.getParent();
            if (parentViewGroup != null) {
                parentViewGroup.removeView(rootView);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Data is refreshed on both hide and show.
        refreshData();
        // Both guide overlays sit in MainActivity's container, so their visibility has to follow
        // the fragment's hidden state by hand.
        if (signGuide != null) {
            signGuide.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }

        if (showPointsGuide) {
            if (pointsGuide != null) {
                pointsGuide.setVisibility(!hidden ? View.VISIBLE : View.GONE);
            } else {
                // A pending guide that was never created gets another try here; while hidden, the
                // isVisible check inside stops it.
                showPointsGuideIfNeeded();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful sign-in sets client_sign on the object held in user, which
        // startSignAnimation reads. Request 297 comes from the account-safety pages and reloads
        // the user only on RESULT_OK.
        if (requestCode == signRequestCode && resultCode == Activity.RESULT_OK) {
            if (user != null) {
                user.setClient_sign(1);
            }
        } else if (requestCode == 297) {
            if (resultCode == Activity.RESULT_OK) {
                refreshUserData2();
            }
        }
    }

    @Override
    public void refreshData() {
        // Ads are fetched only when none are cached; otherwise the cached map is applied again
        // without a network call.
        super.refreshData();

        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (FileSizeFormatter.isEmptyArray(adMap)) {
            loadAds();
        } else {
            applyAds();
        }
    }
}
