/*
 * Drives the "mine" tab. The header shows the logged-in user's avatar, nickname, signature, VIP
 * badge, balance and a weekly gift ticket, and below it sits a three-column grid of menu entries
 * that open other screens or ad targets. The grid starts from three parallel local arrays;
 * loadAd(53) then appends server ads, and loadInviteAds/applyAds insert, replace or drop entries
 * by ad id, with every change made to the shared menuItems list and pushed to itemAdapter. Header
 * state comes from UserManager's cached user through refreshUserInfo, which runs on resume and
 * after each successful user or message-count request. EventBus events trigger user reloads,
 * message-count reloads, the message icon bounce and the frozen-VIP dialog.
 */
package com.u17.comic.phone.fragments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;


import com.u17.loader.imageloader.U17ImageRequest;

import app.adapter.MineItemListAdapter;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;
import com.facebook.drawee.interfaces.DraweeController;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.activitys.BasePayActivity;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.comic.phone.activitys.MainActivity;
import com.u17.comic.phone.activitys.MineSecondActivity;
import com.u17.comic.phone.activitys.SealImageActivity;
import com.u17.comic.phone.activitys.SettingActivity;
import com.u17.comic.phone.activitys.SkinManagerActivity;
import com.u17.comic.phone.activitys.U17HtmlActivity;
import com.u17.comic.phone.bookreader.common.BookCommonActivity;
import com.u17.comic.phone.custom_ui.MineGuideView;
import com.u17.comic.phone.dialog.NoTicketDialog;
import com.u17.comic.phone.dialog.TicketSuccessDialog;
import com.u17.comic.phone.other.AnimationHelper;
import com.u17.commonui.BaseFragment;
import com.u17.comic.phone.custom_ui.BaseGuideView;
import com.u17.commonui.UrlRouter;
import com.u17.commonui.dialog.FreezeUserInfoDialog;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.ReservedConfig;
import com.u17.configs.UserManager;
import com.u17.TrackUtil;
import com.u17.loader.GsonVolleyLoaderForList;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.AD;
import com.u17.loader.entitys.MineItemEntity;
import com.u17.loader.entitys.U17Map;
import com.u17.loader.entitys.UserMessageCountReturnData;
import com.u17.loader.entitys.VoucherGiftData;
import com.u17.models.FrozenDayData;
import com.u17.models.UserEntity;
import com.u17.models.UserLastRead;
import com.u17.models.UserReturnData;
import com.u17.utils.DeviceUtils3;
import com.u17.utils.DensityUtils;
import com.u17.utils.event.MessageAnimationEvent;
import com.u17.utils.event.MinePointShowEvent;
import com.u17.utils.event.RefreshUserData;
import com.u17.utils.event.RefreshUserDataEvent;
import com.u17.utils.event.VipDisableTipEvent;

