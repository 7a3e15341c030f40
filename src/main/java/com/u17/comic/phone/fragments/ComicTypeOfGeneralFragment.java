/*
 * Shows a refreshable, paged list of comics or novels loaded from an address built from the
 * argName and argValue arguments, and opens a detail page, a web page or the reader when an item
 * is tapped. onCreate reads every option from the arguments. getRequestUrl and getDataClass feed
 * the loading, and the result reaches onDataLoaded, which goes through bindRecommendData.
 * onDataPrepared then rebuilds the spinner when the server's defaults differ from the stored
 * copies, and it reads the skipHtml flag that onItemClick depends on. On the Google channel a
 * first page with more than five items gets an ad row at position 5.
 */
package com.u17.comic.phone.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import app.adapter.ComicTypeAdapter;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.activitys.comicDetail.NewComicDetailActivity;
import com.u17.comic.phone.bookreader.details.BookDetailActivity;
import com.u17.commonui.UrlRouter;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.commonui.recyclerView.DividerBuilders;
import com.u17.commonui.recyclerView.VerticalDividerDecoration;
import com.u17.configs.CommonUtil;
import com.u17.configs.AppConfig;
import com.u17.configs.ApiUrls;
import com.u17.database.IReadRecordItem;
import com.u17.database.greendao.DatabaseManGreenDaoImp;
import com.u17.database.greendao.DbReadRecordItem;
import com.u17.loader.entitys.ComicCommonListDefault;
import com.u17.loader.entitys.ComicTypeOfGeneralItem;
import com.u17.loader.entitys.ComicTypeOfGeneralRD;
import com.u17.loader.entitys.RecyclerViewReturnData;
import com.u17.loader.entitys.U17ComicListSpinner;
import com.u17.phone.read.core.ComicReadActivity;
import com.u17.utils.ScreenSize;
import com.u17.utils.DensityUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import u17.basesplitcore.WebViewHelper;
import u17.basesplitcore.ProgressListener;

/**
 * Implements ComicItemListener so that buildAdapter can register this fragment and receive the
 * adapter's onComicClick callbacks.
 */
public class ComicTypeOfGeneralFragment extends U17ToolBarRecyclerFragment implements ComicTypeAdapter.ComicItemListener {
    private String toolBarTitle = "";
    private boolean needToolBar = true;
    private boolean needControlArgCon = false;
    private String argName;
    /**
     * Read with getInt, so a missing argument leaves it at 0 when the request URL is built.
     */
    private int argValue;
    private String rankingType = "";
    private boolean needArgCon = true;
    private boolean showNum = false;
    private boolean needTag = true;
    /**
     * Passed unchanged to the ComicTypeAdapter constructor; it stays 1 when the argument is
     * absent.
     */
    private int itemUiType = 1;
    private boolean needTopPadding = false;
    /**
     * When true, this flag changes three things: the request URL, the list shown (it uses the
     * recommend-more list) and the click target (book detail instead of comic detail).
     */
    private boolean bookMore = false;

    public static final String needToolBarKey = "need_toolBar";
    public static final String needControlArgConKey = "need_control_argCon";
    public static final String argConKey = "argCon";
    public static final String rankingTypeKey = "ranking_type";
    public static final String isNeedArgConKey = "is_need_argCon";
    public static final String showNumKey = "is_show_num";
    public static final String disableWhenHorizontalMoveKey = "isDisableWhenHorizontalMove";
    public static final String needTagKey = "isNeedTag";
    public static final String sexTypeKey = "sexType";
    public static final String needTopPaddingKey = "isNeedTopPaddid";
    public static final String bookMoreKey = "is_book_more";


    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_comictype_general;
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
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected HeaderFooterAdapter createAdapter() {
        // Kept in the field as well, because applyCommonListDefault and onDataPrepared call
        // onArgConChanged and setShowWatchLabel on this same instance.
        adapter = buildAdapter();
        return adapter;
    }

