/*
 * Shows a paged, pull-to-refresh list of community posts for one comic, using the recycler
 * fragment base class for requests, paging and page states. The arguments supply the comic id,
 * which builds the request URL, and the name shown as the title. Each loaded result has its search
 * list copied into the community list, and onDataPrepared then overlays the like state from the
 * like helper. Row clicks open detail, reply or user pages, send a like, or follow an author. The
 * fragment is registered on the event bus from onCreate to onDestroy, so like, follow and reply
 * events update rows or start a refresh. A custom item decoration draws a dashed divider with an
 * icon under each row except the last two adapter positions.
 */
package com.u17.comic.phone.community.comicdetail.fragment;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.comic.phone.community.common.CommunityActivity;
import com.u17.comic.phone.community.common.CommunityDetailActivity;
import com.u17.comic.phone.community.common.CommunityRequests;
import com.u17.comic.phone.community.common.CommunityLikeHelper;
import com.u17.comic.phone.custom_ui.MoreDynamicPageStateLayout;
import com.u17.comic.phone.fragments.U17RecyclerFragment;
import com.u17.commonui.pageState.PageStateLayout;
import com.u17.commonui.pageState.RecyclerViewPageStateLayout;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.ApiUrls;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.loader.entitys.ClassifySearchHintItem;
import com.u17.loader.entitys.RecyclerViewReturnData;
import com.u17.loader.entitys.community.AttentionReturnData;
import com.u17.loader.entitys.community.CommunityDynamicLikeEvent;
import com.u17.loader.entitys.community.CommunityListRD;
import com.u17.loader.entitys.community.CommunityListResultItem;
import com.u17.loader.entitys.community.CommunityRefreshEvent;
import com.u17.loader.entitys.community.CommunityReplyEvent;
import com.u17.loader.entitys.community.CommunityUpload;
import com.u17.models.UserEntity;
import com.u17.utils.DensityUtils;

import app.community.CommunityDraftHelper;
import app.community.adapter.CommunityListAdapter;
import app.callback.ItemClickCallback;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 更多动态
 */
public class ComicDetailMoreDynamicFragemnt extends U17RecyclerFragment {
    //ID
    private int comicId;
    //作品名
    private String communityName;
    //点赞
    private CommunityLikeHelper likeManager;

    //最外层
    private LinearLayout containerLayout;
    //顶部
    private RelativeLayout topBar;
    //标题
    private ImageView backButton;
    private TextView titleView;

    @Override
    protected void onDataLoaded(RecyclerViewReturnData returnData) {
        // Routed through onListLoaded, which calls super.onDataLoaded itself. Calling
        // this.onDataLoaded there instead would recurse.
        onListLoaded((CommunityListRD) returnData);
    }

    @Override
    protected HeaderFooterAdapter createAdapter() {
        // The adapter holds the user that is current when the adapter is created. It does not see
        // a later login.
        return createDynamicAdapter();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registration lasts until onDestroy, so events can arrive while the view is gone. That is
        // why every handler checks the activity state and isAdded before touching the list.
        EventBus.getDefault().register(this);
        if(getArguments() != null){
            // A missing key gives 0, and buildUpload treats 0 as no comic. A missing name stays
            // null, which gives an empty title.
            comicId = getArguments().getInt("more_community_key", 0);
            communityName = getArguments().getString("more_community_name", null);
        }

        //初始化点赞
        initLikeManager();
    }


