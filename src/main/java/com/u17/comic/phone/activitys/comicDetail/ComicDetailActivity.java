/*
 * Drives the comic detail screen around a ComicDetailDataModel built in createDataModel, which
 * hands loaded data back through processStaticData and processRealtimeData. Those calls start
 * background tasks that flag downloaded and already-read chapters and parse comment emoji. Back on
 * the main thread, each task stores its result in the model and calls onStaticDataReady or
 * onRealtimeDataReady, which fill the header and the info and chapter fragments. Event subscribers
 * keep comment counts, ticket totals, favorite state and the limited-purchase countdown current.
 * Static start helpers open the screen only with a network or a full offline cache, and startPay
 * refreshes the user before opening the pay screen.
 */
package com.u17.comic.phone.activitys.comicDetail;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.activitys.BasePayActivity;
import com.u17.comic.phone.activitys.ClassifyActivity;
import com.u17.comic.phone.activitys.ComicDetailSkipActivity;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.comic.phone.activitys.OpenComicBaseActivity;
import com.u17.comic.phone.activitys.U17HtmlActivity;
import com.u17.comic.phone.custom_ui.ComicDetailGuideView;
import com.u17.comic.phone.fragments.ComicDetailChaptersFragment;
import com.u17.comic.phone.fragments.ComicDetailDataModel;
import com.u17.comic.phone.fragments.ComicDetailHost;
import com.u17.comic.phone.fragments.ComicDetailModel;
import com.u17.comic.phone.fragments.RemakeComicInfoFragment;
import com.u17.comic.phone.fragments.ShowReplyFragment;
import com.u17.comic.phone.models.CommentDeleteEvent;
import com.u17.comic.phone.models.NewCommentEvent;
import com.u17.comic.phone.models.TicketRewardEvent;
import com.u17.comic.phone.custom_ui.BaseGuideView;
import com.u17.commonui.RoundImageView;
import com.u17.commonui.ShareDialogs;
import com.u17.commonui.ShareHandler;
import com.u17.commonui.ShareManager;
import com.u17.commonui.U17DialogBottomBase;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.pageState.PageStateLayout;
import com.u17.configs.AppConfig;
import com.u17.configs.CollectionUtils;
import com.u17.configs.ComicDetailRefreshEvent;
import com.u17.configs.StatConstants;
import com.u17.configs.UrlBuilder;
import com.u17.configs.UserSession;
import com.u17.database.IChapterRecordItem;
import com.u17.database.IFavoriteListItem;
import com.u17.database.dao4download.DbChapterTaskInfo;
import com.u17.database.greendao.DatabaseManGreenDaoImp;
import com.u17.database.greendao.DbChapterRecord;
import com.u17.database.greendao.DbFavoriteListItem;
import com.u17.downloader.ComicDownloader;
import com.u17.downloader.DownloadCacheHelper;
import com.u17.loader.DataLoader;
import com.u17.loader.EmojiUtils;
import com.u17.loader.LoaderRequest;
import com.u17.loader.entitys.AD;
import com.u17.loader.entitys.ClassifyEditGridMenuItem;
import com.u17.loader.entitys.ComicComment;
import com.u17.loader.entitys.ComicCommentRD;
import com.u17.loader.entitys.CommentItemRD;
import com.u17.loader.entitys.PrePayRefreshUserData;
import com.u17.loader.entitys.ShareItem;
import com.u17.loader.entitys.comic.ComicRealtime;
import com.u17.loader.entitys.comic.ComicRealtimeChapter;
import com.u17.loader.entitys.comic.ComicRealtimeReturnData;
import com.u17.loader.entitys.comic.ComicStatic;
import com.u17.loader.entitys.comic.ComicStaticAuthor;
import com.u17.loader.entitys.comic.ComicStaticChapter;
import com.u17.loader.entitys.comic.ComicStaticReturnData;
import com.u17.loader.imageloader.ImageFetcher;
import com.u17.loader.imageloader.U17ImageRequest;
import com.u17.loader.services.FavouriteService;
import com.u17.models.UserEntity;
import com.u17.phone.read.core.ComicResetEvent;
import com.u17.phone.read.core.model.LimitBuyState;
import com.u17.phone.read.core.model.LimitBuyTickEvent;
import com.u17.utils.ActivityLeakUtils;
import com.u17.utils.DensityUtils;
import com.u17.utils.LogUtils;
import com.u17.utils.event.FavoriteReloadEvent;
import com.u17.utils.event.HandleFavoriteEvent;
import com.u17.utils.event.RefreshComicRealTimeEvent;
import com.u17.utils.event.RefreshComicRecordEvent;
import com.u17.utils.event.RefreshDownloadEvent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.dplus.UMADplus;

