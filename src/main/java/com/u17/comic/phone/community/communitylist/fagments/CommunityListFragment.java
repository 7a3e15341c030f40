/*
 * Shows one community feed in a refreshable, pageable RecyclerView, where listFromType (from the
 * arguments) picks the endpoint, how rows are reshaped and decorated, and which events trigger a
 * reload. The base class fetches getRequestUrl and parses it into CommunityListRD. onDataLoaded
 * then moves the user or search rows into the community list, inserts a header row and ad slots on
 * the first recommend page, and stamps each row with the list type. onDataFinished then overlays
 * the locally stored like state. Row clicks open detail or profile screens, follow authors or like
 * posts. EventBus events for likes, follows, logins and replies update rows or call autoRefresh.
 * The fragment registers for events in onCreate and unregisters in onDestroy, where it also
 * destroys the native ads it loaded.
 */
package com.u17.comic.phone.community.communitylist.fagments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.helper.Logger;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.gtouch.adapter.bury.base.BuryService;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.comic.phone.community.common.CommunityActivity;
import com.u17.comic.phone.community.common.CommunityDetailActivity;
import com.u17.comic.phone.community.common.CommunityLikeHelper;
import com.u17.comic.phone.community.common.CommunityRequests;
import com.u17.comic.phone.fragments.U17RecyclerFragment;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.AdConfigManager;
import com.u17.configs.ApiUrls;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserLoginEvent;
import com.u17.configs.UserManager;
import com.u17.loader.GsonVolleyLoaderForList;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.AD;
import com.u17.loader.entitys.community.AttentionReturnData;
import com.u17.loader.entitys.community.CommunityDynamicLikeEvent;
import com.u17.loader.entitys.community.CommunityListRD;
import com.u17.loader.entitys.community.CommunityListResultItem;
import com.u17.loader.entitys.community.CommunityRefreshEvent;
import com.u17.loader.entitys.community.CommunityReplyEvent;
import com.u17.models.AdConfigReturnData;
import com.u17.models.UserEntity;
import com.u17.utils.DensityUtils;
import com.u17.utils.LogUtils;

import app.callback.ItemClickCallback;
import app.community.adapter2.CommunityListAdapter;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * [漫画社区圈子列表Fragment]
 */

public class CommunityListFragment extends U17RecyclerFragment<CommunityListResultItem, CommunityListRD, RecyclerView.ViewHolder, CommunityListAdapter> {


    /**
     * Values for listFromType, read from the FROM_TYPE_KEY argument. onDataLoaded also stamps each
     * row's view type with the current value, so click handling and markFollowed can tell how the
     * row was loaded.
     */
    public static final int LIST_TYPE_RECOMMEND = 1;//热门推荐

    public static final int LIST_TYPE_FOLLOW = 2;//关注列表

    public static final int LIST_TYPE_USER = 3;//用户个人中心

    public static final int LIST_TYPE_TOPIC = 4;//专题

    public static final int LIST_TYPE_SEARCH = 5;  //搜索

    public static final int LIST_TYPE_TAG = 6;  //标签

    //搜索key
    private String key;

    /**
     * Read from the "argCon" argument and passed unchanged as the last argument of the tag list
     * URL.
     */
    private int argCon;


    //存储漫画社区首页类型
    private int listType;
    //存储当前用户的useid 用于用户切换监听
    private int userId;

    /**
     * Bundle key for listFromType; the other argument keys are literals read in onCreate.
     */
    public static final String FROM_TYPE_KEY = "list_from_type";

    /**
     * Unlike the other arguments, this can change at runtime: follow and login events switch a
     * follow or user list between FOLLOW and USER before calling autoRefresh.
     */
    private int listFromType;

    /**
     * Local record of the current user's likes. It is only created when a user is logged in; like
     * clicks and the like overlay in onDataFinished are skipped while it is null.
     */
    private CommunityLikeHelper likeManager;

    /**
     * Tag identifier for the tag list URL, read from the "tagId" argument.
     */
    private String tagId;

    /**
     * Banner that showRefreshToast slides in after a refresh; null until initViews runs.
     */
    private LinearLayout refreshToast;

    /**
     * Created once in initViews and reused by every showRefreshToast call.
     */
    private AnimatorSet toastAnimator;

    /**
     * Set by onHandDynamicLikeEvent after a row's like state changes; onResume pushes the returned
     * community list into the adapter once, then clears the flag.
     */
    private boolean needRefreshList;

    /**
     * Armed by each onRefreshStarted and consumed by onDataFinished.
     */
    private boolean needRefreshToast;

    /**
     * 未登录状态下,关注用户id和位置
     */
    private int pendingUserId;

