/*
 * Shows one book comment with its replies in a list: the main comment sits at index 0, a reply
 * header with sort tabs is painted over the list by an item decoration, and a bottom bar opens a
 * reply input. onCreate reads the arguments and opens a local like store, and the base class loads
 * getRequestUrl (commentId plus sortType) into BookCommentDetailsRD. onDataPrepared then puts the
 * main comment first, sets view types, merges local likes, updates the reply count and may scroll
 * to a target reply. Adapter callbacks and the toolbar menu route taps to CommentActionHelper,
 * CommentMoreDialog, the report screen or login. EventBus events and error codes -1 and -1099
 * either reload the page or switch it to a deleted state.
 */
package com.u17.comic.phone.bookreader.comment;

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
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.session.CommentActionHelper;

import adapters.BookCommentAdapter;

import app.callback.ValueCallback2;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.AccusationActivity;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.comic.phone.community.common.CommunityActivity;
import com.u17.comic.phone.custom_ui.CommentDetailPageStateLayout;
import com.u17.comic.phone.dialog.CommentMoreDialog;
import com.u17.comic.phone.fragments.U17CommentRecyclerFragment;
import com.u17.comic.phone.models.DownloadTaskInfo;
import com.u17.comic.phone.models.EmptyModel;
import com.u17.comic.phone.models.PageState;
import com.u17.comic.phone.other.ReadRecordStore;
import com.u17.commonui.emojiInput.U17CommentInputFragment;
import com.u17.commonui.pageState.RecyclerViewPageStateLayout;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.bookread.detailmodel.BookCommentDetailsRD;
import com.u17.loader.entitys.bookread.detailmodel.BookCommentListEntity;
import com.u17.loader.entitys.bookread.readermodel.BookReadRefreshEvent;
import com.u17.loader.imageloader.ImageLoadTracker;
import com.u17.models.UserEntity;
import com.u17.utils.DensityUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 书籍评论详情界面
 */
public class BookCommentDetailFragment extends U17CommentRecyclerFragment {
    private String commentId;   //评论的ID
    private long objectId;
    /**
     * Set from the "isShowInputFragment" argument; onDataPrepared opens the input once on the
     * first data and then clears it.
     */
    private boolean showInputOnStart;

    private U17CommentInputFragment commentInputFragment;
    private CommentDetailPageStateLayout pageStateLayout;
    /**
     * Sent to the server by getRequestUrl; the header tabs switch it and reload the first page.
     */
    private int sortType = 1; // 回复排序：1 最新，2 最热
    private RelativeLayout inputLayout; //输入框布局

    private ImageLoadTracker imageLoader;
    private View replyHeaderView;

    private ImageView menuButton;
    private CommentMoreDialog moreMenuDialog;

    private TextView hotTab, newTab, totalCountText;

    private int screenWidth;

    /**
     * Space reserved above adapter position 1 and the height of the painted reply header, 57dp
     * converted to pixels in onCreate.
     */
    private int headerHeight; // 回复列表头部的高度
    /**
     * Written by onDrawOver on each pass; the tap detector reads headerTop to find where the tabs
     * were last painted.
     */
    private int headerLeft;
    private int headerTop;

    private Paint dividerPaint;
    /**
     * Cached from the first response that carries a comment item and put back at index 0 of every
     * list that onDataPrepared handles.
     */
    private BookCommentListEntity headComment; // 主评论

    private CommentActionHelper commentOperator;
    private ReadRecordStore likeManager;
    /**
     * Set only by the toolbar menu's delete, so a later BookReadRefreshEvent shows the deleted
     * state instead of reloading a comment that is gone.
     */
    private boolean commentDeleted;

