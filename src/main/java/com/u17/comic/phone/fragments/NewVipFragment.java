/*
 * Builds the VIP page: a list whose header grows, shrinks and bounces, with a head panel showing
 * the user's VIP status, a gift-voucher button and a privilege grid. initViews binds the head
 * views, installs the over-scroll handler and waits for the first layout to measure the expanded
 * header height. onLoadingStarted creates that list header, and onDataPrepared records the adapter
 * indices that the scroll listener later uses to play one-time entry animations. refreshUserInfo
 * redraws the head panel from UserManager's current user; it runs at start-up, after pay and sign
 * events, and after an activity result. The header height, the spacer's top margin and the bezier
 * shape are kept in step by the expand, bounce and over-scroll code.
 */
package com.u17.comic.phone.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.u17.loader.imageloader.ImageRequest;

import app.adapter.TopMarginDividedAdapter;
import app.adapter.VipRightsAndInterestsAdapter;

import com.facebook.drawee.interfaces.DraweeController;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.ReadingTimer;
import com.u17.comic.phone.activitys.BasePayActivity;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.comic.phone.custom_ui.RecyclerViewOverScrollHelp;
import com.u17.comic.phone.custom_ui.VipBezierView;
import com.u17.comic.phone.custom_ui.VipCardDayProgress;
import com.u17.comic.phone.custom_ui.VipGiftGuideView;
import com.u17.comic.phone.dialog.NoTicketDialog;
import com.u17.comic.phone.dialog.TicketSuccessDialog;
import com.u17.comic.phone.other.AnimationHelper;
import com.u17.commonui.BaseGuideView;
import com.u17.commonui.dialog.FreezeUserInfoDialog;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.commonui.recyclerView.OnRecyclerViewScrollListener;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserLoginEvent;
import com.u17.configs.UserManager;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.NewVipReturnData;
import com.u17.loader.entitys.VoucherGiftData;
import com.u17.loader.entitys.commonDivided.CommonDividedItem;
import com.u17.loader.entitys.commonDivided.CommonDividedItem_Comic;
import com.u17.models.FrozenDayData;
import com.u17.models.UserEntity;
import com.u17.utils.DeviceUtils3;
import com.u17.utils.DensityUtils;
import com.u17.utils.event.PayEvent;
import com.u17.utils.event.RefreshUserDataEvent;

import app.ui.divided.CoverAndTextHolder;
import app.ui.divided.RecyclerComicHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The header height moves between headerMinHeight (set in onLoadingStarted) and
 * headerExpandedHeight (measured after the first layout). Every change to that height also calls
 * setSpacerTopMargin so the spacer follows the header's bottom edge.
 */
public class NewVipFragment extends U17ToolBarRecyclerFragment {
    private int headerMinHeight;
    private int headerExpandedHeight;
    private int toolbarAreaHeight;
    private VipBezierView bezierView;
    private ValueAnimator expandAnimator;
    private ValueAnimator bounceAnimator;
    private View headerView;
    private LinearLayout headLayout;
    private RelativeLayout faceContainer;
    private U17DraweeView faceView;
    private ImageView vipAboveView;
    private TextView nameView;
    private TextView infoView;
    private TextView operateView;
    private ImageView giftIcon;
    private TextView giftStateView;
    private RecyclerView privilegeList;
    private RelativeLayout vipStatusContainer;
    private TextView vipTypeView;
    private TextView vipErrorView;
    private VipCardDayProgress dayProgress;
    private RelativeLayout cardContainer;
    private RecyclerViewOverScrollHelp overScrollHelper;

    private ObjectAnimator giftShakeAnimator;

    private View spacerView;

    private ReadingTimer countdownTimer;
    private View placeholderView;

    private boolean animationEnabled = true;

    /**
     * Left margins in pixels for the gift-state label, converted from dp in onCreate;
     * updateGiftState uses the wider one only for status 3.
     */
    private int giftLeftMarginNormal;
    private int giftLeftMarginFinished;
    /**
     * Inset in pixels taken off the top and bottom of the visible area, so the entry animations
     * start only once an item is clearly on screen.
     */
    private int scrollOffset;

    /**
     * Data-list indices of comic items with update type 8, filled in list order by onDataPrepared;
     * the scroll listener adds 1 to each to get its adapter position.
     */
    private List<Integer> comicUpdatePositions = new ArrayList<>();
    /**
     * One-shot flags: each animation group is played once and then skipped. The type 13 and 14
     * indices stay 0 when the data has no such item.
     */
    private boolean dividerAnimDone;
    private int type13Index;
    private boolean firstSectionDone;
    private int type14Index;
    private boolean secondSectionDone;

    private FreezeUserInfoDialog vipDialog;

