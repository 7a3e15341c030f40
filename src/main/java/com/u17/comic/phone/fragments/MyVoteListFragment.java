/*
 * Lists one kind of the user's votes, started or joined as chosen by the TAG_TYPE argument, in a
 * refreshable, paged RecyclerView. Each loaded page goes through onVoteDataReceived, which also
 * passes the server's started and joined totals up to the host activity. When the parent turns on
 * select mode, a tap toggles a row's selection instead of opening it. The parent then reads the
 * selected ids, removes the selected rows from both the loaded data and the adapter, and reads the
 * server total to recount.
 */
package com.u17.comic.phone.fragments;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.adapter.MyVoteAdapter;

import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.ComicDetailSkipActivity;
import com.u17.comic.phone.activitys.MineSecondActivity;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.ApiUrls;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.MyVoteItem;
import com.u17.loader.entitys.MyVoteReturnData;
import com.u17.loader.entitys.RecyclerViewReturnData;
import com.u17.utils.DensityUtils;

import app.callback.ValueCallback2;

import java.util.Iterator;
import java.util.List;

public class MyVoteListFragment extends U17RecyclerFragment {
    public static final int TYPE_TAB1 = 1;
    public static final int TYPE_TAB2 = 2;
    public static final String TAG_TYPE = "type";
    /**
     * TYPE_TAB1 or TYPE_TAB2; it picks both the request URL and which server total getVoteCount
     * returns.
     */
    private int voteType;
    private int itemSpacing;
    private boolean selectMode;

    @Override
    protected void onDataLoaded(RecyclerViewReturnData data) {
        onVoteDataReceived((MyVoteReturnData) data);
    }

    @Override
    protected HeaderFooterAdapter createAdapter() {
        return createVoteAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is read without a null check, so the fragment must be created with an
        // arguments bundle.
        voteType = getArguments().getInt(TAG_TYPE, TYPE_TAB1);
        // Base gap of 10dp converted to pixels, used by the item decoration.
        itemSpacing = DensityUtils.dp2px(getActivity(), 10.0F);

    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
    }

    @Override
    protected boolean isAdapterLoadable() {
        return false;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        // MyVoteReturnData carries page and hasMore: the votes load page by page.
        return true;
    }

    @Override
    protected String getRequestUrl() {
        return ApiUrls.getMyVoteListUrl(voteType);
    }

    @Override
    protected Class<MyVoteReturnData> getDataClass() {
        return MyVoteReturnData.class;
    }

    protected MyVoteAdapter createVoteAdapter() {
        return new MyVoteAdapter(getActivity(), new ValueCallback2() {
            @Override
            public void onValueChanged(int what, Object obj) {
                // A tv_status event only redraws the list; for any other event obj is taken as the
                // row position and opens that vote, except in select mode.
                if (R.id.tv_status == what){
                    ((MyVoteAdapter) adapter).notifyDataSetChanged();
                } else {
                    if (!selectMode) {
                        MyVoteItem item = (MyVoteItem) ((MyVoteAdapter) adapter).getItem((int) obj);
                        openVoteDetail(item);
                    }
                }
            }
        });
    }

