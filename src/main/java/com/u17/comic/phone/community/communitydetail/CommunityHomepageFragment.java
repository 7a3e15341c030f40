/*
 * Reuses CommunityListFragment to list the posts of one user. It forces the list type to
 * LIST_TYPE_TOPIC and reads the user id before the parent's onCreate runs, and it supplies its own
 * request URL.
 */
package com.u17.comic.phone.community.communitydetail;

import android.os.Bundle;

import com.u17.comic.phone.community.communitylist.fagments.CommunityListFragment;
import com.u17.configs.ApiUrls;

/**
 * 用户个人中心（社区主页）：参数 user_id 指定的用户发布的动态列表。
 */
public class CommunityHomepageFragment extends CommunityListFragment {

    public static final String KEY_USER_ID = "user_id";

    private long homepageUserId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Existing arguments are changed in place; otherwise a new Bundle is attached. This all
        // happens before super.onCreate, so the parent already sees FROM_TYPE_KEY.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        args.putInt(FROM_TYPE_KEY, LIST_TYPE_TOPIC);
        // A missing user_id reads as 0.
        homepageUserId = args.getLong(KEY_USER_ID);
        if (getArguments() == null) {
            setArguments(args);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getRequestUrl() {
        return ApiUrls.userCommunityListUrl(getContext(), homepageUserId);
    }

    /**
     * 网络恢复后重新加载
     */
    public void onNetworkReconnected() {
        loadFirstPage();
    }

    /**
     * 换肤或存储权限确认后重绘列表
     */
    public void onStoragePermissionChecked() {
        if (getAdapter() != null) {
            // This refreshes only the rows already loaded; it does nothing before the adapter
            // exists.
            getAdapter().notifyDataSetChanged();
        }
    }
}