    @Override
    protected void initViews(View rootView){
        super.initViews(rootView);
        containerLayout = (LinearLayout) rootView.findViewById(R.id.ll_more_dynamic_container);
        topBar = (RelativeLayout) rootView.findViewById(R.id.rl_topbar);
        backButton = (ImageView) topBar.findViewById(R.id.iv_topbar_back);
        titleView = (TextView) topBar.findViewById(R.id.tv_topbar_title);

        // Pushes the whole container down by the status bar height so the top bar starts below the
        // status bar area.
        containerLayout.setPadding(0, DensityUtils.getStatusBarHeight(getContext()), 0, 0);

        titleView.setText(communityName);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores the tap once the activity is finishing or the fragment is detached, so
                // onBackPressed is never sent to a dead host.
                if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                    getActivity().onBackPressed();
                }
            }
        });
    }

    @Override
    protected void initPageState(View rootView) {
            // This override replaces the base page-state setup without calling super. It repeats
            // the error retry and the recycler binding, then adds the empty-state click.
            pageStateLayout = (PageStateLayout) rootView.findViewById(getPageStateLayoutId());
            //加载失败
            if (pageStateLayout != null) {
                pageStateLayout.setErrorOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // While a request is running, retry taps are dropped so two loads never
                        // overlap.
                        if (requesting) {
                            return;
                        }
                        pageStateLayout.showLoading();
                        // Retries with the base class's current loadMoreTag instead of forcing the
                        // first page.
                        requestData(loadMoreTag);
                    }
                });
            }
            if (pageStateLayout instanceof RecyclerViewPageStateLayout) {
                ((RecyclerViewPageStateLayout) pageStateLayout).bindRecyclerView(recyclerView, getAdapter());
            }
            //空白页点击的事件
            ((MoreDynamicPageStateLayout) pageStateLayout).setEmptyClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the empty state opens the draft dialog only for a user with a
                    // positive id. Anyone else is sent to login.
                    UserEntity user = UserManager.getCurrentUser();
                    if (user != null && user.getUserId() > 0) {
                        // buildUpload always returns a new object, and that object has a comic
                        // attached only when both the id and the name are known.
                        CommunityUpload draftData = buildUpload();
                        if (!CommonUtil.isNull(draftData)) {
                            CommunityDraftHelper.showDraftDialog(getActivity(), draftData);
                        } else {
                            CommunityDraftHelper.showDialog(getActivity());
                        }
                    } else {
                        LoginActivity.startLogin(getActivity());
                    }
                }
            });
    }

    private CommunityUpload buildUpload(){
        CommunityUpload upload = new CommunityUpload();
        // Both values must be present. For example, comicId 0 or a null name gives an upload with
        // no comic item, so the post is not linked to this work.
        if(comicId != 0 && TextUtils.isEmpty(communityName) == false){
            ClassifySearchHintItem item = new ClassifySearchHintItem();
            item.setComicId(comicId);
            item.setName(communityName);
            upload.setComicItem(item);
        }
        //使用当前作品ComicId 和 comicName 拼接上传实体类
        return upload;
    }

    @Override
    protected String getRequestUrl() {
        // The URL comes only from comicId. With no arguments the id is 0, and the request still
        // goes out with it.
        return ApiUrls.comicCommunityUrl(getContext(), comicId);
    }

    /************子类重写*********/
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_more_dynamic;
    }
    @Override
    protected int getPageStateLayoutId() {
        return R.id.page_state_layout;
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
    protected Class<CommunityListRD> getDataClass() {
        // The base class parses each response into this type, which onDataLoaded and
        // onDataPrepared then cast back.
        return CommunityListRD.class;
    }

    /**
     * Search results are copied into the community list before the base class stores the data.
     * onDataPrepared and the like-event handler read only getCommunityList.
     */
    protected void onListLoaded(CommunityListRD communityListRD) {
        if (communityListRD != null) {
            // The search list, when present, replaces the community list. When it is null, the
            // parsed community list is kept unchanged.
            List<CommunityListResultItem> data = communityListRD.getSearchData();
            if (data != null) {
                communityListRD.setCommunityList(data);
            }
        }
        super.onDataLoaded(communityListRD);
    }
    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    protected CommunityListAdapter createDynamicAdapter() {
        // Clicks come back with the clicked view, the row position and the row object. Anything
        // that is not a CommunityListResultItem is ignored.
        return new CommunityListAdapter(getContext(), UserManager.getCurrentUser(), new ItemClickCallback() {
            @Override
            public void onItemClick(View view, final int position, Object data) {
                if (data instanceof CommunityListResultItem) {
                    final CommunityListResultItem item = (CommunityListResultItem) data;
                    switch (view.getId()) {
                        // There is no break here, so taps on the content and on the bottom info
                        // both open the detail page.
                        case R.id.item_content_info:
                            //跳转详情
                        case R.id.item_bottom_info:
                           openDetail(item.getCommunity_id());
                            break;
                        case R.id.rl_like:
                            // This checks only for a null user, while toggleAttention also
                            // requires a positive user id.
                            if (UserManager.getCurrentUser() == null) {
                                LoginActivity.startLogin(getActivity());
                                return;
                            }
                            if (likeManager != null) {
                                // The helper receives the displayed count plus one as the new
                                // count. For example, a total of 12 is stored and shown as 13 if
                                // the helper returns true.
                                boolean like = likeManager.likeCommunity(getContext(), item.getCommunity_id(), item.getPraise_total() + 1);
                                //点赞图标
                                final ImageView likeIcon = (ImageView) view.findViewById(R.id.iv_like);
                                // The liked icon and the animation are applied whatever
                                // likeCommunity returns. Only the count text and the event depend
                                // on the result.
                                likeIcon.setImageResource(R.mipmap.icon_community_comment_like);
                                //点赞文字
                                final TextView likeCount = (TextView) view.findViewById(R.id.tv_like_count);
                                //加入动画
                                playLikeAnimation(likeIcon);
                                //更新界面数据
                                if (like) {
                                    // The item's praise_total is not changed here. The posted
                                    // event also reaches onHandDynamicLikeEvent in this fragment,
                                    // which sets the item's like flag and count.
                                    likeCount.setText(CommonUtil.formatCount(item.getPraise_total() + 1));
                                    //事件中心
                                    EventBus.getDefault().post(new CommunityDynamicLikeEvent(item.getCommunity_id()));
                                }
                            }
                            break;
                        case R.id.rl_reply:
                            openCommentReply(item.getCommunity_id());
                            break;
                        case R.id.tv_attention:
                            // Sends the row author's id. The position is passed along but the
                            // follow callback does not use it.
                            toggleAttention(item.getUser().userId, position);
                            break;
                        case R.id.item_user_info:
                            openUserCenter(item.getUser().userId);
                            break;
                    }
                }
            }
        });
    }

    @Override
    protected void initItemDecoration() {
        // Pixel sizes are converted from dp once, when the decoration is built, not on each draw.
        final RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            Path linePath = new Path();
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            int firstTopOffset = DensityUtils.dip2px(getContext(), 23);
            int itemSpacing = DensityUtils.dip2px(getActivity(), 15);
            int left = DensityUtils.dip2px(getActivity(), 5);
            int dashHeight = DensityUtils.dip2px(getActivity(), 8);

            int dashWidth = DensityUtils.dip2px(getActivity(), 1);

            // Dashes are one dashWidth long with gaps three times as long. For example, if 1dp is
            // 3px, the dashes are 3px with 9px gaps.
            DashPathEffect dashPathEffect = new DashPathEffect(new float[]{dashWidth, dashWidth * 3}, 0);

            Drawable dashDrawable = getResources().getDrawable(R.mipmap.icon_divider);

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
                final int count = parent.getChildCount();
                // The total comes from the adapter, so the cast requires the adapter created by
                // createDynamicAdapter.
                final int totalCount = ((CommunityListAdapter) adapter).getItemCount();
                for (int i = 0; i < count; i++) {
                    int position = parent.getChildAdapterPosition(parent.getChildAt(i));
                    // This returns instead of continuing, so no divider is drawn for this child or
                    // any child after it in the loop. For example, with 10 items, positions 8 and
                    // 9 get none.
                    if (position >= totalCount - 2) {
                        return;
                    }

                    View view = parent.getChildAt(i);
                    int dashLeft = view.getLeft();
                    // The divider starts at the child's bottom edge and sits in the bottom gap
                    // reserved by getItemOffsets.
                    int dashTop = view.getBottom();
                    int dashRight = view.getRight() - left;
                    // The dash line is drawn at the bottom of an 8dp band under the row. The icon
                    // fills that band as a square.
                    int dashBottom = dashTop + dashHeight;

                    // The paint is set up again for every row. Its colour, width, style and dash
                    // effect are the same on each pass.
                    paint.setColor(Color.parseColor("#D8D8D8"));
                    paint.setStrokeWidth(dashWidth);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setPathEffect(dashPathEffect);
                    linePath.reset();
                    linePath.moveTo(dashLeft, dashBottom);
                    linePath.lineTo(dashRight, dashBottom);
                    //绘制虚线
                    c.drawPath(linePath, paint);
                    //绘制分割图片
                    dashDrawable.setBounds(dashRight - dashHeight, dashTop, dashRight, dashBottom);
                    // The bounds form a dashHeight-by-dashHeight square whose right edge is at
                    // dashRight, which is inset by left from the row's right edge.
                    dashDrawable.draw(c);
                }
            }

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                // The first row gets a 23dp top gap and every other row gets 15dp. Every row gets
                // 15dp below. A view with no adapter position (-1) falls into the else branch.
                if (position == 0) {
                    outRect.set(0, firstTopOffset, 0, itemSpacing);
                } else {
                    outRect.set(0, itemSpacing, 0, itemSpacing);
                }
            }
        };
        // The decoration is added once, here. Calling this method again would stack a second
        // divider.
        recyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    protected void onDataPrepared() {
        super.onDataPrepared();
        // returnData is the base class's last parsed result and is null before the first load.
        if (returnData != null) {
            //获取数据
            List<CommunityListResultItem> items = ((CommunityListRD) returnData).getCommunityList();
            if (items != null) {
                for (CommunityListResultItem item : items) {
                    if (likeManager != null) {
                        //获得今天是否点赞
                        item.setLike(likeManager.isLikedToday(item.getCommunity_id()));
                        //获得点赞数
                        int like = likeManager.getLikeCount(item.getCommunity_id());
                        // The stored count can only raise the server total. For example, a server
                        // total of 5 with 7 stored shows 7, while 9 with 7 stored stays 9.
                        if (item.getPraise_total() < like) {
                            item.setPraise_total(like);
                        }
                    }
                }
            }
        }
    }

    private void openCommentReply(String communityId) {
        // The same key is used as in openDetail, and the extra flag asks the detail screen to show
        // the comment input.
        Bundle args = new Bundle();
        //文章信息
        args.putString("community_id", communityId);
        //是否需要评论
        args.putBoolean("is_need_show_comment_type", true);
        //跳转
        CommunityDetailActivity.startDetail(getContext(), args);
    }

    /**
     * 查看详情
     */
    private void openDetail(String communityId) {
        Bundle args = new Bundle();
        // Opens the post detail with only the post id, so no comment flag is set.
        args.putString("community_id", communityId);
        CommunityDetailActivity.startDetail(getContext(), args);
    }

    private void openUserCenter(int userId) {
        Bundle extras = new Bundle();
        // The int id is stored with putLong, so the receiver must read it as a long for the key to
        // match.
        extras.putLong("user_id", userId);
        CommunityActivity.startWithTarget(getContext(), 1, extras);
    }

    private void toggleAttention(int userId, final int position) {
        // Both a non-null user and a positive user id are required before any follow request is
        // sent.
        if (UserManager.getCurrentUser() == null || UserManager.getCurrentUser().getUserId() <= 0) {
            LoginActivity.startLogin(getContext());
            return;
        }

        // Only success is handled. A failed request leaves the list and the button as they were.
        CommunityRequests.addOrRemoveFollow(getContext(), true, userId, new CommunityRequests.RequestCallback() {
            @Override
            public void onSuccess(final Object object) {
                // The callback may arrive after the screen is closed, so nothing is touched unless
                // the fragment is still attached to a live activity.
                if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                    if (object instanceof AttentionReturnData) {
                        // Only status 1 marks the author as followed. Any other value leaves the
                        // list unchanged.
                        int addAttention = ((AttentionReturnData) object).getStatus();
                        //添加关注
                        if (addAttention == 1) {
                            //关注成功
                            markFollowed(userId);
                            ((CommunityListAdapter) getAdapter()).onDataChanged();
                            // This fragment receives the same event in onRefreshDynamicDatas,
                            // which starts a full list refresh after the local update.
                            EventBus.getDefault().post(new CommunityRefreshEvent(CommunityRefreshEvent.ADD_OR_CANCEL_FOLLOW_TYPE));
                        }
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, String message) {
            }

        });
    }

    private void markFollowed(int followId) {
        // Works on the adapter's own item list, not on the returnData list used by the like
        // handlers.
        List<CommunityListResultItem> communityListResultItemList = ((CommunityListAdapter) getAdapter()).getItems();
        if (CommonUtil.isEmptyList(communityListResultItemList)) {
            return;
        }
        // Every post by the followed author is marked, not just the tapped row, so all of that
        // author's rows show the followed state.
        int userId = 0;
        for (int i = 0; i < communityListResultItemList.size(); i++) {
            CommunityListResultItem item = communityListResultItemList.get(i);
            if (item.getUser() != null) {
                userId = item.getUser().userId;
            }
            if (userId == followId && item != null) {
                item.setIs_follow(1);
            }
        }
    }

    /**
     * 返回、进行刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshDynamicDatas(CommunityRefreshEvent event) {
        if (getActivity() == null || getActivity().isFinishing()){
            return;
        }else if (!isAdded()){
            return;
        }

        // Only follow changes trigger a refresh here. Other refresh types that reach this fragment
        // are ignored.
        if (event!=null&&event.refreshType == CommunityRefreshEvent.ADD_OR_CANCEL_FOLLOW_TYPE && refreshLayout!=null){
            refreshLayout.autoRefresh();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandDynamicLikeEvent(CommunityDynamicLikeEvent commnuityLikeEvent) {
        if (commnuityLikeEvent == null) {
            return;
        }
        if (TextUtils.isEmpty(commnuityLikeEvent.communityId)) {
            return;
        }
        // Nothing has been loaded yet, so there is no item to update.
        if (getReturnData() == null) {
            return;
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (!isAdded()) {
            return;
        }

        List<CommunityListResultItem> items = ((CommunityListRD) getReturnData()).getCommunityList();
        if (items == null) {
            return;
        }
        for (CommunityListResultItem item : items) {
            // Only the first item with this id is updated. The count here is replaced by the
            // stored count, unlike onDataPrepared, which only raises it.
            if (commnuityLikeEvent.communityId.equals(item.getCommunity_id())) {
                // The like flag is set before the helper check, so it still takes effect when no
                // helper exists.
                item.setLike(true);
                if(likeManager == null) {
                    return;
                }
                if (UserManager.getCurrentUser() != null) {
                    int userId = UserManager.getCurrentUser().getUserId();
                    // Reloads the stored like entries for the current user before reading the
                    // count, so the count reflects the like that was just saved.
                    likeManager.loadLikeEntity(userId);
                    item.setPraise_total(likeManager.getLikeCount(item.getCommunity_id()));
                }
                break;
            }
        }
    }
    /**
     * 评论后返回,刷新信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandNewReplyEvent(CommunityReplyEvent event) {
        // Any reply event refreshes the whole list, so the reply counts come back from the server.
        if (event != null) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (!isAdded()) {
                return;
            }
            // 需要刷新全部
            if (refreshLayout!=null){
                refreshLayout.autoRefresh();
            }
        }
    }

    private void initLikeManager() {
        UserEntity entity = UserManager.getCurrentUser();
        if (entity != null) {
            // The helper is keyed to this user id. A later change of user does not rebuild it.
            likeManager = new CommunityLikeHelper(entity.getUserId());
        }
    }

    private void playLikeAnimation(View view) {
        if (view != null) {
            // The animation is loaded again on each call. The linear interpolator replaces
            // whatever interpolator the resource defines.
            Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.scale_animation_like);
            animation.setInterpolator(new LinearInterpolator());
            view.startAnimation(animation);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in onCreate. Handlers can no longer fire
        // once the fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }

}
