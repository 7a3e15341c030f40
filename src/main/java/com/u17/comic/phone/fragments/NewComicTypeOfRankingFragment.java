/*
 * Shows a category ranking: the first three comics go into a fixed header with cover, name, tags
 * and update icon, while ComicTypeRankingAdapter holds the whole ranked list behind the scrolling
 * rows. Data comes either from a list passed in the arguments, which loadFirstPage uses once, or
 * from the ranking URL built from period and type. onDataPrepared fills the header only for the
 * start page. Header cover clicks and onItemClick both read the adapter's items, so header index
 * 0–2 and row position plus three address the same list. changePeriod clears the list and
 * refetches, and on the Google channel onDataFinished may insert an ad row at index five.
 */
package com.u17.comic.phone.fragments;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.TextView;

import app.adapter.ComicTypeRankingAdapter;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.u17.loader.imageloader.SizedImageRequest;

import com.facebook.drawee.interfaces.DraweeController;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.comicDetail.NewComicDetailActivity;
import com.u17.commonui.ComicTagUtils;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.ComicTypeOfGeneralItem;
import com.u17.loader.entitys.ComicTypeOfRankingRD;
import com.u17.utils.DensityUtils;

import java.util.List;

import u17.basesplitcore.ProgressListener;
import u17.basesplitcore.WebViewHelper;

/**
 *
 * 分类页榜单
 */

public class NewComicTypeOfRankingFragment extends U17RecyclerFragment {

    /**
     * Argument keys read in onCreate: ARG_DATA holds a parcelable list of ComicTypeOfGeneralItem
     * and ARG_HAS_MORE says whether more pages follow it.
     */
    public static final String ARG_DATA = "data";
    public static final String ARG_HAS_MORE = "hasMore";

    private String toolBarTitle = "";
    private String period;
    private int type;
    /**
     * Preloaded ranking from the arguments; loadFirstPage consumes it and then sets it to null, so
     * later loads go to the network.
     */
    private List<ComicTypeOfGeneralItem> dataList;
    /**
     * Copied into the base class's hasMore when the preloaded list is shown, because no response
     * exists to supply that value.
     */
    private boolean hasMore;

    private U17DraweeView firstCover,secondCover,thirdCover;
    private TextView firstName,firstTag,secondName,secondTag,thirdName,thirdTag;
    private AppBarLayout appBarLayout;
    private U17DraweeView firstUpdateIcon,secondUpdateIcon,thirdUpdateIcon;
    private ComicTypeRankingAdapter adapter;

    /**
     * Ad view built in onDataFinished; it becomes the adapter footer once the ad starts loading.
     */
    private View adView;

    public static final String ARG_PERIOD = "period";
    public static final String ARG_TYPE = "type";

    /**
     * Pixel size of the update icons, 36dp converted in onCreate and passed to
     * ComicTagUtils.loadCover by bindRankingItem.
     */
    private int iconSize;

    /**
     * Goes through createAdapter, which also stores the adapter in the adapter field that
     * openRankingComic and loadFirstPage use directly.
     */
    protected HeaderFooterAdapter onCreateAdapter() {
        return createAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            toolBarTitle = getArguments().getString("toolBarTitle");
            period = getArguments().getString(ARG_PERIOD);
            type = getArguments().getInt(ARG_TYPE);
            fromPage = getArguments().getString("from");
            dataList = getArguments().getParcelableArrayList(ARG_DATA);
            hasMore = getArguments().getBoolean(ARG_HAS_MORE);
        }
        iconSize = DensityUtils.dpToPx(getContext(), 36f);

