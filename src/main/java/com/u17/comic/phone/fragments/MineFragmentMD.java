/*
 * Builds the drawer of the user's personal area: a navigation menu whose header shows the avatar,
 * name, balances, VIP level, unread count and a sign-in button, and whose menu items carry action
 * views for the VIP label, game entry, feedback count and traffic package state. onCreateView
 * inflates the layout, binds the header and action views, attaches listeners and starts three
 * network loads (user info, message counts, ads). Each load stores its result in UserManager or
 * AppEnv, or in adMap, and then repaints through refreshView or applyAds. Header clicks and menu
 * selections record the chosen id with the host activity, hand it a listener that forwards to
 * onMenuItemClicked, and close the drawer. EventBus subscriptions, registered in onCreate and
 * released in onDestroy, let other screens trigger refreshes of messages, user data, the game
 * item, the traffic state and the frozen-VIP dialog.
 */
package com.u17.comic.phone.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.NonNull;
import android.support.design.internal.NavigationMenuView;
import android.support.design.widget.NavigationView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import com.u17.comic.phone.activitys.BasePayActivity;
import com.u17.comic.phone.activitys.ClassifyActivity;
import com.u17.comic.phone.activitys.GameActivity;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.comic.phone.activitys.MainActivityMd;
import com.u17.comic.phone.activitys.MineSecondActivity;
import com.u17.comic.phone.activitys.SealImageActivity;
import com.u17.comic.phone.activitys.SettingActivity;
import com.u17.comic.phone.activitys.U17HtmlActivity;
import com.u17.comic.phone.activitys.duiba.CreditActivity;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.TextWithRedPointView;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.AppEnv;
import com.u17.configs.AppPaths;
import com.u17.configs.UserManager;
import com.u17.configs.Statistics;
import com.u17.configs.ListUtils;
import com.u17.configs.RefreshUserMessage;
import com.u17.loader.RequestListener;
import com.u17.loader.RequestLoader;
import com.u17.loader.ListRequestListener;
import com.u17.loader.entitys.AD;
import com.u17.loader.entitys.U17Map;
import com.u17.loader.entitys.UserMessageCountReturnData;
import com.u17.loader.imageloader.ImageFetcher;
import com.u17.loader.imageloader.U17ImageRequest;
import com.u17.models.FrozenDayData;
import com.u17.models.UserEntity;
import com.u17.models.UserLastRead;
import com.u17.models.UserReturnData;
import com.u17.core.freeflow.FreeFlowManager;
import com.u17.utils.StatusBarUtils;
import com.u17.utils.DeviceUtils;
import com.u17.utils.DateUtils;
import com.u17.utils.event.FreeFlowOrderStateConfirmEvent;
import com.u17.utils.event.MinePointShowEvent;
import com.u17.utils.event.RefreshUserData;
import com.u17.utils.event.ShowOrHideGameEvent;
import com.u17.utils.event.VipDisableTipEvent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.dplus.UMADplus;

import dialog.FrozenDialog;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both the drawer's item-selection listener and the click listener for the header views,
 * so both entry points end up in onMenuItemClicked through the host activity.
 */
public class MineFragmentMD extends BaseFragment implements NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener {
    /**
     * Request code for the sign-in page; onActivityResult matches it together with RESULT_OK to
     * mark the cached user as signed.
     */
    public static final int REQUEST_SIGN = 10;

    private NavigationView navigationView; // 侧滑
    private View rootView; //根view
    /**
     * Action view of the bookshelf menu item. It is null when the menu lacks that item or the item
     * has no action view, and setBookshelfVisible checks for that.
     */
    private View bookshelfView;

    /**
     * Shared fetcher used by applyAds to load the game entry's cover image into gameIcon.
     */
    private ImageFetcher imageFetcher;

    private View headerLayout; //侧滑头部布局
    private ImageView messageIcon; // 消息
    private U17DraweeView headerPhoto;
    private TextView properInfoTip; // 完善信息微标
    private TextView nameText; // 用户名
    private LinearLayout vipLevelLayout; // vip等级布局

    private LinearLayout ticketsLayout; //票券布局
    private TextView readingTicketText; //阅读券数目
    private TextView coinText;  //币数目
    private TextView ticketText; // 月票数目


    private RelativeLayout afterLoginLayout; //登录后布局
    /**
     * Shows the sum of unread messages, comments and notices, and is hidden whenever that sum is
     * zero or below.
     */
    private TextWithRedPointView messageCountView; //消息Count
    /**
     * Header sign-in button. updateSignText switches its label and size between the signed and
     * unsigned states, and it is hidden when sign-in is disabled or AppEnv.isForeign is set.
     */
    private TextView signText;

    private TextView currentLevelText; //当前等级

    private TextView nextLevelText; //下一等级

    /**
     * Account warning text. refreshView shows it using the same user fields that onMenuItemClicked
     * uses to choose a bind or password page.
     */
    private TextView dangerousText; //用户账号危险提示

    private ProgressBar levelProgress; // 等级进度条

    private TextView gameText;  //游戏
    private ImageView gameIcon;
    /**
     * Action view of the feedback item. It shows the unread feedback count, or empty text when
     * that count is zero.
     */
    private TextView feedbackCountText; // 反馈计数
    /**
     * Action view of the traffic package item. Its text and colour come from refreshFreeFlowState.
     */
    private TextView trafficText; // 数据流量包状态

    private LinearLayout ticketLayout; //月票点击区域

    private LinearLayout coinLayout; //币点击区域

    private LinearLayout readingTicketLayout; //阅读券点击区域

    private ImageView vipPicImage; //vip状态图标

    /**
     * Action view of the VIP menu item. refreshVipLevel, refreshView and applyAds all write into
     * it, so whichever of them runs last decides what it shows.
     */
    private TextView vipText; //vip
    /**
     * Drawer menu, assigned in initNavigationView. refreshView, refreshVipLevel and applyAds call
     * findItem on it without a null check, so they must run only after the view has been created.
     */
    private Menu menu;

    /**
     * Avatar size in pixels, read once in onCreateView and passed to the image request in
     * loadUserHeader.
     */
    private int headerWidth;

    /**
     * Ads from the last non-empty ad load, keyed by ad id. It stays null until that load succeeds,
     * and onNavigationItemSelected uses this to hold back the points entry. Ids 167, 210, 166 and
     * 185 drive the points item, the VIP label, the game entry and the sign URL.
     */
    private SparseArray<AD> adMap;
    /**
     * Sign page URL. It starts from the value stored in AppEnv and can be replaced by the first
     * map entry of ad 185 in applyAds.
     */
    private String signUrl = "";
    /**
     * VIP label for users without VIP. It is empty until applyAds copies the content of ad 210
     * into it, and refreshView and refreshVipLevel reuse it afterwards.
     */
    private String guestText = "";