    /**
     * Paired with pendingUserId and passed back into followUser when onResume retries the follow.
     */
    private int pendingPosition;

    /**
     * List type under which the last follow succeeded. It lets onRefreshDynamicDatas skip
     * reloading the list that posted the event. It is cleared in onStop and whenever that handler
     * reloads.
     */
    private int savedListType;

    /**
     * Together with the next four hooks, this tells the base class which layout and child views to
     * bind; both refresh and load-more are enabled.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_community_list;
    }

    @Override
    protected int getPageStateLayoutId() {
        return R.id.community_list_pageLayout;
    }

    @Override
    protected int getRefreshLayoutId() {
        return R.id.communityList_smartRefreshLayout;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.communityListRecyclerView;
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }


    /**
     * Delegates to createAdapter, which passes the listFromType current at that moment into the
     * adapter.
     */
    protected HeaderFooterAdapter onCreateAdapter() {
        return createAdapter();
    }

    /**
     * Ad slots configured for the recommend page, fetched once in onCreate. The sorted order
     * matters because onDataLoaded inserts the slots one after another.
     */
    private List<AdConfigReturnData> recommendAds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded for every list type, but only used on the first page of the recommend list.
        this.recommendAds = AdConfigManager.getInstance().getSortedAdsByPage("recommend_community");
        // Without arguments every field keeps its default; listFromType 0 matches no case, so
        // getRequestUrl returns null.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            listFromType = bundle.getInt(FROM_TYPE_KEY);
            listType = bundle.getInt("list_type");
            key = bundle.getString("key");
            argCon = bundle.getInt("argCon");
            tagId = bundle.getString("tagId");
        }
        // Snapshot of the logged-in user id, with 0 meaning logged out; onRefreshForUserChange
        // compares against it to detect a real account switch.
        if (UserManager.getCurrentUser() != null && UserManager.getCurrentUser().getUserId() > 0) {//初始化userId
            userId = UserManager.getCurrentUser().getUserId();
        } else {
            userId = 0;
        }

        // Initialises analytics if its service isn't running yet; either way the outcome is only
        // logged.
        if (!BuryService.get().isRunning()) {
            U17App.getInstance().initGrowingIO();
            Logger.e("GTouchManager", "GTouchManager没有初始化成功");
        } else {
            Logger.e("GTouchManager", "GTouchManager初始化成功");
        }
        // Subscribers run on the main thread; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        initLikeManager();
        // Collects every native ad delivered to loadAdForItem so onDestroy can destroy it.
        nativeAds = new ArrayList<>();
    }

    /**
     * Slides the banner down 15dp and fades it from half to full opacity over 0–300 ms, holds it,
     * then slides it back from 1000–1300 ms; the listener hides it at the end. The call is skipped
     * before initViews and while a previous run is still animating.
     */
    public void showRefreshToast() {
        if (refreshToast != null && !toastAnimator.isRunning()) {
            if (refreshToast.getVisibility() != View.VISIBLE) {
                refreshToast.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility((View) refreshToast, View.VISIBLE);
            }
            // Converted to pixels for the current density, for example 15dp is 30px at density 2.
            int topMargin = DensityUtils.dp2px(getContext(), 15);
            //设置渐变
            ObjectAnimator topToMid = new ObjectAnimator();
            topToMid = ObjectAnimator.ofFloat(refreshToast, "translationY", 0, topMargin);
            ObjectAnimator alpha = new ObjectAnimator();
            alpha = ObjectAnimator.ofFloat(refreshToast, "alpha", 0.5f, 1f);
            alpha.setDuration(300);
            topToMid.setDuration(300);

            ObjectAnimator midToTop = new ObjectAnimator();
            midToTop = ObjectAnimator.ofFloat(refreshToast, "translationY", topMargin, 0);
            midToTop.setDuration(300);
            midToTop.setStartDelay(1000);

            // midToTop has no ordering link to the first pair; only its 1000 ms start delay makes
            // it run after them.
            toastAnimator.play(topToMid).with(alpha);
            toastAnimator.play(midToTop);
            toastAnimator.start();
            // The end callback sets the banner to GONE, so the next call starts from hidden and
            // makes it visible again above.
            toastAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (refreshToast != null) {
                        if (refreshToast.getVisibility() != View.GONE) {
                            refreshToast.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility((View) refreshToast, View.GONE);
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * Recommend, follow and topic lists share one endpoint keyed by listType. The user list uses
     * the default follow URL, search always asks for page 1 with the key, and tag lists use tagId
     * and argCon. An unmatched type yields null.
     */
    @Override
    protected String getRequestUrl() {
        String url = null;
        switch (listFromType) {
            case LIST_TYPE_RECOMMEND://推荐
                url = ApiUrls.communityListUrl(getContext(), listType);
                break;
            case LIST_TYPE_FOLLOW://关注
                url = ApiUrls.communityListUrl(getContext(), listType);
                break;
            case LIST_TYPE_USER://用户
                url = ApiUrls.defaultFollowUrl();
                break;
            case LIST_TYPE_TOPIC://专题
                url = ApiUrls.communityListUrl(getContext(), listType);
                break;
            case LIST_TYPE_SEARCH://搜索
                url = ApiUrls.communitySearchUrl(1, key);
                break;
            case LIST_TYPE_TAG://tag
                url = ApiUrls.communityListByTagUrl(getContext(), tagId, argCon);
                break;
        }
        if (LogUtils.DEBUG) {
            Log.i("testui", "getRequestUrl: " + url);
        }
        return url;
    }

    @Override
    protected Class<CommunityListRD> getDataClass() {
        return CommunityListRD.class;
    }

    protected CommunityListAdapter createAdapter() {
        // Rows of the user list carry the author id in getUser_id(); every other list's rows carry
        // it in the nested user object. Each row is told by the list type it was loaded under, as
        // the row holders do, since listFromType changes before a reload replaces the rows.
        // markFollowed uses the same split.
        CommunityListAdapter adapter = new CommunityListAdapter(getActivity(), listFromType, UserManager.getCurrentUser(), new ItemClickCallback() {

            // Items other than CommunityListResultItem are ignored; the id of the clicked child
            // view picks the action.
            @Override
            public void onItemClick(View v, int position, Object item) {

                if (item instanceof CommunityListResultItem) {
                    CommunityListResultItem bItem = (CommunityListResultItem) item;
                    switch (v.getId()) {
                        // The bottom area and the content area both open the post detail.
                        case R.id.item_bottom_info:
                            openCommunityDetail(bItem.getCommunity_id());
                            break;
                        case R.id.item_content_info:
                            openCommunityDetail(bItem.getCommunity_id());
                            break;
                        case R.id.item_user_info:
                            if (bItem.getViewType() == LIST_TYPE_USER) {
                                openUserProfile(bItem.getUser_id());
                            } else {
                                openUserProfile(bItem.getUser().userId);
                            }
                            break;
                        // Passes loging as false, so a successful follow marks the rows and
                        // broadcasts the change.
                        case R.id.tv_attention:
                            if (bItem.getViewType() == LIST_TYPE_USER) {
                                followUser(bItem.getUser_id(), position, false);
                            } else {
                                followUser(bItem.getUser().userId, position, false);
                            }
                            break;
                        // A logged-out user is sent to login. Otherwise the like is recorded
                        // locally with praise total plus one, and the icon is switched and
                        // animated. The count text and the broadcast only follow when
                        // likeCommunity returns true; for example, a total of 9 shows
                        // formatCount(10). The event reaches onHandDynamicLikeEvent in every
                        // registered list.
                        case R.id.rl_like:
                            if (UserManager.getCurrentUser() != null) {
                                if (likeManager != null) {
                                    boolean status = likeManager.likeCommunity(getContext(), bItem.getCommunity_id(), bItem.getPraise_total() + 1);
                                    View likeView = v.findViewById(R.id.iv_like);
                                    ((ImageView) likeView).setImageResource(R.mipmap.icon_community_comment_like);
                                    TextView likeCountView = (TextView) v.findViewById(R.id.tv_like_count);
                                    playLikeAnimation(likeView);
                                    if (status) {
                                        likeCountView.setText(CommonUtil.formatCount(bItem.getPraise_total() + 1));
                                        EventBus.getDefault().post(new CommunityDynamicLikeEvent(bItem.getCommunity_id()));
                                    }
                                }
                            } else {
                                LoginActivity.startLogin(getActivity());
                            }
                            break;
                        // Opens the same detail screen as a content click, but with the flag that
                        // shows the comment section.
                        case R.id.rl_reply:
                            openCommunityComment(bItem.getCommunity_id());
                            break;
                    }
                }
            }
        });
        return adapter;
    }

    /**
     * Creates the animator that showRefreshToast relies on and swaps the error page for the
     * community no-network layout.
     */
    @Override
    protected void initViews(View view) {
        super.initViews(view);
        refreshToast = (LinearLayout) view.findViewById(R.id.ll_toast_refresh_succ);
        toastAnimator = new AnimatorSet();

        pageStateLayout.setErrorResId(R.layout.item_community_no_net);
    }

    /**
     * Same as openCommunityDetail, plus is_need_show_comment_type set to true.
     */
    private void openCommunityComment(String communityId) {
        Bundle bundle = new Bundle();
        bundle.putString("community_id", communityId);
        bundle.putBoolean("is_need_show_comment_type",true);
        CommunityDetailActivity.startDetail(getContext(), bundle);
    }

    /**
     * The header view is added only to a user list whose listType is recommend.
     */
    @Override
    protected void initAdapterOptions() {
        super.initAdapterOptions();
        if (listFromType == LIST_TYPE_USER && listType == LIST_TYPE_RECOMMEND) {
            View userHeaderView = View.inflate(getContext(), R.layout.item_community_list_header_view, null);
            getAdapter().setHeaderView(userHeaderView);
        }
    }

    /**
     * Rebuilds the like record for the current user; with nobody logged in the field keeps
     * whatever it held before.
     */
    private void initLikeManager() {
        UserEntity entity = UserManager.getCurrentUser();
        if (entity != null) {
            likeManager = new CommunityLikeHelper(entity.getUserId());
        }
    }

    /**
     * Plays the scale animation on the like icon at a linear pace; a null view is ignored.
     */
    private void playLikeAnimation(View view) {
        if (view != null) {
            Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.scale_animation_like);
            LinearInterpolator lin = new LinearInterpolator();
            animation.setInterpolator(lin);
            view.startAnimation(animation);
        }
    }

    @Override
    protected void onDataFinished() {
        super.onDataFinished();
        // needRefreshToast is set by every refresh in onRefreshStarted, so the banner appears at
        // most once per load and only on the follow and user lists.
        if (needRefreshToast && isFollowType(true)) {
            showRefreshToast();
            needRefreshToast = false;
        }
        // Search results are read from the search field, every other list from the community list.
        // Rows liked today are flagged, and the praise total is raised to the local count when the
        // server's is lower, for example server 4 and local 5 gives 5. The total is never lowered.
        if (returnData != null) {
            List<CommunityListResultItem> items;
            if (listFromType == LIST_TYPE_SEARCH) {
                items = returnData.getSearchData();
            } else {
                items = returnData.getCommunityList();
            }
            if (items != null) {
                for (CommunityListResultItem item : items) {
                    if (likeManager != null) {
                        item.setLike(likeManager.isLikedToday(item.getCommunity_id()));
                        int count = likeManager.getLikeCount(item.getCommunity_id());
                        if (item.getPraise_total() < count) {
                            item.setPraise_total(count);
                        }
                    }
                }
            }
        }
    }

    /**
     * Redraws every row through onDataChanged.
     */
    public void refreshAdapter(int position) {
        if (getAdapter() != null) {
            getAdapter().onDataChanged();
        }
    }

    /**
     * Redraws rows first so like and follow changes made on other screens show up.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getAdapter() != null) {
            getAdapter().onDataChanged();
        }
        // A follow attempted while logged out is replayed once a user is logged in. Because loging
        // is true, a success leaves the rows and savedListType as they are and posts no event.
        if (pendingUserId > 0 && UserManager.getCurrentUser() != null
                && UserManager.getCurrentUser().getUserId() > 0) {
            followUser(pendingUserId, pendingPosition, true);
        }
        // Like edits from onHandDynamicLikeEvent are applied only when the returned community list
        // has rows; otherwise the flag stays set.
        if (adapter != null) {
            if (getReturnData() != null) {
                if (!CommonUtil.isEmptyList(getReturnData().getCommunityList())) {
                    if (needRefreshList) {
                        adapter.setItems(getReturnData().getCommunityList());
                        needRefreshList = false;
                    }
                }
            }
        }
    }


    /**
     * Clearing savedListType means a follow event that arrives while this list is stopped reloads
     * it.
     */
    @Override
    public void onStop() {
        super.onStop();
        savedListType = 0;
        // Cancels the banner animation only when it exists and is both started and running.
        if (!(toastAnimator == null || !toastAnimator.isStarted() || !toastAnimator.isRunning())) {
            toastAnimator.cancel();
        }
    }

    /**
     * Logged out: remembers the target and position, opens login and returns, and onResume retries
     * later. Logged in: clears the pending target and sends the add-follow request.
     */
    private void followUser(int userId, int position, boolean loging) {
        if (UserManager.getCurrentUser() == null || UserManager.getCurrentUser().getUserId() <= 0) {
            pendingUserId = userId;
            pendingPosition = position;
            LoginActivity.startLogin(getContext());
            return;
        }
        pendingUserId = 0;
        pendingPosition = 0;
        CommunityRequests.addOrRemoveFollow(getContext(), true, userId, new CommunityRequests.RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                // The callback can arrive after the screen has gone, so it returns unless the
                // activity, fragment and adapter are all still live.
                if (getActivity() == null || getActivity().isFinishing() || isDetached() || getAdapter() == null) {
                    return;
                }
                if (response instanceof AttentionReturnData) {
                    // A status of 1 counts as success; failures and other statuses change nothing.
                    if (((AttentionReturnData) response).getStatus() == 1 && !loging) {
                        markFollowed(userId);
                        getAdapter().onDataChanged();
                        // Recorded before posting, so this fragment's own onRefreshDynamicDatas
                        // skips the reload unless it is the user list.
                        savedListType = listFromType;
                        EventBus.getDefault().post(new CommunityRefreshEvent(CommunityRefreshEvent.ADD_OR_CANCEL_FOLLOW_TYPE));
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
            }
        });

    }

    /**
     * Sets is_follow to 1 on every loaded row by the followed author; the caller redraws
     * afterwards.
     */
    private void markFollowed(int userId) {
        List<CommunityListResultItem> communityResultItemList = getAdapter().getItems();
        if (!CommonUtil.isEmptyList(communityResultItemList)) {
            //推荐列表第一项为头部
            int index = listFromType == LIST_TYPE_RECOMMEND ? 1 : 0;
            int curUserId = 0;
            for (int i = index; i < communityResultItemList.size(); i++) {
                CommunityListResultItem resultItem = communityResultItemList.get(i);
                // Same split as the click handler: user-list rows carry the id directly, other
                // rows carry it in the nested user object.
                if (resultItem.getViewType() == LIST_TYPE_USER) {//个人中心
                    curUserId = resultItem.getUser_id();
                } else {
                    if (resultItem.getUser() != null) {
                        curUserId = resultItem.getUser().userId;
                    }
                }
                if (curUserId == userId) {
                    if (resultItem != null) {
                        resultItem.setIs_follow(1);
                    }
                }
            }
        }
    }

    /**
     * The profile screen receives the id as a long under "user_id" with target 1.
     */
    private void openUserProfile(int userId) {
        Bundle bundle = new Bundle();
        bundle.putLong("user_id", userId);
        CommunityActivity.startWithTarget(getContext(), 1, bundle);
    }



    /**
     * The argument goes out as community_id.
     */
    private void openCommunityDetail(String comicId) {
        Bundle bundle = new Bundle();
        bundle.putString("community_id", comicId);
        CommunityDetailActivity.startDetail(getContext(), bundle);
    }

    /**
     * Sets the spacing around rows and draws a dashed divider with a small icon under each post on
     * lists other than the user list.
     */
    @Override
    protected void initItemDecoration() {
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            /**
             * 第一行的上间距
             */
            int headerSpacing = DensityUtils.dp2px(getContext(), 23);

            int spacing = DensityUtils.dp2px(getContext(), 20);

            /**
             * 动态的上下间距
             */
            int bottomSpacing = DensityUtils.dp2px(getActivity(), 15);

            //分割线到边的距离
            int dividerLeftRightMargin = DensityUtils.dp2px(getActivity(), 5);

            //分割线图标的尺寸
            int iconStartMarginSize = DensityUtils.dp2px(getActivity(), 8);

            //分割线线的宽度
            int dividerSize = DensityUtils.dp2px(getActivity(), 1);

            Path path = new Path();
            DashPathEffect dashPathEffect = null;

            {
                // Dash pattern of one divider width on and three off, for example 2px dash and 6px
                // gap at density 2.
                dashPathEffect = new DashPathEffect(new float[]{dividerSize, dividerSize * 3}, 0);
            }


            Drawable dividerDrawable = getResources().getDrawable(R.mipmap.icon_divider);

            // Positions are adapter positions. On the user list, position 0 gets no offset,
            // position 1 only 20dp below, and the rest 20dp above and below. Elsewhere, recommend
            // position 0 gets 5dp on top, position 1 gets 23dp above and 15dp below, and the rest
            // 15dp on both sides.
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (listFromType == LIST_TYPE_USER) {
                    int position = parent.getChildAdapterPosition(view);
                    if (position == 1) {
                        outRect.set(0, 0, 0, spacing);
                    } else if (position != 0) {
                        outRect.set(0, spacing, 0, spacing);
                    }
                } else {
                    if (parent.getChildAdapterPosition(view) == 0 && listFromType == LIST_TYPE_RECOMMEND) {
                        outRect.set(0, dividerLeftRightMargin, 0, 0);
                    } else if (parent.getChildAdapterPosition(view) == 1) {//第一行
                        outRect.set(0, headerSpacing, 0, bottomSpacing);
                    } else {
                        outRect.set(0, bottomSpacing, 0, bottomSpacing);
                    }
                }
            }

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
                if (listFromType != LIST_TYPE_USER) {//非用户作者页
                    int childCount = parent.getChildCount();
                    final int curItemCount = adapter.getItemCount();
                    for (int i = 0; i < childCount; i++) {
                        // The loop stops at the first child within the last two adapter positions.
                        // For example, with 12 items, drawing ends on reaching position 10, and no
                        // later child is drawn either.
                        if (parent.getChildAdapterPosition(parent.getChildAt(i)) >= curItemCount - 2) {
                            return;
                        }
                        View child = parent.getChildAt(i);
                        int itemType = parent.getLayoutManager().getItemViewType(child);
                        // View type 2, the header row, gets no divider.
                        if (itemType != 2) {
                            int left = child.getLeft();
                            int top = child.getBottom();
                            int right = child.getRight() - dividerLeftRightMargin;
                            int bottom = top + iconStartMarginSize;
                            paint.setColor(Color.parseColor("#D8D8D8"));
                            paint.setStrokeWidth(dividerSize);
                            paint.setStyle(Paint.Style.STROKE);
                            paint.setPathEffect(dashPathEffect);
                            path.reset();
                            path.moveTo((float) left, (float) bottom);
                            path.lineTo((float) right, (float) bottom);
                            c.drawPath(path, paint);
                            dividerDrawable.setBounds(right - iconStartMarginSize, top, right, bottom);
                            dividerDrawable.draw(c);
                        }
                    }
                }
            }
        });
    }

    /**
     * Called first by onDataLoaded.
     */
    protected void onDataReceived(CommunityListRD result) {
        // Copies search results into the community list so the rest of loading reads a single
        // field.
        if (result != null && listFromType == LIST_TYPE_SEARCH) {
            List<CommunityListResultItem> communityListResultItemList = result.getSearchData();
            if (communityListResultItemList != null) {
                result.setCommunityList(communityListResultItemList);
            }
        }
    }

    @Override
    protected void onDataLoaded(CommunityListRD result) {
        onDataReceived(result);
        // The recommend header row is inserted only on API 17 and above.
        boolean addAd = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
        // The user list's rows come from the user_list field.
        if (result != null && listFromType == LIST_TYPE_USER) {
            List<CommunityListResultItem> communityListResultItemList = result.getUser_list();
            if (communityListResultItemList != null) {
                result.setCommunityList(communityListResultItemList);
            }
        } else if (result != null && listFromType == LIST_TYPE_RECOMMEND && addAd) {
            List<CommunityListResultItem> items = result.getList();
            if (items != null && !CommonUtil.isEmptyList(items) && getCurrentPage() == 1) {
                // The header is added only when the first row isn't already type 2, so it is never
                // doubled.
                if (items.get(0).getItemType() != 2) {
                    CommunityListResultItem headerItem = new CommunityListResultItem();
                    headerItem.setItemType(2);
                    items.add(0, headerItem);
                }
            }
        }
        // Every row from getList gets the current listFromType as its view type; click handling
        // and markFollowed branch on it.
        if (result != null && result.getList() != null) {
            List<CommunityListResultItem> items = result.getList();
            for (CommunityListResultItem item : items) {
                item.setViewType(listFromType);
            }
        }

        //广告
        if (getCurrentPage() == 1 && result != null && listFromType == LIST_TYPE_RECOMMEND) {
            if (!CommonUtil.isEmptyList(recommendAds)) {
                List<CommunityListResultItem> items = result.getList();
                if (items == null) {
                    return;
                }
                // Each ad occupies a type 3 slot at its configured index plus one, counting the
                // header. Slots are inserted one after another, so later indexes already include
                // earlier ads: indexes 2 and 5 end up at positions 3 and 6. Each index plus one
                // beyond the list size at that moment leaves its ad out.
                for (AdConfigReturnData ad : recommendAds) {
                    int index = ad.getIndex() + 1;
                    if (index > items.size()) {
                        continue;
                    }
                    final CommunityListResultItem item = new CommunityListResultItem();
                    item.setItemType(3);
                    items.add(index, item);
                    loadAdForItem(item, index, ad);
                }
            }
        }
        // An empty page still hides the container's loading animation, which onRefreshStarted
        // showed.
        if (CommonUtil.isEmptyList(result.getList())) {
            // An empty page also clears the container's loading animation that onRefreshStarted
            // showed.
            notifyContainer();
        }
        // The base class receives the result only after all reshaping is done.
        super.onDataLoaded(result);
    }


    /**
     * Ad type 2 requests one native ad; every other type fetches an AD list from the ad URL for
     * that ad id. Both callbacks look up the placeholder by identity, because later inserts or a
     * reload can move or drop it. An ad whose placeholder is gone is discarded, otherwise only
     * that row is refreshed.
     */
    private void loadAdForItem(final CommunityListResultItem item, int position, AdConfigReturnData ad) {
        if (ad.getType() == 2) {
            NativeUnifiedAD mAdManager = new NativeUnifiedAD(getActivity(), ad.getAdID(), new NativeADUnifiedListener() {
                @Override
                public void onADLoaded(List<NativeUnifiedADData> ads) {
                    if (CommonUtil.isEmptyList(ads) || getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    NativeUnifiedADData ad = ads.get(0);
                    // Recorded before the position check, so onDestroy destroys it even if its
                    // slot is gone.
                    nativeAds.add(ad);
                    int realPosition = getAdapter().getItems().indexOf(item);
                    if (realPosition < 0) {
                        return;
                    }
                    CommunityListResultItem resultItem = getAdapter().getItems().get(realPosition);
                    // The ad data is attached only while the row is still an ad slot.
                    if (resultItem.getItemType() == 3) {
                        resultItem.setNativeAdData(ad);
                    }
                    getAdapter().getItems().set(realPosition, resultItem);
                    getAdapter().onItemChanged(realPosition);
                }

                @Override
                public void onNoAD(AdError adError) {

                }
            });
            mAdManager.loadData(1);
        } else {

            String url = ApiUrls.getAdUrl(getActivity(), ad.getAdID());
            if (LogUtils.DEBUG) {
                Log.i("u17AdLoadingUrl", "getGdtAdDatas: " + url);
            }

            ResponseLoaderFactory.createTaskLoader(getContext(), url, AD.class).load(new GsonVolleyLoaderForList.ListLoadCallback<AD>() {
                @Override
                public void onSuccess(List<AD> list) {
                    if (CommonUtil.isEmptyList(list) || getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    AD data = list.get(0);
                    int realPosition = getAdapter().getItems().indexOf(item);
                    if (realPosition < 0) {
                        return;
                    }
                    CommunityListResultItem resultItem = getAdapter().getItems().get(realPosition);
                    if (resultItem.getItemType() == 3) {
                        resultItem.setAd(data);
                    }
                    getAdapter().getItems().set(realPosition, resultItem);
                    getAdapter().onItemChanged(realPosition);
                }

                @Override
                public void onError(int errorCode, String errorMsg) {

                }
            }, getActivity());
        }
    }

    /**
     * Native ad objects to destroy in onDestroy; created in onCreate.
     */
    private List<NativeUnifiedADData> nativeAds;

    /**
     * Finds the container by its class-name tag and shows its loading animation. notifyContainer
     * hides it again on an error, on empty data or on an empty page, and the toast flag is armed
     * for onDataFinished.
     */
    @Override
    protected void onRefreshStarted(RefreshLayout listRequest) {
        super.onRefreshStarted(listRequest);
        CommunityListContainerFragment fragment = (CommunityListContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag(CommunityListContainerFragment.class.getName());
        if (fragment != null && fragment.isAdded()) {
            fragment.showLoadingAnimation();
        }
        needRefreshToast = true;
    }

    /**
     * Marks the first matching row in the returned list as liked. With a user logged in it reloads
     * the like record and takes the praise total from it. It then sets needRefreshList so onResume
     * pushes the rows to the adapter. With no user it returns before setting the flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandDynamicLikeEvent(CommunityDynamicLikeEvent likeEvent) {
        if (likeEvent == null || TextUtils.isEmpty(likeEvent.communityId)) return;
        if (getReturnData() == null || getReturnData().getCommunityList() == null) return;
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) return;
        for (CommunityListResultItem item : getReturnData().getCommunityList()) {
            if (likeEvent.communityId.equals(item.getCommunity_id())) {
                item.setLike(true);
                if (likeManager != null) {
                    UserEntity entity = UserManager.getCurrentUser();
                    if (entity == null) return;
                    likeManager.loadLikeEntity(entity.getUserId());
                    item.setPraise_total(likeManager.getLikeCount(item.getCommunity_id()));
                }
                needRefreshList = true;
                break;
            }
        }
    }

    /**
     * With isSingle true, only follow and user lists qualify; with false, recommend and topic
     * lists count too, while search and tag lists never do.
     */
    private boolean isFollowType(boolean isSingle) {
        boolean isFollowType = false;
        if (isSingle) {
            isFollowType = listFromType == LIST_TYPE_FOLLOW || listFromType == LIST_TYPE_USER;
        } else {
            isFollowType = listFromType == LIST_TYPE_FOLLOW || listFromType == LIST_TYPE_RECOMMEND || listFromType == LIST_TYPE_TOPIC || listFromType == LIST_TYPE_USER;
        }
        return isFollowType;
    }


    /**
     * 动态关注的刷新只需要监听动态关注对象发生改变时
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshDynamicDatas(CommunityRefreshEvent dynamicRefreshEvent) {
        // Reacts only to follow-change events, and only while the fragment is attached to a live
        // activity.
        UserEntity user = UserManager.getCurrentUser();
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) return;
        if (dynamicRefreshEvent == null || dynamicRefreshEvent.refreshType != CommunityRefreshEvent.ADD_OR_CANCEL_FOLLOW_TYPE) return;
        //在推荐列表关注并且跳转到关注列表,关注列表无需刷新状态
        if (isFollowType(false) && refreshLayout != null
                && (listFromType != savedListType || listFromType == LIST_TYPE_USER)) {
            // Reached only by a qualifying list that differs from the one that posted the event;
            // the user list always reloads.
            savedListType = 0;
            if (user != null) {
                // A follow or user list becomes FOLLOW once the user follows anyone and USER
                // otherwise; for example, a first follow turns the user list into the follow list.
                if (isFollowType(true)) {
                    if (user.getFollow_total() > 0) {
                        listFromType = LIST_TYPE_FOLLOW;
                    } else {
                        listFromType = LIST_TYPE_USER;
                    }
                }
            }

            // When leaving the user layout, old rows and the header and footer are removed before
            // the reload.
            if (listFromType != LIST_TYPE_USER && getAdapter() != null
                    && getAdapter().hasHeader()) {
                getAdapter().clearItems();
                getAdapter().removeHeaderView();
                getAdapter().removeFooterView();
            }
            // autoRefresh triggers onRefreshStarted and a fresh first-page load.
            refreshLayout.autoRefresh();
        }
    }


    /**
     * 用户切换时刷新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshForUserChange(UserLoginEvent userLoginEvent) {
        // Rebuilds the like record first, even for lists that will not reload.
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) return;
        initLikeManager();//需要重现设置点赞状态
        if (rootView == null || refreshLayout == null) {
            return;
        }
        if (!isFollowType(false)) {
            return;
        }
        UserEntity user = UserManager.getCurrentUser();//注意用户退出登录处理
        // Reloads when the user is null or the id differs from the snapshot; logging in again as
        // the same user changes nothing. userId is updated so the next event compares against the
        // new account.
        if (user == null || user.getUserId() != userId) {
            if (user != null && user.getUserId() > 0) {
                userId = user.getUserId();
            } else {
                userId = 0;
            }
            // The same follow/user switch as onRefreshDynamicDatas, with a logged-out user always
            // falling to USER.
            if (isFollowType(true)) {
                if (user != null && user.getFollow_total() > 0) {
                    listFromType = LIST_TYPE_FOLLOW;
                } else {
                    listFromType = LIST_TYPE_USER;
                }
            }
            if (listFromType != LIST_TYPE_USER && getAdapter() != null
                    && getAdapter().hasHeader()) {
                getAdapter().clearItems();
                getAdapter().removeHeaderView();
                getAdapter().removeFooterView();
            }
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Any reply event reloads the list once the view exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandNewReplyEvent(CommunityReplyEvent dynamicReplyEvent) {
        if (dynamicReplyEvent == null) return;
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) return;
        if (refreshLayout == null) return;
        refreshLayout.autoRefresh();
    }

    /**
     * Hides the container's loading animation before the base class shows the error page.
     */
    @Override
    protected void onLoadError(int code, String message) {
        notifyContainer();
        super.onLoadError(code, message);
    }

    @Override
    protected void onEmptyData() {
        notifyContainer();
        super.onEmptyData();
    }

    /**
     * Looks up the container by its class-name tag in the activity's fragment manager and does
     * nothing if it is missing or not added.
     */
    private void notifyContainer() {
        CommunityListContainerFragment fragment = (CommunityListContainerFragment) getActivity().getSupportFragmentManager().findFragmentByTag(CommunityListContainerFragment.class.getName());
        if (fragment != null && fragment.isAdded()) {
            fragment.hideLoadingAnimation();
        }
    }

    /**
     * Stops event delivery, then destroys every native ad delivered during this fragment's
     * lifetime.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (!CommonUtil.isEmptyList(nativeAds)) {
            for (NativeUnifiedADData nad : nativeAds) {
                if (nad != null) {
                    nad.destroy();
                }
            }
        }
    }
}