        // Cover settings must be set here because createAdapter passes them to the adapter and
        // bindRankingItem caches the image request under coverWidth, the covers' cache name.
        coverHeight = getResources().getDimensionPixelOffset(R.dimen.rank_comic_cover_default_height);
        coverWidth = AppConfig.coverImageOption;
    }

    @Override
    protected void initViews(View rootView) {
        firstCover = rootView.findViewById(R.id.iv_ranking_first);
        secondCover = rootView.findViewById(R.id.iv_ranking_second);
        thirdCover = rootView.findViewById(R.id.iv_ranking_third);

        firstName = rootView.findViewById(R.id.tv_ranking_first_name);
        firstTag = rootView.findViewById(R.id.tv_ranking_first_tag);

        secondName = rootView.findViewById(R.id.tv_ranking_second_name);
        secondTag = rootView.findViewById(R.id.tv_ranking_second_tag);

        thirdName = rootView.findViewById(R.id.tv_ranking_third_name);
        thirdTag = rootView.findViewById(R.id.tv_ranking_third_tag);

        appBarLayout = rootView.findViewById(R.id.smoothAppBarLayout);

        firstUpdateIcon = rootView.findViewById(R.id.iv_update1);
        secondUpdateIcon = rootView.findViewById(R.id.iv_update2);
        thirdUpdateIcon = rootView.findViewById(R.id.iv_update3);

        // The header fields are looked up first because bindRankingClicks, called after the base
        // setup, dereferences the three cover views.
        super.initViews(rootView);

        bindRankingClicks();
    }

    /**
     * Maps each header cover to its rank index in the adapter's list: first cover to 0, second to
     * 1, third to 2.
     */
    private void bindRankingClicks(){
        thirdCover.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openRankingComic(2);
            }
        });

        secondCover.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openRankingComic(1);
            }
        });

        firstCover.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openRankingComic(0);
            }
        });
    }


    /**
     * Opens the detail screen for the comic at this index of the full list. Nothing happens when
     * the adapter is missing, when the list is too short (for example two comics and the third
     * cover tapped with index 2), or when the comic id is 0.
     */
    private void openRankingComic(int index) {
        if(adapter != null){
            List<ComicTypeOfGeneralItem> comics = adapter.getItems();
            if(CommonUtil.isEmptyList(comics) || comics.size() <= index){
                return;
            }
            int comicID = comics.get(index).getComicId();
            if (comicID != 0) {
                NewComicDetailActivity.startDetail(getActivity(), comicID);
            }
        }
    }

    @Override
    protected Class<ComicTypeOfRankingRD> getDataClass() {
        return ComicTypeOfRankingRD.class;
    }

    /**
     * Uses the cover size set in onCreate, so it must run after onCreate has filled coverWidth and
     * coverHeight.
     */
    protected ComicTypeRankingAdapter createAdapter(){
        adapter = new ComicTypeRankingAdapter(getContext(), coverWidth, coverHeight);
        return adapter;
    }

    @Override
    protected void onItemClick(View view, int position) {
        if(getActivity() == null){
            return;
        }
        // 前三名在头部单独展示，列表从第四名开始
        ComicTypeOfGeneralItem item = ((ComicTypeRankingAdapter) getAdapter()).getItem(position + 3);
        if(item == null){
            return;
        }
        int comicID = item.getComicId();
        String source = item.getName();
        if (comicID != 0) {
            // The fixed source label marks the discovery ranking, and the comic name is passed as
            // the source detail.
            NewComicDetailActivity.startDetailWithSource(getActivity(), comicID, "发现页排行", source);
        }
    }

    @Override
    protected String getRequestUrl() {
        // period is replaced by changePeriod, so each refresh requests the currently selected
        // period.
        return ApiUrls.rankComicListUrl(period, type);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDataPrepared() {
        // Skips binding when the fragment is detached or finishing, or when no response was
        // parsed.
        if (getActivity() == null || getActivity().isFinishing() || !isAdded() || returnData == null) {
            return;
        }
        // Only the first page fills the header; later pages only append rows and leave the top
        // three untouched.
        if(((ComicTypeOfRankingRD) returnData).getDataPage()==getStartPage()){
            bindTopThree(((ComicTypeOfRankingRD) returnData).getComics());
        }
    }

    @Override
    protected void onDataFinished() {
        if (getActivity() == null || getActivity().isFinishing() || !isAdded() || returnData == null) {
            return;
        }
        // An ad is added only on the start page, only when more than five items exist so that
        // index 5 lies inside the list, and only when no ad row is there yet.
        if(AppConfig.isGoogleChannel) {
            if (currentPage == getStartPage() && ((ComicTypeRankingAdapter) getAdapter()).getItems().size() > 5 && !hasAdItem()) {
                WebViewHelper helper = AppConfig.getApplication().getGoogleAdsCreator();
                adView = helper.createView(getActivity(), getResources().getString(R.string.admob_subpage_unit_id));
                // The ad row is inserted when loading starts, not when it finishes. The checks are
                // repeated because onStart can arrive after the fragment has gone or after an ad
                // row was already added.
                helper.addListener(new ProgressListener() {
                    @Override
                    public void onStart() {
                        if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
                            return;
                        }
                        if (!hasAdItem()) {
                            // A blank item flagged as an ad marks slot 5, the ad view becomes the
                            // footer, and onItemInserted(5) tells the adapter about the new row.
                            ComicTypeOfGeneralItem adItem = new ComicTypeOfGeneralItem();
                            adItem.setAd(true);
                            ((ComicTypeRankingAdapter) getAdapter()).getItems().add(5, adItem);
                            ((ComicTypeRankingAdapter) getAdapter()).setFooterView(adView);
                            ((ComicTypeRankingAdapter) getAdapter()).onItemInserted(5);
                        }
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onProgress(int i) {

                    }
                });
            }
        }
    }

    /**
     * Fills as many header slots as the list has items; with one item only the first slot changes,
     * and the other two keep whatever they showed before.
     */
    private void bindTopThree(List<ComicTypeOfGeneralItem> list) {
        if(!CommonUtil.isEmptyList(list)){
            if(list.size() > 0){
                ComicTypeOfGeneralItem bean = list.get(0);
                bindRankingItem(firstCover,firstName,firstTag,firstUpdateIcon,bean);
            }

            if(list.size() > 1){
                ComicTypeOfGeneralItem bean = list.get(1);
                bindRankingItem(secondCover,secondName,secondTag,secondUpdateIcon,bean);
            }

            if(list.size() > 2){
                ComicTypeOfGeneralItem bean = list.get(2);
                bindRankingItem(thirdCover,thirdName,thirdTag,thirdUpdateIcon,bean);
            }
        }
    }

    /**
     * Tags are joined with single spaces: ["A","B"] builds "A B " and the trailing space is cut,
     * giving "A B". When CommonUtil.isEmptyList reports the tags empty, the tag view keeps its
     * previous text.
     */
    private void bindRankingItem(U17DraweeView cover,TextView name,TextView tag,U17DraweeView updateIcon,ComicTypeOfGeneralItem bean) {
        name.setText(bean.getName());
        List<String> tagList = bean.getTags();
        if (!CommonUtil.isEmptyList(tagList)) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String s : tagList) {
                stringBuilder.append(s);
                stringBuilder.append(" ");
            }
            if (stringBuilder.toString().contains(" ")) {
                tag.setText(stringBuilder.substring(0, stringBuilder.length() - 1));
            } else {
                tag.setText(stringBuilder);
            }
        }

        // The cover loads through a SizedImageRequest with -1 and coverWidth; animated covers play
        // automatically and tap-to-retry is off.
        SizedImageRequest request = new SizedImageRequest(bean.getCover(),-1, coverWidth);
        DraweeController draweeController = cover.getControllerBuilder().setImageRequest(request).setTapToRetryEnabled(false).setAutoPlayAnimations(true).build();
        cover.setController(draweeController);

        bean.getUpdateType();
        ComicTagUtils.loadCover(updateIcon, bean.getUpdateTypeIcon(),iconSize);
    }

    /**
     * True only when the adapter's item at index 5 exists and is flagged as an ad; this keeps
     * onDataFinished from adding a second ad row.
     */
    private boolean hasAdItem() {
        ComicTypeOfGeneralItem adItem = ((ComicTypeRankingAdapter) getAdapter()).getItem(5);
        if(adItem != null){
            return adItem.isAd();
        }else {
            return false;
        }
    }

    /**
     * The argument becomes the new period. The app bar is expanded so the header shows again, the
     * list is emptied, and a refresh requests getRequestUrl with the new period.
     */
    public void changePeriod(String type){
        this.period = type;
        pageStateLayout.showLoading();
        appBarLayout.setExpanded(true);
        ((ComicTypeRankingAdapter) getAdapter()).clearItems();
        startRefresh(refreshLayout);
    }

    @Override
    protected void loadFirstPage() {
        // The preloaded list is used only on the start page. When no list was passed, or it was
        // already consumed (for example after changePeriod), the normal network load runs instead.
        if(!CommonUtil.isEmptyList(dataList) && currentPage == getStartPage()){
            if(isLoadMoreEnabled() && bottomPageStateLayout == null){
                addBottomState();
            }
            currentPage = getStartPage();
            super.hasMore = this.hasMore;
            adapter.setItems(dataList);
            bindTopThree(dataList);
            pageStateLayout.showContent();
            // Cleared so that the next loadFirstPage, such as a pull-to-refresh, fetches from the
            // network instead of showing the argument data again.
            dataList = null;
        }else {
            super.loadFirstPage();
        }
    }

    @Override
    protected void initAdapterOptions() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_comictype_ranking;
    }

    @Override
    protected int getPageStateLayoutId() {
        return R.id.comicListPageStateLayout;
    }

    @Override
    protected int getRefreshLayoutId() {
        return R.id.comicSmartRefreshLayout;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.comicListRecyclerView;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        // The ranking is paged; later pages append rows below the header.
        return true;
    }

    @Override
    protected void onRefreshStarted(RefreshLayout request) {

    }
}
