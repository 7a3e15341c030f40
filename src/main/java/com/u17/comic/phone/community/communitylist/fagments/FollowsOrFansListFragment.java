/*
 * Lists either the users a given user follows or that user's followers, loaded page by page by the
 * recycler base class from a URL chosen by the fromType argument. Tapping a row opens the tapped
 * user's profile or toggles following for that user. A follow tap made while logged out is stored
 * and the login screen opened, and onResume replays the tap once a user with a positive id is
 * present. After each successful follow request the row status is updated and a refresh event is
 * posted on EventBus.
 */
package com.u17.comic.phone.community.communitylist.fagments;

import android.os.Bundle;
import android.view.View;

import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.comic.phone.community.common.CommunityActivity;
import com.u17.comic.phone.community.common.CommunityRequests;
import com.u17.comic.phone.fragments.U17RecyclerFragment;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.ApiUrls;
import com.u17.configs.UserManager;
import com.u17.loader.entitys.community.AttentionReturnData;
import com.u17.loader.entitys.community.CommunityRefreshEvent;
import com.u17.loader.entitys.community.FansAndFollowItem;
import com.u17.loader.entitys.community.FansAndFollowRD;

import app.community.adapter2.FansFollowAdapter;
import app.callback.ItemClickCallback;

import org.greenrobot.eventbus.EventBus;

/**
 * @描述 关注或粉丝列表
 */

public class FollowsOrFansListFragment extends U17RecyclerFragment {
    /**
     * 1 selects the follows list; any other value, including the default 0 when the argument is
     * absent, selects the fans list.
     */
    private int fromType;
    private int userId;
    /**
     * Holds a follow request deferred for login, where 0 means nothing is pending; followUser
     * resets all three fields once it sends a request.
     */
    private int pendingUserId;
    private int pendingPosition;
    private boolean pendingAttention;
    /**
     * Lets onResume trigger the automatic refresh only once, not each time the page returns.
     */
    private boolean firstResume = true;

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
    protected int getLayoutId() {
        return R.layout.fragment_community_list;
    }

    @Override
    protected HeaderFooterAdapter createAdapter() {
        return newAdapter();
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected Class getDataClass() {
        return FansAndFollowRD.class;
    }

    @Override
    protected String getRequestUrl() {
        if (fromType == 1)//关注列表
        {
            return ApiUrls.getFollowsUrl(userId);
        }
        return ApiUrls.getFansUrl(userId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle bd = getArguments();
            fromType = bd.getInt("fromType");
            userId = bd.getInt("userId");
        }

    }

    @Override
    protected void initViews(View contentView) {
        super.initViews(contentView);
        // Replaces the default empty page with the follow-list empty layout.
        pageStateLayout.setEmptyResId(R.layout.layout_community_follow_empty);
    }


    protected FansFollowAdapter newAdapter() {
        return new FansFollowAdapter(getContext(), new ItemClickCallback() {
            @Override
            public void onItemClick(View view, int position, Object data) {
                if (data instanceof FansAndFollowItem) {
                    FansAndFollowItem fansAndFollowItem = (FansAndFollowItem) data;
                    int id = view.getId();
                    if (id == R.id.rl_portrait) {//头像
                        openUserProfile(fansAndFollowItem.getUser_id());
                    } else if (id == R.id.tv_attention) {//关注
                        // Status 0 means not followed, so the tap follows; any other status
                        // unfollows.
                        if (fansAndFollowItem.getStatus() == 0)//未关注-》关注
                        {
                            followUser(fansAndFollowItem.getUser_id(), position, true);
                        } else {//取消关注
                            followUser(fansAndFollowItem.getUser_id(), position, false);
                        }
                    } else if (id == R.id.user_info) {// user_info
                        openUserProfile(fansAndFollowItem.getUser_id());
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null && !getActivity().isFinishing()) {
            // The first resume refreshes through the refresh layout, and later resumes keep the
            // list already shown.
            if (refreshLayout != null && firstResume) {
                firstResume = false;
                refreshLayout.autoRefresh();
            }
        }
        // After returning from login with a user present, the deferred request is sent; followUser
        // clears the pending id, so the request is sent at most once.
        if (pendingUserId > 0 && UserManager.getCurrentUser() != null && UserManager.getCurrentUser().getUserId() > 0) {
            followUser(pendingUserId, pendingPosition, pendingAttention);
        }
    }

    /**
     * 关注或取关
     */
    private void followUser(final int fansId, final int position, final boolean attention) {
        // A missing user or a user id of 0 or less counts as logged out.
        if (UserManager.getCurrentUser() == null || UserManager.getCurrentUser().getUserId() <= 0) {
            pendingUserId = fansId;
            pendingPosition = position;
            pendingAttention = attention;
            LoginActivity.startLogin(getContext());
            return;
        }
        // The pending request is cleared before sending, so a later onResume can't resend it.
        pendingUserId = 0;
        pendingPosition = 0;
        pendingAttention = false;
        CommunityRequests.addOrRemoveFollow(getContext(), attention, fansId, new CommunityRequests.RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                if (getAdapter() == null) return;
                // A result that is null or not an AttentionReturnData resets the row to not
                // followed and redraws the whole list.
                if (object == null || !(object instanceof AttentionReturnData)) {
                    ((FansAndFollowItem) ((FansFollowAdapter) getAdapter()).getItem(position)).setStatus(0);
                    ((FansFollowAdapter) getAdapter()).onDataChanged();
                } else {
                    AttentionReturnData result = (AttentionReturnData) object;
                    // Only a follow that returns status 1 marks the row followed. A successful
                    // unfollow that returns AttentionReturnData marks the row not followed.
                    if (attention && result != null && result.getStatus() == 1) {
                        ((FansAndFollowItem) ((FansFollowAdapter) getAdapter()).getItem(position)).setStatus(1);
                        ((FansFollowAdapter) getAdapter()).onItemChanged(position);
                    } else if (!attention) {
                        ((FansAndFollowItem) ((FansFollowAdapter) getAdapter()).getItem(position)).setStatus(0);
                        ((FansFollowAdapter) getAdapter()).onItemChanged(position);
                    }
                }
                // Posted for every successful response, whichever branch ran above; failures post
                // nothing and leave the row unchanged.
                EventBus.getDefault().post(new CommunityRefreshEvent(CommunityRefreshEvent.ADD_OR_CANCEL_FOLLOW_TYPE));
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        });
    }


    /**
     * 打开用户个人中心
     */
    private void openUserProfile(int userId) {
        Bundle args = new Bundle();
        // The int id is widened to a long under "user_id" and passed to CommunityActivity with
        // target 1.
        args.putLong("user_id", userId);
        CommunityActivity.startWithTarget(getContext(), 1, args);
    }
}
