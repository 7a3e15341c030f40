/*
 * Shows one comic ranking list whose query (argName, argValue) comes from the fragment arguments,
 * with rows loaded page by page by the base recycler fragment, which calls back into
 * getRequestUrl, getDataClass and the hooks below. On the first page, onDataPrepared compares the
 * returned list defaults and filter options with the cached ones and rebuilds or hides the filter
 * spinner when they differ. onAfterDataSet then copies the first three comics into the three
 * podium views, and onDataFinished may insert an ad row on the Google channel. Adapter items 0–2
 * open through the podium images, while list rows map to item position + 3, so both click paths
 * read the same adapter list. Each pull-to-refresh clears the cached defaults and spinner options,
 * so the next first page applies them again.
 */
package com.u17.comic.phone.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.adapter.ComicTypeRankingAdapter;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.u17.loader.imageloader.U17ImageRequest;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.comicDetail.NewComicDetailActivity;
import com.u17.commonui.ScrollLimitLinearLayoutManager;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.commonui.recyclerView.DividerBuilders;
import com.u17.commonui.recyclerView.VerticalDividerDecoration;
import com.u17.configs.CommonUtil;
import com.u17.configs.AppConfig;
import com.u17.configs.ApiUrls;
import com.u17.loader.entitys.ComicCommonListDefault;
import com.u17.loader.entitys.ComicTypeOfGeneralItem;
import com.u17.loader.entitys.ComicTypeOfGeneralRD;
import com.u17.loader.entitys.U17ComicListSpinner;
import com.u17.utils.ScreenSize;
import com.u17.utils.DensityUtils;

import java.util.List;

import u17.basesplitcore.ProgressListener;
import u17.basesplitcore.WebViewHelper;

public class ComicTypeOfRankingFragment extends U17ToolBarRecyclerFragment {


    /**
     * Bundle keys for the fragment arguments; onCreate reads needToolBarKey, needControlArgConKey,
     * argConKey and isNeedArgConKey, plus the literal keys argName, argValue, toolBarTitle and
     * from.
     */
    public static final String needToolBarKey = "need_toolBar";
    public static final String needControlArgConKey = "need_control_argCon";
    public static final String argConKey = "argCon";
    public static final String rankingTypeKey = "ranking_type";
    public static final String isNeedArgConKey = "is_need_argCon";
    public static final String isShowNumKey = "is_show_num";
    public static final String isDisableWhenHorizontalMoveKey = "isDisableWhenHorizontalMove";
    public static final String isNeedTagKey = "isNeedTag";

    /**
     * Compared by exact text in applyToolBarStyle to pick the toolbar background; a null title
     * from the arguments matches neither case.
     */
    private String toolBarTitle = "";
    private boolean needToolBar = true;
    private boolean needControlArgCon = false;
    /**
     * Returned as-is by shouldAppendArgCon; stays true when the arguments do not carry
     * isNeedArgConKey.
     */
    private boolean isNeedArgCon = true;
    //来源页面
    private String from;

    private ComicTypeRankingAdapter adapter;

    /**
     * Filter options and list defaults from the last applied first page; both are null until
     * applyCommonListDefault sets them and are reset to null by onRefreshStarted, and
     * isCommonListChanged compares each new response against them.
     */
    private List<U17ComicListSpinner> spinnerList;
    private ComicCommonListDefault commonListDefault;

    /**
     * Passed to ApiUrls.commonComicListUrl for every page request; they stay null and 0 when the
     * fragment has no arguments bundle.
     */
    private String argName;
    private int argValue;

    private ScrollLimitLinearLayoutManager layoutManager;

    private View adView;
    private int screenWidth;


    /**
     * Podium views for the top three comics, filled from page 1 data in onAfterDataSet and opened
     * through openComicAt with indexes 0, 1 and 2.
     */
    private U17DraweeView rankingFirstImage;
    private TextView rankingFirstName;
    private TextView rankingFirstTag;

    private U17DraweeView rankingSecondImage;
    private TextView rankingSecondName;
    private TextView rankingSecondTag;

    private U17DraweeView rankingThirdImage;
    private TextView rankingThirdName;
    private TextView rankingThirdTag;

    /**
     * Read only by isLoadMoreEnabled, where the value 7 turns paging off.
     */
    private int pageType;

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
    protected String getTitle() {
        return "";
    }

    @Override
    protected int getToolbarId() {
        return 0;
    }

    @Override
    protected boolean shouldReloadOnChange() {
        return true;
    }

