/*
 * Shows one community comment and its replies as a paged list, with a reply header pinned over the
 * list that switches between newest and hottest order. Each page request adds the comment id and
 * the sort type to the detail URL; onDataPrepared then marks view types, merges locally stored
 * likes and updates the footer state. The header is never attached to the list: the item
 * decoration draws it on the canvas, and an item touch listener hit-tests taps against its two
 * tabs. Reply, like and menu actions go through the adapter callback, and EventBus reply and
 * delete events trigger a refresh or close the screen.
 */
package com.u17.comic.phone.community.communitydetail;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import app.adapter.CommentListAdapter;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.comic.phone.community.common.CommunityActivity;
import com.u17.comic.phone.custom_ui.CommentDetailPageStateLayout;
import com.u17.comic.phone.fragments.U17CommentRecyclerFragment;
import com.u17.comic.phone.other.ReadRecordStore;
import com.u17.commonui.emojiInput.CommentReplyItem;
import com.u17.commonui.emojiInput.U17CommentInputFragment;
import com.u17.commonui.pageState.RecyclerViewPageStateLayout;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.AppConfig;
import com.u17.configs.ApiUrls;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.loader.entitys.CommentItemEntity;
import com.u17.loader.entitys.CommentReplyLikeCountEntity;
import com.u17.loader.entitys.CommentUserEntity;
import com.u17.loader.entitys.CommunityCommentDetailsRD;
import com.u17.loader.entitys.ICommentItemEntity;
import com.u17.loader.entitys.community.CommunityDeleteCommentOrReplyEvent;
import com.u17.loader.entitys.community.CommunityRefreshEvent;
import com.u17.loader.entitys.community.CommunityReplyEvent;
import com.u17.loader.imageloader.ImageLoadTracker;
import com.u17.models.UserEntity;
import com.u17.utils.LogUtils;
import com.u17.utils.DensityUtils;

import app.session.CommentActionHelper;

import app.callback.ValueCallback2;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Fills the base recycler fragment's hooks (URL, data class, adapter, decoration, page states) for
 * the comment detail page.
 */
public class CommunityCommentDetailFragment extends U17CommentRecyclerFragment {

    /**
     * Gates every Log.i trace in this class and follows LogUtils.DEBUG.
     */
    public static final boolean DEBUG_LOG = LogUtils.DEBUG;

    /**
     * Read from the "community_id" argument; used for like records, the reply menu and the input
     * fragment's arguments.
     */
    private String communityId;

    /**
     * Id of the comment being shown; sent as comment_id on every page request, passed as parent_id
     * to the input fragment, and written onto the first loaded item.
     */
    private String communityCommentId;

    private String objectType;
    private long commentId;
    /**
     * When true, the reply input opens after the first data arrives; onDataPrepared clears it so
     * this happens once.
     */
    private boolean showInputOnLoad;
    /**
     * Kept so that later reply taps reuse the input fragment while it is still added.
     */
    private U17CommentInputFragment inputFragment;
    private CommentActionHelper replyHelper;
    private ImageLoadTracker loader;
    private ImageView toolbarMenu;
    private RelativeLayout inputLayout;

    /**
     * Shared with the base class in initPageState, so both show their states through this one
     * layout.
     */
    private CommentDetailPageStateLayout pageStateLayout;

    /** 回复排序：1 最新，2 最热；作为 argCon 传给接口 */
    private int sortType = 1;

    /**
     * Paints the line drawn under the reply header once it is pinned to the top.
     */
    private Paint dividerPaint;

    /**
     * 57 dp in pixels; the height of the drawn reply header and the top gap left above adapter
     * position 1.
     */
    private int headerHeight;

    /**
     * Built lazily on the first onDrawOver that has data; stays null until then, so the tab
     * hit-test is skipped before that.
     */
    private View replyHeaderView;

    /**
     * Views inside the drawn header; they are null until createReplyHeader has run.
     */
    private TextView totalCountView, hotTab, newTab;

    private int screenWidth;//屏幕宽度
    /**
     * Top of the header from the last onDrawOver pass; the tap hit-test adds it to map tab
     * rectangles onto the screen.
     */
    private int headerTop;
    private int headerLeft;
    /**
     * Local like records keyed by user id (empty when logged out) and community id; merged into
     * loaded items in onDataPrepared.
     */
    private ReadRecordStore likeManager;