    @SuppressWarnings("unchecked")
    @Override
    protected HeaderFooterAdapter createAdapter() {
        return createCommentAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; the two @Subscribe methods only receive events
        // between those calls.
        EventBus.getDefault().register(this);
        headerHeight = DensityUtils.dip2px(getActivity(), 57.0F);
        screenWidth = DensityUtils.getScreenWidth(getActivity());
        imageLoader = new ImageLoadTracker();

        dividerPaint = new Paint();
        dividerPaint.setColor(getResources().getColor(R.color.color_F1F1F1));

        Bundle bundle = getArguments();
        if (bundle != null) {
            objectId = bundle.getLong("objectId");
            commentId = bundle.getString("commentId");
            showInputOnStart = bundle.getBoolean("isShowInputFragment", false);
            replyId = bundle.getString("reply_id");
            lastCommentId = bundle.getString("last_comment_id");
        }
        commentOperator = new CommentActionHelper();
        // Like records are scoped by the user id, or "" when nobody is logged in, and by objectId.
        // The adapter callback and onDataPrepared both use this store.
        likeManager = new ReadRecordStore(UserManager.getCurrentUser() == null ? "" : String.valueOf(UserManager
                .getCurrentUser().getUserId()),String.valueOf(objectId), ReadRecordStore.getDirectoryPath(2));
    }

