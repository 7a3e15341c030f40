/*
 * Shows the author results for a search key as a paged list, with load-more on and pull-to-refresh
 * off, by overriding the hooks of U17RecyclerFragment. Each loaded page passes through
 * buildResultItems, which sets item types before handing the data to the base class. It uses 4 for
 * an empty placeholder, 3 for a guess-you-like header, 2 for guessed items on a comic-less first
 * page, and 1 for search data otherwise. An item decoration spaces the items and draws dashed
 * dividers with a small icon. onDataFinished reports the search key and whether the page ended
 * empty to TrackUtil.
 */
package com.u17.comic.phone.fragments;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.adapter.ClassifyAuthorAdapter;

import com.u17.TrackUtil;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.ClassifyActivity;
import com.u17.comic.phone.custom_ui.ClassifySearchResultPageLayout;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.ComicTypeOfGeneralItem;
import com.u17.loader.entitys.ComicTypeOfGeneralRD;
import com.u17.loader.entitys.RecyclerViewReturnData;
import com.u17.utils.DensityUtils;
import com.u17.utils.RequestManager;

import java.util.ArrayList;
import java.util.List;

/*
 * 功能描述:重写分类页面 ---> 搜索页 ---> 推荐作者
 */
public class ClassifySearchAuthorFragment extends U17RecyclerFragment implements ClassifySearchResultPageLayout.OnShowEmptyListener {

    /**
     * This one list is cleared on every load. On a first page without comics it becomes the comics
     * list itself.
     */
    private List<ComicTypeOfGeneralItem> items;

