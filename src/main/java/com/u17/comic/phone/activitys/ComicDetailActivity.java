/*
 * Drives the comic detail screen: a collapsing header with cover, title, author, tags and an
 * optional notice; a two-page pager of info and chapter fragments; and a bottom bar for
 * favoriting, reading and rewarding, or an order bar for order comics. A presenter loads the data
 * and calls back through the ComicDetailView methods. Static data goes through StaticChapterTask
 * and realtime data through ReadRecordTask; each adjusts the data on a background thread, hands it
 * to the presenter and then binds the header, buttons and fragments. EventBus events from other
 * screens update comment counts, favorites, tickets, download marks and read records, or trigger a
 * reload. The static start methods launch the screen, but show a no-network dialog instead when
 * offline and the comic is not fully downloaded.
 */
package com.u17.comic.phone.activitys;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import networkdialog.NoNetworkDialog;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.custom_ui.BaseGuideView;
import com.u17.comic.phone.custom_ui.ComicDetailGuideView;
import com.u17.comic.phone.fragments.ComicDetailChaptersFragment;
import com.u17.comic.phone.fragments.ComicDetailPresenter;
import com.u17.comic.phone.fragments.ComicDetailPresenterImpl;
import com.u17.comic.phone.fragments.ComicDetailView;
import com.u17.comic.phone.fragments.RemakeComicInfoFragment;
import com.u17.comic.phone.fragments.ShowReplyFragment;
import com.u17.comic.phone.models.CommentDeleteEvent;
import com.u17.comic.phone.models.NewCommentEvent;
import com.u17.comic.phone.models.TicketRewardEvent;
import com.u17.comic.phone.other.ComicDetailPreloader;
import com.u17.commonui.BasePresenter;
import com.u17.commonui.ConfirmDialog;
import com.u17.commonui.LinkHandler;
import com.u17.commonui.RoundImageView;
import com.u17.commonui.ShareActions;
import com.u17.commonui.ShareDialogHelper;
import com.u17.commonui.ShareResultHandler;
import com.u17.commonui.drawee.ImageLoaderDraweeControllerBuilder;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.pageState.PageStateLayout;
import com.u17.configs.AppEnv;
import com.u17.configs.AppPaths;
import com.u17.configs.ListUtils;
import com.u17.configs.Statistics;
import com.u17.configs.UserManager;
import com.u17.configs.UserRefreshEvent;
import com.u17.database.IChapterRecordItem;
import com.u17.database.IFavoriteListItem;
import com.u17.database.dao4download.DbChapterTaskInfo;
import com.u17.database.greendao.DatabaseManGreenDaoImp;
import com.u17.database.greendao.DbChapterRecord;
import com.u17.database.greendao.DbFavoriteListItem;
import com.u17.downloader.DownloadDataManager;
import com.u17.downloader.DownloadDirector;
import com.u17.loader.GsonLoader;
import com.u17.loader.LoaderFactory;
import com.u17.loader.entitys.AD;
import com.u17.loader.entitys.ClassifyEditGridMenuItem;
import com.u17.loader.entitys.ComicComment;
import com.u17.loader.entitys.ComicCommentRD;
import com.u17.loader.entitys.CommentItemRD;
import com.u17.loader.entitys.PrePayRefreshUserData;
import com.u17.loader.entitys.U17Map;
import com.u17.loader.entitys.comic.ComicRealtime;
import com.u17.loader.entitys.comic.ComicRealtimeChapter;
import com.u17.loader.entitys.comic.ComicRealtimeReturnData;
import com.u17.loader.entitys.comic.ComicStatic;
import com.u17.loader.entitys.comic.ComicStaticAuthor;
import com.u17.loader.entitys.comic.ComicStaticChapter;
import com.u17.loader.entitys.comic.ComicStaticReturnData;
import com.u17.loader.imageloader.ImageFetcher;
import com.u17.loader.imageloader.ImageRequest;
import com.u17.loader.services.FavouriteService;
import com.u17.models.UserEntity;
import com.u17.phone.read.core.ComicReadActivity;
import com.u17.phone.read.core.ResetBeanEvent;
import com.u17.utils.DateUtils;
import com.u17.utils.ImmersiveUtils;
import com.u17.utils.LogUtils;
import com.u17.utils.StatusBarUtils;
import com.u17.utils.TabReselectEvent;
import com.u17.utils.event.FavoriteReloadEvent;
import com.u17.utils.event.HandleFavoriteEvent;
import com.u17.utils.event.RefreshComicRealTimeEvent;
import com.u17.utils.event.RefreshComicRecordEvent;
import com.u17.utils.event.RefreshDownloadEvent;
import com.u17.utils.event.RefreshOnlyComicDetailEvent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.dplus.UMADplus;

import bitmapcache.BitmapMemoryCache;

import blur.BlurSize;
import blur.BlurTask;

import datacache.DataCache;

import dialogs.LoadingDialog;
import dialogs.RateAppDialog;

import download.ChapterTaskDao;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import scrolltarget.ScrollTargetProvider;
import scrolltarget.ScrollableFragment;
import scrolltarget.ScrollablePagerAdapter;

import tint.StatusBarTintManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import me.henrytao.smoothappbarlayout.BaseBehavior;
import me.henrytao.smoothappbarlayout.SmoothAppBarLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the presenter's view, as the pager's page listener and as the tab layout listener
 * through the a, b and c overrides. Fields such as fromSource, presenter, fragmentManager,
 * loginDialog, rateDialog, shareDialog, dismissOnLoad, dismissListener and comicOffShelf are used
 * here without being declared, so they are inherited.
 */
public class ComicDetailActivity extends OpenComicBaseActivity implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener, ComicDetailView {

    private static final String TAG = ComicDetailActivity.class.getCanonicalName();

    /**
     * Guards two static-data log lines; while it is false those lines never run.
     */
    private static final boolean DEBUG = false;
    /**
     * The start methods write EXTRA_COMIC_ID as a String made with String.valueOf, not as an int.
     */
    public static final String EXTRA_COMIC_ID = "comic_id";
    public static final String EXTRA_CACHE_PATH = "cache_path";
    public static final String EXTRA_MAX_SIZE = "max_size";
    public static final String EXTRA_GUESS_LIKE = "guess_like";
    public static final String EXTRA_IS_ORDER = "isOrder";
    public static final String EXTRA_IS_UNAVAILABLE = "isUnavailable";
    public static final String EXTRA_AUTHOR_USER_ID = "author_user_id";
    public static final String EXTRA_IS_UNAVAILABLE_COMIC = "isUnavailableComic";
    public static final String EXTRA_AUTHOR_NAME = "author_name";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_COMIC_DETAIL_INDEX = "comic_detail_index";
    /**
     * Message for the error page when static loading completes with no data.
     */
    private static final String ERROR_MESSAGE_TEXT = "无效漫画";
    /**
     * Page positions used by trackPage and by the tab analytics in a; initViewPager builds pages
     * only for positions 0 and 1.
     */
    private static final int TAB_COMMENTS = 2;
    private static final int TAB_CHAPTERS = 1;
    private static final int TAB_DETAIL = 0;
    /**
     * Matches a face code such as [f12], which is the letter f and one or more digits inside
     * square brackets; [f] and [fa] do not match.
     */
    public static final Pattern FACE_CODE_PATTERN = Pattern.compile("\\[f[0-9]+\\]");
    //viewpager
    private int currentPage;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TabPagerAdapter tabAdapter;
    /**
     * Pages for TabPagerAdapter in display order. getScrollTarget and the tab titles assume that
     * index 0 is the info fragment and index 1 the chapters fragment.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    //fragments
    private RemakeComicInfoFragment comicInfoFragment;
    private ComicDetailChaptersFragment chaptersFragment;
    private int tinyPadding;
    private int smallPadding;
    private int mediumPadding;
    private int largePadding;
    private int xLargePadding;
    private TextPaint textPaint;
    //loadingDialog
    private LoadingDialog.LoadingDialogCallback loadingDialogCallback;
    private PageStateLayout pageStateLayout;
    private SmartRefreshLayout refreshLayout;
    private CoordinatorLayout coordinatorLayout;
    private SmoothAppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private Toolbar toolbar;
    //toolbar
    private TextView topBarTitle;
    /**
     * initToolbar adds the status bar and toolbar heights to this value, and adjustCoverLayout
     * uses it as extra top margin for the cover. adjustCoverLayout then overwrites it with the
     * full header height, which initViewPager passes to both fragments.
     */
    private int headerHeight = 0;
    private int actionBarHeight;
    /**
     * Height of the cover area: the screen width divided by 1.7 and truncated, so a 1080 px wide
     * screen gives 635 px.
     */
    private int coverHeight;
    private int screenWidth, screenHeight;
    private boolean isFirstLoad = true;
    private boolean isRefreshing = false;
    //header views
    private U17DraweeView wideCoverImage;
    private RoundImageView coverBgImage;
    private U17DraweeView coverImage;
    private TextView nameText;
    private TextView authorText;
    private LinearLayout infoLayout;
    private LinearLayout tagContainer;
    private ImageView noticeOperationIcon;
    private RelativeLayout noticeLayout;
    private View noticeLine;
    /**
     * cachePath and maxSize come from the launching intent and go into each cover ImageRequest.
     */
    private String cachePath;
    /**
     * noticeExpanded records whether the notice content row is open. noticeShown makes
     * updateNoticeView open the row only the first time it is shown; after that, the user's last
     * choice is kept.
     */
    private boolean noticeExpanded = false;
    private boolean noticeShown = false;
    private TextView noticeText;
    private AD notice;
    //bottom bar
    private LinearLayout bottomLayout;
    private RelativeLayout orderLayout;
    private TextView orderText;
    private ImageView orderImage;
    /**
     * Time of the last reward tap, used by isDoubleClick; starting at 0 lets the first tap
     * through.
     */
    private long lastClickTime = 0;
    private RelativeLayout collectionLayout;
    private TextView collectionText;
    private ImageView collectionImage;
    private RelativeLayout readLayout;
    private TextView readButtonText;
    private RelativeLayout rewardLayout;
    private TextView rewardText;
    //top bar buttons
    private ImageView placeholderImage;
    private ImageView shareImage;
    private View shareBgView;
    private ImageView downloadImage;
    private View downloadBgView;
    /**
     * -1 when the intent carries no max size.
     */
    private int maxSize;
    //other
    private int comicDetailIndex;
    /**
     * Set when the user accepts the login prompt in onCollectionClick. The UserRefreshEvent
     * handler clears it and retries the favorite once a user exists and the comic is not yet a
     * favorite.
     */
    private boolean waitingForLogin;
    /**
     * checkChapterReadable and hasDownloadedChapter raise this to true when a chapter is
     * downloaded or bought, and nothing in this class resets it. An off-shelf comic therefore
     * stays usable after one readable chapter is found.
     */
    private boolean chapterAccessible;
    /**
     * Non-null only while the first-run guide overlay sits in rootLayout; onBackPressed dismisses
     * it before leaving the screen.
     */
    private ComicDetailGuideView guideView;
    private ImageFetcher imageFetcher;
    /**
     * Kept so onDestroy can cancel a task that is still running. Starting a new task replaces the
     * reference without cancelling the old one.
     */
    private DownloadStateTask localDownloadTask;
    private StaticChapterTask staticChapterTask;
    private ReadRecordTask readRecordTask;
    private LoadingDialog loadingDialog;
    private ViewGroup rootLayout;

