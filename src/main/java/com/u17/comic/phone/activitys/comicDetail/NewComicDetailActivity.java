/*
 * Shows one comic's detail page: a collapsing header with cover, name, tags and counters sits
 * above a RecyclerView of detail items, with a bottom bar for favorites, reading, tickets and
 * comments. onCreate reads the comic id and creates a ComicDetailPresenter, which holds the loaded
 * static and realtime data, then sizes and binds the views. The presenter calls back through the
 * ComicDetailContract.ComicDetailView methods. These read its data and push it into the header,
 * the adapter and, when it is open, the chapter expand fragment. Header click handling and scroll
 * fading start once showContent has run.
 */
package com.u17.comic.phone.activitys.comicDetail;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.ComicDetailAdapter;
import app.community.CommunityDraftHelper;
import com.u17.loader.imageloader.U17ImageRequest;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.TrackUtil;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.activitys.BasePayActivity;
import com.u17.comic.phone.activitys.ClassifyActivity;
import com.u17.comic.phone.activitys.ComicDetailSkipActivity;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.comic.phone.activitys.SelectChapterActivity;
import com.u17.comic.phone.activitys.U17HtmlActivity;
import com.u17.comic.phone.community.common.CommunityLikeHelper;
import com.u17.comic.phone.custom_ui.NewComicDetailGuideView;
import com.u17.comic.phone.dialog.ReadInfoDialog;
import com.u17.comic.phone.fragments.ComicDetailChapterExpandFragment;
import com.u17.commonui.ActivityResultDispatcher;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.BaseGuideView;
import com.u17.commonui.LoginDialog;
import com.u17.commonui.ShareDialog;
import com.u17.commonui.ShareHelper;
import com.u17.commonui.U17ShimmerLayout;
import com.u17.commonui.UrlRouter;
import com.u17.commonui.dialog.DialogUtils;
import com.u17.commonui.dialog.ScoreDialog;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.pageState.PageStateLayout;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.loader.entitys.AD;
import com.u17.loader.entitys.ClassifyEditGridMenuItem;
import com.u17.loader.entitys.ClassifySearchHintItem;
import com.u17.loader.entitys.ReadRecommendItem;
import com.u17.loader.entitys.ShareItem;
import com.u17.loader.entitys.comic.ComicRealtime;
import com.u17.loader.entitys.comic.ComicRealtimeReturnData;
import com.u17.loader.entitys.comic.ComicStatic;
import com.u17.loader.entitys.comic.ComicStaticAuthor;
import com.u17.loader.entitys.comic.ComicStaticChapter;
import com.u17.loader.entitys.comic.ComicStaticReturnData;
import com.u17.loader.entitys.community.CommunityUpload;
import com.u17.loader.imageloader.ImageFetcher;
import com.u17.loader.imageloader.ImageLoadTracker;
import com.u17.models.UserEntity;
import com.u17.phone.read.core.ComicReadActivity;
import com.u17.utils.DensityUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Most public overrides are callbacks the presenter invokes; each one fetches the presenter's
 * current data rather than receiving it as an argument, so they are no-ops until that data exists.
 */
public class NewComicDetailActivity extends BaseActivity implements View.OnClickListener, ComicDetailContract.ComicDetailView {

    /**
     * Values stored in pageState and returned by getCurrentPosition: showProgress sets LOADING,
     * hideProgress sets LOADED and showEmpty sets CONTENT.
     */
    public static final int STATE_LOADING = 1;
    public static final int STATE_LOADED = 2;
    public static final int STATE_CONTENT = 3;

    /**
     * The comic id travels as a String: the start helpers write String.valueOf(id) and onCreate
     * parses it back with a default of 0.
     */
    public static final String EXTRA_COMIC_ID = "comic_id";
    public static final String EXTRA_COME_FROM = "come_from";
    public static final String EXTRA_SOURCE_NAME = "source_name";
    public static final String EXTRA_AUTHOR_NAME = "author_name";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_CACHE_PATH = "cache_path";
    public static final String EXTRA_MAX_SIZE = "max_size";
    public static final String EXTRA_GUESS_LIKE = "guess_like";
    public static final String EXTRA_COMIC_DETAIL_INDEX = "comic_detail_index";
    /**
     * These keys, together with EXTRA_AUTHOR_NAME, are the bundle keys openComments fills from the
     * presenter and the author before launching the comments screen.
     */
    public static final String EXTRA_IS_ORDER = "isOrder";
    public static final String EXTRA_IS_UNAVAILABLE = "isUnavailable";
    public static final String EXTRA_AUTHOR_USER_ID = "author_user_id";
    public static final String EXTRA_IS_UNAVAILABLE_COMIC = "isUnavailableComic";

    /**
     * Built in initCommunityPresenter only when a user is signed in at creation time; otherwise it
     * stays null, and that null is handed to the adapter and returned by getShareHelper.
     */
    private CommunityLikeHelper communityPresenter;

    private int comicId;

    private String comeFrom;

    private String sourceName;

    /**
     * Stays -1 until the presenter first calls showProgress, hideProgress or showEmpty.
     */
    private int pageState = -1;

    private ComicDetailAdapter adapter;

    /**
     * setTabSelected opens no chapter panel while this is true; onBackPressed sets it back to
     * false after closing the panel.
     */
    private boolean chapterPanelOpen = false;

    private ReadInfoDialog waitingDialog;

    /**
     * Pixel sizes filled once by initViewSizes from the screen width; bindViews applies them to
     * the header views, so initViewSizes must run first.
     */
    private int screenWidth;
    private int coverWidth;
    private int coverHeight;
    private int coverMarginLeft;
    private int nameMarginTop;

    /**
     * Proportions of a 360-unit-wide layout, scaled by screen width. On a 1080 px screen the app
     * bar is about 870 px tall, the background about 636 px, the cover about 435 px wide and, via
     * the 190:145 aspect, about 570 px tall, and the top placeholder about 210 px.
     */
    private float appBarRatio = 290f / 360f;
    private float coverRatio = 145f / 360f;
    private float coverAspectRatio = 190f / 145f;
    private float bgRatio = 212f / 360f;
    private float topRatio = 70f / 360f;

    private int appBarHeight;
    private int bgHeight;
    private int topPlaceHeight;
    private FrameLayout.LayoutParams coverLayoutParams;

    /**
     * Given to the adapter for its image loads; onDestroy calls cancelAll on it so pending loads
     * stop with the page.
     */
    private ImageLoadTracker imageLoader;
    private ImageFetcher imageFetcher;

    private CoordinatorLayout coordinatorLayout;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private Toolbar toolbar3;

    private RecyclerView comicRecyclerView;
    /**
     * White, set in initViewSizes; its RGB is the base of the top placeholder's background, whose
     * alpha the offset listener varies with scrolling.
     */
    private int topBgColor;
    /**
     * Black until showContent reads a six-digit wide color from the comic; the offset listener
     * uses its RGB for the toolbar background.
     */
    private int wideColor = Color.BLACK;
    /**
     * wideColor with alpha 200, set with it in showContent; stays 0 when no valid color arrived,
     * and openAuthorWorks passes it on only when non-zero.
     */
    private int authorColor;
    private int halfScreen;

    private U17ShimmerLayout shimmerLayout;
    /**
     * The score dialog shown by finishRefresh; reused while it is showing, otherwise replaced by a
     * new one.
     */
    private ScoreDialog loadingDialog5;
    private U17DraweeView coverBg;
    /**
     * Collapse range of the app bar; it can read 0 before layout, so the offset listener re-reads
     * it when it is not positive.
     */
    private int totalScrollRange;
    /**
     * Scroll offset, in px, at which the toolbar starts to tint: the collapse range minus the top
     * placeholder height.
     */
    private int collapseThreshold;
    /**
     * 40 dp; the header details fade out over the last this-many pixels before the app bar is
     * fully collapsed.
     */
    private int fadeDistance;