    private ClassifySearchResultPageLayout resultLayout;
    //tag标识，在onDestroy中取消请求
    private String pageTag = getClass().getSimpleName() + hashCode();
    /**
     * Read from the "fromsearchkey" argument. It is used in the request URL, the adapter and the
     * tracking event.
     */
    private String searchKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取参数
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            searchKey = arguments.getString("fromsearchkey");
            // Overwrites fromPage with the "searchfrom" argument; it is later passed to the result
            // layout.
            fromPage = arguments.getString("searchfrom");
        }

        //设置封面显示尺寸
        coverHeight = getResources()
                .getDimensionPixelOffset(R.dimen.rank_comic_cover_default_height);
        // These cover sizes are passed to the adapter in createAuthorAdapter.
        coverWidth = AppConfig.defaultCoverWidth;
        //初始化数据
        if (items == null) {
            items = new ArrayList<>();
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.classify_fragment_search_result;
    }

    @Override
    protected int getPageStateLayoutId() {
        return R.id.classify_search_result_pageLayout;
    }

    @Override
    protected void initViews(View contentView) {
        super.initViews(contentView);
        // The cast requires that the page-state layout id refers to a
        // ClassifySearchResultPageLayout.
        resultLayout = (ClassifySearchResultPageLayout) pageStateLayout;

        resultLayout.setFrom(fromPage);

        //监听空页面,用于打点
        ((ClassifySearchResultPageLayout) pageStateLayout).setOnShowEmptyListener(this);
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected boolean isRefreshEnabled() {
        return false;
    }

    @Override
    protected int getRefreshLayoutId() {
        return R.id.classify_smartRefreshLayout;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.comicListRecyclerView;
    }

    //获取URL
    @Override
    protected String getRequestUrl() {
        return ApiUrls.searchResultUrl(searchKey, 2);
    }

    //获取RequestData类
    @Override
    protected Class<ComicTypeOfGeneralRD> getDataClass() {
        return ComicTypeOfGeneralRD.class;
    }

    //获取Adapter
    protected ClassifyAuthorAdapter createAuthorAdapter() {
        return new ClassifyAuthorAdapter(getActivity(), coverWidth, coverHeight, searchKey);
    }

    @Override
    protected HeaderFooterAdapter createAdapter() {
        return createAuthorAdapter();
    }

    @Override
    protected void initItemDecoration() {
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            Path dashPath = new Path();
            Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // dp values are converted to pixels once. Items get 10 dp gaps, and the divider sits 8
            // dp below each item.
            int itemSpacing = DensityUtils.dp2px(getActivity(), 10.0F);
            int lineEndInset = DensityUtils.dp2px(getActivity(), 5.0F);
            int iconOffset = DensityUtils.dp2px(getActivity(), 8.0F);
            int dividerWidth = DensityUtils.dp2px(getActivity(), 1.0F);

            // Dash pattern: a dash of dividerWidth followed by a gap three times as long, e.g. 1
            // dp on, 3 dp off.
            DashPathEffect dashEffect = new DashPathEffect(new float[]{dividerWidth, dividerWidth * 3}, 0);

            Drawable dividerDrawable = getResources().getDrawable(R.mipmap.icon_divider);


            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
                int childCount = parent.getChildCount();
                int totalCount = ((ClassifyAuthorAdapter) adapter).getItemCount();
                for (int i = 0; i < childCount; i++) {
                    int childAdapterPosition = parent.getChildAdapterPosition(parent.getChildAt(i));
                    // return, not continue: drawing stops at the first child in the last two
                    // adapter positions, and any later children in this pass get no divider.
                    if (childAdapterPosition >= totalCount - 2) {
                        return;
                    }
                    View view = parent.getChildAt(i);
                    // Children of view type 3 (the guess-you-like header) are skipped.
                    if (parent.getLayoutManager().getItemViewType(view) == 3) {//猜你喜欢的头部不画分割线
                        continue;
                    }
                    int currentViewLeft = view.getLeft();
                    int currentViewBottom = view.getBottom();
                    int currentViewRight = view.getRight() - lineEndInset;
                    // The line is drawn iconOffset (8 dp) below the item. This falls inside the 10
                    // dp bottom offset from getItemOffsets, so it lands in the gap.
                    int targetHeight = currentViewBottom + iconOffset;
                    linePaint.setColor(Color.parseColor("#D8D8D8"));
                    linePaint.setStrokeWidth(dividerWidth);
                    linePaint.setStyle(Paint.Style.STROKE);
                    linePaint.setPathEffect(dashEffect);
                    dashPath.reset();
                    dashPath.moveTo(currentViewLeft, targetHeight);
                    dashPath.lineTo(currentViewRight, targetHeight);
                    c.drawPath(dashPath, linePaint);
                    //画小图标
                    dividerDrawable.setBounds(currentViewRight - iconOffset, currentViewBottom, currentViewRight, targetHeight);
                    dividerDrawable.draw(c);
                }
            }

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                //猜你喜欢的头部只留底部间隔
                List<ComicTypeOfGeneralItem> items = ((ClassifyAuthorAdapter) getAdapter()).getItems();
                // A type-3 header at position 0 gets only a thin bottom gap of dividerWidth.
                if (parent.getChildAdapterPosition(view) == 0 && !CommonUtil.isEmptyList(items) && items.get(0).getType() == 3) {
                    outRect.set(0, 0, 0, dividerWidth);
                } else if (parent.getChildAdapterPosition(view) == 1 && !CommonUtil.isEmptyList(items) && items.size() - 1 > 0 && items.get(1).getType() == 2) {
                    outRect.set(0, 0, 0, itemSpacing);

                } else if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.set(0, 0, 0, itemSpacing);


                } else {
                    outRect.set(0, itemSpacing, 0, itemSpacing);
                }

            }
        });
    }

    @Override
    protected void onDataLoaded(RecyclerViewReturnData data) {
        // The cast relies on getDataClass returning ComicTypeOfGeneralRD.
        buildResultItems((ComicTypeOfGeneralRD) data);
    }

    /**
     * 数据封装.根据type 来做判断
     */
    protected void buildResultItems(ComicTypeOfGeneralRD rData) {
        //这个集合进行复用
        items.clear();

        //如果是第一页,如果comic和search都是空的,则显示空页面
        if (getCurrentPage() == 1 && CommonUtil.isEmptyList(rData.getComics())
                && CommonUtil.isEmptyList(rData.getSearchData())) {

            //加一个空类型
            ComicTypeOfGeneralItem emptyModle = new ComicTypeOfGeneralItem();
            emptyModle.setType(4);
            // Page 1 with neither comics nor search data gets a single type-4 item as its comics
            // list, so the adapter has something to render for the empty case.
            items.add(0, emptyModle);
            rData.setComics(items);
        } else if (getCurrentPage() == 1 && CommonUtil.isEmptyList(rData.getComics())) {//如果是只有第一页,并且comic为空,但是search不为空,需要显示你猜喜欢

            //如果猜你喜欢的list不为空
            if (!CommonUtil.isEmptyList(rData.getSearchData())) {
                for (ComicTypeOfGeneralItem item : rData.getSearchData()) {
                    // Page 1 with no comics but with search data gets a list of the search data as
                    // type 2, with a type-3 header inserted at index 0.
                    item.setType(2);
                }
                items.addAll(rData.getSearchData());
            }

            //加一个你猜喜欢的类型
            ComicTypeOfGeneralItem guessLikeModle = new ComicTypeOfGeneralItem();
            guessLikeModle.setType(3);
            items.add(0, guessLikeModle);
            rData.setComics(items);
        } else if (!CommonUtil.isEmptyList(rData.getSearchData())) {
            for (ComicTypeOfGeneralItem modle : rData.getSearchData()) {
                // On other pages, or when comics exist, search data is only retyped to 1. items
                // stays empty and the comics list is not replaced.
                modle.setType(1);
            }
        }

        // The possibly rewritten data goes to the base class, which binds it.
        super.onDataLoaded(rData);
    }

    //数据绑定运行结束
    @Override
    protected void onDataFinished() {

        int curPageState = pageStateLayout.getCurPageState();
        String hasResult;
        // Page state 0 is reported as non-empty, -4 as empty, and any other state as unknown.
        if (curPageState == 0) {
            hasResult = "非空";
        } else if (curPageState == -4) {
            hasResult = "空";
        } else {
            hasResult = "未知";
        }

        //搜索事件打点
        TrackUtil.setEventVariable("search_neirong_evar", searchKey);

        // The event pairs each variable name with its value: the entry title from
        // ClassifyActivity, the search key, and the result label.
        TrackUtil.trackEventWithParams("search"
                , new Object[]{"search_rukou_var", ClassifyActivity.title
                        , "search_neirong_var", searchKey
                        , "search_jieguo_var", hasResult});


    }

    @Override
    public void onDestroy() {
        // Cancels any requests still queued under pageTag once the fragment is destroyed.
        super.onDestroy();
        //清除该Fragment的网络请求
        RequestManager.getInstance(AppConfig.getAppContext()).getRequestQueue().cancelAll(pageTag);
    }

    @Override
    public void onShowEmpty() {

    }
}