import com.u17.commonui.drawee.ImageLoaderDraweeControllerBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for the header views; taps on the menu grid arrive separately,
 * through the adapter callback created in initViews.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Ids given to the local menu items and matched in onMenuItemClick; they are not positions in
     * menuTitles, e.g. ITEM_VOTE is 9 while its title sits at index 5.
     */
    private static final int ITEM_SIGN = 0;
    private static final int ITEM_WALLET = 1;
    private static final int ITEM_SUBSCRIBE = 2;
    private static final int ITEM_SEAL = 3;
    private static final int ITEM_SKIN = 4;
    private static final int ITEM_HELP = 5;
    private static final int ITEM_POLICE = 6;
    private static final int ITEM_AUTHOR = 7;
    private static final int ITEM_SETTING = 8;
    private static final int ITEM_VOTE = 9;
    /**
     * Ads from loadAd(53) get ids menuIds.length + i, so with ten local ids the first two ads get
     * 10 and 11, which match ITEM_AD_BASE and ITEM_AD_SECOND.
     */
    private static final int ITEM_AD_BASE = 10;

    private static final int ITEM_AD_SECOND = 11;
    /**
     * Request code used when opening the sign page; onActivityResult checks it to recognise that
     * result.
     */
    public static final int REQUEST_SIGN = 10;
    /**
     * Error codes from the auto-login request; refreshUserFromServer logs the user out on either
     * of these or on ERROR_NOT_FOUND.
     */
    public static final int ERROR_LOGIN_EXPIRED = -1106;
    public static final int ERROR_LOGIN_INVALID = -1105;
    /**
     * Ids for the items applyAds builds from the ads with ids 2804, 2805 and 185; onMenuItemClick
     * looks each of those ads up again in adsById to route the tap.
     */
    public static final int AD_INVITE_ID = 12;
    public static final int AD_CARD_ID = 13;
    public static final int AD_EXTRA_ID = 14;//替换签到的广告item

    private static final int ERROR_NOT_FOUND = -1033;

    private View rootView;
    private U17DraweeView portraitView;     //头像
    private ImageView messageView;          //消息
    private TextView vipTypeView;           //vip类型 月 年 续
    private TextView vipErrorView;          //未开通 已过期 已冻结
    private TextView nameView;              //昵称
    private TextView infoView;              //签名
    private TextView vipDateView;           //vip到期时间
    private TextView coinAmountView;        //余额
    private U17DraweeView adView;           //广告图

    private RelativeLayout vipLayout;       //布局 整个vip 的布局
    private RelativeLayout coinLayout;      //布局 整个余额的布局

    private RelativeLayout vipStatusLayout; // vip徽章布局
    private RelativeLayout portraitLayout;  //包头像的

    private ImageView vipAboveView;         //徽章上面的动画 vip会员才显示 其他的不显示

    private RelativeLayout ticketLayout;    //领取礼物的布局
    private TextView ticketTimeView;        //领取状态文字 需等待N天，可领取，已领取
    private ImageView giftView;             //礼物图标

    /**
     * Shared by initMenuItems, loadAd, applyAds, updateSignItem and refreshFeedbackUnread; index 0
     * is the sign slot and may hold the sign item, an ad item or the next local item.
     */
    private ArrayList<MineItemEntity> menuItems;    //菜单数据源
    private RecyclerView itemsView;             //菜单列表
    private RecyclerView.LayoutManager layoutManager;   //布局管理器 布局ui
    private MineItemListAdapter itemAdapter;    //列表  adapter

    /**
     * menuTitles, menuIcons and menuIds are parallel, so one index must describe the same entry in
     * all three; index 0 must be the sign entry because initMenuItems and updateSignItem treat it
     * that way.
     */
    private String[] menuTitles = {"签到", "钱包", "已购作品", "封印图", "皮肤", "我的投票", "帮助反馈", "首都网警", "作者中心", "设置"};//10个item定下来的
    private int[] menuIcons = {R.mipmap.icon_mine_sign, R.mipmap.icon_mine_wallet, R.mipmap.icon_mine_subscribe, R.mipmap.icon_mine_seal, R.mipmap
            .icon_mine_skin, R.mipmap.icon_mine_vote, R.mipmap.icon_mine_help, R.mipmap.icon_mine_police, R.mipmap.icon_mine_author, R.mipmap
            .icon_mine_setting};//10个item定下来的
    private int[] menuIds = {ITEM_SIGN, ITEM_WALLET, ITEM_SUBSCRIBE, ITEM_SEAL, ITEM_SKIN, ITEM_VOTE, ITEM_HELP, ITEM_POLICE, ITEM_AUTHOR,
            ITEM_SETTING};//10个item的id 为了item点击切换使用的

    /**
     * Seeded from AppConfig in onCreate and overwritten by applyAds from the ad with id 185;
     * updateSignItem adds or removes the sign item to match it.
     */
    private boolean signEnabled = true;//是否显示签到
    /**
     * Set when applyAds removes the sign item to put an ad item in its place; while signing is
     * disabled, updateSignItem then leaves slot 0 alone.
     */
    private boolean signItemRemoved = false;//签到item是否被广告替换

    private String signUrl = "";//签到url
    private List<AD> adList;//广告的集合   后台配置的
    /**
     * Filled by loadInviteAds keyed by ad id; it is cleared and refilled on each non-empty
     * response, so ads from an earlier response do not linger.
     */
    private SparseArray<AD> adsById = new SparseArray<>();//按id存放的广告

    private int avatarSize;//头像大小

    private UserEntity currentUser;         //当前用户
    private ObjectAnimator messageAnimator;//消息动画
    private ObjectAnimator giftAnimator;    //礼物图标动画
    /**
     * Set when a run event arrives before initViews has found messageView; initViews replays the
     * event and clears the flag.
     */
    private boolean pendingMessageAnim;     //view未创建时 待执行的消息动画
    /**
     * Guards the ticket layout's expand animation so it runs once per fragment instance, although
     * updateVoucher runs on every user refresh.
     */
    private boolean ticketAnimStarted;      //领取礼物布局的展开动画是否已执行

    /**
     * These flags make applyAds insert each item only the first time and replace it in place
     * afterwards, so repeated ad loads don't duplicate entries.
     */
    private boolean inviteItemAdded;        //邀请的item是否已添加
    private boolean cardItemAdded;          //卡片的item是否已添加

    private String unusedText;              //无用的
    /**
     * Kept so showVipDialog can skip building a second dialog while one is still showing.
     */
    private FreezeUserInfoDialog vipDialog; //vip冻结提示dialog

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here and the unregister in onDestroy span the whole fragment life, so
        // events can arrive before onCreateView or after onDestroyView; needShowMinePoint buffers
        // its event in pendingMessageAnim for the case where the view does not exist yet.
        EventBus.getDefault().register(this);//事件总线

        // 61 dp converted to pixels; loadFace requests the avatar image at this size.
        avatarSize = DensityUtils.dip2px(getActivity(), 61);//头像大小

        // Values cached from an earlier run; applyAds may change both once the ad response
        // arrives.
        signEnabled = AppConfig.getInstance().isSignShow();//是否签到
        signUrl = AppConfig.getInstance().getSignUrl();    //签到url

        // Built before any ad request so that ad entries are appended after the local ones.
        initMenuItems();                //初始化菜单
        // Type 53 appends entries to menuItems and hands them to the list once it exists, so it can
        // start before the view. Type 31 updates adView and therefore runs from onCreateView.
        loadAd(53);      //加载广告
    }

    /**
     * Copies the parallel arrays into menuItems; when signing is disabled index 0 is skipped, so
     * the list starts with the wallet entry and holds nine items instead of ten.
     */
    private void initMenuItems() {
        //初始化本地菜单
        menuItems = new ArrayList<>();

        for (int i = 0; i < menuTitles.length; i++) {
            //不显示签到时 跳过签到item
            if (signEnabled || i != 0) {
                MineItemEntity itemEntity = new MineItemEntity(menuTitles[i], menuIcons[i], menuIds[i]);
                menuItems.add(itemEntity);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across onDestroyView/onCreateView; onDestroyView detaches it
        // from its parent so it can be returned here again, because Android refuses to add a view
        // that still has a parent.
        if (rootView == null) {
            rootView = View.inflate(getActivity(), R.layout.fragment_mine_430, null);
        }
        // initViews runs on every call, so each view creation builds a fresh adapter over the same
        // menuItems list.
        initViews();            //初始化ui
        bindClickListeners();   //绑定点击事件
        // Needs the views found by initViews, because the callbacks it starts write into them.
        refreshAll();           //从服务器加载用户信息、消息数和广告
        // Started after bindClickListeners so that, on success, the listener it sets on adView
        // replaces the one set there.
        loadAd(31);   //头部广告图
        return rootView;
    }

    /**
     * One request path serves two ad slots: type 31 fills the header image from the first ad, and
     * any other type stores the list in adList and appends one menu item per ad.
     */
    private void loadAd(final int adType) {
        //通用广告请求 成功 setVisibility
        String adListUrl = ApiUrls.adLocatUrl(getActivity(), adType);
        ResponseLoaderFactory.createTaskLoader(getActivity(), adListUrl, AD.class).load(new GsonVolleyLoaderForList.ListLoadCallback<AD>() {
            @Override
            public void onSuccess(List<AD> ads) {
                // Callbacks can land after the activity is gone; returning early keeps them from
                // touching views in that case.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // An empty list leaves adView as it was for type 31 and adds nothing to the menu.
                if (!CommonUtil.isEmptyList(ads)) {
                    if (adType == 31) {//头部广告图
                        adView.setVisibility(View.VISIBLE);
                        // Only the first ad is used; its image is requested at the screen width.
                        final AD ad = ads.get(0);
                        String adImgUrl = ad.getCoverUrl();
                        U17ImageRequest request = new U17ImageRequest(adImgUrl, DensityUtils.getScreenWidth(AppConfig.getAppContext()), AppConfig.IMAGE_TYPE_AD);
                        DraweeController controller = ((ImageLoaderDraweeControllerBuilder) adView.getControllerBuilder().setImageRequest(request))
                                .setTapToRetryEnabled(false).setAutoPlayAnimations(true).build();
                        adView.setController(controller);
                        adView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                UrlRouter.routeAd(getActivity(), ad);//跳转广告图的routed
                            }
                        });
                    } else {//更新菜单列表广告数据
                        adList = ads;
                        for (int i = 0; i < ads.size(); i++) {
                            // Ids continue after the local ones: with ten local ids, the ads at
                            // positions 0 and 1 get 10 and 11, which onMenuItemClick sends to
                            // openAd1 and openAd2.
                            MineItemEntity entity = new MineItemEntity(ads.get(i).getTitle(), ads.get(i).getCover(), -1, menuIds.length + i);
                            menuItems.add(entity);
                        }
                        // Null when the ads arrive before onCreateView; initViews then builds the
                        // adapter from menuItems, which already holds them.
                        if (itemAdapter != null) {
                            itemAdapter.setItems(menuItems);
                        }
                    }
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // Only the header image is hidden on failure; a failed menu-ad request leaves the
                // grid as it is.
                if (adType == 31) {
                    adView.setVisibility(View.GONE);
                }
            }
        }, this);
    }


    /**
     * The listener set here on adView is replaced if loadAd(31) succeeds.
     */
    private void bindClickListeners() {
        messageView.setOnClickListener(this);       //跳转消息
        portraitView.setOnClickListener(this);      //跳转个人信息
        nameView.setOnClickListener(this);
        vipLayout.setOnClickListener(this);         //跳转vip
        coinLayout.setOnClickListener(this);        //跳转充值
        adView.setOnClickListener(this);
        giftView.setOnClickListener(this);
    }

    /**
     * Must run before bindClickListeners and before any refresh, since those dereference the
     * fields assigned here.
     */
    private void initViews() {
        portraitView = rootView.findViewById(R.id.iv_mine_portrait);//头像
        messageView = rootView.findViewById(R.id.iv_mine_message);//消息
        vipTypeView = rootView.findViewById(R.id.tv_mine_vip_type);//vip类型
        vipErrorView = rootView.findViewById(R.id.tv_mine_vip_error);//vip状态提示
        infoView = rootView.findViewById(R.id.tv_mine_info);        //签名
        vipDateView = rootView.findViewById(R.id.tv_mine_vip_date);//vip时间
        coinAmountView = rootView.findViewById(R.id.tv_mine_coin_amount);//余额
        adView = rootView.findViewById(R.id.iv_mine_ad);//广告
        nameView = rootView.findViewById(R.id.tv_mine_name);//昵称
        vipLayout = rootView.findViewById(R.id.rl_mine_vip);//vip布局
        coinLayout = rootView.findViewById(R.id.rl_mine_coin);//余额布局
        itemsView = rootView.findViewById(R.id.rv_mine_items);//列表

        vipStatusLayout = rootView.findViewById(R.id.rl_mine_vip_status);//vip的背景图
        portraitLayout = rootView.findViewById(R.id.rl_mine_portrait);//头像背景图

        ticketTimeView = rootView.findViewById(R.id.tv_get_ticket_time);//领取礼物时间
        giftView = rootView.findViewById(R.id.iv_get_gift);//礼物

        ticketLayout = rootView.findViewById(R.id.v_get_ticket);//领取礼物时间的布局
        vipAboveView = rootView.findViewById(R.id.iv_vip_above);//vip徽章上面的动画
        // Replays a message animation that was requested while the view did not exist.
        if (pendingMessageAnim) {
            needShowMinePoint(new MessageAnimationEvent(true));
            pendingMessageAnim = false;
        }

        itemAdapter = new MineItemListAdapter(getActivity(), menuItems, new MineItemListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                onMenuItemClick(position);
            }
        });
        itemsView.setAdapter(itemAdapter);//设置adapter
        // Three columns, so ten local items fill four rows with one item in the last.
        layoutManager = new GridLayoutManager(getActivity(), 3);//设置列数
        itemsView.setLayoutManager(layoutManager);//设置布局
        // The grid then scrolls with its container instead of on its own.
        itemsView.setNestedScrollingEnabled(false);//禁用嵌套滚动
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void needShowMinePoint(MessageAnimationEvent animationEvent) {
        if (animationEvent.isRun()) {
            if (messageView == null) {
                pendingMessageAnim = true;
                return;
            }

            if (messageAnimator == null) {
                // Keyframes 0, -10, 0, 10, 0 pixels on translationY move the icon up, back, down
                // and back in each 1000 ms cycle; a repeat count of -1 is infinite.
                messageAnimator = ObjectAnimator.ofFloat(messageView, "translationY", 0, -10, 0, 10, 0);
                messageAnimator.setDuration(1000);
                messageAnimator.setRepeatCount(-1);
                messageAnimator.setInterpolator(new LinearInterpolator());
            }
            // The isStarted check keeps a second true event from restarting a cycle that is
            // already running.
            if (!messageAnimator.isStarted()) {
                messageAnimator.start();
            }
        } else {
            //停止消息动画
            if (messageAnimator != null && messageAnimator.isRunning()) {
                messageAnimator.cancel();
            }
        }
    }

    //刷新用户信息
    private void refreshUserInfo() {
        // Reads the cached user, not the server; callers that fetch new data store it through
        // UserManager first. It is called from onResume, so the views must exist by then.
        currentUser = UserManager.getCurrentUser();
        // Runs for logged-out and logged-in users alike and reads currentUser, so the assignment
        // above must come first.
        updateVoucher();//刷新用户的礼物信息
        if (currentUser == null) {  //未登录
            nameView.setText("主人，戳我登录");
            infoView.setVisibility(View.GONE);//签名
            VdsAgent.onSetViewVisibility(infoView, View.GONE);
            vipStatusLayout.setVisibility(View.GONE);//vip徽章
            VdsAgent.onSetViewVisibility(vipStatusLayout, View.GONE);
            vipDateView.setText("－－－");//vip到期
            coinAmountView.setText("－－－");//余额

            DraweeController portraitController = ((ImageLoaderDraweeControllerBuilder) portraitView.getControllerBuilder().setTapToRetryEnabled
                    (false)).setAutoPlayAnimations(true).setUri(Uri.parse("res:///" + R.mipmap.user_default_header)).build();
            portraitView.setController(portraitController);
            portraitLayout.setBackgroundResource(R.drawable.shape_vip_head_face_bg_normal);//头像背景
        } else {//已经登录的
            nameView.setText(currentUser.getNickname());//修改昵称
            infoView.setVisibility(View.VISIBLE);//签名
            VdsAgent.onSetViewVisibility(infoView, View.VISIBLE);
            infoView.setText(currentUser.getShort_description());//签名
            vipStatusLayout.setVisibility(View.VISIBLE);//vip显示装态
            VdsAgent.onSetViewVisibility(vipStatusLayout, View.VISIBLE);
            // Reads currentUser, which must already be set above.
            updateVipState();//更新vip装态
            String string = "余额" + currentUser.getCoin();//余额
            coinAmountView.setText(string);
            loadFace();//加载头像
        }
    }

    //礼物状态信息
    private void updateVoucher() {
        //获得礼物 并且ui展示
        if (currentUser != null) {
            // A server voucher decides the ticket state; without a voucher, or without a user,
            // updateTicketByDay applies the Saturday rule instead.
            if (currentUser.voucher != null) {
                updateTicketState(currentUser.voucher.whetherReceive, currentUser.voucher.voucherDay);
            } else {
                updateTicketByDay();//按星期计算
            }
        } else {
            updateTicketByDay();
        }
        //展开动画只执行一次
        if (ticketAnimStarted) {
            return;
        } else {
            ticketAnimStarted = true;
        }

        // Posted so it runs after layout, when ticketLayout.getHeight() holds the measured height;
        // the animator then grows the layout's height from 0 to that value over 200 ms.
        ticketLayout.post(new Runnable() {
            @Override
            public void run() {
                ValueAnimator animator = ValueAnimator.ofInt(0, ticketLayout.getHeight());//展开到布局高度
                animator.setDuration(200);//动画200毫秒时间
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The height is written into the layout params each frame, and
                        // requestLayout makes the new height take effect.
                        int value = (int) animation.getAnimatedValue();
                        ticketLayout.getLayoutParams().height = value;
                        ticketLayout.requestLayout();
                    }
                });
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        //未显示过引导时 展示引导
                        boolean isShowMineGide = AppConfig.getInstance().isMineGuideShown();
                        // The guide is shown only once, because markMineGuideShown below persists
                        // the flag.
                        if (!isShowMineGide) {
                            // Waits through grid layouts until more than four children exist, so
                            // the guide appears over a populated grid; the listener removes itself
                            // at that point and runs on every layout pass until then.
                            itemsView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    if (getActivity() == null || getActivity().isFinishing()) {
                                        return;
                                    }
                                    if (!isAdded()) {
                                        return;
                                    }

                                    if (layoutManager != null && layoutManager.getChildCount() > 4) {
                                        itemsView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                        Rect rect = new Rect();
                                        // The guide highlights the VIP layout, using its visible
                                        // rectangle on screen.
                                        vipLayout.getGlobalVisibleRect(rect);
                                        // When the status bar is not translucent, its height is
                                        // taken off the rectangle's top before the rectangle
                                        // reaches MineGuideView.
                                        if (DeviceUtils3.isTranslucentStatusBar()) {
                                        } else {
                                            //减去状态栏高度
                                            rect.top = rect.top - DensityUtils.getStatusBarHeight(AppConfig.getAppContext());
                                        }

                                        // The guide is added full size to MainActivity's content
                                        // view, so the host must be a MainActivity; tapping the
                                        // guide removes it again.
                                        final MineGuideView mineGuideView = new MineGuideView(getActivity(), rect);
                                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                                                .LayoutParams.MATCH_PARENT);
                                        ((MainActivity) getActivity()).getContentView().addView(mineGuideView, layoutParams);
                                        AppConfig.getInstance().markMineGuideShown();
                                        mineGuideView.setOnGuideClickListener(new BaseGuideView.GuideClickListener() {
                                            @Override
                                            public void onGuideClick() {
                                                ((MainActivity) getActivity()).getContentView().removeView(mineGuideView);
                                            }
                                        });

                                    }

                                }
                            });

                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animator.start();
            }
        });
    }

    private void updateTicketByDay() {
        Calendar calendar = Calendar.getInstance();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);//当前星期
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, and only Saturday shows the gift as
        // claimable.
        if (dayOfWeek == Calendar.SATURDAY) {//周六可领取
            ticketTimeView.setText("可领取");//领取状态
            giftView.setImageResource(R.mipmap.icon_read_ticket_gift);//礼物
        } else {
            // The wait is 7 minus today: Wednesday is 4 and gives "需等待3天", while Sunday gives 6
            // days.
            ticketTimeView.setText("需等待" + (7 - dayOfWeek) + "天");//领取状态
            giftView.setImageResource(R.mipmap.icon_not_start_get_ticket);//礼物
        }
    }

    /**
     * Maps the server's whetherReceive to the icon, label, clickability and shake animation; day
     * is shown only in the waiting states, and values outside 0 to 4 leave the views as they were.
     */
    private void updateTicketState(int state, int day) {
        //更改服务下发下来的状态
        switch (state) {//0、1 未开始，2、4 可领取，3 已领取
            case 0:
                giftView.setImageResource(R.mipmap.icon_not_start_get_ticket);//礼物
                giftView.setClickable(true);                //礼物点击
                ticketTimeView.setText("需等待" + day + "天");      //领取状态
                stopGiftAnimation();
                break;
            case 1:
                giftView.setImageResource(R.mipmap.icon_not_start_get_ticket);//礼物
                giftView.setClickable(true);                //礼物点击
                ticketTimeView.setText("需等待" + day + "天");      //领取状态
                stopGiftAnimation();
                break;
            case 2:
                giftView.setImageResource(R.mipmap.icon_read_ticket_gift);
                giftView.setClickable(true);
                ticketTimeView.setText("可领取");
                startGiftAnimation();
                break;
            case 3:
                giftView.setImageResource(R.mipmap.icon_get_ticket_finish);
                // Once claimed, the icon stops taking clicks, so the gift branch in onClick is not
                // reached from it.
                giftView.setClickable(false);
                ticketTimeView.setText("已领取");
                stopGiftAnimation();
                break;
            case 4:
                giftView.setImageResource(R.mipmap.icon_read_ticket_gift);
                giftView.setClickable(true);
                ticketTimeView.setText("可领取");
                startGiftAnimation();
                break;
        }
    }

    /**
     * Only a running animator is cancelled; if none was ever created there is nothing to stop.
     */
    private void stopGiftAnimation() {
        if (giftAnimator != null && giftAnimator.isRunning()) {
            giftAnimator.cancel();
        }
    }

    private void startGiftAnimation() {
        if (giftAnimator == null) {
            //礼物图标左右摇摆
            giftAnimator = ObjectAnimator.ofFloat(giftView, "rotation", 0, 0, 0, 0, 0, -20, 0, 20, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
            giftAnimator.setRepeatCount(ValueAnimator.INFINITE);
            giftAnimator.setDuration(2000);
        }
        // Returns while running so repeated refreshes don't restart the wobble mid-swing.
        if (giftAnimator.isRunning()) {
            return;
        }
        giftAnimator.start();
    }

    /**
     * groupUser chooses the date text, the badge error text and the avatar ring: 1 is a VIP with
     * an end date, 2 is frozen, 99 is expired, and any other value is not opened.
     */
    private void updateVipState() {
        //用户状态
        int groupUser = currentUser.getGroupUser();
        //vip类型
        int vip_subscribe = currentUser.getVipStatus();
        switch (groupUser) {
            case 1://vip用户
                updateVipBadge(vip_subscribe, null);
                // getVipEndDateText can return an empty string, in which case only the "到期" suffix
                // is shown.
                String endDate = getVipEndDateText() + "到期";
                vipDateView.setText(endDate);
                portraitLayout.setBackgroundResource(R.drawable.shape_vip_head_face_bg_light);
                break;
            case 2://冻结
                vipDateView.setText("已冻结");
                updateVipBadge(vip_subscribe, "已冻结");
                portraitLayout.setBackgroundResource(R.drawable.shape_vip_head_face_bg_normal);
                break;
            case 99://过期
                vipDateView.setText("已过期");
                updateVipBadge(vip_subscribe, "已过期");
                portraitLayout.setBackgroundResource(R.drawable.shape_vip_head_face_bg_normal);
                break;
            default:
                vipDateView.setText("未开通");
                updateVipBadge(vip_subscribe, "未开通");
                portraitLayout.setBackgroundResource(R.drawable.shape_vip_head_face_bg_normal);
                break;
        }
    }

    /**
     * A non-empty errorText is shown in place of the type tag, with the non-VIP style, and the
     * method stops there. Otherwise vip_subscribe picks the tag (1 体验, 2 月, 4 冻结, 5 年, any other
     * value 月), and a positive sign type overrides whichever tag was picked with 续.
     */
    private void updateVipBadge(int vip_subscribe, String errorText) {
        String tag = "";
        if (!TextUtils.isEmpty(errorText)) {
            //影响两个布局
            setVipStyle(false);
            vipErrorView.setVisibility(View.VISIBLE);//文本信息
            VdsAgent.onSetViewVisibility(vipErrorView, View.VISIBLE);
            vipErrorView.setText(errorText);

            vipTypeView.setVisibility(View.GONE);//文本信息
            VdsAgent.onSetViewVisibility(vipTypeView, View.GONE);
            return;
        }
        switch (vip_subscribe) {
            case 1:
                tag = "体验";
                setVipStyle(true);
                break;
            case 2:
                tag = "月";
                setVipStyle(true);
                break;
            case 4:
                tag = "冻结";
                // Status 4 still shows its tag but uses the non-VIP badge style.
                setVipStyle(false);
                break;
            case 5:
                tag = "年";
                setVipStyle(true);
                break;
            default:
                tag = "月";
                setVipStyle(true);
                break;
        }
        if (currentUser.getSignType() > 0) {
            tag = "续";
        }
        vipTypeView.setVisibility(View.VISIBLE);//修改徽章布局信息
        VdsAgent.onSetViewVisibility(vipTypeView, View.VISIBLE);
        vipErrorView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(vipErrorView, View.GONE);
        vipTypeView.setText(tag);
    }


    /**
     * The VIP style uses a 44 dp badge with a background chosen by level and plays the animation
     * over the badge; the other style uses 54 dp, a plain background and hides the view above the
     * badge.
     */
    private void setVipStyle(boolean isVip) {
        if (isVip) {
            ViewGroup.LayoutParams layoutParams = vipStatusLayout.getLayoutParams();
            layoutParams.width = DensityUtils.dip2px(getActivity(), 44);//set VipLayout
            vipStatusLayout.setLayoutParams(layoutParams);

            int vipLevel = currentUser.getVip_level();//按vip等级取徽章背景
            // The resource name is built from the level, e.g. level 3 looks up the mipmap
            // icon_vip_level3; getIdentifier returns 0 when no such resource exists, and
            // setBackgroundResource(0) clears the background.
            String vipStatusBg = "icon_vip_level" + vipLevel;
            Resources res = getResources();
            int status = res.getIdentifier(vipStatusBg, "mipmap", getContext().getPackageName());
            vipStatusLayout.setBackgroundResource(status);
            AnimationHelper.playVipAnimation(getActivity(), vipAboveView);//playImageAnim
        } else {
            ViewGroup.LayoutParams layoutParams = vipStatusLayout.getLayoutParams();
            layoutParams.width = DensityUtils.dip2px(getActivity(), 54);//set VipLayout
            vipStatusLayout.setLayoutParams(layoutParams);
            vipStatusLayout.setBackgroundResource(R.mipmap.bg_mine_vip_status);//unvip
            vipAboveView.setVisibility(View.GONE);
        }
    }

    private String getVipEndDateText() {
        //vip过期时间
        long timeStamp = currentUser.getVipEndTime() * 1000L;
        if (timeStamp <= 0) {
            return "";
        }
        return CommonUtil.addDaysFormatted(timeStamp, 0);//时间格式化
    }

    private void loadFace() {
        // With no face URL, the avatar keeps whatever controller it already has; otherwise a
        // circle-cropped image is requested at avatarSize.
        if (!TextUtils.isEmpty(currentUser.getFace())) {
            U17ImageRequest r = new U17ImageRequest(currentUser.getFace(), avatarSize, AppConfig.IMAGE_TYPE_FACE);
            r.setCircle(true);
            DraweeController controller = ((ImageLoaderDraweeControllerBuilder) portraitView.getControllerBuilder().setImageRequest(r))
                    .setTapToRetryEnabled(false).setAutoPlayAnimations(true).build();
            portraitView.setController(controller);
        }
    }


    /**
     * Matches the value reported by the adapter's click callback against the item-id constants; a
     * value that matches none does nothing.
     */
    private void onMenuItemClick(int index) {
        switch (index) {
            case ITEM_SIGN://签到
                signIn();
                break;
            case ITEM_WALLET://我的钱包
                openWallet();
                break;
            case ITEM_SUBSCRIBE://已购作品
                openSubscribe();
                break;
            case ITEM_SEAL://封印图
                openSeal();
                break;
            case ITEM_SKIN://设置皮肤
                openSkin();
                break;
            case ITEM_VOTE://我的投票
                openVote();
                break;
            case ITEM_HELP://帮助与反馈
                openHelp();
                break;
            case ITEM_POLICE://首都网警
                openPolice();
                break;
            case ITEM_AUTHOR://作者中心
                openBookCommon();
                break;
            case ITEM_SETTING://设置 item
                openSetting();
                break;
            case ITEM_AD_BASE://菜单广告
                openAd1();
                break;
            case ITEM_AD_SECOND:
                openAd2();
                break;
            case AD_INVITE_ID:
                // The invite, card and extra items route to ads fetched again from adsById by
                // fixed ad id, not by position in the list.
                AD ad = adsById.get(2804);
                UrlRouter.routeAd(getActivity(), ad);
                break;
            case AD_CARD_ID:
                AD ad1 = adsById.get(2805);
                UrlRouter.routeAd(getActivity(), ad1);
                break;
            case AD_EXTRA_ID:
                AD ad2 = adsById.get(185);
                UrlRouter.routeAd(getActivity(), ad2);
                break;
        }
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.iv_mine_message:
                openMessage();
                break;
            case R.id.iv_mine_portrait:
                openUserInfo();
                break;
            case R.id.tv_mine_name:
                openName();
                break;
            case R.id.rl_mine_vip:
                openVip();
                break;
            case R.id.rl_mine_coin:
                openCoin();
                break;
            case R.id.iv_get_gift:
                // Gift taps: logged-out users go to login; with a voucher, state 0 or 4 opens
                // NoTicketDialog, 2 claims it, 1 shows the wait as a toast and 3 does nothing;
                // without a voucher the tap has no effect.
                if (currentUser == null) {
                    LoginActivity.startLogin(this);
                    return;
                }
                if (currentUser != null && currentUser.voucher != null) {
                    int status = currentUser.voucher.whetherReceive;
                    if (status == 4 || status==0) {
                        new NoTicketDialog(getContext()).show();
                        return;
                    } else if (status == 2) {
                        receiveVoucher();
                    } else if (status == 1) {
                        showToast("需等待" + currentUser.voucher.voucherDay + "天");
                    }
                    return;
                }
                break;
        }
    }

    private void receiveVoucher() {
        String url = ApiUrls.getVoucherGiftUrl(getContext());
        ResponseLoaderFactory.createLoader(getContext(), url, VoucherGiftData.class).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<VoucherGiftData>() {
            @Override
            public void onSuccess(VoucherGiftData data) {
                if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                    return;
                }
                if (currentUser != null && currentUser.voucher != null) {
                    // The cached voucher is marked 3 so later refreshUserInfo calls keep showing
                    // it as claimed without a new fetch.
                    currentUser.voucher.whetherReceive = 3;
                }
                updateTicketState(3, 0);
                //领取成功的弹出框
                new TicketSuccessDialog(getContext()).show();
            }

            @Override
            public void onError(int errorCode, String message) {
                // A failed claim only shows the server's message; the ticket state is left
                // unchanged.
                showToast(message);
            }
        }, this);
    }

    private void openAd2() {
        // openAd2 and openAd1 route by position in adList, which holds the last loadAd(53)
        // response; the size checks make taps before any response do nothing.
        if (adList != null && adList.size() > 1) {
            UrlRouter.routeAd(getActivity(), adList.get(1));
        }
    }

    private void openAd1() {
        if (adList != null && adList.size() > 0) {
            UrlRouter.routeAd(getActivity(), adList.get(0));
        }
    }

    private void openVote() {
        // Login gates differ: most open methods check the cached user, openSeal and openMessage
        // check only the login key, and signIn checks both.
        if (UserManager.getCurrentUser() == null) {
            LoginActivity.startLogin(this);
        } else {
            MineSecondActivity.startMineSecondActivity(getActivity(), MyVoteFragment.class.getName());
        }
    }

    private void openSetting() {
        SettingActivity.start(getActivity());
    }

    private void openBookCommon() {
        if (UserManager.getCurrentUser() == null) {
            LoginActivity.startLogin(this);
        } else {
            //作者中心
            BookCommonActivity.startWithTarget(getActivity(), 6, null);
        }
    }

    private void openPolice() {
        U17HtmlActivity.startWithToolbar(getActivity(), ApiUrls.getWangjingUrl(), "首都网警");
    }

    private void openHelp() {
        // Puts the stored feedback unread count, which refreshFeedbackUnread sets, into the help
        // URL.
        U17HtmlActivity.startWithToolbar(getActivity(), ApiUrls.getMoreProblemUrl(AppConfig.feedbackUnreadCount,
                AppConfig.getVersionCode(getContext())), "帮助中心");
    }

    private void openSkin() {
        if (UserManager.getCurrentUser() == null) {
            LoginActivity.startLogin(this);
        } else {
            SkinManagerActivity.start(getContext());
        }
    }

    private void openWallet() {
        if (UserManager.getCurrentUser() == null) {
            LoginActivity.startLogin(this);
        } else {
            Bundle args = new Bundle();
            // Wallet arguments come from the ads with ids 828 and 4085 when loadInviteAds has
            // them; a missing ad just leaves its keys out of the bundle.
            AD walletAd = adsById.get(828);
            if (walletAd != null) {
                args.putString(WalletFragment.KEY_YAOGUO_URL, walletAd.getExtUrl());//跳转链接
                args.putString(WalletFragment.KEY_YAOGUO_INFO, walletAd.getContent());//描述
                args.putString(WalletFragment.KEY_YAOGUO_TITLE, walletAd.getTitle());
            }
            AD rightAd = adsById.get(4085);
            if (rightAd != null) {
                args.putString(WalletFragment.KEY_INTEGRAL_URL, rightAd.getExtUrl());
                args.putString(WalletFragment.KEY_INTEGRAL_INFO, rightAd.getContent());
            }
            MineSecondActivity.startMineSecondActivity(getContext(), WalletFragment.class.getName(), args);
        }

    }

    private void openSeal() {
        if (TextUtils.isEmpty(UserManager.getLoginKey())) {
            LoginActivity.startLogin(this);
        } else {
            SealImageActivity.startFrom(getActivity(), fromPage);
        }
    }

    private void openSubscribe() {
        if (UserManager.getCurrentUser() == null) {
            LoginActivity.startLogin(this);
        } else {
            MineSecondActivity.startMineSecondActivity(getContext(), SubscribeFragment.class.getName());
        }
    }

    private void openVip() {
        if (UserManager.getCurrentUser() == null) {
            LoginActivity.startLogin(this);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("ui_tag", 0);
            bundle.putString("from", fromPage);
            BasePayActivity.startPayWithBundle(getContext(), bundle);
        }
    }

    private void openCoin() {
        if (UserManager.getCurrentUser() == null) {
            LoginActivity.startLogin(this);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("ui_tag", 3);
            bundle.putString("from", fromPage);
            BasePayActivity.startPayWithBundle(getContext(), bundle);
        }
    }

    private void signIn() {
        // The sign page opens only when signing is enabled and a URL exists; the click flag is
        // stored before the page opens, and REQUEST_SIGN brings the result back to
        // onActivityResult.
        if (UserManager.getCurrentUser() == null || TextUtils.isEmpty(UserManager.getLoginKey())) {
            LoginActivity.startLogin(this);
        } else {
            if (signEnabled && !TextUtils.isEmpty(signUrl)) {
                AppConfig.getInstance().setSignClicked(true);
                U17HtmlActivity.startForResultFromFragment(this, "签到", signUrl, REQUEST_SIGN);
            }
        }
    }

    private void openName() {
        // For a logged-in user a tap on the name does nothing.
        if (UserManager.getCurrentUser() == null) {
            LoginActivity.startLogin(this);
        }
    }

    private void openUserInfo() {
        // Uses the fragment's currentUser snapshot rather than asking UserManager again.
        if (currentUser == null) {
            LoginActivity.startLogin(this);
        } else {
            MineSecondActivity.startMineSecondActivity(getActivity(), UserInformationFragment.class.getName());
        }
    }

    private void openMessage() {
        if (TextUtils.isEmpty(UserManager.getLoginKey())) {
            LoginActivity.startLogin(this);
        } else {
            //消息页
            MineSecondActivity.startMineSecondActivity(getContext(), MessageAndCouponFragment.class.getName());
        }
    }

    /**
     * Logs in again with the stored session and needs both a login key and a cached user, or no
     * request is made. On success it stores the last-read record, the new session key and the
     * user, then refreshes the header and feedback badge and resets the comic preload manager; an
     * exception in any of these steps skips the rest and is ignored.
     */
    private void refreshUserFromServer() {

        if (TextUtils.isEmpty(UserManager.getLoginKey())) {
            return;
        }
        if (UserManager.getCurrentUser() == null) {
            return;
        }
        String url = ApiUrls.getAutoLoginUrl(getContext());
        ResponseLoaderFactory.createLoader(getContext(), url, UserReturnData.class).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<UserReturnData>() {
            @Override
            public void onSuccess(UserReturnData data) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (data == null) {
                    return;
                }
                final UserEntity user = data.getUser();
                if (user != null) {
                    try {
                        UserLastRead userLastRead = data.userLastRead;
                        if (userLastRead != null) {
                            AppConfig.setUserLastRead(userLastRead);
                        } else {
                            AppConfig.setUserLastRead(null);
                        }
                        UserManager.setLoginKey(data.getSesionkey());
                        UserManager.login(user, true);
                        refreshUserInfo();

                        refreshFeedbackUnread();//更新菜单(反馈帮助)
                        U17App.getInstance().getComicPreLoadManager().reset();

                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
                    return;
                }

                // An expired login, a not-found response or an invalid login all log the user out;
                // other errors keep the cached user.
                if (errorCode == ERROR_LOGIN_EXPIRED || errorCode == ERROR_NOT_FOUND)
                {
                    //更新为未登录状态
                    U17App.getInstance().logout();
                } else if (errorCode == ERROR_LOGIN_INVALID)
                {
                    U17App.getInstance().logout();
                }
            }
        }, this);
    }

    private void refreshFeedbackUnread() {
        // The unread-count callback is handed to the UI thread with runOnUiThread, and the
        // activity is checked again there before the menu is touched.
        FeedbackAPI.getFeedbackUnreadCount(new IUnreadCountCallback() {
            @Override
            public void onSuccess(final int unreadCount) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        AppConfig.feedbackUnreadCount = unreadCount;
                        // Scans every item and updates each one whose id is ITEM_HELP, setting or
                        // clearing its dot; a positive count also posts MinePointShowEvent.
                        for (int i = menuItems.size() - 1; i >= 0; i--) {
                            MineItemEntity mineItemEntity = menuItems.get(i);
                            if (mineItemEntity.getId() == ITEM_HELP) {
                                if (unreadCount > 0) {
                                    EventBus.getDefault().post(new MinePointShowEvent());
                                    mineItemEntity.setHasPoint(true);
                                    itemAdapter.setItems(menuItems);
                                } else {
                                    mineItemEntity.setHasPoint(false);
                                    itemAdapter.setItems(menuItems);
                                }
                            }
                        }
                    }
                });

            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }

    /**
     * Public so other code can trigger a reload; it needs both a login key and a cached user, or
     * no request is made.
     */
    public void refreshMessageCount() {
        if (TextUtils.isEmpty(UserManager.getLoginKey())) {
            return;
        }

        if (UserManager.getCurrentUser() == null) {
            return;
        }

        String url = ApiUrls.userMessageCountUrl(getContext());
        ResponseLoaderFactory.createLoader(getContext(), url, UserMessageCountReturnData.class)
                .load(new GsonVolleyLoaderForObject.ObjectLoadCallback<UserMessageCountReturnData>() {
            @Override
            public void onSuccess(UserMessageCountReturnData countData) {
                if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                    return;
                }

                if (countData == null) {
                    return;
                }

                if (UserManager.getCurrentUser() == null) {
                    return;
                }

                // The cached user is read again because it can change while the request is in
                // flight.
                currentUser = UserManager.getCurrentUser();

                // Each unread count is the server total minus the locally seen count, floored at
                // 0: 5 server messages with 7 seen gives -2, which is stored as 0.
                long messageCount = countData.getMessageCount() - countData.getLocalMessageCount();//消息
                long noticeCount = countData.getNoticeCount() - countData.getLocalNotificationCount();//通知
                long activeCountIng = countData.getActiveCount() - countData.getLocalActiveCount();//活动更新
                if (messageCount < 0) {
                    messageCount = 0;
                }
                if (noticeCount < 0) {
                    noticeCount = 0;
                }
                if (activeCountIng < 0) {
                    activeCountIng = 0;
                }
                //存储未读数
                AppConfig.getInstance().setActiveCount(activeCountIng);
                AppConfig.getInstance().setMessageCount(messageCount);
                AppConfig.getInstance().setNoticeCount(noticeCount);
                AppConfig.getInstance().setUnreadCommentCount(countData.getUnreadCommentCount());
                AppConfig.getInstance().setPraiseCount(countData.getPraiseCount());

                refreshUserInfo();//刷新用户信息
                // The sum of the five counts decides the event: any positive sum posts true and
                // starts the bounce in needShowMinePoint, and a sum of 0 posts false and cancels
                // it.
                EventBus.getDefault().post(new MessageAnimationEvent(messageCount + noticeCount + countData.getPraiseCount() + countData.getUnreadCommentCount() +
                        activeCountIng > 0));//消息那个icon
            }

            @Override
            public void onError(int i, String s) {

            }
        }, "getUserMessageCount", false);

    }


    /**
     * Requests ad position 12 and indexes the response by ad id for applyAds; on error applyAds
     * still runs with the map left from before, so the menu and sign state are reconciled anyway.
     */
    private void loadInviteAds() {
        String url = ApiUrls.adLocatUrl(getContext(), 12);
        ResponseLoaderFactory.createTaskLoader(getContext(), url, AD.class).load(new GsonVolleyLoaderForList.ListLoadCallback<AD>() {
            @Override
            public void onSuccess(List<AD> list) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                if (!CommonUtil.isEmptyList(list)) {

                    adsById.clear();
                    for (AD ad : list) {
                        adsById.put(ad.getId(), ad);
                    }
                    applyAds();
                }
            }

            @Override
            public void onError(int i, String s) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                applyAds();
            }
        }, this);
    }

    /**
     * Rebuilds the ad-driven menu entries from adsById; every edit is made to menuItems in place,
     * and one setItems at the end pushes them to the grid.
     */
    private void applyAds() {
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }

        // With no ads, the current list is pushed unchanged and the sign settings are left as they
        // are.
        if (CommonUtil.isEmptySparseArray(adsById)) {
            itemAdapter.setItems(menuItems);//更新列表
            return;
        }

        // The first item's name is read before the invite and card items are inserted; the
        // check-in branch compares it with the ad title so an ad item already in slot 0 isn't
        // added twice.
        final String item1Name = menuItems.get(0).getName();
        AD inviteAd = adsById.get(2804);
        //邀请
        if (inviteAd != null) {
            MineItemEntity inviteItem = new MineItemEntity(inviteAd.getTitle(), R.mipmap.icon_mine_invite, AD_INVITE_ID);
            if (!inviteItemAdded) {
                inviteItemAdded = true;
                // The invite item goes at index 4, which with the sign item present is just before
                // the skin entry; the card then goes at 4, or at 5 after the invite item.
                menuItems.add(4, inviteItem);
            } else {
                menuItems.set(indexOfItemId(AD_INVITE_ID), inviteItem);
            }

        }

        //卡片
        AD cardAd = adsById.get(2805);
        if (cardAd != null) {
            MineItemEntity cardEntity = new MineItemEntity(cardAd.getTitle(), R.mipmap.icon_mine_card, AD_CARD_ID);
            String isEncode = cardAd.isEncode();

            // When the card ad has no encode flag and a non-empty map list, an "encode" entry is
            // appended to that list, changing the ad object itself.
            if (TextUtils.isEmpty(isEncode)) {
                List<U17Map> mapList = cardAd.getMapList();
                if (!CommonUtil.isEmptyList(mapList)) {
                    U17Map map = new U17Map();
                    map.setKey("encode");
                    map.setVal("flase");
                    mapList.add(map);
                }
            }

            if (!cardItemAdded) {
                cardItemAdded = true;
                if (inviteAd == null) {
                    menuItems.add(4, cardEntity);
                } else {
                    menuItems.add(5, cardEntity);
                }

            } else {
                menuItems.set(indexOfItemId(AD_CARD_ID), cardEntity);
            }
        }


        //vip入口
        AD mine_vip_entry = adsById.get(969);
        // Stores 1 when the ad with id 969 is present and 0 otherwise.
        AppConfig.getInstance().setVipEntryShow(mine_vip_entry != null ? 1 : 0);


        AD checkInAd = adsById.get(185);
        if (checkInAd != null) {
            //后台配置的签到位置
            if (checkInAd.getTitle().equals("签到")) {
                List<U17Map> mapList = checkInAd.getMapList();
                if (!CommonUtil.isEmptyList(mapList)) {
                    int size = mapList.size();
                    for (int i = 0; i < size; i++) {
                        U17Map u17Map = mapList.get(i);
                        if ("url".equals(u17Map.getKey())) {
                            signUrl = u17Map.getVal();
                            break;
                        }
                    }
                }

                AppConfig.getInstance().setSignShow(true);//后台配置需要签到了 存储点
                signEnabled = true;//签到状态
                if (!TextUtils.isEmpty(signUrl)) {
                    AppConfig.getInstance().setSignUrl(signUrl);//存储签到url
                }

            } else {
                //不是签到时 用广告item替换签到item
                if (item1Name != null && !TextUtils.isEmpty(item1Name)) {
                    // Any other title switches signing off, persists that, and puts an ad item
                    // with id AD_EXTRA_ID in slot 0, unless slot 0 already carries that title.
                    if (!item1Name.equals(checkInAd.getTitle())) {
                        AppConfig.getInstance().setSignShow(false);
                        signEnabled = false;
                        MineItemEntity signAd = new MineItemEntity(checkInAd.getTitle(), checkInAd.getCover(), -1, AD_EXTRA_ID);
                        // Only the sign item is removed; if slot 0 holds something else, the ad
                        // item is inserted ahead of it.
                        if (menuItems.get(0).getId() == menuIds[0]) {
                            signItemRemoved = true;
                            menuItems.remove(0);
                        }
                        menuItems.add(0, signAd);
                    }
                }

            }

        } else {
            // Without a check-in ad, signing is disabled and persisted.
            AppConfig.getInstance().setSignShow(false);
            signEnabled = false;
        }
        // Reconciles slot 0 with signEnabled before the final push.
        updateSignItem();
        itemAdapter.setItems(menuItems);
    }

    /**
     * Linear scan by id that returns -1 when no item has it.
     */
    private int indexOfItemId(int id) {
        for (int i = 0; i < menuItems.size(); i++) {
            if (menuItems.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }


    /**
     * When signing is enabled and slot 0 is not the sign item, the sign item is put back at the
     * front. When disabled, a sign item in slot 0 is removed unless signItemRemoved shows an ad
     * already took its place.
     */
    private void updateSignItem() {
        if (signEnabled) {
            if (menuItems.get(0).getId() != menuIds[0]) {
                menuItems.add(0, new MineItemEntity(menuTitles[0], menuIcons[0], menuIds[0]));
                itemAdapter.setItems(menuItems);//更新到列表去
            }
        } else if (!signItemRemoved) {
            if (menuItems.get(0).getId() == menuIds[0]) {
                signItemRemoved = false;
                menuItems.remove(0);
                itemAdapter.setItems(menuItems);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful sign page marks the cached user as signed on the client and tracks an
        // event; request 297 returning OK reloads the user from the server.
        if (requestCode == REQUEST_SIGN && resultCode == Activity.RESULT_OK) {
            TrackUtil.trackEvent("app_qiandao");
            if (currentUser != null) {
                currentUser.setClient_sign(1);
            }
        } else if (requestCode == 297 && resultCode == Activity.RESULT_OK) {
            refreshUserFromServer();
        }
    }


    /**
     * Starts three independent requests whose callbacks update the views as each one arrives, in
     * no fixed order.
     */
    public void refreshAll() {
        refreshUserFromServer();//刷新用户信息
        refreshMessageCount();
        loadInviteAds();
    }

    @Override
    public void onFragmentVisible() {
        // The feedback badge is refreshed each time the fragment becomes visible.
        super.onFragmentVisible();
        refreshFeedbackUnread();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUserData(RefreshUserData refreshUserData) {
        refreshUserFromServer();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cancelSignrefreshUserData(RefreshUserDataEvent refreshUserDataEvent) {
        refreshUserFromServer();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUserMessage(ReservedConfig cupboardEventMessage) {
        refreshMessageCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipdisableTip(VipDisableTipEvent event) {
        // Asks the server for the frozen day count and shows the dialog with it; a null result
        // shows nothing, and an error shows the dialog without a day count.
        String url = ApiUrls.getFrozenDayUrl(getContext());
        ResponseLoaderFactory.createLoader(getContext(), url, FrozenDayData.class).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<FrozenDayData>() {
            @Override
            public void onSuccess(FrozenDayData data) {
                if (data == null) {
                    return;
                }
                showVipDialog(data.getDay());
            }

            @Override
            public void onError(int errorCode, String message) {
                showVipDialog(-1);
            }
        }, this);
    }

    private void showVipDialog(int day) {
        if (isDetached()
                || getActivity() == null
                || getActivity().isFinishing()
                || (vipDialog != null && vipDialog.isShowing())) {
            return;
        }
        // Zero or negative days, including the -1 passed after a failed request, pick the
        // constructor without a day count.
        if (day <= 0) {
            vipDialog = new FreezeUserInfoDialog(getContext());
        } else {
            vipDialog = new FreezeUserInfoDialog(getContext(), day);
        }
        vipDialog.show();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detached here because the next onCreateView returns the same rootView.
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
        // Matches the register in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the header from the cached user each time the fragment resumes, including after
        // returning from the login, pay or sign screens.
        refreshUserInfo();
    }


}
