/*
 * Shows the detail page of one novel: the id from the launching intent goes to a presenter, which
 * loads the data and calls back through the view interface. Those callbacks switch between a
 * skeleton placeholder and the content list, fill the collapsing header and update the collect and
 * continue-reading buttons. The header is bound and the scroll listener attached only once book
 * info arrives, because the fade math reads the app bar's scroll range and the cover size from
 * initDimensions. Button taps, list rows and toolbar icons go back to the presenter or open the
 * reader, catalog, report and share screens. The presenter lives as long as the activity, and its
 * event bus registration and native ad are released in onDestroy.
 */
package com.u17.comic.phone.bookreader.details;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.activitys.AccusationActivity;
import com.u17.comic.phone.activitys.ComicDetailSkipActivity;
import com.u17.comic.phone.activitys.U17HtmlActivity;
import com.u17.comic.phone.bookreader.reader.BookReaderActivity;
import com.u17.comic.phone.bookreader.reader.ui.BookCatalogFragment;
import com.u17.comic.phone.custom_ui.NewComicDetailGuideView;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.U17ShimmerLayout;
import com.u17.commonui.ShareDialog;
import com.u17.commonui.dialog.ScoreDialog;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.pageState.PageStateLayout;
import com.u17.commonui.LoginDialog;
import com.u17.configs.CommonUtil;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.bookread.detailmodel.BookDetailTagsItem;
import com.u17.loader.entitys.bookread.detailmodel.BookInfoData;
import com.u17.loader.entitys.bookread.readermodel.BookChapterInfoData;
import com.u17.loader.imageloader.ImageDecodeUtils;
import com.u17.loader.imageloader.ImageLoadTracker;
import com.u17.utils.DensityUtils;

import java.util.List;

import adapters.content.BookDetailAdapter;
import com.u17.loader.imageloader.U17ImageRequest;