    /**
     * The base class builds its adapter through this hook.
     */
    protected HeaderFooterAdapter onCreateAdapter() {
        return createAdapter();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is matched by the unregister in onDestroy; events are delivered to the
        // subscribers at the bottom.
        EventBus.getDefault().register(CommunityCommentDetailFragment.this);
        // 57 dp in pixels; at a density of 3 this is 171 px.
        headerHeight = DensityUtils.dip2px(getActivity(), 57);
        screenWidth = DensityUtils.getScreenWidth(getActivity());
        loader = new ImageLoadTracker();
        dividerPaint = new Paint();
        dividerPaint.setColor(getResources().getColor(R.color.color_F1F1F1));
        Bundle args = getArguments();
        // Without arguments the ids stay null, so requests carry a null comment_id.
        if (args != null) {
            communityId = args.getString("community_id");
            communityCommentId = args.getString("community_comment_id");
            objectType = args.getString("objectType", "");
            commentId = args.getLong("commentId", 0);
            showInputOnLoad = args.getBoolean("isShowInputFragment", false);
            // replyId names a reply to scroll to after loading; lastCommentId is a base-class
            // field that onDataPrepared later updates.
            replyId = args.getString("reply_id");
            lastCommentId = args.getString("last_comment_id");
        }
        replyHelper = new CommentActionHelper();
        // Logged-out users are keyed as "", so their likes are stored apart from any signed-in
        // user.
        likeManager = new ReadRecordStore(UserManager.getCurrentUser() == null ? "" : String.valueOf(UserManager.getCurrentUser().getUserId()), communityId);
    }

