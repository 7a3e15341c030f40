/*
 * Shows one "today" detail page: a cover image (optionally animated in and out from a shared
 * element), an HTML article in an X5 web view, an optional music bar and an auto-scrolling comment
 * strip with paging and posting. onCreate reads the arguments and registers a content observer,
 * and onViewCreated binds the static views. onFragmentVisible loads the cover and then
 * scanMediaFile requests the HTML. htmlCallback inflates the content stub, and showContent3 loads
 * the web page, shows the music bar and inflates the comment stub, which requests the first
 * comment page and starts autoScrollRunnable. The comments list, shownCommentCount and the single
 * handler queue are shared by the scroll runnables, the posting path and the lifecycle callbacks,
 * and onDestroy clears that queue.
 */
package com.u17.comic.phone.fragments.htmlx5;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.TodayCommentAdapter;


import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.comic.phone.activitys.TodayActivity;
import com.u17.comic.phone.custom_ui.BanScrollLinearLayoutManager;
import com.u17.comic.phone.custom_ui.BridgeX5WebView;
import com.u17.comic.phone.custom_ui.ObservableScrollView;
import com.u17.comic.phone.custom_ui.TodayCommentRecyclerView;
import com.u17.comic.phone.other.MediaPlayerService;
import com.u17.comic.phone.other.ShareElementAnimator;
import com.u17.comic.phone.other.ShareElementInfo;
import com.u17.comic.phone.process.MainCommonContentProvider;
import com.u17.comic.phone.process.ProcessCache;
import com.u17.commonui.CircleProgressBar;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.emojiInput.EmotionEditText;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.ShareItem;
import com.u17.loader.entitys.TodayCommentData;
import com.u17.loader.entitys.TodayCommentItem;
import com.u17.loader.entitys.TodayHtmlRD;
import com.u17.loader.entitys.TodayMusic;
import com.u17.loader.entitys.TodayReplyCommentData;
import com.u17.loader.imageloader.ImagePipelineFactory;
import com.u17.loader.imageloader.SizedImageRequest;
import com.facebook.imagepipeline.image.ImageInfo;
import com.u17.models.UserEntity;
import com.u17.utils.DensityUtils;
import com.u17.utils.RequestManager;
import com.u17.utils.event.CollectChangeFromServiceEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements the scroll listener so onScrollChanged2 receives the offsets of scrollView. The
 * overrides further down supply the layout, web view and page-state ids to U17HtmlFragmentX5.
 */
public class TodayHtmlDetailFragmentX5 extends U17HtmlFragmentX5 implements ObservableScrollView.ScrollListener {


    /**
     * Argument keys read in onCreate; the four ARG_COMIC_* keys are read only when ARG_IS_COMIC is
     * true.
     */
    public static final String ARG_HTML_ID = "today_html_id";
    public static final String ARG_COVER = "today_cover";
    public static final String ARG_COMIC_ID = "today_comic_id";
    public static final String ARG_COMIC_NAME = "today_comic_name";
    public static final String ARG_COMIC_COVER = "today_comic_cover";
    public static final String ARG_COMIC_TAGS = "today_comic_tags";
    public static final String ARG_BTN_COLOR = "today_btn_color";
    public static final String ARG_IS_COMIC = "today_isComic";

    private ObservableScrollView scrollView;

    private RelativeLayout viewContainer;
    private ImageView closeButton;
    private ImageView shareButton;
    private View coverPlaceholder;
    private U17DraweeView coverView;
    private View coverEmpty;
    private View contentView;
    private View commentView;

    /**
     * Set in onCreate from contentWidth at a 312:383 ratio and passed as the requested size of the
     * cover image.
     */
    private int coverHeight;
    private int contentMinHeight;
    /**
     * Full cover height minus 16dp; onScrollChanged2 compares the scroll offset y against it.
     */
    private int scrollThreshold;

    /**
     * Stubs are inflated lazily: content after HTML arrives, error on the first showPageState,
     * comments after the content is shown.
     */
    private ViewStub contentStub;
    private ViewStub errorStub;
    private ViewStub commentStub;
    private ViewGroup errorView;
    private TextView errorText;

    private ViewGroup webContainer;


    private String coverUrl;

    /**
     * Copied from the "today_data_type" argument and handed back to the base class in
     * onCoverDataPrepared.
     */
    private int dataType;

    /**
     * One handler carries the auto-scroll and fast-scroll runnables and the delayed animations,
     * and it also dispatches ContentChangeObserver; onDestroy removes everything still queued on
     * it.
     */
    private Handler handler = new Handler();


    /**
     * Starts true and is set true again when the enter animation ends. While false, reloadUserData
     * ignores close taps and htmlCallback.onError only stores the error code.
     */
    private boolean isEnterAnimationDone = true;

    private int contentWidth;
    private int btnColor;
    private boolean isComic;
    private int comicId;
    private String comicName = "";
    private String comicCover = "";
    private ArrayList<String> comicTags;


    private TodayMusic music;
    private ShareItem share;
    private String htmlContent;
    /**
     * Stays -1 until the HTML response arrives; openImageChooser and sendComment refuse to run
     * while it is 0 or less.
     */
    private int threadId = -1;

    /**
     * Blocks a second HTML request while one is in flight; either callback clears it, but only
     * after its activity-alive guard passes.
     */
    private boolean loading;


    /******************************** init variables  *****************************************/

    public static final String ARG_SHARE_ELEMENT_INFO = "share_element_info";
    /**
     * Must match the three empty placeholders added in initCommentViews. autoScrollRunnable
     * highlights index shownCommentCount - 2, so with 3 the first tick highlights indexes 1 and 2
     * and never goes negative.
     */
    public static final int INITIAL_COMMENT_COUNT = 3; // comment init count 必须>2
    public static final long DELAY_SCROLL_MS = 1800; // comment scroll during time
    public static final long DELAY_STEP_MS = 1000; // comment scroll step time
    public static final long COMMENT_INTERVAL_MS = 10000; // send comment interval limit

    /**
     * The next comment page is requested when shownCommentCount reaches comments.size() - 5; with
     * 3 placeholders plus 20 comments (23 items), that happens when shownCommentCount becomes 18.
     */
    public static final int PRELOAD_THRESHOLD = INITIAL_COMMENT_COUNT + 2; // count need to preload.

    private int shareBorderPx;
    private U17DraweeView musicCover;
    private TextView musicName;
    private TextView musicAuthor;
    private ImageView musicControl;
    private FrameLayout musicLayout;
    private RelativeLayout musicContainer;


    /**
     * Music flags kept in step by playerStatusReceiver and the music control click handler;
     * wasPlayingBeforePause carries the playing state across onPause/onResume.
     */
    private boolean wasPlayingBeforePause;
    private boolean isMusicPrepared;
    private boolean isMusicPlaying = false;
    private boolean musicStarting;
    private String musicUrl;


