/*
 * Shows the user's comment messages as a paged list, fetched from the user message URL with type 3
 * and parsed into UserMessageReturnData. Each time data is ready, it clears the local unread count
 * and reports the read state to the server. It also posts a MessageEvent so other screens can
 * update. A row click reads the row's type-11 extension and opens the matching detail page through
 * ComicDetailSkipActivity, chosen by the item's object type.
 */
package com.u17.comic.phone.fragments;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import app.adapter.UserMessageAdapter;

import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.ComicDetailSkipActivity;
import com.u17.comic.phone.activitys.MineSecondActivity;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.UserMessageExtBase;
import com.u17.loader.entitys.UserMessageExtType11;
import com.u17.loader.entitys.UserMessageItem;
import com.u17.loader.entitys.UserMessageReturnData;
import com.u17.utils.DensityUtils;
import com.u17.utils.event.MessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 *
 * 评论列表页fragment
 */
public class CommentListFragment extends U17RecyclerFragment {

    private TextView noticeView;
    private Toolbar toolbar;

    /**
     * Pixel offsets set from dp in onCreate: a larger top gap for the item whose id is 0, and the
     * spacing above every other item.
     */
    private int firstItemTopOffset;

    private int itemSpacing;

    private boolean loaded;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_message;
    }

    @Override
    protected int getPageStateLayoutId() {
        return R.id.user_message_pageStateLayout;
    }

    @Override
    protected int getRefreshLayoutId() {
        return R.id.comicListSmartRefreshLayout;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.comicListRecyclerView;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected boolean isAdapterLoadable() {
        return false;
    }

    @Override
    protected HeaderFooterAdapter createAdapter() {
        return createCommentAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstItemTopOffset = DensityUtils.dp2px(getActivity(), 16);
        itemSpacing = DensityUtils.dp2px(getActivity(), 10);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        noticeView = (TextView) view.findViewById(R.id.tv_notice);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((MineSecondActivity) getActivity()).initToolbarTitleRes(toolbar, R.string.title_comment);
        TextView subTitle = (TextView) view.findViewById(R.id.toolbar_subTitle);
        subTitle.setVisibility(View.GONE);
    }

    @Override
    protected String getRequestUrl() {
        return ApiUrls.getUserMessageUrl(getActivity(), 3);
    }

    @Override
    protected Class<UserMessageReturnData> getDataClass() {
        return UserMessageReturnData.class;
    }

    protected UserMessageAdapter createCommentAdapter() {
        return new UserMessageAdapter(getActivity(), false);
    }

    @Override
    protected void initItemDecoration() {
        RecyclerView.ItemDecoration decoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Only a child whose adapter item id is 0 gets the first-item offset; every other
                // child gets itemSpacing above it. For example, at density 2 that is 32 px versus
                // 20 px.
                if (parent.getChildItemId(view) == 0) {
                    outRect.set(0, firstItemTopOffset, 0, 0);
                } else {
                    outRect.set(0, itemSpacing, 0, 0);
                }
            }
        };
        getRecyclerView().addItemDecoration(decoration);
    }

    @Override
    protected void onItemClick(View view, int position) {
        // Rows without an extension are ignored. The extension is cast to type 11, so any other
        // subtype throws.
        UserMessageAdapter userMessageAdapter = (UserMessageAdapter) getAdapter();
        final UserMessageItem item = userMessageAdapter.getItem(position);
        UserMessageExtBase extBase = item.getUserMessageExtBase();
        if (extBase == null) {
            return;
        }
        UserMessageExtType11 commentItem = (UserMessageExtType11) extBase;
        openCommentDetail(commentItem.getObjectId(), commentItem.getThreadId(), commentItem.getCommentId(),
                commentItem.getAuthorUserId(), item.getObject_type(), commentItem.getReplyId());
    }

    public void refreshUnreadCount() {
        // Nothing is sent when the local count is zero or less. Otherwise the count is cleared
        // before the request, so a repeat call sends nothing. It is cleared again, with an event,
        // only when the server returns non-null data; a failure just shows a toast.
        if (AppConfig.getInstance().getUnreadCommentCount() <= 0) {
            return;
        }
        AppConfig.getInstance().setUnreadCommentCount(0);
        String uriStr = ApiUrls.getMessageReadUrl(getActivity(), 3, 0);
        uriStr = ApiUrls.appendCommonParamsWithFlag(getActivity(), uriStr, false, true);
        ResponseLoaderFactory.createLoader(getContext(), uriStr, Object.class)
                .load(new GsonVolleyLoaderForObject.ObjectLoadCallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        if (null != data) {
                            AppConfig.getInstance().setUnreadCommentCount(0L);
                            postUnreadEvent();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        showToast("上传已读失败，请稍后再试");
                    }
                }, "getUserMessageCount", false);
    }

    /**
     * Routes by object type: novel opens page 8 with the comment id as a string, community opens
     * page 6 with community keys, and anything else opens page 1 with numeric ids. objectType must
     * be non-null, and every id parsed with Long.valueOf must be numeric or a
     * NumberFormatException is thrown.
     */
    private void openCommentDetail(String objectId, long threadId, String commentId, int authorUserId,
                                   String objectType, String reply_id) {
        Bundle bundle = new Bundle();
        if (objectType.equals("novel")){
            bundle.putString("commentId", commentId);
            bundle.putLong("objectId", Long.valueOf(objectId));
            bundle.putString("reply_id", reply_id);
            ComicDetailSkipActivity.launch(getActivity(), 8,bundle);
        } else if (objectType.equals("community")){
            bundle.putString("community_id", objectId);
            bundle.putBoolean("is_come_from_community", true);
            bundle.putString("community_comment_id",commentId);
            bundle.putString("reply_id",reply_id);
            ComicDetailSkipActivity.launch(getActivity(), 6, bundle);
        } else {
            bundle.putLong("commentId", Long.valueOf(commentId));
            bundle.putInt("author_user_id", authorUserId);
            bundle.putBoolean(ShowReplyFragment.showSubtitleKey, true);
            bundle.putLong("threadId", threadId);
            bundle.putLong("objectId", Long.valueOf(objectId));
            bundle.putString("objectType", objectType);
            bundle.putString("reply_id",reply_id);
            ComicDetailSkipActivity.launch(getActivity(), 1, bundle);
        }
    }

    @Override
    protected void onDataPrepared() {
        // After the base handling, the read state is reported and an event is posted at once, even
        // when refreshUnreadCount sent nothing.
        super.onDataPrepared();
        refreshUnreadCount();
        postUnreadEvent();

    }

    /**
     * Posts a type-2 MessageEvent carrying the server time from the last response. Nothing is
     * posted before data has loaded.
     */
    public void postUnreadEvent() {
        if (null != returnData) {
            MessageEvent event = new MessageEvent(2);
            event.setCurrentTime(((UserMessageReturnData) returnData).getCurrentTime());
            EventBus.getDefault().post(event);
        }
    }

    @Override
    protected void refreshIfNeeded() {
        // A pull-to-refresh is always triggered after the base check.
        super.refreshIfNeeded();
        refreshLayout.autoRefresh();
    }

}
