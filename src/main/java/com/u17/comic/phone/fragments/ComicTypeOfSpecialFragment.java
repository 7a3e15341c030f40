/*
 * Shows a pageable list of special topics fetched from ApiUrls.getSpecialListUrl, with
 * pull-to-refresh and load-more both on, driven through the base recycler fragment's hooks. A row
 * tap opens the topic in U17HtmlActivity, with a share toolbar or a plain toolbar depending on the
 * item. On the first page of each load, the returned list defaults and filter options are compared
 * with the cached ones. When they differ, the spinner is rebuilt or hidden and the resulting
 * argCon and tag type are pushed into the adapter. onRefreshStarted clears both caches so every
 * refresh applies them again.
 */
package com.u17.comic.phone.fragments;

import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import app.adapter.ComicTypeSpecialAdapter;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.U17HtmlActivity;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.commonui.recyclerView.DividerBuilders;
import com.u17.commonui.recyclerView.VerticalDividerDecoration;
import com.u17.configs.CommonUtil;
import com.u17.configs.ApiUrls;
import com.u17.loader.entitys.ComicCommonListDefault;
import com.u17.loader.entitys.ComicTypeOfSpecialItem;
import com.u17.loader.entitys.ComicTypeOfSpecialRD;
import com.u17.loader.entitys.U17ComicListSpinner;

import java.util.List;

public class ComicTypeOfSpecialFragment extends U17ToolBarRecyclerFragment{


    /**
     * Set by createAdapter and read by applyCommonListDefault to forward the active filter.
     */
    private ComicTypeSpecialAdapter adapter;

