/*
 * Shows a paged, pull-to-refresh list of a book's comments, fetched from ApiUrls.getBookCommentUrl
 * for the objectId and comment type in the arguments and parsed as BookCommentRD. Likes are kept
 * in a local ReadRecordStore scoped to the user and book. The adapter callback writes or removes a
 * record, posts a DownloadTaskInfo and sends the like request, and onDataPrepared merges those
 * records back into freshly loaded items. The fragment is an EventBus subscriber from onCreate to
 * onDestroy, and three event types reload the list on the main thread. A tapped item opens a
 * comment detail screen after debounce and availability checks.
 */
package com.u17.comic.phone.bookreader.comment;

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
import android.view.View;

import app.session.CommentActionHelper;
import adapters.BookCommentAdapter;
import app.callback.ValueCallback2;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.ComicDetailSkipActivity;
import com.u17.comic.phone.fragments.U17RecyclerFragment;
import com.u17.comic.phone.models.DownloadTaskInfo;
import com.u17.comic.phone.models.EmptyModel;
import com.u17.comic.phone.models.PageState;
import com.u17.comic.phone.other.ReadRecordStore;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.ApiUrls;
import com.u17.configs.UserManager;
import com.u17.loader.entitys.bookread.detailmodel.BookCommentListEntity;
import com.u17.loader.entitys.bookread.detailmodel.BookCommentRD;
import com.u17.loader.entitys.bookread.readermodel.BookReadRefreshEvent;
import com.u17.loader.imageloader.ImageLoadTracker;
import com.u17.models.UserEntity;
import com.u17.utils.DensityUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 最新评论
 */

public class BookLatestCommentFragment extends U17RecyclerFragment {

    /**
     * Book id from the "objectId" argument. It stays 0 without arguments, and onItemClick ignores
     * taps while it is not positive.
     */
    private long objectId;
    /**
     * When true, a tap only shows a toast and does not open the comment detail.
     */
    private boolean unavailable;
    /**
     * Time in ms of the last tap accepted by onItemClick, used for the 500 ms debounce.
     */
    private long lastClickTime;

    private ImageLoadTracker imageLoader;

    /**
     * Comment type passed to the request URL. It is 1 unless the "argCon" argument says otherwise,
     * and the value 2 changes the empty-page text.
     */
    private int commentType = 1;
    /**
     * Local like records for this user and book. onDataPrepared reads them and the adapter
     * callback writes them.
     */
    private ReadRecordStore praiseHelper;
    private CommentActionHelper likeHelper;

    @Override
    protected HeaderFooterAdapter createAdapter() {
        return buildAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (null != arguments) {
            objectId = arguments.getLong("objectId");
            unavailable = arguments.getBoolean("isUnavailable", false);
            commentType = arguments.getInt("argCon", 1);
        }
        // This registration pairs with the unregister in onDestroy; the three @Subscribe methods
        // receive events only in between.
        EventBus.getDefault().register(this);
        imageLoader = new ImageLoadTracker();
        likeHelper = new CommentActionHelper();
        // Without a signed-in user the store is created with an empty user id. The user is read
        // only here, so a later login does not re-key this store.
        String  userId = UserManager.getCurrentUser() != null ? String.valueOf(UserManager.getCurrentUser().getUserId()) : "";
        praiseHelper = new ReadRecordStore(userId, String.valueOf(objectId), ReadRecordStore.getDirectoryPath(2));

    }

    @Override
    protected void initPageState(View view) {
        super.initPageState(view);
        if (commentType == 2) {
            pageStateLayout.setEmptyStr("还没有精华哦~");
        }
    }

    @Override
    protected String getRequestUrl() {
        return ApiUrls.getBookCommentUrl(objectId, commentType);
    }

