/*
 * Shows one comment and its replies in a recycler list, with the reply sort tabs drawn as a pinned
 * header over the list. onCreate reads the ids from the fragment arguments and builds the helpers.
 * The base class requests getRequestUrl, binds the result and calls onDataFinished, which restores
 * local like state, scrolls to a requested reply and sets the footer state. The item decoration
 * draws the dividers and the pinned header, and an item touch listener turns taps on that drawn
 * header into tab clicks, which change sortType and refresh. Adapter callbacks and EventBus events
 * trigger input, menus, likes, votes and refreshes.
 */
package com.u17.comic.phone.fragments;

import android.content.Context;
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
import android.util.Base64;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.CommentListAdapter;

import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.ComicDetailSkipActivity;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.comic.phone.community.common.CommunityActivity;
import com.u17.comic.phone.custom_ui.CommentDetailPageStateLayout;
import com.u17.comic.phone.models.CommentLikeEvent;
import com.u17.comic.phone.models.EmptyModel;
import com.u17.comic.phone.models.PageState;
import com.u17.comic.phone.other.ReadRecordStore;
import com.u17.commonui.emojiInput.CommentReplyItem;
import com.u17.commonui.emojiInput.U17CommentInputFragment;
import com.u17.commonui.pageState.RecyclerViewPageStateLayout;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.AppConfig;
import com.u17.configs.ApiUrls;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.CommentDetailsRD;
import com.u17.loader.entitys.CommentReplyLikeCountEntity;
import com.u17.loader.entitys.CommentUserEntity;
import com.u17.loader.entitys.ICommentItemEntity;
import com.u17.loader.imageloader.ImageLoadTracker;
import com.u17.models.UserEntity;
import com.u17.utils.DensityUtils;

import app.session.CommentActionHelper;

