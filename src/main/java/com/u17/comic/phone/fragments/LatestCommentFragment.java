/*
 * Shows a paged list of comments for one thread and object, loaded from a URL built from threadId,
 * objectId and commentType. It also keeps the local like state in step with the server data. The
 * fragment arguments read in onCreate feed the request URL, the like store and the empty-page
 * text. When a like is tapped, the adapter's callback writes to the like store, posts a
 * CommentLikeEvent and sends the vote, and onDataPrepared puts stored likes back onto each newly
 * loaded page. EventBus registration in onCreate is paired with unregistration in onDestroy, and
 * the subscribers either insert a new comment or trigger a refresh on the main thread.
 */
package com.u17.comic.phone.fragments;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.adapter.CommentListAdapter;
import app.callback.ValueCallback2;
import app.session.CommentActionHelper;

import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.ComicDetailSkipActivity;
import com.u17.comic.phone.models.CommentLikeEvent;
import com.u17.comic.phone.models.EmptyModel;
import com.u17.comic.phone.models.PageState;
import com.u17.comic.phone.other.ReadRecordStore;
import com.u17.commonui.emojiInput.CommentReplyItem;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.ApiUrls;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.loader.entitys.CommentItemInfoEntity;
import com.u17.loader.entitys.CommentRD;
import com.u17.loader.entitys.CommentReplyLikeCountEntity;
import com.u17.loader.entitys.ICommentItemEntity;
import com.u17.loader.imageloader.ImageLoadTracker;
import com.u17.models.UserEntity;
import com.u17.utils.DensityUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LatestCommentFragment extends U17RecyclerFragment {

    private AlertDialog dialog;
    /**
     * Time in ms of the last accepted item click; it starts at 0, so the first click always passes
     * the 500 ms check.
     */
    private long lastClickTime;
    private long threadId;
    private long objectId;
    private String comicName;
    private boolean isOrder;
    private ImageLoadTracker imageLoader;
    private CommentActionHelper voteManager;
    private ReadRecordStore likeManager; // 用于保存评论点赞的情况
    private int authorUserId;
    private boolean isUnavailable;//漫画是否下架
    /**
     * Picks which list the URL requests and how new-reply events are handled: 1 inserts new
     * comments in place, 2 changes the empty text, 4 refreshes. It stays 1 when no argument is
     * given.
     */
    private int commentType = 1;

    @Override
    protected HeaderFooterAdapter createAdapter() {
        return createCommentAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if(bundle != null) {
            // Keys missing from the bundle leave threadId and objectId at 0, which later makes
            // onItemClick return early.
            threadId = bundle.getLong("threadId");
            objectId = bundle.getLong("objectId");
            comicName = bundle.getString("comicName");
            isOrder = bundle.getBoolean("isOrder",false);
            authorUserId = bundle.getInt("author_user_id", 0);
            isUnavailable = bundle.getBoolean("isUnavailable",false);
            commentType = bundle.getInt("argCon",1);
        }

        // Registration has to happen before any event can arrive; onDestroy undoes it, so the bus
        // never keeps a destroyed fragment.
        EventBus.getDefault().register(this);
        imageLoader = new ImageLoadTracker();
        voteManager = new CommentActionHelper();
        // The like store is keyed by the current user's id (an empty string when nobody is logged
        // in) plus objectId, so it must be built after the arguments have set objectId.
        likeManager = new ReadRecordStore(UserManager.getCurrentUser() == null ? "" : UserManager.getCurrentUser().getUserId()+"", objectId);
    }

    @Override
    protected void initViews(View fragmentRootView) {
        super.initViews(fragmentRootView);
        // Only type 2 changes the empty-page text; the other types keep the base class default.
        if(commentType == 2){
           pageStateLayout.setEmptyStr("\u8fd8\u6ca1\u6709\u7cbe\u534e\u54e6~");
        }
    }

    @Override
    protected String getRequestUrl() {
        return ApiUrls.commentPageUrl(threadId, objectId, commentType);
    }

    @Override
    protected Class<CommentRD> getDataClass() {
        return CommentRD.class;
    }

    protected CommentListAdapter createCommentAdapter() {
        CommentListAdapter adapter = new CommentListAdapter(getActivity(), this.imageLoader, new ValueCallback2() {
            @Override
            public void onValueChanged(int actionId, Object info) {
                ICommentItemEntity comment = (ICommentItemEntity) info;
                if(comment != null) {
                    final UserEntity user = UserManager.getCurrentUser();
                    // A logged-out user is recorded under id 0.
                    long userId = (user != null) ? user.getUserId() : 0;
                    if (actionId == R.id.rl_like) {
                        CommentReplyLikeCountEntity pContent = comment.getReplyLikeCountEntity();
                        // A true value is treated as a new like and saved with the current praise
                        // total; false takes the three-argument path, which is used for a cancel.
                        boolean like = pContent.isLike();

                        if (like) {
                            likeManager.saveRecord(String.valueOf(userId), comment.getComicId(), comment.getId(), pContent.getPraise_total());//like
                        } else {
                            likeManager.saveRecord(String.valueOf(userId), comment.getComicId(), comment.getId());//cancel
                        }
                        // The event lets other subscribers update the same comment, and the vote
                        // request is sent after the local record is saved.
                        EventBus.getDefault().post(new CommentLikeEvent(comment.getComicId(), comment.getId(), like, pContent.getPraise_total()));
                        voteManager.voteComment(like, comment.getThreadId(), comment.getId(), comment.getObjectType(), comment.getVoteEntity());
                    }
                }
            }
        });
        return adapter;
    }

    @Override
    protected void initItemDecoration() {
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            Path path = new Path();
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // All sizes are converted from dp to pixels once, when the decoration is created.
            int rightDivider = DensityUtils.dip2px(getActivity(), 5.0F);
            int bottomDivider = DensityUtils.dip2px(getActivity(), 8.0F);
            int pathSize = DensityUtils.dip2px(getActivity(), 1.0F);
            // The dash is 1 dp on and 3 dp off; at a density of 2 that gives a 2 px dash followed
            // by a 6 px gap.
            DashPathEffect effect = new DashPathEffect(new float[]{pathSize, 3 * pathSize}, 0f);
            Drawable dividerDrawable = getResources().getDrawable(R.mipmap.icon_divider);

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item gets an 8 dp gap below it, and onDraw paints the dashed line and the
                // drawable inside that gap.
                outRect.set(0, 0, 0, bottomDivider);
            }

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
                int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    int left = child.getLeft();
                    int bottom = child.getBottom();
                    // The line stops 5 dp short of the item's right edge.
                    int right = child.getRight() - rightDivider;
                    // The line runs along the bottom of the gap: a child bottom of 400 px with a
                    // 16 px gap puts it at y 416.
                    int divider = bottom + bottomDivider;
                    paint.setColor(Color.parseColor("#D8D8D8"));
                    paint.setStrokeWidth(pathSize);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setPathEffect(effect);
                    path.reset();
                    path.moveTo(left, divider);
                    path.lineTo(right, divider);
                    c.drawPath(path, paint);
                    // The drawable is a square as wide as the gap is tall, placed at the right end
                    // of the line and filling the gap's height.
                    dividerDrawable.setBounds(right - bottomDivider, bottom, right, divider);
                    dividerDrawable.draw(c);
                }
            }
        });
    }

    @Override
    protected void onItemClick(View view, int position) {
        if(getActivity() == null
                || getActivity().isFinishing()
                || isDetached())return;

        // ignore clicks that follow the previous one within 500 ms
        long nowTime = System.currentTimeMillis();
        // Clicks closer than 500 ms to the last accepted one are dropped. For example, a click at
        // 1200 after one accepted at 1000 is ignored.
        if (nowTime - lastClickTime >= 500) {
            lastClickTime = nowTime;
        } else {
            return;
        }

        // This checks the fragment's own ids. The ids passed on come from the clicked entity, and
        // the local threadId below shadows the field.
        if (objectId <= 0 || threadId <= 0) return;
        if(isUnavailable){
            showToast("该漫画已下架!");
            return;
        }
        final ICommentItemEntity entity = ((CommentListAdapter) getAdapter()).getItem(position);
        final String pType = entity.getObjectType();
        final long contentId = entity.getId();
        final long threadId = entity.getThreadId();
        Bundle bundle = new Bundle();
        bundle.putLong("objectId",entity.getComicId());
        bundle.putLong("threadId",threadId);
        bundle.putString("objectType",pType);
        bundle.putLong("commentId",contentId);
        // The detail screen gets the comment's object, thread, type and id so it can open that
        // single comment.
        ComicDetailSkipActivity.launch(getActivity(), 1, bundle);
    }

    @Override
    protected void onDataPrepared() {
        super.onDataPrepared();
        // The loop runs only over the page just loaded and changes its entities before the base
        // class shows them.
        final List<ICommentItemEntity > contents = ((CommentRD)returnData).getList();
        for (ICommentItemEntity entity : contents) {
            if(entity != null) {
                if (likeManager.hasRecord(entity.getId())) {
                    entity.getReplyLikeCountEntity().setLike(true);
                    int count = likeManager.getCount(entity.getId());
                    // The count is only ever raised. A stored 12 against a server 10 shows 12,
                    // while a server 15 keeps 15.
                    if (count > entity.getReplyLikeCountEntity().getPraise_total()){
                        entity.getReplyLikeCountEntity().setPraise_total(count);
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandNewReplyEvent(CommentReplyItem commentEvent) {
        if(getActivity() == null || adapter == null
                || getActivity().isFinishing() || !isAdded()) return;

        // Only events whose position is 0 or 1 are handled; any other position is ignored.
        if(commentEvent.getPosition() == 0 || commentEvent.getPosition() == 1){
            //用户追加刷新
            if (commentType == 1){
                ICommentItemEntity comment =   commentEvent.getComment();
                if(comment == null)return;
                List<ICommentItemEntity> contents = ((CommentListAdapter) adapter).getItems();
                int insertIndex = 0;
                if(!CommonUtil.isEmptyList(contents)){
                    // Pinned comments (is_up not 0) lead the list, so the new comment goes right
                    // after them. With two pinned items followed by a normal one, insertIndex ends
                    // at 2.
                    for(ICommentItemEntity content : contents){
                        CommentItemInfoEntity infoEntity =   content.getItemInfoEntity();
                        if(infoEntity == null || infoEntity.getIs_up() == 0){
                            break;
                        }
                        insertIndex++;
                    }
                }else {
                    // An empty list swaps the empty page for the content view before the first
                    // item is added.
                    pageStateLayout.showContent();
                }
                // The adapter's own list is changed directly, so a full notify is needed to redraw
                // it.
                contents.add(insertIndex,comment);
                ((CommentListAdapter) adapter).notifyDataSetChanged();
            }else if(commentType == 4){   //更新回复
                // Type 4 reloads the whole list rather than inserting the reply locally.
                refreshLayout.autoRefresh();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending image loads are cancelled so they do not finish after the fragment is gone.
        imageLoader.cancelAll();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandCommentDeleteEvent(PageState handCommentDeleteEvent) {
        if(getActivity() == null
                || getActivity().isFinishing()
                || isDetached())return;
        // After a deletion the list is reloaded from the server instead of removing the row
        // locally.
        refreshLayout.autoRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentRefreshEvent(EmptyModel commentRefreshEvent) {
        if(getActivity() == null
                || getActivity().isFinishing()
                || isDetached())return;
        refreshLayout.autoRefresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_simple_recycler;
    }

    @Override
    protected int getPageStateLayoutId() {
        return R.id.pageStateLayout;
    }

    @Override
    protected int getRefreshLayoutId() {
        return R.id.smartRefreshLayout;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.recyclerView;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        // Further pages are requested as the user scrolls past the loaded items.
        return true;
    }
}