import cache.LocalCacheManager;
import com.u17.commonui.dialog.NoNetworkDialog;
import com.u17.commonui.dialog.ScoreDialog;
import dialog.U17DetailHintDialog;
import download.ChapterTaskManager;
import image.cache.ImageCache;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ComicDetailActivity extends OpenComicBaseActivity implements View.OnClickListener, ComicDetailHost {

    private static final String INVALID_COMIC_MESSAGE = "无效漫画";

    /**
     * Intent extra keys for this screen. The start helpers store the comic id as a String through
     * String.valueOf, so whoever reads EXTRA_COMIC_ID must parse it back to an int.
     */
    public static final String EXTRA_COMIC_ID = "comic_id";
    public static final String EXTRA_AUTHOR_NAME = "author_name";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_CACHE_PATH = "cache_path";
    public static final String EXTRA_MAX_SIZE = "max_size";
    public static final String EXTRA_GUESS_LIKE = "guess_like";
    public static final String EXTRA_DETAIL_INDEX = "comic_detail_index";
    public static final String EXTRA_IS_ORDER = "isOrder";
    public static final String EXTRA_IS_UNAVAILABLE = "isUnavailable";
    public static final String EXTRA_AUTHOR_USER_ID = "author_user_id";
    public static final String EXTRA_IS_UNAVAILABLE_COMIC = "isUnavailableComic";

    private static final long CLICK_INTERVAL_MS = 1000L;

    private static final String TAG = ComicDetailActivity.class.getCanonicalName();
    /**
     * Compile-time switch that only gates the viewpager log line in onStaticDataReady; every other
     * debug log here is gated by LogUtils.DEBUG instead.
     */
    private static final boolean DEBUG = false;

    /**
     * Selectors for startPay. Any other value still refreshes the user when logged in, but then
     * opens the pay screen with pay type 0 and a null bundle.
     */
    public static int PAY_TYPE_AVG = 0;
    public static int PAY_TYPE_TIMED_READING = 1;

    /**
     * Matches bracketed emoji tokens of the form "[f" plus one or more digits plus "]", e.g.
     * "[f12]" matches while "[f]" and "[fa]" do not.
     */
    public static final Pattern EMOJI_PATTERN = Pattern.compile("\\[f[0-9]+\\]");

    private PageStateLayout pageStateLayout;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TextView titleText;
    private ImageFetcher imageFetcher;
    private TextView readButton;
    private ComicDetailChaptersFragment chaptersFragment;
    private RemakeComicInfoFragment comicInfoFragment;
    private int blurSize;
    private int screenWidth;
    private ViewGroup rootContainer;
    private TextView authorView;
    private RoundImageView coverImage;
    private TextView placeholderView;
    private U17DraweeView coverDraweeView;
    private int toolbarHeight;
    private LinearLayout genreContainer;
    private int statusBarHeight;
    private ImageView closeIcon;
    private RelativeLayout limitReadLayout;
    private View headerMask;
    private View limitBuyView;
    private TextView limitPriceView;
    private TextView limitCountdownView;
    private TextView buyLimitView;
    private ImageView favoriteIcon;
    /**
     * Set when the user picks login from the favorite prompt; onRefreshOnlyComicDetail reads it
     * after login to repeat the favorite action once.
     */
    private boolean loginPending;
    private ComicDetailGuideView guideView;
    private TextView noticeView;
    private AD notice;
    /**
     * The three task fields let onDestroy cancel work still running. Each new event or data
     * delivery replaces the reference, so only the most recent instance of each task is tracked.
     */
    private DownloadStateTask downloadStateTask;
    private StaticDataLoadTask staticDataLoadTask;
    private ReadRecordTask readRecordTask;
    private int scrollState;
    private CollapsingToolbarLayout collapsingToolbar;
    private RecyclerView recyclerView;
    private ImageView backgroundImage;
    private U17DraweeView bannerDraweeView;
    private ChapterPagerAdapter pagerAdapter;
    private U17DetailHintDialog loadingDialog;
    private U17DetailHintDialog.Listener loadingDialogListener;
    private int imageHeight;
    private int imageWidth;
    private String imageRequestTag;
    /**
     * Sticky flag raised once any chapter proves readable (downloaded or bought).
     * checkComicUnavailable reads it to skip rescanning chapters. No shown code clears it, so it
     * stays true for the life of the activity.
     */
    private boolean chapterUnlocked;
    private RelativeLayout orderLayout;
    private TextView orderTextView;
    private ImageView orderIcon;
    private LinearLayout actionLayout;
    private SmartRefreshLayout refreshLayout;
    private ImageView shareButton;
    private ImageView downloadButton;
    private ImageView toolbarCover;
    private TextView toolbarAuthorView;
    private TextView hotView;
    private LinearLayout tagContainer;
    private ViewGroup bottomContainer;
    private ViewGroup ticketContainer;
    private ViewGroup commentContainer;
    protected ComicDetailDataModel dataModel;
    private int currentTabIndex = 0;
    private boolean isLoadingData = false;
    private boolean isGuideShowing = false;
    private boolean isPaused = false;
    /**
     * Last alpha applied by setToolbarAlpha, already clamped to 0..255.
     */
    private int titleAlpha = 0;
    private int lastScrollOffset = -1;

    /**
     * Only a successful share has an effect, forwarded to onShareSucceeded; failure and cancel are
     * ignored.
     */
    ShareHandler.ShareListener shareListener = new ShareHandler.ShareListener() {
        @Override
        public void onShareSuccess(String s) {
            ComicDetailActivity.this.onShareSucceeded();
        }

        @Override
        public void onShareFail(String s) {
        }

        @Override
        public void onShareCancel(String s) {
        }
    };

    /**
     * Initial title for the collapsing toolbar in initViews; it starts as an empty string.
     */
    private String comicTitle = "";

    /**
     * Backs ChapterPagerAdapter: while empty the adapter reports zero pages and getItem returns
     * null.
     */
    private ArrayList<Fragment> pageFragments = new ArrayList<>();

    /**
     * Evaluated during instance field initialization, so it holds whatever dataModel is at
     * construction time and does not follow later assignments made by createDataModel.
     */
    ComicDetailDataModel initialDataModel = getDataModel();

    @Override
    public ComicDetailModel getDetailModel() {
        return getDataModel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be set before initViews looks up children, and
        // initListeners needs the views initViews found, or it fails on null views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comic_detail);
        initViews();
        initListeners();
    }

    @Override
    public void createDataModel() {
        // The model is given this activity, so its load results come back here through
        // processStaticData, processRealtimeData, onLoadError and the other host callbacks.
        dataModel = new ComicDetailDataModel(this);
    }

    public ComicDetailDataModel getDataModel() {
        return dataModel;
    }

    public ComicDetailChaptersFragment getChaptersFragment() {
        return chaptersFragment;
    }

    private void initViews() {
        setContentView(R.layout.activity_comic_detail);
        // Header views are looked up inside the collapsing toolbar rather than the whole window,
        // so their ids only need to be unique within that subtree.
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbar);
        collapsingToolbar.setTitle(comicTitle);
        collapsingToolbar.setCollapsedTitleGravity(Gravity.CENTER);
        // Expanded title placement is given in dp and converted to pixels for this screen: 165dp
        // from the start and 150dp from the bottom.
        collapsingToolbar.setExpandedTitleMarginStart(DensityUtils.dp2px(AppConfig.getContext(), 165));
        collapsingToolbar.setExpandedTitleMarginBottom(DensityUtils.dp2px(AppConfig.getContext(), 150));
        backgroundImage = (ImageView) collapsingToolbar.findViewById(R.id.iv_bg);
        shareButton = (ImageView) collapsingToolbar.findViewById(R.id.iv_share);
        downloadButton = (ImageView) collapsingToolbar.findViewById(R.id.iv_download);
        toolbarCover = (ImageView) collapsingToolbar.findViewById(R.id.iv_cover);
        toolbarAuthorView = (TextView) collapsingToolbar.findViewById(R.id.tv_author);
        hotView = (TextView) collapsingToolbar.findViewById(R.id.tv_hot);
        tagContainer = (LinearLayout) collapsingToolbar.findViewById(R.id.tagContainer);
        // The list is configured only when the field already holds a view. Turning off nested
        // scrolling keeps its scrolls from being passed on as nested scroll events to its parents.
        if (recyclerView != null) {
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        }

        // The ticket and comment entries are searched for inside the bottom bar, so the bottom
        // container must exist in the layout before these lookups.
        bottomContainer = (ViewGroup) findViewById(R.id.bottomContainer);
        ticketContainer = (ViewGroup) bottomContainer.findViewById(R.id.ticketContainer);
        commentContainer = (ViewGroup) bottomContainer.findViewById(R.id.commentContainer);
    }

    private void initListeners() {
        // Every registered view reports to this activity's onClick, which is the single place that
        // dispatches on the clicked view.
        shareButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        ticketContainer.setOnClickListener(this);
        commentContainer.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
    }

    private void share(ComicStatic cs) {
        // A null comic does nothing. Otherwise the share content comes from the server-provided
        // share item when present, and falls back to the comic's own name, cover, description and
        // a share URL built from its id.
        if (cs != null) {
            ShareItem shareItem = cs.getShareItem();
            String title;
            String coverUrl;
            String desc;
            String comicInfoUrl;
            if (shareItem != null) {
                title = shareItem.getTitle();
                coverUrl = shareItem.getCover();
                desc = shareItem.getContent();
                comicInfoUrl = shareItem.getUrl();
            } else {
                title = cs.getName();
                coverUrl = cs.getCover();
                desc = cs.getDescription();
                // The comic id is turned into a string by concatenation with "", e.g. id 123
                // becomes "123" for the URL builder.
                comicInfoUrl = UrlBuilder.getComicShareUrl("" + cs.getComicId());
            }
            // The returned dialog is kept in a field, and shareListener is passed so only a
            // completed share reaches onShareSucceeded.
            shareDialog = ShareDialogs.show(this, title, coverUrl, desc, comicInfoUrl, cs.getComicId(), true, shareListener);
            // After the dialog opens, two analytics records mark the share click.
            MobclickAgent.onEvent(this, "comic_detail_share_V3");
            HashMap<String, Object> umengParams = new HashMap<>();
            umengParams.put(StatConstants.COMIC_DETAIL_CLICK_KEY, StatConstants.CLICK_SHARE);
            UMADplus.track(AppConfig.getContext(), StatConstants.COMIC_DETAIL_EVENT, umengParams);
        }
    }

    public void startPay(int payType) {
        // The type is copied to a final local so the retry callback and the load callback can both
        // read it after this method returns.
        final int type = payType;
        int userPayType;
        Bundle bundle;
        if (type == PAY_TYPE_AVG) {
            bundle = new Bundle();
            bundle.putInt("ui_tag", 8);
            // The comic id, name and source are added only when static data is present; the AVG id
            // is always read from the realtime AVG entry.
            if (getStaticData() != null && getStaticData().getComicStatic() != null) {
                bundle.putInt("open_vip_comic_id_tag", getStaticData().getComicStatic().getComicId());
                bundle.putString("open_vip_comic_name_tag", getStaticData().getComicStatic().getName());
                bundle.putString("from", from);
            }
            bundle.putInt("pay_avg_id", getRealtimeData().getAvg().getAvgGameId());
            userPayType = 4098;
        } else if (type == PAY_TYPE_TIMED_READING) {
            // Timed reading needs the realtime comic for its price; without it the method returns
            // before any dialog or request.
            ComicRealtimeReturnData cdetailData = getRealtimeData();
            if (cdetailData == null || cdetailData.getComic() == null) {
                return;
            }
            bundle = new Bundle();
            bundle.putInt("ui_tag", 12);
            bundle.putInt("comic_id_tag", getDataModel().getComicId());
            // The price is the same raw value that bindRealtimeView divides by 100 for display.
            bundle.putInt("timed_reading_price_tag", cdetailData.getComic().getAction_price());
            bundle.putBoolean("is_can_change_tag", false);
            userPayType = 4097;
        } else {
            userPayType = 0;
            bundle = null;
        }
        // Nothing happens unless a login token is stored; the refresh request and the pay screen
        // need a logged-in user.
        if (!TextUtils.isEmpty(UserSession.getToken())) {
            // A dialog already on screen is reused. A new one gets a retry handler that reruns
            // startPay with the same type, so a failed refresh can be repeated from the dialog.
            if (detailHintDialog == null || !detailHintDialog.isShowing()) {
                detailHintDialog = new U17DetailHintDialog(this);
                detailHintDialog.setListener(new U17DetailHintDialog.Listener() {
                    @Override
                    public void onRetry() {
                        ComicDetailActivity.this.startPay(type);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                detailHintDialog.show();
            }
            // Progress is shown on the dialog in both cases, whether it was just created or
            // reused.
            detailHintDialog.showProgress("刷新用户信息中,请稍后……");
            // Final copies of the chosen pay type and bundle for use inside the load callback.
            final int finalPayType = userPayType;
            final Bundle payBundle = bundle;
            //刷新user 数据 回调发起方
            DataLoader.create(this, UrlBuilder.getPrePayRefreshUserUrl(this), PrePayRefreshUserData.class)
                    .load(new LoaderRequest.Callback<PrePayRefreshUserData>() {
                @Override
                public void onSuccess(PrePayRefreshUserData data) {
                    // The success state is shown before the AVG check below, so the dialog can
                    // read success even when the AVG path then stops with a toast.
                    if (detailHintDialog != null && detailHintDialog.isShowing()) {
                        detailHintDialog.showSuccess("");
                    }
                    // For AVG purchases the realtime AVG entry must still exist after the refresh;
                    // otherwise a toast is shown and the pay screen is not opened.
                    if (type == PAY_TYPE_AVG && (getRealtimeData() == null || getRealtimeData().getAvg() == null)) {
                        showToast("刷新用户信息失败，请重试……");
                    } else if (data != null) {
                        try {
                            // Eight balance and VIP fields from the response overwrite the session
                            // user, which is saved before the pay screen opens so that screen sees
                            // fresh values. If any step throws, for example with no stored user,
                            // the error is only logged in debug builds and the pay screen is not
                            // opened.
                            UserEntity user = UserSession.getUser();
                            user.setSignType(data.getSign_type());
                            user.setCoin(data.getCoin());
                            user.setGroupUser(data.getGroup_user());
                            user.setTicket(data.getTicket());
                            user.setVipStatus(data.getVip_status());
                            user.setVip_level(data.getVip_level());
                            user.setVipEndTime(data.getVip_end_time());
                            user.setReadingTicket(data.getReadingTicket());
                            UserSession.saveUser(user);
                            BasePayActivity.start(ComicDetailActivity.this, finalPayType, payBundle);
                        } catch (Exception e) {
                            if (LogUtils.DEBUG) {
                                LogUtils.log("autoLogin()", e.toString());
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    // On failure the dialog stays up in its fail state, and its retry handler
                    // reenters startPay.
                    if (detailHintDialog != null && detailHintDialog.isShowing()) {
                        detailHintDialog.showFail("刷新用户信息失败，请重试……");
                    }
                }
            }, this);
        }
    }

    private void bindTags(final ComicStatic comicStatic, LinearLayout tagContainer) {
        // Existing tag views are cleared first, so calling this again for a new result does not
        // duplicate tags.
        if (tagContainer.getChildCount() != 0) {
            tagContainer.removeAllViews();
        }
        // The list must not be null here; bindStaticHeader calls this only after checking it is
        // non-empty.
        List<ClassifyEditGridMenuItem> enableTags = comicStatic.getClassifyEditGridMenuItemList();
        // Margins and padding are converted from dp: a 12dp gap between tags and 4dp of horizontal
        // padding (2dp doubled).
        int margin = DensityUtils.dp2px(U17App.getInstance(), 12);
        int padding = DensityUtils.dp2px(U17App.getInstance(), 2);

        int itemCount = enableTags.size();
        int textColor = getResources().getColor(R.color.comic_detail_top_text_blue);

        for (int i = 0; i < itemCount; i++) {
            final TextView tagView = new TextView(this);
            tagView.setText("" + enableTags.get(i).getName());
            tagView.setTextColor(textColor);
            tagView.setBackgroundResource(R.drawable.shape_comic_detail_tag_bg);
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tagView.setPadding(padding * 2, 0, padding * 2, 0);
            // The view stores its own index, which the click handler reads back to find the tapped
            // item.
            tagView.setTag(i);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Every tag except the last gets a right margin, e.g. with three tags only the first
            // two get the 12dp gap.
            if (i != itemCount - 1) {
                layoutParams.rightMargin = margin;
            }
            tagView.setLayoutParams(layoutParams);

            tagContainer.addView(tagView);

            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    // The list is read again at click time and the stored index checked against
                    // it, so a list that changed or shrank after binding cannot cause an
                    // out-of-range access.
                    int tagPosition = (Integer) tagView.getTag();
                    List<ClassifyEditGridMenuItem> enableTags = comicStatic.getClassifyEditGridMenuItemList();
                    if (enableTags == null || tagPosition < 0 || tagPosition >= enableTags.size()) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    ClassifyEditGridMenuItem classifyEditGridMenuItem = enableTags.get(tagPosition);
                    bundle.putParcelable("default_classifyEdit_item", classifyEditGridMenuItem);
                    // Opens the classify screen with the tapped item preselected, then records the
                    // tag name for analytics.
                    ClassifyActivity.open(ComicDetailActivity.this, bundle);
                    HashMap<String, Object> umengParams = new HashMap<>();
                    umengParams.put(StatConstants.COMIC_DETAIL_CLICK_KEY, StatConstants.CLICK_TAG);
                    umengParams.put(StatConstants.COMIC_DETAIL_TAG_NAME_KEY, classifyEditGridMenuItem.getName());
                    UMADplus.track(AppConfig.getContext(), StatConstants.COMIC_DETAIL_EVENT, umengParams);
                }
            });
        }
    }

    private void setBlurCover(RoundImageView coverImage, String content) {
    }

    public int setToolbarAlpha(float percent) {
        // The fraction is scaled to an alpha byte and clamped, e.g. 0.5 gives 127 (the cast drops
        // .5), -0.2 gives 0 and 1.3 gives 255.
        int argb = (int) (255 * percent);
        if (argb < 0) {
            argb = 0;
        }
        if (argb > 255) {
            argb = 255;
        }
        // The toolbar must have a background drawable, since its alpha is set directly.
        Drawable d = toolbar.getBackground();
        titleAlpha = argb;
        d.setAlpha(argb);

        // The alpha is turned into two hex digits for a colour string, e.g. 10 becomes "a" and is
        // padded to "0a", giving "#0affffff": white text at that alpha.
        String alphaStr = Integer.toHexString(argb);

        if (!TextUtils.isEmpty(alphaStr) && alphaStr.length() < 2) {
            alphaStr = "0" + alphaStr;
        }

        int actualColor = Color.parseColor("#" + alphaStr + "ffffff");
        titleText.setTextColor(actualColor);
        return argb;
    }

    public void onFavoriteClick() {
        // An off-shelf comic that is not yet a favorite cannot be added, so only the off-shelf
        // notice is shown. Without static data nothing happens at all.
        if (getDataModel().isOffShelf() && !getDataModel().isFavorite(getApplicationContext())) {
            onComicOffShelf();
        } else if (getDataModel().getStaticResult() != null && getDataModel().getStaticResult().getComicStatic() != null) {
            // With local favorites enabled and no logged-in user, a stored local item whose type
            // is 3 is synced locally instead of going through login or a server switch.
            if (AppConfig.isLocalFavoriteEnabled() && UserSession.getUser() == null) {
                IFavoriteListItem listItem = getDataModel().getFavoriteItem(this);
                if (listItem != null && listItem.getDaoInfo() != null
                        && ((DbFavoriteListItem) listItem.getDaoInfo()).getType() != 2
                        && ((DbFavoriteListItem) listItem.getDaoInfo()).getType() == 3) {
                    getDataModel().syncLocalFavorite(this, listItem);
                    return;
                }
            }

            // Logged-out users get a prompt. Choosing login marks loginPending and opens login for
            // result, and onRefreshOnlyComicDetail then repeats this method once the user is
            // logged in.
            if (UserSession.getUser() == null) {
                U17DialogBottomBase tipsOrderDialog = new U17DialogBottomBase(this, this.getResources().getString(R.string.collection_tips),
                        "登录", "取消", "");
                tipsOrderDialog.setOnButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        if (R.id.tvEnter == which) {//进入登录页面
                            loginPending = true;
                            Intent loginIntent = new Intent(AppConfig.getLoginAction(4));
                            startActivityForResult(loginIntent, 293);
                            HashMap<String, Object> umengParams = new HashMap<>();
                            umengParams.put(StatConstants.LOGIN_FROM_KEY, StatConstants.LOGIN_FROM_FAVORITE);
                            UMADplus.track(AppConfig.getContext(), StatConstants.LOGIN_EVENT, umengParams);
                        }
                    }
                });
                tipsOrderDialog.show();
            } else if (!FavoriteSyncService.getInstance().isSyncing) {
                //发请求切换收藏
                getDataModel().switchFavorite(this);
                // The favorite state is read right after the switch call. Each time it reports a
                // favorite while the score dialog may show, a global counter rises, and from the
                // second time on the rating dialog appears, e.g. counter 1 shows nothing and
                // counter 2 shows it.
                if (ScoreDialog.canShow() && getDataModel().isFavorite(this)) {
                    U17App.MARK_COLLECT_NUM++;
                    if (U17App.MARK_COLLECT_NUM >= 2) {
                        // An already visible score dialog is reused rather than stacked.
                        if (scoreDialog == null || !scoreDialog.isShowing()) {
                            scoreDialog = new ScoreDialog(this);
                        }
                        scoreDialog.show();
                    }
                }
            }
        }
    }

    @Override
    public Fragment showFragment(Context context, int container, String tag, Bundle args) {
        // The tag is also the fragment class name passed to Fragment.instantiate, so callers must
        // pass a fully qualified fragment class name as the tag.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        //已存在的回复页需重新创建
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        // A fragment already registered under the tag is reused, except a reply fragment, which is
        // always created fresh with the new args.
        if (fragment == null || fragment instanceof ShowReplyFragment) {
            fragment = Fragment.instantiate(context, tag, args);
        }
        ft.replace(container, fragment, tag);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // Added to the back stack so the back key pops this fragment instead of closing the
        // activity.
        ft.addToBackStack(null);

        // Committing with state loss avoids the exception a commit raises after the state is
        // saved. Executing pending transactions at once attaches the fragment before it is
        // returned.
        ft.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
        return fragment;
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops event handlers from touching views while the activity is torn
        // down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Only tasks in the RUNNING state are cancelled. The tasks hold the activity only through
        // weak references, so they cannot keep it alive either way.
        if (downloadStateTask != null && downloadStateTask.getStatus() == AsyncTask.Status.RUNNING) {
            downloadStateTask.cancel(true);
        }
        if (staticDataLoadTask != null && staticDataLoadTask.getStatus() == AsyncTask.Status.RUNNING) {
            staticDataLoadTask.cancel(true);
        }
        if (readRecordTask != null && readRecordTask.getStatus() == AsyncTask.Status.RUNNING) {
            readRecordTask.cancel(true);
        }
        ActivityLeakUtils.release(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to both the data model and the share manager, each of which picks
        // out the request codes it handles.
        super.onActivityResult(requestCode, resultCode, data);
        getDataModel().handleActivityResult(this, requestCode, resultCode, data);
        ShareManager.getInstance(this).onActivityResult(requestCode, resultCode, data, this);
    }

    public static void start(Context context, int comicId, String cachePath, int maxSize, String from, int shouldGuessLike) {
        // Opens only with a network or when the comic is downloaded with both caches present;
        // otherwise a no-network dialog is shown. This overload also passes the guess-like flag.
        if (DensityUtils.isNetworkAvailable(context) || canOpenOffline(comicId)) {
            Intent intent = new Intent(context, ComicDetailActivity.class);
            intent.putExtra(EXTRA_COMIC_ID, String.valueOf(comicId));
            intent.putExtra(EXTRA_CACHE_PATH, cachePath);
            intent.putExtra(EXTRA_MAX_SIZE, maxSize);
            intent.putExtra("from", from);
            intent.putExtra(EXTRA_GUESS_LIKE, shouldGuessLike);
            // A result-based start needs an Activity, so a plain Context only gets a toast and no
            // screen is opened.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 0);
            } else {
                Toast.makeText(context, "请使用getActivity", Toast.LENGTH_SHORT).show();
            }
        } else {
            NoNetworkDialog noNetworkDialog = new NoNetworkDialog(context);
            noNetworkDialog.show();
        }
    }

    public static void start(Context context, int comicId, String cachePath, int maxSize, String from) {
        // Same as the overload above but without the guess-like extra.
        if (DensityUtils.isNetworkAvailable(context) || canOpenOffline(comicId)) {
            Intent intent = new Intent(context, ComicDetailActivity.class);
            intent.putExtra(EXTRA_COMIC_ID, String.valueOf(comicId));
            intent.putExtra(EXTRA_CACHE_PATH, cachePath);
            intent.putExtra(EXTRA_MAX_SIZE, maxSize);
            intent.putExtra("from", from);
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 0);
            } else {
                Toast.makeText(context, "请使用getActivity", Toast.LENGTH_SHORT).show();
            }
        } else {
            NoNetworkDialog noNetworkDialog = new NoNetworkDialog(context);
            noNetworkDialog.show();
        }
    }

    public static void start(Fragment target, int comicId, String cachePath, int maxSize, int requestCode, String from) {
        // The fragment variant uses the host activity as context and delivers the result to the
        // fragment with the caller's request code.
        if (DensityUtils.isNetworkAvailable(target.getActivity()) || canOpenOffline(comicId)) {
            Intent intent = new Intent(target.getActivity(), ComicDetailActivity.class);
            intent.putExtra(EXTRA_COMIC_ID, String.valueOf(comicId));
            intent.putExtra(EXTRA_CACHE_PATH, cachePath);
            intent.putExtra(EXTRA_MAX_SIZE, maxSize);
            intent.putExtra("from", from);
            target.startActivityForResult(intent, requestCode);
        } else {
            NoNetworkDialog noNetworkDialog = new NoNetworkDialog(target.getActivity());
            noNetworkDialog.show();
        }
    }

    public static void start(Context context, int comicId, int detailIndex, String cachePath, int maxSize, String from) {
        // Like the plain overload, plus the detail index extra.
        if (DensityUtils.isNetworkAvailable(context) || canOpenOffline(comicId)) {
            Intent intent = new Intent(context, ComicDetailActivity.class);
            intent.putExtra(EXTRA_COMIC_ID, String.valueOf(comicId));
            intent.putExtra(EXTRA_CACHE_PATH, cachePath);
            intent.putExtra(EXTRA_MAX_SIZE, maxSize);
            intent.putExtra("from", from);
            intent.putExtra(EXTRA_DETAIL_INDEX, detailIndex);
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 0);
            } else {
                Toast.makeText(context, "请使用getActivity", Toast.LENGTH_SHORT).show();
            }
        } else {
            NoNetworkDialog noNetworkDialog = new NoNetworkDialog(context);
            noNetworkDialog.show();
        }
    }

    /**
     * 已下载且本地有静态和动态缓存时可离线打开
     */
    private static boolean canOpenOffline(int comicId) {
        // A comic qualifies only when the downloader knows it and hasOfflineCache confirms both
        // cached payloads; with no downloader the answer is false.
        ComicDownloader downloader = U17App.getInstance().getDownloader();
        if (downloader != null) {
            if (downloader.getComicManager().containsComic(comicId)) {
                return hasOfflineCache(comicId);
            }
        }
        return false;
    }

    private static boolean hasOfflineCache(int comicId) {
        boolean has = false;
        DownloadCacheHelper downloaderHelper = DownloadCacheHelper.getInstance();
        if (downloaderHelper != null) {
            LocalCacheManager localCacheManager = downloaderHelper.getCacheManager();
            if (localCacheManager != null) {
                // Both cache entries are keyed by the comic id as a string plus the payload class,
                // and both the static and the realtime entry must exist.
                boolean hasCachedComicData = localCacheManager.hasCache("" + comicId, ComicStaticReturnData.class);
                boolean hasCachedComicDynamicData = localCacheManager.hasCache("" + comicId, ComicRealtimeReturnData.class);
                if (hasCachedComicData && hasCachedComicDynamicData) {
                    has = true;
                }
            }
        }
        return has;
    }

    @Override
    public void showPageLoading() {
        // Does nothing until the page state layout has been assigned.
        if (pageStateLayout != null) {
            pageStateLayout.showLoading();
        }
    }

    public void onStaticDataReady() {
        // Called from StaticDataLoadTask after the model has stored the data; a finishing activity
        // ignores it.
        if (isFinishing()) {
            return;
        }
        // A pull-to-refresh in progress ends here, and the loading flag is cleared so another
        // refresh can start.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
            isLoadingData = false;
        }
        if (LogUtils.DEBUG) {
            LogUtils.debug("------->", "静态数据整合完成");
        }
        // No static data means the comic cannot be shown, so the error page replaces the content.
        if (getStaticData() == null) {
            pageStateLayout.showError("无效漫画");
            return;
        }
        // Content is shown before the fragments and the header are bound, and the guide comes last
        // because it needs laid-out header views.
        pageStateLayout.showContent();
        comicInfoFragment.bindStaticData();
        chaptersFragment.bindStaticData();

        if (DEBUG) {
            LogUtils.log(TAG, "now fill data to viewpager");
        }
        bindStaticView(getDataModel().getStaticResult());
        showGuideIfNeeded();
    }

    private void showGuideIfNeeded() {
        // Runs only while the guide has not been marked as shown. It waits for a layout pass so
        // the author and genre views have measured positions to point at.
        if (!AppConfig.isComicDetailGuideShown()) {
            genreContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on its first call, so the guide is placed at
                    // most once per registration; the null check also prevents a second overlay.
                    genreContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    if (guideView == null) {
                        guideView = new ComicDetailGuideView(ComicDetailActivity.this);
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        rootContainer.addView(guideView, layoutParams);
                        guideView.showGuide(DensityUtils.getViewLocation(authorView),
                                DensityUtils.getViewLocation(genreContainer), 0);
                        guideView.setOnGuideClickListener(new BaseGuideView.OnGuideClickListener() {
                            @Override
                            public void onGuideClick() {
                                // Tapping the guide removes the overlay through removeGuide.
                                removeGuide();
                            }
                        });
                    }
                }
            });
        }
    }

    private void removeGuide() {
        // Clearing the field lets showGuideIfNeeded create a new guide later.
        rootContainer.removeView(guideView);
        guideView = null;
    }

    public void onRealtimeDataReady() {
        // Called from ReadRecordTask once the realtime data is stored; a finishing activity
        // ignores it.
        if (isFinishing()) {
            return;
        }
        if (LogUtils.DEBUG) {
            LogUtils.debug("------->", "动态数据整合完成");
        }
        // The processing dialog is closed or turned to success before binding, as
        // dismissProcessingDialog decides.
        dismissProcessingDialog();
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
            isLoadingData = false;
        }
        bindRealtimeView(getDataModel().getRealtimeResult());
    }

    public void bindStaticView(ComicStaticReturnData staticData) {
        // Binding is skipped unless both the result and its comic object exist.
        if (staticData == null || staticData.getComicStatic() == null) {
            return;
        }
        if (LogUtils.DEBUG) {
            LogUtils.debug("------->", "bindStaticView");
        }
        bindStaticHeader(staticData);
    }

    private void bindStaticHeader(final ComicStaticReturnData data) {
        titleText.setText(data.getComicStatic().getName());

        final ComicStatic comicStatic = data.getComicStatic();
        /*作者*/
        String authorName = comicStatic.getComicStaticAuthor() != null ? comicStatic.getComicStaticAuthor().getName() : "";
        authorView.setText(authorName);
        authorView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Tapping the author opens their other works through the skip screen, or shows a
                // toast when the list is empty. The click is recorded for analytics in both cases,
                // but not when the author object is absent.
                if (isFinishing()) {
                    return;
                }
                if (CollectionUtils.isEmpty(data.getComicStaticOtherWorkList())) {
                    showToast("该作者还没有其他作品哦");
                } else {
                    ComicStaticAuthor compereAuthor = comicStatic.getComicStaticAuthor();
                    if (compereAuthor == null) {
                        return;
                    }
                    Bundle args = new Bundle();
                    args.putString("user_id", compereAuthor.getId());
                    args.putInt("comic_id", getDataModel().getComicId());
                    args.putString("authorWorksCover", comicStatic.getCover());
                    args.putSerializable("authorWorksAuthor", compereAuthor);
                    ComicDetailSkipActivity.start(ComicDetailActivity.this, 2, args);

                    MobclickAgent.onEvent(AppConfig.getContext(), "new_comic_detail_author_work_V3");
                    // The analytics event name depends on whether the comic is in pre-order.
                    if (getDataModel().isPreOrder()) {
                        MobclickAgent.onEvent(AppConfig.getContext(), "comic_detail_other_works_v332_order");
                    } else {
                        MobclickAgent.onEvent(AppConfig.getContext(), "comic_detail_other_works_v332_normal");
                    }
                }
                HashMap<String, Object> umengParams = new HashMap<>();
                umengParams.put(StatConstants.COMIC_DETAIL_CLICK_KEY, StatConstants.CLICK_AUTHOR);
                UMADplus.track(AppConfig.getContext(), StatConstants.COMIC_DETAIL_EVENT, umengParams);
            }
        });
        /*类别标签*/
        if (!CollectionUtils.isEmpty(comicStatic.getClassifyEditGridMenuItemList())) {
            genreContainer.setVisibility(View.VISIBLE);
            bindTags(comicStatic, genreContainer);
        } else {
            genreContainer.setVisibility(View.INVISIBLE);
        }

        /*封面图*/
        if (imageFetcher != null) {
            // A wide cover wins: it goes into the banner view and both normal cover views are
            // hidden.
            if (!TextUtils.isEmpty(comicStatic.getWideCover())) {
                coverImage.setVisibility(View.GONE);
                coverDraweeView.setVisibility(View.GONE);
                bannerDraweeView.setVisibility(View.VISIBLE);
                U17ImageRequest request = new U17ImageRequest(comicStatic.getWideCover(), imageWidth, imageRequestTag);
                AbstractDraweeController controller = bannerDraweeView.getControllerBuilder().setImageRequest(request)
                        .setTapToRetryEnabled(false).setAutoPlayAnimations(true).build();
                bannerDraweeView.setController(controller);
            } else {
                coverImage.setVisibility(View.VISIBLE);
                coverDraweeView.setVisibility(View.VISIBLE);
                bannerDraweeView.setVisibility(View.GONE);

                // The blurred cover is looked up in the memory cache under a hash of cover URL
                // plus blur size plus "blur". On a hit it is shown center-cropped; on a miss
                // setBlurCover is called.
                String blurUrl = ImageCache.hashKey(comicStatic.getCover() + blurSize + "blur");

                imageFetcher.prepare();
                BitmapDrawable resource = ImageCache.memoryCache.get(blurUrl);
                if (resource == null) {
                    setBlurCover(coverImage, comicStatic.getCover());
                } else {
                    coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    coverImage.setImageDrawable(resource);
                }
                // The sharp cover loads into the drawee view, scaled to imageWidth and grouped
                // under imageRequestTag.
                U17ImageRequest request = new U17ImageRequest(comicStatic.getCover(), imageWidth, imageRequestTag);
                AbstractDraweeController controller = coverDraweeView.getControllerBuilder().setImageRequest(request)
                        .setTapToRetryEnabled(false).setAutoPlayAnimations(true).build();
                coverDraweeView.setController(controller);
            }
        }
        /*漫画名称*/
        placeholderView.setText(comicStatic.getName());
        // The notice from this result replaces any earlier one.
        notice = data.getNotice();
    }

    private boolean isVipUser() {
        UserEntity userEntity = UserSession.getUser();
        // True only for a logged-in user whose group value is 1; logged-out users are never
        // treated as VIP here.
        return userEntity != null && userEntity.getGroupUser() == 1;
    }

    public void setOrderState(boolean isOrdered) {
        // The two states swap colours: ordered shows a white background with green text, not
        // ordered shows green with white text.
        if (isOrdered) {
            orderLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            orderIcon.setImageResource(R.mipmap.icon_comic_order_success);
            orderTextView.setTextColor(Color.parseColor("#8BE057"));
            orderTextView.setText("取消预约");
        } else {
            orderLayout.setBackgroundColor(Color.parseColor("#8BE057"));
            orderIcon.setImageResource(R.mipmap.icon_comic_not_order);
            orderTextView.setTextColor(Color.parseColor("#FFFFFF"));
            orderTextView.setText("预约");
        }
    }

    @Override
    public void bindRealtimeView(ComicRealtimeReturnData realtimeData) {
        if (LogUtils.DEBUG) {
            LogUtils.debug("------->", "bindDynamicView");
        }
        // 动态信息
        if (viewPager != null) {
            bindOrderState(realtimeData);
            updateReadButton();
            chaptersFragment.bindRealtimeData();
            comicInfoFragment.bindRealtimeData();
            updateCommentCount();
            getDataModel().notifyRealtimeBound();
        }

        // The comic object must be present here. VIP-free comics hide the limited-purchase banner
        // for VIP users.
        if (realtimeData.getComic().isVipFree() && isVipUser()) {
            if (limitBuyView.getVisibility() == View.VISIBLE) {
                limitBuyView.setVisibility(View.GONE);
            }
        } else if (realtimeData.getComic().getAction_type() == 1) {
            // Purchase type 1 shows the banner with the price, which is stored in hundredths, e.g.
            // 990 is shown as 9.90 by the "%.2f" format.
            limitBuyView.setVisibility(View.VISIBLE);
            limitPriceView.setText(String.format("限时%.2f元看全本", realtimeData.getComic().getAction_price() / 100f));

            // Value 1 of this flag shows the countdown and hides the buy button; any other value
            // does the reverse and wires the buy button.
            if (realtimeData.getComic().getIs_buy_action() == 1) {
                if (limitCountdownView.getVisibility() == View.GONE) {
                    limitCountdownView.setVisibility(View.VISIBLE);
                }
                if (buyLimitView.getVisibility() == View.VISIBLE) {
                    buyLimitView.setVisibility(View.GONE);
                }
            } else {
                if (limitCountdownView.getVisibility() == View.VISIBLE) {
                    limitCountdownView.setVisibility(View.GONE);
                }
                if (buyLimitView.getVisibility() == View.GONE) {
                    buyLimitView.setVisibility(View.VISIBLE);
                }
                // The listener is set again on every bind, replacing the earlier one, so it always
                // uses the current state.
                buyLimitView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        // Logged-out users are sent to login with request code 4100; logged-in
                        // users go to the timed-reading payment. The click is recorded only when
                        // realtime data exists.
                        if (currentRealtimeData() != null) {
                            if (UserSession.getUser() == null) {
                                LoginActivity.startForResult(ComicDetailActivity.this, 4100);
                            } else {
                                startPay(PAY_TYPE_TIMED_READING);
                            }
                            HashMap<String, Object> umengParams = new HashMap<>();
                            umengParams.put(StatConstants.COMIC_DETAIL_CLICK_KEY, StatConstants.CLICK_LIMIT_BUY);
                            UMADplus.track(AppConfig.getContext(), StatConstants.COMIC_DETAIL_EVENT, umengParams);
                        }
                    }
                });
            }
        } else {
            limitBuyView.setVisibility(View.GONE);
        }
    }

    private void bindOrderState(ComicRealtimeReturnData realTimeData) {
        if (realTimeData.getComic() == null) {
            return;
        }
    }

    /**
     * 章节已下载，或为已购买的类型 2 章节时可读
     */
    private boolean isChapterReadable(int chapterId) {
        // Both static and realtime data must be loaded, as hasReadableChapter ensures. A chapter
        // id not in the static list is not readable.
        boolean bought = false;
        ComicStaticChapter staticChapter = getStaticData().getStaticChapter(chapterId);
        if (staticChapter != null) {
            // A downloaded chapter counts as readable at once and raises chapterUnlocked.
            if (staticChapter.isDownLoaded()) {
                chapterUnlocked = true;
                bought = true;
            } else {
                ComicRealtimeChapter realtimeChapter = getRealtimeData().getRealTimeChapter(chapterId);
                if (realtimeChapter != null) {
                    // Otherwise a realtime entry is needed; e.g. static type 2 with bought status
                    // 5 is readable, while type 1 or bought status 0 is not.
                    boolean isFree = staticChapter.getType() == 2;
                    boolean isBuyed = realtimeChapter.getBuyed() == 1 || realtimeChapter.getBuyed() == 5;
                    if (isFree && isBuyed) {
                        chapterUnlocked = true;
                    }
                    // Equivalent to isFree && isBuyed.
                    bought = !isFree || !isBuyed ? false : true;
                }
            }
        }
        return bought;
    }

    private boolean hasData() {
        // True only when both the static and the realtime results are present.
        return getStaticData() != null && getRealtimeData() != null;
    }

    public ComicRealtimeReturnData currentRealtimeData() {
        return getRealtimeData();
    }

    /**
     * 加载评论数量数据，用于显示信息中的评论数量
     */
    public void updateCommentCount() {
        // Each step stops quietly if the tabs, the realtime result or its comment block is absent.
        if (tabLayout == null) {
            return;
        }
        ComicRealtimeReturnData realtimeData = getDataModel().getRealtimeResult();
        if (realtimeData == null) {
            return;
        }
        ComicCommentRD comicCommentRD = realtimeData.getComicCommentRD();
        if (comicCommentRD == null) {
            return;
        }
        // The count is written back through setCommentCount so the info fragment refreshes.
        setCommentCount(comicCommentRD.getCommentCount());
    }

    @Override
    public void updateReadButton() {
        // Any recorded last-read chapter id above 0 switches the label to continue reading.
        if (getDataModel().getLastReadChapterId() > 0) {
            if (null != readButton) {
                readButton.setText("继续阅读");
            }
        } else {
            if (null != readButton && getDataModel().getStaticResult() != null) {
                ComicStatic comicStatic = getDataModel().getStaticResult().getComicStatic();
                // Without a read record, non-normal comics offer a free trial read and others a
                // plain start. Without static data the label is left unchanged.
                if (comicStatic != null && !comicStatic.isNormalComic()) {
                    readButton.setText("免费试读");
                } else {
                    readButton.setText("开始阅读");
                }
            }
        }
    }

    @Override
    public void onLoadError(int stage, int errorCode, boolean hasCache, boolean calledFromErrorBtn, String errorMsg) {
        // A finishing activity ignores errors; otherwise any running pull-to-refresh is ended
        // first.
        if (isFinishing()) {
            return;
        }
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
            isLoadingData = false;
        }

        // With no cache and no retry from the error button, screens that already show static data
        // get only a toast, while an empty screen switches to the error page with the code.
        if (!hasCache && !calledFromErrorBtn) {
            if (getStaticData() != null) {
                if (LogUtils.DEBUG) {
                    LogUtils.debug("------->", "//////////////////////////loadingError 1/////////////////////////////////");
                }
                showToast("刷新失败");
            } else {
                if (LogUtils.DEBUG) {
                    LogUtils.debug("------->", "//////////////////////////loadingError 2/////////////////////////////////");
                }
                pageStateLayout.showError(errorCode);
            }
            return;
        }

        // A retry from the error button reports its failure in the visible loading dialog and
        // stops; without a visible dialog it falls through to the toast below.
        if (calledFromErrorBtn) {
            if (LogUtils.DEBUG) {
                LogUtils.debug("------->", "//////////////////////////loadingError 3/////////////////////////////////");
            }
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.showFail(errorMsg);
                return;
            }
        }

        if (LogUtils.DEBUG) {
            LogUtils.debug("--->", "onGsonRequestErr(" + errorCode + "," + errorMsg + ")");
        }
        String toastMsg = "服务器内部异常";
        // A generic server message is the default; two specific codes get their own messages, but
        // only while content is shown.
        if (pageStateLayout.getCurPageState() == PageStateLayout.STATE_CONTENT && errorCode == -30001) {
            toastMsg = "连接网络失败，下拉刷新试试";
        } else if (pageStateLayout.getCurPageState() == PageStateLayout.STATE_CONTENT && errorCode == -30002) {
            toastMsg = "连接超时，下拉刷新试试";
        }
        showToast(toastMsg);
    }

    @Override
    public void showProcessingDialog(String title) {
        // A dialog already on screen is reused. A new one is wired to the shared listener and
        // dismiss listener before it shows, and the progress text is set in both cases.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new U17DetailHintDialog(this);
            loadingDialog.setListener(loadingDialogListener);
            loadingDialog.setOnDismissListener(dismissListener);
            loadingDialog.show();
        }
        loadingDialog.showProgress("处理中...");
    }

    @Override
    public void onOpenChapterFailed(String err) {
        // Only a dialog that is already showing is switched to the failure state; otherwise the
        // failure is dropped.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.showFail("打开章节失败，请点击重试或者手动下拉刷新。");
        }
    }

    @Override
    public void dismissProcessingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            // Once data is marked loaded the dialog closes; before that it switches to its success
            // state and stays open.
            if (dataLoaded) {
                loadingDialog.dismiss();
            } else {
                loadingDialog.showSuccess("");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandCommentDeleteEvent(CommentDeleteEvent event) {
        if (isFinishing()) {
            return;
        }
        // Events for other comics are ignored; the new count arrives as a number and is stored as
        // a string.
        if (event.getComicId() != getDataModel().getComicId()) {
            return;
        }
        setCommentCount("" + event.getCommentCount());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandNewCommentEvent(NewCommentEvent event) {
        if (isFinishing()) {
            return;
        }
        if (event.getComicId() != getDataModel().getComicId()) {
            return;
        }
        CommentItemRD actualRD = event.getCommentItem();
        // Only events carrying a comment item with a comic comment update the count.
        if (actualRD == null || actualRD.getComicComment() == null) {
            return;
        }
        setCommentCount("" + actualRD.getNewCommentCount());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshFavouriteComicEvent(FavoriteReloadEvent event) {
        if (isFinishing()) {
            return;
        }
        // Favorite reload events recompute the state from the model instead of trusting the event.
        updateFavoriteState(getDataModel().isFavorite(this));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAddFavorite(HandleFavoriteEvent event) {
        if (isFinishing()) {
            return;
        }
        // Same recompute for favorite add or remove events.
        updateFavoriteState(getDataModel().isFavorite(this));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventResetBean(ComicResetEvent event) {
        // Unlike the other handlers this one does not check isFinishing; it only marks the model
        // for reset when the comic id matches.
        ComicDetailDataModel dataModel = getDataModel();
        if (dataModel == null || event == null) {
            return;
        }
        if (event.comicId != dataModel.getComicId()) {
            return;
        }
        dataModel.markReset(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandNewTicketAndReward(TicketRewardEvent event) {
        if (isFinishing()) {
            return;
        }
        if (event.getComicId() != getDataModel().getComicId()) {
            return;
        }
        ComicRealtimeReturnData realtimeData = currentRealtimeData();
        if (realtimeData == null) {
            return;
        }
        ComicRealtime comicRealtime = realtimeData.getComic();
        if (comicRealtime == null) {
            return;
        }
        int originGift = comicRealtime.getGift_total();
        int originTicket = comicRealtime.getTotalTicket();
        long originMonth = comicRealtime.getMonthlyTicket();
        int giventicket = event.getTicketCount();
        int givengift = event.getGiftCount();
        // Tickets take precedence: monthly 10, total 50 and 3 tickets become 13 and 53, and a gift
        // count is applied only when no tickets were given. The realtime data is changed in place,
        // with no view refresh here.
        if (giventicket > 0) {
            comicRealtime.setMonthlyTicket(originMonth + giventicket);
            comicRealtime.setTotalTicket(originTicket + giventicket);
        } else if (givengift > 0) {
            comicRealtime.setGift_total(originGift + givengift);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshRecord(RefreshComicRecordEvent event) {
        if (isFinishing()) {
            return;
        }
        // Reruns the read-record task on the current realtime data without a pending open; with no
        // realtime data processRealtimeData does nothing.
        processRealtimeData(getDataModel().getRealtimeResult(), false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshLocalDownEvent(RefreshDownloadEvent event) {
        // Only events for this comic start a new download-state scan.
        if (isFinishing() || event.mComicId != getDataModel().getComicId()) {
            return;
        }
        downloadStateTask = new DownloadStateTask(this);
        downloadStateTask.execute();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshDynmaticComic(RefreshComicRealTimeEvent event) {
        if (isFinishing() || event == null || event.getComicId() != getDataModel().getComicId()) {
            return;
        }
        // Reloads realtime data for this comic with all four model flags off.
        getDataModel().loadRealtimeData(false, false, false, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshOnlyComicDetail(ComicDetailRefreshEvent event) {
        if (isFinishing()) {
            return;
        }
        // 登录完成后继续之前的收藏操作
        if (UserSession.getUser() != null && loginPending && !getDataModel().isFavorite(this)) {
            loginPending = false;
            onFavoriteClick();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLimitBuyEventTick(LimitBuyTickEvent event) {
        if (isFinishing()) {
            return;
        }
        // Ticks for other comics, or before the countdown view exists, are ignored.
        if (limitCountdownView == null) {
            return;
        }
        if (getDataModel().getComicId() == event.comicId) {
            // A stopped event shows the ended message; otherwise the remaining time is formatted
            // and shown.
            if (event.state == LimitBuyState.STOP) {
                limitCountdownView.setText("限时阅读活动已经结束");
            } else {
                long time = event.remainTime;
                limitCountdownView.setText("倒计时：" + DensityUtils.formatRemainTime(time));
            }
        }
    }

    @Override
    public void updateFavoriteState(boolean isFavorite) {
    }

    @Override
    public void setCommentCount(String strTotalComment) {
        // The new count is written into the realtime data so later reads see it, then only the
        // info fragment refreshes its display; without realtime data or its comment block nothing
        // changes.
        ComicRealtimeReturnData cdRealtimeData = getRealtimeData();
        if (cdRealtimeData != null) {
            ComicCommentRD comicCommentRD = cdRealtimeData.getComicCommentRD();
            if (comicCommentRD != null) {
                comicCommentRD.setCommentCount(strTotalComment);
                if (comicInfoFragment != null) {
                    comicInfoFragment.refreshCommentCount();
                }
            }
        }
    }

    @Override
    public void processStaticData(ComicStaticReturnData staticData) {
        // A null result is ignored; otherwise chapter flags and emoji are prepared on a background
        // thread before onStaticDataReady.
        if (staticData == null) {
            return;
        }
        staticDataLoadTask = new StaticDataLoadTask(this, staticData);
        staticDataLoadTask.execute();
    }

    private void parseCommentEmoji(ComicComment comicComment) {
        // Called from StaticDataLoadTask's background thread; empty content is left without a
        // spannable.
        String content = comicComment.getContent();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        comicComment.setSpannableString(EmojiUtils.parse(content));
    }

    @Override
    public void processRealtimeData(ComicRealtimeReturnData realtimeData, boolean refreshAfter) {
        // A null result is ignored; otherwise read marks are applied in the background before
        // onRealtimeDataReady. refreshAfter also triggers any pending chapter open.
        if (realtimeData == null) {
            return;
        }
        readRecordTask = new ReadRecordTask(this, realtimeData, refreshAfter);
        readRecordTask.execute();
    }

    @Override
    public void openAvg(String avgUrl) {
        // checkComicUnavailable may itself show a toast before this returns.
        if (isFinishing() || checkComicUnavailable()) {
            return;
        }
        ComicRealtimeReturnData realtimeData = getRealtimeData();
        // The AVG page opens only when realtime data has an AVG entry; the toolbar flags are
        // passed as the strings "true" and "false".
        if (realtimeData != null && realtimeData.getAvg() != null) {
            Intent intent = new Intent(this, U17HtmlActivity.class);
            intent.putExtra("html_toolbar_title", realtimeData.getAvg().getAvgTitle());
            intent.putExtra("html_url", avgUrl);
            intent.putExtra("html_has_toolbar", "true");
            intent.putExtra("html_toolbar_has_share", "false");
            startActivity(intent);
            MobclickAgent.onEvent(this, "comic_detail_avg_v3");
        }
    }

    @Override
    public void onOrderChanged(boolean isIncreased) {
        // Only pre-order comics track an order count, adjusted by one in the static data in place,
        // e.g. 120 becomes 121 on an increase.
        if (!getDataModel().isPreOrder() || isFinishing()) {
            return;
        }
        ComicStaticReturnData referencedData = getStaticData();
        if (referencedData == null) {
            return;
        }
        ComicStatic referencedStandard = referencedData.getComicStatic();
        if (referencedStandard == null) {
            return;
        }
        int ordernum = referencedStandard.getOrderNum();
        if (isIncreased) {
            referencedStandard.setOrderNum(ordernum + 1);
        } else {
            referencedStandard.setOrderNum(ordernum - 1);
        }
    }

    @Override
    public void onComicBlocked() {
    }

    @Override
    public void onComicOffShelf() {
        // Chapter opening stays allowed even when the comic is off shelf; only the notice is
        // shown.
        canOpenChapter = true;
        showToast("该漫画已下架!");
    }

    @Override
    public void onComicNotOnline() {
        showToast("该漫画未上线!");
    }

    /**
     * 漫画已下架且无可读章节，或尚未上线时返回 true
     */
    @Override
    public boolean checkComicUnavailable() {
        // Off shelf is checked before pre-order. An off-shelf comic with a readable chapter stays
        // available; a pre-order comic always counts as unavailable.
        if (getDataModel().isOffShelf()) {
            if (chapterUnlocked || hasReadableChapter()) {
                return false;
            }
            onComicOffShelf();
            return true;
        }
        if (getDataModel().isPreOrder()) {
            onComicNotOnline();
            return true;
        }
        return false;
    }

    private boolean hasReadableChapter() {
        // Without both data sets nothing is scanned and the result is false.
        if (hasData()) {
            List<ComicRealtimeChapter> realTimeChapters = getRealtimeData().chapterList;
            if (!CollectionUtils.isEmpty(realTimeChapters)) {
                for (ComicRealtimeChapter chapter : realTimeChapters) {
                    // Null entries are skipped; the first readable chapter raises chapterUnlocked
                    // and ends the scan.
                    if (chapter == null) {
                        continue;
                    }
                    if (isChapterReadable(chapter.getChapterId())) {
                        chapterUnlocked = true;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Marks realtime chapters as read from the local reading records, then publishes the data on
     * the main thread. A weak reference keeps the task from holding the activity.
     */
    private static class ReadRecordTask extends AsyncTask<Void, Void, Void> {

        private WeakReference<ComicDetailActivity> activityRef;
        private ComicRealtimeReturnData realtimeData;
        private boolean refreshAfter;

        public ReadRecordTask(ComicDetailActivity activity, ComicRealtimeReturnData realtimeData, Boolean rAfter) {
            activityRef = new WeakReference<>(activity);
            this.realtimeData = realtimeData;
            this.refreshAfter = rAfter;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Cancellation and a collected activity are checked before the database read and again
            // right after it, since the read may take time.
            if (isCancelled() || activityRef.get() == null) {
                return null;
            }
            ComicDetailActivity activity = activityRef.get();
            ComicDetailDataModel dataModel = activity.getDataModel();

            List<ComicRealtimeChapter> realTimeChapters = realtimeData.getChapterList();

            if (!CollectionUtils.isEmpty(realTimeChapters)) {
                // 根据阅读记录标记已读章节
                List<IChapterRecordItem> chapterRecordItems = DatabaseManGreenDaoImp.getInstance(AppConfig.getContext())
                        .loadChapterRecordItemsByComicId(dataModel.getComicId());

                if (isCancelled()) {
                    return null;
                }

                if (chapterRecordItems != null && !chapterRecordItems.isEmpty()) {
                    List<Long> chapterRecordIds = new ArrayList<>();
                    // Each record's id is collected as a long and compared with the chapter ids;
                    // chapters already marked read are left alone.
                    for (IChapterRecordItem chapterRecordItem : chapterRecordItems) {
                        chapterRecordIds.add(((DbChapterRecord) chapterRecordItem.getDaoInfo()).getId());
                    }
                    if (!chapterRecordIds.isEmpty()) {
                        for (ComicRealtimeChapter chapter : realTimeChapters) {
                            if (!chapter.isRead() && chapterRecordIds.contains((long) chapter.getChapterId())) {
                                chapter.setIsRead(true);
                            }
                        }
                    }
                }
            }

            // Marked processed even when the chapter list is empty.
            activity.getDataModel().markDataProcessed();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (activityRef.get() == null) {
                return;
            }
            ComicDetailActivity activity = activityRef.get();
            activity.getDataModel().setRealtimeResult(realtimeData);
            activity.onRealtimeDataReady();
            // Only with refreshAfter does a pending chapter open run, after which the loaded flag
            // is cleared.
            if (refreshAfter) {
                activity.handlePendingOpen();
                activity.setDataLoaded(false);
            }
        }
    }

    /**
     * Sets each static chapter's downloaded flag from the downloader's task map and parses comment
     * emoji off the main thread, then stores the result and calls onStaticDataReady.
     */
    private static class StaticDataLoadTask extends AsyncTask<Void, Void, Void> {

        private WeakReference<ComicDetailActivity> activityRef;
        private ComicStaticReturnData staticData;

        public StaticDataLoadTask(ComicDetailActivity activity, ComicStaticReturnData staticData) {
            activityRef = new WeakReference<>(activity);
            this.staticData = staticData;
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (isCancelled() || staticData == null || activityRef.get() == null) {
                return null;
            }
            ComicDetailActivity activity = activityRef.get();
            ComicDetailDataModel dataModel = activity.getDataModel();

            List<ComicStaticChapter> staticChapters = staticData.getComicStaticChapterList();

            if (!CollectionUtils.isEmpty(staticChapters)) {
                // The task map is keyed by chapter id as a long, so chapter ids are widened before
                // lookup.
                HashMap<Long, DbChapterTaskInfo> downloadedChaptersData = U17App.getInstance().getDownloader()
                        .getChapterTaskManager().getChapterTasks((long) dataModel.getComicId());

                if (isCancelled()) {
                    return null;
                }
                // A null or empty map marks every chapter as not downloaded, so stale flags from
                // earlier data do not survive.
                if (downloadedChaptersData != null && !downloadedChaptersData.isEmpty()) {
                    Set<Long> downloadedChapters = downloadedChaptersData.keySet();
                    for (ComicStaticChapter chapter : staticChapters) {
                        if (downloadedChapters.contains((long) chapter.getChapterId())) {
                            chapter.setDownLoaded(true);
                        } else {
                            chapter.setDownLoaded(false);
                        }
                    }
                } else {
                    for (ComicStaticChapter chapter : staticChapters) {
                        chapter.setDownLoaded(false);
                    }
                }
            }

            // Emoji parsing and the processed mark are skipped once cancelled.
            if (!isCancelled()) {
                List<ComicComment> commentList = staticData.getCommentList();
                if (!CollectionUtils.isEmpty(commentList)) {
                    int count = commentList.size();
                    for (int i = 0; i < count; i++) {
                        activity.parseCommentEmoji(commentList.get(i));
                    }
                }
                activity.getDataModel().markDataProcessed();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void nothing) {
            if (activityRef.get() == null) {
                return;
            }
            ComicDetailActivity activity = activityRef.get();
            activity.getDataModel().setStaticResult(staticData);
            activity.onStaticDataReady();
        }
    }

    /**
     * Rescans the downloader's task map and updates download flags on both the model's chapter
     * list and the chapter adapter's list, then refreshes the adapter on the main thread.
     */
    private static class DownloadStateTask extends AsyncTask<Void, Void, Void> {

        ChapterTaskManager taskManager;

        HashMap<Long, DbChapterTaskInfo> downloadedChapters;

        private WeakReference<ComicDetailActivity> activityRef;

        public DownloadStateTask(ComicDetailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (isCancelled()) {
                return null;
            }
            ComicDetailActivity activity = activityRef.get();
            if (activity == null) {
                return null;
            }
            ComicDetailDataModel dataModel = activity.getDataModel();
            ComicDetailChaptersFragment chaptersFragment = activity.getChaptersFragment();
            taskManager = U17App.getInstance().getDownloader().getChapterTaskManager();
            downloadedChapters = taskManager.getChapterTasks((long) dataModel.getComicId());

            if (isCancelled()) {
                return null;
            }

            ComicStaticReturnData drd = dataModel.getStaticResult();
            if (drd != null) {
                markDownloadedChapters(drd.getComicStaticChapterList());
            }

            // The adapter's list is marked separately, since it may hold different chapter objects
            // from the model.
            if (chaptersFragment != null && chaptersFragment.getAdapter() != null) {
                markDownloadedChapters(chaptersFragment.getAdapter().getChapterList());
            }
            return null;
        }

        private void markDownloadedChapters(List<ComicStaticChapter> staticChapters) {
            // Empty or null lists are skipped; with no tasks every chapter is cleared to not
            // downloaded.
            if (!CollectionUtils.isEmpty(staticChapters)) {
                if (downloadedChapters != null && !downloadedChapters.isEmpty()) {
                    Set<Long> downloadedChaptersSet = downloadedChapters.keySet();
                    for (ComicStaticChapter chapter : staticChapters) {
                        if (downloadedChaptersSet.contains((long) chapter.getChapterId())) {
                            chapter.setDownLoaded(true);
                        } else {
                            chapter.setDownLoaded(false);
                        }
                    }
                } else {
                    for (ComicStaticChapter chapter : staticChapters) {
                        chapter.setDownLoaded(false);
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (activityRef.get() == null) {
                return;
            }
            ComicDetailActivity activity = activityRef.get();
            // No adapter refresh for a finishing activity.
            if (activity.isFinishing()) {
                return;
            }
            ComicDetailChaptersFragment fragment = activity.getChaptersFragment();
            if (fragment != null && fragment.getAdapter() != null) {
                fragment.getAdapter().refreshChapters();
            }
        }
    }

    /**
     * Two tab titles, detail and catalog, while pages come from pageFragments.
     */
    private class ChapterPagerAdapter extends FragmentPagerAdapter {
        private List<String> tabTitles = new ArrayList<>();

        public ChapterPagerAdapter(FragmentManager fm) {
            super(fm);
            tabTitles.clear();
            tabTitles.add(getString(R.string.comicdetail_tab_detail));
            tabTitles.add(getString(R.string.comicdetail_tab_catagory));
        }

        @Override
        public Fragment getItem(int position) {
            return CollectionUtils.isEmpty(pageFragments) ? null : pageFragments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager drop and re-request every page on
            // notifyDataSetChanged, so a changed pageFragments list is picked up.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }

        @Override
        public int getCount() {
            // The page count follows pageFragments, and is zero while it is empty.
            return CollectionUtils.isEmpty(pageFragments) ? 0 : pageFragments.size();
        }
    }
}