import app.callback.ValueCallback2;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentDetailsFragment extends U17CommentRecyclerFragment {
    /**
     * The thread, object and comment ids and objectType come from the arguments and are combined
     * into the reply list URL in getRequestUrl; objectId also keys the local like store.
     */
    private long threadId;
    private long objectId;
    private String objectType;
    private long commentId;
    /**
     * Holds the last positive reply count from a response and is shown in the header's total count
     * text.
     */
    private int replyCount;
    /**
     * One-shot flag: onDataFinished opens the input fragment on the first finished load and then
     * clears it.
     */
    private boolean showInputFragment;
    private ImageLoadTracker imageLoader;
    private CommentDetailPageStateLayout pageStateLayout;
    private CommentActionHelper actionDialog;
    /**
     * Local like records for the current user and objectId; onDataFinished uses them to restore
     * liked state and counts on fresh data.
     */
    private ReadRecordStore likeManager;

    private ImageView toolbarMenu;
    private RelativeLayout inputContainer;
    private U17CommentInputFragment inputFragment;
    /**
     * Paint for the line drawn under the pinned header when it sits at the very top of the list.
     */
    private Paint dividerPaint;
    private int screenWidth;
    /**
     * These views belong to the reply header, so they stay null until getReplyHeaderView first
     * inflates it; the tap handler and onDataFinished null-check the header or the count view
     * before using them.
     */
    private TextView hotTab, newTab, totalCountView;
    // 回复排序: 1 最新, 2 最热
    private int sortType = 1;

    /**
     * The base class takes its adapter from here; the adapter's callback in createCommentAdapter
     * handles every item click.
     */
    @Override
    protected HeaderFooterAdapter createAdapter() {
        return createCommentAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy; both subscriber methods run on
        // the main thread.
        EventBus.getDefault().register(this);
        // Height of the pinned reply header, 57dp; getItemOffsets reserves the same space above
        // adapter position 1.
        headerHeight = DensityUtils.dip2px(getActivity(), 57);
        screenWidth = DensityUtils.getScreenWidth(getActivity());
        imageLoader = new ImageLoadTracker();
        dividerPaint = new Paint();
        dividerPaint.setColor(getResources().getColor(R.color.color_F1F1F1));
        // Without arguments every id stays 0, objectType stays null and no input is opened
        // automatically.
        Bundle bundle = getArguments();
        if (bundle != null) {
            threadId = bundle.getLong("threadId");
            objectId = bundle.getLong("objectId");
            objectType = bundle.getString("objectType", "");
            commentId = bundle.getLong("commentId", 0);
            showInputFragment = bundle.getBoolean("isShowInputFragment", false);
            // replyId names a reply to scroll to after loading; lastCommentId starts from the
            // arguments and is overwritten with the last loaded id in onDataFinished.
            replyId = bundle.getString("reply_id");
            lastCommentId = bundle.getString("last_comment_id");
        }
        isReply = true;
        actionDialog = new CommentActionHelper();
        // Must run after the arguments are parsed because it needs objectId; a logged-out user is
        // keyed by an empty user id string.
        likeManager = new ReadRecordStore(UserManager.getCurrentUser() == null ? "" : String.valueOf(UserManager.getCurrentUser().getUserId()), objectId);
    }

    @Override
    protected void initPageState(View view) {
        // The back listener finishes the activity; the error listener retries with loadMoreTag and
        // ignores taps while a request is already running.
        pageStateLayout = (CommentDetailPageStateLayout) view.findViewById(getPageStateLayoutId());
        if (pageStateLayout != null) {
            pageStateLayout.setListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommentDetailsFragment.this.getActivity().finish();
                }
            });
            pageStateLayout.setErrorOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommentDetailsFragment.this.requesting) {
                        return;
                    }
                    pageStateLayout.showLoading();
                    requestData(loadMoreTag);
                }
            });
        }
        // The inherited field holds the same layout so the base class's state changes act on it;
        // binding to the list only applies to a RecyclerViewPageStateLayout.
        super.pageStateLayout = pageStateLayout;
        if (super.pageStateLayout instanceof RecyclerViewPageStateLayout) {
            ((RecyclerViewPageStateLayout) super.pageStateLayout).bindRecyclerView(recyclerView, getAdapter());
        }
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        toolbarMenu = (ImageView) view.findViewById(R.id.toolbar_menu);
        inputContainer = (RelativeLayout) view.findViewById(R.id.rl_input);
        // The toolbar menu acts on the first list item, the main comment; it passes 0 in the
        // reply-id slot where the iv_more case passes a reply's id, and the last flag is true only
        // when the comment has a non-empty vote option list.
        toolbarMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter != null) {
                    List<ICommentItemEntity> list = ((CommentListAdapter) adapter).getItems();
                    if (!CommonUtil.isEmpty(list)) {
                        UserEntity user = UserManager.getCurrentUser();
                        // A logged-out user gets id 0, so the ownership test is true only if the
                        // comment's user id is also 0.
                        int userId = user != null ? user.getUserId() : 0;
                        ICommentItemEntity entity = list.get(0);
                        CommentUserEntity userEntity = entity.getCommentUserEntity();
                        actionDialog.showCommentMenu(getActivity(), entity.getComicId(),
                                userEntity.getNickname(), userEntity.getFace(),
                                entity.getCommentContentEntity().getContent_filter(),
                                entity.getThreadId(), entity.getId(), 0,
                                userId == entity.getUserId(), !(entity.getVoteEntity() == null || CommonUtil.isEmpty(entity.getVoteEntity().getOptionList())));
                    }
                }
            }
        });

        inputContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null bundle makes showCommentInput fall back to the fragment's own arguments.
                showCommentInput(null);
            }
        });
        // The listener intercepts a touch only when the gesture detector returns true; onDown
        // returns false, so only a single tap that lands on a tab is taken away from the list
        // rows.
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            GestureDetector gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return false;
                }

                @Override
                public void onShowPress(MotionEvent e) {

                }

                // The pinned reply header is only drawn, so taps on its sort tabs are forwarded here.
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // The header is never attached, so its tab positions come from its own layout
                    // and are shifted by where onDrawOver last drew it.
                    if (replyHeaderView != null) {
                        float x = e.getRawX();
                        float y = e.getRawY();
                        Rect rect = new Rect();
                        newTab.getGlobalVisibleRect(rect);
                        // The tab rect is moved down by headerTop and the toolbar height before
                        // the raw-coordinate test; for example a rect from 10 to 50 with headerTop
                        // 0 and a 100px toolbar accepts taps with y between 110 and 150.
                        if (x > rect.left && x < rect.right && y > (rect.top + headerTop + toolbar.getHeight()) && y < (rect.bottom + headerTop + toolbar.getHeight())) {
                            newTab.performClick();
                            return true;
                        }
                        Rect hotTabRect = new Rect();
                        hotTab.getGlobalVisibleRect(hotTabRect);
                        if (x > hotTabRect.left && x < hotTabRect.right && y > (hotTabRect.top + headerTop + toolbar.getHeight()) && y < (hotTabRect.bottom + headerTop + toolbar.getHeight())) {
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
                return gestureDetector.onTouchEvent(e);
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }

    /**
     * A logged-out user is sent to login and nothing else happens. The first time, or after the
     * fragment is removed, a new input fragment is added to the container. Otherwise the existing
     * one gets the new arguments and is shown again. Both paths turn off appending the comment
     * item.
     */
    private void showCommentInput(Bundle bundle) {
        if (UserManager.getCurrentUser() == null) {
            LoginActivity.startLogin(this);
        } else {
            if (inputFragment == null || !inputFragment.isAdded()) {
                inputFragment = (U17CommentInputFragment) showFragment(getActivity(), R.id.fragment_container_comment,
                        U17CommentInputFragment.class.getName(), bundle == null ? getArguments() : bundle, false, true);
                inputFragment.setAppendCommentItem(false);
            } else {
                inputFragment.updateArguments(bundle);
                inputFragment.setAppendCommentItem(false);
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.show(inputFragment);
                // commitAllowingStateLoss lets the show go through even after the host state has
                // been saved.
                ft.commitAllowingStateLoss();
            }
        }
    }

    @Override
    protected void initToolbar(View headerView) {
        super.initToolbar(headerView);
        int statusBarHeight = DensityUtils.getStatusBarHeight(AppConfig.getContext());
        // The toolbar is made taller by the status bar height and padded by the same amount, so
        // its content sits below the status bar; this must follow super.initToolbar, which sets up
        // the toolbar.
        toolbar.getLayoutParams().height += statusBarHeight;
        toolbar.setPadding(0, statusBarHeight, 0, 0);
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
    protected int getRefreshLayoutId() {
        return R.id.id_smartRefreshLayout;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.id_recyclerView;
    }

    @Override
    protected int getPageStateLayoutId() {
        return R.id.id_pageStateLayout;
    }

    @Override
    protected String getRequestUrl() {
        // The current sortType is part of the URL, so a tab click only needs to change sortType
        // and refresh to reload in the new order.
        return ApiUrls.replyListSortUrl(threadId, objectId, commentId, objectType, sortType);
    }

    protected boolean showsTitleBar() {
        return true;
    }

    @Override
    protected Class<CommentDetailsRD> getDataClass() {
        return CommentDetailsRD.class;
    }


    /**
     * Callbacks arrive as a view id and a value. masterEntity is always the first item, and
     * nothing happens when the list is empty. For btn_vote the value is the chosen option string,
     * sent Base64-encoded; for every other id the value is the tapped entity.
     */
    protected CommentListAdapter createCommentAdapter() {
        return new CommentListAdapter(getActivity(), imageLoader, new ValueCallback2() {
            @Override
            public void onValueChanged(int viewId, Object value) {
                if (adapter != null) {
                    List<ICommentItemEntity> list = ((CommentListAdapter) adapter).getItems();
                    if (!CommonUtil.isEmpty(list)) {
                        UserEntity user = UserManager.getCurrentUser();
                        long uid = user != null ? user.getUserId() : 0;
                        ICommentItemEntity masterEntity = list.get(0);
                        if (viewId == R.id.btn_vote) {
                            String optionStr = (String) value;
                            if (!TextUtils.isEmpty(optionStr)) {
                                voteOption(getActivity(), masterEntity.getId(), Base64.encodeToString(optionStr.getBytes(), Base64.DEFAULT));
                            } else {
                                showToast("您还没有选择");
                            }
                            return;
                        }
                        ICommentItemEntity entity = (ICommentItemEntity) value;
                        if (entity != null) {
                            switch (viewId) {
                                case R.id.rl_userInfo: {
                                    Bundle bundle = new Bundle();
                                    bundle.putLong("user_id", entity.getUserId());
                                    CommunityActivity.startWithTarget(getContext(), 1, bundle);
                                    break;
                                }
                                // Reply targets are written into the fragment's own arguments
                                // bundle, so they stay there for later showCommentInput(null)
                                // calls that fall back to the same bundle.
                                case R.id.tv_comment:
                                case R.id.rl_reply_parent:
                                case R.id.rl_reply: {
                                    CommentReplyLikeCountEntity countEntity = entity.getReplyLikeCountEntity();

                                    Bundle bundle = getArguments();
                                    if (bundle != null) {
                                        bundle.putInt("type", entity.getViewType());
                                        bundle.putLong("replyCommentId", entity.getId());
                                        bundle.putString("replyUserName", countEntity.getNickname());
                                    }
                                    showCommentInput(bundle);
                                    break;
                                }
                                // When the entity reports liked, the record is saved with its
                                // praise total; otherwise it is saved without a count. A
                                // CommentLikeEvent is then posted and the vote is sent through the
                                // helper.
                                case R.id.rl_like: {
                                    CommentReplyLikeCountEntity entity1 = entity.getReplyLikeCountEntity();
                                    boolean isLiked = entity1.isLike();
                                    if (isLiked) {
                                        likeManager.saveRecord(String.valueOf(uid), entity.getComicId(), entity.getId(), entity1.getPraise_total());
                                    } else {
                                        likeManager.saveRecord(String.valueOf(uid), entity.getComicId(), entity.getId());
                                    }
                                    EventBus.getDefault().post(new CommentLikeEvent(entity.getComicId(), entity.getId(), isLiked, entity1.getPraise_total()));
                                    actionDialog.voteComment(isLiked, entity.getThreadId(), entity.getId(), entity.getObjectType(), entity.getVoteEntity());
                                    break;
                                }
                                // Here the main comment's id goes in the comment slot and the
                                // tapped item's id in the reply slot; the vote flag is always
                                // false.
                                case R.id.iv_more: {
                                    CommentUserEntity userEntity = entity.getCommentUserEntity();

                                    actionDialog.showCommentMenu(getActivity(), entity.getComicId(),
                                            userEntity.getNickname(), userEntity.getFace(),
                                            entity.getCommentContentEntity().getContent_filter(),
                                            entity.getThreadId(), masterEntity.getId(), entity.getId(),
                                            uid == entity.getUserId(), false);
                                    break;
                                }
                                default:
                                    break;
                            }

                        }
                    }
                }
            }
        });
    }

    /**
     * On success the toast and auto refresh happen only while the fragment is still added to a
     * live activity, but the EmptyModel event is posted either way; errors show the server
     * message.
     */
    private void voteOption(final Context context, long commentId, String optionStr) {
        ResponseLoaderFactory.createLoader(context, ApiUrls.getVoteUrl(context, commentId, optionStr),
                Object.class).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<Object>() {

            @Override
            public void onSuccess(Object data) {
                if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                    showToast("投票成功");
                    refreshLayout.autoRefresh();
                }
                EventBus.getDefault().post(new EmptyModel());
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                showToast(errorMessage);
            }
        }, null);

    }

    @Override
    protected void initItemDecoration() {
        // Sizes are converted from dp once; the dash pattern is a 1dp dash followed by a 3dp gap.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            Paint dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Path path = new Path();
            int endInset = DensityUtils.dip2px(getActivity(), 5);
            int gap = DensityUtils.dip2px(getActivity(), 8);
            int strokeWidth = DensityUtils.dip2px(getActivity(), 1);
            DashPathEffect dashEffect = new DashPathEffect(new float[]{strokeWidth, strokeWidth * 3}, 0);
            Drawable iconDivider = getResources().getDrawable(R.mipmap.icon_divider);

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
                int count = parent.getChildCount();
                // The loop stops one child short, so the last visible child never gets a divider.
                for (int i = 0; i < count - 1; i++) {
                    View item = parent.getChildAt(i);
                    int position = parent.getChildAdapterPosition(item);
                    int startX = item.getLeft();
                    int startY = item.getBottom();
                    int endX = item.getRight() - endInset;
                    int endY = item.getBottom() + gap;
                    // Under the main comment a dashed line runs along the bottom of the gap
                    // reserved in getItemOffsets, and the icon fills a gap-sized square at its
                    // right end, from endX minus gap to endX and from the item bottom to bottom
                    // plus gap.
                    if (position == 0) {
                        dashPaint.setColor(Color.parseColor("#D8D8D8"));
                        dashPaint.setStyle(Paint.Style.STROKE);
                        dashPaint.setStrokeWidth(strokeWidth);
                        dashPaint.setPathEffect(dashEffect);
                        path.reset();
                        path.moveTo(startX, endY);
                        path.lineTo(endX, endY);
                        c.drawPath(path, dashPaint);
                        iconDivider.setBounds(endX - gap, startY, endX, endY);
                        iconDivider.draw(c);
                    } else {
                        linePaint.setColor(Color.parseColor("#f1f1f1"));
                        // Reply rows get a solid line on their bottom edge that starts 65 stroke
                        // widths, 65dp, in from the left.
                        c.drawLine(startX + 65 * strokeWidth, startY, endX, startY, linePaint);
                    }
                }
            }

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Position 1 is pushed down by headerHeight to leave room for the reply header,
                // and position 0 gets the gap used by the dashed divider.
                int position = parent.getChildAdapterPosition(view);
                if (position == 1) {
                    outRect.set(0, headerHeight, 0, 0);
                } else if (position == 0) {
                    outRect.set(0, 0, 0, gap);
                } else {
                    outRect.set(0, 0, 0, 0);
                }
            }

            // Draws the reply header pinned above the first reply.
            @Override
            public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
                // Nothing is drawn before data arrives, which also keeps bindReplyHeader from
                // reading a null returnData.
                if (returnData == null) return;
                int count = parent.getChildCount();
                int preHeaderTop = 0;
                for (int i = 0; i < count; i++) {
                    View view = parent.getChildAt(i);
                    int position = parent.getChildAdapterPosition(view);
                    headerLeft = view.getLeft();
                    // The first visible child at position 1 or later places the header. For
                    // position 1 it sits headerHeight above the row, clamped at 0; for example
                    // with a 171px header a row at y 300 puts it at 129, and a row at y 100 gives
                    // -71, which becomes 0 and pins it. Later positions draw it at 0. headerTop
                    // and headerLeft are kept in fields for the tap test.
                    headerTop = (int) view.getY() - headerHeight;
                    if (position >= 1) {
                        if (position == 1) {
                            headerTop = Math.max(0, headerTop);
                        } else {
                            headerTop = preHeaderTop;
                        }
                        c.save();
                        c.translate(headerLeft, headerTop);
                        getReplyHeaderView(parent).draw(c);
                        c.restore();
                        // The divider under the header is drawn only while it is pinned at the
                        // top.
                        if (headerTop == 0) {
                            c.drawLine(headerLeft, headerHeight, screenWidth, headerHeight, dividerPaint);
                        }
                        break;
                    }
                }
            }
        });
    }

    @Override
    protected void onDataFinished() {
        // The input opens once after the first finished load when the arguments asked for it.
        if (showInputFragment) {
            showCommentInput(null);
            showInputFragment = false;
        }
        if (returnData != null && !(CommonUtil.isEmpty(((CommentDetailsRD) returnData).getList()))) {
            ICommentItemEntity entity = ((CommentDetailsRD) returnData).getList().get(0);
            entity.getCommentUserEntity();
            entity.getCommentContentEntity();
            // Footer: zero replies switch to the empty comment layout; no more pages show the
            // bottom empty view; otherwise the loading footer is shown.
            if (bottomPageStateLayout != null) {
                if (((CommentDetailsRD) returnData).getReplyCount() == 0) {
                    bottomPageStateLayout.setEmptyResId(R.layout.item_comment_empty);
                } else if (!hasMore) {
                    bottomPageStateLayout.setEmptyResId(R.layout.layout_recycler_bottom_empty);
                    bottomPageStateLayout.showEmpty();
                } else {
                    bottomPageStateLayout.setEmptyResId(R.layout.layout_recycler_bottom);
                    bottomPageStateLayout.showLoading();
                }
            }
            List<ICommentItemEntity> list = ((CommentDetailsRD) returnData).getList();

            // The counter is incremented before the match, so a reply at list index 2 scrolls to
            // position 3. The scroll is posted with a 200ms delay, and replyId is then cleared so
            // later loads do not scroll again.
            int position = 0;
            for (ICommentItemEntity commentItemEntity : list) {
                position++;
                if (commentItemEntity != null) {
                    if (!TextUtils.isEmpty(replyId) && replyId.equals(String.valueOf(commentItemEntity.getId()))) {
                        list.size();
                        final int finalP = position;
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int p = finalP;
                                recyclerView.getLayoutManager().scrollToPosition(p);
                                replyId = "";
                            }
                        }, 200);
                    }
                    // A local like record marks the item liked and can only raise its praise
                    // total: server 5 and stored 6 gives 6, while stored 4 keeps 5.
                    if (likeManager.hasRecord(commentItemEntity.getId())) {
                        commentItemEntity.getReplyLikeCountEntity().setLike(true);
                        int praiseTotal = likeManager.getCount(commentItemEntity.getId());
                        if (praiseTotal > commentItemEntity.getReplyLikeCountEntity().getPraise_total()) {
                            commentItemEntity.getReplyLikeCountEntity().setPraise_total(praiseTotal);
                        }
                    }
                }

            }
            // The last loaded id is stored in lastCommentId; a null last item leaves the previous
            // value.
            if (!CommonUtil.isEmpty(list)) {
                ICommentItemEntity lastEntity = list.get(list.size() - 1);
                if (lastEntity != null) {
                    lastCommentId = String.valueOf(lastEntity.getId());
                }
            }
            // The count is updated only once the header exists; a zero or negative count shows 0,
            // and replyCount keeps its old value.
            if (totalCountView != null) {
                if (((CommentDetailsRD) returnData).getReplyCount() > 0) {
                    replyCount = ((CommentDetailsRD) returnData).getReplyCount();
                    totalCountView.setText("(" + replyCount + "条)");
                } else {
                    totalCountView.setText("(0条)");
                }
            }
        } else if (returnData != null) {
            // An empty list on the first page is reported as error -1, which onLoadError turns
            // into the full-page error.
            if (((CommentDetailsRD) returnData).getDataPage() == 1)
                onLoadError(-1, "评论/回复已被删除");
        }
    }

    @Override
    protected void onNoMoreData() {
        // Runs only when the response says there are no more pages; the text is set on the layout
        // and on each direct TextView child.
        if (bottomPageStateLayout != null && returnData != null && !((CommentDetailsRD) returnData).hasMore()) {
            bottomPageStateLayout.setEmptyStr("已全部加载完毕");
            for (int i = 0; i < bottomPageStateLayout.getChildCount(); i++) {
                View view = bottomPageStateLayout.getChildAt(i);
                if (view instanceof TextView) {
                    ((TextView) view).setText("已全部加载完毕");
                }
            }
            bottomPageStateLayout.showEmpty();
            ensureBottomState();
        }
    }

    @Override
    protected void onAfterDataSet() {
        super.onAfterDataSet();
        // With zero replies the footer is created if needed and switched to the empty comment
        // layout.
        if(returnData != null && ((CommentDetailsRD) returnData).getReplyCount() == 0) {
            if (bottomPageStateLayout == null) addBottomState();
            bottomPageStateLayout.setEmptyResId(R.layout.item_comment_empty);
        }
    }

    @Override
    protected void onLoadError(int errorCode, String errorMessage) {
        // Codes -1 and -1099 replace the page with the error view and hide the menu and input bar;
        // other codes go to the base handling.
        if (errorCode == -1 || errorCode == -1099) {
            pageStateLayout.showError(errorCode, errorMessage);
            toolbarMenu.setVisibility(View.GONE);
            inputContainer.setVisibility(View.GONE);
        } else {
            super.onLoadError(errorCode, errorMessage);
        }
    }

    /**
     * The reply header is inflated lazily and never attached to the list; it is only measured,
     * laid out and drawn by hand in onDrawOver.
     */
    private View replyHeaderView;
    private int headerHeight;
    private int headerLeft, headerTop;

    private View getReplyHeaderView(RecyclerView parent) {
        if (replyHeaderView == null) {
            replyHeaderView = View.inflate(getActivity(), R.layout.item_comment_reply_header, null);
            // Width is measured exactly at the parent's width less its padding, and height at the
            // fixed headerHeight from the layout params; layout starts at 0,0 because drawing
            // translates the canvas.
            replyHeaderView.setLayoutParams(new RecyclerView.LayoutParams(parent.getWidth(), headerHeight));
            final int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            final int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
            final int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                    parent.getPaddingLeft() + parent.getPaddingRight(),
                    replyHeaderView.getLayoutParams().width);
            final int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    parent.getPaddingTop() + parent.getPaddingBottom(),
                    replyHeaderView.getLayoutParams().height);
            replyHeaderView.measure(childWidthSpec, childHeightSpec);
            replyHeaderView.layout(0, 0, replyHeaderView.getMeasuredWidth(), replyHeaderView.getMeasuredHeight());
            // Binding needs returnData to be non-null. onDrawOver checks this before calling here.
            bindReplyHeader();
        }
        return replyHeaderView;
    }

    /**
     * The tabs set sortType, refresh their selected state, restore the content view and start a
     * refresh, which requests the URL with the new sort.
     */
    private void bindReplyHeader() {
        hotTab = (TextView) replyHeaderView.findViewById(R.id.tv_hot);
        newTab = (TextView) replyHeaderView.findViewById(R.id.tv_new);
        totalCountView = (TextView) replyHeaderView.findViewById(R.id.tv_total_count);
        totalCountView.setText("(" + ((CommentDetailsRD) returnData).getReplyCount() + "条)");
        updateSortTabs();
        hotTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortType = 2;
                updateSortTabs();
                pageStateLayout.showContent();
                startRefresh(refreshLayout);
            }
        });
        newTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortType = 1;
                updateSortTabs();
                pageStateLayout.showContent();
                startRefresh(refreshLayout);
            }
        });
    }

    private void updateSortTabs() {
        // Any sortType other than 2 selects the newest tab.
        hotTab.setSelected(sortType == 2);
        newTab.setSelected(sortType != 2);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending image loads are cancelled and the EventBus registration from onCreate is
        // removed.
        imageLoader.cancelAll();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandNewReplyEvent(CommentReplyItem event) {
        if (getActivity() == null || getActivity().isFinishing()
                || !isAdded()) {
            return;
        }
        // Only reply events for positions 0 or 1 trigger a refresh; the early return skips events
        // after the fragment has left its activity.
        if(event.getPosition() == 0 || event.getPosition() == 1) {
            refreshLayout.autoRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandCommentDeleteEvent(PageState event) {
        if (getActivity() == null || getActivity().isFinishing() || isDetached() || event == null) return;
        // Inside ComicDetailSkipActivity a false flag leaves the screen through back, and a true
        // flag refreshes; in any other host the list always refreshes.
        if (getActivity() instanceof ComicDetailSkipActivity) {
            if (!event.isFlag()) {
                ((ComicDetailSkipActivity) getActivity()).onBackPressed();
            } else {
                refreshLayout.autoRefresh();
            }
        } else {
            refreshLayout.autoRefresh();
        }
    }
}