    @Override
    protected void onDataLoaded(RecyclerViewReturnData recyclerViewReturnData) {
        // The cast only holds because getDataClass declares ComicTypeOfGeneralRD as the response
        // type.
        bindRecommendData((ComicTypeOfGeneralRD) recyclerViewReturnData);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments every option keeps its field default, for example needToolBar true and
        // bookMore false.
        if (getArguments() != null) {
            argName = getArguments().getString("argName");
            argValue = getArguments().getInt("argValue");
            itemUiType = getArguments().getInt("itemUiType", 1);
            needToolBar = getArguments().getBoolean(needToolBarKey, true);

            needControlArgCon = getArguments().getBoolean(needControlArgConKey, false);
            // The inherited selectedArgCon is pushed to the adapter at construction only when
            // needControlArgCon is set; applyCommonListDefault may still replace it while
            // selectedPosition is negative.
            selectedArgCon = getArguments().getInt(argConKey);

            toolBarTitle = getArguments().getString("toolBarTitle");
            // Bundle.getString returns null for a missing key, so the "" default is replaced by
            // null when no ranking type is passed.
            rankingType = getArguments().getString(rankingTypeKey);
            needArgCon = getArguments().getBoolean(isNeedArgConKey, true);

            showNum = getArguments().getBoolean(showNumKey, false);
            needTag = getArguments().getBoolean(needTagKey, true);


            fromPage = getArguments().getString("from");
            // A value above 0 makes getRequestUrl choose the sex-specific list address.
            sexType = getArguments().getInt(sexTypeKey, 0);

            needTopPadding = getArguments().getBoolean(needTopPaddingKey, false);
            bookMore = getArguments().getBoolean(bookMoreKey,false);
        }

        // These cover sizes are handed to the ComicTypeAdapter constructor in buildAdapter.
        coverHeight = getResources().getDimensionPixelOffset(R.dimen.rank_comic_cover_default_height);
        coverWidth = AppConfig.defaultCoverWidth;

    }


    @Override
    protected int getExtraLayoutPx() {
        ScreenSize screenSize = DensityUtils.getScreenSize(getActivity());
        // A third of the screen height is treated as a dp value and converted to pixels, using
        // integer division first: a height of 1920 gives 640 dp, which at density 3 gives 1920 px.
        return DensityUtils.dp2px(getContext(), screenSize.height / 3);
    }

    @Override
    protected void initViews(View mainView) {
        super.initViews(mainView);
        adjustHeaderHeight(mainView);
    }

    /**
     * 调整头部图片
     */
    protected void adjustHeaderHeight(View mainView){
        // A subclass can override getHeadBgId to return 0 or less and skip the resize completely.
        int headBgId = getHeadBgId();
        if(headBgId <= 0){
            return;
        }
        View headBg = mainView.findViewById(headBgId);
        if(headBg != null){
            int screenWidth = DensityUtils.getScreenWidth(AppConfig.getContext());
            //根据ui图，设置180/720的高度
            headBg.getLayoutParams().height = (int) (screenWidth / 720.0f * 180);
        }
    }

    @Override
    protected int getBackIconRes() {
        return R.mipmap.icon_back_black_common_list;
    }

    @Override
    protected void initToolbar(View mainView) {
        // When the toolbar is hidden, super.initToolbar is skipped, so the toolbar field is looked
        // up here to keep it non-null. The VdsAgent calls report each visibility change to the
        // GrowingIO SDK.
        if (!needToolBar) {
            this.toolbar = (Toolbar) mainView.findViewById(getToolbarId());
            toolbar.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(toolbar, View.GONE);
            View view = mainView.findViewById(R.id.toolbar_div);
            if (view != null) {
                view.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(view, View.GONE);
            }
        } else {
            super.initToolbar(mainView);
            // The status bar height is added to the toolbar and used as top padding, so the 64dp
            // bar sits below it. With a 72 px status bar at density 3 this gives 192 + 72 = 264
            // px.
            if (needTopPadding) {
                ViewGroup.LayoutParams params = toolbar.getLayoutParams();
                int paddingTop = DensityUtils.getStatusBarHeight(AppConfig.getContext());
                int height = DensityUtils.dp2px(AppConfig.getContext(), 64.0f);
                params.height = height + paddingTop;
                toolbar.setLayoutParams(params);
                toolbar.setPadding(0, paddingTop, 0, 0);
            }
        }
    }