    private ViewGroup infoContainer;
    private U17DraweeView cover;
    private ViewGroup coverAndNameContainer;
    private TextView nameText;
    private TextView comicTypeText;
    private TextView authorText;
    private TextView hotText;
    private LinearLayout tagContainer;
    private TextView collectText;
    private TextView continueReadText;
    private TextView hintView;
    private TextView commentText;
    private ViewGroup ticketContainer;
    private ViewGroup commentContainer;
    private ViewGroup topPlaceContainer;
    private ViewGroup bottomContainer;

    private ViewGroup skeletonContainer;
    /**
     * Favorite state last shown by setRefreshEnabled; null means it has never run, which tells it
     * not to adjust the server total on that first call.
     */
    private Boolean collected;
    private ImageView shareButton;
    private ImageView downloadButton;
    private TextView collectHintText;
    private ViewGroup collectContainer;
    /**
     * Created once and kept, so every showContent call registers the same instance rather than a
     * new one.
     */
    private AppBarLayout.OnOffsetChangedListener offsetListener;
    private TextView toolbarNameText;
    /**
     * Standard 56 dp toolbar plus the status bar height, because the status bar is transparent and
     * the toolbar draws beneath it.
     */
    private int toolbarHeight;
    private View bgMask;
    private ImageView ivIcon;
    private ImageView accusationButton;
    /**
     * Non-null while the first-use guide overlay is attached to rootContainer; onBackPressed
     * removes it before it would finish the page.
     */
    private NewComicDetailGuideView guideView;
    private ViewGroup rootContainer;
    /**
     * Largest monthly ticket and gift counts seen so far; showSubscribeDialog writes them back
     * into the realtime data so the numbers never go down while the page lives.
     */
    private long monthlyTicket;
    private int monthGift;
    private ComicDetailPresenter presenter;
    private View shadowView;
    /**
     * Only a successful share does anything: it goes to finishRefresh, which counts shares toward
     * the score dialog.
     */
    private ShareDialog.ShareCallback shareListener = new ShareDialog.ShareCallback() {
        @Override
        public void onShareSuccess(String model) {
            finishRefresh();
        }

        @Override
        public void parseJsonMap(String variables) {

        }

        @Override
        public void collectComic(String model) {

        }
    };
    /**
     * Each adapter event is forwarded to the presenter method called in its body; follow that
     * presenter method, not the listener method's name, to see what an event does.
     */
    private ComicDetailAdapter.DetailListener adapterCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Removing the support library's saved fragment state before super.onCreate stops the
        // chapter fragment from being restored after recreation; the page rebuilds it from fresh
        // data instead.
        if (null != savedInstanceState) {
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        // The transparent status bar is why bindViews later pads the toolbar by the status bar
        // height.
        setTransparentStatusBar();
        setContentView(R.layout.activity_comic_detail_new);
        rootContainer = (ViewGroup) findViewById(android.R.id.content);
        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            // A missing or unparseable id falls back to 0. With no extras at all, comicId keeps
            // its default of 0 as well.
            comicId = CommonUtil.parseIntOrDefault(extras.getString(EXTRA_COMIC_ID), 0);
            comeFrom = extras.getString(EXTRA_COME_FROM);
            sourceName = extras.getString(EXTRA_SOURCE_NAME);
        }
        initCommunityPresenter();
        // Only a negative id finishes the page; 0 passes this check and is handed to the
        // presenter.
        boolean canContinue = comicId >= 0;
        if (canContinue) {
            // The presenter is created and registered on the event bus and given the id before any
            // view exists; its view callbacks read fields filled by initViewSizes and bindViews,
            // which follow in that order.
            presenter = new ComicDetailPresenter(this);
            presenter.registerEventBus();
            presenter.onPageSelected(comicId);
            initViewSizes();
            bindViews();
            // Analytics variables for the entry source are set only when the caller supplied them.
            if (!TextUtils.isEmpty(comeFrom)) {
                TrackUtil.setEventVariable("cartoon_detail_evar", comeFrom);
            }
            if (!TextUtils.isEmpty(sourceName)) {
                TrackUtil.setEventVariable("cartoon_neirong_evar", sourceName);
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Event bus delivery and image loads stop before super.onDestroy; the presenter's ad
        // cleanup runs after it.
        if (null != presenter) {
            presenter.unregisterEventBus();
        }
        if (null != imageLoader) {
            imageLoader.cancelAll();
        }
        super.onDestroy();
        if (null != presenter) {
            presenter.destroyAd();
        }
        // A read-info dialog still showing is closed so it does not outlive the activity window.
        if (null != waitingDialog && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
    }

    private void initViewSizes() {
        // All sizes use the application context; screenWidth drives every derived size below.
        topBgColor = ContextCompat.getColor(AppConfig.getContext(), R.color.white);
        fadeDistance = DensityUtils.dip2px(AppConfig.getContext(), 40);
        screenWidth = DensityUtils.getScreenWidth(AppConfig.getContext());
        appBarHeight = (int) (screenWidth * appBarRatio);
        bgHeight = (int) (screenWidth * bgRatio);
        coverWidth = (int) (screenWidth * coverRatio);
        coverHeight = (int) (coverWidth * coverAspectRatio);
        topPlaceHeight = (int) (screenWidth * topRatio);
        // Centers the cover within the left half of the screen: on 1080 px, (540 − 435) / 2 gives
        // a left margin of about 52 px.
        coverMarginLeft = (int) ((screenWidth / 2.0 - coverWidth) / 2.0);
        // Places the name block 85/290 of the way down the app bar, about 255 px for an 870 px
        // bar.
        nameMarginTop = (int) (appBarHeight * 85.f / 290.f);
        halfScreen = screenWidth / 2;
    }

    private void bindViews() {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        appBarLayout = coordinatorLayout.findViewById(R.id.appbarLayout);
        collapsingToolbar = coordinatorLayout.findViewById(R.id.collapsingToolbar);
        toolbar3 = (Toolbar) findViewById(R.id.toolbar);
        // A single space keeps the action bar title blank; the comic name is shown in
        // toolbarNameText, whose alpha the offset listener controls.
        toolbar3.setTitle(" ");
        setSupportActionBar(toolbar3);
        toolbar3.setNavigationIcon(R.mipmap.icon_comic_detail_back);
        toolbar3.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NewComicDetailActivity.this.onBackPressed();
            }
        });
        shareButton = toolbar3.findViewById(R.id.iv_share);
        downloadButton = toolbar3.findViewById(R.id.iv_download);
        accusationButton = toolbar3.findViewById(R.id.iv_accusation);
        toolbarNameText = toolbar3.findViewById(R.id.tv_toolbar_comic_name);
        // The toolbar grows by the status bar height and is padded by the same amount so its icons
        // sit below the transparent status bar.
        CollapsingToolbarLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams) toolbar3.getLayoutParams();
        int statusHeight = DensityUtils.getStatusBarHeight(AppConfig.getContext());
        toolbarHeight = DensityUtils.dip2px(AppConfig.getContext(), 56) + statusHeight;
        layoutParams.height = toolbarHeight;
        toolbar3.setPadding(0, statusHeight, 0, 0);
        coverBg = (U17DraweeView) findViewById(R.id.iv_bg);
        bgMask = findViewById(R.id.bg_mask);

        infoContainer = (ViewGroup) collapsingToolbar.findViewById(R.id.infoContainer);
        authorText = infoContainer.findViewById(R.id.tv_author);
        hotText = infoContainer.findViewById(R.id.tv_hot);
        collectHintText = findViewById(R.id.tv_collcet_hint);
        shadowView = infoContainer.findViewById(R.id.rl_comic_detail_shdow);
        coverAndNameContainer = infoContainer.findViewById(R.id.coverAndNameContainer);
        cover = coverAndNameContainer.findViewById(R.id.iv_cover);
        nameText = coverAndNameContainer.findViewById(R.id.tv_name);
        comicTypeText = coverAndNameContainer.findViewById(R.id.tv_comic_type);
        topPlaceContainer = infoContainer.findViewById(R.id.topPlaceContainer);
        ((GradientDrawable)topPlaceContainer.getBackground()).setColor(topBgColor);

        tagContainer = (LinearLayout) findViewById(R.id.tagContainer);
        collectContainer = (ViewGroup) findViewById(R.id.fl_collect);
        collectText = (TextView) findViewById(R.id.tv_collect);
        continueReadText = (TextView) findViewById(R.id.tv_continueRead);
        bottomContainer = (ViewGroup) findViewById(R.id.bottomContainer);
        ticketContainer = bottomContainer.findViewById(R.id.ticketContainer);
        commentContainer = bottomContainer.findViewById(R.id.commentContainer);
        commentText = commentContainer.findViewById(R.id.tv_comment);

        ViewGroup.LayoutParams appBarLayoutLayoutParams = appBarLayout.getLayoutParams();
        appBarLayoutLayoutParams.height = appBarHeight;

        // Background image and its tint mask share one height, 50 dp more than bgHeight, so the
        // mask always covers the image.
        coverBg.getLayoutParams().height = bgHeight + DensityUtils.dip2px(getContext(), 50);
        bgMask.getLayoutParams().height = bgHeight + DensityUtils.dip2px(getContext(), 50);
        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) coverAndNameContainer.getLayoutParams();
        relativeLayoutParams.setMargins(0, nameMarginTop, 0, 0);
        // The cover's parent must be a FrameLayout for this cast; the cover is sized from the
        // computed width and aspect and given the centering margin.
        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) cover.getLayoutParams();
        layoutParams1.width = coverWidth;
        layoutParams1.height = coverHeight;
        layoutParams1.setMargins(coverMarginLeft, 0, 0, 0);
        topPlaceContainer.getLayoutParams().height = topPlaceHeight;

        skeletonContainer = (ViewGroup) findViewById(R.id.skeletonContentContainer);
        comicRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_comic_detail_content);
        // No item animator and no motion-event splitting, so item updates are not animated and one
        // gesture cannot be split across several rows.
        comicRecyclerView.setItemAnimator(null);
        comicRecyclerView.setMotionEventSplittingEnabled(false);
        comicRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapterCallback = new ComicDetailAdapter.DetailListener() {
            @Override
            public int getCurrentComicId() {
                // The adapter's comic id comes from presenter.getChapterCount(); openAuthorWorks
                // and openMoreCommunity read the same presenter value for their comic keys.
                return presenter.getChapterCount();
            }

            @Override
            public int getCurrentChapterId() {
                return presenter.getCurrentPage();
            }

            @Override
            public void openChapter(int totalChapters, int currentChapters) {
                presenter.markNewChapters();
                presenter.updateProgress(totalChapters, currentChapters);
            }

            @Override
            public void expandChapters(int total, boolean favorite) {
                presenter.setFavoriteState(total, favorite);
            }

            @Override
            public void collapseChapters(int total, boolean favorite) {
                presenter.setFollowState(total, favorite);
            }

            @Override
            public void refreshGuessLike() {
                presenter.showNoNetwork();
            }

            @Override
            public void openReport() {
                presenter.showErrorView();
            }

            @Override
            public void openComments() {
                presenter.requestRecommend();
            }

            @Override
            public void openSubscribe() {
                presenter.showLoading();
            }

            @Override
            public void openDescription() {
                presenter.hideLoading();
            }

            @Override
            public void openAd(AD ad) {
                presenter.showAd(ad);
            }

            @Override
            public void openUrl(String shareResult) {
                presenter.onShareTo(shareResult);
            }

            @Override
            public void openUrlWithType(String chapterId, int state) {
                presenter.updateDownloadState(chapterId, state);
            }

            @Override
            public void openComic(int totalTicket) {
                presenter.onBuyChapter(totalTicket);
            }

        };
        // The image loader, community action and 60 dp footer are set on the adapter before
        // setAdapter attaches it.
        adapter = new ComicDetailAdapter(this, comicRecyclerView, adapterCallback, true);
        imageLoader = new ImageLoadTracker();
        adapter.setImageLoader(imageLoader);
        adapter.setCommunityAction(communityPresenter);
        FrameLayout loadingView = new FrameLayout(this);
        // The footer has a fixed height of 60 dp.
        loadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(AppConfig.getContext(), 60)));
        adapter.setLoadingView(loadingView);
        comicRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so detail data is requested again whenever the page returns to the
        // front, including after login, payment or reading.
        presenter.requestDetail();
    }

    /**
     * Called from showContent, so header and bottom-bar clicks are live only after data has been
     * shown.
     */
    private void bindScrollListener() {
        shareButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        accusationButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        collectContainer.setOnClickListener(this);
        authorText.setOnClickListener(this);
        continueReadText.setOnClickListener(this);
        ticketContainer.setOnClickListener(this);
        commentContainer.setOnClickListener(this);
        // Read here after content is bound; if layout has not happened yet this is 0 and the
        // listener re-reads it on its first offset change.
        totalScrollRange = appBarLayout.getTotalScrollRange();
        collapseThreshold = totalScrollRange - topPlaceHeight;
        if (null == offsetListener) {
            offsetListener = new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    if (totalScrollRange <= 0) {
                        totalScrollRange = appBarLayout.getTotalScrollRange();
                        collapseThreshold = totalScrollRange - topPlaceHeight ;
                    }
                    GradientDrawable gradientDrawable = (GradientDrawable) topPlaceContainer.getBackground();
                    // Toolbar tint: scrolled distance beyond collapseThreshold, as a 0..1 fraction
                    // of topPlaceHeight, times 84.48, giving an alpha of at most 84 of 255. With
                    // range 700 and placeholder 210, threshold is 490; an offset of −595 gives
                    // (595 − 490) / 210 = 0.5, alpha 42, over wideColor's RGB.
                    int height = Math.abs(verticalOffset);
                    int alpha = (int) ((Math.max(Math.min((float) (height - collapseThreshold) / topPlaceHeight, 1.0f), 0.0f)) * 84.48f);
                    int color = (alpha << 24 | (wideColor & 0x00ffffff));
                    toolbar3.setBackgroundColor(color);
                    // Fade factor: remaining scroll distance over fadeDistance, capped at 1. With
                    // range 700 and fadeDistance 120, a height of 640 gives 0.5, so cover, tags,
                    // placeholder and counters are half visible while the toolbar name is half
                    // shown; at full collapse v is 0 and the name is fully visible.
                    float v = Math.min((float) (totalScrollRange - height) / fadeDistance, 1.0f);
                    cover.setAlpha(v);
                    gradientDrawable.setColor((((int) (v * 255)) << 24 | (topBgColor & 0x00ffffff)));
                    tagContainer.setAlpha(v);
                    shadowView.setAlpha(v);
                    hotText.setAlpha(v);
                    collectHintText.setAlpha(v);
                    toolbarNameText.setAlpha(1.f - v);
                }
            };
        }
        appBarLayout.addOnOffsetChangedListener(offsetListener);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Ids handled here are the views bindScrollListener registered; any other id is ignored.
        switch (v.getId()) {
            case R.id.iv_share:
                share();
                break;

            case R.id.iv_download:
                openDownload();
                break;

            case R.id.fl_collect:
                presenter.onFavoriteClick();
                break;

            case R.id.tv_author:
                openAuthorWorks();
                break;

            case R.id.tv_continueRead:
                continueRead();
                break;

            case R.id.ticketContainer:
                openTicket();
                break;

            case R.id.commentContainer:
                openComments();
                break;
            case R.id.iv_accusation:
                showReport();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing until the comic's static data is loaded, or when presenter.onBackPressed()
     * returns true, the same gate share and openPayment use.
     */
    private void showReport() {
        ComicStaticReturnData staticReturnData = presenter.getStaticData();
        if (staticReturnData == null) {
            return;
        }
        ComicStatic comic = staticReturnData.getComicStatic();
        if (comic == null) {
            return;
        }
        if(presenter.onBackPressed()){
            return;
        }
        String name = comic.getName();
        String description = comic.getDescription();
        HashMap<String, String> map = new HashMap<>();
        map.put("name", name);//漫画名
        map.put("content", description);//漫画描述

        map.put("comicId", String.valueOf(comicId));//漫画id
        map.put("imageId", "");//图片id
        map.put("reportPos", "1");
        map.put("type", "1");

        // The report screen gets the comic name, description and id, an empty image id, and fixed
        // position and type values.
        Intent intent = UrlRouter.buildReportIntent(map);
        startActivity(intent);
    }

    /**
     * An empty other-works list only shows a toast; otherwise the author must be present to open
     * the author works screen.
     */
    public void openAuthorWorks() {
        ComicStaticReturnData staticData = presenter.getStaticData();
        if (staticData == null) {
            return;
        }
        ComicStatic comicStatic = staticData.getComicStatic();
        if (comicStatic == null) {
            return;
        }
        if (CommonUtil.isEmptyList(staticData.getComicStaticOtherWorkList())) {
            showToast2("该作者还没有其他作品哦");
        } else {
            ComicStaticAuthor author = comicStatic.getComicStaticAuthor();
            if (author == null){
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("user_id", author.getId());
            bundle.putInt("comic_id", getPresenter().getChapterCount());
            String wideCover = comicStatic.getWideCover();
            // The wide cover is preferred for the author works header, falling back to the normal
            // cover when empty.
            bundle.putString("authorWorksCover", TextUtils.isEmpty(wideCover)?comicStatic.getCover():wideCover);
            bundle.putSerializable("authorWorksAuthor", author);
            if (authorColor != 0) {
                bundle.putInt("authorWorksColor", authorColor);
            }
            ComicDetailSkipActivity.launch(this, 2, bundle);
        }
    }

    /**
     * Opens chapter selection for download with the comic's id, name and
     * presenter.getCurrentPage(); nothing happens before static data loads.
     */
    private void openDownload() {
        ComicStaticReturnData staticReturnData = presenter.getStaticData();
        if (staticReturnData == null) {
            return;
        }
        ComicStatic comic = staticReturnData.getComicStatic();
        if (comic == null) {
            return;
        }
        int currentPage = presenter.getCurrentPage();
        SelectChapterActivity.startChapterSelectNamed(this, comicId, comic.getName(), currentPage);
    }

    /**
     * Stops when presenter.handleBack(true) returns true, or when there is no static data or no
     * chapters.
     */
    private void continueRead() {
        if (presenter.handleBack(true)) {
            return;
        }
        ComicStaticReturnData staticReturnData = presenter.getStaticData();
        if (staticReturnData == null) {
            return;
        }
        List<ComicStaticChapter> chapterEntities = staticReturnData.getComicStaticChapterList();
        if (CommonUtil.isEmptyList(chapterEntities)) {
            return;
        }
        int chapterId = presenter.getCurrentPage();
        int imgPosition = presenter.getTotalChapters();
        // A negative presenter page means nowhere to resume: reading starts at the first listed
        // chapter, image 0. For example, page −1 with chapters [501, 502] launches chapter 501 at
        // position 0.
        if (chapterId < 0) {
            chapterId = chapterEntities.get(0).getChapterId();
            imgPosition = 0;
        }
        ComicReadActivity.launch(this, comicId, chapterId, imgPosition);
    }

    /**
     * Opens the payment screen on its first page, index 0.
     */
    public void openTicket() {
        openPayment(0);
    }

    public void openPayment(int index) {
        if (presenter.onBackPressed()) {
            return;
        }
        UserEntity user = UserManager.getCurrentUser();
        // Not signed in: login is started with request code 4100, whose result reaches the
        // presenter and the dispatcher through onActivityResult.
        if (null == user) {
            //未登录，跳转登录
            LoginActivity.startLogin(NewComicDetailActivity.this, 4100);
        } else {
            final boolean networkConnected = DensityUtils.isNetworkConnected(AppConfig.getContext());
            if (!networkConnected) {
                //无网络，提示
                showToast2("三次元网络连接异常，请求主人连线~");
            } else {
                ComicStaticReturnData staticData = presenter.getStaticData();
                if (staticData == null) {
                    return;
                }
                ComicStatic comicStatic = staticData.getComicStatic();
                if (null == comicStatic) {
                    return;
                }
                ComicStaticAuthor author = comicStatic.getComicStaticAuthor();
                // Author fields become empty strings when the comic has no author; the thread id
                // is parsed from its string form.
                Bundle payBundle = new Bundle();
                payBundle.putString("comic_author_url_tag", author == null ? "" : author.getAvatar());
                payBundle.putInt("comic_id", comicStatic.getComicId());
                payBundle.putString("comic_name", comicStatic.getName());
                payBundle.putString("comic_author_name", author == null ? "" : author.getName());
                payBundle.putInt("thread_id", DensityUtils.parseInt(comicStatic.getThreadId()));
                payBundle.putString("from", pageTag);
                payBundle.putInt("select_page", index);
                payBundle.putInt("ui_tag", 11);
                BasePayActivity.startPayWithBundle(this, payBundle);
            }
        }
    }

    @Override
    public void showProgress() {
        // The skeleton replaces the list while loading; the VdsAgent calls after each visibility
        // change report it to the analytics SDK.
        pageState = STATE_LOADING;
        skeletonContainer.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(skeletonContainer, View.VISIBLE);
        comicRecyclerView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(comicRecyclerView, View.GONE);
        // The shimmer is configured once; skeletonContainer's first child must be a
        // U17ShimmerLayout. The attach listener restarts and stops the animation as the view joins
        // or leaves the window, and it also starts right away.
        if (null == shimmerLayout) {
            shimmerLayout = (U17ShimmerLayout) skeletonContainer.getChildAt(0);
            shimmerLayout.setShimmerColor(ContextCompat.getColor(AppConfig.getContext(), PageStateLayout.DEFAULT_SHIMMER_COLOR));
            shimmerLayout.setShimmerAngle(10);
            shimmerLayout.setShimmerAnimationDuration(1000);
            shimmerLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    shimmerLayout.startShimmerAnimation();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    shimmerLayout.stopShimmerAnimation();
                }
            });
            shimmerLayout.startShimmerAnimation();
        }
    }

    @Override
    public void hideProgress() {
        // Only records the state; the skeleton stays up until showEmpty swaps it for the list.
        pageState = STATE_LOADED;
    }

    @Override
    public void showEmpty() {
        // Shows the list and hides the skeleton, marking the page as showing content.
        pageState = STATE_CONTENT;
        comicRecyclerView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(comicRecyclerView, View.VISIBLE);
        skeletonContainer.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(skeletonContainer, View.GONE);
    }

    @Override
    public void showContent() {
        // Everything below needs both the static data and its comic; if either is missing nothing
        // is updated.
        ComicStaticReturnData staticData = presenter.getStaticData();
        if (staticData == null) {
            return;
        }
        ComicStatic comicStatic = staticData.getComicStatic();
        if (comicStatic == null) {
            return;
        }
        String wideColorStr = comicStatic.getWideColor();
        // Only an exactly six-character color is accepted and made opaque. For "3366cc", wideColor
        // becomes 0xFF3366CC and authorColor 0xC83366CC, which tints the background mask.
        if (null != wideColorStr && wideColorStr.length() == 6) {
            wideColor = Color.parseColor("#ff" + wideColorStr);
            authorColor = 200 << 24 | wideColor & 0x00ffffff;
            bgMask.setBackgroundColor(authorColor);
        }

        ComicStaticAuthor author = comicStatic.getComicStaticAuthor();
        if (null != author) {
            authorText.setText(author.getName());
        }

        addTagViews(comicStatic, tagContainer);

        final String coverUrl = comicStatic.getCover();
        final String bgUrl = comicStatic.getWideCover();
        // The cover is requested at the cover's pixel height; an empty URL leaves the cover
        // untouched.
        if (!TextUtils.isEmpty(coverUrl)) {
            U17ImageRequest request = new U17ImageRequest(coverUrl, coverHeight, AppConfig.imageCacheMode);
            AbstractDraweeController controller = cover.getControllerBuilder()
                    .setImageRequest(request)
                    .setTapToRetryEnabled(false)
                    .setAutoPlayAnimations(true).build();
            cover.setController(controller);
        }

        // The background shows the wide cover when it exists and differs from the cover; otherwise
        // a blurred copy of the cover, and nothing if that URL is empty too.
        if (!TextUtils.isEmpty(bgUrl) && !TextUtils.equals(bgUrl, coverUrl)) {
            loadCover(bgUrl, coverBg);
        } else {
            loadBlurCover(coverUrl, coverBg);
        }

        toolbarNameText.setText(comicStatic.getName());
        // Types 1 and 2 show a paid badge, 3 and 4 a VIP badge, and every other type no badge.
        // With a badge the name is prefixed with spaces, eight for paid and seven for VIP; without
        // one the plain name is set.
        if (comicStatic.getComicType() == 0) {
            comicTypeText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(comicTypeText, View.GONE);
            nameText.setText(comicStatic.getName());
        } else if (comicStatic.getComicType() == 1 || comicStatic.getComicType() == 2) {
            comicTypeText.setText("付费");
            comicTypeText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(comicTypeText, View.VISIBLE);
            comicTypeText.setBackgroundResource(R.drawable.bg_comic_type_subescribe);
            nameText.setText("        " + comicStatic.getName());
        } else if (comicStatic.getComicType() == 3 || comicStatic.getComicType() == 4) {
            comicTypeText.setText("VIP");
            comicTypeText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(comicTypeText, View.VISIBLE);
            comicTypeText.setBackgroundResource(R.drawable.bg_comic_type_vip);
            nameText.setText("       " + comicStatic.getName());
        } else {
            comicTypeText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(comicTypeText, View.GONE);
            nameText.setText(comicStatic.getName());
        }
        // Header clicks and scroll effects are attached only now that the header has data.
        bindScrollListener();
        if (null != presenter) {
            presenter.markNewChapters();
        }
        adapter.updateStatic(staticData);
        // If the chapter panel is open and its callback, listener and adapter all exist, its
        // adapter gets the same static data so both lists match.
        ComicDetailChapterExpandFragment detailChapterExpandFragment = findChapterFragment();

        if (null != detailChapterExpandFragment && detailChapterExpandFragment.isAdded() && !detailChapterExpandFragment.isDetached()) {
            ComicDetailContract.ComicDetailPresenter detailCallback = detailChapterExpandFragment.getDetailCallback();
            ComicDetailAdapter.DetailListener detailListener = detailChapterExpandFragment.getChapterListener();
            ComicDetailAdapter chapterAdapter = detailChapterExpandFragment.getChapterAdapter();
            if (null != detailCallback && null != detailListener && null != chapterAdapter) {
                chapterAdapter.updateStatic(staticData);
            }
        }
        // Favorite UI follows presenter.isFavoriteChanged(); the guide is set up last, after the
        // header views are filled.
        setRefreshEnabled(presenter.isFavoriteChanged());
        setupGuide();
    }

    @Override
    public void showNetworkError() {
        // Only pushes the already loaded static data to the adapter; without a loaded comic
        // nothing changes.
        ComicStaticReturnData staticData = presenter.getStaticData();
        if (staticData == null) {
            return;
        }
        ComicStatic comicStatic = staticData.getComicStatic();
        if (comicStatic == null) {
            return;
        }
        adapter.updateStatic(staticData);
    }

    @Override
    public void showSubscribeDialog() {
        // Merges the realtime counts with the largest values seen so far. If 120 tickets were
        // stored and the new data says 100, the realtime data is set back to 120; a new 150
        // replaces the stored value.
        ComicRealtime realtime = presenter.getComicRealtime();
        if(realtime == null){
            return;
        }
        long monthlyTicket1 = realtime.getMonthlyTicket();
        if (monthlyTicket <= monthlyTicket1) {
            monthlyTicket = monthlyTicket1;
        }
        int month_gift = realtime.getMonth_gift();
        if (monthGift <= month_gift) {
            monthGift = month_gift;
        }
        realtime.setMonth_gift(monthGift);
        realtime.setMonthlyTicket(monthlyTicket);
    }

    @Override
    public void updateHeader() {
        if (null == presenter.getComicCommentRD()) {
            return;
        }
    }

    @Override
    public void enableCommentInput() {
        // Marks new chapters, then redraws the chapter rows in the main list and, when the panel
        // is open with all three parts present, in the panel.
        if (null != presenter) {
            presenter.markNewChapters();
        }
        adapter.refreshChapterItems();
        ComicDetailChapterExpandFragment detailChapterExpandFragment = findChapterFragment();

        if (null != detailChapterExpandFragment && detailChapterExpandFragment.isAdded() && !detailChapterExpandFragment.isDetached()) {
            ComicDetailContract.ComicDetailPresenter detailCallback = detailChapterExpandFragment.getDetailCallback();
            ComicDetailAdapter.DetailListener detailListener = detailChapterExpandFragment.getChapterListener();
            ComicDetailAdapter chapterAdapter = detailChapterExpandFragment.getChapterAdapter();
            if (null != chapterAdapter && null != detailCallback && null != detailListener) {
                chapterAdapter.refreshChapterItems();
            }
        }
    }

    /**
     * Returns the chapter's 1-based position in the static chapter list, or 0 when data is missing
     * or no chapter matches. The third chapter, at index 2, gives 3.
     */
    private int findChapterIndex(int chapterId) {
        int initialIndex = -1;
        ComicStaticReturnData staticData = presenter.getStaticData();
        if (null != staticData) {
            List<ComicStaticChapter> chapterList = staticData.getComicStaticChapterList();
            if (!CommonUtil.isEmptyList(chapterList)) {
                int size = chapterList.size();
                for (int index = 0; index < size; index++) {
                    ComicStaticChapter chapter = chapterList.get(index);
                    if (chapterId == chapter.getChapterId()) {
                        initialIndex = index;
                        break;
                    }
                }
            }
        }
        return ++initialIndex;
    }

    @Override
    public void scrollToTop() {
        // A positive current page shows "continue reading" with the chapter number, dropped when
        // findChapterIndex gives 0. Otherwise a non-normal comic gets the free-trial label and
        // others the start label; without static data the text is left as is.
        int chapterId = presenter.getCurrentPage();
        if (chapterId > 0) {
            final int chapterIndex = findChapterIndex(chapterId);
            String chapterIndexStr = chapterIndex > 0 ? " 第" + chapterIndex + "话" : "";
            continueReadText.setText("继续阅读" + chapterIndexStr);
        } else {
            ComicStaticReturnData staticData = presenter.getStaticData();
            if (null != staticData) {
                ComicStatic comicStatic = staticData.getComicStatic();
                if (null != comicStatic && !comicStatic.isNormalComic()) {
                    continueReadText.setText("免费试读");
                } else {
                    continueReadText.setText("开始阅读");
                }
            }
        }
        // The main list, and the open panel if it has all three parts, are reset to ascending
        // order and redrawn; the panel also shows its location text.
        presenter.markNewChapters();
        adapter.setAscending(true);
        adapter.refreshChapterItems();
        ComicDetailChapterExpandFragment detailChapterExpandFragment = findChapterFragment();
        if (null == detailChapterExpandFragment || !detailChapterExpandFragment.isAdded() || detailChapterExpandFragment.isDetached()) {
            return;
        }
        detailChapterExpandFragment.showLocationText();
        ComicDetailAdapter.DetailListener detailListener = detailChapterExpandFragment.getChapterListener();
        ComicDetailContract.ComicDetailPresenter detailCallback = detailChapterExpandFragment.getDetailCallback();
        ComicDetailAdapter chapterAdapter = detailChapterExpandFragment.getChapterAdapter();
        if (null != detailCallback && null != detailListener && null != chapterAdapter) {
            chapterAdapter.setAscending(true);
            chapterAdapter.refreshChapterItems();
        }
    }

    /**
     * Returns pageState (−1 or one of the STATE_ constants), not a list position.
     */
    @Override
    public int getCurrentPosition() {
        return pageState;
    }

    @Override
    public void onRefresh() {
        showToast2("该漫画已下架!");
    }

    @Override
    public void showPayDialog() {
        // The main adapter gets this presenter's realtime data; the open panel's adapter gets the
        // realtime data from the panel's own callback.
        ComicRealtimeReturnData realtimeData = presenter.getRealtimeData();
        adapter.updateRealtime(realtimeData);
        ComicDetailChapterExpandFragment detailChapterExpandFragment = findChapterFragment();
        if (null == detailChapterExpandFragment || !detailChapterExpandFragment.isAdded() || detailChapterExpandFragment.isDetached()) {
            return;
        }

        ComicDetailContract.ComicDetailPresenter detailCallback = detailChapterExpandFragment.getDetailCallback();
        ComicDetailAdapter chapterAdapter = detailChapterExpandFragment.getChapterAdapter();
        ComicDetailAdapter.DetailListener detailListener = detailChapterExpandFragment.getChapterListener();

        if (null != chapterAdapter && null != detailCallback && null != detailListener) {
            chapterAdapter.updateRealtime(detailCallback.getRealtimeData());
        }
    }

    @Override
    public void showDownloadDialog() {
        showToast2("该漫画未上线!");
    }

    private void addTagViews(final ComicStatic comicStatic, LinearLayout tagLayout) {
        // Old tags are cleared first so repeated showContent calls do not stack them.
        if (0 != tagLayout.getChildCount()) {
            tagLayout.removeAllViews();
        }
        List<ClassifyEditGridMenuItem> gridMenuItemList = comicStatic.getClassifyEditGridMenuItemList();
        if (CommonUtil.isEmptyList(gridMenuItemList)) {
            return;
        }
        //标签的宽度
        int tagWidth = DensityUtils.dip2px(U17App.getInstance(), 45);
        //标签的高度
        int tagHeight = DensityUtils.dip2px(U17App.getInstance(), 22);
        //间距
        int margin = DensityUtils.dip2px(U17App.getInstance(), 12);
        int lastMargin = DensityUtils.dip2px(U17App.getInstance(), 8);

        int tagColor = getResources().getColor(R.color.white);
        final int tagCount = gridMenuItemList.size();
        // At most three tags are shown, each 45×22 dp with 14 sp white text. The right margin is
        // skipped only for the tag that is last in the full list; with five tags, all three shown
        // get the 12 dp margin.
        final int showcount = Math.min(tagCount, 3);
        for (int i = 0; i < showcount; i++) {
            final ClassifyEditGridMenuItem classifyItemEntityi = gridMenuItemList.get(i);
            TextView tagView = new TextView(this);
            tagView.setText(classifyItemEntityi.getName() + "");
            tagView.setTextColor(tagColor);
            tagView.setBackgroundResource(R.drawable.shape_comic_detail_tag_bg);
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // The position is stored as the view's tag; the click handler reads it back and
            // bounds-checks it against the current list before opening the classify search.
            tagView.setTag(i);
            //设置宽高，间距
            LinearLayout.LayoutParams tagLayoutParams = new LinearLayout.LayoutParams(tagWidth, tagHeight);
            tagLayoutParams.gravity = Gravity.CENTER;
            if (i != tagCount - 1) {
                tagLayoutParams.rightMargin = margin;
            }
            tagView.setLayoutParams(tagLayoutParams);
            tagView.setGravity(Gravity.CENTER);
            tagLayout.addView(tagView, tagLayoutParams);
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    int index = (int) tagView.getTag();
                    List<ClassifyEditGridMenuItem> menuItemList = comicStatic.getClassifyEditGridMenuItemList();
                    if (null == menuItemList || index < 0 || index >= menuItemList.size()) {
                        return;
                    }
                    ClassifyEditGridMenuItem gridMenuItem = menuItemList.get(index);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("default_classifyEdit_item", gridMenuItem);
                    ClassifyActivity.launchFindComic(NewComicDetailActivity.this, bundle);
                }
            });
        }
    }

    /**
     * Needs loaded static data and stops when presenter.onBackPressed() returns true.
     */
    private void share() {
        ComicStaticReturnData staticData = presenter.getStaticData();
        if (staticData == null) {
            return;
        }
        ComicStatic comicStatic = staticData.getComicStatic();
        if (comicStatic == null) {
            return;
        }
        if(presenter.onBackPressed()){
            return;
        }
        String shareTitle = "";
        String shareCover = "";
        String shareContent = "";
        String shareUrl = "";
        // The comic's share item is used as a whole when present; otherwise title, cover and
        // description come from the comic and the URL is built from its id.
        ShareItem shareItem = comicStatic.getShareItem();
        if (null != shareItem) {
            shareTitle = shareItem.getTitle();
            shareCover = shareItem.getCover();
            shareContent = shareItem.getContent();
            shareUrl = shareItem.getUrl();
        } else {
            shareTitle = comicStatic.getName();
            shareCover = comicStatic.getCover();
            shareContent = comicStatic.getDescription();
            shareUrl = ApiUrls.getShareUrl("" + comicStatic.getComicId());
        }
        commonHelper = ShareHelper.showShareDialog(NewComicDetailActivity.this, getSupportFragmentManager(), shareTitle, shareCover, shareContent, shareUrl, shareListener, "详情页");
        commonHelper.setComicId(String.valueOf(comicId));
        commonHelper.setShareTitle(shareTitle);
    }

    @Override
    public void finishRefresh() {
        // Successful shares are counted app-wide only while ScoreDialog.shouldShowScoreDialog() holds. From
        // the second one on, the score dialog is shown.
        if (ScoreDialog.shouldShowScoreDialog()) {
            U17App.MARK_SHARE_NUM++;
            if (U17App.MARK_SHARE_NUM >= 2) {
                // The dialog is reused while it is showing and rebuilt otherwise, then shown.
                if (loadingDialog5 == null || !loadingDialog5.isShowing()) {
                    loadingDialog5 = new ScoreDialog(NewComicDetailActivity.this);
                }
                loadingDialog5.show();
            }
        }
    }

    @Override
    public void hideRecommend() {
        LoginDialog loginDialog = new LoginDialog(this, getResources().getString(R.string.collection_tips), "登录", "取消", "");
        // Only the button whose id is tvEnter starts login, with request code 293; any other
        // button just closes the dialog.
        loginDialog.setOnButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                if (R.id.tvEnter == which) {
                    Intent intent = new Intent(AppConfig.getLoginAction(4));
                    NewComicDetailActivity.this.startActivityForResult(intent, 293);
                }
            }
        });
        loginDialog.show();
    }

    @Override
    public void setTabSelected(int type, boolean lastRead) {
        // Opens the chapter expand panel over the content view, with the sort type and last-read
        // flag as arguments, once both static and realtime data are loaded; findChapterFragment
        // looks it up by the same class name.
        if (chapterPanelOpen) {
            return;
        }
        ComicStaticReturnData staticData = presenter.getStaticData();
        ComicRealtimeReturnData realtimeData = presenter.getRealtimeData();
        if (null == staticData || null == realtimeData) {
            return;
        }
        Bundle args = new Bundle();
        args.putInt("sortType", type);
        args.putBoolean("withLastRead", lastRead);
        showFragment(NewComicDetailActivity.this, android.R.id.content,
                ComicDetailChapterExpandFragment.class.getName(), args, true);
    }

    @Override
    public void setCollectState(int i, boolean booleas) {
        // Delegates to onBackPressed, which closes the chapter panel when it is open.
        onBackPressed();
    }

    @Override
    public void showErrorMessage(String message) {
        // The message is opened as the page address of the HTML screen.
        U17HtmlActivity.startWithUrl(this, message);
    }

    @Override
    public void showToastWithCode(String message, int code) {
        // Code 2 shows a read-info dialog, kept in waitingDialog so onDestroy can close it; any
        // other code shows a one-button dialog with the message.
        if (code != 2) {
            DialogUtils.showDialog(NewComicDetailActivity.this, DialogUtils.createDialog(NewComicDetailActivity.this, message, "好的",
                    new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            // The dialog is dismissed only while the activity is not finishing.
                            if (!isFinishing()) {
                                dialog.dismiss();
                            }
                        }
                    }));
        } else {
            waitingDialog = new ReadInfoDialog(this);
            waitingDialog.show();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void showGuessLikeList(List<ReadRecommendItem> recommendItemList) {
        // Results arriving while the activity is finishing are dropped.
        if (isFinishing()) {
            return;
        }
        adapter.updateGuessLike(recommendItemList);
    }

    @Override
    public void showStatus(int statusCode) {
        // Starts another detail page, passing statusCode as the comic id.
        startDetail(NewComicDetailActivity.this, statusCode);
    }

    @Override
    public void showCountdown(long startCountdown, long endCountdown, boolean isOnLine, int type) {
        if (null != adapter) {
            adapter.updateCommentLike(startCountdown, endCountdown, isOnLine, type);
        }
    }

    @Override
    public void showBanner() {
        ComicStaticReturnData staticReturnData = presenter.getStaticData();
        // The dynamic items are refreshed only when loaded data has a non-empty community list.
        if (CommonUtil.isNull(staticReturnData) || CommonUtil.isEmptyList(staticReturnData.getCommunityListResultItems())) {
            return;
        }
        if (null != adapter) {
            adapter.refreshDynamicItem();
        }
    }

    @Override
    public CommunityLikeHelper getShareHelper() {
        return communityPresenter;
    }

    @Override
    public void onBackPressed() {
        // With the panel open, its sort order and bar type are copied to the main adapter before
        // closing. If the panel is descending and the main list ascending with the same bar, only
        // the order is set and the rows are refreshed once.
        ComicDetailChapterExpandFragment detailChapterExpandFragment = findChapterFragment();
        if (null != detailChapterExpandFragment && detailChapterExpandFragment.isAdded() && !detailChapterExpandFragment.isDetached()) {
            boolean ascendingNow = detailChapterExpandFragment.isAscending();
            int sortType = detailChapterExpandFragment.getSortType();
            boolean updateSort = adapter.isAscending() != ascendingNow;
            boolean updateBar = sortType != adapter.getChapterBarType();
            if (updateBar) {
                adapter.setChapterBarType(sortType);
                adapter.refreshChapterBar();
            }
            if (updateSort) {
                adapter.setAscending(ascendingNow);
            }
            if (updateSort || updateBar) {
                adapter.refreshChapterItems();
            }
            // Popping after state has been saved would throw, so the panel is removed only while
            // the activity is live and its state unsaved; chapterPanelOpen is cleared either way.
            if (!isFinishing() && !fragmentManager.isStateSaved()) {
                //close selection panel
                fragmentManager.popBackStackImmediate();
            }
            chapterPanelOpen = false;
        } else if (null != guideView) {
            // Without a panel, back first removes the guide overlay, and only then finishes the
            // page.
            dismissGuide();
        } else {
            super.onBackPressed();
        }
    }

    public ComicDetailChapterExpandFragment findChapterFragment() {
        // Returns the fragment registered under the chapter fragment's class name, or null when
        // none is present.
        Fragment existed = fragmentManager.findFragmentByTag(ComicDetailChapterExpandFragment.class.getName());
        if (existed != null) {
            return (ComicDetailChapterExpandFragment) existed;
        }
        return null;
    }

    public void openMoreCommunity() {
        Bundle bundle = new Bundle();
        // Opens the community list, mode 9, with presenter.getChapterCount() as the key and the
        // comic name from presenter.getComicStatic2().
        bundle.putInt("more_community_key",presenter.getChapterCount());
        ComicStatic comicStatic2 = presenter.getComicStatic2();
        bundle.putString("more_community_name",comicStatic2.getName());
        ComicDetailSkipActivity.launch(this, 9, bundle);
    }

    public void postCommunity() {
        UserEntity user = UserManager.getCurrentUser();
        // Needs a signed-in user with a positive id; otherwise login is started.
        if (user != null && user.getUserId() > 0) {
            CommunityUpload upload = buildCommunityUpload();
            if (upload != null) {
                CommunityDraftHelper.showDraftDialog(this, upload);
            } else {
                CommunityDraftHelper.showDialog(this);
            }
        } else {
            LoginActivity.startLogin(this);
        }
    }

    /**
     * Always returns a new upload; it carries the comic's id and name only when the presenter has
     * a comic.
     */
    private CommunityUpload buildCommunityUpload() {
        CommunityUpload communityUpload = new CommunityUpload();
        ComicStatic comicStatic = presenter.getComicStatic2();
        if (comicStatic != null) {
            ClassifySearchHintItem comicItem = new ClassifySearchHintItem();
            comicItem.setComicId(comicStatic.getComicId());
            comicItem.setName(comicStatic.getName());
            communityUpload.setComicItem(comicItem);
        }
        return communityUpload;
    }

    /**
     * Opens the comments screen, mode 5, with comic, thread and author details and the presale and
     * taken-down flags; an unparseable author id becomes 0.
     */
    public void openComments() {
        if (null == presenter) {
            return;
        }
        ComicStaticReturnData staticData = presenter.getStaticData();
        if (staticData == null) {
            return;
        }
        ComicStatic comicStatic = staticData.getComicStatic();
        if (comicStatic == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("objectId", comicStatic.getComicId());
        bundle.putLong("threadId", DensityUtils.parseInt(comicStatic.getThreadId()));
        bundle.putString("comicName", comicStatic.getName());
        bundle.putBoolean(EXTRA_IS_ORDER, presenter.isPreSale());
        bundle.putBoolean(EXTRA_IS_UNAVAILABLE, presenter.isTakenDown());
        ComicStaticAuthor author = comicStatic.getComicStaticAuthor();
        if (null != author) {
            bundle.putInt(EXTRA_AUTHOR_USER_ID, CommonUtil.parseIntOrDefault(author.getId(),0));
            bundle.putString(EXTRA_AUTHOR_NAME, author.getName());
        }
        ComicDetailSkipActivity.launch(this, 5, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The presenter handles the result before the shared dispatcher, so its state is current
        // when dispatcher listeners run.
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
        ActivityResultDispatcher.getInstance(this).onActivityResult(requestCode, resultCode, data, this);
    }

    public static void startDetail(Activity activity, int comicId) {
        // Callers that are not a BaseActivity skip the network check; a BaseActivity launches only
        // when checkNetworkAndShowDialog returns false.
        final boolean hasNetwork = (!(activity instanceof BaseActivity)) || (!((BaseActivity)activity).checkNetworkAndShowDialog());
        if (hasNetwork) {
            Intent intent = new Intent(activity, NewComicDetailActivity.class);
            intent.putExtra(NewComicDetailActivity.EXTRA_COMIC_ID, String.valueOf(comicId));
            activity.startActivity(intent);
        }
    }

    public static void startDetailWithSource(Activity activity, int comicId, String comeFrom, String sourceName) {
        final boolean hasNetwork = (!(activity instanceof BaseActivity)) || (!((BaseActivity)activity).checkNetworkAndShowDialog());
        if (hasNetwork) {
            Intent intent = new Intent(activity, NewComicDetailActivity.class);
            intent.putExtra(NewComicDetailActivity.EXTRA_COMIC_ID, String.valueOf(comicId));
            // Source extras are added only when non-empty, matching onCreate, which sets tracking
            // variables only for non-empty values.
            if (!TextUtils.isEmpty(comeFrom)) {
                intent.putExtra(NewComicDetailActivity.EXTRA_COME_FROM, comeFrom);
            }
            if (!TextUtils.isEmpty(sourceName)) {
                intent.putExtra(NewComicDetailActivity.EXTRA_SOURCE_NAME, sourceName);
            }
            activity.startActivity(intent);
        }
    }

    public static void startDetailForResult(Fragment fragment, int comicId, int requestCode) {
        Activity activity = fragment.getActivity();
        // A fragment not attached to an activity launches nothing; no network check is done here.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, NewComicDetailActivity.class);
        intent.putExtra(NewComicDetailActivity.EXTRA_COMIC_ID, String.valueOf(comicId));
        fragment.startActivityForResult(intent, requestCode);
    }

    public ComicDetailPresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void onAddFragment(FragmentTransaction ft, String fragmentTag) {
        // Fragments added by this activity, including the chapter panel, slide in and out from the
        // bottom when shown and when popped.
        ft.setCustomAnimations(R.anim.push_bottom_in, R.anim.push_bottom_out, R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    public void initCommunityPresenter() {
        // Runs once from onCreate, so signing in later does not create the helper for this page.
        UserEntity user = UserManager.getCurrentUser();
        if (user != null) {
            communityPresenter = new CommunityLikeHelper(user.getUserId());
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    private void setupGuide() {
        // Shown at most until AppConfig records it as shown; dismissGuide sets that flag.
        if (AppConfig.isNewComicDetailPageGuideShown()) {
            return;
        }
        tagContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so it runs once, after layout, when the author
                // and tag rectangles have real positions; the null check stops a second overlay.
                tagContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (guideView == null) {
                    guideView = new NewComicDetailGuideView(NewComicDetailActivity.this);
                    final Rect authorRect = DensityUtils.getViewRect(authorText);
                    Rect tagRect = DensityUtils.getViewRect(tagContainer);
                    guideView.layoutDrawables(authorRect, tagRect);
                    ViewGroup.LayoutParams tParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    rootContainer.addView(guideView, tParams);
                    guideView.setOnGuideClickListener(new BaseGuideView.GuideClickListener() {
                        @Override
                        public void onGuideClick() {
                            dismissGuide();
                        }
                    });
                }
            }
        });
    }

    /**
     * Marks the guide as shown even when no overlay was attached.
     */
    private void dismissGuide() {
        if (null != guideView) {
            rootContainer.removeView(guideView);
            guideView = null;
        }
        AppConfig.markNewComicDetailPageGuideShown();
    }

    private void loadCover(String coverUrl, U17DraweeView drawee) {
        if (TextUtils.isEmpty(coverUrl)) {
            return;
        }
        // The background is requested at screen width.
        U17ImageRequest request = new U17ImageRequest(coverUrl, screenWidth, AppConfig.imageCacheMode);
        AbstractDraweeController controller = drawee.getControllerBuilder()
                .setImageRequest(request)
                .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true).build();
        drawee.setController(controller);
    }

    private void loadBlurCover(String coverUrl, U17DraweeView drawee) {
        if (TextUtils.isEmpty(coverUrl)) {
            return;
        }
        U17ImageRequest request = new U17ImageRequest(coverUrl, screenWidth, AppConfig.imageCacheMode);
        // Same request as loadCover with blur enabled; used when no separate wide cover exists.
        request.setBlurEnabled(true);
        AbstractDraweeController controller = drawee.getControllerBuilder()
                .setImageRequest(request)
                .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true).build();
        drawee.setController(controller);
    }

    @Override
    public void showLoading() {
        // Refreshes every realtime-driven part in order: heat, favorite state, ticket merge,
        // header check, adapter realtime data and the reading label.
        updateHot();
        setRefreshEnabled(presenter.isFavoriteChanged());
        showSubscribeDialog();
        updateHeader();
        showPayDialog();
        scrollToTop();
    }

    private void updateHot() {
        ComicRealtime realtime = presenter.getComicRealtime();
        if (null == realtime) {
            return;
        }
        // Shows the total click count, formatted by CommonUtil.formatCount, as the heat value.
        hotText.setText("热度值 " + CommonUtil.formatCount(realtime.getTotalClick()));
    }

    @Override
    public void setRefreshEnabled(boolean refresh) {
        ComicRealtime realtime = presenter.getComicRealtime();
        // With no realtime data nothing changes, including collected, so the next call still
        // counts as a first call.
        if(realtime == null){
            return;
        }
        // Example: server total 100, first call with false shows 100; a later call with true
        // writes and shows 101; another call with true leaves 101.
        int favoriteTotal = realtime.getFavorite_total();
        // The first call only records the state and shows the server total unchanged. Later
        // calls move the total by one when the state has changed since the last call, up when
        // refresh is true and down when false, and write it back into the realtime data.
        if(collected != null){
            if (collected && !refresh) {
                favoriteTotal--;
            } else if (!collected && refresh) {
                favoriteTotal++;
            }
        }
        presenter.getComicRealtime().setFavoriteTotal(favoriteTotal);
        String collectHintTextStr = "收藏值 " + CommonUtil.formatCount(favoriteTotal);
        collectHintText.setText(collectHintTextStr);
        // A favorited comic gets the already-favorited label and icon; otherwise the plain
        // favorite label and icon.
        if (refresh) {
            collectText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_comic_detail_uncollect, 0, 0);
            collectText.setText("已收藏");
        } else {
            collectText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_comic_detail_collect, 0, 0);
            collectText.setText("收藏");
        }
        // collected keeps the state shown, which the total written back already counts.
        collected = refresh;
    }
}
