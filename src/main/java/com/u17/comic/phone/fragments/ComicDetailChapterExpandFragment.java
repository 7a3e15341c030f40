/*
 * Shows the expanded chapter list of a comic detail page, with a status bar, sort tabs, a download
 * entry, a locate-current-chapter button and a collapse panel. onAttach takes the presenter from
 * the hosting NewComicDetailActivity. onCreateView then builds the views in initViews and fills
 * them in bindData from the presenter's static and realtime data. The chapter bar and the collapse
 * panel are made visible only after the chapter list's first layout pass. Adapter callbacks and
 * clicks are forwarded to the presenter, and getSortType and isAscending let the host read back
 * the adapter's current sort type and order.
 */
package com.u17.comic.phone.fragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.ComicDetailAdapter;
import app.adapter.HintAdapter;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.SelectChapterActivity;
import com.u17.comic.phone.activitys.comicDetail.ComicDetailContract;
import com.u17.comic.phone.activitys.comicDetail.ComicDetailPresenter;
import com.u17.comic.phone.activitys.comicDetail.NewComicDetailActivity;
import com.u17.commonui.BaseFragment;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.AD;
import com.u17.loader.entitys.comic.ComicRealtimeReturnData;
import com.u17.loader.entitys.comic.ComicStatic;
import com.u17.loader.entitys.comic.ComicStaticChapter;
import com.u17.loader.entitys.comic.ComicStaticReturnData;
import com.u17.utils.DensityUtils;

import java.util.List;

public class ComicDetailChapterExpandFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument keys read in onCreate; when a key is absent, sortType stays 0 and withLastRead
     * stays true.
     */
    public static final String KEY_SORT_TYPE = "sortType";
    public static final String KEY_WITH_LAST_READ = "withLastRead";

    private RecyclerView chapterRecycler, expandRecycler;
    private ComicDetailAdapter chapterAdapter;
    private ComicDetailAdapter.DetailListener chapterListener;
    private HintAdapter secondaryAdapter;
    private ComicDetailPresenter detailCallback;
    private RelativeLayout chapterBar;
    private TextView statusText, chapterText, ascText, descText, locationText;
    private ImageView downloadIcon;
    private FrameLayout expandLayout;
    private TextView expandText;
    private ImageView expandIcon;
    private RelativeLayout placeholderBar;

    /**
     * A value of 0 or below means bindData resolves the type from the comic data; 1 selects the
     * ascending tab and 2 the descending one.
     */
    private int sortType = 0;
    /**
     * Handed to the adapter's setAscending in bindData.
     */
    private boolean withLastRead = true;

    /**
     * Cleared by the one-shot layout listener once the bar and panel have been shown.
     */
    private boolean layoutPending = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            sortType = bundle.getInt(KEY_SORT_TYPE, 0);
            withLastRead = bundle.getBoolean(KEY_WITH_LAST_READ, true);
        }
    }

    /**
     * This getter returns null until initViews has run, and getDetailCallback returns null until
     * onAttach has run.
     */
    public ComicDetailAdapter.DetailListener getChapterListener() {
        return chapterListener;
    }

    public ComicDetailContract.ComicDetailPresenter getDetailCallback() {
        return detailCallback;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be NewComicDetailActivity; any other host throws
        // ClassCastException. Fetching the presenter here means it exists before onCreateView
        // calls bindData.
        detailCallback = ((NewComicDetailActivity) context).getPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_fragment_comic_detail_chapter_expand, container, false);
        initViews(view);
        bindData();
        // Show the bar and the expand panel once the chapter list has been laid out
        chapterRecycler.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on the first layout, so the visibility changes run
                // only once. removeOnGlobalLayoutListener exists from API 16 on; older versions
                // need the deprecated name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    chapterRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    //noinspection deprecation
                    chapterRecycler.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                chapterBar.setVisibility(View.VISIBLE);
                // Each visibility change is also reported to VdsAgent, as everywhere else in this
                // class.
                VdsAgent.onSetViewVisibility((View) chapterBar, View.VISIBLE);
                expandLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility((View) expandLayout, View.VISIBLE);
                layoutPending = false;
            }
        });
        return view;
    }

    private void initViews(View view) {
        // Top padding equal to the status bar height keeps the content below the system status
        // bar.
        view.setPadding(0, DensityUtils.getStatusBarHeight(AppConfig.getAppContext()), 0, 0);

        chapterBar = view.findViewById(R.id.rl_chapter_bar);
        chapterBar.setPadding(0, DensityUtils.dip2px(AppConfig.getAppContext(), 16.0F), 0, 0);
        statusText = chapterBar.findViewById(R.id.tv_status);
        chapterText = chapterBar.findViewById(R.id.tv_chapter);
        ascText = chapterBar.findViewById(R.id.tv_asc);
        descText = chapterBar.findViewById(R.id.tv_desc);
        downloadIcon = chapterBar.findViewById(R.id.iv_download);
        downloadIcon.setOnClickListener(this);

        expandLayout = view.findViewById(R.id.fl_expand);
        expandIcon = expandLayout.findViewById(R.id.iv_expand);
        expandText = expandLayout.findViewById(R.id.tv_expand);

        chapterRecycler = view.findViewById(R.id.rv_chapter);
        // With motion event splitting off, two children cannot take separate touches at once. With
        // no item animator, data updates redraw without animation.
        chapterRecycler.setMotionEventSplittingEnabled(false);
        chapterRecycler.setItemAnimator(null);
        chapterRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // Each callback forwards to the presenter only when one is set; otherwise it does nothing
        // or returns 0, so the adapter may call it before a presenter exists.
        chapterListener = new ComicDetailAdapter.DetailListener() {
            @Override
            public int getCurrentComicId() {
                return detailCallback != null ? detailCallback.getChapterCount() : 0;
            }

            @Override
            public int getCurrentChapterId() {
                return detailCallback != null ? detailCallback.getCurrentPage() : 0;
            }

            @Override
            public void openDescription() {
                if (detailCallback != null) {
                    detailCallback.hideLoading();
                }
            }

            @Override
            public void openSubscribe() {
                if (detailCallback != null) {
                    detailCallback.showLoading();
                }
            }

            @Override
            public void openComic(int comicId) {
                if (detailCallback != null) {
                    detailCallback.onBuyChapter(comicId);
                }
            }

            @Override
            public void openAd(AD ad) {
                if (detailCallback != null) {
                    detailCallback.showAd(ad);
                }
            }

            @Override
            public void openComments() {
                if (detailCallback != null) {
                    detailCallback.requestRecommend();
                }
            }

            @Override
            public void openUrl(String url) {
                if (detailCallback != null) {
                    detailCallback.onShareTo(url);
                }
            }

            @Override
            public void openUrlWithType(String url, int type) {
                if (detailCallback != null) {
                    detailCallback.updateDownloadState(url, type);
                }
            }

            @Override
            public void openReport() {
                if (detailCallback != null) {
                    detailCallback.showErrorView();
                }
            }

            @Override
            public void refreshGuessLike() {
                if (detailCallback != null) {
                    detailCallback.showNoNetwork();
                }
            }

            @Override
            public void openChapter(int chapterId, int comicId) {
                if (detailCallback != null) {
                    detailCallback.markNewChapters();
                    detailCallback.updateProgress(chapterId, comicId);
                }
            }

            @Override
            public void expandChapters(int chapterId, boolean asc) {
                if (detailCallback != null) {
                    detailCallback.setFavoriteState(chapterId, asc);
                }
            }

            @Override
            public void collapseChapters(int chapterId, boolean asc) {
                if (detailCallback != null) {
                    detailCallback.setFollowState(chapterId, asc);
                }
            }
        };
        chapterAdapter = new ComicDetailAdapter(getActivity(), chapterRecycler, chapterListener, false);
        // A 20dp empty footer leaves space below the last chapter row.
        FrameLayout placeholderView = new FrameLayout(getActivity());
        placeholderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getContext(), 20.0F)));
        chapterAdapter.addFooterView(placeholderView);
        chapterRecycler.setAdapter(chapterAdapter);

        locationText = view.findViewById(R.id.tv_location);
    }

    private void bindData() {
        // Without a presenter nothing is bound, and the views keep their layout defaults.
        if (detailCallback == null) {
            return;
        }
        ComicStaticReturnData comicStaticReturnData = detailCallback.getStaticData();
        ComicRealtimeReturnData comicRealtimeReturnData = detailCallback.getRealtimeData();
        // A sort type of 0 or less is replaced by the one ComicDetailAdapter derives from the
        // static data and the current chapter id. A positive type from the arguments is pushed to
        // the adapter instead. For example, arguments without the key give 0, so the resolved
        // value is used.
        if (sortType <= 0) {
            sortType = ComicDetailAdapter.resolveChapterBarType(sortType, comicStaticReturnData, chapterListener.getCurrentChapterId());
        } else {
            chapterAdapter.setChapterBarType(sortType);
        }
        chapterAdapter.setAscending(withLastRead);
        List<ComicStaticChapter> chapterList = comicStaticReturnData.getComicStaticChapterList();
        // A null or empty chapter list counts as 0 chapters in the count suffix.
        int size = !CommonUtil.isEmptyList(chapterList) ? chapterList.size() : 0;
        ComicStatic comicStatic = comicStaticReturnData.getComicStatic();
        if (comicStatic != null) {
            String status = "";
            String num = "";
            // A missing or non-numeric series status parses to -1 and falls to default, leaving
            // both texts empty. Statuses 0, 1 and 2 pick the three status labels. For 0 the count
            // reads as chapters updated so far; for 1 and 2 it reads as the total.
            int seriesStatus = CommonUtil.parseIntOrDefault(comicStatic.getSeriesStatus(), -1);
            switch (seriesStatus) {
                case 0:
                    status = "连载中";
                    num = "（更新至" + size + "话）";
                    break;
                case 1:
                    status = "已完结";
                    num = "（共" + size + "话）";
                    break;
                case 2:
                    status = "已停更";
                    num = "（共" + size + "话）";
                    break;
                default:
                    break;
            }
            statusText.setText(status);
            chapterText.setText(num);
        }
        updateSortTabs(sortType);
        // The panel gets its collapse label and fold icon, and a click on it goes through onClick
        // to collapseChapters.
        expandText.setText("收起目录");
        expandIcon.setImageResource(R.mipmap.icon_comic_detail_chapter_fold);
        expandLayout.setOnClickListener(this);
        // New chapters are marked before updateStaticAndRealtime hands both data objects to the
        // adapter.
        detailCallback.markNewChapters();
        chapterAdapter.updateStaticAndRealtime(comicStaticReturnData, comicRealtimeReturnData);
        locationText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A negative index means the current chapter is not in the list, so no scroll
                // happens.
                int index = chapterAdapter.indexOfCurrentChapter();
                if (index >= 0) {
                    chapterAdapter.scrollToItem(index);
                }
            }
        });
        // The locate button is shown only when the presenter reports a current page above 0.
        if (detailCallback.getCurrentPage() > 0) {
            locationText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility((View) locationText, View.VISIBLE);
        } else {
            locationText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility((View) locationText, View.GONE);
        }
    }

    /**
     * Makes the location button visible again if it is hidden.
     */
    public void showLocationText() {
        // The null check covers calls made before onCreateView has created the views. The
        // visibility check avoids reporting a change that did not happen.
        if (locationText != null
                && locationText.getVisibility() != View.VISIBLE) {
            locationText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility((View) locationText, View.VISIBLE);
        }
    }

    public ComicDetailAdapter getChapterAdapter() {
        return chapterAdapter;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.iv_download:
                openChapterSelect();
                break;
            case R.id.fl_expand:
                // Passes the adapter's current sort type and order to collapseChapters, which
                // forwards them to the presenter's setFollowState.
                chapterListener.collapseChapters(chapterAdapter.getChapterBarType(), chapterAdapter.isAscending());
                break;
            case R.id.tv_asc:
                // Tab 1 sorts ascending and tab 2 descending; the tabs are then restyled from the
                // type the adapter reports after the change.
                chapterAdapter.setSortAndRefresh(false, 1);
                updateSortTabs(chapterAdapter.getChapterBarType());
                break;
            case R.id.tv_desc:
                chapterAdapter.setSortAndRefresh(false, 2);
                updateSortTabs(chapterAdapter.getChapterBarType());
                break;
            default:
                break;
        }
    }

    private void updateSortTabs(int sortType) {
        // Types 1 and 2 select one tab and clear the other, and any other type hides both tabs.
        // Click listeners are set in every case, but tabs set to GONE receive no clicks.
        if (sortType == 1) {
            ascText.setSelected(true);
            descText.setSelected(false);
        } else if (sortType == 2) {
            descText.setSelected(true);
            ascText.setSelected(false);
        } else {
            ascText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility((View) ascText, View.GONE);
            descText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility((View) descText, View.GONE);
        }
        ascText.setOnClickListener(this);
        descText.setOnClickListener(this);
    }

    private void openChapterSelect() {
        // Returns without opening the selector when the static data or its comic info is missing.
        ComicStaticReturnData comicStaticReturnData = detailCallback.getStaticData();
        if (comicStaticReturnData == null) {
            return;
        }
        ComicStatic comicStatic = comicStaticReturnData.getComicStatic();
        if (comicStatic == null) {
            return;
        }
        // The presenter's getChapterCount and getCurrentPage values become the first and last
        // launch arguments, with the comic name between them.
        int rid = detailCallback.getChapterCount();
        int chapterId = detailCallback.getCurrentPage();
        SelectChapterActivity.startChapterSelectNamed(getActivity(), rid, comicStatic.getName(), chapterId);
    }

    /**
     * Falls back to 0 while the adapter does not exist yet; isAscending likewise falls back to
     * true.
     */
    public int getSortType() {
        return chapterAdapter != null ? chapterAdapter.getChapterBarType() : 0;
    }

    public boolean isAscending() {
        return chapterAdapter != null ? chapterAdapter.isAscending() : true;
    }
}
