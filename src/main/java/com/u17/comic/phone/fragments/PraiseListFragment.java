/*
 * Shows the current user's list of praise messages and, when one is tapped, opens the thing it
 * points to. The superclass loads pages from getRequestUrl into getDataClass and then calls
 * onDataPrepared. That hook clears the unread praise count on the server and posts a MessageEvent
 * so other screens can update. A tap reads the item's extension data, and openMessageTarget picks
 * a launch code and bundle keys from the item's object type.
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

import com.growingio.android.sdk.autoburry.VdsAgent;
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

public class PraiseListFragment extends U17RecyclerFragment {
    private Toolbar toolbar;
    private TextView noticeView;
    private int firstItemOffset;
    private int otherItemOffset;
    private boolean loaded;

    protected HeaderFooterAdapter onCreateAdapter() {
        return createAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Converted to pixels once here because getItemOffsets runs for every child on each
        // layout: 16dp goes above the first item and 10dp above the rest.
        firstItemOffset = DensityUtils.dip2px(getActivity(), 16f);
        otherItemOffset = DensityUtils.dip2px(getActivity(), 10f);
    }

    @Override
    protected void initViews(View fragmentRootLayout) {
        super.initViews(fragmentRootLayout);
        noticeView = fragmentRootLayout.findViewById(R.id.tv_notice);
        toolbar =  fragmentRootLayout.findViewById(R.id.toolbar);
        ((MineSecondActivity)getActivity()).initToolbarTitleRes(toolbar, R.string.title_praise);
        TextView subTitle =  fragmentRootLayout.findViewById(R.id.toolbar_subTitle);
        subTitle.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(subTitle, View.GONE);
    }

    //U17RecyclerFragment相关方法
    @Override
    protected String getRequestUrl() {
        return ApiUrls.userMessageListUrl(getActivity(), 4);
    }

    @Override
    protected Class<UserMessageReturnData> getDataClass() {
        return UserMessageReturnData.class;
    }

    /**
     * onItemClick casts getAdapter() to UserMessageAdapter, so the adapter in use must stay of
     * that type.
     */
    protected UserMessageAdapter createAdapter() {
        UserMessageAdapter adapter = new UserMessageAdapter(getActivity(), true);
        return adapter;
    }

    @Override
    protected void initItemDecoration() {
        RecyclerView.ItemDecoration decoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // The child whose adapter item id is 0 gets the larger top gap and every other
                // child the smaller one, with no left, right or bottom offset.
                if(parent.getChildItemId(view) == 0){
                    outRect.set(0, firstItemOffset, 0, 0);
                }else{
                    outRect.set(0, otherItemOffset, 0, 0);
                }
            }
        };
        getRecyclerView().addItemDecoration(decoration);
    }

    public void refreshUnreadCount() {
        // Returns early when the stored count is zero or below, so no request is sent when nothing
        // is unread.
        if (AppConfig.getInstance().getPraiseUnreadCount() <= 0) {
            return;
        }
        // Cleared before the request goes out, so a second call made while the first is in flight
        // finds 0 and sends nothing.
        AppConfig.getInstance().setPraiseUnreadCount(0L);

        //通知后台，清空消息未读状态
        String url = ApiUrls.getMessageReadUrl(getActivity(), 4, 0);
        // The read url passes through buildPageUrl before the common parameters are appended, and
        // the reply is parsed only as a plain Object.
        url = ApiUrls.appendCommonParamsWithFlag(getActivity(), buildPageUrl(url), false, true);
        GsonVolleyLoaderForObject<Object> loader = ResponseLoaderFactory.createLoader(getContext(), url, Object.class);
        loader.load(new GsonVolleyLoaderForObject.ObjectLoadCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                // Only a non-null result counts as confirmation. The count is zeroed again and a
                // second refresh event is posted, so listeners see the confirmed state.
                if(result != null){
                    AppConfig.getInstance().setPraiseUnreadCount(0L);
                    postRefreshEvent();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                showToast("上传已读失败，请稍后再试");
            }
        }, "getUserMessageCount", false);
    }

    @Override
    protected void onDataPrepared() {
        super.onDataPrepared();
        // Runs after the superclass has handled the new data, so returnData is already set when
        // postRefreshEvent reads its current time.
        refreshUnreadCount();
        // Posts at once instead of waiting for the server reply, so listeners are updated even
        // when refreshUnreadCount returned early.
        postRefreshEvent();
    }

    public void postRefreshEvent() {
        // Does nothing until data has loaded, and the event carries the server time taken from
        // that data.
        if (returnData != null) {
            MessageEvent messageEvent = new MessageEvent(4);
            messageEvent.setCurrentTime(((UserMessageReturnData) returnData).getCurrentTime());
            EventBus.getDefault().post(messageEvent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_message;
    }

    @Override
    protected int getPageStateLayoutId() {
        return R.id.user_message_pageStateLayout;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.comicListRecyclerView;
    }

    @Override
    protected int getRefreshLayoutId() {
        return R.id.comicListSmartRefreshLayout;
    }

    @Override
    protected boolean isAdapterLoadable() {
        return true;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    protected void onItemClick(View v, int position) {
        UserMessageItem gu = ((UserMessageAdapter) getAdapter()).getItem(position);
        UserMessageExtBase userMessageExtBase = gu.getUserMessageExtBase();
        // Items without extension data are ignored.
        if (userMessageExtBase == null) {
            return;
        }
        // The extension is read as UserMessageExtType11, and its ids together with the item's
        // object type decide the target.
        UserMessageExtType11 gui = (UserMessageExtType11) userMessageExtBase;
        openMessageTarget(gui.getObjectId(), gui.getThreadId(), gui.getCommentId(),
                gui.getAuthorUserId(), gu.getObject_type(), gui.getReplyId());
    }

    private void openMessageTarget(String bookid,long threadid ,String commentId,int authorUserId,String objectType,String replyId){
        Bundle bundle = new Bundle();
        // objectType must be non-null because equals is called on it. Each branch sends its own
        // launch code and keys: for example, "novel" sends launch code 8, commentId as a string
        // and objectId parsed to a long.
        if(objectType.equals("novel")){
            bundle.putString("commentId", commentId);
            bundle.putLong("objectId", Long.valueOf(bookid));
            bundle.putString("reply_id",replyId);
            ComicDetailSkipActivity.launch(getActivity(), 8,bundle);
        }else if(objectType.equals("community")){//社区
            bundle.putString("community_id", bookid);
            bundle.putBoolean("is_come_from_community", true);
            bundle.putString("community_comment_id",commentId);
            bundle.putString("reply_id",replyId);
            ComicDetailSkipActivity.launch(getActivity(), 6,bundle);
        }else if(objectType.equals("community_detail")){
            bundle.putString("community_id", bookid);
            ComicDetailSkipActivity.launch(getActivity(), 10,bundle);
        }else{
            // Any other type, unknown ones included, ends up here. commentId and bookid must parse
            // as longs, or Long.valueOf throws NumberFormatException.
            bundle.putLong("commentId", Long.valueOf(commentId));
            bundle.putInt("author_user_id",authorUserId);
            bundle.putBoolean(ShowReplyFragment.showSubtitleKey, true);
            bundle.putLong("threadId",threadid);
            bundle.putLong("objectId", Long.valueOf(bookid));
            bundle.putString("objectType",objectType);
            bundle.putString("reply_id",replyId);
            //默认
            ComicDetailSkipActivity.launch(getActivity(), 1, bundle);
        }
    }
}