    private AudioManager audioManager;

    private RelativeLayout commentBar;
    private ViewGroup commentPanel;
    private ImageView commentToggle;
    private TextView sendButton, commentCountText;
    private TodayCommentRecyclerView commentList;
    private EmotionEditText commentInput;


    private List<TodayCommentItem> comments;
    private TodayCommentAdapter commentAdapter;

    /**
     * Page index sent in the comment list URL. It starts at 1 for the first request and is
     * incremented on each successful load, so the preload in autoScrollRunnable asks for the next
     * page.
     */
    private int commentPage = 1;
    private int commentTotal;

    /**
     * canLoadComments is reset to true before every request, and both flags are cleared when a
     * page comes back empty, null or with an error, which ends paging.
     */
    private boolean canLoadComments = true;
    private boolean hasMoreComments = true;
    private long lastCommentTime;
    private boolean scrollPending;
    private boolean commentsInitialized;
    private boolean commentsReady;

    /**
     * Index of the next comment item to reveal; items below it have already scrolled past. It
     * starts after the three placeholders.
     */
    private int shownCommentCount = INITIAL_COMMENT_COUNT;
    /**
     * Fast-scroll countdown: -1 before any countdown, set to INITIAL_COMMENT_COUNT when the list
     * runs out, decremented by fastScrollRunnable down to 0.
     */
    private int remainingAutoScroll = -1;

    private BanScrollLinearLayoutManager commentLayoutManager;

    private boolean isTopBarVisible;
    private boolean needsCoverAnimation = true; // 首次进入需要动画： false 正在动画中

    private ShareElementInfo shareElementInfo; // 共享元素动画
    private boolean isShareTransition = false;
    private ShareElementAnimator shareAnimator; // 共享元素动画
    private ScalingUtils.InterpolatingScaleType scaleType; // 共享元素 interpolatingScaleType

    private ContentChangeObserver contentObserver;

    private CircleProgressBar musicProgress;
    private int pageCount;

    /**
     * -1 until a valid progress broadcast arrives; the music click handler uses a positive value
     * to choose pause over stop.
     */
    private int lastMusicProgress = -1;
    /**
     * Makes loadWebContent load the HTML string into the web view at most once.
     */
    private boolean webLoaded = false;
    /**
     * Last HTML load error code. When nonzero, showContent3 shows the error view instead of the
     * content, and tapping the error view resets it to 0 before retrying.
     */
    private int errorCode2 = 0;


    /**
     * Result handler for the HTML request. It drops results once the activity is gone, and an
     * empty content string leaves the page unchanged without showing an error.
     */
    private GsonVolleyLoaderForObject.ObjectLoadCallback<TodayHtmlRD> htmlCallback = new GsonVolleyLoaderForObject.ObjectLoadCallback<TodayHtmlRD>() {

        @Override
        public void onSuccess(TodayHtmlRD result) {
            if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
                return;
            }
            loading = false;

            if (result == null || TextUtils.isEmpty(result.getContent())) {
                return;
            }
            // threadId and content are stored before the views are built, because showContent3
            // leads to openImageChooser(1), which needs threadId > 0.
            threadId = result.getThreadId();
            htmlContent = result.getContent();

            music = result.getMusic();
            share = result.getShare();

            inflateContentView();
            // inflateContentView must run first: it binds webView and the music views that
            // showContent3 uses.
            showContent3();
            setupShareButton();

        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
                return;
            }
            loading = false;
            errorCode2 = errorCode;