    protected int getHeadBgId() {
        return R.id.iv_head_bg;
    }

    @Override
    protected Class<ComicTypeOfGeneralRD> getDataClass() {
        return ComicTypeOfGeneralRD.class;
    }

    private ComicTypeAdapter adapter;

    protected ComicTypeAdapter buildAdapter() {
        // Built from the fields read in onCreate, so it reflects the fragment arguments.
        adapter = new ComicTypeAdapter(getContext(), rankingType, showNum, itemUiType, coverWidth, coverHeight);
        if (needControlArgCon) {
            adapter.onArgConChanged(selectedArgCon);
        }
        adapter.setClickListener(this);
        // Passing bookMore tells the adapter which kind of title to favour in book-more mode.
        adapter.setPreferNovel(bookMore);
        return adapter;
    }

    @Override
    protected void onItemClick(View v, int pos) {
        if (getActivity() == null) {
            return;
        }
        ComicTypeAdapter comicTypeAdapter = (ComicTypeAdapter) getAdapter();
        ComicTypeOfGeneralItem generalItem = comicTypeAdapter.getItem(pos);
        if (generalItem == null) {
            return;
        }

        // skipHtml comes from the first page of the response. When it is true, only items whose
        // url begins with "http" open, through the web route type 2 with a title and url; all
        // other items ignore the tap.
        if(skipHtml){
            String url = generalItem.getUrl();
            if(!TextUtils.isEmpty(url) && url.startsWith("http")){
                HashMap<String,String> extras = new HashMap<>();
                extras.put("title", generalItem.getName());
                extras.put("url", url);
                UrlRouter.openWithType(getActivity(), 2, extras);
            }
        }else{
            int comicId = generalItem.getComicId();
            int bookId = generalItem.getNovelId();
            // The comic id wins unless bookMore is set. In book-more mode, or when comicId is 0, a
            // non-zero novel id opens book detail. If both ids are 0, nothing happens.
            if(comicId != 0 && !bookMore){
                NewComicDetailActivity.startDetailWithSource(getActivity(), comicId, "普通漫画列表", generalItem.getName());
            }else if(bookId != 0){
                BookDetailActivity.start(getActivity(),bookId);
            }
        }
    }




    @Override
    protected String getTitle() {
        return toolBarTitle;
    }

    @Override
    protected void initItemDecoration() {
        // The general list drawable is applied as the divider for item type 1.
        VerticalDividerDecoration dividerDecoration = DividerBuilders.verticalDividerBuilder(getActivity())
                .setTypeDividerRes(1, R.drawable.shape_general_comic_list_decoration)
                .build();
        getRecyclerView().addItemDecoration(dividerDecoration);
    }

    @Override
    protected String getRequestUrl() {
        // The address is chosen in priority order: the book-more list first, then the sex-filtered
        // list when sexType > 0, then the common list.
        if(bookMore){
            return  ApiUrls.getBookMoreListUrl(argName,argValue);
        }
        if(sexType > 0){
            return ApiUrls.commonComicListBySexUrl(argName,argValue,sexType);
        }
        return ApiUrls.commonComicListUrl(argName,argValue);
    }

    private int sexType;

    @Override
    public void onPause() {
        super.onPause();
    }





    @Override
    protected boolean isLoadMoreEnabled() {
        // An argCon of 2 turns off paging, so only the first page is ever requested for that
        // selection.
        if (getSelectedArgCon() == 2) {
            return false;
        }
        return true;
    }


    @Override
    protected boolean shouldAppendArgCon() {
        // The needArgCon argument decides whether argCon is appended to requests; it defaults to
        // true.
        return needArgCon;
    }

    private ComicCommonListDefault commonListDefault;
    private List<U17ComicListSpinner> spinnerList;

    @Override
    protected List<U17ComicListSpinner> getSpinnerItems() {
        return spinnerList;
    }

    @Override
    protected void onRefreshStarted(RefreshLayout listRequest) {
        // Clearing the stored copies makes isSpinnerChanged report true for any non-null default
        // after a refresh, so the spinner is rebuilt from the new response.
        commonListDefault = null;
        spinnerList = null;
    }