    @Override
    protected void initItemDecoration() {
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                // Leaves three times the gap above each row and one gap below: with 10dp, 30dp on
                // top and 10dp underneath.
                outRect.set(0, itemSpacing * 3, 0, itemSpacing);
            }
        };
        getRecyclerView().addItemDecoration(itemDecoration);
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected void onItemClick(View v, int position) {
        if (selectMode) {
            MyVoteItem item = (MyVoteItem) ((MyVoteAdapter) adapter).getItem(position);
            // In select mode a tap toggles the row's selection and redraws only that row.
            item.setSelect();
            ((MyVoteAdapter) adapter).notifyItemChanged(position);
        }else {
            MyVoteItem item = (MyVoteItem) ((MyVoteAdapter) adapter).getItem(position);
            openVoteDetail(item);
        }
    }



    private void openVoteDetail(MyVoteItem item) {
        // Votes flagged is_delete == 1 show a notice and are not opened.
        if (item.getIs_delete() == 1) {
            showToast("该投票已被删除");
            return;
        }
        Bundle mBundle = new Bundle();
        mBundle.putLong("objectId", item.getComic_id());
        mBundle.putLong("threadId", item.getThread_id());
        mBundle.putString("objectType", item.getObject_type());
        mBundle.putLong("commentId", item.getVoteId());
        ComicDetailSkipActivity.launch(getActivity(), 1, mBundle);
    }

    protected void onVoteDataReceived(MyVoteReturnData data) {
        // The base class handles the page first; the totals are passed on only if data is present
        // and the activity is still running.
        super.onDataLoaded(data);
        if (data == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        ((MineSecondActivity) getActivity()).updateVote(data.getStartCount(), data.getJoinCount());
    }

    /**
     * 移除已选中的item并返回移除的个数
     */
    public int removeSelectedItems() {
        RecyclerViewReturnData data = this.returnData;
        int deleteCount = 0;
        if (data != null) {
            List<MyVoteItem> commentItems = ((MyVoteReturnData) returnData).getList();
            if (!CommonUtil.isEmptyList(commentItems)) {
                // Removes through the iterator so the list can be changed while it is walked; for
                // example 2 selected out of 5 leaves 3 and returns 2.
                Iterator<MyVoteItem> iterator = commentItems.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().isSelected()) {
                        iterator.remove();
                        deleteCount++;
                    }
                }
                ((MyVoteAdapter) adapter).notifyDataSetChanged();
            }
        }
        return deleteCount;
    }

    /**
     * Returns the server-reported total for this tab, not the number of rows loaded, and 0 before
     * any data arrives.
     */
    public int getVoteCount() {
        int count = 0;
        if (returnData != null) {
            if (voteType == TYPE_TAB1) {
                count = ((MyVoteReturnData) returnData).getStartCount();
            } else if (voteType == TYPE_TAB2) {
                count = ((MyVoteReturnData) returnData).getJoinCount();
            }
        }
        return count;
    }

    public String getSelectedVoteIds() {
        StringBuilder builder = new StringBuilder();
        if (returnData != null) {
            List<MyVoteItem> commentItems = ((MyVoteReturnData) returnData).getList();
            if (!CommonUtil.isEmptyList(commentItems)) {
                for (MyVoteItem item : commentItems) {
                    if (!item.isSelected()) {
                        continue;
                    }
                    // Puts commas only between ids, so selected ids 7 and 9 give "7,9" and no
                    // selection gives "".
                    if (builder.length() != 0) {
                        builder.append(",");
                    }
                    builder.append(item.getVoteId());

                }
            }
        }
        return builder.toString();
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        // Leaving select mode clears every selection, while entering it keeps existing marks; the
        // adapter is told either way.
        if (!selectMode && returnData != null) {
            List<MyVoteItem> commentItems = ((MyVoteReturnData) returnData).getList();
            if (!CommonUtil.isEmptyList(commentItems)) {
                for (MyVoteItem item : commentItems) {
                    item.setSelected(false);
                }
            }
        }
        ((MyVoteAdapter) adapter).setSelectable(selectMode);
    }

    public void selectAll(boolean selectAll) {
        // Does nothing outside select mode, so the select-all button cannot mark rows while
        // selection is off.
        if (selectMode && returnData != null) {
            List<MyVoteItem> commentItems = ((MyVoteReturnData) returnData).getList();
            if (!CommonUtil.isEmptyList(commentItems)) {
                for (MyVoteItem item : commentItems) {
                    item.setSelected(selectAll);
                }
                ((MyVoteAdapter) adapter).notifyDataSetChanged();
            }
        }
    }

    public void onDeleteFinished() {
        // Removes selected rows from the adapter's own item list, then shows the empty page state
        // when that list is empty or null.
        List<MyVoteItem> commentItems = ((MyVoteAdapter) adapter).getItems();
        if (!CommonUtil.isEmptyList(commentItems)) {
            Iterator<MyVoteItem> iterator = commentItems.iterator();
            while (iterator.hasNext()){
                MyVoteItem item = iterator.next();
                if (item.isSelected()) {
                    iterator.remove();
                }
            }
            ((MyVoteAdapter) adapter).notifyDataSetChanged();
        }
        if (CommonUtil.isEmptyList(commentItems)) {
            pageStateLayout.showEmpty();
        }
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
}