            // The error view is shown at once only when no enter animation is running; otherwise
            // the code is only kept in errorCode2.
            if (isEnterAnimationDone){
                showPageState(errorCode);
            }
        }
    };
    /**
     * -1 when the argument is absent; refreshCoinCount builds the HTML URL from it.
     */
    private int htmlId = -1;
    // 自定义按钮颜色
    private boolean hasCustomColor = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The observer watches the whole provider authority including descendant URIs
        // (notifyForDescendants true) and is unregistered in onDestroy.
        contentObserver = new ContentChangeObserver(handler);
        getContext().getContentResolver().registerContentObserver(MainCommonContentProvider
                .AUTHORITY_URI, true, contentObserver);


        shareBorderPx = DensityUtils.dpToPx(AppConfig.getContext(), 2);
        // Worked example: a 1080px-wide screen at density 3 gives 1080 - 72 * 2 = 936px, and
        // coverHeight becomes 936 / 312 * 383 = 1149px.
        contentWidth = DensityUtils.getScreenWidth(AppConfig.getContext()) - DensityUtils.dpToPx(AppConfig.getContext(),
                24) * 2; // 图片展示区域的宽度

        coverHeight = (int) (contentWidth / 312f * 383f);


        Bundle bundle = getArguments();
        if (null != bundle) {

            htmlId = bundle.getInt(ARG_HTML_ID, -1);
            coverUrl = bundle.getString(ARG_COVER);

            // Read with a literal key; -1 when absent.
            dataType = bundle.getInt("today_data_type", -1);

            // 判断是否是共享元素过渡跳转
            if (isShareTransition) {
                shareElementInfo = bundle.getParcelable(ARG_SHARE_ELEMENT_INFO);
            }
            // Defaults to 0 when absent, and 0 and 1 both mean no custom color.
            btnColor = bundle.getInt(ARG_BTN_COLOR);

            isComic = bundle.getBoolean(ARG_IS_COMIC, false);
            // For non-comic pages comicName and comicCover keep "" and comicTags stays null.
            if (isComic) {
                comicId = bundle.getInt(ARG_COMIC_ID);
                comicName = bundle.getString(ARG_COMIC_NAME);
                comicCover = bundle.getString(ARG_COMIC_COVER);
                comicTags = bundle.getStringArrayList(ARG_COMIC_TAGS);
            }


        }
        // shareAnimator exists only when shareElementInfo was read; the shared-transition branches
        // in onFragmentVisible, onCoverLoaded and reloadUserData dereference it.
        if (shareElementInfo != null) {
            shareAnimator = new ShareElementAnimator(shareElementInfo);
        }
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.layout_fragment_today_detail_html_x5;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Hides every menu item supplied by the host; setHasOptionsMenu(true) in onCreate is what
        // makes this callback run.
        if (menu != null) {
            int count = menu.size();
            for (int i = 0; i < count; i++) {
                menu.getItem(i).setVisible(false);
            }
        }
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // initViews binds webContainer and initCoverViews binds the cover, close button and scroll
        // view; the stubs are only located here and inflated later.
        initViews(view);
        initCoverViews(view);
        contentStub = (ViewStub) view.findViewById(R.id.vs_today_content);
        errorStub = (ViewStub) view.findViewById(R.id.vs_today_error);


        commentStub = (ViewStub) view.findViewById(R.id.vs_today_comment);
    }

    private void initMusicViews(View v) {
        musicLayout = (FrameLayout) v.findViewById(R.id.today_detail_audio_layout);
        musicContainer = (RelativeLayout) v.findViewById(R.id.today_detail_audio_container);
        // The container is 264/360 of the screen width, for example 1080 * 264 / 360 = 792px.
        musicContainer.getLayoutParams().width = (int) ((float) (DensityUtils.getScreenWidth(AppConfig.getContext
                ())) / 360f * 264f);

        musicCover = (U17DraweeView) v.findViewById(R.id.today_detail_audio_cover);
        musicControl = (ImageView) v.findViewById(R.id.today_detail_audio_control);
        musicName = (TextView) v.findViewById(R.id.today_detail_audio_name);
        musicAuthor = (TextView) v.findViewById(R.id.today_detail_audio_author);
        musicProgress = (CircleProgressBar) v.findViewById(R.id.today_detail_audio_progress);
    }

    private void initCommentViews(View v) {
        commentPanel = (ViewGroup) v.findViewById(R.id.rl_show_comment);
        commentList = (TodayCommentRecyclerView) v.findViewById(R.id.rv_today_comment);
        commentInput = (EmotionEditText) v.findViewById(R.id.write_comment_edit);
        // Caps input at 20 characters, the same limit sendComment checks.
        CommonUtil.limitInputLength(commentInput, 20);

        sendButton = (TextView) v.findViewById(R.id.tv_send_comment);
        commentCountText = (TextView) v.findViewById(R.id.tv_comment_number);
        commentToggle = (ImageView) v.findViewById(R.id.iv_show_comment);

        commentLayoutManager = new BanScrollLinearLayoutManager(getActivity());
        // Scrolling and touch are disabled, so the list moves only through scrollCommentTo calls
        // from the runnables and the posting path.
        commentLayoutManager.setScrollEnabled(false);
        commentList.setLayoutManager(commentLayoutManager);
        commentList.setHasFixedSize(true);
        commentList.setEnabled(false); // disable touch event

        // three empty placeholder items ahead of the loaded comments
        comments = new ArrayList<>();
        // Three blank items fill the top of the strip so the first real comment, at index 3, is
        // revealed at the position where shownCommentCount starts.
        comments.add(new TodayCommentItem());
        comments.add(new TodayCommentItem());
        comments.add(new TodayCommentItem());
        commentAdapter = new TodayCommentAdapter(comments, getActivity());
        commentList.setAdapter(commentAdapter);

        // Shows a send action on the keyboard; the key listener below handles ENTER.
        commentInput.setImeOptions(EditorInfo.IME_ACTION_SEND);

        setCommentListeners();

    }

    private void setCommentListeners() {
        // Posting is allowed only while the comment list is visible. When it is GONE a toast asks
        // the user to turn comments on, and INVISIBLE does nothing.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentList.getVisibility() == View.VISIBLE) {
                    sendComment();
                } else if (commentList.getVisibility() == View.GONE) {
                    showToast("开启弹幕才能发表评论哦！");
                }
            }
        });

        // Set here because coverView is bound in onViewCreated before the comment stub is
        // inflated.
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });


        commentInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-up events count. ENTER is consumed (returns true) so the field gets no
                // newline, and every other key falls through to the EditText.
                if (event.getAction() != KeyEvent.ACTION_UP) {
                    return false;
                }
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (commentList.getVisibility() == View.VISIBLE) {
                        sendComment();
                    } else if (commentList.getVisibility() == View.GONE) {
                        showToast("开启弹幕才能发表评论哦！");
                    }
                    return true;
                }
                return false;

            }
        });

        commentInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On touch up with no cached user, a toast is shown and login starts. The method
                // always returns false, so the EditText still receives the touch.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    //判断用户状态
                    UserEntity user = ProcessCache.getUser(getContext());
                    if (user == null) {
                        showToast("需要先登录才能发表评论哦");
                        LoginActivity.startLogin(getActivity());
                        return false;
                    }
                }
                return false;
            }
        });


        commentToggle.setOnClickListener(new View.OnClickListener() {  //评论开关
            @Override
            public void onClick(View v) {
                // Guards against clicks arriving after the activity has gone.
                if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                    return;
                }
                // Showing calls resumeCommentScroll(false), which restarts a finished list from
                // the placeholders. The count label is hidden while the list is shown and returns
                // when it is hidden.
                if (commentList.getVisibility() == View.GONE) {
                    resumeCommentScroll(false);
                    commentList.setVisibility(View.VISIBLE);
                    commentToggle.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap
                            .icon_hide_comment));
                    commentCountText.setVisibility(View.GONE);
                } else if (commentList.getVisibility() == View.VISIBLE) {
                    stopCommentAutoScroll();
                    commentList.setVisibility(View.GONE);
                    commentToggle.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap
                            .icon_show_comment));
                    commentCountText.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Cancels the pending auto-scroll tick. When every page is loaded and every item shown, it
     * also cancels the fast-scroll countdown and jumps the list back to index 0.
     */
    private void stopCommentAutoScroll() {
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        if (handler == null || comments == null) {
            return;
        }
        // Before the first page has been handled, no runnable has been posted, so nothing is
        // cancelled.
        if (commentsInitialized) {
            handler.removeCallbacks(autoScrollRunnable);
            if (!hasMoreComments && shownCommentCount == comments.size()) {
                handler.removeCallbacks(fastScrollRunnable);
                scrollCommentTo(commentLayoutManager, commentList, 0);
            }
        }
    }


    /**
     * With every comment shown and no more pages, a call from onResume (comeFromResume true)
     * leaves the list alone, and a toggle call restarts from index 3. In every other case it posts
     * a new auto-scroll tick.
     */
    private void resumeCommentScroll(boolean comeFromResume) {
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        if (handler == null || comments == null) {
            return;
        }
        if (commentsInitialized) {
            if (!hasMoreComments && shownCommentCount == comments.size()) {
                if (!comeFromResume) {
                    remainingAutoScroll = INITIAL_COMMENT_COUNT;
                    shownCommentCount = INITIAL_COMMENT_COUNT;
                    scheduleAutoScroll();
                }
            } else {
                scheduleAutoScroll();
            }
        }
    }


    /**
     * Checks run in order and the first failure shows its toast: login, more than 20 characters,
     * missing threadId, text rejected by CommonUtil.isNotHttpUrl, less than 10 seconds since the
     * last attempt, empty text.
     */
    private void sendComment() {
        if (ProcessCache.getUser(getContext()) == null) {
            showToast("需要先登录才能发表评论哦");
            LoginActivity.startLogin(getActivity());
        } else if (commentInput.getText().toString().length() > 20) {
            showToast("最多只能输入20个字哟~");
        } else if (threadId <= 0) {
            showToast("评论发表失败！");
        } else if (CommonUtil.isNotHttpUrl(commentInput.getText().toString()) == false) {
            showToast(getResources().getString(R.string.comment_not_legal));
        } else if (System.currentTimeMillis() - lastCommentTime <= COMMENT_INTERVAL_MS) {
            showToast("评论太快啦 请过一会再评论！");
        } else if (!TextUtils.isEmpty(commentInput.getText())) {
            // The timestamp is recorded before the request, so a failed request still starts the
            // 10-second wait.
            lastCommentTime = System.currentTimeMillis();
            ResponseLoaderFactory.createLoader(getContext(), ApiUrls.getCommentReplyUrl(getContext(), threadId,
                    commentInput.getText().toString()), TodayReplyCommentData.class).load(new
                    GsonVolleyLoaderForObject.ObjectLoadCallback<TodayReplyCommentData>() {
                @Override
                public void onSuccess(TodayReplyCommentData result) {
                    // The response body is not read; success alone triggers adding the local copy
                    // of the comment.
                    onCommentSent();
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    showToast("评论发表失败," + errorMsg);
                }
            }, getContext());


        } else {
            showToast("评论不能为空哦");
        }

    }

    /**
     * Adds the user's own comment locally. The text is read from commentInput before it is cleared
     * below, so this ordering must be kept.
     */
    private void onCommentSent() {

        if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
            return;
        }
        if (comments == null) {
            return;
        }
        UserEntity user = ProcessCache.getUser(getContext());
        // While loaded comments are still waiting to be revealed, the new item goes in at
        // shownCommentCount so it is the next one auto-scroll shows. Otherwise it is appended and
        // shown at once.
        if (shownCommentCount < comments.size()) {  //当还有预加载的评论时，插入到当前评论后面
            TodayCommentItem item = new TodayCommentItem(commentInput.getText().toString(), user.getGroupUser(), user
                    .getFace(), true);
            comments.add(shownCommentCount, item);
            commentAdapter.notifyItemInserted(shownCommentCount);
        } else {
            appendLocalComment();
        }
        // A first comment on an empty thread changes the hint and marks comments initialized,
        // which enables stopCommentAutoScroll and resumeCommentScroll.
        if (commentTotal == 0) {
            commentInput.setHint("最多可输入20个脚印");
            commentsInitialized = true;
        }

        commentInput.setText("");
        hideKeyboard();
        showToast("评论发表成功！");
        commentTotal++;
        // The count is written as the plain number here; only the first page load applies the
        // "999+" cap.
        commentCountText.setText(commentTotal + "");
    }

    /**
     * Appends the user's comment and reveals it immediately. shownCommentCount is incremented
     * first, so when it equalled comments.size() before the call it still equals it afterwards.
     */
    private void appendLocalComment() {

        shownCommentCount++;

        UserEntity user = ProcessCache.getUser(getContext());

        TodayCommentItem item = new TodayCommentItem(commentInput.getText().toString(), user.getGroupUser(), user
                .getFace(), true);

        comments.add(item);

        if (commentList.getVisibility() == View.VISIBLE) {
            // With no fast-scroll countdown running (0 or -1), the second animation for the new
            // last item is posted 1800ms later. During a countdown, adding one makes
            // fastScrollRunnable reach the new item as well.
            if (remainingAutoScroll == 0 || remainingAutoScroll == -1) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        commentAdapter.setAnimation(2, comments.size() - 1);
                    }
                }, DELAY_SCROLL_MS);
            } else {
                remainingAutoScroll += 1;
            }
            // Scrolls to the new last item and starts its first animation.
            scrollCommentTo(commentLayoutManager, commentList, comments.size() - 1);
            commentAdapter.setAnimation(1, comments.size() - 1);
        }

    }

    private void initCoverViews(View v) {
        scrollView = (ObservableScrollView) v.findViewById(R.id.today_detail_scrollView);
        closeButton = (ImageView) v.findViewById(R.id.today_detail_close);
        shareButton = (ImageView) v.findViewById(R.id.today_detail_share);
        viewContainer = (RelativeLayout) v.findViewById(R.id.today_detail_view_container);
        coverPlaceholder = v.findViewById(R.id.today_detail_cover_place);
        coverView = (U17DraweeView) v.findViewById(R.id.today_detail_cover);
        coverEmpty = v.findViewById(R.id.today_detail_cover_empty);

        // This value is the full screen width; the cover height is 1.325 times it, for example
        // 1080 * 1.325 = 1431px.
        final int half = DensityUtils.getScreenWidth(AppConfig
                .getContext());
        int fullHeight = (int) (half * 1.325f);
        coverPlaceholder.getLayoutParams().height = fullHeight;
        coverView.getLayoutParams().height = fullHeight;

        // The cover blends between CENTER_CROP and FIT_XY; the enter and exit animations drive the
        // blend through scaleType.setValue.
        scaleType = new ScalingUtils.InterpolatingScaleType(ScalingUtils.ScaleType.CENTER_CROP,
                ScalingUtils.ScaleType.FIT_XY);
        coverView.getHierarchy().setActualImageScaleType(scaleType);


        // With a 1431px cover at density 3, the threshold is 1431 - 48 = 1383px of scroll.
        scrollThreshold = fullHeight - DensityUtils.dpToPx(AppConfig.getContext(), 16); //触发色彩改变的标线
        // The container is at least screen height minus status bar, so short content still fills
        // the page.
        viewContainer.setMinimumHeight(DensityUtils.getScreenHeight(AppConfig
                .getContext()) - DensityUtils.getStatusBarHeight(AppConfig
                .getContext()));

        // Close runs reloadUserData, which either plays the exit animation or finishes the
        // activity at once.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadUserData();
            }
        });

        scrollView.setScrollViewListener(this);

    }


    /**
     * Runs its body only on the first visible call, because needsCoverAnimation is cleared
     * immediately. The work is posted to coverView so it runs after layout.
     */
    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        // 首先执行共享元素动画


        if (!needsCoverAnimation) { //不需要动画则返回
            return;
        }
        // 进入一次后，以后都不需要执行动画
        needsCoverAnimation = false;


        coverView.post(new Runnable() {
            @Override
            public void run() {
                if (isShareTransition) {
                    shareAnimator.setTargetView(coverView).setInterpolator(new AccelerateDecelerateInterpolator
                            ()).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
                                return;
                            }
                            coverEmpty.setVisibility(View.GONE);
                            isEnterAnimationDone = true;
                            if (btnColor != 0 && btnColor != 1) {
                                hasCustomColor = true;
                            }
                            isTopBarVisible = !hasCustomColor;
                            closeButton.setVisibility(View.VISIBLE);
                        }
                    }).setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animator) {
                            // The animated value is clamped to 0..1 and turned into a two-digit
                            // alpha prefix. For example, 0.02 gives alpha 5, hex "5", padded to
                            // "05", and the color "#05FAFAFA".
                            float value = (float) animator.getAnimatedValue();
                            if (value < 0) {
                                value = 0;
                            } else if (value > 1) {
                                value = 1;
                            }
                            int alpha = (int) (255 * value);
                            String alphaHex = Integer.toHexString(alpha);
                            if (!TextUtils.isEmpty(alphaHex) && alphaHex.length() < 2) {
                                alphaHex = "0" + alphaHex;
                            }
                            viewContainer.setBackgroundColor(Color.parseColor("#" + alphaHex + "FAFAFA"));
                            scaleType.setValue(value); // 设置动画进度
                            coverView.getHierarchy().setActualImageScaleType(scaleType); // 根据动画进度设置scaleType
                        }
                    });

                    //coverView process
                    RelativeLayout.LayoutParams coverNowParams = new RelativeLayout.LayoutParams(shareElementInfo
                            .getWidth(), shareElementInfo.getHeight());
                    coverNowParams.leftMargin = shareElementInfo.getLeft();
                    coverNowParams.topMargin = shareElementInfo.getTop();
                    coverView.setLayoutParams(coverNowParams);

                    //coverEmpty process
                    RelativeLayout.LayoutParams coverEmptyParams = new RelativeLayout.LayoutParams(shareElementInfo
                            .getWidth() + shareBorderPx * 2, shareElementInfo.getHeight() + shareBorderPx * 2);
                    coverEmptyParams.leftMargin = shareElementInfo.getLeft() - shareBorderPx;
                    coverEmptyParams.topMargin = shareElementInfo.getTop() - shareBorderPx;
                    coverEmpty.setLayoutParams(coverEmptyParams);


                    // Asking with coverHeight sizes the decoded cover for the large display rather
                    // than the thumbnail.
                    SizedImageRequest request = new SizedImageRequest(coverUrl, coverHeight, AppConfig.IMAGE_REQUEST_TYPE);
                    //传入 coverHeight 是为了确定加载大图的尺寸
                    // 判断是否在缓存中
                    if (ImagePipelineFactory.getInstance().getImageFetcher().hasCachedImage(request)) {
                        // 设置imageRequest和controlListener
                        final AbstractDraweeController controller = coverView
                                .getControllerBuilder()
                                .setImageRequest(request)
                                .setTapToRetryEnabled(false)
                                .setAutoPlayAnimations(true)
                                .setControllerListener(new BaseControllerListener() {
                                    @Override
                                    public void onFinalImageSet(String id, @Nullable Object imageInfo,
                                                                @Nullable Animatable animatable) {
                                        onFinalImageReady(id, (ImageInfo) imageInfo, animatable);
                                    }

                                    public void onFinalImageReady(String id, @Nullable ImageInfo imageInfo,
                                                                  @Nullable Animatable animatable) {
                                        onCoverLoaded();

                                    }
                                })
                                .build();
                        coverView.setController(controller);
                    } else {
                        GenericDraweeHierarchy hierarchy = coverView.getHierarchy();
                        hierarchy.setPlaceholderImage(getResources().getDrawable(R.mipmap.icon_u17_drawee_default),
                                ScalingUtils.ScaleType.FIT_XY);
                        AbstractDraweeController controller = coverView
                                .getControllerBuilder()
                                .setImageRequest(request)
                                .setTapToRetryEnabled(false)
                                .setAutoPlayAnimations(true)
                                .build();
                        coverView.setController(controller);

                        onCoverLoaded();
                    }

                } else {
                    // Without a shared transition there is no animation: the cover is loaded, the
                    // button color state and close button are set directly, and the HTML is
                    // requested unless it has already arrived.
                    rootView.setBackgroundColor(getResources().getColor(R.color.u17_whole_bg));


                    SizedImageRequest request = new SizedImageRequest(coverUrl, coverHeight, AppConfig.IMAGE_REQUEST_TYPE);
                    //传入 coverHeight 是为了确定加载大图的尺寸


                    GenericDraweeHierarchy hierarchy = coverView.getHierarchy();
                    hierarchy.setPlaceholderImage(getResources().getDrawable(R.mipmap.icon_u17_drawee_default),
                            ScalingUtils.ScaleType.FIT_XY);
                    AbstractDraweeController controller = coverView
                            .getControllerBuilder()
                            .setImageRequest(request)
                            .setTapToRetryEnabled(false)
                            .setAutoPlayAnimations(true)
                            .build();
                    coverView.setController(controller);


                    if (btnColor != 0 && btnColor != 1) {
                        hasCustomColor = true;
                    }


                    isTopBarVisible = !hasCustomColor;
                    closeButton.setVisibility(View.VISIBLE);
                    // 加载内容
                    if (TextUtils.isEmpty(htmlContent)) {
                        scanMediaFile();
                    }
                }

            }
        });


    }

    /**
     * Loads one page of comments; the parameter is used as the page index in the URL. Page 1 is
     * the first load and is the only one that sets the hint, the toast and the counter.
     */
    private void openImageChooser(int commentType) {

        if (!isAdded() || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // The panel and list are made visible before the threadId check, so a failure still leaves
        // them on screen.
        commentPanel.setVisibility(View.VISIBLE);
        commentList.setVisibility(View.VISIBLE);
        if (threadId <= 0) {
            showToast("加载评论失败");
            return;
        }
        // Re-enables paging before each request; an empty, null or failed result clears it again.
        canLoadComments = true; // 重试
        ResponseLoaderFactory responseLoaderFactory = new ResponseLoaderFactory();
        responseLoaderFactory.createLoader(getContext(), ApiUrls.getCommentListUrl(getContext(), threadId,
                commentType, 0), TodayCommentData.class).load(new GsonVolleyLoaderForObject
                .ObjectLoadCallback<TodayCommentData>() {
            @Override
            public void onSuccess(TodayCommentData result) {
                if (!isAdded() || getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (result != null) {
                    commentPage++;
                    pageCount = result.pageCount;
                    commentTotal = result.commentCount;
                    hasMoreComments = result.hasMore;
                    if (result.commentList != null) {
                        // Only the new page is shuffled. It is appended after the existing items,
                        // so the part already shown keeps its order.
                        Collections.shuffle(result.commentList);// 添加数据之前打乱
                        comments.addAll(result.commentList);
                        commentAdapter.setData(comments);
                        // On the first page, an empty thread gets a prompt hint and a toast;
                        // otherwise auto-scroll starts. Totals above 999 are shown as "999+", so
                        // 1500 displays as "999+".
                        if (commentType == 1 && !commentsInitialized) {
                            if (commentTotal == 0) {
                                commentInput.setHint("快来评论，抢沙发！");
                                showToast("暂无评论");
                            } else {
                                scheduleAutoScroll();
                            }
                            commentsInitialized = true;
                            if (commentTotal > 999) {
                                commentCountText.setText("999+");
                            } else {
                                commentCountText.setText(commentTotal + "");
                            }
                        }
                    } else {
                        if (commentType == 1) {
                            commentInput.setHint("快来评论，抢沙发！");
                            showToast("暂无评论");
                        }
                        canLoadComments = false;// 没评论了
                        hasMoreComments = false;// 没评论了
                    }
                } else {
                    if (commentType == 1) {
                        showToast("加载弹幕失败，请重试");
                    }
                    canLoadComments = false; // 不可以继续加载了
                    hasMoreComments = false;// 不可以继续加载了
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (commentType == 1) {
                    showToast("加载弹幕失败，请重试");
                }
                canLoadComments = false; // 不可以继续加载了
                hasMoreComments = false;// 不可以继续加载了
            }
        }, getContext());


    }

    /**
     * Takes effect only in a shared transition: it shows the background frame around the cover and
     * starts the enter animation.
     */
    private void onCoverLoaded() {
        if (isShareTransition) {
            coverEmpty.setBackgroundResource(R.color.u17_whole_bg);
            coverEmpty.setVisibility(View.VISIBLE);
            // 开始进入时的共享元素动画
            shareAnimator.enter(coverView);
        }


    }


    /**
     * Three cases. At or above the first visible row it jumps directly. Inside the visible range
     * it scrolls by the row's top offset so the row aligns to the top. Below the last visible row
     * it jumps directly.
     */
    private void scrollCommentTo(LinearLayoutManager mLayoutManager, TodayCommentRecyclerView commentList,
                                 int position) {
        if (mLayoutManager == null || commentList == null) {
            return;
        }
        int firstItem = mLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLayoutManager.findLastVisibleItemPosition();
        if (position <= firstItem) {
            commentList.scrollToPosition(position);
        } else if (position <= lastItem) {
            // Child views are indexed from the first visible item: with first = 3 and position 5,
            // child 2 is the target row.
            int top = commentList.getChildAt(position - firstItem).getTop();
            commentList.scrollBy(0, top);// 根据首项可见的位置,得到下一项的 position位置
        } else {
            commentList.scrollToPosition(position);
        }
    }

    /**
     * Requests the HTML at the URL from refreshCoinCount, tagged with the class's simple name so
     * onDestroy can cancel it by that tag.
     */
    protected void scanMediaFile() {
        if (loading) {
            return;
        }

        loading = true;

        ResponseLoaderFactory.createLoader(getActivity(), refreshCoinCount(), TodayHtmlRD.class).load(htmlCallback,
                getClass().getSimpleName(), false);

    }


    /********************************comment*****************************************/

    private void hideKeyboard() {
        // Returns early because onScrollChanged2 calls this before the comment stub has been
        // inflated.
        if (commentInput == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) (getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
        imm.hideSoftInputFromWindow(commentInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void showKeyboard() {
        if (commentInput == null) {
            return;
        }
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(commentInput, 0);
    }

    private void scheduleAutoScroll() {
        // Posts a single tick 1800ms ahead; autoScrollRunnable re-posts itself while items remain.
        handler.postDelayed(autoScrollRunnable, DELAY_SCROLL_MS);
    }

    protected String refreshCoinCount() {
        // Builds the HTML URL from htmlId.
        return ApiUrls.getTodayHtmlUrl(htmlId);
    }


    /******************************************* handler  ***************************************/
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                return;
            }
            if (shownCommentCount < comments.size()) {
                commentAdapter.setSecondHighlightPosition(shownCommentCount - 2);
                commentAdapter.setFirstHighlightPosition(shownCommentCount - 1);
                commentAdapter.setAnimation(1, shownCommentCount);

                scrollCommentTo(commentLayoutManager, commentList, shownCommentCount);
                shownCommentCount++;
                handler.postDelayed(autoScrollRunnable, DELAY_SCROLL_MS);
                // The preload fires once, on the tick where exactly five unrevealed items remain
                // (comments.size() - 5 == shownCommentCount), and only when more pages exist.
                if ((comments.size() - PRELOAD_THRESHOLD) >= 0 && (comments.size() - PRELOAD_THRESHOLD) ==
                        shownCommentCount) { //阈值
                    if (hasMoreComments) { //大于阈值 且还有评论
                        openImageChooser(commentPage);
                    }
                }
            } else if (!hasMoreComments) {
                remainingAutoScroll = INITIAL_COMMENT_COUNT;
                handler.postDelayed(fastScrollRunnable, DELAY_STEP_MS);// 剩余的评论快速滑完
            } else if (canLoadComments) {
                scheduleAutoScroll();
            } else {
                remainingAutoScroll = INITIAL_COMMENT_COUNT;
                handler.postDelayed(fastScrollRunnable, DELAY_STEP_MS);
            }
        }
    };

    /**
     * Every 1000ms it clears highlights and plays the second animation on item size -
     * remainingAutoScroll, then decrements. With 23 items and a count of 3, it animates indexes
     * 20, 21 and 22, and the final tick at 0 does nothing and stops.
     */
    private Runnable fastScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                return;
            }
            if (remainingAutoScroll > 0) {
                commentAdapter.resetHighlights();
                int lastItemPosition = comments.size() - remainingAutoScroll;
                commentAdapter.setAnimation(2, lastItemPosition);
                handler.postDelayed(fastScrollRunnable, DELAY_STEP_MS);
                remainingAutoScroll--;
            }
        }
    };


    /**
     * The keyboard is hidden on any scroll. With a custom button color and the close button
     * visible, isTopBarVisible becomes true past scrollThreshold and false above it; exactly at
     * the threshold nothing changes.
     */
    @Override
    public void onScrollChanged2(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
        //hide keyboard while scrolling
        hideKeyboard();
        if (hasCustomColor && closeButton.getVisibility() == View.VISIBLE
                && btnColor != 0 && btnColor != 1) {
            if (y > scrollThreshold && !isTopBarVisible) {
                isTopBarVisible = true;
            } else if (y < scrollThreshold && isTopBarVisible) {
                isTopBarVisible = false;
            }
        }
    }

    @Override
    protected void onCoverDataPrepared(Bundle bundle) {
        // Adds this page's source name and dataType to the bundle the base class passes along.
        bundle.putString("comeFrom", getClass().getSimpleName());
        bundle.putInt("today_data_type", dataType);
    }

    /******************************** music logic  *****************************************/
    @Override
    public void onPause() {
        super.onPause();
        // Auto-scroll is stopped only when the list is on screen, which matches the guard in
        // onResume.
        if (commentList != null && commentList.getVisibility() == View.VISIBLE) {
            stopCommentAutoScroll();
        }
        // The playing state is saved before pauseMusic so onResume can restart only music that was
        // actually playing.
        wasPlayingBeforePause = isMusicPlaying;
        pauseMusic();
        // Unregisters the receiver that onResume registers, so the two calls stay paired across
        // every pause and resume.
        getActivity().unregisterReceiver(playerStatusReceiver);


    }

    @Override
    public void onResume() {
        super.onResume();
        if (commentList != null && commentList.getVisibility() == View.VISIBLE) {
            resumeCommentScroll(true);
        }
        // Status broadcasts are only received while the fragment is resumed.
        getActivity().registerReceiver(playerStatusReceiver, new IntentFilter("com.mediaplayer.currentPlayerStatus"));
        if (wasPlayingBeforePause) {
            resumeMusic();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the observer registered in onCreate, and then releases the player and cancels
        // HTML and other requests by the class tag.
        getContext().getContentResolver().unregisterContentObserver(contentObserver);
        releaseMusic();
        RequestManager.getInstance(AppConfig.getApplication()).getRequestQueue().cancelAll(getClass().getSimpleName());
        if (handler != null) {
            // Clears every queued runnable so no scroll or animation step touches views after
            // destruction.
            handler.removeCallbacksAndMessages(null);
        }
    }


    private BroadcastReceiver playerStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Reports the broadcast to VdsAgent before handling it.
            VdsAgent.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            if ("com.mediaplayer.currentPlayerStatus".equalsIgnoreCase(action)) {
                // Two kinds of broadcast share the action: a status update when PlayerBundleType
                // is false, and a progress update when it is true.
                boolean isUpdateProgress = intent.getBooleanExtra("PlayerBundleType", false);
                if (!isUpdateProgress) {
                    int currentPlayerStatus = intent.getIntExtra("PlayerCurrentStatus", 0);
                    if (currentPlayerStatus == 1) {//播放器加载完成之后才可以使用
                        isMusicPrepared = true;
                    }
                    // Statuses 2, 4 and 5 show the play icon. Statuses 4 and 5 also show a failure
                    // toast and reset starting/prepared, so the next tap starts the service again.
                    // Any other status, 1 included, shows the stop icon and marks music as
                    // playing.
                    if (currentPlayerStatus == 4 || currentPlayerStatus == 2 || currentPlayerStatus == 5) {
                        musicControl.setImageResource(R.mipmap.icon_today_detail_play);
                        isMusicPlaying = false;

                        if (currentPlayerStatus == 5 || currentPlayerStatus == 4) {
                            showToast("加载失败");

                            musicStarting = false;
                            isMusicPrepared = false;

                        }

                    } else {
                        musicControl.setImageResource(R.mipmap.icon_today_detail_stop);
                        isMusicPlaying = true;
                    }
                } else {


                    int progress = intent.getIntExtra("PlayerProgress", -1);

                    // A progress of 100 arriving before any earlier progress is ignored, and
                    // values outside 0..100 are dropped.
                    if (lastMusicProgress == -1 && progress == 100) {
                        return;// ignore a final progress of 100 before any progress has been received
                    }

                    if (progress < 0 || progress > 100) {
                        return;
                    }

                    lastMusicProgress = progress;
                    musicProgress.setProgeress(progress);
                }

            }

        }
    };

    /**
     * Fills and shows the music bar. Color 1 gives a black background, 2 white, and any other
     * value keeps the layout's background.
     */
    private void showMusicBar() {
        musicLayout.setVisibility(View.VISIBLE);
        int color = music.getColor();
        if (color == 1) {// color 0,do nothing
            musicLayout.setBackgroundColor(0xff000000);
        } else if (color == 2) {
            musicLayout.setBackgroundColor(0xffffffff);
        }

        musicName.setText(music.getName());
        musicAuthor.setText(music.getSinger());
        musicUrl = music.getUrl();
        SizedImageRequest request = new SizedImageRequest(music.getCover(), -1, AppConfig.IMAGE_REQUEST_TYPE);
        AbstractDraweeController controller = musicCover
                .getControllerBuilder()
                .setImageRequest(request)
                .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true)
                .build();
        musicCover.setController(controller);

        musicControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored with a toast while the service is starting but has not reported
                // status 1.
                if (musicStarting && !isMusicPrepared) {
                    showToast("正在启动音乐");
                    return;
                }
                // While playing: pause once progress has been seen, otherwise stop, and pauseMusic
                // then runs in both cases. While stopped: resume a prepared player, or start the
                // service with musicUrl.
                if (isMusicPlaying) {
                    if (lastMusicProgress > 0) {
                        pauseMusic();
                    } else {
                        stopMusic();
                    }
                    pauseMusic();
                } else {
                    if (!TextUtils.isEmpty(musicUrl)) {
                        if (isMusicPrepared) {
                            resumeMusic();
                        } else {
                            parseJsonMap(musicUrl);
                        }
                    }
                }
            }
        });


    }

    /**
     * Starts MediaPlayerService with playerfunction 1 and the track URL, then requests audio
     * focus. musicStarting is cleared again only by a failure status from the receiver.
     */
    public void parseJsonMap(String url) {
        // 记住这里，当执行这个方法的时候，要改变loading状态，播放失败了要改变过来
        musicStarting = true;
        Intent intentTemp = new Intent(getActivity(), MediaPlayerService.class);
        intentTemp.setAction("com.mediaplayer.playerfunction");
        intentTemp.putExtra("playerfunction", 1);
        intentTemp.putExtra("trackURL", url);
        getActivity().startService(intentTemp);
        requestAudioFocus();
    }

    public void resumeMusic() {

        // Each of these four player commands sends a broadcast with its playerfunction code only
        // when the player has reported ready; otherwise the call does nothing, including focus
        // handling.
        if (isMusicPrepared) {
            Intent intent = new Intent();
            intent.setAction("com.mediaplayer.playerfunction");
            intent.putExtra("playerfunction", 3);
            getActivity().sendBroadcast(intent);
            requestAudioFocus();
        }
    }

    public void pauseMusic() {
        if (isMusicPrepared) {
            Intent intent = new Intent();
            intent.setAction("com.mediaplayer.playerfunction");
            intent.putExtra("playerfunction", 2);
            getActivity().sendBroadcast(intent);
            abandonAudioFocus();
        }


    }


    public void stopMusic() {
        if (isMusicPrepared) {
            Intent intent = new Intent();
            intent.setAction("com.mediaplayer.playerfunction");
            intent.putExtra("playerfunction", 4);
            getActivity().sendBroadcast(intent);
            abandonAudioFocus();
        }
    }

    public void releaseMusic() {
        if (isMusicPrepared) {
            Intent intent = new Intent();
            intent.setAction("com.mediaplayer.playerfunction");
            intent.putExtra("playerfunction", 100);
            getActivity().sendBroadcast(intent);
            abandonAudioFocus();
        }

    }

    /**
     * 请求音频焦点
     */
    private int requestAudioFocus() {
        if (audioManager == null) {
            audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        }
        int result = 0;
        if (audioManager != null) {
            result = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager
                    .AUDIOFOCUS_GAIN_TRANSIENT);
        }
        return result;
    }

    /**
     * 释放音频焦点
     */
    private void abandonAudioFocus() {
        // Skipped when focus was never requested, because the manager is only obtained in
        // requestAudioFocus.
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
    }


    @Override
    protected void showPageState(int errorCode) {

        // The error stub is inflated on the first call and reused afterwards, with a 200dp minimum
        // height.
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        } else {
            errorView = (ViewGroup) errorStub.inflate();
            errorView.setMinimumHeight(DensityUtils.dpToPx(AppConfig.getContext(), 200));
            errorText = (TextView) errorView.findViewById(R.id.u17_default_error_text);
        }
        if (errorText != null) {
            errorText.setText(getErrorMessage(errorCode));
        }
        // Tapping the error view clears the stored error and requests the HTML again. The listener
        // is replaced on every call.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorCode2 = 0;
                scanMediaFile();
            }
        });
    }

    @Override
    public void hideLoading() {
        // Hides only the error view; there is no separate loading indicator here.
        if (errorView != null) {
            errorView.setVisibility(View.GONE);

        }
    }


    /**
     * Runs on handler's thread. A change to the user URI refreshes login-dependent state and
     * re-initialises the TodayActivity session; a change to the collect URI shows the event cached
     * in ProcessCache, if any.
     */
    public class ContentChangeObserver extends ContentObserver {
        public ContentChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            if (uri.equals(MainCommonContentProvider.USER_URI)) {
                refreshAfterLogin();
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    ((TodayActivity) activity).initSession();
                }
            } else if (uri.equals(MainCommonContentProvider.COLLECT_URI)) {
                CollectChangeFromServiceEvent collectChangeFromServiceEvent = ProcessCache.getCollectChangeEvent(
                        AppConfig.getContext());
                if (collectChangeFromServiceEvent != null) {
                    showCollectResult(collectChangeFromServiceEvent);
                }
            }
        }
    }


    /**
     * Close handling. In a shared transition it waits for the enter animation, hides the overlays,
     * reverses the enter animation and finishes the activity when it ends; otherwise it finishes
     * at once.
     */
    public void reloadUserData() {
        if (isShareTransition) {
            // 如果入场动画没执行完毕，不响应用户关闭的操作
            if (!isEnterAnimationDone) {
                return;
            }
            closeButton.setVisibility(View.GONE);
            if (commentPanel != null) {
                commentPanel.setVisibility(View.GONE);
            }
            if (commentList != null) {
                commentList.setVisibility(View.GONE);
            }
            if (contentView != null) {
                contentView.setVisibility(View.GONE);
            }
            if (errorView != null) {
                errorView.setVisibility(View.GONE);
            }
            coverEmpty.setBackgroundResource(R.color.u17_whole_bg);
            coverEmpty.setVisibility(View.VISIBLE);
            // 执行退出共享元素的动画
            shareAnimator.setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
                        return;
                    }
                    getActivity().finish();
                }
            }).setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    if (value < 0) {
                        value = 0;
                    } else if (value > 1) {
                        value = 1;
                    }
                    // Alpha fades from 255 to 0 as the value rises. For example, 0.25 gives 191,
                    // hex "bf", and the color "#bfFAFAFA", while the scale blend runs backwards as
                    // 1 - value.
                    int alpha = (int) (255 - 255 * value);
                    String alphaHex = Integer.toHexString(alpha);
                    if (!TextUtils.isEmpty(alphaHex) && alphaHex.length() < 2) {
                        alphaHex = "0" + alphaHex;
                    }
                    viewContainer.setBackgroundColor(Color.parseColor("#" + alphaHex + "FAFAFA"));

                    scaleType.setValue(1 - value); // 设置动画进度
                    coverView.getHierarchy().setActualImageScaleType(scaleType); // 根据动画进度设置scaleType
                }
            }).exit(coverView);
        } else {
            getActivity().finish();
        }
    }


    @Override
    protected void initViews(View view) {
        // Uses the same view id that initCoverViews binds to viewContainer.
        webContainer = (ViewGroup) view.findViewById(R.id.today_detail_view_container);
    }


    @Override
    protected int getWebViewId() {
        return R.id.today_detail_webview;
    }

    @Override
    protected int getPageStateId() {
        return 0;
    }


    /***************content show logic*****************/
    private void inflateContentView() {
        // Inflated once. initWebView binds webView before loadWebContent uses it, and the music
        // views bound here must exist before showMusicBar runs.
        if (contentView == null) {
            contentView = contentStub.inflate();
            contentView.setMinimumHeight(contentMinHeight);
            initWebView(contentView);
            initMusicViews(contentView);
        }
    }


    private void setupShareButton() {
        // No share data hides the button. A tap forwards title, cover, content and URL only when
        // the host is a TodayActivity.
        if (share == null) {
            shareButton.setVisibility(View.GONE);
        } else {
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    if (activity instanceof TodayActivity) {
                        ((TodayActivity) activity).startShare(share.getTitle(), share.getCover(), share.getContent(),
                                share.getUrl());

                    }
                }
            });
        }
    }


    private void showContent3() {
        // A stored error takes priority over content. Otherwise non-empty HTML hides the error
        // view, loads the page, shows music when present and builds the comment strip.
        if (errorCode2 != 0) {
            showPageState(errorCode2);
        } else {
            if (!TextUtils.isEmpty(htmlContent)) {
                hideLoading();
                loadWebContent();
                if (music != null) {
                    showMusicBar();
                }
                inflateCommentView();
            }
        }
    }

    private void inflateCommentView() {
        // Inflated once; the first comment page is requested right after the views and listeners
        // are bound.
        if (commentView == null) {
            commentView = commentStub.inflate();
            initCommentViews(commentView);
            openImageChooser(1);
        }
    }


    private void loadWebContent() {
        // Loads the HTML string with about:blank as base URL and sets webLoaded first, so later
        // calls are no-ops; VdsAgent receives the same arguments.
        if (!webLoaded && !TextUtils.isEmpty(htmlContent) && webView != null) {
            webLoaded = true;
            BridgeX5WebView webView1 = webView;
            webView1.loadDataWithBaseURL("about:blank", htmlContent, "text/html", "utf-8", null);
            VdsAgent.loadDataWithBaseURL(webView1, "about:blank", htmlContent, "text/html", "utf-8", null);
        }
    }

    private String getErrorMessage(int errorCode) {
        // Code -30001 gets the disconnected-network message and every other code gets the generic
        // one.
        return errorCode == -30001 ? "报~~~~三次元网络连接中断!"
                : "糟糕，三次元网络虚弱~冲破次元壁受阻!";
    }


    private AudioManager.OnAudioFocusChangeListener audioFocusListener;
}