    @Override
    protected void initPageState(View view) {
        pageStateLayout = view.findViewById(getPageStateLayoutId());
        if (pageStateLayout != null) {
            // The general state listener closes the host activity.
            pageStateLayout.setListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    getActivity().finish();
                }
            });
            pageStateLayout.setErrorOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Ignores retries while a request is in flight, so a quick double tap does not
                    // send two requests.
                    if (requesting) return;
                    pageStateLayout.showLoading();
                    // Retries with the same paging tag the base class uses for loading.
                    requestData(loadMoreTag);
                }
            });
        }
        // The base class shows its states through the same layout.
        super.pageStateLayout = pageStateLayout;
        // When no page state layout is found, it is null and the instanceof check skips binding.
        if (super.pageStateLayout instanceof RecyclerViewPageStateLayout) {
            ((RecyclerViewPageStateLayout) super.pageStateLayout).bindRecyclerView(recyclerView, getAdapter());
        }

    }

    @Override
    protected void initViews(View inflate) {
        super.initViews(inflate);

        toolbarMenu = inflate.findViewById(R.id.toolbar_menu);
        // Tints the toolbar menu icon white.
        toolbarMenu.setColorFilter(Color.WHITE);
        inputLayout = inflate.findViewById(R.id.rl_input);
        // The toolbar menu acts on the first list item, which onDataPrepared marks as the main
        // comment.
        toolbarMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (adapter != null) {
                    final List<ICommentItemEntity> dataList = ((CommentListAdapter) adapter).getItems();
                    if (!CommonUtil.isEmptyList(dataList)) {
                        UserEntity currentUser = UserManager.getCurrentUser();
                        // A logged-out user gets id 0, so the "is mine" flag passed to the menu is
                        // false unless an item has user id 0.
                        int currentUserId = currentUser != null ? currentUser.getUserId() : 0;
                        ICommentItemEntity entity = dataList.get(0);
                        CommentUserEntity userEntity = entity.getCommentUserEntity();
                        if (entity instanceof CommentItemEntity) {
                            CommentItemEntity itemEntity = (CommentItemEntity) entity;
                            replyHelper.showReplyMenu(getActivity(), currentUserId == entity.getUserId(), userEntity.getNickname(), entity.getCommentContentEntity().getContent_filter(), userEntity.getFace(), itemEntity.getCommunity_comment_id(), itemEntity.getCommunity_thread_id(), communityId);
                        }
                    }
                }

            }
        });
        // Opens a reply to the main comment; the keys are written into this fragment's own
        // argument bundle, so they persist into later input calls.
        inputLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Bundle args = getArguments();
                if (args != null) {
                    args.putString("community_id", communityId);
                    args.putString("parent_id", communityCommentId);
                    args.putBoolean("is_come_from_community", true);
                    args.putBoolean("is_come_from_community_detail", true);
                    args.putBoolean("is_pop_fragment", false);
                }
                showInputFragment(args);
            }
        });

        // The reply header is drawn on the canvas rather than added as a child, so taps on its
        // tabs never reach them; this listener detects single taps and forwards them.
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }

            // Every callback except onSingleTapUp returns false, so onTouchEvent reports true only
            // when a tap landed on a tab.
            GestureDetector gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return false;
                }

                @Override
                public void onShowPress(MotionEvent e) {

                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // No hit-test happens until the header has been built by the first onDrawOver
                    // with data.
                    if (replyHeaderView != null) {
                        float x = e.getRawX();
                        float y = e.getRawY();
                        Rect rect = new Rect();
                        // The header is laid out at 0,0 and never attached, so its tab rectangles
                        // are header-local; adding headerTop and the toolbar height, which
                        // includes the status bar after initToolbar, moves them into the raw
                        // screen coordinates of the tap.
                        newTab.getGlobalVisibleRect(rect);
                        if (x > rect.left && x < rect.right && y > rect.top + headerTop + toolbar.getHeight() && y < rect.bottom + headerTop + toolbar.getHeight()) {
                            // performClick runs the tab listeners set in bindReplyHeaderViews.
                            newTab.performClick();
                            return true;
                        }
                        Rect rect1 = new Rect();
                        hotTab.getGlobalVisibleRect(rect1);
                        if (x > rect1.left && x < rect1.right && y > rect1.top + headerTop + toolbar.getHeight() && y < rect1.bottom + headerTop + toolbar.getHeight()) {
                            hotTab.performClick();
                            return true;
                        }
                    }
                    return false;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent e) {

                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    return false;
                }
            });

            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // Returning true takes the gesture away from the list, so a tab tap does not also
                // reach the item drawn under the header.
                return gestureDetector.onTouchEvent(e);
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }
        });

    }

    /**
     * Logged-out users are sent to login and no input is shown.
     */
    private void showInputFragment(Bundle args) {
        if (UserManager.getCurrentUser() == null) {
            LoginActivity.startLogin(CommunityCommentDetailFragment.this);
        } else {
            // While the input fragment is added, later calls update its arguments and show it
            // again; once it has closed, a new one is added.
            if (inputFragment == null || !inputFragment.isAdded()) {
                // While the input fragment is added, later calls update its arguments and show it
                // again; once it has closed (removed itself), a new one is added.
                // commitAllowingStateLoss lets the show go through even after state has been saved.
                inputFragment = (U17CommentInputFragment) showFragment(getActivity(), R.id.fragment_container_comment, U17CommentInputFragment.class.getName(), args == null ? getArguments() : args, false, true);
                inputFragment.setAppendCommentItem(false);
            } else {
                inputFragment.updateArguments(args);
                inputFragment.setAppendCommentItem(false);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                VdsAgent.onFragmentShow(transaction, inputFragment, transaction.show(inputFragment));
                transaction.commitAllowingStateLoss();
            }
        }
    }

    @Override
    protected void initToolbar(View v) {
        super.initToolbar(v);
        // With immersive mode on, the toolbar is made taller by the status bar height and padded
        // so its content sits below the status bar.
        int statusBarHeight = DensityUtils.getStatusBarHeight(AppConfig.getContext());
        toolbar.getLayoutParams().height += statusBarHeight;
        toolbar.setPadding(0, statusBarHeight, 0, 0);
    }

    @Override
    protected String getRequestUrl() {
        return ApiUrls.getCommentDetailUrl();
    }

    @Override
    protected String buildPageUrl(String url) {
        // Adds the comment id and the sort type (1 newest, 2 hottest) as argCon before the base
        // class adds its own paging parameters.
        return super.buildPageUrl(ApiUrls.appendParams(url, "comment_id", communityCommentId, "argCon", sortType));
    }

    @Override
    protected Class<CommunityCommentDetailsRD> getDataClass() {
        return CommunityCommentDetailsRD.class;
    }

    protected CommentListAdapter createAdapter() {
        // The callback receives the clicked view id as type and the item as value.
        return new CommentListAdapter(getActivity(), loader, new ValueCallback2() {
            @Override
            public void onValueChanged(int type, Object value) {
                // Clicks are ignored while the adapter has no items.
                if (adapter == null || CommonUtil.isEmptyList(((CommentListAdapter) adapter).getItems())) {
                    return;
                }
                UserEntity currentUser = UserManager.getCurrentUser();
                long currentUserId = 0;
                if (currentUser != null) {
                    currentUserId = currentUser.getUserId();
                }

                CommentItemEntity entity = (CommentItemEntity) value;
                if (entity == null) {
                    return;
                }
                switch (type) {
                    case R.id.rl_userInfo: {
                        Bundle args = new Bundle();
                        args.putLong("user_id", entity.getUserId());
                        // Opens the community screen with target 1 and the clicked user's id.
                        CommunityActivity.startWithTarget(getContext(), 1, args);
                        break;
                    }
                    //点赞
                    case R.id.rl_like: {
                        CommentReplyLikeCountEntity countEntity = entity.getReplyLikeCountEntity();
                        // The like flag held by the item when the callback runs decides whether a
                        // local record is added with the current praise total or removed.
                        boolean isLiked = countEntity.isLike();
                        if (value instanceof CommentItemEntity) {
                            if (DEBUG_LOG)
                                Log.i("testlike", "u17Click: userId:" + currentUserId + "communityId:" + communityId + " communityCommentId:" +
                                        entity.getCommunity_comment_id() + " count:" + countEntity.getPraise_total());
                            if (isLiked) {
                                likeManager.appendRecord(String.valueOf(currentUserId), communityId, entity.getCommunity_comment_id(), countEntity.getPraise_total());
                            } else {
                                likeManager.removeRecord(String.valueOf(currentUserId), entity.getCommunity_id(), entity.getCommunity_comment_id());
                            }
                            // Other community screens are told that a comment like changed so they
                            // can refresh.
                            EventBus.getDefault().post(new CommunityRefreshEvent(CommunityRefreshEvent.COMMENT_LIKE_TYPE));
                            // Sends the like state to the server-side helper with the same flag
                            // used for the local record.
                            replyHelper.toggleFavorite(entity.getCommunity_comment_id(), isLiked);
                        }
                    }
                    break;
                    //是否是父评论还是子评论
                    case R.id.rl_reply:
                    case R.id.rl_reply_parent:
                    case R.id.tv_comment: {
                        CommentReplyLikeCountEntity countEntity = entity.getReplyLikeCountEntity();
                        // Users cannot reply to their own comment or reply; the tap is ignored.
                        if (entity.getUserId() == currentUserId) {
                            return;
                        }
                        Bundle args = getArguments();
                        if (args != null) {
                            // The view type passed on is 1 for the parent comment and 2 for a
                            // reply, as assigned in onDataPrepared.
                            args.putInt("type", entity.getViewType());
                            args.putString("community_id", communityId);
                            args.putString("parent_id", communityCommentId);
                            args.putString("community_reply_comment_id", entity.getCommunity_comment_id());
                            // The input fragment addresses the reply to the nickname held in the
                            // item's count entity.
                            args.putString("replyUserName", countEntity.getNickname());
                            args.putBoolean("is_come_from_community", true);
                            args.putBoolean("is_come_from_community_detail", true);
                            args.putBoolean("is_pop_fragment", false);
                        }
                        if (DEBUG_LOG)
                            Log.i("testreply", "u17Click: 该发表评论了 replayNickName:" + countEntity.getNickname() + "replayCommentIdL" +
                                    entity.getCommunity_comment_id() + "entity.userId:" + entity.getUserId() + " mineUserId:" + currentUserId);
                        // Shown with this fragment's argument bundle, which the lines above have
                        // just updated.
                        showInputFragment(args);
                    }
                    break;

                    case R.id.iv_more: {
                        CommentUserEntity userEntity = entity.getCommentUserEntity();
                        if (value instanceof CommentItemEntity) {
                            // The more menu is available on every item; the boolean tells the menu
                            // whether the current user wrote it.
                            replyHelper.showReplyMenu(getActivity(), currentUserId == entity.getUserId(), userEntity.getNickname(), entity.getCommentContentEntity().getContent_filter(), userEntity.getFace(), entity.getCommunity_comment_id(), entity.getCommunity_thread_id(), communityId);
                        }
                        break;
                    }

                }
            }
        });
    }

    @Override
    protected void initItemDecoration() {
        // Draws separators and reserves the room in which onDrawOver paints the reply header.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            Paint dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Path dashPath = new Path();

            // 5 dp inset on the right, an 8 dp gap below the first item, and a 1 dp line width.
            int rightPadding = DensityUtils.dip2px(getActivity(), 5),
                    dividerHeight = DensityUtils.dip2px(getActivity(), 8),
                    lineWidth = DensityUtils.dip2px(getActivity(), 1);
            // Dashes are one line width long with gaps three line widths long, so at a density of
            // 3 that is 3 px on and 9 px off.
            DashPathEffect dashEffect = new DashPathEffect(new float[]{lineWidth, 3 * lineWidth}, 0);

            Drawable dividerIcon = getResources().getDrawable(R.mipmap.icon_divider);

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
                int childCount = parent.getChildCount();
                // Stops one short of the child count, so no separator is drawn under the
                // bottom-most visible child.
                for (int i = 0; i < childCount - 1; i++) {
                    View childAt = parent.getChildAt(i);
                    int position = parent.getChildAdapterPosition(childAt);
                    int left = childAt.getLeft();
                    int top = childAt.getBottom();
                    int right = childAt.getRight() - rightPadding;
                    int bottom = top + dividerHeight;

                    // Adapter position 0 gets a dashed line along the bottom of its 8 dp gap, with
                    // the divider icon in a square at its right end.
                    if (position == 0) {
                        dashPaint.setColor(Color.parseColor("#D8D8D8"));
                        dashPaint.setStyle(Paint.Style.STROKE);
                        dashPaint.setStrokeWidth(lineWidth);
                        dashPaint.setPathEffect(dashEffect);
                        dashPath.reset();
                        dashPath.moveTo(left, bottom);
                        dashPath.lineTo(right, bottom);
                        c.drawPath(dashPath, dashPaint);
                        // The icon spans dividerHeight in both directions, ending at the right
                        // inset.
                        dividerIcon.setBounds(right - dividerHeight, top, right, bottom);
                        dividerIcon.draw(c);


                    } else {
                        linePaint.setColor(Color.parseColor("#f1f1f1"));
                        // Other items get a thin solid line along their bottom edge, starting 65
                        // line widths (65 dp) in from the left.
                        c.drawLine(left + lineWidth * 65, top, right, top, linePaint);
                    }
                }
            }

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                int position = parent.getChildAdapterPosition(view);
                // Position 1 gets a 57 dp top gap that the drawn header fills; position 0 gets the
                // 8 dp gap used by the dashed divider.
                if (position == 1) {
                    outRect.set(0, headerHeight, 0, 0);
                } else if (position == 0) {
                    outRect.set(0, 0, 0, dividerHeight);
                } else {
                    outRect.set(0, 0, 0, 0);
                }

            }

            @Override
            public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
                // The header is drawn only after the first response, because building it reads the
                // reply count from returnData.
                if (returnData != null) {
                    int childCount = parent.getChildCount();
                    // Finds the first visible child at adapter position 1 or later; position 0 and
                    // children with no position are passed over.
                    for (int i = 0; i < childCount; i++) {
                        View childAt = parent.getChildAt(i);
                        int position = parent.getChildAdapterPosition(childAt);
                        headerLeft = childAt.getLeft();
                        // The header is placed in the gap above that child.
                        headerTop = (int) childAt.getY() - headerHeight;
                        if (position >= 1) {
                            // At position 1 the header scrolls with its gap until it would go
                            // above the top, and is then pinned at 0; past position 1 it is always
                            // pinned. For example, with a 171 px header, a child at y 300 gives
                            // headerTop 129, and a child at y 100 gives -71, which is clamped to
                            // 0.
                            headerTop = position == 1 ? Math.max(0, headerTop) : 0;
                            c.save();
                            c.translate(headerLeft, headerTop);
                            createReplyHeader(parent).draw(c);
                            c.restore();
                            // A divider is drawn under the header only while it is pinned at the
                            // top.
                            if (headerTop == 0) {
                                c.drawLine(headerLeft, headerHeight, screenWidth, headerHeight, dividerPaint);
                            }
                            // Only one header is drawn per frame.
                            break;
                        }
                    }
                }

            }
        });
    }

    @Override
    protected void onDataPrepared() {
        super.onDataPrepared();
        // Opens the reply input once, after the first data, aimed at the main comment.
        if (showInputOnLoad) {
            Bundle args = getArguments();
            if (args != null) {
                args.putString("community_id", communityId);
                args.putString("parent_id", communityCommentId);
                args.putBoolean("is_come_from_community", true);
                args.putBoolean("is_come_from_community_detail", true);
                args.putBoolean("is_pop_fragment", false);
            }
            showInputFragment(args);
            showInputOnLoad = false;
        }

        if (DEBUG_LOG) {
            Log.i("testcomment", "onDataPrepared: currentRD:" + returnData.toString());
        }
        if (returnData != null) {
            if (!CommonUtil.isEmptyList(((CommunityCommentDetailsRD) returnData).getList())) {
                int itemCount = ((CommunityCommentDetailsRD) returnData).getList().size();
                // Records the id of the last item in returnData's list in lastCommentId.
                ICommentItemEntity lastItemEntity = ((CommunityCommentDetailsRD) returnData).getList().get(itemCount - 1);
                if (lastItemEntity instanceof CommentItemEntity) {
                    lastCommentId = ((CommentItemEntity) lastItemEntity).getCommunity_comment_id();
                }
                ICommentItemEntity firstItemEntity = ((CommunityCommentDetailsRD) returnData).getList().get(0);
                // The first item is given the shown comment's id, so the menu, likes and the
                // delete check all use that id.
                if (firstItemEntity instanceof CommentItemEntity) {
                    ((CommentItemEntity) firstItemEntity).setCommunity_comment_id(communityCommentId);
                }
                if (bottomPageStateLayout != null) {
                    // No replies uses the empty-comment footer; replies with more pages use the
                    // loading footer; otherwise the end-of-list footer is shown.
                    if (((CommunityCommentDetailsRD) returnData).getReplyCount() == 0) {
                        bottomPageStateLayout.setEmptyResId(R.layout.item_comment_empty);
                    } else {
                        if (!hasMore) {
                            bottomPageStateLayout.setEmptyResId(R.layout.layout_recycler_bottom_empty);
                            bottomPageStateLayout.showEmpty();
                        } else {
                            bottomPageStateLayout.setEmptyResId(R.layout.layout_recycler_bottom);
                            bottomPageStateLayout.showLoading();
                        }
                    }
                }
                if (totalCountView != null) {

                    // Updates the count in the header, if it has been built yet; the first build
                    // sets the count itself.
                    totalCountView.setText("(" + ((CommunityCommentDetailsRD) returnData).getReplyCount() + "条)");
                }

                List<ICommentItemEntity> summaryList = ((CommunityCommentDetailsRD) returnData).getList();
                int count = 0;
                // Every item is marked as a reply (view type 2) here, and the first one is
                // switched to 1 after the loop.
                for (ICommentItemEntity entity : summaryList) {
                    count++;
                    if (entity != null) {
                        entity.setViewType(2);
                        if (entity instanceof CommentItemEntity) {
                            CommentItemEntity itemEntity = (CommentItemEntity) entity;
                            String itemId = itemEntity.getCommunity_comment_id();
                            // count is the item's 1-based place in the list, so a matching reply
                            // at list index 3 scrolls to position 4.
                            if (!TextUtils.isEmpty(replyId) && replyId.equals(itemId)) {
                                int size = summaryList.size();
                                final int finalCount = count;
                                // scroll to the reply that was opened once the list is laid out
                                recyclerView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        recyclerView.getLayoutManager().scrollToPosition(finalCount);

                                        replyId = "";
                                    }
                                }, 200);
                            }
                            if (DEBUG_LOG)
                                Log.i("testlike", "在评论详情里 onDataPrepared: 已经点过赞了onDataPrepared: commentId:" + itemEntity.getCommunity_comment_id() + " communityId:" + communityId);
                            // Locally stored likes mark the item as liked and raise its praise
                            // total to the stored count; the total is never lowered, so a server
                            // total of 4 with a stored 5 shows 5, but a server total of 6 stays 6.
                            if (likeManager.hasRecord(itemEntity.getCommunity_comment_id())) {
                                entity.getReplyLikeCountEntity().setLike(true);
                                int conunt = likeManager.getCount(itemEntity.getCommunity_comment_id());
                                if (DEBUG_LOG)
                                    Log.i("testlike", "在评论详情里 onDataPrepared: 已经点过赞了onDataPrepared: commentId:" + itemEntity.getCommunity_comment_id() + " communityId:" + communityId);
                                if (DEBUG_LOG)
                                    Log.i("testlike", "在评论详情里 onDataPrepared: conunt:" + conunt + " countEntity:" + entity.getReplyLikeCountEntity().getPraise_total());
                                if (conunt > entity.getReplyLikeCountEntity().getPraise_total()) {
                                    entity.getReplyLikeCountEntity().setPraise_total(conunt);
                                }
                            }
                        }
                    }
                }
                // Runs after the loop so that only the first item ends up with view type 1.
                firstItemEntity.setViewType(1);
            } else if (returnData != null && ((CommunityCommentDetailsRD) returnData).getDataPage() == 1) {
                // An empty first page means the comment is gone, so the error state with the
                // deleted message is shown instead of a list.
                showEmptyState(-1, "评论/回复已被删除");
            }
        }
    }

    /**
     * When the response reports no more pages, switches the footer to its end text and shows it.
     */
    protected void checkLoadMoreState() {
        if (bottomPageStateLayout != null && returnData != null) {
            if (!((CommunityCommentDetailsRD) returnData).hasMore()) {
                bottomPageStateLayout.setEmptyStr("已全部加载完毕");
                // The text is also written into each TextView among the footer's direct children
                // before the footer item is refreshed.
                for (int i = 0; i < bottomPageStateLayout.getChildCount(); i++) {
                    View child = bottomPageStateLayout.getChildAt(i);
                    if (child instanceof TextView) {
                        ((TextView) child).setText("已全部加载完毕");
                    }
                }
                bottomPageStateLayout.showEmpty();
                ((CommentListAdapter) adapter).notifyFooterChanged();
            }
        }
    }

    @Override
    protected void onDataFinished() {
        super.onDataFinished();
        // Called after the base class has finished handling the response.
        checkLoadMoreState();

        // A zero reply count keeps the empty-comment footer.
        if (returnData != null && ((CommunityCommentDetailsRD) returnData).getReplyCount() == 0) {
            bottomPageStateLayout.setEmptyResId(R.layout.item_comment_empty);
        }
    }

    /**
     * Builds the header once: width is measured exactly to the list, height comes from the 57 dp
     * layout params, and it is laid out at 0,0 so that onDrawOver can translate it.
     */
    private View createReplyHeader(RecyclerView parent) {
        if (replyHeaderView == null) {
            replyHeaderView = View.inflate(getActivity(), R.layout.item_comment_reply_header, null);
            replyHeaderView.setLayoutParams(new RecyclerView.LayoutParams(parent.getWidth(), headerHeight));
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                    parent.getPaddingLeft() + parent.getPaddingRight(),
                    replyHeaderView.getLayoutParams().width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    parent.getPaddingTop() + parent.getPaddingBottom(),
                    replyHeaderView.getLayoutParams().height);
            replyHeaderView.measure(childWidthSpec, childHeightSpec);
            replyHeaderView.layout(0, 0, replyHeaderView.getMeasuredWidth(), replyHeaderView.getMeasuredHeight());

            bindReplyHeaderViews();
        }
        return replyHeaderView;
    }

    private void bindReplyHeaderViews() {
        hotTab = replyHeaderView.findViewById(R.id.tv_hot);
        newTab = replyHeaderView.findViewById(R.id.tv_new);
        totalCountView = replyHeaderView.findViewById(R.id.tv_total_count);
        // This is reached only from onDrawOver, which checks that returnData is not null first.
        totalCountView.setText("(" + ((CommunityCommentDetailsRD) returnData).getReplyCount() + "条)");
        updateTabSelection();
        // Switching from newest to hottest while more pages remain clears lastCommentId; the list
        // then reloads from the start page in the new order.
        hotTab.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (sortType == 1) {
                    if (hasMore) {
                        lastCommentId = "";
                    }
                }
                sortType = 2;
                updateTabSelection();
                // The main state layout is switched to content before the list reloads.
                pageStateLayout.showContent();
                currentPage = getStartPage();
                requestData(loadMoreTag);
            }
        });
        // Mirrors the hot tab: clears lastCommentId when leaving hottest with more pages left,
        // then reloads from the start in newest order.
        newTab.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (sortType == 2) {
                    if (hasMore) {
                        lastCommentId = "";
                    }
                }
                sortType = 1;
                updateTabSelection();
                pageStateLayout.showContent();
                currentPage = getStartPage();
                requestData(loadMoreTag);
            }
        });
    }


    /**
     * Any sort value other than 2 is shown as newest.
     */
    private void updateTabSelection() {
        hotTab.setSelected(sortType == 2);
        newTab.setSelected(sortType != 2);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending image loads before leaving the event bus.
        loader.cancelAll();
        EventBus.getDefault().unregister(CommunityCommentDetailFragment.this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandNewReplyEvent(CommentReplyItem event) {
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        if (event.getPosition() == 0 || event.getPosition() == 1) {
            refreshLayout.autoRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandCommentDeleteEvent(CommunityDeleteCommentOrReplyEvent deleteEvent) {
        // When the deleted id matches the first item, the shown comment itself is gone and the
        // host activity closes; other deletions refresh the list.
        if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
            return;
        }

        if (deleteEvent != null) {
            if (returnData != null) {
                if (deleteEvent.isDelete) {
                    // An empty list ignores delete events, while non-delete events refresh even
                    // then.
                    if (!CommonUtil.isEmptyList(((CommunityCommentDetailsRD) returnData).getList())) {
                        if (TextUtils.equals((((CommentItemEntity) (((CommunityCommentDetailsRD) returnData).getList()).get(0)).getCommunity_comment_id()), deleteEvent.communityCommentId)) {
                            if (hostActivity != null && !hostActivity.isFinishing()) {
                                hostActivity.finish();
                            }
                        } else {
                            startRefresh(refreshLayout);
                        }
                    }
                } else {
                    startRefresh(refreshLayout);
                }

            }
        }
    }

    /**
     * 处理评论和回复数的变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandNewReplyEvent(CommunityReplyEvent newReplyEvent) {
        if (newReplyEvent == null || getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        // Only events whose comeFrom is 2 are handled.
        if (newReplyEvent.comeFrom != 2) {
            return;
        }
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Shows the error state and hides the menu and reply input, so no action can be started on a
     * missing comment.
     */
    private void showEmptyState(int error, String errorStr) {
        pageStateLayout.showError(error, errorStr);
        toolbarMenu.setVisibility(View.GONE);
        inputLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility((View) inputLayout, View.GONE);
    }

    @Override
    protected void onLoadError(int error, String msg) {
        // Codes -1 and -1099 take this path; every other error goes to the base class's handling.
        if (error == -1 || error == -1099) {
            showEmptyState(error, msg);
        } else {
            super.onLoadError(error, msg);
        }
    }

    @Override
    protected String getTitle() {
        return "评论详情";
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_comment_details;
    }

    @Override
    protected int getPageStateLayoutId() {
        return R.id.id_pageStateLayout;
    }

    @Override
    protected int getRefreshLayoutId() {
        return R.id.id_smartRefreshLayout;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.id_recyclerView;
    }

    /**
     * Immersive mode goes with the status bar padding added in initToolbar.
     */
    protected boolean isImmersive() {
        return true;
    }


}