public class BookDetailActivity extends BaseActivity implements View.OnClickListener,
        BookDetailContract.BookDetailView {

    /**
     * Values returned by getState: loading while the skeleton shows, error after a failed load,
     * loaded once the list is visible; currentState starts at -1 before any of them is set.
     */
    public static final int STATE_LOADING = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_LOADED = 3;

    public static final String EXTRA_NOVEL_ID = "novel_id";

    private int currentState = -1;

    private BookDetailPresenterImpl presenter;
    private ViewGroup rootView;
    /**
     * Boxed so that null means no collect state has been shown yet; showCollectState assigns it
     * only on its first call, so it keeps the first state seen.
     */
    private Boolean isCollected;
    private int screenWidth; // 屏幕宽度
    private int toolbarHeight;// toolbar的高度

    /**
     * Fraction of the screen width used for both sides of the square cover size, e.g. a 1080 px
     * wide screen gives (int)(1080 * 0.19444445) = 210 px.
     */
    private float coverRatio = 0.19444445F;
    private int coverHeight; // 背景图尺寸
    private int imageWidth;
    private int imageHeight;
    private int novelId; // 小说ID

    private ImageLoadTracker imagePreloader;

    // 弹窗
    private ScoreDialog markDialog;
    private com.u17.comic.phone.bookreader.reader.ui.ShareDialog readShareDialog;

    private CoordinatorLayout coordinatorLayout;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private Toolbar toolbar4;
    private U17DraweeView backgroundImage; // 背景图片
    /**
     * Only the RGB part is used; the scroll listener replaces the alpha byte as the app bar
     * collapses.
     */
    private int toolbarColor = 0xFF000000; // toolbar背景色
    private View maskView;
    private RelativeLayout shadowContainer;
    private RelativeLayout infoContainer;// toolbar里的书籍信息区域容器
    private RelativeLayout coverContainer; // 封面和名字宫格
    private LinearLayout topPlaceContainer; // 上部分: 标签
    private LinearLayout topTagContainer; // 上部分: 标签
    private U17DraweeView coverImage; // 封面图片
    private TextView nameText; // 书名
    private TextView typeText; // 收费-订阅 或者 VIP
    private TextView authorText; // 作者名称
    private TextView collectCountText; // 收藏数量
    private TextView commentCountText; // 评论数量
    private TextView toolbarTagText; // 书名
    // 底部按钮
    private LinearLayout bottomContainer; // 底部按钮组
    private FrameLayout collectContainer;
    private TextView collectText; // 收藏按钮
    private TextView continueReadText;
    private RelativeLayout skeletonContainer; // 骨架屏区域
    private U17ShimmerLayout shimmerLayout;
    private RecyclerView contentRecyclerView;// 内容区域

    //adapter持有listener
    private BookDetailAdapter contentAdapter;

    /**
     * Built lazily in initListeners and reused on later calls; it reads the scroll fields declared
     * near the end of the class.
     */
    private AppBarLayout.OnOffsetChangedListener offsetListener;

    private NewComicDetailGuideView guideView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved fragment state is removed before super.onCreate so the support library does
        // not restore fragments, such as a catalog shown over the content, when the activity is
        // recreated.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        setTransparentStatusBar();
        setContentView(R.layout.activity_light_book_detail);
        rootView = (ViewGroup) findViewById(android.R.id.content);
        final Bundle arguments = getIntent().getExtras();
        if (arguments != null) {
            // novelId stays 0 when no extras are passed, and the presenter is only built for a
            // positive id; without one there is no book to show and the screen closes.
            novelId = arguments.getInt(EXTRA_NOVEL_ID);
        }
        if (novelId > 0) {
            presenter = new BookDetailPresenterImpl(this);
            presenter.setNovelId(novelId);
            presenter.registerEventBus();
        } else {
            finish();
            return;
        }
        // Order matters: the views must be looked up before loadDetail, because presenter
        // callbacks such as showSkeleton use them right away.
        initDimensions();
        initViews();
        presenter.loadDetail();
    }

    /**
     * Computes values the scroll listener needs: the white base color for the tag strip
     * background, a 40 dp fade distance and the square cover size from coverRatio.
     */
    private void initDimensions() {
        whiteColor = ContextCompat.getColor(AppConfig.getContext(), R.color.white);
        // 计算封面尺寸
        screenWidth = DensityUtils.getScreenWidth(getContext());
        fadeDistance = DensityUtils.dp2px(AppConfig.getContext(), 40f);
        imageWidth = (int) (screenWidth * coverRatio);
        imageHeight = (int) (screenWidth * coverRatio);
    }

    private void initViews() {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbarLayout);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbar);

        CollapsingToolbarLayout.LayoutParams layoutParams = null;
        toolbar4 = (Toolbar) findViewById(R.id.toolbar); // 标题
        setSupportActionBar(toolbar4);
        toolbar4.setNavigationIcon(R.mipmap.icon_comic_detail_back);
        toolbar4.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        shareButton = (ImageView) findViewById(R.id.iv_share);
        accusationButton = (ImageView) findViewById(R.id.iv_accusation); // 举报
        // The toolbar is made tall enough to include the status bar, which the transparent status
        // bar lets content draw under, and the status bar height becomes top padding so toolbar
        // items sit below it; e.g. 56 dp at density 3 is 168 px, plus a 72 px status bar gives 240
        // px.
        layoutParams = (CollapsingToolbarLayout.LayoutParams) toolbar4.getLayoutParams();
        int statusHeight = DensityUtils.getStatusBarHeight(AppConfig.getContext());
        toolbarHeight = DensityUtils.dp2px(AppConfig.getContext(), 56) + statusHeight;
        layoutParams.height = toolbarHeight;
        toolbar4.setPadding(0, statusHeight, 0, 0);

        backgroundImage = (U17DraweeView) findViewById(R.id.iv_light_book_bg);
        maskView = findViewById(R.id.bg_light_book_mask);
        toolbarTagText = (TextView) findViewById(R.id.tv_toolbar_tagName);

        // 书籍详情
        infoContainer = (RelativeLayout) collapsingToolbar.findViewById(R.id.infoContainer);
        shadowContainer = (RelativeLayout) infoContainer.findViewById(R.id.rl_comic_detail_shdow);
        topPlaceContainer = (LinearLayout) infoContainer.findViewById(R.id.topPlaceContainer); // 上部分:
        // 标签
        topTagContainer = (LinearLayout) topPlaceContainer.findViewById(R.id.topTagContainer);
        coverContainer = (RelativeLayout)
                infoContainer.findViewById(R.id.coverAndNameContainer); // 封面图&名字显示框
        coverImage = (U17DraweeView) coverContainer.findViewById(R.id.iv_light_book_cover); // 封面图片
        nameText = (TextView) coverContainer.findViewById(R.id.tv_book_name); // 书名
        typeText = (TextView) coverContainer.findViewById(R.id.tv_book_type);
        authorText = (TextView) coverContainer.findViewById(R.id.tv_book_auhor_and_word_num);
        collectCountText = (TextView) coverContainer.findViewById(R.id.tv_book_collect_num);
        commentCountText = (TextView) coverContainer.findViewById(R.id.tv_book_comment_num);

        bottomContainer = (LinearLayout) findViewById(R.id.bottomContainer); // 底部的按钮区域
        collectContainer = (FrameLayout) bottomContainer.findViewById(R.id.fl_collect);
        collectText = (TextView) bottomContainer.findViewById(R.id.tv_collect);
        continueReadText = (TextView) findViewById(R.id.tv_continueRead);

        skeletonContainer = (RelativeLayout)
                findViewById(R.id.skeletonContentContainer); // 骨架屏容器
        // Section内容
        contentRecyclerView = (RecyclerView)
                findViewById(R.id.recyclerView_book_detail_content);
        // Item animations are off and touch splitting is disabled so one child takes a gesture at
        // a time; nested scrolling lets the list drive the app bar collapse.
        contentRecyclerView.setItemAnimator(null);
        contentRecyclerView.setMotionEventSplittingEnabled(false);
        contentRecyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        contentRecyclerView.setNestedScrollingEnabled(true);

        // Request width for the blurred background image passed to loadCover.
        coverHeight = DensityUtils.dp2px(getContext(), 260);
        // The listener connects list rows to the presenter: the chapter count, tag taps, the
        // chapter-range row opening the reader, and the chapter row opening the catalog fragment
        // in the root content view.
        contentAdapter = new BookDetailAdapter(BookDetailActivity.this,
                contentRecyclerView, new BookDetailAdapter.Listener() {
                    @Override
                    public int getChapterCount() {
                        return presenter.getChapterCount();
                    }

                    @Override
                    public void onChapterRange(int type, int positon) {
                        openReader();
                    }

                    @Override
                    public void onCommunityTap(String tagName) {
                        presenter.onTagClick(tagName);
                    }

                    @Override
                    public void onChapterClicked() {
                        Bundle args = new Bundle();
                        // A last chapter index of -1 means no reading progress, so the catalog
                        // opens at position 0; otherwise it opens at the stored index, narrowed
                        // from long to int.
                        long chapterId = presenter.getLastChapterIndex() == -1 ? 0 : presenter.getLastChapterIndex();
                        args.putInt("curr_chapter_position",
                                (int) chapterId);
                        args.putInt("come_from", 0);
                        args.putInt("page_position", presenter.getLastPage());
                        showFragment(BookDetailActivity.this, android.R.id.content, BookCatalogFragment.class.getName(),
                                args, true);
                    }
                }, true);
        imagePreloader = new ImageLoadTracker();
        contentAdapter.setImageLoader(imagePreloader);

        // An empty 60 dp footer gives the list trailing space after its last row.
        FrameLayout footer = new FrameLayout(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(AppConfig.getContext(), 60));
        footer.setLayoutParams(params);
        contentAdapter.setFooterView(footer);
        contentRecyclerView.setAdapter(contentAdapter);
    }

    /**
     * Called from showBookInfo, after the header is filled; if the app bar has not been laid out
     * yet the range is 0, and the offset listener reads it again on its first call.
     */
    private void initListeners() {
        accusationButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        collectContainer.setOnClickListener(this);
        continueReadText.setOnClickListener(this);

        // fadeStart is the collapsed distance at which the toolbar background starts to darken,
        // one cover size before full collapse; e.g. a 600 px range and a 210 px cover give 390 px.
        totalScrollRange = appBarLayout.getTotalScrollRange();
        fadeStart = totalScrollRange - imageWidth;

        // 监听滚动的偏移量
        if (offsetListener == null) {
            offsetListener = new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    // Re-reads the range when initListeners ran before layout; imageHeight equals
                    // imageWidth, so fadeStart follows the same formula as before.
                    if (totalScrollRange <= 0) { // 初始化时还未取到滚动范围
                        totalScrollRange = appBarLayout.getTotalScrollRange();
                        fadeStart = totalScrollRange - imageHeight;
                    }

                    // The tag strip's background must be a GradientDrawable or this cast throws;
                    // its fill color is rewritten on each offset change to fade it.
                    GradientDrawable gradientDrawable = (GradientDrawable) topPlaceContainer
                            .getBackground();
                    // The offset is 0 when expanded and negative while collapsing, so its absolute
                    // value is the distance collapsed so far.
                    verticalOffset = Math.abs(verticalOffset);
                    // alpha1 rises from 0 at fadeStart to 1 one cover height later, clamped to
                    // [0,1]; with fadeStart 390 and cover 210, an offset of 495 gives 0.5, so
                    // alpha is (int)(0.5 * 84.48) = 42, and full collapse gives at most 84.
                    float alpha1 = Math.max(Math.min((float) (verticalOffset - fadeStart) /
                            imageHeight, 1f), 0f);
                    int alpha = (int) (alpha1 * 84.48f);
                    toolbar4.setBackgroundColor((alpha << 24) | (toolbarColor & 0x00FFFFFF));

                    // 控制信息的透明渐变
                    float ints = Math.min(((float) (totalScrollRange - verticalOffset))
                                    / fadeDistance,
                            1f);
                    coverImage.setAlpha(ints);
                    gradientDrawable.setColor((((int) (ints * 255f)) << 24) | (whiteColor &
                            0x00FFFFFF));
                    topTagContainer.setAlpha(ints);
                    shadowContainer.setAlpha(ints);

                    // 标题透明度渐变
                    float alpha2 = appBarLayout.getTotalScrollRange() > 0 ? Math.min((float) verticalOffset / (float) appBarLayout
                            .getTotalScrollRange(), 1f) : 0f;
                    toolbarTagText.setAlpha(alpha2);
                }
            };
        }
        appBarLayout.addOnOffsetChangedListener(offsetListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any loading indicator each time the screen comes back to the front.
        hideLoading();
    }

    /**
     * 启动小说详情界面
     *
     * @param activity
     * @param novelId  小说编号
     */
    public static void start(Activity activity, int novelId) {
        // The id must be positive, or onCreate finishes the new activity at once.
        Intent intent = new Intent(activity, BookDetailActivity.class);
        intent.putExtra(EXTRA_NOVEL_ID, novelId);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Dispatches by view id; the four ids belong to the views registered in initListeners,
        // which runs only after book info is shown, so these buttons have no listener before that.
        if (id == R.id.fl_collect) { // 收藏按钮或者取消收藏
            presenter.toggleCollect();
        } else if (id == R.id.iv_accusation) { // 举报
            openAccusation();
        } else if (id == R.id.iv_share) { // 分享
            showShareDialog();
        } else if (id == R.id.tv_continueRead) { // 继续阅读
            openReader();
        }
    }

    // 进入阅读
    private void openReader() {
        // Nothing opens while a request is in flight, or before the book info and its catalogue
        // list have loaded.
        if (presenter.isRequesting()) {
            return;
        }
        BookInfoData bookInfoData = presenter.getBookInfo();
        if (bookInfoData == null) {
            return;
        }
        if (bookInfoData.catalogues == null) {
            return;
        }
        // A negative last chapter id means no reading record, so the reader starts at chapter
        // position 0 and page 0; otherwise it resumes at the stored position and page. The id and
        // index are narrowed from long to int.
        int lastChapterId = (int) presenter.getLastChapterId();
        int lastPageId = presenter.getLastPage();
        int lastChapterPosition = (int) presenter.getLastChapterIndex();

        if (lastChapterId < 0){
            lastChapterPosition = 0;
            lastPageId = 0;
        }

        Bundle args = new Bundle();
        args.putInt("novel_id", bookInfoData.novelId);
        args.putInt("chapter_position", lastChapterPosition);
        args.putInt("page_id", lastPageId);
        BookReaderActivity.launch(this.getContext(), args);
    }

    /**
     * 打开举报界面
     */
    private void openAccusation() {
        BookInfoData bookInfoData = presenter.getBookInfo();
        if (bookInfoData == null) {
            return;
        }
        // The report screen needs the author's nickname and avatar, so nothing opens when the book
        // has no author object.
        if (bookInfoData.author != null) {
            AccusationActivity.startNovelCommentReport(this,
                    bookInfoData.author.nickname,
                    bookInfoData.name,
                    bookInfoData.author.avatar,
                    bookInfoData.novelId);
        }
    }

    @Override
    protected void onDestroy() {
        // Event bus is released before super.onDestroy. The presenter is destroyed after it. It is
        // null when the screen closed for want of a novel id.
        if (presenter != null) {
            presenter.unregisterEventBus();
        }
        if (imagePreloader != null) {
            imagePreloader.release();
        }
        super.onDestroy();
        if (presenter != null) {
            presenter.destroyNativeAd();
        }
    }

    @Override
    public void showSkeleton() { // 骨架屏
        // The shimmer child is configured only on the first call; its attach listener restarts the
        // animation whenever the skeleton enters the window again and stops it on detach, while
        // the direct start covers a view that is already attached.
        currentState = STATE_LOADING;
        skeletonContainer.setVisibility(View.VISIBLE);
        contentRecyclerView.setVisibility(View.GONE);

        if (shimmerLayout == null) {
            shimmerLayout = (U17ShimmerLayout) skeletonContainer.getChildAt(0);
            shimmerLayout.setShimmerColor(ContextCompat.getColor(AppConfig.getContext(),
                    PageStateLayout.DEFAULT_SHIMMER_COLOR));
            shimmerLayout.setShimmerAngle(10);
            shimmerLayout.setShimmerAnimationDuration(1000);
            shimmerLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                    shimmerLayout.startShimmerAnimation();
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                    shimmerLayout.stopShimmerAnimation();
                }
            });
            shimmerLayout.startShimmerAnimation();
        }
    }

    @Override
    public void showLoadFailed() { // 加载失败
        // Only records the state for getState; no view changes here.
        currentState = STATE_ERROR;
    }

    @Override
    public void showContent() { // 加载完毕
        currentState = STATE_LOADED;
        contentRecyclerView.setVisibility(View.VISIBLE);
        skeletonContainer.setVisibility(View.GONE);
    }

    @Override
    public void showBookInfo() {
        // Full bind after a load: adapter data, toolbar title, the blurred background and the 123
        // dp front cover, header texts and tags, then the scroll listener and both bottom buttons.
        // refreshBookInfo below updates only the adapter.
        BookInfoData bookInfoData = presenter.getBookInfo();
        if (bookInfoData == null) {
            return;
        }
        contentAdapter.setBookInfo(bookInfoData);

        toolbarTagText.setText(bookInfoData.name); // 设置toolbar书名

        loadCover(backgroundImage, bookInfoData.cover, coverHeight, true);
        loadCover(coverImage, bookInfoData.cover, DensityUtils.dp2px(getContext(), 123), false);
        bindBookInfo(bookInfoData);
        showTags(topTagContainer, bookInfoData.tags);
        // Attached here, after the header content is set, so the fade math can work from the app
        // bar's scroll range.
        initListeners();
        showCollectState(presenter.isFavorite());
        updateContinueRead();
    }

    @Override
    public void refreshBookInfo() {
        BookInfoData bookInfoData = presenter.getBookInfo();
        if (bookInfoData == null) {
            return;
        }
        contentAdapter.setBookInfo(bookInfoData);
    }

    @Override
    public void showCollectState(boolean isCollected) {
        // The icon and label show the current state; the next tap on the collect button calls
        // toggleCollect, which can call back here.
        if (isCollected) {
            collectText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap
                    .icon_light_book_detail_uncollect, 0, 0, 0);
            collectText.setText("已收藏");
        } else {
            collectText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap
                    .icon_light_book_detail_collect, 0, 0, 0);
            collectText.setText("收藏");
        }

        // Only the first call fills the field; later calls change the button but keep the stored
        // value.
        if (this.isCollected == null) {
            this.isCollected = isCollected;
        }
    }

    /**
     * 更新收藏数量
     */
    @Override
    public void updateCollectCount(boolean isAdd) {
        if (collectCountText == null) {
            return;
        }
        BookInfoData bookInfoData = presenter.getBookInfo();
        if (CommonUtil.isNull(bookInfoData)) {
            return;
        }
        // Adjusts the shown count locally instead of reloading: adding increments, removing
        // decrements but never below 0, e.g. 5 becomes 4 and 0 stays 0; the new value is written
        // back into the book info and handed to the presenter.
        int upNum = bookInfoData.totalFavorite;
        if (isAdd) {
            upNum++;
        } else if (upNum == 0) {
            upNum = 0;
        } else {
            upNum--;
        }
        collectCountText.setText(upNum + "");
        bookInfoData.totalFavorite = upNum;
        presenter.setBookInfo(bookInfoData);
    }

    @Override
    public void updateContinueRead() {
        // A chapter id above 0 means there is reading progress; the label adds the chapter's
        // 1-based catalogue position, e.g. the third entry gives 第3章, and leaves it out when the
        // id is not in the list.
        int chapterId = (int) presenter.getLastChapterId();
        if (chapterId > 0) {
            int chapterNum = findChapterNumber(chapterId);
            String chapterNumString = "";
            if (chapterNum >= 0){
                chapterNumString = "第" + chapterNum + "章";
            }
            continueReadText.setText("继续阅读 " + chapterNumString);
        } else {
            continueReadText.setText("开始阅读");
        }
        // The adapter's expanded flag is set to true on every refresh of this button.
        contentAdapter.setExpanded(true);
    }

    /**
     * Linear search of the catalogue for the id; returns the 1-based position, or -1 when there is
     * no book info, the list is empty or nothing matches.
     */
    private int findChapterNumber(int chapterId) {
        BookInfoData bookInfoData = presenter.getBookInfo();
        if (bookInfoData != null) {
            List<BookChapterInfoData> list = bookInfoData.catalogues;
            if (!CommonUtil.isEmptyList(list)) {
                for (int i = 0, size = list.size(); i < size; i++) {
                    BookChapterInfoData info = list.get(i);
                    if (chapterId == info.chapterId){
                        return i + 1;
                    }
                }
            }
        }
        return -1;
    }

    @Override
    public void showOffShelf() { // 下架
        showToast2("该小说已经下架!");
    }

    @Override
    public void showNotOnline() { // 未上线
        showToast2("该小说未上线!");
    }

    @Override
    public void openWebPage(String url) {
        U17HtmlActivity.startWithUrl(this, url);
    }

    @Override
    public void showLoginDialog() {
        // On the enter button the presenter is marked to refresh later and the login screen opens
        // for result with request code 305; other buttons do nothing here.
        LoginDialog dialog = new LoginDialog(this, getResources().getString(R.string
                .collection_tips), "登录", "取消", "");
        dialog.setOnButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (R.id.tvEnter == which) {
                    presenter.setRefreshPending(true);
                    Intent loginActivityIntent = new Intent(AppConfig.getActivityClassName(4));
                    startActivityForResult(loginActivityIntent, 305);
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed to the Tencent SDK so share flows started from the share dialog can
        // complete; the listener ignores each outcome.
        super.onActivityResult(requestCode, resultCode, data);
        // 分享结果回调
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
    }

    @Override
    public void showScoreDialog() {
        // U17App.MARK_SHARE_NUM is a counter shared across the app and is raised on each eligible
        // call, so the dialog shows from the second such call onward. A new dialog is built unless
        // one is already showing, in which case show is called again on that one.
        if (ScoreDialog.shouldShowScoreDialog()) {
            U17App.MARK_SHARE_NUM++;
            if (U17App.MARK_SHARE_NUM >= 2) {
                if (markDialog == null || !markDialog.isShowing()) {
                    markDialog = new ScoreDialog(this);
                }
                markDialog.show();
            }
        }
    }

    @Override
    public void updateComment(long commentId, String contentName, boolean isPraised, int praiseNum) {
        // The adapter is asked to update the like state of the matching comment row.
        if (contentAdapter != null) {
            contentAdapter.updateLikeState(commentId, contentName, isPraised, praiseNum);
        }
    }

    // 加载封面
    private void loadCover(U17DraweeView drawee, String url, int width, boolean blure) {
        // An empty url leaves the drawee unchanged. setBlurRadius is a static call, so the radius
        // of 16 is shared decoder state set before the request is flagged for blur.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        U17ImageRequest request = new U17ImageRequest(url, width, AppConfig.IMAGE_REQUEST_CONFIG);
        if (blure) {
            ImageDecodeUtils.setBlurRadius(8 * 2);
            request.setBlur(true);
        }
        drawee.setController(drawee.getControllerBuilder()
                .setImageRequest(request)
                .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true).build());
    }

    // 刷新标签
    private void showTags(LinearLayout container, List<BookDetailTagsItem> infoList) { // 标签
        // Old tags are removed first so a repeated bind replaces them rather than appending; an
        // empty list leaves the strip empty.
        if (container.getChildCount() != 0) { // 里面有view
            container.removeAllViews();
        }

        if (CommonUtil.isEmptyList(infoList)) {
            return;
        }

        final int marginRightBig = DensityUtils.dp2px(U17App.getInstance(), 12);
        final int tagVPadding = DensityUtils.dp2px(U17App.getInstance(), 6);
        final int tagHPadding = DensityUtils.dp2px(U17App.getInstance(), 11);

        int tagSize = infoList.size();
        for (int i = 0; i < tagSize; ++i) {
            TextView item = new TextView(this);
            item.setText(infoList.get(i).name + "");
            item.setTextColor(getResources().getColor(R.color.color_353535));
            item.setBackgroundResource(R.drawable.shape_book_detail_tag_bg);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            // Each tag's index is stored as its view tag, and every tag but the last gets a 12 dp
            // right margin, so no gap follows the end of the row.
            item.setTag(i);
            item.setPadding(tagHPadding, tagVPadding, tagHPadding, tagVPadding);
            item.setPadding(tagHPadding, tagVPadding, tagHPadding, tagVPadding);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            if (i != tagSize - 1) {
                layoutParams.rightMargin = marginRightBig;
            }

            item.setLayoutParams(layoutParams);
            item.setGravity(Gravity.CENTER);

            container.addView(item, layoutParams);
        }
    }

    // 书籍信息
    private void bindBookInfo(BookInfoData info) {
        // A missing author object is shown as an empty nickname.
        String name = info.name;
        String author = info.author == null ? null : info.author.nickname;
        int wordNum = info.wordsNum;
        int fav = info.totalFavorite;
        int cmtNum = info.totalComment;
        int payType = info.sellType;

        if (!TextUtils.isEmpty(name)) {
            nameText.setText(name);
        }

        // sellType 2 shows a paid badge, 3 a VIP badge, and any other value hides the badge.
        if (payType == 2) { // 付费
            typeText.setText("付费");
            typeText.setVisibility(View.VISIBLE);
            typeText.setBackgroundResource(R.drawable.bg_comic_type_subescribe);
        } else if (payType == 3) { // vip
            typeText.setVisibility(View.VISIBLE);
            typeText.setText("VIP");
            typeText.setBackgroundResource(R.drawable.bg_comic_type_vip);
        } else {
            typeText.setVisibility(View.GONE);
        }

        // E.g. an author A with 52000 words gives "A | 52000字"; without an author the text starts
        // with " | ".
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(author)) {
            builder.append(author);
        }
        builder.append(" | ").append(wordNum + "字");
        authorText.setText(builder.toString());

        collectCountText.setText(fav + "");
        commentCountText.setText(cmtNum + "");
    }

    // 打开发表评论页（详情列表的评论标题点击时调用）
    public void openComicDetail() {
        // Returns quietly when there is no presenter or no book info yet. The novel id goes in as
        // a long under both objectId and novel_id, with come_from 3, and 7 is the second launch
        // argument.
        if (presenter == null) {
            return;
        }

        BookInfoData bookInfoData = presenter.getBookInfo();
        if (bookInfoData == null) {
            return;
        }

        Bundle args = new Bundle();
        long novelId = bookInfoData.novelId;
        args.putLong("objectId", novelId);
        args.putLong("novel_id", novelId);
        args.putInt("come_from", 3);
        ComicDetailSkipActivity.launch(this, 7,
                args);
    }

    private void showShareDialog() {
        final BookInfoData bookInfoData = presenter.getBookInfo();
        if (bookInfoData == null) {
            return;
        }
        // No dialog is shown when the book carries no share item.
        if (bookInfoData.shareItem == null) {
            return;
        }

        // Built once and reused across taps; its success callback dismisses it, and the share data
        // is set again before every show.
        if (readShareDialog == null) {
            readShareDialog = new com.u17.comic.phone.bookreader.reader.ui.ShareDialog(this,
                    R.style.read_share_bg, new ShareDialog.ShareCallback() {
                @Override
                public void parseJsonMap(String json) {
                }

                @Override
                public void onShareSuccess(String failMsg) {
                    readShareDialog.dismiss();
                }

                @Override
                public void collectComic(String pk) {
                }
            }, null);
        }
        readShareDialog.hideBottomParent(true);

        if (bookInfoData.shareItem != null) {
            String title = bookInfoData.shareItem.getTitle();
            String cover = bookInfoData.shareItem.getCover();
            String content = bookInfoData.shareItem.getContent();
            String url = bookInfoData.shareItem.getUrl();
            readShareDialog.setShareData(title, cover, content, url, String.valueOf(bookInfoData
                    .novelId));
        }
        readShareDialog.show();
    }

    @Override
    public int getState() {
        return currentState;
    }

    /**
     * Fields used by initViews, initDimensions and the offset listener; totalScrollRange and
     * fadeStart are first set in initListeners, and whiteColor and fadeDistance in initDimensions.
     */
    private ImageView shareButton;
    private ImageView accusationButton;
    private int whiteColor;
    private int totalScrollRange, fadeStart, fadeDistance;

    @Override
    public Context getContext() {
        return this;
    }
}