    @Override
    protected boolean shouldReloadOnChange() {
        return true;
    }

    /**
     * In book-more mode a non-empty recommend-more list replaces the comics. The call goes to
     * super.onDataLoaded rather than onDataLoaded, because this class's own override would loop
     * back here.
     */
    protected void bindRecommendData(ComicTypeOfGeneralRD data) {
        if(data != null){
            if(bookMore){
                List<ComicTypeOfGeneralItem> moreList = data.getRecommendMoreList();
                if(moreList != null && moreList.size() > 0){
                    data.setComics(moreList);
                }
            }
        }
        super.onDataLoaded(data);
    }

    @Override
    protected void onDataPrepared() {
        // Spinner state is compared and applied only when the first page arrives, not when later
        // pages are appended.
        if (getCurrentPage() == getStartPage() && isSpinnerChanged()) {
            applyCommonListDefault();
        }
        // skipHtml and the watch label are taken from the first page only, and later pages keep
        // that value.
        if(returnData != null && getCurrentPage() == getStartPage()){
            skipHtml = ((ComicTypeOfGeneralRD)returnData).isSkipHtml();
            adapter.setShowWatchLabel(skipHtml);
        }
    }

    private boolean skipHtml;

    /**
     * The order of checks matters. First the defaults are compared: both null gives false, one
     * null or unequal gives true. Then the spinner lists: both empty gives false, one empty,
     * different sizes or any unequal element at the same index gives true. If both defaults are
     * null the spinner lists are never compared. returnData must be non-null here.
     */
    private boolean isSpinnerChanged() {
        if (commonListDefault == null && (((ComicTypeOfGeneralRD) returnData).getComicCommonListDefault() == null)) {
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
        if (spinnerList.size() != ((ComicTypeOfGeneralRD) returnData).getSpinnerList().size()) {
            return true;
        }
        int size = spinnerList.size();
        for (int i = 0; i < size; i++) {
            U17ComicListSpinner spinner = spinnerList.get(i);
            if (!spinner.equals(((ComicTypeOfGeneralRD) returnData).getSpinnerList().get(i))) {
                return true;
            }
        }

        return false;
    }

    private void applyCommonListDefault() {
        // Without a server default the spinner is hidden, and the stored default and spinner list
        // are left as they were.
        if (((ComicTypeOfGeneralRD) returnData).getComicCommonListDefault() == null) {
            if (spinner != null) {
                spinner.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(spinner, View.GONE);
            }
            return;
        }

        commonListDefault = ((ComicTypeOfGeneralRD) returnData).getComicCommonListDefault();
        defaultSpinnerPosition = commonListDefault.getDefaultSelection();
        // The server's default argCon and tag type are taken only while selectedPosition is
        // negative; otherwise the current selection is kept and just pushed to the adapter again.
        if (selectedPosition < 0) {
            selectedArgCon = commonListDefault.getDefaultArgCon();
            selectedTagType = commonListDefault.getDefaultConTagType();
        }
        adapter.onArgConChanged(selectedArgCon);
        adapter.onTagChanged(selectedTagType);
        spinnerList = ((ComicTypeOfGeneralRD) returnData).getSpinnerList();
        // The spinner is hidden for an empty or single-entry list, and only two or more entries
        // call initSpinner.
        if (CommonUtil.isEmptyList(spinnerList) || 1 == spinnerList.size()) {
            if (spinner != null) {
                spinner.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(spinner, View.GONE);
            }
        } else {
            initSpinner();
        }
    }

    @Override
    protected void onDataFinished() {
        //for ad page
        if (AppConfig.isGoogleChannel) {
            // An ad is requested only for the first page, only with more than 5 items, and only if
            // slot 5 is not already an ad. With 5 items nothing happens; with 6 the ad becomes the
            // sixth row and the sixth comic moves to index 6.
            if (currentPage != getStartPage()) return;
            if (((ComicTypeAdapter) getAdapter()).getItems().size() <= 5) return;
            if (hasAdItem()) return;

            WebViewHelper webViewHelper = AppConfig.getApplication().getGoogleAdsCreator();
            // The ad view uses the subpage unit id from resources and is kept in adView so that
            // onStart can attach it.
            adView = webViewHelper.createView(getActivity(), getResources().getString(R.string.admob_subpage_unit_id));
            webViewHelper.addListener(new ProgressListener() {
                @Override
                public void onStart() {
                    // onStart can fire after the fragment or activity is gone, so the same state
                    // is checked again before the list is changed.
                    if (getActivity() == null || getActivity().isFinishing() || isDetached()) return;
                    // Checking again stops a second ad row when onStart fires more than once.
                    if (hasAdItem()) return;

                    ComicTypeOfGeneralItem item = new ComicTypeOfGeneralItem();
                    // An empty item marked as an ad holds slot 5, and the adapter shows adView
                    // there through setHeaderView2.
                    item.setAd(true);
                    ((ComicTypeAdapter) getAdapter()).getItems().add(5, item);
                    ((ComicTypeAdapter) getAdapter()).setHeaderView2(adView);
                    // 只刷新处于5的item
                    ((ComicTypeAdapter) getAdapter()).onItemChanged(5);
                }

                @Override
                public void onProgress(int i) {

                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

    private View adView;

    private boolean hasAdItem() {
        // Position 5 is where onDataFinished inserts the ad item, so only that slot is checked.
        ComicTypeOfGeneralItem existingItem = ((ComicTypeAdapter) getAdapter()).getItem(5);
        return existingItem != null && existingItem.isAd();
    }

    @Override
    public void onComicClick(int comicId) {
        // The read record is looked up in the database on a background thread, so the main thread
        // is not blocked before the reader opens.
        new LoadReadRecordTask(ComicTypeOfGeneralFragment.this).execute(comicId);
    }

    /**
     * A static class with a weak reference, so a pending task does not keep the fragment alive.
     */
    static class LoadReadRecordTask extends AsyncTask<Integer, Void, Integer[]> {

        private WeakReference<ComicTypeOfGeneralFragment> fragmentRef;

        public LoadReadRecordTask(ComicTypeOfGeneralFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected Integer[] doInBackground(Integer... integers) {
            return loadReadRecord(integers);
        }

        @Override
        protected void onPostExecute(Integer[] params) {
            openReader(params);
        }

        protected Integer[] loadReadRecord(Integer... p) {
            // The result layout is [comicId, chapterId, page]; chapter and page stay 0 when the
            // comic has no read record.
            Integer[] params = new Integer[]{p[0], 0, 0};
            DatabaseManGreenDaoImp instance = (DatabaseManGreenDaoImp) DatabaseManGreenDaoImp.getInstance(AppConfig.getContext());
            ArrayList<? extends IReadRecordItem> recordItems = instance.loadReadRecordItems(U17App.getInstance());
            DbReadRecordItem dbItem = null;
            if (recordItems != null) {
                for (IReadRecordItem info : recordItems) {
                    DbReadRecordItem recordItem = (DbReadRecordItem) info.getDaoInfo();
                    // The first record whose id matches the comic id is used. intValue is compared
                    // on both sides so that plain ints are compared, not boxed objects.
                    if (recordItem.getId().intValue() == p[0].intValue()) {
                        dbItem = recordItem;
                        break;
                    }
                }
                if (dbItem != null) {
                    Long chapterId = dbItem.getReadChapterId();
                    if (chapterId != null) {
                        // The stored Long chapter id is narrowed to int for the reader launch.
                        params[1] = chapterId.intValue();
                    }
                    Integer page = dbItem.getPage();
                    if (page != null) {
                        params[2] = page;
                    }
                }
            }
            return params;
        }

        protected void openReader(Integer[] params) {
            // This runs on the main thread after the lookup, when the fragment or its activity may
            // already be gone, so both are checked before launching.
            if (fragmentRef.get() == null) return;
            FragmentActivity context = fragmentRef.get().getActivity();
            if (context != null && !context.isFinishing()) {
                ComicReadActivity.launch(context, params[0], params[1], params[2]);
            }
        }

    }

}