    /**
     * Copy of UserManager.getUser(), reloaded at each refreshView. Null means logged out, and
     * onMenuItemClicked reads it for the header and warning cases.
     */
    private UserEntity user;
    /**
     * Whether the sign button may show. It is seeded from AppEnv in onCreate, updated by applyAds,
     * and checked again before the sign page opens.
     */
    private boolean signVisible = true;

    /**
     * Last frozen-VIP dialog created. It is kept so showFrozenDialog can skip opening a second one
     * while it is still showing.
     */
    private FrozenDialog dialog;

    /** 是否显示书架 **/
    private boolean bookshelfVisible = false;


    /**
     * Registers with EventBus here and unregisters in onDestroy, so the subscribers stay active
     * across view recreation. The sign flag and URL start from the values last stored in AppEnv.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "mine";
        imageFetcher = ImageFetcher.getInstance();
        EventBus.getDefault().register(this);
        signVisible = AppEnv.getInstance().isSignVisible();
        signUrl = AppEnv.getInstance().getSignUrl();
    }

    /**
     * Order matters here. initNavigationView must bind the menu and views before initListeners
     * attaches to them, and loadData goes last because its callbacks repaint those views.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent. onDestroyView removes rootView from whatever container ends
        // up holding it.
        rootView = View.inflate(getActivity(), R.layout.fragment_mine, null);
        headerWidth = getResources().getDimensionPixelOffset(R.dimen.user_header_width);
        initNavigationView();
        initListeners();
        loadData();
        return rootView;
    }

    /**
     * 刷新页面 等级，阅读券数量 ，等级进度条，用户名，用户头像 ,月票数量 收藏券
     */
    private void refreshView() {
        // Reloads the user every time, so the header follows logins and logouts made on other
        // screens.
        user = UserManager.getUser();
        refreshFreeFlowState();
        MenuItem vipItem = menu.findItem(R.id.nav_my_vip);
        // Logged-out branch: hides the balances, level and unread count, shows the fixed login
        // prompt, the default avatar and the guest VIP label.
        if (user == null) {

            ticketsLayout.setVisibility(View.GONE);

            afterLoginLayout.setVisibility(View.GONE);
            nameText.setText("主人，戳我登录");
            properInfoTip.setVisibility(View.GONE);

            vipLevelLayout.setVisibility(View.GONE);
            vipPicImage.setVisibility(View.INVISIBLE);

            currentLevelText.setVisibility(View.GONE);
            nextLevelText.setVisibility(View.GONE);
            levelProgress.setVisibility(View.GONE);

            headerPhoto.setImageResource(R.mipmap.user_default_header);
            messageCountView.setVisibility(View.GONE);
            vipText.setText(guestText);
            // The VIP menu item can be absent, for example if the menu lacks it, so its icon is
            // reset only when it exists.
            if (null != vipItem) {
                vipItem.setIcon(R.mipmap.icon_mine_my_vip);
            }

            // Logged-out users always see the unsigned label and size.
            updateSignText(true);
            dangerousText.setVisibility(View.GONE);
        } else {
            ticketsLayout.setVisibility(View.VISIBLE);
            afterLoginLayout.setVisibility(View.VISIBLE);
            nameText.setVisibility(View.VISIBLE);
            // The profile completion tip shows only when getInfoTip() returns 0.
            properInfoTip.setVisibility(user.getInfoTip() == 0 ? View.VISIBLE : View.GONE);

            vipLevelLayout.setVisibility(View.VISIBLE);
            vipPicImage.setVisibility(View.VISIBLE);

            currentLevelText.setVisibility(View.VISIBLE);
            nextLevelText.setVisibility(View.VISIBLE);
            levelProgress.setVisibility(View.VISIBLE);

            // Because && binds tighter than ||, a true isUser_is_more() alone shows the warning.
            // Otherwise the site must be non-empty and contain neither listed substring, and in
            // addition either both phone and email must be empty or is_up_pwd() must hold.
            if (user.isUser_is_more() || !TextUtils.isEmpty(user.getSite()) && !user.getSite().contains("u17") && !user
                    .getSite().contains("sdo") && (TextUtils.isEmpty(user.getPhoneNumber()) && TextUtils.isEmpty(user
                    .getEmail()) || user.is_up_pwd())) {
                dangerousText.setVisibility(View.VISIBLE);
            } else {
                dangerousText.setVisibility(View.GONE);
            }
            loadUserHeader();
            nameText.setText(user.getNickname());
            // Coin, reading ticket and monthly ticket counts are turned into text by string
            // concatenation.
            String groupName = user.getCoin() + "";
            coinText.setText(groupName);
            String chargeStr = user.getReadingTicket() + "";
            readingTicketText.setText(chargeStr);
            String ticket = user.getTicket() + "";
            ticketText.setText(ticket);

            // refreshVipLevel needs user to be non-null, which this branch guarantees.
            refreshVipLevel();
            // Adds the three unread counters stored by requestMessageCount. For example, 2
            // messages, 0 comments and 1 notice show a badge of 3.
            long point = AppEnv.getInstance().getUnreadMessageCount() + AppEnv.getInstance().getUnreadCommentCount()
                    + AppEnv.getInstance().getUnreadNoticeCount();
            if (point <= 0L) {
                messageCountView.setVisibility(View.GONE);

            } else {
                messageCountView.setVisibility(View.VISIBLE);
                messageCountView.setCountText(String.valueOf(point));
            }

            // A getClient_sign() value of 0 gives the unsigned label; any other value gives the
            // signed label.
            updateSignText(user.getClient_sign() == 0);
        }
        // Reapplies the last requested bookshelf visibility, in case setBookshelfVisible ran while
        // bookshelfView was still null.
        setBookshelfVisible(bookshelfVisible);
        refreshGameItem();

        // The feedback SDK reports the unread count through a callback. It hops to the UI thread
        // and re-checks the activity, detachment and view, because the fragment may be gone by the
        // time the result arrives.
        FeedbackAPI.getFeedbackUnreadCount(new IUnreadCountCallback() {
            @Override
            public void onSuccess(final int count) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Stores the count even when the view can no longer be updated, so it
                            // stays available through AppEnv.
                            AppEnv.setFeedbackUnreadCount(count);
                            if (getActivity() != null && !(getActivity().isFinishing()) && !isDetached() &&
                                    feedbackCountText != null) {
                                feedbackCountText.setText(count > 0 ? String.valueOf(count) : "");
                                if (count > 0) {
                                    // Posts MinePointShowEvent for subscribers only when there is
                                    // at least one unread feedback message.
                                    EventBus.getDefault().post(new MinePointShowEvent());
                                }
                            }
                        }
                    });
                }
            }

            // Errors are ignored, and the feedback label keeps whatever text it had.
            @Override
            public void onError(int code, String message) {
            }
        });
    }

    /**
     * 流量包
     */
    private void refreshFreeFlowState() {
        // Both values come from the shared manager for this activity's context.
        final int status = FreeFlowManager.getInstance((Context) getActivity()).getStatus();
        int type = FreeFlowManager.getInstance((Context) getActivity()).getType();

        // A status of -100 skips every update and leaves the label unchanged. With type 2,
        // statuses 1 and 3 count as opened. With type 1 or 3, only status 1 counts. Any other type
        // leaves the label untouched.
        if (status != -100) {
            if (type == 2) {
                if (status == 1 || status == 3) {
                    trafficText.setText("已开通");
                    trafficText.setTextColor(getResources().getColor(R.color.text_color_b3b3b3));
                } else {
                    trafficText.setText("首次开通免费");
                    trafficText.setTextColor(getResources().getColor(R.color.text_color_ff6100));
                }

            } else if (type == 3 || type == 1) {
                if (status == 1) {
                    trafficText.setText("已开通");
                    trafficText.setTextColor(getResources().getColor(R.color.text_color_b3b3b3));
                } else {
                    trafficText.setText("未开通");
                    trafficText.setTextColor(getResources().getColor(R.color.text_color_ff6100));
                }
            }
        }
    }

    /**
     * 刷新VIP等级、进度条与VIP状态
     */
    private void refreshVipLevel() {
        // Requires a non-null user. It is called only from the logged-in branch of refreshView.
        int groupUser = user.getGroupUser();

        currentLevelText.setVisibility(View.VISIBLE);
        nextLevelText.setVisibility(View.VISIBLE);
        levelProgress.setVisibility(View.VISIBLE);

        int curLevelNumber = user.getVip_level();

        // Finds the menu icon by reflection on the generated R.mipmap class, reading the field
        // named icon_mine_my_vip_ followed by the level. For example, level 3 reads
        // icon_mine_my_vip_3. If that field is missing, the exception is swallowed and iconLevel
        // stays 0.
        int iconLevel = 0;
        try {
            String methodName = "icon_mine_my_vip_" + curLevelNumber;
            iconLevel = Integer.parseInt(R.mipmap.class.getDeclaredField(methodName).get(null).toString());
        } catch (Exception e) {
        }

        // Level 6 is shown as a full bar labelled V5 to V6, not V6 to V7.
        if (curLevelNumber == 6) {
            levelProgress.setProgress(100);
            currentLevelText.setText("V5");
            nextLevelText.setText("V6");
        } else {
            // Scales the completion fraction to a percent by truncation, then clamps it to 0..100.
            // For example, 0.456 gives 45, 1.2 gives 100 and -0.1 gives 0.
            int Progress = (int) (user.getVip_exp_cpl() * 100.0F);
            int percent = Progress > 100 ? 100 : Progress < 0 ? 0 : Progress;
            levelProgress.setProgress(percent);
            currentLevelText.setText("V" + curLevelNumber);
            nextLevelText.setText("V" + (curLevelNumber + 1));
        }

        MenuItem vipItem = menu.findItem(R.id.nav_my_vip);
        // The group value picks the label and badge. Groups 0 and 99 show the guest or foreign
        // renewal text, group 1 splits further by getVipStatus(), and group 2 shows the activation
        // label with the frozen badge. Any other value leaves vipText and the badge as they were.
        switch (groupUser) {
            case 0:
                if (AppEnv.isForeign) {
                    vipText.setText(R.string.text_renew_vip_foreign);
                } else {
                    vipText.setText(guestText);
                }

                vipPicImage.setVisibility(View.INVISIBLE);
                if (null != (vipItem)) {
                    vipItem.setIcon(R.mipmap.icon_mine_my_vip);
                }
                break;
            case 1:
                if (null != vipItem) {
                    vipItem.setIcon(iconLevel);
                }
                // Statuses 1, 2 and 5 show the VIP end date with the trial, monthly and annual
                // badges. Status 3 shows the end date, with the monthly badge only when
                // getSignType() is non-zero. Status 4 shows the activation label.
                switch (user.getVipStatus()) {
                    case 1:
                        vipText.setText(getVipEndTimeText());
                        vipPicImage.setVisibility(View.VISIBLE);
                        vipPicImage.setImageResource(R.mipmap.user_state_vip_experiment);
                        break;
                    case 2:
                        vipText.setText(getVipEndTimeText());
                        vipPicImage.setVisibility(View.VISIBLE);
                        vipPicImage.setImageResource(R.mipmap.user_state_vip_monthly);
                        break;
                    case 3:
                        if (user.getSignType() != 0) {
                            vipText.setText(getVipEndTimeText());
                            vipPicImage.setVisibility(View.VISIBLE);
                            vipPicImage.setImageResource(R.mipmap.user_state_vip_monthly);
                        } else {
                            vipText.setText(getVipEndTimeText());
                            vipPicImage.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 4:
                        vipText.setText("需激活");
                        vipPicImage.setImageResource(R.mipmap.user_state_frozen);
                        break;
                    case 5:
                        vipText.setText(getVipEndTimeText());
                        vipPicImage.setVisibility(View.VISIBLE);
                        vipPicImage.setImageResource(R.mipmap.user_state_vip_annual);
                        break;
                }
                break;
            case 2:
                vipText.setText("需激活");
                if (null != vipItem) {
                    vipItem.setIcon(iconLevel);
                }
                vipPicImage.setImageResource(R.mipmap.user_state_frozen);
                break;
            case 99:
                if (null != vipItem) {
                    vipItem.setIcon(R.mipmap.icon_mine_my_vip);
                }
                if (AppEnv.isForeign) {
                    vipText.setText(R.string.text_renew_vip_foreign);
                } else {
                    vipText.setText(guestText);
                }
                vipPicImage.setVisibility(View.VISIBLE);
                vipPicImage.setImageResource(R.mipmap.user_state_common);
                break;
        }
    }

    /**
     * getVipEndTime() is treated as seconds and multiplied by 1000L, which makes the product a
     * long, before formatting with style 0.
     */
    private String getVipEndTimeText() {
        return ListUtils.formatDate(user.getVipEndTime() * 1000L, 0);
    }

    /**
     * 刷新头像
     */
    private void loadUserHeader() {
        // An empty face URL leaves the current avatar in place, which may be the default image set
        // while logged out.
        if (!TextUtils.isEmpty(user.getFace())) {
            U17ImageRequest imageRequest = new U17ImageRequest(user.getFace(), headerWidth, AppEnv.faceImageType);
            // Builds a Fresco-style controller with the image request sized to headerWidth.
            // Animated avatars play automatically and tap-to-retry is turned off.
            AbstractDraweeController controller = headerPhoto.getControllerBuilder().setImageRequest(imageRequest)
                    .setTapToRetryEnabled(false)
                    .setAutoPlayAnimations(true)
                    .build();
            headerPhoto.setController(controller);
        }
    }

    /**
     * Every header target shares this fragment's onClick. Each of these view ids, including the
     * header area, has a matching case in onMenuItemClicked.
     */
    private void initListeners() {
        signText.setOnClickListener(this);
        messageIcon.setOnClickListener(this);
        headerPhoto.setOnClickListener(this);
        dangerousText.setOnClickListener(this);
        ticketLayout.setOnClickListener(this);
        coinLayout.setOnClickListener(this);
        readingTicketLayout.setOnClickListener(this);
        headerLayout.setOnClickListener(this);
    }

    /**
     * 初始化侧滑
     */
    private void initNavigationView() {
        navigationView = (NavigationView) rootView.findViewById(R.id.nav_view);
        // A null tint list keeps the menu icons in their own colours instead of the default tint.
        navigationView.setItemIconTintList(null);
        menu = navigationView.getMenu();
        navigationView.setNavigationItemSelectedListener(this);
        hideNavigationScrollBar();
        // Only the first header view is used, and all header widgets are looked up inside it.
        ViewGroup headerGroup = (ViewGroup) navigationView.getHeaderView(0);
        // With a translucent status bar, the header's first child is padded down by the bar height
        // and made taller by the same amount, so its content sits below the bar.
        if (DeviceUtils.hasTranslucentStatusBar()) {
            View view = headerGroup.getChildAt(0);
            view.setPadding(0, StatusBarUtils.getStatusBarHeight(context), 0, 0);
            view.getLayoutParams().height += StatusBarUtils.getStatusBarHeight(context);
        }
        headerLayout = headerGroup.findViewById(R.id.ll_mine_header);
        headerPhoto = ((U17DraweeView) headerGroup.findViewById(R.id.iv_mine_header_photo));
        vipPicImage = ((ImageView) headerGroup.findViewById(R.id.iv_mine_header_user_vip_pic_annual));
        properInfoTip = ((TextView) headerGroup.findViewById(R.id.tv_mine_header_proper_info_tip));
        nameText = ((TextView) headerGroup.findViewById(R.id.tv_mine_header_name));
        vipLevelLayout = (LinearLayout) headerGroup.findViewById(R.id.ll_mine_header_vip_lv);
        ticketsLayout = (LinearLayout) headerGroup.findViewById(R.id.ll_mine_header_tickets);
        readingTicketLayout = (LinearLayout) headerGroup.findViewById(R.id.ll_reading_ticket);
        coinLayout = (LinearLayout) headerGroup.findViewById(R.id.ll_coin);
        ticketLayout = (LinearLayout) headerGroup.findViewById(R.id.ll_ticket);
        currentLevelText = (TextView) headerGroup.findViewById(R.id.tv_mine_header_current_userLv);
        nextLevelText = (TextView) headerGroup.findViewById(R.id.tv_mine_header_next_userLv);

        afterLoginLayout = (RelativeLayout) headerGroup.findViewById(R.id.rl_mine_after_login);
        messageIcon = (ImageView) headerGroup.findViewById(R.id.iv_mine_header_message);
        signText = (TextView) headerGroup.findViewById(R.id.tv_mine_header_sign);
        levelProgress = (ProgressBar) headerGroup.findViewById(R.id.pb_mine_header_userLv_progress);
        messageCountView = (TextWithRedPointView) headerGroup.findViewById(R.id.tv_mine_header_message_count);

        readingTicketText = ((TextView) headerGroup.findViewById(R.id.tv_mine_header_reading_ticket));
        coinText = ((TextView) headerGroup.findViewById(R.id.tv_mine_header_coin));
        ticketText = ((TextView) headerGroup.findViewById(R.id.tv_mine_header_ticket));
        dangerousText = (TextView) headerGroup.findViewById(R.id.tv_mine_header_account_in_dangerous);
        // The VIP, feedback and traffic action views are used directly as TextViews, and the game
        // action view is searched for its text and icon children.
        vipText = ((TextView) getVipActionView());
        gameText = ((TextView) getGameActionView().findViewById(R.id.tv_mine_menu_game_text));
        gameIcon = ((ImageView) getGameActionView().findViewById(R.id.iv_mine_menu_game_icon));
        feedbackCountText = ((TextView) getFeedbackActionView());
        trafficText = ((TextView) getTrafficActionView());
        bookshelfView = getBookshelfActionView();
        // Applies the sign flag loaded in onCreate. applyAds can change it again once the ads
        // arrive.
        if (signVisible) {
            signText.setVisibility(View.VISIBLE);
        } else {
            signText.setVisibility(View.GONE);
        }

        // When AppEnv.isForeign is set, the nav2 group is removed and the sign button is hidden
        // whatever signVisible says.
        if (AppEnv.isForeign) {
            menu.removeGroup(R.id.nav2);
            signText.setVisibility(View.GONE);
        }

    }

    private void hideNavigationScrollBar() {
        if (navigationView != null) {
            // The code treats the NavigationView's child 0 as its menu list and turns off that
            // list's vertical scrollbar.
            NavigationMenuView navigationMenuView = (NavigationMenuView) navigationView.getChildAt(0);
            if (navigationMenuView != null) {
                navigationMenuView.setVerticalScrollBarEnabled(false);
            }
        }
    }

    private View getBookshelfActionView() {
        return getMenuActionView(R.id.nav_my_bookshelf);
    }

    private View getVipActionView() {
        return getMenuActionView(R.id.nav_my_vip);
    }

    /**
     * 流量包
     */
    private View getTrafficActionView() {
        return getMenuActionView(R.id.nav_data_traffic_package);
    }

    /**
     * 游戏
     */
    private View getGameActionView() {
        return getMenuActionView(R.id.nav_game);
    }

    /**
     * 意见反馈
     */
    private View getFeedbackActionView() {
        return getMenuActionView(R.id.nav_feedback);
    }

    /**
     * 获取菜单项的ActionView
     */
    private View getMenuActionView(int id) {
        MenuItem item = menu.findItem(id);
        View view = null;
        if (item != null) {
            view = item.getActionView();
        }
        return view;
    }

    /**
     * Time of the last accepted click. Rejected clicks do not move it.
     */
    long lastClickTime = 0;

    /**
     * 与上次点击间隔不足800毫秒视为快速点击
     */
    boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean flag = false;
        if (currentTime - lastClickTime < 800) {
            flag = true;
        } else {
            lastClickTime = currentTime;
        }
        return flag;
    }

    @Override
    public void onClick(View v) {
        if (isFastClick()) {
            return;
        }
        int id = v.getId();
        ((MainActivityMd) getActivity()).setPendingMenuId(id);
        ((MainActivityMd) getActivity()).setOnMenuItemClickListener(new MainActivityMd.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int id) {
                onMenuItemClicked(id);
            }
        });
        ((MainActivityMd) getActivity()).closeDrawer(true);
    }

    /**
     * 点击任务
     */
    private void openPoints() {
        if (UserManager.getUser() == null) {
            LoginActivity.start(MineFragmentMD.this);
            HashMap<String, Object> params = new HashMap<>();
            params.put(Statistics.LOGIN_FROM, Statistics.FROM_MINE_POINTS);
            UMADplus.track(AppEnv.getAppContext(), Statistics.LOGIN_EVENT, params);
        } else {
            if (adMap != null) {
                AD ad = adMap.get(167);
                if (ad != null && ad.getExtUrl() != null) {
                    Intent intent = new Intent(getActivity(), CreditActivity.class);
                    intent.putExtra("url", ad.getExtUrl());
                    startActivity(intent);
                    MobclickAgent.onEvent(getActivity(), "mine_nav_points");
                } else {
                    showToast("参数错误！");
                }
            }
        }
    }

    /**
     * The unsigned state uses the 11sp dimension with the sign label, and the signed state uses
     * 10sp with the signed label. Sizes are passed as pixels because getDimensionPixelSize has
     * already converted them.
     */
    private void updateSignText(boolean unsign) {
        if (unsign) {
            signText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textview_11sp));
            signText.setText(getString(R.string.text_sign));
        } else {
            signText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textview_10sp));
            signText.setText(getString(R.string.text_signed));
        }
    }

    /**
     * 获取用户消息条数
     */
    public void requestMessageCount() {
        if (!TextUtils.isEmpty(UserManager.getSessionKey()) && UserManager.getUser() != null) {
            String url = AppPaths.getUserMessageCountUrl(getContext());
            RequestLoader.createObjectLoader(getContext(), url, UserMessageCountReturnData.class).load(new RequestListener.Callback<UserMessageCountReturnData>() {
                @Override
                public void onSuccess(UserMessageCountReturnData returnData) {
                    // Skips the update when the activity is finishing, the fragment is detached or
                    // the body is null. The nested check then requires that the user is still
                    // logged in.
                    if (getActivity() != null && !getActivity().isFinishing() && isAdded() && returnData !=
                            null)
                        if (UserManager.getUser() != null) {
                            user = UserManager.getUser();
                            // Unread counts are the server totals minus the local counts. For
                            // example, 10 messages with a local count of 7 store 3.
                            long commentCount = returnData.getMessageCount() - returnData.getLocalMessageCount();
                            long notificationCount = returnData.getNoticeCount() - returnData
                                    .getLocalNotificationCount();
                            AppEnv.getInstance().setUnreadMessageCount(commentCount);
                            AppEnv.getInstance().setUnreadNoticeCount(notificationCount);
                            AppEnv.getInstance().setUnreadCommentCount(returnData.getUnreadCommentCount());
                            // Repaints the header so the new sum appears in the unread badge.
                            refreshView();
                            // The event is posted only when the total of all three counts is
                            // positive.
                            if (commentCount + notificationCount + returnData.getUnreadCommentCount() > 0L) {
                                EventBus.getDefault().post(new MinePointShowEvent());
                            }

                        }
                }

                @Override
                public void onFailure(int error, String msg) {
                }
            }, "getUserMessageCount", false);
        }
    }

    /**
     * 刷新用户信息
     */
    private void requestUserInfo() {
        if (!TextUtils.isEmpty(UserManager.getSessionKey()) && UserManager.getUser() != null) {
            String url = AppPaths.getUserInfoUrl(getContext());
            RequestLoader.createObjectLoader(getContext(), url, UserReturnData.class).load(new RequestListener.Callback<UserReturnData>() {
                @Override
                public void onSuccess(UserReturnData data) {
                    if (getActivity() != null && !getActivity().isFinishing() && data != null && data.getUser() !=
                            null) {
                        try {
                            if (data.userLastRead != null) {
                                AppEnv.setUserLastRead(data.userLastRead);
                            } else {
                                AppEnv.setUserLastRead((UserLastRead) null);
                            }
                            UserManager.setSessionKey(data.getSesionkey());
                            UserManager.setUser(data.getUser());
                            refreshView();
                            U17App.getInstance().getUserStateManager().notifyUserChanged();
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void onFailure(int error, String msg) {
                    // Only a toast is shown on failure. The stored user and header stay as they
                    // were.
                    showToast("刷新用户信息失败");
                }
            }, MineFragmentMD.this);
        }
    }

    /**
     * 获取广告
     */
    private void requestAds() {
        // Requests the ad list for slot 12. A non-empty result replaces adMap and applies it, and
        // a later ad with the same id overwrites an earlier one.
        String url = AppPaths.getAdListUrl(getContext(), 12);
        RequestLoader.createListLoader(getContext(), url, AD.class).load(new ListRequestListener.Callback<AD>() {
            @Override
            public void onSuccess(List<AD> adList) {
                // An empty or null list neither replaces adMap nor calls applyAds.
                if (getActivity() != null && !getActivity().isFinishing() && !ListUtils.isEmpty(adList)) {
                    adMap = new SparseArray<AD>();
                    for (AD ad : adList) {
                        adMap.put(ad.getId(), ad);
                    }
                    applyAds();
                }
            }

            @Override
            public void onFailure(int error, String msg) {
                // On failure, applyAds still runs with whatever adMap held before, which may be
                // null.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    applyAds();
                }
            }
        }, MineFragmentMD.this);
    }

    /**
     * 设置标语等处理
     */
    private void applyAds() {
        if (getActivity() != null || !getActivity().isFinishing() || isAdded()) {
            if (!ListUtils.isEmpty(adMap)) {
                if (vipText != null) {
                    // Ad 210 sets the VIP label only for logged-out users or groups other than 1
                    // and 2, whose labels come from refreshVipLevel. Its content is copied into
                    // guestText even when the foreign label is shown.
                    AD vipTitleAD = adMap.get(210);
                    if (vipTitleAD != null && (user == null || (user.getGroupUser() != 1 &&
                            user
                                    .getGroupUser() != 2))) {
                        if (AppEnv.isForeign) {
                            vipText.setText(R.string.text_renew_vip_foreign);
                        } else {
                            vipText.setText(vipTitleAD.getContent()); //设置VIP的显示
                        }
                        guestText = vipTitleAD.getContent();
                    }
                }

                MenuItem pointItem = menu.findItem(R.id.nav_points);
                if (!AppEnv.isForeign && pointItem != null) {
                    // The points item is shown only when ad 167 exists.
                    pointItem.setVisible(adMap.get(167) != null);
                }

                MenuItem gameMenuItem = menu.findItem(R.id.nav_game);
                if (!AppEnv.isForeign && gameMenuItem != null) {
                    // Game visibility comes from AppEnv. When it is visible and ad 166 exists,
                    // that ad supplies the label text and the cover image.
                    if (!AppEnv.getInstance().isGameVisible()) {
                        gameMenuItem.setVisible(false);
                    } else {
                        gameMenuItem.setVisible(true);
                        AD ad = adMap.get(166);
                        if (ad != null) {
                            gameText.setText(ad.getContent());
                            imageFetcher.loadImage(ad.getCover(), AppEnv.coverImageType, gameIcon, new ImageFetcher.LoadCallback() {
                                @Override
                                public void onLoadComplete(String imgurl, BitmapDrawable bd, ImageView imageView, int flag, boolean
                                        isCache) {
                                    // The drawable is applied only when the loader reports flag 0.
                                    if (flag == 0) {
                                        gameIcon.setImageDrawable(bd);
                                    }
                                }

                                @Override
                                public void onLoadStart(ImageView imageView) {
                                }

                                @Override
                                public void onLoadFailed(int error, String msg) {
                                }
                            }, R.mipmap.main_recycler_image_default, -1);
                        }
                    }

                }

                if (!AppEnv.isForeign && signText != null) {
                    AD signAD = adMap.get(185);
                    if (signAD != null) {
                        // Only the first map entry is read, and only when its key is "url".
                        // Otherwise signUrl keeps its earlier value.
                        List<U17Map> mapList = signAD.getMapList();

                        if (!ListUtils.isEmpty(mapList) && 0 < mapList.size()) {
                            U17Map mapBean = mapList.get(0);
                            if ("url".equals(mapBean.getKey())) {
                                signUrl = mapBean.getVal();
                            }
                        }
                        // Whether ad 185 is present decides sign visibility. The result is stored
                        // in AppEnv so the next onCreate starts from it, and the URL is stored
                        // only when it is non-empty.
                        AppEnv.getInstance().setSignVisible(true);
                        signVisible = true;
                        signText.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(signUrl)) {
                            AppEnv.getInstance().setSignUrl(signUrl);
                        }
                    } else {
                        AppEnv.getInstance().setSignVisible(false);
                        signVisible = false;
                        signText.setVisibility(View.GONE);
                    }
                }
            } else {
                // With no ads, the points item is hidden, and the game item is shown with empty
                // text and icon when enabled, or hidden otherwise.
                MenuItem item = menu.findItem(R.id.nav_game);
                MenuItem pointMenuItem = menu.findItem(R.id.nav_points);
                if (pointMenuItem != null) {
                    pointMenuItem.setVisible(false);
                }
                if (item != null) {
                    if (!AppEnv.isForeign && AppEnv.getInstance().isGameVisible()) {
                        item.setVisible(true);
                        gameText.setText("");
                        gameIcon.setImageDrawable(null);
                    } else {
                        item.setVisible(false);
                    }
                }
            }
        }
    }

    /**
     * 刷新消息信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUserMessage(RefreshUserMessage refreshUserMessage) {
        // Delivered on the main thread, so requestMessageCount and the repaint it triggers run on
        // the UI thread.
        requestMessageCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandshowOrHideGameEvent(ShowOrHideGameEvent showOrHideGameEvent) {
        // Reapplies game visibility after another screen changes the game flag.
        refreshGameItem();
    }

    private void refreshGameItem() {
        // The menu check lets this run safely from an event that arrives before the view exists.
        if (getActivity() != null && !getActivity().isFinishing() && isAdded() && null != menu) {
            MenuItem item = menu.findItem(R.id.nav_game);
            if (item != null) {
                item.setVisible(!AppEnv.isForeign && AppEnv.getInstance().isGameVisible());
            }
        }
    }

    /**
     * VIP不可用面板
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipdisableTip(VipDisableTipEvent vipDisableTipEvent) {
        // Fetches the number of frozen days and shows the dialog. A null body shows nothing, and a
        // failure shows the dialog with -1.
        String url = AppPaths.getFrozenDayUrl(getContext());
        RequestLoader.createObjectLoader(getContext(), url, FrozenDayData.class).load(new RequestListener.Callback<FrozenDayData>() {
            @Override
            public void onSuccess(FrozenDayData data) {
                if (data != null) {
                    showFrozenDialog(data.getDay());
                }
            }

            @Override
            public void onFailure(int error, String msg) {
                showFrozenDialog(-1);
            }
        }, MineFragmentMD.this);
    }

    private void showFrozenDialog(int day) {
        // Only one dialog at a time: a request that arrives while it is showing is dropped. Day
        // values of 0 or less use the constructor that takes no day count.
        if (!isDetached() && getActivity() != null && !getActivity().isFinishing() && (dialog == null || !dialog
                .isShowing())) {
            if (day <= 0) {
                dialog = new FrozenDialog(getContext());
            } else {
                dialog = new FrozenDialog(getContext(), day);
            }

            dialog.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUserData(RefreshUserData Data) {
        // Another screen asked for fresh user data. requestUserInfo returns quietly when no one is
        // logged in.
        requestUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshFreeFlow(FreeFlowOrderStateConfirmEvent confirmEvent) {
        // Skipped while detached, because refreshFreeFlowState needs the activity and the bound
        // trafficText.
        if (!isDetached()) {
            refreshFreeFlowState();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate. It comes after onDestroyView, so events
        // between the two calls still reach this fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SIGN && resultCode == Activity.RESULT_OK) {
            if (user != null) {
                user.setClient_sign(1);
            }
        } else if (requestCode == 297 && resultCode == Activity.RESULT_OK) {
            requestUserInfo();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        int id = item.getItemId();
        if (adMap == null && id == R.id.nav_points) {
            showToast("数据加载中，请稍后再试");
        } else {
            ((MainActivityMd) getActivity()).setPendingMenuId(id);
            ((MainActivityMd) getActivity()).setOnMenuItemClickListener(new MainActivityMd.OnMenuItemClickListener() {
                @Override
                public void onMenuItemClick(int id) {
                    onMenuItemClicked(id);
                }
            });
            ((MainActivityMd) getActivity()).closeDrawer(true);
        }

        return true;
    }

    /**
     * Routes a header or menu id to its screen. Most account entries send logged-out users to
     * login and tag the source for analytics. Some test the cached user, some
     * UserManager.getUser() and some the session key. Unknown ids fall to the default case and do
     * nothing.
     */
    public void onMenuItemClicked(int id) {
        switch (id) {
            case R.id.iv_mine_header_message:
                if (TextUtils.isEmpty(UserManager.getSessionKey())) {
                    LoginActivity.start(MineFragmentMD.this);
                    HashMap<String, Object> params = new HashMap<>();
                    params.put(Statistics.LOGIN_FROM, Statistics.FROM_MINE_MESSAGE);
                    UMADplus.track(AppEnv.getAppContext(), Statistics.LOGIN_EVENT, params);
                } else {
                    MineSecondActivity.start(getContext(), MessageAndCouponFragment.class.getName());
                    MobclickAgent.onEvent(getContext(), "my_message_click_V3");
                }
                break;
            // The header photo and header area test the field user, which was set at the last
            // refreshView.
            case R.id.iv_mine_header_photo:
            case R.id.ll_mine_header:
                if (user == null) {
                    LoginActivity.start(MineFragmentMD.this);
                    HashMap<String, Object> params = new HashMap<>();
                    params.put(Statistics.LOGIN_FROM, Statistics.FROM_MINE_HEADER);
                    UMADplus.track(AppEnv.getAppContext(), Statistics.LOGIN_EVENT, params);
                } else {
                    MobclickAgent.onEvent(getActivity(), "user_information_click_V3");
                    MineSecondActivity.start(getActivity(), UserInformationFragment.class.getName());
                }
                break;
            case R.id.ll_coin:
                if (UserManager.getUser() == null) {
                    LoginActivity.start(MineFragmentMD.this);
                    HashMap<String, Object> params = new HashMap<>();
                    params.put(Statistics.LOGIN_FROM, Statistics.FROM_MINE_COIN);
                    UMADplus.track(AppEnv.getAppContext(), Statistics.LOGIN_EVENT, params);
                } else {
                    Bundle data = new Bundle();
                    data.putInt("ui_tag", 3);
                    data.putString("from", this.pageName);
                    BasePayActivity.start(getContext(), data);
                }
                // The coin analytics event is logged whether or not the user is logged in, as are
                // the ticket, coupon, subscribe and VIP events below.
                MobclickAgent.onEvent(getContext(), "mine_page_user_coin");
                break;
            case R.id.ll_reading_ticket:
                if (UserManager.getUser() == null) {
                    LoginActivity.start(MineFragmentMD.this);
                    HashMap<String, Object> params = new HashMap<>();
                    params.put(Statistics.LOGIN_FROM, Statistics.FROM_MINE_READING_TICKET);
                    UMADplus.track(AppEnv.getAppContext(), Statistics.LOGIN_EVENT, params);
                } else {
                    // The reading ticket entry opens the account info screen at page index 0, and
                    // the monthly ticket entry opens it at index 2.
                    Bundle bundle = new Bundle();
                    bundle.putInt("account_page_index", 0);
                    MineSecondActivity.start(getContext(), AccountInfoFragment.class.getName(), bundle);
                }
                MobclickAgent.onEvent(getContext(), "mine_page_user_read_ticket");
                break;
            case R.id.ll_ticket:
                if (UserManager.getUser() == null) {
                    LoginActivity.start(MineFragmentMD.this);
                    HashMap<String, Object> params = new HashMap<>();
                    params.put(Statistics.LOGIN_FROM, Statistics.FROM_MINE_TICKET);
                    UMADplus.track(AppEnv.getAppContext(), Statistics.LOGIN_EVENT, params);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("account_page_index", 2);
                    MineSecondActivity.start(getContext(), AccountInfoFragment.class.getName(), bundle);
                }
                MobclickAgent.onEvent(getContext(), "mine_page_user_ticket");
                break;
            case R.id.nav_data_traffic_package:
                FreeFlowManager.getInstance(U17App.getInstance()).showOrderPage(getActivity());
                MobclickAgent.onEvent(getActivity(), "mine_data_traffic_package");
                break;
            case R.id.nav_feedback:
                // The feedback extra info always holds the device id and token, and logged-in
                // users also add their user id and phone number.
                JSONObject extInfo = new JSONObject();
                if (UserManager.getUser() != null) {
                    try {
                        extInfo.put("userId", UserManager.getUser().getUserId());
                        extInfo.put("mobile", UserManager.getUser().getPhoneNumber());
                        extInfo.put("deviceId", AppEnv.getDeviceId());
                        extInfo.put("deviceToken", AppEnv.getInstance().getDeviceToken());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    FeedbackAPI.setAppExtInfo(extInfo);
                } else {
                    try {
                        extInfo.put("deviceId", AppEnv.getDeviceId());
                        extInfo.put("deviceToken", AppEnv.getInstance().getDeviceToken());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    FeedbackAPI.setAppExtInfo(extInfo);
                }
                FeedbackAPI.openFeedbackActivity();
                MobclickAgent.onEvent(getContext(), "my_backinfo_click_V3");
                break;
            case R.id.nav_game:
                GameActivity.start(getContext());
                MobclickAgent.onEvent(getContext(), "home_page_game_V3");
                break;
            case R.id.nav_help:
                // Opens the help page in the in-app web view with its fixed title.
                U17HtmlActivity.start(getActivity(), "http://www.comics.example/z/zt/bzcd/index.html", "帮助中心");
                MobclickAgent.onEvent(getContext(), "mine_help_center");
                break;
            case R.id.nav_my_bookshelf:
                ((MainActivityMd) getActivity()).onBookshelfSelected();
                ClassifyActivity.startBookshelf(getActivity(), null);
                break;
            case R.id.nav_my_coupon:
                if (UserManager.getUser() == null) {
                    LoginActivity.start(MineFragmentMD.this);
                    HashMap<String, Object> params = new HashMap<>();
                    params.put(Statistics.LOGIN_FROM, Statistics.FROM_MINE_COUPON);
                    UMADplus.track(AppEnv.getAppContext(), Statistics.LOGIN_EVENT, params);
                } else {
                    MineSecondActivity.start(getContext(), CouponFragment.class.getName());
                }
                MobclickAgent.onEvent(getContext(), "mine_nav_coupon");
                break;
            case R.id.nav_my_seal:
                if (TextUtils.isEmpty(UserManager.getSessionKey())) {
                    LoginActivity.start(MineFragmentMD.this);
                    HashMap<String, Object> params = new HashMap<>();
                    params.put(Statistics.LOGIN_FROM, Statistics.FROM_MINE_SEAL);
                    UMADplus.track(AppEnv.getAppContext(), Statistics.LOGIN_EVENT, params);
                } else {
                    SealImageActivity.start(getActivity(), pageName);
                    MobclickAgent.onEvent(getContext(), "my_sealImage_click_V3");
                }
                break;
            case R.id.nav_my_subscript:
                if (UserManager.getUser() == null) {
                    LoginActivity.start(MineFragmentMD.this);
                    HashMap<String, Object> params = new HashMap<>();
                    params.put(Statistics.LOGIN_FROM, Statistics.FROM_MINE_SUBSCRIBE);
                    UMADplus.track(AppEnv.getAppContext(), Statistics.LOGIN_EVENT, params);
                } else {
                    MineSecondActivity.start(getContext(), SubscribeFragment.class.getName());
                }
                MobclickAgent.onEvent(getContext(), "mine_nav_subscript");
                break;
            case R.id.nav_my_vip:
                if (UserManager.getUser() == null) {
                    LoginActivity.start(MineFragmentMD.this);
                    HashMap<String, Object> params = new HashMap<>();
                    params.put(Statistics.LOGIN_FROM, Statistics.FROM_MINE_VIP);
                    UMADplus.track(AppEnv.getAppContext(), Statistics.LOGIN_EVENT, params);
                } else {
                    Bundle data = new Bundle();
                    data.putInt("ui_tag", 0);
                    data.putString("from", this.pageName);
                    BasePayActivity.start(getContext(), data);
                }
                MobclickAgent.onEvent(getContext(), "mine_nav_my_vip");
                break;
            case R.id.nav_points:
                openPoints();
                break;
            case R.id.nav_setting:
                SettingActivity.start(getActivity());
                MobclickAgent.onEvent(getContext(), "mine_nav_setting_click");
                break;
            case R.id.nav_score:
                DateUtils.goToMarket(getContext());
                break;
            case R.id.nav_author:
                U17HtmlActivity.start(getActivity(), "http://www.comics.example/z/zt/join_us/index.html", "成为作者");
                MobclickAgent.onEvent(getContext(), "user_center_become_author_V3");
                break;
            case R.id.tv_mine_header_name:
                if (UserManager.getUser() == null) {
                    LoginActivity.start(MineFragmentMD.this);
                    HashMap<String, Object> params = new HashMap<>();
                    params.put(Statistics.LOGIN_FROM, Statistics.FROM_MINE_NAME);
                    UMADplus.track(AppEnv.getAppContext(), Statistics.LOGIN_EVENT, params);
                }
                break;
            // Mirrors the warning test in refreshView. The multi-account flag opens the bind-info
            // page. Otherwise, for a site matching neither substring, it opens bind-phone when
            // phone and email are both empty, or else set-password when is_up_pwd() holds. All of
            // these use request 297, so success reloads user info.
            case R.id.tv_mine_header_account_in_dangerous:
                if (user != null) {
                    MobclickAgent.onEvent(getActivity(), "mine_account_in_dangerous");
                    if (user.isUser_is_more()) {
                        U17HtmlActivity.startForResult(MineFragmentMD.this, "绑定信息", AppPaths.getBindInfoUrl(), 297);
                    } else if (!TextUtils.isEmpty(user.getSite()) && !user.getSite().contains("u17") && !user.getSite()
                            .contains("sdo")) {
                        if ((TextUtils.isEmpty(user.getPhoneNumber()) && TextUtils.isEmpty(user.getEmail()))) {
                            U17HtmlActivity.startForResult(MineFragmentMD.this, "绑定手机号", AppPaths.getBindPhoneUrl(), 297);
                        } else if (user.is_up_pwd()) {
                            U17HtmlActivity.startForResult(MineFragmentMD.this, "设置密码", AppPaths.getSetPasswordUrl(), 297);
                        }
                    }
                }
                break;
            case R.id.tv_mine_header_sign:
                // Sign-in needs both a user and a session key. The page opens only when sign is
                // enabled and a URL is known, and otherwise the tap does nothing.
                if (UserManager.getUser() == null || TextUtils.isEmpty(UserManager.getSessionKey())) {
                    LoginActivity.start(MineFragmentMD.this);
                    HashMap<String, Object> params = new HashMap<>();
                    params.put(Statistics.LOGIN_FROM, Statistics.FROM_MINE_SIGN);
                    UMADplus.track(AppEnv.getAppContext(), Statistics.LOGIN_EVENT, params);
                } else if (signVisible && !TextUtils.isEmpty(signUrl)) {
                    U17HtmlActivity.startForResult(MineFragmentMD.this, SignFragment.class, "签到", signUrl, REQUEST_SIGN);
                    MobclickAgent.onEvent(getContext(), "user_center_check_in_V3");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repaints on every resume, so changes made on other screens, such as login or payment,
        // show when the drawer comes back.
        refreshView();
    }

    /**
     * Starts three independent requests. Their callbacks can return in any order, and each one
     * repaints only the parts it owns.
     */
    public void loadData() {
        requestUserInfo();
        requestMessageCount();
        requestAds();
    }

    public void setBookshelfVisible(boolean bookshelfVisible) {
        // Stores the flag before the view check, so a call made while bookshelfView is missing
        // still takes effect at the next refreshView.
        this.bookshelfVisible = bookshelfVisible;
        if (getActivity() != null && !getActivity().isFinishing() && isAdded() && bookshelfView != null) {
            bookshelfView.setVisibility(bookshelfVisible ? View.VISIBLE : View.GONE);
        }
    }
}
