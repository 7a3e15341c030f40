/*
 * Runs the full-screen novel reader. It reads the book id and start chapter from the launching
 * intent, then wires a page renderer, a page navigator and the shared load-data manager together.
 * Taps are turned into page or chapter moves, and each move either draws chapter data already
 * cached in the book info or asks the manager to load that chapter. A bottom state bar shows the
 * page within the chapter, the whole-book percentage and the battery level. On a chapter's last
 * page an end-of-chapter ad is shown, either a server ad or a native SDK ad. The class also
 * handles favorites, sharing, the comment, catalog and end fragments, and the pay and login round
 * trips, and it saves a read record on pause.
 */
package com.u17.comic.phone.bookreader.reader;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.u17.loader.imageloader.SizedImageRequest;
import app.reader.ReaderSettings;
import reader.paging.PageNavigator;
import com.u17.TrackUtil;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.AccusationActivity;
import com.u17.comic.phone.bookreader.reader.manager.BookLoadDataManager;
import com.u17.comic.phone.bookreader.reader.ui.BookCatalogFragment;
import com.u17.comic.phone.bookreader.reader.ui.BookCommentFragment;
import com.u17.comic.phone.bookreader.reader.ui.BookEndFragment;
import com.u17.comic.phone.bookreader.reader.ui.BookReaderGuideView;
import com.u17.comic.phone.bookreader.reader.ui.BookReaderView;
import com.u17.comic.phone.bookreader.reader.ui.ReaderMenuPopup;
import com.u17.comic.phone.bookreader.reader.ui.ShareDialog;
import com.u17.commonui.BaseActivity;
import com.u17.comic.phone.custom_ui.BaseGuideView;
import com.u17.commonui.ShareHelper;
import com.u17.commonui.dialog.LoadingDialog;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.UrlRouter;
import com.u17.commonui.pageState.PageStateLayout;
import com.u17.commonui.LoginDialog;
import com.u17.configs.AppConfig;
import com.u17.configs.AdConfigManager;
import com.u17.configs.ApiUrls;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.database.IFavoriteListItem;
import com.u17.database.greendao.DatabaseManGreenDaoImp;
import com.u17.database.greendao.DbBookFavoriteListItem;
import com.u17.database.greendao.DbBookReadRecordItem;
import com.u17.loader.GsonVolleyLoaderForList;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.AD;
import com.u17.loader.entitys.PrePayRefreshUserData;
import com.u17.loader.entitys.U17Map;
import com.u17.loader.entitys.bookread.detailmodel.BookInfoData;
import com.u17.loader.entitys.bookread.readermodel.BookCachePageData;
import com.u17.loader.entitys.bookread.readermodel.BookChapterInfoData;
import com.u17.loader.entitys.bookread.readermodel.BookLastReadInfoData;
import com.u17.loader.entitys.bookread.readermodel.BookReadRefreshEvent;
import com.u17.loader.services.FavoriteManager;
import com.u17.models.AdConfigReturnData;
import com.u17.models.UserEntity;
import com.u17.utils.AndroidUtils;
import com.u17.utils.DensityUtils;
import com.u17.utils.LogUtils;
import com.u17.utils.event.HandleFavoriteBookEvent;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 1、解析数据，显示章节进度、翻页更改阅读位置、上传阅读记录
 */
public class BookReaderActivity extends BaseActivity implements View.OnClickListener, PageNavigator.PageListener {
    /**
     * Extra keys. novelIdKey, chapterPositionKey and pageIdKey are read in readIntentExtras.
     * chapterIdTagKey, novelIdTagKey, payNovelTypeKey, novelNameTagKey and chapterNameKey label
     * the extras that startPayActivity sends to the pay screen.
     */
    public static final String novelIdKey = "novel_id";
    public static final String novelIdTagKey = "novel_id_tag";
    public static final String payNovelTypeKey = "pay_novel_type";
    public static final String novelNameTagKey = "novel_name_tag";
    public static final String chapterIdTagKey = "chapter_id_tag";
    public static final String isVipFreeSubscribeKey = "is_vip_free_subscribe";
    public static final String feeDiscountKey = "fee_discount";
    public static final String chapterNameKey = "chapter_name";
    public static final String chapterPositionKey = "chapter_position";
    public static final String pageIdKey = "page_id";
    /**
     * Request codes checked in onActivityResult. A pay result of 291 or a login result of 1 makes
     * the renderer reload the chapter.
     */
    public static final int REQUEST_PAY = 4097;
    public static final int REQUEST_LOGIN = 4101;