    @Override
    protected void initPageState(View rootView) {
        // The back listener closes the whole activity. The error listener does nothing while a
        // request is running; otherwise it shows progress and asks again with the base class's
        // loadMoreTag.
        pageStateLayout = (CommentDetailPageStateLayout) rootView.findViewById(getPageStateLayoutId());
        if (pageStateLayout != null) {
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
                    if(requesting){
                        return;
                    }
                    pageStateLayout.showProgress();
                    requestData(loadMoreTag);
                }
            });
        }
        // The base class shows its states through the same layout.
        super.pageStateLayout = pageStateLayout;
        if (super.pageStateLayout instanceof RecyclerViewPageStateLayout) {
            ((RecyclerViewPageStateLayout)super.pageStateLayout).bindRecyclerView(recyclerView,getAdapter());
        }
    }


    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        menuButton = (ImageView) rootView.findViewById(R.id.toolbar_menu);
        inputLayout = (RelativeLayout) rootView.findViewById(R.id.rl_input);

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // This menu always acts on list item 0, the main comment, not on a tapped reply.
                if (adapter == null)
                    return;

                // Item 0 is always the main comment after onDataPrepared runs, so this menu acts on
                // the main comment.
                List<BookCommentListEntity> list = ((BookCommentAdapter) adapter).getDataList();
                if (CommonUtil.isEmptyList(list))
                    return;

                UserEntity currentUser = UserManager.getCurrentUser();
                int currentUserId = currentUser == null? 0 : currentUser.getUserId();

                final BookCommentListEntity comment = list.get(0);
                // With no user logged in, currentUserId is 0, so the explicit null check stops a
                // comment with user_id 0 from counting as the user's own.
                boolean isMyComment = currentUser != null && currentUserId == comment.user_id;
                moreMenuDialog = new CommentMoreDialog(getActivity(), new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        switch (v.getId()) {
                            case R.id.tv_delete:
                                // Marked before the request is sent, so the refresh event that
                                // follows a delete leads to the deleted page state instead of a
                                // reload.
                                commentDeleted = true;
                                commentOperator.removeComment(getActivity(), comment.comment_id);
                                break;

                            case R.id.tv_accusation:
                                if(UserManager.getCurrentUser() == null){
                                    LoginActivity.startLogin(getActivity());
                                }
                                else if(comment.user != null){
                                    AccusationActivity.startReplyReport(getActivity(), comment.user.getNickname(),
                                            comment.content, comment.user.getFace(), comment.comment_id);
                                }
                                else {
                                    // Returning here skips dismiss, so the dialog stays open when
                                    // the comment has no user attached.
                                    return;
                                }
                                break;
                        }
                        moreMenuDialog.dismiss();
                    }
                }, isMyComment);
                moreMenuDialog.show();
            }
        });

        inputLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showInputFragment(null);
            }
        });

        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // The reply header is never a child of the RecyclerView; it is only painted in
            // onDrawOver, so its tabs get no touches. This detector takes single taps on the list
            // and maps them onto the tabs.
            GestureDetector gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // The header is inflated on the first draw that has a reply on screen, so
                    // hotTab and newTab are null until then.
                    if (replyHeaderView == null)
                        return false;

                    float x = e.getRawX();
                    float y = e.getRawY();
                    // 点击新评论
                    Rect r = new Rect();
                    newTab.getGlobalVisibleRect(r);
                    // The tab's rect is shifted down by headerTop and by the toolbar height, which
                    // initToolbar enlarges by the status bar height, to match the raw screen y of
                    // the tap. For example, a rect from 40 to 120 with headerTop 0 and a 200px
                    // toolbar matches taps with y between 240 and 320.
                    if (x > r.left && x < r.right
                            && y > r.top + headerTop + toolbar.getHeight()
                            && y < r.bottom + headerTop + toolbar.getHeight()) {
                        newTab.performClick();
                        return true;
                    }

                    // 点击热评
                    r = new Rect();
                    hotTab.getGlobalVisibleRect(r);
                    if (x > r.left && x < r.right
                            && y > r.top + headerTop + toolbar.getHeight()
                            && y < r.bottom + headerTop + toolbar.getHeight()) {
                        hotTab.performClick();
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean onDown(MotionEvent e) {
                    return false;
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    return false;
                }

                @Override
                public void onShowPress(MotionEvent e) {
                }
            });

            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // Returning true on a matched tap makes the RecyclerView intercept the gesture, so
                // the item under the header does not also react.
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

    private void showInputFragment(Bundle argument) {
        if (UserManager.getCurrentUser() == null) {
            LoginActivity.startLogin(this);
            return;
        }

        // Without an argument, the input replies to the main comment (type 1). Both this path and
        // the reply callback write into the fragment's own arguments Bundle, so keys set by an
        // earlier call remain unless they are overwritten.
        if(null == argument) {
            argument = getArguments();
            argument.putInt("come_from", 3);
            argument.putInt("type", 1);
            argument.putString("book_reply_comment_id", commentId);
        }
        // While the input fragment is added, later calls reuse it with new arguments and show it
        // again, even if state was already saved; once it has closed (removed itself), a new one
        // is added.
        if (null == commentInputFragment || !commentInputFragment.isAdded()) {
            // A null argument was already replaced above, so the getArguments() fallback here only
            // matters when a caller passes none.
            commentInputFragment = (U17CommentInputFragment) showFragment(getActivity(), R.id.fragment_container_comment,
                    U17CommentInputFragment.class.getName(), argument == null ? getArguments() : argument, false, true);
            commentInputFragment.setAppendCommentItem(false);
        }
        else {
            commentInputFragment.updateArguments(argument);
            commentInputFragment.setAppendCommentItem(false);
            FragmentTransaction bt = fragmentManager.beginTransaction();
            VdsAgent.onFragmentShow(bt, commentInputFragment, bt.show(commentInputFragment));
            bt.commitAllowingStateLoss();
        }
    }

    @Override
    protected void initToolbar(View rootView) {
        super.initToolbar(rootView);
        // The toolbar grows by the status bar height and pads its content down by the same amount,
        // so its buttons sit below the status bar. The tap detector relies on this taller height.
        int statusBarHeight = DensityUtils.getStatusBarHeight(AppConfig.getContext());
        toolbar.getLayoutParams().height += statusBarHeight;
        toolbar.setPadding(0, statusBarHeight, 0, 0);
    }

    @Override
    protected String getRequestUrl() {
        return ApiUrls.getCommentDetailUrl(commentId, sortType);
    }

    @Override
    protected Class<BookCommentDetailsRD> getDataClass() {
        return BookCommentDetailsRD.class;
    }

    protected BookCommentAdapter createCommentAdapter() {
        return new BookCommentAdapter(getActivity(), imageLoader, new ValueCallback2() {
            @Override
            public void onValueChanged(int valueId, final Object value) {

                // Callbacks from the adapter are ignored until data has loaded. value must be the
                // BookCommentListEntity of the tapped row.
                if(adapter == null
                        || CommonUtil.isEmptyList(((BookCommentAdapter) adapter).getDataList())){
                    return;
                }

                UserEntity userEntity = UserManager.getCurrentUser();
                long currentUserId = userEntity == null ? 0 : userEntity.getUserId();
                final BookCommentListEntity entity = (BookCommentListEntity) value;
                if (entity == null) {
                    return;
                }
                switch (valueId) {
                    case R.id.iv_more:
                        // Same ownership test as the toolbar menu, but this one acts on the tapped
                        // entity and does not set commentDeleted.
                        boolean isMyComment = userEntity != null && currentUserId == entity.user_id;
                        moreMenuDialog = new CommentMoreDialog(getActivity(), new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                switch (v.getId()) {
                                    case R.id.tv_delete:
                                        commentOperator.removeComment(getActivity(), entity.comment_id);
                                        break;

                                    case R.id.tv_accusation:
                                        if(UserManager.getCurrentUser() == null){
                                            LoginActivity.startLogin(getActivity());
                                        }
                                        else if(entity.user != null){
                                            AccusationActivity.startReplyReport(getActivity(), entity.user.getNickname(),
                                                    entity.content, entity.user.getFace(), entity.comment_id);
                                        }
                                        else {
                                            return;
                                        }
                                        break;
                                }
                                moreMenuDialog.dismiss();
                            }
                        }, isMyComment);
                        moreMenuDialog.show();
                        break;

                    case R.id.rl_userInfo:
                        Bundle bundle = new Bundle();
                        bundle.putLong("user_id", entity.user_id);
                        CommunityActivity.startWithTarget(getContext(), 1, bundle);
                        break;

                    case R.id.rl_like:
                        // The branch follows isLike as it stands when the callback runs. true
                        // stores a record with the current total_praise and false removes it. The
                        // same values then go out in a DownloadTaskInfo event and to
                        // praiseComment.
                        boolean isLike = entity.isLike;
                        if(isLike){
                            likeManager.appendRecord(String.valueOf(currentUserId),
                                    String.valueOf(objectId), entity.comment_id, entity.total_praise);
                        }
                        else {
                            likeManager.removeRecord(String.valueOf(currentUserId),
                                    String.valueOf(objectId), entity.comment_id);
                        }
                        EventBus.getDefault().post(new DownloadTaskInfo(objectId, entity.comment_id, isLike, entity.total_praise));

                        commentOperator.praiseComment(isLike, entity.comment_id);
                        break;

                    case R.id.tv_comment:
                    case R.id.rl_reply_parent:
                    case R.id.rl_reply:
                        Bundle argument = getArguments();
                        if (argument != null) {
                            // viewType is 1 for the main comment and 2 for replies after
                            // onDataPrepared, so the input learns which kind of item is being
                            // answered.
                            int isSub = entity.viewType;
                            argument.putInt("come_from", 3);
                            argument.putInt("type", isSub);
                            argument.putString("book_reply_comment_id", entity.comment_id);
                            argument.putString("replyUserName", entity.user == null ? "" : entity.user.getNickname());
                        }
                        showInputFragment(argument);
                        break;
                }
            }
        });
    }

    private void voteComment(Context context, long id, String type){
        ResponseLoaderFactory.createLoader(context, ApiUrls.getVoteUrl(context, id, type), Object.class)
                .startLoad(new GsonVolleyLoaderForObject.ObjectLoadCallback<Object>(){

            @Override
            public void onError(int errorCode, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(Object result) {
                if(getActivity() != null && !getActivity().isFinishing() && isAdded()){
                    showToast("投票成功");
                    refreshLayout.autoRefresh();
                }
                EventBus.getDefault().post(new EmptyModel());
            }
        },null);
    }

    @Override
    protected void initItemDecoration() {
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // The paints, path, dash pattern and divider icon are built once per decoration and
            // reused on every draw.
            Paint dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);    //虚线画笔
            Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);    //实线画笔
            Path dashPath = new Path();  //虚线路径

            int lineMargin = DensityUtils.dip2px(getActivity(),5.0F);
            int bottomMargin = DensityUtils.dip2px(getActivity(),8.0F);     //底部到虚线的距离
            int lineHeight = DensityUtils.dip2px(getActivity(),1.0F);
            // Dash pattern of one line height drawn then three line heights blank, for example 3px
            // on and 9px off at 3x density.
            float[] intervals = new float[]{lineHeight, lineHeight * 3};
            DashPathEffect dashPathEffect = new DashPathEffect(intervals, 0);

            Drawable mDrawable = getResources().getDrawable(R.mipmap.icon_divider);

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                //如果为热门评论的第一条或者所有评论的第一条，则需要设置 Header 的高度
                if (position == 1) {
                    outRect.set(0, headerHeight, 0, 0);
                } else if (position == 0) {
                    outRect.set(0, 0, 0, bottomMargin);
                } else {
                    outRect.set(0, 0, 0, 0);
                }
            }

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
                int count = parent.getChildCount();
                // Stops one short of the child count, so the last visible child gets no divider.
                for(int i=0; i<count - 1; i++) {
                    View child = parent.getChildAt(i);
                    int position = parent.getChildAdapterPosition(child);
                    int orgX = child.getLeft();
                    int orgY = child.getBottom();
                    int toX = child.getRight() - lineMargin;
                    int toY = orgY + bottomMargin;

                    // Below the main comment a dashed line runs along the bottom of its
                    // bottomMargin gap, and the divider icon fills the right end of that gap,
                    // bottomMargin wide. Other rows get a solid line at their bottom edge,
                    // starting 65 line heights (65dp) from the left.
                    if (position == 0) {
                        dashPaint.setColor(Color.parseColor("#D8D8D8"));        //虚线颜色
                        dashPaint.setStyle(Paint.Style.STROKE);
                        dashPaint.setStrokeWidth(lineHeight);
                        dashPaint.setPathEffect(dashPathEffect);

                        dashPath.reset();
                        dashPath.moveTo(orgX, toY);
                        dashPath.lineTo(toX, toY);
                        c.drawPath(dashPath, dashPaint);

                        mDrawable.setBounds(toX - bottomMargin, orgY, toX, toY);
                        mDrawable.draw(c);
                    } else {
                        linePaint.setColor(Color.parseColor("#f1f1f1"));
                        c.drawLine(orgX + lineHeight * 65, orgY, toX, orgY, linePaint);
                    }
                }
            }

            @Override
            public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
                // Nothing is drawn before the first response, which also keeps bindHeaderViews
                // from reading a null returnData.
                if (returnData == null) {
                    return;
                }
                int count = parent.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = parent.getChildAt(i);
                    int position = parent.getChildAdapterPosition(child);
                    headerLeft = child.getLeft();
                    // Child y minus the header height is where the header would sit right above
                    // that child.
                    headerTop = (int) child.getY() - headerHeight;
                    if (position >= 1) {
                        // 回复头部随第一条回复滚动，滚出顶部后吸附在顶部
                        headerTop = position == 1 ? Math.max(0, headerTop) : 0;
                        c.save();
                        c.translate(headerLeft, headerTop);
                        getReplyHeaderView(parent).draw(c);
                        c.restore();
                        if (headerTop == 0) {
                            c.drawLine(headerLeft, headerHeight, screenWidth, headerHeight, dividerPaint);
                        }
                        // Only the first qualifying child is used, so the header is drawn at most
                        // once per frame.
                        return;
                    }
                }
            }
        });
    }

    @Override
    protected void onDataPrepared() {
        super.onDataPrepared();
        if (returnData == null) {
            return;
        }
        // Opens the reply input on the first data only when the arguments asked for it.
        if(showInputOnStart){
            showInputFragment(null);
            showInputOnStart = false;
        }

        // Only the first response that carries a comment item sets headComment, and it is tagged
        // viewType 1. Later responses reuse the cached object.
        if (CommonUtil.isNull(headComment) && !CommonUtil.isNull(((BookCommentDetailsRD)returnData).getCommentItem())) {
            headComment = ((BookCommentDetailsRD)returnData).getCommentItem();
            headComment.viewType = 1;
        }
        if (!CommonUtil.isNull(headComment)) {
            ((BookCommentDetailsRD)returnData).getList().add(0, headComment);
        }
        if (!CommonUtil.isEmptyList(((BookCommentDetailsRD)returnData).getList())) {

            for (int i = 0; i < ((BookCommentDetailsRD)returnData).getList().size(); i++) {
                BookCommentListEntity entity = ((BookCommentDetailsRD)returnData).getList().get(i);
                // Every item other than the main comment is forced to viewType 2, which the reply
                // callback later forwards as the input type.
                if (entity.viewType != 1) {
                    entity.viewType = 2;
                    ((BookCommentDetailsRD)returnData).getList().set(i, entity);
                }

                // When the arguments named a reply, the list scrolls to it after 200ms. Clearing
                // replyId in the runnable stops later loads from scrolling again.
                if (!TextUtils.isEmpty(replyId) && replyId.equals(entity.comment_id)) {
                    final int position = i;
                    recyclerView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            recyclerView.getLayoutManager().scrollToPosition(position);
                            replyId = "";
                        }
                    }, 200);
                }
            }

            // A zero reply count picks the empty-comment layout for the bottom state view;
            // otherwise the normal footer layout is used.
            if(bottomPageStateLayout != null){
                if(((BookCommentDetailsRD)returnData).getReplyCount() == 0){
                    bottomPageStateLayout.setEmptyResId(R.layout.item_comment_empty);
                } else {
                    bottomPageStateLayout.setEmptyResId(R.layout.layout_recycler_bottom);
                }
            }


            for(BookCommentListEntity commentItem : ((BookCommentDetailsRD)returnData).getList()){
                if(commentItem != null){
                    // A local like record marks the item liked and raises total_praise to the
                    // stored count when that is larger. A stored 12 over a server 10 shows 12,
                    // while a server 15 stays 15.
                    if(likeManager.hasRecord(String.valueOf(commentItem.comment_id))){
                        commentItem.isLike = true;
                        int praiseCount = likeManager.getCount(commentItem.comment_id);
                        if(praiseCount > commentItem.total_praise){
                            commentItem.total_praise = praiseCount;
                        }
                    }
                }
            }


            int size = ((BookCommentDetailsRD)returnData).getList().size();
            // Records the id of the last item in the list; the header tabs clear lastCommentId
            // before reloading.
            lastCommentId = ((BookCommentDetailsRD)returnData).getList().get(size - 1).comment_id;

            // The count label exists only after the header has been painted once.
            if (totalCountText != null) {
                if (((BookCommentDetailsRD)returnData).getReplyCount() > 0) {
                    totalCountText.setText("(" + ((BookCommentDetailsRD)returnData).getReplyCount() + "条)");
                } else {
                    totalCountText.setText("(0条)");
                }
            }
        } else if (returnData != null && ((BookCommentDetailsRD)returnData).getDataPage() == 1) {
            showEmptyState(-1, "评论/回复已被删除");
        }
    }

    @Override
    protected void onEmptyData() {
        super.onEmptyData();
        if(returnData != null){
            // Swaps in the empty-comment layout when the response reports no replies.
            if(((BookCommentDetailsRD)returnData).getReplyCount() == 0){
                bottomPageStateLayout.setEmptyResId(R.layout.item_comment_empty);
            }
        }
    }

    /**
     * Inflated once and measured at the RecyclerView's exact width and at headerHeight from its
     * layout params. It is laid out at 0,0 by hand because it is never attached and is only
     * painted onto the canvas.
     */
    private View getReplyHeaderView(RecyclerView rv) {
        if (replyHeaderView == null) {
            replyHeaderView = View.inflate(getActivity(),
                    R.layout.item_comment_reply_header, null);
            replyHeaderView.setLayoutParams(new RecyclerView.LayoutParams(rv.getWidth(), headerHeight));
            int widthSpec = View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.UNSPECIFIED);
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, rv.getPaddingLeft() + rv.getPaddingRight(), replyHeaderView.getLayoutParams().width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, rv.getPaddingTop() + rv.getPaddingBottom(), replyHeaderView.getLayoutParams().height);
            replyHeaderView.measure(childWidthSpec, childHeightSpec);
            replyHeaderView.layout(0, 0, replyHeaderView.getMeasuredWidth(), replyHeaderView.getMeasuredHeight());
            bindHeaderViews();
        }
        return replyHeaderView;
    }

    private void bindHeaderViews() {
        hotTab = (TextView) replyHeaderView.findViewById(R.id.tv_hot);
        newTab = (TextView) replyHeaderView.findViewById(R.id.tv_new);
        totalCountText = (TextView) replyHeaderView.findViewById(R.id.tv_total_count);
        // This needs returnData to be non-null. The only caller runs after onDrawOver has
        // checked for null.
        totalCountText.setText((String.valueOf("(" + ((BookCommentDetailsRD)returnData).getReplyCount() + "条)")));

        updateTabSelection();

        hotTab.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Clears lastCommentId only when the sort really changes and more pages exist,
                // then reloads the first page under sortType 2. Tapping the tab that is already
                // selected reloads without clearing it.
                if (sortType == 1 && hasMore) {
                    lastCommentId = "";
                }
                sortType = 2;
                updateTabSelection();
                loadFirstPage();
            }
        });

        newTab.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (sortType == 2 && hasMore) {
                    lastCommentId = "";
                }
                sortType = 1;
                updateTabSelection();
                loadFirstPage();
            }
        });
    }

    private void updateTabSelection() {
        // Any sortType other than 2 shows the newest tab as selected.
        hotTab.setSelected(sortType == 2);
        newTab.setSelected(sortType != 2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the image tracker passed to the adapter and ends the EventBus registration made in
        // onCreate.
        imageLoader.release();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bookRefreshEvent(BookReadRefreshEvent event) {
        // Events that arrive after the fragment has left its activity are dropped.
        if(getActivity() == null || getActivity().isFinishing() || !isAdded()){
            return;
        }
        if(event == null){
            return;
        }

        if(!commentDeleted){
            onRefresh(null);
        }
        else {
            showEmptyState(-1, "评论/回复已被删除");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandCommentDeleteEvent(PageState event) {
        // A PageState event reloads through the refresh layout; this guard uses isDetached, not
        // isAdded.
        if(getActivity() == null || getActivity().isFinishing() || isDetached()){
            return;
        }
        refreshLayout.autoRefresh();
    }

    /**
     * Shows the message in the page state layout and hides the menu and the input bar, so no
     * action can be taken on a missing comment.
     */
    private void showEmptyState(int errorCode, String msg) {
        pageStateLayout.showError(errorCode, msg);
        menuButton.setVisibility(View.GONE);
        inputLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility((View) inputLayout, View.GONE);
    }

    @Override
    protected void onLoadError(int errorCode, String msg) {
        // Both codes go to the deleted state with the server's message. Every other code is
        // handled by the base class.
        if(errorCode == -1 || errorCode == -1099){  //-1表示评论被删除
            showEmptyState(errorCode,msg);
        } else {
            super.onLoadError(errorCode, msg);
        }
    }

    /**
     * These ids tie the base class's toolbar, page state, refresh layout and list to views in
     * fragment_comment_details.
     */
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

    @Override
    protected String getTitle() {
        return "评论详情";
    }

    protected boolean hasToolbar() {
        return true;
    }
}