    @Override
    protected void initToolbar(View view) {

    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected String getRequestUrl() {
        return ApiUrls.commonComicListUrl(argName, argValue);
    }

    @Override
    protected Class<ComicTypeOfGeneralRD> getDataClass() {
        return ComicTypeOfGeneralRD.class;
    }

    protected HeaderFooterAdapter createRecyclerAdapter() {
        return createAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an arguments bundle every field keeps its initializer; with one, a missing
        // argCon key gives selectedArgCon 0, since Bundle.getInt defaults to 0.
        if (getArguments() != null) {
            argName = getArguments().getString("argName");
            argValue = getArguments().getInt("argValue");
            needToolBar = getArguments().getBoolean(needToolBarKey, true);
            needControlArgCon = getArguments().getBoolean(needControlArgConKey, false);
            selectedArgCon = getArguments().getInt(argConKey);
            toolBarTitle = getArguments().getString("toolBarTitle");
            isNeedArgCon = getArguments().getBoolean(isNeedArgConKey, true);
            from = getArguments().getString("from");
        }

        // createAdapter passes coverWidth and coverHeight to the adapter, so they are set here.
        coverHeight = getResources().getDimensionPixelOffset(R.dimen.rank_comic_cover_default_height);
        coverWidth = AppConfig.coverImageOption;
        screenWidth = DensityUtils.getScreenWidth(getActivity());
    }

    @Override
    protected void initViews(View view) {
        // The podium views are looked up first because bindRankingClicks calls setOnClickListener
        // on these fields and would throw a NullPointerException if they were still null.
        rankingFirstImage = (U17DraweeView) view.findViewById(R.id.iv_ranking_first);
        rankingSecondImage = (U17DraweeView) view.findViewById(R.id.iv_ranking_second);
        rankingThirdImage = (U17DraweeView) view.findViewById(R.id.iv_ranking_third);
        rankingFirstName = (TextView) view.findViewById(R.id.tv_ranking_first_name);
        rankingFirstTag = (TextView) view.findViewById(R.id.tv_ranking_first_tag);
        rankingSecondName = (TextView) view.findViewById(R.id.tv_ranking_second_name);
        rankingSecondTag = (TextView) view.findViewById(R.id.tv_ranking_second_tag);
        rankingThirdName = (TextView) view.findViewById(R.id.tv_ranking_third_name);
        rankingThirdTag = (TextView) view.findViewById(R.id.tv_ranking_third_tag);

        super.initViews(view);
        applyToolBarStyle();
        bindRankingClicks();


    }

    private void applyToolBarStyle() {
        // Only two exact titles restyle the toolbar background and the collapsing layout's scrim
        // color; any other title leaves the layout's own defaults, and nothing runs when the base
        // class has no toolbar.
        if (toolbar != null) {
            CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) rootView.findViewById(R.id.collapsingToolbarLayout);
            if (TextUtils.equals("排行榜", toolBarTitle)) {
                toolbar.setBackgroundResource(R.drawable.bg_ranking_list_paihang);
                collapsingToolbarLayout.setContentScrimColor(Color.parseColor("#FF4D94FF"));
            } else if (TextUtils.equals("VIP榜", toolBarTitle)) {
                toolbar.setBackgroundResource(R.drawable.bg_ranking_list_vip);
                collapsingToolbarLayout.setContentScrimColor(Color.parseColor("#FFFFC823"));
            }
        }
    }

    @Override
    protected void initLayoutManager() {

        layoutManager = new ScrollLimitLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
    }