    /**
     * Gates every debug log in this class.
     */
    private static final boolean DEBUG = LogUtils.DEBUG;
    //与广告相关的控件
    private View adView;
    private View adContent;  //放入广告容器的内容视图
    private View secondaryView;
    private U17DraweeView adCover;
    private TextView adTitle;
    private ImageView adCloseButton;
    private NativeAdContainer nativeAdContainer;
    private ShareDialog shareDialog;
    private RelativeLayout readerContainer;
    private PageStateLayout pageStateLayout;
    /**
     * Holds the current chapter index and page index. Navigation, progress text, the ad logic and
     * the read record all read their position from it.
     */
    private PageNavigator pageController;
    //阅读器本体 bookPageFactory 提供每页的数据
    private BookReaderView readerView;
    /**
     * Renderer that draws pages into readerView. It gets its position from pageController.
     */
    private BookPageRenderer bookPageFactory;
    //阅读器状态栏 章节进度 电量 全书进度
    private View stateBar;
    private TextView chapterProgressText;
    private TextView bookProgressText;
    private ProgressBar batteryProgress;
    //电量广播接收
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                int level = intent.getIntExtra("level", 0);
                int scale = intent.getIntExtra("scale", 100);
                // Converts the raw level into a percentage of the reported scale. For example,
                // level 9 with scale 10 gives 90. The bar is only updated when the percentage
                // differs from the last one stored.
                int currBatteryLevel = level * 100 / scale;
                if (currBatteryLevel != batteryLevel) {
                    batteryLevel = currBatteryLevel;
                    updateBatteryProgress();
                }
            }
        }
    };
    /**
     * Last battery percentage shown. It starts at 0 until the first battery broadcast arrives.
     */
    private int batteryLevel;
    /**
     * Page index most recently returned by the navigator on a page turn.
     */
    private int currentPage;

    //菜单
    private ReaderMenuPopup menuWindow;
    /**
     * Screen width in pixels. Used as the ad view width and as the target width of ad cover image
     * requests.
     */
    private int screenWidth;
    /**
     * Dialog shown while user info is refreshed before payment. It is replaced on each
     * refreshUserInfo call.
     */
    private LoadingDialog refreshDialog;
    /**
     * Set when a page turn lands in a chapter whose catalogue entry has is_view false. The next
     * forward or backward turn only clears the flag and returns, so exactly one tap is swallowed.
     */
    private boolean skipPageTurn;

    private int novelId;

    /**
     * Formats the book percentage with up to two decimals. updateProgressText sets floor rounding,
     * so 42.857 shows as 42.85.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#0.##");
    /**
     * Chapter requested by the intent. The default -1 means none was requested, and the last-read
     * record decides the start chapter instead.
     */
    public int chapterPosition = -1;
    private BookLoadDataManager loadManager;
    /**
     * Time of the last accepted favorite tap, used to debounce onFavoriteClick.
     */
    private long lastClickTime;
    /**
     * Start of this reading session. postReadLog measures the elapsed time from here.
     */
    private long startTimeMillis;
    /**
     * Page id taken from the intent. It is only exposed through getPageId and setPageId here.
     */
    private int pageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters. readIntentExtras must set novelId before the book info load.
        // findViews must run before initReader binds readerView. initReader must run before
        // attach, the progress text and the load. initMenu must run before the brightness is set
        // on the menu.
        super.onCreate(savedInstanceState);
        startTimeMillis = System.currentTimeMillis();
        setStatusBarTranslucent(true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setFullScreen(true);
        // Registers for bookRefreshEvent. The matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_book_reader);
        screenWidth = DensityUtils.getScreenWidth(this);
        readIntentExtras();
        findViews();
        initMenu();
        initReader();
        bindListeners();
        bookPageFactory.attach();
        updateProgressText();
        // The page stays in the loading state until loadListener reports book info or an error.
        pageStateLayout.showLoading();
        // Passes false here. The error-page retry in bindListeners passes true for the same load.
        loadManager.loadBookInfoIfNeeded(this, novelId, false, loadListener);
        loadChapterAd();
        // Seeds the menu's brightness control with the system light level.
        menuWindow.setBrightness(ReaderSettings.getSystemLight());
        showGuide();
    }


    /**
     * First ad configured for the "novelChapter" page, or null when there is none. With null,
     * adType stays 0 and no end-of-chapter ad is ever shown.
     */
    private AdConfigReturnData adConfig;
    /**
     * 1 means a server ad fetched by URL, 2 means a native SDK ad. Any other value shows nothing.
     */
    private int adType;
    /**
     * Native ads from the SDK. One of them is picked per chapter in showChapterEndAd, and all are
     * destroyed in onDestroy.
     */
    private List<NativeUnifiedADData> nativeAds;
    private List<View> adClickViews;
    private NativeUnifiedAD nativeUnifiedAd;
    /**
     * Index into nativeAds of the ad most recently bound. It is chapter index modulo the list
     * size.
     */
    private int adIndex;

    /**
     * 加载章节末广告
     */
    private void loadChapterAd() {
        adConfig = AdConfigManager.getInstance().getFirstAdByPage("novelChapter");
        if (null != adConfig) {
            adType = adConfig.getType();
            // Both ad types share the same inflated view. Only type 2 also requests ads from the
            // SDK up front.
            if (adType == 1) {  //普通广告
                initAdViews();
            } else if (adType == 2) {   //优量汇广告
                initAdViews();
                nativeUnifiedAd = new NativeUnifiedAD(this, adConfig.getAdID(), new NativeADUnifiedListener() {
                    @Override
                    public void onADLoaded(List<NativeUnifiedADData> list) {
                        // The result is ignored if the activity is finishing or the list is empty.
                        if (!isFinishing() && !CommonUtil.isEmptyList(list)) {
                            nativeAds = list;
                            // Shows the ad at once only when the current chapter's page cache
                            // exists. Otherwise showChapterEndAd runs later, after a page turn or
                            // chapter jump.
                            BookCachePageData bookCachePageData = loadManager.getPageCache().get(pageController.getChapterIndex());
                            if (null != bookCachePageData) { //只有当前章节已经加载到了才显示
                                showChapterEndAd();
                            }
                        }
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        if (DEBUG) {
                            Log.i("testad", "onAdError: 小说广告加载失败  adError：" + adError.getErrorMsg());
                        }
                    }
                });
                // Asks the SDK for ten ads at once, so chapters can rotate through them.
                nativeUnifiedAd.loadData(10);
            }
        }
    }

    private void initReader() {
        // Wires the reader. The renderer and the view reference each other, the renderer reads
        // positions from the navigator, and the navigator reads chapter data from the shared load
        // manager.
        bookPageFactory = new BookPageRenderer(this);
        loadManager = BookLoadDataManager.getInstance();
        pageController = new PageNavigator();
        // Makes onChapterForward and onChapterBackward refresh the progress text when the
        // navigator crosses a chapter.
        pageController.setListener(this);
        bookPageFactory.setReaderView(readerView);
        readerView.setBookPageFactory(bookPageFactory);
        bookPageFactory.setPageNavigator(pageController);
        pageController.setDataManager(loadManager);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (null != intent) {
            // A missing novel id becomes 0, a missing chapter becomes -1 (none requested), and a
            // missing page id becomes 0.
            novelId = intent.getIntExtra(novelIdKey, 0);
            chapterPosition = intent.getIntExtra(chapterPositionKey, -1);
            pageId = intent.getIntExtra(pageIdKey, 0);
        }
    }

    private void updateBatteryProgress() {
        if (null != batteryProgress) {
            batteryProgress.setProgress(batteryLevel);
        }
    }

    private void initMenu() {
        // Inflated without a parent because the popup owns the view.
        View view = LayoutInflater.from(this).inflate(R.layout.menu_book_reader, null, false);
        menuWindow = new ReaderMenuPopup(this, view);
    }

    private void showMenu() {
        if (menuWindow == null) {
            initMenu();
        }
        // Refreshes the menu's data source and its chapter progress from the current chapter on
        // every show.
        menuWindow.setDataManager(loadManager);
        menuWindow.setReadProgress(pageController.getChapterIndex());
        // An already visible menu is dismissed before it is shown again, so a second show call
        // redisplays it rather than stacking it.
        if (menuWindow.isShowing()) {
            menuWindow.dismiss();
        }
        // Anchored at the bottom of the root layout, with the status bar height as the y offset.
        menuWindow.showAtLocation(pageStateLayout, Gravity.BOTTOM, 0, getStatusBarHeight());
    }

    private void findViews() {
        pageStateLayout = (PageStateLayout) findViewById(R.id.root_view);
        readerContainer = (RelativeLayout) findViewById(R.id.rl_reader_container);
        readerView = (BookReaderView) findViewById(R.id.brv_reader);
        batteryProgress = (ProgressBar) findViewById(R.id.pb_book_battery);
        chapterProgressText = (TextView) findViewById(R.id.tv_chapter_progress);
        stateBar = findViewById(R.id.rl_book_state_bar);
        bookProgressText = (TextView) findViewById(R.id.tv_book_progress);
        // The state bar is drawn over the page, so its background is cleared to let the page theme
        // show through.
        stateBar.setBackgroundColor(Color.TRANSPARENT);
    }

    private void bindListeners() {
        readerView.setBookTouchListener(new BookReaderView.BookTouchListener() {
            @Override
            public void onCenterClick() {
                showMenu();
            }

            @Override
            public boolean onLeftTap() {
                // While the menu is open, a side tap returns false and does not turn the page.
                if (isMenuShowing()) {
                    return false;
                } else {
                    // The progress text is refreshed after every turn, including turns swallowed
                    // by skipPageTurn.
                    gotoPrevPage();
                    updateProgressText();
                    return true;
                }
            }

            @Override
            public boolean onRightTap() {
                if (isMenuShowing()) {
                    return false;
                } else {
                    gotoNextPage();
                    updateProgressText();
                    return true;
                }
            }

            @Override
            public void onScrollEnd() {

            }
        });
        pageStateLayout.setErrorOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Passing true forces the book info to load again after an error.
                loadManager.loadBookInfoIfNeeded(BookReaderActivity.this, novelId, true, loadListener);
            }
        });
    }


    /**
     * 向后翻页
     */
    public boolean gotoNextPage() {
        // Returns false on every path. It does nothing until book info has loaded.
        BookInfoData info = getBookInfo();
        if (info == null) {
            return false;
        }
        // Consumes a pending skip set by a previous turn into a chapter that cannot be viewed.
        if (skipPageTurn) {
            skipPageTurn = false;
            return false;
        }
        currentPage = pageController.nextPage();
        // Past the final page of the book the navigator reports the end. A toast and the end
        // fragment are shown, and nothing is drawn.
        if (pageController.isReachedEnd()) {
            showToast2("到底啦 不能看啦~~~");
            openEndFragment();
            return false;
        }
        int currChapter = pageController.getChapterIndex();
        if (DEBUG) {
            Log.i("testposition", "gotoNextPage: currPage:" + currentPage + " currChapter:" + currChapter);
        }
        // A catalogue entry with is_view false arms the skip, so the next turn is absorbed.
        if (!info.catalogues.get(currChapter).is_view) {
            skipPageTurn = true;
        }
        // bookChapterInfoArray is indexed by chapter. A null entry means the chapter's content has
        // not been loaded yet.
        BookChapterInfoData bookChapterInfoData = getBookInfo().bookChapterInfoArray.get(currChapter);
        if (bookChapterInfoData != null) {
            // With the chapter loaded, the renderer draws the new page, and the ad is shown or
            // hidden depending on whether this is the chapter's last page.
            bookPageFactory.drawNextPage(currentPage);
            showChapterEndAd();
        } else {
            // Passes false when moving forward. gotoPrevPage passes true for the same case, and
            // the manager is then asked to load the chapter.
            bookPageFactory.setToLastPage(false);
            loadManager.loadChapter(this, pageController.getChapterIndex(), novelId, getBookInfo().catalogues.get(currChapter).chapterId);
        }
        return false;
    }

    /**
     * 向前翻页
     */
    public boolean gotoPrevPage() {
        BookInfoData info = getBookInfo();
        if (info == null) {

            return false;
        }
        if (skipPageTurn) {
            skipPageTurn = false;
            return false;
        }

        // On the very first page of chapter 0 this shows a toast and returns true without moving.
        // All other paths return false.
        if (getCurrentPage() == 0 && getCurrentChapter() == 0) {
            showToast2("当前是第一页，不要再往前了啊");
            return true;
        }
        // Moves back one page, possibly into the previous chapter. The chapter index is read again
        // afterwards for that reason.
        currentPage = pageController.previousPage();
        int currChapter = pageController.getChapterIndex();
        if (DEBUG) {
            Log.i("testprepage", "gotoNextPage: currPage:" + currentPage + " currChapter:" + currChapter);
        }
        if (!info.catalogues.get(currChapter).is_view) {
            // 章节需要购买，跳过该页翻页
            skipPageTurn = true;
        }
        BookChapterInfoData bookChapterInfoData = getBookInfo().bookChapterInfoArray.get(currChapter);
        if (DEBUG) {
            Log.i("testprepage", "bookChapterInfoData: " + bookChapterInfoData);
        }
        if (bookChapterInfoData != null) {
            bookPageFactory.drawPrePage(currentPage);
            showChapterEndAd();
        } else {
            // Passes true when moving backward into a chapter that is not loaded yet, then
            // requests it.
            bookPageFactory.setToLastPage(true);
            loadManager.loadChapter(this, pageController.getChapterIndex(), novelId, getBookInfo().catalogues.get(currChapter).chapterId);
        }
        return false;
    }

    /**
     * Only the last page of a chapter shows an ad, and every other page hides it. An ad dismissed
     * with the close button sets isShowAd to false on that chapter's cache, which suppresses it on
     * later visits.
     */
    public void showChapterEndAd() {
        if (pageController.isLastPage()) {
            BookCachePageData bookCachePageData = loadManager.getPageCache().get(pageController.getChapterIndex());
            if (null != bookCachePageData) {  //当前这一章已经加载到了
                if (DEBUG) {
                    Log.i("testad", "showChapterEndAd: currChapterPosition:" + pageController.getChapterIndex() + " position:" + bookCachePageData.chapterIndex);
                }
                if (!bookCachePageData.isShowAd) {
                    return;
                }
            }
            // A type 1 ad is fetched from the server on every visit to a last page, and the first
            // item of the result is shown.
            if (adType == 1) { //普通广告
                ResponseLoaderFactory.createTaskLoader(this, ApiUrls.getAdUrl(this, adConfig.getAdID()), AD.class).load(new GsonVolleyLoaderForList.ListLoadCallback<AD>() {
                    @Override
                    public void onSuccess(List<AD> list) {
                        // The reply arrives later, so the position is checked again. If the reader
                        // has left the last page by then, the ad is not shown.
                        if (!isFinishing() && !CommonUtil.isEmptyList(list) && pageController.isLastPage()) {
                            final AD ad = list.get(0);
                            adView.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(adView, View.VISIBLE);
                            // Attaches the ad view only if it is not already in the container, so
                            // repeated visits do not add it twice.
                            if (null == adView.getParent()) {
                                readerContainer.addView(adView);
                            }
                            bindAd(ad);
                        }
                    }

                    @Override
                    public void onError(int i, String s) {

                    }
                }, this);
            } else if (adType == 2) {   //优量汇广告
                if (!CommonUtil.isEmptyList(nativeAds)) {
                    // Rotates ads by chapter. For example, with 10 ads loaded, chapter 23 uses ad
                    // 3 and chapter 7 uses ad 7.
                    adIndex = pageController.getChapterIndex() % nativeAds.size();
                    NativeUnifiedADData nativeUnifiedADData = nativeAds.get(adIndex);
                    // Binds the SDK ad to the native container, with the cover and title as the
                    // clickable views. The event listener below only logs.
                    nativeUnifiedADData.bindAdToView(this, nativeAdContainer, null, adClickViews);
                    nativeUnifiedADData.setNativeAdEventListener(new NativeADEventListener() {
                        @Override
                        public void onADExposed() {
                            if (DEBUG) {
                                Log.i("testad", "onADExposed: 广告曝光了 当前章节：" + pageController.getChapterIndex() + " 当前页码：" + pageController.getPageIndex());
                            }
                        }

                        @Override
                        public void onADClicked() {
                            if (DEBUG) {
                                Log.i("testad", "onADClicked: 当前广告被点击");
                            }
                        }

                        @Override
                        public void onADError(AdError adError) {
                            if (DEBUG) {
                                Log.i("testad", "onAdError: 广告加载失败 adErrorMsg:" + adError.getErrorMsg());
                            }
                        }

                        @Override
                        public void onADStatusChanged() {

                        }
                    });
                    adView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(adView, View.VISIBLE);
                    bindNativeAd(nativeUnifiedADData);
                    if (null != adContent) {
                        ViewGroup parent = (ViewGroup) adContent.getParent();
                        if (null != parent) {
                            parent.removeView(adContent);
                        }
                        ((ViewGroup) adView).removeAllViews();
                        ((ViewGroup) adView).addView(adContent);
                        readerContainer.addView(adView);
                    } else if (null == adView.getParent()) {
                        readerContainer.addView(adView);
                    }
                }
            }
        } else {
            // Not on the last page, so any visible ad is hidden and detached.
            hideChapterEndAd();
        }
    }

    /**
     * Fills the server ad view with its cover and title. A null ad leaves the view unchanged.
     */
    private void bindAd(final AD ad) {
        if (null == ad) {
            return;
        }
        if (!TextUtils.isEmpty(ad.getCover())) {
            // Requests the cover sized to the screen width. The animation plays automatically and
            // tap-to-retry is off.
            SizedImageRequest coverRequest = new SizedImageRequest(ad.getCover(), screenWidth, AppConfig.defaultImageConfig);
            AbstractDraweeController coverController = adCover.getControllerBuilder()
                    .setImageRequest(coverRequest)
                    .setTapToRetryEnabled(false)
                    .setAutoPlayAnimations(true)
                    .build();
            adCover.setController(coverController);
        }

        if (!TextUtils.isEmpty(ad.getTitle())) {
            adTitle.setText(ad.getTitle());
        }
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Builds routing parameters from the ad's key/value list. With an empty list, the
                // parameters stay null.
                List<U17Map> mapList = ad.getMapList();
                HashMap<String, String> parameter = null;
                if (!CommonUtil.isEmptyList(mapList)) {
                    parameter = new HashMap<String, String>();
                    for (int i = 0, size = mapList.size(); i < size; i++) {
                        U17Map u17Map = mapList.get(i);
                        parameter.put(u17Map.getKey(), u17Map.getVal());
                    }
                    // Link types 2 and 5 also receive the ad cover, but only when the key/value
                    // list is non-empty.
                    if (ad.getLinkType() == 2 || ad.getLinkType() == 5) {
                        parameter.put("cover", ad.getCover());
                    }
                }
                // Opens the ad target through the URL router, chosen by link type.
                UrlRouter.openWithType(BookReaderActivity.this, ad.getLinkType(), parameter);
            }
        });
    }

    /**
     * Shows the native ad's image and uses its description as the title text. It does nothing if
     * either the ad or the ad view is null.
     */
    private void bindNativeAd(final NativeUnifiedADData nativeUnifiedADData) {
        if (null == nativeUnifiedADData || null == adView) {
            return;
        }
        if (!TextUtils.isEmpty(nativeUnifiedADData.getImgUrl())) {
            SizedImageRequest coverRequest = new SizedImageRequest(nativeUnifiedADData.getImgUrl(), screenWidth, AppConfig.defaultImageConfig);
            AbstractDraweeController coverController = adCover.getControllerBuilder()
                    .setImageRequest(coverRequest)
                    .setTapToRetryEnabled(false)
                    .setAutoPlayAnimations(true)
                    .build();
            adCover.setController(coverController);
        }

        adTitle.setText(nativeUnifiedADData.getDesc());
    }

    /**
     * Safe to call with no ad configured, because adView is then null. Otherwise the view is
     * hidden and removed from the container.
     */
    private void hideChapterEndAd() {
        if (null != adView) {
            adView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(adView, View.GONE);
            readerContainer.removeView(adView);
        }
    }

    /**
     * Moves a whole chapter forward or back through gotoPage. Outside the valid chapter range
     * nothing happens.
     */
    public void turnPage(boolean isNext) {
        if (isNext) {
            int index = pageController.getChapterIndex();
            gotoPage(index + 1);
        } else {
            int index = pageController.getChapterIndex();
            gotoPage(index - 1);
        }
    }

    /**
     * 跳转到指定章节
     *
     * @param position 指定的是章节的index
     */
    public boolean gotoPage(int position) {
        // Accepts a chapter index from 0 to chapter count minus 1 and returns true. Any other
        // index returns false and changes nothing. Book info must already be loaded.
        if (position >= 0 && position < pageController.getChapterCount()) {
            if (DEBUG) {
                Log.i("testposition", "gotoPageByPosition: " + position);
            }
            BookChapterInfoData bookChapterInfoData = getBookInfo().bookChapterInfoArray.get(position);
            // The jump happens before the chapter index is read again, so the load below uses the
            // new chapter's id.
            pageController.jumpToChapter(position);
            int currChapter = pageController.getChapterIndex();
            if (bookChapterInfoData != null) { //有缓存数据
                // Cached chapter: the page is drawn, and the ad and the progress text are
                // refreshed at once. For an uncached chapter, only the load is started here.
                bookPageFactory.drawCurrPage(getCurrentPage());
                showChapterEndAd();
                updateProgressText();
            } else {
                loadManager.loadChapter(this, position, novelId, getBookInfo().catalogues.get(currChapter).chapterId);
            }
            return true;
        } else {
            return false;
        }
    }

    private BookInfoData getBookInfo() {
        return loadManager.getBookInfo();
    }

    public int getPageId() {
        return pageId;
    }

    /**
     * 更改字号
     */
    public void changeFontSize(int index) {
        // Saves the size index first, then converts it to pixel sizes for the body text and the
        // chapter title and passes both to the renderer.
        ReaderSettings.setTextFontSize(index);
        float fontSize = ReaderSettings.getFontSizePx(this, index);
        float chapterNameFontSize = ReaderSettings.getChapterNameFontSizePx(this, index);
        if (DEBUG) {
            Log.i("testfont", "changeFontSize: " + fontSize);
        }
        bookPageFactory.setTextSize(fontSize, chapterNameFontSize);
        updateProgressText();   //更改字号会导致 总页数 当前页发生更改 所以需要修改进度信息
    }

    // 更改背景
    public void changeTheme(int theme) {
        // Saves the theme index and then applies it to the renderer.
        ReaderSettings.setBgColorIndex(theme);
        bookPageFactory.setThemeMode(theme);
    }

    private void initAdViews() {
        adView = LayoutInflater.from(this).inflate(R.layout.layout_book_chapter_end_ad, null);
        // The ad view spans the screen width and is 260dp tall. It is pinned to the bottom of the
        // container with a 40dp margin, above the state bar area.
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(screenWidth, DensityUtils.dpToPx(this, 260.0f));
        adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adParams.bottomMargin = DensityUtils.dpToPx(this, 40.0f);
        adView.setLayoutParams(adParams);
        nativeAdContainer = (NativeAdContainer) adView.findViewById(R.id.rl_ad_parent_view);
        adCover = (U17DraweeView) adView.findViewById(R.id.ad_bg_cover);
        adTitle = (TextView) adView.findViewById(R.id.tv_ad_title);
        adCloseButton = (ImageView) adView.findViewById(R.id.iv_ad_close);
        adCloseButton.setOnClickListener(this);
        // The cover and title are the views the SDK treats as click targets for the native ad.
        adClickViews = new ArrayList<>();
        adClickViews.add(adCover);
        adClickViews.add(adTitle);
    }

    // 打开段评fragment
    public void openCommentFragment(String paragraphText, int paragraphId) {
        // Arguments for the paragraph comment fragment: the paragraph text and id, an empty parent
        // id, and the novel id.
        Bundle args = new Bundle();
        args.putString("paragraph_text", paragraphText);
        args.putString("paraent_id", "");
        args.putInt("para_id", paragraphId);
        args.putInt("novel_id", novelId);
        showFragment(this, R.id.rl_reader_container, BookCommentFragment.class.getName(), args, true);
    }

    public void setAutoPlay(boolean autoPlay) {
        // Forwards the flag to the renderer's setShowComment.
        bookPageFactory.setShowComment(autoPlay);
    }

    // 打开目录fragment
    public void openCatalog() {
        Bundle args = new Bundle();
        // Passes the current chapter so the catalog can mark it. come_from 1 identifies this
        // reader as the caller.
        args.putInt("curr_chapter_position", getCurrentChapter());
        args.putInt("come_from", 1);
        showFragment(this, R.id.rl_reader_container, BookCatalogFragment.class.getName(), args, true);
    }

    // 打开结尾fragment
    public void openEndFragment() {
        // Needs loaded book info for the name, status, comment count, id and share item.
        if (getBookInfo() == null) {
            return;
        }
        final Bundle args = new Bundle();

        args.putString("book_name", getBookInfo().name);
        args.putInt("book_status", getBookInfo().seriesStatus);
        args.putInt("book_comment_count", getBookInfo().totalComment);
        args.putInt("book_id", getBookInfo().novelId);
        args.putParcelable("book_share_item", getBookInfo().shareItem);
        // If the menu is open, the end fragment is added only after the menu's dismiss animation
        // has ended.
        if (menuWindow.isShowing()) {
            menuWindow.dismissWithAnimation(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    showFragment(BookReaderActivity.this, R.id.rl_reader_container, BookEndFragment.class.getName(), args, true);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        } else {
            showFragment(this, R.id.rl_reader_container, BookEndFragment.class.getName(), args, true);
        }
    }

    // 收藏
    public boolean onFavoriteClick() {
        // Taps within 400 ms of the last accepted tap are ignored. For example, taps at 0 ms and
        // 300 ms toggle once. lastClickTime only moves on an accepted tap.
        long currTimeMillis = System.currentTimeMillis();
        // 为了防止连续点击 故于几毫秒间不允许再次点击
        if (currTimeMillis - lastClickTime <= 400) {
            return false;
        }
        lastClickTime = currTimeMillis;
        if (UserManager.getCurrentUser() == null) {
            showLoginDialog();
            return false;
        }

        if (getBookInfo() == null) {
            return false;
        }
        // A taken-down book can only be toggled when FavoriteManager reports a favorite available
        // for this novel id.
        if (isBookTakenDown() && !isNovelPurchased()) {
            showToast2("该小说已经下架!");
            return false;
        } else {
            return toggleFavorite(getBookInfo().novelId);
        }
    }

    // 弹出登录框
    public void showLoginDialog() {
        // The login screen is started with request code 305, which onActivityResult does not
        // match. So the chapter is not reloaded after this login.
        LoginDialog mLogoutDialog = new LoginDialog(
                BookReaderActivity.this,
                getResources().getString(R.string.collection_tips), "登录", "取消",
                "");
        mLogoutDialog.setOnButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                if (R.id.tvEnter == which) {
                    Intent it = new Intent(AppConfig.getActivityClassName(4));
                    startActivityForResult(it, 305);
                }
            }
        });
        mLogoutDialog.show();
    }

    private boolean isBookTakenDown() {
        // Status is a numeric string, and 3 marks the book as taken down. A non-numeric status
        // makes parseInt throw.
        return getBookInfo() != null && Integer.parseInt(getBookInfo().status) == 3;
    }

    public boolean isNovelPurchased() {
        // Returns FavoriteManager's isBookFavoriteAvailable result for this novel id.
        return FavoriteManager.getInstance().isBookFavoriteAvailable(novelId);
    }

    // 根据BookId 获取该小说收藏数据并更改
    private boolean toggleFavorite(int bookId) {
        // Toggles the local favorite and returns true only when the book ends up added. A stored
        // row of type 2 is treated as deleted and re-added. Any other stored row is set to type 2.
        // No row means a fresh add.
        final IFavoriteListItem item = DatabaseManGreenDaoImp.getInstance(this).getBookFavoriteItem(AppConfig.getContext(), bookId);
        //从本地数据库获取book的信息 无则返回 null
        final HandleFavoriteBookEvent event = new HandleFavoriteBookEvent();
        DbBookFavoriteListItem updateItem = null;
        final boolean report;
        //判断视图中是否显示收藏控件
        boolean isNeedCollection = false;

        if (item != null) {
            updateItem = (DbBookFavoriteListItem) item.getDaoInfo();
            if (updateItem.getType() == 2) {//已删除
                report = true;
            } else {
                updateItem.setType(2);
                report = false;
                showToast2(getResources().getString(R.string.comic_collect_remove));
                event.setAdd(false);
                event.setBookId(bookId);
                event.setName(updateItem.getName());
                event.setSeriesStatus(updateItem.getSeriesStatus());
                event.setLastUpdateTime(updateItem.getLastUpdateTime());
                isNeedCollection = false;
            }
        } else {
            report = true;
        }
        // The add path is shared by a missing row and a deleted row, and it is checked against the
        // combined favorite limit.
        if (report) {
            // 更换收藏状态
            long favoriteCount = DatabaseManGreenDaoImp.getInstance(
                    AppConfig.getContext()).loadFavoriteListCount(
                    AppConfig.getContext());

            long bookFavoriteCount = DatabaseManGreenDaoImp.getInstance(
                    AppConfig.getContext()).loadBookFavoriteListCount(
                    AppConfig.getContext());
            // Comic favorites and book favorites share one cap. For example, 450 comics plus 150
            // books already stored blocks the add.
            if ((favoriteCount + bookFavoriteCount) >= 600) {
                showToast2("竟然收藏600本啦，整理后再收藏吧");
            } else {
                updateItem = buildFavoriteItem(this, getBookInfo(), false);
                showToast2(getResources().getString(R.string.comic_collect_add));
                event.setAdd(true);
                event.setAddData(bookId, updateItem.getCover(), updateItem.getName(), updateItem.getLastUpdateChapterName(),
                        updateItem.getLastUpdateTime(), updateItem.getSeriesStatus());
                isNeedCollection = true;
            }
        }
        // Whatever branch ran, the menu's collect state, the saved row and the posted event all
        // follow from the same decision.
        menuWindow.setCollectVisible(isNeedCollection);
        ArrayList<DbBookFavoriteListItem> dbBookFavoriteListItems = new ArrayList<>();
        dbBookFavoriteListItems.add(updateItem);
        FavoriteManager.getInstance().saveBookFavorites(dbBookFavoriteListItems);
        // 通知系统,收藏列表更改
        EventBus.getDefault().post(event);
        return isNeedCollection;
    }

    /**
     * Builds a new favorite row from the book info, or returns null when there is none. A false
     * loadFromAdd gives type 0, a normal favorite. True gives type 2, the deleted marker.
     */
    private DbBookFavoriteListItem buildFavoriteItem(Context context, BookInfoData dataItem, boolean loadFromAdd) {
        if (dataItem != null) {
            DbBookFavoriteListItem item = new DbBookFavoriteListItem();
            item.setId((long) dataItem.novelId);
            item.setChangeState(0);
            item.setType(loadFromAdd ? 2 : 0);
            item.setWorksType(2);
            item.setCover(dataItem.cover);
            // The add time is stored in seconds, not milliseconds.
            item.setAddTime(System.currentTimeMillis() / 1000);
            item.setSeriesStatus(dataItem.seriesStatus);
            item.setLastUpdateTime(Long.parseLong(dataItem.lastUpdateTime));
            item.setName(dataItem.name);

            List<BookChapterInfoData> chapterListModels = dataItem.catalogues;
            // The chapter summary is set only for a non-empty catalogue. For example, 120 chapters
            // gives "共120章".
            if (chapterListModels != null && chapterListModels.size() > 0) {
                item.setLastUpdateChapterName
                        ("共" + chapterListModels.size() + "章");
            }

            // Copies the last-read chapter from the local read record when one exists. Otherwise
            // the row is marked unread.
            DbBookReadRecordItem recordItem = DatabaseManGreenDaoImp.getInstance(this).loadBookReadRecordItem(context, getBookInfo().novelId);
            if (!CommonUtil.isNull(recordItem)) {
                item.setLastReadChapterId(recordItem.getReadChapterId().intValue());
                item.setLastReadChapterName(recordItem.getReadChapterName());
            } else {
                item.setLastReadChapterName("未读");
            }
            return item;
        }
        return null;
    }

    private int getCurrentPage() {
        return pageController.getPageIndex();
    }

    private int getCurrentChapter() {
        return pageController.getChapterIndex();
    }

    /**
     * True only when book info has loaded and its catalogue list is non-empty.
     */
    private boolean hasCatalogue() {
        return getBookInfo() != null && !CommonUtil.isEmptyList(getBookInfo().catalogues);
    }

    private void clearReaderState() {
    }

    /**
     * 章节进度
     */
    public void updateProgressText() {
        // Shows the page within the chapter as displayed number over page count.
        chapterProgressText.setText(pageController.getDisplayPageNumber() + "/" + pageController.getPageCount());
        if (getBookInfo() != null && !CommonUtil.isEmptyList(getBookInfo().catalogues)) {
            int chapterSize = getBookInfo().catalogues.size();
            if (chapterSize <= 0) {
                chapterSize = 1;
            }
            float chapterProgress;
            // Each chapter is an equal share of the book, and pages divide that share evenly. For
            // example, 10 chapters, chapter index 3, page 5 of 20: 30 plus 10/20*5 = 2.5 gives
            // 32.5%. A single-chapter book counts pages only, so page 3 of 4 gives 75%.
            if (getBookInfo().catalogues.size() <= 1) {
                chapterProgress = 0;
            } else {
                chapterProgress = (float) getCurrentChapter() / chapterSize * 100;
            }
            float chapterPercent = 1.0f / chapterSize * 100;//计算每个chapter的百分比比例
            float crtPagePercent = chapterPercent / pageController.getPageCount() * pageController.getDisplayPageNumber();//计算当前页在当前章节的百分比
            // Floor rounding keeps the shown percentage from running ahead. For example, 42.857 is
            // shown as 42.85.
            decimalFormat.setRoundingMode(RoundingMode.FLOOR);
            bookProgressText.setText(decimalFormat.format(chapterProgress + crtPagePercent) + "%");
        }
    }

    public void showShareDialog() {
        // The dialog is created once and reused. The share data is refreshed from the book info on
        // every show, and book info must be loaded.
        if (null == shareDialog) {
            shareDialog = new ShareDialog(this, R.style.read_share_bg, new ShareHelper.ShareCallback() {
                @Override
                public void onShareSuccess(String channel) {
                    shareDialog.dismiss();
                }

                @Override
                public void parseJsonMap(String jsonString) {

                }

                @Override
                public void collectComic(String comicID) {

                }
            }, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (v.getId() == R.id.ll_book_accusation) {
                        int currChatper = getCurrentChapter();
                        // The report screen opens only when the catalogue exists, the current
                        // chapter is inside it, and the author is known.
                        if (hasCatalogue() && currChatper < getBookInfo().catalogues.size() && getBookInfo().author != null) {
                            //目录不为空 && 当前阅读章节小于目录长度 && 作者信息不为空时
                            BookInfoData data = BookReaderActivity.this.getBookInfo();
                            AccusationActivity.startNovelCommentReport(BookReaderActivity.this,
                                    data.author.nickname,
                                    data.name,
                                    data.author.avatar,
                                    data.novelId);
                        }
                    }
                }
            });
        }
        if (null != getBookInfo().shareItem) {
            shareDialog.setShareData(getBookInfo().shareItem.getTitle(),
                    getBookInfo().shareItem.getCover(), getBookInfo().shareItem.getContent(),
                    getBookInfo().shareItem.getUrl(), String.valueOf(getBookInfo().novelId));
        }
        shareDialog.show();
    }

    private boolean isMenuShowing() {
        // A menu that has not been created counts as not showing.
        return null == menuWindow ? false : menuWindow.isShowing();
    }

    private int getStatusBarHeight() {
        // Below KitKat the status bar is not made translucent, so the menu needs no offset and
        // gets 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return AndroidUtils.getStatusBarHeight(this);
        }
        return 0;
    }

    public void setPageId(int nPageId) {
        this.pageId = nPageId;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setStatusBarTranslucent(boolean makeTranslucent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Sets or clears only the fullscreen bit, leaving the other window flags as they are.
     */
    protected void setFullScreen(boolean fullScreen) {
        final Window win = getWindow();
        final WindowManager.LayoutParams winParams = win.getAttributes();
        final int winFlags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        if (fullScreen) {
            winParams.flags |= winFlags;
        } else {
            winParams.flags &= ~winFlags;
        }
        win.setAttributes(winParams);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int viewId = v.getId();
        switch (viewId) {
            case R.id.iv_ad_close:
                // Closing the ad marks the current chapter's cache so showChapterEndAd skips this
                // chapter from now on, then hides the ad.
                BookCachePageData bookCachePageData = loadManager.getPageCache().get(pageController.getChapterIndex());
                if (null != bookCachePageData) {
                    bookCachePageData.isShowAd = false;
                }
                hideChapterEndAd();
                break;
            case R.id.rl_reader_container: //容器被点击
                showMenu();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so battery updates only arrive while the
        // reader is in the foreground. The sticky battery broadcast delivers the current level
        // right after registering.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        hideLoading();
    }

    private void showGuide() {
        // Shows the menu guide overlay across the reader until it is tapped, but only while the
        // app config says it has not been shown.
        if (!AppConfig.getInstance().isBookReaderMenuGuideHasShow()) {
            final BookReaderGuideView guideView = new BookReaderGuideView(this);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            readerContainer.addView(guideView, layoutParams);
            guideView.setOnGuideClickListener(new BaseGuideView.GuideClickListener() {
                @Override
                public void onGuideClick() {
                    readerContainer.removeView(guideView);
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume.
        unregisterReceiver(batteryReceiver);
        int currPagePosition = pageController.getPageIndex();
        int currChapterPosition = pageController.getChapterIndex();
        if (DEBUG) {
            Log.i("testposition", "onPause: currPagePosition:" + currPagePosition + "  currChapterPosition:" + currChapterPosition);
        }
        // Nothing is saved until book info has loaded.
        if (getBookInfo() == null) {
            return;
        }
        final List<BookChapterInfoData> bookChapterInfoDataList = getBookInfo().catalogues;
        if (!CommonUtil.isEmptyList(bookChapterInfoDataList) && bookChapterInfoDataList.size() > currChapterPosition) {
            BookChapterInfoData bookChapterInfoData = bookChapterInfoDataList.get(currChapterPosition);
            if (getBookInfo().bookLastReadInfoData != null) {
                // The last-read chapter is stored 1-based. loadListener subtracts 1 when it
                // restores the position, so chapter index 4 is saved as 5.
                getBookInfo().bookLastReadInfoData.chapterIndex = currChapterPosition + 1;
                getBookInfo().bookLastReadInfoData.chapterName = bookChapterInfoData.name;
                getBookInfo().bookLastReadInfoData.lastChapterId = bookChapterInfoData.chapterId;
            }
            postReadLog();
        }
    }

    private void postReadLog() {
        if (getBookInfo() == null) {
            return;
        }
        // Reading time is whole seconds since onCreate. For example, 95,400 ms becomes 95.
        long time = (long) ((System.currentTimeMillis() - startTimeMillis) / 1000.0f);
        final int currPagePosition = pageController.getPageIndex();
        final int currChapterPosition = pageController.getChapterIndex();
        final List<BookChapterInfoData> bookChapterInfoDataList = getBookInfo().catalogues;
        if (!CommonUtil.isEmptyList(bookChapterInfoDataList) && bookChapterInfoDataList.size() > currChapterPosition) {
            BookChapterInfoData bookChapterInfoData = bookChapterInfoDataList.get(currChapterPosition);
            // The row id is the novel id, so each book keeps a single read record.
            DbBookReadRecordItem item = new DbBookReadRecordItem();
            item.setId((long) getBookInfo().novelId);
            item.setNovelId(getBookInfo().novelId);
            item.setNovelName(getBookInfo().name);
            item.setNovelCover(getBookInfo().cover);
            UserEntity userEntity = UserManager.getCurrentUser();
            if (null != userEntity) {
                item.setUserId(userEntity.getUserId());
            }
            item.setNovelUpdateTime(time);
            // The update label is built from the localized prefix, the catalogue size and the
            // localized chapter suffix.
            item.setUpdateChapterName(getString(R.string.text_No) + bookChapterInfoDataList.size() + getString(R.string.text_book_chapter));
            item.setReadChapterName(bookChapterInfoData.name);
            item.setChapterId((long) bookChapterInfoData.chapterId);
            item.setReadChapterId((long) bookChapterInfoData.chapterId);
            item.setInsertData(System.currentTimeMillis() / 1000);
            item.setChangeState(1);
            item.setWorksType(2);
            item.setFlag(0);
            item.setStatus(String.valueOf(getBookInfo().seriesStatus));
            // Both the page index and the 0-based chapter index are saved, so the reading position
            // can be restored.
            item.setPage(currPagePosition);
            item.setReadChapterIndex(currChapterPosition);
            String dbLog = item.toString();
            if (DEBUG) {
                Log.i("testreadlog", "postReadLog: DbReadRecordItem:" + dbLog);
            }
            final Bundle args = new Bundle();
            // The bundle maps the chapter id, written as a string, to the same id.
            args.putInt(String.valueOf(bookChapterInfoData.chapterId), bookChapterInfoData.chapterId);

            //读到最后一章时 changeState 为 1
            final int changeState = getBookInfo().catalogues.size() - 1 == currChapterPosition ? 1 : 0;
            if (DEBUG) {
                Log.i("testreadlog", "postReadLog: changeState:" + changeState);
            }
            FavoriteManager.getInstance().saveBookReadRecord(args, getBookInfo().novelId, bookChapterInfoData.chapterId, bookChapterInfoData.name, changeState, item, 2);
        }
    }

    /**
     * Requires loaded book info. It is reached after a successful user refresh, which it reports
     * through the refresh dialog before the pay screen opens.
     */
    private void startPayActivity() {
        if (refreshDialog != null && refreshDialog.isShowing()) {
            refreshDialog.showSuccess("");
        }
        int currChapterPosition = pageController.getChapterIndex();
        List<BookChapterInfoData> bookChapterInfoDataList = getBookInfo().catalogues;
        if (!CommonUtil.isEmptyList(bookChapterInfoDataList) && bookChapterInfoDataList.size() > currChapterPosition) {
            BookChapterInfoData bookChapterInfoData = bookChapterInfoDataList.get(currChapterPosition);
            Bundle args = new Bundle();
            int uiTag;
            // A book with is_subscribe 1 opens the pay screen with ui_tag 7. Any other book uses
            // 1.
            if (getBookInfo().is_subscribe == 1) {
                uiTag = 7;
                args.putInt("ui_tag", uiTag);
            } else {
                uiTag = 1;
                args.putInt("ui_tag", uiTag);
            }

            args.putInt(chapterIdTagKey, bookChapterInfoData.chapterId);
            args.putInt(novelIdTagKey, getBookInfo().novelId);
            args.putBoolean(payNovelTypeKey, true);
            args.putString(novelNameTagKey, getBookInfo().name);
            args.putString("from", pageTag);
            args.putString(chapterNameKey, bookChapterInfoData.name);
            Intent intent = new Intent();
            intent.putExtras(args);
            intent.setAction(AppConfig.getActivityClassName(6));
            // The pay screen's result comes back to onActivityResult under REQUEST_PAY.
            startActivityForResult(intent, REQUEST_PAY);
        }
    }

    public void goLogin() {
        // Opens login only when there is no login key. Its result comes back under REQUEST_LOGIN.
        if (TextUtils.isEmpty(UserManager.getLoginKey())) {
            Intent intent = new Intent();
            intent.setAction(AppConfig.getActivityClassName(4));
            startActivityForResult(intent, REQUEST_LOGIN);
        }
    }

    public void refreshUserInfo() {
        // With a login key, the user's account fields are refreshed from the server before the pay
        // screen opens. Without one, login is opened instead.
        if (!TextUtils.isEmpty(UserManager.getLoginKey())) {
            if (refreshDialog != null && refreshDialog.isShowing()) {
                refreshDialog.dismiss();
            }
            // Any dialog still showing is dismissed first, so only one refresh dialog is open.
            refreshDialog = new LoadingDialog(this);
            refreshDialog.setCallback(new LoadingDialog.ActionCallback() {
                @Override
                public void onRetry() {
                    // Retry runs the whole refresh again with a new dialog.
                    refreshUserInfo();
                }

                @Override
                public void onCancel() {

                }
            });
            refreshDialog.show();
            refreshDialog.showLoading("正在刷新用户信息，请稍后……");
            ResponseLoaderFactory.createLoader(this, ApiUrls.getRefreshInfoUrl(this), PrePayRefreshUserData.class).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<PrePayRefreshUserData>() {
                @Override
                public void onSuccess(PrePayRefreshUserData response) {
                    if (null != response) {
                        try {
                            // Copies the sign type, coins, group, tickets, VIP fields and reading
                            // tickets onto the current user. The user is saved through login
                            // before payment starts.
                            UserEntity user = UserManager.getCurrentUser();
                            user.setSignType(response.getSign_type());
                            user.setCoin(response.getCoin());
                            user.setGroupUser(response.getGroup_user());
                            user.setTicket(response.getTicket());
                            user.setVipStatus(response.getVip_status());
                            user.setVip_level(response.getVip_level());
                            user.setVipEndTime(response.getVip_end_time());
                            user.setReadingTicket(response.getReadingTicket());
                            UserManager.login(user);
                            startPayActivity();
                        } catch (Exception e) {
                            if (LogUtils.DEBUG) {
                                LogUtils.log("autoLogin()", e.toString());
                            }
                        }
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    // A failed refresh shows the error in the dialog, and its retry can be used.
                    if (refreshDialog != null && refreshDialog.isShowing()) {
                        refreshDialog.showError("刷新用户信息失败,请重试!");
                    }
                }
            }, this);
        } else {
            goLogin();
        }
    }

    /**
     * Delivered on the main thread. Type 1 calls updateCommentCount with true and type 2 with
     * false for the event's paragraph. Other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bookRefreshEvent(BookReadRefreshEvent event) {
        if (isFinishing() || null == event) {
            return;
        }
        switch (event.getType()) {
            case 1:
                if (null != bookPageFactory) {
                    bookPageFactory.updateCommentCount(event.getParaId(), true);
                }
                break;
            case 2:
                if (null != bookPageFactory) {
                    bookPageFactory.updateCommentCount(event.getParaId(), false);
                }
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to the Tencent SDK for its callbacks. The listener does nothing.
        Tencent.onActivityResultData(requestCode, resultCode, data, new IUiListener() {
            @Override
            public void onComplete(Object o) {

            }

            @Override
            public void onError(UiError uiError) {

            }

            @Override
            public void onCancel() {

            }
        });

        // Reload flag: after a successful payment the renderer reloads the chapter with false, and
        // after a login with true.
        if (requestCode == REQUEST_PAY && resultCode == 291) {
            if (bookPageFactory != null) {
                bookPageFactory.reloadChapter(false);
            }
        } else if (requestCode == REQUEST_LOGIN && resultCode == 1) {
            if (bookPageFactory != null) {
                bookPageFactory.reloadChapter(true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases every native ad the SDK returned.
        if (!CommonUtil.isEmptyList(nativeAds)) {
            for (NativeUnifiedADData nativeAd : nativeAds) {
                nativeAd.destroy();
            }
        }
        // The load manager is a shared singleton that outlives this screen. Its page cache and
        // chapter listener are cleared here, and it is given the application context.
        loadManager.resetPageCache();
        loadManager.injectDependencies(getApplicationContext());
        loadManager.clearChapterListener();
        // The popup is dismissed while the window still exists.
        if (menuWindow != null && menuWindow.isShowing()) {
            menuWindow.dismiss();
        }
        super.onDestroy();
        // Unregistered after super.onDestroy, which pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The bundle becomes the intent extras. readIntentExtras reads them under novelIdKey,
     * chapterPositionKey and pageIdKey.
     */
    public static void launch(
            Context context,
            Bundle args
    ) {
        final Intent intent = new Intent(context, BookReaderActivity.class);
        intent.putExtras(args);
        context.startActivity(intent);
    }

    /**
     * The end fragment slides in and out from the right, and the comment fragment from the bottom.
     * Other fragments keep the base animations.
     */
    @Override
    protected void onAddFragment(FragmentTransaction ft, String name) {
        super.onAddFragment(ft, name);
        if (BookEndFragment.class.getName().equals(name)) {
            ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_right,
                    R.anim.in_from_right, R.anim.out_to_right);
        } else if (BookCommentFragment.class.getName().equals(name)) {
            ft.setCustomAnimations(R.anim.in_from_bottom, R.anim.out_to_bottom,
                    R.anim.in_from_bottom, R.anim.out_to_bottom);
        }
    }

    /**
     * Called by the navigator when a move crosses into the previous chapter. The progress text is
     * recomputed for the new chapter.
     */
    @Override
    public void onChapterBackward(int page) {
        updateProgressText();
    }

    /**
     * Called by the navigator when a move crosses into the next chapter.
     */
    @Override
    public void onChapterForward(int page) {
        updateProgressText();
    }

    /**
     * 小说信息加载监听
     */
    public BookLoadDataManager.BookInfoLoadListener loadListener = new BookLoadDataManager.BookInfoLoadListener() {

        // Sets up the reader once book info arrives. A taken-down book stops with an error
        // message. Otherwise the start chapter is chosen and loaded, and an empty catalogue shows
        // the empty state.
        @Override
        public void onBookInfoLoaded(BookInfoData bookInfoData) {
            if (null != bookInfoData && !isFinishing()) {
                // Status 3 means taken down, so the content is never shown for that book.
                if (Integer.parseInt(bookInfoData.status) == 3) {
                    pageStateLayout.showErrorMessage("该小说已下架");
                    return;
                }
                pageStateLayout.showContent();
                if (bookPageFactory != null) {
                    bookPageFactory.setBookInfo(bookInfoData);
                }

                //有阅读记录且未指定章节时 从记录位置开始
                BookLastReadInfoData bookLastReadInfoData = getBookInfo().bookLastReadInfoData;
                List<BookChapterInfoData> catalogues = getBookInfo().catalogues;
                // A last-read record wins only when the intent did not request a chapter. The
                // record's 1-based index is converted back to 0-based.
                if (bookLastReadInfoData != null && chapterPosition < 0) {
                    pageController.setChapterIndex(bookLastReadInfoData.chapterIndex - 1);
                } else {
                    // An explicit chapter is clamped into range. For example, 50 requested with 30
                    // chapters becomes 29, and any value of 0 or below becomes 0.
                    if (!CommonUtil.isEmptyList(catalogues) && chapterPosition >= catalogues.size()) {
                        chapterPosition = catalogues.size() - 1;
                    }
                    pageController.setChapterIndex(chapterPosition > 0 ? chapterPosition : 0);
                }

                if (!CommonUtil.isEmptyList(catalogues)) {
                    int chapter = pageController.getChapterIndex();
                    // The recorded index is not checked above, so it is clamped here to the last
                    // chapter before loading.
                    if (chapter >= catalogues.size()) { //当前章index范围 0 ~ size - 1
                        chapter = catalogues.size() - 1;
                    }
                    // Loads the start chapter. Its pages are drawn once the manager delivers the
                    // content.
                    loadManager.loadChapter(BookReaderActivity.this, chapter, novelId, catalogues.get(chapter).chapterId);
                    boolean is_view = catalogues.get(chapter).is_view;//章节是否可看 该值未使用
                } else {
                    // A book with no chapters shows the empty state.
                    pageStateLayout.showEmpty();
                }
                // Reports a read-view event with the novel id and the book name.
                TrackUtil.trackEventWithParams
                        ("novelld_read_view", "xiaoshuo_id_var", "novelId-" + novelId,
                         "xiaoshuo_type_var", getBookInfo().name);
            }
        }

        @Override
        public void onBookInfoError(int i, String s) {
            // Ignored once the activity is finishing. Otherwise the error code decides which error
            // page is shown, and that page's retry reloads the book info.
            if (isFinishing()) {
                return;
            }
            pageStateLayout.handleErrorCode(i);
            if (DEBUG) {
                Log.i("testload", "loadError: code:" + i + "  errorMsg:" + s);
            }
        }
    };

}
