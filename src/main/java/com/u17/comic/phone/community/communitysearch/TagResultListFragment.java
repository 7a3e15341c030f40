/*
 * Lists tags matching a keyword as a paged, load-more list. The base recycler fragment loads from
 * getRequestUrl, parses the response as CommunityReleaseTag, and shows it through a
 * TagSearchAdapter. Tapping a tag, whether through the adapter callback or through onItemClick,
 * opens CommunityActivity with target 9 and the Tag parcelled under "tagData". Every row is spaced
 * 15dp above and below.
 */
package com.u17.comic.phone.community.communitysearch;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.u17.comic.phone.R;
import com.u17.comic.phone.community.common.CommunityActivity;
import com.u17.comic.phone.fragments.U17RecyclerFragment;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.ApiUrls;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.community.CommunityReleaseTag;
import com.u17.loader.entitys.community.Tag;
import com.u17.utils.DensityUtils;

import adapter2.TagSearchAdapter;

import app.callback.ItemClickCallback;

public class TagResultListFragment extends U17RecyclerFragment {

    /**
     * Search keyword taken from the "key" argument. It stays null when no arguments were given.
     */
    private String keyword;

    @Override
    protected HeaderFooterAdapter createAdapter() {
        return createTagAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // The keyword is read after super.onCreate, so getRequestUrl would see null if the
            // base class requested data within that call.
            this.keyword = getArguments().getString("key");
        }

    }

    @Override
    protected String getRequestUrl() {
        // Search type 2 selects tag results here; the user list uses type 3 with the same keyword.
        return ApiUrls.communitySearchUrl(2, keyword);
    }

    @Override
    protected Class<CommunityReleaseTag> getDataClass() {
        return CommunityReleaseTag.class;
    }

    protected TagSearchAdapter createTagAdapter() {
        // The callback acts only on Tag items; clicks carrying any other data object are ignored.
        return new TagSearchAdapter(getContext(), new ItemClickCallback() {
            @Override
            public void onItemClick(View view, int position, Object dataObj) {
                if (dataObj instanceof Tag) {
                    openTag((Tag) dataObj);
                }
            }
        });
    }

    private void openTag(Tag tag) {
        if (CommonUtil.isNull(tag)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("tagData", tag);
        CommunityActivity.startWithTarget(getContext(), 9, bundle);
    }

    @Override
    protected void initItemDecoration() {
        super.initItemDecoration();

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            // Computed once when the decoration is created, converting 15dp to pixels for the
            // current screen density.
            int itemSpacing = DensityUtils.dipToPx(getContext(), 15);

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView recyclerView,
                                       @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, recyclerView, state);
                // The offsets replace whatever the superclass set, giving 15dp top and bottom.
                // Adjacent rows are therefore 30dp apart, and there are no side margins.
                outRect.set(0, itemSpacing, 0, itemSpacing);
            }

        });
    }

    @Override
    protected void onItemClick(View view, int position) {
        // A detached fragment cannot start the activity, so the click is dropped.
        if (getActivity() == null) {
            return;
        }
        // The cast relies on createAdapter having supplied a TagSearchAdapter.
        TagSearchAdapter adapter = (TagSearchAdapter) getAdapter();
        Tag tag = (Tag) adapter.getItem(position);
        if (tag == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("tagData", tag);
        CommunityActivity.startWithTarget(getActivity(), 9, bundle);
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