    @Override
    protected Class<BookCommentRD> getDataClass() {
        return BookCommentRD.class;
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
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    protected BookCommentAdapter buildAdapter() {
        BookCommentAdapter adapter = new BookCommentAdapter(getActivity(), imageLoader,
                new ValueCallback2() {
                    @Override
                    public void onValueChanged(int id, Object extensions) {
                        // extensions carries the comment item whose control was tapped; a null
                        // item is ignored.
                        BookCommentListEntity dto = (BookCommentListEntity)extensions;
                        if (dto != null) {
                            UserEntity user = UserManager.getCurrentUser();
                            long id2 = 0;
                            // Falls back to id 0 when nobody is signed in.
                            if (user != null)	id2 = user.getUserId();

                            // Only the like control is handled; any other view id reaching this
                            // callback does nothing.
                            if (id == R.id.rl_like) {
                                boolean isPraise = dto.isLike;
                                // isLike picks the branch: true appends a record carrying the
                                // current total_praise, and false removes the record for this
                                // comment.
                                if (isPraise) {
                                    praiseHelper.appendRecord(String.valueOf(id2), String.valueOf(dto.novel_id), dto.comment_id, dto.total_praise);
                                } else {
                                    praiseHelper.removeRecord(String.valueOf(id2), String.valueOf(dto.novel_id), dto.comment_id);
                                }
                                DownloadTaskInfo downloadTaskInfo
                                        = new DownloadTaskInfo(dto.novel_id, dto.comment_id, isPraise, dto.total_praise);
                                // The same like state is broadcast on EventBus as a
                                // DownloadTaskInfo before the like request is sent through
                                // likeHelper.
                                EventBus.getDefault().post(downloadTaskInfo);
                                likeHelper.praiseComment(isPraise, dto.comment_id);
                            }
                        }
                    }
                });
        return adapter;
    }

    @Override
    protected void initItemDecoration() {
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // The Path and Paint are created once and reused for every row drawn.
            Path path = new Path();
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            /** px */
            int endPadding   = DensityUtils.dip2px(getActivity(), 5f);
            // These values are converted from dp. spacePadding is the gap under each row and also
            // the icon's width and height, endPadding trims the line's right end, and dashWidth is
            // both the stroke width and the dash length, with gaps three times longer.
            int spacePadding = DensityUtils.dip2px(getActivity(), 8f);
            int dashWidth    = DensityUtils.dip2px(getActivity(), 1f);
            DashPathEffect dashPathEffect = new DashPathEffect(new float[]{dashWidth, dashWidth * 3}, 0);
            Drawable dash = getResources().getDrawable(R.mipmap.icon_divider);

            @Override
            public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(canvas, parent, state);
                // Only attached children are visited, so the decoration is painted for each
                // visible row.
                int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    int left = child.getLeft();
                    int top = child.getBottom();
                    int right = child.getRight() - endPadding;
                    // Example at density 3, for a child spanning x 0 to 1080 and ending at y 200:
                    // endPadding 15 and spacePadding 24 give right 1065 and bottom 224. The dashed
                    // line then runs along y 224 from 0 to 1065, and the icon fills x 1041..1065,
                    // y 200..224.
                    int bottom = top + spacePadding;
                    /* =================绘制虚线================= */
                    paint.setColor(Color.parseColor("#D8D8D8"));
                    paint.setStrokeWidth(dashWidth);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setPathEffect(dashPathEffect);
                    // Clears the previous row's segment; without it, every earlier line would be
                    // drawn again for each later row.
                    path.reset();
                    path.moveTo(left, bottom);
                    path.lineTo(right, bottom);
                    canvas.drawPath(path, paint);
                    /* =================绘制图片================= */
                    dash.setBounds(right - spacePadding, top, right, bottom);
                    dash.draw(canvas);
                }
            }

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Reserves the spacePadding gap below each item that onDraw paints into.
                outRect.set(0, 0, 0, spacePadding);
            }
        });
    }

    @Override
    protected void onItemClick(View view, int position) {
        if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // Taps less than 500 ms after the last accepted one are dropped. The time is recorded
        // before the checks below, so a tap those checks reject still starts a new window.
        if (currentTimeMillis - lastClickTime < 500) {
            return;
        } else {
            lastClickTime = currentTimeMillis;
        }
        if (objectId <= 0) {
            return;
        }
        if (unavailable) {
            showToast("该漫画已下架!");
            return;
        }
        // The cast relies on the adapter that buildAdapter supplies; position is the tapped row.
        BookCommentListEntity entity = ((BookCommentAdapter) getAdapter()).getItem(position);
        Bundle bundle = new Bundle();
        bundle.putLong("objectId", objectId);
        bundle.putString("commentId", entity.comment_id);
        ComicDetailSkipActivity.launch(getActivity(), 8, bundle);
    }

    @Override
    protected void onDataPrepared() {
        super.onDataPrepared();
        // Runs after the base class has handled the response held in returnData, and patches its
        // items in place; null entries are skipped.
        for (BookCommentListEntity entity : ((BookCommentRD) returnData).getList()) {
            if (entity == null) {
                continue;
            }
            String commentId = String.valueOf(entity.comment_id);
            // A local record marks the item liked, and its count is raised to the stored one only
            // if larger. For example, server 3 with stored 4 shows 4, while server 5 with stored 4
            // keeps 5.
            if (praiseHelper.hasRecord(commentId)) {
                entity.isLike = true;
                int count = praiseHelper.getCount(entity.comment_id);
                if (count > entity.total_praise) {
                    entity.total_praise = count;
                }
            }
        }
    }

    /**
     * 简单刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bookRefreshEvent(BookReadRefreshEvent event) {
        // Checks isAdded, whereas the other two handlers check isDetached.
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        if (event != null) {
            startRefresh(refreshLayout);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending image loads are cancelled before the fragment leaves EventBus.
        imageLoader.cancelAll();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandCommentDeleteEvent(PageState pageState) {
        if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
            return;
        }
        // Any posted PageState reloads the list, whatever its content.
        refreshLayout.autoRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentRefreshEvent(EmptyModel emptyModel) {
        if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
            return;
        }
        // Likewise, any posted EmptyModel reloads the list through autoRefresh.
        refreshLayout.autoRefresh();
    }

}
