/*
 * Shows the chapters of the comic open in ComicDetailActivity as a two-column grid between a
 * header, holding the update time and a sort toggle, and a footer whose placeholder height comes
 * from the arguments. The fragment keeps no comic data itself: refreshStaticData pulls the static
 * chapter list and subscription state from the activity, applies them to ComicChapterAdapter, then
 * calls refreshRealtimeData for the realtime part. onFragmentVisible starts the first load.
 * Tapping a chapter hands it back to the activity through openChapter.
 */
package com.u17.comic.phone.fragments;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.activitys.comicDetail.ComicDetailActivity;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.ComicChapterAdapter;
import com.u17.commonui.ScrollLimitGridLayoutManager;
import com.u17.configs.AppConfig;
import com.u17.configs.CollectionUtils;
import com.u17.configs.StatConstants;
import com.u17.loader.entitys.comic.ComicRealtimeChapter;
import com.u17.loader.entitys.comic.ComicRealtimeReturnData;
import com.u17.loader.entitys.comic.ComicStatic;
import com.u17.loader.entitys.comic.ComicStaticChapter;
import com.u17.loader.entitys.comic.ComicStaticReturnData;
import com.u17.utils.LogUtils;
import com.u17.utils.RequestManager;
import com.u17.utils.ScrollToTopEvent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.dplus.UMADplus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ComicDetailChaptersFragment extends BaseFragment implements View.OnClickListener, ComicChapterAdapter.OnChapterSelectListener {
    private final static String TAG = ComicDetailChaptersFragment.class.getSimpleName();
    public final static int PAGE_SIZE = 10;
    private static final String SORT_DESC = "倒序";
    private static final String SORT_ASC = "正序";
    private RecyclerView recyclerView;
    private ScrollLimitGridLayoutManager layoutManager;
    private View rootView;

    private TextView updateTimeView;
    private TextView sortButton;

    /**
     * Current sort direction, true from onCreate. It picks the header text and icon and is passed
     * to the adapter on a toggle or on a static refresh of an unsubscribed comic.
     */
    private boolean descending;
    private static String recommendRequestKey = "request_recommend";

    private View headerView;
    private View footerView;

    private ComicDetailActivity detailActivity;
    private ComicChapterAdapter chapterAdapter;

    private int bottomPlaceholderHeight;

    private LinearLayout headInfoLayout;
    private View orderPadding;
    private static final boolean DEBUG = false;
    /**
     * Set only once a visible refresh found static data.
     */
    private boolean dataLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 when the key is absent, which leaves the footer placeholder zero
            // high.
            bottomPlaceholderHeight = bundle.getInt("bottom_placeholder_height");
        }
        descending = true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a ComicDetailActivity, or this cast throws ClassCastException; every
        // data read below goes through this reference.
        detailActivity = (ComicDetailActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration happens on every view creation and is paired with the unregister in
        // onDestroyView.
        EventBus.getDefault().register(this);
        // The root view outlives view destruction, so later calls return the same view with its
        // adapter instead of inflating again.
        if (rootView == null) {
                View contentView = inflater.inflate(R.layout.fragment_comic_detail_chapters, container, false);
                rootView = contentView;
                initViews();
            }
        return rootView;
    }

    private void initViews() {
        // Header and footer are inflated before the RecyclerView is set up, because the adapter
        // receives both views when it is created.
        initHeader();
        initFooter();
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.comic_detail_chapters_rv);
        // With no item animator, sort toggles and data updates redraw without change animations.
        recyclerView.setItemAnimator(null);
        if (DEBUG) {
            recyclerView.setTag(R.id.id_coordinator_scroll_debug, TAG);
        }
        // The adapter, with its footer and header, is set up only if none exists yet.
        if (chapterAdapter == null) {
            chapterAdapter = new ComicChapterAdapter(getActivity(), recyclerView);
            chapterAdapter.addFooterView(footerView);
            chapterAdapter.addHeaderView(headerView);
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // A layout manager is built only when the RecyclerView has none. Its getDecoratedBounds
        // returns the child's bounds including decorations and margins, or null once recyclerView
        // is unset.
        if (layoutManager == null) {
            layoutManager = new ScrollLimitGridLayoutManager(getActivity(), chapterAdapter, 2) {
                @Override
                public Rect getDecoratedBounds(View view) {
                    if (recyclerView != null) {
                        Rect bounds = new Rect();
                        recyclerView.getDecoratedBoundsWithMargins(view, bounds);
                        return bounds;
                    }
                    return null;
                }
            };
            this.layoutManager = (ScrollLimitGridLayoutManager) layoutManager;
            this.layoutManager.setFooterHolder(footerView, R.id.id_footer_holder);
            this.layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // view type 1 is a chapter item taking one of two columns
                    switch (chapterAdapter.getItemViewType(position)) {
                        case 1:
                            return 1;
                        // Every other view type, such as the header and footer, spans both columns
                        // and so fills a whole row.
                        default:
                            return 2;
                    }
                }
            });
            recyclerView.setLayoutManager(layoutManager);
        }

        recyclerView.setAdapter(chapterAdapter);
    }

    private void initHeader() {
        headerView = View.inflate(getContext(), R.layout.fragment_comic_detail_chapters_header, null);
        headInfoLayout = (LinearLayout) headerView.findViewById(R.id.comic_detail_head_info_layout);
        orderPadding = headerView.findViewById(R.id.comic_detail_order_padding);
        updateTimeView = (TextView) headerView.findViewById(R.id.comic_detail_comic_update_time);
        sortButton = (TextView) headerView.findViewById(R.id.comic_detail_chapters_sort);
        sortButton.setOnClickListener(this);
        if (descending) {
            sortButton.setText(SORT_DESC);
            Drawable drawableRight = getResources().getDrawable(R.mipmap.icon_sort_arrow_down);
            // setCompoundDrawables draws nothing without bounds, so each icon is first sized to
            // its minimum width and height.
            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
            sortButton.setCompoundDrawables(null, null, drawableRight, null);
        } else {
            sortButton.setText(SORT_ASC);
            Drawable drawableRight = getResources().getDrawable(R.mipmap.icon_sort_arrow_up);
            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
            sortButton.setCompoundDrawables(null, null, drawableRight, null);
        }
    }

    private void initFooter() {
        footerView = View.inflate(getContext(), R.layout.fragment_comic_detail_chapters_footer, null);
        RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) footerView.findViewById(R.id.id_footer_holder).getLayoutParams();
        // The height is changed on the holder's existing RelativeLayout params, so the holder must
        // sit inside a RelativeLayout in the footer layout.
        llp.height = bottomPlaceholderHeight;
    }

    public void refreshStaticData() {

        // Returns early when the fragment has no live, attached host, since everything below reads
        // from detailActivity.
        if (detailActivity == null || isDetached() || !isAdded() || detailActivity.isFinishing()) {
            if (LogUtils.DEBUG) {
                LogUtils.d("------->", "刷新ComicDetailChaptersFragment静态部分 mActivity==null||isDetached()||!isisAdded() return");
            }
            return;
        }
        // Missing static data or a missing ComicStatic stops the refresh, leaving the adapter's
        // current list unchanged.
        ComicStaticReturnData data = detailActivity.getStaticData();
        if (data == null) {
            return;
        }
        ComicStatic comicStatic = data.getComicStatic();
        if (comicStatic == null) {
            return;
        }
        if (LogUtils.DEBUG) {
            LogUtils.d("------->", "刷新ComicDetailChaptersFragment静态部分");
        }
        // Lock and subscription flags are set on the adapter before setDataList below.
        boolean chapterUnlocked = detailActivity.isChapterUnlocked();
        chapterAdapter.setChapterUnlocked(chapterUnlocked);
        boolean comicSubscribed = detailActivity.isComicSubscribed();
        chapterAdapter.setComicSubscribed(comicSubscribed);
        // A subscribed comic hides the info row with the update time and sort button and shows
        // only the padding; the sort direction is then not passed here.
        if (comicSubscribed) {
            orderPadding.setVisibility(View.VISIBLE);
            headInfoLayout.setVisibility(View.GONE);
        } else {
            chapterAdapter.setDescending(descending);
            // The stored time is taken as seconds and multiplied by 1000L for milliseconds; the
            // long literal keeps the product from overflowing, so 1500000000 becomes
            // 1500000000000. A zero time leaves the text untouched.
            long lastUpdateTime = comicStatic.getLastUpdateTime() * 1000L;
            if (lastUpdateTime > 0) {
                String updateTimeStr = CollectionUtils.formatDate((lastUpdateTime));
                List<ComicStaticChapter> comicStaticChapterList = data.getComicStaticChapterList();
                // The time is written only when the chapter list is non-empty and its last entry
                // is non-null; a null last entry clears the text, an empty list leaves it as it
                // was.
                if (!CollectionUtils.isEmpty(comicStaticChapterList)) {
                    ComicStaticChapter lastComicStaticChapter = comicStaticChapterList.get(comicStaticChapterList.size() - 1);
                    if (lastComicStaticChapter != null) {
                        updateTimeView.setText(updateTimeStr);
                    } else {
                        updateTimeView.setText("");
                    }
                }
            }
        }
        chapterAdapter.setOnChapterSelectListener(this);
        // The chapter list goes into the adapter first, then the realtime pass lays realtime
        // chapters and the current chapter over it.
        List<ComicStaticChapter> comicStaticChapterList = detailActivity.getStaticData().getComicStaticChapterList();
        chapterAdapter.setDataList(comicStaticChapterList);
        refreshRealtimeData();
    }

    public void refreshRealtimeData() {

        // This guard is narrower than the static one: it does not check isAdded or whether the
        // activity is finishing.
        if (detailActivity == null || isDetached()) {
            if (LogUtils.DEBUG) {
                LogUtils.d("------->", "刷新ComicDetailChaptersFragment动态部分 mActivity==null||isDetached() return");
            }
            return;
        }
        // The current chapter comes from the activity's data model and reaches the adapter, with
        // the realtime chapters, only when realtime data exists.
        int currentChapterId = detailActivity.getDataModel().getCurrentChapterId();
        ComicRealtimeReturnData comicRealtimeReturnData = detailActivity.getRealtimeData();
        if (comicRealtimeReturnData != null) {
            if (LogUtils.DEBUG) {
                LogUtils.d("------->", "刷新ComicDetailChaptersFragment动态部分 comicRealtimeReturnData != null");
            }
            chapterAdapter.setCurrentChapterId(currentChapterId);
            chapterAdapter.setRealtimeData(comicRealtimeReturnData.getChapterList(), comicRealtimeReturnData.getComic());
        } else {
            if (LogUtils.DEBUG) {
                LogUtils.d("------->", "刷新ComicDetailChaptersFragment动态部分 comicRealtimeReturnData == null");
            }
        }
        if (currentChapterId > 0) {
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            int first = chapterAdapter.getDataIndex(layoutManager.findFirstCompletelyVisibleItemPosition());
            int last = chapterAdapter.getDataIndex(layoutManager.findLastCompletelyVisibleItemPosition());

            for (int i = first; i <= last; i++) {
                ComicStaticChapter chapter = (ComicStaticChapter) chapterAdapter.getItem(i);
                if (chapter != null && chapter.getChapterId() == currentChapterId) {
                    break;
                }

            }
        }
    }

    private View findViewById(int stickyViewId) {
        return rootView.findViewById(stickyViewId);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.comic_detail_chapters_sort:
                // The button's current text decides the switch: ascending turns to descending with
                // a down arrow, and the reverse. Each switch also sends two analytics events.
                if (sortButton.getText().equals(SORT_ASC)) {
                    descending = true;
                    sortButton.setText(SORT_DESC);
                    Drawable drawableRight = getResources().getDrawable(R.mipmap.icon_sort_arrow_down);
                    drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                    sortButton.setCompoundDrawables(null, null, drawableRight, null);
                    MobclickAgent.onEvent(getContext(), "comic_detail_positive_chapter_order_V3");

                    Map<String, Object> params = new HashMap<>();
                    params.put(StatConstants.KEY_CHAPTER_ORDER, StatConstants.VALUE_POSITIVE_ORDER);
                    UMADplus.track(AppConfig.getContext(), StatConstants.EVENT_CHAPTER_ORDER, params);
                } else if (sortButton.getText().equals(SORT_DESC)) {
                    descending = false;
                    sortButton.setText(SORT_ASC);
                    Drawable drawableRight = getResources().getDrawable(R.mipmap.icon_sort_arrow_up);
                    drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                    sortButton.setCompoundDrawables(null, null, drawableRight, null);
                    MobclickAgent.onEvent(getContext(), "comic_detail_reverse_chapter_order_V3");
                    Map<String, Object> params = new HashMap<>();
                    params.put(StatConstants.KEY_CHAPTER_ORDER, StatConstants.VALUE_REVERSE_ORDER);
                    UMADplus.track(AppConfig.getContext(), StatConstants.EVENT_CHAPTER_ORDER, params);
                }
                // The new direction reaches the adapter, which then rebuilds its rows through
                // refreshData.
                chapterAdapter.setDescending(descending);
                chapterAdapter.refreshData();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void scrollToTop(ScrollToTopEvent event) {
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        // dataLoaded stays false when the activity had no static data yet, so the next visibility
        // tries again; after a successful load, later visibility changes refresh nothing.
        if (detailActivity != null && !dataLoaded) {
            refreshStaticData();
            ComicStaticReturnData staticData = detailActivity.getStaticData();
            if (staticData != null) {
                dataLoaded = true;
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Detaching the kept root view from its old parent lets onCreateView return it for a new
        // container without the already-has-a-parent error that addView throws.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued requests tagged recommendRequestKey, a tag shared by every instance because
        // the field is static.
        RequestManager.getInstance(U17App.getInstance()).getRequestQueue().cancelAll(recommendRequestKey);
    }

    @Override
    public void onChapterSelected(ComicStaticChapter staticChapter, ComicRealtimeChapter realtimeChapter) {
        // Selections that arrive after the activity starts finishing or the fragment is detached
        // are ignored.
        if (detailActivity == null || detailActivity.isFinishing() || isDetached()) {
            return;
        }
        detailActivity.openChapter(staticChapter, realtimeChapter);
    }

    /**
     * Returns null until setupRecyclerView has run.
     */
    public ComicChapterAdapter getAdapter() {
        return chapterAdapter;
    }
}
