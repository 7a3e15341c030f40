/*
 * Lists users matching a keyword (search type 3) with a follow button on each row, shown through a
 * FansFollowAdapter. A follow tap with nobody logged in stores the target user id and position,
 * then starts login. onResume retries once a user with a positive id is present. A logged-in tap
 * clears the pending state and sends a follow or unfollow request. On success, the matching row's
 * status is rewritten by user id and the adapter is refreshed. Tapping the user info area opens
 * that profile in CommunityActivity with target 1.
 */
package com.u17.comic.phone.community.communitysearch;

import android.os.Bundle;
import android.view.View;

import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.comic.phone.community.common.CommunityActivity;
import com.u17.comic.phone.community.common.CommunityRequests;
import com.u17.comic.phone.fragments.U17RecyclerFragment;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.ApiUrls;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.loader.entitys.community.AttentionReturnData;
import com.u17.loader.entitys.community.CommunitySearchUserRD;
import com.u17.loader.entitys.community.FansAndFollowItem;

import adapter2.FansFollowAdapter;

import app.callback.ItemClickCallback;

import java.util.List;

public class UserResultListFragment extends U17RecyclerFragment {

    private String keyword;

    /**
     * A follow deferred until login; a pendingUserId of 0 means none is waiting. Set when login is
     * required and cleared when a logged-in toggle starts.
     */
    private int pendingUserId;
    private int pendingPosition;

    @Override
    protected HeaderFooterAdapter createAdapter() {
        return createUserAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            this.keyword = getArguments().getString("key");
        }

    }

    @Override
    protected String getRequestUrl() {
        return ApiUrls.communitySearchUrl(3, keyword);
    }

    @Override
    protected Class<CommunitySearchUserRD> getDataClass() {
        return CommunitySearchUserRD.class;
    }

    protected FansFollowAdapter createUserAdapter() {
        return new FansFollowAdapter(getContext(), new ItemClickCallback() {
            @Override
            public void onItemClick(View view, int position, Object dataObj) {
                if (dataObj instanceof FansAndFollowItem) {
                    FansAndFollowItem item = (FansAndFollowItem) dataObj;
                    // Dispatches by the clicked child view: the attention button toggles the
                    // follow, the user info area opens the profile, and any other id is ignored.
                    switch (view.getId()) {
                        case R.id.tv_attention:
                            toggleFollow(item.getUser_id(), item, position);
                            break;
                        case R.id.user_info:
                            openUserProfile(item.getUser_id());
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Retries the deferred follow after returning from login. The item is passed as null, so
        // the retry always follows and never unfollows.
        if (pendingUserId > 0
                && UserManager.getCurrentUser() != null
                && UserManager.getCurrentUser().getUserId() > 0) {
            toggleFollow(pendingUserId, null, pendingPosition);
        }
    }

    private void toggleFollow(final int userId, final FansAndFollowItem item, final int position) {
        if (UserManager.getCurrentUser() != null && UserManager.getCurrentUser().getUserId() > 0) {
            // The pending state is cleared before the request, so a later onResume cannot send it
            // again, even if this request fails.
            pendingUserId = 0;
            pendingPosition = 0;

            // An item whose status is 1 sends isFollow false. Any other status, or a null item
            // from the onResume retry, sends true.
            final boolean isFollow = item == null || item.getStatus() != 1;

            CommunityRequests.addOrRemoveFollow(getContext(), isFollow, userId,
                    new CommunityRequests.RequestCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            // The adapter may be gone by the time the response arrives; in that
                            // case the result is discarded.
                            if (getAdapter() == null) {
                                return;
                            }
                            FansFollowAdapter adapter = (FansFollowAdapter) getAdapter();
                            if (data != null && data instanceof AttentionReturnData) {
                                AttentionReturnData followData = (AttentionReturnData) data;
                                // Position only guards against a shrunken list; the row to update
                                // is then found by userId, not by position.
                                if (followData != null && position < adapter.getItems().size()) {
                                    updateFollowStatus(userId, followData.getStatus());
                                    adapter.onDataChanged();
                                }
                            } else {
                                // Any other success payload, including null, writes status 0 to
                                // the matching row.
                                updateFollowStatus(userId, 0);
                                adapter.onDataChanged();
                            }
                        }

                        @Override
                        public void onFailure(int errCode, String errMsg) {

                        }
                    });
        } else {
            pendingUserId = userId;
            pendingPosition = position;
            LoginActivity.startLogin(getContext());
        }
    }

    private void updateFollowStatus(int userId, int status) {
        List<FansAndFollowItem> dataList = ((FansFollowAdapter) getAdapter()).getItems();
        // An empty or missing item list leaves nothing to update.
        if (CommonUtil.isEmptyList(dataList)) {
            return;
        }

        int count = dataList.size();

        // Only the first row with a matching user id is updated; duplicates further down keep
        // their old status.
        for (int i = 0; i < count; i++) {
            if (dataList.get(i).getUser_id() == userId) {
                FansAndFollowItem item = ((FansAndFollowItem) ((FansFollowAdapter) getAdapter()).getItem(i));
                item.setStatus(status);
                break;
            }
        }
    }

    private void openUserProfile(int userId) {
        Bundle bundle = new Bundle();
        // The id is widened and stored as a long under "user_id".
        bundle.putLong("user_id", userId);
        CommunityActivity.startWithTarget(getContext(), 1, bundle);
    }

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
    protected boolean isLoadMoreEnabled() {
        return true;
    }

}