    /**
     * Hosted fragments get the same presenter instance that the activity uses.
     */
    @Override
    public ComicDetailPresenter getFragmentPresenter() {
        return getDetailPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar is styled before super.onCreate and setContentView run.
        applyStatusBarStyle(true);
        // Clearing the bundle before super.onCreate means nothing saved in it, such as fragment
        // state, is restored. initViewPager builds new fragments on every creation.
        if (savedInstanceState != null) {
            savedInstanceState.clear();
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_comic_detail);
        rootLayout = (ViewGroup) findViewById(R.id.rootFrameLayout);
        // Appends this screen to the source trail. A missing from extra is concatenated as the
        // text null.
        fromSource = getIntent().getStringExtra("from") + ",comic_details";
        imageFetcher = ImageFetcher.getInstance();

        screenWidth = DateUtils.getScreenWidth(this);
        screenHeight = DateUtils.getScreenHeight(this);
        coverHeight = (int) (screenWidth / 1.7f);
        // 56 dp in pixels; initViewPager adds it to the bottom placeholder height.
        actionBarHeight = DateUtils.dp2px(AppEnv.getContext(), 56);
        ImmersiveUtils.init(this);
        // initViews must run first, because initErrorAndListeners uses tabLayout and
        // pageStateLayout, which initViews looks up.
        initViews();
        initErrorAndListeners();

        maxSize = getIntent().getIntExtra(EXTRA_MAX_SIZE, -1);
        cachePath = getIntent().getStringExtra(EXTRA_CACHE_PATH);
        comicDetailIndex = getIntent().getIntExtra(EXTRA_COMIC_DETAIL_INDEX, -1);
        tinyPadding = DateUtils.dp2px(AppEnv.getContext(), 2);
        smallPadding = DateUtils.dp2px(AppEnv.getContext(), 8);
        mediumPadding = DateUtils.dp2px(AppEnv.getContext(), 12);
        largePadding = DateUtils.dp2px(AppEnv.getContext(), 40);
        xLargePadding = DateUtils.dp2px(AppEnv.getContext(), 18);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#8a000000"));
        textPaint.linkColor = Color.parseColor("#8a000000");
        textPaint.density = getResources().getDisplayMetrics().density;
        textPaint.setTextSize(DateUtils.dp2px(AppEnv.getContext(), 14));
        // Registers the @Subscribe handlers below; onDestroy unregisters before doing anything
        // else.
        EventBus.getDefault().register(this);

        // Posting to the main handler defers the preload until after onCreate returns instead of
        // running it inline.
        U17App.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                ComicDetailPreloader.preload();
            }
        });
    }

    /**
     * Does nothing below KitKat. From Lollipop the status bar takes the app color and content is
     * laid out under it. On KitKat, which lacks a status bar color setter, the bar is made
     * translucent and StatusBarTintManager paints the color behind it.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void applyStatusBarStyle(boolean darkFont) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(getResources().getColor(R.color.colorStatusBar));
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } else {
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                StatusBarTintManager tintManager = new StatusBarTintManager(this);
                tintManager.setTintEnabled(true);
                // 设置一个颜色给系统栏
                tintManager.setTintColor(getResources().getColor(R.color.colorStatusBar));
            }
        }
    }

    /**
     * Supplies this activity as the presenter's view; getDetailPresenter casts the inherited
     * presenter field back to this type.
     */
    @Override
    public BasePresenter createPresenter() {
        return new ComicDetailPresenterImpl(this);
    }

    public ComicDetailPresenterImpl getDetailPresenter() {
        return (ComicDetailPresenterImpl) presenter;
    }

    public ComicDetailChaptersFragment getChaptersFragment() {
        return chaptersFragment;
    }

    public RemakeComicInfoFragment getComicInfoFragment() {
        return comicInfoFragment;
    }

    /**
     * Order matters here: initCoordinatorAndTabs finds the toolbar and tab layout and fixes
     * headerHeight, and initViewPager reads all of them.
     */
    private void initViews() {
        pageStateLayout = (PageStateLayout) findViewById(R.id.comic_detail_pageStateLayout);
        initRefreshLayout();
        initCoordinatorAndTabs();
        initViewPager();
    }

    private void initRefreshLayout() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.comic_detail_smartRefreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The flag drops repeat pulls while a load is pending. It is reset only in the
                // load callbacks' refreshLayout.isRefreshing() branches.
                if (!isRefreshing) {
                    isRefreshing = true;
                    // Clearing the shared request cache keeps the reload from reusing earlier
                    // cached responses.
                    U17App.getInstance().getRequestCache().clear();
                    getDetailPresenter().loadData(false, false, false, false);
                }
            }
        });
    }

    private void initErrorAndListeners() {
        tabLayout.a(this);
        pageStateLayout.setErrorOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the three error states react, so taps on a loading or content page are
                // ignored. When offline, a no-network dialog is shown and nothing reloads. When
                // online, the presenter's load state is reset and the loading page is shown before
                // the reload.
                if (pageStateLayout.getCurPageState() == PageStateLayout.STATE_ERROR_MESSAGE || pageStateLayout.getCurPageState() == PageStateLayout.STATE_ERROR || pageStateLayout.getCurPageState() == PageStateLayout.STATE_NETWORK_ERROR) {
                    if (!DateUtils.isNetworkAvailable(ComicDetailActivity.this)) {
                        NoNetworkDialog networkDialog = new NoNetworkDialog(ComicDetailActivity.this);
                        networkDialog.show();
                    } else {
                        getDetailPresenter().resetLoadState();
                        pageStateLayout.showLoading();
                        getDetailPresenter().loadData(false, false, false, false);
                    }
                }
            }
        });
        loadingDialogCallback = new LoadingDialog.LoadingDialogCallback() {
            @Override
            public void onRetry() {
                getDetailPresenter().loadData(false, true, false, false);
            }

            @Override
            public void onCancel() {
            }

        };
    }

    /**
     * tabLayout is looked up before initAppBar and adjustCoverLayout, both of which read its size
     * or layout params.
     */
    private void initCoordinatorAndTabs() {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.id_coordinator);
        tabLayout = (TabLayout) findViewById(R.id.main_tab);
        initAppBar();
        initBottomBar();
        initOrderBar();
        adjustCoverLayout();
    }

    private void initAppBar() {
        appBarLayout = (SmoothAppBarLayout) findViewById(R.id.id_comic_detail_parent_layout);
        // The offset is 0 when the bar is fully expanded and negative while it collapses, and
        // progress = -offset / (bar height - toolbar height - tab height). With an 800 px bar, a
        // 200 px toolbar and 100 px tabs, an offset of -250 gives 250 / 500 = 0.5. A distance of
        // zero yields 0 rather than a division by zero.
        appBarLayout.a(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                float scrollProgress;
                if (toolbar != null && tabLayout != null) {
                    int scrollDistance = appBarLayout.getHeight() - toolbar.getHeight() - tabLayout.getHeight();
                    float scrollOffset = -offset;
                    if (scrollDistance != 0) {
                        scrollProgress = scrollOffset / scrollDistance;
                    } else {
                        scrollProgress = 0f;
                    }
                    setToolbarAlpha(scrollProgress);
                }
            }
        });
        // Tells the smooth app bar which list drives it: page 0 returns the info recycler view and
        // page 1 the chapter recycler view. Any other page, a missing fragment or a fragment
        // without a view returns null.
        appBarLayout.setScrollTargetCallback(new ScrollTargetProvider() {
            @Override
            public View getScrollTarget(View coordinator) {
                if (viewPager != null && tabAdapter != null) {
                    int currentItem = viewPager.getCurrentItem();
                    Fragment fragment = tabAdapter.getItem(currentItem);
                    if (fragment != null) {
                        View fragmentCView = fragment.getView();
                        if (fragmentCView != null) {
                            if (currentItem == 0) {
                                return fragmentCView.findViewById(R.id.comic_detail_comic_info_rv);
                            } else if (currentItem == 1) {
                                return fragmentCView.findViewById(R.id.comic_detail_chapters_rv);
                            }
                        }
                    }
                }
                return null;
            }
        });
        // The cast assumes that the app bar's coordinator layout params hold a BaseBehavior; any
        // other behavior in the layout throws ClassCastException here.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        BaseBehavior baseBehavior = (BaseBehavior) layoutParams.b();
        baseBehavior.c(R.id.comic_detail_comic_info_rv);
        baseBehavior.e(coordinatorLayout, appBarLayout);
        // Sets up the toolbar, whose height adjustCoverLayout and initViewPager read later.
        initCollapsingToolbar();
    }

    private void initBottomBar() {
        bottomLayout = (LinearLayout) findViewById(R.id.comic_detail_bottom_layout);
        collectionLayout = (RelativeLayout) findViewById(R.id.comic_detail_bottom_layout_collection);
        collectionImage = (ImageView) findViewById(R.id.comic_detail_bottom_collection_image);
        collectionText = (TextView) findViewById(R.id.comic_detail_bottom_collection_text);
        readLayout = (RelativeLayout) findViewById(R.id.comic_detail_bottom_layout_read);
        readButtonText = (TextView) findViewById(R.id.comic_detail_bottom_read_text);
        rewardLayout = (RelativeLayout) findViewById(R.id.comic_detail_bottom_layout_reward);
        rewardText = (TextView) findViewById(R.id.comic_detail_bottom_reward_text);
    }

    private void initOrderBar() {
        orderLayout = (RelativeLayout) findViewById(R.id.comic_detail_bottom_order_layout);
        orderText = (TextView) findViewById(R.id.comic_detail_bottom_order_text);
        orderImage = (ImageView) findViewById(R.id.comic_detail_bottom_order_image);
    }

    /**
     * setAdapter(null) clears any earlier adapter before the fragments are created.
     */
    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.comic_detail_view_pager);
        viewPager.setAdapter(null);
        // tabLayoutHeight is the screen height minus the toolbar and tab heights. With a 1920 px
        // screen, a 240 px toolbar and 120 px tabs it is 1560, and adding a 168 px action bar
        // gives a 1728 px bottom placeholder.
        int tabLayoutHeight = screenHeight - toolbar.getLayoutParams().height - tabLayout.getLayoutParams().height;
        int bottomPlaceholderHeight = actionBarHeight + tabLayoutHeight;
        Bundle infoFragmentBundle = new Bundle();
        // headerHeight already holds the full value from adjustCoverLayout, which ran inside
        // initCoordinatorAndTabs.
        infoFragmentBundle.putInt("base_height", headerHeight);
        infoFragmentBundle.putInt("bottom_placeholder_height", bottomPlaceholderHeight);
        // Only the info fragment receives the comic id; the chapters fragment gets only the two
        // heights.
        infoFragmentBundle.putInt("comic_id", getDetailPresenter().getComicId());
        comicInfoFragment = (RemakeComicInfoFragment) Fragment.instantiate(this, RemakeComicInfoFragment.class.getName(), infoFragmentBundle);
        Bundle chapterFragmentBundle = new Bundle();
        chapterFragmentBundle.putInt("base_height", headerHeight);
        chapterFragmentBundle.putInt("bottom_placeholder_height", bottomPlaceholderHeight);
        chaptersFragment = (ComicDetailChaptersFragment) Fragment.instantiate(this, ComicDetailChaptersFragment.class.getName(), chapterFragmentBundle);
        fragments.add(comicInfoFragment);
        fragments.add(chaptersFragment);
        tabAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(tabAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // A limit of 2 covers both pages, so neither fragment is torn down while the other page is
        // shown, and getScrollTarget can reach either view.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Records the page and sets the analytics page name, then sends an event named by page plus
     * order status; for example, page 1 of a regular comic sends comic_catalog_click_v332_normal.
     * When tabLayout is null, only currentPage is updated.
     */
    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        if (tabLayout != null) {
            String umengPageName = null;
            switch (position) {
                case 0:
                    umengPageName = "comic_detail_click_v332_";
                    break;
                case 1:
                    umengPageName = "comic_catalog_click_v332_";
                    break;
                case 2:
                    umengPageName = "comic_comment_click_v332_";
                    break;
                default:
                    break;
            }
            trackPage(position);
            if (!TextUtils.isEmpty(umengPageName)) {
                MobclickAgent.onEvent(U17App.getInstance(), umengPageName + getOrderStatus());
            }
        }
    }

    /**
     * Only the info and chapter pages set a page name; other positions leave the previous name in
     * place.
     */
    private void trackPage(int position) {
        switch (position) {
            case TAB_DETAIL:
                Statistics.setPageName(RemakeComicInfoFragment.class.getSimpleName());
                break;
            case TAB_CHAPTERS:
                Statistics.setPageName(ComicDetailChaptersFragment.class.getSimpleName());
                break;
            default:
                break;
        }
    }

    /**
     * Reports the page name for currentPage, the last selected page.
     */
    @Override
    protected void trackCurrentPage() {
        trackPage(currentPage);
    }

    /**
     * Suffix for the page analytics: order for order comics and normal for all others.
     */
    private String getOrderStatus() {
        return getDetailPresenter().isOrderComic() ? "order" : "normal";
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void b(TabLayout.Tab tab) {

    }

    /**
     * Posts a TabReselectEvent built from tab.d() for any EventBus subscriber; nothing else is
     * done here.
     */
    @Override
    public void c(TabLayout.Tab tab) {
        EventBus.getDefault().post(new TabReselectEvent(tab.d()));
    }

    /**
     * Sends one analytics event whose click type matches the TAB_ constant equal to tab.d(). A
     * null tab or any other value sends nothing.
     */
    @Override
    public void a(TabLayout.Tab tab) {
        if (tab != null) {
            int position = tab.d();
            HashMap<String, Object> map = null;
            switch (position) {
                case TAB_DETAIL:
                    map = new HashMap<>();
                    map.put(Statistics.KEY_CLICK_TYPE, Statistics.CLICK_TAB_DETAIL);
                    UMADplus.track(AppEnv.getContext(), Statistics.EVENT_COMIC_DETAIL, map);
                    break;
                case TAB_CHAPTERS:
                    map = new HashMap<>();
                    map.put(Statistics.KEY_CLICK_TYPE, Statistics.CLICK_TAB_CHAPTERS);
                    UMADplus.track(AppEnv.getContext(), Statistics.EVENT_COMIC_DETAIL, map);
                    break;
                case TAB_COMMENTS:
                    map = new HashMap<>();
                    map.put(Statistics.KEY_CLICK_TYPE, Statistics.CLICK_TAB_COMMENTS);
                    UMADplus.track(AppEnv.getContext(), Statistics.EVENT_COMIC_DETAIL, map);
                    break;
                default:
                    break;
            }

        }
    }

    private void initCollapsingToolbar() {
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.id_collapsinglayout);
        initToolbarAndCover();
    }

    private void initToolbarAndCover() {
        initToolbar();
        initHeaderViews();
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.id_comic_detail_toolbar);
        // Moves the toolbar to the end of its parent's child order so it is drawn above the header
        // views.
        toolbar.getParent().bringChildToFront(toolbar);
        int defaultColor = ContextCompat.getColor(this, R.color.colorPrimary);
        // Giving the toolbar its own ColorDrawable lets setToolbarAlpha fade the background
        // through getBackground().setAlpha.
        ColorDrawable drawable = new ColorDrawable(defaultColor);
        toolbar.setBackgroundDrawable(drawable);
        ImmersiveUtils.setStatusBarDarkMode(this, false);
        topBarTitle = (TextView) toolbar.findViewById(R.id.comic_detail_top_bar_title);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, content is drawn under the status bar. The toolbar is therefore
            // padded down and made taller by the status bar height, and headerHeight includes that
            // height.
            toolbar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
            ((CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams()).height += StatusBarUtils.getStatusBarHeight(this);
            headerHeight += StatusBarUtils.getStatusBarHeight(this);
        }
        // headerHeight now holds the status bar height plus the toolbar's minimum height;
        // adjustCoverLayout adds this to the cover's top margin.
        headerHeight += ViewCompat.getMinimumHeight(toolbar);
        setupToolbar(toolbar, "", R.mipmap.comic_detail_toolbar_back);
        ActionBar actionBar = b();
        // The share and download buttons are wired only when the support action bar exists.
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            shareImage = (ImageView) findViewById(R.id.comic_detail_share);
            shareBgView = findViewById(R.id.comic_detail_share_bg_view);
            shareImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sharing needs an available comic with static data, and isComicUnavailable
                    // shows its own toast when it returns true. An off-shelf comic only gets a
                    // toast. Only a successful share calls onShareFinished; failure and cancel are
                    // ignored.
                    if (!isComicUnavailable() && getStaticReturnData() != null && getStaticReturnData().getComicStatic() != null) {
                        if (getDetailPresenter().isOffShelf()) {
                            showToast("该漫画已下架!");
                        } else {
                            final ComicStatic comicStatic = getStaticReturnData().getComicStatic();
                            // The share link is built from the comic id, and the name, cover and
                            // both descriptions fill the dialog.
                            shareDialog = ShareDialogHelper.showShareDialog(ComicDetailActivity.this, comicStatic.getName(), comicStatic.getCover(), comicStatic.getShort_description(), comicStatic.getDescription(), AppPaths.getShareUrl("" + comicStatic.getComicId()), new ShareActions.Callback() {
                                @Override
                                public void onShareSuccess(String comicId) {
                                    onShareFinished();
                                }

                                @Override
                                public void onShareFailed(String comicId) {

                                }

                                @Override
                                public void onShareCancelled(String comicId) {

                                }
                            });
                            MobclickAgent.onEvent(ComicDetailActivity.this, "comic_detail_share_V3");
                            HashMap<String, Object> map = new HashMap<>();
                            map.put(Statistics.KEY_CLICK_TYPE, Statistics.CLICK_SHARE);
                            UMADplus.track(AppEnv.getContext(), Statistics.EVENT_COMIC_DETAIL, map);
                        }
                    }
                }
            });
            downloadImage = (ImageView) findViewById(R.id.comic_detail_download);
            downloadBgView = findViewById(R.id.comic_detail_download_bg_view);
            downloadImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens chapter selection with the comic id, the source, the name and the
                    // chapter the presenter reports as read. Without static data the tap does
                    // nothing.
                    if (!isComicUnavailable()) {
                        final ComicStaticReturnData data = getStaticReturnData();
                        ComicStatic comicStatic = data == null ? null : data.getComicStatic();
                        if (comicStatic != null) {
                            SelectChapterActivity.start(ComicDetailActivity.this, getDetailPresenter().getComicId(), fromSource, comicStatic.getName(), getDetailPresenter().getReadChapterId(ComicDetailActivity.this));
                            MobclickAgent.onEvent(ComicDetailActivity.this, "comic_detail_download_V3");
                            HashMap<String, Object> map = new HashMap<>();
                            map.put(Statistics.KEY_CLICK_TYPE, Statistics.CLICK_DOWNLOAD);
                            UMADplus.track(AppEnv.getContext(), Statistics.EVENT_COMIC_DETAIL, map);
                        }
                    }
                }
            });
        }
    }

    /**
     * The cover background and the wide cover both take coverHeight, so either header style fills
     * the same space.
     */
    private void initHeaderViews() {
        coverBgImage = (RoundImageView) findViewById(R.id.id_comic_detail_info_cover_bg);
        coverImage = (U17DraweeView) findViewById(R.id.id_comic_detail_info_cover);
        wideCoverImage = (U17DraweeView) findViewById(R.id.id_comic_detail_info_wide_cover);
        coverBgImage.getLayoutParams().height = coverHeight;
        wideCoverImage.getLayoutParams().height = coverHeight;
        nameText = (TextView) findViewById(R.id.id_comic_detail_top_name);
        authorText = (TextView) findViewById(R.id.id_comic_detail_top_author);
        tagContainer = (LinearLayout) findViewById(R.id.id_comic_detail_top_tag_container);
        noticeOperationIcon = (ImageView) findViewById(R.id.id_comic_detail_top_notice_operation);
        noticeLayout = (RelativeLayout) findViewById(R.id.id_comic_detail_notice_layout);
        noticeText = (TextView) noticeLayout.findViewById(R.id.id_comic_detail_notice_left_content);
        noticeLine = findViewById(R.id.id_comic_detail_notice_line);
    }

    /**
     * Opens the notice: the icon switches to the close image, and the divider and content row are
     * shown.
     */
    private void showNotice() {
        if (noticeOperationIcon.getVisibility() != View.VISIBLE) {
            noticeOperationIcon.setVisibility(View.VISIBLE);
        }
        noticeOperationIcon.setImageResource(R.mipmap.icon_comic_detail_notice_close);
        noticeLine.setVisibility(View.VISIBLE);
        noticeLayout.setVisibility(View.VISIBLE);
        noticeExpanded = true;
    }

    /**
     * Shows the toggle icon with the open image and hides only the content row; the divider keeps
     * its current visibility.
     */
    private void collapseNotice() {
        noticeOperationIcon.setVisibility(View.VISIBLE);
        noticeOperationIcon.setImageResource(R.mipmap.icon_comic_detail_notice_open);
        noticeLayout.setVisibility(View.GONE);
        noticeExpanded = false;
    }

    /**
     * Hides the notice row, divider and icon together. updateNoticeView uses it when a VIP user
     * has no avg tips card.
     */
    private void hideNotice() {
        noticeLayout.setVisibility(View.GONE);
        noticeLine.setVisibility(View.GONE);
        noticeOperationIcon.setVisibility(View.GONE);
        noticeExpanded = false;
    }

    /**
     * Does nothing without a login token. A dialog that is already showing is reused; otherwise a
     * new one is created whose retry calls this method again. The dialog then shows its loading
     * state while fresh account data is requested.
     */
    public void refreshUserData() {
        if (!TextUtils.isEmpty(UserManager.getToken())) {
            if (loginDialog == null || !loginDialog.isShowing()) {
                loginDialog = new LoadingDialog(this);
                loginDialog.setCallback(new LoadingDialog.LoadingDialogCallback() {
                    @Override
                    public void onRetry() {
                        refreshUserData();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                loginDialog.show();
            }
            loginDialog.showLoading("刷新用户信息中,请稍后……");
            LoaderFactory.create(this, AppPaths.getRefreshUserUrl(this), PrePayRefreshUserData.class).load(new GsonLoader.Callback<PrePayRefreshUserData>() {

                @Override
                public void onSuccess(PrePayRefreshUserData data) {
                    // The dialog is switched to success first, before the realtime checks below.
                    if (loginDialog != null && loginDialog.isShowing()) {
                        loginDialog.showSuccess("");
                    }
                    // Without avg info in the realtime data, the flow stops with a failure toast,
                    // because the pay bundle needs the avg game id.
                    if (getRealtimeReturnData() == null || getRealtimeReturnData().getAvg() == null) {
                        showToast("刷新用户信息失败，请重试……");
                    } else if (data != null) {
                        // Copies the refreshed account fields into the stored user, saves it, and
                        // opens the pay screen for result 4098 with ui_tag 8. Any exception,
                        // including one from a null stored user, is caught and logged only in
                        // debug builds.
                        try {
                            UserEntity user = UserManager.getUser();
                            user.setSignType(data.getSign_type());
                            user.setCoin(data.getCoin());
                            user.setGroupUser(data.getGroup_user());
                            user.setTicket(data.getTicket());
                            user.setVipStatus(data.getVip_status());
                            user.setVip_level(data.getVip_level());
                            user.setVipEndTime(data.getVip_end_time());
                            user.setReadingTicket(data.getReadingTicket());
                            UserManager.saveUser(user);
                            Bundle bundle = new Bundle();
                            bundle.putInt("ui_tag", 8);
                            // The comic id, name and source are added only when static data is
                            // present; the avg id is added in either case.
                            if (getStaticReturnData() != null && getStaticReturnData().getComicStatic() != null) {
                                bundle.putInt("open_vip_comic_id_tag", getStaticReturnData().getComicStatic().getComicId());
                                bundle.putString("open_vip_comic_name_tag", getStaticReturnData().getComicStatic().getName());
                                bundle.putString("from", fromSource);
                            }
                            bundle.putInt("pay_avg_id", getRealtimeReturnData().getAvg().getAvgGameId());
                            BasePayActivity.startForResult(ComicDetailActivity.this, 4098, bundle);
                        } catch (Exception e) {
                            if (LogUtils.DEBUG) {
                                LogUtils.logInfo("autoLogin()", e.toString());
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int stateCode, String message) {
                    if (loginDialog != null && loginDialog.isShowing()) {
                        loginDialog.showFailed("刷新用户信息失败，请重试……");
                    }
                }
            }, this);
        }
    }

    /**
     * Sizes the cover and fixes the app bar's collapse range. It runs after initAppBar, so the
     * toolbar, tabs and collapsing toolbar have already been found.
     */
    private void adjustCoverLayout() {
        RelativeLayout.LayoutParams coverParams = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
        int toolbarMinHeight = DateUtils.dp2px(AppEnv.getContext(), 103);
        int coverMaxHeight = DateUtils.dp2px(AppEnv.getContext(), 136);
        // headerHeight still holds the status bar plus toolbar height from initToolbar, so the
        // cover starts below the toolbar.
        coverParams.topMargin += headerHeight;
        // Space left for the cover: the cover area height minus the top margin minus 16 dp of
        // bottom spacing.
        int coverSuitableHeight = coverHeight - coverParams.topMargin - (DateUtils.dp2px(AppEnv.getContext(), 16));
        // When that space is below 136 dp, the cover shrinks to fit and keeps its 103:136
        // width-to-height ratio. A 300 px space gives a height of 300 and a width of 300 / 136 *
        // 103 = 227.
        if (coverMaxHeight > coverSuitableHeight) {
            coverParams.height = coverSuitableHeight;
            coverParams.width = (int) (coverSuitableHeight / 136f * 103);
        }
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
        int otherViewsHeight = DateUtils.dp2px(AppEnv.getContext(), 78);
        // headerHeight is replaced by the cover area plus 78 dp plus the tab height, which is the
        // value fragments receive as base_height.
        headerHeight = coverHeight + otherViewsHeight;
        AppBarLayout.LayoutParams tabParams = (AppBarLayout.LayoutParams) tabLayout.getLayoutParams();
        headerHeight += tabParams.height;
        // The bar stops collapsing at toolbar plus tabs and can scroll the rest of the header.
        // With a 635 px cover area, 234 px for 78 dp, 120 px tabs and a 240 px toolbar, the header
        // is 989 px and the maximum offset is 989 - 240 - 120 = 629.
        appBarLayout.setMinimumHeight(toolbar.getLayoutParams().height + tabParams.height);
        appBarLayout.setMaxScrollOffset(headerHeight - toolbar.getLayoutParams().height - tabParams.height);
    }

    /**
     * Both this method and enableAppBarScroll fetch the BaseBehavior from the app bar's layout
     * params and call b with false or true.
     */
    public void disableAppBarScroll() {
        CoordinatorLayout.LayoutParams layoutParams = ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams());
        BaseBehavior baseBehavior = (BaseBehavior) layoutParams.b();
        baseBehavior.b(false);
    }

    public void enableAppBarScroll() {
        CoordinatorLayout.LayoutParams layoutParams = ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams());
        BaseBehavior baseBehavior = (BaseBehavior) layoutParams.b();
        baseBehavior.b(true);
    }

    /**
     * This getter and the ones below return 0 when the app bar is absent.
     */
    public int getCurrentOffset() {
        if (appBarLayout != null) {
            return appBarLayout.getCurrentOffset();
        }
        return 0;
    }

    public void setAppBarOffset(int offset) {
        if (appBarLayout != null) {
            appBarLayout.b(offset);
        }
    }

    /**
     * The collapsible distance (bar height minus toolbar and tabs) less the app bar's current
     * offset: 500 px collapsible with an offset of 150 gives 350.
     */
    public int getScrollRange() {
        if (appBarLayout != null) {
            return appBarLayout.getHeight() - toolbar.getHeight() - tabLayout.getHeight() - appBarLayout.getCurrentOffset();
        }
        return 0;
    }

    public int getActionBarHeight() {
        return actionBarHeight;
    }

    public int getMinHeight() {
        if (appBarLayout != null) {
            return ViewCompat.getMinimumHeight(appBarLayout);
        }
        return 0;
    }

    public int getMaxScrollOffset() {
        if (appBarLayout != null) {
            return appBarLayout.getMaxScrollOffset();
        }
        return 0;
    }

    /**
     * Counts a tap as a double click when it comes within 800 ms of the previous call. Every call
     * stores its own time, so for taps 500 ms apart only the first passes. The first call ever
     * compares against 0 and passes.
     */
    private boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        long duration = currentTime - lastClickTime;
        lastClickTime = currentTime;
        long minimumDuration = 800;
        return duration <= minimumDuration;
    }

    /**
     * Rebuilds the tag row from the comic's tag list, clearing earlier tags first so that
     * rebinding does not duplicate them. Each tag gets 4 dp of side padding and a 12 dp gap to its
     * right, except the last.
     */
    private void addTagViews(final ComicStatic comicStatic, LinearLayout tagContainer) {
        if (tagContainer.getChildCount() != 0) {
            tagContainer.removeAllViews();
        }
        List<ClassifyEditGridMenuItem> tags = comicStatic.getClassifyEditGridMenuItemList();
        int tagGapWidth = DateUtils.dp2px(U17App.getInstance(), 12f);
        int pH = DateUtils.dp2px(U17App.getInstance(), 2f);
        int textColor = getResources().getColor(R.color.comic_detail_top_text_blue);
        int tagCount = tags.size();
        for (int i = 0; i < tagCount; i++) {
            final TextView tag = new TextView(this);
            tag.setText("" + (tags.get(i).getName()));
            tag.setTextColor(textColor);
            tag.setBackgroundResource(R.drawable.shape_comic_category_f68b60);
            tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tag.setPadding(pH * 2, 0, pH * 2, 0);
            // The view tag stores the list index that the click handler reads back.
            tag.setTag(i);
            LinearLayout.LayoutParams tagLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i != tagCount - 1) {
                tagLP.rightMargin = tagGapWidth;
            }
            tag.setLayoutParams(tagLP);
            tagContainer.addView(tag);
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On click the list is re-read from comicStatic and the index is
                    // bounds-checked, so a list that changed since binding cannot throw. A valid
                    // tap opens the category screen with that item.
                    int index = (Integer) tag.getTag();
                    List<ClassifyEditGridMenuItem> tags = comicStatic.getClassifyEditGridMenuItemList();
                    if (tags != null && index >= 0 && index < tags.size()) {
                        Bundle b = new Bundle();
                        ClassifyEditGridMenuItem item = tags.get(index);
                        b.putParcelable("default_classifyEdit_item", item);
                        ClassifyActivity.startWithItem(ComicDetailActivity.this, b);
                        HashMap<String, Object> map = new HashMap<>();
                        map.put(Statistics.KEY_CLICK_TYPE, Statistics.CLICK_TAG);
                        map.put(Statistics.KEY_TAG_NAME, item.getName());
                        UMADplus.track(AppEnv.getContext(), Statistics.EVENT_COMIC_DETAIL, map);
                    }
                }
            });
        }
    }

    /**
     * Loads the cover bitmap, passes it to BlurTask, stores the blurred result in the shared
     * memory cache and shows it center-cropped. Load start and load errors are ignored.
     */
    private void loadBlurredCover(final RoundImageView imageView, String url) {
        ImageFetcher.ImageLoadListener listener = new ImageFetcher.ImageLoadListener() {
            @Override
            public void onLoaded(final String url, BitmapDrawable b, ImageView iv, int cacheIn, boolean needSaveToDb) {
                if (b != null) {
                    Bitmap bitmap = b.getBitmap();
                    if (bitmap != null) {
                        BlurSize size = new BlurSize(bitmap.getWidth(), bitmap.getHeight());
                        new BlurTask(ComicDetailActivity.this, size, bitmap, new BlurTask.Callback() {
                            @Override
                            public void onBlurred(Bitmap result) {
                                // The blur finishes later, so a finishing activity skips both the
                                // cache write and the image update.
                                if (!isFinishing()) {
                                    if (imageFetcher != null) {
                                        // The key is the hash of URL + screen width + blur.
                                        // fillStaticViews builds the same key to find this entry,
                                        // so the two must stay in step.
                                        String blurKey = BitmapMemoryCache.hashKey(url + DateUtils.getScreenWidth(ComicDetailActivity.this) + "blur");
                                        imageFetcher.ensureMemoryCache();
                                        BitmapMemoryCache.cache.put(blurKey, new BitmapDrawable(result));
                                    }
                                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    imageView.setImageBitmap(result);
                                }
                            }
                        }).start();
                    }
                }
            }

            @Override
            public void onLoadStart(ImageView iv) {
            }

            @Override
            public void onLoadError(int errorCode, String url) {
            }

        };
        imageFetcher.loadImage(url, imageView, listener, R.mipmap.main_recycler_image_default, DateUtils.getScreenWidth(this));
    }

    /**
     * Maps progress from 0 to 1 onto alpha from 0 to 255 for the toolbar background and the
     * title's white text. Progress 0.5 gives alpha 127, hex 7f and text color #7fffffff; progress
     * 0.03 gives 7, padded to 07, and #07ffffff.
     */
    public int setToolbarAlpha(float scrollProgress) {
        int alpha = (int) (255f * scrollProgress);
        toolbar.getBackground().setAlpha(alpha);
        //title
        String alphaHex = Integer.toHexString(alpha);
        if (!TextUtils.isEmpty(alphaHex)) {
            if (alphaHex.length() < 2) {
                alphaHex = "0" + alphaHex;
            }
        }
        int textColor = Color.parseColor("#" + alphaHex + "ffffff");
        topBarTitle.setTextColor(textColor);
        return alpha;
    }

    /**
     * Off-shelf comics that are not favorites only get a toast; an off-shelf comic that is already
     * a favorite goes on to the toggle below. Without static data nothing happens.
     */
    public void onCollectionClick() {
        if (getDetailPresenter().isOffShelf() && !getDetailPresenter().isFavorite(getApplicationContext())) {
            onComicOffShelf();
        } else {
            if (getDetailPresenter().getStaticData() != null && getDetailPresenter().getStaticData().getComicStatic() != null) {
                // Guest path: with guest favorites enabled and nobody logged in, a local favorite
                // of type 3 is handled locally and the method returns. Other types fall through to
                // the login prompt.
                if (AppEnv.isGuestFavoriteEnabled() && UserManager.getUser() == null) {
                    IFavoriteListItem favoriteListItem = getDetailPresenter().getFavoriteItem((Context) this);
                    if (favoriteListItem != null && favoriteListItem.getDaoInfo() != null) {
                        int type = ((DbFavoriteListItem) favoriteListItem.getDaoInfo()).getType();
                        if (type != 2) {
                            type = ((DbFavoriteListItem) favoriteListItem.getDaoInfo()).getType();
                            if (type == 3) {
                                getDetailPresenter().handleLocalFavorite(this, favoriteListItem);
                                return;
                            }
                        }
                    }
                }
                //用户未登录提示
                if (UserManager.getUser() == null) {
                    final ConfirmDialog confirmDialog = new ConfirmDialog(this, getResources().getString(R.string.collection_tips), "登录", "取消", "");
                    confirmDialog.setOnButtonClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is compared with the view id R.id.tvEnter. Only that button
                            // sets waitingForLogin and starts login for request 293, so the
                            // UserRefreshEvent handler can retry the favorite afterwards.
                            if (R.id.tvEnter == which) {
                                waitingForLogin = true;
                                Intent intent = new Intent(AppEnv.getLoginAction(4));
                                startActivityForResult(intent, 293);
                                HashMap<String, Object> map = new HashMap<>();
                                map.put(Statistics.KEY_LOGIN_FROM, Statistics.LOGIN_FROM_COLLECTION);
                                UMADplus.track(AppEnv.getContext(), Statistics.EVENT_LOGIN, map);
                            }
                        }
                    });
                    confirmDialog.show();
                } else if (!FavoriteService.getInstance().isSyncing) {
                    getDetailPresenter().toggleFavorite(this);
                    // While the rate dialog may show, each toggle that leaves the comic a favorite
                    // adds one to the app-wide collectCount. From a count of 2 on, the dialog is
                    // shown, reusing one that is already showing.
                    if (RateAppDialog.shouldShow() && getDetailPresenter().isFavorite(this)) {
                        U17App.collectCount++;
                        if (U17App.collectCount >= 2) {
                            if (rateDialog == null || !rateDialog.isShowing()) {
                                rateDialog = new RateAppDialog(this);
                            }
                            rateDialog.show();
                        }
                    }
                }
            }
        }
    }

    /**
     * Reuses a fragment found by tag, except a ShowReplyFragment, which is rebuilt from the bundle
     * every time. commitAllowingStateLoss lets this run after state has been saved, and
     * executePendingTransactions makes the replace take effect before the fragment is returned.
     */
    @Override
    public Fragment showFragment(Context context, int holderId, String tag, Bundle bundle) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null || fragment instanceof ShowReplyFragment) {
            fragment = Fragment.instantiate(context, tag, bundle);
        }

        transaction.replace(holderId, fragment, tag);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
        return fragment;
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no event handler reaches a destroyed activity.
        // Running tasks are then cancelled, and a cancelled AsyncTask skips onPostExecute.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (localDownloadTask != null && localDownloadTask.getStatus() == AsyncTask.Status.RUNNING) {
            localDownloadTask.cancel(true);
        }
        if (staticChapterTask != null && staticChapterTask.getStatus() == AsyncTask.Status.RUNNING) {
            staticChapterTask.cancel(true);
        }
        if (readRecordTask != null && readRecordTask.getStatus() == AsyncTask.Status.RUNNING) {
            readRecordTask.cancel(true);
        }
        StatusBarUtils.release(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For every request code, the presenter sees the result first and then the share handler.
        getDetailPresenter().onActivityResult(this, requestCode, resultCode, data);
        ShareResultHandler.getInstance(this).onActivityResult(requestCode, resultCode, data, this);
    }

    /**
     * The launch is refused with a no-network dialog only when offline and the comic is not fully
     * downloaded. A non-Activity context gets a toast and no launch; results come back with
     * request code 0.
     */
    public static void start(Context context, int comicId, String cachePath, int maxSize, String fromSource, int guessFlag) {
        if (!DateUtils.isNetworkAvailable(context) && !isComicDownloaded(comicId)) {
            NoNetworkDialog dialog = new NoNetworkDialog(context);
            dialog.show();
        } else {
            Intent intent = new Intent(context, ComicDetailActivity.class);
            intent.putExtra(EXTRA_COMIC_ID, String.valueOf(comicId));
            intent.putExtra(EXTRA_CACHE_PATH, cachePath);
            intent.putExtra(EXTRA_MAX_SIZE, maxSize);
            intent.putExtra("from", fromSource);
            intent.putExtra(EXTRA_GUESS_LIKE, guessFlag);
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.startActivityForResult(intent, 0);
            } else {
                Toast.makeText(context, "请使用getActivity", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same as the overload above, without the guess_like extra.
     */
    public static void start(Context context, int comicId, String cachePath, int maxSize, String fromSource) {
        if (!DateUtils.isNetworkAvailable(context) && !isComicDownloaded(comicId)) {
            NoNetworkDialog dialog = new NoNetworkDialog(context);
            dialog.show();
        } else {
            Intent intent = new Intent(context, ComicDetailActivity.class);
            intent.putExtra(EXTRA_COMIC_ID, String.valueOf(comicId));
            intent.putExtra(EXTRA_CACHE_PATH, cachePath);
            intent.putExtra(EXTRA_MAX_SIZE, maxSize);
            intent.putExtra("from", fromSource);
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.startActivityForResult(intent, 0);
            } else {
                Toast.makeText(context, "请使用getActivity", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fragment variant: the fragment starts the screen, so the result goes to that fragment with
     * the caller's request code.
     */
    public static void start(Fragment fragment, int comicId, String cachePath, int maxSize, int reuqestCode, String fromSource) {
        if (!DateUtils.isNetworkAvailable(fragment.getActivity()) && !isComicDownloaded(comicId)) {
            NoNetworkDialog dialog = new NoNetworkDialog(fragment.getActivity());
            dialog.show();
        } else {
            Intent intent = new Intent(fragment.getActivity(), ComicDetailActivity.class);
            intent.putExtra(EXTRA_COMIC_ID, String.valueOf(comicId));
            intent.putExtra(EXTRA_CACHE_PATH, cachePath);
            intent.putExtra(EXTRA_MAX_SIZE, maxSize);
            intent.putExtra("from", fromSource);
            fragment.startActivityForResult(intent, reuqestCode);
        }
    }

    /**
     * Also passes comicDetailIndex, which onCreate reads back into the field of that name.
     */
    public static void start(Context context, int comicId, int comicDetailIndex, String cachePath, int maxSize, String fromSource) {
        if (!DateUtils.isNetworkAvailable(context) && !isComicDownloaded(comicId)) {
            NoNetworkDialog dialog = new NoNetworkDialog(context);
            dialog.show();
        } else {
            Intent intent = new Intent(context, ComicDetailActivity.class);
            intent.putExtra(EXTRA_COMIC_ID, String.valueOf(comicId));
            intent.putExtra(EXTRA_CACHE_PATH, cachePath);
            intent.putExtra(EXTRA_MAX_SIZE, maxSize);
            intent.putExtra("from", fromSource);
            intent.putExtra(EXTRA_COMIC_DETAIL_INDEX, comicDetailIndex);
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.startActivityForResult(intent, 0);
            } else {
                Toast.makeText(context, "请使用getActivity", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Counts as downloaded only when the download recorder lists the comic and
     * isComicFullyDownloaded finds its data; a null director gives false.
     */
    private static boolean isComicDownloaded(int comicId) {
        DownloadDirector downloadDirector = U17App.getInstance().getDownloadDirector();
        return (downloadDirector != null && downloadDirector.getComicRecorder().contains(comicId)) ? isComicFullyDownloaded(comicId) : false;
    }

    /**
     * True only when the download data cache holds both static and realtime data keyed by the
     * comic id; a missing manager or cache gives false.
     */
    private static boolean isComicFullyDownloaded(int comicId) {
        boolean comicFullyDownloaded = false;
        DownloadDataManager dataManager = DownloadDataManager.getInstance();
        if (dataManager != null) {
            DataCache dataCache = dataManager.getDataCache();
            if (dataCache != null) {
                boolean hasStaticData = dataCache.exists("" + comicId, ComicStaticReturnData.class);
                boolean hasRealTimeData = dataCache.exists("" + comicId, ComicRealtimeReturnData.class);
                if (hasStaticData && hasRealTimeData) {
                    comicFullyDownloaded = true;
                }
            }
        }
        return comicFullyDownloaded;
    }

    @Override
    public void showLoadingState() {
        if (pageStateLayout != null) {
            pageStateLayout.showLoading();
        }
    }

    /**
     * StaticChapterTask calls this after handing static data to the presenter. It ends a
     * pull-to-refresh, then shows the error page when there is no static data. Otherwise it shows
     * content, notifies both fragments, binds the header and buttons, and may show the guide.
     * Nothing happens once the activity is finishing.
     */
    public void onStaticDataLoaded() {
        if (!isFinishing()) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.finishRefresh();
                isRefreshing = false;
            }
            if (DEBUG) {
                LogUtils.logInfo(TAG + "binddata", "静态数据整合完成");
            }
            if (getStaticReturnData() == null) {
                pageStateLayout.showError(ERROR_MESSAGE_TEXT);
            } else {
                pageStateLayout.showContent();
                // The fragments are notified before the header and buttons are bound.
                comicInfoFragment.onStaticDataReady();
                chaptersFragment.onStaticDataReady();
                if (DEBUG) {
                    LogUtils.logInfo(TAG, "now fill data to viewpager");
                }
                bindStaticData(getDetailPresenter().getStaticData());
                setupGuideView();
            }
        }
    }

    /**
     * Runs only if the guide has never been shown. It waits for a layout pass so authorText and
     * tagContainer have screen positions. The listener removes itself at once so it runs a single
     * time, and the null check avoids adding a second overlay.
     */
    private void setupGuideView() {
        if (!AppEnv.isDetailGuideShown()) {
            tagContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    tagContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    if (guideView == null) {
                        guideView = new ComicDetailGuideView(ComicDetailActivity.this);
                        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        rootLayout.addView(guideView, lp);
                        guideView.showGuide(DateUtils.getViewLocation(authorText), DateUtils.getViewLocation(tagContainer), 0);
                        guideView.setOnGuideClickListener(new BaseGuideView.GuideClickListener() {
                            @Override
                            public void onGuideClick() {
                                dismissGuideView();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Removing the overlay also records the guide as shown, so setupGuideView skips it from then
     * on.
     */
    private void dismissGuideView() {
        rootLayout.removeView(guideView);
        guideView = null;
        AppEnv.setDetailGuideShown();
    }

    /**
     * ReadRecordTask calls this after handing realtime data over. It closes or completes the
     * loading dialog, ends a pull-to-refresh and binds the realtime data.
     */
    public void onDynamicDataLoaded() {
        if (!isFinishing()) {
            if (LogUtils.DEBUG) {
                LogUtils.logDebug("------->", "动态数据整合完成");
            }
            dismissLoadingDialog();
            if (refreshLayout.isRefreshing()) {
                refreshLayout.finishRefresh();
                isRefreshing = false;
            }
            bindDynamicData(getDetailPresenter().getRealtimeData());
        }
    }

    /**
     * Null data or a null comic leaves the views unchanged.
     */
    public void bindStaticData(ComicStaticReturnData data) {
        if (data == null || data.getComicStatic() == null) {
            return;
        }
        if (LogUtils.DEBUG) {
            LogUtils.logDebug("------->", "bindStaticView");
        }

        fillStaticViews(data);
        bindActionButtons();
    }

    /**
     * Fills the title, author, tags, cover and notice from static data.
     */
    private void fillStaticViews(final ComicStaticReturnData data) {
        topBarTitle.setText(data.getComicStatic().getName());
        final ComicStatic comicStatic = data.getComicStatic();
        String authorName = comicStatic.getComicStaticAuthor() == null ? "" : comicStatic.getComicStaticAuthor().getName();
        authorText.setText(authorName);
        authorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFinishing()) {
                    // With no other works, a toast is shown. Otherwise a null author returns
                    // before the analytics, and a present author opens the author-works page. The
                    // author-click event is sent in the toast case as well.
                    if (ListUtils.isEmpty(data.getComicStaticOtherWorkList())) {
                        showToast("该作者还没有其他作品哦");
                    } else {
                        ComicStaticAuthor author = comicStatic.getComicStaticAuthor();
                        if (author == null) {
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("user_id", author.getId());
                        bundle.putInt("comic_id", getDetailPresenter().getComicId());
                        bundle.putString("authorWorksCover", comicStatic.getCover());
                        bundle.putSerializable("authorWorksAuthor", author);
                        ComicDetailSkipActivity.start(ComicDetailActivity.this, 2, bundle);
                        MobclickAgent.onEvent(AppEnv.getContext(), "new_comic_detail_author_work_V3");
                        if (getDetailPresenter().isOrderComic()) {
                            MobclickAgent.onEvent(AppEnv.getContext(), "comic_detail_other_works_v332_order");
                        } else {
                            MobclickAgent.onEvent(AppEnv.getContext(), "comic_detail_other_works_v332_normal");
                        }
                    }
                    HashMap<String, Object> map = new HashMap<>();
                    map.put(Statistics.KEY_CLICK_TYPE, Statistics.CLICK_AUTHOR);
                    UMADplus.track(AppEnv.getContext(), Statistics.EVENT_COMIC_DETAIL, map);
                }
            }
        });
        // INVISIBLE rather than GONE keeps the row's space, so the header layout does not shift.
        if (!ListUtils.isEmpty(comicStatic.getClassifyEditGridMenuItemList())) {
            tagContainer.setVisibility(View.VISIBLE);
            addTagViews(comicStatic, tagContainer);
        } else {
            tagContainer.setVisibility(View.INVISIBLE);
        }

        if (imageFetcher != null) {
            // A wide cover replaces both the plain cover and its blurred background.
            if (!TextUtils.isEmpty(comicStatic.getWideCover())) {
                coverBgImage.setVisibility(View.GONE);
                coverImage.setVisibility(View.GONE);
                wideCoverImage.setVisibility(View.VISIBLE);
                ImageRequest cacheRequest = new ImageRequest(comicStatic.getWideCover(), maxSize, cachePath);
                ImageLoaderDraweeControllerBuilder builder = (ImageLoaderDraweeControllerBuilder) (
                        (ImageLoaderDraweeControllerBuilder) (
                                (ImageLoaderDraweeControllerBuilder) wideCoverImage.getControllerBuilder().setImageRequest(cacheRequest)
                        ).setTapToRetryEnabled(false)
                ).setAutoPlayAnimations(true);
                AbstractDraweeController controller = builder.build();
                wideCoverImage.setController(controller);
            } else {
                coverBgImage.setVisibility(View.VISIBLE);
                coverImage.setVisibility(View.VISIBLE);
                wideCoverImage.setVisibility(View.GONE);
                // Looks for a blurred cover cached by loadBlurredCover; a miss starts a new load
                // and blur.
                String blurredCoverKey = BitmapMemoryCache.hashKey(comicStatic.getCover() + DateUtils.getScreenWidth(this) + "blur");
                imageFetcher.ensureMemoryCache();
                BitmapDrawable blurredCover = BitmapMemoryCache.cache.get(blurredCoverKey);
                if (blurredCover == null) {
                    loadBlurredCover(coverBgImage, comicStatic.getCover());
                } else {
                    coverBgImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    coverBgImage.setImageDrawable(blurredCover);
                }
                ImageRequest cacheRequest = new ImageRequest(comicStatic.getCover(), maxSize, cachePath);
                ImageLoaderDraweeControllerBuilder builder = (ImageLoaderDraweeControllerBuilder) (
                        (ImageLoaderDraweeControllerBuilder) (
                                (ImageLoaderDraweeControllerBuilder) coverImage.getControllerBuilder().setImageRequest(cacheRequest)
                        ).setTapToRetryEnabled(false)
                ).setAutoPlayAnimations(true);
                AbstractDraweeController controller = builder.build();
                coverImage.setController(controller);
            }
        }
        nameText.setText(comicStatic.getName());
        // The notice is kept in a field so the click handlers and later calls to updateNoticeView
        // read the current one.
        notice = data.getNotice();
        updateNoticeView();
    }

    /**
     * A notice is shown when the comic has an avg tips card or the user is not a VIP; otherwise it
     * is hidden and the method returns. The first showing opens it, and later calls keep its open
     * or collapsed state.
     */
    private void updateNoticeView() {
        if (notice != null) {
            boolean hasAvgTipsCard = getDetailPresenter().hasAvgTipsCard();
            if (hasAvgTipsCard || !isVipUser()) {
                if (!noticeShown) {
                    showNotice();
                    noticeShown = true;
                }
            } else {
                hideNotice();
                return;
            }

            // Single line, marquee ellipsis, selected and focusable together let the text scroll
            // across the row.
            noticeText.setText(notice.getContent());
            noticeText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            noticeText.setSingleLine(true);
            noticeText.setSelected(true);
            noticeText.setFocusable(true);
            noticeText.setFocusableInTouchMode(true);
            // Toggles between open and collapsed and records which one, adding the notice id only
            // when it is above 0 and the comic id when a presenter exists.
            noticeOperationIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (notice != null) {
                        if (noticeExpanded) {
                            collapseNotice();
                            HashMap<String, Object> map = new HashMap<>();
                            map.put(Statistics.KEY_CLICK_TYPE, Statistics.CLICK_NOTICE_COLLAPSE);
                            int feedrackId = notice.getId();
                            if (feedrackId > 0) {
                                map.put(Statistics.KEY_NOTICE_ID, feedrackId);
                            }
                            if (getDetailPresenter() != null) {
                                map.put(Statistics.KEY_COMIC_ID, getDetailPresenter().getComicId());
                            }
                            UMADplus.track(AppEnv.getContext(), Statistics.EVENT_COMIC_DETAIL, map);
                        } else {
                            showNotice();
                            HashMap<String, Object> map = new HashMap<>();
                            map.put(Statistics.KEY_CLICK_TYPE, Statistics.CLICK_NOTICE_EXPAND);
                            int feedrackId = notice.getId();
                            if (feedrackId > 0) {
                                map.put(Statistics.KEY_NOTICE_ID, feedrackId);
                            }
                            if (getDetailPresenter() != null) {
                                map.put(Statistics.KEY_COMIC_ID, getDetailPresenter().getComicId());
                            }
                            UMADplus.track(AppEnv.getContext(), Statistics.EVENT_COMIC_DETAIL, map);
                        }
                    }
                }
            });
            // Opens the notice link. Map entries become link parameters, and link types 2 and 5
            // also get the cover. With no map entries, the handler receives null parameters and no
            // cover.
            noticeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (notice != null) {
                        // The ad cover from DateUtils is preferred; when it is empty, the notice's
                        // own cover is used.
                        String cover = DateUtils.getAdCover(notice);
                        if (TextUtils.isEmpty(cover)) {
                            cover = notice.getCover();
                        }
                        List<U17Map> mapList = notice.getMapList();
                        HashMap<String, String> paramsMap = null;
                        if (!ListUtils.isEmpty(mapList)) {
                            paramsMap = new HashMap<>();
                            int size = mapList.size();
                            for (int i = 0; i < size; i++) {
                                U17Map u17Map = mapList.get(i);
                                paramsMap.put(u17Map.getKey(), u17Map.getVal());
                            }
                            if (notice.getLinkType() == 2 || notice.getLinkType() == 5) {
                                paramsMap.put("cover", cover);
                            }
                        }
                        LinkHandler.handle(ComicDetailActivity.this, notice.getLinkType(), paramsMap);
                        HashMap<String, Object> map = new HashMap<>();
                        map.put(Statistics.KEY_CLICK_TYPE, Statistics.CLICK_NOTICE_CONTENT);
                        int feedrackId = notice.getId();
                        if (feedrackId > 0) {
                            map.put(Statistics.KEY_NOTICE_ID, feedrackId);
                        }
                        if (getDetailPresenter() != null) {
                            map.put(Statistics.KEY_COMIC_ID, getDetailPresenter().getComicId());
                        }
                        UMADplus.track(AppEnv.getContext(), Statistics.EVENT_COMIC_DETAIL, map);
                    }
                }
            });
            // Applies the kept open or collapsed state. The first showing lands here open, because
            // showNotice set noticeExpanded.
            if (noticeExpanded) {
                showNotice();
            } else {
                collapseNotice();
            }
        }
    }

    /**
     * A user counts as VIP when the group user value is 1; no user means not VIP.
     */
    private boolean isVipUser() {
        UserEntity user = UserManager.getUser();
        return user != null && user.getGroupUser() == 1;
    }

    /**
     * Opens ComicDetailSkipActivity with the static comic under type 3, or shows a no-network
     * dialog when offline.
     */
    private void bindCollectionStatic(final ComicStatic comicStatic) {
        if (!DateUtils.isNetworkAvailable(ComicDetailActivity.this)) {
            NoNetworkDialog dialog = new NoNetworkDialog(ComicDetailActivity.this);
            dialog.show();
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelable("comicStatic", comicStatic);
            ComicDetailSkipActivity.start(ComicDetailActivity.this, 3, bundle);
        }
    }

    /**
     * Order comics hide the bottom bar and show the order bar, whose click goes through
     * onCollectionClick; that listener is set only when static data exists. All other comics get
     * the favorite state plus the favorite and reward clicks.
     */
    private void bindActionButtons() {
        if (getDetailPresenter().isOrderComic()) {
            bottomLayout.setVisibility(View.GONE);
            orderLayout.setVisibility(View.VISIBLE);
            if (getDetailPresenter().getStaticData() != null) {
                setOrderedState(getDetailPresenter().isFavorite(this));
                orderLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCollectionClick();
                    }
                });
            }
        } else {
            setCollectionState(getDetailPresenter().isFavorite(this));
            collectionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCollectionClick();
                }
            });
            rewardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reward flow stops when the activity is finishing, the comic is
                    // unavailable or it is off shelf, and a tap within 800 ms of the last is
                    // dropped. A guest goes to login for result 4100; a user with static data and
                    // network opens the pay screen with ui_tag 11.
                    if (isFinishing()) {
                        return;
                    }
                    if (isComicUnavailable()) {
                        return;
                    }

                    if (getDetailPresenter().isOffShelf()) {
                        showToast("该漫画已下架！");
                    } else {
                        if (!isDoubleClick()) {
                            if (UserManager.getUser() == null) {
                                LoginActivity.startForResult(ComicDetailActivity.this, 4100);
                                HashMap<String, Object> map = new HashMap<>();
                                map.put(Statistics.KEY_LOGIN_FROM, Statistics.LOGIN_FROM_REWARD);
                                UMADplus.track(AppEnv.getContext(), Statistics.EVENT_LOGIN, map);
                            } else {

                                // These two returns skip the reward analytics below, which
                                // otherwise run for both the login and the pay branch.
                                if (getStaticReturnData() == null || getStaticReturnData().getComicStatic() == null) {
                                    return;
                                }
                                if (!DateUtils.isNetworkAvailable(ComicDetailActivity.this)) {
                                    showToast("三次元网络连接异常，请求主人连线~");
                                    return;
                                }

                                ComicStatic comicStatic = getStaticReturnData().getComicStatic();
                                ComicStaticAuthor author = comicStatic.getComicStaticAuthor();
                                Bundle bundle = new Bundle();
                                bundle.putString("comic_author_url_tag", author == null ? "" : author.getAvatar());
                                bundle.putInt("comic_id", comicStatic.getComicId());
                                bundle.putString("comic_name", comicStatic.getName());
                                bundle.putString("comic_author_name", author == null ? "" : author.getName());
                                // DateUtils.toInt turns the thread id into an int for the pay
                                // screen.
                                bundle.putInt("thread_id", DateUtils.toInt(comicStatic.getThreadId()));

                                bundle.putString("from", fromSource);
                                bundle.putInt("ui_tag", 11);
                                BasePayActivity.start(ComicDetailActivity.this, bundle);
                            }
                            MobclickAgent.onEvent(ComicDetailActivity.this, "comicdetail_moon_click_V3");
                            HashMap<String, Object> map = new HashMap<>();
                            map.put(Statistics.KEY_CLICK_TYPE, Statistics.CLICK_REWARD);
                            UMADplus.track(AppEnv.getContext(), Statistics.EVENT_COMIC_DETAIL, map);
                        }
                    }
                }
            });
        }
    }

    /**
     * The ordered state shows a white bar with green text and the cancel wording. The not-ordered
     * state shows a green bar with white text and the order wording.
     */
    public void setOrderedState(boolean isOrder) {
        if (isOrder) {
            orderLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            orderImage.setImageResource(R.mipmap.icon_comic_order_success);
            orderText.setTextColor(Color.parseColor("#8BE057"));
            orderText.setText("取消预约");
        } else {
            orderLayout.setBackgroundColor(Color.parseColor("#8BE057"));
            orderImage.setImageResource(R.mipmap.icon_comic_not_order);
            orderText.setTextColor(Color.parseColor("#FFFFFF"));
            orderText.setText("预约");
        }
    }

    /**
     * Binds realtime data only once the pager exists. The steps are the read click, the read text,
     * both fragments and the comment count, and then the presenter is told that the realtime views
     * are bound.
     */
    @Override
    public void bindDynamicData(ComicRealtimeReturnData data) {
        if (LogUtils.DEBUG) {
            LogUtils.logDebug("------->", "bindDynamicView");
        }
        if (viewPager != null) {
            setupReadClick(data);
            updateReadButtonText();
            chaptersFragment.onDynamicDataReady();
            comicInfoFragment.onDynamicDataReady();
            updateCommentCountFromData();
            getDetailPresenter().onDynamicViewBound();
        }
    }

    /**
     * No listener is set when the realtime data has no comic, so any earlier listener stays.
     */
    private void setupReadClick(final ComicRealtimeReturnData data) {
        if (data.getComic() != null) {
            readLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isFinishing()) {
                        return;
                    }
                    // An off-shelf comic blocks reading only when both data sets are loaded and
                    // the current chapter is neither downloaded nor bought. Otherwise reading
                    // starts, as long as realtime data exists.
                    if (getDetailPresenter().isOffShelf() && hasAllData() && !checkChapterReadable(getDetailPresenter().getCurrentChapterId())) {
                        onComicOffShelf();
                        return;
                    }
                    if (getRealtimeReturnData() != null) {
                        getDetailPresenter().onStartRead();
                        ComicReadActivity.start(ComicDetailActivity.this, getDetailPresenter().getComicId(), getDetailPresenter().getCurrentChapterId(), getDetailPresenter().getReadPosition(), fromSource);
                        MobclickAgent.onEvent(ComicDetailActivity.this, "comic_detail_read_history_V3");
                        HashMap<String, Object> map = new HashMap<>();
                        // The click type is chosen from the button's current text, so the texts
                        // set in updateReadButtonText must stay in step with these comparisons.
                        // Text that matches none of them sends no event.
                        if (readButtonText.getText().equals(getString(R.string.text_start_read))) {
                            map.put(Statistics.KEY_CLICK_TYPE, Statistics.CLICK_START_READ);
                            UMADplus.track(AppEnv.getContext(), Statistics.EVENT_COMIC_DETAIL, map);
                        } else if (readButtonText.getText().equals("继续阅读")) {
                            map.put(Statistics.KEY_CLICK_TYPE, Statistics.CLICK_CONTINUE_READ);
                            UMADplus.track(AppEnv.getContext(), Statistics.EVENT_COMIC_DETAIL, map);
                        } else if (readButtonText.getText().equals("免费试读")) {
                            map.put(Statistics.KEY_CLICK_TYPE, Statistics.CLICK_FREE_READ);
                            UMADplus.track(AppEnv.getContext(), Statistics.EVENT_COMIC_DETAIL, map);
                        }

                    }
                }
            });

        }
    }

    // A chapter is readable when it is downloaded, or when it is a paid chapter the user has bought.
    private boolean checkChapterReadable(int chapterId) {
        // This local shadows the field: the return value covers this chapter only, while
        // this.chapterAccessible is only ever raised to true. Callers need both data sets, as
        // hasAllData checks, because both may be dereferenced.
        boolean chapterAccessible = false;
        ComicStaticChapter chapter = getStaticReturnData().getStaticChapter(chapterId);
        if (chapter != null) {
            if (chapter.isDownLoaded()) {
                this.chapterAccessible = true;
                chapterAccessible = true;
            } else {
                ComicRealtimeChapter realtimeChapter = getRealtimeReturnData().getRealTimeChapter(chapterId);
                if (realtimeChapter != null) {
                    // A type 2 chapter with a buyed value of 5 is readable; a type 1 chapter with
                    // a buyed value of 1 is not.
                    boolean isVipChapter = chapter.getType() == 2;
                    boolean isPurchased = realtimeChapter.getBuyed() == 1 || realtimeChapter.getBuyed() == 5;
                    if (isVipChapter && isPurchased) {
                        this.chapterAccessible = true;
                    }
                    chapterAccessible = isVipChapter && isPurchased;
                }
            }
        }
        return chapterAccessible;
    }

    /**
     * True when both static and realtime data are loaded.
     */
    private boolean hasAllData() {
        return getStaticReturnData() != null && getRealtimeReturnData() != null;
    }

    public int getReadingChapterId() {
        return getDetailPresenter().getReadChapterId(this);
    }

    public ComicRealtimeReturnData getRealtimeData() {
        return getRealtimeReturnData();
    }

    /**
     * Passes the realtime comment count to updateCommentCount. Nothing happens without tabs,
     * realtime data or comment data.
     */
    public void updateCommentCountFromData() {
        if (tabLayout != null) {
            ComicRealtimeReturnData data = getDetailPresenter().getRealtimeData();
            if (data != null) {
                ComicCommentRD comicCommentRD = data.getComicCommentRD();
                if (comicCommentRD != null) {
                    updateCommentCount(comicCommentRD.getCommentCount());
                }
            }
        }
    }

    /**
     * A recorded chapter id above 0 shows the continue text. Otherwise, when static data exists, a
     * comic whose isVip value is anything but "0" shows the free-trial text and "0" shows the
     * start text; without static data the text is left unchanged. The chapter id goes to the
     * chapters fragment in every case.
     */
    @Override
    public void updateReadButtonText() {
        int chapterId = getDetailPresenter().getReadChapterId(ComicDetailActivity.this);
        if (chapterId > 0) {
            if (readButtonText != null) {
                readButtonText.setText("继续阅读");
            }
        } else if (readButtonText != null) {
            if (getDetailPresenter().getStaticData() != null) {
                ComicStatic comicStatic = getDetailPresenter().getStaticData().getComicStatic();
                if (comicStatic != null && !"0".equals(comicStatic.getIsVip())) {
                    readButtonText.setText("免费试读");
                } else {
                    readButtonText.setText("开始阅读");
                }
            }
        }
        if (chaptersFragment != null) {
            chaptersFragment.setReadChapterId(chapterId);
        }
    }

    /**
     * Ends a pull-to-refresh first. When neither a toast nor a dialog is requested, existing
     * static data gets a refresh-failed toast, and missing data shows the error page for the code.
     * Otherwise a loading dialog that is showing takes the message and the method returns; if no
     * dialog is showing, a toast is chosen below.
     */
    @Override
    public void onLoadFailed(int requestId, int errorCode, boolean showToast, boolean isDialog, String errorMessage) {
        if (!isFinishing()) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.finishRefresh();
                isRefreshing = false;
            }
            if (!showToast && !isDialog) {
                if (getStaticReturnData() != null) {
                    if (LogUtils.DEBUG) {
                        LogUtils.logDebug("------->", "//////////////////////////loadingError 1/////////////////////////////////");
                    }
                    showToast("刷新失败");
                } else {
                    if (LogUtils.DEBUG) {
                        LogUtils.logDebug("------->", "//////////////////////////loadingError 2/////////////////////////////////");
                    }
                    pageStateLayout.showErrorState(errorCode);
                }
            } else {
                if (isDialog) {
                    if (LogUtils.DEBUG) {
                        LogUtils.logDebug("------->", "//////////////////////////loadingError 3/////////////////////////////////");
                    }
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.showFailed(errorMessage);
                        return;
                    }
                }
                if (LogUtils.DEBUG) {
                    LogUtils.logDebug("--->", "onGsonRequestErr(" + errorCode + "," + errorMessage + ")");
                }
                // The default is the server-error text. Only while content is shown does code
                // -30001 pick the network-failure text and -30002 the timeout text.
                String reason = "服务器内部异常";
                if (pageStateLayout.getCurPageState() == PageStateLayout.STATE_CONTENT && errorCode == -30001) {
                    reason = "连接网络失败，下拉刷新试试";
                } else if (pageStateLayout.getCurPageState() == PageStateLayout.STATE_CONTENT && errorCode == -30002) {
                    reason = "连接超时，下拉刷新试试";
                }
                showToast(reason);
            }
        }
    }

    /**
     * A dialog that is already showing is reused rather than stacked, and the dialog then shows
     * the fixed processing text.
     */
    @Override
    public void showLoadingDialog(String message) {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new LoadingDialog(ComicDetailActivity.this);
            loadingDialog.setCallback(loadingDialogCallback);
            loadingDialog.setOnDismissListener(dismissListener);
            loadingDialog.show();
        }
        loadingDialog.showLoading("处理中...");
    }

    @Override
    public void onChapterOpenFailed(String message) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.showFailed("打开章节失败，请点击重试或者手动下拉刷新。");
        }
    }

    /**
     * dismissOnLoad decides between closing the dialog and leaving it open in its success state.
     */
    @Override
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            if (dismissOnLoad) {
                loadingDialog.dismiss();
            } else {
                loadingDialog.showSuccess("");
            }
        }
    }

    /**
     * Events for other comics are ignored; the count is stored as a string in the realtime data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandCommentDeleteEvent(CommentDeleteEvent event) {
        if (!isFinishing() && event.getComicId() == getDetailPresenter().getComicId()) {
            updateCommentCount("" + event.getCommentCount());
        }
    }

    /**
     * Only a comment item that carries a comic comment updates the count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandNewCommentEvent(NewCommentEvent event) {
        if (!isFinishing() && event.getComicId() == getDetailPresenter().getComicId()) {
            CommentItemRD commentItemRD = event.getCommentItem();
            if (commentItemRD != null && commentItemRD.getComicComment() != null) {
                updateCommentCount("" + commentItemRD.getNewCommentCount());
            }
        }
    }

    /**
     * Both favorite events re-read the favorite state from the presenter rather than using the
     * event contents.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshFavouriteComicEvent(FavoriteReloadEvent event) {
        if (!isFinishing()) {
            setCollectionState(getDetailPresenter().isFavorite(this));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAddFavorite(HandleFavoriteEvent event) {
        if (!isFinishing()) {
            setCollectionState(getDetailPresenter().isFavorite(this));
        }
    }

    /**
     * Only sets the presenter's reset flag, and only for this comic.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventResetBean(ResetBeanEvent event) {
        ComicDetailPresenterImpl presenterImpl = getDetailPresenter();
        if (presenterImpl != null && event != null) {
            if (event.comicId == presenterImpl.getComicId()) {
                presenterImpl.setNeedResetBean(true);
            }
        }
    }

    /**
     * Adds rewards into the realtime data in place, without redrawing. A ticket reward takes
     * priority: with monthly 10, total 50 and a reward of 3 tickets, the counts become 13 and 53
     * and any gift count is ignored. Gifts are added only when no tickets came.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandNewTicketAndReward(TicketRewardEvent event) {
        if (!isFinishing()) {
            if (event.getComicId() == getDetailPresenter().getComicId()) {
                ComicRealtimeReturnData realtimeReturnData = getRealtimeData();
                if (realtimeReturnData != null) {
                    ComicRealtime comicRealtime = realtimeReturnData.getComic();
                    if (comicRealtime != null) {
                        int eggNum = comicRealtime.getGift_total();
                        int ticketNum = comicRealtime.getTotalTicket();
                        long monthNum = comicRealtime.getMonthlyTicket();
                        int rewardTicket = event.getTicketCount();
                        int rewardEggs = event.getGiftCount();
                        if (rewardTicket > 0) {
                            comicRealtime.setMonthlyTicket(monthNum + rewardTicket);
                            comicRealtime.setTotalTicket(ticketNum + rewardTicket);
                        } else if (rewardEggs > 0) {
                            comicRealtime.setGift_total(eggNum + rewardEggs);
                        }
                    }
                }
            }
        }
    }

    /**
     * Re-marks read chapters from the database on the current realtime data, without the
     * read-progress refresh step.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshRecord(RefreshComicRecordEvent event) {
        if (!isFinishing()) {
            startReadRecordTask(getDetailPresenter().getRealtimeData(), false);
        }
    }

    /**
     * Each event starts a new DownloadStateTask that re-marks the downloaded chapters of this
     * comic.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshLocalDownEvent(RefreshDownloadEvent event) {
        if (!isFinishing() && event.mComicId == getDetailPresenter().getComicId()) {
            localDownloadTask = new DownloadStateTask(this);
            localDownloadTask.execute();
        }
    }

    /**
     * This event and the next reload this comic with the same loadData arguments that
     * pull-to-refresh uses.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshDynmaticComic(RefreshComicRealTimeEvent event) {
        if (!isFinishing() && event != null) {
            if (event.getComicId() == getDetailPresenter().getComicId()) {
                getDetailPresenter().loadData(false, false, false, false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshOnlyComicDetail(RefreshOnlyComicDetailEvent event) {
        if (!isFinishing() && event != null) {
            if (event.mComicId == getDetailPresenter().getComicId()) {
                getDetailPresenter().loadData(false, false, false, false);
            }
        }
    }

    /**
     * A login that completes while waitingForLogin is set retries the favorite, and the notice is
     * re-evaluated, because whether it shows depends on VIP status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshOnlyComicDetail(UserRefreshEvent event) {
        if (!isFinishing()) {
            UserEntity user = UserManager.getUser();
            if (user != null) {
                if (waitingForLogin && !getDetailPresenter().isFavorite(this)) {
                    waitingForLogin = false;
                    onCollectionClick();
                }
                if (getDetailPresenter() != null) {
                    updateNoticeView();
                }
            }
        }
    }

    /**
     * Order comics show the order bar state instead of the favorite button.
     */
    @Override
    public void setCollectionState(boolean isCollection) {
        if (isCollection) {
            if (getDetailPresenter().isOrderComic()) {
                setOrderedState(true);
            } else {
                collectionImage.setImageResource(R.mipmap.icon_comic_detail_bottom_collection_light);
                collectionText.setText("已收藏");
                collectionText.setTextColor(Color.parseColor("#FFAE00"));
            }
        } else {
            if (getDetailPresenter().isOrderComic()) {
                setOrderedState(false);
            } else {
                collectionImage.setImageResource(R.mipmap.icon_comic_detail_bottom_collection_normal);
                collectionText.setText("收藏");
                collectionText.setTextColor(getResources().getColor(R.color.colorSubTitle));
            }
        }
    }

    /**
     * Writes the new count into the realtime data in place and notifies the info fragment. Without
     * realtime or comment data nothing changes.
     */
    @Override
    public void updateCommentCount(String commentCount) {
        ComicRealtimeReturnData data = getRealtimeReturnData();
        if (data != null) {
            ComicCommentRD comicCommentRD = data.getComicCommentRD();
            if (comicCommentRD != null) {
                comicCommentRD.setCommentCount(commentCount);
                if (comicInfoFragment != null) {
                    comicInfoFragment.onCommentCountChanged();
                }
            }

        }
    }

    /**
     * Null data is ignored. AsyncTask.execute runs tasks one at a time on the shared serial
     * executor, so this task queues behind other tasks started the same way.
     */
    @Override
    public void startStaticChapterTask(ComicStaticReturnData data) {
        if (data != null) {
            staticChapterTask = new StaticChapterTask(this, data);
            staticChapterTask.execute();
        }
    }

    /**
     * Called from StaticChapterTask's background thread. Converts the comment's HTML into a
     * SpannableString stored on the comment, and leaves empty content as it is.
     */
    private void applyCommentHtml(ComicComment comment) {
        String commentContent = comment.getContent();
        if (!TextUtils.isEmpty(commentContent)) {
            Spanned htmlSpanned = Html.fromHtml(commentContent);
            comment.setSpannableString(new SpannableString(htmlSpanned));
        }
    }

    /**
     * Null data is ignored. shouldRefreshUI decides whether read progress is refreshed when the
     * task ends.
     */
    @Override
    public void startReadRecordTask(ComicRealtimeReturnData data, boolean shouldRefreshUI) {
        if (data != null) {
            readRecordTask = new ReadRecordTask(this, data, shouldRefreshUI);
            readRecordTask.execute();
        }
    }

    /**
     * Needs an available comic and avg data. The avg title becomes the page's toolbar title, with
     * the toolbar on and sharing off.
     */
    @Override
    public void openAvgPage(String avgUrl) {
        if (!isFinishing() && !isComicUnavailable()) {
            ComicRealtimeReturnData data = getRealtimeReturnData();
            if (data != null && data.getAvg() != null) {
                Intent intent = new Intent(ComicDetailActivity.this, U17HtmlActivity.class);
                intent.putExtra("html_toolbar_title", data.getAvg().getAvgTitle());
                intent.putExtra("html_url", avgUrl);
                intent.putExtra("html_has_toolbar", "true");
                intent.putExtra("html_toolbar_has_share", "false");
                startActivity(intent);
                MobclickAgent.onEvent(this, "comic_detail_avg_v3");
            }
        }
    }

    /**
     * Adjusts the stored order count in place for order comics: 120 becomes 121 on order and 119
     * on cancel.
     */
    @Override
    public void onOrderChanged(boolean isOrdered) {
        if (getDetailPresenter().isOrderComic() && !isFinishing()) {
            int orderCount = 0;
            ComicStaticReturnData data = getStaticReturnData();
            if (data != null) {
                ComicStatic comicStatic = data.getComicStatic();
                if (comicStatic != null) {
                    orderCount = comicStatic.getOrderNum();
                    if (isOrdered) {
                        comicStatic.setOrderNum(++orderCount);
                    } else {
                        comicStatic.setOrderNum(--orderCount);
                    }
                }
            }
        }
    }

    /**
     * Back closes the guide overlay first; otherwise it behaves as usual.
     */
    @Override
    public void onBackPressed() {
        if (guideView != null) {
            dismissGuideView();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Sets the inherited comicOffShelf flag as well as showing the toast.
     */
    @Override
    public void onComicOffShelf() {
        comicOffShelf = true;
        showToast("该漫画已下架!");
    }

    @Override
    public void onComicNotOnline() {
        showToast("该漫画未上线!");
    }

    /**
     * Has side effects: whenever it returns true, it also shows a toast. An off-shelf comic stays
     * available if any chapter was found readable, now or earlier. An order comic that is not off
     * shelf is unavailable, and every other comic is available.
     */
    @Override
    public boolean isComicUnavailable() {
        ComicDetailPresenterImpl presenterImpl = getDetailPresenter();
        if (presenterImpl.isOffShelf()) {
            if (chapterAccessible || hasDownloadedChapter()) {
                return false;
            }
            onComicOffShelf();
            return true;
        } else if (presenterImpl.isOrderComic()) {
            onComicNotOnline();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Scans the realtime chapters and stops at the first readable one, downloaded or bought,
     * recording the hit in chapterAccessible. Returns false when either data set is missing.
     */
    private boolean hasDownloadedChapter() {
        if (hasAllData()) {
            List<ComicRealtimeChapter> chapterList = getRealtimeReturnData().chapterList;
            if (!ListUtils.isEmpty(chapterList)) {
                for (ComicRealtimeChapter chapter : chapterList) {
                    if (chapter != null) {
                        boolean accessible = checkChapterReadable(chapter.getChapterId());
                        if (accessible) {
                            chapterAccessible = true;
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Index 1 is the chapters page.
     */
    public void showChaptersTab() {
        if (viewPager != null) {
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * Passes the VIP state (group user 1) to the info fragment when a user, static data and the
     * fragment all exist.
     */
    @Override
    public void refreshVipState() {
        ComicStaticReturnData data = getDetailPresenter().getStaticData();
        UserEntity user = UserManager.getUser();
        if (comicInfoFragment != null && user != null && data != null) {
            boolean isVip = UserManager.getUser().getGroupUser() == 1;
            comicInfoFragment.onVipStateChanged(isVip, data);
        }
    }

    /**
     * Marks realtime chapters as read from local read records on a background thread, then hands
     * the data to the presenter and rebinds. It holds the activity weakly so a pending task does
     * not keep it alive.
     */
    private static class ReadRecordTask extends AsyncTask<Void, Void, Void> {

        private WeakReference<ComicDetailActivity> activityRef;
        private ComicRealtimeReturnData realtimeData;
        private boolean shouldRefresh;

        public ReadRecordTask(ComicDetailActivity activity, ComicRealtimeReturnData data, Boolean shouldRefresh) {
            activityRef = new WeakReference<>(activity);
            realtimeData = data;
            this.shouldRefresh = shouldRefresh;
        }

        @Override
        protected Void doInBackground(Void... params) {
            return loadReadRecords(params);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onReadRecordsLoaded(aVoid);
        }


        protected Void loadReadRecords(Void... params) {
            // Works on the realtimeData object itself; the presenter receives it only in
            // onPostExecute.
            if (!isCancelled() && activityRef.get() != null) {
                ComicDetailPresenterImpl presenter = activityRef.get().getDetailPresenter();
                List<ComicRealtimeChapter> realtimeChapterList = realtimeData.getChapterList();
                if (!ListUtils.isEmpty(realtimeChapterList)) {
                    List<IChapterRecordItem> recordItems = DatabaseManGreenDaoImp.getInstance(AppEnv.getContext()).loadChapterRecordItemsByComicId(presenter.getComicId());
                    if (!isCancelled() && recordItems != null && !recordItems.isEmpty()) {
                        ArrayList<Long> localChapterIds = new ArrayList<>();
                        for (IChapterRecordItem item : recordItems) {
                            // Each record's id is collected and compared with chapter ids below.
                            localChapterIds.add(((DbChapterRecord) item.getDaoInfo()).getId());
                        }
                        if (!localChapterIds.isEmpty()) {
                            for (ComicRealtimeChapter chapter : realtimeChapterList) {
                                if (!chapter.isRead()) {
                                    // The int chapter id is widened to long because a boxed
                                    // Integer never equals the Long values in the list. Chapters
                                    // already marked read are left as they are.
                                    if (localChapterIds.contains((long) chapter.getChapterId())) {
                                        chapter.setIsRead(true);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Runs on the UI thread after a task that completed; onPostExecute is not called for a
         * cancelled task. Sets the marked data on the presenter and rebinds; for a refresh request
         * it also refreshes read progress and clears the changed flag.
         */
        protected void onReadRecordsLoaded(Void aVoid) {
            if (activityRef.get() != null) {
                ComicDetailActivity activity = activityRef.get();
                activity.getDetailPresenter().setRealtimeData(realtimeData);
                activity.onDynamicDataLoaded();
                if (shouldRefresh) {
                    activity.refreshReadProgress();
                    activity.setReadRecordChanged(false);
                }
            }
        }
    }

    /**
     * Marks downloaded static chapters and converts comment HTML on a background thread, then
     * hands the static data to the presenter and binds the static views.
     */
    private static class StaticChapterTask extends AsyncTask<Void, Void, Void> {

        private WeakReference<ComicDetailActivity> activityRef;
        private ComicStaticReturnData staticData;

        public StaticChapterTask(ComicDetailActivity activity, ComicStaticReturnData data) {
            activityRef = new WeakReference<>(activity);
            staticData = data;
        }

        @Override
        protected Void doInBackground(Void... params) {
            return applyDownloadStatusAndComments(params);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onStaticChaptersLoaded(aVoid);
        }


        protected Void applyDownloadStatusAndComments(Void... params) {
            if (!isCancelled() && staticData != null && activityRef.get() != null) {
                ComicDetailActivity activity = activityRef.get();
                ComicDetailPresenterImpl presenter = activity.getDetailPresenter();
                List<ComicStaticChapter> chapterList = staticData.getComicStaticChapterList();
                if (!ListUtils.isEmpty(chapterList)) {
                    // The map keys are compared with chapter ids, so a chapter counts as
                    // downloaded when a download task for its id exists.
                    HashMap<Long, DbChapterTaskInfo> map = U17App.getInstance().getDownloadDirector().getChapterTaskDao().loadTasksByComicId(presenter.getComicId());
                    // A cancel during the database query returns before any flags or comments are
                    // changed.
                    if (isCancelled()) {
                        return null;
                    }
                    // A null or empty map clears the flag on every chapter, so stale marks do not
                    // survive.
                    if (map == null || map.isEmpty()) {
                        for (ComicStaticChapter chapter : chapterList) {
                            chapter.setDownLoaded(false);
                        }
                    } else {
                        Set<Long> ids = map.keySet();
                        for (ComicStaticChapter chapter : chapterList) {
                            // The long cast makes the lookup match the Long keys.
                            if (ids.contains((long) chapter.getChapterId())) {
                                chapter.setDownLoaded(true);
                            } else {
                                chapter.setDownLoaded(false);
                            }
                        }
                    }
                }
                // Comment conversion is skipped after a cancel, but chapter flags that were
                // already set remain.
                if (!isCancelled()) {
                    List<ComicComment> commentList = staticData.getCommentList();
                    if (!ListUtils.isEmpty(commentList)) {
                        int size = commentList.size();
                        for (int i = 0; i < size; i++) {
                            ComicComment comment = commentList.get(i);
                            activity.applyCommentHtml(comment);
                        }
                    }
                }
            }
            return null;
        }

        /**
         * onStaticDataLoaded checks isFinishing itself.
         */
        protected void onStaticChaptersLoaded(Void aVoid) {
            if (activityRef.get() != null) {
                ComicDetailActivity activity = activityRef.get();
                activity.getDetailPresenter().setStaticData(staticData);
                activity.onStaticDataLoaded();
            }
        }

    }


    /**
     * Re-marks downloaded chapters after a download change, on both the presenter's static list
     * and the chapter adapter's list, then redraws the adapter.
     */
    private static class DownloadStateTask extends AsyncTask<Void, Void, Void> {

        ChapterTaskDao downloadDao;
        HashMap<Long, DbChapterTaskInfo> downloadedChapters;
        private WeakReference<ComicDetailActivity> activityRef;

        public DownloadStateTask(ComicDetailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return loadDownloadMap(params);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onDownloadStateLoaded(aVoid);
        }

        /**
         * Reads the adapter's chapter list on the background thread; markDownloadedChapters uses
         * the downloadedChapters field set just before it.
         */
        protected Void loadDownloadMap(Void... params) {
            if (!isCancelled()) {
                ComicDetailActivity activity = activityRef.get();
                if (activity != null) {
                    ComicDetailPresenterImpl presenter = activity.getDetailPresenter();
                    ComicDetailChaptersFragment chaptersFragment = activity.getChaptersFragment();
                    downloadDao = U17App.getInstance().getDownloadDirector().getChapterTaskDao();
                    downloadedChapters = downloadDao.loadTasksByComicId(presenter.getComicId());
                    if (!isCancelled()) {
                        ComicStaticReturnData staticData = presenter.getStaticData();
                        if (staticData != null) {
                            markDownloadedChapters(staticData.getComicStaticChapterList());
                        }
                        if (chaptersFragment != null && chaptersFragment.getChapterAdapter() != null) {
                            markDownloadedChapters(chaptersFragment.getChapterAdapter().getChapterList());
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Same rule as StaticChapterTask: null or empty task data clears every flag; otherwise a
         * chapter is downloaded when its id, widened to long, is a key.
         */
        private void markDownloadedChapters(List<ComicStaticChapter> chapterList) {
            if (!ListUtils.isEmpty(chapterList)) {
                if (downloadedChapters == null || downloadedChapters.isEmpty()) {
                    for (ComicStaticChapter chapter : chapterList) {
                        chapter.setDownLoaded(false);
                    }
                } else {
                    Set<Long> ids = downloadedChapters.keySet();
                    for (ComicStaticChapter chapter : chapterList) {
                        if (ids.contains((long) chapter.getChapterId())) {
                            chapter.setDownLoaded(true);
                        } else {
                            chapter.setDownLoaded(false);
                        }
                    }
                }
            }
        }

        /**
         * Skipped when the activity is gone or finishing; otherwise the adapter is notified so the
         * new flags show.
         */
        protected void onDownloadStateLoaded(Void aVoid) {
            if (activityRef.get() != null) {
                ComicDetailActivity activity = activityRef.get();
                if (!activity.isFinishing()) {
                    ComicDetailChaptersFragment chaptersFragment = activity.getChaptersFragment();
                    if (chaptersFragment != null && chaptersFragment.getChapterAdapter() != null) {
                        chaptersFragment.getChapterAdapter().notifyChaptersChanged();
                    }
                }
            }
        }
    }

    /**
     * Serves the fragments list. Titles come from two string resources, detail first and catalog
     * second, matching the two pages.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter implements ScrollablePagerAdapter {

        private List<String> pageTitles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            pageTitles.clear();
            pageTitles.add(getString(R.string.comicdetail_tab_detail));
            pageTitles.add(getString(R.string.comicdetail_tab_catagory));
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null when the list is empty.
            return ListUtils.isEmpty(fragments) ? null : fragments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every item as changed on notifyDataSetChanged,
            // so pages are fetched again.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles and pages share indexes, so a new page needs a matching title.
            return pageTitles.get(position);
        }

        /**
         * Pages that are not a ScrollableFragment give null.
         */
        @Override
        public ScrollableFragment getPagePresenter(int position) {
            return getItem(position) instanceof ScrollableFragment ? (ScrollableFragment) getItem(position) : null;
        }

        @Override
        public int getCount() {
            return ListUtils.isEmpty(fragments) ? 0 : fragments.size();
        }

    }

}