    private void bindRankingClicks() {
        // Each listener first reports the click to the analytics agent, then opens the adapter
        // item for that podium place: third image index 2, second index 1, first index 0.
        rankingThirdImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openComicAt(2);
            }
        });

        rankingSecondImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openComicAt(1);
            }
        });

        rankingFirstImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openComicAt(0);
            }
        });
    }



    /**
     * Opens a comic only when the adapter exists, the list holds more than position items and the
     * comic id is nonzero; for example, with two loaded items, tapping the third image (position
     * 2) does nothing.
     */
    private void openComicAt(int position){
        if(adapter != null){
            List<ComicTypeOfGeneralItem> rankingList = adapter.getItems();
            if(!CommonUtil.isEmptyList(rankingList) && rankingList.size() > position){

                int comicId = rankingList.get(position).getComicId();
                if(comicId != 0){
                    NewComicDetailActivity.startDetail(getActivity(), comicId);
                }

            }
        }

    }

    protected ComicTypeRankingAdapter createAdapter() {
        // Keeps the adapter in the field so openComicAt can read its items; coverWidth and
        // coverHeight must already be set, which onCreate does.
        adapter = new ComicTypeRankingAdapter(getContext(), coverWidth, coverHeight);
        return adapter;
    }

    @Override
    protected void onItemClick(View view, int position) {

        if (getActivity() == null) {
            return;
        }
        //点击处理
        ComicTypeOfGeneralItem item = ((ComicTypeRankingAdapter) getAdapter()).getItem(position + 3);
        if (item == null) {
            return;
        }
        int comicId = item.getComicId();
        if(comicId != 0){
            NewComicDetailActivity.startDetail(getActivity(), comicId);
        }

    }


    @Override
    protected void initItemDecoration() {

        // Registers the comment divider drawable for adapter view type 1.
        VerticalDividerDecoration decoration = DividerBuilders.verticalDividerBuilder(getActivity())
                .setTypeDividerRes(1, R.drawable.shape_comment_decoration)
                .build();
        getRecyclerView().addItemDecoration(decoration);
    }

    protected int getHeaderHeight(){
        // Takes a third of the screen height in pixels with integer division and converts it to
        // dp; for example, a 1920 px tall screen gives 640 px before px2dip scales it by the
        // display density.
        ScreenSize size = DensityUtils.getScreenSize(getActivity());
        return DensityUtils.px2dip(getContext(), size.height/3);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        // List type (the selected argCon) 2 and page type 7 never page; every other case pages.
        if (getSelectedArgCon() != 2 && pageType != 7) {
            return true;
        }
        return false;
    }


    @Override
    protected boolean shouldAppendArgCon() {
        return isNeedArgCon;
    }

    @Override
    protected List<U17ComicListSpinner> getSpinnerItems() {
        return spinnerList;
    }


    @Override
    protected void onRefreshStarted(RefreshLayout request) {
        // Clearing both caches makes isCommonListChanged report a change on the next first page
        // whenever the server sends defaults, so the spinner and default argCon are applied again
        // after every refresh.
        commonListDefault = null;
        spinnerList = null;
    }

    @Override
    protected void onDataPrepared() {

        // Only the first page's response is compared; later pages are appended without touching
        // the spinner or the selected filter.
        if (getCurrentPage() == getStartPage()) {
            if (isCommonListChanged()) {//内容类型变化后重置筛选框条件
                applyCommonListDefault();
            }
        }
    }

    private boolean isCommonListChanged() {
        // Comparison ladder: both defaults null means unchanged, exactly one null means changed,
        // and unequal defaults mean changed. The spinner lists are then checked for both empty,
        // then one empty, then size, then element by element with equals; for example, cached [A,
        // B] against returned [A, C] returns true at index 1.
        if (commonListDefault == null && ((ComicTypeOfGeneralRD) returnData).getComicCommonListDefault() == null) {
            return false;
        }
        if (commonListDefault == null || ((ComicTypeOfGeneralRD) returnData).getComicCommonListDefault() == null) {
            return true;
        }
        if (!commonListDefault.equals(((ComicTypeOfGeneralRD) returnData).getComicCommonListDefault())) {
            return true;
        }
        if (CommonUtil.isEmptyList(spinnerList) && CommonUtil.isEmptyList(((ComicTypeOfGeneralRD) returnData).getSpinnerList())) {
            return false;
        }
        if (CommonUtil.isEmptyList(spinnerList) || CommonUtil.isEmptyList(((ComicTypeOfGeneralRD) returnData).getSpinnerList())) {
            return true;
        }
        if(spinnerList.size() != ((ComicTypeOfGeneralRD) returnData).getSpinnerList().size()){
            return true;
        }
        for(int i = 0, count = spinnerList.size(); i < count; i++){
            if(!spinnerList.get(i).equals(((ComicTypeOfGeneralRD) returnData).getSpinnerList().get(i))){
                return true;
            }
        }
        return false;
    }

    private void applyCommonListDefault() {
        // With no defaults in the response, the spinner is hidden and the caches keep their old
        // values, so the next first page compares against those.
        if (((ComicTypeOfGeneralRD) returnData).getComicCommonListDefault() == null) {
            if (spinner != null) {
                spinner.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(spinner, View.GONE);
            }
            return;
        }

        commonListDefault = ((ComicTypeOfGeneralRD) returnData).getComicCommonListDefault();
        defaultSpinnerPosition = commonListDefault.getDefaultSelection();
        // A negative selectedPosition means no spinner choice is held, so the server's default
        // argCon and tag type replace the current ones; an existing choice is kept.
        if (selectedPosition < 0) {
            selectedArgCon = commonListDefault.getDefaultArgCon();
            selectedTagType = commonListDefault.getDefaultConTagType();
        }
        spinnerList = ((ComicTypeOfGeneralRD) returnData).getSpinnerList();
        // A list with zero or one option offers nothing to pick, so the spinner is hidden instead
        // of built.
        if (CommonUtil.isEmptyList(spinnerList) || spinnerList.size() == 1) {
            if (spinner != null) {
                spinner.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(spinner, View.GONE);
            }
        } else {
            initSpinner();
        }
    }

    @Override
    protected void onAfterDataSet() {
        // Stops when the fragment has left its activity or no response is held; onDataFinished
        // starts with the same check.
        if (getActivity() == null || getActivity().isFinishing() || !isAdded() || returnData == null) {
            return;
        }

        //填充排行内容

        int page = ((ComicTypeOfGeneralRD) returnData).getDataPage();
        // The podium is filled only from a response that reports page 1; with fewer than three
        // comics, the podium views without a new item keep whatever they showed before.
        if(page == 1){
            List<ComicTypeOfGeneralItem> rankingItemList = ((ComicTypeOfGeneralRD) returnData).getComics();
            if(!CommonUtil.isEmptyList(rankingItemList)){
                if(rankingItemList.size() > 0){
                    ComicTypeOfGeneralItem firstItem = rankingItemList.get(0);
                    bindRankingItem(rankingFirstImage, rankingFirstName, rankingFirstTag, firstItem);
                }
                if(rankingItemList.size() > 1){
                    ComicTypeOfGeneralItem secondItem = rankingItemList.get(1);
                    bindRankingItem(rankingSecondImage, rankingSecondName, rankingSecondTag, secondItem);
                }
                if(rankingItemList.size() > 2){
                    ComicTypeOfGeneralItem thirdItem = rankingItemList.get(2);
                    bindRankingItem(rankingThirdImage, rankingThirdName, rankingThirdTag, thirdItem);
                }
            }
        }


    }

    private TextView unusedRankingText;

    @Override
    protected void onDataFinished() {
        if (getActivity() == null || getActivity().isFinishing() || !isAdded() || returnData == null) {
            return;
        }
        // Ads apply only to the Google channel build and only on the first page, and only when the
        // adapter holds more than five items and index 5 is not already an ad row.
        if (AppConfig.isGoogleChannel && currentPage == getStartPage()) {
            if (((ComicTypeRankingAdapter) getAdapter()).getItems().size() <= 5
                    || hasAdItem()) {
                return;
            }
            final WebViewHelper helper = AppConfig.getApplication()
                    .getGoogleAdsCreator();
            adView = helper.createView(getActivity(),
                    getResources().getString(R.string.admob_subpage_unit_id));
            // onStart can run after the fragment state has changed, so it checks the activity,
            // detachment and hasAdItem again before inserting, which keeps a second ad from being
            // stacked at index 5.
            helper.addListener(new ProgressListener() {

                @Override
                public void onStart() {
                    if (getActivity() == null || getActivity().isFinishing()
                            || isDetached() || hasAdItem()) {
                        return;
                    }
                    //插入到位置5
                    ComicTypeOfGeneralItem item = new ComicTypeOfGeneralItem();
                    // A blank item flagged as an ad is inserted at index 5 and the ad view is set
                    // as the footer; for example, with eight items the old sixth comic moves to
                    // index 6 and the adapter is told of the one insertion at 5.
                    item.setAd(true);
                    ((ComicTypeRankingAdapter) getAdapter()).getItems().add(5, item);
                    ((ComicTypeRankingAdapter) getAdapter()).setFooterView(adView);
                    ((ComicTypeRankingAdapter) getAdapter())
                            .onItemInserted(5);
                }

                @Override
                public void onProgress(int newProgress) {

                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

    private void bindRankingItem(U17DraweeView tagView, TextView nameView, TextView countView, ComicTypeOfGeneralItem comicItem){
        // Each tag is appended with a trailing space and the last space is cut; for example, tags
        // ["a", "b"] build "a b " and display "a b". An empty tag list leaves countView's previous
        // text.
        nameView.setText(comicItem.getName());

        List<String> tagList = comicItem.getTags();
        if(!CommonUtil.isEmptyList(tagList)){
            StringBuilder tagBuilder = new StringBuilder();

            for (String s : tagList) {
                tagBuilder.append(s).append(" ");
            }

            if (tagBuilder.toString().contains(" ")) {
                countView.setText(tagBuilder.substring(0, tagBuilder.length() - 1));
            } else {
                countView.setText(tagBuilder);
            }
        }

        // The cover request uses the coverWidth set in onCreate, the same width handed to the
        // adapter.
        U17ImageRequest coverRequest = new U17ImageRequest(comicItem.getCover(), -1, coverWidth);
        //设置view
        tagView.setController(tagView.getControllerBuilder()
                .setImageRequest(coverRequest)
                .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true)
                .build());
    }

    /**
     * Reports whether adapter index 5 holds an item flagged as an ad; a null item counts as no ad.
     */
    private boolean hasAdItem() {
        ComicTypeOfGeneralItem item = ((ComicTypeRankingAdapter) getAdapter())
                .getItem(5);
        return item != null ? item.isAd() : false;
    }

}