    /**
     * Grid width in spans; the span lookup in initLayoutManager divides it among the item view
     * types.
     */
    public static final int SPAN_COUNT = 6;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_vip;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.new_vip_recyclerView;
    }

    @Override
    protected int getPageStateLayoutId() {
        return R.id.new_vip_pageStateLayout;
    }

    @Override
    protected boolean needsScrollListener() {
        return true;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    protected boolean isRefreshEnabled() {
        return false;
    }

    @Override
    protected void onItemClick(View view, int state) {

    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected HeaderFooterAdapter createAdapter() {
        return createPrivilegeAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        countdownTimer = new ReadingTimer();

        giftLeftMarginNormal = DensityUtils.dp2px(getActivity(), 49);
        giftLeftMarginFinished = DensityUtils.dp2px(getActivity(), 55);
        scrollOffset = DensityUtils.dp2px(getActivity(), 50);
    }

    @Override
    protected void onDataPrepared() {
        super.onDataPrepared();
        // returnData is the parsed response of getRequestUrl, cast to the type given by
        // getDataClass.
        NewVipReturnData responseData = (NewVipReturnData) returnData;
        if (responseData != null) {
            long curTime = responseData.getCurTime();
            // Seeds the countdown timer with the server's current time, so adapter items driven by
            // the timer count from that time rather than the device clock.
            countdownTimer.setStartTime(curTime);

            UserEntity currentUser = UserManager.getCurrentUser();
            // A guest has no voucher of their own, so the gift button gets status 0 and the
            // response's day count. The progress bar shows 7 minus the days left: 2 days left
            // gives progress 5.
            if (currentUser == null) {
                updateGiftState(0, responseData.getVoucherDay());
                dayProgress.setCurProgress(7 - responseData.getVoucherDay());
            }
            // Records where the animated sections sit. The cast to the comic item type is only
            // done for UI types 2, 3 and 4, which are the types the span lookup treats as grid
            // cells.
            List<CommonDividedItem> dataList = responseData.getCommonDividedItemList();
            if (!CommonUtil.isEmptyList(dataList)) {
                for (int i = 0; i < dataList.size(); i++) {
                    CommonDividedItem commonDividedItem = dataList.get(i);
                    int uiType = commonDividedItem.getDividedUIType();
                    if (uiType == 2 || uiType == 3 || uiType == 4) {
                        CommonDividedItem_Comic itemComic = (CommonDividedItem_Comic) commonDividedItem;
                        if (itemComic.getUpdateType() == 8) {
                            comicUpdatePositions.add(i);
                        }
                    } else if (uiType == 14) {
                        type14Index = i;
                    } else if (uiType == 13) {
                        type13Index = i;
                    }
                }
            }
        }
    }


    /**
     * The timer only ticks while the page is resumed. It is stopped for good in onDestroy.
     */
    @Override
    public void onResume() {
        super.onResume();
        countdownTimer.running = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        countdownTimer.running = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        countdownTimer.stop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getRefreshLayoutId() {
        return 0;
    }

    /**
     * Sizes the toolbar to cover the status bar plus 56dp, binds the head views, and sets up the
     * first-run guide and the header expand animation.
     */
    @Override
    protected void initViews(View view) {
        super.initViews(view);
        int statusBarHeight = DensityUtils.getStatusBarHeight(AppConfig.getContext());
        int toolbarHeight = DensityUtils.dp2px(AppConfig.getContext(), 56);

        // When the status bar is not adjusted, its height counts as 0, so the toolbar is 56dp high
        // with no top padding.
        statusBarHeight = DeviceUtils3.shouldAdjustStatusBar() ? statusBarHeight : 0;
        toolbarAreaHeight = statusBarHeight + toolbarHeight;

        toolbar.getLayoutParams().height = toolbarAreaHeight;
        toolbar.setPadding(0, statusBarHeight, 0, 0);

        headLayout = (LinearLayout) view.findViewById(R.id.ll_head);
        // The head layout sits under the toolbar area, so its top padding equals
        // toolbarAreaHeight. The header touch forwarding and the expanded height both subtract
        // this padding.
        headLayout.setPadding(0, toolbarAreaHeight, 0, DensityUtils.dp2px(getActivity(), 10));

        faceContainer = (RelativeLayout) view.findViewById(R.id.rl_face_container);
        faceView = (U17DraweeView) view.findViewById(R.id.iv_face);
        vipAboveView = (ImageView) view.findViewById(R.id.iv_vip_above);
        nameView = (TextView) view.findViewById(R.id.tv_name);
        vipStatusContainer = (RelativeLayout) view.findViewById(R.id.rl_mine_vip_status);
        vipTypeView = (TextView) view.findViewById(R.id.tv_mine_vip_type);
        vipErrorView = (TextView) view.findViewById(R.id.tv_mine_vip_error);
        infoView = (TextView) view.findViewById(R.id.tv_mine_info);
        operateView = (TextView) view.findViewById(R.id.tv_operate);
        giftIcon = (ImageView) view.findViewById(R.id.iv_get_gift);
        giftStateView = (TextView) view.findViewById(R.id.tv_gift_state);
        privilegeList = (RecyclerView) view.findViewById(R.id.rv_vip_privilege);
        dayProgress = (VipCardDayProgress) view.findViewById(R.id.vcdp_get_gift_progress);
        cardContainer = (RelativeLayout) view.findViewById(R.id.v_card);
        spacerView = view.findViewById(R.id.view);

        // Creates overScrollHelper as well as the click listeners; onLoadingStarted uses
        // overScrollHelper, so it relies on this call having run first.
        bindClickListeners();

        refreshUserInfo();

        faceView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (UserManager.getCurrentUser() == null) {
                    LoginActivity.startLogin(NewVipFragment.this);
                }
            }
        });

        // On the first run the expand animation is held back (animationEnabled false) until the
        // guide overlay is tapped. Posting to giftIcon delays the measurement until after layout,
        // so the icon's on-screen rect is valid.
        if (!AppConfig.getInstance().isVipGiftGuideHasShow()) {
            animationEnabled = false;
            giftIcon.post(new Runnable() {
                @Override
                public void run() {
                    Rect positionRect = new Rect();
                    giftIcon.getGlobalVisibleRect(positionRect);

                    // Shifts the highlight rect up by the status bar height when the status bar is
                    // not adjusted, keeping the guide's cut-out over the icon.
                    if (!DeviceUtils3.shouldAdjustStatusBar()) {
                        positionRect.top -= DensityUtils.getStatusBarHeight(AppConfig.getContext());
                    }

                    final VipGiftGuideView guideView = new VipGiftGuideView(getActivity(), positionRect);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                    // Skips the overlay if the fragment left its activity while the post was
                    // pending. rootView is cast to a RelativeLayout to host the overlay.
                    if (getActivity() == null || getActivity().isFinishing() || !isAdded()) return;

                    ((RelativeLayout) rootView).addView(guideView, params);
                    // Tapping the guide records that it was shown, removes it and plays the
                    // held-back expand. If the first layout has not yet built expandAnimator,
                    // startExpandAnimation does nothing.
                    guideView.setOnGuideClickListener(new BaseGuideView.GuideClickListener() {
                        @Override
                        public void onGuideClick() {
                            AppConfig.getInstance().markVipGiftGuideShown();
                            ((RelativeLayout) rootView).removeView(guideView);
                            animationEnabled = true;
                            startExpandAnimation();
                        }
                    });
                }
            });
        }

        // Listens for layout passes until headerView exists (it is created in onLoadingStarted),
        // then measures once and removes itself. The expand animator is only built on that first
        // pass.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (headerView != null) {
                    // The expanded height is the head layout's content height without the toolbar
                    // padding, plus 13dp. The over-scroll SLIDE case computes the same value if it
                    // is still 0.
                    headerExpandedHeight = headLayout.getHeight() - headLayout.getPaddingTop() + DensityUtils.dp2px(getActivity(), 13);
                    recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    if (expandAnimator == null) {
                        // Animates an offset from 0 up to the expanded minus minimum height, added
                        // to headerMinHeight. If the head content measures 400px and the minimum
                        // is 245dp = 735px at 3x density, the header grows from 735px to 400+39 =
                        // 439px... the delta is then negative and the header shrinks instead, so
                        // the sign depends on the measured content.
                        expandAnimator = ValueAnimator.ofInt(0, headerExpandedHeight - headerMinHeight);
                        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                int delta = (Integer) animation.getAnimatedValue();
                                headerView.getLayoutParams().height = headerMinHeight + delta;
                                headerView.requestLayout();
                                setSpacerTopMargin(headerView.getBottom());
                            }
                        });
                        expandAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);

                                // After the 500 ms expand ends, waits another 500 ms and then
                                // bounces back to the minimum height. The guard stops the bounce
                                // if the fragment has since left its activity.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) return;
                                        startBounceAnimation();
                                    }
                                }, 500);
                            }
                        });

                        expandAnimator.setDuration(500);
                        startExpandAnimation();
                    }
                }
            }
        });
    }

    /**
     * Plays the expand only when the guide is not blocking it and the animator has been built by
     * the first layout pass.
     */
    private void startExpandAnimation() {
        if (animationEnabled) {
            if (expandAnimator != null) {
                expandAnimator.start();
            }
        }
    }

    @Override
    protected String getTitle() {
        return getString(R.string.toolbar_title_vip);
    }

    /**
     * Asks the server for a frozen-day count and shows the freeze dialog. It returns at once for
     * guests or when there is no login key.
     */
    private void loadFrozenData() {
        String loginKey = UserManager.getLoginKey();
        UserEntity user = UserManager.getCurrentUser();
        if (TextUtils.isEmpty(loginKey) || user == null) {
            return;
        }

        String url = ApiUrls.getFrozenDayUrl(getActivity());
        ResponseLoaderFactory.createLoader(getActivity(), url, FrozenDayData.class).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<FrozenDayData>() {
            @Override
            public void onSuccess(FrozenDayData responseData) {
                if(getActivity() == null || getActivity().isFinishing()) {return;}
                if(responseData == null) {return;};

                showFrozenDialog(responseData.getDay());
            }

            @Override
            public void onError(int errorCode, String message) {
                showFrozenDialog(-1);
            }
        }, this);
    }

    /**
     * Won't stack dialogs while one is showing. A day count of 0 or less, including the -1 passed
     * on load error, uses the dialog constructor that takes no day count.
     */
    private void showFrozenDialog(int day) {
        if(vipDialog != null && vipDialog.isShowing()) {return;}

        if(day <= 0) {
            vipDialog = new FreezeUserInfoDialog(getActivity());
        } else {
            vipDialog = new FreezeUserInfoDialog(getActivity(), day);
        }

        vipDialog.show();
    }
    @Override
    protected String getRequestUrl() {
        return ApiUrls.getVipUrl();
    }

    @Override
    protected Class<NewVipReturnData> getDataClass() {
        return NewVipReturnData.class;
    }


    /**
     * The adapter takes the countdown timer as its listener, so it shares the start time and
     * running state set by this fragment.
     */
    protected TopMarginDividedAdapter createPrivilegeAdapter() {
        TopMarginDividedAdapter adapter = new TopMarginDividedAdapter(getActivity());
        adapter.setListener(countdownTimer);
        return adapter;
    }

    /**
     * When scrolling stops, checks whether each animated section has entered the inset visible
     * band and plays its entry animation once.
     */
    @Override
    protected OnRecyclerViewScrollListener createScrollListener() {
        return new OnRecyclerViewScrollListener(OnRecyclerViewScrollListener.LAYOUT_MANAGER_TYPE.LINEAR) {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The band runs from 50dp below the toolbar area to 50dp above the screen
                    // bottom. With a 80dp toolbar area it spans 130dp down to screen height minus
                    // 50dp.
                    int top = toolbarAreaHeight + scrollOffset;
                    int bottom = DensityUtils.getScreenHeight(getActivity()) - scrollOffset;

                    // The update-type cards animate together, and only once both the first and
                    // last of them are inside the band.
                    if (!dividerAnimDone && !CommonUtil.isEmptyList(comicUpdatePositions) && isBottomCardsVisible(top, bottom)) {
                        animateBottomCards();
                    }

                    if (!firstSectionDone) {
                        // Checks the item just after the type 13 divider; the +1 skips the list
                        // header at adapter position 0. Nothing happens while that item is
                        // scrolled off and has no holder.
                        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(type13Index + 1);
                        if (viewHolder != null && viewHolder instanceof RecyclerComicHolder) {
                            RecyclerComicHolder holder = (RecyclerComicHolder) viewHolder;
                            if (holder.isVisibleInRange(null, top, bottom)) {
                                holder.animateIn((View) null);
                                firstSectionDone = true;
                            }
                        }
                    }

                    if (!secondSectionDone) {
                        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(type14Index + 1);
                        if (viewHolder != null && viewHolder instanceof RecyclerComicHolder) {
                            RecyclerComicHolder holder = (RecyclerComicHolder) viewHolder;
                            if (holder.isVisibleInRange(null, top, bottom)) {
                                holder.animateIn((View) null);
                                secondSectionDone = true;
                            }
                        }
                    }
                }
            }

            // Tests only the tag views of the first and last recorded positions; cards in between
            // are assumed to lie between them. Either holder being unbound or of another type
            // gives false.
            private boolean isBottomCardsVisible(int top, int bottom) {
                int firstPos = comicUpdatePositions.get(0) + 1;
                int lastPos = comicUpdatePositions.get(comicUpdatePositions.size() - 1) + 1;

                RecyclerView.ViewHolder firstHolder = recyclerView.findViewHolderForAdapterPosition(firstPos);
                if (firstHolder != null && firstHolder instanceof CoverAndTextHolder) {
                    CoverAndTextHolder fisrtCoverHolder = (CoverAndTextHolder) firstHolder;
                    if (fisrtCoverHolder.isVisibleInRange(fisrtCoverHolder.tagView, top, bottom)) {
                        RecyclerView.ViewHolder lastHolder = recyclerView.findViewHolderForAdapterPosition(lastPos);
                        if (lastHolder != null && lastHolder instanceof CoverAndTextHolder) {
                            CoverAndTextHolder lastCoverHolder = (CoverAndTextHolder) lastHolder;
                            if (lastCoverHolder.isVisibleInRange(lastCoverHolder.tagView, top, bottom)) {
                                return true;
                            }
                        }
                    }
                }

                return false;
            }

            // Animates each recorded card whose holder is bound. The flag is set even when some
            // holders are off screen, so those cards are not animated later.
            private void animateBottomCards() {
                for (Integer pos : comicUpdatePositions) {
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(pos + 1);
                    if (holder != null && holder instanceof CoverAndTextHolder) {
                        CoverAndTextHolder coverHolder = (CoverAndTextHolder) holder;
                        coverHolder.animateIn(coverHolder.tagView);
                    }
                }
                dividerAnimDone = true;
            }

            // While the header is the first child, the spacer follows its bottom edge. Once the
            // header scrolls out, the margin drops to 0.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (recyclerView == null) return;

                View firstView = recyclerView.getChildAt(0);
                if (firstView != headerView) {
                    setSpacerTopMargin(0);
                } else {
                    setSpacerTopMargin(headerView.getBottom());
                }
            }
        };
    }

    /**
     * Only requests a layout when the margin really changes, since this runs on every scroll frame
     * and every animation frame.
     */
    private void setSpacerTopMargin(int bottom) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) spacerView.getLayoutParams();
        if (layoutParams.topMargin != bottom) {
            layoutParams.topMargin = bottom;
            spacerView.requestLayout();
        }
    }

    /**
     * A six-span grid lets each item type pick its width: type 2 takes 2 spans (three per row),
     * type 3 takes 4, type 4 takes 3 (two per row), and any other type, the header included, takes
     * the whole row.
     */
    @Override
    protected void initLayoutManager() {
        layoutManager = new GridLayoutManager(getActivity(), SPAN_COUNT);
        ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanSize = SPAN_COUNT;
                int itemViewType = ((TopMarginDividedAdapter) getAdapter()).getItemViewType(position);
                switch (itemViewType) {
                    case 2:
                        spanSize = 2;
                        break;
                    case 3:
                        spanSize = 4;
                        break;
                    case 4:
                        spanSize = 3;
                        break;

                }
                return spanSize;
            }
        });
        getRecyclerView().setLayoutManager(layoutManager);
    }

    /**
     * 登录成功后
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUser(UserLoginEvent event) {
        // Reloads the page after a login event, but not once the activity is finishing or the
        // fragment is detached.
        if (getActivity() == null || getActivity().isFinishing() || isDetached())
            return;
        // A full reload runs onLoadingStarted and onDataPrepared again, which rebuild the header
        // and the section indices.
        startRefresh(refreshLayout);
    }

    /**
     * 取消签到之后刷新页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cancelSignrefreshUserData(RefreshUserDataEvent event) {
        if (getActivity() == null || getActivity().isFinishing() || !isAdded())
            return;
        refreshUserInfo();
    }



    /**
     * 支付成功之后刷新页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paySuccess(PayEvent event) {
        if (getActivity() == null || getActivity().isFinishing() || !isAdded())
            return;
        refreshUserInfo();
    }

    /**
     * Creates a new list header at the minimum height on each load and points the over-scroll
     * helper at it, so a drag changes that view's height.
     */
    @Override
    protected void onLoadingStarted() {
        headerView = View.inflate(getActivity(), R.layout.item_vip_head, null);
        bezierView = (VipBezierView) headerView.findViewById(R.id.bezierView);
        headerMinHeight = DensityUtils.dp2px(getActivity(), 245);
        ((TopMarginDividedAdapter) getAdapter()).setHeaderView(headerView);

        overScrollHelper.setTargetView(headerView);
        overScrollHelper.setTargetHeight(headerMinHeight);

        // Forward touches on the list header to the head layout drawn beneath it
        headerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The head layout's content starts below its top padding, so the touch is shifted
                // down by that padding before dispatch and shifted back afterward, leaving the
                // event's coordinates as they were. Returning true consumes every touch on the
                // header.
                event.offsetLocation(0, headLayout.getPaddingTop());
                headLayout.dispatchTouchEvent(event);
                event.offsetLocation(0, -headLayout.getPaddingTop());

                return true;
            }
        });
    }

    /**
     * Redraws the head panel for three cases: guest, active VIP, and signed-in non-VIP. The face
     * background and the operate-button text are set at the end from whichever branch ran.
     */
    private void refreshUserInfo() {
        if (getActivity() == null || getActivity().isFinishing()) return;

        UserEntity currentUser = UserManager.getCurrentUser();
        // These defaults hold for guests. The VIP branch switches to the light background and the
        // renew text.
        int bgId = R.drawable.shape_vip_head_face_bg_normal;
        String content = "";
        if (currentUser == null) {
            vipTypeView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility((View) vipTypeView, View.GONE);
            vipStatusContainer.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility((View) vipStatusContainer, View.GONE);
            nameView.setText("您当前为游客");
            infoView.setText("开通VIP，享更多特权");
            giftIcon.setImageResource(R.mipmap.icon_not_start_get_ticket);
            content = "开通";

            DraweeController controller = faceView.getControllerBuilder()
                    .setTapToRetryEnabled(false)
                    .setAutoPlayAnimations(true)
                    .setUri(Uri.parse("res:///" + R.mipmap.user_default_header)).build();
            faceView.setController(controller);
        } else {
            nameView.setText(currentUser.getNickname());
            boolean isVip = currentUser.isUserBelongVip();
            vipStatusContainer.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility((View) vipStatusContainer, View.VISIBLE);
            if (isVip) {
                vipErrorView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility((View) vipErrorView, View.GONE);
                vipTypeView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility((View) vipTypeView, View.VISIBLE);

                String vipLable;
                // Picks the badge label from the VIP status code; unknown codes get the same label
                // as code 2. A positive sign type then replaces whatever label was chosen.
                switch (currentUser.getVipStatus()) {
                    case 2:
                        vipLable = "月";
                        break;
                    case 1:
                        vipLable = "体验";
                        break;
                    case 5:
                        vipLable = "年";
                        break;
                    case 4:
                        vipLable = "冻结";
                        break;
                    default:
                        vipLable = "月";
                }

                if (currentUser.getSignType() > 0) {
                    vipLable = "续";
                }

                SimpleDateFormat format = new SimpleDateFormat("将于yyyy-MM-dd到期");
                // The end time is in seconds, so it is multiplied by 1000 to give the milliseconds
                // SimpleDateFormat expects. The pattern's literal text surrounds the formatted
                // date.
                infoView.setText(format.format(currentUser.getVipEndTime() * 1000l));
                vipTypeView.setText(vipLable);
                bgId = R.drawable.shape_vip_head_face_bg_light;
                content = "续费";
                ViewGroup.LayoutParams layoutParams = vipStatusContainer.getLayoutParams();
                layoutParams.width = DensityUtils.dp2px(getActivity(), 44);
                vipStatusContainer.setLayoutParams(layoutParams);
                int vipLevel = currentUser.getVip_level();
                // The level badge is found by resource name at runtime. getIdentifier returns 0
                // when no mipmap of that name exists, and a resource of 0 clears the background.
                int id = getResources().getIdentifier("icon_vip_level"+vipLevel, "mipmap", getContext().getPackageName());
                vipStatusContainer.setBackgroundResource(id);
                AnimationHelper.playVipAnimation(getActivity(), vipAboveView);
            } else {
                ViewGroup.LayoutParams layoutParams = vipStatusContainer.getLayoutParams();
                layoutParams.width = DensityUtils.dp2px(getActivity(), 54);
                vipStatusContainer.setLayoutParams(layoutParams);
                vipStatusContainer.setBackgroundResource(R.mipmap.bg_mine_vip_status);
                String userVipTag;
                // Expired is checked before frozen, so a user flagged as both is shown as expired.
                if (currentUser.isUserVipExpire()) {
                    userVipTag = "已过期";
                } else if (currentUser.isUserVipFrozen()) {
                    userVipTag = "已冻结";
                } else {
                    userVipTag = "未开通";
                }
                vipErrorView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility((View) vipErrorView, View.VISIBLE);
                vipErrorView.setText(userVipTag);
                vipTypeView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility((View) vipTypeView, View.GONE);
                infoView.setText("开通VIP，享更多特权");

                content = "开通";
                bgId = R.drawable.shape_vip_head_face_bg_normal;
            }

            String face = currentUser.getFace();
            ImageRequest imageRequest = new ImageRequest(face, DensityUtils.dp2px(AppConfig.getContext(), 60), AppConfig.defaultFace);
            imageRequest.setProgressive(true);
            DraweeController controller = faceView.getControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setTapToRetryEnabled(false)
                    .setAutoPlayAnimations(true)
                    .build();
            faceView.setController(controller);

            // The gift state and progress are only refreshed when the user has a voucher;
            // otherwise the previous gift state stays as it was.
            if(currentUser.voucher != null) {
                updateGiftState(currentUser.voucher.whetherReceive, currentUser.voucher.voucherDay);
                dayProgress.setCurProgress(7 - currentUser.voucher.voucherDay);
            }
        }
        faceContainer.setBackgroundResource(bgId);
        operateView.setText(content);
    }

    /**
     * Wires the operate and gift buttons, the four-column privilege grid, and the over-scroll
     * handler that stretches the header.
     */
    private void bindClickListeners() {
        operateView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                UserEntity currentUser = UserManager.getCurrentUser();
                if (currentUser == null) {
                    LoginActivity.startLogin(NewVipFragment.this);
                } else {

                    // A signed-in user goes to the pay screen with the bundle keys shown; a guest
                    // is sent to login instead.
                    Bundle bundle = new Bundle();
                    bundle.putInt("ui_tag",0);
                    bundle.putInt("pay_come_open",1);
                    BasePayActivity.startPayWithBundle(getActivity(),bundle);
                }
            }
        });

        giftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                UserEntity currentUser = UserManager.getCurrentUser();
                if (currentUser == null) {
                    LoginActivity.startLogin(NewVipFragment.this);
                    return;
                }
                if(currentUser.voucher == null) return;
                // Acts on the cached voucher status: 0 or 4 shows the no-ticket dialog, 2 claims
                // the gift, 1 shows a wait toast. Status 3 and any other value do nothing.
                if (currentUser.voucher.whetherReceive == 0
                        || currentUser.voucher.whetherReceive == 4) {
                    new NoTicketDialog(getContext()).show();
                } else if(currentUser.voucher.whetherReceive == 2){
                    receiveVoucherGift();
                } else if(currentUser.voucher.whetherReceive == 1) {
                    showToast("需等待" + currentUser.voucher.voucherDay + "天");
                }
            }
        });

        privilegeList.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        privilegeList.setAdapter(new VipRightsAndInterestsAdapter(getActivity(), true));

        // The helper is created here with the list, but it gets its target view in
        // onLoadingStarted. Until then the listener returns false because headerView is null.
        overScrollHelper = new RecyclerViewOverScrollHelp(recyclerView);
        ((LinearLayout.LayoutParams) cardContainer.getLayoutParams()).bottomMargin = 0;

        overScrollHelper.setOverScrollListener(new RecyclerViewOverScrollHelp.OverScrollListener() {
            @Override
            public boolean onOverScroll(RecyclerViewOverScrollHelp.State state, float overOffset) {
                if (headerView == null || headLayout == null) {
                    return false;
                }

                // A new drag cancels any bounce that is running, so the two never write the header
                // height at the same time.
                if (bounceAnimator != null && bounceAnimator.isRunning()) {
                    bounceAnimator.cancel();
                }

                switch (state) {
                    case START:
                        break;
                    case SLIDE:
                        if (headerExpandedHeight == 0) {
                            headerExpandedHeight = (headLayout.getHeight() - headLayout.getPaddingTop() + DensityUtils.dp2px(getActivity(), 13));
                        }

                        // Drags at a limit are not passed on: pulling down while fully expanded is
                        // consumed, and pushing up while at the minimum returns false so the list
                        // scrolls.
                        int curHeight = headerView.getLayoutParams() != null ? headerView.getLayoutParams().height : 0;
                        if (curHeight == headerExpandedHeight && overOffset > 0) return true;
                        if (curHeight == headerMinHeight && overOffset < 0) return false;

                        // Adds the drag offset and clamps the height to the min..expanded range.
                        // If the height is 700, the offset 30 and the expanded height 720, the sum
                        // 730 is clamped to 720.
                        curHeight += overOffset;
                        if (curHeight > headerExpandedHeight)
                            curHeight = headerExpandedHeight;
                        if (curHeight < headerMinHeight)
                            curHeight = headerMinHeight;

                        if (headerView.getLayoutParams() != null) {
                            headerView.getLayoutParams().height = curHeight;
                        }

                        headerView.requestLayout();
                        setSpacerTopMargin(headerView.getBottom());
                        return true;
                    case END:
                        // When the drag is released, bounces back if the header is laid out and
                        // not already at its minimum height.
                        if (headerView.getHeight() != 0) {
                            if (headerMinHeight != headerView.getLayoutParams().height) {
                                startBounceAnimation();
                            }
                        }
                        return false;
                }
                return false;
            }
        });
    }

    /**
     * Claims the voucher gift. On success the cached user's voucher is marked as status 3, so
     * later clicks and refreshUserInfo see the gift as received.
     */
    private void receiveVoucherGift() {
        String url = ApiUrls.getVoucherGiftUrl(getContext());
        ResponseLoaderFactory.createLoader(getContext(), url, VoucherGiftData.class)
                .load(new GsonVolleyLoaderForObject.ObjectLoadCallback<VoucherGiftData>() {
                    @Override
                    public void onSuccess(VoucherGiftData responseData) {
                        if(getActivity() == null || getActivity().isFinishing() || !isAdded()) return;

                        UserEntity user = UserManager.getCurrentUser();
                        if (user != null) {
                            if (user.voucher != null) {
                                user.voucher.whetherReceive = 3;
                            }
                        }

                        updateGiftState(3, 0);
                        TicketSuccessDialog dialog = new TicketSuccessDialog(getContext());
                        dialog.show();
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        showToast(message);
                    }
                }, this);
    }

    /**
     * Sets the gift icon, its clickability, label text, background and shake for one status; the
     * label margin is reset to normal before the switch. Statuses 2 and 4 share one look and
     * shake; 0 and 1 differ only in whether the icon can be clicked.
     */
    private void updateGiftState(int status, int voucherDay) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) giftStateView.getLayoutParams();
        params.leftMargin = giftLeftMarginNormal;

        switch (status) {
            case 0:
                giftIcon.setImageResource(R.mipmap.icon_not_start_get_ticket);
                giftIcon.setClickable(true);
                giftStateView.setText("需等待" + voucherDay + "天");
                giftStateView.setBackgroundResource(R.mipmap.icon_can_get_gift);
                cancelGiftShake();
                break;
            case 3:
                giftIcon.setImageResource(R.mipmap.icon_get_ticket_finish);
                giftIcon.setClickable(false);
                params.leftMargin = giftLeftMarginFinished;
                giftStateView.setText("已领取");
                giftStateView.setBackgroundResource(R.mipmap.icon_get_gift_finish);
                cancelGiftShake();
                break;
            case 4:
                giftIcon.setImageResource(R.mipmap.icon_read_ticket_gift);
                giftIcon.setClickable(true);
                giftStateView.setText("可领取");
                giftStateView.setBackgroundResource(R.mipmap.icon_can_get_gift);
                startGiftShake();
                break;
            case 1:
                giftIcon.setImageResource(R.mipmap.icon_not_start_get_ticket);
                giftIcon.setClickable(false);
                giftStateView.setText("需等待" + voucherDay + "天");
                giftStateView.setBackgroundResource(R.mipmap.icon_can_get_gift);
                cancelGiftShake();
                break;
            case 2:
                giftIcon.setImageResource(R.mipmap.icon_read_ticket_gift);
                giftIcon.setClickable(true);
                giftStateView.setText("可领取");
                giftStateView.setBackgroundResource(R.mipmap.icon_can_get_gift);
                startGiftShake();
                break;
        }

        giftStateView.setLayoutParams(params);
    }

    /**
     * Cancels only a running shake; the animator is kept so startGiftShake can reuse it.
     */
    private void cancelGiftShake() {
        if (giftShakeAnimator != null && giftShakeAnimator.isRunning()) {
            giftShakeAnimator.cancel();
        }
    }

    private void startGiftShake() {
        if (giftShakeAnimator == null) {
            // Of 18 evenly spaced keyframes only three are non-zero, so each 2000 ms cycle holds a
            // short -20° to 20° wobble of about four of the 17 steps (roughly 470 ms) and rests
            // for the remainder. The animator is built once and repeats forever.
            giftShakeAnimator = ObjectAnimator.ofFloat(giftIcon, "rotation", 0, 0, 0, 0, 0, -20, 0, 20, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
            giftShakeAnimator.setRepeatCount(ValueAnimator.INFINITE);
            giftShakeAnimator.setDuration(2000);
        }

        if (!giftShakeAnimator.isRunning()) {
            giftShakeAnimator.start();
        }
    }

    /**
     * Bounces from the current height to the minimum, dips below it, rises above it, then settles,
     * all within 400 ms. The swing scales with how far the header was stretched.
     */
    private void startBounceAnimation() {
        final int maxBuoyancy = DensityUtils.dp2px(getActivity(), 8);
        // The swing is 8dp times the stretched fraction. If maxBuoyancy is 24px, the header is
        // 150px above the minimum and the full range is 300px, the swing is 24 × 0.5 = 12px.
        int currentBuoyancy = (int) (maxBuoyancy * (((float) (headerView.getLayoutParams().height - headerMinHeight) / (float) (headerExpandedHeight - headerMinHeight))));

        int[] animArray = new int[]{headerView.getLayoutParams().height, headerMinHeight,
                headerMinHeight - currentBuoyancy,
                headerMinHeight,
                headerMinHeight + currentBuoyancy,
                headerMinHeight};

        bounceAnimator = ValueAnimator.ofInt(animArray);
        bounceAnimator.setDuration(400);
        bounceAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int anim = (Integer) animation.getAnimatedValue();
                // Below the minimum height the bezier bottom is raised in proportion to the dip.
                // With a default of 100, maxBuoyancy 24 and a dip of 12, it becomes 100 + (-12/24)
                // × 50 = 75; at the minimum height it returns to 100.
                if (anim <= headerMinHeight) {
                    bezierView.setBezierBottom(bezierView.getDefaultBezierBottom() + (int) ((float) (anim - headerMinHeight) / (float) maxBuoyancy * bezierView.getDefaultBezierBottom() / 2f));
                }

                headerView.getLayoutParams().height = anim;
                headerView.requestLayout();
                setSpacerTopMargin(headerView.getBottom());
            }
        });
        bounceAnimator.start();
    }

    /**
     * Reuses one 25dp placeholder view as the adapter's loading footer when there is no more data.
     */
    @Override
    protected void onNoMoreData() {
        if (placeholderView == null) {
            placeholderView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_recycler_place_25dp, recyclerView, false);
        }
        ((TopMarginDividedAdapter) getAdapter()).setLoadingView(placeholderView);
    }

    /**
     * Any activity result with result code 1 redraws the head panel from the current user.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            refreshUserInfo();
        }
    }
}