    /**
     * Filter options and defaults from the last applied first page; null until applied and reset
     * by onRefreshStarted.
     */
    private List<U17ComicListSpinner> spinnerList;
    private ComicCommonListDefault commonListDefault;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_comictype_special;
    }

    @Override
    protected int getPageStateLayoutId() {
        return R.id.special_pageStateLayout;
    }

    @Override
    protected int getRefreshLayoutId() {
        return R.id.special_smartRefreshLayout;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.comicListRecyclerView;
    }

    @Override
    protected int getToolbarId() {
        return R.id.include_toolbar;
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }


    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected boolean shouldReloadOnChange() {
        return true;
    }

    protected HeaderFooterAdapter createRecyclerAdapter() {
        return createAdapter();
    }

    @Override
    protected String getRequestUrl() {
        return ApiUrls.getSpecialListUrl();
    }

    @Override
    protected Class<ComicTypeOfSpecialRD> getDataClass() {
        return ComicTypeOfSpecialRD.class;
    }

    protected ComicTypeSpecialAdapter createAdapter(){
        adapter = new ComicTypeSpecialAdapter(getActivity());
        return adapter;
    }

    @Override
    protected void onItemClick(View view, int position) {

        // The row position is used directly as the adapter index; a null item ends the tap without
        // opening anything.
        ComicTypeOfSpecialItem item = ((ComicTypeSpecialAdapter)getAdapter()).getItem(position);
        if(item == null){
            return;
        }
        openSpecialItem(item);
    }

    private void openSpecialItem(ComicTypeOfSpecialItem item){
        // Type 1 builds the page URL from the topic id and its comment flag, type 2 uses the
        // item's own URL, and any other type opens nothing. With sharing on, the URL and title are
        // passed twice, once for the page and once for the share content, along with the
        // description and cover.
        int specialType = item.getSpecialType();
        int specialId = item.getSpecialId();
        int isComment = item.getIsComment();

        String description = item.getDescription();
        String title = item.getTitle();
        String coverUrl = item.getCover();
        boolean canShare = item.isCanToolBarShare();

        if(specialType == 1){
            String webUrl = ApiUrls.getSpecialUrl(specialId, isComment);
//      跳到特别页面。
            if(canShare) {
                U17HtmlActivity.startWithShare(getActivity(), webUrl, title, description, webUrl, title, coverUrl);
            }else{
                U17HtmlActivity.startWithToolbar(getActivity(), webUrl, title);
            }
        }
        //直接跳转到h5页面
        else if(specialType == 2){
            String webUrl = item.getUrl();
            if(canShare){
                U17HtmlActivity.startWithShare(getActivity(), webUrl, title, description, webUrl, title, coverUrl);
            }else{
                U17HtmlActivity.startWithToolbar(getActivity(), webUrl, title);
            }
        }
    }

    @Override
    protected String getTitle() {
        return getString(R.string.toolbar_title_special);
    }

    @Override
    protected void initItemDecoration() {
        // Sets the head decoration drawable as the divider for the first position.
        VerticalDividerDecoration decoration = DividerBuilders.verticalDividerBuilder(getActivity())
                .setFirstDividerRes(R.drawable.shape_recycler_vertical_head_decoration)
                .build();
        getRecyclerView().addItemDecoration(decoration);
    }

    @Override
    protected boolean shouldAppendArgCon() {
        return true;
    }

    @Override
    protected List<U17ComicListSpinner> getSpinnerItems() {
        return spinnerList;
    }

    @Override
    protected void onDataPrepared() {
        // Only the first page's defaults are compared, so paging further never resets the spinner.
        if (getCurrentPage() == getStartPage()) {
            if (isCommonListChanged()) {//内容类型变化后重置筛选框条件
                applyCommonListDefault();
            }
        }
    }

    @Override
    protected void onRefreshStarted(RefreshLayout request) {
        commonListDefault = null;
        spinnerList = null;
    }

    private boolean isCommonListChanged() {
        // Same ladder as elsewhere: both defaults null is unchanged, one null or unequal defaults
        // is changed, then the spinner lists are checked for emptiness, then size, then
        // element-wise equals.
        if (commonListDefault == null && ((ComicTypeOfSpecialRD) returnData).getComicCommonListDefault() == null) {
            return false;
        }
        if (commonListDefault == null || ((ComicTypeOfSpecialRD) returnData).getComicCommonListDefault() == null) {
            return true;
        }
        if (!commonListDefault.equals(((ComicTypeOfSpecialRD) returnData).getComicCommonListDefault())) {
            return true;
        }

        if (CommonUtil.isEmptyList(spinnerList) && CommonUtil.isEmptyList(((ComicTypeOfSpecialRD) returnData).getSpinnerList())) {
            return false;
        }
        if (CommonUtil.isEmptyList(spinnerList) || CommonUtil.isEmptyList(((ComicTypeOfSpecialRD) returnData).getSpinnerList())) {
            return true;
        }
        if (spinnerList.size() != ((ComicTypeOfSpecialRD) returnData).getSpinnerList().size()) {
            return true;
        }
        for (int i = 0, count = spinnerList.size(); i < count; i++) {
            if (!spinnerList.get(i).equals(((ComicTypeOfSpecialRD) returnData).getSpinnerList().get(i))) {
                return true;
            }
        }
        return false;
    }


    private void applyCommonListDefault() {
        if (((ComicTypeOfSpecialRD) returnData).getComicCommonListDefault() == null) {
            if (spinner != null) {
                spinner.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(spinner, View.GONE);
            }
            return;
        }
        commonListDefault = ((ComicTypeOfSpecialRD) returnData).getComicCommonListDefault();
        defaultSpinnerPosition = commonListDefault.getDefaultSelection();
        // A negative selectedPosition means no spinner choice is held, so the server's default
        // argCon and tag type replace the current ones.
        if (selectedPosition < 0) {
            selectedArgCon = commonListDefault.getDefaultArgCon();
            selectedTagType = commonListDefault.getDefaultConTagType();
        }
        // Called after the defaults may have replaced selectedArgCon and selectedTagType, so the adapter always
        // gets the filter actually in use, including a kept user selection.
        adapter.onArgConChanged(selectedArgCon);
        adapter.onTagChanged(selectedTagType);

        spinnerList = ((ComicTypeOfSpecialRD) returnData).getSpinnerList();
        // Zero or one option leaves nothing to choose, so the spinner is hidden instead of built.
        if (CommonUtil.isEmptyList(spinnerList) || spinnerList.size() == 1) {
            if (spinner != null) {
                spinner.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(spinner, View.GONE);
            }
        } else {
            initSpinner();
        }
    }
}
